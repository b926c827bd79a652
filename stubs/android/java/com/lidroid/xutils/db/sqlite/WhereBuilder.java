/*
 * Stand-in for com.lidroid.xutils.db.sqlite.WhereBuilder (xUtils 2 as forked by this app, not
 * served by any registry): a WHERE clause of column/operator/value conditions joined by AND, the
 * values kept as SQL parameters; "=" null gives IS NULL and "<>"/"!=" null IS NOT NULL. The fork's
 * order(column, desc) only records an ordering that callers read back with getOrderColumName()
 * and isOrderDesc(). Written from the app's calls (b(), b(c, op, v), and, order).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String orderColumName;
	private boolean orderDesc;

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(columnName).append('"');
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else if (value == null && ("<>".equals(op) || "!=".equals(op))) {
			sql.append(" IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	public WhereBuilder order(String columnName, boolean desc) {
		orderColumName = columnName;
		orderDesc = desc;
		return this;
	}

	public String getOrderColumName() {
		return orderColumName;
	}

	public boolean isOrderDesc() {
		return orderDesc;
	}

	/** The conditions without "WHERE" ("" when there are none), with ? for each value. */
	public String getWhereSql() {
		return sql.toString();
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[args.size()]);
	}

	/** As DbUtils stores them: booleans as 1/0, dates as milliseconds. */
	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value == null ? null : value.toString();
	}
}
