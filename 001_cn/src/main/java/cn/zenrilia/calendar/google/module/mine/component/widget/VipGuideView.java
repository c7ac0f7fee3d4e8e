/*
 * Overlays a VIP upsell panel on a given container. showIn adds the panel at the parent's height,
 * styles it vertically for video or horizontally otherwise, logs a "view" event and schedules its
 * removal after five seconds. The open button starts VipCenterActivity with the string from
 * setFrom and logs a "click" event. The close button cancels the pending removal and calls the
 * VipGuideListener. The int passed to setTrackInfo becomes the JSON "from" extra whenever it is
 * positive.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;

import lib.android.support.os.handler.delay.DelayedHandler;

import org.json.JSONObject;

public class VipGuideView extends FrameLayout  {

    @BindView(R.id.ad_layout_main_container) LinearLayout mMainContainerLayout;
    @BindView(R.id.txt_open_vip_title) TextView mOpenTitle;
    @BindView(R.id.txt_open_vip) TextView mOpenVipTxt;
    @BindView(R.id.txt_close_vip_guide) TextView mCloseTxt;

    private Context context;
    private JSONObject extraJson;

    private int trackType;
    private long trackId;

    private String vipFrom;

    private final DelayedHandler dismissTimer = new DelayedHandler();

    private VipGuideListener listener;

    public VipGuideView(Context context) {
        this(context,null);
    }

    public VipGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VipGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_layout_custom_vip_guide, this, true);
        ButterKnife.bind(this, view);
        // An empty click listener makes the overlay consume taps, so they do not reach the views
        // beneath it.
        this.setOnClickListener(view1 -> {
        });
        ViewUtils.setRoundBackground(mOpenVipTxt, ViewUtils.dip2px(context, 18));
        this.setBackgroundColor(ContextCompat.getColor(context,R.color.mine_vip_guide_bg_color));
    }

    private void removeFromParent() {
        // Has no effect when the view is not attached, so a timer firing after the view was
        // removed by other means changes nothing.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    public void showIn(ViewGroup parent, boolean video) {
        // Returns early when there is no parent or the view is already attached, so repeat calls
        // neither add it twice nor log or reschedule again.
        if (parent == null || getParent() != null) return;
        ViewUtils.setRoundBackground(mOpenVipTxt, ViewUtils.dip2px(getContext(), 18));
        mOpenTitle.setText(video ? R.string.txt_no_advertisement_video : R.string.txt_no_advertisement_ad);
        // These casts require the three views to sit directly in a LinearLayout; their params are
        // then changed in place.
        LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) mOpenTitle.getLayoutParams();
        LinearLayout.LayoutParams paramsOpenVip = (LinearLayout.LayoutParams) mOpenVipTxt.getLayoutParams();
        LinearLayout.LayoutParams paramsClose = (LinearLayout.LayoutParams) mCloseTxt.getLayoutParams();
        if (video) {
            // 纵向布局样式
            mOpenTitle.setTextSize(16f);
            mMainContainerLayout.setOrientation(LinearLayout.VERTICAL);
            paramsTitle.setMargins(0,0,0,ViewUtils.dip2px(context, 20));
            paramsOpenVip.width = ViewUtils.dip2px(context,95);
            paramsClose.width = ViewUtils.dip2px(context,95);
            paramsClose.rightMargin = ViewUtils.dip2px(context,20);
            mCloseTxt.setText(R.string.txt_close);
        } else {
            // 横向布局样式
            mOpenTitle.setTextSize(14f);
            mMainContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
            paramsTitle.setMargins(0,0,ViewUtils.dip2px(context, 15),0);
            paramsOpenVip.width = ViewUtils.dip2px(context,68);
            paramsClose.width = ViewUtils.dip2px(context,68);
            paramsClose.rightMargin = ViewUtils.dip2px(context,10);
            mCloseTxt.setText(R.string.title_try_later);
        }
        // The height is the parent's current measured height, so calling this before the parent
        // has been measured gives a height of 0.
        parent.addView(this, new android.view.ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getMeasuredHeight()));
        // With an extra, the detailed event carries its JSON; without one, the shorter logEvent is
        // used here, while the click path always logs the detailed form.
        if (extraJson != null) AdEventLogger.logEventDetailed("view",trackId,trackType,0,"",extraJson.toString());
        else AdEventLogger.logEvent("view",trackId,trackType);
        scheduleAutoDismiss(true);
    }

    public void scheduleAutoDismiss(boolean autoDismiss) {
        // Cancelling first keeps at most one removal pending. Passing false posts the removal with
        // no delay.
        dismissTimer.removeCallbacksAndMessages(null);
        dismissTimer.postDelayed(this::removeFromParent,autoDismiss ? 5000L : 0L );
    }

    public void setTrackInfo(int trackId, int trackType,int vipFrom) {
        this.trackId = trackId;
        this.trackType = trackType;
        // Only positive values set the extra; for example, 2 gives {"from":2}, and anything else
        // clears it. This int is separate from the vipFrom string set by setFrom.
        if (vipFrom > 0) {
            try {
                extraJson = new JSONObject();
                extraJson.put("from",vipFrom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            extraJson = null;
        }
    }

    public void setRoundBackground(Context context, int radius) {
        // Replaces the plain colour set in initView with a rounded background using the same
        // colour resource.
        ViewUtils.setRoundBackground(this, ContextCompat.getColor(context, R.color.mine_vip_guide_bg_color), radius);
    }

    @OnClick({R.id.close_txt, R.id.open_vip_txt})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.open_vip_txt) {
            // 开通VIP
            Intent intent = new Intent(getContext(), VipCenterActivity.class);
            // Opening VIP leaves the overlay and its timer alone, so the panel still disappears on
            // schedule.
            intent.putExtra("vip_from",vipFrom);
            this.getContext().startActivity(intent);
            if (extraJson != null) AdEventLogger.logEventDetailed("click",trackId,trackType,0,"",extraJson.toString());
            else AdEventLogger.logEventDetailed("click",trackId,trackType,0,"","");
        } else if (view.getId() == R.id.close_txt) {
            // 关闭
            dismissTimer.removeCallbacksAndMessages(null);
            // Close removes nothing itself. Because the pending removal was just cancelled, the
            // view stays until the listener acts.
            if (listener != null) listener.onAction();
        }
    }

    public interface VipGuideListener {
        void onAction();
    }

    public void setFrom(String from) {
        this.vipFrom = from;
    }

    public void setVipGuideListener(VipGuideListener listener) {
        this.listener = listener;
    }
}
