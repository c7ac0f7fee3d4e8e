/*
 * Reads a fortune reply from JSON into nested holders: weather scores, a user with four category
 * scores, a list of items each holding a type and integer values, and a detail block with lucky
 * numbers, food, colour, proverbs, advice and an optional product. parse walks status, then data,
 * then its ttx_fortune and user_fortune blocks, handing sub-objects to the nested parse methods,
 * each of which ignores a null argument. Missing keys read as empty strings or zero. The weather,
 * user and info objects are replaced only when their block is present, so reparsing keeps earlier
 * ones.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FortuneResponse {
    /**
     * product and luckyAdvices stay null unless the reply includes those blocks.
     */
    public static class FortuneDetail {
        public LuckyAdvice luckyAdvices;
        public FortuneProduct product;
        public String wealthPosition = "";
        public ArrayList<String> luckyNumbers = new ArrayList<>();
        public String luckyFood = "";
        public String description = "";
        public String luckyColor = "";
        public String luckyColorUrl = "";
        public String proverbs = "";

        public static class FortuneProduct {
            public String description = "";
            public String icon = "";
            public String link = "";
            public String title = "";

            /**
             * A null response leaves the four strings as they were; missing keys become empty
             * strings.
             */
            void parse(JSONObject response) {
                if (response != null) {
                    this.icon = response.optString("icon");
                    this.link = response.optString("link");
                    this.description = response.optString("description");
                    this.title = response.optString("title");
                }
            }
        }

        public static class LuckyAdvice {
            public String all = "";
            public String cause = "";
            public String love = "";
            public String money = "";

            public void parse(JSONObject response) {
                if (response != null) {
                    this.all = response.optString("all");
                    this.love = response.optString("love");
                    this.money = response.optString("money");
                    this.cause = response.optString("cause");
                }
            }
        }

        void parse(JSONObject response) {
            if (response != null) {
                this.wealthPosition = response.optString("wealthPosition");
                JSONArray luckyNumber = response.optJSONArray("luckyNumber");
                // A missing or empty luckyNumber array keeps the previous list; a non-empty one
                // replaces it entirely.
                if (luckyNumber != null && luckyNumber.length() > 0) {
                    this.luckyNumbers.clear();
                    for (int i = 0; i < luckyNumber.length(); i++) {
                        // optString turns each element into text, so [7, 9] gives "7" and "9".
                        this.luckyNumbers.add(luckyNumber.optString(i));
                    }
                }
                this.luckyFood = response.optString("luckyFood");
                this.description = response.optString("description");
                response.optString("solar");
                this.luckyColor = response.optString("luckyColor");
                this.luckyColorUrl = response.optString("luckyColorUrl");
                this.proverbs = response.optString("proverbs");
                response.optString("luckyAdvice");
                response.optString("luckyYearAdvice");
                // New product and luckyAdvices objects are made only when their value is a JSON
                // object; otherwise the earlier reference, possibly null, stays.
                JSONObject product = response.optJSONObject("product");
                if (product != null) {
                    this.product = new FortuneProduct();
                    this.product.parse(product);
                }
                JSONObject luckyAdvices = response.optJSONObject("luckyAdvices");
                if (luckyAdvices != null) {
                    this.luckyAdvices = new LuckyAdvice();
                    this.luckyAdvices.parse(luckyAdvices);
                }
            }
        }
    }

    public static class FortuneItem {
        public int type;
        public ArrayList<Integer> values = new ArrayList<>();

        public void parse(JSONObject response) {
            if (response != null) {
                response.optInt("current");
                response.optString("text");
                // A missing type reads as 0, and values, like luckyNumbers, is cleared only when
                // the new array has elements.
                this.type = response.optInt("type");
                JSONArray value = response.optJSONArray("value");
                if (value != null && value.length() > 0) {
                    this.values.clear();
                    for (int i = 0; i < value.length(); i++) {
                        // Elements that cannot be read as an int are stored as 0.
                        this.values.add(Integer.valueOf(value.optInt(i)));
                    }
                }
            }
        }
    }

    public static class UserFortune {
        public static class FortuneScore {
            public int score = 0;

            void parse(JSONObject response) {
                if (response != null) {
                    this.score = response.optInt("score");
                    response.optInt("coordinate");
                }
            }
        }

        /**
         * The four scores start as zero-score objects, so a category missing from the reply still
         * reads as score 0; parse swaps in new ones only for categories present.
         */
        public FortuneScore allFortune = new FortuneScore();
        public String born;
        public FortuneScore causeFortune = new FortuneScore();
        public FortuneScore loveFortune = new FortuneScore();
        public FortuneScore moneyFortune = new FortuneScore();
        public int score;
        public String sex;
        public String username = "";
    }

    public static class WeatherFortune {
        public int errorCode;
        public String temperatureDescription = "";
        public int temperatureLevel;
        public int temperatureScore;
        public String weatherDescription = "";
    }

    /**
     * info, user and weather stay null until parse finds their blocks.
     */
    public FortuneDetail info;
    public ArrayList<FortuneItem> items = new ArrayList<>();
    /**
     * A missing status key also reads as 0.
     */
    public int status = 0;
    public UserFortune user;
    public WeatherFortune weather;
    public boolean isShown;
    /**
     * Set by FortuneRepository when read from the cache: true while the cached copy has not
     * expired.
     */
    public boolean valid;

    public FortuneResponse() {
    }

    /**
     * A null response, or one without a data object, changes nothing but status.
     */
    public void parse(JSONObject response) {
        if (response != null) {
            this.status = response.optInt("status");
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                data.optString("fortuneKey");
                JSONObject weatherJson = data.optJSONObject("ttx_fortune");
                // The ttx_fortune block fills a fresh WeatherFortune; when it is absent the
                // previous weather object is kept.
                if (weatherJson != null) {
                    this.weather = new WeatherFortune();
                    this.weather.weatherDescription = weatherJson.optString("weatherDescription");
                    this.weather.temperatureScore = weatherJson.optInt("temperatureScore");
                    this.weather.temperatureDescription = weatherJson.optString("temperatureDescription");
                    this.weather.errorCode = weatherJson.optInt("errorCode");
                    // The explicit default 0 matches optInt's own default for a missing key.
                    this.weather.temperatureLevel = weatherJson.optInt("temperatureLevel", 0);
                }
                JSONObject fortune = data.optJSONObject("user_fortune");
                if (fortune != null) {
                    JSONObject userFortune = fortune.optJSONObject("user");
                    // A UserFortune is built only when user_fortune has a user object; each of its
                    // four fortune categories is then optional on its own.
                    if (userFortune != null) {
                        this.user = new UserFortune();
                        this.user.score = userFortune.optInt("score");
                        this.user.sex = userFortune.optString("sex");
                        this.user.born = userFortune.optString("born");
                        this.user.username = userFortune.optString("username");
                        JSONObject fortunes = userFortune.optJSONObject("fortune");
                        if (fortunes != null) {
                            JSONObject all = fortunes.optJSONObject("all");
                            if (all != null) {
                                this.user.allFortune = new UserFortune.FortuneScore();
                                this.user.allFortune.parse(all);
                            }
                            JSONObject love = fortunes.optJSONObject("love");
                            if (love != null) {
                                this.user.loveFortune = new UserFortune.FortuneScore();
                                this.user.loveFortune.parse(love);
                            }
                            JSONObject money = fortunes.optJSONObject("money");
                            if (money != null) {
                                this.user.moneyFortune = new UserFortune.FortuneScore();
                                this.user.moneyFortune.parse(money);
                            }
                            JSONObject cause = fortunes.optJSONObject("cause");
                            if (cause != null) {
                                this.user.causeFortune = new UserFortune.FortuneScore();
                                this.user.causeFortune.parse(cause);
                            }
                        }
                    }
                    JSONArray rpArray = fortune.optJSONArray("Rp");
                    // items is emptied whenever user_fortune is present, even when Rp is missing,
                    // unlike luckyNumbers and values, which keep old entries.
                    this.items.clear();
                    if (rpArray != null && rpArray.length() > 0) {
                        for (int i = 0; i < rpArray.length(); i++) {
                            FortuneItem fortuneItem = new FortuneItem();
                            // optJSONObject gives null for a non-object element; FortuneItem.parse
                            // ignores null, so such an element still adds an item with type 0 and
                            // no values.
                            fortuneItem.parse(rpArray.optJSONObject(i));
                            this.items.add(fortuneItem);
                        }
                    }
                    JSONObject infoJson = fortune.optJSONObject("info");
                    if (infoJson != null) {
                        this.info = new FortuneDetail();
                        this.info.parse(infoJson);
                    }
                }
            }
        }
    }
}
