/*
 * Runs report 10 through report.jsp, picks the chart image tags out of the returned HTML and
 * checks each chart two ways: by the values graphinf holds for its graph id, and by fetching the
 * JPEG from ChartServlet. The PRINTGRAPHS, YN2, YN3 and PRINTREPORTYN flags decide which charts
 * and rows appear, and REPORTTYPE picks a page style or CSV output. Charts can also be drawn from
 * a data file, and bad ids or files must end in a 500 answer that is not an image. The session
 * cookie made once in the class setup goes with every report request.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.talnero.RRSupport.GraphValue;
import net.talnero.RRSupport.graphinf;

import org.junit.BeforeClass;
import org.junit.Test;

/** Report 10 (report 1 with graphinf rows) shows charts that ChartServlet draws as JPEGs. */
public class ChartsTest
{
	/**
	 * Set once before the tests and sent with every report.jsp request; the ChartServlet requests
	 * go without it.
	 */
	static String cookie;

	@BeforeClass
	public static void chooseDataSource() throws Exception
	{
		cookie = Rptdb.session();
	}

	static String run(String args) throws Exception
	{
		WebApp.Page p = WebApp.request("report.jsp?rptid=10&flag=runreport" + args, null, cookie);
		assertEquals(200, p.status);
		// If the page has no report div, indexOf gives -1 and substring throws, so a page without
		// a report fails here rather than in a later match.
		return p.body().substring(p.body().indexOf("<div class=\"report\">"));
	}

	// the graph ids of the chart images on the page (a chart shown twice is listed twice)
	static ArrayList<String> charts(String b)
	{
		ArrayList<String> ids = new ArrayList<String>();
		// Only tags with filename=null and the 400 by 300 size match, and the captured id is two
		// digit runs joined by an underscore, such as 1_5.
		Matcher m = Pattern.compile("<img src=\"ChartServlet\\?filename=null&graphid=(\\d+_\\d+)&width=400&height=300\">").matcher(b);
		while (m.find()) ids.add(m.group(1));
		return ids;
	}

	// the chart as ChartServlet draws it, a 400x300 JPEG
	static BufferedImage image(String query) throws Exception
	{
		WebApp.Page p = WebApp.get("ChartServlet?" + query);
		assertEquals(200, p.status);
		assertEquals("image/jpeg", p.header("Content-Type"));
		// ImageIO.read gives null for bytes it cannot decode, so an answer that is not an image
		// fails at the width check.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.bytes));
		assertEquals(400, img.getWidth());
		assertEquals(300, img.getHeight());
		return img;
	}

	// the values the chart of that graph id is drawn from: name=values,...
	static String values(String id)
	{
		graphinf g = graphinf.getGraphInfo(id);
		StringBuilder s = new StringBuilder();
		for (String k : new String[] { "Ops", "Sales" }) {
			GraphValue v = (GraphValue) g.GraphResults.get(k);
			// value[0] is always printed; value[1] is added after a slash only when set, so a bar
			// chart gives Ops=300 and a grouped bar gives Ops=300/1.
			s.append(k).append('=').append(v.value[0]).append(v.value[1] == null ? "" : "/" + v.value[1]).append(' ');
		}
		// Example result: "BarGraph Ops=300 Sales=300"; the trim drops the blank after the last
		// pair.
		return g.GraphType + " " + s.toString().trim();
	}

	@Test
	public void reportShowsItsRowsAndBarAndPieChartsOfTheSalaryByDepartment() throws Exception
	{
		String b = run("&PRINTGRAPHS=1&PRINTREPORTYN=1");
		assertTrue(b, ReportRunTest.rows(b).contains("Cy|Ops|300|600\nTotal of 1 employees\n|Ops|300|600\nAnn|Sales|100|200\n"));
		ArrayList<String> ids = charts(b);
		// Three image tags appear, but only the first two are checked against graphinf and drawn.
		assertEquals(3, ids.size());
		assertEquals("BarGraph Ops=300 Sales=300", values(ids.get(0)));
		assertEquals("Piechart Ops=300 Sales=300", values(ids.get(1)));
		for (int i = 0; i < 2; i++)
			image("filename=null&graphid=" + ids.get(i) + "&width=400&height=300");
		// A width of 3000 is asked for to check that the drawn image is held to 2000 pixels.
		WebApp.Page p = WebApp.get("ChartServlet?filename=null&graphid=" + ids.get(0) + "&width=3000&height=300");
		assertEquals("at most 2000 pixels wide", 2000, ImageIO.read(new ByteArrayInputStream(p.bytes)).getWidth());
		assertFalse("no file named with Windows separators", new File("src/main/webapp\\schedules\\graph" + ids.get(0) + ".jpg").exists());
	}

