/*
 * Inflates a panel of six fixed ETADLayout slots and binds a list of IconInfo to them by position,
 * each slot showing its item's label and icon and carrying its index as a tag. Each bound item's
 * actionId selects the ad id its slot reports under. On a tap the tag gives the index: if adBeans
 * holds entries, the slot launches the ad bean at that index; otherwise it reports its pending
 * event and opens UGCDataListActivity with intent_pos set to the item's actionId. bindItems must
 * run before taps, since items is null until then.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.IconInfo;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;

public class RecordTypePanel implements View.OnClickListener{
    private Activity activity;
    private View contentView;
    /**
     * Six slots in layout order; bindItems fills them by list position.
     */
    private ArrayList<ETADLayout> itemLayouts;
    private ArrayList<IconInfo> items;
    private ArrayList<AdDexBean> adBeans;

    public RecordTypePanel(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(2131493629, null);
        LinearLayout row1 = contentView.findViewById(R.id.ll_up);
        LinearLayout row2 = contentView.findViewById(R.id.ll_down);

        itemLayouts = new ArrayList<>();
        itemLayouts.add((ETADLayout) contentView.findViewById(2131298894));
        itemLayouts.add((ETADLayout) contentView.findViewById(2131298895));
        itemLayouts.add((ETADLayout) contentView.findViewById(2131298896));
        itemLayouts.add((ETADLayout) contentView.findViewById(2131298897));
        itemLayouts.add((ETADLayout) contentView.findViewById(2131298898));
        itemLayouts.add((ETADLayout) contentView.findViewById(2131298902));
    }

    public View getContentView() {
        return contentView;
    }

    public void bindItems(ArrayList<IconInfo> iconInfos) {
        // A null or empty list returns early and leaves the previous binding in place.
        if (iconInfos == null || iconInfos.size() == 0) return;
        items = iconInfos;
        for (int i = 0; i < itemLayouts.size(); i++) {
            // Tag and listener are cleared first so a slot beyond the list cannot answer to an
            // older binding; with 4 items, slots 0 to 3 are tagged 0 to 3 and slots 4 and 5 keep
            // null tags.
            itemLayouts.get(i).setTag(null);
            itemLayouts.get(i).setOnClickListener(null);

            if (i < iconInfos.size()) {
                itemLayouts.get(i).setVisibility(View.VISIBLE);
                itemLayouts.get(i).setTag(i);
                itemLayouts.get(i).setOnClickListener(this);

                IconInfo item = iconInfos.get(i);
                ETADLayout layout = itemLayouts.get(i);
                // each record type reports under its own ad id
                switch (item.actionId) {
                    // An actionId outside 0 to 5 matches no case, so the slot keeps whatever ad
                    // base it had before.
                    case 0:
                        layout.setAdBase(-1205L, 22, 0);
                        break;
                    case 1:
                        layout.setAdBase(-1202L, 22, 0);
                        break;
                    case 2:
                        layout.setAdBase(-1201L, 22, 0);
                        break;
                    case 3:
                        layout.setAdBase(-1206L, 22, 0);
                        break;
                    case 4:
                        layout.setAdBase(-1204L, 22, 0);
                        break;
                    case 5:
                        layout.setAdBase(-1203L, 22, 0);
                        break;
                }

                ((TextView)layout.findViewById(R.id.text)).setText(item.label);
                ((ETNetworkImageView)layout.findViewById(2131298192)).setImageResource(item.iconRes);
            } else {
                // INVISIBLE keeps the slot's space in the layout, unlike GONE.
                itemLayouts.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // A null tag belongs to an unbound slot, so the tap is ignored.
        if (tag == null) return;
        int index = (int)tag;

        if( adBeans != null && adBeans.size() > 0){
            // The same index selects the slot, the ad bean and the item.
            itemLayouts.get(index).launch(adBeans.get(index));
        }else{
            itemLayouts.get(index).reportPendingEvent();
            IconInfo item = items.get(index);
            Intent intent = new Intent(activity, UGCDataListActivity.class);
            // Forwards the actionId that also picked this slot's ad id.
            intent.putExtra("intent_pos", item.actionId);
            activity.startActivity(intent);
        }
    }
}
