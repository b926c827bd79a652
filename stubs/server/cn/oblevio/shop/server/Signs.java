// Stand-in for the app's backend, which can't be had here: the daily sign-in (签到). A user signs in
// once a day ("forum.sign" records: the user and the day); a second sign-in that day is refused (300),
// and so is the info once the day is signed (300: the box shows it signed). Both answer a picture for
// each day of this week (Monday first), signed or not, and one for the button, to sign in or signed:
// plain colour squares the stand-in serves itself under /stand-in/sign/<state>, one address a state.
package cn.oblevio.shop.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.oblevio.shop.server.StandInServer.Reply;
import cn.oblevio.shop.server.StandInServer.Req;

class Signs {
	/** The pictures' colours and sizes by state: a day signed, a day not signed, the button to sign in, the button signed. */
	static final Object[][] STATES = {{"signed", 0x43A047, 40, 40}, {"unsigned", 0xCFD8DC, 40, 40},
			{"sign", 0xFB8C00, 120, 40}, {"done", 0x9E9E9E, 120, 40}};

	private final StandInServer server;

	Signs(StandInServer server) {
		this.server = server;
	}

	Reply handle(Req r) {
		boolean add = r.path.equals("/forum/sign/add");
		if (!add && !r.path.equals("/forum/sign/info")) {
			return null;
		}
		boolean signed = signed(r.userId(), LocalDate.now());
		if (add && !signed) {
			Map<String, Object> rec = new LinkedHashMap<>();
			rec.put("user_id", r.userId());
			rec.put("sign_date", LocalDate.now().toString());
			server.store.put("forum.sign", rec, r.shopId());
		}
		Reply reply = signed ? Reply.error(300, "今天已签到") : Reply.ok(null);
		reply.content = add && signed ? null : week(r);
		return reply;
	}

	private boolean signed(String user, LocalDate day) {
		for (Map<String, Object> x : server.store.rows("forum.sign")) {
			if (user.equals(Store.str(x.get("user_id"))) && day.toString().equals(Store.str(x.get("sign_date")))) {
				return true;
			}
		}
		return false;
	}

	/** The week's pictures: sign_img_url_1 … _7 (Monday … Sunday) and sign_img_url_end (the button); days in the same state share an address. */
	private Map<String, Object> week(Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		String base = StandInServer.base(r) + "/stand-in/sign/";
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (int i = 0; i < 7; i++) {
			m.put("sign_img_url_" + (i + 1), base + (signed(r.userId(), monday.plusDays(i)) ? "signed" : "unsigned"));
		}
		m.put("sign_img_url_end", base + (signed(r.userId(), LocalDate.now()) ? "done" : "sign"));
		return m;
	}

	/** The picture of a state (the last word of the address): a plain PNG of its colour. */
	Reply picture(String path) {
		String state = path.substring(path.lastIndexOf('/') + 1);
		for (Object[] s : STATES) {
			if (s[0].equals(state)) {
				BufferedImage img = new BufferedImage((int) s[2], (int) s[3], BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < img.getWidth(); x++) {
					for (int y = 0; y < img.getHeight(); y++) {
						img.setRGB(x, y, (int) s[1]);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				try {
					ImageIO.write(img, "png", png);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return Reply.file(png.toByteArray(), "image/png");
			}
		}
		return Reply.NOT_FOUND;
	}
}
