package com.bridaro.android.silencealerter.trial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;

public class NotificationService extends Service {
	public static final int SILENT_TOO_LONG_ACTIVE = 100;


	/**
	 * The service does all its work in onCreate and then stops itself, so each alarm fires one
	 * notification.
	 */
	public void onCreate() {
		Intent i = new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the notification opens the system display settings.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

		CharSequence tickerText = getString(R.string.SilenceReminder);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.icon, tickerText,when);
		notification.vibrate = new long[] { 100, 250, 100, 250};

		String contentTitle = getString(R.string.SilenceReminder);
		String contentText = getString(R.string.SilenceModeActive);

		notification.setLatestEventInfo(this, contentTitle,contentText, contentIntent);

		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(SILENT_TOO_LONG_ACTIVE, notification);
		
				
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		boolean lightUp = sharedPref.getBoolean("LightUp", false);
		boolean sendEmail = sharedPref.getBoolean("SendEmail", false);
		
		if (sendEmail)
		{
			final String username =sharedPref.getString("GmailUsername","");
			final String password =sharedPref.getString("GmailPassword","");
			// The mail goes out on its own thread: network I/O is refused on the main thread and
			// would hold up onCreate.
			new Thread() {
				public void run() {
					EmailSender.sendEmail(username, password);
				}
			}.start();
		}
		
		
		
		
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, not just keeps it on;
		// LightUp chooses bright or dim.
		int wakeLockParams = PowerManager.ACQUIRE_CAUSES_WAKEUP;

		 // wake up screen here
        wakeLockParams |= lightUp ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK;
        PowerManager powerManager =
           (PowerManager)getSystemService(Context.POWER_SERVICE);
        WakeLock w = powerManager.newWakeLock(wakeLockParams,
           "SilenceReminder");
        
        // The timed acquire releases itself after 5000 ms, so no release call is needed.
        w.acquire(5 * 1000); //wakeup for 5 seconds
        
		// Re-arming here makes the reminder repeat every RemindAfter minutes until the ringer mode
		// changes or the reminder is disabled.
		SchedulerManager.scheduleAlarm(this);
		
		stopSelf();
	}
	

	/** Binding is not supported. */
	public IBinder onBind(Intent intent) {
		return null;
	}
}
