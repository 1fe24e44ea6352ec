/*
 * Keeps the running totals, page boundaries and group breaks of a paged report, then answers
 * position queries from them. ProcessData is called once per record. It closes a page every
 * LinesPerPage records, or at a group break whose level asks for a new page, and it stores a
 * GroupTotals snapshot for each break. ProcessEOF or ProcessInterrupt closes the last page.
 * Grouping and totals fields must be registered before the first ProcessData call, because the
 * arrays are sized then. Afterwards initReport, atLevelBreak, atEnd and the navigation methods
 * read the stored PageRecords, PageTotals and Groups for a given record.
 */
package net.talnero.RRSupport;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;

/**
 * helper class to retrieve report totals
 */
public class ReportTotals {
    public static final int DEFAULT_LINES_PER_PAGE = 20;
    public int LastRecord = 0;
    public int CurrentPage = 0;
    public int pgCnt = 0;

    public double[][] LevelBreakTotals = null;
    public int[] GroupRecCount = null;
    public boolean ReaderAtPageBreak = false;
    public int FetchState = 1;

    /**
     * There is one entry per closed page. PageTotals holds that page's totals array. PageRecords
     * holds the count passed to ProcessPageBreak, which is the number of the next page's first
     * record, or RecCount+1 at EOF.
     */
    ArrayList PageTotals = new ArrayList();
    ArrayList PageRecords = new ArrayList();

    ReportGroup GroupingFields = new ReportGroup();
    ReportGroup SaveGroupingFields = null;

    ArrayList TotalsFields = new ArrayList();
    ArrayList BreakFields = null;


    double TotalValues[] = null;
    double PgTotalValues[] = null;
    double GrandTotalValues[] = null;

    double SavedTotalValues[] = null;
    double SavedPgTotalValues[] = null;
    double SavedGrandTotalValues[] = null;

    double ReaderTotalValues[] = null;


    int BreakLevel = -1;
    int FirstGroupingLevel =-1;
    int FirstGroupingEndsAt =-1;


    int LinesPerPage = 0;

    boolean InitDone = false;

    int LevelsCount = 0;
    int TotalsCount = 0;

    ArrayList Groups = new ArrayList();
    ArrayList NewPageAtBreak = new ArrayList();
    /**
     * Counts records placed on the current page. ProcessPageBreak resets it, and ProcessData
     * compares it with LinesPerPage.
     */
    int lcn = 0;
    int RecCount = 0;
    int GrpRecCount = 0;
    String inp;
    public int CurrentPagePos;
    public int PrevPagePos;
    public int NextPagePos;
    public int LastPagePos;
    PagedReport pr = null;

    boolean WasAtLevelBreak = false;
    boolean AtFirstBreak = false;
    double[][] LevelTots = null;

    public ReportTotals() {
    }

    public ReportTotals(PagedReport pr) {
        this.pr = pr;
    }

    public void setReportState(int FetchState){
        this.FetchState=FetchState;
    }

    public synchronized void setAtFirstBreak(boolean AtFirstBreak){
        this.AtFirstBreak=AtFirstBreak;
    }



    public synchronized void addReportGroupToList(int seq, int NewPageAtBreak) {
        ReportGroup rg = new ReportGroup(seq);
        GroupingFields.addReportGroupToList(rg);
        // The index matches the group's position. A break at level L checks entries L-1 onward, so
        // a value of 1 at that level or any deeper one forces a page break.
        this.NewPageAtBreak.add(new Integer(NewPageAtBreak));
        LevelsCount++;
    }

    public synchronized void addTotalsFieldToList(int seq) {
        TotalsFields.add(new Integer(seq));
        TotalsCount++;
    }

    public synchronized void setLinesPerPage(int lines) {
        System.out.println("Setting lines="+lines);
        // Zero or a negative count falls back to DEFAULT_LINES_PER_PAGE, which is 20.
        if (lines>0 ) LinesPerPage = lines;
        else LinesPerPage=DEFAULT_LINES_PER_PAGE;
        System.out.println("this.LinesPerPage="+this.LinesPerPage);

    }

