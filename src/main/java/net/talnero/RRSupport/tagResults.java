/*
 * Runs SQL text against a connection from avConnectionManager and exposes the rows column by
 * column as text, BigDecimal values and null flags. A constructor loads avProperties. handleQuery
 * then expands variables and run-time values into the query and opens the connection. It either
 * only prepares the statement (isPrepared, run later by execute()) or runs each ';'-separated
 * statement in turn. getMetaData then sizes the 1-based per-column arrays and reads up to maxrows
 * rows through next() into ResultList. next() turns the current row into FieldValue,
 * FieldDecimalValue and isNull, which the Field, getInt, getBigDecimal and getFormattedValue
 * readers return. Other members wrap rs in filtered or joined row sets, build CREATE TABLE and
 * INSERT text from column types, copy the current row into other statements, and close() releases
 * the JDBC objects.
 */
package net.talnero.RRSupport;

import com.sun.rowset.CachedRowSetImpl;
import com.sun.rowset.FilteredRowSetImpl;
import com.sun.rowset.JoinRowSetImpl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.FilteredRowSet;
import javax.sql.rowset.JoinRowSet;

public class tagResults {
  /**
   * Codes for the fmt argument of convertDate and Field(String,int); each selects one case of the
   * switch in convertDate.
   */
  public static final int DATE_PART=1,TIME_PART=2,DATE_TIME=3,YYYY_MM_DD=4,JDBDC_DATE=5,MM_DD_YYYY=6;
  /**
   * Values for CursorScrollType; getStatement and the prepared branch of handleQuery map them to
   * JDBC result set type and concurrency.
   */
  public static final int SCROLLABLE=1,NON_SCROLLABLE=2,UPDATEABLE=3;
  /**
   * Rows cached into ResultList by getMetaData, capped by maxrows; execute() resets it to 0 before
   * refetching.
   */
  public int RecordCount=0;
  public String query;
  public avConnection con                              = null;
  public boolean useCallable                           = false;
  /**
   * Filled from con.getDatabaseType(); the value 1 makes callable statements register out
   * parameter 1 and makes getMetaData read the rows from that parameter.
   */
  public int DatabaseType                              = 0;
  public Statement stmt                                = null;
  public CallableStatement cs                          = null;
  public ResultSet rs                                  = null;
  /**
   * Only setDiag writes this after construction.
   */
  public String Diag="Result initiated";
  /**
   * Every per-column array below is allocated with numberOfColumns+1 slots so that column numbers
   * match JDBC's 1-based indexes; slot 0 is never filled.
   */
  public int numberOfColumns;
  public String[] colName,tableName;
  public int[] ColType;
  public boolean[] caseSen,writable;
  /**
   * Text of the current row as set by next(): a null numeric column becomes "0", any other null
   * becomes "".
   */
  public String[] FieldValue;
  /**
   * Per-column null flags for the current row; NullField reads them directly, so they are all
   * false until next() has loaded a row.
   */
  public boolean[] isNull;
  /**
   * FieldDecimalValue is filled only for numeric column types and is null for the rest; next(true)
   * copies the current values into PrevDecimalValue before moving.
   */
  public BigDecimal[] FieldDecimalValue,PrevDecimalValue;
  /**
   * Filled only when next is called with savePrevious true, so it holds the row before the current
   * one.
   */
  public String[] PrevFieldValue;
  public boolean[] PrevIsNull;
  /**
   * Per-column formats assigned by setFormat: DecimalFormat for numeric types, SimpleDateFormat
   * for date and time types.
   */
  public Format[] DispFormat;
  public int[] precision,scale;
  /**
   * One List per column holding the text of every row that getMetaData read ahead.
   */
  public List[] ResultList;
  public String[] Schema;
  public int CursorScrollType       = 0; // one of SCROLLABLE,NON_SCROLLABLE,UPDATEABLE
  public String StartDelim,EndDelim;
  /**
   * Indexed by output sequence, not by column; each entry's ColmnInfoInx names the column whose
   * type getFormattedValue switches on.
   */
  public FieldInfo[] apFieldInfo    =null;
  /**
   * True only when built around a caller's ResultSet; next() then never opens a connection of its
   * own.
   */
  public boolean OutsideConn        = false;
  /**
   * Second result whose rows convertToRowSet joins into this one.
   */
  public tagResults Join            = null;
  /**
   * crs and jrs are created once, on the first convertToRowSet call; later calls add more row sets
   * to the same jrs.
   */
  CachedRowSet crs                  = null;
  JoinRowSet jrs                    = null;
  String driver,url                 ;
  String user                       ;
  String pwd;
  /**
   * multiConn and MaxStatements come from avProperties and are passed unchanged to
   * avConnectionManager and dbInfo.
   */
  boolean multiConn                 = true;
  int MaxStatements                 = 1;
  /**
   * ConcatStr is used only when bTranslateConcat is set; DatePrefix and DatePostfix are published
   * to the query through the env string in handleQuery.
   */
  String ConcatStr="+",DatePrefix="'",DatePostfix="'",env=null,datasrc=null;
  public boolean gotError           = false;
  boolean debug                     = true;
  /**
   * When true, handleQuery only prepares the query; rows appear after parameters are bound and
   * execute() runs.
   */
  boolean isPrepared                = false;
  byte[] dataBuff                   ;
  boolean savePrevious              = false;
  boolean bTranslateConcat          = false;
  /**
   * df, datePart, timePart, mmddyyyyPart and jdbcdate are shared per instance, and
   * SimpleDateFormat keeps internal state, so one tagResults must not be used from several threads
   * at once.
   */
  private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private DateFormat datePart = DateFormat.getDateInstance(DateFormat.SHORT);
  private SimpleDateFormat timePart = new SimpleDateFormat("HH:mm:ss");
  private SimpleDateFormat mmddyyyyPart = new SimpleDateFormat("MM/dd/yyyy");
  /**
   * pos and fieldPos are reused; each is reset to index 0 before every parse or format call that
   * takes it.
   */
  private ParsePosition pos = new ParsePosition(0);
  private SimpleDateFormat jdbcdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
  private FieldPosition fieldPos = new FieldPosition(0);
  DatabaseMetaData DbMeta           = null;
  /**
   * Upper bound on rows read ahead by getMetaData; the ResultSet constructor sets 0 so nothing is
   * read ahead.
   */
  int maxrows=Integer.MAX_VALUE;
  String atLine="start";
  Properties ConnProps;
  boolean OracleStyle;
  /**
   * Parallel lists of names and values; when both are set, handleQuery expands them into driver,
   * url, user and pwd.
   */
  ArrayList<String> varName;
  ArrayList<String> varValue;
  /**
   * Identify this result among the JoinPairs entries; set by addMatch and compared in
   * convertToRowSet.
   */
  int DataSrcInx;
  int TableInx;

  /**
   * Loads the properties file named datasrc+".prop" under pth and passes env to the query
   * expansion; every constructor sets its fields before handleQuery because handleQuery reads
   * them.
   */
  public tagResults(String pth,String datasrc,String query,int maxrows,String env)throws JspException{
	  this.datasrc=datasrc;
	  this.env=env;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }

