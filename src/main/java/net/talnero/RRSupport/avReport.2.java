package net.talnero.RRSupport;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.xml.sax.InputSource;

public class avReport implements ifReport {

	public boolean bUnformattedReport = false;
	public boolean InDrillDown = false;
	public Driver driver = null;
	public String DatabaseName = "rptdb";
	public int rptid = 0;
	public int startat = 1;
	public int sec_id = 0;
	public int firstSecId = 0;
	public int endat = 0;
	public double maxTime = 100;
	public int inputCount = 0;
	public int step = 0;
	public ArrayList<String> aInputVar = new ArrayList<String>();
	public ArrayList<String> aInputVal = new ArrayList<String>();

	public avProperties props = null;
	public boolean isEmbbededQuery = true;
	public boolean insertedWhere = false;
	public boolean usesFormula = false;
	public boolean bUseExternalStream = false;

	public String filtercond, caWhere, stDelim, endDelim;
	public String caSort;
	public int RptStyle, RealRptStyle, Unidisplay;
	public StringBuffer tableList;

	public int PrintReportYN = 0;

	public int dontPrint = 0;
	public int moreData = 0, isMobile;

	public int currentRow = 0;
	public int CurrentPage = 0;

	public String sPath = null;
	public String ParamFileName = null;

	public boolean HeadersWithLevelBreaks = false;
	public int PrintFieldLabel = 0;
	public String TblType, datasrc;

	public String TableStartDelim = null, TableEndDelim = null,
			HiddenFormStart = "", HiddenFormEnd = "", HiddenInputs = "";
	public String linesperpage = "0";
	public String EmbeddedReportEndDelim = null, EmbeddedReportStartDelim = null,
			ReportEndDelim = null, ReportStartDelim = null;
	public String CloseButton = null;
	public StringBuffer whereHeader = new StringBuffer();
	public boolean PrintWhereHeader = false;

	public TableJointer TableJoins = new TableJointer();
	public String SqlCommand;
	public tagResults SqlResults = null;
	public Range JoinWhere = new Range();

	public FieldInfo apFieldInfo[] = new FieldInfo[512];
	public int FieldCount = 0;

	public graphinf aGraph[] = new graphinf[512];
	public int GraphCount = 0;

	PrintWriter out = null;
	PrintWriter saveOut = null;
	HttpServletResponse gResponse = null;
	File TmpFile = null;
	String TmpFileName = null;
	Logger log = null;

	int numberOfTables = 0 ;
	String[] tblArray = new String [512] ;

	public void buildQuery(String env) throws JspException {
		StringBuffer buff = new StringBuffer();

		if (hasMoreData())
			return;

		if (!TblType.equalsIgnoreCase("Query")) {

			buff.append("SELECT ");

			if (Unidisplay == 1)
				buff.append("distinct");

			String cont = " ";
			int i;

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
			buff.append(" FROM ");

			for (i=0;i< numberOfTables ; i++) {
				buff.append(i == 0 ? " " : "," ) ;
				buff.append(tblArray[i]);
			}

			// Append the join condition after the table list and before the
			// user specified where clause
			buff.append(caWhere);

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

			if (usesFormula) {
				PrintDebug("table list = "+tableList + " DB=" + DatabaseName);

				avTableProp p = new avTableProp(sPath, DatabaseName, tableList.toString());
				PrintDebug("formula cmd="+ SqlCommand);
				SqlCommand = avParse.expandCmd(SqlCommand, p.getRepExpProps(stDelim, endDelim));
			}

			SqlCommand = avParse.expandCmd(SqlCommand, aInputVar, aInputVal,true);
		} else {
			get_query_info(rptid, buff);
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

	public void adjustFieldInfo() {
		TableJoins.setAllTableOffsets();
		for (int i = 0; i < FieldCount; i++)
			if (apFieldInfo[i].isDbFld != 2)
				apFieldInfo[i].ColmnInfoInx = apFieldInfo[i].FieldInxInTable
						+ TableJoins.getTableOffset(apFieldInfo[i].DataSrcInx,
								apFieldInfo[i].TableInx) + 1;
	}

	public long executeQuery(int j, int start) throws JspException {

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
				SqlResults = new tagResults(props, SqlCommand, 0, aInputVar,aInputVal, 1 );
			} else {
				SqlResults = CreateExMultipleSQLs();
				adjustFieldInfo();
				SqlResults.AddRange(JoinWhere);
			}
		}

		if ((RptStyle != 3) && (RptStyle != 9))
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
		else if (j == 0) {
			print(ReportEndDelim);
		}

		if (moreData != 1) {
			System.out.println("closing database");
			SqlResults.close();
		}

		if ((RealRptStyle == 9) && (!bUseExternalStream)) {
			closePrintStreams();
		} else if (((RealRptStyle == 8) || (RealRptStyle == 14))
				&& (!bUseExternalStream))
			closePdfFiles();

		return currentRow;
	}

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

		if ((RptStyle != 3) && (RptStyle != 9))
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

		if ((RealRptStyle == 9) && (!bUseExternalStream)) {
			closePrintStreams();
		} else if (((RealRptStyle == 8) || (RealRptStyle == 14))
				&& (!bUseExternalStream))
			closePdfFiles();

