/*
 * TextView that counts up from 0 to a target number. withNumber stores the target and whether it
 * is shown as an integer, and setDuration sets the length, 1000 ms by default. start builds a new
 * ValueAnimator on every call; the animator writes each intermediate value into the text and calls
 * the end listener when it finishes. The target and duration are read when start creates the
 * animator, so set them first.
 */
package cn.oblevio.shop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 滚动增长到目标值的 TextView: withNumber(..).setDuration(..).start()。
 * 浮点数显示两位小数, 整数按整数显示; 动画结束时回调 EndListener。
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
	private float number;
	/**
	 * Set by whichever withNumber overload was called last; it decides the text format on every
	 * frame.
	 */
	private boolean isInt;
	private long duration = 1000;
	private EndListener endListener;

	public interface EndListener {
		void onEndFinish();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	@Override
	public void start() {
		final DecimalFormat format = new DecimalFormat("0.00");
		// The count always begins at 0, so a target of -5 counts down from 0 to -5.
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Integer values are truncated, so 99.7 shows "99"; float values get two decimals,
				// so 3.14159 shows "3.14".
				setText(isInt ? String.valueOf((int) value) : format.format(value));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Also runs if the animation is cancelled, because Animator calls onAnimationEnd after
			// a cancel.
			@Override
			public void onAnimationEnd(Animator animation) {
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
