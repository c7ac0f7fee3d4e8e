/*
 * The list view that RecoveryUgcPresenter drives: it receives each page as a list or an empty
 * state, flagged true for page 1, plus per-row delete and restore outcomes by position.
 */
package cn.zenrilia.calendar.google.ugc.recovery.view;

import cn.zenrilia.calendar.google.bean.net.ugc.RecoveryUgcDataBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.ArrayList;

/**
 * 来顾回收站列表页
 */
public interface RecoveryUgcListView extends BaseView {

    void showEmptyView(boolean refreshData);

    void showRecycleList(boolean refreshData, ArrayList<RecoveryUgcDataBean.RecoveryUgcItemData> list);

    void onDeleteSuccess(int position);

    void onDeleteFailed();

    void onRecoverSuccess(int position);

    void onRecoverFailed();

}
