/*
 * DbCache builds the SELECT that fills a cache, either for one report table id or for a given SQL
 * string. The table-id constructor loads the data source's properties and calls updateTableInfo.
 * It then takes one of two paths: for type "Query" it copies the stored query's SQL, and otherwise
 * it assembles a column list from the table's field rows. The string constructor skips these
 * lookups and stores the SQL as given. findCacheRecord checks the cache_tables list through
 * CacheProps.
 */
package net.talnero.RRSupport;

import java.util.ArrayList;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class DbCache {

	/**
	 * Status codes; Status starts at CACHE_FETCHING.
	 */
	public static final int 
		CACHE_EXPIRED=1,
		CACHE_FETCHING=2,
		CACHE_GOOD=3
	;
	public int TableId = 0;
	public int Status = CACHE_FETCHING;
	public Date created = new Date();
	public int UserCount=0;
	
	String 	pth, 
			datasrc,
			cachedb
		;
	avProperties 
			props=null, // datasrc.prop
			DbProps=null, // db props
			CacheProps=null; // cache props
	String
	    CacheTableName,
		DbTableName,
		TableType, // query or table
		ReportDataSrc,
		OdbcName,
		DbQueryId,
		TheSql
	;
	ArrayList fields=new ArrayList();
/**
 * construct the cache given the table number
 * the select is built from the table's fields, or taken from its query
 * @param Pth
 * @param datasrc
 * @param cachedb
 * @param TableId
 */
 public DbCache(String Pth,String datasrc,String cachedb,int TableId) throws Exception {
 	this.TableId=TableId;
 	this.datasrc=datasrc;
 	this.cachedb=cachedb;
 	this.pth=Pth;
 	// For example, TableId 42 gives cache table CACHE_42.
 	CacheTableName="CACHE_"+TableId;
 	props = new avProperties(Pth, datasrc + ".prop");

 	// This must run before the branch below, because it sets TableType, DbQueryId and DbProps,
 	// which updateFromQuery and makeSqlStatement read.
 	updateTableInfo();
 	// get the info
 	if(TableType.equals("Query")){
 		updateFromQuery();
 	}else{
 		makeSqlStatement();
 	}  
 }
 /**
  * the cache for a given sql query
  * @param Pth
  * @param datasrc
  * @param cachedb
  * @param Query
  * @throws Exception
  */
 	public DbCache(String Pth,String datasrc,String cachedb,
 			String Query) throws Exception {
 		this.datasrc=datasrc;
 		this.cachedb=cachedb;
 		this.pth=Pth;
 		// TableId is not assigned in this constructor, so it still holds its initial 0 here.
 		CacheTableName="CACHE_"+TableId;
 		props = new avProperties(Pth, datasrc + ".prop");
 		// Of the two constructors, only this one sets CacheProps, which findCacheRecord uses for
 		// its lookup.
 		CacheProps = new avProperties(Pth, cachedb + ".prop");
 		TheSql=Query;
 	}

 	private boolean findCacheRecord(){
 		tagResults hstmt1 = null;
 		try {
 			String Sql = "select * from cache_tables where table_id=" + TableId;
 			hstmt1 = new tagResults(CacheProps,Sql, 1);
 			// Returns true when at least one cache_tables row has this TableId. Any exception
 			// returns false, and the finally block closes the result either way.
 			if (hstmt1.RecordCount == 0) {
 				return false;
 			}
 			return true;
 		}catch(Exception e){
 			e.printStackTrace();
 			System.out.println("Error:"+e);
 			return false;
 		}finally{
 			if(hstmt1!=null){
 				try{
 					hstmt1.close();
 				}catch(JspException e){
 					e.printStackTrace();
 				}
 			}
 		}
 	}
 	/**
 	 * find out if we're a query or a table,
 	 * plus the table name, data source and query id
 	 * 
 	 * @throws Exception
 	 */
 	private void updateTableInfo() throws Exception{
 		String SqlStmt = "select t.tblid, d.dbtid, d.odbcid, d.tblname,"
 				+ "d.tbltype,d.dbqid,d.text1 as schemaname, o.odbcname, o.datasrc from tblinfo t, dbtables d, "
 				+ "odbcinfo o where t.tblid=" + TableId
 				+ " and t.dbtid=d.dbtid and d.odbcid=o.odbcid";
 		tagResults hstmt1=new tagResults(props, SqlStmt, 1);
 		TableType=hstmt1.Field("tbltype");
 		ReportDataSrc=hstmt1.Field("datasrc");
 		DbProps = new avProperties(pth, ReportDataSrc + ".prop");
 		// The name is wrapped in the report source's delimiters. With schemaname "sales", the
 		// schema is prefixed unquoted, giving sales.<start>tblname<end>.
 		DbTableName=DbProps.StartDelim + hstmt1.Field("tblname") 
 				+ DbProps.EndDelim;
 		String schemaname = hstmt1.Field("schemaname");
 		if ( !"".equals(schemaname)) {
 			DbTableName = schemaname+"." + DbTableName ;
 		}
 		OdbcName=hstmt1.Field("odbcname");
 		DbQueryId=hstmt1.Field("dbqid");
 		hstmt1.close();
 	}
 	private void updateFromQuery() throws Exception{
 		String SqlStmt = "select q.dbqid, q.qryname, q.sqlquery, o.odbcname, o.datasrc from "
 				+ "dbquery q, odbcinfo o where q.dbqid=" + DbQueryId
 				+ " and q.odbcid=o.odbcid";
 		tagResults hstmt1 = new tagResults(props,SqlStmt,1);
 		DbTableName = hstmt1.Field("qryname");
 		ReportDataSrc = hstmt1.Field("datasrc");
 		// DbProps is replaced with the properties of the query's own data source, overriding the
 		// one set by updateTableInfo.
 		DbProps = new avProperties(pth, ReportDataSrc+".prop");
 		OdbcName = hstmt1.Field("odbcname");
 		TheSql = hstmt1.Field("sqlquery");
 		hstmt1.close();
 	}
 	/**
 	 * make a table statement, by getting the field names
 	 * from fldinfo in sequence order
 	 * then build the sql statement
 	 */
 	private void makeSqlStatement() throws Exception {
 		StringBuffer sb = new StringBuffer("select ");
 		int count = 0;
 		String SqlStmt =
 		"select dbf.fldname, fldf.Format as fldType,fldf.Format as Format," +
 				"fldf.isDbFld as isDbFld," +
 		"fldf.FormulaText as FormulaText,dbt.tblname as tblname, dbt.text1 as schemaname, " +
 		"fldf.seq as seq "+
 		"from fldinfo fldf,dbfields dbf,dbtables dbt " +
 		"where fldf.tblid= " + TableId +
 		" and   fldf.dbfid=dbf.dbfid\t" +
 		" and   dbt.dbtid= dbf.dbtid " +
 		" order by seq";
 		
 		tagResults hstmt1 = new tagResults(props, SqlStmt,0);
 		while (hstmt1.next()) {
 			FieldInfo f = new FieldInfo();
 			// Columns are read by position, matching the select list above, and rows arrive in seq
 			// order so the columns keep report order.
 			f.fldname = DbProps.StartDelim + hstmt1.Field(1) + DbProps.EndDelim;
 			f.fldType = hstmt1.Field(2);
 			f.Format = hstmt1.Field(3);
 			f.isDbFld = hstmt1.getInt(4);
 			f.FormulaText = hstmt1.Field(5);
 			String TableName = DbProps.StartDelim + hstmt1.Field(6) + DbProps.EndDelim;
 			String Schema = hstmt1.Field(7);
 			if(Schema.equals("")){
 				f.TblName=TableName;
 			}else{
 				f.TblName=Schema+"."+TableName;
 			}
 			// When isDbFld is 1, the column is replaced by its parenthesized formula, and its type
 			// is taken from Format.
 			if (f.isDbFld == 1) {
 				f.fldname = "(" + f.FormulaText + ")";
 				f.fldType = f.Format;
 			}
 			// A comma goes before every field but the first, so fields a and b give "select a,b".
 			if (count > 0) {
 				sb.append(",");
 			}
 			sb.append(f.fldname);
 			count++;
 			fields.add(f);
 		}
 		// If fldinfo has no rows for this table, the result is "select  from " plus the table
 		// name, with an empty column list.
 		sb.append( " from " ).append( DbTableName );
 		TheSql = sb.toString();
 		System.out.println("query="+TheSql);
 		hstmt1.close();
 		hstmt1 = null;
 	}

 }
