package net.talnero.RRSupport;

/** A join between two TableJointer tables: field, table and data source index of each side. */
public class JoinPairs
{
	public int SrcFldInx, SrcTblInx, SrcDataSrcInx,
		DestFldInx, DestTblInx, DestDataSrcInx;

	public JoinPairs(int SrcFldInx, int SrcTblInx, int SrcDataSrcInx, int DestFldInx, int DestTblInx, int DestDataSrcInx)
	{
		this.SrcFldInx = SrcFldInx;
		this.SrcTblInx = SrcTblInx;
		this.SrcDataSrcInx = SrcDataSrcInx;
		this.DestFldInx = DestFldInx;
		this.DestTblInx = DestTblInx;
		this.DestDataSrcInx = DestDataSrcInx;
	}
}
