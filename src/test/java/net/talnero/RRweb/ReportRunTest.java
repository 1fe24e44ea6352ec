/*
 * Runs example report 1, and one report built for a single test, through report.jsp with a session
 * cookie. The report body is flattened by rows into one line per row and compared with the
 * expected employees and totals. Request parameters test filtering, condition checks, sorting,
 * paging by STEP and TIME, and the redirect when no data source is chosen. The last two tests call
 * avReport and tagResults directly, without the web app, and ChartsTest reuses rows to read report
 * rows.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import net.talnero.RRSupport.avReport;
import net.talnero.RRSupport.tagResults;

import org.junit.BeforeClass;
import org.junit.Test;

/** report.jsp runs the example report 1 (employees by department) as HTML. */
public class ReportRunTest
{
	static String cookie;

	@BeforeClass
	public static void chooseDataSource() throws Exception
	{
		cookie = Rptdb.session();
	}

	static String run(String args) throws Exception
	{
		WebApp.Page p = WebApp.request("report.jsp?rptid=1&flag=runreport" + args, null, cookie);
		assertEquals(200, p.status);
		String b = p.body();
		// Cuts the page from the report div onward so the text before it stays out of the rows; a
		// page without the div makes substring throw.
		return b.substring(b.indexOf("<div class=\"report\">"));
	}

	// the rows of the report body, cells separated by |
	static String rows(String b)
	{
		// Header cells are dropped, each cell boundary becomes |, the remaining tags go and the
		// blank space around line breaks collapses to one newline. For example
		// <tr><td>Cy</td><td>Ops</td><td>300</td><td>600</td></tr> gives Cy|Ops|300|600, and a
		// total row whose first cell is empty starts with |.
		return b.replaceAll("<th.*?</th>", "").replaceAll("</td><td[^>]*>", "|").replaceAll("<[^>]*>", "").replaceAll("\\s*\n\\s*", "\n").trim();
	}

	@Test
	public void reportShowsItsRowsInDepartmentOrderWithTotals() throws Exception
	{
		String b = run("");
		assertTrue(b, b.contains(">Name</a></th>") && b.contains(">Salary</a></th>"));
		assertEquals("Cy|Ops|300|600\nTotal of 1 employees\n|Ops|300|600\n"
			+ "Ann|Sales|100|200\nBob|Sales|200|400\nTotal of 2 employees\n|Sales|300|600\n"
			+ "Grand total of 3 rows\n||600|1200\nEnd of report", rows(b));
	}

	@Test
	public void inputFiltersTheRows() throws Exception
	{
		// The whole page is read here, since the condition line sits before the report div that
		// run cuts from.
		WebApp.Page p = WebApp.request("report.jsp?rptid=1&flag=runreport&INPUT5=Sales", null, cookie);
		assertTrue(p.body().contains("<br/>Department = Sales"));
		String r = rows(run("&INPUT5=Sales"));
		assertTrue(r, r.startsWith("Ann|Sales|100|200\nBob|Sales|200|400\n"));
		assertFalse(r, r.contains("Cy"));
		assertTrue(r, r.contains("Grand total of 2 rows\n||300|600"));
		// the printed condition shows the typed text as text
		p = WebApp.request("report.jsp?rptid=1&flag=runreport&INPUT5=Sales&rrTxtINPUT5=%3Cb%3ESales%3C/b%3E", null, cookie);
		assertTrue(p.body(), p.body().contains("<br/>Department = &lt;b&gt;Sales&lt;/b&gt;"));
	}

	@Test
	public void chosenConditionMustBeAnOperator() throws Exception
	{
		// WHERE5=<> turns the filter around, so the first row is Cy of Ops instead of a Sales row.
		assertEquals("Cy|Ops|300|600", rows(run("&INPUT5=Sales&WHERE5=%3C%3E")).split("\n")[0]);
		// A word instead of an operator is refused with the error text and no rows.
		String b = WebApp.request("report.jsp?rptid=1&flag=runreport&INPUT5=Sales&WHERE5=equals", null, cookie).body();
		assertTrue(b, b.contains("Incorrect condition for field") && !b.contains("<td>Ann</td>"));
	}

