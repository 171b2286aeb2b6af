/*
 * Base class for stored objects. It holds the public, @Expose fields that GsonFactory's Gson fills
 * and writes: id, name, description, creator, modifier, the two timestamps and version. Its
 * setters return this cast to T, so calls chain on the concrete type, and compareTo orders objects
 * by id.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import sdk.innoslate.db.models.InnoObject;

/**
 * I hold what every stored object has: its id, name, description and who saved it when.
 *
 * @param <T>    the type to get back
 */
public abstract class AbstractRootObjectImpl<T extends InnoObject<T>> implements InnoObject<T>, Serializable
{
	private static final long serialVersionUID = 1L;

	@Expose public int id;
	@Expose public String name;
	@Expose public String description;
	@Expose public String createdBy;
	@Expose public String modifiedBy;
	@Expose public Timestamp created;
	@Expose public Timestamp modified;
	@Expose public int version;

	@Override
	public int getId() {
		return id;
	}

	public T setId(int id) {
		this.id = id;
		// The unchecked cast holds only when the subclass names itself as T, e.g. class X extends
		// AbstractRootObjectImpl<X>.
		return (T) this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public T setName(String name) {
		this.name = name;
		return (T) this;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public T setDescription(String description) {
		this.description = description;
		return (T) this;
	}

	@Override
	public Date getModified() {
		// The stored Timestamp is returned as a Date, since Timestamp extends Date.
		return modified;
	}

	public void setModified(Timestamp modified) {
		this.modified = modified;
	}

	@Override
	public Date getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	@Override
	public String getModifiedById() {
		return modifiedBy;
	}

	public void setModifiedById(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@Override
	public String getCreatedById() {
		return createdBy;
	}

	public void setCreatedById(String createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	// Objects without an order of their own are ordered by id
	@Override
	public int compareTo(InnoObject<T> o) {
		// Integer.compare cannot overflow, so ids 3 and 7 give -1, and equal ids give 0 even
		// between objects of different types.
		return Integer.compare(getId(), o.getId());
	}
}
