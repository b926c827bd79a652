/*
 * Stand-in for MenuListView (me.maxwin.view, part of the app's customised XListView copy; no
 * registry serves it): the XListView that menu-list screens inflate (R.layout.menulistview) for
 * rows built on ItemMenuView. Written from the app's calls, which use only XListView members.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

public class MenuListView extends XListView {

	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
