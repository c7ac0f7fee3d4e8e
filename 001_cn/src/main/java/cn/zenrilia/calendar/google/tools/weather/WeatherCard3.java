/*
 * Builds a self-contained card view that shows weather life-index entries in a four-column grid
 * that does not scroll, optionally led by today's traffic-restriction entry. The view is inflated
 * once in the constructor and wired up by initViews. bindWeather then fills the adapter and
 * decides whether the card and its footer are visible. Taps on grid items go through onItemClick
 * to openIndexItem, which logs a click and then shows the dialog, opens a web page or follows the
 * restriction chosen during the last bind. moreUrl and selectedItem are written by bindWeather and
 * read by the click handlers, so taps made before any bind see an empty URL and a null
 * restriction.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.ShareAction;
import cn.zenrilia.calendar.google.bean.InfoItem;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class WeatherCard3 implements View.OnClickListener {
    private final Context context;
    private final View rootView;
    private FortuneConcern concern;
    private RecyclerView indexList;
    private ConstraintLayout cardLayout;
    private MoonInfoDialog indexDialog;
    private ETADLayout moreLayout;
    /**
     * Today's traffic restriction, picked in bindWeather. openIndexItem uses it for any tapped
     * item whose type is not blank.
     */
    private ShareAction selectedItem;
    private WeatherIndexAdapter indexAdapter;
    /**
     * Starts empty, so a footer tap does nothing until a bind supplies a URL. A later bind whose
     * weatherUrls is null keeps the previous value.
     */
    private String moreUrl = "";

    public WeatherCard3(Context activity) {
        context = activity;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_weather_index_3, null);
        initViews();
    }

    /**
     * Untyped items are logged by name and typed items by value; the prepended restriction entry's
     * value is the localized label. A typed item does nothing when selectedItem is null or its
     * actionType is neither "webview" nor "post".
     */
    private void openIndexItem(InfoItem item) {
        JsonObject eventParams = new JsonObject();
        eventParams.addProperty("life_index", StringUtils.isBlank(item.type) ? item.name : item.value);
        AdEventLogger.logEventDetailed("click", -105L, 13, 0, "", eventParams.toString());
        if (StringUtils.isBlank(item.type)) {
            if (TextUtils.isEmpty(item.link)) {
                indexDialog.setMoonInfo(item);
                indexDialog.show();
            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webTitle", item.name);
                intent.putExtra("webUrl", item.link);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not
                // be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (selectedItem != null) {
            if (selectedItem.actionType.equals("webview")) {
                // The WebView opens only when clickUrl is non-empty and ViewUtils.handleUrl
                // returns false; a true result starts nothing here.
                if (!TextUtils.isEmpty(selectedItem.clickUrl) && !ViewUtils.handleUrl(context, selectedItem.clickUrl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webTitle", selectedItem.title);
                    intent.putExtra("webUrl", selectedItem.clickUrl);
                    try {
                        // A null or non-numeric itemId throws here. The extra is then left out and
                        // the activity is still started.
                        intent.putExtra("ad_item_id", Long.parseLong(selectedItem.itemId));
                    } catch (Exception e) {
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (selectedItem.actionType.equals("post")) {
                // A "post" action opens the detail screen with the post id passed under the "tid"
                // key.
                Intent intent = new Intent(context, LifeDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    intent.putExtra("ad_item_id", Long.parseLong(selectedItem.itemId));
                } catch (Exception e) {
                }
                intent.putExtra("tid", selectedItem.postId);
                intent.putExtra("title", selectedItem.title);
                context.startActivity(intent);
            }
        }
    }

    private void initViews() {
        indexList = rootView.findViewById(R.id.grid_weather_index);
        cardLayout = rootView.findViewById(R.id.rl_card);
        cardLayout.setOnClickListener(this);
        TextView subtitleText = rootView.findViewById(R.id.tv_sub_title);
        moreLayout = rootView.findViewById(R.id.rl_footer);
        // The footer and subtitle get the same event arguments as the click log in openIndexItem.
        moreLayout.setAdInfoWithEvents(-105L, 13, 0, "view", "");
        moreLayout.setOnClickListener(this);
        ETADLayout subTitle = rootView.findViewById(R.id.sub_title);
        subTitle.setAdInfoWithEvents(-105L, 13, 0, "view", "");
        indexDialog = new MoonInfoDialog(context);
        indexAdapter = new WeatherIndexAdapter(new ArrayList<>());
        indexAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        indexList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Four columns with vertical scrolling off, so every row is laid out inside the card. The
        // 12-item cap in bindWeather gives at most three rows.
        indexList.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        indexList.setAdapter(indexAdapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter callback, so it indexes the list last passed to
        // replaceData.
        InfoItem item = indexAdapter.getItem(position);
        openIndexItem(item);
    }

    public View getView() {
        return rootView;
    }

    /**
     * A null payload or null lifeIndices hides the whole card and leaves the adapter, footer and
     * selectedItem as they were.
     */
    public void bindWeather(WeatherData2 weatherData) {
        if (weatherData == null || weatherData.lifeIndices == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        if (weatherData.weatherUrls != null) {
            moreUrl = weatherData.weatherUrls.lifeIndexMore;
        }
        if (TextUtils.isEmpty(moreUrl)) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
        rootView.setVisibility(View.VISIBLE);
        List<InfoItem> items = new ArrayList<>(weatherData.lifeIndices);
        ArrayList<ShareAction> actions = weatherData.trafficRestrictions;
        if (actions != null && !actions.isEmpty()) {
            // selectedItem is reset only inside this branch. When there are no restrictions, it
            // keeps the value from the previous bind.
            int todayIndex = weatherData.indexOfTodayRestriction();
            selectedItem = null;
            // The index is checked against the list bounds. If it is out of range, selectedItem
            // stays null.
            if (todayIndex > -1 && todayIndex < weatherData.trafficRestrictions.size()) {
                selectedItem = weatherData.trafficRestrictions.get(todayIndex);
            }
            // Prepend today's traffic restriction as the first index item
            if (selectedItem != null) {
                InfoItem restrictItem = new InfoItem();
                // "3,8" gives type "3 8", and for longer lists only the first two parts are used.
                // "4" has no comma and is used as is. A blank fNumber makes the entry untyped, so
                // a tap on it goes to the dialog or link path instead of selectedItem.
                if (!StringUtils.isBlank(selectedItem.fNumber) && selectedItem.fNumber.contains(",")) {
                    String[] numbers = selectedItem.fNumber.split(",");
                    if (numbers.length >= 2) {
                        restrictItem.type = numbers[0] + " " + numbers[1];
                    }
                } else {
                    restrictItem.type = selectedItem.fNumber;
                }
                restrictItem.value = context.getString(R.string.item_weather_index_3_traffic_restriction);
                // This adds to a copy of weatherData.lifeIndices, so binding the same object again
                // does not prepend another entry.
                items.add(0, restrictItem);
            }
        }
        // Show at most 12 index items
        if (items.size() > 12) {
            // subList is a view backed by items. With 15 items, only the first 12 are shown.
            items = items.subList(0, 12);
        }
        // The adapter receives either the copied list or a subList view of it, never
        // weatherData.lifeIndices itself.
        indexAdapter.replaceData(items);
        // For example, an empty lifeIndices with no restriction leaves zero items, and the card is
        // hidden again after being made visible above.
        if (indexAdapter.getItemCount() == 0) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires rootView to be a ViewGroup; a failed cast or a failure inside the helper is only
     * logged.
     */
    public void reportExposure() {
        try {
            AdLayoutHelper.updateAllAdViews((ViewGroup) rootView, 0, StoragePaths.maxCount);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The click event is logged only when a URL is opened, but the debug line is written on
        // every footer tap.
        if (v == moreLayout) {
            if (!TextUtils.isEmpty(moreUrl)) {
                AdEventLogger.logEventDetailed("click", -105L, 13, 0, "", "");
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("webUrl", moreUrl);
                intent.putExtra("webTitle", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            MLog.d("webView:show more index webView");
        } else if (v == cardLayout && concern != null) {
            QuestionAskActivity.start(context, concern.content);
            AdEventLogger.logEventWithArgs("click", -2000, 13, AdEventLogger.toJsonString("ID", concern.content));
        }
    }
}
