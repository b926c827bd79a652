// Stand-in for the app's backend, which can't be had here: the staff records as the staff screens
// read them. A new staff member gets an id of its own (/manage/staff/get/id), the staff list keeps
// the employed (type 1) or those who left (type 2, staff_status 0), and the list and the info carry
// the name of the staff member's office (manage.level by staff_level_id) as staff_level.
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
			default:
				return null;
		}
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
