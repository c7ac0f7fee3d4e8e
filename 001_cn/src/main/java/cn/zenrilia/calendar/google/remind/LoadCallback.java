/*
 * Result callback: onSuccess receives the loaded value and onFailure a message.
 */
package cn.zenrilia.calendar.google.remind;

public interface LoadCallback<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
