package net.talnero.RRSupport;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Starts a designer page: a session with no data source (source) is sent to
 * reportoption.jsp to choose one; otherwise the page's head with its title.
 */
public class avStartApp extends TagSupport
{
	String title;
	String source;

	public void setTitle(String title) {this.title=title;}
	public void setSource(String source) {this.source=source;}

	public int doEndTag() throws JspException {
		try {
			if (source == null) {
				((HttpServletResponse) pageContext.getResponse()).sendRedirect("reportoption.jsp");
				return SKIP_PAGE;
			}
			pageContext.getOut().print("<HTML><HEAD><TITLE>" + avParse.encHtml(title) + "</TITLE></HEAD>");
		} catch (IOException ioe) {
			throw new JspException(ioe.getMessage());
		}
		return EVAL_PAGE;
	}
}
