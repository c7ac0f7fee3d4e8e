/*
 * Writes one log line for each broadcast it receives and does nothing else.
 */
package cn.zenrilia.calendar.google.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 添加快捷方式时，手机Launcher弹出确认对话框会触发改 BroadcastReceiver
 */
public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ViewUtils.log("ShortcutReceiver 添加快捷方式的确认弹框弹出来了");
    }
}
