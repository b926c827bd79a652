package cn.oblevio.shop.activity.others;

import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * A customer, her cards and their uses made through the app's own calls, as its screens send them:
 * 新增顾客 (StaffCustomAddStep1), 开卡 (OpenCardAddRecord) paid at the counter (OpenCardPayWaitForCard),
 * 耗卡下单 (/custom/card/consumption as StaffCountCard and StaffSaveCardCustomAdd send it) for the order
 * screens that nothing in the build starts: they show what these callers hand them. The shop's card
 * types are made in its cloud system, so they are put on the server.
 */
public class CardOrders {
	static final String CUSTOM_NAME = "钱悦";
	static final String CUSTOM_MOBILE = "13933334444";
	static final String ITEM_NAME = "眼部护理";
	static final String STAFF_NAME = "店长";
	static final String ROM = "2号房";

	/** 店长登录, 店里有这位顾客; 返回顾客 id. */
	static int customer() {
		ShopKeeper.login();
		return addCustomer(CUSTOM_NAME, CUSTOM_MOBILE);
	}

	static JSONObject post(String path, Map<String, Object> par) {
		Response r = Utils.post(ShopKeeper.url("/shop.client" + path), par, UserDataUtils.getInstance().getAccess_token());
		if (!r.isSuccess()) {
			throw new AssertionError(path + ": " + r.code + " " + r.msg);
		}
		return r.jSONObj();
	}

	/** 新增顾客 as StaffCustomAddStep1 adds one (a new id, then /custom/add); the shop's customer with this mobile if it has one. Returns custom_id. */
	public static int addCustomer(String name, String mobile) {
		Map<String, Object> had = ShopKeeper.record("custom", "custom_mobile", mobile);
		if (had != null && String.valueOf(UserDataUtils.getInstance().getShop_id()).equals(String.valueOf(had.get("shop_id")))) {
			return Integer.parseInt(String.valueOf(had.get("custom_id")));
		}
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		int id = JSONUtil.getInt(post("/custom/get/id", par), "custom_id");
		par = UserDataUtils.getPar();
		par.put("custom_id", id);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("custom_name", name);
		par.put("custom_mobile", mobile);
		par.put("custom_member_id", "");
		par.put("note", "");
		par.put("agent_type_id", 0);
		post("/custom/add", par);
		return id;
	}

	/**
	 * 开卡 of one of the shop's card types (made in its cloud system, so put on the server, and taken off
	 * again once the card is opened: other tests list the shop's card types): card_type 0 a count card,
	 * 1 a stored-value card; items {item_id, item_name, item_num} as its card page lists them (a count
	 * card's uses, a stored-value card's discount), no time limit. The card is opened as OpenCardAddRecord
	 * submits it (price, face value, gifts as StaffDonateItemList hands them, or null) and paid in cash as
	 * OpenCardPayWaitForCard settles it. Returns the new card's card_id.
	 */
	public static int openCard(int customId, String name, int kind, float price, float storeMoney, String gifts, Object... items) {
		java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
		for (int i = 0; i < items.length; i += 3) {
			Map<String, Object> it = new java.util.HashMap<String, Object>();
			it.put("item_id", items[i]);
			it.put("item_name", items[i + 1]);
			it.put("item_num", items[i + 2]);
			it.put("flag", kind == 0 ? 2 : 1);
			it.put("item_valid", -1);
			list.add(it);
		}
		Object typeId = ShopKeeper.put("card", "card_name", name, "card_type", kind, "card_price", price, "price", price,
				"card_store_money", storeMoney, "item_list", list).get("card_type_id");
		try {
			return openCard(customId, Integer.parseInt(String.valueOf(typeId)), name, kind, price, storeMoney, gifts);
		} finally {
			ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		}
	}

