/*
 * Reacts to a category tab change by storing the new category in the shared
 * ExitPageConstants.category field and refilling the owner's list adapter from the current
 * adResult, creating and attaching that adapter on first use.
 */
package cn.torralor.exitpage.view;

import cn.torralor.exitpage.common.ExitPageConstants;
import lib.util.text.concat.StringHelper;

/**
 * 当切换分类标签时，更新相关显示内容
 */
class CategoryChangeHandler implements CategoryListener {

	final ExitPageView owner;
	
	CategoryChangeHandler(ExitPageView parent) {
		this.owner = parent;
	}

    @Override
    public void onCategorySelected(String category) {
        // Reselecting the tab that is already current returns at once, so the list is not rebuilt.
        if (ExitPageConstants.category.equals(category))
            return;
        ExitPageConstants.category = category;

        // 显示相应列表
        if (owner.adapter == null) {
            owner.adapter = new AdAdapter(owner,
                    StringHelper.concat(new StringBuilder(), owner.pageKey, ".icon/"));
            owner.adapter.items.addAll(ExitPageView.access$700(owner, owner.adResult));
            owner.listView.setAdapter(owner.adapter);
        } else {
            owner.adapter.items.clear();
            owner.adapter.items.addAll(ExitPageView.access$700(owner, owner.adResult));
            owner.adapter.notifyDataSetChanged();
        }
    }
}
