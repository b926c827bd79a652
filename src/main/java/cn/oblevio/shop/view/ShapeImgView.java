/*
 * ImageView that clips its drawing to a rounded rectangle. Each onDraw rebuilds the clip path from
 * the current size with a 6 dp corner radius, draws the image inside it and restores the canvas.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 把图片裁成圆角矩形 (圆角半径 6dp)。
 */
public class ShapeImgView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public ShapeImgView(Context context) {
		super(context);
	}

	public ShapeImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShapeImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At density 3 the radius is 18 px.
		float radius = 6 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting anything drawn on this canvas after
		// the image.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
