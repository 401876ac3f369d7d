package net.cyneza.ad.sprite;

import android.graphics.drawable.AnimationDrawable;

final class SpriteAnimationStarter implements Runnable {

    private SpriteView owner;

    private final AnimationDrawable animation;

    SpriteAnimationStarter(final SpriteView owner, final AnimationDrawable animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public final void run() {
        this.animation.start();
    }

}
