// Part of the stand-in for the app's servers (see AppServer): works out a city's weather for a day
// from the city's authored climate in data/weather/cities.json (monthly mean highs and lows, the
// share of wet days, its usual air index, its position) and the kinds of weather, winds and texts
// of data/weather/weather.json. Every value follows from the city, the day and the hour through a
// fixed hash, so one question always gets one answer and a forecast runs from the day asked.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

final class Forecast {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** One city's weather on one day. */
    static final class Day {
        LocalDate date;
        String sky;
        String nightSky;
        JsonObject kind;
        JsonObject nightKind;
        int high;
        int low;
        int aqi;
        int windPower;
        int humidity;
        /** The chance of rain or snow, in percent. */
        int rain;
        /** The UV index at noon. */
        int uv;
        String wind;
        String sunrise;
        String sunset;

        boolean wet() {
            return isWet(sky);
        }

        String key() {
            return date.format(DAY);
        }

        /** Whether the hour (0-23) lies between sunrise and sunset. */
        boolean daytime(int hour) {
            return hour >= Integer.parseInt(sunrise.substring(0, 2)) && hour < Integer.parseInt(sunset.substring(0, 2));
        }

        /** The temperature at the hour: lowest at five, highest at two in the afternoon. */
        int temperature(int hour) {
            double rise;
            if (hour >= 5 && hour <= 14) {
                rise = (1 - Math.cos(Math.PI * (hour - 5) / 9.0)) / 2;
            } else {
                rise = 1 - (1 - Math.cos(Math.PI * ((hour + 24 - 14) % 24) / 15.0)) / 2;
            }
            return (int) Math.round(low + (high - low) * rise);
        }
    }

    private Forecast() {
    }

    private static JsonObject texts;
    private static JsonArray cities;

    static synchronized JsonObject texts() {
        if (texts == null) {
            texts = Store.data("weather/weather.json").getAsJsonObject();
        }
        return texts;
    }

    static synchronized JsonArray cities() {
        if (cities == null) {
            cities = Store.data("weather/cities.json").getAsJsonArray();
        }
        return cities;
    }

    /** The city of the key, or null. */
    static JsonObject city(String key) {
        for (JsonElement city : cities()) {
            if (city.getAsJsonObject().get("cityid").getAsString().equals(key)) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isWet(String sky) {
        return sky.equals("rain") || sky.equals("storm") || sky.equals("snow");
    }

    /** A number from 0 to 99 fixed by the parts. */
    static int roll(Object... parts) {
        int h = java.util.Arrays.toString(parts).hashCode();
        h ^= h >>> 16;
        h *= 0x45d9f3b;
        h ^= h >>> 16;
        return Math.floorMod(h, 100);
    }

    static Day day(JsonObject city, LocalDate date) {
        JsonObject texts = texts();
        Day day = new Day();
        day.date = date;
        String seed = city.get("cityid").getAsString() + date;
        int month = date.getMonthValue() - 1;
        int sky = roll(seed, "sky");
        int wet = monthly(city, "wet", month);
        day.high = monthly(city, "high", month) + roll(seed, "high") % 7 - 3;
        if (sky < wet) {
            day.sky = day.high <= 2 ? "snow" : day.high >= 26 && sky % 2 == 0 ? "storm" : "rain";
            day.high -= 2;
        } else if (sky < wet + 25) {
            day.sky = "cloudy";
        } else if (sky < wet + 40) {
            day.sky = "overcast";
        } else {
            day.sky = "clear";
        }
        day.low = Math.min(monthly(city, "low", month) + roll(seed, "low") % 5 - 2, day.high - 2);
        day.nightSky = day.sky.equals("storm") ? "rain" : day.sky;
        JsonObject kinds = texts.getAsJsonObject("kinds");
        day.kind = pick(kinds.getAsJsonArray(day.sky), roll(seed, "kind"));
        day.nightKind = pick(kinds.getAsJsonArray(day.nightSky), roll(seed, "kind"));
        day.aqi = Math.max(15, city.get("aqi").getAsInt() * (day.wet() ? 6 : 10) / 10 + roll(seed, "aqi") % 31 - 15);
        day.wind = pick(texts.getAsJsonArray("winds"), roll(seed, "wind")).getAsString();
        day.windPower = 1 + roll(seed, "power") % 4;
        day.humidity = day.wet() ? 80 + roll(seed, "humidity") % 16
                : day.sky.equals("clear") ? 30 + roll(seed, "humidity") % 25 : 55 + roll(seed, "humidity") % 20;
        day.rain = day.wet() ? 60 + roll(seed, "rain") % 36
                : day.sky.equals("clear") ? roll(seed, "rain") % 10 : Math.min(55, wet / 2 + roll(seed, "rain") % 20);
        sun(day, city);
        return day;
    }

    /** The text of the band that the value falls in: bands are [from, texts...] rising. */
    static JsonArray band(JsonArray bands, int value) {
        JsonArray found = bands.get(0).getAsJsonArray();
        for (JsonElement band : bands) {
            if (band.getAsJsonArray().get(0).getAsInt() <= value) {
                found = band.getAsJsonArray();
            }
        }
        return found;
    }

    /** The air-quality level (1-6) and its name. */
    static int aqiLevel(int aqi) {
        JsonArray levels = texts().getAsJsonArray("aqi_levels");
        int level = 0;
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getAsJsonArray().get(0).getAsInt() <= aqi) {
                level = i + 1;
            }
        }
        return level;
    }

    static String aqiName(int aqi) {
        return texts().getAsJsonArray("aqi_levels").get(aqiLevel(aqi) - 1).getAsJsonArray().get(1).getAsString();
    }

    private static <T extends JsonElement> T pick(JsonArray items, int roll) {
        @SuppressWarnings("unchecked")
        T item = (T) items.get(roll % items.size());
        return item;
    }

    private static int monthly(JsonObject city, String name, int month) {
        return city.getAsJsonArray(name).get(month).getAsInt();
    }

    /** Sunrise and sunset from the city's latitude, longitude and time zone (with refraction). */
    private static void sun(Day day, JsonObject city) {
        double lat = Math.toRadians(city.get("lat").getAsDouble());
        int n = day.date.getDayOfYear();
        double declination = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + n) / 365.0);
        double b = 2 * Math.PI * (n - 81) / 364.0;
        double equation = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noon = 720 - 4 * (city.get("lon").getAsDouble() - 15 * city.get("zone").getAsInt()) - equation;
        double cos = (Math.cos(Math.toRadians(90.833)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        double half = 4 * Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        day.sunrise = clock(noon - half);
        day.sunset = clock(noon + half);
        // The clear-sky UV index from the noon sun's height, dimmed by the day's clouds.
        double height = Math.PI / 2 - Math.abs(lat - declination);
        double clouds = day.sky.equals("clear") ? 1 : day.sky.equals("cloudy") ? 0.7 : day.wet() ? 0.3 : 0.45;
        day.uv = (int) Math.round(12.5 * Math.pow(Math.sin(height), 2.4) * clouds);
    }

    private static String clock(double minutes) {
        int m = (int) Math.round(Math.max(0, Math.min(1439, minutes)));
        return String.format("%02d:%02d", m / 60, m % 60);
    }
}
