/*
 * Preview info for a web link: title, image and URL strings, share images and a has_video flag.
 * The strings start empty, the list empty and has_video false.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.bean.gson.ImgWrapper;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class WebUrlInfoResponseBean extends BaseResponse{
    public Data data = new Data();
    public static class Data{
        public String ext_title = "";
        public String ext_image = "";
        public String ext_url = "";
        public ArrayList<ImgWrapper> share_imgs = new ArrayList<>();
        /**
         * 是否包含视频链接
         */
        public boolean has_video = false;
    }

}
