// Stand-in for the JDK's Sun JPEG codec (com.sun.image.codec.jpeg), removed in JDK 7.
// Holds the quality that JPEGImageEncoder hands to javax.imageio.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
	float quality=0.75f;

	public void setQuality(float quality, boolean forceBaseline)
	{
		this.quality=quality;
	}
}
