/*
 * Loads a punch ranking for the type and mode set by attachKey and shows it as a top list of up to
 * three entries plus a lower list padded with blank entries to seven. attachKey must run before
 * any request, since both requests read mType and mMode. The level-up popup is fetched only for
 * the level_rank type in day mode.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.life.PunchPopBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchRankBean;
import cn.zenrilia.calendar.google.bean.net.life.PunchRankData;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.PunchView;
import cn.zenrilia.calendar.google.post.detail.PunchApi;

import java.util.ArrayList;
import java.util.List;

public class PunchRankPresenter implements Presenter {
    private final PunchApi mModel;
    private final PunchView mView;
    /**
     * Set by attachKey; once set, mMode is always MODE_DAY or MODE_NIGHT.
     */
    private String mType;
    private String mMode;

    private static final String MODE_DAY = "day";
    private static final String MODE_NIGHT = "night";

    public PunchRankPresenter(PunchView view) {
        mView = view;
        mModel = new PunchApi();
    }

    @Override
    public void clear() {
        mModel.clearPunchRank();
    }

    /**
     * @param type 排行类型，如 level_rank
     * @param mode 条目类型，1004 对应 {@link PunchRankPresenter#MODE_DAY}，其余对应 {@link PunchRankPresenter#MODE_NIGHT}
     */
    public void attachKey(String type, int mode) {
        mType = type;
        mMode = (mode == 1004) ? MODE_DAY : MODE_NIGHT;
    }

    public boolean isLevelRank() {
        return StringUtils.equalsContent(mType, "level_rank");
    }

    /**
     * Returns without a request unless the type is level_rank and the mode is day; a null popup
     * result shows nothing.
     */
    public void getPunchLevelUpPop() {
        if (!isLevelRank() || !StringUtils.equalsContent(mMode, MODE_DAY)) {
            return;
        }

        mModel.fetchPunchPopup(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (data != null) {
                    PunchPopBean model = (PunchPopBean) data;
                    mView.showPunchResult(model);
                }
            }
        });
    }

    /**
     * showLoading controls only the loading dialog; the list is shown either way.
     */
    public void requestPunchRankList(boolean showLoading) {

        mModel.fetchPunchRank(mType, mMode, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                if (showLoading) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onReset() {
                if (showLoading) {
                    mView.dismissLoadingDialog();
                }

            }

            @Override
            public void onError(Object data) {
                if (data != null) {
                    PunchRankData rankData = (PunchRankData) data;
                    List<PunchRankBean> mTopData;
                    List<PunchRankBean> mBottomData;

                    // A null and an empty rank_list both count as empty.
                    boolean isEmpty = rankData.rank_list == null || rankData.rank_list.isEmpty();

                    // An empty ranking shows empty_rank_message, with empty_rank_sub_message on a
                    // second line when that is not blank; otherwise rank_remark is shown.
                    String toolTip = isEmpty ?
                            StringUtils.isBlank(rankData.empty_rank_sub_message) ?
                                    rankData.empty_rank_message :
                                    rankData.empty_rank_message + "\n" + rankData.empty_rank_sub_message :
                            rankData.rank_remark;
                    mView.showUserInfo(rankData.user_info, toolTip, rankData.rank_title);

                    // An empty ranking has no top entries and a bottom list of seven blank beans.
                    // Otherwise 5 entries give the first 3 on top and the other 2 padded to 7
                    // below, and 2 entries give a top of 2 and a bottom of 7 blanks.
                    if (isEmpty) {
                        mTopData = new ArrayList<>();
                        mBottomData = generatePunchData(rankData.rank_list != null ? rankData.rank_list : new ArrayList<PunchRankBean>());
                    } else {
                        // subList returns views backed by rank_list, not copies; generatePunchData
                        // copies the bottom part before padding it.
                        mTopData = rankData.rank_list.size() >= 3 ? rankData.rank_list.subList(0, 3) : rankData.rank_list;
                        mBottomData = rankData.rank_list.size() >= 3 ? rankData.rank_list.subList(3, rankData.rank_list.size()) : new ArrayList<PunchRankBean>();
                        mBottomData = generatePunchData(mBottomData);
                    }

                    mView.showRankList(mTopData, mBottomData);
                }
            }

            @Override
            public void onMessage(String msg, int status) {
                mView.showToast(msg);
                mView.showDefaultToast();
            }

            @Override
            public void onCancel(Object msg) {
                mView.showDefaultToast();
            }
        });


    }

    /**
     * Copies the list and appends blank PunchRankBean entries until it holds seven; a list of more
     * than seven comes back as an unchanged copy. Example: 4 entries get 3 blanks, and 7 entries
     * get none.
     */
    public List<PunchRankBean> generatePunchData(List<PunchRankBean> list) {
        final int multiItemCount = 7;
        List<PunchRankBean> mDataList = new ArrayList<>(list);
        int dataCount = mDataList.size();
        if (dataCount > multiItemCount) {
            return mDataList;
        }
        for (int i = 0; i < multiItemCount - dataCount; i++) {
            PunchRankBean bean = new PunchRankBean();
            mDataList.add(dataCount + i, bean);
        }

        return mDataList;
    }
}
