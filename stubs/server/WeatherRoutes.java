// Part of the stand-in for the app's servers (see AppServer): the paths of weather and city search,
// calendar-tab cards, almanac lists, daily fortune, horoscopes and star-sign pairing. Cities, their
// climate and standing warnings are authored in data/weather/; each forecast is worked out by
// Forecast from the city and the day asked. The almanac, horoscope and card paths are in
// AlmanacRoutes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class WeatherRoutes {
    private WeatherRoutes() {
    }

    static void register(AppServer.Routes routes, Store store) {
        routes.add("/Ecalender/api/sign/city", WeatherRoutes::city)
                .add("/Ecalender/api/sign/weather", WeatherRoutes::weather)
                .add("/Ecalender/api/sign/weather/minute_precipication", WeatherRoutes::rain)
                .add("/Ecalender/api/sign/weather/weekly_board", WeatherRoutes::week)
                .add("/Ecalender/api/weather/history", WeatherRoutes::history)
                .add("/api/feedback/weather_feedback", request -> feedback(request, store))
                .add("/peacock/api/{}/getWeatherFeed", WeatherRoutes::feed);
        AlmanacRoutes.register(routes, store);
    }

    /** City search by word (type=search), by position (type=gps) and the hot cities (type=hotV2). */
    private static Answer city(Request request) {
        JsonArray found = new JsonArray();
        String type = request.param("type");
        if (type.equals("hotV2")) {
            for (JsonElement city : Forecast.cities()) {
                if (city.getAsJsonObject().get("hot").getAsBoolean()) {
                    found.add(cityInfo(city.getAsJsonObject()));
                }
            }
            JsonObject hot = new JsonObject();
            hot.add("hot_national", found);
            hot.add("hot_international", new JsonArray());
            return Answer.ok(hot);
        }
        if (type.equals("search")) {
            String word = request.param("keyword").trim().toLowerCase();
            for (JsonElement element : Forecast.cities()) {
                JsonObject city = element.getAsJsonObject();
                String name = city.get("name").getAsString();
                if (!word.isEmpty() && (name.contains(word) || word.contains(name)
                        || city.get("pinyin").getAsString().startsWith(word) || city.get("prov").getAsString().equals(word))) {
                    found.add(cityInfo(city));
                }
            }
            return Answer.ok(found);
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(request.param("lat"));
            lon = Double.parseDouble(request.param("lon"));
        } catch (NumberFormatException e) {
            return Answer.fail(1002, "no position");
        }
        // The nearest city within 300 km, else none.
        JsonObject nearest = null;
        double best = 300;
        for (JsonElement element : Forecast.cities()) {
            JsonObject city = element.getAsJsonObject();
            double distance = distance(lat, lon, city.get("lat").getAsDouble(), city.get("lon").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        if (nearest != null) {
            found.add(cityInfo(nearest));
        }
        return Answer.ok(found);
    }

    private static JsonObject cityInfo(JsonObject city) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"name", "prov", "cityid", "upper", "country"}) {
            info.add(key, city.get(key));
        }
        info.addProperty("city_level_id", city.get("cityid").getAsString());
        return info;
    }

    /** Kilometres between two positions. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The day the request names (yyyyMMdd), else today. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, Forecast.DAY);
        } catch (DateTimeParseException e) {
            return LocalDate.now();
        }
    }

    /** The forecast: {meta, observe, forecast15, moon_phases, forecast40, forecast40_v2, hourfc, evn, alarms, indexes}, status in meta. */
    private static Answer weather(Request request) {
        JsonObject city = Forecast.city(request.param("citykey"));
        JsonObject meta = new JsonObject();
        JsonObject root = new JsonObject();
        root.add("meta", meta);
        if (city == null) {
            meta.addProperty("status", 1002);
            meta.addProperty("desc", "no such city");
            return Answer.json(root);
        }
        LocalDate date = date(request.param("date"));
        int hour = LocalDateTime.now().getHour();
        String name = city.get("name").getAsString();
        meta.addProperty("status", 1000);
        meta.addProperty("city", name);
        meta.addProperty("wcity", name);
        meta.addProperty("upper", city.get("upper").getAsString());

        Forecast.Day today = Forecast.day(city, date);
        JsonObject observe = new JsonObject();
        int temperature = today.temperature(hour);
        JsonObject now = today.daytime(hour) ? today.kind : today.nightKind;
        observe.addProperty("temp", String.valueOf(temperature));
        observe.addProperty("wthr", now.get("text").getAsString());
        observe.addProperty("type", now.get("code").getAsInt());
        observe.addProperty("wd", today.wind);
        observe.addProperty("wp", today.windPower + "级");
        observe.addProperty("shidu", today.humidity + "%");
        int feel = temperature >= 26 ? temperature + today.humidity / 25 : temperature <= 10 ? temperature - today.windPower : temperature;
        observe.addProperty("tigan", String.valueOf(feel));
        root.add("observe", observe);

        JsonObject texts = Forecast.texts();
        JsonArray days = new JsonArray();
        JsonArray moons = new JsonArray();
        int wetSoon = 0;
        for (int i = -1; i <= 14; i++) {
            Forecast.Day day = Forecast.day(city, date.plusDays(i));
            if (i >= 0 && i < 3 && day.wet()) {
                wetSoon++;
            }
            JsonObject item = new JsonObject();
            item.addProperty("date", day.key());
            item.addProperty("high", String.valueOf(day.high));
            item.addProperty("low", String.valueOf(day.low));
            item.addProperty("sunrise", day.sunrise);
            item.addProperty("sunset", day.sunset);
            item.addProperty("aqi", String.valueOf(day.aqi));
            item.addProperty("humidity", day.humidity + "%");
            // Comfort by the day's mean temperature, the UV grade (1-5) of its noon index.
            item.add("comfort_level", Forecast.band(texts.getAsJsonArray("comfort"), (day.high + day.low) / 2).get(1));
            item.addProperty("precipitation", day.rain + "%");
            item.add("wp_max", texts.get("wind_max"));
            JsonArray uvLevels = texts.getAsJsonArray("uv_levels");
            JsonArray uv = Forecast.band(uvLevels, day.uv);
            item.addProperty("uv_index", uvLevels.asList().indexOf(uv) + 1);
            item.addProperty("uv_index_max", uvLevels.size());
            item.add("uv_level", uv.get(1));
            item.add("day", half(day.kind, day));
            item.add("night", half(day.nightKind, day));
            days.add(item);
            moons.add(moon(day.date));
        }
        root.add("forecast15", days);
        root.add("moon_phases", moons);

        // forecast40: forty days from yesterday, laid out as forecast15 (the app reads both by one
        // index); forecast40_v2 sums them up: the days whose high rises or drops 5° on the day before
        // (as the week board marks them), the days at the period's highest high and lowest low, and
        // the days of rain and of snow. The card draws no picture from the two icons. A day's "prep" is
        // the page's mark: 1 rain, 2 snow (3 rain and snow, which this weather never has), else 0.
        java.util.List<Forecast.Day> period = new java.util.ArrayList<>();
        for (int i = -1; i <= 38; i++) {
            period.add(Forecast.day(city, date.plusDays(i)));
        }
        int highest = period.stream().mapToInt(day -> day.high).max().getAsInt();
        int lowest = period.stream().mapToInt(day -> day.low).min().getAsInt();
        JsonArray forty = new JsonArray();
        Forecast.Day before = Forecast.day(city, date.minusDays(2));
        int up = 0;
        int down = 0;
        int highDays = 0;
        int lowDays = 0;
        int rainDays = 0;
        int snowDays = 0;
        for (Forecast.Day day : period) {
            JsonObject item = new JsonObject();
            item.addProperty("date", day.key());
            item.addProperty("high", String.valueOf(day.high));
            item.addProperty("low", String.valueOf(day.low));
            item.addProperty("sunrise", day.sunrise);
            item.addProperty("sunset", day.sunset);
            item.addProperty("aqi", String.valueOf(day.aqi));
            item.addProperty("prep", day.sky.equals("snow") ? 2 : day.wet() ? 1 : 0);
            item.add("day", half(day.kind, day));
            item.add("night", half(day.nightKind, day));
            forty.add(item);
            up += day.high >= before.high + 5 ? 1 : 0;
            down += day.high <= before.high - 5 ? 1 : 0;
            highDays += day.high == highest ? 1 : 0;
            lowDays += day.low == lowest ? 1 : 0;
            rainDays += day.sky.equals("rain") || day.sky.equals("storm") ? 1 : 0;
            snowDays += day.sky.equals("snow") ? 1 : 0;
            before = day;
        }
        JsonObject trend = new JsonObject();
        trend.addProperty("up_days", up);
        trend.addProperty("down_days", down);
        trend.addProperty("high_days", highDays);
        trend.addProperty("low_days", lowDays);
        trend.addProperty("rain_days", rainDays);
        trend.addProperty("snow_days", snowDays);
        trend.addProperty("temp_icon", "");
        trend.addProperty("rain_icon", "");
        root.add("forecast40", forty);
        root.add("forecast40_v2", trend);

        JsonArray hours = new JsonArray();
        LocalDateTime start = date.atTime(hour, 0);
        for (int i = 0; i < 24; i++) {
            LocalDateTime time = start.plusHours(i);
            Forecast.Day day = time.toLocalDate().equals(date) ? today : Forecast.day(city, time.toLocalDate());
            JsonObject kind = day.daytime(time.getHour()) ? day.kind : day.nightKind;
            JsonObject item = new JsonObject();
            item.addProperty("time", time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
            item.addProperty("wthr", String.valueOf(day.temperature(time.getHour())));
            item.addProperty("type", kind.get("code").getAsInt());
            item.addProperty("type_desc", kind.get("text").getAsString());
            item.addProperty("wd", day.wind);
            item.addProperty("wp", day.windPower + "级");
            item.addProperty("shidu", day.humidity + "%");
            item.addProperty("aqi", day.aqi);
            item.addProperty("aqi_level", Forecast.aqiLevel(day.aqi));
            item.addProperty("aqi_level_name", Forecast.aqiName(day.aqi));
            hours.add(item);
        }
        root.add("hourfc", hours);
        root.add("evn", air(today));

        JsonObject warning = city.getAsJsonObject("alarm");
        JsonObject alarm = new JsonObject();
        alarm.add("type", warning.get("type"));
        alarm.add("degree", warning.get("degree"));
        alarm.add("desc", warning.get("desc"));
        alarm.add("details", warning.get("details"));
        alarm.addProperty("location", name);
        alarm.addProperty("short_desc", warning.get("type").getAsString() + warning.get("degree").getAsString() + "预警");
        alarm.addProperty("pub_time", date.format(DateTimeFormatter.ISO_LOCAL_DATE) + " 07:00:00");
        JsonArray alarms = new JsonArray();
        alarms.add(alarm);
        root.add("alarms", alarms);

        JsonArray indexes = new JsonArray();
        for (JsonElement element : Forecast.texts().getAsJsonArray("indexes")) {
            JsonObject index = element.getAsJsonObject();
            String by = index.get("by").getAsString();
            int value = by.equals("high") ? today.high : by.equals("spread") ? today.high - today.low
                    : by.equals("wet") ? wetSoon : today.aqi;
            JsonArray band = Forecast.band(index.getAsJsonArray("bands"), value);
            JsonObject item = new JsonObject();
            item.add("name", index.get("name"));
            item.add("value", band.get(1));
            item.add("desc", band.get(2));
            indexes.add(item);
        }
        root.add("indexes", indexes);
        return Answer.json(root);
    }

    private static final String[] MOON_PHASES = {"新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"};

    /**
     * The moon on a day, from its age at noon (UTC+8) since the new moon of 2000-01-06 18:14 UTC over
     * a synodic month of 29.530588 days. Rise and set are a plain approximation, not an ephemeris:
     * rise at 06:00 plus 50 minutes a day of age, set 12 h 25 min later (fall_time_flag 1: the next day).
     */
    private static JsonObject moon(LocalDate date) {
        double days = (date.atTime(12, 0).toEpochSecond(java.time.ZoneOffset.ofHours(8))
                - java.time.Instant.parse("2000-01-06T18:14:00Z").getEpochSecond()) / 86400.0;
        double age = ((days % 29.530588) + 29.530588) % 29.530588;
        int rise = (int) Math.round(6 * 60 + age * 50) % (24 * 60);
        int set = rise + 12 * 60 + 25;
        JsonObject moon = new JsonObject();
        moon.addProperty("date", date.format(Forecast.DAY));
        moon.addProperty("name", MOON_PHASES[(int) Math.round(age / 29.530588 * 8) % 8]);
        moon.addProperty("rise_time", String.format("%02d:%02d", rise / 60, rise % 60));
        moon.addProperty("fall_time", String.format("%02d:%02d", set % (24 * 60) / 60, set % 60));
        moon.addProperty("rise_time_flag", 0);
        moon.addProperty("fall_time_flag", set >= 24 * 60 ? 1 : 0);
        return moon;
    }

    private static JsonObject half(JsonObject kind, Forecast.Day day) {
        JsonObject half = new JsonObject();
        half.add("wthr", kind.get("text"));
        half.add("type", kind.get("code"));
        half.addProperty("wd", day.wind);
        half.addProperty("wp", day.windPower + "级");
        return half;
    }

    /** The day's air: the index, its pollutants worked out from it, their levels and advice. */
    private static JsonObject air(Forecast.Day day) {
        JsonObject air = new JsonObject();
        int level = Forecast.aqiLevel(day.aqi);
        air.addProperty("aqi", String.valueOf(day.aqi));
        air.addProperty("aqi_level", level);
        air.addProperty("quality", Forecast.aqiName(day.aqi));
        air.addProperty("suggest", Forecast.texts().getAsJsonArray("air_suggest").get(level - 1).getAsString());
        air.addProperty("mp", day.aqi > 50 ? "PM2.5" : "");
        air.addProperty("pm25", String.valueOf(day.aqi * 2 / 3));
        air.addProperty("pm10", String.valueOf(day.aqi * 9 / 10));
        air.addProperty("o3", String.valueOf(30 + Forecast.roll(day.key(), "o3")));
        air.addProperty("so2", String.valueOf(3 + Forecast.roll(day.key(), "so2") / 10));
        air.addProperty("no2", String.valueOf(10 + Forecast.roll(day.key(), "no2") / 3));
        air.addProperty("co", String.format("%.1f", 0.3 + day.aqi / 200.0));
        air.addProperty("pm25_level", Forecast.aqiLevel(day.aqi * 2 / 3));
        air.addProperty("pm10_level", Forecast.aqiLevel(day.aqi * 9 / 10 / 2));
        air.addProperty("time", day.date.format(DateTimeFormatter.ISO_LOCAL_DATE) + " 08:00");
        return air;
    }

    /** Rain in the next two hours, in five-minute steps, from the weather of the day's halves. */
    private static Answer rain(Request request) {
        JsonObject city = Forecast.city(request.param("city_key"));
        if (city == null) {
            return Answer.fail(1002, "no such city");
        }
        JsonObject texts = Forecast.texts().getAsJsonObject("rain");
        LocalDateTime now = LocalDateTime.now();
        JsonArray steps = new JsonArray();
        int start = -1;
        String kind = "";
        for (int i = 0; i < 24; i++) {
            LocalDateTime time = now.plusMinutes(5L * i);
            Forecast.Day day = Forecast.day(city, time.toLocalDate());
            boolean daytime = day.daytime(time.getHour());
            boolean wet = Forecast.isWet(daytime ? day.sky : day.nightSky);
            if (wet && start < 0) {
                start = i;
                kind = (daytime ? day.kind : day.nightKind).get("text").getAsString();
            }
            JsonObject step = new JsonObject();
            step.addProperty("time", time.atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
            step.addProperty("precipitation", wet ? (5 + Forecast.roll(day.key(), "mm", i)) / 50.0 : 0);
            steps.add(step);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_rain", start == 0 ? 1 : 0);
        String desc = start < 0 ? texts.get("dry").getAsString() : start == 0
                ? String.format(texts.get("wet").getAsString(), kind) : String.format(texts.get("coming").getAsString(), start * 5, kind);
        data.addProperty("desc", desc);
        data.addProperty("short_desc", desc);
        data.add("datas", steps);
        return Answer.ok(data);
    }

    /** The coming week: each day, its highest and lowest, and how many days bring rain, sun or a drop. */
    private static Answer week(Request request) {
        JsonObject city = Forecast.city(request.param("city_key"));
        if (city == null) {
            return Answer.fail(1002, "no such city");
        }
        JsonObject texts = Forecast.texts().getAsJsonObject("week");
        JsonObject labels = texts.getAsJsonObject("labels");
        LocalDate today = LocalDate.now();
        Forecast.Day before = Forecast.day(city, today.minusDays(1));
        Forecast.Day high = null;
        Forecast.Day low = null;
        int wet = 0;
        int clear = 0;
        int drop = 0;
        JsonArray weekly = new JsonArray();
        for (int i = 0; i < 7; i++) {
            Forecast.Day day = Forecast.day(city, today.plusDays(i));
            JsonArray marks = new JsonArray();
            if (day.high <= before.high - 5) {
                marks.add(labels.get("drop"));
                drop++;
            } else if (day.high >= before.high + 5) {
                marks.add(labels.get("rise"));
            }
            if (day.wet()) {
                marks.add(labels.get("wet"));
                wet++;
            } else if (day.sky.equals("clear")) {
                clear++;
            }
            high = high == null || day.high > high.high ? day : high;
            low = low == null || day.low < low.low ? day : low;
            JsonObject item = new JsonObject();
            item.addProperty("date", day.key());
            item.addProperty("day_of_week", day.date.getDayOfWeek().getValue());
            item.addProperty("high", day.high);
            item.addProperty("low", day.low);
            item.add("weather_code", day.kind.get("code"));
            item.add("weather_text", day.kind.get("text"));
            item.add("abnormal_labels", marks);
            weekly.add(item);
            before = day;
        }
        JsonObject intro = new JsonObject();
        intro.addProperty("high", high.high);
        intro.addProperty("high_date", high.key());
        intro.addProperty("high_day_of_week", high.date.getDayOfWeek().getValue());
        intro.addProperty("low", low.low);
        intro.addProperty("low_date", low.key());
        intro.addProperty("low_day_of_week", low.date.getDayOfWeek().getValue());
        JsonArray indicators = new JsonArray();
        int[] counters = {wet, clear, drop};
        JsonArray kinds = texts.getAsJsonArray("indicators");
        for (int i = 0; i < kinds.size(); i++) {
            JsonObject indicator = kinds.get(i).getAsJsonObject().deepCopy();
            indicator.addProperty("counter", counters[i]);
            indicators.add(indicator);
        }
        JsonObject data = new JsonObject();
        data.addProperty("date_begin", today.format(Forecast.DAY));
        data.addProperty("date_end", today.plusDays(6).format(Forecast.DAY));
        data.add("intro_heading", texts.get("intro_heading"));
        data.add("intro", intro);
        data.add("indicators_heading", texts.get("indicators_heading"));
        data.add("indicators", indicators);
        data.add("weekly", weekly);
        return Answer.ok(data);
    }

    /** The days of a month that have passed, as the city's weather was on each. */
    private static Answer history(Request request) {
        JsonObject city = Forecast.city(request.param("city_key"));
        int year = request.intParam("year", 0);
        int month = request.intParam("month", 0);
        if (city == null || month < 1 || month > 12) {
            return Answer.fail(1002, "no such city or month");
        }
        JsonArray days = new JsonArray();
        LocalDate first = LocalDate.of(year, month, 1);
        for (LocalDate date = first; date.getMonthValue() == month && date.isBefore(LocalDate.now()); date = date.plusDays(1)) {
            Forecast.Day day = Forecast.day(city, date);
            JsonObject item = new JsonObject();
            item.addProperty("date", day.key());
            item.addProperty("high", String.valueOf(day.high));
            item.addProperty("low", String.valueOf(day.low));
            item.addProperty("aqi", String.valueOf(day.aqi));
            item.add("type", day.kind.get("code"));
            item.add("wthr", day.kind.get("text"));
            days.add(item);
        }
        return Answer.ok(days);
    }

    /** POST keeps the sender's report of the actual weather; GET answers their latest one. */
    private static Answer feedback(Request request, Store store) {
        String user = request.user();
        if (request.method.equals("POST")) {
            JsonElement body = request.json();
            if (body == null || !body.isJsonObject()) {
                return Answer.fail(1002, "no feedback");
            }
            JsonObject feedback = body.getAsJsonObject().deepCopy();
            feedback.addProperty("user", user);
            store.keep("weather_feedback", feedback);
            return Answer.ok(body);
        }
        java.util.List<JsonObject> kept = store.list("weather_feedback", item -> item.get("user").getAsString().equals(user));
        if (kept.isEmpty()) {
            return Answer.ok();
        }
        JsonObject latest = kept.get(kept.size() - 1).deepCopy();
        latest.remove("user");
        latest.remove("id");
        return Answer.ok(latest);
    }

    /** The articles under the warning and air pages, ten a page. */
    private static Answer feed(Request request) {
        JsonArray articles = Store.data("weather/feed.json").getAsJsonArray();
        int page = Math.max(1, request.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(articles.size(), page * 10); i++) {
            list.add(articles.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasMore", page * 10 < articles.size() ? 1 : 0);
        data.add("list", list);
        return Answer.ok(data);
    }
}
