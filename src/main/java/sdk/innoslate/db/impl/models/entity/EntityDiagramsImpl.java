/*
 * Gives access by diagram type to an EntityImpl's diagram map, reading and writing the entity's
 * own map. Each type holds at most one diagram: put replaces any diagram already stored for that
 * type, and removing an absent type does nothing.
 */
package sdk.innoslate.db.impl.models.entity;

import java.util.Map;

import sdk.innoslate.db.data.Diagram;
import sdk.innoslate.db.data.DiagramType;
import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.models.InnoEntity;

public class EntityDiagramsImpl implements InnoEntity.EntityDiagrams {

	public EntityDiagramsImpl(EntityImpl entity) {
		this.entity = entity;
	}

	private final EntityImpl entity;

	@Override
	public InnoEntity put(DiagramType type, Diagram diagram) {
		this.entity.diagrams.put(type, diagram);
		return this.entity;
	}

	@Override
	public Map<DiagramType, Diagram> all() {
		return this.entity.diagrams;
	}

	@Override
	public boolean contains(DiagramType type) {
		return this.entity.diagrams.containsKey(type);
	}

	@Override
	public InnoEntity remove(DiagramType type) {
		this.entity.diagrams.remove(type);
		return this.entity;
	}

	@Override
	public Diagram get(DiagramType type) {
		return this.entity.diagrams.get(type);
	}

}
