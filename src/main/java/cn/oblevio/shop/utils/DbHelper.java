/*
 * Wraps the app's shared xUtils DbUtils, reached through App.getDb(), in static query, save,
 * update and delete helpers that print and swallow DbException, so a failed read returns null
 * instead of throwing. Upgrades take a separate path: onUpDate is handed the raw SQLiteDatabase
 * and a DbUtils. For each listed entity class, resetTable rebuilds the table if its column count
 * no longer matches the class's field count, copying the rows out and back inside one transaction.
 */
package cn.oblevio.shop.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.oblevio.shop.App;
import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.entity.CircleMsgEntiy;
import cn.oblevio.shop.entity.LogEntity;
import cn.oblevio.shop.entity.ShopMsgCommentEntiy;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;
import cn.oblevio.shop.service.MsgTagService;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 用于,在数据库更新的时候修改本地数据
 */
public class DbHelper {

	public static final String DB_NAME = "oblevio.db"; // 保存的数据库文件名
	public static final int DB_VESRION = 31;// 数据库版本号

	private static DbHelper dbHelper;

	/**
	 * Created lazily on the first call and reused afterwards; only dropDb needs an instance, as
	 * every other member is static.
	 */
	public static DbHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new DbHelper();
		}
		return dbHelper;
	}

	/**
	 * 更新数据库要改的地方:
	 * 
	 * 1.DB_VESRION 数据库版本号加+1
	 * 
	 * 2. 在此方法加入实体表对象,注意,只能加,不能删
	 * 
	 */
	public static void onUpDate(SQLiteDatabase db, DbUtils dbUtils,
			int oldVersion, int newVersion) {
		// 修改点加到下面
		resetTable(db, dbUtils, CircleMsgEntiy.class);
		// The whole list runs on every upgrade, whatever oldVersion and newVersion hold;
		// resetTable leaves any table whose column count already matches untouched.
		resetTable(db, dbUtils, UserMsgListEntiy.class);
		resetTable(db, dbUtils, BeautyUserMsgEntiy.class);
		resetTable(db, dbUtils, ShopMsgCommentEntiy.class);
		resetTable(db, dbUtils, MsgTagService.IsReplyListEntity.class);

		resetTable(db, dbUtils, ConfigUtils.class);
		resetTable(db, dbUtils, ShopWorkSpaceConfigUtils.class);
		// App的本地日志记录数据库表
		resetTable(db, dbUtils, LogEntity.class);
		resetTable(db, dbUtils, LogItemEntity.class);
		// 在此添加

	}

	/**
	 * 查询指定表的列数
	 * 
	 * @param db
	 * @param clzzType
	 * @return
	 */
	public static int QueryTableCulumCount(SQLiteDatabase db, Class<?> clzzType) {
		int count = 0;
		Cursor cursor = null;
		try {
			String tableName = TableUtils.getTableName(clzzType);
			// SELECT * is read only for the cursor's column metadata, which is present even on an
			// empty table. A missing table makes rawQuery throw; the exception is printed and 0 is
			// returned, which resetTable treats as a mismatch.
			cursor = db.rawQuery("SELECT * FROM " + tableName, null);
			if (null != cursor) {
				count = cursor.getColumnCount();
			}
			if (cursor != null)
				cursor.close();
			return count;
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 得到实体数据库
	 * 
	 * @return
	 */
	public static SQLiteDatabase getDb() {
		SQLiteDatabase db;
		db = App.getDb().getDatabase();
		return db;
	}

	/**
	 * 删除数据库中的所有表
	 * 
	 * @param db
	 */
	public void dropDb(SQLiteDatabase db) {
		// sqlite_sequence is skipped because SQLite maintains that table itself and refuses to
		// drop it; every other table is dropped by name.
		Cursor curcor = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
						null);

		if (curcor != null) {
			while (curcor.moveToNext()) {
				db.execSQL("DROP TABLE " + curcor.getString(0));
			}
		}
		if (curcor != null) {
			curcor.close();
		}
	}

	/**
	 * 查询所有的数据,分页
	 * 
	 * @param entityType
	 *            类
	 * @return
	 */
	public static <T> List<T> queryAll(Class<T> entityType, int pageSize,
			int pageIndex) {
		List<T> list = null;
		try {
			// pageIndex counts from 1: pageSize 20 and pageIndex 3 give offset (3 - 1) * 20 = 40,
			// returning rows 41 to 60. On DbException the list stays null, not empty.
			list = App
					.getDb()
					.findAll(
							Selector.from(entityType).limit(pageSize)
									.offset((pageIndex - 1) * pageSize));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询所有的数据
	 * 
	 * @param entityType
	 *            类
	 * @return
	 */
	public static <T> List<T> queryAll(Class<T> entityType) {
		List<T> list = null;
		try {
			list = App.getDb().findAll(Selector.from(entityType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询第一个匹配的数据
	 * 
	 * @param entityType
	 *            类
	 * @return
	 */
	public static <T> T queryFirst(Class<T> entityType) {
		T t = null;
		try {
			t = App.getDb().findFirst(Selector.from(entityType));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 查询第一个匹配的数据
	 * 
	 * @param entityType
	 *            类
	 * @param where
	 *            过滤条件
	 * @return
	 */
	public static <T> T queryFirst(Class<T> entityType, WhereBuilder where) {
		T t = null;
		try {
			t = App.getDb().findFirst(Selector.from(entityType).where(where));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 查询所有的数据,分页
	 * 
	 * @param entityType
	 *            类
	 * @param whereBuilder
	 *            过滤条件
	 * @return
	 */
	public static <T> List<T> queryAll(Class<T> entityType,
			WhereBuilder whereBuilder, int pageSize, int pageIndex) {
		List<T> list = null;
		try {
			// Paging works as in the overload above. whereBuilder must not be null here, since its
			// order column is read from it directly.
			Selector selector = Selector.from(entityType).where(whereBuilder)
					.limit(pageSize).offset((pageIndex - 1) * pageSize);
			if (whereBuilder.getOrderColumName() != null) {
				selector.orderBy(whereBuilder.getOrderColumName(),
						whereBuilder.isOrderDesc());
			}
			list = App.getDb().findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询所有的数据
	 * 
	 * @param entityType
	 *            类
	 * @param whereBuilder
	 *            过滤条件
	 * @return
	 */
	public static <T> List<T> queryAll(Class<T> entityType,
			WhereBuilder whereBuilder) {
		List<T> list = null;
		try {
			list = App.getDb()
					.findAll(Selector.from(entityType).where(whereBuilder));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除某一类所有的数据
	 * 
	 * @param entityType
	 *            类
	 */
	public static <T> void deletAll(Class<T> entityType) {
		try {
			// Empties the table by dropping and recreating it instead of deleting rows, so the
			// schema is also rebuilt from the entity class as it now stands.
			App.getDb().dropTable(entityType);
			App.getDb().createTable(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void delete(Object object) {
		try {
			App.getDb().delete(object);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除过滤后的数据
	 * 
	 * @param entityType
	 *            类
	 * @param where
	 *            过滤条件
	 */
	public static <T> void deletAll(Class<T> entityType, WhereBuilder where) {
		try {
			App.getDb().delete(entityType, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存数据,不会有覆盖，保存单个数据
	 * 
	 * @param entity
	 *            实体
	 */
	public static void save(Object entity) {
		try {
			App.getDb().save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存所有数据
	 * 
	 * @param entitys
	 *            实体集合
	 */
	public static void saveAll(List<?> entitys) {
		try {
			App.getDb().saveAll(entitys);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有数据就更新，没有就添加
	 * 
	 * @param entity
	 *            实体
	 */
	public static void saveOrUdate(Object entity) {
		try {
			// This looks for any row of the entity's class, not one matching this entity, so once
			// the table holds a row every later call goes to update(entity).
			Object objectx = App.getDb().findFirst(
					Selector.from(entity.getClass()));
			if (objectx != null) {
				App.getDb().update(entity);
			} else {
				App.getDb().save(entity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有数据就更新，没有就添加<br>
	 * 这个判断条件更新或者添加
	 * 
	 * @param entity
	 *            实体
	 * @param where
	 *            符合条件的最新的数据
	 */
	public static void saveOrUdate(Object entity, WhereBuilder where) {
		try {
			// Here where decides: no matching row means insert, otherwise the rows matching where
			// are updated from entity.
			Object objectx = queryFirst(entity.getClass(), where);
			if (objectx == null) {
				App.getDb().save(entity);
			} else {
				App.getDb().update(entity, where);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新对应实体的数据，符合whereBuilder条件的数据
	 * 
	 * @param entity
	 *            实体
	 * @param whereBuilder
	 *            符合条件的最新的数据
	 */
	public static void update(Object entity, WhereBuilder whereBuilder) {
		try {
			App.getDb().update(entity, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the table only when its column count differs from the class's declared field count.
	 * A table of 5 columns for a class declaring 6 fields is rebuilt; a missing table counts as 0
	 * and is created. A renamed field that keeps the count the same leaves the table as it is.
	 */
	private static void resetTable(SQLiteDatabase db, DbUtils dbUtils,
			Class<?> clzzType) {

		// 表的列数与实体类字段数不同时重建表
		int countLocal = QueryTableCulumCount(db, clzzType);
		int countServer = GetEntityClassFieldCount(clzzType);

		if (countLocal == countServer) {
			LogUtils.log("DbUtils.debugSql", "无需更新" + clzzType.getName());
			return;
		} else {
			// If an exception escapes upgradeDatabaseToVersion, setTransactionSuccessful is
			// skipped and endTransaction rolls back the whole backup, drop, recreate and restore.
			db.beginTransaction();
			try {
				upgradeDatabaseToVersion(db, dbUtils, clzzType);
				db.setTransactionSuccessful();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 获取当前,实体类的字段数目
	 * 
	 * @param clzzType
	 * @return
	 */
	private static int GetEntityClassFieldCount(Class<?> clzzType) {
		// getDeclaredFields counts every field the class itself declares, static and private ones
		// included, but none inherited from a superclass.
		Field[] field = clzzType.getDeclaredFields();
		return field.length;
	}

	private static void upgradeDatabaseToVersion(SQLiteDatabase db,
			DbUtils dbUtils, Class<?> entityType) {
		// 备份数据
		try {
			// Rows are loaded into memory as objects of the current class before the drop;
			// createTable then builds columns from that class and saveAll writes the rows back.
			// Values in columns that have no matching field are not carried over.
			List<Object> tmp = dbUtils.findAll(Selector.from(entityType));
			dbUtils.dropTable(entityType);
			dbUtils.createTable(entityType);
			dbUtils.saveAll(tmp);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取表中字段名称
	 * 
	 * @param db
	 *            SQLiteDatabase
	 * @param tableName
	 *            表名
	 * @return
	 */
	protected static String[] getColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")",
					null);
			if (null != cursor) {
				int columnIndex = cursor.getColumnIndex("name");
				if (-1 == columnIndex) {
					return columnNames;
				}

				int index = 0;
				columnNames = new String[cursor.getCount()];
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					columnNames[index] = cursor.getString(columnIndex);
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return columnNames;
	}

	private static void closeCursor(Cursor cursor) {
		if (null != cursor) {
			cursor.close();
		}
	}

	/**
	 * 查找id 对应最大的数据<br>
	 * 即:最新的数据,参数 true
	 * 
	 * <br>
	 * 或<br>
	 * 最老的数据,参数 false,即将过时的很久以前的数据
	 * 
	 * @param entityType
	 *            对应过滤的数据类型
	 * @return
	 */
	public static <T> T queryFirst(Class<T> entityType, boolean isIdDesc) {
		T first = null;
		try {
			// Orders by a column named id: true returns the row with the largest id, the newest,
			// and false returns the smallest. The table must have an id column.
			first = App.getDb().findFirst(
					Selector.from(entityType).orderBy(
							"id".toString(), isIdDesc));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return first;

	}

	/**
	 * 查找id 对应最大的数据<br>
	 * 即:最新的数据,参数 true
	 * 
	 * <br>
	 * 或<br>
	 * 最老的数据,参数 false,即将过时的很久以前的数据
	 * 
	 * @param entityType
	 *            对应过滤的数据类型
	 * @param whereBuilder
	 *            过滤条件
	 * @return
	 */
	public static <T> T queryFirst(Class<T> entityType, boolean isIdDesc,
			WhereBuilder whereBuilder) {
		T first = null;
		try {
			first = App.getDb().findFirst(
					Selector.from(entityType).where(whereBuilder)
							.orderBy("id".toString(), isIdDesc));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return first;
	}

}
