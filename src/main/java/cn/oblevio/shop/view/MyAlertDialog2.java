/*
 * Adds nothing to MyAlertDialog; its only constructor passes the context straight on.
 */
package cn.oblevio.shop.view;

import android.content.Context;

/**
 * 抽奖结果提示框, 用法与 MyAlertDialog 相同。
 */
public class MyAlertDialog2 extends MyAlertDialog {

	public MyAlertDialog2(Context context) {
		super(context);
	}
}
