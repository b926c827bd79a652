// Stand-in for the app's backend, which can't be had here: one small HTTP server on 127.0.0.1 that
// all the app's hosts point at (client, auth, forum, pay, payment, WeChat, SaaS, BSS, mall, sell, fx,
// upload). It answers from what it was sent and stored; this file is the router and the envelope.
package cn.oblevio.shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
	/** The key of the answers the app decodes without a session (App.key / EncryptUtils.DEFAULT_KEY). */
	static final String APP_KEY = "YOUR_APP_KEY_16B";
	/** Parameters every request carries (UserDataUtils.getPar); never stored as record fields. */
	static final Set<String> COMMON = new HashSet<>(Arrays.asList("pid", "plat_type", "plat_version",
			"app_name", "app_version", "device_name", "app_code", "user_key", "access_token"));
	/** Context paths of the client hosts (ConstUrl TYPEs 1, 2, 3, 5, 6). */
	static final List<String> CONTEXTS = Arrays.asList("/shop.client", "/meirong.client", "/auth",
			"/cn.oblevio.client", "/forum.client");
	/** Client endpoints whose answer the app decodes with the app key (no session yet). */
	static final Set<String> NO_SESSION = new HashSet<>(Arrays.asList("/advert/list", "/shop/check/account",
			"/shop/update/password", "/user/add/userex", "/user/anonymous/login", "/user/check/code",
			"/user/qqorsina/login", "/user/sendsms", "/user/shop/login", "/user/weixin/login"));
	/** Client endpoints answered without a session. */
	static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("/user/verification/code/info",
			"/user/regist"));
	/** Client endpoints whose content the app reads as it is (retrofit unwrapping, raw readers). */
	static final Set<String> PLAIN = new HashSet<>(Arrays.asList("/order/count/userallconsumerRecords",
			"/distribution/agent/type", "/distribution/channel/type", "/distribution/commission",
			"/distribution/commission/detail", "/distribution/member/add", "/distribution/member/get/id",
			"/distribution/member/info", "/distribution/member/list", "/distribution/member/modify/introducer",
			"/distribution/tenant/id", "/custom/update/mobile", "/shop/send/sms/code", "/shop/check/invitation/code",
			"/shop/check/sms/code", "/app/release/latest"));

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	final Store store = new Store();
	final Accounts accounts = new Accounts(this);
	final Payments payments = new Payments(this);
	final Cards cards = new Cards(this);
	final Customers customers = new Customers(this);
	final ShopSettings settings = new ShopSettings(this);
	final Orders orders = new Orders(this);
	final Hosts hosts = new Hosts(this);
	final Forum forum = new Forum(store);
	final Staffs staffs = new Staffs(this);
	final Takings takings = new Takings(this);
	final Mine mine = new Mine(this);
	final Signs signs = new Signs(this);
	private HttpServer http;
	private final java.util.concurrent.locks.ReentrantReadWriteLock gate = new java.util.concurrent.locks.ReentrantReadWriteLock();
	private final List<String[]> dropped = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static StandInServer start(int port) {
		StandInServer s = new StandInServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server can't listen on " + port, e);
		}
		s.http.createContext("/", s::handle);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code issued to this mobile (register, reset, bind, pay password), or null. */
	public String lastSmsCode(String mobile) {
		return accounts.smsCodes.get(mobile);
	}

	/** The last picture captcha issued for this mobile (/user/verification/code/info), or null. */
	public String lastCaptcha(String mobile) {
		return accounts.captchas.get(mobile);
	}

	/** Marks the order or pay request with this number paid (the payer's part); the app sees it on its next query, and its shop's push connections get CPAY01 for it. */
	public void markPaid(String orderNo) {
		payments.markPaid(orderNo);
	}

	/** Completes the withdrawal with this number (applyOrderNo): the wallet's lists show it done on their next query. */
	public void completeWithdrawal(String applyOrderNo) {
		synchronized (store) {
			Map<String, Object> wd = store.find("wd", "applyOrderNo", applyOrderNo);
			wd.put("status", 0); // 提现成功
			wd.put("handleResult", 11);
			wd.put("handleTime", System.currentTimeMillis());
		}
	}

	/** Dates the newest record of a collection whose key equals the value back by months, each of its times that is set, as if it had been made then. */
	public void backdate(String collection, String key, Object value, int months) {
		java.util.Calendar then = java.util.Calendar.getInstance();
		then.add(java.util.Calendar.MONTH, -months);
		synchronized (store) {
			Map<String, Object> r = store.find(collection, key, value);
			for (String k : new String[] {"pay_time", "end_time", "create_date"}) {
				r.computeIfPresent(k, (f, v) -> new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then.getTime()));
			}
		}
	}

	/** Answers nothing until the returned hold is closed (a screen lays out before its first answers, as on a device). */
	public AutoCloseable hold() {
		gate.writeLock().lock();
		return gate.writeLock()::unlock;
	}

	/** Drops unanswered, as a failed network would, each request whose parameter key has this value, until the returned hold is closed. */
	public AutoCloseable drop(String key, String value) {
		String[] d = {key, value};
		dropped.add(d);
		return () -> dropped.remove(d);
	}

	/** Puts a record into a collection (e.g. "custom", "staff", "forum.topic", "user") for a shop. */
	public void put(String collection, Map<String, Object> record, String shopId) {
		store.put(collection, record, shopId);
	}

	/** Copies of the records of a collection, newest first. */
	public List<Map<String, Object>> records(String collection) {
		return store.records(collection);
	}

	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.port());
	}

	// ---- requests

	/** One request: path without context, its parameters (without the common ones in fields). */
	static class Req {
		String method, path, fullPath, host;
		boolean client;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, Object> fields = new LinkedHashMap<>();
		Map<String, Object> user;
		String token;
		/** The shop whose records a read sees (the one it names, else the caller's). */
		String scopeShop;
		byte[] file;
		String fileName;

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key) {
			return !p(key).isEmpty();
		}

		int num(String key, int def) {
			try {
				return has(key) ? (int) Double.parseDouble(p(key)) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The caller's shop: its token's, else (hosts called without a session) the shop_id it sends. */
		String shopId() {
			return user != null ? Store.str(user.get("shop_id")) : has("shop_id") ? p("shop_id") : "0";
		}

		String userId() {
			return user == null ? "0" : Store.str(user.get("user_id"));
		}
	}

	/** An answer: code, message, content and how content is sent. */
	static class Reply {
		enum Mode { AES, PLAIN, BASE64, TEXT }

		/** HTTP 404: what a host asked for isn't there. */
		static final Reply NOT_FOUND = new Reply();

		int code = 200;
		String msg = "success";
		Object content;
		Integer total;
		Mode mode;
		String key;
		final Map<String, Object> extra = new LinkedHashMap<>();
		String raw;
		byte[] bytes;
		String type;

		static Reply ok(Object content) {
			Reply r = new Reply();
			r.content = content;
			return r;
		}

		/** Bytes served as they are (a page, a picture) with their content type. */
		static Reply file(byte[] bytes, String type) {
			Reply r = new Reply();
			r.bytes = bytes;
			r.type = type;
			return r;
		}

		/** A plain HTML page of the stand-in's own. */
		static Reply html(String page) {
			return file(page.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html;charset=UTF-8");
		}

		static Reply error(int code, String msg) {
			Reply r = new Reply();
			r.code = code;
			r.msg = msg;
			return r;
		}

		Reply mode(Mode m) {
			mode = m;
			return this;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		gate.readLock().lock();
		try {
			Req req = read(ex);
			if (dropped.stream().anyMatch(d -> d[1].equals(req.params.get(d[0])))) {
				ex.close(); // no answer: the connection is closed
				return;
			}
			synchronized (store) { // one request at a time: the records are plain maps
				reply = route(req);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.error(400, "服务器异常: " + e);
		} finally {
			gate.readLock().unlock();
		}
		byte[] out;
		String type = "application/json;charset=UTF-8";
		if (reply == null || reply == Reply.NOT_FOUND) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		if (reply.bytes != null) {
			out = reply.bytes;
			type = reply.type;
		} else {
			out = (reply.raw != null ? reply.raw : envelope(reply)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.host = ex.getRequestHeaders().getFirst("Host");
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		ct = ct == null ? "" : ct.toLowerCase();
		if (ct.startsWith("multipart/")) {
			Hosts.multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
		} else if (ct.contains("json") && body.length > 0) {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (e.isJsonObject()) {
				for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) {
					JsonElement v = f.getValue();
					r.params.put(f.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!COMMON.contains(e.getKey())) {
				r.fields.put(e.getKey(), e.getValue());
			}
		}
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		if (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		r.fullPath = path;
		for (String c : CONTEXTS) {
			if (path.startsWith(c + "/")) {
				r.client = true;
				path = path.substring(c.length());
				break;
			}
		}
		r.path = path;
		r.token = r.params.get("access_token");
		r.user = accounts.byToken(r.token);
		return r;
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			bo.write(b, 0, n);
		}
		return bo.toByteArray();
	}

	private Reply route(Req r) {
		if (r.file != null) {
			return hosts.upload(r);
		}
		Reply special = r.client ? null : hosts.handle(r);
		if (special != null) {
			return special;
		}
		if (!r.client && r.path.matches("/[^/]*\\.[^/]*/.+")) {
			r.path = r.path.substring(r.path.indexOf('/', 1)); // an unknown context: keep the endpoint path
		}
		Reply pay = payments.payHost(r);
		if (pay != null) {
			return pay;
		}
		boolean open = NO_SESSION.contains(r.path) || PUBLIC.contains(r.path);
		if (!open && r.user == null) {
			return Reply.error(5, "登录已超时，请重新登录");
		}
		if (!open) {
			Reply blocked = accounts.blocked(r);
			if (blocked != null) {
				return blocked;
			}
		}
		Reply reply = accounts.handle(r);
		if (reply == null) {
			reply = staffs.handle(r);
		}
		if (reply == null) {
			reply = takings.handle(r);
		}
		if (reply == null) {
			reply = mine.handle(r);
		}
		if (reply == null) {
			reply = settings.handle(r);
		}
		if (reply == null) {
			reply = customers.handle(r);
		}
		if (reply == null) {
			reply = cards.handle(r);
		}
		if (reply == null) { // after Cards, which marks what an order does to a card before it is made
			reply = orders.handle(r);
		}
		if (reply == null) {
			reply = payments.handle(r);
		}
		if (reply == null) {
			reply = signs.handle(r);
		}
		if (reply == null) {
			reply = forum.handle(r);
		}
		if (reply == null) {
			reply = store.handle(r);
		}
		if (reply.mode == null) {
			reply.mode = PLAIN.contains(r.path) ? Reply.Mode.PLAIN : Reply.Mode.AES;
		}
		if (reply.key == null) {
			reply.key = NO_SESSION.contains(r.path) || r.token == null || r.token.isEmpty() ? APP_KEY : r.token;
		}
		return reply;
	}

	// ---- the envelope

	String envelope(Reply r) {
		Map<String, Object> m = new LinkedHashMap<>();
		boolean ok = r.code == 200;
		m.put("success", ok);
		m.put("status", r.code);
		m.put("code", r.code);
		m.put("msg", r.msg);
		m.put("errorMessage", ok ? null : r.msg);
		m.put("error_message", ok ? null : r.msg);
		Reply.Mode mode = r.mode == null ? Reply.Mode.PLAIN : r.mode;
		m.put("encrypt", mode == Reply.Mode.AES ? 1 : 0);
		if (r.content != null) {
			String text = r.content instanceof String ? (String) r.content : GSON.toJson(r.content);
			switch (mode) {
				case AES:
					m.put("content", encrypt(text, r.key == null ? APP_KEY : r.key));
					break;
				case BASE64:
					m.put("content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
					break;
				case TEXT:
					m.put("content", text);
					break;
				default:
					m.put("content", r.content);
			}
		}
		int total = r.total != null ? r.total : r.content instanceof List ? ((List<?>) r.content).size() : 0;
		m.put("total_count", total);
		m.put("totalCount", total);
		m.put("count", total);
		m.putAll(r.extra);
		return GSON.toJson(m);
	}

	/** AES/ECB/PKCS5Padding of the UTF-8 text, key = the raw MD5 of key, Base64 out (EncryptUtils). */
	static String encrypt(String text, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
			return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5Hex(String s) {
		StringBuilder b = new StringBuilder();
		for (byte x : md5(s)) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	/** The base URL the app reached this server under (for the urls the server hands out). */
	static String base(Req r) {
		return "http://" + (r.host == null ? InetAddress.getLoopbackAddress().getHostAddress() : r.host);
	}

	static List<Map<String, Object>> list() {
		return new ArrayList<>();
	}
}
