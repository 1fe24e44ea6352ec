/*
 * Applies a submitted property-edit form and redirects. The avStartApp tag opens the page with the
 * title "Properties" and the session's "datasrc" as its source. An avPropEditor is then loaded for
 * the request's propfile, proptype, datasrc and rptid. For act=delete, the saved property file is
 * removed and the user goes back to the report field list. Otherwise, the numbered name/value
 * pairs are applied and saved, and the user is sent to the property list or to the report form.
 * The avEndApp tag runs last, and the page context is released on every path.
 */
package net.talnero.RRweb;

import java.io.File;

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
import javax.servlet.jsp.tagext.Tag;

import net.talnero.RRSupport.avEndApp;
import net.talnero.RRSupport.avPropEditor;
import net.talnero.RRSupport.avStartApp;

public final class editpropact_jsp extends org.apache.jasper.runtime.HttpJspBase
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
            // Asks for a page context with a session, an 8192-byte output buffer and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      avStartApp _jspx_th_talnero_file_avStartApp0 = new avStartApp();
      _jspx_th_talnero_file_avStartApp0.setPageContext(_jspx_page_context);
      _jspx_th_talnero_file_avStartApp0.setParent(null);
      _jspx_th_talnero_file_avStartApp0.setTitle((java.lang.String) "Properties");
      _jspx_th_talnero_file_avStartApp0.setSource((java.lang.String) session.getAttribute("datasrc"));
      _jspx_th_talnero_file_avStartApp0.doStartTag();
      // If the tag's end returns SKIP_PAGE, the rest of the page is not run; release is called on
      // both branches.
      if (_jspx_th_talnero_file_avStartApp0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_talnero_file_avStartApp0.release();
        return;
      }
      _jspx_th_talnero_file_avStartApp0.release();
      
String datasrc=(String)session.getAttribute("datasrc");
String propfile = request.getParameter("propfile");
String proptype = request.getParameter("proptype");
String action = request.getParameter("act");
String rptid = request.getParameter("rptid");
// count stays 0 when the parameter is missing or not a number, so the loop below applies no pairs;
// for example, count=3 reads prop_0..prop_2 with val_0..val_2.
int count=0;
try{
	count=Integer.parseInt(request.getParameter("count"));
}catch(Exception e){}

ServletContext sc = pageContext.getServletContext();
String pth = sc.getRealPath("/");

avPropEditor PropEd = avPropEditor.getPropEditor(pth,propfile,proptype,datasrc,rptid);
// PropHelpPrefix is set before the submitted pairs are applied, so it is already in the editor
// when save runs.
PropEd.setValue("PropHelpPrefix",proptype);

if ("delete".equals(action)){
	// The file lives under WEB-INF of the web root's real path; the return after the redirect
	// skips both save and the end tag.
	File f = new File(pth+"/WEB-INF/"+PropEd.SavePropFileName);
	f.delete();
	response.sendRedirect("reportfieldlist.jsp?rptid=" + rptid + "&flag=empty");
	return;
}else{
	for (int i=0 ; i<count ; i++){
		String PropName = request.getParameter("prop_" + i);
		String PropValue = request.getParameter("val_" + i);

		PropEd.setValue(PropName,PropValue);
	}
}

// The text passed to save carries the saved file name and, on a second line, the property type.
PropEd.save("File : " + PropEd.SavePropFileName + "\n#Type: " + proptype);
// A missing rptid means the edit came from the property list, so the user goes back there;
// otherwise the report form reopens for that rptid.
if (rptid == null){
	response.sendRedirect("listprops.jsp");
}else{
	response.sendRedirect("runform.jsp?rptid=" + rptid + "&flag=empty");
}
            out.write('\r');
            out.write('\n');
      if (_jspx_meth_talnero_file_avEndApp0(_jspx_page_context))
        return;
      out.write("\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other error discards buffered output before
      // the page context handles it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Returns true when the end tag asks to skip the page, so the caller returns before writing the
   * trailing newlines.
   */
  private boolean _jspx_meth_talnero_file_avEndApp0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    avEndApp _jspx_th_talnero_file_avEndApp0 = new avEndApp();
    _jspx_th_talnero_file_avEndApp0.setPageContext(_jspx_page_context);
    _jspx_th_talnero_file_avEndApp0.setParent(null);
    _jspx_th_talnero_file_avEndApp0.doStartTag();
    if (_jspx_th_talnero_file_avEndApp0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_th_talnero_file_avEndApp0.release();
      return true;
    }
    _jspx_th_talnero_file_avEndApp0.release();
    return false;
  }
}
