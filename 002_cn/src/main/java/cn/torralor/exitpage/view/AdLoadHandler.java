/*
 * Receives load results and loading-state signals and applies them to the container's shared
 * ContentPage and to the adapters of its three category grids. Message 1 carries a ContentPage in
 * obj and the requested page number in arg1. Messages 0 and 5 report failure, 6 and 7 show and
 * hide the loading view, and 8 only redraws the current category. A result for page 1 replaces all
 * three lists at once. A later page appends only to the list of the category named by
 * ExitPageConstants.category, so that value must still name the requesting category when the
 * result arrives.
 */
package cn.torralor.exitpage.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.ad.cache.AppLogger;
import app.content.ContentPage;
import cn.torralor.exitpage.common.ExitPageConstants;

/**
 * 数据加载时处理
 */
class AdLoadHandler extends Handler {
	/**
	 * Container whose contentPage, adapters, grids, errorView and handler are read and changed by
	 * every message.
	 */
	final ExitPageContainer owner;

	AdLoadHandler(ExitPageContainer container) {
		owner = container;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the activity is finishing, every message is dropped, including the loading toggles,
		// so no view or adapter is touched during teardown.
		if (owner.activity.isFinishing())
			return;

		switch (msg.what) {
		case 1: {
			AppLogger.debug("ListAdView LOAD_AD_SUCCESS");
			owner.finishLoading();
			// Queues message 7, which this handler treats as hiding the loading view, instead of
			// hiding it directly.
			owner.handler.sendEmptyMessage(7);

			owner.errorView.setVisibility(View.GONE);
			ContentPage page = (ContentPage) msg.obj;
			// updateTime is copied from every result, whatever its page number.
			owner.contentPage.updateTime = page.updateTime;
			// arg1 is the page number of the result: for example arg1 = 3 takes the append path,
			// while arg1 = 1 or 0 takes the replace path.
			if (msg.arg1 > 1) { // 下一页
				// Only the current category's list and page counter move forward; the other two
				// lists and all total page counts are left as they are.
				if (ExitPageConstants.category.equals("games")) {
					owner.contentPage.page = page.page;
					owner.contentPage.items.addAll(page.items);
				} else if (ExitPageConstants.category.equals("appList")) {
					owner.contentPage.subPage = page.subPage;
					owner.contentPage.cached.addAll(page.cached);
				} else if (ExitPageConstants.category.equals("must")) {
					owner.contentPage.tailPage = page.tailPage;
					owner.contentPage.favorites.addAll(page.favorites);
				}
			} else { // 如果是第1页的话，那么就不用进行新旧数据累积
				// A first page resets all three sections together (page counters, totals and item
				// lists), so data from an earlier load cannot remain in any tab.
				owner.contentPage.page = page.page;
				owner.contentPage.subPage = page.subPage;
				owner.contentPage.tailPage = page.tailPage;

				owner.contentPage.totalPage = page.totalPage;
				owner.contentPage.subTotalPage = page.subTotalPage;
				owner.contentPage.tailTotalPage = page.tailTotalPage;

				owner.contentPage.items.clear();
				owner.contentPage.cached.clear();
				owner.contentPage.favorites.clear();

				owner.contentPage.items.addAll(page.items);
				owner.contentPage.cached.addAll(page.cached);
				owner.contentPage.favorites.addAll(page.favorites);
			}

			// ListItemClickListener indexes the contentPage lists by grid position, so each
			// adapter must grow in step with the list appended above.
			if (msg.arg1 > 1) { // 下一页
				if (ExitPageConstants.category.equals("games")) {
					if (owner.gamesAdapter != null) {
						owner.gamesAdapter.data.addAll(owner.buildItems(page, "games"));
						owner.gamesAdapter.notifyDataSetChanged();
					} else {
						// If no adapter exists yet, it is created and attached here; setAdapter
						// makes a separate notify call unnecessary.
						owner.gamesAdapter = new AdListAdapter(owner);
						owner.gamesAdapter.data.addAll(owner.buildItems(page, "games"));
						owner.gamesGrid.setAdapter(owner.gamesAdapter);
					}
				} else if (ExitPageConstants.category.equals("appList")) {
					if (owner.appListAdapter != null) {
						owner.appListAdapter.data.addAll(owner.buildItems(page, "appList"));
						owner.appListAdapter.notifyDataSetChanged();
					} else {
						owner.appListAdapter = new AdListAdapter(owner);
						owner.appListAdapter.data.addAll(owner.buildItems(page, "appList"));
						owner.appListGrid.setAdapter(owner.appListAdapter);
					}
				} else if (ExitPageConstants.category.equals("must")) {
					if (owner.mustAdapter != null) {
						owner.mustAdapter.data.addAll(owner.buildItems(page, "must"));
						owner.mustAdapter.notifyDataSetChanged();
					} else {
						owner.mustAdapter = new AdListAdapter(owner);
						owner.mustAdapter.data.addAll(owner.buildItems(page, "must"));
						owner.mustGrid.setAdapter(owner.mustAdapter);
					}
				}
			} else { // 如果是第一页则直接构建数据即可
				// On a first page all three adapters are rebuilt from the page. Each is created
				// and attached on first use, or otherwise cleared, refilled and notified.
				if (owner.gamesAdapter == null) {
					owner.gamesAdapter = new AdListAdapter(owner);
					owner.gamesAdapter.data.clear();
					owner.gamesAdapter.data.addAll(owner.buildItems(page, "games"));
					owner.gamesGrid.setAdapter(owner.gamesAdapter);
				} else {
					owner.gamesAdapter.data.clear();
					owner.gamesAdapter.data.addAll(owner.buildItems(page, "games"));
					owner.gamesAdapter.notifyDataSetChanged();
				}

				if (owner.appListAdapter == null) {
					owner.appListAdapter = new AdListAdapter(owner);
					owner.appListAdapter.data.clear();
					owner.appListAdapter.data.addAll(owner.buildItems(page, "appList"));
					owner.appListGrid.setAdapter(owner.appListAdapter);
				} else {
					owner.appListAdapter.data.clear();
					owner.appListAdapter.data.addAll(owner.buildItems(page, "appList"));
					owner.appListAdapter.notifyDataSetChanged();
				}

				if (owner.mustAdapter != null) {
					owner.mustAdapter.data.clear();
					owner.mustAdapter.data.addAll(owner.buildItems(page, "must"));
					owner.mustAdapter.notifyDataSetChanged();
				} else {
					owner.mustAdapter = new AdListAdapter(owner);
					owner.mustAdapter.data.clear();
					owner.mustAdapter.data.addAll(owner.buildItems(page, "must"));
					owner.mustGrid.setAdapter(owner.mustAdapter);
				}
			}
		}
			break;

		// On failure the error view is shown and each grid is given at least an empty adapter, so
		// later refresh and scroll checks find non-null adapters; any existing data is kept and
		// only redrawn.
		case 0: {
			AppLogger.debug("ListAdView LOAD_AD_ERR");
			owner.handler.sendEmptyMessage(7);
			owner.errorView.setVisibility(View.VISIBLE);

			if (owner.gamesAdapter == null) {
				owner.gamesAdapter = new AdListAdapter(owner);
				owner.gamesGrid.setAdapter(owner.gamesAdapter);
			} else {
				owner.gamesAdapter.notifyDataSetChanged();
			}

			if (owner.appListAdapter == null) {
				owner.appListAdapter = new AdListAdapter(owner);
				owner.appListGrid.setAdapter(owner.appListAdapter);
			} else {
				owner.appListAdapter.notifyDataSetChanged();
			}

			if (owner.mustAdapter != null) {
				owner.mustAdapter.notifyDataSetChanged();
			} else {
				owner.mustAdapter = new AdListAdapter(owner);
				owner.mustGrid.setAdapter(owner.mustAdapter);
			}
		}
			break;

		case 5:
			// On a network failure, loading is hidden, the error view is shown and a short toast
			// appears; adapters and data stay unchanged.
			owner.handler.sendEmptyMessage(7);
			owner.errorView.setVisibility(View.VISIBLE);
			Toast.makeText(owner.activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			break;

		case 6:
			owner.setLoadingVisibility(View.VISIBLE);
			break;

		case 7:
			owner.setLoadingVisibility(View.GONE);
			break;

		case 8: // 刷新当前分类的列表
			// Only the visible category's adapter is redrawn, and only if it exists;
			// CacheLoadThread posts this code after it fills the stat record maps.
			if (ExitPageConstants.category.equals("games")) {
				if (owner.gamesAdapter != null)
					owner.gamesAdapter.notifyDataSetChanged();
			} else if (ExitPageConstants.category.equals("appList")) {
				if (owner.appListAdapter != null)
					owner.appListAdapter.notifyDataSetChanged();
			} else if (ExitPageConstants.category.equals("must") && owner.mustAdapter != null) {
				owner.mustAdapter.notifyDataSetChanged();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
