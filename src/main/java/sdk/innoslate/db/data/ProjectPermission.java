package sdk.innoslate.db.data;

/**
 * Define the level of permission a user has to a project
 */
public enum ProjectPermission {
	/**
	 * View this project, but cannot edit entities.
	 */
	READ("read"),
	/**
	 * Create, delete, and edit the objects in this project.
	 */
	WRITE("write"),
	/**
	 * Modify the entity schema and naming in this project.
	 */
	WRITE_SCHEMA("write_schema"),
	/**
	 * Create and restore baselines for the project
	 */
	WRITE_BASELINES("write_baselines"),
	/**
	 * Create and update test cycles for the project
	 */
	WRITE_TEST_CYCLES("write_test_cycles"),
	/**
	 * Review this project.
	 */
	REVIEW("review"),
	/**
	 * Force unlock of any entity in the project 
	 */
	FORCE_UNLOCK("force_unlock"),
	/**
	 * Allows you to share the project with other users
	 */
	SHARE("share");
	
	/**
	 * This lower-case text is what toString returns. valueOf needs the constant name, so
	 * valueOf("read") throws IllegalArgumentException.
	 */
	private final String prettyName;
	
	ProjectPermission(String prettyName) {
		this.prettyName = prettyName;
	}
	
	@Override
	public String toString() {
		return prettyName;
	}
}
