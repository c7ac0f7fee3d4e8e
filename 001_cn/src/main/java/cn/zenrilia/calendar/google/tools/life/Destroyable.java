/*
 * Declares one no-argument callback, onDestroy, for objects that are told they are being
 * destroyed.
 */
package cn.zenrilia.calendar.google.tools.life;

//销毁
public interface Destroyable {
    void onDestroy();
}
