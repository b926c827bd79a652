/*
 * Styles itself in init, then setTargetView moves it next to a target. If the target already sits
 * inside a tagged badge container, the badge is simply added there. Otherwise the target is
 * replaced in its parent by a new tagged FrameLayout that holds the target centered and the badge
 * at the top right. The tag lets repeated calls reuse the container instead of nesting another
 * one.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 角标: 红底小圆上的数字。setTargetView 把它挂到目标视图的右上角
 * (目标被包进一个 FrameLayout, 放回原位置)。
 */
public class BadgeView extends TextView {
	private View target;

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** textColor: 角标文字颜色 (-1 即白色)。 */
	public BadgeView(Context context, int textColor) {
		super(context);
		init();
		setTextColor(textColor);
	}

	private void init() {
		setBackgroundResource(R.drawable.view_badge);
		setGravity(Gravity.CENTER);
		setTextSize(10);
		// Uses 4dp side padding and a 16dp minimum width; at density 2 that is 8px and 32px.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
	}

	public void setTargetView(View target) {
		if (target == null || target == this.target) {
			return;
		}
		// Detached from any earlier host first, since a view can have only one parent.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		this.target = target;
		if (target.getParent() instanceof FrameLayout && ((FrameLayout) target.getParent()).getTag(R.id.view_badge_container) != null) {
			((FrameLayout) target.getParent()).addView(this, badgeParams());
			return;
		}
		// A target that is not yet in a ViewGroup gets no badge, but it is still remembered as the
		// target.
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		// The container takes the target's old index and layout params, so the surrounding layout
		// is unchanged; the target gets wrap-content params centered inside it.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		container.setTag(R.id.view_badge_container, Boolean.TRUE);
		container.setSelected(target.isSelected());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(this, badgeParams());
	}

	private FrameLayout.LayoutParams badgeParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
	}
}
