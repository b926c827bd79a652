/*
 * Reads and writes SharedPreferences in private mode, using FILE_NAME when no file is named.
 * Instance getters fix a default per type, while the static get picks the typed getter from the
 * class of defValue. Writes go through putValue, which picks the typed setter from the value's
 * class, and then commit synchronously.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写. 不给文件名时用默认文件 FILE_NAME.
 */
public class SharePreferencesUtils {

	/** 默认文件名 */
	public static final String FILE_NAME = "share_data";

	private final SharedPreferences sp;

	public SharePreferencesUtils(Context context) {
		this(context, FILE_NAME);
	}

	public SharePreferencesUtils(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 没有时为 0 */
	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	/** 没有时为 "" */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	/** 没有时为 0 */
	public float getFloat(String key) {
		return sp.getFloat(key, 0f);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/** 按值的类型保存 (Integer, Long, Float, Boolean, 其余存为字符串) */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		putValue(editor, key, value);
		editor.commit();
	}

	public static void put(Context context, String key, Object value) {
		put(context, key, value, FILE_NAME);
	}

	public static void put(Context context, String key, Object value, String fileName) {
		// Each static write opens the file again through a new instance.
		new SharePreferencesUtils(context, fileName).put(key, value);
	}

	/**
	 * @param defValue 默认值, 它的类型决定读取的类型
	 */
	public static Object get(Context context, String key, Object defValue) {
		return get(context, key, defValue, FILE_NAME);
	}

	public static Object get(Context context, String key, Object defValue, String fileName) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Example: get(ctx, "n", 5) reads with getInt and returns an Integer; if "n" was stored as
		// another type, SharedPreferences throws ClassCastException.
		if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		// A null or unlisted defValue reads a string, with defValue's toString as the fallback.
		return sp.getString(key, defValue == null ? null : defValue.toString());
	}

	/** 清空一个文件 */
	public static void clearSpInfo(Context context, String fileName) {
		// Clears every key of the named file and commits at once.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
	}

	private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Types other than the four listed are stored by toString: a Double 1.5 is saved as
			// the string "1.5" and must be read back as a string.
			editor.putString(key, value == null ? null : value.toString());
		}
	}
}
