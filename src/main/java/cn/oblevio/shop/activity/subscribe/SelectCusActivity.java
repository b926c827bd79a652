/*
 * Lists customers for the logged-in staff member and lets the user pick one for the booking.
 * downloadData shows a loading dialog and requests the list, and setView decodes the Base64
 * content into the RecyclerView. When content is empty, setView shows the response's errorMessage
 * and closes the screen. A row tap sets curCusEntity. Confirm fires it as SUBSCRIBE_ADD_CUS when
 * it has a mobile number, and otherwise opens SetPhoneActivity with the entity. The static
 * INSTANCE is set in initView.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.RecyclerViewClickListener;
import cn.oblevio.shop.adapter.subscribe.SelectCusAdapter;
import cn.oblevio.shop.adapter.subscribe.SelectCusEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择顾客页面
 */
public class SelectCusActivity extends NewBaseActivity implements View.OnClickListener{

    /*****************************************    辅助代码     *****************************************/

    // 当前实例
    public static SelectCusActivity INSTANCE;

    /*****************************************    主要代码     *****************************************/

    private RecyclerView rvCusList;
    /**
     * Built in setView once the list arrives.
     */
    private SelectCusAdapter mCusAdapter;
    private List<SelectCusEntity> mDatas = new ArrayList<>();
    /**
     * Null until a row is tapped, and confirm checks it before use.
     */
    private SelectCusEntity curCusEntity;
    private DialogUtils mDialogUtils;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // Assigned before the layout is set, and it holds this activity until another instance
        // runs initView.
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_select_cus);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_select_cus_search).setOnClickListener(this);
        findViewById(R.id.iv_select_cus_confirm).setOnClickListener(this);
        // No text field here, because searching opens a separate screen.
        rvCusList = (RecyclerView) findViewById(R.id.rv_select_cus);
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        // The dialog shown here is hidden by onError or onComplete of the request.
        mDialogUtils.showLoad();
        getCustomerList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_select_cus_confirm:
                // With nothing selected, a toast is shown and the screen stays open.
                if (curCusEntity == null) {
                    ToastUtil.showToast(this, "请选择顾客");
                } else {
                    // A customer with an empty mobile number is sent to the phone entry screen
                    // with the entity as an extra, and this screen stays open.
                    if (TextUtils.isEmpty(curCusEntity.getCustom_mobile())) {
                        // 跳转到输入手机号页面
                        Intent intent = new Intent(SelectCusActivity.this, SetPhoneActivity.class);
                        intent.putExtra("curCusEntity", curCusEntity);
                        startActivity(intent);
                    } else {
                        // Only a customer with a mobile number is fired directly, after which this
                        // screen finishes.
                        App.fireEvent("SUBSCRIBE_ADD_CUS", curCusEntity);
                        finish();
                    }
                }
                break;
            case R.id.tv_select_cus_search:
                // Opens the search screen with no extras.
                Intent intent = new Intent(SelectCusActivity.this, SearchCusActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 获取顾客列表
    private void getCustomerList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        // The list is requested for the logged-in staff id as well as the shop.
        int staffId = UserDataUtils.getInstance().getStaff_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("shop_sid", shopSid);
        params.put("if_other", 0); // 本店
        params.put("staff_id", staffId);
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getCustomerList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String response) {
                        setView(response);
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe select cus list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }
                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    // 页面展示&&接口处理
    private void setView(String response) {
        String content = FastjsonUtil.parseObject(response).getString("content");
        // Only non-empty content is decoded and shown.
        if (!TextUtils.isEmpty(content)) {
            String result = EncryptUtils.decodeBase64(content);
            List<SelectCusEntity> customers = FastjsonUtil.parseArray(result, SelectCusEntity.class);
            mDatas.clear();
            mDatas.addAll(customers);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvCusList.setLayoutManager(manager);
            rvCusList.setItemAnimator(null);
            // Null goes where the search screens pass their search text.
            mCusAdapter = new SelectCusAdapter(this, mDatas, null);
            mCusAdapter.setOnRvClickListener(new RecyclerViewClickListener() {
                @Override
                public void onClick(int position) {
                    curCusEntity = mDatas.get(position);
                }
            });
            rvCusList.setAdapter(mCusAdapter);
        } else {
            // Empty content is treated as a failure: the errorMessage of the same response is
            // shown and the screen finishes.
            String error = FastjsonUtil.parseObject(response).getString("errorMessage");
            ToastUtil.showToast(this, error);
            finish();
        }
    }
}
