/*
 * Collects the applicant's name and phone for the chosen shop and submits the join request.
 * getJsonObj parses the shop JSON passed by StaffAddStep1 and keeps its id, name and raw string,
 * and onCreate prefills the fields from the stored user data. After a successful post it opens
 * StaffAddStep3 with the same JSON plus the entered name and phone. It then closes StaffAddStep1
 * if that screen is still alive, and closes itself.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
 * 填写真实信息申请
 */
public class StaffAddStep2 extends BaseActivity {
	public static final String JOBJ = "JOBJ";
	private TextView shop_desc;
	private CheckEdit ed_phone;
	private CheckEdit ed_name;
	private String shop_id;
	private String shop_name;
	/**
	 * Raw JSON text, kept so it can be passed unchanged to StaffAddStep3.
	 */
	private String jostr;
	private String user_name;
	private String phone;

	protected void onCreate(Bundle savedInstanceState) {
		this.setBackFinishEnable(false);
		super.onCreate(savedInstanceState);

		this.setTitle("验证加入");
		this.setContentView(R.layout.usr_staff_addstep2);
		// Must run before the description text is built below, because it fills shop_name and
		// shop_id.
		JSONObject jo = this.getJsonObj();
		this.shop_desc = (TextView) this.findViewById(R.id.shop_desc);
		UserDataUtils user = UserDataUtils.getInstance();

		this.ed_phone = (CheckEdit) this.findViewById(R.id.ed_phone);
		this.ed_name = (CheckEdit) this.findViewById(R.id.ed_name);

		this.ed_phone.setEditType(CheckEdit.EditType.Phone);

		this.ed_name.setText(user.getUser_name());
		this.ed_phone.setText(user.getUser_tel());

		this.shop_desc.setText("店铺编号：" + JSONUtil.getString(jo, "shop_sid") + "\r\n"
				+ this.shop_name);
		this.findViewById(R.id.btn_next).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Because of the &&, the phone is validated only after the name passes,
						// and nothing is sent unless both pass.
						if (StaffAddStep2.this.ed_name.check()
								&& StaffAddStep2.this.ed_phone.check()) {

							int userFlag = 1;

							String user_id = UserDataUtils.getInstance()
									.getUser_id();
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("user_id", user_id);
							par.put("shop_id", StaffAddStep2.this.shop_id);
							// The assignments store the submitted values in fields, so the success
							// callback passes on exactly what was sent.
							par.put("user_name",
									(StaffAddStep2.this.user_name = ""
											+ StaffAddStep2.this.ed_name
													.getText()));
							par.put("user_tel", (StaffAddStep2.this.phone = ""
									+ StaffAddStep2.this.ed_phone.getText()));
							par.put("user_type_flag", userFlag);

							DhNet dhNet = StaffAddStep2.this
									.getDhNet(
											ConstUrl.get("/shop/join",
													ConstUrl.TYPE.Meiron), par);
							dhNet.doPostInDialog(new NetTask(StaffAddStep2.this
									.getBaseActivity()) {
								@Override
								public void doInUI(Response response,
										Integer transfer) {
									// Apart from success, code 303 shows the phone-exists toast,
									// and other failures show the server message only when logging
									// is enabled.
									if (response.isSuccess()) {
										Intent intent = new Intent(
												getApplicationContext(),
												StaffAddStep3.class);
										intent.putExtra(
												StaffAddStep3.JOBJ,
												StaffAddStep2.this.jostr);
										intent.putExtra(
												StaffAddStep3.USER_NAME,
												user_name);
										intent.putExtra(StaffAddStep3.PHONE,
												phone);
										startActivity(intent);
										if (null != StaffAddStep1.getInstance()) {
											StaffAddStep1.getInstance().finish();
										}
										StaffAddStep2.this.finish();
									} else if (response.code == 303) {
										BaseActivity.toast("手机号已存在，请修改手机号");
									} else {
										if (ConstUrl.LOG_ENABLE) {
											App.toast(response.msg);
										}
									}
								}
							});

						}
					}
				});
	}

	/**
	 * Reads the JOBJ extra; any exception while parsing is printed and swallowed, which leaves the
	 * result null and shop_id and shop_name unset.
	 */
	public JSONObject getJsonObj() {
		JSONObject jsonObj = null;
		try {
			this.jostr = this.getIntent().getStringExtra(StaffAddStep2.JOBJ);
			jsonObj = new JSONObject(this.jostr);
			this.shop_id = JSONUtil.getString(jsonObj, "shop_id");
			this.shop_name = JSONUtil.getString(jsonObj, "shop_name");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObj;
	}
}
