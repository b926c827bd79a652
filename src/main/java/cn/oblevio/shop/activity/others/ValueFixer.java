/*
 * Supplies the dhroid adapter with value formatting and image-loading settings. The constructor
 * fills a static map with five DisplayImageOptions sets. Each set uses one placeholder drawable
 * for the empty, failed and loading states and caches in memory and on disc. imageOptions looks a
 * set up by name, falling back to "Default". fix rewrites raw bound values according to a type
 * tag: effect levels are drawn into a LinearLayout, date strings become relative times through
 * dealTm, and numbers are passed through Utils.dealKCount.
 */
package cn.oblevio.shop.activity.others;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.adapter.ValueFix;

public class ValueFixer implements ValueFix {

	/**
	 * Static, and reassigned with a new map on every constructor call, so the most recently built
	 * instance's map is the one all instances read.
	 */
	public static Map<String, DisplayImageOptions> imageOptions;

	public ValueFixer() {

		imageOptions = new HashMap<String, DisplayImageOptions>();
		DisplayImageOptions.Builder optionsDefaultBuilder = new DisplayImageOptions.Builder();
		optionsDefaultBuilder.showImageForEmptyUri(R.drawable.icon_default);
		optionsDefaultBuilder.showImageOnFail(R.drawable.icon_default);
		optionsDefaultBuilder.showImageOnLoading(R.drawable.icon_default);
		optionsDefaultBuilder.cacheInMemory(true);
		optionsDefaultBuilder.cacheOnDisc(true);
		imageOptions.put("Default", optionsDefaultBuilder.build());

		DisplayImageOptions.Builder optionsUsrSmallBuilder = new DisplayImageOptions.Builder();
		optionsUsrSmallBuilder.showImageForEmptyUri(R.drawable.icon_usr_default);
		optionsUsrSmallBuilder.showImageOnFail(R.drawable.icon_usr_default);
		optionsUsrSmallBuilder.showImageOnLoading(R.drawable.icon_usr_default);
		optionsUsrSmallBuilder.cacheInMemory(true);
		optionsUsrSmallBuilder.cacheOnDisc(true);
		imageOptions.put("USER_IMG_TYPE", optionsUsrSmallBuilder.build());

		DisplayImageOptions.Builder optionsUsrSmallBuilder1 = new DisplayImageOptions.Builder();
		optionsUsrSmallBuilder1.showImageForEmptyUri(R.drawable.icon_usr_default2);
		optionsUsrSmallBuilder1.showImageOnFail(R.drawable.icon_usr_default2);
		optionsUsrSmallBuilder1.showImageOnLoading(R.drawable.icon_usr_default2);
		optionsUsrSmallBuilder1.cacheInMemory(true);
		optionsUsrSmallBuilder1.cacheOnDisc(true);
		imageOptions.put("USER_IMG_TYPE1", optionsUsrSmallBuilder1.build());

		DisplayImageOptions.Builder optionsPostBuilder = new DisplayImageOptions.Builder();
		optionsPostBuilder.showImageForEmptyUri(R.drawable.round_conner_bg);
		optionsPostBuilder.showImageOnFail(R.drawable.round_conner_bg);
		optionsPostBuilder.showImageOnLoading(R.drawable.round_conner_bg);
		optionsPostBuilder.cacheInMemory(true);
		optionsPostBuilder.cacheOnDisc(true);
		imageOptions.put("POST_IMG_TYPE", optionsPostBuilder.build());

		DisplayImageOptions.Builder optionsBannerBuilder = new DisplayImageOptions.Builder();
		optionsBannerBuilder.showImageForEmptyUri(R.drawable.icon_default_banner);
		optionsBannerBuilder.showImageOnFail(R.drawable.icon_default_banner);
		optionsBannerBuilder.showImageOnLoading(R.drawable.icon_default_banner);
		optionsBannerBuilder.cacheInMemory(true);
		optionsBannerBuilder.cacheOnDisc(true);
		imageOptions.put("BANNER_IMG_TYPE", optionsBannerBuilder.build());
	}

