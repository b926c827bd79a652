// Stand-in for the app's backend, which can't be had here: a shop's takings, worked out from its
// paid orders as the finance report's income is (Payments: order_pay_status 1, by create_date):
// the workbench's month and day (/finance/month, /finance/today), the revenue chart by day, and the
// shops a user joined or follows (/shop/join/list, /shop/follow/list) with their address and figures.
package cn.oblevio.shop.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
					days.merge(Store.str(o.get("create_date")).substring(0, 10), Double.parseDouble(Payments.amount(o)), Double::sum);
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

	static double income(Store s, String shopId, String prefix) {
		double sum = 0;
		for (Map<String, Object> o : paid(s, shopId, prefix)) {
			sum += Double.parseDouble(Payments.amount(o));
		}
		return sum;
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

	private static int count(Store s, String collection, String shopId) {
		int n = 0;
		for (Map<String, Object> x : s.rows(collection)) {
			n += shopId.equals(Store.str(x.get("shop_id"))) ? 1 : 0;
		}
		return n;
	}
}
