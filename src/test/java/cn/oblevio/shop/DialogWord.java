package cn.oblevio.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.oblevio.shop.staffmanage.view.StaffInfoTest;

/** A dialog's word as its window draws it (needs @GraphicsMode(NATIVE)); what the window leaves transparent counts as black, the dim behind it. */
public final class DialogWord {
	private DialogWord() {}

	/**
	 * Asserts that the dialog opens as a box over its caller's page, the page dimmed around it (the dialog's window narrower
	 * and shorter than the screen), and that each word reads whole on it.
	 */
	public static void inBox(Dialog dialog, String... words) {
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		View box = dialog.getWindow().getDecorView();
		int screenW = box.getResources().getDisplayMetrics().widthPixels, screenH = box.getResources().getDisplayMetrics().heightPixels;
		assertTrue(box.getWidth() + "x" + box.getHeight() + " box over the page", box.getWidth() < screenW && box.getHeight() < screenH
				&& (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		for (String word : words) {
			reads(dialog, PictureWord.reads(box, word));
		}
	}

	/** Asserts that the rows just above and below the word's glyphs, across the word, stand 4.5:1 or more from the word's colour laid over them. */
	public static void reads(Dialog dialog, TextView word) {
		Bitmap shot = Screenshots.shot(dialog.getWindow().getDecorView());
		Rect at = new Rect(0, 0, word.getWidth(), word.getHeight()); // where it lies in the window, shown or since dismissed
		((ViewGroup) dialog.getWindow().getDecorView()).offsetDescendantRectToMyCoords(word, at);
		int ink = word.getText().length() > 0 ? word.getCurrentTextColor() : word.getCurrentHintTextColor();
		for (int x = at.left; x < at.right; x++) {
			for (int y : new int[] {at.top, at.bottom - 1}) {
				int ground = shot.getPixel(x, y) | 0xff000000; // transparent: counted as black, the dim behind it
				int seen = ColorUtils.compositeColors(ink, ground);
				assertTrue(word.getText() + " " + Integer.toHexString(seen) + " on " + Integer.toHexString(ground), StaffInfoTest.contrast(seen, ground) >= 4.5);
			}
		}
	}
}
