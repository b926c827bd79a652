// Stand-in for the app's backend, which can't be had here: a shop's takings, worked out from its
// paid orders as the finance report's income is (Payments: order_pay_status 1, by create_date; an
// order counts what the customer paid for it, Customers.money): the workbench's month and day
// (/finance/month, /finance/today), cards opened and what cards gave (money, uses' worth) on a day, the revenue chart by day, the report's
// items by kind (/finance/detail), 补贴明细's day and month (/shop/centre/info), and the shops a user joined or follows (/shop/join/list,
// /shop/follow/list) with their address and figures.
package cn.oblevio.shop.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Takings {
	/** What a shop list row shows of the shop's own record. */
	static final String[] SHOP_FIELDS = {"shop_name", "shop_addr", "shop_img_url", "shop_area", "shop_bustiness",
			"shop_credit", "shop_certification_star", "tag", "margin_list"};

	private final StandInServer server;

	Takings(StandInServer server) {
		this.server = server;
	}

	@SuppressWarnings("unchecked")
	Reply handle(Req r) {
		Store s = server.store;
		Map<String, Object> m = new LinkedHashMap<>();
		switch (r.path) {
			case "/finance/month":
				m.put("month_income", income(s, r.shopId(), r.has("month_time") ? r.p("month_time") : day("yyyy-MM")));
				return Reply.ok(m);
			case "/finance/today":
				m.put("day_income", income(s, r.shopId(), day("yyyy-MM-dd")));
				return Reply.ok(m);
			case "/finance/revenue/chart": { // the month's (date yyyy-MM) takings by day, as the line charts read them
				Map<String, Double> days = new TreeMap<>();
				for (Map<String, Object> o : paid(s, r.shopId(), r.p("date"))) {
					days.merge(Store.str(o.get("create_date")).substring(0, 10), Customers.money(o), Double::sum);
				}
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map.Entry<String, Double> e : days.entrySet()) {
					Map<String, Object> d = new LinkedHashMap<>();
					d.put("order_datetime", e.getKey());
					d.put("money", e.getValue());
					list.add(d);
				}
				m.put("revenue_list", list);
				return Reply.ok(m);
			}
			case "/order/consume/money": { // what the shop's cards gave on date_str (money and uses' worth), as the report's 耗卡 counts it
				double taken = 0;
				for (Map<String, Object> x : items(r.shopId(), r.p("date_str"))) {
					taken += x.containsKey("card_worth") ? (Double) x.get("card_worth") : 0;
				}
				m.put("consume_money", taken);
				return Reply.ok(m);
			}
			case "/custom/card/increment": // the shop's cards opened on date_str
				m.put("count_num", count(s, "custom.card", r.shopId(), r.p("date_str")));
				return Reply.ok(m);
			case "/finance/detail": { // the month's items of one finance_type (date yyyy-MM) by day, newest first, with the day's sum
				Map<String, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
				for (Map<String, Object> x : items(r.shopId(), r.p("date"))) {
					if (r.p("finance_type").equals(Store.str(x.get("finance_type")))) {
						days.computeIfAbsent(Store.str(x.get("create_date")).substring(0, 10), k -> new ArrayList<>()).add(x);
					}
				}
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
					Map<String, Object> g = new LinkedHashMap<>();
					g.put("date_time", e.getKey());
					g.put("day_finance", e.getValue().stream().mapToDouble(x -> (Double) x.get("item_price")).sum());
					g.put("item_list", e.getValue());
					out.add(g);
				}
				return Reply.ok(out);
			}
			case "/shop/centre/info": { // 补贴明细: the shop's record (the platform's rewards and targets), its paid orders of today and this month and those the caller served
				Map<String, Object> shop = s.find("shop", "shop_id", r.p("shop_id"));
				if (shop != null) {
					m.putAll(shop);
				}
				m.put("user_type", "3".equals(Store.str(r.user.get("user_type"))) ? 0 : 1); // 0 the keeper, 1 its staff
				String staffId = Store.str(r.user.get("staff_id"));
				for (String w : new String[] {"day", "month"}) {
					List<Map<String, Object>> all = paid(s, r.p("shop_id"), day(w.equals("day") ? "yyyy-MM-dd" : "yyyy-MM"));
					figures(m, w + "_total_order", w + "_online_order", w + "_total_money", all);
					figures(m, w + "_single_order", w + "_single_online_order", w + "_single_total_money",
							all.stream().filter(o -> served(o, staffId)).collect(Collectors.toList()));
				}
				return Reply.ok(m);
			}
			case "/shop/join/list":
			case "/shop/follow/list": {
				Reply list = s.handle(r);
				if (list.content instanceof List) {
					List<Map<String, Object>> rows = new ArrayList<>();
					for (Map<String, Object> x : (List<Map<String, Object>>) list.content) {
						rows.add(shop(s, x));
					}
					list.content = rows;
				}
				return list;
			}
			default:
				return null;
		}
	}

	static String day(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** The shop's paid orders made at a time that starts with the prefix (a month, a day). */
	static List<Map<String, Object>> paid(Store s, String shopId, String prefix) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : s.rows("order")) {
			if (shopId.equals(Store.str(o.get("shop_id"))) && "1".equals(Store.str(o.get("order_pay_status")))
					&& Store.str(o.get("create_date")).startsWith(prefix)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Whether the staff member served the order: is among its (or its lines') handling staff, else made it. */
	private static boolean served(Map<String, Object> o, String staffId) {
		List<Map<String, Object>> lines = Orders.infos(o);
		List<String> staff = new ArrayList<>();
		for (Map<String, Object> l : lines == null ? Collections.singletonList(o) : lines) {
			for (Map<String, Object> e : Orders.exs(l.get("order_exs"))) {
				staff.add(Store.str(e.get("staff_id")));
			}
		}
		return staff.isEmpty() ? staffId.equals(Store.str(o.get("staff_id"))) : staff.contains(staffId);
	}

	/** The orders' count, how many of them were paid online and what they came to, under the three keys. */
	private static void figures(Map<String, Object> m, String count, String online, String money, List<Map<String, Object>> orders) {
		m.put(count, orders.size());
		m.put(online, orders.stream().filter(o -> Payments.ONLINE.contains(Store.str(o.get("order_way")))).count());
		m.put(money, orders.stream().mapToDouble(Customers::money).sum());
	}

	static double income(Store s, String shopId, String prefix) {
		double sum = 0;
		for (Map<String, Object> o : paid(s, shopId, prefix)) {
			sum += Customers.money(o);
		}
		return sum;
	}

	/**
	 * The items of the shop's paid orders of a month (a prefix of create_date), as the finance report sums
	 * them by kind and its lists show them: finance_type 0 a care paid in money, 1 a product, 2 a card
	 * opened (card_type as opened), 3 a recharge (what was paid), 4 a stored-value card's use (its money),
	 * 5 a count card's use (its uses), 6 a bill's surcharge line; a card's use also its card_worth (its money,
	 * or its uses at the count card's price per use, once_result, else at what its bill reads each).
	 */
	List<Map<String, Object>> items(String shopId, String month) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : paid(server.store, shopId, month)) {
			String job = Store.str(o.get("card_job"));
			if (job.equals("open") || job.equals("recharge")) {
				Map<String, Object> card = server.cards.card(o.get("card_id"), shopId);
				Object name = card != null ? card.get("card_name") : o.get("card_name");
				Map<String, Object> x = item(o, o, job.equals("open") ? 2 : 3, name, Customers.money(o));
				x.put("card_type", o.get("card_type"));
				out.add(x);
				continue;
			}
			for (Map<String, Object> l : server.cards.lines(o)) { // what cards paid
				boolean count = "0".equals(Store.str(l.get("card_type")));
				Map<String, Object> x = item(o, o, count ? 5 : 4, l.get("item_name"), count ? Cards.num(l.get("num")) : Cards.num(l.get("money")));
				double once = Cards.num(((Map<?, ?>) l.get("card")).get("once_result")); // 0: no uses bought, a use is worth its bill
				x.put("card_worth", count ? Cards.num(l.get("num")) * (once > 0 ? once : Cards.num(l.get("money"))) : x.get("item_price"));
				out.add(x);
			}
			List<Map<String, Object>> lines = Orders.infos(o);
			if (lines == null) {
				lines = new ArrayList<>();
				if (!job.equals("use")) {
					lines.add(o);
				}
			} else { // a bill's lines, each with its own id as its detail answers it
				List<Object> ids = server.orders.lineIds(o, lines.size());
				for (int i = 0; i < lines.size(); i++) {
					lines.get(i).put("order_id", ids.get(i));
				}
			}
			for (Map<String, Object> l : lines) { // what was paid in money
				if (Cards.num(l.get("card_id")) <= 0 || l == o) {
					int type = !Store.str(l.get("surcharge_name")).isEmpty() ? 6 : "1".equals(Store.str(l.get("item_flag"))) ? 1 : 0;
					double money = l == o ? Customers.money(o) : Customers.lineMoney(l);
					out.add(item(o, l, type, server.orders.itemName(l, shopId), money));
				}
			}
		}
		return out;
	}

	/** A finance item of an order (or of one of its lines): its kind, name, amount, the order and its day, its staff's names. */
	private Map<String, Object> item(Map<String, Object> o, Map<String, Object> line, int type, Object name, double price) {
		Map<String, Object> x = new LinkedHashMap<>();
		x.put("finance_type", type);
		x.put("item_name", name);
		x.put("item_price", price);
		x.put("order_id", line.get("order_id")); // the order's, or a bill's line's own
		x.put("create_date", o.get("create_date"));
		List<Object> staff = new ArrayList<>();
		for (Map<String, Object> e : Orders.staffList(line.get("order_exs"))) {
			staff.add(staffName(e.get("name"), e.get("id"), o.get("shop_id")));
		}
		if (staff.isEmpty()) { // the staff who made the order
			staff.add(staffName(null, o.get("staff_id"), o.get("shop_id")));
		}
		x.put("staff_name_list", staff);
		return x;
	}

	/** A staff member's name as the order gives it, else the shop's staff record's. */
	private Object staffName(Object name, Object staffId, Object shopId) {
		for (Map<String, Object> st : server.store.rows("staff")) {
			boolean his = Store.str(staffId).equals(Store.str(st.get("staff_id"))) && Store.str(shopId).equals(Store.str(st.get("shop_id")));
			name = Store.str(name).isEmpty() && his ? st.get("staff_name") : name;
		}
		return Store.str(name);
	}

	/** A joined or followed shop's row: the relation, the shop's own fields and its counts and takings. */
	private static Map<String, Object> shop(Store s, Map<String, Object> relation) {
		Map<String, Object> x = new LinkedHashMap<>(relation);
		String id = Store.str(relation.get("shop_id"));
		Map<String, Object> shop = s.find("shop", "shop_id", id);
		for (String k : SHOP_FIELDS) {
			if (shop != null && shop.get(k) != null) {
				x.put(k, shop.get(k));
			}
		}
		x.put("shop_custom_num", count(s, "custom", id));
		x.put("shop_staff_num", count(s, "staff", id));
		x.put("shop_cardtype_num", count(s, "card", id));
		x.put("card_num", count(s, "custom.card", id));
		x.put("money", income(s, id, ""));
		x.put("money_month", Math.round(income(s, id, day("yyyy-MM")))); // whole yuan, as the rows read them
		x.put("money_day", Math.round(income(s, id, day("yyyy-MM-dd"))));
		return x;
	}

	static int count(Store s, String collection, String shopId) {
		return count(s, collection, shopId, "");
	}

	/** The shop's records of a collection made at a time that starts with the prefix. */
	private static int count(Store s, String collection, String shopId, String prefix) {
		int n = 0;
		for (Map<String, Object> x : s.rows(collection)) {
			n += shopId.equals(Store.str(x.get("shop_id"))) && Store.str(x.get("create_date")).startsWith(prefix) ? 1 : 0;
		}
		return n;
	}
}
