/*
 * Stand-in for MenuLinearLayoutListView (me.maxwin.view, part of the app's customised XListView
 * copy; no registry serves it): the MyLinearLayoutListView that the forum profile screens use for
 * rows built on ItemMenuView. Written from the app's calls (setAdapter, setEmptyView).
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

public class MenuLinearLayoutListView extends MyLinearLayoutListView {

	public MenuLinearLayoutListView(Context context) {
		super(context);
	}

	public MenuLinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
