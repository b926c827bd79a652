/*
 * Tests the post-image pager. callerIntent posts a topic with one picture through PostAdd, reads
 * it back from the server, and builds the extras as parallel lists with one entry per image. The
 * tests open the pager either from that intent or from PostDetail through look. They like the
 * picture and check the like stored on the server against the image's id.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.PostZhanTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 帖子图片大图: 帖子页把帖子的图片 (服务端的赞数, 说明) 交给它, 从点的那张开始; 点赞时服务端存下该图的赞. */
@RunWith(RobolectricTestRunner.class)
public class ForumImgsTest {

	/** As the post page does: reads the topic (/forum/topic/infoNew), posted with a picture through PostAdd, and hands over its images. */
	public static Intent callerIntent() throws Exception {
		ForumFixture.login();
		int theme = ForumFixture.put("forum.theme", "theme_name", "美甲圈");
		int topicId = ForumFixture.post(theme, "美甲分享", "新做的指甲", true);
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("topic_id", topicId);
		// The answer's array holds the topic as its first element; its topic_img_list is itself a
		// JSON string, which is parsed again below.
		JSONObject topic = JSONUtil.getJSONObjectAt(Utils.post(ConstUrl.get("/forum/topic/infoNew", ConstUrl.TYPE.Forum), par,
				UserDataUtils.getInstance().getAccess_token()).jSONArray(), 0);
		JSONArray imgs = new JSONArray(JSONUtil.getString(topic, "topic_img_list"));
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>(), counts = new ArrayList<Integer>();
		ArrayList<Boolean> adds = new ArrayList<Boolean>();
		ArrayList<String> texts = new ArrayList<String>();
		HashMap<String, Integer> imgIds = new HashMap<String, Integer>();
		// Every list gets one entry per image at the same index; for the one image here, IMG_IDS
		// holds the topic id and TEXT repeats the topic's content.
		for (int i = 0; i < imgs.length(); i++) {
			JSONObject jo = imgs.getJSONObject(i);
			urls.add(JSONUtil.getString(jo, "img_url"));
			ids.add(topicId);
			counts.add(JSONUtil.getInt(jo, "img_pitch_counts"));
			adds.add(JSONUtil.getInt(jo, "img_pitch_status") == 1);
			texts.add(JSONUtil.getString(topic, "content"));
			// imgIds maps each url to its img_id, so a test can check which image the server
			// stored the like for.
			imgIds.put(JSONUtil.getString(jo, "img_url"), JSONUtil.getInt(jo, "img_id"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumImgs.class);
		intent.putExtra("URL", urls);
		intent.putExtra(ForumImgs.IMG_IDS, ids);
		intent.putExtra(ForumImgs.IMG_COUNTS, counts);
		intent.putExtra(ForumImgs.IMG_ADDS, adds);
		intent.putExtra(ForumImgs.TEXT, texts);
		intent.putExtra("IMG_IMGIDS", imgIds);
		intent.putExtra("TOPIC_ID", topicId);
		intent.putExtra(ForumImgs.TOPIC_IMG_COUNTS, imgs.length());
		intent.putExtra(ForumImgs.POSITION, 0);
		return intent;
	}

	@After
	public void tearDown() {
		// Clears PostZhanTask after each test so that its state does not reach the next test.
		PostZhanTask.clear();
	}

	@Test
	public void opensAtTheTappedImageAndLikesIt() throws Exception {
		Intent intent = callerIntent();
		ForumImgs a = Robolectric.buildActivity(ForumImgs.class, intent).setup().get();
		TextView index = (TextView) a.findViewById(R.id.tv_index);
		await(() -> index.getText().length() > 0);
		// "1/1" is the first of one image, since POSITION is 0 and the topic has a single picture.
		assertEquals("1/1", index.getText().toString());
		assertEquals("新做的指甲", ((TextView) a.findViewById(R.id.tv_zhanText)).getText().toString());
		TextView zhan = (TextView) a.findViewById(R.id.tv_zhan);
		assertEquals("0", zhan.getText().toString());
		zhan.performClick();
		// Waits until the like button turns selected; the count must then have gone from 0 to 1.
		await(zhan::isSelected);
		assertEquals("1", zhan.getText().toString());
		Map<?, ?> imgIds = (Map<?, ?>) intent.getSerializableExtra("IMG_IMGIDS");
		String topic = String.valueOf(intent.getIntExtra("TOPIC_ID", 0));
		// Finds this topic's like record; the ids are compared as strings, so an Integer and a
		// Long of the same value still match.
		Map<String, Object> pitch = TestApp.server.records("forum.topic.img.pitch").stream().filter(x -> topic.equals(String.valueOf(x.get("topic_id")))).findFirst().get();
		// With one image, the map's only value is that image's id.
		assertEquals(String.valueOf(imgIds.values().iterator().next()), String.valueOf(pitch.get("img_id")));
	}

	/** look() hands over the images the post page recorded (ImageLooker.addItem) and opens at the tapped one. */
	@Test
	public void looksAtTheImagesThePostPageRecorded() throws Exception {
		Intent caller = callerIntent();
		int topicId = caller.getIntExtra("TOPIC_ID", 0);
		PostDetail d = Robolectric.buildActivity(PostDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), PostDetail.class).putExtra(PostDetail.POST_ID, topicId)).setup().get();
		// getImageItem stays null until the post page has recorded its images, so this waits for
		// the topic to load.
		await(() -> ImageLooker.getImageItem(d) != null);
		ArrayList<ImageLooker.ItemImage> items = ImageLooker.getImageItem(d);
		ForumImgs.look(d, items.get(0).url, items);
		// look starts the pager from the detail page, and the test builds the pager from that
		// started intent.
		ForumImgs a = Robolectric.buildActivity(ForumImgs.class, shadowOf(d).getNextStartedActivity()).setup().get();
		TextView index = (TextView) a.findViewById(R.id.tv_index);
		await(() -> index.getText().length() > 0);
		assertEquals("1/1", index.getText().toString());
		assertEquals("新做的指甲", ((TextView) a.findViewById(R.id.tv_zhanText)).getText().toString());
		TextView zhan = (TextView) a.findViewById(R.id.tv_zhan);
		zhan.performClick();
		await(zhan::isSelected);
		String topic = String.valueOf(topicId);
		Map<String, Object> pitch = TestApp.server.records("forum.topic.img.pitch").stream().filter(x -> topic.equals(String.valueOf(x.get("topic_id")))).findFirst().get();
		// The liked image must be the one whose url the post page recorded first.
		assertEquals(String.valueOf(((Map<?, ?>) caller.getSerializableExtra("IMG_IMGIDS")).get(items.get(0).url)), String.valueOf(pitch.get("img_id")));
	}
}
