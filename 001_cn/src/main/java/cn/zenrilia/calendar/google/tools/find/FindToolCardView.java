/*
 * Shows one page of tool entries as a four-column grid that does not scroll by itself. setData
 * stores the entry list with the section and page numbers used for statistics, re-reads the skin
 * name and picks an icon size, then the inner adapter binds each SearchEntry into an item layout.
 * refresh only re-reads the skin name and rebinds, so it has something to show only after setData
 * has supplied items. Clicking an item logs it, records it in the history table on a background
 * thread, launches it, and clears its badge once, saving that through AppSettings.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FindToolCardView extends LinearLayout {

    LayoutInflater inflater;
    private RecyclerView recyclerView;
    ToolGridAdapter adapter;
    String themeName;
    private AppSettings welfareManager;
    private Activity activity;
    /**
     * The caller's list itself, not a copy; onClick writes the selected flag back into its
     * entries.
     */
    private ArrayList<SearchEntry> toolItems;
    /**
     * Icon side in dp applied by bind; 0 means keep the size the item layout had when its holder
     * was created.
     */
    private int iconSize = 0;
    /**
     * sectionIndex, pageIndex and pageSize only feed the statistics position string built in bind.
     */
    int sectionIndex;
    String sectionKey;
    int pageIndex;
    int pageSize;

    public FindToolCardView(Activity context) {
        super(context);
        activity = context;
        Random random = new Random();
        welfareManager = AppSettings.getInstance(context);
        this.inflater = LayoutInflater.from(context);
        View viewContainer = inflater.inflate(R.layout.findtool_grid, this);
        recyclerView = viewContainer.findViewById(R.id.findtool_grid_id);
        // Four cells per row; with vertical scrolling disallowed, drags do not scroll the grid
        // itself.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new ToolGridAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        // The badge color in bind depends on the lower-cased skin name, so it is read again before
        // rebinding.
        themeName = SettingsStore.getInstance(activity).getSkinName().toLowerCase();
        adapter.notifyDataSetChanged();
    }

    public void setData(ArrayList<SearchEntry> itemList, int sectionIndex, int pageSize, String sectionKey, int pageIndex) {
        // Null or empty lists are ignored, and the previous content stays on screen.
        if (itemList == null || itemList.size() <= 0) return;
        // Only a different list object causes rebinding and updates the section and page fields;
        // passing the same instance again, even with changed contents, does nothing, so an
        // in-place change needs refresh() to show.
        if (itemList != toolItems) {
            this.toolItems = itemList;
            this.sectionIndex = sectionIndex;
            themeName = SettingsStore.getInstance(activity).getSkinName().toLowerCase();
            this.pageSize = pageSize;
            this.sectionKey = sectionKey;
            this.pageIndex = pageIndex;
            //做简单模式的判断
            if (itemList.size()!= 0 && ToolFlags.simpleMode) {
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) recyclerView.getLayoutParams(); //取控件当前的布局参数
                linearParams.topMargin= ViewUtils.dip2px(activity, 9);
                linearParams.bottomMargin = ViewUtils.dip2px(activity, 9);
            }

            // Only the user_fortune_calculation section gets fixed 35 dp icons; every other
            // section keeps the layout's own icon size.
            if (TextUtils.equals(this.sectionKey, "user_fortune_calculation")) {
                iconSize = 35;
            } else {
                iconSize = 0;
            }

            adapter.notifyDataSetChanged();
        }
    }

    public View getCardView() {
        return this;
    }

    /**
     * Reads the outer view's fields directly, so every bind uses the latest list, theme, icon size
     * and section values.
     */
    private class ToolGridAdapter extends RecyclerView.Adapter<ToolGridAdapter.ToolViewHolder> {

        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ETADLayout linearLayout = (ETADLayout) inflater.inflate(R.layout.findtool_grid_item, parent, false);
            return new ToolViewHolder(linearLayout);
        }

        @Override
        public int getItemCount() {
            // In simple mode at most 12 cells are shown: a 20-item list gives 12 (three rows of
            // four), a 7-item list gives 7.
            int toolsSize = toolItems == null ? 0 : toolItems.size();
            if (ToolFlags.simpleMode && toolsSize >= 12)
                return 12;
            return toolsSize;
        }

        @Override
        public void onBindViewHolder(final ToolViewHolder holder, final int position) {
            holder.bind(position);
        }


        class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ETNetworkImageView iconView;
            private TextView titleView;
            private CustomCircleView badgeView;
            private ETADLayout itemLayout;
            private int defaultIconWidth;
            private int defaultIconHeight;


            public ToolViewHolder(ETADLayout itemLayout) {
                super(itemLayout);
                this.itemLayout = itemLayout;
                iconView = (ETNetworkImageView) itemLayout.findViewById(R.id.icon);
                // The XML icon size is kept so bind can restore it when a holder enlarged for one
                // section is recycled for another.
                defaultIconWidth = iconView.getLayoutParams().width;
                defaultIconHeight = iconView.getLayoutParams().height;
                titleView = (TextView) itemLayout.findViewById(R.id.txt_name);
                badgeView = (CustomCircleView) itemLayout.findViewById(R.id.badge);
                // The whole cell is clickable; onClick looks the entry up by adapter position at
                // click time rather than keeping the bound position.
                itemLayout.setOnClickListener(this);
            }

            public void bind(int position) {
                // position is below getItemCount, so it lies inside toolItems; a null slot returns
                // early and leaves the holder's earlier content in place.
                SearchEntry entry = toolItems.get(position);
                if (entry == null) return;
                // Both branches set the size explicitly because holders are reused across bind
                // calls with different iconSize values.
                if (iconSize != 0) {
                    ViewGroup.LayoutParams linearParams = iconView.getLayoutParams(); //取控件当前的布局参数
                    linearParams.width = ViewUtils.dip2px(activity, iconSize);
                    linearParams.height = ViewUtils.dip2px(activity, iconSize);
                    iconView.setLayoutParams(linearParams);
                } else {
                    ViewGroup.LayoutParams linearParams = iconView.getLayoutParams();
                    linearParams.width = defaultIconWidth;
                    linearParams.height = defaultIconHeight;
                    iconView.setLayoutParams(linearParams);
                }

                iconView.loadUrl(entry.bean.iconUrl, entry.iconResId);
                titleView.setText(entry.bean.title);
                // The bg_yanzhi_default skin gets a fixed color resource for the badge; every
                // other skin uses the shared accent color.
                if ("bg_yanzhi_default".equals(themeName)) {
                    badgeView.setRoundColor(activity.getResources().getColor(R.color.yanzhi));
                } else {
                    badgeView.setRoundColor(StoragePaths.accentColor);
                }

                // selected is set by FindToolManager from ToolHelper.isDue, so the badge shows
                // only for entries due at rebuild time.
                if (entry.selected)
                    badgeView.setVisibility(View.VISIBLE);
                else
                    badgeView.setVisibility(View.GONE);

                // Entries whose bean id is -1 skip the ad base and statistics setup.
                if (entry.bean.id != -1) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("key", sectionKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    itemLayout.setAdBase(entry.bean.id, 2, entry.bean.anchorFlag);
                    // The last part is a 1-based index across pages: sectionIndex 2, pageIndex 1,
                    // pageSize 8 and position 3 give "-1.2.12", since 1*8+3+1 = 12; the JSON extra
                    // carries the section key.
                    itemLayout.setTongjiInfo("", "-1." + sectionIndex + "." + (pageIndex * pageSize + position + 1), jsonObject.toString());

                }
            }

            @Override
            public void onClick(View v) {
                // The position is checked because a detached holder reports NO_POSITION (negative)
                // and the list may have shrunk since binding.
                int pos = getAdapterPosition();
                if (toolItems == null || pos < 0 || pos >= toolItems.size())
                    return;
                SearchEntry entry = toolItems.get(pos);
                // The click is logged with its position and recorded in the history table before
                // the bean is launched.
                UmengLogger.logLifeEvent(activity, entry.bean.key, "" + pos);
                ToolHelper.recordClick(entry.bean);
                itemLayout.launchWithFlag(entry.bean, true);
                // The badge is cleared only once: the shared entry's flag is reset and the bean's
                // redRemindTime is stored by id, which ToolHelper.isDue compares against on the
                // next rebuild.
                if (entry.selected) {
                    badgeView.setVisibility(View.GONE);
                    toolItems.get(pos).selected = false;
                    welfareManager.setToolsRed(entry.bean.id, entry.bean.redRemindTime);
                }
            }
        }
    }


}
