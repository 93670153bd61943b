/*
 * On each broadcast it receives, schedules the reminder alarm when ActivateOnStartup and
 * EnableReminder are both set and the ringer is silent or vibrate.
 */
package com.bridaro.android.silencealerter.trial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class OnBootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		
		boolean isActiveOnStartup = sharedPref.getBoolean("ActivateOnStartup",false);
		boolean isEnabled = sharedPref.getBoolean("EnableReminder", false);
		
		// Both flags default to false, so nothing is scheduled until the user turns them on. When
		// the check fails, no alarm is cancelled here.
		if (isActiveOnStartup &&  isEnabled){
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				SchedulerManager.scheduleAlarm(context);
			}
		}
		
	}

}
