package cn.oblevio.shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oblevio.shop.App;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.environment.ConfigEntity;
import cn.oblevio.shop.server.StandInServer;

/** With the config file pointing at the stand-in server, post and upload reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UtilsServerTest {

	private StandInServer server;

	@Before
	public void pointAtServer() {
		// Started with port 0; the port actually in use is read from port() here and again in the
		// upload test's URL check.
		server = StandInServer.start(0);
		ConfigEntity config = new ConfigEntity();
		config.setHost("127.0.0.1");
		config.setPort(server.port());
		config.setPic_host("127.0.0.1");
		config.setPush_host("127.0.0.1");
		ConfigService.saveConfig(config);
		Const.response_data = "content"; // as App.onCreate sets it
	}

	/**
	 * JUnit runs this after every test, even a failing one, so each test gets its own server.
	 */
	@After
	public void stop() {
		new File(Utils.getSDCardDir("default"), "default.xml").delete();
		server.stop();
	}

	@Test
	public void postIsDecodedWithTheAppKey() {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("pid", 1);
		Response response = Utils.post(ConstUrl.get("/advert/list", 5), par, null);
		assertTrue(response.isSuccess());
		// Checks that content opens a JSON array, not only that the call succeeded.
		assertEquals('[', response.content.charAt(0));
	}

	@Test
	public void uploadReturnsTheStoredImage() throws Exception {
		File file = new File(Utils.getSDCardDir("tmp"), "up.png");
		FileOutputStream out = new FileOutputStream(file);
		// The 4×3 size is what lets the width check below expect 4.
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A one-element array lets the anonymous callback pass its result out, since a captured
		// local must be effectively final.
		final JSONObject[] result = new JSONObject[1];
		Utils.uploadFile(App.get(), "figure", file, new Utils.OnUploadFileCallBack() {
			@Override
			public void finish(JSONObject jo) {
				result[0] = jo;
			}
		}, 4, 3);
		// Polls up to 200 times with 25 ms sleeps, about 5 seconds in all. Each pass idles the
		// main looper so that anything uploadFile posted there runs.
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(result[0]);
		assertTrue(JSONUtil.getInt(result[0], "id") > 0);
		// The returned url must start with this server's own host and port.
		assertTrue(JSONUtil.getString(result[0], "url").startsWith("http://127.0.0.1:" + server.port() + "/"));
		assertEquals(4, (int) JSONUtil.getInt(result[0], "width"));
	}
}
