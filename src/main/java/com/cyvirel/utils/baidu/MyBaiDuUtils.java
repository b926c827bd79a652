package com.cyvirel.utils.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位封装：onCreate 建好定位客户端，getLocation 取当前位置。
 * 回调在主线程；定位失败（或还没 onCreate、定位被关闭且没有上次的结果）时回调 null。
 */
public class MyBaiDuUtils {

	private static LocationClient mLocationClient;
	private static BDLocation mLastLocation;
	private static boolean mEnable = true;
	private static final List<LocationCallBack> mCallBacks = new ArrayList<LocationCallBack>();

	public interface LocationCallBack {
		void onLocation(BDLocation location);
	}

	public static void onCreate(Context context) {
		if (mLocationClient != null) {
			return;
		}
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 一次定位结果交给所有等待的回调后就停止定位
				mLocationClient.stop();
				boolean ok = location != null
						&& (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation);
				if (ok) {
					mLastLocation = location;
				}
				answer(ok ? location : null);
			}
		});
	}

	/**
	 * fresh 为 true 时总是重新定位；为 false 时有上次的定位结果就直接用它。
	 */
	public static void getLocation(boolean fresh, LocationCallBack callBack) {
		if (mLocationClient == null || !mEnable || (!fresh && mLastLocation != null)) {
			callBack.onLocation(mLastLocation);
			return;
		}
		synchronized (mCallBacks) {
			mCallBacks.add(callBack);
		}
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 丢掉上次的结果，重新定位一次。
	 */
	public static void reflesh() {
		mLastLocation = null;
		if (mLocationClient != null && mEnable) {
			mLocationClient.stop();
			mLocationClient.start();
		}
	}

	/**
	 * 关闭定位时停止定位，还在等待的回调拿到上次的结果。
	 */
	public static void setEnable(boolean enable) {
		mEnable = enable;
		if (!enable && mLocationClient != null) {
			mLocationClient.stop();
			answer(mLastLocation);
		}
	}

	private static void answer(BDLocation location) {
		List<LocationCallBack> callBacks;
		synchronized (mCallBacks) {
			callBacks = new ArrayList<LocationCallBack>(mCallBacks);
			mCallBacks.clear();
		}
		for (LocationCallBack callBack : callBacks) {
			callBack.onLocation(location);
		}
	}
}
