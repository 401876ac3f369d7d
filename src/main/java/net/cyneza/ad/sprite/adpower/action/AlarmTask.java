/*
 * Runs an alarm-driven retry loop for uploading stored install records. onAlarmTriggered, reached
 * through AdSdk.handleBroadcast, uploads records from InstallRecordStore when online. When offline
 * it sets the persisted complete flag to false. On reconnect, ConnectivityTask calls
 * retryPendingUploads, which uploads only while that flag is false. Each trigger schedules the
 * next one-shot alarm three hours out, so the loop continues only while alarmReceiverClass is set.
 */
package net.cyneza.ad.sprite.adpower.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import net.cyneza.ad.sprite.adpower.AlarmAction;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;
import net.cyneza.ad.sprite.adpower.request.NetworkUtils;
import net.cyneza.ad.sprite.adpower.store.InstallRecord;
import net.cyneza.ad.sprite.adpower.store.InstallRecordStore;

public class AlarmTask {

	private static final String LOG_TAG = "----->";
	private final String STATUS_KEY = "alarmServiceTaskComplete";
	
	private static AlarmTask instance = null;
	 
    public static final synchronized AlarmTask getInstance() {
        if (instance == null) {
            instance = new AlarmTask();
        }
        return instance;
    }
    
    /**
     * Records are written back only when at least one upload reports true, so a pass where nothing
     * uploads leaves the store untouched.
     */
    private void uploadPendingInstalls(Context context){
        InstallRecordStore s = new InstallRecordStore();
        List<InstallRecord> data = s.loadRecords();
        if (data==null||data.size()==0){
            return;
        }
        boolean modified = false;
        for (InstallRecord r: data) {
            if (r.upload(context)){
                modified = true;
            }
        }
        if (modified){
            s.saveRecords(data);
        }
    }
    
    /**
     * Every path ends in scheduleAlarm because the alarm fires only once. With no records nothing
     * is uploaded. When offline, the flag becomes false so that the next reconnect retries.
     */
    public void onAlarmTriggered(Context context){
        InstallRecordStore s = new InstallRecordStore();
        List<InstallRecord> data = s.loadRecords();
        if (data==null||data.size()==0){
            this.scheduleAlarm(context);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)){
            if (data!=null&&data.size()>0){
                   this.setAlarmComplete(context, false);
               } 
               this.scheduleAlarm(context);
        }else{
               this.uploadPendingInstalls(context);
               this.setAlarmComplete(context, true);
               this.scheduleAlarm(context);
        }
    }
	
	public void setAlarmComplete(Context context, boolean flag) {
		AppContext.getInstance().writeFlag(context, STATUS_KEY, flag);
	}
	
	public void retryPendingUploads(Context context) {
		if (!NetworkUtils.isNetworkConnected(context)){
			return;
		}
		// Acts only after an offline alarm set the flag to false. Resetting it to true after
		// uploading means one reconnect retries once.
		if (!this.isAlarmComplete(context)){
			 this.uploadPendingInstalls(context);
			 this.setAlarmComplete(context, true);
		}
		
	}
	
	public void scheduleAlarm(Context context){
		Logger.debug(LOG_TAG,"[MyInstalledAppAction]triggerAlarmService()");
		if(AppContext.getInstance().alarmReceiverClass==null){
            return;
        }
        try {
            // Clears any pending alarm built from the same receiver class, action and request code
            // 0. Failures here are ignored so scheduling still proceeds.
            this.cancelAlarm(context);
        }catch(Exception e){}
		
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AppContext.getInstance().alarmReceiverClass);
        intent.setAction(AlarmAction.getAction());
        
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // next check in three hours
        cal.add(Calendar.SECOND, 10800);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	public void cancelAlarm(Context context){
		if(AppContext.getInstance().alarmReceiverClass==null){
            return;
        }
		// The intent must use the same class, action and request code as scheduleAlarm, or the
		// PendingIntent would not match the alarm to cancel.
		Intent intent = new Intent(context, AppContext.getInstance().alarmReceiverClass);
        intent.setAction(AlarmAction.getAction());
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        if (sender!=null){
        	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        }
        
	}
	
	public boolean isAlarmComplete(Context context) {
		return AppContext.getInstance().readFlag(context, this.STATUS_KEY, true);
	}
}
