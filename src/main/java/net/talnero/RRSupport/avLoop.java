/*
 * Looks up the tagResults by name in any scope, advances it one row before each pass of the
 * buffered body, and writes each pass to the enclosing writer.
 */
package net.talnero.RRSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** Repeats its body once per row of the tagResults named by query (or source). */
public class avLoop extends BodyTagSupport
{
	String query;
	tagResults tr;

	public void setQuery(String query) {this.query=query;}
	public void setSource(String source) {this.query=source;}

	public int doStartTag() throws JspException {
		tr = (tagResults) pageContext.findAttribute(query);
		if (tr == null) throw new JspException("You must define the query for the loop :" + query);
		// With no first row the body is skipped entirely.
		return tr.next() ? EVAL_BODY_BUFFERED : SKIP_BODY;
	}

	public int doAfterBody() throws JspException {
		try {
			// Clearing after each write keeps one row's output from being written again with the
			// next row.
			bodyContent.writeOut(getPreviousOut());
			bodyContent.clearBody();
		} catch (IOException ioe) {
			throw new JspException(ioe.getMessage());
		}
		return tr.next() ? EVAL_BODY_AGAIN : SKIP_BODY;
	}
}
