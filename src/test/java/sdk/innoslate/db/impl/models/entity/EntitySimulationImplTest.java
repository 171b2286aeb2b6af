/*
 * Exercises the static tree helpers of EntitySimulationImpl on ControlStep chains: inserting an
 * entity before END, removing a serial step or a whole parallel group, collecting entity global
 * ids, and deep-cloning. Each case builds a fresh chain, either inline or from tree(), so one
 * test's changes never reach another. The path helper flattens one successor chain into readable
 * names, and the assertions compare against those lists.
 */
package sdk.innoslate.db.impl.models.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import sdk.innoslate.db.data.ControlStep;
import sdk.innoslate.db.data.ControlStepType;
import sdk.innoslate.db.impl.models.EntityImpl;

class EntitySimulationImplTest {

	/**
	 * Only the global id is set, because the helpers under test match steps against an entity by
	 * that id alone.
	 */
	private static EntityImpl entity(String globalId) {
		EntityImpl entity = new EntityImpl();
		entity.setGlobalId(globalId);
		return entity;
	}

	/**
	 * Follows successors only and never descends into branches, so a parallel group appears as a
	 * single "PARALLEL" entry. Serial steps are listed by entity id, and for tree() the result is
	 * [START, PARALLEL, END].
	 */
	private static List<String> path(ControlStep step) {
		List<String> path = new ArrayList<>();
		for (; step != null; step = step.getSuccessor()) {
			path.add(step.getType() == ControlStepType.SERIAL ? step.getEntityGlobalId() : step.getType().name());
		}
		return path;
	}

	/** START, a parallel group "p" with branches [a] and [b, c], END. */
	private static ControlStep tree() {
		// The group's entity id is "p", and that is what removal and id collection match on; step
		// ids such as "g" or "1" never appear in the assertions.
		ControlStep group = new ControlStep("g", ControlStepType.PARALLEL, "p")
				.putBranch("left", new ControlStep("1", ControlStepType.SERIAL, "a"))
				.putBranch("right", new ControlStep("2", ControlStepType.SERIAL, "b").setSuccessor(new ControlStep("3", ControlStepType.SERIAL, "c")));
		return new ControlStep("s", ControlStepType.START).setSuccessor(group.setSuccessor(new ControlStep("e", ControlStepType.END)));
	}

	@Test
	void stepIsInsertedBeforeTheEnd() {
		ControlStep start = new ControlStep("s", ControlStepType.START)
				.setSuccessor(new ControlStep("1", ControlStepType.SERIAL, "a").setSuccessor(new ControlStep("e", ControlStepType.END)));
		EntitySimulationImpl.insertBeforeControlStepEnd(start, entity("b"));
		assertEquals(List.of("START", "a", "b", "END"), path(start));
	}

	@Test
	void removingAGroupChainsItsBranchesInItsPlace() {
		ControlStep start = EntitySimulationImpl.removeFromControlStep(tree(), entity("p"));
		List<String> path = path(start);
		// Either order passes because the test does not fix the order in which the two branches
		// are chained into the group's place.
		assertTrue(Set.of(List.of("START", "a", "b", "c", "END"), List.of("START", "b", "c", "a", "END")).contains(path), path.toString());
	}

	@Test
	void removingAnEntityInsideABranchKeepsTheRest() {
		ControlStep start = EntitySimulationImpl.removeFromControlStep(tree(), entity("b"));
		// Removing "b" keeps the group as the successor of START. The right branch now begins at
		// "c", the left branch is untouched, and the main chain is still PARALLEL then END.
		ControlStep group = start.getSuccessor();
		assertEquals(List.of("c"), path(group.getBranches().get("right")));
		assertEquals(List.of("a"), path(group.getBranches().get("left")));
		assertEquals(List.of("PARALLEL", "END"), path(group));
	}

	@Test
	void globalIdsAreCollectedFromTheWholeTree() {
		EntityImpl holder = entity("holder");
		holder.simulation().setControlStep(tree());
		// START and END are built without an entity id, so only the group id and the three serial
		// ids are collected.
		assertEquals(Set.of("p", "a", "b", "c"), EntitySimulationImpl.getControlStepGlobalIds(holder));
	}

	@Test
	void cloneIsADeepCopy() {
		ControlStep original = tree();
		ControlStep copy = original.clone();
		assertEquals(original, copy);
		copy.getSuccessor().getBranches().get("right").setSuccessor(null);
		// Cutting "c" off the copy's right branch makes the two trees differ, so equals must
		// compare nested content.
		assertNotEquals(original, copy);
		// The original still reads b, c, which shows the nested steps were copied rather than
		// shared.
		assertEquals(List.of("b", "c"), path(original.getSuccessor().getBranches().get("right")));
	}
}
