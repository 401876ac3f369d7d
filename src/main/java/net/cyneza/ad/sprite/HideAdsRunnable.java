package net.cyneza.ad.sprite;

import android.view.View;

final class HideAdsRunnable implements Runnable {

    private ForegroundCheckTask parent;

    HideAdsRunnable(final ForegroundCheckTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        FloatingSprite.getInstance(this.parent.service).setVisibility(
                View.GONE);

        if (this.parent.service.listDialog != null) {
            if (this.parent.service.listDialog.isShowing()) {
                this.parent.service.listDialog.dismiss();
            }
        }

        if (this.parent.service.detailDialog != null) {
            if (this.parent.service.detailDialog.isShowing()) {
                this.parent.service.detailDialog.dismiss();
            }
        }

        if (this.parent.service.loadingDialog != null) {
            if (this.parent.service.loadingDialog.isShowing()) {
                this.parent.service.loadingDialog.dismiss();
            }
        }
    }

}
