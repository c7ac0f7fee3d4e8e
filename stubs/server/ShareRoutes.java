// Part of the stand-in for the app's servers (see AppServer; registered by CommunityRoutes): the
// paths of sharing, birthday blessings and family SMS, photo albums and music. A share link is kept
// per shared item and leads back to it: /share/{key} shows the item (a synced record such as a
// birthday, a post, an album post, a wish) and query_share hands a shared record to the app that imports it. The
// blessing texts and the music come from stubs/server/data/ (bless.json, music.json); the family SMS
// settings are kept per user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.AccountRoutes.text;
import static server.CommunityRoutes.newest;
import static server.CommunityRoutes.number;
import static server.CommunityRoutes.object;

final class ShareRoutes {
    private final Store store;

    private ShareRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer.Routes routes, Store store) {
        ShareRoutes s = new ShareRoutes(store);
        routes.add("/api/auth/share_request", s::shareRequest)
                .add("/api/auth/article_share", r -> Answer.ok(object("link",
                        new JsonPrimitive(link(store, r.base, "content", r.param("content_id"))))))
                .add("/lizhi/api/post/share", s::postShared)
                .add("/share/{}", s::page)
                .add("/api/query_share", s::sharedRecord)
                .add("/api/bless/list", s::blessings)
                .add("/api/auth/family_sms/save", s::saveFamilySms)
                .add("/api/auth/family_sms/query", s::familySms)
                .add("/api/auth/family_sms/delete", r -> {
                    store.delete("family_sms", CommunityRoutes.uid(store, r));
                    return Answer.ok();
                })
                .add("/api/album/music/category/list", r -> Answer.ok(music().get("categories")))
                .add("/api/album/music/list/{}", s::musicList)
                .add("/api/album/user/history_photos", s::historyPhotos)
                .add("/api/album/user/search", s::searchAlbums)
                .add("/api/ugc/article/{}/access_record", s::visitors);
    }

    // ---- share links ----

    /** The link of the shared item (kind: record, post, album_post, wish, content), made on first share. */
    static String link(Store store, String base, String kind, String target) {
        synchronized (store) {
            List<JsonObject> found = store.list("share", s -> text(s, "kind").equals(kind) && text(s, "target").equals(target));
            JsonObject share = found.isEmpty() ? null : found.get(0);
            if (share == null) {
                share = new JsonObject();
                share.addProperty("kind", kind);
                share.addProperty("target", target);
                store.keep("share", share);
            }
            return base + "/share/" + text(share, "id");
        }
    }

    /** content_id is a synced record of the user (a birthday...), a post, or content of the server. */
    private Answer shareRequest(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        String id = request.param("content_id");
        if (id.isEmpty()) {
            return Answer.fail(1002, "没有要分享的内容");
        }
        JsonObject record = store.get("record", id);
        String kind = record != null && text(record, "uid").equals(uid) ? "record" : store.get("post", id) != null ? "post" : "content";
        return Answer.ok(object("link", new JsonPrimitive(link(store, request.base, kind, id))));
    }

    private Answer postShared(Request request) {
        JsonObject post = store.get("post", request.param("post_id"));
        if (post == null) {
            return Answer.fail(4010, "内容已删除");
        }
        post.addProperty("share", post.get("share").getAsInt() + 1);
        return Answer.ok();
    }

    /** The page a share link opens: the shared item's title and text. */
    private Answer page(Request request) {
        JsonObject share = store.get("share", request.segment(0));
        if (share == null) {
            return Answer.notFound();
        }
        String target = text(share, "target");
        String title = "";
        String body = "";
        switch (text(share, "kind")) {
            case "record": {
                JsonObject content = recordContent(target);
                if (content == null) {
                    return Answer.notFound();
                }
                title = text(content, "title");
                body = text(content, "syear") + "-" + text(content, "smonth") + "-" + text(content, "sdate") + " " + text(content, "note");
                break;
            }
            case "post": {
                JsonObject post = store.get("post", target);
                if (post == null || post.has("deleted")) {
                    return Answer.notFound();
                }
                title = text(CommunityRoutes.person(store, text(post, "uid")), "nick");
                body = text(post, "content");
                break;
            }
            case "wish": {
                JsonObject wish = store.get("wish", target);
                if (wish == null) {
                    return Answer.notFound();
                }
                title = text(CommunityRoutes.person(store, text(wish, "uid")), "nick");
                body = text(wish, "desc");
                break;
            }
            case "album_post": {
                for (JsonElement post : Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("posts")) {
                    if (text(post.getAsJsonObject(), "post_id").equals(target)) {
                        title = text(post.getAsJsonObject(), "title");
                        body = text(post.getAsJsonObject(), "summary");
                    }
                }
                break;
            }
            default:
                title = target;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(body.trim()) + "</p>"
                + (text(share, "kind").equals("record") ? "<a href=\"calapp://saveshare?params=" + text(share, "id") + "\">+</a>" : "")
                + "</body></html>";
        return Answer.text("text/html; charset=utf-8", html);
    }

    /** The content of a synced record that is not deleted, or null. */
    private JsonObject recordContent(String id) {
        JsonObject record = store.get("record", id);
        if (record == null || text(record, "act").equals("D") || text(record, "content").isEmpty()) {
            return null;
        }
        JsonElement content = JsonParser.parseString(text(record, "content"));
        return content.isJsonObject() ? content.getAsJsonObject() : null;
    }

    /** A shared record by its share key, for the app to import. */
    private Answer sharedRecord(Request request) {
        JsonObject share = store.get("share", request.param("share_key"));
        JsonObject content = share == null || !text(share, "kind").equals("record") ? null : recordContent(text(share, "target"));
        if (content == null) {
            return Answer.fail(1002, "分享不存在");
        }
        return Answer.ok(object("content", new JsonPrimitive(content.toString())));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- blessings and family SMS ----

    /** The blessing texts for the relation (and sex, -1 for either) of data/bless.json. */
    private Answer blessings(Request request) {
        JsonArray list = new JsonArray();
        JsonElement data = Store.data("bless.json");
        for (JsonElement element : data == null ? new JsonArray() : data.getAsJsonArray()) {
            JsonObject bless = element.getAsJsonObject();
            int sex = bless.get("sex").getAsInt();
            if (text(bless, "relation").equals(request.param("relation_desc"))
                    && (sex < 0 || String.valueOf(sex).equals(request.param("sex")))) {
                JsonObject item = new JsonObject();
                item.add("id", bless.get("id"));
                item.add("content", bless.get("content"));
                list.add(item);
            }
        }
        return Answer.ok(list);
    }

    private Answer saveFamilySms(Request request) {
        JsonObject sent = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        if (!text(sent, "phone").matches("1\\d{10}") || text(sent, "send_time").isEmpty()) {
            return Answer.fail(1002, "手机号码或发送时间不正确");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("id", CommunityRoutes.uid(store, request));
        for (String field : new String[]{"city_key", "city_name", "phone", "relation", "send_time", "user_name"}) {
            sms.addProperty(field, text(sent, field));
        }
        synchronized (store) {
            store.delete("family_sms", text(sms, "id"));
            store.keep("family_sms", sms);
        }
        return Answer.ok();
    }

    private Answer familySms(Request request) {
        JsonObject sms = store.get("family_sms", CommunityRoutes.uid(store, request));
        if (sms == null) {
            return Answer.ok();
        }
        JsonObject data = sms.deepCopy();
        data.remove("id");
        return Answer.ok(data);
    }

    // ---- albums and music ----

    private static JsonObject music() {
        JsonElement data = Store.data("music.json");
        return data == null ? new JsonObject() : data.getAsJsonObject();
    }

    private Answer musicList(Request request) {
        JsonArray list = new JsonArray();
        JsonObject music = music();
        for (JsonElement song : music.has("music") ? music.getAsJsonArray("music") : new JsonArray()) {
            if (text(song.getAsJsonObject(), "category_id").equals(request.segment(0))) {
                list.add(song);
            }
        }
        return Answer.ok(list);
    }

    /** The pictures the user published, by day, newest first, from days before start_time. */
    private Answer historyPhotos(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        long before = number(request.param("start_time"));
        int days = Math.max(1, request.intParam("page_size", CommunityRoutes.PAGE));
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        Map<String, Long> dayTime = new LinkedHashMap<>();
        for (JsonObject post : newest(store, "post", p -> text(p, "uid").equals(uid) && !p.has("deleted")
                && (before <= 0 || p.get("create_time").getAsLong() < before))) {
            String day = Instant.ofEpochMilli(post.get("create_time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (!byDay.containsKey(day) && byDay.size() == days) {
                break;
            }
            JsonArray urls = byDay.computeIfAbsent(day, d -> new JsonArray());
            dayTime.put(day, post.get("create_time").getAsLong());
            JsonElement attachment = text(post, "attachment_address").startsWith("{")
                    ? JsonParser.parseString(text(post, "attachment_address")).getAsJsonObject().get("img") : null;
            if (attachment != null && attachment.isJsonArray()) {
                attachment.getAsJsonArray().forEach(urls::add);
            }
        }
        JsonArray groups = new JsonArray();
        List<String> shown = new ArrayList<>();
        byDay.forEach((day, urls) -> {
            if (urls.size() > 0) {
                JsonObject group = object("urls", urls);
                group.addProperty("date", day);
                groups.add(group);
            }
            shown.add(day);
        });
        long next = shown.isEmpty() ? 0 : dayTime.get(shown.get(shown.size() - 1));
        JsonObject data = object("photo_groups", groups);
        data.addProperty("start_time", next);
        data.addProperty("has_more", next > 0 && !store.list("post", p -> text(p, "uid").equals(uid) && !p.has("deleted")
                && p.get("create_time").getAsLong() < next).isEmpty());
        return Answer.ok(data);
    }

    /** The user's albums whose title holds the keyword (albums the user made and kept here). */
    private Answer searchAlbums(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        JsonObject sent = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        String keyword = text(sent, "keyword").trim();
        JsonArray list = new JsonArray();
        for (JsonObject album : newest(store, "album", a -> text(a, "uid").equals(uid)
                && !keyword.isEmpty() && text(a, "title").contains(keyword))) {
            list.add(album);
        }
        return Answer.ok(list);
    }

    /** Who opened the user's album article, newest first, before start_time. */
    private Answer visitors(Request request) {
        List<JsonObject> all = newest(store, "album_visit", v -> text(v, "target").equals(request.segment(0)));
        List<JsonObject> page = CommunityRoutes.before(all, "time", number(request.param("start_time")), CommunityRoutes.PAGE);
        JsonArray list = new JsonArray();
        page.forEach(list::add);
        return Answer.ok(CommunityRoutes.timePage(list, all.size(), CommunityRoutes.hasMore(all, page), page));
    }
}
