/*
 * A single-field text editor whose save action is supplied by the caller. The caller passes
 * initial content, title, hint, a character limit, a mode flag and a callback that turns the
 * entered text into a ready-made network request. The callback is handed over with
 * putExtras/getExtras keyed by this class, not in the intent. Save is enabled only while the
 * trimmed text differs from the initial content. On save the callback's request is posted, and on
 * success the text is sent out with App.fireEvent under EDITBOX_CONTENT before the screen closes;
 * a null request just closes the screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.network.callback.NetCallBack;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffCustomerEditBox extends BaseActivity implements View.OnClickListener {

	private TextView tv_remainder;
	private LinearLayout ly_act_left;
	private TextView act_tv_title;
	private LinearLayout ly_act_right;
	private TextView tv_right_text;
	private View tv_arrow;
	private EditText ed1;
	private TextView bt1;
	private String content;
	private String hint;
	/**
	 * Feeds both the LengthFilter and the remaining-characters counter; with 0 the counter is not
	 * set at start.
	 */
	private int limit;
	/**
	 * Mode 1 adds the space-rejecting filter and, unless the title is the ID-number title, a phone
	 * keypad.
	 */
	private int way;
	private String title;
	private NetAdapTextBack netBack;
	private static final String CONTENT = "CONTENT";
	private static final String TITLE = "TITLE";
	private static final String LIMIT = "LIMIT";
	private static final String HINT = "HINT";
	private static final String BACK = "BACK";
	private static final String WAY = "WAY";

	/**
	 * The callback is stored with putExtras under BACK for this class and read back in initData.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
	 */
	public static void startActivity(Context context, String content, String title, String hint, int limit, int way,
			NetAdapTextBack back) {
		Intent intent = new Intent(context, StaffCustomerEditBox.class);
		intent.putExtra(CONTENT, content);
		intent.putExtra(TITLE, title);
		intent.putExtra(HINT, hint);
		intent.putExtra(WAY, way);
		intent.putExtra(LIMIT, limit);
		putExtras(StaffCustomerEditBox.class, BACK, back);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_customer_member);
		init();
		// The order matters: init finds the views, initData reads extras and sets the hint on ed1,
		// and bindView uses both.
		initData();
		bindView();
	}

	private void init() {

		ly_act_left = (LinearLayout) findViewById(R.id.ly_act_left);
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		ly_act_right = (LinearLayout) findViewById(R.id.ly_act_right);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_arrow = findViewById(R.id.tv_arrow);
		ed1 = (EditText) findViewById(R.id.ed1);
		bt1 = (TextView) findViewById(R.id.bt1);
		tv_remainder = (TextView) findViewById(R.id.tv_remainder);
	}

	private void initData() {
		content = getIntent().getStringExtra(CONTENT);
		hint = getIntent().getStringExtra(HINT);
		title = getIntent().getStringExtra(TITLE);
		limit = getIntent().getIntExtra(LIMIT, 0);
		way = getIntent().getIntExtra(WAY, 0);
		netBack = (NetAdapTextBack) getExtras(BACK);
		ed1.setHint(hint);

	}

	private void bindView() {
		bt1.setVisibility(View.GONE);
		tv_arrow.setVisibility(View.GONE);
		tv_right_text.setText("保存");
		if (content != null) {
			int length = content.length();
			ed1.setText(content);
			ed1.setSelection(length);
		}
		if (title != null) {
			act_tv_title.setText(title);
		}
		if (limit != 0) {
			// Counts the trimmed length. Example: limit 20 with content " abc " gives 20 - 3,
			// shown as 还剩余17个字符.
			String format = String.format("还剩余%s个字符", "" + (limit - (content == null ? 0 : content.trim().length())));
			tv_remainder.setText(format);
		}
		ly_act_left.setOnClickListener(this);
		ly_act_right.setOnClickListener(this);
		bt1.setOnClickListener(this);
		isAble(false);

		// 拒绝输入空格
		InputFilter rule = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Rejects an insertion only when the whole inserted text is exactly one space;
				// pasted text containing spaces passes.
				if (source.equals(" ")) {
					return "";
				}
				return null;
			}

		};
		// Caps the raw text, spaces included, while the counter uses the trimmed length.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(limit);
		if (way == 1) {
			ed1.setFilters(new InputFilter[] { lengthFilter, rule });
			if (!TextUtils.equals("身份证号", title)) {
				ed1.setRawInputType(InputType.TYPE_CLASS_PHONE);
			}
		} else {
			ed1.setFilters(new InputFilter[] { lengthFilter });
		}
		ed1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Trimmed text drives three things: the clear button, the counter and the save
				// state.
				String scontent = s.toString().trim();
				if ("".equals(scontent)) {
					bt1.setVisibility(View.GONE);
				} else {
					bt1.setVisibility(View.VISIBLE);
				}
				int length = scontent.length();
				String format = String.format("还剩余%s个字符", "" + (limit - length));
				tv_remainder.setText(format);

				// Typing back to the original content disables save again.
				if (scontent.equals(content)) {
					// 按钮不能点击的状态
					isAble(false);
				} else {
					isAble(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void isAble(boolean is) {
		if (is) {
			tv_right_text.setTextColor(Color.WHITE);
			ly_act_right.setClickable(true);
		} else {
			tv_right_text.setTextColor(Color.GRAY);
			ly_act_right.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ly_act_left:
			finish();
			break;
		case R.id.ly_act_right:
			final String s = ed1.getText().toString().trim();
			if (TextUtils.equals("身份证号", title)) {
				// An ID-number entry must be exactly 18 characters. break leaves the screen open
				// after the toast.
				if (s.length() != 18) {
					toast("请输入正确的身份证号");
					break;
				}
			}
			// The caller's callback builds the request for this text; null means nothing to send.
			DhNet back = netBack.back(s);
			if (back == null) {
				finish();
				return;

			}
			netGet(back, s);

			break;
		case R.id.bt1:
			// setText fires onTextChanged, which may enable save. The isAble(false) that follows
			// overrides it, so clearing always leaves save disabled.
			ed1.setText("");
			isAble(false);
			break;
		}

	}

	private void netGet(DhNet dhNet, final String s) {

		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {

					BaseActivity.toast("保存成功");

					// Listeners receive the trimmed text that was saved.
					App.fireEvent("EDITBOX_CONTENT", s);
					StaffCustomerEditBox.this.finish();

				} else {
					// On failure the server's message is shown and the screen stays open.
					String msg = response.getMsg();
					BaseActivity.toast(msg);
				}
			}
		});
	}

	/**
	 * Returns a DhNet already set up to save the given text, or null to close without a request.
	 */
	public interface NetAdapTextBack {

		public DhNet back(String s);
	}
}
