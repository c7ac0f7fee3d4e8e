/*
 * Handles taps on the exit page list by mapping the tapped row to an entry in whichever adResult
 * list matches the shared current category. It records two stats events for that entry, the second
 * only while the network is available. It then hands the entry's action URL to the owner's click
 * listener through the list view's tag.
 */
package cn.torralor.exitpage.view;

import android.view.View;
import android.widget.AdapterView;

import app.ad.cache.HttpClient2;
import app.content.ContentItem;
import cn.torralor.exitpage.common.ExitPageConstants;

import java.util.ArrayList;

class ItemClickListener2 implements AdapterView.OnItemClickListener {

	final ExitPageView owner;
	
	ItemClickListener2(ExitPageView parent) {
		this.owner = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View item,
			int position, long id) {
        // Row 0 is the list header, so shifting by one turns the row index into an index into the
        // category list.
        position -= 1;
        
        // 列表头部不处理
        if (position < 0) {
            return;
        }
        
        ContentItem ad = null;

        ArrayList<ContentItem> ads = null;
        // Each branch bounds-checks before picking its list, and an unrecognised category falls
        // back to items just like the all category.
        if (ExitPageConstants.category.equals(ExitPageConstants.categoryAll)) {
            if (position >= owner.adResult.items.size()) {
                return;
            }
            ads = owner.adResult.items;
        } else if (ExitPageConstants.category.equals(ExitPageConstants.categoryGames)) {
            if (position >= owner.adResult.cached.size()) {
                return;
            }
            ads = owner.adResult.cached;
        } else if (ExitPageConstants.category.equals(ExitPageConstants.categoryAppList)) {
            if (position >= owner.adResult.favorites.size()) {
                return;
            }
            ads = owner.adResult.favorites;
        } else if (ExitPageConstants.category.equals(ExitPageConstants.categoryMust)) {
            if (position >= owner.adResult.history.size()) {
                return;
            }
            ads = owner.adResult.history;
        } else {
            if (position >= owner.adResult.items.size()) {
                return;
            }
            ads = owner.adResult.items;
        }

        ad = ads.get(position);
        
        // 记录
        owner.statsRecorder.record(owner.adsById.get((int) ad.id), 1);
        // 网络可用时追加记录
        if (HttpClient2.isNetworkAvailable(owner.activity)) {
            owner.statsRecorder.record(owner.adsById.get((int) ad.id), 2);
        }

        if (owner.clickListener != null) {
            // The URL travels as the view's tag because onClick receives only the view.
            listView.setTag(ad.actionUrl);
            owner.clickListener.onClick(listView);
        }
	}

}
