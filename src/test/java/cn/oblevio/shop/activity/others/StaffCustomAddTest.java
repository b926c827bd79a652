/*
 * Robolectric tests that drive the staff screens for adding and editing a shop's customers against
 * the test server. Each test checks both what the screens show and what the server stored. Each
 * test logs in through ShopKeeper.login to get the shop id and passes it to every screen as the
 * SHOP_ID extra, then follows the intent each screen starts into the next one. ShopKeeper.await
 * polls a condition until the server's answers have landed, and ShopKeeper.record reads a stored
 * row back by table, column and value. The two tests that grant right 1 and set TENANTID 7 reset
 * both in a finally block.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.StaffInfoUtil1;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomAddTest {

	@Test
	public void addedCustomerIsStoredAndShownInListAndDetail() throws Exception {
		// login returns the shop id that every later screen and server call in this test is scoped
		// to.
		int shopId = ShopKeeper.login();
		Intent start = new Intent().putExtra("SHOP_ID", shopId);
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be filled and clicked.
		StaffCustomAddStep1 step1 = Robolectric.buildActivity(StaffCustomAddStep1.class, start).setup().get();
		((TextView) step1.findViewById(R.id.ed_name)).setText("王语嫣");
		((TextView) step1.findViewById(R.id.ed_phone)).setText("13800000015");
		step1.findViewById(R.id.btn_next).performClick();
		// The add is posted in the background, so the stored row is read only after step one has
		// finished itself.
		await(() -> step1.isFinishing());
		// The returned row's custom_id is used again below to open the detail screen for this
		// customer.
		Map<String, Object> stored = record("custom", "custom_name", "王语嫣");
		assertEquals("13800000015", stored.get("custom_mobile"));

		// 第二步: 显示刚加的顾客
		Intent next = shadowOf(step1).getNextStartedActivity();
		StaffCustomAddStep2 step2 = Robolectric.buildActivity(StaffCustomAddStep2.class, next).setup().get();
		assertEquals("顾客：王语嫣", ((TextView) step2.findViewById(R.id.tv_name)).getText().toString());

		// 同一个手机号不能再加一位顾客 (就算绕过了号码检查)
		java.util.Map<String, Object> again = cn.oblevio.shop.utils.UserDataUtils.getPar();
		again.put("custom_id", 7199);
		again.put("shop_id", shopId);
		again.put("custom_name", "王语嫣");
		again.put("custom_mobile", "13800000015");
		assertEquals(302, cn.oblevio.shop.utils.Utils.post(ShopKeeper.url("/shop.client/custom/add"), again,
				cn.oblevio.shop.utils.UserDataUtils.getInstance().getAccess_token()).code);
		// record gives null when no row matches.
		assertEquals(null, record("custom", "custom_id", 7199));

		// 顾客列表 (工作台进入) 和详情
		StaffCustomList3 list = Robolectric.buildActivity(StaffCustomList3.class,
				new Intent().putExtra("SHOP_ID", shopId).putExtra("fromType", 0)).setup().get();
		await(() -> ShopKeeper.shows(list, "王语嫣"));
		// The stored custom_id is turned into text and parsed back, so the test works whatever
		// number type the row holds.
		StaffCustomListDetail detail = Robolectric.buildActivity(StaffCustomListDetail.class,
				new Intent().putExtra("SHOP_ID", shopId).putExtra("CUSTOM_ID", Integer.parseInt(String.valueOf(stored.get("custom_id"))))).setup().get();
		await(() -> "王语嫣".equals(((TextView) detail.findViewById(R.id.tv_staff)).getText().toString()));
		assertEquals("13800000015", ((TextView) detail.findViewById(R.id.tv_phone_number)).getText().toString());
	}

	@Test
	public void customerInfoEditedFromDetailIsSavedOnBack() throws Exception {
		int shopId = ShopKeeper.login();
		// addCustomer returns the new customer's id, which the edit intent below needs.
		int customId = CardOrders.addCustomer("程英", "13800000051"); // 新建的顾客
		// The skin options are built as maps. The mixed and hair children start as copies of this
		// one, so they share is_choose, parent_id and type and differ only in the fields set after
		// the copy.
		Map<String, Object> skin = new java.util.HashMap<String, Object>();
		skin.put("group", "skin");
		skin.put("item_id", 31);
		skin.put("is_choose", 0);
		skin.put("parent_id", 0);
		skin.put("type", "1");
		skin.put("item_name", "干性");
		Map<String, Object> mixed = new java.util.HashMap<String, Object>(skin);
		mixed.put("item_id", 32);
		mixed.put("item_name", "混合性");
		// Two option groups are stored, so the profile page has two pages and two dots. The skin
		// parent has type "0", which the line's comment marks as single choice, and the hair
		// parent has type "1".
		ShopKeeper.put("custom.options", "group", "skin", "item_id", 3, "is_choose", 0, "parent_id", 0, "type", "0", // 单选
				"item_name", "肤质", "child", java.util.Arrays.asList(skin, mixed));
		Map<String, Object> hair = new java.util.HashMap<String, Object>(skin);
		hair.put("group", "hair");
		hair.put("item_id", 41);
		hair.put("item_name", "直发");
		ShopKeeper.put("custom.options", "group", "hair", "item_id", 4, "is_choose", 0, "parent_id", 0, "type", "1",
				"item_name", "发质", "child", java.util.Collections.singletonList(hair));

		// 详情页点顾客资料
		Intent edit = new Intent().putExtra("CUSTOM_ID", customId).putExtra("SHOP_ID", shopId).putExtra("IS_EDIT_BL", true)
				.putExtra("CUSTOM_NAME", "程英").putExtra("CUSTOM_PHONE", "13800000051").putExtra("IS_HIDDEN_PHONE", 0);
		// IS_EDIT_BL true, together with the name and phone extras, opens the screen on an
		// existing customer rather than a new one.
		StaffCustomAddCmp cmp = Robolectric.buildActivity(StaffCustomAddCmp.class, edit).setup().get();
		await(() -> "13800000051".equals(((TextView) cmp.findViewById(R.id.ed_phone)).getText().toString()));
		// With no height or weight stored, these fields show only their units.
		assertEquals("cm", ((TextView) cmp.findViewById(R.id.tv_height)).getText().toString()); // 基本资料: 还没存身高体重
		assertEquals("kg", ((TextView) cmp.findViewById(R.id.tv_weight)).getText().toString());
		// 资料页: 每页一个圆点, 当前页的另样; 点圆点翻到那页
		cmp.findViewById(R.id.act_tv_right).performClick();
		// topcontent holds one dot per page. Waiting until the second dot has a width makes sure
		// the dots are laid out before one is clicked.
		android.view.ViewGroup marks = cmp.findViewById(R.id.topcontent);
		await(() -> marks.getChildCount() == 2 && marks.getChildAt(1).getWidth() > 0);
		// The first page shows the hair group.
		assertTrue(ShopKeeper.shows(cmp, "发质"));
		// Clicking the second dot turns to the skin page, where the hair heading is no longer on
		// screen.
		marks.getChildAt(1).performClick();
		await(() -> ShopKeeper.shows(cmp, "干性") && !ShopKeeper.shows(cmp, "发质"));
		// 单选的肤质: 点干性再点混合性, 只选中混合性, 它和干性看得出不同
		ScreenClicks.clickText(cmp, "干性");
		ScreenClicks.clickText(cmp, "混合性");
		TextView dry = (TextView) ScreenClicks.find(cmp.getWindow().getDecorView(), "干性");
		// The two options must differ in text colour, which is how the one selection is seen on
		// screen.
		assertNotEquals(dry.getCurrentTextColor(), ((TextView) ScreenClicks.find(cmp.getWindow().getDecorView(), "混合性")).getCurrentTextColor());
		// Leaving with back saves the choices. The screen returns result code 1, and the stored
		// items field holds only 32, the mixed option's id.
		cmp.onBackPressed();
		await(() -> cmp.isFinishing());
		assertEquals(1, shadowOf(cmp).getResultCode());
		assertEquals("32", record("custom", "custom_id", customId).get("items"));

		// 再打开: 混合性仍是选中的
		StaffCustomAddCmp again = Robolectric.buildActivity(StaffCustomAddCmp.class, edit).setup().get();
		// A new screen opened with the same intent has to read the saved choice back from the
		// server.
		again.findViewById(R.id.act_tv_right).performClick();
		android.view.ViewGroup marksAgain = again.findViewById(R.id.topcontent);
		await(() -> marksAgain.getChildCount() == 2);
		marksAgain.getChildAt(1).performClick();
		await(() -> ShopKeeper.shows(again, "混合性"));
		assertTrue(ScreenClicks.find(again.getWindow().getDecorView(), "混合性").isSelected());
		assertFalse(ScreenClicks.find(again.getWindow().getDecorView(), "干性").isSelected());
	}

	@Test
	public void stepOneRefusesAPhoneThatIsNotElevenDigits() throws Exception {
		// A seven-digit phone is refused with a toast. Nothing is stored under the name, and the
		// screen stays open.
		int shopId = ShopKeeper.login();
		StaffCustomAddStep1 step1 = Robolectric.buildActivity(StaffCustomAddStep1.class,
				new Intent().putExtra("SHOP_ID", shopId)).setup().get();
		((TextView) step1.findViewById(R.id.ed_name)).setText("李莫愁");
		((TextView) step1.findViewById(R.id.ed_phone)).setText("1380000");
		step1.findViewById(R.id.btn_next).performClick();
		await(() -> "请输入正确的手机号".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(null, record("custom", "custom_name", "李莫愁"));
		assertEquals(false, step1.isFinishing());
	}

	@Test
	public void detailsCardsShowUsableAndCompletedApart() throws Exception {
		ShopKeeper.login();
		// The customer is deleted in the finally block, so the cards opened for her go with her
		// even when an assertion fails.
		int customId = CardOrders.addCustomer("韩小莹", "13800000061");
		// 一张储值卡可用; 一张只有一次的次卡用完了
		CardOrders.openCard(customId, "玉容储值卡", 1, 500f, 500f, null, 53, CardOrders.ITEM_NAME, 10);
		// The count card is opened with 1 as its last argument. A single completed consumption of
		// one unit then puts it among the completed cards.
		int once = CardOrders.openCard(customId, "玉容次卡", 0, 100f, 100f, null, 53, CardOrders.ITEM_NAME, 1);
		CardOrders.complete(CardOrders.consume(customId, once, 53, 1, 100f, 100f, null));
		try {
			// The detail screen is launched through its static startActivity, so the test also
			// checks the intent that method builds from the customer id.
			Activity caller = ScreenClicks.caller();
			StaffCustomListDetail.startActivity(caller, customId);
			StaffCustomListDetail detail = Robolectric.buildActivity(StaffCustomListDetail.class,
					shadowOf(caller).getNextStartedActivity()).setup().get();
			await(() -> "韩小莹".equals(((TextView) detail.findViewById(R.id.tv_staff)).getText().toString()));
			// ly_cardsel opens the card list, built from the intent the detail screen started.
			detail.findViewById(R.id.ly_cardsel).performClick();
			StaffCustomAddCardSel cards = Robolectric.buildActivity(StaffCustomAddCardSel.class,
					shadowOf(detail).getNextStartedActivity()).setup().get();
			// Each heading counts its own group: one completed card and one usable card.
			await(() -> "已完结卡项 (1)".equals(((TextView) cards.findViewById(R.id.tv_number_card_disable)).getText().toString()));
			assertEquals("现有可用卡项 (1)", ((TextView) cards.findViewById(R.id.tv_number_card_enable)).getText().toString());
			assertEquals("韩小莹的卡项", ((TextView) cards.findViewById(R.id.act_tv_title)).getText().toString());
			assertTrue(ShopKeeper.shows(cards, "玉容储值卡") && ShopKeeper.shows(cards, "玉容次卡"));
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", customId);
		}
	}

	/** 新增顾客第一步: 手机号已是本集团的代理, 合并 (是) 之前要的验证码框里, 获取验证码 / 提交 / 取消 读得清; 倒数时打入的六位验证码整个看得见 (320 和 360 dp). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the box's real pixels
	public void anAgentsNumberAsksItsCodeInABoxThatReads() throws Exception {
		int shopId = ShopKeeper.login();
		// A distribution member with this phone is stored under tenant 7. With right 1 and
		// TENANTID 7 set on the next two lines, step one treats the typed number as an agent of
		// the same tenant.
		ShopKeeper.put("distribution.member", "member_name", "欧阳锋", "member_mobile", "13700008161", "agent_type_id", 31, "tenant_id", 7);
		StaffInfoUtil1.getInstance().refreshStaffInfoBean("{\"right_id_list\":[1]}"); // 分销管理的权限
		new SharePreferencesUtils(RuntimeEnvironment.getApplication()).put("TENANTID", 7);
		try {
			// The whole flow runs once per screen size. setQualifiers comes first, so each new
			// step one is laid out at that size.
			for (String size : new String[] {"w320dp-h470dp", "w360dp-h640dp"}) {
				RuntimeEnvironment.setQualifiers(size);
				StaffCustomAddStep1 step1 = Robolectric.buildActivity(StaffCustomAddStep1.class, new Intent().putExtra("SHOP_ID", shopId)).setup().get();
				((TextView) step1.findViewById(R.id.ed_phone)).setText("13700008161");
				// Typing the phone is enough to bring up the merge prompt, so there is no click on
				// next before waiting for it.
				await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos) != null);
				PictureWord.tap(ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos), "是"); // 该号码已经是代理，是否合并为同一个人？
				await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_phone_verify_code) != null);
				Dialog code = ShadowDialog.getLatestDialog();
				DialogWord.inBox(code, "获取验证码", "提交", "取消");
				PictureWord.tap(code.getWindow().getDecorView(), "获取验证码");
				TextView countdown = code.findViewById(R.id.tv_get_phone_verify_code);
				// The countdown text has the form digits followed by s, for example 60s. The
				// second check uses that live text with the typed code.
				await(() -> countdown.getText().toString().matches("\\d+s"));
				((TextView) code.findViewById(R.id.et_phone_verify_code)).setText("123456");
				DialogWord.inBox(code, "123456", countdown.getText().toString(), "提交", "取消");
			}
		} finally {
			// The right and the tenant are reset even when a check fails.
			StaffInfoUtil1.clear();
			new SharePreferencesUtils(RuntimeEnvironment.getApplication()).put("TENANTID", 0);
		}
	}

	@Test
	public void newCustomerIsMadeAnAgentOfTheTenant() throws Exception {
		int shopId = ShopKeeper.login();
		// The agent type 31 and channel 2 are stored under tenant 7, the same tenant set below.
		// The two pickers offer them, and the saved member must carry these ids.
		ShopKeeper.put("distribution.agent.type", "agent_type_id", 31, "agent_type_name", "金牌代理", "tenant_id", 7);
		ShopKeeper.put("distribution.channel", "channel_id", 2, "channel_name", "门店推荐", "tenant_id", 7);
		StaffInfoUtil1.getInstance().refreshStaffInfoBean("{\"right_id_list\":[1]}"); // 分销管理的权限
		new SharePreferencesUtils(RuntimeEnvironment.getApplication()).put("TENANTID", 7);
		try {
			// 新增顾客第一步 (要弹出代言商确认) 之后的第二步
			Intent step = new Intent().putExtra("SHOP_ID", shopId).putExtra("isPopAgent", true).putExtra("isMerge", false)
					.putExtra("parentMemberId", -1)
					.putExtra("JOBJ", "{\"custom_id\":7701,\"custom_name\":\"梅超风\",\"custom_phone\":\"13800000077\",\"custom_height\":\"1990-01-01\"}");
			// With isPopAgent set, building step two is enough to show the referee dialog, which
			// is the latest dialog right after.
			Robolectric.buildActivity(StaffCustomAddStep2.class, step).setup();
			Dialog referee = ShadowDialog.getLatestDialog();
			// Tapping tv_agent opens a picker dialog. Its OK picks the agent type, whose name then
			// shows in tv_agent.
			referee.findViewById(R.id.tv_agent).performClick();
			await(() -> ShadowDialog.getLatestDialog() != referee);
			ShadowDialog.getLatestDialog().findViewById(R.id.view_select_ok).performClick();
			assertEquals("金牌代理", ((TextView) referee.findViewById(R.id.tv_agent)).getText().toString());
			Dialog agents = ShadowDialog.getLatestDialog();
			Thread.sleep(600); // 对话框不理会 0.5 秒 (钟表时间) 内的又一次点击: 像人那样隔开两次点击
			referee.findViewById(R.id.tv_channel).performClick();
			await(() -> ShadowDialog.getLatestDialog() != agents);
			ShadowDialog.getLatestDialog().findViewById(R.id.view_select_ok).performClick();
			Thread.sleep(600);
			// Saving posts the member. The wait covers the server's answer.
			referee.findViewById(R.id.ly_save).performClick();
			await(() -> record("distribution.member", "member_name", "梅超风") != null);
			Map<String, Object> member = record("distribution.member", "member_name", "梅超风");
			// Ids are compared as text, so the test holds whatever number type the row holds.
			assertEquals("31", String.valueOf(member.get("agent_type_id")));
			assertEquals("2", String.valueOf(member.get("channel_type")));
			assertEquals("13800000077", member.get("member_mobile"));
		} finally {
			StaffInfoUtil1.clear();
			new SharePreferencesUtils(RuntimeEnvironment.getApplication()).put("TENANTID", 0);
		}
	}
}
