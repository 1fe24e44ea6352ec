/*
 * Runs report 1 through report.jsp as a PDF download and as printer output, and compares the text
 * each shows with ROWS. For the PDF it follows the redirect to PrintData, extracts the text of the
 * downloaded file's content streams, and checks the server file is gone afterwards. Another test
 * checks that PrintData refuses a file outside its folder. For printing it compares the folder
 * named by the printer.dir property before and after each run and reads the new PostScript file's
 * hex strings. words and pdfText turn both formats into one blank-separated line to compare with
 * ROWS.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.junit.BeforeClass;
import org.junit.Test;

/** report.jsp renders the example report 1 through FOP: as a PDF download (REPORTTYPE=8) and on the server's printer (REPORTTYPE=9, unformatted 15). */
public class PdfPrintTest
{
	/**
	 * The report's text as blank-separated words in page order, shared by the PDF and printer
	 * checks.
	 */
	static final String ROWS = "Employee salaries Name Department Salary Bonus Cy Ops 300 600 Total of 1 employees Ops 300 600 "
		+ "Ann Sales 100 200 Bob Sales 200 400 Total of 2 employees Sales 300 600 Grand total of 3 rows 600 1200 End of report";
	static String cookie;

	@BeforeClass
	public static void chooseDataSource() throws Exception
	{
		cookie = Rptdb.session();
	}

	// the strings matched by group 1 of re, joined by blanks
	static String words(String s, String re, boolean hex)
	{
		StringBuilder b = new StringBuilder();
		Matcher m = Pattern.compile(re).matcher(s);
		while (m.find()) {
			String w = m.group(1);
			// In hex mode each byte is two hex digits, read as ISO-8859-1 so each byte becomes one
			// character; for example 41 gives A.
			if (hex) w = new String(java.util.HexFormat.of().parseHex(w), StandardCharsets.ISO_8859_1);
			b.append(b.length() > 0 ? " " : "").append(w);
		}
		return b.toString();
	}

	// the text shown on a PDF's pages: its content streams, inflated where FOP compressed them
	static String pdfText(byte[] pdf) throws Exception
	{
		// ISO-8859-1 maps every byte to one character and back, so binary stream data survives the
		// trip through a String for the regex.
		String s = new String(pdf, StandardCharsets.ISO_8859_1), all = "";
		// The lazy match takes each stream's bytes up to its first endstream.
		Matcher m = Pattern.compile("stream\r?\n(.*?)endstream", Pattern.DOTALL).matcher(s);
		while (m.find()) {
			byte[] data = m.group(1).getBytes(StandardCharsets.ISO_8859_1);
			Inflater inf = new Inflater();
			inf.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try {
				// Inflating stops when inflate gives 0; data that is not zlib throws, and then the
				// raw bytes are kept as they are.
				for (int n; (n = inf.inflate(buf)) > 0; ) out.write(buf, 0, n);
			} catch (Exception notCompressed) {
				out.reset();
				out.write(data);
			}
			all += out.toString("ISO-8859-1");
		}
		// Text a PDF draws appears inside parentheses, so the words are whatever lies between (
		// and ) in the streams.
		return words(all, "\\(([^)]*)\\)", false);
	}

	@Test
	public void pdfIsDownloadedFromPrintDataWithTheRowsAndItsFileIsDeleted() throws Exception
	{
		WebApp.Page p = WebApp.request("report.jsp?rptid=1&flag=runreport&REPORTTYPE=8", null, cookie);
		assertEquals(302, p.status);
		String loc = p.header("Location");
		assertTrue(loc, loc.contains("PrintData?conttype=application/pdf&fname="));
		// The fname parameter, URL-decoded, is the server-side path of the PDF, and the file must
		// exist before the download.
		File pdf = new File(URLDecoder.decode(loc.substring(loc.indexOf("fname=") + 6), "UTF-8"));
		assertTrue(pdf.exists());
		// The download is requested from PrintData onward, relative to the web app.
		WebApp.Page d = WebApp.request(loc.substring(loc.indexOf("PrintData")), null, cookie);
		assertEquals(200, d.status);
		assertEquals("application/pdf", d.header("Content-Type"));
		assertEquals("attachment;filename=\"report.pdf\"", d.header("Content-Disposition"));
		// A PDF starts with the bytes %PDF-.
		assertTrue(new String(d.bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
		assertEquals(ROWS, pdfText(d.bytes));
		assertFalse("PrintData deletes the file it sent", pdf.exists());
	}

	@Test
	public void printDataNeitherSendsNorDeletesAFileOutsideTheTemporaryFolder() throws Exception
	{
		// The file sits in target, not in the temporary folder, and must be neither sent nor
		// deleted.
		File f = new File("target/PdfPrintTest-keep.txt");
		Files.write(f.toPath(), "keep".getBytes());
		WebApp.Page d = WebApp.get("PrintData?conttype=text/plain&fname=" + URLEncoder.encode(f.getAbsolutePath(), "UTF-8"));
		assertEquals(500, d.status);
		assertTrue(f.exists());
		f.delete();
	}

	@Test
	public void printSendsTheReportPageToThePrinterAndAnswersSuccess() throws Exception
	{
		// Printer output lands in the folder named by the printer.dir system property.
		File dir = new File(System.getProperty("printer.dir"));
		dir.mkdirs();
		for (String type : new String[] {"9", "15"}) {
			// The names present before the run let the new file be found by difference; if several
			// appear, the last one listed is taken.
			List<String> before = Arrays.asList(dir.list());
			WebApp.Page p = WebApp.request("report.jsp?rptid=1&flag=runreport&REPORTTYPE=" + type, null, cookie);
			assertEquals(200, p.status);
			// Both report types answer with the same success page instead of the report.
			assertTrue(p.body(), p.body().startsWith("<html><title>Success</title>\n<body><h1>FopPrintServlet: </h1><h3>The requested data was printed</h3>"));
			File printed = null;
			for (File f : dir.listFiles())
				if (!before.contains(f.getName())) printed = f;
			assertTrue(type + " reaches the printer", printed != null);
			String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
			// The output is PostScript on exactly one page.
			assertTrue(ps, ps.startsWith("%!PS") && ps.contains("%%Page: 1 1") && !ps.contains("%%Page: 2"));
			// The PostScript carries its text as hex strings in angle brackets, decoded to compare
			// with ROWS.
			assertEquals(ROWS, words(ps, "<([0-9a-f]+)>", true));
		}
	}
}
