/*
 * Shows a tree of project types with their projects and lets the user pick one project to hand
 * back. downloadData fetches the type tree. setView flattens it into mTempProjects, copies that
 * into mDatas and starts one project request per type node. Each project response is turned into
 * leaf rows by resetData and spliced into mDatas under its type. Once mRequestCount reaches
 * mTypeCount, setAdapter binds mDatas to the tree list; a tapped leaf becomes curProjectEntity,
 * and confirm fires it as the SUBSCRIBE_ADD_PROJECT event before finishing.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.SelectProjectEntity;
import cn.oblevio.shop.adapter.subscribe.SimpleTreeAdapter;
import cn.oblevio.shop.adapter.subscribe.tree.Node;
import cn.oblevio.shop.adapter.subscribe.tree.TreeListViewAdapter;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every network callback is delivered through observeOn on the main thread, as are view clicks, so
 * the list, the counters and the selection below are only touched from that thread.
 */
public class SelectProjectActivity extends NewBaseActivity implements View.OnClickListener {
    private ListView lvProjectList;

    /**
     * Backs the list and is indexed by both the tree adapter and the click handler. It starts as
     * the flattened type rows and grows as each type's project rows are inserted after it.
     */
    private List<SelectProjectEntity> mDatas = new ArrayList<>();
    private TreeListViewAdapter mAdapter;
    /**
     * Position in mDatas of the last tapped leaf. -1 means nothing is selected yet, so the first
     * tap has no previous row to clear.
     */
    private int mPrePos = -1;
    private DialogUtils mDialogUtils;
    /**
     * Holds only type rows, in depth-first order, and never project rows. resetData relies on this
     * to tell a type row from an inserted project whose ids may coincide.
     */
    private List<SelectProjectEntity> mTempProjects = new ArrayList<>();
    /**
     * mTypeCount counts type nodes at every depth, and each of them gets its own project request.
     * mRequestCount counts those requests that reached onComplete or onError.
     */
    private int mTypeCount = 0;
    private int mRequestCount = 0;
    /**
     * The chosen leaf, sent by confirm. It is null until a leaf has been tapped.
     */
    private SelectProjectEntity curProjectEntity;

