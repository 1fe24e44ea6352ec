package net.talnero.RRSupport;

import java.util.ArrayList;

/**
 * Plans a report over several data sources: the fields of each table of each
 * data source, read with one SELECT per table (avReport.CreateExMultipleSQLs)
 * and joined in a JoinRowSet (tagResults).
 */
public class TableJointer
{
	public int DataSrcCount = 0;
	public boolean SimpleJoin = true;   // all fields from one data source: one SQL with joins
	ArrayList<DataSrcInfo> dataSrcs = new ArrayList<DataSrcInfo>();
	int lastTblInx, lastDataSrcInx;

	public TableJointer() {}

	// returns the field's index within its table; remembers its table and data source
	public int addField(String FldName, String TblName, String DataSrc)
	{
		for (lastDataSrcInx = 0; lastDataSrcInx < DataSrcCount; lastDataSrcInx++)
			if (dataSrcs.get(lastDataSrcInx).DataSrcName.equals(DataSrc))
				break;
		if (lastDataSrcInx == DataSrcCount) {
			dataSrcs.add(new DataSrcInfo(DataSrc));
			DataSrcCount++;
			if (DataSrcCount > 1)
				SimpleJoin = false;
		}
		DataSrcInfo ds = dataSrcs.get(lastDataSrcInx);

		for (lastTblInx = 0; lastTblInx < ds.TableCount; lastTblInx++)
			if (ds.getTable(lastTblInx).TableName.equals(TblName))
				break;
		if (lastTblInx == ds.TableCount) {
			ds.tables.add(new TableInfo(TblName));
			ds.TableCount++;
		}
		TableInfo t = ds.getTable(lastTblInx);

		int i = t.fields.indexOf(FldName);
		if (i < 0) {
			t.fields.add(FldName);
			i = t.FieldCount++;
		}
		return i;
	}

	public int getLastTblInx()
	{
		return lastTblInx;
	}

	public int getLastDataSrcInx()
	{
		return lastDataSrcInx;
	}

	public DataSrcInfo getDataSrcInfo(int i)
	{
		return dataSrcs.get(i);
	}

	// Column offsets in CreateExMultipleSQLs order (data source, then table).
	// The JoinRowSet keeps every column of the first table and drops the match
	// column of each table joined to it, so each later table counts one less.
	public void setAllTableOffsets()
	{
		int offset = 0;
		boolean first = true;
		for (DataSrcInfo ds : dataSrcs)
			for (TableInfo t : ds.tables) {
				t.offset = offset;
				offset += first ? t.FieldCount : t.FieldCount - 1;
				first = false;
			}
	}

	public int getTableOffset(int DataSrcInx, int TableInx)
	{
		return getDataSrcInfo(DataSrcInx).getTable(TableInx).offset;
	}
}
