package cn.zenrilia.calendar.google;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The texts a screen shows, read from its views and from its lists' rows as their adapters build them. */
public final class ScreenTexts {
    private ScreenTexts() {
    }

    /** Every text that the view shows, its children's included, each followed by "|". */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && shown(view)) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The first view in the tree under view (itself included) that is a TextView showing text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && shown(view) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Whether the view is shown: it and all its parents visible, as View.isShown has it, save that a
     * tree on no window (a list row as its adapter builds it, a widget's view) is read from its root.
     */
    private static boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return !(view.getParent() instanceof View) || shown((View) view.getParent());
    }

    /** The texts of every row of a list, its headers included. */
    public static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }

    /** The texts of every row of a recycler view. */
    public static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.append(texts(holder.itemView));
        }
        return texts.toString();
    }
}
