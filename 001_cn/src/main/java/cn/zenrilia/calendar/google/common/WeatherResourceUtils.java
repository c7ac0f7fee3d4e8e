/*
 * Turns weather, AQI (air quality index), UV and moon-phase values into Android resource ids, icon
 * file names and level text, mostly through fixed threshold chains and switch tables. The
 * overloads that take a String parse it with Integer.parseInt, delegate to the int version, and
 * return a fixed default when parsing fails. Weather lookups first reduce a numeric condition
 * code, or a Chinese weather name, to an index from 0 to 20, which then picks a slot in one of the
 * 21-entry icon arrays. The class also renders a drawable into a shared JPEG file and reads a
 * per-date moon icon number from WeatherData2.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.manager.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import cn.zenrilia.calendar.google.R;

/**
 * 天气图标处理
 */
public class WeatherResourceUtils {

    /**
     * Ten file names where position i names the image for digit i, so a digit value indexes it
     * directly; digitIconIds below follows the same order.
     */
    public static String[] digitImageNames = new String[]{
            "n0.png",
            "n1.png",
            "n2.png",
            "n3.png",
            "n4.png",
            "n5.png",
            "n6.png",
            "n7.png",
            "n8.png",
            "n9.png"};

    // drawable resource ids
    public static int[] digitIconIds = new int[]{
            2131232370,
            2131232371,
            2131232372,
            2131232373,
            2131232374,
            2131232375,
            2131232376,
            2131232377,
            2131232378,
            2131232379};

    /**
     * 获取AQI指数文字
     */
    public static String getAqiLevelText(Context context, String value) {
        // A null or non-numeric value makes parseInt throw, and that is caught here to give "".
        // Any exception from the resource lookup is caught the same way. Example: "75" gives
        // levels[1] and "75.0" gives "".
        String level;
        try {
            level = getAqiLevelTextByValue(context, Integer.parseInt(value));
        } catch (Exception e) {
            e.printStackTrace();
            level = "";
        }
        return level;
    }

    /**
     * Picks one of the six entries of the aqi_level array by AQI band, so that array must hold at
     * least six items or indexing throws.
     */
    public static String getAqiLevelTextByValue(Context context, int value) {
        // string-array resource with the six AQI level texts
        String[] levels = context.getResources().getStringArray(R.array.aqi_level);
        String level = "";
        // The bands are 0 to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300 and above 300, and
        // negative values fall into the first band. The chain covers every int, so the "" start
        // value is never returned. Example: 120 fails the first two tests and lands on levels[2].
        if (value <= 50) {
            level = levels[0];
        } else if (value > 50 && value <= 100) {
            level = levels[1];
        } else if (value > 100 && value <= 150) {
            level = levels[2];
        } else if (value > 150 && value <= 200) {
            level = levels[3];
        } else if (value > 200 && value <= 300) {
            level = levels[4];
        } else if (value > 300) {
            level = levels[5];
        }
        return level;

    }

    // weather icon drawable ids, indexed by the values of getWeatherIconId
    public static int[] weatherIconIdsA = new int[]{
            2131233131,
            2131233132,
            2131233133,
            2131233134,
            2131233135,
            2131233136,
            2131233177,
            2131233138,
            2131233140,
            2131233141,
            2131233154,
            2131233176,
            2131233177,
            2131233178,
            2131233179,
            2131233180,
            2131233181,
            2131233182,
            2131233183,
            2131233184,
            2131233137
    };

    /**
     * Like weatherIconIdsA, this array and the next two hold 21 entries each, one for each index 0
     * to 20 that getWeatherIconIndex can return. Any of the four sets can take the same index.
     */
    public static int[] weatherIconIdsB = new int[]{
            2131231188,
            2131231189,
            2131231190,
            2131231191,
            2131231192,
            2131231193,
            2131231200,
            2131231195,
            2131231196,
            2131231197,
            2131231198,
            2131231199,
            2131231200,
            2131231201,
            2131231202,
            2131231203,
            2131231204,
            2131231205,
            2131231206,
            2131231207,
            2131231194
    };

    public static int[] weatherIconIdsC = new int[]{
            2131232381,
            2131232382,
            2131232383,
            2131232384,
            2131232385,
            2131232386,
            2131232393,
            2131232388,
            2131232389,
            2131232390,
            2131232391,
            2131232392,
            2131232393,
            2131232394,
            2131232395,
            2131232396,
            2131232397,
            2131232398,
            2131232399,
            2131232400,
            2131232387
    };

    public static int[] weatherIconIdsD = new int[]{
            2131231967,
            2131231968,
            2131231969,
            2131231970,
            2131231971,
            2131231972,
            2131231979,
            2131231974,
            2131231975,
            2131231976,
            2131231977,
            2131231978,
            2131231979,
            2131231980,
            2131231981,
            2131231982,
            2131231983,
            2131231984,
            2131231985,
            2131231986,
            2131231973
    };

