/*
 * Holds the settings of one report graph: a category (name) field and up to three value series,
 * each with its own field and aggregate function. Each call to update(tg) adds the current row of
 * a tagResults to one XItemHeader tree per series; each tree keeps grand totals and one node per
 * distinct category. updateUsingX then flattens those trees into GraphResults, which maps each
 * category string to a GraphValue that holds one slot per series. A static registry, guarded by
 * graphLock, stores graphinf objects under string keys and hands out increasing graph ids. The
 * fields should be set first and init() called before iGraphType is read; the name field must be
 * set before any update.
 */
package net.talnero.RRSupport;

import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class graphinf 
{
  public int    GraphID;
  public int    GraphUniqQual=0;
  public int    RptID;
  public String GraphTitle;
  public String NameField          = "Category";
  /**
   * Index i of DataField, ValueRptFldID, ValueFieldIndex, fiValueField, func and tots all describe
   * series i, from 0 to 2.
   */
  public String[] DataField        = {"Data1","Data2","Data3"};
  public int[] ValueRptFldID       = new int[3];
  public int    NameRptFldID;
  public int    SumValueFld;
  public int    SortFldID;
  public String GraphType;          // bar, pie, line
  public String GraphOrient;
  public int    ShowLegend;
  public String BackgroundColor;   
  public String pieheight;   
  public String piewidth;   
  public String blocksize;   
  public String graphsize;   
  
  public int    NameFieldIndex;
  public int[] ValueFieldIndex =  new int[3]; 
  public GraphValue curr       = null;
  public XItemHeader[] tots    =  {new XItemHeader(), new XItemHeader(), new XItemHeader()};
  public FieldInfo[] fiValueField = {null,null,null}; 
  public FieldInfo   fiNameField  = null;
  public int         []func    = {0,0,0};
  public int         count     = 0;
  public int        iGraphType = 0;
  /**
   * Maps a category string to a GraphValue whose value[i] holds the aggregated text for series i.
   */
  public Hashtable        GraphResults = new Hashtable();
  
  public static final int BAR_CHART = 1;
  public static final int PIE_CHART =2;
  public static final int LINE_CHART=3;
  public static final int GROUP_BAR=4;
  
  public graphinf(){};
  
  /**
   * Copies the settings and the series arrays element by element, so the copy has its own arrays
   * but shares the FieldInfo objects. The accumulated tots, GraphResults, curr and count are not
   * copied; the copy starts with fresh ones.
   */
  public graphinf(graphinf g)
  {
    this.GraphID       = g.GraphID;
    this.GraphUniqQual = g.GraphUniqQual;
    this.RptID         = g.RptID;
    this.GraphTitle    = g.GraphTitle;
    this.NameField     = g.NameField;
    this.DataField[0]  = g.DataField[0];
    this.DataField[1]  = g.DataField[1];
    this.DataField[2]  = g.DataField[2];
    this.NameRptFldID  = g.NameRptFldID;
    this.ValueRptFldID[0]  = g.ValueRptFldID[0];
    this.ValueRptFldID[1]  = g.ValueRptFldID[1];
    this.ValueRptFldID[2]  = g.ValueRptFldID[2];
    this.SumValueFld      = g.SumValueFld;
    this.SortFldID        = g.SortFldID;
    this.GraphType        = g.GraphType;
    this.GraphOrient      = g.GraphOrient;
    this.ShowLegend       = g.ShowLegend;
    this.BackgroundColor  = g.BackgroundColor;
    this.pieheight        = g.pieheight;   
    this.piewidth         = g.piewidth;   
    this.blocksize        = g.blocksize; 
    this.graphsize        = g.graphsize; 
  
    this.NameFieldIndex   = g.NameFieldIndex;
    this.ValueFieldIndex[0]   = g.ValueFieldIndex[0]; 
    this.ValueFieldIndex[1]   = g.ValueFieldIndex[1]; 
    this.ValueFieldIndex[2]   = g.ValueFieldIndex[2]; 
    this.fiNameField      = g.fiNameField;
    this.fiValueField[0]      = g.fiValueField[0]; 
    this.fiValueField[1]      = g.fiValueField[1];
    this.fiValueField[2]      = g.fiValueField[2];
    this.func[0]              = g.func[0];
    this.func[1]              = g.func[1];
    this.func[2]              = g.func[2];
  }
  
  /**
   * GraphType must be non-null. Any other string leaves iGraphType unchanged, which is 0 for a new
   * object.
   */
  public void init()
  {
    if (GraphType.equals("BarGraph"))
      iGraphType=BAR_CHART;
    else if (GraphType.equals("LineGraph"))
      iGraphType=LINE_CHART;
    else if (GraphType.equals("Piechart"))
      iGraphType=PIE_CHART;
    else if (GraphType.equals("GroupBar"))
      iGraphType=GROUP_BAR;
  }
  public void setNameField(FieldInfo f)
  {
    NameRptFldID = f.fldid;
    fiNameField  = f;
  }
  public void setValueField(FieldInfo f)
  {
    ValueRptFldID[0] = f.fldid;
    fiValueField[0]  = f;
  }
  public void setValueField2(FieldInfo f)
  {
    ValueRptFldID[1] = f.fldid;
    fiValueField[1]  = f;
  }
  public void setValueField3(FieldInfo f)
  {
    ValueRptFldID[2] = f.fldid;
    fiValueField[2]  = f;
  }
  public void setFunction(int func)
  {
    this.func[0]   = func;
  }
  public void setFunction2(int func)
  {
    this.func[1]   = func;
  }
  public void setFunction3(int func)
  {
    this.func[2]   = func;
  }
  /**
   * Stands in for a series that has no value field. It reuses the name field's ids and column
   * index, with summing totals and an "#" format. fiNameField must already be set.
   */
  public void createDummyValueField(int i)
  {
    fiValueField[i] = new FieldInfo();
    fiValueField[i].rptfldid   = fiNameField.rptfldid;
    fiValueField[i].seq        = -1;     
    fiValueField[i].flddesc    = "";   
    fiValueField[i].Totals     = ifReport.SUM_FUNCTION;     
    fiValueField[i].colDisplay = 1;     
    fiValueField[i].colFmt     = "#";    
    fiValueField[i].fldid      = fiNameField.fldid;     
    fiValueField[i].RptFmt     = "#";    
    fiValueField[i].ColmnInfoInx = fiNameField.ColmnInfoInx;     
    fiValueField[i].XtabType   = "3";  
    fiValueField[i].RangeType  = 0;   
  }
  /**
   * Series 0 is always updated; series 1 and 2 only when their report field id is non-zero.
   */
  public void update(tagResults tg) throws JspException
  {
    update(0, tg);
    if (ValueRptFldID[1] != 0)
      update(1,tg);
    if (ValueRptFldID[2] != 0)
      update(2,tg);
  }
  
  /**
   * Adds one row to series i. The value field goes into dataElem and the category field into
   * currElem. The value counts once toward the tree's grand totals and once toward that category's
   * node, which is created on first sight. For rows (East,5), (West,3), (East,2), the grand totals
   * receive 5, 3 and 2; the East node gets count 2 and receives 5 and 2, and the West node gets
   * count 1 and receives 3.
   */
  public void update(int i, tagResults tg) throws JspException
  {
    XItemHeader c = tots[i];
    XDataElement           currElem      = new XDataElement();  
    XDataElement           ColNodeElem   = null;   
    XDataElement           dataElem      = new XDataElement(); 
   
    
    // A null value field is replaced by a dummy built from the name field, so the tree can still
    // be built.
    if (fiValueField[i] == null)
    { 
      createDummyValueField(i);
    }

         
        dataElem.setValue(tg, fiValueField[i]);
        dataElem.func = func[i];
        currElem.setValue(tg, fiNameField);
        
        currElem.setFunction(func[i]);
        currElem.firstColumn=true;       
        c.HeaderType = 2;                                         
        c.updateTotals(dataElem);                                     // update totals
        if ((ColNodeElem = c.find(currElem)) == null)          // places caret where we should add ColNode
        {
            ColNodeElem = c.add(currElem);
            ColNodeElem.lastColumn = true;
            ColNodeElem.changeToNode(2);
                               
        }
        ColNodeElem.count += 1;
        ColNodeElem.elementType = 2;
        // Switches c to the category node's own header, so the second updateTotals adds to that
        // category's totals and not to the grand totals.
        c           = ColNodeElem.valList;
        c.HeaderType = 2;
        c.updateTotals(dataElem);                              // update totals
        ColNodeElem.updateDataElem(currElem);  
    
  }
  /**
   * Creates the GraphValue the first time a category appears, so series that never saw that
   * category keep the GraphValue's default slot value.
   */
  private void insertUpdateHash(String key, String val, int num)
  {
    GraphValue  gv;
     gv = (GraphValue)GraphResults.get(key);
     if (gv == null)
     { 
       gv = new GraphValue();
       GraphResults.put(key, gv);
     }
     gv.value[num] = val;
  }
  
  /**
   * Series 1 and 2 are flattened only when they have a value field; update creates one for any
   * series it processed.
   */
  public void updateUsingX()
  {
    updateUsingX(0);
    if (fiValueField[1]  != null)
      updateUsingX(1);
    if (fiValueField[2]  != null)    
      updateUsingX(2);
  }
  public void updateUsingX(int i)
  { 
    
    for (Iterator it = tots[i].iterator(); it.hasNext(); )
    {
      XDataElement  d = (XDataElement)it.next();
      // Count series store the node's totals as text from toString; all other functions use
      // toDecValue.
      if (func[i] == ifReport.COUNT_FUNCTION)
        insertUpdateHash(d.toVal(), d.valList.toString(), i);
      else
        insertUpdateHash(d.toVal(), d.valList.toDecValue(), i);
     }
  }
  private static int graphnum           = 0;
  private static Object graphLock       = new Object();
  /**
   * Pre-increment under the lock, so the first id is 1 and concurrent callers never receive the
   * same id.
   */
  public static int getGraphId()
  {
    synchronized (graphLock)
    { 
      return ++graphnum;
    }
  }
  private static Hashtable<String, graphinf> graphData = new Hashtable<String, graphinf>();

  /**
   * A second save under the same key replaces the earlier graph.
   */
  public static void saveGraphInfo(String Key, graphinf gi)
  {
    synchronized (graphLock)
    {
      graphData.put(Key, gi);
    }
  }

  public static graphinf getGraphInfo(String Key)
  {
    graphinf         result;
    
    synchronized (graphLock)
    {
       result  =  graphData.get(Key);
    }
    return result;
  }

  /**
   * Returns the removed graph, or null when the key was not stored.
   */
  public static graphinf removeGraphInfo(String Key)
  {
    graphinf         result;
    
    synchronized (graphLock)
    {
       result  =  graphData.remove(Key);
    }
    return result;
  }

}
