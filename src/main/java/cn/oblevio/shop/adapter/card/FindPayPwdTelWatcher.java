/*
 * Watches a phone-number field and switches a send view between a red enabled state and a grey
 * disabled state on every edit.
 */
package cn.oblevio.shop.adapter.card;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * Enables the send-code view only while the phone number is 11 characters long.
 */
public class FindPayPwdTelWatcher implements TextWatcher {

    private Context mContext;
    private TextView mSendView;

    public FindPayPwdTelWatcher(Context context, TextView sendView) {
        this.mContext = context;
        this.mSendView = sendView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked, not the characters, so any 11 characters enable the view
        // while 10 or 12 disable it. Typing, pasting and deleting all run this check, so the state
        // follows the text at once.
        if (s.length() == 11) {
            mSendView.setBackgroundResource(R.drawable.red_bg_shape);
            mSendView.setEnabled(true);
        } else {
            mSendView.setBackgroundResource(R.drawable.grey_bg_shape);
            mSendView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
