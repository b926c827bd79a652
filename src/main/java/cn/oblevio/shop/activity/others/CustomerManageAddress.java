/*
 * Edits one of four customer fields in a single screen, chosen by the int extra WAY (ADDR, MOBILE,
 * SALARY or NAME). Only the matching row is made visible, prefilled with the string extra CONTENT,
 * and the title is set to match. The activity itself is the text watcher for that editor: save
 * turns active once the trimmed text differs from the initial value. On save, the field-specific
 * checks run, and the trimmed text is returned under CONTENT with RESULT_OK. The four clear
 * buttons empty their own editors.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerManageAddress extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	/**
	 * Accepted values of the WAY extra; each one selects one editor/row pair in onCreate and one
	 * branch of the save handling.
	 */
	public final static int ADDR = 1;
	public final static int MOBILE = 2;
	public final static int SALARY = 3;
	public final static int NAME = 4;
	public static final String CONTENT = "content";
	public static final String WAY = "WAY";

	private EditText ed1;
	private EditText ed2;
	private EditText ed3;
	private EditText ed4;
	private View ll_ed1;
	private View ll_ed2;
	private View ll_ed3;
	private View ll_ed4;
	private TextView tv_title;
	private View bt1;
	private View bt2;
	private View bt3;
	private View bt4;

	private int way;
	private View act_right;
	/**
	 * Initial value passed by the caller and the baseline for enabling save; the ADDR and MOBILE
	 * save branches overwrite it with the entered text.
	 */
	private String content;
	private TextView tv_right_text;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// init actionbar view
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_add1);

		ed1 = (EditText) findViewById(R.id.ed1);
		ed2 = (EditText) findViewById(R.id.ed2);
		ed3 = (EditText) findViewById(R.id.ed3);
		ed4 = (EditText) findViewById(R.id.ed4);

		ll_ed1 = findViewById(R.id.ll_ed1);
		ll_ed2 = findViewById(R.id.ll_ed2);
		ll_ed3 = findViewById(R.id.ll_ed3);
		ll_ed4 = findViewById(R.id.ll_ed4);

		bt1 = findViewById(R.id.bt1);
		bt2 = findViewById(R.id.bt2);
		bt3 = findViewById(R.id.bt3);
		bt4 = findViewById(R.id.bt4);

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);

		content = getIntent().getStringExtra(CONTENT);
		// A missing WAY gives 0, which matches no case, so no row is shown and save cannot be
		// enabled.
		way = getIntent().getIntExtra(WAY, 0);

		findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		tv_right_text = ((TextView) findViewById(R.id.tv_right_text));
		tv_title = ((TextView) findViewById(R.id.act_tv_title));
		act_right = findViewById(R.id.ly_act_right);
		findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		act_right.setOnClickListener(this);
		// Placed after setOnClickListener, which makes the view clickable again; save starts
		// inactive until the text changes.
		act_right.setClickable(false);

		tv_right_text.setText("保存");
		tv_right_text.setTextColor(Color.GRAY);

		switch (way) {
		case ADDR:
			tv_title.setText("地址");
			initEditText(ed1, ll_ed1);
			break;

		case MOBILE:
			tv_title.setText("电话");
			initEditText(ed2, ll_ed2);
			break;

		case SALARY:
			tv_title.setText("会员号");
			initEditText(ed3, ll_ed3);
			break;

		case NAME:
			tv_title.setText("姓名");
			initEditText(ed4, ll_ed4);
			break;

		default:
			break;

		}

	}

	/**
	 * The watcher is attached before setText, so prefilling runs onTextChanged once. This shows
	 * the clear buttons and compares the text with content. For example, content "Road 5" leaves
	 * save disabled, while content " Road 5" trims to a different string and enables it.
	 * setSelection puts the cursor after the last character. A null content leaves the editor
	 * empty.
	 */
	private void initEditText(EditText editText, View layout) {
		if (editText != null) {
			editText.setOnClickListener(this);
			editText.addTextChangedListener(this);
			layout.setVisibility(View.VISIBLE);
			if (content != null) {
				int length = content.length();
				editText.setText(content);
				editText.setSelection(length);
			}

		}
	}

	@Override
	public void onBackPressed() {
		colseKeyb();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			toastDebug("actionbar左");
			colseKeyb();
			finish();
			break;

		case R.id.ly_act_center:
			toastDebug("actionbar中");
			break;

		case R.id.ly_act_right:
			toastDebug("actionbar右 保存");
			switch (way) {
			case ADDR:
				// The address is saved with no check, and an empty trimmed value is returned too.
				this.content = ed1.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra(CONTENT, this.content);
				setResult(Activity.RESULT_OK, intent);
				colseKeyb();
				finish();
				break;

			case MOBILE:
				this.content = ed2.getText().toString().trim();
				// An empty value is accepted and returned so the number can be cleared. Any length
				// other than 0 or 11 only shows a message and keeps the screen open.
				if (this.content.length() != 0 && this.content.length() != 11) {
					toast("手机号必须为11位");
					// Leaves the outer case without finishing, so the user can correct the number.
					break;
				} else {
					Intent intent1 = new Intent();
					intent1.putExtra(CONTENT, this.content);
					setResult(Activity.RESULT_OK, intent1);
				}
				colseKeyb();
				finish();
				break;

			case SALARY:
				// The member number is returned without any check, the same as the address.
				String content2 = ed3.getText().toString().trim();
				Intent intent2 = new Intent();
				intent2.putExtra(CONTENT, content2);
				setResult(Activity.RESULT_OK, intent2);
				colseKeyb();
				finish();
				break;

			case NAME:
				String content3 = ed4.getText().toString().trim();
				// The pattern is one character class, so find() matches if any single listed ASCII
				// or full-width punctuation character appears anywhere in the name.
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 表示特殊字符

				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(content3);
				// The checks run in order: empty, then length, then special characters. "A" fails
				// the length check, and a name of 21 characters fails it too. Length counts UTF-16
				// chars, and spaces are not in the class, so "Li Lei" passes. Each failure only
				// shows a toast and keeps the screen open.
				if (content3.equals("")) {
					toast("姓名不能为空");
				} else if (content3.length() < 2 || content3.length() > 20) {
					toast("姓名应该为2-20个字符");
					break;
				} else if (matcher.find()) {
					toast("姓名不能有特殊字符");
				} else {
					// Only a name that passes all three checks reaches this branch and is
					// returned.
					colseKeyb();
					Intent i5 = new Intent();
					i5.putExtra(CONTENT, content3);
					setResult(Activity.RESULT_OK, i5);
					finish();
				}
				break;

			default:
				break;

			}
			break;

		case R.id.bt1:
			ed1.setText("");
			break;
		case R.id.bt2:
			ed2.setText("");
			break;
		case R.id.bt3:
			ed3.setText("");
			break;
		case R.id.bt4:
			ed4.setText("");
			break;
		}
	}

	private void colseKeyb() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			im.hideSoftInputFromWindow(CustomerManageAddress.this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This one watcher serves whichever editor is shown. All four clear buttons are toggled
		// together, but only the one in the visible row can be seen.
		String scontent = s.toString().trim();

		if ("".equals(scontent)) {
			bt1.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
			bt3.setVisibility(View.GONE);
			bt4.setVisibility(View.GONE);
		} else {
			bt1.setVisibility(View.VISIBLE);
			bt2.setVisibility(View.VISIBLE);
			bt3.setVisibility(View.VISIBLE);
			bt4.setVisibility(View.VISIBLE);
		}
		// Compares trimmed text with the untrimmed original. Typing a trailing space after "Tom"
		// when content is "Tom" keeps save disabled, because the trimmed text is unchanged.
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
