package net.talnero.RRSupport;

import java.util.Properties;

/** A query string a=b&c=d as Properties; the values are %-decoded. */
public class avUrlQryString
{
	public Properties prop = new Properties();

	public avUrlQryString(String qs)
	{
		for (String pair : qs.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				prop.setProperty(pair.substring(0, eq), avParse.decode(pair.substring(eq + 1)));
		}
	}

	public void putField(String name, String value)
	{
		prop.setProperty(name, value);
	}
}
