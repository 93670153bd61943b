/*
 * Silent or vibrate schedules the alarm if EnableReminder is set, and any other ringer mode
 * cancels it.
 */
package com.bridaro.android.silencealerter.trial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class RingerModeChangedReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1, which falls to the cancel branch.
		int ringer_mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
		
		if (ringer_mode == AudioManager.RINGER_MODE_SILENT
				|| ringer_mode == AudioManager.RINGER_MODE_VIBRATE) {
			boolean enableReminder = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EnableReminder", false);
			if (enableReminder)
			{
				// The same PendingIntent is reused, so a repeated broadcast replaces the pending
				// alarm and restarts the delay.
				SchedulerManager.scheduleAlarm(context);
			}
			
		}else{
			SchedulerManager.cancelAlarm(context);
		}
		
	}

}
