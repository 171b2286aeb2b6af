/*
 * Checks the plain data helpers without a server: Workflow transitions kept per class id and
 * from-state, the text forms of Computable, Duration, Distribution and GeoPoint, and the message
 * MergeConflictException builds from its conflicts.
 */
package sdk.innoslate.db.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import sdk.innoslate.db.impl.models.EntityImpl;

class DataHelpersTest {

	@Test
	void workflowTransitionsAreFoundByClassAndFromStateAndRemoved() {
		Workflow workflow = new Workflow();
		workflow.addTransition(1, "Submit").setFromState("Draft").setToState("Review");
		workflow.addTransition(1, "Withdraw").setFromState("Review").setToState("Draft");
		workflow.addTransition(2, "Submit").setFromState("Draft").setToState("Done");

		// Class 1's other transition starts from a different state, so only Submit leaves Draft.
		// Class 2's Draft transition is kept apart from class 1's.
		assertEquals(List.of("Submit"), workflow.getTransitions(1, "Draft").stream().map(Workflow.WorkflowTransition::getName).toList());
		assertEquals("Done", workflow.getTransitions(2, "Draft").get(0).getToState());
		// Removal must match class, from-state and to-state. Draft to Done exists only for class
		// 2, so nothing is removed and false comes back.
		assertFalse(workflow.removeTransition(1, "Draft", "Done"));
		assertTrue(workflow.removeTransition(1, "Draft", "Review"));
		assertEquals(List.of(), workflow.getTransitions(1, "Draft"));
		// Three transitions were added and one removed, which leaves two across both classes.
		assertEquals(2, workflow.getAllTransitions().size());
	}

	@Test
	void valuesAreFormattedForReading() {
		// 2.5 is printed with two decimals and its units. A Computable built with no arguments
		// prints N/A.
		assertEquals("2.50 hours", new Computable("x", 2.5, "hours", 2.0, null, null).toString());
		assertEquals("N/A", new Computable().toString());
		// Days maps to DAYS. Units that name no duration unit give null.
		assertEquals(Duration.DurationUnits.DAYS, new Computable(null, null, "Days", null, null, null).getResultUnitsAsDurationUnits());
		assertNull(new Computable(null, null, "meters", null, null, null).getResultUnitsAsDurationUnits());
		assertEquals("3 days", new Duration(3, Duration.DurationUnits.DAYS).toString());
		HashMap<String, Object> parameters = new HashMap<>(Map.of("mean", 1.5));
		assertEquals("NORMAL Distribution - mean:1.5", new Distribution(Distribution.DistributionType.NORMAL, parameters).toString());
		// A parameter whose value is an empty string is left out of the text.
		parameters.put("mean", "");
		assertEquals("NORMAL Distribution", new Distribution(Distribution.DistributionType.NORMAL, parameters).toString());
		assertEquals("38.9, -77.0", new GeoPoint("38.9", "-77.0").toString());
		// A missing longitude gives an empty string, not half a point.
		assertEquals("", new GeoPoint("38.9", null).toString());
	}

	@Test
	void mergeConflictMessageNamesEachConflict() {
		EntityImpl entity = new EntityImpl();
		entity.setName("Pump");
		MergeConflict conflict = new MergeConflict("Name", "a", "b", "c", "alice");
		String message = new MergeConflict.MergeConflictException(entity, 3, List.of(conflict)).getMessage();
		assertEquals("CONFLICT ON: Name\n====================================\nOriginal: a\nCurrent: b\nAttempted: c\n"
				+ "Last Saved By: alice\nEntity: Pump\n====================================\n", message);
	}
}
