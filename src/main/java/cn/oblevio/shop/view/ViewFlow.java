/*
 * ViewPager that keeps a FlowIndicator in step. A page-change listener added in the constructor
 * forwards each selected page to the indicator, and onScrollChanged forwards every change of
 * scroll offset. Both do nothing until setFlowIndicator is called.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向翻页视图。setFlowIndicator 挂上指示器后, 翻页时告诉它当前页 (onSwitched),
 * 滚动时告诉它滚动位置 (onScrolled)。
 */
public class ViewFlow extends ViewPager {
	private FlowIndicator indicator;

	public interface ViewSwitchListener {
		/** view: 翻页视图本身; position: 翻到的页序号。 */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		// Delegates so the page listener is installed whichever constructor is used.
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.onSwitched(ViewFlow.this, position);
				}
			}
		});
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		// The indicator is also handed this view; a null indicator fails here, because it is
		// dereferenced.
		indicator.setViewFlow(this);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
