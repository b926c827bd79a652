/*
 * Tests the complaint page for a consumption record. callerIntent logs in a customer and stores a
 * nursing-type reason and an order on the test server. It then reads the order back and packs it
 * as JSON into JOBJ, together with the type and shop id; ShopRecordSub1Test reuses this intent.
 * The test runs on a small screen and picks the reason from a popup. It adds three gallery
 * pictures through pick, waits until every upload id is held, and checks with inWindow that the
 * previews and buttons fit. It saves a screenshot, submits, and compares the stored complaint with
 * the server ids of the reason and the uploads.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 投诉: 一条消费记录 (JOBJ), 原因取自服务端; 提交后服务端存下这条投诉. */
@RunWith(RobolectricTestRunner.class)
public class ShopRecordSubTest {

	/** A customer's nursing record (as the record page holds it, JOBJ) and the shop; the server has the complaint reasons. */
	public static Intent callerIntent() {
		// The returned user id ties the order below to this customer.
		Object user = MineSupport.login("13700000371", "shop_id", 0).get("user_id");
		Map<String, Object> why = new HashMap<String, Object>();
		why.put("name", "服务态度差");
		// The reason carries the same NURSE_TYPE that goes into the intent, so the page's reason
		// list for that type includes it.
		why.put("flag", ShopRecordSub.NURSE_TYPE);
		TestApp.server.put("complaint.why", why, null);
		Map<String, Object> rec = new HashMap<String, Object>();
		rec.put("user_id", user);
		rec.put("shop_id", 9371);
		rec.put("order_num", "NO93710001");
		rec.put("order_money", "128");
		rec.put("order_content", "深层补水");
		rec.put("item_id", 501);
		rec.put("staff_id", 61);
		rec.put("staff_name", "小丽");
		rec.put("shop_addr", "西湖路1号");
		TestApp.server.put("order", rec, null);
		// JOBJ is built from the record as ShopKeeper.record returns it from the server, not from
		// the local map.
		Map<String, Object> stored = ShopKeeper.record("order", "order_num", "NO93710001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordSub.class);
		intent.putExtra(ShopRecordSub.TYPE, ShopRecordSub.NURSE_TYPE);
		intent.putExtra(ShopRecordSub.JOBJ, new JSONObject(stored).toString());
		intent.putExtra(ShopRecordSub.SHOP_ID, 9371);
		return intent;
	}

	/** Whether v is laid out with its whole box inside the window. */
	private static boolean inWindow(View v) {
		// at receives the view's x and y in the window. For example, a view at y 400 with height
		// 80 in a root 470 high gives 480 > 470 and fails.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = v.getRootView();
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
				&& at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
	}

	/** 添加图片 → 从相册选择, the gallery answering with a w x h picture; returns its file name. */
	private static String pick(ShopRecordSub a, int w, int h) throws Exception {
		// The size goes into the file name, e.g. complaint640x480.png, so the three calls create
		// distinct files whose names later find their upload records.
		File pic = new File(Utils.getSDCardDir("tmp"), "complaint" + w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A blank ARGB_8888 bitmap of the requested size is written as PNG; PNG is lossless,
			// so the quality argument has no effect.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PictureWord.tap(a.findViewById(R.id.iv_add), "添加图片");
		assertTrue(ShopSession.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
		// Answers the gallery request the page just started with RESULT_OK and the file's Uri, as
		// a gallery app would.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		return pic.getName();
	}

	/**
	 * The 320x470dp screen forces the three previews, 添加图片 and 提交 to fit in little room. Native
	 * graphics mode gives real bitmaps for the previews and the screenshot.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sendsTheComplaintWithTheChosenReason() throws Exception {
		ShopRecordSub a = Robolectric.buildActivity(ShopRecordSub.class, callerIntent()).setup().get();
		assertEquals("价格：128元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		TextView ed = (TextView) a.findViewById(R.id.ed_case);
		// The prompt counts whether it shows as text or as hint.
		assertEquals("请选择投诉原因", ed.length() > 0 ? ed.getText().toString() : String.valueOf(ed.getHint()));
		ImageView add = (ImageView) a.findViewById(R.id.iv_add);
		for (View v : new View[] {ed, add}) assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		assertTrue(add.getDrawable() != null);
		ShopKeeper.settle();
		ed.performClick();
		ListView reasons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		reasons.performItemClick(null, 0, 0);
		// Clicking row 0 of the reason popup must copy the reason's name into ed_case.
		assertEquals("服务态度差", ed.getText().toString());
		((TextView) a.findViewById(R.id.ed_casecontent)).setText("做完脸发红");
		String[] pics = {pick(a, 640, 480), pick(a, 1080, 1440), pick(a, 1920, 1080)}; // 三张图各有预览, 添加图片 与 提交 仍在窗口里
		ViewGroup previews = (ViewGroup) a.findViewById(R.id.ly_ivcontent);
		// the screen keeps each upload's id as its answer comes back; only then is 提交 tapped
		assertTrue(ShopSession.waitFor(() -> previews.getChildCount() == 3 && ((Set<?>) ReflectionHelpers.getField(a, "idSet")).size() == 3));
		for (int i = 0; i < 3; i++) assertTrue(inWindow(previews.getChildAt(i).findViewById(R.id.iv_show)));
		assertTrue(inWindow(add) && inWindow(a.findViewById(R.id.login_ok_layout)));
		Screenshots.save(a, "shop_record_sub_three_pictures");
		a.findViewById(R.id.login_ok_layout).performClick();
		assertTrue(ShopSession.waitFor(() -> !TestApp.server.records("complaint.order").isEmpty()));
		Map<String, Object> sent = TestApp.server.records("complaint.order").get(0);
		assertEquals("NO93710001", sent.get("order_id"));
		assertEquals("做完脸发红", sent.get("content"));
		// complaints_why must be the server id of the reason picked by name; both sides are
		// compared as strings.
		assertEquals(String.valueOf(MineSupport.find("complaint.why", "name", "服务态度差").get("id")), String.valueOf(sent.get("complaints_why")));
		Set<String> ids = new HashSet<String>();
		for (String pic : pics) ids.add(String.valueOf(MineSupport.find("upload", "file_name", pic).get("id")));
		// evidence_img_id is a comma-joined id list compared as a set, so "7,5,6" matches {5,6,7}
		// whatever order the uploads finished in.
		assertEquals(ids, new HashSet<String>(Arrays.asList(String.valueOf(sent.get("evidence_img_id")).split(","))));
	}
}
