/*
 * Shows a moon entry in a dialog as a title and a notice text. Either setter fills the two text
 * views that the constructor binds. A touch that the window consumes on a showing dialog cancels
 * it when its down point lies within the window bounds widened by the touch slop.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoItem;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MoonInfoDialog extends Dialog {
    /**
     * Kept so that isTouchOutside can read the scaled window touch slop for this context.
     */
    private Context context;
    private TextView titleText;
    private TextView noticeText;

    public MoonInfoDialog(Context context) {
        this(context, R.style.yi_ji_common_dialog);
    }

    public MoonInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The layout is inflated with no parent and bound at once, so titleText and noticeText are
        // set before any setter can run.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_moon_info, null);
        setContentView(contentView);
        bindViews(contentView);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews(View root) {
        titleText = (TextView) root.findViewById(R.id.title);
        noticeText = (TextView) root.findViewById(R.id.notice);
    }

    /**
     * Returns true when the point lies inside the decor view grown by the slop on every side. With
     * a slop of 16 and a width of 600, any x from -16 to 616 passes.
     */
    private boolean isTouchOutside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decor = getWindow().getDecorView();
        ViewUtils.log("x:" + x + " y:" + y);
        return x >= -slop && y >= -slop && x <= decor.getWidth() + slop && y <= decor.getHeight() + slop;
    }

    /**
     * A null item returns without touching the views. A title made bold here stays bold if
     * setMoonData runs later on the same dialog.
     */
    public void setMoonInfo(InfoItem info) {
        if (info == null) return;
        titleText.setText(info.name);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        noticeText.setText(info.detail);
    }

    public void setMoonData(WeatherMoonBean moon) {
        if (moon != null) {
            titleText.setTextColor(StoragePaths.primaryColor);
            titleText.setText(moon.name);
            noticeText.setText(moon.notice);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The window handles the event first. Only an ACTION_DOWN it consumed, within the
        // slop-grown bounds, on a showing dialog, cancels the dialog. An event the window left
        // goes to the dialog's own onTouchEvent.
        boolean handled = getWindow().superDispatchTouchEvent(event);
        if (handled && event.getAction() == MotionEvent.ACTION_DOWN
                && isTouchOutside(event) && isShowing()) {
            cancel();
            return true;
        }
        return handled || onTouchEvent(event);
    }
}