  /**
   * bTranslateConcat must be assigned before handleQuery, which decides from it whether to rewrite
   * concatenation in the query.
   */
  public tagResults(String pth,String datasrc,String query,int maxrows,String env,boolean bTranslateConcat)throws JspException{
	  this.datasrc=datasrc;
	  this.env=env;
	  this.bTranslateConcat = bTranslateConcat;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }
  /**
   * Combines env, concatenation rewriting and prepare-only mode; embedQuery uses this form for its
   * child result.
   */
  public tagResults(String pth,String datasrc,String query,int maxrows,String env,boolean bTranslateConcat, boolean isPrepared)throws JspException{
	  this.datasrc = datasrc;
	  this.isPrepared = isPrepared;
	  this.env=env;
	  this.bTranslateConcat = bTranslateConcat;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }
  public tagResults(String pth,String datasrc,String query,int maxrows)throws JspException{
	  this.datasrc=datasrc;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }
  /**
   * An invalid scrollable value throws before handleQuery runs, so no connection is opened in that
   * case.
   */
  public tagResults(String pth,String datasrc,String query,int maxrows,int scrollable)throws JspException{
	  this.datasrc=datasrc;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    CursorScrollType=scrollable;
    if(!(scrollable==SCROLLABLE||scrollable==NON_SCROLLABLE||scrollable==UPDATEABLE))
      throw new JspException("invalid scrollable value="+scrollable);
    handleQuery(props,query,maxrows);
  }
  public tagResults(String pth,String datasrc,String query,int maxrows,boolean isPrepared)throws JspException{
	  this.datasrc=datasrc;
	  this.isPrepared=isPrepared;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }
  /**
   * Prepare-only mode with a chosen cursor type; the prepared branch of handleQuery uses
   * CursorScrollType when creating the statement.
   */
  public tagResults(String pth,String datasrc,String query,int maxrows,boolean isPrepared,int scrollable)throws JspException{
	  this.datasrc=datasrc;
	  this.isPrepared=isPrepared;
    avProperties props=new avProperties(pth,datasrc+".prop");
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    CursorScrollType=scrollable;
    if(!(scrollable==SCROLLABLE||scrollable==NON_SCROLLABLE||scrollable==UPDATEABLE))
      throw new JspException("invalid scrollable value="+scrollable);
    handleQuery(props,query,maxrows);
  }
  /**
   * Uses an already loaded avProperties instead of reading a file.
   */
  public tagResults(avProperties props,String query,int maxrows,String env)throws JspException{
	    this.env=env;
	  StartDelim=props.StartDelim;
	    EndDelim=props.EndDelim;
	    handleQuery(props,query,maxrows);
  }
  public tagResults(avProperties props,String query,int maxrows)throws JspException{
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }
  /**
   * n and v are parallel name and value lists used to expand the connection settings.
   */
  public tagResults(avProperties props,String query,int maxrows,ArrayList<String> n,ArrayList<String> v)throws JspException{
	  varName=n;
	  varValue=v;
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    handleQuery(props,query,maxrows);
  }
  public tagResults(avProperties props,String query,int maxrows,ArrayList<String> n,ArrayList<String> v,int scrollable)throws JspException{
	  varName=n;
	  varValue=v;
    StartDelim=props.StartDelim;
    EndDelim=props.EndDelim;
    CursorScrollType=scrollable;
    if(!(scrollable==SCROLLABLE||scrollable==NON_SCROLLABLE||scrollable==UPDATEABLE))
      throw new JspException("invalid scrollable value="+scrollable);
    handleQuery(props,query,maxrows);
  }
  /**
   * Wraps a result set the caller already has; with maxrows 0 getMetaData builds the column arrays
   * but reads no rows, so the caller's cursor stays where it was.
   */
  public tagResults(ResultSet rs)throws JspException{
    OutsideConn=true;
    this.rs=rs;
    this.maxrows=0;
    try{
      getMetaData();
    }catch(java.sql.SQLException e){
      throw new JspException("Error-"+e);
    }
  }
  ArrayList<JoinPairs> JoinPairAry=null;

  /**
   * Must be called before embedQuery so that convertToRowSet compares the JoinPairs against this
   * result's indexes.
   */
  public void addMatch(int DataSrcInx,int TableInx,ArrayList<JoinPairs> JoinPairAry){
    this.DataSrcInx = DataSrcInx;
    this.TableInx = TableInx;
    this.JoinPairAry=JoinPairAry;
  }
  /**
   * The child is built in prepare-only mode with this result's maxrows, so it has to be run with
   * execute() before its rs can be joined.
   */
  public void embedQuery(String pth,String datasrc,String query,String env,int DataSrcInx,int TableInx,ArrayList<JoinPairs> JoinPairAry)throws JspException{
    Join=new tagResults(pth,datasrc,query,maxrows,env,bTranslateConcat,true);
    Join.execute();
    try{
      convertToRowSet(DataSrcInx,TableInx,JoinPairAry);
    }catch(java.sql.SQLException e){
      throw new JspException("Error-"+e);
    }
  }
  /**
   * This child is built by a constructor that runs its query at once, so no execute() call is
   * needed before joining.
   */
  public void embedQuery(avProperties props,String query,int maxrows,ArrayList<String> n,ArrayList<String> v,int DataSrcInx,int TableInx,ArrayList<JoinPairs> JoinPairAry)throws JspException{
    Join=new tagResults(props,query,maxrows,n,v);
    try{
      convertToRowSet(DataSrcInx,TableInx,JoinPairAry);
    }catch(java.sql.SQLException e){
      throw new JspException("Error-"+e);
    }
  }
  /**
   * Copies rs into a FilteredRowSet that uses r as its filter and makes it the current rs, so
   * later next() calls see only the rows r accepts; r receives this object through setTagRslt. The
   * column arrays are not rebuilt, since the columns are unchanged.
   */
  public void AddRange(Range r)throws JspException{
    try{
      FilteredRowSet frs=new FilteredRowSetImpl();
      frs.populate(rs);
      frs.beforeFirst();
      frs.setFilter(r);
      r.setTagRslt(this);
      rs=frs;
    }catch(java.sql.SQLException e){
      throw new JspException("Error-"+e);
    }
  }


