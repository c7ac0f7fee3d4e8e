/*
 * Applies load results and footer changes for the exit page on this handler's thread. Message 0
 * refreshes the adapter, and message 1 merges a ContentPage from msg.obj into owner.adResult and
 * the adapter. Messages 3 and 2 add or remove the "more" footer. Messages 0 and 1 first queue 3 or
 * 2 on owner.handler depending on hasNext, so the footer change runs after the current message
 * finishes. The current category in ExitPageConstants decides which list a follow-up page extends.
 */
package cn.torralor.exitpage.view;

import android.os.Handler;
import android.os.Message;

import app.content.ContentPage;
import cn.torralor.exitpage.common.ExitPageConstants;
import lib.util.text.concat.StringHelper;

class LoadResultHandler extends Handler {
	
	final ExitPageView owner;
	
	LoadResultHandler(ExitPageView parent) {
		this.owner = parent;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0: {
            if (owner.hasNext) {
                // 如果有，显示more
                owner.handler.sendEmptyMessage(3);
            } else {
                // 如果没了，不显示more
                owner.handler.sendEmptyMessage(2);
            }
            // Case 0 brings no new data: it only redraws the list, or on first load creates an
            // adapter without adding any items here.
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            } else {
                owner.adapter = new AdAdapter(owner,
                        StringHelper.concat(new StringBuilder(), owner.pageKey, ".icon/"));
                owner.listView.setAdapter(owner.adapter);
            }
        }
            break;

        case 1: {
            if (owner.hasNext) {
                // 如果有，显示more
                owner.handler.sendEmptyMessage(3);
            } else {
                // 如果没了，不显示more
                owner.handler.sendEmptyMessage(2);
            }

            // msg.obj must be a non-null ContentPage, since the next line reads its updateTime.
            ContentPage newResult = (ContentPage) msg.obj;
            
            // 如果是加载更多，与当前结果合并
            // update update time
            owner.adResult.updateTime = newResult.updateTime;
            // An arg1 above 1 is treated as a follow-up page, so only the current category's list
            // and page counter change. For example, arg1 2 on the games tab sets subPage and
            // appends to cached, leaving items untouched.
            if (msg.arg1 > 1) {
                if (ExitPageConstants.categoryAll.equals(ExitPageConstants.category)) {
                    // update page number
                    owner.adResult.page = newResult.page;
                    owner.adResult.items.addAll(newResult.items);
                } else if (ExitPageConstants.categoryGames.equals(ExitPageConstants.category)) {
                    // update page number
                    owner.adResult.subPage = newResult.subPage;
                    owner.adResult.cached.addAll(newResult.cached);
                } else if (ExitPageConstants.categoryAppList.equals(ExitPageConstants.category)) {
                    // update page number
                    owner.adResult.tailPage = newResult.tailPage;
                    owner.adResult.favorites.addAll(newResult.favorites);
                } else if (ExitPageConstants.categoryMust.equals(ExitPageConstants.category)) {
                    // update page number
                    owner.adResult.extraPage = newResult.extraPage;
                    owner.adResult.history.addAll(newResult.history);
                }
            } else {
                // update page number
                owner.adResult.page = newResult.page;
                
                owner.adResult.subPage = newResult.subPage;
                owner.adResult.tailPage = newResult.tailPage;
                owner.adResult.extraPage = newResult.extraPage;
                owner.adResult.totalPage = newResult.totalPage;
                
                owner.adResult.subTotalPage = newResult.subTotalPage;
                owner.adResult.tailTotalPage = newResult.tailTotalPage;
                owner.adResult.extraTotalPage = newResult.extraTotalPage;

                // Existing entries are kept here unless arg1 is -1, which clears them first.
                if (msg.arg1 == -1) {
                    owner.adResult.items.clear();
                    owner.adResult.cached.clear();
                    owner.adResult.favorites.clear();
                    owner.adResult.history.clear();
                }
                owner.adResult.items.addAll(newResult.items);
                owner.adResult.cached.addAll(newResult.cached);
                owner.adResult.favorites.addAll(newResult.favorites);
                owner.adResult.history.addAll(newResult.history);
            }

            // setup adapter
            if (owner.adapter != null) {
                // arg1 为 -1 时先清空已有数据
                if (msg.arg1 == -1) {
                    owner.adapter.items.clear();
                }

                // Only the new result's entries are appended, so the adapter grows page by page
                // instead of being rebuilt from adResult.
                owner.adapter.items.addAll(ExitPageView.access$700(owner, newResult));
                owner.adapter.notifyDataSetChanged();
            } else {
                owner.adapter = new AdAdapter(owner,
                        StringHelper.concat(new StringBuilder(), owner.pageKey, ".icon/"));
                owner.adapter.items.addAll(ExitPageView.access$700(owner, newResult));
                owner.listView.setAdapter(owner.adapter);
            }
        }
            break;
            
        // 显示more
        case 3: {
            // Checking the footer count keeps the footer from being added twice when message 3
            // arrives repeatedly.
            if (owner.listView.getFooterViewsCount() <= 0) {
                owner.listView.addFooterView(owner.footer);
            }
        }
            break;
            
        // 不显示more
        case 2: {
            // Removal runs only while a footer is present, so a repeated message 2 does nothing.
            if (owner.listView.getFooterViewsCount() >= 1) {
                owner.listView.removeFooterView(owner.footer);
            }
        }
            break;

        case 5:
            // Message 5 hides the footer by way of message 2, and it is skipped while listView is
            // null.
            if (owner.listView != null) {
                owner.handler.sendEmptyMessage(2);
            }
            break;
        }

        super.handleMessage(msg);
    }
}
