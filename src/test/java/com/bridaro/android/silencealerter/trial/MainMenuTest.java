/*
 * Drives MainMenu and Settings through Robolectric the way a user would. It checks the stored
 * preferences, the alarm in the shadow AlarmManager, the latest toast and any dialog. Reminder
 * tests set the ringer mode first, because whether ticking the box arms an alarm depends on it.
 * Settings tests open the RemindAfter dialog through the preference list and compare the stored
 * string with the value shown under the title.
 */
package com.bridaro.android.silencealerter.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, enabling and disabling the reminder, settings and the trial. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Starts the launcher activity that the manifest names, as the home screen would. */
	private MainMenu launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry points at any other activity.
		assertEquals(MainMenu.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so the screen has read its
		// preferences before the checks run.
		return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
	}

	private void setRinger(int mode) {
		app.getSystemService(AudioManager.class).setRingerMode(mode);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	private CheckBox checkBox(MainMenu main) {
		return main.findViewById(R.id.EnableReminder);
	}

	@Test
	public void mainScreenRestoresSavedStateAndRearms() {
		prefs.edit().putBoolean("EnableReminder", true).commit();
		setRinger(AudioManager.RINGER_MODE_VIBRATE);

		MainMenu main = launch();

		assertTrue(checkBox(main).isChecked());
		// Launching with the box saved as ticked and the ringer on vibrate arms exactly one alarm,
		// and no dialog appears.
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(app.getString(R.string.SilenceReminderEnabled), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tickingWhileSilentSavesAndArmsAtRemindAfter() {
		setRinger(AudioManager.RINGER_MODE_SILENT);
		MainMenu main = launch();

		checkBox(main).performClick();

		assertTrue(prefs.getBoolean("EnableReminder", false));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The default delay is 60 minutes, so the trigger is 60 × 60000 = 3,600,000 ms past the
		// current elapsed realtime; this holds only while the clock has not moved since the click.
		assertEquals(SystemClock.elapsedRealtime() + 60 * 60000, alarm.getTriggerAtMs());
		assertEquals(NotificationService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(app.getString(R.string.SilenceReminderEnabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tickingWhileRingingArmsNothing() {
		setRinger(AudioManager.RINGER_MODE_NORMAL);
		MainMenu main = launch();

		checkBox(main).performClick();

		assertTrue(prefs.getBoolean("EnableReminder", false));
		// With the ringer on normal, the choice is saved and a toast is shown, but no alarm is
		// set.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(app.getString(R.string.SilenceReminderEnabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void untickingSavesAndCancels() {
		prefs.edit().putBoolean("EnableReminder", true).commit();
		setRinger(AudioManager.RINGER_MODE_SILENT);
		MainMenu main = launch();

		checkBox(main).performClick();

		assertFalse(prefs.getBoolean("EnableReminder", true));
		// The alarm armed at launch is cancelled along with saving false.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(app.getString(R.string.SilenceReminderDisabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsButtonOpensSettingsWhereANewRemindAfterIsStoredAndShown() {
		MainMenu main = launch();
		main.findViewById(R.id.Settings).performClick();
		// The Settings button starts an activity rather than showing it in place, so the test
		// takes the started intent from the shadow and builds Settings from it by hand.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
		ListView list = settings.getListView();
		// Runs posted work on the main looper so the list has laid out its rows before
		// getChildAt(0) is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is stored yet, so the first row shows 60.
		assertEquals("60", valueShown(list));

		enterRemindAfter(settings, "15");

		assertEquals("15", prefs.getString("RemindAfter", null));
		assertEquals("15", valueShown(list));
	}

	@Test
	public void settingsRefuseARemindAfterThatIsNoNumberOfMinutes() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Empty text, a word and zero are each entered and confirmed in turn.
		enterRemindAfter(settings, "");
		enterRemindAfter(settings, "soon");
		enterRemindAfter(settings, "0");

		// All three entries were refused, so the row still shows the default 60.
		assertEquals("60", valueShown(settings.getListView()));
		prefs.edit().putBoolean("EnableReminder", true).commit();
		// A ringer broadcast to silent with the reminder enabled arms an alarm; its trigger time
		// proves the delay in use is still 60 minutes rather than anything typed above.
		app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
				.putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SystemClock.elapsedRealtime() + 60 * 60000, alarms().getNextScheduledAlarm().getTriggerAtMs());
	}

	/** Types a value into the RemindAfter dialog and presses OK, as a user does. */
	private void enterRemindAfter(Settings settings, String value) {
		ListView list = settings.getListView();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is taken to be the RemindAfter preference; clicking it opens its dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditTextPreferenceWithValue) settings.findPreference("RemindAfter")).getEditText().setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog close and the list rebind before the caller reads the row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String valueShown(ListView list) {
		// Reads preference_value, the TextView that EditTextPreferenceWithValue fills with getText
		// in onBindView.
		return ((TextView) list.getChildAt(0).findViewById(R.id.preference_value)).getText().toString();
	}

	@Test
	public void expiredTrialShowsBuyDialogWhoseButtonsClose() {
		// Pre-fills a separate preferences file so that launching shows the buy dialog.
		app.getSharedPreferences("ht2ds123", 0).edit().putLong("ht2ds123", 1).commit();

		MainMenu main = launch();
		// The positive button is expected to start an ACTION_VIEW intent to the store search for
		// this package and to finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/search?q=pname:com.bridaro.android.silencealerter.trial",
				market.getDataString());
		assertTrue(main.isFinishing());

		main = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button starts nothing but still finishes the activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
