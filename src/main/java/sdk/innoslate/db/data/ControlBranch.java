/*
 * Identifies one outgoing branch of a control step by id, with an optional name and an integer
 * order, and its setters return this so calls can be chained. Equality and hashing use the id
 * alone.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ControlBranch implements Serializable{

	private static final long serialVersionUID = 4987586256010071154L;
	
	@Expose
	private String id;
	@Expose
	private String name;
	
	/**
	 * The order of the branches, for example at a node, the branches may be ordered 
	 * 0 (left OUT), 1 (right OUT), etc.
	 */
	@Expose
	private int order;
	
	/**
	 * Private and unused in this code, so instances come from reflection or from the public
	 * constructors.
	 */
	@SuppressWarnings("unused")
	private ControlBranch() {}
	
	/**
	 * Leaves name null and order at its default of 0.
	 */
	public ControlBranch(String id) {
		this(id, null);
	}
	
	public ControlBranch(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public ControlBranch setId(String id) {
		this.id = id;
		return this;
	}
	
	public ControlBranch setName(String name) {
		this.name = name;
		return this;
	}
	
	public int getOrder() {
		return order;
	}

	public ControlBranch setOrder(int order) {
		this.order = order;
		return this;
	}
	
	@Override
	public boolean equals(Object o) {
		// Name and order are ignored, so two branches with the same id are equal; the other
		// branch's id has equals called on it, so it must be non-null.
		if (o instanceof ControlBranch) return ((ControlBranch)o).getId().equals(getId());
		else return false;
	}
	
	@Override
	public int hashCode() {
		// Hashes only the id to match equals, so id must be non-null.
		return id.hashCode();
	}
}
