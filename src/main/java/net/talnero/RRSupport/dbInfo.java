/*
 * Opens a JDBC connection through avConnectionManager and lists the tables, stored procedures and
 * schemas or catalogs of one database. Each constructor ends in the full constructor, which takes
 * connection settings from arguments or from an avProperties source. It then decides from the
 * driver's metadata whether the database name is used as a catalog or as a schema. The list
 * methods read dbm, Catalog, Schema and UseCatalog, and they share the rs, theList and con fields.
 * By default each list method closes the connection after one call; passing false keeps it open
 * for further calls.
 */
package net.talnero.RRSupport;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.jsp.JspException;

public class dbInfo
{
  public avConnection          con = null;
  public ResultSet             rs  = null;
  /**
   * Replaced by a new List on each getList, getProcs and getSchemas call, so it holds only the
   * latest result.
   */
  public List                  theList = null;
  public String                  Diag    = "Result initiated";
	/**
	 * Object types passed to every getTables call, so only these kinds of objects are listed.
	 */
	public  static String[] TableTypes = {"TABLE","VIEW","ALIAS","SYNONYM"};
    String Catalog, Schema,
           driver, url, user, pwd;
    boolean debug = true;
    DatabaseMetaData dbm=null;
    boolean multiConn; 
    int MaxStatements;
    /**
     * When true, database names are passed as the catalog argument of metadata calls; when false,
     * as the schema argument.
     */
    boolean UseCatalog = false;
    String  product = null;
    
    
    
	/**
	 * Uses no database name, so Catalog and Schema stay null unless the driver's catalog term is
	 * "database".
	 */
	public dbInfo(String driver, String url, String user, String pwd, Properties ConnProp) throws JspException 
    { 
      this(null, driver, url, user, pwd, true, 1, ConnProp);
    }

	public dbInfo(String database, String driver, String url, String user, String pwd, Properties ConnProp) throws JspException 
    { 
      this(database, driver, url, user, pwd, true, 1, ConnProp);
    }
  
    /**
     * Reads driver, url, credentials, pooling settings, Catalog and Schema from the named
     * properties source instead of from arguments.
     */
    public dbInfo(String path, String dbsource) throws JspException 
    { 
      this(null, null,null, null, null, false, 0, null, path, dbsource);
    }

	public dbInfo(String database, String driver, String url, String user, 
                  String pwd, boolean multiConn, int MaxStatements, Properties ConnProp) throws JspException 
    { 
      this(database, driver, url, user, pwd, multiConn, MaxStatements, ConnProp, null, null);
    }

	public dbInfo(String database, String driver, String url, String user, String pwd, boolean multiConn, int MaxStatements, 
                  Properties ConnProp, String path, String source) throws JspException 
    { 
       // A non-null source overrides every connection argument with the properties values; Catalog
       // and Schema are set only on this path.
       if (source != null) 
       { 
         avProperties prop = new avProperties(path, source);
         driver = prop.driver;
         url = prop.url;
         user = prop.user;
         pwd = prop.pwd;
         multiConn = prop.multiConn;
         MaxStatements = prop.MaxStatements;
         Catalog = prop.Catalog;
         Schema  = prop.Schema;
         ConnProp = prop.ConnProps;
       }
				
  		this.driver = driver;
      this.url    = url;
      this.user   = user;
      this.pwd    = pwd;
      this.multiConn = multiConn;
      this.MaxStatements = MaxStatements;
      // Empty Catalog or Schema values count as unset, so the detection below can fill them in.
      if (Catalog != null && Catalog.equals("")) Catalog = null;
      if (Schema != null && Schema.equals("")) Schema = null;
      try
      {
         System.out.println("getting connection");
         con = avConnectionManager.getConnection(driver, url, user, pwd, multiConn, MaxStatements, ConnProp);
         System.out.println("getting metadata");
         dbm = con.getMetaData();
         System.out.println("dbm.getCatalogTerm()="+dbm.getCatalogTerm());
         // Explicit Catalog or Schema settings win; otherwise a driver whose catalog term is
         // "database" gets the name as a catalog, and any other driver gets it as a schema.
         if (Catalog == null && Schema == null)
         {
           if (dbm.getCatalogTerm().equalsIgnoreCase("database"))
           { 
             UseCatalog = true;
             Catalog    = database;
             Schema     = null;
           }
           else
           {
             UseCatalog = false;
             Catalog    = null;
             Schema     = database;
           }
         }
         product = dbm.getDatabaseProductName();
         System.out.println("Database="+product);
         // Any product name containing "ACCESS", in any case, drops both qualifiers, so metadata
         // calls go unfiltered and list names get no prefix.
         if (product.toUpperCase().indexOf("ACCESS")>=0)
         { 
           UseCatalog = false;
           Catalog    = null;
           Schema     = null;
         }
       }
       catch (SQLException ex)
       {
	      if (con != null) con.close();
	      rs = null;
	      con = null;
         Catalog = null;
         Schema  = null;
         
		  throw new JspException("SQL exception in connecting to database:" + ex.getMessage());
       }
   }
    
