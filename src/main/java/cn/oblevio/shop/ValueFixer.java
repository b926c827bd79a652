/*
 * Adapts raw values before they are bound to views, and chooses image-loading options by a type
 * key. The constructor fills a static map with five option sets. Each set shows one placeholder
 * drawable for an empty URI, for a failed load and while loading, and caches in memory and on
 * disc. fix() changes a value according to its type string: an effect level is drawn into a
 * LinearLayout, a timestamp becomes relative text through dealTm, and a count goes through
 * Utils.dealKCount. imageOptions() returns one of the stored sets and falls back to "Default".
 */
package cn.oblevio.shop;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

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
	 * The field is static, but every constructor call replaces it with a new map, so every lookup
	 * uses the map from the most recently built instance.
	 */
	public static Map<String, DisplayImageOptions> imageOptions;
	/**
	 * The key strings stored here must match the strings tested in imageOptions(). A key that is
	 * only added here is never returned.
	 */
	public ValueFixer() {
		imageOptions = new HashMap<String, DisplayImageOptions>();
		DisplayImageOptions.Builder optionsDefaultBuilder = new DisplayImageOptions.Builder();
		optionsDefaultBuilder.showImageForEmptyUri(R.drawable.icon_default);
		optionsDefaultBuilder.showImageOnFail(R.drawable.icon_default);
		optionsDefaultBuilder.showImageOnLoading(R.drawable.icon_default);
		optionsDefaultBuilder.cacheInMemory(true);
		optionsDefaultBuilder.cacheOnDisc(true);
		imageOptions.put("Default", optionsDefaultBuilder.build());
		
		
		
		
		//创建usersmall.
		DisplayImageOptions.Builder optionsUsrSmallBuilder = new DisplayImageOptions.Builder();
		optionsUsrSmallBuilder.showImageForEmptyUri(R.drawable.icon_usr_default);
		optionsUsrSmallBuilder.showImageOnFail(R.drawable.icon_usr_default);
		optionsUsrSmallBuilder.showImageOnLoading(R.drawable.icon_usr_default);
		optionsUsrSmallBuilder.cacheInMemory(true);
		optionsUsrSmallBuilder.cacheOnDisc(true);
		imageOptions.put("USER_IMG_TYPE", optionsUsrSmallBuilder.build());
		
		// This second user set differs from USER_IMG_TYPE only in its placeholder drawable.
		DisplayImageOptions.Builder optionsUsrSmallBuilder1 = new DisplayImageOptions.Builder();
		optionsUsrSmallBuilder1.showImageForEmptyUri(R.drawable.icon_usr_default2);
		optionsUsrSmallBuilder1.showImageOnFail(R.drawable.icon_usr_default2);
		optionsUsrSmallBuilder1.showImageOnLoading(R.drawable.icon_usr_default2);
		optionsUsrSmallBuilder1.cacheInMemory(true);
		optionsUsrSmallBuilder1.cacheOnDisc(true);
		imageOptions.put("USER_IMG_TYPE1", optionsUsrSmallBuilder1.build());
		
		//.createPostImgs.
		DisplayImageOptions.Builder optionsPostBuilder = new DisplayImageOptions.Builder();
		optionsPostBuilder.showImageForEmptyUri(R.drawable.round_conner_bg);
		optionsPostBuilder.showImageOnFail(R.drawable.round_conner_bg);
		optionsPostBuilder.showImageOnLoading(R.drawable.round_conner_bg);
		optionsPostBuilder.cacheInMemory(true);
		optionsPostBuilder.cacheOnDisc(true);
		imageOptions.put("POST_IMG_TYPE", optionsPostBuilder.build());
		
		
		
		
		//Banner
		DisplayImageOptions.Builder optionsBannerBuilder = new DisplayImageOptions.Builder();
		optionsBannerBuilder.showImageForEmptyUri(R.drawable.icon_default_banner);
		optionsBannerBuilder.showImageOnFail(R.drawable.icon_default_banner);
		optionsBannerBuilder.showImageOnLoading(R.drawable.icon_default_banner);
		optionsBannerBuilder.cacheInMemory(true);
		optionsBannerBuilder.cacheOnDisc(true);
		imageOptions.put("BANNER_IMG_TYPE", optionsBannerBuilder.build());

	

	}

	@Override
	public Object fix(View v, Object object, String type) {
		if (object == null) {
			object = null;
		} else if (type != null) {
			if (type.equals("TYPE_EFFECTRA")) {
				// If parsing fails, the level stays 0 and the layout is still drawn with level 0.
				// The view must be a LinearLayout, or the cast throws.
				int effectLv = 0;
				try {
					effectLv = Integer.parseInt(object.toString());
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				Utils.dealEffectLv(effectLv, (LinearLayout) v);
			} else if (type.equals("date")) {
				// The value must be a String in "yyyy-MM-dd HH:mm:ss" form, and it is measured
				// against the current time.
				object = dealTm((String)object, new Date());
			}else if(type.equals("TYPE_COUNT")){
				try {
					// Input that is not a number, for example "abc", throws NumberFormatException
					// and is shown as "0".
					object = Utils.dealKCount(Integer.parseInt((object.toString()))); 
				} catch (RuntimeException e) {
					object = "0";
					e.printStackTrace();
				} catch (Exception e) {
					object = "0";
					e.printStackTrace();
				}
			}
		}
		return object;
	} 
	/**
	 * These formatters are created on the first dealTm call and then shared. df parses the input,
	 * and dfDay formats timestamps that lie at least a day ahead of now.
	 */
	private static SimpleDateFormat df ;
	private static SimpleDateFormat dfSecond;
	private static SimpleDateFormat dfDay;
	
	/**
	 * Integer division turns the millisecond difference into whole days, hours and minutes, and
	 * the largest nonzero unit is reported. With now at 12:00, an input of 10:30 the same day
	 * gives 5,400,000 ms, 0 days and 1 hour, so the result is "1小时前". An input of 11:59:30 gives 0
	 * minutes, so the result is "小于1分钟". A null input gives "", and an input that cannot be parsed
	 * is returned as given.
	 */
	public static String dealTm(String tmpDateStr,Date now){
		try {
			if(df==null){
				 df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 dfSecond= new SimpleDateFormat("HH时mm分");
				 dfDay= new SimpleDateFormat("MM月dd日 HH时mm分");
			}
			if(tmpDateStr==null)
				return "";
			Date tmpDate = df.parse(tmpDateStr);
			long diff = now.getTime() - tmpDate.getTime();

			long days = diff/ (1000 * 60 * 60 * 24);
			long hours = diff / (1000 * 60 * 60);
			long minutes = diff/ (1000* 60);
			// Division truncates toward zero, so days is below 0 only when the input is at least
			// 86,400,000 ms (one day) in the future.
			if (days<0) {
				return dfDay.format(tmpDate);
			}
			if(days==0){
				if(hours==0){
					if(minutes==0){
						return "小于1分钟";
					}else{
						// A smaller future offset falls through to here. For example, 30 minutes
						// ahead gives -30 minutes, which is clamped to "1分钟前".
						if(minutes<0){
							minutes=1;
						}
						return minutes+"分钟前";
					}
				}else{
					if(hours<0){
						hours=1;
					}
					return hours + "小时前";
				}
			}else{
				if(days<0){
					days=1;
				}
				return days +"天前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return tmpDateStr;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getStandardTime(long timeStamps,String formart){
		SimpleDateFormat sdf = new SimpleDateFormat(formart);
		Date date = new Date(timeStamps); 
		sdf.format(date);

		return sdf.format(date);
}

	
	
	

	@Override
	public DisplayImageOptions imageOptions(String type) {
		DisplayImageOptions option = null;
		if (type == null) {
			option = imageOptions.get("Default");
		} else {
			if (type.equals("USER_IMG_TYPE")) {
				option = imageOptions.get("USER_IMG_TYPE");
			} 
			if (type.equals("POST_IMG_TYPE")) {
				option = imageOptions.get("POST_IMG_TYPE");
			} 
			if (type.equals("BANNER_IMG_TYPE")) {
				option = imageOptions.get("BANNER_IMG_TYPE");
			}
			if (type.equals("USER_IMG_TYPE1")) {
				option = imageOptions.get("USER_IMG_TYPE1");
			}
			if (option == null) {
				option = imageOptions.get("Default");
			}
		}
		return option;
	}
	@Override
	public ImageLoader getImageLoaderInstance() {
		// All bound images go through the application-wide loader held by App.
		return App.get().getImageLoader();
	}

	
}
