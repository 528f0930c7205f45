package mirevel.web;

import static org.junit.Assert.*;

import java.net.*;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import com.google.inject.Guice;

public class JettyWebContainerTest {
	int port;

	JettyWebContainer start(String port) throws Exception {
		Properties prop = new Properties();
		prop.setProperty("tdmngport", port);
		JettyWebContainer container = Guice.createInjector(new Main(prop)).getInstance(JettyWebContainer.class);
		container.start();
		return container;
	}

	JettyWebContainer start() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		return start("" + port);
	}

	int status(String path) throws Exception {
		return ((HttpURLConnection) new URL("http://localhost:" + port + path).openConnection()).getResponseCode();
	}

	@Test
	public void servesWebappFoldersUntilStopped() throws Exception {
		JettyWebContainer container = start();
		assertEquals(200, status("/hello/"));
		container.stop();
		try {
			status("/hello/");
			fail();
		} catch (ConnectException e) {
		}
	}

	@Test
	public void addsAndRemovesApps() throws Exception {
		JettyWebContainer container = start();
		WebAppContext app = container.newAppContext(Files.createTempDirectory("app").toFile());
		container.addHandler(app);
		app.start();
		String path = app.getContextPath() + "/";
		assertEquals(200, status(path));
		container.removeHandler(app);
		assertEquals(404, status(path));
		container.stop();
	}

	@Test(expected = NumberFormatException.class)
	public void rejectsNonNumericPort() throws Exception {
		start("x");
	}
}
