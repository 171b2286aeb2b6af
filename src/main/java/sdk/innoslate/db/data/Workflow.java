package sdk.innoslate.db.data;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The end goal of a Project is to finish all of its steps in their workflow
 * states.
 */
public class Workflow implements Serializable {
	private static final long serialVersionUID = 1L;
	/*
	 * The different transitions that a project can go through in the workflow
	 */
	@Expose
	private Multimap<Integer, WorkflowTransition> transitions;
	/*
	 * The Ids of the properties to make the updates and transitions of
	 */
	@Expose 
	private HashMap<Integer, Integer> watchedPropertyIds;

	/**
	 * One class ID can hold many transitions, kept in insertion order.
	 */
	public Workflow() {
		this.transitions = ArrayListMultimap.create();
		watchedPropertyIds = new HashMap<>();
	}

	/**
	 * Gets all the transitions for a certain step class ID
	 * 
	 * @param classId The class ID of the Steps that gave the transition
	 * @return Collection of Workflow Transitions
	 */
	public Collection<WorkflowTransition> getTransitions(int classId) {
		// Returns the multimap's live view: empty, not null, for an unknown class, and changes
		// track the workflow.
		return this.transitions.get(classId);
	}

	/**
	 * Set the Watched Property ID for a class of steps
	 * 
	 * @param classId    - Class ID of Steps that will be watched
	 * @param propertyId - Property ID of the Multiline Value that will watch and run
	 *                   its updates
	 * @return Workflow
	 */
	public Workflow setWatchedPropertyId(int classId, int propertyId) {
		this.watchedPropertyIds.put(classId, propertyId);
		return this;
	}

	/**
	 * Gets the Watched Property ID for a class of steps to make the updates and
	 * transitions of
	 * 
	 * @param classId - Class ID of Steps that will be watched
	 * @return Property ID of the Multiline Value that is watched for workflow
	 *         updates
	 */
	public Integer getWatchedPropertyId(int classId) {
		// Returns null when no property has been set for the class.
		return this.watchedPropertyIds.get(classId);
	}

	/**
	 * Gets the workflow transition from one state to another for a class
	 * 
	 * @param classId   - The Class ID for the Steps the Workflow Transitions applies
	 *                  to
	 * @param fromState - The From State name
	 * @return Collection of Transitions for a class at a certain state
	 */
	public List<WorkflowTransition> getTransitions(int classId, String fromState) {
		// Builds a new list, so later changes to the workflow do not affect it. A null fromState
		// matches only transitions whose fromState is null.
		List<WorkflowTransition> result = new ArrayList<>();
		for (WorkflowTransition transition: transitions.get(classId)) {
			if (Objects.equals(transition.fromState, fromState)) {
				result.add(transition);
			}
		}
		return result;
	}
	
	/**
	 * Returns all transitions
	 *
	 * @return all transition
	 */
	public Collection<WorkflowTransition> getAllTransitions() {
		// A live view of the transitions of every class.
		return this.transitions.values();
	}

	/**
	 * Adds a new transition
	 * 
	 * @param classId - The Class ID this transitions applies to
	 * @param name    - Name of the workflow transition
	 * @return WorkflowTransition
	 */
	public WorkflowTransition addTransition(int classId, String name) {
		// The stored transition is the returned instance, so later setter calls on it change the
		// workflow.
		WorkflowTransition transition = new WorkflowTransition().setName(name);
		transitions.put(classId, transition);
		return transition;
	}
	
	/**
	 * Removes a transition where the provided {@code classId}, {@code fromState},
	 * and {@code toState} match the values of the first {@link WorkflowTransition}
	 * in the collection
	 * 
	 * @param classId   The class ID of the steps in this
	 *                  transition
	 * @param fromState The value of {@link WorkflowTransition#getFromState()} to match
	 * @param toState   The value of {@link WorkflowTransition#getToState()} to match
	 * @return {@code true} if this {@link Workflow} contained a
	 *         {@link WorkflowTransition} that matched the given parameters and was
	 *         removed, {@code false} if this {@link Workflow} did not contain a
	 *         {@link WorkflowTransition} matching the given parameters
	 */
	public boolean removeTransition(int classId, String fromState, String toState) {
		// Returns right after the removal, so the live view being iterated is never used after it
		// changes. Only the first match is removed.
		for (WorkflowTransition transition : transitions.get(classId)) {
			if (Objects.equals(transition.fromState, fromState) && Objects.equals(transition.toState, toState)) {
				return this.transitions.remove(classId, transition);
			}
		}
		return false;
	}

	/**
	 * Transition Across the workflow of the project
	 */
	public static class WorkflowTransition implements Serializable {
		private static final long serialVersionUID = 1L;
		/*
		 * Name of the transition
		 */
		@Expose
		private String name;
		/*
		 * The From state the Steps have to be in in the project
		 */
		@Expose
		private String fromState;
		/*
		 * The To State the Steps will transition to
		 */
		@Expose
		private String toState;
		/*
		 * Indicates if the steps should be locked in their state after the transition
		 */
		@Expose
		private boolean lock;
		/*
		 * The teams to notify about the workflow state change
		 */
		@Expose
		private Set<Integer> notifyTeams;
		/*
		 * The users to notify about the workflow state change
		 */
		@Expose
		private Set<String> notifyUsers;
		/*
		 * The teams that can complete the transition
		 */
		@Expose
		private Set<Integer> permittedTeams;
		/*
		 * The users that can complete the transition
		 */
		@Expose
		private Set<String> permittedUsers;

		/**
		 * Gson needs this constructor. The team and user sets stay null until set.
		 */
		public WorkflowTransition() {
			/* Default Constructor to allow json binding (from gson) */
		}

		public String getName() {
			return name;
		}

		public WorkflowTransition setName(String name) {
			this.name = name;
			return this;
		}

		public String getFromState() {
			return fromState;
		}

		public WorkflowTransition setFromState(String fromState) {
			this.fromState = fromState;
			return this;
		}

		public String getToState() {
			return toState;
		}

		public WorkflowTransition setToState(String toState) {
			this.toState = toState;
			return this;
		}

		public boolean isLock() {
			return lock;
		}

		public WorkflowTransition setLock(boolean lock) {
			this.lock = lock;
			return this;
		}

		public Set<Integer> getNotifyTeams() {
			return notifyTeams;
		}

		public WorkflowTransition setNotifyTeams(Set<Integer> notifyTeams) {
			this.notifyTeams = notifyTeams;
			return this;
		}

		public Set<String> getNotifyUsers() {
			return notifyUsers;
		}

		public WorkflowTransition setNotifyUsers(Set<String> notifyUsers) {
			this.notifyUsers = notifyUsers;
			return this;
		}

		public Set<Integer> getPermittedTeams() {
			return permittedTeams;
		}

		public WorkflowTransition setPermittedTeams(Set<Integer> permittedTeams) {
			this.permittedTeams = permittedTeams;
			return this;
		}

		public Set<String> getPermittedUsers() {
			return permittedUsers;
		}

		public WorkflowTransition setPermittedUsers(Set<String> permittedUsers) {
			this.permittedUsers = permittedUsers;
			return this;
		}

	}
}
