package cn.zenrilia.calendar.google.presenter;

import rx.Observable;
import rx.schedulers.Schedulers;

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
 * Loads the top-left toolbar icon ad and shows it in a DetailView, and refreshes or resets the
 * view when its fragment is shown or hidden. getToolbarTopIcon reads ad JSON through
 * PeacockManager on an io thread, parses it into an AdItemList and hands the first item to
 * onTopIconLoaded on the Android main thread.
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
        mView.showAd(bean);
    }

    public void getToolbarTopIcon() {
        // Blank JSON and lists with no items are filtered out, so the view is only called when at
        // least one ad exists; errors are printed, not shown. The returned subscription is not
        // kept, so nothing in this class cancels it.
        Observable.<String>unsafeCreate(emitter -> {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                    .getCommonADJSONData(ApplicationManager.appContext, 31, "huangli_left_top_icon");
            emitter.onNext(json);
            emitter.onCompleted();
        })
                .filter(s -> !StringUtils.isBlank(s))
                .map(s -> AdItemList.parseAdList(s, AppSettings.getInstance(ApplicationManager.appContext)))
                .filter(adList -> adList != null && adList.items != null && !adList.items.isEmpty())
                .map(adList -> adList.items.get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bean -> onTopIconLoaded(bean), Throwable::printStackTrace);

    }

    /**
     * A visible fragment (hidden false) makes the view handle its tab intent with true; a hidden
     * one resets the view.
     */
    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            mView.handleTabIntent(true);
        } else {
            mView.resetView();
        }
    }

}
