package net.talnero.RRSupport;

/** One drilldet row; the rows of a drill-down are chained from Drill.DD_ptr. */
public class DrillDetail
{
	public int SrcFieldId,     // rptfldid in the source report
		DestFieldId,           // sent as input<DestFieldId>
		SrcFieldIndex;         // index in apFieldInfo
	public DrillDetail next;

	public DrillDetail() {}
}
