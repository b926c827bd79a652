/*
 * Supplies device and app values (OS release, manufacturer plus model, package name, version name
 * and ANDROID_ID) through one lazily created shared instance. getInstance builds it from App.get()
 * on the first call, so that must already return a usable context.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import cn.oblevio.shop.App;

/**
 * 设备与应用信息 (公共参数 plat_version, app_name, app_version, device_name 用)
 */
public class AndroidInfoUtils {

	private static AndroidInfoUtils instance;

	private final Context context;

	private AndroidInfoUtils(Context context) {
		// Keeping only the application context means the static instance never holds an Activity
		// alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized AndroidInfoUtils getInstance() {
		if (instance == null) {
			instance = new AndroidInfoUtils(App.get());
		}
		return instance;
	}

	/** 应用版本名, 取不到时为 "1.0.0" */
	public String getVersionName() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Falls back to "1.0.0" both when versionName is absent and when the package lookup
			// throws.
			return info.versionName != null ? info.versionName : "1.0.0";
		} catch (Exception e) {
			return "1.0.0";
		}
	}

	/** 设备标识 (ANDROID_ID) */
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 系统版本, 如 "15" */
	public String getPlatVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 应用包名 */
	public String getAkpName() {
		return context.getPackageName();
	}

	/** 设备型号 */
	public String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
