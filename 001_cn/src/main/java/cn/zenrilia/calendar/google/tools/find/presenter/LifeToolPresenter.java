/*
 * Hands a FindToolManager's tool groups to an AlbumView for display. The model is injected through
 * setLifeDataModel after construction, and initLifeToolData reads it.
 */
package cn.zenrilia.calendar.google.tools.find.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.find.FindToolManager;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;
import cn.zenrilia.calendar.google.tools.find.view.AlbumView;

import java.util.ArrayList;

public class LifeToolPresenter implements Presenter {

    private AlbumView mView;
    private FindToolManager mLifeDataModel;

    public LifeToolPresenter(AlbumView view) {
        mView = view;
    }

    @Override
    public void clear() {
    }

    /**
     * Does nothing before setLifeDataModel is called, and shows nothing, not even an empty state,
     * when allGroups is null or empty.
     */
    public void initLifeToolData() {
        if (mLifeDataModel != null) {
            ArrayList<ToolGroup> list = mLifeDataModel.allGroups;
            if (list != null && !list.isEmpty()) {
                mView.showAlbumList(list);
            }
        }
    }


    public void setLifeDataModel(FindToolManager mLifeDataModel) {
        this.mLifeDataModel = mLifeDataModel;
    }
}
