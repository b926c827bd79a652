/*
 * Stand-in for ItemMenuView (me.maxwin.view, part of the app's customised XListView copy; no
 * registry serves it): a list row that holds the row content (its first child, given the remaining
 * width) followed by the row's menu buttons. setDisEnable(true) hides the menu buttons for rows
 * that have no menu. Written from the app's calls (findViewById(R.id.itemmenu), setDisEnable).
 * Here the menu stays in view at the row's end instead of sliding out.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ItemMenuView extends LinearLayout {

	public ItemMenuView(Context context) {
		super(context);
	}

	public ItemMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(HORIZONTAL);
		if (getChildCount() > 0) {
			LayoutParams lp = (LayoutParams) getChildAt(0).getLayoutParams();
			lp.width = 0;
			lp.weight = 1;
		}
	}

	/** true: the row has no menu. */
	public void setDisEnable(boolean disEnable) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(disEnable ? GONE : VISIBLE);
		}
	}
}
