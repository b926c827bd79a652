/*
 * Shows a customer's current mobile number and accepts a replacement. The old number is shown in
 * full for user type 3 and masked for every other type. The button turns pink and clickable only
 * for an 11-character entry that differs from the current number. Tapping it posts the shop id and
 * the new number to the mobile-check endpoint. A 200 reply returns the new number under CONTENT
 * with RESULT_OK and finishes, and a 400 reply shows a message that the number already exists.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class CustomerManagePhone extends BaseActivity {
    public static final String CONTENT = "content";

    public static final int PHONE = 2;

    /**
     * Current number received from the caller, used both for display and to reject an unchanged
     * entry.
     */
    private String content;
    private TextView old_phone;
    private EditText new_phone;
    private View button;
    private String newcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manage_phone);

        setTitle("手机");

        content = getIntent().getStringExtra(CONTENT);

        old_phone = (TextView) findViewById(R.id.old_phone);
        new_phone = (EditText) findViewById(R.id.new_phone);
        button = findViewById(R.id.button);
        String hide_number = "";
        // Masking keeps the first 3 characters and those from index 7 on. For example,
        // "13812345678" becomes "138****5678". Any length other than 11 leaves the masked text
        // empty.
        if (!"".equals(content) && content.length() == 11) {
            hide_number = content.substring(0, 3) + "****" + content.substring(7, content.length());
        }

        // Only user type 3 sees the full number; every other type gets the masked form, even when
        // that form is empty.
        if (UserDataUtils.getInstance().getUser_type() == 3) {
            old_phone.setText(content);
        } else {
            old_phone.setText(hide_number);
        }

        new_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled first and then disabled again if the entry equals the
                // current number. So "13812345678" against the same stored value ends gray and
                // unclickable.
                if (s.length() == 11) {
                    button.setClickable(true);
                    // newcontent holds the last 11-character entry; the click handler sends it.
                    newcontent = s.toString();
                    button.setBackgroundResource(R.drawable.rect_pink);
                    if (newcontent.equals(content)) {
                        button.setBackgroundResource(R.drawable.rect_gray);
                        button.setClickable(false);
                    }
                } else {
                    button.setClickable(false);
                    button.setBackgroundResource(R.drawable.rect_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhNet dhNet = new DhNet();
                dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
                dhNet.addParam("custom_mobile", newcontent);
                dhNet.setUrl(ConstUrl.get("/custom/check/mobile", 6));
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        // Only 200 and 400 are handled here; any other code leaves the screen
                        // open.
                        if (response.getCode() == 200) {
                            Intent intent = new Intent();
                            intent.putExtra(CONTENT, newcontent);
                            setResult(Activity.RESULT_OK, intent);
                            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (im.isActive()) {
                                // Hides the keyboard through the focused view's window token
                                // before finishing.
                                im.hideSoftInputFromWindow(CustomerManagePhone.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            finish();
                        } else if (response.getCode() == 400) {
                            BaseActivity.toast("手机号码已经存在");
                        }
                    }

                });
            }
        });

        // Needed after setOnClickListener, which makes the view clickable; the button stays
        // inactive until a valid new number is typed.
        button.setClickable(false);
    }

}