		return currentRow;
	}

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

		if ((RptStyle != 3) && (RptStyle != 9))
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

		if (isEmbbededQuery)
			print(EmbeddedReportEndDelim);
		else if ((sec_id == firstSecId) || (RptStyle == 3) || (RptStyle == 4)
				|| (RptStyle == 5) || (RptStyle == 8)) {
			print(ReportEndDelim);
		}

		if (moreData != 1) {
			System.out.println("executeQuery:close called");
			SqlResults.close();
		}

		if ((RealRptStyle == 9) && (!bUseExternalStream)) {
			closePrintStreams();
		} else if (((RealRptStyle == 8) || (RealRptStyle == 14))
				&& (!bUseExternalStream))
			closePdfFiles();

		return currentRow;
	}

	public int getReportId() {
		return rptid;
	}

	public void TerminateReport() throws JspException {
		System.out.println("TerminateReport called");
		for (int i = 0; i < GraphCount; i++) {
			graphinf.removeGraphInfo(Integer.toString(aGraph[i].GraphID));
		}
		SqlResults.close();
	}

	// Renders the generated FO temp file straight to the printer
	public void closePrintStreams() throws JspException {
		try {
			out.close();
			Driver driver = new Driver(new InputSource(new FileInputStream(TmpFileName)), null);
			PrinterJob pj = PrinterJob.getPrinterJob();
			PrintRenderer renderer = new PrintRenderer(pj);
			if (log == null) {
				log = new ConsoleLogger(2);
				MessageHandler.setScreenLogger(log);
			}
			driver.setLogger(log);
			driver.setRenderer(renderer);
			PrintDebug("calling run");
			driver.run();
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
		if (log == null) {
			log = new ConsoleLogger(2);
			MessageHandler.setScreenLogger(log);
		}
		try {
			ServletOutputStream so = null;
			out.close();
			Driver driver = new Driver();
			driver.setLogger(log);
			driver.setRenderer(1);
			PrintDebug("Setting new InputSource");
			driver.setInputSource(new InputSource(new FileInputStream(TmpFileName)));
			File pdf = File.createTempFile("RRp", ".pdf", null);
			String pdfFileName = pdf.getPath();
			FileOutputStream os = new FileOutputStream(pdf);
			PrintDebug("Setting new gOutputStream");
			driver.setOutputStream(os);
			PrintDebug("Calling Run");
			driver.run();
			os.close();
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

	public void print(double s) {
		try {
			out.print(s);
		} catch (Exception e) {
		}
	}

	public void setMobile(HttpServletResponse response) {
		if (response != null)
			response.setContentType("text/vnd.wap.wml");
		isMobile = 1;
		PrintReportYN = 1;
		PrintFieldLabel = 1;
		RptStyle = 2;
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
		switch (RptStyle) {
		case 0:
			ParamFileName = "standard.prop";
			break;
		case 1:
			ParamFileName = "executive.prop";
			break;
		case 2:
			ParamFileName = "label.prop";
			PrintFieldLabel = 1;
			break;
		case 3:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "excel.prop";
			break;
		case 4:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "text.prop";
			break;
		case 5:
			maxTime = 9.9999999E07;
			RptStyle = 2;
			PrintFieldLabel = 1;
			ParamFileName = "word.prop";
			break;
		case 6:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "text.prop";
			break;
		case 7:
			if (InDrillDown) {
				RptStyle = 0;
				ParamFileName = "standard.prop";
				break;
			}
			ParamFileName = "xtab.prop";
			break;
		case 8:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			break;
		case 9:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			break;
		case 10:
			ParamFileName = "standard.prop";
			bUnformattedReport = true;
			RptStyle = 0;
			break;
		case 11:
			ParamFileName = "executive.prop";
			RptStyle = 1;
			bUnformattedReport = true;
			break;
		case 12:
			ParamFileName = "label.prop";
			PrintFieldLabel = 1;
			bUnformattedReport = true;
			RptStyle = 2;
			break;
		case 13:
			maxTime = 9.9999999E07;
			RptStyle = 2;
			PrintFieldLabel = 1;
			ParamFileName = "word.prop";
			bUnformattedReport = true;
			break;
		case 14:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			bUnformattedReport = true;
			RptStyle = 8;
			break;
		case 15:
			PrintFieldLabel = 0;
			maxTime = 9.9999999E07;
			ParamFileName = "fop.prop";
			bUnformattedReport = true;
			RptStyle = 15;
			break;
		case 17:
			maxTime = 9.9999999E07;
			RptStyle = 2;
			PrintFieldLabel = 1;
			ParamFileName = "template.prop";
			break;
		case 18:
			maxTime = 9.9999999E07;
			RptStyle = 1;
			ParamFileName = "card.prop";
			break;
		default:
			ParamFileName = "standard.prop";
			break;
		}
	}

	public Properties varValues = new Properties();

	public void setValueArray(String var, String val) {
		varValues.setProperty(var, val);
	}

	// A value of "*" in the property file stands for an empty string
	public String getProp(String key, Properties prop) throws JspException {
		String s = prop.getProperty(key);
		if (s == null)
			throw new JspException("Property file does not contain key-" + key);
		if (s.equals("*"))
			return "";
		return avParse.expandCmd(s, varValues);
	}

	public Properties prop = null;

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

}
