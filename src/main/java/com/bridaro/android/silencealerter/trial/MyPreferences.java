package com.bridaro.android.silencealerter.trial;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class MyPreferences {
	/**True if this is a trial version, false otherwise */
	public static final boolean IS_TRIAL = true;
	
	private static final int TRIAL_MINUTES = 24 * 60;
	private static final String EXPIRATION_DATE_KEY = "ht2ds123";
	
	private Context mContext;
	
	public MyPreferences(Context context) {
		mContext = context;
	}
	
	public boolean isTrialExpired() {
		// The first call fixes the expiration date, so the trial runs from the first launch.
		return Calendar.getInstance().getTimeInMillis() > getExpirationDate();
	}
	
	/**
	 * @return the expiration date, saved on the first call
	 */
	private Long getExpirationDate() {
		SharedPreferences preferences = mContext.getSharedPreferences(EXPIRATION_DATE_KEY, 0);
		Long dateSaved = preferences.getLong(EXPIRATION_DATE_KEY, 0);
		// Zero means not stored yet; the date is then set to now plus TRIAL_MINUTES, which is 1440
		// minutes or one day.
		if (dateSaved == 0) {
			//there is no expiration date, add the trial period to current date
			Calendar cal2DaysToTheFuture = Calendar.getInstance();
			cal2DaysToTheFuture.add(Calendar.MINUTE, TRIAL_MINUTES);
         SharedPreferences.Editor editor = preferences.edit();
         editor.putLong(EXPIRATION_DATE_KEY, new Long(cal2DaysToTheFuture
               .getTimeInMillis()));
         editor.commit();
         dateSaved = cal2DaysToTheFuture.getTimeInMillis();
		}
		return dateSaved;
	}
}
