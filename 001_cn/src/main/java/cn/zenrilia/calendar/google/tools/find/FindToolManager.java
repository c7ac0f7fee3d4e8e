/*
 * Singleton that turns a downloaded ad item list into the ordered tool sections and a flat bean
 * list. rebuild clears all state, sorts beans by key into welfare, big-picture ad, life-circle and
 * tool groups, puts the welfare group and then the ad group ahead of the tool groups, adds a
 * default user_normal_tool group when none arrived, and posts a ShimStub on EventBus so
 * subscribers can reread allGroups and toolBeans. getQuickAccessItems separately reads the
 * quick_access list for slot 67 and wraps each bean. The public lists are cleared and refilled in
 * place, so references held elsewhere see each rebuild.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.content.Context;
import android.text.TextUtils;

import app.core.log.Logger;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.api.AlmanacDayData;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.ShimStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FindToolManager {

    /**
     * Sections in display order; rebuild refills this list and callers read it directly.
     */
    public ArrayList<ToolGroup> allGroups = new ArrayList<ToolGroup>();
    private ArrayList<ToolGroup> welfareGroups = new ArrayList<ToolGroup>();//福利
    private ArrayList<ToolGroup> adGroups = new ArrayList<ToolGroup>();//广告大图等
    private ArrayList<AdDexBean> lifeCircleBeans = new ArrayList<>();
    /**
     * Beans behind the downloaded sections: tool beans in arrival order, then the ad group's
     * beans, then the welfare group's; the default group's entries are not added.
     */
    public ArrayList<AdDexBean> toolBeans = new ArrayList<AdDexBean>();

    private Context appContext;

    /**
     * The instance keeps only the application context, so passing an Activity here does not hold
     * on to it.
     */
    public static FindToolManager getInstance(Context context) {
        if (instance == null) {
            instance = new FindToolManager(context.getApplicationContext());
        }
        return instance;
    }

    public static FindToolManager instance;

    private FindToolManager(Context context) {
        this.appContext = context;
    }

    /**
     * Every list is cleared first, so a null input, an empty item list or ads being disabled
     * leaves just the default user_normal_tool group.
     */
    public void rebuild(AdItemList uiDataListh) {
        allGroups.clear();
        toolBeans.clear();
        welfareGroups.clear();
        adGroups.clear();
        lifeCircleBeans.clear();

        if (ViewUtils.isAdEnabled()) {
            if (uiDataListh != null && uiDataListh.items != null) {
                ArrayList<AdDexBean> downloadBeans = uiDataListh.items;
                final int N = downloadBeans.size();
                for (int i = 0; i < N; i++) {
                    AdDexBean bean = downloadBeans.get(i);
                    // Each downloaded bean gets slot "67" before sorting, including beans whose
                    // key matches no branch and which are then dropped.
                    bean.adSlot = "67";
                    // Keys are tested in order; each distinct user_ or find_game key becomes its
                    // own tool group and its bean also joins toolBeans, while life_circle beans go
                    // only to lifeCircleBeans.
                    if (TextUtils.equals(bean.key, "normal_welfare")) {
                        addToGroup(welfareGroups, bean);
                    } else if (TextUtils.equals(bean.key, "ads_big_pic")) {
                        addToGroup(adGroups, bean);
                    } else if (TextUtils.equals(bean.key, "life_circle")) {
                        lifeCircleBeans.add(bean);
                    } else if (TextUtils.equals(bean.key, "user_normal_tool")
                            || TextUtils.equals(bean.key, "user_fortune_calculation")
                            || (!TextUtils.isEmpty(bean.key)
                            && (bean.key.startsWith("user_") || bean.key.startsWith("find_game")))) {
                        addToGroup(allGroups, bean);
                        toolBeans.add(bean);
                    }

                }
            }

            // Every bean in adGroups has key ads_big_pic, so addToGroup builds at most one group
            // there; the same holds for welfare.
            if (adGroups != null && adGroups.size() > 0) {
                allGroups.add(0, adGroups.get(0));
                ToolGroup group = adGroups.get(0);
                if (group != null && group.items != null) {
                    for (int j = 0; j < group.items.size(); j++) {
                        SearchEntry searchEntry = group.items.get(j);
                        toolBeans.add(searchEntry.bean);
                    }
                }
            }
            if (welfareGroups != null && welfareGroups.size() > 0) {
                // Inserted at index 0 after the ad group, giving the final order welfare,
                // big-picture ad, tool groups, then the default group if one is added.
                allGroups.add(0, welfareGroups.get(0));
                ToolGroup group = welfareGroups.get(0);
                if (group != null && group.items != null) {
                    for (int j = 0; j < group.items.size(); j++) {
                        SearchEntry searchEntry = group.items.get(j);
                        toolBeans.add(searchEntry.bean);
                    }
                }
            }
        }

        // Runs whether or not ads are enabled: a downloaded user_normal_tool group is kept,
        // otherwise six built-in entries with spanCount 8 are appended last.
        if (ToolHelper.findGroupByKey(allGroups, "user_normal_tool") == null) {
            ToolGroup defGroup = new ToolGroup();
            defGroup.spanCount = 8;
            defGroup.key = "user_normal_tool";
            defGroup.title = appContext.getString(R.string.user_normal_tool);
            defGroup.addDefaultItems();
            allGroups.add(defGroup);
        }

        ShimStub shimStub = new ShimStub();
        // Posted only after every list is final, so subscribers see the complete result.
        EventBus.getDefault().post(shimStub);
    }

    /**
     * 将下发的数据，加入到组里
     */
    private void addToGroup(ArrayList<ToolGroup> groups, AdDexBean bean) {
        // Beans with an existing key join that group; a new key adds a group at the end. spanCount
        // is clamped: above 12 becomes 12 and 0 or below becomes 3, so 15 → 12, 0 → 3, 4 → 4.
        if (groups.isEmpty()) {
            ToolGroup group = new ToolGroup();
            int padding = bean.padding;
            group.spanCount = bean.spanCount;

            if (group.spanCount > 12) {
                group.spanCount = 12;
            }
            if (group.spanCount <= 0) {
                group.spanCount = 3;
            }

            group.key = bean.key;
            group.title = bean.keyName;
            SearchEntry searchEntry = new SearchEntry(bean.title, bean.iconUrl, bean, bean.iconResId);
            // The badge flag is computed once here; FindToolCardView clears it on click without a
            // rebuild.
            searchEntry.selected = ToolHelper.isDue(bean);
            group.items.add(searchEntry);
            groups.add(group);
        } else {
            synchronized (groups) {
                ToolGroup group = ToolHelper.findGroupByKey(groups, bean.key);
                if (group == null) {
                    group = new ToolGroup();
                    group.spanCount = bean.spanCount;
                    int padding = bean.padding;
                    if (group.spanCount > 12) {
                        group.spanCount = 12;
                    }
                    if (group.spanCount <= 0) {
                        group.spanCount = 3;
                    }
                    group.key = bean.key;
                    group.title = bean.keyName;
                    groups.add(group);
                }
                SearchEntry searchEntry = new SearchEntry(bean.title, bean.iconUrl, bean, bean.iconResId);
                searchEntry.selected = ToolHelper.isDue(bean);
                group.items.add(searchEntry);
            }
        }
    }

    /**
     * Reads the quick_access JSON for slot 67 on every call; if parsing yields null or no items
     * the result is an empty list, never null.
     */
    public List<AlmanacDayData> getQuickAccessItems() {

        List<AlmanacDayData> resultList = new ArrayList<>();

        PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
        String quickAccessData = peacockManager.getCommonADJSONData(ApplicationManager.appContext, 67, "quick_access");

        Logger.d("Tool quick access list is [" + quickAccessData + "]");
        AdItemList adItemList = AdItemList.parseAdList(quickAccessData, AppSettings.getInstance(ApplicationManager.appContext));

        if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty()) {
            for (AdDexBean bean : adItemList.items) {
                AlmanacDayData entity = new AlmanacDayData(1, bean);
                resultList.add(entity);
            }
        }

        return resultList;
    }

}
