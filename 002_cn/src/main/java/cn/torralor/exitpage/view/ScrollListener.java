package cn.torralor.exitpage.view;

import android.widget.AbsListView;

import cn.torralor.exitpage.common.ExitPageConstants;

/**
 * When the list stops on its last row and more pages remain, the next page of the current
 * category is loaded.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final ExitPageView owner;

	ScrollListener(ExitPageView view) {
		this.owner = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || owner.adapter == null) {
			return;
		}
		// Row 0 is the header, so the last ad row sits at adapter.getCount().
		if (view.getLastVisiblePosition() >= owner.adapter.getCount() && !owner.isLoading && owner.hasNext) {
			owner.loadPage(ExitPageConstants.category, owner.currentPage + 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
