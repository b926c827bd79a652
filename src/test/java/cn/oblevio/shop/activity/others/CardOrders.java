package cn.oblevio.shop.activity.others;

import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 耗卡下单 (/custom/card/consumption), sent as StaffCountCard and StaffSaveCardCustomAdd send it, for
 * the order screens that nothing in the build starts: they show what these callers hand them.
 */
class CardOrders {
	static final String CUSTOM_NAME = "钱悦";
	static final String CUSTOM_MOBILE = "13933334444";
	static final String ITEM_NAME = "眼部护理";
	static final String STAFF_NAME = "店长";
	static final String ROM = "2号房";

	/** 店长登录, 店里有这位顾客; 返回顾客 id. */
	static int customer() {
		ShopKeeper.login();
		Map<String, Object> c = ShopKeeper.record("custom", "custom_mobile", CUSTOM_MOBILE);
		if (c == null) {
			c = ShopKeeper.put("custom", "custom_name", CUSTOM_NAME, "custom_mobile", CUSTOM_MOBILE);
		}
		return Integer.parseInt(String.valueOf(c.get("custom_id")));
	}

	/** 店里的短信单价 (/smsctl/sms/rule), which the 完成 dialog (PayWaitCmpDialog) shows. */
	static void smsRule() {
		if (ShopKeeper.record("smsctl.sms.rule", "shop_id", UserDataUtils.getInstance().getShop_id()) == null) {
			ShopKeeper.put("smsctl.sms.rule", "rules", "{\"consumptionSms\":0.1,\"marketingSms\":0.1,\"timeSms\":0.1}");
		}
	}

	/** 经手员工 (the keeper), as StaffFromStaffList.getOrder_exs() sends the staff of an order. */
	static String orderExs(float labour) {
		return "[{\"labour_result\":" + labour + ",\"sell_result\":0.0,\"pay_cut\":0.0,\"staff_id\":"
				+ UserDataUtils.getInstance().getstaff_id() + ",\"role_name\":\"经手员工\"}]";
	}

	/** The card consumption of one item of the customer's card; date null: starts now, else booked then. */
	static JSONObject consume(int customId, int cardId, int itemId, int num, float price, float preMoney, String date) {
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
		return Utils.post(ShopKeeper.url("/shop.client/custom/card/consumption"), par,
				UserDataUtils.getInstance().getAccess_token()).jSONObj();
	}

	/** 完成 the started order as the 等待完成 screens do (/custom/order/off, order_way -1); returns the server's answer. */
	static JSONObject complete(JSONObject order) {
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
