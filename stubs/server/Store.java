// Part of the stand-in for the app's servers (see AppServer): keeps, lists, gets and deletes what the
// app sends, by kind, in memory for the run; and reads the authored content of stubs/server/data/.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    /** Where the authored content lives; the system property "server.data" overrides it. */
    public static final Path DATA = Paths.get(System.getProperty("server.data", "stubs/server/data"));

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    private long lastId = 1000;

    /** Keeps the item under its kind, giving it an "id" when it has none; returns it. */
    public synchronized JsonObject keep(String kind, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", String.valueOf(++lastId));
        }
        items(kind).add(item);
        return item;
    }

    /** A new id, unique for the run. */
    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    public synchronized List<JsonObject> list(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items(kind)) {
            if (filter.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    public synchronized List<JsonObject> list(String kind) {
        return new ArrayList<>(items(kind));
    }

    /** The first item of the kind whose field holds the value, or null. */
    public synchronized JsonObject find(String kind, String field, String value) {
        for (JsonObject item : items(kind)) {
            if (item.has(field) && value.equals(item.get(field).getAsString())) {
                return item;
            }
        }
        return null;
    }

    public JsonObject get(String kind, String id) {
        return find(kind, "id", id);
    }

    public synchronized boolean delete(String kind, String id) {
        return items(kind).remove(get(kind, id));
    }

    private List<JsonObject> items(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** A JSON file of the data folder, or null when there is none. */
    public static JsonElement data(String name) {
        Path path = DATA.resolve(name);
        try {
            return Files.exists(path) ? JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
