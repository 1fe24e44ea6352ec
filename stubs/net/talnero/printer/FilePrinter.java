// Stand-in for the server's printer, which this machine lacks: the default print service that
// PrinterJob.getPrinterJob() prints to (JDK 9 and later no longer read java.awt.printerjob).
// Registered in META-INF/services/javax.print.PrintServiceLookup; it answers only when the system
// property printer.dir names a folder, and only after the platform's printers (none here).
// Each print job is written there as one PostScript file, printed*.ps.
package net.talnero.printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrinter extends PrintServiceLookup
{
	public PrintService getDefaultPrintService()
	{
		final String dir = System.getProperty("printer.dir");
		if (dir == null)
			return null;
		// the file is made when the job writes its first byte; each write appends to it
		OutputStream os = new OutputStream() {
			File f;
			public void write(int b) throws IOException { write(new byte[] {(byte) b}, 0, 1); }
			public void write(byte[] b, int off, int len) throws IOException {
				if (f == null) {
					new File(dir).mkdirs();
					f = File.createTempFile("printed", ".ps", new File(dir));
				}
				try (FileOutputStream out = new FileOutputStream(f, true)) { out.write(b, off, len); }
			}
		};
		return StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
			"application/postscript")[0].getPrintService(os);
	}

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
	{
		return new PrintService[0];
	}

	public PrintService[] getPrintServices()
	{
		return new PrintService[0];
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
	{
		return new MultiDocPrintService[0];
	}
}