	@Test
	public void inListOnATextFieldAndDrillLinkOnANumber() throws Exception
	{
		// report 2501: name, the salary as a Text field (filtered IN) and the salary as a number, a link to report 2
		try (java.sql.Connection c = Rptdb.connect("rptdb"); java.sql.Statement s = c.createStatement()) {
			try {
				s.executeUpdate("INSERT INTO fldinfo VALUES (2501, 1, 3, 4, 'Salary code', '', 0, NULL, 'Text', NULL, NULL)");
				s.executeUpdate("INSERT INTO rpttbl (rptid, tblid, rptname, rptdesc, rptstyle, rptcolor, hdrcolor, unidisplay, summary,"
					+ " displaytableingraph, urloptions, preambletext, postambletext, text1, text2, num1)"
					+ " VALUES (2501, 1, 'Salary codes', '', 0, 'datFld', 'hdrFld', 0, 0, 0, '', '', '', '', '', 0)");
				s.executeUpdate("INSERT INTO rptflds VALUES"
					+ " (2501, 2501, 1, 1, 'Name', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),"
					+ " (2502, 2501, 2501, 2, 'Code', 0, 1, '', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', ''),"
					+ " (2503, 2501, 3, 3, 'Salary', 0, 1, '%7.0f', '', '', '', 0, '', '', 'COLUMN', '', 0, '', '', '', 0, '', '', '')");
				// An IN condition on field 2501 takes its values from the INPUT2501 parameter.
				s.executeUpdate("INSERT INTO whereinf VALUES (2501, 2502, 1, 'IN', 'INPUT', '', 'AND', 0)");
				s.executeUpdate("INSERT INTO drillmas VALUES (2501, 2501, 2, 'Employees', 0)");
				s.executeUpdate("INSERT INTO drilldet VALUES (2501, 2503, 13)");
				// The blank-separated input 100 200 matches Ann and Bob and leaves out Cy's 300.
				String b = WebApp.request("report.jsp?rptid=2501&flag=runreport&INPUT2501=100%20200", null, cookie).body();
				assertTrue(b, b.contains("<td>Ann</td>") && b.contains("<td>Bob</td>") && !b.contains("<td>Cy</td>"));
				// The number cell is an underlined link that ends the row without a doubled cell
				// end.
				assertTrue(b, b.contains("<u>100</u></a></td></tr>") && !b.contains("</td></td>"));
			} finally {
				// Children are removed before the report and field rows in finally, so the example
				// data is the same for other tests whether or not the asserts pass.
				s.executeUpdate("DELETE FROM drilldet WHERE drilldownid = 2501");
				s.executeUpdate("DELETE FROM drillmas WHERE drilldownid = 2501");
				s.executeUpdate("DELETE FROM whereinf WHERE whereid = 2501");
				s.executeUpdate("DELETE FROM rptflds WHERE rptid = 2501");
				s.executeUpdate("DELETE FROM rpttbl WHERE rptid = 2501");
				s.executeUpdate("DELETE FROM fldinfo WHERE fldid = 2501");
			}
		}
	}

	@Test
	public void clickedColumnSortsWithinTheGroups() throws Exception
	{
		// sortby=2 DESC orders inside each department: Bob's 200 comes before Ann's 100 while the
		// departments keep their order.
		String b = run("&sortby=2&sortorder=DESC");
		assertTrue(rows(b), rows(b).contains("Bob|Sales|200|400\nAnn|Sales|100|200"));
		assertTrue("the column's link now sorts the other way", b.contains("sortby=2&sortorder=ASC"));
	}

	@Test
	public void stepShowsPartOfTheRowsAndTheNextRequestTheRest() throws Exception
	{
		// STEP=2 shows two employee rows, Cy and Ann, with the Ops total between them, then a Next
		// page line.
		String first = rows(run("&STEP=2"));
		assertEquals("Cy|Ops|300|600\nTotal of 1 employees\n|Ops|300|600\nAnn|Sales|100|200\nNext page", first);
		// startat=3 resumes at Bob, the third employee row, and carries on to the end.
		String rest = rows(run("&STEP=2&startat=3"));
		assertEquals("Bob|Sales|200|400\nTotal of 2 employees\n|Sales|300|600\nGrand total of 3 rows\n||600|1200\nEnd of report", rest);
	}

	@Test
	public void timeLimitCutsTheReportAndTheNextPageGoesOnFromTheRowItStoppedAt() throws Exception
	{
		// a limit already passed (TIME=-1) cuts the report after each row
		assertEquals("Cy|Ops|300|600\nNext page", rows(run("&TIME=-1")));
		// startat=2 first prints the Ops total that the previous page left open, then Ann, the
		// second row.
		assertEquals("Total of 1 employees\n|Ops|300|600\nAnn|Sales|100|200\nNext page", rows(run("&TIME=-1&startat=2")));
	}

	@Test
	public void unknownReportShowsTheErrorText() throws Exception
	{
		WebApp.Page p = WebApp.request("report.jsp?rptid=99&flag=runreport", null, cookie);
		assertEquals(200, p.status);
		// The unknown id gives a message with status 200, and no exception text reaches the page.
		assertTrue(p.body().contains("Report Id does not exist"));
		assertFalse(p.body().contains("Exception"));
	}

	@Test
	public void withoutADataSourceTheReportStopsAtTheRedirect() throws Exception
	{
		// System.err is swapped for a buffer, and restored in finally, to catch anything the JSP
		// writes after its redirect.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			WebApp.Page p = WebApp.get("report.jsp?rptid=1&flag=runreport");
			assertEquals(302, p.status);
			assertTrue(p.header("Location").endsWith("reportoption.jsp"));
			Thread.sleep(500); // the page would go on after the response is sent
		} finally {
			System.setErr(err);
		}
		// Nothing logged mentions report_jsp, so the page went no further than the redirect.
		assertFalse(log.toString(), log.toString().contains("report_jsp"));
	}

	@Test
	public void formulaIsComputedFromTheRowAndABadOneGivesZero() throws Exception
	{
		// Report 1 is loaded from rptdb with empty properties to call computeExpression directly.
		avReport r = new avReport(new Properties(), "rptdb", "1");
		Properties row = new Properties();
		row.setProperty("__F3", "150");
		// <@=__F3=@> is replaced by the row's __F3 value, 150, giving 150*2 = 300.
		assertEquals(300.0, r.computeExpression("<@=__F3=@>*2", row), 0);
		// The trailing * leaves a broken expression, which gives 0 rather than an exception.
		assertEquals(0.0, r.computeExpression("<@=__F3=@>*", row), 0);
	}

	// the row set under every report: a query ending in ';' runs as the one statement it is
	@Test
	public void queryEndingInASemicolonGivesItsRows() throws Exception
	{
		tagResults t = new tagResults("src/main/webapp", "hr", "SELECT name FROM emp ORDER BY name;", 10);
		// getList(1) gives the first column's values in query order.
		assertEquals("Ann,Bob,Cy", t.getList(1).toString());
		t.close();
	}
}
