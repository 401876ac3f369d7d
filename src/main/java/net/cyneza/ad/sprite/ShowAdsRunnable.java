package net.cyneza.ad.sprite;

import android.view.View;

final class ShowAdsRunnable implements Runnable {

    private ForegroundCheckTask parent;

    ShowAdsRunnable(final ForegroundCheckTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (FloatingSprite.isClosed) {
            return;
        }

        boolean spriteShown = false;
        boolean dialogShowing = false;
        if (this.parent.service.showToggle) {
            if (this.parent.service.loading
                    || FloatingSprite.isVisible
                    || AppEnvUtils
                            .isOwnAppOnTop(this.parent.service
                                    .getApplicationContext())) {
                FloatingSprite.getInstance(this.parent.service).setVisibility(
                        View.VISIBLE);
                spriteShown = true;
            }
        }

        if (this.parent.service.listDialog != null) {
            if (!this.parent.service.listDialog.isShowing()) {
                this.parent.service.listDialog.show();
                dialogShowing = false;
            } else {
                dialogShowing = true;
            }
        }

        if (this.parent.service.detailDialog != null) {
            if (!this.parent.service.detailDialog.isShowing()) {
                this.parent.service.detailDialog.show();

            } else {
                dialogShowing = true;
            }
        }

        if (this.parent.service.loadingDialog != null) {
            if (!this.parent.service.loadingDialog.isShowing()) {
                this.parent.service.loadingDialog.show();
            } else {
                dialogShowing = true;
            }
        }

        if (dialogShowing) {
            FloatingSprite.getInstance(this.parent.service).setVisibility(
                    View.VISIBLE);
        } else {
            if (!spriteShown) {
                FloatingSprite.getInstance(this.parent.service)
                        .setVisibility(View.GONE);
            }
        }
    }

}
