// Stand-in for the app's backend, which can't be had here: the order answers the backend works out
// from the stored order records. A main order is the shop's order records with one main_order_id;
// its lines are the items the app posted as main_order_infos (开单), else the record itself. The
// detail of an order or line and the order lists with their tabs are joined from the customer, item,
// card, bed, staff and shop records; the customer list is filtered and sorted by its figures; a
// customer's own records are her orders at every shop.
package cn.oblevio.shop.server;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Orders {
	/** The order_type each order-making call gives its order (0 单独消费, 3 开卡, 5 充值), as the list's 类型 filter reads it. */
	static final Map<String, Integer> TYPES = new HashMap<>();
	/** The customer list's sorts (StaffCustomList3) and the figure each sorts by. */
	static final Map<String, String> SORTS = new HashMap<>();

	static {
		String[][] types = {{"/custom/single/consumption", "0"}, {"/custom/card/consumption", "0"}, {"/main/order/begins", "0"},
				{"/custom/open/card", "3"}, {"/custom/card/stored", "5"}, {"/custom/card/stored/direct", "5"}};
		for (String[] t : types) {
			TYPES.put(t[0], Integer.parseInt(t[1]));
		}
		String[][] sorts = {{"customId", "custom_id"}, {"totalMoney", "custom_total_money"}, {"comeTimes", "come_times"},
				{"highestConsumption", "consume_money_max"}};
		for (String[] s : sorts) {
			SORTS.put(s[0], s[1]);
		}
	}

	private final StandInServer server;

	Orders(StandInServer server) {
		this.server = server;
	}

	private Store store() {
		return server.store;
	}

	Reply handle(Req r) {
		if (TYPES.containsKey(r.path)) { // the order is made as Payments makes it, then knows its type
			Reply made = server.payments.handle(r);
			Map<String, Object> o = r.path.equals("/main/order/begins") ? store().find("order", "main_order_id",
					made.content == null ? null : made.content.toString().replace("\"", "")) : made.content instanceof Map ? cast(made.content) : null;
			if (made.code == 200 && o != null) {
				o.put("order_type", TYPES.get(r.path));
				o.put("info_type", info(r)); // how the detail settles it (OrderDetailServiceIml.toPayForOrder)
				o.put("complex_flag", r.path.equals("/main/order/begins") ? 1 : 0);
			}
			return made;
		}
		if (Payments.CHANGE.contains(r.path) && r.has("order_id")) { // a line's call acts on its main order
			String lineId = r.p("order_id");
			Map<String, Object> main = lineOwner(lineId, r);
			if (main != null) {
				r.params.put("order_id", Store.str(main.get("order_id")));
				r.fields.put("order_id", Store.str(main.get("order_id")));
				if (r.path.equals("/main/order/note")) { // a line's note is its own: kept with its item of the bill
					Reply noted = server.payments.handle(r);
					List<Map<String, Object>> infos = infos(main);
					List<Object> ids = lineIds(main, infos.size());
					for (int i = 0; i < ids.size(); i++) {
						if (lineId.equals(Store.str(ids.get(i)))) {
							for (String k : new String[] {"order_note_ex", "note_staff_name", "note_time"}) {
								infos.get(i).put(k, main.get(k));
							}
						}
					}
					main.put("main_order_infos", StandInServer.GSON.toJson(infos));
					return noted;
				}
			}
			return null;
		}
		switch (r.path) {
			case "/main/order/info": {
				Map<String, Object> m = mainOrder(r.p("main_order_id"), r);
				return m == null ? Reply.error(301, "订单不存在") : Reply.ok(m);
			}
			case "/main/order/list":
			case "/main/order/search/list":
				return Store.page(mainOrders(r), r);
			case "/custom/order/info": {
				Map<String, Object> d = detail(r.p("order_id"), r);
				return d == null ? Reply.error(301, "订单不存在") : Reply.ok(d);
			}
			case "/custom/list":
				return Store.page(customers(r), r);
			case "/order/get/userconsumerrecords":
				return Store.page(records(r, r.num("flag", 0), r.num("state", 0)), r);
			case "/order/search/list": // the keeper's 消费记录 of a customer (StaffCustomConsumeList): her records at his shop; without one, 营业记录's
				return r.num("custom_id", 0) == 0 ? null : Store.page(records(r, 0, 0), r);
			case "/order/get/order/imformation": { // 订单详情: her record of this order_id, the line with it
				List<Map<String, Object>> one = records(r, 0, 0);
				return one.isEmpty() ? Reply.error(301, "订单不存在") : Reply.ok(one.get(0));
			}
			case "/order/count/userallconsumerRecords": { // 我的店铺's head: her bookings still to come (order_flag 4, 预约), orders to comment, done
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("reservation_num", records(r, 0, 0).stream().filter(x -> "4".equals(Store.str(x.get("order_flag")))).count());
				m.put("comment_num", records(r, 0, 3).size());
				m.put("order_num", records(r, 0, 0).stream().filter(x -> "1".equals(Store.str(x.get("order_flag")))).count());
				return Reply.ok(m);
			}
			default:
				return null;
		}
	}

	/** An order's info_type: 2 a card's use, 3 a recharge, an opened card 1 (a card type of the shop) or 2 (自定义开卡), else 0 (零散服务). */
	private static int info(Req r) {
		if (r.path.equals("/custom/open/card")) {
			return r.num("card_type_id", 0) != 0 ? 1 : 2;
		}
		return r.path.equals("/custom/card/consumption") ? 2 : r.path.startsWith("/custom/card/stored") ? 3 : 0;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	private static boolean paid(Map<String, Object> o) {
		return "1".equals(Store.str(o.get("order_pay_status")));
	}

	/** The caller's shop's order records, oldest first. */
	private List<Map<String, Object>> shopOrders(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : store().rows("order")) {
			if (r.shopId().equals(Store.str(o.get("shop_id")))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The newest record of the shop whose key has this value (a later record of the same id is the one that counts). */
	private Map<String, Object> record(String c, String key, Object value, String shopId) {
		List<Map<String, Object>> rows = store().rows(c);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> x = rows.get(i);
			if (!Store.str(value).isEmpty() && Store.str(value).equals(Store.str(x.get(key))) && shopId.equals(Store.str(x.get("shop_id")))) {
				return x;
			}
		}
		return null;
	}

	// ---- lines

	/** The items the app posted for a main order (开单), or null for an order of one item. */
	static List<Map<String, Object>> infos(Map<String, Object> o) {
		String s = Store.str(o.get("main_order_infos"));
		if (!s.startsWith("[")) {
			return null;
		}
		return StandInServer.GSON.fromJson(s, new TypeToken<List<Map<String, Object>>>() { }.getType());
	}

	/** The ids of a main order's lines: given once, kept with the order. */
	@SuppressWarnings("unchecked")
	List<Object> lineIds(Map<String, Object> o, int n) {
		List<Object> ids = o.get("line_ids") instanceof List ? (List<Object>) o.get("line_ids") : new ArrayList<>();
		while (ids.size() < n) {
			ids.add(store().ids.incrementAndGet());
		}
		o.put("line_ids", ids);
		return ids;
	}

	/** The main order (record with main_order_infos) one of whose lines has this id, or null. */
	private Map<String, Object> lineOwner(String lineId, Req r) {
		for (Map<String, Object> o : shopOrders(r)) {
			List<Map<String, Object>> infos = infos(o);
			if (infos != null && lineIds(o, infos.size()).stream().anyMatch(i -> Store.str(i).equals(lineId))) {
				return o;
			}
		}
		return null;
	}

	/** A line's item name: what the app named it (a surcharge), else the shop's care or product of its id. */
	String itemName(Map<String, Object> l, String shopId) {
		if (!Store.str(l.get("surcharge_name")).isEmpty()) {
			return Store.str(l.get("surcharge_name"));
		}
		Map<String, Object> item = item(l, shopId);
		return item == null ? "" : Store.str(item.get(item.containsKey("massage_name") ? "massage_name" : "product_name"));
	}

	/** The care (item_flag 0) or product (1) a line or order names by item_id. */
	private Map<String, Object> item(Map<String, Object> l, String shopId) {
		boolean product = "1".equals(Store.str(l.get("item_flag")));
		return record(product ? "product" : "massage", product ? "product_id" : "massage_id", l.get("item_id"), shopId);
	}

	/** The handling staff of a line (order_exs, JSON text or array) as the list rows read them: [{name, id}]. */
	static List<Map<String, Object>> staffList(Object exs) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : exs(exs)) {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("name", x.get("staff_name"));
			s.put("id", x.get("staff_id"));
			out.add(s);
		}
		return out;
	}

	/** A line's order_exs entries (its staff and their part) as the app sent them, JSON text or a list. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> exs(Object exs) {
		List<Map<String, Object>> out = new ArrayList<>();
		Object list = exs instanceof String && ((String) exs).startsWith("[") ? StandInServer.GSON.fromJson((String) exs, List.class) : exs;
		for (Object x : list instanceof List ? (List<?>) list : new ArrayList<>()) {
			if (x instanceof Map) {
				out.add((Map<String, Object>) x);
			}
		}
		return out;
	}

	/** The lines of one order record, as the order screens read them. */
	private List<Map<String, Object>> lines(Map<String, Object> o, Req r) {
		String shopId = Store.str(o.get("shop_id"));
		List<Map<String, Object>> out = new ArrayList<>();
		List<Map<String, Object>> infos = infos(o);
		if (infos == null) { // an order of one item is its own line
			out.add(asLine(detail(o, null, r), o.get("order_exs")));
			return out;
		}
		List<Object> ids = lineIds(o, infos.size());
		for (int i = 0; i < infos.size(); i++) {
			out.add(detail(o, infos.get(i), ids.get(i), r));
		}
		return out;
	}

	// ---- one order or line

	/** /custom/order/info: the order record with this id, or the line of a main order. */
	private Map<String, Object> detail(String orderId, Req r) {
		for (Map<String, Object> o : shopOrders(r)) {
			if (orderId.equals(Store.str(o.get("order_id")))) {
				return detail(o, null, r);
			}
		}
		Map<String, Object> main = lineOwner(orderId, r);
		if (main == null) {
			return null;
		}
		List<Map<String, Object>> infos = infos(main);
		List<Object> ids = lineIds(main, infos.size());
		for (int i = 0; i < ids.size(); i++) {
			if (orderId.equals(Store.str(ids.get(i)))) {
				return detail(main, infos.get(i), ids.get(i), r);
			}
		}
		return null;
	}

	/** A line of a main order: the item posted, with the order's customer, state and way. */
	private Map<String, Object> detail(Map<String, Object> o, Map<String, Object> info, Object lineId, Req r) {
		Map<String, Object> l = new LinkedHashMap<>(info);
		l.put("order_id", lineId);
		l.put("order_num", "SO" + lineId);
		l.put("main_order_id", o.get("main_order_id"));
		boolean card = Cards.num(info.get("card_id")) != 0;
		int consume = (int) Cards.num(o.get("consume_flag"));
		l.put("pay_flag", card ? (consume == 0 ? 2 : 1) : 0); // 2 次卡, 1 储值卡, 0 not from a card
		l.put("item_name", itemName(info, Store.str(o.get("shop_id"))));
		double unit = Cards.num(info.get("order_money"));
		l.put("order_money", unit * Cards.num(info.get("num")));
		for (String k : new String[] {"shop_id", "custom_id", "order_status", "order_pay_status", "order_accesstoken", "order_time",
				"order_start_time", "order_from_flag", "order_exs_main", "bed_id", "stream_no", "pay_code", "order_type",
				"complex_flag", "end_time", "create_time", "staff_id"}) {
			if (o.containsKey(k)) {
				l.put(k, o.get(k));
			}
		}
		l.put("order_way", card && !paid(o) ? -1 : (int) Cards.num(o.get("order_way")));
		l.put("info_type", card ? 2 : 0);
		Payments.staffArray(l); // the line's staff, posted as JSON text
		return asLine(detail(l, info, r), info.get("order_exs"));
	}

	/** An order's detail as a row of a main order's lines: its amount as the line's price (an opening's: what was paid of it), its count, its handling staff. */
	private static Map<String, Object> asLine(Map<String, Object> d, Object exs) {
		d.put("sale_price", d.get("order_money"));
		d.put("price", "3".equals(Store.str(d.get("order_type"))) ? d.get("pre_money") : d.get("order_money"));
		d.put("item_count", d.get("num"));
		d.put("staff_list", StandInServer.GSON.toJson(staffList(exs)));
		return d;
	}

	/**
	 * An order (or a line, with the item posted) as the order detail screens read it: its type (flag 0 care,
	 * 1 product, 2 充值, 3 开卡), amounts, times, the customer, the item, the card, the staff and the shop.
	 */
	private Map<String, Object> detail(Map<String, Object> o, Map<String, Object> info, Req r) {
		String shopId = Store.str(o.get("shop_id"));
		Map<String, Object> d = new LinkedHashMap<>(o);
		d.remove("main_order_infos");
		d.remove("line_ids");
		Object gifts = o.get("card_preferential_ex"); // an opening's gifts come as JSON text (StaffDonateItemList); answered as the array they are
		if (gifts instanceof String && ((String) gifts).startsWith("[")) {
			d.put("card_preferential_ex", StandInServer.GSON.fromJson((String) gifts, List.class));
		}
		int type = (int) Cards.num(o.get("order_type"));
		d.put("order_type", type);
		d.put("flag", type == 3 ? 3 : type == 5 ? 2 : (int) Cards.num(o.get("item_flag")));
		d.putIfAbsent("info_type", 0);
		d.putIfAbsent("num", 1);
		// what was sent as the order's amount: order_money, else what a single item comes to (pre_money, 实际支付), else a recharge's price
		double money = Cards.num(o.get(o.containsKey("order_money") ? "order_money" : o.containsKey("pre_money") ? "pre_money" : "price"));
		d.put("order_money", money);
		// the unit price before the card's discount (修改订单's 单价): as 修改订单 last sent it (Payments.edit), else as the order was sent (price)
		d.put("order_item_price", Cards.num(o.get(o.containsKey("order_item_price") ? "order_item_price" : "price")));
		// an opening's deposit (预付定金) comes as its pay_money with flag 1 (OpenCardAddRecord); other orders send pre_money
		double deposit = Cards.num(o.get(type == 3 && "1".equals(Store.str(o.get("flag"))) ? "pay_money" : "pre_money"));
		d.put("pre_money", paid(o) ? money : deposit); // a paid order: what was paid, else the deposit
		d.put("need_money", type == 3 && !paid(o) ? money - deposit : money); // what is left to pay, as the pay pages ask it
		d.put("pay_status", paid(o) ? 1 : -1);
		d.put("sub_order_code", o.get("order_num"));
		d.put("start_time", o.containsKey("start_time") ? o.get("start_time") : o.get("order_start_time"));
		d.put("time", o.containsKey("end_time") ? o.get("end_time") : d.get("start_time") == null ? o.get("create_date") : d.get("start_time")); // an ended line: when it ended; a running line's clock: time to now_time
		d.put("now_time", Store.now());
		d.put("comment_stauts", store().find("comment", "order_id", d.get("order_id")) != null ? 1 : 0); // 1 once her comment on it is stored
		d.put("is_commented", d.get("comment_stauts")); // the line detail's 顾客已评价 and 查看评价 (StaffCardStatDetail) follow the same comment
		d.putIfAbsent("order_note_ex", ""); // an order never noted: no note
		Map<String, Object> cus = record("custom", "custom_id", o.get("custom_id"), shopId);
		d.put("custom_name", customName(cus, o));
		d.put("custom_mobile", cus != null ? cus.get("custom_mobile") : Store.str(o.get("custom_mobile")));
		if (cus != null) {
			d.put("custom_img_url", cus.get("custom_url"));
			d.put("custom_url", cus.get("custom_url"));
		}
		d.put("pwd_flag", payPassword(cus) ? 1 : 0);
		Map<String, Object> item = type == 0 ? item(info != null ? info : o, shopId) : null;
		if (item != null) {
			d.put("item_name", item.containsKey("massage_name") ? item.get("massage_name") : item.get("product_name"));
			d.put("item_price", item.containsKey("massage_price") ? item.get("massage_price") : item.get("product_price"));
			d.put("massage_time", item.get("massage_time"));
			d.put("product_brand", item.get("product_brand"));
			d.put("img_url", item.get("img_url"));
		}
		Map<String, Object> c = record("custom.card", "card_id", o.get("card_id"), shopId);
		if (c != null) {
			d.put("card_name", c.get("card_name"));
			d.put("card_type", c.get("card_type"));
			d.put("card_type_id", c.get("card_type_id"));
			d.put("card_money", c.get("card_money"));
			d.put("card_left_money", c.get("card_money"));
		}
		if (type == 3 || type == 5) { // an open-card order or a recharge names its card
			d.put("item_name", d.get("card_name"));
			d.put("item_flag", 2); // a card line (PayWaitCmpDialog.ITEM_FLAG_CARD), whose order_id the cash desk settles
		}
		d.putIfAbsent("item_price", money);
		Map<String, Object> staff = record("staff", "staff_id", o.get("staff_id"), shopId);
		d.put("staff_name", staff == null ? "" : staff.get("staff_name"));
		Map<String, Object> shop = store().find("shop", "shop_id", shopId);
		d.put("shop_name", shop == null ? "" : shop.get("shop_name"));
		return d;
	}

	/** The order's customer's name: the shop's customer record, else the name the order was made with, else 散客 (a walk-in). */
	private static Object customName(Map<String, Object> cus, Map<String, Object> o) {
		return cus != null ? cus.get("custom_name") : Store.str(o.get("custom_name")).isEmpty() ? "散客" : o.get("custom_name");
	}

	/** Whether the customer has a card password (her pay_pwd, as Cards checks it), which the cash desk then asks. */
	private static boolean payPassword(Map<String, Object> cus) {
		return cus != null && !Store.str(cus.get("pay_pwd")).isEmpty();
	}

	// ---- main orders

	/** /main/order/info: the records of one main_order_id, as CompoundOrderDetailActivity and the cash desk read them. */
	private Map<String, Object> mainOrder(String mainId, Req r) {
		List<Map<String, Object>> recs = new ArrayList<>();
		for (Map<String, Object> o : shopOrders(r)) {
			if (!mainId.isEmpty() && mainId.equals(Store.str(o.get("main_order_id")))) {
				recs.add(o);
			}
		}
		return recs.isEmpty() ? null : mainOrder(recs, r);
	}

	private Map<String, Object> mainOrder(List<Map<String, Object>> recs, Req r) {
		Map<String, Object> o = recs.get(0);
		String shopId = Store.str(o.get("shop_id"));
		Map<String, Object> m = new LinkedHashMap<>(o);
		m.remove("main_order_infos");
		m.remove("line_ids");
		List<Map<String, Object>> lines = new ArrayList<>();
		double money = 0, card = 0;
		int pwd = 0;
		for (Map<String, Object> rec : recs) {
			for (Map<String, Object> l : lines(rec, r)) {
				lines.add(l);
				boolean byCard = !"0".equals(Store.str(l.get("pay_flag"))) && !Store.str(l.get("pay_flag")).isEmpty();
				card += byCard ? Cards.num(l.get("order_money")) : 0;
				money += byCard ? 0 : Cards.num(l.get("need_money")); // what is left to pay (an opening's: less its deposit)
				pwd |= byCard ? (int) Cards.num(l.get("pwd_flag")) : 0;
			}
		}
		m.put("order_list", lines);
		m.put("money_cost", money);
		m.put("card_cost", card);
		m.put("pwd_flag", pwd);
		m.putIfAbsent("has_sms_fee", 0);
		m.putIfAbsent("complex_flag", 0);
		m.put("main_order_status", (int) Cards.num(o.get("main_order_status")));
		m.put("main_order_way", (int) Cards.num(o.get("order_way")));
		m.put("custom_name", customName(record("custom", "custom_id", o.get("custom_id"), shopId), o));
		m.put("book_time", Store.str(o.get("order_pre_time")));
		Map<String, Object> bed = record("shop.bed", "bed_id", o.get("bed_id"), shopId);
		m.put("bed_num", bed == null ? "" : bed.get("bed_name"));
		m.putIfAbsent("create_time", o.get("create_date"));
		m.put("end_time", o.containsKey("pay_time") ? o.get("pay_time") : o.get("end_time")); // 支付时间: when she paid online, else when it was settled
		m.put("stream_no", Store.str(o.get("stream_no")));
		Map<String, Object> shop = store().find("shop", "shop_id", shopId);
		m.put("order_day_limit", shop != null && shop.containsKey("order_day_limit") ? shop.get("order_day_limit") : 0); // the shop's subsidised orders a day
		return m;
	}

	/** The shop's main orders, newest first, that pass the list's tabs and filters (OrderListActivity). */
	private List<Map<String, Object>> mainOrders(Req r) {
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
		for (Map<String, Object> o : shopOrders(r)) {
			String id = Store.str(o.get("main_order_id"));
			if (!id.isEmpty()) {
				groups.computeIfAbsent(id, k -> new ArrayList<>()).add(o);
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (List<Map<String, Object>> recs : groups.values()) {
			Map<String, Object> m = mainOrder(recs, r);
			if (listed(m, r)) {
				out.add(0, m);
			}
		}
		return out;
	}

	/**
	 * A list's filters on a main order: main_status (0 未收款, 1 已收款), status (a line's order_status), type (a line's
	 * order_type), order_way -1 (a line paid from a card), pay_way (1 online: Alipay/WeChat, 0 at the counter) and
	 * pay_status -1 (unpaid), custom_flag 1 (a walk-in customer), comment_flag 0 (not commented), is_not_sign 1 (not
	 * signed), is_oblevio_coin 1 (paid in coins), staff_id (a line's handling staff), search_key (customer, item,
	 * order id). A filter whose field the order lacks leaves it out.
	 */
	@SuppressWarnings("unchecked")
	private boolean listed(Map<String, Object> m, Req r) {
		List<Map<String, Object>> lines = (List<Map<String, Object>>) m.get("order_list");
		if (r.has("main_status") && !r.p("main_status").equals(Store.str(m.get("main_order_status")))) {
			return false;
		}
		if (r.has("status") && lines.stream().noneMatch(l -> r.p("status").equals(Store.str(l.get("order_status"))))) {
			return false;
		}
		if (r.has("type") && lines.stream().noneMatch(l -> r.p("type").equals(Store.str(l.get("order_type"))))) {
			return false;
		}
		if (r.has("order_way") && lines.stream().noneMatch(l -> r.p("order_way").equals(Store.str(l.get("order_way"))))) {
			return false;
		}
		boolean online = Payments.ONLINE.contains(Store.str(m.get("order_way")));
		if (r.has("pay_way") && online != "1".equals(r.p("pay_way"))) {
			return false;
		}
		if (r.p("pay_status").equals("-1") && "1".equals(Store.str(m.get("order_pay_status")))) {
			return false;
		}
		if (r.p("custom_flag").equals("1") && Cards.num(m.get("custom_id")) != 0) {
			return false;
		}
		if (r.p("comment_flag").equals("0") && lines.stream().allMatch(l -> "1".equals(Store.str(l.get("comment_stauts"))))) { // she has commented on each line
			return false;
		}
		if (r.p("is_not_sign").equals("1") && !Store.str(m.get("sign_url")).isEmpty()) {
			return false;
		}
		if (r.p("is_oblevio_coin").equals("1") && !"1".equals(Store.str(m.get("is_oblevio_coin")))) {
			return false;
		}
		if (r.has("staff_id") && !r.p("staff_id").equals("0") && !r.p("staff_id").equals(Store.str(m.get("staff_id")))
				&& lines.stream().noneMatch(l -> Store.str(l.get("staff_list")).contains("\"id\":" + r.p("staff_id")))) {
			return false;
		}
		if (r.has("search_key")) {
			String k = r.p("search_key");
			boolean hit = Store.str(m.get("custom_name")).contains(k) || Store.str(m.get("main_order_id")).contains(k)
					|| lines.stream().anyMatch(l -> Store.str(l.get("item_name")).contains(k));
			if (!hit) {
				return false;
			}
		}
		return true;
	}

	// ---- customers

	/**
	 * /custom/list: the shop's customers as the rows show them, with the figures Customers puts on them
	 * (累计消费 custom_total_money, 到店 come_times, 最高消费 consume_money_max, custom_last_date, debt_money,
	 * is_birthday), filtered by key_words (name or mobile), custom_level_id, custom_type (7 added today, 6
	 * birthday within 7 days, 2 no card, 1 a card not used up, 5 cards used up, 3 owes money) and arrive_day
	 * (no visit for that many days), sorted by `sort` (sort_type 0 descending, 1 ascending), else newest first.
	 */
	private List<Map<String, Object>> customers(Req r) {
		LocalDate today = LocalDate.now();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : store().rows("custom")) {
			if (!r.shopId().equals(Store.str(c.get("shop_id")))) {
				continue;
			}
			String id = Store.str(c.get("custom_id"));
			List<Map<String, Object>> cards = new ArrayList<>();
			for (Map<String, Object> k : store().rows("custom.card")) {
				if (id.equals(Store.str(k.get("custom_id"))) && r.shopId().equals(Store.str(k.get("shop_id")))) {
					cards.add(k);
				}
			}
			boolean left = cards.stream().anyMatch(k -> "1".equals(Store.str(k.get("card_type"))) ? Cards.num(k.get("card_money")) > 0
					: Cards.num(k.get("left_num")) != 0);
			String last = Store.str(c.get("custom_last_date"));
			int type = r.num("custom_type", 0);
			boolean keep = type == 0 || type == 7 && Store.str(c.get("create_date")).startsWith(today.toString())
					|| type == 6 && "1".equals(Store.str(c.get("is_birthday"))) || type == 2 && cards.isEmpty()
					|| type == 1 && left || type == 5 && !cards.isEmpty() && !left || type == 3 && Cards.num(c.get("debt_money")) > 0;
			int away = r.num("arrive_day", 0);
			keep &= away == 0 || last.isEmpty() || last.compareTo(today.minusDays(away).toString()) < 0;
			keep &= !r.has("key_words") || Store.str(c.get("custom_name")).contains(r.p("key_words"))
					|| Store.str(c.get("custom_mobile")).contains(r.p("key_words"));
			keep &= r.num("custom_level_id", 0) == 0 || r.p("custom_level_id").equals(Store.str(c.get("custom_level_id")));
			if (keep) {
				out.add(0, new LinkedHashMap<>(c));
			}
		}
		String key = SORTS.get(r.p("sort"));
		if (key != null) {
			Comparator<Map<String, Object>> by = Comparator.comparingDouble(x -> Cards.num(x.get(key)));
			out.sort(r.num("sort_type", 0) == 1 ? by : by.reversed());
		}
		return out;
	}

	// ---- a customer's records

	/**
	 * The caller's records (ShopRecord, 我的消费): the lines of the orders of the caller's customers at their
	 * shops (Store.callersCustomers), newest first, as the rows read them: order_flag the order's state (0 进行中,
	 * 1 完成, 2 付定金, 3 关闭, 4 预约; an order paid online waits, 4, paid or not, until the shop ends it), order_pay_status 1 paid
	 * else -1, flag 1 once commented and num her comment's score (StaffCustomRecord), tag 1 where the caller is staff
	 * of the shop, pay_code the order's number.
	 * pick (flag): 1 开卡, 2 消费 (cares and products), 3 护理, 4 产品; tab (state): 1 待支付 (waiting, to pay
	 * online), 2 待消费 (the other waiting ones), 3 待评价 (done, not commented), 4 退款 (5 退款中, 6 退款关闭).
	 * An order_id sent (not 0) keeps that line only. 订单详情 (ShopRecordDetail) reads the line itself with these,
	 * comment_flag, the item it opens (flag 0 care, 1 product, 2 card; item_id), its shop's phone and address,
	 * item_time, service_time, its time (booked or started), the consumption code (its pay code), what was paid, and as her
	 * reason the one she gave undoing it. The keeper's /order/search/list (with a custom_id) reads the records of his
	 * shop's customer, each with order_status (the state as order_flag), comment_stauts, order_score (her comment's num),
	 * order_shop_id, time, order_way -1 for a card's use not yet paid and order_pay_status -1 paid, else 1.
	 */
	private List<Map<String, Object>> records(Req r, int pick, int tab) {
		Map<String, Integer> staffAt = new HashMap<>(); // shop -> whether the caller is staff there
		String mobile = Store.str(r.user.get("user_mobile"));
		List<Map<String, Object>> out = new ArrayList<>();
		boolean keeper = r.path.equals("/order/search/list");
		for (Map<String, Object> o : keeper ? shopOrders(r) : store().callersRows(r, "order")) {
			if (keeper && !r.p("custom_id").equals(Store.str(o.get("custom_id")))) {
				continue;
			}
			Integer tag = staffAt.computeIfAbsent(Store.str(o.get("shop_id")), shop -> store().rows("staff").stream()
					.anyMatch(st -> shop.equals(Store.str(st.get("shop_id"))) && mobile.equals(Store.str(st.get("staff_mobile")))) ? 1 : 0);
			for (Map<String, Object> d : lines(o, r)) {
				int type = (int) Cards.num(d.get("flag")), state = (int) Cards.num(d.get("order_status"));
				boolean online = Payments.ONLINE.contains(Store.str(d.get("order_way"))), paid = paid(d);
				int flag = online && state == 0 ? 4 : state;
				boolean commented = "1".equals(Store.str(d.get("comment_stauts")));
				boolean waits = flag == 2 || flag == 4, toPay = waits && online && !paid;
				boolean picked = pick == 0 || pick == 1 && type == 3 || pick == 2 && type < 2 || pick == 3 && type == 0 || pick == 4 && type == 1;
				boolean tabbed = tab == 0 || tab == 1 && toPay || tab == 2 && waits && !toPay || tab == 3 && flag == 1 && !commented
						|| tab == 4 && (flag == 5 || flag == 6);
				if (picked && tabbed && (r.num("order_id", 0) == 0 || r.p("order_id").equals(Store.str(d.get("order_id"))))) {
					Map<String, Object> x = new LinkedHashMap<>();
					for (String k : new String[] {"order_id", "shop_id", "shop_name", "item_name", "img_url", "staff_name", "order_way"}) {
						x.put(k, d.get(k));
					}
					x.put("price", Cards.amount(Cards.num(d.get("order_money")))); // what the order comes to (a line's price is what was paid of an opening)
					x.put("money", x.get("price"));
					x.put("order_flag", flag);
					x.put("order_pay_status", paid != keeper ? 1 : -1); // the keeper's 消费记录 reads -1 as paid
					x.put("flag", commented ? 1 : 0);
					Map<String, Object> c = store().find("comment", "order_id", d.get("order_id"));
					x.put("num", c == null ? 0 : c.get("num"));
					x.put("tag", tag);
					x.put("pay_code", o.get("order_num"));
					if (r.path.equals("/order/get/order/imformation")) {
						x = herDetail(x, d, o);
					}
					if (keeper) {
						x.put("order_status", flag);
						x.put("comment_stauts", x.get("flag"));
						x.put("order_score", c == null ? 0 : c.get("num"));
						x.put("order_shop_id", d.get("shop_id"));
						x.put("time", d.get("time"));
						x.put("order_way", "2".equals(Store.str(d.get("info_type"))) && !paid ? -1 : d.get("order_way"));
					}
					out.add(0, x);
				}
			}
		}
		return out;
	}

	/** One of her records as 订单详情 reads it (see records). */
	private Map<String, Object> herDetail(Map<String, Object> row, Map<String, Object> d, Map<String, Object> o) {
		Map<String, Object> x = new LinkedHashMap<>(d);
		x.putAll(row);
		int type = (int) Cards.num(d.get("flag"));
		x.put("comment_flag", row.get("flag"));
		x.put("flag", Math.min(type, 2)); // 2: an opening's or a recharge's card
		x.put("item_id", type >= 2 ? d.get("card_type_id") : Store.str(d.get("item_id")).isEmpty() ? o.get(type == 1 ? "product_id" : "massage_id") : d.get("item_id"));
		Map<String, Object> shop = store().find("shop", "shop_id", d.get("shop_id"));
		x.put("shop_tel", shop == null ? null : shop.get("shop_tel"));
		x.put("shop_addr", shop == null ? null : shop.get("shop_addr"));
		x.put("item_time", d.get("massage_time"));
		x.put("service_time", Store.now());
		x.put("order_pre_time", o.containsKey("time") ? Payments.time(Store.str(o.get("time"))) // her booking's time, as she put it off
				: o.containsKey("order_pre_time") ? o.get("order_pre_time") : d.get("start_time"));
		x.put("order_sms", o.get("order_num"));
		x.put("order_pre_money", d.get("pre_money"));
		x.put("order_content", d.get("item_name")); // the item's name, as 去评价 names it
		x.put("order_note", o.get("undo_why"));
		return x;
	}
}
