package net.cyneza.ad.sprite;

import java.util.TimerTask;

final class ForegroundCheckTask extends TimerTask {

    final MiService service;

    ForegroundCheckTask(final MiService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        boolean newFlag = AppEnvUtils.isOwnOrLauncherOnTop(this.service
                .getApplicationContext());

        if (this.service.enabled != newFlag) {
            this.service.enabled = newFlag;

            if (this.service.enabled)// New state is visible:
            {
                FloatingSprite.getInstance(this.service).post(
                        new ShowAdsRunnable(ForegroundCheckTask.this));
            } else// New state is invisible:
            {
                FloatingSprite.getInstance(this.service).post(
                        new HideAdsRunnable(ForegroundCheckTask.this));

            }
        }
    }
}
