/*
 * Renders the page that lists the fields of one report table and links to open, add, shift or
 * build a report from them. The request must carry a numeric tblid. The service method first
 * renumbers that table's fldinfo.seq values to 1..n in their current order. When tblid is "0" it
 * also derives the next table id from the largest tblinfo.tblid. It then runs three read queries:
 * the field rows joined to dbfields, the table and database-table names, and the lowest and
 * highest seq. Those results feed the header, the add and create-report links, and one row per
 * field with shift links, and are closed before the end-app tag runs.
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

import net.talnero.RRSupport.tagResults;

public final class fieldlist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Holds the path of the statically included query file; filled once by the static block below.
   */
  private static java.util.List _jspx_dependants;

  static {
    _jspx_dependants = new java.util.ArrayList(1);
    _jspx_dependants.add("/query/qry_fieldlist.inc");
  }

  public java.util.Map<String,Long> getDependants() {
    return null;
  }

  /**
   * Each custom tag follows the same sequence: set its page context, parent and attributes, then
   * doStartTag, optional body, doEndTag, release. Its named result is then read back with
   * findAttribute. Any SKIP_PAGE from doEndTag makes the whole method return at once.
   */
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
      // Passes no error page, asks for a session, an 8192-character buffer and autoflush. This is
      // why session is non-null below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

 
      // The start-app tag gets the page title and the session's data source, and is run before any
      // page content is written.
      net.talnero.RRSupport.avStartApp _jspx_th_RR_startapp_0 = new net.talnero.RRSupport.avStartApp();
      _jspx_th_RR_startapp_0.setPageContext(_jspx_page_context);
      _jspx_th_RR_startapp_0.setParent(null);
      _jspx_th_RR_startapp_0.setTitle("List of Fields");
      // If the session has no datasrc attribute, a null source is passed on here and to every
      // query tag below.
      _jspx_th_RR_startapp_0.setSource((String) session.getAttribute("datasrc"));

      _jspx_th_RR_startapp_0.doStartTag();


      if (_jspx_th_RR_startapp_0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_RR_startapp_0.release();
        return;
      }
      _jspx_th_RR_startapp_0.release();
      out.write("\r\n\r\n");

	// The same session data source is reused by every query tag on this page.
	String datasrc = (String) session.getAttribute("datasrc");
	String tblid = request.getParameter("tblid");
	// tblid is spliced into SQL and links below; reject anything that is not a number
	Integer.parseInt(tblid);

      out.write("\r\n\r\n");
      // Flushing before an include with flush=true keeps the output already written ahead of what
      // the included page writes.
      out.flush();
      
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
      
      out.write("\r\n<script language=\"JavaScript\">\r\nvar h= null;\r\nvar datachange=false;\r\n\r\nfunction popUpWindow(url)\r\n{\r\nif (h != null)\r\n   h.close();\r\nurl = url + '&t=' + ");
      // Server time at render is baked into the script, so each rendering gives popUpWindow URLs
      // with a different t value, for example '&t=' followed by the current milliseconds.
      out.print( System.currentTimeMillis() );
      out.write(";   \r\nh =window.open (url, 'newWin',   'scrollbars=yes,status=NO,resizable=yes,width='+(screen.availWidth-250)+',height='+(screen.availHeight-250)+',top=100,left=100');\r\n}\r\n\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n        //return false;\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue (You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n\r\n\r\n</script>\r\n\r\n\r\n");

    // Pattern for every query tag here: if doStartTag neither skips nor includes the body, out is
    // swapped for a BodyContent. The SQL text written in the loop then becomes the tag's body and
    // not page output. The loop repeats while doAfterBody returns EVAL_BODY_AGAIN, and popBody
    // restores the page writer afterwards. The result is then found under the name given to
    // setName.
    net.talnero.RRSupport.avSQL _jspx_th_RR_query_0 = new net.talnero.RRSupport.avSQL();
    _jspx_th_RR_query_0.setPageContext(_jspx_page_context);
    _jspx_th_RR_query_0.setParent(null);
    _jspx_th_RR_query_0.setName("Resequence");
      _jspx_th_RR_query_0.setDbsource(datasrc);

    int _jspx_eval_RR_query_0 = _jspx_th_RR_query_0.doStartTag();

    if (_jspx_eval_RR_query_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_query_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_query_0.setBodyContent((BodyContent) out);
        _jspx_th_RR_query_0.doInitBody();
      }
      do {
        out.write("\r\n\t Select * from fldinfo \r\n\t WHERE tblid=");
        // tblid passed parseInt above, so it is only an optional sign and digits when spliced into
        // this statement.
        out.print(tblid);
        out.write(" \r\n\t order by seq, fldid\r\n");
        int evalDoAfterBody = _jspx_th_RR_query_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_query_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_query_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_query_0.release();
      return;
    }
    _jspx_th_RR_query_0.release();

    // Rows of the table's fields ordered by seq, then fldid, so ties in seq get a stable order
    // before renumbering.
    net.talnero.RRSupport.tagResults Resequence = null;

    Resequence = (tagResults) _jspx_page_context.findAttribute("Resequence");



    out.write('\r');
    out.write('\n');

	// Row counter for the renumbering loop; starts at 0 so the first row written gets seq 1.
	int seqnum = 0;

    out.write('\r');
    out.write('\n');

    // Walks each Resequence row and issues one update per row, setting seq to the row's position.
    // Example: rows with seq 3, 3, 7 (fldids 10, 12, 4) become seq 1, 2, 3. This runs before the
    // fieldname and Findrptfldid queries below, so the listing and the min/max seq they read come
    // after the renumbering.
    net.talnero.RRSupport.avLoop _jspx_th_RR_loop_0 = new net.talnero.RRSupport.avLoop();
    _jspx_th_RR_loop_0.setPageContext(_jspx_page_context);
    _jspx_th_RR_loop_0.setParent(null);
    _jspx_th_RR_loop_0.setQuery("Resequence");

    int _jspx_eval_RR_loop_0 = _jspx_th_RR_loop_0.doStartTag();

    if (_jspx_eval_RR_loop_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_loop_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_loop_0.setBodyContent((BodyContent) out);
        _jspx_th_RR_loop_0.doInitBody();
      }
      do {
        out.write('\r');
        out.write('\n');
        out.write('\t');

		// Incremented once per loop row, before the nested update writes it.
		seqnum = seqnum  + 1;
	
        out.write('\r');
        out.write('\n');
        out.write('\t');

    net.talnero.RRSupport.avSQL _jspx_th_RR_query_1 = new net.talnero.RRSupport.avSQL();
    _jspx_th_RR_query_1.setPageContext(_jspx_page_context);
    // The update tag is nested in the loop tag, so it is created and run anew for every row.
    _jspx_th_RR_query_1.setParent(_jspx_th_RR_loop_0);
    _jspx_th_RR_query_1.setName("updateSeq");
      _jspx_th_RR_query_1.setDbsource(datasrc);

    int _jspx_eval_RR_query_1 = _jspx_th_RR_query_1.doStartTag();

    if (_jspx_eval_RR_query_1 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_query_1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_query_1.setBodyContent((BodyContent) out);
        _jspx_th_RR_query_1.doInitBody();
      }
      do {
        out.write("\r\n\t\tupdate fldinfo \r\n\t\tset seq = ");
        out.print(seqnum);
        out.write("\r\n\t\twhere fldid = ");
        // Reads the fldid of the loop's current Resequence row, so each update targets exactly
        // that field.
        out.print(Resequence.Field("fldid"));
        out.write('\r');
        out.write('\n');
        out.write('\t');
        int evalDoAfterBody = _jspx_th_RR_query_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_query_1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_query_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_query_1.release();
      return;
    }
    _jspx_th_RR_query_1.release();

    net.talnero.RRSupport.tagResults updateSeq = null;

    updateSeq = (tagResults) _jspx_page_context.findAttribute("updateSeq");



        out.write('\r');
        out.write('\n');
        out.write('\t');
	// Closes each row's update result before the loop moves on, since a new one is created per
	// row.
	updateSeq.close();
	
        out.write('\r');
        out.write('\n');
        int evalDoAfterBody = _jspx_th_RR_loop_0.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_loop_0 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_loop_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_loop_0.release();
      return;
    }
    _jspx_th_RR_loop_0.release();

    out.write('\r');
    out.write('\n');
    out.write("<!--- Right Reporter 2.0 Sample Software Co.\r\n\u00c2\u00a9 2000 Sample Software Co. All rights reserved.--->\r\n\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n\t\r\n");



