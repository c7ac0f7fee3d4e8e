/*
 * Loads the skin list for the list screen from either the model's cache or the network, both
 * asynchronously, and hands the view only skins that are not VIP themes. Selecting an item applies
 * an already downloaded skin. mIsNeedSync exposes the model's themeChanged flag so the caller can
 * tell whether the theme was changed.
 */
package cn.zenrilia.calendar.google.settings.presenter;

import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.report.callback.Callback;
import cn.zenrilia.calendar.google.settings.background.BgSkinManager;
import cn.zenrilia.calendar.google.settings.view.SkinListView;

import java.util.ArrayList;
import java.util.List;

public class SkinListPresenter implements Presenter {
    private BgSkinManager mModel;
    private SkinListView mView;

    public static boolean isSkinChanged = false;

    public SkinListPresenter(SkinListView view) {
        this.mView = view;
        mModel = new BgSkinManager();
    }

    @Override
    public void clear() {
    }

    public void clickItemTheme(BgDetailBean data) {
        mModel.applyDownloadedSkin(data);
    }

    public boolean mIsNeedSync() {
        return mModel.themeChanged;
    }

    public void getBgSkinFromCache() {
        mModel.loadCachedSkinsAsync(new Callback<ArrayList<BgDetailBean>>() {
            @Override
            public void onResult(ArrayList<BgDetailBean> bgDetailBeans) {
                mView.showSkinList(filterVipSkinData(bgDetailBeans));
            }
        });
    }

    public void getBgSkinsFromNet() {
        mModel.fetchSkinListAsync(new Callback<ArrayList<BgDetailBean>>() {
            @Override
            public void onResult(ArrayList<BgDetailBean> bgDetailBeans) {
                mView.showSkinList(filterVipSkinData(bgDetailBeans));
            }
        });
    }

    /**
     * Returns a new list in the original order. An empty input gives an empty list, and a null
     * input throws a NullPointerException in the loop.
     */
    private ArrayList<BgDetailBean> filterVipSkinData(List<BgDetailBean> bgDetailBeans) {
        ArrayList<BgDetailBean> list = new ArrayList<>();
        for (BgDetailBean bgDetailBean : bgDetailBeans) {
            if (!bgDetailBean.isVipTheme()) {
                list.add(bgDetailBean);
            }
        }
        return list;
    }

}
