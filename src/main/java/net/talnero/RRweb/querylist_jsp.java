/*
 * Renders the list of saved database queries as an HTML page, driven by the data source name
 * stored in the session attribute "datasrc". _jspService runs the page's custom tags in a fixed
 * order: avStartApp opens the page, avSQL receives a SELECT over dbquery and odbcinfo as its body,
 * the result is looked up as "queryinfo", and avLoop repeats one table row per record. Each row
 * escapes its text through escapeHtml and hands the comments column to avDataFmt. writeEndApp runs
 * avEndApp last, after the result set is closed.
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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import net.talnero.RRSupport.avDataFmt;
import net.talnero.RRSupport.avEndApp;
import net.talnero.RRSupport.avLoop;
import net.talnero.RRSupport.avSQL;
import net.talnero.RRSupport.avStartApp;
import net.talnero.RRSupport.tagResults;

import org.apache.jasper.runtime.JspRuntimeLibrary;

public final class querylist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

    private static java.util.List _jspx_dependants;

    public java.util.Map<String,Long> getDependants() {
        return null;
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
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
            // Arguments are servlet, request, response, no error page URL, session required, an
            // 8192-character output buffer and autoflush on; the session flag is why session below
            // is non-null.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

	
      // --- <avStartApp> --------------------
      avStartApp _jspx_th_avStartApp_0 = new avStartApp();
      _jspx_th_avStartApp_0.setPageContext(_jspx_page_context);
      _jspx_th_avStartApp_0.setParent(null);
      // <avStartApp> attributes
      _jspx_th_avStartApp_0.setTitle("List of Queries");
      _jspx_th_avStartApp_0.setSource((String)session.getAttribute("datasrc"));
      int _jspx_eval_avStartApp_0 = _jspx_th_avStartApp_0.doStartTag();
      // A tag may stop the page by returning SKIP_PAGE from doEndTag; the handler is still
      // released before returning, and the finally block releases the page context.
      if (_jspx_th_avStartApp_0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_avStartApp_0.release();
        return;
      }
      _jspx_th_avStartApp_0.release();

      // The timestamp is printed once, when the page is rendered, so every popup opened from one
      // rendered page appends the same t value, e.g. '&t=1700000000000'; only a reload changes it.
      // validate_it navigates at once while datachange is false, and otherwise navigates only when
      // the confirm dialog is cancelled.
      out.write("\r\n<script language=\"JavaScript\">\r\nvar v= null;\r\nvar datachange=false;\r\n\r\nfunction popUpWindow(url)\r\n{\r\nif (v != null)\r\n   v.close();\r\nurl = url + '&t=' + ");
      out.print(System.currentTimeMillis());
      out.write(";      \r\nv =window.open (url, 'newWin',   'toolbar=no,menubar=no,scrollbars=yes,status=NO,resizable=yes,width='+(screen.availWidth-250)+',height='+(screen.availHeight-250)+',top=100,left=100');\r\n}\r\n\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n        //return false;\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue(You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n\r\n\r\n</script>\r\n\r\n\r\n");
 	
  String datasrc = (String)session.getAttribute("datasrc");

 
      out.write("\r\n\r\n");
      out.write('\r');
      out.write('\n');
      // Flushing first keeps the text already written ahead of the included page's output in the
      // response.
      out.flush(); JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
      out.write(" \r\n\r\n<cfinclude template=\"rpttitle.jsp\">\r\n");
      // --- <avSQL name=queryinfo dbsource=datasrc> ------------------------------------------------------------------------------------------------------
      avSQL _jspx_th_avSQL_0 = new avSQL();
      _jspx_th_avSQL_0.setPageContext(_jspx_page_context);
      _jspx_th_avSQL_0.setParent(null);
      // <avSQL> attributes
      _jspx_th_avSQL_0.setName("queryinfo");
      _jspx_th_avSQL_0.setDbsource(datasrc);
      int _jspx_eval_avSQL_0 = _jspx_th_avSQL_0.doStartTag();
      // Standard body-tag protocol: SKIP_BODY drops the SQL text entirely. Any other result except
      // EVAL_BODY_INCLUDE pushes a BodyContent, so the SQL goes into a buffer the tag can read
      // instead of into the response.
      if (_jspx_eval_avSQL_0 != Tag.SKIP_BODY) {
        if (_jspx_eval_avSQL_0 != BodyTag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_avSQL_0.setBodyContent((BodyContent) out);
          _jspx_th_avSQL_0.doInitBody();
        }
        do {
          out.write("\r\n\tSELECT \tdbquery.dbqid as dbqid,\r\n\t\t\tdbquery.qryname as QryName, \r\n\t\t\tdbquery.SqlQuery as SqlQuery, \r\n\t\t\tdbquery.comments as comments,\r\n\t\t\tdbquery.odbcid as odbcid,\r\n\t\t\todbcinfo.datasrc as datasrc,\r\n\t\t\todbcinfo.odbcname as odbcname\r\n\tFROM dbquery, odbcinfo\r\n\tWHERE dbquery.odbcid = odbcinfo.odbcid\r\n\tORDER by QryName \r\n");
          int evalDoAfterBody = _jspx_th_avSQL_0.doAfterBody();
          // The body is written again for as long as doAfterBody returns EVAL_BODY_AGAIN.
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // popBody must run before any later write; without it the page's HTML would land in the
        // tag's buffer instead of the response.
        if (_jspx_eval_avSQL_0 != BodyTag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      if (_jspx_th_avSQL_0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_avSQL_0.release();
        return;
      }
      _jspx_th_avSQL_0.release();
      // <avSQL> result extraction
      tagResults queryinfo = null;
      queryinfo = (tagResults)_jspx_page_context.findAttribute("queryinfo");

      out.write("\r\n  \r\n");
 
  String CurrentTab = "Query";

      out.write("\r\n<BODY BGCOLOR=#FFFFFF LEFTMARGIN=0 TOPMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>\r\n");
      // With no '?' in "floatwin_props.jsp", the indexOf test yields -1 and '?' starts the query
      // string. Every name and value is URL-encoded, e.g. "List Boxes" becomes "List+Boxes", and
      // the Tab4URL value "table_help.jsp?HelpAbt=query" has its '?' and '=' encoded, so it
      // arrives as one parameter. Tab3 reuses CurrentTab, so its label is "Query".
      out.flush(); JspRuntimeLibrary.include(request, response, "floatwin_props.jsp" + (("floatwin_props.jsp".indexOf('?')>0)? '&': '?') + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab1", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Tables", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab1URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("tablelist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab2", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("List Boxes", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab2URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("listboxlist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab3", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab3URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("querylist.jsp", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab4", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Help", request.getCharacterEncoding())+ "&" + JspRuntimeLibrary.URLEncode("Tab4URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("table_help.jsp?HelpAbt=query", request.getCharacterEncoding()), out, true);
      out.write("\r\n\r\n<p> \r\n<center><strong>\r\n<font face=\"verdana\" size=\"3\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nCreate/Modify Queries</font></strong></center>\r\n\r\n<p>\r\n<font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nQueries are SQL Select statements referencing target database tables/columns names.\r\nJust like tables, queries are used as sources in reports.\r\n<br>\r\nTo <b>Modify</b> or <b>Delete</b> a Query, click on the Query name. To create a new Query, click on the <b>Add</b> button.\r\n</font>\r\n\r\n<p>\r\n\r\n<FORM  method=\"post\">\r\n<a Href=\"Javascript:popUpWindow('queryinfo.jsp?dbqid=0');\">\r\n<img src=\"images/tbl_addbutton.gif\" border=\"0\"></a>\r\n</form>\r\n\r\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\" align=\"center\" bgcolor=\"\">\r\n\t<tr valign=\"middle\">\r\n\t<td width=\"20%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">Query Name</font></b><br><font size=\"1\">&nbsp;</font></td>\r\n\t<td width=\"20%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">Source </font></b></td>\r\n");
      out.write("\t<td width=\"20%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">DB Type </font></b></td>\r\n\t<td width=\"40%\" align=\"left\" valign=\"top\" bgcolor=\"#D5D5FF\"><b><font face=\"Verdana\" size=\"3\">Notes </font></b></td>\r\n\r\n\t</tr>\r\n");
      out.write('\t');
      out.write('\r');
      out.write('\n');

	// toggles the row background colour
	int flg=0;

      out.write("\r\n\t    ");
      // --- <avLoop query=queryinfo> ---------------------------------------------------------------------------------------------------------------------
      avLoop _jspx_th_avLoop_0 = new avLoop();
      _jspx_th_avLoop_0.setPageContext(_jspx_page_context);
      _jspx_th_avLoop_0.setParent(null);
      // <avLoop> attributes
      _jspx_th_avLoop_0.setQuery("queryinfo");
      int _jspx_eval_avLoop_0 = _jspx_th_avLoop_0.doStartTag();
      // Same push/loop/pop protocol as avSQL; when the body is buffered, the row HTML reaches the
      // response only through what avLoop does with its BodyContent.
      if (_jspx_eval_avLoop_0 != Tag.SKIP_BODY) {
        if (_jspx_eval_avLoop_0 != BodyTag.EVAL_BODY_INCLUDE) {
          out = _jspx_page_context.pushBody();
          _jspx_th_avLoop_0.setBodyContent((BodyContent) out);
          _jspx_th_avLoop_0.doInitBody();
        }
        do {
          out.write(" \t\r\n\t\t");
 		String bgc = "";

  		// flg alternates row colours: with three records, rows get #FFFFEA, #F0F0FF, #FFFFEA,
  		// because each pass flips flg between 0 and 1.
  		if (flg==0){
			bgc = "#FFFFEA";
			flg=1;
		}else{
			bgc = "#F0F0FF";
			flg=0;}

      out.write("\r\n\r\n<tr valign=\"middle\" bgcolor='");
      out.print(bgc);
      out.write("'>\r\n<td  align=\"left\">\r\n<font face=\"Verdana\" size=\"-1\" color=\"\">\r\n");

		String dbqid = queryinfo.Field("dbqid");

      out.write("\r\n<a Href=\"Javascript:popUpWindow('queryinfo.jsp?dbqid=");
      // Encoding dbqid keeps it a single query parameter inside the JavaScript string passed to
      // popUpWindow.
      out.print(JspRuntimeLibrary.URLEncode(dbqid, request.getCharacterEncoding()));
      out.write("')\">\r\n");
      // Name, source and type columns go through escapeHtml, so characters like < and & show as
      // text rather than markup.
      out.print(escapeHtml(queryinfo.Field("QryName")));
      out.write("</font></a></td>\r\n <tD><font face=\"Verdana\" size=\"-1\" color=\"Black\">");
      out.print(escapeHtml(queryinfo.Field("datasrc")));
      out.write("</font></TD>   \r\n <tD><font face=\"Verdana\" size=\"-1\" color=\"Black\">");
      out.print(escapeHtml(queryinfo.Field("odbcname")));
      out.write("</font></TD>\r\n <tD><font face=\"Verdana\" size=\"-1\" color=\"Black\">\r\n ");
      // --- <avDataFmt type="substr" instr=queryinfo.comments size="30"/ > ------------------------------------------------------------------------------------------------
      avDataFmt _jspx_th_avDataFmt_0 = new avDataFmt();
      _jspx_th_avDataFmt_0.setPageContext(_jspx_page_context);
      // Its parent is the loop handler, so avDataFmt is nested inside avLoop. A new handler is
      // built on each pass with the current record's comments value.
      _jspx_th_avDataFmt_0.setParent(_jspx_th_avLoop_0);
      // <avDataFmt> attributes
      _jspx_th_avDataFmt_0.setType("substr");
      _jspx_th_avDataFmt_0.setInstr(queryinfo.Field("comments"));
      _jspx_th_avDataFmt_0.setSize("30");
      int _jspx_eval_avDataFmt_0 = _jspx_th_avDataFmt_0.doStartTag();
      if (_jspx_th_avDataFmt_0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_avDataFmt_0.release();
        return;
      }
      _jspx_th_avDataFmt_0.release();
      out.write("</font></TD>\r\n\r\n</tr>\t   \r\n  \r\n");
          int evalDoAfterBody = _jspx_th_avLoop_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        if (_jspx_eval_avLoop_0 != BodyTag.EVAL_BODY_INCLUDE)
          out = _jspx_page_context.popBody();
      }
      if (_jspx_th_avLoop_0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_avLoop_0.release();
        return;
      }
      _jspx_th_avLoop_0.release();
      out.write("\r\n</table>\r\n");
// Closed only after the loop has finished reading fields from it.
queryinfo.close();

      out.write(' ');
      out.write('\r');
      out.write('\n');
 // A true result means avEndApp asked to skip the rest of the page, so nothing after it is
 // written.
 if (writeEndApp(_jspx_page_context)) return;
      out.write("\r\n\r\n");

    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable first discards unflushed
      // buffered output, then goes to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after SKIP_PAGE.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Takes the current writer from the page context, so avEndApp writes wherever the page output is
   * directed when it is called. Returns true only when doEndTag returns SKIP_PAGE.
   */
  private boolean writeEndApp(PageContext pageContext)
      throws Throwable {
    PageContext _jspx_page_context = pageContext;
    JspWriter out = pageContext.getOut();
    // --- <avEndApp> --------------------
    avEndApp _jspx_th_avEndApp_0 = new avEndApp();
    _jspx_th_avEndApp_0.setPageContext(_jspx_page_context);
    _jspx_th_avEndApp_0.setParent(null);
    int _jspx_eval_avEndApp_0 = _jspx_th_avEndApp_0.doStartTag();
    if (_jspx_th_avEndApp_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_avEndApp_0.release();
      return true;
    }
    _jspx_th_avEndApp_0.release();
    return false;
  }

  /**
   * Replaces the five HTML-special characters with entities and copies all others unchanged: "a<b
   * & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". A null input returns null, which JspWriter.print
   * writes as the text "null".
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
