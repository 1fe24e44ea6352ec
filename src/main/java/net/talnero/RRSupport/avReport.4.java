package net.talnero.RRSupport;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport {

	public boolean InDrillDown = false;
	public avProperties props = null;
	public  boolean usesFormula = false;
	public  boolean gbPrintGrandTot = false;
	public int ReportId; //Report identifier (key)

	public String RptName;        // Report Name
	public String RptDesc;        // Report description text
	public int TblId;               // base Table Identifier
	public String RptColor;       // Report Color Name
	public String[] LineColor = new String[2];  // Report line Color Names
	public String RptColorLine;       // Report Color Name
	public String filtercond;   // ad hoc filter condition or null if none
	public String urloptions;   // URL name value pairs for Report
	public String templateName;   // PDF template name
	public String preamble;   // preamble text
	public String postamble;   // postamble text
	public String HdrColor;      // Report Header Color Name
	public int RptStyle;          // Report Style
	public int RealRptStyle;          // Report Style
	public int Unidisplay;
	public int Summary;
	public int DisplayTableinGraph;
	public String datasrc;       // data source from the report settings above
	public String dbType;       // data source type base-driver
	public String tblname;       // base table name
	public String TblType;       // base table type (H=header,D=data)
	public int DBQid;       // related table id (header or data)

	public String stDelim;  // start column name delimiter ([ or ` e.t.c)
	public String endDelim; // end column name delimiter (] or ` e.t.c)
	public StringBuffer tableList;
	public String startPara   ="<P>";
	public String startBold=null;
	public String endBold=null;
	public String endPara=null;
	public String PageBreakText = "";
	public boolean ColumnsSortable = false;
	public String StartUpperCaseFunc = "";
	public String EndUpperCaseFunc  = "";

	public TableJointer TableJoins = new TableJointer();

	public FieldInfo apFieldInfo[] = new FieldInfo[512]; // default to 512 fields max
	public int FieldCount = 0;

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
		if (RptColorLine.equalsIgnoreCase("datFldAsh") && (RealRptStyle == 8)) {
			RptColorLine = "lightgrey";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldOrange,datFldOrange2") && (RealRptStyle == 8)) {
			RptColorLine = "#FFA395";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldWhite,datFldBlue,datFldWhite") && (RealRptStyle == 8)) {
			RptColorLine = "white";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldWhite") && (RealRptStyle == 8)) {
			RptColorLine = "white";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldRed") && (RealRptStyle == 8)) {
			RptColorLine = "#ff9595";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBrown") && (RealRptStyle == 8)) {
			RptColorLine = "#FFAF95";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldViolet") && (RealRptStyle == 8)) {
			RptColorLine = "#FFBFFF";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldGreen") && (RealRptStyle == 8)) {
			RptColorLine = "#55FFAA";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldYellow,datFldYellow2,datFldYellow") && (RealRptStyle == 8)) {
			RptColorLine = "#95FF95";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBlue") && (RealRptStyle == 8)) {
			RptColorLine = "aqua";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldDefault") && (RealRptStyle == 8)) {
			RptColorLine = "#EBEBEB";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBlue,datFldBlue2,datFldBlue") && (RealRptStyle == 8)) {
			RptColorLine = "#E6E6E6";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldYellow") && (RealRptStyle == 8)) {
			RptColorLine = "#CAFF95";
		}
		StringTokenizer st = new StringTokenizer(RptColorLine,delim);
		if(!st.hasMoreTokens())
			RptColor = "";
		else
			RptColor = st.nextToken();
		if (RptColor.equalsIgnoreCase("datFldAsh") && (RealRptStyle == 8)) {
			RptColor = "lightgrey";
		}
		else if (RptColor.equalsIgnoreCase("datFldOrange") && (RealRptStyle == 8)) {
			RptColor = "#EAFFEA";
		}
		else if (RptColor.equalsIgnoreCase("datFldWhite,datFldBlue,datFldWhite") && (RealRptStyle == 8)) {
			RptColor = "white";
		}
		else if (RptColor.equalsIgnoreCase("datFldWhite") && (RealRptStyle == 8)) {
			RptColor = "white";
		}
		else if (RptColor.equalsIgnoreCase("datFldRed") && (RealRptStyle == 8)) {
			RptColor = "#ff9595";
		}
		else if (RptColor.equalsIgnoreCase("datFldBrown") && (RealRptStyle == 8)) {
			RptColor = "#FFAF95";
		}
		else if (RptColor.equalsIgnoreCase("datFldViolet") && (RealRptStyle == 8)) {
			RptColor = "#FFBFFF";
		}
		else if (RptColor.equalsIgnoreCase("datFldGreen") && (RealRptStyle == 8)) {
			RptColor = "#55FFAA";
		}
		else if (RptColor.equalsIgnoreCase("datFldYellow") && (RealRptStyle == 8)) {
			RptColor = "#CAFF95";
		}
		else if (RptColor.equalsIgnoreCase("datFldBlue") && (RealRptStyle == 8)) {
			RptColor = "#E6E6E6";
		}
		else if (RptColor.equalsIgnoreCase("datFldDefault") && (RealRptStyle == 8)) {
			RptColor = "#EBEBEB";
		}
		else if (RptColorLine.equalsIgnoreCase("datFldBlue,datFldBlue2,datFldBlue") && (RealRptStyle == 8)) {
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


		HdrColor = hstmt1.Field(6);


			if(HdrColor.equalsIgnoreCase("headFldYellow") && (RealRptStyle == 8)) {
			HdrColor = "#D5D500";
		}else if(HdrColor.equalsIgnoreCase("headFldBlue") && (RealRptStyle == 8)) {
			HdrColor = "aqua";
		}else if(HdrColor.equalsIgnoreCase("smHdFldOrange") && (RealRptStyle == 8)) {
			HdrColor = "#EAFFEA";
		}else if(HdrColor.equalsIgnoreCase("headFldWhite") && (RealRptStyle == 8)) {
			HdrColor = "white";
		}else if(HdrColor.equalsIgnoreCase("headFldAsh") && (RealRptStyle == 8)) {
			HdrColor = "lightgrey";
		}else if(HdrColor.equalsIgnoreCase("headFldRed") && (RealRptStyle == 8)) {
			HdrColor = "#ff9595";
		}else if(HdrColor.equalsIgnoreCase("headFldBrown") && (RealRptStyle == 8)) {
			HdrColor = "#FFBFFF";
		}else if(HdrColor.equalsIgnoreCase("headFldDefault") && (RealRptStyle == 8)) {
			HdrColor = "#CCCCCC";
		}else if(HdrColor.equalsIgnoreCase("headFldGreen") && (RealRptStyle == 8)) {
			HdrColor = "#00D56A";
		}else if(HdrColor.equalsIgnoreCase("headFldViolet") && (RealRptStyle == 8)) {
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
		ColumnsSortable =  hstmt1.getInt(21) == 1;
		String Schema = hstmt1.Field(22);
		PageBreakText= hstmt1.Field(23);

		setValueArray("preamble",preamble);
		setValueArray("postamble",postamble);
		PrintDebug("building query delims");

		buildQueryDelims();

		tblname = stDelim + hstmt1.Field(13) + endDelim;
		if (!Schema.equals(""))
			tblname = Schema + "." + tblname;
		buildTableNamesList(tblname);

		hstmt1.close();
		hstmt1 = null;
		PrintDebug("end get report id");
	}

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
	int dispCount=0;
	private String JoinDataSrc;
	private String JoinTblName;
	private String JoinFldName;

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
		((RptStyle == 7) ? " order by rptf.XTABTYPE,rptf.seq" : " order by rptf.seq");

		tagResults hstmt1 = new tagResults(props, SqlStmt,0);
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

			func = hstmt1.Field(9);
			if (func.equalsIgnoreCase("SUM"))
			  apFieldInfo[FieldCount].Totals = 1;// Sum
			else
			if (func.equalsIgnoreCase("AVG"))
			  apFieldInfo[FieldCount].Totals = 2;// Average
			else
			if (func.equalsIgnoreCase("MIN"))
			  apFieldInfo[FieldCount].Totals = 3;// Minumum
			else
			if (func.equalsIgnoreCase("MAX"))
			  apFieldInfo[FieldCount].Totals = 4;// Maximum
			else
			if (func.equalsIgnoreCase("COUNT"))
			  apFieldInfo[FieldCount].Totals = 5;// Count
			else
			if (func.equalsIgnoreCase("OCOUNT")) 
			  apFieldInfo[FieldCount].Totals = 6;// Overall Count
			else
			if (func.equalsIgnoreCase("HPCNT")) 
			  apFieldInfo[FieldCount].Totals = 7;// Horizontal Percentage
			else
			if (func.equalsIgnoreCase("VPCNT")) 
			  apFieldInfo[FieldCount].Totals = 8;// Vertical Percentage
			else
			  apFieldInfo[FieldCount].Totals = 0;
	
			if (apFieldInfo[FieldCount].Totals != 0 || apFieldInfo[FieldCount].PrintTotals == 1)
			  gbPrintGrandTot = true;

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
				usesFormula = true;
				apFieldInfo[FieldCount].isDbFld = 2;
				apFieldInfo[FieldCount].FormulaText = formula;
				apFieldInfo[FieldCount].fldname = "("+formula+")";
				apFieldInfo[FieldCount].fldType = hstmt1.Field(16);
				apFieldInfo[FieldCount].ColmnInfoInx = -1;
			}
			else
			{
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
				if (apFieldInfo[FieldCount].Totals == 5) // simple count
				  apFieldInfo[FieldCount].Totals = 0;
			}
			int xtabtype = 0;
			try { xtabtype = Integer.parseInt(apFieldInfo[FieldCount].XtabType); } catch (Exception e) { }
			// in a drilldown, hide the crosstab column, row and value fields
			if (InDrillDown && xtabtype < 4)
				apFieldInfo[FieldCount].colDisplay = 0;
			apFieldInfo[FieldCount].sRangeStart = hstmt1.Field(18);
			apFieldInfo[FieldCount].sRangeEnd = hstmt1.Field(19);
			apFieldInfo[FieldCount].sRangeStep = hstmt1.Field(20);
			apFieldInfo[FieldCount].RangeType = hstmt1.getInt(21);
			apFieldInfo[FieldCount].ListVals = hstmt1.Field(22);
			apFieldInfo[FieldCount].Other = hstmt1.Field(23);
			apFieldInfo[FieldCount].sRangeDateType = hstmt1.Field(24);

			if (apFieldInfo[FieldCount].rangeStep == 0.0)
			  apFieldInfo[FieldCount].rangeStep = 1;

			PrintDebug("Update table FieldCount="+FieldCount);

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
		if(RptStyle == 8 ) {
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
		if (FieldCount == 0)
			throw new JspException("Report contains no fields");

	}

	FieldInfo getFieldInfoRecord(int rptfldid) throws javax.servlet.jsp.JspException
	{
		int i=0;
		for(; i < FieldCount; i++)
			if (apFieldInfo[i].rptfldid == rptfldid)
				return apFieldInfo[i];
		throw new JspException("metadata mismatch-- please review sort,filter,graph information");
	}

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
	    	return "<@=DatePrefix=@>"+val.replace("'", "''")+"<@=DatePostfix=@> ";
	    }
		if (!typ.equalsIgnoreCase("INT") && !typ.equalsIgnoreCase("AMOUNT")&&
		    !typ.equalsIgnoreCase("MONEY") && !typ.equalsIgnoreCase("LONG") &&
			!typ.equalsIgnoreCase("SMALLINT"))
			// quotes are doubled so the value stays a single SQL literal
			return StartUpperCaseFunc+"'" + (val == null ? null : val.replace("'", "''")) + "'"+EndUpperCaseFunc;
		try {
			Double d = Double.parseDouble(val);
		} catch (Exception e) {
			throw new JspException(startPara+"Incorrect entry for field "+startBold+Name+endBold+", you entered: "+startBold+val+endBold+", required a numeric value"+endPara);
		}
		return val;
	}

	String getInList(String val, String InputFieldName, String FldType) throws java.io.IOException, javax.servlet.jsp.JspException
	{
		StringBuffer sInList = new StringBuffer();
		StreamTokenizer st = new StreamTokenizer(new StringReader(val));
		st.quoteChar('\'');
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
}
