/*
 * Response holding birthday greeting SMS templates, each an id and its text; data starts as an
 * empty list.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * 生日助手，祝福短信模板的列表Bean
 */
public class BirthSmsListResponseBean extends BaseResponse {

    public ArrayList<SmsTemplate> data = new ArrayList<>();

    public static class SmsTemplate{

        public int id = 0;

        public String content = "";


    }
}
