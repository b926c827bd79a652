/*
 * Checks the full-screen picture page. callerIntent uploads a real 40x30 PNG, stores a topic with
 * its url and size, and reads the topic back to build the extras. The test waits for the decoded
 * picture and then taps it to close the page.
 */
package cn.oblevio.shop.activity.beautycircle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

/** 看一张大图: 帖子里的图片 (上传到服务端的) 全屏显示, 点一下关闭. */
@RunWith(RobolectricTestRunner.class)
public class ForumImgTest {

	/** A topic whose picture (40x30) was uploaded; the post page hands over its url and size, as ForumImg.look does. */
	public static Intent callerIntent() throws Exception {
		ForumFixture.login();
		File file = new File(Utils.getSDCardDir("tmp"), "topic.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A one-element array lets the upload callback, a lambda, hand back the server's answer.
		final JSONObject[] up = new JSONObject[1];
		Utils.uploadFile(App.get(), "figure", file, jo -> up[0] = jo, 40, 30);
		// The upload answers asynchronously; the result of waitFor is asserted, so a timeout fails
		// here.
		assertTrue(ShopSession.waitFor(() -> up[0] != null));
		int theme = ForumFixture.put("forum.theme", "theme_name", "美甲圈");
		ForumFixture.put("forum.topic", "theme_id", theme, "topic_title", "新做的指甲", "img_url", JSONUtil.getString(up[0], "url"),
				"img_width", 40, "img_height", 30);
		// The topic is read back from the server, so the extras carry the stored url and size
		// rather than the local values.
		Map<String, Object> topic = MineSupport.find("forum.topic", "topic_title", "新做的指甲");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumImg.class);
		intent.putExtra("URL", (String) topic.get("img_url"));
		intent.putExtra(ForumImg.IMG_WIDTH, (Integer) topic.get("img_width"));
		intent.putExtra(ForumImg.IMG_HEIGHT, (Integer) topic.get("img_height"));
		return intent;
	}

	@Test
	public void showsTheTopicsPictureAndATapClosesIt() throws Exception {
		ForumImg a = Robolectric.buildActivity(ForumImg.class, callerIntent()).setup().get();
		PhotoView img = a.findViewById(R.id.img);
		// Waits until the PhotoView holds a bitmap 40 pixels wide, the width of the uploaded
		// image.
		assertTrue(ShopSession.waitFor(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 40));
		// Calls the tap listener directly at the picture's centre, and the page must finish at
		// once.
		img.getOnPhotoTapListener().onPhotoTap(img, 0.5f, 0.5f);
		assertTrue(a.isFinishing());
	}
}
