/*
 * Wraps one Baidu LocationClient kept in static state. onCreate builds and configures it;
 * getLocation either answers from the cached last good fix or queues the callback and starts or
 * re-requests a fix; the listener hands each result to all queued callbacks. Only GPS and network
 * fixes are cached and passed on, and any other result reaches callbacks as null.
 */
package cn.oblevio.shop.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位. onCreate 时建立定位客户端, getLocation 在主线程回调结果 (定位失败时为 null).
 */
public class MyBaiDuUtils {

	public interface LocationCallBack {
		void onLocation(BDLocation location);
	}

	private static LocationClient client;
	private static BDLocation lastLocation;
	private static final List<LocationCallBack> waiting = new ArrayList<LocationCallBack>();

	public static void onCreate(Context context) {
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				deliver(location);
			}
		});
	}

	/** 重新定位 */
	public static void reflesh() {
		if (client == null) {
			return;
		}
		if (client.isStarted()) {
			client.requestLocation();
		} else {
			client.start();
		}
	}

	/**
	 * @param refresh true 时重新定位; false 时有上次的位置就直接用它
	 */
	public static void getLocation(boolean refresh, LocationCallBack callBack) {
		if (!refresh && lastLocation != null) {
			// The cached path calls back at once, on the caller's thread.
			callBack.onLocation(lastLocation);
			return;
		}
		synchronized (waiting) {
			waiting.add(callBack);
		}
		// If onCreate has not run, reflesh does nothing and the callback stays queued until a
		// location is delivered.
		reflesh();
	}

	private static void deliver(BDLocation location) {
		int type = location == null ? 0 : location.getLocType();
		boolean ok = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation;
		if (ok) {
			lastLocation = location;
		}
		List<LocationCallBack> callBacks;
		synchronized (waiting) {
			// The list is copied and cleared under the lock and the callbacks run outside it, so a
			// callback that calls getLocation again waits for the next fix, not this one.
			callBacks = new ArrayList<LocationCallBack>(waiting);
			waiting.clear();
		}
		for (LocationCallBack callBack : callBacks) {
			callBack.onLocation(ok ? location : null);
		}
	}
}
