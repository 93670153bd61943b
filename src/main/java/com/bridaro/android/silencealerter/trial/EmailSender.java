/*
 * Sends the fixed reminder text through Mailer, logging any exception instead of passing it to the
 * caller.
 */
package com.bridaro.android.silencealerter.trial;

import android.util.Log;

public class EmailSender
{
	public static void sendEmail(String username, String password)
	{
		try{
			Mailer.sendMail(username, password, "your mobile is silent for too long, did you forget it?", null, null);
		}catch(Exception e){
		Log.e(EmailSender.class.getName(),e.getMessage(),e);
		}
		
	}
}
