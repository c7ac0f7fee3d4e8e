/*
 * Wraps a Material bottom-sheet dialog fragment so callers can set a window height and a peek
 * height at any time. The setters only store values until onStart sets started and applies both;
 * after that, each setter applies its value at once. getBehavior finds the design_bottom_sheet
 * view in the dialog window and caches its BottomSheetBehavior, sharing the cached window with
 * applyHeight. Hiding the sheet dismisses the fragment.
 */
package cn.zenrilia.calendar.google.common.component.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.R;

public class SheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Dialog window, cached on first use by applyHeight or getBehavior.
     */
    private Window window;
    private int peekHeight;
    private int height;
    /**
     * Becomes true in onStart; from then on setHeight and setPeekHeight apply changes immediately.
     */
    private boolean started;
    private BottomSheetBehavior behavior;
    /**
     * When the sheet reaches STATE_HIDDEN, this calls dismiss() and then passes STATE_COLLAPSED
     * to the sheet's own behavior.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * getBehavior() is called for its lookup; when it returns non-null, it has just filled the
     * behavior field read on the next line.
     */
    private void attachCallback() {
        if (getBehavior() != null) {
            behavior.setBottomSheetCallback(bottomSheetCallback);
        }
    }

    /**
     * A height of zero or less leaves the window alone; otherwise the window becomes full width
     * and exactly this tall, pinned to the bottom, e.g. 800 gives MATCH_PARENT x 800.
     */
    private void applyHeight() {
        if (height <= 0) {
            return;
        }
        if (this.window == null) {
            this.window = getDialog().getWindow();
        }
        if (this.window == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
    }

    private void applyPeekHeight() {
        if (peekHeight <= 0) {
            return;
        }
        if (getBehavior() != null) {
            behavior.setPeekHeight(peekHeight);
        }
    }

    /**
     * Returns null without caching when the window or the sheet view is missing, so a later call
     * retries; the window animation is set on each lookup that reaches the window.
     */
    private BottomSheetBehavior getBehavior() {
        if (behavior != null) {
            return behavior;
        }
        if (this.window == null) {
            this.window = getDialog().getWindow();
        }
        if (this.window == null) {
            return null;
        }
        this.window.setWindowAnimations(2131821625);
        View bottomSheet = this.window.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return null;
        }
        behavior = BottomSheetBehavior.from(bottomSheet);
        return behavior;
    }

    @Override
    public void dismiss() {
        // super.dismissAllowingStateLoss() is only reached while the fragment is added and its activity exists and
        // is not finishing.
        if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * The value goes unchanged to Window.setLayout, which takes pixels, so no dp conversion
     * happens here.
     */
    public void setHeight(int dp) {
        this.height = dp;
        if (started) {
            applyHeight();
        }
    }

    public void setPeekHeight(int dp) {
        this.peekHeight = dp;
        if (started) {
            applyPeekHeight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which onCreate guarantees.
        setStyle(STYLE_NO_TITLE, 2131820813);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the applies so later setter calls take effect directly.
        started = true;
        // 设置最高与最低
        applyPeekHeight();
        applyHeight();
        attachCallback();
    }
}
