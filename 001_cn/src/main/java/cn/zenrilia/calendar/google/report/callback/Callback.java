package cn.zenrilia.calendar.google.report.callback;

/**
 * 通用回调接口，适用于所有参数类型
 * @param <T> 接口参数类型
 */
public interface Callback<T> {
    /**
     * 回调方法
     * @param result 返回结果
     */
    void onResult(T result);
}
