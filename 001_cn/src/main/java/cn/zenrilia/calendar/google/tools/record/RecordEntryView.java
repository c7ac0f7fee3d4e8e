/*
 * Shows a prompt row for a RecordSelection whose index is 2 or 5 and, when tapped, starts the
 * matching add screen. bind picks the icon and texts, and onClick reads the same stored item, so
 * bind must run first. For any other index, bind leaves the layout's defaults in place and a tap
 * does nothing.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.notice.BirthdayQuickAddActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

public class RecordEntryView implements View.OnClickListener{

    private Activity activity;
    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView actionView;
    private RecordSelection item;

    public RecordEntryView(Activity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.item_read_record_note, null);
        iconView = (ImageView) rootView.findViewById(R.id.iv_tag);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        actionView = (TextView) rootView.findViewById(R.id.tv_action);
        rootView.setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    public void bind(RecordSelection item){
        this.item = item;
        if (item.index == 2){
            // 在该界面添加笔记
            iconView.setImageResource(R.drawable.img_notice_frag_book);
            titleView.setText("重要的事记录在这里");
            actionView.setText("点此记录");
        }else if (item.index == 5){
            iconView.setImageResource(R.drawable.img_notice_frag_flower);
            titleView.setText("不再错过重要的日子");
            actionView.setText("点此添加");
        }
    }

    @Override
    public void onClick(View view) {
        if (item.index == 2){
            // 在该界面添加笔记
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("only_one_str", true);
            intent.putExtra("selectType", 0);
            // item.count is passed through as the catId extra.
            intent.putExtra("catId", item.count);
            activity.startActivity(intent);
        }else if (item.index == 5){

            // The birthday guide is one-shot: the flag is cleared before the count is checked.
            // With fewer than 5 entries, for example 3, the quick-add screen opens and the method
            // returns. Otherwise the code falls through, and later taps never reach the guide
            // again.
            AppSettings preferenceManager = AppSettings.getInstance(activity);
            if (preferenceManager.isShowGuideBirthday()) {
                preferenceManager.setShowGuideBirthday(false);
                if (CalendarDatabase.getInstance(activity).countSub1003() < 5) {
                    Intent i = new Intent(activity, BirthdayQuickAddActivity.class);
                    activity.startActivity(i);
                    return;
                }
            }

            // Same screen as the index-2 path, but with selectType 2 and no catId.
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("only_one_str", true);
            intent.putExtra("selectType", 2);
            activity.startActivity(intent);
        }
    }

}
