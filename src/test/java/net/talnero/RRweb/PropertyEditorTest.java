/*
 * Posts forms to editpropact.jsp and checks the files it writes under WEB-INF/props and their
 * effect on report 1. Saving a title writes R1_0, and the report shows that title while the other
 * settings keep coming from standard.prop. Deleting brings the report's own heading back. Both
 * tests delete their files in finally, so later runs start from the standard properties.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** editpropact.jsp saves and deletes report 1's format properties (WEB-INF/props/R1_0). */
public class PropertyEditorTest
{
	@Test
	public void savedTitleIsShownUntilTheFileIsDeleted() throws Exception
	{
		String cookie = Rptdb.session();
		File f = new File("src/main/webapp/WEB-INF/props/R1_0");
		try {
			// count=1 with prop_0 and val_0 submits one property, and the plus sign in the form
			// body stands for a blank.
			WebApp.Page p = WebApp.request("editpropact.jsp", "rptid=1&proptype=report_&count=1&prop_0=title&val_0=Hello+there", cookie);
			assertEquals(302, p.status);
			// After saving, the editor redirects to the empty run form of report 1.
			assertTrue(p.header("Location").endsWith("runform.jsp?rptid=1&flag=empty"));
			assertTrue(f.exists());
			String b = WebApp.request("report.jsp?rptid=1&flag=runreport", null, cookie).body();
			// The saved title replaces the report's own heading.
			assertTrue(b.contains("Hello there") && !b.contains("<h2>Employee salaries</h2>"));
			assertTrue("the other keys come from standard.prop", b.contains("<td>Bob</td>"));

			p = WebApp.request("editpropact.jsp", "rptid=1&act=delete", cookie);
			assertEquals(302, p.status);
			assertFalse(f.exists());
			b = WebApp.request("report.jsp?rptid=1&flag=runreport", null, cookie).body();
			assertTrue(b.contains("<h2>Employee salaries</h2>") && !b.contains("Hello there"));
		} finally {
			f.delete();
		}
	}

	@Test
	public void aFileWithoutATypeIsSavedAndASaveThatFailsIsAnError() throws Exception
	{
		String cookie = Rptdb.session();
		File f = new File("src/main/webapp/WEB-INF/props/PropertyEditorTest.prop");
		try {
			// With propfile and no proptype, the file is still written at the given path under
			// WEB-INF.
			WebApp.Page p = WebApp.request("editpropact.jsp", "propfile=props/PropertyEditorTest.prop&count=1&prop_0=title&val_0=Hello", cookie);
			assertEquals(302, p.status);
			assertTrue(f.exists());
			// A propfile path into a folder that does not exist ends in status 500.
			p = WebApp.request("editpropact.jsp", "propfile=props/none/PropertyEditorTest.prop&proptype=report_&count=1&prop_0=title&val_0=Hello", cookie);
			assertEquals("there is no folder props/none", 500, p.status);
		} finally {
			f.delete();
		}
	}
}
