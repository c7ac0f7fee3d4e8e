// Part of the stand-in for the app's servers (see AppServer): the paths of the community (posts with
// their pictures, post details and their dynamic part, comments and replies, praise, follows, reports,
// private messages, the message box), of feedback threads and of favourites (the posts, album posts,
// albums and followed users that the favourites' tabs list); it registers the wishing wall, sky lanterns
// (WishRoutes), sharing, blessings and albums (ShareRoutes) too. Everything is kept as the
// app sends it and answered from what is kept: counts are counted, a comment, praise or follow lands
// in the other user's message box, a private message in both users' dialog. Who sends is the account
// of uid with acctk (or the acctk inside auth_token), else the account signed in on the sending
// device, else the device. Lists are newest first and page as each caller asks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static server.AccountRoutes.text;

final class CommunityRoutes {
    /** Items in one page where the caller names no size. */
    static final int PAGE = 20;

    private final Store store;

    private CommunityRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer.Routes routes, Store store) {
        CommunityRoutes c = new CommunityRoutes(store);
        routes.add("/lizhi/api/post/posting", c::posting)
                .add("/lizhi/cdn/post/detail", r -> c.detail(r, r.param("id")))
                .add("/lizhi/api/post/detail/dynamic", r -> c.detail(r, r.param("post_id")))
                .add("/lizhi/api/post/collectStats", c::collectStats)
                .add("/lizhi/api/post/delete", c::deletePost)
                .add("/lizhi/api/post/praise", r -> c.praisePost(r, true))
                .add("/lizhi/api/post/praisecancel", r -> c.praisePost(r, false))
                .add("/lizhi/api/post/praiseListV2", c::praisersV2)
                .add("/lizhi/api/post/praiseListV3", c::praisersV3)
                // Modules a real server's editors pick for a post: none here.
                .add("/lizhi/api/post/module_rec", r -> Answer.ok(new JsonArray()))
                .add("/lizhi/api/life/circle", c::circle)
                .add("/lizhi/api/life/circleV2", c::circle)
                .add("/lizhi/api/comments/listv4", c::comments)
                .add("/lizhi/api/comments/more", c::replies)
                .add("/lizhi/api/comments/reply", c::reply)
                .add("/lizhi/api/comments/delete", c::deleteComment)
                .add("/lizhi/api/comments/praise", r -> c.praiseComment(r, true))
                .add("/lizhi/api/comments/praisecancel", r -> c.praiseComment(r, false))
                .add("/lizhi/api/comments/myListV2", c::myComments)
                .add("/lizhi/api/report/illegal/post", r -> c.report(r, "post", r.param("post_id")))
                .add("/lizhi/api/report/illegal/comments", r -> c.report(r, "comment", r.param("comments_id")))
                .add("/lizhi/api/report/illegal/user", r -> c.report(r, "user", r.param("illegal_uid")))
                .add("/lizhi/api/attention/userV2", r -> c.follow(r, true))
                .add("/lizhi/api/attention/unUserV2", r -> c.follow(r, false))
                .add("/lizhi/api/attention/listV2", r -> c.follows(r, true))
                .add("/lizhi/api/attention/fansV2", r -> c.follows(r, false))
                .add("/lizhi/api/userinfo/queryV3", c::homepage)
                .add("/lizhi/api/user/stats", c::userStats)
                .add("/lizhi/api/msg/checkMessage", c::checkMessages)
                .add("/lizhi/api/msg/listV2", c::messages)
                .add("/lizhi/api/dialog/send", c::send)
                .add("/lizhi/api/dialog/details", c::dialog)
                .add("/lizhi/api/dialog/shield/update", c::shield)
                .add("/lizhi/api/dialog/shield/list", c::shielded)
                // Places around a point need map data, which this server has none of.
                .add("/lizhi/api/poi/around", r -> Answer.ok(object("pois", new JsonArray())))
                .add("/lizhi/api/feedback/publish", c::feedback)
                .add("/lizhi/api/feedback/list", c::feedbacks)
                .add("/lizhi/api/feedback/type/list", r -> Answer.ok(Store.data("feedback_types.json")))
                .add("/peacock/api/{}/v1/colls/cancel", c::unfavourite)
                .add("/peacock/api/{}/v1/colls", c::favourites)
                .add("/peacock/api/{}/v1/colls/{}", c::deleteFavourite)
                .add("/peacock/api/{}/v1/lwcolls", c::readingFavourites)
                .add("/peacock/api/{}/v1/my_praise", c::myPraise)
                .add("/lizhi/api/album/post/collect3", c::keptAlbumPosts)
                .add("/lizhi/api/album/my_collect", c::keptAlbums)
                .add("/lizhi/api/album/{}/collect", r -> c.keepAlbum(r, true))
                .add("/lizhi/api/album/{}/collect_cancel", r -> c.keepAlbum(r, false))
                .add("/lizhi/api/subject/attention", c::followedSubjects);
        WishRoutes.register(routes, store);
        ShareRoutes.register(routes, store);
    }

    // ---- who asks (shared with WishRoutes and ShareRoutes) ----

    /** The uid that the request stands for (see the top of this file). */
    static String uid(Store store, Request request) {
        String acctk = request.param("acctk");
        if (acctk.isEmpty() && !request.param("auth_token").isEmpty()) {
            try {
                JsonObject token = JsonParser.parseString(new String(Base64.getDecoder().decode(request.param("auth_token")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                acctk = text(token, "acctk");
            } catch (RuntimeException e) {
                acctk = "";
            }
        }
        if (!acctk.isEmpty()) {
            String token = acctk;
            for (JsonObject account : store.list("account", a -> a.getAsJsonArray("tokens").toString().contains('"' + token + '"'))) {
                return text(account, "id");
            }
        }
        JsonObject device = store.get("device", request.param("device"));
        return device != null && store.get("account", text(device, "uid")) != null ? text(device, "uid") : request.user();
    }

    /** Whether the uid is a signed-up account rather than a device. */
    static boolean isAccount(Store store, String uid) {
        return store.get("account", uid) != null;
    }

    /** A user as the app reads one: uid, userKey, nick and avatar. */
    static JsonObject person(Store store, String uid) {
        JsonObject account = store.get("account", uid);
        JsonObject profile = account == null ? new JsonObject() : account.getAsJsonObject("profile");
        JsonObject user = new JsonObject();
        user.addProperty("uid", number(uid));
        user.addProperty("userKey", uid);
        user.addProperty("user_key", uid);
        user.addProperty("nick", text(profile, "nk_name"));
        user.addProperty("avatar", text(profile, "avatar"));
        user.addProperty("sex", profile.has("sex") ? profile.get("sex").getAsInt() : -1);
        user.addProperty("status", 0);
        user.addProperty("vip_status", 0);
        user.addProperty("expert_status", 0);
        user.add("medal_list", new JsonArray());
        return user;
    }

    // ---- shared helpers ----

    /** The numeric form of a kept id (ids are numbers the app parses), 0 for anything else. */
    static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject object(String field, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(field, value);
        return object;
    }

    /** The kept items of a kind that pass the filter, newest first. */
    static List<JsonObject> newest(Store store, String kind, Predicate<JsonObject> filter) {
        List<JsonObject> items = store.list(kind, filter);
        Collections.reverse(items);
        return items;
    }

    /** The items (newest first) older than the cursor time (0: from the newest), at most size of them. */
    static List<JsonObject> before(List<JsonObject> items, String timeField, long cursor, int size) {
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : items) {
            if ((cursor <= 0 || item.get(timeField).getAsLong() < cursor) && page.size() < size) {
                page.add(item);
            }
        }
        return page;
    }

    /** Items from offset on, at most size of them. */
    static <T> List<T> slice(List<T> items, int offset, int size) {
        return items.subList(Math.min(items.size(), Math.max(0, offset)), Math.min(items.size(), Math.max(0, offset) + size));
    }

    /** Marks (praise, star, manure...) of users on targets: on sets, off clears; false when already so. */
    static boolean mark(Store store, String kind, String target, String uid, boolean on) {
        synchronized (store) {
            JsonObject mark = marked(store, kind, target, uid);
            if (on == (mark != null)) {
                return false;
            }
            if (on) {
                mark = new JsonObject();
                mark.addProperty("target", target);
                mark.addProperty("uid", uid);
                mark.addProperty("time", System.currentTimeMillis());
                store.keep(kind, mark);
            } else {
                store.delete(kind, text(mark, "id"));
            }
            return true;
        }
    }

    static JsonObject marked(Store store, String kind, String target, String uid) {
        List<JsonObject> found = store.list(kind, m -> text(m, "target").equals(target) && text(m, "uid").equals(uid));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JsonObject> marks(Store store, String kind, String target) {
        return newest(store, kind, m -> text(m, "target").equals(target));
    }

    /** A message in the user's message box (type 1 praise, 2 comment or reply, 6 follow, 8 private message). */
    void notify(String to, String from, int type, JsonObject content) {
        if (to.equals(from) || !isAccount(store, to)) {
            return;
        }
        JsonObject sender = person(store, from);
        content.addProperty("uid", number(from));
        content.addProperty("userKey", from);
        content.addProperty("nick", text(sender, "nick"));
        content.addProperty("userNick", text(sender, "nick"));
        content.addProperty("avatar", text(sender, "avatar"));
        JsonObject notice = new JsonObject();
        notice.addProperty("to", to);
        notice.addProperty("type", type);
        notice.addProperty("time", System.currentTimeMillis());
        notice.addProperty("content", content.toString());
        store.keep("notice", notice);
    }

    private static Answer signInFirst() {
        return Answer.fail(1004, "请先登录");
    }

    // ---- posts ----

    private Answer posting(Request request) {
        String uid = uid(store, request);
        if (!isAccount(store, uid)) {
            return signInFirst();
        }
        if (request.param("content").trim().isEmpty() && request.param("attachment_address").isEmpty()) {
            return Answer.fail(1002, "内容不能为空");
        }
        return Answer.ok(object("id", keepPost(request, uid, false).get("id")));
    }

    /** A post (or a feedback thread) as sent; the pictures are the uploaded files' URLs. */
    JsonObject keepPost(Request request, String uid, boolean feedback) {
        JsonObject post = new JsonObject();
        post.addProperty("uid", uid);
        post.addProperty("type", request.param("thread_type").isEmpty() ? "PHOTO" : request.param("thread_type"));
        for (String field : new String[]{"content", "attachment_address", "address", "display_address", "citykey",
                "lat", "lon", "circle_id", "topic_id", "feedback_type", "contact"}) {
            post.addProperty(field, request.param(field));
        }
        if (!request.param("cover").isEmpty()) {
            JsonObject cover = new JsonObject();
            cover.addProperty("url", request.param("cover"));
            cover.addProperty("width", request.intParam("cover_width", 0));
            cover.addProperty("height", request.intParam("cover_height", 0));
            post.add("cover", cover);
        }
        if (!request.param("share_json").isEmpty()) {
            post.add("share_json", JsonParser.parseString(request.param("share_json")));
        }
        post.addProperty("is_feedback", feedback ? 1 : 0);
        post.addProperty("create_time", System.currentTimeMillis());
        post.addProperty("share", 0);
        post.addProperty("view", 0);
        return store.keep("post", post);
    }

    /** A kept, not deleted post, or null. */
    private JsonObject post(String id) {
        JsonObject post = store.get("post", id);
        return post == null || post.has("deleted") ? null : post;
    }

    /** A post as the viewer sees it: its user, counts, the viewer's praise and the last praisers. */
    JsonObject view(JsonObject post, String viewer, String base) {
        JsonObject out = post.deepCopy();
        String id = text(post, "id");
        out.addProperty("id", number(id));
        out.add("user", person(store, text(post, "uid")));
        if (text(post, "uid").isEmpty()) {
            // A post of no user (a headline's) is by its source.
            out.getAsJsonObject("user").addProperty("nick", text(post, "source"));
        }
        List<JsonObject> praises = marks(store, "praise", "post:" + id);
        JsonObject stats = new JsonObject();
        stats.addProperty("like", praises.size());
        stats.addProperty("unlike", 0);
        stats.addProperty("comments", store.list("comment", c -> text(c, "post_id").equals(id)).size());
        stats.addProperty("share", post.get("share").getAsInt());
        stats.addProperty("view", post.get("view").getAsInt());
        stats.addProperty("collectNum", favouritesOf(id).size());
        stats.addProperty("isCollect", favouritesOf(id).stream().anyMatch(f -> text(f, "uid").equals(viewer)) ? 1 : 0);
        out.add("stats", stats);
        out.addProperty("is_like", marked(store, "praise", "post:" + id, viewer) != null ? 1 : 0);
        out.addProperty("is_my_post", text(post, "uid").equals(viewer) ? 1 : 0);
        JsonArray praisers = new JsonArray();
        for (JsonObject praise : slice(praises, 0, 10)) {
            JsonObject user = person(store, text(praise, "uid"));
            user.addProperty("timestamp", praise.get("time").getAsLong());
            praisers.add(user);
        }
        out.add("praise_list", praisers);
        out.addProperty("share_link", ShareRoutes.link(store, base, "post", id));
        out.remove("uid");
        return out;
    }

    private Answer detail(Request request, String id) {
        JsonObject post = post(id);
        if (post == null) {
            return Answer.fail(4010, "内容已删除");
        }
        if (request.path.startsWith("/lizhi/cdn/")) {
            post.addProperty("view", post.get("view").getAsInt() + 1);
        }
        return Answer.ok(view(post, uid(store, request), request.base));
    }

    private Answer collectStats(Request request) {
        JsonObject post = post(request.param("post_id"));
        if (post == null) {
            return Answer.fail(4010, "内容已删除");
        }
        return Answer.ok(view(post, uid(store, request), request.base).getAsJsonObject("stats"));
    }

    private Answer deletePost(Request request) {
        JsonObject post = post(request.param("post_id"));
        if (post == null || !text(post, "uid").equals(uid(store, request))) {
            return Answer.fail(1002, "只能删除自己的帖子");
        }
        post.addProperty("deleted", true);
        return Answer.ok();
    }

    private Answer praisePost(Request request, boolean on) {
        String uid = uid(store, request);
        JsonObject post = post(request.param("post_id"));
        if (post == null && albumPost(request.param("post_id")) != null) {
            // An album post's praise is how the user keeps it (see keptAlbumPosts).
            return mark(store, "praise", "post:" + request.param("post_id"), uid, on) ? Answer.ok()
                    : Answer.fail(1005, on ? "已经赞过了" : "还没有赞过");
        }
        if (post == null) {
            return Answer.fail(4010, "内容已删除");
        }
        if (!mark(store, "praise", "post:" + text(post, "id"), uid, on)) {
            return Answer.fail(1005, on ? "已经赞过了" : "还没有赞过");
        }
        if (on) {
            JsonObject content = new JsonObject();
            content.addProperty("postId", number(text(post, "id")));
            content.addProperty("postSummary", text(post, "content"));
            notify(text(post, "uid"), uid, 1, content);
        }
        return Answer.ok();
    }

    /** The praisers of a post, newest first, a page older than "timestamp". */
    private List<JsonObject> praisers(Request request) {
        return before(marks(store, "praise", "post:" + request.param("post_id")), "time",
                number(request.param("timestamp")), PAGE);
    }

    private JsonObject praiser(JsonObject praise, String viewer) {
        JsonObject user = person(store, text(praise, "uid"));
        user.addProperty("timestamp", praise.get("time").getAsLong());
        // The list shows this text as it is: the praise's time in the server's zone.
        user.addProperty("praise_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(praise.get("time").getAsLong()));
        user.addProperty("self", text(praise, "uid").equals(viewer) ? 1 : 0);
        user.addProperty("isSelf", text(praise, "uid").equals(viewer) ? 1 : 0);
        user.addProperty("attention_status", attention(viewer, text(praise, "uid")));
        return user;
    }

    private Answer praisersV2(Request request) {
        String viewer = uid(store, request);
        List<JsonObject> page = praisers(request);
        JsonArray array = new JsonArray();
        page.forEach(p -> array.add(praiser(p, viewer)));
        JsonObject data = object("array", array);
        data.addProperty("has_next", hasMore(marks(store, "praise", "post:" + request.param("post_id")), page) ? 1 : 0);
        return Answer.ok(data);
    }

    private Answer praisersV3(Request request) {
        String viewer = uid(store, request);
        List<JsonObject> all = marks(store, "praise", "post:" + request.param("post_id"));
        List<JsonObject> page = praisers(request);
        JsonArray list = new JsonArray();
        page.forEach(p -> list.add(praiser(p, viewer)));
        return Answer.ok(timePage(list, all.size(), hasMore(all, page), page));
    }

    /** Whether items hold more after the page's last item. */
    static boolean hasMore(List<JsonObject> all, List<JsonObject> page) {
        return !page.isEmpty() && all.indexOf(page.get(page.size() - 1)) < all.size() - 1;
    }

    /** {list, total_count, has_more, start_time}: start_time is the cursor for the next page. */
    static JsonObject timePage(JsonArray list, int total, boolean more, List<JsonObject> page) {
        JsonObject data = object("list", list);
        data.addProperty("total_count", total);
        data.addProperty("has_more", more);
        data.addProperty("start_time", page.isEmpty() ? 0 : page.get(page.size() - 1).get(
                page.get(page.size() - 1).has("time") ? "time" : "create_time").getAsLong());
        return data;
    }

    /** The posts of a circle: those posted to it and those posted to none. */
    private Answer circle(Request request) {
        String circle = request.param("circle_id");
        String viewer = uid(store, request);
        List<JsonObject> posts = newest(store, "post", p -> !p.has("deleted") && p.get("is_feedback").getAsInt() == 0
                && (text(p, "circle_id").isEmpty() || text(p, "circle_id").equals(circle)));
        int page = Math.max(1, request.intParam("page", 1));
        long cursor = number(request.param("timestamp"));
        List<JsonObject> shown = cursor > 0 ? before(posts, "create_time", cursor, PAGE) : slice(posts, (page - 1) * PAGE, PAGE);
        JsonArray list = new JsonArray();
        shown.forEach(p -> list.add(view(p, viewer, request.base)));
        JsonObject postPage = object("data", list);
        postPage.addProperty("page", page);
        postPage.addProperty("total", (posts.size() + PAGE - 1) / PAGE);
        postPage.addProperty("timestamp", shown.isEmpty() ? 0 : shown.get(shown.size() - 1).get("create_time").getAsLong());
        postPage.addProperty("hasNext", hasMore(posts, shown) ? 1 : 0);
        JsonObject data = object("post", postPage);
        data.addProperty("id", circle);
        JsonObject stat = new JsonObject();
        stat.addProperty("post_count", posts.size());
        data.add("stat", stat);
        return Answer.ok(data);
    }

    // ---- feedback: threads kept as posts, listed to their writer only ----

    private Answer feedback(Request request) {
        if (request.param("content").trim().isEmpty()) {
            return Answer.fail(1002, "反馈内容不能为空");
        }
        return Answer.ok(object("id", keepPost(request, uid(store, request), true).get("id")));
    }

    private Answer feedbacks(Request request) {
        String uid = uid(store, request);
        List<JsonObject> all = newest(store, "post", p -> text(p, "uid").equals(uid) && p.get("is_feedback").getAsInt() == 1
                && !p.has("deleted"));
        int page = Math.max(1, request.intParam("page", 1));
        JsonArray list = new JsonArray();
        slice(all, (page - 1) * PAGE, PAGE).forEach(p -> list.add(view(p, uid, request.base)));
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.addProperty("page", page);
        answer.addProperty("total", Math.max(1, (all.size() + PAGE - 1) / PAGE));
        answer.add("data", list);
        return Answer.json(answer);
    }

    // ---- comments ----

    private JsonObject commentView(JsonObject comment, String viewer, boolean withReplies) {
        String id = text(comment, "id");
        JsonObject out = new JsonObject();
        out.addProperty("id", number(id));
        out.addProperty("post_id", number(text(comment, "post_id")));
        out.add("user", person(store, text(comment, "uid")));
        out.addProperty("content", text(comment, "content"));
        out.addProperty("create_time", comment.get("create_time").getAsLong());
        out.addProperty("own", text(comment, "uid").equals(viewer) ? 1 : 0);
        out.addProperty("has_praised", marked(store, "praise", "comment:" + id, viewer) != null ? 1 : 0);
        out.addProperty("praise_num", marks(store, "praise", "comment:" + id).size());
        out.add("imgs", comment.get("imgs"));
        out.addProperty("address", text(comment, "address"));
        out.addProperty("display_address", text(comment, "display_address"));
        JsonObject to = store.get("comment", text(comment, "comment_id"));
        if (to != null && !text(to, "id").equals(text(comment, "base_comment_id"))) {
            JsonObject replyTo = new JsonObject();
            replyTo.addProperty("reply2comments_id", number(text(to, "id")));
            replyTo.addProperty("reply2comments_nick", text(person(store, text(to, "uid")), "nick"));
            out.add("reply_to", replyTo);
        }
        if (withReplies) {
            List<JsonObject> replies = repliesOf(id);
            JsonArray sub = new JsonArray();
            slice(replies, 0, 3).forEach(r -> sub.add(commentView(r, viewer, false)));
            out.addProperty("subListCount", replies.size());
            out.add("subList", sub);
        }
        return out;
    }

    private List<JsonObject> repliesOf(String commentId) {
        return store.list("comment", c -> text(c, "base_comment_id").equals(commentId));
    }

    /** order_type 1: the post's comments by page, newest first; 4: the hot ones (praised, most first). */
    private Answer comments(Request request) {
        String postId = request.param("post_id");
        String viewer = uid(store, request);
        List<JsonObject> top = newest(store, "comment", c -> text(c, "post_id").equals(postId)
                && number(text(c, "base_comment_id")) == 0);
        int page = Math.max(1, request.intParam("page", 1));
        List<JsonObject> shown;
        if (request.param("order_type").equals("4")) {
            shown = new ArrayList<>();
            for (JsonObject c : top) {
                if (!marks(store, "praise", "comment:" + text(c, "id")).isEmpty()) {
                    shown.add(c);
                }
            }
            shown.sort(Comparator.comparingInt((JsonObject c) -> -marks(store, "praise", "comment:" + text(c, "id")).size()));
            shown = slice(shown, 0, 3);
        } else {
            shown = slice(top, (page - 1) * PAGE, PAGE);
        }
        JsonArray list = new JsonArray();
        shown.forEach(c -> list.add(commentView(c, viewer, true)));
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.addProperty("page", page);
        answer.addProperty("total", Math.max(1, (top.size() + PAGE - 1) / PAGE));
        answer.add("data", list);
        return Answer.json(answer);
    }

    /** The replies under one comment, oldest first, by page. */
    private Answer replies(Request request) {
        String viewer = uid(store, request);
        List<JsonObject> all = repliesOf(request.param("base_comment_id"));
        int page = Math.max(1, request.intParam("page", 1));
        JsonArray list = new JsonArray();
        slice(all, (page - 1) * PAGE, PAGE).forEach(c -> list.add(commentView(c, viewer, false)));
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.addProperty("page", page);
        answer.addProperty("total", Math.max(1, (all.size() + PAGE - 1) / PAGE));
        answer.add("data", list);
        return Answer.json(answer);
    }

    private Answer reply(Request request) {
        String uid = uid(store, request);
        if (!isAccount(store, uid)) {
            return signInFirst();
        }
        JsonObject post = post(request.param("post_id"));
        JsonObject album = post == null ? albumPost(request.param("post_id")) : null;
        if (album != null) {
            // An album post takes comments too; it has no user to notify.
            post = object("id", new JsonPrimitive(request.param("post_id")));
            post.addProperty("content", text(album, "title"));
        }
        if (post == null) {
            return Answer.fail(4010, "内容已删除");
        }
        JsonElement imgs = request.param("imgs").startsWith("[") ? JsonParser.parseString(request.param("imgs")) : new JsonArray();
        if (request.param("content").trim().isEmpty() && imgs.getAsJsonArray().isEmpty()) {
            return Answer.fail(1002, "评论内容不能为空");
        }
        JsonObject to = store.get("comment", request.param("comment_id"));
        JsonObject comment = new JsonObject();
        comment.addProperty("uid", uid);
        comment.addProperty("post_id", text(post, "id"));
        comment.addProperty("content", request.param("content").trim());
        comment.add("imgs", imgs);
        comment.addProperty("comment_id", to == null ? "" : text(to, "id"));
        // A reply hangs under the top comment of its thread.
        comment.addProperty("base_comment_id", to == null ? "" : number(text(to, "base_comment_id")) != 0
                ? text(to, "base_comment_id") : text(to, "id"));
        comment.addProperty("address", request.param("address"));
        comment.addProperty("display_address", request.param("display_address"));
        comment.addProperty("create_time", System.currentTimeMillis());
        store.keep("comment", comment);
        JsonObject content = new JsonObject();
        content.addProperty("postId", number(text(post, "id")));
        content.addProperty("postSummary", text(post, "content"));
        content.addProperty("commentId", number(text(comment, "id")));
        content.addProperty("comment", text(comment, "content"));
        content.addProperty("baseCommentId", number(text(comment, "base_comment_id")));
        if (to != null) {
            content.addProperty("toCommentId", number(text(to, "id")));
            content.addProperty("toComment", text(to, "content"));
            content.addProperty("toCommentUid", number(text(to, "uid")));
            notify(text(to, "uid"), uid, 2, content.deepCopy());
        }
        if (to == null || !text(to, "uid").equals(text(post, "uid"))) {
            notify(text(post, "uid"), uid, 2, content);
        }
        JsonObject data = object("comment_id", new JsonPrimitive(number(text(comment, "id"))));
        return Answer.ok(data);
    }

    /** The comment's writer or the post's author deletes it (with its replies). */
    private Answer deleteComment(Request request) {
        String uid = uid(store, request);
        JsonObject comment = store.get("comment", request.param("comments_id"));
        JsonObject post = comment == null ? null : store.get("post", text(comment, "post_id"));
        if (comment == null || !(text(comment, "uid").equals(uid) || post != null && text(post, "uid").equals(uid))) {
            return Answer.fail(1002, "只能删除自己的评论");
        }
        for (JsonObject reply : repliesOf(text(comment, "id"))) {
            store.delete("comment", text(reply, "id"));
        }
        store.delete("comment", text(comment, "id"));
        return Answer.ok();
    }

    private Answer praiseComment(Request request, boolean on) {
        String uid = uid(store, request);
        JsonObject comment = store.get("comment", request.param("comments_id"));
        if (comment == null) {
            return Answer.fail(4010, "评论已删除");
        }
        if (!mark(store, "praise", "comment:" + text(comment, "id"), uid, on)) {
            return Answer.fail(1005, on ? "已经赞过了" : "还没有赞过");
        }
        return Answer.ok();
    }

    /** The comments a user wrote, newest first, a page older than "timestamp". */
    private Answer myComments(Request request) {
        String viewer = uid(store, request);
        String user = request.param("user_key").isEmpty() ? viewer : request.param("user_key");
        List<JsonObject> all = newest(store, "comment", c -> text(c, "uid").equals(user));
        List<JsonObject> page = before(all, "create_time", number(request.param("timestamp")), PAGE);
        JsonArray list = new JsonArray();
        for (JsonObject comment : page) {
            JsonObject out = person(store, user);
            out.addProperty("self", user.equals(viewer) ? 1 : 0);
            out.addProperty("attention_status", attention(viewer, user));
            out.addProperty("comments_id", number(text(comment, "id")));
            out.addProperty("go_comment_id", number(text(comment, "comment_id")));
            out.addProperty("content", text(comment, "content"));
            out.addProperty("create_time", comment.get("create_time").getAsLong());
            out.add("imgs", comment.get("imgs"));
            out.add("stat", object("praise_count", new JsonPrimitive(
                    marks(store, "praise", "comment:" + text(comment, "id")).size())));
            JsonObject reply = new JsonObject();
            JsonObject post = store.get("post", text(comment, "post_id"));
            reply.addProperty("post_id", number(text(comment, "post_id")));
            reply.addProperty("post_summary", post == null ? "" : text(post, "content"));
            reply.addProperty("cover_url", post == null || !post.has("cover") ? "" : text(post.getAsJsonObject("cover"), "url"));
            JsonObject to = store.get("comment", text(comment, "comment_id"));
            if (to != null) {
                reply.addProperty("to_comment", text(to, "content"));
                reply.addProperty("to_comment_id", number(text(to, "id")));
                reply.addProperty("to_comment_nick", text(person(store, text(to, "uid")), "nick"));
                reply.addProperty("to_comment_user_key", text(to, "uid"));
            }
            out.add("reply", reply);
            list.add(out);
        }
        return Answer.ok(timePage(list, all.size(), hasMore(all, page), page));
    }

    // ---- reports ----

    /** A report is kept once per user and target; nobody reports their own post. */
    private Answer report(Request request, String kind, String target) {
        String uid = uid(store, request);
        JsonObject item = kind.equals("post") ? post(target) : kind.equals("comment") ? store.get("comment", target)
                : store.get("account", target);
        if (item == null) {
            return Answer.fail(1002, "举报的内容不存在");
        }
        if (kind.equals("post") && text(item, "uid").equals(uid)) {
            return Answer.fail(4010, "不能举报自己的帖子");
        }
        if (!mark(store, "report", kind + ":" + target, uid, true)) {
            return Answer.fail(1005, "已经举报过了");
        }
        marked(store, "report", kind + ":" + target, uid).addProperty("reason", request.param("report_reason"));
        return Answer.ok();
    }

    // ---- follows and users ----

    /** 0 none, 1 the viewer follows the user, 2 the user follows the viewer, 3 both. */
    int attention(String viewer, String user) {
        return (marked(store, "follow", user, viewer) != null ? 1 : 0) + (marked(store, "follow", viewer, user) != null ? 2 : 0);
    }

    private Answer follow(Request request, boolean on) {
        String uid = uid(store, request);
        if (!isAccount(store, uid)) {
            return signInFirst();
        }
        JsonArray statuses = new JsonArray();
        for (String user : request.param("user_keys").split(",")) {
            if (!isAccount(store, user.trim()) || user.trim().equals(uid)) {
                return Answer.fail(1002, "用户不存在");
            }
            if (mark(store, "follow", user.trim(), uid, on) && on) {
                notify(user.trim(), uid, 6, new JsonObject());
            }
            JsonObject status = new JsonObject();
            status.addProperty("user_key", user.trim());
            status.addProperty("attention_status", attention(uid, user.trim()));
            statuses.add(status);
        }
        return Answer.ok(object("attention_status_list", statuses));
    }

    private JsonObject stat(String uid) {
        JsonObject stat = new JsonObject();
        stat.addProperty("attention_count", store.list("follow", f -> text(f, "uid").equals(uid)).size());
        stat.addProperty("fans_count", marks(store, "follow", uid).size());
        stat.addProperty("comment_count", store.list("comment", c -> text(c, "uid").equals(uid)).size());
        stat.addProperty("post_count", store.list("post", p -> text(p, "uid").equals(uid) && !p.has("deleted")).size());
        int praised = 0;
        for (JsonObject post : store.list("post", p -> text(p, "uid").equals(uid))) {
            praised += marks(store, "praise", "post:" + text(post, "id")).size();
        }
        stat.addProperty("win_praise_count", praised);
        return stat;
    }

    /** listV2: whom user_key follows; fansV2: who follows user_key. */
    private Answer follows(Request request, boolean following) {
        String viewer = uid(store, request);
        String user = request.param("user_key").isEmpty() ? viewer : request.param("user_key");
        List<JsonObject> all = following ? newest(store, "follow", f -> text(f, "uid").equals(user)) : marks(store, "follow", user);
        List<JsonObject> page = before(all, "time", number(request.param("timestamp")), PAGE);
        JsonArray list = new JsonArray();
        for (JsonObject follow : page) {
            String other = following ? text(follow, "target") : text(follow, "uid");
            JsonObject item = person(store, other);
            item.addProperty("use_key", other);
            item.add("stat", stat(other));
            item.addProperty("self", other.equals(viewer) ? 1 : 0);
            item.addProperty("attention_status", attention(viewer, other));
            list.add(item);
        }
        JsonObject data = timePage(list, all.size(), hasMore(all, page), page);
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.add("start_time", data.get("start_time"));
        answer.add("data", data);
        return Answer.json(answer);
    }

    private Answer homepage(Request request) {
        String viewer = uid(store, request);
        String user = request.param("user_key").isEmpty() ? viewer : request.param("user_key");
        JsonObject account = store.get("account", user);
        if (account == null) {
            return Answer.fail(1002, "用户不存在");
        }
        JsonObject person = person(store, user);
        JsonObject base = new JsonObject();
        base.addProperty("nick_name", text(person, "nick"));
        base.addProperty("avatar", text(person, "avatar"));
        base.addProperty("user_key", user);
        base.addProperty("sex", person.get("sex").getAsInt());
        base.addProperty("city", text(account.getAsJsonObject("profile"), "address"));
        JsonObject data = new JsonObject();
        data.addProperty("self", user.equals(viewer) ? 1 : 0);
        data.add("stat", stat(user));
        data.add("user_base_info", base);
        data.addProperty("attention_status", attention(viewer, user));
        data.addProperty("vip_status", 0);
        data.addProperty("ssy_uid", number(user));
        return Answer.ok(data);
    }

    /** The mine page's counts: questions asked and coins, none of which this server sells. */
    private Answer userStats(Request request) {
        JsonObject data = new JsonObject();
        data.add("consult", object("total_question", new JsonPrimitive(0)));
        JsonObject coins = new JsonObject();
        coins.addProperty("receive_status", 0);
        coins.addProperty("total_coin", 0);
        data.add("fortune_coin", coins);
        return Answer.ok(data);
    }

    // ---- the message box ----

    private List<JsonObject> newMessages(Request request) {
        String uid = uid(store, request);
        long since = number(request.param("lastUpdateTime"));
        return newest(store, "notice", n -> text(n, "to").equals(uid) && n.get("time").getAsLong() > since);
    }

    private Answer checkMessages(Request request) {
        return Answer.ok(object("hasNews", new JsonPrimitive(!newMessages(request).isEmpty())));
    }

    private Answer messages(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject notice : newMessages(request)) {
            JsonObject message = new JsonObject();
            message.addProperty("id", number(text(notice, "id")));
            message.addProperty("messageTime", notice.get("time").getAsLong());
            int type = notice.get("type").getAsInt();
            // type: the row's words (1 赞了你, 2 回复了你, 6 关注了你); tagId: the page that keeps it,
            // 1 评论回复 (a life message), 4 关注点赞, 8 a private message.
            message.addProperty("type", type);
            message.addProperty("tagId", type == 2 ? 1 : type == 8 ? 8 : 4);
            // itemId tells the messages apart: the message box keeps them by it.
            JsonObject content = JsonParser.parseString(text(notice, "content")).getAsJsonObject();
            content.addProperty("itemId", number(text(notice, "id")));
            message.addProperty("content", content.toString());
            list.add(message);
        }
        return Answer.ok(object("messages", list));
    }

    // ---- private messages ----

    private boolean shields(String uid, String other) {
        return marked(store, "shield", other, uid) != null;
    }

    /** A message to another user; a user who shields the sender does not get it. */
    private Answer send(Request request) {
        String uid = uid(store, request);
        String to = request.param("uuid");
        if (!isAccount(store, uid)) {
            return signInFirst();
        }
        if (!isAccount(store, to) || to.equals(uid)) {
            return Answer.fail(1002, "用户不存在");
        }
        if (request.param("content").trim().isEmpty()) {
            return Answer.fail(1002, "消息不能为空");
        }
        JsonObject data = new JsonObject();
        if (shields(to, uid)) {
            data.addProperty("result", 2);
            data.addProperty("message", "对方已将你屏蔽，消息未送达");
            return Answer.ok(data);
        }
        JsonObject message = new JsonObject();
        message.addProperty("from", uid);
        message.addProperty("to", to);
        message.addProperty("type", request.intParam("type", 1));
        message.addProperty("content", request.param("content"));
        message.addProperty("width", request.param("width"));
        message.addProperty("height", request.param("height"));
        message.addProperty("time", System.currentTimeMillis());
        store.keep("dm", message);
        JsonObject content = new JsonObject();
        content.addProperty("desc", request.intParam("type", 1) == 2 ? "[图片]" : request.param("content"));
        // "personal": the message box lists a type-8 message as a private chat only with it.
        content.addProperty("actionType", "personal");
        notify(to, uid, 8, content);
        data.addProperty("messageId", number(text(message, "id")));
        data.addProperty("result", 1);
        data.addProperty("message", "");
        return Answer.ok(data);
    }

    /** The dialog of uid with uuid, newest first; "cursor" (a message id) pages back from the oldest shown. */
    private Answer dialog(Request request) {
        String uid = uid(store, request);
        String other = request.param("uuid");
        if (!isAccount(store, other)) {
            return Answer.fail(1002, "用户不存在");
        }
        List<JsonObject> all = newest(store, "dm", m -> text(m, "from").equals(uid) && text(m, "to").equals(other)
                || text(m, "from").equals(other) && text(m, "to").equals(uid));
        int count = Math.max(1, request.intParam("count", PAGE));
        long cursor = request.params.containsKey("cursor") ? number(request.param("cursor")) : -1;
        List<JsonObject> page = new ArrayList<>();
        if (cursor >= 0) {
            for (JsonObject m : all) {
                if (number(text(m, "id")) < cursor && page.size() < count) {
                    page.add(m);
                }
            }
        } else {
            page = slice(all, (Math.max(1, request.intParam("page", 1)) - 1) * count, count);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : page) {
            JsonObject sender = person(store, text(m, "from"));
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("sender", number(text(m, "from")));
            userInfo.addProperty("name", text(sender, "nick"));
            userInfo.addProperty("avatar", text(sender, "avatar"));
            JsonObject body = new JsonObject();
            body.addProperty("content", text(m, "content"));
            body.addProperty("width", text(m, "width"));
            body.addProperty("height", text(m, "height"));
            JsonObject item = new JsonObject();
            item.addProperty("type", m.get("type").getAsInt());
            item.add("userInfo", userInfo);
            item.add("message", body);
            item.addProperty("status", 1);
            item.addProperty("messageId", number(text(m, "id")));
            item.addProperty("sendTime", m.get("time").getAsLong());
            list.add(item);
        }
        JsonObject person = person(store, other);
        JsonObject otherInfo = new JsonObject();
        otherInfo.addProperty("uid", number(other));
        otherInfo.addProperty("name", text(person, "nick"));
        otherInfo.addProperty("userKey", other);
        otherInfo.addProperty("vip", 0);
        otherInfo.addProperty("expert", 0);
        JsonObject data = object("list", list);
        data.add("otherInfo", otherInfo);
        data.addProperty("hasMore", hasMore(all, page) ? 1 : 0);
        data.addProperty("nextCursor", page.isEmpty() ? 0 : number(text(page.get(page.size() - 1), "id")));
        data.addProperty("shield", shields(uid, other) ? 2 : 1);
        return Answer.ok(data);
    }

    /** status → toStatus: 1 → 2 shields the user, 2 → 1 lifts it. */
    private Answer shield(Request request) {
        String uid = uid(store, request);
        String other = request.param("uuid");
        if (!isAccount(store, other) || other.equals(uid)) {
            return Answer.fail(1002, "用户不存在");
        }
        mark(store, "shield", other, uid, request.param("toStatus").equals("2"));
        return Answer.ok();
    }

    private Answer shielded(Request request) {
        String uid = uid(store, request);
        List<JsonObject> all = newest(store, "shield", s -> text(s, "uid").equals(uid));
        int page = Math.max(1, request.intParam("page", 1));
        List<JsonObject> shown = slice(all, (page - 1) * PAGE, PAGE);
        JsonArray list = new JsonArray();
        for (JsonObject shield : shown) {
            String other = text(shield, "target");
            JsonObject item = person(store, other);
            JsonObject stat = stat(other);
            item.add("fansCount", stat.get("fans_count"));
            item.add("postCount", stat.get("post_count"));
            item.addProperty("name", text(item, "nick"));
            list.add(item);
        }
        JsonObject data = object("list", list);
        data.addProperty("hasMore", hasMore(all, shown) ? 1 : 0);
        data.addProperty("desc", "");
        return Answer.ok(data);
    }

    // ---- favourites ----

    private List<JsonObject> favouritesOf(String postId) {
        return store.list("fav", f -> text(f, "type").equals("post") && text(f, "value").equals(postId));
    }

    /** GET: the user's favourites by page as cards; POST {type, value}: adds one. */
    private Answer favourites(Request request) {
        String uid = uid(store, request);
        if (request.method.equals("POST")) {
            JsonObject sent = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
            if (text(sent, "type").isEmpty() || text(sent, "value").isEmpty()) {
                return Answer.fail(1002, "参数错误");
            }
            synchronized (store) {
                if (store.list("fav", f -> text(f, "uid").equals(uid) && text(f, "type").equals(text(sent, "type"))
                        && text(f, "value").equals(text(sent, "value"))).isEmpty()) {
                    JsonObject fav = new JsonObject();
                    fav.addProperty("uid", uid);
                    fav.addProperty("type", text(sent, "type"));
                    fav.addProperty("value", text(sent, "value"));
                    fav.addProperty("title", text(sent, "title"));
                    fav.addProperty("time", System.currentTimeMillis());
                    store.keep("fav", fav);
                }
            }
            return Answer.ok();
        }
        List<JsonObject> all = newest(store, "fav", f -> text(f, "uid").equals(uid));
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("size", PAGE));
        JsonArray list = new JsonArray();
        for (JsonObject fav : slice(all, (page - 1) * size, size)) {
            JsonObject card = new JsonObject();
            JsonObject post = text(fav, "type").equals("post") ? post(text(fav, "value")) : null;
            card.addProperty("id", number(text(fav, "id")));
            card.addProperty("layout", 101);
            card.addProperty("action_type", text(fav, "type"));
            card.addProperty("post_id", post == null ? 0 : number(text(post, "id")));
            card.addProperty("title", post == null ? text(fav, "title") : text(post, "content"));
            card.addProperty("pic_url", post == null || !post.has("cover") ? "" : text(post.getAsJsonObject("cover"), "url"));
            list.add(card);
        }
        JsonObject data = object("list", list);
        data.addProperty("hasMore", page * size < all.size() ? 1 : 0);
        return Answer.ok(data);
    }

    private Answer unfavourite(Request request) {
        String uid = uid(store, request);
        JsonObject sent = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        List<JsonObject> found = store.list("fav", f -> text(f, "uid").equals(uid) && text(f, "type").equals(text(sent, "type"))
                && text(f, "value").equals(text(sent, "value")));
        if (found.isEmpty()) {
            return Answer.fail(1002, "没有收藏");
        }
        store.delete("fav", text(found.get(0), "id"));
        return Answer.ok();
    }

    private Answer deleteFavourite(Request request) {
        JsonObject fav = store.get("fav", request.segment(1));
        if (fav == null || !text(fav, "uid").equals(uid(store, request))) {
            return Answer.fail(1002, "没有收藏");
        }
        store.delete("fav", text(fav, "id"));
        return Answer.ok();
    }

    private Answer readingFavourites(Request request) {
        String uid = uid(store, request);
        JsonArray list = new JsonArray();
        for (JsonObject fav : newest(store, "fav", f -> text(f, "uid").equals(uid))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", number(text(fav, "id")));
            item.addProperty("type", text(fav, "type"));
            item.addProperty("value", text(fav, "value"));
            item.addProperty("title", text(fav, "title"));
            list.add(item);
        }
        return Answer.ok(list);
    }

    /** The album post of data/album_posts.json with that id, or null. */
    private static JsonObject albumPost(String id) {
        for (JsonElement post : Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("posts")) {
            if (text(post.getAsJsonObject(), "post_id").equals(id)) {
                return post.getAsJsonObject();
            }
        }
        return null;
    }

    /** A page of what the user kept, from last_offset on, with the paging fields the favourites' lists read. */
    private static JsonObject keptPage(Request request, List<JsonObject> kept) {
        int offset = (int) number(request.param("last_offset"));
        JsonArray list = new JsonArray();
        slice(kept, offset, PAGE).forEach(list::add);
        JsonObject data = object("list", list);
        data.addProperty("total", kept.size());
        data.addProperty("last_offset", offset + list.size());
        data.addProperty("has_more", offset + list.size() < kept.size() ? 1 : 0);
        return data;
    }

    /** The favourites' 视频 tab (collect3): the album posts the user kept (praised), newest kept first. */
    private Answer keptAlbumPosts(Request request) {
        String uid = uid(store, request);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject praise : newest(store, "praise", p -> text(p, "uid").equals(uid))) {
            JsonObject post = albumPost(text(praise, "target").substring("post:".length()));
            if (post != null) {
                kept.add(post);
            }
        }
        return Answer.ok(keptPage(request, kept));
    }

    private Answer keepAlbum(Request request, boolean on) {
        mark(store, "album_collect", request.segment(0), uid(store, request), on);
        return Answer.ok(true);
    }

    /** The favourites' 专辑 tab (my_collect): the albums the user kept, newest first. */
    private Answer keptAlbums(Request request) {
        String uid = uid(store, request);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject mark : newest(store, "album_collect", m -> text(m, "uid").equals(uid))) {
            JsonObject album = new JsonObject();
            for (JsonElement item : Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("albums")) {
                if (text(item.getAsJsonObject(), "id").equals(text(mark, "target"))) {
                    album = item.getAsJsonObject().deepCopy();
                    album.remove("posts");
                }
            }
            album.addProperty("id", number(text(mark, "target")));
            album.addProperty("has_collect", 1);
            kept.add(album);
        }
        return Answer.ok(keptPage(request, kept));
    }

    /** The favourites' 专栏 tab (subject/attention): the users the user follows. */
    private Answer followedSubjects(Request request) {
        String uid = uid(store, request);
        JsonArray list = new JsonArray();
        for (JsonObject follow : newest(store, "follow", f -> text(f, "uid").equals(uid))) {
            JsonObject user = person(store, text(follow, "target"));
            JsonObject stat = stat(text(follow, "target"));
            user.addProperty("user_key", text(follow, "target"));
            user.addProperty("attention_status", 1);
            user.add("fans_count", stat.get("fans_count"));
            user.add("post_count", stat.get("post_count"));
            list.add(user);
        }
        return Answer.ok(list);
    }

    /** The posts the user praised, by page. */
    private Answer myPraise(Request request) {
        String uid = uid(store, request);
        List<JsonObject> praised = new ArrayList<>();
        for (JsonObject praise : newest(store, "praise", p -> text(p, "uid").equals(uid) && text(p, "target").startsWith("post:"))) {
            JsonObject post = post(text(praise, "target").substring(5));
            if (post != null) {
                praised.add(post);
            }
        }
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("pageSize", PAGE));
        JsonArray list = new JsonArray();
        for (JsonObject post : slice(praised, (page - 1) * size, size)) {
            JsonObject item = view(post, uid, request.base);
            item.addProperty("item_id", number(text(post, "id")));
            item.addProperty("title", text(post, "content"));
            item.addProperty("img_url", post.has("cover") ? text(post.getAsJsonObject("cover"), "url") : "");
            item.addProperty("action_type", "post");
            list.add(item);
        }
        JsonObject data = object("list", list);
        data.addProperty("hasMore", page * size < praised.size() ? 1 : 0);
        return Answer.ok(data);
    }
}
