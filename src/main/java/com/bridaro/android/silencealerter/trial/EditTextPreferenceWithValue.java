package com.bridaro.android.silencealerter.trial;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * An EditTextPreference that shows its current value under its title. setText stores the value
 * and notifies the list, which binds the view again with the new value.
 */
public class EditTextPreferenceWithValue extends EditTextPreference {

	public EditTextPreferenceWithValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must hold views with the ids preference_first_line and preference_value;
		// onBindView looks both up and casts them, and fails if either is missing.
		setLayoutResource(R.layout.preference_with_value);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.preference_first_line)).setText(getTitle());
		((TextView) view.findViewById(R.id.preference_value)).setText(getText());
	}
}
