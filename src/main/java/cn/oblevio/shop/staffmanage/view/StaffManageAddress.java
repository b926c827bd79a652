/*
 * Edits one staff field (address, phone, salary or name) on a single screen and posts the change
 * to the staff-modify endpoint. The caller picks the field with a way code through startActivity,
 * and onCreate shows the matching EditText filled with the passed content. As the user types,
 * onTextChanged compares the trimmed text with that content and turns on the grey Save button only
 * when they differ. Tapping Save checks the field in onClick and calls savaData, whose success
 * callback reopens StaffInfoActivity and finishes.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageAddress extends BaseActivity implements android.view.View.OnClickListener, TextWatcher {
	// 地址:1,手机:2,工资:3,姓名:4
	public static final int ADDR = 1;
	public static final int MOBILE = 2;
	public static final int SALARY = 3;
	public static final int NAME = 4;

	/**
	 * Only the box chosen by way (ed1 to ed4 for codes 1 to 4) gets listeners and text.
	 */
	private EditText ed1, ed2, ed3 , ed4;
	private TextView tv_title;
	private TextView tv_right_text;

	private int staff_id;
	/**
	 * The passed-in value, used as the baseline for enabling Save; the address and name saves
	 * overwrite it with the submitted text.
	 */
	private String content;
	private int way;
	// actionbar
	private View act_right;

	public static final String CONTENT = "content";
	private static final String STAFF_ID = "STAFF_ID";
	private static final String WAY = "WAY";

	/**
	 * The keys match those onCreate reads back; an absent WAY becomes 0, which matches no case, so
	 * no box is set up.
	 */
	public static void startActivity(Context c, int staff_id, String content, int way) {
		Intent intent = new Intent(c, StaffManageAddress.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(CONTENT, content);
		intent.putExtra(WAY, way);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// 设置自定义actionbar
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_add);

		ed1 = (EditText) findViewById(R.id.ed1);
		ed2 = (EditText) findViewById(R.id.ed2);
		ed3 = (EditText) findViewById(R.id.ed3);
		ed4 = (EditText) findViewById(R.id.ed4);

		content = getIntent().getStringExtra(CONTENT);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		way = getIntent().getIntExtra(WAY, 0);

		// 隐藏下拉表标
		findViewById(R.id.tv_arrow).setVisibility(View.GONE);

		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		act_right = findViewById(R.id.ly_act_right);

		// 监听
		findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		act_right.setOnClickListener(this);
		// Must follow setOnClickListener, which makes a view clickable again; this keeps Save off
		// until the text changes.
		act_right.setClickable(false);

		staff_id = getIntent().getIntExtra(STAFF_ID, 0);

		tv_right_text.setText("保存");
		tv_right_text.setTextColor(Color.GRAY);

		switch (way) {
		case ADDR:
			tv_title.setText("地址");
			initEditText(ed1);
			break;
		case MOBILE:
			tv_title.setText("电话");
			initEditText(ed2);
			break;
		case SALARY:
			tv_title.setText("工资");
			initEditText(ed3);
			break;
		case NAME:
			tv_title.setText("姓名");
			initEditText(ed4);
			break;

		default:
			break;
		}
	}

	private void initEditText(EditText e) {
		if (e == null) {
			return;
		}
		e.setOnClickListener(this);
		e.addTextChangedListener(this);
		e.setVisibility(View.VISIBLE);
		// With no passed content the box keeps its layout text; otherwise the cursor goes after
		// the last character.
		if (content != null) {
			int length = content.length();
			e.setText(content);
			e.setSelection(length);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super runs first, then the info screen is reopened with the same staff_id.
		StaffInfoActivity.startActivity(getActivity(), staff_id);
		finish();
	}

	/**
	 * Posts one field, where s is the server parameter name and v its value, e.g. ("base_salary",
	 * 3500), together with the user, shop and staff ids. On failure only a toast appears and the
	 * screen stays open for another try.
	 */
	private <T> void savaData(String s, T v) {

		staff_id = getIntent().getIntExtra(STAFF_ID, 0);

		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam(s, v);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			toastDebug("actionbar左");
			StaffInfoActivity.startActivity(getActivity(), staff_id);
			finish();
			break;
		case R.id.ly_act_center:

			toastDebug("actionbar中");

			break;
		case R.id.ly_act_right:
			// 保存
			toastDebug("actionbar右 保存");
			switch (way) {
			case ADDR:
				content = ed1.getText().toString().trim();
				savaData("staff_addr", content);
				break;
			case MOBILE:
				String mobile = ed2.getText().toString().trim();
				// Only the trimmed length is tested: empty or 11 characters pass, and a
				// 10-character entry is refused with a toast.
				if (mobile.length() == 0 || mobile.length() == 11) {
					savaData("staff_mobile", mobile);
				} else {
					toast("手机号必须为11位");
				}
				break;
			case SALARY:
				int salary = 0;
				String salar = ed3.getText().toString().trim();
				// An empty box sends 0; text such as "12a" throws, shows a toast, and the break
				// leaves the way switch without saving.
				if (!salar.equals("")) {
					try {
						salary = Integer.parseInt(ed3.getText().toString().trim());
					} catch (NumberFormatException e) {
						toast("工资格式不正确");
						break;
					}
				}
				savaData("base_salary", salary);
				break;
			case NAME:

				content = ed4.getText().toString().trim();
				// 特殊字符
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(content);
				// Checks run empty, then length, then punctuation, stopping at the first failure;
				// "A" gets the length message.
				if (content.equals("")) {
					toast("姓名不能为空");
					break;
				} else if (content.length() < 2 || content.length() > 20) {
					toast("姓名应该为2-20个字符");
					break;
				} else if (m.find()) {
					toast("姓名不能有特殊字符");
					break;
				}

				savaData("staff_name", content);
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String scontent = s.toString().trim();
		// Runs on each edit, so typing the original value back greys and disables Save again.
		if (!scontent.equals(content)) {
			tv_right_text.setTextColor(Color.WHITE);
			act_right.setClickable(true);
		} else {
			tv_right_text.setTextColor(Color.GRAY);
			act_right.setClickable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
