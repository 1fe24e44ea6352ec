package net.talnero.RRSupport;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.fop.layout.Page;
import org.apache.fop.render.awt.AWTRenderer;

/**
 * FOP renderer for the print style: the laid-out pages are handed to a
 * PrinterJob, which prints them when FOP has finished rendering.
 */
public class PrintRenderer extends AWTRenderer
{
	PrinterJob pj;

	public PrintRenderer(PrinterJob pj)
	{
		super(null);
		this.pj = pj;
		pj.setPageable(this);
	}

	// the printer calls this per page: draw it with its own size
	public void renderPage(Page page)
	{
		pageWidth = (int) (page.getWidth() / 1000f);
		pageHeight = (int) (page.getHeight() / 1000f);
		super.renderPage(page);
	}

	// all pages are laid out: print them
	public void stopRenderer(OutputStream os) throws IOException
	{
		super.stopRenderer(os);
		try {
			pj.print();
		} catch (PrinterException e) {
			throw new IOException("Unable to print: " + e);
		}
	}
}
