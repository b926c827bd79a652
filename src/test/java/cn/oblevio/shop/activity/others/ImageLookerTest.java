/*
 * Registers images on a caller activity with ImageLooker.addItem and binds a view to one image's
 * URL with look. It then clicks that view and builds the ImageLooker screen from the intent the
 * caller started. The main looper is idled for 600 ms, past the 500 ms delay before the pager
 * shows, so delayed work has run before anything is checked.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.staffmanage.view.StaffInfoTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 看大图: 帖子页把图片登记后, 点其中一张, 大图页从那一张开始, 显示序号和它的说明. */
@RunWith(RobolectricTestRunner.class)
public class ImageLookerTest {

	/**
	 * An empty description stands for an image with no text.
	 */
	static ImageLooker.ItemImage image(String url, String desc) {
		ImageLooker.ItemImage i = new ImageLooker.ItemImage();
		i.url = url;
		i.desc = desc;
		return i;
	}

	@Test
	public void opensAtTheTappedImageWithItsText() throws Exception {
		Activity post = ScreenClicks.caller();
		ImageLooker.addItem(post, image("http://127.0.0.1/1.jpg", ""));
		ImageLooker.addItem(post, image("http://127.0.0.1/2.jpg", "第二张的说明"));
		View border = new View(post);
		// Binds the border view to the second URL, so clicking it opens the viewer at that image.
		ImageLooker.look(post, "http://127.0.0.1/2.jpg", border, null);
		border.performClick();
		ImageLooker looker = Robolectric.buildActivity(ImageLooker.class, ScreenClicks.next(post, ImageLooker.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The index reads as the tapped image's 1-based position over the number of registered
		// images: second of two gives 2/2.
		assertEquals("2/2", ((TextView) looker.findViewById(R.id.tv_index)).getText().toString());
		assertEquals("第二张的说明", ((TextView) looker.findViewById(R.id.tv_zhanText)).getText().toString());
		assertEquals(View.VISIBLE, looker.findViewById(R.id.ly_content).getVisibility());
		// 赞 as shown and as liked reads at 4.5:1 or more on the bar over a white picture
		TextView zhan = (TextView) looker.findViewById(R.id.tv_zhan);
		// The >>> 24 shift keeps only the alpha byte of the bar's background colour, found two
		// parents above tv_zhan.
		int bar = ((ColorDrawable) ((View) zhan.getParent().getParent()).getBackground()).getColor() >>> 24;
		// Checks both the plain text colour and the selected-state (liked) colour. The bar is
		// treated as black at its alpha over white, giving a grey of 255 minus alpha per channel.
		// For example, alpha 0x80 gives 0x7f7f7f.
		for (int color : new int[] {zhan.getCurrentTextColor(), zhan.getTextColors().getColorForState(new int[] {android.R.attr.state_selected}, 0)})
			assertTrue(Integer.toHexString(color), StaffInfoTest.contrast(0xff000000 | (255 - bar) * 0x010101, color) >= 4.5); // the bar laid over white
	}

	@Test
	public void backRightAfterOpeningDoesNotCrash() throws Exception {
		Activity post = ScreenClicks.caller();
		ImageLooker.addItem(post, image("http://127.0.0.1/3.jpg", ""));
		View border = new View(post);
		ImageLooker.look(post, "http://127.0.0.1/3.jpg", border, null);
		border.performClick();
		ActivityController<ImageLooker> c = Robolectric.buildActivity(ImageLooker.class, ScreenClicks.next(post, ImageLooker.class)).setup();
		// Back is pressed before the 500 ms delay that shows the pager has passed.
		c.get().onBackPressed(); // before the pager shows (500 ms)
		// The screen is torn down fully before the looper runs, so the delayed pager work fires on
		// a destroyed screen.
		c.pause().stop().destroy();
		// Idling past 600 ms runs that delayed work, and the test passes only if nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(c.get().isFinishing());
	}
}