    /**
     * Runs one getTables query per schema or catalog name and collects column 3 (TABLE_NAME) of
     * each match. A table found in several schemas therefore appears once per schema.
     * getSchemas(false) keeps the connection open for these queries.
     */
    public ArrayList<String> getSchemaInfoForTable(String TableName) throws JspException, SQLException
    { 
        ArrayList<String> s = new ArrayList<String>();
        ArrayList<String> schemas = getSchemas(false).list;
        ResultSet rs = null;
        System.out.println("Table="+TableName+";Schema.len="+schemas.size());
        for (String sname : schemas)
        { 
            System.out.println("Table="+TableName+";Schema="+sname);
            // With catalogs, the name is passed as the catalog argument and every schema is
            // matched with "%"; otherwise the name is passed as the schema.
            if (UseCatalog)
                rs  = dbm.getTables(sname,"%",TableName, TableTypes);
            else
                rs  = dbm.getTables(null,sname,TableName, TableTypes);
            while (rs.next())
               s.add(rs.getString(3));
            rs.close();
        }
        return s;
    }
	public  List getList() throws JspException
  	{
		return getList(true);
	}

	public  List getList(boolean CloseConn) throws JspException
  	{
        String db = null;
      	theList = new List();
		System.out.println("getting table names, Catalog="+Catalog+";Schema="+Schema);
        
        // Prefix added to every listed name: the catalog takes precedence over the schema, and the
        // prefix is empty when neither is set.
        if (Catalog != null)
            db = Catalog+".";
        else if (Schema != null)
            db = Schema+".";
        else
            db = "";
		try
		{
          System.out.println("getting table list for db="+db);
          rs =  dbm.getTables(Catalog,Schema,"%", TableTypes);
		} 
		catch (SQLException ex)
		{
	      	rs = null;
	      	if (con != null) con.close();
	      	con = null;
		  	throw new JspException("SQL exception in getting schema:" + ex.getMessage());
		}
		
      	try
	    { 
        
			while (rs.next())
			{
				try
				{
					String tableName = rs.getString("TABLE_NAME");
					String tableType = rs.getString("TABLE_TYPE");
					// Under a catalog the row's schema is inserted too, so catalog "sales", schema
					// "dbo" and table "orders" give "sales.dbo.orders".
					if (Catalog != null && rs.getString("TABLE_SCHEM") != null)
						tableName = rs.getString("TABLE_SCHEM")+"."+tableName;
					if (tableType.equalsIgnoreCase("SYSTEM TABLE"))
					{
						continue;
					}
					theList.addToList(db+tableName);
				} catch(SQLException e) 
				{
					System.out.println("Error in extracting table:" + e);
				}
			}
			rs.close();
			rs = null;
			// After closing, con is null, so further metadata calls that need the connection
			// cannot use it.
			if (CloseConn)
			{
				con.close();
				con = null;
			}
      	}
      	catch (SQLException ex)
        {
	      	rs = null;
	      	if (con != null) con.close();
	      	con = null;
		  	throw new JspException("SQL exception:" + ex.getMessage());
        }
		
      	return theList;
	}


