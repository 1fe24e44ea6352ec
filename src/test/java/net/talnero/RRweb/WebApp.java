/*
 * Serves src/main/webapp from an embedded Jetty with JSP support and sends HTTP requests to it.
 * The server is started lazily by the first base() call, and every later request reuses it through
 * the static server and base fields. base() is synchronized, so calls from several threads at once
 * still start one server. request builds a Page from the status, the connection it keeps for
 * header lookups, and the fully read body.
 */
package net.talnero.RRweb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web app in an embedded Jetty on a free loopback port, as mvn jetty:run serves it; one per test run. */
public class WebApp
{
	/**
	 * It is null until the first base() call; after that, base() returns the stored address at
	 * once.
	 */
	static Server server;
	static String base;

	public static synchronized String base() throws Exception
	{
		if (server != null) return base;
		// Port 0 lets the operating system choose a free port, which is read back after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
		// Classes are taken from the test classpath before the web app's own.
		ctx.setParentLoaderPriority(true);
		// The Jasper initializer and its InstanceManager let Jetty compile and serve the JSP
		// pages.
		ctx.setAttribute("org.eclipse.jetty.containerInitializers",
			Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
		server.setHandler(ctx);
		server.start();
		// The port is known only once the connector is bound by start().
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		return base;
	}

	/** A response: status, headers and body. */
	public static class Page
	{
		public int status;
		public HttpURLConnection con;
		public byte[] bytes;
		/**
		 * The body is always decoded as UTF-8, whatever charset the response declares.
		 */
		public String body() { return new String(bytes, StandardCharsets.UTF_8); }
		public String header(String n) { return con.getHeaderField(n); }
	}

	public static Page get(String path) throws Exception { return request(path, null, null); }

	/** GET (post==null) or POST a form, sending cookie when given; redirects are not followed. */
	public static Page request(String path, String post, String cookie) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(base() + path).openConnection();
		// Redirects come back as they are, so callers see 3xx statuses and their Set-Cookie
		// headers.
		con.setInstanceFollowRedirects(false);
		if (cookie != null) con.setRequestProperty("Cookie", cookie);
		if (post != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = con.getOutputStream()) { o.write(post.getBytes(StandardCharsets.UTF_8)); }
		}
		Page p = new Page();
		p.con = con;
		// getResponseCode sends the request, after any form body has been written.
		p.status = con.getResponseCode();
		// For a status of 400 or more, getInputStream throws, so the error stream is read instead.
		// That stream may be null, which gives an empty body.
		InputStream in = p.status >= 400 ? con.getErrorStream() : con.getInputStream();
		p.bytes = in == null ? new byte[0] : readAll(in);
		return p;
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		in.close();
		return b.toByteArray();
	}
}
