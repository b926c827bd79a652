/*
 * Collects an 11-character phone number for the customer passed in the launching intent and saves
 * it to the server. The customer arrives as a parcelable extra in initBundle, and findViewsById
 * puts its name into the prompt. The confirm button checks the trimmed input before
 * setCustomerPhone posts it with the staff's shop identifiers. On a 200 status the customer object
 * is updated and broadcast, and this screen and the customer search and selection screens are
 * closed; any other result shows a failure toast and leaves the screen open.
 */
package cn.oblevio.shop.activity.subscribe;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.SelectCusEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 设置该客户手机号
 */
public class SetPhoneActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Customer being edited. setCustomerPhone reads its id, and on success writes the new mobile
     * into this same object before broadcasting it, so listeners receive the updated instance.
     */
    private SelectCusEntity curCusEntity;
    private EditText etPhone;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // Hides the base activity's action bar container before this screen's layout is inflated.
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_set_phone);
    }

    @Override
    protected void initBundle() {
        curCusEntity = getIntent().getParcelableExtra("curCusEntity");

    }

    @Override
    protected void findViewsById() {
        etPhone = findViewById(R.id.et_set_phone);
        TextView tvStaffName = findViewById(R.id.tv_set_phone_staff_name);
        findViewById(R.id.tv_set_phone_cancal).setOnClickListener(this);
        findViewById(R.id.tv_set_phone_confirm).setOnClickListener(this);
        // The name is shown only when initBundle has already set the entity and it has a name;
        // otherwise the label keeps its layout text.
        if (curCusEntity != null) {
            String cusName = curCusEntity.getCustom_name();
            if (cusName != null) {
                // Built as HTML so the name shows bold in dark grey, e.g. a name X yields the
                // sentence with X emphasised between the two fixed phrases.
                tvStaffName.setText(Html.fromHtml("请填写<font color='#373737'><strong>" + cusName + "</strong></font>的手机号码"));
            }

        }
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_phone_cancal:
                finish();
                break;

            case R.id.tv_set_phone_confirm:
                // The keyboard is closed first, whether or not the input passes.
                KeyBoardUtil.closeKeybord(etPhone, this);
                String phone = etPhone.getText().toString().trim();
                // Only the length is checked: "13800000000" passes with 11 characters, while "138
                // 0000 0000" is 13 after trimming and is rejected.
                if (phone.length() == 11) {
                    setCustomerPhone(phone);
                } else {
                    ToastUtil.showToast(this, "请输入的手机格式不对");
                }
                break;
        }
    }

    private void setCustomerPhone(String phone) {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        // Body fields for the request; shop_sid comes from the staff info and shop_id from the
        // user data, both read at call time.
        HashMap<String, Object> params = new HashMap<>();
        params.put("custom_id", curCusEntity.getCustom_id());
        params.put("custom_mobile", phone);
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        SaasShopService service = new SaasShopService();
        SubscribeApi subscribeApi = service.createSubscribeApi();
        // The request runs on the io scheduler and its result arrives on the main thread, which
        // onNext needs because it shows toasts and finishes activities.
        subscribeApi.setCustomerPhone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The reply is parsed as JSON and only its status field decides success.
                        int status = FastjsonUtil.parseObject(s).getInteger("status");
                        if (status == 200) {
                            curCusEntity.setCustom_mobile(phone);
                            App.fireEvent("SUBSCRIBE_ADD_CUS", curCusEntity);
                            finish();
                            // The search screen's static instance is finished only when it is set.
                            if (SearchCusActivity.INSTANCE != null) {
                                SearchCusActivity.INSTANCE.finish();
                            }
                            SelectCusActivity.INSTANCE.finish();
                        } else {
                            ToastUtil.showToast(SetPhoneActivity.this, "设置手机号失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure is logged and shown as a toast, and the screen
                        // stays open.
                        LogUtils.e("setPhone", e.getMessage());
                        ToastUtil.showToast(SetPhoneActivity.this, "设置手机号失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
