/*
 * Creates a new position with a name and a permission group, and posts it to /manage/add/level. On
 * open it fetches the group list and preselects the first entry's group_name and group_id. The
 * selector row opens StaffManageGroup for a result that replaces both. The right-hand save menu
 * item checks the trimmed name against letters, digits and CJK ideographs before savaData posts
 * it, and the screen finishes on success.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffManageOfficeAdd extends BaseActivity {

	/**
	 * CLICK identifies the save menu item; GROUP is the request code used when opening
	 * StaffManageGroup.
	 */
	private static final int CLICK = 8887;
	private static final int GROUP = 44757;
	private TextView tv_group_name;
	private String group_name;
	/**
	 * Group sent with the new position; it stays 0 until the list loads or a group is picked.
	 */
	private int group_id;
	private EditText ed_name;
	/**
	 * Trimmed name, set just before validation and read by savaData.
	 */
	private String ed_content;
	public static final String STAFF_LEVEL_ID_CONTENT = "staff_level_id_content";
	public static final String LEVEL_NAME_CONTENT = "level_name_content";
	private String level_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_item_add);
		setTitle("新增职位");

		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		ed_name = (EditText) findViewById(R.id.ed_name);
		
		getNetGroup();
		
		findViewById(R.id.ll_sele).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				StaffManageOfficeAdd.toastDebug("传送数据"+group_id);
				
				Intent i = new Intent(StaffManageOfficeAdd.this,
						StaffManageGroup.class);
				i.putExtra("GROUP_ID_CONTENT", group_id);
				startActivityForResult(i, GROUP);
			}
		});
	}

	/**
	 * 从网络加载权限组数据
	 */
	private void getNetGroup() {

		// Parameters go into the map from UserDataUtils.getPar(), and getDhNet builds the request
		// from it.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("user_id", UserDataUtils.getInstance().getUser_id());

		DhNet dhNet = getDhNet(
				ConstUrl.get("/manage/right/list", ConstUrl.TYPE.SHOP_CLIENT), par);

		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				if (response.isSuccess()) {

					JSONArray array = response.jSONArray();
					JSONObject o;
					try {
						// Only index 0 is used as the default group. A JSON failure leaves
						// group_id and the label at their previous values.
						o = (JSONObject) array.get(0);
						group_name = JSONUtil.getString(o, "group_name");
						tv_group_name.setText(group_name);

						group_id = JSONUtil.getInt(o, "group_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toast("网络请求失败");
					// On failure the whole content is replaced by an empty-state layout, whose
					// tv_name carries the error text.
					setContentView(R.layout.forum_user_con_empty);
					((TextView) findViewById(R.id.tv_name)).setText("获取数据失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates the selection. A missing GROUP_ID_CONTENT keeps the current
		// group_id, while the name is taken as returned.
		if (resultCode == RESULT_OK) {

			group_id = data.getExtras().getInt(
					"GROUP_ID_CONTENT",
					group_id);
			group_name = data.getExtras().getString(
					"GROUP_NAME_CONTENT");
			tv_group_name.setText(group_name);

		}

	}

	/**
	 * 保存数据
	 */
	private void savaData() {

		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		// Sends the trimmed copy that passed validation.
		dhNet.addParam("level_name", ed_content);
		dhNet.addParam("group_id", group_id);
		dhNet.setUrl(ConstUrl.get("/manage/add/level", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					toast("保存成功");
					finish();
				} else {
					toast("保存失败");
				}
			}
		});
	}

	@Override
	protected void onCreateMenu(MenuItems mi) {
		super.onCreateMenu(mi);
		// Adds save to the right side of the action bar under the CLICK id.
		mi.add("保存", CLICK, BaseActivity.MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == CLICK) {
			toastDebug("保存");
			//保存点击(非空格,中文验证)
           if (ed_name.getText() != null) {
        	   ed_content = ed_name.getText().toString().trim();
        	   // The pattern needs at least one character, and every character must be an ASCII
        	   // letter, a digit or a CJK ideograph in U+4E00–U+9FA5. For example, "Manager2" and
        	   // "店长" pass; "Sales Lead" fails on the inner space, and an empty name fails because
        	   // of the +.
        	   String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        	   boolean matches = ed_content.matches(regex);
       		if (matches) {
       			savaData();
       		}else {
       			toast("非法输入 请重新输入");
			}
		}
       
		} else {
			// Any other menu item, such as the back arrow, only shows a debug toast here.
			toastDebug("back箭头键");
		}
	}

	/**
	 * 系统返回键
	 */
	@Override
	public void onBackPressed() {
		// Default back behaviour runs first, then a debug toast.
		super.onBackPressed();
		toastDebug("返回");
	}


}
