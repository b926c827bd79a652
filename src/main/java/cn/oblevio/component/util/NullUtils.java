/*
 * Checks whether a string, array or collection is null or empty; a string holding only whitespace
 * also counts as empty, because it is trimmed first.
 */
package cn.oblevio.component.util;

import java.util.Collection;

/**
 * 空值判断
 */
public abstract class NullUtils {

	/** null 或去掉空白后为空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** null 或没有元素 */
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/** null 或没有元素 */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
