/*
 * Reads database connection settings from a properties file in WEB-INF into public fields that
 * other code reads directly. After loading, each blank setting gets a default: the ODBC bridge
 * driver, a url built from the file name, quotes around dates, "+" for joining strings, and a
 * database type and name delimiters inferred from the driver. ConnProps collects extra connection
 * properties from an optional second file named by PropertyFile, plus any AutoCommit setting.
 * Errors reading the main file are thrown only when throwit is true, while a failure loading the
 * second file is always thrown.
 */
package net.talnero.RRSupport;

import java.util.Properties;

public class avProperties 
{
	public String DSN;
	public String dbsource = "";
	public String driver = "";
	public String defaultDriver="sun.jdbc.odbc.JdbcOdbcDriver";
	public String url="";
	public String defaultUrl="jdbc:odbc:";
	public String user = "";
	public String pwd = "";
	public String DatePrefix="'";			//Date delimiters
	public String DatePostfix="'";			
	public String ConcatStr="+";			//String concatenation delimiter
	public String Schema=null;
	public String Catalog=null;
	public boolean multiConn=true;
	public int MaxStatements=1;
	public String DbType=null;				//Description of this db type.
	public String StartDelim=null;			//Starting delimiter of objects delimited columns
	public String EndDelim=null;			//Ending delimter
	public String PropertiesFile=null;		//File prop file to add to the connection props
	public boolean Debug=false;
	public Properties prop=null; 
	public String AutoCommit=null;
	public Properties ConnProps;

