/*
 * Runs the example reports through report.jsp over HTTP and checks each output style by its
 * status, headers and text. Requests go through WebApp, with a session cookie from Rptdb.session
 * that selects the rptdb data source. Most tests share one cookie, set once before any test runs.
 * The mobile and paged tests move from one request to the next with startat, and each takes a
 * fresh session of its own. The helpers build on one another: run checks for status 200, body and
 * page return text, and export also checks the download headers.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** report.jsp runs the example reports in the other styles: exports, executive, label, card, mobile, cross-tab, paged, drill-down. */
public class ReportStylesTest
{
	/**
	 * Every test that uses it depends on chooseDataSource having set it first.
	 */
	static String cookie;

	@BeforeClass
	public static void chooseDataSource() throws Exception
	{
		cookie = Rptdb.session();
	}

	/**
	 * The args must start with "&" or be empty: run("1", "&REPORTTYPE=3", c) requests
	 * report.jsp?rptid=1&flag=runreport&REPORTTYPE=3. WebApp.request does not follow redirects, so
	 * a redirect fails the status check here too.
	 */
	static WebApp.Page run(String rptid, String args, String c) throws Exception
	{
		WebApp.Page p = WebApp.request("report.jsp?rptid=" + rptid + "&flag=runreport" + args, null, c);
		assertEquals(200, p.status);
		return p;
	}

	static String body(String rptid, String args) throws Exception
	{
		return run(rptid, args, cookie).body();
	}

	// an export: its content type, its disposition, and its body without the page's trailing line break
	static String export(String type, String contentType, String file) throws Exception
	{
		// Every export runs report 1.
		WebApp.Page p = run("1", "&REPORTTYPE=" + type, cookie);
		// The type must be followed by ";", so a parameter such as a charset is required. The
		// assertion message is the actual header.
		assertTrue(p.header("Content-Type"), p.header("Content-Type").startsWith(contentType + ";"));
		assertEquals("attachment; filename=" + file, p.header("Content-Disposition"));
		return p.body().trim();
	}

	@Test
	public void excelIsAnHtmlTableAndNothingElse() throws Exception
	{
		// Ops comes before Sales, and each group ends with a count row and a totals row. Sales
		// totals 100+200=300 and 200+400=600, and the grand totals are 300+300=600 and
		// 600+600=1200.
		assertEquals("<table border=\"1\">\n<tr><th>Name</th><th>Department</th><th>Salary</th><th>Bonus</th></tr>\n"
			+ "<tr><td>Cy</td><td>Ops</td><td>300</td><td>600</td></tr>\n"
			+ "<tr><td colspan=\"4\">Total of 1 employees</td></tr>\n<tr><td></td><td>Ops</td><td>300</td><td>600</td></tr>\n"
			+ "<tr><td>Ann</td><td>Sales</td><td>100</td><td>200</td></tr>\n<tr><td>Bob</td><td>Sales</td><td>200</td><td>400</td></tr>\n"
			+ "<tr><td colspan=\"4\">Total of 2 employees</td></tr>\n<tr><td></td><td>Sales</td><td>300</td><td>600</td></tr>\n"
			+ "<tr><td colspan=\"4\">Grand total of 3 rows</td></tr>\n<tr><td></td><td></td><td>600</td><td>1200</td></tr>\n</table>",
			export("3", "application/vnd.ms-excel", "report.xls"));
	}

	@Test
	public void csvAndTextAreLinesOfCommaSeparatedValues() throws Exception
	{
		// Every line ends in a comma, and styles 4 and 6 must give exactly the same lines.
		String lines = "Name,Department,Salary,Bonus,\nCy,Ops,300,600,\nTotal of 1 employees,\n,Ops,300,600,\n"
			+ "Ann,Sales,100,200,\nBob,Sales,200,400,\nTotal of 2 employees,\n,Sales,300,600,\nGrand total of 3 rows,\n,,600,1200,";
		assertEquals(lines, export("4", "text/csv", "report.csv"));
		assertEquals(lines, export("6", "text/plain", "report.txt"));
	}

