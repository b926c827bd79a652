/*
 * Brings item n to the top of a RecyclerView, choosing how to scroll by whether n lies above,
 * inside or below the visible range.
 */
package cn.oblevio.shop.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 滚动
 */
public class RecyclerViewUtil {

	/** 把第 n 项滚到顶部 */
	public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
		int first = manager.findFirstVisibleItemPosition();
		int last = manager.findLastVisibleItemPosition();
		if (n <= first) {
			recyclerView.scrollToPosition(n);
		} else if (n <= last) {
			// Child indexes count from the first visible item: with first at 3 and n at 5, child 2
			// is scrolled up by its top.
			recyclerView.scrollBy(0, recyclerView.getChildAt(n - first).getTop());
		} else {
			manager.scrollToPositionWithOffset(n, 0);
		}
	}
}
