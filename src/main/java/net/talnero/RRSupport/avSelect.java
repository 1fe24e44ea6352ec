/*
 * A JSP body tag that writes an HTML select list. Its body is buffered and copied inside the
 * select. When query names a tagResults object stored as a page attribute, one option is written
 * per row: the value column becomes the option value, and the display column, optionally followed
 * by delim and display2, becomes the text. Every select is followed by a hidden input named rrTxt
 * plus the tag's name, which the onchange handler fills with the chosen option's text so the form
 * also posts the visible label. name and size are required.
 */
package net.talnero.RRSupport;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class avSelect extends BodyTagSupport
{
	String query=null;
	String display;
	String display2;
	String delim=".";
	String message;
	String multiple;
	String name;
	String required;
	String selected;
	String size;
	String value;
	String passthrough;
	tagResults rst = null;
	int LoopCount=0;
	boolean debug=false;

	public avSelect () {}

	public void setQuery(String query) {this.query=query;}
	public void setPassthrough(String passthrough) {this.passthrough=passthrough;}
	public void setDisplay(String display) {this.display=display;}
	public void setDisplay2(String display2) {this.display2=display2;}
	public void setDelim(String delim) {this.delim=delim;}
	public void setMessage(String message) {this.message=message;}
	public void setMultiple(String multiple) {this.multiple=multiple;}
	public void setName(String name) {this.name=name;}
	public void setRequired(String required) {this.required=required;}
	public void setSelected(String selected) {this.selected=selected;}
	public void setSize(String size) {this.size=size;}
	public void setValue(String value) {this.value=value;}
	/**
	 * Any value, even "false", turns debugging on.
	 */
	public void setDebug(String param) {debug=true;}

	@Override
	public void setBodyContent(BodyContent bc) {
		bodyContent = bc;
	}

	public int doStartTag() throws JspException {
		// Buffers the body into bodyContent instead of writing it out. doAfterBody then ends after
		// one pass.
		return EVAL_BODY_BUFFERED;
	}

	public void doInitBody() throws JspException {
	}

	public int doAfterBody() throws JspException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
//
// CHECK THE NAME, SIZE AND QUERY FOR THE SELECT LIST
//
	if (name==null) throw new JspException("select must contain a name");
    if (size==null) throw new JspException("You must define the size of the select list--"+ name);
	if (debug)  System.out.println("<h2> We are in do end tag</h2>");
    if (query!=null)
    {	
    	// query is the name of a page attribute holding a tagResults object, not SQL text.
    	rst = (tagResults) pageContext.getAttribute(query);
		if (rst==null) throw new JspException("You must define the query for the select :" + name);
    }
//
// WRITE HTML FLAG OPTIONS
//
		try {
			pageContext.getOut().print("<select");
			if (name!=null)  pageContext.getOut().print(" name='"+name+"'");
			if (size!=null)  pageContext.getOut().print(" size='"+size+"'");
			if (passthrough!=null) pageContext.getOut().print(" "+passthrough);
			if (multiple!=null)  pageContext.getOut().print(" multiple");
			// On change, copies the selected option's text into the hidden rrTxt input written
			// after the select.
			if ( name!=null) pageContext.getOut().print(" onchange='javascript:rrTxt"+name+".value="+name+"["+name+".selectedIndex].text'");
			
			pageContext.getOut().print(">");
	String scontent;
    // bodyContent stays null when the tag has no body.
    if (bodyContent==null) scontent="";
	else scontent=bodyContent.getString();
	pageContext.getOut().print(scontent);

if (rst!=null)
            {
	            try{
		            while(rst.next())
		            {
		            pageContext.getOut().print("<option value='"+avParse.encHtml(rst.Field(value))+"'");
		            	// Matches the value column while ignoring case, so every row with a
		            	// matching value is marked selected.
		            	if (selected!=null && selected.equalsIgnoreCase(rst.Field(value)))
		            	{
							pageContext.getOut().print(" selected>"+avParse.encHtml(rst.Field(display)));
						}
						else   pageContext.getOut().print(">"+avParse.encHtml(rst.Field(display)));
						if (display2!=null) pageContext.getOut().print(delim+avParse.encHtml(rst.Field(display2)));
		            }
				} catch (Exception ex){pageContext.getOut().print("<option>Error:"+ex);}
            }
            pageContext.getOut().print("</select>");
            if (name!= null)
            pageContext.getOut().print("<input type='hidden' name='rrTxt"+name+"'>");
            // Clears the result reference before returning, since the container may reuse this tag
            // instance.
            rst=null;
            return (EVAL_PAGE);
		} catch (IOException ioe) {
		   // On a write failure, the result set is closed and the error is rethrown as a
		   // JspException with the same message.
		   if (rst!=null)  {rst.close();
	                      rst=null;}
		System.out.println("Err in Select tag called for="+name+" ex="+ioe);
		   throw new JspException(ioe.getMessage());  }
	}
}
