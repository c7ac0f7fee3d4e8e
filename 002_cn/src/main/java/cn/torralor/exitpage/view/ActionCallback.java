package cn.torralor.exitpage.view;

/**
 * Told when the user acts on an ad, e.g. starts its download from the detail dialog.
 */
interface ActionCallback {
	void onAction();
}
