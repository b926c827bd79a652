// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.duohuo.dhroid.ioc.IocContainer;

/**
 * The library's SQLite store (got from the IocContainer, opened by init): it keeps the answers
 * that DhNet caches, by request key. A new version starts with an empty store.
 */
public class DhDB {
	private SQLiteOpenHelper helper;

	public synchronized void init(String name, int version) {
		helper = new SQLiteOpenHelper(IocContainer.getShare().getApplication(), name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE net_cache (cache_key TEXT PRIMARY KEY, result TEXT, saved INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS net_cache");
				onCreate(db);
			}
		};
	}

	/** The stored answer for key, or null (also before init). */
	public synchronized String getCache(String key) {
		if (helper == null) {
			return null;
		}
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT result FROM net_cache WHERE cache_key = ?",
				new String[] { key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void putCache(String key, String result) {
		if (helper == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("cache_key", key);
		values.put("result", result);
		values.put("saved", System.currentTimeMillis());
		helper.getWritableDatabase().replace("net_cache", null, values);
	}
}
