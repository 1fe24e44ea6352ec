/*
 * Generates a report from design metadata kept in database tables (report, fields, filters, sorts,
 * drill-downs and graphs). It composes a SQL SELECT, runs it through tagResults and writes each
 * row through delimiter templates read from a per-style property file, so one engine produces
 * HTML, label, spreadsheet, text, WML and FO output. A caller builds an instance from request
 * inputs, calls start() to load metadata and templates, buildQuery() to compose SqlCommand, then
 * an executeQuery() overload to print headers, detail rows, level-break totals, drill-down links
 * and charts. All state, including running totals and the open result set, lives in instance
 * fields shared by these steps. Long results come out in portions: print_report_table stops at a
 * row window or a time budget and sets moreData, and the next start/buildQuery/executeQuery round
 * reuses the open result set. Print and PDF styles write FO to a temporary file that Apache FOP
 * renders once the run ends.
 */
package net.talnero.RRSupport;
import com.primalworld.math.MathEvaluator;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;
import java.net.URLEncoder;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.xml.sax.InputSource;

public class avReport implements ifReport
{
/**
 * Template properties of the current style, loaded by setFormattingFields from WEB-INF. Besides
 * being read through getProp, it doubles as a scratch variable table (page, GraphId, ColNum,
 * Width, totals_span and others) that avParse.expandCmd reads while headers, rows and charts
 * print, so a value set for one column or graph stays until it is overwritten.
 */
public Properties prop=null;

/**
 * Number of output columns: each field with colDisplay 1 counts, and get_drill_down_info adds one
 * per non-exploding drill link outside the Excel and CSV styles. It is published as the
 * display_fields variable and divides the 203 mm PDF width among columns that have no width of
 * their own.
 */
int dispCount=0;
/**
 * Flat name/value list of the request inputs, with names at even indexes and values at odd ones;
 * setFormattingFields walks it in pairs and stops at the first null name.
 */
String[] savedArgs;
	/**
	 * Report style codes held in RptStyle and RealRptStyle; setHttpHeadersAndTimeouts maps several
	 * of them, including most UNF_ codes, onto a shared layout, while RealRptStyle decides FO
	 * rendering and goes into drill links as REPORTTYPE.
	 */
	public static final int STANDARD_REPORT=0;
	public static final int EXECUTIVE_REPORT=1;
	public static final int LABEL_REPORT=2;
	public static final int EXCEL_REPORT=3;
	public static final int CSV_REPORT=4;
	public static final int WORD_REPORT=5;
	public static final int TEXT_REPORT=6;
	public static final int XTAB_REPORT=7;
	public static final int PDF_REPORT=8;
	public static final int PRINT_REPORT=9;
	public static final int UNF_STANDARD_REPORT=10;
	public static final int UNF_EXECUTIVE_REPORT=11;
	public static final int UNF_LABEL_REPORT=12;
	public static final int UNF_WORD_REPORT=13;
	public static final int UNF_PDF_REPORT=14;
	public static final int UNF_PRINT_REPORT=15;
	public static final int EMBEDDED_REPORT=16;
	public static final int WRD_TMPLT_REPORT=17;
	public static final int CARD_REPORT=18;
	public static final int CHOOSE_REPORT=19;
	public static final int PAGED_REPORT=20;

	/**
	 * Set true by setHttpHeadersAndTimeouts for the unformatted style codes, alongside the
	 * formatted style they are mapped to.
	 */
	public boolean bUnformattedReport=false;
	/**
	 * Turns PrintDebug output on; setFormattingFields sets it when the property file has
	 * Debug=true, so debug lines issued before that point are dropped.
	 */
	public boolean bDebugOn=false;

	/**
	 * True when the inputs carry a drilldown key. It makes setFormattingFields read CloseButton
	 * and executeQuery print it, makes get_field_info hide crosstab row, column and value fields,
	 * makes column headers sortable, and makes the XTAB style fall back to the standard layout.
	 */
	public boolean InDrillDown=false;

	/**
	 * Crosstab formatter, created by setFormattingFields only for the XTAB and CHOOSE styles from
	 * the same parameter file; a failure is only logged and leaves it null.
	 */
	avXFormatter xFormatter=null;
	public java.text.DateFormat datePart=java.text.DateFormat.getDateInstance(DateFormat.SHORT);
	public java.text.SimpleDateFormat timePart=new SimpleDateFormat("HH:mm:ss");
	public Driver driver=null;

	/**
	 * Name of the metadata data source. start() opens DatabaseName.prop for all design queries, a
	 * DATASRC input replaces it, and drill links pass it on as datasrc.
	 */
	public String DatabaseName="rptdb";
	/**
	 * Report id from the constructor argument; an unparsable argument leaves 0, and an RPTID input
	 * replaces it.
	 */
	public int rptid=0;
	/**
	 * First row (1-based) that is printed; rows fetched before it are processed with dontPrint
	 * set, so totals and graphs still include them.
	 */
	public int startat=1;
	/**
	 * Together with firstSecId, decides in executeQuery() whether ReportEndDelim is written: only
	 * when the two are equal, unless the style is Excel, CSV, Word or PDF.
	 */
	public int sec_id=0;
	public int firstSecId=0;
	/**
	 * Row number at which a portion stops (exclusive); 0, or a value below startat, is replaced by
	 * 999999999, which acts as no limit.
	 */
	public int endat=0;
	// Maximum time, in hundredths of a second, spent on a response before the partial results are returned
	public double maxTime=100;           // 100=1 seconds, 6000=1 minute.

	/**
	 * Number of entries of aInputVar/aInputVal that lookups scan. set_input_field_value does not
	 * change it, so names appended later (such as where-clause and order-clause in buildQuery) are
	 * invisible to get_input_field_value while still reaching avParse.expandCmd.
	 */
	public int inputCount=0;
	/**
	 * Portion size in rows. When positive, endat is capped at startat+step: for example STARTAT=1
	 * and STEP=50 give endat 51, so rows 1 to 50 print and fetching row 51 ends the portion.
	 */
	public int step=0;

	/**
	 * Parallel lists of input names and values; lookups match names case-insensitively and the
	 * first match wins. Both lists are handed to tagResults and avParse.expandCmd for variable
	 * substitution.
	 */
	public ArrayList<String>	aInputVar= new ArrayList<String>();
	public ArrayList<String>	aInputVal= new ArrayList<String>();

	/**
	 * Connection properties for the metadata data source, created once by start(); every design
	 * query in this class (report, fields, filters, sorts, drills, graphs) runs with it.
	 */
	public avProperties props=null;
	/**
	 * True when a report name was passed to the constructor; embedded reports use the Embedded
	 * start and end templates and always display their graphs.
	 */
	public boolean isEmbbededQuery=true;
	/**
	 * Records whether the WHERE keyword is already in the clause being built. Each where builder
	 * tests it to choose between WHERE and a connective, so it is reset to false whenever caWhere
	 * is rebuilt.
	 */
	public boolean insertedWhere=false;
	/**
	 * Set by buildQueryDelims for drivers that need no bracket quoting; outer joins are then
	 * written into the WHERE clause with (+) markers instead of LEFT JOIN or RIGHT JOIN clauses.
	 */
	public boolean OracleStyleJoin=false;
	/**
	 * Set when any field is a FORMULA or MATHFORMULA column; buildQuery then expands SqlCommand
	 * through avTableProp for the tables in tableList.
	 */
	public boolean usesFormula=false;

	/**
	 * When true, the print and PDF styles write to the caller's writer and skip the temporary FO
	 * file and its rendering.
	 */
	public boolean bUseExternalStream=false;
    /**
     * Set when any field has a totals function or a totals flag; get_sort_info then turns on the
     * grand total level.
     */
    public boolean gbPrintGrandTot=false;

    /**
     * True while output goes to the temporary FO file instead of the caller's writer.
     */
    public boolean bRedirectOutput=false;
    public ServletOutputStream savedOutputStream=null;

	/**
	 * Runs as a top-level report: no report name is passed, so isEmbbededQuery is false and the
	 * name is read from the report table.
	 */
	public avReport(String[] args, String datasrc, String sRptid) throws JspException
	{
		this(args, datasrc, sRptid, null);
	}

	/**
	 * Properties form of the same top-level construction.
	 */
	public avReport(Properties prop, String datasrc, String sRptid) throws JspException
		{
		this(prop, datasrc, sRptid, null);
		}

	/**
	 * Reads request inputs from a Properties map. Control keys set paging, ids, the data source,
	 * the time budget and the security values. Any other key not starting with input is
	 * URL-encoded into glbArgs so drill links repeat it, and every key except LINESPERPAGE also
	 * becomes an input value and a template variable. Numeric keys go through Integer.parseInt
	 * outside any try, so a non-number throws NumberFormatException from the constructor.
	 */
	public avReport(Properties prop, String datasrc, String sRptid, String RptName) throws JspException
		{
		int i;
		DatabaseName=datasrc;
		this.RptName=RptName;
		isEmbbededQuery=(RptName != null);

		// An unparsable id keeps rptid at 0; an RPTID input read below can still set it.
		try
			{
			rptid=Integer.parseInt(sRptid);
			}
		catch (Exception e) {}
		// The drilldown key only has to be present; its value is not examined.
		try
			{
			InDrillDown=prop.getProperty("drilldown") != null;
			}
		catch (Exception e) {}

		// Room for 500 name/value pairs; the unused tail stays null, which is where
		// setFormattingFields stops reading.
		savedArgs=new String[1000];
		i=0;
		for (Enumeration e=prop.propertyNames(); e.hasMoreElements() ;)
			{
			String args=(String) e.nextElement();
			String str=prop.getProperty(args);
			// Keys compare case-insensitively. Properties enumerates in hash order, so the order
			// of savedArgs and of the input lists does not follow the request.
			if (args.equalsIgnoreCase("STARTAT"))
			   startat=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("ENDAT"))
			   endat=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("RPTID"))
			   rptid=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("STEP"))
			   step=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("CURRENTPAGE"))
			   CurrentPage=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("DATASRC"))
			   DatabaseName=prop.getProperty(args);
			else if (args.equalsIgnoreCase("TIME"))
			   maxTime=Double.parseDouble(prop.getProperty(args))*100.0;
			else if (args.equalsIgnoreCase("LINESPERPAGE"))
			   linesperpage=prop.getProperty(args);
			else if (args.equalsIgnoreCase("sec_id"))
			   sec_id=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("firstSecId"))
			   firstSecId=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("Batchid"))
			   Batchid=prop.getProperty(args);
			else if (args.equalsIgnoreCase("dbsrc"))
			   dbsrc=prop.getProperty(args);
			else if (args.equalsIgnoreCase("Rep_ID"))
			   Rep_ID=prop.getProperty(args);
			else if (args.equalsIgnoreCase("orgSecCond"))
			   SecCond=prop.getProperty(args);
			else if (args.equalsIgnoreCase("secCount"))
			   secCount=Integer.parseInt(prop.getProperty(args));
			else if (!args.startsWith("input"))
                try {glbArgs.setProperty(args,URLEncoder.encode(str,"UTF-8"));} catch (Exception sc) {}

			// Stored before the LINESPERPAGE test, so savedArgs keeps LINESPERPAGE even though it
			// does not become an input value.
			savedArgs[i++]=args;
			savedArgs[i++]=str;
			// LINESPERPAGE stays out of the inputs; the page length is kept only in linesperpage.
			if (!args.equalsIgnoreCase("LINESPERPAGE"))
				{
				set_input_field_value(args,prop.getProperty(args));
				setValueArray(args,prop.getProperty(args));
				inputCount++;
				}
			}
		// RunDate, FullDate and RunTime all come from startD_T, which its field initializer set
		// when the object was created.
		DateFormat datePart=DateFormat.getDateInstance(DateFormat.SHORT);
		SimpleDateFormat timePart=new SimpleDateFormat("HH:mm:ss");
		setValueArray("RunDate",datePart.format(startD_T));
		setValueArray("FullDate",startD_T.toString());
		setValueArray("RunTime",timePart.format(startD_T));
		// Example: STARTAT=101 and STEP=25 with ENDAT 0 or 500 give endat 126, while ENDAT=110
		// stays 110 because it already lies inside the window.
		if (step > 0)
			if (endat == 0 || endat > (startat+step))
				endat=startat+step;
		// A missing ENDAT, or one before STARTAT, means no limit.
		if ((endat < startat) || (endat == 0))
			endat=999999999;
		}

	/**
	 * Reloads request inputs into an existing instance with the constructor's rules, except that
	 * sec_id, firstSecId, Batchid, dbsrc, Rep_ID, orgSecCond and secCount are not recognised and
	 * go to glbArgs like other keys. New inputs are appended after earlier ones and
	 * get_input_field_value returns the first match, so an input already present keeps its earlier
	 * value.
	 */
	public void setInput(Properties prop)
		{
		int i;

		try
			{
			InDrillDown=prop.getProperty("drilldown") != null;
			}
		catch (Exception e) {}

		// savedArgs is replaced, so the Input URL rebuilt later reflects only these inputs.
		savedArgs=new String[1000];
		i=0;
		for (Enumeration e=prop.propertyNames(); e.hasMoreElements() ;)
			{
			String args=(String) e.nextElement();
			String str=prop.getProperty(args);
			if (args.equalsIgnoreCase("STARTAT"))
			   startat=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("ENDAT"))
			   endat=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("RPTID"))
			   rptid=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("STEP"))
			   step=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("CURRENTPAGE"))
			   CurrentPage=Integer.parseInt(prop.getProperty(args));
			else if (args.equalsIgnoreCase("DATASRC"))
			   DatabaseName=prop.getProperty(args);
			else if (args.equalsIgnoreCase("TIME"))
			   maxTime=Double.parseDouble(prop.getProperty(args))*100.0;
			else if (args.equalsIgnoreCase("LINESPERPAGE"))
			   linesperpage=prop.getProperty(args);
			else if (!args.startsWith("input"))
                try {glbArgs.setProperty(args,URLEncoder.encode(str,"UTF-8"));} catch (Exception sc) {}

			savedArgs[i++]=args;
			savedArgs[i++]=str;
			if (!args.equalsIgnoreCase("LINESPERPAGE"))
				{
				set_input_field_value(args,prop.getProperty(args));
				setValueArray(args,prop.getProperty(args));
				inputCount++;
				}
			}
		DateFormat datePart=DateFormat.getDateInstance(DateFormat.SHORT);
		SimpleDateFormat timePart=new SimpleDateFormat("HH:mm:ss");
		setValueArray("RunDate",datePart.format(startD_T));
		setValueArray("FullDate",startD_T.toString());
		setValueArray("RunTime",timePart.format(startD_T));
		if (step > 0)
			if (endat == 0 || endat > (startat+step))
				endat=startat+step;
		if ((endat < startat) || (endat == 0))
			endat=999999999;
		}

	/**
	 * Reads inputs from an array of alternating names and values. The loop reads args[i+1] for
	 * every name, so an odd-length array throws ArrayIndexOutOfBoundsException. Unlike the
	 * Properties form, the security keys are not recognised here.
	 */
	public avReport(String[] args, String datasrc, String sRptid, String RptName) throws JspException
		{
		int i;
		DatabaseName=datasrc;
		this.RptName=RptName;
		isEmbbededQuery=(RptName != null);

		try
			{
			rptid=Integer.parseInt(sRptid);
			}
		catch (Exception e) {}

		// savedArgs shares the caller's array rather than a copy, so later changes to that array
		// show up when setFormattingFields rebuilds the Input URL.
		savedArgs=args;
		for (i=0; i < args.length; i+=2)
			{
			if (args[i].equalsIgnoreCase("STARTAT"))
			   startat=Integer.parseInt(args[i+1]);
			else if (args[i].equalsIgnoreCase("ENDAT"))
			   endat=Integer.parseInt(args[i+1]);
			else if (args[i].equalsIgnoreCase("RPTID"))
			   rptid=Integer.parseInt(args[i+1]);
			else if (args[i].equalsIgnoreCase("STEP"))
			   step=Integer.parseInt(args[i+1]);
			else if (args[i].equalsIgnoreCase("CURRENTPAGE"))
			   CurrentPage=Integer.parseInt(args[i+1]);
			else if (args[i].equalsIgnoreCase("DATASRC"))
			   DatabaseName=args[i+1];
			else if (args[i].equalsIgnoreCase("TIME"))
			   maxTime=Double.parseDouble(args[i+1])*100.0;
			else if (args[i].equalsIgnoreCase("LINESPERPAGE"))
			   linesperpage=args[i+1];
			else if (!args[i].startsWith("input"))
                try {glbArgs.setProperty(args[i],URLEncoder.encode(args[i + 1],"UTF-8"));} catch (Exception sc) {}

			if (!args[i].equalsIgnoreCase("LINESPERPAGE"))
				{
				set_input_field_value(args[i],args[i+1]);
				setValueArray(args[i],args[i+1]);
				inputCount++;
				}
			}
		DateFormat datePart=DateFormat.getDateInstance(DateFormat.SHORT);
		SimpleDateFormat timePart=new SimpleDateFormat("HH:mm:ss");
		setValueArray("RunDate",datePart.format(startD_T));
		setValueArray("FullDate",startD_T.toString());
		setValueArray("RunTime",timePart.format(startD_T));
		if (step > 0)
			if (endat == 0 || endat > (startat+step))
				endat=startat+step;
		// Only an endat below startat is widened here. With the default startat of 1, an endat of
		// 0 is below it and also becomes unbounded, and executeQuery repeats the full check.
		if (endat < startat)
			endat=999999999;
		}
/**
 * Current output. setWriter wraps the caller's writer, start() swaps it for the temporary FO file
 * on the print and PDF styles, and the close methods close it before rendering.
 */
PrintWriter out=null;
/**
 * Caller's writer, kept while output is redirected so that reportOK can still answer on it after
 * the FO file is printed.
 */
PrintWriter saveOut=null;
/**
 * Response given to start(); used for the PDF redirect and the print success page, and it may be
 * null.
 */
HttpServletResponse gResponse=null;

/**
 * Temporary FO file for the print and PDF styles; deleted after FOP has rendered it.
 */
File TmpFile=null;
String TmpFileName=null;

/**
 * Logger shared with FOP. It is created on the first rendering at warning level and also installed
 * as MessageHandler's screen logger.
 */
Logger log=null;

public void PrintDebug(String S)
	{
	if (bDebugOn)
		System.out.println(S);
	}

/**
 * Each call replaces the previous PrintWriter; the new one is created without auto-flush.
 */
public void setWriter(java.io.Writer out)
	{
	this.out=new java.io.PrintWriter(out);
	}

public void setUseExternalStream(boolean b)
	{
	bUseExternalStream=b;
	}

public void saveServletOutputStream(ServletOutputStream savedOutputStream)
	{
	this.savedOutputStream=savedOutputStream;
	}

/**
 * Every entry is preceded by UrlContChar, so the result is meant to be appended to a URL that
 * already has parameters: with UrlContChar & and glbArgs {mode=x} it gives &mode=x. Values were
 * URL-encoded when stored, and UrlContChar is only known after setFormattingFields.
 */
public String glbArgsToString()
	{
	StringBuffer sb=new StringBuffer();
	for (Enumeration e=glbArgs.propertyNames(); e.hasMoreElements() ;)
		{
		sb.append(UrlContChar);
		String args=(String) e.nextElement();
		sb.append(args);
		sb.append("=");
		sb.append(glbArgs.getProperty(args));
		}
	return sb.toString();
	}

/**
 * RealRptStyle starts equal to the chosen style; start() copies RptStyle into it again after
 * loading the report row.
 */
public void setRptStyle(int RptStyle)
	{
	this.RptStyle=RptStyle;
	RealRptStyle=RptStyle;
	}

public void setPrintLabel(int PrintLabel)
	{
	this.PrintFieldLabel=PrintLabel;
	}

public void setParamFileName(String ParamFileName)
	{
	this.ParamFileName=ParamFileName;
	}

/**
 * Value in hundredths of a second, like the TIME input after scaling.
 */
public void setMaxTime(int maxTime)
	{
	this.maxTime=maxTime;
	}

public boolean RedirectOutput()
	{
	return bRedirectOutput;
	}

/**
 * moreData is 1 when the last print_report_table stopped before the end of the result set, which
 * makes start and buildQuery return early on the next round.
 */
public boolean hasMoreData()
	{
	return (moreData == 1);
	}

/**
 * Casts only to pick the Writer overload.
 */
public int start(HttpServletResponse response, String pth, JspWriter out)	throws JspException
	{
	return start(response,pth,(Writer) out);
	}

/**
 * The given writer becomes the output before any loading begins.
 */
public int start(HttpServletResponse response, String pth, Writer out)	throws JspException
	{
	setWriter(out);
	return start(response,pth);
	}

/**
 * Without a response, no content type is set for mobile output and the PDF close skips its
 * redirect.
 */
public int start(String pth) throws JspException
	{
	return start(null,pth);
	}

/**
 * The first call loads everything: the report row, the mobile switch, fields, templates, the where
 * clause, sort order, drill-downs and graphs. It then decides whether detail rows print and
 * whether output goes to a temporary FO file. It returns RealRptStyle, which callers use to pick
 * the output path.
 */
public int start(HttpServletResponse response, String pth) throws JspException
	{
	// A pending portion skips all loading. With a step, the window moves forward from the old end:
	// endat 51 and step 50 give startat 51 and endat 101. Without a step, the window is left as
	// print_report_table set it.
	if (hasMoreData())
		{
		if (step!=0)
			{
			startat=endat;
			endat=startat+step;
			}
		return RealRptStyle;	  // Fetch next portion
		}

	PrintDebug("start called for rptid="+rptid);

	sPath=pth;
	gResponse=response;
	bRedirectOutput=false;

	// Created only once, so a later start on the same instance keeps the first data source's
	// properties.
	if (props == null)
		{
		props=new avProperties(sPath,DatabaseName+".prop");
		}

	PrintDebug("Getting report table info");
	// The report row must be read first because it sets TblType, dbType, the quoting delimiters
	// and the base table that the field, where and sort queries depend on.
	get_report_tbl(rptid);
	RealRptStyle=RptStyle;
	// Any non-empty MOBILE input switches to one-row WML label output.
	String s=get_input_field_value("MOBILE");
	if (!s.equals(""))
		setMobile(response);

	PrintDebug("getting field info");
	// get_field_info reads RptStyle for crosstab ordering and the PDF width check. It must run
	// before the where and sort builders, which look fields up by report field id.
	get_field_info(rptid);
	PrintDebug("setting formatting fields");
	// setFormattingFields needs ParamFileName set beforehand (by setParamFileName,
	// setHttpHeadersAndTimeouts or setMobile) unless a per-report props/R<rptid>_<style> file
	// exists.
	setFormattingFields();
	PrintDebug("set formatting fields as per "+ParamFileName);
	PrintDebug("RptStyle= "+RptStyle);

	// Stored-query reports get only the input and drill-down filters, which buildQuery passes into
	// the query text as where-clause. Table reports chain join, input, drill-down and
	// auxiliary-table filters in that order, each appending to the previous text and using
	// insertedWhere to choose WHERE or AND.
	if (TblType.equalsIgnoreCase("Query"))
		{
		caWhere="";
		insertedWhere=false;
		caWhere=get_where_info(rptid,caWhere);
		caWhere=get_drill_down_where(caWhere);
		}
	else
		{
		caWhere="";
		insertedWhere=false;
		caWhere=get_join_info(rptid,caWhere);
		caWhere=get_where_info(rptid,caWhere);
		caWhere=get_drill_down_where(caWhere);
		caWhere=get_aux_filter_info(rptid, caWhere);
		}

	PrintDebug("getting sort info");
	// Sort info is read after the where clause and before the drill info; it also allocates the
	// totals arrays, sized by the sort and field counts.
	caSort=get_sort_info(rptid);

	PrintDebug("getting drill info");
	get_drill_down_info(rptid);

	PrintDebug("getting graph info");
	get_graph_info(rptid);

	// Published after get_drill_down_info, which may have added link columns to dispCount.
	setValueArray("display_fields",Integer.toString(dispCount));

	String PrintReportFlag=null;
	// With graphs on a non-mobile, non-export style, detail rows print only when PRINTREPORTYN is
	// 1. Otherwise startat and endat both become 999999999, so every row is still read with
	// dontPrint set and feeds totals and graphs while no detail prints.
	if (GraphCount > 0 && isMobile == 0)
		if (RptStyle != EXCEL_REPORT && RptStyle != CSV_REPORT && RptStyle != WORD_REPORT && RptStyle != CHOOSE_REPORT)
			{
			PrintReportYN=0;
			PrintReportFlag=get_input_field_value("PRINTREPORTYN");
			if (PrintReportFlag.equals("1"))
				PrintReportYN=1;
			else
				{
				startat=999999999;
				endat=999999999;
				}
			}
	// Print and PDF styles without an external stream write FO to a temporary RRp*.fop file
	// through a buffered writer. saveOut keeps the caller's writer for reportOK, and executeQuery
	// renders the file when it finishes.
	if ((RealRptStyle==PDF_REPORT||RealRptStyle==PRINT_REPORT||RealRptStyle==UNF_PDF_REPORT||RealRptStyle==UNF_PRINT_REPORT)&&!bUseExternalStream)
		{
		saveOut=out;
		try
			{
			bRedirectOutput=true;
			TmpFile=File.createTempFile("RRp",".fop",null);
			TmpFileName=TmpFile.getPath();
			PrintDebug("Created temp file -- "+TmpFileName);
			out=new PrintWriter(new BufferedWriter(new FileWriter(TmpFile)));
			}
		catch (IOException e)
			{
			throw new JspException("Error"+e);
			}
		}
		PrintDebug("end of start");
	return RealRptStyle;
	}

/**
 * The title template is fetched with getProp, which throws when the property file has no title
 * key.
 */
public void reportHeaders() throws JspException
	{
	print(getProp("title",prop));
	}

/**
 * Used for joins across data sources. It builds one SELECT of the registered fields per table of
 * each data source, each opened with that data source's properties. The first becomes the result
 * object, and the rest are embedded into it with their data source and table indexes and
 * JoinPairAry. Returns null when TableJoins has no data sources.
 */
