/*
 * Each saved ReportTotals gets a new id from a counter shared by all callers, and every read and
 * write locks totalsLock.
 */
package net.talnero.RRSupport;

import java.util.Hashtable;

/** Keeps the ReportTotals of paged reports between requests, by id (>0). */
public class Totals
{
	private static int lastId = 0;
	private static Object totalsLock = new Object();
	private static Hashtable<Integer, ReportTotals> totals = new Hashtable<Integer, ReportTotals>();

	public static int saveTotals(ReportTotals rt)
	{
		synchronized (totalsLock)
		{
			// Pre-increment makes the first id 1, so 0 is never issued; an unknown id gives null
			// from getTotals.
			totals.put(++lastId, rt);
			return lastId;
		}
	}

	public static ReportTotals getTotals(int id)
	{
		synchronized (totalsLock)
		{
			return totals.get(id);
		}
	}
}
