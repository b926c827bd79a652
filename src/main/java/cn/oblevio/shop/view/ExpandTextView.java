/*
 * A TextView that ellipsizes at the end and toggles external expand and collapse views. Before
 * each draw, while collapsed, it checks whether the last laid-out line is ellipsized and shows the
 * expand view only then. Clicking the expand view lifts the line limit and shows the collapse
 * view; clicking the collapse view restores the saved line count. The isUsed flag stops the
 * pre-draw check from overriding the views while the text is expanded.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 带显示与和收缩功能的TextView
 *
 */
public class ExpandTextView extends TextView {

	private View expandView;
	
	private View hideView;

	/**
	 * Line count saved by showExpandText; the local of the same name in weatherShowExpandView
	 * shadows it.
	 */
	private int lines;
	
	private boolean isUsed = false;

	public ExpandTextView(Context context) {
		super(context);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		setEllipsize(TextUtils.TruncateAt.END);
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				if (!isUsed) {
					weatherShowExpandView();
				}
				// Returning true lets each draw go ahead.
				return true;
			}

		
		});

	}

	public void weatherShowExpandView() {
		Layout l = getLayout();
		if (l != null) {
			int lines = l.getLineCount();
			if (lines > 0) {
				// The collapse view is hidden in both branches, since this check only runs while
				// collapsed.
				if (l.getEllipsisCount(lines - 1) > 0) {
					if (expandView != null) {
						expandView.setVisibility(VISIBLE);
					}
					if (hideView != null) {
						hideView.setVisibility(GONE);
					}
				} else {
					if (expandView != null) {
						expandView.setVisibility(GONE);
					}
					if (hideView != null) {
						hideView.setVisibility(GONE);
					}
				}
			}
		}
	}

	public void showExpandText() {
		lines = getLineCount();
		setMaxLines(Integer.MAX_VALUE);
		if (expandView != null) {
			expandView.setVisibility(GONE);
		}
		if (hideView != null) {
			hideView.setVisibility(VISIBLE);
		}
		isUsed = true;
	}

	public void hideExpandText() {
		// setLines fixes the height to exactly the saved count; clearing isUsed lets the next
		// pre-draw check reset both views.
		setLines(lines);
		isUsed = false;
	}

	public View getExpandView() {
		return expandView;
	}

	public void setExpandView(View expandView) {
		this.expandView = expandView;
		// expandView must not be null, because its click listener is set at once.
		this.expandView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExpandText();				
			}
		});
	}

	public View getHideView() {
		return hideView;
	}

	public void setHideView(View hideView) {
		this.hideView = hideView;
		this.hideView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideExpandText();
			}
		});
	}

	
}
