/*
 * Shows the shop's positions from /manage/level/list, marks the currently assigned one with a
 * hook, and lets the user pick another or open StaffManageOfficeAdd to create one. Tapping a row
 * stores its staff_level_id and level_name. back() then posts the new position for the staff
 * member when way is INFO_WAY, or otherwise returns both values with RESULT_OK. onResume calls
 * first(), so a position added in StaffManageOfficeAdd shows up on return. Leaving in INFO_WAY
 * mode reopens StaffManageInfo.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffManageOffice extends JsonListActivity {

	private static final int OFFICE_ADD = 9995;
	private static final String WAY = "WAY";
	public static final int INFO_WAY = 1;
	private View add_office;
	private int way;
	private static final String STAFF_ID = "STAFF_ID";
	private int staff_id;
	/**
	 * Keys serve both the incoming selection and the returned result; StaffManageOfficeAdd
	 * declares the same strings.
	 */
	public static final String STAFF_LEVEL_ID_CONTENT = "staff_level_id_content";
	public static final String LEVEL_NAME_CONTENT = "level_name_content";
	/**
	 * Currently selected position id. It is -1 when the extra is missing, so no row gets the hook
	 * unless a server id equals -1.
	 */
	private int staff_level_id;
	/**
	 * Name of the chosen position, filled on tap and returned together with the id.
	 */
	private String level_name;

	public static void startActivity(Context ctx, int staff_id,
			int staff_level_id, int way) {
		Intent i = new Intent(ctx, StaffManageOffice.class);
		i.putExtra(STAFF_ID, staff_id);
		i.putExtra(WAY, way);
		i.putExtra(STAFF_LEVEL_ID_CONTENT, staff_level_id);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_add);
		setTitle("职位");

		staff_level_id = getIntent().getIntExtra(STAFF_LEVEL_ID_CONTENT, -1);
		level_name = getIntent().getStringExtra(LEVEL_NAME_CONTENT);
		way = getIntent().getIntExtra(WAY, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);

		add_office = findViewById(R.id.add_office);
		add_office.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不要有返回值的.
				Intent i = new Intent(StaffManageOffice.this,
						StaffManageOfficeAdd.class);
				// Started without a result; the new position is picked up by the onResume reload
				// instead.
				startActivity(i);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		first();
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listview) {
		super.bindListItem(adapter, listview);
		adapter.seturl(ConstUrl.get("/manage/level/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());

		adapter.setmResource(R.layout.staff_manage_officelist_litem);
		adapter.addField(new FieldMap("level_name", R.id.tv_office_name) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jo) {
				final JSONObject jo1 = (JSONObject) jo;

				// 当前选中的职位显示钩
				if (staff_level_id == JSONUtil.getInt(
						jo1,
						"staff_level_id")) {
					itemV.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
				} else {
					itemV.findViewById(R.id.tv_hook).setVisibility(View.GONE);
				}

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The hook is shown on the tapped row at once, before back() saves or
						// finishes.
						v.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
						staff_level_id = JSONUtil.getInt(
								jo1,
								"staff_level_id");
						level_name = JSONUtil.getString(
								jo1, "level_name");
						back();
					}

				});

				return o;
			}
		});

	}

	/**
	 * 返回选中的职位（INFO_WAY 时直接保存）
	 */
	private void back(){
		if (way == INFO_WAY) {
			savaData(staff_level_id);
		} else {
			toastDebug("保存职位");
			Intent i = new Intent();
			i.putExtra(STAFF_LEVEL_ID_CONTENT, staff_level_id);
			i.putExtra(LEVEL_NAME_CONTENT, level_name);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	/**
	 * 保存数据
	 */
	private void savaData(int content) {

		// staff_id is read again from the intent, with the same default 0 if the extra was absent.
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);

		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("staff_level_id", content);
		dhNet.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));
		// On success the info screen is reopened and this list finished; on failure the list stays
		// open so another row can be tapped.
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					toast("保存成功");
					StaffManageInfo.startActivity(getActivity(), staff_id);
					finish();
				} else {
					toast("网络请求失败");
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// In INFO_WAY the user is returned to the staff info page; otherwise this screen just
		// closes.
		if (way == INFO_WAY) {
			StaffManageInfo.startActivity(getActivity(), staff_id);
		}
		finish();
	}

}
