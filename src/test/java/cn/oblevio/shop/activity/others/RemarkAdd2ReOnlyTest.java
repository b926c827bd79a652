package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 订单备注 shown read-only, as an order's detail opens it (startActivity(context, content, title)) with the note the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class RemarkAdd2ReOnlyTest {

	/** An order with a note on the server; its note read back from /custom/order/info and handed over with the title. */
	public static Intent callerIntent() {
		ShopKeeper.login();
		if (ShopKeeper.record("order", "order_num", "SO7711") == null) {
			ShopKeeper.put("order", "order_num", "SO7711", "item_name", "面部护理", "order_note", "顾客对精油过敏，请换无香型");
		}
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("order_id", ShopKeeper.record("order", "order_num", "SO7711").get("order_id"));
		String note = JSONUtil.getString(Utils.post(ShopKeeper.url("/shop.client/custom/order/info"), par,
				UserDataUtils.getInstance().getAccess_token()).jSONObj(), "order_note");
		return new Intent(RuntimeEnvironment.getApplication(), RemarkAdd2ReOnly.class)
				.putExtra(RemarkAdd2ReOnly.CONTENT, note).putExtra("title", "订单备注").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void showsTheOrdersNoteFromTheServer() throws Exception {
		RemarkAdd2ReOnly a = Robolectric.buildActivity(RemarkAdd2ReOnly.class, callerIntent()).setup().get();
		assertEquals("顾客对精油过敏，请换无香型", ((TextView) a.findViewById(R.id.ed_content)).getText().toString());
		assertEquals("还能输入37字", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
		assertEquals("订单备注", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
	}
}
