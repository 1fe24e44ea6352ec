package net.talnero.RRSupport;

import java.util.ArrayList;

/** A table of a data source and the fields read from it: SELECT f0,f1.. FROM TableName. */
public class TableInfo
{
	public String TableName;    // delimited, schema-qualified
	public int FieldCount;
	ArrayList<String> fields = new ArrayList<String>();
	int offset;                 // columns before this table's in the joined rowset

	TableInfo(String TableName)
	{
		this.TableName = TableName;
	}

	public String getFieldName(int i)
	{
		return fields.get(i);
	}
}
