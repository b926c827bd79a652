/*
 * Tints the status and navigation bars. It makes them translucent and lays a coloured view of each
 * bar's height at the top and bottom of the window's decor view. The constructor adds both views
 * hidden. The enable methods show or hide each one, and every setTint method paints both views
 * alike. dimen is shared with StatusBarUtil, which reads the status bar height through it.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏/导航栏着色: 系统栏设为半透明, 在窗口的 decor view 里垫一块同样大小的着色 view.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;
	private final View navBarTintView;
	private boolean statusBarTintEnabled;
	private boolean navBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		statusBarTintView = addTintView(activity, decorViewGroup, StatusBarUtil.getStatusBarHeight(activity), Gravity.TOP);
		// A missing system dimension gives 0, so the navigation tint view then has zero height.
		navBarTintView = addTintView(activity, decorViewGroup, dimen(activity, "navigation_bar_height"), Gravity.BOTTOM);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarTintEnabled = enabled;
		// Only enabling sets the translucent navigation flag. Disabling hides the tint view but
		// leaves the flag on the window.
		if (enabled) {
			((Activity) navBarTintView.getContext()).getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 颜色值 */
	public void setTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
		navBarTintView.setBackgroundColor(color);
	}

	/** drawable 资源 */
	public void setTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
		navBarTintView.setBackgroundResource(res);
	}

	public void setTintDrawable(Drawable drawable) {
		statusBarTintView.setBackground(drawable);
		// A Drawable carries bounds and state for one view. The navigation view therefore gets a
		// fresh copy from the constant state when one exists, and shares the same instance when
		// none does.
		navBarTintView.setBackground(drawable == null ? null : drawable.getConstantState() == null ? drawable
				: drawable.getConstantState().newDrawable());
	}

	private static View addTintView(Activity activity, ViewGroup decor, int height, int gravity) {
		View v = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		v.setLayoutParams(params);
		// Stays hidden until the matching enable call makes it visible.
		v.setVisibility(View.GONE);
		decor.addView(v);
		return v;
	}

	static int dimen(Activity activity, String name) {
		// Looks the size up by name among the android package's dimen resources. getIdentifier
		// gives 0 when the name is unknown, and the method then returns 0 px.
		int id = activity.getResources().getIdentifier(name, "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
