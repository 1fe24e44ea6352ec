/*
 * Renders bar, line, grouped-bar or pie charts with JFreeChart and returns each one as a JPEG
 * response. doGet takes chart settings from one of two places: a text file in the schedules folder
 * under the path init parameter, or, when the filename parameter is the literal "null", a graphinf
 * record looked up by graphid. It maps the type and orientation strings to a numeric code, and
 * createChart builds the chart from one of the dataset builders. Each rendered chart is also
 * written to a JPEG file under schedules and, when save=true, cached in the static graphData table
 * keyed by graph id. graphLock guards every read and write of that table.
 */
package net.talnero.RRSupport;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class ChartServlet extends HttpServlet 
{
	/**
	 * Rendered images shared by all requests and servlet instances, keyed by graph id; entries are
	 * added only by save=true requests in graph-id mode and removed only through removeGraphImage.
	 */
	private static Hashtable<String,BufferedImage> graphData = new Hashtable<String,BufferedImage>();
	/**
	 * Monitor held around each get, put and remove on graphData.
	 */
	private static Object graphLock = new Object();
	
	/**
	 * Dropping an entry makes the next save=true request for that id redraw the chart; removing an
	 * absent key does nothing, while a null key throws NullPointerException from Hashtable.
	 */
	public static void removeGraphImage(String Key)
	{
		synchronized ( graphLock )
		{
			graphData.remove(Key);
		}
	}

	/**
	 * Picks one of eleven colours by the remainder mod 11, e.g. 13 % 11 = 2 gives blue; Java's %
	 * keeps the sign, so a negative input such as -3 matches no case.
	 */
	protected Color getColor(int color)
	{
		   switch(color%11)
		   {
		      case 0: return Color.white;
		      case 1: return Color.black;
		      case 2: return Color.blue;
		      case 3: return Color.green;
		      case 4: return Color.red;
		      case 5: return Color.yellow;
		      case 6: return Color.gray;
		      case 7: return Color.orange;
		      case 8: return Color.cyan;
		      case 9: return Color.magenta;
		      case 10: return Color.pink;
		   }
		   // Reached only for negative inputs, which all fall back to white.
		   return Color.white;
	}

	/**
	 * In file mode each name becomes a row key with a single empty-named column, and values are
	 * parsed as float then truncated toward zero, e.g. "3.7" gives 3 and "-2.9" gives -2; a
	 * filename of "null" delegates to the graph-id builder instead.
	 */
	public CategoryDataset createCategoryDataSource(String gNameData,String gValueData,String gFilename,String gGraphId)
	{
		if ( "null".equals(gFilename) )
			return createCategoryDataSource(gGraphId);
		List series = new List(gNameData,",");
		List dataL = new List(gValueData,",");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		String cat;
		String s;
		for(int j=0; j < dataL.size(); j++)
		{
			try
			{
				// The while drains dataL; the outer for re-enters it only after an exception, so
				// parsing resumes at the element after the one that failed.
				while ( (s = dataL.getNextElement()) != null)
				{
					Number data = new Integer((int)Float.parseFloat(s)); 
					cat = series.getNextElement();
					dataset.addValue(data,cat,"");
					j++;
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception -- " + e);
			}
		}
		return dataset;
	}

	/**
	 * Same file-mode parsing as createCategoryDataSource; only the graph-id fallback differs,
	 * going to the grouped builder.
	 */
	public CategoryDataset createGroupDataSource(String gNameData,String gValueData,String gFilename,String gGraphId)
	{
		if ( "null".equals(gFilename) )
			return createGroupDataSource(gGraphId);
		List series = new List(gNameData,",");
		List dataL = new List(gValueData,",");
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		String cat;
		String s;
		for(int j=0; j < dataL.size(); j++)
		{
			try
			{
				while ( (s = dataL.getNextElement()) != null)
				{
					Number data = new Integer((int)Float.parseFloat(s)); 
					cat = series.getNextElement();
					dataset.addValue(data,cat,"");
					j++;
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception -- " + e);
			}
		}
		return dataset;
	}

	/**
	 * Unparseable values become 0. For BAR_CHART each result name is a row; for other types the
	 * name is a column. A second value switches from the empty key to DataField labels, e.g. bar
	 * result "A" with {"5","7.9"} adds (5, "A", DataField[0]) and (7, "A", DataField[1]).
	 */
	public CategoryDataset createCategoryDataSource(String gGraphId)
	{
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		graphinf gi = graphinf.getGraphInfo(gGraphId);
		Number data = new Integer(0);
		Number data2 = new Integer(0);
		GraphValue gv;
		for (Enumeration keys = gi.GraphResults.keys();keys.hasMoreElements();)
		{
			String names=(String)keys.nextElement();
			gv = (GraphValue)gi.GraphResults.get(names);
			try
			{
				data = new Integer((int)Float.parseFloat(gv.value[0]));
			}
			catch(Exception e)
			{
				data = new Integer(0);
			}
			// The layout is chosen by the graphinf record's own type, not by the type code
			// createChart was called with.
			if ( gi.iGraphType == graphinf.BAR_CHART )
			{
				if ( gv.value[1] == null )
				   dataset.addValue(data,names,"");
				else
				{
				    dataset.addValue(data,names,gi.DataField[0]);
					try
					{
						data2 = new Integer((int)Float.parseFloat(gv.value[1]));
					}
					catch(Exception e)
					{
						data2 = new Integer(0);
					}
				    dataset.addValue(data2,names,gi.DataField[1]);
				}
			}
			else
			{
				if ( gv.value[1] == null )
				   dataset.addValue(data,"",names);
				else
				{
				    dataset.addValue(data,gi.DataField[0],names);
					try
					{
						data2 = new Integer((int)Float.parseFloat(gv.value[1]));
					}
					catch(Exception e)
					{
						data2 = new Integer(0);
					}
				    dataset.addValue(data2,gi.DataField[1],names);
				}
			}
		}
		return dataset;
	}

	/**
	 * Result names are always column keys, so each name forms one group of up to three bars, one
	 * per DataField row, or a single bar under the empty row key when only one value is present.
	 */
	public CategoryDataset createGroupDataSource(String gGraphId)
	{
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		graphinf gi = graphinf.getGraphInfo(gGraphId);
		Number data = new Integer(0);
		Number data2 = new Integer(0);
		Number data3 = new Integer(0);
		GraphValue gv;
		for (Enumeration keys = gi.GraphResults.keys();keys.hasMoreElements();)
		{
			String names=(String)keys.nextElement();
			gv = (GraphValue)gi.GraphResults.get(names);
			try
			{
				data = new Integer((int)Float.parseFloat(gv.value[0]));
			}
			catch(Exception e)
			{
				data = new Integer(0);
			}
			if ( gv.value[1] == null )
			   dataset.addValue(data,"",names);
			else
			{
			    dataset.addValue(data,gi.DataField[0],names);
				try
				{
					data2 = new Integer((int)Float.parseFloat(gv.value[1]));
				}
				catch(Exception e)
				{
					data2 = new Integer(0);
				}
			    dataset.addValue(data2,gi.DataField[1],names);
			}
			if ( gv.value[2] != null )
			{
			    // This value is not kept: the addValue below uses the same row and column keys and
			    // replaces it with data3.
			    dataset.addValue(data,gi.DataField[2],names);
				try
				{
					data3 = new Integer((int)Float.parseFloat(gv.value[2]));
				}
				catch(Exception e)
				{
					data3 = new Integer(0);
				}
			    dataset.addValue(data3,gi.DataField[2],names);
			}
		}
		return dataset;
	}

	/**
	 * Unlike the category builders, a value that fails to parse is not caught here; the
	 * NumberFormatException reaches createChart, which rethrows it as IllegalStateException
	 * carrying the title.
	 */
	public PieDataset createPieDataSource(String ChartId)
	{
		DefaultPieDataset dataset = new DefaultPieDataset();
		graphinf gi = graphinf.getGraphInfo(ChartId);
		GraphValue gv;
		for (Enumeration keys = gi.GraphResults.keys();keys.hasMoreElements();)
		{
			String names=(String)keys.nextElement();
			gv = (GraphValue)gi.GraphResults.get(names);
			Number data = new Integer((int)Float.parseFloat(gv.value[0])); 
			dataset.setValue(names,data);
		}
		return dataset;
	}

	/**
	 * Each name becomes a pie section with its truncated value; a repeated name replaces the
	 * earlier section's value, because setValue overwrites an existing key.
	 */
	public PieDataset createPieDataSource(String gGraphId,String gFilename,String gNameData,String gValueData,String gTitle,String gType,String gOrient,String gBGColor)
	{
		if ( "null".equals(gFilename) )
			return createPieDataSource(gGraphId);
		List series = new List(gNameData,",");
		List dataL = new List(gValueData,",");
		DefaultPieDataset dataset = new DefaultPieDataset();
		String cat;
		String s;
		for(int j=0; j < dataL.size(); j++)
		{
			try
			{
				while ( (s = dataL.getNextElement()) != null)
				{
					Number data = new Integer((int)Float.parseFloat(s)); 
					cat = series.getNextElement();
					dataset.setValue(cat,data);
					j++;
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception -- " + e);
			}
		}
		return dataset;
	}

	/**
	 * The month is zero-based, as GregorianCalendar expects, so 0 means January.
	 */
	private Date createDate(int year, int month, int day)
	{
		GregorianCalendar calendar = new GregorianCalendar(year, month, day);
		return calendar.getTime();
	}
	
	private Date createDateTime(int year, int month, int day, int hour, int minute)
	{
		GregorianCalendar calendar = new GregorianCalendar(year, month, day,hour,minute);
		return calendar.getTime();
	}

	/**
	 * Synchronized on the servlet instance, so concurrent requests build charts one at a time.
	 * Codes: 1 vertical bar, 2 horizontal bar, 3 vertical line, 4 horizontal line, 6 pie, 7
	 * vertical grouped bar, 8 horizontal grouped bar. Any other code returns null. Any exception
	 * is wrapped in IllegalStateException naming the title.
	 */
	protected synchronized JFreeChart createChart(int type,
										 int initGradColor, 
										 int finalGradColor,
										 String gGraphId,
									     String gFilename,
										 String gNameData,
										 String gValueData,
										 String gTitle,
										 String gName,
										 String gValueName,
										 String gType,
										 String gOrient,
										 String gBGColor)
	{
		CategoryDataset categoryData = null;
		PieDataset pieData = null;
		try
		{
			switch(type)
			{
				case 1:
					categoryData = createCategoryDataSource(gNameData,gValueData,gFilename,gGraphId);
        			JFreeChart chart1 = ChartFactory.createBarChart(gTitle,gName,gValueName,categoryData,PlotOrientation.VERTICAL,true,true,false);
					// The gradient runs from x=0 to x=1000, so on charts wider than 1000 pixels
					// the area past that point is filled with the final colour.
					chart1.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					CategoryPlot bPlot = chart1.getCategoryPlot();
					NumberAxis cAxis = (NumberAxis)bPlot.getRangeAxis();
					// Integer tick units keep the axis labels whole numbers, matching the
					// int-truncated data values.
					cAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
					chart1.setTitle(gTitle);
					return chart1;
				case 7:
					categoryData = createGroupDataSource(gNameData,gValueData,gFilename,gGraphId);
        			JFreeChart chart7 = ChartFactory.createBarChart(gTitle,gName,gValueName,categoryData,PlotOrientation.VERTICAL,true,true,false);
					chart7.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					bPlot = chart7.getCategoryPlot();
					cAxis = (NumberAxis)bPlot.getRangeAxis();
					cAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
					chart7.setTitle(gTitle);
					// Series 0 to 2 are the DataField rows from the grouped builder; an item
					// margin of 0 makes the bars in each group touch.
					BarRenderer rendererb7 = (BarRenderer)bPlot.getRenderer(); 
					rendererb7.setSeriesPaint(0,Color.blue);
					rendererb7.setSeriesPaint(1,Color.green);
					rendererb7.setSeriesPaint(2,Color.red);
					rendererb7.setDrawBarOutline(false);
					rendererb7.setItemMargin(0);
					return chart7;
				case 8:
					System.out.println("Horizontal graph createGroupDataSource");
					categoryData = createGroupDataSource(gNameData,gValueData,gFilename,gGraphId);
					System.out.println("Horizontal graph createBarChart");
        			JFreeChart chart8 = ChartFactory.createBarChart(gTitle,gName,gValueName,categoryData,PlotOrientation.HORIZONTAL,true,true,false);
					System.out.println("Horizontal graph setBackgroundPaint");
					chart8.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					bPlot = chart8.getCategoryPlot();
					cAxis = (NumberAxis)bPlot.getRangeAxis();
					cAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
					chart8.setTitle(gTitle);
					System.out.print("Horizontal graph getRenderer");
					BarRenderer rendererb8 = (BarRenderer)bPlot.getRenderer(); 
					rendererb8.setSeriesPaint(0,Color.blue);
					rendererb8.setSeriesPaint(1,Color.green);
					rendererb8.setSeriesPaint(2,Color.red);
					rendererb8.setDrawBarOutline(false);
					rendererb8.setItemMargin(0);
					System.out.println("Horizontal graph return");
					return chart8;
				case 2:
					categoryData = createCategoryDataSource(gNameData,gValueData,gFilename,gGraphId);
					JFreeChart chart2 = ChartFactory.createBarChart(gTitle,gName,gValueName,categoryData,PlotOrientation.HORIZONTAL,true,true,false);
					chart2.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					chart2.setTitle(gTitle);
					CategoryPlot plot = chart2.getCategoryPlot();
					// For the horizontal bar chart this puts the value axis at the bottom; in the
					// vertical line chart below, the same setting puts it on the left.
					plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
					NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
					rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
					return chart2;
				case 3:
					categoryData = createCategoryDataSource(gNameData,gValueData,gFilename,gGraphId);
					// Line charts pass false for tooltips, unlike the bar and pie charts.
					JFreeChart chart3 = ChartFactory.createLineChart(gTitle,gName,gValueName,categoryData,PlotOrientation.VERTICAL,true,false,false);
					chart3.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					chart3.setTitle(gTitle);
					plot = chart3.getCategoryPlot();
					plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
					rangeAxis = (NumberAxis)plot.getRangeAxis();
					rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
					return chart3;
				case 4:
					categoryData = createCategoryDataSource(gNameData,gValueData,gFilename,gGraphId);
					JFreeChart chart4 = ChartFactory.createLineChart(gTitle,gName,gValueName,categoryData,PlotOrientation.HORIZONTAL,true,false,false);
					chart4.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					chart4.setTitle(gTitle);
					plot = chart4.getCategoryPlot();
					plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
					rangeAxis = (NumberAxis)plot.getRangeAxis();
					rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
					return chart4;
				case 6:
					pieData = createPieDataSource(gGraphId,gFilename,gNameData,gValueData,gTitle,gType,gOrient,gBGColor);
					JFreeChart chart6 = ChartFactory.createPieChart(gTitle,pieData,true,true,false);
					chart6.setBackgroundPaint(new GradientPaint(0,0,getColor(initGradColor),1000,0,getColor(finalGradColor)));
					PiePlot Pplot = (PiePlot) chart6.getPlot();
					// Shown in place of the pie when the dataset has no sections.
					Pplot.setNoDataMessage("No data available");
					return chart6;
			}
		}
		catch(Exception e)
		{
			throw new IllegalStateException("Error creating graph " + gTitle + ": " + e, e);
		}
		// Reached only for type codes the switch does not handle; doGet defaults to 1, so its
		// calls never get here.
		return null;
    }
			
	/**
	 * Taken from the config in init.
	 */
	ServletContext context = null;
	/**
	 * Root folder; data files are read from, and rendered JPEGs written to, its schedules
	 * subfolder. If the init parameter is absent, the concatenations below begin with "null".
	 */
	private String path=null;
 
	public void init(ServletConfig config) throws ServletException 
	{
        super.init(config);
		path = getInitParameter("path");
		System.out.println("chart controller" + getInitParameter("path"));
        context = config.getServletContext();
    }

	/**
	 * The order matters. The cache is checked first, then the chart settings are loaded and the
	 * type code is chosen. After that the chart is built, saved to disk, redrawn for the response
	 * and optionally cached.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException 
	{
		String gFilename = new String();
		String gNameData = new String();
		String gValueData = new String();
		String gTitle = new String();
		String gType = new String();
		String gOrient = new String();
		String gBGColor = new String();
		String gName = new String();
		String gValueName = new String();
		boolean useFile=false;
		String GraphId=null;
		String doSave=null;

		response.setContentType("image/jpeg");

		int type = 1;
		gFilename = request.getParameter("filename");

		// Only the literal string "null" selects graph-id mode; a missing parameter takes the file
		// branch, where new File(null) throws NullPointerException and is wrapped as
		// ServletException.
		if ( "null".equals(gFilename) )
		{
			GraphId = request.getParameter("graphid");
			if ( GraphId == null )
			{
				throw new ServletException("FileName is null and GraphId is not defined");
			}
			else
			{
				doSave = request.getParameter("save");  // If this is true, then the generated image is saved in the hashtable.  Don't save it if false.
				if ( "true".equals(doSave) )
				{
					// A cache hit sends the stored image at full JPEG quality and returns at once,
					// skipping the graphinf lookup and any re-rendering.
					BufferedImage img = null;
					synchronized ( graphLock )
					{
						img = graphData.get(GraphId);
					}
					if ( (img != null) )
					{
						OutputStream out = response.getOutputStream();
						JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
						JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
						param.setQuality(1.0f, true);
						encoder.encode(img, param);
						out.close();
						return;
					}
				}
				graphinf gi = graphinf.getGraphInfo(GraphId);
				if ( gi == null )
					throw new ServletException("GraphId " + GraphId + " does not exist");
				gTitle = gi.GraphTitle;
				gType = gi.GraphType;
				gOrient = gi.GraphOrient;
				gName = gi.NameField;
				gBGColor = gi.BackgroundColor;
				// The value axis is labelled with the first data field's name.
				gValueName = gi.DataField[0];
			}
		}
		else
		{
	        try 
	        {
	            useFile = true;
				// data files are read from the schedules folder only
				BufferedReader in = new BufferedReader(new FileReader(new File(path+"/schedules", new File(gFilename).getName())));
				// Line order in the data file is names, values, title, type, orientation,
				// background colour, category label, value label; readLine returns null at end of
				// file rather than throwing, so the defaults in the inner catch apply only when
				// reading fails.
				gNameData = in.readLine();
				gValueData = in.readLine();
				gTitle = in.readLine();
				gType = in.readLine();
				gOrient = in.readLine();
				gBGColor = in.readLine();
				try
				{
					gName = in.readLine();
					gValueName = in.readLine();
				}
				catch(Exception e)
				{
					gName = "Category";
					gValueName = "Data";
				}
				in.close();
			}
			catch(Exception e)
			{
				throw new ServletException(e);
			}
		}
		// Any type string not matched below keeps code 1, a vertical bar chart, and a null type
		// matches nothing; only "Horiz", in any case, selects horizontal.
		if("BarGraph".equalsIgnoreCase(gType))
		{
		   if("Horiz".equalsIgnoreCase(gOrient))
		   {
		      type = 2;
		   }
		   else
		   {
		      type = 1;
		   }
		}
		else if("Piechart".equalsIgnoreCase(gType))	type = 6;
		else if("LineGraph".equalsIgnoreCase(gType))
		{
		   if("Horiz".equalsIgnoreCase(gOrient))
				type = 4;
		   else
				type = 3;
		}
		else if("GroupBar".equalsIgnoreCase(gType))
		{
			if("Horiz".equalsIgnoreCase(gOrient))
				type = 8;
			else
				type = 7;
		}
		// If initGradColor is missing or non-numeric, both colours stay 0 (white); if only
		// finalGradColor fails, the start colour is kept and the end colour is white.
		int initGradColor = 0;
		int finalGradColor = 0;
		try
		{
			initGradColor = Integer.parseInt(request.getParameter("initGradColor"));
			finalGradColor = Integer.parseInt(request.getParameter("finalGradColor"));
		}
		catch(Exception e)
		{
		}

		// In file mode GraphId is null, and the dataset builders use the file data instead.
		JFreeChart chart = createChart(type,initGradColor,finalGradColor,GraphId,gFilename,gNameData,gValueData,gTitle,gName,gValueName,gType,gOrient,gBGColor);
		int width = 800;
		int height = 600;
		try
		{
			// at most 2000 pixels each way
			width = Math.min(Integer.parseInt(request.getParameter("width")), 2000);
			// If width parses but height does not, width keeps its parsed value and height stays
			// 600; e.g. width=3000 becomes 2000.
			height = Math.min(Integer.parseInt(request.getParameter("height")), 2000);
		}
		catch(Exception e)
		{
		}
		try {
		    // The file is named after the graph id or the data file's name, e.g. "sales.txt" gives
		    // graphsales.txt.jpg; a write failure is only logged and the response still goes out.
		    ChartUtilities.saveChartAsJPEG(new File(path+"/schedules/graph"+(GraphId != null ? GraphId : new File(gFilename).getName())+".jpg"), 1, chart, width, height);
		} catch (IOException ex) {
		    ex.printStackTrace();
		}

		System.out.println("Width=" + width + ";height=" + height);

		// Drawn again into memory for the response, separately from the file saved above.
		BufferedImage img = draw(chart, width,height);
		// doSave is set only in graph-id mode, so the key stored here is never null.
		if ( "true".equals(doSave) )
		{
			synchronized ( graphLock )
			{
				graphData.put(GraphId,img);
			}
		}
		OutputStream out = response.getOutputStream();

		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
		param.setQuality(1.0f, true);
		encoder.encode(img, param);
		out.close();
		System.out.println("Created graph");
	}

	/**
	 * TYPE_INT_RGB has no alpha channel, which suits JPEG output; disposing the graphics context
	 * releases it once the chart is drawn.
	 */
	protected BufferedImage draw(JFreeChart chart, int width, int height)
	{
        BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        chart.draw(g2, new Rectangle2D.Double(0, 0, width, height));
        g2.dispose();
        return img;
    }
}
