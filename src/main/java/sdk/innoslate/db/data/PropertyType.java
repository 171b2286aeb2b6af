/*
 * Lists the kinds of property value, each with a display name that toString returns. BIG_TEXT
 * prints as "BigText", so toString output differs from name(), and valueOf needs the constant name
 * rather than the printed one.
 */
package sdk.innoslate.db.data;

public enum PropertyType {

	TEXT("Text"),

	BIG_TEXT("BigText"),

	NUMBER("Number"),

	HTML("HTML"),

	FILE("File"),

	BOOLEAN("Boolean"),

	PERCENT("Percent"),

	DATETIME("DateTime"),

	EQUATION("Equation"),

	COMPUTABLE("Computable"),

	URI("URI"),

	ENUMERATION("Enumeration"),

	DURATION("Duration"),

	GEOPOINT("GeoPoint"),

	QUALITY("Quality"),

	QUALITY_SCORE("QualityScore"),

	MULTIPLICITY("Multiplicity"),
	
	MULTISELECT("Multiselect"),
	
	USER_TEAM("UserTeam");

	private final String prettyName;

	PropertyType(String prettyName) {
		this.prettyName = prettyName;
	}

	@Override
	public String toString() {
		return this.prettyName;
	}
}
