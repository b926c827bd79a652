// Stand-in for the app's backend, which can't be had here: the forum's answers that are worked out
// from other records. A user's follows and fans (is_follow 2 when both follow each other), replies,
// collections, topics and asks come from the follows, replies, collections, topics and asks that user
// made; so do the news of the users one follows, the experts (users marked is_expert, of a circle by
// their theme_id), an expert's Q&A and its answers, a reply's comments, a tag's topics (their circles')
// and the picture walls; a topic's page its pictures and the reply it adopted. The users, shops and cares
// near the latitude/longitude sent get their distance in metres from the positions stored (a user's
// latitude/longitude as the settings send it, 0/0 when not shared; a shop's).
package cn.oblevio.shop.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Forum {
	private final Store s;

	Forum(Store s) {
		this.s = s;
	}

	Reply handle(Req r) {
		switch (r.path) {
			case "/forum/index/follow":
				return Store.page(users(follows(who(r)), r), r);
			case "/forum/index/fans":
				return Store.page(users(fans(who(r)), r), r);
			case "/forum/follow/user/search": { // search_type fans: among the fans, else among the follows
				List<Map<String, Object>> rows = users("fans".equals(r.p("search_type")) ? fans(who(r)) : follows(who(r)), r);
				rows.removeIf(u -> !Store.str(u.get("user_nickname")).contains(r.p("search_key")));
				return Store.page(rows, r);
			}
			case "/forum/index/reply": {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : where("forum.topic.reply", "user_key", who(r))) {
					rows.add(reply(x));
				}
				return Store.page(rows, r);
			}
			case "/forum/index/collect/multi/type": { // collected topics (collect_type 1) and asks (2), newest first
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : newest("forum.follow.topic", "forum.faqs.ask.collect", "user_key", who(r))) {
					boolean topic = x.containsKey("topic_id");
					Map<String, Object> t = topic ? s.find("forum.topic", "topic_id", x.get("topic_id")) : s.find("forum.faqs.ask", "ask_id", x.get("ask_id"));
					if (t != null) {
						rows.add(topic ? topic(t) : ask(t));
					}
				}
				return Store.page(rows, r);
			}
			case "/forum/index/askAndTopic": { // the user's topics (collect_type 1) and asks (2), newest first
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : newest("forum.topic", "forum.faqs.ask", "user_key", who(r))) {
					rows.add(x.containsKey("ask_id") ? ask(x) : topic(x));
				}
				return Store.page(rows, r);
			}
			case "/forum/follow/user/dyn": { // the topics (type 1) and replies (2) of the users the caller follows
				List<Map<String, Object>> rows = new ArrayList<>();
				for (String key : follows(me(r))) {
					for (Map<String, Object> t : where("forum.topic", "user_key", key)) {
						rows.add(news(t, t));
					}
					for (Map<String, Object> x : where("forum.topic.reply", "user_key", key)) {
						rows.add(news(s.find("forum.topic", "topic_id", x.get("topic_id")), x));
					}
				}
				rows.sort(Comparator.comparingLong((Map<String, Object> x) -> Long.parseLong(Store.str(x.get("id")))).reversed());
				return Store.page(rows, r);
			}
			case "/forum/user/list/exps": { // the experts (of the circle theme_id), search_key in the nickname
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> u : s.records("user")) {
					boolean circle = r.num("theme_id", 0) == 0 || r.p("theme_id").equals(Store.str(u.get("theme_id")));
					if ("1".equals(Store.str(u.get("is_expert"))) && circle && Store.str(u.get("user_other_name")).contains(r.p("search_key"))) {
						rows.add(user(u, r));
					}
				}
				return Store.page(rows, r);
			}
			case "/forum/faqs/ask/list": { // the asks to the expert user_id (a user_key), else to the caller
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : where("forum.faqs.ask", "to_user", r.has("user_id") ? r.p("user_id") : me(r))) {
					rows.add(ask(x));
				}
				return Store.page(rows, r);
			}
			case "/forum/faqs/ask/info": { // the ask, whom it asks (answer_user_key) and whether the caller collected it
				Map<String, Object> x = s.find("forum.faqs.ask", "ask_id", r.p("ask_id"));
				if (x == null) {
					return Reply.error(301, "记录不存在");
				}
				Map<String, Object> m = ask(x);
				m.put("answer_user_key", x.get("to_user"));
				m.put("ask_img_url", x.get("img_url"));
				m.put("is_collect", has("forum.faqs.ask.collect", "ask_id", r.p("ask_id"), me(r)) ? 1 : 0);
				return Reply.ok(m);
			}
			case "/forum/faqs/ask/reply/list": { // an ask's answers: their text as reply_text, the answerer's expert_type, thanks
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : where("forum.faqs.ask.reply", "ask_id", r.p("ask_id"))) {
					Map<String, Object> m = new LinkedHashMap<>(x);
					String id = Store.str(x.get("reply_id"));
					Map<String, Object> u = s.find("user", "user_key", x.get("user_key"));
					m.put("reply_text", x.get("text"));
					m.put("reply_img_url", x.get("img_url"));
					m.put("expert_type", u == null ? null : u.get("expert_type"));
					m.put("pitch_count", where("forum.faqs.ask.reply.pitch", "reply_id", id).size());
					m.put("pitch_staus", has("forum.faqs.ask.reply.pitch", "reply_id", id, me(r)) ? 1 : 0);
					rows.add(m);
				}
				return Store.page(rows, r);
			}
			case "/forum/topic/infoNew": { // the topic, its replies, likes, pictures, whether it asks an expert and the reply it adopted (采纳)
				List<Map<String, Object>> rows = new ArrayList<>();
				Map<String, Object> t = s.find("forum.topic", "topic_id", r.p("topic_id"));
				if (t != null) {
					Map<String, Object> m = new LinkedHashMap<>(t);
					List<Map<String, Object>> replies = where("forum.topic.reply", "topic_id", r.p("topic_id"));
					m.put("reply_count", replies.size());
					m.put("pitch_count", where("forum.topic.pitch", "topic_id", r.p("topic_id")).size());
					m.put("pitch_staus", has("forum.topic.pitch", "topic_id", r.p("topic_id"), me(r)) ? 1 : 0);
					m.put("topic_img_list", pictures(r, "topic_id", false));
					m.put("is_askExpert", "enable".equals(t.get("ask_expert")) ? 1 : 0);
					Map<String, Object> theme = s.find("forum.theme", "theme_id", t.get("theme_id"));
					m.put("theme_name", theme == null ? null : theme.get("theme_name")); // the circle's title (PostDetail's title bar)
					for (Map<String, Object> x : replies) {
						if (x.containsKey("accept_date")) { // /forum/topic/reply/accept stored it
							m.put("accept_reply_data", pictureLikes(new LinkedHashMap<>(x), r));
						}
					}
					rows.add(m);
				}
				return Store.page(rows, r);
			}
			case "/forum/topic/reply/list": { // a topic's replies, oldest first (the app numbers floors by position), each with its comments (reply_replys) and likes
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : where("forum.topic.reply", "topic_id", r.p("topic_id"))) {
					Map<String, Object> m = new LinkedHashMap<>(x);
					String id = Store.str(x.get("reply_id"));
					List<Map<String, Object>> comments = new ArrayList<>();
					for (Map<String, Object> c : where("forum.topic.reply.reply", "reply_id", id)) {
						Map<String, Object> to = s.find("user", "user_key", c.get("to_user"));
						Map<String, Object> k = new LinkedHashMap<>(c);
						k.put("to_user2", to == null ? null : to.get("user_other_name"));
						comments.add(0, k);
					}
					m.put("reply_replys", comments);
					m.put("reply_count", comments.size());
					m.put("pitch_count", where("forum.topic.reply.pitch", "reply_id", id).size());
					m.put("pitch_staus", has("forum.topic.reply.pitch", "reply_id", id, me(r)) ? 1 : 0);
					rows.add(0, pictureLikes(m, r));
				}
				return Store.page(rows, r);
			}
			case "/forum/topic/picwall": // the pictures of a circle's topics, newest first
				return Store.page(pictures(r, "theme_id", false), r);
			case "/forum/hotPicture/wall":
			case "/forum/hotPicture/list": // the topics' pictures, most liked first (of a circle when theme_id is sent)
				return Store.page(pictures(r, "theme_id", true), r);
			case "/forum/tags/topic/pic/list": // the pictures of the topics of a tag (their circle's, tags_id)
				return Store.page(pictures(r, "tag_id", false), r);
			case "/forum/tags/topic/list": { // the topics of a tag (their circle's, tags_id), newest first
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> t : s.records("forum.topic")) {
					if (r.num("tag_id", 0) == 0 || r.p("tag_id").equals(tag(t))) {
						rows.add(topic(t));
					}
				}
				return Store.page(rows, r);
			}
			case "/nearby/get/userlist": { // the users who share their position, nearest first, like_name in the nickname
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> u : s.records("user")) {
					double[] at = place(u);
					if (at != null && !me(r).equals(Store.str(u.get("user_key"))) && Store.str(u.get("user_other_name")).contains(r.p("like_name"))) {
						Map<String, Object> m = user(u, r);
						m.put("distance", distance(r, at));
						rows.add(m);
					}
				}
				return Store.page(nearest(rows), r);
			}
			case "/nearby/get/shoplist": { // the shops with a position, nearest first
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : s.records("shop")) {
					double[] at = place(x);
					if (at != null && tagged(x, r)) {
						Map<String, Object> m = new LinkedHashMap<>(x);
						m.put("distance", distance(r, at));
						rows.add(m);
					}
				}
				return Store.page(nearest(rows), r);
			}
			case "/shop/get/tages/massage": { // every shop's cares whose shop has a position, nearest first, like_name in the name
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> x : s.records("massage")) {
					Map<String, Object> shop = s.find("shop", "shop_id", x.get("shop_id"));
					double[] at = shop == null ? null : place(shop);
					if (at != null && tagged(x, r) && Store.str(x.get("item_name")).contains(r.p("like_name"))) {
						Map<String, Object> m = new LinkedHashMap<>(x);
						for (String k : new String[] {"shop_name", "shop_certification_star", "margin_list", "shop_credit"}) {
							m.putIfAbsent(k, shop.get(k));
						}
						m.put("distance", distance(r, at));
						rows.add(m);
					}
				}
				return Store.page(nearest(rows), r);
			}
			default:
				return null;
		}
	}

	// ---- users and follows

	private static String me(Req r) {
		return r.user == null ? "" : Store.str(r.user.get("user_key"));
	}

	/** The user a list is about: to_user, else the caller. */
	private static String who(Req r) {
		return r.has("to_user") ? r.p("to_user") : me(r);
	}

	/** The keys of the users the user follows, newest first (a follow's user_id is the followed user's key). */
	private List<String> follows(String key) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> x : where("forum.follow.user", "user_key", key)) {
			out.add(Store.str(x.get("user_id")));
		}
		return out;
	}

	/** The keys of the users who follow the user, newest first. */
	private List<String> fans(String key) {
		List<String> out = new ArrayList<>();
		for (Map<String, Object> x : where("forum.follow.user", "user_id", key)) {
			out.add(Store.str(x.get("user_key")));
		}
		return out;
	}

	/** 0: the caller does not follow the user, 1: follows, 2: both follow each other. */
	static int isFollow(Store s, String me, String key) {
		boolean mine = false, theirs = false;
		for (Map<String, Object> x : s.rows("forum.follow.user")) {
			mine |= me.equals(Store.str(x.get("user_key"))) && key.equals(Store.str(x.get("user_id")));
			theirs |= key.equals(Store.str(x.get("user_key"))) && me.equals(Store.str(x.get("user_id")));
		}
		return mine ? (theirs ? 2 : 1) : 0;
	}

	private List<Map<String, Object>> users(List<String> keys, Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String key : keys) {
			Map<String, Object> u = s.find("user", "user_key", key);
			if (u != null) {
				out.add(user(u, r));
			}
		}
		return out;
	}

	/** A user as the forum's user lists show it: name, picture, topics, fans and the caller's follow state. */
	private Map<String, Object> user(Map<String, Object> u, Req r) {
		String key = Store.str(u.get("user_key"));
		int fans = where("forum.follow.user", "user_id", key).size();
		int topics = where("forum.topic", "user_key", key).size();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("user_key", key);
		m.put("user_nickname", u.get("user_other_name"));
		m.put("nick_name", u.get("user_other_name"));
		m.put("user_other_name", u.get("user_other_name"));
		m.put("head_img_url", u.get("user_img_url"));
		m.put("url", u.get("user_img_url"));
		m.put("topic_count", topics);
		m.put("topic", topics);
		m.put("follow_me_count", fans);
		m.put("follow_count", fans);
		m.put("fans", fans);
		for (String k : new String[] {"beauty_level", "forum_level", "is_expert", "expert_type"}) {
			if (u.containsKey(k)) {
				m.put(k, u.get(k));
			}
		}
		m.put("is_follow", isFollow(s, me(r), key));
		return m;
	}

	// ---- topics, replies and asks

	/** The records of a collection whose field equals the value, newest first. */
	private List<Map<String, Object>> where(String c, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : s.rows(c)) {
			if (!value.isEmpty() && value.equals(Store.str(x.get(field)))) {
				out.add(0, x);
			}
		}
		return out;
	}

	/** Whether the user (a key) has a record in the collection whose field equals the value. */
	private boolean has(String c, String field, String value, String key) {
		for (Map<String, Object> x : where(c, field, value)) {
			if (key.equals(Store.str(x.get("user_key")))) {
				return true;
			}
		}
		return false;
	}

	/** The records of two collections whose field equals the value, newest first. */
	private List<Map<String, Object>> newest(String a, String b, String field, String value) {
		List<Map<String, Object>> out = where(a, field, value);
		out.addAll(where(b, field, value));
		out.sort(Comparator.comparingLong((Map<String, Object> x) -> Long.parseLong(Store.str(x.get("id")))).reversed());
		return out;
	}

	/** A topic as the user lists show it (collect_type 1): its circle, replies and last reply date. */
	private Map<String, Object> topic(Map<String, Object> t) {
		Map<String, Object> m = new LinkedHashMap<>(t);
		List<Map<String, Object>> replies = where("forum.topic.reply", "topic_id", Store.str(t.get("topic_id")));
		Map<String, Object> theme = s.find("forum.theme", "theme_id", t.get("theme_id"));
		m.put("collect_type", 1);
		m.putIfAbsent("topic_title", t.get("title"));
		m.put("theme_name", theme == null ? null : theme.get("theme_name"));
		m.put("theme_img_url", theme == null ? null : theme.get("img_url"));
		m.put("reply_count", replies.size());
		m.put("last_replied_date", replies.isEmpty() ? t.get("create_date") : replies.get(0).get("create_date"));
		m.put("has_img", Store.str(t.get("img_url")).isEmpty() ? 0 : 1);
		return m;
	}

	/** An ask as the lists show it (collect_type 2): its text as ask_body, its answers and the last answer. */
	private Map<String, Object> ask(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<>(a);
		List<Map<String, Object>> answers = where("forum.faqs.ask.reply", "ask_id", Store.str(a.get("ask_id")));
		m.put("collect_type", 2);
		m.put("ask_body", a.get("content"));
		m.put("reply_count", answers.size());
		m.put("reply_text", answers.isEmpty() ? null : answers.get(0).get("text"));
		m.put("reply_date", answers.isEmpty() ? null : answers.get(0).get("create_date"));
		m.put("last_replied_date", answers.isEmpty() ? a.get("create_date") : answers.get(0).get("create_date"));
		m.put("has_img", Store.str(a.get("img_url")).isEmpty() ? 0 : 1);
		return m;
	}

	/** A reply's floor in its topic (1 the first). */
	private int floor(Map<String, Object> reply) {
		List<Map<String, Object>> all = where("forum.topic.reply", "topic_id", Store.str(reply.get("topic_id")));
		return all.size() - all.indexOf(reply);
	}

	/** A reply as a user's reply list shows it: its text and picture, the topic, circle and author replied to. */
	private Map<String, Object> reply(Map<String, Object> x) {
		Map<String, Object> m = new LinkedHashMap<>(x);
		Map<String, Object> t = s.find("forum.topic", "topic_id", x.get("topic_id"));
		m.put("reply_text", x.get("text"));
		m.put("reply_date", x.get("create_date"));
		m.put("reply_img_url", Store.str(x.get("img_url"))); // "" without a picture
		m.put("sort_code", floor(x));
		if (t != null) {
			Map<String, Object> topic = topic(t);
			m.put("topic_title", topic.get("topic_title"));
			m.put("theme_name", topic.get("theme_name"));
			m.put("theme_img_url", topic.get("theme_img_url"));
			m.put("reply_to_user2", t.get("create2_by"));
		}
		return m;
	}

	/** A topic (type 1) or a reply to it (2) as the news of the users one follows shows it. */
	private Map<String, Object> news(Map<String, Object> t, Map<String, Object> x) {
		boolean topic = t == x;
		Map<String, Object> m = new LinkedHashMap<>();
		Map<String, Object> u = s.find("user", "user_key", x.get("user_key"));
		m.put("id", x.get("id"));
		m.put("type", topic ? 1 : 2);
		m.put("create_date", x.get("create_date"));
		m.put("head_img_url", x.get("head_img_url"));
		for (String k : new String[] {"beauty_level", "forum_level", "is_expert"}) {
			m.put(k, u == null ? null : u.get(k));
		}
		if (t != null) {
			Map<String, Object> tr = topic(t);
			m.put("topic_id", t.get("topic_id"));
			m.put("topic_title", tr.get("topic_title"));
			m.put("theme_name", tr.get("theme_name"));
			m.put("topic_text", t.get("content"));
			m.put("topic_img_url", t.get("img_url"));
			m.put("topic_hits", t.get("hits"));
			m.put("topic_create_by", t.get("create_by"));
			m.put("topic_create2_by", t.get("create2_by"));
		}
		if (!topic) {
			m.put("reply_text", x.get("text"));
			m.put("reply_img_url", x.get("img_url"));
			m.put("reply_create_by", x.get("create_by"));
			m.put("reply_create2_by", x.get("create2_by"));
			m.put("sort_code", floor(x));
		}
		return m;
	}

	/** A topic's tag: its circle's (a circle's tags_id, as the circles of a tag are listed), as a topic is posted in a circle. */
	private String tag(Map<String, Object> t) {
		Map<String, Object> theme = s.find("forum.theme", "theme_id", t.get("theme_id"));
		return theme == null ? "" : Store.str(theme.get("tags_id"));
	}

	/** A reply with its picture's size (img_width, img_height, as a topic's pictures carry it) and likes (img_pitch_counts, and img_pitch_status: whether the caller liked it). */
	private Map<String, Object> pictureLikes(Map<String, Object> reply, Req r) {
		String id = Store.str(reply.get("reply_id"));
		Map<String, Object> up = s.find("upload", "id", reply.get("img_id"));
		reply.putIfAbsent("img_width", up == null ? null : up.get("width"));
		reply.putIfAbsent("img_height", up == null ? null : up.get("height"));
		reply.put("img_pitch_counts", where("forum.topic.reply.img.pitch", "reply_id", id).size());
		reply.put("img_pitch_status", has("forum.topic.reply.img.pitch", "reply_id", id, me(r)) ? 1 : 0);
		return reply;
	}

	/**
	 * The pictures of the topics that have one (img_url), of the circle or tag (a topic's circle's) the
	 * field names when it is sent (not 0), with their likes and the caller's; newest first, or most liked first.
	 */
	private List<Map<String, Object>> pictures(Req r, String field, boolean hot) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : s.records("forum.topic")) {
			String of = !field.equals("tag_id") ? Store.str(t.get(field)) : tag(t);
			if (Store.str(t.get("img_url")).isEmpty() || r.num(field, 0) != 0 && !r.p(field).equals(of)) {
				continue;
			}
			String id = Store.str(t.get("topic_id"));
			Map<String, Object> up = s.find("upload", "id", t.get("img_id"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("topic_id", t.get("topic_id"));
			m.put("img_url", t.get("img_url"));
			m.put("img_width", t.containsKey("img_width") || up == null ? t.get("img_width") : up.get("width"));
			m.put("img_height", t.containsKey("img_height") || up == null ? t.get("img_height") : up.get("height"));
			m.put("img_data_type", 1);
			m.put("sort_code", -1);
			m.put("pitch_counts", where("forum.topic.img.pitch", "topic_id", id).size());
			m.put("pitch_status", has("forum.topic.img.pitch", "topic_id", id, me(r)) ? 1 : 0);
			m.put("img_id", t.get("img_id")); // the topic's page reads the picture's id and likes by these names
			m.put("img_pitch_counts", m.get("pitch_counts"));
			m.put("img_pitch_status", m.get("pitch_status"));
			out.add(m);
		}
		if (hot) {
			out.sort(Comparator.comparingInt((Map<String, Object> x) -> (Integer) x.get("pitch_counts")).reversed());
		}
		return out;
	}

	// ---- positions

	/** A record's latitude/longitude, or null when it has none (or 0/0: not shared). */
	private static double[] place(Map<String, Object> x) {
		try {
			double lat = Double.parseDouble(Store.str(x.get("latitude"))), lng = Double.parseDouble(Store.str(x.get("longitude")));
			return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The great-circle distance in metres from the latitude/longitude sent to the place. */
	private static long distance(Req r, double[] at) {
		double lat1 = Math.toRadians(parse(r.p("latitude"))), lat2 = Math.toRadians(at[0]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(at[1] - parse(r.p("longitude")));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<Map<String, Object>> nearest(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparingLong(x -> (Long) x.get("distance")));
		return rows;
	}

	/** Whether the record is of the tag (tages_id) and sub-tag (child_tages_id) sent, where it has them. */
	private static boolean tagged(Map<String, Object> x, Req r) {
		for (String k : new String[] {"tages_id", "child_tages_id"}) {
			if (r.num(k, 0) != 0 && x.containsKey(k) && !r.p(k).equals(Store.str(x.get(k)))) {
				return false;
			}
		}
		return true;
	}
}
