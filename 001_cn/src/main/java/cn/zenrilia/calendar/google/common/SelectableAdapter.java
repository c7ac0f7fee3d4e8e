/*
 * A base for list adapters that keeps a public selectMode flag, set through setSelectMode.
 */
package cn.zenrilia.calendar.google.common;

import android.widget.BaseAdapter;

public abstract class SelectableAdapter extends BaseAdapter {
	//是否处于选择状态
	public boolean selectMode = false;
	
	/**
	 *设置是否处于选择状态
	 * @param selectM 是否处于选择状态
	 */
	public void setSelectMode(boolean selectM) {
		selectMode = selectM;
	}	
	
}
