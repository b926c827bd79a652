// Stand-in for the app's backend, which can't be had here: a shop's reservations (SaaS) as its calendar
// views and its edit screen read them. They are stored as the app sends them (reservation_time
// "yyyy-MM-dd HH:mm", project_id = the care, bed_id = the room, staff_ids "3,7", project_num) and
// answered with what the backend joins to them: the time in milliseconds and as its start and end
// of day, the care's name and minutes, the room's name and the staff's names.
package cn.oblevio.shop.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Bookings {
	private Bookings() {
	}

	/** A stored reservation as it is answered (the list's statistic_time is the time as stored). */
	static Map<String, Object> reservation(Store s, Map<String, Object> x) {
		Map<String, Object> e = new LinkedHashMap<>(x);
		Object shop = x.get("shop_id");
		Map<String, Object> care = of(s, "massage", "massage_id", x.get("project_id"), shop);
		int minutes = care == null ? 0 : (int) Cards.num(care.get("massage_time"));
		e.put("project_name", care == null ? null : care.get("massage_name"));
		e.put("project_duration", minutes);
		Map<String, Object> room = of(s, "shop.bed", "id", x.get("bed_id"), shop);
		e.put("bed_num", room == null ? "" : room.get("bedName"));
		List<Map<String, Object>> staff = new ArrayList<>();
		for (String id : Store.str(x.get("staff_ids")).split(",")) {
			Map<String, Object> st = of(s, "staff", "staff_id", id, shop);
			if (st != null) {
				Map<String, Object> one = new LinkedHashMap<>();
				one.put("staff_id", st.get("staff_id"));
				one.put("staff_name", st.get("staff_name"));
				staff.add(one);
			}
		}
		e.put("staff_list", staff);
		String time = Store.str(x.get("reservation_time"));
		e.put("statistic_time", time);
		try {
			Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
			SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
			e.put("reservation_time", String.valueOf(start.getTime()));
			e.put("pre_start", hm.format(start));
			e.put("pre_end", hm.format(new Date(start.getTime() + 60000L * minutes * (long) Math.max(Cards.num(x.get("project_num")), 1))));
		} catch (ParseException ex) {
			// a time the app did not send: answered as stored
		}
		return e;
	}

	/** The newest record of the shop's collection whose field equals the value, or null. */
	private static Map<String, Object> of(Store s, String c, String field, Object value, Object shop) {
		List<Map<String, Object>> rows = s.rows(c);
		for (int i = rows.size() - 1; i >= 0; i--) {
			Map<String, Object> x = rows.get(i);
			if (!Store.str(value).isEmpty() && Store.str(value).equals(Store.str(x.get(field)))
					&& Store.str(shop).equals(Store.str(x.get("shop_id")))) {
				return x;
			}
		}
		return null;
	}
}
