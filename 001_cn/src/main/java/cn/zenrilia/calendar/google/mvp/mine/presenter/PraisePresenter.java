package cn.zenrilia.calendar.google.mvp.mine.presenter;

import cn.zenrilia.calendar.google.bean.net.PraiseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.home.panel.PraiseListRequest;
import cn.zenrilia.calendar.google.mvp.mine.view.PraiseListView;

import java.util.List;

/**
 * 点赞列表 Presenter. Pages by the start_time cursor that each page returns.
 */
public class PraisePresenter implements Presenter {
    private PraiseListView mView;
    private PraiseListRequest mModel;
    private long mTimestamp;

    public PraisePresenter(PraiseListView view) {
        this.mView = view;
        this.mModel = new PraiseListRequest();
    }

    @Override
    public void clear() {
        mModel.clearCache();
    }

    public void requestPraiseListData(long postId, final boolean refresh) {
        if (refresh) {
            // 0 asks for the newest page.
            mTimestamp = 0;
        }
        mModel.loadPraiseList(postId, mTimestamp, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                PraiseListBean.PraiseListData data = (PraiseListBean.PraiseListData) o;
                List<PraiseListBean.PraiseListData.ListBean> list = data == null ? null : data.getList();
                if (list == null || list.isEmpty()) {
                    if (refresh) {
                        mView.showPraiseEmpty();
                    } else {
                        mView.showPraiseList(list, false, false);
                    }
                    return;
                }
                mTimestamp = data.getStart_time();
                mView.showPraiseList(list, refresh, data.isHas_more());
            }

            @Override
            public void onCancel(Object o) {
                mView.showPraiseError();
                if (o instanceof String) {
                    mView.showToast((String) o);
                }
            }
        });
    }
}
