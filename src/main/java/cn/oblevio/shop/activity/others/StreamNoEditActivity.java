/*
 * Lets the user edit a stream number and save it through a 保存 menu item. Callers open it with the
 * two static startActivity helpers, which pass the initial text, hint, request code and main order
 * id, and in the second form also the cost flag. In cost mode, saving returns the text at once as
 * an App event under KEY_EVEN_CALL_BACK. Otherwise the number is first posted to the server with
 * the shop id and main order id, and the same event fires only on success.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StreamNoEditActivity extends BaseActivity {
	private static final String ISCOST = "ISCOST";
	/**
	 * Menu id linking the 保存 item added in onCreateMenu to the check in onMenuItemClick.
	 */
	private static final int SAVE_KEY = 300;
	/**
	 * Event name under which the saved number is fired in both save paths.
	 */
	public static final String KEY_EVEN_CALL_BACK = "KEY_EVEN_CALL";
	public final static String REQUEST_CODE_INT = "REQUEST_CODE_INT";
	private String stream_no;
	TextView edit_user;
	private View tv_deluser;
	private final static String HINT_STRING = "HINT_STRING";
	private final static String INIT_TEXT_STRING = "INIT_TEXT_STRING";
	private final static String MAIN_ORDER_ID = "MAIN_ORDER_ID";
	private int request_code;
	private String main_order_id;
	private boolean iscost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to false when launched through the overload without isCost, which selects the
		// server path.
		iscost = getIntent().getBooleanExtra(ISCOST, false);
		request_code = getIntent().getIntExtra(REQUEST_CODE_INT, 0);
		main_order_id = getIntent().getStringExtra(MAIN_ORDER_ID);
		setContentView(R.layout.custom_edit_sel_type_num1);
		edit_user = (CheckEdit) findViewById(R.id.edit_sel);
		setTitle("修改流水单号");
		tv_deluser = findViewById(R.id.tv_deluser);
		edit_user.setHint(getIntent().getStringExtra(HINT_STRING));
		KeyBoardUtil.showKeyBoard(edit_user);
		stream_no = getIntent().getStringExtra(INIT_TEXT_STRING);
		if (stream_no != null) {
			edit_user.setText(getIntent().getStringExtra(INIT_TEXT_STRING));
		}
		// The clear button is shown and wired only when the field gains focus while it holds
		// non-blank text. Otherwise it is hidden and its listener removed.
		edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String content = edit_user.getText().toString();
					if (!content.trim().equals("")) {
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

	public static void startActivity(Context context, String edit_init_text,
			String edit_hint, int request_code, String main_order_id) {
		Intent intent = new Intent(context, StreamNoEditActivity.class);
		intent.putExtra(HINT_STRING, edit_hint);
		intent.putExtra(INIT_TEXT_STRING, edit_init_text);
		intent.putExtra(REQUEST_CODE_INT, request_code);
		intent.putExtra(MAIN_ORDER_ID, main_order_id);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String edit_init_text,
			String edit_hint, int request_code, String main_order_id,
			boolean isCost) {
		Intent intent = new Intent(context, StreamNoEditActivity.class);
		intent.putExtra(HINT_STRING, edit_hint);
		intent.putExtra(INIT_TEXT_STRING, edit_init_text);
		intent.putExtra(REQUEST_CODE_INT, request_code);
		intent.putExtra(MAIN_ORDER_ID, main_order_id);
		intent.putExtra(ISCOST, isCost);
		context.startActivity(intent);
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SAVE_KEY) {
			// Text is read at tap time and is used for both the request and the event.
			stream_no = edit_user.getText().toString();
			if (iscost) {
				// Cost mode makes no request, so the caller gets the number straight from the
				// event.
				App.fireEvent(KEY_EVEN_CALL_BACK, stream_no == null ? ""
						: stream_no);
				finish();
			} else {
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("shop_id", UserDataUtils.getInstance().getShop_id());
				par.put("main_order_id", main_order_id);
				par.put("stream_no", stream_no);
				DhNet dhNet = BaseActivity.getDhNet(this, ConstUrl.get(
						"/main/order/modify/streamno", 6),
						par);
				dhNet.doPostInDialog(new NetCallBack(this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						// Finishes only on success. On failure the screen stays open and shows the
						// server message as a toast if there is one.
						if (response.isSuccess()) {
							App.fireEvent(KEY_EVEN_CALL_BACK,
									(stream_no == null ? "" : stream_no));
							StreamNoEditActivity.this.finish();
						} else {
							String msg = response.getMsg();
							if (msg != null) {
								BaseActivity.toast(msg);
							}
						}
					}
				});
			}
		}
	}

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add("保存", SAVE_KEY, BaseActivity.MenuItem.Graty.Right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
