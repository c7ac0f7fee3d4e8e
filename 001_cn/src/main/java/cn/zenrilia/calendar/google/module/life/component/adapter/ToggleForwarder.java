/*
 * Adapts the network action manager's boolean callback to an AbstractCallback, passing each result
 * unchanged to the handler's onToggle.
 */
package cn.zenrilia.calendar.google.module.life.component.adapter;

import callback.AbstractCallback;

import cn.zenrilia.calendar.google.tools.life.NetActionManager;

public final class ToggleForwarder implements NetActionManager.BooleanCallback {

    public final AbstractCallback toggleHandler;

    public ToggleForwarder(AbstractCallback handler) { toggleHandler = handler; }

    @Override
    public final void onResult(boolean value) {
        toggleHandler.onToggle(value);
    }
}