    public synchronized void setupInputString(String inp) {
        System.out.println("Setting inp="+inp);
        this.inp = inp;
    }

    public synchronized int getCurrentPage(){
       // Page values below 1, such as before any page is closed, are reported as page 1.
       return CurrentPage<=0 ? 1 : CurrentPage;

    }

    public synchronized int getPageCount(){
       return pgCnt<=0 ? 1 : pgCnt;
    }

    public synchronized String getFirstNav() {
        return getFirstNav("report.jsp");
    }

    public synchronized String getFirstNav(String s) {
        return s + "?" + inp + "&startat=" + 1;
    }


    public synchronized String getLastNav() {
        return getLastNav("report.jsp");
    }

    public synchronized String getLastNav(String s) {
        int sz = PageRecords.size();
        int LastRec=0;
        // The last entry is the EOF marker, so the second-to-last entry is where the last page
        // starts. For example, [21, 41, 51] gives startat=41.
        if (sz>1) LastRec = ((Integer) PageRecords.get(sz - 2)).intValue() ;
        else if (sz>0) LastRec = ((Integer) PageRecords.get(sz - 1)).intValue();
        return s + "?" + inp + "&startat=" + LastRec;
    }

    public synchronized String getPrevNav() {
        return getPrevNav("report.jsp");
    }

    public synchronized String getPrevNav(String s) {
        return s + "?" + inp + "&startat=" + PrevPagePos;
    }

    public synchronized String getNextNav() {
        return getNextNav("report.jsp");
    }

    public synchronized String getNextNav(String s) {
        // Past the last page start, the link is pinned to the last page.
        if (NextPagePos > LastPagePos) {
           return getLastNav(s);
        }
        return s + "?" + inp + "&startat=" + NextPagePos;
    }

    public synchronized void InitGroupTotals() {
        InitDone = true;
    }

    void ProcessPageBreak(int rc) {
        ReaderAtPageBreak = true;
        PageTotals.add(PgTotalValues);
        PageRecords.add(new Integer(rc));
        // A fresh array is made rather than zeroing in place, because the old array is now held in
        // PageTotals.
        PgTotalValues = new double[TotalValues.length];
        for (int i = 0; i < TotalValues.length; i++) {
            PgTotalValues[i] = 0;
        }
        lcn = 0;
        pgCnt++;
    }

    public double[] getPageTotals() {
        return ReaderTotalValues;
    }

    public synchronized int ProcessData(tagResults tr) throws JspException {

        ReaderAtPageBreak = false;
        RecCount++;
        LastRecord++;
        // GrpRecCount counts the records of the current group, including this one.
        GrpRecCount++;
        if (!InitDone) InitGroupTotals();
        try {

            BreakFields = null;

            BreakLevel = GroupingFields.checkLevelBreak(tr);

            // Sized on the first record from the TotalsFields registered so far, so fields added
            // later are never totalled.
            if (TotalValues == null) {
                TotalValues = new double[TotalsFields.size()];
                PgTotalValues = new double[TotalsFields.size()];
                GrandTotalValues = new double[TotalsFields.size()];
                for (int i = 0; i < TotalValues.length; i++) {
                    TotalValues[i] = 0;
                    PgTotalValues[i] = 0;
                    GrandTotalValues[i] = 0;
                }
            }
            if (LevelTots == null) LevelTots = new double[LevelsCount + 1][];

            // A positive BreakLevel means this record starts a new group at that level.
            if (BreakLevel > 0) {
                boolean PrintHeader = false;
                for (int i = BreakLevel - 1; i < LevelsCount; i++) {
                    int PrintOpt = ((Integer) NewPageAtBreak.get(i)).intValue();
                    if (PrintOpt == 1) {
                        PrintHeader = true;
                    }

                }
                if (PrintHeader) ProcessPageBreak(RecCount);
                BreakFields = new ArrayList();
                GroupingFields.getBreakValues(BreakFields, BreakLevel);
                // This record belongs to the new group, so the closing group is given
                // GrpRecCount-1 records, and the count restarts at 1.
                GroupingFields.addTotalsUptoLevel(BreakLevel, TotalValues, LevelTots, GrpRecCount - 1);
                GrpRecCount = 1;
                int[] GroupCounts = new int[LevelsCount + 1];
                GroupingFields.setCountsInArray(GroupCounts);
                GroupTotals gt = new GroupTotals(BreakLevel);
                gt.ProcessGroups(BreakFields);
                gt.setTotals(TotalValues);
                gt.setLevelTotals(LevelTots);
                gt.setGroupCounts(GroupCounts);
                gt.setGroupRecNum(RecCount);
                // Only groups that forced a new page get a starting page, and
                // getFirstGroupingRecord uses that to find them.
                if (PrintHeader) gt.setStartingPageNum(pgCnt);
                Groups.add(gt);
                GroupingFields.clearTotalsBeyondLevel(BreakLevel, LevelTots);
                WasAtLevelBreak = true;
            } else {
                if (lcn >= LinesPerPage) {
                    ProcessPageBreak(RecCount);
                }
                addTotals(tr);
                WasAtLevelBreak = false;
            }

            lcn++;
            return BreakLevel;
        } catch (JspException e) {
            e.printStackTrace();
            throw new JspException("error-" + e);
        }

    }

