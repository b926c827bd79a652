/*
 * Binds rows of JSON to a reply list item through JsonAdapter. A plain field copies the key's
 * value to its view. An overridden fix gets the item view, the row position, the key's value and
 * the whole row, and its return value is shown instead. Row 1 is drawn first and its view is then
 * reused for row 0, so every field must be bound again on each getView call.
 */
package cn.oblevio.shop.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.Arrays;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 字段绑定: 一行 JSON 的 key 显示到 refId 的控件上, 覆写的 fix 的返回值代替原值。
 */
@RunWith(RobolectricTestRunner.class)
public class FieldMapTest {

	@Test
	public void bindsRowToViews() throws Exception {
		JsonAdapter adapter = new JsonAdapter(RuntimeEnvironment.getApplication(), R.layout.forum_user_reply_litem);
		adapter.addField("reply_text", R.id.tv_content);
		adapter.addField(new FieldMap("topic_title", R.id.tv_top) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// For row 1 this gives "1:《美甲》美甲圈": the position, topic_title in brackets, then
				// theme_name read from the whole row.
				return position + ":《" + o + "》" + JSONUtil.getString((JSONObject) jo, "theme_name");
			}
		});
		adapter.addAll(Arrays.asList(
				new JSONObject("{\"reply_text\":\"第一条\",\"topic_title\":\"护肤\",\"theme_name\":\"美容圈\"}"),
				new JSONObject("{\"reply_text\":\"第二条\",\"topic_title\":\"美甲\",\"theme_name\":\"美甲圈\"}")));

		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(1, null, parent);
		assertEquals("第二条", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("1:《美甲》美甲圈", ((TextView) row.findViewById(R.id.tv_top)).getText().toString());

		// 复用同一个条目绑定另一行
		adapter.getView(0, row, parent);
		// Both texts must now show row 0, with nothing left over from row 1.
		assertEquals("第一条", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("0:《护肤》美容圈", ((TextView) row.findViewById(R.id.tv_top)).getText().toString());
	}
}