  /**
   * The first call wraps this result in crs and adds it to jrs keyed on SrcFldInx+1. Every call
   * then adds the child's rows keyed on DestFldInx+1 and makes jrs the current rs. The +1 turns
   * the zero-based JoinPairs field index into a 1-based row set column, so SrcFldInx 0 becomes
   * column 1. getMetaData rebuilds the arrays for the joined columns.
   */
  private void convertToRowSet(int DataSrcInx,int TableInx,ArrayList<JoinPairs> JoinPairAry)throws java.sql.SQLException,JspException{
	  if(jrs==null){
	      jrs = new JoinRowSetImpl();
	      crs=new CachedRowSetImpl();
	      crs.populate(rs);
	      // Only the first pair whose source matches this result's stored indexes and whose
	      // destination matches the arguments is used.
	      for (JoinPairs jp:JoinPairAry) {
	    	    if(jp.SrcDataSrcInx==this.DataSrcInx&&jp.SrcTblInx==this.TableInx&&jp.DestDataSrcInx==DataSrcInx&&jp.DestTblInx==TableInx){
	    	    	jrs.addRowSet(crs,jp.SrcFldInx+1);
	    	      break;
	    	    }
	      }
	  }
      CachedRowSet JoinCrs=new CachedRowSetImpl();
      JoinCrs.populate(Join.rs);
      for (JoinPairs jp:JoinPairAry) {
   	    if(jp.SrcDataSrcInx==this.DataSrcInx&&jp.SrcTblInx==this.TableInx&&jp.DestDataSrcInx==DataSrcInx&&jp.DestTblInx==TableInx){
    	    jrs.addRowSet(JoinCrs,jp.DestFldInx+1);
    	    break;
   	    }
      }
      // Replacing rs and re-running getMetaData resizes every per-column array to the joined
      // column count.
      rs=jrs;
      getMetaData();
  }
  /**
   * debug starts true and is overwritten from props.Debug in handleQuery.
   */
  public void println(String s){
    if(debug)
      System.out.println(s);
  }
  /**
   * SCROLLABLE gives a scroll-sensitive read-only statement, UPDATEABLE a forward-only updatable
   * one, and any other value the driver default.
   */
  public Statement getStatement() throws SQLException {
	  Statement stmt;
      if(CursorScrollType==SCROLLABLE)
      	stmt=con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      else if(CursorScrollType==UPDATEABLE)
      	stmt=con.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
	  else
	    stmt=con.createStatement();
	  return stmt;
  }
  /**
   * Copies the connection settings from props and expands the query. It then either prepares the
   * statement and returns, or runs each statement of the text; when the last statement yields
   * rows, getMetaData caches them. Any SQL error closes everything and becomes a JspException that
   * carries the expanded query.
   */
  private void handleQuery(avProperties props,String query,int maxrows)throws JspException{

	String atLine="";
    debug=props.Debug;
    driver=props.driver ;
    url=props.url ;
    user=props.user ;
    pwd=props.pwd ;
    multiConn=props.multiConn;
    MaxStatements=props.MaxStatements;
    ConnProps=props.ConnProps;
    ConcatStr=props.ConcatStr;
    DatePrefix=props.DatePrefix;
    DatePostfix=props.DatePostfix;
    // Null or empty delimiters are replaced so that the DatePrefix and DatePostfix entries in the
    // env string always carry a value.
    if(DatePrefix==null||DatePrefix.equals(""))
      DatePrefix="%20";
    if(DatePostfix==null||DatePostfix.equals(""))
      DatePostfix="%20";
    println("input query=|"+query+"|");
    try{
      if(bTranslateConcat)
        this.query=avParse.ConvertConcatString(query,ConcatStr);
      else
        this.query=query;
      // Builds '&'-joined name=value pairs: the caller's env first, then DatePrefix, DatePostfix,
      // RunDate in the short date style and RunTime as HH:mm:ss, all taken from the current clock;
      // with env "a=1" the text starts "a=1&DatePrefix=".
      StringBuffer EnvBuffer=new StringBuffer();
      if(env!=null){
        EnvBuffer.append(env);
        EnvBuffer.append("&");
      }
      EnvBuffer.append("DatePrefix=");
	  EnvBuffer.append(DatePrefix);
	  EnvBuffer.append("&DatePostfix=");
	  EnvBuffer.append(DatePostfix);
	  Date runDate=new Date();
      EnvBuffer.append("&RunDate=");
      EnvBuffer.append(datePart.format(runDate));
      EnvBuffer.append("&RunTime=");
      EnvBuffer.append(timePart.format(runDate));
      // Connection settings are expanded only when both lists were supplied; the query itself is
      // expanded from the env string.
      if(varName!=null&&varValue!=null){
        this.driver=avParse.expandCmd(driver,varName,varValue);
    	this.url=avParse.expandCmd(url,varName,varValue);
    	this.user=avParse.expandCmd(user,varName,varValue);
    	this.pwd=avParse.expandCmd(pwd,varName,varValue);
      }
      this.query=avParse.expandCmd(this.query,EnvBuffer.toString());
      println("query after parse=|"+this.query+"|");
    }catch(Exception e){
      throw new JspException("Error Occurred in attempting to expand the sql command:"+e);
    }
    this.maxrows=maxrows;
    try{
      con = avConnectionManager.getConnection(driver,url,user,pwd,multiConn,MaxStatements,ConnProps);
      DatabaseType=con.getDatabaseType();
      // Prepare-only mode returns here, so rs stays null and the column arrays are not built until
      // execute().
      if(isPrepared) {
        if(CursorScrollType==SCROLLABLE){
        	stmt = con.prepareStatement(this.query,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);}
        else if(CursorScrollType==UPDATEABLE){
        	stmt = con.prepareStatement(this.query,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);}
        else{
        	stmt = con.prepareStatement(this.query);}
        return;
      }
      atLine="exec query";
      boolean bExecStatus=false;
      // The loop runs j up to iCharLen inclusive and treats that position as a final separator, so
      // the last statement runs even without a trailing ';'.
      int iCharLen=this.query.length();
      char[] caQuery=new char[iCharLen+1];
      this.query.getChars(0,iCharLen,caQuery,0);
      int iLast=0;

      boolean ResetConn=false;
      // run each ';' separated statement in turn
      for (int j=0;j<=iCharLen;++j){
        // At each separator the statement and callable from the previous piece are closed and the
        // connection is reset, so only the last statement's results survive.
        if((j==iCharLen)||(caQuery[j]==';')){
          if(stmt!=null){
            stmt.close();
            stmt=null;
            ResetConn=true;
          }
          if(cs!=null){
            cs.close();
            cs=null;
            ResetConn=true;
          }
          if(ResetConn){
            con.resetCon();
            ResetConn=false;
          }
          // These flags describe only the current piece, so they are cleared before it is
          // classified.
          useCallable=false;
          OracleStyle=false;
	      // Takes the text between the previous separator and this one; for "A;B" the first pass
	      // gets "A", iLast becomes 2, and the end-of-text pass gets "B".
	      String sSimpleStmt = String.copyValueOf(caQuery,iLast, j-iLast).trim();
	      String Upper=sSimpleStmt.trim().toUpperCase();
	      // A piece counts as a procedure call when its trimmed, upper-cased text starts with
	      // "CALL ", "BEGIN " or "{".
	      if( (Upper.startsWith("CALL "))
	        ||(Upper.startsWith("BEGIN "))
	        ||(Upper.startsWith("{"))){
	        println("Callable Statement");
	        useCallable=true;
	        bExecStatus= false;
	        // A BEGIN block is sent as the whole query, and j is moved past the end so that any
	        // ';' inside the block is not treated as a separator and the loop stops.
	        if(Upper.startsWith("BEGIN ")){
	          j=iCharLen+1;
	          println("Using oracle syntax=|"+this.query+"|");
	          cs = con.prepareCall(this.query.trim());
	        }
	        else{
		      println("Using jdbc syntax for procedure calls=|"+sSimpleStmt+"|");
	          cs = con.prepareCall(sSimpleStmt);
	        }
	        // With DatabaseType 1 the rows come back through out parameter 1, which getMetaData
	        // later reads with cs.getObject(1).
	        if(DatabaseType==1){
	          OracleStyle=true;
	          println("Oracle style proc call");
	          cs.registerOutParameter(1,-10); // Oracle cursor out parameter
	        }
	        println("Executing");
	        // Set before execution so that, if the call succeeds, getMetaData is used to fetch its
	        // rows.
	        bExecStatus = true;
	        cs.executeUpdate();
		    println("exeuted");
	      }else{
	        // For plain SQL, execute returns true when the statement produced a result set.
	        stmt = getStatement();
		    println("executing sSimp=|"+sSimpleStmt+"|");
		    bExecStatus = stmt.execute(sSimpleStmt);
		    println("Executed result="+bExecStatus);
	      }
	      // Stops at the end of text or when only blanks remain after this ';', so a trailing
	      // separator does not run an empty statement.
	      if((j>=iCharLen)||(this.query.substring(j+1).trim().length()==0))
	        break;
	      iLast=j+1;
	    }else if(caQuery[j]=='\''){
	      // skip quoted text so a ';' inside a literal does not split the statement
	      do{
	        j++;
	      }while(j<iCharLen&&caQuery[j]!='\'');
	      if(j==iCharLen)
	        j--; // no closing quote: the rest runs as one statement and the database reports it
	    }
      }
      // Only the last statement's status counts: no result set means commit and release
      // everything, otherwise read the metadata and cache rows.
      if(!bExecStatus){
        con.commit();
        close();
      }else{
        getMetaData();
      }
    }catch(SQLException ex){
      close();
      println("error ="+ex);
      ex.printStackTrace();
      throw new JspException("SQL exception:"+ex.getMessage()+"\n Query="+this.query);
    }
  }
  /**
   * Runs the prepared statement with the parameters bound through the set methods. It clears rs
   * and RecordCount first, so getMetaData fetches and caches the new result. stmt must be a
   * PreparedStatement, as created by the prepared path or by recreatePrepare.
   */
  public void execute() throws JspException {
    try {
      boolean bExecStatus=false;
      recreatePrepare();
      rs=null;
      RecordCount=0;
      bExecStatus = ((PreparedStatement)stmt).execute();
      // A statement that returns no rows is committed and everything is closed, so the next set
      // call prepares the statement again and earlier bindings are gone.
      if(!bExecStatus){
        con.commit();
        close();
      }else{
        getMetaData();
      }
    }catch(SQLException ex){
      close();
      throw new JspException("SQL exception:"+ex.getMessage()+"\n Query="+query);
    }
  }
  /**
   * Created on first use by getFieldQualifier and released by closeDbInfo.
   */
  private dbInfo dbm=null;
  /**
   * Opens a dbInfo for the same connection settings with one statement and looks up schema entries
   * for the column's table; it prints each entry and returns an empty string.
   */
  public String getFieldQualifier(int FieldNum)throws JspException,SQLException{
	if(FieldNum>numberOfColumns)
	  throw new JspException("Field Number error resquest="+FieldNum+";numberOfColumns="+numberOfColumns);
	if(dbm==null)
	  dbm=new dbInfo(datasrc,driver,url,user,pwd,multiConn,1,ConnProps);
    String cat=null,schema=null,table=null;
	ArrayList<String> infos=dbm.getSchemaInfoForTable(tableName[FieldNum]);
	for(String inf:infos){
	  System.out.println("cat="+inf);
	}
    return "";
  }
  /**
   * dbm is null until getFieldQualifier has run, so that call must come first.
   */
  public void closeDbInfo(){
    dbm.CloseConns();
  }
  /**
   * Gets rs if it is not already set, rebuilds every per-column array from the result set
   * metadata, and then reads rows ahead into ResultList through next().
   */
  private void getMetaData()throws SQLException,JspException{
    int i;
	// rs is still null after a statement has just run; a callable with DatabaseType 1 supplies its
	// rows through out parameter 1, and any other statement through getResultSet.
	if(rs==null){
	  println("Calling resultset");
	  if(useCallable){
	    if(DatabaseType==1)
	      rs = (ResultSet) cs.getObject(1);
	    else
          rs = cs.getResultSet();
	  }else
        rs = stmt.getResultSet();

	}
    ResultSetMetaData rsmd = rs.getMetaData();
    numberOfColumns = rsmd.getColumnCount();
    // New arrays are allocated on every call, so a re-execute or a join leaves no stale entries
    // from the earlier column layout.
    FieldValue = new String[numberOfColumns+1];
    FieldDecimalValue = new BigDecimal[numberOfColumns+1];
    PrevDecimalValue = new BigDecimal[numberOfColumns+1];
    PrevFieldValue = new String[numberOfColumns+1];
    DispFormat= new Format[numberOfColumns+1];
    colName=new String[numberOfColumns+1];
    tableName=new String[numberOfColumns+1];
    ColType=new int[numberOfColumns+1];
    caseSen=new boolean[numberOfColumns+1];
    writable=new boolean[numberOfColumns+1];
    precision=new int[numberOfColumns+1];
    scale=new int[numberOfColumns+1];
    ResultList=new List[numberOfColumns+1];
    Schema=new String[numberOfColumns+1];
    isNull = new boolean[numberOfColumns+1];
    PrevIsNull = new boolean[numberOfColumns+1];
    for(i=1; i<=numberOfColumns; i++) {
      FieldValue[i]="";
      isNull[i]=false;
      FieldDecimalValue[i]=null;
      colName[i]=rsmd.getColumnName(i);
      tableName[i]=rsmd.getTableName(i);
      ColType[i]=rsmd.getColumnType(i);
      caseSen[i]=rsmd.isCaseSensitive(i);
      writable[i]=rsmd.isWritable(i);
      Schema[i]=null;
      // Drivers may throw or return nothing for the schema name; the code falls back to the
      // catalog name and finally to "", so Schema[i] is never null afterwards.
      try{
        Schema[i]=rsmd.getSchemaName(i);
      }catch(Exception e){
        System.out.println("cont getSchemaName err-"+e);
      }
      try{
        if(Schema[i]==null||"".equals(Schema[i])){
          Schema[i]=rsmd.getCatalogName(i);
          if(Schema[i]!=null&&"".equals(Schema))
            Schema[i]=Schema+".dbo";
        }
      }catch(Exception e){
        System.out.println("cont getSchemaName err-"+e);
        Schema[i]="";
      }
      if(Schema[i]==null)
        Schema[i]="";
      // If the driver fails here, precision and scale keep the array default 0, which ColDesc maps
      // to VARCHAR(75) for character types and FLOAT for decimals.
      try{
        precision[i]=rsmd.getPrecision(i);
        scale[i]=rsmd.getScale(i);
      }catch(Exception e){
        System.out.println("get precision error-"+e);
      }
      ResultList[i]=new List();
    }
    // Reads rows through next(), so FieldValue ends up holding the last row read and the cursor
    // stays there. With maxrows 2 and five rows, RecordCount becomes 2 and the cursor rests on row
    // 2. If the rows run out first, next() closes everything unless the statement was prepared.
    while((RecordCount<maxrows)&&next()){
      for(i=1; i<=numberOfColumns; i++){
        ResultList[i].addToList(Field(i));
      }
      RecordCount++;
    }
  }
  /**
   * Takes effect on the next getMetaData; a non-numeric value closes everything before the
   * JspException is thrown.
   */
  public void setMaxRows(String maxrows)throws JspException{
    try{
      this.maxrows=Integer.parseInt(maxrows);
    }catch(java.lang.NumberFormatException e){
      close();
      throw new JspException(e.getMessage());
    }
  }
  /**
   * Valid numbers run from 1 to numberOfColumns; an index outside that range closes everything
   * before the exception.
   */
  public List getList(int fld)throws JspException{
    if((fld>numberOfColumns)||(fld<1))  {
      close();
      throw new JspException("Field exception: Field Range is 1-"+numberOfColumns+" requested was-"+fld);
    }
    return ResultList[fld];
  }
  /**
   * Names are compared ignoring case, and the first matching column wins when names repeat.
   */
  public List getList(String fld)throws JspException{
    for(int i=1; i<=numberOfColumns; i++)
      if(colName[i].equalsIgnoreCase(fld)){
        return ResultList[i];
      }
    close();
    throw new JspException("Field exception: Field not found :"+fld);
  }
  public void setDiag(String msg){Diag=msg;}

