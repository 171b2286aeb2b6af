package sdk.innoslate.db.data;

/**
 * How much project notification a user receives.
 */
public enum FollowerType {
	/**
	 * This user will receive all notifications regarding this given project.
	 */
	EVERYTHING,
	/**
	 * This user will not receive any notifications regarding this given project.
	 */
	NOTHING,
	/**
	 * This user will only receive the given notifications in this list.
	 */
	SELECTIVE
}
