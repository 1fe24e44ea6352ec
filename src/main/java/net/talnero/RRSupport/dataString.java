package net.talnero.RRSupport;

/** A field value as a string. */
public class dataString
{
	String value;

	public dataString(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value;
	}
}
