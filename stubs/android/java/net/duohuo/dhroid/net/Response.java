// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.net;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: the raw body (result) and the envelope read with the keys in Const
 * (success, code, msg, content under Const.response_data, total under Const.response_total).
 * content is kept as text and may be replaced (the app decodes it); jSONObj/jSONArray read it as
 * it is at the time of the call. An answer with no success key is a success when code is 200.
 * A request that got no answer has code 0.
 */
public class Response {
	public String result;
	public boolean success;
	public int code;
	public String msg;
	public String content;
	public int total;
	public boolean isCache;

	String url;
	String getUrl;
	private final Map<String, Object> bundle = new HashMap<String, Object>();

	public Response(String result) {
		this.result = result;
		JSONObject jo = jSON();
		if (jo == null) {
			return;
		}
		code = JSONUtil.getInt(jo, Const.response_code);
		success = jo.has(Const.response_success) ? JSONUtil.getBoolean(jo, Const.response_success) : code == 200;
		msg = JSONUtil.getString(jo, Const.response_msg);
		content = JSONUtil.getString(jo, Const.response_data);
		total = JSONUtil.getInt(jo, Const.response_total);
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotal() {
		return total;
	}

	public boolean isCache() {
		return isCache;
	}

	/** The request URL without parameters. */
	public String getUrl() {
		return url;
	}

	/** The request as one GET URL with every parameter. */
	public String getGetUrl() {
		return getUrl;
	}

	/** The whole body as a JSON object, or null. */
	public JSONObject jSON() {
		try {
			return result == null ? null : new JSONObject(result);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The same as jSON(). */
	public JSONObject result() {
		return jSON();
	}

	/** content as a JSON object, or null. */
	public JSONObject jSONObj() {
		try {
			return content == null ? null : new JSONObject(content);
		} catch (JSONException e) {
			return null;
		}
	}

	/** content as a JSON array, or null. */
	public JSONArray jSONArray() {
		try {
			return content == null ? null : new JSONArray(content);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The list that Const.response_data names, i.e. content as an array. */
	public JSONArray jSONArrayFromData() {
		return jSONArray();
	}

	/** The array under key in content, or else in the whole body. */
	public JSONArray jSONArrayFrom(String key) {
		JSONArray array = JSONUtil.getJSONArray(jSONObj(), key);
		return array != null ? array : JSONUtil.getJSONArray(jSON(), key);
	}

	/** content read into an object of the class by Gson, or null. */
	public <T> T model(Class<T> clazz) {
		try {
			return content == null ? null : new Gson().fromJson(content, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Carries a value from a task's doInBackground to its doInUI. */
	public void addBundle(String key, Object value) {
		bundle.put(key, value);
	}

	public Object getBundle(String key) {
		return bundle.get(key);
	}
}
