// Stand-in for the app's backend, which can't be had here: the shop settings the app reads on every
// bill, which the shop keeps in its cloud system: the SMS prices (/smsctl/sms/rule) and whether it sends
// consumption SMS by them (SYS_CONSUMESMS of /settings/query/by/name; the other settings asked
// for there are off), a care's commission rules (/massage/bonus/info, and each care of /massage/list and /massage/search),
// the shop's SMS account (/smsctl/{shop}/account) and whether
// the items billed have a return-visit template (/smsctl/visit/template/v1/{shop}/count/app). Each
// answers what the shop stored, else what a shop that set nothing has: SMS that cost nothing, one base
// rule without commission, an account that isn't billed and holds nothing, no templates.
package cn.oblevio.shop.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class ShopSettings {
	private final StandInServer server;

	ShopSettings(StandInServer server) {
		this.server = server;
	}

	/** The newest record of the collection for the shop whose field (if any) has the value. */
	private Map<String, Object> stored(String collection, String shop, String field, String value) {
		List<Map<String, Object>> rows = server.store.rows(collection);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> x = rows.get(i);
			if (shop.equals(Store.str(x.get("shop_id"))) && (field == null || value.equals(Store.str(x.get(field))))) {
				return x;
			}
		}
		return null;
	}

	/** A care's commission rules: what the shop stored, else one base rule without commission. */
	private Map<String, Object> bonus(String shop, String massageId) {
		Map<String, Object> bonus = stored("massage.bonus", shop, "massage_id", massageId);
		if (bonus != null) {
			return bonus;
		}
		Map<String, Object> base = new LinkedHashMap<>(); // one staff member, no commission, nothing asked for
		for (String k : new String[] {"labour_cut_flag", "sell_cut_flag", "labour_cut_specify_flag", "sell_cut_specify_flag",
				"labour_cut", "labour_cut_specify", "sell_cut", "sell_cut_specify", "labour_achievement",
				"labour_achievement_flag", "sell_achievement", "sell_achievement_flag"}) {
			base.put(k, 0);
		}
		List<Map<String, Object>> rules = new ArrayList<>();
		rules.add(base);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("massage_id", (int) Cards.num(massageId));
		m.put("sell_flag", 0);
		m.put("staff_num", 1);
		m.put("specify_flag", 0);
		m.put("bonus_list", rules);
		m.put("prime_cost", 0);
		m.put("prime_cost_value", 0);
		return m;
	}

	Reply handle(Req r) {
		String shop = r.has("shop_id") && !r.p("shop_id").equals("0") ? r.p("shop_id") : r.shopId();
		if (r.path.equals("/smsctl/sms/rule")) { // rules: the prices as JSON text, which the app parses again
			Map<String, Object> rule = stored("smsctl.sms.rule", shop, null, null);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("rules", rule != null ? rule.get("rules") : "{\"marketingSms\":0,\"consumptionSms\":0,\"timeSms\":0}");
			return Reply.ok(m);
		}
		if (r.path.equals("/settings/query/by/name")) { // each setting asked for: off where the shop set none
			Map<String, Object> m = new LinkedHashMap<>();
			for (String name : r.p("param_name_list").split(",")) {
				Map<String, Object> setting = new LinkedHashMap<>();
				setting.put("param_value", "0");
				setting.put("param_flag", 0);
				setting.put("param_des", name);
				m.put(name, setting);
			}
			Map<String, Object> rule = stored("smsctl.sms.rule", shop, null, null); // 消费短信: on where the shop's rule prices it
			Object price = rule == null ? null : StandInServer.GSON.fromJson(Store.str(rule.get("rules")), Map.class).get("consumptionSms");
			if (price != null && m.containsKey("SYS_CONSUMESMS")) {
				Map<String, Object> sms = new LinkedHashMap<>();
				sms.put("param_value", Store.str(price));
				sms.put("param_flag", 1);
				sms.put("param_des", "消费短信");
				m.put("SYS_CONSUMESMS", sms);
			}
			return Reply.ok(m);
		}
		if (r.path.equals("/massage/bonus/info")) {
			return Reply.ok(bonus(shop, r.p("massage_id")));
		}
		if (r.path.equals("/massage/list") || r.path.equals("/massage/search")) { // each care with its rule's staff_num and bonus_list, as /massage/bonus/info answers them
			Reply list = server.store.handle(r);
			List<Map<String, Object>> cares = new ArrayList<>();
			for (Object o : (List<?>) list.content) {
				Map<String, Object> care = new LinkedHashMap<>((Map<String, Object>) o);
				Map<String, Object> bonus = bonus(Store.str(care.get("shop_id")), Store.str(care.get("massage_id")));
				care.put("staff_num", bonus.get("staff_num"));
				care.put("bonus_list", bonus.get("bonus_list"));
				cares.add(care);
			}
			list.content = cares;
			return list;
		}
		if (r.path.matches("/smsctl/visit/template/v1/[^/]+/count/app")) { // 300 where one of the items sent has a return-visit template of the shop in the path, else 301
			String sid = r.path.split("/")[5];
			String sent = new String(Base64.getMimeDecoder().decode(r.p("param")), StandardCharsets.UTF_8);
			for (Object o : StandInServer.GSON.fromJson(sent, List.class)) { // [{item_type, item_id}]
				Map<?, ?> item = (Map<?, ?>) o;
				for (Map<String, Object> t : server.store.rows("smsctl.visit.template")) {
					if (sid.equals(Store.str(t.get("shop_id"))) && Store.str(item.get("item_type")).equals(Store.str(t.get("item_type")))
							&& Store.str(item.get("item_id")).equals(Store.str(t.get("item_id")))) {
						return Reply.error(300, "有回访模板");
					}
				}
			}
			return Reply.error(301, "该品项没有对应的回访模板");
		}
		if (r.path.matches("/smsctl/[^/]+/account")) { // the shop named in the path
			Map<String, Object> account = stored("smsctl.account", r.path.split("/")[2], null, null);
			Map<String, Object> balance = new LinkedHashMap<>();
			balance.put("cashBalance", account == null ? 0 : Cards.num(account.get("cashBalance")));
			balance.put("giveBalance", account == null ? 0 : Cards.num(account.get("giveBalance")));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("billingFlag", account == null ? 0 : (int) Cards.num(account.get("billingFlag")));
			m.put("accountBalance", balance);
			return Reply.ok(m);
		}
		return null;
	}
}
