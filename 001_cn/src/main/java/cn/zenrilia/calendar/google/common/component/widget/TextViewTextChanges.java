/*
 * Turns a TextView's text changes into an RxJava 1 Observable. Each subscription attaches its own
 * TextWatcher, emits the current text at once and then each change reported by onTextChanged, and
 * removes the watcher on unsubscribe.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewTextChanges {
    public static Observable<CharSequence> textChanges(final TextView textView) {
        return Observable.create(new TextChangeOnSubscribe(textView));
    }

    static class TextChangeOnSubscribe implements Observable.OnSubscribe<CharSequence> {
        final TextView textView;

        TextChangeOnSubscribe(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void call(final Subscriber<? super CharSequence> subscriber) {
            // Subscribing off the main thread throws, because the watcher has to be attached on
            // the thread that owns the view.
            MainThreadSubscription.verifyMainThread();
            final TextWatcher watcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    // Changes are dropped once the subscriber has unsubscribed, in case one
                    // arrives before the watcher is removed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            };

            // MainThreadSubscription runs onUnsubscribe on the main thread, so the watcher is
            // removed there even when unsubscribe is called elsewhere.
            subscriber.add(new MainThreadSubscription() {

                @Override
                protected void onUnsubscribe() {
                    textView.removeTextChangedListener(watcher);
                }
            });

            // The current text is emitted after the watcher is attached, so a subscriber sees the
            // starting value followed by every later change.
            textView.addTextChangedListener(watcher);

            // Emit initial value
            subscriber.onNext(textView.getText());
        }
    }
}
