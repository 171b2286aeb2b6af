/*
 * Runs entity round trips through the server inside one project whose schema is built once:
 * entities are created locally, saved, and read back by id, by id list or by text search. The
 * schema gives Action nine typed properties and Asset a Lead Time duration. It also adds a
 * performs / performed by relation pair, and both sides carry a Share percent. All tests share the
 * project, and the search test relies on no other test naming an entity with pump.
 */
package sdk.innoslate.db.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import innoslate.stub.InnoslateServer;
import sdk.innoslate.StandInServerTest;
import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.ControlBranch;
import sdk.innoslate.db.data.ControlStep;
import sdk.innoslate.db.data.ControlStepType;
import sdk.innoslate.db.data.Diagram;
import sdk.innoslate.db.data.DiagramType;
import sdk.innoslate.db.data.Duration;
import sdk.innoslate.db.data.GeoPoint;
import sdk.innoslate.db.data.PropertyType;
import sdk.innoslate.db.data.Quality;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoLabel;
import sdk.innoslate.db.models.InnoObject;
import sdk.innoslate.db.models.InnoProject;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;
import sdk.innoslate.db.models.InnoSchema;
import sdk.innoslate.db.options.EntityFetchOptions;

class EntityServiceImplTest extends StandInServerTest {
	private static int projectId;
	private static DatabaseService.SchemaService schema;

	/**
	 * Runs after the inherited server setup, so db is ready. The project id and its schema service
	 * are kept for every test.
	 */
	@BeforeAll
	static void saveSchema() {
		InnoProject project = db.projects().create().setName("Entities");
		db.projects().save(project);
		projectId = project.getId();
		schema = db.getSchema(projectId);

		// create only makes unsaved schema objects. Nothing reaches the server until schema.save
		// at the end.
		List<InnoClass> classes = schema.classes().create(2);
		InnoClass action = classes.get(0).setName("Action");
		InnoClass asset = classes.get(1).setName("Asset");
		// Eleven properties: indexes 0 to 8 go to Action in table order, 9 goes to Asset, and 10
		// goes to both relations.
		List<InnoProperty> properties = schema.properties().create(11);
		Object[][] actionProperties = { { "Duration", PropertyType.DURATION }, { "Start", PropertyType.DATETIME },
				{ "Cost", PropertyType.NUMBER }, { "Notes", PropertyType.TEXT }, { "Done", PropertyType.BOOLEAN },
				{ "Verified", PropertyType.QUALITY }, { "Reviewed", PropertyType.QUALITY }, { "Link", PropertyType.URI },
				{ "Site", PropertyType.GEOPOINT } };
		for (int i = 0; i < actionProperties.length; i++) {
			action.addProperty(properties.get(i).setName((String) actionProperties[i][0]).setType((PropertyType) actionProperties[i][1]));
		}
		asset.addProperty(properties.get(9).setName("Lead Time").setType(PropertyType.DURATION));
		InnoProperty share = properties.get(10).setName("Share").setType(PropertyType.PERCENT);
		List<InnoRelation> relations = schema.relations().create(2);
		// Setting the inverse links the pair. Share is attached to each side, and the
		// relationships test sets it from one end and reads it from the other.
		relations.get(0).setName("performs").setInverse(relations.get(1).setName("performed by"));
		relations.get(0).addProperty(share);
		relations.get(1).addProperty(share);
		InnoLabel urgent = schema.labels().create(1).get(0).setName("Urgent");

		// A single save carries both classes, the label, both relations and all eleven properties,
		// including Share, which no class holds.
		List<InnoSchema> items = new ArrayList<>(List.<InnoSchema>of(action, asset, urgent, relations.get(0), relations.get(1)));
		items.addAll(properties);
		schema.save(items);
	}

	/**
	 * Builds unsaved entities of the given class in this project, one per name, in name order.
	 */
	private static List<InnoEntity> create(String className, String... names) {
		List<InnoEntity> entities = db.entities().create(names.length);
		for (int i = 0; i < names.length; i++) {
			entities.get(i).setProjectId(projectId).setInnoClass(className).setName(names[i]);
		}
		return entities;
	}

