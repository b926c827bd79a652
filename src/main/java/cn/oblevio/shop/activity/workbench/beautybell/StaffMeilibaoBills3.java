/*
 * Shows a user's 美丽宝 bills as three paged lists: trade records, allowance records and withdrawal
 * records. One tab bar is shown, for boss or for staff. A tab click sets curType, restyles the
 * tabs and calls refresh, which requests page 1 only while that tab's list is empty. When a list
 * stops scrolling with its footer in view, the next page is requested. Each reply appends its
 * rows, advances that list's page counter and switches between the list and the empty-data panel.
 * Every path shares curType and the single isLoading flag, and a tap on a trade or withdrawal row
 * opens its detail screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.beautyBell.BillsAllowanceAdapter3;
import cn.oblevio.shop.adapter.beautyBell.BillsBillAdapter3;
import cn.oblevio.shop.adapter.beautyBell.BillsWithdrawAdapter3;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.beautybell.BillsAllowanceInfo;
import cn.oblevio.shop.entity.beautybell.BillsBillInfo;
import cn.oblevio.shop.entity.beautybell.BillsWithdrawInfo;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.common.MyFooterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * @ClassName StaffMeilibaoBills3
 * @Description 美丽宝-我的账单页面
 */

public class StaffMeilibaoBills3 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Read once in onCreate from the IS_BOSS extra; it decides which title bar is visible and
     * which tab is opened first.
     */
    private boolean isBoss;                     // 是否为老板
    private LinearLayout layoutBoss;            // 老板标题栏
    private TextView tvBossBill;                // 交易记录
    private LinearLayout layoutBossAllowance;   // 补贴记录背板
    private TextView tvBossAllowance;           // 补贴记录
    private TextView tvBossWithdraw;            // 提现记录

    private LinearLayout layoutStaff;           // 员工标题栏
    private TextView tvStaffAllowance;          // 员工补贴记录
    private TextView tvStaffWithdraw;           // 员工提现记录

    private LinearLayout layoutEmpty;           // 没有数据时显示
    private TextView tvEmpty;                   // 没有数据时显示，此textView让其显示不同的数据

    private MyFooterView mBillFooter;                           // listView that 实现滚动到底部加载数据
    private ListView mBillListView;                             // 显示交易记录的数据源
    private BillsBillAdapter3 mBillAdapter;                     // 数据适配器
    private List<BillsBillInfo.DataBean> billList = new ArrayList<>();           // 交易记录
    /**
     * Holds only the rows of the latest bill page, so the end-of-data check looks at that page and
     * not at the running total in billList.
     */
    private List<BillsBillInfo.DataBean> tempBillBean;
    /**
     * Next bill page to request; it starts at 1 and is raised only after a reply with status 200,
     * so a failed request asks for the same page again.
     */
    private int billPage = 1;    // 页数

    private MyFooterView mAllowanceFooter;                      // listView that 实现滚动到底部加载数据
    private ListView mAllowanceListView;                        // 显示补贴记录的数据源
    private BillsAllowanceAdapter3 mAllowanceAdapter;           // 数据适配器
    private List<BillsAllowanceInfo> allowanceList = new ArrayList<>();          // 补贴记录
    /**
     * Filled on the background thread by queryAllowance and read in doInUI on the UI thread; it
     * holds only the latest page.
     */
    private List<BillsAllowanceInfo> tempAllowanceBean;
    private int allowancePage = 1;    // 页数

    private MyFooterView mWithdrawFooter;                       // listView that 实现滚动到底部加载数据
    private ListView mWithdrawListView;                         // 显示提现记录的数据源
    private BillsWithdrawAdapter3 mWithdrawAdapter;             // 数据适配器
    private List<BillsWithdrawInfo.DataBean> withdrawList = new ArrayList<>();  // 提现记录
    /**
     * Rows of the latest withdrawal page, used for the end-of-data check in queryWithdraw.
     */
    private List<BillsWithdrawInfo.DataBean> tempWithdrawBean;
    private int withdrawPage = 1;    // 页数

    /**
     * Read by onClick, toggleButton, refresh, the scroll listener, onItemClick and initListView,
     * so it must be set before any of them runs for a new tab.
     */
    private int curType;    // 表示 0：交易记录  1：补贴记录  2：提现记录
    /**
     * A single flag for all three lists: while any page is loading, a scroll to the bottom of any
     * list starts nothing, while a tab switch through refresh ignores it.
     */
    private boolean isLoading;    // 是否有一页正在加载

    /**
     * Entry point for opening this screen; the flag is stored under IS_BOSS, the same key onCreate
     * reads back.
     */
    public static void startActivity(Context context, boolean isBoss) {
        Intent intent = new Intent(context, StaffMeilibaoBills3.class);
        intent.putExtra("IS_BOSS", isBoss);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_bills3);

        // Without the extra the default is false, so the staff title bar and the allowance tab are
        // used.
        isBoss = getIntent().getBooleanExtra("IS_BOSS", false);
        initView();
    }

    /**
     *  初始化控件
     */
    private void initView() {

        // set activity title
        setTitle("我的账单");

        // titlebar
        layoutBoss = (LinearLayout) findViewById(R.id.ly_boss_title);
        layoutStaff = (LinearLayout) findViewById(R.id.ly_staff_title);

        tvBossBill = (TextView) findViewById(R.id.tv_bills_boss_bill);
        layoutBossAllowance = (LinearLayout) findViewById(R.id.layout_bills_boss_allowance);
        tvBossAllowance = (TextView) findViewById(R.id.tv_bills_boss_allowance);
        tvBossWithdraw = (TextView) findViewById(R.id.tv_bills_boss_withdraw);
        tvStaffAllowance = (TextView) findViewById(R.id.tv_bills_staff_allowance);
        tvStaffWithdraw = (TextView) findViewById(R.id.tv_bills_staff_withdraw);

        // 没有数据时显示
        layoutEmpty = (LinearLayout) findViewById(R.id.layout_bills_data_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_bills_data_empty);

        // 显示交易记录页面
        mBillFooter = new MyFooterView(this);
        mBillListView = (ListView) findViewById(R.id.listview_bills_bill_data);
        mBillListView.addFooterView(mBillFooter);
        // All three lists share one scroll listener, which uses curType rather than its view
        // argument to pick the list to page.
        mBillListView.setOnScrollListener(onScrollListener);
        mBillAdapter = new BillsBillAdapter3(this, billList);
        mBillListView.setAdapter(mBillAdapter);
        // Only the bill list and the withdrawal list get an item listener, so tapping an allowance
        // row does nothing.
        mBillListView.setOnItemClickListener(this);

        // 显示补贴记录页面
        mAllowanceFooter = new MyFooterView(this);
        mAllowanceListView = (ListView) findViewById(R.id.listview_bills_allowance_data);
        mAllowanceListView.addFooterView(mAllowanceFooter);
        mAllowanceListView.setOnScrollListener(onScrollListener);
        mAllowanceAdapter = new BillsAllowanceAdapter3(this, allowanceList);
        mAllowanceListView.setAdapter(mAllowanceAdapter);

        // 显示提现记录页面
        mWithdrawFooter = new MyFooterView(this);
        mWithdrawListView = (ListView) findViewById(R.id.listview_bills_withdraw_data);
        mWithdrawListView.addFooterView(mWithdrawFooter);
        mWithdrawListView.setOnScrollListener(onScrollListener);
        mWithdrawAdapter = new BillsWithdrawAdapter3(this, withdrawList);
        mWithdrawListView.setAdapter(mWithdrawAdapter);
        // onItemClick uses curType to pick the list, which works because only the current tab's
        // list is visible.
        mWithdrawListView.setOnItemClickListener(this);

        // set listener
        tvBossBill.setOnClickListener(this);
        layoutBossAllowance.setOnClickListener(this);
        tvBossWithdraw.setOnClickListener(this);
        tvStaffAllowance.setOnClickListener(this);
        tvStaffWithdraw.setOnClickListener(this);

        // performClick runs onClick, which sets curType, restyles the tabs and loads the first
        // page; it comes after the listeners are set, or the click would do nothing.
        if (isBoss) {
            layoutBoss.setVisibility(View.VISIBLE);
            layoutStaff.setVisibility(View.GONE);
            tvBossBill.performClick();
        } else{
            layoutBoss.setVisibility(View.GONE);
            layoutStaff.setVisibility(View.VISIBLE);
            tvStaffAllowance.performClick();
        }
    }

    /**
     *  更新列表数据
     */
    private void initListView() {
        // Only the adapter of the visible tab is notified; the other lists change only while their
        // own tab is current.
        if (curType == 0) {
            mBillAdapter.notifyDataSetChanged();
        } else if (curType == 1){
            mAllowanceAdapter.notifyDataSetChanged();
        } else {
            mWithdrawAdapter.notifyDataSetChanged();
        }
    }

    /**
     *
     * listview滚动监听
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        // Loads the next page only when scrolling has stopped, no request is in flight and the
        // last visible position is the final one.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // SCROLL_STATE_IDLE是当屏幕停止滚动时的状态
            if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (curType == 0) {
                    // getCount includes the footer view: with 20 rows the count is 21, so the next
                    // page loads once position 20, the footer, is visible.
                    if (mBillListView.getLastVisiblePosition() == (mBillListView.getCount() - 1)) {
                        queryBill();
                    }
                } else if (curType == 1) {
                    if (mAllowanceListView.getLastVisiblePosition() == (mAllowanceListView.getCount() - 1)) {
                        queryAllowance();
                    }
                } else if (curType == 2) {
                    if (mWithdrawListView.getLastVisiblePosition() == (mWithdrawListView.getCount() - 1)) {
                        queryWithdraw();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     *
     * 监听事件的实现
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both boss and staff ids map to the same curType, so the two tab bars share one set of
        // lists and page counters.
        switch (v.getId()) {
            // 点击显示交易记录
            case R.id.tv_bills_boss_bill:
                // curType is set before toggleButton and refresh because both branch on it.
                curType = 0;
                toggleButton(v.getId());
                refresh();
                break;
            // 点击显示补贴记录
            case R.id.layout_bills_boss_allowance:
            case R.id.tv_bills_staff_allowance:
                curType = 1;
                toggleButton(v.getId());
                refresh();
                break;
            // 点击显示提现记录
            case R.id.tv_bills_boss_withdraw:
            case R.id.tv_bills_staff_withdraw:
                curType = 2;
                toggleButton(v.getId());
                refresh();
                break;
        }
    }

    /**
     * Extra keys under which the tapped row is put as a Serializable for the detail screens.
     */
    private static final String SHOW_BILL_DETAIL_KEY = "billDetail";    // 跳转到账单详情的传递参数Key
    private static final String SHOW_WITHDRAW_DRTAIL_KEY = "withdrawDetail";    // 跳转到提现详情的传递参数Key

    /**
     *
     * listView的监听事件实现
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as an index into the list of the current tab, since the
        // footer is added after the rows.
        Bundle bundle = new Bundle();
        switch (curType) {
            case 0: // 交易记录
                // The footer sits at index billList.size(), so a tap on it fails this check and
                // opens nothing.
                if (position < billList.size()) {
                    Intent intent = new Intent(this, StaffMeilibaoBillDetailActivity.class);
                    bundle.putSerializable(SHOW_BILL_DETAIL_KEY, billList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case 1: // 补贴记录
                // Allowance rows have no detail screen, and that list has no item listener.
                break;
            case 2: // 提现记录
                if (position < withdrawList.size()) {
                    Intent intent = new Intent(this, StaffMeilibaoWithDrawDetailActivity.class);
                    bundle.putSerializable(SHOW_WITHDRAW_DRTAIL_KEY, withdrawList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     *
     * 根据高亮按钮对应的列表是否有数据，如果没有数据就去获取
     */
    private void refresh() {
        // Switching back to a tab that already holds rows keeps its rows and page counter and
        // makes no request.
        switch (curType) {
            case 0:
                // Only an empty list is reset to page 1 and fetched; after an empty first reply,
                // each later switch to this tab asks for the page again.
                if (billList.size() == 0) {
                    billPage = 1;
                    billList.clear();
                    queryBill();
                }
                break;
            case 1:
                if (allowanceList.size() == 0) {
                    allowancePage = 1;
                    allowanceList.clear();
                    queryAllowance();
                }
                break;
            case 2:
                if (withdrawList.size() == 0) {
                    withdrawPage = 1;
                    withdrawList.clear();
                    queryWithdraw();
                }
                break;
        }
    }

    /**
     *
     * 点击不同按钮，改变按钮显示，显示不同的列表
     * @param id 标识点击的按钮
     */
    private void toggleButton(int id) {
        // First sets the empty tip and list visibility from curType, then restores every tab of
        // both bars to its normal look, and then highlights the one matching id.
        String emptyTip = "";
        switch (curType) {
            case 0:
                emptyTip = "当前暂无交易记录";
                mBillListView.setVisibility(View.VISIBLE);
                mAllowanceListView.setVisibility(View.GONE);
                mWithdrawListView.setVisibility(View.GONE);
                break;
            case 1:
                emptyTip = "当前暂无补贴记录";
                mBillListView.setVisibility(View.GONE);
                mAllowanceListView.setVisibility(View.VISIBLE);
                mWithdrawListView.setVisibility(View.GONE);
                break;
            case 2:
                emptyTip = "当前暂无提现记录";
                mBillListView.setVisibility(View.GONE);
                mAllowanceListView.setVisibility(View.GONE);
                mWithdrawListView.setVisibility(View.VISIBLE);
                break;
        }

        tvEmpty.setText(emptyTip);  // 显示没有数据的提示，让其提示语不同
        // The empty panel stays hidden until a reply for this tab decides between rows and the
        // empty tip.
        layoutEmpty.setVisibility(View.GONE);

        // boss's button background
        tvBossBill.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
        layoutBossAllowance.setBackgroundResource(R.color.color_white);
        tvBossWithdraw.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);

        // boss's text color
        tvBossBill.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvBossAllowance.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvBossWithdraw.setTextColor(getResources().getColor(R.color.tclrTipRed1));

        // staff's text color and background
        tvStaffAllowance.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvStaffAllowance.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
        tvStaffWithdraw.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvStaffWithdraw.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);

        // toggle
        switch (id) {
            // Highlighting goes by the clicked view's id, not curType, because the boss and staff
            // bars have different controls for the same type.
            case R.id.tv_bills_boss_bill:
                tvBossBill.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_pressed);
                tvBossBill.setTextColor(getResources().getColor(R.color.tclrW));
                break;
            case R.id.layout_bills_boss_allowance:
                layoutBossAllowance.setBackgroundResource(R.color.tclrTipRed1);
                tvBossAllowance.setTextColor(getResources().getColor(R.color.tclrW));
                break;
            case R.id.tv_bills_boss_withdraw:
                tvBossWithdraw.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_pressed);
                tvBossWithdraw.setTextColor(getResources().getColor(R.color.tclrW));
                break;
            case R.id.tv_bills_staff_allowance:
                tvStaffAllowance.setTextColor(getResources().getColor(R.color.tclrW));
                tvStaffAllowance.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_pressed);
                break;
            case R.id.tv_bills_staff_withdraw:
                tvStaffWithdraw.setTextColor(getResources().getColor(R.color.tclrW));
                tvStaffWithdraw.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_pressed);
                break;
        }
    }

    /**
     *
     * 获取账单列表数据
     */
    private void queryBill2() {

        // Sends a GET request with the bill parameters, 20 rows per page, through NetRequest, and
        // handles the reply the same way queryBill does.
        String url = ConstUrl.get("/app/repo/order", 8);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("page", billPage);
        params.put("rows", "20");

        String requestUrl = NetRequest.setGetUrl(url, params);
        NetRequest.request(this, NetRequest.Method.GET, requestUrl, params, new XNetCallback() {

            @Override
            public void onInterSuccess(String response) {

                BillsBillInfo bean = JsonModelUtils.getEntityFrom(response, BillsBillInfo.class);

                // Rows are appended and the page advanced only on status 200; any other status
                // only ends the footer with an empty message.
                if (200 == bean.getStatus()) {

                    // 数据
                    tempBillBean = bean.getData();
                    billList.addAll(tempBillBean);
                    billPage++;

                    // 显示
                    if (billList.size() > 0) {
                        // 如果有数据，就展示
                        layoutEmpty.setVisibility(View.GONE);
                        initListView();
                        mBillListView.setVisibility(View.VISIBLE);
                    } else {
                        // 如果数据为空，就显示没有数据的提示
                        layoutEmpty.setVisibility(View.VISIBLE);
                        mBillListView.setVisibility(View.GONE);
                    }

                    // The footer ends when a page is empty, or when the first page, with billPage
                    // now 2, has fewer than 20 rows.
                    if (tempBillBean.size() == 0 || (billPage == 2 && tempBillBean.size() < 20))
                        mBillFooter.endLoading("亲，看完了");
                } else {
                    mBillFooter.endLoading("");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // A failed request is only logged: the page counter and the lists stay as they
                // were.
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }

    /**
     *
     * 获取账单列表数据
     */
    private void queryBill() {

        // Raised before the request so the scroll listener cannot start a second bill request
        // while this one is pending.
        isLoading = true;
        String url = ConstUrl.get("/app/repo/order", 8);

        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);

        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("page", billPage);
        params.put("rows", "20");
        // The same page and rows values as queryBill2, but sent as a POST through DhNet.
        dhNet.addParams(params);

        dhNet.doPost(new NetCallBack(this) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Cleared before parsing, so a later request can start even if the reply holds no
                // rows.
                isLoading = false;

                BillsBillInfo bean = JsonModelUtils.getEntityFrom(response.result, BillsBillInfo.class);

                // The status is read from the parsed reply body, so a server-side error with a
                // normal HTTP reply lands here and not in onErray.
                if (200 == bean.getStatus()) {
                    // 数据
                    tempBillBean = bean.getData();
                    billList.addAll(tempBillBean);
                    billPage++;

                    // 显示
                    if (billList.size() > 0) {
                        // 如果有数据，就展示
                        layoutEmpty.setVisibility(View.GONE);
                        initListView();
                        mBillListView.setVisibility(View.VISIBLE);
                    } else {
                        // 如果数据为空，就显示没有数据的提示
                        layoutEmpty.setVisibility(View.VISIBLE);
                        mBillListView.setVisibility(View.GONE);
                    }

                    // Example: a first page of 12 rows sets billPage to 2 and ends the footer.
                    // Pages of 20 then 5 rows end nothing, and the next scroll asks for page 3,
                    // whose empty reply ends it.
                    if (tempBillBean.size() == 0 || (billPage == 2 && tempBillBean.size() < 20))
                        mBillFooter.endLoading("亲，看完了");
                } else {
                    // Non-200 ends the footer with an empty message; billPage is kept, so
                    // scrolling to the bottom asks for the same page again.
                    mBillFooter.endLoading("");
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                // Only the loading flag is cleared on error, so the next scroll to the bottom
                // retries the same allowance page.
                isLoading = false;
            }
        });
    }

    /**
     *
     * 获取补贴记录数据
     */
    private void queryAllowance() {

        // Only the allowance request shows the footer's loading state; the bill and withdrawal
        // requests do not call startLoading.
        mAllowanceFooter.startLoading();
        isLoading = true;

        String url = ConstUrl.get("/pay/detail/all", 6);

        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        // Unlike the other two requests, this one sends shop_id and detail_type, adds each
        // parameter one by one and skips the common parameters.
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("detail_type", 1);
        dhNet.addParam("page", allowancePage);
        dhNet.addParam("rows", 20);

        dhNet.doPost(new NetCallBack(this) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);

                // For allowances, parsing happens in doInBackground, with no status check. The
                // response is read as a bare JSON array from response.content. doInUI appends the
                // rows, steps the page and updates the views.
                tempAllowanceBean = JsonModelUtils.parseNoHeaderJArray(response.content, BillsAllowanceInfo.class);
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                isLoading = false;

                // Appended with no status check; what is appended is whatever doInBackground
                // parsed from response.content.
                allowanceList.addAll(tempAllowanceBean);
                allowancePage++;

                // With no rows at all, the allowance list is hidden and the empty panel shows the
                // tip set by toggleButton.
                if (allowanceList.size() > 0) {
                    layoutEmpty.setVisibility(View.GONE);
                    initListView();
                    mAllowanceListView.setVisibility(View.VISIBLE);
                } else {
                    mAllowanceListView.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                }

                // The same end rule as bills: an empty page, or a first page shorter than 20 rows,
                // so allowancePage equals 2.
                if (tempAllowanceBean.size() == 0 || (allowancePage == 2 && tempAllowanceBean.size() < 20))
                    mAllowanceFooter.endLoading("亲，看完了");
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                // Clearing only the flag leaves allowancePage as it was, so the failed page is
                // asked for again on the next scroll.
                isLoading = false;
            }
        });
    }

    /**
     *
     * 获取提现列表数据
     */
    private void queryWithdraw2() {

        // Sends a GET request for withdrawals through NetRequest, paging with limit, and handles
        // the reply the way queryWithdraw does.
        String url = ConstUrl.get("/app/wd/list", 8);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("page", withdrawPage);
        params.put("limit", "20");

        String requestUrl = NetRequest.setGetUrl(url, params);
        NetRequest.request(this, NetRequest.Method.GET, requestUrl, params, new XNetCallback() {

            @Override
            public void onInterSuccess(String response) {

                BillsWithdrawInfo bean = JsonModelUtils.getEntityFrom(response, BillsWithdrawInfo.class);
                if (200 == bean.getStatus()) {
                    // 数据
                    tempWithdrawBean = bean.getData();
                    withdrawList.addAll(tempWithdrawBean);
                    withdrawPage++;

                    // 显示
                    if (withdrawList.size() > 0) {
                        // 如果有数据，就展示
                        layoutEmpty.setVisibility(View.GONE);
                        initListView();
                        mWithdrawListView.setVisibility(View.VISIBLE);
                    } else {
                        // 如果数据为空，就显示没有数据的提示
                        layoutEmpty.setVisibility(View.VISIBLE);
                        mWithdrawListView.setVisibility(View.GONE);
                    }

                    // Example: a first reply of 7 rows sets withdrawPage to 2 and ends the footer
                    // at once.
                    if (tempWithdrawBean.size() == 0 || (withdrawPage == 2 && tempWithdrawBean.size() < 20))
                        mWithdrawFooter.endLoading("亲，看完了");
                } else {
                    mWithdrawFooter.endLoading("");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // A failure is only logged; withdrawPage and withdrawList are left unchanged.
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }

    /**
     *
     * 获取提现列表数据
     */
    private void queryWithdraw() {

        // Set first so the scroll listener skips new requests until doInUI or onErray clears it.
        isLoading = true;
        String url = ConstUrl.get("/app/wd/list", 8);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("page", withdrawPage);
        // The page size goes as limit here, where the bill and allowance requests use rows.
        params.put("limit", "20");

        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        // Unlike queryWithdraw2, the request is sent as a POST through DhNet.
        dhNet.addParams(params);

        dhNet.doPost(new NetCallBack(this) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                isLoading = false;

                BillsWithdrawInfo bean = JsonModelUtils.getEntityFrom(response.result, BillsWithdrawInfo.class);
                // Rows are appended and withdrawPage raised only on status 200, so a page is never
                // skipped after a reply the server marks as failed.
                if (200 == bean.getStatus()) {
                    // 数据
                    tempWithdrawBean = bean.getData();
                    withdrawList.addAll(tempWithdrawBean);
                    withdrawPage++;

                    // 显示
                    if (withdrawList.size() > 0) {
                        // 如果有数据，就展示
                        layoutEmpty.setVisibility(View.GONE);
                        initListView();
                        mWithdrawListView.setVisibility(View.VISIBLE);
                    } else {
                        // 如果数据为空，就显示没有数据的提示
                        layoutEmpty.setVisibility(View.VISIBLE);
                        mWithdrawListView.setVisibility(View.GONE);
                    }

                    // A page that is empty, or a first page with fewer than 20 rows, ends the
                    // withdrawal footer.
                    if (tempWithdrawBean.size() == 0 || (withdrawPage == 2 && tempWithdrawBean.size() < 20))
                        mWithdrawFooter.endLoading("亲，看完了");
                } else {
                    // An empty message ends the footer on a non-200 status; the next scroll asks
                    // for the same page again.
                    mWithdrawFooter.endLoading("");
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                // The error path clears only isLoading; the footer and the list are left
                // unchanged.
                isLoading = false;
            }
        });
    }
}
