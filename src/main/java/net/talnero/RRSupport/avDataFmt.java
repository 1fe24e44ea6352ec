/*
 * Writes instr, or an empty string when it is null, to the page; with type substr in any case, it
 * writes at most size characters.
 */
package net.talnero.RRSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** Prints instr; type substr cuts it to size characters. */
public class avDataFmt extends TagSupport
{
	String type;
	String instr;
	String size;

	public void setType(String type) {this.type=type;}
	public void setInstr(String instr) {this.instr=instr;}
	public void setSize(String size) {this.size=size;}

	public int doEndTag() throws JspException {
		String s = instr == null ? "" : instr;
		// Example: instr abcdef with size 4 prints abcd, and a shorter instr prints whole.
		if ("substr".equalsIgnoreCase(type) && s.length() > Integer.parseInt(size))
			s = s.substring(0, Integer.parseInt(size));
		try {
			pageContext.getOut().print(s);
		} catch (IOException ioe) {
			throw new JspException(ioe.getMessage());
		}
		return EVAL_PAGE;
	}
}
