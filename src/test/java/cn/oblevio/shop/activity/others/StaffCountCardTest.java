/*
 * Drives the count-card consumption screen end to end against the test server, launched the same
 * way the item picker launches it. The customer travels through ActivityParamUtils, while the
 * item, card and picker intent go through StaffCountCard.startActivity. The launched intent is
 * then opened for real. The test first checks the card, item and customer labels and a note typed
 * in RemarkAdd2. It then presses confirm three times: an empty count, then 11 against a 10-use
 * card, then 2, which is stored. It ends by reopening the saved order's detail and its edit screen
 * to show the note survives.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.order.CusSignatureActivity;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 耗卡 (count card), opened as the card's item picker opens it: the card and item shown, an empty count or more uses than are left refused, the card consumption the server stores. */
@RunWith(RobolectricTestRunner.class)
public class StaffCountCardTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cardConsumptionIsStoredWithItsCount() throws Exception {
		int shop = ShopKeeper.login();
		// Gives the screen a staff info bean whose only field is loan_status 0, so nothing left
		// over from another test is read.
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
		int customId = CardOrders.customer();
		// Card for item 51 with 10 uses; the later count of 11 is refused against these 10.
		int cardId = CardOrders.countCard(customId, 51, 10); // 眼部护理 10 次
		CustomEntity customer = new CustomEntity();
		customer.setCustom_id(customId);
		customer.setCustom_name("钱悦");
		customer.setCustom_mobile("13933334444");
		// The customer is not an intent extra; the screen reads it from this store, and its name
		// comes back in tv_staff below.
		ActivityParamUtils.putParam(customer);
		StaffItemSelSaveCard.ItemBean item = new StaffItemSelSaveCard.ItemBean();
		item.itemId = 51;
		item.itemName = "眼部护理";
		item.itemPrice = 90;
		item.itemNum = 10;
		item.massageTime = 30;
		StaffItemSelSaveCard.Card card = new StaffItemSelSaveCard.Card();
		card.cardId = cardId;
		card.cardName = "护理十次卡";
		// Stands in for the picker's own intent: shop, card and customer ids plus SEL_COUNT "1",
		// which startActivity folds into the intent it launches.
		Intent picker = new Intent().putExtra(StaffCountCard.SHOP_ID, shop).putExtra(StaffCountCard.CARD_ID, cardId)
				.putExtra(StaffCountCard.CUSTOM_ID, customId).putExtra("SEL_COUNT", "1");
		// startActivity needs a live activity to launch from, so a signature screen is opened only
		// to serve as that host.
		CusSignatureActivity host = screens.open(CusSignatureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CusSignatureActivity.class));
		StaffCountCard.startActivity(host, item, picker, card, "{}");
		// The intent startActivity built is taken from Robolectric's started-activity queue and
		// opened, so the screen reads exactly the extras it was sent.
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		StaffCountCard a = screens.open(StaffCountCard.class, in);
		assertEquals("护理十次卡", ((TextView) a.findViewById(R.id.tv_loginType)).getText().toString());
		assertEquals("眼部护理", ((TextView) a.findViewById(R.id.tv_itemname)).getText().toString());
		assertEquals("钱悦", ((TextView) a.findViewById(R.id.tv_staff)).getText().toString());
		RemarkAdd2 note = screens.open(RemarkAdd2.class, ScreenClicks.reachRowsAndNote(a, "房间", "数量")); // each scrolled to at 320; 备注 typed
		((TextView) note.findViewById(R.id.ed_content)).setText("眼周敏感");
		ScreenClicks.clickText(note, "保存");
		// Runs the pending result delivery so RemarkAdd2's saved text reaches ed_note before it is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("眼周敏感", ((TextView) a.findViewById(R.id.ed_note)).getText().toString());

		TextView count = a.findViewById(R.id.tv_count);
		count.setText("");
		Thread.sleep(600); // 上一次点击 (其他测试) 过去 500 ms 以上, ClickDelayedUtils 才放行
		a.findViewById(R.id.login_ok_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("次数不能为空", ShadowToast.getTextOfLatestToast());
		Thread.sleep(600);

		count.setText("11"); // 卡上只剩 10 次
		a.findViewById(R.id.login_ok_layout).performClick();
		// The empty count is answered once the looper idles, but this refusal is awaited; the
		// screen must also stay open.
		ShopKeeper.await(() -> "服务卡剩余次数不足或进行中的订单未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, a.isFinishing());
		Thread.sleep(600);

		count.setText("2");
		a.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(a::isFinishing);
		// get(0) takes the first stored order, and only the count of 2 was accepted, so its num
		// must read "2".
		Map<String, Object> o = TestApp.server.records("order").get(0);
		assertEquals(String.valueOf(cardId), String.valueOf(o.get("card_id")));
		assertEquals("51", String.valueOf(o.get("item_id")));
		assertEquals(String.valueOf(customId), String.valueOf(o.get("custom_id")));
		assertEquals("2", String.valueOf(o.get("num")));
		// 订单详情 reads the note and who wrote it; 修改订单 opens with it, and its 确定 keeps it
		Intent toDetail = ScreenClicks.next(a, StaffCardStatDetail.class);
		StaffCountCardEdit edit = StaffSingleCostTest.noteReadsInItsEdit(screens, toDetail, "眼周敏感", StaffCountCardEdit.class);
		Thread.sleep(600); // ClickDelayedUtils
		edit.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(edit::isFinishing);
		// Reopening the detail from the same intent shows whether the edit's confirm kept the
		// note.
		StaffCardStatDetail again = screens.open(StaffCardStatDetail.class, toDetail);
		ShopKeeper.await(() -> again.findViewById(R.id.tv_ordernoteall) != null && "眼周敏感".equals(((TextView) again.findViewById(R.id.tv_ordernoteall)).getText().toString()));
	}
}
