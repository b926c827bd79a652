/*
 * Exercises the forum topic detail screen against the in-process test server. Topics, replies,
 * comments, likes, collects and adoptions are seeded through ForumFixture or the app's own
 * screens. PostDetail is then opened by topic id and read through its ListView, whose header holds
 * the topic and whose wrapped adapter holds the current page of replies. The logged-in user is
 * switched between seeding and opening in several tests, because what the screen marks, such as a
 * like or the accept button, depends on who views it. Server records are read directly to confirm
 * what each click stored.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.activity.others.ShopHomeSubDescActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * 帖子详情: 帖子内容和分页的回复来自服务端, 回复带它的评论, 可收藏/取消收藏, 右上角进入回复。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailTest {
	/**
	 * Holds the id of the user ForumFixture.login logs in as; the collect test compares it with
	 * the stored record's owner_id.
	 */
	private String userId;

	@Before
	public void setUp() {
		userId = ForumFixture.login();
	}

	/**
	 * Builds the screen through resume for the given topic id; its content arrives afterwards, so
	 * callers wait on the adapter or header.
	 */
	private PostDetail open(int topicId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetail.class);
		intent.putExtra(PostDetail.POST_ID, topicId);
		return Robolectric.buildActivity(PostDetail.class, intent).setup().get();
	}


	/**
	 * Counts collect records for one topic, comparing ids as strings so an int topic matches
	 * whatever numeric type the record stored.
	 */
	private static int collects(int topic) {
		return (int) TestApp.server.records("forum.follow.topic").stream()
				.filter(x -> String.valueOf(topic).equals(String.valueOf(x.get("topic_id")))).count();
	}

	@Test
	public void showsTheTopicAndItsRepliesThenCollectsAndReplies() throws Exception {
		int theme = put("forum.theme", "theme_name", "美甲圈");
		// The topic and its reply are authored by another user, so the viewer collecting it is not
		// its author.
		ForumFixture.loginAs("13900020237", "阿甲");
		int topic = ForumFixture.post(theme, "指甲怎么养", "求方法", false);
		ForumFixture.reply(topic, "多涂护甲油");
		userId = ForumFixture.login();
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		// getWrappedAdapter leaves out the header rows, so a count of 1 means exactly the one
		// seeded reply has loaded.
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		assertEquals("指甲怎么养", ((TextView) ForumFixture.header(lv, R.id.tv_title)).getText().toString());
		JSONObject row = (JSONObject) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("多涂护甲油", JSONUtil.getString(row, "text"));

		TextView collect = (TextView) a.findViewById(R.id.tv_collect);
		// The collect button gets its listener only once the topic has loaded; a click before that
		// would do nothing.
		await(() -> collect.hasOnClickListeners());
		collect.performClick();
		await(() -> collect.isSelected());
		// The first click stores one collect record and selects the button; the second removes the
		// record and clears the selection.
		assertEquals(1, collects(topic));
		assertEquals(userId, String.valueOf(TestApp.server.records("forum.follow.topic").get(0).get("owner_id")));
		collect.performClick();
		await(() -> !collect.isSelected());
		assertEquals(0, collects(topic));

		((View) a.findViewById(100).getParent()).performClick();
		// The started intent must open PostReply for this same topic id.
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(PostReply.class.getName(), reply.getComponent().getClassName());
		assertEquals(topic, reply.getIntExtra(PostReply.POST_ID, 0));
	}

	@Test
	public void commentsOnAReplyAndTheReplyCarriesIt() throws Exception {
		int theme = put("forum.theme", "theme_name", "美甲圈");
		ForumFixture.loginAs("13900020238", "阿乙");
		int topic = ForumFixture.post(theme, "猫眼怎么画", "求教程", false);
		ForumFixture.reply(topic, "先涂底色");
		ForumFixture.login();
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).findViewById(R.id.tv_comment).performClick();
		// The latest popup's content holds the comment box and its send button.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.ed_content)).setText("学到了");
		pop.findViewById(R.id.btn_send).performClick();
		await(() -> TestApp.server.records("forum.topic.reply.reply").stream().anyMatch(x -> "学到了".equals(x.get("text"))));

		// A fresh screen reads the reply as the server now returns it, with its comment count and
		// comment list.
		PostDetail again = open(topic);
		ListView lv2 = (ListView) again.findViewById(R.id.listContent);
		await(() -> lv2.getAdapter() != null && ((HeaderViewListAdapter) lv2.getAdapter()).getWrappedAdapter().getCount() == 1);
		JSONObject row = (JSONObject) ((HeaderViewListAdapter) lv2.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals(1, row.getInt("reply_count"));
		JSONObject comment = row.getJSONArray("reply_replys").getJSONObject(0);
		assertEquals("学到了", comment.getString("text"));
		// create2_by names the commenter, the user logged in at that point, and to_user2 names the
		// reply's author 阿乙.
		assertEquals("小美", comment.getString("create2_by"));
		assertEquals("阿乙", comment.getString("to_user2"));
	}

	/** 点赞 the topic, leave its page: reopened, it reads her like (1, liked, in the chosen colour); its author reads 1, not liked by him. */
	@Test
	public void aLikedTopicReadsItsLikeOnReopening() throws Exception {
		ForumFixture.loginAs("13945000007", "阿赞");
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "点赞圈"), "新发型", "好看吗", false);
		ForumFixture.login();
		// The controller is kept so the first screen can be paused, stopped and destroyed before
		// the topic is reopened.
		org.robolectric.android.controller.ActivityController<PostDetail> first = Robolectric.buildActivity(PostDetail.class,
				new Intent().putExtra(PostDetail.POST_ID, topic)).setup();
		ListView lv = (ListView) first.get().findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && ((TextView) ForumFixture.header(lv, R.id.tv_title)).getText().length() > 0);
		TextView like = (TextView) ForumFixture.header(lv, R.id.tv_zhan);
		like.performClick();
		// The wait needs both the selected button and the stored pitch record, so that reopening
		// reads a like the server already holds.
		await(() -> like.isSelected() && TestApp.server.records("forum.topic.pitch").stream().anyMatch(x -> String.valueOf(topic).equals(String.valueOf(x.get("topic_id")))));
		first.pause().stop().destroy();

		PostDetail a = open(topic);
		ListView again = (ListView) a.findViewById(R.id.listContent);
		await(() -> again.getAdapter() != null && ((TextView) ForumFixture.header(again, R.id.tv_title)).getText().length() > 0);
		TextView liked = (TextView) ForumFixture.header(again, R.id.tv_zhan);
		assertEquals("1", liked.getText().toString());
		assertTrue(liked.isSelected());
		// For the liker, the text colour is the state list's selected-state colour. For the
		// author, it is the default colour with the same count of 1.
		android.content.res.ColorStateList chosen = a.getResources().getColorStateList(R.color.reg_ex_sel_item_gitem_text);
		assertEquals(chosen.getColorForState(new int[] {android.R.attr.state_selected}, 0), liked.getCurrentTextColor());
		Screenshots.save(a, "post_detail_liked");
		// Back as the author: the like counts 1 but is not his, so the button reads unselected.
		ForumFixture.loginAs("13945000007", "阿赞");
		PostDetail his = open(topic);
		ListView lv3 = (ListView) his.findViewById(R.id.listContent);
		await(() -> lv3.getAdapter() != null && ((TextView) ForumFixture.header(lv3, R.id.tv_title)).getText().length() > 0);
		assertEquals("1", ((TextView) ForumFixture.header(lv3, R.id.tv_zhan)).getText().toString());
		assertTrue(!ForumFixture.header(lv3, R.id.tv_zhan).isSelected());
		assertEquals(chosen.getDefaultColor(), ((TextView) ForumFixture.header(lv3, R.id.tv_zhan)).getCurrentTextColor());
	}

	/** The comments under the first reply row laid out on screen (null while none is). */
	private static ViewGroup shownComments(ListView lv) {
		// Only rows already laid out are searched; the first child holding R.id.replys is
		// returned.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View comments = lv.getChildAt(i).findViewById(R.id.replys);
			if (comments != null) {
				return (ViewGroup) comments;
			}
		}
		return null;
	}

	@Test
	public void aRepliesCommentsStandOneUnderAnother() throws Exception {
		ForumFixture.loginAs("13945000017", "阿评");
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "评论圈"), "眉形", "怎么修", false);
		ForumFixture.reply(topic, "看脸型");
		ForumFixture.login();
		org.robolectric.android.controller.ActivityController<PostDetail> first = Robolectric.buildActivity(PostDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), PostDetail.class).putExtra(PostDetail.POST_ID, topic)).setup();
		ListView lv1 = (ListView) first.get().findViewById(R.id.listContent);
		await(() -> shownComments(lv1) != null);
		for (String text : new String[] {"圆脸呢", "方脸呢"}) {
			((View) shownComments(lv1).getParent()).findViewById(R.id.tv_comment).performClick();
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((TextView) pop.findViewById(R.id.ed_content)).setText(text);
			pop.findViewById(R.id.btn_send).performClick();
			// Each comment is awaited on the server before the next is sent, so the two are stored
			// in order.
			await(() -> TestApp.server.records("forum.topic.reply.reply").stream().anyMatch(x -> text.equals(x.get("text"))));
		}
		first.pause().stop().destroy();
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> shownComments(lv) != null && shownComments(lv).getChildCount() == 2);
		ViewGroup comments = shownComments(lv);
		// The second comment's top at or below the first's bottom means they stand one under
		// another without overlapping.
		assertTrue(comments.getChildAt(1).getTop() >= comments.getChildAt(0).getBottom());
		Screenshots.save(a, "post_detail_comments");
	}

	@Test
	public void pagesTheReplies() throws Exception {
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "闲聊圈"), "长帖", "盖楼", false);
		// 21 replies make two pages: page 1 holds 20, and the single row left over appears on page
		// 2, as the count of 1 below checks.
		for (int i = 1; i <= 21; i++) {
			ForumFixture.reply(topic, "回复" + i);
		}
		PostDetail a = open(topic);
		TextView page = (TextView) a.findViewById(R.id.tv_page);
		await(() -> "1/2".equals(page.getText().toString()));
		a.findViewById(R.id.ly_next).performClick();
		await(() -> "2/2".equals(page.getText().toString()));
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		assertEquals(1, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void theLastFloorOfAPageOpensOnThatPage() throws Exception {
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "楼层圈"), "跳楼层", "盖楼", false);
		for (int i = 1; i <= 21; i++) {
			ForumFixture.reply(topic, "楼" + i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetail.class);
		intent.putExtra(PostDetail.POST_ID, topic);
		// Floor 20 is the last floor of page 1 at 20 per page, so the screen must open on 1/2 with
		// 楼20 as its last row.
		intent.putExtra(PostDetail.SORT_CODE, 20); // 消息里 "查看原文" 带上的楼层
		PostDetail a = Robolectric.buildActivity(PostDetail.class, intent).setup().get();
		TextView page = (TextView) a.findViewById(R.id.tv_page);
		// The wait accepts either page, so a wrong page fails on the assertion below rather than
		// by timing out.
		await(() -> "1/2".equals(page.getText().toString()) || "2/2".equals(page.getText().toString()));
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listContent)).getAdapter()).getWrappedAdapter();
		assertEquals("1/2", page.getText().toString());
		assertEquals("楼20", JSONUtil.getString((JSONObject) rows.getItem(rows.getCount() - 1), "text"));
	}

	@Test
	public void theShopOfATopicOpensItsGuarantees() throws Exception {
		// shop_info_obj is a JSON string whose margin_list is itself JSON encoded as a string,
		// hence the double escaping.
		String shop = "{\"card_flag\":1,\"shop_id\":9329,\"shop_name\":\"丽人坊\",\"shop_certification_star\":4,"
				+ "\"margin_list\":\"[{\\\"margin_type\\\":2,\\\"margin_price\\\":500}]\"}";
		int topic = put("forum.topic", "topic_title", "开卡体验", "shop_info_obj", shop);
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && ((TextView) ForumFixture.header(lv, R.id.tv_title)).getText().length() > 0);
		ForumFixture.header(lv, R.id.tv_starshop).performClick();
		// The intent started by tapping the star shop is built into ShopHomeSubDescActivity so its
		// text can be read.
		Activity desc = Robolectric.buildActivity(ShopHomeSubDescActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("500元", ((TextView) desc.findViewById(R.id.tv_cardType1)).getText().toString());
		assertEquals(View.GONE, desc.findViewById(R.id.ly_type2).getVisibility());
		// The certification star count from shop_certification_star, 4, appears in the stated
		// text.
		assertEquals("悦容坊现场认证，该店铺符合4星级认证标准，且已与悦容坊签订线下合同，请您放心消费！",
				((TextView) desc.findViewById(R.id.tv_cardType4Desc)).getText().toString());
	}

	@Test
	public void showsTheTopicsPicture() throws Exception {
		ForumFixture.loginAs("13945000001", "阿图");
		// The last argument true posts the topic with a picture, which the header shows as a
		// single child of imgBorderContent.
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "晒图圈"), "新做的睫毛", "晒一晒", true);
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && ((ViewGroup) ForumFixture.header(lv, R.id.imgBorderContent)).getChildCount() == 1);
		View picture = ((ViewGroup) ForumFixture.header(lv, R.id.imgBorderContent)).getChildAt(0);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.imgBorder).getVisibility());
		assertTrue(((ImageView) picture.findViewById(R.id.postImg)).getDrawable() != null);
		Screenshots.save(a, "post_detail_picture");
	}

	/** Replies on the topic's reply page (PostReply) with a picked 40x30 picture, uploaded first as the page does. */
	private static void replyWithPicture(int topic, String text) throws Exception {
		PostReply reply = Robolectric.buildActivity(PostReply.class, new Intent().putExtra(PostReply.POST_ID, topic)).setup().get();
		((TextView) reply.findViewById(R.id.ed_content)).setText(text);
		// A blank 40x30 PNG is written into the app's tmp directory so the upload has a real file.
		File file = new File(cn.oblevio.shop.utils.Utils.getSDCardDir("tmp"), "reply.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// After the upload, the returned image id is added to the reply, and the screen finishes
		// once the reply is posted.
		cn.oblevio.shop.utils.Utils.uploadFile(reply, "topic_reply_image", file, jo -> reply.addPost(JSONUtil.getInt(jo, "id")), 40, 30);
		await(() -> reply.isFinishing());
	}

	/** A reply's picture is drawn at its uploaded size; the title bar reads the topic's circle, whose list marks the topic with a picture. */
	@Test
	public void aRepliesPictureShowsUnderItsCirclesTitle() throws Exception {
		ForumFixture.loginAs("13945000006", "阿晒");
		int theme = put("forum.theme", "theme_name", "美睫圈");
		int topic = ForumFixture.post(theme, "睫毛嫁接", "晒图", true);
		replyWithPicture(topic, "我的也晒");
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		// The title bar reads the name of the topic's circle, not the topic title.
		assertEquals("美睫圈", a.getAct_tv_title().getText().toString());
		View picture = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).findViewById(R.id.imgBorder);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// Positive layout sizes show the picture is given a size rather than left to wrap.
		assertTrue(picture.getLayoutParams().width > 0 && picture.getLayoutParams().height > 0);
		Screenshots.save(a, "post_detail_reply_picture");
		cn.oblevio.shop.activity.beautycircle.ForumDetail circle = Robolectric.buildActivity(cn.oblevio.shop.activity.beautycircle.ForumDetail.class,
				new Intent().putExtra(cn.oblevio.shop.activity.beautycircle.ForumDetail.THEME_ID, theme)).setup().get();
		await(() -> circle.getAdapter().getCount() == 1);
		// Compound drawable index 2 is the right-hand one, which marks the topic in the circle's
		// list as carrying a picture.
		assertTrue(((TextView) circle.getAdapter().getView(0, null, circle.getListView()).findViewById(R.id.tv_title)).getCompoundDrawables()[2] != null);
	}

	@Test
	public void herAskExpertTopicAcceptsAReplyAndMarksIt() throws Exception {
		int theme = put("forum.theme", "theme_name", "护肤圈");
		ForumFixture.loginAs("13945000002", "小问");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.oblevio.shop.activity.beautycircle.PostAdd.class)
				.putExtra(cn.oblevio.shop.activity.beautycircle.PostAdd.THEME_ID, theme);
		Activity add = Robolectric.buildActivity(cn.oblevio.shop.activity.beautycircle.PostAdd.class, intent).setup().get();
		((TextView) add.findViewById(R.id.ed_title)).setText("痘印怎么消");
		((TextView) add.findViewById(R.id.ed_content)).setText("求达人");
		add.findViewById(R.id.tv_daren).performClick(); // 问达人
		Thread.sleep(600); // 发布按钮 500ms 内的连击被忽略
		((View) add.findViewById(100).getParent()).performClick();
		await(() -> add.isFinishing());
		// The screen started after publishing carries the new topic's id as POST_ID.
		int topic = shadowOf(add).getNextStartedActivity().getIntExtra("POST_ID", 0);
		ForumFixture.loginAs("13945000003", "达人甲");
		replyWithPicture(topic, "用维C精华");
		// Only the asker sees the accept button, so she is logged in again before opening.
		ForumFixture.loginAs("13945000002", "小问");
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		await(() -> rows.getCount() == 1);
		View accept = rows.getView(0, null, lv).findViewById(R.id.tv_cnreply);
		assertEquals(View.VISIBLE, accept.getVisibility());
		accept.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iosdialog_btn_pos).performClick(); // 采纳为最佳答案
		View adopted = ForumFixture.header(lv, R.id.ly_cnhead);
		// After accepting, the header shows the adopted block, and the reply still stays in the
		// list below.
		await(() -> adopted.getVisibility() == View.VISIBLE && rows.getCount() == 1);
		assertEquals("达人甲", ((TextView) ForumFixture.header(lv, R.id.tv_cnuser)).getText().toString());
		assertEquals("用维C精华", ((TextView) ForumFixture.header(lv, R.id.tv_cncontent)).getText().toString());
		// The accept button is hidden on the reply that is now adopted.
		assertEquals(View.GONE, rows.getView(0, null, lv).findViewById(R.id.tv_cnreply).getVisibility());
		Screenshots.save(a, "post_detail_adopted");
		// 采纳的回复's picture in the viewer: its caption is the reply's text, and its 赞 is the reply's, as it reads on reopening
		int reply = JSONUtil.getInt((JSONObject) rows.getItem(0), "id");
		PostDetail b = open(topic);
		ListView lv2 = (ListView) b.findViewById(R.id.listContent);
		await(() -> lv2.getAdapter() != null && ForumFixture.header(lv2, R.id.ly_cnhead).getVisibility() == View.VISIBLE);
		ForumFixture.header(lv2, R.id.imgcnBorder).performClick();
		ImageLooker looker = Robolectric.buildActivity(ImageLooker.class, shadowOf(b).getNextStartedActivity()).setup().get();
		// Main-looper tasks posted up to 600 ms ahead run before the viewer's caption is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("用维C精华", ((TextView) looker.findViewById(R.id.tv_zhanText)).getText().toString());
		TextView like = (TextView) looker.findViewById(R.id.tv_zhan);
		like.performClick();
		await(() -> like.isSelected() && TestApp.server.records("forum.topic.reply.img.pitch").stream().anyMatch(x -> String.valueOf(reply).equals(String.valueOf(x.get("reply_id")))));
		Screenshots.save(looker, "image_looker_adopted_reply_liked");
		PostDetail c = open(topic);
		ListView lv3 = (ListView) c.findViewById(R.id.listContent);
		ListAdapter rows3 = ((HeaderViewListAdapter) lv3.getAdapter()).getWrappedAdapter();
		await(() -> ForumFixture.header(lv3, R.id.ly_cnhead).getVisibility() == View.VISIBLE && rows3.getCount() == 1);
		// The adopted block's picture like and the row's picture like both read 1 and selected.
		for (TextView pic : new TextView[] {(TextView) ForumFixture.header(lv3, R.id.tv_cnzhan_pic), (TextView) rows3.getView(0, null, lv3).findViewById(R.id.tv_zhan_pic)}) {
			assertEquals("1", pic.getText().toString());
			assertTrue(pic.isSelected());
		}
		assertEquals("0", ((TextView) ForumFixture.header(lv3, R.id.tv_zhan)).getText().toString()); // the topic's own 赞
		Screenshots.save(c, "post_detail_adopted_liked");
	}

	@Test
	public void theFirstReplyReadsSofa() throws Exception {
		ForumFixture.loginAs("13945000004", "阿楼");
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "盖楼圈"), "盖楼", "来", false);
		ForumFixture.reply(topic, "第一");
		ForumFixture.reply(topic, "第二");
		PostDetail a = open(topic);
		ListView lv = (ListView) a.findViewById(R.id.listContent);
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 2);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals("第一", JSONUtil.getString((JSONObject) rows.getItem(0), "text"));
		// The first floor reads 沙发 and the second 板凳, in the order the replies were posted.
		assertEquals("沙发", ((TextView) rows.getView(0, null, lv).findViewById(R.id.tv_lou)).getText().toString());
		assertEquals("板凳", ((TextView) rows.getView(1, null, lv).findViewById(R.id.tv_lou)).getText().toString());
		Screenshots.save(a, "post_detail_floors");
	}
}