	@Override
	public Object fix(View v, Object o, String type) {

		// A null value returns null before the type is checked. A null type, or any tag not
		// matched below, returns the value unchanged.
		if (o == null)
			return null;
		if (type == null)
			return o;
		if (type != null) {

			if (type.equals("TYPE_EFFECTRA")) {
				// If parsing fails, 0 is still passed to dealEffectLv. The visible result is the
				// change made to v, which must be a LinearLayout; the raw value is returned.
				int return_code = 0;
				try {
					return_code = Integer.parseInt(o.toString());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				Utils.dealEffectLv(return_code, (LinearLayout) v);
			} else if (type.equals("date")) {
				// The value must be a String in the format dealTm parses; it is measured against
				// the current time.
				o = dealTm((String) o, new Date());

			} else if (type.equals("TYPE_COUNT")) {
				// A numeric value returns dealKCount's result; anything non-numeric falls through
				// and returns "0".
				try {
					int return_code = Integer.parseInt(o.toString());
					return Utils.dealKCount(return_code);

				} catch (RuntimeException e) {
					o = "0";
					e.printStackTrace();
				} catch (Exception e) {
					o = "0";
					e.printStackTrace();
				}
			}
		}
		return o;
	}

	/**
	 * Shared by all calls and created together on the first dealTm call.
	 */
	private static SimpleDateFormat df;
	private static SimpleDateFormat dfSecond;
	private static SimpleDateFormat dfDay;

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and divides the difference from now into whole days, hours and
	 * minutes, truncated toward zero. For example, 90 minutes ago gives day 0 and hour 1, so
	 * "1小时前"; 3 days 5 hours ago gives "3天前". A null input returns "", and an unparseable string
	 * is returned unchanged.
	 */
	public static String dealTm(String tmpDateStr, Date now) {

		try {
			if (df == null) {
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dfSecond = new SimpleDateFormat("HH时mm分");
				dfDay = new SimpleDateFormat("MM月dd日 HH时mm分");
			}
			try {

				if (tmpDateStr == null) {
					tmpDateStr = "";
				} else {
					Date tmpDate = df.parse(tmpDateStr);
					long sub = now.getTime() - tmpDate.getTime();

					long day = sub / (24 * 60 * 60 * 1000);
					long hour = sub / (60 * 60 * 1000);
					long min = sub / (60 * 1000);

					// Only times more than a full day in the future make day negative. For
					// example, 30 hours ahead gives -108000000 ms, so day is -1 and the month-day
					// format is used.
					if (day < 0) {
						tmpDateStr = dfDay.format(tmpDate);
					} else {
						if (day == 0) {
							if (hour == 0) {
								if (min == 0) {
									// A difference under one minute either way truncates min to 0,
									// for example 30 seconds in the future.
									tmpDateStr = "小于1分钟";
								} else if (min < 0) {
									tmpDateStr = "1分钟前";
								} else {
									tmpDateStr = min + "分钟前";
								}
							} else {
								// Between one hour and a day in the future, hour is negative and
								// is shown as "1小时前".
								if (hour < 0)
									hour = 1;
								tmpDateStr = hour + "小时前";
							}
						} else {
							if (day < 0)
								day = 1;
							tmpDateStr = day + "天前";
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return tmpDateStr;
	}

	/**
	 * Formats a millisecond epoch timestamp with the caller's pattern in the default locale and
	 * time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStandardTime(long timestamp, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = new Date(timestamp);
		sdf.format(date);
		return sdf.format(date);
	}

	/**
	 * 获取图片配置
	 */
	@Override
	public DisplayImageOptions imageOptions(String opName) {
		// Names are matched exactly and case-sensitively; a null or unrecognised name yields the
		// "Default" set.
		DisplayImageOptions option = null;
		if (opName == null) {
			option = imageOptions.get("Default");
		} else {
			if (opName.equals("USER_IMG_TYPE")) {
				option = imageOptions.get("USER_IMG_TYPE");
			}
			if (opName.equals("POST_IMG_TYPE")) {
				option = imageOptions.get("POST_IMG_TYPE");
			}
			if (opName.equals("BANNER_IMG_TYPE")) {
				option = imageOptions.get("BANNER_IMG_TYPE");
			}
			if (opName.equals("USER_IMG_TYPE1")) {
				option = imageOptions.get("USER_IMG_TYPE1");
			}
			if (null == option) {
				option = imageOptions.get("Default");
			}
		}

		return option;
	}

	/**
	 * 获取图片加载实例
	 */
	@Override
	public ImageLoader getImageLoaderInstance() {

		// Every caller gets the one loader held by App rather than a new instance.
		return App.get().getImageLoader();
	}

}
