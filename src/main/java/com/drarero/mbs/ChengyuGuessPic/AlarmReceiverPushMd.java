package com.drarero.mbs.ChengyuGuessPic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iswhzm.and.AvoDciAD;

import java.util.Random;

/**
 * Scheduled by MainActivity.onDestroy under the ALARM_ALERT_PUSH_MD action. Errors are logged and
 * swallowed.
 */
public class AlarmReceiverPushMd extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.e("PushMd", "Receiver");
        try {
    		Random rand = new Random();
    		AvoDciAD.init(context, "YOUR_APP_ID", "YOUR_APP_SECRET",false);
    		// nextInt(5) yields 0..4, one slot per entry in adIcons; adding an icon means raising
    		// this bound too.
    		int n = rand.nextInt(5);
    		final int[] adIcons = {R.drawable.ad_icon1,R.drawable.ad_icon2,R.drawable.ad_icon3,R.drawable.ad_icon4,R.drawable.ad_icon5};
    		 AvoDciAD.setPushAdIcon(adIcons[n]);
    		 AvoDciAD.getPushAd();
        }catch(IllegalStateException e) {
        	Log.e("PushMd", "IllegalStateException " + e.toString());
        }
        catch(OutOfMemoryError e) {
          Log.e("PushMd", "OutOfMemoryError " + e.toString());
        }
        catch(RuntimeException e) {
          Log.e("PushMd", "RuntimeException " + e.toString());
        }
        catch(Exception e) {
          Log.e("PushMd", "Exception "+e.toString());
        }
	}


}
