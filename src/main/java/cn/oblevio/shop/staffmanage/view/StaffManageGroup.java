/*
 * Shows the shop's permission groups in a list and returns the one tapped to the calling activity.
 * The current group id comes in as an extra and puts a hook on its row. A tap stores that row's
 * name and id, and back() returns them as RESULT_OK data before finishing. bindListItem sets the
 * list URL, its user and shop parameters, and the row binding.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffManageGroup extends JsonListActivity {

	private String group_name;
	private Integer group_id;
	private String user_id;

	public static final String GROUP_ID_CONTENT = "GROUP_ID_CONTENT";
	public static final String GROUP_NAME_CONTENT = "GROUP_NAME_CONTENT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.office_add);
		this.setTitle("权限组");

		// -1 when absent, which matches no row, so no hook is shown at first.
		group_id = getIntent().getIntExtra(GROUP_ID_CONTENT, -1);

		findViewById(R.id.add_office).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// first() from the base list class is called on every resume, not only on creation.
		first();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView lv) {
		super.bindListItem(adapter, lv);
		adapter.seturl(ConstUrl.get("/manage/right/list", 6));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		user_id = UserDataUtils.getInstance().getUser_id();
		toastDebug(user_id);
		adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
		adapter.setmResource(R.layout.staff_manage_officelist_litem);

		adapter.addField(new FieldMap("group_name", R.id.tv_office_name) {
			@Override
			public Object fix(View v, Integer pos, Object data, final Object jo) {

				final JSONObject jo1 = (JSONObject) jo;

				// Each bound row sets the hook both ways, so only the row whose group_id equals
				// the current one shows it.
				if (group_id.equals(JSONUtil.getInt(jo1, "group_id"))) {
					v.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
				} else {
					v.findViewById(R.id.tv_hook).setVisibility(View.GONE);
				}

				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						v.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);

						group_name = JSONUtil.getString(jo1, "group_name");
						group_id = JSONUtil.getInt(jo1, "group_id");
						back();
					}

				});

				// The group name is returned unchanged for display in tv_office_name.
				return data;
			}
		});

	}

	private void back() {
		toastDebug("返回数据" + group_id + "__" + group_name);
		Intent intent = new Intent();
		intent.putExtra(GROUP_ID_CONTENT, group_id);
		intent.putExtra(GROUP_NAME_CONTENT, group_name);
		setResult(RESULT_OK, intent);
		finish();
	}
}
