/*
 * Shows one staff-side order in detail with the next action on it, and also holds static
 * completion flows that run from any Context. Each load goes through OrderDetailServiceInterface.
 * On a 200 result, bindView inflates a fresh layout, the common binders set defaults, and
 * bindOrderDetailView picks one status binder from order_status, order_way, pay_status, flag and
 * is_commented; refleshAndBindView then applies a last round of overrides. Button handlers check
 * RightsCentre, call the service or post to an endpoint, then reload or open StaffFirstCostCmpSub.
 * The static dealBtnLogic, dealCmpLogic, goPay and completeChargeOff methods read order JSON, pick
 * a confirm, password or code dialog, and post the completion or start request. The static
 * card_list and massage_list are shared by all instances and static helpers; the give-item tree is
 * cached per instance across reloads, while the elapsed-time runnable is replaced on every bind.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.utils.CommonUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.orderUtils.webservice.OrderDetailServiceIml;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailDataCallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.OrderDetailServiceInterface;
import java.util.ArrayList;
import java.util.List;
import net.duohuo.dhroid.util.ViewUtil;
import android.view.View.OnClickListener;
import cn.oblevio.shop.activity.order.CusSignatureActivity;
import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.Utils;
import android.text.Html;
import java.text.SimpleDateFormat;
import java.util.Date;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.MyAlertDialog;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import org.json.JSONObject;
import android.app.Application;
import android.content.Context;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;
import org.json.JSONArray;
import org.json.JSONException;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import android.graphics.Bitmap;
import cn.oblevio.shop.entity.StaffRecordBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * Instance fields come from the launch intent in onCreate and from each successful load. Every
 * view field is found again on each bind because bindView inflates a new layout, so view fields
 * point into the layout of the latest bind.
 */
public class StaffCardStatDetail extends BaseActivity {

    /**
     * Extra keys read by onCreate. The startActivity helpers below write the same keys as string
     * literals, so a rename has to change both places or the extras stop arriving.
     */
    public static final String ORDER_ID = "ORDER_ID";
    public static final String SHOP_ID = "SHOP_ID";
    private static final String FROM_TYPE = "FROM_TYPE";
    private static final String FLAG = "flag";

    /**
     * Shared by all instances and by the static overloads of dealBtnLogic and alert6Password2Cmp
     * that take no lists. alertIsCmpDialog appends to whatever lists it is given, so calls that
     * reach it through those overloads add entries here, and the entries stay until the next
     * successful load clears the lists.
     */
    private static List<Integer> card_list = new ArrayList<>();
    private static List<Integer> massage_list = new ArrayList<>();

    /**
     * Carries the initial load and the network calls behind the instance's own buttons. It is
     * created in onCreate before the first refleshAndBindView, which uses it straight away.
     */
    private OrderDetailServiceInterface orderDetailService;

    /**
     * Give-item tree built on the first dealGetGiveItemRootLogic call and reused by every later
     * bind of this instance, so a reload does not rebuild it from newer order data.
     */
    private MassageNode treeRootNode;

    /**
     * Falls back to 0 when the ORDER_ID extra is missing. It keys the load, the remark and close
     * requests, and the order check in remarkAddSuccess.
     */
    private int orderId = 0;
    /**
     * Launch source taken from FROM_TYPE. A value of 1 keeps the pay, consume and signature
     * controls from showing in several binders, 3 hides the signature in the open-card complete
     * view, and 1 or any value from 10 upward makes back simply finish.
     */
    private int from_type = 0;
    /**
     * Current user's shop id, set in onCreate; it stays 0 when UserDataUtils has no instance. This
     * value, not order_shop_id, goes into the card, product, remark, review and close requests.
     */
    private int shop_id = 0;
    private boolean fromcustom = false;
    /**
     * Passed with orderId and shop_id to the detail load, and read nowhere else.
     */
    private int order_shop_id;
    /**
     * Entity flag copied at the start of bindOrderDetailView. Several status binders hide the
     * edit-order button when it is 2 or 3.
     */
    private int flag_stat;
    /**
     * 项目标识
     */
    private int item_flag;
    private static final String ITEM_FLAG = "item_flag";
    /**
     * 短信费标示
     */
    private int card_sms_fee_flag = 0;
    /**
     * 短信费
     */
    private float card_sms_fee = 0.0f;
    /**
     * 是否是补短息订单(0是默认订单,1是补短信订单)
     */
    private int isSmsFlag;
    /**
     * 是否是补短信订单
     */
    private static final String IS_SMS = "isSmsFlag";

    /**
     * 是否直接支付
     */
    private boolean isDirect;
    /**
     * Together with isDirect and custom_id, only forwarded to CompoundOrderPayWait by the
     * open-card pay-remainder button.
     */
    private boolean isExistCardPay;

    /**
     * Pay code of the latest load. When it is non-empty, refleshAndBindView removes tv_dk and
     * btn_left. completeChargeOffOrder sends the entity's copy of the same code as order_sms.
     */
    private String pay_code;
    /**
     * Stream number of the latest load, replaced by onStreamResult without a reload. A null value
     * or "0" hides the stream row.
     */
    private String stream_no;
    /**
     * -1 when the launch intent carries no custom_id.
     */
    private int custom_id;

    /**
     * Main order id of the latest load. The signature and stream-edit handlers read it at click
     * time, so they use the newest value rather than the one present when they were attached.
     */
    private String main_order_id;

    /**
     * Stream-number row and its text. They are found through the activity after bindView has set
     * the new content view.
     */
    private View stream_cost_num;
    private TextView tv_stream_cost_num;
    private View line_stream_cost_num;

    private static final int EVEN_REQUEST_STREAM = 3;

    /**
     * Runnable that is currently allowed to tick. MyRunnable reposts itself only while it is the
     * object stored here, so replacing or nulling this field stops an older instance.
     */
    private Runnable runroop = null;

    /**
     * Checked and reset by onResume.
     */
    private boolean back_reflesh_enable;

    /**
     * Read once from SharedPreferences in onCreate. A value of 1, together with info_type 2, a
     * stored-value card and a non-negative given_money, switches the completed online views to the
     * consumed, given and remaining breakdown.
     */
    private int param_flag = 0;
    /**
     * Entity flag of the latest load. A value of 5 disables the staff row and hides tv_dk,
     * btn_left and the open-card block after the status binder has run.
     */
    private int flag = 0;
    /**
     * A value of 1 gives the complete buttons the end label through toCmpStrText.
     */
    private int complex_flag;
    private String item_time;
    /**
     * Elapsed project time in milliseconds. dealTmShow seeds it and each MyRunnable tick adds one
     * second.
     */
    private long lastTime;
    /**
     * Set after a one-tap completion succeeds. backItemClick then returns to MainActivity whatever
     * from_type says.
     */
    private boolean isChargeOffCompleted;
    /**
     * Label for the complete buttons. initOrderDetailCommonFied sets it before every status bind.
     */
    private String toCmpStrText = "立即完成";

    /**
     * Card balances and amounts from the latest load. The completed online views format them into
     * the breakdown strings.
     */
    private float card_left_given_money;
    private float card_left_money;
    private float consume_card_money;
    private float given_money;

    /**
     * Views of the current layout. initFindViewById reassigns them from each newly inflated
     * content view, so a reference kept from an older bind points at a layout no longer shown.
     */
    private View btn_left;
    private View btn_right;
    private View btn_tagtopnote;
    private TextView btn_topleft;
    private View btn_topright;
    private FrameLayout flCusSignature;
    private ImageView ivCusSignature;
    private View ly_bottom;
    private View ly_card;
    private View ly_card_money;
    private View ly_card_money_desc;
    private LinearLayout ly_card_remain;
    private View ly_fromstaffin2;
    private View ly_giveItem;
    private View ly_giveMoney;
    private View ly_hadGivenMoney;
    private View ly_moneytotal;
    private View ly_moneyttag;
    private View ly_moneyttaggive;
    private View ly_msgtimelong;
    private View ly_opencard;
    private View ly_staffromshow;
    private View postImg;
    private TextView tvCardName;
    private TextView tvCusSignature;
    private TextView tvUseCard;
    private TextView tv_cardName;
    private TextView tv_cardOldPrice;
    private TextView tv_cardOldPriceDesc;
    private TextView tv_card_cost_name;
    private TextView tv_card_money;
    private TextView tv_card_remain;
    private TextView tv_count;
    private TextView tv_createdate;
    private TextView tv_customer;
    private TextView tv_dk;
    private TextView tv_fromstaff;
    private TextView tv_givemoney;
    private TextView tv_givemoneyNum;
    private TextView tv_hadGivenMoney;
    private TextView tv_item_price;
    private TextView tv_itemname;
    private TextView tv_msgtimelong;
    private TextView tv_ordernoteall;
    private TextView tv_ordernotearray;
    private TextView tv_ordernotetm;
    private TextView tv_ordernotewriter;
    private View tv_paymoney;
    private TextView tv_paymoneytotal;
    private TextView tv_paystat;
    private TextView tv_paystat2;
    private TextView tv_paystat3;
    private View tv_prepaymoney;
    private TextView tv_shopname;
    private TextView tv_shopnametag;
    private TextView tv_stafffromshow;
    private TextView tv_topdesc;
    private TextView tv_toptext1;
    private TextView tv_toptext2;
    private TextView tv_toptext3;
    private View tv_toptext4;
    private TextView tv_toptextright;

    /**
     * Only true has an effect. It fires On_MainStaffFra_OnReSume_Reflesh_Void, the event
     * orderDetailReflesh handles by reloading.
     */
    public static void setBack_reflesh_enable(boolean back_reflesh_enablethis) {
        if (back_reflesh_enablethis) {
            App.fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
        }
    }

