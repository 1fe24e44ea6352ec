package net.talnero.RRSupport;

import java.text.ChoiceFormat;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

	public class FieldInfo {
		
		
		public String 
			fldname, // field name
			FormulaText, // SQL or math formula text
			fldType, // field type (see constants)
			flddesc, // field desc
			Format, // Format of field display (Format="3" is date)
			XtabType,  // ROW, COLUMN, DATA
			RptFmt, // Format, RptFmt="$%7.2f" is currency
			TblName, // Actual table name (Schema.Tblname)
			colFmt,
			DisplayFmt,
			beforetext, // send this before
			aftertext, // send this after
			columnWidth, // width of this col
			columnUnit,  // unit for columnWidth
			
			NextSortOrder="ASC" // next sort order on clickable column
		;
		public int 	
			rptfldid, // Id from dbmgr.rptfld
			seq, // sequence of this col on report
			PrintTotals, // save also in Totals
			Totals,
			isDbFld, // 1 if dbFld
			colDisplay, // 1=on, 0=off
			fldid, // Id from dbmgr.dbfield
			ColmnInfoInx, 
			DataSrcInx, // index in dbTableByName
			TableInx, // index in dbTableByName, table
			FieldInxInTable=-1 // index within DbTable

		;
		public int iXtabType=0; // the enum of xtabtype
		
		/**
		 * date type, the datatype for this fld
		 */
		public int iDateType=0;
		public int RangeType=0; // the type of query, SIMPLE, RANGE
		public String ListVals=null; // list values if type=list
		public String Other=null; // othe list if list=other
		public String sRangeDateType=null;
		
		private SimpleDateFormat df=null; // parse the db till needed
			// this is the db one, only works with yyyy-MM-dd HH:mm:ss
		private SimpleDateFormat dateFmt=null; // formatter for date obj
		private SimpleDateFormat rangeFmt=null; // formatter for date obj
		/**
		 * parsing date from db
		 */
		private ParsePosition parsepos	= new ParsePosition(0);
		private SimpleDateFormat jdbcdate =	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		
		public static final int
			XROW=1, // row on report
			XCOLUMN=2, // col on report
			XDATA=3, // data on report
			
			XSIMPLE=0, // normal query
			XRANGE=1, // range query use field type for range
			XLIST=2, // query using list of items
			
			DBCOLUMN_TYPE = 0,
			DBFORMULA_TYPE = 1,
			MATHFORMULA_TYPE = 2
			;
		
		/**
		 * date format patterns, indexed by the date type code in RptFmt
		 * always add new types to the END of this array
		 * 
		 */
		public static final String[] dateFmtStr= {
			"MM-dd-yy",
			"MM-dd-yy",
			"MM/dd/yy",
			"MM-dd-yyyy",
			"MM/dd/yyyy",
			"MM-yy",
			"MM/yy",
			"MM-yyyy",
			"MM/yyyy",
			"MM-dd",
			"MM/dd",
			"dd-MM-yy",
			"dd/MM/yy",
			"dd-MM-yyyy",
			"dd/MM/yyyy",
			"dd-MM",
			"dd/MM",		
			"yyyy-MM-dd",
			"yyyy/MM/dd",
			"yyyyMMdd",
			"yyyy-MM",
			"yyyy/MM",
			"yyyyMM",
			"yy-MM-dd",
			"yy/MM/dd",
			"yyMMdd",
			"yy-MM",
			"yy/MM",
			"yyMM",
			"yyyy",
			"MM",
			"yy",
			"EEE, MMM d, yyyy",
			"EEE", // day-name Sun,Mon etc..
			"MMM",	// short month name
			"ww",	// 2 digit week of year
			"WW",	// 2 digit week of month
			
			// all time.obj
			"HH:mm:ss",
			"HH:mm",
			"HH",
			"hh:mm:ss a",
			"hh:mm a",
			"hh a",
			"mm",
			"ss",
			
			"yyyy-MM-dd HH:mm:ss", // timestamps
			"yyyy/MM/dd HH:mm:ss",
			"yy/MM/dd HH:mm:ss",
			"yy/dd/MM HH:mm:ss",
			"yy-dd-MM HH:mm:ss",
			"yyddMMHHmmss",
			"MM/dd/yy HH:mm:ss",
			"MM-dd-yy HH:mm:ss",
			"MM/dd HH:mm:ss",
			"MM-dd HH:mm:ss",
			"MM/dd HH:mm",
			"MM-dd HH:mm",
			// the same 2 digit 12 hr clock formats
			"yyyy-MM-dd hh:mm:ss a",
			"yyyy/MM/dd hh:mm:ss a",
			"yy/MM/dd hh:mm:ss a",
			"yy/dd/MM hh:mm:ss a",
			"yy-dd-MM hh:mm:ss a",
			"MM/dd/yy hh:mm:ss a",
			"MM-dd-yy hh:mm:ss a",
			"MM/dd hh:mm:ss a",
			"MM-dd hh:mm:ss a",
			"MM/dd hh:mm a",
			"MM-dd hh:mm a",
			"EEE, MMM d, hh:mm a",
			"EEE, MMM d, yyyy ' at ' hh:mm a"
			
		};
		
		/**
		 * constants to the regs above, to separate the date from the time
		 * start both date and time on 1 for iDateType elements
		 */
		public static final int
			DATE_START=1,
			TIME_START=37,
			TIMESTAMP_START=45,
			TIMESTAMP_END=69
		;
		
		/**
		 * range date format patterns, indexed by the date type code in RptFmt
		 */
		public static final String[] dateRangeStr={
			"yyyyMMdd",
			"yyyy",
			"HH",
			"HH",
			"yyMMdd",
			"yyyyMMddHHmmss",
			"yyyy",
			"MM",
			"MM",
			"yy",
			"MMddyy",
			"ddMMyy",
			"yyyy/MM/dd",
			"MMddyyyy",
			"ddMMyyyy",
			"ww",
			"WW",
			"HH",
			"kk"			
		};
		
	// numeric range, if exists	saved as a string
	String
		sRangeStart=null,
		sRangeEnd=null,
		sRangeStep=null
		
	;
	double 
		rangeStart, // range start
		rangeEnd, // Range end
		rangeStep // range step
		;
	
	{
		rangeStart = Double.NEGATIVE_INFINITY;
		rangeEnd = Double.POSITIVE_INFINITY;
		rangeStep = 0;		
	}
	
	public int getXtabType(){
		if(iXtabType!=0) return iXtabType;
		// The parsed value is cached, but 0 counts as "not yet parsed", so an XtabType of "0" is
		// parsed again on every call.
		return (iXtabType=Integer.parseInt(XtabType));
	}
	
	public void setNumRange(){
		// Each value is parsed on its own. A null or unparsable string keeps its default from the
		// initializer block: -infinity, +infinity or 0.
		try{
			rangeStart=Double.parseDouble(sRangeStart);
		}catch(Exception e){
			
		}
		try{
			rangeEnd=Double.parseDouble(sRangeEnd);
		}catch(Exception e){
			
		}
		try{
			rangeStep=Double.parseDouble(sRangeStep);
		}catch(Exception e){
			
		}
		// A step of 0, whether default or parsed, becomes 1. So a null sRangeStep gives rangeStep
		// 1.
		if(rangeStep==0){
			rangeStep=1;
		}		
	}
	
	/**
	 * get represention of RptFmt as date type
	 * @return
	 */
	public int getDateFunction(){
		// This throws NumberFormatException when RptFmt is not an integer, such as "$%7.2f". Only
		// date fields can use it.
		return Integer.parseInt(RptFmt);
	}
	
	/**
	 * convert the string to a date object
	 * using default yyyy-MM-dd HH:mm:ss only
	 * for db values or sorting
	 * 
	 * @param s
	 * @return
	 * @throws ParseException
	 */
	public Date getDateValue(String s) throws ParseException {
	    if(df==null){
	    	df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    }
		// parse(String) only needs a leading match, so trailing text such as ".0" is ignored. A
		// mismatch at the start throws ParseException.
		return df.parse(s);
	}
	/**
	 * get date function, if not formatter then construct it
	 * @return
	 */
	public DateFormat getDateFormat(){
		if(dateFmt!=null){
			return dateFmt;
		}
		// get it using the type in RptFmt, 
		iDateType = getDateFunction();
		// TIME_START (37) and TIMESTAMP_START (45) are the exact indexes of the first time and
		// first timestamp pattern in dateFmtStr, and TIMESTAMP_END (69) is its last index. A
		// pattern added at the end is reachable only once TIMESTAMP_END grows. Any other code,
		// such as 0 or 70, gets the locale's SHORT date format.
		if(iDateType>=DATE_START && iDateType<=TIMESTAMP_END){
			return dateFmt=new SimpleDateFormat(dateFmtStr[iDateType]);
		}else{
			return dateFmt=(SimpleDateFormat)SimpleDateFormat.
				getDateInstance(DateFormat.SHORT);
		}
		
		
	}
	NumberFormat
		PcntFmt=null
	;
	public NumberFormat getPercentFormat(){
		if(PcntFmt!=null) return PcntFmt;
		PcntFmt=NumberFormat.getPercentInstance();
		// The percent format multiplies by 100, so 0.1234 shows as 12.34%.
		PcntFmt.setMaximumFractionDigits(2);
		PcntFmt.setMinimumFractionDigits(2);
		return PcntFmt;
	}
	/**
	 * get a range date formatter using int Format code
	 * @return
	 */
	public DateFormat getRangeFormat() {
		if(rangeFmt!=null){
			return rangeFmt;
		}
		int
			iType = getDateFunction();
		// This indexes dateRangeStr (19 entries, 0 to 18), not dateFmtStr, so one code means two
		// patterns. For example, code 1 displays as "MM-dd-yy" but ranges as "yyyy". A code above
		// 18 throws ArrayIndexOutOfBoundsException.
		return rangeFmt=new SimpleDateFormat(dateRangeStr[iType]);

	}
	NumberFormat
		NumFmt=null
	;
	/**
	 * construct the number format from RptFmt
	 * it can be any one of the following: (for backwards compat)
	 * $%7.2f
	 * %7.0f
	 * %7.2f
	 * %
	 * ChoiceFormat
	 * day
	 * month
	 * grades
	 * gradesshort
	 * OR..
	 * pattern used by DecimalFormat
	 * 
	 * @return
	 */
	public NumberFormat getNumberFormat(){
		/**
		 * if rptfmt=%7.0f just use the dbl and int
		 *+ if $%7.2f should use the currency formatter
		 *+ if %7.2f just use the NF and int
		 *+ if % then use percent
		 *+ if day, month use the ChoiceFormat again
		 */
		if(NumFmt!=null) return NumFmt;
		// The first call fixes the formatter, and later changes to RptFmt are ignored. RptFmt must
		// not be null. The printf-style strings are matched exactly, not interpreted, so "%7.1f"
		// falls through to the DecimalFormat branch.
		if(RptFmt.equals("%7.0f")){
			NumFmt=NumberFormat.getInstance();
			// This rounds to whole numbers with no grouping; the width 7 is not applied. For
			// example, 1234.6 shows as 1235.
			NumFmt.setMaximumFractionDigits(0);
			NumFmt.setGroupingUsed(false);
			return NumFmt;
		}
		if(RptFmt.equals("$%7.2f")){
			NumFmt=NumberFormat.getCurrencyInstance();
			return NumFmt;			
		}
		if(RptFmt.equals("%7.2f")){
			NumFmt=NumberFormat.getInstance();
			NumFmt.setMaximumFractionDigits(2);
			NumFmt.setMinimumFractionDigits(2);
			return NumFmt;
		}
		if(RptFmt.equals("%")){
			NumFmt=NumberFormat.getPercentInstance();
			NumFmt.setMaximumFractionDigits(2);
			NumFmt.setMinimumFractionDigits(2);			
			return NumFmt;
		}
		if(RptFmt.equals("day")){
			// ChoiceFormat picks the last limit not above the value. So 3 gives "Tue" and exactly
			// 7 gives "Sat", while 7.5 is past nextDouble(7) and gives "****". A value below 1,
			// such as 0, gets the first name, "Sun".
			double[] limits 
				= { 1, 2, 3, 4, 5, 6, 7 ,
					ChoiceFormat.nextDouble(7)
				};
			// weekday is from 1 to 7
			String[] dayNames 
				= { "Sun", "Mon", "Tue", "Wed","Thur", 
					"Fri", "Sat", "****" 
				};
			NumFmt=new ChoiceFormat(limits, dayNames);
			return NumFmt;			
		}
		
		if(RptFmt.equals("month")){
			double[] limits 
				= { 1, 2, 3, 4, 5, 6, 7 , 8, 9, 10, 11, 12,
					ChoiceFormat.nextDouble(12)
				};
			String[] monthNames 
				= { "Jan", "Feb", "March", "April", "May", 
					"June", "July", "Aug", "Sep", "Oct", 
					"Nov", "Dec", "****" 
				};
			NumFmt=new ChoiceFormat(limits, monthNames);
			return NumFmt;			
		}
		
		if(RptFmt.equals("grades")){
			// -1 maps to PreSchool and 0 to Kindergarten. The limits and names arrays must keep
			// the same length.
			double[] limits 
				= { -1, 0, 1, 2, 3, 4, 5, 6, 7 , 8, 9, 10, 11, 12,
					ChoiceFormat.nextDouble(12)
				};
			String[] gradeNames 
				= { "PreSchool", "Kindergarten", "First", 
					"Second", "Third", "Fourth", 
					"Fifth", "Sixth", "Seventh", "Eighth",
					"Ninth", "Tenth", "Eleventh", "Twelfth",
					"****" 
				};
			NumFmt=new ChoiceFormat(limits, gradeNames);
			return NumFmt;			
		}
		if(RptFmt.equals("gradesshort")){
			double[] limits 
				= { -1, 0, 1, 2, 3, 4, 5, 6, 7 , 8, 9, 10, 11, 12,
					ChoiceFormat.nextDouble(12)
				};
			String[] gradeNames 
				= { "PS", "K", "First", 
					"Second", "Third", "Fourth", 
					"Fifth", "Sixth", "Seventh", "Eighth",
					"Ninth", "Tenth", "Eleventh", "Twelfth",
					"****" 
				};
			NumFmt=new ChoiceFormat(limits, gradeNames);
			return NumFmt;			
		}	
		
		// An empty RptFmt shows four fixed decimals without grouping, so 1234.5 becomes 1234.5000.
		if(RptFmt.equals("")){
			NumFmt=NumberFormat.getInstance();
			NumFmt.setMaximumFractionDigits(4);
			NumFmt.setMinimumFractionDigits(4);
			NumFmt.setGroupingUsed(false);
			return NumFmt;
		}
		// the default next, based on the string action
		NumFmt=new DecimalFormat(RptFmt);

		return NumFmt;	
	}

	public FieldInfo
	(

	) {

	}
	/**
	 * format a date value
	 * @param val
	 * @return
	 */

	public String formatDate(String val) {
		if("".equals(val)) return "";
		
		// This call must come before the range checks below, because on first use it sets
		// iDateType from RptFmt.
		DateFormat df=getDateFormat();
		
		// parse the jdbc value, then format it with iDateType
		if(iDateType>=DATE_START && iDateType<TIME_START){
			// The same ParsePosition is reused, and parse moves its index past the parsed text.
			// Without this reset, the next call would start at the end of the string.
			parsepos.setIndex(0);
			Date dt = jdbcdate.parse(val, parsepos);
			StringBuffer sbDate=new StringBuffer();
			FieldPosition pos=new FieldPosition(0);
			return df.format(dt,sbDate,pos).toString();
		}else if(iDateType>=TIME_START&&iDateType<TIMESTAMP_START){
			// parse the time pretty much the same
			parsepos.setIndex(0);
			Date dt = jdbcdate.parse(val, parsepos);
			StringBuffer sbDate=new StringBuffer();
			FieldPosition pos=new FieldPosition(0);
			return df.format(dt,sbDate,pos).toString();
			
		}else if(iDateType>=TIMESTAMP_START&&iDateType<=TIMESTAMP_END){
			parsepos.setIndex(0);
			Date dt = jdbcdate.parse(val, parsepos);
			StringBuffer sbDate=new StringBuffer();
			FieldPosition pos=new FieldPosition(0);
			return df.format(dt,sbDate,pos).toString();
		}else{
			// Codes outside 1..69 return the raw value, even though getDateFormat built a SHORT
			// fallback for them.
			return val;
		}
	}
	
	void print() {
		System.out.println("Table=" + TblName + " fldname=" + fldname + " XtabType=" + XtabType);
	}
}
