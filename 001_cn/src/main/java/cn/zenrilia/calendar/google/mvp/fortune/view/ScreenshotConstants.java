/*
 * Holds the screenshot path, made by appending shot.jpg to StoragePaths.tempDir.
 */
package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface ScreenshotConstants extends BaseView {
    /**
     * 图片所在路径
     */
    String SCREENSHOT_PATH = StoragePaths.tempDir + "shot.jpg";
}
