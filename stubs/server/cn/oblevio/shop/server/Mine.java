// Stand-in for the app's backend, which can't be had here: answers of the Mine tab worked out from
// what is stored. The lucky draw draws one of the prizes of the newest prize table (prize.cfg:
// prize_list, and integrals: the coins a draw costs), takes those coins off the user (an "integral"
// record spent, flag 1) and records the win; the user's coins are those got (flag 0) less those
// spent. With no release or data tree stored, the latest release is the caller's own version and
// a tree is a root without children.
package cn.oblevio.shop.server;

import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Mine {
	private final StandInServer server;
	private final SecureRandom random = new SecureRandom();

	Mine(StandInServer server) {
		this.server = server;
	}

	@SuppressWarnings("unchecked")
	Reply handle(Req r) {
		Store s = server.store;
		switch (r.path) {
			case "/prize/user/info": {
				Map<String, Object> u = Accounts.view(r.user);
				u.put("user_images", r.user.get("user_img_url"));
				double coins = coins(s, r.userId());
				u.put("integrals", coins == Math.floor(coins) ? (Object) (long) coins : coins);
				return Reply.ok(u);
			}
			case "/prize/get":
				return draw(s, r);
			case "/prize/list": // the caller's wins
				return Store.page(wins(s, r.userId()), r);
			case "/prize/record": { // everyone's latest wins
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> w : wins(s, null)) {
					Map<String, Object> x = new LinkedHashMap<>(w);
					x.put("content", Store.str(w.get("user_other_name")) + "抽中" + Store.str(w.get("content")));
					out.add(x);
				}
				return Reply.ok(out);
			}
			case "/app/release/latest": {
				Reply latest = s.handle(r);
				if (((Map<String, Object>) latest.content).isEmpty()) { // none stored: the caller is up to date
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("appcode", r.p("appcode"));
					m.put("version_code", r.p("app_version"));
					latest.content = m;
				}
				return latest;
			}
			case "/user/get/apptree":
			case "/user/get/apptree1": {
				Reply tree = s.handle(r);
				if (tree.content instanceof Map && ((Map<String, Object>) tree.content).isEmpty()) {
					Map<String, Object> root = new LinkedHashMap<>();
					root.put("group", "");
					root.put("item_id", 0);
					root.put("parent_id", 0);
					root.put("style", 0);
					root.put("type", "");
					root.put("item_name", "");
					root.put("child", new ArrayList<>());
					tree.content = root;
				}
				return tree;
			}
			default:
				return null;
		}
	}

	/** The user's coins: those got less those spent. */
	static double coins(Store s, String userId) {
		double left = 0;
		for (Map<String, Object> x : s.rows("integral")) {
			if (userId.equals(Store.str(x.get("user_id")))) {
				double n = Double.parseDouble(Store.str(x.get("integrals")));
				left += "1".equals(Store.str(x.get("flag"))) ? -n : n;
			}
		}
		return left;
	}

	/** The wins of a user (null: everyone's), newest first. */
	private static List<Map<String, Object>> wins(Store s, String userId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : s.records("prize")) {
			if (userId == null || userId.equals(Store.str(w.get("user_id")))) {
				out.add(w);
			}
		}
		return out;
	}

	private Reply draw(Store s, Req r) {
		List<Map<String, Object>> cfgs = s.records("prize.cfg");
		Object list = cfgs.isEmpty() ? null : cfgs.get(0).get("prize_list");
		List<Map<String, Object>> prizes = list instanceof String
				? StandInServer.GSON.fromJson((String) list, new TypeToken<List<Map<String, Object>>>() {}.getType())
				: (List<Map<String, Object>>) list;
		if (prizes == null || prizes.isEmpty()) {
			return Reply.error(301, "没有奖品");
		}
		double cost = Double.parseDouble(Store.str(cfgs.get(0).getOrDefault("integrals", "0")));
		if (coins(s, r.userId()) < cost) {
			return Reply.error(300, "美丽币不足");
		}
		Map<String, Object> prize = prizes.get(random.nextInt(prizes.size()));
		Map<String, Object> spent = new LinkedHashMap<>();
		spent.put("user_id", r.userId());
		spent.put("flag", 1);
		spent.put("integrals", cost);
		spent.put("integrals_type", "抽奖");
		spent.put("integrals_content", "幸运抽奖");
		spent.put("integrals_time", Store.now().substring(11, 16));
		s.put("integral", spent, null);
		Map<String, Object> win = new LinkedHashMap<>();
		win.put("user_id", r.userId());
		win.put("user_other_name", r.user.get("user_other_name"));
		win.put("prize_id", prize.get("id"));
		win.put("content", prize.get("content"));
		win.put("time", Store.now().substring(0, 10));
		s.put("prize", win, null);
		return Reply.ok(prize);
	}
}
