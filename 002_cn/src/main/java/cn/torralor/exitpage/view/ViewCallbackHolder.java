/*
 * Keeps a reference to the exit page view while implementing ViewCallback.
 */
package cn.torralor.exitpage.view;

class ViewCallbackHolder implements ViewCallback {

	final ExitPageView owner;
	
	ViewCallbackHolder(ExitPageView parent) {
		this.owner = parent;
	}
}
