/*
 * Describes one schema property: its owning class id, display order, type, type parameters,
 * default value and required flag. The schema service is injected with setSchemaServiceImpl, and
 * getDatabase reads through it, so the service must be set before that call. validate hands a
 * non-null default value to the entity attribute validation and keeps whatever value that
 * validation leaves behind.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.PropertyType;
import sdk.innoslate.db.impl.SchemaServiceImpl;
import sdk.innoslate.db.models.InnoProperty;

public class PropertyImpl extends AbstractSchemaObjectImpl<InnoProperty> implements InnoProperty {

	private static final long serialVersionUID = 1L;
   
	/**
	 * A boxed Integer, so a property can have no class id (null).
	 */
	@Expose
	private Integer classId;
	@Expose
	private int order;
	@Expose
	private PropertyType type;
	/**
	 * Created empty so putParameter works at once. setParameters swaps in the caller's map by
	 * reference, and passing null makes putParameter and getParameter throw.
	 */
	@Expose
	private Map<String, Object> typeParameters = new HashMap<String, Object>();
	@Expose
	private Object defaultValue;
	@Expose
	private boolean required;
	
	@Override
	public DatabaseService getDatabase() {
		// schemaService is inherited and stays unset until setSchemaServiceImpl is called.
		return schemaService.getDatabase();
	}
    
	@Override
	public int getOrder() {
		return order;
	}
    
	@Override
	public InnoProperty setOrder(int order) {
		this.order = order;
		return this;
	}
	
    
    @Override
	public InnoProperty setType(PropertyType type) {
        this.type = type;
        return this;
    }

    @Override
	public PropertyType getType() {
        return this.type;
    }

    @Override
	public Map<String, Object> getParameters() {
        return typeParameters;
    }

    @Override
	public InnoProperty setParameters(Map<String, Object> typeParameters) {
        this.typeParameters = typeParameters;
        return this;
    }

    @Override
	public InnoProperty putParameter(String name, Object value) {
        typeParameters.put(name, value);
        return this;
    }

    @Override
	public Object getParameter(String name) {
        return typeParameters.get(name);
    }
    
    @Override
	public Integer getClassId() {
		return classId;
	}

    @Override
	public InnoProperty setClassId(Integer classId) {
		this.classId = classId;
		return this;
	}

	@Override
	public Object getDefaultValue() {
		return this.defaultValue;
	}


	@Override
	public InnoProperty setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}


	// Normalizes the default value through the same validation used for entity attributes
	@Override
	public InnoProperty validate() {
		if (this.defaultValue!=null) {
			// The one-entry map, keyed by this property's id, carries the value through
			// validateAttribute, which gets both the map and the value.
			HashMap<Integer, Object> attrs=new HashMap<Integer, Object>();
			attrs.put(this.getId(),this.defaultValue);
			EntityImpl.validateAttribute(attrs,this,this.defaultValue);
			// Reading the map back picks up any value that validateAttribute put under this id. If
			// the entry was removed, the default becomes null.
			setDefaultValue(attrs.get(this.getId()));
		} else {
			// A null default skips validation and stays null.
			setDefaultValue(null);
		}		
		return this;
	}

	public void setSchemaServiceImpl(SchemaServiceImpl schemaServiceImpl) {
		schemaService=schemaServiceImpl;
	}
	
}
