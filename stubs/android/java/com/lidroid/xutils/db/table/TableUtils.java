/*
 * Stand-in for com.lidroid.xutils.db.table.TableUtils (xUtils 2, not served by any registry): the
 * table name DbUtils gives an entity class, as xUtils 2 names it (the class name with '.' as '_').
 */
package com.lidroid.xutils.db.table;

public class TableUtils {

	public static String getTableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}
}
