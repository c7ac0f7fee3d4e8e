/*
 * Runnable that records one exposure for its AdImageView when run.
 */
package cn.torralor.exitpage.view;

class DelayedRecordTask implements Runnable {
	final AdImageView view;

	DelayedRecordTask(AdImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.recordExposure();
	}
}
