/*
 * Logical operators AND and OR, with NONE as a third value.
 */
package sdk.innoslate.db.data;

public enum Logical_Operator {
	AND,
	OR,
	NONE,
}
