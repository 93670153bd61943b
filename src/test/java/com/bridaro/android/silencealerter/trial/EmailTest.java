package com.bridaro.android.silencealerter.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.preference.PreferenceManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import smtp.GmailSmtpServer;

/** The e-mail alert, sent through the stand-in for Gmail's SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private GmailSmtpServer gmail;

	@Before
	public void startGmail() throws Exception {
		// The server accepts only this username and password and throws LoginFailedException for
		// any other login.
		gmail = new GmailSmtpServer("someone", "secret");
		gmail.start();
	}

	@After
	public void stopGmail() {
		// Frees port 587 so the next test can bind it again.
		gmail.stop();
	}

	@Test
	public void sendsTheAlertToTheAccountItself() {
		EmailSender.sendEmail("someone", "secret");

		assertEquals(1, gmail.messages().size());
		GmailSmtpServer.Message message = gmail.messages().get(0);
		// Sender and recipient are both the username with @gmail.com appended.
		assertEquals("someone@gmail.com", message.from);
		assertEquals("someone@gmail.com", message.to);
		assertTrue(message.data.contains("Subject: your mobile is silent for too long, did you forget it?"));
		assertTrue(message.data.endsWith("your mobile is silent for too long, did you forget it?\r\n"));
	}

	@Test
	public void wrongPasswordSendsNothingAndThrowsNothing() {
		// The test passes only if sendEmail returns normally after the refused login.
		EmailSender.sendEmail("someone", "wrong");

		assertTrue(gmail.messages().isEmpty());
	}

	@Test
	public void reminderSendsTheMailAndStillNotifiesAndRearms() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SendEmail", true)
				.putString("GmailUsername", "someone").putString("GmailPassword", "secret").commit();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		SchedulerManager.scheduleAlarm(app);

		ReminderTest.fireReminder(app, alarms);

		// The mail may still be on its way when fireReminder returns, so this polls every 50 ms,
		// up to 100 times or about five seconds.
		for (int i = 0; i < 100 && gmail.messages().isEmpty(); i++)
			Thread.sleep(50);
		assertEquals(1, gmail.messages().size());
		assertNotNull(shadowOf(app.getSystemService(NotificationManager.class))
				.getNotification(NotificationService.SILENT_TOO_LONG_ACTIVE));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void reminderDoesNotWaitForTheMailServer() throws Exception {
		// Closes the SMTP server so the raw socket below can bind the same address and port.
		gmail.stop();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SendEmail", true).commit();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		SchedulerManager.scheduleAlarm(app);
		try (ServerSocket slowServer = new ServerSocket(587, 1, InetAddress.getByName("127.0.0.1"))) {
			// Takes the connection and keeps silent for two seconds before closing it.
			Thread answersLate = new Thread(() -> {
				try (Socket connection = slowServer.accept()) {
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			});
			answersLate.start();

			ReminderTest.fireReminder(app, alarms);

			// A thread that is still alive shows the reminder finished within the two seconds the
			// silent socket holds the connection.
			assertTrue(answersLate.isAlive());
			assertNotNull(shadowOf(app.getSystemService(NotificationManager.class))
					.getNotification(NotificationService.SILENT_TOO_LONG_ACTIVE));
			// Waits for the thread before the try block closes the listening socket.
			answersLate.join();
		}
	}
}
