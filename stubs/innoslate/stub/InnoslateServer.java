/*
 * Stand-in for the Innoslate server, which can't be had here: a plain in-memory server that answers the
 * REST routes under api/v4/o/{organization}/ that the SDK calls, from what it was sent. It is not the real
 * server and renders no previews: a preview is the file's own bytes.
 *
 * Start: InnoslateServer PORT API_KEY (the caller's domain is then http://localhost:PORT/).
 */
package innoslate.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InnoslateServer {

	/** The user that the stand-in names as the creator and modifier of what it stores. */
	public static final String USER = "stub-admin";

	private static final List<String> SCHEMA_KINDS = List.of("classes", "relations", "labels", "properties");
	private static final Pattern ROUTE = Pattern.compile("/api/v4/o/[^/]+/(.*)");

	private final HttpServer server;
	private final String apiKey;
	private int lastId;
	private final Map<Integer, JsonObject> projects = new TreeMap<>();
	private final Map<Integer, Map<String, Map<Integer, JsonObject>>> schemas = new HashMap<>();
	private final Map<Integer, JsonObject> entities = new TreeMap<>();
	private final Map<String, JsonObject> files = new HashMap<>();
	private final Map<String, byte[]> fileBytes = new HashMap<>();

	public InnoslateServer(int port, String apiKey) throws IOException {
		this.apiKey = apiKey;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/api/v4/o/", this::handle);
	}

	/**
	 * @return the port it listens on
	 */
	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = new InnoslateServer(Integer.parseInt(args[0]), args[1]).start();
		System.out.println("Innoslate stand-in listening on http://localhost:" + port + "/");
	}

	private static class Answer extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Answer(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String contentType = "application/json";
		byte[] body;
		try {
			if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
				throw new Answer(401, "Invalid API key");
			}
			Matcher route = ROUTE.matcher(exchange.getRequestURI().getPath());
			if (!route.matches()) {
				throw new Answer(404, "No such route");
			}
			String[] path = route.group(1).split("/");
			byte[] request = exchange.getRequestBody().readAllBytes();
			String key = routeKey(exchange.getRequestMethod(), path);
			if (key.equals("GET files/*/serve")) {
				contentType = file(path[1]).get("mimeType").getAsString();
				body = fileBytes.get(path[1]);
			} else {
				body = route(key, exchange, path, request).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Answer answer) {
			code = answer.code;
			contentType = "text/plain";
			body = answer.getMessage().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * @return the method and the path, with ids, id lists, file keys and schema kinds as "*"
	 */
	private static String routeKey(String method, String[] path) {
		StringBuilder key = new StringBuilder(method).append(' ');
		for (int i = 0; i < path.length; i++) {
			boolean variable = path[i].matches("[0-9,]+") || SCHEMA_KINDS.contains(path[i]) || i > 0 && path[i - 1].equals("files");
			key.append(i == 0 ? "" : "/").append(variable ? "*" : path[i]);
		}
		return key.toString();
	}

	private JsonElement route(String route, HttpExchange exchange, String[] path, byte[] request) {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		switch (route) {
		case "GET allocate_ids":
			return allocateIds(Integer.parseInt(query.get("count")));
		case "POST p":
			return store(projects, nextId(json(request).getAsJsonObject()));
		case "PUT p":
			JsonObject project = json(request).getAsJsonObject();
			known(projects, project.get("id").getAsInt());
			return store(projects, project);
		case "GET p":
			return array(projects.values());
		case "GET p/*":
			return known(projects, Integer.parseInt(path[1]));
		case "DELETE p/*":
			known(projects, Integer.parseInt(path[1]));
			return projects.remove(Integer.parseInt(path[1]));
		case "GET p/*/schema":
			return schema(Integer.parseInt(path[1]));
		case "POST p/*/schema":
			return saveSchema(Integer.parseInt(path[1]), json(request).getAsJsonObject());
		case "DELETE p/*/schema/*/*":
			return removeSchema(Integer.parseInt(path[1]), path[3], path[4]);
		case "POST schema":
			return saveSchema(0, json(request).getAsJsonObject());
		case "DELETE schema/*/*":
			return removeSchema(0, path[1], path[2]);
		case "POST entities":
			JsonArray saved = new JsonArray();
			for (JsonElement entity : json(request).getAsJsonArray()) {
				saved.add(store(entities, entity.getAsJsonObject()));
			}
			return saved;
		case "GET entities":
			return search(query.get("query").toLowerCase(), Integer.parseInt(query.get("limit")),
					Integer.parseInt(query.get("offset")), Integer.parseInt(query.get("projectId")));
		case "GET entities/*":
			JsonArray found = new JsonArray();
			for (String id : path[1].split(",")) {
				if (entities.containsKey(Integer.parseInt(id))) {
					found.add(entities.get(Integer.parseInt(id)));
				}
			}
			return found;
		case "DELETE entities/ids":
			for (JsonElement id : json(request).getAsJsonArray()) {
				entities.remove(id.getAsInt());
			}
			return new JsonArray();
		case "POST p/*/files":
			return upload(Integer.parseInt(path[1]), exchange.getRequestHeaders().getFirst("Content-Type"), request);
		case "PUT p/*/files":
			return update(json(request).getAsJsonArray());
		case "GET files/*":
			return file(path[1]);
		default:
			throw new Answer(404, "No such route: " + route);
		}
	}

	private JsonArray allocateIds(int count) {
		JsonArray ids = new JsonArray();
		for (int i = 0; i < count; i++) {
			JsonObject id = new JsonObject();
			id.addProperty("id", ++lastId);
			id.addProperty("globalId", UUID.randomUUID().toString());
			ids.add(id);
		}
		return ids;
	}

	private JsonObject nextId(JsonObject object) {
		object.addProperty("id", ++lastId);
		return object;
	}

	/**
	 * Stores an object by its id, stamped as saved now: created on its first save, and one version up.
	 */
	private static JsonObject store(Map<Integer, JsonObject> store, JsonObject object) {
		long now = System.currentTimeMillis();
		JsonObject existing = store.get(object.get("id").getAsInt());
		object.addProperty("created", existing == null ? now : existing.get("created").getAsLong());
		object.addProperty("createdBy", existing == null ? USER : existing.get("createdBy").getAsString());
		object.addProperty("modified", now);
		object.addProperty("modifiedBy", USER);
		object.addProperty("version", existing == null ? 1 : existing.get("version").getAsInt() + 1);
		store.put(object.get("id").getAsInt(), object);
		return object;
	}

	private static JsonObject known(Map<Integer, JsonObject> store, int id) {
		if (!store.containsKey(id)) {
			throw new Answer(404, "No object with id " + id);
		}
		return store.get(id);
	}

	private Map<String, Map<Integer, JsonObject>> schemaStore(int projectId) {
		return schemas.computeIfAbsent(projectId, id -> {
			Map<String, Map<Integer, JsonObject>> store = new HashMap<>();
			for (String kind : SCHEMA_KINDS) {
				store.put(kind, new TreeMap<>());
			}
			return store;
		});
	}

	/**
	 * @return the organization's schema items and the project's, and the relations that classes target
	 */
	private JsonObject schema(int projectId) {
		JsonObject schema = new JsonObject();
		JsonArray targetedRelationIds = new JsonArray();
		for (String kind : SCHEMA_KINDS) {
			JsonArray items = new JsonArray();
			for (int id : projectId == 0 ? List.of(0) : List.of(0, projectId)) {
				for (JsonObject item : schemaStore(id).get(kind).values()) {
					items.add(item);
					if (kind.equals("classes") && item.has("localTargetRelations")) {
						for (JsonElement target : item.getAsJsonArray("localTargetRelations")) {
							targetedRelationIds.add(target.getAsJsonObject().get("targetRelationId"));
						}
					}
				}
			}
			schema.add(kind, items);
		}
		schema.add("targetedRelationIds", targetedRelationIds);
		return schema;
	}

	private JsonObject saveSchema(int projectId, JsonObject body) {
		for (String kind : SCHEMA_KINDS) {
			if (body.has(kind)) {
				for (JsonElement item : body.getAsJsonArray(kind)) {
					store(schemaStore(projectId).get(kind), item.getAsJsonObject());
				}
			}
		}
		return schema(projectId);
	}

	private JsonObject removeSchema(int projectId, String kind, String ids) {
		Map<Integer, JsonObject> store = schemaStore(projectId).get(kind);
		for (String id : ids.split(",")) {
			known(store, Integer.parseInt(id));
			store.remove(Integer.parseInt(id));
		}
		return schema(projectId);
	}

	private JsonArray search(String text, int limit, int offset, int projectId) {
		JsonArray hits = new JsonArray();
		int skipped = 0;
		for (JsonObject entity : entities.values()) {
			if (hits.size() == limit) {
				break;
			}
			if (entity.get("projectId").getAsInt() == projectId && (contains(entity, "name", text)
					|| contains(entity, "number", text) || contains(entity, "description", text)) && skipped++ >= offset) {
				hits.add(entity);
			}
		}
		return hits;
	}

	private static boolean contains(JsonObject entity, String field, String text) {
		return entity.has(field) && entity.get(field).getAsString().toLowerCase().contains(text);
	}

	private JsonArray upload(int projectId, String contentType, byte[] request) {
		// Bytes are read as ISO-8859-1 so that each char is one byte of the upload
		String body = new String(request, StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"upload_file\"")) {
				continue;
			}
			String headers = part.substring(0, headersEnd);
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			Matcher mimeType = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(headers);
			JsonObject file = new JsonObject();
			file.addProperty("key", UUID.randomUUID().toString());
			file.addProperty("name", name.find() ? name.group(1) : "upload");
			file.addProperty("mimeType", mimeType.find() ? mimeType.group(1).trim() : "application/octet-stream");
			file.addProperty("projectId", projectId);
			files.put(file.get("key").getAsString(), file);
			fileBytes.put(file.get("key").getAsString(),
					part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			JsonArray uploaded = new JsonArray();
			uploaded.add(file);
			return uploaded;
		}
		throw new Answer(400, "No upload_file part");
	}

	private JsonArray update(JsonArray updates) {
		JsonArray updated = new JsonArray();
		for (JsonElement element : updates) {
			JsonObject update = element.getAsJsonObject();
			JsonObject file = file(update.get("key").getAsString());
			file.add("name", update.get("name"));
			fileBytes.put(update.get("key").getAsString(), Base64.getDecoder().decode(update.get("content").getAsString()));
			updated.add(file);
		}
		return updated;
	}

	private JsonObject file(String key) {
		if (!files.containsKey(key)) {
			throw new Answer(404, "No file with key " + key);
		}
		return files.get(key);
	}

	private static JsonElement json(byte[] request) {
		return JsonParser.parseString(new String(request, StandardCharsets.UTF_8));
	}

	private static JsonArray array(Iterable<JsonObject> objects) {
		JsonArray array = new JsonArray();
		objects.forEach(array::add);
		return array;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}
}
