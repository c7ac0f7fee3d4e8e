/*
 * Gets the daily fortune from the calendar API and keeps the last successful reply in the history
 * cache under a single key. fetchFortune checks connectivity, sends the request and passes the
 * reply to the public parseFortune. That method caches the raw text only when the status is 1000,
 * stamped with the current time. getAlmanacFortune reads that same entry back through the private
 * overload, which does not save, so reading never refreshes the stored time. It judges freshness
 * from the saved time with ViewUtils.isExpired. Callers can ask for fresh data only, or for stale
 * data flagged by the valid field.
 */
package cn.zenrilia.calendar.google.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 每日运势数据仓库
 */
public class FortuneRepository {

    private Context context;
    private HistoryCacheManager cache;
    public static boolean enabled;

    public FortuneRepository(Context context) {
        this.context = context;
        this.cache = HistoryCacheManager.getInstance(context);
    }

    /**
     * 读取缓存
     * @param validOnly 为true时只返回未过期的缓存
     */
    public FortuneResponse getAlmanacFortune(boolean validOnly) {
        // This key must match the one parseFortune saves under. Column 2 holds the raw JSON text
        // and column 3 holds the save time in milliseconds.
        Cursor cursor = cache.queryHistory("AlmanacView_YUNSHI");
        FortuneResponse fortuneResponse = null;
        if (cursor != null && cursor.moveToNext()) {
            String cacheContent = cursor.getString(2);
            long saveTime = cursor.getLong(3);
            // With validOnly an expired entry gives null. Without it the entry is still returned,
            // with valid set to false.
            if (validOnly) {
                if (!ViewUtils.isExpired(saveTime)) {
                    fortuneResponse = parseFortune(cacheContent, false);
                    if (fortuneResponse != null) {
                        fortuneResponse.valid = true;
                    }
                }
            } else {
                fortuneResponse = parseFortune(cacheContent, false);
                if (fortuneResponse != null) {
                    fortuneResponse.valid = !ViewUtils.isExpired(saveTime);
                }
            }
        }
        // The cursor is closed on every path, including a query that returned no rows.
        if (cursor != null) {
            cursor.close();
        }
        return fortuneResponse;
    }

    /**
     * 加载每日运势
     * @param params 参数
     */
    public FortuneResponse fetchFortune(Hashtable<String, String> params) {
        // Null here means there is no network; parseFortune also returns null, for an empty reply
        // or one that fails to parse.
        if (!NetworkManager.isNetworkAvailable(context))
            return null;
        NetworkManager networkManager = NetworkManager.getInstance();
        String url = ApiUrls.ecalendarApi + "/query/fortune";
        String response = networkManager.request(url, params);
        return parseFortune(response);
    }

    /**
     * 解析运势信息
     * @param fortuneString 运势json字符串
     */
    public FortuneResponse parseFortune(String fortuneString) {
        // Public entry point that caches the text when the status is 1000.
        return parseFortune(fortuneString, true);
    }

    /**
     * Every exception is caught and printed, so bad JSON or a failure inside FortuneResponse.parse
     * gives null, never a throw.
     */
    private FortuneResponse parseFortune(String fortuneString, boolean save) {
        FortuneResponse fortuneResponse = null;
        try {
            if (!TextUtils.isEmpty(fortuneString)) {
                JSONObject json = new JSONObject(fortuneString);
                if (save && json.optInt("status") == 1000) {//只缓存成功的结果
                    // Skipped for cached text, so reading an entry keeps its save time.
                    // Non-1000 responses are still parsed and returned, just not
                    // stored.
                    cache.saveHistory("AlmanacView_YUNSHI", fortuneString, System.currentTimeMillis());
                }
                fortuneResponse = new FortuneResponse();
                fortuneResponse.parse(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fortuneResponse;
    }

}
