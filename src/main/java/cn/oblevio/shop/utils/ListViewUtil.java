/*
 * Sets a ListView's height explicitly, to zero or to the sum of all row heights, for lists placed
 * inside a ScrollView.
 */
package cn.oblevio.shop.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView 的高度
 */
public class ListViewUtil {

	/** 高度设为 0 (清空时) */
	public static void setListViewHeightZero(ListView listView) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = 0;
		listView.setLayoutParams(params);
	}

	/** 高度设为全部条目的高度之和 */
	public static void setListViewChardHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at most as wide as the list and with unlimited height, so each reports
		// its full height.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: rows of 100, 120 and 80 px with a 2 px divider give 300 + 2 × 2 = 304; with one
		// row or none, no divider is added.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
