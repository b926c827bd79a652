/*
 * Stand-in for MyLinearLayoutListView (me.maxwin.view, part of the app's customised XListView copy;
 * no registry serves it): a vertical LinearLayout that shows every row of an adapter, for lists
 * inside a scrolling screen or a list row. It refills itself when the adapter's data changes and
 * shows the empty view instead when there are no rows. Written from the app's calls
 * (setAdapter, setEmptyView).
 */
package me.maxwin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class MyLinearLayoutListView extends LinearLayout {

	private Adapter adapter;
	private View emptyView;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MyLinearLayoutListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MyLinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		fill();
	}

	private void fill() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addView(adapter.getView(i, null, this));
		}
		if (emptyView != null) {
			emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
			setVisibility(count == 0 ? GONE : VISIBLE);
		}
	}
}