// currtblid is only set when tblid is "0"; Ptblid is the table id printed into the add and
// create-report links.
int currtblid = 0;
int Ptblid = 0;

 // tblid "0" means no existing table is given; the next id is computed from the current maximum.
 if (tblid.equals("0"))
 { 
	
      out.write('\r');
      out.write('\n');
      out.write('\t');

    net.talnero.RRSupport.avSQL _jspx_th_RR_query_2 = new net.talnero.RRSupport.avSQL();
    _jspx_th_RR_query_2.setPageContext(_jspx_page_context);
    _jspx_th_RR_query_2.setParent(null);
    _jspx_th_RR_query_2.setName("findmax");
      _jspx_th_RR_query_2.setDbsource(datasrc);

    int _jspx_eval_RR_query_2 = _jspx_th_RR_query_2.doStartTag();

    if (_jspx_eval_RR_query_2 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_query_2 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_query_2.setBodyContent((BodyContent) out);
        _jspx_th_RR_query_2.doInitBody();
      }
      do {
        out.write("\r\n\t\t\tselect max(tblid) as ntblid from tblinfo \r\n    ");
        int evalDoAfterBody = _jspx_th_RR_query_2.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_query_2 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_query_2.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_query_2.release();
      return;
    }
    _jspx_th_RR_query_2.release();

    net.talnero.RRSupport.tagResults findmax = null;

    findmax = (tagResults) _jspx_page_context.findAttribute("findmax");



      out.write(" \r\n\t");

			// An empty ntblid means tblinfo has no rows, so numbering starts at 1.
			if (findmax.Field("ntblid").equals("")) {
				currtblid = 1;
			} else {
				// Example: a largest tblid of 12 gives currtblid 13. A value that is not an
				// integer throws here and ends in the catch block below.
				currtblid = Integer.parseInt(findmax.Field("ntblid")) + 1;
			}	
			findmax.close();
		
  }

		

