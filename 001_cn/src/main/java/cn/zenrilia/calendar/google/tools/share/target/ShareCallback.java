/*
 * Hooks a share action notifies: ClipboardAction calls share() after copying, and onResult(0, "")
 * on failure.
 */
package cn.zenrilia.calendar.google.tools.share.target;

public abstract class ShareCallback {
    public abstract void share();
    public abstract void onResult(int code, String data);
    public abstract void onCancel();
}
