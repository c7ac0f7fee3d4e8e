package cn.zenrilia.calendar.google.presenter;

import app.core.log.Logger;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.mvp.fortune.view.ScoreView;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;

/**
 * Tracks the current calendar mode, persists changes through AlmanacApi, notifies a ScoreView,
 * applies the background skin tied to the mode and logs a page_view event. The constructor reads
 * the stored mode and logs it once; setMode logs again only when the mode really changes.
 */
public class ModeSwitchPresenter {
    private ScoreView mView;
    private int currentMode;

    public ModeSwitchPresenter(ScoreView view) {
        mView = view;
        currentMode = AlmanacApi.getCalendarMode();
        reportMode(currentMode);
    }

    private void reportMode(int mode) {
        // The mode is sent negated, so mode 3 is logged as -3 in the event's second argument.
        AdEventLogger.logEventDetailed("page_view", -mode, 99, 0, "", "");
    }

    public void setMode(final int mode) {
        // An unchanged mode returns early, so nothing is persisted, no skin is applied and no
        // repeat event is logged.
        if (mode == currentMode) {
            Logger.d("current mode is same as new type, so don't change mode");
            return;
        }
        currentMode = mode;
        AlmanacApi.setCalendarMode(mode);
        mView.onCalendarModeChanged(currentMode);
        // 每种模式对应一套背景皮肤
        if (mode == 1) {
            BgSkinDefaults.applyBgSkin(BgSkinDefaults.createCanghuangBean(), true);
        } else if (mode == 2) {
            BgSkinDefaults.applyBgSkin(BgSkinDefaults.createKonglanBean(), true);
        } else if (mode == 3) {
            BgSkinDefaults.applyBgSkin(BgSkinDefaults.createAlmanacBean(), true);
        } else if (mode == 5) {
            BgSkinDefaults.applyBgSkin(BgSkinDefaults.createMoonBean(), true);
        } else if (mode == 4) {
            BgSkinDefaults.applyBgSkin(BgSkinDefaults.createLuckBean(), true);
        }

        // A mode outside 1 to 5 is still persisted, notified and logged, but keeps the current
        // skin.
        reportMode(mode);
    }
}
