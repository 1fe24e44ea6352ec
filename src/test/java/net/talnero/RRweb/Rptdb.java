package net.talnero.RRweb;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/** A JDBC connection to a database of the example, with the settings of its WEB-INF/<name>.prop. */
public class Rptdb
{
	public static Connection connect(String name) throws Exception
	{
		Properties p = new Properties();
		// The path is relative to the working directory, so tests must run from the project root.
		// url, user and pwd come from the file.
		try (FileInputStream in = new FileInputStream("src/main/webapp/WEB-INF/" + name + ".prop")) { p.load(in); }
		return DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("pwd"));
	}

	/** A session whose data source is rptdb, chosen on reportoption.jsp: its cookie. */
	public static String session() throws Exception
	{
		WebApp.Page p = WebApp.get("reportoption.jsp?datasrc=rptdb");
		// Only name=value is kept; attributes such as Path are dropped. This throws if no cookie
		// is set.
		return p.header("Set-Cookie").split(";")[0];
	}
}
