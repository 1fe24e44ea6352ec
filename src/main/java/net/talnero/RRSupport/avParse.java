package net.talnero.RRSupport;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.jsp.JspException;

/**
 * Template expansion: a variable is written <@=name=@> in report parameter files,
 * stored queries and SQL. A variable with no value is left as it is, so a template
 * can be expanded in stages (getProp with varValues, then printColorLine with color,
 * then print with the parameter file).
 */
public class avParse
{
	static final String START="<@=", END="=@>";

	interface Values
	{
		String get(String name);
	}

	static String expand(String cmd, Values v)
	{
		if (cmd == null) return null;
		StringBuffer sb = new StringBuffer();
		int from = 0, st;
		while ((st = cmd.indexOf(START, from)) >= 0) {
			int en = cmd.indexOf(END, st + START.length());
			if (en < 0) break;
			String val = v.get(cmd.substring(st + START.length(), en));
			sb.append(cmd, from, st);
			sb.append(val == null ? cmd.substring(st, en + END.length()) : val);
			from = en + END.length();
		}
		sb.append(cmd.substring(from));
		return sb.toString();
	}

	public static String expandCmd(String cmd, final Properties prop) throws JspException
	{
		return expand(cmd, name -> prop.getProperty(name));
	}

	// env is a URL query string (name=value&...), its values %-encoded
	public static String expandCmd(String cmd, String env) throws JspException
	{
		final Properties p = new Properties();
		for (String pair : env.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.setProperty(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
		return expandCmd(cmd, p);
	}

	public static String expandCmd(String cmd, ArrayList<String> names, ArrayList<String> values)
	{
		return expandCmd(cmd, names, values, false);
	}

	// ignoreCase: names are matched without regard to case (request inputs)
	public static String expandCmd(String cmd, final ArrayList<String> names, final ArrayList<String> values, final boolean ignoreCase)
	{
		return expand(cmd, name -> {
			for (int i = 0; i < names.size() && i < values.size(); i++)
				if (ignoreCase ? name.equalsIgnoreCase(names.get(i)) : name.equals(names.get(i)))
					return values.get(i);
			return null;
		});
	}

	static String decode(String s)
	{
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// rewrite + string concatenation, outside quoted literals, to the data source's operator
	public static String ConvertConcatString(String query, String ConcatStr)
	{
		if (query == null || ConcatStr == null || "+".equals(ConcatStr)) return query;
		StringBuffer sb = new StringBuffer();
		boolean quoted = false;
		for (char c : query.toCharArray()) {
			if (c == '\'') quoted = !quoted;
			if (c == '+' && !quoted) sb.append(ConcatStr);
			else sb.append(c);
		}
		return sb.toString();
	}

	public static String encHtml(String s) throws JspException
	{
		if (s == null) return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// WML: as HTML, and $ starts a WML variable
	public static String encWml(String s) throws JspException
	{
		return encHtml(s).replace("$", "$$");
	}
}
