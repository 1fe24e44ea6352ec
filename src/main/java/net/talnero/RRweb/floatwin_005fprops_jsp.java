/*
 * Renders a row of up to four tabs as an HTML table from request parameters: each tab's label, an
 * optional link, and the name of the current tab. Labels go through escapeHtml, and links go
 * through linkTarget, which swaps any scheme other than http or https for "#". A fixed block of
 * browser script for sliding pulldown layers is written before the table. Output goes through the
 * page context's buffered writer, and any error other than a skip clears that buffer before the
 * page-exception handler runs.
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
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;

public final class floatwin_005fprops_jsp extends HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  /**
   * Filled once at class load by the static block below with the path of the included file.
   */
  private static java.util.List _jspx_dependants;

  static {
    _jspx_dependants = new java.util.ArrayList(1);
    _jspx_dependants.add("/animate.inc");
  }

  public java.util.Map<String,Long> getDependants() {
    return null;
  }

  // Escapes request-supplied text before it is written into the HTML page.
  private static String escapeHtml(String value) {
    // The page itself only calls this with non-null values, because every call sits inside a null
    // check on the tab label.
    if (value == null) {
      return null;
    }
    // The capacity is only a starting size, since each escaped character grows, as in "a<b"
    // becoming "a&lt;b".
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // Single quotes must be escaped because the page wraps each href value in single quotes.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Returns the escaped link target, or "#" when the URL names a scheme other than http or https.
  static String linkTarget(String url) {
    if (url == null) {
      return null;
    }
    // A colon counts as a scheme separator only when it comes before the first '/', '?' or '#'. So
    // "/a:b" and "p.jsp?x=1:2" stay relative, and a URL with no colon at all is kept as is.
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c == '/' || c == '?' || c == '#') {
        break;
      }
      if (c == ':') {
        StringBuilder scheme = new StringBuilder();
        for (int j = 0; j < i; j++) {
          char s = url.charAt(j);
          if (s > ' ') {
            scheme.append(Character.toLowerCase(s));
          }
        }
        String name = scheme.toString();
        if (!name.equals("http") && !name.equals("https")) {
          return "#";
        }
        break;
      }
    }
    // An allowed or relative URL is still escaped, and an empty string comes back empty.
    return escapeHtml(url);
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Asks for a session, an 8192-character output buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


// Any parameter missing from the request is null, and the checks below use that null to skip a tab
// or its link.
String CurrentTab = request.getParameter("CurrentTab");
String Tab1 = request.getParameter("Tab1");
String Tab1URL = request.getParameter("Tab1URL");
String Tab2 = request.getParameter("Tab2");
String Tab2URL = request.getParameter("Tab2URL");
String Tab3 = request.getParameter("Tab3");
String Tab3URL = request.getParameter("Tab3URL");
String Tab4 = request.getParameter("Tab4");
String Tab4URL = request.getParameter("Tab4URL");


