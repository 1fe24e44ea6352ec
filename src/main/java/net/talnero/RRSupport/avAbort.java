package net.talnero.RRSupport;

import javax.servlet.jsp.tagext.TagSupport;

/** Ends the page, after an error message. */
public class avAbort extends TagSupport
{
	public int doEndTag() {
		return SKIP_PAGE;
	}
}
