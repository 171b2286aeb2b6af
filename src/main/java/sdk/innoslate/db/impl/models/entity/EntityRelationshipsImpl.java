/*
 * Manages one entity's outgoing relationships, each stored as a Relationship record (relation id
 * plus target id) in the entity's rels collection, and keeps the target's inverse links in step.
 * Name-based and shorthand methods resolve the relation through the schema service and fall
 * through to the id-based versions. Eager readers fetch all needed target entities with a single
 * database find and share that id-to-entity map among every wrapper they build, while the lazy
 * readers hand each wrapper an empty map. Adding and removing work on both ends: this entity's
 * record changes first, then the target's inverse record.
 */
package sdk.innoslate.db.impl.models.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.impl.models.EntityImpl.Relationship;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoEntity.EntityRelationship;
import sdk.innoslate.db.models.InnoEntity.EntityRelationships;
import sdk.innoslate.db.models.InnoRelation;
import sdk.innoslate.db.options.EntityFetchOptions;

public class EntityRelationshipsImpl implements EntityRelationships {
    /**
     * The entity whose rels collection every method here reads and changes; all lookups and edits
     * go through it.
     */
    private final EntityImpl entity;

    public EntityRelationshipsImpl(EntityImpl entity) {
        this.entity = entity;
    }

    @Override
    public EntityRelationship add(String relationName, InnoEntity target) {
        return addByName(relationName, target);
    }

    @Override
    public EntityRelationship addByName(String relationName, InnoEntity target) {
        return addByRelation(entity.getSchemaService().relations().getByName(relationName), target);
    }

    @Override
    public EntityRelationship addById(int relationId, InnoEntity target) {
        return addByRelation(entity.getSchemaService().relations().getById(relationId), target);
    }

    @Override
    public EntityRelationship addByRelation(InnoRelation relation, InnoEntity target) {
        // An existing link with the same relation and target is returned as it is, so adding the
        // same link twice creates no second record and does not touch the target.
        EntityRelationshipImpl result = (EntityRelationshipImpl) entity.relationships().getById(relation.getId(), target);
        if (result == null) {
            // This side is recorded before the target is updated, so when the target's own add
            // checks this entity for the reverse link it already finds it, and the two calls do
            // not keep calling each other.
            Relationship r = addOneWayByRelation(relation.getId(), target.getId());
            InnoRelation inverse = relation.getInverse();
            if (!target.relationships().containsById(inverse.getId(), entity)) {
                target.relationships().addByRelation(inverse, entity);
            }
            // The target is already in hand, so it is placed in the wrapper's map instead of being
            // fetched again.
            HashMap<Integer, InnoEntity> prefetchedEntities = new HashMap<>();
            prefetchedEntities.put(target.getId(), target);
            result = new EntityRelationshipImpl(r, entity, prefetchedEntities);
        }
        return result;
    }

    public Relationship addOneWayByRelation(int relationId, Integer targetId) {
        // The two attribute maps start empty, so any data held by an earlier equal record is not
        // kept.
        Relationship r = new Relationship(relationId, targetId, new HashMap<>(0), new HashMap<>(0));
        // Removing any equal entry before adding leaves a single copy, and the stored copy is this
        // new record.
        entity.rels.remove(r);
        entity.rels.add(r);
        return r;
    }

    @Override
    public Set<EntityRelationship> all() {
        // All targets are fetched in one find call before the loop rather than once per
        // relationship. The resulting map is shared by every wrapper returned.
        HashSet<EntityRelationship> result = new HashSet<>(entity.rels.size());
        List<? extends InnoEntity> targets = allTargets();
        Map<Integer, InnoEntity> targetsMap = new HashMap<>();
        for (InnoEntity target : targets) {
            targetsMap.put(target.getId(), target);
        }
        for (Relationship r : entity.rels) {
            result.add(new EntityRelationshipImpl(r, entity, targetsMap));
        }
        return result;
    }

