/*
 * JsonAdapter for rows that carry a swipe menu, which is enabled again on every bind.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
import android.view.View;

import cn.oblevio.shop.R;

import me.maxwin.view.ItemMenuView;

import org.json.JSONObject;

/**
 * 条目带侧滑菜单 (R.id.itemmenu 的 ItemMenuView) 的 JSON 列表适配器。
 * 条目绑定时可以把菜单关掉 (setDisEnable(true)), 所以复用的条目先把菜单恢复可用再绑定。
 */
public class ItemMenuAdapter extends JsonAdapter {

	public ItemMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public void bindView(View itemV, int position, JSONObject jo) {
		View menu = itemV.findViewById(R.id.itemmenu);
		// The instanceof check also skips layouts with no itemmenu view, where findViewById
		// returns null.
		if (menu instanceof ItemMenuView) {
			((ItemMenuView) menu).setDisEnable(false);
		}
		super.bindView(itemV, position, jo);
	}
}
