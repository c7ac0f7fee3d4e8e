// Part of the stand-in for the app's servers (see AppServer; registered by CommunityRoutes): the
// paths of the wishing wall and of sky lanterns. A wish grows with what others do for it: each praise
// gives 10 points, each fertilising 20, a level every 100 points up to 8. The garden (wish/banner)
// holds the user's own wishes, the recommendations everybody's, newest first. A lantern counts the
// stars that users give it, one each.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static server.AccountRoutes.text;
import static server.CommunityRoutes.PAGE;
import static server.CommunityRoutes.isAccount;
import static server.CommunityRoutes.mark;
import static server.CommunityRoutes.marked;
import static server.CommunityRoutes.marks;
import static server.CommunityRoutes.newest;
import static server.CommunityRoutes.number;
import static server.CommunityRoutes.object;
import static server.CommunityRoutes.person;
import static server.CommunityRoutes.slice;

final class WishRoutes {
    /** The longest wish the publishing screen lets through. */
    private static final int WISH_LENGTH = 30;

    private final Store store;

    private WishRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer.Routes routes, Store store) {
        WishRoutes w = new WishRoutes(store);
        routes.add("/lizhi/api/wish/add", w::add)
                .add("/lizhi/api/wish/banner", w::garden)
                .add("/lizhi/api/wish/rcmdV3", w::recommended)
                .add("/lizhi/api/wish/myList", w::userWishes)
                .add("/lizhi/api/wish/othersList", w::userWishes)
                .add("/lizhi/api/wish/detail", w::detail)
                .add("/lizhi/api/wish/delete", w::delete)
                .add("/lizhi/api/wish/praise", w::praise)
                .add("/lizhi/api/wish/praiseList", w::praisers)
                .add("/lizhi/api/wish/manure", w::manure)
                .add("/lizhi/api/fortune/wisher/sky_lanterns", w::light)
                .add("/lizhi/api/fortune/wisher/sky_lantern_overview", w::lanterns)
                .add("/lizhi/api/fortune/wisher/sky_lanterns/self", w::lanterns)
                .add("/lizhi/api/fortune/wisher/sky_lanterns/{}/star", w::star);
    }

    // ---- wishes ----

    /** A wish as the viewer sees it: its growth from praise and fertiliser, and the viewer's part. */
    private JsonObject view(JsonObject wish, String viewer, String base) {
        String id = text(wish, "id");
        String owner = text(wish, "uid");
        List<JsonObject> praises = marks(store, "praise", "wish:" + id);
        int manures = store.list("manure", m -> text(m, "target").startsWith("wish:" + id + ":")).size();
        int exp = praises.size() * 10 + manures * 20;
        long lastRead = wish.has("read") ? wish.get("read").getAsLong() : 0;
        JsonObject out = new JsonObject();
        out.addProperty("id", number(id));
        out.addProperty("desc", text(wish, "desc"));
        out.addProperty("share_url", ShareRoutes.link(store, base, "wish", id));
        out.addProperty("create_time", wish.get("create_time").getAsLong());
        out.addProperty("praise_num", praises.size());
        out.addProperty("is_praise", marked(store, "praise", "wish:" + id, viewer) != null ? 1 : 0);
        out.addProperty("others_praise_num", praises.stream().filter(p -> !text(p, "uid").equals(owner)).count());
        out.addProperty("new_praise_count", praises.stream().filter(p -> p.get("time").getAsLong() > lastRead).count());
        out.addProperty("is_manure", marked(store, "manure", manureKey(id), viewer) != null ? 1 : 0);
        out.addProperty("health_state", 1);
        out.addProperty("current_level", Math.min(8, 1 + exp / 100));
        out.addProperty("current_exp", exp % 100);
        out.addProperty("total_exp", 100);
        out.add("prop_data", object("color_type", new JsonPrimitive((int) (number(id) % 3) + 1)));
        JsonObject user = person(store, owner);
        user.addProperty("own", owner.equals(viewer) ? 1 : 0);
        user.addProperty("user_group", "");
        out.add("user", user);
        return out;
    }

    /** Fertilising counts once a day per user. */
    private static String manureKey(String id) {
        return "wish:" + id + ":" + LocalDate.now();
    }

    private JsonArray views(List<JsonObject> wishes, String viewer, String base) {
        JsonArray list = new JsonArray();
        wishes.forEach(w -> list.add(view(w, viewer, base)));
        return list;
    }

    private Answer add(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        if (!isAccount(store, uid)) {
            return Answer.fail(1004, "请先登录");
        }
        String desc = request.param("desc").trim();
        if (desc.isEmpty() || desc.length() > WISH_LENGTH) {
            return Answer.fail(1002, "愿望需在" + WISH_LENGTH + "字以内");
        }
        JsonObject wish = new JsonObject();
        wish.addProperty("uid", uid);
        wish.addProperty("desc", desc);
        wish.addProperty("create_time", System.currentTimeMillis());
        return Answer.ok(view(store.keep("wish", wish), uid, request.base));
    }

    /** The user's garden: their own wishes. */
    private Answer garden(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        JsonObject data = object("wishes", views(newest(store, "wish", w -> text(w, "uid").equals(uid)), uid, request.base));
        data.addProperty("guide_url", "");
        return Answer.ok(data);
    }

    /** Everybody's wishes by page; "timestamp" holds the pages to the wishes there were at page 1. */
    private Answer recommended(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        long until = number(request.param("timestamp"));
        List<JsonObject> all = newest(store, "wish", w -> until <= 0 || w.get("create_time").getAsLong() <= until);
        int page = Math.max(1, request.intParam("page", 1));
        JsonObject data = object("wishes", views(slice(all, (page - 1) * PAGE, PAGE), uid, request.base));
        data.addProperty("total", all.size());
        data.addProperty("pageIndex", page);
        data.addProperty("totalPage", (all.size() + PAGE - 1) / PAGE);
        data.addProperty("has_more", page * PAGE < all.size());
        data.addProperty("new_wish_create_time", all.isEmpty() ? until : all.get(0).get("create_time").getAsLong());
        return Answer.ok(data);
    }

    /** myList: the user's wishes; othersList: those of userKey. */
    private Answer userWishes(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        String owner = request.path.endsWith("othersList") ? request.param("userKey") : uid;
        List<JsonObject> all = newest(store, "wish", w -> text(w, "uid").equals(owner));
        int page = Math.max(1, request.intParam("page", 1));
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.addProperty("total", all.size());
        answer.addProperty("page", page);
        answer.add("data", views(slice(all, (page - 1) * PAGE, PAGE), uid, request.base));
        return Answer.json(answer);
    }

    private Answer detail(Request request) {
        JsonObject wish = store.get("wish", request.param("id"));
        return wish == null ? Answer.fail(4010, "愿望已删除") : Answer.ok(view(wish, CommunityRoutes.uid(store, request), request.base));
    }

    private Answer delete(Request request) {
        JsonObject wish = store.get("wish", request.param("id"));
        if (wish == null || !text(wish, "uid").equals(CommunityRoutes.uid(store, request))) {
            return Answer.fail(1002, "只能删除自己的愿望");
        }
        store.delete("wish", text(wish, "id"));
        return Answer.ok();
    }

    /** One praise per user; a second is answered with success false. */
    private Answer praise(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        JsonObject wish = store.get("wish", request.param("id"));
        if (wish == null) {
            return Answer.fail(4010, "愿望已删除");
        }
        boolean praised = mark(store, "praise", "wish:" + text(wish, "id"), uid, true);
        JsonObject data = view(wish, uid, request.base);
        data.addProperty("success", praised);
        return Answer.ok(data);
    }

    /** Who praised the wish, newest first, older than lastTime; the owner's reading clears the new count. */
    private Answer praisers(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        JsonObject wish = store.get("wish", request.param("id"));
        if (wish == null) {
            return Answer.fail(4010, "愿望已删除");
        }
        long lastRead = wish.has("read") ? wish.get("read").getAsLong() : 0;
        if (text(wish, "uid").equals(uid)) {
            wish.addProperty("read", System.currentTimeMillis());
        }
        List<JsonObject> page = CommunityRoutes.before(marks(store, "praise", "wish:" + text(wish, "id")), "time",
                number(request.param("lastTime")), PAGE);
        JsonArray records = new JsonArray();
        for (JsonObject praise : page) {
            JsonObject record = person(store, text(praise, "uid"));
            record.addProperty("own", text(praise, "uid").equals(uid) ? 1 : 0);
            record.addProperty("praise_time", praise.get("time").getAsLong());
            records.add(record);
        }
        JsonObject data = object("records", records);
        data.addProperty("last_read_time", lastRead);
        data.addProperty("last_time", page.isEmpty() ? 0 : page.get(page.size() - 1).get("time").getAsLong());
        data.addProperty("page_size", PAGE);
        return Answer.ok(data);
    }

    private Answer manure(Request request) {
        JsonObject wish = store.get("wish", request.param("id"));
        if (wish == null) {
            return Answer.fail(4010, "愿望已删除");
        }
        if (!mark(store, "manure", manureKey(text(wish, "id")), CommunityRoutes.uid(store, request), true)) {
            return Answer.fail(1005, "今天已经施过肥了");
        }
        return Answer.ok();
    }

    // ---- sky lanterns ----

    private JsonObject lantern(JsonObject lantern, String viewer) {
        String id = text(lantern, "id");
        JsonObject user = person(store, text(lantern, "uid"));
        int stars = marks(store, "star", "lantern:" + id).size();
        JsonObject out = new JsonObject();
        out.addProperty("lantern_id", id);
        out.addProperty("wish", text(lantern, "wish"));
        out.addProperty("user_nick", text(user, "nick"));
        out.addProperty("user_avatar", text(user, "avatar"));
        out.addProperty("star", marked(store, "star", "lantern:" + id, viewer) != null ? 1 : 0);
        out.addProperty("star_cnt", stars);
        out.addProperty("blessing_cnt", String.valueOf(stars));
        out.addProperty("item_type", "user");
        out.addProperty("button", "");
        out.addProperty("action_url", "");
        return out;
    }

    /** Lights a lantern with the wish sent in the JSON body. */
    private Answer light(Request request) {
        JsonObject sent = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        if (text(sent, "wish").trim().isEmpty()) {
            return Answer.fail(1002, "心愿不能为空");
        }
        JsonObject lantern = new JsonObject();
        lantern.addProperty("uid", CommunityRoutes.uid(store, request));
        lantern.addProperty("wish", text(sent, "wish").trim());
        lantern.addProperty("origin", text(sent, "origin_lantern_id"));
        lantern.addProperty("create_time", System.currentTimeMillis());
        return Answer.ok(object("lantern_id", new JsonPrimitive(text(store.keep("lantern", lantern), "id"))));
    }

    /** The overview: everybody's lanterns, the asked one first; self: the user's own. */
    private Answer lanterns(Request request) {
        String uid = CommunityRoutes.uid(store, request);
        boolean own = request.path.endsWith("/self");
        List<JsonObject> all = newest(store, "lantern", l -> !own || text(l, "uid").equals(uid));
        List<JsonObject> shown = new ArrayList<>();
        JsonObject asked = store.get("lantern", request.param("lantern_id"));
        if (asked != null && !own) {
            shown.add(asked);
        }
        for (JsonObject lantern : all) {
            if (lantern != asked && shown.size() < PAGE) {
                shown.add(lantern);
            }
        }
        JsonArray list = new JsonArray();
        shown.forEach(l -> list.add(lantern(l, uid)));
        int stars = store.list("star", s -> text(s, "target").startsWith("lantern:")).size();
        JsonObject data = object("list", list);
        data.addProperty("heat", all.size() + stars);
        data.addProperty("heat_tip", "");
        data.addProperty("blessing_cnt", all.size());
        data.addProperty("lantern_fly", "");
        data.addProperty("video_url", "");
        data.addProperty("music_url", request.base + "/wlhx/files/night.wav");
        return Answer.ok(data);
    }

    private Answer star(Request request) {
        JsonObject lantern = store.get("lantern", request.segment(0));
        if (lantern == null) {
            return Answer.fail(1002, "天灯不存在");
        }
        if (!mark(store, "star", "lantern:" + text(lantern, "id"), CommunityRoutes.uid(store, request), true)) {
            return Answer.fail(1005, "已经点过星了");
        }
        return Answer.ok();
    }
}
