package sdk.innoslate.db.data;

/**
 * An operand used for comparison in a predicate.
 */
public enum Operand {
	/**
	 * Used to determine if two properties are the same.
	 */
	EQUALS,
	/**
	 * Used to determine if one property is greater than another.
	 */
	GREATER,
	/**
	 * Used to determine if one property is lesser than another.
	 */
	LESSER,
	/**
	 * Used to determine if one property is greater than or equal to another.
	 */
	GREATER_EQUALS,
	/**
	 * Used to determine if one property is lesser than or equal to another.
	 */
	LESSER_EQUALS,
	/**
	 * Used to determine if one property contains another.
	 */
	CONTAINS,
	/**
	 * Used to determine whether an entity should be filtered.
	 */
	NOT,
	/**
	 * Indicates that a time interval is before another.
	 */
	BEFORE,
	/**
	 * Indicates that a time interval is after another.
	 */
	AFTER
}
