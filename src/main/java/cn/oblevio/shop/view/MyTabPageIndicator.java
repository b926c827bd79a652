/*
 * Shows one horizontally scrolling row of text tabs whose count, titles and icons come from a
 * ListViewCallBack. notifyDataSetChanged rebuilds every tab from the callback and reselects the
 * stored index. A tab click first asks onCurrentItemBefore whether to switch, then setCurrentItem
 * marks the selected child, scrolls it to the centre and reports it through onCurrentItem.
 * Measuring caps each tab's width to an equal share of the available width.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;

public class MyTabPageIndicator extends HorizontalScrollView {

	/**
	 * Set to each tab index while tabs are added and then to the selected item, so it ends as the
	 * selection.
	 */
	private int curPosition = -1;

	public int getCurPosition() {
		return curPosition;
	}

	public interface ListViewCallBack {
		public int getCount();

		public boolean onCurrentItemBefore(int item);

		public void onCurrentItem(int item);

		public int getIconResId(int index);

		public CharSequence getPageTitle(int position);
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private Runnable mTabSelector;

	private ListViewCallBack callBack;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			boolean b = true;
			// Without a callback, or with zero tabs, the veto is not asked; the switch below still
			// needs a callback.
			if (callBack != null && callBack.getCount() != 0) {
				b = callBack.onCurrentItemBefore(tabView.getIndex());
			}
			if (b) {
				TabView tab = (TabView) view;
				final int oldSelected = curitem;
				final int newSelected = tab.getIndex();
				// Clicking the already selected tab does nothing.
				if (oldSelected != newSelected) {
					if (callBack != null) {
						curitem = newSelected;
						setCurrentItem(newSelected);
					}
				}
			}
		}
	};

	private final IcsLinearLayout mTabLayout;

	private OnTabReselectedListener mTabReselectedListener;

	/**
	 * Widest a tab may be, or -1 for no cap; read by TabView.onMeasure.
	 */
	private int mMaxTabWidth;
	private int mSelectedTabIndex;

	private int tagBackGroupRes;
	private boolean weightEnable;
	/**
	 * Last selected index, compared on click to skip re-selecting the same tab.
	 */
	private int curitem;

	private static final CharSequence EMPTY_TITLE = "";

	public MyTabPageIndicator(Context context) {
		this(context, null);
	}

	public MyTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		// An exact width makes the tab row fill the viewport.
		setFillViewport(lockedExpanded);

		final int childCount = mTabLayout.getChildCount();
		// Example: an exact width of 900 with 3 tabs caps each at 300; with 2 tabs at 450. One
		// tab, or an unspecified width, removes the cap.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / childCount;
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Re-center the selected tab after the width changed
			setCurrentItem(mSelectedTabIndex);
		}
	}

	/**
	 * Posting the scroll lets it run after layout, when the tab's left and width are known.
	 * Example: left 600, tab width 200, view width 1000 gives 600 - (1000 - 200) / 2 = 200,
	 * centring the tab. A newer request cancels a pending one.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll still pending at detach is removed then and posted again here when the view is
		// reattached.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	public int getTagBackGroupRes() {
		return tagBackGroupRes;
	}

	public void setTagBackGroupRes(int tagBackGroupRes) {
		this.tagBackGroupRes = tagBackGroupRes;
	}

	/**
	 * Reads tagBackGroupRes and weightEnable as they are now, so set both before the tabs are
	 * built.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		curPosition = index;
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);

		// With a background resource the tab gets fixed padding and 20-pixel side margins, the
		// container's padding is turned off and the icon is not used.
		if (tagBackGroupRes != 0) {

			tabView.setBackgroundResource(tagBackGroupRes);
			tabView.setPadding(50, 10, 50, 10);

			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mLayoutParams.gravity = Gravity.CENTER;
			mLayoutParams.leftMargin = 20;
			mLayoutParams.gravity = Gravity.CENTER;
			mLayoutParams.rightMargin = 20;

			mTabLayout.setPaddingEnable(false);
			mTabLayout.addView(tabView, mLayoutParams);
		} else {
			if (iconResId != 0) {
				tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
			}
			if(!weightEnable){
				mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}else{
				// Weighted tabs share the row width equally instead of wrapping their text.
				mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
			}
			

			tabView.setPadding(20, 20, 20, 20);
		}

	}

	/**
	 * index must name an existing tab; getChildAt gives null otherwise.
	 */
	public void setText(int index, String text) {
		TabView view = (TabView) mTabLayout.getChildAt(index);
		view.setText(text);
	}

	private class TabView extends AppCompatTextView {
		private int mIndex;

		public TabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// A tab wider than the cap is measured again at exactly the cap width.
			if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return mIndex;
		}
	}

	/**
	 * Setting the callback builds the tabs at once, so the callback must be ready to answer
	 * getCount and the title and icon calls.
	 */
	public void setListViewCallBack(ListViewCallBack callBack) {
		this.callBack = callBack;
		notifyDataSetChanged();
	}

	/**
	 * Needs a non-null callback, since getCount is called without a check.
	 */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		final int count = callBack.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = callBack.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			int iconResId = callBack.getIconResId(i);
			addTab(i, title, iconResId);
		}
		// The index is clamped only when it is at or above count. With zero tabs it becomes -1.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * No range check: an index outside the tabs selects none and scrolls nowhere, but is still
	 * stored and reported to the callback when it has tabs.
	 */
	public void setCurrentItem(int item) {
		curitem = item;
		mSelectedTabIndex = item;
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
		if (callBack != null && callBack.getCount() != 0) {
			callBack.onCurrentItem(item);
		}
		curPosition = item;
	}

	public void setWeightEnable(boolean weightEnable) {
		this.weightEnable = weightEnable;
	}

}
