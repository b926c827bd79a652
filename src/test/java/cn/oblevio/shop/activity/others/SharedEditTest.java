/*
 * Edits the shop's short name through the shop settings screen. Clicking the row opens
 * EditSelActivity prefilled with the current value, and saving sends the new value back. Both the
 * settings screen and the server's shop record must then show the new name.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 通用编辑页 (EditSelActivity) 经它的调用方: 店铺设置改店铺简称. */
@RunWith(RobolectricTestRunner.class)
public class SharedEditTest {

	@Test
	public void shopShortNameEditedThroughTheEditScreen() throws Exception {
		Map<String, Object> shop = new HashMap<>();
		shop.put("shop_id", 9322);
		shop.put("shop_name", "丽人坊总店");
		shop.put("shop_other_name", "丽人坊");
		// Seeds shop 9322 on the test server before login, so the settings screen loads these
		// names.
		TestApp.server.put("shop", shop, null);
		login("13700000372", "shop_id", 9322, "user_type", 3, "is_pass", 1);
		ShopSettingActivity setting = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
		TextView shortName = setting.findViewById(R.id.tv_shopdesc);
		// The short name arrives asynchronously, so the test waits for it before opening the
		// editor, which is prefilled from it.
		await(() -> "丽人坊".equals(shortName.getText().toString()));
		setting.findViewById(R.id.ly_shopnamedesc).performClick();
		EditSelActivity edit = Robolectric.buildActivity(EditSelActivity.class, ScreenClicks.next(setting, EditSelActivity.class)).setup().get();
		TextView field = edit.findViewById(R.id.edit_sel);
		assertEquals("丽人坊", field.getText().toString());
		field.setText("丽人坊二店");
		ScreenClicks.clickText(edit, "保存");
		await(() -> "丽人坊二店".equals(shortName.getText().toString()));
		// The server record shows that the save reached the server and not just the screen.
		assertEquals("丽人坊二店", record("shop", "shop_id", 9322).get("shop_other_name"));
	}
}