	//Given a driver, select default DbType
	public static String DefaultDbType(String driver)
	{
		// Matches the exact driver class name. Any unlisted driver gives "Unknown".
		if ( "COM.ibm.db2.jdbc.net.DB2Driver".equals(driver))
			return "DB2";					
		if ( "sun.jdbc.odbc.JdbcOdbcDriver".equals(driver))
			return "Access";			    
		if ( "org.gjt.mm.mysql.Driver".equals(driver))
			return "MySQL";					
		if ( "oracle.jdbc.driver.OracleDriver".equals(driver))
			return "Oracle";
		if ( "com.hxtt.sql.text.TextDriver".equals(driver))
			return "Text";				
		if ( "org.postgresql.Driver".equals(driver))
			return "Postgres";					
		if ( "net.sourceforge.jtds.jdbc.Driver".equals(driver))
			return "SQL Server";				
		if ( "com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(driver))
			return "SQL Server";
		if ( "com.sybase.jdbc2.jdbc.SybDriver".equals(driver))
			return "Sybase";				
		return "Unknown";							
	}


	//Given the Db_Type, what delimiters does table/column names need
	public static String DefaultStartDelims(String DbType)
	{
		// Matches by substring, so any DbType containing "Access" or "SQL Server" gets square
		// brackets, and every other type gets no delimiter.
		if ( DbType.indexOf("Access") >= 0 || DbType.indexOf("SQL Server") >= 0)
			return "[";
		return "";
	}

	public static String DefaultEndDelims(String DbType)
	{
		if ( DbType.indexOf("Access") >= 0 || DbType.indexOf("SQL Server") >= 0 )
			return "]";
		return "";
	}
	
	public avProperties(String path,String PropFileName) throws javax.servlet.jsp.JspException
	{
		this ( false, path, PropFileName);
	}
	
	public boolean getBoolean(String Name, boolean def)
	{
	        String propVal = prop.getProperty(Name);
		if ( propVal == null)
			return def;
		// Any value other than "true" or "false", ignoring case, yields the default.
		if ( propVal.equalsIgnoreCase("true"))
			return true;
		if ( propVal.equalsIgnoreCase("false"))
			return false;
  		return def;
	}	
	
	void println(String s)
	{
		if ( Debug)
			System.out.println(s);
	}
	
	public avProperties (boolean throwit, String path,String PropFileName) throws javax.servlet.jsp.JspException
	{
		java.io.FileInputStream in=null;
		try
        	{
         		in = new java.io.FileInputStream(path+"/WEB-INF/"+PropFileName);
			prop = new Properties();
			prop.load(in);
			in.close();
			in=null;

			
			// Read first so that println reports the later steps when debugging is on.
			Debug = getBoolean("debug",false);
			
			//Read each field. of the prop file.
			DSN= prop.getProperty("DSN");
			user= prop.getProperty("user");
			pwd= prop.getProperty("pwd");
			driver= prop.getProperty("driver");
			url= prop.getProperty("url");
			ConcatStr= prop.getProperty("ConcatStr");
			DatePrefix= prop.getProperty("DatePrefix");
			DatePostfix= prop.getProperty("DatePostfix");
			Schema= prop.getProperty("Schema");
			Catalog= prop.getProperty("Catalog");
			DbType=prop.getProperty("DbType");
			StartDelim=prop.getProperty("StartDelim");
			EndDelim=prop.getProperty("EndDelim");




			//Set Default Values for things that need it.
			//determine multi connections and Max statements if MULTI CONNECTIONS is specified.
		   try
			{
		   	// A missing key makes getProperty return null, and the resulting exception is caught.
		   	// multiConn then stays true, except for rptdb.prop, which gets false. Any value other
		   	// than "false" means true.
		   	multiConn=!prop.getProperty("MultiConns").equalsIgnoreCase("false");
			}
			catch(Exception e)
			{
			   if ( "rptdb.prop".equalsIgnoreCase(PropFileName))
					multiConn = false;
			}
			try
			{
		   	// Missing or non-numeric values give 1.
		   	MaxStatements=Integer.parseInt(prop.getProperty("MaxConcurrentStmts"));				
			}
			catch (Exception e)
			{
   				MaxStatements =1;
			}

			try {
				 PropertiesFile= prop.getProperty("PropertyFile");
				 if (PropertiesFile == null || PropertiesFile.equals(""))
						ConnProps = null;
					else
					{
					in = new java.io.FileInputStream(path+"/WEB-INF/"+PropertiesFile);
					ConnProps = new Properties();
					ConnProps.load(in);
					println("Loaded properties file :"+PropertiesFile);
					in.close();
					in=null;
					}
					
			   }
			   catch(Exception e)
			   {
			   		String failedFile = PropertiesFile;
			   		ConnProps=null;
			   		PropertiesFile=null;
				    // The JspException thrown below is caught by the outer catch (Exception).
				    // Setting throwit makes that catch rethrow it, wrapped in a new JspException
				    // with an "Error: " prefix.
				    throwit = true;
				    System.out.println("Error=" +e);
				    throw new javax.servlet.jsp.JspException
				    ("Error in getting embedded property file:"+failedFile+";Err="+e);
            	}

			//If autocommit is set, set it
			AutoCommit = prop.getProperty("AutoCommit");
			if (AutoCommit != null)
			{
				// An AutoCommit setting creates ConnProps if no extra file supplied it.
				if (ConnProps == null)
					ConnProps=new Properties();
				ConnProps.setProperty("AutoCommit",AutoCommit);
			}
			
	
		}
		catch (java.io.FileNotFoundException e)
		{
			if ( throwit)
				throw new javax.servlet.jsp.JspException
				(" File not found: "+path+"/WEB-INF/"+PropFileName+" Diagnostics="+e);
		}
		catch (Exception e)
		{
			if ( throwit)
				throw new javax.servlet.jsp.JspException("Error: "+e);
		}
		finally
		{
			try { if (in != null) in.close(); } catch (java.io.IOException e) {}
		}

		//Set any defaults that may need being.
		if ( driver == null || driver.equals(""))
			driver=defaultDriver;
			
		if ( dbsource == null || dbsource.equals(""))
		{
			// dbsource is never read from the file, so it always comes from the file name, which
			// must contain ".prop": "sales.prop" gives "sales".
			dbsource=PropFileName.substring(0,PropFileName.lastIndexOf(".prop"));
		}
			
		if ( url == null || url.equals(""))
			url = defaultUrl;
		// Without a url, or with exactly "jdbc:odbc:", the url becomes "jdbc:odbc:sales" for
		// "sales.prop".
		if ( url.equals(defaultUrl))
			url += dbsource;
			
		if ( ConcatStr == null || ConcatStr.equals(""))
			ConcatStr="+";
		if ( DatePrefix == null || DatePrefix.equals(""))
			DatePrefix="'";
		if ( DatePostfix == null || DatePostfix.equals(""))
			DatePostfix="'";
		// Empty schema and catalog values are turned into null.
		if ( Schema== null || Schema.equals(""))
			Schema= null;
		if (Catalog == null || Catalog.equals(""))
			Catalog = null;
		// Inferred only when the key is absent. An empty DbType value is kept as it is.
		if (DbType==null)
			DbType = DefaultDbType(driver);
		if (StartDelim==null)
			StartDelim = DefaultStartDelims(DbType);
		if (EndDelim==null)
			EndDelim = DefaultEndDelims(DbType);
	}


}
