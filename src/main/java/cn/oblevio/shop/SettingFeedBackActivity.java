/*
 * Feedback form whose right-hand 提交 menu item validates the text, sends it Base64-encoded with the
 * base user parameters, and on success shows a thank-you toast and closes the screen.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class SettingFeedBackActivity extends BaseActivity {
	private EditText textContent;
	private static final int SUBMID = 201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		textContent = (EditText) findViewById(R.id.textContent);
		setTitle("意见反馈");
	}

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add("提交", SUBMID, BaseActivity.MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SUBMID) {
			if (check()) {

				final Map<String, Object> par = UserDataUtils.getPar();
				// The raw, untrimmed text is encoded; only the emptiness check uses the trimmed
				// value.
				par.put("content", EncryptUtils.toBase64(textContent.getText().toString()));

				DhNet dhNet = getDhNet(ConstUrl.get("/app/feedbook/add", ConstUrl.TYPE.APP), par);
				// On a failed response finish is not called, so the typed text stays for another
				// try.
				dhNet.doPostInDialog(new NetCallBack(this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							BaseActivity.toast("感谢您的反馈");
							SettingFeedBackActivity.this.finish();
						}
					}
				});
			}
		}
	}

	/**
	 * Whitespace-only input counts as empty: it sets a red error on the field, shows a toast and
	 * returns false; valid input clears any earlier error.
	 */
	private boolean check() {
		boolean result = true;
		if (textContent.getText().toString().trim().equals("")) {
			textContent.setError(Html.fromHtml("<font color='red'>内容不能为空</font>"));
			toast("内容不能为空");
			result = false;
		} else {
			textContent.setError(null);
		}
		return result;
	}

}
