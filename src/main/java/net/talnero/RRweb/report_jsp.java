/*
 * Runs one report request and writes its output. It first requires a data source name in the
 * session (otherwise it redirects to reportoption.jsp), picks the response content type from
 * REPORTTYPE, reads the report's stored URL options and style through an avSQL tag, and merges the
 * request parameters into one query string. It then gets an ifReport, either new from
 * ReportFactory or reused from the session attribute "report" when paging, and calls start,
 * reportHeaders, buildQuery and executeQuery in that order. After any phase fails it writes an
 * error section and runs an avAbort tag, returning if that tag's end asks to skip the page. After
 * execution the report object stays in the session only while hasMoreData is true, so a later
 * request carrying startat can continue it.
 */
package net.talnero.RRweb;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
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

import net.talnero.RRSupport.ReportFactory;
import net.talnero.RRSupport.UrlEncodeDecode;
import net.talnero.RRSupport.avAbort;
import net.talnero.RRSupport.avReport;
import net.talnero.RRSupport.avSQL;
import net.talnero.RRSupport.avUrlQryString;
import net.talnero.RRSupport.ifReport;
import net.talnero.RRSupport.tagResults;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * <p>Title: RunReports report.jsp</p>
 * <p>Description:
 * This is the main JSP script that runs the report. It calls different
 * tags/objects for different style of reports. This script also handles
 * different output formats.</p>
 */

