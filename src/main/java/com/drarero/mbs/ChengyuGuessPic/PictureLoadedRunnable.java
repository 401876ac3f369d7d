/*
 * Runs on the UI thread after loading: it closes the loading dialog, shows the decoded photo and
 * releases the input lock.
 */
package com.drarero.mbs.ChengyuGuessPic;

final class PictureLoadedRunnable
  implements Runnable
{
  private PictureLoadThread loadThread;

  PictureLoadedRunnable(PictureLoadThread loadThread)
  {
    this.loadThread = loadThread;
  }

  public final void run()
  {
    this.loadThread.activity.loadingDialog.dismiss();
    this.loadThread.activity.photoView.setImageBitmap(this.loadThread.activity.photo);
    this.loadThread.activity.inputLocked = false;
  }
}
