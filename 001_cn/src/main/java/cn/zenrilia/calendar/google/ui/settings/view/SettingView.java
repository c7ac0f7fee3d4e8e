package cn.zenrilia.calendar.google.ui.settings.view;

import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * 设置界面
 */
public interface SettingView extends BaseView {
    /**
     * 清除数据
     */
    void onDataCleared();

    /**
     * 退出登录
     */
    void showLogout(String tip, int type);
}
