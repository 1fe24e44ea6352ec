package net.talnero.RRSupport;

import java.util.Properties;

import javax.servlet.jsp.JspException;

/**
 * The fields of a report's tables as expansion variables for formula SQL:
 * <@=flddesc=@> becomes the field's delimited column reference.
 */
public class avTableProp
{
	avProperties props;     // the metadata database
	String tableList;       // comma list of tblids

	public avTableProp(String path, String DatabaseName, String tableList) throws JspException
	{
		props = new avProperties(path, DatabaseName + ".prop");
		this.tableList = tableList;
	}

	// flddesc = schema.<stDelim>table<endDelim>.<stDelim>column<endDelim>, or (formula), as avReport.getFullFieldName builds it
	public Properties getRepExpProps(String stDelim, String endDelim) throws JspException
	{
		Properties p = new Properties();
		String SqlStmt = "SELECT DBTABLES.TBLNAME,DBFIELDS.FLDNAME,FLDINFO.isDBFld, "
			+ "FLDINFO.formulatext, DBTABLES.TEXT1, FLDINFO.flddesc "
			+ "FROM  DBFIELDS, DBTABLES, FLDINFO, TBLINFO "
			+ "where DBFIELDS.dbtid = TBLINFO.dbtid and "
			+ "  TBLINFO.dbtid = DBTABLES.dbtid and "
			+ "  FLDINFO.tblid = TBLINFO.tblid and "
			+ "  FLDINFO.dbfid = DBFIELDS.dbfid and "
			+ "  FLDINFO.tblid in (" + tableList + ")";
		tagResults hstmt1 = new tagResults(props, SqlStmt, 0);
		while (hstmt1.next()) {
			String tblName = stDelim + hstmt1.Field(1) + endDelim;
			String Schema = hstmt1.Field(5);
			if (!Schema.equals(""))
				tblName = Schema + "." + tblName;
			if (hstmt1.getInt(3) != 0)
				p.setProperty(hstmt1.Field(6), "(" + hstmt1.Field(4) + ")");
			else
				p.setProperty(hstmt1.Field(6), tblName + "." + stDelim + hstmt1.Field(2) + endDelim);
		}
		hstmt1.close();
		return p;
	}
}
