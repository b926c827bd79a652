package cn.oblevio.shop.view.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * @Package cn.oblevio.shop.view.common
 * @ClassName CodeCountDownTimer
 */
public class CodeCountDownTimer<T extends TextView> extends CountDownTimer {
    /**
     * Only the four-argument constructor sets these fields, and onTick and onFinish use them
     * without a null check.
     */
    private Context mContext;
    private T mView;

    //millisInFuture The number of millis in the future from the call to   {@link #start()}  until the countdown is done and {@link #onFinish()} is called.
    //countDownInterval The interval along the way to receive   {@link #onTick(long)} callbacks.
    //倒计时获取验证码
    public CodeCountDownTimer(Context context, T nView, long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval);
        mContext = context;
        mView = nView;
    }

    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The view stays unclickable until onFinish re-enables it.
        mView.setClickable(false);
        // Whole seconds, rounded down: 59500 ms shows "59s".
        mView.setText(millisUntilFinished / 1000 + "s");
        mView.setTextColor(mContext.getResources().getColor(R.color.tclrTip2));
    }

    @Override
    public void onFinish() {
        mView.setText("重新发送");
        mView.setClickable(true);
        mView.setTextColor(mContext.getResources().getColor(R.color.tclrNormal));
    }
}
