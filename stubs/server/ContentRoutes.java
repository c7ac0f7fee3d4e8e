// Part of the stand-in for the app's servers (see AppServer): the paths of the knowledge articles
// (topics, articles and their pages, comments, search, purchases), night talk (programmes, their
// audio and the posts that hold their comments and praise), the dream book (its download and the
// dreams looked up), the life feed (tabs and
// headlines, each kept as a post with its picture; a headline with an article block is an editor's article), album posts and albums (the almanac's video card
// opens one, and the almanac tab's video section lists them with the 养生 headlines; their videos
// are not authored here), search (hot words ranked by what is searched, and
// a page of the content that holds the keyword; the today tab's search finds album posts), the reading centre (bookshelf and history),
// skins and cover stories (their pictures drawn in their colours); it registers fortune
// (FortuneRoutes) and health punch-in (HealthRoutes) too. Authored content comes from
// stubs/server/data/ (know.json, radios.json, dream.json, life_feed.json, album_posts.json,
// search.json, reading.json, skins.json, cover_stories.json) and its files folder: a half-second silent WAV for the programmes, and
// the dream book, an SQLite file served in the zip that the app downloads and unpacks. What users
// send is kept: comments, readers, plays, views, dream look-ups, removed reading entries. Nothing is
// ever bought, so no article is in the user's purchases.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.AccountRoutes.text;

final class ContentRoutes {
    private final Store store;

