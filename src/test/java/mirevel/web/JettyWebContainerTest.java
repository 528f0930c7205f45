/*
 * Integration tests that build JettyWebContainer through Main, choosing its port with the
 * tdmngport system property. Over real HTTP requests, they check that the container serves
 * content, adds and removes apps, stops, and rejects bad ports.
 */
package mirevel.web;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.*;
import java.nio.file.Files;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import com.google.inject.Guice;

public class JettyWebContainerTest {
	int port;
	JettyWebContainer container;

	void start(String port) throws Exception {
		System.setProperty("tdmngport", port);
		container = Guice.createInjector(new Main(System.getProperties())).getInstance(JettyWebContainer.class);
		container.start();
	}

	void start() throws Exception {
		// Binding port 0 makes the OS choose a free port; the socket is closed first so the
		// container can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		start("" + port);
	}

	int status(String path) throws Exception {
		return ((HttpURLConnection) new URL("http://localhost:" + port + path).openConnection()).getResponseCode();
	}

	@Test
	public void servesWebappFoldersUntilStopped() throws Exception {
		start();
		assertEquals(200, status("/hello/"));
		container.stop();
		// Once stopped, nothing listens on the port, so the connection is refused.
		assertThrows(ConnectException.class, () -> status("/hello/"));
	}

	@Test
	public void addsAndRemovesApps() throws Exception {
		start();
		WebAppContext app = container.newAppContext(Files.createTempDirectory("app").toFile());
		container.addHandler(app);
		app.start();
		String path = app.getContextPath() + "/";
		assertEquals(200, status(path));
		container.removeHandler(app);
		// Removing the handler leaves the server running, but the app's path now returns 404.
		assertEquals(404, status(path));
		container.stop();
	}

	@Test
	public void startFailsOnBadPorts() throws Exception {
		// A non-numeric port fails while parsing, and a second container on an occupied port fails
		// to bind.
		assertThrows(NumberFormatException.class, () -> start("x"));
		start();
		assertThrows(IOException.class, () -> start("" + port));
	}
}
