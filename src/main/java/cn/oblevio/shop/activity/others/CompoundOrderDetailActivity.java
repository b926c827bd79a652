/*
 * Shows the detail of a main order made of several sub-orders, and lets staff cancel it, pay for
 * it or complete it. onCreate reads the launch extras into fields and inflates a header and a
 * footer. initData then posts to /main/order/info. On success, getListData walks order_list to
 * fill the totals and status flags, and initView binds the header, attaches the adapter and
 * chooses which bottom buttons show and what they do. The buttons lead to the cancel dialog, the
 * pay screens or toFinish, and a successful cancel or completion relaunches this screen to reload
 * it. Methods marked @OnEvent update the stream number, the list and the signature image when
 * events arrive.
 */
package cn.oblevio.shop.activity.others;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.order.CusSignatureActivity;
import cn.oblevio.shop.activity.order.OrderListActivity;
import cn.oblevio.shop.adapter.StaffRecordDetailAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.view.MyAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompoundOrderDetailActivity extends BaseActivity {

    /**
     * Looked up from the content view in getListData, not in onCreate, so it stays null until the
     * first successful load.
     */
    private XListView listView;
    /**
     * Header and footer are inflated once in onCreate. Most order fields and the signature views
     * are found inside them rather than in the activity layout.
     */
    private View head;
    private View footer;
    private TextView tv_this_order;
    private StaffRecordDetailAdapter adapter;
    private MyAlertDialog dialog;
    /**
     * Set to 1 when any sub-order has order_status 8. Together with compound_order_status it picks
     * the label of the second button.
     */
    private int status_8;
    /**
     * Set to 1 when any sub-order has an order_status other than 8 or 3.
     */
    private int compound_order_status;

    private DecimalFormat df;
    /**
     * Sum of reward over sub-orders whose order_way is -1; reward1 sums all the others. Example:
     * rewards 2 (way -1) and 3 (way 0) give reward 2 and reward1 3.
     */
    private Float reward = 0.0f;
    private Float reward1 = 0.0f;
    private String main_order_id;
    private int shop_id;

    private int main_order_status;
    /**
     * Set to 1 when any sub-order status is 0, 2, 4, 8 or 9. It is compared with REMOVE to decide
     * whether the bottom buttons show at all.
     */
    private int compound_order_remove;
    /**
     * Holds the order_way of the last sub-order read, and toFinish sends it unchanged.
     */
    private int order_way;
    private static final String MAIN_ORDER_ID = "MAIN_ORDER_ID";
    private static final String SHOP_ID = "SHOP_ID";
    boolean first = true;
    private static final int EXIST = 1;
    private static final int REMOVE = 1;
    private static final int UNSHOWPAY = 1;
    /**
     * Read from shared preferences in onCreate; a value of 1 allows the split card/given spend
     * rows.
     */
    int param_flag = 0;

    int card_id = 0;
    /**
     * Starts from the main order response, but each sub-order overwrites it, so after getListData
     * it holds the last sub-order's custom_id.
     */
    private Integer custom_id;
    StaffMainRecordBean mainRecordBean;
    /**
     * Request code handed to StreamNoEditActivity. The stream number shown here is updated by
     * onStreamResult when a KEY_EVEN_CALL event arrives.
     */
    private static final int EVEN_REQUEST_STREAM = 3;
    private View stream_cost_num;
    private TextView tv_stream_cost_num;
    private String stream_no;
    private View line_stream_cost_num;
    private int from_type;
    private String pay_code;
    /**
     * order_id of the last sub-order in the list. It is passed to the pay screens and to
     * StaffFirstCostCmpSub.
     */
    private Integer orderId;
    /**
     * 1 when the launcher passed isWxPayed=1. The second button then completes the order through
     * toFinish instead of starting payment.
     */
    private int mIsWxPayed;
    /**
     * 1 when any sub-order has order_way -1. It is forwarded as a boolean to the sub-order detail
     * and pay screens.
     */
    private int existCardPay;
    /**
     * Running totals of consume_card_money and given_money over all sub-orders, shown only on the
     * split rows in initView.
     */
    private float card_cost;
    private float given_cost;
    private LinearLayout ll_given_consume;
    private LinearLayout ll_card_consume;
    private TextView given_consume;
    private TextView card_consume;
    private RelativeLayout card_cast;
    private int card_sms_fee_flag = 0;
    private float card_sms_fee = 0.0f;
    private FrameLayout flCusSignature;
    private TextView tvCusSignature;
    private ImageView ivCusSignature;

    /**
     * Every startActivity overload builds the same intent keyed by MAIN_ORDER_ID, SHOP_ID and
     * FROM_TYPE, then adds its own extras. onCreate reads each key with a default, so an overload
     * that omits a key leaves false or 0.
     */
    public static void startActivity(Context context, int shop_id, String main_order_id, int from_type) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        context.startActivity(intent);
    }

    /**
     * isWxPayed=1 makes the second button call toFinish directly instead of routing to payment.
     */
    public static void startActivity(Context context, int shop_id, String main_order_id, int from_type, int isWxPayed) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        intent.putExtra("isWxPayed", isWxPayed);
        context.startActivity(intent);
    }

    /**
     * isDirect set here is forwarded to the sub-order detail screen and to CompoundOrderPayWait.
     */
    public static void startActivity(Context context, int shop_id, String main_order_id, int from_type, int card_sms_fee_flag, float card_sms_fee, boolean isDirect) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        intent.putExtra("card_sms_fee_flag", card_sms_fee_flag);
        intent.putExtra("card_sms_fee", card_sms_fee);
        intent.putExtra("isDirect", isDirect);
        context.startActivity(intent);
    }

    /**
     * Adds card_id on top of the isDirect variant; onCreate stores it in the card_id field.
     */
    public static void startActivity(Context context, int card_id, int shop_id, String main_order_id, int from_type, int card_sms_fee_flag, float card_sms_fee, boolean isDirect) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        intent.putExtra("card_sms_fee_flag", card_sms_fee_flag);
        intent.putExtra("card_sms_fee", card_sms_fee);
        intent.putExtra("card_id", card_id);
        // 将直接结算的标志传过去
        intent.putExtra("isDirect", isDirect);
        context.startActivity(intent);
    }

    /**
     * Adds isPay, which is only used when the second button forwards it to CompoundOrderPayWait.
     */
    public static void startActivity(Context context, int card_id, int shop_id, String main_order_id, int from_type, int card_sms_fee_flag, float card_sms_fee, boolean isDirect, boolean isPay) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        intent.putExtra("card_sms_fee_flag", card_sms_fee_flag);
        intent.putExtra("card_sms_fee", card_sms_fee);
        intent.putExtra("card_id", card_id);
        // 将直接结算的标志传过去
        intent.putExtra("isDirect", isDirect);
        intent.putExtra("isPay", isPay);
        context.startActivity(intent);
    }

    /**
     * Adds isFromOpenCard and cardType, both forwarded unchanged to CompoundOrderPayWait.
     */
    public static void startActivity(Context context, int card_id, int shop_id, String main_order_id, int from_type, int card_sms_fee_flag, float card_sms_fee, boolean isDirect, boolean isPay, boolean isFromOpenCard, int cardType) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        intent.putExtra("card_sms_fee_flag", card_sms_fee_flag);
        intent.putExtra("card_sms_fee", card_sms_fee);
        intent.putExtra("card_id", card_id);
        // 将直接结算的标志传过去
        intent.putExtra("isDirect", isDirect);
        intent.putExtra("isPay", isPay);
        intent.putExtra("isFromOpenCard", isFromOpenCard);
        intent.putExtra("cardType", cardType);
        context.startActivity(intent);
    }

    private boolean issurchage;
    boolean isDirect;
    private boolean isPay;
    private boolean isFromOpenCard;
    private int cardType;

    /**
     * issurchage=true makes the non-complex payment path pass 0 instead of orderId as the
     * sub-order id to CompoundOrderPayWait.
     */
    public static void startActivity(Context context, int shop_id, String main_order_id, int from_type, boolean issurchage) {
        Intent intent = new Intent(context, CompoundOrderDetailActivity.class);
        intent.putExtra(MAIN_ORDER_ID, main_order_id);
        intent.putExtra(SHOP_ID, shop_id);
        intent.putExtra("FROM_TYPE", from_type);
        intent.putExtra("issurchage", issurchage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compound_order_detail);
        // Registers the @OnEvent methods below, so events posted by other screens reach this
        // instance.
        EventInjectUtil.inject(this);

        // Inflated without a parent and attached to the list only in initView, after the data
        // arrives.
        head = getLayoutInflater().inflate(R.layout.activity_comp_order_detail_head, null);
        footer = getLayoutInflater().inflate(R.layout.activity_comp_order_detail_footer, null);

        setTitle("订单详情");
        // param_flag comes from shared preferences, not from the intent, so it follows the stored
        // setting.
        param_flag = new SharePreferencesUtils(getActivity()).getInt("param_flag");
        issurchage=getIntent().getBooleanExtra("issurchage",false);
        main_order_id = getIntent().getStringExtra(MAIN_ORDER_ID);
        from_type = getIntent().getIntExtra("FROM_TYPE", 0);
        // Falls back to the field's own value, which is 0 on a fresh instance.
        mIsWxPayed = getIntent().getIntExtra("isWxPayed", mIsWxPayed);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        card_id = getIntent().getIntExtra("card_id", 0);
        cardType = getIntent().getIntExtra("cardType", 0);
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        isPay = getIntent().getBooleanExtra("isPay", false);
        isFromOpenCard = getIntent().getBooleanExtra("isFromOpenCard", false);
        // Formats with at most two decimals and drops trailing zeros: 3.456 becomes 3.46 and 5.0
        // becomes 5.
        df = new DecimalFormat("#.##");
        stream_cost_num = head.findViewById(R.id.stream_cost_num);
        tv_stream_cost_num = (TextView) head.findViewById(R.id.tv_stream_cost_num);
        line_stream_cost_num = head.findViewById(R.id.line_stream_cost_num);
        card_cast = (RelativeLayout) head.findViewById(R.id.card_cast);
        ll_given_consume = (LinearLayout) head.findViewById(R.id.ll_given_consume);
        ll_card_consume = (LinearLayout) head.findViewById(R.id.ll_card_consume);

        given_consume = (TextView) head.findViewById(R.id.given_consume);
        card_consume = (TextView) head.findViewById(R.id.card_consume);

        // Needs the footer, so it must run after the inflate above.
        initCusSignature();

        stream_cost_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with the current stream number, a prompt and the main order id.
                StreamNoEditActivity.startActivity(getBaseActivity(), "" + stream_no, "请输入流水单号", EVEN_REQUEST_STREAM, main_order_id);

            }
        });
        // The view lookups above must come first, because the response callback writes straight
        // into those fields.
        initData();
    }

    @Override
    public void onBackPressed() {
        backItemClick();
    }

    @Override
    public void backItemClick() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes every
        // activity above it; this screen then finishes as well.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The signature views live in the footer. Tapping the prompt opens CusSignatureActivity with
     * fromType 1 and the main order id. A bitmap posted on SET_COMPOUND_CUSTOMER_SIGNATURE is
     * shown by setCusSignature.
     */
    private void initCusSignature() {
        flCusSignature = (FrameLayout) footer.findViewById(R.id.fl_compound_order_detail_signature);
        tvCusSignature = (TextView) footer.findViewById(R.id.tv_compound_order_detail_signature);
        ivCusSignature = (ImageView) footer.findViewById(R.id.iv_compound_order_detail_signature);
        tvCusSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到顾客签名界面
                Intent intent = new Intent(CompoundOrderDetailActivity.this, CusSignatureActivity.class);
                intent.putExtra("fromType", 1);
                intent.putExtra("mainOrderId", main_order_id);
                startActivity(intent);
            }
        });
    }
    /**
     * Resets the per-load status flags so they are recomputed from the new list, then posts
     * main_order_id and shop_id to /main/order/info while a progress dialog shows.
     */
    private void initData() {

        compound_order_status = 0;
        compound_order_remove = 0;
        status_8 = 0;
        existCardPay = 0;

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(ConstUrl.get("/main/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    stream_no = JSONUtil.getString(jo, "stream_no");
                    custom_id = JSONUtil.getInt(jo, "custom_id");
                    // A stream number counts only when it is non-null, non-empty and not "0".
                    // Otherwise both the row and its divider are hidden.
                    if (stream_no != null && !stream_no.equals("") && !stream_no.equals("0")) {
                        tv_stream_cost_num.setText(stream_no);
                        stream_cost_num.setVisibility(View.VISIBLE);
                        line_stream_cost_num.setVisibility(View.VISIBLE);
                    } else {
                        stream_cost_num.setVisibility(View.GONE);
                        line_stream_cost_num.setVisibility(View.GONE);
                    }
                    // 支付码
                    pay_code = JSONUtil.getString(jo, "pay_code");
                    LogUtils.d("CompoundOrderDetailActivity", "pay_code: " + pay_code);
                    // getListData must run before initView. It finds listView, builds adapter and
                    // fills main_order_status, the totals and the flags that initView reads.
                    getListData(response.jSONObj());
                    initView(response.jSONObj());

                    int order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
                } else {
                    toast("网络请求失败");
                    // On failure the whole layout is replaced by an empty-state view, so none of
                    // the order views exist afterwards.
                    setContentView(R.layout.forum_user_con_empty);
                    TextView tv_name = (TextView) findViewById(R.id.tv_name);
                    tv_name.setText("获取数据失败");
                }
            }
        });
    }

    /**
     * Makes two passes over order_list. The first sets isSms when any item_flag is 4 and takes the
     * custom_id; OrderListActivity.parseJson then builds mainRecordBean for the adapter. The
     * second pass accumulates money, rewards and status flags. A JSONException on one entry is
     * printed, and the rest of that entry is skipped.
     */
    private void getListData(JSONObject jo) {

        listView = (XListView) findViewById(R.id.lv_list);

        main_order_status = JSONUtil.getInt(jo, "main_order_status");

        JSONArray order_list = JSONUtil.getJSONArray(jo, "order_list");
        boolean isSms = false;
        for (int i = 0; i < order_list.length(); i++) {
            try {
                JSONObject jsonObject = order_list.getJSONObject(i);
                int item_flag = JSONUtil.getInt(jsonObject, "item_flag");
                if (item_flag == 4) {
                    isSms = true;
                }
                custom_id = JSONUtil.getInt(jsonObject, "custom_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mainRecordBean = OrderListActivity.parseJson(jo, null, true, isSms);

        adapter = new StaffRecordDetailAdapter(this, listView, mainRecordBean);

        // Each entry adds to the card, given and reward totals, and overwrites orderId, order_way
        // and pay_flag, so those three end up holding the last entry's values.
        for (int i = 0; i < order_list.length(); i++) {
            try {
                JSONObject jsonObject = order_list.getJSONObject(i);
                orderId = JSONUtil.getInt(jsonObject, "order_id");
                float consume_card_money = JSONUtil.getFloat(jsonObject, "consume_card_money");
                card_cost += consume_card_money;
                given_cost += JSONUtil.getFloat(jsonObject, "given_money");

                Float money = JSONUtil.getFloat(jsonObject, "reward");

                // Read with getInt, which throws when order_way is missing. The catch then skips
                // the rest of this entry, including its status flags.
                order_way = jsonObject.getInt("order_way");

                pay_flag = JSONUtil.getInt(jsonObject, "pay_flag");


                if (order_way == -1) {
                    reward = reward + money;
                } else {
                    reward1 = reward1 + money;
                }

                int order_way = JSONUtil.getInt(jsonObject, "order_way");
                if (order_way == -1) {
                    existCardPay = 1;
                }

                // 确定关闭按钮是否显示
                int order_status = JSONUtil.getInt(jsonObject, "order_status");
                // Example: statuses 8 and 3 give status_8 = 1 and leave compound_order_status at
                // 0. Adding an entry with status 2 sets both compound_order_status and
                // compound_order_remove to 1.
                if (order_status != 8 && order_status != 3) {
                    compound_order_status = 1;
                }

                if (order_status == 8) {
                    status_8 = 1;
                }

                if (order_status == 2 || order_status == 4 || order_status == 8 || order_status == 0 || order_status == 9) {
                    compound_order_remove = 1;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * pay_flag of the last sub-order. A value of 2 makes initView show the card cost as ￥0.
     */
    int pay_flag = 0;

    /**
     * Binds header fields from the main order JSON, attaches header, footer and adapter to the
     * list, and wires the bottom buttons. Depends on the state getListData left behind.
     */
    @TargetApi(21)
    private void initView(JSONObject jo) {

        View ll_button_bar = findViewById(R.id.ll_button_bar);
        ll_button_bar.setVisibility(View.VISIBLE);

        int complex_flag = JSONUtil.getInt(jo, "complex_flag");


// 设置预约时间
        String book_time = JSONUtil.getString(jo, "book_time");
        // book_time is split on spaces into date and time. The text shows the date, then 星期 with
        // TimeUtils.getWeek of the date, then the time. Without a space, both the row and its
        // divider are hidden.
        if (!book_time.equals("") && book_time.contains(" ")) {
            String sourceStrArray[] = book_time.split(" ");
            String week = TimeUtils.getWeek(sourceStrArray[0]);
            week = sourceStrArray[0] + " 星期" + week + " " + sourceStrArray[1];
            bv(head.findViewById(R.id.book_time), week);
        } else {
            head.findViewById(R.id.ll_book_time).setVisibility(View.GONE);
            head.findViewById(R.id.line_book_time).setVisibility(View.GONE);
        }

        String custom_name = JSONUtil.getString(jo, "custom_name");
        bv(head.findViewById(R.id.custom_name), JSONUtil.getString(jo, "custom_name"));
        bv(head.findViewById(R.id.main_order_id), JSONUtil.getString(jo, "main_order_id"));
        bv(head.findViewById(R.id.create_time), JSONUtil.getString(jo, "create_time"));

        if (!JSONUtil.getString(jo, "bed_num").equals("")) {
            bv(head.findViewById(R.id.bed_num), JSONUtil.getString(jo, "bed_num"));
        } else {
            head.findViewById(R.id.ll_bed_num).setVisibility(View.GONE);
            head.findViewById(R.id.line_bed_num).setVisibility(View.GONE);
        }

        // Only a main order with status 1 shows pay time, pay way and the signature frame.
        if (main_order_status == 1) {
            String pay_way = "";

            int main_order_way = JSONUtil.getInt(jo, "main_order_way");

            // Maps main_order_way to a label, for example -1 to card payment, 5 to Alipay and 6 to
            // WeChat Pay. Codes not listed leave the label empty.
            switch (main_order_way) {
                case 0:
                    pay_way = "现金";
                    break;

                case -1:
                    pay_way = "卡项支付";
                    break;
                case 1:
                    pay_way = "信用卡";
                    break;

                case 2:
                    pay_way = "借记卡";
                    break;

                case 3:
                    pay_way = "其他";
                    break;

                case 4:
                    pay_way = "退款记录";
                    break;
                case 5:
                    pay_way = "支付宝支付";
                    break;

                case 6:
                    pay_way = "微信支付";
                    break;
                case 7:
                    pay_way = "团购";
                    break;

                default:
                    break;
            }

            bv(head.findViewById(R.id.pay_time), JSONUtil.getString(jo, "end_time", ""));
            bv(head.findViewById(R.id.pay_way), pay_way);
            flCusSignature.setVisibility(View.VISIBLE);
            String signUrl = JSONUtil.getString(jo, "sign_url");
            // When a stored signature URL exists, it is bound to the image and the tap prompt is
            // hidden.
            if (!TextUtils.isEmpty(signUrl)) {
                bv(ivCusSignature, signUrl);
                tvCusSignature.setVisibility(View.GONE);
            }
        } else {
            head.findViewById(R.id.ll_pay_way).setVisibility(View.GONE);
            head.findViewById(R.id.line_pay_way).setVisibility(View.GONE);

            head.findViewById(R.id.ll_pay_time).setVisibility(View.GONE);
            head.findViewById(R.id.line_pay_time).setVisibility(View.GONE);

        }


        // card_cost goes to both the header view and the second total view outside the header.
        bv(head.findViewById(R.id.card_cost), "￥" + df.format(JSONUtil.getFloat(jo, "card_cost")));
        bv(findViewById(R.id.card_cost1), "￥" + df.format(JSONUtil.getFloat(jo, "card_cost")));
        if (pay_flag == 2) {
            bv(head.findViewById(R.id.card_cost), "￥" + 0);
            bv(findViewById(R.id.card_cost1), "￥" + 0);
        }


        TextView income_money_cost = (TextView) head.findViewById(R.id.income_money_cost);
        TextView income_money_cost1 = (TextView) findViewById(R.id.income_money_cost1);

        // Both labels read 实收 (received) for status 1 and 待收款 (to collect) otherwise.
        income_money_cost.setText(main_order_status == 1 ? "实收:" : "待收款:");
        income_money_cost1.setText(main_order_status == 1 ? "实收:" : "待收款:");
        bv(head.findViewById(R.id.money_cost), "￥" + df.format(JSONUtil.getFloat(jo, "money_cost")));
        bv(findViewById(R.id.money_cost1), "￥" + df.format(JSONUtil.getFloat(jo, "money_cost")));

        // The daily-limit notice shows only when main_order_status is neither 1 nor 2.
        if (main_order_status == 1 || (main_order_status == 2)) {
            head.findViewById(R.id.order_day_limit).setVisibility(View.GONE);
        } else {
            bv(head.findViewById(R.id.order_day_limit), "线上支付获补贴，需子订单主经手人完成订单，每人每天限" + JSONUtil.getString(jo, "order_day_limit") + "单");
        }


        // Example: money_cost 12.5 plus card_cost 30 gives 42.5, rounded to 42.50, shown as ￥42
        // and .50. Because setScale(2) always produces a fractional part, strings[1] exists.
        BigDecimal bd = getBigDecimal(JSONUtil.getFloat(jo, "money_cost") + JSONUtil.getFloat(jo, "card_cost"));

        // split the rounded total into integer and fraction parts
        String s = bd + "";
        String[] strings = s.split("\\.", 2);
        bv(head.findViewById(R.id.sum), "￥" + strings[0]);
        bv(head.findViewById(R.id.sum1), "." + strings[1]);

        bv(head.findViewById(R.id.tv_allowance_money), df.format(reward));
        bv(head.findViewById(R.id.tv_allowance_money1), df.format(reward1));

        View ly_allowance = head.findViewById(R.id.ly_allowance);
        View ly_allowance1 = head.findViewById(R.id.ly_allowance1);
        // Allowances show only for status 0. A zero amount is INVISIBLE, so the row keeps its
        // space; for other statuses both rows are GONE.
        if (main_order_status == 0) {
            ly_allowance.setVisibility((reward) == 0 ? View.INVISIBLE : View.VISIBLE);
            ly_allowance1.setVisibility((reward1) == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            ly_allowance.setVisibility(View.GONE);
            ly_allowance1.setVisibility(View.GONE);
        }

        // The split rows replace the combined card_cast row only when there is given money and
        // param_flag is 1. They use Float.toString, so 30 shows as ￥30.0, unlike the df format.
        if (given_cost > 0 && param_flag == 1) {
            ll_card_consume.setVisibility(View.VISIBLE);
            ll_given_consume.setVisibility(View.VISIBLE);
            card_consume.setText("￥" + Float.toString(card_cost));
            given_consume.setText("￥" + Float.toString(given_cost));
            card_cast.setVisibility(View.GONE);

        } else {
            ll_card_consume.setVisibility(View.GONE);
            ll_given_consume.setVisibility(View.GONE);
            card_cast.setVisibility(View.VISIBLE);

        }

        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(head, null, false);
        listView.addFooterView(footer, null, false);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads by relaunching with only shop id, main order id and from
                // type. The other extras take their defaults in the new instance.
                listView.stopRefresh();
                startActivity(CompoundOrderDetailActivity.this,shop_id,main_order_id,from_type);
                CompoundOrderDetailActivity.this.finish();
            }

            @Override
            public void onLoadMore() {
            }

        });

        // Load-more is off because the whole order arrives in one response.
        listView.setPullLoadEnable(false);

        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        adapter.setOnSubOrderItemClickListener(new StaffRecordDetailAdapter.OnSubOrderItemClickListener() {

            @Override
            public void onSubViewItemClick(View view, int position, final StaffRecordBean bean) {
                int orderid = bean.getOrderId();
                // Sub-orders with item_flag 3 open StaffCardStatDetail through the shorter
                // overload. All others also pass style, isDirect, the customer and whether any
                // card payment exists.
                if (bean.getItemFlag() == 3) {
                    StaffCardStatDetail.startActivity(bean.getIsSmsFlag(), getBaseActivity(), orderid, 1, 3);
                } else {
                    StaffCardStatDetail.startActivity(bean.getStyleFlag(), bean.getIsSmsFlag(), getBaseActivity(), orderid, 1, isDirect, custom_id, existCardPay == 1);

                }
            }
        });

        TextView tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
        TextView tv_bt2 = (TextView) findViewById(R.id.tv_bt2);

        tv_bt1.setText("撤销订单");
        // The buttons show only when some sub-order status set compound_order_remove to REMOVE. A
        // main_order_status other than 0 hides them in any case.
        if (compound_order_remove != REMOVE) {
            tv_bt1.setVisibility(View.INVISIBLE);
            tv_bt2.setVisibility(View.INVISIBLE);
        } else {
            tv_bt2.setVisibility(View.VISIBLE);
        }

        if (main_order_status == 0) {
            // 立即结账 (check out now) appears only when every counted sub-order has status 8 or 3 and
            // at least one has 8. Otherwise the label is 一键完成 (complete all).
            if (status_8 == 1 && compound_order_status != 1) {
                tv_bt2.setText("立即结账");
            } else {
                tv_bt2.setText("一键完成");
            }

        } else {
            tv_bt1.setVisibility(View.INVISIBLE);
            tv_bt2.setVisibility(View.INVISIBLE);
            View sum1_text = findViewById(R.id.sum1_text);
            sum1_text.setVisibility(View.GONE);
        }

        tv_bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog();
            }
        });

        tv_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When WeChat payment is already done, completion skips the permission check and
                // the payment routing.
                if (mIsWxPayed == 1) {
                    toFinish();
                } else {
                    RightsCentre rightsCentre = RightsCentre.getInstance();
                    // A null RightsCentre, or one without order-complete permission, shows its
                    // toast and stops here.
                    if (rightsCentre == null || !rightsCentre.IsOrderComplete()) {
                        RightCenterToast.toast(getBaseActivity(), rightsCentre);
                        return;
                    }

                    // from_type 6 pays the last sub-order directly. Complex orders, and
                    // non-complex ones with issurchage, go to CompoundOrderPayWait with sub-order
                    // id 0; all other cases pass orderId.
                    if (from_type == 6) {
                        StaffCardStatDetail.goPay(getBaseActivity(), orderId, new StaffCardStatDetail.PayCallGBack() {
                            @Override
                            public void callback() {

                            }
                        });
                    } else if (complex_flag == 1) {
                        // 跳转到订单支付状态界面
                        CompoundOrderPayWait.startActivity(isDirect, CompoundOrderDetailActivity.this, main_order_id, 0, existCardPay == 1 ? true : false, custom_id, new StaffCardStatDetail.PayCallGBack() {
                            @Override
                            public void callback() {

                            }
                        }, isPay, isFromOpenCard,cardType);
                    } else {
                        if (issurchage==true) {
                            CompoundOrderPayWait.startActivity(isDirect, CompoundOrderDetailActivity.this, main_order_id, 0,existCardPay==1?true:false, custom_id, new StaffCardStatDetail.PayCallGBack() {
                                @Override
                                public void callback() {

                                }
                            }, isPay, isFromOpenCard,cardType);
                        }else {
                            CompoundOrderPayWait.startActivity(isDirect, CompoundOrderDetailActivity.this, main_order_id, orderId,existCardPay==1?true:false, custom_id, new StaffCardStatDetail.PayCallGBack() {
                                @Override
                                public void callback() {

                                }
                            }, isPay, isFromOpenCard,cardType);
                        }
                    }
                }
            }
        });

        // A non-empty pay_code hides and disables the cancel button.
        if (!TextUtils.isEmpty(pay_code)) {
            tv_bt1.setVisibility(View.INVISIBLE);
            tv_bt1.setClickable(false);
        }

        // a single sub order that is already paid can be completed directly
        if (mainRecordBean != null && mainRecordBean.getRecordBeanList().size() == 1) {
            final StaffRecordBean staffRecordBean = mainRecordBean.getRecordBeanList().get(0);
            int orderStatus = staffRecordBean.getOrderStatus();
            int payStatus = staffRecordBean.getOrderPayStatus();
            if (orderStatus != 1
                    && orderStatus != 3
                    && orderStatus != 5
                    && orderStatus != 7
                    && orderStatus != 10
                    && payStatus == 1) {
                ViewUtil.bindView(tv_bt2, "一键完成");
                tv_bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RightsCentre rightsCentre = RightsCentre.getInstance();
                        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
                            StaffCardStatDetail.completeChargeOffMainOrder(CompoundOrderDetailActivity.this, shop_id, main_order_id, staffRecordBean, new OrderDetailUICallBack() {
                                @Override
                                public void onResult(View v, boolean is_success) {
                                    LogUtils.logDTooLong("CompoundOrderDetailActivity", "completeChargeOffMainOrder() --> is_success: " + is_success);
                                    // Whatever is_success is, the screen relaunches so the order
                                    // reloads.
                                    startActivity(CompoundOrderDetailActivity.this, shop_id, main_order_id, from_type);
                                    CompoundOrderDetailActivity.this.finish();
                                }
                            });
                        } else {
                            RightCenterToast.toast(CompoundOrderDetailActivity.this, rightsCentre);
                        }
                    }
                });
            }
        }
        // Fetches staff information for the current user and shop, then opens the returned
        // plan_url in ShopWebViewActivity. A failed response shows its message instead.
        head.findViewById(R.id.tv_marque).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ConstUrl.get("/staff/get/information", 6);
                DhNet dhNet = getDhNet();
                dhNet.setUrl(url);
                dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
                dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
                dhNet.doPostInDialog(new NetCallBack(getActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            JSONObject jo = response.jSONObj();
                            String url = JSONUtil.getString(jo, "plan_url");
                            ShopWebViewActivity.startActivity(getActivity(), url);
                        } else {
                            toast(response.msg);
                        }
                    }
                });

            }
        });
    }

    /**
     * Posts /main/order/off with the last sub-order's order_way and both send flags set to 0. On
     * success, a ConsumeOrderBean with from_type 5 is stored under DATA_OBJ for
     * StaffFirstCostCmpSub through putExtras, and that screen is started. A failed response is
     * ignored.
     */
    private void toFinish() {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);
        par.put("order_way", order_way);
        par.put("send_flag", 0);
        par.put("send_alert_flag", 0);
        String url = ConstUrl.get("/main/order/off", 6);
        //参数
        DhNet dhNet = getDhNet(getBaseActivity(), url, par);
        //发送
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    Intent mintent = new Intent(CompoundOrderDetailActivity.this.getBaseActivity(), StaffFirstCostCmpSub.class);
                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    msg.from_type = 5;
                    msg.main_order_id = main_order_id;
                    msg.order_id = orderId;
                    msg.shop_id = shop_id;
                    putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                    startActivity(mintent);
                }
            }
        });
    }

    private void reflesh() {

        initData();
    }

    /**
     * Asks for confirmation, then posts /main/order/close. Code 200 relaunches this screen and
     * finishes the current one; codes 400, 401 and 403 each get their own toast, and any other
     * code shows nothing. The dialog closes as soon as the request is sent, before the response
     * arrives.
     */
    protected void dialog() {
        dialog = new MyAlertDialog(getActivity()).builder();
        dialog.setTitle("温馨提示");
        dialog.setMsg("确认要撤销所有项目吗？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, Object> par = UserDataUtils.getPar();
                par.put("main_order_id", main_order_id);
                par.put("shop_id", shop_id);
                DhNet dhNet = getDhNet(ConstUrl.get("/main/order/close", 6), par);
                dhNet.doPostInDialog(new NetCallBack(CompoundOrderDetailActivity.this) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.code == 200) {
                            startActivity(CompoundOrderDetailActivity.this,shop_id,main_order_id,from_type);
                            toast("撤销成功");
                            finish();
                        } else if (response.code == 400) {
                            toast("撤销失败");
                        } else if (response.code == 401) {
                            toast("订单校验码校验失败");
                        } else if (response.code == 403) {
                            toast("该订单不允许撤销");
                        }

                    }
                });

                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })
                .show();
    }

    /**
     * Goes through the float's string form, so 42.5f becomes exactly 42.5 rather than its binary
     * expansion, then rounds half up to two places: 0.125 gives 0.13 and 42.5 gives 42.50.
     */
    private BigDecimal getBigDecimal(float value) {
        return new BigDecimal(value + "").setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Static form of the close request for other callers. The raw response code goes to onReturn,
     * which must not be null, and no toast or reload happens here.
     */
    public static void closedOrder(Context context, int shop_id, String main_order_id, final OnReturn onReturn) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", main_order_id);
        par.put("shop_id", shop_id);
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/main/order/close", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                onReturn.getCode(response.code);
            }
        });
    }

    public interface OnReturn {
        public void getCode(int code);
    }

    /**
     * Updates the shown stream number and the stream_no field that the next tap on the row passes
     * to the editor.
     */
    @OnEvent(name = "KEY_EVEN_CALL", onBefore = false, autoUnRegist = true, ui = true)
    public boolean onStreamResult(String no) {

        tv_stream_cost_num.setText(no != null ? no : "");
        stream_no = no;

        return false;
    }

    /**
     * On a modify_order event, redraws the sub-order rows from the adapter's current data without
     * reloading from the server.
     */
    @OnEvent(name = "modify_order", onBefore = false, autoUnRegist = true, ui = false)
    public boolean onModifyResult() {
        adapter.notifyDataSetChanged();
        return false;
    }

    private void dealLaoDaiXingOrder() {
        stream_cost_num.setClickable(false);
        TextView tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
        TextView tv_bt2 = (TextView) findViewById(R.id.tv_bt2);

        tv_bt1.setVisibility(View.GONE);
        tv_bt2.setVisibility(View.GONE);
    }

    /**
     * Shows a signature bitmap from an event and hides the tap prompt, the same way initView does
     * for a stored sign_url.
     */
    @OnEvent(name = "SET_COMPOUND_CUSTOMER_SIGNATURE", onBefore = false, autoUnRegist = true, ui = true)
    public void setCusSignature(Bitmap bitmap) {
        ivCusSignature.setImageBitmap(bitmap);
        tvCusSignature.setVisibility(View.GONE);
    }

}