// Each tab starts with the plain image and switches to the highlighted one only when its label
// equals CurrentTab exactly, case included. With Tab2="Home" and CurrentTab="Home", only Tab2Img
// changes, and a null CurrentTab highlights nothing.
String Tab1Img="images/tab2.gif"; 
if (Tab1 != null)
{
        if (Tab1.equals(CurrentTab))
                Tab1Img="images/tab2-over.gif"; 
}
String Tab2Img="images/tab2.gif"; 
if (Tab2 !=null)
{
        if (Tab2.equals(CurrentTab))
                Tab2Img="images/tab2-over.gif"; 
}
String Tab3Img="images/tab2.gif"; 
if (Tab3 != null)
{
        if (Tab3.equals(CurrentTab))
                Tab3Img="images/tab2-over.gif"; 
}
String Tab4Img="images/tab2.gif"; 
if (Tab4 != null)
{
        if (Tab4.equals(CurrentTab))
                Tab4Img="images/tab2-over.gif"; 
}


      out.write("\r\n\r\n");
      // startanim moves the layer named in animLayer left by 15 pixels on each timer tick and
      // stops once curx is below 20. From a start of 50 the layer steps to 35, then 20, then 5,
      // and the next call returns without moving it.
      out.write("\r\n<script LANGUAGE=\"JavaScript\">\r\n\r\n\tvar visibleVar=\"null\";\r\n\tvar hideVar=\"null\";\r\n\tvar saveX = 0;\r\n\tvar saveY = 0;\r\n\tvar MyVis =\"hide\";\r\n\tvar animLayer=\"\";\r\n\tvar curx=0;\r\n\r\n\r\n    if (navigator.appName == \"Netscape\") {\r\n\t\tlayerStyleRef=\"layer.\";\r\n\t\tlayerRef=\"document.layers\";\r\n\t\tstyleSwitch=\"\";\r\n\t\tvisibleVar=\"show\";\r\n\t\thideVar=\"hide\";\r\n    }else{\r\n\t\tlayerStyleRef=\"layer.style.\";\r\n\t\tlayerRef=\"document.all\";\r\n\t\tstyleSwitch=\".style\";\r\n\t\tvisibleVar=\"visible\";\r\n\t\thideVar=\"hidden\";\r\n\t}\r\n\r\nfunction showLayer(layerName){\r\n\t\tret = eval(layerRef\r\n\t\t\t+'[\"'+layerName+'\"]'\r\n\t\t\t+styleSwitch\r\n\t\t\t+'.visibility=\"' +visibleVar +'\"' );\r\n\t}\r\n\t\r\nfunction hideLayer(num,x,y){\r\n\tvar layerName= \"pulldownMenu\" + num;\r\n\t//alert('doing move' +x +',' + y);\r\n\r\n\teval(layerRef\r\n\t\t+'[\"'+layerName+'\"]'\r\n\t\t+styleSwitch+'.left='+x);\r\n\teval(layerRef+'[\"'+layerName+'\"]'\r\n\t\t\t\t+styleSwitch+'.visibility=\"' \r\n\t\t\t\t+ hideVar +'\"');\r\n}\r\n\t\r\n\t\r\nfunction startanim() {\r\n\tif (curx < 20) {\r\n    \treturn;\r\n    }\r\n\tcurx = curx - 15;\r\n\r\n\teval(layerRef\r\n\t\t\t+'[\"'+animLayer+'\"]'\r\n");
      // MoveAround waits 500 ms before the first step, and each later step is scheduled 1 ms after
      // the one before.
      out.write("\t\t\t+styleSwitch+'.left='+curx);\r\n    MyInterval= setTimeout ('startanim()',1) ;\r\n}\r\n\t\r\nfunction MoveAround(num){\r\n\thideall();\r\n    animLayer=\"pulldownMenu\" + num;\r\n\tcurx=xpos[num];\r\n\tsaveX=xpos[num];\r\n\tsaveY=ypos;\r\n\tshowLayer(animLayer);\r\n\tMyInterval= setTimeout ('startanim()',500) ;\r\n}\r\n\r\n\t\r\n</script>");
      out.write("\r\n\r\n      \r\n<div align=\"center\" class=whitetablinktext style=\"position:relative; vertical-align: bottom; height:93px; width:800px; text-align:center;  background-image:url(images/tabs_bg.gif)\">\r\n<div style=\"position:relative; left: 0px; top: 50px;  width:800px;\">\r\n<TABLE class=normaltext align=\"left\" cellSpacing=0 cellPadding=0  bgColor=#ffffff border=0>\r\n  <TBODY>\r\n  <TR>\r\n  \t");
