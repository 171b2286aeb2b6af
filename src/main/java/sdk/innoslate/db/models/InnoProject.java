package sdk.innoslate.db.models;

import java.util.Date;
import java.util.HashMap;

import sdk.innoslate.db.data.Workflow;

public interface InnoProject extends InnoObject<InnoProject> {
    @Override
    int getId();

    @Override
    String getName();
    @Override
    InnoProject setName(String name);

    @Override
    String getDescription();
    @Override
    InnoProject setDescription(String description);

    @Override
    Date getModified();
    @Override
    Date getCreated();

    /**
     * A HashMap of String to Object, so preference values need casting on read.
     */
    HashMap<String, Object> getPreferences();
    InnoProject setPreferences(HashMap<String, Object> preferences);

    Workflow getWorkflow();
    InnoProject setWorkflow(Workflow workflow);

    String getFolder();
    InnoProject setFolder(String folder);



}