	private static List<String> names(List<? extends InnoObject<?>> objects) {
		return objects.stream().map(InnoObject::getName).toList();
	}

	@Test
	void createdEntityIsSavedWithWhatWasSetAndFetchedBack() {
		List<InnoEntity> created = create("Action", "Launch");
		InnoEntity launch = created.get(0).setNumber("1.2").setDescription("Go for launch");
		launch.attributes().setByName("Cost", 12.5);
		// Start is set through its property id and Notes through setByKey. Each is read back by
		// name below.
		launch.attributes().setById(schema.classes().getByName("Action").getPropertyByName("Start").getId(), new Date(1000));
		launch.attributes().setByKey("Notes", "checked");
		launch.labels().add(schema.labels().getByName("Urgent"));
		launch.diagrams().put(DiagramType.LML_ACTION, new Diagram("{}", "image", new Date(2000)));
		launch.simulation().setControlType(ControlStepType.LOOP);
		launch.simulation().setScript("return 1;");
		launch.simulation().addBranch(new ControlBranch("b1", "Again"));
		ControlStep start = new ControlStep("s1", ControlStepType.START).setSuccessor(new ControlStep("s2", ControlStepType.END));
		launch.simulation().setControlStep(start);
		db.entities().save(created);
		// save updates the local objects: version 1, the server's user as creator, and a modified
		// time.
		assertEquals(1, launch.getVersion());
		assertEquals(InnoslateServer.USER, launch.getCreatedById());
		assertNotNull(launch.getModified());

		InnoEntity fetched = db.entities().get(launch.getId());
		assertEquals(launch.getGlobalId(), fetched.getGlobalId());
		assertEquals("Launch", fetched.getName());
		assertEquals("Go for launch", fetched.getDescription());
		assertEquals(launch.getSortNumber(), fetched.getSortNumber());
		assertEquals("Action", fetched.getInnoClass().getName());
		assertEquals(12.5, fetched.attributes().get("Cost"));
		assertEquals(new Date(1000), fetched.attributes().get("Start"));
		assertEquals("checked", fetched.attributes().get("Notes"));
		// Duration was never set, yet it comes back with the 1-hour value the defaults test also
		// expects for Action.
		assertEquals(new Duration(1.0, Duration.DurationUnits.HOURS), fetched.attributes().get("Duration"));
		assertTrue(fetched.labels().containsByName("Urgent"));
		assertEquals(new Date(2000), fetched.diagrams().get(DiagramType.LML_ACTION).getModified());
		assertEquals(ControlStepType.LOOP, fetched.simulation().getControlType());
		assertEquals("return 1;", fetched.simulation().getScript());
		assertEquals("Again", fetched.simulation().getBranches().get(0).getName());
		// The START step and its END successor must come back equal to the step set before saving.
		assertEquals(start, fetched.simulation().getControlStep());
	}

	@Test
	void relationshipsLandOnBothSidesAndAreRemovedFromBoth() {
		List<InnoEntity> pair = create("Action", "Pilot", "Rocket");
		InnoEntity pilot = pair.get(0);
		InnoEntity rocket = pair.get(1);
		// Adding from pilot gives rocket the inverse performed by entry at once, before any save,
		// with the same Share value.
		pilot.relationships().add("performs", rocket).attributes().set("Share", 0.5);
		assertTrue(rocket.relationships().containsByName("performed by", pilot));
		assertEquals(0.5, rocket.relationships().get("performed by", pilot).attributes().get("Share"));
		db.entities().save(pair);

		InnoEntity fetched = db.entities().get(pilot.getId());
		assertTrue(fetched.relationships().containsAny("performs"));
		assertEquals(List.of("Rocket"), names(fetched.relationships().anyTargets("performs")));
		assertEquals(0.5, fetched.relationships().any("performs").iterator().next().attributes().get("Share"));

		// Removing from the fetched copy also clears the inverse on the local rocket, as the last
		// assertion checks.
		assertTrue(fetched.relationships().remove("performs", rocket));
		assertFalse(fetched.relationships().containsAnyByName("performs"));
		assertFalse(rocket.relationships().containsAny("performed by"));
	}

