/*
 * Holds the one shared Gson that the SDK uses for REST JSON and gives it out through getGson. It
 * reads and writes only fields marked @Expose. It reads Date and Timestamp from epoch-millisecond
 * numbers and writes any Date subtype as its getTime() value. Multimaps go through
 * MultimapAdapter, which writes asMap() and reads the JSON back through a Map of Lists.
 */
package sdk.innoslate.db;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The one Gson that reads and writes the REST API's JSON: only {@code @Expose} fields, dates as epoch
 * milliseconds and a {@link Multimap} as an object of arrays.
 */
public final class GsonFactory {

	/**
	 * The writer is registered for the Date hierarchy, so Timestamp fields are also written as
	 * numbers, while each reader is registered for its exact type so that it yields that class.
	 */
	private static final Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
			.registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, type, context) -> new Timestamp(json.getAsLong()))
			.registerTypeHierarchyAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
			.registerTypeHierarchyAdapter(Multimap.class, new MultimapAdapter())
			.create();

	private GsonFactory() {
	}

	public static Gson getGson() {
		return gson;
	}

	private static class MultimapAdapter implements JsonSerializer<Multimap<?, ?>>, JsonDeserializer<Multimap<?, ?>> {

		@Override
		public JsonElement serialize(Multimap<?, ?> multimap, Type type, JsonSerializationContext context) {
			// asMap maps each key to its collection, so a multimap {a=[1,2]} is written as
			// {"a":[1,2]}.
			return context.serialize(multimap.asMap());
		}

		@Override
		public Multimap<?, ?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			// The declared type must be parameterized, e.g. Multimap<String, Integer>, for this
			// cast and the two type arguments to exist.
			Type[] keyAndValue = ((ParameterizedType) type).getActualTypeArguments();
			// For Multimap<String, Integer> this builds Map<String, List<Integer>>, so Gson reads
			// each JSON array into typed values.
			Type mapType = TypeToken.getParameterized(Map.class, keyAndValue[0],
					TypeToken.getParameterized(List.class, keyAndValue[1]).getType()).getType();
			Map<Object, Collection<Object>> map = context.deserialize(json, mapType);
			// The result is always an ArrayListMultimap, which keeps duplicate values and their
			// order within each key.
			ArrayListMultimap<Object, Object> multimap = ArrayListMultimap.create();
			for (Map.Entry<Object, Collection<Object>> entry : map.entrySet()) {
				multimap.putAll(entry.getKey(), entry.getValue());
			}
			return multimap;
		}
	}
}
