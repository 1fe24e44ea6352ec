package net.talnero.RRSupport;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;

public class avReport implements ifReport
{
public Properties prop=null;

int dispCount=0;
String[] savedArgs;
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

	public boolean bUnformattedReport=false;
	public boolean bDebugOn=false;

	public boolean InDrillDown=false;

	avXFormatter xFormatter=null;
	public java.text.DateFormat datePart=java.text.DateFormat.getDateInstance(DateFormat.SHORT);
	public java.text.SimpleDateFormat timePart=new SimpleDateFormat("HH:mm:ss");
	public Driver driver=null;

	public String DatabaseName="rptdb";
	public int rptid=0;
	public int startat=1;
	public int sec_id=0;
	public int firstSecId=0;
	public int endat=0;
	public double maxTime=100;           // 100=1 seconds, 6000=1 minute.

	public int inputCount=0;
	public int step=0;

	public ArrayList<String>	aInputVar= new ArrayList<String>();
	public ArrayList<String>	aInputVal= new ArrayList<String>();

	public avProperties props=null;
	public boolean isEmbbededQuery=true;
	public boolean insertedWhere=false;
	public boolean OracleStyleJoin=false;
	public boolean usesFormula=false;

	public boolean bUseExternalStream=false;
    public boolean gbPrintGrandTot=false;

    public boolean bRedirectOutput=false;
    public ServletOutputStream savedOutputStream=null;

	public avReport(String[] args, String datasrc, String sRptid) throws JspException
	{
		this(args, datasrc, sRptid, null);
	}

	public avReport(Properties prop, String datasrc, String sRptid) throws JspException
		{
		this(prop, datasrc, sRptid, null);
		}

	public avReport(Properties prop, String datasrc, String sRptid, String RptName) throws JspException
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
		try
			{
			InDrillDown=prop.getProperty("drilldown") != null;
			}
		catch (Exception e) {}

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

