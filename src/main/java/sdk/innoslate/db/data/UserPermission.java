package sdk.innoslate.db.data;

/**
 * Permissions assignable to a user
 */
public enum UserPermission {
	/**
	 * Ordinals follow declaration order; reordering changes any stored ordinal values.
	 */
	READ, READ_WRITE, OWN
}
