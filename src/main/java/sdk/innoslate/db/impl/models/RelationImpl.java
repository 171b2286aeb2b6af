/*
 * Describes a schema relation that stores its inverse and its properties as ids and resolves them
 * through the injected schema service. Besides the current property id set, it keeps two change
 * sets that record which ids were added and which were removed. setInitialPropertyIds sets the
 * baseline and clears both change sets. propertyIds starts as null, so it must come from
 * setInitialPropertyIds or from deserialization before any add, remove or lookup.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.impl.SchemaServiceImpl;
import sdk.innoslate.db.models.InnoProperty;
import sdk.innoslate.db.models.InnoRelation;

public class RelationImpl extends AbstractSchemaObjectImpl<InnoRelation> implements InnoRelation {

	private static final long serialVersionUID = 1L;

	@Expose
	private int inverseId;

	/**
	 * Null until setInitialPropertyIds runs or Gson fills it in; every property method reads it
	 * directly.
	 */
	@Expose
	private Set<Integer> propertyIds;

	private Set<Integer> propertyIdsAdded = new HashSet<Integer>();
	private Set<Integer> propertyIdsRemoved = new HashSet<Integer>();

	public RelationImpl() {

	}

	public void setSchemaServiceImpl(SchemaServiceImpl ssi) {
		this.schemaService = ssi;
	}

	@Override
	public DatabaseService getDatabase() {
		return schemaService.getDatabase();
	}

	@Override
	public InnoRelation getInverse() {
		// The lookup goes through the schema service, so setSchemaServiceImpl must run first.
		return schemaService.relations().getById(inverseId);
	}

	// Links both relations to each other
	@Override
	public InnoRelation setInverse(InnoRelation r) {
		// Both relations must already have ids. For example, A with id 5 and B with id 7 end up
		// with A.inverseId = 7 and B.inverseId = 5. The argument must be a RelationImpl, and this
		// call changes it as well.
		RelationImpl relation = (RelationImpl) r;
		this.inverseId = relation.getId();
		relation.inverseId = this.getId();
		return this;
	}

	@Override
	public InnoRelation addProperty(InnoProperty property) {
		// The id is recorded as added even if it was already present. An id that is added and then
		// removed shows up in both change sets.
		this.propertyIds.add(property.getId());
		this.propertyIdsAdded.add(property.getId());
		return this;
	}

	@Override
	public InnoRelation removeProperty(InnoProperty property) {
		this.propertyIds.remove(property.getId());
		this.propertyIdsRemoved.add(property.getId());
		return this;
	}

	@Override
	public Collection<InnoProperty> getProperties() {
		List<InnoProperty> props = new ArrayList<InnoProperty>();
		// Results follow the id set's iteration order, with one lookup per id.
		for (int propertyId : propertyIds) {
			props.add(schemaService.properties().getById(propertyId));
		}
		return props;
	}

	/**
	 * Replaces the property IDs, tracking which were added and removed.
	 *
	 * @param propIds property IDs
	 * @return this
	 */
	@Override
	public InnoRelation setPropertyIds(Collection<Integer> propIds) {
		// For example, current ids {1,2,3} and argument {2,4} leave {2,4}: 4 is recorded as added,
		// and 1 and 3 as removed. Ids present in both are left unrecorded.
		HashSet<Integer> propIdsToRemove = new HashSet<Integer>(this.propertyIds);
		for (Integer propId : propIds) {
			if (this.propertyIds.contains(propId)) {
				propIdsToRemove.remove(propId);
			} else {
				this.propertyIds.add(propId);
				this.propertyIdsAdded.add(propId);
			}
		}
		for (Integer propId : propIdsToRemove) {
			this.propertyIds.remove(propId);
			this.propertyIdsRemoved.add(propId);
		}
		return this;
	}

	public InnoRelation setInitialPropertyIds(Set<Integer> propIds) {
		// Keeps the caller's set by reference, so later edits here also change that set.
		this.propertyIds = propIds;
		this.propertyIdsAdded = new HashSet<Integer>();
		this.propertyIdsRemoved = new HashSet<Integer>();
		return this;
	}

	@Override
	public Set<Integer> getPropertyIds() {
		return this.propertyIds;
	}

	@Override
	public InnoProperty getPropertyByName(String name) {
		// A null or empty name returns null without any lookups. Otherwise the first property
		// whose name matches exactly wins, and properties with null names are skipped.
		if (name == null || name.isEmpty())
			return null;
		for (InnoProperty property : getProperties()) {
			if (property.getName() == null) {
				continue;
			}
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}

	@Override
	public int getInverseId() {
		return this.inverseId;
	}

	@Override
	public InnoRelation setInverseId(int inverseId) {
		this.inverseId = inverseId;
		return this;
	}

	/**
	 * Both getters return the live change sets, not copies.
	 */
	public Set<Integer> getPropertyIdsAdded() {
		return this.propertyIdsAdded;

	}

	public Set<Integer> getPropertyIdsRemoved() {
		return this.propertyIdsRemoved;

	}

}
