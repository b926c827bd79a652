/*
 * Signature pad. Touch events add to one Path, which onDraw strokes with a black, round-capped
 * paint 4 dp wide. clear resets the path and the drawn flag. creatBitmap renders the same path on
 * white into a new bitmap.
 */
package cn.oblevio.shop.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名板: 手指划过处画黑线。isDraw() 是否已画过, clear() 清空, creatBitmap() 取白底签名图。
 */
public class PainterView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holds all strokes; each down starts a new sub-path with moveTo.
	 */
	private final Path path = new Path();
	private boolean isDraw = false;

	public PainterView(Context context) {
		this(context, null);
	}

	public PainterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			// Set on both move and up, so even a tap leaves a dot and counts as drawn.
			isDraw = true;
			break;
		}
		invalidate();
		// Always true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	public boolean isDraw() {
		return isDraw;
	}

	public void clear() {
		path.reset();
		isDraw = false;
		invalidate();
	}

	public Bitmap creatBitmap() {
		// At least 1 px each way, because a bitmap cannot be 0 by 0; a view not yet laid out gives
		// a blank 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The white fill is needed because the new bitmap starts transparent and the view's
		// background is not copied in.
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
