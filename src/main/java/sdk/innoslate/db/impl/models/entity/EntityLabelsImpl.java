/*
 * Gives access to an EntityImpl's set of label ids and changes that set directly. Adding or
 * removing by label object or by name comes down to the id-based methods. all resolves each stored
 * id through the entity's schema service, and ids returns the live set.
 */
package sdk.innoslate.db.impl.models.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoLabel;

public class EntityLabelsImpl implements InnoEntity.EntityLabels {

	private final EntityImpl entity;

	public EntityLabelsImpl(EntityImpl entity) {
		this.entity = entity;
	}

	@Override
	public Collection<InnoLabel> all() {
		final DatabaseService.SchemaService schema = this.entity.getSchemaService();
		// Builds a new set on every call with one schema lookup per id. Labels that compare equal
		// end up as a single element.
		final HashSet<InnoLabel> labels = new HashSet<>();
		for (final int labelId : this.entity.labelIds) {
			labels.add(schema.labels().getById(labelId));
		}
		return labels;
	}

	@Override
	public InnoEntity add(InnoLabel l) {
		addById(l.getId());
		return this.entity;
	}

	// Iterates over a copy so labels can be removed while looping
	@Override
	public InnoEntity clear() {
		final ArrayList<Integer> labelIdsCopy = new ArrayList<>(this.entity.labelIds);
		for (final int labelId : labelIdsCopy) {
			removeById(labelId);
		}
		return this.entity;
	}

	@Override
	public boolean contains(InnoLabel l) {
		return containsById(l.getId());
	}

	@Override
	public boolean containsByName(String name) {
		// A name with no matching label gives false without checking the ids.
		final InnoLabel label = this.entity.getSchemaService().labels().getByName(name);
		if (label == null) {
			return false;
		}
		return contains(label);
	}

	@Override
	public boolean containsById(int id) {
		return this.entity.labelIds.contains(id);
	}

	@Override
	public InnoEntity remove(InnoLabel l) {
		return removeById(l.getId());
	}

	@Override
	public InnoEntity removeById(int labelId) {
		// The int is boxed, so the removal is by value. Removing an absent id does nothing.
		if (this.entity.labelIds.contains(labelId)) {
			this.entity.labelIds.remove(labelId);
		}
		return this.entity;
	}

	@Override
	public InnoEntity addById(int labelId) {
		// Adding an id that is already present changes nothing.
		if (!this.entity.labelIds.contains(labelId)) {
			this.entity.labelIds.add(labelId);
		}
		return this.entity;
	}

	@Override
	public Set<Integer> ids() {
		// Returns the live set, so caller edits change the entity's labels.
		return this.entity.labelIds;
	}

}
