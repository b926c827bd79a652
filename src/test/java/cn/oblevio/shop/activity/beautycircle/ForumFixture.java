/*
 * Drives the beauty-circle screens under Robolectric against the test server TestApp.server.
 * loginAs makes sure the user exists, logs in over HTTP and stores the session. The other helpers
 * then act as that user: each builds an activity, fills it in, clicks, and calls await until the
 * screen shows the result. Publishing helpers read the new id or intent from the activity started
 * next, and put writes records that no screen creates.
 */
package cn.oblevio.shop.activity.beautycircle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.duohuo.dhroid.net.JSONUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 美丽圈测试的公共部分: 登录测试用户 (没有时先在服务端建好), 等待网络应答, 经 app 的页面关注、发帖、回复、收藏、提问和回答.
 */
public class ForumFixture {
	static final String MOBILE = "13900000002";

	/** 登录测试用户, 返回它的 user_id. */
	public static String login() {
		loginAs(MOBILE, "小美");
		return UserDataUtils.getInstance().getUser_id();
	}

	/**
	 * 登录昵称为 nick 的用户 (没有时先在服务端建好, 带上 fields, 如后台给达人设的 is_expert), 如 LoginActivity
	 * 登录后那样记下自己的 user_key; 返回 user_key.
	 */
	public static String loginAs(String mobile, String nick, Object... fields) {
		// A user is created only when no record has this mobile, so the nick and fields of a later
		// call for an existing mobile are ignored; calling loginKeeper twice keeps the first
		// record.
		if (TestApp.server.records("user").stream().noneMatch(u -> mobile.equals(u.get("user_mobile")))) {
			Map<String, Object> user = new HashMap<String, Object>();
			user.put("user_mobile", mobile);
			user.put("user_pass_word", EncryptUtils.toMD5("secret"));
			user.put("user_other_name", nick);
			// fields is read as key/value pairs: ("user_type", 3, "is_pass", 1) adds two entries,
			// and an odd count throws ArrayIndexOutOfBoundsException on the last key.
			for (int i = 0; i < fields.length; i += 2) {
				user.put((String) fields[i], fields[i + 1]);
			}
			TestApp.server.put("user", user, null);
		}
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("user_mobile", mobile);
		par.put("user_pass_word", EncryptUtils.toMD5("secret"));
		// The saved model becomes the current UserDataUtils instance, which login and
		// shareLocation read for the user id and the access token.
		UserDataUtils.save(Utils.post("http://127.0.0.1:" + TestApp.server.port() + "/auth/user/shop/login", par, null)
				.model(UserDataUtils.class));
		UserConTask.localUsrKey = UserDataUtils.getInstance().getUser_key();
		return UserConTask.localUsrKey;
	}

	/** 登录有店铺的店长 (user_type 3, 如 ShopSession.loginKeeper 的), 昵称为 nick; 返回 user_key. */
	public static String loginKeeper(String mobile, String nick) {
		return loginAs(mobile, nick, "shop_id", ShopSession.SHOP_ID, "staff_id", ShopSession.STAFF_ID, "user_type", 3, "is_pass", 1);
	}

