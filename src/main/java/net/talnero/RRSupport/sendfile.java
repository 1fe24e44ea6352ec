/*
 * Runs as a daemon thread that does one pass over the due schedules, sleeps waittime ms and
 * repeats until interrupted during the sleep. A pass reloads the database properties, reads each
 * due schedule with its report's style, runs the report into a file through ReportFactory, mails
 * that file as an attachment and deletes it, then clears the schedule's nextrun. An exception in
 * one schedule is printed and the loop moves on to the next; an exception in the pass as a whole
 * is printed and the thread sleeps and tries again.
 */
package net.talnero.RRSupport;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails the scheduled reports: every waittime ms it takes the reports due (table schedule
 * of the dbsource database), runs each to a file under <path>/schedules and mails it from
 * mailfrom through mailhost (host[:port]), logging in when a username is given. A report
 * with no rows is sent only when sendEmptyFile.
 */
public class sendfile extends Thread
{
	/**
	 * mailhost is host or host:port; a null or empty username means the SMTP connection is made
	 * without login.
	 */
	String path, dbsource, mailfrom, mailhost, username, password;
	boolean dbg, sendEmptyFile;
	long waittime;

	public sendfile(String path, String dbsource, String mailfrom, String mailhost, String username, String password, boolean dbg, long waittime, boolean sendEmptyFile)
	{
		this.path = path;
		this.dbsource = dbsource;
		this.mailfrom = mailfrom;
		this.mailhost = mailhost;
		this.username = username;
		this.password = password;
		this.dbg = dbg;
		this.waittime = waittime;
		this.sendEmptyFile = sendEmptyFile;
		// As a daemon, this thread does not keep the JVM running on its own.
		setDaemon(true);
	}

	public void run()
	{
		// Only an interrupt while sleeping ends the loop; any exception from a pass is printed and
		// the next pass still comes.
		while (true) {
			try {
				sendDueReports();
			} catch (Exception e) {
				System.out.println("sendfile: " + e);
			}
			try {
				sleep(waittime);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void sendDueReports() throws Exception
	{
		avProperties props = new avProperties(path, dbsource + ".prop");
		tagResults due = new tagResults(props, "SELECT s.scheduleid, s.rptid, s.inputs, s.mailto, r.rptstyle"
			+ " FROM schedule s, rpttbl r WHERE s.rptid = r.rptid AND s.nextrun <= CURRENT_TIMESTAMP", Integer.MAX_VALUE);
		// Rows are counted from 1 here, while each column's list is read with i - 1.
		for (int i = 1; i <= due.RecordCount; i++) {
			String scheduleid = due.getList(1).getELementAt(i - 1);
			// a schedule that fails stays due and is tried again next time; the others are still sent
			try {
				String inputs = due.getList(3).getELementAt(i - 1);
				int style = Integer.parseInt(due.getList(5).getELementAt(i - 1));
				avUrlQryString q = new avUrlQryString(inputs);
				String type = q.prop.getProperty("REPORTTYPE");
				// A REPORTTYPE in the saved inputs overrides the report's stored style, so inputs
				// of REPORTTYPE=7&x=1 run style 7.
				if (type != null) style = Integer.parseInt(type);
				if (dbg) System.out.println("sendfile: running schedule " + scheduleid);
				File f = runReport(style, q, due.getList(2).getELementAt(i - 1), scheduleid, inputs);
				// A null file means an empty report that is not sent; its schedule is still
				// cleared below.
				if (f != null) {
					try {
						mail(due.getList(4).getELementAt(i - 1), f, style);
					} finally {
						// The file is removed whether or not mailing succeeded.
						f.delete();
					}
				}
				// Reached only when running and mailing did not throw, so a failed schedule keeps
				// its nextrun and is picked up again next pass.
				new tagResults(props, "UPDATE schedule SET nextrun = NULL WHERE scheduleid = " + scheduleid, 0);
			} catch (Exception e) {
				System.out.println("sendfile: schedule " + scheduleid + ": " + e);
			}
		}
		due.close();
	}

	// the report's output in a file, or null when it has no rows and empty files are not sent
	File runReport(int style, avUrlQryString q, String rptid, String scheduleid, String inputs) throws Exception
	{
		new File(path + "/schedules").mkdirs();
		// The file is named R<rptid>_<scheduleid>, for example R12_5.
		File f = new File(path + "/schedules/R" + rptid + "_" + scheduleid);
		ifReport rpt = ReportFactory.getReport(style, q.prop, dbsource, rptid);
		rpt.setSaveReport(true);
		FileWriter w = new FileWriter(f);
		long rows;
		try {
			rpt.setWriter(w);
			rpt.start(path);
			rpt.reportHeaders();
			rpt.buildQuery(inputs);
			rows = rpt.executeQuery();
		} catch (Exception e) {
			// On failure the writer is closed and the partial file removed before the exception
			// goes on to sendDueReports.
			w.close();
			f.delete();
			throw e;
		}
		w.close();
		if (rows == 0 && !sendEmptyFile) {
			if (dbg) System.out.println("sendfile: report " + rptid + " is empty, not sent");
			f.delete();
			return null;
		}
		return f;
	}

	void mail(String mailto, File f, int style) throws Exception
	{
		Properties p = new Properties();
		// For example mail:2525 sets host mail and port 2525; without a colon the port property is
		// left unset.
		String[] host = mailhost.split(":");
		p.setProperty("mail.smtp.host", host[0]);
		if (host.length > 1) p.setProperty("mail.smtp.port", host[1]);
		boolean login = username != null && !username.equals("");
		if (login) p.setProperty("mail.smtp.auth", "true");
		Session session = Session.getInstance(p);

		String disp = ReportFactory.getContentDisposition(Integer.toString(style));
		// The attachment name is everything after filename= in the style's disposition, so
		// attachment; filename=rpt.pdf gives rpt.pdf; with no disposition it is report.html.
		String name = disp.indexOf("filename=") >= 0 ? disp.substring(disp.indexOf("filename=") + 9) : "report.html";
		MimeBodyPart text = new MimeBodyPart();
		text.setText("The scheduled report is attached.");
		MimeBodyPart report = new MimeBodyPart();
		report.setDataHandler(new DataHandler(new FileDataSource(f)));
		report.setFileName(name);
		MimeMultipart mp = new MimeMultipart();
		mp.addBodyPart(text);
		mp.addBodyPart(report);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(mailfrom));
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailto));
		msg.setSubject("Report " + name);
		msg.setSentDate(new Date());
		msg.setContent(mp);
		msg.saveChanges();
		Transport t = session.getTransport("smtp");
		if (login)
			t.connect(username, password);
		else
			t.connect();
		try {
			t.sendMessage(msg, msg.getAllRecipients());
		} finally {
			// The transport is closed even when sending fails.
			t.close();
		}
		if (dbg) System.out.println("sendfile: mailed " + f + " to " + mailto);
	}
}
