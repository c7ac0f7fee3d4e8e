/*
 * The view contract that LifeToolPresenter uses to show the tool groups.
 */
package cn.zenrilia.calendar.google.tools.find.view;

import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;

import java.util.ArrayList;

public interface AlbumView extends BaseView {

    void showAlbumList(ArrayList<ToolGroup> list);

}
