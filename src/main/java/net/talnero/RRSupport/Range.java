package net.talnero.RRSupport;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.sql.RowSet;
import javax.sql.rowset.Predicate;

/**
 * The report's WHERE conditions applied to the joined rows of a report over
 * several data sources (tagResults.AddRange), where no SQL WHERE is run.
 */
public class Range implements Predicate
{
	// one condition: field, SQL-formatted value, AND/OR to the previous one, operator
	static class Filter
	{
		FieldInfo f;
		String value, AndOr, condition;
	}

	ArrayList<Filter> filters = new ArrayList<Filter>();
	tagResults tr;

	public Range() {}

	public void addFilter(FieldInfo f, String value, String AndOr, String condition) throws JspException
	{
		Filter c = new Filter();
		c.f = f;
		c.value = value;
		c.AndOr = AndOr;
		c.condition = condition.trim().toUpperCase();
		filters.add(c);
	}

	public void setTagRslt(tagResults tr)
	{
		this.tr = tr;
	}

	// the current row passes the conditions, combined with AND/OR in order
	public boolean evaluate(RowSet rs)
	{
		boolean result = true;
		try {
			for (int i = 0; i < filters.size(); i++) {
				Filter c = filters.get(i);
				// the column is read now: adjustFieldInfo sets it after the filters are added
				boolean r = test(c, rs.getString(c.f.ColmnInfoInx));
				if (i == 0)
					result = r;
				else if ("OR".equalsIgnoreCase(c.AndOr.trim()))
					result = result || r;
				else
					result = result && r;
			}
		} catch (SQLException e) {
			throw new RuntimeException("Range: " + e);
		}
		return result;
	}

	// a new value for the column passes every condition on that column
	public boolean evaluate(Object value, int column) throws SQLException
	{
		for (Filter c : filters)
			if (c.f.ColmnInfoInx == column && !test(c, value == null ? null : value.toString()))
				return false;
		return true;
	}

	public boolean evaluate(Object value, String columnName) throws SQLException
	{
		for (int i = 1; i <= tr.numberOfColumns; i++)
			if (tr.colName[i].equalsIgnoreCase(columnName))
				return evaluate(value, i);
		return true;
	}

	boolean test(Filter c, String v)
	{
		String cond = c.condition;
		if (cond.equals("IN") || cond.equals("NOT IN")) {
			// a list as (v1,v2..); none given: nothing to test
			if (c.value.trim().equals(""))
				return true;
			boolean in = false;
			for (String s : c.value.trim().replaceAll("^\\(|\\)$", "").split(","))
				if (v != null && compare(v, unquote(s)) == 0)
					in = true;
			return cond.equals("IN") == in;
		}
		if (v == null)
			return false;
		String val = unquote(c.value);
		if (cond.equals("LIKE") || cond.equals("NOT LIKE"))
			return cond.equals("LIKE") == v.matches(likePattern(val));
		int cmp = compare(v, val);
		if (cond.equals("=") || cond.equals("EQ"))
			return cmp == 0;
		if (cond.equals("<>") || cond.equals("!="))
			return cmp != 0;
		if (cond.equals("<") || cond.equals("LT"))
			return cmp < 0;
		if (cond.equals(">") || cond.equals("GT"))
			return cmp > 0;
		if (cond.equals("<=") || cond.equals("LEQ"))
			return cmp <= 0;
		// BETWEEN, BET1 and BET2 arrive with their lower bound only
		if (cond.equals(">=") || cond.equals("GEQ") || cond.equals("BETWEEN") || cond.equals("BET1") || cond.equals("BET2"))
			return cmp >= 0;
		return true;
	}

	// as numbers when both are numbers, else as strings
	static int compare(String a, String b)
	{
		try {
			return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	// SQL literal to plain value: date markers and quotes off
	static String unquote(String s)
	{
		s = s.replace("<@=DatePrefix=@>", "").replace("<@=DatePostfix=@>", "").trim();
		int st = s.indexOf('\''), en = s.lastIndexOf('\'');
		if (st >= 0 && en > st)
			s = s.substring(st + 1, en).replace("''", "'");
		return s;
	}

	// SQL LIKE pattern as a regular expression
	static String likePattern(String like)
	{
		StringBuffer sb = new StringBuffer();
		for (char ch : like.toCharArray()) {
			if (ch == '%')
				sb.append(".*");
			else if (ch == '_')
				sb.append('.');
			else
				sb.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		return sb.toString();
	}
}
