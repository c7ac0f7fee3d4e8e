package cn.zenrilia.calendar.google.bean.net.main;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 放飞孔明灯的结果: the id of the lantern just posted.
 */
public class PushLightBean extends BaseResponse {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private String lantern_id;

        public String getLantern_id() {
            return lantern_id;
        }

        public void setLantern_id(String lantern_id) {
            this.lantern_id = lantern_id;
        }
    }
}