    /**
     * Reads the launch extras; a missing extra takes the default given here (orderId 0, custom_id
     * -1, ints 0, booleans false) and the first load starts. For example startActivity(context,
     * id) supplies only ORDER_ID, so from_type stays 0 and fromcustom false, and back later opens
     * MainActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //设定当前activit需要进行事件注入
        setEven_inject_enable(true);

        super.onCreate(savedInstanceState);

        // Read only here. A later change to the stored value is seen only when the activity is
        // created again.
        param_flag = new SharePreferencesUtils(getActivity()).getInt("param_flag");

        setTitle("订单详情");

        orderId = getIntent().getIntExtra(ORDER_ID, 0);
        from_type = getIntent().getIntExtra(FROM_TYPE, 0);
        fromcustom = getIntent().getBooleanExtra("fromcustom", false);
        order_shop_id = getIntent().getIntExtra("order_shop_id", 0);
        item_flag = getIntent().getIntExtra(ITEM_FLAG, 0);
        card_sms_fee_flag = getIntent().getIntExtra("card_sms_fee_flag", 0);
        card_sms_fee = getIntent().getFloatExtra("card_sms_fee", 0.0f);
        isSmsFlag = getIntent().getIntExtra(IS_SMS, 0);
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        isExistCardPay = getIntent().getBooleanExtra("isExistCardPay", false);
        // -1 marks a missing customer id; it is only forwarded to CompoundOrderPayWait.
        custom_id = getIntent().getIntExtra("custom_id", -1);
        setTitle("订单详情");
        // Without a user instance shop_id stays 0 and is sent as such.
        if (UserDataUtils.getInstance() != null) {
            shop_id = UserDataUtils.getInstance().getShop_id();
        }
        // Must exist before refleshAndBindView, which calls it immediately.
        orderDetailService = new OrderDetailServiceIml();
        refleshAndBindView();
    }

    /**
     * Loads the order and rebuilds the screen. On code 200 it caches the fields the handlers read,
     * rebuilds the layout through bindView, then applies overrides that act on the new views:
     * stream row, flag 5, SMS order, flag 4, card type 0, the paid-order complete button and
     * pay_code. Any other code only shows a toast and leaves the current screen as it was. Action
     * callbacks and event handlers all call back into this method to refresh.
     */
    private void refleshAndBindView() {
        /*
         * 从网络加载数据
		 */
        orderDetailService.getDataFromWebService(getBaseActivity(), orderId, shop_id, order_shop_id, new OrderDetailDataCallBack() {

            @Override
            public void onResult(int code, final OrderDetailEntity orderDetailEntity) {
                if (code == 200) {
                    // These fields are set before bindView because the binders and the click
                    // handlers read them rather than the entity.
                    stream_no = orderDetailEntity.getStream_no();
                    main_order_id = orderDetailEntity.getMain_order_id();
                    consume_card_money = orderDetailEntity.getConsume_card_money();
                    given_money = orderDetailEntity.getGiven_money();
                    // These lists are static and outlive this activity. Every successful load,
                    // reloads included, replaces their contents with this order's card id and item id.
                    card_list.clear();
                    massage_list.clear();
                    card_list.add(orderDetailEntity.getCard_id());
                    massage_list.add(orderDetailEntity.getItem_id());
                    card_left_money = orderDetailEntity.getCard_left_money();
                    card_left_given_money = orderDetailEntity.getCard_left_given_money();
                    flag = orderDetailEntity.getFlag();
                    // bindView replaces the content view, so every lookup and visibility change
                    // below acts on the new layout and overrides what the status binder set.
                    bindView(orderDetailEntity);
                    // Found through the activity after setContentView; lookups made before
                    // bindView would reach the replaced layout.
                    stream_cost_num = findViewById(R.id.stream_cost_num);
                    tv_stream_cost_num = (TextView) findViewById(R.id.tv_stream_cost_num);
                    line_stream_cost_num = findViewById(R.id.line_stream_cost_num);
                    // The text is set even when the row ends up hidden.
                    tv_stream_cost_num.setText(stream_no);
                    stream_cost_num.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // String concatenation turns a null stream_no into the text "null".
                            // The current main_order_id goes along with it.
                            StreamNoEditActivity.startActivity(getBaseActivity(), "" + stream_no, "请输入流水单号", 3, main_order_id);
                        }
                    });
                    // Shown only when from_type is not 1 and a stream number other than "0"
                    // exists. The pay_code step below decides again, so this result holds only
                    // when pay_code is empty.
                    if (from_type != 1 && stream_no != null && !stream_no.equals("0")) {
                        stream_cost_num.setVisibility(View.VISIBLE);

                    } else {
                        stream_cost_num.setVisibility(View.GONE);

                    }
                    if ((orderDetailEntity.getOrder_from_flag() == 6) || (orderDetailEntity.getOrder_from_flag() == 7)
                            || (orderDetailEntity.getOrder_from_flag() == 8) || (orderDetailEntity.getOrder_from_flag() == 9)) {
                    } else if ((orderDetailEntity.getOrder_from_flag() == 10)) {
                    }


                    // Flag 5 orders cannot open the staff list and show no cancel, edit or
                    // open-card controls, whatever the status binder set.
                    if (flag == 5) {
                        ly_staffromshow.setClickable(false);
                        tv_dk.setVisibility(View.GONE);
                        btn_left.setVisibility(View.GONE);
                        ly_opencard.setVisibility(View.GONE);
                    }
                    // An SMS top-up order (isSmsFlag 1) gets no cancel control.
                    if (isSmsFlag == 1) {
                        tv_dk.setVisibility(View.GONE);
                    }
                    if (orderDetailEntity.getFlag() == 4) {
                        ly_opencard.setVisibility(View.GONE);
                    }
                    // Card type 0 never keeps the gift-money row, even when a status binder made
                    // it visible.
                    if (orderDetailEntity.getCard_type() == 0) {
                        ly_giveMoney.setVisibility(View.GONE);
                    }
                    final int order_status = orderDetailEntity.getOrder_status();

                    int order_pay_status = orderDetailEntity.getPay_status();

                    // Paid orders (pay_status 1) whose status is not 1, 3, 5, 7 or 10 get a
                    // one-tap complete button that replaces whatever the status binder put on
                    // btn_right. For example, an online order with status 2 and pay_status 1 is
                    // bound by bindViewOrderWaitConsumptionOnLine with its begin button. This step
                    // then hides btn_left and makes btn_right complete the order.
                    if (order_status != 1 && order_status != 3 && order_status != 5
                            && order_status != 7 && order_status != 10 && order_pay_status == 1) {
                        BaseActivity.toastDebug("顾客已支付，等待消费");
                        ViewUtil.bindView(tv_topdesc, "顾客已支付，等待消费");
                        btn_left.setVisibility(View.GONE);
                        ViewUtil.bindView(btn_right, "立即完成");
                        btn_right.setVisibility(View.VISIBLE);
                        btn_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Completion needs the IsOrderComplete right. With no RightsCentre
                                // instance or without the right, RightCenterToast shows the reason
                                // instead.
                                RightsCentre rightsCentre = RightsCentre.getInstance();
                                if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
                                    /*
                                     * 一键完成订单调用接口
                                     */
                                    completeChargeOffOrder(StaffCardStatDetail.this, shop_id, orderId, orderDetailEntity, new OrderDetailUICallBack() {

                                        @Override
                                        public void onResult(View v, boolean is_success) {
                                            LogUtils.logDTooLong("StaffCardStaDetail", "completeChargeOffMainOrder() --> is_success: " + is_success);
                                            refleshAndBindView();
                                            isChargeOffCompleted = true;
                                        }
                                    });
                                } else {
                                    RightCenterToast.toast(StaffCardStatDetail.this, rightsCentre);
                                }
                            }
                        });
                    }
                    // A non-empty pay code checks the stream row again, this time also treating an
                    // empty stream number as absent, and removes cancel and edit.
                    pay_code = orderDetailEntity.getPay_code();
                    if (!TextUtils.isEmpty(pay_code)) {
                        if (stream_no != null && !stream_no.equals("0")&&!stream_no.equals("")) {
                            stream_cost_num.setVisibility(View.VISIBLE);
                        } else {
                            stream_cost_num.setVisibility(View.GONE);
                        }
                        // Looked up again through the activity; it is the same view held in
                        // stream_cost_num.
                        findViewById(R.id.stream_cost_num).setClickable(true);
                        tv_dk.setVisibility(View.GONE);
                        btn_left.setVisibility(View.GONE);
                    }
                } else {
                    // The previous screen content stays in place.
                    BaseActivity.toast("获取订单详情失败");

                }

            }
        });
    }

    /**
     * 老带新订单显示
     */
    private void showLaoDaiXingOrder() {
        // Lookups go through the activity, so this only affects a layout already set by bindView.
        // It disables the stream number click and hides the bottom bar and tv_dk.
        findViewById(R.id.tv_stream_cost_num).setClickable(false);
        findViewById(R.id.ly_bottom).setVisibility(View.GONE);
        findViewById(R.id.tv_dk).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole screen for one load. The pending tick is removed from the old text view
     * and a new runnable is created, so the old MyRunnable fails its identity check and stops. A
     * fresh layout is inflated, its views are found, and it is wrapped by
     * CommonUtils.getRefleshView, whose callback reloads. toCmpStrText is then set before any
     * binder reads it. The common binders set the defaults, and the status binder runs last so its
     * visibility choices win.
     */
    private void bindView(final OrderDetailEntity orderDetailEntity) {
        if (runroop != null) {
            tv_msgtimelong.removeCallbacks(runroop);
        }
        runroop = getRunRoot();
        View contentView = getLayoutInflater().inflate(R.layout.staff_card_stat_detail, null);
        // Views have to be found on contentView, because the activity does not show it until
        // setContentView below.
        initFindViewById(contentView);
        View outRefleshContentView = CommonUtils.getRefleshView(getBaseActivity(), contentView, new CommonUtils.RefleshViewCallBack() {
            @Override
            public void reflesh() {
                refleshAndBindView();
            }
        });
        // From here on the activity shows the new layout, and the views and listeners of the
        // previous bind are no longer on screen.
        setContentView(outRefleshContentView);
        initOrderDetailCommonFied(orderDetailEntity);
        bindOrderDetailViewCommon(contentView, orderDetailEntity);
        bindOrderDetailView(contentView, orderDetailEntity);
        // 原价 (or 关闭原因) stands only where its value was bound
        tv_cardOldPriceDesc.setVisibility(tv_cardOldPrice.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs before the status binder so that binder can undo these defaults. For example,
     * rebackRecord shows tv_dk again after bindViewOrderCommon has hidden it.
     */
    private void bindOrderDetailViewCommon(View contentView, OrderDetailEntity orderDetailEntity) {
        bindViewStaffFromListView(orderDetailEntity);
        bindViewOrderCommon(contentView, orderDetailEntity);
        bindViewOnlineHideCancelBtn(orderDetailEntity);
    }

    /**
     * Online order ways 5 and 6 make tv_dk invisible but keep its space. This runs after
     * bindViewOrderCommon has set it to gone, and a status binder that later calls rebackRecord
     * makes it visible again.
     */
    private void bindViewOnlineHideCancelBtn(OrderDetailEntity orderDetailEntity) {
        int order_way = orderDetailEntity.getOrder_way();
        if (order_way == 5 || order_way == 6) {
            tv_dk.setVisibility(View.INVISIBLE);
            tv_dk.setOnClickListener(null);
        }
    }

    /**
     * Binds the card-cost row and the shared sections, then resets the action views to a hidden
     * baseline. Info type 2 shows the card row and adds the remaining balance only for status 1.
     * Any other info type hides both rows and clears the amount. The status binder runs after this
     * and shows what its state needs again.
     */
    private void bindViewOrderCommon(View contentView, final OrderDetailEntity orderDetailEntity) {
        int info_typemy = orderDetailEntity.getInfo_type();
        orderDetailEntity.getCard_type();
        int order_stat = orderDetailEntity.getOrder_status();
        // This local shadows the field of the same name; both hold the value from the same load.
        float card_left_money = orderDetailEntity.getCard_left_money();
        if (info_typemy == 2) {
            ly_card_money.setVisibility(View.VISIBLE);
            if (order_stat == 1) {
                ly_card_money_desc.setVisibility(View.VISIBLE);
                bv(tv_card_money, card_left_money + "元");
            } else {
                ly_card_money_desc.setVisibility(View.GONE);
            }
            bv(tv_card_cost_name, orderDetailEntity.getCard_name());
        } else {
            ly_card_money.setVisibility(View.GONE);
            ly_card_money_desc.setVisibility(View.GONE);
            bv(tv_card_money, "");
        }
        // Remark, item, subsidy and customer sections come first so the baseline resets below
        // cannot hide anything they need.
        bindViewForRemark(contentView, orderDetailEntity);
        bindViewForCardItem(orderDetailEntity);
        bindSubsidyView(orderDetailEntity);
        bindViewCustomerMsg(orderDetailEntity);
        ly_msgtimelong.setVisibility(View.GONE);
        // For example num 3 shows "3次"; several status binders write the count again.
        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
        // Baseline: open-card block, given-money row, top buttons, elapsed-time row and tv_dk are
        // hidden and the money tag is shown. tv_dk also loses its click handler until rebackRecord
        // attaches one.
        ly_opencard.setVisibility(View.GONE);
        ly_hadGivenMoney.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);
        btn_topright.setVisibility(View.GONE);
        ly_moneyttag.setVisibility(View.VISIBLE);
        ly_msgtimelong.setVisibility(View.GONE);
        tv_dk.setOnClickListener(null);
        tv_dk.setVisibility(View.GONE);
    }

    /**
     * 绑定顾客信息手机号码
     *
     * @param orderDetailEntity
     */
    private void bindViewCustomerMsg(OrderDetailEntity orderDetailEntity) {
        // Shows the customer name alone when no mobile is known or when the build's SHOP_VERSION
        // is "P_YM". Otherwise the mobile follows in full-width brackets, as name（mobile）. The
        // shop name goes to its tag in every case.
        String custom_mobile = orderDetailEntity.getCustom_mobile();
        String shopVersion = Const.SHOP_VERSION;
        if (custom_mobile == null || custom_mobile.equals("")) {
            ViewUtil.bindView(tv_customer, orderDetailEntity.getCustom_name());
        } else {
            if (shopVersion != null && TextUtils.equals("P_YM", shopVersion)) {
                ViewUtil.bindView(tv_customer, orderDetailEntity.getCustom_name());
            } else {
                ViewUtil.bindView(tv_customer, orderDetailEntity.getCustom_name() + "（" + custom_mobile + "）");
            }
        }
        ViewUtil.bindView(tv_shopnametag, orderDetailEntity.getShop_name());
    }


    /**
     * Builds the subsidy notes at the top. Each non-zero reward shows its line and marks the group
     * visible, and a zero reward hides its line. For example reward 0, comment_reward 2.5 and
     * share_reward 0 leave only the comment line, and the group shows. The day-limit note appears
     * only when order_day_limit is non-zero.
     */
    private void bindSubsidyView(final OrderDetailEntity orderDetailEntity) {
        tv_toptextright.setVisibility(View.INVISIBLE);
        float reward = orderDetailEntity.getReward();
        float comment_reward = orderDetailEntity.getComment_reward();
        float share_reward = orderDetailEntity.getShare_reward();
        String reward_info = orderDetailEntity.getReward_info();
        int order_day_limit = orderDetailEntity.getOrder_day_limit();

        if (order_day_limit != 0) {
            tv_toptext4.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_toptext4, "需主经手人结束服务，每人每天限" + order_day_limit + "单");
        } else {
            tv_toptext4.setVisibility(View.GONE);
        }
        boolean flag_isTopShow = false;
        if (reward != 0) {
            // reward_info is prefixed to the amount as given, so a null value shows as the text
            // "null".
            ViewUtil.bindView(tv_toptext1, reward_info + "￥" + reward);
            flag_isTopShow = true;
        } else {
            tv_toptext1.setVisibility(View.GONE);
        }
        if (comment_reward != 0) {
            ViewUtil.bindView(tv_toptext2, "顾客点评订单，获" + comment_reward + "元补贴");
            flag_isTopShow = true;
        } else {
            tv_toptext2.setVisibility(View.GONE);
        }

        if (share_reward != 0) {
            ViewUtil.bindView(tv_toptext3, "顾客分享订单到美丽圈，获" + share_reward + "元");
            flag_isTopShow = true;
        } else {
            tv_toptext3.setVisibility(View.GONE);
        }

        if (flag_isTopShow) {
            ly_moneyttaggive.setVisibility(View.VISIBLE);
        } else {
            ly_moneyttaggive.setVisibility(View.GONE);
        }

        // This local reads the entity flag, not the item_flag field from the intent. Offline
        // orders at status 2 with flag 2 hide the subsidy group even when some reward is non-zero.
        int item_flag = orderDetailEntity.getFlag();
        int order_status = orderDetailEntity.getOrder_status();
        int order_way = orderDetailEntity.getOrder_way();
        if (order_status == 2 && order_way != 5
                && order_way != 6
                && item_flag == 2) {
            ly_moneyttaggive.setVisibility(View.GONE);
        }
    }

    /**
     * The listener reads the flag when it is clicked and opens the matching shop page: 0 the nurse
     * page by item id, 1 the product page by item id, 2 the card page by card type id. Any other
     * flag makes the click do nothing.
     */
    private void bindViewForCardItem(final OrderDetailEntity orderDetailEntity) {
        ly_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer flagtmp = orderDetailEntity.getFlag();
                switch (flagtmp) {
                    case 0:
                        cardItemMessageClick(orderDetailEntity);
                        break;
                    case 1:
                        cardItemProductClick(orderDetailEntity);
                        break;
                    case 2:
                        cardItemCardClick(orderDetailEntity);
                        break;
                }
            }
        });
        ViewUtil.bindView(postImg, orderDetailEntity.getImg_url(), "Default");
        ViewUtil.bindView(tv_itemname, orderDetailEntity.getItem_name());
        // A zero item price falls back to the order money for the price line.
        if (orderDetailEntity.getItem_price() == 0) {
            ViewUtil.bindView(tv_item_price, orderDetailEntity.getOrder_money() + "元");
        } else {
            ViewUtil.bindView(tv_item_price, orderDetailEntity.getItem_price() + "元");
        }
        ViewUtil.bindView(tv_shopname, orderDetailEntity.getShop_name());
    }

    /**
     * All three shop pages get the current user's shop_id, not order_shop_id.
     */
    private void cardItemCardClick(OrderDetailEntity orderDetailEntity) {
        Intent intent = new Intent(getApplicationContext(), ShopCardHome.class);
        intent.putExtra("SHOP_ID", shop_id);
        intent.putExtra("CARD_ID", orderDetailEntity.getCard_type_id());
        startActivity(intent);
    }

    private void cardItemProductClick(OrderDetailEntity orderDetailEntity) {
        Intent intent = new Intent(getApplicationContext(), ShopProductHome.class);
        intent.putExtra("SHOP_ID", shop_id);
        intent.putExtra("PRODUCT_ID", orderDetailEntity.getItem_id());
        startActivity(intent);
    }

    private void cardItemMessageClick(OrderDetailEntity orderDetailEntity) {
        Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
        intent.putExtra("SHOP_ID", shop_id);
        intent.putExtra("NURSE_ID", orderDetailEntity.getItem_id());
        startActivity(intent);
    }

    /**
     * A blank or missing note makes the tag add a remark; an existing note makes it edit that note
     * with the current text filled in. The note, its writer and its time are shown in both cases.
     */
    private void bindViewForRemark(View contentView, final OrderDetailEntity orderDetailEntity) {
        String order_note_ex = orderDetailEntity.getOrder_note_ex();
        if (order_note_ex == null || order_note_ex.trim().equals("")) {
            btn_tagtopnote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRemarkClick(orderDetailEntity);
                }
            });
        } else {
            btn_tagtopnote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editRemarkClick(orderDetailEntity);
                }
            });
        }
        // The full note is shown and the arrow view is made invisible, keeping its space.
        tv_ordernoteall.setText(order_note_ex);
        tv_ordernoteall.setVisibility(View.VISIBLE);
        tv_ordernotearray.setVisibility(View.INVISIBLE);
        tv_ordernotewriter.setText(orderDetailEntity.getNote_staff_name());
        tv_ordernotetm.setText(orderDetailEntity.getNote_time());
    }


	/**
	 * Opens the remark editor with the order's access token. remarkAddSuccess reloads when a
	 * REMARKADD_ADD_EVEN_INT event carries this orderId.
	 */
	private void editRemarkClick(final OrderDetailEntity orderDetailEntity) {
		RemarkAdd.startActivity(getBaseActivity(), orderId, shop_id, UserDataUtils.getInstance().getstaff_id(), orderDetailEntity.getOrder_accesstoken(), "修改备注", orderDetailEntity.getOrder_note_ex());
	}

	/**
	 * Same editor in add mode, starting from empty text.
	 */
	private void addRemarkClick(final OrderDetailEntity orderDetailEntity) {
		RemarkAdd.startActivity(getBaseActivity(), orderId, shop_id, UserDataUtils.getInstance().getstaff_id(), orderDetailEntity.getOrder_accesstoken(), "添加备注", "");
	}

	/**
	 * The order_exs list is turned back into JSON because Utils.getFromStaffStrExs takes a string.
	 * Any exception is printed and leaves the row without new text or click handler, and the rest
	 * of the bind carries on.
	 */
	private void bindViewStaffFromListView(OrderDetailEntity orderDetailEntity) {
		try {
			List<OrderExs> order_exs_tmp = orderDetailEntity.getOrder_exs();
			String order_exs = JsonModelUtils.toJsonFromObject(order_exs_tmp);
			ViewUtil.bindView(tv_stafffromshow, Utils.getFromStaffStrExs(order_exs));
			ly_staffromshow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the staff list for this order through getActivity().
					StaffFromStaffList3.startActivity(getActivity(), orderId);
				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: init common data
	 * 
	 * @param orderDetailEntity
	 */
	private void initOrderDetailCommonFied(OrderDetailEntity orderDetailEntity) {
		// Complex orders (complex_flag 1) label the complete buttons with the end text and all
		// others with the complete text. The binders read toCmpStrText after this, so it must run
		// first.
		complex_flag = orderDetailEntity.getComplex_flag();
		boolean is_complex_flag = complex_flag == 1;
		if (is_complex_flag) {
			toCmpStrText = "立即结束";
		} else {
			toCmpStrText = "立即完成";
		}
	}

	/**
	 * Description: init view
	 * 
	 * @param contentView
	 */
	private void initFindViewById(View contentView) {
		// Every lookup goes through contentView because it is not yet the activity's content. An
		// id missing from the layout leaves its field null.
		ly_opencard = contentView.findViewById(R.id.ly_opencard);
		ly_moneytotal = contentView.findViewById(R.id.ly_moneytotal);
		ly_moneyttag = contentView.findViewById(R.id.ly_moneyttag);
		ly_msgtimelong = contentView.findViewById(R.id.ly_msgtimelong);
		ly_giveItem = contentView.findViewById(R.id.ly_giveItem);
		ly_card = contentView.findViewById(R.id.ly_card);
		tv_customer = ((TextView) contentView.findViewById(R.id.tv_customer));
		tv_shopnametag = ((TextView) contentView.findViewById(R.id.tv_shopnametag));
		tv_msgtimelong = ((TextView) contentView.findViewById(R.id.tv_msgtimelong));
		tv_ordernotearray = ((TextView) contentView.findViewById(R.id.tv_ordernotearray));
		tv_ordernotewriter = ((TextView) contentView.findViewById(R.id.tv_ordernotewriter));
		tv_ordernotetm = ((TextView) contentView.findViewById(R.id.tv_ordernotetm));
		tv_ordernoteall = ((TextView) contentView.findViewById(R.id.tv_ordernoteall));

		tv_stafffromshow = ((TextView) contentView.findViewById(R.id.tv_stafffromshow));
		ly_staffromshow = contentView.findViewById(R.id.ly_staffromshow);
		postImg = contentView.findViewById(R.id.postImg);

		tv_itemname = ((TextView) contentView.findViewById(R.id.tv_itemname));
		tv_item_price = (TextView) contentView.findViewById(R.id.tv_item_price);
		tv_shopname = ((TextView) contentView.findViewById(R.id.tv_shopname));
		tv_card_money = ((TextView) contentView.findViewById(R.id.tv_card_money));
		tv_card_cost_name = ((TextView) contentView.findViewById(R.id.tv_card_cost_name));
		ly_card_money = contentView.findViewById(R.id.ly_card_money);
		ly_card_money_desc = contentView.findViewById(R.id.ly_card_money_desc);
		ly_card_remain = ((LinearLayout) contentView.findViewById(R.id.ly_card_remain));
		tv_card_remain = ((TextView) contentView.findViewById(R.id.tv_card_remain));
		tv_paymoneytotal = ((TextView) contentView.findViewById(R.id.tv_paymoneytotal));

		tv_topdesc = ((TextView) contentView.findViewById(R.id.tv_topdesc));
		tv_hadGivenMoney = ((TextView) contentView.findViewById(R.id.tv_hadGivenMoney));
		tv_paystat = ((TextView) contentView.findViewById(R.id.tv_paystat));
		tv_createdate = ((TextView) contentView.findViewById(R.id.tv_createdate));
		tv_count = ((TextView) contentView.findViewById(R.id.tv_count));
		tv_paymoney = contentView.findViewById(R.id.tv_paymoney);
		tv_prepaymoney = contentView.findViewById(R.id.tv_prepaymoney);
		tv_paystat2 = ((TextView) contentView.findViewById(R.id.tv_paystat2));
		tv_paystat3 = ((TextView) contentView.findViewById(R.id.tv_paystat3));
		tv_cardOldPrice = ((TextView) contentView.findViewById(R.id.tv_cardOldPrice));
		tv_cardOldPriceDesc = ((TextView) contentView.findViewById(R.id.tv_cardOldPriceDesc));

		tv_fromstaff = ((TextView) contentView.findViewById(R.id.tv_fromstaff));
		ly_fromstaffin2 = contentView.findViewById(R.id.ly_fromstaffin2);
		tv_dk = ((TextView) contentView.findViewById(R.id.tv_dk));
		// btn control
		ly_bottom = contentView.findViewById(R.id.ly_bottom);
		btn_tagtopnote = contentView.findViewById(R.id.btn_tagtopnote);
		btn_topleft = ((TextView) contentView.findViewById(R.id.btn_topleft));
		btn_topright = contentView.findViewById(R.id.btn_topright);
		btn_left = contentView.findViewById(R.id.btn_left);
		btn_right = contentView.findViewById(R.id.btn_right);
		tv_toptext4 = contentView.findViewById(R.id.tv_toptext4);

		tvCardName = ((TextView) contentView.findViewById(R.id.tv_card_name));
		tvUseCard = ((TextView) contentView.findViewById(R.id.tv_use_card));
		tv_cardName = ((TextView) contentView.findViewById(R.id.tv_cardName));
		ly_giveMoney = contentView.findViewById(R.id.ly_giveMoney);
		tv_givemoney = ((TextView) contentView.findViewById(R.id.tv_givemoney));
		ly_hadGivenMoney = contentView.findViewById(R.id.ly_hadGivenMoney);

		tv_toptextright = ((TextView) contentView.findViewById(R.id.tv_toptextright));
		tv_toptext1 = (TextView) contentView.findViewById(R.id.tv_toptext1);
		tv_toptext2 = (TextView) contentView.findViewById(R.id.tv_toptext2);
		tv_toptext3 = (TextView) contentView.findViewById(R.id.tv_toptext3);

		tv_toptext4 = contentView.findViewById(R.id.tv_toptext4);

		ly_moneyttaggive = contentView.findViewById(R.id.ly_moneyttaggive);
		tv_givemoneyNum = ((TextView) contentView.findViewById(R.id.tv_givemoneyNum));

		// The signature views are found here as well, so they belong to the latest layout.
		initCusSignature(contentView);
	}

	/**
	 * The signature prompt opens CusSignatureActivity with fromType 0 and the main_order_id read
	 * at click time. setCusSignature later puts the image into these views; a reload inflates a
	 * new layout without that image.
	 */
	private void initCusSignature(View contentView) {
		flCusSignature = (FrameLayout) contentView.findViewById(R.id.fl_staff_stat_detail_signature);
		tvCusSignature = (TextView) contentView.findViewById(R.id.tv_staff_stat_detail_signature);
		ivCusSignature = (ImageView) contentView.findViewById(R.id.iv_staff_stat_detail_signature);
		tvCusSignature.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StaffCardStatDetail.this, CusSignatureActivity.class);
				intent.putExtra("fromType", 0);
				intent.putExtra("mainOrderId", main_order_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Description: bind data on view
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindOrderDetailView(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Routing tests run in this order and the first match wins: status 9, then status 10, then
		// open-card flag 3 with status 3, then online wait-pay, then pay_status -1 split by
		// deposit, then status 1, 8, 3 and 7, then online ways 5 and 6 by pay status, and last the
		// remaining offline statuses 0, 2, 3 and 4. For example flag 3, order_way 0, status 2,
		// pay_status -1 and pre_money 50 skip the first open-card tests and reach
		// bindViewCustomerOpenCardPayEnd. A state that matches no branch keeps only the common
		// defaults.
		flag_stat = orderDetailEntity.getFlag();

		int order_status = orderDetailEntity.getOrder_status();
		int order_way = orderDetailEntity.getOrder_way();
		int order_pay_status = orderDetailEntity.getPay_status();
		// This local holds is_commented and shadows the flag field. A value of 0 binds the view
		// without a review, 1 the reviewed view, and any other value binds nothing.
		int flag = orderDetailEntity.getIs_commented();

		if (order_status == 9) {
			bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);

		} else if (order_status == 10) {
			bindViewOrderCloseRevokeOnline(contentView, orderDetailEntity);
		} else if (flag_stat == 3 /* 开卡流程 */&& order_status == 3) {
			bindViewCustomerOpenCardClose(contentView, orderDetailEntity);
		} else if (flag_stat == 3 /* 开卡流程 */&& (order_way == 5 || order_way == 6) && order_status == 2 && order_pay_status == -1) {
			bindViewCustomerOpenCardWaitPay(contentView, orderDetailEntity);
		} else if (flag_stat == 3 /* 开卡流程 */&& order_pay_status == -1) {
			// A paid deposit (pre_money above 0) shows the pay-remainder view; otherwise the
			// open-card wait-pay view is used.
			if(orderDetailEntity.getPre_money()>0){
				bindViewCustomerOpenCardPayEnd(contentView, orderDetailEntity);
			}else{
				bindViewCustomerOpenCardWaitPay(contentView, orderDetailEntity);				
			}
		} else if (order_status == 1) {
			if (flag_stat == 3 /* 开卡流程 */) {
				bindViewCustomerOpenCardComplete(contentView, orderDetailEntity);
			} else {
				if (flag == 0) {
					bindViewOrderCompleteNoCommentOnLine(contentView, orderDetailEntity);
				} else if (flag == 1) {
					bindViewOrderCompleteCommentOnLine(contentView, orderDetailEntity);
				}
			}
		} else if (order_status == 8) {
			bindViewOrderCloseNoPay(contentView, orderDetailEntity);
		} else if (order_status == 3) {
			bindViewOrderCloseOffLineRevoke(contentView, orderDetailEntity);
		} else if (order_status == 7) {
			bindViewOrderRefundFailed(contentView, orderDetailEntity);
		} else if (order_way == 5 || order_way == 6) { // online order ways
			if (order_pay_status == -1 || order_pay_status == 0) {
				int complex_flagtmp = orderDetailEntity.getComplex_flag();
				if (order_status == 0 && complex_flagtmp == 1) {
					bindViewOrderMessageGoingWaitCompleteOnLine(contentView, orderDetailEntity);
				} else {
					bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);
				}
			} else if (order_pay_status == 1 && (order_status == 2 || order_status == 4)) {
				bindViewOrderWaitConsumptionOnLine(contentView, orderDetailEntity);
			} else if (order_status == 0) {
				bindViewOrderMessageGoingWaitCompleteOnLine(contentView, orderDetailEntity);
			} else if (order_status == 1) {
				if (flag == 0) {
					bindViewOrderCompleteNoCommentOnLine(contentView, orderDetailEntity);
				} else if (flag == 1) {
					bindViewOrderCompleteCommentOnLine(contentView, orderDetailEntity);
				}

			} else if (order_status == 3) {
				bindViewOrderCloseRevokeOnline(contentView, orderDetailEntity);
			} else if (order_status == 5
					|| order_status == 6) {
				bindViewOrderCloseRefundOnline(contentView, orderDetailEntity);
			}
		} else { // other
			// For the remaining ways, status 0 binds the in-progress view and status 2 splits on a
			// paid deposit. Status 3 binds the revoked view and status 4 the appointment view.
			if (order_status == 0) {
				bindViewOrderMessageGoingWaitCompleteOffLine(contentView, orderDetailEntity);
			} else if (order_status == 2) {
				if(orderDetailEntity.getPre_money()>0){
					bindViewOrderPayDepositOffLine(contentView, orderDetailEntity);
				}else{
					bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);
				}
			} else if (order_status == 3) {
				bindViewOrderCloseRevokeOffline(contentView, orderDetailEntity);
			} else if (order_status == 4) {
				bindViewOrderAppointmentingOffLine(contentView, orderDetailEntity);
			}
		}
		if (orderDetailEntity.getOrder_from_flag() != 6
				&& orderDetailEntity.getOrder_from_flag() != 7
				&& orderDetailEntity.getOrder_from_flag() != 8
				&& orderDetailEntity.getOrder_from_flag() != 9
				&& orderDetailEntity.getOrder_from_flag() == 10) {
		}
	}

	/**
	 * Offline appointment view for status 4. Cancel comes through rebackRecord, and btn_left edits
	 * unless flag_stat is 2 or 3 or the flag is 5. btn_right and the top-right text both start the
	 * service through orderImmediateBeginClick.
	 */
	private void bindViewOrderAppointmentingOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下预约中");
		ViewUtil.bindView(tv_topdesc, "顾客已预约，等待消费");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(未支付)");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time() + "\r\n预约时间：" + orderDetailEntity.getOrder_pre_time());
		ly_fromstaffin2.setVisibility(View.VISIBLE);

		rebackRecord(orderDetailEntity);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");
		// The edit button is hidden for flag_stat 2 or 3 and shown otherwise; this overrides the
		// plain show just above.
		if (flag_stat == 3 || flag_stat == 2) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		ViewUtil.bindView(btn_left, "修改订单");
		ViewUtil.bindView(btn_right, "立即开始");
		btn_right.setVisibility(View.VISIBLE);
		tv_toptextright.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_toptextright, "立即开始");
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderImmediateBeginClick(orderDetailEntity, v);
			}
		});
		tv_toptextright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderImmediateBeginClick(orderDetailEntity, v);
			}
		});
		// Checked after the flag_stat rule, so flag 5 hides edit even though that rule would show
		// it.
		if (orderDetailEntity.getFlag() == 5) {
			btn_left.setVisibility(View.GONE);
		}
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});
	}

	/**
	 * Offline revoked view. A non-blank note adds a second reason line after the fixed
	 * shop-revoked reason. btn_right gets the dial label and handler but stays hidden.
	 */
	private void bindViewOrderCloseRevokeOffline(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下撤销已关闭");
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if (order_note != null && !order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：商家撤销订单\r\n关闭原因：" + order_note + "\r\n订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：商家撤销订单\r\n订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
		}
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}

	/**
	 * Offline deposit view for status 2 with pre_money above 0. The deposit amount goes into
	 * tv_paystat2, and both pay-remainder controls go through toPayRetainageClick. btn_left is
	 * hidden but still carries a dial handler.
	 */
	private void bindViewOrderPayDepositOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下付定金 " + "顾客已付定金，等待消费");
		ViewUtil.bindView(tv_topdesc, "顾客已付定金，等待消费");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(定金：" + orderDetailEntity.getPre_money() + "元)");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "联系顾客");
		ViewUtil.bindView(btn_right, "付尾款");
		ViewUtil.bindView(tv_toptextright, "付尾款");
		tv_toptextright.setVisibility(View.VISIBLE);
		rebackRecord(orderDetailEntity);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayRetainageClick(orderDetailEntity);
			}
		});
		tv_toptextright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayRetainageClick(orderDetailEntity);
			}
		});
	}

	/**
	 * Offline completed-and-reviewed view. It shows the amount from pre_money, the pay-method
	 * label from order_way and the consumption time from end_time; both bottom buttons stay
	 * hidden.
	 */
	private void bindViewOrderCompleteCommentOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下已完成-交易成功-已评价");
		ViewUtil.bindView(tv_topdesc, "顾客已评价");

		ViewUtil.bindView(tv_paymoney, "应付金额 ：" + orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time());

		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate, "消费时间：" + orderDetailEntity.getEnd_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
	}

	/**
	 * Offline completed view without a review. Info type 2 on a count card (card_type 0) shows 0
	 * and clears the card amount, and every other case shows need_money. btn_right offers card
	 * consumption only for info_type 3 outside from_type 1. item_flag 3 or 4 drops the
	 * waiting-for-review wording.
	 */
	private void bindViewOrderCompleteNoCommentOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下已完成-交易成功-未评价");

		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		if (info_type == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
			ly_card_money_desc.setVisibility(View.GONE);
			bv(tv_card_money, "");
		} else {
			float pre_moneytmpa = orderDetailEntity.getNeed_money();
			ViewUtil.bindView(tv_paymoney, pre_moneytmpa + "元");
		}
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

		if (item_flag == 3 || item_flag == 4) {
			ViewUtil.bindView(tv_topdesc, "交易成功");
		} else {
			ViewUtil.bindView(tv_topdesc, "交易成功,等待顾客评价");
		}
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time());

		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate, "");
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		if (info_type == 3) {
			if (from_type != 1) {
				btn_right.setVisibility(View.VISIBLE);
			}

		} else {
			btn_right.setVisibility(View.GONE);
		}
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "去耗卡");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toConsumptionCardClick(orderDetailEntity);
			}
		});
		tv_toptext4.setVisibility(View.GONE);
	}

	/**
	 * Offline in-progress view for status 0. Totals and the elapsed-time row are shown and the
	 * timer starts. btn_right and the top-right text both go to orderToPayClick under the
	 * toCmpStrText label. btn_left edits unless flag_stat is 2 or 3, and card_type 2 adds the card
	 * name line.
	 */
	private void bindViewOrderMessageGoingWaitCompleteOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下项目进行中，等待完成");
		ly_fromstaffin2.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_topdesc, "项目进行中，等待完成");
		ViewUtil.bindView(tv_paystat, "待支付");
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "开始时间：" + orderDetailEntity.getStart_time());
		tv_dk.setVisibility(View.GONE);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");

		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}

		// Only card_type 2 orders show the card name line here; for the other types it keeps its
		// layout default.
		if (orderDetailEntity.getCard_type() == 2) {
			ViewUtil.bindView(tvCardName, "卡项名称：" + orderDetailEntity.getCard_name());
			tvCardName.setVisibility(View.VISIBLE);
		}

		ViewUtil.bindView(btn_left, "修改订单");
		ViewUtil.bindView(btn_right, toCmpStrText);
		btn_right.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_toptextright, toCmpStrText);
		tv_toptextright.setVisibility(View.VISIBLE);
		dealTmShow(orderDetailEntity);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});

		tv_toptextright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

		rebackRecord(orderDetailEntity);

		// Shown here after bindViewOrderCommon hid the elapsed-time row, so the timer has a
		// visible place to write.
		ly_moneytotal.setVisibility(View.VISIBLE);
		ly_msgtimelong.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoneytotal, "总价：" + orderDetailEntity.getPre_money()+"元");

	}

	/**
	 * Seeds the elapsed time from the server's now_time minus start_time, so the count does not
	 * depend on the device clock, and posts the first tick one second later. For example a start
	 * of 10:00:00 and a server time of 10:12:30 on the same day give 750000 ms, and the first tick
	 * shows 12 minutes 30 seconds. A missing or badly formatted time is printed and no tick is
	 * posted.
	 */
	private void dealTmShow(OrderDetailEntity orderDetailEntity) {
		final String order_time = orderDetailEntity.getStart_time();
		final String service_time = orderDetailEntity.getNow_time();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			final Date date_order_time = sdf.parse(order_time);
			final Date service_time_ = sdf.parse(service_time);
			lastTime = service_time_.getTime() - date_order_time.getTime();

			// runroop is already the new runnable from bindView, and posting on tv_msgtimelong
			// ties the tick to the current layout's view.
			tv_msgtimelong.postDelayed(runroop, 1000);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the order straight to the service's offline completion call; nothing here reloads the
	 * screen.
	 */
	private void OrderMessageCompleteClick(OrderDetailEntity orderDetailEntity, final View v) {
		// 这里做多体项目立即完成(线下待完成)点击
		orderDetailService.OrderMessageCompleteOffLine(getBaseActivity(), orderId, orderDetailEntity);
	}

	/**
	 * Online refund-closed view for statuses 5 and 6. The refund reason line appears only for a
	 * non-blank note. Cancel is removed, and btn_right carries a dial handler but stays hidden.
	 */
	private void bindViewOrderCloseRefundOnline(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上订单已关闭（顾客退款）");

		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "顾客申请退款，订单关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");

		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if (order_note == null || order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：用户退款订单" + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time());

		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：用户退款订单" + "\r\n" + "退款原因：" + order_note + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time());

		}
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		ly_fromstaffin2.setVisibility(View.VISIBLE);
	}

	/**
	 * Revoked view for status 10. A blank note gives the shop-revoked wording, and a non-blank
	 * note switches to the customer-revoked wording with the note as the reason. Both end with the
	 * booking staff name.
	 */
	private void bindViewOrderCloseRevokeOnline(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上撤销已关闭");

		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if (order_note == null || order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：店家撤销订单" + "\r\n" + "撤销原因：店家撤销订单" + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间："
					+ orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time() + "\r\n" + "预约员工：" + orderDetailEntity.getStaff_name());
		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：用户撤销订单" + "\r\n" + "撤销原因：" + order_note + "\r\n" + "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间："
					+ orderDetailEntity.getOrder_time() + "\r\n" + "预约时间：" + orderDetailEntity.getOrder_pre_time() + "\r\n" + "预约员工：" + orderDetailEntity.getStaff_name());
		}
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		ly_fromstaffin2.setVisibility(View.VISIBLE);
	}

	/**
	 * Online completed-and-reviewed view, with the amount from pre_money and a fixed count of 1.
	 * The breakdown strings replace the pay-method label only when info_type is 2, given_money is
	 * not negative, param_flag is 1 and card_type is 1. btn_right opens the review, and the
	 * signature frame shows unless from_type is 1.
	 */
	private void bindViewOrderCompleteCommentOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上已完成-交易成功-已评价");
		ViewUtil.bindView(tv_topdesc, "顾客已评价");

		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money()+ "元");
		
		ViewUtil.bindView(tv_count, "1次");// 项次数
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() + "\r\n" + "开始时间：" + orderDetailEntity.getStart_time());
		ViewUtil.bindView(tv_paystat, "交易成功");
		ly_bottom.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_right, "查看评价");
		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();

		if (info_type == 2 && given_money >= 0 && param_flag == 1 && card_type == 1) {
			tv_paystat3.setVisibility(View.VISIBLE);
			// For example consume_card_money 80 fills the resource string with "80.0", because
			// Float.toString writes whole amounts with one decimal place.
			String str = String.format(getResources().getString(R.string.order_detail), Float.toString(consume_card_money));
			String str1 = String.format(getResources().getString(R.string.order_detail_given), Float.toString(given_money));
			tv_paystat2.setText(Html.fromHtml(str));
			tv_paystat3.setText(Html.fromHtml(str1));
			ly_card_money_desc.setVisibility(View.GONE);
			ly_card_remain.setVisibility(View.VISIBLE);

		} else {
			ly_card_money_desc.setVisibility(View.VISIBLE);
			ly_card_remain.setVisibility(View.GONE);
			tv_paystat3.setVisibility(View.GONE);
		}

		// Runs after the branch above, so a count card hides the card amount line even where the
		// else branch had shown it.
		if (card_type == 0) {
			ly_card_money_desc.setVisibility(View.GONE);
		}

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookCommentClick(orderDetailEntity);
			}
		});

		if (from_type != 1) {
			flCusSignature.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The review page gets the current user's shop_id and orderId under its own _INT keys.
	 */
	private void lookCommentClick(OrderDetailEntity orderDetailEntity) {
		Intent intent = new Intent(this.getApplicationContext(), ShopCommentDetail.class);
		intent.putExtra("SHOP_ID_INT", shop_id);
		intent.putExtra("ORDER_ID_INT", orderId);
		startActivity(intent);
	}

	/**
	 * Online completed view without a review. The amount comes from need_money, except 0 for
	 * info_type 2 on a count card. Under the same breakdown test as the reviewed view it also
	 * writes the remaining and gift balances. card_type 2 shows the card name row, and info_type 3
	 * with card_type 1 turns btn_left into a card consumption button.
	 */
	private void bindViewOrderCompleteNoCommentOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上 交易成功");
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "交易成功");

		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		if (info_type == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
		} else {
			ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		}

		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n" + "生成时间：" + orderDetailEntity.getOrder_time() +
				"\r\n" + "消费时间：" + orderDetailEntity.getEnd_time());
		ViewUtil.bindView(tv_paystat, "交易成功");
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");

		if (info_type == 2 && given_money >= 0 && param_flag == 1 && card_type == 1) {
			tv_paystat3.setVisibility(View.VISIBLE);
			String str = String.format(getResources().getString(R.string.order_detail), Float.toString(consume_card_money));
			String str1 = String.format(getResources().getString(R.string.order_detail_given), Float.toString(given_money));
			tv_paystat2.setText(Html.fromHtml(str));
			tv_paystat3.setText(Html.fromHtml(str1));
			ly_card_money_desc.setVisibility(View.GONE);
			ly_card_remain.setVisibility(View.VISIBLE);
			// For example card_left_money 120 and card_left_given_money 30 go in as "120.0" and
			// "30.0".
			String strs = String.format(getResources().getString(R.string.order_remain), Float.toString(card_left_money), Float.toString(card_left_given_money));
			tv_card_remain.setText(Html.fromHtml(strs));
		} else {
			ly_card_money_desc.setVisibility(View.VISIBLE);
			ly_card_remain.setVisibility(View.GONE);
			tv_paystat3.setVisibility(View.GONE);
		}

		if (card_type == 0) {
			ly_card_money_desc.setVisibility(View.GONE);
		}

		// Card type 2 shows the card row with its name and hides the amount line set just above.
		if (card_type == 2) {
			ly_card_money.setVisibility(View.VISIBLE);
			ly_card_money_desc.setVisibility(View.GONE);
			ViewUtil.bindView(tvUseCard, "使用卡项：");
			ViewUtil.bindView(tv_card_cost_name, orderDetailEntity.getCard_name());
		}

		// Set after the generic hide of btn_left above, so this later show wins for that card
		// combination.
		if (info_type == 3 && card_type == 1) {
			ViewUtil.bindView(btn_left, "去耗卡");
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toConsumptionCardClick(orderDetailEntity);
				}
			});
		}

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());

			}
		});

		// Outside from_type 1 the signature frame is offered once the order is complete.
		if (from_type != 1) {
			flCusSignature.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 线上项目进行中，等待完成
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderMessageGoingWaitCompleteOnLine(final View contentView, final OrderDetailEntity orderDetailEntity) {
		// Online in-progress view. It is reached for online orders at status 0 that are complex or
		// whose pay_status is neither -1 nor 0. Both complete controls go to
		// OrderImmediateConsumptionClick under the toCmpStrText label. btn_left edits unless
		// flag_stat is 2 or 3, and the timer runs from start_time.
		toastDebug("线上项目进行中，等待完成");
		ViewUtil.bindView(tv_topdesc, "项目进行中，等待完成");
		ViewUtil.bindView(tv_paystat2, "(待支付)");

		ViewUtil.bindView(tv_paystat, "待支付");

		ly_fromstaffin2.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");

		ViewUtil.bindView(tv_fromstaff,
				"订单编号：" + orderDetailEntity.getSub_order_code() +  "\r\n生成时间："+orderDetailEntity.getOrder_time() + "\r\n开始时间：" + orderDetailEntity.getStart_time());

		ly_bottom.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ly_moneytotal.setVisibility(View.VISIBLE);
		
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

		ViewUtil.bindView(tv_paymoneytotal,
				"总价：" + orderDetailEntity.getPre_money() + "元");

		dealTmShow(orderDetailEntity);

		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");

		// The final edit visibility comes from flag_stat, overriding the show a few steps above.
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		// 修改订单
		ViewUtil.bindView(btn_left, "修改订单");

		ViewUtil.bindView(btn_right,toCmpStrText);
		btn_right.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_toptextright,toCmpStrText);
		tv_toptextright.setVisibility(View.VISIBLE);

		tv_toptextright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionClick(orderDetailEntity, v);
			}
		});

		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionClick(orderDetailEntity, v);
			}
		});

		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

	}

	/**
	 * 等待顾客消费
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderWaitConsumptionOnLine(final View contentView,
			final OrderDetailEntity orderDetailEntity) {
		// Online paid view for status 2 or 4, with delay on the left and begin on the right. One
		// exact combination, status 4, order_way 6, pay_status 1, order_flag 0, card_type 0 and
		// info_type 1, drops the booking staff line and uses the paid label instead of the success
		// label. refleshAndBindView's paid-order step runs after this for these statuses and
		// replaces btn_right with the complete button while hiding btn_left.
		toastDebug("线上 顾客已支付，等待消费");
		ViewUtil.bindView(tv_topdesc, "顾客已支付，等待消费");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");

		String descs = "订单编号：" + orderDetailEntity.getSub_order_code()
				+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
				+ "\r\n预约时间：" + orderDetailEntity.getOrder_pre_time()
				+ "\r\n预约员工：" + orderDetailEntity.getStaff_name();

		String statStr = "交易成功";

		int order_way = orderDetailEntity.getOrder_way();
		int pay_status = orderDetailEntity.getPay_status();
		int order_status = orderDetailEntity.getOrder_status();
		int order_flag = orderDetailEntity.getOrder_flag();
		int card_type = orderDetailEntity.getCard_type();

		int info_type = orderDetailEntity.getInfo_type();

		// 此种订单不显示预约员工
		if (4 == order_status && 6 == order_way && 1 == pay_status
				&& 0 == order_flag && 0 == card_type && 1 == info_type) {
			descs = "订单编号：" + orderDetailEntity.getSub_order_code()
					+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
					+ "\r\n预约时间：" + orderDetailEntity.getOrder_pre_time();
			statStr = "已支付";
		}

		ViewUtil.bindView(tv_fromstaff, descs);
		ViewUtil.bindView(tv_paystat, statStr);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);

		ly_bottom.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.VISIBLE);

		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);

		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_left, "延迟消费");
		ViewUtil.bindView(btn_right, "立即消费");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionBeginClick(orderDetailEntity, v);
			}
		});

		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delayConsumptionClick(orderDetailEntity, v);
			}
		});

	}

	/**
	 * 延迟消费
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void delayConsumptionClick(OrderDetailEntity orderDetailEntity,
			View v) {
		// Asks the service to delay consumption. The callback reloads whatever is_success reports.
		orderDetailService.delayConsumption(getBaseActivity(), orderId,
				orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 立即完成
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void OrderImmediateConsumptionClick(
			OrderDetailEntity orderDetailEntity, View v) {
		// Needs IsOrderComplete, and a missing RightsCentre instance counts as lacking it. The
		// service callback reloads whether or not the call succeeded.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
			return;
		}
		orderDetailService.OrderImmediateConsumption(getBaseActivity(),
				orderId, orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 立即消费
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void OrderImmediateConsumptionBeginClick(
			OrderDetailEntity orderDetailEntity, View v) {
		
		// Begins consumption on a paid online order behind the same IsOrderComplete check; the
		// callback reloads.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(this, rightsCentre);
			return;
		}
		
		orderDetailService.OrderImmediateConsumptionBegin(getBaseActivity(),
				orderId, orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 立即开始
	 * 
	 * @param orderDetailEntity
	 * @param v
	 */
	private void orderImmediateBeginClick(
			OrderDetailEntity orderDetailEntity, View v) {

		// Starts an offline appointment, also behind IsOrderComplete, and reloads in the callback.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(this, rightsCentre);
			return;
		}


		orderDetailService.orderImmediateBegin(getBaseActivity(), orderId,
				orderDetailEntity, v, new OrderDetailUICallBack() {

					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 等待顾客支付
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderWaitPayOnLine(View contentView,
			final OrderDetailEntity orderDetailEntity) {
		// Wait-pay view, used for status 9, for unpaid online orders and for offline status 2
		// without a deposit. Both pay controls go to orderToPayClick. Flags 1, 5 and 6 hide the
		// open-card block, and card_type 2 hides totals and gift rows. The item price goes into
		// tv_cardOldPrice, so the last step of bindView shows its label.
		toastDebug("线上 等待顾客支付");
		ViewUtil.bindView(tv_topdesc, "等待顾客支付");

		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
		ViewUtil.bindView(tv_paystat2, "(待支付)");

		ViewUtil.bindView(tv_paystat, "待支付");

		ly_opencard.setVisibility(View.VISIBLE);
		
		//隐藏开卡
		if (orderDetailEntity.getFlag() == 5 || orderDetailEntity.getFlag() == 1 || orderDetailEntity.getFlag() == 6) {
			ly_opencard.setVisibility(View.GONE);
		}
		
		// 隐藏累计消费
		if (orderDetailEntity.getCard_type() == 2) {
			ly_moneytotal.setVisibility(View.GONE);
			ly_giveItem.setVisibility(View.GONE);
			ly_giveMoney.setVisibility(View.GONE);
			ViewUtil.bindView(tv_fromstaff,
					"订单编号：" + orderDetailEntity.getSub_order_code()
							+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
							);
			// refleshAndBindView sets the stream row's visibility again after bindView returns, so
			// its check replaces both settings in this branch.
			findViewById(R.id.stream_cost_num).setVisibility(View.GONE);
		} else {

			ly_moneytotal.setVisibility(View.VISIBLE);
			
			ViewUtil.bindView(tv_fromstaff,
			"订单编号：" + orderDetailEntity.getSub_order_code() + "\r\n生成时间："
					+ orderDetailEntity.getOrder_time() + "\r\n消费时间："
					+ orderDetailEntity.getOrder_time());
			
			findViewById(R.id.stream_cost_num).setVisibility(View.VISIBLE);
		}

		// Fetches or reuses the give-item tree and writes the gift summary, possibly after this
		// method has returned.
		dealGetGiveItemRootLogic(orderDetailEntity);
		
		ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
		
		// 隐藏赠送金额
		if (orderDetailEntity.getIs_personality() == 1 && orderDetailEntity.getCard_type() == 0) {
			ly_giveMoney.setVisibility(View.GONE);
		}

		// Card type 1 gives 储值卡, 2 gives 身份卡, and any other value 次卡.
		String strCardType = "次卡";
		int card_type = orderDetailEntity.getCard_type();

		if (card_type == 1) {
			strCardType = "储值卡";
		} else if (card_type == 2) {
			strCardType = "身份卡";
		}
		ViewUtil.bindView(tv_cardName, orderDetailEntity.getItem_name() + "(" + strCardType + ")");

		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

		ly_bottom.setVisibility(View.VISIBLE);

		// Only a first pass; the flag_stat check further down decides the final visibility of
		// btn_left.
		if (orderDetailEntity.getOrder_status() == 2) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		
		// from_type 1 leaves btn_right at whatever visibility it already had.
		if(from_type!=1){
		btn_right.setVisibility(View.VISIBLE);
		}

		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);

		tv_toptextright.setVisibility(View.VISIBLE);

		ViewUtil.bindView(tv_toptextright, "去支付");
		ViewUtil.bindView(btn_right, "去支付");

		// This later check overrides the status test above, so the edit button depends only on
		// flag_stat 2 or 3 in the end.
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}

		ViewUtil.bindView(btn_left, "修改订单");
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

		// Only flag 0 orders run the elapsed timer in this view.
		if (orderDetailEntity.getFlag() == 0)
			dealTmShow(orderDetailEntity);

		tv_toptextright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});

		rebackRecord(orderDetailEntity);

	}

	/**
	 * 去支付
	 * 
	 * @param orderDetailEntity
	 */
	private void orderToPayClick(final OrderDetailEntity orderDetailEntity) {
		// Same rights check as completion. The service gets a null view, and its callback reloads.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
			return;
		}
		orderDetailService.toPayForOrder(getBaseActivity(), orderId,
				orderDetailEntity, null, new OrderDetailUICallBack() {
					@Override
					public void onResult(View v, boolean is_success) {
						refleshAndBindView();
					}
				});
	}

	/**
	 * 退款失败
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderRefundFailed(View contentView,
			final OrderDetailEntity orderDetailEntity) {
		// View for status 7, with the pay-method label, a fixed consumed label, an empty create
		// date and a hidden dial button.
		toastDebug("退款失败");
		ViewUtil.bindView(tv_topdesc, "退款失败");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "("
				+ getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
		ViewUtil.bindView(tv_fromstaff,
				"订单编号："
						+ orderDetailEntity.getSub_order_code()
						+ "\r\n生成时间："
						+ orderDetailEntity.getOrder_time()
						);

		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate,"");

		ly_bottom.setVisibility(View.VISIBLE);

		btn_left.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);

		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}

	/**
	 * 线下 关闭 撤销
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderCloseOffLineRevoke(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Closed view for status 3 outside the open-card flow, for any order way. The note, or the
		// shop-revoked default when it is blank, becomes the close reason.
		toastDebug("线下撤销已关闭");
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if (order_note != null && !order_note.trim().equals("")) {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：" + order_note + "\r\n订单编号："
					+ orderDetailEntity.getSub_order_code() + "\r\n生成时间："
					+ orderDetailEntity.getOrder_time() + "");
		} else {
			ViewUtil.bindView(tv_fromstaff, "关闭原因：商家撤销订单" + "\r\n订单编号："
					+ orderDetailEntity.getSub_order_code() + "\r\n生成时间："
					+ orderDetailEntity.getOrder_time() + "");
		}

		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});

	}

	/**
	 * 订单已结束 (但未结账)
	 * 
	 * @param contentView
	 * @param orderDetailEntity
	 */
	private void bindViewOrderCloseNoPay(View contentView, final OrderDetailEntity orderDetailEntity) {
		// View for status 8. need_money goes in without a currency suffix, and btn_left edits
		// unless flag_stat is 2 or 3.
		toastDebug("订单已结束 (但未结账)");
		ViewUtil.bindView(tv_topdesc, "服务已结束");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_paymoney,
				  orderDetailEntity.getNeed_money() );
		ViewUtil.bindView(tv_fromstaff,
				"订单编号：" + orderDetailEntity.getSub_order_code()
						+ "\r\n生成时间：" + orderDetailEntity.getOrder_time()
											);
		ly_fromstaffin2.setVisibility(View.VISIBLE);

		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		 ViewUtil.bindView(btn_topleft, "");
		if (flag_stat == 2 || flag_stat == 3) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
		}
		ViewUtil.bindView(btn_left, "修改订单");
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});

	}

	/**
	 * 修改订单
	 * 
	 * @param orderDetailEntity
	 */
	private void editOrderClick(final OrderDetailEntity orderDetailEntity) {
		// Needs IsOrderEdit, a different right from the one the completion actions check. The
		// service's editOrder is called with no reload callback.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre == null || !rightsCentre.IsOrderEdit()) {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
			return;
		}
		orderDetailService.editOrder(getBaseActivity(), orderId,
				orderDetailEntity);
	}

    /**
     * Open-card flow completed (flag 3, status 1). Shows the card type, the original price and the
     * gift money when it is non-zero; info_type 2 on a count card shows 0 as the amount.
     * btn_topleft leads to card consumption and is relabelled and restyled for card_type 2. The
     * signature frame hides for from_type 1 or 3.
     */
    private void bindViewCustomerOpenCardComplete(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡,已完成");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_hadGivenMoney.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        dealGetGiveItemRootLogic(orderDetailEntity);
        final int card_type = orderDetailEntity.getCard_type();
        String strCardType;
        if (card_type == 1) {
            strCardType = "储值卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        } else if (card_type == 2) {
            strCardType = "身份卡";
            //身份卡不支持赠送
            ly_giveItem.setVisibility(View.GONE);
        } else {
            strCardType = "次卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        }
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
        // A zero gift amount hides its row; any other amount is shown with its currency suffix.
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
        ViewUtil.bindView(tv_hadGivenMoney,
                orderDetailEntity.getPre_money() + "元");
        ViewUtil.bindView(tv_topdesc, "交易成功");
        int info_type = orderDetailEntity.getInfo_type();
        //info_type上下文。2:自定义开卡；1代表已经存在的卡项；
        if ((info_type == 2 && card_type == 0)) {
            ViewUtil.bindView(tv_paymoney, "0元");
        } else {
            ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money() + "元");
        }
        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
        ViewUtil.bindView(tv_paystat2,
                "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
        ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code()
                + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
        ViewUtil.bindView(tv_paystat, "消费完成");
        // ----------------------左边的按钮-----------------//
        ly_bottom.setVisibility(View.VISIBLE);
        btn_topleft.setVisibility(View.VISIBLE);
        bv(btn_topleft, "去耗卡");
        if (orderDetailEntity.getCard_type() == 2) {
            //身份卡默认去耗卡为立即使用
            bv(btn_topleft, "立即使用");
            btn_topleft.setVisibility(View.VISIBLE);
            // Only card_type 2 gets the filled button style and white text; other types keep the
            // layout's style.
            btn_topleft.setBackgroundResource(R.drawable.new_login_btn);
            btn_topleft.setTextColor(getResources().getColor(R.color.color_white));
        }
        btn_right.setVisibility(View.GONE);
        tv_toptext4.setVisibility(View.GONE);
        ViewUtil.bindView(btn_left, "");
        ViewUtil.bindView(btn_right, "联系顾客");

        // --------------------------添加点击事件----------------------//
        //联系顾客
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCustomerMobileClick(orderDetailEntity.getCustom_mobile());

            }
        });
        //去耗卡
        btn_topleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toConsumptionCardClick(orderDetailEntity);

            }
        });
        tv_toptext4.setVisibility(View.GONE);
        if (from_type == 3 || from_type == 1) {
            flCusSignature.setVisibility(View.GONE);
        } else {
            flCusSignature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去耗卡
     *
     * @param orderDetailEntity
     */
    private void toConsumptionCardClick(final OrderDetailEntity orderDetailEntity) {
        // Card consumption needs IsTransaction rather than IsOrderComplete; toUseCard then picks
        // the selector by card type.
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsTransaction()) {
            toUseCard(orderDetailEntity);
        } else {
            // 权限控制弹框
            RightCenterToast.toast(this, rightsCentre);
        }
    }

    /**
     * Open-card flow with a paid deposit and pay_status -1. The two pay controls take different
     * paths. The top-right text asks the service for the remainder payment. btn_right opens
     * CompoundOrderPayWait with isDirect, main_order_id, isExistCardPay, custom_id and the card
     * type, and its callback is empty.
     */
    private void bindViewCustomerOpenCardPayEnd(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡，付尾款");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        ly_hadGivenMoney.setVisibility(View.VISIBLE);
        dealGetGiveItemRootLogic(orderDetailEntity);
        ViewUtil.bindView(tv_topdesc, "顾客已付定金，待付尾款");
        ViewUtil.bindView(tv_hadGivenMoney, orderDetailEntity.getPre_money() + "元");

        ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
        ViewUtil.bindView(tv_prepaymoney, "应付金额：");

        ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
        final int card_type = orderDetailEntity.getCard_type();
        String strCardType;
        if (card_type == 1) {
            strCardType = "储值卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        } else if (card_type == 2) {
            strCardType = "身份卡";
            //身份卡不支持赠送
            ly_giveItem.setVisibility(View.GONE);
        } else {
            strCardType = "次卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        }
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_paystat2, "(待支付)");

        ViewUtil.bindView(tv_paystat, "待支付");

        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

        ViewUtil.bindView(
                tv_fromstaff,
                "订单编号：" + orderDetailEntity.getSub_order_code()
                        + "\r\n生成时间：" + orderDetailEntity.getOrder_time()
                        + "\r\n消费时间：" + orderDetailEntity.getOrder_time());

        ly_bottom.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.GONE);
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);

        tv_toptextright.setVisibility(View.VISIBLE);
        ViewUtil.bindView(tv_toptextright, "付尾款");

        ViewUtil.bindView(btn_right, "付尾款");
        btn_right.setVisibility(View.VISIBLE);
        // ----------------------添加点击事件-------------------//
        tv_toptextright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //付尾款
                OpenCardToPayRetainageClick();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback passed here does nothing, so returning from that screen relies on
                // other reload paths such as onResume or the refresh event.
                CompoundOrderPayWait.startActivity(isDirect, getBaseActivity(), main_order_id, 0, isExistCardPay, custom_id, new PayCallGBack() {
                            @Override
                            public void callback() {
                            }
                        }
                        , true, card_type, true);
            }
        });
        rebackRecord(orderDetailEntity);
    }

    /**
     * Remainder payment for the open-card flow behind IsOrderComplete. The result callback reloads
     * whatever isSuccess says.
     */
    private void OpenCardToPayRetainageClick() {//付尾款服务
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            orderDetailService.toPayRetainageForOpenCard(getBaseActivity(), orderId, new OpenCardPayWaitForCard.PayCallBack() {
                @Override
                public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
                    refleshAndBindView();
                }
            });
        } else {
            // 权限控制弹框
            RightCenterToast.toast(this, rightsCentre);
        }
    }

    /**
     * 付尾款-开卡的
     *
     * @param orderDetailEntity
     */
    private void toPayRetainageClick(final OrderDetailEntity orderDetailEntity) {
        // The remainder for an ordinary offline deposit order goes through the normal pay flow and
        // its rights check.
        orderToPayClick(orderDetailEntity);
    }

    /**
     * Open-card flow waiting for payment. The amount comes from need_money under the to-pay label,
     * and the gift rows depend on card type and gift money. Both pay controls go to
     * OpenCardToPayClick, and btn_right is shown only outside from_type 1.
     */
    private void bindViewCustomerOpenCardWaitPay(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡，待支付");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        ly_hadGivenMoney.setVisibility(View.GONE);
        final int card_type = orderDetailEntity.getCard_type();
        String strCardType;
        if (card_type == 1) {
            strCardType = "储值卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        } else if (card_type == 2) {
            strCardType = "身份卡";
            //身份卡不支持赠送
            ly_giveItem.setVisibility(View.GONE);
        } else {
            strCardType = "次卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        }
        ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_topdesc, "等待顾客支付");
        float pricetmp = orderDetailEntity.getNeed_money();
        ViewUtil.bindView(tv_paymoney, pricetmp + "元");
        ViewUtil.bindView(tv_prepaymoney, "待付金额：");

        ViewUtil.bindView(tv_paystat2, "(待支付)");

        ViewUtil.bindView(tv_paystat, "待支付");

        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
        ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code()
                + "\r\n生成时间：" + orderDetailEntity.getOrder_time());

        ly_bottom.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.GONE);
        if (from_type != 1) {
            btn_right.setVisibility(View.VISIBLE);
        }
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);

        tv_toptextright.setVisibility(View.VISIBLE);
        ViewUtil.bindView(btn_right, "去支付");
        ViewUtil.bindView(tv_toptextright, "去支付");
        //去支付
        tv_toptextright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCardToPayClick();

            }
        });
        //去支付
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCardToPayClick();
            }
        });
        // Gift summary and cancel control are added last, after the buttons, so rebackRecord's
        // show of tv_dk is not undone here.
        dealGetGiveItemRootLogic(orderDetailEntity);
        rebackRecord(orderDetailEntity);
    }

    /**
     * 去支付
     */
    private void OpenCardToPayClick() {
        // Pays an open-card order through the service behind IsOrderComplete and reloads once the
        // result arrives.
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            orderDetailService.toPayForOpenCard(getBaseActivity(), orderId, new OpenCardPayWaitForCard.PayCallBack() {
                @Override
                public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
                    refleshAndBindView();
                }
            });
        } else {
            // 权限控制弹框
            RightCenterToast.toast(this, rightsCentre);
        }
    }

    /**
     * Open-card flow closed. The close reason, either the note or the shop-revoked default, is
     * written into the original-price slot and its label is changed to the reason label. That text
     * is non-empty, so bindView shows the label. The card label knows only 储值卡 for type 1 and 次卡
     * for anything else.
     */
    private void bindViewCustomerOpenCardClose(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡，订单已关闭");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_moneyttag.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        tv_dk.setVisibility(View.GONE);
        ly_bottom.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        tv_paymoney.setVisibility(View.GONE);
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_topdesc, "订单已关闭");
        ViewUtil.bindView(tv_paystat, "已关闭");
        String order_note = orderDetailEntity.getOrder_note();
        if (order_note == null || order_note.trim().equals("")) {
            ViewUtil.bindView(tv_cardOldPrice, "商家撤销订单");
        } else {
            ViewUtil.bindView(tv_cardOldPrice, order_note);
        }
        ViewUtil.bindView(tv_cardOldPriceDesc, "关闭原因：");

        ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code()
                + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
        ViewUtil.bindView(btn_left, "");
        ViewUtil.bindView(btn_right, "联系顾客");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
            }
        });
        tv_dk.setOnClickListener(null);

        String strCardType;
        if (orderDetailEntity.getCard_type() == 1) {
            strCardType = "储值卡";
        } else {
            strCardType = "次卡";
        }
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
    }

    /**
     * 联系顾客
     *
     * @param custom_mobile 需要拨打的手机号码；
     */
    private void callCustomerMobileClick(String custom_mobile) {
        // Each contact-customer button passes the mobile read from the order when the view was
        // bound.
        Utils.dealPhone(getBaseActivity(), custom_mobile);
    }

    /**
     * A new instance per bind, so MyRunnable's identity check can tell the current runnable from
     * older ones.
     */
    private Runnable getRunRoot() {
        return new MyRunnable();
    }

    /**
     * The first call fetches the tree through a callback and builds the gift root from this
     * order's card_preferential_ex; later calls reuse the cached root. The callback writes through
     * the view fields as they are when it runs, so a reload in between sends the summary to the
     * newer layout.
     */
    private void dealGetGiveItemRootLogic(final OrderDetailEntity orderDetailEntity) {
        if (treeRootNode == null) {
            Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {
                @Override
                public void onResult(String treeStr) {
                    treeRootNode = Utils.getGiveItemRoot(orderDetailEntity.getCard_preferential_ex(), treeStr);
                    bindZSItemView(treeRootNode);
                }
            });
        } else {
            bindZSItemView(treeRootNode);
        }
    }

    /**
     * Same as the entity version, but card_preferential_ex is read from a JSON object.
     */
    private void dealGetGiveItemRootLogic(final JSONObject jo) {
        if (treeRootNode == null) {
            Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {
                @Override
                public void onResult(String treeStr) {
                    treeRootNode = Utils.getGiveItemRoot(JSONUtil.getString(jo, "card_preferential_ex"), treeStr);
                    bindZSItemView(treeRootNode);
                }
            });
        } else {
            bindZSItemView(treeRootNode);
        }
    }

    /**
     * Run by the static flows after a successful completion or start, before they open the result
     * screen or signal the change.
     */
    public interface PayCallGBack {
        void callback();
    }

    /**
     * For example 2 gifted items with 5 uses left show "已赠送2个项目,共可用5次", while 0 uses left show
     * only the item count. A click opens the gift list for the same root.
     */
    private void bindZSItemView(final MassageNode treeRootNode) {
        int totalCount = Utils.getAvailableNumrootNode(treeRootNode);
        int give_count = Utils.getRootNodeCount(treeRootNode);
        if (totalCount > 0) {
            bv(tv_givemoneyNum, "已赠送" + give_count + "个项目,共可用" + totalCount + "次");
        } else {
            bv(tv_givemoneyNum, "已赠送" + give_count + "个项目");
        }
        ly_giveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giveItemClick(treeRootNode);
            }
        });
    }

    /**
     * 查看赠送项目；
     *
     * @param treeRootNode
     */
    private void giveItemClick(MassageNode treeRootNode) {
        StaffDonateShowItem.startActivity(getBaseActivity(), treeRootNode);
    }

    /**
     * Shows tv_dk as the cancel control. At click time the request map is filled with orderId,
     * shop_id and the access token from this bind, and the confirm dialog posts it to the close
     * endpoint. On success the screen reloads and the staff main data change is signalled with the
     * off key. Callers run it after bindViewOrderCommon has hidden tv_dk, and that order must
     * stay.
     */
    private void rebackRecord(final OrderDetailEntity orderDetailEntity) {
        tv_dk.setVisibility(View.VISIBLE);
        tv_dk.setBackgroundResource(R.drawable.record_reback);
        tv_dk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //撤销订单
                final Map<String, Object> par = UserDataUtils.getPar();
                par.put("order_id", orderId);
                par.put("shop_id", shop_id);
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                final MyAlertDialog alert = new MyAlertDialog(getBaseActivity())
                        .builder();
                alert.setTitle("提示").setMsg("是否撤销订单？")
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DhNet net = getDhNet(
                                        ConstUrl.get("/custom/order/close", 6), par);
                                net.doPostInDialog(new NetCallBack(getBaseActivity()) {

                                    // 响应
                                    @Override
                                    public void doInUI(Response response,
                                                       Integer transfer) {
                                        super.doInUI(response, transfer);
                                        if (response.isSuccess()) {
                                            refleshAndBindView();
                                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    /**
     * Maps order_way codes from -1 to 8 to their labels. Any other code gives an empty string, so
     * the status line reads "()". For example order_way 0 gives "(现金支付)".
     */
    private String getOrder_wayStr(int order_way) {
        String str = "";
        switch (order_way) {
            case -1:
                str = "卡项支付";
                break;
            case 0:
                str = "现金支付";
                break;
            case 1:
                str = "信用卡支付";
                break;
            case 2:
                str = "借记卡支付";
                break;
            case 3:
                str = "其他方式支付";
                break;
            case 4:
                str = "退款记录";
                break;
            case 5:
                str = "支付宝支付";
                break;
            case 6:
                str = "微信支付";
                break;
            case 7:
                str = "团购支付";
                break;
            case 8:
                str = "线下扫码支付";
                break;
            default:
                break;
        }
        return str;
    }

	@Override
	protected void onResume() {
		super.onResume();
		// reload once when coming back, if a refresh was requested
		if (back_reflesh_enable) {
			refleshAndBindView();
			back_reflesh_enable = false;
		}
	}

	/**
	 * The context may be an Application, and starting an activity from a non-activity context
	 * needs FLAG_ACTIVITY_NEW_TASK, so the flag is added in that case.
	 */
	public static void startActivity(Context context, int orderId) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);

		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Sets no new-task flag, so it needs an activity context. It passes the order's shop id and
	 * the fromcustom mark that makes back finish.
	 */
	public static void startActivity(Context context, int orderId,
			int order_shop_id, boolean fromcustom) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("fromcustom", fromcustom);
		intent.putExtra("order_shop_id", order_shop_id);
		context.startActivity(intent);
	}
	/**
	 * FROM_TYPE selects the back behaviour and hides some controls; see from_type.
	 */
	public static void startActivity(Context context, int orderId, int type) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Also passes the SMS fee extras that onCreate reads into card_sms_fee_flag and card_sms_fee.
	 */
	public static void startActivity(Context context, int orderId, int type,
			int card_sms_fee_flag,float card_sms_fee) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("card_sms_fee_flag", card_sms_fee_flag);
		intent.putExtra("card_sms_fee", card_sms_fee);

		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * Passes item_flag, where 3 or 4 changes the completed offline wording, and isSmsFlag, where 1
	 * hides the cancel control.
	 */
	public static void startActivity(int isSmsFlag, Context context,
			int orderId, int type,int item_flag) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("item_flag", item_flag);
		intent.putExtra("isSmsFlag", isSmsFlag);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public static void startActivity(int flag ,int isSmsFlag, Context context,
			int orderId, int type) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("flag", flag);
		intent.putExtra("isSmsFlag", isSmsFlag);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Adds the direct-pay, customer and existing-card-pay values that the open-card remainder
	 * button forwards.
	 */
	public static void startActivity(int flag ,int isSmsFlag, Context context,
			int orderId, int type,boolean isDirect,int custom_id,boolean isExistCardPay) {
		Intent intent = new Intent(context, StaffCardStatDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("FROM_TYPE", type);
		intent.putExtra("flag", flag);
		intent.putExtra("isSmsFlag", isSmsFlag);
		intent.putExtra("isDirect", isDirect);
		intent.putExtra("custom_id", custom_id);
		intent.putExtra("isExistCardPay", isExistCardPay);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}


	/**
	 * Uses no main order and the shared static lists, so a flow that reaches alertIsCmpDialog
	 * appends to those lists.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo,
			final int orderId, final int shop_id) {

		dealBtnLogic(context, jo, orderId, shop_id, null, card_list,
				massage_list, null);
	}
	/**
	 * As above, plus a callback run after a successful start or completion.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo,
			final int orderId, final int shop_id,final PayCallGBack callback) {

		dealBtnLogic(context, jo, orderId, shop_id, null, card_list,
				massage_list, callback);
	}

	/**
	 * Chooses the start or completion flow for one order from its JSON, and the first matching
	 * branch wins. The order is: main order with orderId 0; online unpaid; order_way -1 at status
	 * 2 with flag 1; offline start; online start; online completion for flags 1 to 3; non-online
	 * flag 2 at status 2; paid online in progress; the mixed status 0, 4 and 9 case; non-online
	 * flag 1 payment. Each flow ends in a dialog whose confirm posts to the server, then runs the
	 * callback and opens a result screen or signals the change.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo,
			final int orderId, final int shop_id, final String main_order_id,
			final List<Integer> card_list, final List<Integer> massage_list,
			final PayCallGBack callback) {
		int order_way = JSONUtil.getInt(jo, "order_way");
		int order_pay_status = JSONUtil.getInt(jo, "pay_status");
		int order_status = JSONUtil.getInt(jo, "order_status");
		int send_flag = JSONUtil.getInt(jo, "pay_status");
		int order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
		int is_commented = JSONUtil.getInt(jo, "is_commented");
		int item_flag = JSONUtil.getInt(jo, "flag");

		// Main order: fetches the main order info and turns each order_list entry into a
		// JadgItemTypeBean. If any entry's pay_flag is outside 1 and 2, the payment screen opens.
		// Otherwise a password dialog (pwd_flag 1) or a plain confirm finishes the main order
		// through toFinishMian. For example pay_flags 1 and 2 finish in place, while 1 and 0 open
		// CompoundOrderPayWait.
		if (main_order_id != null && orderId == 0) {
			// 总单-》点击详情查询数据
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance()
					.getShop_id());
			DhNet dhNet = BaseActivity.getDhNet(context,
					ConstUrl.get("/main/order/info", 6), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeanList = new ArrayList<PayWaitCmpDialog.JadgItemTypeBean>();
						JSONObject jotmp = response.jSONObj();
						boolean isSendPasswdFlag = false;
						int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
						if (pwd_flag == 1) {
							isSendPasswdFlag = true;
						}
						String arraystr = JSONUtil.getString(jotmp,
								"order_list");
						JSONArray array = null;
						int leng = 0;
						try {
							array = new JSONArray(arraystr);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						leng = array.length();

						boolean is_Nomal = false;
						for (int i = 0; i < leng; i++) {
							JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);
							PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean = PayWaitCmpDialog
									.parseJsonToJITypeBean(jobj);
							jadgItemTypeBeanList.add(jadgItemTypeBean);
							int pay_flag = JSONUtil.getInt(jobj, "pay_flag");
							if (pay_flag == 1 || pay_flag == 2) {
							} else {
								is_Nomal = true;
							}
							JSONUtil.getInt(jobj, "card_id");
						}

						List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = PayWaitCmpDialog
								.jadgITypeBeans2RVSMSBeans(context,
										jadgItemTypeBeanList);

						if (is_Nomal) {
							Intent intent = new Intent(context,
									CompoundOrderPayWait.class);
							intent.putExtra("ORDER_ID",
									main_order_id);
							context.startActivity(intent);
						} else {
							if (isSendPasswdFlag) {
								final PayPassInputDialog dialog = new PayPassInputDialog(
										context);
								dialog.setJadgItemTypeBeans(jadgItemTypeBeanList);
								dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
								dialog.setCard_list(card_list);
								dialog.setMassage_list(massage_list);

								dialog.setPositiveListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String passwdstr = dialog
												.getPasswdStr();
										boolean isSendMassageSms = dialog
												.isMassageMsgCheck();
										boolean isSendSms = dialog
												.getIsSendSms();
										// The main-order password must be exactly 6 characters
										// after trimming, while several flows below reject only an
										// empty password.
										if (passwdstr.trim()
												.length() != 6) {
											toast("请输入6位支付密码");
										} else {
											// order_way -1 keeps the SMS flag and password in the
											// request, and money_cost becomes the result screen's
											// pre_money.
											toFinishMian(context, isSendSms,
													isSendMassageSms,
													passwdstr, main_order_id,
													-1,JSONUtil.getFloat(jotmp, "money_cost"));
											dialog.dismiss();

										}
									}
								});
								dialog.setNegativeListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							} else {
								final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
										context);
								dialogcmp.setTitle("完成本次消费?");

								dialogcmp.setCard_list(card_list);
								dialogcmp.setMassage_list(massage_list);
								dialogcmp
										.setJadgItemTypeBeans(jadgItemTypeBeanList);
								dialogcmp
										.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
								dialogcmp
										.setPositiveListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												boolean isSendSms = dialogcmp.isSmsCheck();
												boolean isSendMassageSms = dialogcmp
														.isMassageMsgCheck();
												// No password here, so toFinishMian leaves card_pwd
												// out.
												toFinishMian(context, isSendSms,
														isSendMassageSms, null,
														main_order_id, -1,JSONUtil.getFloat(jotmp, "money_cost"));
											}
										});
								dialogcmp
										.setNegativeListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogcmp.dismiss();
											}
										});
								dialogcmp.show();
							}
						}
					}
				}
			});
		} else if ((order_way == 5 || order_way == 6) && order_pay_status == -1) {
			// Online unpaid single orders open the single-order pay screen for info_type 0 or 1;
			// other info types do nothing.
			int info_type = JSONUtil.getInt(jo, "info_type");

			if (info_type == 0) {
				StaffSingleOrderPayWait.startActivity(context, orderId,
						shop_id);
			} else if (info_type == 1) {
				StaffSingleOrderPayWait.startActivity(context, orderId,
						shop_id);
			}
		} else if (order_way == -1 && order_status == 2 && item_flag == 1) {
			// 预约刷卡
			alertIsCmpDialog(context, jo, shop_id, orderId, main_order_id,
					card_list, massage_list, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 4
				&& item_flag == 0 && main_order_id == null) {
			// 立即消费
			new MyAlertDialog(context)
					.builder()
					.setTitle("温馨提示")
					.setMsg("是否开始服务？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Starting sends only shop, order and access token. On success it runs
							// the callback and signals the change with the start key.
							Map<String, Object> par = UserDataUtils
									.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", orderId);
							par.put("order_accesstoken",
									JSONUtil.getString(jo,
											"order_accesstoken"));
							DhNet dhNet = BaseActivity.getDhNet(context,
									ConstUrl.get("/custom/order/start", 6),
									par);

							dhNet.doPostInDialog(new NetCallBack(context) {

								@Override
								public void doInUI(
										Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if(callback!=null){
											callback.callback();
										}
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									} else {
										toast("立即消费失败");
									}
								}

							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if ((order_way == 5 || order_way == 6) && order_status == 4
				&& item_flag == 0) {
			// 立即消费
			alert9Password2Begin(context, jo, shop_id, orderId,callback);
		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1 && item_flag == 1) {
			// 已付款不需要消费确认
			alert9Password2Cmp(context, jo, shop_id, orderId, main_order_id,callback);

		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1
				&& (item_flag == 2 || item_flag == 3)) {

			// 充值卡未预约
			alert9Password2Cmp(context, jo, shop_id, orderId,
					main_order_id, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 2
				&& item_flag == 2) {
			// 未付款 /次卡未消费
			alert6Password2Cmp(context, jo, shop_id, orderId,
					main_order_id, callback);

		} else if ((order_way == 5 || order_way == 6) && order_status == 0
				&& order_pay_status == 1) {
			// 钱已经付 消费中
			alertIsCmpDialog(context, jo, shop_id, orderId, main_order_id,
					card_list, massage_list, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 0
				|| (order_status == 4 || order_status == 9)
				&& main_order_id != null
				|| (order_way == -1 && order_status == 9)) {
			// 非储值卡消费中显示未消费 或者总单开始消费或者直接现金结账
			if (order_way == -1) {
				// The test above groups as (non-online and status 0) or (status 4 or 9 with a main
				// order id) or (order_way -1 and status 9), because && binds tighter than ||. For
				// example order_way -1, status 9 and no main order match through the last part and
				// arrive here. A complex card order then confirms and posts to the main-order
				// one-off endpoint without a password.
				int is_complex = JSONUtil.getInt(jo, "complex_flag");
				if (is_complex == 1) {
					// 判断为总单 不需要审核
					new MyAlertDialog(context)
							.builder()
							.setTitle("温馨提示")
							.setMsg("是否完成本次消费？")
							.setPositiveButton("确认",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Map<String, Object> par = UserDataUtils
													.getPar();

											par.put("shop_id", shop_id);
											par.put("order_id", orderId);
											par.put("flag", JSONUtil.getInt(jo,
													"flag"));
											par.put("order_way", JSONUtil
													.getInt(jo, "order_way"));
											par.put(
													"order_accesstoken",
													JSONUtil.getString(jo,
															"order_accesstoken"));
											String url;
											url = "/main/order/one/off";
											par.put("main_order_id",
													main_order_id);
											par.put("staff_id", UserDataUtils
													.getInstance().getstaff_id());
											DhNet dhNet = BaseActivity
													.getDhNet(
															context,
															ConstUrl.get(url,
																	6), par);

											dhNet.doPostInDialog(new NetCallBack(
													context) {

												@Override
												public void doInUI(
														Response response,
														Integer transfer) {
													super.doInUI(response,
															transfer);
													if (response.isSuccess()) {
														if(callback!=null){
															callback.callback();
														}
														// The context is cast to BaseActivity, so these
														// flows expect to be started from one.
														toJumCmpMainOne((BaseActivity) context,
																response.jSONObj(),
																shop_id,
																orderId,
																main_order_id);
													} else {
														toast("立即消费失败");
													}
												}
											});
										}
									})
							.setNegativeButton("取消",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
				} else {
					// Non-complex card orders: with pwd_flag 1 the card password is requested,
					// hashed with Md5Util and sent as card_pwd along with both SMS choices. With
					// pwd_flag 0 the flow moves to alertIsCmpDialog.
					int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
					if (pwd_flag == 1) {
						PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog
								.parseJson2ReturnVisitSMSBean(jo);
						List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<PayWaitCmpDialog.ReturnVisitSMSBean>();
						if (returnVisitSMSBean != null) {
							returnVisitSMSBeans.add(returnVisitSMSBean);
						}
						final PayPassInputDialog dialog = new PayPassInputDialog(
								context);
						dialog.setCard_list(card_list);
						dialog.setMassage_list(massage_list);
						dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
						dialog.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								String passwdstr = dialog.getPasswdStr();
								boolean isSendMassageSms = dialog
										.isMassageMsgCheck();
								boolean isSendSms = dialog.getIsSendSms();
								if (passwdstr.equals("")) {
									toast("请输入6位支付密码");
								} else {
									dialog.dismiss();
									int type = JSONUtil.getInt(jo, "card_type");
									passwdstr = Md5Util.getMd5(passwdstr);
									Map<String, Object> par = UserDataUtils
											.getPar();
									par.put("shop_id", shop_id);
									par.put("order_way",
											JSONUtil.getInt(jo, "order_way"));
									par.put(
											"order_accesstoken",
											JSONUtil.getString(jo,
													"order_accesstoken"));
									par.put("order_id", orderId);
									int order_flag = JSONUtil.getInt(jo, "flag");
									// This path sends flag 6 as 0 and other flags unchanged.
									if (order_flag == 6) {
										order_flag = 0;
									}
									par.put("flag", order_flag);
									par.put("send_flag", isSendSms ? 1 : 0);
									par.put("send_alert_flag",
											isSendMassageSms ? 1 : 0);
									par.put("card_pwd", passwdstr);
									int complex_flagtmp = JSONUtil.getInt(jo,
											"complex_flag");

									String url = "/custom/order/off";

									if (complex_flagtmp == 1) {
										url = "/main/order/one/off";
										par.put("main_order_id", main_order_id);
										par.put("staff_id", UserDataUtils
												.getInstance().getstaff_id());
									}

									DhNet dhNet = BaseActivity.getDhNet(
											context, ConstUrl.get(url, 6), par);

									dhNet.doPostInDialog(new NetCallBack(
											context) {

										@Override
										public void doInUI(Response response,
												Integer transfer) {
											super.doInUI(response, transfer);
											// Codes 300, 301 and 503 get their own messages (count
											// used up, balance short, wrong password), and any
											// other failure gets a generic one.
											if (response.isSuccess()) {
												if(callback!=null){
													callback.callback();
												}
												toJumCmp((BaseActivity) context,
														response.jSONObj(),
														shop_id, orderId);
												Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											} else if (response.code == 300) {
												toast("次卡次数不足");
											} else if (response.code == 301) {
												toast("储值卡余额不足");
											}else if (response.code == 503) {
												toast("密码错误");
											}  else {
												toast("操作失败");
											}
										}
									});
								}
							}
						});
						dialog.setNegativeListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();

					} else {
						alertIsCmpDialog(context, jo, shop_id, orderId,
								main_order_id, card_list, massage_list, callback);
					}
				}
			} else {
				// Other order ways go to payWaySel, which picks between the pay screen and a
				// main-order completion.
				payWaySel(context, jo, shop_id, orderId, main_order_id, callback);
			}
		} else if ((order_way == 5 || order_way == 6) && order_status == 0
				&& order_pay_status == 1) {
			new MyAlertDialog(context).builder().setTitle("温馨提示")
					.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();

							par.put("shop_id", shop_id);
							par.put("order_id", orderId);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way",JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));

							String url;
							int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
							url = "/custom/order/off";

							if (complex_flagtmp == 1) {
								url = "/main/order/one/off";
								par.put("main_order_id", main_order_id);
								par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
							}

							DhNet dhNet = BaseActivity.getDhNet(context,ConstUrl.get(url, 6), par);

							dhNet.doPostInDialog(new NetCallBack(context) {

								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if(callback!=null){
											callback.callback();
										}
										toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
									} else {
										toast("立即消费失败");
									}
								}

							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if ((order_way != 5 && order_way != 6) && order_way != -1
				&& order_status == 2 && item_flag == 1) {
			// A non-online, non-card order at status 2 with flag 1 also goes to payment selection.
			payWaySel(context, jo, shop_id, orderId, main_order_id, callback);
		}
	}
    /**
     *  主订单消费
     */
    private static void toFinishMian(final Context context, final boolean isSendSms, final boolean isSendMassageSms, String passwdstr,final String main_order_id, final int order_way, final float pre_money){
        // Finishes a whole main order, reading shop_id again from UserDataUtils rather than taking
        // it as a parameter. On success it signals the off change and builds a ConsumeOrderBean
        // with from_type 5, the caller's money as pre_money and the raw response. The bean is
        // handed over through BaseActivity.putExtras keyed by the target class, and
        // StaffFirstCostCmpSub opens. A 503 shows the password message; other failures show the
        // server text.
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id",main_order_id);
        par.put("shop_id",UserDataUtils.getInstance().getShop_id());
        par.put("order_way",order_way);
        par.put("send_alert_flag",isSendMassageSms?1:0);
        // order_way 5 and 6 send neither the SMS flag nor the card password
        if (order_way != 5 && order_way != 6){
            par.put("send_flag",isSendSms?1:0);
            // Only a non-null password is hashed, and only a non-null hash is sent.
            if (passwdstr!=null){
                passwdstr = Md5Util.getMd5(passwdstr);
                if(passwdstr!=null){
                    par.put("card_pwd",passwdstr);
                }
            }
        }
        // The URL is built through ConstUrl.get with the same second argument every request here
        // uses.
        DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/off",6),par);
        dhNet.doPostInDialog(new NetCallBack(context){
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    JSONObject jotmp = response.jSONObj();

                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    msg.shop_id = shop_id;
                    msg.main_order_id = main_order_id;
                    msg.pre_money = pre_money;
                    float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                    msg.pay_reward = pay_reward;
                    msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jotmp,"share_reward");
                    msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                    msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jotmp,"boss_reward");
                    Intent intent = new Intent(context,StaffFirstCostCmpSub.class);
                    msg.from_type  = 5;
                    msg.jo = jotmp;
                    BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                    context.startActivity(intent);
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                }else{
                    if (response.code == 503){
                        BaseActivity.toast("密码错误");
                        return;
                    }
                    BaseActivity.toast( response.msg);
                }
            }
        });
    }

    /**
     * 完成消费确认弹框，需要密码时弹出密码输入框
     */
    private static void alert6Password2Cmp(final Context context, final JSONObject jo, final int shop_id, final int orderId,final String main_order_id , final PayCallGBack callback){
        // Complex orders only confirm, post to the main-order one-off endpoint and open the
        // main-one result. Others build the return-visit SMS entry from jo and show either the
        // password dialog (pwd_flag 1) or the plain confirm dialog. Both dialogs get the static
        // card_list and massage_list, since this method takes no lists.
        if ( JSONUtil.getInt(jo, "complex_flag") == 1) {
            new MyAlertDialog(context).builder()
                    .setTitle("温馨提示")
                    .setMsg("是否完成本次消费？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> par = UserDataUtils.getPar();
                            par.put("shop_id", shop_id);
                            par.put("order_id", orderId);
                            par.put("flag", JSONUtil.getInt(jo, "flag"));
                            par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                            par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                            String url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                            DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                            dhNet.doPostInDialog(new NetCallBack(context) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        if (callback!=null){
                                            callback.callback();
                                        }
                                        toJumCmpMainOne((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                    } else {
                                        BaseActivity.toast("立即消费失败");
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }else {
            int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
            PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jo);
            List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
            if (returnVisitSMSBean!=null){
                returnVisitSMSBeans.add(returnVisitSMSBean);
            }
            if (pwd_flag == 1)
            {
                //密码弹框
                final PayPassInputDialog dialog = new PayPassInputDialog(context);
                dialog.setCard_list(card_list);
                dialog.setMassage_list(massage_list);
                dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                dialog.setTitle("完成本次消费?");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String passwdstr = dialog.getPasswdStr();
                        // The entered text is hashed with Md5Util and sent as card_pwd together
                        // with both SMS choices.
                        passwdstr = Md5Util.getMd5(passwdstr);
                        boolean isSendSms = dialog.getIsSendSms();
                        boolean isSendMassageSms = dialog.isMassageMsgCheck();

                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", shop_id);
                        par.put("order_id", orderId);
                        par.put("flag", JSONUtil.getInt(jo, "flag"));
                        par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                        par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                        par.put("card_pwd", passwdstr);
                        par.put("send_flag", isSendSms ? 1 : 0);
                        par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
                        String url = "/custom/order/off";
                        int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                        if (complex_flagtmp == 1) {
                            url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        }
                        DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    if (callback!=null){
                                        callback.callback();
                                    }
                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                } else {
                                    // Only 503 gets its own message on this path.
                                    if (response.code == 503) {
                                        BaseActivity.toast("密码错误");
                                    } else
                                        BaseActivity.toast("立即消费失败");
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else {
                final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
                dialogcmp.setTitle("完成本次消费?");
                dialogcmp.setCard_list(card_list);
                dialogcmp.setMassage_list(massage_list);
                dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                dialogcmp.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox states are read before the dialog is dismissed.
                        final boolean isSendSms = dialogcmp.isSmsCheck();
                        final boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                        dialogcmp.dismiss();
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", shop_id);
                        par.put("order_id", orderId);
                        par.put("flag", JSONUtil.getInt(jo, "flag"));
                        par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                        par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                        par.put("send_flag", isSendSms ? 1 : 0);
                        par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
                        String url = "/custom/order/off";
                        int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                        if (complex_flagtmp == 1) {
                            url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        }
                        DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    if (callback!=null){
                                        callback.callback();
                                    }
                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                } else {
                                    BaseActivity.toast("立即消费失败");
                                }
                            }
                        });
                    }
                });

                dialogcmp.show();
            }
        }

    }
    /**
     * 订单消费弹框
     */
    private static void alertIsCmpDialog(final Context context, final JSONObject jo, final int shop_id, final int orderId, final String main_order_id, List<Integer> card_list, List<Integer> massage_list, final PayCallGBack callback){
        // Adds this order's card id to card_list and, for flag 0, its item id to massage_list;
        // flag 4 empties massage_list. These are the caller's lists, the static ones when reached
        // through the short dealBtnLogic overloads. Complex orders then confirm without SMS
        // choices, and others show PayWaitCmpDialog with the return-visit entry.
        int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
        int flag = JSONUtil.getInt(jo, "flag");
        card_list.add(JSONUtil.getInt(jo,"card_id"));
        if (flag == 0){
            massage_list.add(JSONUtil.getInt(jo,"item_id"));
        }
        if (flag == 4) {
            massage_list.clear();
        }
        if (complex_flagtmp == 1) {
            new MyAlertDialog(context).builder()
                    .setTitle("温馨提示")
                    .setMsg("是否完成本次消费？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> par = UserDataUtils.getPar();
                            par.put("shop_id", shop_id);
                            par.put("order_id", orderId);
                            par.put("flag", JSONUtil.getInt(jo, "flag"));
                            par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                            par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                            String url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                            DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                            dhNet.doPostInDialog(new NetCallBack(context) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        if (callback!=null){
                                            callback.callback();
                                        }
                                        toJumCmpMainOne((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                    } else {
                                        BaseActivity.toast("立即消费失败");
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }else {
            PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jo);
            List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
            if (returnVisitSMSBean!=null){
                returnVisitSMSBeans.add(returnVisitSMSBean);
            }
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
            dialogcmp.setTitle("完成本次消费?");
            dialogcmp.setCard_list(card_list);
            dialogcmp.setMassage_list(massage_list);
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean isSendSms = dialogcmp.isSmsCheck();
                    final boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                    int card_typtmp = JSONUtil.getInt(jo,"card_type");
                    Map<String, Object> par = UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                    par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                    par.put("order_id", orderId);
                    // Flag 4 is sent as 0 and flag 6 as 1, and other flags go unchanged. For
                    // example a flag 6 order posts flag 1 here, while the password path in
                    // dealBtnLogic sends flag 6 as 0.
                    int flag = JSONUtil.getInt(jo, "flag");
                    if (flag  == 4){
                        flag = 0;
                    }
                    if (flag == 6) {
                        flag = 1;
                    }
                    par.put("flag",flag );
                    par.put("send_flag", isSendSms ? 1 : 0);
                    par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
                    String url = "/custom/order/off";
                    int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                    if (complex_flagtmp == 1) {
                        url = "/main/order/one/off";
                        par.put("main_order_id", main_order_id);
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                    }
                    DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                    dhNet.doPostInDialog(new NetCallBack(context) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            if (response.isSuccess()) {
                                if (callback!=null){
                                    callback.callback();
                                }
                                toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            } else {
                                // Codes 300, 301 and 503 get fixed messages, and any other failure
                                // shows the server's message.
                                if (response.code == 300) {
                                    BaseActivity.toast("次卡次数不足");
                                } else if (response.code == 301) {
                                    BaseActivity.toast("储值卡余额不足");
                                }else if (response.code == 503 ){
                                    BaseActivity.toast("密码错误");
                                }else {
                                    BaseActivity.toast(response.getMsg());
                                }
                            }
                        }
                    });
                }
            });

            dialogcmp.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogcmp.dismiss();
                }
            });

            dialogcmp.show();
        }
    }

    /**
     * Without a main order it opens the single-order pay screen. With one it fetches the main
     * order info: a complex main order with a non-zero orderId asks for confirmation, posts to the
     * main-order one-off endpoint and opens the result screen with main_order_id. Any other case
     * opens the single-order pay screen.
     */
    private static void payWaySel(final Context context, final JSONObject jo, final int shop_id,
                                  final int orderId, final String main_order_id, final PayCallGBack callback) {
        if (main_order_id == null) {
            int info_type = JSONUtil.getInt(jo, "info_type");
            if (info_type == 0) {
                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);

            } else {
                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
            }
        } else {
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("main_order_id", main_order_id);
            par.put("shop_id", UserDataUtils.getInstance().getShop_id());

            DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/info", 6), par);
            dhNet.doPostInDialog(new NetCallBack(context) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        final JSONObject jotmp = response.jSONObj();
                        boolean iscomplex_flag = false;
                        if (JSONUtil.getInt(jotmp, "complex_flag") == 1) {
                            iscomplex_flag = true;
                        }

                        // Needs all three: the fetched main order is complex, a main id is set and
                        // orderId is non-zero.
                        if (iscomplex_flag && main_order_id != null && orderId != 0) {
                            if (JSONUtil.getInt(jotmp, "complex_flag") == 1) {
                                final MyAlertDialog dialog = new MyAlertDialog(context).builder().setTitle("温馨提示")
                                        .setMsg("是否完成本次消费？");

                                dialog.setPositiveButton("确认", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Map<String, Object> par = UserDataUtils.getPar();
                                        par.put("shop_id", shop_id);
                                        par.put("order_id", orderId);

                                        par.put("flag", JSONUtil.getInt(jo, "flag"));
                                        par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                                        par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));

                                        String url = "/main/order/one/off";

                                        par.put("main_order_id", main_order_id);
                                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id()); // 员工ID

                                        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                                        dhNet.doPostInDialog(new NetCallBack(context) {

                                            @Override
                                            public void doInUI(Response response, Integer transfer) {
                                                super.doInUI(response, transfer);
                                                if (response.isSuccess()) {
                                                    if (callback != null) {
                                                        callback.callback();
                                                    }

                                                    // Passes main_order_id, so the result bean carries
                                                    // it and isSingle is set.
                                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId,
                                                            main_order_id);
                                                } else {
                                                    BaseActivity.toast("立即消费失败");
                                                }
                                            }
                                        });
                                    }
                                });
                                dialog.setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                dialog.show();
                            } else {

                                int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag"); // pwd_flag==1需要消费密码
                                if (pwd_flag == 1) {
                                    List<PayWaitCmpDialog.JadgItemTypeBean> JadgItemTypeBeans = new ArrayList<PayWaitCmpDialog.JadgItemTypeBean>();
                                    String arraystr = JSONUtil.getString(jotmp, "order_list");


                                    JSONArray array = null;
                                    try {
                                        array = new JSONArray(arraystr);
                                        int leng = array.length();
                                        for (int i = 0; i < leng; i++) {
                                            JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);
                                            PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean = PayWaitCmpDialog.parseJsonToJITypeBean(jobj);
                                            JadgItemTypeBeans.add(jadgItemTypeBean);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = PayWaitCmpDialog.jadgITypeBeans2RVSMSBeans(context, JadgItemTypeBeans);

                                    final PayPassInputDialog dialog = new PayPassInputDialog(context);

                                    dialog.setJadgItemTypeBeans(JadgItemTypeBeans);
                                    dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
                                    dialog.setPositiveListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            String passwdstr = dialog.getPasswdStr();
                                            boolean isSendSms = dialog.getIsSendSms();

                                            boolean isSendMassageSms = dialog.isMassageMsgCheck();
                                            if (passwdstr.equals("")) {
                                                BaseActivity.toast("请输入6位支付密码");
                                            } else {

                                                dialog.dismiss();

                                                int card_type = JSONUtil.getInt(jo, "card_type");
                                                passwdstr = Md5Util.getMd5(passwdstr);
                                                Map<String, Object> par = UserDataUtils.getPar();
                                                par.put("shop_id", shop_id);
                                                par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                                                par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));

                                                par.put("order_id", orderId);
                                                par.put("flag", JSONUtil.getInt(jo, "flag"));

                                                par.put("send_flag", isSendSms ? 1 : 0); // 是否发送提醒
                                                par.put("send_alert_flag", isSendMassageSms ? 1 : 0);

                                                par.put("card_pwd", passwdstr); // 支付密码
                                                int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                                                String url = "/custom/order/off";
                                                if (complex_flagtmp == 1) {
                                                    url = "/main/order/one/off";
                                                    par.put("main_order_id", main_order_id);
                                                    par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

                                                }

                                                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                                                dhNet.doPostInDialog(new NetCallBack(context) {
                                                    @Override
                                                    public void doInUI(Response response, Integer transfer) {
                                                        super.doInUI(response, transfer);
                                                        if (response.isSuccess()) {
                                                            if (callback != null) {
                                                                callback.callback();
                                                            }
                                                            toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
                                                                    orderId);
                                                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                                                        } else {
                                                            if (response.code == 300) {
                                                                BaseActivity.toast("次卡次数不足");
                                                            } else if (response.code == 301) {
                                                                BaseActivity.toast("储值卡余额不足");
                                                            } else if (response.code == 503) {
                                                                BaseActivity.toast("密码错误");
                                                            } else {
                                                                BaseActivity.toast("操作失败");
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    dialog.setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                } else {

                                    alertIsCmpDialog(context, jo, shop_id, orderId, main_order_id, card_list,
                                            massage_list, callback);
                                }
                            }

                        } else {
                            int info_type = JSONUtil.getInt(jo, "info_type");
                            if (info_type == 0) {
                                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                            } else {
                                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                            }
                        }

                    }
                }

            });
        }


    }

    /**
     * Asks for a code through the two-argument PayPassInputDialog constructor and sends the
     * entered text unhashed as order_sms, while the password flows send a hash as card_pwd.
     * complex_flag 1 switches to the main-order one-off endpoint.
     */
    private static void alert9Password2Cmp(final Context context, final JSONObject jo, final int shop_id, final int orderId,
                                           final String main_order_id, final PayCallGBack callback) {
        final PayPassInputDialog dialog = new PayPassInputDialog(context, true);
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", orderId);
                par.put("flag", JSONUtil.getInt(jo, "flag"));

                par.put("order_way", JSONUtil.getInt(jo, "order_way"));

                par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                par.put("order_sms", dialog.getPasswdStr());
                int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                String url = "/custom/order/off";
                if (complex_flagtmp == 1) {
                    url = "/main/order/one/off";
                    par.put("main_order_id", main_order_id);
                    par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

                }
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (callback != null) {
                                callback.callback();
                            }
                            toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);


                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        } else {
                            if (response.code == 503) {
                                BaseActivity.toast("密码错误");
                            } else {
                                BaseActivity.toast("立即消费失败");
                            }

                        }
                    }
                });

            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    // 确认开始服务
    private static void alert9Password2Begin(final Context context, final JSONObject jo, final int shop_id, final int orderId, final PayCallGBack callback) {
        // Same code dialog for starting service. It posts shop, order, access token and order_sms
        // to the start endpoint; success runs the callback and signals the start change.
        final PayPassInputDialog dialog = new PayPassInputDialog(context, true);
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", orderId);

                par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                par.put("order_sms", dialog.getPasswdStr());

                String url = "/custom/order/start";
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (callback != null) {
                                callback.callback();
                            }

                            Utils.dealStaffMainDataSetChangedEven("/custom/order/start");

                        } else {
                            BaseActivity.toast("立即消费失败");
                        }
                    }
                });
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * With a main order and a non-zero orderId it fetches the sub order and passes its JSON to
     * dealBtnLogic with the main id. With orderId 0 it passes null for jo, and the first branch of
     * dealBtnLogic, a main order with orderId 0, is the one whose test matches. Without a main
     * order it fetches the order and shows the server message on failure.
     */
    public static void dealCmpLogic(final Context context, final int orderId, final String main_order_id, final List<Integer> card_list, final List<Integer> massage_list, final PayCallGBack callback) {
        if (main_order_id != null) {


            if (orderId != 0) {
                Map<String, Object> par = UserDataUtils.getPar();
                final int shop_id = UserDataUtils.getInstance().getShop_id();
                par.put("order_id", orderId);
                par.put("shop_id", shop_id);
                DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {

                            dealBtnLogic(context, response.jSONObj(), orderId, shop_id, main_order_id, card_list, massage_list, callback);


                        }
                    }

                });
            } else {
                final int shop_id = UserDataUtils.getInstance().getShop_id();
                dealBtnLogic(context, null, orderId, shop_id, main_order_id, card_list, massage_list, callback);

            }
        } else {
            Map<String, Object> par = UserDataUtils.getPar();
            final int shop_id = UserDataUtils.getInstance().getShop_id();
            par.put("order_id", orderId);
            par.put("shop_id", shop_id);
            DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
            dhNet.doPostInDialog(new NetCallBack(context) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {

                        dealBtnLogic(context, response.jSONObj(), orderId, shop_id, main_order_id, card_list, massage_list, callback);


                    } else {
                        BaseActivity.toast(response.msg);
                    }

                }

            });
        }
    }

    /**
     * Shortest entry: fetch the order, then call the overload that uses the static lists and no
     * callback.
     */
    public static void dealCmpLogic(final Context context, final int orderId) {

        Map<String, Object> par = UserDataUtils.getPar();
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("order_id", orderId);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    dealBtnLogic(context, response.jSONObj(), orderId, shop_id);

                }
            }

        });

    }

    /**
     * Reads flag into info_type and info_type into infoType. Flag 0 opens the single pay screen;
     * otherwise infoType 2 goes to dealBtnLogic. Flag 1, or flag 4 with pay_flag not 1, opens the
     * single pay screen, since && binds before ||. Flag 2 opens StaffSaveCardSub, flag 3 the
     * single pay screen, and flag 4 with pay_flag 1 or flag 6 goes to dealBtnLogic. For example
     * flag 4, pay_flag 1 and info_type 1 reach dealBtnLogic; other flags do nothing.
     */
    public static void goPay(final Context context, final int orderId, final PayCallGBack callGBack) {
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", orderId);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    int info_type = JSONUtil.getInt(jotmp, "flag");
                    int pay_flag = JSONUtil.getInt(jotmp, "pay_flag");
                    int infoType = JSONUtil.getInt(jotmp, "info_type");

                    if (info_type == 0) {
                        StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                    } else {
                        if (infoType == 2) {
                            dealBtnLogic(context, jotmp, orderId, shop_id, callGBack);

                        } else {
                            if (info_type == 1 || info_type == 4 && pay_flag != 1) {

                                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                            } else {
                                if (info_type == 2) {
                                    StaffSaveCardSub.startActivity(context, orderId, shop_id);
                                } else if (info_type == 3) {
                                    StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);

                                } else if (info_type == 4 && pay_flag == 1 || info_type == 6) {
                                    dealBtnLogic(context, jotmp, orderId, shop_id, callGBack);

                                }
                            }
                        }

                    }

                }
            }

        });
    }


    /**
     * After a one-tap completion, or with no finishing source, back opens MainActivity with
     * CLEAR_TOP and SINGLE_TOP, which removes the activities above an existing MainActivity
     * instead of stacking a new one. from_type 1, from_type 10 and up, or fromcustom just finish.
     * For example from_type 3 goes to MainActivity.
     */
    @Override
    public void backItemClick() {
        if (isChargeOffCompleted) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (from_type == 1 || fromcustom || from_type >= 10) {
            finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    /**
     * Sends the system back key through the same rules; super is not called, so the default finish
     * does not happen.
     */
    @Override
    public void onBackPressed() {
        this.backItemClick();
    }

    /**
     * Removes the pending tick and clears runroop, so a tick that is already running sees it is no
     * longer current and does not repost.
     */
    @Override
    protected void onDestroy() {
        if (runroop != null && tv_msgtimelong != null) {
            tv_msgtimelong.removeCallbacks(runroop);
        }
        runroop = null;
        super.onDestroy();
    }

    /**
     * Packs the reward fields of a completion response into a ConsumeOrderBean for
     * StaffFirstCostCmpSub. from_type is 1 unless info_type is 2, where the bean's default stays.
     * The bean is stored through putExtras under the target class and DATA_OBJ rather than in the
     * intent, and this screen finishes when it is the caller.
     */
    private static void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int orderId) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {
            msg.from_type = 1;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Same, but also sets main_order_id and isSingle for a completion that belongs to a main
     * order.
     */
    private static void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int orderId, String main_order_id) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        msg.main_order_id = main_order_id;
        msg.isSingle = true;
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {
            msg.from_type = 1;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Main-order one-off result: from_type 8 unless info_type is 2, and main_order_id taken from
     * the response.
     */
    private static void toJumCmpMainOne(BaseActivity context, JSONObject jotmp, int shop_id, int orderId) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

        msg.main_order_id = JSONUtil.getString(jotmp, "main_order_id");

        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {

            msg.from_type = 8;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * As above, but main_order_id comes from the caller and isSingle is set.
     */
    private static void toJumCmpMainOne(BaseActivity context, JSONObject jotmp, int shop_id, int orderId, String main_order_id) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        msg.main_order_id = main_order_id;
        msg.isSingle = true;
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {

            msg.from_type = 8;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    // Shows the elapsed project time and reschedules itself every second while it is the active runnable
    class MyRunnable implements Runnable {
        /**
         * Writes lastTime as minutes and seconds, then adds one second. For example lastTime
         * 754000 gives min 12 and s 754 - 720 = 34. A negative value, where the server time was
         * before the start, is shown as zero.
         */
        @Override
        public void run() {
            if (lastTime < 0) {
                lastTime = 0;
            }
            long min = (lastTime / (60000));
            long s = lastTime / 1000 - 60 * min;
            // Makes the row visible on the first tick, since bindViewOrderCommon hides it.
            if (ly_msgtimelong.getVisibility() == View.GONE) {
                ly_msgtimelong.setVisibility(View.VISIBLE);
            }
            tv_msgtimelong.setText("项目耗时：" + Utils.addPreSero(min) + "分" + Utils.addPreSero(s) + "秒");
            try {
                lastTime += (1000);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposts only while this object is still runroop, which stops the ticks of a bind
            // that has been replaced or destroyed.
            if (runroop != null && tv_msgtimelong != null) {
                if (runroop == this) {
                    tv_msgtimelong.postDelayed(runroop, 1000);
                } else {
                    tv_msgtimelong.removeCallbacks(runroop);
                }
            }
        }

    }

    /**
     * Updates the stream number label and field from the KEY_EVEN_CALL event without a reload, so
     * the next load replaces it with the server's value.
     */
    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL", onBefore = false, ui = true)
    public boolean onStreamResult(String streamText) {
        tv_stream_cost_num.setText(streamText);
        stream_no = streamText;
        return false;
    }

    /**
     * Reloads on the refresh event that setBack_reflesh_enable(true) fires.
     */
    @OnEvent(autoUnRegist = true, name = "On_MainStaffFra_OnReSume_Reflesh_Void", onBefore = false, ui = true)
    public boolean orderDetailReflesh() {
        if (orderId == orderId) {
            refleshAndBindView();
        }
        return false;
    }


    /**
     * Reloads only when the event's order id matches this screen's.
     */
    @OnEvent(autoUnRegist = true, name = "REMARKADD_ADD_EVEN_INT", onBefore = false, ui = true)
    public boolean remarkAddSuccess(int orderId) {
        if (orderId == this.orderId)
            refleshAndBindView();
        return true;
    }

    /**
     * Puts the signature bitmap into the current layout and hides the prompt; a later reload
     * inflates a layout without it.
     */
    @OnEvent(autoUnRegist = true, name = "SET_SINGLE_CUSTOMER_SIGNATURE", onBefore = false, ui = true)
    public void setCusSignature(Bitmap bitmap) {
        ivCusSignature.setImageBitmap(bitmap);
        tvCusSignature.setVisibility(View.GONE);
    }

    /**
     * Main-order result bean with from_type 5 and the main order id from the caller.
     */
    private static void toJumCmpMain(BaseActivity context, JSONObject jotmp, int shop_id, String main_order_id) {
        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.main_order_id = main_order_id;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        msg.from_type = 5;

        BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
        context.startActivity(intent);
        if(context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Card type 0 opens the count-card item selector, and types 1 and 2 open the stored-value
     * selector with the card type. Each gets the current shop, the order's customer and card; any
     * other type does nothing.
     */
    private void toUseCard(OrderDetailEntity orderDetailEntity ){
        int cardType = orderDetailEntity.getCard_type();
        if (cardType == 0){   //次卡
            StaffItemSelCountCard2.startActivity(this, shop_id, orderDetailEntity.getCustom_id(), orderDetailEntity.getCard_id(), 1);
        }else if (cardType == 1){
            StaffItemSelSaveCard2.startActivity(this, shop_id, orderDetailEntity.getCustom_id(), orderDetailEntity.getCard_id(), false, 1,cardType);
        }else if (cardType == 2){
            StaffItemSelSaveCard2.startActivity(this, shop_id, orderDetailEntity.getCustom_id(), orderDetailEntity.getCard_id(), false, 1,cardType);
        }
    }

    /**
     * One-tap completion of a single order. The entity is turned into JSON with Gson so
     * PayWaitCmpDialog can read the return-visit entry, and fresh local lists hold the card id
     * plus, for flag 0, the item id. Confirm posts to the off endpoint with flags 6 and 4 sent as
     * 0 and the pay code as order_sms when present. Success calls back with true and signals the
     * change; failure shows the server message.
     */
    public static void completeChargeOffOrder(final Context context, final int shop_id,final int order_id, OrderDetailEntity orderDetailEntity,  final OrderDetailUICallBack orderDetailUICallBack ){
        Gson gson = new Gson();
        String json = gson.toJson(orderDetailEntity);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jsonObject);
        List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
        if (returnVisitSMSBean != null) {
            returnVisitSMSBeans.add(returnVisitSMSBean);
        }
        List<Integer> card_list = new ArrayList<>();
        List<Integer> massage_list = new ArrayList<>();
        card_list.add(orderDetailEntity.getCard_id());

        if (orderDetailEntity.getFlag() == 0){
            massage_list.add(orderDetailEntity.getItem_id());
        }

        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
        dialogcmp.setTitle("完成本次消费?");
        dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
        dialogcmp.setCard_list(card_list);
        dialogcmp.setMassage_list(massage_list);
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean isSendSms  = dialogcmp.isSmsCheck();
                boolean  isSendMassageSms  = dialogcmp.isMassageMsgCheck();
                dialogcmp.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_way",orderDetailEntity.getOrder_way());
                par.put("order_accesstoken",orderDetailEntity.getOrder_accesstoken());
                par.put("order_id",order_id);
                // Writes flag 0 into the entity itself, so the caller's object changes too.
                if(orderDetailEntity.getFlag() == 6) {
                    orderDetailEntity.setFlag(0);
                }
                par.put("flag",orderDetailEntity.getFlag() == 4 ? 0 : orderDetailEntity.getFlag());
                par.put("send_flag",isSendSms ? 1 : 0);
                par.put("send_alert_flag",isSendMassageSms ? 1 : 0);
                // order_sms is added only when the entity has a pay code; otherwise the request
                // has no such key.
                if (orderDetailEntity.getPay_code() != null){
                    par.put("order_sms", orderDetailEntity.getPay_code());
                }
                String url = "/custom/order/off";
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6),
                        par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null){
                                orderDetailUICallBack.onResult(v,true);
                            }
                            Utils.dealStaffMainDataSetChangedEven(url);
                        } else {
                            App.toast(response.getMsg());
                        }
                    }
                });
            }
        });
        dialogcmp.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcmp.dismiss();
            }
        });
        dialogcmp.show();
    }

    /**
     * Fetches the order with the current user's shop id, rebuilds an OrderDetailEntity with Gson
     * and runs the one-tap completion above. The shop_id argument is only passed on into that
     * completion request.
     */
    public static void completeChargeOffOrder(final Context context , final int shop_id, final int order_id, final OrderDetailUICallBack orderDetailUICallBack){
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("order_id", order_id);
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/info", 6),
                par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();

                    Type type = new TypeToken<OrderDetailEntity>() {
                    }.getType();
                    OrderDetailEntity orderDetailEntity = gson.fromJson(jo.toString(), type);

                    StaffCardStatDetail.completeChargeOffOrder(context, shop_id, order_id, orderDetailEntity , orderDetailUICallBack );

                } else {
                    App.toast(response.getMsg());
                }
            }
        });
    }

    /**
     * Main-order version for a StaffRecordBean. Its JSON gives one JadgItemTypeBean and the
     * return-visit entries, and fresh lists hold the card id plus, for flag 0, the item id.
     * Confirm posts to the main off endpoint with both main_order_id and the record's order id,
     * flags 6 and 4 sent as 0. Success calls back and signals the off change.
     */
    public static void completeChargeOffMainOrder(final Context context, final int shop_id,  final  String main_order_id,
                                                  StaffRecordBean staffRecordBean,  final OrderDetailUICallBack orderDetailUICallBack ){
        Gson gson = new Gson();
        String json = gson.toJson(staffRecordBean);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean  =  PayWaitCmpDialog.parseJsonToJITypeBean(jsonObject);
        List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeanList = new ArrayList<>();
        jadgItemTypeBeanList.add(jadgItemTypeBean);

        List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = PayWaitCmpDialog.jadgITypeBeans2RVSMSBeans
                (context, jadgItemTypeBeanList);
        List<Integer> card_list = new ArrayList<>();
        List<Integer> massage_list = new ArrayList<>();
        card_list.add(staffRecordBean.getCard_id());

        if (staffRecordBean.getFlag() == 0 ){
            massage_list.add(staffRecordBean.getItem_id());
        }

        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
        dialogcmp.setTitle("完成本次消费?");
        dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
        dialogcmp.setCard_list(card_list);
        dialogcmp.setMassage_list(massage_list);
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean isSendSms  = dialogcmp.isSmsCheck();
                boolean  isSendMassageSms  = dialogcmp.isMassageMsgCheck();
                dialogcmp.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("main_order_id", main_order_id);

                par.put("order_id", staffRecordBean.getOrderId());
                par.put("shop_id", shop_id);
                par.put("order_way",staffRecordBean.getOrderWay());
                par.put("order_accesstoken",staffRecordBean.getOrderAccesstoken());
                // Like the single version, this changes the record's own flag.
                if(staffRecordBean.getFlag() == 6) {
                    staffRecordBean.setFlag(0);
                }
                par.put("flag",staffRecordBean.getFlag() == 4 ? 0 : staffRecordBean.getFlag());
                par.put("send_flag",isSendSms ? 1 : 0);
                par.put("send_alert_flag",isSendMassageSms ? 1 : 0);

                String url = "/main/order/off";
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6),
                        par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null){
                                orderDetailUICallBack.onResult(v,true);
                            }
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        } else {
                            App.toast(response.getMsg());
                        }
                    }
                });
            }
        });
        dialogcmp.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcmp.dismiss();
            }
        });
        dialogcmp.show();
    }
}
