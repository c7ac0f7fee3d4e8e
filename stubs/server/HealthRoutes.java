// Part of the stand-in for the app's servers (see AppServer): the paths of the health punch-in (its
// info, the punch itself, today's rank, the rule and the pop-up) and of the daily tasks' state. Each
// punch is kept by user and day, once a day; the days in all and in a row, the time and the rank
// are counted from the kept punches. The texts come from data/health.json. These requests carry no
// user: the user is the account signed in on the sending device (ContentRoutes.user). The health
// hours table is the one the app ships (001_cn/src/main/assets/health_time.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.AccountRoutes.text;

final class HealthRoutes {
    private final Store store;

    private HealthRoutes(Store store) {
        this.store = store;
    }

    static void register(AppServer.Routes routes, Store store) {
        HealthRoutes h = new HealthRoutes(store);
        routes.add("/lizhi/api/life/punch_in/info_v2", h::info)
                .add("/lizhi/api/life/punch_in_v2", h::punch)
                .add("/lizhi/api/life/punch_in/rank_list", h::rank)
                .add("/lizhi/api/life/punch_in/config", r -> Answer.ok(object("rule", text(texts(), "rule"))))
                .add("/lizhi/api/life/punch_in/popup", h::popup)
                .add("/lizhi/api/fortune/tasks/finish_status/{}", h::taskState)
                .add("/lizhi/api/fortune/tasks/on_finish", h::finishTask)
                // The health hours table, as the app's own copy has it.
                .add("/data/health_time.json", r -> Answer.json(Store.data("../../../001_cn/src/main/assets/health_time.json")));
    }

    private static JsonObject texts() {
        return Store.data("health.json").getAsJsonObject().getAsJsonObject("punch");
    }

