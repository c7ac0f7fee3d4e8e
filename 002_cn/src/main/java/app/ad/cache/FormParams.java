/*
 * Accumulates name=value pairs into one query string joined by ampersands; only values are UTF-8
 * URL-encoded, names are appended unchanged.
 */
package app.ad.cache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormParams {
	private StringBuffer query = new StringBuffer();
	int count = 0;
	
	public String toQueryString() {
		return query.toString();
	}
	
	public void addParam(String name, String value) {
		// The pair count, not the buffer length, decides whether a separator is needed.
		if (count != 0) {
			query.append("&");
		}
		try {
			query.append(name+"="+URLEncoder.encode(value, "utf-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		count ++;
		
	}
	
	
}
