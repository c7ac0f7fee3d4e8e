/*
 * Prompts the user to become a VIP. The constructor picks a title and description by type, and the
 * dialog cannot be closed by back or by an outside tap; each of its two buttons closes it after
 * acting. The go-VIP button opens VipCenterActivity with the vip_from string and logs a "click"
 * event, while show logs a "view" event. Both events carry trackId, trackType and, when one is
 * set, a JSON extra holding the from value.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;

import org.json.JSONObject;

public class VipGuideDialog extends WidthScaledDialog {

    @BindView(R.id.textView7) TextView mTitleTxt;
    @BindView(R.id.textView11) TextView mContentTxt;

    private int trackType;
    private long trackId;

    private JSONObject extraJson;

    private String vipFrom;

    private OnGuideListener listener;

    public VipGuideDialog(Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_vip_guide);
        // Binding searches the dialog's own window, so it must follow setContentView.
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Types 0 to 3 each select a string pair; any other type leaves the layout's default text.
        if (type == 1) {
            // 会员
            mTitleTxt.setText(R.string.title_vip_note_limit);
            mContentTxt.setText(R.string.title_vip_note_limit_desc);
        } else if (type == 0) {
            // 会员
            mTitleTxt.setText(R.string.txt_note_countdown);
            mContentTxt.setText(R.string.txt_note_countdown_desc);
        } else if (type == 2 ) {
            // 会员
            mTitleTxt.setText(R.string.txt_translation_limit);
            mContentTxt.setText(R.string.txt_translation_limit_desc);
        } else if (type == 3 ) {
            // 会员
            mTitleTxt.setText(R.string.txt_vip_feature_limit);
            mContentTxt.setText(R.string.txt_vip_feature_limit_desc);
        }
    }

    /**
     * Leaves extraJson as it was, so a from value set earlier is still logged.
     */
    public void setTrackInfo(int trackId,int trackType){
        this.trackId = trackId;
        this.trackType = trackType;
    }

    public void setVipFrom(String vipFrom) {
        this.vipFrom = vipFrom;
    }

    public void setTrackInfoWithFrom(int trackId,int trackType,int from){
        this.trackId = trackId;
        this.trackType = trackType;
        // Only positive from values are logged; for example, from 3 gives {"from":3}. Zero or a
        // negative value clears the extra, so events then carry an empty string.
        if (from > 0) {
            try {
                extraJson = new JSONObject();
                extraJson.put("from",from);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            extraJson = null;
        }
    }

    public void setOnGuideListener(OnGuideListener listener) {
        this.listener = listener;
    }

    @OnClick({ R.id.ad_guide_listener, R.id.ad_guide_go_vip })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ad_guide_listener:
                if (listener != null) listener.onAction();
                break;
            case R.id.ad_guide_go_vip:
                Intent intent = new Intent(getContext(), VipCenterActivity.class);
                // vipFrom is still null here if setVipFrom was never called.
                intent.putExtra("vip_from",vipFrom);
                this.getContext().startActivity(intent);
                if (extraJson != null) AdEventLogger.logEventDetailed("click",trackId,trackType,0,"",extraJson.toString());
                else AdEventLogger.logEventDetailed("click",trackId,trackType,0,"","");
                break;
        }
        // Runs for both buttons, so the dialog closes after either action.
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Logged on every show, after the dialog is on screen.
        if (extraJson != null) AdEventLogger.logEventDetailed("view",trackId,trackType,0,"",extraJson.toString());
        else AdEventLogger.logEventDetailed("view",trackId,trackType,0,"","");
    }

    public interface OnGuideListener {
        void onAction();
    }
}
