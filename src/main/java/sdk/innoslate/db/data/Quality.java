/*
 * Holds a true/false result plus a list of suggestion strings for Gson (only the @Expose fields)
 * and Java serialization, with chaining setters, equality over both fields and a toString that
 * prints only the flag.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The quality of a step object
 */
public class Quality implements Serializable {
	private static final long serialVersionUID = 1L;

	/*
	 * True if the problem is fixed
	 * False if there is still a problem
	 */
	@Expose
	private boolean value;

	/*
	 * The suggestions if there is still a problem
	 */
	@Expose
	private List<String> suggestions;

	/**
	 * Starting with an empty ArrayList means a default instance never returns null from
	 * getSuggestions.
	 */
	public Quality() {
		this.suggestions = new ArrayList<>();
	}

	/**
	 * The list reference is stored as given, so later changes by the caller show through here and
	 * it may be null.
	 */
	public Quality(boolean value, List<String> suggestions) {
		this.value = value;
		this.suggestions = suggestions;
	}

	public boolean isValue() {
		return value;
	}

	public List<String> getSuggestions() {
		return suggestions;
	}

	/**
	 * For an ArrayList argument Java picks this overload over the List one below; both just store
	 * the reference.
	 */
	public Quality setSuggestions(ArrayList<String> suggestions) {
		this.suggestions = suggestions;
		return this;
	}

	public Quality setValue(boolean value) {
		this.value = value;
		return this;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this) return true;
		
		if(o instanceof Quality) {
			Quality other = (Quality) o;
			// Objects.equals lets two null suggestion lists compare equal instead of throwing.
			return Objects.equals(suggestions, other.suggestions) && value == other.value;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = result * PRIME + Boolean.valueOf(value).hashCode();
		// A null list adds nothing, e.g. value true with null suggestions gives 31 * 1 + 1231 =
		// 1262.
		if(suggestions != null) result = result * PRIME + suggestions.hashCode();
		return result;
	}
	
	@Override
	public String toString() {
		// Two instances with different suggestions print the same text.
		return Boolean.toString(value);
	}

	public Quality setSuggestions(List<String> suggestions) {
		this.suggestions = suggestions;
		return this;
	}
}
