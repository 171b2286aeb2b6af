/*
 * Holds a latitude and longitude as strings, with no parsing or range check, and fluent setters
 * that return this. equals and hashCode compare both strings and treat null as a value of its own,
 * and toString joins them for display.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GeoPoint implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Expose
	private String latitude;
	@Expose
	private String longitude;
	
	public GeoPoint() {}
	
	public GeoPoint(String latitude, String longitude){
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public String getLongitude(){
		return this.longitude;
	}
	public GeoPoint setLongitude(String longitude){
		this.longitude = longitude;
		return this;
	}
	
	public String getLatitude(){
		return this.latitude;
	}
	public GeoPoint setLatitude(String latitude){
		this.latitude = latitude;
		return this;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		
		if(!(o instanceof GeoPoint))
			return false;
		
		GeoPoint other = (GeoPoint)o;
		
		// Two null latitudes match, while null against non-null does not.
		if(this.latitude == null ? other.latitude != null : !this.latitude.equals(other.latitude))
			return false;
		
		if(this.longitude == null ? other.longitude != null : !this.longitude.equals(other.longitude))
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		int PRIME = 31;
		// Null fields hash as 0, in line with equals treating two nulls as equal.
		result = result * PRIME + (latitude == null ? 0 : latitude.hashCode());
		result = result * PRIME + (longitude == null ? 0 : longitude.hashCode());
		return result;
	}
	
	@Override
	public String toString(){
		String geoPointString = "";
		// Both coordinates are required: "38.9" and "-77.0" give "38.9, -77.0", and if either is
		// null the result is the empty string.
		if(latitude != null && longitude != null)
			geoPointString = latitude + ", " + longitude;
		return geoPointString;
	}
}
