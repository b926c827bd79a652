/*
 * Keeps a fixed pool of views inflated from one layout, handing out free ones and taking them
 * back. All views are inflated up front in init().
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewCache {
	// 上下文
	private Context context;
	// view资源id
	private int layoutResourceId;
	// 缓存view个数
	private int cacheNum;
	// 缓存view数组
	private View[] cacheView;
	// 缓存view状态 false:正在使用 true:空闲
	private boolean[] viewStatus;

	public ViewCache(Context context, int layoutResourceId, int cahceNum) {
		this.context = context;
		this.cacheNum = cahceNum;
		this.layoutResourceId = layoutResourceId;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		cacheView = new View[cacheNum];
		viewStatus = new boolean[cacheNum];
		for (int i = 0; i < cacheView.length; i++) {
			cacheView[i] = LayoutInflater.from(context).inflate(
					layoutResourceId, null);
			viewStatus[i] = true;
		}
	}

	/**
	 * 获得view
	 */
	public View getView() {
		View result = null;
		for (int i = 0; i < cacheNum; i++) {
			if (viewStatus[i]) {
				result = cacheView[i];
				viewStatus[i] = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 放回view
	 */
	public void putView(View view) {
		// Matches by identity; a view that is not from this pool is ignored.
		for (int i = 0; i < cacheView.length; i++) {
			if (cacheView[i] == view) {
				viewStatus[i] = true;
			}
		}
	}
}
