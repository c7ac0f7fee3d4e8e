// Part of the stand-in for the app's servers (see AppServer): an answer, and the app's
// {status, desc, data} envelope.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Answer {
    static final Gson GSON = new Gson();

    final int code;
    final String contentType;
    final byte[] body;

    public Answer(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** {status:1000, desc:"ok", data}; data may be null, a JsonElement or any object Gson writes. */
    public static Answer ok(Object data) {
        JsonObject envelope = envelope(1000, "ok");
        if (data != null) {
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return json(envelope);
    }

    public static Answer ok() {
        return ok(null);
    }

    public static Answer fail(int status, String desc) {
        return json(envelope(status, desc));
    }

    public static JsonObject envelope(int status, String desc) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("desc", desc);
        return envelope;
    }

    public static Answer json(JsonElement json) {
        return text("application/json; charset=utf-8", json.toString());
    }

    public static Answer text(String contentType, String text) {
        return new Answer(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Answer notFound() {
        return new Answer(404, "text/plain", new byte[0]);
    }

    /** One page of a list, as {list, page, total_page, total_count, has_more}; pages count from 1. */
    public static JsonObject page(List<? extends JsonElement> items, int page, int size) {
        JsonObject data = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            list.add(items.get(i));
        }
        data.add("list", list);
        data.addProperty("page", page);
        data.addProperty("total_count", items.size());
        data.addProperty("total_page", (items.size() + size - 1) / size);
        data.addProperty("has_more", from + size < items.size() ? 1 : 0);
        return data;
    }
}
