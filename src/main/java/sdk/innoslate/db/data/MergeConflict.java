/*
 * Records one conflicting key from a save: the original, current and attempted values and who last
 * saved it. MergeConflictException groups the conflicts for one entity with a current version
 * number and formats them into its message, and MultipleMergeConflictException gathers several
 * such exceptions in a list. The conflict fields are package-private, so the nested exception
 * reads them directly.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import sdk.innoslate.db.models.InnoEntity;

public class MergeConflict {
	
	@Expose
	String key;
	@Expose
	Object originalValue;
	@Expose
	Object currentValue;
	@Expose
	Object attemptedValue;
	@Expose
	String lastSavedBy;
	
	public MergeConflict(String key, Object originalValue, Object currentValue, Object attemptedValue, String lastSavedBy) {
		this.key = key;
		this.originalValue = originalValue;
		this.currentValue = currentValue;
		this.attemptedValue = attemptedValue;
		this.lastSavedBy = lastSavedBy;
	}

	/**
	 * Starts with an empty list that entries are added to one at a time, and the getter returns
	 * that same list.
	 */
	public static class MultipleMergeConflictException extends RuntimeException{
		private static final long serialVersionUID = -1333755869217819010L;
		private List<MergeConflictException> mergeConflictExceptions = new ArrayList<>();
		
		public void addMergeConflictException(MergeConflictException e){
			this.mergeConflictExceptions.add(e);
		}
		public List<MergeConflictException> getMergeConflictExceptions(){
			return mergeConflictExceptions;
		}
	}
	
	public static class MergeConflictException extends RuntimeException {
		private static final long serialVersionUID = 2210150344513617596L;
		private int currentVersionNumber;
		private InnoEntity entity;
		private List<MergeConflict> mergeConflicts;
		
		/**
		 * Keeps the given list by reference; getMessage iterates it, so it must be non-null.
		 */
		public MergeConflictException(InnoEntity entity, int currentVersionNumber, List<MergeConflict> mergeConflicts){
			this.entity = entity;
			this.currentVersionNumber = currentVersionNumber;
			this.mergeConflicts = mergeConflicts;
		}
		
		@Override
		public String getMessage() {
			// An empty conflict list gives an empty message; each conflict adds an eight-line
			// block that repeats the entity name, so entity must be non-null whenever any conflict
			// is present.
			StringBuilder sb = new StringBuilder();
			for(MergeConflict mergeConflict: this.mergeConflicts) {
				sb.append("CONFLICT ON: "+mergeConflict.key+"\n");
				sb.append("====================================\n");
				sb.append("Original: "+mergeConflict.originalValue+"\n");
				sb.append("Current: "+mergeConflict.currentValue+"\n");
				sb.append("Attempted: "+mergeConflict.attemptedValue+"\n");
				sb.append("Last Saved By: "+mergeConflict.lastSavedBy+"\n");
				sb.append("Entity: "+this.entity.getName()+"\n");
				sb.append("====================================\n");
			}
			return sb.toString();
		}
		
		public InnoEntity getEntity() {
			return entity;
		}

		public int getCurrentVersionNumber() {
			return currentVersionNumber;
		}

		public List<MergeConflict> getMergeConflicts() {
			return mergeConflicts;
		}
	}
}
