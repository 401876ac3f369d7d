package net.cyneza.ad.sprite;

import android.view.View;

final class ShowAdsRunnable implements Runnable {

    private NetworkCheckTask parent;

    ShowAdsRunnable(final NetworkCheckTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (FloatingSprite.isDragMode) {
            return;
        }

        boolean result1 = false;
        boolean result2 = false;
        if (this.parent.service.showToggle) {
            if (this.parent.service.loading
                    || FloatingSprite.isVisible
                    || AppEnvUtils
                            .isOwnAppOnTop(this.parent.service
                                    .getApplicationContext())) {
                FloatingSprite.getInstance(this.parent.service).setVisibility(
                        View.VISIBLE);
                result1 = true;
            }
        }

        if (this.parent.service.listDialog != null) {
            if (!this.parent.service.listDialog.isShowing()) {
                this.parent.service.listDialog.show();
                result2 = false;
            } else {
                result2 = true;
            }
        }

        if (this.parent.service.detailDialog != null) {
            if (!this.parent.service.detailDialog.isShowing()) {
                this.parent.service.detailDialog.show();

            } else {
                result2 = true;
            }
        }

        if (this.parent.service.loadingDialog != null) {
            if (!this.parent.service.loadingDialog.isShowing()) {
                this.parent.service.loadingDialog.show();
            } else {
                result2 = true;
            }
        }

        if (result2) {
            FloatingSprite.getInstance(this.parent.service).setVisibility(
                    View.VISIBLE);
        } else {
            if (!result1) {
                FloatingSprite.getInstance(this.parent.service)
                        .setVisibility(View.GONE);
            }
        }
    }

}
