/*
 * Shows a toast-like view by adding it to the activity's android.R.id.content FrameLayout and
 * removing it after a timeout, with slide in and out animations. show() posts showRunnable and a
 * delayed hideRunnable on one static Handler. showView swaps contentView in as currentView, and
 * hideView animates the old view out and removes it when the out animation ends. setText borrows
 * the default view of a system Toast as contentView. If the activity is null or finishing, or has
 * no window or decor view, container and layoutParams stay null and later calls do nothing.
 */
package app.toast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 直接添加到Activity内容视图上的自定义Toast
 */
public class ActivityToast implements IToast {

    /**
     * Display time in milliseconds, set through setDuration.
     */
    private long duration;
    private FrameLayout container;
    /**
     * The view now attached or being shown; it is compared with contentView so the same view is
     * not added twice.
     */
    private View currentView;
    private FrameLayout.LayoutParams layoutParams;
    private View contentView;
    private Activity activity;
    /**
     * Created when the class loads, so it is bound to the looper of that thread, and all show and
     * hide work runs there.
     */
    private static Handler mainHandler = new Handler();

    private Animation inAnimation;
    private Animation outAnimation;

    @SuppressWarnings("ConstantConditions")
    public ActivityToast(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        container = (FrameLayout) decorView.findViewById(android.R.id.content);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        // Both animations are loaded once per toast and reused for every show and hide.
        inAnimation = AnimationUtils.loadAnimation(this.activity, cn.zenrilia.calendar.google.R.anim.slide_in);
        outAnimation = AnimationUtils.loadAnimation(this.activity, cn.zenrilia.calendar.google.R.anim.slide_out);

    }

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                showView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };

    private void hideView() {
        if (currentView != null && container != null) {
            if (currentView.getParent() != null) {
                final View view = currentView;
                // Removal waits for the out animation to finish. The check below skips removal if
                // the same view was shown again in the meantime, because it is then currentView
                // again.
                view.startAnimation(outAnimation);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != currentView) {
                            container.removeView(view);
                        }
                    }
                }, outAnimation.getDuration());
            }
            // Cleared at once, so a following showView treats any view as new.
            currentView = null;
        }
    }

    private void showView() {
        // A repeated show() of the same view only restarts the hide timer set in show().
        if (currentView == contentView) {
            return;
        }
        hideView();
        currentView = contentView;
        if (container != null) {
            // Detaches the view from any earlier parent first, since addView fails for a view that
            // still has one.
            if (currentView.getParent() != null) {
                container.removeView(currentView);
            }
            container.addView(currentView, layoutParams);
            currentView.startAnimation(inAnimation);
        }
    }


    public static IToast makeText(Activity act, String text, long duration) {
        ActivityToast toast = new ActivityToast(act);
        toast.setText(text);
        toast.setDuration(duration);
        // Centered horizontally at the bottom, with no offsets.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        return toast;
    }

    public IToast setView(View view) {
        contentView = view;
        return this;
    }

    @Override
    public void show() {
        // Drops a pending hide from an earlier show, so the new duration counts from now.
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.post(showRunnable);
        mainHandler.postDelayed(hideRunnable, duration);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        if (layoutParams == null) {
            return this;
        }
        int absoluteGravity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Resolves START and END to LEFT or RIGHT by layout direction; on a left-to-right
            // layout END becomes RIGHT and is caught by the RIGHT test below.
            absoluteGravity = Gravity.getAbsoluteGravity(gravity,
                    activity.getResources().getConfiguration().getLayoutDirection());
        } else {
            absoluteGravity = gravity;
        }
        layoutParams.gravity = absoluteGravity;
        // As with a system Toast, the offsets count from the edge the gravity points to.
        boolean right = (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        boolean bottom = (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        // For example, RIGHT|BOTTOM with offsets 20 and 50 gives rightMargin 20 and bottomMargin
        // 50, with left and top at 0; CENTER puts the offsets in leftMargin and topMargin.
        layoutParams.leftMargin = right ? 0 : xOffset;
        layoutParams.rightMargin = right ? xOffset : 0;
        layoutParams.bottomMargin = bottom ? yOffset : 0;
        layoutParams.topMargin = bottom ? 0 : yOffset;
        return this;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public IToast setText(String text) {

        if (activity == null) {
            return this;
        }
        // The system Toast is never shown; only its default layout is reused. If no view or no
        // message TextView is found, the current contentView is kept.
        View toastView = Toast.makeText(activity, text, Toast.LENGTH_SHORT).getView();
        if (toastView != null) {
            TextView messageView = (TextView) toastView.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setText(text);
                setView(toastView);
            }
        }

        return this;
    }

    @Override
    public void cancel() {
        hideView();
        // With contentView and currentView both null, showView returns early, so show() does
        // nothing until setView or setText supplies a new view.
        contentView = null;
    }

    @Override
    public IToast setDuration(long duration) {
        if (duration < 0) {
            this.duration = Toast.LENGTH_SHORT;
        }
        // LENGTH_SHORT maps to 2000 ms and LENGTH_LONG to 3500 ms; any other value is taken as
        // milliseconds.
        if (duration == Toast.LENGTH_SHORT) {
            this.duration = 2000L;
        } else if (duration == Toast.LENGTH_LONG) {
            this.duration = 3500L;
        } else {
            this.duration = duration;
        }
        return this;
    }
}
