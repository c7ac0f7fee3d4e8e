/*
 * Screen-wide share sheet anchored to the bottom of the screen. The constructor inflates its
 * layout and binds its click handlers through ButterKnife. onAttachedToWindow stretches the window
 * to the display width and pins it to the bottom. Each tapped option is turned into a share-type
 * string and passed to the caller's ShareCallback, and then the dialog closes. The callback is
 * optional: with none set, a tap only dismisses the dialog.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class CalendarShareDialog extends WidthScaledDialog {

    /**
     * Receives the share-type key for the tapped option: "wx", "pyq", "qq", "weibo", or the text
     * "8" for the default option.
     */
    public interface ShareCallback {
        void onShare(String type);
    }

    private ShareCallback callback;

    public CalendarShareDialog(Context context) {
        super(context);

        View layout = LayoutInflater.from(context).inflate(2131493144, null, false);
        // Binding creates the generated CalendarShareDialog_ViewBinding, which looks up every
        // clickable option by id in this inflated layout and throws if any of them is missing.
        ButterKnife.bind(this, layout);

        setContentView(layout);

        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(2131821625);
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttachedToWindow() {
        // Runs after the superclass's attach handling, so the full width and bottom gravity set
        // below are the last attributes applied to the window.
        super.onAttachedToWindow();

        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // Uses the default display's width in pixels, so the sheet spans the whole screen edge
            // to edge.
            params.width = display.getWidth();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @OnClick({
            R.id.rl_wx, R.id.rl_pyq, R.id.rl_qq, R.id.rl_weibo, R.id.share_default, R.id.extra
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_wx: {
                if (null != callback) {
                    callback.onShare("wx");
                }
                break;
            }
            case R.id.rl_pyq: {
                if (null != callback) {
                    callback.onShare("pyq");
                }
                break;
            }
            case R.id.rl_qq: {
                if (null != callback) {
                    callback.onShare("qq");
                }
                break;
            }
            case R.id.rl_weibo: {
                if (null != callback) {
                    callback.onShare("weibo");
                }
                break;
            }
            case R.id.share_default: {
                if (null != callback) {
                    // Sends the string "8" rather than a named key, so a receiver has to match on
                    // that exact text.
                    callback.onShare(String.valueOf(8));
                }
                break;
            }
            // The extra view lands here: it reaches no callback, but the dismiss below still
            // closes the dialog.
            default:
                break;
        }
        // Dismiss runs after every handled click, whether or not a callback was notified.
        dismiss();
    }
}
