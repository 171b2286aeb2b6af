package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoRelation;

/**
 * Relationship between a source/end,diagram/branch step and the step transitions
 */
public class TargetRelation implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * ID of the Relation Set for the step
	 */
	@Expose
	private int targetRelationId;
	/*
	 * ClassId of the Step at the end of the relation
	 */
	@Expose
	private int targetClassId;
	/*
	 * ID of the Project this relationship is in
	 */
	@Expose
	private int projectId;

	public TargetRelation() {

	}

	/**
	 * New Target Relation
	 * 
	 * @param rel       - Relation Set
	 * @param clazz     - Step Class At the end of the relation
	 * @param projectId - Project ID
	 */
	public TargetRelation(InnoRelation rel, InnoClass clazz, int projectId) {
		this.targetRelationId = rel.getId();
		this.targetClassId = clazz.getId();
		this.projectId = projectId;
	}

	public TargetRelation(int relationId, int clazzId, int projectId) {
		this.targetRelationId = relationId;
		this.targetClassId = clazzId;
		this.projectId = projectId;
	}

	public int getTargetRelationId() {
		return targetRelationId;
	}

	public int getTargetClassId() {
		return targetClassId;
	}

	public int getProjectId() {
		return projectId;
	}

	/**
	 * Unlike equals, this also compares the project ID. The argument must not be null.
	 */
	public boolean deepEquals(TargetRelation tr) {
		if (tr == this)
			return true;
		return this.targetRelationId == tr.targetRelationId && this.targetClassId == tr.targetClassId
				&& this.projectId == tr.projectId;
	}

	/**
	 * Equality uses the relation and class IDs only. Relations with the same pair in different
	 * projects are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (!(o instanceof TargetRelation)) {
			return false;
		}
		TargetRelation r = (TargetRelation) o;
		return r.targetRelationId == this.targetRelationId && r.targetClassId == this.targetClassId;
	}

	@Override
	public int hashCode() {
		// Hashes the same pair equals compares, e.g. relation 12 and class 5 hash "12 5".
		return (this.targetRelationId + " " + this.targetClassId).hashCode();
	}

	@Override
	public String toString() {
		// Output is relation, class and project separated by spaces, e.g. "12 5 3".
		return this.targetRelationId + " " + this.targetClassId + " " + this.projectId;
	}
}
