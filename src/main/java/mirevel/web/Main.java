/*
 * Guice module and program entry point that binds ILog to ConsoleLog and Properties to the
 * instance it is given. The main method builds an injector over the system properties and obtains
 * a JettyWebContainer from it. It starts the container and registers a shutdown hook that stops it
 * when the JVM exits.
 */
package mirevel.web;

import java.util.Properties;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import mirevel.log.ConsoleLog;
import mirevel.log.ILog;

public class Main extends AbstractModule {
	private final Properties prop;

	public Main(Properties prop) {
		this.prop = prop;
	}

	@Override
	protected void configure() {
		bind(ILog.class).to(ConsoleLog.class);
		bind(Properties.class).toInstance(prop);
	}

	public static void main(String[] args) throws Exception {
		JettyWebContainer container = Guice.createInjector(new Main(System.getProperties()))
				.getInstance(JettyWebContainer.class);
		container.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				container.stop();
			} catch (Exception e) {
				// stop() has logged it already.
			}
		}));
	}
}
