/*
 * Stand-in for com.lidroid.xutils.exception.DbException (xUtils 2, not served by any registry): the
 * checked exception DbUtils throws when an SQLite statement or entity mapping fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
