// Part of the stand-in for the app's servers (see AppServer): the paths of personal fortune. Fortune
// profiles (add, update, delete, select, list) are kept per user; the fortune report is worked out
// from the birth data that the request sends and the day, with the texts of data/fortune.json; a
// trigram is cast from the three numbers sent (upper and lower trigram, moving line) with the texts
// of data/trigrams.json and kept in the user's records; the question and report catalogues come
// from data/fortune_questions.json, and the user's asked questions and reports are the question and
// report orders kept by AccountRoutes (never paid, so never answered). Luck coins: none is ever
// bought or given, so the tasks give no reward and the coin records are empty. These requests
// carry no user: the user is the account signed in on the sending device (ContentRoutes.user).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static server.AccountRoutes.text;
import static server.ContentRoutes.intOf;
import static server.ContentRoutes.newest;
import static server.ContentRoutes.offsetPage;
import static server.ContentRoutes.pick;

final class FortuneRoutes {
    private final Store store;

    private FortuneRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer.Routes routes, Store store) {
        FortuneRoutes f = new FortuneRoutes(store);
        routes.add("/lizhi/api/fortune/user/add", r -> f.saveProfile(r, null))
                .add("/lizhi/api/fortune/user/{}/update", r -> f.saveProfile(r, r.segment(0)))
                .add("/lizhi/api/fortune/user/{}/delete", f::deleteProfile)
                .add("/lizhi/api/fortune/user/{}/selected", f::selectProfile)
                .add("/lizhi/api/fortune/user/selected", f::selectedProfile)
                .add("/lizhi/api/fortune/user/list", f::profiles)
                .add("/lizhi/api/fortune/user/relation", r -> Answer.ok(data().get("relations")))
                .add("/Ecalender/api/fortune/base", r -> f.report(r, false))
                .add("/Ecalender/api/fortune/full", r -> f.report(r, true))
                .add("/lizhi/api/fortune/more/lock", f::lockPrices)
                .add("/lizhi/api/fortune/overview", f::overview)
                .add("/lizhi/api/fortune/question_spots/panel", r -> Answer.ok(panel()))
                .add("/lizhi/api/fortune/question_spots/grouped", FortuneRoutes::grouped)
                .add("/lizhi/api/fortune/question_spots", FortuneRoutes::spot)
                .add("/lizhi/api/fortune/rankings/questions", r -> Answer.ok(ranking(0)))
                .add("/lizhi/api/fortune/rankings/questions/loop", r -> Answer.ok(ranking(r.intParam("offset", 0))))
                .add("/lizhi/api/fortune/questions", f::questions)
                .add("/lizhi/api/fortune/questions/{}", f::question)
                // Only an answered question can be rated, and no question is answered here.
                .add("/lizhi/api/fortune/questions/{}/answers/{}/rating", r -> Answer.fail(1002, "该回答不存在"))
                .add("/lizhi/api/fortune/counters/question_unread", FortuneRoutes::unread)
                .add("/lizhi/api/fortune/custom_reports", f::reports)
                .add("/lizhi/api/fortune/custom_reports/spots/hot", r -> Answer.ok(questions().get("reports")))
                .add("/lizhi/api/fortune/custom_reports/{}", f::report)
                .add("/lizhi/api/fortune/trigrams", f::trigrams)
                .add("/lizhi/api/fortune/tasks", f::tasks)
                .add("/lizhi/api/fortune/tasks/bubbles", FortuneRoutes::bubbles)
                .add("/lizhi/api/fortune/tasks/{}/reward", r -> Answer.fail(1005, "暂无可领取的奖励"))
                .add("/lizhi/api/fortune/coin/flow", FortuneRoutes::coinFlow)
                .add("/lizhi/api/user/stats/transfer", r -> Answer.ok());
    }

    private static JsonObject data() {
        return Store.data("fortune.json").getAsJsonObject();
    }

    private static JsonObject questions() {
        return Store.data("fortune_questions.json").getAsJsonObject();
    }

    // ---- profiles ----

    private List<JsonObject> profilesOf(String uid) {
        return store.list("fortune_user", p -> text(p, "uid").equals(uid));
    }

    /** A profile as the app reads it (FortuneNetBean). */
    private static JsonObject view(JsonObject profile) {
        JsonObject out = profile.deepCopy();
        out.addProperty("user_id", text(profile, "id"));
        out.remove("uid");
        return out;
    }

    /** Adds (id null) or updates the user's profile from the JSON body. */
    private Answer saveProfile(Request request, String id) {
        String uid = ContentRoutes.user(store, request);
        JsonObject body = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        if (text(body, "real_name").trim().isEmpty() || !text(body, "birth_date").matches("\\d{8}")) {
            return Answer.fail(1002, "请填写姓名和出生日期");
        }
        synchronized (store) {
            JsonObject profile = id == null ? new JsonObject() : store.get("fortune_user", id);
            if (profile == null || (id != null && !text(profile, "uid").equals(uid))) {
                return Answer.fail(1002, "该档案不存在");
            }
            profile.addProperty("real_name", text(body, "real_name").trim());
            profile.addProperty("birth_date", text(body, "birth_date"));
            profile.addProperty("birth_time", text(body, "birth_time"));
            int relation = intOf(body, "relation", 1);
            profile.addProperty("relation", relation);
            profile.addProperty("relation_name", relationName(relation));
            profile.addProperty("sex", intOf(body, "sex", 0));
            profile.addProperty("normal", intOf(body, "normal", 1));
            profile.addProperty("leap_month", intOf(body, "leap_month", 0));
            if (id == null) {
                profile.addProperty("uid", uid);
                // The user's first profile is the one the fortune pages show.
                profile.addProperty("selected", selected(uid) == null ? 1 : 0);
                store.keep("fortune_user", profile);
            }
            return Answer.ok(view(profile));
        }
    }

    private static String relationName(int relation) {
        for (JsonElement item : data().getAsJsonArray("relations")) {
            if (item.getAsJsonObject().get("relation").getAsInt() == relation) {
                return text(item.getAsJsonObject(), "relation_name");
            }
        }
        return "";
    }

    private JsonObject selected(String uid) {
        for (JsonObject profile : profilesOf(uid)) {
            if (profile.get("selected").getAsInt() == 1) {
                return profile;
            }
        }
        return null;
    }

    private Answer deleteProfile(Request request) {
        String uid = ContentRoutes.user(store, request);
        synchronized (store) {
            JsonObject profile = store.get("fortune_user", request.segment(0));
            if (profile == null || !text(profile, "uid").equals(uid)) {
                return Answer.fail(1002, "该档案不存在");
            }
            store.delete("fortune_user", request.segment(0));
            List<JsonObject> left = profilesOf(uid);
            if (profile.get("selected").getAsInt() == 1 && !left.isEmpty()) {
                left.get(0).addProperty("selected", 1);
            }
            return Answer.ok();
        }
    }

    private Answer selectProfile(Request request) {
        String uid = ContentRoutes.user(store, request);
        synchronized (store) {
            JsonObject profile = store.get("fortune_user", request.segment(0));
            if (profile == null || !text(profile, "uid").equals(uid)) {
                return Answer.fail(1002, "该档案不存在");
            }
            for (JsonObject other : profilesOf(uid)) {
                other.addProperty("selected", other == profile ? 1 : 0);
            }
            return Answer.ok();
        }
    }

    private Answer selectedProfile(Request request) {
        JsonObject profile = selected(ContentRoutes.user(store, request));
        return Answer.ok(profile == null ? null : view(profile));
    }

    private Answer profiles(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject profile : profilesOf(ContentRoutes.user(store, request))) {
            list.add(view(profile));
        }
        return Answer.ok(list);
    }

    // ---- the fortune report, worked out from the birth data sent and the day ----

    private Answer report(Request request, boolean full) {
        String birth = request.param("birthDate");
        if (!birth.matches("\\d{8}")) {
            return Answer.fail(1002, "出生日期不正确");
        }
        // The same person on the same day always gets the same report.
        String person = person(request);
        LocalDate today = LocalDate.now();
        JsonObject user = new JsonObject();
        user.addProperty("name", request.param("name"));
        user.addProperty("date", today.toString());
        user.addProperty("birthday", birth);
        user.addProperty("gender", request.intParam("gender", 0));
        JsonObject report = new JsonObject();
        report.add("user", user);
        report.add("today", day(person, today));
        report.add("tomorrow", day(person, today.plusDays(1)));
        if (full) {
            report.add("week", week(person, today));
            report.add("year", year(person, Integer.parseInt(birth.substring(0, 4)), today.getYear()));
        }
        return Answer.ok(report);
    }

    /** Whom a fortune request names: birth date, time and gender (an unknown time is sent as -1 or 0000). */
    static String person(Request request) {
        String time = request.param("birthTime");
        return request.param("birthDate") + (time.matches("-1|0000") ? "" : time) + request.param("gender");
    }

    /** The day's score of one type ("all", "love", "cause", ...), as the report gives it. */
    static int score(String person, LocalDate date, String type) {
        JsonArray types = data().getAsJsonArray("scores");
        for (int i = 0; i < types.size(); i++) {
            if (text(types.get(i).getAsJsonObject(), "type").equals(type)) {
                return scores(person, date).get(i);
            }
        }
        return 0;
    }

    /** The scores of the day by type, "all" being their mean. */
    private static List<Integer> scores(String person, LocalDate date) {
        Random random = new Random((person + date).hashCode());
        List<Integer> scores = new ArrayList<>();
        int sum = 0;
        scores.add(0);
        for (int i = 1; i < data().getAsJsonArray("scores").size(); i++) {
            int score = 40 + random.nextInt(60);
            scores.add(score);
            sum += score;
        }
        scores.set(0, sum / (scores.size() - 1));
        return scores;
    }

    private static JsonObject day(String person, LocalDate date) {
        JsonObject texts = data();
        Random random = new Random((date + person).hashCode());
        List<Integer> values = scores(person, date);
        JsonArray scores = new JsonArray();
        for (int i = 0; i < values.size(); i++) {
            JsonObject score = texts.getAsJsonArray("scores").get(i).getAsJsonObject().deepCopy();
            score.addProperty("score", values.get(i));
            scores.add(score);
        }
        JsonObject band = null;
        for (JsonElement item : texts.getAsJsonArray("bands")) {
            band = item.getAsJsonObject();
            if (values.get(0) < band.get("below").getAsInt()) {
                break;
            }
        }
        JsonObject day = new JsonObject();
        day.addProperty("tag", text(band, "tag"));
        day.addProperty("generalComment", pick(band.getAsJsonArray("comments"), random));
        if (band.has("negative")) {
            day.addProperty("negative_energy_title", text(band, "negative"));
        }
        day.add("scores", scores);
        JsonArray tips = new JsonArray();
        for (JsonElement item : texts.getAsJsonArray("tips")) {
            JsonObject source = item.getAsJsonObject();
            List<String> choice = new ArrayList<>();
            for (JsonElement value : source.getAsJsonArray("values")) {
                choice.add(value.getAsString());
            }
            Collections.shuffle(choice, random);
            List<String> chosen = choice.subList(0, text(source, "type").matches("yi|ji") ? 2 : 1);
            JsonObject tip = new JsonObject();
            tip.addProperty("type", text(source, "type"));
            tip.addProperty("title", text(source, "title"));
            tip.addProperty("desc_show", String.join("、", chosen));
            tip.add("value", Answer.GSON.toJsonTree(chosen));
            tips.add(tip);
        }
        day.add("tips", tips);
        JsonArray figures = new JsonArray();
        for (JsonElement item : texts.getAsJsonArray("figures")) {
            JsonObject source = item.getAsJsonObject();
            JsonObject figure = new JsonObject();
            figure.addProperty("type", text(source, "type"));
            figure.addProperty("title", text(source, "title"));
            figure.addProperty("bestTitle", "宜");
            figure.addProperty("bestTip", pick(source.getAsJsonArray("best"), random));
            figure.addProperty("worstTitle", "忌");
            figure.addProperty("worstTip", pick(source.getAsJsonArray("worst"), random));
            figures.add(figure);
        }
        day.add("figures", figures);
        return day;
    }

    /** The week from Monday: each day's scores by type, and a word for each day. */
    private static JsonObject week(String person, LocalDate today) {
        JsonObject texts = data();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        Random random = new Random((person + monday).hashCode());
        JsonArray days = new JsonArray();
        JsonArray yunShi = new JsonArray();
        List<List<Integer>> scores = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(monday.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
            scores.add(scores(person, monday.plusDays(i)));
            JsonObject word = new JsonObject();
            word.addProperty("title", "周" + "一二三四五六日".charAt(i));
            word.addProperty("content", pick(texts.getAsJsonArray("week"), random));
            yunShi.add(word);
        }
        JsonArray figures = new JsonArray();
        JsonArray types = texts.getAsJsonArray("scores");
        for (int t = 0; t < types.size(); t++) {
            JsonObject figure = types.get(t).getAsJsonObject().deepCopy();
            JsonArray values = new JsonArray();
            JsonArray labels = new JsonArray();
            for (int i = 0; i < 7; i++) {
                values.add(scores.get(i).get(t));
                labels.add(days.get(i).getAsString().substring(4));
            }
            figure.add("scores", values);
            figure.add("labels", labels);
            figures.add(figure);
        }
        JsonObject week = new JsonObject();
        week.add("week_days", days);
        week.add("figures", figures);
        week.add("yunShi", yunShi);
        return week;
    }

    private static JsonObject year(String person, int birthYear, int year) {
        JsonObject texts = data();
        JsonArray advices = texts.getAsJsonArray("year");
        JsonObject out = advices.get(Math.floorMod((person + year).hashCode(), advices.size())).getAsJsonObject().deepCopy();
        out.addProperty("zodiac", texts.getAsJsonArray("zodiacs").get(Math.floorMod(birthYear - 4, 12)).getAsString());
        return out;
    }

    /** What the locked parts (tomorrow, week, year) cost, and the user's luck coins: none. */
    private Answer lockPrices(Request request) {
        JsonObject lock = data().getAsJsonObject("lock").deepCopy();
        lock.addProperty("user_fortune_coin", 0);
        return Answer.ok(lock);
    }

    // ---- questions: the catalogue, and the user's asked questions ----

    private Answer overview(Request request) {
        JsonObject overview = questions().getAsJsonObject("overview").deepCopy();
        JsonArray spots = panel();
        overview.add("legal_spots", spots);
        JsonObject hot = new JsonObject();
        hot.addProperty("group_id", "hot");
        hot.addProperty("group_name", "热门");
        JsonArray concerns = new JsonArray();
        for (JsonObject spot : spots(-1)) {
            if (concerns.size() < 3) {
                concerns.add(concern(spot));
            }
        }
        hot.add("concerns", concerns);
        JsonArray hotSpots = new JsonArray();
        hotSpots.add(hot);
        overview.add("hot_spots", hotSpots);
        return Answer.ok(overview);
    }

    /** The catalogue's spots, of one group (-1: all, the most asked first). */
    private static List<JsonObject> spots(int groupId) {
        List<JsonObject> spots = new ArrayList<>();
        for (JsonElement item : questions().getAsJsonArray("groups")) {
            JsonObject group = item.getAsJsonObject();
            if (groupId == -1 || group.get("group_id").getAsInt() == groupId) {
                for (JsonElement spot : group.getAsJsonArray("spots")) {
                    JsonObject copy = spot.getAsJsonObject().deepCopy();
                    copy.addProperty("group_id", group.get("group_id").getAsInt());
                    copy.addProperty("group_name", text(group, "group_name"));
                    spots.add(copy);
                }
            }
        }
        if (groupId == -1) {
            spots.sort((a, b) -> b.get("heat").getAsInt() - a.get("heat").getAsInt());
        }
        return spots;
    }

    private static JsonObject concern(JsonObject spot) {
        JsonObject concern = new JsonObject();
        concern.addProperty("content", text(spot, "content"));
        concern.addProperty("pay_coin", spot.get("pay_coin").getAsInt());
        concern.addProperty("heat", spot.get("heat").getAsInt());
        return concern;
    }

    /** A spot as a list row (QuestionItemBean). */
    private static JsonObject item(JsonObject spot) {
        JsonObject item = spot.deepCopy();
        item.addProperty("spot_tag", "");
        item.addProperty("spot_img", "");
        item.addProperty("kins_expected", 1);
        item.addProperty("favor_rate_str", "98%");
        item.addProperty("customer_cnt", text(spot, "heat"));
        item.addProperty("customer_cnt_str", text(spot, "heat"));
        item.addProperty("price", text(spot, "pay_coin"));
        item.addProperty("price_formatted", text(spot, "pay_coin") + "幸运币");
        return item;
    }

    private static JsonArray panel() {
        JsonArray panel = new JsonArray();
        for (JsonElement item : questions().getAsJsonArray("groups")) {
            JsonObject group = item.getAsJsonObject();
            JsonObject spot = new JsonObject();
            spot.addProperty("group_id", text(group, "group_id"));
            spot.addProperty("group_name", text(group, "group_name"));
            JsonArray concerns = new JsonArray();
            for (JsonObject question : spots(group.get("group_id").getAsInt())) {
                concerns.add(concern(question));
            }
            spot.add("concerns", concerns);
            panel.add(spot);
        }
        return panel;
    }

    private static Answer grouped(Request request) {
        JsonArray groups = new JsonArray();
        for (JsonElement item : questions().getAsJsonArray("groups")) {
            JsonObject group = new JsonObject();
            group.addProperty("group_id", text(item.getAsJsonObject(), "group_id"));
            group.addProperty("group_name", text(item.getAsJsonObject(), "group_name"));
            groups.add(group);
        }
        int groupId = request.intParam("group_id", groups.get(0).getAsJsonObject().get("group_id").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject spot : spots(groupId)) {
            list.add(item(spot));
        }
        JsonObject data = new JsonObject();
        data.add("groups", groups);
        data.add("data_list", list);
        return Answer.ok(data);
    }

    private static Answer spot(Request request) {
        for (JsonObject spot : spots(-1)) {
            if (text(spot, "spot_id").equals(request.param("spot_id"))) {
                JsonObject detail = item(spot);
                detail.addProperty("consultant_title", "资深命理老师");
                detail.addProperty("consultant_img", "");
                detail.add("ratings", new JsonArray());
                return Answer.ok(detail);
            }
        }
        return Answer.fail(1002, "该问题不存在");
    }

    static JsonArray ranking(int offset) {
        JsonArray list = new JsonArray();
        List<JsonObject> spots = spots(-1);
        for (JsonObject spot : spots.subList(Math.min(offset, spots.size()), spots.size())) {
            list.add(item(spot));
        }
        return list;
    }

    /** The user's question orders, newest first. */
    private List<JsonObject> asked(Request request) {
        String uid = ContentRoutes.user(store, request);
        return newest(store, "order", o -> text(o, "uid").equals(uid) && !text(o, "question_content").isEmpty());
    }

    /** An asked question (FortuneQuestionBean): it waits for its payment, so no answer comes. */
    private static JsonObject question(JsonObject order) {
        JsonObject question = new JsonObject();
        question.addProperty("question_id", text(order, "id"));
        question.addProperty("status_type", "unpaid");
        question.addProperty("status_desc", "待支付");
        question.addProperty("content", text(order, "question_content"));
        question.addProperty("create_time", order.get("create_time").getAsLong());
        question.addProperty("payment_fen", Math.round(order.get("total_amount").getAsDouble() * 100));
        question.addProperty("payment_formatted", text(order, "total_amount"));
        question.addProperty("unread", 0);
        question.addProperty("answers_expected", 1);
        question.addProperty("answers_actual", 0);
        question.add("answers", new JsonArray());
        return question;
    }

    private Answer questions(Request request) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject order : asked(request)) {
            list.add(question(order));
        }
        return Answer.ok(offsetPage(list, request.intParam("offset", 0), 10));
    }

    private Answer question(Request request) {
        for (JsonObject order : asked(request)) {
            if (text(order, "id").equals(request.segment(0))) {
                return Answer.ok(question(order));
            }
        }
        return Answer.fail(1002, "该问题不存在");
    }

    /** Unread answers: no question is answered here (none is paid), so none. */
    private static Answer unread(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("unread_cnt", 0);
        data.addProperty("unread_reports_cnt", 0);
        return Answer.ok(data);
    }

    /** The user's report orders, newest first, as report rows; none is paid, so none is written. */
    private List<JsonObject> reportsOf(Request request) {
        String uid = ContentRoutes.user(store, request);
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject order : newest(store, "order", o -> text(o, "uid").equals(uid))) {
            for (JsonElement item : questions().getAsJsonArray("reports")) {
                JsonObject spot = item.getAsJsonObject();
                if (text(spot, "item_id").equals(text(order, "item_id"))) {
                    JsonObject report = new JsonObject();
                    report.addProperty("report_id", Long.parseLong(text(order, "id")));
                    report.addProperty("status_type", "unpaid");
                    report.addProperty("status_desc", "待支付");
                    report.addProperty("group_id", spot.get("group_id").getAsLong());
                    report.addProperty("group_name", text(spot, "group_name"));
                    report.addProperty("content", text(spot, "content"));
                    report.addProperty("create_time", order.get("create_time").getAsLong());
                    report.addProperty("payment_fen", Math.round(order.get("total_amount").getAsDouble() * 100));
                    report.addProperty("payment_formatted", text(order, "total_amount"));
                    report.addProperty("unread", 0);
                    reports.add(report);
                }
            }
        }
        return reports;
    }

    private Answer reports(Request request) {
        return Answer.ok(offsetPage(new ArrayList<>(reportsOf(request)), request.intParam("offset", 0), 10));
    }

    private Answer report(Request request) {
        for (JsonObject report : reportsOf(request)) {
            if (text(report, "report_id").equals(request.segment(0))) {
                report.add("kins", new JsonArray());
                report.add("answers", new JsonArray());
                return Answer.ok(report);
            }
        }
        return Answer.fail(1002, "该报告不存在");
    }

    // ---- trigrams ----

    /** POST: casts a trigram from the three numbers sent and keeps it; GET: the user's trigrams, newest first. */
    private Answer trigrams(Request request) {
        String uid = ContentRoutes.user(store, request);
        if (!request.method.equals("POST")) {
            List<JsonElement> list = new ArrayList<>(newest(store, "trigram", t -> text(t, "uid").equals(uid)));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement item : list) {
                JsonObject trigram = item.getAsJsonObject().deepCopy();
                trigram.remove("uid");
                out.add(trigram);
            }
            return Answer.ok(offsetPage(out, request.intParam("offset", 0), 10));
        }
        JsonObject body = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        long[] numbers = new long[3];
        for (int i = 0; i < 3; i++) {
            String number = text(body, "num" + (i + 1)).trim();
            if (!number.matches("\\d{1,9}") || Long.parseLong(number) == 0) {
                return Answer.fail(1002, "请输入三个正整数");
            }
            numbers[i] = Long.parseLong(number);
        }
        JsonObject texts = Store.data("trigrams.json").getAsJsonObject();
        // The first number gives the upper trigram, the second the lower one (by eights, in the
        // order 乾兑离震巽坎艮坤), the third the moving line (by sixes); the prophecy is their four
        // verses.
        JsonObject upper = texts.getAsJsonArray("trigrams").get((int) ((numbers[0] - 1) % 8)).getAsJsonObject();
        JsonObject lower = texts.getAsJsonArray("trigrams").get((int) ((numbers[1] - 1) % 8)).getAsJsonObject();
        JsonArray line = texts.getAsJsonArray("lines").get((int) ((numbers[2] - 1) % 6)).getAsJsonArray();
        JsonObject trigram = new JsonObject();
        trigram.addProperty("uid", uid);
        for (int i = 0; i < 3; i++) {
            trigram.addProperty("num" + (i + 1), String.valueOf(numbers[i]));
        }
        trigram.addProperty("doubt", text(body, "doubt"));
        trigram.addProperty("prophecy", text(upper, "verse") + "，" + text(lower, "verse") + "，"
                + line.get(0).getAsString() + "，" + line.get(1).getAsString() + "。");
        trigram.addProperty("createtime", System.currentTimeMillis());
        trigram.add("consultant", texts.get("consultant"));
        JsonObject out = store.keep("trigram", trigram).deepCopy();
        out.remove("uid");
        return Answer.ok(out);
    }

    // ---- tasks and luck coins ----

    /** The tasks, each finished when the user did it today (see HealthRoutes.finished). */
    private Answer tasks(Request request) {
        String uid = ContentRoutes.user(store, request);
        JsonArray tasks = new JsonArray();
        for (JsonElement item : data().getAsJsonArray("tasks")) {
            JsonObject task = item.getAsJsonObject().deepCopy();
            task.addProperty("finish_status", HealthRoutes.finished(store, uid, text(task, "task_key")) ? 1 : 0);
            tasks.add(task);
        }
        return Answer.ok(tasks);
    }

    /** Coin bubbles to collect: none, as no coin is given. */
    private static Answer bubbles(Request request) {
        JsonObject coins = new JsonObject();
        coins.addProperty("total_coin", 0);
        JsonObject data = new JsonObject();
        data.addProperty("random", "");
        data.addProperty("vip_promote_rate", "");
        data.add("fortune_coin", coins);
        data.add("bubbles", new JsonArray());
        return Answer.ok(data);
    }

    /** The user's coin records: no coin is ever bought or given, so there are none. */
    private static Answer coinFlow(Request request) {
        return Answer.ok(offsetPage(new ArrayList<>(), request.intParam("offset", 0), 10));
    }
}
