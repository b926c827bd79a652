/*
 * Circular progress ring. setProgress clamps the value and requests a redraw. onDraw paints a full
 * background circle, then a colored arc over it, both with a 6 dp stroke. The arc starts at the
 * top and sweeps clockwise in proportion to progress.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.oblevio.shop.R;

/**
 * 圆环进度条: 灰色底环上从 12 点方向顺时针画出进度 (0~100)。
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Always between 0 and 100 after setProgress; it starts at 0, so at first only the background
	 * ring shows.
	 */
	private float progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgress(float progress) {
		// Example: 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = 6 * getResources().getDisplayMetrics().density;
		// Half the stroke is subtracted so the line stays inside the view; a 200 by 200 px view at
		// density 2 gets stroke 12 and radius 94.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(getResources().getColor(R.color.views_line));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(getResources().getColor(R.color.views_red));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees is 12 o'clock; progress 25 sweeps 90 degrees, ending at 3 o'clock.
		canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
	}
}
