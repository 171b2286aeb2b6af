/*
 * Declares what each stored object exposes: id, name, description, times, users, version and its
 * DatabaseService, with setters returning T for chaining and a Comparable order.
 */
package sdk.innoslate.db.models;

import java.util.Date;

import sdk.innoslate.db.DatabaseService;

public interface InnoObject<T> extends Comparable<InnoObject<T>> {

    int getId();

    String getName();
    T setName(String name);

    String getDescription();
    T setDescription(String description);

    Date getModified();
    Date getCreated();

    String getModifiedById();
    String getCreatedById();

    int getVersion();

    DatabaseService getDatabase();
}
