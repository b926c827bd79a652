package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The word a picture control carries (its own text, a child's, or one stacked on it in its FrameLayout), as a user reads and taps it. */
public final class PictureWord {
	private PictureWord() {}

	/**
	 * Asserts that control reads word whole: shown, on one uncut line, at 12sp or more, wholly inside the window and, when
	 * stacked on a picture, inside the picture. Scrolls the control into view first, as a finger would.
	 */
	public static TextView reads(View control, String word) {
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		boolean stacked = !(control instanceof ViewGroup || control instanceof TextView);
		TextView t = find(stacked ? (View) control.getParent() : control, word);
		assertNotNull(word + " is shown on its control", t);
		Rect r = new Rect(), c = new Rect();
		assertTrue(word + " lies whole in the window", control.isShown() && t.getGlobalVisibleRect(r) && r.width() == t.getWidth() && r.height() == t.getHeight());
		assertTrue(word + " lies on its picture", !stacked || control.getGlobalVisibleRect(c) && c.contains(r));
		assertEquals(word + " on one line", 1, t.getLineCount());
		assertTrue(word + " is uncut", t.getPaint().measureText(word) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
		assertTrue(word + " at 12sp or more", t.getTextSize() >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, t.getResources().getDisplayMetrics()));
		return t;
	}

	/** A finger's tap (down, up, no drag) on the middle of the word that control reads whole. */
	public static void tap(View control, String word) {
		TextView t = reads(control, word);
		int[] at = new int[2];
		t.getLocationInWindow(at);
		float x = at[0] + t.getWidth() / 2f, y = at[1] + t.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		t.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		t.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView find(View v, String word) {
		if (v instanceof TextView && v.isShown() && word.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), word);
			if (t != null) return t;
		}
		return null;
	}
}
