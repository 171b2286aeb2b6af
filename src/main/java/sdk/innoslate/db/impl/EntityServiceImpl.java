/*
 * Carries out entity operations for one DatabaseServiceImpl by building REST paths under the
 * organization slug, calling FetchUtil and parsing replies with Gson into EntityImpl. Each entity
 * read from the server gets the database attached and is then validated. create only reserves ids
 * and builds local objects; nothing reaches the server until save posts them, and save then copies
 * the server's fields back into the caller's own objects. remove sends ids in a DELETE body, and
 * find turns fetch options into query parameters.
 */
package sdk.innoslate.db.impl;

import com.google.common.collect.Table;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.GsonFactory;
import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.options.EntityFetchOptions;

public class EntityServiceImpl implements DatabaseService.EntityService {
	/**
	 * Supplies the auth, organization slug and id allocation, and is attached to every entity this
	 * service builds.
	 */
	private final DatabaseServiceImpl ds;

	public EntityServiceImpl(DatabaseServiceImpl ds) {
		this.ds = ds;
	}

	@Override
	public List<InnoEntity> create(int count) {
		ArrayList<InnoEntity> entities = new ArrayList<>();
		// The loop reads ids by index up to count, so the server must return at least count ids;
		// fewer throws IndexOutOfBoundsException, and count 0 yields an empty list.
		List<DatabaseServiceImpl.DSId> ids = ds.allocateIds("entity", count);
		for (int i = 0; i < count; i++) {
			DatabaseServiceImpl.DSId id = ids.get(i);
			EntityImpl entity = new EntityImpl();
			entity.setId(id.getId());
			entity.setGlobalId(id.getGlobalId());
			// The new entities exist only locally until passed to save.
			entity.setDatabase(this.ds);
			entities.add(entity);
		}
		return entities;
	}

	@Override
	public InnoEntity get(int id) {
		List<? extends InnoEntity> entities = this.find(List.of(id), EntityFetchOptions.withDefaults());
		// An empty result means no entity with that id came back, and it maps to null.
		return entities.isEmpty() ? null : entities.get(0);
	}

	@Override
	public List<? extends InnoEntity> find(Collection<Integer> ids, EntityFetchOptions options) {
		StringBuilder sb = new StringBuilder();
		// Each id is preceded by a comma and the first comma is then removed, e.g. ids 3 and 7
		// give ",3,7" then "3,7".
		for (Integer id : ids) {
			sb.append(",");
			sb.append(id);
		}
		// An empty id collection skips the request and returns an empty list.
		if (!sb.isEmpty()) {
			sb.deleteCharAt(0);
			// The query string is appended right after the id list, giving a path such as
			// entities/3,7?levels=N.
			sb.append("?levels=");
			sb.append(options.getLevels());
			if (options.isIncludeArchived()) {
				sb.append("&includeArchived=true");
			}
			if (options.isIncludeChildren()) {
				sb.append("&includeChildren=true");
			}
			// If this flag and the named relation list are both set, the request carries two
			// includeRelations parameters.
			if (options.isIncludeAllRelations()) {
				sb.append("&includeRelations=all");
			}
			if (!options.getIncludedRelations().isEmpty()) {
				sb.append("&includeRelations=");
				List<String> urlEncodedList = new ArrayList<>();
				for (String relationship: options.getIncludedRelations()) {
					// Each name is encoded on its own and then joined with raw commas, so commas
					// inside a name stay apart from the separators; a space becomes "+".
					urlEncodedList.add(URLEncoder.encode(relationship, StandardCharsets.UTF_8));
				}
				sb.append(String.join(",", urlEncodedList));
			}

			String entitiesJson = FetchUtil.getJson(this.ds.getAuth(), "api/v4/o/" + this.ds.getOrganization().getSlug() + "/entities/" + sb);
			List<EntityImpl> entities = GsonFactory.getGson().fromJson(entitiesJson, new TypeToken<List<EntityImpl>>() {
			}.getType());
			// The database reference is set on each entity before validate runs.
			for (EntityImpl e : entities) {
				e.setDatabase(this.ds);
				e.validate();
			}
			return entities;
		}
		return new ArrayList<>();
	}

	@Override
	public List<? extends InnoEntity> search(String query, int limit, int offset, int projectId) {
		// Only the query text is URL-encoded; limit, offset and projectId are appended as plain
		// numbers.
		String entitiesJson = FetchUtil.getJson(this.ds.getAuth(), "api/v4/o/" + this.ds.getOrganization().getSlug() + "/entities?query=" + URLEncoder.encode(query, StandardCharsets.UTF_8) + "&limit=" + limit + "&offset=" + offset + "&projectId=" + projectId);
		List<EntityImpl> entities = GsonFactory.getGson().fromJson(entitiesJson, new TypeToken<List<EntityImpl>>() {
		}.getType());
		for (EntityImpl e : entities) {
			e.setDatabase(this.ds);
			e.validate();
		}
		return entities;
	}

