/*
 * Shows a paged list of account records fetched from the server, grouped under month headers in a
 * pinned-header expandable list, with tabs for income, allowance and withdrawal records. The
 * IS_BOSS flag picks the boss tab bar (income, allowance, withdraw; starts on income) or the staff
 * tab bar (allowance, withdraw; starts on allowance). A tab click calls refresh, which resets
 * paging and grouping state and then calls queryBills. Each successful page is parsed into
 * PayDetailBean objects, filtered, merged by month into groupList, beanList and beanMap, and
 * handed to the adapter. The adapter reads the shared detailType field to choose how each row is
 * drawn. Load-more on the outer XListView requests the next page until an empty page turns it off.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美丽宝流水表
 */
public class StaffMeilibaoBills extends BaseActivity implements
        View.OnClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /**
     * Sits inside headView, which is the only content of xListView, so scrolling and load-more
     * belong to the outer list while this view draws the month groups.
     */
    private PinnedHeaderExpandableListView pinnedListView;
    private View headView;

    @InjectView(id = R.id.xlistview)
    XListView xListView;

    /**
     * Month keys in the order they were first seen; index i matches index i of beanList.
     */
    private List<String> groupList = new ArrayList<String>();
    /**
     * One list of records per month, in groupList order; buildData rebuilds it from beanMap after
     * every page.
     */
    private List<List<PayDetailBean>> beanList = new ArrayList<>();

    /**
     * 0 is income, 1 is allowance and 2 is withdrawal. It is sent as detail_type, and the
     * adapter's bindItemData switches on it.
     */
    private int detailType = 1;
    /**
     * Pattern "0.00" rounds to two decimals, so 3.456 becomes "3.46" and 7 becomes "7.00". The US
     * symbols keep "." as the separator that handleCashViewShow splits on.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Maps a month key to its record list. It is kept across pages so a month that continues on
     * the next page extends its existing group.
     */
    private Map<String, List<PayDetailBean>> beanMap = new HashMap<>();

    private BillsExpandableListAdapter adapter;

    @InjectView(id = R.id.tv_income)
    TextView tvIncome;// 收入

    @InjectView(id = R.id.tv_withdraw)
    TextView tvWithDraw;// 提现

    @InjectView(id = R.id.ly_allowance)
    View lyAllowance;

    @InjectView(id = R.id.tv_allowance)
    TextView tvAllowance;

    //员工账户
    @InjectView(id = R.id.tv_allowance_staff)
    TextView tvAllowanceStaff;

    @InjectView(id = R.id.tv_withdraw_staff)
    TextView tvWithdrawStaff;

    /**
     * 用于分页
     */
    private int currentPage = 1;

    @InjectView(id = R.id.tv_empty)
    TextView tvEmpty;

    @InjectView(id = R.id.ly_empty)
    View lyEmpty;

    /**
     * Built at the end of init and used by showIncomeItem when loading the round avatar.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean isBoss;

    /**
     * onCreate reads the IS_BOSS extra and treats a missing extra as false, which gives the staff
     * view.
     */
    public static void startActivity(Context context, boolean isBoss) {
        Intent intent = new Intent(context, StaffMeilibaoBills.class);
        intent.putExtra("IS_BOSS", isBoss);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_bills);

        isBoss = getIntent().getBooleanExtra("IS_BOSS", false);
        // Created before init because init attaches it to pinnedListView; it starts with the same
        // list objects the activity fills.
        adapter = new BillsExpandableListAdapter(getActivity(), groupList, beanList);
        init();
        addListener();
        // The boss starts on income (0) and staff on allowance (1), which matches the tab that
        // init highlights.
        if(isBoss){
            detailType = 0;
        }else{
            detailType = 1;
        }
        // First request: page 1, with isFirstLoad true, so an empty answer shows the empty view
        // instead of ending load-more.
        queryBills(detailType, currentPage, true);
    }

    private void init() {
        // Only one of the two title bars is visible, and the highlighted tab must belong to the
        // visible one.
        if (isBoss) {
            findViewById(R.id.ly_shoper_title).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_title_staff).setVisibility(View.GONE);
            toggleButton(R.id.tv_income);
        } else {
            findViewById(R.id.ly_shoper_title).setVisibility(View.GONE);
            findViewById(R.id.ly_title_staff).setVisibility(View.VISIBLE);
            toggleButton(R.id.tv_allowance_staff);
        }

        // The inflated layout holds the pinned expandable list; it is added as a footer so it
        // scrolls inside xListView.
        headView = getLayoutInflater().inflate(R.layout.staff_meilibao_bills_list, null);
        pinnedListView = (PinnedHeaderExpandableListView) headView
                .findViewById(R.id.pinned_listview);
        pinnedListView.setAdapter(adapter);

        /**
         * 把 ExpandableListView 添加到 XListView 的底部
         */
        xListView.addFooterView(headView);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                BaseActivity.toast("下拉刷新");
            }

            @Override
            public void onLoadMore() {
                // Uses the current field values, so it loads the next page of whatever tab was
                // last selected.
                queryBills(detailType, currentPage, false);
            }
        });

        // An adapter with no rows, so the footer is the only visible content; the list still needs
        // an adapter to show the footer and its load-more footer.
        xListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.icon_usr_default2);
        builder.showImageForEmptyUri(R.drawable.icon_usr_default2);
        builder.showImageOnFail(R.drawable.icon_usr_default2);
        options = builder.build();

    }

    private void addListener() {
        findViewById(R.id.tv_income).setOnClickListener(this);
        findViewById(R.id.ly_allowance).setOnClickListener(this);
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_allowance_staff).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_staff).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both allowance ids map to type 1 and both withdraw ids map to type 2, so the boss and
        // staff tab bars share the same queries.
        switch (v.getId()) {
            case R.id.tv_income:
                toggleButton(v.getId());
                refresh(0);
                break;
            case R.id.ly_allowance:
            case R.id.tv_allowance_staff:
                toggleButton(v.getId());
                refresh(1);
                break;
            case R.id.tv_withdraw:
            case R.id.tv_withdraw_staff:
                toggleButton(v.getId());
                refresh(2);
                break;
        }
    }

    /**
     * 获取流水记录
     *
     * @param detailType
     * @param page
     * @param isFirstLoad
     */
    private void queryBills(final int detailType, int page, final boolean isFirstLoad) {
        // Each request sends user, shop, the tab type, the page number and a page size of 20 rows.
        String url = ConstUrl.get("/pay/detail/all", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("detail_type", detailType);
        dhNet.addParam("page", page);
        dhNet.addParam("rows", 20);

        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Called before checking success, and again in onErray, so the load-more indicator
                // stops on every outcome.
                xListView.stopLoadMore();
                if (response.success) {
                    JSONArray jsonArray = response.jSONArray();

                    // On a later page, an empty result means the end: load-more is turned off. On
                    // a first load, it hides the list and shows lyEmpty with the text set by
                    // refresh.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        if (!isFirstLoad) {
                            BaseActivity.toast("数据已全部加载完毕");
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setVisibility(View.GONE);
                            lyEmpty.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    lyEmpty.setVisibility(View.GONE);
                    xListView.setVisibility(View.VISIBLE);
                    // Incremented only here, after a non-empty page, so a failed or empty request
                    // retries the same page number next time.
                    currentPage++;

                    List<PayDetailBean> tmpList = parsePayDeatilBeanJsonArray(jsonArray);
                    //过滤部分数据
                    filter(tmpList);

                    buildData(tmpList);

                    // Needed because refresh replaces groupList and beanList with new objects;
                    // without this the adapter would keep the old ones.
                    adapter.setBeanList(beanList);
                    adapter.setGroupList(groupList);

                    adapter.notifyDataSetChanged();
                    pinnedListView.setOnHeaderUpdateListener(StaffMeilibaoBills.this);

                    // Every group is expanded after each page, including groups that were already
                    // open, so all records stay visible without any taps.
                    for (int i = 0; i < groupList.size(); i++) {
                        pinnedListView.expandGroup(i);
                    }
                    // Runs after expanding, so it works on the full set of child rows.
                    Utils.setListViewChardHeight(pinnedListView);
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                xListView.stopLoadMore();
            }
        });
    }

    /**
     * Starts the given tab from scratch. It makes new grouping containers, restarts at page 1 and
     * turns load-more back on, since an earlier tab may have turned it off. The adapter keeps its
     * previous lists until a successful non-empty response hands it the new ones.
     */
    private void refresh(int detailType) {
        groupList = new ArrayList<String>();
        beanList = new ArrayList<>();
        this.detailType = detailType;
        beanMap = new HashMap<>();
        currentPage = 1;
        xListView.setPullLoadEnable(true);

        // The text is only shown if the first page comes back empty.
        String str = "";
        switch (detailType) {
            case 0:
                str = "当前暂无交易记录";
                break;
            case 2:
                str = "当前暂无提现记录";
                break;
            case 1:
                str = "当前暂无补贴记录";
                break;
        }

        tvEmpty.setText(str);
        queryBills(detailType, currentPage, true);
    }

    //json转换为bean信息
    private List<PayDetailBean> parsePayDeatilBeanJsonArray(JSONArray jsonArray) {
        ArrayList<PayDetailBean> resultList = new ArrayList<>();
        if (jsonArray != null) {
            // The try wraps the whole loop: an exception at element k stops parsing and returns
            // the k beans already built.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    PayDetailBean bean = new PayDetailBean();
                    bean.month = JSONUtil.getString(jo, "month");
                    bean.title = JSONUtil.getString(jo, "title");
                    bean.operateType = JSONUtil.getInt(jo, "operate_type");
                    bean.accountType = JSONUtil.getInt(jo, "account_type");
                    bean.date = JSONUtil.getString(jo, "date");
                    bean.cash = JSONUtil.getFloat(jo, "cash");
                    bean.status = JSONUtil.getInt(jo, "status");
                    bean.incomeStatus = JSONUtil.getInt(jo, "income_status");
                    bean.imgUrl = JSONUtil.getString(jo, "img_url");
                    bean.orderNum = JSONUtil.getString(jo, "order_no");
                    bean.failReason = JSONUtil.getString(jo, "fail_reason");
                    resultList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * 构建流水数据
     *
     * @param beanList
     */
    private void buildData(List<PayDetailBean> beanList) {
        // The parameter beanList hides the field, so the new page is read from the parameter and
        // this.beanList is the grouped result.
        List<PayDetailBean> tmpList;
        for (int i = 0; i < beanList.size(); i++) {
            PayDetailBean bean = beanList.get(i);

            // Groups by exact month string in the order months first appear. For example, a page
            // with months 2014-03, 2014-03, 2014-02 gives groupList [2014-03, 2014-02]. A later
            // page starting with 2014-02 adds to that list and creates no new group.
            tmpList = beanMap.get(bean.month);
            if (tmpList == null) {
                groupList.add(bean.month);
                tmpList = new ArrayList<>();
            }

            tmpList.add(bean);
            beanMap.put(bean.month, tmpList);
        }
        // Rebuilt in place from beanMap, not replaced, so the lists from earlier pages stay inside
        // the same outer list object.
        this.beanList.clear();
        for (int i = 0; i < groupList.size(); i++) {
            this.beanList.add(beanMap.get(groupList.get(i)));
        }
    }

    @Override
    public View getPinnedHeader() {
        // Inflates the same layout as group rows, so updatePinnedHeader can find tv_month in it.
        View headerView = getLayoutInflater().inflate(
                R.layout.staff_meilibao_bills_item_head, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // Reads the adapter's list rather than the field, so the header matches the rows currently
        // shown.
        String title = adapter.getGroupList().get(firstVisibleGroupPos);
        TextView tvMonth = (TextView) headerView.findViewById(R.id.tv_month);

        //输入年月为2014-03,此处转换为2014年03月
        String[] parts = title.split("-");
        tvMonth.setText(parts[0] + "年" + parts[1] + "月");
    }

    /**
     * 切换选中的标签按钮样式
     */
    private void toggleButton(int id) {
        // Puts all five tabs from both tab bars back to the normal style first; the switch below
        // then highlights the selected one.
        tvIncome.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
        lyAllowance.setBackgroundResource(R.color.color_white);
        tvWithDraw.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);
        tvIncome.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvAllowance.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvWithDraw.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvAllowanceStaff.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvAllowanceStaff.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
        tvWithdrawStaff.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvWithdrawStaff.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);

        switch (id) {
            case R.id.ly_allowance:
                lyAllowance.setBackgroundResource(R.color.tclrTipRed1);
                tvAllowance.setTextColor(getResources().getColor(R.color.tclrW));
                break;
            case R.id.tv_income:
                tvIncome.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_pressed);
                tvIncome.setTextColor(getResources().getColor(R.color.tclrW));
                break;
            case R.id.tv_withdraw:
                tvWithDraw.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_pressed);
                tvWithDraw.setTextColor(getResources().getColor(R.color.tclrW));
                break;
            case R.id.tv_allowance_staff:
                tvAllowanceStaff.setTextColor(getResources().getColor(R.color.tclrW));
                tvAllowanceStaff.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_pressed);
                break;
            case R.id.tv_withdraw_staff:
                tvWithdrawStaff.setTextColor(getResources().getColor(R.color.tclrW));
                tvWithdrawStaff.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_pressed);
                break;
        }
    }

    /**
     * An inner class, so it reads the activity's detailType, imageLoader, options and
     * decimalFormat directly. groupList supplies header text and beanList supplies the rows; the
     * two must stay index-aligned.
     */
    class BillsExpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<String> groupList;
        private List<List<PayDetailBean>> beanList;

        public BillsExpandableListAdapter(Context context,
                                          List<String> groupList, List<List<PayDetailBean>> beanList) {
            this.context = context;
            this.groupList = groupList;
            this.beanList = beanList;
        }

        /* (non-Javadoc)
         * @see android.widget.ExpandableListAdapter#getGroupCount()
         */
        @Override
        public int getGroupCount() {
            // The group count comes from beanList, while the header text comes from groupList at
            // the same index.
            return beanList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return beanList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return beanList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return beanList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are positions, which stay stable because new pages only append months or add to
         * existing months.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.staff_meilibao_bills_item_head, null);
                groupHolder = new GroupViewHolder();
                groupHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            /**输入格式是2014-03，此处转换成2014年03月**/
            String timeStr = groupList.get(groupPosition);
            // Splits at the first hyphen. For example, "2014-03" gives year "2014" and month "03".
            String year = timeStr.substring(0, timeStr.indexOf("-"));
            String month = timeStr.substring(timeStr.indexOf("-") + 1, timeStr.length());
            groupHolder.tvMonth.setText(year + "年" + month + "月");
            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ItemViewHolder itemHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.staff_meilibao_bills_item, null);
                itemHolder = new ItemViewHolder();
                itemHolder.lyItemView = convertView.findViewById(R.id.ly_item_view);
                itemHolder.ivCirleIcon = (ImageView) convertView.findViewById(R.id.iv_cirle_icon);
                itemHolder.ivRectIcon = (ImageView) convertView.findViewById(R.id.iv_rect_icon);
                itemHolder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
                itemHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                itemHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                itemHolder.tvCashInteger = (TextView) convertView.findViewById(R.id.tv_cash_integer);
                itemHolder.tvCashDecimal = (TextView) convertView.findViewById(R.id.tv_cash_decimal);
                itemHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemViewHolder) convertView.getTag();
            }

            // Resetting before binding matters because the bind methods set some colors only in
            // certain branches, and a recycled row would otherwise keep the colors of its earlier
            // record.
            resetItemViewHolder(itemHolder);
            PayDetailBean bean = beanList.get(groupPosition).get(childPosition);
            bindItemData(itemHolder, bean);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * 重置ItemViewHolder，用于克服ListView复用导致的显示不正确
         *
         * @param holder
         */
        private void resetItemViewHolder(ItemViewHolder holder) {
            holder.lyItemView.setBackgroundColor(getResources().getColor(R.color.white));
            holder.tvStatus.setTextColor(getResources().getColor(R.color.actionsheet_gray));
        }

        /**
         * 根据不同类型的交易数据，显示不同图标
         *
         * @param holder ItemViewHolder
         * @param bean   交易数据
         */
        private void bindItemData(ItemViewHolder holder, PayDetailBean bean) {
            // Switches on the activity field, not on anything stored in the bean, so every row is
            // drawn in the style of the currently selected tab.
            switch (detailType) {
                case 0://收入界面
                    showIncomeItem(holder, bean);
                    break;
                case 2://提现界面
                    showWithdrawItem(holder, bean);
                    break;
                case 1://补贴界面
                    showAllowanceItem(holder, bean);
                    break;
            }
        }


        private void showIncomeItem(ItemViewHolder holder, PayDetailBean bean) {
            holder.ivRectIcon.setVisibility(View.GONE);
            holder.ivCirleIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(bean.imgUrl, holder.ivCirleIcon, options);
            holder.tvAccount.setText(bean.title);
            // The date is split at the first space. For a value such as "2014-03-05 12:30", tvDate
            // shows "2014-03-05" and tvTime shows "12:30".
            holder.tvDate.setText(bean.date.substring(0, bean.date.indexOf(" ")));
            holder.tvTime.setText(bean.date.substring(bean.date.indexOf(" ") + 1, bean.date.length()));
            handleCashViewShow(holder, bean);

            // Red is the default status color; only the closed (2) and refund-failed (12) cases
            // switch to gray. Any other incomeStatus leaves the status text empty.
            holder.tvStatus.setTextColor(getResources().getColor(R.color.tclrTipRed));
            String str = "";
            holder.tvStatus.setVisibility(View.VISIBLE);
            switch (bean.incomeStatus) {
                case -1://未付款
                    str = "待支付";
                    break;

                case 1://已付款
                case 4://交易完成
                    str = "已付款";
                    break;

                case 2://交易关闭
                    str = "交易关闭";
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.actionsheet_gray));
                    break;

                case 10://退款处理中
                    str = "退款处理中";
                    break;

                case 11://退款成功
                    str = "退款成功";
                    break;

                case 12://退款失败
                    str = "退款失败";
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.actionsheet_gray));
                    break;
            }
            holder.tvStatus.setText(str);
        }

        /**
         * 设置补贴对应的显示
         */
        private void showAllowanceItem(ItemViewHolder holder, PayDetailBean bean) {
            holder.ivRectIcon.setVisibility(View.VISIBLE);
            holder.ivCirleIcon.setVisibility(View.GONE);
            // Allowance rows always show the same fixed icon and the status label "活动补贴".
            holder.ivRectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_meilijia));
            holder.tvAccount.setText(bean.title);
            holder.tvDate.setText(bean.date.substring(0, bean.date.indexOf(" ")));
            holder.tvTime.setText(bean.date.substring(bean.date.indexOf(" ") + 1, bean.date.length()));
            handleCashViewShow(holder, bean);

            holder.tvStatus.setText("活动补贴");
            holder.tvStatus.setTextColor(getResources().getColor(R.color.tclrTipRed));
        }

        /**
         * 设置提现对应的显示
         */
        private void showWithdrawItem(ItemViewHolder holder, PayDetailBean bean) {
            holder.ivRectIcon.setVisibility(View.VISIBLE);
            holder.ivCirleIcon.setVisibility(View.GONE);
            // Account type 0 and 1 use bundled drawables. Type 2 loads the bank image from imgUrl.
            switch (bean.accountType) {
                case 0://支付宝
                    holder.ivRectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_alipay));
                    break;
                case 1://微信
                    holder.ivRectIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_wechat));
                    break;
                case 2://银行卡
                    ViewUtil.bindView(holder.ivRectIcon, bean.imgUrl);
                    break;
            }
            holder.tvAccount.setText(bean.title);
            holder.tvDate.setText(bean.date.substring(0, bean.date.indexOf(" ")));
            holder.tvTime.setText(bean.date.substring(bean.date.indexOf(" ") + 1, bean.date.length()));
            handleCashViewShow(holder, bean);

            holder.tvStatus.setTextColor(getResources().getColor(R.color.tclrTipRed));
            // Status values -1, 2 and 3 all show as processing, 0 as success, and 1 as failure in
            // gray.
            switch (bean.status) {
                case -1:
                case 2:
                case 3://处理中
                    holder.tvStatus.setText("提现处理中");
                    break;
                case 0://交易完成
                    holder.tvStatus.setText("提现成功");
                    break;
                case 1://提现失败
                    holder.tvStatus.setText("提现失败");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.actionsheet_gray));
                    break;
            }
        }

        /**
         * 将金额拆分为整数部分和小数部分显示
         *
         * @param holder ItemViewHolder
         * @param bean   bean
         */
        private void handleCashViewShow(ItemViewHolder holder, PayDetailBean bean) {
            /**保留两位小数**/
            String str = decimalFormat.format(bean.cash);
            // Splits at ".". Examples: 12.5 formats as "12.50", giving "12" and "50"; -3.1 gives
            // "-3" and "10". The format always uses "." whatever the default locale.
            String strInteger, strDecimal;
            if (str.contains(".")) {
                strInteger = str.substring(0, str.indexOf("."));
                strDecimal = str.substring(str.indexOf(".") + 1, str.length());
            } else {
                strInteger = str;
                strDecimal = "0";
            }
            // The two parts go to separate views so the cents can be styled apart from the whole
            // amount.
            holder.tvCashInteger.setText(strInteger);
            holder.tvCashDecimal.setText(strDecimal);
        }

        class ItemViewHolder {
            View lyItemView;
            ImageView ivCirleIcon;
            ImageView ivRectIcon;
            TextView tvAccount;
            TextView tvDate;
            TextView tvTime;
            TextView tvCashInteger;
            TextView tvCashDecimal;
            /**
             * Row views are found once per inflated row and reused through the view tag.
             */
            TextView tvStatus;//此字段比较灵活，显示订单状态信息，或退款、提现状态信息都有
        }

        class GroupViewHolder {
            TextView tvMonth;
        }

        /**
         * The setters replace references rather than copying, so the adapter then shares the
         * activity's current lists.
         */
        public void setBeanList(List<List<PayDetailBean>> beanList) {
            this.beanList = beanList;
        }

        public void setGroupList(List<String> groupList) {
            this.groupList = groupList;
        }

        public List<String> getGroupList() {
            return this.groupList;
        }
    }

    /**
     * One row of the server's answer. The month field is the grouping key, and date must contain a
     * space for the row binders to split it.
     */
    public static class PayDetailBean implements Serializable {
        public String month;    //账单月份
        public String title;    //标题
        public int operateType; //交易类型
        public int accountType; //账户类型
        public String date;     //日期
        public float cash;      //金额
        public int status;      //状态信息
        public int incomeStatus; //收入状态
        public String imgUrl;
        public String orderNum;
        public String failReason;
    }

    /**
     * 部分数据不应该展示，过滤之
     */
    private void filter(List<PayDetailBean> list) {
        // Works in place on the parsed page before buildData sees it. A null or empty list is left
        // as it is.
        if (list == null || list.size() == 0) {
            return;
        }

        // Removes through the iterator, since calling list.remove inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<PayDetailBean> it = list.iterator();
        while (it.hasNext()) {
            PayDetailBean bean = it.next();
            // Drops records with incomeStatus 2, 3 or -1 on every tab, not just income, because
            // filter never checks detailType.
            if (bean.incomeStatus == 2
                    || bean.incomeStatus == 3
                    || bean.incomeStatus == -1) {
                it.remove();
            }
        }
    }
}
