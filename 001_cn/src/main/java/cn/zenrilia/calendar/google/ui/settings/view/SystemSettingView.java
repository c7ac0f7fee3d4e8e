package cn.zenrilia.calendar.google.ui.settings.view;

import cn.zenrilia.calendar.google.bean.net.mine.CheckUpdateBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * 系统设置
 */
public interface SystemSettingView extends BaseView {

    /**
     * 显示版本信息
     */
    void showVersion(String versionNum, boolean isNewVersion);

    /**
     * 显示更新信息
     */
    void showUpdateInfo(CheckUpdateBean update);
}