    private static JsonObject object(String field, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(field, value);
        return object;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private List<JsonObject> punches(String uid) {
        return store.list("punch", p -> text(p, "uid").equals(uid));
    }

    private JsonObject punchOn(String uid, String day) {
        for (JsonObject punch : punches(uid)) {
            if (text(punch, "day").equals(day)) {
                return punch;
            }
        }
        return null;
    }

    /** The days in a row up to today (or up to yesterday when today has no punch yet). */
    private int daysInRow(String uid) {
        Set<String> days = new HashSet<>();
        for (JsonObject punch : punches(uid)) {
            days.add(text(punch, "day"));
        }
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int count = 0;
        while (days.contains(day.toString())) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    /** Whether the user did the task today: a punch, or a task the app reported finished. */
    static boolean finished(Store store, String uid, String taskKey) {
        String kind = taskKey.equals("punch") ? "punch" : "task";
        return !store.list(kind, t -> text(t, "uid").equals(uid) && text(t, "day").equals(today())
                && (kind.equals("punch") || text(t, "task_key").equals(taskKey))).isEmpty();
    }

    private static String time(JsonObject punch) {
        return Instant.ofEpochMilli(punch.get("time").getAsLong()).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** Today's punches, earliest first. */
    private List<JsonObject> todays() {
        return store.list("punch", p -> text(p, "day").equals(today()));
    }

    private Answer info(Request request) {
        String uid = ContentRoutes.user(store, request);
        JsonObject t = texts();
        boolean done = punchOn(uid, today()) != null;
        JsonObject info = new JsonObject();
        info.addProperty("punch_flag", done ? 1 : 0);
        for (String field : new String[]{"punch_type", "punch_begin_time_str", "punch_end_time_str", "heading", "subheading", "life_remark"}) {
            info.addProperty(field, text(t, field));
        }
        info.addProperty("button_text", text(t, done ? "button_text_done" : "button_text"));
        info.addProperty("level_rank_name", "已累计打卡" + punches(uid).size() + "天");
        info.addProperty("life_img", "");
        JsonObject carousel = new JsonObject();
        carousel.addProperty("rank_mode", "daily");
        carousel.addProperty("rank_type", "daily");
        carousel.addProperty("desc", "今天已有" + todays().size() + "人打卡");
        JsonArray carousels = new JsonArray();
        carousels.add(carousel);
        info.add("carousels", carousels);
        return Answer.ok(info);
    }

    /** Keeps today's punch (once a day) and answers the user's punch card. */
    private Answer punch(Request request) {
        String uid = ContentRoutes.user(store, request);
        JsonObject t = texts();
        JsonObject punch;
        synchronized (store) {
            punch = punchOn(uid, today());
            if (punch == null) {
                punch = new JsonObject();
                punch.addProperty("uid", uid);
                punch.addProperty("day", today());
                punch.addProperty("time", System.currentTimeMillis());
                store.keep("punch", punch);
            }
        }
        int hour = Instant.ofEpochMilli(punch.get("time").getAsLong()).atZone(ZoneId.systemDefault()).getHour();
        String part = hour < 11 ? "morning" : hour < 14 ? "noon" : hour < 18 ? "afternoon" : "evening";
        JsonObject card = new JsonObject();
        card.addProperty("heading", text(t.getAsJsonObject("greetings"), part));
        card.addProperty("heading_type", part);
        card.addProperty("qr_code_url", "");
        card.addProperty("total_days", String.valueOf(punches(uid).size()));
        card.addProperty("continuous_days", String.valueOf(daysInRow(uid)));
        card.addProperty("punch_time_str", time(punch));
        card.add("life_images", new JsonArray());
        card.add("life_tags", new JsonArray());
        card.addProperty("has_city_rank", false);
        card.addProperty("total_days_heading", "累计天数");
        card.addProperty("continuous_days_heading", "连续打卡");
        card.addProperty("punch_time_heading", "打卡时间");
        card.addProperty("continuous_days_remark", "连续打卡" + daysInRow(uid) + "天");
        card.addProperty("punch_time_remark", "今天" + time(punch) + "打卡");
        card.addProperty("punch_type", text(t, "punch_type"));
        return Answer.ok(card);
    }

    /** Today's punches in the order they came, and the user's own place. */
    private Answer rank(Request request) {
        String uid = ContentRoutes.user(store, request);
        JsonObject t = texts();
        JsonArray list = new JsonArray();
        JsonObject me = null;
        List<JsonObject> todays = todays();
        for (int i = 0; i < todays.size(); i++) {
            JsonObject punch = todays.get(i);
            String who = text(punch, "uid");
            JsonObject account = store.get("account", who);
            JsonObject row = new JsonObject();
            row.addProperty("user_key", who);
            row.addProperty("nickname", account == null ? "游客" : text(account.getAsJsonObject("profile"), "nk_name"));
            row.addProperty("avatar", account == null ? "" : text(account.getAsJsonObject("profile"), "avatar"));
            row.addProperty("continuous_days", daysInRow(who));
            row.addProperty("punch_time", text(punch, "time"));
            row.addProperty("punch_time_str", time(punch));
            list.add(row);
            if (who.equals(uid)) {
                me = row.deepCopy();
                me.addProperty("ranking", i + 1);
            }
        }
        JsonObject data = new JsonObject();
        data.add("rank_list", list);
        if (me != null) {
            data.add("user_info", me);
        }
        for (String field : new String[]{"rank_title", "rank_remark", "empty_rank_message", "empty_rank_sub_message"}) {
            data.addProperty(field, text(t, field));
        }
        return Answer.ok(data);
    }

    /** The punch pop-up: its button can be pressed until the user has punched today. */
    private Answer popup(Request request) {
        JsonObject popup = texts().getAsJsonObject("popup").deepCopy();
        boolean done = punchOn(ContentRoutes.user(store, request), today()) != null;
        popup.addProperty("button", text(texts(), done ? "button_text_done" : "button_text"));
        popup.addProperty("type", done ? "down" : "up");
        return Answer.ok(popup);
    }

    private Answer taskState(Request request) {
        JsonObject state = new JsonObject();
        state.addProperty("task_key", request.segment(0));
        state.addProperty("finish_status", finished(store, ContentRoutes.user(store, request), request.segment(0)) ? 1 : 0);
        return Answer.ok(state);
    }

    /** Keeps a task that the app reports finished today. */
    private Answer finishTask(Request request) {
        JsonObject body = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        String key = !request.param("task_key").isEmpty() ? request.param("task_key") : text(body, "task_key");
        if (key.isEmpty()) {
            return Answer.fail(1002, "任务不存在");
        }
        String uid = ContentRoutes.user(store, request);
        if (!finished(store, uid, key)) {
            JsonObject task = new JsonObject();
            task.addProperty("uid", uid);
            task.addProperty("task_key", key);
            task.addProperty("day", today());
            store.keep("task", task);
        }
        return Answer.ok();
    }
}
