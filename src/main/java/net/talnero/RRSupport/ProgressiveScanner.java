/*
 * Calls continueReportTotals through the given ReportTotals' pr field on a background thread, then
 * logs its FetchState.
 */
package net.talnero.RRSupport;

import javax.servlet.jsp.JspException;

public class ProgressiveScanner extends Thread {
    ReportTotals rt;

    public ProgressiveScanner(ReportTotals rt) {
        this.rt=rt;
    }

    public void run(){
          System.out.println("starting progressive thread");
          try {
              rt.pr.continueReportTotals();
          } catch (JspException ex) {
               ex.printStackTrace();
          }
          System.out.println("Ending thread with state="+rt.FetchState);
    }

}