  public ResultSet getResultSet() {
    return rs;
  }
  /**
   * Parses fld with df ("yyyy-MM-dd HH:mm:ss") and reformats it in the requested style. Null or
   * empty input gives "", and an unknown fmt also gives "".
   */
  public String convertDate(String fld,int fmt)throws JspException{
    if((fld==null)||(fld.equals(""))) return "";
    Date startD_T;
    switch (fmt) {
      case DATE_PART:
                    pos.setIndex(0);            // Set the position to the beginning of the string before parsing.
                    startD_T = df.parse(fld, pos);
                    return datePart.format(startD_T);
      case TIME_PART:
                    pos.setIndex(0);
                    startD_T = df.parse(fld, pos);
                    return timePart.format(startD_T);
      case DATE_TIME:
                    pos.setIndex(0);
                    startD_T = df.parse(fld, pos);
                    return datePart.format(startD_T)+" "+timePart.format(startD_T);
      // Keeps the first 10 characters, the yyyy-MM-dd part of the text next() produces; a string
      // shorter than 10 characters throws StringIndexOutOfBoundsException.
      case YYYY_MM_DD:
                    return fld.substring(0,10);
      case JDBDC_DATE:
                    return fld;
      case MM_DD_YYYY:
                    pos.setIndex(0);
                    startD_T = df.parse(fld, pos);
                    return mmddyyyyPart.format(startD_T);
    }
    return "";
  }
  public void setFieldInfo(FieldInfo[] fi){apFieldInfo=fi;}
  /**
   * fld here is a sequence index into apFieldInfo, not a column number.
   */
  String FormattedValue(double d,int fld){
    return apFieldInfo[fld].getNumberFormat().format(d);
  }
  /**
   * seq is zero-based: the value comes from column seq+1, but the type switch uses the column
   * named by apFieldInfo[seq].ColmnInfoInx. Numeric text is parsed to double and passed through
   * that FieldInfo's number format, and unparsable text gives "". BIT output follows RptFmt: with
   * "Y, N", "1" becomes "Y" and "0" becomes "N". Character types honour "Ucase" and "Lcase". Date
   * types go through FieldInfo.formatDate.
   */
  public String getFormattedValue(int seq)throws JspException{
    if(apFieldInfo==null) {
      System.out.println("FieldInfo array has not been set call setFieldInfo(fi} first");
      throw new JspException("FieldInfo array has not been set call setFieldInfo(fi} first");
    }
	String value = Field(seq+1);
    String fmt;
    if(value==null) return "";
    if(apFieldInfo[seq]==null) {
      System.out.println("FieldInfo array has not been set call setFieldInfo(fi} first");
      throw new JspException("FieldInfo array has not been set call setFieldInfo(fi} first");
    }
    int cinx=apFieldInfo[seq].ColmnInfoInx;
    fmt=apFieldInfo[seq].RptFmt;

    switch(ColType[cinx]){
      case Types.BIT:
          if(fmt.equals("0,1"))
            return value;
          else if(fmt.equals("yes, no"))
            return value.equals("1")?"Yes":"No";
          else if(fmt.equals("Y, N"))
            return value.equals("1")?"Y":"N";
          else
          return value.equals("1")?"True":"False";
      case Types.BIGINT:
      case Types.DECIMAL: 
      case Types.DOUBLE: 
      case Types.FLOAT: 
      case Types.INTEGER: 
      case Types.NUMERIC: 
      case Types.SMALLINT: 
      case Types.REAL: 
      case Types.TINYINT: {
    	  double d;
          try{
	        d=Double.parseDouble(value);
          }catch(Exception e){
            return "";
          }
          return FormattedValue(d,seq);
      }
      case Types.VARCHAR:
      case Types.NULL:
      case Types.BINARY:
      case Types.CHAR:
      case Types.VARBINARY:
      case Types.LONGVARCHAR:
      case Types.LONGVARBINARY:
      case Types.OTHER:
      case Types.JAVA_OBJECT:
      case Types.DISTINCT:
      case Types.STRUCT:
      case Types.ARRAY:
      case Types.REF:
    	  if(fmt.equals("Ucase"))
    		  return value.toUpperCase();
    	  else if(fmt.equals("Lcase"))
    		  return value.toLowerCase();
    	  else
    		  return value;
      case Types.TIMESTAMP:
      case Types.TIME:
      case Types.DATE:
        return apFieldInfo[seq].formatDate(value);
      case Types.BLOB:
      case Types.CLOB:
    	  return value;
     default:
    	  return value;
    }
  }
  /**
   * Looks the column up by name and then reformats its text with convertDate.
   */
  public String Field(String fld,int fmt)throws JspException{
    return convertDate(Field(fld),fmt);
  }

