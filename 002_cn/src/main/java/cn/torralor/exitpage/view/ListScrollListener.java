/*
 * Starts loading the next page when scrolling stops at the bottom of the current category's grid.
 * Each time the list goes idle, it checks four things: the adapter exists, the last visible
 * position equals the adapter's last index, no load is running, and the category's has-next flag
 * is set. If all hold, it raises that category's page counter and asks the container to load that
 * page, which AdLoadHandler later appends because its number is above 1.
 */
package cn.torralor.exitpage.view;

import android.widget.AbsListView;

import app.ad.cache.AppLogger;
import cn.torralor.exitpage.common.ExitPageConstants;

class ListScrollListener implements AbsListView.OnScrollListener {
	final ExitPageContainer owner;

	ListScrollListener(ExitPageContainer container) {
		owner = container;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state counts, so a fling that passes the end loads nothing until it
		// settles.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (ExitPageConstants.category.equals("games")) {
				if (owner.gamesAdapter == null)
					return;
				AppLogger.debug("IDLE: lastVisibleIndex 1: " + view.getLastVisiblePosition() + ", adapter.getCount(): " + owner.gamesAdapter.getCount() + ", hasNextPage: " + owner.hasNextGames + ", isLoadingData: "
						+ owner.isLoading);
				// 判断是否滚到最后一行
				if (view.getLastVisiblePosition() == owner.gamesAdapter.getCount() - 1 && !owner.isLoading && owner.hasNextGames) {
					AppLogger.debug("ListAdView KEY_GAMES 加载下一页");
					// The counter is raised before loadPage, so the request asks for the following
					// page, for example 2 after 1.
					owner.gamesPage++;
					owner.loadPage(ExitPageConstants.category, owner.gamesPage);
				}
			} else if (ExitPageConstants.category.equals("appList")) {
				if (owner.appListAdapter == null)
					return;
				AppLogger.debug("IDLE: lastVisibleIndex 2: " + view.getLastVisiblePosition() + ", adapter.getCount(): " + owner.appListAdapter.getCount() + ", hasNextPage: " + owner.hasNextAppList + ", isLoadingData: "
						+ owner.isLoading);
				// 判断是否滚到最后一行
				if (view.getLastVisiblePosition() == owner.appListAdapter.getCount() - 1 && !owner.isLoading && owner.hasNextAppList) {
					AppLogger.debug("ListAdView KEY_APPLIST 加载下一页");
					owner.appListPage++;
					owner.loadPage(ExitPageConstants.category, owner.appListPage);
				}
			} else if (ExitPageConstants.category.equals("must")) {
				if (owner.mustAdapter == null)
					return;
				AppLogger.debug("IDLE: lastVisibleIndex 3: " + view.getLastVisiblePosition() + ", adapter.getCount(): " + owner.mustAdapter.getCount() + ", hasNextPage: " + owner.hasNextMust + ", isLoadingData: "
						+ owner.isLoading);
				// 判断是否滚到最后一行
				if (view.getLastVisiblePosition() == owner.mustAdapter.getCount() - 1 && !owner.isLoading && owner.hasNextMust) {
					AppLogger.debug("ListAdView KEY_MUST 加载下一页");
					owner.mustPage++;
					owner.loadPage(ExitPageConstants.category, owner.mustPage);
				}
			}
		}
	}
}
