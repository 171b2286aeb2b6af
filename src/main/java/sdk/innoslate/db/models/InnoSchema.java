package sdk.innoslate.db.models;

import sdk.innoslate.db.DatabaseService;

/**
 * InnoClass, InnoLabel, InnoProperty and InnoRelation extend this interface. Each of them exposes
 * a project id and accepts a schema service through it.
 */
public interface InnoSchema {

    int getProjectId();

    void setSchemaService(DatabaseService.SchemaService schemaService);
}
