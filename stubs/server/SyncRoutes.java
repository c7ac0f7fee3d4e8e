// Part of the stand-in for the app's servers (see AppServer): the paths of record sync, file upload,
// the recycle bin and settings upload. Records are kept by uid and server id with the uuid they came
// with and a tx that grows with each change; a deleted record stays in the user's recycle bin until it
// is recovered or cleaned. Uploaded files are kept and served back at the URL answered.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.AccountRoutes.text;

final class SyncRoutes {
    /** Changes answered in one sync page (the app asks again while a page holds more than five). */
    private static final int PAGE = 20;

    private final Store store;
    private final AccountRoutes accounts;
    private long lastTx;

    private SyncRoutes(Store store, AccountRoutes accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    static void register(AppServer.Routes routes, Store store, AccountRoutes accounts) {
        SyncRoutes sync = new SyncRoutes(store, accounts);
        routes.add("/api/v2/auth/sync/{}", sync::sync)
                .add("/api/common/fileUpload", sync::upload)
                .add("/files/{}/{}", sync::file)
                .add("/api/ugc/recycle_bin", sync::recycleBin)
                .add("/api/ugc/recycle_bin/recover", r -> sync.binAction(r, true))
                .add("/api/ugc/recycle_bin/clean", r -> sync.binAction(r, false))
                .add("/lizhi/api/client-config/setKey", sync::setKey)
                .add("/peacock/api/{}/v1/settings/cusTags", sync::customTags);
    }

    /** A tx later than every one given before. */
    private synchronized long nextTx() {
        lastTx = Math.max(lastTx + 1, System.currentTimeMillis());
        return lastTx;
    }

    // ---- sync ----

    private Answer sync(Request request) {
        JsonObject account = accounts.session(request);
        if (account == null || !request.segment(0).equals(text(account, "id"))) {
            return Answer.fail(1004, "登录已失效");
        }
        String uid = text(account, "id");
        synchronized (store) {
            JsonObject cats = new JsonObject();
            JsonArray full = new JsonArray();
            Set<String> sent = new HashSet<>();
            for (JsonElement element : array(request.param("category"))) {
                JsonObject category = keepCategory(uid, element.getAsJsonObject());
                if (category != null) {
                    sent.add(text(category, "id"));
                }
            }
            if (request.param("full").equals("1")) {
                for (JsonObject category : store.list("category", c -> text(c, "uid").equals(uid) && !c.has("deleted"))) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("catid", text(category, "id"));
                    entry.addProperty("catname", text(category, "catname"));
                    entry.addProperty("catimage", text(category, "catimage"));
                    if (sent.contains(text(category, "id"))) {
                        entry.addProperty("uuid", text(category, "uuid"));
                    }
                    full.add(entry);
                }
                cats.add("full", full);
            }

            JsonArray synced = new JsonArray();
            JsonArray errors = new JsonArray();
            Set<String> echoed = new HashSet<>();
            for (JsonElement element : array(request.param("data"))) {
                JsonObject item = element.getAsJsonObject();
                JsonObject record = keepRecord(uid, item);
                if (record == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("id", text(item, "contentId"));
                    error.addProperty("act", text(item, "action"));
                    error.addProperty("type", text(item, "contentType"));
                    error.addProperty("errorcode", "40");
                    errors.add(error);
                    continue;
                }
                JsonObject entry = entry(record);
                if (text(item, "action").equals("A")) {
                    entry.addProperty("uuid", text(item, "uuid"));
                }
                synced.add(entry);
                echoed.add(text(record, "id"));
            }

            // Changes since the device's last sync (stop_tx), newest first, below start_tx when paging.
            long stop = parseTx(request.param("stop_tx"), 0);
            long start = parseTx(request.param("start_tx"), Long.MAX_VALUE);
            List<JsonObject> changes = store.list("record", r -> text(r, "uid").equals(uid) && !echoed.contains(text(r, "id"))
                    && r.get("tx").getAsLong() > stop && r.get("tx").getAsLong() < start);
            changes.sort(Comparator.comparingLong((JsonObject r) -> r.get("tx").getAsLong()).reversed());
            for (JsonObject record : changes.subList(0, Math.min(PAGE, changes.size()))) {
                synced.add(entry(record));
            }
            JsonObject page = new JsonObject();
            page.addProperty("left", Math.max(0, changes.size() - PAGE));
            page.add("synced", synced);
            page.add("error", errors);
            JsonObject data = new JsonObject();
            data.add("cats", cats);
            data.add("sync", page);
            return Answer.ok(data);
        }
    }

