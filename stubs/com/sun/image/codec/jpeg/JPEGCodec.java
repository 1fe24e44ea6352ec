// Stand-in for the JDK's Sun JPEG codec (com.sun.image.codec.jpeg), removed in JDK 7.
// Only the members ChartServlet calls; the encoding is done by javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest)
	{
		return new JPEGImageEncoder(dest);
	}
}
