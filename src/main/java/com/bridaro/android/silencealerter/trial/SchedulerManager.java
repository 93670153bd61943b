/*
 * Sets and clears one wake-up alarm that starts NotificationService after RemindAfter minutes.
 * Both methods build an equal PendingIntent for the same service with request code 0. So
 * cancelAlarm removes what scheduleAlarm set, and a new schedule replaces an older one.
 * NotificationService schedules again after each reminder, so reminders repeat until the alarm is
 * cancelled.
 */
package com.bridaro.android.silencealerter.trial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class SchedulerManager {
	
	public static void scheduleAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent notificationIntent = new Intent(context,NotificationService.class);
		PendingIntent pending = PendingIntent.getService(context, 0,notificationIntent, 0);

		// The value is stored as a string in minutes, default "60"; Settings stores only whole
		// minutes above zero.
		long remindAfter = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(
				context).getString("RemindAfter", "60"));

		// Elapsed realtime counts time asleep, and WAKEUP wakes the device. With the default "60"
		// the alarm fires 60000 * 60 = 3,600,000 ms, one hour, from now.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + 60000 * remindAfter, pending);

	}
	
	
	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent notificationIntent = new Intent(context,NotificationService.class);
		PendingIntent pending = PendingIntent.getService(context, 0,notificationIntent, 0);
		am.cancel(pending);
	}
	
	
	/**
	 * Cancels first so the delay restarts, and schedules only when the ringer is silent or
	 * vibrate. The toast shows either way.
	 */
	public static void reschedule(Context context)
	{
		cancelAlarm(context);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
		
			scheduleAlarm(context);
		}
		
		 Toast.makeText(context,context.getString(R.string.SilenceReminderEnabled),Toast.LENGTH_SHORT).show();
	}
	
	
}
