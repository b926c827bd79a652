/*
 * Confirms the shop chosen in step 1 and collects the applicant's name and phone, which start out
 * filled from the stored user data. The shop JSON from the intent supplies shop_id and shop_name.
 * When both fields pass their checks, the form is posted to /shop/join. On success, StaffAddStep3
 * opens with the shop JSON and the submitted name and phone, and step 1 and this screen both
 * close. Response code 303 shows a phone-already-exists toast; other failures show the server
 * message only when ConstUrl.LOG_ENABLE is set.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 
 * @des 点击选中之后到显示用户需要输入的界面
 */
public class StaffAddStep2 extends BaseActivity {
	/**
	 * Extra key that StaffAddStep1 uses to pass the selected shop's JSON string.
	 */
	public static final String JOBJ = "JOBJ";
	private String shop_name;
	private TextView shop_desc;
	private CheckEdit ed_name;
	private CheckEdit ed_phone;
	private String shop_id;
	private String jostr;
	private String user_name;

	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("验证加入");
		setContentView(R.layout.usr_staff_addstep2);
		// Must run before the description text is built, because it fills shop_id and shop_name;
		// if the extra doesn't parse, it returns null and those fields stay null.
		JSONObject jo = getJsonObj();
		shop_desc = (TextView) findViewById(R.id.shop_desc);
		UserDataUtils user = UserDataUtils.getInstance();
		ed_phone = (CheckEdit) findViewById(R.id.ed_phone);
		ed_name = (CheckEdit) findViewById(R.id.ed_name);
		ed_phone.setEditType(CheckEdit.EditType.Phone);
		ed_name.setText(user.getUser_name());
		ed_phone.setText(user.getUser_tel());
		// "\r\n" puts the shop name on a second line under the shop number.
		shop_desc.setText("店铺编号：" + JSONUtil.getString(jo, "shop_sid")
				+ "\r\n" + shop_name);
		findViewById(R.id.btn_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields must pass their own check; the phone field was given the
						// Phone edit type above.
						if (ed_name.check() && ed_phone.check()) {
							String user_id = UserDataUtils.getInstance()
									.getUser_id();
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("user_id", user_id);
							par.put("shop_id", shop_id);
							// The assignments keep the submitted values in fields, so the success
							// callback forwards exactly what was sent even if the inputs change
							// later.
							par.put("user_name", user_name = ""+ed_name.getText());
							par.put("user_tel", phone = ""+ed_phone.getText());
							par.put("user_type_flag", 1);
							DhNet dhNet = StaffAddStep2.this.getDhNet(ConstUrl.get("/shop/join", 1), par);
							dhNet.doPostInDialog(new NetTask(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									if (response.isSuccess()) {
										Intent intent = new Intent(getApplicationContext(),
												StaffAddStep3.class);
										intent.putExtra(StaffAddStep3.JOBJ, jostr);
										intent.putExtra(StaffAddStep3.USER_NAME, user_name);
										intent.putExtra(StaffAddStep3.PHONE, phone);
										startActivity(intent);
										// Step 1 is closed as well, so going back from step 3
										// doesn't return to the shop search.
										if (StaffAddStep1.getInstance() != null)
											StaffAddStep1.getInstance().finish();
										StaffAddStep2.this.finish();
									} else if (response.code == 303) {
										BaseActivity.toast("手机号已存在，请修改手机号");
									} else {
										if (ConstUrl.LOG_ENABLE)
											App.toast(response.msg);
									}
								}
							});
						}
					}
				});
	}

	public JSONObject getJsonObj() {
		JSONObject jsonObj = null;
		try {
			// A missing extra or malformed JSON is caught below, and null is returned.
			jostr = getIntent().getStringExtra(JOBJ);
			jsonObj = new JSONObject(jostr);
			shop_id = JSONUtil.getString(jsonObj, "shop_id");
			shop_name = JSONUtil.getString(jsonObj, "shop_name");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

}
