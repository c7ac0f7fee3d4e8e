package cn.torralor.exitpage.view;

/**
 * Told which list category the user chose.
 */
interface CategoryListener {
	void onCategorySelected(String category);
}
