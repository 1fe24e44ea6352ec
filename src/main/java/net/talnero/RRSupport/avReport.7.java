package net.talnero.RRSupport;
import java.util.Properties;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport {
	public boolean InDrillDown=false;
	public String DatabaseName = "rptdb";
	
	// Maximum time in milliseconds spent on a response before the partial results are returned
	public double maxTime= 100;
	
	public boolean isEmbbededQuery=true;

	public String LineColor[]=new String[2];
	public String dbsrc  = null;
	public int RptStyle,RealRptStyle,Summary;
	public String GraphDataFieldName,TblType,SecCond;

	public int	dontPrint = 0;				// the system may need to go thru reports from start to before startat
	public int	moreData = 0;				// flag to indicate if we are at end of result set
	public double	dLastFieldValue;		// numeric value of last field given to computeTotalsForField()
	public int	PrintedHeader = 0;			// indicator to say header has been printed
	public int	headerRequired = 1;		// Have we print the headers at all?
	public int currentRow = 0;
	public int CurrentPage = 0;
	public boolean HeadersWithLevelBreaks = false;

	public int PrintFieldLabel = 0;
	public String FieldStartDelim = null;
	public String FieldEndDelim = null;
	public String startBold = null;
	public String endBold = null;
	public String RowEndDelim = null;
	public String FullRow = null;
	public String PageCardStartDelim = "*";
	public String PageCardEndDelim = "*";
	public String HeadFieldStartDelim = null;
	public String HeadDrillFieldStartDelim = null;
	public String HeadNumFieldStartDelim = null;
	public String HeadFieldEndDelim = null;
	public String SortColumnStart = null;
	public String SortColumnEnd = null;
	public String HeadRowStartDelim = null;
	public String HeadRowEndDelim = null;
	public String columnDescriptorStart = null;
	public String columnDescriptor = null;
	public String columnDescriptorEnd = null;
	public String linesperpage = "0";
	public String Batchid = "";
	public String Rep_ID="";
	public int iLinesPerPage = 0;
	public int lineCount = 0;

	// properties to handle column sorting
	public boolean ColumnsSortable = false;
	public boolean useColumnDesc = false;
	public String HrefStartDelim = null;
	public String HrefEndDelim = null;
	public String SlashA = null;
	public String UrlContChar = null;
	public boolean PrintPageBreak = false;

	public tagResults SqlResults = null;
	public Properties FieldPropValues = new Properties();
	// field descriptions; each stores the location of its column in the result set
	public FieldInfo[] apFieldInfo = new FieldInfo[512];
	public int FieldCount = 0; // how many columns are we printing ?
	public SortInfo[] aSort = new SortInfo[512];
	public int SortCount = 0; 	// number of fields causing a sort.

	//if there is drill down call report.jsp with this parameters
	public Drill[] apDrill = new Drill[15]; // number of fields we allow user to drill down
	public int DrillCount = 0;
	
	//graphs
	public graphinf[] aGraph = new graphinf[512]; // number of graphs in the report
	public int GraphCount = 0 ; 
	
	public Properties prop=null;
	
	void print_report_table(int startat, int endat ) throws JspException
	{
		System.out.println("at print_report_table:startat="+startat+";endat="+endat+";moreData"+moreData);
		long startTime=0;
		long endTime=0;
		int firstTime = 1;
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
			iLinesPerPage = Integer.parseInt(linesperpage);
		}
		catch(Exception e){}
		setValueArray("linesperpage",linesperpage);

		//lets set the real "RESULTSET" related information to our field related information
		if(TblType.equalsIgnoreCase("Query"))
		{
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
		while (Cont = SqlResults.next(true))
		{
			currentRow++;
			if (currentRow >= endat)
			{
				moreData = 1;
				return;
			}
			
			if( StartTimer == 1 )
			{
				endTime = System.currentTimeMillis();
				if( (endTime - startTime ) >  maxTime )
				{
					moreData = 1;
					return;
				}
				
			}
			dontPrint = currentRow < startat ? 1:0;
			doHdrPrinting=false;
			setFieldPropValues();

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
				doHdrPrinting = true;
			}
			
			// close the current page card before a new one is started
			if(printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(pg));
				print( avParse.expandCmd( PageCardEndDelim, prop)) ;
				printedPageCardStartDelim=false;
			}
			if(!printedPageCardStartDelim && doHdrPrinting)
			{
				prop.setProperty("page",Integer.toString(++pg));
				print( avParse.expandCmd( PageCardStartDelim, prop));
				printedPageCardStartDelim=true;
				if(firstTime==1) lineCount = 0;
				else lineCount=1; // Lets set the lines we have printed, which includes the headers we will print
			}
		
			if (RptStyle == 1 && PrintSubHeader >=0 )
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
				int cinx = apFieldInfo[i].ColmnInfoInx ;
				if( count == DrillCount  ) count -=1;
					if (DrillCount >0)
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
							if (apFieldInfo[i].isDbFld != 2) dLastFieldValue = getDoubleValue ( i, SqlResults.FieldValue[cinx] );
						}
						if (apFieldInfo[i].Totals != 0) computeTotalsForField( i, dLastFieldValue);
					}
					else {
						// lets first print the report and get the last 
						if(apFieldInfo[i].colDisplay ==1)
						{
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
						if (apFieldInfo[i].Totals != 0) computeTotalsForField( i, dLastFieldValue);
					}
			}


			// this section adds the drill down links, has to be done at end of report

			if ( (dontPrint == 0) && (Summary == 0) && ( RptStyle != 3) && (RptStyle != 4) )
			{	

				for(int i=0; i <0;i++)
				{
					if(apDrill[i].Explode == 0 )
					{
						print (FieldStartDelim + HrefStartDelim) ;
						print ("report.jsp?rptid="+apDrill[i].DestRptId+UrlContChar+
						 	 	"datasrc="+DatabaseName+UrlContChar+
								"Batchid="+Batchid+UrlContChar+
							 	"DrillType=drill"+UrlContChar+
								"dbsrc="+dbsrc+UrlContChar+
								"Rep_ID="+Rep_ID+UrlContChar+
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
				print ( RowEndDelim ) ;
			}
			if ((RptStyle == 3) || (RptStyle == 4) )
			{
				print ( RowEndDelim );
			}


			dontPrint = iSaveDontPrint;
			if (dontPrint == 0)
			{
				if( StartTimer == 0 )
				{
					startTime = System.currentTimeMillis();
				}
			}
			
			// feed this row to the graphs
			for (int i = 0; i<GraphCount;i++) {
				aGraph[i].update(SqlResults);
				if (aGraph[i].SumValueFld != 1) addGraphValue(i,-1);	
			}
			IncrementRecordCount();
		}
		if (Cont ==false) { moreData = 0; }

		// here lets get aSort[SortCount] and see if there is summary info to pull
		if ((aSort[SortCount].printtot > 0) && (moreData != 1))
		{	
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
			prop.setProperty("page",Integer.toString(pg));
			 print( avParse.expandCmd( PageCardEndDelim, prop)) ;
			 printedPageCardStartDelim=false;
		}
	}
	public boolean FlipFlop = true;
	public int flipShade()
	{
		FlipFlop = !FlipFlop;
		return (FlipFlop ? 0:1);
	}
	
	public void resetShade()
	{
		FlipFlop = true;
	}

	// prints the chart areas of the graphs selected for display
	public void createGraphsHeader() throws JspException
	{
		boolean dispGraph = false;
		prop.setProperty("FileName","null");
		
		boolean dispAll = "1".equals(get_input_field_value("PRINTGRAPHS"));
		

		for (int i = 0; i<GraphCount;i++) {
			if (aGraph[i].GraphUniqQual == 0) aGraph[i].GraphUniqQual = graphinf.getGraphId();

			if (aGraph[i].ValueRptFldID[0] == -1) aGraph[i].DataField[0] = GraphDataFieldName;
			if (aGraph[i].ValueRptFldID[1] == -1) aGraph[i].DataField[1] = GraphDataFieldName;
			if (aGraph[i].ValueRptFldID[2] == -1) aGraph[i].DataField[2] = GraphDataFieldName;
			
			prop.setProperty("GraphId",String.valueOf(aGraph[i].GraphID)+"_"+String.valueOf(aGraph[i].GraphUniqQual));
			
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

	
	boolean DescPrinted=false;
	public void printHeaderInfo() throws JspException {
		PrintedHeader = 1;
		int i;
		if( headerRequired ==0 ) return;
		if (PrintFieldLabel != 1)
		{	
			if ( (RptStyle != 3) && (RptStyle != 8) && (RptStyle != 4) && (RptStyle != 9 )){
				print(FullRow);
			}
			prop.setProperty("CurrentPage", Integer.toString(CurrentPage));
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

			if ((RptStyle != 3) && (RptStyle != 4))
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

			resetShade();
		}
	}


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
		int spanCount=0;
		for(int i=0; i < FieldCount; ++i)
		{
			if (apFieldInfo[i].colDisplay ==1)
			{
				spanCount++; // col is displayed
				if( lvl < SortCount && RptStyle!=1 ) {
					for (int j=0; j<=lvl; ++j) {
						if (aSort[j].rptfldid == apFieldInfo[i].rptfldid) {
							return spanCount;
						}
					}
				}

				if(apFieldInfo[i].Totals != 0 ) 
					return spanCount;
			}
		}
		return spanCount;
	}
	
	// prints the named line with the totals span and color filled in
	public void printTotalSpanDelim(String line, int span, String color) throws JspException {
		String s = getProp(line,prop);
		prop.setProperty("totals_span",Integer.toString(span));
		prop.setProperty("color",color);
		print(avParse.expandCmd(s, prop));
	}

}
