/*
 * Stand-in for com.lidroid.xutils.db.sqlite.Selector (xUtils 2, not served by any registry): the
 * SELECT that DbUtils.findAll/findFirst run for an entity class, with a WhereBuilder or
 * where/and conditions, orderBy, limit and offset. Written from the app's calls.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final StringBuilder orderBy = new StringBuilder();
	private int limit;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		if (orderBy.length() > 0) {
			orderBy.append(", ");
		}
		orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The parameters of toString()'s statement. */
	public String[] getArgs() {
		// Values go in as ? parameters, whereas xUtils 2's WhereBuilder writes them into the SQL
		// text.
		return whereBuilder == null ? new String[0] : whereBuilder.getWhereArgs();
	}

	@Override
	public String toString() {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(TableUtils.getTableName(entityType)).append('"');
		if (whereBuilder != null && whereBuilder.getWhereSql().length() > 0) {
			sql.append(" WHERE ").append(whereBuilder.getWhereSql());
		}
		if (orderBy.length() > 0) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		// An offset with no limit becomes LIMIT -1 OFFSET n here, which SQLite reads as no limit;
		// xUtils 2 writes LIMIT and OFFSET only when a limit is set.
		if (limit > 0 || offset > 0) {
			sql.append(" LIMIT ").append(limit > 0 ? limit : -1).append(" OFFSET ").append(offset);
		}
		return sql.toString();
	}
}
