package sdk.innoslate.db.data;

/**
 * A notification type, which determines behavior of the notification in various situations.
 */
public enum NotificationType {
	/**
	 * Indicates that entities in a project were imported.
	 */
	IMPORT,
	/**
	 * Indicates that a new entity was made.
	 */
	NEW_ENTITY,
	/**
	 * Indicates that an entity was changed.
	 */
	CHANGE_ENTITY,
	/**
	 * Indicates that an entity was deleted.
	 */
	DELETE_ENTITY,
	/**
	 * Indicates that an entity was reverted to a previous version
	 */
	REVERT_ENTITY,
	/**
	 * Indicates that a comment was added.
	 */
	COMMENT,
	/**
	 * Indicates that a simulation was completed.
	 */
	SIMULATION,
	/**
	 * Indicates that a report was generated.
	 */
	REPORT_GENERATED,
	/**
	 * Indicates that a user has shared a project with you.
	 */
	SHARE,
	/**
	 * Indicates that changes were merged in a new commit.
	 */
	COMMIT,
}
