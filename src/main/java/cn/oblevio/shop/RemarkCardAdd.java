/*
 * Editor for a card order note of up to 50 characters. The last saved text is kept in the app-wide
 * extras under a fixed key, so reopening the screen starts from it. setNote seeds that value,
 * onRemoveData clears it, and the SelResultCallBack registered in startActivity receives the text
 * on save.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.oblevio.shop.view.MyEmoEdit;

public class RemarkCardAdd extends BaseActivity {

	private static final int ADD_POST = 100;
	private MyEmoEdit ed_content;
	private static final String EXTRA_REMARK_CARD_ADD_DATA_KEY = "EXTRA_REMARK_CARD_ADD_DATA_KEY";
	private static final String KEY_CALL_BACK = "KEY_CALL_BACK";
	private static final String CONTENT = "CONTENT";
	private SelResultCallBack callback;

	public interface SelResultCallBack {

		public void onResult(String content,String remark);

	}

	/**
	 * The callback is stored with putExtras keyed by this class, and onCreate reads it back.
	 */
	public static void startActivity(Context context, SelResultCallBack callback) {
		
		Intent intent = new Intent(context, RemarkCardAdd.class);
		
		putExtras(RemarkCardAdd.class, KEY_CALL_BACK, callback);
		
		String extra = (String) App.get().getExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY);
		context.startActivity(intent);
	}

	public static void setNote(String note) {

		App.get().putExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY, note);

	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		switch (item.getId()) {
		case ADD_POST:
			
			// If check() fails or the trimmed text is empty, the method returns and the screen
			// stays open.
			if (ed_content.check()) {
				String content = ed_content.getText().toString().trim();// 获取输入内容
				if (content.equals("")) {
					toast("内容不能为空");
					return;
				}
			} else {
				return;
			}
			break;
			
		default:
			break;
		}
		// Any id other than ADD_POST also breaks out of the switch and reaches this delivery and
		// finish.
		if (callback != null){
			 String content = ed_content.getText().toString();
			// The untrimmed text is passed as both arguments and stored as the remembered note for
			// the next opening.
			callback.onResult(content,content);
			App.get().putExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY, content);
		}
		finish();
	}

	public static void onRemoveData() {
		App.get().remove(EXTRA_REMARK_CARD_ADD_DATA_KEY);
	}

	@Override
	protected void onCreateMenu(MenuItems menu) {
		super.onCreateMenu(menu);
		menu.add("保存", ADD_POST, MenuItem.Graty.Right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The callback is read before super.onCreate, so it is set when layout work starts.
		callback = (SelResultCallBack) getExtras(
				KEY_CALL_BACK);
		setScrollVEnable(true);
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark_add_card);
		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
		final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		// Null means no note has been saved, and it is treated as empty text.
		String content = (String) App.get().getExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY);
		if(content == null){
			content = "";
		}
		if (!content.equals("")) {
			ed_content.setText(content);
			
			
		}
		// The counter is shown before any typing. For example, an 8-character note shows "还能输入42".
		int leng = 50 - content.length();
		tv_hint.setText("还能输入" + leng);// 这是修改完成后输入

		ed_content.setmaxLength(50, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int lastNum) {

				tv_hint.setText("还能输入" + lastNum);
			}
		});
		setTitle("订单备注");
	}
	


}