  /**
   * A name that matches no column closes the result before the exception is thrown.
   */
  public String Field(String fld)throws JspException{
    for(int i=1; i<=numberOfColumns; i++)
      if(colName[i].equalsIgnoreCase(fld))
        return Field(i);
    close();
    throw new JspException("Field exception: Field not found :"+fld);
  }
  /**
   * Returns the cached text of the current row, so it only changes when next() moves the cursor.
   */
  public String Field(int fld)throws JspException{
    if ((fld>numberOfColumns)||(fld<1))  {
      close();
      throw new JspException("Field exception: Field Range is 1-"+numberOfColumns+" requested was-"+fld);
    }
    return FieldValue[fld];
  }
  public String QuotedField(int fld)throws JspException{
	  return "\""+Field(fld)+"\"";
  }
  public String QuotedField(String fld)throws JspException{
	  return "\""+Field(fld)+"\"";
  }
  /**
   * No range check is made here; an index outside 0..numberOfColumns throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean NullField(int fld){
	  return isNull[fld];
  }
  /**
   * Empty text gives 0, and a null numeric column already reads as "0". Text that is not an
   * integer, such as "12.5" from a DECIMAL column, throws NumberFormatException rather than
   * JspException.
   */
  public int getInt(int fld)throws JspException{
    String s=Field(fld);
    if(s.equals(""))
      return 0;
    return Integer.parseInt(s);
  }
  public int getInt(String fld)throws JspException{
    String s=Field(fld);
    if(s.equals(""))
      return 0;
    return Integer.parseInt(s);
  }
  /**
   * Empty text gives 0; for other text Double.parseDouble applies its usual rules and throws
   * NumberFormatException on bad input.
   */
  public double getDouble(String fld)throws JspException{
    String s=Field(fld);
    if(s.equals(""))
      return 0;
    return Double.parseDouble(s);
  }
  public double getDouble(int fld)throws JspException{
    String s=Field(fld);
    if(s.equals(""))
      return 0;
    return Double.parseDouble(s);
  }
  /**
   * Null for non-numeric columns; a null numeric column gives BigDecimal.ZERO, because next()
   * always fills a value for numeric types.
   */
  public BigDecimal getBigDecimal(int fld)throws JspException{
    if ((fld>numberOfColumns)||(fld<1))  {
      close();
      throw new JspException("Field exception: Field Range is 1-"+numberOfColumns+" requested was-"+fld);
    }
    return FieldDecimalValue[fld];
  }
  public BigDecimal getBigDecimal(String fld)throws JspException{
    for(int i=1; i<=numberOfColumns; i++)
      if(colName[i].equalsIgnoreCase(fld))
        return getBigDecimal(i);
    close();
    throw new JspException("Field exception: Field not found :"+fld);
  }
  public dataString FieldDS(String fld)throws JspException{
    return new dataString(Field(fld));
  }
  /**
   * DateFormat.parse(String) does not need to consume the whole text, so the "yyyy-MM-dd
   * HH:mm:ss.S" text from next() parses with its fraction ignored; empty or unparsable text
   * becomes a JspException.
   */
  public Date getDate(int fld)throws JspException{
	  try{
		  if(df==null)
			 df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         return  df.parse(Field(fld));
      }catch(Exception e){
    	  throw new JspException("Error:"+e);
      }
  }
  public String FieldType(String fld)throws JspException{
    for(int i=1; i<=numberOfColumns; i++)
      if(colName[i].equalsIgnoreCase(fld))
        return FieldType(i);
    close();
    throw new JspException("Field exception: Field not found :"+fld);
  }
  /**
   * The default leading columns pageNum and lineNum match the two "?,?" placeholders of
   * CreateInsertStatement(String) and the page and line bound by updatePreparedStmt(int,int,...).
   */
  public String createTable(String TableName,ArrayList FieldNames){
    return createTable(TableName," pageNum INTEGER, lineNum INTEGER ",FieldNames);
  }
  /**
   * FieldNames is read at indexes 1..numberOfColumns, so it needs an unused entry at index 0; each
   * column adds ",name type" after Specs, where type comes from ColDesc.
   */
  public String createTable(String TableName,String Specs,ArrayList FieldNames){//uses ColDesc
    StringBuffer sb=new StringBuffer("CREATE TABLE ");
    sb.append(TableName);
    sb.append(" (  ");
    sb.append(Specs);
    for(int i=1; i<=numberOfColumns; i++)  {
      sb.append(",");
      sb.append((String)FieldNames.get(i));
      sb.append(" ");
      sb.append(ColDesc(i));
    }
    sb.append(")");
    return sb.toString();
  }
  /**
   * Maps the JDBC type of a column to a column type for CREATE TABLE. NUMERIC and DECIMAL fall
   * back to FLOAT when precision is outside 1..31, when scale is negative, or when precision is 31
   * with scale 0. Precision 10 with scale 2 gives "NUMERIC(10,2)".
   */
  public String ColDesc(int fld){
    switch(ColType[fld]){
      case Types.BIT:
      case Types.BOOLEAN:return "INTEGER";
      case Types.TINYINT:
      case Types.SMALLINT:return "SMALLINT";
      case Types.INTEGER:return "INTEGER";
      case Types.BIGINT:return "BIGINT";
      case Types.FLOAT:return "FLOAT";
      case Types.REAL:return "REAL";
      case Types.DOUBLE:return "DOUBLE";
      case Types.NUMERIC:
      case Types.DECIMAL:{
        if(precision[fld]<=0)return "FLOAT";
        if(precision[fld]>31)return "FLOAT";
        if(scale[fld]<0)return "FLOAT";
        if(scale[fld]==0&&precision[fld]==31)return "FLOAT";
        return "NUMERIC("+precision[fld]+","+scale[fld]+")";
      }

      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.NULL:
        // A character column whose driver reports precision 0 gets a fixed length of 75.
        if(precision[fld]==0 )return "VARCHAR(75)";
        return "VARCHAR("+precision[fld]+")";
      case Types.TIME          :return "TIMESTAMP";
      case Types.TIMESTAMP     :return "TIMESTAMP";
      case Types.DATE          :return "TIMESTAMP";
      case Types.CLOB:return "blob";
      case Types.BLOB:return "blob";
      case Types.BINARY      :return "BLOB";
      case Types.VARBINARY:return "BLOB";
      case Types.LONGVARBINARY  :
      case Types.JAVA_OBJECT:return "BLOB";
      case Types.DISTINCT:
      case Types.STRUCT:
      case Types.ARRAY:
      case Types.REF:return "BLOB";
      case Types.OTHER         :System.out.println("other");return "BLOB";
      default:System.out.println("unknown ="+ColType[fld]);return "VARCHAR("+precision[fld]+")";
     }
  }
  public String CreateInsertStatement(String TableName){
    return CreateInsertStatement(TableName,"?,?");
  }
  /**
   * Appends one "?" per column after Specs; with three columns and the default specs this gives
   * "insert into T values ( ?,?,?,?,?)".
   */
  public String CreateInsertStatement(String TableName,String Specs){
    StringBuffer sb=new StringBuffer("insert into ");
    sb.append(TableName);
    sb.append(" values ( ");
    sb.append(Specs);
    for(int i=1; i<=numberOfColumns; i++)
      sb.append(",?");
    sb.append(")");
    return sb.toString();
  }
  /**
   * Parameters 1 and 2 take page and line, and column i goes to parameter i+2, matching
   * CreateInsertStatement(String).
   */
  public void updatePreparedStmt(int page,int line,PreparedStatement ps)throws Exception{
    ps.setInt(1,page);
    ps.setInt(2,line);
    for(int i=1; i<=numberOfColumns; i++)  {
      setPrepStmtField(ps,i+2,i);
    }
  }
  /**
   * getRow() returns 0 when there is no current row, and in that case nothing is bound; otherwise
   * column i goes to parameter offset+i.
   */
  public void updatePreparedStmt(int offset,PreparedStatement ps)throws Exception{
    if(rs.getRow()==0){
      System.out.println(">>>>>>No data in row, returning");
      return;
    }
    for(int i=1; i<=numberOfColumns; i++)  {
      setPrepStmtField(ps,i+offset,i);
    }
  }
  /**
   * Binds only the column whose name equals FieldName exactly (case matters) and uses the column
   * number itself as the parameter index.
   */
  public void updateGroupStmt(PreparedStatement ps,String FieldName)throws Exception{
    if(rs.getRow()==0){
      System.out.println(">>>>>>No data in row, returning");
      return;
    }
    for(int i=1; i<=numberOfColumns; i++)  {
      if(FieldName.equals(colName[i])){
        setPrepStmtField(ps,i,i);
        return;
      }
    }
  }
  private void setField(){
  }
  /**
   * Binds column fld of the current row to parameter inx according to its JDBC type. Integer and
   * decimal types use the cached text or BigDecimal; BIT, BIGINT, date, binary and LOB types read
   * rs directly. A second step then calls setNull when the column is null, because the cached
   * values turn null into 0 or ZERO. For example, a null INTEGER is first bound as 0 and then
   * replaced by setNull.
   */
  public void setPrepStmtField(PreparedStatement ps,int inx,int fld) throws Exception{
    try{
    switch(ColType[fld]){
      case Types.BIT:ps.setByte(inx,rs.getByte(fld));break;
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:ps.setInt(inx,getInt(fld));break;
      case Types.BIGINT:ps.setLong(inx,rs.getLong(fld));break;
      case Types.DECIMAL:
      case Types.FLOAT:
      case Types.NUMERIC:
      case Types.REAL:
                                            ps.setBigDecimal(inx,getBigDecimal(fld));
                                            break;
      case Types.DOUBLE:ps.setDouble(inx,getDouble(fld));break;
      case Types.BOOLEAN:ps.setInt(inx,getInt(fld));break;
      case Types.NULL   :
                                  ps.setNull(inx,ColType[fld]);
                                            break;
      case Types.TIME          :ps.setTime(inx,rs.getTime(fld));break;
      case Types.TIMESTAMP     :ps.setTimestamp(inx,rs.getTimestamp(fld));break;
      case Types.DATE          :ps.setDate(inx,rs.getDate(fld));break;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY  :
      case Types.OTHER         :
      case Types.JAVA_OBJECT:
      case Types.DISTINCT:
      case Types.STRUCT:
      case Types.ARRAY:
      case Types.REF:
                                            ps.setBytes(inx,rs.getBytes(fld));
                                            break;
      case Types.BLOB:
                                            ps.setBlob(inx,rs.getBlob(fld));
                                            break;
      case Types.CLOB:
                                            ps.setClob(inx,rs.getClob(fld));
                                            break;
      case Types.LONGVARCHAR:
                                            ps.setString(inx,getLongVarChar(fld));
                                            break;
      default:ps.setString(inx,Field(fld));break;
      }
    }catch(Exception e){
      // Binding errors are printed and rethrown; errors in the null check below are only printed.
      System.out.println("Error in setting field inx="+inx+"data null="+rs.wasNull()+"Error="+e);
      throw e;
    }
    try{
      if(rs.getObject(fld)==null){
        ps.setNull(inx,ColType[fld]);

      }
    }catch(Exception e){
      System.out.println("Error in setting null field inx="+inx+"Error="+e);
    }
  }

