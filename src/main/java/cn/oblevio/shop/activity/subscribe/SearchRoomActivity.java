/*
 * Searches rooms by bed name and lets the user pick one, then passes it back to the room selection
 * screen as an event. Each text change calls getRoomList, which captures the text at send time and
 * adds the request's disposable to a CompositeDisposable that onDestroy disposes. A response
 * reaches setView only if its captured text still equals mSearchText. setView decodes the Base64
 * content, treating empty content as an empty array, and replaces the RecyclerView's layout
 * manager and adapter. A row tap records curRoomEntity, and confirm fires it and finishes this
 * screen and SelectRoomActivity.INSTANCE.
 */
package cn.oblevio.shop.activity.subscribe;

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
import cn.oblevio.shop.adapter.subscribe.SelectRoomAdapter;
import cn.oblevio.shop.adapter.subscribe.SelectRoomEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房台搜索页面
 */
public class SearchRoomActivity extends NewBaseActivity implements View.OnClickListener{

    /*****************************************    主要代码     *****************************************/

    private EditText etInput;
    private RecyclerView rvRoomList;
    private SelectRoomAdapter mRoomAdapter;
    /**
     * Backing list for the adapter, refilled in place on each accepted response.
     */
    private List<SelectRoomEntity> mDatas = new ArrayList<>();
    private String mSearchText = "";
    private DialogUtils mDialogUtils;
    /**
     * Null until a row is tapped, and a reload does not reset it, so it can still hold a room from
     * an earlier result.
     */
    private SelectRoomEntity curRoomEntity;
    /**
     * Collects the disposable of every request sent from this screen.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposes every request still running, since they are not cancelled one by one.
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_search_room);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        etInput = (EditText) findViewById(R.id.et_select_room_search);
        findViewById(R.id.tv_search_room_cancel).setOnClickListener(this);
        findViewById(R.id.iv_search_room_confirm).setOnClickListener(this);
        rvRoomList = (RecyclerView) findViewById(R.id.rv_search_room);
        // Starts the first load once rvRoomList is bound, because setView writes to it.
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
                // Each change sends a request. Responses are not cancelled; only one that matches
                // the current text fills the list.
                mSearchText = s.toString();
                getRoomList();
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
        // The loading dialog is shown only for the first load, while every request, typed ones
        // included, calls hideLoad when it ends.
        mDialogUtils.showLoad();
        getRoomList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_room_cancel:
                finish();
                break;
            case R.id.iv_search_room_confirm:
                KeyBoardUtil.closeKeybord(etInput, this);
                // Fires curRoomEntity as it stands, which is null if no row was tapped.
                App.fireEvent("SUBSCRIBE_ADD_ROOM", curRoomEntity);
                finish();
                /******************************************* 特殊处理 *****************************************/
                SelectRoomActivity.INSTANCE.finish();
                break;
        }
    }

    // 获取房台列表
    private void getRoomList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        // The bed_name filter is the empty string on the first load.
        params.put("bed_name", mSearchText);
        // Captured copy of the text this request was sent for, which onNext compares against the
        // live field.
        final String searchText = mSearchText;
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getRoomList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposables are only added here and are released together in onDestroy.
                        mDisposables.add(d);
                    }
                    @Override
                    public void onNext(String s) {
                        // Example: type "a" and then "ab". If the response for "a" arrives after
                        // mSearchText is "ab", the two differ and that response is dropped.
                        if (searchText.equals(mSearchText)) {
                            setView(s);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe select room list", e.getMessage());
                        // Error and completion both hide the loading dialog.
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
        String result;
        // Empty content becomes "[]", so parsing yields an empty list and the old rows are
        // cleared.
        if (TextUtils.isEmpty(content)) {
            result = "[]";
        } else {
            result = EncryptUtils.decodeBase64(content);
        }
        List<SelectRoomEntity> rooms = FastjsonUtil.parseArray(result, SelectRoomEntity.class);
        mDatas.clear();
        mDatas.addAll(rooms);
        // Layout manager and adapter are recreated for each accepted response, and a null item
        // animator turns off change animations.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRoomList.setLayoutManager(manager);
        rvRoomList.setItemAnimator(null);
        // The current search text is passed to the adapter along with the rows.
        mRoomAdapter = new SelectRoomAdapter(this, mDatas, mSearchText);
        mRoomAdapter.setOnRvClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(int position) {
                // Only records the tapped room, and a later tap replaces it.
                curRoomEntity = mDatas.get(position);
            }
        });
        rvRoomList.setAdapter(mRoomAdapter);
    }
}
