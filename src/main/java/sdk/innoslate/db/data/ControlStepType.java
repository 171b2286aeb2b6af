/*
 * Kinds of control step; ControlStep.setType makes PARALLEL, SYNC, OR and LOOP groups.
 */
package sdk.innoslate.db.data;

public enum ControlStepType {
	START,
	SERIAL,
	PARALLEL,
	SYNC,
	OR,
	LOOP,
	END,
	EMPTY,
}
