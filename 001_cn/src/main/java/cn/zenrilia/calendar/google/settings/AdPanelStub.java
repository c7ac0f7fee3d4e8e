/*
 * Declares attach, detach, ad-view and ad-readiness calls; each method body throws a
 * NullPointerException.
 */
package cn.zenrilia.calendar.google.settings;

import android.view.View;

public class AdPanelStub {

	public void attach() {
		throw null;
	}

	public void detach() {
		throw null;
	}

	public View getAdView() {
		throw null;
	}

	public boolean isAdReady() {
		throw null;
	}
}
