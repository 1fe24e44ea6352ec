package net.talnero.RRSupport;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** A list of strings; toString gives them comma separated (used in SQL "in ( )"). */
public class List
{
	public ArrayList<String> list = new ArrayList<String>();
	int next = 0;

	public List() {}

	public List(String csv)
	{
		this(csv, ",");
	}

	public List(String data, String delim)
	{
		if (data == null) return;
		StringTokenizer st = new StringTokenizer(data, delim);
		while (st.hasMoreTokens())
			list.add(st.nextToken().trim());
	}

	public void addToList(String s)
	{
		list.add(s);
	}

	public int size()
	{
		return list.size();
	}

	public String getELementAt(int i)
	{
		return list.get(i);
	}

	// the elements in turn, then null
	public String getNextElement()
	{
		return next < list.size() ? list.get(next++) : null;
	}

	public String toString()
	{
		return String.join(",", list);
	}
}
