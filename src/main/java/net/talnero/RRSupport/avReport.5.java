package net.talnero.RRSupport;

import java.util.ArrayList;
import javax.servlet.jsp.JspException;

public class avReport implements ifReport{
	public avProperties		props;
	public boolean		insertedWhere= false;
	public boolean      OracleStyleJoin = false;

	public int			TblId;
	public String		TblType;
	public String		stDelim;
	public String		endDelim;
	public StringBuffer	tableList;
	public StringBuffer whereHeader = new StringBuffer();
	
	public boolean PrintWhereHeader = false;

	public String		StartUpperCaseFunc		= "";
	public String		EndUpperCaseFunc		= "";

	public ArrayList<JoinPairs>	JoinPairAry	= new ArrayList<JoinPairs>();

	public TableJointer	TableJoins	= new TableJointer();
	public Range JoinWhere = new Range();

	public FieldInfo [] apFieldInfo = new FieldInfo [ 512 ];
	public int			FieldCount = 0;

	private String JoinDataSrc ,JoinTblName, JoinFldName;

    String get_where_info( int rptid, String whereClauz) throws JspException
	{
		String SqlStmt;
		int whereid, rptfldid, fldid;
		String condition, inputType, inputValue, InputFieldName, AndOr;
		int ignoreVal = 0;
		StringBuffer WhereStmt = new StringBuffer(whereClauz);
		// build where clause based on inputs
		SqlStmt = "Select wi.seq as seq, wi.whereid as whereid," +
			"wi.condition  as condition,wi.inputType as inputType," + 
			"wi.inputValue as inputValue,fi.Flddesc as InputFieldName," +
			"wi.AndOr as AndOr, wi.rptfldid as rptfldid, wi.num1 as printCond from RPTFLDS fi,whereinf wi " +
			"where  fi.rptid= " + rptid + " " + 
			"and fi.rptfldid=wi.rptfldid " +
            "order by wi.seq, wi.whereid";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 	
        while (hstmt1.next() ) {
			String val="";
			hstmt1.getInt(1);
			whereid	= hstmt1.getInt(2);
			condition	= hstmt1.Field(3);
			inputType	= hstmt1.Field(4);
			inputValue	= hstmt1.Field(5);
			InputFieldName = hstmt1.Field(6);
			AndOr		= hstmt1.Field(7);
			rptfldid	= hstmt1.getInt(8);
			boolean printCond =  hstmt1.getInt(9)==1;

			if (printCond)
				PrintWhereHeader = true;
			
			String fldName ="INPUT" + whereid;
			String andName = "AND" + whereid;
			String whereName = "WHERE" + whereid;

			String where_val = get_input_field_value(whereName);
			FieldInfo f = getFieldInfoRecord(rptfldid);
			String FldType = f.fldType;
			fldid = f.fldid;
			if (!where_val.equals("")) {
				condition = where_val;
			}
			ignoreVal  = 0;
			if ( condition.equalsIgnoreCase("IS NULL") ||  
				 condition.equalsIgnoreCase("IS NOT NULL") ) 
				 		ignoreVal  = 1;
			else
			{
				val	= get_input_field_value(fldName);
				if (val.equals(""))	{
					// without user input only fixed values are applied
					if (!inputType.equalsIgnoreCase("VALUE"))
						continue;
					val	= inputValue;
				}
			}
			if (printCond) {
				whereHeader.append("<br/>");
				whereHeader.append(InputFieldName);
				whereHeader.append(" ");
				whereHeader.append(condition);
			}

			String disp_where_val = get_input_field_value("rrTxt"+fldName);

		  	if (!insertedWhere) {
                if (!TblType.equalsIgnoreCase("Query"))
		    		WhereStmt.append(" WHERE ");
            }
		  	else
			   WhereStmt.append(" "+ AndOr+ " ");
		  	insertedWhere = true;
			WhereStmt.append(" ");
			if (FldType.equalsIgnoreCase("Text"))
			{
				WhereStmt.append(StartUpperCaseFunc);
		    	WhereStmt.append(" ");
			}
			if (f.isDbFld == 0)
				WhereStmt.append( getFullFieldName(fldid) );
			else if (f.isDbFld == 1)
				WhereStmt.append( f.fldname );
				    
			if (FldType.equalsIgnoreCase("Text"))
			{
				WhereStmt.append(EndUpperCaseFunc);
		    	WhereStmt.append(" ");
			}
		   	WhereStmt.append(" ");
			WhereStmt.append(condition);
			WhereStmt.append(" ");
			if (ignoreVal == 0) {
			   	if (condition.equalsIgnoreCase("IN") || 
			   		condition.equalsIgnoreCase("NOT IN"))
			   	{
		   			try	{ 	
						WhereStmt.append( getInList(val, InputFieldName, FldType) );  
                        if (printCond) {
		                    whereHeader.append(val);
		                    whereHeader.append(" ");
                        }
                    } 
		   			catch (Exception e) {
		 			   throw new JspException("Error:" + e);
		   			}          
					JoinWhere.addFilter (f, "",  AndOr,  condition);
				}
				else
				{
					WhereStmt.append(FormatInput(InputFieldName, val, 
									 FldType));
					WhereStmt.append(" ");
                    if (printCond) {
                        whereHeader.append(" ");
						if (disp_where_val != null && !"".equals( disp_where_val))
							whereHeader.append(disp_where_val);
						else
							whereHeader.append(val);
                        whereHeader.append(" ");
                    }

					JoinWhere.addFilter (f, 
									 FormatInput(InputFieldName,val, FldType),  
									 AndOr,  condition);
				}
		      	if (condition.equalsIgnoreCase("BETWEEN")) 
				{
		     		WhereStmt.append(" and ");
			 		String and_val = get_input_field_value(andName);
			 		if (!and_val.equals(""))
					{
						WhereStmt.append(FormatInput(InputFieldName, and_val, 
										 FldType));
                        if (printCond) {
                        	whereHeader.append(and_val);
						whereHeader.append(" ");
                        }
					}
			 		else
				 	{
						WhereStmt.append(FormatInput(InputFieldName, val, 
										 FldType));
                        if (printCond) {
                        	whereHeader.append(val);
                        	whereHeader.append(" ");
                        }
					}
			 	 }
		  	}
    	}
	    hstmt1.close();
        hstmt1 = null;
		if (PrintWhereHeader)
			 setValueArray("whereHeader",whereHeader.toString() );
		else
			 setValueArray("whereHeader"," ");
		 return new String(WhereStmt);
	}
	String get_drill_down_where(
		String oldClause) throws JspException
	{
		int fldid;
		String InputFieldName;
		String val = null; 
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		// build where clause based on drilldowns
		PrintWhereHeader = true;
		int cnt = 0;
		for (int i=0;i<FieldCount;i++) {
		 	InputFieldName = "DDF" + apFieldInfo[i].rptfldid;
		   	if ((val= this.get_input_field_value(InputFieldName))!=null) {
			   	if ("".equals(val)) continue;		// warning: blank values will not drilldown
				FieldInfo f = getFieldInfoRecord(apFieldInfo[i].rptfldid);
				String FldType = f.fldType; 
				fldid = f.fldid;     
			  	if (!insertedWhere)  {
                    if (!TblType.equalsIgnoreCase("Query"))
				    	WhereStmt.append(" WHERE ");
                }
			  	else
				   WhereStmt.append(" AND ");

			  	insertedWhere = true;
				WhereStmt.append(" ");
				if (FldType.equalsIgnoreCase("Text"))
				{
					WhereStmt.append(StartUpperCaseFunc);
			    	WhereStmt.append(" ");
				}
				if (f.isDbFld == 0)
					WhereStmt.append( getFullFieldName(fldid) );
				else if (f.isDbFld == 1)
					WhereStmt.append( f.fldname );
				if (FldType.equalsIgnoreCase("Text"))
				{
					WhereStmt.append(EndUpperCaseFunc);
			    	WhereStmt.append(" ");
				}
				String Cond = "COND" +  apFieldInfo[i].rptfldid;
				String CondVal;
				if((CondVal= this.get_input_field_value(Cond))==null ||  "".equals(CondVal))
					CondVal = "EQ";
				JoinWhere.addFilter ( f, 
								 	FormatInput(InputFieldName,val, FldType), 
								 	"AND",  CondVal);
			   	whereHeader.append("<br/>");
			   	whereHeader.append(apFieldInfo[i].flddesc);
			   	whereHeader.append(" ");
				if ( "EQ".equals(CondVal) )
				{
					WhereStmt.append(" = ");
					WhereStmt.append(FormatInput(InputFieldName, val,  FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is ");
					whereHeader.append(" ");
					whereHeader.append(FormatInput(InputFieldName, val,  FldType));
				}
				else if ( "LT".equals(CondVal)) {
					WhereStmt.append(" < ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is less than ");
					whereHeader.append(" ");
					whereHeader.append(FormatInput(InputFieldName, val, FldType));
				}
				else if ( "GT".equals(CondVal)) {
					WhereStmt.append(" > ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is greater than ");
					whereHeader.append(" ");
					whereHeader.append(FormatInput(InputFieldName, val, FldType));
				}
				else if ( "GEQ".equals(CondVal)) {
					WhereStmt.append(" >= ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is greater than or equal to ");
					whereHeader.append(" ");
					whereHeader.append(FormatInput(InputFieldName, val, FldType));
				}
				else if ( "LEQ".equals(CondVal)) {
					WhereStmt.append(" <= ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is less than or equal to");
					whereHeader.append(" ");
					whereHeader.append(FormatInput(InputFieldName, val, FldType));
				}
				else if ( "BET1".equals(CondVal)) {
					WhereStmt.append(" >= ");
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
					whereHeader.append(" is between ");
					whereHeader.append(" ");
					whereHeader.append(FormatInput(InputFieldName, val, FldType));
					whereHeader.append(" and ");
					String Cond2 = "DDG" + apFieldInfo[i].rptfldid;
					String CondVal2;
					if((CondVal2 = this.get_input_field_value(Cond2))!=null) {
						WhereStmt.append(" AND ");
					   	WhereStmt.append(" ");
						if (f.isDbFld == 0)
							WhereStmt.append( getFullFieldName(fldid) );
						else if (f.isDbFld == 1)
							WhereStmt.append( f.fldname );
						WhereStmt.append(" < ");
						WhereStmt.append(FormatInput(InputFieldName, CondVal2, FldType));
						WhereStmt.append(" ");
						whereHeader.append(FormatInput(InputFieldName,CondVal2, FldType));
					}
				}
				else if ( "BET2".equals(CondVal)) {
					WhereStmt.append(" >= ");
					WhereStmt.append(FormatInput(InputFieldName, val,  FldType));
					WhereStmt.append(" ");
					String Cond2 = "DDG" + apFieldInfo[i].rptfldid;
					String CondVal2;
					if((CondVal2 = this.get_input_field_value(Cond2))!=null) {
						WhereStmt.append(" AND ");
					   	WhereStmt.append(" ");
						if (f.isDbFld == 0)
							WhereStmt.append( getFullFieldName(fldid) );
						else if (f.isDbFld == 1)
							WhereStmt.append( f.fldname );
						WhereStmt.append(" <= ");
						WhereStmt.append(FormatInput(InputFieldName, CondVal2,  FldType));
						WhereStmt.append(" ");
						whereHeader.append(FormatInput(InputFieldName, CondVal2,  FldType));
					}
				}
			}
		}
		setValueArray("whereHeader",whereHeader.toString() );
		return WhereStmt.toString();
	}

    String get_aux_filter_info( int rptid, String oldClause) throws JspException
	{
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		// build where clause for auxilary table
		String SqlStmt = "SELECT FILTERCOND FROM tblinfo , auxtbl where " +
					"auxtbl.rptid = " + rptid + " and auxtbl.tblid = tblinfo.tblid ";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 
		int cnt = 0;
		while (hstmt1.next() ) {
			String FilterCond	= hstmt1.Field(1);
			if (!FilterCond.equals("") ) {
			   	if (cnt == 0 && !insertedWhere)
				{
					WhereStmt.append(" WHERE ");
				}
				else
				{
					WhereStmt.append(" AND ");
				}
			  	insertedWhere = true;
				WhereStmt.append(FilterCond);
				cnt++;
			}
	    }
		hstmt1.close();
	    hstmt1 = null;
		return new String(WhereStmt);
	}
    private int updateTableJoins(int FldId) throws JspException{
        String  SqlStmt = "SELECT ODBCINFO.DATASRC, DBTABLES.TBLNAME," +
                "DBFIELDS.FLDNAME, DBTABLES.TEXT1 FROM " +
                " ODBCINFO, DBFIELDS, DBTABLES, FLDINFO, TBLINFO where " +
                "DBFIELDS.dbtid = TBLINFO.dbtid and " +
                "  ODBCINFO.odbcid = DBTABLES.odbcid and " +
                "  TBLINFO.dbtid = DBTABLES.dbtid and " +
                "  FLDINFO.tblid = TBLINFO.tblid and " +
                "  FLDINFO.dbfid = DBFIELDS.dbfid and " +
                "  FLDINFO.fldid =  " +  FldId
                ;
        tagResults	hstmt1 = new tagResults (props, SqlStmt,1);

        if (hstmt1.RecordCount == 0){
            throw new JspException("Mismatch between database tables and designed report, import DB tables again");
        }

        JoinDataSrc = hstmt1.Field(1);
        JoinTblName = stDelim + hstmt1.Field(2) + endDelim;
        JoinFldName = hstmt1.Field(3);
        String Schema = hstmt1.Field(4);
        if (!Schema.equals(""))
            JoinTblName = Schema + "." + JoinTblName;
        int i = TableJoins.addField( JoinFldName, JoinTblName, JoinDataSrc);
        hstmt1.close();
        hstmt1 = null;
        return i;
    }
	public void CreateJoinPairs(int SrcFldId, int  CmpFldId) throws JspException {
		int SrcFldInx = updateTableJoins(SrcFldId);
		int SrcTblInx = TableJoins.getLastTblInx();
		int SrcDataSrcInx = TableJoins.getLastDataSrcInx();
		int DestFldInx = updateTableJoins(CmpFldId);
		int DestTblInx = TableJoins.getLastTblInx();
		int DestDataSrcInx = TableJoins.getLastDataSrcInx();
		JoinPairAry.add( new JoinPairs( SrcFldInx,  SrcTblInx,  SrcDataSrcInx,
										DestFldInx,  DestTblInx,  DestDataSrcInx));
	}

	private void updateFormulaTableJoins(String FormulaText) throws JspException {
	}

	/* builds the join clause from the relationship tables; join type 1 is a left, 2 a right outer join */
	String get_join_info(int rptid, String oldClause) throws JspException {
		String  SqlStmt;
		int SrcTblId;		// source table Id for join
		int SrcFldId;		// source field Id for join
		int CmpTblId;		// joined table Id
		int CmpFldId;		// field to key in on
		String condition, AndOr;	// andor for subsequent criteria
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		SqlStmt = "SELECT auxwhfld.seq, SRCTBLID, AUXFLDCMP, ANDOR, COND," + 
					"DESTTBLID, TBLFLD,  auxtbl.num1 as joinType " +
					"FROM auxwhfld , auxtbl where " +
					"auxtbl.rptid = " + rptid +
					" and auxtbl.auxtblid = auxwhfld.auxtblid " +
					"order by auxwhfld.seq ";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 

		int cnt = 0;
		while (hstmt1.next() ) {
			hstmt1.getInt(1);
			SrcTblId	= hstmt1.getInt(2);
			tableList.append(",");
			tableList.append(SrcTblId);
			SrcFldId	= hstmt1.getInt(3);
			AndOr	= hstmt1.Field(4);
			condition	= hstmt1.Field(5);
			CmpTblId	= hstmt1.getInt(6);
			CmpFldId	= hstmt1.getInt(7);
			int CmpJoinType	= hstmt1.getInt(8);
			tableList.append(",");
			tableList.append(CmpTblId);
			String		joinTblName	= getFieldsTableName(CmpFldId);
			CreateJoinPairs(SrcFldId, CmpFldId);

			if (!OracleStyleJoin && CmpJoinType == 1)
			{
				if (cnt == 0) {
					WhereStmt.append(" LEFT JOIN ");
					WhereStmt.append(joinTblName);
					WhereStmt.append(" ON ");
				}
				else {
					WhereStmt.append(" ");
					WhereStmt.append(AndOr);
					WhereStmt.append(" ");
				}
			}
			else if (!OracleStyleJoin && CmpJoinType == 2)
			{
				if (cnt == 0) {
					WhereStmt.append(" RIGHT JOIN ");
					WhereStmt.append(joinTblName);
					WhereStmt.append(" ON ");
				}
				else {
					WhereStmt.append(" ");
					WhereStmt.append(AndOr);
					WhereStmt.append(" ");
				}
			}
			else
			{
				buildTableNamesList(joinTblName);
			  	if (!insertedWhere)
					WhereStmt.append(" WHERE ");
			  	else {
					WhereStmt.append(" ");
					WhereStmt.append(AndOr);
					WhereStmt.append(" ");
				}
			  	insertedWhere = true;
			}
		   	WhereStmt.append(" ");
			WhereStmt.append( getFullFieldName(SrcFldId) );
			// Oracle outer join markers
			if (OracleStyleJoin && CmpJoinType == 2)
				WhereStmt.append(" (+) ");
			WhereStmt.append(condition);
			WhereStmt.append( getFullFieldName(CmpFldId) );
			if (OracleStyleJoin && CmpJoinType == 1)
				WhereStmt.append(" (+)");
			cnt++;
		}
		hstmt1.close();
	    hstmt1 = null;
		return new String(WhereStmt);
	}
		
	/* use join condition specified in relationship tables */
	String GetTableJoinInfo(int rptid, int tblId, String oldClause) throws JspException {
		String  SqlStmt;
		int SrcFldId;		// source field Id for join
		int CmpTblId;		// joined table Id
		int CmpFldId;		// field to key in on
		String condition;
		StringBuffer WhereStmt = new StringBuffer(oldClause);
		// build where clause for auxilary table
		SqlStmt = "SELECT auxwhfld.seq, SRCTBLID, AUXFLDCMP, ANDOR, COND," + 
					"DESTTBLID, TBLFLD,  auxtbl.num1 as joinType " +
					"FROM auxwhfld , auxtbl where " +
					"auxtbl.rptid = " + rptid +
					" and auxtbl.auxtblid = auxwhfld.auxtblid " +
					" and (auxwhfld.srctblid = " + tblId +
					" or auxwhfld.desttblid = " + tblId + ")" +
					" order by auxwhfld.seq ";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 
	
		int cnt = 0;
		while (hstmt1.next() ) {
			hstmt1.getInt(1);
			hstmt1.getInt(2);
			SrcFldId	= hstmt1.getInt(3);
			hstmt1.Field(4);
			condition	= hstmt1.Field(5);
			CmpTblId	= hstmt1.getInt(6);
			CmpFldId	= hstmt1.getInt(7);
			hstmt1.getInt(8);
			getFieldsTableName(CmpFldId);
			
		   	WhereStmt.append(" ");
			if (SrcFldId == TblId)
				WhereStmt.append( getFullFieldName(SrcFldId) );
			if (CmpTblId == TblId)
				WhereStmt.append( getFullFieldName(CmpFldId) );
			WhereStmt.append(condition);
			WhereStmt.append("?");
			cnt++;
		}
		hstmt1.close();
	    hstmt1 = null;
		return new String(WhereStmt);
	}
	/* Builds the where clause for the given report fields */
	String GetWhereForTable(int rptid,  String RptFldIdList , String whereClauz) throws JspException
	{
		if ("".equals(RptFldIdList))
			return "";
		String SqlStmt;
		int whereid, rptfldid, fldid;
		String condition, inputType, inputValue, InputFieldName, AndOr;
		int ignoreVal = 0;
		StringBuffer WhereStmt = new StringBuffer(whereClauz);
		// build where clause based on inputs
		SqlStmt = "Select wi.seq as seq, wi.whereid as whereid," +
			"wi.condition  as condition,wi.inputType as inputType," + 
			"wi.inputValue as inputValue,fi.Flddesc as InputFieldName," +
			"wi.AndOr as AndOr, wi.rptfldid as rptfldid, wi.num1 as printCond from RPTFLDS fi,whereinf wi " +
			"where  fi.rptid =" + rptid + " " + 
			"and fi.rptfldid=wi.rptfldid " + 
			"and fi.rptfldid in ( " + RptFldIdList + ") " +
			"order by wi.seq, wi.whereid";
		tagResults hstmt1 = new tagResults (props, SqlStmt,0); 	
        while (hstmt1.next() ) {
			String val="";
			hstmt1.getInt(1);
			whereid	= hstmt1.getInt(2);
			condition	= hstmt1.Field(3);
			inputType	= hstmt1.Field(4);
			inputValue	= hstmt1.Field(5);
			InputFieldName = hstmt1.Field(6);
			AndOr		= hstmt1.Field(7);
			rptfldid	= hstmt1.getInt(8);
			boolean printCond =  hstmt1.getInt(9)==1;
			
			String fldName ="INPUT" + whereid;
			String andName = "AND" + whereid;
			String whereName = "WHERE" + whereid;

			String where_val = get_input_field_value(whereName);
			FieldInfo f = getFieldInfoRecord(rptfldid);
			String FldType = f.fldType;
			fldid = f.fldid;
			if (!where_val.equals("")) {
				condition = where_val;
			}
			ignoreVal  = 0;
			if ( condition.equalsIgnoreCase("IS NULL") ||  
				 condition.equalsIgnoreCase("IS NOT NULL") ) 
				 		ignoreVal  = 1;
			else
			{
				val	= get_input_field_value(fldName);
				if (val.equals(""))	{
					// without user input only fixed values are applied
					if (!inputType.equalsIgnoreCase("VALUE"))
						continue;
					val	= inputValue;
				}
			}
			get_input_field_value("rrTxt"+fldName);

		  	if (!insertedWhere)
		    	WhereStmt.append(" WHERE ");
		  	else
			   WhereStmt.append(" "+ AndOr+ " ");
		  	insertedWhere = true;
			WhereStmt.append(" ");
			if (f.isDbFld == 0)
				WhereStmt.append( getFullFieldName(fldid) );
			else if (f.isDbFld == 1)
				WhereStmt.append( f.fldname );
				    
		   	WhereStmt.append(" ");
			WhereStmt.append(condition);
			WhereStmt.append(" ");
			if (ignoreVal == 0) {
			   	if (condition.equalsIgnoreCase("IN") || 
			   		condition.equalsIgnoreCase("NOT IN"))
			   	{
		   			try	{ 	
						WhereStmt.append( getInList(val, InputFieldName, FldType) );  
                    } 
		   			catch (Exception e) {
		 			   throw new JspException("Error:" + e);
		   			}          
				}
				else
				{
					WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					WhereStmt.append(" ");
				}
		      	if (condition.equalsIgnoreCase("BETWEEN")) 
				{
		     		WhereStmt.append(" and ");
			 		String and_val = get_input_field_value(andName);
			 		if (!and_val.equals(""))
					{
						WhereStmt.append(FormatInput(InputFieldName, and_val, FldType));
					}
			 		else
				 	{
						WhereStmt.append(FormatInput(InputFieldName, val, FldType));
					}
			 	 }
		  	}
    	}
	    hstmt1.close();
        hstmt1 = null;
		return new String(WhereStmt);
	}

}
