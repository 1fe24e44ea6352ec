/*
 * Builds a popup page for editing a report field's formula. It reads the data source name from the
 * session and the rptid and typ request parameters, then runs four named queries through custom
 * tags. It gathers the report's auxiliary and own table ids into a list that limits a field query.
 * From those rows it writes JavaScript arrays of table-qualified field names and a select box
 * whose onChange handler appends the chosen column to a textarea. The textarea is filled from the
 * opener window's formulatext field on load and copied back when the user clicks Done.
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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * JSP preprocessed source
 */
public final class rptformula_jsp
	extends HttpJspBase
	implements JspSourceDependent
{
	/**
	 * Static list holding the path of the one file this page includes.
	 */
	private static java.util.List _dependants;
	static {
		_dependants = new java.util.ArrayList(1);
		_dependants.add("/query/qry_rptcolumns.inc");
	}

	/**
	 * Returns null rather than _dependants, so the include path is not reported through this
	 * method.
	 */
	public java.util.Map<String,Long> getDependants() {
		return null;
	}

	/**
	 * Handles one request from top to bottom; whenever a tag's doEndTag returns SKIP_PAGE, the
	 * method releases that tag and returns at once, leaving the rest of the page unwritten.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response)
		throws java.io.IOException,
			ServletException
	{
		// Variable initialization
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
			// The arguments are no error page, session required, an 8192-character buffer and
			// autoflush; the session obtained here supplies "datasrc" below.
			pageContext = _jspxFactory.getPageContext(this, request, response,
								null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n\r\n");
			// This start-of-application tag has no body; it gets the page title and the data
			// source name read from the session.
			net.talnero.RRSupport.avStartApp _jspx_th_av_startapp_0 = new net.talnero.RRSupport.avStartApp();
			_jspx_th_av_startapp_0.setPageContext(_jspx_page_context);
			_jspx_th_av_startapp_0.setParent(null);
				String temp_key = "Report Field Formula";
				_jspx_th_av_startapp_0.setTitle(temp_key);
				temp_key = (String)session.getAttribute("datasrc");
				_jspx_th_av_startapp_0.setSource(temp_key);
			int _jspx_eval_av_startapp_0 = _jspx_th_av_startapp_0.doStartTag();
			if (_jspx_th_av_startapp_0.doEndTag() == BodyTag.SKIP_PAGE) {
				_jspx_th_av_startapp_0.release();
				return;
			}
			_jspx_th_av_startapp_0.release();
			out.write('\r');
			out.write('\n');
	// The session's data source name is passed as dbsource to every query tag below.
	String datasrc= (String)session.getAttribute("datasrc");

	String rptid = request.getParameter("rptid");
	// rptid is written unquoted into SQL below; anything that is not a plain number is treated like a missing id
	if (rptid != null && !rptid.matches("-?\\d+")) rptid = "null";
	// typ chooses the select list and the onChange handler further down; mapping null to empty
	// keeps the equals checks below from ever seeing null.
	String typ = request.getParameter("typ");
	if(typ == null) typ = "";
System.out.println("Typ="+ typ);

			out.flush();
			out.write('\r');
			out.write('\n');
			out.write('\r');
			out.write('\n');
	net.talnero.RRSupport.avSQL _jspx_th_av_sql_0 = new net.talnero.RRSupport.avSQL();
	_jspx_th_av_sql_0.setPageContext(_jspx_page_context);
	_jspx_th_av_sql_0.setParent(null);
		temp_key = "getauxtbls";
		_jspx_th_av_sql_0.setName(temp_key);
		temp_key = datasrc;
		_jspx_th_av_sql_0.setDbsource(temp_key);
	int _jspx_eval_av_sql_0 = _jspx_th_av_sql_0.doStartTag();
	// Unless doStartTag returns EVAL_BODY_INCLUDE, out is replaced by a BodyContent so the SQL
	// text goes to the tag and not to the response; the loop repeats the body while doAfterBody
	// returns EVAL_BODY_AGAIN, and popBody restores the page writer.
	if (_jspx_eval_av_sql_0 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_sql_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_sql_0.setBodyContent((BodyContent) out);
			_jspx_th_av_sql_0.doInitBody();
		}
		do {
			// Query "getauxtbls" fetches the report's auxiliary table ids in seq order.
			out.write("\r\n\tSELECT tblid \r\n\tFROM auxtbl\r\n\twhere rptid = ");
			// JspWriter.print writes the text null for a null String, so a missing rptid gives
			// "where rptid = null".
			out.print(rptid);
			out.write("\r\n\torder by seq\r\n");
			int evalDoAfterBody = _jspx_th_av_sql_0.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_sql_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_sql_0.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_sql_0.release();
		return;
	}
	_jspx_th_av_sql_0.release();
	net.talnero.RRSupport.tagResults getauxtbls = null ;
	// After the tag ends, its results are read by the name set on the tag; findAttribute searches
	// the page, request, session and application scopes in that order.
	getauxtbls = (net.talnero.RRSupport.tagResults)_jspx_page_context.findAttribute("getauxtbls");
			out.write("\r\n\r\n\r\n");
	net.talnero.RRSupport.avSQL _jspx_th_av_sql_1 = new net.talnero.RRSupport.avSQL();
	_jspx_th_av_sql_1.setPageContext(_jspx_page_context);
	_jspx_th_av_sql_1.setParent(null);
		temp_key = "getrpttblinfo";
		_jspx_th_av_sql_1.setName(temp_key);
		temp_key = datasrc;
		_jspx_th_av_sql_1.setDbsource(temp_key);
	int _jspx_eval_av_sql_1 = _jspx_th_av_sql_1.doStartTag();
	if (_jspx_eval_av_sql_1 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_sql_1 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_sql_1.setBodyContent((BodyContent) out);
			_jspx_th_av_sql_1.doInitBody();
		}
		do {
			// Query "getrpttblinfo" fetches the report's own table ids under the alias rpttblid.
			out.write("\r\n\tSELECT r.tblid as rpttblid\r\n\tFROM rpttbl r\r\n\twhere r.rptid = ");
			out.print(rptid);
			out.write('\r');
			out.write('\n');
			int evalDoAfterBody = _jspx_th_av_sql_1.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_sql_1 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_sql_1.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_sql_1.release();
		return;
	}
	_jspx_th_av_sql_1.release();
	net.talnero.RRSupport.tagResults getrpttblinfo = null ;
	getrpttblinfo = (net.talnero.RRSupport.tagResults)_jspx_page_context.findAttribute("getrpttblinfo");
			out.write("\r\n\r\n\r\n");
	// Declares an object named auxidList of type "List", which is then fetched from the page
	// context by that name.
	net.talnero.RRSupport.avDefine _jspx_th_av_define_0 = new net.talnero.RRSupport.avDefine();
	_jspx_th_av_define_0.setPageContext(_jspx_page_context);
	_jspx_th_av_define_0.setParent(null);
		temp_key = "auxidList";
		_jspx_th_av_define_0.setName(temp_key);
		temp_key = "List";
		_jspx_th_av_define_0.setType(temp_key);
	int _jspx_eval_av_define_0 = _jspx_th_av_define_0.doStartTag();
	if (_jspx_th_av_define_0.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_define_0.release();
		return;
	}
	_jspx_th_av_define_0.release();
	net.talnero.RRSupport.List auxidList = null ;
	auxidList = (net.talnero.RRSupport.List)_jspx_page_context.findAttribute("auxidList");
			out.write(" \r\n\r\n");
// When auxiliary tables exist, the declared list is replaced by the aux query's tblid values and
// the report's table ids are appended. For example, aux ids 7 and 9 and report table 3 give 7, 9,
// 3; with no aux rows, only the report's ids are added.
if(getauxtbls.RecordCount >0 ) {
auxidList= getauxtbls.getList("tblid");
 // Counts from 1 to RecordCount and adds Field("rpttblid") once for each count.
 for(int cnt=1; cnt <= getrpttblinfo.RecordCount; cnt++) {
 	auxidList.addToList(getrpttblinfo.Field("rpttblid"));
 }
} else {
 for(int cnt=1; cnt <= getrpttblinfo.RecordCount; cnt++) {
 	auxidList.addToList(getrpttblinfo.Field("rpttblid"));
 }
}
			out.write('\r');
			out.write('\n');
			out.write('\r');
			out.write('\n');
			out.write('\t');
	// Query "getdesttbls" fetches every field of the tables in auxidList whose text1 is null or
	// empty, with its table description, id, description, format, display format, database table
	// name and column name. Only this query sets concatstr to "true".
	net.talnero.RRSupport.avSQL _jspx_th_av_sql_2 = new net.talnero.RRSupport.avSQL();
	_jspx_th_av_sql_2.setPageContext(_jspx_page_context);
	_jspx_th_av_sql_2.setParent(null);
		temp_key = "getdesttbls";
		_jspx_th_av_sql_2.setName(temp_key);
		temp_key = datasrc;
		_jspx_th_av_sql_2.setDbsource(temp_key);
		temp_key = "true";
		_jspx_th_av_sql_2.setConcatstr(temp_key);
	int _jspx_eval_av_sql_2 = _jspx_th_av_sql_2.doStartTag();
	if (_jspx_eval_av_sql_2 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_sql_2 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_sql_2.setBodyContent((BodyContent) out);
			_jspx_th_av_sql_2.doInitBody();
		}
		do {
			out.write("\r\n\t\tSELECT t.tbldesc as ttbldesc, f.flddesc  as destfldname, \r\n\t\t\t\tf.fldid as destfldid, f.flddesc as fldname, \r\n\t\t\t\tf.format as fldtype, f.fldid as fldid,\r\n\t\t\t\tf.dispformat as dispformat,\r\n\t\t\t        db.tblname as dbtblname, d.fldname as formulafldname\r\n\t\tFROM tblinfo t, fldinfo f, dbfields d, dbtables db\r\n\t\twhere t.tblid in (");
			// auxidList is printed through string concatenation, so its toString output forms the
			// IN list.
			out.print("" + auxidList + "");
			out.write(")\r\n\t\t\tand t.tblid = f.tblid\r\n\t\t\tand d.dbfid = f.dbfid\r\n\t\t\tand t.dbtid = db.dbtid\r\n                        and  (f.text1 is  null or f.text1 = '')\r\n\t");
			int evalDoAfterBody = _jspx_th_av_sql_2.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_sql_2 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_sql_2.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_sql_2.release();
		return;
	}
	_jspx_th_av_sql_2.release();
	net.talnero.RRSupport.tagResults getdesttbls = null ;
	getdesttbls = (net.talnero.RRSupport.tagResults)_jspx_page_context.findAttribute("getdesttbls");
			out.write('\r');
			out.write('\n');
			out.write('\r');
			out.write('\n');
	// Query "listfields" fetches the report's rptflds rows whose Coltype is COLUMN; they fill the
	// select box in MATHFORMULA mode.
	net.talnero.RRSupport.avSQL _jspx_th_av_sql_3 = new net.talnero.RRSupport.avSQL();
	_jspx_th_av_sql_3.setPageContext(_jspx_page_context);
	_jspx_th_av_sql_3.setParent(null);
		temp_key = "listfields";
		_jspx_th_av_sql_3.setName(temp_key);
		temp_key = datasrc;
		_jspx_th_av_sql_3.setDbsource(temp_key);
	int _jspx_eval_av_sql_3 = _jspx_th_av_sql_3.doStartTag();
	if (_jspx_eval_av_sql_3 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_sql_3 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_sql_3.setBodyContent((BodyContent) out);
			_jspx_th_av_sql_3.doInitBody();
		}
		do {
			out.write("\r\n    select * from rptflds where rptid = ");
			out.print(rptid);
			out.write(" and Coltype ='COLUMN'\r\n");
			int evalDoAfterBody = _jspx_th_av_sql_3.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_sql_3 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_sql_3.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_sql_3.release();
		return;
	}
	_jspx_th_av_sql_3.release();
	net.talnero.RRSupport.tagResults listfields = null ;
	listfields = (net.talnero.RRSupport.tagResults)_jspx_page_context.findAttribute("listfields");
			// Client-side arrays are filled per row below: v1 holds field ids, txt field names,
			// txt1 table descriptions and txt2 the qualified names.
			out.write("\r\n<script language=JavaScript>\r\nvar v1 = new Array();\r\nvar txt = new Array();\r\nvar txt1 = new Array();\r\nvar txt2 = new Array();\r\nvar txt3 = '<font color = \"red\"> Opr </font>'\r\nvar datachange=false;\r\n\r\n\r\n");
 // cnt indexes the JavaScript arrays; it starts at 0 and rises once per pass of the loop body, so
 // the entries run from 0 to n-1.
 int cnt = 0;
			out.write('\r');
			out.write('\n');
	// The loop tag runs its body once for each row it iterates over the getdesttbls query; the
	// body reads the current row through getdesttbls.
	net.talnero.RRSupport.avLoop _jspx_th_av_loop_0 = new net.talnero.RRSupport.avLoop();
	_jspx_th_av_loop_0.setPageContext(_jspx_page_context);
	_jspx_th_av_loop_0.setParent(null);
		temp_key = "getdesttbls";
		_jspx_th_av_loop_0.setQuery(temp_key);
	int _jspx_eval_av_loop_0 = _jspx_th_av_loop_0.doStartTag();
	if (_jspx_eval_av_loop_0 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_loop_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_loop_0.setBodyContent((BodyContent) out);
			_jspx_th_av_loop_0.doInitBody();
		}
		do {
			out.write("\r\nv1[");
			out.print(cnt );
			out.write("] = ");
			// fldid is printed bare as a JavaScript number, while names go through QuotedField so
			// they are written as string literals.
			out.print(getdesttbls.Field("fldid") );
			out.write(";\r\ntxt[");
			out.print(cnt );
			out.write("]=  ");
			out.print(getdesttbls.QuotedField("fldname") );
			out.write(" ;\r\ntxt1[");
			out.print(cnt );
			out.write(']');
			out.write('=');
			out.write(' ');
			out.print(getdesttbls.QuotedField("ttbldesc") );
			out.write(";\r\ntxt2[");
			out.print(cnt );
			// For example, table description Orders and field name Amount give txt2[0] =
			// "[Orders].[Amount]".
			out.write("]= \"[\" + txt1[");
			out.print(cnt );
			out.write("] + \"].[\" + txt[");
			out.print(cnt );
			out.write("] + \"]\";\r\n\r\n");
	cnt++;
			out.write('\r');
			out.write('\n');
			int evalDoAfterBody = _jspx_th_av_loop_0.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_loop_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_loop_0.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_loop_0.release();
		return;
	}
	_jspx_th_av_loop_0.release();
			out.write("\r\n\r\nfunction setDefaultDescription(t,txtval)\r\n{\r\nvar i;\r\n//alert('in function' + t.value);\r\n   for (i=0; i < ");
			// The server-side RecordCount bounds the client loop; it equals the number of array
			// entries when the loop body ran once per row.
			out.print(getdesttbls.RecordCount );
			// setDefaultDescription appends, separated by spaces, the txt2 entry of each field
			// whose name equals the chosen value, so a name shared by two tables adds both
			// qualified names. setDefaultDescription2 appends the raw value in brackets.
			out.write("; i++)\r\n   {\r\n   \t if (txt[i] == t.value)\r\n\t {  \t\r\n\t    if(document.forms[0].popuphidden.value == \"\") {\r\n\t\t   document.forms[0].popuphidden.value= txt2[i];\r\n\t\t} else {\r\n\t\t   document.forms[0].popuphidden.value= document.forms[0].popuphidden.value + \" \" + txt2[i];\r\n\t\t}\r\n\t }\r\n\t}\r\n}\r\n\r\n\r\nfunction setDefaultDescription2(t,txtval)\r\n{\r\nvar i;\r\n//alert('in function' + t.value);\r\ndocument.forms[0].popuphidden.value= document.forms[0].popuphidden.value + \" [\" + t.value + \"]\";\r\n}\r\n\r\n</script>\r\n\r\n\r\n<body  linkcolor=\"blue\" bgcolor=\"white\" text=\"black\" link=\"blue\" vlink=\"blue\" alink=\"blue\" onload=\"Javascript:document.popupForm.popuphidden.value = opener.document.reportfieldinfo.formulatext.value\">\r\n\r\n<P>\r\n<FORM NAME=\"popupForm\" >\r\nFormula can be entered directly in the \"Formula Text\" input area or a column can be selected by simply clicking on the column field - Column will be automatically appended in the \"Formula Text\" text area.\r\n<P>\r\nIn a Formula, it is not necessary to reference a database column - It can contain any calculated value or a constant. It can also utilize database specific built-in functions such as LTRIM, RTRIM, SIN etc. Brackets can also be used to determine the precedence of operations.\r\n");
			out.write("<p>\r\n<table width=\"100%\" border=\"0\" cellspacing=\"2\" cellpadding=\"2\"  align=\"center\">\r\n<tr> \r\n    <td width=\"33%\" align=\"right\" valign=\"top\"> \r\n   <strong><font face=\"verdana\" size=\"2\" color=\"black\" arial=\"YES\" helvetica=\"YES\">Column&nbsp;&#58&nbsp;</font></strong>");
			out.write("\r\n\r\n    </td>\r\n    <td width=\"66%\" valign=\"top\"> \r\n");
	String fn="";
	// With MATHFORMULA the bracketed raw value is appended; any other typ, including empty,
	// appends the table-qualified name.
	if(typ.equals("MATHFORMULA")) {
	  fn = "setDefaultDescription2(this,this.options[this.selectedIndex].value);";
	} else {
	  fn = "setDefaultDescription(this,this.options[this.selectedIndex].value);";
	}
	// This onChange attribute text is passed to the select tag as passthrough; the handler text is
	// not quoted.
	String passthrutext = "onChange="+fn;	

// Outside MATHFORMULA mode, the options come from getdesttbls with fldname as the value and the
// table description and field name joined by "." as the display.
if(typ.equals("MATHFORMULA") == false) {
			out.write("\r\n\r\n\t\t");
	net.talnero.RRSupport.avSelect _jspx_th_av_sel_0 = new net.talnero.RRSupport.avSelect();
	_jspx_th_av_sel_0.setPageContext(_jspx_page_context);
	_jspx_th_av_sel_0.setParent(null);
		temp_key = "report";
		_jspx_th_av_sel_0.setName(temp_key);
		temp_key = "6";
		_jspx_th_av_sel_0.setSize(temp_key);
		temp_key = "getdesttbls";
		_jspx_th_av_sel_0.setQuery(temp_key);
		temp_key = "fldname";
		_jspx_th_av_sel_0.setValue(temp_key);
		temp_key = passthrutext;
		_jspx_th_av_sel_0.setPassthrough(temp_key);
		temp_key = "ttbldesc";
		_jspx_th_av_sel_0.setDisplay(temp_key);
		temp_key = ".";
		_jspx_th_av_sel_0.setDelim(temp_key);
		temp_key = "fldname";
		_jspx_th_av_sel_0.setDisplay2(temp_key);
	int _jspx_eval_av_sel_0 = _jspx_th_av_sel_0.doStartTag();
	if (_jspx_eval_av_sel_0 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_sel_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_sel_0.setBodyContent((BodyContent) out);
			_jspx_th_av_sel_0.doInitBody();
		}
		do {
			// The tag body adds a blank, preselected prompt option.
			out.write("\r\n                  <option value=\"\" selected>(Please select Column)\r\n\t\t");
			int evalDoAfterBody = _jspx_th_av_sel_0.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_sel_0 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_sel_0.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_sel_0.release();
		return;
	}
	_jspx_th_av_sel_0.release();
			out.write('\r');
			out.write('\n');
} else {
			// In MATHFORMULA mode, the options come from listfields, with flddesc as both value
			// and display.
			out.write("\r\n\t\t");
	net.talnero.RRSupport.avSelect _jspx_th_av_sel_1 = new net.talnero.RRSupport.avSelect();
	_jspx_th_av_sel_1.setPageContext(_jspx_page_context);
	_jspx_th_av_sel_1.setParent(null);
		temp_key = "report";
		_jspx_th_av_sel_1.setName(temp_key);
		temp_key = "6";
		_jspx_th_av_sel_1.setSize(temp_key);
		temp_key = "listfields";
		_jspx_th_av_sel_1.setQuery(temp_key);
		temp_key = "flddesc";
		_jspx_th_av_sel_1.setValue(temp_key);
		temp_key = passthrutext;
		_jspx_th_av_sel_1.setPassthrough(temp_key);
		temp_key = "flddesc";
		_jspx_th_av_sel_1.setDisplay(temp_key);
	int _jspx_eval_av_sel_1 = _jspx_th_av_sel_1.doStartTag();
	if (_jspx_eval_av_sel_1 != Tag.SKIP_BODY) {
		if (_jspx_eval_av_sel_1 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_av_sel_1.setBodyContent((BodyContent) out);
			_jspx_th_av_sel_1.doInitBody();
		}
		do {
			out.write("\r\n                  <option value=\"\" selected>(Please select Column)\r\n\t\t");
			int evalDoAfterBody = _jspx_th_av_sel_1.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		if (_jspx_eval_av_sel_1 != BodyTag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.popBody();
		}
	}
	if (_jspx_th_av_sel_1.doEndTag() == BodyTag.SKIP_PAGE) {
		_jspx_th_av_sel_1.release();
		return;
	}
	_jspx_th_av_sel_1.release();
			out.write('\r');
			out.write('\n');
}
			// The popuphidden textarea holds the formula being built. Done copies it to the
			// opener's formulatext, flags the opener as changed, focuses coldisplay, closes the
			// popup and returns false. The cancel image only focuses coldisplay and closes the
			// popup.
			out.write("\r\n    </td>\r\n</tr>\r\n\r\n\r\n<tr> \r\n    <td width=\"33%\" align=\"right\"> \r\n    <strong><font face=\"Verdana\" size=\"2\" color=\"Black\" arial=\"YES\" helvetica=\"YES\">Formula Text </font></strong><br><font size=\"1\">[Enter the formula text]</font>\r\n    </td>\r\n   <td width=\"66%\"> \r\n   \r\n   <textarea cols=60 rows=6 name=\"popuphidden\" wrap=\"virtual\" onchange=\"javascript:opener.datachange = true;\"\r\n    style=\"font-size: x-small; font-family: Verdana; font-weight: normal; font-style: normal; color: Blue;  background-color: ;\">\r\n   </textarea>  \r\n    </td>\r\n</table>\r\n<table align=\"center\">\r\n\r\n<tr>\r\n  <td>\r\n\t<a Href=\"Javascript:document.forms[0].submit()\" INPUT type=\"submit\" value=\"save\" onclick=\"Javascript:opener.document.reportfieldinfo.formulatext.value = document.popupForm.popuphidden.value; opener.document.datachange = true; opener.document.reportfieldinfo.coldisplay.focus();  window.close();return false;\">\r\n\t\t<img src=\"images/donebutton.gif\" border=0 alt=\"\"></a>\r\n\r\n\t<a Href=\"Javascript:document.forms[0].submit()\"\r\n\tINPUT type=\"submit\" value=\"Table\" \r\n");
			out.write("\tonClick=\"Javascript:opener.document.reportfieldinfo.coldisplay.focus();window.close();\">\r\n\t<img src=\"images/rptcancelbutton.gif\" border=0 alt=\"\">\r\n\t</a>\r\n\t\r\n</td>\r\n</table>\r\n</form>\r\n");
			out.write('\r');
			out.write('\n');
// The results are closed only after both select tags, which read getdesttbls and listfields by
// name, have finished.
getauxtbls.close();
getrpttblinfo.close();
getdesttbls.close();
listfields.close();

			out.write('\r');
			out.write('\n');
			// A true result means the end tag asked to skip the page, so the trailing line breaks
			// are not written.
			if (endAppTag(_jspx_page_context))
				return;
			out.write("\r\n\r\n");
		} catch (Throwable t) {
			// SkipPageException ends the page quietly; any other throwable first clears buffered
			// output that has not been flushed, then goes to handlePageException.
			if (!(t instanceof SkipPageException)){
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
			}
		} finally {
			// The page context is released on every path, including each early return above.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Runs the end-of-application tag on the current page; returns true after releasing it when
	 * its doEndTag returns SKIP_PAGE, and false otherwise.
	 */
	private boolean endAppTag(javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		JspWriter out = _jspx_page_context.getOut();
		{
			net.talnero.RRSupport.avEndApp _jspx_th_av_endapp_0 = new net.talnero.RRSupport.avEndApp();
			_jspx_th_av_endapp_0.setPageContext(_jspx_page_context);
			_jspx_th_av_endapp_0.setParent(null);
			int _jspx_eval_av_endapp_0 = _jspx_th_av_endapp_0.doStartTag();
			if (_jspx_th_av_endapp_0.doEndTag() == BodyTag.SKIP_PAGE) {
				_jspx_th_av_endapp_0.release();
				return true;
			}
			_jspx_th_av_endapp_0.release();
		}
		return false;
	}
}
