// Stand-in for the app's backend, which can't be had here: the hosts other than the client ones,
// each in its own envelope, on the same store: SaaS (reservations, materials, customers: path
// parameters, Base64 content), WeChat, BSS, mall, sell and fx vouchers, the picture upload and the
// shop's commission plan page.
package cn.oblevio.shop.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Hosts {
	static final Pattern RESERVATION = Pattern.compile("/reservation/([^/]+)(?:/([^/]+))?(?:/([^/]+))?/app");
	static final Pattern IMAGE = Pattern.compile("/stand-in/img/(\\d+)");

	private final StandInServer server;
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();

	Hosts(StandInServer server) {
		this.server = server;
	}

	private Store store() {
		return server.store;
	}

	Reply handle(Req r) {
		String path = r.path;
		Matcher m = IMAGE.matcher(path);
		if (m.matches()) {
			byte[] b = images.get(m.group(1));
			if (b == null) {
				return null;
			}
			return Reply.file(b, "image/" + Store.str(store().find("upload", "id", m.group(1)).get("format")));
		}
		if (path.startsWith("/stand-in/pay/")) {
			return server.payments.page(path.substring(path.lastIndexOf('/') + 1));
		}
		if (path.startsWith("/stand-in/plan/")) { // 查看提成方案: the shop's plan page
			return plan(path.substring(path.lastIndexOf('/') + 1));
		}
		if (path.startsWith("/stand-in/sign/")) { // 签到's pictures
			return server.signs.picture(path);
		}
		if (path.startsWith("/stand-in/chargeoff/")) { // 扫码核销: the page a staff member's code opens
			return Reply.html("<html><body><p>Stand-in charge-off page of shop " + path.split("/")[3] + ", staff " + path.split("/")[4] + "</p></body></html>");
		}
		if (path.equals("/stand-in/app")) { // the app's download page, which its QR code opens
			return Reply.html("<html><body><p>Stand-in download page of the shop app</p></body></html>");
		}
		m = RESERVATION.matcher(path);
		if (m.matches()) {
			return saas(reservation(r, m.group(1), m.group(2), m.group(3)));
		}
		String c = saasCollection(path);
		if (c != null) {
			return saasList(r, c);
		}
		if (path.startsWith("/saas.shop/shop/")) {
			Map<String, Object> shop = store().find("shop", "shop_id", r.shopId());
			return saas(Reply.ok(shop == null ? new LinkedHashMap<>() : shop).mode(Reply.Mode.BASE64));
		}
		if (path.equals("/customer/info/modify/mobile/app")) {
			Map<String, Object> cus = store().target("custom", r);
			if (cus == null) {
				return saas(Reply.error(301, "客户不存在"));
			}
			cus.put("custom_mobile", r.p("custom_mobile"));
			return saas(Reply.ok(""));
		}
		if (path.startsWith("/sell.market/") || path.startsWith("/sell_distribution/")) {
			return voucher(r, path);
		}
		if (path.startsWith("/wechat/") || path.startsWith("/mp/")) {
			return wechat(r, path);
		}
		if (path.startsWith("/business/shop/")) { // the shop's contact numbers; not found where none are held
			String sid = path.split("/")[3];
			Map<String, Object> rel = store().find("business.relationships", "shop_sid", sid);
			if (rel == null || Store.str(rel.get("exten_tel")).isEmpty() || Store.str(rel.get("exten_mbr_tel")).isEmpty()) {
				return Reply.NOT_FOUND;
			}
			Reply reply = Reply.ok(rel).mode(Reply.Mode.PLAIN);
			reply.extra.putAll(rel);
			return reply;
		}
		if (path.startsWith("/h5api/")) {
			return mall(r, path);
		}
		return null;
	}

	/** The shop's commission plan as a plain page: its staff's 提成 as 员工 saved them (mode and tiers) and its cares' commission rules. */
	@SuppressWarnings("unchecked")
	private Reply plan(String shop) {
		String[] modes = {"未设置", "基础提成 (按项目提成)", "总额分段", "阶梯分段"};
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>提成方案</title></head><body><h3>提成方案</h3><h4>员工提成</h4>");
		for (Map<String, Object> st : store().rows("staff")) {
			if (shop.equals(Store.str(st.get("shop_id"))) && !"0".equals(Store.str(st.get("staff_status")))) {
				b.append("<p>").append(Store.str(st.get("staff_name")));
				for (String[] k : new String[][] {{"劳动提成", "is_section_cut", "section_list"}, {"销售提成", "sell_deduct_flag", "section_list_sell"}}) {
					int mode = (int) Cards.num(st.get(k[1]));
					b.append("<br>").append(k[0]).append(": ").append(modes[mode >= 0 && mode < modes.length ? mode : 0]);
					String tiers = Store.str(st.get(k[2]));
					for (Object t : mode >= 2 && tiers.startsWith("[") ? StandInServer.GSON.fromJson(tiers, List.class) : new ArrayList<>()) {
						Map<String, Object> tier = (Map<String, Object>) t;
						b.append("; ").append(Cards.amount(Cards.num(tier.get("start_result")))).append("-").append(Cards.amount(Cards.num(tier.get("end_result"))))
								.append("元 ").append(Cards.amount(Cards.num(tier.get("cut_per")))).append("%");
					}
				}
				b.append("</p>");
			}
		}
		b.append("<h4>项目提成</h4>");
		for (Map<String, Object> bonus : store().rows("massage.bonus")) {
			if (!shop.equals(Store.str(bonus.get("shop_id")))) {
				continue;
			}
			Map<String, Object> care = store().find("massage", "massage_id", bonus.get("massage_id"));
			b.append("<p>").append(care == null ? "项目 " + Store.str(bonus.get("massage_id")) : Store.str(care.get("massage_name")));
			for (Object o : bonus.get("bonus_list") instanceof List ? (List<?>) bonus.get("bonus_list") : new ArrayList<>()) {
				Map<String, Object> rule = (Map<String, Object>) o;
				b.append("<br>").append(Store.str(rule.get("role_name")).isEmpty() ? "员工" : Store.str(rule.get("role_name")));
				String[][] cuts = {{"经手", "labour_cut"}, {"销售", "sell_cut"}, {"指定经手", "labour_cut_specify"}, {"指定销售", "sell_cut_specify"}};
				for (int i = 0; i < (Cards.num(bonus.get("specify_flag")) == 1 ? 4 : 2); i++) {
					int flag = (int) Cards.num(rule.get(cuts[i][1] + "_flag"));
					Object cut = Cards.amount(Cards.num(rule.get(cuts[i][1])));
					b.append(" ").append(cuts[i][0]).append(flag == 1 ? cut + "元" : flag == 2 ? cut + "%" : "无");
				}
			}
			b.append("</p>");
		}
		return Reply.html(b.append("</body></html>").toString());
	}

	// ---- SaaS: {status, content, errorMessage}

	private static Reply saas(Reply r) {
		if (r.mode == null) {
			r.mode = Reply.Mode.TEXT;
		}
		return r;
	}

	/** The SaaS list endpoints: their collection, or null. */
	private static String saasCollection(String path) {
		switch (path) {
			case "/saas.settings/saas/settings/get/fuzzy/shopbedname/app":
				return "shop.bed";
			case "/staff/info/search/fuzzy/app":
				return "staff";
			case "/material/massage/list/app":
				return "massage";
			case "/saas.customer/saas/custom/other/list/app":
				return "custom";
			case "/saas.customer/saas/custom/card/list/contain/app":
				return "custom.card";
			default:
				return path.matches("/material/app/[^/]+/massage/type") ? "massage.type" : null;
		}
	}

	private Reply saasList(Req r, String c) {
		r.fields.remove("shop_sid");
		r.fields.remove("if_other");
		r.fields.remove("flag");
		if ("custom.card".equals(c)) {
			r.fields.remove("massage_id");
		}
		if ("custom".equals(c)) { // the shop's customers (if_other 0): staff_id is the caller's, not whose customers
			r.fields.remove("staff_id");
		}
		if ("shop.bed".equals(c) && r.fields.containsKey("bed_name")) { // the rooms are stored as the app reads them
			r.fields.put("bedName", r.fields.remove("bed_name"));
		}
		Reply list = Store.page(store().select(c, r, true), r);
		if ("massage.type".equals(c)) {
			list.key = r.token == null ? StandInServer.APP_KEY : r.token;
			return saas(list.mode(Reply.Mode.AES)); // the caller decodes it as a session answer
		}
		return saas(list.mode(Reply.Mode.BASE64));
	}

	private Reply reservation(Req r, String sid, String second, String third) {
		Store s = store();
		boolean post = "POST".equals(r.method);
		if (second == null && post || "modify".equals(second)) {
			Map<String, Object> rec = new LinkedHashMap<>(r.fields);
			rec.put("shop_sid", sid);
			Map<String, Object> cus = s.find("custom", "custom_id", r.p("customer_id"));
			if (cus != null) {
				rec.putIfAbsent("customer_name", cus.get("custom_name"));
			}
			Map<String, Object> old = r.has("reservation_id") ? s.find("reservation", "reservation_id", r.p("reservation_id")) : null;
			if ("modify".equals(second)) {
				if (old == null) {
					return Reply.error(301, "预约不存在");
				}
				old.putAll(rec);
				return Reply.ok("");
			}
			if (old != null) {
				return Reply.error(300, "预约已存在");
			}
			rec.put("reservation_code", server.accounts.digits(8));
			s.put("reservation", rec, r.shopId());
			return Reply.ok("");
		}
		if (second == null) {
			return Reply.ok(grouped(r)).mode(Reply.Mode.TEXT);
		}
		if ("id".equals(second)) {
			return Reply.ok(String.valueOf(s.ids.incrementAndGet()));
		}
		if ("qr".equals(second) && "list".equals(third)) {
			return Reply.ok(s.select("reservation", r, true)).mode(Reply.Mode.PLAIN);
		}
		if ("verify".equals(second)) {
			// typed in as on the customer's ticket ("YYM" and the code), scanned as the bare code
			Map<String, Object> x = s.find("reservation", "reservation_code", r.p("code").replaceFirst("^(?i)yym", ""));
			if (x == null || !r.shopId().equals(Store.str(x.get("shop_id")))) {
				return Reply.error(301, "核销码无效");
			}
			if ("1".equals(Store.str(x.get("is_verification")))) {
				return Reply.error(300, "已核销");
			}
			x.put("is_verification", 1);
			x.put("verification_date", Store.now());
			return Reply.ok(x).mode(Reply.Mode.PLAIN);
		}
		Map<String, Object> x = s.find("reservation", "reservation_id", second);
		if (x == null || !r.shopId().equals(Store.str(x.get("shop_id")))) {
			return Reply.error(301, "预约不存在");
		}
		if ("status".equals(third)) {
			x.put("status", r.p("status"));
			return Reply.ok("");
		}
		return Reply.ok(Bookings.reservation(s, x)).mode(Reply.Mode.TEXT);
	}

	/** The shop's reservations between start_date and end_date, by their first staff id. */
	private Map<String, List<Map<String, Object>>> grouped(Req r) {
		LocalDate from = date(r.p("start_date")), to = date(r.p("end_date"));
		if (from != null && to != null && !from.equals(to)) {
			to = to.plusMonths(1).minusDays(1); // the month view sends the first day of its last month
		}
		Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
		for (Map<String, Object> x : store().scoped("reservation", r)) {
			LocalDate d = date(Store.str(x.get("reservation_time")));
			if ("3".equals(Store.str(x.get("status"))) || d == null || from != null && d.isBefore(from)
					|| to != null && d.isAfter(to)) {
				continue;
			}
			Map<String, Object> e = Bookings.reservation(store(), x);
			String staff = Store.str(x.get("staff_ids")).split(",")[0];
			out.computeIfAbsent(staff, k -> new ArrayList<>()).add(e);
		}
		return out;
	}

	static LocalDate date(String s) {
		String[] p = s.trim().split("[ T]")[0].split("-");
		try {
			return p.length < 3 ? null : LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---- sell.market and sell_distribution vouchers (BaseResponse, content as JSON)

	private Reply voucher(Req r, String path) {
		String[] t = path.split("/");
		boolean market = path.startsWith("/sell.market/");
		String c = market ? "sell.order" : "fx.order";
		if (path.endsWith("/list/app")) {
			return Reply.ok(store().select(c, r, true)).mode(Reply.Mode.PLAIN);
		}
		String code = market ? r.p("voucher_code") : t[5];
		Map<String, Object> x = store().find(c, market ? "evidence_code" : "code", code);
		if (x == null || !r.shopId().equals(Store.str(x.get("shop_id")))) {
			return Reply.error(301, "核销码无效").mode(Reply.Mode.PLAIN);
		}
		if ("1".equals(Store.str(x.get("is_verification")))) {
			Reply done = Reply.error(306, "已核销"); // the app still shows whose voucher it was
			done.content = x;
			return done.mode(Reply.Mode.PLAIN);
		}
		x.put("is_verification", 1);
		x.put("verification_date", Store.now());
		return Reply.ok(x).mode(Reply.Mode.PLAIN);
	}

	// ---- WeChat host

	/** Whether a record's date (yyyy-MM-dd HH:mm:ss) lies between two times in ms. */
	private static boolean between(String date, long from, long to) {
		try {
			long t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
			return t >= from && t <= to;
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private Reply wechat(Req r, String path) {
		Store s = store();
		Reply reply = new Reply();
		if (path.equals("/wechat/apps/info")) {
			Map<String, Object> app = s.find("wechat.apps", "shop_id", r.shopId());
			reply = app == null ? Reply.error(301, "公众号未开通") : Reply.ok(app);
			return reply.mode(Reply.Mode.PLAIN);
		}
		Map<String, Object> body = new LinkedHashMap<>();
		if (path.equals("/mp/user/fans/list") || path.equals("/wechat/app/user/list")) {
			String from = Store.str(r.fields.remove("start_time")), to = Store.str(r.fields.remove("end_time"));
			String bind = Store.str(r.fields.remove("is_bind")); // -1: all fans, else their bind_status
			if (!bind.equals("-1")) {
				r.fields.put("bind_status", bind);
			}
			List<Map<String, Object>> fans = s.select("wechat.user", r, true);
			if (!from.isEmpty() && !from.equals("-1")) { // today's new fans: added between the two times (ms)
				fans.removeIf(f -> !between(Store.str(f.get("create_date")), Long.parseLong(from), Long.parseLong(to)));
			}
			Object list = Store.page(fans, r).content;
			if (path.startsWith("/mp/")) {
				body.put("returnCode", "success");
				body.put("errDesc", "");
				body.put("list", list);
			} else {
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("list", list);
				body.put("status", 200);
				body.put("content", Base64.getEncoder().encodeToString(
						StandInServer.GSON.toJson(c).getBytes(StandardCharsets.UTF_8)));
			}
		} else if (path.matches("/mp/shop/[^/]+/pay/qrcode")) { // the shop's pay code: its url and a picture of it
			Map<String, Object> shop = s.find("shop", "shop_id", r.shopId());
			Map<String, Object> code = new LinkedHashMap<>();
			code.put("codeUrl", StandInServer.base(r) + "/stand-in/pay/shop/" + r.shopId());
			Map<String, Object> picture = qrPicture((String) code.get("codeUrl"), r);
			code.put("imageId", picture.get("id"));
			code.put("imageUrl", picture.get("url"));
			code.put("responseDate", Store.now());
			code.put("shopName", shop == null ? "" : shop.get("shop_name"));
			code.put("shopNo", shop == null ? "" : shop.get("shop_no"));
			body.put("returnCode", "success");
			body.put("payCode", code);
		} else {
			return null;
		}
		reply.raw = StandInServer.GSON.toJson(body);
		return reply;
	}

	// ---- mall (h5api): {status, count | data, errorMessage}

	private Reply mall(Req r, String path) {
		Store s = store();
		Reply reply;
		if (path.equals("/h5api/app/token")) {
			// the mall token WebViewUtil.reflesh trades the app session for (web views, cart count)
			if (r.user == null) {
				return Reply.error(401, "未登录").mode(Reply.Mode.PLAIN);
			}
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("access_token", StandInServer.md5Hex("mall" + r.token));
			reply = Reply.ok(d);
			reply.extra.put("data", d);
		} else if (path.equals("/h5api/order/get-order-num")) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("waiting_pay", count(s.select("mall.order", r, false), "0"));
			d.put("waiting_send", count(s.select("mall.order", r, false), "1"));
			d.put("sended", count(s.select("mall.order", r, false), "2"));
			reply = Reply.ok(d);
			reply.extra.put("data", d);
		} else {
			String c = path.contains("coupon") ? "mall.coupon" : "mall.cart";
			r.fields.remove("type");
			r.fields.put("user_id", mallUser(r)); // the coupons or cart of the user the mall token was issued to
			int n = s.select(c, r, false).size();
			Map<String, Object> d = new LinkedHashMap<>();
			d.put(c.equals("mall.coupon") ? "num" : "count", n); // the coupon count is read as num (StringEntity)
			reply = Reply.ok(c.equals("mall.coupon") ? d : null); // the cart count is read as count (CommonBean, whose content is text)
			reply.extra.put("data", d);
			reply.total = n;
		}
		return reply.mode(Reply.Mode.PLAIN);
	}

	/** The user a mall token (/h5api/app/token) was issued to, or "0". */
	private String mallUser(Req r) {
		for (Map<String, Object> u : store().rows("user")) {
			if (u.get("access_token") != null && StandInServer.md5Hex("mall" + u.get("access_token")).equals(r.token)) {
				return Store.str(u.get("user_id"));
			}
		}
		return "0";
	}

	private static String count(List<Map<String, Object>> rows, String status) {
		int n = 0;
		for (Map<String, Object> x : rows) {
			n += status.equals(Store.str(x.get("status"))) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	// ---- upload (multipart on the pic host, any path)

	/** Reads a multipart/form-data body: form fields into the parameters, the file into r.file. */
	static void multipart(byte[] body, String contentType, Req r) {
		String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				r.file = content;
				r.fileName = file.group(1);
			} else if (name.find()) {
				r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The address of the picture of the QR code of the app's download page (the login's download_img_url). */
	String appQr(Req r) {
		return Store.str(qrPicture(StandInServer.base(r) + "/stand-in/app", r).get("url"));
	}

	/** The picture (an upload record with its url) of the QR code of text, made on first use. */
	private Map<String, Object> qrPicture(String text, Req r) {
		Map<String, Object> rec = store().find("upload", "qr_text", text);
		if (rec == null) {
			try {
				BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
				BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < m.getWidth(); x++) {
					for (int y = 0; y < m.getHeight(); y++) {
						img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				rec = new LinkedHashMap<>();
				rec.put("qr_text", text);
				rec.put("format", "png");
				rec.put("width", m.getWidth());
				rec.put("height", m.getHeight());
				rec = store().put("upload", rec, r.shopId());
				images.put(Store.str(rec.get("id")), png.toByteArray());
			} catch (WriterException | java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		Map<String, Object> out = new LinkedHashMap<>(rec);
		out.put("url", StandInServer.base(r) + "/stand-in/img/" + Store.str(rec.get("id")));
		return out;
	}

	Reply upload(Req r) {
		int w = r.num("width", 0), h = r.num("height", 0);
		String format = "jpeg";
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.file));
			if (img != null) {
				w = img.getWidth();
				h = img.getHeight();
			}
		} catch (Exception e) {
			// not an image ImageIO reads: keep the sizes the app sent
		}
		if (r.file.length > 8 && r.file[1] == 'P' && r.file[2] == 'N' && r.file[3] == 'G') {
			format = "png";
		}
		Map<String, Object> rec = new LinkedHashMap<>(r.fields);
		rec.put("file_name", r.fileName);
		rec.put("format", format);
		rec.put("width", w);
		rec.put("height", h);
		rec.put("user_id", r.userId());
		rec = store().put("upload", rec, r.shopId());
		String id = Store.str(rec.get("id"));
		images.put(id, r.file);
		rec.put("url", StandInServer.base(r) + "/stand-in/img/" + id);
		rec.put("small_url", rec.get("url"));
		Reply reply = Reply.ok(rec).mode(Reply.Mode.PLAIN);
		for (String k : new String[] {"id", "url", "small_url", "width", "height"}) {
			reply.extra.put(k, rec.get(k));
		}
		return reply;
	}
}
