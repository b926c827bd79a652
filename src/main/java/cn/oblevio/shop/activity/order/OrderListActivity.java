/*
 * Shows a paged, searchable list of one shop's orders for one staff member, using the list adapter
 * and XListView inherited from JsonListActivity. bindListItem inflates the header filter bar, sets
 * the request URL and base parameters, and installs a row binder. That binder parses each row's
 * JSON into a StaffMainRecordBean, caches it in beanMap by main order id, and hands it to
 * StaffRecordAdapter for display. Every filter tab and the popup filter follow the same sequence:
 * resetAdapter, then add the filter's parameters, then refresh, which clears the rows and the bean
 * cache before loading again.
 */
package cn.oblevio.shop.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.CompoundOrderDetailActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.StaffPlan;
import cn.oblevio.shop.activity.others.StaffRecordAdd;
import cn.oblevio.shop.activity.others.StaffRecordFilterPopWindow;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.adapter.StaffRecordAdapter;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部订单
 */
public class OrderListActivity extends JsonListActivity implements View.OnClickListener {
    /**
     * Read from the SHOP_ID extra, defaulting to 0. Sent as shop_id with every list request and
     * with the plan request, and passed on to the add and detail screens.
     */
    private int shopId;
    private int staffId;
    /**
     * Intent extra keys written by startActivity and read in onCreate. SHOP_ID is reused when
     * opening StaffRecordAdd.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String STAFF_ID = "STAFF_ID";
    /**
     * List header inflated in bindListItem. It holds the filter tabs, their underline views, the
     * empty-data layout and the banner. It is only assigned there, so code that looks views up in
     * it depends on bindListItem having run first.
     */
    private View head;
    /**
     * Used only to build row view holders and bind main-order beans to them. Its refresh callback
     * reloads this list, and its time refresh thread is stopped in onDestroy.
     */
    private StaffRecordAdapter recordAdapter;
    private EditText editSearch;

    //filter
    private TextView tvAll;
    private TextView tvWaitPay;
    private TextView tvOrdering;
    private TextView tvDoing;
    private TextView tvWaitComment;
    private TextView tvAfterSale;
    private View lyMoreStatus;

    //payment
    private TextView tvNotPay;
    private TextView tvHadPay;

    /**
     * Cache from main_order_id to parsed bean. refresh replaces it with an empty map, so a reload
     * parses every row again instead of reusing beans from the previous result.
     */
    private Map<String, StaffMainRecordBean> beanMap;


