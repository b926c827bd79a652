/*
 * A one-field editor whose layout and field kind follow an input-type code from the intent; it
 * returns the text to the caller through App.fireEvent under KEY_EVEN_CALL_BACK, together with the
 * caller's request code. startActivity fills the intent, and onCreate reads it, saves the optional
 * price limit totalPro to shared preferences, picks the layout and sets the title, hint and
 * initial text. Saving from the menu checks price entries against the 200000 threshold and the
 * limit before firing. An empty field fires "0.0" instead.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.MyAlertDialog;

public class EditActivity extends BaseActivity {
	/**
	 * Event name the caller listens on; each event carries the text and the request code.
	 */
	public static final String KEY_EVEN_CALL_BACK = "KEY_EVEN_CALL_BACK";

	/**
	 * Id of the save menu item, matched in onMenuItemClick.
	 */
	private static final int SAVE_KEY = 300;
	private static final String INIT_TEXT_STRING = "INIT_TEXT_STRING";
	private static final String HINT_STRING = "HINT_STRING";
	private static final String TITLE_STRING = "TITLE_STRING";

	private static final String INPUT_TYPE_INT = "INPUT_TYPE_INT";
	public static final String REQUEST_CODE_INT = "REQUEST_CODE_INT";
	/**
	 * Returned unchanged with the event so the caller can tell which field was edited; 0 when the
	 * intent has none.
	 */
	private int request_code;
	TextView edit_user;
	private View tv_deluser;
	/**
	 * 普通输入 普通
	 */
	public final static int INPUT_TYPE_NORMAL = 1001;
	/**
	 * 证件号 英文 数字
	 */
	public final static int INPUT_TYPE_ID_CARDF = 1002;
	/**
	 * 电话号码 数字
	 */
	public final static int INPUT_TYPE_PHONE = 1003;
	/**
	 * 数字 汉字 英文
	 */
	public final static int INPUT_TYPE_NUM = 1004;
	/**
	 * 单价
	 */
	public final static int INPUT_TYPE_PRICE = 1005;
	/**
	 * 卡号
	 */
	public final static int INPUT_TYPE_CARD = 1006;
	/**
	 * 赠送金额
	 */
	public final static int INPUT_TYPE_GIVEN = 1007;
	private int input_type;
	boolean hasFocu;
	/**
	 * Upper limit for price entries; -1, the default when the extra is absent, means no limit.
	 */
	private float totalPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		input_type = getIntent().getIntExtra(INPUT_TYPE_INT,
				INPUT_TYPE_NORMAL);
		request_code = getIntent().getIntExtra(REQUEST_CODE_INT, 0);
		totalPro = getIntent().getFloatExtra("totalPro", -1);
		SharePreferencesUtils utis = new SharePreferencesUtils(getActivity());
		// Stored under "totalPro" even when it is -1.
		utis.put("totalPro",totalPro);
		Log.e("total", totalPro+"");
		// Types using CheckEdit get that cast, and the ID card and phone types also set its edit
		// mode; the price, card and given types use a plain TextView, with card and given sharing
		// one layout. An unknown code falls back to the generic layout.
		switch (input_type) {
		case INPUT_TYPE_NORMAL:
			setContentView(R.layout.custom_edit_sel_type_normal);
			edit_user = (CheckEdit) findViewById(R.id.edit_sel);
			break;
		case INPUT_TYPE_ID_CARDF:
			setContentView(R.layout.custom_edit_sel_type_idcard);
			edit_user = (CheckEdit) findViewById(R.id.edit_sel);
			((CheckEdit) edit_user)
					.setEditType(CheckEdit.EditType.IDCARD);
			break;
		case INPUT_TYPE_PHONE:
			setContentView(R.layout.custom_edit_sel_type_phone);
			edit_user = (CheckEdit) findViewById(R.id.edit_sel);
			((CheckEdit) edit_user)
					.setEditType(CheckEdit.EditType.Phone);
			break;
		case INPUT_TYPE_NUM:
			setContentView(R.layout.custom_edit_sel_type_num);
			edit_user = (CheckEdit) findViewById(R.id.edit_sel);
			break;
		case INPUT_TYPE_PRICE:
			setContentView(R.layout.custom_edit_sel_type_price);
			edit_user = (TextView) findViewById(R.id.edit_sel);
			break;
		case INPUT_TYPE_CARD:
			setContentView(R.layout.custom_edit_sel_type_given);
			edit_user = (TextView) findViewById(R.id.edit_sel);
			break;
		case INPUT_TYPE_GIVEN:
			setContentView(R.layout.custom_edit_sel_type_given);
			edit_user = (TextView) findViewById(R.id.edit_sel);
			break;
		default:
			setContentView(R.layout.custom_edit_sel);
			edit_user = (CheckEdit) findViewById(R.id.edit_sel);
			break;
		}
		setTitle(getIntent().getStringExtra(TITLE_STRING));
		tv_deluser = findViewById(R.id.tv_deluser);
		edit_user.setHint(getIntent().getStringExtra(HINT_STRING));
		KeyBoardUtil.showKeyBoard(edit_user);
		// Initial text is set only when supplied, so otherwise the hint shows.
		if (getIntent().getStringExtra(INIT_TEXT_STRING) != null) {
			edit_user.setText(getIntent().getStringExtra(INIT_TEXT_STRING));
		}
		// Whether the clear button is shown and wired is decided only when the field gains focus:
		// shown for non-blank text, hidden for blank.
		edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String s = edit_user.getText().toString();
					if (!s.trim().equals("")) {
						tv_deluser.setVisibility(View.VISIBLE);
						tv_deluser.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								edit_user.setText("");
							}
						});
					} else {
						tv_deluser.setVisibility(View.INVISIBLE);
						tv_deluser.setOnClickListener(null);
					}
				}
			}
		});
	}

	/**
	 * @param context
	 *            上下文
	 * @param edit_init_text
	 *            编辑框初始化文字
	 * @param edit_hint
	 *            编辑框提示文字
	 * @param input_type
	 *            编辑框输入类型
	 * @param request_code
	 *            回调码
	 */
	public static void startActivity(Context context,
			String actionbar_title, String edit_init_text, String edit_hint,
			int input_type, int request_code) {
		Intent intent = new Intent(context, EditActivity.class);
		intent.putExtra(TITLE_STRING, actionbar_title);
		intent.putExtra(HINT_STRING, edit_hint);
		intent.putExtra(INPUT_TYPE_INT, edit_hint);
		intent.putExtra(INIT_TEXT_STRING, edit_init_text);
		// Only this later int value stays under INPUT_TYPE_INT, and onCreate reads it with
		// getIntExtra.
		intent.putExtra(INPUT_TYPE_INT, input_type);
		intent.putExtra(REQUEST_CODE_INT, request_code);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the overload above, plus totalPro as the limit that price entries are checked
	 * against.
	 */
	public static void startActivity(Context context,
			String actionbar_title, String edit_init_text, String edit_hint,
			int input_type, int request_code, float totalPro) {
		Intent intent = new Intent(context, EditActivity.class);
		intent.putExtra(TITLE_STRING, actionbar_title);
		intent.putExtra(HINT_STRING, edit_hint);
		intent.putExtra(INPUT_TYPE_INT, edit_hint);
		intent.putExtra(INIT_TEXT_STRING, edit_init_text);
		intent.putExtra(INPUT_TYPE_INT, input_type);
		intent.putExtra(REQUEST_CODE_INT, request_code);
		intent.putExtra("totalPro", totalPro);
		context.startActivity(intent);
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
     	items.add("保存", SAVE_KEY, MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SAVE_KEY) {
			String editstr = edit_user.getText().toString();
			// Blank or whitespace-only input skips every check and fires "0.0".
			if (!editstr.trim().equals("")) {
				if(input_type ==INPUT_TYPE_PRICE){
					float price;
					try {
						// Text that is not a number shows a toast and keeps the editor open.
						price = Float.parseFloat(editstr);
					} catch (NumberFormatException e) {
						toast("请输入正确的金额");
						return;
					}
					// Above 200000, and not above any passed total, the user is asked to confirm
					// instead. Saving from that dialog fires the event directly.
					if(price>200000 && (totalPro == -1 || price <= totalPro)){
						shopAlert();
						return;
					}
					
					// With a limit of 100, an entry of 150 is rejected here. An entry of 250000
					// with a limit of 100 also lands here, because the threshold check above only
					// applies up to the limit.
					if(totalPro != -1){ 
						if(price > totalPro){
							String string = String.format(getResources().getString(R.string.EditText),Float.toString(totalPro));
							toast("超过总售价"+totalPro+"，请重新输入");
							return;
						}
					}
				}
				// Fires the text as typed, not the parsed float, so "12.50" is sent unchanged.
				App.fireEvent(KEY_EVEN_CALL_BACK, edit_user.getText().toString(),
						request_code);
				finish();
			}else{
				App.fireEvent(KEY_EVEN_CALL_BACK, "0.0",
						request_code);
				finish();
			}
		}
	}

	/**
	 * The "取消" button's listener does nothing more, so the editor stays open. The "保存" button
	 * fires the current text and closes the screen without checking totalPro.
	 */
	private void shopAlert() {
		MyAlertDialog builder = new MyAlertDialog(getActivity()).builder();
		builder.setTitle("温馨提示");
		builder.setMsg("消费金额超过20万元，是否保存？");
		builder.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		builder.setNegativeButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // 提交
				App.fireEvent(KEY_EVEN_CALL_BACK, edit_user.getText().toString(),
						request_code);
				finish();
			}
		}).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
