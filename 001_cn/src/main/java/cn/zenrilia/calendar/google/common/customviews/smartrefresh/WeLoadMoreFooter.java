/*
 * Load-more footer that keeps the library's classic footer but swaps in the app's loading and
 * no-more strings and a black down-arrow image.
 */
package cn.zenrilia.calendar.google.common.customviews.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrilia.calendar.google.R;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * setNoMoreData only ever hides mArrowView; a later call with false leaves it GONE.
 */
public class WeLoadMoreFooter extends ClassicsFooter {

    public WeLoadMoreFooter(Context context) {
        this(context, null);
    }

    public WeLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextLoading = context.getString(R.string.smallLoading);
        mTextNothing = context.getString(R.string.smallNoMore);
        setArrowResource(R.drawable.arrow_down_black);
        // The progress image is the same arrow drawable as the arrow image.
        setProgressResource(R.drawable.arrow_down_black);
    }

    /**
     * Overwrites the no-more string set in the constructor, with no blank check, unlike the
     * header's setHintTexts.
     */
    public void setNoMoreText(final String value) {
        mTextNothing = value;
    }

    @Override
    public boolean setNoMoreData(final boolean noMoreData) {
        if (noMoreData) {
            mArrowView.setVisibility(GONE);
        }
        return super.setNoMoreData(noMoreData);
    }
}
