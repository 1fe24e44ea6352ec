/*
 * Renders an HTML help page for the tables area of the reporting web UI, picking one help text by
 * the HelpAbt request parameter. _jspService writes a shared script block, includes the title
 * fragment, then includes the tab-bar fragment with a query string that names four tabs, and then
 * writes one of five help sections followed by closing markup. All output goes through one
 * buffered JspWriter taken from a page context. On any failure other than SkipPageException the
 * buffer is cleared and the page context handles the exception, and the context is released in a
 * finally block whether or not the request failed.
 */
package net.talnero.RRweb;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Page class run by the Jasper runtime through HttpJspBase; it keeps no per-request state in
 * fields, so one instance can serve requests concurrently.
 */
public final class table_005fhelp_jsp  extends HttpJspBase
    implements JspSourceDependent {


    private static List _jspx_dependants;

    /**
     * Returns null, so no map of dependent files is reported to the container through this method.
     */
    public java.util.Map<String,Long> getDependants() {
        return null;
    }

    /**
     * Serves one request: sets up the page context and writer, streams fixed markup with two
     * server-side includes, chooses a help section, and tears the context down in finally.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;


        try {
      // The default factory supplies page contexts; it is held in a local so the finally block can
      // release the context only when it was actually obtained.
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the writer is created so the header is in place before any
      // body bytes can be flushed.
      response.setContentType("text/html");
      // Arguments are: no error page URL, a session is needed, an 8192-byte buffer, and autoflush
      // on, so output larger than the buffer is flushed rather than raising an overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The script keeps the last popup in h and closes it before opening a new one sized to the
      // screen minus 250 pixels. datachange starts false, so validate_it navigates straight to
      // lnk; when it is true, the confirm dialog navigates only if the user picks Cancel, since OK
      // is meant to stay and save.
      out.write("<!--- Right Reporter 2.0 Example Software Co.\r\n\r\n\u00c2\u00a9 2000 Example Software Co. All rights reserved.--->\r\n\r\n<script language=\"JavaScript\">\r\nvar h= null;\r\nvar datachange=false;\r\n\r\nfunction popUpWindow(url)\r\n{\r\nif (h != null)\r\n   h.close();\r\n   \r\nh =window.open (url, 'newWin',   'scrollbars=yes,status=NO,resizable=yes,width='+(screen.availWidth-250)+',height='+(screen.availHeight-250)+',top=100,left=100');\r\n}\r\n\r\n\r\n\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n        //return false;\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue(You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n\r\n</script>\r\n\r\n");
      out.write("\r\n\r\n");
      // Flushing before the include pushes this page's buffered markup out first, so the included
      // fragment's output appears after it rather than ahead of it.
      out.flush();
      JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
      out.write(" \r\n\r\n");

// Used twice below: as the CurrentTab value and as the label of the fourth tab, so both read
// "Help".
String CurrentTab ="Help";

      out.write("\r\n<BODY BGCOLOR=#FFFFFF LEFTMARGIN=0 TOPMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>\r\n\r\n");
      out.flush();
      // The indexOf test on a literal with no '?' gives -1, so '?' always starts the query string.
      // Each name and value is URL-encoded with the request's character encoding. For example, the
      // Tab4URL value "table_help.jsp?HelpAbt=HelpAbt" is encoded so its '?' and '=' become %3F
      // and %3D and do not split the outer query, and "List Boxes" becomes "List+Boxes". That
      // Tab4URL value falls through to the default help branch below.
      JspRuntimeLibrary.include(request, response, "floatwin_props.jsp" + (("floatwin_props.jsp".indexOf('?')>0)? '&' : '?') + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab1", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Tables", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab1URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("tablelist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab2", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("List Boxes", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab2URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("listboxlist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab3", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Query", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab3URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("querylist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab4", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab4URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("table_help.jsp?HelpAbt=HelpAbt", request.getCharacterEncoding()), out, true);
      out.write("\r\n\r\n<p>\r\n");

// Comparing from the literal side means a missing HelpAbt (null) simply fails every test and
// reaches the else branch. The match ignores case, so "TABLE" also selects this section.
if ("table".equalsIgnoreCase(request.getParameter("HelpAbt"))) {

      // This section is split over two writes; the second continues the same font block and closes
      // it.
      out.write("\r\n\r\n<strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Blue\">\r\n\r\nHelp about <font size=\"+1\">Tables </font> Tab:<br>\r\n\r\n</font>\r\n\r\n</strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Black\">\r\n\r\n<p>Using the <b>Tables</b> button from anywhere in Right Reporter, will allow user to define following objects:\r\n\r\n<p><b>Tables</b> - Use 'Tables' tab to define Tables. A Right Reporter table corresponds to a table in target database. \r\nBefore creating a table, the schema of the database table must be imported in Right Reporter (Refer to Chapter 3.4 of User Guide). A Right Reporter\r\ntable is used by the report designer as a source for the report.\r\n\r\n<p>(For More Information, Refer to Chapter 5.1 of User Guide).\r\n\r\n<p>Note: Tables Tab is the Default tab whenever <b> Tables </b> button is used from \r\nanywhere in Right Reporter. \r\n\r\n\r\n<P><b>List Boxes</b> - Use 'List Boxes' tab to define List Boxes. List Boxes are attached as filters to report(s).\r\nAt report run time, filters allow specific selection of data based on input/selected value at report run time. \r\n");
      out.write("\r\n<p>(For Help on List Boxes, click on the 'List Boxes' tab & then 'Help' tab)\r\n\r\n<p><b>Queries</b> - Use 'Query' tab to define Queries. Queries are SQL SELECT statements that allow the \r\ncreation & execution of a report without having to define a table as an object.SQL statements in a query\r\nreference the database table/column names directly.\r\n\r\n<p>(For Help on Queries, click on the 'Query' tab & then 'Help' tab)\r\n\r\n\r\n\r\n</font>\r\n\r\n\r\n\r\n");
 }



else if ("list".equalsIgnoreCase(request.getParameter("HelpAbt"))) {

      // Selected by HelpAbt "list"; describes the list box tab as a whole, while "listinfo" below
      // covers the detail fields.
      out.write("\r\n\r\n<strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Blue\">\r\n\r\nHelp about <font size=\"+1\">List Box</font> Tab: <br>\r\n\r\n</font>\r\n\r\n</strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Black\">\r\n\r\n<p>List Boxes are attached as Filters in reports. At Report run time \r\nthe report output is based on the specified/selected value for the filter.\r\n\r\n<p>For example, a List box of Department Codes in a Directory Listing report\r\ncan be used as a filter to run a report of List of Employees in a Department. The same \r\nList box can also be used in an Accounting Report as a filter to run a report of \r\nExpenses for the Department.\r\n\r\n<p> In 'List Box' tab \r\n\r\n<p> A List of all currently defined List Boxes is displayed.\r\n\r\n<p>To Add a new List Box, Use <b>Add</b> button\r\n\r\n<p>To Modify a List Box, <b>Select</b> the List Box from the List\r\n\r\n<p>(For More Information, Refer to Chapter 5.2 of User Guide)\r\n\r\n</font>\r\n\r\n\r\n");
}
else if ("listinfo".equalsIgnoreCase(request.getParameter("HelpAbt"))) {

      // The listinfo section spans three writes that together open and close one table and one
      // font block, so they must stay in order.
      out.write("\r\n\r\n<strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Blue\">\r\n\r\nHelp about the <font size=\"+1\">List Boxes Details</font> Tab:<br>\r\n\r\n</font>\r\n\r\n</strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Black\">\r\n\r\n\r\n<p> For a List Box, Following Information must be specified:\r\n\r\n<table style=\"font-size: x-small; font-family: Verdana; font-weight: normal; font-style: normal;\">\r\n\r\n<tr></tr>\r\n<tr valign=\"top\"><td><b>List Box Name</b></td><td>User specified name of the List Box. This name can be upto 50 characters long. </td></tr>\r\n\r\n<tr></tr>\r\n<tr valign=\"top\"><td><b>Data Source</b> </td><td> Use the list box to select the data source. The data source points\r\nto the target database.</td></tr>\r\n\r\n<tr></tr>\r\n<tr valign=\"top\"><td><b>SQL Statement</b> </td><td> SQL select statement that is syntactically correct\r\nfor the target database type.<br>\r\n\r\ne.g. <i>select a, (a + '-' + b) as c, d as name from x</i>. <br>This will return \r\nvalues for 'a', ('a' - 'b') concatenated as 'c' and 'd' as 'name' from table x</td></tr>\r\n\r\n<tr></tr>\r\n");
      out.write("<tr valign=\"top\"><td><b>Display Column</b> </td><td> One of the values returned from SQL statement. This is the value that will be displayed in the list box at report run time. \r\nCould be either 'a' or 'c' or 'name'</td></tr>\r\n\r\n<tr></tr>\r\n<tr valign=\"top\"><td><b>Value Column </b></td><td> One of the values returned from SQL statement. This is the actual value which will be used for the filtering process. Could be either 'a' or 'c' or 'name'.</td></tr>\r\n\r\n<tr></tr>\r\n<tr valign=\"top\"><td><b>Notes</b> </td><td> Optional - Information to describe the purpose/usage etc. of List Box.</td></tr>\r\n\r\n<tr></tr>\r\n<tr valign=\"top\"><td><b>Group Security </b> </td><td> Optional- A list box can belong to any number of security groups.\r\nOnly users belonging to (any) one of those groups will have access to that list box. A list box can be added to \r\na security group once it has been created.(Refer 'Advanced Features' Chapter of User Guide)</td></tr>\r\n\r\n</table>\r\n\r\n<p> Value & Display Column Example:\r\n<p>In department table 'DEPT', departments are organized by department id 'DEPTID' (1,2,3,4 etc.)\r\n");
      out.write("with associated name 'DEPTNAME' (Accounting,Finance,Engineering,Sales etc.). In this case the 'DEPTID' &\r\n'DEPTNAME should be the value & display columns respectively.\r\nWhen a report is run which uses this List Box as a filter, the list box will display department names \r\n(Accounting,Finance,Engineering,Sales etc.). When a department name is selected, corresponding department id\r\n(1,2,3,4 etc.) will be returned and used (in the where clause) at report run time.\r\n<p>Notes: Each column or table referenced in the SQL select statement (a,b,d & x) must refer to\r\nan actual column or table name within target database and not the Right Reporter table/field name(s).\r\n\r\n\r\n<p>(For More Information, Refer to Chapter 5.2 of User Guide)\r\n\r\n</font>\r\n\r\n\r\n\r\n");

}
else if ("query".equalsIgnoreCase(request.getParameter("HelpAbt"))) {

      // Selected by HelpAbt "query"; a single write opens and closes its own font block.
      out.write("\r\n\r\n<strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Blue\">\r\n\r\nHelp about <font size=\"+1\">Query</font> Tab: <br>\r\n\r\n</font>\r\n\r\n</strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Black\">\r\n\r\n<p>Queries can be used as a source (instead of a table) for a report. Using Queries gives the user the\r\nflexibility to define complex SQL statements and table joins without having to import tables/views schema \r\ninto Right Reporter.\r\n\r\n<P>NOTE: If a Query is used in a report then additional sources, filters or sorts can not be added to the report.\r\nThese items need to be defined within the Query itself. However, run time filters can be added by use of special 'Form' parameters within the Query.\r\n\r\n<p> In 'Query' tab \r\n\r\n<p> A List of all currently defined Queries is displayed.\r\n\r\n<p>To Add a new Query, Use <b>Add</b> button\r\n\r\n<p>To Modify a Query, <b>Select</b> the Query from the List\r\n\r\n\r\n<p>(For More Information, Refer to Chapter 5.3 of User Guide)\r\n\r\n</font>\r\n\r\n");
}
else{

      // Reached for any other value, including an absent parameter and the "HelpAbt" value sent by
      // the Help tab link. Unlike the other branches, this markup leaves its font tag open.
      out.write("\r\n\r\n<strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Blue\">\r\n\r\nHelp about <font size=\"+1\">Help</font> Tab: <br>\r\n\r\n</font>\r\n\r\n</strong>\r\n\r\n<font face=\"Verdana\" size=\"2\" color=\"Black\">\r\n\r\n<p><b>Right Reporter</b> supports context sensitive help for all the functions. In order to lookup help, simply click on the help tab.\r\n\r\n\r\n\r\n<P>In order to go back, simply press the back button on the browser or press the appropriate tab on the to of this page\r\n\r\n");
} //end of if
      // Written after every branch, so all five sections end with the same closing tags.
      out.write("\r\n\r\n</center>\r\n\r\n\r\n\r\n</body>\r\n");
    } catch (Throwable t) {
      // SkipPageException marks a page that stopped on purpose, so it is neither cleared nor
      // reported.
      if (!(t instanceof SkipPageException)){
        // Restores the writer captured during setup. If the failure came before that point,
        // _jspx_out is still null and no clearing is tried.
        out = _jspx_out;
        // Discards partial markup still held in the buffer, so the error handling starts from
        // empty output. The size check skips clearing when the writer has no buffer.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Hands the throwable to the page context for error handling. The null check covers a
        // failure while the context itself was being created.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory after every request, success or failure. The guard
      // skips release when the factory was never obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
