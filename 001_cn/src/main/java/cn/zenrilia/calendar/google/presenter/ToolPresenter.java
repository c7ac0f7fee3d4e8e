/*
 * Fills the tools screen of a SearchResultView with a banner row built from a notice and selected
 * record items, the grouped life tools and the quick access entries. Banners and tool groups are
 * built on an io thread and delivered on the Android main thread. The tool data comes from a
 * FindToolManager set with setLifeDataModel; before that, initLifeToolData and initToolEnter show
 * nothing.
 */
package cn.zenrilia.calendar.google.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.SearchResultView;
import cn.zenrilia.calendar.google.tools.find.FindToolManager;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;
import cn.zenrilia.calendar.google.tools.record.NoticeLoader;
import cn.zenrilia.calendar.google.tools.record.SelectedRecordManager;

import java.util.ArrayList;

public class ToolPresenter implements Presenter {
    private SearchResultView mView;
    private FindToolManager mModel;

    public ToolPresenter(SearchResultView view) {
        mView = view;
    }

    /**
     * Emits all groups once when a model is set; without a model nothing is emitted and the
     * subscriber is never called.
     */
    private void loadLifeTools(Subscriber callback) {
        if (mModel != null) {
            ArrayList<ToolGroup> groups = mModel.allGroups;
            callback.onNext(groups);
        }
    }

    @Override
    public void clear() {
    }

    /**
     * A visible fragment starts tracking; a hidden one stops the record view.
     */
    public void handleFragmentHiddenChanged(boolean hidden) {
        if (!hidden) {
            mView.startTracking();
        } else {
            mView.stopRecordView();
        }
    }

    public void initBannerData() {
        // The notice from NoticeLoader comes first when there is one, followed by every item of
        // the current selected record; e.g. a notice and two record items give three banners.
        Observable.<ArrayList<AdDexBean>>create(emitter -> {
            ArrayList<AdDexBean> adList = new ArrayList<>();
            NoticeLoader noticeLoader = new NoticeLoader();
            EcalendarNoticeLightBean noticeLight = noticeLoader.getNotice(ApplicationManager.appContext);
            if (noticeLight != null) {
                AdDexBean noticeBean = new AdDexBean();
                noticeBean.isNotice = true;
                noticeBean.noticeLight = noticeLight;
                adList.add(noticeBean);
            }
            if (SelectedRecordManager.getInstance().getCurrent() != null) {
                if (SelectedRecordManager.getInstance().getCurrent().items.size() > 0) {
                    adList.addAll(SelectedRecordManager.getInstance().getCurrent().items);
                }
            }
            // Only onNext is called, never onCompleted; an empty list is dropped in onNext, so the
            // view keeps whatever banners it had.
            emitter.onNext(adList);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<AdDexBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Loading errors end here without any output, so a failed load shows nothing.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(ArrayList<AdDexBean> adDexBeans) {
                        if (adDexBeans == null || adDexBeans.isEmpty()) {
                            return;
                        }
                        mView.showBanners(adDexBeans);
                    }
                });
    }

    public void initLifeToolData() {
        Observable.<ArrayList<ToolGroup>>create(emitter -> {
            loadLifeTools(emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<ToolGroup>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(ArrayList<ToolGroup> toolGroups) {
                        if (toolGroups == null || toolGroups.isEmpty()) {
                            return;
                        }
                        mView.showFindResults(toolGroups);
                    }
                });
    }

    /**
     * Quick access items are pushed on the calling thread, and only when a model has been set.
     */
    public void initToolEnter() {
        if (mModel != null) {
            mView.showEnterItems(mModel.getQuickAccessItems());
        }
    }

    /**
     * Stores the model read by loadLifeTools and initToolEnter; a later call replaces it for
     * subsequent loads.
     */
    public void setLifeDataModel(FindToolManager model) {
        mModel = model;
    }

}
