package com.talvadex.expandable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的 ExpandableListView：列表顶部总画着当前第一个可见分组的标题，
 * 下一个分组的标题顶上来时把它推上去；点吸顶的标题展开/收起该分组。
 * 标题 View 由 OnHeaderUpdateListener.getPinnedHeader 给出，内容由 updatePinnedHeader 填。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** 吸顶的标题 View（只取一次）。 */
		View getPinnedHeader();

		/** 把第 firstVisibleGroupPos 个分组的内容填进标题 View。 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener mHeaderUpdateListener;
	private OnScrollListener mScrollListener;
	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private boolean mHeaderTouched;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		if (listener == null) {
			mHeaderView = null;
			mHeaderWidth = mHeaderHeight = 0;
			return;
		}
		mHeaderView = listener.getPinnedHeader();
		if (mHeaderView.getLayoutParams() == null) {
			mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		listener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos); // -1: no group (no adapter or rows yet)
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView == null) {
			return;
		}
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView == null) {
			return;
		}
		int top = mHeaderView.getTop();
		mHeaderView.layout(0, top, mHeaderWidth, top + mHeaderHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && getCount() > 0) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderView == null || getCount() == 0) {
			return super.dispatchTouchEvent(ev);
		}
		boolean inHeader = ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHeaderTouched = inHeader;
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTouched && inHeader) {
				mHeaderTouched = false;
				toggleFirstVisibleGroup();
				return true;
			}
			mHeaderTouched = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mHeaderTouched = false;
			break;
		default:
			break;
		}
		return mHeaderTouched || super.dispatchTouchEvent(ev);
	}

	private void toggleFirstVisibleGroup() {
		int groupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (groupPos < 0) {
			return;
		}
		if (isGroupExpanded(groupPos)) {
			collapseGroup(groupPos);
		} else {
			expandGroup(groupPos);
		}
		setSelectedGroup(groupPos);
	}

	/** 按当前滚动位置填标题内容，并在下一个分组顶上来时把标题往上推。 */
	protected void refreshHeader() {
		if (mHeaderView == null || mHeaderUpdateListener == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int groupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
		int offset = 0;
		if (nextGroupPos == groupPos + 1) {
			View next = getChildAt(1);
			if (next != null && next.getTop() <= mHeaderHeight) {
				offset = next.getTop() - mHeaderHeight;
			}
		}
		mHeaderView.layout(0, offset, mHeaderWidth, offset + mHeaderHeight);
		if (groupPos >= 0) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPos);
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
