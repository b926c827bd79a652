/*
 * Tests charge-off of reservations. One path goes from a pushed scan to a list of the customer's
 * bookings. The other types a booking code, which leads to the consume-type screen listing the
 * customer's cards and cash. Rows are put on the server, and the customer and project rows are
 * deleted in finally blocks. typeFor opens the consume-type screen for a typed code. pick scrolls
 * the card list row by row to tap a card by name and waits for its details.
 * consumedAfterThreeAndBackToTwo drives the count and returns the item the order consumes. Further
 * tests check gift and non-gift items, count caps, the default count, code validation and how
 * typed digits are grouped.
 */
package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.SingleCost;
import cn.oblevio.shop.activity.others.StaffRecordAdd2;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.utils.CardParseUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeOffTest {

	@Test
	public void customerScansStaffCodeAndReservationIsChargedOff() throws Exception {
		ShopKeeper.login();
		// Status 0 and no project_id: a booking that is not yet charged off and names no project.
		put("reservation", "reservation_id", 9001, "reservation_code", "66001234", "open_id", "wx-open-1",
				"customer_id", 8101, "customer_name", "郭襄", "customer_mobile", "13800000041",
				"project_name", "面部护理", "project_num", 1, "status", 0, "reservation_time", "2026-12-20 10:00");

		// 工作台"扫码核销": 顾客扫了员工码, 推送带来他的 open_id
		QRChargeOffActivity qr = Robolectric.buildActivity(QRChargeOffActivity.class).setup().get();
		// Acts as the push the server sends when the customer scans the staff code; its open_id
		// matches the reservation above.
		App.fireEvent("EV_PUSH_U200_QRCODE_SCAN", new JSONObject().put("open_id", "wx-open-1"));
		await(() -> shadowOf(qr).peekNextStartedActivity() != null);
		QRChargeOffListActivity list = Robolectric.buildActivity(QRChargeOffListActivity.class,
				shadowOf(qr).getNextStartedActivity()).setup().get();
		RecyclerView items = (RecyclerView) list.findViewById(R.id.rv_qr_charge_off_list);
		await(() -> shows(list, "面部护理"));

		list.findViewById(R.id.ly_act_right).performClick();
		// Confirming with nothing selected only shows this toast.
		assertEquals("请选择要核销的品项", ShadowToast.getTextOfLatestToast());
		// Selecting the reservation row, then confirming, marks it charged off: its
		// is_verification becomes 1 on the server.
		items.getChildAt(1).performClick();
		list.findViewById(R.id.ly_act_right).performClick();
		await(() -> "1".equals(String.valueOf(record("reservation", "reservation_code", "66001234").get("is_verification"))));
		// 只有预约、没有项目: 转去记一笔服务记录
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(StaffRecordAdd2.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typedCodeOfABookedProjectOffersTheCustomersCardsThenCash() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8401, "custom_name", "李莫愁", "custom_mobile", "13800000042", "img_url", "");
		put("massage", "massage_id", 5301, "massage_name", "水疗", "massage_price", 100, "massage_time", 60);
		Map<String, Object> detail = new HashMap<String, Object>();
		detail.put("massage_id", 5301);
		// The card has 3 uses left for the booked project 5301.
		detail.put("left_num", 3);
		put("custom.card", "custom_id", 8401, "card_id", 6401, "card_type", 0, "card_name", "水疗次卡",
				"card_detail_list", Collections.singletonList(detail));
		put("reservation", "reservation_id", 9002, "reservation_code", "66002001", "customer_id", 8401,
				"customer_name", "李莫愁", "customer_mobile", "13800000042", "project_id", 5301, "project_name", "水疗",
				"project_num", 1, "status", 0, "reservation_time", "2026-01-05 10:00");
		try {
			// Spaces and capitals are typed on purpose; the started SingleCost intent later
			// carries them stripped and lowercased as "yym66002001".
			SelectConsumeTypeActivity type = typeFor("YYM 6600 2001");
			// Both the customer's card and cash must be offered for the booked project.
			await(() -> shows(type, "水疗次卡") && shows(type, "现金"));
			assertTrue(shows(type, "李莫愁"));

			type.findViewById(R.id.btn_consume_type_confirm).performClick(); // 现金在前, 已选中
			Intent cost = shadowOf(type).getNextStartedActivity();
			assertEquals(SingleCost.class.getName(), cost.getComponent().getClassName());
			assertEquals("yym66002001", cost.getStringExtra("pay_code"));
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8401);
			ShopKeeper.delete("/massage/delete", "massage_id", 5301);
		}
	}

	@Test
	public void countLoweredBackToTheFirstChoiceConsumesThatBalance() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8402, "custom_name", "程英", "custom_mobile", "13800000043", "img_url", "");
		put("massage", "massage_id", 5302, "massage_name", "足浴", "massage_price", 100, "massage_time", 60);
		put("custom.card", "custom_id", 8402, "card_id", 6402, "card_type", 0, "card_name", "赠送少的次卡",
				"card_detail_list", Collections.singletonList(Collections.singletonMap("left_num", 7)),
				"massage_tree", Arrays.asList(footBath(1, 2), footBath(0, 5)));
		put("custom.card", "custom_id", 8402, "card_id", 6403, "card_type", 0, "card_name", "赠送多的次卡",
				"card_detail_list", Collections.singletonList(Collections.singletonMap("left_num", 7)),
				"massage_tree", Arrays.asList(footBath(1, 5), footBath(0, 2)));
		put("reservation", "reservation_id", 9003, "reservation_code", "66003001", "customer_id", 8402,
				"customer_name", "程英", "customer_mobile", "13800000043", "project_id", 5302, "project_name", "足浴",
				"project_num", 1, "status", 0, "reservation_time", "2026-01-06 10:00");
		try {
			SelectConsumeTypeActivity type = typeFor("YYM 6600 3001");
			await(() -> shows(type, "现金"));
			// 先选赠送 (默认), 加到 3 次只够未赠送, 再减回 2 次: 回到赠送
			assertEquals(1, consumedAfterThreeAndBackToTwo(type, "赠送少的次卡", false).ifPreferential);
			// 先选未赠送, 加到 3 次只够赠送, 再减回 2 次: 回到未赠送
			assertEquals(0, consumedAfterThreeAndBackToTwo(type, "赠送多的次卡", true).ifPreferential);
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8402);
			ShopKeeper.delete("/massage/delete", "massage_id", 5302);
		}
	}

	/** Types a booking code on the charge-off screen and confirms: the consume-type screen it opens. */
	private static SelectConsumeTypeActivity typeFor(String typed) throws Exception {
		ChargeOffActivity code = Robolectric.buildActivity(ChargeOffActivity.class).setup().get();
		((TextView) code.findViewById(R.id.et_charge_off_number)).setText(typed);
		code.findViewById(R.id.btn_charge_off_confirm).performClick();
		await(() -> shadowOf(code).peekNextStartedActivity() != null);
		// The consume-type screen is built from the exact intent the charge-off screen started, so
		// it gets whatever that screen passes.
		return Robolectric.buildActivity(SelectConsumeTypeActivity.class, shadowOf(code).getNextStartedActivity()).setup().get();
	}

	/**
	 * A card item for the foot-bath project. gift 1 marks a gift entry and 0 a paid one; left is
	 * its remaining uses.
	 */
	private static Map<String, Object> footBath(int gift, int left) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", 1);
		item.put("item_id", 5302);
		item.put("item_name", "足浴");
		item.put("if_preferential", gift);
		item.put("item_num", left);
		return item;
	}

	/** Picks the card (and 否 when asked), counts 1 -> 3 -> 2 and orders: the one item the order consumes. */
	private static Card.ItemBean consumedAfterThreeAndBackToTwo(SelectConsumeTypeActivity type, String cardName,
			boolean noGift) throws Exception {
		pick(type, cardName);
		if (noGift) {
			// 否 switches the card from gift uses to paid uses before the count changes.
			type.findViewById(R.id.tv_consume_type_present_no).performClick();
		}
		type.findViewById(R.id.iv_consume_type_add).performClick();
		type.findViewById(R.id.iv_consume_type_add).performClick();
		type.findViewById(R.id.iv_consume_type_sub).performClick();
		type.findViewById(R.id.btn_consume_type_confirm).performClick();
		// The confirm starts the next screen with the selected card as a serializable extra;
		// CardParseUtil picks out its selected items.
		Card card = (Card) shadowOf(type).getNextStartedActivity().getSerializableExtra("card");
		List<Card.ItemBean> used = CardParseUtil.getSelectedMassageList(card);
		assertEquals(cardName, card.cardName);
		assertEquals(1, used.size());
		assertEquals(2, used.get(0).count);
		return used.get(0);
	}

	/** Opens the list if an earlier pick closed it, taps the row of the consume type (a card, or 现金) and waits for its card to load. */
	private static void pick(SelectConsumeTypeActivity type, String name) throws Exception {
		ShopKeeper.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a tapped list closes half a second later
		RecyclerView cards = (RecyclerView) type.findViewById(R.id.rv_consume_type);
		if (cards.getVisibility() != View.VISIBLE) {
			type.findViewById(R.id.rl_consume_type).performClick();
		}
		// Rows are visited by adapter position. The loop stops at the first row whose name
		// matches; if no name matches, nothing is tapped.
		for (int i = 0; i < cards.getAdapter().getItemCount(); i++) { // the list shows two rows at a time
			final int at = i;
			await(() -> { // a layout that lands after the scroll can undo it: scroll again until the row is there
				if (cards.findViewHolderForAdapterPosition(at) != null) return true;
				cards.scrollToPosition(at);
				return false;
			});
			View row = cards.findViewHolderForAdapterPosition(at).itemView;
			if (name.equals(((TextView) row.findViewById(R.id.tv_item_consume_type_name)).getText().toString())) {
				row.findViewById(R.id.rl_item_consume_type_root).performClick();
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle(); // a card shows the loading box until its details are in
		await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		ShopKeeper.settle();
	}

	@Test
	public void aSecondCardWithoutGiftConsumesItsOwnItem() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8403, "custom_name", "陆无双", "custom_mobile", "13800000044", "img_url", "");
		put("massage", "massage_id", 5302, "massage_name", "足浴", "massage_price", 100, "massage_time", 60);
		// This card has 2 gift and 5 paid uses; the next card has only 5 paid uses.
		put("custom.card", "custom_id", 8403, "card_id", 6404, "card_type", 0, "card_name", "有赠送的次卡",
				"card_detail_list", Collections.singletonList(Collections.singletonMap("left_num", 7)),
				"massage_tree", Arrays.asList(footBath(1, 2), footBath(0, 5)));
		put("custom.card", "custom_id", 8403, "card_id", 6405, "card_type", 0, "card_name", "无赠送的次卡",
				"card_detail_list", Collections.singletonList(Collections.singletonMap("left_num", 5)),
				"massage_tree", Collections.singletonList(footBath(0, 5)));
		put("reservation", "reservation_id", 9004, "reservation_code", "66003002", "customer_id", 8403,
				"customer_name", "陆无双", "customer_mobile", "13800000044", "project_id", 5302, "project_name", "足浴",
				"project_num", 1, "status", 0, "reservation_time", "2026-01-07 10:00");
		try {
			SelectConsumeTypeActivity type = typeFor("YYM 6600 3002");
			await(() -> shows(type, "现金"));
			// The first pick ends on gift uses. The second card must still take its own paid item,
			// not keep the gift state of the card picked before.
			assertEquals(1, consumedAfterThreeAndBackToTwo(type, "有赠送的次卡", false).ifPreferential); // ends on 赠送
			assertEquals(0, consumedAfterThreeAndBackToTwo(type, "无赠送的次卡", false).ifPreferential);
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8403);
			ShopKeeper.delete("/massage/delete", "massage_id", 5302);
		}
	}

	@Test
	public void aPickedCardOrdersTheCountItShows() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8404, "custom_name", "公孙绿萼", "custom_mobile", "13800000045", "img_url", "");
		put("massage", "massage_id", 5302, "massage_name", "足浴", "massage_price", 100, "massage_time", 60);
		put("custom.card", "custom_id", 8404, "card_id", 6406, "card_type", 1, "card_name", "足浴储值卡", "left_money", 1000,
				"card_detail_list", Collections.singletonList(Collections.singletonMap("left_money", 1000)),
				"massage_tree", Collections.singletonList(footBath(0, 10)));
		put("reservation", "reservation_id", 9005, "reservation_code", "66003003", "customer_id", 8404,
				"customer_name", "公孙绿萼", "customer_mobile", "13800000045", "project_id", 5302, "project_name", "足浴",
				"project_num", 3, "status", 0, "reservation_time", "2026-01-08 10:00");
		try {
			SelectConsumeTypeActivity type = typeFor("YYM 6600 3003");
			await(() -> shows(type, "现金"));
			pick(type, "足浴储值卡");
			// The booking asks for 3, yet a picked card starts at a count of 1; the order must
			// carry that shown count.
			assertEquals("1", ((TextView) type.findViewById(R.id.tv_consume_type_num)).getText().toString());
			type.findViewById(R.id.btn_consume_type_confirm).performClick();
			Card card = (Card) shadowOf(type).getNextStartedActivity().getSerializableExtra("card");
			assertEquals(1, CardParseUtil.getSelectedMassageList(card).get(0).count);
			pick(type, "现金");
			type.findViewById(R.id.btn_consume_type_confirm).performClick();
			List<?> cash = (List<?>) shadowOf(type).getNextStartedActivity().getSerializableExtra("list");
			// Switching to cash also orders a count of 1, read from the OrderItem list passed on.
			assertEquals(1, ((OrderItem) cash.get(0)).getNum());
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8404);
			ShopKeeper.delete("/massage/delete", "massage_id", 5302);
		}
	}

	@Test
	public void aCountCardCapsTheCountByTheBookedProjectsUses() throws Exception {
		ShopKeeper.login();
		put("custom", "custom_id", 8405, "custom_name", "耶律燕", "custom_mobile", "13800000046", "img_url", "");
		put("massage", "massage_id", 5302, "massage_name", "足浴", "massage_price", 100, "massage_time", 60);
		Map<String, Object> other = footBath(0, 5);
		other.put("item_id", 5399);
		put("custom.card", "custom_id", 8405, "card_id", 6407, "card_type", 0, "card_name", "两项次卡",
				"card_detail_list", Collections.singletonList(Collections.singletonMap("left_num", 6)),
				"massage_tree", Arrays.asList(footBath(0, 1), other));
		put("reservation", "reservation_id", 9006, "reservation_code", "66003004", "customer_id", 8405,
				"customer_name", "耶律燕", "customer_mobile", "13800000046", "project_id", 5302, "project_name", "足浴",
				"project_num", 1, "status", 0, "reservation_time", "2026-01-09 10:00");
		try {
			SelectConsumeTypeActivity type = typeFor("YYM 6600 3004");
			await(() -> shows(type, "现金"));
			pick(type, "两项次卡");
			type.findViewById(R.id.iv_consume_type_add).performClick(); // 足浴 has 1 use left
			// Going from 1 to 2 exceeds the booked item's single use, so the count is capped and
			// this toast says so, even though the card holds 6 uses in total.
			assertEquals("卡内剩余数量不足，已改为可消耗最大数量", ShadowToast.getTextOfLatestToast());
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 8405);
			ShopKeeper.delete("/massage/delete", "massage_id", 5302);
		}
	}

	@Test
	public void codeChargeOffChecksTheCode() throws Exception {
		ShopKeeper.login();
		ChargeOffActivity activity = Robolectric.buildActivity(ChargeOffActivity.class).setup().get();
		activity.findViewById(R.id.btn_charge_off_confirm).performClick();
		// An empty code is refused locally with this toast before any request.
		assertEquals("请输入消费码/预约码", ShadowToast.getTextOfLatestToast());

		((TextView) activity.findViewById(R.id.et_charge_off_number)).setText("YYM 0000 0000");
		activity.findViewById(R.id.btn_charge_off_confirm).performClick();
		// An unknown code is refused with this toast, and no next screen is started.
		await(() -> "核销码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void digitsTypedInsideTheCodeStayWhereTheyAreTyped() throws Exception {
		ShopKeeper.login();
		ChargeOffActivity activity = Robolectric.buildActivity(ChargeOffActivity.class).setup().get();
		EditText code = activity.findViewById(R.id.et_charge_off_number);
		// The field shows the digits in groups of four, so the eight digits become "6600 1234".
		code.setText("66001234");
		code.setSelection(2); // after 66
		// The cursor sits between the two 6s and the first 0. Each inserted 5 lands at the cursor:
		// the digits become 6655001234, grouped as "6655 0012 34", so the inserted digits stay
		// where they were typed.
		code.getText().insert(code.getSelectionStart(), "5");
		code.getText().insert(code.getSelectionStart(), "5");
		assertEquals("6655 0012 34", code.getText().toString());
	}
}