    private JsonObject keepCategory(String uid, JsonObject item) {
        String action = text(item, "action");
        JsonObject category = action.equals("A") ? null : store.get("category", text(item, "catid"));
        if (category != null && !text(category, "uid").equals(uid)) {
            return null;
        }
        if (action.equals("A")) {
            category = store.find("category", "uuid", text(item, "uuid"));
            if (category == null) {
                category = new JsonObject();
                category.addProperty("uid", uid);
                category.addProperty("uuid", text(item, "uuid"));
                store.keep("category", category);
            }
        } else if (category == null) {
            return null;
        } else if (action.equals("D")) {
            category.addProperty("deleted", true);
            return category;
        }
        category.addProperty("catname", text(item, "catname"));
        category.addProperty("catimage", text(item, "catimage"));
        return category;
    }

    /** Adds, edits or deletes a record of the user; null when an edit or delete names none of the user's. */
    private JsonObject keepRecord(String uid, JsonObject item) {
        String action = text(item, "action");
        JsonObject record;
        if (action.equals("A")) {
            // An add sent again (its answer was lost) keeps the record it made the first time.
            record = store.find("record", "uuid", text(item, "uuid"));
            if (record == null || !text(record, "uid").equals(uid)) {
                record = new JsonObject();
                record.addProperty("uid", uid);
                record.addProperty("uuid", text(item, "uuid"));
                store.keep("record", record);
            }
        } else {
            record = store.get("record", text(item, "contentId"));
            if (record == null || !text(record, "uid").equals(uid)) {
                return null;
            }
        }
        record.addProperty("act", action.equals("D") ? "D" : text(record, "act").isEmpty() ? "A" : action);
        record.addProperty("type", text(item, "contentType"));
        // The app sends its group by name; the record keeps the number that the cats list gives that group.
        long catId = categoryNumber(uid, text(item, "catid"));
        record.addProperty("catid", catId < 0 ? "" : String.valueOf(catId));
        if (item.has("content")) {
            JsonElement content = item.get("content");
            if (content.isJsonObject()) {
                content.getAsJsonObject().addProperty("catId", catId);
            }
            record.addProperty("content", content.toString());
        }
        record.addProperty("tx", nextTx());
        record.addProperty("actTime", String.valueOf(System.currentTimeMillis()));
        record.remove("cleaned");
        return record;
    }

    /** The id of the user's group of this name (as the cats list gives it), or -1 for none. */
    private long categoryNumber(String uid, String name) {
        List<JsonObject> found = store.list("category", c -> text(c, "uid").equals(uid) && !c.has("deleted")
                && !name.isEmpty() && text(c, "catname").equals(name));
        return found.isEmpty() ? -1 : Long.parseLong(text(found.get(0), "id"));
    }

