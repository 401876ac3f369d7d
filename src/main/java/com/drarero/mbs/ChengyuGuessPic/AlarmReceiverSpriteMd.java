package com.drarero.mbs.ChengyuGuessPic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.cyneza.ad.sprite.AdSpriteManager;

/**
 * Scheduled by MainActivity.onDestroy under the ALARM_ALERT_SPRITE_MD action. init runs before
 * showCynezaSprite on every alarm.
 */
public class AlarmReceiverSpriteMd extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.e("SpriteMd", "Receiver");
        try {
	        AdSpriteManager.init(context, "YOUR_APP_ID", "YOUR_APP_SECRET", false);
	        AdSpriteManager.showCynezaSprite();
        }
        catch(OutOfMemoryError e) {
          Log.e("SpriteMd", "OutOfMemoryError " + e.toString());
        }
        catch(RuntimeException e) {
          Log.e("SpriteMd", "RuntimeException " + e.toString());
        }
        catch(Exception e) {
          Log.e("SpriteMd", "Exception "+e.toString());
        }
	}


}
