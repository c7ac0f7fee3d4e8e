package cn.zenrilia.calendar.google;

import cn.zenrilia.calendar.google.manager.MessageHandler;

/**
 * Both methods throw NullPointerException, because throwing null does that in Java.
 */
public class NullManagerListener implements MessageHandler {
	@Override
	public boolean isEnabled() {
		throw null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		throw null;
	}
}
