/*
 * Sends one message through Gmail's SMTP server on port 587. It connects, upgrades to TLS, logs in
 * with PLAIN auth and sends msg to the account's own address; the from and to arguments are not
 * read. Failures inside the try are logged and the method returns normally, and the finally block
 * disconnects on each path through it.
 */
package com.bridaro.android.silencealerter.trial;

import android.util.Log;

import java.io.IOException;
import java.io.Writer;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SimpleSMTPHeader;
import org.apache.http.auth.AuthenticationException;

public class Mailer
{
	public static void sendMail(String username, String password, String msg, String from, String to)
			throws Exception
	{

		String email = username;
		if (username.indexOf("@gmail.com") == -1)
		{
			email += "@gmail.com";
		}
		
		AuthenticatingSMTPClient client = new AuthenticatingSMTPClient("TLS", false, "UTF-8");
		try
		{
			
			String host = "smtp.gmail.com";
			client.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			client.connect(host, 587);
			client.ehlo(host);
			if (!client.execTLS())
				throw new IOException("Could not start TLS with " + host);
			// After TLS the server needs EHLO again, which elogin sends; && skips auth if it
			// fails.
			boolean issucess = client.elogin(host)
					&& client.auth(AuthenticatingSMTPClient.AUTH_METHOD.PLAIN, username, password);
			if (!issucess)
				throw new AuthenticationException("Check your username and password");
			// the mail is always sent from and to the account itself
			client.sendCommand("MAIL FROM:", "<" + email + ">");
			client.sendCommand("RCPT TO:", "<" + email + ">");

			Writer w = client.sendMessageData();
			// Commons Net returns null when the server refuses the DATA command.
			if (w == null)
			{
				Log.e(Mailer.class.getName(), "we have a null");
				return;
			}
			SimpleSMTPHeader header = new SimpleSMTPHeader(email, email, msg);

			w.write(header.toString());
			w.write(msg);
			w.close();

			// Reads the server's reply to the finished message data.
			if (!client.completePendingCommand())
			{
				Log.e(Mailer.class.getName(), "completePending failed");
				return;
			}

		}
		catch (Exception e)
		{
			Log.e(Mailer.class.getName(), e.getMessage(), e);
			return;
		}
		finally
		{
			client.disconnect();
		}
	}
}
