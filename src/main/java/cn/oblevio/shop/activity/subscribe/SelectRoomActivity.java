/*
 * Loads the shop's rooms and beds into a vertical list and returns the one the user taps.
 * downloadData shows the loading dialog and requests the list. setView decodes the base64 content
 * into mDatas and binds SelectRoomAdapter, whose click listener stores the tapped row in
 * curRoomEntity. Confirm fires that row as the SUBSCRIBE_ADD_ROOM event and finishes, and the
 * search entry opens SearchRoomActivity. A response without content shows a message and closes the
 * screen.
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
import cn.oblevio.shop.adapter.subscribe.SelectRoomAdapter;
import cn.oblevio.shop.adapter.subscribe.SelectRoomEntity;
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

public class SelectRoomActivity extends NewBaseActivity implements View.OnClickListener {
    private RecyclerView rvRoomList;

    /**
     * Backs the adapter and is replaced as a whole when a response with content arrives.
     */
    private List<SelectRoomEntity> mDatas = new ArrayList<>();
    private DialogUtils mDialogUtils;

    /**
     * The last tapped room. It is null until a row is tapped, and confirm sends it as it stands.
     */
    private SelectRoomEntity curRoomEntity;
    private SelectRoomAdapter mRoomAdapter;

    /**
     * Static handle to the live instance, set in initView and cleared on destroy.
     */
    public static SelectRoomActivity INSTANCE;

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points here, so a newer instance that has already
        // replaced it keeps its reference.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_select_room);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_select_room_search).setOnClickListener(this);
        findViewById(R.id.iv_select_room_confirm).setOnClickListener(this);
        rvRoomList = (RecyclerView) findViewById(R.id.rv_select_room);
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        mDialogUtils.showLoad();
        getRoomList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_select_room_confirm:
                // Sends the last tapped row (null if none) and closes.
                App.fireEvent("SUBSCRIBE_ADD_ROOM", curRoomEntity);
                finish();
                break;
            case R.id.tv_select_room_search:
                Intent searchIntent = new Intent(this, SearchRoomActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    private void getRoomList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        // An empty bed_name is sent along with the two shop ids.
        params.put("bed_name", "");

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();

        subscribeApi.getRoomList(params)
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
                        LogUtils.e("subscribe select room list", e.getMessage());
                        // On failure only the dialog closes; the list stays unbound and the screen
                        // stays open.
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    private void setView(String response) {
        // content carries base64 text. When it is missing or empty, the response is treated as
        // having no rooms.
        String content = FastjsonUtil.parseObject(response).getString("content");
        if (!TextUtils.isEmpty(content)) {
            content = EncryptUtils.decodeBase64(content);
            List<SelectRoomEntity> rooms = FastjsonUtil.parseArray(content, SelectRoomEntity.class);
            mDatas.clear();
            mDatas.addAll(rooms);
            // The layout manager, animator setting and adapter are all created here, so each
            // response binds a fresh adapter over mDatas.
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvRoomList.setLayoutManager(manager);
            rvRoomList.setItemAnimator(null);
            mRoomAdapter = new SelectRoomAdapter(this, mDatas, null);
            mRoomAdapter.setOnRvClickListener(new RecyclerViewClickListener() {
                @Override
                public void onClick(int position) {
                    // Each tap overwrites the choice, so the selection is simply the row at the
                    // last tapped position in mDatas.
                    curRoomEntity = mDatas.get(position);
                }
            });
            rvRoomList.setAdapter(mRoomAdapter);
        } else {
            // Shows the server's errorMessage if there is one, otherwise a fixed no-rooms text,
            // then finishes because there is nothing to choose from.
            String error = FastjsonUtil.parseObject(response).getString("errorMessage");
            if (TextUtils.isEmpty(error)) {
                ToastUtil.showToast(SelectRoomActivity.this, "无房间/床位");
            } else {
                ToastUtil.showToast(SelectRoomActivity.this, error);
            }
            finish();
        }
    }
}
