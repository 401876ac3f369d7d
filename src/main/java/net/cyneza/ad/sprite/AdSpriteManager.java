/*
 * Static entry point for the floating sprite. init runs the SDK setup once under a lock, and the
 * show and remove calls only log a message until that has happened. Showing branches on the state
 * from AppEnvUtils.getMidouState, while removing just clears the shared FloatingSprite.isVisible
 * flag.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.cyneza.ad.sprite.adpower.AdSdk;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;

public class AdSpriteManager
{
  private static final String LOG_PREFIX = "----->";
  private static boolean initialized = false;
  private static Object lock = new Object();

  public static String getSdkVersion()
  {
    return "android_v1.3.6";
  }

  public static void init(Context ctx, String appId, String appKey, boolean isTesting)
  {
    synchronized (lock)
    {
      // Every call after the first is ignored, even with a different id or key.
      if (!initialized)
      {
        initialized = true;
        AdSdk.setAlarmReceiver(ctx.getApplicationContext(), "net.cyneza.ad.sprite.MiReceiver");
        AdSdk.init(ctx.getApplicationContext(), appId, appKey, isTesting);
      }
    }
  }

  public static void removeCynezaSprite()
  {
    if (!initialized)
    {
      Logger.log(LOG_PREFIX, "请先调用初始化方法！--AdSpriteManager.init()");
      return;
    }
    FloatingSprite.isVisible = false;
  }

  public static void showCynezaSprite()
  {
    if (!initialized)
    {
      Logger.log(LOG_PREFIX, "请先调用初始化方法！--AdSpriteManager.init()");
      return;
    }
    Context c = AppContext.getInstance().getContext();
    switch (AppEnvUtils.getMidouState(c))
    {
    // In state 0, if the network is up and the resource cache is not ready, resources are
    // downloaded; otherwise MiService is started. State 1 makes the sprite visible, state 2 shows
    // a long toast, and any other value does nothing.
    case 0:
      if ((AppEnvUtils.isNetworkAvailable(c)) && (!AppEnvUtils.isResourceCacheReady(c)))
      {
        SpriteFactory.downloadResources(c, true);
        return;
      }
      Intent intent = new Intent();
      intent.setClass(c, MiService.class);
      c.startService(intent);
      return;
    case 1:
      FloatingSprite.isVisible = true;
      return;
    case 2:
      Toast.makeText(c, "米逗已被其他应用启动，请先关闭包含米逗的应用后再启动！", Toast.LENGTH_LONG).show();
      return;
    default:
      return;
    }
  }
}
