package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.oblevio.shop.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 大图页: 图片只经 setDataImg 一张张登记 (没有 putData 的位置) 就打开时, 从第一张开始. */
@RunWith(RobolectricTestRunner.class)
public class ShopPicSubTest {

	/** Two pictures handed in one by one through setDataImg, nothing through putData. */
	public static Intent callerIntent() {
		ShopPicSub.putData(null, null); // as when the app starts: nothing handed in yet
		ShopPicSub.setDataImg("http://127.0.0.1/1.jpg", "前台");
		ShopPicSub.setDataImg("http://127.0.0.1/2.jpg", "包间");
		return new Intent(RuntimeEnvironment.getApplication(), ShopPicSub.class);
	}

	@Test
	public void picturesAddedOneByOneOpenAtTheFirst() throws Exception {
		ShopPicSub sub = Robolectric.buildActivity(ShopPicSub.class, callerIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewPager pager = sub.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	/** Turned while open, the viewer is made anew and still shows the pictures handed in. */
	@Test
	public void aRotatedViewerKeepsItsPictures() throws Exception {
		ShopPicSub sub = Robolectric.buildActivity(ShopPicSub.class, callerIntent()).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ViewPager pager = sub.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
	}
}
