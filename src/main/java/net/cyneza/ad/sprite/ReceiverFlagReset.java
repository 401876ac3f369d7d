package net.cyneza.ad.sprite;

final class ReceiverFlagReset implements Runnable {

    private MiReceiver receiver;

    ReceiverFlagReset(final MiReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        FloatingSprite.isVisible = false;
    }

}
