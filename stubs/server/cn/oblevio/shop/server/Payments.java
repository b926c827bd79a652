// Stand-in for the app's backend, which can't be had here: orders, pay requests and the wallet.
// Orders and online pay requests (Alipay/WeChat QR, WeChat prepay) are created unpaid; only
// StandInServer.markPaid (a test's own call) marks one paid. Pay passwords are kept as sent (MD5).
package cn.oblevio.shop.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Payments {
	/** Client endpoints that make an order. */
	static final Set<String> CREATE = new HashSet<>(Arrays.asList("/custom/single/consumption",
			"/custom/card/consumption", "/custom/open/card", "/custom/card/stored", "/custom/card/stored/direct",
			"/main/order/begins"));
	/** Client endpoints that change an order (by order_id or main_order_id). */
	static final Set<String> CHANGE = new HashSet<>(Arrays.asList("/custom/order/off", "/main/order/off",
			"/main/order/one/off", "/custom/stored/over", "/custom/order/changeway", "/main/order/changeway",
			"/custom/card/recharge", "/custom/order/start", "/custom/order/close", "/main/order/close",
			"/custom/order/update", "/main/order/note", "/main/order/sign", "/main/order/modify/streamno",
			"/order/update/time", "/order/undo", "/order/pay/sms"));
	/** Order ways paid online (ConstPayWay: 5 Alipay, 6 WeChat); the others are settled at the counter. */
	static final Set<String> ONLINE = new HashSet<>(Arrays.asList("5", "6"));
	static final String[] NUMBER_KEYS = {"order_num", "order_no", "main_order_id", "order_id", "prepayid"};

	private final StandInServer server;

	Payments(StandInServer server) {
		this.server = server;
	}

	private Store store() {
		return server.store;
	}

	/** The page behind a pay url or QR code: what the payer would see, the order's state. */
	Reply page(String no) {
		String state = "unknown";
		for (String c : new String[] {"order", "pay.qr", "pay.app"}) {
			for (String k : NUMBER_KEYS) {
				Map<String, Object> x = store().find(c, k, no);
				if (x != null) {
					state = "1".equals(Store.str(x.containsKey("order_pay_status") ? x.get("order_pay_status")
							: x.get("pay_status"))) ? "paid" : "unpaid";
				}
			}
		}
		return Reply.html("<html><body><p>Stand-in pay page</p><p id=\"order\">" + no + "</p><p id=\"state\">" + state
				+ "</p></body></html>");
	}

	/** Marks the order paid and, as the push server does, pushes CPAY01 for it to its shop's logged-in users. */
	void markPaid(String orderNo) {
		Set<String> shops = new HashSet<>();
		synchronized (store()) {
			for (String c : new String[] {"order", "pay.qr", "pay.app"}) {
				for (Map<String, Object> x : store().rows(c)) {
					for (String k : NUMBER_KEYS) {
						if (orderNo.equals(Store.str(x.get(k)))) {
							shops.add(Store.str(x.get("shop_id")));
							x.put("order_pay_status", 1);
							x.put("pay_status", 1);
							boolean ends = !(c.equals("order") && booking(x)); // her booking stays to come till the shop ends it
							x.put("order_status", ends ? 1 : x.get("order_status"));
							if (ends) { // ended by its payment, as the cash path ends one
								x.put("end_time", Store.now());
							}
							x.put("main_order_status", 1);
							x.put("pay_time", Store.now());
							if (c.equals("order")) {
								server.cards.paid(x); // what it does to the customer's cards
							}
						}
					}
				}
			}
			String data = java.util.Base64.getEncoder().encodeToString(StandInServer.GSON.toJson(java.util.Collections.singletonMap("order_no", orderNo))
					.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			for (Map<String, Object> u : store().rows("user")) {
				if (shops.contains(Store.str(u.get("shop_id")))) {
					org.jivesoftware.smack.XMPPConnection.push(Store.str(u.get("user_key")), "<iq type='command' id='" + orderNo
							+ "'><oblevio xmlns='oblevio-push'><id>" + orderNo + "</id><cmd>CPAY01</cmd><data>" + data + "</data></oblevio></iq>");
				}
			}
		}
	}

	/** Whether the order is one a customer booked (/shop/book/*): paid online ahead, it is ended by the shop (一键完成, 核销). */
	private boolean booking(Map<String, Object> o) {
		return Arrays.asList("shop.book.consume", "shop.book.card", "shop.book.product").stream().anyMatch(c -> store().find(c, "order_id", o.get("order_id")) != null);
	}

	/** The order an order call names: by order_id, else by main_order_id. */
	private Map<String, Object> order(Req r) {
		Map<String, Object> o = r.has("order_id") ? store().find("order", "order_id", r.p("order_id")) : null;
		if (o == null && r.has("main_order_id")) {
			o = store().find("order", "main_order_id", r.p("main_order_id"));
		}
		if (o == null && r.has("order_num")) {
			o = store().find("order", "order_num", r.p("order_num"));
		}
		// the shop's order, or the customer's own (a customer undoes or delays his booking)
		return o != null && (r.shopId().equals(Store.str(o.get("shop_id"))) || r.userId().equals(Store.str(o.get("user_id")))) ? o : null;
	}

	static String amount(Map<String, Object> o) {
		if (Orders.infos(o) != null) { // a bill (开单): what its lines not paid by card come to
			return Store.str(Customers.money(o));
		}
		for (String k : new String[] {"pay_money", "order_money", "card_store_money", "pre_money", "price"}) { // a recharge's price, not its stored_price (with the gift)
			if (!Store.str(o.get(k)).isEmpty()) {
				return Store.str(o.get(k));
			}
		}
		return "0";
	}

	/** A booked time as the other times are answered (yyyy-MM-dd HH:mm:ss): the screens send its parts unpadded ("2026-12-17 15:0:00"). */
	static String time(String sent) {
		for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat(f).parse(sent));
			} catch (ParseException e) {
				// not of this form
			}
		}
		return sent;
	}

	/** Settles an order: online ways get an unpaid pay request, the others are paid at the counter. */
	private void settle(Map<String, Object> o, Req r) {
		String way = Store.str(o.get("order_way"));
		if (ONLINE.contains(way)) {
			Map<String, Object> pay = new LinkedHashMap<>();
			pay.put("order_no", o.get("order_num"));
			pay.put("fee", amount(o));
			pay.put("pay_way", way);
			pay.put("pay_from", "shop");
			pay.put("pay_type", way.equals("5") ? "alipay" : "weixin");
			pay.put("guaranteed", 0);
			pay.put("sell_user_id", r.userId());
			pay.put("shop_no", r.shopId());
			pay.put("note", Store.str(o.get("item_name")));
			pay.put("sys_id", "shop");
			pay.put("sign_type", "MD5");
			pay.put("sign", StandInServer.md5Hex(o.get("order_num") + "&" + amount(o)));
			o.put("pay_map", pay);
			o.put("pay_url", StandInServer.base(r) + "/stand-in/pay/" + o.get("order_num"));
			o.put("order_pay_status", 0);
			o.put("order_status", "3".equals(Store.str(o.get("order_type"))) ? 2 : 0); // an opening stays unpaid (2)
		} else {
			o.put("order_pay_status", 1);
			o.put("order_status", 1);
			o.put("main_order_status", 1);
			o.put("end_time", Store.now());
			server.cards.paid(o); // what it does to the customer's cards
		}
	}

	/** An order as 修改订单 sends it: its amount is the total sent as price (the edit screens' order_money is the unit price, kept as its order_item_price). */
	static void edit(Map<String, Object> o, Map<String, Object> sent) {
		if (sent.containsKey("order_money")) {
			o.put("order_item_price", sent.get("order_money"));
		}
		if (!Store.str(sent.get("price")).isEmpty()) {
			o.put("order_money", sent.get("price"));
			o.put("pre_money", sent.get("price"));
		}
	}

	/** The note sent with an order (order_note, by the staff_id sending it), whichever call sends it, as the detail shows it: who wrote it and when; an unchanged note keeps them. */
	private void note(Map<String, Object> o, Req r) {
		if (r.params.containsKey("order_note") && !r.p("order_note").equals(Store.str(o.get("order_note_ex")))) {
			Map<String, Object> staff = store().find("staff", "staff_id", r.p("staff_id"));
			o.put("order_note_ex", r.p("order_note"));
			o.put("note_staff_name", staff == null || !r.has("order_note") ? "" : staff.get("staff_name")); // an emptied note: no writer
			o.put("note_time", r.has("order_note") ? Store.now() : "");
		}
	}

	/** The staff of an order (order_exs) come as JSON text; an order answers them as the array they are. */
	static void staffArray(Map<String, Object> o) {
		Object x = o.get("order_exs");
		if (x instanceof String && ((String) x).startsWith("[")) {
			o.put("order_exs", StandInServer.GSON.fromJson((String) x, List.class));
		}
	}

	Reply handle(Req r) {
		String path = r.path;
		if (path.startsWith("/shop/book/") && ONLINE.contains(r.p("order_way"))) { // paid online: an unpaid order to pay it by
			store().callersCustomers(r).forEach(c -> r.fields.put("custom_id", c.get("custom_id"))); // hers: the booker's customer record at the shop
			Reply booked = store().handle(r);
			@SuppressWarnings("unchecked")
			Map<String, Object> b = (Map<String, Object>) booked.content;
			Map<String, Object> o = new LinkedHashMap<>(r.fields);
			Map<String, Object> item = store().booked(r); // the booked care, card or product: its name (first) and price
			Object price = item.get("price"); // the booked item's, num times
			o.put("order_money", Store.str((price == null ? 0 : Double.parseDouble(Store.str(price))) * r.num("num", 1)));
			o.put("item_name", item.values().stream().findFirst().orElse(null));
			long no = store().ids.incrementAndGet();
			o.put("order_num", "SO" + no);
			o.put("main_order_id", no); // a main order of one line, as the shop's lists group orders
			o.put("order_time", Store.now());
			o = store().put("order", o, r.shopId());
			settle(o, r);
			o.put("order_status", 4); // booked (待开始), as the shop's own bookings, till the shop starts or ends it
			if (r.has("time")) { // it starts at the time she booked, as the shop's own bookings do
				o.put("order_pre_time", time(r.p("time")));
				o.put("order_start_time", o.get("order_pre_time"));
			}
			b.put("order_id", o.get("order_id"));
			b.put("sub_order_code", o.get("order_num"));
			b.put("pay_code", o.get("order_num"));
			return booked;
		}
		if (CREATE.contains(path)) {
			Map<String, Object> rec = new LinkedHashMap<>(r.fields);
			staffArray(rec);
			if (rec.containsKey("order_id") && order(r) == null) { // a new order's "order_id" is the bed picked for it (StaffFirstCost)
				rec.put("bed_id", rec.remove("order_id"));
			}
			long no = store().ids.incrementAndGet();
			rec.putIfAbsent("main_order_id", no);
			rec.put("order_num", "SO" + no);
			rec.put("order_no", "SO" + no);
			rec.put("order_accesstoken", StandInServer.md5Hex("order" + no + System.nanoTime()));
			rec.put("order_time", Store.now());
			rec.put("create_time", Store.now());
			rec.put("service_time", Store.now()); // the server's clock, from which a booked order counts down
			String start = r.has("date") ? time(r.p("date")) : Store.now();
			rec.put("order_start_time", start); // a booking starts at its date
			// a booking (a date; a care's without the completion dialog's send_flag) stays open until it is started and settled
			boolean booked = r.has("date") && (path.equals("/custom/card/consumption") || !r.has("send_flag") && !ONLINE.contains(Store.str(rec.get("order_way"))));
			boolean waits = booked && path.endsWith("/consumption"); // 待开始 at the time booked
			if (waits) {
				rec.put("order_pre_time", start);
			}
			rec.put("order_status", waits ? 4 : path.equals("/custom/open/card") ? 2 : 0); // an opening waits unpaid (2, 付定金) till it is paid
			rec.put("order_pay_status", 0);
			rec.put("main_order_status", 0);
			rec.put("user_id", r.userId());
			note(rec, r);
			if (path.contains("card")) {
				rec.putIfAbsent("card_id", no);
				rec.put("new_card_id", rec.get("card_id"));
			}
			Map<String, Object> o = store().put("order", rec, r.shopId());
			if (path.equals("/main/order/begins")) {
				return Reply.ok(StandInServer.GSON.toJson(Store.str(o.get("main_order_id")))); // the id as a JSON string, quotes and all
			}
			if (!path.equals("/custom/open/card") && !path.equals("/custom/card/consumption") && !booked) { // a card's use runs (or is booked) till /custom/order/off
				settle(o, r);
			}
			return Reply.ok(o);
		}
		if (CHANGE.contains(path)) {
			Map<String, Object> o = order(r);
			if (o == null) {
				return Reply.error(301, "订单不存在");
			}
			boolean ends = path.endsWith("/off") || path.endsWith("/over");
			boolean toCome = ends && "1".equals(Store.str(o.get("order_pay_status"))) && Arrays.asList("0", "4").contains(Store.str(o.get("order_status"))); // paid ahead online, not yet ended
			if (!"0".equals(Store.str(o.get("order_pay_status"))) && ends && !toCome) {
				return Reply.error(300, "订单已结算");
			}
			Object id = o.get("order_id");
			o.putAll(r.fields);
			o.put("order_id", id); // the order keeps its own id, whichever id the call found it by
			staffArray(o);
			if (path.equals("/custom/order/update")) {
				edit(o, r.fields);
			}
			o.put("update_date", Store.now());
			if (toCome) { // the shop ends it: done, as paid
				o.put("order_status", 1);
				o.put("main_order_status", 1);
				o.put("end_time", Store.now());
			} else if (path.endsWith("/off") || path.endsWith("/over") || path.endsWith("/changeway")
					|| path.endsWith("/recharge")) {
				settle(o, r);
			} else if (path.endsWith("/start")) {
				o.put("start_time", Store.now());
				o.put("order_start_time", o.get("start_time"));
				if ("4".equals(Store.str(o.get("order_status")))) { // a booking started: in progress
					o.put("order_status", 0);
				}
			} else if (path.endsWith("/close")) {
				o.put("order_status", 3); // 已撤销 (2 is 付定金)
				o.put("main_order_status", 2);
			} else if (path.endsWith("/undo")) {
				o.put("order_status", 3);
			} else if ((path.equals("/custom/order/update") || path.equals("/order/update/time")) && "4".equals(Store.str(o.get("order_status"))) && !r.p("time").isEmpty()) {
				o.put("order_pre_time", time(r.p("time"))); // a booking moved to the time edited, which it starts at
				o.put("order_start_time", o.get("order_pre_time"));
			}
			note(o, r);
			return Reply.ok(o);
		}
		switch (path) {
			case "/get/mainorderid": // the new id as a JSON string: callers strip its quotes
				return Reply.ok(StandInServer.GSON.toJson(String.valueOf(store().ids.incrementAndGet())));
			case "/main/order/get/streamno": {
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("stream_no", store().select("order", r, true).size() + 1);
				c.put("is_enable", 1);
				return Reply.ok(c);
			}
			case "/main/order/reward": { // a lookup, it stores nothing: the caller's pay rewards (pay.reward) for the order
				List<Map<String, Object>> rewards = new ArrayList<>();
				for (Map<String, Object> x : store().scoped("pay.reward", r)) {
					if (r.p("main_order_id").equals(Store.str(x.get("main_order_id")))) {
						rewards.add(x);
					}
				}
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("reward_money", sum(rewards, "money"));
				return Reply.ok(c);
			}
			case "/order/not/over/num": {
				int n = 0;
				for (Map<String, Object> o : store().select("order", r, true)) {
					n += java.util.Arrays.asList("0", "2", "4").contains(Store.str(o.get("order_status"))) ? 1 : 0; // in progress, waiting to be paid (an opening) or booked
				}
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("num", n);
				return Reply.ok(c);
			}
			case "/finance/info":
				return Reply.ok(finance(r));
			case "/pay/money":
			case "/pay/money/new":
				return Reply.ok(wallet(r));
			case "/pay/cash":
			case "/pay/cash/new":
				return cash(r);
			case "/pay/detail/all":
				return Store.page(bills(r, r.num("detail_type", 0)), r);
			case "/pay/detail": { // the older wallet list: allowances (operate_type 1) and withdrawals (0) by month, newest first
				Map<String, List<Map<String, Object>>> months = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
				for (int type = 1; type <= 2; type++) {
					for (Map<String, Object> b : bills(r, type)) {
						b.put("operate_type", type == 1 ? 1 : 0);
						months.computeIfAbsent(Store.str(b.get("month")), k -> new java.util.ArrayList<>()).add(b);
					}
				}
				List<Map<String, Object>> out = new java.util.ArrayList<>();
				for (Map.Entry<String, List<Map<String, Object>>> e : months.entrySet()) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("month", e.getKey());
					m.put("detail", e.getValue());
					out.add(m);
				}
				int from = Math.max(r.num("offset", 1) - 1, 0); // offset counts months from 1
				Reply page = Reply.ok(out.subList(Math.min(from, out.size()), Math.min(out.size(), from + r.num("limit", out.size()))));
				page.total = out.size();
				return page;
			}
			case "/pay/bind/mobile": {
				if (r.has("check_code") && !server.accounts.checkSms(r.p("user_mobile"), r.p("check_code"))) {
					return Reply.error(303, "验证码错误");
				}
				Map<String, Object> rec = new LinkedHashMap<>(r.fields);
				rec.remove("check_code");
				rec.put("account", r.p("account_number")); // as /pay/account lists it
				rec.put("account_type", r.num("flag", 0));
				return Reply.ok(store().put("pay.account", rec, r.shopId()));
			}
			case "/pay/unbind/mobile": {
				if (!loginPasswordOk(r)) {
					return Reply.error(503, "登录密码不正确");
				}
				for (Map<String, Object> a : store().select("pay.account", r, false)) {
					if (Store.str(a.get("account_number")).equals(r.p("account_number"))) {
						store().remove("pay.account", a);
						return Reply.ok("");
					}
				}
				return Reply.error(301, "账户不存在");
			}
			default:
				return null;
		}
	}

	/** The caller's wallet: income recorded for it minus what it drew. */
	private Map<String, Object> wallet(Req r) {
		double in = sum(store().select("repo.order", r, false), "money");
		double out = sum(store().select("wd", r, false), "cash");
		Map<String, Object> w = new LinkedHashMap<>();
		w.put("oblevio_money", in - out);
		w.put("revenue_money", in - out);
		w.put("reward_money", sum(store().select("pay.reward", r, false), "money"));
		return w;
	}

	/** The caller's bills of a detail_type (0 income, 1 allowance, 2 withdrawals), newest first, by month as the bills read them. */
	private List<Map<String, Object>> bills(Req r, int type) {
		String[][] kinds = {{"repo.order", "money"}, {"pay.reward", "money"}, {"wd", "cash"}};
		String[] kind = kinds[type];
		List<Map<String, Object>> out = new java.util.ArrayList<>();
		for (Map<String, Object> x : store().select(kind[0], r, false)) {
			Map<String, Object> b = new LinkedHashMap<>(x);
			b.put("month", Store.str(x.get("create_date")).substring(0, 7));
			b.put("date", x.get("create_date"));
			b.put("cash", x.get(kind[1]));
			b.putIfAbsent("title", x.get("applyAccount")); // a withdrawal: the account drawn to
			b.putIfAbsent("account_type", x.get("applyWay"));
			out.add(b);
		}
		return out;
	}

	/** The shop's month (date yyyy-MM): income = its paid orders, expenses = the cost records the finance lists show. */
	private Map<String, Object> finance(Req r) {
		String month = r.p("date");
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("total_income", Takings.income(store(), r.shopId(), month));
		String[][] parts = {{"base_expend", "finance.cost", "cost_money"}, {"else_expend", "finance.other", "cost_money"},
				{"stock_expend", "finance.stock", "stock_money"}, {"salary_expend", "finance.salary", "staff_salary"}};
		double expend = 0;
		for (String[] p : parts) {
			List<Map<String, Object>> rows = new java.util.ArrayList<>();
			for (Map<String, Object> x : store().scoped(p[1], r)) {
				if (Store.str(x.get("create_date")).startsWith(month)) {
					rows.add(x);
				}
			}
			f.put(p[0], sum(rows, p[2]));
			expend += sum(rows, p[2]);
		}
		f.put("total_expend", expend);
		// the sums of the month's items (Takings.items, as /finance/detail lists them) by finance_type; the cards opened by card_type
		String[] kinds = {"single_income", "product_income", "open_card_income", "recharge_income", "card_cost_chu", "ci_used_num",
				"extra_charge_income"};
		for (String k : kinds) {
			f.put(k, 0.0);
		}
		int[] opened = new int[2];
		double worth = 0; // the count cards' uses at their price per use
		for (Map<String, Object> x : server.takings.items(r.shopId(), month)) {
			int type = (Integer) x.get("finance_type");
			f.merge(kinds[type], x.get("item_price"), (a, b) -> (Double) a + (Double) b);
			opened[Cards.num(x.get("card_type")) == 0 ? 0 : 1] += type == 2 ? 1 : 0;
			worth += type == 5 ? (Double) x.get("card_worth") : 0;
		}
		f.put("ci_used_num", Math.round((Double) f.get("ci_used_num")));
		f.put("card_cost_ci", worth);
		f.put("card_cost_total", (Double) f.get("card_cost_chu") + worth);
		List<Map<String, Object>> cards = new ArrayList<>(); // what is left on the shop's cards now
		for (Map<String, Object> c : store().rows("custom.card")) {
			if (r.shopId().equals(Store.str(c.get("shop_id")))) {
				cards.add(c);
			}
		}
		double[] left = Cards.left(cards);
		f.put("chu_card_left", left[0]);
		f.put("ci_card_left", (int) left[1]);
		f.put("ci_card_num", opened[0]);
		f.put("chu_card_num", opened[1]);
		return f;
	}

	private static double sum(List<Map<String, Object>> rows, String key) {
		double s = 0;
		for (Map<String, Object> x : rows) {
			try {
				s += Double.parseDouble(Store.str(x.get(key)));
			} catch (NumberFormatException e) {
				// a record without an amount counts 0
			}
		}
		return s;
	}

	private boolean payPasswordOk(Map<String, Object> u, String sent) {
		String have = Store.str(u.get("pay_pass_word"));
		return !have.isEmpty() && (have.equalsIgnoreCase(sent) || have.equalsIgnoreCase(StandInServer.md5Hex(sent)));
	}

	/** A withdrawal or unbinding is confirmed with the login password ("passwords", its MD5). */
	private boolean loginPasswordOk(Req r) {
		return Store.str(r.user.get("user_pass_word")).equalsIgnoreCase(r.p("passwords"));
	}

	private Reply cash(Req r) {
		if (!loginPasswordOk(r)) {
			return Reply.error(503, "登录密码不正确");
		}
		double cash;
		try {
			cash = Double.parseDouble(r.p("cash"));
		} catch (NumberFormatException e) {
			return Reply.error(400, "金额不正确");
		}
		if (cash <= 0 || cash > (Double) wallet(r).get("oblevio_money")) {
			return Reply.error(203, "余额不足");
		}
		Map<String, Object> rec = new LinkedHashMap<>(r.fields);
		rec.remove("passwords");
		rec.put("status", -1); // 交易中 (both wallet lists) until StandInServer.completeWithdrawal
		// as the bills' withdraw list reads it: pending (10) until handled
		rec.put("applyOrderNo", "wd" + store().ids.incrementAndGet());
		rec.put("applyWay", r.num("flag", 0));
		rec.put("applyAccount", r.p("account_number"));
		rec.put("wxUserAlias", r.p("wx_user_alias"));
		rec.put("applyFee", cash);
		rec.put("applyTime", System.currentTimeMillis());
		rec.put("handleResult", 10);
		rec.put("user_id", r.userId());
		return Reply.ok(store().put("wd", rec, r.shopId()));
	}

	// ---- the pay host (/server/qr.mobile) and the payment host (/pay.app, /app/*)

	Reply payHost(Req r) {
		String path = r.path;
		if (path.equals("/server/qr.mobile")) {
			Map<String, Object> rec = new LinkedHashMap<>(r.fields);
			rec.put("qr_code", StandInServer.base(r) + "/stand-in/pay/" + r.p("order_no"));
			rec.put("pay_status", 0);
			Map<String, Object> shop = store().find("shop", "shop_id", r.shopId());
			store().put("pay.qr", rec, r.shopId());
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("is_ali_sign", shop != null && shop.containsKey("is_ali_sign") ? shop.get("is_ali_sign") : 1);
			c.put("is_weixin_sign", shop != null && shop.containsKey("is_weixin_sign") ? shop.get("is_weixin_sign") : 1);
			c.put("qr_code", rec.get("qr_code"));
			return Reply.ok(c).mode(Reply.Mode.PLAIN);
		}
		if (path.equals("/pay/status")) { // whether the order of this pay code is paid
			Map<String, Object> o = store().find("order", "order_num", r.p("pay_code"));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("paid", o != null && "1".equals(Store.str(o.get("order_pay_status"))));
			return payReply(o == null ? Reply.error(301, "订单不存在") : Reply.ok(d));
		}
		if (!path.equals("/pay.app") && !path.matches("/app/(passwd|repo|wd|sms)(/.*)?")) {
			return null;
		}
		if (r.user == null) {
			return payReply(Reply.error(5, "登录已超时，请重新登录"));
		}
		Map<String, Object> u = r.user;
		switch (path) {
			case "/pay.app": {
				String prepay = "wx" + store().ids.incrementAndGet();
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("appid", "stand-in-wx");
				d.put("partnerid", r.shopId());
				d.put("prepayid", prepay);
				d.put("noncestr", server.accounts.digits(16));
				d.put("timestamp", System.currentTimeMillis() / 1000);
				d.put("package", "Sign=WXPay");
				d.put("sign", StandInServer.md5Hex(prepay));
				d.put("return_url", StandInServer.base(r) + "/stand-in/pay/" + prepay);
				Map<String, Object> rec = new LinkedHashMap<>(d);
				rec.put("pay_status", 0);
				rec.put("user_id", r.userId());
				store().put("pay.app", rec, r.shopId());
				Reply app = payReply(Reply.ok(d));
				app.content = app.msg; // WXPayResponseBean reads content as text, the pay parameters from data
				return app;
			}
			case "/app/passwd/beset": { // read through DhNet, which decodes content as a session answer
				Reply set = payReply(Store.str(u.get("pay_pass_word")).isEmpty() ? Reply.error(300, "未设置支付密码")
						: Reply.ok(""));
				set.mode = Reply.Mode.AES;
				set.key = r.token;
				return set;
			}
			case "/app/passwd/set": {
				String pw = r.has("pay_passwd") ? r.p("pay_passwd") : r.p("new_pay_pass");
				if (!Store.str(u.get("pay_pass_word")).isEmpty() && !server.accounts.checked(u)) {
					return payReply(Reply.error(300, "已设置支付密码"));
				}
				u.put("pay_pass_word", pw);
				return payReply(Reply.ok(""));
			}
			case "/app/passwd/check":
				return payReply(payPasswordOk(u, r.p("pay_pass")) ? Reply.ok("") : Reply.error(503, "支付密码错误"));
			case "/app/passwd/modify": {
				if (!payPasswordOk(u, r.p("pay_pass"))) {
					return payReply(Reply.error(503, "支付密码错误"));
				}
				u.put("pay_pass_word", r.p("new_pay_pass"));
				return payReply(Reply.ok(""));
			}
			case "/app/sms/code":
				server.accounts.sendSms(r.p("phone_no"));
				return payReply(Reply.ok(""));
			case "/app/sms/checkcode":
				if (!server.accounts.checkSms(r.p("phone_no"), r.p("code"))) {
					return payReply(Reply.error(303, "验证码错误"));
				}
				server.accounts.markChecked(u);
				return payReply(Reply.ok(""));
			case "/app/repo/order/totalmoney":
			case "/app/wd/totalmoney": {
				String c = path.startsWith("/app/repo") ? "repo.order" : "wd";
				double total = 0;
				for (Map<String, Object> x : store().select(c, r, false)) {
					if (month(x).startsWith(r.p("month"))) {
						total += sum(List.of(x), c.equals("wd") ? "applyFee" : "money");
					}
				}
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("money", total);
				Reply reply = Reply.ok(d);
				reply.extra.put("money", total);
				reply = payReply(reply);
				reply.mode = Reply.Mode.TEXT; // the bills' month headers read content as JSON text
				return reply;
			}
			case "/app/repo/order":
			case "/app/wd/list": {
				Req q = r;
				q.fields.remove("month");
				return payReply(Store.page(store().select(path.equals("/app/wd/list") ? "wd" : "repo.order", q, false), q));
			}
			case "/app/wd/rate": {
				List<Map<String, Object>> rates = store().records("wd.rate");
				Reply rate = payReply(Reply.ok(rates.isEmpty() ? new LinkedHashMap<>() : rates.get(0)));
				rate.mode = Reply.Mode.TEXT; // FeeRateInfo reads content as JSON text
				return rate;
			}
			default:
				return payReply(Reply.error(404, "no such endpoint"));
		}
	}

	/** The month (yyyy-MM) a bill is listed under: a withdrawal's by when it was asked for, once handled by when it was handled, as the withdraw list groups them; else when it was recorded. */
	private static String month(Map<String, Object> x) {
		Object t = x.get("10".equals(Store.str(x.get("handleResult"))) ? "applyTime" : "handleTime");
		return t instanceof Number ? new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(((Number) t).longValue()))
				: Store.str(x.get("create_date"));
	}

	/** The payment host's envelope: status, data, content = the error text on failure. */
	private static Reply payReply(Reply r) {
		r.mode = Reply.Mode.PLAIN;
		r.extra.put("data", r.content);
		if (r.code != 200) {
			r.content = r.msg;
		}
		return r;
	}
}