	/** 打开了"周边可见"的用户离开设置时那样 (SettingActivity), 把自己的位置发给服务端. */
	public static void shareLocation(double latitude, double longitude) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", UserDataUtils.getInstance().getUser_id());
		// Coordinates are sent as strings built by concatenation, so 31.5 becomes "31.5".
		par.put("longitude", longitude + "");
		par.put("latitude", latitude + "");
		assertTrue(Utils.post(ConstUrl.get("/user/update/coordinatet", 1), par, UserDataUtils.getInstance().getAccess_token()).isSuccess());
	}

	/** 在对方主页点加关注 (如 ForumUsr), 返回按钮上的关注状态 (已关注/互相关注). */
	public static String follow(String userKey) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsr.class).putExtra(ForumUsr.USER_KEY, userKey);
		ForumUsr a = Robolectric.buildActivity(ForumUsr.class, intent).setup().get();
		TextView con = (TextView) header(a.getListView(), R.id.tv_con);
		// Seeing "加关注" means the profile has loaded and this user is not yet followed; following
		// someone already followed times out here.
		await(() -> "加关注".equals(con.getText().toString().trim()));
		con.performClick();
		// "加关注" also ends with 关注, so isSelected is what marks a finished follow.
		await(() -> con.getText().toString().trim().endsWith("关注") && con.isSelected());
		return con.getText().toString().trim();
	}

	/** 在圈子里发帖 (PostAdd, picture 时带一张选好的 40x30 图片), 返回帖子 id. */
	public static int post(int theme, String title, String text, boolean picture) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostAdd.class);
		intent.putExtra(PostAdd.THEME_ID, theme);
		PostAdd a = Robolectric.buildActivity(PostAdd.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_title)).setText(title);
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		if (picture) { // 如 PostAdd 发布带图的帖子: 先上传图片, 再带上它的 id 发帖
			File file = new File(Utils.getSDCardDir("tmp"), "topic.png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// On success the upload callback publishes the post with the uploaded image's id, so
			// no button click is needed on this branch.
			Utils.uploadFile(a, "topic_image_" + new SimpleDateFormat("yyyy_MM").format(new Date()), file,
					jo -> a.addPost(0, JSONUtil.getString(jo, "id")), 40, 30);
		} else {
			// 600 ms is past the 500 ms window, so this click is not ignored.
			Thread.sleep(600); // 发布按钮 500ms 内的连击被忽略
			((View) a.findViewById(100).getParent()).performClick();
		}
		// The page finishes once the post is saved; the id comes from the POST_ID extra of the
		// activity it opens, and is 0 if that extra is missing.
		await(() -> a.isFinishing());
		return shadowOf(a).getNextStartedActivity().getIntExtra("POST_ID", 0);
	}

	/** 回复帖子 (帖子详情的回复页). */
	public static void reply(int topic, String text) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cn.oblevio.shop.PostReply.class);
		intent.putExtra(cn.oblevio.shop.PostReply.POST_ID, topic);
		cn.oblevio.shop.PostReply a = Robolectric.buildActivity(cn.oblevio.shop.PostReply.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		((View) a.findViewById(200).getParent()).performClick();
		await(() -> a.isFinishing());
	}

	/** 在帖子详情点收藏. */
	public static void collect(int topic) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetail.class).putExtra(PostDetail.POST_ID, topic);
		PostDetail a = Robolectric.buildActivity(PostDetail.class, intent).setup().get();
		TextView collect = (TextView) a.findViewById(R.id.tv_collect);
		// The listener is attached only once the detail has loaded, so an earlier click would do
		// nothing.
		await(() -> collect.hasOnClickListeners());
		collect.performClick();
		await(() -> collect.isSelected());
	}

	/** 向达人提问 (达人主页的提问), 返回打开的问答详情. */
	public static Intent ask(String expertKey, String text) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDarenAdd.class).putExtra("TO_USER_KEY", expertKey);
		PostDarenAdd a = Robolectric.buildActivity(PostDarenAdd.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		((View) a.findViewById(100).getParent()).performClick();
		await(() -> a.isFinishing());
		// The started intent opens the question detail; answer takes it as its detail.
		return shadowOf(a).getNextStartedActivity();
	}

	/** 达人在问答详情点回答, 在回答页发布. */
	public static void answer(Intent detail, String text) throws Exception {
		PostDarenDetail d = Robolectric.buildActivity(PostDarenDetail.class, detail).setup().get();
		ListView lv = (ListView) d.findViewById(R.id.listContent);
		await(() -> ((TextView) header(lv, R.id.tv_content)).getText().length() > 0);
		assertTrue(d.ly_act_right.isShown()); // 回答按钮只给提问者和被问的达人
		((View) d.findViewById(100).getParent()).performClick();
		PostDarenReply a = Robolectric.buildActivity(PostDarenReply.class, shadowOf(d).getNextStartedActivity()).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		((View) a.findViewById(200).getParent()).performClick();
		await(() -> a.isFinishing());
	}

	/** 主线程处理消息 (时钟随之前进), 直到条件成立 (最多 5 秒). */
	public static void await(Callable<Boolean> done) throws Exception {
		// Each round checks the condition, waits up to 5000 ms for DhNet to go idle, runs 10 ms of
		// main-looper time and sleeps 10 ms; 500 rounds give at most 5 s of looper time.
		for (int i = 0; i < 500 && !done.call(); i++) {
			net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// A condition that is still false after the last round fails the test here.
		assertTrue(done.call());
	}

	/** 列表头里含有 id 的那个 view. */
	public static View header(ListView lv, int id) {
		// The list must have header views so that its adapter is a HeaderViewListAdapter;
		// positions below getHeadersCount are the headers themselves.
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < a.getHeadersCount(); i++) {
			View v = a.getView(i, null, lv).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no header with the id");
	}

	/** 服务端存入一条记录, 返回它的 id. */
	public static int put(String collection, Object... kv) {
		Map<String, Object> rec = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			rec.put((String) kv[i], kv[i + 1]);
		}
		TestApp.server.put(collection, rec, null);
		// The id is read from the first record that records lists for the collection.
		return ((Number) TestApp.server.records(collection).get(0).get("id")).intValue();
	}
}
