/*
 * Turns the given button on, with the red background, only while the watched text is exactly six
 * characters long, and turns it off with the grey background otherwise. The check runs on every
 * text change.
 */
package cn.oblevio.shop.adapter.card;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import cn.oblevio.shop.R;

public class FindPayPwdVerifyCodeWatcher implements TextWatcher {

    private Context mContext;
    private Button mButton;

    public FindPayPwdVerifyCodeWatcher(Context context, Button button) {
        this.mContext = context;
        this.mButton = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length 5 or 7 both disable the button; only a length of exactly 6 enables it.
        if (s.length() == 6) {
            mButton.setBackgroundResource(R.drawable.red_bg_shape);
            mButton.setEnabled(true);
        } else {
            mButton.setBackgroundResource(R.drawable.grey_bg_shape);
            mButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
