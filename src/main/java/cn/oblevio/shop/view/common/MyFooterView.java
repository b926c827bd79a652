/*
 * Adds nothing to FooterView; the constructor only passes the context on.
 */
package cn.oblevio.shop.view.common;

import android.content.Context;

import cn.oblevio.shop.view.FooterView;

/**
 * 列表底部加载提示, 同 FooterView。
 */
public class MyFooterView extends FooterView {

	public MyFooterView(Context context) {
		super(context);
	}
}
