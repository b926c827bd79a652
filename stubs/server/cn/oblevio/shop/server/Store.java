// Stand-in for the app's backend, which can't be had here: the record store and the generic
// families. A path names a collection (the path minus its verb words, e.g. /forum/topic/add ->
// forum.topic) and a verb (add, list, detail, edit, delete, action); records are kept in memory.
package cn.oblevio.shop.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Store {
	enum Verb { ADD, LIST, DETAIL, EDIT, DELETE, ACTION }

	static final Set<String> ADD = new HashSet<>(Arrays.asList("add", "regist", "application"));
	static final Set<String> LIST = new HashSet<>(Arrays.asList("list", "search", "list_v1", "tree", "wall",
			"picwall", "dir", "fans", "dyn", "detail", "banner", "listByTags", "list2", "exps", "askAndTopic"));
	static final Set<String> DELETE = new HashSet<>(Arrays.asList("delete", "del", "remove", "cancel", "relieve",
			"undo", "unbind"));
	static final Set<String> EDIT = new HashSet<>(Arrays.asList("update", "modify", "changeway", "note", "bind"));
	static final Set<String> ACTION = new HashSet<>(Arrays.asList("start", "close", "off", "in", "out", "begins",
			"reward", "accept", "send", "recharge", "stat", "verify", "verification", "refund", "cash",
			"status", "over", "consumption", "stored", "open", "sign", "message"));
	static final Set<String> DETAIL = new HashSet<>(Arrays.asList("info", "infoNew", "information", "get",
			"imformation", "app", "v1", "v2", "new"));
	/** Endpoints whose answer is a list although their path reads like a detail. */
	static final Set<String> LIST_PATHS = new HashSet<>(Arrays.asList("/forum/theme/info", "/forum/topic/infoNew", "/massage/type/info", "/product/type/info",
			"/staff/deduct/info", "/custom/get/options", "/forum/index/follow", "/forum/index/reply",
			"/forum/index/theme", "/forum/index/fans", "/forum/index/collect/multi/type", "/staff/sign/list",
			"/finance/salary", "/shop/get/recommendInformation", "/shop/get/child/tages", "/custom/level/list",
			"/comment/get/item", "/complaint/get/why", "/forum/theme/label", "/pay/account",
			"/prize/record", "/settings/query/extra/charge", "/shop/get/images", "/shop/get/regions",
			"/shop/get/tages/massage", "/distribution/agent/type"));
	/** Endpoints that store what they are sent (a complaint, a booking, a comment). */
	static final Set<String> ADD_PATHS = new HashSet<>(Arrays.asList("/complaint/order", "/comment/index",
			"/shop/book/consume", "/shop/book/card", "/shop/book/product"));
	/** Lists that search every shop's records (a customer's nearby search), not only the caller's shop. */
	static final Set<String> ALL_SHOPS = new HashSet<>(Arrays.asList("/shop/get/tages/massage"));
	/** Endpoints that change one record although their path names no verb. */
	static final Set<String> EDIT_PATHS = new HashSet<>(Arrays.asList("/manage/shop/name"));
	/** Endpoints that read one record although their path reads like a list. */
	static final Set<String> DETAIL_PATHS = new HashSet<>(Arrays.asList("/distribution/commission/detail",
			"/custom/consumption/dir", "/forum/follow/topic/status", "/prize/cfg/list"));
	/** /comment/get/list sends the id of what is commented by flag: staff, shop, card, care, product, order. */
	static final String[] COMMENT_IDS = {"staff_id", "shop_id", "card_type_id", "massage_id", "product_id", "order_id"};
	/** Forum records also carry the names the forum's lists read (the author, a topic's title and text). */
	static final String[][] FORUM_NAMES = {{"create_by", "user_key"}, {"create2_by", "user_other_name"},
			{"head_img_url", "user_img_url"}, {"topic_title", "title"}, {"content", "text"}};
	/** Fields a new record of a collection has before they are set (collection, field, value). */
	static final String[][] BLANKS = {{"custom", "birthday", ""}, {"custom", "custom_height", ""}, {"custom", "custom_weight", ""},
			{"staff", "img_url2", ""}};
	/** Collections that several paths name differently. */
	static final Map<String, String> ALIAS = new HashMap<>();
	/** Collections whose id key is not "<last word>_id". */
	static final Map<String, String> ID_KEYS = new HashMap<>();
	/** Collections kept per shop (the caller's shop from its token); the others are shared. */
	static final Set<String> SHOP_ROOTS = new HashSet<>(Arrays.asList("custom", "card", "staff", "manage",
			"massage", "product", "finance", "log", "order", "main", "sms", "smsctl", "settings", "banner",
			"distribution", "reservation", "mainorderid"));
	static final Set<String> USER_ROOTS = new HashSet<>(Arrays.asList("pay", "repo", "wd", "feedbook"));
	/** Parameters that page or sort, never filters. */
	static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("page", "rows", "start_row", "offset",
			"limit", "timeline", "sort", "sort_type", "if_page", "longitude", "latitude", "date", "day", "days",
			"rand_miji", "exclude_id_list"));
	static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("key_word", "key_words", "keyword",
			"search_key", "key", "like_name"));

	static {
		String[][] alias = {
				{"custom.data", "custom"}, {"custom.note", "custom"}, {"custom.mobile", "custom"},
				{"customer.mobile", "custom"}, {"custom.check.mobile", "custom"}, {"custom.consumption", "custom"},
				{"distribution.member.check.mobile", "distribution.member"},
				{"comment.index", "comment"}, {"forum.topic.hig", "forum.topic"}, {"forum.topic.lastrep", "forum.topic"},
				{"forum.topic.picwall", "forum.topic"}, {"forum.tags.topic", "forum.topic"},
				{"forum.tags.topic.pic", "forum.topic"}, {"forum.theme.list2", "forum.theme"},
				{"forum.theme.listByTags", "forum.theme"}, {"forum.index.askAndTopic", "forum.topic"},
				{"forum.follow.user.dyn", "forum.topic"},
				{"massage.hot", "massage"}, {"massage.type", "massage"}, {"shop.massagelist.bymassagetypeid", "massage"},
				{"shop.massagelist.byshopid", "massage"}, {"shop.massageinformation", "massage"},
				{"material.massage", "massage"}, {"shop.tages.massage", "massage"},
				{"product.hot", "product"}, {"product.type", "product"}, {"shop.product", "product"},
				{"shop.productlist.producttypeid", "product"}, {"shop.productmessage", "product"},
				{"staff.img", "staff"}, {"staff.target", "staff"}, {"manage.staff", "staff"}, {"shop.staff", "staff"},
				{"shop.satff", "staff"}, {"staff.fuzzy", "staff"},
				{"shop.cardtype", "card"}, {"custom.card.sms.flag", "custom.card"},
				{"custom.card.stop.sms.flag", "custom.card"},
				{"mp.user.fans", "wechat.user"}, {"custom.order", "order"}, {"main.order", "order"},
				{"staff.order", "order"}, {"order.order", "order"}, {"order.time", "order"},
				{"order.undo", "order"}, {"main.order.streamno", "order"},
				{"shop.get.list", "shop"}, {"shop.count", "shop"}, {"shop.version", "shop"},
				{"manage.shop.name", "shop"}, {"nearby.shoplist", "shop"}, {"shop.application", "shop"},
				{"forum.user.exps", "user"}, {"nearby.userlist", "user"}, {"forum.follow.user.search", "user"}};
		for (String[] a : alias) {
			ALIAS.put(a[0], a[1]);
		}
		String[][] ids = {{"card", "card_type_id"}, {"forum.faqs.ask", "ask_id"}, {"order", "order_id"},
				{"manage.level", "staff_level_id"}, {"custom.level", "custom_level_id"}, {"staff.worklog", "log_id"},
				{"forum.tags.first", "tag_id"}, {"forum.tags.sublayer", "tag_id"}, {"forum.theme.group", "group_id"},
				{"shop.regions", "region_id"}, {"shop.brand", "brand_id"}, {"wechat.user", "id"}, {"forum.theme.label", "label"},
				{"forum.section", "st_id"}};
		for (String[] i : ids) {
			ID_KEYS.put(i[0], i[1]);
		}
	}

	private final Map<String, List<Map<String, Object>>> data = new HashMap<>();
	final AtomicLong ids = new AtomicLong(1000);

	// ---- names

	static String collection(String path) {
		StringBuilder b = new StringBuilder();
		for (String t : path.split("/")) {
			if (t.isEmpty() || ADD.contains(t) || LIST.contains(t) || DELETE.contains(t) || EDIT.contains(t)
					|| DETAIL.contains(t) || t.startsWith("{") || (ACTION.contains(t) && path.endsWith("/" + t))) {
				continue;
			}
			b.append(b.length() == 0 ? "" : ".").append(t);
		}
		String c = b.length() > 0 ? b.toString() : path.split("/")[1]; // /banner/list: all verb words, the first names it
		String named = c + path.substring(path.lastIndexOf('/')).replace('/', '.'); // a list its last (verb) word names: /forum/user/list/exps
		return ALIAS.getOrDefault(named, ALIAS.getOrDefault(c, c));
	}

	static Verb verb(String path) {
		if (LIST_PATHS.contains(path)) {
			return Verb.LIST;
		}
		if (DETAIL_PATHS.contains(path)) {
			return Verb.DETAIL;
		}
		if (ADD_PATHS.contains(path)) {
			return Verb.ADD;
		}
		if (EDIT_PATHS.contains(path)) {
			return Verb.EDIT;
		}
		List<String> t = Arrays.asList(path.split("/"));
		String last = t.get(t.size() - 1);
		if (t.stream().anyMatch(DELETE::contains)) {
			return Verb.DELETE;
		}
		if (t.stream().anyMatch(ADD::contains) || last.equals("join") || last.equals("follow")) {
			return Verb.ADD;
		}
		if (t.stream().anyMatch(x -> LIST.contains(x) || x.contains("list") || x.endsWith("records"))) {
			return Verb.LIST;
		}
		if (t.stream().anyMatch(EDIT::contains)) {
			return Verb.EDIT;
		}
		if (ACTION.contains(last)) {
			return Verb.ACTION;
		}
		return Verb.DETAIL;
	}

	static String idKey(String collection) {
		String k = ID_KEYS.get(collection);
		if (k != null) {
			return k;
		}
		return collection.substring(collection.lastIndexOf('.') + 1) + "_id";
	}

	static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.floor((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- the store

	synchronized List<Map<String, Object>> rows(String collection) {
		return data.computeIfAbsent(collection, k -> new ArrayList<>());
	}

	/** Stores a record with a new id (also under the collection's id key unless the record has it). */
	synchronized Map<String, Object> put(String collection, Map<String, Object> record, String shopId) {
		Map<String, Object> r = new LinkedHashMap<>(record);
		long id = ids.incrementAndGet();
		r.put("id", id);
		r.putIfAbsent(idKey(collection), id);
		if (shopId != null && !"shop".equals(collection)) {
			r.putIfAbsent("shop_id", shopId);
		}
		r.putIfAbsent("create_date", now());
		rows(collection).add(r);
		return r;
	}

	synchronized List<Map<String, Object>> records(String collection) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows(collection)) {
			out.add(0, new LinkedHashMap<>(r));
		}
		return out;
	}

	/** The first record (newest first) of a collection whose field equals the value. */
	synchronized Map<String, Object> find(String collection, String field, Object value) {
		List<Map<String, Object>> rows = rows(collection);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (!str(value).isEmpty() && str(value).equals(str(rows.get(i).get(field)))) {
				return rows.get(i);
			}
		}
		return null;
	}

	synchronized void remove(String collection, Map<String, Object> record) {
		rows(collection).remove(record);
	}

	// ---- the generic families

	/** Answers the app computes nothing from but the store can: relation flags, counts, new ids. */
	private Reply computed(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		switch (r.path) {
			case "/forum/follow/topic/status":
				m.put("follow_status", mine("forum.follow.topic", "topic_id", r.p("topic_id"), r) ? 1 : 0);
				return Reply.ok(m);
			case "/shop/check/joinandfollow":
			case "/shop/check/joinandfollow1": { // a join request counts once the shop passed it, till then is_ok: under review
				Map<String, Object> join = null;
				for (Map<String, Object> x : rows("shop.join")) {
					join = r.p("shop_id").equals(str(x.get("shop_id"))) && r.userId().equals(str(x.get("owner_id"))) ? x : join;
				}
				boolean passed = join != null && "1".equals(str(join.get("is_pass")));
				boolean member = r.user != null && !"0".equals(r.p("shop_id")) && r.p("shop_id").equals(r.shopId()); // the shop's keeper and its staff are members of it
				for (Map<String, Object> st : rows("staff")) {
					member |= r.user != null && r.p("shop_id").equals(str(st.get("shop_id"))) && (r.userId().equals(str(st.get("user_id")))
							|| !str(r.user.get("user_mobile")).isEmpty() && str(r.user.get("user_mobile")).equals(str(st.get("staff_mobile"))));
				}
				m.put("join_shop_flag", passed || member ? 1 : 0);
				m.put("follow_shop_flag", mine("shop.follow", "shop_id", r.p("shop_id"), r) ? 1 : 0);
				m.put("is_ok", join != null && !passed && !member ? 1 : 0);
				m.put("shop_id", r.p("shop_id"));
				return Reply.ok(m);
			}
			case "/staff/get/information": { // by user_id: the user's own staff record of the shop (its staff_id, else its mobile), not one the user added
				if (r.has("staff_id") || !r.has("user_id")) {
					return null;
				}
				String shop = r.has("shop_id") ? r.p("shop_id") : r.shopId();
				Map<String, Object> u = find("user", "user_id", r.p("user_id"));
				Map<String, Object> own = null;
				for (String[] k : new String[][] {{"user_id", "user_id"}, {"staff_id", "staff_id"}, {"staff_mobile", "user_mobile"}}) {
					for (Map<String, Object> st : rows("staff")) {
						boolean mine = u != null && !str(u.get(k[1])).isEmpty() && str(st.get(k[0])).equals(str(u.get(k[1])));
						own = own == null && mine && shop.equals(str(st.get("shop_id"))) ? st : own;
					}
				}
				if (own == null) {
					return Reply.ok(m);
				}
				r.params.put("staff_id", str(own.get("staff_id")));
				r.fields.put("staff_id", str(own.get("staff_id")));
				return null;
			}
			case "/custom/increment": { // the shop's customers added on date_str, all of them without it
				int n = 0;
				for (Map<String, Object> c : rows("custom")) {
					n += str(c.get("shop_id")).equals(r.shopId()) && str(c.get("create_date")).startsWith(r.p("date_str")) ? 1 : 0;
				}
				m.put("count_num", n);
				return Reply.ok(m);
			}
			case "/custom/check/mobile": // 400 when another customer of the shop has the number
				for (Map<String, Object> c : rows("custom")) {
					if (str(c.get("shop_id")).equals(r.shopId()) && str(c.get("custom_mobile")).equals(r.p("custom_mobile"))
							&& !str(c.get("custom_id")).equals(r.p("custom_id"))) {
						return Reply.error(400, "手机号码已经存在");
					}
				}
				return Reply.ok(m);
			case "/shop/get/list_v1": { // the shops the caller works in (its staff records), as the shop list reads them
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> x : worksIn(r.userId())) {
					x.putIfAbsent("shop_other_name", x.get("shop_name"));
					x.putIfAbsent("shop_no", x.get("shop_id"));
					x.put("month_result", Takings.income(this, str(x.get("shop_id")), Takings.day("yyyy-MM"))); // 本月业绩
					out.add(0, x);
				}
				return page(out, r);
			}
			case "/finance/salary": { // the month's salaries (date yyyy-MM) grouped by level, as the wage report reads them
				Map<String, List<Map<String, Object>>> levels = new LinkedHashMap<>();
				for (Map<String, Object> x : scoped("finance.salary", r)) {
					if (str(x.get("create_date")).startsWith(r.p("date"))) {
						levels.computeIfAbsent(str(x.get("level_name")), k -> new ArrayList<>()).add(x);
					}
				}
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map.Entry<String, List<Map<String, Object>>> e : levels.entrySet()) {
					Map<String, Object> g = new LinkedHashMap<>();
					g.put("level_name", e.getKey());
					g.put("staff_list", e.getValue());
					out.add(g);
				}
				return Reply.ok(out);
			}
			case "/integral/get/list": { // the caller's coins got (flag 0) or spent (1) by day, newest first, and the coins left
				Map<String, List<Map<String, Object>>> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
				double left = 0;
				for (Map<String, Object> x : rows("integral")) {
					if (r.userId().equals(str(x.get("user_id")))) {
						double n = Double.parseDouble(str(x.get("integrals")));
						left += "1".equals(str(x.get("flag"))) ? -n : n;
						if (r.p("flag").equals(str(x.get("flag")))) {
							days.computeIfAbsent(str(x.get("create_date")).substring(0, 10), k -> new ArrayList<>()).add(0, x);
						}
					}
				}
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map.Entry<String, List<Map<String, Object>>> e : days.entrySet()) {
					Map<String, Object> g = new LinkedHashMap<>();
					g.put("date_time", e.getKey());
					g.put("list", e.getValue());
					out.add(g);
				}
				m.put("integrals_total", left);
				m.put("list", out);
				return Reply.ok(m);
			}
			case "/staff/sign/in":
			case "/staff/sign/out":
				return sign(r);
			case "/staff/sign/list": { // a staff member's attendance by month, newest first, this month always
				Map<String, List<Map<String, Object>>> months = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
				months.put(new SimpleDateFormat("yyyy-MM").format(new Date()), new ArrayList<>());
				for (Map<String, Object> a : scoped("staff.attendance", r)) {
					if (r.p("staff_id").equals(str(a.get("staff_id")))) {
						months.computeIfAbsent(str(a.get("att_time")).substring(0, 7), k -> new ArrayList<>()).add(a);
					}
				}
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map.Entry<String, List<Map<String, Object>>> e : months.entrySet()) {
					Map<String, Object> g = new LinkedHashMap<>();
					g.put("time", e.getKey());
					g.put("att_list", e.getValue());
					out.add(g);
				}
				return Reply.ok(out);
			}
			case "/shop/verification/bookconsume":
			case "/shop/verification/bookcard":
			case "/shop/verification/bookproduct":
				return bookable(r);
			case "/card/info": { // a card type's detail: its "card_name" key carries the item list (CardInfoBean)
				Map<String, Object> t = target("card", r);
				if (t == null) {
					return Reply.error(301, "记录不存在");
				}
				m.putAll(t);
				m.put("card_name", t.containsKey("item_list") ? t.get("item_list") : StandInServer.list());
				return Reply.ok(m);
			}
			case "/shop/wechat/stat": { // the shop's fans: new today, all, bound to a customer
				String today = now().substring(0, 10);
				int add = 0, bound = 0;
				List<Map<String, Object>> fans = select("wechat.user", r, false);
				for (Map<String, Object> f : fans) {
					add += str(f.get("create_date")).startsWith(today) ? 1 : 0;
					bound += "2".equals(str(f.get("bind_status"))) ? 1 : 0;
				}
				m.put("add_user_count", add);
				m.put("total_user_count", fans.size());
				m.put("bind_user_count", bound);
				return Reply.ok(m);
			}
			case "/distribution/channel/type": // a tenant's channel types, as the picker reads them: id -> name
				for (Map<String, Object> x : rows("distribution.channel")) {
					if (r.p("tenant_id").equals(str(x.get("tenant_id")))) {
						m.put(str(x.get("channel_id")), x.get("channel_name"));
					}
				}
				return Reply.ok(m);
			case "/custom/get/id":
				m.put("custom_id", ids.incrementAndGet());
				return Reply.ok(m);
			case "/distribution/member/get/id":
				return Reply.ok(String.valueOf(ids.incrementAndGet()));
			case "/forum/user/counts": {
				int experts = 0;
				for (Map<String, Object> u : rows("user")) {
					experts += "1".equals(str(u.get("is_expert"))) ? 1 : 0;
				}
				m.put("expert_user_size", experts);
				m.put("forum_user_size", rows("user").size());
				return Reply.ok(m);
			}
			case "/forum/index/head": {
				String to = r.has("to_user") ? r.p("to_user") : r.userId();
				Map<String, Object> u = find("user", "user_key", to); // the forum names users by user_key
				if (u == null) {
					u = find("user", "user_id", to);
				}
				String who = u == null ? to : str(u.get("user_id"));
				String key = u == null ? to : str(u.get("user_key"));
				if (u != null) {
					m.put("nickname", u.get("user_other_name"));
					m.put("head_img_url", u.get("user_img_url"));
					m.put("is_expert", u.get("is_expert"));
					m.put("beauty_level", u.get("beauty_level"));
					m.put("forum_level", u.get("forum_level"));
					m.put("beauty_index", u.get("beauty_index"));
					m.put("forum_score", u.get("forum_score"));
				}
				List<Map<String, Object>> shops = worksIn(who);
				shops.forEach(x -> x.put("shop_address", str(x.get("shop_addr"))));
				m.put("shops", shops);
				m.put("publish_topic_count", count("forum.topic", "owner_id", who));
				m.put("reply_topic_count", count("forum.topic.reply", "owner_id", who));
				m.put("collect_topic_count", count("forum.follow.topic", "owner_id", who));
				m.put("follow_user_count", count("forum.follow.user", "owner_id", who));
				m.put("follow_me_count", count("forum.follow.user", "user_id", key));
				m.put("is_follow", Forum.isFollow(this, str(r.user.get("user_key")), key));
				m.put("follow_count", count("forum.follow.theme", "owner_id", who));
				return Reply.ok(m);
			}
			default:
				return null;
		}
	}

	/** Copies of the shops the user works in (its staff records), in the order of those records. */
	List<Map<String, Object>> worksIn(String userId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> st : rows("staff")) {
			Map<String, Object> shop = userId.equals(str(st.get("user_id"))) ? find("shop", "shop_id", st.get("shop_id")) : null;
			if (shop != null) {
				out.add(new LinkedHashMap<>(shop));
			}
		}
		return out;
	}

	/** Signing in opens today's attendance record of the staff member, signing out closes it. */
	private Reply sign(Req r) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String time = new SimpleDateFormat("HH:mm").format(new Date());
		Map<String, Object> today = null;
		for (Map<String, Object> a : scoped("staff.attendance", r)) {
			if (r.p("staff_id").equals(str(a.get("staff_id"))) && day.equals(a.get("att_time"))) {
				today = a;
			}
		}
		if (r.path.endsWith("/in")) {
			if (today != null) {
				return Reply.error(300, "今天已签到");
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("staff_id", r.p("staff_id"));
			a.put("att_time", day);
			a.put("att_in_time", time);
			a.put("att_out_time", "");
			return Reply.ok(put("staff.attendance", a, r.shopId()));
		}
		if (today == null) {
			return Reply.error(300, "今天还没有签到");
		}
		today.put("att_out_time", time);
		return Reply.ok(today);
	}

	/**
	 * What a booking screen shows first: the item booked (its name and price, also as the booking's
	 * price), how many days ahead the shop takes bookings (its record's book_day, else 0), the shop's
	 * name, the caller's name and mobile, and flag 1 when the caller is staff of the shop (a staff
	 * record of it with the caller's mobile: staff records are kept by mobile); a care's or product's
	 * check also the caller's cards that can pay for it.
	 */
	private Reply bookable(Req r) {
		Map<String, Object> m = booked(r);
		Map<String, Object> shop = find("shop", "shop_id", r.p("shop_id"));
		m.put("day", shop == null || shop.get("book_day") == null ? 0 : shop.get("book_day"));
		m.put("shop_name", shop == null ? null : shop.get("shop_name"));
		m.put("custom_name", r.user.get("user_name"));
		m.put("custom_mobile", r.user.get("user_mobile"));
		boolean staff = false;
		for (Map<String, Object> x : rows("staff")) {
			staff |= r.p("shop_id").equals(str(x.get("shop_id"))) && str(r.user.get("user_mobile")).equals(str(x.get("staff_mobile")));
		}
		m.put("flag", staff ? 1 : 0);
		String c = r.path.endsWith("consume") ? "massage" : "product";
		if (!r.path.endsWith("card")) {
			m.put("content", StandInServer.GSON.toJson(payCards(r, c + "_tree", r.p(c + "_id"))));
		}
		return Reply.ok(m);
	}

	/**
	 * The item a booking or its check names (/shop/book/consume, /shop/verification/bookcard ...): a
	 * care, card or product of the shop, by the id sent, as its name and price and the price of booking it.
	 */
	Map<String, Object> booked(Req r) {
		String kind = r.path.substring(r.path.lastIndexOf('/') + 1).replace("book", "");
		String c = kind.equals("consume") ? "massage" : kind;
		String[] fields = kind.equals("consume") ? new String[] {"massage_name", "massage_price"}
				: kind.equals("card") ? new String[] {"card_name", "card_price"} : new String[] {"product_name", "product_price"};
		String id = r.p(idKey(c));
		Map<String, Object> item = null;
		for (Map<String, Object> x : rows(c)) { // a card is also known by its cardtype_id (the shop's card pages)
			boolean same = id.equals(str(x.get(idKey(c)))) || c.equals("card") && id.equals(str(x.get("cardtype_id")));
			item = same && r.p("shop_id").equals(str(x.get("shop_id"))) ? x : item;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		if (item != null) {
			boolean shopSide = c.equals("card") && !item.containsKey("card_name"); // the shop's card pages: card_type_name, price
			m.put(fields[0], item.get(shopSide ? "card_type_name" : fields[0]));
			m.put(fields[1], item.get(shopSide ? "price" : fields[1]));
			m.put("price", m.get(fields[1]));
		}
		return m;
	}

	/** The shop's customers with the caller's mobile (shop 0, as 我的消费卡 sends it, or none, as 我的店铺's head: every shop's). */
	List<Map<String, Object>> callersCustomers(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> cus : rows("custom")) {
			if ((r.p("shop_id").equals(str(cus.get("shop_id"))) || "0".equals(r.p("shop_id")) || !r.has("shop_id")) && str(r.user.get("user_mobile")).equals(str(cus.get("custom_mobile")))) {
				out.add(cus);
			}
		}
		return out;
	}

	/** The rows of a collection (cards, orders) that belong to the caller's customers (callersCustomers): their shop's, of their custom_id. */
	List<Map<String, Object>> callersRows(Req r, String collection) {
		Set<String> hers = new HashSet<>();
		for (Map<String, Object> cus : callersCustomers(r)) {
			hers.add(str(cus.get("shop_id")) + "/" + str(cus.get("custom_id")));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : rows(collection)) {
			if (hers.contains(str(x.get("shop_id")) + "/" + str(x.get("custom_id")))) {
				out.add(x);
			}
		}
		return out;
	}

	/**
	 * The caller's cards at the shop (those of the shop's customers with the caller's mobile) that can pay
	 * for the care (or product), as the booking's pay choice reads them: a stored-value card (card_type 1)
	 * with its balance and its discount for it, a count card (0) with the uses of it that are left.
	 * A card's massage_tree (product_tree) holds its cares (products) by item_id: rows, or groups (type 0)
	 * whose children share the group's count; item_num is a stored-value card's discount, a count card's
	 * uses left (-1: no limit).
	 */
	private List<Map<String, Object>> payCards(Req r, String trees, String care) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> cus : callersCustomers(r)) {
			for (Map<String, Object> card : rows("custom.card")) {
				Map<?, ?> row = null, entry = null; // the tree's row that holds the care, and the care's own entry
				Object tree = str(card.get("custom_id")).equals(str(cus.get("custom_id"))) ? card.get(trees) : null;
				for (Object o : tree instanceof List ? (List<?>) tree : new ArrayList<>()) {
					Map<?, ?> x = (Map<?, ?>) o;
					if (care.equals(str(x.get("item_id"))) && !"0".equals(str(x.get("type")))) {
						row = entry = x;
					}
					for (Object k : x.get("item_child") instanceof List ? (List<?>) x.get("item_child") : new ArrayList<>()) {
						if (care.equals(str(((Map<?, ?>) k).get("item_id")))) {
							row = x;
							entry = (Map<?, ?>) k;
						}
					}
				}
				String type = str(card.get("card_type"));
				boolean offers = row != null && (type.equals("1") || type.equals("0") && !"0".equals(str(row.get("item_num")))); // a count card used up offers nothing
				if (!offers) {
					continue;
				}
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("card_name", card.get("card_name"));
				c.put("card_type", card.get("card_type"));
				if (card.get("card_img") != null) {
					c.put("card_img", card.get("card_img"));
				}
				c.put("key_id", card.get("card_id")); // what pays the booking: the card's id (0 would be cash)
				c.put("card_id", card.get("card_id"));
				if (type.equals("1")) {
					c.put("card_money", card.get("card_money"));
					c.put("card_off", entry.get("item_num"));
				} else {
					c.put("num", row.get("item_num"));
				}
				out.add(c);
			}
		}
		return out;
	}

	private boolean mine(String c, String field, String value, Req r) {
		for (Map<String, Object> x : rows(c)) {
			if (value.equals(str(x.get(field))) && r.userId().equals(str(x.get("owner_id")))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user with the key (null: the caller) joined the circle. */
	private boolean joined(String themeId, String userKey, Req r) {
		if (userKey == null) {
			return mine("forum.follow.theme", "theme_id", themeId, r);
		}
		for (Map<String, Object> x : rows("forum.follow.theme")) {
			if (themeId.equals(str(x.get("theme_id"))) && userKey.equals(str(x.get("user_key")))) {
				return true;
			}
		}
		return false;
	}

	private int count(String c, String field, String value) {
		int n = 0;
		for (Map<String, Object> x : rows(c)) {
			n += value.equals(str(x.get(field))) ? 1 : 0;
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	synchronized Reply handle(Req r) {
		Reply done = computed(r);
		if (done != null) {
			return done;
		}
		if (r.path.equals("/comment/get/list") && r.num("flag", -1) >= 0 && r.num("flag", -1) < COMMENT_IDS.length) {
			r.fields.put(COMMENT_IDS[r.num("flag", -1)], r.fields.remove("id"));
			r.fields.remove("flag"); // names what the id is, not a comment's own flag
		}
		String c = collection(r.path);
		Verb v = verb(r.path);
		boolean read = v == Verb.LIST || v == Verb.DETAIL;
		r.scopeShop = read && r.has("shop_id") && !r.p("shop_id").equals("0") ? r.p("shop_id") : r.shopId();
		if (ALL_SHOPS.contains(r.path)) {
			r.scopeShop = "*";
		}
		Reply reply = verb(c, v, r);
		if ("shop".equals(c) && v == Verb.DETAIL && reply.content instanceof Map) { // a shop's credit (a new shop has earned none: 0), number, customers and followers
			Map<String, Object> shop = new LinkedHashMap<>((Map<String, Object>) reply.content);
			shop.putIfAbsent("shop_credit", 0);
			shop.putIfAbsent("s_id", shop.getOrDefault("shop_sid", shop.get("shop_id")));
			shop.put("shop_custom_num", Takings.count(this, "custom", str(shop.get("shop_id"))));
			shop.put("shop_follow_num", Takings.count(this, "shop.follow", str(shop.get("shop_id"))));
			reply.content = shop;
		}
		if (r.path.equals("/staff/get/information") && reply.content instanceof Map) { // the shop's WeChat fans, as 微信粉丝 (/shop/wechat/stat) counts them
			Map<String, Object> staff = new LinkedHashMap<>((Map<String, Object>) reply.content);
			staff.put("total_user_count", Takings.count(this, "wechat.user", r.has("shop_id") ? r.p("shop_id") : r.shopId()));
			staff.put("plan_url", StandInServer.base(r) + "/stand-in/plan/" + (r.has("shop_id") ? r.p("shop_id") : r.shopId())); // 查看提成方案 (Hosts.plan)
			if (staff.get("staff_id") != null) { // 扫码核销's code: the stand-in's address of the shop's staff member (Hosts)
				staff.put("qr_parm", StandInServer.base(r) + "/stand-in/chargeoff/" + str(staff.get("shop_id")) + "/" + str(staff.get("staff_id")));
			}
			reply.content = staff;
		}
		if (r.path.matches("/forum/follow/user/(add|remove)") && reply.code == 200) { // the state the app shows next
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("is_follow", Forum.isFollow(this, str(r.user.get("user_key")), r.p("user_id")));
			reply.content = m;
		}
		if ("user".equals(c) && reply.content != null) { // other users' records: no secrets
			reply.content = reply.content instanceof List ? Accounts.views((List<Map<String, Object>>) reply.content)
					: Accounts.view((Map<String, Object>) reply.content);
		}
		return reply;
	}

	@SuppressWarnings("unchecked")
	private Reply verb(String c, Verb v, Req r) {
		switch (v) {
			case ADD:
				return add(c, r);
			case LIST: {
				List<Map<String, Object>> rows = select(c, r, true);
				if ("forum.topic".equals(c)) { // a topic's reply count and picture mark, as the forum's lists show them
					for (Map<String, Object> x : rows) {
						x.put("reply_count", count("forum.topic.reply", "topic_id", str(x.get("topic_id"))));
						x.put("has_img", str(x.get("img_url")).isEmpty() ? 0 : 1); // a topic with pictures is marked (ForumDetail)
					}
				}
				if (r.path.equals("/forum/theme/list2")) { // the circles a user joined: to_user's, else the caller's
					rows.removeIf(x -> !joined(str(x.get("theme_id")), r.has("to_user") ? r.p("to_user") : null, r));
				}
				if ("forum.theme".equals(c)) { // a circle's members and topics, and whether the caller joined it
					for (Map<String, Object> x : rows) {
						String id = str(x.get("theme_id"));
						x.put("follow_count", count("forum.follow.theme", "theme_id", id));
						x.put("topic_count", count("forum.topic", "theme_id", id));
						x.put("added", mine("forum.follow.theme", "theme_id", id, r) ? 1 : 0);
					}
				}
				return page(rows, r);
			}
			case EDIT: {
				Map<String, Object> t = target(c, r);
				if (t == null) {
					return Reply.error(301, "记录不存在");
				}
				merge(t, c, r);
				t.put("update_date", now());
				return Reply.ok(t);
			}
			case DELETE: {
				Map<String, Object> t = target(c, r);
				if (t == null) {
					return Reply.error(301, "记录不存在");
				}
				remove(c, t);
				return Reply.ok(new LinkedHashMap<>());
			}
			case ACTION:
				return action(c, r);
			default: {
				Map<String, Object> t = target(c, r);
				if (t == null && r.has(idKey(c))) {
					return Reply.error(301, "记录不存在");
				}
				return Reply.ok(t == null ? new LinkedHashMap<>() : t);
			}
		}
	}

	/** A user's relation to a record (follow, collect, pitch, join): one per user, undone by that user. */
	static boolean relation(String c) {
		return c.contains("follow") || c.contains("pitch") || c.contains("collect") || c.contains("join");
	}

	private Reply add(String c, Req r) {
		if (relation(c)) {
			for (Map<String, Object> x : select(c, r, false)) {
				if (str(x.get("owner_id")).equals(r.userId())) {
					return Reply.error(300, "已存在");
				}
			}
		}
		Map<String, Object> rec = own(new LinkedHashMap<>(r.fields), c, r);
		if (c.startsWith("forum") && r.user != null) {
			for (String k : new String[] {"user_name", "user_other_name", "user_img_url", "user_key"}) {
				rec.putIfAbsent(k, r.user.get(k));
			}
			for (String[] n : FORUM_NAMES) {
				if (rec.get(n[1]) != null) {
					rec.putIfAbsent(n[0], rec.get(n[1]));
				}
			}
		}
		for (String[] b : BLANKS) {
			if (b[0].equals(c)) {
				rec.putIfAbsent(b[1], b[2]);
			}
		}
		if ("comment".equals(c)) { // as the comment lists read it: its text and date, and her name at the shop
			rec.put("comm_text", rec.get("content"));
			rec.put("comm_date", now());
			rec.put("custom_name", callersCustomers(r).stream().map(x -> x.get("custom_name")).findFirst().orElse(null));
			rec.put("repaly_list", new ArrayList<>()); // the shop's answers: none yet
			rec.put("img_urls", Arrays.stream(str(rec.get("img_ids")).replaceAll("[^0-9,]", "").split(",")).map(id -> find("upload", "id", id))
					.filter(u -> u != null).map(u -> Map.of("img_urls1", u.get("small_url"), "img_urls2", u.get("url"))).toList()); // her pictures (img_ids): thumbnail and full picture each
		}
		imageUrls(rec);
		return Reply.ok(put(c, rec, r.shopId()));
	}

	/** A new record's owner: the caller, and in a shop's collection the caller's shop. */
	static Map<String, Object> own(Map<String, Object> rec, String c, Req r) {
		rec.put("owner_id", r.userId());
		if (!"staff".equals(c)) {
			rec.putIfAbsent("user_id", r.userId());
		} else if (r.userId().equals(str(rec.get("user_id")))) { // a staff record's user_id is the member's own account, not the keeper's who adds it
			rec.remove("user_id");
		}
		if (SHOP_ROOTS.contains(c.split("\\.")[0]) && !"0".equals(r.shopId())) {
			rec.put("shop_id", r.shopId());
		}
		return rec;
	}

	/** An edit: the sent fields, except the record's id and owner. */
	void merge(Map<String, Object> t, String c, Req r) {
		Map<String, Object> f = new LinkedHashMap<>(r.fields);
		f.keySet().removeAll(Arrays.asList("id", idKey(c), "shop_id", "user_id", "owner_id"));
		imageUrls(f);
		t.putAll(f);
	}

	/** Adds the url of each uploaded image a record names by id (img_id -> img_url). */
	void imageUrls(Map<String, Object> rec) {
		for (Map.Entry<String, Object> e : new ArrayList<>(rec.entrySet())) {
			String k = e.getKey();
			if (k.endsWith("_id") && (k.contains("img") || k.contains("image"))) {
				Map<String, Object> img = find("upload", "id", e.getValue());
				if (img != null) {
					rec.putIfAbsent(k.replace("image_id", "img_url").replace("img_id", "img_url"), img.get("url"));
				}
			}
		}
	}

	private Reply action(String c, Req r) {
		Map<String, Object> t = r.has(idKey(c)) ? target(c, r) : null;
		String[] words = r.path.split("/");
		String verb = words[words.length - 1];
		if (t != null) {
			merge(t, c, r);
			t.put(verb + "_date", now());
			return Reply.ok(t);
		}
		Map<String, Object> rec = new LinkedHashMap<>(r.fields);
		rec.put("action", verb);
		return Reply.ok(put(c, own(rec, c, r), r.shopId()));
	}

	/** The record an edit/delete/detail/action means: by its id key, else the newest that matches. */
	Map<String, Object> target(String c, Req r) {
		String key = idKey(c), named = "card".equals(c) ? "cardtype_id" : key; // the shop's card pages name a card by cardtype_id
		if (r.has(key) || r.has(named)) {
			String id = r.has(key) ? r.p(key) : r.p(named);
			for (Map<String, Object> x : scoped(c, r)) {
				boolean others = relation(c) && !r.userId().equals(str(x.get("owner_id")));
				if (!others && (id.equals(str(x.get(key))) || id.equals(str(x.get("id"))) || id.equals(str(x.get(named))))) {
					return x;
				}
			}
			return null;
		}
		List<Map<String, Object>> all = select(c, r, false);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The records of a collection the caller may see, newest first. */
	List<Map<String, Object>> scoped(String c, Req r) {
		String root = c.split("\\.")[0];
		String shop = r.scopeShop != null ? r.scopeShop : r.shopId();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : rows(c)) {
			boolean mine = true;
			if ("*".equals(shop)) {
				// a search over every shop's records
			} else if (SHOP_ROOTS.contains(root) && !"0".equals(shop) && x.containsKey("shop_id")) {
				mine = shop.equals(str(x.get("shop_id")));
			} else if (SHOP_ROOTS.contains(root) || USER_ROOTS.contains(root)) {
				mine = !x.containsKey("user_id") || r.userId().equals(str(x.get("user_id")));
			}
			if (mine) {
				out.add(0, x);
			}
		}
		return out;
	}

	/**
	 * Scoped records filtered by the sent fields (keywords as substrings); a record without a filtered
	 * field does not match. A sent field that no record of the collection has is not one the records
	 * are filtered by (a view or mode choice of the screen). In a shop's collection a list skips the
	 * caller's own user_id, which the app sends along.
	 */
	List<Map<String, Object>> select(String c, Req r, boolean list) {
		boolean perShop = list && SHOP_ROOTS.contains(c.split("\\.")[0]);
		Set<String> kept = new HashSet<>();
		for (Map<String, Object> x : rows(c)) {
			kept.addAll(x.keySet());
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : scoped(c, r)) {
			if (matches(x, r, perShop, kept)) {
				out.add(x);
			}
		}
		return out;
	}

	static boolean matches(Map<String, Object> x, Req r, boolean perShop, Set<String> kept) {
		for (Map.Entry<String, Object> f : r.fields.entrySet()) {
			String k = f.getKey(), v = str(f.getValue());
			if (v.isEmpty() || NOT_FILTERS.contains(k) || (perShop && (k.equals("user_id") || k.equals("shop_id")))
					|| ((k.endsWith("_id") || k.equals("label")) && v.equals("0"))) { // an id or label 0 means "all" (e.g. /log/list staff_id=0, 全部 label=0)
				continue;
			}
			if (KEYWORDS.contains(k)) {
				boolean any = false;
				for (Object o : x.values()) {
					any |= o instanceof String && ((String) o).contains(v);
				}
				if (!any) {
					return false;
				}
			} else if (kept.contains(k)) {
				String have = str(x.get(k)); // a record without the field is not one asked for
				if (!x.containsKey(k) || (k.endsWith("name") || k.endsWith("Name") ? !have.contains(v) : !have.equals(v))) {
					return false;
				}
			}
		}
		return true;
	}

	/** One page of a list: page/rows (1-based), start_row/rows, offset/limit or page/limit. */
	static Reply page(List<Map<String, Object>> all, Req r) {
		int rows = r.num("rows", r.num("limit", 0));
		int from = 0;
		if (r.has("start_row")) {
			from = r.num("start_row", 0);
		} else if (r.has("offset")) {
			from = r.num("offset", 0);
		} else if (r.has("page") && rows > 0) {
			from = (Math.max(r.num("page", 1), 1) - 1) * rows;
		}
		if (rows <= 0 && (r.has("page") || r.has("start_row") || r.has("offset"))) {
			rows = 20;
		}
		int to = rows > 0 ? Math.min(all.size(), from + Math.min(rows, 50)) : all.size();
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = Math.max(from, 0); i < to; i++) {
			out.add(all.get(i));
		}
		Reply reply = Reply.ok(out);
		reply.total = all.size();
		return reply;
	}
}
