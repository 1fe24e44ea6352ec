/*
 * Renders an HTML page that lists the tables set up for the data source held in the session
 * attribute "datasrc", one row per table. The request runs in a fixed order: a start tag, an
 * included title page and client script, then an SQL tag whose body text is the query for
 * "tableinfo". Next come an included tab bar, a loop tag over "tableinfo" and, inside it, a second
 * SQL tag per row named "lodbc" for the source and DB type columns. It ends with an end tag.
 * Whenever a tag's doEndTag returns SKIP_PAGE, the method releases that tag and returns, so no
 * later output is written.
 */
package net.talnero.RRweb;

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

import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Servlet whose single request handler writes the whole page; it keeps no per-request state in
 * fields.
 */
public final class tablelist_jsp extends org.apache.jasper.runtime.HttpJspBase
  implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Holds the one include path this page depends on, added once in the static block when the class
   * loads.
   */
  private static java.util.List _jspx_dependants;

  static {
    _jspx_dependants = new java.util.ArrayList(1);
    _jspx_dependants.add("/query/qry_tablelist.inc");
  }

  public java.util.Map<String,Long> getDependants() {
    return null;
  }

  /**
   * HTML-escapes the text form of a value before it goes into table cells, replacing the five
   * characters that could open markup or end an attribute. For example "a<b & 'c'" becomes "a&lt;b
   * &amp; &#39;c&#39;". A null value becomes the four letters "null", because String.valueOf turns
   * null into that text.
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // All page objects start as null so that the catch and finally blocks can tell how far setup
    // got before a failure.
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Requests a session, an 8192-character output buffer and auto-flush; the session returned
      // here is used below without a null check.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      //  RR:startapp
      net.talnero.RRSupport.avStartApp _jspx_th_avar_startApp_0 = new net.talnero.RRSupport.avStartApp();
      _jspx_th_avar_startApp_0.setPageContext(_jspx_page_context);
      _jspx_th_avar_startApp_0.setParent(null);
      _jspx_th_avar_startApp_0.setTitle("Tables");
      // Passes the data source id from the session; if the attribute is absent the tag receives
      // null.
      _jspx_th_avar_startApp_0.setSource((String)session.getAttribute("datasrc"));
      _jspx_th_avar_startApp_0.doStartTag();
      // release() runs on both the early-return path and the normal path, so the tag instance is
      // always released before it is dropped.
      if (_jspx_th_avar_startApp_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _jspx_th_avar_startApp_0.release();
        return;
      }
      _jspx_th_avar_startApp_0.release();
      out.write("\r\n\r\n");
      // Flushing first makes the text already buffered reach the client ahead of the included
      // page's output.
      out.flush();  JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
    // popUpWindow closes the window it opened last time before opening a new one sized 250 pixels
    // smaller than the screen. validate_it navigates at once unless datachange is true; in that
    // case it navigates only when the user presses Cancel in the confirm box.
    out.write("\r\n\r\n<script language=\"JavaScript\">\r\nvar h= null;\r\nvar datachange=false;\r\n\r\nfunction popUpWindow(url)\r\n{\r\nif (h != null)\r\n   h.close();\r\n   \r\nh =window.open (url, 'newWin',   'scrollbars=yes,status=NO,resizable=yes,width='+(screen.availWidth-250)+',height='+(screen.availHeight-250)+',top=100,left=100');\r\n}\r\n\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n        //return false;\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue(You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n\r\n</script>\r\n<!--- End --->\r\n\r\n\r\n\r\n");
    out.write("<!--- Right Reporter 2.0 Example Software, Inc.\r\n\u00c2\u00a9 2000 Example Software, Inc. All rights reserved.\r\nUpdate Log  09/20/02 By Pat Example Returns database source id\r\n--->\r\n");

    // Same session value as the one given to the start tag, read again for the two SQL tags.
    String datasrc = (String) session.getAttribute("datasrc");

    out.write('\r');
    out.write('\n');
    //  RR:SQL
    net.talnero.RRSupport.avSQL _jspx_th_avar_sql_0 = new net.talnero.RRSupport.avSQL();
    _jspx_th_avar_sql_0.setPageContext(_jspx_page_context);
    _jspx_th_avar_sql_0.setParent(null);
    _jspx_th_avar_sql_0.setName("tableinfo");
    _jspx_th_avar_sql_0.setDbsource(datasrc);
    // Unless the tag returns SKIP_BODY or EVAL_BODY_INCLUDE, out is swapped for a BodyContent. The
    // query text below is then captured for the tag instead of going to the response, and popBody
    // puts the page writer back afterwards.
    int _jspx_eval_avar_sql_0 = _jspx_th_avar_sql_0.doStartTag();
    if (_jspx_eval_avar_sql_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      if (_jspx_eval_avar_sql_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_avar_sql_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_avar_sql_0.doInitBody();
      }
      // The body is written again for as long as doAfterBody returns EVAL_BODY_AGAIN.
      do {
        out.write("\r\nSELECT tblinfo.tblid as tblid, \r\n\t\t\ttblinfo.TblDesc as TblDesc, \r\n\t\t\ttblinfo.Notes as Notes, \r\n\t\t\tdbtables.Tblname as Tblname,\r\n                  dbtables.Odbcid as Odbcid\r\n\tFROM tblinfo, dbtables\r\n\tWhere dbtables.dbtid = tblinfo.dbtid\r\n\t  and (dbtables.tbltype <> 'Query'\r\n\t    or dbtables.tbltype is null)\r\n\torder by tblinfo.TblDesc\r\n\r\n\r\n");
        int evalDoAfterBody = _jspx_th_avar_sql_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_avar_sql_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_avar_sql_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_th_avar_sql_0.release();
      return;
    }
    _jspx_th_avar_sql_0.release();
    net.talnero.RRSupport.tagResults tableinfo = null;
    // findAttribute searches the page, request, session and application scopes in that order,
    // under the same name given to setName above; it yields null if none holds the name.
    tableinfo = (net.talnero.RRSupport.tagResults) _jspx_page_context.findAttribute("tableinfo");

        out.write("\r\n\r\n\r\n\r\n");
      out.write("\r\n\r\n");
          // Used both as the current tab and as the label of the first tab.
          String CurrentTab = "Tables";
        out.write("\r\n<BODY BGCOLOR=#FFFFFF LEFTMARGIN=0 TOPMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>\r\n");
      // Builds the include URL's query string. The literal page name has no '?', so indexOf
      // returns -1 and '?' is chosen as the separator. Each name and value (CurrentTab, Tab1 to
      // Tab4 and their URLs) is URL-encoded with the request's character encoding.
      out.flush();  JspRuntimeLibrary.include(request, response, "floatwin_props.jsp" + (("floatwin_props.jsp").indexOf('?')>0? '&': '?') + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab1", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab1URL", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("tablelist.jsp", request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab2", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("List Boxes", request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab2URL", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("listboxlist.jsp", request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab3", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("Query", request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab3URL", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("querylist.jsp", request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab4", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("Help", request.getCharacterEncoding()) + "&" + JspRuntimeLibrary.URLEncode("Tab4URL", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("table_help.jsp?HelpAbt=table", request.getCharacterEncoding()), out, true);
      out.write("\r\n\r\n<p> \r\n<center><strong>\r\n<font face=\"verdana\" size=\"3\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nCreate/Modify Tables</font></strong></center>\r\n\r\n<p>\r\n<font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nEach table corresponds to a table or a view in the target database. The tables are used as sources in reports.\r\n<br>\r\nTo <b>Modify</b> or <b>Delete</b> a Table, click on the Table name. To create a new Table, click on the <b>Add</b> button.\r\n</font>\r\n\r\n<p>\r\n<a Href=\"tableinfo.jsp?tblid=0\"><img src=\"images/tbl_addbutton.gif\" border=\"0\"></a>\r\n<p>\r\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\" align=\"center\" bgcolor=\"\">\r\n\t<tr valign=\"middle\">\r\n\t<td width=\"20%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">Table</font></td>\r\n\t<td width=\"15%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">DB Table</font></td>\r\n\t<td width=\"15%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">Source</font></td>\r\n");
      out.write("\t<td width=\"15%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">DB Type</font></td>\r\n\t<td width=\"35%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">Notes </font></b></td>\r\n\r\n\t</tr>\r\n");
      out.write('\t');
      out.write('\r');
      out.write('\n');

    // Declared outside the loop so that its value carries from one row to the next and drives the
    // row colour swap.
    int flg=0;
    
      out.write("\r\n\t    ");
      //  RR:loop
      net.talnero.RRSupport.avLoop _jspx_th_avar_loop_0 = new net.talnero.RRSupport.avLoop();
      _jspx_th_avar_loop_0.setPageContext(_jspx_page_context);
      _jspx_th_avar_loop_0.setParent(null);
      _jspx_th_avar_loop_0.setSource("tableinfo");
      // Iterates over the results named "tableinfo", using the same body-capture rules as the SQL
      // tag above.
      int _jspx_eval_avar_loop_0 = _jspx_th_avar_loop_0.doStartTag();
      if (_jspx_eval_avar_loop_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        if (_jspx_eval_avar_loop_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_avar_loop_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
          _jspx_th_avar_loop_0.doInitBody();
        }
        do {
          out.write("\r\n\t\t");
    // alternate the row background colour
    String bgc = null;
       // Swaps the colour on each row: flg 0 gives #FFFFEA and sets flg to 1, so the next row gets
       // #F0F0FF and resets flg to 0.
       if (flg == 0) {
        bgc = "#FFFFEA";
        flg = 1;
    } else {
        bgc = "#F0F0FF";
        flg = 0;
    }

          out.write("\r\n\r\n<!-- added by pat 09/20/02 get datasource name for display purposes -->\r\n\r\n         ");
          //  RR:SQL
          net.talnero.RRSupport.avSQL _jspx_th_avar_sql_1 = new net.talnero.RRSupport.avSQL();
          _jspx_th_avar_sql_1.setPageContext(_jspx_page_context);
          // The loop tag is set as parent so this nested tag runs in the context of the current
          // iteration.
          _jspx_th_avar_sql_1.setParent(_jspx_th_avar_loop_0);
          _jspx_th_avar_sql_1.setName("lodbc");
          _jspx_th_avar_sql_1.setDbsource(datasrc);
          int _jspx_eval_avar_sql_1 = _jspx_th_avar_sql_1.doStartTag();
          if (_jspx_eval_avar_sql_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (_jspx_eval_avar_sql_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.pushBody();
              _jspx_th_avar_sql_1.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
              _jspx_th_avar_sql_1.doInitBody();
            }
            do {
              out.write("\r\n          SELECT odbcinfo.odbcname as lOdbcname,\r\n                 odbcinfo.datasrc as lDatasrc\r\n          FROM   odbcinfo \r\n          WHERE  odbcinfo.odbcid = ");
              // The odbcid of the current tableinfo row is written into the captured query text,
              // so each row gets its own lookup.
              out.print(tableinfo.Field("odbcid"));
              out.write("\r\n          ");
              int evalDoAfterBody = _jspx_th_avar_sql_1.doAfterBody();
              if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
                break;
            } while (true);
            if (_jspx_eval_avar_sql_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
              out = _jspx_page_context.popBody();
            }
          }
          if (_jspx_th_avar_sql_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            _jspx_th_avar_sql_1.release();
            return;
          }
          _jspx_th_avar_sql_1.release();
          net.talnero.RRSupport.tagResults lodbc = null;
          // Fetched afresh on each pass, because each pass runs the lodbc query again for the
          // current row.
          lodbc = (net.talnero.RRSupport.tagResults) _jspx_page_context.findAttribute("lodbc");

          out.write("\r\n\r\n<!-- 09/20/02 end added by pat get datasource name for display purposes -->\r\n\r\n<tr valign=\"middle\" bgcolor='");
          out.print(bgc);
          out.write("'>\r\n<td  align=\"left\">\r\n<font face=\"Verdana\" size=\"-1\"><A HREF=tableinfo.jsp?tblid=");
          // The tblid value is written into the link without quotes or escaping; only the cell
          // text uses escapeHtml.
          out.print(tableinfo.Field("tblid"));
          out.write('>');
          out.print(escapeHtml(tableinfo.Field("tbldesc")));
          out.write("</font></a></td>\r\n\t<td><font face=\"Verdana\" size=\"-1\" color=\"\">");
          out.print(escapeHtml(tableinfo.Field("tblname")));
          out.write("</font></TD>\r\n\t<td><font face=\"Verdana\" size=\"-1\" color=\"\">");
          // The source and DB type columns come from the per-row lodbc result, not from tableinfo.
          out.print(escapeHtml(lodbc.Field("lDatasrc")));
          out.write("</font></TD>\r\n\t<td><font face=\"Verdana\" size=\"-1\" color=\"\">");
          out.print(escapeHtml(lodbc.Field("lOdbcname")));
          out.write("</font></TD>\r\n\r\n ");
          out.write("\r\n\r\n      <TD><font face=\"Verdana\" size=\"-1\" color=\"Black\">\r\n      ");
          //  RR:Format
          net.talnero.RRSupport.avDataFmt _jspx_th_avar_dataFmt_0 = new net.talnero.RRSupport.avDataFmt();
          _jspx_th_avar_dataFmt_0.setPageContext(_jspx_page_context);
          _jspx_th_avar_dataFmt_0.setParent(_jspx_th_avar_loop_0);
          // The notes cell's content comes from this tag, configured here with the type, the input
          // value and a size passed as the string "30".
          _jspx_th_avar_dataFmt_0.setType("substr");
          _jspx_th_avar_dataFmt_0.setInstr(tableinfo.Field("notes"));
          _jspx_th_avar_dataFmt_0.setSize("30");
          _jspx_th_avar_dataFmt_0.doStartTag();
          if (_jspx_th_avar_dataFmt_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            _jspx_th_avar_dataFmt_0.release();
            return;
          }
          _jspx_th_avar_dataFmt_0.release();
          out.write("\r\n      </font></TD></tr>\t   \r\n\r\n");
          // Closed inside the loop because a new lodbc result is produced on every row.
          lodbc.close();
          out.write(" \r\n\r\n");
          // The loop tag's doAfterBody decides whether another row follows; any value other than
          // EVAL_BODY_AGAIN ends the rows.
          int evalDoAfterBody = _jspx_th_avar_loop_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Restores the page writer that pushBody replaced, but only when a body was pushed.
        if (_jspx_eval_avar_loop_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.popBody();
        }
      }
      if (_jspx_th_avar_loop_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _jspx_th_avar_loop_0.release();
        return;
      }
      _jspx_th_avar_loop_0.release();
    out.write("\r\n\r\n</table>\r\n");
    out.write('\r');
    out.write('\n');
    // Closed only after the loop ends, since the loop reads from tableinfo on every row.
    tableinfo.close();
    out.write(' ');
    out.write('\r');
    out.write('\n');
    // A true result means the end tag asked to skip the rest of the page.
    if (processEndApp(_jspx_page_context))
      return;
    out.write("\r\n\r\n");
  } catch (Throwable t) {
    // A SkipPageException ends the page silently. Any other throwable first clears whatever is
    // still buffered, if there is a buffer, and is then handed to handlePageException.
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Runs on every exit, including the early returns, so the page context is always released once
    // the factory was obtained.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
  /**
   * Runs the end tag against the given page context and returns true when its doEndTag asks for
   * SKIP_PAGE, so the caller stops. In both cases the tag is released before returning.
   */
  private boolean processEndApp(javax.servlet.jsp.PageContext pageContext)
          throws Throwable {

    PageContext _jspx_page_context = pageContext;
    // Fetches the current writer and discards it; the tag reaches output through the page context
    // it is given.
    pageContext.getOut();

          //  RR:endapp
          net.talnero.RRSupport.avEndApp _jspx_th_avar_endApp_0 = new net.talnero.RRSupport.avEndApp();
          _jspx_th_avar_endApp_0.setPageContext(_jspx_page_context);
          _jspx_th_avar_endApp_0.setParent(null);
          _jspx_th_avar_endApp_0.doStartTag();
          if (_jspx_th_avar_endApp_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            _jspx_th_avar_endApp_0.release();
            return true;
          }
          _jspx_th_avar_endApp_0.release();
          return false;
        }
}
