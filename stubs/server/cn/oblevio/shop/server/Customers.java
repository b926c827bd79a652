// Stand-in for the app's backend, which can't be had here: a shop's customers as its screens read
// them. The figures (money paid, visits, orders, cards, card balance, card uses, whether the customer
// has an account in the app) are worked out from the stored orders and cards, not kept in the customer
// record; 筛选 lists those its choice names (by their cards, by their last visit); a new customer
// with a mobile the shop already has is refused.
package cn.oblevio.shop.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Customers {
	/** Customer lists whose rows show the figures (累计消费, visits, the card password flag). */
	static final Set<String> LISTS = new HashSet<>(Arrays.asList("/custom/list", "/custom/search/list", "/custom/search"));

	private final StandInServer server;

	Customers(StandInServer server) {
		this.server = server;
	}

	private Store store() {
		return server.store;
	}

	static Map<String, Object> customer(Store store, Object customId, String shopId) {
		for (Map<String, Object> c : store.rows("custom")) {
			if (Store.str(customId).equals(Store.str(c.get("custom_id"))) && shopId.equals(Store.str(c.get("shop_id")))) {
				return c;
			}
		}
		return null;
	}

	Reply handle(Req r) {
		if (LISTS.contains(r.path)) { // the rows carry their figures of the months sent (day; 0: all) as of now; the list itself is the store's
			for (Map<String, Object> c : store().rows("custom")) {
				if (r.shopId().equals(Store.str(c.get("shop_id")))) {
					c.putAll(figures(c, r.num("day", 0)));
				}
			}
			int type = r.path.equals("/custom/search/list") ? r.num("type", -1) : -1;
			if (type >= 0 && type <= 3) { // 筛选's choice (-1: all, 4: the key-word search)
				r.fields.remove("type");
				List<Map<String, Object>> rows = store().select("custom", r, true);
				rows.removeIf(c -> !picked(c, type, r.num("days", 0)));
				return Store.page(rows, r);
			}
			return null;
		}
		switch (r.path) {
			case "/custom/add":
				for (Map<String, Object> c : store().rows("custom")) {
					if (r.has("custom_mobile") && r.p("custom_mobile").equals(Store.str(c.get("custom_mobile")))
							&& r.shopId().equals(Store.str(c.get("shop_id")))) {
						return Reply.error(302, "手机号已存在");
					}
				}
				return null;
			case "/custom/information":
			case "/custom/consumption/info":
			case "/custom/consumption/stat": {
				Map<String, Object> c = customer(store(), r.p("custom_id"), r.shopId());
				if (c == null) {
					return Reply.error(301, "顾客不存在");
				}
				Map<String, Object> m = new LinkedHashMap<>(c);
				if (r.path.endsWith("/info")) {
					m.putAll(figures(c, r.num("day", 0)));
				} else if (r.path.endsWith("/stat")) {
					m.putAll(stat(c));
				} else {
					m.putAll(figures(c, 0));
					m.putAll(cards(c));
					m.put("custom_consume_record", m.get("order_num"));
					m.put("custom_birthday", c.get("birthday"));
					m.put("now_date", Store.now().substring(0, 10));
				}
				return Reply.ok(m);
			}
			case "/custom/get/options": { // the shop's options, those saved for the customer (her items, as 顾客资料 stores them) chosen
				Reply options = store().handle(r);
				Map<String, Object> c = customer(store(), r.p("custom_id"), r.shopId());
				options.content = chosen((List<?>) options.content, Arrays.asList(Store.str(c == null ? null : c.get("items")).split(",")));
				return options;
			}
			default:
				return null;
		}
	}

	/** Copies of the options (and their child options) with is_choose 1 for those whose item_id is saved, else 0. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> chosen(List<?> options, List<String> saved) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : options) {
			Map<String, Object> x = new LinkedHashMap<>((Map<String, Object>) o);
			x.put("is_choose", saved.contains(Store.str(x.get("item_id"))) ? 1 : 0);
			if (x.get("child") instanceof List) {
				x.put("child", chosen((List<?>) x.get("child"), saved));
			}
			out.add(x);
		}
		return out;
	}

	/** Whether 筛选's choice names the customer: 0 a card not used up, 1 cards all used up, 2 no card, 3 not in the shop (never: since added) for the days. */
	private boolean picked(Map<String, Object> c, int type, int days) {
		if (type == 3) {
			Calendar from = Calendar.getInstance();
			from.add(Calendar.DAY_OF_MONTH, -days);
			String last = Store.str(figures(c, 0).get("custom_last_date"));
			last = last.isEmpty() ? Store.str(c.get("create_date")) : last;
			return last.substring(0, Math.min(10, last.length())).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime())) <= 0;
		}
		List<Map<String, Object>> cards = herCards(c);
		long usable = cards.stream().filter(k -> !"1".equals(Store.str(k.get("type")))).count(); // type 1: used up
		return type == 2 ? cards.isEmpty() : type == 1 ? !cards.isEmpty() && usable == 0 : usable > 0;
	}

	/** The customer's orders at her shop, oldest first; paid: only those paid, months > 0: only those of the last months. */
	private List<Map<String, Object>> orders(Map<String, Object> c, boolean paid, int months) {
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -months);
		String since = months > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(from.getTime()) : "";
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : store().rows("order")) {
			if (Store.str(c.get("custom_id")).equals(Store.str(o.get("custom_id"))) && Store.str(c.get("shop_id")).equals(Store.str(o.get("shop_id")))
					&& (!paid || "1".equals(Store.str(o.get("order_pay_status")))) && date(o).compareTo(since) >= 0) {
				out.add(o);
			}
		}
		return out;
	}

	/** When an order was paid (else made). */
	private static String date(Map<String, Object> o) {
		for (String k : new String[] {"pay_time", "end_time", "create_date"}) {
			if (!Store.str(o.get(k)).isEmpty()) {
				return Store.str(o.get(k));
			}
		}
		return "";
	}

	private static String day(Map<String, Object> o) {
		String d = date(o);
		return d.length() > 10 ? d.substring(0, 10) : d;
	}

	/** The money the customer pays for an order: a card's price, a recharge (its price, not the gift), the lines not paid by card; a card use costs none. */
	static double money(Map<String, Object> o) {
		String job = Store.str(o.get("card_job"));
		if (job.equals("open")) {
			return Cards.num(o.get("order_money"));
		} else if (job.equals("recharge")) {
			return Cards.num(o.get("price"));
		} else if (job.equals("use")) {
			return 0;
		}
		List<Map<String, Object>> lines = Orders.infos(o);
		if (lines != null) {
			double sum = 0;
			for (Map<String, Object> l : lines) {
				sum += Cards.num(l.get("card_id")) > 0 ? 0 : lineMoney(l);
			}
			return sum;
		}
		for (String k : new String[] {"order_money", "pre_money", "price"}) {
			if (!Store.str(o.get(k)).isEmpty()) {
				return Cards.num(o.get(k));
			}
		}
		return 0;
	}

	/** What a main order's line comes to: its money each, times its count. */
	static double lineMoney(Map<String, Object> l) {
		return Cards.num(l.get("order_money")) * Math.max(1, Cards.num(l.get("num")));
	}

	/** Whether a staff member of the order (or of one of its lines) was the one the customer asked for. */
	private static boolean appointed(Map<String, Object> o) {
		String all = Store.str(o.get("order_exs")) + StandInServer.GSON.toJson(o.get("order_exs")) + Store.str(o.get("main_order_infos"));
		return all.replace(" ", "").replace("\\", "").matches("(?s).*\"specify_flag\":1(\\.0)?[,}].*");
	}

	/** The figures of the customer's orders (of the last months, 0: all) and the flags the lists show. */
	private Map<String, Object> figures(Map<String, Object> c, int months) {
		double total = 0, max = 0, debt = 0;
		int appointed = 0;
		Set<String> days = new TreeSet<>();
		List<Map<String, Object>> paid = orders(c, true, months);
		for (Map<String, Object> o : paid) {
			double m = money(o);
			total += m;
			max = Math.max(max, m);
			days.add(day(o));
			appointed += appointed(o) ? 1 : 0;
		}
		for (Map<String, Object> o : orders(c, false, months)) { // 欠款: what is still to pay on orders not revoked
			debt += "1".equals(Store.str(o.get("order_pay_status"))) || "3".equals(Store.str(o.get("order_status"))) ? 0 : money(o);
		}
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("custom_total_money", Cards.amount(total));
		f.put("money", Cards.amount(total)); // the lists' 累计消费
		f.put("consume_money_max", Cards.amount(max));
		f.put("come_times", days.size());
		f.put("order_num", paid.size());
		f.put("appoint_num", appointed);
		f.put("no_appoint_num", paid.size() - appointed);
		f.put("debt_money", Cards.amount(debt));
		f.put("custom_last_date", days.isEmpty() ? "" : ((TreeSet<String>) days).last());
		boolean account = false;
		for (Map<String, Object> u : store().rows("user")) {
			account |= !Store.str(c.get("custom_mobile")).isEmpty() && Store.str(c.get("custom_mobile")).equals(Store.str(u.get("user_mobile")));
		}
		f.put("is_associated", account ? 1 : 0);
		f.put("pwd_flag", Store.str(c.get("pay_pwd")).isEmpty() ? 0 : 1);
		String birthday = Store.str(c.get("birthday"));
		boolean soon = false;
		for (int d = 0; d <= 7 && birthday.length() >= 10; d++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, d);
			soon |= new SimpleDateFormat("MM-dd").format(day.getTime()).equals(birthday.substring(5, 10));
		}
		f.put("is_birthday", soon ? 1 : 0);
		return f;
	}

	/** Her cards at her shop. */
	private List<Map<String, Object>> herCards(Map<String, Object> c) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> k : store().rows("custom.card")) {
			if (Store.str(c.get("custom_id")).equals(Store.str(k.get("custom_id"))) && Store.str(c.get("shop_id")).equals(Store.str(k.get("shop_id")))) {
				out.add(k);
			}
		}
		return out;
	}

	/** Her cards: those usable and the money left on them. */
	private Map<String, Object> cards(Map<String, Object> c) {
		int usable = 0;
		double money = 0;
		for (Map<String, Object> k : herCards(c)) {
			usable += "1".equals(Store.str(k.get("type"))) ? 0 : 1;
			money += Cards.num(k.get("card_money"));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("available_card", usable);
		m.put("money", Cards.amount(money)); // the detail's money: what is left on her cards
		return m;
	}

	/** 消费统计: first and last visit, cards opened, recharges, card uses, uses left, and the cares she had most. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> stat(Map<String, Object> c) {
		double open = 0, recharge = 0, stored = 0;
		int opened = 0, counted = 0, identity = 0, rest = 0;
		Map<String, Integer> cares = new LinkedHashMap<>();
		String first = "", last = "";
		for (Map<String, Object> o : orders(c, true, 0)) {
			String job = Store.str(o.get("card_job")), day = day(o);
			first = first.isEmpty() || day.compareTo(first) < 0 ? day : first;
			last = day.compareTo(last) > 0 ? day : last;
			if (job.equals("open")) {
				open += Cards.num(o.get("order_money"));
				opened++;
			} else if (job.equals("recharge")) {
				recharge += Cards.num(o.get("price"));
			}
			for (Object u : o.get("card_uses") instanceof List ? (List<?>) o.get("card_uses") : new ArrayList<>()) {
				Map<String, Object> l = (Map<String, Object>) u;
				int type = (int) Cards.num(l.get("card_type"));
				stored += type == 1 ? Cards.num(l.get("money")) : 0;
				counted += type == 0 ? (int) Cards.num(l.get("num")) : 0;
				identity += type == 2 ? 1 : 0;
			}
			Object x = o.get("main_order_infos"); // the cares: a bill's lines, a card use's item, the order's own
			List<?> lines = x instanceof String && ((String) x).startsWith("[") ? StandInServer.GSON.fromJson((String) x, List.class)
					: job.equals("use") ? (List<?>) o.get("card_uses") : job.isEmpty() ? Arrays.asList(o) : new ArrayList<>();
			for (Object i : lines) {
				Map<String, Object> l = (Map<String, Object>) i;
				String name = care(l, Store.str(c.get("shop_id")));
				if (!name.isEmpty()) {
					cares.merge(name, Math.max(1, (int) Cards.num(l.get("num"))), Integer::sum);
				}
			}
		}
		for (Map<String, Object> k : herCards(c)) {
			if ("0".equals(Store.str(k.get("card_type")))) {
				rest += Math.max(0, (int) Cards.num(k.get("left_num")));
			}
		}
		List<Map<String, Object>> ranks = new ArrayList<>();
		cares.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("project_name", e.getKey());
			p.put("project_num", e.getValue());
			ranks.add(p);
		});
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("first_arrive_date", first);
		m.put("last_arrive_date", last);
		m.put("open_card_consumption", Cards.amount(open));
		m.put("open_card_count", opened);
		m.put("recharge_consumption", Cards.amount(recharge));
		m.put("stored_card_consumption", Cards.amount(stored));
		m.put("card_consume_num", counted);
		m.put("card_rest_num", rest);
		m.put("identity_card_use_times", identity);
		m.put("project_info", ranks);
		return m;
	}

	/** The name of the care or product an order (line) was for: its own, else the shop's record of its item_id. */
	private String care(Map<String, Object> l, String shop) {
		for (String k : new String[] {"surcharge_name", "item_name"}) {
			if (!Store.str(l.get(k)).isEmpty()) {
				return Store.str(l.get(k));
			}
		}
		boolean product = "1".equals(Store.str(l.get("item_flag")));
		String id = Store.str(l.get("item_id"));
		for (Map<String, Object> m : store().rows(product ? "product" : "massage")) {
			if (!id.isEmpty() && shop.equals(Store.str(m.get("shop_id")))
					&& (id.equals(Store.str(m.get(product ? "product_id" : "massage_id"))) || id.equals(Store.str(m.get("id"))))) {
				Object name = m.get(product ? "product_name" : "massage_name");
				return Store.str(name != null ? name : m.get("name"));
			}
		}
		return "";
	}
}
