package net.talnero.RRSupport;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport {
	public String  DatabaseName	= "rptdb";
	public int rptid  			= 0;
	public double maxTime		= 100;
	public int 		  inputCount = 0;
	public ArrayList<String> aInputVar = new ArrayList<String>();
	public ArrayList<String> aInputVal = new ArrayList<String>();
	public avProperties props=null;
	public boolean insertedWhere=false;

	public boolean gbPrintGrandTot=false;
	public String  HdrColor;		/* color to use for title and column header line */
	public int RptStyle;
	public String  datasrc;
	public String  TblType;
	public int DBQid;
	public String caWhere;
	public double total[][];		/* keep the running total for sums */
	public int KeyRecCount[];   /* keep the count of keybreak fields */

	public int keyBreakFields[][] = new int[15][128];
	public String sPath     	= null;
	public String linesperpage	= "0";
	public String Batchid="";
	public int secCount=0;
	public String TotalsMsg=null;		/* Print At The End Of Report */
	public tagResults SqlResults=null;

	public FieldInfo  apFieldInfo[] = new FieldInfo[512];
	public int FieldCount = 0;

	public SortInfo aSort[]    = new SortInfo[512]; 	/* SORT INFO PTR */
	public String subHead[]		= new String[512];   /* sort head msg array of strings */
	public int SortCount = 0;

	public Drill  apDrill[] = new Drill[15];
	public int DrillCount = 0;

	public graphinf aGraph[] = new graphinf[512];
	public int GraphCount = 0;
	public boolean bGotGraphs=false;
	public boolean bSkipGraphInit=false;

	PrintWriter out=null;
	HttpServletResponse    gResponse=null;

	int dispCount=0;

	public boolean  SaveReport = false;

	/* Build the sort info array of strucutres */
	void buildDrillSortInfo() throws JspException {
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
		if(RptStyle == 1) subHead[SortCount] = "";

		total=new double[SortCount+1][FieldCount+1];
		KeyRecCount=new int[SortCount+1];
		/* initialize the totals */
		for(int lvl=0; lvl<=SortCount; lvl++)
			InitTotalsForLevel(lvl);

		return( new String(buff));
	}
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
				if(RptStyle!=3 && RptStyle!=4){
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

	void get_graph_info(int rptid) throws JspException {
		tagResults hstmt1 = null;
		String SqlStmt;
		int func2;
		int func3;
		if(bGotGraphs==true){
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
				aGraph[GraphCount].setFunction(5);
			else
				aGraph[GraphCount].setFunction2(func2);
			
			if(aGraph[GraphCount].ValueRptFldID[2] == -1)
				aGraph[GraphCount].setFunction(5);
			else
				aGraph[GraphCount].setFunction3(func3);
			
			aGraph[GraphCount].init();
			GraphCount++;
		}
		hstmt1.close();
		hstmt1=null;

		bGotGraphs=true;
	}

	public void setDataSrc(String datasrc1) {
		datasrc=datasrc1;
	}

	void get_query_info(int rptid, StringBuffer buff) throws JspException {
		tagResults hstmt1 = null;

		String SqlStmt = "select SqlQuery from DBQuery where DBQid = " + DBQid;
		hstmt1=new tagResults(props,SqlStmt,1);
		if(hstmt1.RecordCount==0) throw(new JspException("Query ID does not exist"));

		buff.append(hstmt1.Field(1));
		hstmt1.close();
		hstmt1=null;
	}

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

	public void expodeNewReport(int i) throws JspException {
		ifReport rpt=apDrill[i].Report_ptr;
		int RptStyle=0;
		int exprptid=apDrill[i].DestRptId;
		String fld;
		double startTime = System.currentTimeMillis();
		
		Properties prop=new Properties();
		String[] b=new String[0];
		
		DrillDetail  curr=apDrill[i].DD_ptr;
		
		for(;curr!=null; curr = curr.next) {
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
			rpt.setTimeout(9999999);
			rpt.start(gResponse, sPath, out);	
			maxTime += (System.currentTimeMillis()-startTime)+5000;
		}
		else{
			PrintDebug("*** using rebuild clause ***");	
			rpt.rebuildWhereClause(prop);
		}
		
		rpt.buildQuery("");
		rpt.executeQuery();
	}

}
