/*
 * Checks what happens when the reminder alarm fires and how the app reacts to boot and ringer-mode
 * broadcasts. It covers the notification and its contents, the wake lock taken, the alarm being
 * armed again, and when an alarm is scheduled or cancelled. Broadcasts reach the receivers the
 * manifest declares. fireReminder, also used by EmailTest, turns the armed alarm into a created
 * NotificationService so the tests can inspect what it left behind.
 */
package com.bridaro.android.silencealerter.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The reminder firing, boot, ringer changes and rescheduling. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Shadow of the real AlarmManager, used to read, fire and count scheduled alarms.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private void setRinger(int mode) {
		app.getSystemService(AudioManager.class).setRingerMode(mode);
	}

	/** Sends a broadcast as the system does; the manifest's receivers get it. */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Runs the receivers, which are delivered on the main looper, before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fires the armed alarm and creates the service its PendingIntent starts. */
	static NotificationService fireReminder(Application app, ShadowAlarmManager alarms) {
		// Fires whichever alarm is due next, so the calling test must have scheduled one.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent started = shadowOf(app).getNextStartedService();
		// Fails unless the manifest declares the service that the alarm's intent names.
		assertNotNull(app.getPackageManager().resolveService(started, 0));
		// Only create is run, so the notification, the lock and the re-armed alarm that callers
		// check must all be in place once create returns.
		return Robolectric.buildService(NotificationService.class, started).create().get();
	}

	@Test
	public void reminderNotifiesWakesScreenAndRearms() {
		prefs.edit().putBoolean("LightUp", true).commit();
		SchedulerManager.scheduleAlarm(app);

		NotificationService service = fireReminder(app, alarms);

		Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
				.getNotification(NotificationService.SILENT_TOO_LONG_ACTIVE);
		assertEquals(app.getString(R.string.SilenceReminder), notification.tickerText);
		assertEquals(app.getString(R.string.SilenceReminder), shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.SilenceModeActive), shadowOf(notification).getContentText());
		assertEquals(4, notification.vibrate.length);
		assertEquals(android.provider.Settings.ACTION_DISPLAY_SETTINGS,
				shadowOf(notification.contentIntent).getSavedIntent().getAction());
		// The latest wake lock must still be held when the test checks it.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The flags are read from the lock's private mFlags field: LightUp true gives a bright
		// screen lock, while the next test's default gives a dim one.
		assertEquals(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				(int) ReflectionHelpers.getField(lock, "mFlags"));
		// Exactly one alarm is scheduled after firing: the reminder armed again.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The service stops itself once its work is done.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void reminderWithoutLightUpTakesADimLock() {
		SchedulerManager.scheduleAlarm(app);

		fireReminder(app, alarms);

		assertEquals(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
				(int) ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags"));
	}

	@Test
	public void bootArmsOnlyWhenActivatedOnStartupEnabledAndSilent() {
		// Three boots are tried: enabled and silent without ActivateOnStartup arms nothing,
		// ActivateOnStartup with a normal ringer arms nothing, and vibrate with both set arms one,
		// so vibrate counts as silent here.
		setRinger(AudioManager.RINGER_MODE_SILENT);
		prefs.edit().putBoolean("EnableReminder", true).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		prefs.edit().putBoolean("ActivateOnStartup", true).commit();
		setRinger(AudioManager.RINGER_MODE_NORMAL);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		setRinger(AudioManager.RINGER_MODE_VIBRATE);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void ringerChangeArmsWhenSilentAndEnabledAndCancelsOtherwise() {
		Intent silent = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
				.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT);
		// EnableReminder is not set yet, so going silent arms nothing.
		broadcast(silent);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		prefs.edit().putBoolean("EnableReminder", true).commit();
		broadcast(silent);
		assertEquals(1, alarms.getScheduledAlarms().size());

		// Switching back to normal cancels the alarm armed by the previous broadcast.
		broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
				.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void rescheduleArmsAtTheStoredDelayAndToasts() {
		// RemindAfter is stored as a string of minutes.
		prefs.edit().putString("RemindAfter", "15").commit();
		setRinger(AudioManager.RINGER_MODE_SILENT);

		SchedulerManager.reschedule(app);

		// 15 minutes is 15 × 60000 = 900,000 ms after the current elapsed time.
		assertEquals(SystemClock.elapsedRealtime() + 15 * 60000, alarms.getNextScheduledAlarm().getTriggerAtMs());
		assertEquals(app.getString(R.string.SilenceReminderEnabled), ShadowToast.getTextOfLatestToast());
	}
}
