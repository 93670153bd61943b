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
	 * value that is not a whole number of minutes above zero is refused and the old one stays. A
	 * running alarm keeps its old delay until it is scheduled again.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			if (Long.parseLong((String) newValue) <= 0)
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
		remindAfter.setText((String) newValue);
		return true;
	}

}