    /**
     * Static handle to the most recently initialised instance, assigned in initView.
     */
    public static SelectProjectActivity INSTANCE;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_select_project);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_select_project_search).setOnClickListener(this);
        findViewById(R.id.iv_select_project_confirm).setOnClickListener(this);
        lvProjectList = (ListView) findViewById(R.id.lv_select_project);
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        // The loading dialog is hidden by the type request's callbacks or by the last per-type
        // project request.
        mDialogUtils.showLoad();
        getProjectTypeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_select_project_confirm:
                // Sends curProjectEntity (null if no leaf was tapped) and closes the screen.
                App.fireEvent("SUBSCRIBE_ADD_PROJECT", curProjectEntity);
                finish();
                break;
            case R.id.tv_select_project_search:
                Intent searchIntent = new Intent(this, SearchProjectActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    private void getProjectTypeList() {
        // Shop ids come from the logged-in user's data. shop_sid is passed both as the first
        // argument and inside the parameter map.
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getProjectTypeList(shopSid, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // setView runs here on the main thread and is what starts the per-type
                        // project requests.
                        setView(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no tree is built: the dialog closes and the list stays empty.
                        LogUtils.e("subscribe select project list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    private void setView(String response) {
        // The response is a JSON object whose content field holds the encoded type list. It is
        // decoded with Utils.decode before being parsed into nested entities.
        String content = FastjsonUtil.parseObject(response).getString("content");
        content = Utils.decode(content, true);
        List<SelectProjectEntity> projects = FastjsonUtil.parseArray(content, SelectProjectEntity.class);
        // setData must run before the copy below, since it fills mTempProjects and starts the
        // project requests. Their responses are posted to the main thread, so they reach resetData
        // only after mDatas holds the types.
        setData(projects);
        mDatas.clear();
        mDatas.addAll(mTempProjects);
    }

    private void setAdapter() {
        try {
            // Built only once every type's request has ended, so the adapter sees the full list of
            // types and inserted projects.
            mAdapter = new SimpleTreeAdapter<>(lvProjectList, this, mDatas, 10, null);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Only leaf nodes change the selection; taps on other nodes are ignored.
                    if (node.isLeaf()) {
                        curProjectEntity = mDatas.get(position);
                        curProjectEntity.setSelect(true);
                        // Clears the earlier choice so at most one row stays marked. For example,
                        // tapping position 3 and then 5 unmarks 3, while tapping 3 twice leaves it
                        // marked.
                        if (mPrePos >= 0 && mPrePos != position) {
                            mDatas.get(mPrePos).setSelect(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPrePos = position;
                    }
                }
            });
            lvProjectList.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            // A failure while building the adapter is only printed, and the list is left without
            // an adapter.
            e.printStackTrace();
        }
    }

    // Flattens the type tree into mTempProjects and requests the projects of every type
    private void setData(List<SelectProjectEntity> projects) {
        for (SelectProjectEntity entity : projects) {
            // Counts every type at every depth, which matches the total number of
            // getProjectListByType calls made below across all levels of recursion.
            mTypeCount++;
            mTempProjects.add(entity);
            List<SelectProjectEntity> datas = entity.getMassage_type_list();
            if (datas != null && datas.size() > 0) {
                // Recursing before moving to the next sibling gives depth-first order, with each
                // parent followed by all its descendants: A, A1, A2, B.
                setData(datas);
            }
        }
        // Requests start per level after the recursion, so each entity in this list, and through
        // recursion in every sub-list, gets exactly one request.
        for (int i = 0; i < projects.size(); i++) {
            SelectProjectEntity entity = projects.get(i);
            int typeId = entity.getMassage_type_id();
            getProjectListByType(typeId);
        }
    }

    private void getProjectListByType(final int typeId) {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        // For each type, only the first page of at most 100 projects is requested.
        params.put("page", 1);
        params.put("rows", 100);
        params.put("if_sell", 1);
        params.put("is_show", 0);
        params.put("massage_type_id", typeId);

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getProjectList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        String content = FastjsonUtil.parseObject(response).getString("content");
                        // Empty content adds no rows for this type, but onComplete still counts
                        // the request.
                        if (!TextUtils.isEmpty(content)) {
                            content = EncryptUtils.decodeBase64(content);
                            List<SelectProjectEntity> datas = FastjsonUtil.parseArray(content, SelectProjectEntity.class);
                            resetData(typeId, datas);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe select project list", e.getMessage());
                        // The dialog is hidden on any failed request, whereas onComplete waits for
                        // the last request.
                        mDialogUtils.hideLoad();
                        mRequestCount++;
                        // Failures count toward the total as well, so one failed type does not
                        // stop the tree from being shown.
                        if (mRequestCount == mTypeCount) {
                            setAdapter();
                        }
                    }

                    @Override
                    public void onComplete() {
                        mRequestCount++;
                        LogUtils.e("devtag", "mRequestCount" + mRequestCount + "mTypeCount" + mTypeCount);
                        // Equality is reached when the last of the mTypeCount requests ends,
                        // whatever order they finish in. With 3 types, the third callback builds
                        // the adapter.
                        if (mRequestCount == mTypeCount) {
                            mDialogUtils.hideLoad();
                            setAdapter();
                        }
                    }
                });
    }

    // Turns the projects of a type into leaf nodes and inserts them after that type's node
    private synchronized void resetData(int typeId, List<SelectProjectEntity> datas) {
        // Keeps only projects whose type id equals the requested one.
        List<SelectProjectEntity> typeList = new ArrayList<>();
        for (SelectProjectEntity entity : datas) {
            int projectTypeId = entity.getMassage_type_id();
            if (projectTypeId == typeId) {
                // Re-keys the project as a child node: the type id moves into parent_id and the
                // project's own id becomes its node id.
                entity.setParent_id(entity.getMassage_type_id());
                entity.setMassage_type_id(entity.getMassage_id());
                // Label example: name Back and time 60 give Back(60M).
                entity.setMassage_type_name(entity.getMassage_name() + "(" + entity.getMassage_time() + "M)");
                // An empty child list makes the project a node with no children.
                entity.setMassage_type_list(new ArrayList<SelectProjectEntity>());
                typeList.add(entity);
            }
        }
        int curPos = 0;
        // Only type rows are matched, not inserted project rows. If none matches, curPos stays 0 and the
        // projects are inserted at index 1.
        for (int i = 0; i < mDatas.size(); i++) {
            SelectProjectEntity entity = mDatas.get(i);
            int tempTypeId = entity.getMassage_type_id();
            if (typeId == tempTypeId && mTempProjects.contains(entity)) {
                curPos = i;
            }
        }
        // Projects go directly after the type row, ahead of its sub-type rows, in the order the
        // response listed them.
        mDatas.addAll(curPos + 1, typeList);
    }
}
