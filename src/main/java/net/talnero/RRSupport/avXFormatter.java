package net.talnero.RRSupport;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/** Cross-tab formatter (styles 7 and 19): holds the report's parameter file. */
public class avXFormatter
{
	Properties prop = new Properties();

	public avXFormatter(String paramFilePath) throws IOException
	{
		FileInputStream in = new FileInputStream(paramFilePath);
		prop.load(in);
		in.close();
	}
}
