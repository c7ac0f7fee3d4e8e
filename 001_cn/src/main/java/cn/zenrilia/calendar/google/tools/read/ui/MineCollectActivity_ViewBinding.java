/*
 * Attaches the activity's tab strip and pager fields from a view tree and routes pager page
 * selections to onPageChanged. unbind reverses this by clearing the fields and removing the
 * listener.
 */
package cn.zenrilia.calendar.google.tools.read.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MineCollectActivity_ViewBinding implements Unbinder {
	private MineCollectActivity target;

	private View pageView;
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * The lookups use the required variants, so a layout missing either id fails here instead of
	 * leaving a null field.
	 */
	public MineCollectActivity_ViewBinding(MineCollectActivity target, View source) {
		this.target = target;

		target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.magic_tab, "field 'mMagicTab'", MagicIndicator.class);
		View view;
		view = Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager' and method 'onPageChanged'");
		target.mViewPager = Utils.castView(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
		pageView = view;
		// Only page selection is forwarded. Scroll offsets and scroll-state changes are ignored.
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				target.onPageChanged(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		((ViewPager) view).addOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void unbind() {
		MineCollectActivity target = this.target;
		// A second call to unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mMagicTab = null;
		target.mViewPager = null;

		((ViewPager) pageView).removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = null;
		pageView = null;
	}
}
