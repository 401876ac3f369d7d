/*
 * A Runnable that sets FloatingSprite.isVisible back to false; MiService posts it with a delay to
 * undo the true value its scheduleFlagReset sets.
 */
package net.cyneza.ad.sprite;

final class ClearFlagTask implements Runnable{
	private MiService service;

	ClearFlagTask( MiService svr ) {
		this.service=svr;
	}
	
	@Override
	public final void run() {
		FloatingSprite.isVisible = false;
	}
}
