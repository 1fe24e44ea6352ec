package net.talnero.RRSupport;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport {

	String[] savedArgs ;

	public boolean bDebugOn = false;

	public boolean InDrillDown = false;

	avXFormatter xFormatter = null;

	public int rptid = 0;

	public int inputCount = 0;
	public ArrayList<String> aInputVar = new ArrayList<String>();
	public ArrayList<String> aInputVal = new ArrayList<String>();

	public avProperties props = null;

	public boolean OracleStyleJoin = false;

	public int RptStyle;
	public String GraphDataFieldName;
	public String dbType;

	public String TblType;

	public String stDelim;

	public String endDelim;

	public String sPath = null;
	StringBuffer inputURL = new StringBuffer();

	public String ParamFileName = null;

	public String FieldStartDelim = null;
	public String FieldEndDelim = null;

	public String startPara = "<P>";
	public String startBold = null;
	public String endBold = null;
	public String endPara = null;
	public String NumFieldStartDelim = null;
	public String NumFieldEndDelim = null;
	public String DateFieldStartDelim = null;
	public String DateFieldEndDelim = null;
	public String CurrencyFieldStartDelim = null;
	public String CurrencyFieldEndDelim = null;
	public String RowStartDelim = null;
  public String RowStartDelim_0=null;
  public String RowStartDelim_1=null;

	public String RowEndDelim = null;
	public String FullRow = null;

	public String level1FieldStartDelim = null;

	public String PageCardStartDelim = "*";

	public String PageCardEndDelim = "*";

	public String PageBreakCommand = "";

	public String HeadFieldStartDelim = null;
	
  public String HeadDrillFieldStartDelim = null;
  public String HeadNumFieldStartDelim = null;
  
  public String HeadFieldEndDelim = null;
	public String SortColumnStart = null;
	public String SortColumnEnd = null;
	public String HeadRowStartDelim = null;

	public String HeadRowEndDelim = null;
	public String TableStartDelim = null;
	public String TableEndDelim = null;
	
  public String columnDescriptorStart = null;
  public String columnDescriptor = null;
  public String columnDescriptorEnd = null;
  
  public String SimpleTextStart = "";
  public String SimpleTextEnd = "";
  public String HiddenFormStart = "";
  public String HiddenFormEnd = "";
  public String HiddenInputs = "";
  public String linesperpage = "0";
  
  public boolean ColumnsSortable = false;
  public boolean useColumnDesc = false;
	
  public String EmbeddedReportEndDelim = null;
	public String EmbeddedReportStartDelim = null;
	public String ReportEndDelim = null;
  public String ReportStartDelim = null;
  public String CloseButton = null;

	public String HrefStartDelim = null;
	public String HrefEndDelim = null;
	public String SlashA = null;
	public String BlankField = null;
	public String TotalsMsg = null;
	public String TrueValue = null;
	public String FalseValue = null;
	
  public String DataError = null;
	public String UrlContChar = null;
	public String DescValueSeperator = null;
	
  public boolean useHtmlEncodingRules = false;
  
  public String propErrorText;
	
  public String StartUpperCaseFunc = "";
  public String EndUpperCaseFunc = "";

  // this routine sets up the properties that determine the report format

  public Properties prop = null;

  void setFormattingFields() throws JspException {

    File file = new File(sPath + "/WEB-INF/props/R" + rptid + "_" + RptStyle);
    if (file.exists()) {

      // get the filename for the parameters
      ParamFileName = "props/R" + rptid + "_" + RptStyle;
    }

    if (RptStyle == 7 || RptStyle == 19) {
      try {
				xFormatter = new avXFormatter(sPath + "/WEB-INF/" + ParamFileName);
      } catch (Exception e) {
				PrintDebug("Error in createing xFormatter from file "
						+ ParamFileName);
				PrintDebug("Error=" + e);
      }
    }

    FileInputStream in = null;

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

    UrlContChar = getProp("UrlContChar", prop);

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
        CurrencyFieldStartDelim = getProp("CurrencyFieldStartDelim", prop);
        CurrencyFieldEndDelim = getProp("CurrencyFieldEndDelim", prop);
      } catch (Exception e) {
        CurrencyFieldStartDelim = NumFieldStartDelim;
        CurrencyFieldEndDelim = NumFieldEndDelim;
      }
  
   
    try {
      DateFieldStartDelim = getProp("DateFieldStartDelim", prop);
      DateFieldEndDelim = getProp("DateFieldEndDelim", prop);
    } catch (Exception e) {
      DateFieldStartDelim = FieldStartDelim;
      DateFieldEndDelim = FieldEndDelim;
    }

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
    
    try {
        columnDescriptorStart = getProp("columnDescriptorStart", prop);
        columnDescriptor = getProp("columnDescriptor", prop);
        columnDescriptorEnd = getProp("columnDescriptorEnd", prop);
        useColumnDesc = true;
    } catch (Exception e) {
    	useColumnDesc = false;
    }

    try {
        SortColumnEnd = getProp("SortColumnEnd", prop);
        SortColumnStart = getProp("SortColumnStart", prop);
    } catch (Exception e) {
      ColumnsSortable = false;
    }
    
    TableEndDelim = getProp("TableEndDelim", prop);
    ReportEndDelim = getProp("ReportEndDelim", prop);
    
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


    try {
      HiddenFormStart = getProp("HiddenFormStart", prop);
      HiddenFormEnd = getProp("HiddenFormEnd", prop);
      HiddenInputs = getProp("HiddenInputs", prop);
      makeHiddenForm();
    } catch (Exception e) {
    }

    try {
      String slinesperpage = getProp("linesperpage", prop);
      if (slinesperpage != null) {
          linesperpage = slinesperpage;
      }
    } catch (Exception e) {
    }
  }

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

  int numberOfTables = 0;
  String[] tblArray = new String[512];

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

    return new String(tblName);
  }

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

  public void upd_input_field_value(String name, String val) {
	int i = 0;
    dataString ds = new dataString(val);

    for (i = 0; i < inputCount; i++) {
	  String s = (String) aInputVar.get(i);
	  if (s.equalsIgnoreCase(name)) {
        (aInputVal).set(i, ds.toString());
	    return;
      }
    }
  }

  public String get_input_field_value(String name)  {
	int i = 0;

    for (i = 0; i < inputCount; i++) {
	  String s = (String) aInputVar.get(i);
	  if (s.equalsIgnoreCase(name)) {
        String  dataV = aInputVal.get(i);
        return dataV;
      }
    }

    return "";
  }

  public void set_input_field_value(String name, String valu) {
    aInputVar.add(name);
	aInputVal.add(valu);
  }

}
