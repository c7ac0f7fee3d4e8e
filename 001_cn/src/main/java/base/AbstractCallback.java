package base;

import rx.Subscriber;

/**
 * A subscriber for one task: each value goes to onResult, the end of the stream to onSuccess and
 * an error to onFailure. Subclasses can still override onNext to take the values themselves.
 */
public abstract class AbstractCallback<T> extends Subscriber<T> {

    public abstract void onSuccess();

    public abstract void onFailure(Throwable error);

    public void onResult(T result) {
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onCompleted() {
        onSuccess();
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }
}
