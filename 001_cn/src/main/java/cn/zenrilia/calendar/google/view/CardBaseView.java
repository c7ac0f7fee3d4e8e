package cn.zenrilia.calendar.google.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A card built from the layout that getLayoutId names; rootView is inflated in the constructor,
 * and subclasses handle the clicks of their views.
 */
public abstract class CardBaseView implements View.OnClickListener {

    protected Activity activity;
    protected View rootView;

    public CardBaseView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
    }

    public abstract int getLayoutId();

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }
}
