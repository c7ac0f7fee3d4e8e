package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.find.ToolHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CalendarCardtoolsAdapter extends BaseQuickAdapter<AdDexBean, BaseViewHolder> {

    private CalendarDatabase calendarDbManager;
    private int roundColor;

    public CalendarCardtoolsAdapter(List<AdDexBean> toolsDataList) {
        super(R.layout.item_weather_tools, toolsDataList);

        initRoundColor();
    }

    /**
     * Reports an unread update when the stored read time is older than item.updateTime, or when no
     * row exists and updateTime is positive. Any exception gives false, so the dot stays hidden.
     */
    private boolean hasUnreadUpdate(AdDexBean item) {
        // The database manager is created lazily, and only once an item with a positive id is
        // seen. Until then every item reports no update.
        if (calendarDbManager == null && (item != null && item.id > 0)) {
            calendarDbManager = CalendarDatabase.getInstance(mContext);
        }

        try {
            if (calendarDbManager == null) {
                return false;
            }

            Cursor cursor = calendarDbManager.getEventById((int) item.id);

            if (cursor != null && cursor.moveToFirst()) {

                try {

                    // Column 15 is read by position, so a change to the table's column order
                    // changes what is compared here.
                    long readTime = cursor.getLong(15);

                    if (readTime < item.redRemindTime) {
                        cursor.close();

                        return true;
                    } else {
                        cursor.close();

                        return false;
                    }
                } catch (Exception e) {
                    cursor.close();
                } catch (Throwable t) {
                    cursor.close();
                    throw t;
                }
            } else {
                // No stored row means the item was never read, but it only counts as updated if it
                // carries an update time.
                if (item.redRemindTime > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void initRoundColor() {
        // The default theme token uses the card content color. Every other theme uses the accent
        // color.
        if (SettingsStore.getInstance(ApplicationManager.appContext).getSkinName().toLowerCase().equals("bg_yanzhi_default")) {
            this.roundColor = ApplicationManager.appContext.getResources().getColor(R.color.card_content_color);
            return;
        }

        this.roundColor = StoragePaths.accentColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AdDexBean item) {
        // A failure part way through is only printed, so the row can stay partly bound.
        try {
            final ETADLayout itemLayout = helper.getView(R.id.layout_all);
            ImageView cardImg = helper.getView(R.id.weather_tool_img);
            TextView cardTitle = helper.getView(R.id.weather_tool_title);
            CustomCircleView redRound = helper.getView(R.id.weather_tool_red_round);

            if (TextUtils.isEmpty(item.iconUrl)) {
                cardImg.setImageResource(R.drawable.card_ic_default);
            } else {
                ImageLoaderHolder.getInstance().displayDefault(mContext, cardImg, item.iconUrl);
            }

            if (hasUnreadUpdate(item)) {
                redRound.setVisibility(View.VISIBLE);
                redRound.setRoundColor(roundColor);
            } else {
                redRound.setVisibility(View.GONE);
            }

            cardTitle.setText(item.title);

            // The dot is hidden at once on click rather than waiting for the next rebind.
            itemLayout.setOnClickListener(v -> {
                redRound.setVisibility(View.GONE);

                ToolHelper.recordClick(item);

                itemLayout.launch(item);
            });

            itemLayout.setAdBase(item.id, 99, 0);
            itemLayout.setThirdUrls(item.clickOther, item.viewOther);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
