/*
 * Checks EntityImpl's static helpers without a server. It covers how validateAttribute turns
 * values read from JSON into typed values or refuses them, how createNumberIndex orders dotted
 * numbers, and what getSafeName falls back to.
 */
package sdk.innoslate.db.impl.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import sdk.innoslate.db.data.Computable;
import sdk.innoslate.db.data.Distribution;
import sdk.innoslate.db.data.Duration;
import sdk.innoslate.db.data.GeoPoint;
import sdk.innoslate.db.data.PropertyType;
import sdk.innoslate.db.data.Quality;
import sdk.innoslate.db.data.Script;
import sdk.innoslate.db.data.UserTeam;

class EntityImplTest {

	/**
	 * @return the value that validateAttribute leaves for a property of the type, given a value as read from JSON
	 */
	private static Object validated(PropertyType type, Object value) {
		PropertyImpl property = new PropertyImpl();
		property.setId(1);
		property.setType(type);
		// A mutable copy is needed, because validateAttribute writes the converted value back
		// under the property id and the result is read from there.
		Map<Integer, Object> attrs = new HashMap<>(Map.of(1, value));
		EntityImpl.validateAttribute(attrs, property, value);
		return attrs.get(1);
	}

	@Test
	void attributeValuesReadFromJsonBecomeTypedValues() {
		// An int 3 becomes the double 3.0 for a NUMBER property. Maps with script, or with type
		// and parameters, become a Script and a Distribution.
		assertEquals(3.0, validated(PropertyType.NUMBER, 3));
		assertEquals("return 2;", ((Script) validated(PropertyType.NUMBER, Map.of("script", "return 2;"))).getScript());
		assertEquals(new Distribution(Distribution.DistributionType.NORMAL, Map.of("mean", 1.0)),
				validated(PropertyType.NUMBER, Map.of("type", "NORMAL", "parameters", Map.of("mean", 1.0))));
		assertEquals(new Duration(2.0, Duration.DurationUnits.DAYS), validated(PropertyType.DURATION, Map.of("units", "DAYS", "value", 2.0)));
		// A DATETIME read as a double counts milliseconds, so 5000.0 becomes Date(5000).
		assertEquals(new Date(5000), validated(PropertyType.DATETIME, 5000.0));
		assertEquals(URI.create("https://example.org"), validated(PropertyType.URI, "https://example.org"));
		assertEquals(new Quality(true, List.of("ok")), validated(PropertyType.QUALITY, Map.of("value", true, "suggestions", List.of("ok"))));
		assertEquals(new GeoPoint("1", "2"), validated(PropertyType.GEOPOINT, Map.of("latitude", "1", "longitude", "2")));
		// A USER_TEAM list of maps becomes a list of UserTeam, and the id stays the double 4.0.
		UserTeam team = ((List<UserTeam>) validated(PropertyType.USER_TEAM, List.of(Map.of("id", 4.0, "type", "team")))).get(0);
		assertEquals(List.of(4.0, "team"), List.of(team.getId(), team.getType()));
		assertEquals(new Computable("1+1", 2.0, "hours", 1.0, null, List.of()), validated(PropertyType.COMPUTABLE,
				Map.of("equation", "1+1", "result", 2.0, "resultUnits", "hours", "decimalPlaces", 1.0, "variables", new ArrayList<>())));
	}

	@Test
	void aValueOfTheWrongTypeIsRefused() {
		// Each mismatched value throws IllegalArgumentException instead of being stored.
		assertThrows(IllegalArgumentException.class, () -> validated(PropertyType.TEXT, 1.0));
		assertThrows(IllegalArgumentException.class, () -> validated(PropertyType.NUMBER, "one"));
		assertThrows(IllegalArgumentException.class, () -> validated(PropertyType.DATETIME, "yesterday"));
		assertThrows(IllegalArgumentException.class, () -> validated(PropertyType.USER_TEAM, "alice"));
	}

	@Test
	void numberIndexSortsNumbersPartByPart() {
		String one2 = EntityImpl.createNumberIndex("1.2", 7);
		String one10 = EntityImpl.createNumberIndex("1.10", 3);
		// As plain strings, 1.10 would come before 1.2. The index orders part by part, so part 2
		// sorts before part 10.
		assertTrue(one2.compareTo(one10) < 0, one2 + " before " + one10);
		assertTrue(EntityImpl.createNumberIndex("2", 1).compareTo(one10) > 0);
		// A null number gives an empty index.
		assertEquals("", EntityImpl.createNumberIndex(null, 1));
	}

	@Test
	void safeNameFallsBackToTheNumber() {
		EntityImpl entity = new EntityImpl();
		// With neither name nor number set, the safe name is empty. The number is used until a
		// name is set, and then the name wins.
		assertEquals("", entity.getSafeName());
		assertEquals("4.1", entity.setNumber("4.1").getSafeName());
		assertEquals("Pump", entity.setName("Pump").getSafeName());
	}
}
