/*
 * Detects the soft keyboard showing or hiding. On every global layout pass of the watched view, it
 * compares the root view height with the window's visible frame. Listeners are notified only when
 * the visible or hidden state changes.
 */
package cn.zenrilia.calendar.google.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘显示/隐藏监视者
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onShown(int keyboardTop);
        void onHidden();
    }
    
    private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();
    private final View targetView;
    /**
     * The last reported state. An event fires only when the measured gap crosses the threshold
     * against this value.
     */
    private boolean keyboardVisible;

    private void notifyHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    private void notifyShown(int h) {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onShown(h);
            }
        }
    }

    public KeyboardWatcher(View targetView, boolean initialVisible) {
        this.targetView = targetView;
        keyboardVisible = initialVisible;
        // Registers itself at construction, so the watcher starts receiving layout callbacks
        // immediately.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    public KeyboardWatcher(View targetView) {
        this(targetView, false);
    }
    
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        targetView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        int totalHeight = targetView.getRootView().getHeight();
        // The gap is the root height minus the visible frame height, e.g. 1920 - 1100 = 820 > 100,
        // so onShown gets 820, which is the gap size rather than a screen coordinate. A gap of
        // exactly 100 changes nothing.
        if (!keyboardVisible && totalHeight - visibleHeight > 100) {
            keyboardVisible = true;
            notifyShown(totalHeight - visibleHeight);
        } else if (keyboardVisible && totalHeight - visibleHeight < 100) {
            keyboardVisible = false;
            notifyHidden();
        }
    }
}
