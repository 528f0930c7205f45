/*
 * Runs an embedded Jetty server that serves each subdirectory of the located "webapp" directory as
 * a separate web application. The start hook reads the port, builds one context per directory into
 * a shared handler collection, installs that collection and starts the server. The stop hook stops
 * it.
 */
package mirevel.web;

import java.io.File;
import java.io.FileFilter;
import java.util.Properties;

import javax.inject.Inject;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import mirevel.annotations.Start;
import mirevel.annotations.Stop;
import mirevel.log.ILog;
import mirevel.util.ResourceLocator;

public class JettyWebContainer {
	public Server server;

	@Inject
	ILog logger;
	@Inject
	ResourceLocator rs;
	@Inject
	Properties prop;

	private ContextHandlerCollection handlers = new ContextHandlerCollection();

	/**
	 * A directory named "shop" becomes context path "/shop" with descriptor
	 * "shop/WEB-INF/web.xml"; parent loader priority makes the parent class loader be asked first.
	 */
	public WebAppContext newAppContext(File file) {
		String appname = file.getName();
		String dir = file.getAbsolutePath();
		WebAppContext context = new WebAppContext();
		context.setDescriptor(dir + "/WEB-INF/web.xml");
		context.setResourceBase(dir);
		context.setContextPath("/" + appname);
		context.setParentLoaderPriority(true);
		return context;
	}

	private static File[] loadAppList(File appDir) {
		return appDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
	}

	@Start
	public void start() throws Exception {
		// A missing "tdmngport" falls back to 8088; a non-numeric value throws
		// NumberFormatException before any server is built.
		int port = Integer.parseInt(prop.getProperty("tdmngport", "8088"));
		logger.info("port:" + port);
		server = new Server(port);
		File[] files = loadAppList(rs.getFile("webapp"));
		// listFiles returns null when the path is not a readable directory, and iterating it then
		// throws.
		for (File f : files) {
			addHandler(newAppContext(f));
		}
		server.setHandler(handlers);
		try {
			server.start();
			logger.info("server start ok!");
		} catch (Exception e) {
			logger.error(e, "server start failed!");
			throw e;
		}
	}

	@Stop
	public void stop() throws Exception {
		try {
			server.stop();
			logger.info("stop JettyWebContainer ok!");
		} catch (Exception e) {
			logger.error(e, "未成功关闭server");
			throw e;
		}
	}

	public void addHandler(Handler handler) {
		logger.info("JettyWebContainer add handler %s", handler);
		handlers.addHandler(handler);
	}

	public void removeHandler(Handler handler) {
		logger.info("JettyWebContainer remove handler %s", handler);
		handlers.removeHandler(handler);
	}
}
