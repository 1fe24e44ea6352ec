/*
 * Checks the Housekeeper servlet running alongside the web app. Its status page describes the
 * connection monitor, and an idle connection must drop off it within a wait. A second test starts
 * a local SMTP server on port 2525 and fills the schedule table with due rows for report 1. It
 * then reads the mail that arrives, checking who got the report, what it held, that an empty
 * result is not mailed and how each row's next run is left. The schedule table is emptied and the
 * SMTP server stopped in a finally block.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;

/** Housekeeper, started with the web app: the connection monitor's status page and the scheduled mailing (web.xml: waittime 2000, mail through localhost:2525, sendempty false). */
public class HousekeeperTest
{
	static String status() throws Exception
	{
		// Fetched without a cookie; the status page is read with no session.
		return WebApp.get("Housekeeper?action=status").body();
	}

	@Test
	public void statusShowsTheMonitorAndDropsIdleConnections() throws Exception
	{
		// Running report 1 opens a connection to the hr database, so the monitor has one to list.
		WebApp.request("report.jsp?rptid=1&flag=runreport", null, Rptdb.session());
		String s = status();
		assertTrue(s, s.contains("<h1>Monitoring Status</h1>"));
		// (?s) lets .* cross line breaks, and the thread may be caught either running or sleeping.
		assertTrue(s, s.matches("(?s).*Monitoring Thread Status:(RUNNING|SLEEPING).*"));
		assertTrue(s, s.contains("Monitoring Interval (ms):2000"));
		assertTrue(s, s.contains("<p>Driver=org.postgresql.Driver<ul>") && s.contains("<li>url=jdbc:postgresql://localhost:5432/hr "));
		// Waits up to 15 seconds, checking every 500 ms, for the hr connection to leave the status
		// page.
		long end = System.currentTimeMillis() + 15000;
		while (status().contains("5432/hr ") && System.currentTimeMillis() < end)
			Thread.sleep(500);
		assertFalse("the idle connection is dropped", status().contains("5432/hr "));
	}

	@Test
	public void dueReportIsMailedAndAnEmptyOneIsNot() throws Exception
	{
		LinkedBlockingQueue<byte[]> mails = new LinkedBlockingQueue<byte[]>();
		// Bound to loopback on port 2525, and each received message is queued as raw bytes for the
		// test to parse.
		SMTPServer smtp = SMTPServer.port(2525).bindAddress(InetAddress.getLoopbackAddress())
			.messageHandler((ctx, from, to, data) -> mails.add(data)).build();
		smtp.start();
		WebApp.base();
		try (Connection c = Rptdb.connect("rptdb"); Statement st = c.createStatement()) {
			// Emptied first so only the three rows inserted below can be due.
			st.executeUpdate("delete from schedule");
			// the first has no address: it fails, stays due, and does not keep the others from being sent
			st.executeUpdate("insert into schedule values (3, 1, 'INPUT5=Sales', '', CURRENT_TIMESTAMP),"
				+ " (1, 1, 'INPUT5=Nobody', 'boss@localhost', CURRENT_TIMESTAMP), (2, 1, 'INPUT5=Sales', 'boss@localhost', CURRENT_TIMESTAMP)");
			// Waits up to 20 seconds; if nothing arrives, data is null and building the message
			// fails.
			byte[] data = mails.poll(20, TimeUnit.SECONDS);
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data));
			assertEquals("boss@localhost", m.getAllRecipients()[0].toString());
			Multipart mp = (Multipart) m.getContent();
			// Part 1 of the multipart message is the report, attached as report.html.
			assertEquals("report.html", mp.getBodyPart(1).getFileName());
			String report = new String(WebApp.readAll(mp.getBodyPart(1).getInputStream()), "UTF-8");
			// The mail holds the Sales rows, Bob and not Cy; schedule 1 filters on Nobody and
			// matches no row.
			assertTrue(report, report.contains("<td>Bob</td><td>Sales</td>") && !report.contains("Cy"));
			// Nothing more arrives within 5 seconds: schedule 1 gives an empty report and is not
			// sent.
			assertNull("the empty report is not sent", mails.poll(5, TimeUnit.SECONDS));
			// Schedules 1 and 2, one mailed and one skipped as empty, both end with a null next
			// run; only schedule 3, whose send failed, keeps one.
			ResultSet r = st.executeQuery("select count(*) from schedule where nextrun is null");
			r.next();
			assertEquals(2, r.getInt(1));
			r = st.executeQuery("select scheduleid from schedule where nextrun is not null");
			assertTrue(r.next());
			assertEquals(3, r.getInt(1));
		} finally {
			// A fresh connection does the cleanup, so it runs even if the first one failed to
			// open, and the SMTP server is stopped after it.
			try (Connection c = Rptdb.connect("rptdb"); Statement st = c.createStatement()) { st.executeUpdate("delete from schedule"); }
			smtp.stop();
		}
	}
}