	@Test
	public void wordIsADocumentOfLabelledRows() throws Exception
	{
		String doc = export("5", "application/msword", "report.doc");
		assertTrue(doc, doc.startsWith("<html><body>\n<h2>Employee salaries</h2>"));
		assertTrue(doc, doc.contains("<p>Name: Cy<br>\nDepartment: Ops<br>\nSalary: 300<br>\nBonus: 600<br>\n</p>"));
		assertTrue(doc, doc.endsWith("<p>Grand total of 3 rows<br>\nSalary: 600<br>\nBonus: 1200<br>\n</p>\n</body></html>"));
		// Styles 13 and 17 must match style 5 byte for byte after the trim.
		assertEquals("the unformatted word style", doc, export("13", "application/msword", "report.doc"));
		assertEquals("the word template style", doc, export("17", "application/msword", "report.doc"));
	}

	@Test
	public void executiveHasAHeadingRowAtEachGroup() throws Exception
	{
		String b = body("1", "&REPORTTYPE=1");
		assertTrue(b, b.contains("searchdiv"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches. That means two empty bold heading cells, one for each group.
		assertEquals(2, b.split("<td colspan=\"4\" class=\"datFld\"><b></b></td>", -1).length - 1);
		// Cutting from the report div leaves out the search form, so only report rows are
		// compared.
		String rows = ReportRunTest.rows(b.substring(b.indexOf("<div class=\"report\">")));
		assertTrue(rows, rows.startsWith("Cy|Ops|300|600\nTotal of 1 employees\n|Ops|300|600\nAnn|Sales|100|200\n"));
		assertTrue(rows, rows.endsWith("Grand total of 3 rows\n||600|1200\nEnd of report"));
		// The unformatted executive style, 11, must give the same rows.
		String unf = body("1", "&REPORTTYPE=11");
		assertEquals(rows, ReportRunTest.rows(unf.substring(unf.indexOf("<div class=\"report\">"))));
	}

	@Test
	public void labelPrintsEachRowAsLabelledLines() throws Exception
	{
		// Styles 2 and 12 must both drop header cells and print each row as labelled lines.
		for (String type : new String[] {"2", "12"}) {
			String b = body("1", "&REPORTTYPE=" + type);
			assertFalse(b, b.contains("<th"));
			assertTrue(b, b.contains("<p class=\"datFld2\">Name: Cy<br>\nDepartment: Ops<br>\nSalary: 300<br>\nBonus: 600<br>\n</p>"));
			assertTrue(b, b.contains("<p class=\"hdrFld\">Grand total of 3 rows<br>\nSalary: 600<br>\nBonus: 1200<br>\n</p>"));
		}
	}

	@Test
	public void cardPutsEachPageOfLinesInACard() throws Exception
	{
		String b = body("1", "&REPORTTYPE=18");
		// indexOf gives -1 when a card is missing, so one > 0 checks that card 1 exists.
		int one = b.indexOf("<p>Card 1</p>"), two = b.indexOf("<p>Card 2</p>");
		assertTrue(b, one > 0 && two > one && !b.contains("Card 3"));
		// Cy must fall in card 1 and Bob after the start of card 2.
		assertTrue(b, b.indexOf("<td>Cy</td>") > one && b.indexOf("<td>Cy</td>") < two && b.indexOf("<td>Bob</td>") > two);
		assertTrue(b, b.substring(two).contains("Grand total of 3 rows") && b.contains("</table></div>\n<p>End of report"));
	}

	@Test
	public void mobileGivesWmlOneRowAtATime() throws Exception
	{
		String c = Rptdb.session();
		WebApp.Page p = run("1", "&mobile=1", c);
		assertTrue(p.header("Content-Type"), p.header("Content-Type").startsWith("text/vnd.wap.wml"));
		String b = p.body();
		assertTrue(b, b.startsWith("<?xml version=\"1.0\"?>\n<!DOCTYPE wml") && b.contains("<card id=\"report\" title=\"Employee salaries\">"));
		assertFalse("no HTML search form", b.contains("<form") || b.contains("<div"));
		// The first request shows only Cy's row, followed by a Next link.
		assertTrue(b, b.contains("<p>\nName: Cy<br/>\nDepartment: Ops<br/>\nSalary: 300<br/>\nBonus: 600<br/>\n<br/>\n<a href=\"report.jsp?"));
		// In WML the "&" of the link is written as "&amp;".
		assertTrue(b, b.contains("&amp;mobile=1&amp;") && b.contains("&amp;startat=2\">Next</a>") && !b.contains("Ann"));
		// Each startat value gives one more row, along with any totals that follow it. Row 2
		// brings the Ops total and Ann, and row 3 brings Bob, the grand total and the end line.
		b = run("1", "&mobile=1&startat=2", c).body();
		assertTrue(b, b.contains("Total of 1 employees<br/>") && b.contains("Name: Ann<br/>") && !b.contains("Bob") && b.contains("startat=3\">Next"));
		b = run("1", "&mobile=1&startat=3", c).body();
		assertTrue(b, b.contains("Name: Bob<br/>") && b.contains("Grand total of 3 rows<br/>\nSalary: 600<br/>\nBonus: 1200<br/>\n<br/>\nEnd of report<br/>\n</p>\n</card>\n</wml>"));
	}

	@Test
	public void crossTabOrdersTheFieldsAndItsDrillDownTakesTheStyleOfTheParameterFile() throws Exception
	{
		String b = body("1", "&REPORTTYPE=7");
		assertTrue(b, ReportRunTest.rows(b).contains("Cy|Ops|300|600\n") && !b.contains("Close"));
		// Report 3 lists Manager before Department in style 7 and after it in style 0.
		assertTrue(body("3", "&REPORTTYPE=7").contains(">Manager</th><th class=\"hdrFld\">Department</th>"));
		assertTrue(body("3", "&REPORTTYPE=0").contains(">Department</th><th class=\"hdrFld\">Manager</th>"));
		// report 1 is of style 0, whose standard.prop names no DrillDown style: the drill-down is standard
		b = body("1", "&REPORTTYPE=7&drilldown=1");
		assertTrue(b, ReportRunTest.rows(b).contains("Ann|Sales|100|200\n") && b.contains("javascript:window.close()"));
		// a drill-down hides the cross-tab fields (xtabtype 1..3) only
		assertFalse(body("3", "&REPORTTYPE=7&drilldown=1").contains("Manager"));
	}

	static String page(String rptid, String args, String c) throws Exception
	{
		// If the report div is missing, indexOf gives -1 and substring throws.
		String b = run(rptid, args, c).body();
		return b.substring(b.indexOf("<div class=\"report\">"));
	}

	@Test
	public void pagedReportHasPageTotalsAndTheGroupAndReportTotalsWhereTheyEnd() throws Exception
	{
		String c = Rptdb.session(), args = "&REPORTTYPE=20&LINESPERPAGE=2";
		// Without LINESPERPAGE every row fits on one page, so the group and grand totals follow
		// Bob.
		String b = ReportRunTest.rows(page("1", "&REPORTTYPE=20", c));
		assertTrue(b, b.contains("Bob|Sales|200|400\nTotal of 2 employees\n|Sales|300|600\nGrand total of 3 rows\n||600|1200\n"));
		b = page("1", args, c);
		// With two lines a page, the first page holds Cy and Ann and ends in a page total. Salary
		// is 300+100=400 and bonus is 600+200=800.
		assertEquals("Cy|Ops|300|600\nTotal of 1 employees\n|Ops|300|600\nAnn|Sales|100|200\n||400|800", ReportRunTest.rows(b.substring(0, b.indexOf("</table>"))));
		assertFalse(b, b.contains("End of report"));
		// The regex keeps only the pagednav.jsp src. If nothing matches, replaceAll returns the
		// whole body unchanged.
		String nav = b.replaceAll("(?s).*src='(pagednav.jsp\\?navid=\\d+)'.*", "$1");
		String n = WebApp.request(nav, null, c).body();
		assertTrue(n, n.contains("Page 1 of 2") && n.contains("&amp;startat=3\" target=\"_parent\">Next</a>"));
		// startat=3 is the target of the Next link checked above.
		b = page("1", args + "&startat=3", c);
		assertEquals("Bob|Sales|200|400\nTotal of 2 employees\n|Sales|300|600\nGrand total of 3 rows\n||600|1200\n||200|400",
			ReportRunTest.rows(b.substring(0, b.indexOf("</table>"))));
		assertTrue(b, b.contains("</table>\n<p>End of report</p>"));
		// The same nav URL now reports page 2, so it follows the last page served in session c.
		assertTrue(WebApp.request(nav, null, c).body().contains("Page 2 of 2"));
	}

	@Test
	public void pagedTotalsPastTheFirstTwoPagesAreFinishedAfterThem() throws Exception
	{
		// report 2 breaks the page at each department: with a line a page, the first scan stops at Bob
		String c = Rptdb.session(), args = "&REPORTTYPE=20&LINESPERPAGE=1";
		assertTrue(page("2", args, c).contains("<td>Cy</td>"));
		assertTrue(page("2", args + "&startat=2", c).contains("<td>Ann</td>"));
		// The third page holds Bob, then the Sales total 100+200=300, the grand total 600, and
		// Bob's page total 200.
		String r = ReportRunTest.rows(page("2", args + "&startat=3", c));
		assertTrue(r, r.contains("Bob|Sales|200\nTotal of 2 employees\n|Sales|300\nGrand total of 3 rows\n||600\nPage total\n||200"));
	}

	@Test
	public void drillDownLinkOpensTheDestinationFilteredToTheValue() throws Exception
	{
		String b = body("3", "");
		// The captured link goes to report 2 with input11=Sales. If there is no such link, the
		// whole body comes back and the next assertion fails.
		String link = b.replaceAll("(?s).*<a href=\"(report.jsp\\?rptid=2&[^\"]*input11=Sales[^\"]*)\"><u>Sales</u></a>.*", "$1");
		assertTrue(link, link.startsWith("report.jsp?rptid=2&"));
		assertFalse("the source's inputs are carried with their values", link.contains("flag=null"));
		// The encoded values must come back encoded in the links, and never decoded into the page.
		String m = body("3", "&Batchid=%3Cb%3E1&dbsrc=%22hr%22");
		assertTrue(m, m.contains("Batchid=%3Cb%3E1&dbsrc=%22hr%22&") && !m.contains("<b>1") && !m.contains("\"hr\""));
		b = WebApp.request(link, null, cookie).body();
		assertTrue(b, b.contains("<h2>Employees of a department</h2><br/>Department = Sales"));
		// The destination keeps only Sales rows, so the grand total is 100+200=300.
		assertEquals("Ann|Sales|100\nBob|Sales|200\nTotal of 2 employees\n|Sales|300\nGrand total of 2 rows\n||300\nEnd of report",
			ReportRunTest.rows(b.substring(b.indexOf("<div class=\"report\">"))));
	}

	@Test
	public void stylesWithoutLinkMarkupPrintTheDrillSourcePlain() throws Exception
	{
		// The export styles print Sales with no link and no search form.
		for (String type : new String[] {"3", "4", "5", "6"}) {
			String b = body("3", "&REPORTTYPE=" + type);
			assertTrue(b, b.contains("Sales") && !b.contains("report.jsp") && !b.contains("searchdiv"));
		}
		// Styles 1, 2 and 18 must keep the drill-down link.
		for (String type : new String[] {"1", "2", "18"})
			assertTrue(type, body("3", "&REPORTTYPE=" + type).contains("<a href=\"report.jsp?rptid=2&"));
	}
}
