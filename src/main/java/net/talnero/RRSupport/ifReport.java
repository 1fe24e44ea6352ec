/*
 * Declares the contract for a report object. Setters configure output, style, parameter file,
 * timeouts and data source. The start overloads begin a report from a parameter file name,
 * optionally with a servlet response and a writer. Query methods build a query, rewrite its where
 * clause and execute it, with hasMoreData and TerminateReport alongside them. Because it extends
 * HttpSessionBindingListener, implementors are notified when they are stored in or removed from an
 * HTTP session.
 */
package net.talnero.RRSupport;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public interface ifReport  extends HttpSessionBindingListener 
{

  /**
   * Interface fields are implicitly final; these codes run 0 to 8 consecutively and double as
   * indexes into functionName, so a new code needs a matching entry there.
   */
  public   static int NONE_FUNCTION      = 0;
  public   static int SUM_FUNCTION       = 1;
  public   static int AVG_FUNCTION       = 2;
  public   static int MIN_FUNCTION       = 3;
  public   static int MAX_FUNCTION       = 4;
  public   static int COUNT_FUNCTION     = 5;
  public   static int OCOUNT_FUNCTION    = 6;
  public   static int H_PCNT_FUNCTION    = 7;
  public   static int V_PCNT_FUNCTION    = 8;
  
  /**
   * Nine entries in code order, so functionName[SUM_FUNCTION] gives "Total" and
   * functionName[H_PCNT_FUNCTION] gives "HPcnt".
   */
  public   static String[] functionName  = {"", "Total","Avg","Min","Max","Count",  "OCount", "HPcnt", "VPcnt"};

  public boolean RedirectOutput();

  public void setWriter(Writer writer);


  public void setUseExternalStream(boolean useExternalStream);

  public void setRptStyle(int rptStyle);

  public void setParamFileName(String paramFileName);

  public void setMaxTime(int maxTime);

  public void setPrintLabel(int printLabel);

  public void setHeadersWithLevelBreaks(boolean headersWithLevelBreaks);

  public void setHttpHeadersAndTimeouts(HttpServletResponse response);

  public int start(HttpServletResponse response,
           String paramFileName,
           JspWriter out)throws JspException;

  public int start(HttpServletResponse response,
           String paramFileName, Writer out)
           throws JspException;

  public void setMobile(HttpServletResponse response);

  public void setSaveReport(boolean saveReport);

  public int start(String paramFileName)throws JspException;

  public int start(HttpServletResponse response,
           String paramFileName)
           throws JspException;

  public void reportHeaders()throws JspException;

  public void buildQuery(String query)throws JspException;

  public void rebuildWhereClause(ArrayList<String> whereClauses)
           throws JspException;

  public void rebuildWhereClause(Properties props)
           throws JspException;

  public boolean hasMoreData();

  public long executeQuery()throws JspException;

  public long executeQuery(int startRow,
           int endRow)
           throws JspException;

  public long executeQuery(int rows)throws JspException;

  public void setTimeout(double timeout);

  public void TerminateReport()throws JspException;

  public int getReportId();

  public int getNavRef();

  public void setDataSrc(String dataSrc);

  public void setInput(Properties input);
}
