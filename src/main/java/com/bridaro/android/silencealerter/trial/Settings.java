package com.bridaro.android.silencealerter.trial;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	EditTextPreferenceWithValue remindAfter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings);
		remindAfter = (EditTextPreferenceWithValue) getPreferenceScreen()
				.findPreference("RemindAfter");

		remindAfter.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Returning true lets the preference store newValue; setText also updates the shown value. A
	 * running alarm keeps its old delay until it is scheduled again.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		remindAfter.setText((String) newValue);
		return true;
	}

}
