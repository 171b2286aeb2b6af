package sdk.innoslate.db.models;

import java.util.Date;

public interface InnoOrganization extends Comparable<InnoOrganization> {

    /**
     * No setter is declared for the slug.
     */
    String getSlug();

    String getName();
    InnoOrganization setName(String name);

    String getDescription();
    InnoOrganization setDescription(String description);

    Date getModified();
    Date getCreated();

    String getModifiedById();
    String getCreatedById();

    int getVersion();

    int getEntityLimit();
    InnoOrganization setEntityLimit(int limit);

    InnoOrganization setSchemaVersion(double version);
    double getSchemaVersion();
}
