package cn.oblevio.component.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分页工具类
 *
 */
public abstract class PageUtils {
	/**
	 * 日志
	 */
	public static final Logger log = LoggerFactory.getLogger(PageUtils.class);

	/**
	 * Page size is capped at 50 rows; a missing or non-positive size falls back to 8.
	 */
	private static final int default_max_rows = 50;

	private static final int default_min_rows = 8;

	/**
	 * 如果输入的参数值有问题，则进行调整取默认值
	 *
	 * @param object 开始行数
	 * @return 调整后的开始行数
	 */
	public static Integer parseStartRow(Integer object) {
		if (object == null || object <= 0) {
			object = 0;
		}
		return object;
	}

	/**
	 * 如果输入的参数值有问题，则进行调整取默认值
	 *
	 * @param object 结束行数
	 * @return 调整后的结束行数
	 */
	public static Integer parseEndRow(Integer object) {
		// Follows the same clamping rules as getEndRow(Integer).
		if (object == null || object <= 0) {
			object = default_min_rows;
		} else if (object > default_max_rows) {
			object = default_max_rows;
		}
		return object;
	}

	/**
	 * 获取 开始行数
	 *
	 * @param page 页码
	 * @param rows 每页行数
	 * @return 开始行数
	 */
	public static Integer getStartRow(Integer page, Integer rows) {
		if (page == null || page < 0) {
			page = 0;
		}
		// Null or non-positive rows fall back to the default size, matching getEndRow(Integer).
		if (rows == null || rows <= 0) {
			rows = default_min_rows;
		}
		if (rows != null && rows > default_max_rows) {
			rows = default_max_rows;
		}

		int startRow = 0;
		// Pages 0 and 1 both mean the first page.
		if (page == 0 || page == 1) {
			startRow = 0;
		} else {
			// Rows are clamped before this: page 3 with 20 rows starts at 40, and page 3 with 80
			// rows uses 50 and starts at 100.
			startRow = page * rows - rows;
		}

		return startRow;
	}

	/**
	 * 获取 结束行数
	 *
	 * @param rows 每页行数
	 * @return 结束行数
	 */
	public static Integer getEndRow(Integer rows) {
		if (rows == null || rows <= 0) {
			rows = default_min_rows;
		} else if (rows > default_max_rows) {
			rows = default_max_rows;
		}
		return rows;
	}

	/**
	 * 获取 结束行数
	 *
	 * @param rows 每页行数
	 * @param def 行数无效时的默认值
	 * @return 结束行数
	 */
	public static Integer getEndRow(Integer rows, Integer def) {
		if (rows == null || rows <= 0) {
			// def is returned unchanged, even when null or above 50.
			rows = def;
		} else if (rows > default_max_rows) {
			rows = default_max_rows;
		}
		return rows;
	}
}
