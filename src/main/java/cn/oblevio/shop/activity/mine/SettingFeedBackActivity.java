/*
 * Feedback form. Its Submit menu item checks that the text box isn't blank, then posts the text
 * Base64-encoded to the feedback endpoint inside a dialog. After a successful response it thanks
 * the user and closes the screen.
 */
package cn.oblevio.shop.activity.mine;

import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class SettingFeedBackActivity extends BaseActivity {

    /**
     * Id given to the Submit menu item and matched in onMenuItemClick.
     */
    private static final int SUBMID = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        textContent = (EditText) findViewById(R.id.textContent);
        setTitle("意见反馈");
    }

    private EditText textContent;

    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        items.add("提交", SUBMID, MenuItem.Graty.Right);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        // Because of the &&, check runs only for the Submit item, so other items never raise the
        // empty-content error.
        if (item.getId() == SUBMID && check()) {
            Map<String, Object> par = UserDataUtils.getPar();
            // The raw text is encoded untrimmed; trim is only used by check to test for blankness.
            par.put("content", EncryptUtils.toBase64(textContent.getText().toString()));
            DhNet dhNet = getDhNet(ConstUrl.get("/app/feedbook/add", 5), par);
            dhNet.doPostInDialog(new NetCallBack(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    // On failure the screen stays open and the typed text is kept.
                    if(response.isSuccess()) {
                        toast("感谢您的反馈");
                        finish();
                    }


                }
            });
        }


    }

    private boolean check() {
        boolean isSuccess = true;
        // Whitespace-only input counts as empty: it gets both an inline red error and a toast.
        // Valid input clears any earlier error.
        if (textContent.getText().toString().trim().equals("")) {
            textContent.setError(Html.fromHtml("<font color='red'>内容不能为空</font>"));
            toast("内容不能为空");
            isSuccess = false;
        } else {
            textContent.setError(null);
        }
        return isSuccess;
    }


}
