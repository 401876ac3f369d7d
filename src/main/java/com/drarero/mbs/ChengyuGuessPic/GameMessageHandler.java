/*
 * Drives the game screen from messages, on the thread whose looper it is bound to. Code 100 shows
 * a non-cancelable waiting dialog with a spinning image. Code 99 dismisses it and deals the letter
 * buttons and the photo. Code 200 toasts the current answer and dismisses the dialog. It reads and
 * writes the activity's waitingDialog, classIndex, letterViews, photo and currentAnswer fields
 * directly, and ignores any other code.
 */
package com.drarero.mbs.ChengyuGuessPic;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class GameMessageHandler extends Handler
{
  private GameActivityNew activity;

  GameMessageHandler(GameActivityNew activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 100:
      // The dialog is created once and kept on the activity, so later 100 messages reuse it.
      if (this.activity.waitingDialog == null)
      {
        this.activity.waitingDialog = new Dialog(this.activity);
        // A feature can only be requested before the first setContentView, so a reused dialog
        // keeps it and does not ask again.
        this.activity.waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      }
      Window window = this.activity.waitingDialog.getWindow();
      window.setBackgroundDrawableResource(R.drawable.bg_transparent);
      this.activity.waitingDialog.setContentView(R.layout.dlg_waiting);
      this.activity.waitingDialog.setCancelable(false);
      this.activity.waitingDialog.setOnKeyListener(new DialogKeyBlocker(this.activity));
      ImageView waitingView = (ImageView)window.findViewById(R.id.ivWaitting);
      // Endless spinning indicator around the view's center
      Animation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      animation.setInterpolator(new LinearInterpolator());
      // The image turns once every 2.4 seconds, repeating indefinitely.
      animation.setDuration(2400L);
      animation.setRepeatCount(Animation.INFINITE);
      waitingView.setAnimation(animation);
      animation.start();
      this.activity.waitingDialog.show();
      return;
    // classIndex must index an idiom of at least four characters, and the other idioms together
    // must be non-empty, because filler characters are drawn from all of them joined into one
    // string.
    case 99:
      this.activity.dismissDialog();
      int classIndex = this.activity.classIndex;
      List<String> codeList = new ArrayList<String>();
      int resultIndex1 = -1;
      int resultIndex2 = -1;
      int resultIndex3 = -1;
      int resultIndex4 = -1;
      int i = 0;
      String correctAnswer ="";
      String wrongAnswer = "";
      // For example, with idioms "ABCD", "EFGH" and "IJKL" and classIndex 1, correctAnswer becomes
      // "EFGH" and the filler pool becomes "ABCDIJKL".
      while (i < IdiomStore.idioms.length)
      {
    	String item = IdiomStore.idioms[i];
        if (i != classIndex)
          wrongAnswer = wrongAnswer + item;
        else
          correctAnswer = item;
        i++;
      }
      char resultChar1 = correctAnswer.charAt(0);
      char resultChar2 = correctAnswer.charAt(1);
      char resultChar3 = correctAnswer.charAt(2);
      char resultChar4 = correctAnswer.charAt(3);
      Random random = new Random();
      // Pick four distinct slots for the answer characters
      do
      {
        // Indices fall in 0 to 21, so the last of the 23 slots always takes a filler character.
        resultIndex1 = random.nextInt(22);
        resultIndex2 = random.nextInt(22);
        resultIndex3 = random.nextInt(22);
        resultIndex4 = random.nextInt(22);
      }
      while ((resultIndex1 == resultIndex2) || (resultIndex1 == resultIndex3) || (resultIndex1 == resultIndex4) || (resultIndex2 == resultIndex3) || (resultIndex2 == resultIndex4) || (resultIndex3 == resultIndex4));
      i=0;
      // Each of the 23 slots gets its answer character if its index was picked, otherwise a random
      // filler character. Fillers may repeat or equal an answer character.
      while (i < 23)
      {
        if (i == resultIndex1)
        {
          codeList.add(String.valueOf(resultChar1));
          i++;
          continue;
        }
        if (i == resultIndex2)
        {
          codeList.add(String.valueOf(resultChar2));
          i++;
          continue;
        }
        if (i == resultIndex3)
        {
          codeList.add(String.valueOf(resultChar3));
          i++;
          continue;
        }
        if (i == resultIndex4)
        {
          codeList.add(String.valueOf(resultChar4));
          i++;
          continue;
        }
        codeList.add(String.valueOf(wrongAnswer.charAt(random.nextInt(wrongAnswer.length()))));
        i++;
      }
      // letterViews needs at least 23 entries; slot i fills view i.
      for ( i = 0; i < 23; i++)
        this.activity.letterViews.get(i).setText(codeList.get(i));

      ((ImageView)this.activity.findViewById(R.id.imageView1)).setImageBitmap(this.activity.photo);
      return;
    case 200:
      // Shows the answer, then calls dismissDialog.
      Toast.makeText(this.activity, "答案是：" + this.activity.currentAnswer, Toast.LENGTH_SHORT).show();
      this.activity.dismissDialog();
      return;
    }
  }
}
