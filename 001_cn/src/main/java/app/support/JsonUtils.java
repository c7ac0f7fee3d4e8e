/*
 * Thin Gson wrappers that build a new Gson per call and turn any parse or serialization exception
 * into a printed stack trace and a null result, so callers must treat null as failure.
 */
package app.support;

import com.google.gson.Gson;

/**
 * 通过Gson转换JSON
 */

public class JsonUtils {

	public static Object fromJson2(String json, Class classOfT) {
		try {
			return new Gson().fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T fromJsonTyped(String json, Class<T> classOfT) {
		try {
			return new Gson().fromJson(json, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String toJson2(Object src) {
		try {
			return new Gson().toJson(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
