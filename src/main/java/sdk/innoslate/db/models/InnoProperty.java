package sdk.innoslate.db.models;

import java.util.Map;

import sdk.innoslate.db.data.PropertyType;

public interface InnoProperty extends InnoSchema, InnoObject<InnoProperty> {

    String getGlobalId();

    int getOrder();
    InnoProperty setOrder(int order);

    InnoProperty setType(PropertyType type);
    PropertyType getType();

    /**
     * The full parameter map is set with setParameters, while putParameter and getParameter work
     * on one key.
     */
    Map<String, Object> getParameters();
    InnoProperty setParameters(Map<String, Object> values);

    InnoProperty putParameter(String key, Object value);

    Object getParameter(String key);

    boolean isHidden();
    InnoProperty setHidden(boolean hidden);

    boolean isLocked();
    InnoProperty setLocked(boolean locked);

    @Override
    int getProjectId();
    InnoProperty setProjectId(int projectId);

    /**
     * Integer, so null means the property has no class id set.
     */
    Integer getClassId();

    InnoProperty setClassId(Integer classId);


    /**
     * Returns the property for chaining. No checked exception is declared.
     */
    InnoProperty validate();

    Object getDefaultValue();
    InnoProperty setDefaultValue(Object defaultValue);
}
