/*
 * Searches staff by name and lets the user pick several, then passes the whole selection back to
 * the staff selection screen as an event. Each text change calls getStaffList, which disposes the
 * previous request before subscribing, so only the latest response reaches setView. setView
 * decodes the Base64 content and replaces the list and adapter. A row tap adds or removes that
 * staff member in mChoosedStaffMap, depending on its select flag. Confirm fires the map and
 * finishes this screen and SelectStaffActivity.INSTANCE.
 */
package cn.oblevio.shop.activity.subscribe;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.RecyclerViewClickListener;
import cn.oblevio.shop.adapter.subscribe.SelectStaffAdapter;
import cn.oblevio.shop.adapter.subscribe.SelectStaffEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 员工搜索页面
 */
public class SearchStaffActivity extends NewBaseActivity implements View.OnClickListener{

    /*****************************************    主要代码     *****************************************/

    private EditText etInput;
    private RecyclerView rvStaffList;
    private SelectStaffAdapter mStaffAdapter;
    /**
     * Rows of the current result only, while picks from earlier results live in the map.
     */
    private List<SelectStaffEntity> mDatas = new ArrayList<>();
    /**
     * Empty at start, so the first load asks with an empty staff_name.
     */
    private String mSearchText = "";
    private DialogUtils mDialogUtils;
    /**
     * Chosen staff keyed by staff id, in insertion order, kept across searches. The whole map is
     * what confirm fires.
     */
    private LinkedHashMap<Integer, SelectStaffEntity> mChoosedStaffMap = new LinkedHashMap<>();
    /**
     * Handle to the latest request, replaced in onSubscribe and disposed before each new request
     * and in onDestroy.
     */
    private Disposable mSearchDisposable;

    @Override
    protected void onDestroy() {
        // Stops a pending response from reaching setView after destruction.
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_search_staff);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        etInput = (EditText) findViewById(R.id.et_select_staff_search);
        findViewById(R.id.tv_search_staff_cancel).setOnClickListener(this);
        findViewById(R.id.iv_search_staff_confirm).setOnClickListener(this);
        rvStaffList = (RecyclerView) findViewById(R.id.rv_search_staff);
        // The first search runs after rvStaffList is bound, which setView needs.
        initData();
    }

    @Override
    protected void addViewListen() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, clearing the box included, sends a fresh query with the new text.
                mSearchText = s.toString();
                getStaffList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void downloadData() {

    }

    private void initData() {
        // The loading dialog is shown only before the first load, while each finished request
        // hides it.
        mDialogUtils.showLoad();
        getStaffList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_staff_cancel:
                finish();
                break;
            case R.id.iv_search_staff_confirm:
                KeyBoardUtil.closeKeybord(etInput, this);
                // Fires the map object itself, which is empty when nothing was picked.
                App.fireEvent("SUBSCRIBE_ADD_STAFF", mChoosedStaffMap);
                finish();
                /******************************************* 特殊处理 *****************************************/
                SelectStaffActivity.INSTANCE.finish();
                break;
        }
    }

    // 获取员工列表
    private void getStaffList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        // if_page and flag are both sent as 1 on every request.
        params.put("if_page", 1);
        params.put("flag", 1);
        params.put("staff_name", mSearchText);
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        // Disposal has to happen before subscribe, because onSubscribe then overwrites the handle
        // with the new request.
        if (mSearchDisposable != null) {
            mSearchDisposable.dispose();
        }
        subscribeApi.getStaffList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mSearchDisposable = d;
                    }
                    @Override
                    public void onNext(String s) {
                        setView(s);
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe search staff list", e.getMessage());
                        // The loading dialog is hidden on error as well as on completion.
                        mDialogUtils.hideLoad();
                    }
                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    // 页面展示
    private void setView(String response) {
        String content = FastjsonUtil.parseObject(response).getString("content");
        String result = EncryptUtils.decodeBase64(content);
        // The decoded text is parsed as a JSON array of staff entities.
        List<SelectStaffEntity> staffs = FastjsonUtil.parseArray(result, SelectStaffEntity.class);
        mDatas.clear();
        mDatas.addAll(staffs);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvStaffList.setLayoutManager(manager);
        rvStaffList.setItemAnimator(null);
        // A new adapter is built per response over the refilled list, while the chosen-staff map
        // is left as is.
        mStaffAdapter = new SelectStaffAdapter(this, mDatas, mSearchText);
        mStaffAdapter.setOnRvClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(int position) {
                SelectStaffEntity staffEntity = mDatas.get(position);
                // The map follows the entity's select flag at the time of the click. Add and
                // remove are keyed by staff id.
                if (staffEntity.isSelect()) {
                    // Keys are staff ids, so choices from earlier searches stay, whatever position
                    // a staff member has in the current result.
                    mChoosedStaffMap.put(staffEntity.getStaff_id(), staffEntity);
                } else {
                    // Removing an id that is not in the map has no effect.
                    mChoosedStaffMap.remove(staffEntity.getStaff_id());
                }
            }
        });
        rvStaffList.setAdapter(mStaffAdapter);
    }
}
