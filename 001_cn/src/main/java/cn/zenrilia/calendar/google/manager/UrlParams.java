/*
 * Builds a URL query string: addParam appends name=value pairs joined by "&", and build returns
 * the text collected so far.
 */
package cn.zenrilia.calendar.google.manager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL参数工具
 */
public class UrlParams
{

	int paramCount = 0;
	
	private StringBuffer buffer = new StringBuffer();

	public void addParam(String name, String value)
	{

		// The separator goes before every pair except the first. Only the value is URL-encoded as
		// UTF-8; the name is appended as given.
		if (paramCount != 0)
			buffer.append("&");

		try
		{

			buffer.append(name + "=" + URLEncoder.encode(value,"utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{

			e.printStackTrace();
		}

		paramCount++;
	}

	public String build()
	{

		return buffer.toString();
	}
}
