/*
 * Makes the activity's status bar transparent and lets content draw beneath it, then pushes a
 * chosen view down by the status bar height so it stays clear of the bar. OFFSET_VIEWS records
 * each view that has already been pushed down, so repeating the page setup does not add the margin
 * a second time. It holds the views weakly and does not keep them alive.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

	/** 已下移过状态栏高度的 view */
	private static final Set<View> OFFSET_VIEWS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	/** 状态栏透明, 内容延伸到状态栏下 */
	public static void enableTranslucentStatusbar(Activity activity) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// LAYOUT_FULLSCREEN lets the layout run under the status bar. setStatusBarColor only takes
		// effect because the translucent flag was cleared and the bar-background flag added above.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/** 状态栏高度 (px) */
	public static int getStatusBarHeight(Activity activity) {
		return SystemBarTintManager.dimen(activity, "status_bar_height");
	}

	/**
	 * 图片顶到状态栏下的页面: 状态栏透明, 内容不留状态栏的空.
	 *
	 * @param needOffsetView 需要下移一个状态栏高度的 view, 可为 null
	 */
	public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
		enableTranslucentStatusbar(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View root = content.getChildAt(0);
		if (root != null) {
			// Without this, the root view would pad itself by the status bar height again and undo
			// the full-bleed image.
			root.setFitsSystemWindows(false);
		}
		// add returns false for a view that is already in the set, so a second call leaves its top
		// margin unchanged. The cast requires the parent to give the view margin layout params.
		if (needOffsetView != null && OFFSET_VIEWS.add(needOffsetView)) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
			lp.topMargin += getStatusBarHeight(activity);
			needOffsetView.setLayoutParams(lp);
		}
	}
}
