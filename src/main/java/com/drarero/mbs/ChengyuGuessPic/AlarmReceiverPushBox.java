package com.drarero.mbs.ChengyuGuessPic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.box.iswhzm.JManager;

/**
 * Scheduled by MainActivity.onDestroy under the ALARM_ALERT_PUSH_BOX action. Every failure is
 * caught and logged so a failed call never crashes the receiver.
 */
public class AlarmReceiverPushBox extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.e("PushBox", "Receiver");
        try {
    		JManager.getInstance(context).setJID(context, "YOUR_PUSHBOX_JID");
    		JManager.getInstance(context).getMessage(context, true);
        }
        catch(OutOfMemoryError e) {
          Log.e("PushBox", "OutOfMemoryError " + e.toString());
        }
        catch(RuntimeException e) {
          Log.e("PushBox", "RuntimeException " + e.toString());
        }
        catch(Exception e) {
          Log.e("PushBox", "Exception "+e.toString());
        }
	}


}
