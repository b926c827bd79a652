// Stand-in for the app's backend, which can't be had here: the staff records as the staff screens
// read them. A new staff member gets an id of its own (/manage/staff/get/id), the staff list keeps
// the employed (type 1) or those who left (type 2, staff_status 0), and the list and the info carry
// the name of the staff member's office (manage.level by staff_level_id) as staff_level. Her own record
// (/staff/get/information) carries her shop's name and number, and her commissions are worked out from
// her part (order_exs: pay_cut, labour_result, sell_result) in the lines of the shop's paid orders.
package cn.oblevio.shop.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Staffs {
	private final StandInServer server;

	Staffs(StandInServer server) {
		this.server = server;
	}

	@SuppressWarnings("unchecked")
	Reply handle(Req r) {
		Store s = server.store;
		switch (r.path) {
			case "/manage/staff/get/id": {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("staff_id", s.ids.incrementAndGet());
				return Reply.ok(m);
			}
			case "/manage/staff/list": {
				String type = Store.str(r.fields.remove("type"));
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> x : s.select("staff", r, true)) {
					boolean left = "0".equals(Store.str(x.get("staff_status")));
					if (type.isEmpty() || left == type.equals("2")) {
						out.add(office(x));
					}
				}
				return Store.page(out, r);
			}
			case "/manage/staff/info": {
				Reply info = s.handle(r);
				if (info.code == 200) {
					info.content = office((Map<String, Object>) info.content);
				}
				return info;
			}
			case "/staff/get/information": { // her shop's name and number, as the keeper's record has them since the shop opened
				Reply info = s.handle(r);
				Map<String, Object> shop = info.content instanceof Map ? s.find("shop", "shop_id", ((Map<String, Object>) info.content).get("shop_id")) : null;
				if (shop != null) {
					((Map<String, Object>) info.content).putIfAbsent("shop_name", shop.get("shop_name"));
					((Map<String, Object>) info.content).putIfAbsent("shop_sid", shop.getOrDefault("shop_sid", shop.get("shop_id")));
				}
				return info;
			}
			case "/staff/commission/month":
			case "/staff/commission/day": { // the workbench: her commissions of the month or day, all (cut), of sales and of hand work
				double[] cut = new double[3];
				for (Map<String, Object> x : parts(r, r.has("date_str") ? r.p("date_str") : r.p("statistics_month"))) {
					cut[0] += Cards.num(x.get("pay_cut"));
					cut[(Boolean) x.get("sale") ? 1 : 2] += Cards.num(x.get("pay_cut"));
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("cut", cut[0]);
				m.put("sell_commission", cut[1]);
				m.put("labor_commission", cut[2]);
				return Reply.ok(m);
			}
			case "/staff/money": { // 月业绩 (date_time): what her lines came to, her commissions, her salary, her results at her plan's rates
				double money = 0, cut = 0, labour = 0, sell = 0;
				for (Map<String, Object> x : parts(r, r.p("date_time"))) {
					money += (Double) x.get("money");
					cut += Cards.num(x.get("pay_cut"));
					labour += Cards.num(x.get("labour_result"));
					sell += Cards.num(x.get("sell_result"));
				}
				Map<String, Object> staff = s.find("staff", "staff_id", r.p("staff_id"));
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("month_money", money);
				m.put("base_deduct", cut);
				m.put("base_salary", staff == null ? 0 : Cards.num(staff.get("base_salary")));
				rates(m, "month_labour_results_list", "deduct_ratio_list", labour, staff, "is_section_cut", "section_list");
				rates(m, "month_sell_results_list", "sell_deduct_ratio_list", sell, staff, "sell_deduct_flag", "section_list_sell");
				return Reply.ok(m);
			}
			case "/staff/deduct/info": { // 月业绩's rows (date_time) of a type: 0 her commissions, 1 her sales results, 2 her hand-work results
				String key = new String[] {"pay_cut", "sell_result", "labour_result"}[r.num("type", 0)];
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> x : parts(r, r.p("date_time"))) {
					if (Cards.num(x.get(key)) != 0) {
						x.put("money", Cards.num(x.get(key)));
						out.add(x);
					}
				}
				return Store.page(out, r);
			}
			default:
				return null;
		}
	}

	/**
	 * Her (staff_id) part in each line of the shop's paid orders made in the period (a month, a day), oldest first: her
	 * order_exs entry with the line's id, item, day and money, and whether it was a sale (a product, a card opened or
	 * recharged) or hand work (a care, a surcharge, a card's use).
	 */
	private List<Map<String, Object>> parts(Req r, String period) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : Takings.paid(server.store, r.shopId(), period)) {
			String job = Store.str(o.get("card_job"));
			List<Map<String, Object>> lines = Orders.infos(o);
			List<Object> ids = lines == null ? null : server.orders.lineIds(o, lines.size());
			for (int i = 0; i < (lines == null ? 1 : lines.size()); i++) {
				Map<String, Object> l = lines == null ? o : lines.get(i);
				for (Map<String, Object> e : Orders.exs(l.get("order_exs"))) {
					if (r.p("staff_id").equals(Store.str(e.get("staff_id")))) {
						Map<String, Object> x = new LinkedHashMap<>(e);
						boolean card = job.equals("open") || job.equals("recharge");
						Map<String, Object> c = card ? server.cards.card(o.get("card_id"), r.shopId()) : null;
						x.put("sale", card || "1".equals(Store.str(l.get("item_flag"))));
						x.put("order_id", lines == null ? o.get("order_id") : ids.get(i));
						x.put("item_name", card ? (c != null ? c.get("card_name") : o.get("card_name")) : server.orders.itemName(l, r.shopId()));
						x.put("date", Store.str(o.get("create_date")).substring(0, 10));
						x.put("money", l == o ? Customers.money(o) : Customers.lineMoney(l));
						out.add(x);
					}
				}
			}
		}
		return out;
	}

	/**
	 * Her results at the rates of her plan (mode 2 总额分段: all at the rate of the tier they reach; 3 阶梯分段: each
	 * tier's part at its own rate; else at none), as 月业绩 reads them: the results and the rates, tier by tier.
	 */
	private static void rates(Map<String, Object> m, String results, String ratios, double total, Map<String, Object> staff, String mode, String tiers) {
		int flag = staff == null ? 0 : (int) Cards.num(staff.get(mode));
		String plan = staff == null ? "" : Store.str(staff.get(tiers));
		List<Double> in = new ArrayList<>(), at = new ArrayList<>();
		double rate = 0;
		for (Object t : flag >= 2 && plan.startsWith("[") ? StandInServer.GSON.fromJson(plan, List.class) : new ArrayList<>()) {
			double from = Cards.num(((Map<?, ?>) t).get("start_result")), to = Cards.num(((Map<?, ?>) t).get("end_result"));
			double per = Cards.num(((Map<?, ?>) t).get("cut_per"));
			if (flag == 3) {
				in.add(Math.max(0, Math.min(total, to) - from));
				at.add(per);
			}
			rate = flag == 2 && from <= total ? per : rate;
		}
		if (in.isEmpty()) {
			in.add(total);
			at.add(rate);
		}
		m.put(results, in);
		m.put(ratios, at);
	}

	/** A copy of the staff record with its office's name, when it has an office. */
	private Map<String, Object> office(Map<String, Object> staff) {
		Map<String, Object> x = new LinkedHashMap<>(staff);
		Map<String, Object> level = server.store.find("manage.level", "staff_level_id", staff.get("staff_level_id"));
		if (level != null) {
			x.put("staff_level", level.get("level_name"));
		}
		return x;
	}
}