    public synchronized void ProcessInterrupt() {
        int BreakLevel = 0;
        BreakFields = new ArrayList();
        LastRecord = RecCount;
        // Closes the page with RecCount+1 as its end marker. SaveGroupingFields refers to the same
        // ReportGroup object, not a copy.
        ProcessPageBreak(RecCount + 1);
        SaveGroupingFields = GroupingFields;
    }


    public synchronized void ProcessEOF() {
        int BreakLevel = 0;
        BreakFields = new ArrayList();
        LastRecord = RecCount;
        // With no records, no page or group is recorded, so the page lists stay empty.
        if (RecCount==0) return;
        ProcessPageBreak(RecCount + 1);

        GroupingFields.getBreakValues(BreakFields, BreakLevel);
        System.out.println("Adding totals at EOF");
        // At EOF every level closes. The full GrpRecCount is passed because no new group has
        // started.
        GroupingFields.addTotalsUptoLevel(LevelsCount, TotalValues, LevelTots, GrpRecCount);
        int[] GroupCounts = new int[LevelsCount + 1];
        GroupingFields.setCountsInArray(GroupCounts);
        System.out.println("getting totals up to level");
        GroupTotals gt = new GroupTotals(0);
        gt.ProcessGroups(BreakFields);
        gt.setTotals(TotalValues);
        gt.setLevelTotals(LevelTots);
        gt.setGroupCounts(GroupCounts);
        gt.setGroupRecNum(RecCount - 1);
        Groups.add(gt);

    }

    public synchronized int getRecordForPage(int pg) {
        if (pg == 0) return 0;
        // Page numbers beyond the recorded pages are clamped to the last index. With three pages,
        // pg=2 and pg=5 both return PageRecords[1].
        if (pg >= PageTotals.size()) pg = PageTotals.size() - 1;
        return pg <= 0 ? 0 : ((Integer) PageRecords.get(pg - 1)).intValue();

    }


    public synchronized void setLevelKeys(tagResults tr) throws JspException {
        GroupingFields.setLevelKeys(tr);
        addTotals(tr);
    }


    /**
     * TotalValues must already exist, which is only true after ProcessData has run once.
     */
    void addTotals(tagResults tr) throws JspException {
        for (int i = 0; i < TotalsFields.size(); i++) {
            int j = ((Integer) TotalsFields.get(i)).intValue();
            double d1 = tr.getDouble(j);
            TotalValues[i] += d1;
            PgTotalValues[i] += d1;
            GrandTotalValues[i] += d1;
        }
    }

    public ArrayList getGroupValues() {
        return BreakFields;
    }

    public double[] getTotals() {
        return TotalValues;
    }

