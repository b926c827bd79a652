/*
 * Formats strings for display: money amounts with thousands grouping, dates as relative day labels
 * or elapsed-time text, and masked versions of emails, phone numbers and long numbers. Each method
 * is static and independent, except that getBigAndSmallNumber splits its formatted amount with
 * getInteger and getDecimal, and convertToHiden relies on isEmail. Parse failures are caught and
 * printed, after which a method returns null or its input, as noted at each method.
 */
package cn.oblevio.shop.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static final String TAG = "StringUtils";
	private static final String DEFAULT_DECIMAL_FORMAT = "###,###,##0.00";

	public static String toMoney(String money, String formate) {
		// Null, empty or unparsable input returns null. Otherwise the string is parsed as a double
		// and formatted with the given pattern; for example, "1234567.5" with the default pattern
		// gives "1,234,567.50".
		if (money == null || "".equals(money)) {
			return null;
		} else {
			try {
				double doubleVal = Double.parseDouble(money);
				DecimalFormat df = new DecimalFormat(formate);
				return df.format(doubleVal);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static String toMoney(String money) {
		return toMoney(money, DEFAULT_DECIMAL_FORMAT);
	}

	/**
	 * 将时间转成今天相关信息,今天,明天 之类
	 * 
	 * @param timeStr
	 * @param timeFormate
	 * @return
	 */
	public static String toDailyTime(String timeStr, String timeFormate) {
		// A label is produced only when the parsed date falls in the current year and month and
		// within two days of today, and the label is then followed by HH:mm, e.g. yesterday at
		// 9:05 gives "昨天 09:05". A date further away in the same month returns the input
		// unchanged, as do other months and unparsable input.
		if (timeStr == null || "".equals(timeStr)) {
			return timeStr;
		}
		// 现在
		Calendar c = Calendar.getInstance();
		Date nowTime = new Date();
		c.setTime(nowTime);
		SimpleDateFormat df = new SimpleDateFormat(timeFormate);
		int nowYear = c.get(Calendar.YEAR);
		int nowMonth = c.get(Calendar.MONTH);
		int nowDay = c.get(Calendar.DATE);
		// 传入的日期
		int argYear;
		int argMonth;
		int argDay;
		// 时间
		int argHour;
		int argMin;
		String result = timeStr;
		try {
			Date argTime = df.parse(timeStr);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(argTime);
			argYear = c2.get(Calendar.YEAR);
			argMonth = c2.get(Calendar.MONTH);
			argDay = c2.get(Calendar.DATE);
			argHour = c2.get(Calendar.HOUR_OF_DAY);// 获取24小时制的时间
			argMin = c2.get(Calendar.MINUTE);
			if (nowYear == argYear && nowMonth == argMonth) {
				switch (argDay - nowDay) {
				case -2:
					result = "前天 ";
					break;
				case -1:
					result = "昨天 ";
					break;
				case 0:
					result = "今天 ";
					break;
				case 1:
					result = "明天 ";
					break;
				case 2:
					result = "后天 ";
					break;
				default:
					return timeStr;
				}
				result += String.format("%02d:%02d", argHour, argMin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String toDailyTime(String timeStr) {
		return toDailyTime(timeStr, "yyy-MM-dd HH:mm");
	}

	public static String toDailyDay(String timeStr) {

		// Works like toDailyTime but without the time. The result is the day label with its
		// trailing space, and any date outside the two-day window, in another month, or unparsable
		// is returned as given.
		int newY, newM, newD;
		int year, month, day;
		String result = timeStr;

		// Get the current year, month and date
		Calendar cl = Calendar.getInstance();
		Date dateNow = new Date();
		cl.setTime(dateNow);
		newY = cl.get(Calendar.YEAR);
		newM = cl.get(Calendar.MONTH);
		newD = cl.get(Calendar.DATE);
		try {
			// Process the date to be processed
			SimpleDateFormat sf = new SimpleDateFormat("yyy-MM-dd");
			Date date = sf.parse(timeStr);
			cl.setTime(date);
			year = cl.get(Calendar.YEAR);
			month = cl.get(Calendar.MONTH);
			day = cl.get(Calendar.DATE);
			if (newY == year && newM == month) {
				switch (day - newD) {
				case -2:
					result = "前天 ";
					break;
				case -1:
					result = "昨天 ";
					break;
				case 0:
					result = "今天 ";
					break;
				case 1:
					result = "明天 ";
					break;
				case 2:
					result = "后天 ";
					break;
				default:
					break;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 格式化成需要隐藏的格式
	 * 
	 * @param str
	 * @return
	 */
	public static String convertToHiden(String str) {
		// Null or one-character strings are returned unchanged.
		if (str == null || str.length() <= 1)
			return str;
		String tmp = str;
		// 判断是不是邮箱号
		if (StringUtils.isEmail(str)) {
			if (str.indexOf("@") == 1) { // 123@qq 这种的保留
				return str;
			}
			tmp = str.substring(0, 2) + "****" + str.substring(str.indexOf("@"), str.length());
		} else if (str.length() >= 15) { // 15 位及以上的保留前六位和后四位，中间换成（len-10）个 *
			// The result is the first four characters, a space, the next two, length minus ten
			// stars, a space and the last four. For example, the 16-character "1234567890123456"
			// becomes "1234 56****** 3456".
			char[] star = new char[str.length() - 10];
			for (int i = 0; i < str.length() - 10; i++) {
				star[i] = '*';
			}
			String starStr = new String(star);
			tmp = String.format("%s %s%s %s", str.substring(0, 4), str.substring(4, 6), starStr, str.substring(str.length() - 4, str.length()));

		} else {
			// Exactly eleven digits keep the first three and last four, e.g. "13812345678" becomes
			// "138****5678". Any other string under 15 characters keeps its first character for
			// lengths 2 and 3; longer ones keep the first two and last two around three stars,
			// e.g. "abcdef" becomes "ab***ef".
			Pattern pattern = Pattern.compile("[0-9]{11}");
			Matcher matcher = pattern.matcher(str);
			if (matcher.matches()) {
				tmp = str.substring(0, 3) + "****" + str.substring(7, 11);
			} else {
				if (str.length() == 2) {
					tmp = str.charAt(0) + "*";
				} else if (str.length() == 3) {
					tmp = str.charAt(0) + "**";
				} else {
					tmp = str.substring(0, 2) + "***" + str.substring(str.length() - 2, str.length());
				}
			}
		}
		return tmp;
	}

	public static boolean isEmail(String strEmail) {
		// Accepts a name of letters, digits, underscores, hyphens or dots, then either dotted
		// domain labels or a bracketed three-number prefix, ending in a suffix of 2 to 4 letters
		// or 1 to 3 digits.
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	public static String getInteger(String num) {
		// Returns everything before the first dot, or the input unchanged when it has no dot or is
		// null.
		String temp = num;
		if (temp != null) {
			if (temp.contains(".")) {
				num = temp.substring(0, temp.indexOf("."));
			}
		}
		return num;
	}

	public static String getDecimal(String num) {
		// Returns everything after the first dot, "0" when there is no dot, and null for null.
		String temp = num;
		if (temp != null) {
			if (temp.contains(".")) {
				num = temp.substring(temp.indexOf(".") + 1, temp.length());
			} else {
				num = "0";
			}
		}
		return num;
	}

	/**
	 * 根据数字得到样式
	 * 
	 * @param num
	 * @return
	 */
	public static Spannable getBigAndSmallNumber(double num) {
		// For example, 1234.5 formats to "1,234.50", which is split into "1,234" and "50" and
		// rejoined. The span then halves the text size from the dot to the end, so the decimals
		// display smaller.
		DecimalFormat df = new DecimalFormat("###,###,##0.00");
		String strMoney = df.format(num);
		String strInteger = getInteger(strMoney);
		String strDecimal = getDecimal(strMoney);
		String amount = strInteger + "." + strDecimal;
		SpannableString spStr = new SpannableString(amount);
		spStr.setSpan(new RelativeSizeSpan(0.5f), amount.indexOf("."), amount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spStr;
	}
	

	// ms
	static final long ONE_MINUTE = 60 * 1000;
	/**
	 * Millisecond lengths used as thresholds by toComplexDailyStr.
	 */
	static final long ONE_HOUR = 60 * ONE_MINUTE;
	static final long ONE_DAY = ONE_HOUR * 24L;

	/**
	 * 根据与服务器时间的差值生成显示文字
	 * @param timeStr 例如 2015-01-01 23:00:00  用户上次操作
	 * @param serverTimeStr 现在的服务器时间
	 * @return 小于1分钟: 刚刚
	 *  小于1小时: (int)(时间差 / 1分钟) + 分钟前
	 *  小于1天: (int)(时间差 / 1小时) + 小时前
	 *  time与serverTime 是同年: 月-日
	 *  time与serverTime 不同年: 年-月-日
	 */
	public static String toComplexDailyStr(String timeStr, String serverTimeStr ){
		// Null or empty timeStr is returned as is, and a parse failure on either string returns
		// null.
		if (timeStr == null || "".equals(timeStr)) {
			return timeStr;
		}
		String formate ="yyyy-MM-dd HH:mm:ss";
		String result = null;
		SimpleDateFormat df = new SimpleDateFormat(formate);
		Calendar cl = Calendar.getInstance();
		try {
			Date time = df.parse(timeStr);
			Date serverTime = df.parse(serverTimeStr);
			long duration = serverTime.getTime() - time.getTime();
			Log.d(TAG,String.format("time=%s serverTime=%s duration=%s", timeStr, serverTimeStr, duration + ""));
			// A time later than the server time gives a negative duration and so also yields "刚刚".
			// Division truncates, e.g. 90 minutes is 5,400,000 ms and gives "1小时前".
			if (duration < ONE_MINUTE) {
				result = "刚刚";
			} else  if(duration < ONE_HOUR) {
				result = duration / ONE_MINUTE + "分钟前";
			} else if(duration < ONE_DAY ) {
				result = duration / ONE_HOUR + "小时前";
			}	else {
				cl.setTime(time);
				int year = cl.get(Calendar.YEAR);
				int dayOfMonth = cl.get(Calendar.DAY_OF_MONTH);
				int month = cl.get(Calendar.MONTH) + 1;
				
				cl.setTime(serverTime);
				int serverYear = cl.get(Calendar.YEAR);
				int serverDay = cl.get(Calendar.DAY_OF_MONTH);
				int serverMonth = cl.get(Calendar.MONTH) + 1;
				  // Past one day, only the two years decide the pattern, and df is reused with it;
				  // a time in an earlier year is printed with a two-digit year as yy-MM-dd.
				  if(year == serverYear ) { // MM-DD
					  df.applyPattern("MM-dd");
					  result = df.format(time);
				  }else {  //YY-MM-DD
					  df.applyPattern("yy-MM-dd");
					  result = df.format(time);
				  }
				
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "result=" + result);
		return result;
		
	}

}
