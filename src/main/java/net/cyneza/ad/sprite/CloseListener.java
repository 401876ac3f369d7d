package net.cyneza.ad.sprite;

/**
 * Receives the close request that CloseDialog raises on the back key.
 */
public interface CloseListener {
	public void onClose();		
}