// Each tab is checked on its own, so a missing Tab1 still lets Tab2 through Tab4 appear in the
// same row.
if (Tab1 != null) {
      out.write("\r\n    <TD  width=87 height=24 VALIGN=middle><div class=whitetablinktext style='position:relative;vertical-align:bottom; height:28px; text-align:center; width:87; background-image:url(");
      // The image path is one of two fixed literals, so it is printed without escaping.
      out.print(Tab1Img);
      out.write(")'>\r\n      ");

      // Without a URL the label is shown as plain text; with one, the label becomes the anchor
      // text.
      if (Tab1URL == null) {
      
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\">");
      out.print(escapeHtml(Tab1));
      out.write("</div>\r\n   \t\t");
} else {
      out.write("\r\n   \t\t      <div style=\"POSITION: relative; top=8\"><a class=whitetablinktext href='");
      // The filtered link is placed inside the single-quoted href that this write and the next one
      // close.
      out.print(linkTarget(Tab1URL));
      out.write('\'');
      out.write('>');
      out.print(escapeHtml(Tab1));
      out.write("</a></div>\r\n   \t\t");
}
      out.write("\r\n    </td>\r\n    ");
}
      out.write("\r\n  \t");
// Follows the same steps as the first tab, with Tab2, Tab2URL and Tab2Img.
if (Tab2 != null) {
      out.write("\r\n    <TD  width=87 height=24 VALIGN=middle><div class=whitetablinktext style='position:relative;vertical-align:bottom; height:28px; text-align:center; width:87; background-image:url(");
      out.print(Tab2Img);
      out.write(")'>\r\n      ");

      if (Tab2URL == null) {
      
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\">");
      out.print(escapeHtml(Tab2));
      out.write("</div>\r\n   \t\t");
} else {
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\"><a class=whitetablinktext href='");
      out.print(linkTarget(Tab2URL));
      out.write('\'');
      out.write('>');
      out.print(escapeHtml(Tab2));
      out.write("</a></div>\r\n   \t\t");
}
      out.write("\r\n    </td>\r\n    ");
}
      out.write("\r\n  \t");
// Follows the same steps as the first tab, with Tab3, Tab3URL and Tab3Img.
if (Tab3 != null) {
      out.write("\r\n    <TD  width=87 height=24 VALIGN=middle><div class=whitetablinktext style='position:relative;vertical-align:bottom; height:28px; text-align:center; width:87; background-image:url(");
      out.print(Tab3Img);
      out.write(")'>\r\n      ");

      if (Tab3URL == null) {
      
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\">");
      out.print(escapeHtml(Tab3));
      out.write("</div>\r\n   \t\t");
} else {
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\"><a class=whitetablinktext href='");
      out.print(linkTarget(Tab3URL));
      out.write('\'');
      out.write('>');
      out.print(escapeHtml(Tab3));
      out.write("</a></div>\r\n   \t\t");
}
      out.write("\r\n    </td>\r\n    ");
}
      out.write("\r\n  \t");
// Follows the same steps as the first tab, with Tab4, Tab4URL and Tab4Img.
if (Tab4 != null) {
      out.write("\r\n    <TD  width=87 height=24 VALIGN=middle><div class=whitetablinktext style='position:relative;vertical-align:bottom; height:28px; text-align:center; width:87; background-image:url(");
      out.print(Tab4Img);
      out.write(")'>\r\n      ");

      if (Tab4URL == null) {
      
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\">");
      out.print(escapeHtml(Tab4));
      out.write("</div>\r\n   \t\t");
} else {
      out.write("\r\n   \t\t<div style=\"POSITION: relative; top=8\"><a class=whitetablinktext href='");
      out.print(linkTarget(Tab4URL));
      out.write('\'');
      out.write('>');
      out.print(escapeHtml(Tab4));
      out.write("</a></div>\r\n   \t\t");
}
      out.write("\r\n    </td>\r\n    ");
}
      out.write("\r\n    \r\n  </tr>\r\n  </tbody>\r\n</table>\r\n</div>\r\n</div>\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly, while any other throwable first clears the
      // buffered partial HTML and is then passed to the page context's handler.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path, whether the page finished, was skipped or
      // failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
