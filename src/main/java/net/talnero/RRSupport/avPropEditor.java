/*
 * Loads a properties file from the web application's WEB-INF folder so a page can read and change
 * its values, then writes them back with save. It also works as an Enumeration over the prompt
 * keys of a shared help file, prophelp.prop, that start with a help prefix. Each nextElement call
 * sets the current property name, prompt and help text, which getValue(), getNumLines, getPrompt
 * and getHelpText then read. getPropEditor loads the help file once, builds the editor and calls
 * setPromptsList; the enumeration needs that call first, since PromptIterator starts out null.
 * When a report id is given, the load and save file names come from the report's style in rpttbl.
 */
package net.talnero.RRSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class avPropEditor implements Enumeration<String> 
{
	Properties prop=null;
	/**
	 * A TreeSet, so prompt keys come out sorted and without duplicates.
	 */
	java.util.TreeSet<String> PromtList = new java.util.TreeSet<String>();
	java.util.Iterator<String> PromptIterator=null;
	/**
	 * Shared by all editors and loaded once by getPropEditor. It holds prompts, help_ texts and
	 * rows_ line counts.
	 */
	static avPropEditor HelpProps=null;
	boolean DoneNext=false;
	String PropName=null;
	String PromptName=null;
	String Prompt=null;
	String HelpText=null;
	public String PropHelpPrefix=null;
	String path;
    public String PropFileName;
	public String SavePropFileName;
	public String ReportStyle = null;
	
	public avPropEditor(String path,String PropFileName,String PropHelpPrefix) throws javax.servlet.jsp.JspException
	{
		this (false, path, PropFileName, PropHelpPrefix, null, null);
	}
	
	public avPropEditor(String path,String PropFileName,String PropHelpPrefix, String DataSrc, String RptId) throws javax.servlet.jsp.JspException
	{
		this (false, path, PropFileName, PropHelpPrefix, DataSrc, RptId);
	}
	
	/**
	 * When throwit is false, a missing or unreadable file is only logged, and the editor starts
	 * with an empty set of properties.
	 */
	public avPropEditor(boolean throwit,String path,String PropFileName,String PropHelpPrefix, String DataSrc, String RptId) throws javax.servlet.jsp.JspException
	{
		java.io.FileInputStream in=null;
		System.out.println("in avPropEditor()");
		
		//Get the report style and report's name
		if ( RptId == null)
		{
			System.out.println("RptId is null");
			this.PropHelpPrefix=PropHelpPrefix;
			this.PropFileName=PropFileName;
			SavePropFileName = PropFileName;
		}
		else
		{
			System.out.println("RptId not null");
			// This sets PropFileName and SavePropFileName from the report's style. In this branch
			// the PropHelpPrefix argument is never stored.
			getPropFileInfo (path, DataSrc, RptId);			
		}
		this.path=path;
		prop = new Properties(); 
        try
        {
         	in = new java.io.FileInputStream(path+"/WEB-INF/"+this.PropFileName);
			prop.load(in);
			in.close();
			in=null;
		}
		catch (java.io.FileNotFoundException e)
		{
			System.out.println("File not found:"+e);
			if ( throwit)
				throw new javax.servlet.jsp.JspException
					(" File not found: "+path+"/WEB-INF/"+this.PropFileName+" Diagnostics="+e);
		}
		catch (Exception e)
		{
			System.out.println("Error:"+e);
			if ( throwit)
				throw new javax.servlet.jsp.JspException("Error: "+e);
		}
		finally
		{
			try { if (in != null) in.close(); } catch (java.io.IOException e) {}
		}
		// A PropHelpPrefix key inside the loaded file overrides the prefix from the constructor.
		this.PropHelpPrefix=prop.getProperty("PropHelpPrefix",this.PropHelpPrefix);
		//If a RptId is given and there is no helpPrefix, default to "report_"
		if ( (this.PropHelpPrefix == null) && (RptId != null) )
			this.PropHelpPrefix = "report_";
		System.out.println("this.PropHelpPrefix=" + this.PropHelpPrefix);
	}
	
	/**
	  * Looks up the report style of the given report and picks the property
	  * file to edit: the one ReportFactory names for that style, or
	  * props/R&lt;id&gt;_&lt;style&gt; if that file exists.
	  * Values are always saved back to props/R&lt;id&gt;_&lt;style&gt;.
	*/
	public void getPropFileInfo (String sPath,String DatabaseName,String RptId) throws javax.servlet.jsp.JspException
	{
		System.out.println("in getPropFileInfo");
		//Retrieve Report Table information:
		String SqlStmt = "SELECT * from rpttbl where rptid= ?";
		tagResults hstmt1= new tagResults(sPath,DatabaseName,SqlStmt,1,true);
		// A non-numeric RptId throws NumberFormatException here.
		hstmt1.setInt(1, Integer.parseInt(RptId));
		hstmt1.execute();
		ReportStyle = hstmt1.Field("rptstyle");
		PropFileName = ReportFactory.getParamFileName(ReportStyle);
		System.out.println("PropFileName=" + PropFileName);
		hstmt1.close();
		//Whether we get a define prop from our factory or not, now look to see if
		//a file of name props/R&id&_&style& exists.  
		//If so, load that one into the editor
		File F = new File (sPath+"/WEB-INF/props/R" + RptId +  "_" + ReportStyle);
		// For example, with RptId "12" and style "Bar", an existing WEB-INF/props/R12_Bar is
		// loaded instead of the factory's file.
		if (F.exists())
		{
			PropFileName =  "props/R" + RptId +  "_" + ReportStyle ;
		}
		//Furthermore, this file name with the path props/, is where we need
		//to save values back to the WEB-INF.
		SavePropFileName =  "props/R" + RptId +  "_" + ReportStyle ;
		System.out.println("SavePropFileName=" + SavePropFileName);
	}


	/**
	 * Returns the names of entries directly inside WEB-INF that end in ".prop", in the order
	 * File.list gives them.
	 */
	public static ArrayList<String> getPropNamesFromPath (String path)
	{
		File dir = new File (path+"/WEB-INF");
		ArrayList<String> FileNames = new ArrayList<String>();
		String[] s; 
		s =dir.list();
		for (int i=0;i<s.length;i++)
			if ( s[i].endsWith(".prop"))
			{
				FileNames.add(s[i]);
			}

		return FileNames;	
	}


	public static ArrayList<String> getPropNamesFromReportTypes ()
	{
    	return ReportFactory.getAllPropFileNames();
	}

	public static ArrayList<String> getPropNamesFromDB (String sPath,String DatabaseName) throws javax.servlet.jsp.JspException
	{
		ArrayList<String> FileNames = new ArrayList<String>();

        String SqlStmt="SELECT DATASRC from ODBCINFO ";
		avProperties props = new avProperties(sPath,DatabaseName + ".prop");
		// Uses the connection settings in DatabaseName.prop and collects the first column of every
		// ODBCINFO row.
		tagResults hstmt1= new tagResults(props,SqlStmt,0);
		
		while (hstmt1.next())
		{
			FileNames.add(hstmt1.Field(1));
		}
		hstmt1.close(); hstmt1 = null; 
		return FileNames;
	}

    public static synchronized  avPropEditor getPropEditor(String path,String PropFileName,String PropHelpPrefix, String DataSrc, String RptId) throws javax.servlet.jsp.JspException
	{
		// The help file is loaded only on the first call, with no prefix and without throwing on a
		// missing file.
		if (HelpProps == null)
			HelpProps = new avPropEditor(path,"prophelp.prop",null);
		avPropEditor pe = new avPropEditor (path,PropFileName,PropHelpPrefix,DataSrc,RptId);
		pe.setPromptsList();
		return pe;
	}

    public static synchronized avPropEditor getPropEditor(String path,String PropFileName,String PropHelpPrefix) throws javax.servlet.jsp.JspException
	{
		return getPropEditor (path, PropFileName, PropHelpPrefix, null,null);
	}

	public String getValue (String Key)
	{
		return prop.getProperty(Key);
	}

	public String getValue() 
	{
		return prop.getProperty(PropName);
	}

	/**
	 * A positive rows_<prompt> value in the help file wins. Otherwise the method counts the
	 * newlines in the current value: "a\nb\n" gives 2, and "abc" or a null value gives 0. A
	 * missing or non-numeric rows_ entry falls through to the count.
	 */
	public int getNumLines()
	{
		int NumLines = 0;
		try
		{
			NumLines = Integer.parseInt(HelpProps.prop.getProperty("rows_"+PromptName));
		}
		catch (Exception e)
		{;}
		if ( NumLines > 0 )
			return NumLines;

		String s = prop.getProperty(PropName);
		if (s == null)
			return 0;
		boolean cont = true;
		int count=0;
		int inx = 0;
		while (cont)
		{
			inx = s.indexOf('\n',inx);
			if (inx == -1)
				return count;
			count++;
			inx++;
			if ( inx > s.length() )
				return count;
		}
		return count;
	}
	
	public void setValue (String Key,String val)
	{
		// Properties rejects null values, so null is stored as an empty string.
		if (val == null)
			val = "";
		prop.setProperty(Key,val);
	}

	public Properties getProp()
	{
		return prop;
	}
	
	/**
	 * Writes to SavePropFileName, which can differ from the file that was loaded. Unlike the
	 * constructor, it always throws on failure.
	 */
	public void save(String comment) throws javax.servlet.jsp.JspException
	{
     	java.io.FileOutputStream out=null;
        try
        {
         	out = new java.io.FileOutputStream(path+"/WEB-INF/"+SavePropFileName);
			prop.store(out,comment);
			out.close();
			out=null;
		}
		catch (Exception e)
		{
			System.out.println("Error: "+e);
			throw new javax.servlet.jsp.JspException("Error saving "+SavePropFileName+": "+e);
		}
		finally
		{
			try { if (out != null) out.close(); } catch (java.io.IOException e) {}
		}
	}

	public void setPromptsList ()
	{
		Enumeration EnumList = HelpProps.getProp().propertyNames();
		// Falls back to the prefix stored in the edited file. If there is still no prefix, no
		// prompts are added and the enumeration is empty.
		if ( PropHelpPrefix == null)
			PropHelpPrefix = getValue ("PropHelpPrefix");
		while (EnumList.hasMoreElements())
		{
			// Reuses the PromptName field as the loop variable, so it holds the last key seen
			// until nextElement overwrites it.
			PromptName = (String)EnumList.nextElement();
			if  (PropHelpPrefix != null && PromptName.startsWith(PropHelpPrefix))
				PromtList.add(PromptName);
		}
		PromptIterator=PromtList.iterator();
	}

	public boolean hasMoreElements()
	{
		return PromptIterator.hasNext();
	}
  
	public String nextElement()
	{
		PromptName = PromptIterator.next();
        // For the key "report_.Title", the prefix is "report_." and PropName is "Title". A key
        // with no dot gives an empty prefix, and the whole key becomes PropName.
        String PromptPrefix = PromptName.substring(0,PromptName.indexOf(".")+1);
        PropName= PromptName.substring(PromptPrefix.length());
        Prompt = HelpProps.getValue(PromptName);
        HelpText = HelpProps.getValue("help_"+PromptName);
		return PropName;	
	}
	public String getHelpText()
	{
		return HelpText;
	}
	public String getPrompt()
	{
		return Prompt;
	}
}