	@Override
	public Map<Integer, Integer> countLabels(int projectId) {
		return null;
	}

	@Override
	public Map<String, Integer> countAttributes(int projectId, int propertyId) {
		return null;
	}

	@Override
	public Map<Integer, Integer> countClasses(int projectId) {
		return null;
	}

	@Override
	public Map<String, Integer> countDiagrams(int projectId) {
		return null;
	}

	@Override
	public Table<Integer, Integer, Integer> countClassesAndLabels(int projectId) {
		return null;
	}

	@Override
	public void revert(List<? extends InnoEntity> revertEntities, List<Integer> versionNumbers) {
		throw new UnsupportedOperationException("Revert not supported through the SDK");
	}

	@Override
	public void restore(List<? extends InnoEntity> restoreEntities) {
		throw new UnsupportedOperationException("Restore not supported through the SDK");
	}

	@Override
	public void transform(Iterable<? extends InnoEntity> entities, InnoClass clazz) {
		throw new UnsupportedOperationException("Transform not supported through the SDK");
	}

	@Override
	public void remove(Iterable<? extends InnoEntity> entities) {
		ArrayList<String> entityIds = new ArrayList<>();
		for (InnoEntity entity : entities) {
			// Ids are sent as a JSON array of strings, e.g. ["3","7"], in the body of the delete
			// request.
			entityIds.add(String.valueOf(entity.getId()));
		}
		String payload = GsonFactory.getGson().toJson(entityIds);
		FetchUtil.deleteJson(this.ds.getAuth(), "api/v4/o/" + this.ds.getOrganization().getSlug() + "/entities/ids", payload);
	}


	@Override
	public void save(Iterable<? extends InnoEntity> entitiesIter) {
		HashMap<Integer, EntityImpl> entities = new HashMap<>();
		for (InnoEntity entity : entitiesIter) {
			// Keying by id collapses duplicates, so the last entity with a given id is the one
			// sent; the cast throws ClassCastException for InnoEntity types other than EntityImpl.
			entities.put(entity.getId(), (EntityImpl) entity);
		}

		String payload = GsonFactory.getGson().toJson(entities.values());
		String response = FetchUtil.postJson(this.ds.getAuth(), "api/v4/o/" + this.ds.getOrganization().getSlug() + "/entities", payload);
		List<EntityImpl> returnedEntities = GsonFactory.getGson().fromJson(response, new TypeToken<List<EntityImpl>>() {
		}.getType());
		for (EntityImpl returnedE : returnedEntities) {
			// Each returned entity is matched to the sent one by id, so the reply must only hold
			// ids that were sent, or entityToUpdate is null and the next line throws.
			EntityImpl entityToUpdate = entities.get(returnedE.getId());
			// Fields are copied into the caller's objects rather than replacing them, so
			// references the caller already holds see the server's values.
			entityToUpdate.id = returnedE.id;
			entityToUpdate.name = returnedE.name;
			entityToUpdate.description = returnedE.description;
			entityToUpdate.modifiedBy = returnedE.modifiedBy;
			entityToUpdate.createdBy = returnedE.createdBy;
			entityToUpdate.modified = returnedE.modified;
			entityToUpdate.created = returnedE.created;
			entityToUpdate.isLocked  = returnedE.isLocked;
			entityToUpdate.number  = returnedE.number;
			entityToUpdate.labelIds = returnedE.labelIds;
			entityToUpdate.sortNumber = returnedE.sortNumber;
			entityToUpdate.metadata = returnedE.metadata;
			entityToUpdate.followers = returnedE.followers;
			entityToUpdate.isRedacted = returnedE.isRedacted;
			entityToUpdate.projectId = returnedE.projectId;
			entityToUpdate.imageId = returnedE.imageId;
			entityToUpdate.globalId = returnedE.globalId;
			entityToUpdate.version = returnedE.version;
			entityToUpdate.classId = returnedE.classId;
			entityToUpdate.linkedLabelId = returnedE.linkedLabelId;
			entityToUpdate.script = returnedE.script;
			entityToUpdate.rels = returnedE.rels;
			entityToUpdate.attrs = returnedE.attrs;
			entityToUpdate.controlStep = returnedE.controlStep;
			entityToUpdate.controlType = returnedE.controlType;
			entityToUpdate.branches = returnedE.branches;
			entityToUpdate.diagrams = returnedE.diagrams;
			// Revalidated once all server fields are in place.
			entityToUpdate.validate();
		}
	}

	@Override
	public DatabaseService.EntityService follow(Iterable<? extends InnoEntity> entities) {
		return null;
	}
	
	@Override
	public DatabaseService.EntityService unfollow(Iterable<? extends InnoEntity> entities) {
		return null;
	}
}
