package sdk.innoslate.db.models;

import java.util.Collection;
import java.util.Set;

public interface InnoRelation extends InnoSchema, InnoObject<InnoRelation> {

    String getGlobalId();

    /**
     * The inverse is reachable as an object, through getInverse and setInverse, or as an int id,
     * through getInverseId and setInverseId.
     */
    InnoRelation getInverse();

    InnoRelation setInverse(InnoRelation relation);

    InnoRelation addProperty(InnoProperty property);

    InnoRelation removeProperty(InnoProperty property);

    /**
     * Accepts any Collection, but getPropertyIds returns a Set, so repeated ids collapse.
     */
    InnoRelation setPropertyIds(Collection<Integer> ids);

    Collection<InnoProperty> getProperties();

    Set<Integer> getPropertyIds();

    InnoProperty getPropertyByName(String name);

    boolean isHidden();
    InnoRelation setHidden(boolean hidden);

    boolean isLocked();
    InnoRelation setLocked(boolean locked);

    @Override
    int getProjectId();
    InnoRelation setProjectId(int projectId);

    int getInverseId();
    InnoRelation setInverseId(int id);
}
