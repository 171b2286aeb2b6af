package sdk.innoslate.db.impl.models.entity;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import sdk.innoslate.db.data.ControlBranch;
import sdk.innoslate.db.data.ControlStep;
import sdk.innoslate.db.data.ControlStepType;
import sdk.innoslate.db.impl.models.EntityImpl;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoEntity.EntitySimulation;

/**
 * Simulation view over an entity. It reads and writes the entity's control type, control step
 * tree, script and branches directly.
 */
public class EntitySimulationImpl implements EntitySimulation {
    private final EntityImpl baseEntity;

    public EntitySimulationImpl(EntityImpl entity) {
        this.baseEntity = entity;
    }

    public static ControlStep entityToControlStep(EntityImpl entity) {
        return entityToControlStep(entity.getGlobalId(), entity.simulation().getControlType());
    }

    public static ControlStep entityToControlStep(String entityGlobalId, ControlStepType type) {
        // Every call creates a new random id, so two steps made for the same entity are never
        // equal by id.
        return new ControlStep(UUID.randomUUID().toString(), type, entityGlobalId);
    }

    /**
     * Insert a step before that spot where there is an End node.
     *
     * @param toModify    A control step to modify.
     * @param entityToAdd An entity whose control step will be inserted
     */
    public static void insertBeforeControlStepEnd(ControlStep toModify, EntityImpl entityToAdd) {
        insertBeforeControlStepEnd(toModify, entityToControlStep(entityToAdd));
    }

    /**
     * Insert a step before that spot where there is an End node.
     *
     * @param toModify A control step to modify.
     */
    public static void insertBeforeControlStepEnd(ControlStep toModify, ControlStep stepToInsert) {
        // Precondition: following successors from toModify must reach an END step. For example,
        // A→B→END becomes A→B→X→END, with X placed before the first END found after toModify.
        ControlStep walker = toModify;
        while (!walker.getSuccessor().getType().equals(ControlStepType.END)) {
            walker = walker.getSuccessor();
        }
        ControlStep endStep = walker.getSuccessor();
        walker.setSuccessor(stepToInsert);
        stepToInsert.setSuccessor(endStep);
    }

    /**
     * Remove any reference to an entity from a control step tree.
     *
     * @param step           Control step (can be a group)
     * @param entityToRemove Entity to remove from the step
     * @return Updated step
     */
    public static ControlStep removeFromControlStep(ControlStep step, EntityImpl entityToRemove) {
        // Recursion runs over both successors and branches, so depth grows with the length of the
        // chain.
        if (step == null) {
            return null;
        }
        // Steps with a null entity global id never match here.
        if (entityToRemove.getGlobalId().equals(step.getEntityGlobalId())) {
            if (step.isGroup()) {
                // The group node itself is being removed: its branches are chained one after another in its place.
                final Map<String, ControlStep> branches = step.getBranches();
                // Collect each branch array as a ControlStep with successors.
                int i = 0;
                ControlStep firstControlStep = null;
                ControlStep endLastBranchControlStep = null;
                // Branches are chained in the map's key iteration order.
                for (String branchId : branches.keySet()) {
                    ControlStep branchStep = removeFromControlStep(branches.get(branchId), entityToRemove);
                    // branchStep will be left with no node at all if the target was the only node in a branch. This is OK.
                    if (branchStep != null) {
                        // i counts only branches left non-empty. For example, with branches [X]
                        // and [A→B] and X removed, A becomes the head.
                        if (i == 0) {
                            firstControlStep = branchStep;
                        } else {
                            // Connect the last node of one branch to the first node of the next branch.
                            endLastBranchControlStep.setSuccessor(branchStep);
                        }

                        // Walk down the branch until you can't walk any further to get the end node.
                        endLastBranchControlStep = branchStep;
                        while (endLastBranchControlStep.getSuccessor() != null) {
                            endLastBranchControlStep = endLastBranchControlStep.getSuccessor();
                        }
                        i++;
                    }
                }
                // endLastBranchControlStep is only non-null if at least one branch was left non-empty.
                if (endLastBranchControlStep != null) {
                    // Chain on the group node's successors to the last branch of the group.
                    endLastBranchControlStep.setSuccessor(removeFromControlStep(step.getSuccessor(), entityToRemove));
                    return firstControlStep;
                } else {
                    // Return the group's successors because the group was empty.
                    return removeFromControlStep(step.getSuccessor(), entityToRemove);
                }
            } else {
                return removeFromControlStep(step.getSuccessor(), entityToRemove);
            }
        } else {
            if (step.isGroup()) {
                Map<String, ControlStep> branches = step.getBranches();
                for (String branchId : branches.keySet()) {
                    // Only values for keys already present are replaced. A branch becomes null
                    // when all of its steps were removed.
                    branches.put(branchId, removeFromControlStep(branches.get(branchId), entityToRemove));
                }
            }
            // The step itself is kept and returned, so the caller's link to it stays valid.
            step.setSuccessor(removeFromControlStep(step.getSuccessor(), entityToRemove));
            return step;
        }
    }

