package cn.zenrilia.calendar.google.common.customviews.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrilia.calendar.google.R;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * OooO0OO only ever hides OooOOOo; a later call with false leaves it GONE.
 */
public class WeLoadMoreFooter extends ClassicsFooter {

    public WeLoadMoreFooter(Context context) {
        this(context, null);
    }

    public WeLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are set after super, so the strings replace whatever the base constructor put in
        // the same fields.
        Oooo0oo = context.getString(R.string.smallLoading);
        Oooo0OO = context.getString(R.string.smallNoMore);
        OooOO0o(R.drawable.arrow_down_black);
        OooOOo0(R.drawable.arrow_down_black);
    }

    public void setNoMoreText(final String value) {
        Oooo0oo = value;
    }

    @Override
    public boolean OooO0OO(final boolean noMoreData) {
        if (noMoreData) {
            OooOOOo.setVisibility(GONE);
        }
        return super.OooO0OO(noMoreData);
    }
}
