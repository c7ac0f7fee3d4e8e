/*
 * Connects HealthTagImgDialog to its layout. It finds the tab titles, their indicators, the pager
 * and the cancel button, forwards clicks on the two titles and the cancel button to onViewClicked,
 * and forwards page selections to onPageChanged. The views that carry listeners are kept in fields
 * so that unbind can detach those listeners and clear the dialog's view fields; unbind throws if
 * called twice.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;

/**
 * Keeps the views that received listeners, plus the page listener instance, because removing a
 * pager listener needs the same object that was added.
 */
public class HealthTagImgDialog_ViewBinding implements Unbinder {

    /** HealthTagImgDialog */
    private HealthTagImgDialog target;

    /** mChangeTagTxt -> OnClick */
    private View changeTagTxtView;

    /** mChangeImgTxt -> OnClick */
    private View changeImgTxtView;

    /** mCancelBtn -> OnClick */
    private View closeView;

    /** mWeViewPager -> OnPageChangeListener */
    private View viewPagerView;

    /** mWeViewPager -> OnPageChangeListener */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public HealthTagImgDialog_ViewBinding(HealthTagImgDialog target, View source) {
        this.target = target;
        View view;
        // The lookup fails with the quoted description if the id is missing, and castView fails if
        // the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.mChangeTagTxt, "field 'mChangeTagTxt' and method 'onViewClicked'");
        target.mChangeTagTxt = Utils.castView(view, R.id.mChangeTagTxt, "field 'mChangeTagTxt'", TextView.class);
        changeTagTxtView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
        // they reach onViewClicked, so a double tap acts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });

        target.mChangeTagView = Utils.findRequiredView(source, R.id.mChangeTagView, "field 'mChangeTagView'");
        view = Utils.findRequiredView(source, R.id.mChangeImgTxt, "field 'mChangeImgTxt' and method 'onViewClicked'");
        target.mChangeImgTxt = Utils.castView(view, R.id.mChangeImgTxt, "field 'mChangeImgTxt'", TextView.class);
        changeImgTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });

        target.mChangeImgView = Utils.findRequiredView(source, R.id.mChangeImgView, "field 'mChangeImgView'");
        view = Utils.findRequiredView(source, R.id.mWeViewPager, "field 'mWeViewPager' and method 'onPageChanged'");
        target.mWeViewPager = Utils.castView(view, R.id.mWeViewPager, "field 'mWeViewPager'", WeViewPager.class);
        viewPagerView = view;
        // Only onPageSelected is forwarded, so onPageChanged receives the newly selected page
        // index; scroll and scroll-state events are ignored.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int source) {
                target.onPageChanged(source);
            }

            @Override
            public void onPageScrolled(int source, float param, int paramOffsetPixels) {
                // nothing
            }

            @Override
            public void onPageScrollStateChanged(int source) {
                // nothing
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);

        // The cancel button has no field on the dialog; it is looked up only to attach the click
        // handler.
        view = Utils.findRequiredView(source, R.id.mCancelBtn, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
    }

    /**
     * 资源释放
     */
    @Override
    public void unbind() {
        HealthTagImgDialog target = this.target;
        if(null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes a second unbind throw instead of reaching the
            // already-nulled listener views.
            this.target = null;
            target.mChangeTagTxt = null;
            target.mChangeTagView = null;
            target.mChangeImgTxt = null;
            target.mChangeImgView = null;
            target.mWeViewPager = null;

            changeTagTxtView.setOnClickListener(null);
            changeTagTxtView = null;
            changeImgTxtView.setOnClickListener(null);
            changeImgTxtView = null;
            ((ViewPager) viewPagerView).removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
            viewPagerView = null;
            closeView.setOnClickListener(null);
            closeView = null;
        }
    }
}
