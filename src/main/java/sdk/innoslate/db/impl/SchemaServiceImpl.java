/*
 * Holds one project's or the organization's schema in memory as four sub-services for labels,
 * classes, relations and properties, each indexing its items by id and by name, class or parent
 * key. loadSchema rebuilds all four from a RestSchema; it runs on construction and after each
 * save, and after a remove that sends at least one request, so sub-service references obtained
 * before such a call still point at the old indexes. Each loaded or created item gets a
 * back-reference to this service. The create methods reserve ids from the database service but add
 * items only locally; save posts items to the schema endpoint and reloads the whole cache from the
 * reply.
 */
package sdk.innoslate.db.impl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.innoslate.db.Auth;
import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.GsonFactory;
import sdk.innoslate.db.impl.models.ClassImpl;
import sdk.innoslate.db.impl.models.LabelImpl;
import sdk.innoslate.db.impl.models.PropertyImpl;
import sdk.innoslate.db.impl.models.RelationImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoLabel;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;
import sdk.innoslate.db.models.InnoSchema;

/**
 * Service for accessing and updating custom objects within the database.  Allows for caching and managing global IDs and back
 * references to other Innoslate elements.
 * <br>Use {@link #labels()}, {@link #classes()}, {@link #relations()} and/or {@link #properties()} to access these element types.
 *
 */
