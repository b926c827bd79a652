/*
 * Loads the shop's staff into a vertical list where several people can be picked, and hands the
 * picks back as a map. getStaffList requests the list, and setView decodes the base64 content into
 * mDatas, binds SelectStaffAdapter and resets the picks. Each tap adds or removes its row in
 * mChoosedStaffMap according to the entity's select flag. Confirm fires the whole map as the
 * SUBSCRIBE_ADD_STAFF event and finishes, while a response without content shows the server's
 * error and closes the screen.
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
import cn.oblevio.shop.adapter.subscribe.SelectStaffAdapter;
import cn.oblevio.shop.adapter.subscribe.SelectStaffEntity;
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
import java.util.LinkedHashMap;
import java.util.List;

public class SelectStaffActivity extends NewBaseActivity implements View.OnClickListener {
    private RecyclerView rvStaffList;

    /**
     * Backs the adapter; it is cleared and refilled on every response that has content.
     */
    private List<SelectStaffEntity> mDatas = new ArrayList<>();
    private DialogUtils mDialogUtils;
    private SelectStaffAdapter mStaffAdapter;

    /**
     * Picked staff, keyed by list position. The linked map keeps the order in which rows were
     * picked: picking a position that is already stored keeps its place, while a position that was
     * removed and picked again moves to the end.
     */
    private LinkedHashMap<Integer, SelectStaffEntity> mChoosedStaffMap = new LinkedHashMap<>();

    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy only when it
     * still points here.
     */
    public static SelectStaffActivity INSTANCE;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // Starts a staff request before the view is set up. downloadData starts another, and each
        // response that arrives rebuilds the list through setView.
        getStaffList();
    }

    @Override
    protected void initView() {
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_select_staff);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void onDestroy() {
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_select_staff_search).setOnClickListener(this);
        findViewById(R.id.iv_select_staff_confirm).setOnClickListener(this);
        rvStaffList = (RecyclerView) findViewById(R.id.rv_select_staff);
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        mDialogUtils.showLoad();
        getStaffList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_select_staff_confirm:
                // Sends the map of picks (empty if nothing was picked) and closes.
                App.fireEvent("SUBSCRIBE_ADD_STAFF", mChoosedStaffMap);
                finish();
                break;
            case R.id.tv_select_staff_search:
                Intent searchIntent = new Intent(this, SearchStaffActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    private void getStaffList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        // Sends if_page and flag as 1 and an empty staff_name, along with the shop ids.
        params.put("if_page", 1);
        params.put("flag", 1);
        params.put("staff_name", "");

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getStaffList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        setView(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe select staff list", e.getMessage());
                        // On failure only the dialog closes, and any list already shown stays as
                        // it is.
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    private void setView(String response) {
        String content = FastjsonUtil.parseObject(response).getString("content");
        if (!TextUtils.isEmpty(content)) {
            content = EncryptUtils.decodeBase64(content);
            List<SelectStaffEntity> staffs = FastjsonUtil.parseArray(content, SelectStaffEntity.class);
            mDatas.clear();
            // Picks are keyed by position, so they are cleared whenever mDatas is replaced;
            // otherwise old keys would point at different rows.
            mChoosedStaffMap.clear();
            mDatas.addAll(staffs);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvStaffList.setLayoutManager(manager);
            rvStaffList.setItemAnimator(null);
            // A new layout manager and adapter are created for each response.
            mStaffAdapter = new SelectStaffAdapter(this, mDatas, null);
            mStaffAdapter.setOnRvClickListener(new RecyclerViewClickListener() {
                @Override
                public void onClick(int position) {
                    SelectStaffEntity staffEntity = mDatas.get(position);
                    // The entity's select flag, as it stands when the listener runs, decides the
                    // action. For example, position 2 with the flag set is stored under key 2, and
                    // with the flag cleared key 2 is removed.
                    if (staffEntity.isSelect()) {
                        mChoosedStaffMap.put(position, staffEntity);
                    } else {
                        mChoosedStaffMap.remove(position);
                    }
                }
            });
            rvStaffList.setAdapter(mStaffAdapter);
        } else {
            String error = FastjsonUtil.parseObject(response).getString("errorMessage");
            // Shows the server's errorMessage, then finishes because there is no list to pick
            // from.
            ToastUtil.showToast(this, error);
            finish();
        }
    }
}
