/*
 * Base for the find-page cards: keeps the Activity for subclasses and calls
 * PeacockManager.getInstance with the application context and exitPageDir. Subclasses supply
 * createView and bindData.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.app.Activity;
import android.view.View;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.StoragePaths;

public abstract class BaseFindCard {
	protected Activity activity;
	public BaseFindCard(Activity ctx) {
		this.activity = ctx;
		PeacockManager.getInstance(activity.getApplicationContext(), StoragePaths.exitPageDir);
	}
	public abstract View createView();
	public abstract void bindData(ToolGroup items, int offset);
}
