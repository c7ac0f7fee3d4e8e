/*
 * Response for a video feed. data wraps the video list, the tab list and an int hasMore flag. The
 * static helper filterAdData edits a given VideoBean list in place, and only when
 * ViewUtils.isAdFree() returns true.
 */
package cn.zenrilia.calendar.google.bean.net.video;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Video 视频 BaseResponse
 */
public class VideoListBean extends BaseResponse
{
    private VideoResponseBean data;

    public VideoResponseBean getData()
    {
        return data;
    }

    public void setData(VideoResponseBean data)
    {
        this.data = data;
    }

    public static class VideoResponseBean
    {
        private int                 hasMore;
        private List<VideoBean>     list;
        /**
         * tab has a getter but no setter, unlike hasMore and list.
         */
        private List<VideoTabBean>  tab;

        public int getHasMore()
        {
            return hasMore;
        }

        /**
         * True only when the raw value is exactly 1. Zero, 2 or any other number reads as false,
         * so 1 is the single "more pages" value.
         */
        public boolean hasMore()
        {
            return (hasMore == 1);
        }

        public List<VideoBean> getList()
        {
            return list;
        }

        public List<VideoTabBean> getTab()
        {
            return tab;
        }

        public void setHasMore(int hasMore)
        {
            this.hasMore = hasMore;
        }

        public void setList(List<VideoBean> list)
        {
            this.list = list;
        }
    }

    /**
     * 如果开启广告过滤，则只保留 action_type 为 post 的数据
     */
    public static void filterAdData(List<VideoBean> originalList)
    {
        if (ViewUtils.isAdFree())
        {
            // A null or empty list is left untouched, and nothing happens either when ad-free mode
            // is off.
            if (originalList != null && originalList.size() > 0)
            {
                // Matches are collected first and removed afterwards, so removing while indexing
                // does not shift later elements past the loop.
                List<VideoBean> removeList = new ArrayList<>();
                VideoBean      adData   = null;

                for (int index = 0; index < originalList.size(); index++)
                {
                    adData = originalList.get(index);

                    if (!adData.action_type.equals("post"))
                    {
                        removeList.add(adData);
                    }
                }

                // removeAll drops each element equal to one collected. For post, ad, post, only
                // the middle item goes and the remaining order is kept.
                originalList.removeAll(removeList);
            }
        }
    }
}
