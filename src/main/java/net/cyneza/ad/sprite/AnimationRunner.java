package net.cyneza.ad.sprite;

final class AnimationRunner implements Runnable {

    private SpriteView owner;

    AnimationRunner(final SpriteView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.animation.start();
    }

}
