/*
 * Wraps one relationship record of a source EntityImpl: the relation id, the target id and an
 * attribute map. The relation and target are resolved only when asked for. A target is taken from
 * the prefetched-entity map when it is there and loaded from the database otherwise. Writing an
 * attribute also copies it onto the matching inverse relationship on the target, so both
 * directions hold the same values. Equality and hashing depend only on the wrapped record.
 */
package sdk.innoslate.db.impl.models.entity;

import java.util.Map;
import java.util.Objects;

import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;

public final class EntityRelationshipImpl implements InnoEntity.EntityRelationship {

	private final EntityImpl entity;
	public final EntityImpl.Relationship relationship;
	/**
	 * Must be non-null, since getTarget reads from it before falling back to the database.
	 */
	private final Map<Integer, InnoEntity> prefetchedEntities;

	public EntityRelationshipImpl(EntityImpl.Relationship relationship, EntityImpl entity,
	    Map<Integer, InnoEntity> prefetchedEntities) {
		this.relationship = relationship;
		this.entity = entity;
		this.prefetchedEntities = prefetchedEntities;
	}

	static public class RelationshipAttributesImpl implements InnoEntity.EntityRelationship.RelationshipAttributes {

		private final EntityRelationshipImpl relationship;

		public RelationshipAttributesImpl(EntityRelationshipImpl relationship) {
			this.relationship = relationship;
		}

		@Override
		public Map<Integer, Object> all() {
			// Returns the wrapped record's live map.
			return this.relationship.relationship.attrs;
		}

		@Override
		public InnoEntity.EntityRelationship set(String name, Object value) {
			return setByName(name, value);
		}

		@Override
		public InnoEntity.EntityRelationship setByName(String name, Object value) {
			// A property name that the relation does not have throws NullPointerException, because
			// the lookup returns null.
			return setById(this.relationship.getRelation().getPropertyByName(name).getId(), value);
		}

		@Override
		public InnoEntity.EntityRelationship setByProperty(InnoProperty property, Object value) {
			return setById(property.getId(), value);
		}

		@Override
		public InnoEntity.EntityRelationship setById(int id, Object value) {
			// An equal value skips both this write and the write to the inverse.
			if (!Objects.equals(this.relationship.relationship.attrs.get(id), value)) {
				this.relationship.relationship.attrs.put(id, value);
				// Also set inverse
				final EntityImpl target = (EntityImpl) this.relationship.getTarget();
				final int inverseId = this.relationship.getRelation().getInverse().getId();
				// For example, source S links to T through relation 10, whose inverse is 11.
				// Setting property 5 writes attrs[5] on S's record and on T's relation-11 record
				// that points back at S.
				final EntityRelationshipImpl inverse = (EntityRelationshipImpl) target.relationships()
				    .getById(inverseId, this.relationship.entity);
				// The inverse is written with a direct put, not setById, so the change does not
				// echo back to this side.
				inverse.relationship.attrs.put(id, value);
			}
			return this.relationship;
		}

		@Override
		public Object get(String name) {
			return getByName(name);
		}

		@Override
		public Object getByName(String name) {
			return getById(this.relationship.getRelation().getPropertyByName(name).getId());
		}

		@Override
		public Object getById(int id) {
			return this.relationship.relationship.attrs.get(id);
		}

	}

	@Override
	public InnoRelation getRelation() {
		return this.entity.getSchemaService().relations().getById(this.relationship.relationId);
	}

	// Uses the prefetched entity when available, otherwise loads it from the database
	@Override
	public InnoEntity getTarget() {
		final InnoEntity target = this.prefetchedEntities.get(this.relationship.targetId);
		// Uses the database only when the target id is not in the prefetched map.
		return (target == null) ? this.entity.getDatabase().entities().get(this.relationship.targetId) : target;
	}

	@Override
	public InnoEntity getSource() {
		return this.entity;
	}

	@Override
	public int getTargetId() {
		return this.relationship.targetId;
	}

	@Override
	public RelationshipAttributes attributes() {
		// Each call makes a new wrapper, but every wrapper shares the record's single attribute
		// map.
		return new RelationshipAttributesImpl(this);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof EntityRelationshipImpl))
			return false;
		final EntityRelationshipImpl other = (EntityRelationshipImpl) o;
		// The source entity and the prefetched map are ignored, so two wrappers around equal
		// records are equal.
		if (this.relationship == null ? other.relationship != null
		    : !this.relationship.equals(other.relationship))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Unlike equals, hashing needs a non-null record, or it throws NullPointerException.
		result = result * PRIME + this.relationship.hashCode();
		return result;
	}

	@Override
	public int getRelationId() {
		return this.relationship.relationId;
	}
}