    @Override
    public Set<EntityRelationship> allLazy() {
        HashSet<EntityRelationship> result = new HashSet<>(entity.rels.size());
        for (Relationship r : entity.rels) {
            // Each wrapper gets its own empty map, so no targets are fetched here.
            result.add(new EntityRelationshipImpl(r, entity, new HashMap<>(0)));
        }
        return result;
    }

    @Override
    public boolean contains(EntityRelationship relationship) {
        // Only EntityRelationshipImpl instances are accepted. Any other implementation fails the
        // cast with a ClassCastException.
        return entity.rels.contains(((EntityRelationshipImpl) relationship).relationship);
    }

    @Override
    public boolean containsByName(String relationName, InnoEntity target) {
        return containsById(entity.getSchemaService().relations().getByName(relationName).getId(), target);
    }

    @Override
    public boolean containsById(int relationId, InnoEntity target) {
        // Builds a probe record with this relation id and target id and asks rels whether it holds
        // an equal one.
        return entity.rels.contains(new Relationship(relationId, target.getId(), new HashMap<>(0), new HashMap<>(0)));
    }

    @Override
    public boolean containsAny(String relationName) {
        return containsAnyByName(relationName);
    }

    @Override
    public boolean containsAnyByName(String relationName) {
        return containsAnyById(entity.getSchemaService().relations().getByName(relationName).getId());
    }

    @Override
    public boolean containsAnyById(int id) {
        // Linear scan that stops at the first record with this relation id, whatever its target.
        // Empty rels gives false.
        for (Relationship r : entity.rels) {
            if (r.relationId == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<EntityRelationship> any(String name) {
        return anyByName(name);
    }

    @Override
    public Set<EntityRelationship> anyByName(String name) {
        return anyById(entity.getSchemaService().relations().getByName(name).getId());
    }

    @Override
    public Set<EntityRelationship> anyById(int id) {
        // Example: with rels holding (5,10), (7,11) and (5,12), id 5 fetches targets 10 and 12 in
        // one call and returns two wrappers that share that map.
        HashSet<EntityRelationship> result = new HashSet<>(entity.rels.size());
        List<? extends InnoEntity> targets = anyTargetsById(id);
        Map<Integer, InnoEntity> targetsMap = new HashMap<>();
        for (InnoEntity target : targets) {
            targetsMap.put(target.getId(), target);
        }
        for (Relationship r : entity.rels) {
            if (r.relationId == id) {
                result.add(new EntityRelationshipImpl(r, entity, targetsMap));
            }
        }
        return result;
    }

    @Override
    public EntityRelationship get(String name, InnoEntity target) {
        return getByName(name, target);
    }

    @Override
    public EntityRelationship getByName(String name, InnoEntity target) {
        return getById(entity.getSchemaService().relations().getByName(name).getId(), target);
    }

    @Override
    public EntityRelationship getById(int id, InnoEntity target) {
        // The caller's target object becomes the only prefetched entity, so the wrapper does not
        // look it up again.
        HashMap<Integer, InnoEntity> prefetchedEntities = new HashMap<>();
        prefetchedEntities.put(target.getId(), target);
        return getByIdForced(id, target.getId(), prefetchedEntities);
    }

    private EntityRelationship getByIdForced(int id, int targetId, HashMap<Integer, InnoEntity> prefetchedEntities) {
        // Returns the first record that matches both the relation id and the target id, or null
        // when none does.
        for (Relationship r : entity.rels) {
            if (r.relationId == id && r.targetId == targetId) {
                return new EntityRelationshipImpl(r, entity, prefetchedEntities);
            }
        }
        return null;
    }

    @Override
    public boolean remove(EntityRelationship relationship) {
        if (relationship == null) {
            // A null relationship is rejected with an IllegalStateException rather than reported
            // as false.
            throw new IllegalStateException("A v1 way relationship exists to " + entity.getSafeName() + " the database is in an invalid state");
        }
        // This side is removed first, so when the target's remove goes back to this entity for the
        // reverse link it finds nothing and stops.
        boolean success = forceRemove(relationship.getRelationId(), relationship.getTargetId());
        if (success) {
            int inverseId = relationship.getRelation().getInverseId();
            InnoEntity target = relationship.getTarget();
            // The inverse is removed only if the target still holds it. A target that has no
            // reverse link is left as it is.
            if (target.relationships().containsById(inverseId, entity)) {
                EntityRelationship inverseRel = target.relationships().getById(inverseId, entity);
                target.relationships().remove(inverseRel);
            }
        }
        return success;
    }

    /**
     * Forcibly remove a relationship without regard for its existence.
     *
     * @param relationId Relationship id
     * @param targetId   Target ID
     * @return Whether we deleted something.
     */
    public boolean forceRemove(int relationId, int targetId) {
        // Removal matches on a probe record built from the two ids, in the same way as
        // containsById.
        Relationship r = new Relationship(relationId, targetId, new HashMap<>(0), new HashMap<>(0));
        return entity.rels.remove(r);
    }

    @Override
    public List<? extends InnoEntity> allTargets() {
        // Fetches every target with default fetch options in a single find call.
        return entity.getDatabase().entities().find(allTargetIds(), EntityFetchOptions.withDefaults());
    }

    @Override
    public List<Integer> allTargetIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // A target linked through more than one relation appears once for each link, so the list
        // can hold repeated ids. Empty rels gives an empty list.
        for (Relationship r : entity.rels) {
            ids.add(r.targetId);
        }
        return ids;
    }

    @Override
    public List<? extends InnoEntity> anyTargets(String name) {
        return anyTargetsByName(name);
    }

    @Override
    public List<? extends InnoEntity> anyTargetsByName(String name) {
        return anyTargetsById(entity.getSchemaService().relations().getByName(name).getId());
    }

    @Override
    public List<? extends InnoEntity> anyTargetsById(int relationId) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Relationship r : entity.rels) {
            if (r.relationId == relationId) {
                ids.add(r.targetId);
            }
        }
        // Only targets of this relation are fetched, in one call. When no record matches, find
        // gets an empty id list.
        return entity.getDatabase().entities().find(ids, EntityFetchOptions.withDefaults());
    }

