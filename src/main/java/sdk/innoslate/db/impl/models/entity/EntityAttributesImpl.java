/*
 * Gives access by property id to an EntityImpl's attribute map, working on the entity's own map,
 * so every write lands on the entity directly. Lookups by name resolve the property through the
 * entity's class and then go by id. setByKey sends the built-in field names to the entity's
 * setters and treats any other key as a property name. getQualityScore counts how many of the
 * class's quality properties are true.
 */
package sdk.innoslate.db.impl.models.entity;

import java.util.Map;
import java.util.Objects;

import sdk.innoslate.db.data.PropertyType;
import sdk.innoslate.db.data.Quality;
import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoProperty;

public final class EntityAttributesImpl implements InnoEntity.EntityAttributes {

	private final EntityImpl entity;

	public EntityAttributesImpl(EntityImpl entity) {
		this.entity = entity;
	}

	@Override
	public Map<Integer, Object> all() {
		return this.entity.attrs;
	}

	@Override
	public InnoEntity set(String name, Object value) {
		return setByName(name, value);
	}

	@Override
	public InnoEntity setByName(String name, Object value) {
		// An unknown name gives a null property from the class, and setByProperty then throws
		// NullPointerException on getId.
		return setByProperty(this.entity.getInnoClass().getPropertyByName(name), value);
	}

	@Override
	public InnoEntity setById(int id, Object value) {
		setByProperty(this.entity.getSchemaService().properties().getById(id), value);
		return this.entity;
	}

	@Override
	public InnoEntity setByProperty(InnoProperty property, Object value) {
		// The put is skipped when the value is equal. Setting null on an absent id creates no
		// entry, since get also returns null. Setting null on a present id stores a null mapping
		// and does not remove the key.
		if (!Objects.equals(this.entity.attrs.get(property.getId()), value)) {
			this.entity.attrs.put(property.getId(), value);
		}
		return this.entity;
	}

	@Override
	public Object get(String name) {
		return getByName(name);
	}

	@Override
	public Object getByName(String name) {
		// An unknown name throws NullPointerException here, because the lookup returns null.
		return getById(this.entity.getInnoClass().getPropertyByName(name).getId());
	}

	@Override
	public Object getById(int id) {
		return this.entity.attrs.get(id);
	}

	// Built-in keys map to entity fields; anything else is treated as a property name
	@Override
	public InnoEntity setByKey(String name, Object value) {
		// A null name throws NullPointerException in the switch. The built-in cases call toString,
		// so they also need a non-null value.
		switch (name) {
		case "Name":
			this.entity.setName(value.toString());
			break;
		case "Number":
			this.entity.setNumber(value.toString());
			break;
		case "Description":
			this.entity.setDescription(value.toString());
			break;
		case "Global Id":
		// Both keys set the same global id.
		case "Origin Id":
			this.entity.setGlobalId(value.toString());
			break;
		default:
			// Any other key goes to set, then setByName, so it must name a property of the
			// entity's class.
			this.set(name, value);
			break;
		}
		return this.entity;
	}

	@Override
	public Object getByProperty(InnoProperty property) {
		return getById(property.getId());
	}

	// Percentage of the class's quality properties that are set to true
	@Override
	public double getQualityScore() {
		double trueQualityProperties = 0.0;
		double totalQualityProperties = 0.0;
		for (InnoProperty property : this.entity.getInnoClass().getProperties()) {
			// Every class property needs a non-null type, or equals throws NullPointerException.
			if (property.getType().equals(PropertyType.QUALITY)) {
				totalQualityProperties++;
				// The stored value must be a Quality, or the cast throws ClassCastException.
				final Quality val = (Quality) getById(property.getId());
				// A quality property that is unset counts toward the total but not as true.
				if (val != null) {
					if (val.isValue())
						trueQualityProperties++;
				}
			}
		}
		if (totalQualityProperties == 0) {
			return 0;
		}
		// For example, 4 quality properties with 3 true give 3 / 4 * 100 = 75.0.
		return trueQualityProperties / totalQualityProperties * 100;
	}

}