    public synchronized void ClearGroupTotals(tagResults tr) throws JspException {
        GroupingFields.ClearFields(tr);
        // Only the group totals are reset. Page and grand totals keep accumulating.
        TotalValues = new double[TotalValues.length];
        for (int i = 0; i < TotalValues.length; i++) {
            TotalValues[i] = 0;
        }

        BreakLevel = -1;
    }
    int BreakingGroup = 0;
    int BreakingGroupRec = 0;
    GroupTotals BreakingGroupTots = null;

    public synchronized void clearLastPageTotals() {
        if (PageTotals.size()==0) return;
        // Reopens the last closed page by restoring its totals as the current page totals, which
        // undoes one ProcessPageBreak.
        PgTotalValues = (double[]) PageTotals.remove(PageTotals.size() - 1);
        PageRecords.remove(PageRecords.size() - 1);
        pgCnt--;
    }

    public synchronized void initReport(int RecNum) {
        BreakingGroup = 0;
        BreakingGroupRec = 0;
        // Groups are stored in record order, so the loop keeps the last group that ended at or
        // before RecNum and loads its level totals and counts.
        for (int i = 0; i < Groups.size(); i++) {
            GroupTotals BreakingGroupTots = (GroupTotals) Groups.get(i);
            int rec = BreakingGroupTots.getGroupRecNum();
            if (rec > RecNum) break;
            BreakingGroupRec = rec;
            BreakingGroup = i;
            LevelBreakTotals = BreakingGroupTots.LevelTotals;
            GroupRecCount = BreakingGroupTots.GrpRecCount;
        }
        System.out.println("initReport RecNum=" + RecNum + ";BreakingGroup" + BreakingGroup + "; BreakingGroupRec=" + BreakingGroupRec);
        CurrentPagePos = 0;
        NextPagePos = 0;
        PrevPagePos = 0;
        int lp = PageRecords.size();
        // With one page or none there is no earlier page start, so the last-page position is 0.
        if (lp == 0 || lp == 1) LastPagePos = 0;
        else LastPagePos = ((Integer) PageRecords.get(lp - 2)).intValue();
        int p = -1;
        int q = -1;
        int rec =0;
        // Example with PageRecords [21, 41, 51] and RecNum=25. At i=0, rec=20 and p becomes 20. At
        // i=1, rec=40 is at least 25, so the loop stops. That gives CurrentPage=2,
        // CurrentPagePos=20, PrevPagePos=0 and NextPagePos=41.
        for (int i = 0; i < PageRecords.size(); i++) {
             rec = ((Integer) PageRecords.get(i)).intValue() - 1;
            CurrentPage = i + 1;
            ReaderTotalValues = (double[]) PageTotals.get(i);
            if (p < RecNum && rec >= RecNum) break;
                q = p;
                p = rec;
        }
        if (p < 0) p = 0;
        CurrentPagePos = p ;
        PrevPagePos = q + 1;
        NextPagePos = rec + 1;
        System.out.println("initReport got CurrentPagePos=" + CurrentPagePos
                + ";PrevPagePos=" + PrevPagePos + ";NextPagePos=" +
                NextPagePos + ";CurrentPage=" + CurrentPage + ";LastPagePos=" + LastPagePos);
    }

    public synchronized boolean atEnd(int RecNum) {
        // Any RecNum at or past the last counted record is treated as the end. The last group's
        // totals are then loaded for the closing footer.
        boolean AtEof = RecNum >= LastRecord;
        if (AtEof && Groups.size() > 0) {
            GroupTotals gt = (GroupTotals) Groups.get(Groups.size() - 1);
            LevelBreakTotals = gt.LevelTotals;
            GroupRecCount = gt.GrpRecCount;
            System.out.println("EOF at " + gt.RecNum);

        }
        return AtEof;

    }


    public synchronized int atLevelBreak(int RecNum) {
        for (int i = 0; i < Groups.size(); i++) {
            GroupTotals gt = (GroupTotals) Groups.get(i);
            int rec = gt.getGroupRecNum();
            // Groups are in ascending record order, so once RecNum is below a group's record no
            // later group can match.
            if (RecNum < rec) return -1;
            if (RecNum == rec) {
                LevelBreakTotals = gt.LevelTotals;
                GroupRecCount = gt.GrpRecCount;
                return gt.level;
            }

        }
        return -1;
    }

