/*
 * Receives the boolean init result from setInitCallback or reconnects.
 */
package net.cyneza.ad.sprite.adpower;

public interface ResultCallback {
    void onResult(Boolean initResult);
}