public final class report_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static List _jspx_dependants;

  /**
   * Returns null, so no dependency map is offered to the container.
   */
  public java.util.Map<String,Long> getDependants() {
    return null;
  }

  /**
   * Handles one request from start to finish; besides locals, it reads and writes only the session
   * attributes datasrc, urloptions and report.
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


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Asks for a page context that joins a session, uses an 8192-byte output buffer and flushes
      // automatically when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // isMobile switches to WML and skips the search form and title blocks; useHTML turns false
      // once a Content-Disposition header is set, which later suppresses the HTML title block.
      boolean isMobile=false;
      boolean useHTML=true;
      String datasrc = (String)session.getAttribute("datasrc");
      String ReportType = request.getParameter("REPORTTYPE");
      // -1 means the request gives no style override and the style stored for the report is used.
      int RptStyle = -1;

      // Without a data source nothing else can run, so the page redirects and writes nothing more.
      if (datasrc == null) {
        response.sendRedirect("reportoption.jsp");
        return;
      }

      String TheContentType="";
      String Disp = "";
    
      // Only the presence of "mobile" matters, not its value; REPORTTYPE is then never parsed, so
      // RptStyle stays -1.
      if (request.getParameter("mobile") != null) {
      	response.setContentType("text/vnd.wap.wml");
      	isMobile = true;
      } else {
      	// A blank value, the literal "null" or a non-numeric value leaves RptStyle at -1 because
      	// the parse error is swallowed; for example "abc" gives -1 and "5" gives 5.
      	if (ReportType != null && !"".equals(ReportType) && !"null".equals(ReportType)) {
          try {
            RptStyle = Integer.parseInt(ReportType);
          } catch (Exception efal) {}
        }
      	// The factory still gets the raw REPORTTYPE string; if it returns null, the text/html set
      	// earlier stays.
      	TheContentType = ReportFactory.getContentType(ReportType);
      	if (TheContentType != null) {
      		response.setContentType(TheContentType);
      	}
      	// A non-empty disposition marks a download-style response, so the HTML title framing is
      	// turned off further down.
      	Disp = ReportFactory.getContentDisposition(ReportType);
      	if (Disp != null && !"".equals(Disp)) {
      	  response.setHeader("Content-Disposition",Disp);
      	  useHTML = false;
      	}
        
      }

      String rptid = request.getParameter("rptid");
      String flag = request.getParameter("flag");
      boolean inputRequired = false;
      boolean atLeast1Field = false;

      // Runs the avSQL tag named GetReporturlOptions for this rptid; the next lines read its
      // result back through findAttribute, and the page stops at once if the tag asks to skip it.
      if (_jspx_meth_avSQL_0(pageContext, datasrc, rptid))
        return;
      tagResults GetReporturlOptions = null;
      GetReporturlOptions = (tagResults) pageContext.findAttribute("GetReporturlOptions");

// The stored style is the default and a numeric REPORTTYPE overrides it; for example, a stored
// style of 3 with REPORTTYPE=7 gives 7.
int rptstyle=GetReporturlOptions.getInt("rptstyle");
if (RptStyle != -1) {
  rptstyle = RptStyle;
} 

     
      DateFormat datePart = DateFormat.getDateInstance(DateFormat.SHORT);
      SimpleDateFormat timePart = new SimpleDateFormat("HH:mm:ss");
      boolean first = true;
      String run;

      // "runreport" and "empty" choose between two title layouts in the error and header blocks
      // below; only "empty" adds the validate_it script and the floatwin_pull menu.
      if (flag != null && flag.equalsIgnoreCase("runreport")) {
        run = "runreport";
      } else {
        run = "empty";
      }

      StringBuffer msg = new StringBuffer();
      boolean isNext = false;
      String inputs = null;

      // Builds msg from the request parameters: RunAction and formAction are dropped, startat
      // marks a paging request and is still appended, inputs is held back, and every other
      // non-empty value is UTF-8 encoded and joined with "&". For example a=1, b="" and c=2 give
      // "a=1&c=2".
      for (Enumeration params = request.getParameterNames(); params.hasMoreElements();) {
        String formelem = (String) params.nextElement();
	String formelemVal = request.getParameter(formelem);
        if (formelem.equalsIgnoreCase("RunAction") 
            || formelem.equalsIgnoreCase("formAction")) {
	  continue;
        }
        if (formelem.equalsIgnoreCase("startat")) {
          isNext = true;
        }
        if (formelem.equalsIgnoreCase("inputs")) {
          inputs = formelemVal;
          continue;
        }
        if (formelemVal != null && !formelemVal.equals("")) {
          if (!first) {
            msg.append("&");
          }
          first = false;
          msg.append(formelem);
          msg.append("=");
          msg.append(UrlEncodeDecode.encode(formelemVal,"UTF-8"));
        }
      }

      // inputs is appended as given, without encoding, and gets a leading "&" only when something
      // came before it.
      if (inputs != null) {
        if (!first) {
          msg.append("&");
        }
        msg.append(inputs);
      }
    

      // The order of the pieces is request parameters, inputs, session urloptions, then the
      // report's stored urloptions.
      String SessUrlOptions = (String)session.getAttribute("urloptions");
      if (SessUrlOptions != null && !SessUrlOptions.equals("")) {
        msg.append("&");
        msg.append(SessUrlOptions);
      }

      if (!GetReporturlOptions.Field("urloptions").equalsIgnoreCase("")) {
        msg.append("&");
        msg.append(GetReporturlOptions.Field("urloptions"));
      }
      // The stored values have all been read by now; nothing later uses the result object.
      GetReporturlOptions.close();
      // RunDate (short locale date) and RunTime (24-hour) go only into urlQuery, which feeds the
      // report's input properties; msg, which buildQuery receives later, does not get them.
      avUrlQryString urlQuery = new avUrlQryString(msg.toString());
      Date runDate = new Date();
      urlQuery.putField("RunDate", datePart.format(runDate));
      urlQuery.putField("RunTime", timePart.format(runDate));

      ServletContext servletContext = pageContext.getServletContext();
      // The web application's root path on disk, used for the drilldown lookup and passed to
      // start.
      String realPath = servletContext.getRealPath("/");

      String[] noArgs = new String[0];
      ifReport rpt = null;
      boolean ErrorHappened=false;
      String ErrLine = "";

      try {
        // A cross-tab request that carries drilldown takes the style of its drilldown report
        // instead.
        if (rptstyle == avReport.XTAB_REPORT && request.getParameter("drilldown") != null) {
          rptstyle = avReport.getDrilldownType(realPath, datasrc,rptid);
        }
        System.out.println("rptstyle="+ rptstyle);
        // A report saved in the session is reused only when its id equals the requested rptid and
        // the request carries startat; otherwise it is terminated and removed. For example, saved
        // id 12 with rptid=12 and startat gets setInput, while rptid=13 builds a new one. A
        // non-numeric rptid compares as 0.
        rpt =(ifReport) session.getAttribute("report");
        if (rpt != null) {
          System.out.println("reusing report object");
          int iRptId = 0;
          try {
            iRptId = Integer.parseInt(rptid);
          } catch (Exception einv) {}
          if (rpt.getReportId() != iRptId
              || !isNext) {
            System.out.println("terminating old object");
            rpt.TerminateReport();
            session.removeAttribute("report");
            rpt = null;
          }
        }
        if (rpt == null) {
          // A new report gets the parsed properties from the factory; a reused one only gets the
          // new input properties.
          rpt = ReportFactory.getReport(rptstyle,urlQuery.prop,datasrc,rptid);
        } else {
          rpt.setInput(urlQuery.prop);
        }
      } catch (Exception errCreate) {
        ErrorHappened = true;
	errCreate.printStackTrace();
        ErrLine = "<b>Error Dignostics in creating report instance:</b>" + escapeHtml(errCreate);
      }

      // Error page for a failed report creation: outside mobile mode it writes the title (and in
      // "empty" mode the script and the Run tab menu), then the message, the escaped diagnostics
      // and the abort tag.
      if (ErrorHappened) {
        if (!isMobile) {
     	String CurrentTab = "Run";  
    
        if (run.equalsIgnoreCase("empty")) {
          out.write("\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
          out.write("\r\n<script language=\"JavaScript\">\r\nvar datachange=false;\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue (You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n</script>\r\n\t\t\t\r\n\t\t\t<p>\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response,
              "floatwin_pull.jsp" + (("floatwin_pull.jsp").indexOf('?') > 0 ? '&' : '?')
              + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding()) + "="
              + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding()),
              out, true);
out.write("\r\n\t\t");
        } else {
          out.write("\r\n\t\t\t");
          out.flush();
          out.write("\r\n\t\t\t");
          JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
          out.write("\r\n\t\t\t");
          out.write("\r\n\t\t");
  
        }
        }
out.write("\r\n<h1>Error</h1> \r\n<p>An error occurred while creating the report. This usually happens when the \r\nreport you are trying to run has been deleted. Please go back to the designer\r\nmode or contact your system admin.\r\n<p>");
out.print(ErrLine);
out.write('\r');
out.write('\n');
// The page returns only if the abort tag's end asks to skip the page; otherwise output goes on
// after the error text.
if ( runAbort0(pageContext)) return;
out.write("\r\n\r\n");

      }
      // The hidden search form, filled from runform.jsp, is written only for non-mobile styles
      // outside this list of export and print styles.
      if (!isMobile && rptstyle != avReport.EXCEL_REPORT && rptstyle != avReport.CSV_REPORT
           && rptstyle != avReport.PDF_REPORT && rptstyle != avReport.PRINT_REPORT && rptstyle != avReport.UNF_PRINT_REPORT
           && rptstyle != avReport.TEXT_REPORT && rptstyle != avReport.UNF_PDF_REPORT
	   && rptstyle != avReport.UNF_WORD_REPORT && rptstyle != avReport.WORD_REPORT
           && rptstyle != avReport.WRD_TMPLT_REPORT ) {

 out.write("\r\n\r\n<div id=\"searchdiv\" \r\nclass=\"hidefromprint\" \r\nstyle=\"position :relative ;z-index:10; left: 10px; top : 12px; display: none\">\r\n    ");

      JspRuntimeLibrary.include(request, response, "runform.jsp", out, false);
    
out.write("\r\n</div>\r\n");
}
          
      try {
	// start gets the response, the root path and the page writer; the mobile flag is set only
	// after start returns.
	rpt.start(response, realPath,out);
        if (isMobile) {
          rpt.setMobile(null);
        }
      } catch (Exception errStart) {
	errStart.printStackTrace();
	ErrorHappened=true;
        // Unlike the other phases, only the exception's message is escaped into the diagnostics,
        // not the whole exception.
        ErrLine = "<b>Error Dignostics in starting the report:</b>" + escapeHtml(errStart.getMessage());
      }

      // Error page for a failed start; in the non-"empty" layout it includes browser.jsp where the
      // other blocks include reporttitle.jsp.
      if (ErrorHappened) {
        if (!isMobile) {
     	String CurrentTab = "Run";  
        if (run.equalsIgnoreCase("empty")) {
          out.write("\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
          out.write("\r\n<script language=\"JavaScript\">\r\nvar datachange=false;\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue (You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n</script>\r\n\t\t\t<p>\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response,
              "floatwin_pull.jsp" + (("floatwin_pull.jsp").indexOf('?') > 0 ? '&' : '?')
              + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding()) + "="
              + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding()),
              out, true);
out.write("\r\n\t\t");
        } else {
          out.write("\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response, "browser.jsp", out, true);
          out.write("\r\n\t\t");
  
        }
        }
out.write("\r\n<h1>Error in Input</h1> \r\n<p>You have incorrectly entered an invalid input. Please press the Back button \r\nand renter the corrected input:\r\n<p>");
out.print(ErrLine);
out.write("\r\n<p><a href=\"javascript:history.back();\"><img src=\"images/back.gif\" border=\"0\" alt=\"\"></a>\r\n");
if ( runAbort1(pageContext)) return;
out.write('\r');
out.write('\n');
 } 
      // A schedule action sends msg to schedule.jsp as its query string and returns before headers
      // are written or the query is built and run.
      String runact=request.getParameter("formaction");
      if (runact != null && runact.equalsIgnoreCase("schedule")) {
        String urlstr = "schedule.jsp?scheduleid=0&jsp=true&";
        urlstr += msg.toString();
        response.sendRedirect(urlstr);
        return;
      }

 // Runs after start and before the title block, buildQuery and executeQuery.
 rpt.reportHeaders(); 

// The title is drawn only for non-mobile HTML output when the report does not redirect output, and
// is wrapped in hidefromprint spans so it stays off printed copies.
if (!isMobile && useHTML && !rpt.RedirectOutput()) {
     	String CurrentTab = "Run";  
        if (run.equalsIgnoreCase("empty")) {
          out.write("\r\n\t\t <span class=\"hidefromprint\">\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
          out.write("\r\n\t\t </span>\r\n<script language=\"JavaScript\">\r\nvar datachange=false;\r\n  function validate_it(lnk)\r\n  {\r\n\tif (datachange == false){\r\n\t\tdocument.location.href = lnk;\r\n\t\treturn true;\r\n    } else {\r\n\t\tif (confirm(\"Data in this form has changed. Click OK to go back and save the changes or Cancel to continue (You will lose the changes) \") == false) {\r\n\t\t\tdocument.location.href = lnk;\r\n\t\t}\r\n\t}\r\n  }\r\n</script>\r\n\t\t <span class=\"hidefromprint\">\r\n\t\t\t<p>\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response,
              "floatwin_pull.jsp" + (("floatwin_pull.jsp").indexOf('?') > 0 ? '&' : '?')
              + JspRuntimeLibrary.URLEncode("CurrentTab", request.getCharacterEncoding()) + "="
              + JspRuntimeLibrary.URLEncode(String.valueOf(CurrentTab), request.getCharacterEncoding()),
              out, true);
out.write("\r\n\t\t </span>\r\n\t\t");
        } else {
          out.write("\r\n\t\t <span class=\"hidefromprint\">\r\n\t\t\t");
          out.flush();
          JspRuntimeLibrary.include(request, response, "reporttitle.jsp", out, true);
          out.write("\r\n\t\t </span>\r\n\t\t");
  
        }


}

      // buildQuery gets the merged parameter string, which lacks RunDate and RunTime.
      try {
	rpt.buildQuery(msg.toString());
      } catch (Exception errBuildQ) {
	errBuildQ.printStackTrace();
	ErrorHappened=true;
        ErrLine = "<b>Error Dignostics in buildQuery:</b>" + escapeHtml(errBuildQ);
      }
      // Each later phase writes its own error text and then its own abort tag, runAbort2 here and
      // runAbort3 after executeQuery.
      if (ErrorHappened) {
out.write(" \r\n<h1>Error</h1> \r\n<p>An error occurred while building the query. This usually happens when some\r\n   inputs have not been correctly entered. Please review the inputs and the\r\n   report design. In case of any further problems please contact your system\r\n   administrator.\r\n<p>");
out.print(ErrLine);
out.write('\r');
out.write('\n');
if ( runAbort2(pageContext)) return;
out.write('\r');
out.write('\n');
 
        
      }

      try {
	rpt.executeQuery();
      } catch (Exception errExec) {
	errExec.printStackTrace();
	ErrorHappened=true;
        ErrLine = "<b>Error Dignostics executeQuery:</b>" + escapeHtml(errExec);
      }

      if (ErrorHappened) {
out.write(" \r\n<h1>Error</h1> \r\n<p>An error occurred while executing the report. This usually happens when some\r\n   inputs have not been entered correctly (are all your date and numeric\r\n   inputs correct?). Please review the inputs and the\r\n   report design. In case of any further problems please contact your system\r\n   administrator.\r\n<p>");
out.print(ErrLine);
out.write('\r');
out.write('\n');
if ( runAbort3(pageContext)) return;
out.write('\r');
out.write('\n');

      }



      // A positive navigation id adds a paging iframe; for example NavId 4 gives the source
      // pagednav.jsp?navid=4.
      int NavId = rpt.getNavRef();
	System.out.println(">>>>>>>>>>>>>>>>>>>>Report style=" + rptstyle);

      if (NavId > 0) {


out.write("\r\n\r\n");
out.write("\r\n<div class=\"hidefromprint\" style=\"position :absolute;z-index:10; left: 200px; top : 0px; width :700px;\">\r\n<IFRAME name=frame align=center src='pagednav.jsp?navid=");
out.print(NavId);
out.write("' scrolling=\"no\" NAME='frame1' WIDTH=\"100%\" HEIGHT='25' MARGINWIDTH=0 MARGINHEIGHT=0 FRAMEBORDER='NO'>\r\n</IFRAME>\r\n</div> \r\n\r\n");

}

      // While more data remains, the report is stored once in the session for the next startat
      // request; at the end of the data it is removed, so a later request starts a new report.
      if (rpt.hasMoreData()) {
        if (session.getAttribute("report") == null) {
          session.setAttribute("report",rpt);
          System.out.println("more data--saving report");
        }
        else {
          System.out.println("more data--but report was already saved");
        }
      }
      else {
        System.out.println("end of data--removing report");
        session.removeAttribute("report");
      }

out.write('\r');
out.write('\n');
 
      
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other throwable clears the buffered output
      // and goes to the container's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early returns, so the page context is always handed
      // back.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Drives the avSQL tag through the standard tag calls, writing the SQL text as its body. When
   * the body is not included directly, pushBody points out at a BodyContent that the tag reads,
   * and popBody must restore the writer afterwards. Returns true when doEndTag asks to skip the
   * page.
   */
  private boolean _jspx_meth_avSQL_0(PageContext context, String datasrc, String rptid) throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();

    avSQL _jspx_th_avSQL_0 = new avSQL();
    _jspx_th_avSQL_0.setPageContext(context);
    _jspx_th_avSQL_0.setParent(null);
    _jspx_th_avSQL_0.setName("GetReporturlOptions");
    _jspx_th_avSQL_0.setDbsource(datasrc);
    int _jspx_eval_avSQL_0 = _jspx_th_avSQL_0.doStartTag();
    if (_jspx_eval_avSQL_0 != Tag.SKIP_BODY) {
      if (_jspx_eval_avSQL_0 != Tag.EVAL_BODY_INCLUDE) {
        out = pageContext.pushBody();
        _jspx_th_avSQL_0.setBodyContent((BodyContent) out);
        _jspx_th_avSQL_0.doInitBody();
      }
      do {
        // For example rptid "42" gives "WHERE rptid = 42", while "4a" or a missing rptid gives
        // "WHERE rptid = null".
        out.write("\r\n\tSELECT urloptions,rptstyle from rpttbl\r\n\tWHERE rptid = ");
        // only a plain number goes into the SQL text
        out.print(rptid != null && rptid.matches("-?\\d+") ? rptid : "null");
        out.write('\r');
        out.write('\n');
        int evalDoAfterBody = _jspx_th_avSQL_0.doAfterBody();
        // The body is written again for as long as the tag asks for another pass.
        if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_avSQL_0 != Tag.EVAL_BODY_INCLUDE) {
        out = pageContext.popBody();
      }
    }
    if (_jspx_th_avSQL_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_avSQL_0.release();
      return true;
    }
    _jspx_th_avSQL_0.release();
    return false;
  }

  /**
   * String.valueOf turns null into "null", then each of the five HTML special characters is
   * replaced; for example "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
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

  /**
   * Runs a new avAbort tag with no parent and no attributes and returns true when its end tag
   * returns SKIP_PAGE; used after a creation error.
   */
  private boolean runAbort0(PageContext context) throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    avAbort _jspx_th_rr_abort_0 = new avAbort();
    _jspx_th_rr_abort_0.setPageContext(context);
    _jspx_th_rr_abort_0.setParent(null);
    _jspx_th_rr_abort_0.doStartTag();
    if (_jspx_th_rr_abort_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_rr_abort_0.release();
      return true;
    }
    _jspx_th_rr_abort_0.release();
    return false;
  }

  /**
   * Same steps as runAbort0, used after a start error.
   */
  private boolean runAbort1(PageContext context) throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    avAbort _jspx_th_rr_abort_1 = new avAbort();
    _jspx_th_rr_abort_1.setPageContext(context);
    _jspx_th_rr_abort_1.setParent(null);
    _jspx_th_rr_abort_1.doStartTag();
    if (_jspx_th_rr_abort_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_rr_abort_1.release();
      return true;
    }
    _jspx_th_rr_abort_1.release();
    return false;
  }

  /**
   * Same steps as runAbort0, used after a buildQuery error.
   */
  private boolean runAbort2(PageContext context) throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    avAbort _jspx_th_rr_abort_2 = new avAbort();
    _jspx_th_rr_abort_2.setPageContext(context);
    _jspx_th_rr_abort_2.setParent(null);
    _jspx_th_rr_abort_2.doStartTag();
    if (_jspx_th_rr_abort_2.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_rr_abort_2.release();
      return true;
    }
    _jspx_th_rr_abort_2.release();
    return false;
  }

  /**
   * Same steps as runAbort0, used after an executeQuery error.
   */
  private boolean runAbort3(PageContext context) throws Throwable {
    PageContext pageContext = context;
    JspWriter out = context.getOut();
    avAbort _jspx_th_rr_abort_3 = new avAbort();
    _jspx_th_rr_abort_3.setPageContext(context);
    _jspx_th_rr_abort_3.setParent(null);
    _jspx_th_rr_abort_3.doStartTag();
    if (_jspx_th_rr_abort_3.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_rr_abort_3.release();
      return true;
    }
    _jspx_th_rr_abort_3.release();
    return false;
  }
}