	@Test
	void findReturnsTheAskedEntitiesWithTypedValues() throws Exception {
		List<InnoEntity> pair = create("Action", "First", "Second");
		pair.get(1).attributes().set("Link", new URI("https://example.org/spec"));
		pair.get(1).attributes().set("Site", new GeoPoint("38.9", "-77.0"));
		db.entities().save(pair);

		// Ids are asked in the order Second, First, then 99999, which names no entity. The results
		// keep the asked order and skip the unknown id.
		List<? extends InnoEntity> found = db.entities().find(List.of(pair.get(1).getId(), pair.get(0).getId(), 99999),
				EntityFetchOptions.withDefaults().withLevels(2).withRelations(List.of("performs")));
		assertEquals(List.of("Second", "First"), names(found));
		assertEquals(new URI("https://example.org/spec"), found.get(0).attributes().get("Link"));
		assertEquals(new GeoPoint("38.9", "-77.0"), found.get(0).attributes().get("Site"));
		// Verified was never set, yet it reads as a false Quality with no suggestions.
		assertEquals(new Quality(false, List.of()), found.get(0).attributes().get("Verified"));
	}

	@Test
	void searchFindsTheProjectsEntitiesByTextWithLimitAndOffset() {
		db.entities().save(create("Asset", "Fuel pump", "Oxygen PUMP", "Valve"));
		// Matching ignores case and finds the text inside names: pump hits Fuel pump and Oxygen
		// PUMP but not Valve.
		assertEquals(List.of("Fuel pump", "Oxygen PUMP"), names(db.entities().search("pump", 10, 0, projectId)));
		// Limit 1 with offset 1 skips the first match and returns only the second.
		assertEquals(List.of("Oxygen PUMP"), names(db.entities().search("Pump", 1, 1, projectId)));
		// A project id with none of these entities gives an empty list, not an error.
		assertEquals(List.of(), db.entities().search("pump", 10, 0, projectId + 1000));
	}

	@Test
	void removedEntitiesAreGone() {
		List<InnoEntity> doomed = create("Asset", "Old", "Older");
		db.entities().save(doomed);
		db.entities().remove(doomed);
		// find on removed ids returns an empty list rather than failing.
		assertEquals(List.of(), db.entities().find(List.of(doomed.get(0).getId(), doomed.get(1).getId()), EntityFetchOptions.withDefaults()));
	}

	@Test
	void settingAClassGivesDefaultValuesByPropertyTypeAndKeepsSetOnes() {
		InnoEntity action = create("Action", "Defaults").get(0);
		Map<String, Object> expected = Map.of("Duration", new Duration(1, Duration.DurationUnits.HOURS), "Cost", 0, "Notes", "",
				"Done", false, "Verified", new Quality(false, List.of()));
		// Each default is checked, with the property name as the failure message.
		expected.forEach((name, value) -> assertEquals(value, action.attributes().get(name), name));
		// No default is set for this DATETIME property, so Start stays null.
		assertNull(action.attributes().get("Start"));

		InnoEntity asset = create("Asset", "Tank").get(0);
		// Lead Time is also a duration, but it starts at 0 hours, while Action's Duration starts
		// at 1 hour.
		assertEquals(new Duration(0, Duration.DurationUnits.HOURS), asset.attributes().get("Lead Time"));
		asset.attributes().set("Lead Time", new Duration(3, Duration.DurationUnits.DAYS));
		// Switching to Action and back to Asset must not reset a value that was already set.
		asset.setInnoClass("Action").setInnoClass("Asset");
		assertEquals(new Duration(3, Duration.DurationUnits.DAYS), asset.attributes().get("Lead Time"));
	}

	@Test
	void qualityScoreIsTheShareOfTrueQualities() {
		InnoEntity action = create("Action", "Checked").get(0);
		action.attributes().set("Verified", new Quality(true, List.of()));
		// Action has two QUALITY properties, Verified and Reviewed. One true out of two gives
		// 50.0.
		assertEquals(50.0, action.attributes().getQualityScore());
	}
}
