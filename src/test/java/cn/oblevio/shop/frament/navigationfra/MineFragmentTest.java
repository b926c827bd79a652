package cn.oblevio.shop.frament.navigationfra;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.HelpCenterActivity;
import cn.oblevio.shop.activity.mine.SettingActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.UsrExInfoActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The mine tab of the main screen: the user, the count of the user's coupons, the profile and settings; the mall tab's cart badge. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheUserAndOpensProfileAndSettings() throws Exception {
		Object user = login("13700000341", "user_other_name", "小美", "shop_id", 51, "user_type", 3, "is_pass", 1).get("user_id");
		for (String name : new String[] {"满100减20", "护理九折", "别人的券"}) { // the user's coupons, got in the mall, and another's
			Map<String, Object> coupon = new HashMap<>();
			coupon.put("user_id", name.equals("别人的券") ? "70000" : user);
			coupon.put("coupon_name", name);
			TestApp.server.put("mall.coupon", coupon, null);
			Map<String, Object> goods = new HashMap<>(); // and goods put in the mall carts: the user's two, another's
			goods.put("user_id", coupon.get("user_id"));
			TestApp.server.put("mall.cart", goods, null);
		}
		MainActivity main = mine();
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
		assertTrue(tab instanceof MineFragment);
		assertEquals("小美", ((TextView) main.findViewById(R.id.name_my)).getText().toString());
		assertEquals("2张", ((TextView) main.findViewById(R.id.coupon_num)).getText().toString());
		assertTrue(ShopSession.shows((View) main.findViewById(R.id.iv_menu_shop).getParent(), "2")); // the cart badge

		main.findViewById(R.id.userImg).performClick();
		assertEquals(UsrExInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		PictureWord.tap(main.findViewById(R.id.btn_setting), "设置"); // a finger on each of the two squares' words
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		PictureWord.tap(main.findViewById(R.id.help_center), "帮助");
		assertEquals(HelpCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		MainActivity wide = mine();
		PictureWord.reads(wide.findViewById(R.id.btn_setting), "设置");
		PictureWord.reads(wide.findViewById(R.id.help_center), "帮助");
	}

	/** The main screen, on its mine tab. */
	private static MainActivity mine() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> false, 5); // the workbench's staff answer first: a user who is no shop's staff is sent to the mall tab
		main.findViewById(R.id.ly_usr).performClick();
		waitFor(() -> false, 5);
		return main;
	}
}
