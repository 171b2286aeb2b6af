/*
 * Walks one run through the SDK against a server, using the domain, organization slug and API key
 * from the arguments. It creates and saves a project, then defines a class, a number property and
 * a pair of inverse relations in that project's schema. Next it creates, saves, re-reads and
 * searches two entities that refer to those schema objects by name, and finally it stores a text
 * file and reads it back. Each step needs the one before it: the schema and the entities use the
 * saved project's id, and the entities use the names saved in the schema step.
 */
package innoslate.example;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.PropertyType;
import sdk.innoslate.db.impl.AuthImpl;
import sdk.innoslate.db.impl.DatabaseServiceImpl;
import sdk.innoslate.db.impl.models.OrganizationImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoProject;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;
import sdk.innoslate.storage.ObjectStorageService;
import sdk.innoslate.storage.ObjectStorageServiceFactory;

/**
 * Uses the SDK as a caller does. Arguments: the domain (ending with "/"), the organization slug and the API key,
 * e.g. {@code http://localhost:8181/ demo secret}.
 */
public class QuickStart {

	public static void main(String[] args) throws Exception {
		HashMap<String, String> headers = new HashMap<>();
		// args[2] is the API key, and it is sent as the x-api-key header, since FetchUtil copies
		// every header that Auth gives into each request.
		headers.put("x-api-key", args[2]);
		AuthImpl auth = new AuthImpl(args[0], false, null, headers, null);
		OrganizationImpl organization = new OrganizationImpl();
		organization.setSlug(args[1]);
		DatabaseServiceImpl db = new DatabaseServiceImpl(auth, organization);

		InnoProject project = db.projects().create().setName("Quick start").setDescription("Made by the SDK example");
		// The project is saved before its id is read for the schema and the entities below.
		db.projects().save(project);
		System.out.println("Project " + project.getId() + ": " + project.getName() + ", version " + project.getVersion());

		DatabaseService.SchemaService schema = db.getSchema(project.getId());
		InnoClass requirement = schema.classes().create(1).get(0).setName("Requirement");
		InnoProperty priority = schema.properties().create(1).get(0).setName("Priority").setType(PropertyType.NUMBER);
		requirement.addProperty(priority);
		List<InnoRelation> relations = schema.relations().create(2);
		// Two relations are made so that each can name the other as its inverse: "traced to" goes
		// one way and "traced from" the other.
		relations.get(0).setName("traced to").setInverse(relations.get(1).setName("traced from"));
		// All four schema objects go in one save call, so the property added to the class and both
		// halves of the inverse pair are sent together.
		schema.save(List.of(requirement, priority, relations.get(0), relations.get(1)));

		List<InnoEntity> entities = db.entities().create(2);
		for (int i = 0; i < entities.size(); i++) {
			// For i = 0 and 1 this gives the names "Requirement 1" and "Requirement 2" and the
			// numbers "1.1" and "1.2", with each entity placed in the new project and in the class
			// named "Requirement".
			entities.get(i).setProjectId(project.getId()).setInnoClass("Requirement")
					.setName("Requirement " + (i + 1)).setNumber("1." + (i + 1));
		}
		entities.get(0).attributes().set("Priority", 3.0);
		// The target is the second entity of the same batch, so both ends of the relationship are
		// sent in the single save below.
		entities.get(0).relationships().add("traced to", entities.get(1));
		db.entities().save(entities);

		// Re-reads the first entity by id, then prints its Priority and the name of its first
		// "traced to" target.
		InnoEntity fetched = db.entities().get(entities.get(0).getId());
		System.out.println("Entity " + fetched.getId() + ": " + fetched.getName() + ", Priority " + fetched.attributes().get("Priority")
				+ ", traced to " + fetched.relationships().anyTargets("traced to").get(0).getName());
		// Searches the project for "requirement", taking at most 10 hits starting at offset 0.
		for (InnoEntity hit : db.entities().search("requirement", 10, 0, project.getId())) {
			System.out.println("Search hit: " + hit.getNumber() + " " + hit.getName());
		}

		// Storage uses the same auth and slug; create returns the key that getMetadata and
		// getBytes then use to read the file back.
		ObjectStorageService storage = ObjectStorageServiceFactory.withOrganizationSlug(auth, args[1]);
		String key = storage.create(project.getId(), "notes.txt",
				new ByteArrayInputStream("Hello from the SDK".getBytes(StandardCharsets.UTF_8)));
		System.out.println("File " + storage.getMetadata(key) + ": " + new String(storage.getBytes(key), StandardCharsets.UTF_8));
	}
}
