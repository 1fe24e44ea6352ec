/*
 * Prints one page at a time of a grouped, totalled report built from a query result, writing
 * detail rows, group and grand totals, page footers and graphs through the inherited print
 * methods. An executeQuery variant opens the results unless moreData shows a page is already in
 * progress, clamps the startat/endat record window, and then calls print_report_table. On the
 * first call, print_report_table scans the results through setupReportTotals to fill a
 * ReportTotals object and registers it with Totals under TotalsId; later calls fetch it back by
 * that id. A paused scan is resumed by continueReportTotals, and the two sides coordinate through
 * the FetchStatus states. Rows are read from startat onward, group breaks are found one record
 * ahead and printed innermost level first, and the page ends at a ReportTotals page break, at
 * endat, or when the results run out. CustomExecuteQuery, custom_next and getCustomBreakLevel do
 * the same setup without printing, for callers that lay out rows themselves.
 */
package net.talnero.RRSupport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Adds paging to avReport: group and page totals are gathered by a separate scan of the results
 * (setupReportTotals, continueReportTotals) before rows are printed, so a page can print totals
 * for the groups it shows.
 */
public class PagedReport extends avReport implements ifReport
{
	/**
	 * States of the totals scan, kept in FetchStatus: FETCH while a scan loop is reading,
	 * INTERRUPT when print_report_table asks a running scan to stop, INTERRUPTED once a scan has
	 * paused at a page break with ContinueAt saved, and IDLE when no scan runs or the scan reached
	 * the end.
	 */
	public static final int STATE_FETCH=1;
	public static final int STATE_INTERRUPT=2;
	public static final int STATE_INTERRUPTED=3;
	public static final int STATE_IDLE=0;
	/**
	 * Public; it is written by both scan loops and polled by print_report_table while it waits for
	 * a running scan to pause.
	 */
	public int FetchStatus=STATE_IDLE;
	/**
	 * Holds the group, page and grand totals; it is replaced by the copy registered under TotalsId
	 * whenever totals are reused.
	 */
	ReportTotals RepTots=new ReportTotals(this);
	/**
	 * Zero means no totals have been registered yet, so the next print_report_table or
	 * custom_report call runs setupReportTotals; any other value is the key passed to
	 * Totals.getTotals and returned by getNavRef.
	 */
	int TotalsId=0;
	/**
	 * The record number just before the first row of the current page; createPagedGraphs rebuilds
	 * grouping graphs starting from it.
	 */
	int StartingRecord;
	/**
	 * Row 0 holds grand totals and row n holds level n; each row has one column per totalled
	 * field, in field order. The array is copied from RepTots just before totals are printed.
	 */
	double LevelBreakTotals[][]=null;
	
	/**
	 * Record count for each row of LevelBreakTotals; it fills the count= placeholder in total
	 * messages and divides AVG totals.
	 */
	int GroupRecCount[]=null;

	public PagedReport(String[] args, String datasrc, String sRptid) throws JspException {
		super(args, datasrc, sRptid);
	}

	public PagedReport(Properties prop, String datasrc, String sRptid) throws JspException {
		super(prop, datasrc, sRptid);
	}

	public PagedReport(Properties prop, String datasrc, String sRptid, String name) throws JspException {
		super(prop, datasrc, sRptid, name);
	}

