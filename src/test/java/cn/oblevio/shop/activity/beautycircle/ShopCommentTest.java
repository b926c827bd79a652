package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.staffmanage.view.StaffInfoTest;
import cn.oblevio.shop.utils.Utils;
import com.cyvirel.imageloader.PicSelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 服务评价: 列出评价细则; 打分、写内容后提交, 服务端存下对该订单的评价。
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCommentTest {

	/** At 320x470 (the start's size) the five stars lie whole in the window, and a finger on the fifth gives 5. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void storesTheRatingOfTheOrder() throws Exception {
		ForumFixture.login();
		put("comment.item", "par_id", 31, "par_name", "服务态度");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopComment.class);
		intent.putExtra(ShopComment.CARD_NAME, "补水护理");
		intent.putExtra(ShopComment.SHOP_NAME, "花漾美容");
		intent.putExtra(ShopComment.SHOP_ID, 88);
		intent.putExtra(ShopComment.STAFF_NAME, "小林");
		intent.putExtra(ShopComment.ORDER_ID, 9001);
		ShopComment a = Robolectric.buildActivity(ShopComment.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		await(() -> ShopSession.shows(root, "服务态度："));
		ShopKeeper.settle();
		assertEquals("店铺:花漾美容", ((TextView) a.findViewById(R.id.tv_shopname)).getText().toString());
		a.findViewById(R.id.tv_com4).performClick();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.ly_bottom);
		RatingBar stars = (RatingBar) rows.getChildAt(0).findViewById(R.id.rb_star);
		assertEquals(0, stars.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL);
		assertTrue(whole(stars));
		Screenshots.save(a, "shop_comment_320");
		int[] at = new int[2];
		stars.getLocationInWindow(at);
		float x = at[0] + stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 0.9f, y = at[1] + stars.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		((TextView) a.findViewById(R.id.ed_content)).setText("很舒服");
		a.findViewById(R.id.login_ok_layout).performClick();
		await(() -> a.isFinishing());
		Map<String, Object> c = ShopKeeper.record("comment", "order_id", 9001);
		assertEquals("4", String.valueOf(c.get("num")));
		assertEquals("很舒服", c.get("content"));
		assertEquals("88", String.valueOf(c.get("shop_id")));
		assertTrue(EncryptUtils.decodeBase64((String) c.get("evaluate_content")).startsWith("[{\"par_id\":31,\"score\":5}"));
	}

	/**
	 * Five gallery pictures (told apart by their widths) are compressed at once on 提交评价, all in one millisecond: Utils reads
	 * the paused test clock, which stands still until the comment is stored. Each goes up once, in a file of its own.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(instrumentedPackages = "cn.oblevio.shop.utils.Utils")
	public void uploadsEachOfFivePicturesOnce() throws Exception {
		ShopComment a = open(9004);
		ShopKeeper.settle();
		Set<Object> chosen = choose(a, 101, 102, 103, 104, 105), sent = new HashSet<Object>(), files = new HashSet<Object>();
		a.findViewById(R.id.tv_com4).performClick();
		a.findViewById(R.id.login_ok_layout).performClick();
		for (int i = 0; i < 1000 && !a.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle(); // the clock is not moved on
			Thread.sleep(10);
		}
		JSONArray stored = new JSONArray((String) ShopKeeper.record("comment", "order_id", 9004).get("img_ids"));
		for (int i = 0; i < stored.length(); i++) {
			Map<String, Object> up = ShopKeeper.record("upload", "id", stored.getString(i));
			files.add(up.get("file_name"));
			sent.add(String.valueOf(up.get("width")));
		}
		assertEquals(5, stored.length());
		assertEquals(5, files.size());
		assertEquals(chosen, sent);
	}

	/** Picks through the first slot's picture choice gallery pictures of these widths, each of its own colour; returns the widths (as text). */
	public static Set<Object> choose(ShopComment a, int... widths) throws Exception {
		ArrayList<String> pics = new ArrayList<String>();
		Set<Object> chosen = new HashSet<Object>();
		for (int w : widths) {
			File pic = new File(Utils.getSDCardDir("tmp"), "comment" + w + ".png");
			Bitmap b = Bitmap.createBitmap(w, 60, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff000000 | w * 0x9a3f1);
			try (FileOutputStream out = new FileOutputStream(pic)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			pics.add(pic.getPath());
			chosen.add(String.valueOf(w));
		}
		a.findViewById(R.id.ly_item_image1).performClick(); // the picture choice answers with them
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 202, new Intent().putStringArrayListExtra("RESULT_PICS_ARRAY", pics));
		return chosen;
	}

	/** The width (as text) of the picture an image view draws once its loader drew it, else "". */
	private static String width(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable ? String.valueOf(((BitmapDrawable) v.getDrawable()).getBitmap().getWidth()) : "";
	}

	/** The widths of the pictures a row of image views draws (its shown ones). */
	public static Set<Object> drawn(ViewGroup row) {
		Set<Object> widths = new HashSet<Object>();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).isShown()) {
				widths.add(width((ImageView) row.getChildAt(i)));
			}
		}
		return widths;
	}

	/**
	 * The viewer's pager, once its picture is drawn, shows the picture of the tapped thumbnail, larger than in the row; along the
	 * middle of the indicator below (drawn, needs @GraphicsMode(NATIVE)) only the shown page's dot reads apart (3:1) from the
	 * ground. Returns the shown picture.
	 */
	public static ImageView showsLarger(ImageView thumb, ViewPager pager) throws Exception {
		await(() -> width(thumb).equals(width(shown(pager))));
		ImageView shown = shown(pager);
		assertEquals(width(thumb), width(shown));
		assertTrue(shown.getWidth() > thumb.getWidth() - thumb.getPaddingLeft() - thumb.getPaddingRight());
		View dots = pager.getRootView().findViewById(R.id.indicator), root = dots.getRootView();
		Bitmap shot = Screenshots.shot(root);
		int[] at = new int[2];
		dots.getLocationInWindow(at);
		int y = at[1] + dots.getHeight() / 2, ground = shot.getPixel(root.getWidth() - 1, y), apart = 0;
		for (int x = 0; x < dots.getWidth(); x++) {
			if (StaffInfoTest.contrast(shot.getPixel(at[0] + x, y), ground) >= 3) {
				apart++;
				assertEquals(pager.getCurrentItem(), x * pager.getAdapter().getCount() / dots.getWidth());
			}
		}
		assertTrue(apart > 0);
		return shown;
	}

	/** The picture a viewer's pager shows: the image of its page at the pager's scroll. */
	private static ImageView shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i).findViewById(R.id.img);
			}
		}
		return null;
	}

	/** Logs in and opens 服务评价 for the order alone, with no shop, card or staff extras. */
	private static ShopComment open(int orderId) throws Exception {
		ForumFixture.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopComment.class);
		intent.putExtra(ShopComment.ORDER_ID, orderId);
		return Robolectric.buildActivity(ShopComment.class, intent).setup().get();
	}

	/** The view's whole rectangle lies inside the window, nothing of it cut by a parent. */
	private static boolean whole(View v) {
		Rect r = new Rect();
		return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void theChosenScoreReadsChosen() throws Exception {
		ShopComment a = open(9003);
		TextView chosen = (TextView) a.findViewById(R.id.tv_com4);
		TextView other = (TextView) a.findViewById(R.id.tv_com3);
		assertEquals(other.getCurrentTextColor(), chosen.getCurrentTextColor());
		chosen.performClick();
		assertTrue(other.getCurrentTextColor() != chosen.getCurrentTextColor());
		Screenshots.save(a, "shop_comment_chosen_score");
		ShopKeeper.settle();
	}

	/** At 320 dp the five slots lie whole and square in the window, each reads 添加图片, and a finger on it opens the picture choice. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void eachEmptyPictureSlotShowsWhereToAddOne() throws Exception {
		ShopComment a = open(9002);
		int[] slots = {R.id.ly_item_image1, R.id.ly_item_image2, R.id.ly_item_image3, R.id.ly_item_image4, R.id.ly_item_image5};
		for (int slot : slots) {
			ImageView img = (ImageView) a.findViewById(slot).findViewById(R.id.id_item_image);
			assertTrue(img.getDrawable() != null && whole(img) && img.getWidth() == img.getHeight());
			PictureWord.reads(img, "添加图片");
		}
		PictureWord.tap(a.findViewById(R.id.ly_item_image5).findViewById(R.id.id_item_image), "添加图片");
		assertEquals(PicSelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShopKeeper.settle();
	}
}