// Example: tblid "0" with a largest tblid of 12 gives Ptblid 13, while tblid "7" gives Ptblid 7.
// The queries below still use the raw tblid, so for "0" they select table id 0.
if (tblid.equals("0")) {
	
	Ptblid = currtblid;
	
}else{
	
	Ptblid = Integer.parseInt(tblid);

}


      out.write("\r\n\r\n");

    // Field rows joined to their database column names, ordered by the renumbered seq; drives the
    // table rows and the create-report check.
    net.talnero.RRSupport.avSQL _jspx_th_RR_query_3 = new net.talnero.RRSupport.avSQL();
    _jspx_th_RR_query_3.setPageContext(_jspx_page_context);
    _jspx_th_RR_query_3.setParent(null);
    _jspx_th_RR_query_3.setName("fieldname");
      _jspx_th_RR_query_3.setDbsource(datasrc);

    int _jspx_eval_RR_query_3 = _jspx_th_RR_query_3.doStartTag();

    if (_jspx_eval_RR_query_3 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_query_3 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_query_3.setBodyContent((BodyContent) out);
        _jspx_th_RR_query_3.doInitBody();
      }
      do {
        out.write("\r\n   SELECT  dbfields.Fldname as Fldname,\r\n           fldinfo.flddesc as flddesc,\r\n\t\t   fldinfo.notes as notes,\r\n\t\t   fldinfo.fldid as fldid,\r\n\t\t   fldinfo.Dbfid as Dbfid,\r\n\t\t   fldinfo.isdbfld as IsdbFld,\r\n\t\t   fldinfo.seq as seq,\r\n\t\t   fldinfo.FormulaText as FormulaText,\r\n\t\t   fldinfo.Format as Format\r\n\r\n     FROM   dbfields, fldinfo\r\n       WHERE  fldinfo.tblid = ");
        out.print(tblid);
        out.write(" \r\n           AND   fldinfo.dbfid=dbfields.dbfid\r\n\t\t   order by fldinfo.seq\r\n");
        int evalDoAfterBody = _jspx_th_RR_query_3.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_query_3 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_query_3.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_query_3.release();
      return;
    }
    _jspx_th_RR_query_3.release();

    net.talnero.RRSupport.tagResults fieldname = null;

    fieldname = (tagResults) _jspx_page_context.findAttribute("fieldname");



      out.write("\r\n\r\n");

    // Display and database names of the table, printed in the header line.
    net.talnero.RRSupport.avSQL _jspx_th_RR_query_4 = new net.talnero.RRSupport.avSQL();
    _jspx_th_RR_query_4.setPageContext(_jspx_page_context);
    _jspx_th_RR_query_4.setParent(null);
    _jspx_th_RR_query_4.setName("Tablename");
      _jspx_th_RR_query_4.setDbsource(datasrc);

    int _jspx_eval_RR_query_4 = _jspx_th_RR_query_4.doStartTag();

    if (_jspx_eval_RR_query_4 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_query_4 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_query_4.setBodyContent((BodyContent) out);
        _jspx_th_RR_query_4.doInitBody();
      }
      do {
        out.write("\r\n   SELECT  dbtables.Tblname as Tblname, tblinfo.TblDesc as TblDesc\r\n     FROM   dbtables, tblinfo\r\n       WHERE  tblinfo.tblid = ");
        out.print(tblid);
        out.write(" \r\n           AND   tblinfo.dbtid=dbtables.dbtid\r\n");
        int evalDoAfterBody = _jspx_th_RR_query_4.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_query_4 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_query_4.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_query_4.release();
      return;
    }
    _jspx_th_RR_query_4.release();

    net.talnero.RRSupport.tagResults Tablename = null;

    Tablename = (tagResults) _jspx_page_context.findAttribute("Tablename");



    out.write('\r');
    out.write('\n');
    out.write(" \r\n ");

    // Lowest and highest seq for the table; used to decide which rows get up and down shift links.
    net.talnero.RRSupport.avSQL _jspx_th_RR_query_5 = new net.talnero.RRSupport.avSQL();
    _jspx_th_RR_query_5.setPageContext(_jspx_page_context);
    _jspx_th_RR_query_5.setParent(null);
    _jspx_th_RR_query_5.setName("Findrptfldid");
      _jspx_th_RR_query_5.setDbsource(datasrc);

    int _jspx_eval_RR_query_5 = _jspx_th_RR_query_5.doStartTag();

    if (_jspx_eval_RR_query_5 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_query_5 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_query_5.setBodyContent((BodyContent) out);
        _jspx_th_RR_query_5.doInitBody();
      }
      do {
        out.write("\r\n    SELECT  MIN(seq) as minseq,\r\n            MAX(seq) as maxseq\r\n    FROM    fldinfo\r\n    WHERE tblid=");
        out.print(tblid);
        out.write('\r');
        out.write('\n');
        int evalDoAfterBody = _jspx_th_RR_query_5.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_query_5 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_query_5.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_query_5.release();
      return;
    }
    _jspx_th_RR_query_5.release();

    net.talnero.RRSupport.tagResults Findrptfldid = null;

    Findrptfldid = (tagResults) _jspx_page_context.findAttribute("Findrptfldid");



    out.write("\r\n\r\n<BODY BGCOLOR=#FFFFFF LEFTMARGIN=0 TOPMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>\r\n    ");

	String CurrentTab = "Fields";
	// The Details and Help tab URLs both carry the current tblid, for example
	// tableinfo.jsp?tblid=5.
	String tab12url = "tableinfo.jsp?tblid=";
	tab12url = tab12url + tblid ;
	String tabhelpurl = "table_helpdetail.jsp?HelpAbt=Field&tblid=";
	tabhelpurl = tabhelpurl + tblid;

    out.write('\r');
    out.write('\n');
    out.flush();
    
      // Builds the tab strip's query string from URL-encoded name=value pairs using the request's
      // character encoding. The literal "floatwin_details.jsp" has no '?', so the first separator
      // is '?' and the rest are '&'. Fields is passed both as the current tab and as Tab2's label.
      org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "floatwin_details.jsp" + (( "floatwin_details.jsp".indexOf('?')>0 ? '&' : '?' )) + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab1", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tables", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab1URL", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("tablelist.jsp", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab12", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Details", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab12URL", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode(String.valueOf(tab12url), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab2", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab2URL", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("fieldlist.jsp", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab3", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Help", request.getCharacterEncoding())+ "&" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode("Tab3URL", request.getCharacterEncoding())+ "=" + org.apache.jasper.runtime.JspRuntimeLibrary.URLEncode(String.valueOf(tabhelpurl), request.getCharacterEncoding()), out, true);
      
      out.write("\r\n\r\n\r\n<p> ");
      out.flush();
      out.write("\r\n<center><strong>\r\n<font face=\"verdana\" size=\"3\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nAdd/Modify Fields</font></strong></center>\r\n\r\n<p>\r\n<font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nA field either corresponds to a column of a datasource table or it can be defined as a formula.\r\nTo <b>Modify</b> or <b>Delete</b> a Field, click on the Field name. To add new Field(s), click on the <b>Add</b> or <b>Add All Fields</b> button.\r\nOnce at least 1 field has been added to a table, it is possible to create a report immediately by clicking on the <b> Create Report</b> button.\r\n</font>\r\n\r\n<p>\r\n<strong><font face=\"Verdana\" size=\"2\" color=\"Black\" style=\"text-align:left ;\"> Table: &nbsp;\r\n<font face=\"Verdana\" size=\"2\" color=\"#6CB6FF\" style=\"text-align:left ;\">");
      // Table names come from the database and are escaped before being written into HTML.
      out.print(htmlEncode(Tablename.Field("TblDesc")));
      out.write("</strong></font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong><font face=\"Verdana\" size=\"2\" color=\"Black\" style=\"text-align:left;\">DB Table: &nbsp;\r\n<font face=\"Verdana\" size=\"2\" color=\"#6CB6FF\" style=\"text-align:left;\">");
      out.print(htmlEncode(Tablename.Field("Tblname")));
      out.write("</strong></font>\r\n<p>\r\n<a Href='fieldinfo.jsp?fldid=0&tblid=");
      // Ptblid, not tblid, is used here so that a new table ("0") links to the id it will receive.
      out.print(Ptblid);
      out.write("'>\r\n<img src=\"images/tbl_addbutton.gif\"  border=0 align=\"left\" alt=\"\"></a>\r\n<a href=\"Javascript:popUpWindow('fieldspopadd.jsp?fldid=0&tblid=");
      out.print(Ptblid);
      out.write("')\">\r\n<img src=\"images/tbl_addallfields.gif\" border=0  alt=\"\"></a>\r\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\r\n<!-- 09/19/02 display \"create report\" only if a field has been added to the table -->\r\n\r\n");
 // Shows the create-report button only when the field query returned at least one row.
 if ( fieldname.RecordCount > 0 ) { 
      out.write("\r\n    <a Href='creatreport.jsp?rptid=0&tblid=");
      out.print(Ptblid);
      out.write("&flag=view'>\r\n    <img src=\"images/designreport.gif\" border=0 alt=\"\" ></a>\r\n\r\n");
}
      out.write("\r\n\r\n\r\n\r\n<FONT color=black face=verdana size=1 helvetica=\"YES\" \r\narial=\"YES\"></FONT>&nbsp;\r\n<center>\r\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"5\" align=\"center\" bgcolor=\"\">\r\n\t<tr valign=\"middle\">\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\"><b>\r\n<font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nField Name</font></b>\r\n<font size=\"1\"><br><b></b></font></td>\r\n<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\">\r\n<b><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">DB Column</b></font>\r\n<font size=\"1\"><br><b></b></font></td>\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\">\r\n\r\n<!-- 09/19/02 dispaly data type -->\r\n\r\n<b><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Data Type</font></b></td>\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\">\r\n\r\n<!-- end 09/19/02 dispaly data type -->\r\n\r\n<b><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Notes</font></b></td>\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\">\r\n");

