/*
 * Adapts an AdActionHandler to AdBase so that feed views can show and report the ad. Every getter
 * falls back to an empty string, an empty list or false when the handler is null. onExposured
 * reports the exposure and installs this object as the view's touch listener, which records the
 * press and release points. onClicked and reportClick then pass those points to the handler
 * together with the click time, so exposure must come first or the points stay at zero.
 */
package cn.zenrilia.calendar.google.tools.life.content;

import android.view.MotionEvent;
import android.view.View;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.ad.action.AdActionHandler;

import java.util.ArrayList;

public class AdWrapper extends AdBase implements View.OnTouchListener {

    private AdActionHandler source;
    /**
     * These hold the view-relative coordinates of the latest press and release, and each new
     * gesture overwrites them.
     */
    private float downX, downY, upX, upY;

    public AdWrapper(AdActionHandler adHandler) {
        source = adHandler;
    }

    @Override
    public ArrayList<String> getImageArray() {
        return source != null ? source.imageUrls : new ArrayList<String>();
    }

    /**
     * Returns a label only when the handler has a wxId: its own wxBtnContent, or a built-in
     * default when that is empty. In every other case it returns an empty string.
     */
    public String getContact() {
        if (source != null){
            if (StringUtils.isEmpty(source.wxId))
                return "";
            else {
                return StringUtils.isEmpty(source.wxBtnContent) ? "加微聊聊" : source.wxBtnContent;
            }
        }
        return "";
    }

    public void reportClick(int source1) {
        if (source != null) {
            source.setTouchInfo(System.currentTimeMillis(), downX, downY, upX, upY);
            source.dispatchClick(false, source1);
        }
    }

    @Override
    public String getAdType() {
        return source != null ? source.sourceTag : "";
    }

    @Override
    public boolean isAPP() {
        // isAPP is true only when the handler's action type is 2.
        return source != null && source.actionType == 2;
    }

    @Override
    public String getDesc() {
        return source != null ? source.desc : "";
    }

    @Override
    public void onClicked(View view) {
        if (view == null || source == null)
            return;
        source.setTouchInfo(System.currentTimeMillis(), downX, downY, upX, upY);
        source.dispatchClickDefault(false);
    }

    /**
     * 广告上报曝光
     */
    @Override
    public void onExposured(View view) {
        if (view == null || source == null)
            return;
        view.setOnTouchListener(this);
        source.reportExposure();
    }

    @Override
    public String getIconUrl() {
        return  source != null ? source.iconUrl : "";
    }

    @Override
    public String getImgUrl() {
        return source != null ? source.firstImageUrl : "";
    }

    @Override
    public String getSourceIcon() {
        return source != null ? source.sourceIcon : "";
    }

    @Override
    public String getTitle() {
        return source != null ? source.title : "";
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        // Returns false so that the view's own click handling still runs after the points are
        // recorded.
        return false;
    }
}
