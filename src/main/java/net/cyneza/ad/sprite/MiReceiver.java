/*
 * Forwards each broadcast to AdSdk, then reacts to it. Unlocking starts MiService when the network
 * is up and the state is 0. Screen-on shows the sprite for 30 seconds, and screen-off hides it and
 * cancels the pending reset.
 */
package net.cyneza.ad.sprite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import net.cyneza.ad.sprite.adpower.AdSdk;

public class MiReceiver extends BroadcastReceiver
{
  private static final String LOG_PREFIX = "----->";
  /**
   * The value is shared by all instances, so creating a new receiver object does not restart it.
   */
  static long startTime = System.currentTimeMillis();
  Handler handler = new Handler();
  Runnable visibilityResetTask = new ReceiverFlagReset(this);

  public void onReceive(Context ctx, Intent intent)
  {
    AdSdk.handleBroadcast(ctx, intent);
    if (intent == null)
      return;
    String action = intent.getAction();
    if (action.equals("android.intent.action.USER_PRESENT"))
    {
      if ((AppEnvUtils.isNetworkAvailable(ctx)) && (AppEnvUtils.getMidouState(ctx) == 0))
      {
        Intent i = new Intent();
        i.setClass(ctx, MiService.class);
        ctx.startService(i);
      }
    }
    else if (action.equals("android.intent.action.SCREEN_ON"))
    {
      // Only within the first 15 minutes after the receiver class was loaded
      if (System.currentTimeMillis() < startTime + 900000L)
      {
        // Dropping any earlier reset keeps a single pending task, so the 30-second timer restarts
        // on each screen-on.
        this.handler.removeCallbacks(this.visibilityResetTask);
        FloatingSprite.isVisible = true;
        this.handler.postDelayed(this.visibilityResetTask, 30000L);
      }
    }
    else if (action.equals("android.intent.action.SCREEN_OFF"))
    {
      this.handler.removeCallbacks(this.visibilityResetTask);
      FloatingSprite.isVisible = false;
    }
  }
}