  /**
   * For numeric types, adds the current row's column fld to the named column of the current row of
   * upd: 5 plus 3 is written as 8. Other types only print a message. Per JDBC, the values reach
   * the database only when the caller calls upd.updateRow() or insertRow().
   */
  public void addValueToResultSet(ResultSet upd,String UpdateFieldName,int fld) throws Exception{

    switch(ColType[fld]){
      case Types.BIT:System.out.println("Unsupported update BIT");
                                            break;
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:upd.updateInt(UpdateFieldName,upd.getInt(UpdateFieldName)+rs.getInt(fld));break;
      case Types.BIGINT:upd.updateLong(UpdateFieldName,upd.getLong(UpdateFieldName)+rs.getLong(fld));break;
      case Types.DECIMAL:
      case Types.NUMERIC:upd.updateBigDecimal(UpdateFieldName,upd.getBigDecimal(UpdateFieldName).add(rs.getBigDecimal(fld)));
                                            break;
      case Types.FLOAT:
      case Types.REAL:upd.updateFloat(UpdateFieldName,upd.getFloat(UpdateFieldName)+rs.getFloat(fld));break;
      case Types.DOUBLE:upd.updateDouble(UpdateFieldName,upd.getDouble(UpdateFieldName)+rs.getDouble(fld));break;
      case Types.TIME       :System.out.println("Unsupported update TIME");
                                            break;
      case Types.TIMESTAMP  :System.out.println("Unsupported update TIMESTAMP");break;
      case Types.DATE       :System.out.println("Unsupported update DATE");
                                            break;

      case Types.LONGVARCHAR:
                                            break;
      case Types.LONGVARBINARY  :
      case Types.OTHER      :
      case Types.JAVA_OBJECT:
      case Types.DISTINCT   :
      case Types.STRUCT     :
      case Types.ARRAY      :
      case Types.REF        :
      case Types.BINARY     :
      case Types.VARBINARY  :
      case Types.BLOB       :System.out.println("Unsupported update LONGVARCHAR");break;
      case Types.CLOB:System.out.println("Unsupported update LONGVARCHAR");break;
      default:System.out.println("Unsupported update CHAR");break;
    }
    // wasNull refers to the last getter called on rs; in the numeric cases that is rs.getX(fld),
    // so a null source column makes the target null instead of keeping the sum.
    try{
      if(rs.wasNull()){
        upd.updateNull(UpdateFieldName);
      }
    }catch(Exception e){
      System.out.println("Error in setting null field UpdateFieldName="+UpdateFieldName+"Error="+e);
    }
  }
  /**
   * DecimalFormat and SimpleDateFormat throw IllegalArgumentException for an invalid pattern; that
   * exception is not caught here.
   */
  public void setFormat(int fld,String fmt) throws JspException{

    switch(ColType[fld]){
      case Types.BIT:System.out.println("Unsupported update BIT");
                                            break;
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.SMALLINT:
      case Types.DECIMAL:
      case Types.NUMERIC:
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
    	  DispFormat[fld] = new DecimalFormat(fmt);
                        break;
      case Types.TIME       :
      case Types.TIMESTAMP  :
      case Types.DATE       :
        DispFormat[fld] =new SimpleDateFormat(fmt);
        break;

      case Types.LONGVARCHAR:
                                            break;
      case Types.LONGVARBINARY  :
      case Types.OTHER      :
      case Types.JAVA_OBJECT:
      case Types.DISTINCT   :
      case Types.STRUCT     :
      case Types.ARRAY      :
      case Types.REF        :
      case Types.BINARY     :
      case Types.VARBINARY  :
      case Types.BLOB       :System.out.println("Unsupported update LONGVARCHAR");break;
      case Types.CLOB:System.out.println("Unsupported update LONGVARCHAR");break;
      default:System.out.println("Unsupported update CHAR");break;
    }
  }

