/*
 * Searches the shop's customers by name as the user types and lets them pick one. Every text
 * change calls getCustomerList, which cancels the previous request through mSearchDisposable so
 * only the newest reply reaches setView. setView base64-decodes the reply's content field into
 * customers and installs a fresh adapter whose row clicks set curCusEntity. On confirm, a customer
 * with no mobile number goes to SetPhoneActivity. Otherwise SUBSCRIBE_ADD_CUS is fired with the
 * customer, and both this screen and SelectCusActivity are closed.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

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
import cn.oblevio.shop.utils.KeyBoardUtil;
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

public class SearchCusActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText etInput;
    private RecyclerView rvCusList;
    private List<SelectCusEntity> mDatas = new ArrayList<>();
    /**
     * Current query, sent as custom_name and handed to each new adapter; it starts empty for the
     * first load.
     */
    private String mSearchText = "";
    private SelectCusAdapter mCusAdapter;
    /**
     * Customer last tapped in the list; it is null until a row is tapped, and while null,
     * confirming only shows a toast.
     */
    private SelectCusEntity curCusEntity;
    private DialogUtils mDialogUtils;
    /**
     * Handle of the search in flight; it is replaced on each new request and disposed in
     * onDestroy.
     */
    private Disposable mSearchDisposable;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Static handle to the running screen, set in initView(), replaced by each new instance and
     * cleared when that instance is destroyed.
     */
    public static SearchCusActivity INSTANCE;

    @Override
    protected void initView() {
        INSTANCE = this;
        // The base action bar is hidden because this layout has its own cancel and confirm
        // controls.
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_search_cus);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        etInput = (EditText) findViewById(R.id.et_select_cus_search);
        findViewById(R.id.tv_search_cus_cancel).setOnClickListener(this);
        findViewById(R.id.iv_search_cus_confirm).setOnClickListener(this);
        rvCusList = (RecyclerView) findViewById(R.id.rv_search_cus);
        // The loader is shown only for this first fetch; later searches started by typing do not
        // show it.
        mDialogUtils.showLoad();
        getCustomerList();
    }

    @Override
    protected void addViewListen() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character change starts a new request. Typing "ab" sends two, and the
                // first is cancelled if it is still running when the second subscribes.
                mSearchText = s.toString();
                getCustomerList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void downloadData() {

    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending reply from calling setView after the screen is destroyed.
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search_cus_cancel:
                finish();
                break;
            case R.id.iv_search_cus_confirm:
                KeyBoardUtil.closeKeybord(etInput,this);
                if (curCusEntity != null){
                    // A customer without a mobile number must get one first, so the customer is
                    // handed to SetPhoneActivity and this screen stays open.
                    if (TextUtils.isEmpty(curCusEntity.getCustom_mobile())){
                        Intent intent = new Intent(this,SetPhoneActivity.class);
                        intent.putExtra("curCusEntity",curCusEntity);
                        startActivity(intent);
                    }else{
                        // The chosen customer is broadcast, and then this screen and the selection
                        // screen beneath it are both closed.
                        App.fireEvent("SUBSCRIBE_ADD_CUS",curCusEntity);
                        finish();
                        SelectCusActivity.INSTANCE.finish();
                    }
                }else {
                    ToastUtil.showToast(this,"请选择顾客");
                }
                break;
        }
    }

    private void getCustomerList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        int staffId = UserDataUtils.getInstance().getStaff_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("shop_sid", shopSid);
        params.put("if_other", 0);
        params.put("staff_id", staffId);
        params.put("custom_name", mSearchText);
        // A new service and API object are built for every search.
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getCustomerList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Cancelling the older request here keeps a slow earlier reply from
                        // overwriting the results of a newer query.
                        if (mSearchDisposable != null) {
                            mSearchDisposable.dispose();
                        }
                        mSearchDisposable = d;
                    }
                    @Override
                    public void onNext(String response) {
                            setView(response);
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe search cus list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    private void setView(String response) {
        // The reply's content field holds a base64-encoded JSON array of customers, which is
        // decoded and then parsed into entities.
        String content = FastjsonUtil.parseObject(response).getString("content");
        String result = EncryptUtils.decodeBase64(content);
        List<SelectCusEntity> customers = FastjsonUtil.parseArray(result, SelectCusEntity.class);
        mDatas.clear();
        mDatas.addAll(customers);
        // The layout manager and adapter are rebuilt for every reply, and the current search text
        // goes to the new adapter.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCusList.setLayoutManager(manager);
        rvCusList.setItemAnimator(null);
        mCusAdapter = new SelectCusAdapter(this, mDatas, mSearchText);
        mCusAdapter.setOnRvClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes mDatas, the list this adapter was built over.
                curCusEntity = mDatas.get(position);
            }
        });
        rvCusList.setAdapter(mCusAdapter);
    }
}
