package cn.oblevio.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The words the title-bar builders show under their placeholder icons. */
public final class BarWord {
    private BarWord() {}

    /**
     * Finds the shown word in a title bar under root, checks that it reads whole on one line
     * inside the window and clear of the bar's title, and returns the item that a finger taps.
     */
    public static View item(View root, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView tv = find(root, word);
        assertNotNull(word + " is shown", tv);
        PictureWord.reads(tv, word);
        Rect w = new Rect();
        tv.getGlobalVisibleRect(w);
        View bar = tv;
        while (bar.findViewById(R.id.act_tv_title) == null) bar = (View) bar.getParent();
        Rect title = new Rect();
        bar.findViewById(R.id.act_tv_title).getGlobalVisibleRect(title);
        assertFalse(word + " is clear of the title", Rect.intersects(title, w));
        return (View) tv.getParent();
    }

    private static TextView find(View v, String word) {
        if (v instanceof TextView && v.isShown() && word.equals(((TextView) v).getText().toString())
                && ((View) v.getParent()).isClickable()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }
}