out.write("<b><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Shift Fields</font></b></td>\r\n\r\n</tr>\r\n\r\n     ");

	// Row colour toggle; it starts false, so the first row gets #F0F0FF and rows then alternate
	// with #FFFFEA.
	boolean flg = false;

      out.write("\r\n     ");

    // Writes one table row per field result. Each row links to the field's detail page and shows
    // the column name or formula, the format and the notes, plus shift links.
    net.talnero.RRSupport.avLoop _jspx_th_RR_loop_1 = new net.talnero.RRSupport.avLoop();
    _jspx_th_RR_loop_1.setPageContext(_jspx_page_context);
    _jspx_th_RR_loop_1.setParent(null);
    _jspx_th_RR_loop_1.setQuery("fieldname");

    int _jspx_eval_RR_loop_1 = _jspx_th_RR_loop_1.doStartTag();

    if (_jspx_eval_RR_loop_1 != Tag.SKIP_BODY) {
      if (_jspx_eval_RR_loop_1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_RR_loop_1.setBodyContent((BodyContent) out);
        _jspx_th_RR_loop_1.doInitBody();
      }
      do {
        out.write(" \r\n\t\t\r\n\t\t");

	String bgc;
		
	// alternate row colours
	if (flg)  {
		bgc = "#FFFFEA";
		flg = false;	
	}else{
		bgc ="#F0F0FF";
		flg = true;
	}

      out.write("\r\n  \r\n<tr valign=\"middle\" bgcolor='");
      out.print(bgc);
      out.write("'>\r\n\r\n\t<td align=left width=\"25%\">\r\n\t<a href='fieldinfo.jsp?fldid=");
      // Field values from the database are escaped, while tblid is printed raw because parseInt
      // already limited it to digits.
      out.print(htmlEncode(fieldname.Field("fldid")));
      out.write("&tblid=");
      out.print(tblid);
      out.write("'><font face=\"Verdana\" size=\"-1\" color=\"Blue\">");
      out.print(htmlEncode(fieldname.Field("flddesc")));
      out.write("</a></TD>\r\n\r\n<td><font face=\"Verdana\"  size=\"-1\" color=\"\">\r\n");
 // An IsdbFld of "0" shows the database column name; any other value shows the formula text in the
 // same cell.
 if (fieldname.Field("IsdbFld").equals("0")) { 
      out.write(" \r\n\t");
      out.print(htmlEncode(fieldname.Field("fldname")));
      out.write('\r');
      out.write('\n');
}else{
      out.write('\r');
      out.write('\n');
      out.write('\t');
      out.print(htmlEncode(fieldname.Field("formulaText")));
      out.write('\r');
      out.write('\n');
}
      out.write("\r\n</font></TD>\r\n\r\n<!-- 09/19/02 display data type -->\r\n\r\n<TD><font face=\"Verdana\" size=\"-1\" color=\"\">");
      out.print(htmlEncode(fieldname.Field("Format")));
      out.write("</font>\r\n</td>\r\n\r\n<!-- end 09/19/02 display data type -->\r\n\r\n");

      out.write("\r\n<td>\r\n<font face=\"Verdana\" size=\"-1\">\r\n");

    net.talnero.RRSupport.avDataFmt _jspx_th_RR_Format_0 = new net.talnero.RRSupport.avDataFmt();
    _jspx_th_RR_Format_0.setPageContext(_jspx_page_context);
    // Parent is the loop tag, so the format tag runs once per row with that row's notes, type
    // "substr" and size "30".
    _jspx_th_RR_Format_0.setParent(_jspx_th_RR_loop_1);
    _jspx_th_RR_Format_0.setType("substr");
    _jspx_th_RR_Format_0.setInstr(fieldname.Field("notes"));
    _jspx_th_RR_Format_0.setSize("30");

    _jspx_th_RR_Format_0.doStartTag();


    if (_jspx_th_RR_Format_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_Format_0.release();
      return;
    }
    _jspx_th_RR_Format_0.release();

      out.write("\r\n</font></strong>\r\n</td>\r\n\r\n<td>\r\n");
 // The first field by seq (equal to minseq, compared as strings ignoring case) gets a blank image
 // in place of the up link. With a single field it matches both minseq and maxseq, so both links
 // are blank.
 if ( (fieldname.Field("seq")).equalsIgnoreCase(Findrptfldid.Field("minseq"))) { 
      out.write("\r\n\t<img src=\"images/columnblankdown.gif\" border=0 alt=\"\">\r\n");
  
 } else { 
      out.write("\r\n<a Href='fieldcolumnshift.jsp?fldid=");
      out.print(htmlEncode(fieldname.Field("fldid")));
      out.write("&tblid=");
      out.print(tblid);
      out.write("&flag=up'> <img src=\"images/columnup.gif\" border=0 alt=\"\"></a>\r\n");

}
 // The last field by seq (equal to maxseq) gets a blank image in place of the down link.
 if ( (fieldname.Field("seq")).equalsIgnoreCase(Findrptfldid.Field("maxseq"))) { 
      out.write("\r\n\t<img src=\"images/columnblankup.gif\"  border=0 alt=\"\">\r\n");
  
 } else { 
      out.write("\r\n\t<a Href='fieldcolumnshift.jsp?fldid=");
      out.print(htmlEncode(fieldname.Field("fldid")));
      out.write("&tblid=");
      out.print(tblid);
      out.write("&flag=down'>\r\n<img src=\"images/columndown.gif\"  border=0 alt=\"\"></a>\r\n");
  
}
      out.write("\r\n</td>\r\n\r\n</tr>   \r\n");
      int evalDoAfterBody = _jspx_th_RR_loop_1.doAfterBody();
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_RR_loop_1 != Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }

    if (_jspx_th_RR_loop_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_loop_1.release();
      return;
    }
    _jspx_th_RR_loop_1.release();

    out.write("\r\n\r\n</table>\r\n");
    // All four query results opened above are closed once the listing is done, before the end-app
    // tag runs.
    Resequence.close();
    out.write('\r');
    out.write('\n');
    Findrptfldid.close();
    out.write('\r');
    out.write('\n');
    fieldname.close();
    out.write('\r');
    out.write('\n');
    Tablename.close();
    out.write('\r');
    out.write('\n');
    // A true return means the end-app tag asked to skip the rest of the page.
    if (_jspx_meth_RR_endapp_0(_jspx_page_context))
      return;
    out.write("\r\n\r\n");
  } catch (Throwable t) {
    // SkipPageException ends the page quietly. Any other throwable discards buffered output when
    // there is a buffer and is handed to the page context's exception handling, including a
    // NumberFormatException from a non-numeric tblid.
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Runs on every path, including the early returns, so the page context obtained at the start
    // is always given back to the factory.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
  }
}

  /**
   * Escapes the five HTML-special characters one at a time for text placed in markup and attribute
   * values. Example: O'Neil & <Co> becomes O&#39;Neil &amp; &lt;Co&gt;. A null input is returned
   * as null, and other characters are copied as they are.
   */
  private static String htmlEncode(String s) {
    if (s == null)
      return s;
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

  /**
   * Runs the end-app tag with no attributes. It returns true only when doEndTag asks to skip the
   * page, so the caller stops. Otherwise it returns false after the tag is released.
   */
  private boolean _jspx_meth_RR_endapp_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    net.talnero.RRSupport.avEndApp _jspx_th_RR_endapp_0 = new net.talnero.RRSupport.avEndApp();
    _jspx_th_RR_endapp_0.setPageContext(_jspx_page_context);
    _jspx_th_RR_endapp_0.setParent(null);

    _jspx_th_RR_endapp_0.doStartTag();


    if (_jspx_th_RR_endapp_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_RR_endapp_0.release();
      return true;
    }
    _jspx_th_RR_endapp_0.release();
    return false;
  }
}
