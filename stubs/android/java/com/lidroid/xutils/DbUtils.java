/*
 * Stand-in for com.lidroid.xutils.DbUtils (xUtils 2 as forked by this app, not served by any
 * registry): a small ORM over SQLite. A table per entity class (TableUtils.getTableName), a column
 * per instance field of a simple type (numbers, boolean as 1/0, String, char, Date as
 * milliseconds, byte[]) of the class and its superclasses, static and transient fields left out;
 * a field named "id" or "_id" is the primary key, auto-numbered when it is an int or long (save
 * writes the new number back into the entity). Tables are made on the first save; finds on a
 * missing table give null. Written from the app's calls: create(context) and (context, name,
 * version, DbUpgradeListener) with the fork's four-argument onUpgrade, configAllowTransaction,
 * configDebug, findAll/findFirst(Selector), save, saveAll, update(entity[, WhereBuilder]),
 * delete(entity), delete(Class, WhereBuilder), deleteById, createTable, dropTable, getDatabase.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

	/** Called by create when the stored version differs from the asked one (not on a new file). */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, DbUtils dbUtils, int oldVersion, int newVersion);
	}

	private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db", 1, null);
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		// Each call opens a new instance. xUtils 2 keeps one DbUtils per database name and hands
		// back the cached one on later calls.
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// With no listener, the old tables are kept and only the version number changes.
			// xUtils 2 drops every table of the database in that case before it stores the new
			// version.
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	/** saveAll runs in one transaction when true. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		// Only saveAll reads this flag here. In xUtils 2, save, update and delete also open a
		// transaction when it is set.
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** Logs each statement when true. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void createTable(Class<?> entityType) throws DbException {
		List<Field> columns = columns(entityType);
		Field id = idField(columns);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			Field f = columns.get(i);
			sql.append(i > 0 ? ", " : "").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f == id) {
				sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		database.execSQL(log(sql.append(')').toString()));
	}

	public void dropTable(Class<?> entityType) throws DbException {
		database.execSQL(log("DROP TABLE IF EXISTS " + table(entityType)));
	}

	public void save(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			insert(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		if (allowTransaction) {
			database.beginTransaction();
		}
		try {
			createTable(entities.get(0).getClass());
			for (Object entity : entities) {
				insert(entity);
			}
			if (allowTransaction) {
				database.setTransactionSuccessful();
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction) {
				database.endTransaction();
			}
		}
	}

	/** Writes every column of the row with the entity's id. */
	public void update(Object entity) throws DbException {
		Field id = requireId(entity.getClass());
		try {
			update(entity, "\"" + id.getName() + "\" = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Writes the entity's columns (its id left out) into every row the WhereBuilder matches. */
	public void update(Object entity, WhereBuilder whereBuilder) throws DbException {
		update(entity, whereSql(whereBuilder), whereBuilder == null ? null : whereBuilder.getWhereArgs());
	}

	public void delete(Object entity) throws DbException {
		Field id = requireId(entity.getClass());
		try {
			deleteById(entity.getClass(), id.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Field id = requireId(entityType);
		delete(entityType, "\"" + id.getName() + "\" = ?", new String[] { String.valueOf(idValue) });
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		delete(entityType, whereSql(whereBuilder), whereBuilder == null ? null : whereBuilder.getWhereArgs());
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> entityType = selector.getEntityType();
		if (!tableExists(entityType)) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(log(selector.toString()), selector.getArgs());
			while (cursor.moveToNext()) {
				list.add((T) fromCursor(entityType, cursor));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private void insert(Object entity) throws IllegalAccessException {
		List<Field> columns = columns(entity.getClass());
		Field id = idField(columns);
		boolean autoId = id != null && isAutoId(id);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : columns) {
			if (!(autoId && f == id)) {
				names.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append('"');
				marks.append(args.isEmpty() ? "?" : ", ?");
				args.add(value(entity, f));
			}
		}
		long rowId = execute("INSERT INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")", args, true);
		// Plain save in xUtils 2 leaves the id field as it was, and only its saveBindingId writes
		// the generated key back. This stub writes it back on every save and saveAll.
		if (autoId) {
			Class<?> t = id.getType();
			id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
	}

	private void update(Object entity, String where, String[] whereArgs) throws DbException {
		if (!tableExists(entity.getClass())) {
			return;
		}
		try {
			List<Field> columns = columns(entity.getClass());
			Field id = idField(columns);
			StringBuilder set = new StringBuilder();
			List<Object> args = new ArrayList<Object>();
			for (Field f : columns) {
				if (f != id) {
					set.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append("\" = ?");
					args.add(value(entity, f));
				}
			}
			if (whereArgs != null) {
				args.addAll(Arrays.asList(whereArgs));
			}
			execute("UPDATE " + table(entity.getClass()) + " SET " + set + (where == null ? "" : " WHERE " + where), args, false);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private long execute(String sql, List<Object> args, boolean insert) {
		SQLiteStatement statement = database.compileStatement(log(sql));
		try {
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
			}
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	private void delete(Class<?> entityType, String where, String[] args) throws DbException {
		if (!tableExists(entityType)) {
			return;
		}
		try {
			log("DELETE FROM " + table(entityType) + " WHERE " + where);
			database.delete(table(entityType), where, args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(Class<?> entityType) {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { TableUtils.getTableName(entityType) });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private Object fromCursor(Class<?> entityType, Cursor cursor) throws Exception {
		Constructor<?> constructor = entityType.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object entity = constructor.newInstance();
		for (Field f : columns(entityType)) {
			int i = cursor.getColumnIndex(f.getName());
			if (i < 0 || (cursor.isNull(i) && f.getType().isPrimitive())) {
				continue;
			}
			f.set(entity, cursor.isNull(i) ? null : read(cursor, i, f.getType()));
		}
		return entity;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == char.class || t == Character.class) {
			String s = c.getString(i);
			return s.isEmpty() ? null : s.charAt(0);
		} else if (t == Date.class) {
			return new Date(c.getLong(i));
		} else if (t == byte[].class) {
			return c.getBlob(i);
		}
		return c.getString(i);
	}

	/** A field's value as it is stored: booleans go in as 1/0 (bindObjectToProgram), dates as milliseconds. */
	private static Object value(Object entity, Field f) throws IllegalAccessException {
		Object v = f.get(entity);
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		return v instanceof Character ? v.toString() : v;
	}

	private static synchronized List<Field> columns(Class<?> entityType) {
		List<Field> list = COLUMNS.get(entityType);
		if (list == null) {
			list = new ArrayList<Field>();
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
						f.setAccessible(true);
						list.add(f);
					}
				}
			}
			COLUMNS.put(entityType, list);
		}
		return list;
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		} else if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		} else if (t == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	private static Field idField(List<Field> columns) {
		for (Field f : columns) {
			if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
				return f;
			}
		}
		return null;
	}

	private static Field requireId(Class<?> entityType) throws DbException {
		Field id = idField(columns(entityType));
		if (id == null) {
			throw new DbException(entityType.getName() + " has no id field");
		}
		return id;
	}

	private static boolean isAutoId(Field id) {
		Class<?> t = id.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String whereSql(WhereBuilder whereBuilder) {
		return whereBuilder == null || whereBuilder.getWhereSql().length() == 0 ? null : whereBuilder.getWhereSql();
	}

	private static String table(Class<?> entityType) {
		return "\"" + TableUtils.getTableName(entityType) + "\"";
	}

	private String log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
		return sql;
	}
}
