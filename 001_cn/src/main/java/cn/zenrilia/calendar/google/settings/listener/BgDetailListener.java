/*
 * Callbacks that BgSkinManager drives while applying or downloading a skin: download confirmation,
 * progress, completion, failure and message resource ids.
 */
package cn.zenrilia.calendar.google.settings.listener;

import cn.zenrilia.calendar.google.bean.net.BgDetailBean;

public abstract class BgDetailListener {

    public abstract void confirmDownload(BgDetailBean bd);

    public abstract void onProgress(int percent);

    public abstract void onApplied();

    public abstract void onFailed();

    public abstract void showMessage(int resId);

}
