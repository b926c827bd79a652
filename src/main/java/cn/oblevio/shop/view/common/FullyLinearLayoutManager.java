/*
 * LinearLayoutManager that measures every adapter item, so the RecyclerView sizes itself to its
 * whole content, for example inside a ScrollView. onMeasure fetches each position from the
 * recycler, measures it against the parent's spec, adds its margins and recycles it. Sizes are
 * summed along the orientation, and the largest is kept across it. An EXACTLY spec on either axis
 * overrides the computed size.
 */
package cn.oblevio.shop.view.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把全部条目都量进去的 LinearLayoutManager: RecyclerView 放在 ScrollView 里时,
 * 高度 (竖向) 或宽度 (横向) 撑开到全部条目之和。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		int width = 0;
		int height = 0;
		// Every item is bound and measured on each pass, so the cost grows with the item count.
		for (int i = 0; i < state.getItemCount(); i++) {
			View view = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			// Padding is taken off the parent spec, so each child is measured for the space inside
			// the padding.
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
			view.measure(childWidthSpec, childHeightSpec);
			int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
			// Recycled at once so the view can be reused for layout afterwards.
			recycler.recycleView(view);
			if (getOrientation() == HORIZONTAL) {
				width += w;
				height = Math.max(height, h);
			} else {
				height += h;
				// Vertical example: items 100, 120 and 80 px high, with widths up to 320, give
				// height 300 and width 320.
				width = Math.max(width, w);
			}
		}
		if (widthMode == View.MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		// An EXACTLY height of 500 gives 500 whatever the sum; AT_MOST and UNSPECIFIED keep the
		// sum.
		if (heightMode == View.MeasureSpec.EXACTLY) {
			height = heightSize;
		}
		setMeasuredDimension(width, height);
	}
}
