/*
 * A generic callback that ignores both success and failure, for callers that need one but use no
 * result.
 */
package cn.zenrilia.calendar.google.common.callback;

import base.AbstractCallback;

public class TaskCallback<T> extends AbstractCallback<T> {

    @Override
    public void onSuccess() {
        // no-op
    }

    @Override
    public void onFailure(Throwable error) {
        // no-op
    }
}
