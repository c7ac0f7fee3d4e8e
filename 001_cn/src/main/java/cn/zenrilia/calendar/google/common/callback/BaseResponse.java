package cn.zenrilia.calendar.google.common.callback;

public class BaseResponse {
    public int status;
    public String desc;
}
