package cn.oblevio.shop.view.oldBadgeView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 旧版角标: 构造时挂到目标视图右上角 (目标被包进 FrameLayout, 放回原位置), 初始隐藏。
 * show()/hide() 显示/隐藏; 带图片资源构造的角标用 showNew() 只显示该图片。
 */
public class BadgeView extends TextView {
	private int newDrawable;

	public BadgeView(Context context, View target) {
		this(context, target, 0);
	}

	public BadgeView(Context context, View target, int newDrawable) {
		super(context);
		this.newDrawable = newDrawable;
		setBadgeBackgroundColor(getResources().getColor(R.color.views_badge));
		setTextColor(0xffffffff);
		setGravity(Gravity.CENTER);
		setTextSize(10);
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(color);
		setBackground(bg);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** 只显示构造时给的图片 (如 "new" 标记), 不显示文字。 */
	public void showNew() {
		if (newDrawable != 0) {
			setText(null);
			setBackgroundResource(newDrawable);
		}
		show();
	}
}
