// Part of the stand-in for the app's servers (see AppServer, WeatherRoutes): horoscopes by sign and
// day, the almanac list and the daily fortune by star sign and date, star-sign pairing, and the
// calendar tab's cards with the order each sender keeps. The signs, their elements and the texts
// are authored in data/horoscope/horoscope.json and the card modules in data/cards/modules.json (the
// question card carries the three most asked questions of the fortune catalogue); a
// sign's lot for a period follows from the sign and the period through a fixed hash, and a
// pairing from the two signs' elements. The daily fortune's scores are the person's fortune report's
// (FortuneRoutes), so the almanac and the fortune tab agree.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

final class AlmanacRoutes {
    private static final String[] SCORES = {"all", "love", "career", "wealth"};

    private AlmanacRoutes() {
    }

    static void register(AppServer.Routes routes, Store store) {
        routes.add("/Ecalender/Horoscope", AlmanacRoutes::horoscope)
                .add("/Ecalender/api/horoscope/info", AlmanacRoutes::info)
                .add("/Ecalender/api/horoscopePei", request -> pair(request, store))
                .add("/Ecalender/api/horoscopePei/list", request -> pairs(request, store))
                .add("/peacock/api/{}/almanac/list", AlmanacRoutes::almanac)
                .add("/Ecalender/api/query/fortune", AlmanacRoutes::fortune)
                .add("/peacock/api/{}/cal_module/datas", request -> cards(request, store))
                .add("/peacock/api/{}/cal_module/config", request -> config(request, store));
    }

    private static JsonObject texts;

    private static synchronized JsonObject texts() {
        if (texts == null) {
            texts = Store.data("horoscope/horoscope.json").getAsJsonObject();
        }
        return texts;
    }

    /** The sign named by its key ("aries") or its Chinese name, or null. */
    private static JsonObject sign(String name) {
        for (JsonElement sign : texts().getAsJsonArray("signs")) {
            JsonObject found = sign.getAsJsonObject();
            if (found.get("key").getAsString().equalsIgnoreCase(name.trim()) || found.get("name").getAsString().equals(name.trim())) {
                return found;
            }
        }
        return null;
    }

