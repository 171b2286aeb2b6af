/*
 * Serves as the per-organization entry point: every request path starts with api/v4/o/ and the
 * organization slug, and all calls go through FetchUtil with the stored Auth. allocateIds reserves
 * server-side ids that EntityServiceImpl.create turns into new entities. Entity services are built
 * fresh on each call, while the project service and per-project schemas are built lazily and kept.
 * clearCaches drops both, so the next call fetches or rebuilds them.
 */
package sdk.innoslate.db.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import sdk.innoslate.db.Auth;
import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.GsonFactory;
import sdk.innoslate.db.impl.models.ClassImpl;
import sdk.innoslate.db.impl.models.LabelImpl;
import sdk.innoslate.db.impl.models.OrganizationImpl;
import sdk.innoslate.db.impl.models.PropertyImpl;
import sdk.innoslate.db.impl.models.RelationImpl;

public class DatabaseServiceImpl implements DatabaseService {
	private final OrganizationImpl organization;
	private final Auth auth;
	/**
	 * Maps project id to its schema service; filled on first getSchema for that project and
	 * emptied only by clearCaches.
	 */
	private final HashMap<Integer, SchemaService> schemaCache;
	private ProjectServiceImpl projectService;

	public DatabaseServiceImpl(Auth auth, OrganizationImpl org) {
		this.auth = auth;
		this.organization = org;
		this.schemaCache = new HashMap<>();
	}

	/**
	 * Type and count go into the query string unencoded, and the JSON array reply is parsed into
	 * DSId objects in server order.
	 */
	public List<DSId> allocateIds(String type, int count) {
		String idJSon = FetchUtil.getJson(this.auth, "api/v4/o/" + this.organization.getSlug() + "/allocate_ids?type=" + type + "&count=" + count);
		return GsonFactory.getGson().fromJson(idJSon, new TypeToken<List<DSId>>() {
		}.getType());
	}

	@Override
	public EntityService entities() {
		// A new wrapper per call costs little because EntityServiceImpl keeps nothing but this
		// reference.
		return new EntityServiceImpl(this);
	}

	@Override
	public ProjectService projects() {
		if (this.projectService == null) {
			this.projectService = new ProjectServiceImpl(this);
		}
		return this.projectService;
	}

	@Override
	public SchemaService getSchema(int projectId) {
		// Only the first call per project hits the server; later calls return the cached service
		// even if the schema changed there, until clearCaches runs.
		if (!this.schemaCache.containsKey(projectId)) {
			String schemaJson = FetchUtil.getJson(this.auth, "api/v4/o/" + this.organization.getSlug() + "/p/" + projectId + "/schema");
			RestSchema restSchema = GsonFactory.getGson().fromJson(schemaJson, RestSchema.class);
			this.schemaCache.put(projectId, new SchemaServiceImpl(this, projectId, restSchema));
		}
		return this.schemaCache.get(projectId);
	}

	@Override
	public OrganizationImpl getOrganization() {
		return this.organization;
	}

	public Auth getAuth() {
		return this.auth;
	}

	/**
	 * Gson target for the schema JSON, passed whole to SchemaServiceImpl.
	 */
	public static class RestSchema {

		@Expose
		List<ClassImpl> classes;
		@Expose
		List<RelationImpl> relations;
		@Expose
		List<LabelImpl> labels;
		@Expose
		List<PropertyImpl> properties;
		@Expose
		Set<Integer> targetedRelationIds;

		/**
		 * No-args Constructor
		 */
		public RestSchema() {

		}
	}

	/**
	 * One allocated id pair: the numeric id and the global id string.
	 */
	public static class DSId {
		@Expose
		private int id;
		@Expose
		private String globalId;

		public int getId() {
			return id;
		}

		public String getGlobalId() {
			return globalId;
		}

		@Override
		public String toString() {
			return "DSId{" +
					"id=" + id +
					", globalId='" + globalId + '\'' +
					'}';
		}
	}

	@Override
	public void clearCaches() {
		// Setting this to null makes the next projects() call build a new ProjectServiceImpl.
		this.projectService = null;
		this.schemaCache.clear();
	}
}
