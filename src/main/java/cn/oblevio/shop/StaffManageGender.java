/*
 * Lets the user pick one of two gender values for a staff member, and a single tap on either radio
 * button ends the page. When opened with way 1, it posts the choice to the staff modify endpoint
 * and, on success, reopens StaffManageInfo. With any other way, it hands the value back to the
 * caller as an activity result. Back navigation in way 1 also reopens StaffManageInfo, because
 * that page finishes itself when it launches this one.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageGender extends BaseActivity implements View.OnClickListener{
	private RadioGroup rg_add;
	private RadioButton rb_w;
	private RadioButton rb_m;
	private int gender_content;
	private static final int CLICK=555;
	private int staff_id;
	private static final String STAFF_ID = "STAFF_ID";
	public static final String GENDER_CONTENT = "gender_content";
	private static final String WAY = "WAY";
	private int way;
	/**
	 * Value of way that StaffManageInfo passes, selecting the path that saves on the server and
	 * then reopens the info page.
	 */
	public static final int INFO_WAY = 1;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context; the three extras
	 * are read back in onCreate.
	 */
	public static void startActivity(Context context,int staff_id,int gender_content,int way) {
		Intent intent = new Intent(context, StaffManageGender.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(GENDER_CONTENT, gender_content);
		intent.putExtra(WAY, way);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_add);
		setTitle("性别");
		rg_add=(RadioGroup) findViewById(R.id.rg_add);
		rb_w=(RadioButton) findViewById(R.id.rb_w);
		rb_m=(RadioButton) findViewById(R.id.rb_m);
		// A missing gender extra defaults to 1 and so checks rb_w; any other value, e.g. 0, checks
		// rb_m.
		gender_content=getIntent().getIntExtra(GENDER_CONTENT, 1);
		staff_id=getIntent().getIntExtra(STAFF_ID, 0);
		way=getIntent().getIntExtra(WAY, 0);
		if(gender_content==1){
			rb_w.setChecked(true);
		}else{
			rb_m.setChecked(true);	
		}
		// A RadioButton toggles before its click listener runs, so back() sees the new choice;
		// there is no separate confirm step.
		rb_w.setOnClickListener(this);
		rb_m.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		back();
	}

	@Override
	protected void onCreateMenu(MenuItems menu) {
		super.onCreateMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this page; with way 1 the info page is started again
		// because it finished itself when opening this one, otherwise the caller just gets a
		// cancelled result.
		super.onBackPressed();
		if(way==1){
			StaffManageInfo.startActivity(getActivity(), staff_id);
			finish();
		}
	}

	@Override
	public void backItemClick() {
		// Title-bar back mirrors onBackPressed so both exits restore the info page in way 1.
		super.backItemClick();
		if(way==1){
			StaffManageInfo.startActivity(getActivity(), staff_id);
			finish();
		}
	}

	private void back() {
		// Opened from the staff info page: save on the server; otherwise return the choice to the caller
		if (way == 1) {
			// rb_m maps to 0 and rb_w to 1, the same encoding onCreate reads.
			if (rb_m.isChecked()) {
				savaData(0);
			} else {
				savaData(1);
			}
		} else {
			toastDebug("保存性别");
			Intent intent = new Intent();
			if (rb_m.isChecked()) {
				intent.putExtra(GENDER_CONTENT, 0);
			} else {
				intent.putExtra(GENDER_CONTENT, 1);
			}
			// -1 equals Activity.RESULT_OK, so the caller receives GENDER_CONTENT as 0 or 1.
			setResult(-1, intent);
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
	private void savaData(int content) {
		// Re-read from the launching intent, giving the same value onCreate stored (0 if absent).
		staff_id=getIntent().getIntExtra(STAFF_ID, 0);
		DhNet net = new DhNet();
		net.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		net.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		net.addParam("staff_id", staff_id);
		net.addParam("staff_sex", content);
		net.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));
		net.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// On success the info page is relaunched and this one closed so the new value is
				// refetched; on failure only a toast appears and the page stays open for another
				// tap.
				if(response.isSuccess()){
					BaseActivity.toast("保存成功");
					StaffManageInfo.startActivity(StaffManageGender.this.getActivity(), staff_id);
					StaffManageGender.this.finish();
				}else{
					BaseActivity.toast("网络请求失败");
				}
			}
		});
	}
}
