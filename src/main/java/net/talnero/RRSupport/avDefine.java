package net.talnero.RRSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** Puts a new object of the package's class type in the page under name. */
public class avDefine extends TagSupport
{
	String name;
	String type;

	public void setName(String name) {this.name=name;}
	public void setType(String type) {this.type=type;}

	public int doEndTag() throws JspException {
		try {
			pageContext.setAttribute(name, Class.forName("net.talnero.RRSupport." + type).getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			throw new JspException("Cannot define " + name + " of type " + type + ":" + e);
		}
		return EVAL_PAGE;
	}
}
