/*
 * Shows per-category counts read from the CalendarDatabase singleton and opens UGCDataListActivity
 * on the tapped category. refreshCounts reads each count and caps it for display with formatCount,
 * and it hides the article row when there are none. onViewClicked maps the tapped layout to an
 * intent_pos tab index and logs the tap with a task label. The constructor inflates and binds
 * before it sets the bold number typeface, so the injected TextViews exist when they are touched.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

import org.json.JSONObject;
import cn.zenrilia.calendar.google.R;

public class MineUgcNumLayout extends LinearLayout {

    /**
     * MineUgcNumLayout_ViewBinding assigns the bound fields directly, so they stay
     * package-visible; mArticleLayout is both a field and a click target.
     */
    @BindView(R.id.article_layout)
    LinearLayout mArticleLayout;
    @BindView(R.id.note_num_txt)
    TextView mNoteNumTxt;
    @BindView(2131299950)
    TextView mRecordNumTxt;
    @BindView(R.id.day_num_txt)
    TextView mDayNumTxt;
    @BindView(2131296721)
    TextView mArticleNumTxt;
    @BindView(R.id.alarm_num_txt)
    TextView mAlarmNumTxt;
    @BindView(2131300900)
    TextView mTodoNumTxt;

    private Context mContext;
    private CalendarDatabase mCountManager;


    /**
     * There is no Context-only constructor, so creation needs an AttributeSet argument, as
     * inflation from XML supplies.
     */
    public MineUgcNumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineUgcNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(2131493620, this, true);
        ButterKnife.bind(this, view);
        mCountManager = CalendarDatabase.getInstance(mContext);

        mNoteNumTxt.setTypeface(FontProvider.getDinAlternateBold(mContext));
        mRecordNumTxt.setTypeface(FontProvider.getDinAlternateBold(mContext));
        mDayNumTxt.setTypeface(FontProvider.getDinAlternateBold(mContext));
        mArticleNumTxt.setTypeface(FontProvider.getDinAlternateBold(mContext));
        mAlarmNumTxt.setTypeface(FontProvider.getDinAlternateBold(mContext));
        mTodoNumTxt.setTypeface(FontProvider.getDinAlternateBold(mContext));
    }

    /**
     * 42 shows as "42", while 1500 shows the formatted string resource with "999" as its argument;
     * any value up to 999, negatives included, prints as is.
     */
    private String formatCount(int num){
        return num > 999 ? mContext.getString(2131756394, String.valueOf(999)) : String.valueOf(num);
    }

    /**
     * Synchronized on this view so that two refreshes cannot interleave their setText calls; as
     * with any view update, it must still run on the UI thread.
     */
    public synchronized void refreshCounts(){
        // All queries share one try, so a failure stops the refresh partway: if countReminders
        // throws, the note count is already updated and every later count keeps its old text.
        try {
            mNoteNumTxt.setText(formatCount(mCountManager.countNotes()));
            mRecordNumTxt.setText(formatCount(mCountManager.countReminders()));
            mDayNumTxt.setText(formatCount(mCountManager.countSpecialEvents()));

            int articleNum = mCountManager.countEvents();
            // A count of zero or less hides the whole article row rather than showing 0.
            if (articleNum > 0){
                mArticleLayout.setVisibility(VISIBLE);
                mArticleNumTxt.setText(formatCount(articleNum));
            }else{
                mArticleLayout.setVisibility(GONE);
            }

            mAlarmNumTxt.setText(formatCount(mCountManager.countAlarms()));
            mTodoNumTxt.setText(formatCount(mCountManager.countSub4001()));
        }catch (Exception e){
            Logger.e(e.getMessage());
        }

    }

    @OnClick({R.id.note_layout, 2131299949,
            R.id.day_layout, R.id.alarm_layout,
            2131300899, R.id.article_layout, R.id.memorial_layout})
    public void onViewClicked(View view) {
        Intent intent;
        // Stays empty for any id the switch does not match, which also skips the analytics event
        // below.
        String task = "";
        switch (view.getId()) {
            case R.id.note_layout:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 2);
                mContext.startActivity(intent);
                task = mContext.getString(2131756364);
                break;
            case 2131299949:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 1);
                mContext.startActivity(intent);
                task = mContext.getString(2131756938);
                break;
            case R.id.day_layout:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 5);
                // Only the day entry also adds select_all_tab set to true.
                intent.putExtra("select_all_tab", true);
                mContext.startActivity(intent);
                task = mContext.getString(2131755580);
                break;
            case 2131300899:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 0);
                mContext.startActivity(intent);
                task = mContext.getString(2131755904);
                break;
            case R.id.memorial_layout:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 6);
                mContext.startActivity(intent);
                task = mContext.getString(2131756196);
                break;
            case R.id.alarm_layout:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 4);
                mContext.startActivity(intent);
                task = mContext.getString(2131755094);
                break;
            case R.id.article_layout:
                intent = new Intent(mContext, UGCDataListActivity.class);
                intent.putExtra("intent_pos", 7);
                mContext.startActivity(intent);
                task = mContext.getString(2131755170);
                break;
        }
        // The label is sent as a JSON object such as {"task":"<label>"}; a JSON or logging failure
        // is logged and does not undo the launch already made.
        if (!StringUtils.isBlank(task)){
            try {
                JSONObject obj = new JSONObject();
                obj.put("task", task);
                AdEventLogger.logEventDetailed("click", -222L, 22, 0, "", obj.toString());
            }catch (Exception e){
                Logger.e(e.getMessage());
            }
        }

    }
}
