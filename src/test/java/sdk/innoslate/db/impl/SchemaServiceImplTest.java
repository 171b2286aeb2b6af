/*
 * Builds a two-level schema once, then checks the links that reads follow and how the schema
 * service caches. Asset, with a Cost number, is saved under getSchema(0). The project schema then
 * finds Asset by name and hangs Resource under it with its own properties. It adds a consumes /
 * consumed by pair that Resource targets, plus the labels Critical, limited to Asset, and Safety
 * beneath it.
 */
package sdk.innoslate.db.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sdk.innoslate.StandInServerTest;
import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.PropertyType;
import sdk.innoslate.db.data.TargetRelation;
import sdk.innoslate.db.impl.models.RelationImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoLabel;
import sdk.innoslate.db.models.InnoObject;
import sdk.innoslate.db.models.InnoProject;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;

class SchemaServiceImplTest extends StandInServerTest {
	private static int projectId;

	@BeforeAll
	static void saveSchema() {
		InnoProject project = db.projects().create().setName("Schema");
		db.projects().save(project);
		projectId = project.getId();

		// Items saved under schema 0 are found from the project schema in the next step.
		DatabaseService.SchemaService organization = db.getSchema(0);
		InnoClass asset = organization.classes().create(1).get(0).setName("Asset");
		InnoProperty cost = organization.properties().create(1).get(0).setName("Cost").setType(PropertyType.NUMBER);
		asset.addProperty(cost);
		organization.save(List.of(asset, cost));

		DatabaseService.SchemaService schema = db.getSchema(projectId);
		// getByName here returns the Asset saved under schema 0, so the project schema reads those
		// items too.
		InnoClass resource = schema.classes().create(1).get(0).setName("Resource").setParent(schema.classes().getByName("Asset"));
		List<InnoProperty> properties = schema.properties().create(3);
		resource.addProperty(properties.get(0).setName("Lead Time").setType(PropertyType.DURATION));
		resource.addProperty(properties.get(1).setName("Due").setType(PropertyType.DATETIME));
		List<InnoRelation> relations = schema.relations().create(2);
		relations.get(0).setName("consumes").setInverse(relations.get(1).setName("consumed by"));
		relations.get(0).addProperty(properties.get(2).setName("Amount").setType(PropertyType.NUMBER));
		resource.addTargetRelation(new TargetRelation(relations.get(0), resource, projectId));
		List<InnoLabel> labels = schema.labels().create(2);
		// Critical applies to Asset by class name; the read test finds it among Asset's labels.
		labels.get(0).setName("Critical").setInnoClasses(Set.of("Asset"));
		labels.get(1).setName("Safety").setParent(labels.get(0));
		// Only project items are saved here, because Asset is already stored under schema 0.
		schema.save(List.of(resource, properties.get(0), properties.get(1), properties.get(2), relations.get(0),
				relations.get(1), labels.get(0), labels.get(1)));
	}

	private static Set<String> names(Collection<? extends InnoObject<?>> objects) {
		return objects.stream().map(InnoObject::getName).collect(Collectors.toSet());
	}

	@Test
	void schemaReadsFollowTheSavedLinks() {
		DatabaseService.SchemaService schema = db.getSchema(projectId);
		InnoClass resource = schema.classes().getByName("Resource");
		// The service caches: lookup by name and by id return the same instance.
		assertSame(resource, schema.classes().getById(resource.getId()));
		assertEquals("Asset", resource.getParent().getName());
		assertEquals(Set.of("Resource"), names(resource.getParent().getChildren()));
		// Cost comes from the parent Asset, so Resource lists three properties, two of them its
		// own.
		assertEquals(Set.of("Lead Time", "Due", "Cost"), names(resource.getProperties()));
		assertEquals(PropertyType.DATETIME, resource.getPropertyByName("Due").getType());

		InnoRelation consumes = schema.relations().getByName("consumes");
		assertEquals("consumed by", consumes.getInverse().getName());
		assertEquals(Set.of("Amount"), names(consumes.getProperties()));
		// The stored target relation points at consumes by id.
		assertEquals(consumes.getId(), resource.getTargetRelations().iterator().next().getTargetRelationId());

		InnoLabel critical = schema.labels().getByName("Critical");
		assertSame(critical, schema.labels().getById(critical.getId()));
		assertEquals(Set.of("Critical"), names(resource.getParent().getLabels()));
		assertEquals(Set.of("Safety"), names(critical.getChildren()));
		// Project items do not show up in schema 0: it has no Resource.
		assertNull(db.getSchema(0).classes().getByName("Resource"));
		// A newly created item is bound to the db that made it.
		assertSame(db, schema.properties().create(1).get(0).getDatabase());
	}

	@Test
	void removedItemsAreGoneAndClearCachesReloadsFromTheServer() {
		DatabaseService.SchemaService schema = db.getSchema(projectId);
		// A saved class is found by name straight away, at version 1.
		schema.save(List.of(schema.classes().create(1).get(0).setName("Temporary")));
		InnoClass temporary = schema.classes().getByName("Temporary");
		assertEquals(1, temporary.getVersion());

		schema.remove(List.of(temporary));
		// remove updates the cache as well, before any reload.
		assertNull(schema.classes().getByName("Temporary"));
		db.clearCaches();
		// clearCaches drops the cached service, so getSchema builds a new one from the server.
		assertNotSame(schema, db.getSchema(projectId));
		assertNull(db.getSchema(projectId).classes().getByName("Temporary"));
		assertNotNull(db.getSchema(projectId).classes().getByName("Resource"));
	}

	@Test
	void setPropertyIdsTracksWhatWasAddedAndRemoved() {
		RelationImpl relation = new RelationImpl();
		relation.setInitialPropertyIds(new HashSet<>(Set.of(1, 2)));
		relation.setPropertyIds(List.of(2, 3));
		// Added is new minus initial, {3}. Removed is initial minus new, {1}. 2 is in both sets,
		// so it is in neither list.
		assertEquals(Set.of(2, 3), relation.getPropertyIds());
		assertEquals(Set.of(3), relation.getPropertyIdsAdded());
		assertEquals(Set.of(1), relation.getPropertyIdsRemoved());
	}
}
