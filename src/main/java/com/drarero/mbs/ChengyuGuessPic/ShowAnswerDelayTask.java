package com.drarero.mbs.ChengyuGuessPic;

/**
 * Waits 5 s off the UI thread, then sends message 200.
 */
final class ShowAnswerDelayTask implements Runnable {
	private GameActivityNew activity;

	ShowAnswerDelayTask(GameActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(5000L);
			activity.handler.sendEmptyMessage(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
