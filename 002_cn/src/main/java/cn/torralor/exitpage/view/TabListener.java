package cn.torralor.exitpage.view;

/**
 * Told which tab (screen index) became current.
 */
interface TabListener {
	void onTabSelected(int index);
}
