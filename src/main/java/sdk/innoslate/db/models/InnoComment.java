package sdk.innoslate.db.models;

public interface InnoComment extends InnoObject<InnoComment> {

    /**
     * Setters return InnoComment so that calls can be chained.
     */
    InnoComment setEntityId(int id);
    int getEntityId();

    boolean isResolved();
    InnoComment setResolved(boolean resolved);

    int getProjectId();
    InnoComment setProjectId(int projectId);
}
