/*
 * Formats and parses date-time strings with java.text.SimpleDateFormat, computes differences in
 * seconds between parsed times, builds day-boundary timestamps in the default time zone, maps
 * weekdays to single Chinese characters, and steps calendar months through SCDateUtils. Four
 * shared formatters hold the fixed patterns, and the parse, difference and toString methods go
 * through them. getDateFromTimeStr with a pattern argument borrows the first formatter and
 * restores its default pattern afterwards. Most methods print and swallow exceptions, returning
 * null, -1, 0 or an empty string instead of throwing, so callers must check for those values.
 */
package cn.oblevio.shop.utils;

import android.util.Log;

import com.tubb.calendarselector.library.SCDateUtils;
import com.tubb.calendarselector.library.SCMonth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理的工具类
 */
public class TimeUtils {

    /**
     * Default patterns for the four shared formatters below; simpleDateFormat returns to the first
     * one after any temporary pattern change.
     */
    private static String defaultDateFormate = "yyyy-MM-dd HH:mm:ss";
    private static String defaultDateFormate2 = "yyyy-MM-dd";
    private static String defaultDateFormate3 = "HH:mm";
    private static String defaultDateFormate4 = "yyyy-MM-dd HH:mm";

    /**
     * Shared instances reused by the parse and toString methods rather than built on each call;
     * only getDateFromTimeStr(String, String) changes a pattern, and it puts the default back in
     * its finally block.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(defaultDateFormate);
    private static SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(defaultDateFormate2);
    private static SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(defaultDateFormate3);
    private static SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat(defaultDateFormate4);

    /**
     * 获取当前系统时间
     * 
     * @return 当前时间的字符串形式
     */
    public static String getNowTime() {
        // Delegates to getNowTime(String); getNowTime2 and getNowTime3 do the same with a
        // date-only pattern and a year-month pattern.
        return getNowTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowTime2() {
        return getNowTime("yyyy-MM-dd");
    }

    public static String getNowTime3() {
        return getNowTime("yyyy-MM");
    }

    /**
     * 获取当前时间 插入0
     * @return
     */
    public static String getTimeAdd0() {       
           Calendar cl = Calendar.getInstance();    
           int currentYear = cl.get(Calendar.YEAR);    
           // Calendar.MONTH counts from 0, hence the +1.
           int currentMonth = cl.get(Calendar.MONTH) + 1;    
           String month=String.valueOf(currentMonth);
           // Months below 10 get a leading zero, so month 3 becomes "03"; the %2s width then adds
           // nothing, because the month text is already two characters.
           if(currentMonth<10){
        	   month="0"+month;
           }
           return String.format("%d-%2s",currentYear,month);    
    }  
    /**
     * 把日期转化为字符串
     * 
     * @param formate
     * @return
     */
    public static String getNowTime(String formate) {

        String result = null;

        try {

            // A fresh formatter on each call; an invalid pattern makes the constructor throw,
            // which is caught, and null is returned.
            SimpleDateFormat df = new SimpleDateFormat(formate);
            result = df.format(new Date());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 把字符串转化为日期
     *
     * @param time 日期字符串
     * @return 日期类
     */
    public static Date getDateFromTimeStr(String time, String formate) {

        Date date = null;

        try {

            // The finally block restores the default pattern even when applyPattern or parse
            // throws, so later getDateFromTimeStr(String) and toString calls still use yyyy-MM-dd
            // HH:mm:ss.
            simpleDateFormat.applyPattern(formate);

            date = simpleDateFormat.parse(time);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            simpleDateFormat.applyPattern(defaultDateFormate);
        }

        // Null when the pattern is invalid or the text does not match it.
        return date;
    }

    public static Date getDateFromTimeStr(String time) {

        Date date = null;

        try {

            // Parses from the start of the text and ignores anything after the seconds; input
            // without a full time, such as a date alone, fails and gives null.
            date = simpleDateFormat.parse(time);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }
    
    /**
     * 获取时间部分（HH:mm）对应的毫秒数，解析失败返回 -1
     * @param time eg: 2014-04-01 08:02:07
     * @return
     */
    
    public static long getTimeL(String time){
    	// Uses the piece after the first space, so the input must contain a space, or the index
    	// throws outside the try. Parsing with HH:mm drops the date and stops after the minutes,
    	// so "2014-04-01 08:02:07" is read as 08:02.
    	Date date = getDateFromTimeStr3(time.split(" ")[1]);     	
    	long timeL=-1;
    	try {
    		// A failed parse leaves date null, and the NullPointerException is caught, so -1 is
    		// returned. The value falls on the epoch date in the default time zone, so it can only
    		// be compared with values built the same way, such as getNowTimeL.
    		timeL = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    	return timeL;
    }
    
    /**
     * 获取当前时间（HH:mm）对应的毫秒数，解析失败返回 -1
     * @return
     */
    public static long getNowTimeL(){
    	// The current time goes through HH:mm text, which drops the date, seconds and milliseconds
    	// so the result lines up with getTimeL; at 08:02:59 both give the same value as getTimeL
    	// on a string holding 08:02.
    	String time=getNowTime("HH:mm");
    	Date date = getDateFromTimeStr3(time);     	
    	long timeL=-1;
    	try {
    		timeL = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    	return timeL;
    }
    
    

    /**
     * 把字符串转化为日期
     *
     * @param time 日期字符串（注意格式严格为yyyy-MM-dd）
     * @return 日期类
     */
    public static Date getDateFromTimeStr2(String time) {

        Date date = null;

        try {

            // parse ignores text after the day, so a full date-time string also gives midnight of
            // that day.
            date = simpleDateFormat2.parse(time);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 把字符串转化为日期
     *
     * @param time 时间字符串（注意格式严格为HH:mm）
     * @return 日期类
     */
    public static Date getDateFromTimeStr3(String time) {

        Date date = null;

        try {

            // The result falls on the epoch date in the default time zone; only differences
            // between such values are meaningful.
            date = simpleDateFormat3.parse(time);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 计算时间差（time1 - time2），单位秒
     * 
     * @param time1
     * @param time2
     * @return
     */
    public static long minus(Date time1, Date time2) {

        long result = 0;

        // Either date null gives 0, which cannot be told apart from equal times.
        if (time1 != null && time2 != null) {

            // Integer division truncates toward zero: 1999 ms gives 1, and -1999 ms gives -1.
            result = (time1.getTime() - time2.getTime()) / 1000;
        }

        return result;
    }

    /**
     * 计算时间差（timeStr1 - timeStr2）
     * 
     * @param timeStr1
     * @param timeStr2
     * @return
     */
    public static long minus(String timeStr1, String timeStr2) {

        long minus;
        Date date1;
        Date date2;

        minus = 0;

        if (timeStr1 != null && timeStr2 != null) {

            // Both strings go through the full yyyy-MM-dd HH:mm:ss parse; an unparsable one
            // becomes null, and the difference collapses to 0.
            date1 = TimeUtils.getDateFromTimeStr(timeStr1);
            date2 = TimeUtils.getDateFromTimeStr(timeStr2);

            minus = TimeUtils.minus(date1, date2);
        }

        return minus;
    }

    /**
     * 计算时间差（timeStr1 - timeStr2）
     * 
     * @param timeStr1
     * @param timeStr2
     * @return
     */
    public static long minusDate(String timeStr1, String timeStr2) {

        long minus;
        Date date1;
        Date date2;

        minus = 0;

        if (timeStr1 != null && timeStr2 != null) {

            // Date-only parse, so two days apart gives 172800 seconds unless a change in the
            // zone's offset lies between them.
            date1 = TimeUtils.getDateFromTimeStr2(timeStr1);
            date2 = TimeUtils.getDateFromTimeStr2(timeStr2);

            minus = TimeUtils.minus(date1, date2);
        }

        return minus;
    }

    /**
     * 计算时间差（timeStr1 - timeStr2）
     * 
     * @param timeStr1
     * @param timeStr2
     * @return
     */
    public static long minusDate2(String timeStr1, String timeStr2) {

        long minus;
        Date date1;
        Date date2;

        minus = 0;

        if (timeStr1 != null && timeStr2 != null) {

            // HH:mm parse: "09:30" minus "08:00" gives 5400; an earlier first argument gives a
            // negative value, since both fall on the same date and nothing wraps past midnight.
            date1 = TimeUtils.getDateFromTimeStr3(timeStr1);
            date2 = TimeUtils.getDateFromTimeStr3(timeStr2);

            minus = TimeUtils.minus(date1, date2);
        }

        return minus;
    }

    /**
     * 把时间转化为时间字符串
     * 
     * @param date 待转化的时间
     * @return 格式化过的时间字符串
     */
    public static String toString(Date date) {

        // The shared formatter holds the default full pattern except while
        // getDateFromTimeStr(String, String) is running.
        return (date == null) ? null : simpleDateFormat.format(date);
    }

    /**
     * 获取"yyyy-MM-dd" 字符串
     * 
     * @param timeStr 2014-04-14 15:19:03（注意格式严格为yyyy-MM-dd HH:mm:ss）
     * @return 2014-04-14
     */

    public static String getDateStr(String timeStr) {

        String result;

        result = "";

        try {

            // A string that does not match the full pattern gives a null date; format then throws,
            // the exception is caught, and the result stays the empty string.
            Date date = TimeUtils.getDateFromTimeStr(timeStr);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            result = format.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDateStr(String timeStr, String formate) {

        String result;

        result = "";

        try {

            // Same path as getDateStr(String) with a caller-supplied output pattern; an invalid
            // pattern is also caught and gives the empty string.
            Date date = TimeUtils.getDateFromTimeStr(timeStr);
            SimpleDateFormat format = new SimpleDateFormat(formate);

            result = format.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取"HH:mm:ss" 字符串
     * 
     * @param timeStr
     * @return
     */
    public static String getTimeStr(String timeStr) {

        String result;

        result = "";

        try {

            // Keeps only the time of day of a full date-time string; any failure gives the empty
            // string.
            Date date = TimeUtils.getDateFromTimeStr(timeStr);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

            result = format.format(date);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取今天的时间戳 00:00
     * @return
     */
    public static long getTodayZero(){
    	Date date = new Date();
        // Clears the time fields on the current calendar in the default zone, giving the first
        // millisecond of today; the log line is written on every call.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        //24小时制
    	cal.set(Calendar.HOUR_OF_DAY, 0);
    	cal.set(Calendar.MINUTE, 0);
    	cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
        Log.i("tag", "毫秒---"+cal.getTimeInMillis());
        return cal.getTimeInMillis();
    }
    /**
     * 获取今天的时间戳 23:59:59
     * @return
     */
    public static long getTodayFinal(){
    	Date date = new Date();
        // The last millisecond of today, so getTodayZero to getTodayFinal covers the day
        // inclusively; on a 24-hour day the two differ by 86399999.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);   
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
        Log.i("tag", "毫秒---"+cal.getTimeInMillis());
        return cal.getTimeInMillis();
    }

    /**
     * 根据日期获取星期几
     * 
     * @param pTime "yyyy-MM-dd"
     * @return
     */
    public static String getWeek(String pTime) {

        String Week = "";

        // parse ignores trailing text, so a full date-time string works as well as yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {

            c.setTime(format.parse(pTime));

        } catch (ParseException e) {

            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 日 and 2 to 一.
        int day = c.get(Calendar.DAY_OF_WEEK);

        if (day == 1) {

            Week += "日";

        } else if (day == 2) {

            Week += "一";

        } else if (day == 3) {

            Week += "二";

        } else if (day == 4) {

            Week += "三";

        } else if (day == 5) {

            Week += "四";

        } else if (day == 6) {

            Week += "五";

        } else if (day == 7) {

            Week += "六";
        }

        return Week;
    }

    /**
     * 通过系统方法,获取每周的某一天
     * 一：2
     * 二：3
     * 三：4
     * 四：5
     * 五：6
     * 六：7
     * 日 1
     *
     * @param day
     * @return
     */
    public static String getWeekByDayOfWeek(int day) {
        String week = null;
        // Expects a Calendar.DAY_OF_WEEK value, SUNDAY (1) through SATURDAY (7); any other value
        // returns null, whereas getWeek starts from an empty string.
        switch (day) {
            case Calendar.SUNDAY:
                week = "日";
                break;
            case Calendar.MONDAY:
                week = "一";
                break;
            case Calendar.TUESDAY:
                week = "二";
                break;
            case Calendar.WEDNESDAY:
                week = "三";
                break;
            case Calendar.THURSDAY:
                week = "四";
                break;

            case Calendar.FRIDAY:
                week = "五";
                break;
            case Calendar.SATURDAY:
                week = "六";
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * 长整型时间戳转换成通用格式时间
     *
     * @param dateFormat 想转换成的字符格式eg: yyyy年MM月dd日 HH:mm:ss
     * @param millSec    时间戳（毫秒）
     * @return 转换完成的Date
     */
    public static Date longToDate(String dateFormat, Long millSec) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // millSec is unboxed here, so a null argument throws NullPointerException.
        date = new Date(millSec);
        return date;
    }

    /**
     * 获取num个月之前的月份
     *
     * @param year
     * @param month
     * @param num
     * @return
     */
    public static SCMonth preMonths(int year, int month, int num) {
        SCMonth scMonth = null;
        // Each step's result becomes the next step's year and month, so num calls to
        // SCDateUtils.prevMonth go back num months; a num of 0 or less returns null, not the
        // starting month.
        for (int i = 0; i < num; i++) {
            scMonth = SCDateUtils.prevMonth(year, month);
            year = scMonth.getYear();
            month = scMonth.getMonth();
        }
        return scMonth;
    }

    /**
     * Mirror of preMonths using SCDateUtils.nextMonth, with the same null result for a num of 0 or
     * less.
     */
    public static SCMonth nextMonths(int year, int month, int num) {
        SCMonth scMonth = null;
        for (int i = 0; i < num; i++) {
            scMonth = SCDateUtils.nextMonth(year, month);
            year = scMonth.getYear();
            month = scMonth.getMonth();
        }
        return scMonth;
    }

    public static String getTime(Calendar calendar) {

        String result;

        result = "";

        try {

            // A null calendar throws here; the exception is caught and the empty string returned.
            // The output drops the seconds.
            Date date = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            result = format.format(date);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }
}
