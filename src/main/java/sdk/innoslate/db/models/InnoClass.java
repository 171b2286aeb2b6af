package sdk.innoslate.db.models;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import sdk.innoslate.db.data.TargetRelation;

public interface InnoClass extends InnoSchema, InnoObject<InnoClass> {

    String getGlobalId();

    boolean isAbstract();
    InnoClass setAbstract(boolean flag);

    InnoClass addProperty(InnoProperty property);
    InnoClass removeProperty(InnoProperty property);
    Collection<? extends InnoProperty> getLocalProperties();
    Collection<? extends InnoProperty> getProperties();
    InnoProperty getPropertyByName(String name);

    Collection<InnoClass> getChildren();
    Collection<InnoClass> getDeepChildren();

    InnoClass addTargetRelation(TargetRelation relation);
    InnoClass removeTargetRelation(TargetRelation relation);

    Set<TargetRelation> getLocalTargetRelations();
    Collection<? extends TargetRelation> getTargetRelations();

    InnoClass setParent(InnoClass parent);

    InnoClass getParent();
    /**
     * LinkedHashSet holds each name at most once and keeps the order in which names were added.
     */
    LinkedHashSet<String> getDeepParentNames();
    LinkedHashSet<InnoClass> getDeepParents();

    Collection<? extends InnoLabel> getLabels();
    /**
     * Integer rather than int, so this can be null when no parent id is set, unlike the int
     * project id.
     */
    Integer getParentId();

    /**
     * Takes any Collection but pairs with getLocalTargetRelations, which returns a Set, so
     * duplicate relations do not show up on read.
     */
    InnoClass setLocalTargetRelations(Collection<? extends TargetRelation> relations);

    InnoProperty getPropertyById(int id);

    boolean isHidden();
    InnoClass setHidden(boolean hidden);

    boolean isLocked();
    InnoClass setLocked(boolean locked);

    InnoClass setParentId(Integer id);

    @Override
    int getProjectId();
    InnoClass setProjectId(int projectId);
}
