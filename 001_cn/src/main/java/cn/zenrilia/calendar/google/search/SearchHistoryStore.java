/*
 * Loads a search history, stored as a JSON string list in a shared-preferences file, into a static
 * list shared by every instance; each construction reloads it.
 */
package cn.zenrilia.calendar.google.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchHistoryStore
{
    /**
     * Static, so every instance shares one list and each new instance replaces its contents.
     */
    private static final List<String> searchHistory = new LinkedList<String>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String preferencesName = "SearchPreferences";
    private String historyKey = "SearchHis";
    public SearchHistoryStore(Context context)
    {
        // MODE_MULTI_PROCESS is used from API 11 on.
        this.preferences = context.getSharedPreferences(preferencesName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        loadHistory();
    }

    public static SearchHistoryStore getInstance(Context context) {
        // Returns a new instance on each call, falling back to the application context when
        // context is null.
        return context == null ? new SearchHistoryStore(ApplicationManager.appContext) : new SearchHistoryStore(context.getApplicationContext());
    }

    private void loadHistory() {
        String searchHistoryStr = preferences.getString(historyKey, "");
        List<String> historyList = new ArrayList<String>();
        // An absent or empty value, or JSON that fails to parse, leaves an empty list.
        if (!TextUtils.isEmpty(searchHistoryStr)) {
            try {
                historyList = new Gson().fromJson(searchHistoryStr, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchHistory.clear();
        if (historyList != null) {
            searchHistory.addAll(historyList);
        }
    }

    public void clear() {
        // Removes every key in this preferences file but leaves the in-memory list as loaded.
        this.editor.clear().apply();
    }
}
