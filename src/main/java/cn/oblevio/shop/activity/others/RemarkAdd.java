/*
 * Edits the note of an order, up to 50 characters, and saves it with a POST to /main/order/note.
 * Callers open the screen through startActivity with the order, shop and staff ids, an access
 * token, a title and the existing note. The hardware back key and the toolbar back button compare
 * the trimmed text with the initial note and ask before discarding changes. A successful save
 * fires REMARKADD_ADD_EVEN_INT with the order id and closes the screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.MyEmoEdit;
import cn.oblevio.shop.view.dialog.CommonDialog1;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class RemarkAdd extends BaseActivity {

	public static final String TITLE = "TITLE";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String ORDER_ID = "ORDER_ID";
	public static final int ADD_SUCCESS = 200;
	private static final String ORDER_ACCESSTOKEN = "ORDER_ACCESSTOKEN";
	private static final String STAFF_ID = "STAFF_ID";
	private static final String CONTENT = "CONTENT";
	private static final int ADD_POST = 1000;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context such as the
	 * application context.
	 */
	public static void startActivity(Context context, int order_id,
			int shop_id, int staff_id, String order_accesstoken, String title,
			String content) {
		Intent intent = new Intent(context, RemarkAdd.class);
		intent.putExtra(ORDER_ID, order_id);
		intent.putExtra(SHOP_ID, shop_id);
		intent.putExtra(ORDER_ACCESSTOKEN, order_accesstoken);
		intent.putExtra(TITLE, title);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(CONTENT, content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 reacts only to the first press of a held key; returning true
		// consumes the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			String content = ed_content.getText().toString().trim();
			// Both sides are trimmed, so only adding or removing surrounding spaces counts as
			// unchanged and closes without asking.
			if (!content.equals(mcontent)) {
				todialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 主动返回键 */
	@Override
	public void backItemClick() {
		String content = ed_content.getText().toString().trim();
		if (!content.equals(mcontent)) {
			todialog();
		} else {
			finish();
		}

	}

	private void todialog() {
		CommonDialog1 commonDialog1 = new CommonDialog1(
				getActivity());
		final CommonDialog1 builder = commonDialog1.builder();
		builder.setTitle("提示");
		// The positive button, labelled "取消", only closes the dialog; "是" closes it and finishes
		// the screen.
		builder.setContent("是否放弃编辑并返回?")
				.setPositiveButton("取消", new CommonDialog1.ClickDialog() {

					@Override
					public void onClickDialog() {
						builder.dismiss();
					}
				})
				.setNegativeButton("是", new CommonDialog1.ClickDialog() {
					@Override
					public void onClickDialog() {
						builder.dismiss();
						finish();
					}
				}).show();
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == ADD_POST) {
			// Saving proceeds only when the editor's check() returns true and the trimmed text is
			// not empty.
			if (ed_content.check()) {
				String content = ed_content.getText().toString().trim();
				if (content.equals("")) {
					toast("内容不能为空");
				} else {
					// Missing extras fall back to 0 for the ids and null for the token.
					final int order_id = getIntent().getIntExtra(ORDER_ID, 0);
					int shop_id = getIntent().getIntExtra(SHOP_ID, 0);
					int staff_id = getIntent().getIntExtra(STAFF_ID, 0);
					String order_accesstoken = getIntent().getStringExtra(
							ORDER_ACCESSTOKEN);
					DhNet dhNet = new DhNet();
					dhNet.addParam("order_id", order_id);
					dhNet.addParam("shop_id", shop_id);
					dhNet.addParam("order_accesstoken", order_accesstoken);
					dhNet.addParam("staff_id", staff_id);
					dhNet.addParam("order_note", content);
					dhNet.setUrl(ConstUrl.get("/main/order/note", 6));
					dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								BaseActivity.toast("备注成功");
								// The order id travels with the event so listeners can tell which
								// order's note changed.
								App.fireEvent("REMARKADD_ADD_EVEN_INT", order_id);
								RemarkAdd.this.finish();
							} else {
								BaseActivity.toast("备注失败");
								BaseActivity.toastDebug(response.msg);
							}
						}
					});
				}
			}
		}
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add("保存", ADD_POST, MenuItem.Graty.Right);
	}

	private MyEmoEdit ed_content;

	private String mcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark_add);
		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
		final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		String title = getIntent().getStringExtra(TITLE);
		// The CONTENT extra must be present; a null value would throw on trim(), so startActivity
		// must be given a non-null content.
		mcontent = getIntent().getStringExtra(CONTENT).trim();
		if (!mcontent.equals("")) {
			ed_content.setText(mcontent);
		} else {
			// 延迟弹出软键盘
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) ed_content
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(ed_content, 0);
				}
			}, 500);
		}
		setTitle(title);
		// With an existing note of 12 characters the hint reads "还能输入38字"; the editor's callback
		// then updates the count as the user types.
		int leng = 50 - mcontent.length();
		tv_hint.setText("还能输入" + leng + "字");
		ed_content.setmaxLength(50, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int size) {
				tv_hint.setText("还能输入" + size + "字");

			}
		});

	}

}
