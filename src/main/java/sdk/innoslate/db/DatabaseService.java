/*
 * Declares the services the SDK gives for one organization. DatabaseService hands out an entity
 * service, a project service and a schema service for each project, and the schema service hands
 * out label, class, property and relation services. Objects come from the create methods and are
 * then passed to save, or to remove. Lookups go by id, by name, or by a paged search.
 */
package sdk.innoslate.db;

import com.google.common.collect.Table;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoLabel;
import sdk.innoslate.db.models.InnoOrganization;
import sdk.innoslate.db.models.InnoProject;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;
import sdk.innoslate.db.models.InnoSchema;
import sdk.innoslate.db.options.EntityFetchOptions;

/**
 * Entry point to the entities, projects and schemas of one organization.
 */
public interface DatabaseService {

    EntityService entities();

    ProjectService projects();

    /**
     * @param projectId the project, 0 for the organization schema
     * @return the schema of the project, merged with the organization schema
     */
    SchemaService getSchema(int projectId);

    InnoOrganization getOrganization();

    void clearCaches();

    /**
     * Entity calls work on batches: create(count) returns that many entities, and save, remove,
     * follow and unfollow take any Iterable.
     */
    interface EntityService {
        List<InnoEntity> create(int count);

        InnoEntity get(int id);
        List<? extends InnoEntity> find(Collection<Integer> ids, EntityFetchOptions options);
        /**
         * Results are paged by limit and offset and kept to the one project given.
         */
        List<? extends InnoEntity> search(String query, int limit, int offset, int projectId);

        Map<Integer, Integer> countLabels(int projectId);
        Map<String, Integer> countAttributes(int projectId, int propertyId);
        Map<Integer, Integer> countClasses(int projectId);
        Map<String, Integer> countDiagrams(int projectId);
        Table<Integer, Integer, Integer> countClassesAndLabels(int projectId);

        void revert(List<? extends InnoEntity> entities, List<Integer> versionNumbers);
        void restore(List<? extends InnoEntity> entities);
        void transform(Iterable<? extends InnoEntity> entities, InnoClass clazz);

        void remove(Iterable<? extends InnoEntity> entities);
        void save(Iterable<? extends InnoEntity> entities);

        /**
         * follow and unfollow return an EntityService, so calls can be chained.
         */
        EntityService follow(Iterable<? extends InnoEntity> entities);
        EntityService unfollow(Iterable<? extends InnoEntity> entities);
    }

    interface ProjectService {
        InnoProject create();
        InnoProject get(int id);
        List<? extends InnoProject> findMyProjects();
        void remove(InnoProject project);
        void save(InnoProject project);
    }

    /**
     * save and remove take classes, properties and relations mixed in one Iterable, since all of
     * them are passed as InnoSchema.
     */
    interface SchemaService {
        LabelService labels();
        ClassService classes();
        PropertyService properties();
        RelationService relations();

        void save(Iterable<? extends InnoSchema> schemas);
        void remove(Iterable<? extends InnoSchema> schemas);
    }

    /**
     * Only labels can be listed in full; classes and relations can be found by name, properties
     * only by id.
     */
    interface LabelService {
        List<InnoLabel> create(int count);
        InnoLabel getByName(String name);
        InnoLabel getById(int id);
        List<? extends InnoLabel> all();
    }

    interface ClassService {
        List<InnoClass> create(int count);
        InnoClass getByName(String name);
        InnoClass getById(int id);
    }

    interface PropertyService {
        List<InnoProperty> create(int count);
        InnoProperty getById(int id);
    }

    interface RelationService {
        List<InnoRelation> create(int count);
        InnoRelation getByName(String name);
        InnoRelation getById(int id);
    }
}
