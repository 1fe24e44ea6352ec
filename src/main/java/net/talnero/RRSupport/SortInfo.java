package net.talnero.RRSupport;

/** One sortinfo row: a sort level of the report; the last entry is the grand total (rptfldid=-1, fldNum=-1). */
public class SortInfo
{
	public int rptfldid,
		sortid,
		seq,
		printtot,       // 0 none, 1 totals at the level break, 2 field chosen at run time
		printMsg,
		PrintPageBreak,
		fldNum;         // index in apFieldInfo
	public String ord,  // ASC or DESC
		TotColor,
		totMsg,         // total message, expanded with count=
		PrintOthfldId,  // comma list of rptfldids printed with the break
		fldname;        // the ORDER BY expression

	/**
	 * All fields start as zero or null; the caller fills them from the row.
	 */
	public SortInfo() {}
}
