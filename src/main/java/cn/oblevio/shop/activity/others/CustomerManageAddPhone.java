/*
 * Lets the user type a new customer mobile number and checks it with the server before handing it
 * back. The save action in the action bar turns white and clickable only while the field holds
 * exactly 11 characters. Tapping save posts the shop id and the number to the mobile-check
 * endpoint. A 200 reply returns the number to the caller under CONTENT with RESULT_OK and closes
 * the screen, and a 400 reply shows a message that the number already exists.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class CustomerManageAddPhone extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Extra key for the returned number; it has the same value as CustomerManageAddress.CONTENT
	 * and CustomerManagePhone.CONTENT.
	 */
	private static final String CONTENT = "content";

	private TextView tv_right_text;
	private EditText new_phone;
	private View act_right;
	/**
	 * Updated only when the text reaches 11 characters, so it is always the last full-length
	 * entry; save is disabled whenever the text has any other length.
	 */
	private String newcontent;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// init actionbar view
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_manage_add_phone);
		findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		TextView tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		act_right = findViewById(R.id.ly_act_right);
		tv_title.setText("手机");
		tv_right_text.setText("保存");
		tv_right_text.setTextColor(Color.GRAY);
		act_right.setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		new_phone = (EditText) findViewById(R.id.new_phone);

		new_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the character count is checked, not whether the characters are digits.
				// Typing the 11th character enables save, and deleting one disables it again.
				if (s.length() == 11) {
					act_right.setClickable(true);
					tv_right_text.setTextColor(Color.WHITE);
					newcontent = s.toString();
				} else {
					act_right.setClickable(false);
					tv_right_text.setTextColor(Color.GRAY);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		act_right.setClickable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			finish();
			break;

		case R.id.ly_act_right:
			// The check request sends newcontent, which is set only by the watcher above, so it
			// reaches this point only after an 11-character entry.
			DhNet dhNet = new DhNet();
			dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
			dhNet.addParam("custom_mobile", newcontent);
			dhNet.setUrl(ConstUrl.get("/custom/check/mobile", 6));
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					// Only codes 200 and 400 are handled here; any other code leaves the screen
					// open with the entered text.
					if (response.getCode() == 200) {
						Intent intent = new Intent();
						intent.putExtra(CONTENT, newcontent);
						setResult(Activity.RESULT_OK, intent);
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the soft keyboard from the focused view's window before finishing,
						// so it does not stay up over the calling screen.
						if (im.isActive()) {
							im.hideSoftInputFromWindow(CustomerManageAddPhone.this.getCurrentFocus()
									.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						finish();
					} else if (response.getCode() == 400) {
						BaseActivity.toast("手机号码已经存在");
					}
				}

			});

			break;
		}
	}
}
