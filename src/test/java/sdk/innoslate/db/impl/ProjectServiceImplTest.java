/*
 * Takes one project through create, two saves, fetch, listing and removal on the server. It checks
 * the version count, that the created time is kept, how preferences merge, and that the workflow
 * survives the round trip.
 */
package sdk.innoslate.db.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import innoslate.stub.InnoslateServer;
import sdk.innoslate.StandInServerTest;
import sdk.innoslate.db.APIException;
import sdk.innoslate.db.data.Workflow;
import sdk.innoslate.db.models.InnoProject;

class ProjectServiceImplTest extends StandInServerTest {

	@Test
	void savedProjectComesBackAsSavedAndIsRemoved() throws Exception {
		HashMap<String, Object> preferences = new HashMap<>();
		preferences.put("theme", "dark");
		preferences.put("zoom", 2.0);
		Workflow workflow = new Workflow();
		workflow.addTransition(7, "Approve").setFromState("Draft").setToState("Approved");
		InnoProject project = db.projects().create().setName("Apollo").setDescription("To the moon").setFolder("Space")
				.setPreferences(preferences).setWorkflow(workflow);
		// save fills in the local project: version 1 and a created time.
		db.projects().save(project);
		Date created = project.getCreated();
		assertEquals(1, project.getVersion());

		// A later save must keep the created time
		Thread.sleep(5);
		// A null value removes that key on save. theme is not sent again yet stays, as the fetched
		// preferences show.
		HashMap<String, Object> removeZoom = new HashMap<>();
		removeZoom.put("zoom", null);
		db.projects().save(project.setName("Apollo 11").setPreferences(removeZoom));
		// Each save adds one to the version.
		assertEquals(2, project.getVersion());
		assertEquals(created, project.getCreated());

		InnoProject fetched = db.projects().get(project.getId());
		assertEquals("Apollo 11", fetched.getName());
		assertEquals("To the moon", fetched.getDescription());
		assertEquals("Space", fetched.getFolder());
		assertEquals(Map.of("theme", "dark"), fetched.getPreferences());
		assertEquals("Approved", fetched.getWorkflow().getTransitions(7, "Draft").get(0).getToState());
		assertEquals(created, fetched.getCreated());
		assertEquals(InnoslateServer.USER, fetched.getCreatedById());
		assertTrue(db.projects().findMyProjects().stream().anyMatch(p -> p.getId() == project.getId()));

		db.projects().remove(fetched);
		// Once the project is removed, get fails with an APIException whose code is 404.
		assertEquals(404, assertThrows(APIException.class, () -> db.projects().get(project.getId())).getCode());
	}
}
