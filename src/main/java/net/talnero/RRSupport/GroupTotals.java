/*
 * Holds one grouping level's state for a report: its group key values, totals, per-level totals,
 * per-level record counts, record number and starting page. Callers fill it through the setters,
 * and debug prints it all. debug reads GroupValues, tots, LevelTotals and GrpRecCount without null
 * checks, so all four must be set before it is called.
 */
package net.talnero.RRSupport;

import java.util.ArrayList;

public class GroupTotals {

	/**
	 * StartingPageNum stays -1 until setStartingPageNum is called.
	 */
	public int
		level,
		RecNum,
		GrpRecCount[],
		StartingPageNum=-1
	;
	public ArrayList 
		GroupValues=null
	;
	public double
		tots[]
	;
	public double 
		LevelTotals[][]=null
	;
	public GroupTotals(int level){
		this.level=level;
	}
	public void ProcessGroups(ArrayList grps){
		// Copies the list, so later adds or removes on the caller's list leave the stored keys
		// unchanged.
		GroupValues=new ArrayList(grps);
	}
	
	public void setTotals(double tots[]){
		// Keeps the caller's array itself, so later writes to it show here, unlike setLevelTotals.
		this.tots=tots;
	}
	
	/**
	 * Copies element by element, keeping each row's own length; for example, {{1,2},{3}} gives
	 * rows of 2 and 1.
	 */
	public void setLevelTotals(double Tots[][]){
		LevelTotals=new double[Tots.length][];
		System.out.println("** Tots.length="+Tots.length);
		for(int i=0;i<Tots.length;i++){
			LevelTotals[i]=new double[Tots[i].length];
			for(int j=0;j<Tots[i].length;j++){
				LevelTotals[i][j]=Tots[i][j];
			}
		}
	}
	
	public void setGroupCounts(int GrpRecCount[]){
		this.GrpRecCount=GrpRecCount;
	}
	
	public void setGroupRecNum(int RecNum){
		this.RecNum=RecNum;
	}
	
	public void setStartingPageNum(int PageNum){
		StartingPageNum=PageNum;
	}
	
	public int getGroupRecNum(){
		return RecNum;
	}
	
	public void debug(){
		System.out.print("*** Level="+level+";Record Number="+RecNum);
		for(int i=0;i<GroupValues.size();i++){
			System.out.print(";i="+i+";key="+GroupValues.get(i));
		}
		for(int i=0;i<tots.length;i++){
			System.out.print(";i="+i+";val="+tots[i]);
		}		
		System.out.println();

		for(int k=0;k<LevelTotals.length;k++){
			// GrpRecCount needs at least as many entries as LevelTotals has rows.
			System.out.print("LevelTotals="+k+";GrpRecCount="+GrpRecCount[k]);
			for(int l=0;l<LevelTotals[k].length;l++){
				System.out.print(";l="+l+";val="+LevelTotals[k][l]);
			}
			System.out.println();
		}
		System.out.println("*** Done level="+level);
	}
}
