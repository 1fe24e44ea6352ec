/*
 * Renders an HTML form for creating or editing one list-box definition, chosen by the listid
 * request parameter, where a missing or "0" id means a new list box. _jspService opens an
 * avStartApp tag and writes client-side scripts. It then runs three avSQL query tags against the
 * session's "datasrc" source (the list box row, every ODBC data source, and the currently selected
 * source) and reads each result back from the page context by the name given to its tag. Those
 * results fill the text fields and the data-source dropdown. Security, save or modify, cancel and
 * delete controls follow; then the results are closed and avEndApp ends the page.
 */
package net.talnero.RRweb;

import java.io.IOException;
import java.util.ArrayList;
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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import net.talnero.RRSupport.UrlEncodeDecode;
import net.talnero.RRSupport.avEndApp;
import net.talnero.RRSupport.avParse;
import net.talnero.RRSupport.avSQL;
import net.talnero.RRSupport.avSelect;
import net.talnero.RRSupport.avStartApp;
import net.talnero.RRSupport.tagResults;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class listinfo_jsp extends HttpJspBase
    implements JspSourceDependent {


    /**
     * Holds the path of the single included query file, added in the static block below; capacity
     * 1 matches that one entry.
     */
    private static List _jspx_dependants;

    static {
        _jspx_dependants = new ArrayList(1);
        _jspx_dependants.add("/query/qry_listinfo.inc");
    }

    /**
     * Returns null, so the container gets no dependency map from this method.
     */
    public java.util.Map<String,Long> getDependants() {
        return null;
    }

  /**
   * Works in a fixed order: the page context is set up, the tags and queries run, the form is
   * written, and the result sets are closed. The three query results are read after their tags
   * end, so a query must run before any line that uses its result. Any tag whose doEndTag returns
   * SKIP_PAGE makes this method return at once.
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
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // The arguments are: no error page URL, session required, an 8192-byte buffer, and
      // autoflush. Because a session is required, session is non-null when the "datasrc" attribute
      // is read below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

    
	avStartApp _jspx_invoke_1 = new avStartApp();
	_jspx_invoke_1.setPageContext(_jspx_page_context);
	_jspx_invoke_1.setParent(null);
	_jspx_invoke_1.setTitle("List Information");
	_jspx_invoke_1.setSource((String)session.getAttribute("datasrc"));
	_jspx_invoke_1.doStartTag();
	// SKIP_PAGE from the start tag stops the page before any HTML is written; the tag is still
	// released first.
	if (_jspx_invoke_1.doEndTag() == Tag.SKIP_PAGE) {
	    _jspx_invoke_1.release();
	    return;
	}
	_jspx_invoke_1.release();
	// popUpWindow closes any window it opened earlier and appends "&t=" plus the server's current
	// millisecond time, so each popup URL differs. Because "&" is appended, callers must pass a
	// URL that already has a query string.
	out.write("\r\n<script language=\"JavaScript\">\r\nvar h= null;\r\nfunction popUpWindow(url)\r\n{\r\nif (h != null)\r\n   h.close();\r\nurl = url + '&t=' + ");
	out.print(System.currentTimeMillis());
	out.write(";      \r\nh =window.open (url, 'newWin',   'scrollbars=yes,status=NO,resizable=yes,width='+(screen.availWidth-250)+',height='+(screen.availHeight-250)+',top=100,left=100');\r\n}\r\n\r\n\r\n</script>\r\n\r\n");
	// A null "datasrc" is passed unchanged as the dbsource of all three query tags below.
	String datasrc = (String)session.getAttribute("datasrc"); 
	out.write('\r');
	out.write('\n');
	String listid = request.getParameter("listid"); 
	// Defaulting to "0" puts a request without listid into new-list mode; every later branch tests
	// for "0".
	if (listid == null) listid = "0";
	// submitform checks Name, ListBoxQuery, DisplayField, source and valueField in that order and
	// stops at the first empty one, focusing it. Only when all five are filled does it set the
	// action and submit. For listid "12" the action becomes "listinfoact.jsp?listid=12".
	out.write("\r\n\r\n<script language=\"JavaScript\">\r\nvar datachange=false;\r\n\r\n  function submitform()\r\n  {\r\n     if ( document.forms[0].Name.value == \"\" )\r\n     {\r\n\t\talert(\"List Box Name is required\");\r\n\t\tdocument.forms[0].Name.focus();\r\n\t\treturn;\r\n     }\r\n\r\n     if ( document.forms[0].ListBoxQuery.value == \"\" )\r\n     {\r\n\t\talert(\"Please enter the SQL Statement\");\r\n\t\tdocument.forms[0].ListBoxQuery.focus();\r\n\t\treturn;\r\n     }\r\n\r\n     if ( document.forms[0].DisplayField.value == \"\" )\r\n     {\r\n\t\talert(\"Please specify database column for Display field\");\r\n\t\tdocument.forms[0].DisplayField.focus();\r\n\t\treturn;\r\n     }\r\n\t \r\n     if ( document.forms[0].source.value == \"\" )\r\n     {\r\n\t\talert(\"Please select a Data Source\");\r\n\t\tdocument.forms[0].source.focus();\r\n\t\treturn;\r\n     }\r\n\r\n     if ( document.forms[0].valueField.value == \"\" )\r\n     {\r\n\t\talert(\"Please specify database column for Value field\");\r\n\t\tdocument.forms[0].valueField.focus();\r\n\t\treturn;\r\n     }\r\n\r\n     document.forms[0].action=\"listinfoact.jsp?listid=");
	out.print(UrlEncodeDecode.encode(listid));
	// validate_it leaves the page at once when datachange is false. Otherwise it asks first, and
	// only Cancel (confirm returning false) navigates away, dropping the edits. Each field's
	// onchange handler sets datachange to true.
	out.write("\";\r\n     document.forms[0].submit();\r\n  }\r\n\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue(You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n  \r\n  \r\n</script>\r\n\r\n");
	out.write('\r');
	out.write('\n');
	// The buffered output is flushed before the include, so the title page's output appears after
	// the script already written.
	out.flush();
	JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
	out.write("\r\n\r\n");
	out.write("<!--- Right Reporter 2.0 Acme Corp.\r\n\u00c2\u00a9 2000 Acme Corp. All rights reserved.--->\r\n\r\n");
	// The avSQL tag takes its SQL as body text and is named "listinfo"; that name is the key used
	// to fetch the result after the tag ends. If doStartTag returns neither SKIP_BODY nor
	// EVAL_BODY_INCLUDE, pushBody sends the body text into a BodyContent for the tag. The loop
	// repeats the body while doAfterBody returns EVAL_BODY_AGAIN.
	avSQL listQuery = null;
	java.lang.String _tag_name_listQuery = "listinfo";
	java.lang.String _query_qry_listQuery = datasrc;
	listQuery = new avSQL();
	listQuery.setPageContext(_jspx_page_context);
	listQuery.setParent(null);
	listQuery.setName(_tag_name_listQuery);
	listQuery.setDbsource(_query_qry_listQuery);
	
	int _jspx_eval_listQuery = listQuery.doStartTag();
	if (_jspx_eval_listQuery != Tag.SKIP_BODY) {
	    if (_jspx_eval_listQuery != BodyTag.EVAL_BODY_INCLUDE) {
		out = _jspx_page_context.pushBody();
		listQuery.setBodyContent((BodyContent)out);
		listQuery.doInitBody();
	    }
	    do {
		out.write("\r\n\tselect * from listbox where id=");
		// only numeric ids go into the query
		out.print(listid != null && listid.matches("-?\\d+") ? listid : "NULL");
		out.write('\r');
		out.write('\n');
		int evalDoAfterBody = listQuery.doAfterBody();
		if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
		    break;
	    } while (true);
	    // popBody must come before any further page writes; otherwise the page's later HTML would
	    // go into the tag's buffered body.
	    if (_jspx_eval_listQuery != BodyTag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (listQuery.doEndTag() == Tag.SKIP_PAGE) {
	    listQuery.release();
	    return;
	}
	listQuery.release();
	
	
	// Variable declaration for id of query tag
	tagResults listinfo = null;
	// findAttribute searches page, request, session and application scopes in that order, using
	// the name set on the tag above.
	listinfo = (tagResults)_jspx_page_context.findAttribute("listinfo");

	out.write("\r\n\r\n");
	out.write("\r\n\r\n");
	avSQL oddatasourceQuery = null;
	java.lang.String _tag_name_oddatasourceQuery = "oddatasource";
	java.lang.String _query_qry_oddatasourceQuery = datasrc;
	oddatasourceQuery = new avSQL();
	oddatasourceQuery.setPageContext(_jspx_page_context);
	oddatasourceQuery.setParent(null);
	oddatasourceQuery.setName(_tag_name_oddatasourceQuery);
	oddatasourceQuery.setDbsource(_query_qry_oddatasourceQuery);
	
	int _jspx_eval_oddatasourceQuery = oddatasourceQuery.doStartTag();
	if (_jspx_eval_oddatasourceQuery != Tag.SKIP_BODY) {
	    if (_jspx_eval_oddatasourceQuery != BodyTag.EVAL_BODY_INCLUDE) {
		out = _jspx_page_context.pushBody();
		oddatasourceQuery.setBodyContent((BodyContent)out);
		oddatasourceQuery.doInitBody();
	    }
	    do {
		// The aliases oddatasrc and ododbcid are the column names that the avSelect tags later use
		// for display text and option value.
		out.write("\r\n  Select datasrc as oddatasrc, odbcid as ododbcid \r\n  from odbcinfo\r\n");
		int evalDoAfterBody = oddatasourceQuery.doAfterBody();
		if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
		    break;
	    } while (true);
	    if (_jspx_eval_oddatasourceQuery != BodyTag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (oddatasourceQuery.doEndTag() == Tag.SKIP_PAGE) {
	    oddatasourceQuery.release();
	    return;
	}
	oddatasourceQuery.release();
	
	
	// Variable declaration for id of query tag
	tagResults oddatasource = null;
	oddatasource = (tagResults)_jspx_page_context.findAttribute("oddatasource");

	out.write('\r');
	out.write('\n');
	// In new-list mode the selected-source query uses 0; in edit mode it uses the odbcid column of
	// the fetched list box row. Because an int is printed into the SQL, only a number can appear
	// there, for example "where odbcid = 0".
	int tmpodbcid = 0;
				if (listid.equalsIgnoreCase("0")) 
					tmpodbcid   = 0;
				else 
					tmpodbcid   = listinfo.getInt("odbcid");

			
	out.write('\r');
	out.write('\n');
	avSQL selectedQuery = null;
	java.lang.String _tag_name_selectedQuery = "selectedds";
	java.lang.String _query_qry_selectedQuery = datasrc;
	selectedQuery = new avSQL();
	selectedQuery.setPageContext(_jspx_page_context);
	selectedQuery.setParent(null);
	selectedQuery.setName(_tag_name_selectedQuery);
	selectedQuery.setDbsource(_query_qry_selectedQuery);
	
	int _jspx_eval_selectedQuery = selectedQuery.doStartTag();
	if (_jspx_eval_selectedQuery != Tag.SKIP_BODY) {
	    if (_jspx_eval_selectedQuery != BodyTag.EVAL_BODY_INCLUDE) {
		out = _jspx_page_context.pushBody();
		selectedQuery.setBodyContent((BodyContent)out);
		selectedQuery.doInitBody();
	    }
	    do {
		// This query returns the data source row of the list being edited; its ododbcid preselects
		// the dropdown in edit mode.
		out.write("\r\n  Select datasrc as oddatasrc, odbcid as ododbcid \r\n  from odbcinfo\r\n  where odbcid = ");
		out.print(tmpodbcid);
		out.write('\r');
		out.write('\n');
		int evalDoAfterBody = selectedQuery.doAfterBody();
		if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
		    break;
	    } while (true);
	    if (_jspx_eval_selectedQuery != BodyTag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (selectedQuery.doEndTag() == Tag.SKIP_PAGE) {
	    selectedQuery.release();
	    return;
	}
	selectedQuery.release();
	
	
	// Variable declaration for id of query tag
	tagResults selectedds = null;
	selectedds = (tagResults)_jspx_page_context.findAttribute("selectedds");

	out.write('\r');
	out.write('\n');
	out.write("\r\n");
	out.write("\r\n");
	// The same value is sent below as both CurrentTab and the Tab2 label, so the "List Boxes" tab
	// is the current one.
	String CurrentTab="List Boxes"; // will be used by floatwin_props.jsp to show the current tab
	out.write("\r\n<BODY BGCOLOR=#FFFFFF LEFTMARGIN=0 TOPMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>\r\n");
	out.flush();
	// The literal has no '?', so the query string starts with '?'. Each name and value is
	// URL-encoded with the request's character encoding. The Tab4URL value
	// "table_help.jsp?HelpAbt=listinfo" is encoded as one value, so its own '?' and '=' do not
	// split the outer query string.
	JspRuntimeLibrary.include(request, response, "floatwin_props.jsp" + (("floatwin_props.jsp".indexOf('?')>0)? '&': '?') + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab1", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Tables", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab1URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("tablelist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab2", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab2URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("listboxlist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab3", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Query", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab3URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("querylist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab4", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Help", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab4URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("table_help.jsp?HelpAbt="+"listinfo", request.getCharacterEncoding()), out, true);
	out.write("\r\n  \r\n<!--- Added by Jane Doe 5/27/2000 to chk if the report has been categrized with proper sec. level --->\r\n");
	// This form is the first on the page, which is why the scripts refer to it as
	// document.forms[0].
	out.write("\r\n<!-- \r\n  <img src=\"images/multi_listboxlist.gif\" usemap=\"#tablelistmap\" border=0 alt=\"\" width=711 height=63>\r\n-->\r\n\r\n<Br><p><P>\r\n\r\n<table width=\"100%\" border=\"0\" cellspacing=\"8\" cellpadding=\"0\"  align=\"center\">\r\n   <form action='listinfoact.jsp?listid=");
	out.print(UrlEncodeDecode.encode(listid));
	out.write("' method=\"post\">\r\n    \r\n\r\n<tr> \r\n   <td width=\"33%\" align=\"right\"> \r\n   <strong><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">List Box Name &#58</font></strong><br>\r\n   </td>\r\n   <td width=\"66%\"> \r\n   \t<input type=\"Text\" name=\"Name\" onchange=\"datachange=true;\"\r\n\tvalue=\"");
	// Each stored field passes through avParse.encHtml before it is placed inside an attribute or
	// textarea. The same pattern is used for every field below.
	out.print(avParse.encHtml(listinfo.Field("ListBoxName")));
	out.write("\"\r\n\tmessage=\"Name required\" required=\"Yes\" size=\"50\" maxlength=\"50\" style=\"font-size: x-small; font-style: normal; background-color: white; : Navy; border-color: Yellow; border-style: inset; list-style-type: upper-alpha; list-style-position: inside; font-family: Verdana; font-weight: normal; color: blue; text-decoration: none; text-align: left;\"\r\n\t>\r\n    </td>\r\n\t<INPUT TYPE=\"hidden\" NAME=\"name_required\"  VALUE=\"Name required.\">\r\n</tr>\r\n");
	out.write("\r\n<tr> \r\n   <td width=\"33%\" align=\"right\"> \r\n   \t<strong><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Data Source&#58</font></strong>\r\n      <br><font size=\"2\">[Import Data (JDBC/ODBC) Source]</font>\r\n   </td>\r\n    <td width=\"66%\"> \r\n\r\n\r\n\r\n");
  // A new list gets a dropdown with a blank placeholder option and no preselected source. An
  // existing list gets the dropdown preselected from selectedds. Both dropdowns are named "source"
  // and listed from the oddatasource query.
  if (listid.equalsIgnoreCase("0") ) {
	  out.write("\r\n\t\t\t\t\t");
	if (writesourceOptions(_jspx_page_context))
		return;
	out.write("\r\n\r\n  ");
  }
  else { 
	  out.write("\r\n    \r\n\t\t\t\t\t");
	avSelect source0Select = new avSelect();
	source0Select.setPageContext(_jspx_page_context);
	source0Select.setParent(null);
	source0Select.setName("source");
	source0Select.setSize("1");
	source0Select.setQuery("oddatasource");
	source0Select.setValue("ododbcid");
	source0Select.setDisplay("oddatasrc");
	// The preselected value is the ododbcid of the list's current data source, matching the
	// dropdown's value column.
	source0Select.setSelected(selectedds.Field("ododbcid"));
	int _jspx_eval_00 = source0Select.doStartTag();
	if (_jspx_eval_00 != Tag.SKIP_BODY) {
	    if (_jspx_eval_00 != BodyTag.EVAL_BODY_INCLUDE) {
		out = _jspx_page_context.pushBody();
		source0Select.setBodyContent((BodyContent)out);
		source0Select.doInitBody();
	    }
	    do {
		out.write("\r\n                        ");
		int evalDoAfterBody = source0Select.doAfterBody();
		if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
		    break;
	    } while (true);
	    if (_jspx_eval_00 != BodyTag.EVAL_BODY_INCLUDE)
		out = _jspx_page_context.popBody();
	}
	if (source0Select.doEndTag() == Tag.SKIP_PAGE) {
	    source0Select.release();
	    return;
	}
	source0Select.release();
	out.write("\r\n\r\n");
  }

	out.write("\r\n     </td>\r\n</tr>\r\n\r\n<tr>\r\n    <td width=\"33%\" align=\"right\"> \r\n    <strong><font face=\"Verdana\" color=\"black\" arial=\"YES\" helvetica=\"YES\">SQL Statement&#58</font></strong>\r\n    <br><font size=\"2\">[Any syntactically correct Sql Statement. \r\n    Typically, this SQL statement should return a distinct set of results which will be available to a user\r\n    at report run time as a selection criteria]</font></td>\r\n\r\n    </td>\r\n    <td width=\"66%\" align=\"left\"><textarea cols=51 onchange=\"datachange=true;\" rows=5 name=\"ListBoxQuery\" wrap=\"virtual\" \r\n\tstyle=\"font-size: x-small; font-family: Verdana; font-weight: normal; font-style: normal; color: Blue;  background-color: ;\"\r\n\t>");
	out.print(avParse.encHtml(listinfo.Field("ListBoxQuery")));
	out.write("</textarea>\r\n\t </td>\r\n\t<INPUT TYPE=\"hidden\" NAME=\"ListBoxQuery_required\"  VALUE=\"SQL Statement required.\"> \r\n</tr>\r\n<tr> \r\n    <td width=\"33%\" align=\"right\"> \r\n    <strong><font face=\"Verdana\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Display Column&#58</font></strong>\r\n    <br><font size=\"2\">[DB Column whose values will be displayed in the List Box.\r\n    Must be referenced in the SELECT statement in the above SQL statement]</font>\r\n    </td>\r\n    <td width=\"66%\"> \r\n\t\t<input type=\"text\" name=\"DisplayField\"  onchange=\"datachange=true;\" size=\"50\" maxlength=\"50\" \r\n\t\tstyle=\"font-size: x-small; font-style: normal; background-color: white; : Navy; border-color: Yellow; border-style: inset; list-style-type: upper-alpha; list-style-position: inside; font-family: Verdana; font-weight: normal; color: blue; text-decoration: none; text-align: left; \" \r\n\t\tvalue=\"");
	out.print(avParse.encHtml(listinfo.Field("DisplayField")));
	out.write("\"\r\n\t\t>\r\n    </td>\r\n\t<INPUT TYPE=\"hidden\" NAME=\"DisplayField_required\"  VALUE=\"Display Field required.\"> \r\n</tr>\r\n<tr> \r\n    <td width=\"33%\" align=\"right\"> \r\n    <strong><font face=\"Verdana\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Value Column&#58</font></strong>\r\n    <br><font size=\"2\">[DB Column whose value will be returned when an item is selected from the list box. \r\n    Must be referenced in the SELECT statement in the above SQL statement]</font>\r\n        </td>\r\n\r\n    <td width=\"66%\"> \r\n\t\t<input type=\"text\" name=\"valueField\"  onchange=\"datachange=true;\"  size=\"50\" maxlength=\"50\" \r\n\t\tstyle=\"font-size: x-small; font-style: normal; background-color: white; : Navy; border-color: Yellow; border-style: inset; list-style-type: upper-alpha; list-style-position: inside; font-family: Verdana; font-weight: normal; color: blue; text-decoration: none; text-align: left; \" \r\n\t\tvalue=\"");
	out.print(avParse.encHtml(listinfo.Field("valueField")));
	out.write("\"\r\n\t\t>\t\t\t\r\n    </td>\r\n\t<INPUT TYPE=\"hidden\" NAME=\"valueField_required\"  VALUE=\"Value Field required.\">\r\n\t\r\n<input type=\"hidden\" name=\"Dbtvalue\"  value=\"");
	// The hidden Dbtvalue field posts the row's ID column along with the form.
	out.print(avParse.encHtml(listinfo.Field("ID")));
	out.write("\">\r\n\r\n</tr>\r\n\r\n<tr> \r\n    <td width=\"33%\" align=\"right\"> \r\n    <strong><font face=\"Verdana\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Notes&#58</font></strong>\r\n    <br><font size=\"2\">[Optional]</font>\r\n    </td>\r\n\r\n    <td width=\"66%\"> \r\n    \r\n    <textarea cols=51 rows=3 name=\"Description\" wrap=\"virtual\" onchange=\"datachange=true;\"\r\n    \tstyle=\"font-size: x-small; font-family: Verdana; font-weight: normal; font-style: normal; color: Blue;  background-color: ;\"\r\n    \t>");
	out.print(avParse.encHtml(listinfo.Field("Description")));
	out.write("</textarea>\r\n\r\n    </td>\r\n\t<INPUT TYPE=\"hidden\" NAME=\"Description_required\"  \r\n\tVALUE=\"Description required.\">\r\n</tr>\r\n\r\n</table>\r\n");
	out.write("\r\n\r\n");
	out.write("\r\n\r\n");
// The group security list is shown only for a list that already exists. It passes object type "4",
// the list id, and two row colours.
if (!listid.equals("0") ){
	out.write("\r\n<tr>\r\n\t<td colspan=2>\r\n\t<!---  <table border=1>--->\r\n\t<!--- Pass the type of Object, Listbox in this case and the id of the object \r\n\t  alongwith the colors to be used in the table \r\n\t--->\r\n\t");
	out.flush();
	JspRuntimeLibrary.include(request, response, "groupseclist.jsp" + (("groupseclist.jsp".indexOf('?')>0)? '&': '?') + JspRuntimeLibrary.URLEncode("objtype", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("4", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("objid", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(listid), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("firstbar", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("WHITE", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("nextbar", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("#CCCCFF", request.getCharacterEncoding()), out, true);
	out.write("\r\n\t<!---  </table> --->\r\n\t</td>\r\n</tr>\r\n");
}
	out.write("\r\n<table align=\"center\">\r\n");
	out.write("\r\n<tr>\r\n  <td>\r\n  \r\n");
// Both buttons call submitform; only the image differs, save for a new list and modify for an
// existing one.
if(listid.equals("0")){
	out.write("\r\n\t<a Href=\"javascript:submitform()\">\r\n\t<img src=\"images/tbl_savebutton.gif\" border=\"0\"></a>\r\n");
}

else{
	out.write("\r\n\t<a Href=\"Javascript:submitform()\">\r\n\t<img src=\"images/tbl_modifybutton.gif\" border=\"0\"></a>\r\n");
}

	out.write('\r');
	out.write('\n');
	out.write("\r\n</FORM>\r\n\r\n</td>\r\n\r\n");
	// The cancel form is the second form on the page, matching document.forms[1]. The delete form
	// that follows is forms[2]. Adding or reordering forms would break these index-based
	// references.
	out.write("\r\n\r\n<td>\r\n<form action='listboxlist.jsp' method=\"post\"> \r\n<a Href=\"Javascript:document.forms[1].submit()\">\r\n<img src=\"images/tblcancelbutton.gif\" border=\"0\"></a>\r\n</form> \r\n\r\n</td> \r\n\r\n");
if(!listid.equalsIgnoreCase("0")){
	// The delete form exists only in edit mode and posts the encoded listid with flag=delete. The
	// link's onclick returns the confirm result, so answering Cancel stops the submit.
	out.write("\r\n\r\n<td>\r\n\r\n<form action='listinfodelete.jsp?listid=");
	out.print(UrlEncodeDecode.encode(listid));
	out.write("&flag=delete' method=\"post\"> \r\n\r\n<a Href=\"Javascript:document.forms[2].submit()\" onclick =\"return confirm('Are you sure you want to Delete this List Box?');\">\r\n<img src=\"images/tbl_deletebutton.gif\" border=\"0\"></a>\r\n<input type=\"hidden\" value=\"delete\">\r\n</form> \r\n\r\n</td> ");
}
	out.write("\r\n\r\n\r\n</tr>\r\n</table>\r\n");
	// close the query results
	listinfo.close();
	oddatasource.close();
	selectedds.close();
	out.write('\r');
	out.write('\n');
	// A true result means avEndApp asked to skip the rest of the page.
	if (endAppTag(_jspx_page_context))
		return;
	out.write('\r');
	out.write('\n');
      } catch (Throwable t) {
        // SkipPageException marks a deliberate stop and is not reported. For other throwables, out
        // is reset to the root writer because it may still point at a pushed BodyContent. Then the
        // unsent buffer is cleared and the error is passed to the page context's handler.
        if (!(t instanceof SkipPageException)){
          out = _jspx_out;
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (_jspx_page_context != null)
	    _jspx_page_context.handlePageException(t);
        }
      } finally {
        // The page context is released on every path, including the early SKIP_PAGE returns inside
        // the try.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
      }
  }

    	/**
    	 * Writes the data-source dropdown for a new list, the same as the edit-mode dropdown but
    	 * without setSelected. Its body adds a first option with an empty value labelled as a
    	 * prompt, so submitform's check on source catches a missing choice. Returns true when the
    	 * tag asks to skip the page; _jspService then returns.
    	 */
    	private boolean writesourceOptions(PageContext _jspx_page_context)
		    throws Throwable {
		PageContext pageContext = _jspx_page_context;
		// The writer comes from the page context, so it is the same writer _jspService is using
		// when this method is called.
		JspWriter out = _jspx_page_context.getOut();
		avSelect source0Select = new avSelect();
		source0Select.setPageContext(_jspx_page_context);
		source0Select.setParent(null);
		source0Select.setName("source");
		source0Select.setSize("1");
		source0Select.setQuery("oddatasource");
		source0Select.setValue("ododbcid");
		source0Select.setDisplay("oddatasrc");
		int _jspx_eval_0 = source0Select.doStartTag();
		if (_jspx_eval_0 != Tag.SKIP_BODY) {
		    if (_jspx_eval_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			source0Select.setBodyContent((BodyContent)out);
			source0Select.doInitBody();
		    }
		   do {
		       out.write("<option value=\"\" selected>(Please select a Data Source)\r\n                        ");
		       int evalDoAfterBody = source0Select.doAfterBody();
		       if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
			   break;
		   } while (true);
		   if (_jspx_eval_0 != BodyTag.EVAL_BODY_INCLUDE)
		       out = _jspx_page_context.popBody();
		}
		if (source0Select.doEndTag() == Tag.SKIP_PAGE) {
		    source0Select.release();
		    return true;
		}
		source0Select.release();
		return false;
	    }
    	/**
    	 * Runs the avEndApp tag, which has no attributes or body. Returns true when its end tag
    	 * returns SKIP_PAGE, so the caller stops.
    	 */
    	private boolean endAppTag(PageContext _jspx_page_context)
		    throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();
		avEndApp _jspx_invoke_1 = new avEndApp();
		_jspx_invoke_1.setPageContext(_jspx_page_context);
		_jspx_invoke_1.setParent(null);
		_jspx_invoke_1.doStartTag();
		if (_jspx_invoke_1.doEndTag() == Tag.SKIP_PAGE) {
		    _jspx_invoke_1.release();
		    return true;
		}
		_jspx_invoke_1.release();
		return false;
	    }
}
