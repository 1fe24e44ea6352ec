package net.talnero.RRSupport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Types;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Properties;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport {
	public int isMobile;

	public String dbsrc;

	public String DatabaseName = "rptdb";

	public int RealRptStyle;

	public Properties prop = null;

	public boolean isEmbbededQuery = true;

	public int dontPrint = 0;

	public String SecCond;

	public double dLastFieldValue;

	public double[][] total;

	public int[][] keyBreakFields = new int[15][128];

	public String sPath = null;

	public int PrintFieldLabel = 0;

	public String CurrencyFieldStartDelim = null;

	public String CurrencyFieldEndDelim = null;

	public String Batchid = "";

	public String Rep_ID = "";

	public String HrefStartDelim = null;

	public String HrefEndDelim = null;

	public String SlashA = null;

	public String TrueValue = null;

	public String FalseValue = null;

	public String DataError = null;

	public String UrlContChar = null;

	public String DescValueSeperator = null;
	
	public boolean useHtmlEncodingRules = false;

	public tagResults SqlResults = null;

	public FieldInfo apFieldInfo[] = new FieldInfo[512];

	public int FieldCount = 0;

	public SortInfo[] aSort = new SortInfo[512];

	public String[] subHead = new String[512];

	public int keyArray[][] = new int[50][50];

	public int SortCount = 0;

	public Drill[] apDrill = new Drill[15];

	public int DrillCount = 0;

	public graphinf[] aGraph = new graphinf[512];

	public int GraphCount = 0;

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

	public boolean SaveReport = false;

	public void setSaveReport(boolean value) {
		SaveReport = value;
	}

	public int getNavRef() {
		return 0;
	}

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
				String gg = avParse.expandCmd(getProp("GraphLine", prop), prop);
				print(gg);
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

				String gg = avParse.expandCmd(getProp("GraphLine", prop), prop);

				print(gg);
			}

		}
	}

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

	public void printEncodedValue(String value) {
		try {
			print(URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
		}
	}

	int keyCount = 0;

	void create_sub_head() {
		int i, j;
		List temp;
		int fldId, k;
		keyCount = 0;
		for (i = 0; i < SortCount; i++) {
			keyBreakFields[i][0] = -1;
			keyArray[i][0] = -1;

			if (aSort[i].printtot == 1) {
				int done = 0;
				temp = new List(aSort[i].PrintOthfldId);

				for (j = 0; j < temp.size(); j++) {
					try {
						fldId = Integer.parseInt(temp.getELementAt(j));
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
		String groupType = null;
		int flag = 0;
		int i = 0;
		while (keyArray[keynum][i] != -1) {
			flag = 0;
			System.out.println(apFieldInfo[keyArray[keynum][i]].flddesc);
			buff.append(apFieldInfo[keyArray[keynum][i]].flddesc);
			buff.append(DescValueSeperator);
			print(buff.toString());
			try {
				groupType = FormattedValue(SqlResults.FieldValue[apFieldInfo[keyArray[keynum][i]].ColmnInfoInx], keyArray[keynum][i]).trim();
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
									+ Batchid + UrlContChar + "DrillType=drill" + UrlContChar + "dbsrc=" + dbsrc + UrlContChar + "Rep_ID="
									+ Rep_ID + UrlContChar + "REPORTTYPE=" + RealRptStyle + UrlContChar + "flag=runreport" + UrlContChar
									+ "PRINTREPORTYN=1" + UrlContChar + "SecCond=" + UrlEncodeDecode.encode(SecCond) + UrlContChar
									+ "PRINTGRAPHS=1");
							printDrillDownDetails(apDrill[j].DD_ptr);
							print(glbArgsToString());
							print(HrefEndDelim);
							print("<u>");
							print(groupType);
							print("</u>");
							print(SlashA);

							System.out.println(HrefStartDelim);
							System.out.println(apDrill[j].DestRptId);
							System.out.println(apDrill[j].DD_ptr);
							System.out.println(glbArgsToString());
							System.out.println(HrefEndDelim);
							System.out.println(groupType);
							System.out.println(SlashA);
						}
					}
				} else {
					flag = 1;
					print(groupType);
				}
				if (flag == 0)
					print(groupType);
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
				return value.equals("1") ? "Yes" : "No";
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