    public static HashSet<String> getControlStepGlobalIds(InnoEntity entity) {
        HashSet<String> controlStepGlobalIds = new HashSet<>();
        // Gathers every non-null entity global id reachable through branches and successors.
        // Duplicates collapse in the set.
        resetControlStepGlobalIds(entity.simulation().getControlStep(), controlStepGlobalIds);
        return controlStepGlobalIds;
    }

    public static void resetControlStepGlobalIds(ControlStep step, HashSet<String> controlStepGlobalIds) {
        if (step == null) {
            return;
        }
        if (step.getEntityGlobalId() != null) {
            controlStepGlobalIds.add(step.getEntityGlobalId());
        }
        if (step.isGroup()) {
            Map<String, ControlStep> branches = step.getBranches();
            for (String branchId : branches.keySet()) {
                resetControlStepGlobalIds(branches.get(branchId), controlStepGlobalIds);
            }
        }
        resetControlStepGlobalIds(step.getSuccessor(), controlStepGlobalIds);
    }

    @Override
    public ControlStepType getControlType() {
        return baseEntity.controlType;
    }

    @Override
    public InnoEntity setControlType(ControlStepType type) {
        baseEntity.controlType = type;
        return baseEntity;
    }

    @Override
    public ControlStep getControlStep() {
        return baseEntity.controlStep;
    }

    @Override
    public InnoEntity setControlStep(ControlStep step) {
        // An equal but distinct instance is not stored, so the entity keeps its current object.
        if (!Objects.equal(baseEntity.controlStep, step)) {
            baseEntity.controlStep = step;
        }
        return baseEntity;
    }

    @Override
    public String getScript() {
        return baseEntity.script;
    }

    @Override
    public InnoEntity setScript(String script) {
        if (!Objects.equal(baseEntity.script, script)) {
            baseEntity.script = script;
        }
        return baseEntity;
    }

    @Override
    public ArrayList<ControlBranch> getBranches() {
        // Returns the stored list itself, so changes made through it affect the entity.
        return baseEntity.branches;
    }

    @Override
    public InnoEntity setBranches(ArrayList<ControlBranch> branches) {
        if (!Objects.equal(baseEntity.branches, branches)) {
            baseEntity.branches = branches;
        }
        return baseEntity;
    }

    @Override
    public InnoEntity addBranch(ControlBranch branch) {
        // Duplicates are allowed. removeBranch drops only the first equal element.
        baseEntity.branches.add(branch);
        return baseEntity;
    }

    @Override
    public InnoEntity removeBranch(ControlBranch branch) {
        baseEntity.branches.remove(branch);
        return baseEntity;
    }

    @Override
    public InnoEntity clearBranches() {
        baseEntity.branches.clear();
        return baseEntity;
    }
}
