package cn.oblevio.component.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers built on SimpleDateFormat; each method creates its own formatter and applies the
 * pattern passed in.
 */
public abstract class DateUtils {

	/**
	 * 常用的日期的格式模版
	 */
	/** yyyy-MM-dd HH:mm:ss */
	public static final String PATTERN_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
	/** yyyy-MM-dd */
	public static final String PATTERN_YYYYMMDD = "yyyy-MM-dd";
	/** HH:mm:ss */
	public static final String PATTERN_HHMMSS = "HH:mm:ss";
	/** HH:mm */
	public static final String PATTERN_HHMM = "HH:mm";
	/** yyyy-MM-dd HH:mm */
	public static final String PATTERN_YYYYMMDD_HHMM = "yyyy-MM-dd HH:mm";
	/** yyyy-MM-dd HH */
	public static final String PATTERN_YYYYMMDD_HH = "yyyy-MM-dd HH";
	/** MM-dd */
	public static final String PATTERN_MMDD = "MM-dd";

	/**
	 * 按格式获得当前日期
	 *
	 * @param format
	 *            ：日期格式
	 * @return String 当前日期
	 */
	public static String getDateFormat(String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);

		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 时间相减
	 *
	 * @param firstTime
	 *            ：第一个时间
	 * @param secTime
	 *            ：第二个时间
	 * @param format
	 *            :时间的格式
	 * @return long secTime与firstTime相差的秒数
	 */
	public static long timeSub(String firstTime, String secTime, String format) {
		// Both strings must match format exactly; stringtoDate returns null otherwise, and getTime
		// then throws NullPointerException.
		long s = stringtoDate(firstTime, format).getTime();
		long f = stringtoDate(secTime, format).getTime();
		// Division truncates toward zero: 1500 ms gives 1. The result is negative when secTime is
		// earlier.
		return (f - s) / 1000;
	}

	/**
	 * 日期相减
	 *
	 * @param firstTime
	 *            ：第一个日期
	 * @param days
	 *            ：第二个相差的天数
	 * @param format
	 *            ：日期的格式
	 * @return String 相减后的日期
	 */
	public static String riqiSub(String firstTime, int days, String format) {
		long s = stringtoDate(firstTime, format).getTime();
		// The long cast keeps the product from overflowing int: 30 days is 2,592,000,000 ms, above
		// Integer.MAX_VALUE.
		long f = s - ((long) days * 24 * 60 * 60 * 1000);
		Date dt = new Date(f);
		return dateToString(dt, format);
	}

	/**
	 * 日期相加
	 *
	 * @param firstTime
	 *            ：第一个日期
	 * @param days
	 *            ：第二个相差的天数
	 * @param format
	 *            ：日期的格式
	 * @return String 相加后的日期
	 */
	public static String riqiAdd(String firstTime, int days, String format) {
		long s = stringtoDate(firstTime, format).getTime();
		long f = s + ((long) days * 24 * 60 * 60 * 1000);
		Date dt = new Date(f);
		return dateToString(dt, format);
	}

	/**
	 * 日期转化
	 *
	 * @param dateStr
	 *            ：日期的字符串
	 * @return Date 日期
	 */
	public static Date stringtoDate(String dateStr, String format) {
		Date d = null;
		// Each call gets a fresh formatter, because SimpleDateFormat keeps mutable state while
		// parsing and is not shared between threads.
		SimpleDateFormat formater = new SimpleDateFormat(format);
		try {
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them into the next year.
			formater.setLenient(false);
			d = formater.parse(dateStr);
		} catch (Exception e) {
			// Any parse failure, including null input, yields null rather than an exception.
			d = null;
		}
		return d;
	}

	/**
	 * 时间转化数据格式
	 * */
	public static String dateToString(Date date, String format) {
		// A null date or a bad pattern gives "".
		String result = "";
		SimpleDateFormat formater = new SimpleDateFormat(format);
		try {
			result = formater.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The result is in whole days: inputs 86,400,000 ms apart give 1.
	 */
	public static long dayDiff(long date1, long date2) {
		long diff = date1 - date2;
		return diff / (24 * 60 * 60 * 1000);
	}

	/**
	 * 将日期字符串转换为长整型
	 * **/
	public static long fromDateStringToLong(String inVal, String formate) { // 此方法计算时间毫秒
		Date date = null; // 定义时间类型
		// Parsing here is lenient. On failure an IllegalArgumentException carrying the parse error
		// is thrown.
		SimpleDateFormat inputFormat = new SimpleDateFormat(formate);
		try {
			date = inputFormat.parse(inVal); // 将字符型转换成日期型
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return date.getTime(); // 返回毫秒数
	}

	/**
	 * 日期相减(秒)
	 *
	 * @param firstTime
	 *            ：第一个日期
	 * @param ss
	 *            ：相差的秒数
	 * @param format
	 *            ：日期的格式
	 * @return String 相减后的日期
	 */
	public static String dateSubsi(String firstTime, int ss, String format) {
		long s = stringtoDate(firstTime, format).getTime();
		// The long cast keeps ss * 1000 from overflowing int.
		long f = s - ((long) ss * 1000);
		Date dt = new Date(f);
		return dateToString(dt, format);
	}

}