    public synchronized int getFirstGroupingRecord(int RecNum) {
        int rec=-1;
        int rslt = -1;
        boolean GotRecord = false;
        for (int i = 0; i < Groups.size(); i++) {
            GroupTotals gt = (GroupTotals) Groups.get(i);
            // Only groups with StartingPageNum set, meaning they forced a page, are considered.
            if (gt.StartingPageNum!=-1) {
               rec  = gt.getGroupRecNum();
               FirstGroupingEndsAt = rec;
               FirstGroupingLevel = gt.level;
               // Example with qualifying groups at records 10 and 30, and RecNum=15. Record 10
               // gives rslt=9. Record 30 is beyond 16, so FirstGroupingEndsAt becomes 30 and the
               // method returns 9.
               if (rec > RecNum+1) {
                  GotRecord = true;
                  break;
               }
               else  {
                       rslt =  rec-1;
               }
            }
        }
        // If qualifying groups exist but none are at or before RecNum+1, the result is 0 rather
        // than -1.
        if (rslt==-1 && rec>=0) rslt=0;
        if (!GotRecord) FirstGroupingEndsAt = LastRecord+1;
        return rslt;
    }

    public synchronized int getFirstGroupingLevel(){
        return FirstGroupingLevel;
    }

    public synchronized int getFirstGroupingEndsAt(){
        return FirstGroupingEndsAt;
    }



    public synchronized boolean atPageBreak(int RecNum) {
        // Positions 0 and 1 mean no next page has been located, so no record counts as a page
        // break.
        if (NextPagePos==0 || NextPagePos==1) return false;
        return RecNum == NextPagePos;
    }

    public void debug() {
        for (int i = 0; i < Groups.size(); i++) {
            GroupTotals gt = (GroupTotals) Groups.get(i);
            gt.debug();
        }
        System.out.println("Printing Page totals");
        for (int i = 0; i < PageTotals.size(); i++) {
            System.out.print("Page=" + i);
            System.out.print("PagePos=" + ((Integer) PageRecords.get(i)).intValue());
            double[] tot = (double[]) PageTotals.get(i);
            for (int j = 0; j < tot.length; j++) {
                System.out.print(";val(" + j + ")=" + tot[j]);
            }
            System.out.println();
            System.out.print("** ");
        }
    }

    public synchronized void saveTotals() {
        // Copies the arrays instead of keeping references, because ProcessData and addTotals
        // change the live arrays in place.
        SavedTotalValues = new double[TotalValues.length];
        for (int i=0;i<TotalValues.length;i++) SavedTotalValues[i]=TotalValues[i];
        SavedPgTotalValues = new double[PgTotalValues.length];
        for (int i=0;i<TotalValues.length;i++) SavedPgTotalValues[i]=PgTotalValues[i];
        SavedGrandTotalValues = new double[GrandTotalValues.length];
        for (int i=0;i<GrandTotalValues.length;i++) SavedGrandTotalValues[i]=GrandTotalValues[i];
    }

    public synchronized void restoreTotals(){
        // Without an earlier saveTotals, the totals are restored from new zero-filled arrays,
        // which clears them.
        if (SavedTotalValues == null) SavedTotalValues = new double[TotalValues.length];
        for (int i=0;i<TotalValues.length;i++) TotalValues[i]=SavedTotalValues[i];
        if (SavedPgTotalValues == null) SavedPgTotalValues = new double[PgTotalValues.length];
        for (int i=0;i<PgTotalValues.length;i++) PgTotalValues[i]=SavedPgTotalValues[i];
        if (SavedGrandTotalValues == null) SavedGrandTotalValues = new double[GrandTotalValues.length];
        for (int i=0;i<GrandTotalValues.length;i++) GrandTotalValues[i]=SavedGrandTotalValues[i];
    }

    public synchronized void createPagedGraphs() throws JspException {
        pr.createPagedGraphs();
    }


}
