package net.talnero.RRSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * The body is the SQL: it is run on the data source dbsource (WEB-INF/<dbsource>.prop)
 * and its rows are put in the page as a tagResults under name.
 */
public class avSQL extends BodyTagSupport
{
	String name;
	String dbsource;
	String concatstr;
	String sql = "";

	public void setName(String name) {this.name=name;}
	public void setDbsource(String dbsource) {this.dbsource=dbsource;}
	public void setConcatstr(String concatstr) {this.concatstr=concatstr;}

	public int doStartTag() throws JspException {
		sql = "";
		return EVAL_BODY_BUFFERED;
	}

	public int doAfterBody() throws JspException {
		sql = bodyContent.getString();
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		String pth = pageContext.getServletContext().getRealPath("/");
		tagResults tr = new tagResults(pth, dbsource, sql.trim(), Integer.MAX_VALUE, null, "true".equals(concatstr));
		pageContext.setAttribute(name, tr);
		return EVAL_PAGE;
	}
}
