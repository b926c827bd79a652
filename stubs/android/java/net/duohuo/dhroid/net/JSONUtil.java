// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON values without throwing: a missing object, key or JSON null gives null for
 * strings, arrays and objects, and 0 (or the default given) for numbers and false for booleans.
 * Numbers given as text are parsed.
 */
public class JSONUtil {

	private static Object value(JSONObject jo, String key) {
		if (jo == null || key == null) {
			return null;
		}
		Object v = jo.opt(key);
		return v == JSONObject.NULL ? null : v;
	}

	private static Double number(JSONObject jo, String key) {
		Object v = value(jo, key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? 1d : 0d;
		}
		try {
			return v == null ? null : Double.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String getString(JSONObject jo, String key) {
		Object v = value(jo, key);
		return v == null ? null : v.toString();
	}

	public static String getString(JSONObject jo, String key, String def) {
		String v = getString(jo, key);
		return v == null ? def : v;
	}

	public static Integer getInt(JSONObject jo, String key) {
		return getInt(jo, key, 0);
	}

	public static Integer getInt(JSONObject jo, String key, Integer def) {
		Object v = value(jo, key);
		if (v instanceof Integer) {
			return (Integer) v;
		}
		Double d = number(jo, key);
		return d == null ? def : Integer.valueOf(d.intValue());
	}

	public static Long getLong(JSONObject jo, String key) {
		Object v = value(jo, key);
		if (v instanceof Integer || v instanceof Long) {
			return ((Number) v).longValue();
		}
		Double d = number(jo, key);
		return d == null ? 0L : d.longValue();
	}

	public static Float getFloat(JSONObject jo, String key) {
		return getFloat(jo, key, 0f);
	}

	public static Float getFloat(JSONObject jo, String key, float def) {
		Double d = number(jo, key);
		return d == null ? def : d.floatValue();
	}

	public static Double getDouble(JSONObject jo, String key) {
		Double d = number(jo, key);
		return d == null ? 0d : d;
	}

	/** True for true, "true", or a non-zero number. */
	public static Boolean getBoolean(JSONObject jo, String key) {
		Object v = value(jo, key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v != null && "true".equalsIgnoreCase(v.toString().trim())) {
			return true;
		}
		Double d = number(jo, key);
		return d != null && d != 0;
	}

	/** The array under key, also when it is sent as JSON text. */
	public static JSONArray getJSONArray(JSONObject jo, String key) {
		Object v = value(jo, key);
		if (v instanceof JSONArray) {
			return (JSONArray) v;
		}
		try {
			return v == null ? null : new JSONArray(v.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	/** The object under key, also when it is sent as JSON text. */
	public static JSONObject getJSONObject(JSONObject jo, String key) {
		Object v = value(jo, key);
		if (v instanceof JSONObject) {
			return (JSONObject) v;
		}
		try {
			return v == null ? null : new JSONObject(v.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject getJSONObjectAt(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	/** Sets key to value; does nothing when jo or key is null. */
	public static void put(JSONObject jo, String key, Object value) {
		if (jo == null || key == null) {
			return;
		}
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The object's top-level keys and values (JSON null as null). */
	public static Map<String, Object> jsonToMap(JSONObject jo) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (jo != null) {
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, value(jo, key));
			}
		}
		return map;
	}
}