	public  List getProcs() throws JspException
  	{
		return getProcs(true);
	}

	/**
	 * Works like getList(boolean), but over stored procedures. It applies the same catalog or
	 * schema prefix and adds no type filter.
	 */
	public  List getProcs(boolean CloseConn) throws JspException
  	{
        String db = null;
      	theList = new List();
		System.out.println("getting stored procedure names, Catalog="+Catalog+";Schema="+Schema);
        
        if (Catalog != null)
            db = Catalog+".";
        else if (Schema != null)
            db = Schema+".";
        else
            db = "";
		try
		{
          System.out.println("getting procedure list for db="+db);
          rs =  dbm.getProcedures(Catalog,Schema,"%");
		} 
		catch (SQLException ex)
		{
	      	rs = null;
	      	if (con != null) con.close();
	      	con = null;
		  	throw new JspException("SQL exception in getting schema:" + ex.getMessage());
		}
		
      	try
	    { 
        
			while (rs.next())
			{
				try
				{
					String procName = rs.getString("PROCEDURE_NAME");
					int ProcType = rs.getInt("PROCEDURE_TYPE");
					if (Catalog != null && rs.getString("PROCEDURE_SCHEM") != null)
						procName = rs.getString("PROCEDURE_SCHEM")+"."+procName;
                    System.out.println("Proc="+procName+";type="+ProcType);
					theList.addToList(db+procName);
				} catch(SQLException e) 
				{
					System.out.println("Error in extracting table:" + e);
				}
			}
			rs.close();
			rs = null;
			if (CloseConn)
			{
				con.close();
				con = null;
			}
      	}
      	catch (SQLException ex)
        {
	      	rs = null;
	      	if (con != null) con.close();
	      	con = null;
		  	throw new JspException("SQL exception:" + ex.getMessage());
        }
		
      	return theList;
	}
    
    /**
     * The result set is left open and passed to tagResults, which then reads the procedure's
     * parameter and result columns.
     */
    public tagResults getProcedureFields(String ProcName) throws JspException
    {
        ResultSet rs= null;
		try
		{
          rs =  dbm.getProcedureColumns(Catalog,Schema,ProcName, "%");
		} 
		catch (Exception e)
		{
		    System.out.print("Error:"+e);		
            throw new JspException("Error"+e);		
		}
        return new tagResults(rs);
    }

   public  List getSchemas() throws JspException
   {
      return getSchemas(true);
   }

   /**
    * Lists catalogs when UseCatalog is set, otherwise schemas. In both cases the name is in column
    * 1 of the metadata result.
    */
   public  List getSchemas(boolean CloseConn) throws JspException
   {
      theList = new List();
      System.out.println("getting schemas");
      try
      {
         
         System.out.println("dbm.getCatalogTerm()="+dbm.getCatalogTerm()+";dbm.getSchemaTerm()="+dbm.getSchemaTerm());
         if (UseCatalog)
         { 
            System.out.println("using catalogs");
            rs=dbm.getCatalogs();
         }
         else
         { 
            System.out.println("using schemas");
            rs=dbm.getSchemas();
         }
      }
      catch (SQLException ex)
      {
          rs = null;
          if (con != null) con.close();
          con = null;
          System.out.println("SQL exception in getting schema names:" + ex.getMessage());
          // A failure to open the metadata query does not throw; it closes the connection and
          // returns a list holding only "*empty*".
          theList.addToList("*empty*");
          return theList;
      }
      
      try
      {
         while (rs.next())
         {
            	try
				{
					String SchemaName = rs.getString(1);
					theList.addToList(SchemaName);
				} catch(SQLException e) 
				{
					System.out.println("Error in extracting table:" + e);
				}
         }
         rs.close();
         rs = null;
         if (CloseConn)
         {
	      	  con.close();
	      	  con = null;
         }
      }
      catch (SQLException ex)
      {
         rs = null;
         if (con != null) con.close();
         con = null;
         throw new JspException("SQL exception:" + ex.getMessage());
      }
      
      return theList;
   }
	public void CloseConns()
	{
	 	con.close();
	 	con = null;
	}
   
}