  /**
   * Groups the JDBC types into display categories. FLOAT, REAL, DECIMAL and NUMERIC with scale
   * exactly 2 give "Amount", so DECIMAL(10,2) is "Amount" and DECIMAL(10,0) is "Number". The range
   * check throws without closing, unlike Field(int).
   */
  public String FieldType(int fld) throws JspException{
    if ((fld>numberOfColumns)||(fld<1))  {
      throw new JspException("Field exception: Field Range is 1-"+numberOfColumns+" requested was-"+fld);
    }else
      switch(ColType[fld]){
      case Types.BIT:
      case Types.BOOLEAN:return "Boolean";
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.DOUBLE:
        return "Number";
      case Types.FLOAT:
      case Types.REAL:
      case Types.DECIMAL:
      case Types.NUMERIC:
        if(scale[fld]==2)
          return "Amount";
        else
          return "Number";
      case Types.CHAR  :
      case Types.VARCHAR:
      case Types.NULL   :
        return "Text";
      case Types.TIME       :
      case Types.TIMESTAMP  :
      case Types.DATE       :return "Date";
      case Types.LONGVARCHAR:
                                            return "Text";
      case Types.DISTINCT   :
      case Types.STRUCT     :
      case Types.ARRAY      :
      case Types.REF        :return "Text";
      case Types.OTHER      :System.out.println("other");return "unknown";
      case Types.LONGVARBINARY  :
      case Types.JAVA_OBJECT:
      case Types.BINARY     :
      case Types.VARBINARY  :return "unimplemented";
      case Types.BLOB       :
      case Types.CLOB       :return "blob";
      default:System.out.println("unknown ="+ColType[fld]);return "unknown";
      }
  }
    /**
     * Reads the column as an ASCII stream line by line and joins the lines with "\n". readLine
     * removes the line ends, so "a\r\nb\n" becomes "a\nb". A null stream marks the column null and
     * gives "". Any failure closes everything and becomes a JspException.
     */
    String getLongVarChar(int fld) throws JspException{
            InputStream is;
             try{
                 is=rs.getAsciiStream(fld);
                 if(is==null){
                   isNull[fld]=true;
                   return "";
                 }
                 BufferedReader br = new BufferedReader(new InputStreamReader(is));
                 String r;
                 StringBuffer resp = new StringBuffer();
                 boolean first=true;
                 while((r = br.readLine()) != null) {
                   if(!first)
                     resp.append("\n");
                   first=false;
                   resp.append(r);
                 }
                 br.close();
                 is.close();
                 return resp.toString();
             }catch(Exception e){
              close();
               throw new JspException("Error getting data-"+e);
             }
    }
  /**
   * A position of 0 or below moves before the first row. Otherwise absolute() needs a scrollable
   * result set; per JDBC a forward-only one throws, which becomes a JspException here. The cached
   * field values are not refreshed, so after positionRecordSet(3) the next call to next() loads
   * row 4.
   */
  public void positionRecordSet(int pos) throws JspException{
    if(pos<=0){
      repositionRecordSet();
      return;
    }
    try{
      rs.absolute(pos);
    }catch(Exception e){
      throw new JspException("Error in positionRecordSet-"+e);
    }
  }
  public void repositionRecordSet() throws JspException{
    try{
      rs.beforeFirst();
    }catch(Exception e){
      throw new JspException("Error in repositionRecordSet-"+e);
    }
  }
    public boolean next()throws JspException{
      return next(false);
    }
    public boolean next(boolean savePrevious)throws JspException{
      return next(savePrevious,false);
    }
    /**
     * Reconnects when the connection was closed. If rs is null, a non-prepared query is re-run
     * from the start as a single statement. The cursor then moves one row and each column is
     * converted into FieldValue, FieldDecimalValue and isNull. At the end of the rows everything
     * is closed unless dontClose is set or the statement is prepared. A prepared statement with no
     * rs only gets re-prepared here, so the call returns false until execute() runs it.
     */
    public boolean next(boolean savePrevious,boolean dontClose)throws JspException{
    try{
      if((con==null)&&(!OutsideConn)){
        // close() runs first so stale statement objects are released before a new connection is
        // taken.
        close();
        try {Class.forName(driver);}catch(ClassNotFoundException cf){throw new JspException("Class not found:"+driver+":"+cf);}
        con = avConnectionManager.getConnection(driver,url,user,pwd,multiConn,MaxStatements,ConnProps);
        if(con==null) throw new JspException("could not open connection");
      }
      if(rs==null) {
        if(isPrepared) {
          recreatePrepare();
        }else{
          if(stmt!=null){
            stmt.close();
            stmt=null;
          }
          stmt = con.createStatement();
          // A query that yields no result set ends iteration at once.
          if(!stmt.execute(query))return false;
          rs = stmt.getResultSet();
        }
      }
      if(rs==null)return false;
      // Copies the current values before the cursor moves, so the Prev arrays hold the row that
      // was current when the call began.
      if(savePrevious){
        for (int i=1; i<=numberOfColumns; i++){
          PrevFieldValue[i]=FieldValue[i];
          PrevDecimalValue[i]=FieldDecimalValue[i];
          PrevIsNull[i]=isNull[i];
        }
      }
      boolean r=rs.next();
      if(r)
      for (int i=1; i<=numberOfColumns; i++){
        FieldDecimalValue[i]=null;
        switch(ColType[i]){
          case Types.BIT:FieldValue[i]=rs.getString(i);isNull[i]=rs.wasNull();if(isNull[i])FieldValue[i]="";break;
          case Types.SMALLINT:
          case Types.DOUBLE:
          case Types.NUMERIC:
          case Types.DECIMAL:
          case Types.FLOAT:
          case Types.INTEGER:
          case Types.BIGINT:
          case Types.REAL:
          case Types.TINYINT:
            // A null numeric becomes "0" and BigDecimal.ZERO; "12.50" becomes BigDecimal 12.50.
            // Text that BigDecimal cannot parse is printed and replaced with ZERO.
            FieldValue[i]=rs.getString(i);
                                                                            isNull[i]=rs.wasNull();
                                                                            if(isNull[i])FieldValue[i]="0";
            try{
              if("".equals(FieldValue[i]))
                FieldDecimalValue[i]=BigDecimal.ZERO;
              else
                FieldDecimalValue[i]=new BigDecimal(FieldValue[i]);
            }catch(Exception e){
              System.out.println("Error in getting BigDecimal"+e);
            }
            if(FieldDecimalValue[i]==null)
              FieldDecimalValue[i]=BigDecimal.ZERO;
            break;
          case Types.CHAR  :
          case Types.VARCHAR:
          case Types.NULL   :
                                  FieldValue[i]=rs.getString(i);
                                             isNull[i]=rs.wasNull();
                                            if(isNull[i])FieldValue[i]="";
                                            break;
          // Date, time and timestamp values are all formatted with jdbcdate ("yyyy-MM-dd
          // HH:mm:ss.S"), so a TIME value also carries the date part of its epoch-based
          // milliseconds.
          case Types.DATE          :{
                                            java.sql.Date tempdate =rs.getDate(i);
                                            isNull[i]=rs.wasNull();
                                            if(isNull[i]){
                                              FieldValue[i]="";
                                              break;
                                            }
                                            fieldPos.setBeginIndex(0);//This is a mandatory step to clear the fieldPos
                                            StringBuffer sb=new StringBuffer();
                                            FieldValue[i]=jdbcdate.format(tempdate,sb, fieldPos).toString();
                                            break;
                                   }
          case Types.TIME          :{

                                            Time temptime =rs.getTime(i);
                                            isNull[i]=rs.wasNull();
                                            if(isNull[i]){
                                              FieldValue[i]="";
                                              break;
                                            }
                                            fieldPos.setBeginIndex(0);//This is a mandatory step to clear the fieldPos
                                            StringBuffer sb=new StringBuffer();
                                            FieldValue[i]=jdbcdate.format(temptime,sb, fieldPos).toString();
                                            break;
                                   }
          case Types.TIMESTAMP     :{
                                            Timestamp tempstimestamp =rs.getTimestamp(i);
                                            isNull[i]=rs.wasNull();
                                            if(isNull[i]){
                                              FieldValue[i]="";
                                              break;
                                            }
                                            fieldPos.setBeginIndex(0);//This is a mandatory step to clear the fieldPos
                                            StringBuffer sb=new StringBuffer();
                                            FieldValue[i]=jdbcdate.format(tempstimestamp,sb, fieldPos).toString();
                                            break;
                                   }
          case Types.LONGVARBINARY    :
          case Types.OTHER            :
          case Types.JAVA_OBJECT      :
          case Types.DISTINCT         :
          case Types.STRUCT           :
          case Types.ARRAY            :
          case Types.REF              :
          case Types.BINARY           :
          case Types.VARBINARY        :
                                            FieldValue[i]=rs.getString(i);
                                            isNull[i]=rs.wasNull();
                                            if(isNull[i])FieldValue[i]="";
                                            break;
          // LOB columns are not read; FieldValue and isNull keep their earlier values, which are
          // "" and false as set by getMetaData.
          case Types.BLOB             :
          case Types.CLOB             :
                                            break;
          // getLongVarChar sets isNull only when the stream is null.
          case Types.LONGVARCHAR      :
                                            FieldValue[i]=getLongVarChar(i);
                                            break;

          default:                          FieldValue[i]=rs.getString(i);
                                            isNull[i]=rs.wasNull();
                                            if(isNull[i])FieldValue[i]="";
                                            break;
          }
      }
      else{
        // A prepared statement is kept open so it can be run again with execute().
        if(!dontClose&&!isPrepared)
        close();
      }
      return r;
    }catch(SQLException ex){
      close();
      throw new JspException("SQL exception:"+ex.getMessage()+"\n Query="+query);
    }
  }
  /**
   * The finally block closes the connection and nulls rs, stmt, cs and con even when closing rs or
   * a statement throws. A later next() therefore reconnects and, for a plain query, runs it again
   * from the first row.
   */
  public void close() throws JspException {
    println("closing tagresults");
    try{
      if(rs!=null){
        rs.close();
      }
      if(stmt!=null){
        stmt.close();
      }
      if(cs!=null){
        cs.close();
      }
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }finally{
      if(con!=null){
        con.close();
      }
      rs=null;
      stmt=null;
      cs=null;
      con=null;
    }
  }
  /**
   * Opens a connection when none is held and prepares query when no statement exists. An existing
   * statement is kept together with its bound parameters. close() also nulls stmt, so after a
   * reconnect the statement is always prepared afresh.
   */
  private void recreatePrepare() throws JspException,SQLException{
    if(con==null) {
        close();
        con = avConnectionManager.getConnection(driver,url,user,pwd,multiConn,MaxStatements,ConnProps);
    }
    if(stmt==null) {
          stmt = con.prepareStatement(query);
          return;
    }
  }

