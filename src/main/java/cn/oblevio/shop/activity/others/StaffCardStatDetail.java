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

public class StaffCardStatDetail extends BaseActivity {

    public static final String ORDER_ID = "ORDER_ID";
    public static final String SHOP_ID = "SHOP_ID";
    private static final String FROM_TYPE = "FROM_TYPE";
    private static final String FLAG = "flag";

    private static List<Integer> card_list = new ArrayList<>();
    private static List<Integer> massage_list = new ArrayList<>();

    private OrderDetailServiceInterface orderDetailService;

    private MassageNode treeRootNode;

    private int orderId = 0;
    private int from_type = 0;
    private int shop_id = 0;
    private boolean fromcustom = false;
    private int order_shop_id;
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
    private boolean isExistCardPay;

    private String pay_code;
    private String stream_no;
    private int custom_id;

    private String main_order_id;

    private View stream_cost_num;
    private TextView tv_stream_cost_num;
    private View line_stream_cost_num;

    private static final int EVEN_REQUEST_STREAM = 3;

    private Runnable runroop = null;

    private boolean back_reflesh_enable;

    private int param_flag = 0;
    private int flag = 0;
    private int complex_flag;
    private String item_time;
    private long lastTime;
    private boolean isChargeOffCompleted;
    private String toCmpStrText = "立即完成";

