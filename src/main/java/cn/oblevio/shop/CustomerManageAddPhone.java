/*
 * Lets the user enter a new phone number and returns it to the caller. The save action becomes
 * clickable only while the field holds exactly 11 characters. Saving asks the server whether the
 * number is already registered for the shop: on 200 the number goes back as the "content" result
 * extra and the screen closes, and on 400 a message says it already exists.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class CustomerManageAddPhone extends BaseActivity implements
		OnClickListener {
	private static final String CONTENT = "content";
	private View act_right;
	private TextView tv_right_text;
	private EditText new_phone;
	private String newcontent;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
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
				// Only an exact length of 11 enables saving and records the text. Any other length
				// greys the button out but leaves newcontent at the last 11-character value; since
				// the button is then not clickable, that old value is not sent.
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
		// Registering the click listener above made the view clickable again, so saving is
		// disabled here until 11 characters are typed.
		act_right.setClickable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			finish();
			break;
		case R.id.ly_act_right:
			DhNet dhNet = new DhNet();
			dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
			dhNet.addParam("custom_mobile", newcontent);
			dhNet.setUrl(ConstUrl.get("/custom/check/mobile",
					ConstUrl.TYPE.SHOP_CLIENT));
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					// Only 200 and 400 are handled, so any other code leaves the screen open
					// without feedback.
					if (response.getCode() == 200) {
						Intent intent = new Intent();
						intent.putExtra(CONTENT, newcontent);
						setResult(RESULT_OK, intent);
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Closes the soft keyboard before finishing so it does not stay up over
						// the calling screen.
						if (im.isActive()) {
							im.hideSoftInputFromWindow(getCurrentFocus()
									.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						finish();
					} else if (response.getCode() == 400) {
						toast("手机号码已经存在");
					}
				}
			});
			break;
		default:
			break;
		}
	}

}
