package com.drarero.mbs.ChengyuGuessPic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;



public class MainActivity extends Activity implements View.OnClickListener{
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			Intent intent = new Intent(MainActivity.this, GameActivityNew.class);
			// Saved id + 1 starts the class after the last one saved; GameActivityNew subtracts 1
			// to get its index.
			intent.putExtra("curClassId", IdiomStore.getSavedClassId(this)+1);
			startActivity(intent);
			break;
		case R.id.btnSelect:
			startActivity(new Intent(MainActivity.this, SelectClassActivity.class));
			break;
		case R.id.btnClose:
			this.finish();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.main); 
	        TextView btnStart = (TextView) this.findViewById(R.id.btnStart);
	        TextView btnSelect = (TextView) this.findViewById(R.id.btnSelect);
	        TextView btnClose = (TextView) this.findViewById(R.id.btnClose);
	        btnStart.setOnClickListener(this);
	        btnSelect.setOnClickListener(this);
	        btnClose.setOnClickListener(this);
	        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/pangjianti.ttf"); 
	        btnStart.setTypeface(typeface);
	        btnSelect.setTypeface(typeface);
	        btnClose.setTypeface(typeface);
	        
	        // IdiomStore.idioms is null until this runs, so the game screens must be started from
	        // here.
	        IdiomStore.loadIdioms(this);
	}
	
	/**
	 * Each time this activity is destroyed, three one-shot broadcasts are scheduled with delays of
	 * 2400, 4800 and 7200 passed to calendarAfterSeconds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Context context = getApplicationContext();
		Calendar when = CalendarUtils.calendarAfterSeconds(2400);
		long whenMillis = when.getTimeInMillis();
        // The action must match the one AlarmReceiverPushMd is registered for, or the alarm
        // reaches no receiver.
        Intent alarmIntent = new Intent("com.drarero.mbs.ChengyuGuessPic.ALARM_ALERT_PUSH_MD");
        AlarmManager alarmMgr = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
        // All three use request code 0, but their actions differ, so each gets its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces only an alarm already pending under the same
        // action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT); 
        // RTC_WAKEUP wakes the device at the given wall-clock time.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, whenMillis, pendingIntent);
		
		Context context2 = getApplicationContext();
		Calendar when2 = CalendarUtils.calendarAfterSeconds(4800);
		long whenMillis2 = when2.getTimeInMillis();
        Intent alarmIntent2 = new Intent("com.drarero.mbs.ChengyuGuessPic.ALARM_ALERT_PUSH_BOX");
        AlarmManager alarmMgr2 = (AlarmManager)(context2.getSystemService(Context.ALARM_SERVICE));
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context2, 0, alarmIntent2, PendingIntent.FLAG_CANCEL_CURRENT); 
        alarmMgr2.set(AlarmManager.RTC_WAKEUP, whenMillis2, pendingIntent2);
		
		Context context3 = getApplicationContext();
		Calendar when3 = CalendarUtils.calendarAfterSeconds(7200);
		long whenMillis3 = when3.getTimeInMillis();
        Intent alarmIntent3 = new Intent("com.drarero.mbs.ChengyuGuessPic.ALARM_ALERT_SPRITE_MD");
        AlarmManager alarmMgr3 = (AlarmManager)(context3.getSystemService(Context.ALARM_SERVICE));
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context3, 0, alarmIntent3, PendingIntent.FLAG_CANCEL_CURRENT); 
        alarmMgr3.set(AlarmManager.RTC_WAKEUP, whenMillis3, pendingIntent3);
        
	
	}
}
