/*
 * Declares a baseline: a keyed, project-scoped record holding entity ids, with snapshot returning
 * those entities as a list.
 */
package sdk.innoslate.db.models;

import java.util.ArrayList;
import java.util.List;

public interface InnoBaseline extends InnoObject<InnoBaseline> {
    InnoBaseline setKey(String key);

    String getKey();

    List<? extends InnoEntity> snapshot();

    ArrayList<Integer> getEntityIds();
    InnoBaseline setEntityIds(ArrayList<Integer> ids);

    int getProjectId();
    InnoBaseline setProjectId(int projectId);
}