	public PagedReport(String[] args, String datasrc, String sRptid, String RptName) throws JspException {
		super(args, datasrc, sRptid, RptName);
	}
	/**
	 * JspWriter is a Writer, so the cast picks the overload that installs the writer before
	 * starting.
	 */
	public int start(HttpServletResponse response,String pth,JspWriter out) throws JspException {
	    return start(response,pth,(Writer)out);
	} 
	public  int start(HttpServletResponse response,String pth,Writer out) throws JspException
	{
		setWriter(out);
		return start( response,pth);
	}
	/**
	 * Starts with no servlet response.
	 */
	public  int start(String pth) throws JspException
	{
		return start( null,pth);
	}
	public  int start(HttpServletResponse response,String pth) throws JspException
	{
		return super.start(response,pth);
	};
	public void buildQuery(String env) throws JspException {
		super.buildQuery( env);
	}
	/**
	 * Page-aware variant: j is the page being produced and start is the first page to output.
	 * While j < start, print_report_table still reads rows, which moves the position and the page
	 * break forward, but no table delimiters, rows, end lines or closing steps are written.
	 */
	public long executeQuery(int j,int start) throws JspException {
		if(PrintWhereHeader)
			setValueArray("whereHeader",whereHeader.toString());
		else
			setValueArray("whereHeader"," ");
			
		System.out.println(RepTots.getCurrentPage()); 
		setValueArray("CurrentPage",Integer.toString(CurrentPage+1));		
		// When moreData is 1, an earlier call stopped mid-report, so the open SqlResults is reused
		// and the report start delimiter is not printed again.
		if(moreData !=1)
		{
			if(isEmbbededQuery)
				print(avParse.expandCmd(EmbeddedReportStartDelim,varValues));
			else
				print(avParse.expandCmd(ReportStartDelim,varValues));
			// A simple join runs SqlCommand as one query configured from <datasrc>.prop. Otherwise
			// several SQL results are combined, field info is adjusted to them, and the JoinWhere
			// range is applied.
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath,datasrc+".prop");		
				SqlResults = new tagResults(props,SqlCommand,0,aInputVar,aInputVal,1); 
			}
			else {
				SqlResults=CreateExMultipleSQLs();
				adjustFieldInfo(); 
				SqlResults.AddRange(JoinWhere);
			}
		}
		// The graph header goes only into the first two pages (j 0 and 1) and never into Excel or
		// print output.
		if (RptStyle!=EXCEL_REPORT && RptStyle!=PRINT_REPORT && j<2 )
			createGraphsHeader(j); 
		PrintDebug("printing report sql="+SqlCommand);
		if(j>=start)
		{
			print(TableStartDelim);
			// Limits the window to step records. For example, startat=21, step=20 and endat=0 give
			// endat=41; because the row loop stops when currentRow reaches endat, rows 21 to 40
			// are printed, 20 in all.
			if ((step>0) && (endat==0 || endat > (startat+step)))
				endat=startat+step;
			// An unset or inverted end means no upper limit.
			if (endat<startat || endat==0)
				endat=999999999;
		}
		// Passing j and start lets the row loop skip output for pages before start.
		print_report_table(startat,endat,j,start);
		setValueArray("CurrentRow",Integer.toString(currentRow));
		if(j>=start)
		{
			print(TableEndDelim);
			// The end line is written only when the results are exhausted, so it appears once,
			// after the last page.
			if (moreData !=1 && dontPrint ==0 ) 
			{
				if(isEmbbededQuery)
					print(getProp("EmbeddedEndLine",prop));
				else
					print(getProp("EndLine",prop));
			}
			if(moreData!=1)
				createGraphs();
			if(InDrillDown)
				print(CloseButton);
			if(isEmbbededQuery)
				print(EmbeddedReportEndDelim);
			// The result set stays open while moreData is 1, so the next page call can reposition
			// it by record number.
			if(moreData != 1)
			{
				System.out.println("closing database");
				SqlResults.close();
			}
			// Print and PDF outputs are closed only when this object opened them, not when the
			// caller supplied the stream.
			if(RealRptStyle==PRINT_REPORT && !bUseExternalStream)
				closePrintStreams();
			else if((RealRptStyle == PDF_REPORT || RealRptStyle==UNF_PDF_REPORT) && !bUseExternalStream)
				closePdfFiles();
		}
		return (currentRow);
	}
	/**
	 * Unlike the paged variants, this one prints the report start delimiter on every call for
	 * non-embedded reports and always ends with ReportEndDelim or EmbeddedReportEndDelim. Embedded
	 * reports get their start delimiter only when a new result set is opened.
	 */
	public long executeQuery() throws JspException {
		if(PrintWhereHeader)
			setValueArray("whereHeader",whereHeader.toString());
		else
			setValueArray("whereHeader"," ");
		setValueArray("CurrentPage",Integer.toString(CurrentPage+1));
		if(!isEmbbededQuery)
			print(avParse.expandCmd(ReportStartDelim,varValues));
		if(moreData!=1)
		{
			if(isEmbbededQuery)
				print(avParse.expandCmd(EmbeddedReportStartDelim,varValues));
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath,datasrc+".prop");		
				SqlResults = new tagResults(props,SqlCommand,0,aInputVar,aInputVal,1); 
			}
			else {
				SqlResults=CreateExMultipleSQLs();
				adjustFieldInfo(); 
				SqlResults.AddRange(JoinWhere);
			}
		}
		if (RptStyle!=EXCEL_REPORT && RptStyle!=PRINT_REPORT)
			createGraphsHeader();
		PrintDebug("printing report sql="+SqlCommand);
		print(TableStartDelim);
		if ((step>0) && (endat==0 || endat > (startat+step)))
			endat=startat+step;
		if (endat<startat || endat==0)
			endat=999999999;
		// The two-argument row loop also sets moreData back to 0 when the results run out, and
		// that controls the end line and the close below.
		print_report_table(startat,endat);
		setValueArray("CurrentRow",Integer.toString(currentRow));
		print(TableEndDelim);
		if (moreData !=1 && dontPrint ==0 ) 
		{
			if(isEmbbededQuery)
				print(getProp("EmbeddedEndLine",prop));
			else
				print(getProp("EndLine",prop));
		}
		if(moreData!=1)
			createGraphs();
		if(InDrillDown)
		{
			print(CloseButton);
		}
		if(isEmbbededQuery)
			print(EmbeddedReportEndDelim);
		else
			print(ReportEndDelim);
		if(moreData != 1)
		{
			System.out.println("closing database");
			SqlResults.close();
		}
		if(RealRptStyle==PRINT_REPORT && !bUseExternalStream)
			closePrintStreams();
		else if((RealRptStyle == PDF_REPORT || RealRptStyle==UNF_PDF_REPORT) && !bUseExternalStream)
			closePdfFiles();
		return (currentRow);
	}
	/**
	 * Same as executeQuery(j, start) except that the table and rows are always printed. The graph
	 * header is limited to j < 1, and non-embedded reports get no ReportEndDelim from this
	 * variant.
	 */
	public long executeQuery(int j) throws JspException {
		if(PrintWhereHeader)
			setValueArray("whereHeader",whereHeader.toString());
		else
			setValueArray("whereHeader"," ");
		System.out.println("a1");
		setValueArray("CurrentPage",Integer.toString(CurrentPage+1));		
		if(moreData !=1)
		{
			if(isEmbbededQuery)
				print(avParse.expandCmd(EmbeddedReportStartDelim,varValues));
			else
				print(avParse.expandCmd(ReportStartDelim,varValues));
			System.out.println("a2");
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath,datasrc+".prop");		
			    SqlResults = new tagResults(props,SqlCommand,0,aInputVar,aInputVal,1);
			}
			else	{
			 			SqlResults=CreateExMultipleSQLs();
			 			adjustFieldInfo();
			 			SqlResults.AddRange(JoinWhere);
			 		}
		}
		if (RptStyle!=EXCEL_REPORT && RptStyle!=PRINT_REPORT && j<1 )
			createGraphsHeader(j); 
		PrintDebug("printing report sql="+SqlCommand);
		print(TableStartDelim);
		if ((step>0) && (endat==0 || endat > (startat+step)))
			endat=startat+step;
		if (endat<startat || endat==0)
			endat=999999999;
		print_report_table(startat,endat);
		setValueArray("CurrentRow",Integer.toString(currentRow));
		print(TableEndDelim);
		if (moreData !=1 && dontPrint ==0 ) 
		{
			if(isEmbbededQuery)
				print(getProp("EmbeddedEndLine",prop));
			else
				print(getProp("EndLine",prop));
		}
		if(moreData!=1)
			createGraphs();
		if(InDrillDown)
		{
			print(CloseButton);
		}
		if(isEmbbededQuery) 
			print(EmbeddedReportEndDelim);
		if(moreData != 1)
		{
			System.out.println("closing database");
			SqlResults.close();
		}
		if(RealRptStyle==PRINT_REPORT && !bUseExternalStream)
			closePrintStreams();
		else if((RealRptStyle == PDF_REPORT || RealRptStyle==UNF_PDF_REPORT) && !bUseExternalStream)
			closePdfFiles();
		return (currentRow);
	}
	/**
	 * Like executeQuery(), but prints no report rows; the caller steps through
	 * the records with custom_next(), getCustomBreakLevel() and AtPageBreak().
	 */
	public long CustomExecuteQuery(int j) throws JspException {
		if(PrintWhereHeader)
			setValueArray("whereHeader",whereHeader.toString());
		else
			setValueArray("whereHeader"," ");
		setValueArray("CurrentPage",Integer.toString(CurrentPage+1));		
		// No start delimiters are printed; the caller produces all output.
		if(moreData !=1){
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath,datasrc+".prop");						
				SqlResults = new tagResults(props,SqlCommand,0,aInputVar,aInputVal,1);
			}
			else{
	 			SqlResults=CreateExMultipleSQLs();
	 			adjustFieldInfo();
	 			SqlResults.AddRange(JoinWhere);
	 		}
		}
		if (RptStyle!=EXCEL_REPORT && RptStyle!=PRINT_REPORT)
			createGraphsHeader(); 
		if ((step>0) && (endat==0 || endat > (startat+step)))
			endat=startat+step;
		if (endat<startat || endat==0)
			endat=999999999;
		// custom_report only positions the results and reads no rows, so CurrentRow here is the
		// start position (startat-1, or 0).
		custom_report(startat,endat);
		setValueArray("CurrentRow",Integer.toString(currentRow));
		if(moreData!=1)
			createGraphs();	
		if(moreData != 1)
		{
			System.out.println("closing database");
			SqlResults.close();
		}
		return (currentRow);
	
	}

	/**
	 * Publishes totals as formula variables "__F<rptfldid>". Formula fields (isDbFld 2) are
	 * skipped, fields without a totals function get "0", and each totalled field takes the next
	 * element of total. For example, with fields A (none), B (sum), C (formula) and D (sum):
	 * __FA=0, __FB=total[0], __FD=total[1].
	 */
	public void setTotPropValues(double[] total) throws JspException
	{
		int count=0; 
		for(int i=0;i<FieldCount;i++)
		{
			if (apFieldInfo[i].isDbFld==2)
				continue; 
			if(apFieldInfo[i].Totals==NONE_FUNCTION)
			{
				TotFieldPropValues.setProperty("__F"+apFieldInfo[i].rptfldid, "0");
			}
			else
			{
				TotFieldPropValues.setProperty("__F"+apFieldInfo[i].rptfldid, Double.toString(total[count]));
				count++; 
			}
		}
	}
	/**
	 * The limit is compared with a System.currentTimeMillis difference, so it is in milliseconds.
	 */
	public void setTimeout(double maxTime){
		this.maxTime=maxTime;
	}
	/**
	 * Registers one group for each sort level with printtot set, together with its page-break
	 * flag, and then the result column of each SUM field that is not a formula field, in field
	 * order.
	 */
	void setupReportTotalFields( tagResults tr) throws JspException {
		// fill in field totals 
		for(int i=0;i<SortCount;i++){
			if (aSort[i].printtot==1) {
				int c=aSort[i].fldNum;
				RepTots.addReportGroupToList(c,aSort[i].PrintPageBreak);
			}
		}
		for(int i=0;i<FieldCount;i++){
			if(apFieldInfo[i].Totals==SUM_FUNCTION && apFieldInfo[i].isDbFld!=2) {
				RepTots.addTotalsFieldToList(apFieldInfo[i].ColmnInfoInx); 
			}
		}
	}
	/**
	 * Number of records the totals scan has consumed; continueReportTotals repositions the results
	 * here to resume.
	 */
	int ContinueAt=0;
	/**
	 * First totals scan: reads records until the second page break, or to the end if there is
	 * none. Totals cover at least the first pages before any row is printed. The result set is
	 * then repositioned for printing, and FetchStatus shows whether the scan paused or finished.
	 */
	public void setupReportTotals(tagResults SqlResults) throws JspException
	{
		FetchStatus=STATE_FETCH;
		// Field info has to be set on the results before totals fields are registered and data is
		// processed.
		SqlResults.setFieldInfo(apFieldInfo); 
		setupReportTotalFields(SqlResults);
		RepTots.setLinesPerPage(iLinesPerPage);
		RepTots.setupInputString(varValues.getProperty("Input","rptid="+rptid));
		System.out.println("Sarting loop, startat="+startat+",endat="+endat+";linesperpage="+iLinesPerPage);
		int BreakLevel=0;
		int pg=0; 
		while(SqlResults.next(true,true))
		{
			ContinueAt++;
			// A positive break level means this record starts a new group, so totals for the
			// closed levels are cleared and the new key values are recorded.
			if((BreakLevel=RepTots.ProcessData(SqlResults))>0)
			{
				RepTots.ClearGroupTotals(SqlResults);
				RepTots.setLevelKeys(SqlResults);  
			}
			// Only non-grouping graphs (SumValueFld not 1) accumulate during the scan; grouping
			// graphs are rebuilt per page by buildGroupingGraphs.
			for(int i=0;i<GraphCount;i++)
			{
				if (aGraph[i].SumValueFld!=1) 
				{
					aGraph[i].update(SqlResults); 
					addGraphValue(i,-1);
				}
			}
			// pg counts page breaks. At the second one, the totals so far are saved, the results
			// are repositioned and the scan pauses as INTERRUPTED, with ContinueAt marking where
			// to resume.
			if(RepTots.ReaderAtPageBreak)
			{
				pg++; 
				System.out.println("Got level break at record#"+ContinueAt);
				if(pg>=2)
				{	
					RepTots.setAtFirstBreak(true);
					RepTots.saveTotals(); 
					SqlResults.repositionRecordSet(); 
					FetchStatus=STATE_INTERRUPTED; 
					RepTots.setReportState(FetchStatus);
					return;
				} 
			}
		}
		PrintDebug("Ending loop, startat="+startat+",endat="+endat+";linesperpage="+iLinesPerPage);
		RepTots.setAtFirstBreak(false); 
		// At end of data the final open groups are closed and the state returns to IDLE.
		RepTots.ProcessEOF();
		SqlResults.repositionRecordSet(); 
		FetchStatus=STATE_IDLE; 
		RepTots.setReportState(FetchStatus);

	}
	/**
	 * Has no effect; a stop is requested by setting FetchStatus to STATE_INTERRUPT, which
	 * continueReportTotals checks at page breaks.
	 */
	public void interruptReport()
	{

	}
	/**
	 * Resumes a paused scan from ContinueAt and reads to the end, unless FetchStatus has meanwhile
	 * been set to STATE_INTERRUPT. Does nothing when the state is IDLE.
	 */
	public void continueReportTotals() throws JspException
	{
		if(FetchStatus==STATE_IDLE)
			return;
		FetchStatus=STATE_FETCH; 
		RepTots.setReportState(FetchStatus);
		// Skips the records already counted, so none is added to the totals twice.
		SqlResults.positionRecordSet(ContinueAt);
		System.out.println("continue loop, ContinueAt="+ContinueAt);
	    
		int BreakLevel=0;
		while(SqlResults.next(true,true))
		{
			ContinueAt++;
			if( (BreakLevel=RepTots.ProcessData(SqlResults))>0) 
			{
				RepTots.ClearGroupTotals(SqlResults);
				RepTots.setLevelKeys(SqlResults);  
			}
			for(int i=0;i<GraphCount;i++)
			{
				if (aGraph[i].SumValueFld!=1) 
				{
					aGraph[i].update(SqlResults); 
					addGraphValue(i,-1);
				}
			}
			// A stop is honoured only at a page break, so the saved totals and ContinueAt always
			// end on a page boundary.
			if(FetchStatus==STATE_INTERRUPT && RepTots.ReaderAtPageBreak)
			{
				System.out.println("Got interrupt at record#"+ContinueAt);
				RepTots.saveTotals(); 
				SqlResults.repositionRecordSet(); 
				RepTots.setAtFirstBreak(false);
				FetchStatus=STATE_INTERRUPTED;
				RepTots.setReportState(FetchStatus);
				return;
			}
		}
		PrintDebug("Ending loop, startat="+startat+",endat="+endat+";linesperpage="+iLinesPerPage);
		RepTots.setAtFirstBreak(false); 
		RepTots.ProcessEOF();
		SqlResults.repositionRecordSet(); 
		FetchStatus=STATE_IDLE; 
		RepTots.setReportState(FetchStatus);
	}
	/**
	 * lvl 0 means grand totals: aSort[SortCount] gives the message and colour and row 0 of
	 * LevelBreakTotals gives the values. Any other lvl n uses aSort[n-1] and row n. For example,
	 * lvl=2 reads aSort[1] and LevelBreakTotals[2]. aSort therefore needs an entry at index
	 * SortCount.
	 */
	void printTotalsForLevel(int lvl) throws JspException
	{
		int TotFieldSeq=0;
		int FieldsToSkip=0;
		int TotInx=lvl;
		
		if(lvl==0)
		{
			lvl=SortCount;
			TotInx=0;
		} 
		else 
		{
			lvl--; 
		}
		
		System.out.println("Printing total index ="+TotInx+";lvl="+lvl);
		PrintDebug("printing totals for level="+lvl+" sort count="+SortCount); 
		// PrintFieldLabel chooses the layout. In modes 0 and 2 the total message takes its own row
		// (mode 2 adds the level's subheading when printMsg is 1). In mode 1 the message is the
		// first cell of the totals row.
		if (dontPrint == 0) {
				if (PrintFieldLabel == 0) {
					// In summary mode a level with an empty totMsg gets no message row, only the
					// totals row.
					if (Summary == 0 || !"".equals(aSort[lvl].totMsg)) {
						// print full line
							lineCount++;
							printColorLine("RowStartDelim",aSort[lvl].TotColor);
							printTotalSpanDelim("TotalsFieldStartDelim",FieldsToSkip, aSort[lvl].TotColor);
				
							// The message may contain a count placeholder, which is replaced with
							// the group's record count.
							print(avParse.expandCmd(aSort[lvl].totMsg, "count=" + GroupRecCount[TotInx]));
							print(FieldEndDelim);
							print(RowEndDelim);
						}
				
						lineCount++;
						printColorLine("RowStartDelim",aSort[lvl].TotColor);
					} 
					else if (PrintFieldLabel == 2) {
						if (Summary == 0 || !"".equals(aSort[lvl].totMsg)) {
							// print full line
							lineCount++;
							printColorLine("RowStartDelim",LineColor[flipShade()]);
							printColorLine("level1FieldStartDelim",aSort[lvl].TotColor);
				
							print(avParse.expandCmd(aSort[lvl].totMsg, "count=" + GroupRecCount[TotInx]));
							if (aSort[lvl].printMsg == 1) {
								print(" "); // just to create separation
								print(subHead[lvl]);
							}
				
							print(FieldEndDelim);
							print(RowEndDelim);
						}
				
					lineCount++;
					printColorLine("RowStartDelim",aSort[lvl].TotColor);
				} else if (PrintFieldLabel == 1)
				{
					// print the key field with totals msg in a separate cell
					// of the same line within one row
			
					lineCount++;
					printColorLine("RowStartDelim",aSort[lvl].TotColor);
					print(FieldStartDelim);
					print(avParse.expandCmd(aSort[lvl].totMsg, "count=" + GroupRecCount[TotInx]));
					print(FieldEndDelim);
				}
			} // dontPrint
		int writeCount = 0;
		for (int i = 0; i < FieldCount; i++) {
			int printedField = 0;
			if (apFieldInfo[i].colDisplay == 1) {
				int cinx = apFieldInfo[i].ColmnInfoInx;
				// Key fields of this level and of outer levels show the current record's value.
				// The break is detected one record ahead, so that record is still the last one of
				// the closing group.
				if (lvl < SortCount) {
					for (int j = 0; j <= lvl; j++) {
						if (aSort[j].rptfldid == apFieldInfo[i].rptfldid) {
							printField(i, SqlResults.FieldValue[cinx],0,lvl-1);
							printedField = 1;
							break;
						}
					}
				}
				// A formula field marked to print totals is evaluated over this level's totals,
				// which setTotPropValues publishes as __F variables.
				if ((printedField == 0) && (apFieldInfo[i].isDbFld==2) && (apFieldInfo[i].PrintTotals==1))
				{
					printedField=1;
					//update field properties, then print
					setTotPropValues(LevelBreakTotals[TotInx]);
					printField(i,Double.toString(computeExpression(apFieldInfo[i].FormulaText,TotFieldPropValues)),0,0);
					
				}
				// Totals are taken from LevelBreakTotals in field order through TotFieldSeq. AVG
				// divides by the group count; because this is double division, a zero count gives
				// Infinity or NaN rather than an exception.
				if ((printedField == 0) && (apFieldInfo[i].Totals!=NONE_FUNCTION)) {
					printedField = 1;
					switch (apFieldInfo[i].Totals) {
					case SUM_FUNCTION:
						printField(i, LevelBreakTotals[TotInx][TotFieldSeq],0,lvl-1);
						break;
					case AVG_FUNCTION:
						printField(i, LevelBreakTotals[TotInx][TotFieldSeq] / GroupRecCount[TotInx],0,lvl-1);
						break;
					case MIN_FUNCTION:
						printField(i, LevelBreakTotals[TotInx][TotFieldSeq],0,lvl-1);
						break;
					case MAX_FUNCTION:
						printField(i, LevelBreakTotals[TotInx][TotFieldSeq],0,lvl-1);
						break;
					}
					TotFieldSeq++;
				}
				
				if (printedField == 0 && lvl<SortCount ) {
					// Each keyBreakFields row ends with -1.
					for (int j=0;keyBreakFields[lvl][j]!=-1;j++) {
						if (keyBreakFields[lvl][j]==apFieldInfo[i].rptfldid ) {
							printField(i, SqlResults.FieldValue[cinx],0,lvl-1);
							printedField = 1;
							break;
						}
					}
				}
				writeCount++;
				// Displayed fields with nothing to show get BlankField, so the cells stay aligned
				// with the header.
				if (printedField == 0 && !BlankField.equals(""))
				{
					if(dontPrint == 0 && writeCount>=FieldsToSkip)
						print(BlankField); 
				}
			}
		}
		if (dontPrint == 0) {
			print(RowEndDelim);
		}
		// Called with lvl already converted, meaning SortCount for grand totals or the 0-based
		// sort index otherwise.
		InitTotalsForLevel(lvl);
	}
	/**
	 * Closes every group from the innermost level out to lvl. For example, with SortCount=3 and
	 * lvl=2, totals print for levels 3 and then 2 (aSort[2], then aSort[1]), each only if its
	 * printtot is 1. lvl 0 or below prints nothing.
	 */
	void printLevelBreak(int lvl) throws JspException
	{
		if(lvl<=0)
			return ;
		PrintDebug("summary="+Summary+ "totMsg=" + aSort[lvl-1].totMsg + ";sortcount="+SortCount);
		if (dontPrint == 0) {
			if (Summary == 0 || !"".equals(aSort[lvl-1].totMsg) ) {
				print(FullRow);
				lineCount++;
			}
		}
		if(SortCount>0)
			for(int i=SortCount;i>=lvl;i--) {
				System.out.println("aSort[i].printtot="+aSort[i-1].printtot);
				if(aSort[i-1].printtot == 1) 
					printTotalsForLevel(i);
			}
		// Clearing PrintedHeader makes the row loop print the column headers again before the next
		// group.
		if (Summary == 0 && HeadersWithLevelBreaks)
			PrintedHeader = 0;
	}
	/**
	 * Prints one page. It sets up or reuses totals, positions the results at startat, and prints
	 * rows until a ReportTotals page break, endat, the time limit or the end of data, setting
	 * moreData to 1 when it stops early. Then come end-of-report totals, the page footer and the
	 * closing page card. Pages with m < nStart are read without output.
	 */
	public void print_report_table(int startat,int endat,int m,int nStart) throws JspException
	{
		long startTime=0; 
		long endTime=0;
		int firstTime=1; 
		int PrintSubHeader=-1;
		int StartTimer=0; 
		PrintedHeader = 0;
		boolean doHdrPrinting = false;
		int pg=CurrentPage; 
		boolean printedPageCardStartDelim=false;
		lineCount = 0;
		// get column  index
		try {
			// A non-numeric linesperpage leaves iLinesPerPage unchanged.
			iLinesPerPage = Integer.parseInt(linesperpage);
		} catch (Exception e){}
		setValueArray("linesperpage",linesperpage);
		
		// For query tables, each field is matched by name, ignoring case, to a 1-based result
		// column. Fields with no match keep their earlier column index.
		if (TblType.equalsIgnoreCase("Query"))
			for (int i=0;i<FieldCount;i++)
				for (int j=1;j<=SqlResults.numberOfColumns;j++)
					if (SqlResults.colName[j].equalsIgnoreCase(apFieldInfo[i].fldname))
					{
						apFieldInfo[i].ColmnInfoInx=j;
						break;
					}
		// On the first call the totals scan runs here and its collector is registered; later calls
		// reuse it by id.
		if(TotalsId==0)
		{
			System.out.println("Create new report totals"); 
			setupReportTotals(SqlResults);
			this.TotalsId=Totals.saveTotals(RepTots);
			
		} else {
			System.out.println("Reusing report totals"); 
			// A scan still fetching is asked to stop. The loop then checks every second until
			// FetchStatus shows the scan paused at a page break (INTERRUPTED) or finished (IDLE).
			if(FetchStatus==STATE_FETCH)
			{
				FetchStatus=STATE_INTERRUPT;
				while (FetchStatus!=STATE_INTERRUPTED && FetchStatus!=STATE_IDLE) 
				{
					System.out.println("Waiting for state to become interrupted, state="+FetchStatus);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					
				}
			}
			RepTots=Totals.getTotals(TotalsId);  
		}
		RepTots.setReportState(FetchStatus);
		
		// Positions so that the first record read is startat. For example, startat=21 positions at
		// 20, and the increment below makes the first row 21. startat 0 or 1 starts at the top.
		if (startat==0 || startat==1)
			currentRow=0; 
		else 
			currentRow=startat-1; 
		StartingRecord=currentRow; 
		SqlResults.positionRecordSet(currentRow);
		RepTots.initReport(startat);
		boolean ContCond; 
		System.out.println("***stating loop currentRow="+currentRow+";startat="+startat+";endat="+endat);
		try {Thread.sleep(500);} catch (InterruptedException ie) {System.out.println("Exception in Thread===>" + ie);}
		while(ContCond=SqlResults.next(true,true))
		{
			currentRow++;
			setFieldPropValues(); 
			
			// The page ends where ReportTotals marks a page break; moreData=1 tells the caller
			// more pages follow.
			if (RepTots.atPageBreak(currentRow))
			{
				moreData = 1; 
				break;  
			}
						  
			// endat is exclusive: the record that reaches it has been read but is not printed.
			if(currentRow>=endat)
			{
				moreData=1; 
				break;
			}
			// Pages before nStart only advance the position and break the loop at their page
			// break; nothing below runs for them, neither printing, totals nor level breaks.
			if(m<nStart)
			{
				continue;
			}
			
			// Timing starts after the first printed row. Once more than maxTime milliseconds pass,
			// the page ends early with moreData=1.
			if(StartTimer==1)
			{
				endTime=System.currentTimeMillis();
				if ((endTime-startTime) > maxTime)
				{
					moreData=1;
					break;
				}
				
			}
			// Rows numbered below startat are processed but not printed.
			dontPrint = (currentRow < startat) ? 1 : 0;
			doHdrPrinting = false;
			if(firstTime == 1)
				PrintSubHeader = 0;
			if (dontPrint==0 && PrintedHeader==0)
			{
				doHdrPrinting=true;  
			}	
			boolean DoBreak=false; 
			
			// When headers are due, any open page card is closed and a new one is opened with the
			// next page number. For example, with CurrentPage=3 the first card gets page=4.
			// lineCount restarts for the new card.
			if(printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(pg));
				print(avParse.expandCmd(PageCardEndDelim,prop)); 
				printedPageCardStartDelim=false; 
			}
			if(!printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(++pg));
				print(avParse.expandCmd(PageCardStartDelim,prop)); 
				printedPageCardStartDelim=true;  
				lineCount=0; 
			}
			
			String lc; 
			// Paged reports print group subheadings from level PrintSubHeader down: all levels
			// before the first row, and after a break only the level that broke and its inner
			// levels.
			if(RptStyle==PAGED_REPORT && PrintSubHeader>=0)
			{
				if(dontPrint==0)
				{
					lineCount++;
					print(FullRow); 
				}
				int j=0;
				for(int i=0;i<SortCount;i++)
				{
					if(i<PrintSubHeader)
					{
						if(aSort[i].printtot==1) j++;
						continue; 
					}
					if (aSort[i].printtot == 1) 						
					{
						create_type1_record(i,"");
						if (dontPrint == 0) {
							lc = aSort[i].TotColor; 
							lineCount++;
							printColorLine("RowStartDelim",lc);
							printColorLine("level1FieldStartDelim",lc);
							print(startBold);
							print(subHead[i]);
							print(endBold);
						
							print(FieldEndDelim);
							print(RowEndDelim);
						}
						j++;
					}
					
				}
			}
			PrintSubHeader=-1; 	
			
			firstTime=0; 
			if(doHdrPrinting)
				if (PrintedHeader == 0)
				{
					PrintDebug("Printing header"); 
					printHeaderInfo();	
				}
				else
				{
					PrintDebug("HeadersWithLevelBreaks="+HeadersWithLevelBreaks);
					if (HeadersWithLevelBreaks)
						printHeaderInfo();
				}


			// Summary reports suppress detail rows, but the field loop still runs so that totals
			// are accumulated; dontPrint is restored afterwards.
			int iSaveDontPrint = dontPrint;
			if (Summary != 0) {
				dontPrint=1;
			}	
			if (dontPrint == 0 && Summary ==0 ) {
				lineCount++;
				printColorLine("RowStartDelim",LineColor[flipShade()]);
			}	
			for (int i=0;i<FieldCount;i++) 
			{
				int cinx=apFieldInfo[i].ColmnInfoInx;
				if(apFieldInfo[i].colDisplay==1)
				{	
					
					if(apFieldInfo[i].isDbFld==2)
					{
						printField(i,Double.toString(computeExpression(apFieldInfo[i].FormulaText,FieldPropValues)),apFieldInfo[i].Totals,SortCount);
					}				
					else 
					{
					   printField(i,SqlResults.FieldValue[cinx],apFieldInfo[i].Totals,SortCount);
					}
				}
				else if(apFieldInfo[i].isDbFld!=2)
					dLastFieldValue= getDoubleValue(i,SqlResults.FieldValue[cinx]);
				if(apFieldInfo[i].Totals!=NONE_FUNCTION) {
					computeTotalsForField(i,dLastFieldValue);
				}
			}
			// Drill-down cells follow the row. Explode 0 gives a link cell to report.jsp carrying
			// the current context. Otherwise the row is closed, the drill-down report is printed
			// in its own coloured row, and a new row is opened.
			if (dontPrint == 0 && Summary ==0 && RptStyle != EXCEL_REPORT && RptStyle != CSV_REPORT) {
				for (int i=0;i<DrillCount;i++) {
					if (apDrill[i].Explode == 0) {
						print(FieldStartDelim+HrefStartDelim);
						print("report.jsp?rptid="+apDrill[i].DestRptId+UrlContChar +"datasrc="+DatabaseName+UrlContChar+"flag=runreport"+UrlContChar+"DrillType=drill"+UrlContChar+"dbsrc="+UrlEncodeDecode.encode(dbsrc)+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"SecCond="+UrlEncodeDecode.encode(SecCond)+UrlContChar+"PRINTGRAPHS=1");
						printDrillDownDetails(apDrill[i].DD_ptr);
						print(glbArgsToString());
						print(HrefEndDelim);
						print(apDrill[i].DrillDownName);
						print(SlashA);
						print(FieldEndDelim);
					} else {
						print(RowEndDelim);
						lc = aSort[i].TotColor; 
						printColorLine("RowStartDelim",lc);
						printColorLine("level1FieldStartDelim",lc);
						
						expodeNewReport(i);
						print(FieldEndDelim);
						print(RowEndDelim);
						flipShade(); 
						printColorLine("RowStartDelim",lc);
					}
				}
				print(RowEndDelim);
			}	
			// Excel and CSV skip the drill block and its RowEndDelim above, so their row is closed
			// here.
			if (RptStyle == EXCEL_REPORT || RptStyle == CSV_REPORT ) 
				print(RowEndDelim);	
			dontPrint=iSaveDontPrint; 
			if ( dontPrint == 0 && StartTimer==0)
			{
				StartTimer=1; 
				startTime=System.currentTimeMillis(); 
			}
				
			// Break detection looks at currentRow+1, whether the next record starts a new group,
			// so totals print right after a group's last row.
			int lvl=0;
			for(int i=0;i<SortCount;i++)
			{
				if(aSort[i].printtot == 1)
				{
					int fldNum=apFieldInfo[aSort[i].fldNum].ColmnInfoInx; 
					if((lvl=RepTots.atLevelBreak(currentRow+1))>0) 
					{
						// The totals arrays are refreshed from RepTots before printing, because
						// printTotalsForLevel reads these fields.
						LevelBreakTotals=RepTots.LevelBreakTotals;
						GroupRecCount=RepTots.GroupRecCount; 
						PrintDebug("printling for element i="+i+";lvl="+lvl); 
						printLevelBreak(lvl);
						if(aSort[i].PrintPageBreak==1) DoBreak=true; 
						if (dontPrint == 0) {
							if (Summary == 0 || !"".equals(aSort[i].totMsg) ) {
							lineCount++;
							print(FullRow);
							if(aSort[i].PrintPageBreak==1) PrintPageBreak=true; 
							}
						}
						// A level that prints its message also forces headers and a new page card
						// before the next row.
						if(aSort[i].printMsg == 1)
							if (dontPrint==0) doHdrPrinting=true; 
						// The next row prints subheadings from this level inward, and row shading
						// restarts.
						PrintSubHeader=i; 
						resetShade(); 
						break;  
					}
				}
			}
			IncrementRecordCount(); 
			
		} // while loop
		// An empty page prints neither totals nor footer, and leaves any open page card as it is.
		if(currentRow==0)
			return; 
		// Final group and grand totals are printed only when no scan is running and ReportTotals
		// reports the end after this row.
		if(FetchStatus==STATE_IDLE && RepTots.atEnd(currentRow+1)) {
			LevelBreakTotals=RepTots.LevelBreakTotals;
			GroupRecCount=RepTots.GroupRecCount; 
			// Level 1 closes all levels, innermost first.
			if(SortCount>0) printLevelBreak(1);

			if (dontPrint == 0) {
				if (Summary == 0 || !"".equals(aSort[SortCount].totMsg)) {
					print(FullRow);
				}
			}
			if(SortCount>0) printTotalsForLevel(0);
			}
		// The footer is written only for pages that are output.
		if(m>=nStart)
			printPageFooter(currentRow+1,m,nStart);
		
		PrintDebug("end print, recs="+currentRow); 
		
		// Closes the page card opened for the last headers.
		if(printedPageCardStartDelim)
		{
			prop.setProperty("page",Integer.toString(pg));
			print(avParse.expandCmd(PageCardEndDelim,prop)); 
			printedPageCardStartDelim=false; 
		}
	}