    /**
     * AQI图标.
     */
    public static int aqiIconIds[] = new int[]{
            2131231287,
            2131231298,
            2131231309,
            2131231311,
            2131231312,
            2131231313,
            2131231314,
            2131231315,
            2131231316,
            2131231288,
            2131231289,
            2131231290,
            2131231291,
            2131231292,
            2131231293,
            2131231294,
            2131231295,
            2131231296,
            2131231297,
            2131231299,
            2131231300,
            2131231301,
            2131231302,
            2131231303,
            2131231304,
            2131231305,
            2131231306,
            2131231307,
            2131231308,
            2131231310
    };

    /**
     * Has the same length, 30, as aqiIconIds, so any position valid in one array is valid in the
     * other.
     */
    public static int aqiIconIdsAlt[] = new int[]{
            2131231318,
            2131231329,
            2131231340,
            2131231342,
            2131231343,
            2131231344,
            2131231345,
            2131231346,
            2131231347,
            2131231319,
            2131231320,
            2131231321,
            2131231322,
            2131231323,
            2131231324,
            2131231325,
            2131231326,
            2131231327,
            2131231328,
            2131231330,
            2131231331,
            2131231332,
            2131231333,
            2131231334,
            2131231335,
            2131231336,
            2131231337,
            2131231338,
            2131231339,
            2131231341
    };

    /**
     * 获取AQI文字颜色
     */
    public static int getAqiTextColor(int aqiValue) {
        // color resource id by AQI level
        int r = 2131100297;
        // Uses the same six AQI bands as getAqiLevelTextByValue. The first branch repeats the
        // initial value, so values of 50 or less and negative values keep the first color id.
        if (aqiValue <= 50) {
            r = 2131100297;
        } else if (aqiValue > 50 && aqiValue <= 100) {
            r = 2131100303;
        } else if (aqiValue > 100 && aqiValue <= 150) {
            r = 2131100301;
        } else if (aqiValue > 150 && aqiValue <= 200) {
            r = 2131100305;
        } else if (aqiValue > 200 && aqiValue <= 300) {
            r = 2131100299;
        } else if (aqiValue > 300) {
            r = 2131100307;
        }
        return r;
    }

    /**
     * 获取AQI背景
     */
    public static int getAqiBackgroundRes(int aqiValue) {
        int id = 2131230825;
        // Same six bands as getAqiTextColor, mapped to six background drawable ids. Example: 180
        // falls in the 151 to 200 band and gets the fourth id.
        if (aqiValue <= 50) {
            id = 2131230825;
        } else if (aqiValue > 50 && aqiValue <= 100) {
            id = 2131230826;
        } else if (aqiValue > 100 && aqiValue <= 150) {
            id = 2131230827;
        } else if (aqiValue > 150 && aqiValue <= 200) {
            id = 2131230828;
        } else if (aqiValue > 200 && aqiValue <= 300) {
            id = 2131230829;
        } else if (aqiValue > 300) {
            id = 2131230830;
        }
        return id;
    }

