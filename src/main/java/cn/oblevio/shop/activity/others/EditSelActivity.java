/*
 * Opens a single-field editing screen whose layout and validation follow an input-type code. It
 * shows a clear button when the field gains focus with text in it, and the Save menu item hands
 * the text to a caller-supplied callback and closes the screen. startActivity packs the title,
 * hint, initial text and type into the Intent under the private keys, and onCreate reads them back
 * by the same keys, so the two must change together.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.view.CheckEdit;

/**
 * 编辑选择界面
 *
 */
public class EditSelActivity extends BaseActivity {

	private static final String TITLE_STRING = "TITLE_STRING";
	private static final String HINT_STRING = "HINT_STRING";
	private static final String INIT_TEXT_STRING = "INIT_TEXT_STRING";
	/**
	 * Menu id of the Save item; onMenuItemClick compares against it to decide whether to return a
	 * result.
	 */
	private static final int SAVE_KEY = 300;
	/**
	 * Codes passed as input_type. Any value other than these three falls to the generic
	 * custom_edit_sel layout with no CheckEdit edit type set.
	 */
	public static final int INPUT_TYPE_NORMAL = 1001;
	public static final int INPUT_TYPE_ID_CARDF = 1002;
	public static final int INPUT_TYPE_PHONE = 1003;

	private static final String INPUT_TYPE_INT = "INPUT_TYPE_INT";

	private static final String KEY_CALL_BACK = "KEY_CALL_BACK";

	public interface SelResultCallBack {
		void onResult(String result);
	}

	/**
	 * 启动Activity
	 */
	public static void startActivity(Activity activity, String actionbar_title, String edit_init_text, String edit_hint,
									 int input_type, SelResultCallBack callback) {
		Intent intent = new Intent(activity, EditSelActivity.class);
		intent.putExtra(TITLE_STRING, actionbar_title);
		intent.putExtra(HINT_STRING, edit_hint);
		intent.putExtra(INPUT_TYPE_INT, input_type);
		intent.putExtra(INIT_TEXT_STRING, edit_init_text);
		// A callback object cannot travel inside an Intent, so it is parked with BaseActivity
		// under this class and KEY_CALL_BACK, and onCreate reads it back with getExtras.
		BaseActivity.putExtras(EditSelActivity.class, KEY_CALL_BACK, callback);
		activity.startActivity(intent);
	}

	SelResultCallBack callback;
	CheckEdit edit_user;
	private View tv_deluser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as INPUT_TYPE_NORMAL.
		int input_type = getIntent().getIntExtra(INPUT_TYPE_INT, INPUT_TYPE_NORMAL);
		switch (input_type) {
			case INPUT_TYPE_PHONE:
				setContentView(R.layout.custom_edit_sel_type_phone);
				break;
			case INPUT_TYPE_ID_CARDF:
				setContentView(R.layout.custom_edit_sel_type_idcard);
				break;
			case INPUT_TYPE_NORMAL:
				setContentView(R.layout.custom_edit_sel_type_normal);
				break;
			default:
				setContentView(R.layout.custom_edit_sel);
				break;
		}

		setTitle(getIntent().getStringExtra(TITLE_STRING));
		callback = (SelResultCallBack) getExtras(KEY_CALL_BACK);
		edit_user = (CheckEdit) this.findViewById(R.id.edit_sel);
		tv_deluser = this.findViewById(R.id.tv_deluser);
		// 按输入类型设置校验方式
		if (input_type == INPUT_TYPE_PHONE) {
			edit_user.setEditType(CheckEdit.EditType.Phone);
		} else if (input_type == INPUT_TYPE_ID_CARDF) {
			edit_user.setEditType(CheckEdit.EditType.IDCARD);
		}
		edit_user.setHint(getIntent().getStringExtra(HINT_STRING));
		// A null initial text leaves the field empty so the hint shows.
		if (getIntent().getStringExtra(INIT_TEXT_STRING) != null) {
			edit_user.setText(getIntent().getStringExtra(INIT_TEXT_STRING));
		}
		edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button is set up only when focus arrives. Text that is empty or only
				// whitespace hides the button and removes its click listener.
				if (hasFocus) {
					Editable s = edit_user.getText();
					if (!s.toString().trim().equals("")) {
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

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add("保存", SAVE_KEY, BaseActivity.MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		// Passes the raw, untrimmed text. With no callback registered the screen still closes.
		if (item.getId() == SAVE_KEY) {
			if (callback != null) {
				callback.onResult(edit_user.getText().toString());
			}
			finish();
		}
	}
}
