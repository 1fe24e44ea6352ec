/*
 * Drives the report designer's JSP pages against the example rows of rptdb, using a session cookie
 * from the class setup, and checks the HTML they return for tables, fields, list boxes, stored
 * queries and formula pickers. Some tests first change rptdb through JDBC, such as spreading out
 * field order or adding a list box or data source with markup in its text. They undo the change in
 * a finally block, so later tests see the example rows again. Requests without the cookie, or with
 * a table id that is not a number, check the redirect to reportoption.jsp and the 500 error.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The designer pages on the example rows of rptdb. */
public class DesignerPagesTest
{
	static String cookie;

	@BeforeClass
	public static void chooseDataSource() throws Exception
	{
		cookie = Rptdb.session();
	}

	static String page(String path) throws Exception
	{
		WebApp.Page p = WebApp.request(path, null, cookie);
		// The path is the assertion message, so a failing status names the page that gave it.
		assertEquals(path, 200, p.status);
		return p.body();
	}

	@Test
	public void tablesWithSourceAndType() throws Exception
	{
		String b = page("tablelist.jsp");
		assertTrue(b, b.contains("<A HREF=tableinfo.jsp?tblid=1>Employees</font></a>"));
		assertTrue(b, b.contains("tableinfo.jsp?tblid=2>Departments"));
		assertTrue(b, b.contains(">hr</font>") && b.contains(">PostgreSQL</font>"));
		assertFalse("a query is not a table", b.contains("Salary totals"));
	}

	@Test
	public void fieldsAreListedAndRenumbered() throws Exception
	{
		try (Connection c = Rptdb.connect("rptdb"); Statement s = c.createStatement()) {
			// Sets each seq to ten times its field id, for example 10, 20, 30, so the check below
			// can see that opening the field list renumbers them.
			s.executeUpdate("update fldinfo set seq = 10 * fldid where tblid = 1");
			String b = page("fieldlist.jsp?tblid=1");
			// The fields are listed in seq order: Name before Department before Salary.
			assertTrue(b, b.indexOf("Name") > 0 && b.indexOf("Name") < b.indexOf("Department") && b.indexOf("Department") < b.indexOf("Salary"));
			assertTrue(b, b.contains("Monthly salary"));
			// Ordered by field id, the three fields must now have seq 1, 2 and 3, a renumbering
			// without gaps.
			ResultSet r = s.executeQuery("select seq from fldinfo where tblid = 1 order by fldid");
			for (int seq = 1; seq <= 3; seq++) {
				assertTrue(r.next());
				assertEquals(seq, r.getInt(1));
			}
		}
	}

	@Test
	public void listBoxes() throws Exception
	{
		String b = page("listboxlist.jsp");
		assertTrue(b, b.contains("listinfo.jsp?listid=1"));
		assertTrue(b, b.contains("Departments"));
		assertTrue(b, b.contains("The departments, for a filter"));
		assertFalse("notes are cut to 30 characters", b.contains("on department"));
	}

	@Test
	public void listBoxFormIsFilledWithItsDataSourceSelected() throws Exception
	{
		String b = page("listinfo.jsp?listid=1");
		assertTrue(b, b.contains("SELECT dept FROM dept ORDER BY dept"));
		assertTrue(b, b.contains("<option value='1' selected>hr"));
	}

	@Test
	public void newListBoxFormIsEmpty() throws Exception
	{
		String b = page("listinfo.jsp?listid=0");
		assertTrue(b, b.contains("(Please select a Data Source)"));
		assertFalse(b, b.contains("SELECT dept FROM dept"));
		assertTrue(b, b.contains("<option value='1'>hr"));
	}