public tagResults CreateExMultipleSQLs() throws JspException
	{
	tagResults tr=null;
	for (int i=0; i < TableJoins.DataSrcCount; i++)
		{
		DataSrcInfo ds=TableJoins.getDataSrcInfo(i);
		for (int j=0; j < ds.TableCount; j++)
			{
			String cont="";
			StringBuffer buff=new StringBuffer("SELECT ");
			TableInfo t=ds.getTable(j);
			for (int k=0; k < t.FieldCount; k++)
				{
				buff.append(cont);
				buff.append(t.getFieldName(k));
				cont=",";
				}
			buff.append(" FROM ");
			buff.append(t.TableName);
			PrintDebug("buff="+buff);
			avProperties props=new avProperties(sPath,ds.DataSrcName+".prop");
			if (tr==null)
				{
				tr=new tagResults(props,buff.toString(),0,aInputVar,aInputVal);
				tr.addMatch(i,j,JoinPairAry);
				}
			else
				tr.embedQuery(props,buff.toString(),0,aInputVar,aInputVal,i,j,JoinPairAry);
			}
		}
	return tr;
	}

	// the system may need to go thru reports from start to before startat
	public int dontPrint=0;

	/**
	 * 1 when detail rows are requested; stays 0 when graphs are shown without PRINTREPORTYN.
	 */
	public int PrintReportYN=0;

	// flag to indicate if we are at end of result set
	public int moreData=0;
	// numeric value of last field given to computeTotalsForField()
	public double dLastFieldValue;
	/* keep the running total for sums */
	public double total[][];
	/* keep the count of keybreak fields */
	public int KeyRecCount[];
	/**
	 * Per sort level, the report field ids whose values appear on that level's totals row, ended
	 * by -1; at most 15 levels of 127 ids each before the end marker.
	 */
	public int keyBreakFields[][]=new int[15][128];

	// indicator to say header has been printed
	public int PrintedHeader=0;
	// Have we print the headers at all?
	public int headerRequired=1;
	/**
	 * Rows fetched so far across all portions, 1-based after the first fetch. It is only ever
	 * increased, so the row windows compare against the absolute row number.
	 */
	public int currentRow=0;

	/**
	 * Zero-based page from the CURRENTPAGE input, published one-based as the CurrentPage variable.
	 */
	public int CurrentPage=0;
	public String sPath=null;
	/**
	 * Run timestamp, fixed when the object is created.
	 */
	public Date startD_T=new Date();

	//Report identifier (key)
	public int ReportId;
	// Report Name
	public String RptName;
	// Report description text
	public String RptDesc;
	// base Table Identifier
	public int  TblId;
	// Report Color Name
	public String RptColor;
	// Report line Color Names
	public String LineColor[]=new String[2];
	// Report Color Name
	public String RptColorLine;
	// ad hoc filter condition or null if none
	public String filtercond;
	// URL name value pairs for Report
	public String urloptions;
	// PDF template name
	public String templateName;
	// preamble text
	public String preamble;
	// postamble text
	public String postamble;
	/**
	 * 1 after setMobile; FormattedValue then encodes text for WML instead of HTML.
	 */
	public int  isMobile;
	public String dbsrc;
	// Report Header Color Name
	/* color to use for title and column header line */
	public String HdrColor;
	// Report Style
	public int  RptStyle;
	// Report Style
	public int  RealRptStyle;
	/**
	 * 1 makes buildQuery select distinct rows.
	 */
	public int  Unidisplay;

	/**
	 * Nonzero suppresses detail rows. Totals rows still print, and their message rows only when
	 * the level has a totals message.
	 */
	public int  Summary;
	public int  DisplayTableinGraph;
	public String GraphDataFieldName;
	// data source from the report settings above
	public String datasrc;
	// data source type base-driver
	public String dbType;
	// base table name
	public String tblname;
	// base table type (H=header,D=data)
	public String TblType;
	// related table id (header or data)
	public int  DBQid;
	/**
	 * Join and filter text that buildQuery places after the table list; it may begin with a LEFT
	 * or RIGHT JOIN clause before any WHERE.
	 */
	public String caWhere;
	/**
	 * ORDER BY clause from get_sort_info; empty when no sort applies.
	 */
	public String caSort;
	// start column name delimiter ([ or ` e.t.c)
	public String stDelim;
	// end column name delimiter (] or ` e.t.c)
	public String endDelim;
	/**
	 * Security condition from the orgSecCond input, passed URL-encoded on every drill link;
	 * create_drilltype1_record sets it to 1=1 when null.
	 */
	public String SecCond;
	/**
	 * Comma list of table ids, starting with the base table and extended by each join's source and
	 * destination; passed to avTableProp to expand formulas.
	 */
	public StringBuffer tableList;
	/**
	 * Result set of the report query, kept open across portions and closed when the last row is
	 * reached or by TerminateReport.
	 */
	public tagResults SqlResults=null;

	/**
	 * Query string of the request without STARTAT, SORTBY and SORTORDER, published as the Input
	 * variable so that paging and sorting links can add their own values.
	 */
	StringBuffer inputURL=new StringBuffer();
	/**
	 * Template file path relative to WEB-INF.
	 */
	public String ParamFileName=null;
	/**
	 * When true, column headers are printed again after each level break.
	 */
	public boolean HeadersWithLevelBreaks=false;
	/**
	 * 0 prints values in columns under a header row; 1 prints each value after its field label,
	 * with no header row; 2 also adds the sub-heading text to totals rows.
	 */
	public int PrintFieldLabel=0;
	public String title=null;
	public String FieldStartDelim=null;
	public String FieldEndDelim=null;
	public String startPara="<P>";
	public String startBold=null;
	public String endBold=null;
	public String endPara=null;
	public String NumFieldStartDelim=null;
	public String NumFieldEndDelim=null;
	public String DateFieldStartDelim=null;
	public String DateFieldEndDelim=null;
	public String CurrencyFieldStartDelim=null;
	public String CurrencyFieldEndDelim=null;
	public String RowStartDelim=null;
	public String RowStartDelim_0=null;
	public String RowStartDelim_1=null;
	public String RowEndDelim=null;
	public String FullRow=null;
	public String level1FieldStartDelim=null;
	public String PageCardStartDelim="*";
	public String PageCardEndDelim="*";
	public String PageBreakCommand="";
	public String HeadFieldStartDelim=null;
	public String HeadDrillFieldStartDelim=null;
	public String HeadNumFieldStartDelim=null;
	public String HeadFieldEndDelim=null;
	public String SortColumnStart=null;
	public String SortColumnEnd=null;
	public String HeadRowStartDelim=null;
	public String HeadRowEndDelim=null;
	public String TableStartDelim=null;
	public String TableEndDelim=null;
	public String columnDescriptorStart=null;
	public String columnDescriptor=null;
	public String columnDescriptorEnd=null;
	public String SimpleTextStart="";
	public String SimpleTextEnd="";
	public String HiddenFormStart="";
	public String HiddenFormEnd="";
	public String HiddenInputs="";
	/**
	 * Lines per page as text; "0" turns off repeating headers and page cards by line count.
	 */
	public String linesperpage="0";
	public String PageBreakText="";
	public String Batchid="";
	public String Rep_ID="";
	/**
	 * 1 makes get_drill_down_info look up the latest batch id for each drill target.
	 */
	public int secCount=0;
	public int iLinesPerPage=0;

	/**
	 * Lines printed on the current page, compared with iLinesPerPage to start a new page card.
	 */
	public int lineCount=0;
	// properties to handle column sorting
	public boolean ColumnsSortable=false;
	/**
	 * True only when all three column descriptor keys exist in the template file; the descriptor
	 * block is then printed once, before the first header.
	 */
	public boolean useColumnDesc=false;

	public String EmbeddedReportEndDelim=null;
	public String EmbeddedReportStartDelim=null;
	public String ReportEndDelim=null;
	public String ReportStartDelim=null;
	public String CloseButton=null;

	public String HrefStartDelim=null;
	public String HrefEndDelim=null;
	public String SlashA=null;

	/**
	 * Printed in displayed columns that get no value on a totals row; an empty string prints
	 * nothing.
	 */
	public String BlankField=null;
	/* Print At The End Of Report */
	public String TotalsMsg=null;

	public String TrueValue=null;
	public String FalseValue=null;
	public String DataError=null;
	/**
	 * Separator between URL parameters, taken from the template file.
	 */
	public String UrlContChar=null;
	public String DescValueSeperator=null;

	/**
	 * EncodeHtml=true in the template file makes FormattedValue HTML-encode text values.
	 */
	public boolean useHtmlEncodingRules=false;

	public String propErrorText;

	/**
	 * Readable summary of the applied filters, one <br/>-prefixed line per filter, published as
	 * the whereHeader variable.
	 */
	public StringBuffer whereHeader=new StringBuffer();
	public boolean PrintWhereHeader=false;
	/**
	 * Set by a level break whose sort has PrintPageBreak 1; printColorLine consumes it for the
	 * next line only.
	 */
	public boolean PrintPageBreak=false;
	/**
	 * UPPER( and ) for derby and kautDB. The where builders wrap both a text column and, through
	 * FormatInput, its literal, so text filters compare in upper case on those drivers.
	 */
	public String StartUpperCaseFunc="";
	public String EndUpperCaseFunc="";

	/**
	 * Field pairs joining tables, given by field, table and data source index in TableJoins; used
	 * when the result is combined from several queries.
	 */
	public ArrayList<JoinPairs> JoinPairAry= new ArrayList<JoinPairs>();
	/**
	 * Registry of the data sources, tables and fields the report reads; its SimpleJoin flag
	 * selects the single-query path.
	 */
	public TableJointer TableJoins=new TableJointer();

	/**
	 * Final report SQL after formula and input variable expansion.
	 */
	public String SqlCommand;

	/**
	 * Variables __F<rptfldid> holding the current row's values, read by computeExpression for
	 * MATHFORMULA columns.
	 */
	public	Properties FieldPropValues=new Properties();
	/**
	 * The same variables holding the previous row's values, used on totals rows after a level
	 * break.
	 */
	public	Properties PrevFieldPropValues=new Properties();
	/**
	 * The same variables holding a level's totals, set by setTotPropValues.
	 */
	public  Properties TotFieldPropValues=new Properties();

	/**
	 * Filters recorded by the where builders for the multi-query path, applied with
	 * SqlResults.AddRange.
	 */
	public Range JoinWhere=new Range();
	public int JoinTableInx;
	public int JoinDbInx;
	// how many columns are we printing ?
	public int FieldCount=0;
	// default to 512 fields max
	// field descriptions; each stores the location of its column in the result set
	public FieldInfo[] apFieldInfo=new FieldInfo[512];

	// number of fields causing a sort.
	public int SortCount=0;
	/* SORT INFO PTR */
	public SortInfo[] aSort=new SortInfo[512];
	/* sort head msg array of strings */
	public 	String[]subHead=new String[512];
	/**
	 * Per printed sort level, the field indexes of its sub-heading fields, ended by -1;
	 * create_sub_head fills the rows in the order of the levels with printtot 1.
	 */
	public int[][] keyArray=new int[50][50];

	//if there is drill down call report.jsp with this parameters
	// number of fields we allow user to drill down
	public Drill[] apDrill =new Drill[15];
	/**
	 * Number of entries in apDrill, at most 15.
	 */
	public int DrillCount=0;
	//graphs
	// number of graphs in the report
	public graphinf[] aGraph=new graphinf[512];
	public int GraphCount=0;
	/**
	 * Makes get_graph_info load graphs once per instance; a second call only sets bSkipGraphInit.
	 */
	public boolean bGotGraphs=false;
	public boolean bSkipGraphInit=false;

	/**
	 * Extra request parameters, URL-encoded, that every drill link repeats through
	 * glbArgsToString.
	 */
	public Properties glbArgs=new Properties();

	/**
	 * Distinct table names for the FROM list, compared case-insensitively by buildTableNamesList;
	 * at most 512.
	 */
	int numberOfTables = 0 ;
	String[] tblArray = new String [512] ;

	/**
	 * Composes SqlCommand once per run. Table reports select each SQL field as F<index>, list the
	 * tables, then add caWhere, the report's fixed filter and caSort. Stored-query reports take
	 * the query text and substitute where-clause and order-clause. create_sub_head then fills the
	 * key lists used on level breaks.
	 */
	public void buildQuery(String env) throws JspException {
		StringBuffer buff = new StringBuffer();

		// On a later portion the command from the first portion is kept, since the result set
		// stays open.
		if (hasMoreData())
			return;

		if (!TblType.equalsIgnoreCase("Query")) {

			buff.append("SELECT ");

			if (Unidisplay == 1)
				buff.append("distinct");

			String cont = " ";
			int i;

			// MATHFORMULA fields (isDbFld 2) are not selected because they are computed in Java.
			// The alias keeps the field's position, so fields 0 and 2 around a computed field 1
			// become F0 and F2.
			for (i = 0; i < FieldCount; i++) {
				if (apFieldInfo[i].isDbFld == 0) {
					buff.append(cont + getFullFieldName(apFieldInfo[i].fldid));
					buff.append(" as F" + i);
				} else if (apFieldInfo[i].isDbFld == 1) {
					buff.append(cont + "(" + apFieldInfo[i].FormulaText);
					buff.append(") as F" + i);
				}

				cont = ",";
			}
			// Example without quoting: SELECT  orders.qty as F0,(price*qty) as F1 FROM  orders,
			// followed by the clauses below.
			buff.append(" FROM ");

			for (i=0;i< numberOfTables ; i++) {
				buff.append(i == 0 ? " " : "," ) ;
				buff.append(tblArray[i]);
			}

			// Append the join condition after the table list and before the
			// user specified where clause
			buff.append(caWhere);

			// The report's fixed filter joins with AND when an earlier builder already wrote
			// WHERE.
			if (!filtercond.equals("")) {
				if (insertedWhere) {
					buff.append(" AND ");
					buff.append(filtercond);
				} else {
					buff.append(" WHERE ");
					buff.append(filtercond);
					insertedWhere = true;
				}
			}

			buff.append(" ");
			buff.append(caSort);

			SqlCommand = buff.toString();

			// Formula columns name table columns through the tables' expression properties, so
			// they are expanded before the input variables.
			if (usesFormula) {
				PrintDebug("table list = "+tableList + " DB=" + DatabaseName);

				avTableProp p = new avTableProp(sPath, DatabaseName, tableList.toString());
				PrintDebug("formula cmd="+ SqlCommand);
				SqlCommand = avParse.expandCmd(SqlCommand, p.getRepExpProps(stDelim, endDelim));
			}

			// Input variables are substituted last, so request values fill any placeholders left
			// in the text.
			SqlCommand = avParse.expandCmd(SqlCommand, aInputVar, aInputVal,true);
		} else {
			get_query_info(rptid, buff);
			// The stored query reaches its filters through the where-clause and order-clause
			// variables. An empty filter becomes " 2 > 1 " so that a WHERE in the query text still
			// has a condition. These entries are appended past inputCount.
			aInputVar.add("where-clause");

			if ("".equals(caWhere))
				aInputVal.add(" 2 > 1 ");
			else
				aInputVal.add(caWhere);

			aInputVar.add("order-clause");
			aInputVal.add(caSort);

			SqlCommand = avParse.expandCmd(buff.toString(), aInputVar,aInputVal, true);
		}
		create_sub_head();
		PrintDebug(SqlCommand);
	}

	/**
	 * For the multi-query path, points each SQL field at its column in the combined row: its index
	 * in its table, plus the table's offset, plus 1. For example, index 1 in a table at offset 3
	 * gives column 5. MATHFORMULA fields keep their -1.
	 */
	public void adjustFieldInfo() {
		TableJoins.setAllTableOffsets();
		for (int i = 0; i < FieldCount; i++)
			if (apFieldInfo[i].isDbFld != 2)
				apFieldInfo[i].ColmnInfoInx = apFieldInfo[i].FieldInxInTable
						+ TableJoins.getTableOffset(apFieldInfo[i].DataSrcInx,
								apFieldInfo[i].TableInx) + 1;
	}

	/**
	 * Prints one portion of the report. The first portion writes the start template and opens the
	 * result set. Each call then prints the graph areas and the table around print_report_table.
	 * Once all rows are read, it prints the end line and charts, closes the result set and, for
	 * the print and PDF styles, renders the FO file. This overload writes ReportEndDelim only when
	 * j is 0.
	 */
	public long executeQuery(int j, int start) throws JspException {

		if (PrintWhereHeader)
			setValueArray("whereHeader", whereHeader.toString());
		else
			setValueArray("whereHeader", " ");

		setValueArray("CurrentPage", Integer.toString(CurrentPage + 1));

		// moreData is 0 before the first portion and after the last, so the start template and the
		// query run once per run.
		if (moreData != 1) {
			if (isEmbbededQuery) {
				print(avParse.expandCmd(EmbeddedReportStartDelim, varValues));
			} else {
				print(avParse.expandCmd(ReportStartDelim, varValues));
			}
			// With a single data source and a simple join, one query runs on the report's data
			// source; otherwise one query per table is merged by the result object with the
			// recorded join filters.
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath, datasrc + ".prop");
				SqlResults = new tagResults(props, SqlCommand, 0, aInputVar,aInputVal, 1 );
			} else {
				SqlResults = CreateExMultipleSQLs();
				adjustFieldInfo();
				SqlResults.AddRange(JoinWhere);
			}
		}

		// The Excel and print styles get no chart area in front of the table.
		if ((RptStyle != EXCEL_REPORT) && (RptStyle != PRINT_REPORT))
			createGraphsHeader();

		PrintDebug("printing report sql="+SqlCommand) ;

		print(TableStartDelim);

		// Repeats the constructors' window rule, because start() may have moved startat and endat
		// for this portion.
		if ((step > 0) && ((endat == 0) || (endat > startat + step)))
			endat = startat + step;

		if ((endat < startat) || endat == 0)
			endat = 999999999;

		print_report_table(startat, endat);

		// CurrentRow is set before the end templates so that they can show the rows read so far.
		setValueArray("CurrentRow", Integer.toString(currentRow));
		print(TableEndDelim);
		// no more data.. print the endLine
		if ((moreData != 1) && dontPrint == 0) {
			// The end line appears only when the result set is finished and the last row was not
			// in the skipped range before startat.
			if (isEmbbededQuery) {
				print(getProp("EmbeddedEndLine", prop));
			} else {
				print(getProp("EndLine", prop));

			}

		}
		// Charts are produced after all rows, so they cover every row, including those skipped
		// before startat.
		if (moreData != 1)
			createGraphs();

		if (InDrillDown)
			print(CloseButton);

		if (isEmbbededQuery)
			print(EmbeddedReportEndDelim);
		else if (j == 0) {
			print(ReportEndDelim);
		}

		// A pending portion leaves the result set open for the next call.
		if (moreData != 1) {
			System.out.println("closing database");
			SqlResults.close();
		}

		// FO output is rendered here when no external stream is used.
		if (((RealRptStyle == PRINT_REPORT) || (RealRptStyle == UNF_PRINT_REPORT)) && (!bUseExternalStream)) {
			closePrintStreams();
		} else if (((RealRptStyle == PDF_REPORT) || (RealRptStyle == UNF_PDF_REPORT))
				&& (!bUseExternalStream))
			closePdfFiles();

		return currentRow;
	}

	/**
	 * Same as the two-argument form, except that ReportEndDelim is never written for a top-level
	 * report.
	 */
	public long executeQuery(int j) throws JspException {

		if (PrintWhereHeader)
			setValueArray("whereHeader", whereHeader.toString());
		else
			setValueArray("whereHeader", " ");

		setValueArray("CurrentPage", Integer.toString(CurrentPage + 1));

		if (moreData != 1) {
			if (isEmbbededQuery) {
				print(avParse.expandCmd(EmbeddedReportStartDelim, varValues));
			} else {
				print(avParse.expandCmd(ReportStartDelim, varValues));
			}
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath, datasrc + ".prop");
				SqlResults = new tagResults(props, SqlCommand, 0, aInputVar,aInputVal, 1);
			} else {
				SqlResults = CreateExMultipleSQLs();
				adjustFieldInfo();
				SqlResults.AddRange(JoinWhere);
			}
		}

		if ((RptStyle != EXCEL_REPORT) && (RptStyle != PRINT_REPORT))
			createGraphsHeader();

		PrintDebug("printing report sql="+SqlCommand) ;

		print(TableStartDelim);

		if ((step > 0) && ((endat == 0) || (endat > startat + step)))
			endat = startat + step;

		if ((endat < startat) || endat == 0)
			endat = 999999999;

		print_report_table(startat, endat);

		setValueArray("CurrentRow", Integer.toString(currentRow));
		print(TableEndDelim);
		// no more data.. print the endLine
		if ((moreData != 1) && dontPrint == 0) {
			if (isEmbbededQuery) {
				print(getProp("EmbeddedEndLine", prop));
			} else {
				print(getProp("EndLine", prop));

			}

		}
		if (moreData != 1)
			createGraphs();

		if (InDrillDown)
			print(CloseButton);

		if (isEmbbededQuery)
			print(EmbeddedReportEndDelim);

		if (moreData != 1) {
			System.out.println("closing database");
			SqlResults.close();
		}

		if (((RealRptStyle == PRINT_REPORT) || (RealRptStyle == UNF_PRINT_REPORT)) && (!bUseExternalStream)) {
			closePrintStreams();
		} else if (((RealRptStyle == PDF_REPORT) || (RealRptStyle == UNF_PDF_REPORT))
				&& (!bUseExternalStream))
			closePdfFiles();

		return currentRow;
	}

	/**
	 * Variant also used by expodeNewReport for child reports. ReportStartDelim is written on every
	 * call, a pending portion ends with the NextPage template, and ReportEndDelim depends on the
	 * section ids or an export style.
	 */
	public long executeQuery() throws JspException {

		if (PrintWhereHeader)
			setValueArray("whereHeader", whereHeader.toString());
		else
			setValueArray("whereHeader", " ");

		setValueArray("CurrentPage", Integer.toString(CurrentPage + 1));

		print(avParse.expandCmd(ReportStartDelim, varValues));

		if (moreData != 1) {
			if (isEmbbededQuery) {
				print(avParse.expandCmd(EmbeddedReportStartDelim, varValues));
			}
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath, datasrc + ".prop");
				SqlResults = new tagResults(props, SqlCommand, 0, aInputVar,aInputVal);
			} else {
				SqlResults = CreateExMultipleSQLs();
				adjustFieldInfo();
				SqlResults.AddRange(JoinWhere);
			}
		}

		if ((RptStyle != EXCEL_REPORT) && (RptStyle != PRINT_REPORT))
			createGraphsHeader();

		PrintDebug("printing report sql="+SqlCommand) ;

		print(TableStartDelim);

		if ((step > 0) && ((endat == 0) || (endat > startat + step)))
			endat = startat + step;

		if ((endat < startat) || endat == 0)
			endat = 999999999;

		print_report_table(startat, endat);

		setValueArray("CurrentRow", Integer.toString(currentRow));
		// When rows remain, the NextPage template is printed in place of the end line.
		print(TableEndDelim);
		// no more data.. print the endLine
		if (moreData == 1)
			print(getProp("NextPage", prop));
		else if (dontPrint == 0) {
			if (isEmbbededQuery) {
				print(getProp("EmbeddedEndLine", prop));
			} else {
				print(getProp("EndLine", prop));

			}

		}

		if (moreData != 1)
			createGraphs();

		if (InDrillDown)
			print(CloseButton);

		// Top-level reports close with ReportEndDelim only for the first section (sec_id equal to
		// firstSecId) or for the Excel, CSV, Word and PDF styles.
		if (isEmbbededQuery)
			print(EmbeddedReportEndDelim);
		else if ((sec_id == firstSecId) || (RptStyle == EXCEL_REPORT) || (RptStyle == CSV_REPORT)
				|| (RptStyle == WORD_REPORT) || (RptStyle == PDF_REPORT)) {
			print(ReportEndDelim);
		}

		if (moreData != 1) {
			System.out.println("executeQuery:close called");
			SqlResults.close();
		}

		if (((RealRptStyle == PRINT_REPORT) || (RealRptStyle == UNF_PRINT_REPORT)) && (!bUseExternalStream)) {
			closePrintStreams();
		} else if (((RealRptStyle == PDF_REPORT) || (RealRptStyle == UNF_PDF_REPORT))
				&& (!bUseExternalStream))
			closePdfFiles();

		return currentRow;
	}

	public int getReportId() {
		return rptid;
	}

	/**
	 * Removes each graph's stored info from graphinf by GraphID and closes the result set;
	 * SqlResults must already exist, so executeQuery must have run.
	 */
	public void TerminateReport() throws JspException {
		System.out.println("TerminateReport called");
		for (int i = 0; i < GraphCount; i++) {
			graphinf.removeGraphInfo(Integer.toString(aGraph[i].GraphID));
		}
		SqlResults.close();
	}

	// Renders the generated FO temp file straight to the printer
	public void closePrintStreams() throws JspException {
		// Closes the FO writer so the file is complete, renders it with FOP's PrintRenderer to the
		// default PrinterJob, deletes the file and answers through reportOK. Any failure becomes a
		// JspException and leaves the file in place.
		try {
			out.close();
			FileInputStream fo = new FileInputStream(TmpFileName);
			Driver driver = new Driver(new InputSource(fo), null);
			PrinterJob pj = PrinterJob.getPrinterJob();
			PrintRenderer renderer = new PrintRenderer(pj);
			if (log == null) {
				log = new ConsoleLogger(ConsoleLogger.LEVEL_WARN);
				MessageHandler.setScreenLogger(log);
			}
			driver.setLogger(log);
			driver.setRenderer(renderer);
			PrintDebug("calling run");
			try {
				driver.run();
			} finally {
				fo.close();
			}
			TmpFile.delete();
			PrintDebug("Sending OK Response");
			reportOK(gResponse);
			return;
		} catch (Exception e) {
			throw new JspException("Error" + e);
		}
	}

	// Renders the generated FO temp file to a PDF temp file and redirects the
	// client to it
	public void closePdfFiles() throws JspException {
		// Renders the FO file to a new temporary RRp*.pdf, then deletes the FO file and the cached
		// chart images, keyed GraphID_GraphUniqQual as in createGraphsHeader. It then redirects
		// the client to PrintData with the URL-encoded PDF path. This method does not delete the
		// PDF file.
		if (log == null) {
			log = new ConsoleLogger(ConsoleLogger.LEVEL_WARN);
			MessageHandler.setScreenLogger(log);
		}
		try {
			ServletOutputStream so = null;
			out.close();
			Driver driver = new Driver();
			driver.setLogger(log);
			driver.setRenderer(Driver.RENDER_PDF);
			PrintDebug("Setting new InputSource");
			FileInputStream fo = new FileInputStream(TmpFileName);
			driver.setInputSource(new InputSource(fo));
			File pdf = File.createTempFile("RRp", ".pdf", null);
			String pdfFileName = pdf.getPath();
			FileOutputStream os = new FileOutputStream(pdf);
			PrintDebug("Setting new gOutputStream");
			driver.setOutputStream(os);
			PrintDebug("Calling Run");
			try {
				driver.run();
			} finally {
				os.close();
				fo.close();
			}
			TmpFile.delete();
			for (int i = 0; i < GraphCount; i++) {
				ChartServlet.removeGraphImage(String.valueOf(aGraph[i].GraphID) + "_"
						+ String.valueOf(aGraph[i].GraphUniqQual));
			}
			PrintDebug("Called Run sending redirect");
			if (gResponse != null) {
				gResponse.sendRedirect("PrintData?conttype=application/pdf&fname="
						+ URLEncoder.encode(pdfFileName, "UTF-8"));
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			PrintDebug("Error--" + e);
			throw new JspException("Error" + e);
		}
	}

	/**
	 * Writes a fixed HTML success page to saveOut rather than to the response's own stream. The
	 * content length is the character count, which equals the byte count for this ASCII text.
	 */
	public void reportOK(HttpServletResponse response) throws ServletException {
		String sMsg = "<html><title>Success</title>\n<body><h1>FopPrintServlet: </h1><h3>The requested data was printed</h3></body></html>";
		response.setContentType("text/html");
		response.setContentLength(sMsg.length());
		try {
			saveOut.print(sMsg);
			saveOut.flush();
			return;
		} catch (Exception ex) {
			throw new ServletException(ex);
		}
	}

	/**
	 * Null or empty text prints nothing. Other text is expanded against the template variables in
	 * prop, and if expansion throws, the raw text is printed instead.
	 */
	public void println(String s) {
		try {
			if (s == null || "".equals(s))
				return;
			out.println(avParse.expandCmd(s, prop));
		} catch (Exception e) {
			out.println(s);
		}
	}

	public void print(String s) {
		try {
			if (s == null || "".equals(s))
				return;
			out.print(avParse.expandCmd(s, prop));
		} catch (Exception e) {
			out.print(s);
		}
	}

	/**
	 * Doubles are printed as is, without variable expansion; errors are ignored.
	 */
	public void print(double s) {
		try {
			out.print(s);
		} catch (Exception e) {
		}
	}

	/**
	 * Mobile output uses the label style, one row per request (endat one past startat, step 1),
	 * with field labels and the mobile.prop templates; a null response only skips the content
	 * type.
	 */
	public void setMobile(HttpServletResponse response) {
		if (response != null)
			response.setContentType("text/vnd.wap.wml");
		isMobile = 1;
		PrintReportYN = 1;
		PrintFieldLabel = 1;
		RptStyle = LABEL_REPORT;
		PrintFieldLabel = 1;
		endat = startat + 1;
		step = 1;
		ParamFileName = "mobile.prop";
	}

	public void setTimeout(double maxTime) {
		this.maxTime = maxTime;
	}

	public void setHeadersWithLevelBreaks(boolean HeadersWithLevelBreaks) {
		this.HeadersWithLevelBreaks = HeadersWithLevelBreaks;
	}

	// Picks the property file and output settings for the report style
	public void setHttpHeadersAndTimeouts(HttpServletResponse response) {
		// Chooses the template file and output settings by style. Export styles set maxTime to
		// 9.9999999E07 hundredths, about 11.5 days, so time slicing does not cut them short.
		// Several styles are remapped to a shared layout: for example, Word, Word template and
		// unformatted label output all run as LABEL_REPORT.
		switch (RptStyle) {
		case STANDARD_REPORT:
			ParamFileName = "standard.prop";
			break;
		case EXECUTIVE_REPORT:
			ParamFileName = "executive.prop";
			break;
		case LABEL_REPORT:
			ParamFileName = "label.prop";
			PrintFieldLabel = 1;
			break;
		case EXCEL_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "excel.prop";
			break;
		case CSV_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "text.prop";
			break;
		case WORD_REPORT:
			maxTime = 9.9999999E07;
			RptStyle = LABEL_REPORT;
			PrintFieldLabel = 1;
			ParamFileName = "word.prop";
			break;
		case TEXT_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "text.prop";
			break;
		// Crosstab layout is not used inside a drill-down; the standard template is used instead.
		case XTAB_REPORT:
			if (InDrillDown) {
				RptStyle = STANDARD_REPORT;
				ParamFileName = "standard.prop";
				break;
			}
			ParamFileName = "xtab.prop";
			break;
		case PDF_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			break;
		case PRINT_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			break;
		case UNF_STANDARD_REPORT:
			ParamFileName = "standard.prop";
			bUnformattedReport = true;
			RptStyle = STANDARD_REPORT;
			break;
		case UNF_EXECUTIVE_REPORT:
			ParamFileName = "executive.prop";
			RptStyle = EXECUTIVE_REPORT;
			bUnformattedReport = true;
			break;
		case UNF_LABEL_REPORT:
			ParamFileName = "label.prop";
			PrintFieldLabel = 1;
			bUnformattedReport = true;
			RptStyle = LABEL_REPORT;
			break;
		case UNF_WORD_REPORT:
			maxTime = 9.9999999E07;
			RptStyle = LABEL_REPORT;
			PrintFieldLabel = 1;
			ParamFileName = "word.prop";
			bUnformattedReport = true;
			break;
		case UNF_PDF_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			bUnformattedReport = true;
			RptStyle = PDF_REPORT;
			break;
		// Unlike the other unformatted styles, UNF_PRINT_REPORT keeps its own code in RptStyle.
		case UNF_PRINT_REPORT:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			bUnformattedReport = true;
			RptStyle = UNF_PRINT_REPORT;
			break;
		case WRD_TMPLT_REPORT:
			maxTime = 9.9999999E07;
			RptStyle = LABEL_REPORT;
			PrintFieldLabel = 1;
			ParamFileName = "template.prop";
			break;
		case CARD_REPORT:
			maxTime = 9.9999999E07;
			RptStyle = EXECUTIVE_REPORT;
			ParamFileName = "card.prop";
			break;
		default:
			ParamFileName = "standard.prop";
			break;
		}
	}

	/**
	 * Template variables such as RptName, RptColor, LineColor_0, RunDate, Input, whereHeader,
	 * CurrentPage, CurrentRow, display_fields and PageBreak, expanded into templates by getProp
	 * and executeQuery.
	 */
	public Properties varValues = new Properties();

	public void setValueArray(String var, String val) {
		varValues.setProperty(var, val);
	}

	// A value of "*" in the property file stands for an empty string
	public String getProp(String key, Properties prop) throws JspException {
		// A missing key throws JspException, which the optional settings in setFormattingFields
		// catch to fall back. Values are expanded with varValues at read time, so a variable set
		// later does not reach a stored string unless that string is expanded again.
		String s = prop.getProperty(key);
		if (s == null)
			throw new JspException("Property file does not contain key-" + key);
		if (s.equals("*"))
			return "";
		return avParse.expandCmd(s, varValues);
	}

	/**
	 * Builds a hidden form of the first inputCount inputs by expanding HiddenInputs with varname
	 * and varvalue for each one. The result is wrapped in HiddenFormStart/HiddenFormEnd and stored
	 * in prop as HiddenForm. linesperpage is copied into prop when prop has none or when the
	 * request set a nonzero value.
	 */
	void makeHiddenForm() {
		StringBuffer HiddenForm = new StringBuffer(HiddenFormStart);
		for (int i = 0; i < inputCount; i++) {
			String s = aInputVar.get(i);
			String v = aInputVal.get(i);
			try {
				HiddenForm.append(avParse.expandCmd(HiddenInputs, "varname=" + s + "&varvalue=" + v));
			} catch (Exception e) {
			}
		}
		HiddenForm.append(HiddenFormEnd);
		prop.setProperty("HiddenForm", HiddenForm.toString());
		if (prop.getProperty("linesperpage") == null || !linesperpage.equals("0"))
			prop.setProperty("linesperpage", linesperpage);
	}

	// Reads the DrillDown setting from the report's property file; 0 on any error
	public static synchronized int getDrilldownType(String sPath, String Datasrc, String RptId) throws JspException {
		// Reads the DrillDown value from WEB-INF/<PropFileName> of the report's property editor; a
		// missing file, key or number gives 0.
		avPropEditor pe = avPropEditor.getPropEditor(sPath, null, null, Datasrc, RptId);
		try {
			FileInputStream in = new FileInputStream(sPath + "/WEB-INF/" + pe.PropFileName);
			Properties prop = new Properties();
			prop.load(in);
			in.close();
			in = null;
			return Integer.parseInt(prop.getProperty("DrillDown"));
		} catch (Exception e) {
			System.out.println("Error in load property :" + pe.PropFileName + ":" + e);
			return 0;
		}
	}


  // this routine sets up the properties that determine the report format

  void setFormattingFields() throws JspException {

    // A per-report template file props/R<rptid>_<style> in WEB-INF, when present, replaces the
    // style's default file.
    File file = new File(sPath + "/WEB-INF/props/R" + rptid + "_" + RptStyle);
    if (file.exists()) {

      // get the filename for the parameters
      ParamFileName = "props/R" + rptid + "_" + RptStyle;
    }

    if (RptStyle == XTAB_REPORT || RptStyle == CHOOSE_REPORT) {
      try {
				xFormatter = new avXFormatter(sPath + "/WEB-INF/" + ParamFileName);
      } catch (Exception e) {
				PrintDebug("Error in createing xFormatter from file "
						+ ParamFileName);
				PrintDebug("Error=" + e);
      }
    }

    FileInputStream in = null;

    // The template file is mandatory; a missing or unreadable file stops the report with
    // JspException.
    try {
      in = new FileInputStream(sPath + "/WEB-INF/" + ParamFileName);
      prop = new Properties();
      prop.load(in);
      in.close();
      in = null;
    } catch (Exception e) {
      throw new JspException("Error in load property :" + ParamFileName + ":"
					+ e);
    }

    PrintDebug(sPath + "/WEB-INF/" + ParamFileName);
    PrintDebug("creating props");

    // UrlContChar is read first because the Input URL below needs it.
    UrlContChar = getProp("UrlContChar", prop);

    // Example with UrlContChar &: inputs rptid=5, STARTAT=51 and name=a b give Input
    // rptid=5&name=a+b, in the order of savedArgs.
    if (savedArgs != null) {
      // rebuild the query string without the STARTAT, SORTBY and SORTORDER parameters
      inputURL = new StringBuffer();

      boolean  inserted = false;

      for (int i = 0; i < savedArgs.length ; i += 2) {
        if (savedArgs[i] == null)
          break;
				if (savedArgs[i].equalsIgnoreCase("STARTAT")
						|| savedArgs[i].equalsIgnoreCase("SORTBY")
						|| savedArgs[i].equalsIgnoreCase("SORTORDER")
						)
					continue;
				if (inserted) {
					inputURL.append(UrlContChar);
				}
				inserted = true;
				inputURL.append(savedArgs[i]);
				inputURL.append("=");
 	      try {
	        inputURL.append(URLEncoder.encode(savedArgs[i + 1],"UTF-8"));
	      } catch (Exception e) {
       	}
      }

      setValueArray("Input", inputURL.toString());
      PrintDebug("set Input=" + inputURL.toString());
    }
    
    // These keys are mandatory; getProp throws for any that is missing.
    FieldStartDelim = getProp("FieldStartDelim", prop);
    FieldEndDelim = getProp("FieldEndDelim", prop);
    startPara = getProp("startPara", prop);
    startBold = getProp("startBold", prop);
    endBold = getProp("endBold", prop);
    endPara = getProp("endPara", prop);
    NumFieldStartDelim = getProp("NumFieldStartDelim", prop);
    NumFieldEndDelim = getProp("NumFieldEndDelim", prop);
    PrintDebug("NumFieldStartDelim=" + NumFieldStartDelim);

// if there is a currencyfield defined, that overrides the numberfield.	

      try {
        // Without currency delimiters, currency cells reuse the numeric ones; a file with only the
        // start key also falls back for both.
        CurrencyFieldStartDelim = getProp("CurrencyFieldStartDelim", prop);
        CurrencyFieldEndDelim = getProp("CurrencyFieldEndDelim", prop);
      } catch (Exception e) {
        CurrencyFieldStartDelim = NumFieldStartDelim;
        CurrencyFieldEndDelim = NumFieldEndDelim;
      }
  
    // Date cells fall back to the plain field delimiters.
    try {
      DateFieldStartDelim = getProp("DateFieldStartDelim", prop);
      DateFieldEndDelim = getProp("DateFieldEndDelim", prop);
    } catch (Exception e) {
      DateFieldStartDelim = FieldStartDelim;
      DateFieldEndDelim = FieldEndDelim;
    }

    // Label for count-only graph values; Count when the key is absent.
    try {
      GraphDataFieldName = getProp("GraphDataFieldName", prop);
    } catch (Exception e) {
      GraphDataFieldName = "Count";
    }

    RowStartDelim = getProp("RowStartDelim", prop);
    
    PageBreakCommand = getProp("PageBreakCommand", prop);
    RowStartDelim_0 = getProp("RowStartDelim_0", prop);
    RowStartDelim_1 = getProp("RowStartDelim_1", prop);
    
    RowEndDelim = getProp("RowEndDelim", prop);
    FullRow = getProp("FullRow", prop);
    level1FieldStartDelim = getProp("level1FieldStartDelim", prop);
    // Page card delimiters default to empty, so reports without page cards print nothing around
    // their pages.
    try {
      PageCardStartDelim = getProp("PageCardStartDelim", prop); 
    } catch (Exception e) {
      PageCardStartDelim = "";
    }
    try {
      PageCardEndDelim = getProp("PageCardEndDelim", prop);
    } catch (Exception e) {
      PageCardEndDelim = "";
    }
    HeadFieldStartDelim = getProp("HeadFieldStartDelim", prop);
    HeadNumFieldStartDelim = getProp("HeadNumFieldStartDelim", prop);
    HeadDrillFieldStartDelim = getProp("HeadDrillFieldStartDelim", prop);
    HeadFieldEndDelim = getProp("HeadFieldEndDelim", prop);
    HeadRowStartDelim = getProp("HeadRowStartDelim", prop);
    HeadRowEndDelim = getProp("HeadRowEndDelim", prop);
    TableStartDelim = getProp("TableStartDelim", prop);
    
    // All three column descriptor keys must exist for the descriptor block to print.
    try {
        columnDescriptorStart = getProp("columnDescriptorStart", prop);
        columnDescriptor = getProp("columnDescriptor", prop);
        columnDescriptorEnd = getProp("columnDescriptorEnd", prop);
        useColumnDesc = true;
    } catch (Exception e) {
    	useColumnDesc = false;
    }

    // Without both sort keys the headers cannot be made sortable and ColumnsSortable is cleared;
    // otherwise the report row's setting stands.
    try {
        SortColumnEnd = getProp("SortColumnEnd", prop);
        SortColumnStart = getProp("SortColumnStart", prop);
    } catch (Exception e) {
      ColumnsSortable = false;
    }
    
    TableEndDelim = getProp("TableEndDelim", prop);
    ReportEndDelim = getProp("ReportEndDelim", prop);
    
    // CloseButton is required only inside a drill-down.
    if (InDrillDown) {
      CloseButton = getProp("CloseButton", prop);
    }
    
    ReportStartDelim = getProp("ReportStartDelim", prop);
    EmbeddedReportEndDelim = getProp("EmbeddedReportEndDelim", prop);
    EmbeddedReportStartDelim = getProp("EmbeddedReportStartDelim", prop);

    HrefStartDelim = getProp("HrefStartDelim", prop);
    HrefEndDelim = getProp("HrefEndDelim", prop);
    SlashA = getProp("SlashA", prop);

    BlankField = getProp("BlankField", prop);
    TotalsMsg = getProp("TotalsMsg", prop);
    TrueValue = getProp("TrueValue", prop);
    FalseValue = getProp("FalseValue", prop);
    DataError = getProp("DataError", prop);
    DescValueSeperator = getProp("DescValueSeperator", prop);

    // Only the value true, in any case, turns HTML encoding on.
    try {
      String EncodeHtmlString =  getProp("EncodeHtml", prop);
      if (EncodeHtmlString.equalsIgnoreCase("true")) {
    	  useHtmlEncodingRules = true;
      } else {
    	  useHtmlEncodingRules = false;
      }
    } catch (Exception e) {
    	useHtmlEncodingRules = false;
    }
    
    // Text shown for errors; *error: when the key is absent.
    try {
    	propErrorText = getProp("ErrorText", prop);
    } catch (Exception e) {
    	propErrorText = "*error:";
    }
    
    try {
      SimpleTextStart = getProp("SimpleTextStart", prop);
      SimpleTextEnd = getProp("SimpleTextEnd", prop);
    } catch (Exception e) {
    }
    
    try {
    	String debugValue =  getProp("Debug", prop);
      if (debugValue.equalsIgnoreCase("true")) {
        bDebugOn  = true;
      }          
    } catch (Exception e) {
    }

    // The hidden form is built only when all three HiddenForm keys exist.
    try {
      HiddenFormStart = getProp("HiddenFormStart", prop);
      HiddenFormEnd = getProp("HiddenFormEnd", prop);
      HiddenInputs = getProp("HiddenInputs", prop);
      makeHiddenForm();
    } catch (Exception e) {
    }

    // When makeHiddenForm ran with a nonzero LINESPERPAGE input, it already put that value into
    // prop, so it is read back here. Otherwise a linesperpage key in the file replaces the input
    // value, and without either the input value stays.
    try {
      String slinesperpage = getProp("linesperpage", prop);
      if (slinesperpage != null) {
          linesperpage = slinesperpage;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Chooses identifier quoting from the driver type: square brackets when dbType contains one of
   * the two driver names tested, otherwise no quoting and OracleStyleJoin joins. derby and kautDB
   * also get the UPPER wrapper. Skipped on later portions, where the earlier values stand.
   */
  void buildQueryDelims() {
    if (hasMoreData()) {
      return;
    }
    if (dbType.indexOf("Microsoft Access") >= 0
        || dbType.indexOf("SQL Server") >= 0) {
      stDelim = "[";
      endDelim = "]";
    } else {
      stDelim = "";
      endDelim = "";
		OracleStyleJoin = true; // do joins in where statement using
		// oracle style joins.
    }
    if (dbType.equalsIgnoreCase("derby") || dbType.equalsIgnoreCase("kautDB")) {
  	  StartUpperCaseFunc = "UPPER(";
  	  EndUpperCaseFunc = ")";
    }

  }

  /**
   * Adds a table to the FROM list unless a case-insensitively equal name is already there.
   */
  void buildTableNamesList(String TblName) {

    for (int i = 0; i < numberOfTables; i++) {
      if (TblName.equalsIgnoreCase(tblArray[i])) {
        return;
      }
    }
    tblArray[numberOfTables] = TblName;
    numberOfTables++;

  }

  String FullField;

  /**
   * Returns the SQL expression for a field. Stored-query reports use the alternate name in
   * DBFIELDS.text1, formula fields use the formula in parentheses, and all others use
   * schema.table.column with the driver's quoting, e.g. sales.[orders].[qty] with brackets and
   * schema sales. A field id without metadata throws JspException.
   */
  String getFullFieldName(int FldId) throws JspException {
	StringBuffer buff = new StringBuffer();
    String SqlStmt;

    SqlStmt = "SELECT DBTABLES.TBLNAME,DBFIELDS.FLDNAME,FLDINFO.isDBFld, "
      + "FLDINFO.formulatext, DBTABLES.TEXT1, DBFIELDS.text1 "
      + "FROM  DBFIELDS, DBTABLES, FLDINFO, TBLINFO "
      + "where DBFIELDS.dbtid = TBLINFO.dbtid and "
      + "  TBLINFO.dbtid = DBTABLES.dbtid and "
      + "  FLDINFO.tblid = TBLINFO.tblid and "
      + "  FLDINFO.dbfid = DBFIELDS.dbfid and "
      + " FLDINFO.fldid =  " + FldId;

    tagResults hstmt1 = new tagResults(props, SqlStmt, 1);
    if (hstmt1.RecordCount == 0)
    	throw new JspException("Mismatch between database tables and designed report, import DB tables again");

    String tblName = stDelim + hstmt1.Field(1) + endDelim;
    String fldName = hstmt1.Field(2);
    int isDbFld = hstmt1.getInt(3);
    String Formula = hstmt1.Field(4);
    String Schema = hstmt1.Field(5);
    if (!Schema.equals("")) {
    	tblName = Schema + "." + tblName;
    }
    
    if (TblType.equalsIgnoreCase("Query")) {
      buff.append(hstmt1.Field(6));
    } else {
      if (isDbFld != 0) {
    	buff.append("(");
    	buff.append(Formula);
    	buff.append(")");
      } else {
    	buff.append(tblName);
    	buff.append(".");
    	buff.append(stDelim);
    	buff.append(fldName);
    	buff.append(endDelim);
      }
    }
    hstmt1.close();
    hstmt1 = null;

    return new String(buff);
  }

  /**
   * Same lookup, returning only the quoted, schema-qualified table name of the field.
   */
  String getFieldsTableName(int FldId) throws JspException {

    String SqlStmt;
    SqlStmt = "SELECT DBTABLES.TBLNAME,DBFIELDS.FLDNAME,FLDINFO.isDBFld, "
      + "FLDINFO.formulatext, DBTABLES.TEXT1 "
      + "FROM  DBFIELDS, DBTABLES, FLDINFO, TBLINFO "
      + "where DBFIELDS.dbtid = TBLINFO.dbtid and "
      + "  TBLINFO.dbtid = DBTABLES.dbtid and "
      + "  FLDINFO.tblid = TBLINFO.tblid and "
      + "  FLDINFO.dbfid = DBFIELDS.dbfid and "
      + " FLDINFO.fldid =  " + FldId;

    tagResults hstmt1 = new tagResults(props, SqlStmt, 1);
    if (hstmt1.RecordCount == 0)
    	throw new JspException("Report Id does not exist");
  
    String tblName = stDelim + hstmt1.Field(1) + endDelim;
    String Schema = hstmt1.Field(5);
    if (!Schema.equals("")) {
    	tblName = Schema + "." + tblName;
    }

    hstmt1.close();
    hstmt1 = null;

    return tblName;
  }

  /**
   * For stored-query reports, the field's seq number stands in for the column in ORDER BY.
   */
  String getQuerySeqNum(int FldId) throws JspException {

    String SqlStmt;
    SqlStmt = "SELECT seq FROM   FLDINFO WHERE  FLDINFO.fldid =  " + FldId;
    tagResults hstmt1 = new tagResults(props, SqlStmt, 1);
    if (hstmt1.RecordCount == 0)
    	throw new JspException("Report Id does not exist");
    String seq = hstmt1.Field(1);
    hstmt1.close();
    hstmt1 = null;
    return seq;
  }

  /**
   * Replaces the value of the first input with this name, matched case-insensitively, passing it
   * through dataString; an unknown name is not added.
   */
  public void upd_input_field_value(String name, String val) {
	int i = 0;
    dataString ds = new dataString(val);

    for (i = 0; i < inputCount; i++) {
	  String s = aInputVar.get(i);
	  if (s.equalsIgnoreCase(name)) {
        aInputVal.set(i, ds.toString());
	    return;
      }
    }
  }

  /**
   * Case-insensitive search of the first inputCount inputs; returns the first match, or the empty
   * string when the name is absent.
   */
  public String get_input_field_value(String name)  {
	int i = 0;

    for (i = 0; i < inputCount; i++) {
	  String s = aInputVar.get(i);
	  if (s.equalsIgnoreCase(name)) {
        return aInputVal.get(i);
      }
    }

    return "";
  }

  /**
   * Appends without changing inputCount; the caller increments it when the entry should be
   * searchable.
   */
  public void set_input_field_value(String name, String valu) {
    aInputVar.add(name);
	aInputVal.add(valu);
  }


	/**
	 * Loads the report row joined with its base table and data source: id, name, colors, style
	 * flags, driver type, base table, filter, templates, and sort and page-break settings. Under
	 * the PDF style, color class names are replaced by color values for FOP. The color string is
	 * then split on commas into RptColor and the two alternating row colors. Finally the quoting
	 * delimiters are chosen and the base table becomes the first FROM entry.
	 */
	void get_report_tbl(int rptid) throws javax.servlet.jsp.JspException
	{
		String SqlStmt;
		String delim=",";
		PrintDebug("start get report id");

		SqlStmt = "SELECT rpttbl.rptid, rpttbl.RptName, rpttbl.RptDesc, rpttbl.TblId," +
		"rpttbl.RptColor, rpttbl.HdrColor, rpttbl.RptStyle, rpttbl.Unidisplay, rpttbl.Summary," +
		" rpttbl.DisplayTableinGraph, odbcinfo.datasrc, odbcinfo.OdbcName, dbtables.tblname," +
		" dbtables.TblType, dbtables.DBQid, tblinfo.filtercond, rpttbl.urloptions " +
		",rpttbl.text1 as templateName " +
		",rpttbl.preambletext as preamble " +
		",rpttbl.POSTAMBLETEXT as postamble " +
		",rpttbl.num1 as columnsSortable " +
		",dbtables.text1 as schemaname " +
		",rpttbl.text2 as pagebreaktext"+
		" from rpttbl, tblinfo,dbtables ,odbcinfo" +
		" WHERE rpttbl.rptid=  " + rptid + " " +
		"and   rpttbl.tblid=tblinfo.tblid " +
		"and   tblinfo.dbtid=dbtables.dbtid " +
		"and   dbtables.odbcid=odbcinfo.odbcid";

		PrintDebug("start exec query");
		tagResults hstmt1 = new tagResults(props, SqlStmt,1);
		PrintDebug("end exec query");

		if (hstmt1.RecordCount == 0)
			throw new JspException("Report Id does not exist");
		// The name from the row is used only when the constructor gave none, so a drill-down keeps
		// the name it was given.
		ReportId = Integer.parseInt(hstmt1.Field(1));
		if (RptName == null)
		  RptName = hstmt1.Field(2);
		hstmt1.getInt(7);

		setValueArray("RptName",RptName);
		RptDesc = hstmt1.Field(3);
		TblId = Integer.parseInt(hstmt1.Field(4));
		tableList = new StringBuffer();
		tableList.append(TblId);
		PrintDebug("in get_report_tbl list = "+tableList);

		// style 8 uses plain colour values instead of style class names
		RptColorLine = hstmt1.Field(5);
		// The full string is compared first, so a combined value such as
		// datFldWhite,datFldBlue,datFldWhite becomes a single color before splitting.
		if (RptColorLine.equalsIgnoreCase("datFldAsh") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "lightgrey";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldOrange,datFldOrange2") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#FFA395";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldWhite,datFldBlue,datFldWhite") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "white";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldWhite") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "white";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldRed") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#ff9595";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBrown") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#FFAF95";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldViolet") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#FFBFFF";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldGreen") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#55FFAA";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldYellow,datFldYellow2,datFldYellow") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#95FF95";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBlue") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "aqua";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldDefault") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#EBEBEB";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBlue,datFldBlue2,datFldBlue") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#E6E6E6";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldYellow") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#CAFF95";
		}
		// Example outside PDF: a,b,c gives RptColor a and row colors b and c; a alone gives a for
		// all three, since a missing token repeats the previous color.
		StringTokenizer st = new StringTokenizer(RptColorLine,delim);
		if(!st.hasMoreTokens())
			RptColor = "";
		else
			RptColor = st.nextToken();
		if (RptColor.equalsIgnoreCase("datFldAsh") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "lightgrey";
		}
		else if (RptColor.equalsIgnoreCase("datFldOrange") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#EAFFEA";
		}
		else if (RptColor.equalsIgnoreCase("datFldWhite,datFldBlue,datFldWhite") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "white";
		}
		else if (RptColor.equalsIgnoreCase("datFldWhite") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "white";
		}
		else if (RptColor.equalsIgnoreCase("datFldRed") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#ff9595";
		}
		else if (RptColor.equalsIgnoreCase("datFldBrown") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#FFAF95";
		}
		else if (RptColor.equalsIgnoreCase("datFldViolet") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#FFBFFF";
		}
		else if (RptColor.equalsIgnoreCase("datFldGreen") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#55FFAA";
		}
		else if (RptColor.equalsIgnoreCase("datFldYellow") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#CAFF95";
		}
		else if (RptColor.equalsIgnoreCase("datFldBlue") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#E6E6E6";
		}
		else if (RptColor.equalsIgnoreCase("datFldDefault") && (RealRptStyle == PDF_REPORT)) {
			RptColor = "#EBEBEB";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBlue,datFldBlue2,datFldBlue") && (RealRptStyle == PDF_REPORT)) {
			RptColorLine = "#E6E6E6";
		}
		setValueArray("RptColor",RptColor);

		if(!st.hasMoreTokens())
			LineColor[0] = RptColor;
		else
			LineColor[0] = st.nextToken();

		if(!st.hasMoreTokens())
			LineColor[1] = LineColor[0];
		else
			LineColor[1] = st.nextToken();

		st = null;
		setValueArray("LineColor_0",LineColor[0]);
		setValueArray("LineColor_1",LineColor[1]);

		// Header color names are mapped the same way under the PDF style.
		HdrColor = hstmt1.Field(6);

			if(HdrColor.equalsIgnoreCase("headFldYellow") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#D5D500";
		}else if(HdrColor.equalsIgnoreCase("headFldBlue") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "aqua";
		}else if(HdrColor.equalsIgnoreCase("smHdFldOrange") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#EAFFEA";
		}else if(HdrColor.equalsIgnoreCase("headFldWhite") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "white";
		}else if(HdrColor.equalsIgnoreCase("headFldAsh") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "lightgrey";
		}else if(HdrColor.equalsIgnoreCase("headFldRed") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#ff9595";
		}else if(HdrColor.equalsIgnoreCase("headFldBrown") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#FFBFFF";
		}else if(HdrColor.equalsIgnoreCase("headFldDefault") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#CCCCCC";
		}else if(HdrColor.equalsIgnoreCase("headFldGreen") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#00D56A";
		}else if(HdrColor.equalsIgnoreCase("headFldViolet") && (RealRptStyle == PDF_REPORT)) {
			HdrColor = "#FFBFFF";
		}
		setValueArray("HdrColor",HdrColor);
		Unidisplay = hstmt1.getInt(8);
		Summary = hstmt1.getInt(9);
		DisplayTableinGraph = hstmt1.getInt(10);
		datasrc = hstmt1.Field(11);
		dbType = hstmt1.Field(12);
		tblname = hstmt1.Field(13);
		TblType = hstmt1.Field(14);
		DBQid = hstmt1.getInt(15);
		filtercond = hstmt1.Field(16);
		urloptions = hstmt1.Field(17);
		templateName = hstmt1.Field(18);
		preamble = hstmt1.Field(19);
		postamble = hstmt1.Field(20);
		// Sortable columns come from num1 of the report row being 1.
		ColumnsSortable =  hstmt1.getInt(21) == 1;
		String Schema = hstmt1.Field(22);
		PageBreakText= hstmt1.Field(23);

		setValueArray("preamble",preamble);
		setValueArray("postamble",postamble);
		PrintDebug("building query delims");

		// The quoting delimiters must be known before the base table name is wrapped in them just
		// below.
		buildQueryDelims();

		tblname = stDelim + hstmt1.Field(13) + endDelim;
		if (!Schema.equals(""))
			tblname = Schema + "." + tblname;
		buildTableNamesList(tblname);

		hstmt1.close();
		hstmt1 = null;
		PrintDebug("end get report id");
	}

	/**
	 * Fills a field's name, type, format, formula flag and qualified table from its metadata; type
	 * and format both come from fldinfo.Format.
	 */
	void update_FldInfo_Fields(FieldInfo f) throws javax.servlet.jsp.JspException
	{
		String SqlStmt;

		SqlStmt = "select dbf.fldname, fldf.Format as fldType,fldf.Format as Format" +
		",fldf.isDbFld as isDbFld,fldf.FormulaText as FormulaText" +
		",dbt.tblname as tblname, dbt.text1 as schemaname" +
		" from fldinfo fldf,dbfields dbf,dbtables dbt" +
		" where fldf.fldid= " + f.fldid +
		" and   fldf.dbfid=dbf.dbfid\t" +
		" and   dbt.dbtid= dbf.dbtid ";

		tagResults hstmt1 = new tagResults(props, SqlStmt,1);
		f.fldname = hstmt1.Field(1);
		f.fldType = hstmt1.Field(2);
		f.Format = hstmt1.Field(3);
		f.isDbFld = hstmt1.getInt(4);
		f.FormulaText = hstmt1.Field(5);
		String TableName = stDelim + hstmt1.Field(6) + endDelim;
		String Schema = hstmt1.Field(7);
		if (Schema.equals(""))
			f.TblName = TableName;
		else
			f.TblName = Schema + "." + TableName;

		hstmt1.close();
		hstmt1 = null;
	}
	/**
	 * Data source, table and field of the last updateTableJoins call.
	 */
	private String JoinDataSrc;
	private String JoinTblName;
	private String JoinFldName;

	/**
	 * Loads the report's fields in seq order (crosstab reports by XTABTYPE, then seq). FORMULA
	 * columns become SQL expressions (isDbFld 1), MATHFORMULA columns are evaluated in Java
	 * (isDbFld 2, no result column), and other columns are filled from field metadata; totals
	 * functions are mapped from their names. Database fields are registered in TableJoins for the
	 * multi-query path. PDF reports get default widths and a width check, and a report without
	 * fields is rejected.
	 */
	void get_field_info(int rptid) throws javax.servlet.jsp.JspException
	{
		String SqlStmt;
		int PrintTots=0;
		String func;

		SqlStmt = "select rptf.rptfldid as rptfldid,rptf.seq as seq,rptf.flddesc" +
		",rptf.totals as Totals,rptf.colDisplay as colDisplay, rptf.text1 as colFmt" +
		", rptf.fldid as fldid, rptf.text1 as RptFmt, rptf.func as func" +
		", rptf.btext as beforetext, rptf.atext as aftertext," +
		" rptf.COLWIDTH as COLWIDTH," +
		" rptf.COLWIDTHUNIT as COLWIDTHUNIT," +
		" rptf.FORMULATEXT as FORMULATEXT2," +
		" rptf.COLTYPE as COLTYPE," +
		" rptf.formuladatatype as formuladatatype," +
		" rptf.XTABTYPE as XTABTYPE," +
		" rptf.RangeStart as RangeStart," +
		" rptf.RangeEnd as RangeEnd," +
		" rptf.RangeStep as RangeStep," +
		" rptf.CROSSTABVALUES as CROSSTABVALUES," +
		" rptf.LISTVALUES as LISTVALUES," +
		" rptf.LISTTITLE as LISTTITLE," +
		" rptf.RANGEDATETYPE as RANGEDATETYPE" +
		" from rptflds rptf" +
		" where rptf.rptid= " + rptid +
		((RptStyle == XTAB_REPORT) ? " order by rptf.XTABTYPE,rptf.seq" : " order by rptf.seq");

		tagResults hstmt1 = new tagResults(props, SqlStmt,0);
		// Starts at zero here; get_drill_down_info adds link columns later.
		dispCount=0;
		while (hstmt1.next())
		{
			apFieldInfo[FieldCount] = new FieldInfo();
			apFieldInfo[FieldCount].rptfldid = hstmt1.getInt(1);
			apFieldInfo[FieldCount].seq = hstmt1.getInt(2);
			apFieldInfo[FieldCount].flddesc = hstmt1.Field(3);

			apFieldInfo[FieldCount].PrintTotals = hstmt1.getInt(4);
			if (apFieldInfo[FieldCount].PrintTotals == 1)
			  gbPrintGrandTot = true;
			apFieldInfo[FieldCount].colDisplay = hstmt1.getInt(5);
			if (apFieldInfo[FieldCount].colDisplay == 1)
			  dispCount++;

			apFieldInfo[FieldCount].colFmt = hstmt1.Field(6);
			apFieldInfo[FieldCount].fldid = hstmt1.getInt(7);
			apFieldInfo[FieldCount].RptFmt = hstmt1.Field(8);

			// Function names match case-insensitively; anything else, including an empty value,
			// means no totals.
			func = hstmt1.Field(9);
			if (func.equalsIgnoreCase("SUM"))
			  apFieldInfo[FieldCount].Totals = SUM_FUNCTION;// Sum
			else
			if (func.equalsIgnoreCase("AVG"))
			  apFieldInfo[FieldCount].Totals = AVG_FUNCTION;// Average
			else
			if (func.equalsIgnoreCase("MIN"))
			  apFieldInfo[FieldCount].Totals = MIN_FUNCTION;// Minumum
			else
			if (func.equalsIgnoreCase("MAX"))
			  apFieldInfo[FieldCount].Totals = MAX_FUNCTION;// Maximum
			else
			if (func.equalsIgnoreCase("COUNT"))
			  apFieldInfo[FieldCount].Totals = COUNT_FUNCTION;// Count
			else
			if (func.equalsIgnoreCase("OCOUNT")) 
			  apFieldInfo[FieldCount].Totals = OCOUNT_FUNCTION;// Overall Count
			else
			if (func.equalsIgnoreCase("HPCNT")) 
			  apFieldInfo[FieldCount].Totals = H_PCNT_FUNCTION;// Horizontal Percentage
			else
			if (func.equalsIgnoreCase("VPCNT")) 
			  apFieldInfo[FieldCount].Totals = V_PCNT_FUNCTION;// Vertical Percentage
			else
			  apFieldInfo[FieldCount].Totals = NONE_FUNCTION;
	
			// A totals function or the totals flag on any field turns on the grand total.
			if (apFieldInfo[FieldCount].Totals != NONE_FUNCTION || apFieldInfo[FieldCount].PrintTotals == 1)
			  gbPrintGrandTot = true;

			// Provisional column position: the field index plus 1, because result columns are
			// 1-based. adjustFieldInfo and print_report_table may replace it.
			apFieldInfo[FieldCount].ColmnInfoInx = FieldCount + 1;// Keep locator
			apFieldInfo[FieldCount].beforetext = hstmt1.Field(10);
			apFieldInfo[FieldCount].aftertext = hstmt1.Field(11);
			apFieldInfo[FieldCount].columnWidth = hstmt1.Field(12);
			apFieldInfo[FieldCount].columnUnit = hstmt1.Field(13);
			String formula = hstmt1.Field(14);
			PrintDebug("Formula got = "+formula);
			String coltype = hstmt1.Field(15);

			if (coltype.equals("FORMULA"))
			{
				usesFormula = true;
				apFieldInfo[FieldCount].isDbFld = 1;
				apFieldInfo[FieldCount].FormulaText = formula;
				apFieldInfo[FieldCount].fldname = "("+formula+")";
				apFieldInfo[FieldCount].fldType = hstmt1.Field(16);
			}
			else if (coltype.equals("MATHFORMULA"))
			{
				// A computed column has no result column, which ColmnInfoInx -1 marks.
				usesFormula = true;
				apFieldInfo[FieldCount].isDbFld = 2;
				apFieldInfo[FieldCount].FormulaText = formula;
				apFieldInfo[FieldCount].fldname = "("+formula+")";
				apFieldInfo[FieldCount].fldType = hstmt1.Field(16);
				apFieldInfo[FieldCount].ColmnInfoInx = -1;
			}
			else
			{
				// A field whose metadata marks it as a formula is shown as that formula in
				// parentheses, with its format as its type.
				update_FldInfo_Fields(apFieldInfo[FieldCount]);

				if (apFieldInfo[FieldCount].isDbFld == 1) {
					apFieldInfo[FieldCount].fldname = "("+apFieldInfo[FieldCount].FormulaText+")";
					apFieldInfo[FieldCount].fldType = apFieldInfo[FieldCount].Format;
				}

			}

			apFieldInfo[FieldCount].XtabType = hstmt1.Field(17);
			// hide certain fields if we're running a crosstab drilldown
			if (InDrillDown && "3".equals(apFieldInfo[FieldCount].XtabType) && (apFieldInfo[FieldCount].colDisplay == 1))
			{
				// In a crosstab drill-down, a count on a crosstab type 3 field is dropped.
				if (apFieldInfo[FieldCount].Totals == COUNT_FUNCTION) // simple count
				  apFieldInfo[FieldCount].Totals = NONE_FUNCTION;
			}
			// XtabType values 1 to 3 are hidden in a drill-down; a non-numeric type counts as 0
			// and stays visible.
			int xtabtype = 0;
			try { xtabtype = Integer.parseInt(apFieldInfo[FieldCount].XtabType); } catch (Exception e) { }
			// in a drilldown, hide the crosstab column, row and value fields
			if (InDrillDown && xtabtype > 0 && xtabtype < 4)
				apFieldInfo[FieldCount].colDisplay = 0;
			apFieldInfo[FieldCount].sRangeStart = hstmt1.Field(18);
			apFieldInfo[FieldCount].sRangeEnd = hstmt1.Field(19);
			apFieldInfo[FieldCount].sRangeStep = hstmt1.Field(20);
			apFieldInfo[FieldCount].RangeType = hstmt1.getInt(21);
			apFieldInfo[FieldCount].ListVals = hstmt1.Field(22);
			apFieldInfo[FieldCount].Other = hstmt1.Field(23);
			apFieldInfo[FieldCount].sRangeDateType = hstmt1.Field(24);

			// A zero range step becomes 1.
			if (apFieldInfo[FieldCount].rangeStep == 0.0)
			  apFieldInfo[FieldCount].rangeStep = 1;

			PrintDebug("Update table FieldCount="+FieldCount);

			// Only plain database fields register with TableJoins; the returned index and the last
			// data source and table indexes locate the field in the combined row.
			if (apFieldInfo[FieldCount].isDbFld == 0){
				apFieldInfo[FieldCount].FieldInxInTable =  updateTableJoins(apFieldInfo[FieldCount].fldid);
				apFieldInfo[FieldCount].DataSrcInx = TableJoins.getLastDataSrcInx();
				apFieldInfo[FieldCount].TableInx = TableJoins.getLastTblInx();
			} else {

				updateFormulaTableJoins(apFieldInfo[FieldCount].FormulaText);
			}
			PrintDebug("updated FieldCount="+FieldCount);

			FieldCount++;
		}
		// The PDF width budget is 203 mm. Fields without a width get 203/dispCount mm. Widths are
		// converted to mm (cm times 10, in times 25, any other unit divided by 3), and the running
		// sum may not exceed 203. Example: a report of 4 fields, all displayed and without widths,
		// gets 50 mm each, 200 in total.
		if(RptStyle == PDF_REPORT ) {
			int comWidth = 0, totalLen=0;
			for(int i=0; i < FieldCount; i++) {
				if(apFieldInfo[i].columnWidth.equals("0") || apFieldInfo[i].columnWidth.equals("")) {
					comWidth = 203/dispCount;

					apFieldInfo[i].columnWidth = Integer.toString(comWidth);
					apFieldInfo[i].columnUnit = "mm";
					PrintDebug("Setting Column width to "+ apFieldInfo[i].columnWidth);
				}
				if("mm".equals(apFieldInfo[i].columnUnit)) {
					totalLen += Integer.parseInt(apFieldInfo[i].columnWidth);
				} else if("cm".equals(apFieldInfo[i].columnUnit))
					totalLen += (Integer.parseInt(apFieldInfo[i].columnWidth) ) * 10;
				 else if("in".equals(apFieldInfo[i].columnUnit))
					totalLen += (Integer.parseInt(apFieldInfo[i].columnWidth) ) * 25;
				 else
					totalLen += (Integer.parseInt(apFieldInfo[i].columnWidth) ) / 3;

				if(totalLen > 203)
					throw new JspException("Report width too large or too many columns for PDF report");
			}
		}
		hstmt1.close();
		hstmt1 = null;
		setValueArray("display_fields",Integer.toString(dispCount));
		// A report without fields is rejected after the cursor is closed.
		if (FieldCount == 0)
			throw new JspException("Report contains no fields");

	}

	/**
	 * Linear search by report field id; an id not among the loaded fields throws JspException.
	 */
	FieldInfo getFieldInfoRecord(int rptfldid) throws javax.servlet.jsp.JspException
	{
		int i=0;
		for(; i < FieldCount; i++)
			if (apFieldInfo[i].rptfldid == rptfldid)
				return apFieldInfo[i];
		throw new JspException("metadata mismatch-- please review sort,filter,graph information");
	}

	/**
	 * Turns a user value into a SQL literal by field type. Dates must parse as dd-MM-yyyy and are
	 * wrapped in DatePrefix/DatePostfix placeholders for later expansion. INT, AMOUNT, MONEY, LONG
	 * and SMALLINT values must parse as a double and are inserted as typed. Everything else is
	 * quoted. Errors name the field and echo the value using the paragraph and bold templates.
	 */
	String FormatInput(String Name, String val, String typ) throws javax.servlet.jsp.JspException
	{
	    if (typ.equalsIgnoreCase("DATE")) {
	        try {
	            java.text.SimpleDateFormat sdf =
	                  new java.text.SimpleDateFormat("dd-MM-yyyy");
	            Date dt = sdf.parse(val.trim());
	            Date d = new Date(dt.getYear(),dt.getMonth(),dt.getDay());
	        } catch (Exception e) {
	            throw new JspException(startPara+"Incorrect entry for field "+startBold+Name+endBold+", you entered: "+startBold+val+endBold+", required a Date format"+endPara);
	        }
	    	// Quotes inside the date are doubled too, and a trailing space separates it from what
	    	// follows.
	    	return "<@=DatePrefix=@>"+val.replace("'", "''")+"<@=DatePostfix=@> ";
	    }
		// Example: O'Neil on a text field becomes 'O''Neil', or UPPER('O''Neil') on derby.
		if (!typ.equalsIgnoreCase("INT") && !typ.equalsIgnoreCase("AMOUNT")&&
		    !typ.equalsIgnoreCase("MONEY") && !typ.equalsIgnoreCase("LONG") &&
			!typ.equalsIgnoreCase("SMALLINT"))
			// quotes are doubled so the value stays a single SQL literal
			return StartUpperCaseFunc+"'" + (val == null ? null : val.replace("'", "''")) + "'"+EndUpperCaseFunc;
		// Example: 12x on an INT field throws, while 12.5 is returned unchanged.
		try {
			Double d = Double.parseDouble(val);
		} catch (Exception e) {
			throw new JspException(startPara+"Incorrect entry for field "+startBold+Name+endBold+", you entered: "+startBold+val+endBold+", required a numeric value"+endPara);
		}
		return val;
	}

	/**
	 * Splits a typed list into an SQL IN list, with single quotes grouping a value that contains
	 * spaces; commas are ordinary characters and only separate tokens. For an INT field, 1, 2
	 * gives (1.0,2.0) because numbers come back as doubles. For a text field digits are word
	 * characters, so a b 'c d' 007 gives ('a','b','c d','007').
	 */
	String getInList(String val, String InputFieldName, String FldType) throws java.io.IOException, javax.servlet.jsp.JspException
	{
		StringBuffer sInList = new StringBuffer();
		StreamTokenizer st = new StreamTokenizer(new StringReader(val));
		st.quoteChar('\'');
		// values of a text field are words, kept as typed
		if (FldType.equalsIgnoreCase("Text")) {
			st.ordinaryChars('0', '9');
			st.wordChars('0', '9');
		}
		boolean first = true;
		sInList.append("(");
		while (st.nextToken() != StreamTokenizer.TT_EOF)
			if (st.ttype == StreamTokenizer.TT_WORD || st.ttype == '\'' ||
			st.ttype == StreamTokenizer.TT_NUMBER)
			{
				if (!first)
					sInList.append(",");
				first = false;
				String sNextTok;
				if (st.ttype == StreamTokenizer.TT_NUMBER) {
					st.parseNumbers();
					double dNextTok = st.nval;
					sNextTok = java.lang.Double.toString(dNextTok);
				}
				else
					sNextTok = st.sval.trim();

				sInList.append(FormatInput(InputFieldName,sNextTok, FldType));
			}
		sInList.append(")");
		return sInList.toString();
	}

	/**
	 * Operators that a WHERE<id> input may substitute, compared in upper case.
	 */
	static final java.util.List<String> WhereConditions = java.util.Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=",
		"LIKE", "NOT LIKE", "IN", "NOT IN", "BETWEEN", "IS NULL", "IS NOT NULL");

	// a chosen operator must be one of the SQL operators
	String checkedCondition(String where_val, String InputFieldName) throws JspException {
		// The operator is returned as typed, so its case reaches the SQL unchanged.
		if (!WhereConditions.contains(where_val.toUpperCase()))
			throw new JspException(startPara+"Incorrect condition for field "+startBold+InputFieldName+endBold+endPara);
		return where_val;
	}

    /**
     * Builds the input filters from whereinf rows in seq order. For filter id n the inputs are
     * INPUTn (value), ANDn (second BETWEEN value), WHEREn (operator override) and rrTxtINPUTn
     * (display text). Rows without a user value are skipped unless their input type is VALUE,
     * which applies the stored value. Each condition is appended after WHERE or the row's AndOr,
     * recorded in JoinWhere and, when printCond is set, described in whereHeader.
     */
    String get_where_info( int rptid, String whereClauz) throws JspException
	{
		String SqlStmt;
		int whereid, rptfldid, fldid;
		String condition, inputType, inputValue, InputFieldName, AndOr;
		int ignoreVal = 0;
		StringBuffer WhereStmt = new StringBuffer(whereClauz);
		// build where clause based on inputs
		SqlStmt = "Select wi.seq as seq, wi.whereid as whereid," +
			"wi.condition  as condition,wi.inputType as inputType," + 
			"wi.inputValue as inputValue,fi.Flddesc as InputFieldName," +
			"wi.AndOr as AndOr, wi.rptfldid as rptfldid, wi.num1 as printCond from RPTFLDS fi,whereinf wi " +
			"where  fi.rptid= " + rptid + " " + 
			"and fi.rptfldid=wi.rptfldid " +
            "order by wi.seq, wi.whereid";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 	
        while (hstmt1.next() ) {
			String val="";
			hstmt1.getInt(1);
			whereid	= hstmt1.getInt(2);
			condition	= hstmt1.Field(3);
			inputType	= hstmt1.Field(4);
			inputValue	= hstmt1.Field(5);
			InputFieldName = hstmt1.Field(6);
			AndOr		= hstmt1.Field(7);
			rptfldid	= hstmt1.getInt(8);
			// printCond comes from whereinf.num1 being 1.
			boolean printCond =  hstmt1.getInt(9)==1;

			if (printCond)
				PrintWhereHeader = true;
			
			String fldName ="INPUT" + whereid;
			String andName = "AND" + whereid;
			String whereName = "WHERE" + whereid;

			// A WHEREn input replaces the designed operator after checkedCondition accepts it.
			String where_val = get_input_field_value(whereName);
			FieldInfo f = getFieldInfoRecord(rptfldid);
			String FldType = f.fldType;
			fldid = f.fldid;
			if (!where_val.equals("")) {
				condition = checkedCondition(where_val, InputFieldName);
			}
			ignoreVal  = 0;
			// IS NULL and IS NOT NULL take no value, so no input is needed.
			if ( condition.equalsIgnoreCase("IS NULL") ||  
				 condition.equalsIgnoreCase("IS NOT NULL") ) 
				 		ignoreVal  = 1;
			else
			{
				val	= get_input_field_value(fldName);
				if (val.equals(""))	{
					// without user input only fixed values are applied
					if (!inputType.equalsIgnoreCase("VALUE"))
						continue;
					val	= inputValue;
				}
			}
			if (printCond) {
				whereHeader.append("<br/>");
				whereHeader.append(InputFieldName);
				whereHeader.append(" ");
				whereHeader.append(condition);
			}

			String disp_where_val = get_input_field_value("rrTxt"+fldName);

		  	// Stored-query reports get no WHERE keyword here, since their query text holds it;
		  	// later conditions get the row's AndOr.
		  	if (!insertedWhere) {
                if (!TblType.equalsIgnoreCase("Query"))
		    		WhereStmt.append(" WHERE ");
            }
		  	else
			   WhereStmt.append(" "+ AndOr+ " ");
		  	insertedWhere = true;
			WhereStmt.append(" ");
			// Example on derby with condition = and value Smith on a text field: WHERE UPPER(
			// cust.name ) = UPPER('Smith') in outline, spacing aside.
			if (FldType.equalsIgnoreCase("Text"))
			{
				WhereStmt.append(StartUpperCaseFunc);
		    	WhereStmt.append(" ");
			}
			if (f.isDbFld == 0)
				WhereStmt.append( getFullFieldName(fldid) );
			else if (f.isDbFld == 1)
				WhereStmt.append( f.fldname );
				    
			if (FldType.equalsIgnoreCase("Text"))
			{
				WhereStmt.append(EndUpperCaseFunc);
		    	WhereStmt.append(" ");
			}
		   	WhereStmt.append(" ");
			WhereStmt.append(condition);
			WhereStmt.append(" ");
			// Values are added only when the operator needs one.
			if (ignoreVal == 0) {
			   	if (condition.equalsIgnoreCase("IN") || 
			   		condition.equalsIgnoreCase("NOT IN"))
			   	{
		   			try	{ 	
						WhereStmt.append( getInList(val, InputFieldName, FldType) );  
                        if (printCond) {
		                    whereHeader.append(avParse.encHtml(val));
		                    whereHeader.append(" ");
                        }
                    } 
		   			catch (Exception e) {
		 			   throw new JspException("Error:" + e);
		   			}          
					// IN lists are recorded in JoinWhere with an empty value, while other
					// operators record the formatted literal.
					JoinWhere.addFilter (f, "",  AndOr,  condition);
				}
				else
				{
					WhereStmt.append(FormatInput(InputFieldName, val, 
									 FldType));
					WhereStmt.append(" ");
                    if (printCond) {
                        whereHeader.append(" ");
						if (disp_where_val != null && !"".equals( disp_where_val))
							whereHeader.append(avParse.encHtml(disp_where_val));
						else
							whereHeader.append(avParse.encHtml(val));
                        whereHeader.append(" ");
                    }

					JoinWhere.addFilter (f, 
									 FormatInput(InputFieldName,val, FldType),  
									 AndOr,  condition);
				}
		      	// BETWEEN takes its upper bound from ANDn or repeats the first value: INPUT3=10
		      	// and AND3=20 give BETWEEN 10 and 20, and an empty AND3 gives BETWEEN 10 and 10.
		      	if (condition.equalsIgnoreCase("BETWEEN")) 
				{
		     		WhereStmt.append(" and ");
			 		String and_val = get_input_field_value(andName);
			 		if (!and_val.equals(""))
					{
						WhereStmt.append(FormatInput(InputFieldName, and_val, 
										 FldType));
                        if (printCond) {
                        	whereHeader.append(avParse.encHtml(and_val));
						whereHeader.append(" ");
                        }
					}
			 		else
				 	{
						WhereStmt.append(FormatInput(InputFieldName, val, 
										 FldType));
                        if (printCond) {
                        	whereHeader.append(avParse.encHtml(val));
                        	whereHeader.append(" ");
                        }
					}
			 	 }
		  	}
    	}
	    hstmt1.close();
        hstmt1 = null;
		// The variable stays blank unless some filter asked to be printed.
		if (PrintWhereHeader)
			 setValueArray("whereHeader",whereHeader.toString() );
		else
			 setValueArray("whereHeader"," ");
		 return new String(WhereStmt);
	}
	/**
	 * Adds drill-down filters passed from a parent report. DDF<rptfldid> carries the clicked value
	 * and COND<rptfldid> the operator: EQ by default, or LT, GT, GEQ, LEQ, BET1 or BET2. The BET
	 * forms take the upper bound from DDG<rptfldid>, exclusive for BET1 and inclusive for BET2.
	 * Each filter is also recorded in JoinWhere and whereHeader, which is always published.
	 */
	String get_drill_down_where(
		String oldClause) throws JspException
	{
		int fldid;
		String InputFieldName;
		String val = null; 
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		// build where clause based on drilldowns
		PrintWhereHeader = true;
		int cnt = 0;
		for (int i=0;i<FieldCount;i++) {
		 	InputFieldName = "DDF" + apFieldInfo[i].rptfldid;
		   	if ((val= this.get_input_field_value(InputFieldName))!=null) {
			   	// An empty value means no drill filter for that field.
			   	if ("".equals(val)) continue;		// warning: blank values will not drilldown
				FieldInfo f = getFieldInfoRecord(apFieldInfo[i].rptfldid);
				String FldType = f.fldType; 
				fldid = f.fldid;     
			  	if (!insertedWhere)  {
                    if (!TblType.equalsIgnoreCase("Query"))
				    	WhereStmt.append(" WHERE ");
                }
			  	else
				   WhereStmt.append(" AND ");

			  	insertedWhere = true;
				WhereStmt.append(" ");
				if (FldType.equalsIgnoreCase("Text"))
				{
					WhereStmt.append(StartUpperCaseFunc);
			    	WhereStmt.append(" ");
				}
				if (f.isDbFld == 0)
					WhereStmt.append( getFullFieldName(fldid) );
				else if (f.isDbFld == 1)
					WhereStmt.append( f.fldname );
				if (FldType.equalsIgnoreCase("Text"))
				{
					WhereStmt.append(EndUpperCaseFunc);
			    	WhereStmt.append(" ");
				}
				String Cond = "COND" +  apFieldInfo[i].rptfldid;
				String CondVal;
				if((CondVal= this.get_input_field_value(Cond))==null ||  "".equals(CondVal))
					CondVal = "EQ";
				JoinWhere.addFilter ( f, 
								 	FormatInput(InputFieldName,val, FldType), 
								 	"AND",  CondVal);
			   	whereHeader.append("<br/>");
			   	whereHeader.append(apFieldInfo[i].flddesc);
			   	whereHeader.append(" ");
				// Example: DDF12=West with no COND12 on a text field adds AND region = 'West' and
				// a header line of the field description, then is 'West'.
				if ( "EQ".equals(CondVal) )
				{
					WhereStmt.append(" = ");
					WhereStmt.append(FormatInput(InputFieldName, val,  FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is ");
					whereHeader.append(" ");
					whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, val,  FldType)));
				}
				else if ( "LT".equals(CondVal)) {
					WhereStmt.append(" < ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is less than ");
					whereHeader.append(" ");
					whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, val, FldType)));
				}
				else if ( "GT".equals(CondVal)) {
					WhereStmt.append(" > ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is greater than ");
					whereHeader.append(" ");
					whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, val, FldType)));
				}
				else if ( "GEQ".equals(CondVal)) {
					WhereStmt.append(" >= ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is greater than or equal to ");
					whereHeader.append(" ");
					whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, val, FldType)));
				}
				else if ( "LEQ".equals(CondVal)) {
					WhereStmt.append(" <= ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is less than or equal to");
					whereHeader.append(" ");
					whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, val, FldType)));
				}
				else if ( "BET1".equals(CondVal)) {
					WhereStmt.append(" >= ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is between ");
					whereHeader.append(" ");
					whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, val, FldType)));
					whereHeader.append(" and ");
					// get_input_field_value returns an empty string, not null, for a missing name,
					// so the upper-bound clause is added even without DDG; its value goes through
					// FormatInput like any other.
					String Cond2 = "DDG" + apFieldInfo[i].rptfldid;
					String CondVal2;
					if((CondVal2 = this.get_input_field_value(Cond2))!=null) {
						WhereStmt.append(" AND ");
					   	WhereStmt.append(" ");
						if (f.isDbFld == 0)
							WhereStmt.append( getFullFieldName(fldid) );
						else if (f.isDbFld == 1)
							WhereStmt.append( f.fldname );
						WhereStmt.append(" < ");
						WhereStmt.append(FormatInput(InputFieldName, CondVal2, FldType));
						WhereStmt.append(" ");
						whereHeader.append(avParse.encHtml(FormatInput(InputFieldName,CondVal2, FldType)));
					}
				}
				else if ( "BET2".equals(CondVal)) {
					WhereStmt.append(" >= ");
					WhereStmt.append(FormatInput(InputFieldName, val,  FldType));
					WhereStmt.append(" ");
					String Cond2 = "DDG" + apFieldInfo[i].rptfldid;
					String CondVal2;
					if((CondVal2 = this.get_input_field_value(Cond2))!=null) {
						WhereStmt.append(" AND ");
					   	WhereStmt.append(" ");
						if (f.isDbFld == 0)
							WhereStmt.append( getFullFieldName(fldid) );
						else if (f.isDbFld == 1)
							WhereStmt.append( f.fldname );
						WhereStmt.append(" <= ");
						WhereStmt.append(FormatInput(InputFieldName, CondVal2,  FldType));
						WhereStmt.append(" ");
						whereHeader.append(avParse.encHtml(FormatInput(InputFieldName, CondVal2,  FldType)));
					}
				}
			}
		}
		setValueArray("whereHeader",whereHeader.toString() );
		return WhereStmt.toString();
	}

    /**
     * Appends the fixed filter of every auxiliary table of the report, joined with AND; the first
     * one opens WHERE when nothing has yet.
     */
    String get_aux_filter_info( int rptid, String oldClause) throws JspException
	{
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		// build where clause for auxilary table
		String SqlStmt = "SELECT FILTERCOND FROM tblinfo , auxtbl where " +
					"auxtbl.rptid = " + rptid + " and auxtbl.tblid = tblinfo.tblid ";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 
		int cnt = 0;
		while (hstmt1.next() ) {
			String FilterCond	= hstmt1.Field(1);
			if (!FilterCond.equals("") ) {
			   	if (cnt == 0 && !insertedWhere)
				{
					WhereStmt.append(" WHERE ");
				}
				else
				{
					WhereStmt.append(" AND ");
				}
			  	insertedWhere = true;
				WhereStmt.append(FilterCond);
				cnt++;
			}
	    }
		hstmt1.close();
	    hstmt1 = null;
		return new String(WhereStmt);
	}
    /**
     * Registers a field with TableJoins by its data source, qualified table and column, and
     * returns the field's index in its table. TableJoins also remembers the data source and table
     * of this call, which callers read right after.
     */
    private int updateTableJoins(int FldId) throws JspException{
        String  SqlStmt = "SELECT ODBCINFO.DATASRC, DBTABLES.TBLNAME," +
                "DBFIELDS.FLDNAME, DBTABLES.TEXT1 FROM " +
                " ODBCINFO, DBFIELDS, DBTABLES, FLDINFO, TBLINFO where " +
                "DBFIELDS.dbtid = TBLINFO.dbtid and " +
                "  ODBCINFO.odbcid = DBTABLES.odbcid and " +
                "  TBLINFO.dbtid = DBTABLES.dbtid and " +
                "  FLDINFO.tblid = TBLINFO.tblid and " +
                "  FLDINFO.dbfid = DBFIELDS.dbfid and " +
                "  FLDINFO.fldid =  " +  FldId
                ;
        tagResults	hstmt1 = new tagResults (props, SqlStmt,1);

        if (hstmt1.RecordCount == 0){
            throw new JspException("Mismatch between database tables and designed report, import DB tables again");
        }

        JoinDataSrc = hstmt1.Field(1);
        JoinTblName = stDelim + hstmt1.Field(2) + endDelim;
        JoinFldName = hstmt1.Field(3);
        String Schema = hstmt1.Field(4);
        if (!Schema.equals(""))
            JoinTblName = Schema + "." + JoinTblName;
        int i = TableJoins.addField( JoinFldName, JoinTblName, JoinDataSrc);
        hstmt1.close();
        hstmt1 = null;
        return i;
    }
	/**
	 * The last-index getters are read right after each registration because the next call
	 * overwrites them.
	 */
	public void CreateJoinPairs(int SrcFldId, int  CmpFldId) throws JspException {
		int SrcFldInx = updateTableJoins(SrcFldId);
		int SrcTblInx = TableJoins.getLastTblInx();
		int SrcDataSrcInx = TableJoins.getLastDataSrcInx();
		int DestFldInx = updateTableJoins(CmpFldId);
		int DestTblInx = TableJoins.getLastTblInx();
		int DestDataSrcInx = TableJoins.getLastDataSrcInx();
		JoinPairAry.add( new JoinPairs( SrcFldInx,  SrcTblInx,  SrcDataSrcInx,
										DestFldInx,  DestTblInx,  DestDataSrcInx));
	}

	private void updateFormulaTableJoins(String FormulaText) throws JspException {
	}

	/* builds the join clause from the relationship tables; join type 1 is a left, 2 a right outer join */
	String get_join_info(int rptid, String oldClause) throws JspException {
		// Builds join conditions from auxwhfld rows in seq order, registering each pair for the
		// multi-query path and adding both table ids to tableList. Without OracleStyleJoin, left
		// (1) and right (2) joins become LEFT or RIGHT JOIN <table> ON; only the first row writes
		// that keyword, and later rows add their AndOr. Other joins, and all joins under
		// OracleStyleJoin, add the table to FROM and the condition to WHERE, with (+) on the outer
		// side, e.g. orders.cust=cust.id (+) for a left join.
		String  SqlStmt;
		int SrcTblId;		// source table Id for join
		int SrcFldId;		// source field Id for join
		int CmpTblId;		// joined table Id
		int CmpFldId;		// field to key in on
		String condition, AndOr;	// andor for subsequent criteria
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		SqlStmt = "SELECT auxwhfld.seq, SRCTBLID, AUXFLDCMP, ANDOR, COND," + 
					"DESTTBLID, TBLFLD,  auxtbl.num1 as joinType " +
					"FROM auxwhfld , auxtbl where " +
					"auxtbl.rptid = " + rptid +
					" and auxtbl.auxtblid = auxwhfld.auxtblid " +
					"order by auxwhfld.seq ";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 

		int cnt = 0;
		while (hstmt1.next() ) {
			hstmt1.getInt(1);
			SrcTblId	= hstmt1.getInt(2);
			tableList.append(",");
			tableList.append(SrcTblId);
			SrcFldId	= hstmt1.getInt(3);
			AndOr	= hstmt1.Field(4);
			condition	= hstmt1.Field(5);
			CmpTblId	= hstmt1.getInt(6);
			CmpFldId	= hstmt1.getInt(7);
			int CmpJoinType	= hstmt1.getInt(8);
			tableList.append(",");
			tableList.append(CmpTblId);
			// The destination field's table is the one named in the JOIN clause.
			String		joinTblName	= getFieldsTableName(CmpFldId);
			CreateJoinPairs(SrcFldId, CmpFldId);

			if (!OracleStyleJoin && CmpJoinType == 1)
			{
				if (cnt == 0) {
					WhereStmt.append(" LEFT JOIN ");
					WhereStmt.append(joinTblName);
					WhereStmt.append(" ON ");
				}
				else {
					WhereStmt.append(" ");
					WhereStmt.append(AndOr);
					WhereStmt.append(" ");
				}
			}
			else if (!OracleStyleJoin && CmpJoinType == 2)
			{
				if (cnt == 0) {
					WhereStmt.append(" RIGHT JOIN ");
					WhereStmt.append(joinTblName);
					WhereStmt.append(" ON ");
				}
				else {
					WhereStmt.append(" ");
					WhereStmt.append(AndOr);
					WhereStmt.append(" ");
				}
			}
			else
			{
				buildTableNamesList(joinTblName);
			  	if (!insertedWhere)
					WhereStmt.append(" WHERE ");
			  	else {
					WhereStmt.append(" ");
					WhereStmt.append(AndOr);
					WhereStmt.append(" ");
				}
			  	insertedWhere = true;
			}
		   	// Source field, operator and destination field form the condition, e.g. LEFT JOIN cust
		   	// ON orders.cust=cust.id without OracleStyleJoin.
		   	WhereStmt.append(" ");
			WhereStmt.append( getFullFieldName(SrcFldId) );
			// Oracle outer join markers
			if (OracleStyleJoin && CmpJoinType == 2)
				WhereStmt.append(" (+) ");
			WhereStmt.append(condition);
			WhereStmt.append( getFullFieldName(CmpFldId) );
			if (OracleStyleJoin && CmpJoinType == 1)
				WhereStmt.append(" (+)");
			cnt++;
		}
		hstmt1.close();
	    hstmt1 = null;
		return new String(WhereStmt);
	}
		
	/* use join condition specified in relationship tables */
	String GetTableJoinInfo(int rptid, int tblId, String oldClause) throws JspException {
		// Lists the join conditions that touch one table, each followed by a ? placeholder; a
		// field expression is written only where the source field id or the destination table id
		// equals TblId.
		String  SqlStmt;
		int SrcFldId;		// source field Id for join
		int CmpTblId;		// joined table Id
		int CmpFldId;		// field to key in on
		String condition;
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		// build where clause for auxilary table
		SqlStmt = "SELECT auxwhfld.seq, SRCTBLID, AUXFLDCMP, ANDOR, COND," + 
					"DESTTBLID, TBLFLD,  auxtbl.num1 as joinType " +
					"FROM auxwhfld , auxtbl where " +
					"auxtbl.rptid = " + rptid +
					" and auxtbl.auxtblid = auxwhfld.auxtblid " +
					" and (auxwhfld.srctblid = " + tblId +
					" or auxwhfld.desttblid = " + tblId + ")" +
					" order by auxwhfld.seq ";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 
	
		int cnt = 0;
		while (hstmt1.next() ) {
			hstmt1.getInt(1);
			hstmt1.getInt(2);
			SrcFldId	= hstmt1.getInt(3);
			hstmt1.Field(4);
			condition	= hstmt1.Field(5);
			CmpTblId	= hstmt1.getInt(6);
			CmpFldId	= hstmt1.getInt(7);
			hstmt1.getInt(8);
			getFieldsTableName(CmpFldId);
			
		   	WhereStmt.append(" ");
			if (SrcFldId == TblId)
				WhereStmt.append( getFullFieldName(SrcFldId) );
			if (CmpTblId == TblId)
				WhereStmt.append( getFullFieldName(CmpFldId) );
			WhereStmt.append(condition);
			WhereStmt.append("?");
			cnt++;
		}
		hstmt1.close();
	    hstmt1 = null;
		return new String(WhereStmt);
	}
	/* Builds the where clause for the given report fields */
	String GetWhereForTable(int rptid,  String RptFldIdList , String whereClauz) throws JspException
	{
		// Same filter rules as get_where_info, limited to the listed report field ids, without the
		// upper-case wrapper, whereHeader or JoinWhere; an empty id list returns an empty string
		// and drops whereClauz.
		if ("".equals(RptFldIdList))
			return "";
		String SqlStmt;
		int whereid, rptfldid, fldid;
		String condition, inputType, inputValue, InputFieldName, AndOr;
		int ignoreVal = 0;
		StringBuffer WhereStmt = new StringBuffer(whereClauz);
		// build where clause based on inputs
		SqlStmt = "Select wi.seq as seq, wi.whereid as whereid," +
			"wi.condition  as condition,wi.inputType as inputType," + 
			"wi.inputValue as inputValue,fi.Flddesc as InputFieldName," +
			"wi.AndOr as AndOr, wi.rptfldid as rptfldid, wi.num1 as printCond from RPTFLDS fi,whereinf wi " +
			"where  fi.rptid =" + rptid + " " + 
			"and fi.rptfldid=wi.rptfldid " + 
			"and fi.rptfldid in ( " + RptFldIdList + ") " +
			"order by wi.seq, wi.whereid";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 	
        while (hstmt1.next() ) {
			String val="";
			hstmt1.getInt(1);
			whereid	= hstmt1.getInt(2);
			condition	= hstmt1.Field(3);
			inputType	= hstmt1.Field(4);
			inputValue	= hstmt1.Field(5);
			InputFieldName = hstmt1.Field(6);
			AndOr		= hstmt1.Field(7);
			rptfldid	= hstmt1.getInt(8);
			boolean printCond =  hstmt1.getInt(9)==1;
			
			String fldName ="INPUT" + whereid;
			String andName = "AND" + whereid;
			String whereName = "WHERE" + whereid;

			String where_val = get_input_field_value(whereName);
			FieldInfo f = getFieldInfoRecord(rptfldid);
			String FldType = f.fldType;
			fldid = f.fldid;
			if (!where_val.equals("")) {
				condition = checkedCondition(where_val, InputFieldName);
			}
			ignoreVal  = 0;
			if ( condition.equalsIgnoreCase("IS NULL") ||  
				 condition.equalsIgnoreCase("IS NOT NULL") ) 
				 		ignoreVal  = 1;
			else
			{
				val	= get_input_field_value(fldName);
				if (val.equals(""))	{
					// without user input only fixed values are applied
					if (!inputType.equalsIgnoreCase("VALUE"))
						continue;
					val	= inputValue;
				}
			}
			get_input_field_value("rrTxt"+fldName);

		  	if (!insertedWhere)
		    	WhereStmt.append(" WHERE ");
		  	else
			   WhereStmt.append(" "+ AndOr+ " ");
		  	insertedWhere = true;
			WhereStmt.append(" ");
			if (f.isDbFld == 0)
				WhereStmt.append( getFullFieldName(fldid) );
			else if (f.isDbFld == 1)
				WhereStmt.append( f.fldname );
				    
		   	WhereStmt.append(" ");
			WhereStmt.append(condition);
			WhereStmt.append(" ");
			if (ignoreVal == 0) {
			   	if (condition.equalsIgnoreCase("IN") || 
			   		condition.equalsIgnoreCase("NOT IN"))
			   	{
		   			try	{ 	
						WhereStmt.append( getInList(val, InputFieldName, FldType) );  
                    } 
		   			catch (Exception e) {
		 			   throw new JspException("Error:" + e);
		   			}          
				}
				else
				{
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
				}
		      	if (condition.equalsIgnoreCase("BETWEEN")) 
				{
		     		WhereStmt.append(" and ");
			 		String and_val = get_input_field_value(andName);
			 		if (!and_val.equals(""))
					{
						WhereStmt.append(FormatInput(InputFieldName, and_val, FldType));
					}
			 		else
				 	{
						WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					}
			 	 }
		  	}
    	}
	    hstmt1.close();
        hstmt1 = null;
		return new String(WhereStmt);
	}


	/**
	 * When true, createGraphs writes chart data files instead of storing graphs in graphinf;
	 * expodeNewReport passes the value on to child reports.
	 */
	public boolean  SaveReport = false;

	/* Build the sort info array of strucutres */
	void buildDrillSortInfo() throws JspException {
		// Makes one ascending sort level per field except crosstab types 3 and 4; none of these
		// levels prints totals or messages, and each is keyed on its own field.
		FieldInfo f = null;
		String FldType="";
		int     fldid=0;

		SortCount = 0;
		for(int i=0;i<FieldCount; i++) {
			f=apFieldInfo[i];

			if("3".equals(f.XtabType) || "4".equals(f.XtabType))
				continue;

			FldType = f.fldType;
			fldid   = f.fldid;
			aSort[SortCount] = new SortInfo();
			aSort[SortCount].PrintOthfldId = "";
			aSort[SortCount].totMsg = "";
			aSort[SortCount].rptfldid = f.rptfldid;
			aSort[SortCount].sortid   = 0;
			aSort[SortCount].seq      = 0;
			aSort[SortCount].ord      = "ASC";
			if(f.RangeType==1){
				aSort[SortCount].printtot = 0;
				aSort[SortCount].printMsg = 0;
			}
			else {
				aSort[SortCount].printtot = 0;
				aSort[SortCount].printMsg = 0;
			}
			aSort[SortCount].TotColor = HdrColor;
			aSort[SortCount].totMsg = "";
			aSort[SortCount].PrintOthfldId="";

			aSort[SortCount].fldNum = i;

			if(f.isDbFld==0)
				aSort[SortCount].fldname = getFullFieldName(f.fldid);
			else if(f.isDbFld==1){
				aSort[SortCount].fldname=f.fldname;
			}
			keyBreakFields[SortCount][0]=apFieldInfo[i].rptfldid;
			keyBreakFields[SortCount][1]=-1;
			SortCount++;
		}
	}
	/* get the sort details */
	String get_sort_info(int rptid) throws JspException {
		// Builds the sort levels and the ORDER BY clause. Levels come from sortinfo rows in seq
		// order; printtot 2 levels take their field from a sort<sortid> input. A header click
		// (sortby column index, sortorder) overrides the order of the level on that column or adds
		// a trailing ORDER BY term. An extra level at index SortCount holds the grand total, and
		// the totals arrays are allocated and cleared.
		tagResults hstmt1 = null;
		StringBuffer buff = new StringBuffer();
		int i;
		int PrintGrandTot = 0;	 /* do not print grand total unless a field needs it */
		FieldInfo f;
		String extrasort;
		String SqlStmt="Select si.rptfldid as rptfldid," +
				"	si.sortid as sortid," +
				"    si.seq as seq," +
				"	si.ord as ord," +
				"	si.printtot as printtot," +
				"	si.TotColor as TotColor," +
				"	si.totMessage as totMsg," +
				"	si.PrintMessage as printMsg," +
				"	si.PrintOthfldId as PrintOthfldId, " +
				"	si.num1 as PrintPageBreak  from RPTFLDS fi,sortinfo si " +
				" where  fi.rptid="+
				rptid + " and " +
				"fi.rptfldid=si.rptfldid " +
				" order by si.seq, si.sortid";

		String ExtraSortOrder;

		extrasort = get_input_field_value("sortby");
		ExtraSortOrder = get_input_field_value("sortorder");
		int iExtraSortFieldNum = 0;
		boolean DoExtraSort = false;
		// Only ASC or DESC survives; a non-numeric sortby disables the click override.
		if (!"".equals(extrasort) ) {
			try {
				/* only ASC or DESC may reach the ORDER BY clause */
				if ("DESC".equalsIgnoreCase(ExtraSortOrder))
					ExtraSortOrder = "DESC";
				else
					ExtraSortOrder = "ASC";
				iExtraSortFieldNum = Integer.parseInt(extrasort);
				DoExtraSort = true;
			}
			catch(java.lang.NumberFormatException e) {}
		}

		hstmt1=new tagResults(props,SqlStmt,0);
		while(hstmt1.next()) {
			aSort[SortCount] = new SortInfo();
			aSort[SortCount].PrintOthfldId = "";
			aSort[SortCount].totMsg = "";
			aSort[SortCount].rptfldid = hstmt1.getInt(1);
			aSort[SortCount].sortid   = hstmt1.getInt(2);
			aSort[SortCount].seq      = hstmt1.getInt(3);
			aSort[SortCount].ord      = hstmt1.Field(4);
			aSort[SortCount].printtot = hstmt1.getInt(5);
			aSort[SortCount].TotColor = hstmt1.Field(6);
			aSort[SortCount].totMsg   = hstmt1.Field(7);
			aSort[SortCount].printMsg = hstmt1.getInt(8);
			aSort[SortCount].PrintOthfldId=hstmt1.Field(9);
			aSort[SortCount].PrintPageBreak=hstmt1.getInt(10);
			if(aSort[SortCount].printtot==2){
				// A level chosen at run time needs a numeric report field id in sort<sortid>;
				// otherwise the row is skipped and its slot is reused by the next row.
				String sortfield = get_input_field_value("sort"+aSort[SortCount].sortid);
				if(sortfield==null || sortfield.equals("")) {
					continue; /* skip this */
				}
				
				try {
					aSort[SortCount].rptfldid=Integer.parseInt(sortfield);
				}
				catch(Exception e) {
					System.out.println("error-"+e);
					continue; /* skip this */
				}
				/* only ASC or DESC may reach the ORDER BY clause */
				aSort[SortCount].ord = "DESC".equalsIgnoreCase(get_input_field_value("sortorder_" +
						aSort[SortCount].sortid)) ? "DESC" : "ASC";
			}
			if(aSort[SortCount].printtot == 1) PrintGrandTot = 1; /* found one */
			PrintDebug("getting FieldInfoRecord info");
			f = getFieldInfoRecord(aSort[SortCount].rptfldid);
			PrintDebug("got fieldid="+ f.fldid);

			// Stored-query reports sort by the field's seq number, formula fields by their
			// expression.
			if(TblType.equalsIgnoreCase("Query")) {
				aSort[SortCount].fldname=getQuerySeqNum(f.fldid);
			}
			else if(f.isDbFld==0) {
				aSort[SortCount].fldname = getFullFieldName(f.fldid);
			}
			else if(f.isDbFld==1) {
				aSort[SortCount].fldname=f.fldname;
			}

			/* set up the arrow icon for sorting on a field */
			for(i=0; i<FieldCount; i++) {
				// The first level on the clicked column takes its order, and every matching level
				// sets the column's NextSortOrder to the opposite direction for the header link.
				if(aSort[SortCount].rptfldid == apFieldInfo[i].rptfldid) {
					/* if the extrasort field num si this user user clicked on set
					    set the order by based on this value overriding the
					    default. but do this only for the first time through this
					    loop to prevent this value from overriding another
					    user input */
					if(DoExtraSort && iExtraSortFieldNum == i) {
						aSort[SortCount].ord = ExtraSortOrder;
						DoExtraSort = false;
					}
					// print the arrow of reverse order
					if("ASC".equals(aSort[SortCount].ord))
						apFieldInfo[i].NextSortOrder = "DESC";
					else
						apFieldInfo[i].NextSortOrder = "ASC";

					aSort[SortCount].fldNum = i;
					break;
				}
			}
			// The PrintOthfldId list gives extra fields for the totals row. Each entry is followed
			// by -1, and an entry that is not a number also becomes -1, which ends the list there.
			List fieldList=new List(aSort[SortCount].PrintOthfldId);
			for(int i1=0;i1<fieldList.size();i1++) {
				try {
					keyBreakFields[SortCount][i1]=Integer.parseInt(fieldList.getELementAt(i1));
				}
				catch(Exception e) {
					keyBreakFields[SortCount][i1]=-1;
				}
				keyBreakFields[SortCount][i1+1]=-1;
			}
			SortCount++;
		}
		hstmt1.close();
		hstmt1=null;
		for(i=0; i<SortCount; i++) {
			if(buff.length()==0)
				buff.append(" ORDER BY ");
			else
				buff.append(" , ");

			buff.append(aSort[i].fldname);
			buff.append(" ");
			buff.append(aSort[i].ord);
		}

		// A clicked column that is not among the sort levels is sorted last.
		if(DoExtraSort) {
			if(buff.length()==0)
				buff.append(" ORDER BY ");
			else
				buff.append(" , ");
			if(apFieldInfo[iExtraSortFieldNum].isDbFld==0)
				buff.append(getFullFieldName(apFieldInfo[iExtraSortFieldNum].fldid));
			else if(apFieldInfo[iExtraSortFieldNum].isDbFld==1)
				buff.append(apFieldInfo[iExtraSortFieldNum].fldname);

			buff.append(" ");
			buff.append(ExtraSortOrder);

			// just lok at the arrow picture for the next sort order
			if("ASC".equals(ExtraSortOrder))
				apFieldInfo[iExtraSortFieldNum].NextSortOrder = "DESC";
			else
				apFieldInfo[iExtraSortFieldNum].NextSortOrder = "ASC";
		}

		/* add a sort info element for the report total */
		aSort[SortCount]= new SortInfo();
		// Grand total level: no field, message TotalsMsg, and totals printed when any field needs
		// them.
		aSort[SortCount].rptfldid  = -1;
		aSort[SortCount].printMsg  = 1;
		if(gbPrintGrandTot)
			aSort[SortCount].printtot   = 1;
		else
			aSort[SortCount].printtot   = PrintGrandTot;
		aSort[SortCount].fldNum    = -1;
		aSort[SortCount].totMsg    = TotalsMsg;
		aSort[SortCount].PrintOthfldId="";
		aSort[SortCount].TotColor = HdrColor;
		if(RptStyle == EXECUTIVE_REPORT) subHead[SortCount] = "";

		// total is indexed [level][field], with the grand total at row SortCount; e.g. 2 sort
		// levels and 5 fields allocate 3 rows of 6.
		total=new double[SortCount+1][FieldCount+1];
		KeyRecCount=new int[SortCount+1];
		/* initialize the totals */
		for(int lvl=0; lvl<=SortCount; lvl++)
			InitTotalsForLevel(lvl);

		return( new String(buff));
	}
	/**
	 * Links the source and destination field pairs of drill entry row into a list on apDrill[row],
	 * recording each source field's index among the loaded fields.
	 */
	public void get_drill_details(int row) throws JspException {
		tagResults hstmt1 = null;
		int i=0;
		String SqlStmt;
		DrillDetail  curr = null;
		DrillDetail  ns	  = null;

		SqlStmt =
				"	 Select SrcFieldId, DestFieldId from drilldet" +
				" 	 where DrillDownId="+
				apDrill[row].DrillDownId;

		curr = apDrill[row].DD_ptr;
		hstmt1=new tagResults(props,SqlStmt,0);
		while(hstmt1.next()) {
			ns = new DrillDetail();
			ns.SrcFieldId  = hstmt1.getInt(1);
			ns.DestFieldId = hstmt1.getInt(2);

			for(i=0;i<FieldCount; i++) {
				if(apFieldInfo[i].rptfldid==ns.SrcFieldId) {
					ns.SrcFieldIndex=i;
					break;
				}
			}

			ns.next = null;
			if(apDrill[row].ddCount==0)
				apDrill[row].DD_ptr = ns;
			else
				curr.next = ns;
			curr = ns;
			apDrill[row].ddCount++;
		}
		hstmt1.close();
		hstmt1=null;
	}

	/**
	 * Loads this report's drill-downs together with each target report's style. Non-exploding
	 * drills count as a link column except in Excel and CSV; exploding ones run the target inline
	 * through expodeNewReport. With secCount 1, the target's latest batch id becomes Batchid.
	 * Details are read after the list is complete.
	 */
	void get_drill_down_info(int rptid) throws JspException {
		tagResults hstmt1 = null;
		String SqlStmt = " Select d.DrillDownName, d.DestRptId, d.DrillDownId,d.num1,r.rptstyle" +
				" from drillmas d,rpttbl r where d.SrcRptid="+
				rptid + " and r.rptid=d.DestRptId";
		hstmt1=new tagResults(props,SqlStmt,0);

		while(hstmt1.next()) {
			apDrill[DrillCount] = new Drill();
			apDrill[DrillCount].DrillDownName = hstmt1.Field(1);
			apDrill[DrillCount].DestRptId     = hstmt1.getInt(2);
			apDrill[DrillCount].DrillDownId   = hstmt1.getInt(3);
			apDrill[DrillCount].Explode   	  = hstmt1.getInt(4);
			apDrill[DrillCount].Style		  = hstmt1.getInt(5);
			apDrill[DrillCount].DD_ptr		  = null;
			apDrill[DrillCount].ddCount 	  = 0;

			apDrill[DrillCount].Report_ptr	  = null;

			if(apDrill[DrillCount].Explode	  == 0) {
				if(RptStyle!=EXCEL_REPORT && RptStyle!=CSV_REPORT){
					dispCount++;
				}
			}
			if(secCount==1){
				SqlStmt="select rep_id from rt_report_list_m,rpttbl where dbtid=tblid and rptid="+apDrill[DrillCount].DestRptId;
				tagResults repQuery=new tagResults(props,SqlStmt,0);
				int rep_id=0;
				while(repQuery.next()){rep_id=repQuery.getInt(1);}
				repQuery.close();
				SqlStmt="select max(batch_id) from rt_generation_log_dtl where rep_id="+rep_id;
				repQuery=new tagResults(props,SqlStmt,0);
				while(repQuery.next()){Batchid=repQuery.Field(1);}
			}
			DrillCount++;
		}
		setValueArray("display_fields",Integer.toString(dispCount));
		hstmt1.close();
		hstmt1=null;

		for(int i=0;i<DrillCount;i++)
			get_drill_details(i);
	}

	/**
	 * Loads graphs once. A value field id of -1 marks a count, given function 5. Each graph's
	 * value, name, second and third value ids are mapped to field indexes and descriptions. func2
	 * comes from a text column and counts as 0 when not numeric, and init() runs after all fields
	 * are set.
	 */
	void get_graph_info(int rptid) throws JspException {
		tagResults hstmt1 = null;
		String SqlStmt;
		int func2;
		int func3;
		if(bGotGraphs){
			bSkipGraphInit=true;
			return;
		}

		SqlStmt = "SELECT GraphID,RptID,GraphTitle,ValueRptFldID,NameRptFldID," +
				"SumValueFld,SortFldID,GraphType,GraphOrient,ShowLegend,BackgroundColor,pieheight,piewidth,graphsize," +
				"blocksize,num1 as func, num2 as ValueRptFldID2, text1 as func2,num3 as ValueRptFldID3, num4 as func3 "+
				"FROM graphinf " +
				"WHERE rptid = " + rptid + " ORDER by graphid " ;

		GraphCount = 0;
		hstmt1=new tagResults(props,SqlStmt,0);
		while(hstmt1.next()) {
			aGraph[GraphCount] = new graphinf();
			aGraph[GraphCount].GraphID          	= hstmt1.getInt(1);
			aGraph[GraphCount].RptID           		= hstmt1.getInt(2);
			aGraph[GraphCount].GraphTitle       	= hstmt1.Field(3);
			aGraph[GraphCount].ValueRptFldID[0] 	= hstmt1.getInt(4);
			aGraph[GraphCount].NameRptFldID     	= hstmt1.getInt(5);
			aGraph[GraphCount].SumValueFld      	= hstmt1.getInt(6);
			aGraph[GraphCount].SortFldID        	= hstmt1.getInt(7);
			aGraph[GraphCount].GraphType        	= hstmt1.Field(8);
			aGraph[GraphCount].GraphOrient      	= hstmt1.Field(9);
			aGraph[GraphCount].ShowLegend       	= hstmt1.getInt(10);
			aGraph[GraphCount].BackgroundColor  	= hstmt1.Field(11);
			aGraph[GraphCount].pieheight 			= hstmt1.Field(12);
			aGraph[GraphCount].piewidth 			= hstmt1.Field(13);
			aGraph[GraphCount].graphsize 			= hstmt1.Field(14);
			aGraph[GraphCount].blocksize 			= hstmt1.Field(15);

			if (aGraph[GraphCount].ValueRptFldID[0] == -1)
				aGraph[GraphCount].setFunction(5);
			else
				aGraph[GraphCount].setFunction(hstmt1.getInt(16));
				
			aGraph[GraphCount].ValueRptFldID[1]		= hstmt1.getInt(17);

			func2 = 0;
			func3 = 0;
			try	{ func2 = Integer.parseInt(hstmt1.Field(18)); } catch(Exception e) { }
			aGraph[GraphCount].ValueRptFldID[2]		= hstmt1.getInt(19);
			func3									= hstmt1.getInt(20);

			for(int i=0; i<FieldCount; i++) {
				if(aGraph[GraphCount].ValueRptFldID[0] == apFieldInfo[i].rptfldid) {
					aGraph[GraphCount].ValueFieldIndex[0] = i;
					aGraph[GraphCount].DataField[0]  = apFieldInfo[i].flddesc;
					aGraph[GraphCount].setValueField(apFieldInfo[i]);
				}
				
				if(aGraph[GraphCount].NameRptFldID     == apFieldInfo[i].rptfldid) {
					aGraph[GraphCount].NameFieldIndex=i;
					aGraph[GraphCount].NameField     = apFieldInfo[i].flddesc;
					aGraph[GraphCount].setNameField(apFieldInfo[i]);
				}
				
				if(aGraph[GraphCount].ValueRptFldID[1] == apFieldInfo[i].rptfldid) {
					aGraph[GraphCount].ValueFieldIndex[1] = i;
					aGraph[GraphCount].DataField[1]  = apFieldInfo[i].flddesc;
					aGraph[GraphCount].setValueField2(apFieldInfo[i]);
				}
				if(aGraph[GraphCount].ValueRptFldID[2] == apFieldInfo[i].rptfldid) {
					aGraph[GraphCount].ValueFieldIndex[2] = i;
					aGraph[GraphCount].DataField[2]  = apFieldInfo[i].flddesc;
					aGraph[GraphCount].setValueField3(apFieldInfo[i]);
				}				
			}

			if(aGraph[GraphCount].ValueRptFldID[1] == -1)
				aGraph[GraphCount].setFunction2(5);
			else
				aGraph[GraphCount].setFunction2(func2);
			
			if(aGraph[GraphCount].ValueRptFldID[2] == -1)
				aGraph[GraphCount].setFunction3(5);
			else
				aGraph[GraphCount].setFunction3(func3);
			
			aGraph[GraphCount].init();
			GraphCount++;
		}
		hstmt1.close();
		hstmt1=null;

		bGotGraphs=true;
	}

	public void setDataSrc(String datasrc) {
		this.datasrc=datasrc;
	}

	/**
	 * The stored SQL text is appended to buff; a missing query id throws.
	 */
	void get_query_info(int rptid, StringBuffer buff) throws JspException {
		tagResults hstmt1 = null;

		String SqlStmt = "select SqlQuery from DBQuery where DBQid = " + DBQid;
		hstmt1=new tagResults(props,SqlStmt,1);
		if(hstmt1.RecordCount==0) throw(new JspException("Query ID does not exist"));

		buff.append(hstmt1.Field(1));
		hstmt1.close();
		hstmt1=null;
	}

	/**
	 * Reuses a loaded report for new inputs. Paging and identity keys are skipped, LINESPERPAGE
	 * only updates linesperpage, and other names update existing inputs while unknown names are
	 * ignored. caWhere is then rebuilt in the same order as start(); SqlCommand is not, so
	 * buildQuery must run afterwards, as expodeNewReport does.
	 */
	public void rebuildWhereClause(ArrayList<String> args) throws JspException {

		for(int i=0; i<args.size(); i+=2){
			String varName=args.get(i);
			String varVal=args.get(i+1);
			
			if(varName.equalsIgnoreCase("STARTAT")) continue;
			if(varName.equalsIgnoreCase("ENDAT")) continue;
			if(varName.equalsIgnoreCase("RPTID")) continue;
			if(varName.equalsIgnoreCase("STEP")) continue;
			if(varName.equalsIgnoreCase("DATASRC")) continue;
			if(varName.equalsIgnoreCase("TIME")) continue;
			if(varName.equalsIgnoreCase("LINESPERPAGE"))	{
				linesperpage=varVal;
				continue;
			}
			
			upd_input_field_value(varName, varVal);
		}

		if(!TblType.equalsIgnoreCase("Query")){
			caWhere		= "";
			insertedWhere	= false;
			caWhere		= get_join_info(rptid, caWhere);
			caWhere		= get_where_info(rptid, caWhere);
			caWhere		= get_drill_down_where(caWhere);
			caWhere		= get_aux_filter_info(rptid, caWhere);
		}
		else	{
			caWhere = "";
			insertedWhere =	false;
			caWhere = get_where_info(rptid, caWhere);
			caWhere		= get_drill_down_where(caWhere);
		}
	}

	/**
	 * Properties form of the same rebuild.
	 */
	public void rebuildWhereClause(Properties prop) throws JspException{
		
		Enumeration e = prop.propertyNames();
		while (e.hasMoreElements()) {
			String varName = (String) e.nextElement();
			String varVal = prop.getProperty(varName);
			
			if(varName.equalsIgnoreCase("STARTAT")) continue;
			if(varName.equalsIgnoreCase("ENDAT")) continue;
			if(varName.equalsIgnoreCase("RPTID")) continue;
			if(varName.equalsIgnoreCase("STEP")) continue;
			if(varName.equalsIgnoreCase("DATASRC")) continue;
			if(varName.equalsIgnoreCase("TIME")) continue;
			if(varName.equalsIgnoreCase("LINESPERPAGE")){
				linesperpage=varVal;
				continue;
			}
			
			upd_input_field_value(varName, varVal);
		}
		
		if(!TblType.equalsIgnoreCase("Query")){
			caWhere		= "";
			insertedWhere	= false;
			caWhere		= get_join_info(rptid, caWhere);
			caWhere		= get_where_info(rptid, caWhere);
			caWhere		= get_drill_down_where(caWhere);
			caWhere		= get_aux_filter_info(rptid, caWhere);
		}
		else	{
			caWhere = "";
			insertedWhere =	false;
			caWhere = get_where_info(rptid, caWhere);
			caWhere		= get_drill_down_where(caWhere);
		}
	}

	/**
	 * Runs a drill-down target inline under the current row. Its inputs are input<DestFieldId> set
	 * to the current values of the source columns, plus the parent's inputs other than input*,
	 * rptid, startat, endat and step. The first time, the child is created through ReportFactory
	 * with the drill's style and started on the same writer; later rows reuse it by rebuilding its
	 * where clause. The child then builds and runs its query into the same output.
	 */
	public void expodeNewReport(int i) throws JspException {
		ifReport rpt=apDrill[i].Report_ptr;
		int RptStyle=0;
		int exprptid=apDrill[i].DestRptId;
		String fld;
		double startTime = System.currentTimeMillis();
		
		Properties prop=new Properties();
		
		DrillDetail  curr=apDrill[i].DD_ptr;
		
		for(;curr!=null; curr = curr.next) {
			// A column index of 0 or less has no value in the result, as happens from a crosstab,
			// so that input is left out.
			int cinx=apFieldInfo[curr.SrcFieldIndex].ColmnInfoInx;
			// if user clicked on the drilled down report from a xtab, control comes here
			// we gave not populated the sqlresults variable with the column info
			if(cinx > 0)
				prop.setProperty("input"+curr.DestFieldId, SqlResults.FieldValue[cinx]);
		}
		
		for(int j=0; j<inputCount;j++){
			fld=aInputVar.get(j);
			if(fld.startsWith("input"))	continue;
			if(fld.equalsIgnoreCase("rptid")) continue;
			if(fld.equalsIgnoreCase("startat")) continue;
			if(fld.equalsIgnoreCase("endat")) continue;
			if(fld.equalsIgnoreCase("step")) continue;
			prop.setProperty(fld, aInputVal.get(j));
		}
		
		if(rpt==null) {
			rpt=ReportFactory.getReport(apDrill[i].Style, prop, DatabaseName, Integer.toString(exprptid), apDrill[i].DrillDownName);
			apDrill[i].Report_ptr=rpt;
			rpt.setSaveReport(SaveReport);
			// The child has no time limit. The parent's budget grows by the child's start-up time
			// in hundredths plus 5 seconds: 800 ms of start-up adds (800+5000)/10 = 580.
			rpt.setTimeout(9999999);
			rpt.start(gResponse, sPath, out);	
			maxTime += ((System.currentTimeMillis()-startTime)+5000)/10;
		}
		else{
			PrintDebug("*** using rebuild clause ***");	
			rpt.rebuildWhereClause(prop);
		}
		
		rpt.buildQuery("");
		rpt.executeQuery();
	}


	/**
	 * True when the last portion stopped with a fetched row not yet printed; the next
	 * print_report_table uses that row without fetching it or counting it again.
	 */
	boolean rowPending = false;

	/**
	 * Prints rows from the open result set until it ends, the row window closes or the time budget
	 * runs out. For each row it detects level breaks, prints totals and sub-headings, repeats
	 * headers and page cards when needed, prints or skips the row's columns, and accumulates
	 * totals, counts and graph values. At the end of data it prints the remaining totals and the
	 * grand total.
	 */
	void print_report_table(int startat, int endat ) throws JspException
	{
		System.out.println("at print_report_table:startat="+startat+";endat="+endat+";moreData"+moreData);
		long startTime=0;
		long endTime=0;
		// Only the very first row of the run has no previous row to compare with for level breaks.
		int firstTime = currentRow == 0 ? 1 : 0;
		int PrintSubHeader = -1;
		int StartTimer = 0;
		PrintedHeader=0;
		boolean doHdrPrinting = false;
		boolean Cont;
		int j;
		int pg=CurrentPage;	
		boolean printedPageCardStartDelim=false;

		lineCount = 1; // Lets set the lines we have printed, which includes the headers we will print
		try
		{
			// A non-numeric linesperpage keeps the previous page length.
			iLinesPerPage = Integer.parseInt(linesperpage);
		}
		catch(Exception e){}
		setValueArray("linesperpage",linesperpage);

		//lets set the real "RESULTSET" related information to our field related information
		if(TblType.equalsIgnoreCase("Query"))
		{
			// For stored-query reports, each field's column is found by matching the column name
			// to the field name, case-insensitively; unmatched fields keep their earlier index.
			for(int i=0; i< FieldCount; i++)
			{
				for (j=1; j<= SqlResults.numberOfColumns; j++)
				{
					if(SqlResults.colName[j].equalsIgnoreCase(apFieldInfo[i].fldname))
					{
						apFieldInfo[i].ColmnInfoInx = j;
						break;
					}
				}
			}
		}
		PrintDebug("Sarting loop, startat="+startat+",endat="+endat);
		// Cont records whether a row was available, so after the loop false means the result set
		// is exhausted.
		while (Cont = (rowPending || SqlResults.next(true)))
		{
			if (rowPending) rowPending = false; else currentRow++;
			// Example: with the window 1 to 51, fetching row 51 ends the portion with that row
			// pending.
			if (currentRow >= endat)
			{
				moreData = 1;
				rowPending = true;	// the row at endat starts the next portion
				return;
			}
			
			// Example: maxTime 100 stops the portion at the first row fetched more than 1 second
			// after the first printed row. With a step, endat is set to this row so that start()
			// begins the next window here.
			if( StartTimer == 1 )
			{
				endTime = System.currentTimeMillis();
				if( (endTime - startTime )/10 >  maxTime )
				{
					moreData = 1;
					rowPending = true;	// the row fetched starts the next portion
					if (step != 0)
						this.endat = currentRow;
					return;
				}
				
			}
			// Rows before startat are processed silently, so totals and level breaks are already
			// correct when printing starts mid-report.
			dontPrint = currentRow < startat ? 1:0;
			doHdrPrinting=false;
			// Formula variables are refreshed before level breaks and totals use them.
			setFieldPropValues();

			// Level breaks: the levels with totals are checked in sort order, comparing each
			// level's column in the previous and current row case-insensitively. The first changed
			// level prints its totals and those of all deeper levels, then scanning stops.
			// Example: sorted by region then city, a new city in the same region breaks level 1
			// only, while a new region breaks levels 0 and 1.
			for(int i=0; i <SortCount;i++)
			{
				if (aSort[i].printtot==1)
				{	
					int fldNum=apFieldInfo[aSort[i].fldNum].ColmnInfoInx;
					if (firstTime == 0 )
					{
						if (!SqlResults.PrevFieldValue[fldNum].equalsIgnoreCase(SqlResults.FieldValue[fldNum]))
						{
							PrintDebug("printling for element i="+i );
							printLevelBreak(i);
							if (dontPrint == 0)
							{
								// A separator row follows a break only when detail rows print or
								// the level has a message.
								if(Summary ==0 || !"".equals(aSort[i].totMsg))	
								{
									lineCount++;
									print(FullRow) ;
									if(aSort[i].PrintPageBreak ==1)	
										PrintPageBreak = true;
								}
							}
							if(aSort[i].printMsg ==1 && dontPrint == 0)
							{
								doHdrPrinting=true;
							}
							PrintSubHeader=i;
							resetShade();
							break;

						}
					}
				}
			}
			// The first row prints sub-headings from level 0 down.
			if (firstTime == 1) { PrintSubHeader = 0; }

			// print header info if not printed,
			// or we are doing headers after level breaks and doHdrPrinting true
			if (dontPrint == 0 && PrintedHeader == 0)
			{
				doHdrPrinting = true;
			}

			// have we exceeded the max line count for printign headers ?
			if (iLinesPerPage!=0 && lineCount > iLinesPerPage)
			{
				// A full page forces a new page card and, where allowed, new headers.
				doHdrPrinting = true;
			}
			
			// close the current page card before a new one is started
			if(printedPageCardStartDelim && doHdrPrinting)
			{
				// The page card is closed before a new one starts; page numbers count up from
				// CurrentPage.
				prop.setProperty("page",Integer.toString(pg));
				print( avParse.expandCmd( PageCardEndDelim, prop)) ;
				printedPageCardStartDelim=false;
			}
			if(!printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(++pg));
				print( avParse.expandCmd( PageCardStartDelim, prop));
				printedPageCardStartDelim=true;
				// lineCount restarts so that the headers count toward the new page.
				if(firstTime==1) lineCount = 0;
				else lineCount=1; // Lets set the lines we have printed, which includes the headers we will print
			}
		
			// The executive layout prints a sub-heading row for each level with totals, from the
			// changed level down, with drill links on the key values.
			if (RptStyle == EXECUTIVE_REPORT && PrintSubHeader >=0 )
			{
				if (dontPrint == 0) 
				{
					lineCount++;
					print(FullRow) ;
				}
				j=0;
				for(int i=0; i <SortCount;i++)
				{
					if(i < PrintSubHeader )
					{
						if(aSort[i].printtot ==1)j++;
					}
					else if (aSort[i].printtot == 1)
					{
						// create_type1_record fills subHead with the key values for later totals
						// rows.
						create_type1_record(i,"" );
						if(dontPrint == 0)  {
							String lc = aSort[i].TotColor;
							lineCount++;
							printColorLine("RowStartDelim",lc);
							printColorLine("level1FieldStartDelim",lc); 
							print(startBold ); 
							create_drilltype1_record(i,"");
							print(endBold );
							print(FieldEndDelim);
							print(RowEndDelim);
						}
						j=1+ j;
					}
				}
			}
			PrintSubHeader = -1;
			firstTime=0;
			
			if(doHdrPrinting)
			{
				if(PrintedHeader == 0)
				{
					PrintDebug("Printing header");
					printHeaderInfo();
				}
				else
				{
					PrintDebug("HeadersWithLevelBreaks="+HeadersWithLevelBreaks);
					if(HeadersWithLevelBreaks)
					{
						printHeaderInfo();
					}
				}
			}	
				
			// In summary mode the columns are processed with dontPrint forced to 1, so values are
			// parsed and totalled but not printed; the saved value is restored after the row.
			int iSaveDontPrint = dontPrint;
			if (Summary != 0) { dontPrint = 1; }
			// start the detail row only when not in summary mode
			if(dontPrint == 0 && Summary == 0 ) 
			{
				lineCount++;
				printColorLine("RowStartDelim",LineColor[flipShade()]);
			}
			int count=0;

			for (int i=0; i < FieldCount; ++i)
			{
				// cinx is this field's column in the current row; computed fields have -1 and are
				// evaluated instead.
				int cinx = apFieldInfo[i].ColmnInfoInx ;
				if( count == DrillCount  ) count -=1;
					// With drill-downs and a link template, each displayed database column is
					// checked against the first source field of each drill. A match prints the
					// value as a link to that drill; a column matching none prints plainly once
					// the last drill has been checked.
					if (DrillCount >0 && !HrefStartDelim.equals(""))
					{
						if(apFieldInfo[i].colDisplay ==1)
						{ 

							// this logic does the dril down field adds an href=report.jsp with the correct params
							if (apFieldInfo[i].isDbFld != 2)
							{
								for(int k=0 + count; k < DrillCount;k++){
									System.out.println("srcfldid->"+ apDrill[k].DD_ptr.SrcFieldId + " fldis->"+apFieldInfo[i].rptfldid);
										if (apDrill[k].DD_ptr.SrcFieldId == apFieldInfo[i].rptfldid)
										{
											printField ( i, SqlResults.FieldValue[cinx], apFieldInfo[i].Totals, SortCount, k, "org");
											break;
										}
										else
										{
											if(k >= DrillCount -1 )
											{
												printField ( i, SqlResults.FieldValue[cinx], apFieldInfo[i].Totals, SortCount);
												break;
											}
										}
								}
							}
							else {
								printField ( i, Double.toString(computeExpression(apFieldInfo[i].FormulaText,FieldPropValues)), apFieldInfo[i].Totals, SortCount);
							}
						}
						// get the actual last value and do the computetotal;
						else 
						{
							// Hidden columns are still parsed so that their totals are right.
							if (apFieldInfo[i].isDbFld != 2) dLastFieldValue = getDoubleValue ( i, SqlResults.FieldValue[cinx] );
						}
						// Totals take dLastFieldValue, set for this column by printField,
						// getDoubleValue or computeExpression; non-numeric columns contribute 0.
						if (apFieldInfo[i].Totals != NONE_FUNCTION) computeTotalsForField( i, dLastFieldValue);
					}
					else {
						// lets first print the report and get the last 
						if(apFieldInfo[i].colDisplay ==1)
						{
							// Computed columns print the value of their expression over the
							// current row's variables.
							if (apFieldInfo[i].isDbFld == 2)
							{
								printField ( i, Double.toString(computeExpression(apFieldInfo[i].FormulaText,FieldPropValues)), apFieldInfo[i].Totals, SortCount);
							}
							else {
								printField ( i, SqlResults.FieldValue[cinx], apFieldInfo[i].Totals, SortCount);
							}
						}
						else 
						{
							if (apFieldInfo[i].isDbFld != 2) dLastFieldValue = getDoubleValue ( i, SqlResults.FieldValue[cinx] );
						}
						// get the actual last value and do the computetotal;
						if (apFieldInfo[i].Totals != NONE_FUNCTION) computeTotalsForField( i, dLastFieldValue);
					}
			}

			// this section adds the drill down links, has to be done at end of report

			if ( (dontPrint == 0) && (Summary == 0) && ( RptStyle != EXCEL_REPORT) && (RptStyle != CSV_REPORT) )
			{	

				for(int i=0; i <0;i++)
				{
					if(apDrill[i].Explode == 0 )
					{
						print (FieldStartDelim + HrefStartDelim) ;
						print ("report.jsp?rptid="+apDrill[i].DestRptId+UrlContChar+
						 	 	"datasrc="+DatabaseName+UrlContChar+
								"Batchid="+UrlEncodeDecode.encode(Batchid)+UrlContChar+
							 	"DrillType=drill"+UrlContChar+
								"dbsrc="+UrlEncodeDecode.encode(dbsrc)+UrlContChar+
								"Rep_ID="+UrlEncodeDecode.encode(Rep_ID)+UrlContChar+
							 	"REPORTTYPE="+RealRptStyle+UrlContChar+
							 	"flag=runreport"+UrlContChar+	
							 	"PRINTREPORTYN=1"+UrlContChar+	
								"SecCond="+ UrlEncodeDecode.encode(SecCond) +UrlContChar+
							 	"PRINTGRAPHS=1");
						printDrillDownDetails(apDrill[i].DD_ptr);
						 print(glbArgsToString());
						print (HrefEndDelim);
						print (apDrill[i].DrillDownName) ;
						print (SlashA);
						print (FieldEndDelim);
					}
					else
					{
						print ( RowEndDelim );
						{
							String lc = aSort[i].TotColor;
							printColorLine("RowStartDelim",lc);
							printColorLine("level1FieldStartDelim",lc); 
						}

						expodeNewReport(i);

						print ( FieldEndDelim);
						print ( RowEndDelim);
								
						flipShade();
						{
							String lc = aSort[i].TotColor;
							printColorLine("RowStartDelim",lc); 
						}
					}
				}
				// Closes the detail row that was started above.
				print ( RowEndDelim ) ;
			}
			if ((RptStyle == EXCEL_REPORT) || (RptStyle == CSV_REPORT) )
			{
				// Excel and CSV close every row, including rows before startat and rows in summary
				// mode.
				print ( RowEndDelim );
			}

			dontPrint = iSaveDontPrint;
			if (dontPrint == 0)
			{
				// The time budget starts at the first printed row, so skipping earlier rows does
				// not count against it.
				if( StartTimer == 0 )
				{
					StartTimer = 1;
					startTime = System.currentTimeMillis();
				}
			}
			
			// feed this row to the graphs
			for (int i = 0; i<GraphCount;i++) {
				// Every row, printed or not, updates the graphs; graphs that do not sum by sort
				// level also record this row's name and value.
				aGraph[i].update(SqlResults);
				if (aGraph[i].SumValueFld != 1) addGraphValue(i,-1);	
			}
			// Every row counts toward all levels, including the grand total.
			IncrementRecordCount();
		}
		if (!Cont) { moreData = 0; }

		// here lets get aSort[SortCount] and see if there is summary info to pull
		if ((aSort[SortCount].printtot > 0) && (moreData != 1))
		{	
			// At the end of data all levels are closed, then the grand total row prints.
			printLevelBreak(0);
			if(dontPrint == 0 && (Summary ==0 || !"".equals(aSort[SortCount].totMsg)))	
			{
				print(FullRow);
			}
			printTotalsForLevel(SortCount);
			
		}
		PrintDebug("end print, recs="+currentRow);
	    // close the last page card when we end our report
		if(printedPageCardStartDelim)
		{
			// A page card still open at the end is closed with the current page number.
			prop.setProperty("page",Integer.toString(pg));
			 print( avParse.expandCmd( PageCardEndDelim, prop)) ;
			 printedPageCardStartDelim=false;
		}
	}
	public boolean FlipFlop = true;
	/**
	 * Alternates the row shade index into LineColor: after resetShade the calls return 1, 0, 1, 0.
	 */
	public int flipShade()
	{
		FlipFlop = !FlipFlop;
		return (FlipFlop ? 0:1);
	}
	
	/**
	 * Makes the next flipShade return 1, so shading restarts after headers and level breaks.
	 */
	public void resetShade()
	{
		FlipFlop = true;
	}

	// prints the chart areas of the graphs selected for display
	public void createGraphsHeader() throws JspException
	{
		// Gives each graph a unique qualifier once and sets the chart template variables. It
		// prints a chart area for each requested graph (YN<GraphID> is 1), or for all graphs in an
		// embedded report or with PRINTGRAPHS=1. The first graph shown also prints ChartsStart and
		// lifts the time limit.
		boolean dispGraph = false;
		prop.setProperty("FileName","null");
		
		boolean dispAll = "1".equals(get_input_field_value("PRINTGRAPHS"));
		
		for (int i = 0; i<GraphCount;i++) {
			if (aGraph[i].GraphUniqQual == 0) aGraph[i].GraphUniqQual = graphinf.getGraphId();

			// Count-only values are labelled with GraphDataFieldName.
			if (aGraph[i].ValueRptFldID[0] == -1) aGraph[i].DataField[0] = GraphDataFieldName;
			if (aGraph[i].ValueRptFldID[1] == -1) aGraph[i].DataField[1] = GraphDataFieldName;
			if (aGraph[i].ValueRptFldID[2] == -1) aGraph[i].DataField[2] = GraphDataFieldName;
			
			// The graph id variable is GraphID_GraphUniqQual, the same key that createGraphs
			// stores and closePdfFiles removes.
			prop.setProperty("GraphId",String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual));
			
			// Pie charts take their own width and height; other types use graphsize and blocksize.
			if (aGraph[i].GraphType.equals("Piechart"))
			{
				prop.setProperty("Width",String.valueOf(aGraph[i].piewidth));
				prop.setProperty("Height",String.valueOf(aGraph[i].pieheight));
			}
			else 
			{	
				prop.setProperty("Width",String.valueOf(aGraph[i].graphsize));
				prop.setProperty("Height",String.valueOf(aGraph[i].blocksize));
				}
			
			String GraphFlag="YN"+aGraph[i].GraphID;
			
			String PrintFlag=get_input_field_value(GraphFlag);
			
			if ("1".equals(PrintFlag) || isEmbbededQuery || dispAll)
			{
				if (! dispGraph)
				{
				setTimeout(9999999);
				print( avParse.expandCmd( getProp("ChartsStart",prop), prop) );
				}
				dispGraph=true;
				print( avParse.expandCmd (getProp("ChartArea",prop), prop ));
			}
		}
		if (dispGraph) print( avParse.expandCmd( getProp("ChartsEnd",prop), prop) );
	}
	
	// same as createGraphsHeader(), with the graph id qualifier offset by the graph count
	public void createGraphsHeader(int j) throws JspException
{
	// For one to three graphs, the qualifier printed is GraphUniqQual minus the number of graphs:
	// qualifier 42 with 2 graphs gives <GraphID>_40. With more graphs, the GraphId variable keeps
	// its previous value.
	boolean dispGraph = false;
	prop.setProperty("FileName","null");
	
	boolean dispAll = "1".equals(get_input_field_value("PRINTGRAPHS"));

	for (int i = 0; i<GraphCount;i++) {
		if (aGraph[i].GraphUniqQual == 0) aGraph[i].GraphUniqQual = graphinf.getGraphId();

		if (aGraph[i].ValueRptFldID[0] == -1) aGraph[i].DataField[0] = GraphDataFieldName;
		if (aGraph[i].ValueRptFldID[1] == -1) aGraph[i].DataField[1] = GraphDataFieldName;
		
		if(GraphCount == 1)
		{
			prop.setProperty("GraphId",String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual-1));
			System.out.println(String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual-1));
		}
		if(GraphCount == 2)
		{
			prop.setProperty("GraphId",String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual-2));	
			System.out.println(String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual-2));
		}
		if(GraphCount == 3)
		{
			prop.setProperty("GraphId",String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual-3));	
			System.out.println(String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual-3));
		}
		
		if (aGraph[i].GraphType.equals("Piechart"))
		{
			prop.setProperty("Width",String.valueOf(aGraph[i].piewidth));
			prop.setProperty("Height",String.valueOf(aGraph[i].pieheight));
		}
		else 
		{	
			prop.setProperty("Width",String.valueOf(aGraph[i].graphsize));
			prop.setProperty("Height",String.valueOf(aGraph[i].blocksize));
			}
		
		String GraphFlag="YN"+aGraph[i].GraphID;
		
		String PrintFlag=get_input_field_value(GraphFlag);
		
		if ("1".equals(PrintFlag) || isEmbbededQuery || dispAll)
		{
			if (! dispGraph)
			{
				setTimeout(9999999);
				print( avParse.expandCmd( getProp("ChartsStart",prop), prop) );
			}
			dispGraph=true;
			print( avParse.expandCmd (getProp("ChartArea",prop), prop ));
		}
	}
	if (dispGraph) print( avParse.expandCmd( getProp("ChartsEnd",prop), prop) );
}

	/**
	 * Keeps the column descriptor block to one per report.
	 */
	boolean DescPrinted=false;
	/**
	 * Prints the column header row. PrintedHeader is set even when headers are off or the label
	 * layout is used. Each displayed column sets the ColNum, ColName, SortOrder and width
	 * variables; numeric types use the numeric header template, and sort wrappers are filled from
	 * the SortColumn templates when sorting applies.
	 */
	public void printHeaderInfo() throws JspException {
		PrintedHeader = 1;
		int i;
		if( headerRequired ==0 ) return;
		if (PrintFieldLabel != 1)
		{	
			if ( (RptStyle != EXCEL_REPORT) && (RptStyle != PDF_REPORT) && (RptStyle != CSV_REPORT) && (RptStyle != PRINT_REPORT )){
				print(FullRow);
			}
			prop.setProperty("CurrentPage", Integer.toString(CurrentPage));
			// The descriptor gives each displayed column its width variables; a width of 0 leaves
			// WidthSpec empty, and any other width uses the WidthDef template.
			if(useColumnDesc && !DescPrinted){ 
				 
	        	print(columnDescriptorStart) ;
	        	  
		        for(i=0;i< FieldCount;++i) 
		        {	  
		        	if ( apFieldInfo[i].colDisplay ==1) 
		        	{  
		    			prop.setProperty("columnWidth", apFieldInfo[i].columnWidth);
		    			prop.setProperty("columnUnits", apFieldInfo[i].columnUnit);
		    			if("0".equals(apFieldInfo[i].columnWidth))	
		    			{
		    				prop.setProperty("WidthSpec","");
		    			}
		    			else { 
		    				prop.setProperty("WidthSpec",prop.getProperty("WidthDef"));
		    				}
			        	print( avParse.expandCmd(columnDescriptor, prop)) ;
		        	}
		        }	
		        for(i=0; i <0;i++)
		        {
		        	if(apDrill[i].Explode == 0 )
		        	{
		    			prop.setProperty("columnWidth", "0");
		    			prop.setProperty("columnUnits", "");
		    			prop.setProperty("WidthSpec","");
			        	print( avParse.expandCmd(columnDescriptor, prop)) ;
		        	}
		        }
		        print(columnDescriptorEnd) ;
		        DescPrinted=true;
	        }

			print(HeadRowStartDelim );
			
			for (i=0; i < FieldCount; ++i)
			{
				if (apFieldInfo[i].colDisplay ==1)
				{
					//lets set the variables
					prop.setProperty("ColNum", Integer.toString(i));
					prop.setProperty("ColName", apFieldInfo[i].flddesc);
					prop.setProperty("SortOrder", apFieldInfo[i].NextSortOrder);
	    			prop.setProperty("columnWidth", apFieldInfo[i].columnWidth);
	    			prop.setProperty("columnUnits", apFieldInfo[i].columnUnit);
	    			
	    			String widthdef = prop.getProperty("WidthDef");
	    			if(widthdef == null) { widthdef = ""; }
	    			
	    			if("0".equals(apFieldInfo[i].columnWidth))	
	    			{
	    				prop.setProperty("WidthSpec","");
	    			}
	    			else { 
	    				prop.setProperty("WidthSpec",widthdef);
	    				}
	    			// && binds tighter than ||, so an embedded report never gets sort wrappers;
	    			// otherwise they appear when the report is sortable or in a drill-down.
	    			if(!ColumnsSortable && !InDrillDown || isEmbbededQuery)
	    			{
			        	prop.setProperty("SortColumnStart", "");	
			        	prop.setProperty("SortColumnEnd", "");	
	    			}
	    			else {
			        	prop.setProperty("SortColumnStart", avParse.expandCmd(SortColumnStart, prop));	
			        	prop.setProperty("SortColumnEnd", avParse.expandCmd(SortColumnEnd, prop));	
	    			}
	    			// numeric columns get the numeric header delimiter
	    			if(   apFieldInfo[i].fldType.equalsIgnoreCase("INT") || 
	    					apFieldInfo[i].fldType.equalsIgnoreCase("AMOUNT") ||	
	    					apFieldInfo[i].fldType.equalsIgnoreCase("MONEY") ||
	    					apFieldInfo[i].fldType.equalsIgnoreCase("LONG") ||	
	    					apFieldInfo[i].fldType.equalsIgnoreCase("SMALLINT") )	
			        		print( avParse.expandCmd(HeadNumFieldStartDelim, prop));
					else
			        	print( avParse.expandCmd(HeadFieldStartDelim, prop));
					print(apFieldInfo[i].flddesc);
		        	print( avParse.expandCmd(HeadFieldEndDelim, prop));
				}
			}

			if ((RptStyle != EXCEL_REPORT) && (RptStyle != CSV_REPORT))
			for (i=0; i <0; ++i)
			{
				if(apDrill[i].Explode == 0 )
				{
					print( avParse.expandCmd(HeadDrillFieldStartDelim, prop));
					print (apDrill[i].DrillDownName);
					print( avParse.expandCmd(HeadFieldEndDelim, prop));
				}
			}
			print(HeadRowEndDelim);

			// Shading restarts below each header.
			resetShade();
		}
	}

	/**
	 * Closes levels from the deepest up to lvl: a separator line when detail prints, then the
	 * totals of each level with printtot 1. Example with 3 levels and lvl 1: level 2 totals, then
	 * level 1. Outside summary mode, HeadersWithLevelBreaks makes the next row print headers
	 * again.
	 */
	void printLevelBreak(int lvl) throws JspException
	{
		PrintDebug("summary="+Summary+"totMsg="+aSort[lvl].totMsg);

		if(dontPrint == 0 && (Summary ==0 || !"".equals(aSort[lvl].totMsg)))
		{
			print(FullRow);
			lineCount++;
		}
			for(int i=SortCount-1; i >= lvl;i--)
			{
				if (aSort[i].printtot == 1)
				{
					printTotalsForLevel(i);	// prints the totals info for a breaked level
				}
			}
		if (Summary == 0)
		if (HeadersWithLevelBreaks)
		{
			PrintedHeader=0;
		}
	}

	// number of displayed columns up to the first one that holds a break field of this level or a total
	int getTotalsSpanLine(int lvl)
	{
		// Example: with columns region, city and sales and a SUM on sales, level 0 sorted by
		// region returns 1, while the grand total level returns 3, because there only the totals
		// column stops the count.
		int spanCount=0;
		for(int i=0; i < FieldCount; ++i)
		{
			if (apFieldInfo[i].colDisplay ==1)
			{
				spanCount++; // col is displayed
				if( lvl < SortCount && RptStyle!=EXECUTIVE_REPORT ) {
					for (int j=0; j<=lvl; ++j) {
						if (aSort[j].rptfldid == apFieldInfo[i].rptfldid) {
							return spanCount;
						}
					}
				}

				if(apFieldInfo[i].Totals != NONE_FUNCTION ) 
					return spanCount;
			}
		}
		return spanCount;
	}
	
	// prints the named line with the totals span and color filled in
	public void printTotalSpanDelim(String line, int span, String color) throws JspException {
		// The template is read before totals_span and color are set, and expanded with them
		// afterwards.
		String s = getProp(line,prop);
		prop.setProperty("totals_span",Integer.toString(span));
		prop.setProperty("color",color);
		print(avParse.expandCmd(s, prop));
	}


	/**
	 * Prints a level's totals row. The label part depends on PrintFieldLabel: 0 prints a separate
	 * message row, 2 adds the sub-heading, and 1 puts the message inline. Each displayed column
	 * then shows, in order of preference: the previous row's value when the column is a key of
	 * this or an outer level, a computed total, its totals function, a listed extra field, or
	 * BlankField. Graphs grouped on this level get a point, and the level's totals are cleared.
	 */
	void printTotalsForLevel(int lvl) throws JspException
	{
		int FieldsToSkip = 0;

		PrintDebug("printing totals for level=" + lvl + " sort count=" + SortCount);
		if(dontPrint ==0)
		{
			if(PrintFieldLabel == 0)
			{
				if(Summary==0||!("".equals(aSort[lvl].totMsg))){
					lineCount++;
					printColorLine("RowStartDelim", aSort[lvl].TotColor);
					printTotalSpanDelim("TotalsFieldStartDelim" , FieldsToSkip , aSort[lvl].TotColor);
					// The message is expanded with count set to the number of rows in the group,
					// e.g. 12 when the group held 12 rows.
					print(avParse.expandCmd(aSort[lvl].totMsg, "count="+ KeyRecCount[lvl] ));
					print(FieldEndDelim);
					print(RowEndDelim);
				}
				lineCount++;
				printColorLine("RowStartDelim", aSort[lvl].TotColor);
			}
			else if(PrintFieldLabel == 2)
			{
				if(Summary==0||!("".equals(aSort[lvl].totMsg))){
					lineCount++;
					printColorLine("RowStartDelim", LineColor[flipShade() ]);
					printColorLine("level1FieldStartDelim", aSort[lvl].TotColor);
					print(avParse.expandCmd(aSort[lvl].totMsg, "count="+ KeyRecCount[lvl] ));
					if(aSort[lvl].printMsg == 1)
					{
						print(" "); print(subHead[lvl]);
					}
					print(FieldEndDelim);
					print(RowEndDelim);
				}
				lineCount++;
				printColorLine("RowStartDelim", aSort[lvl].TotColor);
			}
			else if(PrintFieldLabel == 1)
			{
					lineCount++;
					printColorLine("RowStartDelim", aSort[lvl].TotColor);
					print(FieldStartDelim);
					print(avParse.expandCmd(aSort[lvl].totMsg, "count="+ KeyRecCount[lvl] ));
					print(FieldEndDelim);
			};
		}
		int writeCount = 0;
		for(int i=0; i<FieldCount; i++)
		{
			boolean printedField = false;
			if(apFieldInfo[i].colDisplay ==1){
			int cinx = apFieldInfo[i].ColmnInfoInx;

			if(lvl < SortCount)
				for(int j=0; j<=lvl; j++)
				{
					// Key values come from the previous row, which is the last row of the group
					// that just ended.
					if(aSort[j].rptfldid == apFieldInfo[i].rptfldid )
					{
						// When drills exist, a key column is printed once for each drill whose
						// first source field it is, as a link carrying the previous row's values.
						if(DrillCount>0)
						{
							for(int jj=0 ; jj<DrillCount; jj++)
							{
								System.out.println("srcfldid->"+apDrill[jj].DD_ptr.SrcFieldId+" fldis->"+apFieldInfo[i].rptfldid);
								if(apDrill[jj].DD_ptr.SrcFieldId==apFieldInfo[i].rptfldid)
								{
									printField(i, SqlResults.PrevFieldValue[cinx], 0, lvl-1, jj,"prev");
								}

								}
							}
							else
							{
								 printField(i, SqlResults.PrevFieldValue[cinx], 0, lvl-1);

							}

							printedField = true;
							break;
						}
					}

					// A computed column with the totals flag but no function is evaluated over the
					// level's totals.
					if(!printedField && (apFieldInfo[i].Totals == NONE_FUNCTION) && (apFieldInfo[i].isDbFld==2) && (apFieldInfo[i].PrintTotals==1))
					{
						setTotPropValues(lvl);
						printedField = true;
						printField(i, Double.toString(computeExpression(apFieldInfo[i].FormulaText, TotFieldPropValues)), 0, lvl-1);
					}

				if(!printedField && (apFieldInfo[i].Totals != NONE_FUNCTION))
					{

						printedField = true;
						switch(apFieldInfo[i].Totals)
						{
							case SUM_FUNCTION:
								printField(i, total[lvl][i], 0, lvl-1);
								break;
							case AVG_FUNCTION:
								// Average is the sum over the group's row count: 30 over 4 rows
								// prints 7.5.
								printField(i, total[lvl][i] / KeyRecCount[lvl], 0, lvl-1);
								break;
							case MIN_FUNCTION:
								printField(i, total[lvl][i], 0, lvl-1);
								break;
							case MAX_FUNCTION:
								printField(i, total[lvl][i], 0, lvl-1);
								break;
						};

					}

				// Extra fields listed for this level print their value from the previous row.
				if(!printedField && (lvl < SortCount))
					for(int j=0; keyBreakFields[lvl][j] != -1; j++)
					{
						if(keyBreakFields[lvl][j] == apFieldInfo[i].rptfldid )
						{
							if(apFieldInfo[i].isDbFld==2)
							{
								printField(i, Double.toString(computeExpression(apFieldInfo[i].FormulaText, PrevFieldPropValues)), 0, lvl-1);
							}
							else
							{
								printField(i, SqlResults.PrevFieldValue[cinx], 0, lvl-1);
							}
							printedField = true;
							break;
						}
					}
				writeCount++;
				// FieldsToSkip is 0, so every displayed column without a value gets BlankField.
				if(!printedField && ! BlankField.equals("") && (dontPrint ==0) && (writeCount >= FieldsToSkip))
				{
					print(BlankField);
				}

				}
		}

		if(dontPrint ==0)
		{
			print(RowEndDelim);
		}

		// Graphs that sum per level and are grouped on this level's field take a point: the row
		// count for count graphs, otherwise the level total.
		for(int i=0; i<GraphCount; i++)
		{
			if(aGraph[i].SumValueFld == 1)
			{
				if(aSort[lvl].rptfldid == aGraph[i].SortFldID)
				{
					if(aGraph[i].ValueRptFldID[0] == -1)
					{
						addGraphCountValue(i, lvl, KeyRecCount[lvl]);
					}else
					addGraphValue(i, lvl);
				}
			}
		}

		// Cleared last, after the totals and graph values have been read.
		InitTotalsForLevel(lvl);
	}

	// Totals kinds: 1 = sum, 2 = average, 3 = minimum, 4 = maximum
	public void InitTotalsForLevel(int lvl)
	{
		// Minimum starts at positive infinity and maximum at negative infinity, so the first value
		// replaces them; sums and averages start at 0.
		for(int i=0; i<FieldCount; i++)
		{
			switch(apFieldInfo[i].Totals)
			{
				case SUM_FUNCTION:
					total[lvl][i] = 0;
					break;
				case AVG_FUNCTION:
					total[lvl][i] = 0;
					break;
				case MIN_FUNCTION:
					total[lvl][i] = Double.POSITIVE_INFINITY;
					break;
				case MAX_FUNCTION:
					total[lvl][i] = Double.NEGATIVE_INFINITY;
					break;
				default:
					total[lvl][i] = 0;
			};
		}

		// The group row count starts again for the next group.
		KeyRecCount[lvl] = 0;
		return;
	}

	/**
	 * Adds a value into every level at once, grand total included, so each level holds the
	 * aggregate since its last reset; e.g. MIN fed 5 then 3 holds 3.
	 */
	public void computeTotalsForField(int seq, double value)
	{
		if(apFieldInfo[seq].Totals != NONE_FUNCTION)
		{
			for(int i=0; i<=SortCount; i++)
			{
				switch(apFieldInfo[seq].Totals)
				{
					case SUM_FUNCTION:
						total[i][seq] += value;
						break;
					case AVG_FUNCTION:
						total[i][seq] += value;
						break;
					case MIN_FUNCTION:
						total[i][seq] = total[i][seq] < value ? total[i][seq] : value;
						break;
					case MAX_FUNCTION:
						total[i][seq] = total[i][seq] > value ? total[i][seq] : value;
						break;
				};
			}
		}

		return;
	}

	public void IncrementRecordCount()
	{
		for(int i=0; i<= SortCount; i++)
		{
			KeyRecCount[i]++;
		}

		return;
	}

	/**
	 * Expands a row template with a color; a pending page break is written into the PageBreak
	 * variable for this line only and then cleared.
	 */
	public void printColorLine(String line, String color) throws JspException
	{
		if (PrintPageBreak) {
		setValueArray("PageBreak",PageBreakCommand);
		}else
			setValueArray("PageBreak","");
		PrintPageBreak =false;
		String s = getProp(line, prop);
		print(avParse.expandCmd(s, "color="+ color));
	}

	/**
	 * Substitutes the __F<rptfldid> variables into the formula and evaluates it with
	 * MathEvaluator. The result is kept in dLastFieldValue for totals; an evaluation error prints
	 * a stack trace and gives 0.0.
	 */
	public double computeExpression(String FormulaText, Properties prop) throws JspException
	{
		String exp = avParse.expandCmd(FormulaText, prop);

		try{
			MathEvaluator m = new MathEvaluator(exp);
			dLastFieldValue = m.getValue();
			return dLastFieldValue;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0.0;
		}
	}

	/**
	 * Blank values become 0 so that formulas always get a number; the previous row's values are
	 * stored too, for totals rows.
	 */
	public void setFieldPropValues() throws JspException
	{
		for(int i=0; i< FieldCount; i++)
		{
			if(apFieldInfo[i].isDbFld!=2){
			int j= apFieldInfo[i].ColmnInfoInx;
				String s = SqlResults.Field(j).trim();
				if(s.equals("")) s="0";
			FieldPropValues.setProperty("__F"+apFieldInfo[i].rptfldid, s);

			s = SqlResults.PrevFieldValue[j];
			if(s==null||s.trim().equals("")) s="0";
			PrevFieldPropValues.setProperty("__F"+apFieldInfo[i].rptfldid, s);
			};
		}
	};

	public void setTotPropValues(int lvl) throws JspException
	{
		for(int i=0; i<FieldCount; i++)
		{
			if(apFieldInfo[i].isDbFld!=2)
			TotFieldPropValues.setProperty("__F"+apFieldInfo[i].rptfldid, Double.toString( total[lvl][i]));
		}
	}

	/**
	 * Numeric SQL types are parsed to double, and computed fields count as double; other types and
	 * unparsable values give 0.
	 */
	public double getDoubleValue(int seq, String Value)
	{
		int i = apFieldInfo[seq].ColmnInfoInx;
		double FieldValue = 0;
		int ColType;
		if(apFieldInfo[seq].isDbFld==2)ColType=Types.DOUBLE; else
		ColType = SqlResults.ColType[i];

		switch(ColType)
		{
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
				try{
					FieldValue = Double.parseDouble(Value);
				}
				catch (Exception e){
					FieldValue = 0;
				}
		};

		return FieldValue;
	}

	/**
	 * Prints a cell with a drill link to apDrill[k]. Numeric values go to the link-printing double
	 * overload, and any exception there prints the cell with its labels but no value. Text values
	 * print the link with the previous row's values when prev is "prev", otherwise with the
	 * current row's. Other types print plainly, without a link.
	 */
	public void printField(int seq, String value, int Total, int lvl, int k, String prev) throws JspException
	{
		int i = apFieldInfo[seq].ColmnInfoInx;
		dLastFieldValue =0;
		double FieldValue = 0;
		int ColType;
		if(apFieldInfo[seq].isDbFld==2)ColType=Types.DOUBLE; else
		ColType = SqlResults.ColType[i];

		switch(ColType)
		{
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
				try{
					FieldValue = Double.parseDouble(value);
					printField(seq, FieldValue, Total, lvl,Integer.toString(k));
				}
				catch (Exception e){
					// On a parse failure the cell keeps its delimiters and labels but shows no
					// value.
					if(dontPrint == 0)
					{
						print(FieldStartDelim);
						print(apFieldInfo[seq].beforetext);
						if(PrintFieldLabel == 1)
						{
							print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
						}
						print(apFieldInfo[seq].aftertext);
						print(FieldEndDelim);
					}
				}
				break;
			case Types.BIT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.ARRAY:
			case Types.STRUCT:
			case Types.DISTINCT:
			case Types.JAVA_OBJECT:
			case Types.REF:
			case Types.OTHER:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(FieldEndDelim);
				}
				break;
			// Large objects show the DataError text instead of their content.
			case Types.BLOB:
			case Types.CLOB:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(DataError);
					print(FieldEndDelim);
				}
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				if(dontPrint == 0)
				{
					print(DateFieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(DateFieldEndDelim);
				}
				break;
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.NULL:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(HrefStartDelim);
					print("report.jsp?rptid="+apDrill[k].DestRptId+UrlContChar+"datasrc="+DatabaseName+UrlContChar+"Batchid="+UrlEncodeDecode.encode(Batchid)+UrlContChar+"dbsrc="+UrlEncodeDecode.encode(dbsrc)+UrlContChar+"DrillType=drill"+UrlContChar+"Rep_ID="+UrlEncodeDecode.encode(Rep_ID)+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"SecCond="+ UrlEncodeDecode.encode(SecCond) +UrlContChar+"PRINTGRAPHS=1");
					if (prev.equals("prev"))
						printDrillDownDetails(apDrill[k].DD_ptr,"prev");
					else
						printDrillDownDetails(apDrill[k].DD_ptr);
					print(glbArgsToString());
					print(HrefEndDelim);
					print ("<u>");
					print(FormattedValue(value, seq));
					print("</u>");
					print(SlashA);
					print(apFieldInfo[seq].aftertext);
					print(FieldEndDelim);
				}
				break;
			case Types.DATALINK:
			default:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(FieldEndDelim);
				}
				break;
		};
	}

	/**
	 * Same type dispatch without links; dLastFieldValue stays 0 unless the numeric path sets it.
	 */
	public void printField(int seq, String value, int Total, int lvl) throws JspException
	{
		int i = apFieldInfo[seq].ColmnInfoInx;
		dLastFieldValue =0;
		double FieldValue = 0;
		int ColType;
		if(apFieldInfo[seq].isDbFld==2)ColType=Types.DOUBLE; else

		ColType = SqlResults.ColType[i];

		switch(ColType)
		{
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
				try{
					FieldValue = Double.parseDouble(value);
					printField(seq, FieldValue, Total, lvl);
				}
				catch (Exception e){
					if(dontPrint == 0)
					{
						print(FieldStartDelim);
						print(apFieldInfo[seq].beforetext);
						if(PrintFieldLabel == 1)
						{
							print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
						}
						print(apFieldInfo[seq].aftertext);
						print(FieldEndDelim);
					}
				}
				break;
			case Types.BIT:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.ARRAY:
			case Types.STRUCT:
			case Types.DISTINCT:
			case Types.JAVA_OBJECT:
			case Types.REF:
			case Types.OTHER:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(FieldEndDelim);
				}
				break;
			case Types.BLOB:
			case Types.CLOB:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(DataError);
					print(FieldEndDelim);
				}
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				if(dontPrint == 0)
				{
					print(DateFieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(DateFieldEndDelim);
				}
				break;
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.NULL:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(FieldEndDelim);
				}
				break;
			case Types.DATALINK:
			default:
				if(dontPrint == 0)
				{
					print(FieldStartDelim);
					print(apFieldInfo[seq].beforetext);
					if(PrintFieldLabel == 1)
					{
						print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
					}
					print(FormattedValue(value, seq));
					print(apFieldInfo[seq].aftertext);
					print(FieldEndDelim);
				}
				break;
		};
	}

	/**
	 * Numeric cell: keeps the value for totals, then prints it between the numeric delimiters with
	 * the field's number format, labelled in the label layout.
	 */
	public void printField(int seq, double value, int Total, int lvl)
	{
		dLastFieldValue  = value;
		if(dontPrint == 0)
		{
			if(PrintFieldLabel == 1)
			{
				print(NumFieldStartDelim);
				print(apFieldInfo[seq].beforetext);
				print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
				print(FormattedValue(value, seq));
				print(apFieldInfo[seq].aftertext);
				print(NumFieldEndDelim);
			}
			else
			{
				print(NumFieldStartDelim);
				print(apFieldInfo[seq].beforetext);
				print(FormattedValue(value, seq));
				print(apFieldInfo[seq].aftertext);
				print(NumFieldEndDelim);
			}
		}
	}

	// k1 is the index into apDrill of the drill-down link to print
	public void printField(int seq, double value, int Total, int lvl, String k1 )throws Exception
	{
		// The link always carries the current row's values.
		int k=Integer.parseInt(k1);
		dLastFieldValue  = value;
		if(dontPrint == 0)
		{
			if(PrintFieldLabel == 1)
			{
				print(NumFieldStartDelim);
				print(apFieldInfo[seq].beforetext);
				print(apFieldInfo[seq].flddesc); print(DescValueSeperator);
				print(HrefStartDelim);
				print("report.jsp?rptid="+apDrill[k].DestRptId+UrlContChar+"datasrc="+DatabaseName+UrlContChar+"Batchid="+UrlEncodeDecode.encode(Batchid)+UrlContChar+"dbsrc="+UrlEncodeDecode.encode(dbsrc)+UrlContChar+"DrillType=drill"+UrlContChar+"Rep_ID="+UrlEncodeDecode.encode(Rep_ID)+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"SecCond="+ UrlEncodeDecode.encode(SecCond)+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"PRINTGRAPHS=1");
				printDrillDownDetails(apDrill[k].DD_ptr);
				print(glbArgsToString());
				print(HrefEndDelim);
				print ("<u>");
				print(FormattedValue(value, seq));
				print("</u>");
				print(SlashA);
				print(apFieldInfo[seq].aftertext);
				print(NumFieldEndDelim);
			}
			else
			{
				print(NumFieldStartDelim);
				print(apFieldInfo[seq].beforetext);
				print(HrefStartDelim);
				print("report.jsp?rptid="+apDrill[k].DestRptId+UrlContChar+"datasrc="+DatabaseName+UrlContChar+"Batchid="+UrlEncodeDecode.encode(Batchid)+UrlContChar+"dbsrc="+UrlEncodeDecode.encode(dbsrc)+UrlContChar+"DrillType=drill"+UrlContChar+"Rep_ID="+UrlEncodeDecode.encode(Rep_ID)+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"SecCond="+ UrlEncodeDecode.encode(SecCond)+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"PRINTGRAPHS=1");
				printDrillDownDetails(apDrill[k].DD_ptr);
				print(glbArgsToString());
				print(HrefEndDelim);
				print ("<u>");
				print(FormattedValue(value, seq));
				print("</u>");
				print(SlashA);
				print(apFieldInfo[seq].aftertext);
				print(NumFieldEndDelim);
			}

		}
	}


	/**
	 * Currency cell with the currency delimiters; in the label layout the description precedes the
	 * value.
	 */
	public void printField(int nFieldInx, double dValue, int lLevel, int Bcycle, int EndFlag) {
		dLastFieldValue = dValue;
		if (dontPrint != 0) {
			return;
		} else {
			print(CurrencyFieldStartDelim);
			if (PrintFieldLabel == 1) {
				print(apFieldInfo[nFieldInx].beforetext);
				print(apFieldInfo[nFieldInx].flddesc);
				print(DescValueSeperator);
				print(FormattedValue(dValue, nFieldInx));
				print(apFieldInfo[nFieldInx].aftertext);
				print(CurrencyFieldEndDelim);

			} else {
				print(apFieldInfo[nFieldInx].beforetext);
				print(FormattedValue(dValue, nFieldInx));
				print(apFieldInfo[nFieldInx].aftertext);
				print(CurrencyFieldEndDelim);
			}
		}
	}

	public void setSaveReport(boolean value) {
		SaveReport = value;
	}

	/**
	 * Always 0.
	 */
	public int getNavRef() {
		return 0;
	}

	/**
	 * Finishes the graphs after all rows. Graphs not grouped by level finish their data first, and
	 * graphs that are not requested are skipped. Normally each graph's GraphLine template is
	 * printed, the graph is stored in graphinf under GraphID_GraphUniqQual, and the slot gets a
	 * new graphinf built from it. With SaveReport, the data goes to a .dat file under sPath and
	 * the template gets its encoded file name.
	 */
	public void createGraphs() throws JspException {
		boolean dispAll = "1".equals(get_input_field_value("PRINTGRAPHS"));
		for (int i = 0; i < GraphCount; i++) {
			if (aGraph[i].SumValueFld != 1)
				aGraph[i].updateUsingX();
			GraphValue gv = null;
			GraphValue curr = null;
			String GraphId = aGraph[i].GraphID + "_" + aGraph[i].GraphUniqQual;
			prop.setProperty("GraphId", GraphId);

			String FileName;

			String GraphFlag = "YN" + aGraph[i].GraphID;
			String PrintFlag = get_input_field_value(GraphFlag);
			if (!"1".equals(PrintFlag) && !isEmbbededQuery && !dispAll)
				continue;

			if (!SaveReport) {
				prop.setProperty("FileName", "null");
				if (aGraph[i].GraphType.equals("Piechart")) {
					prop.setProperty("Width", String.valueOf(aGraph[i].piewidth));
					prop.setProperty("Height", String.valueOf(aGraph[i].pieheight));
				} else {
					prop.setProperty("Width", String.valueOf(aGraph[i].graphsize));
					prop.setProperty("Height", String.valueOf(aGraph[i].blocksize));
				}
				print(avParse.expandCmd(getProp("GraphLine", prop), prop));
				graphinf.saveGraphInfo(GraphId, aGraph[i]);
				aGraph[i] = new graphinf(aGraph[i]);
			} else {

				// graph data goes to a temp file: names line, two value lines, then title, type, orientation and background
				FileName = sPath + "RRTemp" + File.separator + "graph" + aGraph[i].GraphID + "_" + aGraph[i].GraphUniqQual + ".dat";

				try {
					prop.setProperty("FileName", URLEncoder.encode(FileName, "UTF-8"));
				} catch (Exception e) {
				}
				PrintWriter fp = null;
				try {
					fp = new PrintWriter(new BufferedWriter(new FileWriter(FileName)));
				} catch (IOException e1) {
					throw new JspException("Error" + e1);
				}
				// Keys are enumerated afresh for each line; the table is not changed in between,
				// so names and values line up column by column.
				Enumeration keys = aGraph[i].GraphResults.keys();
				String names;
				int cnt = 0;
				while (keys.hasMoreElements()) {
					names = (String) keys.nextElement();
					gv = (GraphValue) aGraph[i].GraphResults.get(names);
					if (cnt != 0)
						fp.print(",");
					fp.print(names);
					cnt++;
				}
				fp.println();
				for (int num = 0; num < 2; num++) {
					keys = aGraph[i].GraphResults.keys();
					cnt = 0;
					while (keys.hasMoreElements()) {
						names = (String) keys.nextElement();
						gv = (GraphValue) aGraph[i].GraphResults.get(names);
						if (cnt != 0)
							fp.print(",");
						fp.print(gv.value[num]);
						cnt++;
					}
					fp.println();
				}
				fp.println(aGraph[i].GraphTitle);
				fp.println(aGraph[i].GraphType);
				fp.println(aGraph[i].GraphOrient);
				fp.println(aGraph[i].BackgroundColor);
				fp.close();

				if (aGraph[i].GraphType.equals("Piechart")) {
					prop.setProperty("Width", String.valueOf(aGraph[i].piewidth));
					prop.setProperty("Height", String.valueOf(aGraph[i].pieheight));
				} else {
					prop.setProperty("Width", String.valueOf(aGraph[i].graphsize));
					prop.setProperty("Height", String.valueOf(aGraph[i].blocksize));
				}

				print(avParse.expandCmd(getProp("GraphLine", prop), prop));
			}

		}
	}

	/**
	 * Adds a graph point. For a detail row (lvl -1) it uses the name and value columns of the
	 * current row; at a level break it uses the previous row's name with the level total. A
	 * repeated name replaces the earlier point, so two rows named West keep the second value.
	 */
	public void addGraphValue(int inx, int lvl) {
		int cnameInx, cvalueInx;
		graphinf graph = aGraph[inx];
		cnameInx = apFieldInfo[graph.NameFieldIndex].ColmnInfoInx;
		cvalueInx = apFieldInfo[graph.ValueFieldIndex[0]].ColmnInfoInx;
		String key;
		GraphValue ns = new GraphValue();
		if (lvl == -1) {
			key = SqlResults.FieldValue[cnameInx];
			ns.value[0] = SqlResults.FieldValue[cvalueInx];
		} else {
			key = SqlResults.PrevFieldValue[cnameInx];
			ns.value[0] = Double.toString(total[lvl][graph.ValueFieldIndex[0]]);
		}
		aGraph[inx].GraphResults.put(key, ns);
	}

	/**
	 * Same as addGraphValue, with the row count as the value.
	 */
	public void addGraphCountValue(int inx, int lvl, int count) {
		int cnameInx;
		graphinf graph = aGraph[inx];
		cnameInx = apFieldInfo[graph.NameFieldIndex].ColmnInfoInx;
		String key;
		GraphValue ns = new GraphValue();
		if (lvl == -1) {
			key = SqlResults.FieldValue[cnameInx];
			ns.value[0] = Integer.toString(count);
		} else {
			key = SqlResults.PrevFieldValue[cnameInx];
			ns.value[0] = Integer.toString(count);
		}
		aGraph[inx].GraphResults.put(key, ns);
	}

	/**
	 * Appends input<DestFieldId>=value for each drill pair using the previous row, which is the
	 * group just closed. Values are URL-encoded, dates go through convertDate(value, 1), bits
	 * become TrueValue or FalseValue, and large objects add an empty value.
	 */
	public void printDrillDownDetails(DrillDetail DD, String Prev) throws JspException {
		while (DD != null) {
			print(UrlContChar + "input" + DD.DestFieldId + "=");
			int cinx = apFieldInfo[DD.SrcFieldIndex].ColmnInfoInx;
			String value = SqlResults.PrevFieldValue[cinx];
			switch (SqlResults.ColType[cinx]) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.REAL: {
				printEncodedValue(value);
				break;
			}
			case Types.INTEGER:
			case Types.FLOAT:
			case Types.SMALLINT:
			case Types.NUMERIC: {
				printEncodedValue(value);
				break;
			}
			case Types.DECIMAL: {
				printEncodedValue(value);
				break;
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				printEncodedValue(SqlResults.convertDate(value, 1));
				break;
			}
			case Types.BLOB:
			case Types.CLOB: {
				break;
			}
			case Types.BIT: {
				printEncodedValue(value.equals("1") ? TrueValue : FalseValue);
				break;
			}
			case Types.TINYINT: {
				printEncodedValue(value);
				break;
			}
			case Types.BIGINT: {
				printEncodedValue(value);
				break;
			}
			case Types.DOUBLE: {
				printEncodedValue(value);
				break;
			}

			default: {
				printEncodedValue(value);
				break;
			}
			}
			DD = DD.next;
		}
	}

	/**
	 * Same parameters, taken from the current row.
	 */
	public void printDrillDownDetails(DrillDetail DD) throws JspException {
		while (DD != null) {
			print(UrlContChar + "input" + DD.DestFieldId + "=");
			int cinx = apFieldInfo[DD.SrcFieldIndex].ColmnInfoInx;
			String value = SqlResults.FieldValue[cinx];
			switch (SqlResults.ColType[cinx]) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.REAL: {
				printEncodedValue(value);
				break;
			}
			case Types.INTEGER:
			case Types.FLOAT:
			case Types.SMALLINT:
			case Types.NUMERIC: {
				printEncodedValue(value);
				break;
			}
			case Types.DECIMAL: {
				printEncodedValue(value);
				break;
			}
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				printEncodedValue(SqlResults.convertDate(value, 1));
				break;
			}
			case Types.BLOB:
			case Types.CLOB: {
				break;
			}
			case Types.BIT: {
				printEncodedValue(value.equals("1") ? TrueValue : FalseValue);
				break;
			}
			case Types.TINYINT: {
				printEncodedValue(value);
				break;
			}
			case Types.BIGINT: {
				printEncodedValue(value);
				break;
			}
			case Types.DOUBLE:
				printEncodedValue(value);
				break;

			default: {
				printEncodedValue(value);
				break;
			}
			}
			DD = DD.next;
		}
	}

	/**
	 * URL-encodes as UTF-8 and prints; a null value makes the encoder throw, and then nothing is
	 * printed.
	 */
	public void printEncodedValue(String value) {
		try {
			print(URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
		}
	}

	int keyCount = 0;

	void create_sub_head() {
		int i, j;
		List fieldList;
		int fldId, k;
		keyCount = 0;
		for (i = 0; i < SortCount; i++) {
			keyBreakFields[i][0] = -1;
			keyArray[i][0] = -1;

			if (aSort[i].printtot == 1) {
				int done = 0;
				fieldList = new List(aSort[i].PrintOthfldId);

				for (j = 0; j < fieldList.size(); j++) {
					try {
						fldId = Integer.parseInt(fieldList.getELementAt(j));
					} catch (Exception e) {
						continue;
					}
					// map the report field id to its field index; -1 ends each list
					for (k = 0; k < FieldCount; k++)
						if (apFieldInfo[k].rptfldid == fldId)
							break;
					keyArray[keyCount][j] = k;
					keyBreakFields[i][j] = fldId;
					keyArray[keyCount][j + 1] = -1;
					keyBreakFields[i][j + 1] = -1;

				}
				keyCount++;

			}

		}
	}

	public void create_drilltype1_record(int keynum, String msg) {
		StringBuffer buff = new StringBuffer(" ");
		String groupValue = null;
		int flag = 0;
		int i = 0;
		while (keyArray[keynum][i] != -1) {
			flag = 0;
			System.out.println(apFieldInfo[keyArray[keynum][i]].flddesc);
			buff.append(apFieldInfo[keyArray[keynum][i]].flddesc);
			buff.append(DescValueSeperator);
			print(buff.toString());
			try {
				groupValue = FormattedValue(SqlResults.FieldValue[apFieldInfo[keyArray[keynum][i]].ColmnInfoInx], keyArray[keynum][i]).trim();
				System.out.println(apFieldInfo[keyArray[keynum][i]].rptfldid);
				System.out.println(FormattedValue(SqlResults.FieldValue[apFieldInfo[keyArray[keynum][i]].ColmnInfoInx], keyArray[keynum][i]));

				if (DrillCount > 0) {
					for (int j = 0; j < DrillCount; j++) {
						System.out.println("srcfldid->" + apDrill[j].DD_ptr.SrcFieldId + " fldis->" + apFieldInfo[keyArray[keynum][i]].rptfldid);
						if (apDrill[j].DD_ptr.SrcFieldId == apFieldInfo[keyArray[keynum][i]].rptfldid) {
							flag = 1;
							print(HrefStartDelim);
							if (SecCond == null) {
								SecCond = "1=1";
							}
							print("report.jsp?rptid=" + apDrill[j].DestRptId + UrlContChar + "datasrc=" + DatabaseName + UrlContChar + "Batchid="
									+ UrlEncodeDecode.encode(Batchid) + UrlContChar + "DrillType=drill" + UrlContChar + "dbsrc=" + UrlEncodeDecode.encode(dbsrc) + UrlContChar + "Rep_ID="
									+ UrlEncodeDecode.encode(Rep_ID) + UrlContChar + "REPORTTYPE=" + RealRptStyle + UrlContChar + "flag=runreport" + UrlContChar
									+ "PRINTREPORTYN=1" + UrlContChar + "SecCond=" + UrlEncodeDecode.encode(SecCond) + UrlContChar
									+ "PRINTGRAPHS=1");
							printDrillDownDetails(apDrill[j].DD_ptr);
							print(glbArgsToString());
							print(HrefEndDelim);
							print("<u>");
							print(groupValue);
							print("</u>");
							print(SlashA);

							System.out.println(HrefStartDelim);
							System.out.println(apDrill[j].DestRptId);
							System.out.println(apDrill[j].DD_ptr);
							System.out.println(glbArgsToString());
							System.out.println(HrefEndDelim);
							System.out.println(groupValue);
							System.out.println(SlashA);
						}
					}
				} else {
					flag = 1;
					print(groupValue);
				}
				if (flag == 0)
					print(groupValue);
			} catch (Exception e) {
			}
			i++;
			buff.append("&nbsp;&nbsp;&nbsp;");
		}

		subHead[keynum] = buff.toString();
		if (subHead[keynum] == null)
			subHead[keynum] = "";
	}

	public void create_type1_record(int keynum, String msg) {
		StringBuffer buff = new StringBuffer(" ");
		int i = 0;
		while (keyArray[keynum][i] != -1) {
			System.out.println(apFieldInfo[keyArray[keynum][i]].flddesc);
			buff.append(apFieldInfo[keyArray[keynum][i]].flddesc);
			buff.append(DescValueSeperator);
			try {
				buff.append(FormattedValue(SqlResults.FieldValue[apFieldInfo[keyArray[keynum][i]].ColmnInfoInx], keyArray[keynum][i]));
			} catch (Exception e) {
			}

			i++;
			buff.append("&nbsp;&nbsp;&nbsp;");
		}
		subHead[keynum] = buff.toString();
		if (subHead[keynum] == null)
			subHead[keynum] = "";
	}

	NumberFormat numberformat = NumberFormat.getInstance();

	NumberFormat specialformat = NumberFormat.getInstance();

	NumberFormat currencyformat = NumberFormat.getCurrencyInstance();

	NumberFormat percentformat = NumberFormat.getPercentInstance();

	String FormattedValue(double value, int fld) {
		return apFieldInfo[fld].getNumberFormat().format(value);
	}

	String FormattedValue(String value, int fld) throws JspException {
		if (value == null)
			return "";
		String fmt;
		int cinx = apFieldInfo[fld].ColmnInfoInx;
		fmt = apFieldInfo[fld].RptFmt;
		double d;
		switch (SqlResults.ColType[cinx]) {
		case Types.BIT:
			if (fmt.equals("0,1"))
				return value;
			else if (fmt.equals("yes, no"))
				return value.equals("1") ? "Yes" : "No";
			else if (fmt.equals("Y, N"))
				return value.equals("1") ? "Y" : "N";
			else
				return value.equals("1") ? TrueValue : FalseValue;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NULL:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.OTHER:
		case Types.JAVA_OBJECT:
		case Types.DISTINCT:
		case Types.STRUCT:
		case Types.ARRAY:
		case Types.REF:
			if (fmt.equals("Ucase"))
				return isMobile == 0 ? useHtmlEncodingRules ? avParse.encHtml(value.toUpperCase()) : value.toUpperCase() : avParse.encWml(value.toUpperCase());
			else if (fmt.equals("Lcase"))
				return isMobile == 0 ? useHtmlEncodingRules ? avParse.encHtml(value.toLowerCase()) : value.toLowerCase() : avParse.encWml(value.toLowerCase());
			else
				return isMobile == 0 ? useHtmlEncodingRules ? avParse.encHtml(value) : value : avParse.encWml(value);
		case Types.INTEGER:
		case Types.FLOAT:
		case Types.SMALLINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.REAL:
		case Types.DOUBLE:
			// an unparsable number is shown as empty
			try {
				d = Double.parseDouble(value);
			} catch (Exception e) {
				return "";
			}

			return FormattedValue(d, fld);

		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return apFieldInfo[fld].formatDate(value);
		case Types.BLOB:
		case Types.CLOB:
			return DataError;

		default:
			return isMobile == 0 ? useHtmlEncodingRules ? avParse.encHtml(value) : value : avParse.encWml(value);

		}
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		System.out.println("valueUnbound called");
	}

	public void valueBound(HttpSessionBindingEvent event) {
		System.out.println("valueBound called");
	}
	}
