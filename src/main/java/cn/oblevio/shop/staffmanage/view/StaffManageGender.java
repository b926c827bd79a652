/*
 * Picks a staff member's gender with two radio buttons and hands the choice back in one of two
 * ways. With way 1 the choice is posted as staff_sex to the staff-modify endpoint, and the success
 * callback reopens StaffInfoActivity; any other way fires a "StaffGender" bus event and finishes.
 * Tapping either button submits at once through back(), so there is no separate save step.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageGender extends BaseActivity implements View.OnClickListener {

	private static final int CLICK = 555;
	public static final int INFO_WAY = 1;
	private RadioGroup rg_add; // 性别单选组
	private RadioButton rb_w;
	private RadioButton rb_m;
	private int gender_content;
	private int way;
	private int staff_id;

	public static final String GENDER_CONTENT = "gender_content";
	private static final String STAFF_ID = "STAFF_ID";
	private static final String WAY = "WAY";

	/**
	 * Starts a new task, so a non-activity context can launch it.
	 */
	public static void startActivity(Context c, int staff_id, int gender_content, int way) {
		Intent intent = new Intent(c, StaffManageGender.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(GENDER_CONTENT, gender_content);
		intent.putExtra(WAY, way);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/**
	 * Sets no staff id or way, so way reads as 0 and the choice goes out as a bus event.
	 */
	public static void startActivity(Context c, int gender_content) {
		Intent intent = new Intent(c, StaffManageGender.class);
		intent.putExtra(GENDER_CONTENT, gender_content);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_add);
		this.setTitle("性别");

		rg_add = (RadioGroup) findViewById(R.id.rg_add);
		rb_w = (RadioButton) findViewById(R.id.rb_w);
		rb_m = (RadioButton) findViewById(R.id.rb_m);

		// Code 1 checks rb_w and any other value checks rb_m; a missing extra defaults to 1.
		// Saving maps back the same way, rb_m to 0 and otherwise 1.
		gender_content = getIntent().getIntExtra(GENDER_CONTENT, 1);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		way = getIntent().getIntExtra(WAY, 0);

		if (gender_content == 1) {
			rb_w.setChecked(true);
		} else {
			rb_m.setChecked(true);
		}

		rb_w.setOnClickListener(this);
		rb_m.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A radio button updates its checked state before calling its click listener, so back()
		// reads the new choice.
		back();
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The info screen is reopened only for way 1; otherwise the back handling in super alone
		// applies.
		if (way == 1) {
			StaffInfoActivity.startActivity(getActivity(), staff_id);
			finish();
		}
	}

	@Override
	public void backItemClick() {
		super.backItemClick();
		if (way == 1) {
			StaffInfoActivity.startActivity(getActivity(), staff_id);
			finish();
		}
	}

	private void back() {
		if (way == 1) {
			if (rb_m.isChecked()) {
				savaData(0);
			} else {
				savaData(1);
			}
		} else {

			toastDebug("保存性别");
			int gender;
			if (rb_m.isChecked()) {
				gender = 0;
			} else {
				gender = 1;
			}
			bus.fireEvent("StaffGender", gender);
			finish();
		}
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);

		if (item.getId() == CLICK) {
			toastDebug("保存");
		}

	}

	/**
	 * On failure the screen stays open with a toast, so the user can tap again.
	 */
	private void savaData(int content) {
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("staff_sex", content);
		dhNet.setUrl(ConstUrl.get("/manage/modify/staff", 6));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					toast("保存成功");
					StaffInfoActivity.startActivity(getActivity(), staff_id);
					finish();
				} else {
					toast("网络请求失败");
				}
			}
		});
	}

}