    /** The sign of a birthday: the one whose first day (MMdd) comes last before it. */
    private static JsonObject signOf(LocalDate date) {
        int day = date.getMonthValue() * 100 + date.getDayOfMonth();
        JsonObject found = null;
        JsonObject last = null;
        for (JsonElement sign : texts().getAsJsonArray("signs")) {
            int from = sign.getAsJsonObject().get("from").getAsInt();
            if (from <= day && (found == null || from > found.get("from").getAsInt())) {
                found = sign.getAsJsonObject();
            }
            if (last == null || from > last.get("from").getAsInt()) {
                last = sign.getAsJsonObject();
            }
        }
        return found != null ? found : last;
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, Forecast.DAY);
        } catch (DateTimeParseException e) {
            return LocalDate.now();
        }
    }

    /** How well two elements get on, 1-10, whichever comes first. */
    private static int affinity(JsonObject a, JsonObject b) {
        JsonObject table = texts().getAsJsonObject("affinity");
        String x = a.get("element").getAsString();
        String y = b.get("element").getAsString();
        JsonElement found = table.has(x + "|" + y) ? table.get(x + "|" + y) : table.get(y + "|" + x);
        return found.getAsInt();
    }

    /** A sign's lot for a period (a day, week, month or year): four scores 1-5 and the day's picks. */
    private static JsonObject lot(JsonObject sign, String period) {
        JsonObject texts = texts();
        String seed = sign.get("key").getAsString() + period;
        JsonObject lot = new JsonObject();
        for (String score : SCORES) {
            lot.addProperty(score, 1 + Forecast.roll(seed, score) % 5);
        }
        lot.addProperty("number", 1 + Forecast.roll(seed, "number") % 9);
        for (String pick : new String[]{"colors", "directions", "foods", "best"}) {
            JsonArray items = texts.getAsJsonArray(pick);
            lot.add(pick, items.get(Forecast.roll(seed, pick) % items.size()));
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement other : texts.getAsJsonArray("signs")) {
            if (!other.getAsJsonObject().get("key").equals(sign.get("key")) && affinity(sign, other.getAsJsonObject()) >= 8) {
                matches.add(other.getAsJsonObject());
            }
        }
        lot.add("match", matches.get(Forecast.roll(seed, "match") % matches.size()));
        return lot;
    }

    private static String level(String kind, JsonObject lot) {
        return texts().getAsJsonObject("levels").getAsJsonArray(kind).get(lot.get(kind).getAsInt() - 1).getAsString();
    }

    /** The day's card of a sign, as the almanac list and the calendar's star card read it. */
    private static JsonObject info(JsonObject sign, LocalDate date) {
        JsonObject lot = lot(sign, date.format(Forecast.DAY));
        JsonObject match = lot.getAsJsonObject("match");
        JsonObject best = lot.getAsJsonObject("best");
        JsonObject info = new JsonObject();
        info.add("star_sign", sign.get("key"));
        info.add("star_sign_name", sign.get("name"));
        info.addProperty("date", date.format(Forecast.DAY));
        info.add("index_total", lot.get("all"));
        info.addProperty("index_desc", level("all", lot));
        info.add("best", best.get("best"));
        info.add("best_desc", best.get("desc"));
        info.addProperty("luck_num", lot.get("number").getAsString());
        info.add("luck_color", lot.get("colors"));
        info.add("match_star_sign", match.get("key"));
        info.add("match_star_sign_name", match.get("name"));
        return info;
    }

    /** A sign's horoscope for the day, or for the week, month or year (timetype) that holds it. */
    private static Answer horoscope(Request request) {
        JsonObject sign = sign(request.param("type"));
        if (sign == null) {
            return Answer.fail(1002, "no such sign");
        }
        LocalDate date = day(request.param("day"));
        String timetype = request.param("timetype");
        String period = timetype.equals("week") ? date.get(IsoFields.WEEK_BASED_YEAR) + "w" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                : timetype.equals("month") ? date.getYear() + "m" + date.getMonthValue()
                : timetype.equals("year") ? date.getYear() + "y" : date.format(Forecast.DAY);
        JsonObject lot = lot(sign, period);
        JsonObject answer = new JsonObject();
        answer.addProperty("day", request.param("day"));
        answer.add("type", sign.get("key"));
        answer.addProperty("综合运势", lot.get("all").getAsString());
        answer.addProperty("爱情运势", lot.get("love").getAsString());
        answer.addProperty("工作状况", lot.get("career").getAsString());
        answer.addProperty("理财投资", lot.get("wealth").getAsString());
        answer.addProperty("健康指数", (60 + lot.get("all").getAsInt() * 8) + "%");
        answer.add("幸运颜色", lot.get("colors"));
        answer.addProperty("幸运数字", lot.get("number").getAsString());
        answer.add("速配星座", lot.getAsJsonObject("match").get("name"));
        answer.addProperty("星运解读", level("all", lot));
        answer.addProperty("爱情运", level("love", lot));
        answer.addProperty("事业运", level("career", lot));
        answer.addProperty("财运", level("wealth", lot));
        answer.add("开运方位", lot.get("directions"));
        // The period's strong and weak points are its best and worst scored areas; its lucky month is one of twelve.
        String strong = "love";
        String weak = "love";
        for (String area : new String[]{"career", "wealth"}) {
            strong = lot.get(area).getAsInt() > lot.get(strong).getAsInt() ? area : strong;
            weak = lot.get(area).getAsInt() < lot.get(weak).getAsInt() ? area : weak;
        }
        answer.addProperty("本月优势", level(strong, lot));
        answer.addProperty("本月劣势", level(weak, lot));
        answer.addProperty("幸运月份", (1 + Forecast.roll(sign.get("key").getAsString() + period, "month") % 12) + "月");
        return Answer.json(answer);
    }

    private static Answer info(Request request) {
        JsonObject sign = sign(request.param("type"));
        return sign == null ? Answer.fail(1002, "no such sign") : Answer.ok(info(sign, day(request.param("day"))));
    }

    /** The sign's day cards from the first of this month to the end of the next. */
    private static Answer almanac(Request request) {
        JsonObject sign = sign(request.param("type"));
        if (sign == null) {
            return Answer.fail(1002, "no such sign");
        }
        JsonArray days = new JsonArray();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        for (LocalDate date = first; date.isBefore(first.plusMonths(2)); date = date.plusDays(1)) {
            days.add(info(sign, date));
        }
        return Answer.ok(days);
    }

    /** Today's fortune of the person whose birthday (birthDate, yyyyMMdd) is sent, by their sign. */
    private static Answer fortune(Request request) {
        LocalDate born;
        try {
            born = LocalDate.parse(request.param("birthDate"), Forecast.DAY);
        } catch (DateTimeParseException e) {
            return Answer.fail(1002, "no birthday");
        }
        LocalDate today = LocalDate.now();
        JsonObject lot = lot(signOf(born), today.format(Forecast.DAY));
        // The scores are the person's, as the fortune report (FortuneRoutes) gives them for the day.
        String person = FortuneRoutes.person(request);
        JsonObject scores = new JsonObject();
        JsonObject advices = new JsonObject();
        for (String score : SCORES) {
            String key = score.equals("career") ? "cause" : score.equals("wealth") ? "money" : score;
            int points = FortuneRoutes.score(person, today, key);
            JsonObject value = new JsonObject();
            value.addProperty("score", points);
            scores.add(key, value);
            lot.addProperty(score, Math.min(5, 1 + points / 20));
            advices.addProperty(key, level(score, lot));
        }
        JsonObject user = new JsonObject();
        user.addProperty("score", FortuneRoutes.score(person, today, "all"));
        user.addProperty("sex", request.param("gender"));
        user.addProperty("born", request.param("birthDate"));
        user.addProperty("username", request.param("name"));
        user.add("fortune", scores);
        JsonObject info = new JsonObject();
        info.add("wealthPosition", lot.get("directions"));
        JsonArray numbers = new JsonArray();
        numbers.add(lot.get("number").getAsString());
        info.add("luckyNumber", numbers);
        info.add("luckyFood", lot.get("foods"));
        info.add("luckyColor", lot.get("colors"));
        info.add("description", lot.getAsJsonObject("best").get("desc"));
        info.add("luckyAdvices", advices);
        JsonObject userFortune = new JsonObject();
        userFortune.add("user", user);
        userFortune.add("Rp", new JsonArray());
        userFortune.add("info", info);
        JsonObject data = new JsonObject();
        data.add("user_fortune", userFortune);
        return Answer.ok(data);
    }

    private static JsonObject person(JsonObject sent, String side) {
        JsonObject person = new JsonObject();
        for (String field : new String[]{"sex", "name", "horoscope", "avatar"}) {
            String key = side + Character.toUpperCase(field.charAt(0)) + field.substring(1);
            String value = sent.has(key) ? sent.get(key).getAsString() : "";
            person.addProperty(field, field.equals("name") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return person;
    }

    /** The match of the two signs sent (in the form field "horoscope" as JSON, or as fields); kept for the list. */
    private static Answer pair(Request request, Store store) {
        JsonObject sent = new JsonObject();
        request.params.forEach(sent::addProperty);
        if (!request.param("horoscope").isEmpty()) {
            sent = com.google.gson.JsonParser.parseString(request.param("horoscope")).getAsJsonObject();
        }
        JsonObject a = person(sent, "a");
        JsonObject b = person(sent, "b");
        JsonObject signA = sign(a.get("horoscope").getAsString());
        JsonObject signB = sign(b.get("horoscope").getAsString());
        if (signA == null || signB == null) {
            return Answer.fail(1002, "no such sign");
        }
        String both = signA.get("key").getAsString().compareTo(signB.get("key").getAsString()) < 0
                ? signA.get("key").getAsString() + signB.get("key").getAsString() : signB.get("key").getAsString() + signA.get("key").getAsString();
        int base = affinity(signA, signB);
        JsonObject exponent = new JsonObject();
        int sum = 0;
        for (String dimension : new String[]{"love", "auo", "wed", "kinship"}) {
            int score = Math.max(1, Math.min(10, base + Forecast.roll(both, dimension) % 3 - 1));
            sum += score;
            exponent.addProperty(dimension, String.valueOf(score));
        }
        int level = sum < 24 ? 0 : sum < 32 ? 1 : 2;
        JsonObject texts = texts().getAsJsonObject("pair");
        JsonObject doc = new JsonObject();
        doc.addProperty("message", texts.getAsJsonArray("message").get(level).getAsString()
                .replace("{a}", signA.get("name").getAsString()).replace("{b}", signB.get("name").getAsString()));
        doc.add("love", texts.getAsJsonArray("love").get(level));
        JsonObject secret = new JsonObject();
        secret.add("fashion", texts.getAsJsonArray("fashion").get(level));
        JsonObject data = new JsonObject();
        data.add("exponent", exponent);
        data.add("pair_doc", doc);
        data.add("secret_way", secret);
        JsonObject kept = new JsonObject();
        kept.addProperty("user", request.user());
        kept.add("a", a);
        kept.add("b", b);
        store.keep("horoscope_pair", kept);
        return Answer.ok(data);
    }

    /** The sender's pairings, newest first, ten at most. */
    private static Answer pairs(Request request, Store store) {
        String user = request.user();
        List<JsonObject> kept = store.list("horoscope_pair", item -> item.get("user").getAsString().equals(user));
        JsonArray list = new JsonArray();
        for (int i = kept.size() - 1; i >= 0 && list.size() < 10; i--) {
            JsonObject pair = new JsonObject();
            pair.add("a", kept.get(i).get("a"));
            pair.add("b", kept.get(i).get("b"));
            list.add(pair);
        }
        return Answer.ok(list);
    }

    /** The modules in the order of the configs ([{id, hide_status}]), then those the configs don't name. */
    private static List<JsonObject> arrange(JsonArray configs) {
        JsonArray modules = Store.data("cards/modules.json").getAsJsonArray();
        List<JsonObject> arranged = new ArrayList<>();
        List<String> named = new ArrayList<>();
        for (JsonElement config : configs) {
            for (JsonElement module : modules) {
                JsonObject found = module.getAsJsonObject();
                String id = found.get("id").getAsString();
                if (config.isJsonObject() && id.equals(config.getAsJsonObject().get("id").getAsString()) && !named.contains(id)) {
                    JsonObject item = found.deepCopy();
                    int hide = config.getAsJsonObject().has("hide_status") ? config.getAsJsonObject().get("hide_status").getAsInt() : 0;
                    item.addProperty("hide_status", found.get("can_hide").getAsInt() == 1 ? hide : 0);
                    arranged.add(item);
                    named.add(id);
                }
            }
        }
        for (JsonElement module : modules) {
            if (!named.contains(module.getAsJsonObject().get("id").getAsString())) {
                JsonObject item = module.getAsJsonObject().deepCopy();
                item.addProperty("hide_status", 0);
                arranged.add(item);
            }
        }
        return arranged;
    }

    private static JsonArray keptConfigs(Store store, String user) {
        JsonObject kept = store.find("card_config", "user", user);
        return kept == null ? new JsonArray() : kept.getAsJsonArray("configs");
    }

    /** The calendar tab's cards in the order sent (module_configs), else the sender's kept order; hidden ones left out. */
    private static Answer cards(Request request, Store store) {
        JsonArray configs;
        try {
            configs = com.google.gson.JsonParser.parseString(request.param("module_configs")).getAsJsonArray();
        } catch (RuntimeException e) {
            configs = keptConfigs(store, request.user());
        }
        String day = request.param("star_sign_day");
        JsonObject sign = sign(request.param("star_sign_type"));
        JsonArray cards = new JsonArray();
        for (JsonObject module : arrange(configs)) {
            if (module.get("hide_status").getAsInt() == 1) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.add("id", module.get("id"));
            card.add("module_type", module.get("module_type"));
            card.add("module_name", module.get("module_name"));
            if (module.get("module_type").getAsString().equals("horoscope")) {
                JsonObject data = new JsonObject();
                data.add("horoscope_info", info(sign != null ? sign : signOf(day(day)), day(day)));
                card.add("data", data);
            }
            if (module.get("module_type").getAsString().equals("question")) {
                // The three most asked questions of the catalogue, as the question list gives them.
                JsonArray hot = new JsonArray();
                FortuneRoutes.ranking(0).forEach(q -> {
                    if (hot.size() < 3) {
                        hot.add(q);
                    }
                });
                JsonObject data = new JsonObject();
                data.add("list", hot);
                card.add("data", data);
            }
            cards.add(card);
        }
        return Answer.ok(cards);
    }

    /** GET: the modules in the sender's order; POST: keeps the order sent ([] drops it) and answers it. */
    private static Answer config(Request request, Store store) {
        String user = request.user();
        if (request.method.equals("POST")) {
            JsonElement body = request.json();
            if (body == null || !body.isJsonArray()) {
                return Answer.fail(1002, "no card order");
            }
            JsonObject old = store.find("card_config", "user", user);
            if (old != null) {
                store.delete("card_config", old.get("id").getAsString());
            }
            if (body.getAsJsonArray().size() > 0) {
                JsonObject kept = new JsonObject();
                kept.addProperty("user", user);
                kept.add("configs", body);
                store.keep("card_config", kept);
            }
        }
        JsonArray list = new JsonArray();
        arrange(keptConfigs(store, user)).forEach(list::add);
        return Answer.ok(list);
    }
}
