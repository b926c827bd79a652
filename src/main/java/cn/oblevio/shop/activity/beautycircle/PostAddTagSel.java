/*
 * Shows a one-pick list of labels for a theme and returns the chosen one to the caller. Labels are
 * loaded from "/forum/theme/label" with the THEME_ID extra and label_type 1. An "全部" row with id 0
 * is put in front of them. The static curPosition holds the highlighted row across openings of the
 * screen until clear() sets it back to 0. Tapping a row stores its position and returns its
 * "label" and "text" with result code 501.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostAddTagSel extends JsonListActivity {

	public static final String THEME_ID = "THEME_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("请选择标签");
	}

	public static int curPosition = 0;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView absListView) {
		super.bindListItem(adapter, absListView);
		adapter.setPageSize(999);
		adapter.setDataBulider(new JsonAdapter.DataBulider() {

			@Override
			public JSONArray onDate(Response response) {
				JSONArray array = response.jSONArray();
				JSONArray arrayTmp = new JSONArray();
				JSONObject jobj = new JSONObject();
				JSONUtil.put(jobj, "text", "全部");
				JSONUtil.put(jobj, "id", 0);
				arrayTmp.put(jobj);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						arrayTmp.put(jo);
					}
				}
				return arrayTmp;

			}
		});

		adapter.seturl(ConstUrl.get("/forum/theme/label", 2));
		adapter.addparam("theme_id", getIntent().getIntExtra(THEME_ID, 0));
		adapter.addparam("label_type", 1);
		adapter.setmResource(R.layout.forum_detail_sel_item);
		adapter.addField(new FieldMap("text", R.id.tv_name) {
			@Override
			public Object fix(View itemV, final Integer position, Object data,
					final Object json) {

				final TextView tv_name = (TextView) itemV
						.findViewById(R.id.tv_name);
				// Rows are recycled, so both branches must set a colour. Otherwise a reused view
				// could keep the red highlight of another position.
				if (position == curPosition) {
					tv_name.setTextColor(getResources().getColor(
							R.color.tclrTipRed));
				} else {
					tv_name.setTextColor(getResources().getColor(
							R.color.c_text_gray));
				}
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// curPosition is static, so storing it here makes the next opening of this
						// screen highlight the same row.
						curPosition = position;
						Intent dataIntent = new Intent();
						dataIntent.putExtra("label",
								JSONUtil.getInt((JSONObject) json, "label"));
						dataIntent.putExtra("text",
								JSONUtil.getString((JSONObject) json, "text"));
						PostAddTagSel.this.setResult(501, dataIntent);
						finish();

					}
				});
				return data;
			}
		});

	}

	/**
	 * Sets the remembered selection back to row 0, the "全部" entry.
	 */
	public static void clear() {
		curPosition = 0;
	}

}