	@Test
	public void flagsChooseWhichChartsAndWhetherTheRowsShow() throws Exception
	{
		String b = run("&PRINTGRAPHS=1");
		assertEquals(3, charts(b).size());
		// With PRINTGRAPHS alone the charts show but no employee row does.
		assertFalse("the rows show only with PRINTREPORTYN=1", b.contains("Cy"));
		b = run("&YN2=1&PRINTREPORTYN=1");
		assertEquals(1, charts(b).size());
		// YN2 alone gives a single chart, whose graph id begins with 2_, and the rows show beside
		// it.
		assertTrue(b, charts(b).get(0).startsWith("2_") && b.contains("<td>Cy</td>"));
		b = run("&PRINTREPORTYN=1");
		// Without any chart flag there is no image and no charts block, yet the rows still show.
		assertTrue(b, charts(b).isEmpty() && !b.contains("class=\"charts\"") && b.contains("<td>Cy</td>"));
	}

	@Test
	public void chartsShowOnceAfterTheRowsInPageStylesAndAreLeftOutOfFiles() throws Exception
	{
		for (String type : new String[] { "1", "20" }) {
			String b = run("&PRINTGRAPHS=1&PRINTREPORTYN=1&REPORTTYPE=" + type);
			assertEquals(type, 3, charts(b).size());
			// In both page styles the chart tags come after the grand total row.
			assertTrue(b, b.indexOf("ChartServlet") > b.indexOf("Grand total of 3 rows"));
			assertEquals("BarGraph Ops=300 Sales=300", values(charts(b).get(0)));
		}
		// REPORTTYPE=4 gives comma-separated rows, and the charts flag must not add image tags to
		// them.
		String csv = WebApp.request("report.jsp?rptid=10&flag=runreport&PRINTGRAPHS=1&PRINTREPORTYN=1&REPORTTYPE=4", null, cookie).body();
		assertTrue(csv, csv.contains("Bob,Sales,200,400,") && !csv.contains("ChartServlet"));
	}

	@Test
	public void groupedBarsShowTheSumAndTheCountOfEachDepartment() throws Exception
	{
		String id = charts(run("&YN3=1")).get(0);
		// Grouped bars hold two values per department, the salary sum and the row count, so Sales,
		// with Ann and Bob, gives 300/2.
		assertEquals("GroupBar Ops=300/1 Sales=300/2", values(id));
		image("filename=null&graphid=" + id + "&width=400&height=300");
	}

	@Test
	public void chartFromADataFileAndErrorsForAnUnknownGraphOrFile() throws Exception
	{
		// data files are read from the web app's schedules folder; one elsewhere is not read
		File dir = new File("src/main/webapp/schedules");
		dir.mkdirs();
		// One temporary data file is made inside the schedules folder and one in the system
		// temporary folder, both with the same contents.
		File f = File.createTempFile("graph", ".dat", dir), outside = File.createTempFile("graph", ".dat");
		for (File d : new File[] { f, outside })
			Files.write(d.toPath(), "Ops,Sales\n300,300\nFrom a file\nPiechart\n\n\nDepartment\nSalary\n".getBytes());
		// Drawn by file name alone, with no graph id, the name being taken inside the schedules
		// folder.
		image("filename=" + f.getName() + "&width=400&height=300");
		f.delete();
		// The JPEG named graph plus the data file's name is removed along with the data file, so
		// the folder is left as it was.
		new File(dir, "graph" + f.getName() + ".jpg").delete();
		// Each query must fail with 500: an unknown graph id, filename=null with no graph id, the
		// data file just deleted, and the full path of the file outside the folder.
		for (String q : new String[] { "filename=null&graphid=99_1", "filename=null", "filename=" + f.getName(), "filename=" + outside.getPath() }) {
			WebApp.Page p = WebApp.get("ChartServlet?" + q);
			assertEquals(q, 500, p.status);
			assertNotEquals(q, "image/jpeg", p.header("Content-Type"));
		}
		outside.delete();
	}
}
