package net.cyneza.ad.sprite;

import android.graphics.drawable.AnimationDrawable;

final class LoadingAnimationStarter implements Runnable {

    private final AnimationDrawable animation;

    private MiService service;

    LoadingAnimationStarter(final MiService service, final AnimationDrawable animation) {
        this.service = service;
        this.animation = animation;
    }

    @Override
    public final void run() {
        this.animation.start();
    }

}
