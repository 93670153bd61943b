/*
 * Main screen with the EnableReminder checkbox and a Settings button, which offers the paid
 * version once the trial is over. Toggling the checkbox saves EnableReminder in the default shared
 * preferences, which both receivers also read. It then schedules or cancels the alarm through
 * SchedulerManager.
 */
package com.bridaro.android.silencealerter.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

public class MainMenu extends Activity {
	public static final int SETTINGS_CHANGED = 1;

	View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Settings:
				startActivityForResult(new Intent(MainMenu.this, Settings.class),
						SETTINGS_CHANGED);
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.EnableReminder) {

				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(MainMenu.this);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("EnableReminder",isChecked);
				// commit writes synchronously, so the receivers see the new value at once.
				editor.commit();

				if (isChecked) {
					doSchedule();
					
				} else {
					SchedulerManager.cancelAlarm(MainMenu.this);
					Toast.makeText(MainMenu.this,getString(R.string.SilenceReminderDisabled),Toast.LENGTH_SHORT).show();
					}
				
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The first check stores an expiration date one day ahead, so the trial starts when this
		// screen first opens.
		MyPreferences prefs = new MyPreferences(this);

	        if (prefs.isTrialExpired()){
	       // onCreate goes on building the screen under the dialog; only the dialog's buttons
	       // finish the activity.
	       buy();
		}
		
		findViewById(R.id.Settings).setOnClickListener(mListener);
		
		CheckBox enableReminder = findViewById(R.id.EnableReminder);
		
		

		boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("EnableReminder", false);
		// Set before the listener is attached below, so restoring the state neither writes the
		// preference nor schedules twice.
		enableReminder.setChecked(isEnabled);

		// An enabled reminder is set up again on every create, which restarts its delay from now.
		if (isEnabled) {
			doSchedule();
		}
		
		enableReminder.setOnCheckedChangeListener(mCheckListener);
	}


	/**
	 * Cancels any pending alarm first so the delay restarts now, then schedules only if the ringer
	 * is silent or vibrate. The toast shows in either case. These steps match
	 * SchedulerManager.reschedule.
	 */
	private void doSchedule() {
		SchedulerManager.cancelAlarm(this);
		
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			
			SchedulerManager.scheduleAlarm(this);
		}
		
		 Toast.makeText(this,getString(R.string.SilenceReminderEnabled),Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Both buttons finish the activity; the positive one first opens the store search for this
	 * package.
	 */
	private void buy(){
		new AlertDialog.Builder(this)
			.setTitle("Found silence alerter useful?")
			.setMessage("Trial expired, if you enjoyed the app, for a real small sum of $0.99 you can get the full pro version, note that this small amount helps us continue developing this and our other helpful apps, and if you have any feature, ideas for apps, let us know! we will be happy to help!")
			.setPositiveButton("Get it from android market", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/search?q=pname:com.bridaro.android.silencealerter.trial"));
			         startActivity(intent);
			         MainMenu.this.finish();
					
				}
			}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					MainMenu.this.finish();
					
				}
			}).create().show();
	}
}
