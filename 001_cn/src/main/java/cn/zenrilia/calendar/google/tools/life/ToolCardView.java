/*
 * Builds a card of up to five tool entries. The constructor inflates the layout, reads ad JSON for
 * the "tool" category from PeacockManager, parses it into AdDexBean items and binds them at once.
 * The card is hidden when nothing parses. Otherwise each filled slot shows a bordered title,
 * carries statistics info and launches its item when tapped. Callers only read the finished view
 * through getRootView.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolCardView {
    private Activity activity;
    public ArrayList<AdDexBean> items;
    private View rootView;
    /**
     * Zero-based position of this card among its siblings; it becomes the middle part of each
     * slot's statistics position.
     */
    private int baseIndex;

    public ToolCardView(Activity activity,int baseIndex) {
        this.activity = activity;
        this.baseIndex = baseIndex;

        loadItems();
    }

    private void loadItems(){
        // Inflated with no parent, so the root's XML layout params are ignored until the caller
        // adds this view to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_life_index_card_item, null);

        PeacockManager peacockManager = PeacockManager.getInstance(activity.getApplicationContext(), StoragePaths.exitPageDir);
        String strData = peacockManager.getCommonADJSONData(activity, 45, "tool");
        AdItemList typeAd = AdItemList.parseAdList(strData,AppSettings.getInstance(activity));
        // A null parse result leaves items null, which bindItems treats as empty, so the card is
        // hidden.
        if (typeAd != null) {
            items = typeAd.items;
        }

        bindItems();
    }

    private void bindItems(){
        try {
            if (items != null && items.size() > 0) {
                rootView.setVisibility(View.VISIBLE);
                ETADLayout[] views = new ETADLayout[5];
                TextView[] nameLs = new TextView[5];
                views[0] = (ETADLayout) rootView.findViewById(R.id.item0);
                views[1] = (ETADLayout) rootView.findViewById(R.id.item1);
                views[2] = (ETADLayout) rootView.findViewById(R.id.item2);
                views[3] = (ETADLayout) rootView.findViewById(R.id.item3);
                views[4] = (ETADLayout) rootView.findViewById(R.id.item4);
                // One JSON object is shared by every slot and passed to setTongjiInfo in its
                // string form.
                JSONObject j = new JSONObject();
                try {
                    j.put("mold_id", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first five items are shown; when there are fewer, the remaining slots
                // stay as the layout defines them.
                int len = items.size() <= 5 ? items.size() : 5;
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(1, activity.getResources().getColor(R.color.color_e5e5e5));
                drawable.setCornerRadius(ViewUtils.dip2px(activity, (float) 2));
                drawable.setColor(activity.getResources().getColor(R.color.color_ffffff));
                for (int i = 0; i < len; i++) {
                    final AdDexBean item = items.get(i);
                    // Example: baseIndex 2 and i 0 give pos 1 and p "1.3.1".
                    int pos = i+1;
                    // statistics position: "1.<card index>.<item index>"
                    final String p = (1)+"."+(baseIndex+1)+"."+(pos);
                    nameLs[i] = (TextView) views[i].findViewById(R.id.item_title);
                    if (Build.VERSION.SDK_INT > 16) {
                        // Each title gets its own Drawable built from the shared constant state,
                        // instead of one instance being set on five views.
                        nameLs[i].setBackground(drawable.getConstantState().newDrawable());
                    } else {
                        nameLs[i].setBackgroundDrawable(drawable.getConstantState().newDrawable());
                    }
                    nameLs[i].setText(item.title);
                    views[i].setAdBase(item.id, 12, item.anchorFlag);
                    views[i].setTongjiInfo(j + "", p, "");
                    // item is captured per iteration, so each slot launches the item it shows.
                    views[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ETADLayout view = (ETADLayout) v;
                            view.launch(item);
                        }
                    });
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public View getRootView(){
        return rootView;
    }
}
