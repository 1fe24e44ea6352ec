package net.talnero.RRSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encodes a value for a link or a query string; null gives "". */
public class UrlEncodeDecode
{
	public static String encode(String s)
	{
		try {
			return encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String encode(String s, String enc) throws UnsupportedEncodingException
	{
		return s == null ? "" : URLEncoder.encode(s, enc);
	}
}