	@Test
	public void listBoxFormShowsItsIdAndStoredTextAsText() throws Exception
	{
		// The list id carries an encoded quote and <b> tag, and it must come back still
		// URL-encoded in the script action and in both form actions.
		String b = page("listinfo.jsp?listid=1%27%3Cb%3E");
		assertTrue(b, b.contains("action=\"listinfoact.jsp?listid=1%27%3Cb%3E\";") && b.contains("<form action='listinfoact.jsp?listid=1%27%3Cb%3E'")
			&& b.contains("<form action='listinfodelete.jsp?listid=1%27%3Cb%3E&flag=delete'"));
		try (Connection c = Rptdb.connect("rptdb"); Statement s = c.createStatement()) {
			// List box 9026 has quotes and markup in several columns, so each field of the form
			// can be checked for escaping.
			s.executeUpdate("insert into listbox values (9026, 'Dept \"<b>\"', 'SELECT dept AS \"<b>\" FROM dept', '<b>', '<b>', '<b>note</b>', 1)");
			try {
				b = page("listinfo.jsp?listid=9026");
				// Quotes and angle brackets in the name and query appear as &quot;, &lt; and &gt;.
				assertTrue(b, b.contains("value=\"Dept &quot;&lt;b&gt;&quot;\"") && b.contains(">SELECT dept AS &quot;&lt;b&gt;&quot; FROM dept</textarea>"));
				// Splitting with limit -1 keeps trailing empty parts, so 3 parts means exactly two
				// input values equal the escaped <b>, and the note shows escaped inside its
				// textarea.
				assertTrue(b, b.split("value=\"&lt;b&gt;\"", -1).length == 3 && b.contains(">&lt;b&gt;note&lt;/b&gt;</textarea>"));
			} finally {
				// Removed in finally so a failed assertion does not leave list box 9026 for other
				// tests.
				s.executeUpdate("delete from listbox where id = 9026");
			}
		}
	}

	@Test
	public void detailsTabBarShowsItsLabelsAndLinksAsText() throws Exception
	{
		// Five tabs get a label starting with <b>, and Tab1, Tab12, Tab2 and Tab4 also get a link
		// whose query holds a quoted 1; Tab3 has no link.
		String b = page("floatwin_details.jsp?Tab1=%3Cb%3E1&Tab1URL=a.jsp%3Fx%3D%271%27&Tab12=%3Cb%3E12&Tab12URL=a.jsp%3Fx%3D%271%27"
			+ "&Tab2=%3Cb%3E2&Tab2URL=a.jsp%3Fx%3D%271%27&Tab3=%3Cb%3E3&Tab4=%3Cb%3E4&Tab4URL=a.jsp%3Fx%3D%271%27");
		assertFalse(b, b.contains("<b>"));
		// split with -1 gives one more part than there are matches, so the minus one counts
		// occurrences: five escaped labels.
		assertEquals(b, 5, b.split("&lt;b&gt;", -1).length - 1);
		// One link for each of the four tabs given a URL, with each apostrophe written as &#39;.
		assertEquals(b, 4, b.split("href='a.jsp\\?x=&#39;1&#39;'", -1).length - 1);
	}

	@Test
	public void storedQueries() throws Exception
	{
		String b = page("querylist.jsp");
		assertTrue(b, b.contains("queryinfo.jsp?dbqid=1"));
		assertTrue(b, b.contains("Salaries by department"));
		assertTrue(b, b.contains(">hr<") && b.contains(">PostgreSQL<"));
	}

	@Test
	public void formulaPickerListsTheReportTablesColumns() throws Exception
	{
		String b = page("rptformula.jsp?rptid=1");
		assertTrue(b, b.contains("<option value='Salary'>Employees.Salary"));
	}

	@Test
	public void mathFormulaPickerListsTheReportColumns() throws Exception
	{
		String b = page("rptformula.jsp?rptid=1&typ=MATHFORMULA");
		assertTrue(b, b.contains("<option value='Salary'>Salary"));
		// The math picker offers only COLUMN fields, so Bonus is not among its options.
		assertFalse("only COLUMN fields", b.contains("<option value='Bonus'>"));
	}

	@Test
	public void aTableIdThatIsNotANumberEndsInAnError() throws Exception
	{
		// Even with a session, a tblid that is not a number makes the page fail with status 500.
		WebApp.Page p = WebApp.request("fieldlist.jsp?tblid=abc", null, cookie);
		assertEquals(500, p.status);
	}

	@Test
	public void withoutADataSourceTheDesignerSendsTheUserToChooseOne() throws Exception
	{
		// Without the session cookie no data source is chosen, and the page redirects to
		// reportoption.jsp.
		WebApp.Page p = WebApp.get("tablelist.jsp");
		assertEquals(302, p.status);
		assertTrue(p.header("Location").endsWith("reportoption.jsp"));
	}

	@Test
	public void selectListOptionsAreEscaped() throws Exception
	{
		try (Connection c = Rptdb.connect("rptdb"); Statement s = c.createStatement()) {
			// Data source 2412 is named with markup so the list box form's data source options can
			// be checked for escaping.
			s.executeUpdate("insert into odbcinfo values (2412, 'a<b>', 'PostgreSQL')");
			try {
				String b = page("listinfo.jsp?listid=0");
				assertTrue(b, b.contains("<option value='2412'>a&lt;b&gt;"));
			} finally {
				s.executeUpdate("delete from odbcinfo where odbcid = 2412");
			}
		}
	}
}
