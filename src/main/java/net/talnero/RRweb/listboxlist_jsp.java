/*
 * Renders an HTML page that lists every row of the listbox table for the data source named in the
 * session. One pass through _jspService writes a client script block, includes a title page and
 * runs the query through an avSQL tag, which leaves its result under the page attribute
 * "listinfo". It then includes a tab bar and repeats an avLoop body that writes one table row per
 * record. The shared tagResults object is fetched after the query tag ends and closed after the
 * loop. Any failure is handed to the page context's error handler, and the context is released in
 * finally.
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

import net.talnero.RRSupport.avDataFmt;
import net.talnero.RRSupport.avLoop;
import net.talnero.RRSupport.avSQL;
import net.talnero.RRSupport.tagResults;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

public final class listboxlist_jsp extends HttpJspBase implements JspSourceDependent {

    /**
     * Filled once, at class load, by the static initializer at the end of the class.
     */
    private static List _jspx_dependants;

    /**
     * Gives the container no dependency map: every call returns null.
     */
    public java.util.Map<String,Long> getDependants() {
        return null;
    }

    /**
     * Escapes the five characters that could end an element's text or a quoted attribute.
     * String.valueOf turns a null value into the text "null". For example, a<b & 'c' becomes
     * a&lt;b &amp; &#39;c&#39;.
     */
    private static String htmlEncode(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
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

    /**
     * Writes the whole page in document order to the page writer. An early return happens only
     * when a tag's doEndTag asks for SKIP_PAGE.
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
            // Asks for a session, an 8192-byte buffer and auto-flush, so the session used to read
            // datasrc below is never null.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

                out.write("\r\n\r\n");
                out.write("\r\n\r\n<script language=\"JavaScript\">\r\nvar h= null;\r\nvar datachange=false;\r\n\r\nfunction popUpWindow(url)\r\n{\r\nif (h != null)\r\n   h.close();\r\n   \r\nurl = url + '&t=' + ");
                // The server's clock at render time goes into the script as the t parameter, so
                // every popup opened from one rendered page carries the same value.
                out.print( System.currentTimeMillis() );
                out.write(";      \r\nh =window.open (url, 'newWin',   'scrollbars=yes,status=NO,resizable=yes,width='+(screen.availWidth-250)+',height='+(screen.availHeight-250)+',top=100,left=100');\r\n}\r\n\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n        //return false;\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue(You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n\r\n</script>\r\n\r\n");
                out.write("\r\n\r\n\r\n");

String datasrc;
// Null when the session has no datasrc attribute; the value goes to the query tag unchecked.
datasrc = (String) session.getAttribute("datasrc");


                out.write("\r\n\r\n");
                out.write('\r');
                out.write('\n');
                // Flushing first makes the text written so far reach the client ahead of the
                // included page's output.
                out.flush(); JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
                out.write("\r\n\r\n");
                out.write("<!--- Right Reporter 2.0 Sample Corp.\r\n\u00c2\u00a9 2000 Sample Corp. All rights reserved.--->\r\n\r\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n\r\n");
// the tag body is the SQL text run against the session's data source
avSQL av_tag_1 = new avSQL(); av_tag_1.setPageContext(_jspx_page_context); av_tag_1.setParent(null); av_tag_1.setName("listinfo"); av_tag_1.setDbsource(datasrc); int av_tag_eval_1 = av_tag_1.doStartTag();
// Any start result other than SKIP_BODY or EVAL_BODY_INCLUDE redirects output into a body-content
// buffer, so the SQL text goes to the tag instead of the client. popBody later restores the page
// writer.
if (av_tag_eval_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) { if (av_tag_eval_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) { out = _jspx_page_context.pushBody(); ((javax.servlet.jsp.tagext.BodyTag)av_tag_1).setBodyContent((BodyContent) out); av_tag_1.doInitBody(); }do {
	out.write("\r\n\tSELECT *\r\n\tFROM listbox\r\n\torder by listboxname\r\n");
} while (av_tag_1.doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN); if (av_tag_eval_1 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out = _jspx_page_context.popBody(); }if (av_tag_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {av_tag_1.release();return;}av_tag_1.release();
tagResults listinfo = null;
// findAttribute searches the page, request, session and application scopes in that order and
// returns null if no scope holds "listinfo". The loop and close below need it non-null.
listinfo = (tagResults) _jspx_page_context.findAttribute("listinfo");
out.write('\r');
out.write('\n');
out.write("\r\n\r\n");


// Passed both as CurrentTab and as Tab2's label, so those two parameters always carry the same
// text.
String CurrentTab = "List Boxes" ;

out.write("\r\n<BODY BGCOLOR=#FFFFFF LEFTMARGIN=0 TOPMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>\r\n");
// The separator is '?' because the base name has no '?'. Each name and value is URL-encoded with
// the request's character encoding, so the '?' and '=' in Tab4URL become %3F and %3D and stay
// inside that one value.
out.flush();JspRuntimeLibrary.include(request, response, "floatwin_props.jsp" + (("floatwin_props.jsp").indexOf('?')>0? '&': '?') + 
	JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab1", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Tables", request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab1URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("tablelist.jsp", request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab2", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab2URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("listboxlist.jsp", request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab3", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Query", request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab3URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("querylist.jsp", request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab4", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("Help", request.getCharacterEncoding())+ "&" + 
	JspRuntimeLibrary.URLEncode("Tab4URL", request.getCharacterEncoding())+ "=" + JspRuntimeLibrary.URLEncode("table_help.jsp?HelpAbt=list", request.getCharacterEncoding())
, out, true);
out.write("\r\n\r\n<p> \r\n<center><strong>\r\n<font face=\"verdana\" size=\"3\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nCreate/Modify List Boxes</font></strong></center>\r\n\r\n<p>\r\n<font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">\r\nList Boxes are used as selection boxes at Report run time. A list box is attached to a report as a filter.\r\n<br>\r\nTo <b>Modify</b> or <b>Delete</b> a List Box, click on the List Box name. To create a new List Box, click on the <b>Add</b> button.\r\n</font>\r\n\r\n<p>\r\n\t<a Href=\"listinfo.jsp?listid=0\">\r\n\t<img src=\"images/tbl_addbutton.gif\" border=\"0\"></a>\r\n<p>\r\n<table width=\"100%\" border=\"0\" cellspacing=\"\" cellpadding=\"3\" align=\"center\" bgcolor=\"\">\r\n\t<tr valign=\"left\">\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\"><b>List Box Name</b></td>\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\"><b>Display Column</b></td>\r\n\t<td align=left valign=top width=\"20%\" bgcolor=\"#D5D5FF\"><b>Value Column</b></td>\r\n\t<td align=left valign=top width=\"40%\" bgcolor=\"#D5D5FF\"><b>Notes</b></td>\r\n");
out.write("\t</tr>\r\n");
out.write('\t');
out.write('\r');
out.write('\n');

// toggles the row background colour
int flg = 0;

out.write("\r\n\t     ");
// setQuery names the same "listinfo" attribute the SQL tag stored. The body runs again each time
// doAfterBody returns EVAL_BODY_AGAIN, and each pass reads its fields from listinfo.
avLoop av_tag_2 = new avLoop(); av_tag_2.setPageContext(_jspx_page_context); av_tag_2.setParent(null); av_tag_2.setQuery("listinfo"); int av_tag_eval_2 = av_tag_2.doStartTag();
if (av_tag_eval_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) { if (av_tag_eval_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) { out = _jspx_page_context.pushBody(); ((javax.servlet.jsp.tagext.BodyTag)av_tag_2).setBodyContent((BodyContent) out); av_tag_2.doInitBody(); }do {
	out.write(" \r\n\t\t<cfoutput>\r\n\t\t");

	String bgc ;

	// flg starts at 0, so rows get #FFFFEA, #F0F0FF, #FFFFEA and so on; an empty result writes no
	// rows.
	if (flg == 0)
	{
		bgc ="#FFFFEA";
		flg = 1;
	}
	else
	{
		bgc ="#F0F0FF";
		flg = 0;
	}

	out.write("\r\n\r\n<tr valign=\"left\" bgcolor=");
	out.print(bgc);
	out.write(">\r\n\t   <td  align=\"left\"><font face=\"Verdana\" size=\"-1\" color=\"Blue\">\r\n<A  HREF='listinfo.jsp?listid=");
 // The id sits inside a single-quoted href, and escaping ' as &#39; keeps the value from ending
 // that attribute.
 out.print(htmlEncode(listinfo.Field("id")) );
	out.write("'>\r\n");
out.print(htmlEncode(listinfo.Field("ListBoxName")) );
	out.write("</font></a></td>\r\n\r\n <tD><font face=\"Verdana\" size=\"-1\" color=\"Black\">");
 out.print(htmlEncode(listinfo.Field("DisplayField")) );
	out.write("\r\n <tD><font face=\"Verdana\" size=\"-1\" color=\"Black\">");
 out.print(htmlEncode(listinfo.Field("ValueField")) );
	out.write("\r\n\r\n <tD><font face=\"Verdana\" size=\"-1\" color=\"Black\">\r\n ");
// Nested under the loop tag, with the description text, type "substr" and size "30" passed as
// strings. Only its start and end tags are called, and the tag writes its own output.
avDataFmt av_tag_3 = new avDataFmt(); av_tag_3.setPageContext(_jspx_page_context); av_tag_3.setParent(av_tag_2); av_tag_3.setType("substr"); av_tag_3.setInstr(listinfo.Field("Description") ); av_tag_3.setSize("30"); av_tag_3.doStartTag();
if (av_tag_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {av_tag_3.release();return;}av_tag_3.release();
	out.write("</font></TD>\r\n\r\n</tr>\t   \r\n");
} while (av_tag_2.doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN); if (av_tag_eval_2 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) out = _jspx_page_context.popBody(); }if (av_tag_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {av_tag_2.release();return;}av_tag_2.release();
out.write("\r\n</table>\r\n");
// Reached only when the loop ends with no exception and no SKIP_PAGE return.
listinfo.close();
out.write(" \r\n</HEAD></BODY></HTML> \r\n");
      }
      catch( Throwable t )
      {
        // SkipPageException counts as a normal stop and is dropped. For any other error, out goes
        // back to the page writer, since it may still point at a pushed body buffer. Clearing the
        // buffer drops the partial page before the error handler writes.
        if (!(t instanceof SkipPageException)){
        	out = _jspx_out;
    		if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        }
      }
      finally
      {
        // Runs on every exit, including the early SKIP_PAGE returns, so the page context is always
        // handed back to the factory.
        if( _jspxFactory != null ) _jspxFactory.releasePageContext(_jspx_page_context);
      }
    }
		    static {
	    // Holds one entry, the path of the included query file.
	    _jspx_dependants = new ArrayList(1);
	    _jspx_dependants.add("/query/qry_listboxlist.inc");
    }
}
