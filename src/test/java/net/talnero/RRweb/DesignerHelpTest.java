/*
 * Fetches the query help page without a session cookie and checks it answers 200 with the Query
 * heading, the RunReports text and the tab bar image.
 */
package net.talnero.RRweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DesignerHelpTest
{
	@Test
	public void helpPageShowsItsTextAndTheTabBar() throws Exception
	{
		WebApp.Page p = WebApp.get("table_help.jsp?HelpAbt=query");
		assertEquals(200, p.status);
		String b = p.body();
		assertTrue(b, b.contains("Help about <font size=\"+1\">Query"));
		assertTrue(b, b.contains("RunReports"));
		assertTrue(b, b.contains("images/tab2-over.gif"));
	}
}