public class SchemaServiceImpl implements DatabaseService.SchemaService, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is null after deserialization until setDatabase is called; create, save and
	 * remove all go through it.
	 */
	private transient DatabaseServiceImpl ds;
	/**
	 * Zero or negative selects the organization-level schema path in save and remove; a positive
	 * value inserts /p/{id}.
	 */
	private int projectId;
	
	private DatabaseService.LabelService labelService;
	
	private DatabaseService.ClassService classService;
	
	private DatabaseService.RelationService relationService;
	
	private DatabaseService.PropertyService propertyService;
	
	/**
	 * Taken as-is from the REST schema and exposed through
	 * RelationServiceImpl.getTargetedRelationIds.
	 */
	private Set<Integer> targetedRelationIds;
	
	/**
	 * Constructor for schema service.  Sets up labels, classes, relations and properties.
	 * @param ds - database to use.
	 * @param projectId - project to use, use 0 for organization schema.
	 * @param restSchema - container of the underlying REST Schema results.
	 */
	public SchemaServiceImpl(DatabaseServiceImpl ds, int projectId, DatabaseServiceImpl.RestSchema restSchema) {
		this.ds = ds;
		this.projectId = projectId;
		loadSchema(restSchema);
	}
	
	/**
	 * Loads the schema from REST call and sets up for internal caching and back-references.
	 * @param restSchema - schema.
	 */
	public void loadSchema(DatabaseServiceImpl.RestSchema restSchema) {
		// New sub-service objects replace the old ones, so locally created items that are absent
		// from restSchema are dropped from the cache.
		this.labelService = new LabelServiceImpl(restSchema.labels);
		this.classService = new ClassServiceImpl(restSchema.classes);
		this.relationService = new RelationServiceImpl(restSchema.relations);
		this.propertyService = new PropertyServiceImpl(restSchema.properties);
		this.targetedRelationIds = restSchema.targetedRelationIds;
	}
	
	public DatabaseService.LabelService labels() { return this.labelService; }
	public DatabaseService.ClassService classes() { return this.classService; }
	public DatabaseService.PropertyService properties() { return this.propertyService; }
	public DatabaseService.RelationService relations() { return this.relationService; }
	
	/**
	 * Implementation of {@link DatabaseService.LabelService}.
	 *
	 */
	public class LabelServiceImpl implements DatabaseService.LabelService, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The list from the REST schema is kept and appended to by create, so it must be mutable.
		 */
		private List<LabelImpl> labels;
		private HashMap<Integer, InnoLabel> labelsById;
		private Multimap<Integer, InnoLabel> labelsByClassId;
		/**
		 * Where names repeat, the last label in list order wins.
		 */
		private HashMap<String, InnoLabel> labelsByName;
		
		/**
		 * A label listing several class ids is indexed once under each of them.
		 */
		private LabelServiceImpl(List<LabelImpl> labels) {
			this.labels = labels;
			this.labelsById = new HashMap<>();
			for(final LabelImpl label : labels) {
				label.setSchemaServiceImpl(SchemaServiceImpl.this);
				labelsById.put(label.getId(), label);
			}
			this.labelsByName = new HashMap<>();
			for(final InnoLabel label : labels) {
				labelsByName.put(label.getName(), label);
			}
			this.labelsByClassId = ArrayListMultimap.create();
			for(final InnoLabel label : labels) {
				for(Integer clazzId : label.getInnoClassIds()) {
					labelsByClassId.put(clazzId, label);
				}
			}
		}
		
		@Override
		public List<InnoLabel> create(int count) {
			final ArrayList<InnoLabel> labels = new ArrayList<>();
			// Reserves count ids from the database service; the loop needs the returned list to
			// hold at least count entries.
			final List<DatabaseServiceImpl.DSId> ids = ds.allocateIds("label", count);
			for(int i = 0; i < count; i++) {
				final LabelImpl label = new LabelImpl();
				label.setId(ids.get(i).getId());
				label.setGlobalId(ids.get(i).getGlobalId());
				label.setProjectId(SchemaServiceImpl.this.projectId);
				label.setSchemaServiceImpl(SchemaServiceImpl.this);
				labels.add(label);
				this.labels.add(label);
				// New labels go into the list and id map only, so getByName and getByClassId miss
				// them until the schema is reloaded.
				this.labelsById.put(label.getId(), label);
			}
			return labels;
		}
		
		public InnoLabel getByName(String name) { return this.labelsByName.get(name); }
		
		/**
		 * The Guava multimap returns an empty collection, not null, for an unknown class id.
		 */
		public Collection<InnoLabel> getByClassId(int classId) { return this.labelsByClassId.get(classId); }
		
		public InnoLabel getById(int id) { return this.labelsById.get(id); }
		
		public List<? extends InnoLabel> all() { return this.labels; }
	}
	
	/**
	 * Implementation of {@link DatabaseService.ClassService}.
	 * <br>Includes reloadClasses and findChildren methods for updating the cache and finding children.
	 *
	 */
	public class ClassServiceImpl implements DatabaseService.ClassService, Serializable {
		private static final long serialVersionUID = 1L;
		private List<ClassImpl> classes;
		private HashMap<Integer, InnoClass> classesById;
		private HashMap<String, InnoClass> classesByName;
		/**
		 * Classes grouped by parent id so findChildren is a single lookup.
		 */
		private Multimap<Integer, InnoClass> classesByParentId;
		
		private ClassServiceImpl(List<ClassImpl> classes) {
			reloadClasses(classes);
		}
	
		/**
		 * Public so the class cache alone can be replaced without touching labels, relations or
		 * properties; it resets every back-reference and rebuilds all three indexes, with the last
		 * class winning on a repeated name.
		 */
		public void reloadClasses(List<ClassImpl> classes) {
			this.classes = classes;
			this.classesById = new HashMap<>();
			for(final ClassImpl clazz : classes) {
				clazz.setSchemaServiceImpl(SchemaServiceImpl.this);
				classesById.put(clazz.getId(), clazz);
			}
			this.classesByName = new HashMap<>();
			for(final InnoClass clazz : classes) {
				classesByName.put(clazz.getName(), clazz);
			}
			this.classesByParentId = ArrayListMultimap.create();
			for(final InnoClass clazz : classes) {
				classesByParentId.put(clazz.getParentId(), clazz);
			}
		}
		
		/**
		 * Finds classes that have the given parent id.
		 * @param classId - parent id.
		 * @return classes matching the parentId.
		 */
		public Collection<InnoClass> findChildren(int classId) {
			// Returns an empty collection when no class has this parent.
			return classesByParentId.get(classId);
		}
		
		@Override
		public List<InnoClass> create(int count) {
			final ArrayList<InnoClass> classes = new ArrayList<>();
			final List<DatabaseServiceImpl.DSId> ids = ds.allocateIds("class", count);
			for(int i = 0; i < count; i++) {
				final ClassImpl clazz = new ClassImpl();
				clazz.setId(ids.get(i).getId());
				clazz.setGlobalId(ids.get(i).getGlobalId());
				clazz.setProjectId(SchemaServiceImpl.this.projectId);
				// Each new class starts with an empty local target relation set; like labels, it
				// joins only the list and id map, not the name or parent index.
				clazz.setLocalTargetRelations(new HashSet<>());
				clazz.setSchemaServiceImpl(SchemaServiceImpl.this);
				classes.add(clazz);
				this.classes.add(clazz);
				this.classesById.put(clazz.getId(), clazz);
			}
			return classes;
		}
		
		public InnoClass getByName(String name) { return this.classesByName.get(name); }
		
		public InnoClass getById(int id) { return this.classesById.get(id); }
		
		public List<? extends InnoClass> all() { return this.classes; }
	}
	
	/**
	 * Implementation of {@link DatabaseService.PropertyService}.
	 *
	 */
	public class PropertyServiceImpl implements DatabaseService.PropertyService, Serializable {
		private static final long serialVersionUID = 1L;
		private List<PropertyImpl> properties;
		private HashMap<Integer, InnoProperty> propertiesById;
		/**
		 * Only properties whose class id is non-null are indexed, so findLocalForClass never
		 * returns class-less properties.
		 */
		private Multimap<Integer, InnoProperty> propertiesByLocalClassId;
		
		public PropertyServiceImpl(List<PropertyImpl> properties) {
			this.properties = properties;
			this.propertiesById = new HashMap<>();
			for(final PropertyImpl property : properties) {
				property.setSchemaServiceImpl(SchemaServiceImpl.this);
				propertiesById.put(property.getId(), property);
			}
			this.propertiesByLocalClassId = ArrayListMultimap.create();
			for(PropertyImpl prop : properties) {
				if(prop.getClassId() != null) {
					propertiesByLocalClassId.put(prop.getClassId(), prop);
				}
			}
		}
		
		@Override
		public List<InnoProperty> create(int count) {
			final ArrayList<InnoProperty> properties = new ArrayList<>();
			final List<DatabaseServiceImpl.DSId> ids = ds.allocateIds("property", count);
			for(int i = 0; i < count; i++) {
				final PropertyImpl property = new PropertyImpl();
				property.setId(ids.get(i).getId());
				property.setGlobalId(ids.get(i).getGlobalId());
				property.setProjectId(SchemaServiceImpl.this.projectId);
				property.setSchemaServiceImpl(SchemaServiceImpl.this);
				properties.add(property);
				this.properties.add(property);
				// create leaves the class-id index untouched, so new properties appear in
				// findLocalForClass only after a reload.
				this.propertiesById.put(property.getId(), property);
			}
			return properties;
		}
		
		/**
		 * Finds properties using the classId.
		 * @param classId - id to locate.
		 * @return properties locally assigned to the class.
		 */
		public Collection<InnoProperty> findLocalForClass(int classId) { return this.propertiesByLocalClassId.get(classId); }
		
		public InnoProperty getById(int id) { return this.propertiesById.get(id); }
		
		public List<? extends InnoProperty> all() { return properties; }
	}
	
	/**
	 * Implementation of {@link DatabaseService.RelationService}.
	 *
	 */
	public class RelationServiceImpl implements DatabaseService.RelationService, Serializable {
		private static final long serialVersionUID = 1L;
		private List<RelationImpl> relations;
		private HashMap<Integer, RelationImpl> relationsById;
		/**
		 * Where names repeat, the last relation in list order wins.
		 */
		private HashMap<String, RelationImpl> relationsName;
		
		private RelationServiceImpl(List<RelationImpl> relations) {
			this.relations = relations;
			this.relationsById = new HashMap<>();
			for(final RelationImpl relation : relations) {
				relation.setSchemaServiceImpl(SchemaServiceImpl.this);
				relationsById.put(relation.getId(), relation);
			}
			this.relationsName = new HashMap<>();
			for(final RelationImpl relation : relations) {
				relationsName.put(relation.getName(), relation);
			}
		}
		
		@Override
		public List<InnoRelation> create(int count) {
			final ArrayList<InnoRelation> relations = new ArrayList<>();
			final List<DatabaseServiceImpl.DSId> ids = ds.allocateIds("relation", count);
			for(int i = 0; i < count; i++) {
				final RelationImpl relation = new RelationImpl();
				relation.setId(ids.get(i).getId());
				relation.setGlobalId(ids.get(i).getGlobalId());
				relation.setProjectId(SchemaServiceImpl.this.projectId);
				relation.setSchemaServiceImpl(SchemaServiceImpl.this);
				// New relations start with an empty initial property id set and join only the list
				// and id map, so getByName misses them until reload.
				relation.setInitialPropertyIds(new HashSet<>());
				relations.add(relation);
				this.relations.add(relation);
				this.relationsById.put(relation.getId(), relation);
			}
			return relations;
		}
	
		/**
		 * Returns the outer service's current set object without copying; loadSchema replaces it
		 * with the set from the next schema.
		 */
		public Set<Integer> getTargetedRelationIds() { return SchemaServiceImpl.this.targetedRelationIds; }
		
		public InnoRelation getByName(String name) { return this.relationsName.get(name); }
		
		public InnoRelation getById(int id) { return this.relationsById.get(id); }
		
		public List<? extends InnoRelation> all() { return this.relations; }
	}
	
	/**
	 * Saves the schema items to the database and reloads the schema from the response.
	 * @param schemas - schema items (InnoLabel, InnoClass, InnoProperty, InnoRelation)
	 */
	@Override
	public void save(Iterable<? extends InnoSchema> schemas) {
		// Items are sorted by interface in the order class, relation, property, label, so an
		// object implementing several goes to the first match; each is cast to its Impl type, so
		// other implementations throw ClassCastException, and a type matching none throws
		// IllegalArgumentException.
		final DatabaseServiceImpl.RestSchema restSchema = new DatabaseServiceImpl.RestSchema();
		restSchema.labels = new ArrayList<>();
		restSchema.classes = new ArrayList<>();
		restSchema.relations = new ArrayList<>();
		restSchema.properties = new ArrayList<>();
		for(final InnoSchema object : schemas) {
			if(object instanceof InnoClass) { restSchema.classes.add((ClassImpl) object); continue; }
			if(object instanceof InnoRelation) { restSchema.relations.add((RelationImpl) object); continue; }
			if(object instanceof InnoProperty) { restSchema.properties.add((PropertyImpl) object); continue; }
			if(object instanceof InnoLabel) { restSchema.labels.add((LabelImpl) object); continue; }
			throw new IllegalArgumentException("Cannot save instance of "+object.getClass().getName());
		}
		final Auth auth = getDatabase().getAuth();
		String projectStr;
		// Example: projectId 0 gives api/v4/o/{slug}/schema, projectId 7 gives
		// api/v4/o/{slug}/p/7/schema.
		if(projectId <= 0) {
			projectStr = "";
		}else {
			projectStr = "/p/"+projectId;
		}
		final String payload = GsonFactory.getGson().toJson(restSchema);
		final String response = FetchUtil.postJson(auth, "api/v4/o/"+getDatabase().getOrganization().getSlug()+projectStr+"/schema", payload);
		// The reply replaces all four cached sub-services, including items that were not part of
		// this save.
		final DatabaseServiceImpl.RestSchema newSchema = GsonFactory.getGson().fromJson(response, DatabaseServiceImpl.RestSchema.class);
		loadSchema(newSchema);
	}

	@Override
	public void remove(Iterable<? extends InnoSchema> schemas) {
		// Ids are gathered per kind, then one DELETE is sent per non-empty kind with the ids
		// comma-joined, in the order labels, classes, relations, properties; classes 4 and 9 give
		// .../schema/classes/4,9.
		final Auth auth = getDatabase().getAuth();
		String projectStr;
		if(projectId <= 0) {
			projectStr = "";
		}else {
			projectStr = "/p/"+projectId;
		}
		final ArrayList<String> labelIds = new ArrayList<>();
		final ArrayList<String> classIds = new ArrayList<>();
		final ArrayList<String> relationIds = new ArrayList<>();
		final ArrayList<String> propertyIds = new ArrayList<>();
		for(final InnoSchema object : schemas) {
			if(object instanceof InnoClass) {
				classIds.add(Integer.toString(((InnoClass) object).getId()));
				continue;
			}
			if(object instanceof InnoRelation) {
				relationIds.add(Integer.toString(((InnoRelation) object).getId()));
				continue;
			}
			if(object instanceof InnoProperty) {
				propertyIds.add(Integer.toString(((InnoProperty) object).getId()));
				continue;
			}
			if(object instanceof InnoLabel) {
				labelIds.add(Integer.toString(((InnoLabel) object).getId()));
				continue;
			}
			// The message says save although this is remove.
			throw new IllegalArgumentException("Cannot save instance of "+object.getClass().getName());
		}
		// Only the last DELETE's response reloads the schema; with an empty input no request is
		// sent and the cache stays as it was.
		String response = null;
		if(!labelIds.isEmpty()) {
			response = FetchUtil.deleteJson(auth, "api/v4/o/"+getDatabase().getOrganization().getSlug()+projectStr+"/schema/labels/"+String.join(",", labelIds));
		}
		if(!classIds.isEmpty()) {
			response = FetchUtil.deleteJson(auth, "api/v4/o/"+getDatabase().getOrganization().getSlug()+projectStr+"/schema/classes/"+String.join(",", classIds));
		}
		if(!relationIds.isEmpty()) {
			response = FetchUtil.deleteJson(auth, "api/v4/o/"+getDatabase().getOrganization().getSlug()+projectStr+"/schema/relations/"+String.join(",", relationIds));
		}
		if(!propertyIds.isEmpty()) {
			response = FetchUtil.deleteJson(auth, "api/v4/o/"+getDatabase().getOrganization().getSlug()+projectStr+"/schema/properties/"+String.join(",", propertyIds));
		}
		if(response != null) {
			final DatabaseServiceImpl.RestSchema newSchema = GsonFactory.getGson().fromJson(response, DatabaseServiceImpl.RestSchema.class);
			loadSchema(newSchema);
		}
	}
	
	/**
	 * @return the projectId associated with this Schema service; 0 is the organization schema.
	 */
	public int getProjectId() { return this.projectId; }

	/**
	 * @return the DatabaseService instance that is being used to backend the schema.
	 */
	public DatabaseServiceImpl getDatabase() { return this.ds; }
	/**
	 * Restores the transient database reference after deserialization; without it create, save and
	 * remove throw NullPointerException.
	 */
	public void setDatabase(DatabaseServiceImpl ds) { this.ds = ds; }
}
