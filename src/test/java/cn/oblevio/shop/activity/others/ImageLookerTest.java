package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 看大图: 帖子页把图片登记后, 点其中一张, 大图页从那一张开始, 显示序号和它的说明. */
@RunWith(RobolectricTestRunner.class)
public class ImageLookerTest {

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
		ImageLooker.look(post, "http://127.0.0.1/2.jpg", border, null);
		border.performClick();
		ImageLooker looker = Robolectric.buildActivity(ImageLooker.class, ScreenClicks.next(post, ImageLooker.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("2/2", ((TextView) looker.findViewById(R.id.tv_index)).getText().toString());
		assertEquals("第二张的说明", ((TextView) looker.findViewById(R.id.tv_zhanText)).getText().toString());
		assertEquals(View.VISIBLE, looker.findViewById(R.id.ly_content).getVisibility());
	}
}
