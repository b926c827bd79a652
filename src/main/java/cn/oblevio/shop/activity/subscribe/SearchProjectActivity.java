/*
 * Searches projects by name and lets the user pick one, then passes the pick back to the project
 * selection screen as an event. Each text change calls getProjectList, which disposes the request
 * still running and sends a new one with the current text. setView decodes the Base64 "content" of
 * the response, and setData flattens the nested project lists into one list in tree order. setView
 * then builds a fresh SimpleTreeAdapter over that list. A leaf tap marks that row selected and
 * clears the row tapped before it, and confirm fires the chosen entity and finishes this screen
 * and SelectProjectActivity.INSTANCE.
 */
package cn.oblevio.shop.activity.subscribe;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目搜索页面
 */
public class SearchProjectActivity extends NewBaseActivity implements View.OnClickListener{

    /*****************************************    主要代码     *****************************************/

    private EditText etInput;
    private ListView lvProjectList;
    /**
     * Flat list in tree order that backs the adapter, and tree click positions are used directly
     * as indexes into it.
     */
    private List<SelectProjectEntity> mDatas = new ArrayList<>();
    private TreeListViewAdapter mAdapter;
    /**
     * Reset to -1 whenever the list is rebuilt, so the first leaf tap clears no other row.
     */
    private int mPrePos;
    /**
     * Starts empty, so the first load asks for every project, and it is also handed to the adapter
     * on each rebuild.
     */
    private String mSearchText = "";
    private DialogUtils mDialogUtils;
    /**
     * Null until a leaf is tapped, and confirm fires whatever it holds, null included.
     */
    private SelectProjectEntity curProjectEntity;
    /**
     * Handle to the request in flight, set in onSubscribe and disposed before the next request and
     * in onDestroy.
     */
    private Disposable mProjectListDisposable;
    /**
     * Scratch list that the recursion in setData appends to, and setView clears it before each
     * parse.
     */
    private List<SelectProjectEntity> mTempProjects = new ArrayList<>();

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // Hides the inherited action bar frame before this screen's own layout becomes the
        // content.
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_search_project);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        etInput = (EditText) findViewById(R.id.et_select_project_search);
        findViewById(R.id.tv_search_project_cancel).setOnClickListener(this);
        findViewById(R.id.iv_search_project_confirm).setOnClickListener(this);
        lvProjectList = (ListView) findViewById(R.id.lv_search_project);
        // The first list load starts only after lvProjectList is bound, because setView writes to
        // it when the response arrives.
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
                // Every text change sends a new request, including an empty string when the box is
                // cleared. The earlier request is disposed, so only the latest response rebuilds
                // the list.
                mSearchText = s.toString();
                getProjectList();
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
        // Disposing here stops a late response from calling setView on a destroyed activity.
        if (mProjectListDisposable != null) {
            mProjectListDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initData() {
        getProjectList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_project_cancel:
                finish();
                break;
            case R.id.iv_search_project_confirm:
                KeyBoardUtil.closeKeybord(etInput, this);
                // Fires curProjectEntity even when no leaf was tapped, in which case the payload
                // is null.
                App.fireEvent("SUBSCRIBE_ADD_PROJECT", curProjectEntity);
                // Both this screen and the selection screen under it are finished, so the result
                // travels only through the event.
                finish();
                /******************************************* 特殊处理 *****************************************/
                SelectProjectActivity.INSTANCE.finish();
                break;
        }
    }

    // 获取项目列表
    private void getProjectList() {
        // Shop sid and shop id come from the logged-in user's data and are sent with every query.
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        // Always requests page 1 with rows set to 100, and no later page is ever requested here.
        params.put("page", 1);
        params.put("rows", 100);
        params.put("if_sell", 1);
        params.put("is_show", 0);
        params.put("massage_name", mSearchText);
        // Cancelling the older request first keeps a slow response for stale text from overwriting
        // the list for newer text.
        if (mProjectListDisposable != null) {
            mProjectListDisposable.dispose();
        }
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getProjectList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mProjectListDisposable = d;
                    }
                    @Override
                    public void onNext(String s) {
                        setView(s);
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe select project list", e.getMessage());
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
        // Both lists are emptied up front, so a response with empty content leaves an empty list
        // instead of stale rows.
        mDatas.clear();
        mTempProjects.clear();
        mPrePos = -1;
        String content = FastjsonUtil.parseObject(response).getString("content");
        if (!TextUtils.isEmpty(content)) {
            String result = EncryptUtils.decodeBase64(content);
            List<SelectProjectEntity> projects = FastjsonUtil.parseArray(result, SelectProjectEntity.class);
            // Depth-first fill: A with children A1 and A2, followed by B, gives A, A1, A2, B.
            setData(projects);
            mDatas.addAll(mTempProjects);
        }
        try {
            // A new adapter is built for every response, and its constructor can throw
            // IllegalAccessException, which is caught below.
            mAdapter = new SimpleTreeAdapter<SelectProjectEntity>(lvProjectList, this, mDatas, 10, mSearchText);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    // Only leaves can be selected, so tapping a parent row changes no selection
                    // here.
                    if (node.isLeaf()) {
                        curProjectEntity = mDatas.get(position);
                        curProjectEntity.setSelect(true);
                        // Example: tap row 3 and then row 5, and row 5 is set while row 3 is
                        // cleared and mPrePos becomes 5. Tapping row 5 again leaves it selected.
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
            e.printStackTrace();
        }
    }

    // 格式化 数据
    private void setData(List<SelectProjectEntity> projects) {
        for (int i=0; i<projects.size(); i++) {
            SelectProjectEntity entity = projects.get(i);
            // Copies each item's own id and name into its type fields, so items at every depth
            // carry the same fields.
            entity.setMassage_type_id(entity.getMassage_id());
            entity.setMassage_type_name(entity.getMassage_name());
            // A parent is added before its children, which keeps tree positions and mDatas indexes
            // in step.
            mTempProjects.add(entity);
            List<SelectProjectEntity> datas = entity.getMassage_type_list();
            // Recursion stops at a null or empty child list.
            if (datas != null && datas.size() > 0) {
                setData(datas);
            }
        }
    }
}
