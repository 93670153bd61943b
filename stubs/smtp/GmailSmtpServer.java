/*
 * Stand-in for Gmail's SMTP server (smtp.gmail.com:587), which can't be reached here. It listens on
 * 127.0.0.1:587 as smtp.gmail.com, requires STARTTLS (with the certificate in
 * stubs/smtp.gmail.com.p12) and a login, accepts only the account it is given and keeps every
 * message it receives. The build points smtp.gmail.com at this machine (stubs/hosts) and trusts
 * the certificate; see surefire's argLine in pom.xml.
 */
package smtp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

public class GmailSmtpServer {
	/** One message as received: the envelope's sender and recipient, and the data. */
	public static final class Message {
		public final String from;
		public final String to;
		public final String data;

		Message(String from, String to, String data) {
			this.from = from;
			this.to = to;
			this.data = data;
		}
	}

	/**
	 * Received mail is only kept in this list, in arrival order, unlike Gmail, which delivers it;
	 * the server's threads add to it while the tests read it.
	 */
	private final List<Message> messages = new CopyOnWriteArrayList<>();
	private final SMTPServer server;

	public GmailSmtpServer(String username, String password) throws Exception {
		char[] storePassword = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, storePassword);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, storePassword);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		server = SMTPServer.port(587)
				.bindAddress(InetAddress.getByName("127.0.0.1"))
				.hostName("smtp.gmail.com")
				.enableTLS()
				.requireTLS()
				.startTlsSocketFactory(tls)
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, pass, context) -> {
					if (!user.equals(username) || !pass.equals(password))
						throw new LoginFailedException();
				}))
				.messageHandler((context, from, to, data) ->
						messages.add(new Message(from, to, new String(data, StandardCharsets.UTF_8))))
				.requireAuth()
				.build();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	public List<Message> messages() {
		return messages;
	}
}
