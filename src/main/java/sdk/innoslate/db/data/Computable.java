/*
 * Holds an equation together with its evaluated result, result units, decimal-place count,
 * duration units and variable list, as a serializable value whose fields carry @Expose for Gson.
 * equals compares all six fields, while hashCode mixes five of them and leaves variables out,
 * which still keeps equal objects on equal hashes. toString formats the result for display, and
 * getResultUnitsAsDurationUnits maps the free-text result units onto Duration.DurationUnits.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Computable implements Serializable{

	private static final long serialVersionUID = 1L;
	
	@Expose
	private String equation;
	
	/**
	 * Evaluated value of an equation.
	 */
	@Expose
	private Double result;

	@Expose
	private String resultUnits;

	@Expose
	private Double decimalPlaces;

	@Expose
	private String durationUnits;
	
	@Expose
	private List<?> variables;
	
	public Computable() {}
	
	public Computable(String equation, Double result, String resultUnits, Double decimalPlaces, String durationUnits, List<?> variables) {
		this.equation = equation;
		this.result = result;
		this.resultUnits = resultUnits;
		this.decimalPlaces = decimalPlaces;
		this.durationUnits = durationUnits;
		this.variables = variables;
	}

	public String getEquation() {
		return equation;
	}

	public void setEquation(String equation) {
		this.equation = equation;
	}

	public Double getResult() {
		return result;
	}

	public void setResult(Double result) {
		this.result = result;
	}

	public String getResultUnits() {
		return resultUnits;
	}

	public void setResultUnits(String resultUnits) {
		this.resultUnits = resultUnits;
	}

	public Double getDecimalPlaces() {
		return decimalPlaces;
	}

	public void setDecimalPlaces(Double decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	public String getDurationUnits() {
		return durationUnits;
	}

	public void setDurationUnits(String durationUnits) {
		this.durationUnits = durationUnits;
	}
	
	public List<?> getVariables() {
		return variables;
	}

	public void setVariables(List<?> variables) {
		this.variables = variables;
	}
	
	/**
	 * Converts result units to {@link Duration.DurationUnits}.
	 * @return {@link Duration.DurationUnits} representing the result units, or <code>null</code> if there is no conversion. 
	 */
	public Duration.DurationUnits getResultUnitsAsDurationUnits() {
		// Null units return null here instead of reaching toUpperCase.
		if (getResultUnits() == null) return null;
		// Matching ignores case: "days" and "Days" both become "DAYS" and return DAYS, while any
		// other text, such as "m", falls through to the final null.
		switch (getResultUnits().toUpperCase()) {
		case "SECONDS":
			return Duration.DurationUnits.SECONDS;
		case "MINUTES":
			return Duration.DurationUnits.MINUTES;
		case "HOURS":
			return Duration.DurationUnits.HOURS;
		case "DAYS":
			return Duration.DurationUnits.DAYS;
		case "WEEKS":
			return Duration.DurationUnits.WEEKS;
		case "MONTHS":
			return Duration.DurationUnits.MONTHS;
		case "YEARS":
			return Duration.DurationUnits.YEARS;
		}
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if(o instanceof Computable) {
			Computable other = (Computable)o;
			if (!Objects.equals(equation, other.equation)) return false;
			if (!Objects.equals(result, other.result)) return false;
			if (!Objects.equals(resultUnits, other.resultUnits)) return false;
			if (!Objects.equals(decimalPlaces, other.decimalPlaces)) return false;
			if (!Objects.equals(durationUnits, other.durationUnits)) return false;
			if (!Objects.equals(variables, other.variables)) return false;
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		int PRIME = 31;
		result = result * PRIME + Objects.hashCode(equation);
		result = result * PRIME + Objects.hashCode(this.result);
		result = result * PRIME + Objects.hashCode(resultUnits);
		result = result * PRIME + Objects.hashCode(decimalPlaces);
		result = result * PRIME + Objects.hashCode(durationUnits);
		return result;
	}
	
	@Override
	public String toString(){
		// A missing result prints as "N/A" whatever the units are.
		if(result == null) return "N/A";
		// intValue truncates decimalPlaces, so both 2.0 and 2.7 build "%.2f"; with no
		// decimalPlaces, "%s" prints the Double with its default formatting.
		String formatString = decimalPlaces == null ? "%s" : "%." + decimalPlaces.intValue() + "f";
		// Example: result 3.14159, decimalPlaces 2.0 and resultUnits "m" give "3.14 m"; a null
		// resultUnits is appended as the text "null".
		return String.format(formatString, result) + " " + resultUnits;
	}
}
