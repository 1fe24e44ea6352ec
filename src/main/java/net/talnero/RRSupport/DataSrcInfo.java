package net.talnero.RRSupport;

import java.util.ArrayList;

/** A data source (prop-file base name) and its tables. */
public class DataSrcInfo
{
	public String DataSrcName;
	public int TableCount;
	ArrayList<TableInfo> tables = new ArrayList<TableInfo>();

	DataSrcInfo(String DataSrcName)
	{
		this.DataSrcName = DataSrcName;
	}

	public TableInfo getTable(int i)
	{
		return tables.get(i);
	}
}
