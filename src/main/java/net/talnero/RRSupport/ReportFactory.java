package net.talnero.RRSupport;

import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import javax.servlet.jsp.JspException;

/**
 * Per report style (avReport.*_REPORT), from WEB-INF/ReportClasses.prop:
 * class.<style>, paramfile.<style>, contenttype.<style>, disposition.<style>.
 */
public class ReportFactory
{
	/**
	 * Replaced as a whole by loadProps; until then it is empty, so every lookup misses and create
	 * builds avReport.
	 */
	static Properties prop = new Properties();

	// path is the web app's root folder; Housekeeper calls this at start
	public static void loadProps(String path, String propFileName)
	{
		// Loaded into a new object and assigned once, so a reload drops old keys instead of
		// merging with them. When the file cannot be read, prop ends up empty or holds only what
		// was read before the error.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(path + "/WEB-INF/" + propFileName)) {
			p.load(in);
		} catch (Exception e) {
			System.out.println("ReportFactory: cannot load " + path + "/WEB-INF/" + propFileName + ": " + e);
		}
		prop = p;
	}

	// the key for a style given as text; null when the style is not a number
	static String get(String key, String style)
	{
		try {
			// The style is read as a number, so " 03 " looks up contenttype.3. A null or
			// non-numeric style gives null.
			return prop.getProperty(key + "." + Integer.parseInt(style.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	// ReportType is the raw REPORTTYPE parameter; null keeps the page text/html
	public static String getContentType(String ReportType)
	{
		return get("contenttype", ReportType);
	}

	public static String getContentDisposition(String ReportType)
	{
		String s = get("disposition", ReportType);
		// This is "" rather than null, so callers can search it without a null check.
		return s == null ? "" : s;
	}

	public static String getParamFileName(String ReportStyle)
	{
		return get("paramfile", ReportStyle);
	}

	// each parameter file once
	public static ArrayList<String> getAllPropFileNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String key : prop.stringPropertyNames()) {
			String name = prop.getProperty(key);
			if (key.startsWith("paramfile.") && !names.contains(name))
				names.add(name);
		}
		// stringPropertyNames has no fixed order, so the list is sorted to keep it stable.
		Collections.sort(names);
		return names;
	}

	public static ifReport getReport(int RptStyle, Properties input, String datasrc, String rptid) throws JspException
	{
		return create(RptStyle, new Class<?>[] {Properties.class, String.class, String.class},
			new Object[] {input, datasrc, rptid});
	}

	// RptName is given for a report embedded in another (drill-down explode)
	public static ifReport getReport(int RptStyle, Properties input, String datasrc, String rptid, String RptName) throws JspException
	{
		return create(RptStyle, new Class<?>[] {Properties.class, String.class, String.class, String.class},
			new Object[] {input, datasrc, rptid, RptName});
	}

	static ifReport create(int RptStyle, Class<?>[] types, Object[] args) throws JspException
	{
		// A style with no class.<style> key is built as avReport.
		String cls = prop.getProperty("class." + RptStyle, "net.talnero.RRSupport.avReport");
		ifReport rpt;
		try {
			rpt = (ifReport) Class.forName(cls).getConstructor(types).newInstance(args);
		} catch (InvocationTargetException e) {
			// The constructor's own exception is unwrapped, so the message names the real cause
			// rather than the reflection wrapper.
			throw new JspException("Error creating report " + cls + ": " + e.getCause(), e.getCause());
		} catch (Exception e) {
			throw new JspException("Error creating report " + cls + ": " + e, e);
		}
		rpt.setRptStyle(RptStyle);
		// the style's parameter file, label setting and time limit
		rpt.setHttpHeadersAndTimeouts(null);
		return rpt;
	}
}
