/*
 * Describes a probability distribution as a type from the nested DistributionType enum plus a
 * free-form map of named parameters, both public fields marked @Expose for Gson. equals and
 * hashCode use both fields, and toString renders a one-line summary.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Distribution implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public enum DistributionType {BETA, BINOMIAL, EXPONENTIAL, GAMMA, LOG_NORMAL, NORMAL, POISSON, TRIANGULAR, UNIFORM, WEIBULL}
	
	@Expose
	public DistributionType type;
	@Expose
	public Map<String, Object> parameters;
	
	public Distribution() { }
	
	public Distribution(DistributionType type, Map<String, Object> parameters){
		this.type = type;
		this.parameters = parameters;
	}
	
	public DistributionType getType() {
		return type;
	}
	public Distribution setType(DistributionType type) {
		this.type = type;
		return this;
	}
	public Map<String, Object> getParameters(){
		return this.parameters;
	}
	/**
	 * Takes only a HashMap, although the field and the constructor accept any Map.
	 */
	public Distribution setParameters(HashMap<String, Object> map){
		this.parameters = map;
		return this;
	}
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if(o instanceof Distribution) {
			Distribution other = (Distribution)o;
			if (!Objects.equals(type, other.type)) return false;
			if (!Objects.equals(parameters, other.parameters)) return false;
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		int PRIME = 31;
		result = result * PRIME + Objects.hashCode(type);
		result = result * PRIME + Objects.hashCode(parameters);
		return result;
	}
	
	@Override
	public String toString(){
		String distibutionString = null;
		
		// A null type makes toString return null, not an empty string.
		if(type != null){
			distibutionString = type + " Distribution";
			StringBuilder parameterString = new StringBuilder();
			boolean validParameter = false;
			if(parameters != null && !parameters.isEmpty()){
				parameterString.append(" -");
				for(String s : parameters.keySet()){
					// A parameter counts as valid when its value is non-null and not the empty
					// string, and once any parameter is valid the flag stays true.
					validParameter = ((parameters.get(s) != null && !parameters.get(s).equals("")) ? true : false) || validParameter;
					parameterString.append(" " + s + ":" + parameters.get(s));
				}
			}
			// Example: NORMAL with {mean=5, sd=null} gives "NORMAL Distribution - mean:5 sd:null",
			// printing every entry once any one is valid; with only null or "" values it gives
			// "NORMAL Distribution". Entry order follows the map's iteration order.
			distibutionString = (validParameter ? distibutionString + parameterString : distibutionString);
		}
		return distibutionString;
	}
}