    /** A record as the app reads it in "synced"; deletes carry no content. */
    private static JsonObject entry(JsonObject record) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", text(record, "id"));
        entry.addProperty("tx", text(record, "tx"));
        entry.addProperty("act", text(record, "act"));
        entry.addProperty("type", text(record, "type"));
        entry.addProperty("catid", text(record, "catid"));
        entry.addProperty("actTime", text(record, "actTime"));
        if (!text(record, "act").equals("D")) {
            entry.addProperty("content", text(record, "content"));
        }
        return entry;
    }

    // ---- recycle bin: the user's deleted records ----

    private Answer recycleBin(Request request) {
        String uid = accounts.uid(request);
        List<JsonObject> deleted = store.list("record", r -> text(r, "uid").equals(uid) && text(r, "act").equals("D")
                && !r.has("cleaned"));
        deleted.sort(Comparator.comparingLong((JsonObject r) -> r.get("tx").getAsLong()).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject record : deleted) {
            JsonObject item = entry(record);
            item.addProperty("id", Long.parseLong(text(record, "id")));
            item.addProperty("content", text(record, "content"));
            item.addProperty("happen_time", text(record, "actTime"));
            items.add(item);
        }
        int page = Math.max(1, request.intParam("page_num", 1));
        return Answer.ok(Answer.page(items, page, PAGE));
    }

    /** Recovers (a new add, which the next sync brings back) or cleans the records named in the body. */
    private Answer binAction(Request request, boolean recover) {
        String uid = accounts.uid(request);
        JsonElement ids = request.json();
        if (ids == null || !ids.isJsonArray()) {
            return Answer.fail(1002, "参数错误");
        }
        synchronized (store) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject record = store.get("record", id.getAsString());
                if (record == null || !text(record, "uid").equals(uid) || !text(record, "act").equals("D") || record.has("cleaned")) {
                    return Answer.fail(1002, "记录不在回收站中");
                }
                if (recover) {
                    record.addProperty("act", "A");
                    record.addProperty("tx", nextTx());
                    record.addProperty("actTime", String.valueOf(System.currentTimeMillis()));
                } else {
                    record.addProperty("cleaned", true);
                }
            }
        }
        return Answer.ok();
    }

    // ---- files ----

    private Answer upload(Request request) {
        byte[] bytes = request.files.get("file");
        if (bytes == null) {
            return Answer.fail(1002, "没有文件");
        }
        String name = request.fileNames.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        store.keep("file", file);
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.addProperty("url", request.base + "/files/" + text(file, "id") + "/" + name);
        return Answer.json(answer);
    }

    private Answer file(Request request) {
        JsonObject file = store.get("file", request.segment(0));
        if (file == null || !text(file, "name").equals(request.segment(1))) {
            return Answer.notFound();
        }
        String type = URLConnection.guessContentTypeFromName(text(file, "name"));
        return new Answer(200, type == null ? "application/octet-stream" : type, Base64.getDecoder().decode(text(file, "bytes")));
    }

    // ---- settings upload ----

    /** One settings key and value of the user (or the device). */
    private Answer setKey(Request request) {
        JsonObject account = accounts.session(request);
        String user = account == null ? accounts.uid(request) : text(account, "id");
        String id = user + "/" + request.param("key");
        JsonObject setting = new JsonObject();
        setting.addProperty("id", id);
        setting.addProperty("value", request.param("configValue"));
        synchronized (store) {
            store.delete("setting", id);
            store.keep("setting", setting);
        }
        return Answer.ok();
    }

    /** POST keeps the tag ids the user picked; GET answers the tags to pick from. */
    private Answer customTags(Request request) {
        if (request.method.equals("POST")) {
            JsonElement tags = request.json();
            if (tags == null || !tags.isJsonArray()) {
                return Answer.fail(1002, "参数错误");
            }
            JsonObject picked = new JsonObject();
            picked.addProperty("id", accounts.uid(request));
            picked.add("tags", tags);
            synchronized (store) {
                store.delete("tags", accounts.uid(request));
                store.keep("tags", picked);
            }
            return Answer.ok();
        }
        return Answer.ok(Store.data("custom_tags.json"));
    }

    private static JsonArray array(String json) {
        JsonElement element = json.isEmpty() ? null : JsonParser.parseString(json);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static long parseTx(String tx, long fallback) {
        try {
            return tx.isEmpty() ? fallback : Long.parseLong(tx);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
