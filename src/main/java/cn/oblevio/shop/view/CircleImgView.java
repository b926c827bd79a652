/*
 * Draws the normal ImageView content through a circular clip that is rebuilt on every onDraw.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 把图片裁成以视图中心为圆心、短边为直径的圆。
 */
public class CircleImgView extends ImageView {
	private final Path clip = new Path();

	public CircleImgView(Context context) {
		super(context);
	}

	public CircleImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw so size changes are followed; a 100x60 view gets a circle at
		// (50,30) with radius 30.
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting later drawing on the canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
