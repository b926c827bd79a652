/*
 * Shows the shop's permission groups in a list, marks the one whose id came in the intent, and
 * returns the tapped group's id and name as an activity result. The adapter's URL, parameters, row
 * layout and field binding are set in bindListItem, and first() is called on every resume.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffManageGroup extends JsonListActivity{
	public static final String GROUP_ID_CONTENT = "GROUP_ID_CONTENT";
	public static final String GROUP_NAME_CONTENT = "GROUP_NAME_CONTENT";
	private String group_name;
	private Integer group_id;
	private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_add);
		setTitle("权限组");
		// Defaults to -1 when no id is passed, so no row gets the hook.
		group_id = getIntent().getIntExtra(GROUP_ID_CONTENT, -1);
		// The add button of the shared layout is hidden, so this page only selects.
		findViewById(R.id.add_office).setVisibility(View.GONE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		first();
	}
	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		adapter.seturl(ConstUrl.get("/manage/right/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		user_id=UserDataUtils.getInstance().getUser_id();
		toastDebug(user_id);
		adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
		adapter.setmResource(R.layout.staff_manage_officelist_litem);
		adapter.addField(new FieldMap("group_name", R.id.tv_office_name) {

			@Override
			public Object fix(final View itemV, Integer position, Object o,
					final Object jo) {
				final JSONObject jo1=(JSONObject) jo;
				// Mark the currently selected group
				if (group_id.equals(JSONUtil.getInt(jo1, "group_id"))) {
					itemV.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
				} else {
					itemV.findViewById(R.id.tv_hook).setVisibility(View.GONE);
				}
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The hook appears on the tapped row at once, just before the page closes.
						v.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
						// Kept in fields because back() reads them to build the result.
						group_name=JSONUtil.getString(jo1, "group_name");
						group_id=JSONUtil.getInt(jo1, "group_id");
						back();
					}
				});
				return o;
			}
			
		});
	}private void back() {
		toastDebug("返回数据"+group_id+"__"+group_name);
		Intent intent = new Intent();
		intent.putExtra(GROUP_ID_CONTENT, group_id);
		intent.putExtra(GROUP_NAME_CONTENT, group_name);
		// -1 equals Activity.RESULT_OK; the extras use the public key constants declared above.
		setResult(-1, intent);
		finish();
	}
}