    private float card_left_given_money;
    private float card_left_money;
    private float consume_card_money;
    private float given_money;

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
     * Passing false does nothing, and neither value is stored. Only true fires the refresh event.
     */
    public static void setBack_reflesh_enable(boolean back_reflesh_enablethis) {
        if (back_reflesh_enablethis) {
            App.fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //设定当前activit需要进行事件注入
        setEven_inject_enable(true);

        super.onCreate(savedInstanceState);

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
        // -1 is the default when no customer id is passed, unlike the other ids, which default to
        // 0.
        custom_id = getIntent().getIntExtra("custom_id", -1);
        setTitle("订单详情");
        // Without user data, shop_id stays 0 and is still sent to the service.
        if (UserDataUtils.getInstance() != null) {
            shop_id = UserDataUtils.getInstance().getShop_id();
        }
        orderDetailService = new OrderDetailServiceIml();
        refleshAndBindView();
    }

    private void refleshAndBindView() {
        /*
         * 从网络加载数据
		 */
        orderDetailService.getDataFromWebService(getBaseActivity(), orderId, shop_id, order_shop_id, new OrderDetailDataCallBack() {

            @Override
            public void onResult(int code, final OrderDetailEntity orderDetailEntity) {
                // Only code 200 counts as success. Any other code shows a toast and leaves the
                // current screen unchanged.
                if (code == 200) {
                    stream_no = orderDetailEntity.getStream_no();
                    main_order_id = orderDetailEntity.getMain_order_id();
                    consume_card_money = orderDetailEntity.getConsume_card_money();
                    given_money = orderDetailEntity.getGiven_money();
                    // These lists are static and outlive this activity. Every successful load,
                    // reloads included, appends one card id and one item id.
                    card_list.add(orderDetailEntity.getCard_id());
                    massage_list.add(orderDetailEntity.getItem_id());
                    card_left_money = orderDetailEntity.getCard_left_money();
                    card_left_given_money = orderDetailEntity.getCard_left_given_money();
                    flag = orderDetailEntity.getFlag();
                    // These lookups must come after bindView. bindView replaces the content view,
                    // and a lookup made before it would return views from the discarded layout.
                    bindView(orderDetailEntity);
                    stream_cost_num = findViewById(R.id.stream_cost_num);
                    tv_stream_cost_num = (TextView) findViewById(R.id.tv_stream_cost_num);
                    line_stream_cost_num = findViewById(R.id.line_stream_cost_num);
                    tv_stream_cost_num.setText(stream_no);
                    stream_cost_num.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request code 3 matches EVEN_REQUEST_STREAM. Prefixing with ""
                            // turns a null stream_no into the text "null".
                            StreamNoEditActivity.startActivity(getBaseActivity(), "" + stream_no, "请输入流水单号", 3, main_order_id);
                        }
                    });
                    // The stream row is hidden for from_type 1 and when stream_no is null or "0".
                    if (from_type != 1 && stream_no != null && !stream_no.equals("0")) {
                        stream_cost_num.setVisibility(View.VISIBLE);

                    } else {
                        stream_cost_num.setVisibility(View.GONE);

                    }
                    if ((orderDetailEntity.getOrder_from_flag() == 6) || (orderDetailEntity.getOrder_from_flag() == 7)
                            || (orderDetailEntity.getOrder_from_flag() == 8) || (orderDetailEntity.getOrder_from_flag() == 9)) {
                    } else if ((orderDetailEntity.getOrder_from_flag() == 10)) {
                    }


                    // These checks run after bindView on purpose, so their GONE settings override
                    // whatever the binders made visible.
                    if (flag == 5) {
                        ly_staffromshow.setClickable(false);
                        tv_dk.setVisibility(View.GONE);
                        btn_left.setVisibility(View.GONE);
                        ly_opencard.setVisibility(View.GONE);
                    }
                    if (isSmsFlag == 1) {
                        tv_dk.setVisibility(View.GONE);
                    }
                    if (orderDetailEntity.getFlag() == 4) {
                        ly_opencard.setVisibility(View.GONE);
                    }
                    if (orderDetailEntity.getCard_type() == 0) {
                        ly_giveMoney.setVisibility(View.GONE);
                    }
                    final int order_status = orderDetailEntity.getOrder_status();

                    int order_pay_status = orderDetailEntity.getPay_status();

                    // The complete button only appears when the order is paid (pay_status 1) and
                    // its status is not 1, 3, 5, 7 or 10.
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
                                RightsCentre rightsCentre = RightsCentre.getInstance();
                                // With no rights instance, or without the order-complete right,
                                // the rights toast is shown and the service is not called.
                                if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
                                    /*
                                     * 一键完成订单调用接口
                                     */
                                    completeChargeOffOrder(StaffCardStatDetail.this, shop_id, orderId, orderDetailEntity, new OrderDetailUICallBack() {

                                        @Override
                                        public void onResult(View v, boolean is_success) {
                                            LogUtils.logDTooLong("StaffCardStaDetail", "completeChargeOffMainOrder() --> is_success: " + is_success);
                                            // The screen reloads whether or not completion
                                            // succeeded, and the flag is set in both cases.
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
                    pay_code = orderDetailEntity.getPay_code();
                    if (!TextUtils.isEmpty(pay_code)) {
                        // When pay_code is present, this second check decides the visibility and
                        // replaces the earlier one. It ignores from_type, and it also hides the
                        // row when stream_no is empty.
                        if (stream_no != null && !stream_no.equals("0")&&!stream_no.equals("")) {
                            stream_cost_num.setVisibility(View.VISIBLE);
                        } else {
                            stream_cost_num.setVisibility(View.GONE);
                        }
                        // This is the same view as stream_cost_num, looked up again.
                        findViewById(R.id.stream_cost_num).setClickable(true);
                        tv_dk.setVisibility(View.GONE);
                        btn_left.setVisibility(View.GONE);
                    }
                } else {
                    BaseActivity.toast("获取订单详情失败");

                }

            }
        });
    }

    /**
     * 老带新订单显示
     */
    private void showLaoDaiXingOrder() {
        findViewById(R.id.tv_stream_cost_num).setClickable(false);
        findViewById(R.id.ly_bottom).setVisibility(View.GONE);
        findViewById(R.id.tv_dk).setVisibility(View.GONE);
    }

    private void bindView(final OrderDetailEntity orderDetailEntity) {
        // On the first load runroop and tv_msgtimelong are both still null, so this guard is what
        // keeps the first call from failing. On later loads tv_msgtimelong still points at the
        // previous layout here, so the pending runnable is removed from the view it was posted on
        // before that view is replaced.
        if (runroop != null) {
            tv_msgtimelong.removeCallbacks(runroop);
        }
        runroop = getRunRoot();
        // Every load inflates a fresh layout and makes it the content view. All view fields must
        // therefore be looked up again from this new tree before anything is bound.
        View contentView = getLayoutInflater().inflate(R.layout.staff_card_stat_detail, null);
        initFindViewById(contentView);
        View outRefleshContentView = CommonUtils.getRefleshView(getBaseActivity(), contentView, new CommonUtils.RefleshViewCallBack() {
            @Override
            public void reflesh() {
                refleshAndBindView();
            }
        });
        setContentView(outRefleshContentView);
        // Order matters here. The common binders set defaults first, and the order-specific binder
        // can then override the visibility they chose.
        initOrderDetailCommonFied(orderDetailEntity);
        bindOrderDetailViewCommon(contentView, orderDetailEntity);
        bindOrderDetailView(contentView, orderDetailEntity);
    }

    private void bindOrderDetailViewCommon(View contentView, OrderDetailEntity orderDetailEntity) {
        bindViewStaffFromListView(orderDetailEntity);
        bindViewOrderCommon(contentView, orderDetailEntity);
        bindViewOnlineHideCancelBtn(orderDetailEntity);
    }

    /**
     * Runs after bindViewOrderCommon. For order_way 5 or 6, tv_dk therefore ends up INVISIBLE,
     * which keeps its space, instead of GONE.
     */
    private void bindViewOnlineHideCancelBtn(OrderDetailEntity orderDetailEntity) {
        int order_way = orderDetailEntity.getOrder_way();
        if (order_way == 5 || order_way == 6) {
            tv_dk.setVisibility(View.INVISIBLE);
            tv_dk.setOnClickListener(null);
        }
    }

    private void bindViewOrderCommon(View contentView, final OrderDetailEntity orderDetailEntity) {
        int info_typemy = orderDetailEntity.getInfo_type();
        orderDetailEntity.getCard_type();
        int order_stat = orderDetailEntity.getOrder_status();
        // This local shadows the card_left_money field.
        float card_left_money = orderDetailEntity.getCard_left_money();
        if (info_typemy == 2) {
            ly_card_money.setVisibility(View.VISIBLE);
            if (order_stat == 1) {
                ly_card_money_desc.setVisibility(View.VISIBLE);
                // A float is concatenated here, so 100 shows as "100.0元" and 12.5 as "12.5元".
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
        bindViewForRemark(contentView, orderDetailEntity);
        bindViewForCardItem(orderDetailEntity);
        bindSubsidyView(orderDetailEntity);
        bindViewCustomerMsg(orderDetailEntity);
        ly_msgtimelong.setVisibility(View.GONE);
        // For example, a num of 3 shows as "3次".
        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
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
        String custom_mobile = orderDetailEntity.getCustom_mobile();
        String shopVersion = Const.SHOP_VERSION;
        // A null or empty mobile shows only the name. Otherwise the result is "name（mobile）",
        // unless the shop version is P_YM, which never shows the mobile.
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


    private void bindSubsidyView(final OrderDetailEntity orderDetailEntity) {
        tv_toptextright.setVisibility(View.INVISIBLE);
        float reward = orderDetailEntity.getReward();
        float comment_reward = orderDetailEntity.getComment_reward();
        float share_reward = orderDetailEntity.getShare_reward();
        String reward_info = orderDetailEntity.getReward_info();
        int order_day_limit = orderDetailEntity.getOrder_day_limit();

        // A limit of 0 means there is no daily limit, so the line is hidden.
        if (order_day_limit != 0) {
            tv_toptext4.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_toptext4, "需主经手人结束服务，每人每天限" + order_day_limit + "单");
        } else {
            tv_toptext4.setVisibility(View.GONE);
        }
        boolean flag_isTopShow = false;
        // Each non-zero amount shows its own line, and the header is shown if at least one line
        // is. For example, a comment_reward of 5 gives "顾客点评订单，获5.0元补贴".
        if (reward != 0) {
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

        // This local shadows the item_flag field and holds getFlag(), not the intent extra.
        int item_flag = orderDetailEntity.getFlag();
        int order_status = orderDetailEntity.getOrder_status();
        int order_way = orderDetailEntity.getOrder_way();
        // This overrides the reward header chosen above. It is hidden for status 2 with flag 2,
        // unless order_way is 5 or 6.
        if (order_status == 2 && order_way != 5
                && order_way != 6
                && item_flag == 2) {
            ly_moneyttaggive.setVisibility(View.GONE);
        }
    }

    private void bindViewForCardItem(final OrderDetailEntity orderDetailEntity) {
        ly_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer flagtmp = orderDetailEntity.getFlag();
                // Only flags 0, 1 and 2 open a page. Any other flag, such as 4 or 5, makes the
                // click do nothing.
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
        // An item price of 0 falls back to the order money. For example, an order money of 88
        // shows as "88.0元".
        if (orderDetailEntity.getItem_price() == 0) {
            ViewUtil.bindView(tv_item_price, orderDetailEntity.getOrder_money() + "元");
        } else {
            ViewUtil.bindView(tv_item_price, orderDetailEntity.getItem_price() + "元");
        }
        ViewUtil.bindView(tv_shopname, orderDetailEntity.getShop_name());
    }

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

    private void bindViewForRemark(View contentView, final OrderDetailEntity orderDetailEntity) {
        String order_note_ex = orderDetailEntity.getOrder_note_ex();
        // A null or blank note opens the add flow, and any other note opens the edit flow. The
        // note text is set below in either case, even when it is null.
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
        tv_ordernoteall.setText(order_note_ex);
        tv_ordernoteall.setVisibility(View.VISIBLE);
        tv_ordernotearray.setVisibility(View.INVISIBLE);
        tv_ordernotewriter.setText(orderDetailEntity.getNote_staff_name());
        tv_ordernotetm.setText(orderDetailEntity.getNote_time());
    }

}
