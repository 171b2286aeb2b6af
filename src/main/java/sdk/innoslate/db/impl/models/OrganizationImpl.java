/*
 * Holds one organization's record in plain fields that Gson reads and writes through their @Expose
 * marks. Most setters return this, so calls can be chained; setVersion, setCreated and setModified
 * return nothing. Identity rests on the slug alone: equals and hashCode compare and hash only the
 * slug, and compareTo orders organizations by reading their slugs as integers.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.sql.Timestamp;
import java.util.Objects;

import sdk.innoslate.db.models.InnoOrganization;

@SuppressWarnings("unused")
public class OrganizationImpl implements InnoOrganization {
	@Expose
	String slug;
	@Expose
	String name;
	@Expose
	String description;
	@Expose
	Timestamp created;
	@Expose
	Timestamp modified;
	@Expose
	String createdBy;
	@Expose
	String modifiedBy;
	@Expose
	int version;
	@Expose
	private int entityLimit;
	@Expose
	private double schemaVersion;

	@Override
	public int getEntityLimit() {
		return this.entityLimit;
	}

	@Override
	public InnoOrganization setEntityLimit(int entityLimit) {
		this.entityLimit = entityLimit;
		return this;
	}

	@Override
	public double getSchemaVersion() {
		return schemaVersion;
	}

	@Override
	public InnoOrganization setSchemaVersion(double version) {
		schemaVersion = version;
		return this;
	}

	@Override
	public int getVersion() {
		return this.version;
	}

	@Override
	public String getSlug() {
		return this.slug;
	}

	public InnoOrganization setSlug(String slug) {
		this.slug = slug;
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public InnoOrganization setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public InnoOrganization setDescription(String description) {
		this.description = description;
		return this;
	}

	@Override
	public String getCreatedById() {
		return createdBy;
	}

	public InnoOrganization setCreatedById(String createdBy) {
		this.createdBy = createdBy;
		return this;
	}

	@Override
	public String getModifiedById() {
		return this.modifiedBy;
	}

	public InnoOrganization setModifiedById(String modifiedBy) {
		this.modifiedBy = modifiedBy;
		return this;
	}

	/**
	 * Returns nothing, unlike most setters here, so it cannot be chained.
	 */
	public void setVersion(int version) {
		this.version = version;

	}

	// Slugs are compared numerically
	@Override
	public int compareTo(InnoOrganization o) {
		// The cast throws ClassCastException for any other InnoOrganization implementation.
		// Integer.valueOf throws NumberFormatException for a null or non-decimal slug.
		OrganizationImpl other = (OrganizationImpl) o;
		// For example, slugs "9" and "10" compare as 9 < 10, while string order would put "10"
		// first.
		return Integer.valueOf(this.slug).compareTo(Integer.valueOf(other.slug));
	}

	public void setModified(Timestamp modified) {
		this.modified = modified;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	@Override
	public Timestamp getCreated() {
		return this.created;

	}

	@Override
	public Timestamp getModified() {
		return this.modified;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is 31 + slug.hashCode(), so it matches equals, which also uses only the slug.
		// Unlike equals, this line needs a non-null slug, or it throws NullPointerException.
		result = prime * result + slug.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass is never equal to an
		// OrganizationImpl.
		if (getClass() != obj.getClass())
			return false;
		OrganizationImpl other = (OrganizationImpl) obj;
		return Objects.equals(this.slug, other.slug);
	}

}