    private ContentRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer.Routes routes, Store store) {
        FortuneRoutes.register(routes, store);
        HealthRoutes.register(routes, store);
        ContentRoutes c = new ContentRoutes(store);
        routes.add("/wlhx/api/know/{}/sections", c::topicArticles)
                .add("/wlhx/api/know/{}/arts", c::topicArticles)
                .add("/wlhx/api/know/arts/{}", c::article)
                .add("/wlhx/know/page/{}", ContentRoutes::articlePage)
                .add("/wlhx/api/know/arts/{}/comments", c::comments)
                .add("/wlhx/api/know/arts/comments/{}", c::deleteComment)
                .add("/wlhx/api/know/arts/comments/{}/report", c::reportComment)
                .add("/wlhx/api/know/keywords", r -> Answer.ok(know().get("keywords")))
                .add("/wlhx/api/know/darktexts", r -> Answer.ok(know().get("darktexts")))
                .add("/wlhx/api/articles/search", c::search)
                // Articles the user bought: nothing is ever paid, so none.
                .add("/wlhx/api/users/{}/records", r -> Answer.ok(pageOf(new ArrayList<>(), r.intParam("page_index", 1), 10)))
                .add("/wlhx/api/radios", c::radios)
                .add("/wlhx/api/radios/{}", c::radio)
                .add("/wlhx/files/night.wav", r -> file("night.wav", "audio/wav"))
                .add("/lizhi/api/dream/down", ContentRoutes::dreamBook)
                .add("/lizhi/api/dream/query", c::recentDreams)
                .add("/lizhi/api/dream/statis", c::dreamLookedUp)
                .add("/lizhi/files/dream/etouch_dream.zip", r -> zip("etouch_dream.db",
                        Files.readAllBytes(Store.DATA.resolve(text(dreams(), "book")))))
                .add("/peacock/api/{}/v4/headline", c::headline)
                .add("/lizhi/files/pictures/{}", ContentRoutes::picture)
                .add("/lizhi/api/album/post/hot-keywords", c::hotWords)
                .add("/lizhi/api/album/post/search", c::albumSearch)
                .add("/lizhi/api/album/post/{}", c::albumPost)
                .add("/lizhi/api/album/post/{}/related", c::relatedPosts)
                .add("/lizhi/api/album/{}/flow3", c::albumFlow)
                .add("/lizhi/api/album/hl_video", c::almanacVideo)
                .add("/lizhi/api/album/hl_card", c::almanacCard)
                .add("/api/keyword/search/hot", c::hotWords)
                .add("/api/keyword/search", c::keywordSearch)
                .add("/keyword/page", ContentRoutes::keywordPage)
                .add("/peacock/api/{}/v1/user/{}/novels", r -> c.reading(r, "novels"))
                .add("/peacock/api/{}/v1/user/{}/histories", r -> c.reading(r, "histories"))
                .add("/peacock/api/{}/v1/user/{}/novels/{}", r -> c.removeReading(r, "novels"))
                .add("/peacock/api/{}/v1/user/{}/histories/{}", r -> c.removeReading(r, "histories"))
                .add("/peacock/api/{}/v1/skins/gallery", r -> Answer.ok(new JsonArray()))
                .add("/peacock/api/{}/v1/skins", ContentRoutes::skins)
                .add("/peacock/api/{}/v1/skins/{}", ContentRoutes::skin)
                .add("/peacock/files/skins/{}", ContentRoutes::skinFile)
                // Skin packages with their own art: this server has none.
                .add("/peacock/api/v2/skinlist", r -> Answer.text("application/json; charset=utf-8",
                        "{\"page\":" + r.intParam("page", 1) + ",\"total\":0,\"data\":[]}"))
                .add("/peacock/api/v2/download_record", r -> Answer.ok())
                .add("/peacock/api/{}/v3/coverStory", ContentRoutes::coverStories)
                .add("/peacock/files/covers/{}", ContentRoutes::coverPicture);
    }

    // ---- shared helpers (FortuneRoutes and HealthRoutes use them too) ----

    /** Who sends: the uid with its acctk, else the account signed in on the sending device, else the device. */
    static String user(Store store, Request request) {
        JsonObject account = store.get("account", request.param("uid"));
        if (account != null && account.getAsJsonArray("tokens").contains(new JsonPrimitive(request.param("acctk")))) {
            return text(account, "id");
        }
        JsonObject device = store.get("device", request.param("device"));
        return device != null && store.get("account", text(device, "uid")) != null ? text(device, "uid") : request.user();
    }

    static int intOf(JsonObject item, String field, int fallback) {
        try {
            return Integer.parseInt(text(item, field).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static List<JsonObject> newest(Store store, String kind, Predicate<JsonObject> filter) {
        List<JsonObject> items = store.list(kind, filter);
        Collections.reverse(items);
        return items;
    }

    /** A page from the offset on, as {data_list, offset (of the next page), has_more, incr_by}. */
    static JsonObject offsetPage(List<JsonElement> items, int offset, int size) {
        JsonArray list = new JsonArray();
        int from = Math.min(Math.max(0, offset), items.size());
        int to = Math.min(items.size(), from + size);
        for (JsonElement item : items.subList(from, to)) {
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("data_list", list);
        page.addProperty("offset", to);
        page.addProperty("has_more", to < items.size());
        page.addProperty("incr_by", list.size());
        return page;
    }

    /** A page by number (from 1), as {page_index, page_size, total_page, total, content}. */
    static JsonObject pageOf(List<JsonElement> items, int page, int size) {
        JsonObject data = Answer.page(items, Math.max(1, page), size);
        JsonObject out = new JsonObject();
        out.addProperty("page_index", Math.max(1, page));
        out.addProperty("page_size", size);
        out.add("total_page", data.get("total_page"));
        out.add("total", data.get("total_count"));
        out.add("content", data.get("list"));
        return out;
    }

    static String pick(JsonArray texts, Random random) {
        return texts.get(random.nextInt(texts.size())).getAsString();
    }

    private static Answer file(String name, String type) throws IOException {
        return new Answer(200, type, Files.readAllBytes(Store.DATA.resolve("files").resolve(name)));
    }

    private static Answer zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
            zip.closeEntry();
        }
        return new Answer(200, "application/zip", bytes.toByteArray());
    }

    // ---- knowledge articles ----

    private static JsonObject know() {
        return Store.data("know.json").getAsJsonObject();
    }

    private static List<JsonObject> articles(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : know().getAsJsonArray("articles")) {
            if (filter.test(item.getAsJsonObject())) {
                found.add(item.getAsJsonObject());
            }
        }
        return found;
    }

    /** An article as the app reads it (ArticleBean); its text is the page at detail_url. */
    private JsonObject article(JsonObject source, String base) {
        String id = text(source, "id");
        JsonObject content = new JsonObject();
        content.addProperty("title", text(source, "title"));
        content.addProperty("subtitle", text(source, "subtitle"));
        content.addProperty("cover", "");
        content.addProperty("detail_url", base + "/wlhx/know/page/" + id);
        content.addProperty("detail_banner_url", "");
        if (source.has("media")) {
            content.addProperty("media_url", base + "/wlhx/files/night.wav");
            content.addProperty("media_time", source.get("media_time").getAsInt());
            content.addProperty("media_try_time", source.get("media_time").getAsInt());
            content.addProperty("total", 1);
        }
        JsonObject author = new JsonObject();
        author.addProperty("id", 1);
        author.addProperty("nick", text(source, "author"));
        author.addProperty("avatar", "");
        double price = source.get("price").getAsDouble();
        JsonObject trade = new JsonObject();
        trade.addProperty("trade_id", source.has("trade_id") ? source.get("trade_id").getAsLong() : 0);
        trade.addProperty("trade_status", price > 0 ? 1 : 0);
        trade.addProperty("buy_status", 0);
        trade.addProperty("price", price);
        trade.addProperty("origin_price", price);
        JsonObject article = new JsonObject();
        article.addProperty("id", source.get("id").getAsLong());
        article.addProperty("cat_id", source.get("topic_id").getAsLong());
        article.addProperty("topic_id", source.get("topic_id").getAsLong());
        // Section 0 is a text article, others play their media; level 1 opens as one article.
        article.addProperty("section_type", source.get("section_type").getAsInt());
        article.addProperty("level_type", 1);
        article.add("content", content);
        article.add("author", author);
        article.add("trade", trade);
        article.addProperty("can_try", 1);
        article.addProperty("can_comment", 1);
        article.addProperty("sharelink", base + "/wlhx/know/page/" + id);
        article.addProperty("reader_num", store.list("know_reader", r -> text(r, "article").equals(id)).size());
        article.addProperty("release_time", source.get("release_time").getAsLong());
        return article;
    }

    private Answer topicArticles(Request request) {
        String topic = request.segment(0);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject source : articles(a -> text(a, "topic_id").equals(topic))) {
            list.add(article(source, request.base));
        }
        return Answer.ok(pageOf(list, request.intParam("page_index", 1), 10));
    }

    /** An article; its reader is counted once. */
    private Answer article(Request request) {
        String id = request.segment(0);
        List<JsonObject> found = articles(a -> text(a, "id").equals(id));
        if (found.isEmpty()) {
            return Answer.fail(1002, "文章不存在");
        }
        String uid = user(store, request);
        synchronized (store) {
            if (store.list("know_reader", r -> text(r, "article").equals(id) && text(r, "uid").equals(uid)).isEmpty()) {
                JsonObject reader = new JsonObject();
                reader.addProperty("article", id);
                reader.addProperty("uid", uid);
                store.keep("know_reader", reader);
            }
        }
        return Answer.ok(article(found.get(0), request.base));
    }

    private static Answer articlePage(Request request) {
        List<JsonObject> found = articles(a -> text(a, "id").equals(request.segment(0)));
        if (found.isEmpty()) {
            return Answer.notFound();
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(text(found.get(0), "title")).append("</title></head><body><h1>")
                .append(text(found.get(0), "title")).append("</h1>");
        for (JsonElement paragraph : found.get(0).getAsJsonArray("paragraphs")) {
            html.append("<p>").append(paragraph.getAsString()).append("</p>");
        }
        return Answer.text("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** GET: the article's comments, newest first; POST: a comment by the signed-in user. */
    private Answer comments(Request request) {
        String article = request.segment(0);
        if (request.method.equals("POST")) {
            JsonObject body = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
            JsonObject account = store.get("account", text(body, "uid"));
            if (account == null) {
                return Answer.fail(1004, "请先登录");
            }
            if (text(body, "content").trim().isEmpty()) {
                return Answer.fail(1002, "评论不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("article", article);
            comment.addProperty("uid", text(account, "id"));
            comment.addProperty("content", text(body, "content").trim());
            comment.addProperty("score", intOf(body, "score", 0));
            comment.addProperty("create_time", System.currentTimeMillis());
            store.keep("know_comment", comment);
            return Answer.ok();
        }
        String viewer = user(store, request);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject comment : newest(store, "know_comment", c -> text(c, "article").equals(article))) {
            JsonObject account = store.get("account", text(comment, "uid"));
            JsonObject user = new JsonObject();
            user.addProperty("key", text(comment, "uid"));
            user.addProperty("user_name", account == null ? "" : text(account.getAsJsonObject("profile"), "nk_name"));
            user.addProperty("avatar", account == null ? "" : text(account.getAsJsonObject("profile"), "avatar"));
            JsonObject out = new JsonObject();
            out.addProperty("id", Long.parseLong(text(comment, "id")));
            out.addProperty("content", text(comment, "content"));
            out.addProperty("score", comment.get("score").getAsInt());
            out.addProperty("create_time", comment.get("create_time").getAsLong());
            out.addProperty("show_time", comment.get("create_time").getAsLong());
            out.addProperty("status", 0);
            out.addProperty("is_mine", text(comment, "uid").equals(viewer) ? 1 : 0);
            out.add("user", user);
            list.add(out);
        }
        return Answer.ok(pageOf(list, request.intParam("page_index", 1), 10));
    }

    private Answer deleteComment(Request request) {
        JsonObject comment = store.get("know_comment", request.segment(0));
        if (comment == null || !text(comment, "uid").equals(user(store, request))) {
            return Answer.fail(1002, "评论不存在");
        }
        store.delete("know_comment", request.segment(0));
        return Answer.ok();
    }

    private Answer reportComment(Request request) {
        if (store.get("know_comment", request.segment(0)) == null) {
            return Answer.fail(1002, "评论不存在");
        }
        JsonObject report = new JsonObject();
        report.addProperty("comment", request.segment(0));
        report.addProperty("uid", user(store, request));
        store.keep("know_report", report);
        return Answer.ok();
    }

    /** The articles whose title or text holds the keyword; with none, the others are recommended. */
    private Answer search(Request request) {
        String keyword = request.param("keyword").trim();
        int page = request.intParam("page", 1);
        int size = request.intParam("size", 10);
        List<JsonObject> hits = keyword.isEmpty() ? new ArrayList<>()
                : articles(a -> (text(a, "title") + text(a, "subtitle") + a.get("paragraphs")).contains(keyword));
        JsonArray found = new JsonArray();
        for (JsonObject source : hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size))) {
            found.add(article(source, request.base));
        }
        JsonArray recommended = new JsonArray();
        if (hits.isEmpty() && page == 1) {
            for (JsonObject source : articles(a -> true)) {
                recommended.add(article(source, request.base));
            }
        }
        JsonObject data = new JsonObject();
        data.add("search_article_list", found);
        data.add("recommend_article_list", recommended);
        return Answer.ok(data);
    }

    // ---- night talk ----

    /**
     * The programmes of data/radios.json, one a night at 22:00: the last is tomorrow's (the herald),
     * the one before it tonight's, the others went out on the nights before. Each carries the post
     * that holds its comments and praise, with their counts and whether the asking user praised it.
     */
    private List<JsonObject> programmes(Request request) {
        String base = request.base;
        String viewer = CommunityRoutes.uid(store, request);
        JsonArray source = Store.data("radios.json").getAsJsonObject().getAsJsonArray("programmes");
        List<JsonObject> programmes = new ArrayList<>();
        LocalDate tonight = LocalDate.now();
        for (int i = 0; i < source.size(); i++) {
            JsonObject programme = source.get(i).getAsJsonObject().deepCopy();
            long start = tonight.plusDays(i - source.size() + 2).atTime(22, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            programme.addProperty("start_time", start);
            programme.addProperty("end_time", start + 3600_000L);
            programme.addProperty("surplus_start_time", Math.max(0, (start - System.currentTimeMillis()) / 1000));
            programme.addProperty("audio", base + "/wlhx/files/night.wav");
            programme.addProperty("cover", "");
            programme.addProperty("share_link", base + "/wlhx/api/radios/" + text(programme, "id"));
            programme.add("content_model", new JsonObject());
            String post = text(programmePost(programme), "id");
            programme.addProperty("post_id", CommunityRoutes.number(post));
            programme.addProperty("comment_count", store.list("comment", c -> text(c, "post_id").equals(post)).size());
            programme.addProperty("prises", CommunityRoutes.marks(store, "praise", "post:" + post).size());
            programme.addProperty("have_prise", CommunityRoutes.marked(store, "praise", "post:" + post, viewer) != null);
            programmes.add(programme);
        }
        return programmes;
    }

    /** The post of a programme, kept the first time the programme is served; out of the life feed's circles. */
    private JsonObject programmePost(JsonObject programme) {
        String radio = text(programme, "id");
        synchronized (store) {
            for (JsonObject post : store.list("post", p -> text(p, "radio").equals(radio))) {
                return post;
            }
            JsonObject post = new JsonObject();
            post.addProperty("uid", "");
            post.addProperty("type", "RADIO");
            post.addProperty("radio", radio);
            post.addProperty("content", text(programme, "title"));
            post.addProperty("circle_id", "radio");
            post.addProperty("is_feedback", 0);
            post.addProperty("create_time", System.currentTimeMillis());
            post.addProperty("share", 0);
            post.addProperty("view", 0);
            return store.keep("post", post);
        }
    }

    private Answer radios(Request request) {
        List<JsonObject> programmes = programmes(request);
        JsonObject data = new JsonObject();
        data.addProperty("default_title", text(Store.data("radios.json").getAsJsonObject(), "default_title"));
        JsonArray herald = new JsonArray();
        herald.add(programmes.get(programmes.size() - 1));
        data.add("herald_program", herald);
        data.add("current_program", programmes.get(programmes.size() - 2));
        JsonArray past = new JsonArray();
        for (int i = programmes.size() - 3; i >= 0; i--) {
            past.add(programmes.get(i));
        }
        data.add("past_period_program", past);
        return Answer.ok(data);
    }

    /** One programme that has gone out (or goes out tonight); each opening counts a play. */
    private Answer radio(Request request) {
        List<JsonObject> programmes = programmes(request);
        for (JsonObject programme : programmes.subList(0, programmes.size() - 1)) {
            String id = text(programme, "id");
            if (id.equals(request.segment(0))) {
                JsonObject play = new JsonObject();
                play.addProperty("radio", id);
                store.keep("radio_play", play);
                programme.addProperty("player_count", store.list("radio_play", p -> text(p, "radio").equals(id)).size());
                return Answer.ok(programme);
            }
        }
        return Answer.fail(1002, "节目不存在");
    }

    // ---- dreams ----

    private static JsonObject dreams() {
        return Store.data("dream.json").getAsJsonObject();
    }

    /** Where the dream book is and its version. */
    private static Answer dreamBook(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("url", request.base + "/lizhi/files/dream/etouch_dream.zip");
        data.addProperty("version_id", dreams().get("version_id").getAsInt());
        return Answer.ok(data);
    }

    /** The dreams of data/dream.json, the most looked up first. */
    private Answer recentDreams(Request request) {
        List<JsonObject> recent = new ArrayList<>();
        for (JsonElement item : dreams().getAsJsonArray("recent")) {
            recent.add(item.getAsJsonObject());
        }
        recent.sort((a, b) -> lookUps(text(b, "id")) - lookUps(text(a, "id")));
        return Answer.ok(Answer.GSON.toJsonTree(recent));
    }

    private int lookUps(String id) {
        return store.list("dream_look_up", d -> text(d, "dream").equals(id)).size();
    }

    private Answer dreamLookedUp(Request request) {
        if (request.param("id").isEmpty()) {
            return Answer.fail(1002, "id 不能为空");
        }
        JsonObject lookUp = new JsonObject();
        lookUp.addProperty("dream", request.param("id"));
        store.keep("dream_look_up", lookUp);
        return Answer.ok();
    }

    // ---- the life feed ----

    /** The feed's tabs, and one page of the asked tab's headlines (the first tab's when none is asked). */
    private Answer headline(Request request) {
        JsonObject feed = Store.data("life_feed.json").getAsJsonObject();
        JsonArray tabs = feed.getAsJsonArray("tabs");
        String tab = request.param("tab_id");
        boolean known = false;
        for (JsonElement item : tabs) {
            known |= text(item.getAsJsonObject(), "id").equals(tab);
        }
        if (!known) {
            tab = text(tabs.get(0).getAsJsonObject(), "id");
        }
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : feed.getAsJsonArray("items")) {
            if (text(item.getAsJsonObject(), "tab").equals(tab)) {
                items.add(headlineCard(item.getAsJsonObject(), request.base));
            }
        }
        JsonObject page = Answer.page(items, Math.max(1, request.intParam("page", 1)), 10);
        JsonObject data = new JsonObject();
        data.addProperty("tab_id", Integer.parseInt(tab));
        data.add("tab", tabs);
        data.add("list", page.get("list"));
        data.add("hasMore", page.get("has_more"));
        return Answer.ok(data);
    }

    /** A headline as a post card (layout 102) that opens its post, with its picture. */
    private JsonObject headlineCard(JsonObject headline, String base) {
        String picture = base + "/lizhi/files/pictures/" + text(headline, "picture");
        long post = CommunityRoutes.number(text(headlinePost(headline, picture), "id"));
        JsonObject card = new JsonObject();
        card.addProperty("layout", 102);
        card.addProperty("action_type", "post");
        card.addProperty("post_id", post);
        card.addProperty("item_id", post);
        for (String field : new String[]{"title", "desc", "sourceName"}) {
            card.addProperty(field, text(headline, field));
        }
        card.add("publish_time", headline.get("publish_time"));
        JsonArray imgs = new JsonArray();
        imgs.add(picture);
        card.add("imgs", imgs);
        return card;
    }

    /** The post of a headline, kept the first time the headline is served; out of the life feed's circles. */
    private JsonObject headlinePost(JsonObject headline, String picture) {
        String id = text(headline, "headline");
        synchronized (store) {
            for (JsonObject post : store.list("post", p -> text(p, "headline").equals(id))) {
                return post;
            }
            JsonObject images = new JsonObject();
            JsonArray img = new JsonArray();
            img.add(picture);
            images.add("img", img);
            JsonObject post = new JsonObject();
            post.addProperty("uid", "");
            post.addProperty("type", "PHOTO");
            post.addProperty("headline", id);
            post.addProperty("title", text(headline, "title"));
            post.addProperty("content", text(headline, "content"));
            post.addProperty("source", text(headline, "sourceName"));
            post.addProperty("attachment_address", images.toString());
            post.addProperty("circle_id", "headline");
            post.addProperty("is_feedback", 0);
            post.add("create_time", headline.get("publish_time"));
            post.addProperty("share", 0);
            post.addProperty("view", 0);
            if (headline.has("article")) {
                // An editor's article: its HTML content opens on the article page, in the article's colours.
                post.addProperty("type", "RTEXT");
                post.addProperty("article_new", 1);
                post.add("article_ext", headline.get("article"));
            }
            return store.keep("post", post);
        }
    }

    /** A headline's picture, as life_feed.json names it. */
    private static Answer picture(Request request) throws IOException {
        for (JsonElement item : Store.data("life_feed.json").getAsJsonObject().getAsJsonArray("items")) {
            if (text(item.getAsJsonObject(), "picture").equals(request.segment(0))) {
                return file(request.segment(0), "image/png");
            }
        }
        return Answer.notFound();
    }

    // ---- album posts (the almanac's video card opens one) ----

    /** The album posts of data/album_posts.json, with their counts: each opening counts a view. */
    private List<JsonObject> albumPosts() {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement item : Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("posts")) {
            JsonObject post = item.getAsJsonObject().deepCopy();
            String id = text(post, "post_id");
            JsonObject stats = new JsonObject();
            stats.addProperty("show", store.list("album_view", v -> text(v, "post").equals(id)).size());
            stats.addProperty("praise", 0);
            stats.addProperty("share", 0);
            stats.addProperty("comment", 0);
            stats.addProperty("has_praise", 0);
            post.add("stats", stats);
            posts.add(post);
        }
        return posts;
    }

    private Answer albumPost(Request request) {
        String id = request.segment(0);
        if (albumPosts().stream().noneMatch(p -> text(p, "post_id").equals(id))) {
            return Answer.fail(4010, "内容已删除");
        }
        JsonObject view = new JsonObject();
        view.addProperty("post", id);
        store.keep("album_view", view);
        JsonObject post = albumPosts().stream().filter(p -> text(p, "post_id").equals(id)).findFirst().get();
        post.addProperty("share_link", ShareRoutes.link(store, request.base, "album_post", id));
        return Answer.ok(post);
    }

    /** The other album posts. */
    private Answer relatedPosts(Request request) {
        JsonArray related = new JsonArray();
        for (JsonObject post : albumPosts()) {
            if (!text(post, "post_id").equals(request.segment(0))) {
                related.add(post);
            }
        }
        return Answer.ok(related);
    }

    /** The almanac's video: the newest video post of the first album. */
    private Answer almanacVideo(Request request) {
        JsonObject data = new JsonObject();
        data.add("post_id", almanacVideos(request.base).get(0).get("post_id"));
        return Answer.ok(data);
    }

    /** The almanac's video section: the first album's videos, then the 养生 headlines as articles (each opens its post); 更多 opens the album. */
    private Answer almanacCard(Request request) {
        JsonArray list = new JsonArray();
        almanacVideos(request.base).forEach(list::add);
        JsonObject feed = Store.data("life_feed.json").getAsJsonObject();
        for (JsonElement tab : feed.getAsJsonArray("tabs")) {
            if (!text(tab.getAsJsonObject(), "name").equals("养生")) {
                continue;
            }
            for (JsonElement item : feed.getAsJsonArray("items")) {
                JsonObject headline = item.getAsJsonObject();
                if (text(headline, "tab").equals(text(tab.getAsJsonObject(), "id"))) {
                    String picture = request.base + "/lizhi/files/pictures/" + text(headline, "picture");
                    JsonObject article = new JsonObject();
                    article.addProperty("id", CommunityRoutes.number(text(headlinePost(headline, picture), "id")));
                    article.addProperty("type", "article");
                    article.addProperty("title", text(headline, "title"));
                    article.addProperty("summary", text(headline, "desc"));
                    article.addProperty("img_url", picture);
                    article.add("create_time", headline.get("publish_time"));
                    article.add("user", CommunityRoutes.object("nick", headline.get("sourceName")));
                    article.add("stats", CommunityRoutes.object("praise", new JsonPrimitive(0)));
                    list.add(article);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("action_url", "calapp://album/detail?id=" + text(almanacAlbum(), "id"));
        return Answer.ok(data);
    }

    private static JsonObject almanacAlbum() {
        return Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("albums").get(0).getAsJsonObject();
    }

    /** The first album's video posts, newest first, each with its play URL on this server. */
    private List<JsonObject> almanacVideos(String base) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject post : albumPosts()) {
            if (text(post, "type").equals("video") && almanacAlbum().getAsJsonArray("posts").contains(post.get("post_id"))) {
                post.addProperty("play_url", base + "/lizhi/files/videos/" + text(post, "post_id") + ".mp4");
                videos.add(post);
            }
        }
        videos.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return videos;
    }

    /** An album's posts from the offset on, under their users (TodaySectionBean), with the album. */
    private Answer albumFlow(Request request) {
        JsonObject album = null;
        for (JsonElement item : Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("albums")) {
            if (text(item.getAsJsonObject(), "id").equals(request.segment(0))) {
                album = item.getAsJsonObject();
            }
        }
        if (album == null) {
            return Answer.fail(4010, "专辑不存在");
        }
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : albumPosts()) {
            if (album.getAsJsonArray("posts").contains(post.get("post_id"))) {
                posts.add(post);
            }
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "album_name", "album_desc", "album_img"}) {
            info.add(field, album.get(field));
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("show", posts.stream().mapToInt(p -> p.getAsJsonObject("stats").get("show").getAsInt()).sum());
        stats.addProperty("video_count", posts.size());
        stats.addProperty("user_count", posts.stream().map(p -> text(p.getAsJsonObject("user"), "user_key")).distinct().count());
        info.add("stats", stats);
        String uid = CommunityRoutes.uid(store, request);
        String id = text(album, "id");
        info.addProperty("has_collect", CommunityRoutes.marked(store, "album_collect", id, uid) == null ? 0 : 1);
        int from = Math.min(posts.size(), Math.max(0, request.intParam("last_offset", 0)));
        JsonArray sections = new JsonArray();
        for (JsonObject post : posts.subList(from, Math.min(posts.size(), from + 10))) {
            JsonObject last = sections.size() == 0 ? null : sections.get(sections.size() - 1).getAsJsonObject();
            if (last == null || !last.getAsJsonObject("user").equals(post.getAsJsonObject("user"))) {
                last = new JsonObject();
                last.add("user", post.getAsJsonObject("user"));
                last.add("list", new JsonArray());
                sections.add(last);
            }
            last.getAsJsonArray("list").add(post);
            last.addProperty("num", last.getAsJsonArray("list").size());
        }
        JsonObject data = new JsonObject();
        data.add("album", info);
        data.add("list", sections);
        // New to its readers: the posts that nobody has opened yet.
        data.addProperty("incr_by", from > 0 ? 0 : posts.stream().filter(p -> p.getAsJsonObject("stats").get("show").getAsInt() == 0).count());
        return Answer.ok(data);
    }

    // ---- search: hot words and the results page of a keyword ----

    /** The hot words of data/search.json, the most searched first. */
    private Answer hotWords(Request request) {
        List<JsonObject> words = new ArrayList<>();
        for (JsonElement item : Store.data("search.json").getAsJsonObject().getAsJsonArray("hot")) {
            words.add(item.getAsJsonObject());
        }
        words.sort((a, b) -> searches(text(b, "keyword")) - searches(text(a, "keyword")));
        return Answer.ok(Answer.GSON.toJsonTree(words));
    }

    private int searches(String keyword) {
        return store.list("keyword_search", k -> text(k, "keyword").equals(keyword)).size();
    }

    /** A search (JSON {location, keyword, id}): kept, and answered with the page of its results. */
    private Answer keywordSearch(Request request) {
        JsonObject sent = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        String keyword = text(sent, "keyword").trim();
        if (keyword.isEmpty()) {
            return Answer.fail(1002, "请输入搜索内容");
        }
        JsonObject search = new JsonObject();
        search.addProperty("keyword", keyword);
        search.addProperty("location", text(sent, "location"));
        store.keep("keyword_search", search);
        JsonObject data = new JsonObject();
        data.addProperty("url", request.base + "/keyword/page?keyword=" + java.net.URLEncoder.encode(keyword, StandardCharsets.UTF_8));
        return Answer.ok(data);
    }

    /**
     * The album search (q, offset): kept as a search, and answered with the album posts whose title
     * or summary holds q, ten from the offset on, with the authors whose name holds it (TodaySearchBean).
     */
    private Answer albumSearch(Request request) {
        String q = request.param("q").trim();
        int offset = request.intParam("offset", 0);
        if (offset == 0 && !q.isEmpty()) {
            JsonObject search = new JsonObject();
            search.addProperty("keyword", q);
            search.addProperty("location", "album");
            store.keep("keyword_search", search);
        }
        List<JsonElement> found = new ArrayList<>();
        JsonArray users = new JsonArray();
        for (JsonObject post : albumPosts()) {
            if (!q.isEmpty() && (text(post, "title") + text(post, "summary")).contains(q)) {
                found.add(post);
            }
            JsonObject user = post.getAsJsonObject("user");
            if (offset == 0 && !q.isEmpty() && text(user, "nick").contains(q) && !users.contains(user)) {
                users.add(user);
            }
        }
        JsonObject page = offsetPage(found, offset, 10);
        JsonObject data = new JsonObject();
        data.add("albums", page.get("data_list"));
        data.add("users", users);
        data.add("offset", page.get("offset"));
        data.add("has_more", page.get("has_more"));
        return Answer.ok(data);
    }

    /** The headlines, articles and album posts whose title or summary holds the keyword. */
    private static Answer keywordPage(Request request) {
        String keyword = request.param("keyword");
        List<String[]> found = new ArrayList<>();
        for (JsonElement item : Store.data("life_feed.json").getAsJsonObject().getAsJsonArray("items")) {
            found.add(new String[]{text(item.getAsJsonObject(), "title"), text(item.getAsJsonObject(), "desc")});
        }
        for (JsonObject article : articles(a -> true)) {
            found.add(new String[]{text(article, "title"), text(article, "subtitle")});
        }
        for (JsonElement item : Store.data("album_posts.json").getAsJsonObject().getAsJsonArray("posts")) {
            found.add(new String[]{text(item.getAsJsonObject(), "title"), text(item.getAsJsonObject(), "summary")});
        }
        found.removeIf(f -> !(f[0] + f[1]).contains(keyword));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(keyword)).append("</title></head><body><h3>").append(html(keyword)).append("</h3>");
        if (found.isEmpty()) {
            html.append("<p>没有找到相关内容</p>");
        }
        for (String[] item : found) {
            html.append("<p><b>").append(html(item[0])).append("</b><br>").append(html(item[1])).append("</p>");
        }
        return Answer.text("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- the reading centre ----

    /** The user's bookshelf or history (by the user key in the path), less what the user removed. */
    private Answer reading(Request request, String list) {
        String user = request.segment(1);
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : Store.data("reading.json").getAsJsonObject().getAsJsonArray(list)) {
            String id = text(item.getAsJsonObject(), "item_id");
            if (store.list("read_removed", r -> text(r, "user").equals(user) && text(r, "list").equals(list)
                    && text(r, "item").equals(id)).isEmpty()) {
                items.add(item);
            }
        }
        JsonObject page = Answer.page(items, Math.max(1, request.intParam("page", 1)), request.intParam("size", 10));
        JsonObject data = new JsonObject();
        data.add("list", page.get("list"));
        data.add("hasMore", page.get("has_more"));
        return Answer.ok(data);
    }

    private Answer removeReading(Request request, String list) {
        JsonObject removed = new JsonObject();
        removed.addProperty("user", request.segment(1));
        removed.addProperty("list", list);
        removed.addProperty("item", request.segment(2));
        store.keep("read_removed", removed);
        return Answer.ok();
    }

    // ---- skins ----

    private static JsonObject skinOf(JsonElement item, String base) {
        JsonObject skin = item.getAsJsonObject().deepCopy();
        // The tile and the detail page show the skin's colour, drawn by skinFile.
        skin.addProperty("cover", base + "/peacock/files/skins/cover_" + text(skin, "id") + ".png");
        JsonArray rendering = new JsonArray();
        rendering.add(skin.get("cover"));
        skin.add("rendering", rendering);
        skin.addProperty("url", base + "/peacock/files/skins/skin_" + text(skin, "id") + ".zip");
        return skin;
    }

    private static Answer skins(Request request) {
        JsonArray skins = new JsonArray();
        for (JsonElement item : Store.data("skins.json").getAsJsonObject().getAsJsonArray("skins")) {
            skins.add(skinOf(item, request.base));
        }
        JsonObject data = new JsonObject();
        data.add("skins", skins);
        return Answer.ok(data);
    }

    private static Answer skin(Request request) {
        for (JsonElement item : Store.data("skins.json").getAsJsonObject().getAsJsonArray("skins")) {
            if (text(item.getAsJsonObject(), "id").equals(request.segment(1))) {
                return Answer.ok(skinOf(item, request.base));
            }
        }
        return Answer.fail(1002, "皮肤不存在");
    }

    /** A colour skin's package (its colours, and no art) and its cover, a picture in its colour. */
    private static Answer skinFile(Request request) throws IOException {
        for (JsonElement item : Store.data("skins.json").getAsJsonObject().getAsJsonArray("skins")) {
            if (("skin_" + text(item.getAsJsonObject(), "id") + ".zip").equals(request.segment(0))) {
                return zip("skin.json", item.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (("cover_" + text(item.getAsJsonObject(), "id") + ".png").equals(request.segment(0))) {
                return png(text(item.getAsJsonObject(), "theme_color"), 100, 120);
            }
        }
        return Answer.notFound();
    }

    /** A picture of one colour. */
    private static Answer png(String colour, int width, int height) throws IOException {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = picture.createGraphics();
        paint.setColor(java.awt.Color.decode(colour));
        paint.fillRect(0, 0, width, height);
        paint.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        return new Answer(200, "image/png", png.toByteArray());
    }

    // ---- cover stories ----

    private static JsonArray coverStoryList() {
        return Store.data("cover_stories.json").getAsJsonObject().getAsJsonArray("stories");
    }

    /** A page (10 a page) of data/cover_stories.json as CoverStoryList reads it: status, page, total (pages) and data, the stories. */
    private static Answer coverStories(Request request) {
        JsonArray stories = coverStoryList();
        int page = Math.max(1, request.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(stories.size(), page * 10); i++) {
            JsonObject story = stories.get(i).getAsJsonObject().deepCopy();
            story.addProperty("cover", request.base + "/peacock/files/covers/story_" + text(story, "id") + ".png");
            story.addProperty("display_time", LocalDate.parse(text(story, "date")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            data.add(story);
        }
        JsonObject answer = Answer.envelope(1000, "ok");
        answer.addProperty("page", page);
        answer.addProperty("total", (stories.size() + 9) / 10);
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** A story's cover, a picture in its colour, 9:16 as its card. */
    private static Answer coverPicture(Request request) throws IOException {
        for (JsonElement item : coverStoryList()) {
            if (("story_" + text(item.getAsJsonObject(), "id") + ".png").equals(request.segment(0))) {
                return png(text(item.getAsJsonObject(), "color"), 90, 160);
            }
        }
        return Answer.notFound();
    }
}