    @Override
    public Set<EntityRelationship> anyLazy(String name) {
        return anyByNameLazy(name);
    }

    @Override
    public Set<EntityRelationship> anyByNameLazy(String name) {
        return anyByIdLazy(entity.getSchemaService().relations().getByName(name).getId());
    }

    @Override
    public Set<EntityRelationship> anyByIdLazy(int id) {
        // Lazy counterpart of anyById: it keeps the same filter by relation id but fetches no
        // targets.
        HashSet<EntityRelationship> result = new HashSet<>(entity.rels.size());
        for (Relationship r : entity.rels) {
            if (r.relationId == id) {
                result.add(new EntityRelationshipImpl(r, entity, new HashMap<>(0)));
            }
        }
        return result;
    }

    @Override
    public boolean remove(String relationName, InnoEntity target) {
        return removeByName(relationName, target);
    }

    @Override
    public boolean removeByName(String relationName, InnoEntity target) {
        InnoRelation relation = entity.getSchemaService().relations().getByName(relationName);
        // An unknown relation name is reported as an IllegalArgumentException instead of a false
        // result.
        if (relation == null) {
            throw new IllegalArgumentException("No relation with name " + relationName + " found");
        }
        return removeById(relation.getId(), target);
    }

    @Override
    public boolean removeById(int id, InnoEntity target) {
        // A missing link gives false here. Only an existing link reaches
        // remove(EntityRelationship), which also drops the inverse on the target.
        EntityRelationship rel = getById(id, target);
        if (rel != null) {
            return remove(rel);
        }
        return false;
    }
}
