// Stand-in for the JDK's Sun JPEG codec (com.sun.image.codec.jpeg), removed in JDK 7.
// Encodes a BufferedImage as JPEG through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
	OutputStream dest;

	JPEGImageEncoder(OutputStream dest)
	{
		this.dest=dest;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage img)
	{
		// The image is ignored here, unlike the Sun codec, whose default parameters follow the
		// image's color model.
		return new JPEGEncodeParam();
	}

	public void encode(BufferedImage img, JPEGEncodeParam param) throws IOException
	{
		ImageWriter writer=ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam wp=writer.getDefaultWriteParam();
		wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		wp.setCompressionQuality(param.quality);
		ImageOutputStream ios=ImageIO.createImageOutputStream(dest);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(img, null, null), wp);
		ios.close();
		writer.dispose();
	}
}
