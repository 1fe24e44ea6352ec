/*
 * Writes the closing body and html tags, then lets the page continue; a failed write becomes a
 * JspException.
 */
package net.talnero.RRSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** Ends a designer page that avStartApp started. */
public class avEndApp extends TagSupport
{
	public int doEndTag() throws JspException {
		try {
			pageContext.getOut().print("</BODY></HTML>");
		} catch (IOException ioe) {
			throw new JspException(ioe.getMessage());
		}
		return EVAL_PAGE;
	}
}
