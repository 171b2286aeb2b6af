/*
 * Models a control path as linked steps: each step points to a successor and, for group types, to
 * a map from branch id to the first step of that branch, plus a map from branch id to an asset
 * string. setType decides isGroup and creates or discards the branch maps, and every constructor
 * and setEntity route through it. equals walks successors and branches recursively, clone copies
 * the whole reachable structure, and hashCode uses only the id.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import sdk.innoslate.db.models.InnoEntity;

/**
 * Represents a node or control structure in a control path.
 * <p>
 * If successor is null, the path is done.
 * If it is a group, branches are not null (Parallel, Sync, OR, Loop).
 */
public class ControlStep implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	@Expose
	private String id;
	@Expose
	private String entityGlobalId;
	@Expose
	private ControlStepType type;
	@Expose
	private ControlStep successor;
	@Expose
	private Map<String, ControlStep> branches;
	@Expose
	private Map<String, String> branchAssets;
	@Expose
	private boolean isGroup;
	
	@SuppressWarnings("unused")
	protected ControlStep() {}
	
	public ControlStep(String id, ControlStepType type){
		this(id, type, null);
	}
	
	public ControlStep(String id, InnoEntity e){
		// The control type is read from the entity's simulation view, and only the entity's global
		// id is stored.
		this(id, e.simulation().getControlType(), e.getGlobalId());
	}
	
	public ControlStep(String id, ControlStepType type, String entityGlobalId){
		this.id = id;
		this.entityGlobalId = entityGlobalId;
		setType(type);
	}

	public ControlStep getSuccessor() {
		return this.successor;
	}

	public ControlStep setSuccessor(ControlStep successor) {
		this.successor = successor;
		return this;
	}

	public String getEntityGlobalId() {
		return entityGlobalId;
	}

	public void setEntity(InnoEntity entity) {
		this.entityGlobalId = entity.getGlobalId();
		ControlStepType type = entity.simulation().getControlType();
		// Retyping only on a real change matters because setType replaces the branch maps, which
		// would drop the existing branches of a group step.
		if (type != this.type) {
			setType(type);
		}
	}

	public ControlStep setType(ControlStepType type) {
		
		// type must be non-null, since switching on a null enum throws NullPointerException; each
		// call with a group type installs fresh empty maps and discards any stored branches.
		switch(type){
		case OR:
		case LOOP:
		case PARALLEL:
		case SYNC:
			isGroup = true;
			branches = new HashMap<>();
			branchAssets = new HashMap<>();
			break;
		case EMPTY:
		case SERIAL:
		case END:
		case START:
			// Non-group types keep no branch maps, so putBranch and removeBranch on them throw
			// NullPointerException.
			isGroup = false;
			branches = null;
			branchAssets = null;
			break;
		}
		
		this.type = type;
		return this;
	}

	public ControlStepType getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Uses only id, which stays consistent with equals because equals also requires equal ids;
		// id must be non-null.
		result = PRIME * result + id.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof ControlStep ) {
			ControlStep other = (ControlStep) obj;
			// The comparison is deep: successor and branch steps are compared with their own
			// equals, so it follows every reachable step and its cost grows with the size of the
			// path.
			return this.id.equals(other.id)
					&& Objects.equals(this.entityGlobalId, other.entityGlobalId)
					&& this.type == other.type
					&& this.isGroup == other.isGroup
					&& Objects.equals(this.successor, other.successor) 
					&& Objects.equals(this.branches, other.branches)
					&& Objects.equals(this.branchAssets, other.branchAssets);
		}
		return false;
	}

	public Map<String, String> getBranchAssets() {
		return branchAssets;
	}
	public void setBranchAssets(Map<String, String> branchAssets) {
		this.branchAssets = branchAssets;
	}
	/**
	 * Keys by the branch id, so a second put with the same id replaces the earlier step.
	 */
	public ControlStep putBranch(ControlBranch branch, ControlStep step){
		branches.put(branch.getId(), step);
		return this;
	}
	public ControlStep putBranch(String branchId, ControlStep step){
		branches.put(branchId, step);
		return this;
	}
	public ControlStep removeBranch(ControlBranch branch){
		branches.remove(branch.getId());
		return this;
	}
	public Map<String, ControlStep> getBranches() {
		return branches;
	}
	public ControlStep setBranches(Map<String, ControlStep> branches) {
		this.branches = branches;
		return this;
	}
	public boolean isGroup() {
		return isGroup;
	}
	/**
	 * Creates a deep copy of this object.
	 */
	@Override
	public ControlStep clone(){
		// Building the copy with the same type gives it fresh branch maps when the type is a
		// group, and the loop below fills them.
		ControlStep cs = new ControlStep(this.id, this.type, this.entityGlobalId);
		if(this.successor != null){
			cs.setSuccessor(this.successor.clone());
		}
		if(this.branches != null) {
			for(String branchId : this.branches.keySet()){
				// Null branch targets are kept as null entries so the copy has the same key set as
				// the source.
				if(this.branches.get(branchId) != null){
					cs.putBranch(branchId, this.branches.get(branchId).clone());
				}else{
					cs.putBranch(branchId, null);
				}
			}
		}
		if(this.branchAssets != null) {
			// The asset map is copied into a new HashMap, and the immutable String values are
			// shared.
			cs.branchAssets = new HashMap<String, String>(this.branchAssets);
		}
		cs.isGroup = this.isGroup;
		if(this.getSuccessor() != null) {
			cs.setSuccessor(this.getSuccessor().clone());
		}
		return cs;
	}
	
	@Override
	public String toString(){
		// Prints only this step's id, not the chain that follows it.
		return id;
	}
}
