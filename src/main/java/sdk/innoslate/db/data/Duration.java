/*
 * Pairs an untyped amount with one of seven time units from the nested DurationUnits enum, as a
 * serializable value marked @Expose for Gson. equals and hashCode use both fields, and toString
 * renders the amount followed by the lower-cased unit.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Objects;

public class Duration implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public enum DurationUnits{
		SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS
	}
	
	@Expose
	private DurationUnits units;
	
	/**
	 * Any type is accepted, and equals relies on the value's own equals, so an Integer 3 and a
	 * Double 3.0 do not match.
	 */
	@Expose
	private Object value;
	
	public Duration() {}
	
	public Duration(Object value, DurationUnits units){
		this.value = value;
		this.units = units;
	}
	
	public DurationUnits getUnits(){
		return this.units;
	}
	public Duration setUnits(DurationUnits units){
		this.units = units;
		return this;
	}
	
	public Object getValue(){
		return this.value;
	}
	public Duration setValue(Object value){
		this.value = value;
		return this;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if(o instanceof Duration) {
			Duration other = (Duration)o;
			if (!Objects.equals(units, other.units)) return false;
			if (!Objects.equals(value, other.value)) return false;
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		int PRIME = 31;
		result = result * PRIME + Objects.hashCode(units);
		result = result * PRIME + Objects.hashCode(value);
		return result;
	}
	
	@Override
	public String toString(){
		String durationString = null;
		// A null value yields null even when units are set; value 3 with DAYS gives "3 days", and
		// with null units just "3".
		if(value != null){
			durationString = value.toString();
			if(units != null)
				durationString += " " + units.toString().toLowerCase();
		}
		return durationString;
	}
}
