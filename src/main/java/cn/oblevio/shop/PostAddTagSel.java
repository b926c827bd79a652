/*
 * Shows a selectable list of tags for one forum theme and hands the picked tag back to the calling
 * screen. The adapter makes a single request to the forum label endpoint with the theme id from
 * the intent. It puts an extra entry with id 0 in front of the server's rows. Tapping a row stores
 * its position in the static curPosition, returns that row's "label" and "text" with result code
 * 501, and closes the screen. curPosition is static, so the highlight persists across openings
 * until clear() resets it.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostAddTagSel extends JsonListActivity {
	public final static String THEME_ID="THEME_ID";
	/**
	 * Row index shown highlighted; 0 is the entry prepended in onDate, so that entry is
	 * highlighted by default and after clear().
	 */
	public static int curPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("请选择标签");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// A page size of 999 lets one request load every label, so the list does not page.
		adapter.setPageSize(999);
		adapter.setDataBulider(new JsonAdapter.DataBulider() {
			@Override
			public JSONArray onDate(Response response) {
				JSONArray array = response.jSONArray();
				JSONArray arrayTmp = new JSONArray();

				// Inserted before the server rows so it always sits at position 0.
				JSONObject jobj = new JSONObject();
				JSONUtil.put(jobj, "text", "全部");
				JSONUtil.put(jobj, "id", 0);
				arrayTmp.put(jobj);

				// With a null array the list holds only the prepended entry.
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						final JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						arrayTmp.put(jo);
					}
				}

				return arrayTmp;
			}
		});
		adapter.seturl(ConstUrl.get("/forum/theme/label", ConstUrl.TYPE.Forum));

		// Falls back to theme id 0 when the caller put no THEME_ID extra.
		adapter.addparam("theme_id", getIntent().getIntExtra(THEME_ID, 0));
		adapter.addparam("label_type", 1);

		adapter.setmResource(R.layout.forum_detail_sel_item);
		adapter.addField(new FieldMap("text", R.id.tv_name) {
			@Override
			public Object fix(final View itemV, final Integer position, Object o, final Object jo) {

				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
				// Rebinding recolours every row, so only the row matching curPosition shows the
				// red tip colour.
				if (position == curPosition) {
					tv_name.setTextColor(getResources().getColor(R.color.tclrTipRed));
				} else {
					tv_name.setTextColor(getResources().getColor(R.color.tclrTip1));
				}
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Saving the position before returning makes the next opening highlight
						// the same row.
						curPosition = position;
						Intent data = new Intent();
		                data.putExtra("label", JSONUtil.getInt((JSONObject) jo, "label"));
		                data.putExtra("text", JSONUtil.getString((JSONObject) jo, "text"));
		                setResult(501, data);
		                finish();


					}
				});
				return o;
			}
		});
	}

	public static void clear() {
		curPosition=0;
	}
}