    /**
     * Returns the first-band background id when the string is null or not an integer, because the
     * exception leaves id at its initial value.
     */
    public static int getAqiBackgroundRes(String aqi) {
        int id = 2131230825;
        try {
            int aqiValue = Integer.parseInt(aqi);
            id = getAqiBackgroundRes(aqiValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取AQI图标
     */
    public static int getAqiIndicatorRes(int aqiValue) {
        int id = 2131230831;
        // Same six AQI bands, mapped to six indicator drawables. getUvIndicatorRes reuses these
        // same six ids.
        if (aqiValue <= 50) {
            id = 2131230831;
        } else if (aqiValue > 50 && aqiValue <= 100) {
            id = 2131230832;
        } else if (aqiValue > 100 && aqiValue <= 150) {
            id = 2131230833;
        } else if (aqiValue > 150 && aqiValue <= 200) {
            id = 2131230834;
        } else if (aqiValue > 200 && aqiValue <= 300) {
            id = 2131230835;
        } else if (aqiValue > 300) {
            id = 2131230836;
        }
        return id;
    }

    /**
     * As in the other string overloads, only a failed parse or a failure in the delegate skips the
     * assignment and keeps the initial id.
     */
    public static int getAqiIndicatorRes(String aqi) {
        // falls back to the AQI background drawable on unparsable input
        int id = 2131230825;
        try {
            int aqiValue = Integer.parseInt(aqi);
            id = getAqiIndicatorRes(aqiValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * 获取UV图标
     */
    public static int getUvIndicatorRes(int uvIndex) {
        int id = 2131230831;
        // UV indexes 0 and 1 share the first indicator, and 2 through 5 each get their own. The
        // default branch covers 6 and above and also any negative index. Example: 7 gets the same
        // id as an AQI above 300, and -1 gets that id too.
        switch (uvIndex) {
            case 0:
            case 1:
                id = 2131230831;
                break;
            case 2:
                id = 2131230832;
                break;
            case 3:
                id = 2131230833;
                break;
            case 4:
                id = 2131230834;
                break;
            case 5:
                id = 2131230835;
                break;
            default:
                id = 2131230836;
        }
        return id;
    }

    /**
     * Returns an index into the 21-slot icon arrays, not a resource id. The caller must pick the
     * array and read the slot.
     */
    public static int getWeatherIconId(int weatherCode, String weatherString, boolean isDay) {
        int weatherIndex = getWeatherIconIndex(weatherCode, isDay);
        // Falls back to the text lookup only when the numeric lookup yields -1. The text lookup
        // needs a non-null weatherString.
        if (weatherIndex == -1) {
            weatherIndex = getWeatherIconIndex(weatherString, isDay);
        }
        return weatherIndex;
    }


    public static int getWeatherIconIndex(int weatherCode, boolean isDay) {
        int index = -1;
        // Where isDay matters, day gets the even index and night the next odd one. Example: code 3
        // at night gives 1 and code 19 by day gives 2. Several code ranges share one index (10
        // through 18 give 15, and 20 through 26 give 16). Code 32, and anything outside 1 to 34,
        // falls to the default index 14.
        switch (weatherCode) {
            case 1:
                index = isDay ? 18 : 19;
                break;
            case 2:
                index = isDay ? 12 : 13;
                break;
            case 3:
                index = isDay ? 0 : 1;
                break;
            case 4:
                index = isDay ? 4 : 5;
                break;
            case 5:
                index = 17;
                break;
            case 6:
            case 7:
                index = 10;
                break;
            case 8:
            case 9:
                index = 11;
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                index = 15;
                break;
            case 19:
                index = isDay ? 2 : 3;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                index = 16;
                break;
            case 27:
            case 33:
                index = isDay ? 8 : 9;
                break;
            case 28:
            case 29:
            case 30:
            case 31:
                index = 7;
                break;
            case 34:
                index = 20;
                break;
            default:
                index = 14;

        }
        return index;
    }

    public static int getWeatherIconIndex(String weatherCode, boolean isDay) {
        int index = -1;
        // Uses exact, case-sensitive matching against fixed Chinese weather names, so extra
        // whitespace or a variant spelling ends in the default index 14. Calling equals on the
        // argument means it must not be null. Several names deliberately share an index, for
        // example the second and third names both give 12 by day.
        if (weatherCode.equals("晴")) {
            index = isDay ? 18 : 19;
        } else if (weatherCode.equals("多云")) {
            index = isDay ? 12 : 13;
        } else if (weatherCode.equals("阴")) {
            index = isDay ? 12 : 13;
        } else if (weatherCode.equals("阵雨")) {
            index = isDay ? 0 : 1;
        } else if (weatherCode.equals("雷阵雨")) {
            index = isDay ? 4 : 5;

        } else if (weatherCode.equals("雷阵雨伴有冰雹")) {
            index = 17;
        } else if (weatherCode.equals("雨夹雪")) {
            index = 10;
        } else if (weatherCode.equals("小雨")) {
            index = 11;
        } else if (weatherCode.equals("中雨")) {
            index = 15;
        } else if (weatherCode.equals("大雨")) {
            index = 15;
        } else if (weatherCode.equals("暴雨")) {
            index = 15;
        } else if (weatherCode.equals("大暴雨")) {
            index = 15;
        } else if (weatherCode.equals("特大暴雨")) {
            index = 15;
        } else if (weatherCode.equals("阵雪")) {
            index = isDay ? 2 : 3;
        } else if (weatherCode.equals("小雪")) {
            index = 16;
        } else if (weatherCode.equals("中雪")) {
            index = 16;
        } else if (weatherCode.equals("大雪")) {
            index = 16;
        } else if (weatherCode.equals("暴雪")) {
            index = 16;
        } else if (weatherCode.equals("雾")) {
            index = isDay ? 8 : 9;
        } else if (weatherCode.equals("冻雨")) {
            index = 10;
        } else if (weatherCode.equals("沙尘暴")) {
            index = 7;
        } else if (weatherCode.equals("小到中雨")) {
            index = 11;
        } else if (weatherCode.equals("中到大雨")) {
            index = 15;
        } else if (weatherCode.equals("大到暴雨")) {
            index = 15;
        } else if (weatherCode.equals("暴雨到大暴雨")) {
            index = 15;
        } else if (weatherCode.equals("大暴雨到特大暴雨")) {
            index = 15;
        } else if (weatherCode.equals("小到中雪")) {
            index = 16;
        } else if (weatherCode.equals("中到大雪")) {
            index = 16;
        } else if (weatherCode.equals("大到暴雪")) {
            index = 16;
        } else if (weatherCode.equals("浮尘")) {
            index = 7;
        } else if (weatherCode.equals("扬沙")) {
            index = 7;
        } else if (weatherCode.equals("强沙尘暴")) {
            index = 7;
        } else if (weatherCode.equals("霾")) {
            index = 7;
        } else {
            index = 14;
        }
        return index;
    }

    public static String getWeatherIconName(int code, boolean isDay) {
        String name = "weather_no.png";
        // Uses the same code grouping as getWeatherIconIndex(int, boolean) but returns asset file
        // names. There is no default branch: unmatched codes, including 32, keep "weather_no.png".
        switch (code) {
            case 1:
                name = isDay ? "weather_sunny.png" : "weather_sunny_n.png";
                break;
            case 2:
                name = isDay ? "weather_mostlycloudy.png" : "weather_mostlycloudy_n.png";
                break;
            case 3:
                name = isDay ? "weather_chancerain.png" : "weather_chancerain_n.png";
                break;
            case 4:
                name = isDay ? "weather_chancestorm.png" : "weather_chancestorm_n.png";
                break;
            case 5:
                name = "weather_storm.png";
                break;
            case 6:
            case 7:
                name = "weather_icyrain.png";
                break;
            case 8:
            case 9:
                name = "weather_lightrain.png";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                name = "weather_rain.png";
                break;
            case 19:
                name = isDay ? "weather_chancesnow.png" : "weather_chancesnow_n.png";
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                name = "weather_snow.png";
                break;
            case 27:
            case 33:
                name = isDay ? "weather_fog.png" : "weather_fog_n.png";
                break;
            case 28:
            case 29:
            case 30:
            case 31:
                name = "weather_dust.png";
                break;
            case 34:
                name = "weather_cloudy.png";
                break;

        }
        return name;
    }

    /**
     * Returns the path of the written JPEG on success and "" on every failure path. Each call
     * overwrites the same share.jpg.
     */
    public static String saveShareImage(Activity context, int resId) {
        try {
            // The cast throws ClassCastException when the resource is not a bitmap drawable, and
            // the final catch turns that into "".
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap == null)
                return "";
            // The new bitmap has the source's size and is filled with a color resource before the
            // source is drawn at the origin. JPEG has no alpha channel, so transparent source
            // pixels end up showing that fill color.
            Bitmap bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            bg.eraseColor(context.getResources().getColor(2131100857));
            Canvas canvas = new Canvas(bg);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The path is built by plain string concatenation, so tempDir must already end with a
            // separator for the file to land inside it.
            File tempFile = new File(StoragePaths.tempDir + "share.jpg");
            // Nothing is written when external storage is not mounted, and execution then reaches
            // the final return "".
            if (StorageUtils.isExternalStorageMounted()) {
                // Any earlier share image is deleted and a new file is created before writing. An
                // IOException from createNewFile, for example when the directory is missing,
                // returns "".
                if (tempFile.exists())
                    tempFile.delete();
                tempFile.createNewFile();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                try {
                    // Compresses at JPEG quality 60 out of 100. The finally block closes the
                    // stream even when compress or flush throws.
                    bg.compress(Bitmap.CompressFormat.JPEG, 60, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // Rebuilds the same path string that was written, so a caller can hand it on
                // directly.
                return StoragePaths.tempDir + "share.jpg";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Only the storage-not-mounted case reaches this return.
        return "";
    }

    public static int getMoonIcon(WeatherData2 weatherData2, String dateStr) {
        // Returns -1 early when there is no data or the per-date moon map is null or empty, so
        // later code can call get safely.
        if (weatherData2 == null || weatherData2.moonByDate == null || weatherData2.moonByDate.isEmpty())
            return -1;
        // Looks up the entry by the date string exactly as given, so dateStr must use the same
        // format as the map's keys or the lookup misses and the result stays -1.
        WeatherMoonBean weatherMoonBean = weatherData2.moonByDate.get(dateStr);
        int r = -1;
        if (weatherMoonBean != null) {
            try {
                // A numeric moon_icon such as "12" gives 12. A null or non-numeric value throws,
                // and the catch leaves the result at -1.
                r = Integer.parseInt(weatherMoonBean.moon_icon);
            } catch (Exception e) {
                // not a number: keep -1
            }
        }
        return r;
    }
}