/**
 * Single-page version of the row loop. It has no page skipping, prints subheadings through
 * create_drilltype1_record, links fields to drill-downs, and resets moreData when the results run
 * out. It also starts a ProgressiveScanner when the totals scan is paused and more pages follow.
 */
public	 void print_report_table(int startat,int endat) throws JspException
	{
		long startTime=0; 
		long endTime=0;
		int firstTime=1; 
		int PrintSubHeader=-1;
		int StartTimer=0; 
		PrintedHeader = 0;
		boolean doHdrPrinting = false;
		int pg=CurrentPage; 
		boolean printedPageCardStartDelim=false;
		lineCount = 0;
		// get column  index
		try {
			iLinesPerPage = Integer.parseInt(linesperpage);
		} catch (Exception e){}
		setValueArray("linesperpage",linesperpage);
		
		if (TblType.equalsIgnoreCase("Query"))
			for (int i=0;i<FieldCount;i++)
				for (int j=1;j<=SqlResults.numberOfColumns;j++)
					if (SqlResults.colName[j].equalsIgnoreCase(apFieldInfo[i].fldname))
					{
						apFieldInfo[i].ColmnInfoInx=j;
						break;
					}
		if(TotalsId==0)
		{
			System.out.println("Create new report totals"); 
			setupReportTotals(SqlResults);
			this.TotalsId=Totals.saveTotals(RepTots);
			
		} else {
			
			System.out.println("Reusing report totals"); 
			if(FetchStatus==STATE_FETCH)
			{
				FetchStatus=STATE_INTERRUPT;
				while (FetchStatus!=STATE_INTERRUPTED && FetchStatus!=STATE_IDLE) 
				{
					System.out.println("Waiting for state to become interrupted, state="+FetchStatus);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					
				}
			}
			RepTots=Totals.getTotals(TotalsId);  
		}
		RepTots.setReportState(FetchStatus);
		
		if (startat==0 || startat==1)
			currentRow=0; 
		else 
			currentRow=startat-1; 
		StartingRecord=currentRow; 
		SqlResults.positionRecordSet(currentRow);
		RepTots.initReport(startat);
		boolean ContCond; 
		System.out.println("***stating loop currentRow="+currentRow+";startat="+startat+";endat="+endat);
		
		while(ContCond=SqlResults.next(true,true))
		{
			currentRow++;
			setFieldPropValues(); 
						  
			if (RepTots.atPageBreak(currentRow))
			{
					moreData = 1; 
					break; 
			}
			if(currentRow>=endat)
			{
				moreData=1; 
				break;
			}
			
			if(StartTimer==1)
			{
				endTime=System.currentTimeMillis();
				if ((endTime-startTime) > maxTime)
				{
					moreData=1;
					break;
				}
				
			}
			dontPrint = (currentRow < startat) ? 1 : 0;
			doHdrPrinting = false;
			if(firstTime == 1)
				PrintSubHeader = 0;
			if (dontPrint==0 && PrintedHeader==0)
			{
				doHdrPrinting=true;  
			}	
			boolean DoBreak=false; 
			
			if(printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(pg));
				print(avParse.expandCmd(PageCardEndDelim,prop)); 
				printedPageCardStartDelim=false; 
			}
			if(!printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(++pg));
				print(avParse.expandCmd(PageCardStartDelim,prop)); 
				printedPageCardStartDelim=true;  
				lineCount=0; 
			}
			String lc; 
			if(RptStyle==PAGED_REPORT && PrintSubHeader>=0)
			{
				if(dontPrint==0)
				{
					lineCount++;
					print(FullRow); 
				}
				int j=0;
				for(int i=0;i<SortCount;i++)
				{
					if(i<PrintSubHeader)
					{
						if(aSort[i].printtot==1) j++;
						continue; 
					}
					if (aSort[i].printtot == 1) 						
					{
						create_type1_record(i,"");
						if (dontPrint == 0) {
							lc = aSort[i].TotColor; 
							lineCount++;
							printColorLine("RowStartDelim",lc);
							printColorLine("level1FieldStartDelim",lc);
							print(FieldEndDelim);
							print(startBold);
							create_drilltype1_record(i,"");
							print(endBold);
							print(RowEndDelim);
						}
						j++;
					}
					
				}
			}
			PrintSubHeader=-1; 	
			
			firstTime=0; 
			if(doHdrPrinting)
				if (PrintedHeader == 0)
				{
					PrintDebug("Printing header"); 
					printHeaderInfo();	
				}
				else
				{
					PrintDebug("HeadersWithLevelBreaks="+HeadersWithLevelBreaks);
					if (HeadersWithLevelBreaks)
						printHeaderInfo();
				}


			int iSaveDontPrint = dontPrint;
			if (Summary != 0) {
				dontPrint=1;
			}	
			if (dontPrint == 0 && Summary ==0)
			{
				lineCount++;
				printColorLine("RowStartDelim",LineColor[flipShade()]);
			}	
			int z = 0;
			for (int i=0;i<FieldCount;i++) 
			{
				int cinx=apFieldInfo[i].ColmnInfoInx;
				if (z == DrillCount ) z--;
				if(DrillCount > 0 )
				{
					if(apFieldInfo[i].colDisplay==1)
					{	
						if(apFieldInfo[i].isDbFld==2)
						{
						printField(i,Double.toString(computeExpression(apFieldInfo[i].FormulaText,FieldPropValues)),apFieldInfo[i].Totals,SortCount);
						}				
						else 
						{
							// link the field to the first drill-down whose source field it is
							for ( int k=0 + z ; k < DrillCount ; k++)
							{
							 System.out.println("srcfldid->"+apDrill[k].DD_ptr.SrcFieldId + " fldis->" + apFieldInfo[i].rptfldid);
							 if(apDrill[k].DD_ptr.SrcFieldId == apFieldInfo[i].rptfldid)
								{
									printField(i,SqlResults.FieldValue[cinx],apFieldInfo[i].Totals,SortCount,k,"org");
									break;
								 }
							 else
								{
									// When no drill-down matches, the last pass prints the field
									// without a link.
									if (k >= DrillCount-1)
									{
										printField(i,SqlResults.FieldValue[cinx],apFieldInfo[i].Totals,SortCount);
										break;
									}
								}
							}
						}
					}
					else if(apFieldInfo[i].isDbFld!=2)
						dLastFieldValue= getDoubleValue(i,SqlResults.FieldValue[cinx]);
					if(apFieldInfo[i].Totals!=NONE_FUNCTION) {
						computeTotalsForField(i,dLastFieldValue);
					}
				}

				
				else
				{
					if(apFieldInfo[i].colDisplay==1)
					{	
						if(apFieldInfo[i].isDbFld==2)
						{
							printField(i,Double.toString(computeExpression(apFieldInfo[i].FormulaText,FieldPropValues)),apFieldInfo[i].Totals,SortCount);
						}				
						else 
						{
							printField(i,SqlResults.FieldValue[cinx],apFieldInfo[i].Totals,SortCount);
						}
					}
					else if(apFieldInfo[i].isDbFld!=2)
						dLastFieldValue= getDoubleValue(i,SqlResults.FieldValue[cinx]);
					if(apFieldInfo[i].Totals!=NONE_FUNCTION) {
						computeTotalsForField(i,dLastFieldValue);
					}
				}
			}
			if (dontPrint == 0 && Summary ==0 && RptStyle != EXCEL_REPORT && RptStyle != CSV_REPORT) {
				for ( int i = 0 ; i < 0 ; i++) {
					if (apDrill[i].Explode == 0) {
						print(FieldStartDelim+HrefStartDelim);
						print("report.jsp?rptid="+apDrill[i].DestRptId+UrlContChar +"datasrc="+DatabaseName+UrlContChar+"Batchid="+UrlEncodeDecode.encode(Batchid)+UrlContChar+"DrillType=drill"+UrlContChar+"dbsrc="+UrlEncodeDecode.encode(dbsrc)+UrlContChar+"Rep_ID="+UrlEncodeDecode.encode(Rep_ID)+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"SecCond="+UrlEncodeDecode.encode(SecCond)+UrlContChar+"PRINTGRAPHS=1");
						printDrillDownDetails(apDrill[i].DD_ptr);
						print(glbArgsToString());
						print(HrefEndDelim);
						print(apDrill[i].DrillDownName);
						print(SlashA);
						print(FieldEndDelim);
					} else {
						print(RowEndDelim);
						lc = aSort[i].TotColor; 
						printColorLine("RowStartDelim",lc);
						printColorLine("level1FieldStartDelim",lc);
						expodeNewReport(i);
						print(FieldEndDelim);
						print(RowEndDelim);
						flipShade(); 
						printColorLine("RowStartDelim",lc);
					}
				}
				// Closes the detail row opened before the field loop.
				print(RowEndDelim);
			}	
			if (RptStyle == EXCEL_REPORT || RptStyle == CSV_REPORT)
				print(RowEndDelim);	
			dontPrint=iSaveDontPrint; 
			if ( dontPrint == 0 && StartTimer==0)
			{
				startTime=System.currentTimeMillis(); 
			}
				
			int lvl=0;
			for(int i=0;i<SortCount;i++)
			{
				if(aSort[i].printtot == 1)
				{
					int fldNum=apFieldInfo[aSort[i].fldNum].ColmnInfoInx; 
					if((lvl=RepTots.atLevelBreak(currentRow+1))>0) 
					{
						LevelBreakTotals=RepTots.LevelBreakTotals;
						GroupRecCount=RepTots.GroupRecCount; 
						PrintDebug("printling for element i="+i+";lvl="+lvl); 
						printLevelBreak(lvl);
						if(aSort[i].PrintPageBreak==1) DoBreak=true; 
						if (dontPrint == 0) {
							if (Summary == 0 || !"".equals(aSort[i].totMsg) ) {
							lineCount++;
							print(FullRow);
							if(aSort[i].PrintPageBreak==1) PrintPageBreak=true; 
							}
						}
						if(aSort[i].printMsg == 1)
							if (dontPrint==0) doHdrPrinting=true; 
						PrintSubHeader=i; 
						resetShade(); 
						break;  
					}
				}
			}
			IncrementRecordCount(); 
			
		} // while loop end of loop
		// Exhausted results mean this is the last page, so executeQuery prints the end line and
		// closes the results.
		if (!ContCond) moreData = 0;
		if(currentRow==0)
			return; 
		// End-of-report totals require that the data really ran out on this page.
		if(!ContCond && FetchStatus==STATE_IDLE && RepTots.atEnd(currentRow+1)) {
			LevelBreakTotals=RepTots.LevelBreakTotals;
			GroupRecCount=RepTots.GroupRecCount; 
			if(SortCount>0) printLevelBreak(1);

			if (dontPrint == 0) {
				if (Summary == 0 || !"".equals(aSort[SortCount].totMsg)) {
					print(FullRow);
				}
			}
			if(SortCount>0) printTotalsForLevel(0);
			}
			// Unlike the paged version, this footer is always printed.
			printPageFooter(currentRow+1);
		
		PrintDebug("end print, recs="+currentRow); 
		
		if(printedPageCardStartDelim)
		{
			prop.setProperty("page",Integer.toString(pg));
			print(avParse.expandCmd(PageCardEndDelim,prop)); 
			printedPageCardStartDelim=false; 
		}
		// the totals scan stopped after the first pages: finish it while this page is read
		if(FetchStatus==STATE_INTERRUPTED && moreData==1)
			new ProgressiveScanner(RepTots).start();
	}
	
	/**
	 * Same setup as print_report_table (column mapping, totals creation or reuse, start position)
	 * but reads no rows; custom_next does the reading.
	 */
	public void custom_report(int startat,int endat) throws JspException
	{
		long startTime=0; 
		long endTime=0;
		int firstTime=1; 
		int PrintSubHeader=-1;
		int StartTimer=0; 
		PrintedHeader = 0;
		boolean doHdrPrinting = false;
		int pg=CurrentPage; 
		boolean printedPageCardStartDelim=false;
		lineCount = 0;
		// get column  index
		try {
			iLinesPerPage = Integer.parseInt(linesperpage);
		} catch (Exception e){}
		setValueArray("linesperpage",linesperpage);
		
		if (TblType.equalsIgnoreCase("Query"))
			for (int i=0;i<FieldCount;i++)
				for (int j=1;j<=SqlResults.numberOfColumns;j++)
					if (SqlResults.colName[j].equalsIgnoreCase(apFieldInfo[i].fldname))
					{
						apFieldInfo[i].ColmnInfoInx=j;
						break;
					}
		if(TotalsId==0)
		{
			System.out.println("Create new report totals"); 
			setupReportTotals(SqlResults);
			this.TotalsId=Totals.saveTotals(RepTots);
			
		} else {
			System.out.println("Reusing report totals"); 
			if(FetchStatus==STATE_FETCH)
			{
				FetchStatus=STATE_INTERRUPT;
				while (FetchStatus!=STATE_INTERRUPTED && FetchStatus!=STATE_IDLE) 
				{
					System.out.println("Waiting for state to become interrupted, state="+FetchStatus);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					
				}
			}
			RepTots=Totals.getTotals(TotalsId);  
		}
		RepTots.setReportState(FetchStatus);
		
		if (startat==0 || startat==1)
			currentRow=0; 
		else 
			currentRow=startat-1; 
		SqlResults.positionRecordSet(currentRow);
		RepTots.initReport(startat);
	}
	/**
	 * Break level found by the last custom_next, or -1 when there was none.
	 */
	int BreakLevel=-1; 			
	/**
	 * Reads one record for a caller that lays out rows itself. It updates field variables and
	 * non-grouping graphs, records any level break in BreakLevel, and refreshes the totals arrays.
	 * It returns false at end of data, or at endat, where moreData is set to 1.
	 */
	public boolean custom_next() throws JspException
	{
		BreakLevel=-1; 
		boolean ContCond;
		ContCond=SqlResults.next(true,true);
		if(!ContCond)
			return false;
		currentRow++;
		
		// endat is exclusive, as in print_report_table.
		if(currentRow>=endat){
			moreData=1; 
			return false;
		}
		setFieldPropValues(); 
		for(int i=0;i<GraphCount;i++)
		{
			if (aGraph[i].SumValueFld!=1) 
			{
				aGraph[i].update(SqlResults); 
				addGraphValue(i,-1);
			}
		}
		
		int lvl=0;
		boolean DoBreak=false; 
		boolean doHdrPrinting = false;
		for(int i=0;i<SortCount;i++)
		{
			if(aSort[i].printtot == 1)
			{
				int fldNum=apFieldInfo[aSort[i].fldNum].ColmnInfoInx; 
				// Looks one record ahead, so a positive level means the current record ends that
				// group.
				if((lvl=RepTots.atLevelBreak(currentRow+1))>0) 
				{
					BreakLevel=lvl; 
					LevelBreakTotals=RepTots.LevelBreakTotals;
					GroupRecCount=RepTots.GroupRecCount; 
					break;  
				}
			}
		}
		// The arrays are refreshed even without a break, so the caller always reads the current
		// totals.
		LevelBreakTotals=RepTots.LevelBreakTotals;
		GroupRecCount=RepTots.GroupRecCount; 
		return ContCond;
					
	}
	
	public int getCustomBreakLevel(){
		return BreakLevel; 
	}
	/**
	 * True when ReportTotals marks a page break at the current row.
	 */
	public boolean AtPageBreak(){
		return RepTots.atPageBreak(currentRow);
	}
	
	public tagResults getReportResult(){
		return SqlResults; 
	}
	/**
	 * Same as CustomExecuteQuery(int) without a page number.
	 */
	public long CustomExecuteQuery() throws JspException {
		if(PrintWhereHeader)
			setValueArray("whereHeader",whereHeader.toString());
		else
			setValueArray("whereHeader"," ");
		setValueArray("CurrentPage",Integer.toString(CurrentPage+1));		
		if(moreData !=1){
			if (TableJoins.SimpleJoin) {
				avProperties props = new avProperties(sPath,datasrc+".prop");						
				SqlResults = new tagResults(props,SqlCommand,0,aInputVar,aInputVal,1);
			}
			else{
	 			SqlResults=CreateExMultipleSQLs();
	 			adjustFieldInfo();
	 			SqlResults.AddRange(JoinWhere);
	 		}
		}
			if (RptStyle!=EXCEL_REPORT && RptStyle!=PRINT_REPORT)
				createGraphsHeader(); 
		if ((step>0) && (endat==0 || endat > (startat+step)))
			endat=startat+step;
		if (endat<startat || endat==0)
			endat=999999999;
		custom_report(startat,endat);
		setValueArray("CurrentRow",Integer.toString(currentRow));
		if(moreData!=1)
			createGraphs();	
		if(moreData != 1)
		{
			System.out.println("closing database");
			SqlResults.close();
		}
		return (currentRow);
	
	}
	
	/**
	 * Returns the Totals registry key, which lets a later request reuse these totals.
	 */
	public int getNavRef(){
		return this.TotalsId;
	}
	/**
	 * Page footer for the paged loop. The PageBreakText row is written only for output pages (p >=
	 * pStart). Page totals come from RepTots, and when there are none, only the text row is
	 * written.
	 */
	void printPageFooter(int rec,int p,int pStart) throws JspException {
				
					 
		 		    int writeCount=0;
		 		    int seq=0;
		 			double [] tots=RepTots.getPageTotals();
		 			if(p>=pStart)
		 			{
		 						printColorLine("RowStartDelim",aSort[0].TotColor);
		 			printTotalSpanDelim("TotalsFieldStartDelim",0,aSort[0].TotColor);
		 			print(avParse.expandCmd(PageBreakText,prop));
		 	
		 			print(FieldEndDelim);
		 			print(RowEndDelim);
		 			}
		 			if(tots == null)
		 					return; 
		 			if(p>=pStart)
		 				printColorLine("RowStartDelim",aSort[0].TotColor);
		 				
		 			for (int i=0;i<FieldCount;i++) 
		 			{
		 					int printedField=0;
		 					if(apFieldInfo[i].colDisplay==1)
		 					{
		 						int cinx=apFieldInfo[i].ColmnInfoInx;
		 						// A formula field with no totals function but marked to print
		 						// totals is evaluated over the page totals through the __F
		 						// variables.
		 						if ((printedField == 0) && (apFieldInfo[i].Totals==NONE_FUNCTION) && (apFieldInfo[i].isDbFld==2) && (apFieldInfo[i].PrintTotals==1))
		 								{
		 									printedField=1;
		 									//update field properties, then print
		 									setTotPropValues(tots);
		 									printField(i,Double.toString(computeExpression(apFieldInfo[i].FormulaText,TotFieldPropValues)),0,0);
		 						
		 								}
		 								// All four functions print the stored page value
		 								// unchanged, and each totalled field takes the next slot
		 								// of tots.
		 								if ((printedField == 0) && (apFieldInfo[i].Totals!=NONE_FUNCTION)) {
		 									printedField = 1;
		 									switch (apFieldInfo[i].Totals) {
		 									case SUM_FUNCTION:
		 										printField(i, tots[seq],0,0);
		 										break;
		 									case AVG_FUNCTION:
		 										printField(i, tots[seq],0,0);
		 										break;
		 									case MIN_FUNCTION:
		 										printField(i, tots[seq],0,0);
		 										break;
		 									case MAX_FUNCTION:
		 										printField(i, tots[seq],0,0);
		 										break;
		 									}
		 									seq++;
		 								}
		 								writeCount++;
		 								if (printedField == 0 && !BlankField.equals(""))
		 								{
		 									if(dontPrint == 0)
		 										print(BlankField); 
		 								}
		 					}
		 				}
		 			if (dontPrint == 0) {
		 						print(RowEndDelim);
		 					}
				
		
	}
	/**
	 * Page footer that always writes the PageBreakText row. Here a formula field with PrintTotals
	 * is evaluated even when it has a totals function, and it then takes no slot of tots. For
	 * example, with a formula field F (sum) and a field B (sum), F shows its formula result and B
	 * shows tots[0].
	 */
	void printPageFooter(int rec) throws JspException {
					
						 
			 		    int writeCount=0;
			 		    int seq=0;
			 			double [] tots=RepTots.getPageTotals();
			 						printColorLine("RowStartDelim",aSort[0].TotColor);
			 			printTotalSpanDelim("TotalsFieldStartDelim",0,aSort[0].TotColor);
			 			print(avParse.expandCmd(PageBreakText,prop));
			 	
			 			print(FieldEndDelim);
			 			print(RowEndDelim);
			 			
			 			if(tots == null)
			 					return; 
			 			printColorLine("RowStartDelim",aSort[0].TotColor);
			 				
			 			for (int i=0;i<FieldCount;i++) 
			 			{
			 					int printedField=0;
			 					if(apFieldInfo[i].colDisplay==1)
			 					{
			 						int cinx=apFieldInfo[i].ColmnInfoInx;
			 						if ((printedField == 0) && (apFieldInfo[i].isDbFld==2) && (apFieldInfo[i].PrintTotals==1))
			 								{
			 									printedField=1;
			 									//update field properties, then print
			 									setTotPropValues(tots);
			 									printField(i,Double.toString(computeExpression(apFieldInfo[i].FormulaText,TotFieldPropValues)),0,0);
			 						
			 								}
			 								if ((printedField == 0) && (apFieldInfo[i].Totals!=NONE_FUNCTION)) {
			 									printedField = 1;
			 									switch (apFieldInfo[i].Totals) {
			 									case SUM_FUNCTION:
			 										printField(i, tots[seq],0,0);
			 										break;
			 									case AVG_FUNCTION:
			 										printField(i, tots[seq],0,0);
			 										break;
			 									case MIN_FUNCTION:
			 										printField(i, tots[seq],0,0);
			 										break;
			 									case MAX_FUNCTION:
			 										printField(i, tots[seq],0,0);
			 										break;
			 									}
			 									seq++;
			 								}
			 								writeCount++;
			 								if (printedField == 0 && !BlankField.equals(""))
			 								{
			 									if(dontPrint == 0)
			 										print(BlankField); 
			 								}
			 					}
			 				}
			 			if (dontPrint == 0) {
			 						print(RowEndDelim);
			 					}
					}
	/**
	 * Graph output is handled by RepTots.
	 */
	public void createGraphs() throws JspException
	{
		RepTots.createPagedGraphs();
	}
	
	/**
	 * Rebuilds grouping graphs (SumValueFld 1) from record pos up to the end of the first group.
	 * Counting as print_report_table does, pos=40 with a group ending at 56 gives EndRec=55, and
	 * records 41 to 55, 15 in all, are added.
	 */
	public void buildGroupingGraphs(int pos) throws JspException
	{
	   
	    RepTots.getFirstGroupingLevel();    
		int EndRec=RepTots.getFirstGroupingEndsAt()-1;
	   	SqlResults.positionRecordSet(pos); 
		// reset the graph info at the current page
		for(int i=0;i<GraphCount;i++)
		{
			if (aGraph[i].SumValueFld==1)
				aGraph[i]=new graphinf(aGraph[i]);
		}
		while(SqlResults.next(true,true))
		{
		   pos++; 
		   for(int i=0;i<GraphCount;i++)
		   {
			   if (aGraph[i].SumValueFld==1)
			   {
				   aGraph[i].update(SqlResults); 
				   addGraphValue(i,-1);
			   }
		   }
		   if(pos>=EndRec)
		   		break; 
		}
	}
	/**
	 * Renders every graph the request selected. Grouping graphs are first rebuilt from this page's
	 * first group; each graph is then either stored under its id or written to a data file, and
	 * the GraphLine template is printed with its id, file and size.
	 */
	public void createPagedGraphs() throws JspException {
		
		GraphValue gv = null;
		GraphValue curr = null;
		
		boolean GroupingGraphs=false;
		int i;  
		for(i=0;i<GraphCount;i++)
		{
			if (aGraph[i].SumValueFld==1) GroupingGraphs=true;
		}
		if (GroupingGraphs)
		{
		    // get the first element to break level
		   int GroupGraphStart=RepTots.getFirstGroupingRecord(StartingRecord);
		   // -1 means no grouping record was found, and the grouping graphs are left as they are.
		   if (GroupGraphStart!=-1)
		   		buildGroupingGraphs(GroupGraphStart);
		}
		// PRINTGRAPHS=1 shows every graph; otherwise a graph appears when its own YN<GraphID input
		// is 1 or the report is embedded.
		boolean dispAll=("1".equals(get_input_field_value("PRINTGRAPHS")));
		for (i = 0; i < GraphCount; i++) {
		        aGraph[i].updateUsingX();
				gv = null;
				curr = null;
			
			// The id joins GraphID and GraphUniqQual, so two uses of the same graph definition
			// stay apart.
			String GraphId=String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual);
			prop.setProperty("GraphId",GraphId);
			String GraphFlag="YN"+aGraph[i].GraphID;
			String PrintFlag=get_input_field_value(GraphFlag);
			if("1".equals(PrintFlag) || isEmbbededQuery || dispAll)
			{
				// Without SaveReport no file is written: FileName is set to "null" and the graph
				// data is stored under GraphId.
				if(!SaveReport)
				{
					prop.setProperty("FileName","null");
					if (aGraph[i].GraphType.equals("Piechart")) { 
							prop.setProperty("Width",String.valueOf(aGraph[i].piewidth));
							prop.setProperty("Height",String.valueOf(aGraph[i].pieheight));
							}
					else{
							prop.setProperty("Width",String.valueOf(aGraph[i].graphsize));
							prop.setProperty("Height",String.valueOf(aGraph[i].blocksize));
					}
					print(avParse.expandCmd(getProp("GraphLine",prop),prop));	
					graphinf.saveGraphInfo(GraphId,aGraph[i]);
				}
				else
				{
					// With SaveReport, the data is written to RRTemp under sPath, named after the
					// graph id.
					String FileName=sPath+"RRTemp"+File.separator+"graph"+aGraph[i].GraphID+"_"+aGraph[i].GraphUniqQual+".dat";
					// UTF-8 is a charset every Java platform must support, so the encoding does
					// not fail.
					try{	
						prop.setProperty("FileName",URLEncoder.encode(FileName,"UTF-8"));
					} catch (Exception e){}
					PrintWriter fp = null;
					try
					{
						fp = new PrintWriter(new BufferedWriter(new FileWriter(FileName)));
					} catch(IOException e) {
						throw new JspException("Error"+e);
					}
					// File layout: the first line lists the series names separated by commas, then
					// one line of value[0] and one of value[1] per name, enumerated the same way.
					// For example, names A and B with values (3,5) and (4,6) give "A,B", "3,4" and
					// "5,6". Title, type, orientation and background colour follow, one per line.
					Enumeration keys=aGraph[i].GraphResults.keys();
					int cnt=0; 
					while (keys.hasMoreElements())
					{
						String names=(String)keys.nextElement();
						gv=(GraphValue) aGraph[i].GraphResults.get(names);
						if (cnt != 0) fp.print(",");
						fp.print(names);
						cnt++; 
					}
					fp.println();
					
					for(int num=0;num<2;num++)
					{
						keys=aGraph[i].GraphResults.keys();
						cnt=0; 
						while (keys.hasMoreElements())
						{
							String names=(String)keys.nextElement();
							gv=(GraphValue) aGraph[i].GraphResults.get(names);
							if (cnt != 0) fp.print(",");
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

					// Pie charts use their own width and height; other types use graphsize and
					// blocksize.
					if (aGraph[i].GraphType.equals("Piechart")) { 
					prop.setProperty("Width",String.valueOf(aGraph[i].piewidth));
					prop.setProperty("Height",String.valueOf(aGraph[i].pieheight));
					}
					else{
					prop.setProperty("Width",String.valueOf(aGraph[i].graphsize));
					prop.setProperty("Height",String.valueOf(aGraph[i].blocksize));
					}
					print(avParse.expandCmd(getProp("GraphLine",prop),prop));	
				}
			}
		}
	}
	
	
	
	
}
