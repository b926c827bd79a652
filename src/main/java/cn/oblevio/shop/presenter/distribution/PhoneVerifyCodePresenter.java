/*
 * Shows a phone verification dialog for a given number and talks to two endpoints: one that sends
 * a code to the phone and one that checks the code the user typed. The send button requests a
 * code. The submit button posts the typed code and, only when the server answers with status 200,
 * closes the dialog and calls the registered onSubmitVerifyCodeListener. That listener must
 * therefore be set before the user submits. Failures are shown as toasts and leave the dialog open
 * for another try.
 */
package cn.oblevio.shop.presenter.distribution;

import android.content.Context;

import cn.oblevio.shop.App;
import cn.oblevio.shop.network.api.PhoneVerifyCodeApi;
import cn.oblevio.shop.network.api.SubmitVerifyCodeApi;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.PhoneVerifyCodeDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PhoneVerifyCodePresenter {
    private PhoneVerifyCodeApi verifyCodeApi;
    private Context context;
    private PhoneVerifyCodeDialog phoneVerifyCodeDialog;
    private SubmitVerifyCodeApi submitVerifyCodeApi;
    private onSubmitVerifyCodeListener onSubmitVerifyCodeListener;

    public PhoneVerifyCodePresenter(Context context) {
        this.context = context;
        verifyCodeApi = new ShopClientService().creatPhoneVerifyCodeApi();
        submitVerifyCodeApi = new ShopClientService().creatSubmitVerifyCodeApi();
    }

    /**
     * Both button handlers capture phone, so the send and submit requests use the number given
     * when the dialog was opened. Each call builds a new dialog and replaces the stored one.
     */
    public void pupPhoneCodeDialog(final String phone) {
        phoneVerifyCodeDialog = new PhoneVerifyCodeDialog(context).builder();
        phoneVerifyCodeDialog.setPositiveButton("提交", new PhoneVerifyCodeDialog.ClickDialog() {
            @Override
            public void onClickDialog(String verifyCode) {
                submitPhoneCode(verifyCode, phone);
            }
        }).setSendVerifyCodeButton(new PhoneVerifyCodeDialog.SendVerifyCodeListener() {
            @Override
            public void onSendVerifyCodeLisenter() {
                getVerifyCode(phone);
            }
        }).show();
    }

    private void getVerifyCode(String phone) {
        // Adds shop_id and mobile to the map returned by UserDataUtils.getPar().
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("mobile", phone);
        verifyCodeApi.sendPhoneVerifyCode(par)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Success is read from getCode here but from getStatus on submit. Nothing
                        // is shown on success; a rejected request shows the server message.
                        if (response.getCode() != 200) {
                            App.toast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        App.toast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void submitPhoneCode(String verifyCode, String phone) {
        // Unlike the send request, this one carries no shop_id; it sends the flag, the mobile and
        // the typed code.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("flag", 4);
        par.put("mobile", phone);
        par.put("mobile_code", verifyCode);
        submitVerifyCodeApi.submitPhoneVerifyCode(par)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only status 200 closes the dialog and runs the follow-up action; any
                        // other status toasts the server message and keeps the dialog open for a
                        // retry.
                        if (response.getStatus() == 200) {
                            phoneVerifyCodeDialog.dismiss();
                            onSubmitVerifyCodeListener.onSubmitListener();
                        } else {
                            App.toast(response.getErrorMessage());
                        }
                    }

                    // A failed request shows its message and leaves the dialog open.
                    @Override
                    public void onError(Throwable e) {
                        App.toast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setOnSubmitVerifyCodeListener(onSubmitVerifyCodeListener onSubmitVerifyCodeListener) {
        this.onSubmitVerifyCodeListener = onSubmitVerifyCodeListener;
    }

    /**
     * Called once the server has accepted a submitted code.
     */
    public interface onSubmitVerifyCodeListener {
        void onSubmitListener();
    }
}
