/*
 * Inflates a header view for a record list and fills its date label and icon from a record bean; a
 * caller adds getView() to its layout, then calls bind for the group being shown. A starLevel of 1
 * gets a fixed label and no icon. Any other group shows the icon unless gray is set, with text
 * from a string resource when the item is synced, or built from its counts otherwise.
 */
package cn.zenrilia.calendar.google.tools.record;

import app.support.StringUtils;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.R;

public class RecordDateHeader {
    private Activity activity;
    private View view;
    private TextView dateText;
    private ImageView dateIcon;

    public RecordDateHeader(Activity activity) {
        this.activity = activity;
        // A null parent means the inflated view has no layout params until whoever adds getView()
        // supplies them.
        view = activity.getLayoutInflater().inflate(2131493830, null);
        dateIcon = view.findViewById(2131298499);
        dateText = view.findViewById(R.id.tv_month);
    }

    public View getView() {
        return view;
    }

    /**
     * starLevel 1 never shows the icon. Other groups hide it only when gray.
     */
    public void bind(EcalendarTableDataBean item, boolean gray, int position) {
        if (item.starLevel == 1) {
            dateIcon.setVisibility(View.GONE);
            dateText.setText("加星记事");
        } else {
            dateIcon.setVisibility(gray ? View.GONE : View.VISIBLE);
            if(item.isSynced){
                dateText.setText(2131756529);
            }else{
                // shareCount, a dot, then viewCount passed through StringUtils.padTwo, so
                // shareCount 3 gives text starting with "3.".
                dateText.setText(item.shareCount + "." + StringUtils.padTwo(item.viewCount));
            }
        }
    }
}
