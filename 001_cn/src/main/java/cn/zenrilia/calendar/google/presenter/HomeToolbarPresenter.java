package cn.zenrilia.calendar.google.presenter;

import OooO.OooO0O0_2;
import OooO.OooOOo.OooOOO0;

import app.support.StringUtils;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.DetailView;

/**
 * Presenter for the home toolbar's top icon and its show/hide handling. It holds no resources, so
 * clear has nothing to release.
 */
public class HomeToolbarPresenter implements Presenter {
    private DetailView mView;

    public HomeToolbarPresenter(DetailView view) {
        mView = view;
    }

    @Override
    public void clear() {

    }

    private void onTopIconLoaded(AdDexBean bean) {
        mView.showTopIcon(bean);
    }

    /**
     * Reads the ad JSON stored under 31 and "huangli_left_top_icon". Blank JSON, a null parsed
     * list or an empty item list stops the chain with nothing shown. Otherwise only the first item
     * reaches the view. Errors are only printed.
     */
    public void getToolbarTopIcon() {
        OooO0O0_2.OoooO0(emitter -> {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                    .getCommonADJSONData(ApplicationManager.appContext, 31, "huangli_left_top_icon");
            // Emits one value and then completes, so each call loads the icon once.
            emitter.OooO0OO(json);
            emitter.OooO00o();
        })
                .OooOOo(s -> !StringUtils.isBlank(s))
                .OooOoO(s -> AdItemList.parseAdList(s, AppSettings.getInstance(ApplicationManager.appContext)))
                .OooOOo(adList -> adList != null && adList.items != null && !adList.items.isEmpty())
                .OooOoO(adList -> adList.items.get(0))
                .Oooo0oO(OooOOO0.OooO0OO())
                .OooOooO(OooO.OooOO0o.OooO0OO.OooO00o_2.OooO0O0())
                .Oooo0o(bean -> onTopIconLoaded(bean), Throwable::printStackTrace);

    }

    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            mView.refreshOnShow(true);
        } else {
            mView.prepareHide();
        }
    }

}
