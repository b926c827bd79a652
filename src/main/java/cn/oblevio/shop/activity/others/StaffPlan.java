package cn.oblevio.shop.activity.others;

import android.app.Activity;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

/**
 * 员工方案页: 打开服务器给出的 plan_url (店铺 H5 页面)。
 */
public class StaffPlan {

	public static void startActivity(Activity context, String url) {
		ShopWebViewActivity.startActivity(context, url);
	}
}
