/*
 * Finds the Activity behind a view's context by unwrapping ContextWrapper layers.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 取 view 所在的 Activity
 */
public class CastViewToActivityUtils {

	/** 不在 Activity 里时为 null */
	public static Activity getActivity(View view) {
		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			// A view's context can be a wrapper, such as a ContextThemeWrapper, around the
			// Activity; the loop ends with null at the first context that is not a wrapper.
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