	/** 开卡 as OpenCardAddRecord submits it, then paid in cash as OpenCardPayWaitForCard settles it; returns the new card's card_id. */
	static int openCard(int customId, int typeId, String name, int kind, float price, float storeMoney, String gifts) {
		JSONObject open = opening(customId, typeId, name, kind, price, storeMoney, gifts);
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", JSONUtil.getInt(open, "order_id"));
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("flag", 3);
		par.put("order_way", 0); // 现金
		par.put("send_flag", 0);
		par.put("send_alert_flag", 0);
		par.put("order_accesstoken", JSONUtil.getString(open, "order_accesstoken"));
		post("/custom/order/off", par);
		return JSONUtil.getInt(open, "card_id");
	}

	/** 开卡 as OpenCardAddRecord submits it (no deposit), not paid yet; returns the opening order. */
	public static JSONObject opening(int customId, int typeId, String name, int kind, float price, float storeMoney, String gifts) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("card_name", name);
		par.put("staff_id", UserDataUtils.getInstance().getStaff_id());
		par.put("card_store_money", storeMoney);
		par.put("card_preferential_ex", gifts);
		par.put("custom_id", customId);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("card_type_id", typeId);
		par.put("card_type", kind);
		par.put("order_exs", orderExs(0));
		par.put("order_money", price);
		par.put("pay_money", price);
		par.put("flag", 0);
		par.put("order_way", 0);
		par.put("item_price", price);
		par.put("card_sms_fee_flag", 0);
		par.put("card_sms_fee", 0f);
		return post("/custom/open/card", par);
	}

	/** A count card of the shop's 护理次卡 (600 元, the item with these uses) opened for the customer; returns its card_id. */
	static int countCard(int customId, int itemId, int uses) {
		return openCard(customId, "护理次卡", 0, 600f, 600f, null, itemId, ITEM_NAME, uses);
	}

	/** A stored-value card of the shop's 储值卡 (the item at full price) opened for the customer with this money; returns its card_id. */
	static int storedCard(int customId, int itemId, float money) {
		return openCard(customId, "护理储值卡", 1, money, money, null, itemId, ITEM_NAME, 10);
	}

	/** 经手员工 (the keeper), as StaffFromStaffList.getOrder_exs() sends the staff of an order. */
	static String orderExs(float labour) {
		return "[{\"labour_result\":" + labour + ",\"sell_result\":0.0,\"pay_cut\":0.0,\"staff_id\":"
				+ UserDataUtils.getInstance().getstaff_id() + ",\"role_name\":\"经手员工\"}]";
	}

	/** The card consumption of one item of the customer's card; date null: starts now, else booked then. */
	public static JSONObject consume(int customId, int cardId, int itemId, int num, float price, float preMoney, String date) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("card_id", cardId);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("custom_id", customId);
		par.put("item_id", itemId);
		par.put("item_flag", 0);
		par.put("num", num);
		par.put("bed_num", 2);
		par.put("price", price);
		par.put("pre_money", preMoney);
		par.put("date", date);
		par.put("order_exs", orderExs(10));
		par.put("human_cost", 10f);
		par.put("card_pwd", null);
		par.put("send_flag", 0);
		par.put("order_note", "");
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
		return post("/custom/card/consumption", par);
	}

	/** 一键完成 of a bill (开单 of items) at the cash desk, paid in cash, as CompoundOrderPayWait settles it (/main/order/off); returns the server's answer. */
	static JSONObject settleBill(Object mainOrderId) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("main_order_id", mainOrderId);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("order_way", 0);
		par.put("send_flag", 0);
		par.put("send_alert_flag", 0);
		return post("/main/order/off", par);
	}

	/** 完成 the started order as the 等待完成 screens do (/custom/order/off, order_way -1); returns the server's answer. */
	public static JSONObject complete(JSONObject order) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("order_way", -1);
		par.put("order_id", JSONUtil.getInt(order, "order_id"));
		par.put("order_accesstoken", JSONUtil.getString(order, "order_accesstoken"));
		par.put("flag", 0);
		par.put("send_flag", 0);
		par.put("send_alert_flag", 0);
		return Utils.post(ShopKeeper.url("/shop.client/custom/order/off"), par,
				UserDataUtils.getInstance().getAccess_token()).jSONObj();
	}
}