	public void setInput(Properties prop)
		{
		int i;

		try
			{
			InDrillDown=prop.getProperty("drilldown") != null;
			}
		catch (Exception e) {}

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
		if (endat < startat)
			endat=999999999;
		}
PrintWriter out=null;
PrintWriter saveOut=null;
HttpServletResponse gResponse=null;

File TmpFile=null;
String TmpFileName=null;

Logger log=null;

public void PrintDebug(String S)
	{
	if (bDebugOn)
		System.out.println(S);
	}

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

public String glbArgsToString()
	{
	StringBuffer sb=new StringBuffer();
	for (Enumeration e=glbArgs.propertyNames(); e.hasMoreElements() ;)
		{
		sb.append(UrlContChar);
		String args=(String) e.nextElement();
		sb.append(args);
		sb.append("=");
		sb.append(prop.getProperty(args));
		}
	return sb.toString();
	}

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

public void setMaxTime(int maxTime)
	{
	this.maxTime=maxTime;
	}

public boolean RedirectOutput()
	{
	return bRedirectOutput;
	}

public boolean hasMoreData()
	{
	return (moreData == 1);
	}

public int start(HttpServletResponse response, String pth, JspWriter out)	throws JspException
	{
	return start(response,pth,(Writer) out);
	}

public int start(HttpServletResponse response, String pth, Writer out)	throws JspException
	{
	setWriter(out);
	return start(response,pth);
	}

public int start(String pth) throws JspException
	{
	return start(null,pth);
	}

public int start(HttpServletResponse response, String pth) throws JspException
	{
	if (hasMoreData())
		{
		if (step!=0)
			{
			startat=endat+1;
			endat=startat+step;
			}
		return RealRptStyle;	  // Fetch next portion
		}

	PrintDebug("start called for rptid="+rptid);

	sPath=pth;
	gResponse=response;
	bRedirectOutput=false;

	if (props == null)
		{
		props=new avProperties(sPath,DatabaseName+".prop");
		}

	PrintDebug("Getting report table info");
	get_report_tbl(rptid);
	RealRptStyle=RptStyle;
	String s=get_input_field_value("MOBILE");
	if (!s.equals(""))
		setMobile(response);

	PrintDebug("getting field info");
	get_field_info(rptid);
	PrintDebug("setting formatting fields");
	setFormattingFields();
	PrintDebug("set formatting fields as per "+ParamFileName);
	PrintDebug("RptStyle= "+RptStyle);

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
	caSort=get_sort_info(rptid);

	PrintDebug("getting drill info");
	get_drill_down_info(rptid);

	PrintDebug("getting graph info");
	get_graph_info(rptid);

	setValueArray("display_fields",Integer.toString(dispCount));

	String PrintReportFlag=null;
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

public void reportHeaders() throws JspException
	{
	print(getProp("title",prop));
	}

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

	public int dontPrint=0;

	public int PrintReportYN=0;

	public int moreData=0;
	public double dLastFieldValue;
	public double total[][];
	public int KeyRecCount[];
	public int keyBreakFields[][]=new int[15][128];

	public int PrintedHeader=0;
	public int headerRequired=1;
	public int currentRow=0;

	public int CurrentPage=0;
	public String sPath=null;
	public Date startD_T=new Date();

	public int ReportId;
	public String RptName;
	public String RptDesc;
	public int  TblId;
	public String RptColor;
	public String LineColor[]=new String[2];
	public String RptColorLine;
	public String filtercond;
	public String urloptions;
	public String templateName;
	public String preamble;
	public String postamble;
	public int  isMobile;
	public String dbsrc;
	public String HdrColor;
	public int  RptStyle;
	public int  RealRptStyle;
	public int  Unidisplay;

	public int  Summary;
	public int  DisplayTableinGraph;
	public String GraphDataFieldName;
	public String datasrc;
	public String dbType;
	public String tblname;
	public String TblType;
	public int  DBQid;
	public String caWhere;
	public String caSort;
	public String stDelim;
	public String endDelim;
	public String SecCond;
	public StringBuffer tableList;
	public tagResults SqlResults=null;

	StringBuffer inputURL=new StringBuffer();
	public String ParamFileName=null;
	public boolean HeadersWithLevelBreaks=false;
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
	public String linesperpage="0";
	public String PageBreakText="";
	public String Batchid="";
	public String Rep_ID="";
	public int secCount=0;
	public int iLinesPerPage=0;

	public int lineCount=0;
	public boolean ColumnsSortable=false;
	public boolean useColumnDesc=false;

	public String EmbeddedReportEndDelim=null;
	public String EmbeddedReportStartDelim=null;
	public String ReportEndDelim=null;
	public String ReportStartDelim=null;
	public String CloseButton=null;

	public String HrefStartDelim=null;
	public String HrefEndDelim=null;
	public String SlashA=null;

	public String BlankField=null;
	public String TotalsMsg=null;

	public String TrueValue=null;
	public String FalseValue=null;
	public String DataError=null;
	public String UrlContChar=null;
	public String DescValueSeperator=null;

	public boolean useHtmlEncodingRules=false;

	public String propErrorText;

	public StringBuffer whereHeader=new StringBuffer();
	public boolean PrintWhereHeader=false;
	public boolean PrintPageBreak=false;
	public String StartUpperCaseFunc="";
	public String EndUpperCaseFunc="";

	public ArrayList<JoinPairs> JoinPairAry= new ArrayList<JoinPairs>();
	public TableJointer TableJoins=new TableJointer();

	public String SqlCommand;

	public	Properties FieldPropValues=new Properties();
	public	Properties PrevFieldPropValues=new Properties();
	public  Properties TotFieldPropValues=new Properties();

	public Range JoinWhere=new Range();
	public int JoinTableInx;
	public int JoinDbInx;
	public int FieldCount=0;
	public FieldInfo[] apFieldInfo=new FieldInfo[512];

	public int SortCount=0;
	public SortInfo[] aSort=new SortInfo[512];
	public 	String[]subHead=new String[512];
	public int[][] keyArray=new int[50][50];

	public Drill[] apDrill =new Drill[15];
	public int DrillCount=0;
	public graphinf[] aGraph=new graphinf[512];
	public int GraphCount=0;
	public boolean bGotGraphs=false;
	public boolean bSkipGraphInit=false;

	public Properties glbArgs=new Properties();
	}
