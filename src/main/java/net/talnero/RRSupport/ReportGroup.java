/*
 * Keeps a linked chain of report grouping levels; each compares one formatted column of the
 * current row with the last value it saw, to detect a group break. Each method recurses from a
 * group to next, so a call on the head covers every level. Totals sit in a caller-supplied
 * GroupValues array indexed by level, where they are added and cleared by level range, while
 * record counts stay on each group.
 */
package net.talnero.RRSupport;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;

/**
 * Defines a group
 */
public class ReportGroup {
    public int level;
    public int GrpRecCount;
    ReportGroup next = null;
    /**
     * Index passed to getFormattedValue; 0 means this group has no key and is skipped.
     */
    int seq;

    String PrevValue = null;
    boolean FirstTime;

    public ReportGroup() {
        FirstTime = true;
        level = 0;
        GrpRecCount = 0;
    }

    public ReportGroup(int seq) {
        FirstTime = true;
        level = 0;
        GrpRecCount = 0;
        this.seq = seq;
    }

    public void addReportGroupToList(ReportGroup grp) {
        if (next == null) {
            next = grp;
            // Levels follow chain position: a head at level 0 gives 1, 2 and so on to appended
            // groups.
            next.level = this.level + 1;
        } else {
            next.addReportGroupToList(grp);
        }
    }

    public void setLevelKeys(tagResults tr) throws JspException {
        FirstTime=false;
        if (seq != 0) PrevValue = tr.getFormattedValue(seq);
        if (next != null) {
            next.setLevelKeys(tr);
        }
    }

    /**
     * Returns the level of the first keyed group whose value differs from PrevValue, ignoring
     * case, or -1; e.g. keys A,X then A,Y at levels 1,2 give 2.
     */
    public int checkLevelBreak(tagResults tr) throws JspException {
        if (seq == 0) {
            if (next == null) return -1;
            return next.checkLevelBreak(tr);
        }
        // The first row only records keys, so it reports no break.
        if (FirstTime) {
            setLevelKeys(tr);
            return -1;
        }
        if (!tr.getFormattedValue(seq).equalsIgnoreCase(PrevValue)) {
            return level;
        } else {
            if (next == null) return -1;
            return next.checkLevelBreak(tr);
        }
    }

    public ArrayList getBreakValues(ArrayList BrkVal, int lvl) {
        if (seq != 0) BrkVal.add(PrevValue);
        if (next != null) next.getBreakValues(BrkVal, lvl);
        return BrkVal;
    }

    public void ClearFields(tagResults tr) throws JspException {
        if (seq != 0) PrevValue = tr.getFormattedValue(seq);
        if (next != null) next.ClearFields(tr);

    }

    /**
     * Adds tots to the row of this level and of every later level, copying tots when a row is
     * null; lvl is only logged.
     */
    public void addTotalsUptoLevel(int lvl, double[] tots, double[][] GroupValues, int GrpRecCount) {
        if (GroupValues[level] == null) {
            System.out.println("addTotalsUptoLevel: inserting GroupValues at lvl=" + lvl + ";Group level=" + level);
            GroupValues[level] = new double[tots.length];
            for (int i = 0; i < tots.length; i++) GroupValues[level][i] = tots[i];
        } else {
            System.out.println("addTotalsUptoLevel: adding GroupValues at lvl=" + lvl + ";Group level=" + level);
            for (int i = 0; i < GroupValues[level].length; i++) GroupValues[level][i] += tots[i];
        }
        this.GrpRecCount += GrpRecCount;

        if (next != null) {
            next.addTotalsUptoLevel(lvl, tots, GroupValues, GrpRecCount);
        }
    }


    public void setCountsInArray(int[] counts) {
        counts[level] = GrpRecCount;
        if (next != null) next.setCountsInArray(counts);
    }

    public void clearTotalsBeyondLevel(int lvl, double[][] GroupValues) {
        System.out.println("clearTotalsBeyondLevel: clearing GroupValues at lvl=" + lvl);
        // e.g. lvl=1 zeros rows 1 and 2 of a three-level chain and keeps row 0; each row zeroed
        // must already exist.
        if (level >= lvl) {
            for (int i = 0; i < GroupValues[level].length; i++) {
                GroupValues[level][i] = 0;
            }
            this.GrpRecCount = 0;
        }
        if (next != null) next.clearTotalsBeyondLevel(lvl, GroupValues);
    }


}
