package net.talnero.RRSupport;

public class Drill {

	// The DrillDown Report Id, Id of the Report to go to
	public int DestRptId;
	// The Starting Drilldown Id
	public int DrillDownId;
	// The style name, any name, used for order
	public int Style;
	// The rptNameTo
	public String DrillDownName;
	// The drill details
	public DrillDetail DD_ptr=null;
	// The SecondaryReport object
	public ifReport Report_ptr=null;
	// The count of DrillDetails
	public int ddCount=0;
	// The explode if 0 level is exploded
	public int Explode;
}
