package sdk.innoslate.db.models;

import java.util.List;
import java.util.Set;

public interface InnoLabel extends InnoSchema, InnoObject<InnoLabel> {
    String getGlobalId();

    InnoLabel setParent(InnoLabel parent);

    InnoLabel getParent();

    Integer getParentId();

    Set<InnoClass> getInnoClasses();

    Set<Integer> getInnoClassIds();

    /**
     * Four setters replace the class set from a different key type each. setInnoClasses and
     * setInnoClassesByName both take Set<String>.
     */
    InnoLabel setInnoClasses(Set<String> classNames);
    InnoLabel setInnoClassesByName(Set<String> classNames);
    InnoLabel setInnoClassesByClass(Set<InnoClass> classes);
    InnoLabel setInnoClassesById(Set<Integer> classIds);

    /**
     * Children come back as a List, while class membership is a Set.
     */
    List<InnoLabel> getChildren();
    List<InnoLabel> getDeepChildren();

    boolean isLinkedLabel();
    InnoLabel setLinkedLabel(boolean b);

    boolean isHidden();
    InnoLabel setHidden(boolean hidden);

    boolean isLocked();
    InnoLabel setLocked(boolean locked);

    @Override
    int getProjectId();
    InnoLabel setProjectId(int projectId);

    InnoLabel setParentId(Integer parentId);


}