   /**
    * Each set method below first calls recreatePrepare so a statement exists, then binds one
    * parameter of the prepared query. Bindings made before a close are lost, because the statement
    * is prepared again.
    */
   public void setBigDecimal(int parameterIndex,  BigDecimal x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setBigDecimal(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * length is passed to the driver as the number of bytes to read from x.
   */
  public void setBinaryStream(int parameterIndex,  InputStream x, int length) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setBinaryStream(parameterIndex,x,length);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setBlob(int i,  Blob x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setBlob(i,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setBoolean(int parameterIndex,  boolean x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setBoolean(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setByte(int parameterIndex,  byte x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setByte(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setBytes(int parameterIndex,  byte[] x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setBytes(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * length is passed to the driver as the number of characters to read from reader.
   */
  public void setCharacterStream(int parameterIndex,  Reader reader, int length) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setCharacterStream(parameterIndex,reader,length);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setClob(int i, Clob x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setClob(i,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setDate(int parameterIndex, java.sql.Date x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setDate(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * Per JDBC, the driver uses cal to build the date value it sends.
   */
  public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setDate(parameterIndex,x,cal);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setDouble(int parameterIndex,  double x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setDouble(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setFloat(int parameterIndex,  float x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setFloat(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setLong(int parameterIndex,  long x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setLong(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * sqlType is a java.sql.Types code, as stored in ColType.
   */
  public void setNull(int parameterIndex,  int sqlType) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setNull(parameterIndex,sqlType);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * Per JDBC, typeName names the user-defined or REF type for drivers that need it.
   */
  public void setNull(int paramIndex,  int sqlType,  String typeName) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setNull(paramIndex,sqlType,typeName);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setShort(int parameterIndex,  short x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setShort(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * Package-private, unlike most of the setters, so only code in this package can bind strings
   * this way.
   */
  void setString(int parameterIndex,  String x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setString(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * Package-private like setString; binds a java.sql.Time to the prepared query.
   */
  void setTime(int parameterIndex,   Time x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setTime(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  void setTime(int parameterIndex,   Time x, Calendar cal) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setTime(parameterIndex,x,cal);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setTimestamp(int parameterIndex,   Timestamp x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setTimestamp(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  public void setTimestamp(int parameterIndex,   Timestamp x, Calendar cal) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setTimestamp(parameterIndex,x,cal);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

  /**
   * Parameter indexes are 1-based, as with every JDBC PreparedStatement setter.
   */
  public void setInt(int parameterIndex,  int x) throws JspException{
    try{
      recreatePrepare();
      ((PreparedStatement)stmt).setInt(parameterIndex,x);
    }catch(SQLException ex){
      throw new JspException("SQL exception:"+ex.getMessage());
    }
  }

}