    /**
     * Launches this screen with the shop and staff ids as extras, under the keys read back in
     * onCreate.
     */
    public static void startActivity(Context context, int shopId, int staffId) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra(SHOP_ID, shopId);
        intent.putExtra(STAFF_ID, staffId);
        context.startActivity(intent);
    }


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The action bar layout holds both a normal view and a search view, which onClick switches
        // between.
        setActionBarView(R.layout.search_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate, so any work the base class does during creation already sees
        // the ids.
        shopId = getIntent().getIntExtra(SHOP_ID, 0);
        staffId = getIntent().getIntExtra(STAFF_ID, 0);

        super.onCreate(savedInstanceState);
        setTitle("全部记录");
        setContentView(0);
        // Created before addListener, because addListener registers a refresh listener on it.
        recordAdapter = new StaffRecordAdapter(getActivity(), listView);

        addListener();
        beanMap = new HashMap<>();

        // The empty-data hint stays hidden until a successful load reports a total of 0.
        head.findViewById(R.id.ly_dataempty).setVisibility(View.GONE);
    }


    /**
     * Wires the action bar buttons, the delayed search, the record adapter's refresh callback, the
     * empty-data handling after each load, and the banner click.
     */
    public void addListener() {
        findViewById(R.id.iv_actionbar_search).setOnClickListener(this);
        findViewById(R.id.iv_actionbar_add).setOnClickListener(this);
        findViewById(R.id.tv_actionbar_cancel).setOnClickListener(this);
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        editSearch = (EditText) findViewById(R.id.ed_search);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Hands the current text and a 1000 ms delay to App.dealSearch. The callback sets
                // search_key, drops the current rows and loads the first page.
                App.dealSearch(new App.searchDelayCallBack(s.toString()) {
                    @Override
                    public void callback(String strsearch) {
                        adapter.addparam("search_key", strsearch);
                        adapter.clear();
                        adapter.first();
                    }
                }, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        recordAdapter.setOnRefreshListener(new StaffRecordAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
            @Override
            public void callBack(Response response) {
                // Only successful responses touch the hint. A total of 0 shows a toast and the
                // empty layout; any other total hides the layout.
                if (response.isSuccess()) {
                    if (response.total == 0) {
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                        head.findViewById(R.id.ly_dataempty).setVisibility(View.VISIBLE);
                    } else {
                        head.findViewById(R.id.ly_dataempty).setVisibility(View.GONE);
                    }
                }
            }
        });

        head.findViewById(R.id.ly_banner).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ly_act_left:
                finish();
                break;
            case R.id.tv_actionbar_cancel:
                findViewById(R.id.ly_actionbar_view_search).setVisibility(View.GONE);
                findViewById(R.id.ly_actionbar_view_normal).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_actionbar_search:
                findViewById(R.id.ly_actionbar_view_search).setVisibility(View.VISIBLE);
                findViewById(R.id.ly_actionbar_view_normal).setVisibility(View.GONE);
                break;
            case R.id.iv_actionbar_add:
                // Adding an order is blocked while the version is flagged overdue. Otherwise the
                // RightsCentre singleton must exist and report IsTransaction true to open
                // StaffRecordAdd. In every other case RightCenterToast receives the instance,
                // which may be null.
                if (Const.isOverdue) {
                    toast("版本已到期，无法继续使用，请尽快续费");
                } else {
                    RightsCentre rightsCentre1 = RightsCentre.getInstance();
                    if (rightsCentre1 != null && rightsCentre1.IsTransaction()) {
                        Intent intent = new Intent(getApplicationContext(), StaffRecordAdd.class);
                        intent.putExtra(SHOP_ID, shopId);
                        startActivity(intent);
                    } else {
                        RightCenterToast.toast(getBaseActivity(), rightsCentre1);
                    }
                }
                break;
            case R.id.ly_banner:
                showTopic();
                break;
            case R.id.rl_plan:
                showPlan();
                break;
            // Each filter case keeps this order: underline, reset to base parameters, add the
            // filter's own parameters, refresh. Adding parameters before resetAdapter would wipe
            // them again.
            case R.id.tv_all:
                showBottomLine(R.id.view_divider_all);
                resetAdapter();
                refresh();
                break;
            case R.id.tv_not_pay:
                //未收款
                showBottomLine(R.id.view_divider_not_pay);
                resetAdapter();
                // The not-collected tab sends main_status 0, and the collected tab below sends 1.
                adapter.addparam("main_status", 0);
                refresh();
                break;
            case R.id.tv_had_pay:
                showBottomLine(R.id.view_divider_had_pay);
                resetAdapter();
                adapter.addparam("main_status", 1);
                refresh();
                break;
            case R.id.tv_wait_pay:
                showBottomLine(R.id.view_divider_wait_pay);
                resetAdapter();
                // The waiting-payment tab combines pay_way 1 with pay_status -1.
                adapter.addparam("pay_way", 1);
                adapter.addparam("pay_status", -1);
                refresh();
                break;
            case R.id.tv_ordering:
                showBottomLine(R.id.view_divider_ordering);
                resetAdapter();
                adapter.addparam("status", 4);
                refresh();
                break;
            case R.id.tv_doing:
                showBottomLine(R.id.view_divider_doing);
                resetAdapter();
                adapter.addparam("status", 0);
                refresh();
                break;
            case R.id.tv_wait_comment:
                showBottomLine(R.id.view_divider_wait_comment);
                // showBottomLine always hides the banner, so the banner is shown again after it,
                // and only for this tab.
                head.findViewById(R.id.ly_banner).setVisibility(View.VISIBLE);
                resetAdapter();
                adapter.addparam("status", 1);
                adapter.addparam("comment_flag", 0);
                refresh();
                break;
            case R.id.tv_after_sale:
                showBottomLine(R.id.view_divider_after_sale);
                resetAdapter();
                // The after-sale tab combines status 1 with is_not_sign 1.
                adapter.addparam("status", 1);
                adapter.addparam("is_not_sign", 1);
                refresh();
                break;
            case R.id.ly_more_status:
                moreStatus();
                break;

        }
    }

    // 重新设置adapter的参数
    public void resetAdapter() {
        // Clearing first means filters from an earlier tab never build up. Only shop_id and
        // staff_id remain as the base, and the empty hint is hidden again for the new query.
        adapter.cleanParams();
        adapter.addparam("shop_id", shopId);
        adapter.addparam("staff_id", staffId);
        head.findViewById(R.id.ly_dataempty).setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // A fresh map forces every row of the new result to be parsed again. The rows are cleared,
        // pull-to-load is enabled again with its loading label, and the first load runs behind a
        // dialog.
        beanMap = new HashMap<>();
        adapter.clear();
        listView.setPullLoadEnable(true, "正在加载");
        adapter.refreshDialog();
    }

    //设置 filter bar 下面
    public void showBottomLine(int resourceId) {
        // Guards against calls made before the header exists. All eight underlines are hidden
        // before the chosen one is shown, so resourceId must be one of those underline ids inside
        // head.
        if (head != null) {
            head.findViewById(R.id.view_divider_all).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_wait_pay).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_ordering).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_doing).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_wait_comment).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_after_sale).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_not_pay).setVisibility(View.INVISIBLE);
            head.findViewById(R.id.view_divider_had_pay).setVisibility(View.INVISIBLE);
            head.findViewById(resourceId).setVisibility(View.VISIBLE);
            // The banner is hidden on every tab change. Only the waiting-comment case shows it
            // again afterwards.
            head.findViewById(R.id.ly_banner).setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        //顶部 filter
        head = getLayoutInflater().inflate(R.layout.usr_staff_record_head_2, null);
        initHead(head);
        listView.addHeaderView(head);
        adapter.seturl(ConstUrl.get("/main/order/search/list", 6));
        user_id = UserDataUtils.getInstance().getUser_id();

        adapter.addparam("shop_id", shopId);
        adapter.addparam("staff_id", staffId);

        adapter.setmResource(R.layout.usr_staff_home_record_litem_3);

        // This field binder renders the whole row from the row's JSON object, then returns the
        // field value unchanged.
        adapter.addField(new FieldMap("custom_name", R.id.tv_customer_name) {
            @Override
            public Object fix(View itemView, final Integer position, final Object value, Object data) {
                final JSONObject jo = (JSONObject) data;
                // The banner text is formatted with the number of rows the adapter holds at bind
                // time, so it updates as pages load.
                String str = String.format(OrderListActivity.this.getResources().getString(R.string.banner), adapter.getCount());
                ((TextView) head.findViewById(R.id.tv_banner)).setText(str);

                String mainOrderId = JSONUtil.getString(jo, "main_order_id");
                // When main_order_id is already cached, parseJson returns that bean untouched.
                // Otherwise it builds a new one, which is then cached. For example, scrolling back
                // to a row with id "A" reuses the bean parsed the first time.
                StaffMainRecordBean bean = beanMap.get(mainOrderId);
                bean = parseJson(jo, bean, false, false);
                beanMap.put(mainOrderId, bean);
                StaffRecordAdapter.ViewHolderMain holder = recordAdapter.getViewHolderMain(itemView);
                recordAdapter.bindMainOrderDataToView(holder, bean);

                final StaffMainRecordBean finalBean = bean;
                // finalBean is captured so that a click opens CompoundOrderDetailActivity for that
                // main order, with this shop id and 0 as the last argument.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompoundOrderDetailActivity.startActivity(OrderListActivity.this.getActivity(), shopId, finalBean.getMainOrderId(), 0);
                    }
                });
                return value;
            }
        });
    }

    /**
     * Returns null for a null object. It returns the given bean as is when one is passed, without
     * rereading any fields. Otherwise it builds a new bean. isSms sets the SMS flag to 1 or 0 on
     * the main bean and on every child, and isStaffOrder only reaches the child parser.
     */
    public static StaffMainRecordBean parseJson(JSONObject jo, StaffMainRecordBean bean, boolean isStaffOrder, boolean isSms) {
        StaffMainRecordBean mainBean;
        if (jo == null) {
            mainBean = null;
        } else if (bean != null) {
            mainBean = bean;
        } else {
            mainBean = new StaffMainRecordBean();
            mainBean.setCustomName(JSONUtil.getString(jo, "custom_name"));
            mainBean.setMainOrderStatus(JSONUtil.getInt(jo, "main_order_status"));
            mainBean.setMainOrderId(JSONUtil.getString(jo, "main_order_id"));
            mainBean.setCreateTime(JSONUtil.getString(jo, "create_time"));
            mainBean.setComplexFlag(JSONUtil.getInt(jo, "complex_flag"));
            mainBean.setEndTime(JSONUtil.getString(jo, "end_time"));
            mainBean.setCardCost(JSONUtil.getFloat(jo, "card_cost"));
            mainBean.setMoneyCost(JSONUtil.getFloat(jo, "money_cost"));
            mainBean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
            mainBean.setOrderList(JSONUtil.getString(jo, "order_list"));
            mainBean.setIsEnableStreamNo(JSONUtil.getString(jo, "is_enable_streamno"));
            mainBean.setStreamNo(JSONUtil.getString(jo, "stream_no"));
            mainBean.setOrderFromFlag(JSONUtil.getInt(jo, "order_from_flag"));
            mainBean.setItem_flag(JSONUtil.getInt(jo, "item_flag"));
            mainBean.setIsSmsFlag(isSms?1:0);//如果是短信数据，给个特定标识
            mainBean.setHas_sms_fee(JSONUtil.getInt(jo, "has_sms_fee"));
            mainBean.setPay_code(JSONUtil.getString(jo, "pay_code"));

            // order_list holds a JSON array string, and each element becomes a StaffRecordBean. If
            // parsing throws, the trace is printed and the record list stays unset, while the
            // scalar fields above are kept.
            if (mainBean.getOrderList() != null) {
                try {
                    JSONArray jsonArray = new JSONArray(mainBean.getOrderList());
                    if (jsonArray != null) {
                        List<StaffRecordBean> beanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject joTmp = JSONUtil.getJSONObjectAt(jsonArray, i);
                            StaffRecordBean beanTmp = parseJson(joTmp, isStaffOrder, isSms);
                            beanList.add(beanTmp);
                        }
                        mainBean.setRecordBeanList(beanList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return mainBean;
    }

    /**
     * Builds one child record from a row object, or returns null when the object is null.
     */
    private static StaffRecordBean parseJson(JSONObject jo, boolean isStaffOrder, boolean hasSms) {
        StaffRecordBean bean;
        if (jo == null) {
            bean = null;
        } else {
            bean = new StaffRecordBean();

            bean.setCustomName(JSONUtil.getString(jo, "custom_name"));
            bean.setOrderStatus(JSONUtil.getInt(jo, "order_status"));
            bean.setTime(JSONUtil.getString(jo, "time"));
            bean.setNowTime(JSONUtil.getString(jo, "now_time"));
            bean.setDayForWeek(JSONUtil.getInt(jo, "day_for_week"));
            bean.setOrderId(JSONUtil.getInt(jo, "order_id"));
            bean.setOrderNum(JSONUtil.getString(jo, "order_num"));
            bean.setOrderNote(JSONUtil.getString(jo, "order_note"));
            bean.setOrderWay(JSONUtil.getInt(jo, "order_way")); //短信预约中的预约方式 0-电话 1-IP 2-其它
            bean.setPayFlag(JSONUtil.getInt(jo, "pay_flag")); //是否付款，0-未付，1-已付
            bean.setOrderType(JSONUtil.getInt(jo, "order_type")); //0-单独消费 1-包月充值 2-充次卡 3-开会员卡 4-会员卡充值
            bean.setOrderFromFlag(JSONUtil.getInt(jo, "order_from_flag")); //订单来源，0表示老板端，1表示员工端，2表示客户端。
            // 标志位，员工订单0表示进行中，1表示待确认，3已取消，4待开始，老板订单0表示已签到，1表示已完成，2表示未到，4表示待开始。 B端订单的时候，是大字
            bean.setStyleFlag(JSONUtil.getInt(jo, "flag"));
            bean.setIsSmsFlag(hasSms?1:0);//如果是短信数据，给个特定标识
            // Flag comes from "flag" for staff orders and from the "comment_stauts" key otherwise.
            // Both keys are used exactly as spelled.
            if (isStaffOrder) {
                bean.setFlag(JSONUtil.getInt(jo, "flag"));
            } else {
                // 判断员工订单是否评论，0表示不可评论，1表示可以评论，2表示已经评论 员工自己订单的时候才是这个
                bean.setFlag(JSONUtil.getInt(jo, "comment_stauts"));
            }
            bean.setCommentReward(JSONUtil.getFloat(jo, "comment_reward"));
            bean.setItemCount(JSONUtil.getInt(jo, "item_count")); //项目数量
            bean.setPrice(JSONUtil.getFloat(jo, "price"));
            bean.setImgUrl(JSONUtil.getString(jo, "img_url"));

            // item_name passes through the EncodingConvertUtils converter before it is stored.
            bean.setItemName(EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "item_name")));

            bean.setOrderPayStatus(JSONUtil.getInt(jo, "order_pay_status"));
            bean.setOrderAccesstoken(JSONUtil.getString(jo, "order_accesstoken"));
            bean.setSmsFlag(JSONUtil.getInt(jo, "sms_flag"));
            bean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
            bean.setItemFlag(JSONUtil.getInt(jo, "item_flag"));
            bean.setIsSectionCut(JSONUtil.getInt(jo, "is_section_cut"));
            bean.setCardCut(JSONUtil.getFloat(jo, "card_cut"));
            bean.setProduceCut(JSONUtil.getFloat(jo, "produce_cut"));
            bean.setMassageHumanCost(JSONUtil.getFloat(jo, "massage_human_cost"));
            bean.setOrderResults(JSONUtil.getFloat(jo, "order_results"));
            bean.setOrderScore(JSONUtil.getInt(jo, "order_score"));
            bean.setSalePrice(JSONUtil.getFloat(jo, "sale_price"));
            bean.setReward(JSONUtil.getFloat(jo, "reward"));
            bean.setCustomId(JSONUtil.getInt(jo, "custom_id"));
            bean.setStaffList(JSONUtil.getString(jo, "staff_list"));
            bean.setBossCount(JSONUtil.getInt(jo, "boss_count"));
            bean.setBossMoney(JSONUtil.getFloat(jo, "boss_money"));
            bean.setBossReward(JSONUtil.getFloat(jo, "boss_reward"));
            bean.setBossEachReward(JSONUtil.getFloat(jo, "boss_each_reward"));
            bean.setIfReward(JSONUtil.getInt(jo, "if_reward"));
            bean.setPay_code(JSONUtil.getString(jo, "pay_code"));

            // staff_list is stored as a raw string above and is also split here into parallel
            // arrays of names and ids of equal length. An empty array leaves both unset. The
            // setters run only after the loop, so an exception part-way through leaves both arrays
            // unset too. The ids go through Utils.trimStaffId first.
            String staffListStr = JSONUtil.getString(jo, "staff_list");
            if (staffListStr != null) {
                try {
                    JSONArray staffJsonArray = new JSONArray(staffListStr);
                    if (staffJsonArray != null && staffJsonArray.length() > 0) {
                        String[] staffNames = new String[staffJsonArray.length()];
                        int[] staffIds = new int[staffJsonArray.length()];
                        for (int j = 0; j < staffJsonArray.length(); j++) {
                            JSONObject joTmp = JSONUtil.getJSONObjectAt(staffJsonArray, j);
                            staffNames[j] = JSONUtil.getString(joTmp, "name");
                            staffIds[j] = JSONUtil.getInt(joTmp, "id");
                        }

                        bean.setStaffNames(staffNames);
                        bean.setStaffIds(Utils.trimStaffId(staffIds));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }

    /**
     * Looks up the filter tabs inside the header and routes their clicks, plus the plan entry's
     * click, to onClick.
     */
    private void initHead(View view) {
        tvAll = (TextView) view.findViewById(R.id.tv_all);
        tvWaitPay = (TextView) view.findViewById(R.id.tv_wait_pay);
        tvOrdering = (TextView) view.findViewById(R.id.tv_ordering);
        tvDoing = (TextView) view.findViewById(R.id.tv_doing);
        tvWaitComment = (TextView) view.findViewById(R.id.tv_wait_comment);
        tvAfterSale = (TextView) view.findViewById(R.id.tv_after_sale);
        lyMoreStatus = view.findViewById(R.id.ly_more_status);
        tvNotPay = (TextView) view.findViewById(R.id.tv_not_pay);
        tvHadPay = (TextView) view.findViewById(R.id.tv_had_pay);

        tvAll.setOnClickListener(this);
        tvWaitPay.setOnClickListener(this);
        tvOrdering.setOnClickListener(this);
        tvDoing.setOnClickListener(this);
        tvWaitComment.setOnClickListener(this);
        tvAfterSale.setOnClickListener(this);
        lyMoreStatus.setOnClickListener(this);
        tvNotPay.setOnClickListener(this);
        tvHadPay.setOnClickListener(this);

        view.findViewById(R.id.rl_plan).setOnClickListener(this);
    }

    /**
     * Dims the window to alpha 0.5 while the filter popup is open, and the dismiss listener
     * restores it to 1. A non-null options result resets the parameters, applies the chosen
     * options and reloads. A null result leaves the current filter alone.
     */
    private void moreStatus() {
        final StaffRecordFilterPopWindow popWindow = new StaffRecordFilterPopWindow(this);
        popWindow.setOnCallbackListener(new StaffRecordFilterPopWindow.CallBackListener() {
            @Override
            public void onCallBack(StaffRecordFilterPopWindow.OptionsBean optionsBean) {
                if (optionsBean != null) {
                    resetAdapter();
                    setAdapterByOptionsBean(optionsBean);
                    refresh();
                }
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindow.showAsDropDown(head.findViewById(R.id.ly_more_status));
    }

    /**
     * Each option equal to 1 adds one parameter. Several options share a key: status (ordering 4,
     * doing 0, complete 1, cancel 3, pay-before 2), type (open card 3, first consume 0, recharge
     * 5) and pay_way (online 1, offline 0). If ordering and cancel are both chosen, status is
     * added as 4 and then as 3. Which value is sent depends on how addparam handles a repeated
     * key.
     */
    private void setAdapterByOptionsBean(StaffRecordFilterPopWindow.OptionsBean bean) {
        if (bean.ordering == 1) {
            adapter.addparam("status", 4);
        }
        if (bean.doing == 1) {
            adapter.addparam("status", 0);
        }
        if (bean.complete == 1) {
            adapter.addparam("status", 1);
        }
        if (bean.cancel == 1) {
            adapter.addparam("status", 3);
        }
        if (bean.payMoneyBefore == 1) {
            adapter.addparam("status", 2);
        }

        if (bean.openCard == 1) {
            adapter.addparam("type", 3);
        }
        if (bean.useCard == 1) {
            // The use-card option filters on order_way -1 rather than on type.
            adapter.addparam("order_way", -1);
        }
        if (bean.firstConsume == 1) {
            adapter.addparam("type", 0);
        }
        if (bean.recharge == 1) {
            adapter.addparam("type", 5);
        }

        if (bean.singleCustomer == 1) {
            adapter.addparam("custom_flag", 1);
        }
        if (bean.oblevioMoney == 1) {
            adapter.addparam("is_oblevio_coin", 1);
        }
        if (bean.onlinePay == 1) {
            adapter.addparam("pay_way", 1);
        }
        if (bean.offlinePay == 1) {
            adapter.addparam("pay_way", 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the record adapter's time refresh thread when the screen is destroyed.
        recordAdapter.stopTimeRefreshThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the list, including the first one after onCreate and each return
        // from the add or detail screens.
        refresh();
    }


    /**
     * Posts user_id and shop_id behind a dialog. On success it opens StaffPlan with the plan_url
     * field of the response.
     */
    private void showPlan() {
        String url = ConstUrl.get("/staff/get/information", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", shopId);
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    String url = JSONUtil.getString(response.jSONObj(), "plan_url");
                    StaffPlan.startActivity(OrderListActivity.this.getActivity(), url);
                }
            }

        });
    }

    /**
     * Posts with no extra parameters. On success it opens PostDetail with the id field of the
     * response.
     */
    private void showTopic() {
        String url = ConstUrl.get("/shop/get/topic", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    int id = JSONUtil.getInt(response.jSONObj(), "id");
                    PostDetail.startActivity(OrderListActivity.this.getBaseActivity(), id);
                }
            }

        });
    }
}
