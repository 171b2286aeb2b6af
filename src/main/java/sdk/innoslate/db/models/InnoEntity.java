package sdk.innoslate.db.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdk.innoslate.db.data.ControlBranch;
import sdk.innoslate.db.data.ControlStep;
import sdk.innoslate.db.data.ControlStepType;
import sdk.innoslate.db.data.Diagram;
import sdk.innoslate.db.data.DiagramType;

public interface InnoEntity extends InnoObject<InnoEntity> {

    String getGlobalId();

    Set<String> getFollowers();

    String getSafeName();

    InnoClass getInnoClass();

    InnoEntity setInnoClass(String className);
    InnoEntity setInnoClassByClass(InnoClass clazz);
    InnoEntity setInnoClassByName(String className);
    InnoEntity setInnoClassById(int id);

    int getInnoClassId();
    InnoEntity setId(int id);

    /**
     * Integer, so null stands for an entity with no linked label.
     */
    Integer getLinkedLabelId();
    InnoEntity setLinkedLabelId(Integer labelId);


    /**
     * Each of these five accessors returns a view scoped to this entity, not a copy of its data.
     */
    EntityAttributes attributes();
    EntityLabels labels();
    EntityRelationships relationships();
    EntityDiagrams diagrams();
    EntitySimulation simulation();

    InnoEntity setNumber(String number);
    String getNumber();

    boolean isLocked();
    InnoEntity setLocked(boolean locked);

    boolean instanceOf(String className);
    boolean instanceOfById(int id);
    boolean instanceOfByName(String className);
    boolean instanceOfByClass(InnoClass clazz);

    /**
     * Both are Integer, so callers must handle null before unboxing.
     */
    Integer getCreatedIn();
    Integer getModifiedIn();

    InnoEntity setMetadata(HashMap<String, Object> map);
    HashMap<String, Object> getMetadata();

    int getProjectId();
    InnoEntity setProjectId(int projectId);

    /**
     * Returns the entity, so a call can sit inside a builder chain. An unchecked
     * IllegalArgumentException signals invalid state.
     */
    InnoEntity validate() throws IllegalArgumentException;

    String getSortNumber();

    String getImageId();
    InnoEntity setImageId(String id);

    InnoEntity setGlobalId(String globalId);


    /**
     * all() is keyed by Integer, which suggests property ids. Values can be looked up or set by
     * name, id, key or InnoProperty. Values are typed Object, so callers must cast them to the
     * property's type.
     */
    interface EntityAttributes {

        Map<Integer, Object> all();

        InnoEntity set(String name, Object value);
        InnoEntity setByName(String name, Object value);
        InnoEntity setById(int id, Object value);
        InnoEntity setByKey(String key, Object value);
        Object get(String name);
        Object getByName(String name);
        Object getById(int id);
        InnoEntity setByProperty(InnoProperty property, Object value);

        double getQualityScore();
        Object getByProperty(InnoProperty property);
    }

    /**
     * Labels can be handled as InnoLabel objects or as int ids, and containsByName checks by name.
     * ids() returns a Set, so a label appears once.
     */
    interface EntityLabels {
        InnoEntity addById(int id);

        Collection<InnoLabel> all();

        InnoEntity add(InnoLabel label);

        InnoEntity clear();

        boolean contains(InnoLabel label);

        InnoEntity remove(InnoLabel goal);


        InnoEntity removeById(int id);

        Set<Integer> ids();

        boolean containsById(int id);

        boolean containsByName(String labelName);
    }

    interface EntityRelationships {

        /**
         * Returns the created EntityRelationship, not the entity, so relationship attributes can
         * be set on the result.
         */
        EntityRelationship add(String relationString, InnoEntity target);
        EntityRelationship addByName(String name, InnoEntity target);
        EntityRelationship addById(int id, InnoEntity target);
        EntityRelationship addByRelation(InnoRelation relation, InnoEntity target);
        Set<EntityRelationship> all();
        /**
         * Each lookup has a Lazy variant with the same return type. Pick one to match the
         * retrieval cost you need.
         */
        Set<EntityRelationship> allLazy();
        boolean contains(EntityRelationship relationship);
        boolean containsByName(String name, InnoEntity target);
        boolean containsById(int id, InnoEntity target);
        boolean containsAny(String name);
        boolean containsAnyByName(String name);
        boolean containsAnyById(int id);

        /**
         * Matching uses a relation name, a relation id or, in the plain form, a string. Every
         * match for that relation comes back as a Set.
         */
        Set<EntityRelationship> any(String name);
        Set<EntityRelationship> anyByName(String name);
        Set<EntityRelationship> anyById(int id);
        Set<EntityRelationship> anyLazy(String name);
        Set<EntityRelationship> anyByIdLazy(int id);
        Set<EntityRelationship> anyByNameLazy(String name);
        EntityRelationship get(String name, InnoEntity target);
        EntityRelationship getByName(String name, InnoEntity target);
        EntityRelationship getById(int id, InnoEntity target);
        /**
         * Returns a boolean reporting the outcome, not the entity, so a removal cannot be chained.
         */
        boolean remove(EntityRelationship rel);

        boolean removeByName(String relName, InnoEntity target);
        boolean remove(String relName, InnoEntity target);
        boolean removeById(int id, InnoEntity target);
        /**
         * Targets come either as entity objects or as int ids. anyTargets narrows to one relation,
         * given by name or id.
         */
        List<? extends InnoEntity> allTargets();
        List<Integer> allTargetIds();
        List<? extends InnoEntity> anyTargets(String relName);
        List<? extends InnoEntity> anyTargetsByName(String relName);
        List<? extends InnoEntity> anyTargetsById(int id);
    }

    /**
     * Keyed by DiagramType, so all() maps each type to at most one Diagram.
     */
    interface EntityDiagrams {

        InnoEntity put(DiagramType key, Diagram value);

        Map<DiagramType, Diagram> all();

        boolean contains(DiagramType key);

        InnoEntity remove(DiagramType key);

        Diagram get(DiagramType key);


    }

    /**
     * Holds the entity's simulation settings: a control step type, a control step, a script string
     * and an ordered ArrayList of ControlBranch entries.
     */
    interface EntitySimulation {

        ControlStepType getControlType();
        InnoEntity setControlType(ControlStepType controlType);

        ControlStep getControlStep();
        InnoEntity setControlStep(ControlStep controlStep);

        String getScript();
        InnoEntity setScript(String script);

        ArrayList<ControlBranch> getBranches();
        InnoEntity setBranches(ArrayList<ControlBranch> branches);

        InnoEntity addBranch(ControlBranch branch);

        InnoEntity removeBranch(ControlBranch branch);


        InnoEntity clearBranches();

    }

    /**
     * One directed link: a source entity, an InnoRelation and a target entity. The target and
     * relation are also exposed as plain int ids.
     */
    interface EntityRelationship {

        InnoRelation getRelation();

        InnoEntity getTarget();

        int getTargetId();

        InnoEntity getSource();

        RelationshipAttributes attributes();

        int getRelationId();

        /**
         * Mirrors EntityAttributes for the link itself, but setters return the EntityRelationship
         * so calls chain on the relationship.
         */
        interface RelationshipAttributes {

            Map<Integer, Object> all();

            EntityRelationship set(String name, Object value);
            EntityRelationship setByName(String name, Object value);

            EntityRelationship setByProperty(InnoProperty property, Object value);
            EntityRelationship setById(int id, Object value);

            Object get(String name);
            Object getByName(String name);
            Object getById(int id);

        }


    }
}
