package net.talnero.RRSupport;

import com.primalworld.math.MathEvaluator;
import java.sql.Types;
import java.util.Properties;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport {

	public String DatabaseName = "rptdb";
	public String[] LineColor 			= new String[2];
	public String dbsrc;
	public int RealRptStyle;
	public int Summary;
	public String SecCond;
	public int dontPrint		  = 0;
	public double dLastFieldValue;
	public double total[][];
	public int KeyRecCount[];
	public int keyBreakFields[][]  = new int[15][128];
	public int PrintFieldLabel	  	= 0;
	public String FieldStartDelim  	= null;
	public String FieldEndDelim  	= null;
	public String NumFieldStartDelim = null;
	public String NumFieldEndDelim  	= null;
	public String DateFieldStartDelim = null;
	public String DateFieldEndDelim  	= null;
	public String RowEndDelim      	= null;
	public String PageBreakCommand	= "";
	public String Batchid	= "";
	public String Rep_ID	= "";
	public int    lineCount = 0;
	public String HrefStartDelim	= null;
	public String HrefEndDelim	= null;
	public String SlashA	= null;
	public String BlankField	= null;
	public String DataError	= null;
	public String UrlContChar	= null;
	public String DescValueSeperator	= null;
	public boolean PrintPageBreak = false;
	public tagResults SqlResults	= null;
	public Properties FieldPropValues = new Properties();
	public Properties PrevFieldPropValues = new Properties();
	public Properties TotFieldPropValues = new Properties();

	public FieldInfo apFieldInfo[] = new FieldInfo[512];
	public int FieldCount	= 0;

	public SortInfo aSort[]	= new SortInfo[512];
	public String subHead[]	= new String[512];
	public int SortCount	= 0;

	public Drill apDrill[] = new Drill[15];
	public int DrillCount	= 0;

	public graphinf aGraph[] = new graphinf[512];
	public int GraphCount	= 0;


    public Properties prop;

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
					if(aSort[j].rptfldid == apFieldInfo[i].rptfldid )
					{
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

					if((printedField == false) && (apFieldInfo[i].Totals == 0) && (apFieldInfo[i].isDbFld==2) && (apFieldInfo[i].PrintTotals==1))
					{
						setTotPropValues(lvl);
						printedField = true;
						printField(i, Double.toString(computeExpression(apFieldInfo[i].FormulaText, TotFieldPropValues)), 0, lvl-1);
					}

				if((printedField == false) && (apFieldInfo[i].Totals != 0))
					{

						printedField = true;
						switch(apFieldInfo[i].Totals)
						{
							case 1:
								printField(i, total[lvl][i], 0, lvl-1);
								break;
							case 2:
								printField(i, total[lvl][i] / KeyRecCount[lvl], 0, lvl-1);
								break;
							case 3:
								printField(i, total[lvl][i], 0, lvl-1);
								break;
							case 4:
								printField(i, total[lvl][i], 0, lvl-1);
								break;
						};

					}



				if((printedField == false) && (lvl < SortCount))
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
				if((printedField == false) && ! BlankField.equals("") && (dontPrint ==0) && (writeCount >= FieldsToSkip))
				{
					print(BlankField);
				}

				}
		}

		if(dontPrint ==0)
		{
			print(RowEndDelim);
		}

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

		InitTotalsForLevel(lvl);
	}

	// Totals kinds: 1 = sum, 2 = average, 3 = minimum, 4 = maximum
	public void InitTotalsForLevel(int lvl)
	{
		for(int i=0; i<FieldCount; i++)
		{
			switch(apFieldInfo[i].Totals)
			{
				case 1:
					total[lvl][i] = 0;
					break;
				case 2:
					total[lvl][i] = 0;
					break;
				case 3:
					total[lvl][i] = Double.POSITIVE_INFINITY;
					break;
				case 4:
					total[lvl][i] = Double.NEGATIVE_INFINITY;
					break;
				default:
					total[lvl][i] = 0;
			};
		}

		KeyRecCount[lvl] = 0;
		return;
	}

	public void computeTotalsForField(int seq, double value)
	{
		if(apFieldInfo[seq].Totals != 0)
		{
			for(int i=0; i<=SortCount; i++)
			{
				switch(apFieldInfo[seq].Totals)
				{
					case 1:
						total[i][seq] += value;
						break;
					case 2:
						total[i][seq] += value;
						break;
					case 3:
						total[i][seq] = total[i][seq] < value ? total[i][seq] : value;
						break;
					case 4:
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

	public double getDoubleValue(int seq, String Value)
	{
		int i = apFieldInfo[seq].ColmnInfoInx;
		double FieldValue = 0;
		int ColType;
		if(apFieldInfo[seq].isDbFld==2)ColType=8; else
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

	public void printField(int seq, String value, int Total, int lvl, int k, String prev) throws JspException
	{
		int i = apFieldInfo[seq].ColmnInfoInx;
		dLastFieldValue =0;
		double FieldValue = 0;
		int ColType;
		if(apFieldInfo[seq].isDbFld==2)ColType=8; else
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
			case 2003:
			case 2002:
			case 2001:
			case 2000:
			case 2006:
			case 1111:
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
			case 2004:
			case 2005:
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
					print("report.jsp?rptid="+apDrill[k].DestRptId+UrlContChar+"datasrc="+DatabaseName+UrlContChar+"Batchid="+Batchid+UrlContChar+"dbsrc="+dbsrc+UrlContChar+"DrillType=drill"+UrlContChar+"Rep_ID="+Rep_ID+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"SecCond="+ UrlEncodeDecode.encode(SecCond) +UrlContChar+"PRINTGRAPHS=1");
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

	public void printField(int seq, String value, int Total, int lvl) throws JspException
	{
		int i = apFieldInfo[seq].ColmnInfoInx;
		dLastFieldValue =0;
		double FieldValue = 0;
		int ColType;
		if(apFieldInfo[seq].isDbFld==2)ColType=8; else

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
			case 2003:
			case 2002:
			case 2001:
			case 2000:
			case 2006:
			case 1111:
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
			case 2004:
			case 2005:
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
				print("report.jsp?rptid="+apDrill[k].DestRptId+UrlContChar+"datasrc="+DatabaseName+UrlContChar+"Batchid="+Batchid+UrlContChar+"dbsrc="+dbsrc+UrlContChar+"DrillType=drill"+UrlContChar+"Rep_ID="+Rep_ID+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"SecCond="+ UrlEncodeDecode.encode(SecCond)+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"PRINTGRAPHS=1");
				printDrillDownDetails(apDrill[k].DD_ptr);
				print(glbArgsToString());
				print(HrefEndDelim);
				print ("<u>");
				print(FormattedValue(value, seq));
				print("</u>");
				print(SlashA);
				print(apFieldInfo[seq].aftertext);
				print(FieldEndDelim);
				print(apFieldInfo[seq].aftertext);
				print(NumFieldEndDelim);
			}
			else
			{
				print(NumFieldStartDelim);
				print(apFieldInfo[seq].beforetext);
				print(HrefStartDelim);
				print("report.jsp?rptid="+apDrill[k].DestRptId+UrlContChar+"datasrc="+DatabaseName+UrlContChar+"Batchid="+Batchid+UrlContChar+"dbsrc="+dbsrc+UrlContChar+"DrillType=drill"+UrlContChar+"Rep_ID="+Rep_ID+UrlContChar+"REPORTTYPE="+RealRptStyle+UrlContChar+"flag=runreport"+UrlContChar+"SecCond="+ UrlEncodeDecode.encode(SecCond)+UrlContChar+"PRINTREPORTYN=1"+UrlContChar+"PRINTGRAPHS=1");
				printDrillDownDetails(apDrill[k].DD_ptr);
				print(glbArgsToString());
				print(HrefEndDelim);
				print ("<u>");
				print(FormattedValue(value, seq));
				print("</u>");
				print(SlashA);
				print(apFieldInfo[seq].aftertext);
				print(FieldEndDelim);
				print(apFieldInfo[seq].aftertext);
				print(NumFieldEndDelim);
			}

		}
	}

};
