/*
 * Loads the current class's picture off the UI thread while input is locked. The asset is
 * XOR-copied into a temp file, decoded into the activity's photo and handed to the UI thread.
 */
package com.drarero.mbs.ChengyuGuessPic;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

final class PictureLoadThread extends Thread
{
  final GameActivity activity;

  PictureLoadThread(GameActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.inputLocked = true;
    try
    {
      // Class ids are 1-based but file names are 0-based, so class id 3 reads img/pic2.jpg.
      String photoFileName = "pic" + (this.activity.currentClassId - 1) + ".jpg";
      InputStream inputStream = this.activity.getAssets().open("img/" + photoFileName);

      File file = new File(this.activity.getFilesDir().getAbsolutePath() + "/temp");
      if (!file.exists())
        file.createNewFile();
      FileUtils.copyDecrypted(file, inputStream);
      activity.photo  = BitmapFactory.decodeFile(file.getAbsolutePath()); 

      this.activity.runOnUiThread(new PictureLoadedRunnable(this));
      return;
    }
    catch (Exception e)
    {
      // On any exception only the stack trace is printed and nothing is posted to the UI thread,
      // so inputLocked stays true.
      e.printStackTrace();
    }
  }
}
