// Stand-in for the app's backend, which can't be had here: the customers' cards (custom.card). An
// open-card order once paid gives its customer the card, a paid recharge raises the card's balance and
// a paid card use lowers its balance or its uses left, as the order says. A card payment is checked
// against the card before it is taken or settled: the password sent against the card's (its holder's
// pay_pwd, MD5, which the shop sets in its cloud system) and what is left on it. The card lists, a
// card's detail and a user's cards at a shop (their figures, their list, one card with its uses) are
// answered here from the stored cards.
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

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Cards {
	/** Order calls that settle an order the app names by order_id, main_order_id or order_num. */
	static final Set<String> SETTLE = new HashSet<>(Arrays.asList("/custom/order/off", "/custom/stored/over",
			"/main/order/off", "/main/order/one/off", "/custom/order/changeway", "/main/order/changeway"));

	private final StandInServer server;

	Cards(StandInServer server) {
		this.server = server;
	}

	private Store store() {
		return server.store;
	}

	/** An amount as the app reads it: whole yuan without ".0". */
	static Object amount(double d) {
		double cents = Math.round(d * 100) / 100.0;
		return cents == Math.floor(cents) ? (Object) (long) cents : (Object) cents;
	}

	static double num(Object o) {
		try {
			return Double.parseDouble(Store.str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The card calls answered or checked here; null lets the order calls go on as sent. */
	Reply handle(Req r) {
		switch (r.path) {
			case "/custom/open/card": // the order remembers what it does to a card once paid
				r.fields.put("card_job", "open");
				return null;
			case "/custom/card/stored":
			case "/custom/card/stored/direct":
				r.fields.put("card_job", "recharge");
				return null;
			case "/custom/card/consumption":
				return use(r);
			case "/custom/order/update":
				return edited(r);
			case "/custom/card/list":
				return list(r);
			case "/order/count/opencardmessage":
			case "/order/count/userallconsumecard":
			case "/order/get/useropencard":
				return mine(r);
			case "/order/get/useropencardmessage":
			case "/order/get/card/consumer/records":
				return myCard(r);
			case "/custom/card/info": {
				Map<String, Object> card = card(r.p("card_id"), r.shopId());
				if (card == null) {
					return Reply.error(301, "卡项不存在");
				}
				Map<String, Object> c = new LinkedHashMap<>(card);
				c.put("now_time", Store.now()); // the items' time limits are read against the server's clock
				return Reply.ok(c);
			}
			default:
				return SETTLE.contains(r.path) ? settling(r) : null;
		}
	}

	/** The caller's shop's card with this id, or null. */
	Map<String, Object> card(Object cardId, String shopId) {
		for (Map<String, Object> c : store().rows("custom.card")) {
			if (!Store.str(cardId).isEmpty() && Store.str(cardId).equals(Store.str(c.get("card_id")))
					&& shopId.equals(Store.str(c.get("shop_id")))) {
				return c;
			}
		}
		return null;
	}

	/** The card's password: its holder's pay_pwd (empty: none asked). */
	private String password(Map<String, Object> card) {
		Map<String, Object> holder = Customers.customer(store(), card.get("custom_id"), Store.str(card.get("shop_id")));
		return holder == null ? "" : Store.str(holder.get("pay_pwd"));
	}

	/** A card use (/custom/card/consumption): the card must be the customer's, a password sent must be its, enough must be left. */
	private Reply use(Req r) {
		Map<String, Object> card = card(r.p("card_id"), r.shopId());
		if (card == null || !r.p("custom_id").equals(Store.str(card.get("custom_id")))) {
			return Reply.error(301, "卡项不存在");
		}
		String sent = r.p("card_pwd"), have = password(card);
		if (!have.isEmpty() && !sent.isEmpty() && !have.equalsIgnoreCase(sent)) {
			return Reply.error(403, "卡项支付密码错误");
		}
		Map<String, Object> o = new LinkedHashMap<>(r.fields);
		o.put("card_job", "use");
		o.put("shop_id", r.shopId());
		Map<String, Object> short_ = lacking(lines(o));
		if (short_ != null) {
			return Reply.error(401, "0".equals(Store.str(short_.get("card_type"))) ? "剩余次数不足" : "卡内余额不足");
		}
		r.fields.put("card_job", "use");
		r.fields.put("card_pwd_ok", have.isEmpty() || !sent.isEmpty() ? 1 : 0); // checked now, else when it is settled
		return null;
	}

	/**
	 * A card use edited (修改订单): enough must be left for it as edited, checked as a new use is; its own
	 * earlier use, not drawn till it is settled, is not counted (300 uses, 203 balance).
	 */
	private Reply edited(Req r) {
		Map<String, Object> o = store().find("order", "order_id", r.p("order_id"));
		if (o == null || !r.shopId().equals(Store.str(o.get("shop_id"))) || !"use".equals(Store.str(o.get("card_job")))) {
			return null;
		}
		Map<String, Object> e = new LinkedHashMap<>(o);
		e.putAll(r.fields);
		Payments.edit(e, r.fields); // weighed at the edit's new total
		Map<String, Object> short_ = lacking(lines(e));
		return short_ == null ? null : "0".equals(Store.str(short_.get("card_type"))) ? Reply.error(300, "卡内剩余次数不足") : Reply.error(203, "卡内余额不足");
	}

	/**
	 * Settling an order that pays with cards: the password (unless given when the use was taken) and
	 * what is left, answered as the completion screens read them (503 password, 300 count, 301 balance).
	 */
	private Reply settling(Req r) {
		Map<String, Object> o = r.has("order_id") ? store().find("order", "order_id", r.p("order_id")) : null;
		if (o == null && r.has("main_order_id")) {
			o = store().find("order", "main_order_id", r.p("main_order_id"));
		}
		if (o == null && r.has("order_num")) {
			o = store().find("order", "order_num", r.p("order_num"));
		}
		String sent = r.p("card_pwd");
		if (o == null || !r.shopId().equals(Store.str(o.get("shop_id"))) || "1".equals(Store.str(o.get("order_pay_status")))) {
			return null;
		}
		List<Map<String, Object>> lines = lines(o);
		for (Map<String, Object> l : lines) {
			String have = password((Map<String, Object>) l.get("card"));
			if (!have.isEmpty() && !"1".equals(Store.str(o.get("card_pwd_ok"))) && !have.equalsIgnoreCase(sent)) {
				return Reply.error(503, "支付密码错误");
			}
		}
		Map<String, Object> short_ = lacking(lines);
		if (short_ != null) {
			return "0".equals(Store.str(short_.get("card_type"))) ? Reply.error(300, "次卡次数不足") : Reply.error(301, "储值卡余额不足");
		}
		return null;
	}

	/**
	 * What an order takes from cards, one line per card item: {card, row, num, money, given}. A card use
	 * names its card and item; a multi-item order (main_order_infos) names them per line (card_id 0: paid
	 * in money). A line whose card is gone has no card and takes nothing.
	 */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> lines(Map<String, Object> o) {
		List<Map<String, Object>> out = new ArrayList<>();
		String shop = Store.str(o.get("shop_id"));
		List<Map<String, Object>> infos = new ArrayList<>();
		if ("use".equals(Store.str(o.get("card_job")))) {
			Map<String, Object> one = new LinkedHashMap<>(o);
			one.put("money", o.get("pre_money"));
			infos.add(one);
		} else {
			Object x = o.get("main_order_infos");
			Object list = x instanceof String && ((String) x).startsWith("[") ? StandInServer.GSON.fromJson((String) x, List.class) : x;
			for (Object i : list instanceof List ? (List<?>) list : new ArrayList<>()) {
				Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) i);
				double given = num(line.get("tol_given_price")), paid = num(line.get("tol_not_given_price"));
				line.put("money", given + paid > 0 ? given + paid : num(line.get("order_money")));
				line.put("given", given);
				infos.add(line);
			}
		}
		for (Map<String, Object> i : infos) {
			Map<String, Object> card = num(i.get("card_id")) > 0 ? card(i.get("card_id"), shop) : null;
			if (card == null) {
				continue;
			}
			Map<String, Object> l = new LinkedHashMap<>();
			l.put("card", card);
			l.put("card_id", card.get("card_id"));
			l.put("card_type", card.get("card_type"));
			l.put("item_id", i.get("item_id"));
			Map<String, Object> row = row(card, Store.str(i.get("item_id")));
			l.put("row", row);
			l.put("item_name", name(row, Store.str(i.get("item_id"))));
			l.put("num", Math.max(1, (int) num(i.get("num"))));
			l.put("money", num(i.get("money")));
			l.put("given", num(i.get("given")));
			out.add(l);
		}
		return out;
	}

	/** The row of a card's trees that counts the item's uses: the item's own row, or the group that holds it. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> row(Map<String, Object> card, String itemId) {
		for (String t : new String[] {"massage_tree", "product_tree"}) {
			Object tree = card.get(t);
			for (Object o : tree instanceof List ? (List<?>) tree : new ArrayList<>()) {
				Map<String, Object> x = (Map<String, Object>) o;
				if (itemId.equals(Store.str(x.get("item_id"))) && !"0".equals(Store.str(x.get("type")))) {
					return x;
				}
				for (Object k : x.get("item_child") instanceof List ? (List<?>) x.get("item_child") : new ArrayList<>()) {
					if (itemId.equals(Store.str(((Map<?, ?>) k).get("item_id")))) {
						return x;
					}
				}
			}
		}
		return null;
	}

	/** The name of the item in its row (the row's own, or its child's), or null. */
	private static Object name(Map<String, Object> row, String itemId) {
		for (Object k : row != null && row.get("item_child") instanceof List ? (List<?>) row.get("item_child") : new ArrayList<>()) {
			if (itemId.equals(Store.str(((Map<?, ?>) k).get("item_id")))) {
				return ((Map<?, ?>) k).get("item_name");
			}
		}
		return row == null ? null : row.get("item_name");
	}

	/** The first line's card that hasn't enough left for all the lines on it (uses of a count card, money of the others), or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> lacking(List<Map<String, Object>> lines) {
		Map<Object, Double> money = new LinkedHashMap<>();
		Map<Object, Integer> uses = new java.util.IdentityHashMap<>();
		for (Map<String, Object> l : lines) {
			Map<String, Object> card = (Map<String, Object>) l.get("card"), row = (Map<String, Object>) l.get("row");
			if ("0".equals(Store.str(card.get("card_type")))) {
				if (row == null) {
					return card;
				}
				int need = uses.merge(row, (Integer) l.get("num"), Integer::sum);
				double left = num(row.get("item_num"));
				if (left != -1 && left < need) {
					return card;
				}
			} else {
				double need = money.merge(card.get("card_id"), (Double) l.get("money"), Double::sum);
				if (num(card.get("card_money")) + 0.005 < need) {
					return card;
				}
			}
		}
		return null;
	}

	/** An order was paid: once, it opens, recharges or draws on the cards it names, and records the card uses for the statistics. */
	void paid(Map<String, Object> o) {
		if (o.containsKey("card_done")) {
			return;
		}
		o.put("card_done", 1);
		String job = Store.str(o.get("card_job"));
		if (job.equals("open")) {
			open(o);
		} else if (job.equals("recharge")) {
			recharge(o);
		}
		List<Map<String, Object>> uses = new ArrayList<>();
		for (Map<String, Object> l : lines(o)) {
			draw(l);
			l.remove("card");
			l.remove("row");
			uses.add(l);
		}
		o.put("card_uses", uses);
	}

	/** The card an open-card order gives: the shop's card type it names (or the custom contents sent), its price and face value, gifts. */
	@SuppressWarnings("unchecked")
	private void open(Map<String, Object> o) {
		String shop = Store.str(o.get("shop_id"));
		if (card(o.get("card_id"), shop) != null) {
			return;
		}
		Map<String, Object> type = null;
		for (Map<String, Object> t : store().rows("card")) {
			type = num(o.get("card_type_id")) > 0 && Store.str(o.get("card_type_id")).equals(Store.str(t.get("card_type_id")))
					&& shop.equals(Store.str(t.get("shop_id"))) ? t : type;
		}
		int kind = (int) num(o.get("card_type"));
		double price = num(o.get("order_money"));
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("card_id", o.get("card_id"));
		c.put("custom_id", o.get("custom_id"));
		c.put("card_name", o.get("card_name"));
		c.put("card_type", kind);
		c.put("card_type_id", o.get("card_type_id"));
		c.put("card_price", amount(price));
		c.put("card_open_price", amount(price));
		c.put("order_id", o.get("order_id"));
		if (type != null && type.get("card_img_url") != null) {
			c.put("card_img", type.get("card_img_url"));
			c.put("card_img2", type.get("card_img_url"));
		}
		c.put("sms_flag", (int) num(o.get("card_sms_fee_flag")));
		c.put("sms_flag_show", (int) num(o.get("card_sms_fee_flag")));
		c.put("sms_price", amount(num(o.get("card_sms_fee"))));
		List<Map<String, Object>> tree = new ArrayList<>();
		if (type != null) {
			Object items = type.get("item_list");
			for (Object i : items instanceof List ? (List<?>) items : new ArrayList<>()) {
				Map<String, Object> it = (Map<String, Object>) i;
				int flag = (int) num(it.get("flag")); // 1, 3: a stored-value card's item, class; 2, 4: a count card's
				if ((kind == 0) != (flag == 1 || flag == 3)) {
					tree.add(entry(shop, it.get("item_id"), flag == 3 || flag == 4, it.get("item_name"), num(it.get("item_num")),
							num(it.get("item_valid")), 0));
				}
			}
		} else {
			for (Map<String, Object> e : json(o.get(kind == 0 ? "custom_cardex" : "cardex_stored"))) {
				boolean all = num(e.get("massageTypeId")) == -1, group = all || num(e.get("massageTypeId")) > 0;
				double n = kind == 0 ? num(e.get("massageLeft")) : num(e.get("cardOff"));
				tree.add(entry(shop, all ? -1 : group ? e.get("massageTypeId") : e.get("massageId"), group, all ? "全部" : null, n,
						num(e.get("time")), 0));
			}
		}
		for (Map<String, Object> g : json(o.get("card_preferential_ex"))) { // gifts: {id (-1: all), type (0: a class), time, num, name}
			boolean all = num(g.get("id")) == -1;
			tree.add(entry(shop, g.get("id"), all || "0".equals(Store.str(g.get("type"))), all ? "全部" : g.get("name"),
					num(g.get("num")), num(g.get("time")), 1));
		}
		c.put("massage_tree", tree);
		c.put("product_tree", new ArrayList<>());
		String date = "不限";
		for (Map<String, Object> x : tree) {
			String d = Store.str(x.get("item_data"));
			date = d.equals("-1") ? date : date.equals("不限") || d.compareTo(date) > 0 ? d.substring(0, 10) : date;
		}
		c.put("card_date", date);
		if (kind == 0) {
			derive(c);
			c.put("total_num", c.get("left_num"));
			double bought = 0; // what one use is worth: the price over the uses bought (not those given); none bought (no limit): 0, a use is worth its bill
			for (Map<String, Object> x : tree) {
				bought += "0".equals(Store.str(x.get("if_preferential"))) ? Math.max(0, num(x.get("item_num"))) : 0;
			}
			c.put("once_result", amount(bought > 0 ? price / bought : 0));
		} else {
			c.put("left_money", amount(price));
			c.put("left_given_money", amount(Math.max(0, num(o.get("card_store_money")) - price)));
			c.put("left_num", -1);
			derive(c);
		}
		store().put("custom.card", c, shop);
	}

	/** A recharge adds its money (price) and its gift (given_money, else the stored_price above the price). */
	private void recharge(Map<String, Object> o) {
		Map<String, Object> c = card(o.get("card_id"), Store.str(o.get("shop_id")));
		if (c == null || "0".equals(Store.str(c.get("card_type")))) {
			return;
		}
		double price = num(o.get("price"));
		double gift = o.containsKey("given_money") ? num(o.get("given_money")) : num(o.get("stored_price")) - price;
		c.put("left_money", amount(num(c.get("left_money")) + price));
		c.put("left_given_money", amount(num(c.get("left_given_money")) + Math.max(0, gift)));
		derive(c);
	}

	/** One line's draw: a count card's uses of the item (-1: no limit), else money, the gift part from the gift money. */
	@SuppressWarnings("unchecked")
	private void draw(Map<String, Object> l) {
		Map<String, Object> c = (Map<String, Object>) l.get("card"), row = (Map<String, Object>) l.get("row");
		if ("0".equals(Store.str(c.get("card_type")))) {
			if (row != null && num(row.get("item_num")) != -1) {
				row.put("item_num", amount(Math.max(0, num(row.get("item_num")) - (Integer) l.get("num"))));
			}
		} else {
			double money = (Double) l.get("money"), given = Math.min((Double) l.get("given"), num(c.get("left_given_money")));
			double paid = Math.min(money - given, num(c.get("left_money")));
			c.put("left_money", amount(num(c.get("left_money")) - paid));
			c.put("left_given_money", amount(num(c.get("left_given_money")) - given - (money - given - paid))); // what the money doesn't cover, from the gift
		}
		derive(c);
	}

	/** A card's figures the lists read: uses left (count card), balance, the list's text and whether it is used up (type 1). */
	@SuppressWarnings("unchecked")
	static void derive(Map<String, Object> c) {
		if ("0".equals(Store.str(c.get("card_type")))) {
			double left = 0;
			for (Object o : c.get("massage_tree") instanceof List ? (List<?>) c.get("massage_tree") : new ArrayList<>()) {
				double n = num(((Map<String, Object>) o).get("item_num"));
				left = left == -1 || n == -1 ? -1 : left + n;
			}
			c.put("left_num", (int) left);
			c.put("item", (int) left + "次");
			c.put("type", left == 0 ? 1 : 0);
		} else {
			double money = num(c.get("left_money")) + num(c.get("left_given_money"));
			c.put("card_money", amount(money));
			c.put("item", amount(money) + "元");
			c.put("type", 0);
		}
	}

	/**
	 * A card tree's row: a care (type 1) with its name, price and time, or a class (type 0, id -1: all
	 * the shop's cares) with its cares as children; item_num the uses (a stored-value card: the
	 * discount), item_data the date it ends (months after now) or -1.
	 */
	private Map<String, Object> entry(String shop, Object id, boolean group, Object name, double n, double months, int gift) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("type", group ? 0 : 1);
		e.put("item_id", id instanceof Double ? amount((Double) id) : id);
		e.put("item_num", amount(n));
		String until = "-1";
		if (months > 0) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, (int) months);
			until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		}
		e.put("item_data", until);
		e.put("if_preferential", gift);
		List<Map<String, Object>> kids = new ArrayList<>();
		Map<String, Object> own = null;
		for (Map<String, Object> m : store().rows("massage")) {
			if (!shop.equals(Store.str(m.get("shop_id")))) {
				continue;
			}
			boolean same = Store.str(id).equals(Store.str(m.get("massage_id"))) || Store.str(id).equals(Store.str(m.get("id")));
			own = same ? m : own;
			boolean inside = !"0".equals(Store.str(m.get("type"))) && (num(id) == -1
					|| Store.str(id).equals(Store.str(m.get("massage_type_id"))) || Store.str(id).equals(Store.str(m.get("parent_id"))));
			if (group && inside && !same) {
				kids.add(care(m, n, until, gift));
			}
		}
		if (group && own != null && own.get("sub_list") instanceof List) {
			for (Object s : (List<?>) own.get("sub_list")) {
				kids.add(care(new LinkedHashMap<>((Map<String, Object>) s), n, until, gift));
			}
		}
		Map<String, Object> self = own == null ? new LinkedHashMap<>() : care(own, n, until, gift);
		e.put("item_name", name != null ? name : self.get("item_name"));
		if (group) {
			e.put("item_child", kids);
		} else {
			e.put("item_price", self.get("item_price"));
			e.put("massage_time", self.get("massage_time"));
			e.put("if_sell", own == null ? 1 : self.get("if_sell"));
		}
		return e;
	}

	private static Map<String, Object> care(Map<String, Object> m, double n, String until, int gift) {
		Map<String, Object> k = new LinkedHashMap<>();
		k.put("type", 1);
		k.put("item_id", m.containsKey("massage_id") ? m.get("massage_id") : m.get("id"));
		k.put("item_name", m.containsKey("massage_name") ? m.get("massage_name") : m.get("name"));
		k.put("item_price", amount(num(m.containsKey("massage_price") ? m.get("massage_price") : m.get("price"))));
		k.put("massage_time", (int) num(m.get("massage_time")));
		k.put("item_num", amount(n));
		k.put("item_data", until);
		k.put("if_preferential", gift);
		k.put("if_sell", m.containsKey("if_sell") ? m.get("if_sell") : 1); // on sale unless the shop's record says not
		return k;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> json(Object text) {
		String s = Store.str(text);
		return s.startsWith("[") ? StandInServer.GSON.fromJson(s, List.class) : new ArrayList<>();
	}

	/**
	 * The caller's cards at the shop (those of the shop's customers with the caller's mobile; shop 0, as
	 * 我的消费卡 sends it: at every shop): the money paid for opening and recharging them, those not used
	 * up and all of them, the uses left on the count cards and the balance of the others; or
	 * (/order/get/useropencard) the cards, newest first, flag as the drop-down's 全部, 储值卡, 次卡.
	 */
	private Reply mine(Req r) {
		double money = 0;
		int left = 0;
		List<Map<String, Object>> hers = store().callersRows(r, "custom.card"), cards = new ArrayList<>();
		for (Map<String, Object> c : hers) {
			left += "0".equals(Store.str(c.get("type"))) ? 1 : 0;
			int kind = (int) num(c.get("card_type"));
			if (num(r.p("flag")) == 0 || num(r.p("flag")) == 2 - kind) {
				Map<String, Object> x = new LinkedHashMap<>(c);
				x.put("card_type", kind == 0 ? "次卡" : "储值卡");
				x.put("num", c.get("item"));
				x.put("shop_name", store().find("shop", "shop_id", c.get("shop_id")).get("shop_name"));
				cards.add(0, x);
			}
		}
		for (Map<String, Object> o : store().callersRows(r, "order")) { // a card use costs none (Customers.money)
			money += "1".equals(Store.str(o.get("order_pay_status"))) && o.containsKey("card_job") ? Customers.money(o) : 0;
		}
		if (r.path.endsWith("useropencard")) {
			return Store.page(cards, r);
		}
		double[] rest = left(hers);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("money", amount(money));
		m.put("card_num", left);
		m.put("open_card_num", hers.size());
		m.put("surplus_card_num", (int) rest[1]);
		m.put("surplus_card_money", amount(rest[0]));
		return Reply.ok(m);
	}

	/** What is left on these cards: the stored-value cards' balance and the count cards' uses (a card of unlimited uses, -1, adds none). */
	static double[] left(List<Map<String, Object>> cards) {
		double[] left = new double[2];
		for (Map<String, Object> c : cards) {
			boolean count = num(c.get("card_type")) == 0;
			left[count ? 1 : 0] += count ? Math.max(0, num(c.get("left_num"))) : num(c.get("card_money"));
		}
		return left;
	}

	/**
	 * One of the caller's cards at the shop (我的消费卡): its head (/order/get/useropencardmessage: the card with
	 * its open date, the price paid, its items, flag 1 care, 2 class of cares, 3 product, 4 class of products,
	 * num the uses left or the discount, time the date they end) or its uses, newest first: each settled
	 * order's line drawn on it, with the order's staff, the care's picture and the customer's comment.
	 */
	@SuppressWarnings("unchecked")
	private Reply myCard(Req r) {
		Map<String, Object> card = null;
		for (Map<String, Object> c : store().callersRows(r, "custom.card")) {
			card = r.p("card_id").equals(Store.str(c.get("card_id"))) ? c : card;
		}
		if (card == null) {
			return Reply.error(301, "卡项不存在");
		}
		if (r.path.endsWith("/records")) {
			List<Map<String, Object>> uses = new ArrayList<>();
			for (Map<String, Object> o : store().rows("order")) {
				for (Object u : o.get("card_uses") instanceof List ? (List<?>) o.get("card_uses") : new ArrayList<>()) {
					Map<String, Object> x = new LinkedHashMap<>((Map<String, Object>) u);
					if (Store.str(card.get("card_id")).equals(Store.str(x.get("card_id"))) && Store.str(card.get("shop_id")).equals(Store.str(o.get("shop_id")))) {
						Map<String, Object> staff = store().find("staff", "staff_id", o.get("staff_id")), care = store().find("massage", "massage_id", x.get("item_id"));
						Map<String, Object> comment = store().find("comment", "order_id", o.get("order_id"));
						x.put("time", o.get("end_time"));
						x.put("staff_name", staff == null ? "" : staff.get("staff_name"));
						x.put("img_url", care == null ? null : care.get("img_url"));
						x.put("content", comment == null ? "" : comment.get("content"));
						uses.add(0, x);
					}
				}
			}
			return Store.page(uses, r);
		}
		Map<String, Object> m = new LinkedHashMap<>(card);
		m.put("card_opendate", card.get("create_date"));
		m.put("pre_money", card.get("card_open_price"));
		List<Map<String, Object>> items = new ArrayList<>();
		for (String t : new String[] {"massage_tree", "product_tree"}) {
			for (Object o : card.get(t) instanceof List ? (List<?>) card.get(t) : new ArrayList<>()) {
				Map<String, Object> x = new LinkedHashMap<>((Map<String, Object>) o);
				x.put("flag", (t.startsWith("massage") ? 1 : 3) + ("0".equals(Store.str(x.get("type"))) ? 1 : 0));
				x.put("num", x.get("item_num"));
				x.put("time", "-1".equals(Store.str(x.get("item_data"))) ? "不限" : Store.str(x.get("item_data")).substring(0, 10));
				items.add(x);
			}
		}
		m.put("list_map", items);
		return Reply.ok(m);
	}

	/** A customer's cards at the caller's shop, newest first: type 0 those usable, 1 those used up. */
	private Reply list(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : store().rows("custom.card")) {
			if (r.shopId().equals(Store.str(c.get("shop_id"))) && r.p("custom_id").equals(Store.str(c.get("custom_id")))
					&& (!r.has("type") || r.p("type").equals(Store.str(c.get("type"))))) {
				out.add(0, new LinkedHashMap<>(c));
			}
		}
		return Store.page(out, r);
	}
}
