/*
 * Records the opening of a membership card for one customer. Staff pick a card type, or the card
 * is loaded by id when the screen is entered from a card-consumption order. They then edit price,
 * deposit, gift money and the SMS fee, choose the handling staff and a remark, and post everything
 * to /custom/open/card. Card selection and the staff list come back through onActivityResult.
 * Edited values, gift items, custom card contents, remarks and stream numbers come back through
 * @OnEvent handlers. A shared text watcher recomputes the total in tot_money and passes it to
 * StaffFromStaffList so staff amounts follow the price. Submission runs toPay for checks, an
 * optional deposit dialog, then toPayOpenCard after a fresh main order id is fetched.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.workbench.placeOrder.CardDetailActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CardInfoBean;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.entity.order.SelectCardBean;
import cn.oblevio.shop.interfaces.card.FeeFunFlagListener;
import cn.oblevio.shop.model.QueryIsOpenSeparateModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffComputeUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.MyAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch on view id serves most rows; the
 * stream-number row and the SMS checkbox use their own anonymous listeners instead.
 */
public class OpenCardAddRecord extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OpenCardAddRecord";
    private String name_str, phone_str, img_url;
    /**
     * loan_status comes from the logged-in StaffInfoBean; when it is 1, no default handling staff
     * is filled in, and the value is also passed to StaffFromStaffList.resetDataDefault.
     */
    private int custom_id, loan_status;
    private CardInfoBean cardInfoBean;
    /**
     * When KEY_FROM_TYPE equals this value, the card fields come from the intent and are locked,
     * and toPayOpenCard also sends order_from_flag, origin and pay_code.
     */
    public static final int FROM_TYPE_CHARGE_OFF = 1; // 由卡项消耗单进来的
    private float recentmoney;

    public static final String IS_HIDDEN_PHONE = "IS_HIDDEN_PHONE";
    /**
     * A value of 1 makes bindView show the phone through Utils.hiddenPhone instead of in full.
     */
    private int isHiddenCustomerMobileInfo;
    /**
     * Private intent keys that only the third startActivity overload fills; onCreate reads them
     * only on the charge-off path.
     */
    private static final String KEY_FROM_TYPE = "key_from_type";
    private static final String KEY_ORDER_FROM_FLAG = "key_order_from_flag";
    private static final String KEY_PAY_CODE = "key_pay_code";
    private static final String KEY_ORIGIN = "key_origin";
    private static final String KEY_CARD_TYPE_ID = "key_card_type_id";
    private static final String KEY_CARD_NAME = "key_card_name";
    private int mFromType;
    private int mOrderFromFlag;
    private int mCardTypeId;
    private String mPayCode;
    private String mCardName;
    private int mOrigin;

    /**
     * Intent keys for the customer header (name, phone, avatar) and the customer id sent with the
     * order.
     */
    private static final String NAME = "name";
    private static final String PHONE = "phone";
    private static final String IMG_URL = "img_url";
    private static final String CUSTOM_ID = "custom_id";
    /**
     * Public keys that the card-selection screen uses for its result extras, read in
     * onActivityResult under SELECT_CARD; CARD_PRICE is also reused as an intent extra by the
     * charge-off startActivity overload.
     */
    public static final String CARD_NAME = "card_name";
    public static final String CARD_TYPE = "card_type";
    public static final String CARD_TYPE_ID = "card_type_id";
    public static final String CARD_PRICE = "card_price";
    public static final String CARD_COST = "card_cost";
    public static final String CARD_CUT = "card_cut";
    /**
     * Both SMS default values are read as float extras and kept as strings in fee_card_value and
     * store_card_value, so 5f becomes "5.0" in tv_msg_fee.
     */
    public static final String CARD_SMS_COUNT = "count_card_value";
    public static final String CARD_SMS_STORE = "store_card_value";
    public static final String CARD_STORE_MONEY = "card_store_money";
    /**
     * Key of a JSON string in the selection result; it is parsed into joItemObj for the staff
     * amount calculation.
     */
    public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
    /**
     * Request code for the staff picker; its result is accepted only when the result code is 16,
     * not RESULT_OK.
     */
    private static final int REQUEST_CODE_STAFF = 4; // 员工

    private LinearLayout mLlTotalMoney; // 消费总金额（底部）
    private TextView mTvArrowSelectCard; // 箭头图标：选择卡项
    private TextView mTvArrowCarPrice; // 箭头图标：卡项价格（可修改）
    private TextView mTvArrowFrontMoney; // 箭头图标：预付定金（可修改）

    private String order_note;
    private TextView tv_remark;
    private View show_presentation_count;//展示赠送提示
    // 选择卡项-----------------------------------------------------------------------------------------------
    private static final int SELECT_CARD = 1;//选择卡项
    /**
     * MODIFY_CARD results are not read in onActivityResult; the edited custom card contents come
     * back through the MODIFY_CUSTOM_CARD_ITEMS event instead.
     */
    private static final int MODIFY_CARD = 2;//修改卡项内容
    /**
     * Tree of gift items chosen through StaffDonateItemList, set by the ADD_ITEM_RESULT event and
     * submitted with the order; null until then.
     */
    private MassageNode rootNode = null; // 所要操作的项目
    /**
     * Both trees are set by the MODIFY_CUSTOM_CARD_ITEMS event and handed back to
     * CardDetailActivity, so reopening the editor continues from the previous edit.
     */
    private MassageNode massageRootNode; // 修改卡项内容(treeView)需要的数据
    private MassageNode productRootNode; // 修改卡项内容(treeView)需要的数据
    private int card_type; // 卡的类型（即跳转进该activity，选择的项目类型） 0：次卡；1：储值卡；2：身份卡样式
    private String card_type_name; // 卡的类型名称 次卡、储值卡、身份卡
    private String card_name;// 卡名称
    private float card_cost;
    private float card_cut;
    /**
     * A value above 0 means a predefined card whose details are fetched by queryCardInfo; 0 or
     * less means a custom card whose contents must be set before toPay lets the order through.
     */
    private int card_type_id;
    private float card_price;
    /**
     * Face value of a stored-value card; the gift amount is derived as card_store_money minus
     * card_price, so a 1200 card sold for 1000 shows a gift of 200.
     */
    private float card_store_money;//储值卡的金额
    private float card_presentation_money;
    /**
     * SMS fee defaults for count cards and stored-value cards, first read from SharedPreferences
     * and then replaced by the values in the card selection result.
     */
    private String fee_card_value, store_card_value;
    /**
     * cardex_stored and custom_cardex come from the custom card editor event; card_preferential_ex
     * comes from the gift items event; all are sent as order parameters.
     */
    private String cardex_stored, custom_cardex, card_preferential_ex;
    private String select_card_all_name; // 包括类型名称和项目名称（即XXXXX(XX卡)）
    private LinearLayout ll_look_card;
    private TextView tv_look_card;
    private View select_card_line;
    private View select_look_card_line;
    private LinearLayout select_card;
    private TextView tv_title_select_card;
    private TextView select_card_name; // 显示选择卡项或显示卡类型 例如：XXXX卡
    private View view_line;
    // 选择展示的最外层部分-----------------------------------------------------------------------------------------------
    private CircleImageView head_pic;
    private TextView name, phone_number;
    // 项目
    private TextView tv_presentation;
    // 基本信息
    private TextView tv_car_price, tv_front_money;
    // ------------------------------------------------------------------------------------------------------
    private TextView tv_msg_fee, tv_danwei, tv_phone_arr;
    private TextView tv_presentation_count; // 赠送次数
    private LinearLayout ll_presentation;

    private LinearLayout ll_car_price;// 卡项价格
    private LinearLayout ll_front_money; // 预付金额
    private TextView tv_staff;
    private TextView tv_submit; // 确定
    private LinearLayout ll_staff;
    private int totalCardNum; // 总计卡项数量
    private LinearLayout ll_remark;
    /**
     * Fetched once in bindView and fetched again just before each submission, so the posted order
     * carries a fresh id; it is also passed to the stream number editor.
     */
    private String main_order_id;
    private TextView tot_money;
    private TextView tv_presentation_money;

    private LinearLayout ll_presentation_money;//赠送金额
    private View ll_presentation_money_line;//赠送金额上的分隔线

    /**
     * Starts from SharedPreferences and is later overwritten by QueryIsOpenSeparateModel; when
     * non-zero, the SMS total row can be shown for count and stored-value cards.
     */
    private int fee_fun_flag;
    private CheckBox check_msg_fee; // 短信通知费
    private LinearLayout ly_msg, ly_msg_total;
    private View viewMsgTotalDivide;
    /**
     * Number of usable times in the gift tree, computed by TreeOperator.getAvailableNum; it is
     * recomputed from rootNode at submission.
     */
    private int presentation_count = 0;
    private int card_sms_fee_flag = 0; // 是否收费短信: 0 --- 不收费 1 ---收费
    private int sms_flag = -1;
    /**
     * Parsed from tv_msg_fee when the checkbox changes and again at submission; when the box is
     * checked it is capped at 10 for count cards and 5 for stored-value cards.
     */
    private float card_sms_fee = 0; // 短信费用
    /**
     * True when a non-zero deposit was entered; it is forwarded to CompoundOrderDetailActivity
     * after a successful post.
     */
    private boolean isPay;
    // -------------------------------------------------------
    private TextView tv_stream_cost_num;
    private View ll_stream_cost;
    private float totalprice = 0;
    /**
     * Starts at 100, is replaced by the saved preference and then by the account balance from
     * getShopMsgFee; below 10 the SMS checkbox refuses to stay checked.
     */
    private float sms_balance = 100;
    /**
     * Stays null when getStreamNo reports status 0; otherwise it holds the generated number, and
     * the KEY_EVEN_CALL event can replace it.
     */
    private String stream_no;
    private float human_cost;
    /**
     * The first card binding uses resetDataDefault, which also fills default staff names through
     * selCallBack; later bindings use resetData so the current staff choice is kept.
     */
    private boolean first_in = true;

    /**
     * Request codes passed to the editor screens and returned with their event, so onResult and
     * onStreamResult know which field the entered text belongs to.
     */
    private static final int EVEN_REQUEST_STREAM = 3; // 用于event总线 操作

    private static final int EVEN_REQUEST_PRICE = 200; // 用于event总线 操作
    private static final int EVEN_REQUEST_PRICE_FRONT = 300; // 用于event总线 操作
    private static final int EVEN_REQUEST_PRICE_GIVE = 400; // 用于event总线 操作

    private static final int EVEN_REQUEST_MSG_FEE = 500; // 用于event总线 操作

    /**
     * Copy of the staff label taken at submission; an empty label blocks the order.
     */
    private String from_staff = "";

    // 获取员工ArrayList
    private ArrayList<StaffFromStaffList2.StaffBean> staffBeanList;

    /**
     * Receives the staff name string produced by StaffFromStaffList.resetDataDefault and shows it
     * in the staff row.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String staffName) {
            tv_staff.setText(staffName);
        }
    };

    /**
     * Parsed card item entity; the no-argument resetDataEdit reuses it on every amount change, and
     * it stays null until a card is selected or the charge-off data is loaded.
     */
    private StaffFromStaffList.CalEntity joItemObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call, the intent extras and the preference reads run before super.onCreate and
        // before setContentView; none of them touches a view.
        setEven_inject_enable(true);
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        if (staffInfoBean != null) {
            loan_status = staffInfoBean.getLoan_status();
        }

        name_str = getIntent().getStringExtra(NAME);
        phone_str = getIntent().getStringExtra(PHONE);
        img_url = getIntent().getStringExtra(IMG_URL);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        isHiddenCustomerMobileInfo = getIntent().getIntExtra(IS_HIDDEN_PHONE, 0);

        // These preference values are only starting points; later network replies and the card
        // selection overwrite them.
        SharePreferencesUtils shareUtils = new SharePreferencesUtils(getActivity());
        fee_fun_flag = shareUtils.getInt("fee_fun_flag");
        fee_card_value = shareUtils.getString("fee_card_value");
        store_card_value = shareUtils.getString("store_card_value");
        sms_balance = shareUtils.getFloat("sms_balance");
        // Starts the SMS account query early; its callback writes only sms_balance, so it does not
        // depend on the layout existing.
        getShopMsgFee();

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives 0, which selects the normal open-card flow.
        mFromType = intent.getIntExtra(KEY_FROM_TYPE, 0);
        if (mFromType == FROM_TYPE_CHARGE_OFF) {
            setTitle("新增记录");

            // 核销额外需要处理
            mOrderFromFlag = intent.getIntExtra(KEY_ORDER_FROM_FLAG, -1);
            mOrigin = intent.getIntExtra(KEY_ORIGIN, -1);
            mPayCode = intent.getStringExtra(KEY_PAY_CODE);

            card_name = intent.getStringExtra(KEY_CARD_NAME);
            // Only the id, name and price come from the intent; type, face value and SMS fee are
            // fetched in queryCardInfoForChargeOff.
            card_type_id = intent.getIntExtra(KEY_CARD_TYPE_ID, 0);
            card_price = intent.getFloatExtra(CARD_PRICE, 0);

            LogUtils.logDTooLong(TAG, "mPayCode: " + mPayCode + " ,mOrderFromFlag: " + mOrderFromFlag
                    + " ,card_name: " + card_name + " ,card_type_id: " + card_type_id + " ,card_price: " + card_price
                    + " ,card_store_money: " + card_store_money + " ,mOrigin: " + mOrigin);
        } else {
            setTitle("新增记录");
        }
        // The layout must be set before initView, and initView reads mFromType, so mFromType has
        // to be known before this point.
        setContentView(R.layout.open_card_addrecord_1);
        initView();

        // The reply overwrites fee_fun_flag later; card binding that runs before the reply arrives
        // decides the SMS row visibility with the preference value.
        QueryIsOpenSeparateModel.queryResult(getDhNet(), this, new FeeFunFlagListener() {
            @Override
            public void hasFeeFunFlag(int hasFlag) {
                fee_fun_flag = hasFlag;
            }
        });

        // The SMS total row stays hidden until a count card or stored-value card is bound.
        ly_msg_total.setVisibility(View.GONE);
        viewMsgTotalDivide.setVisibility(View.GONE);

        bindView();

        // Needs tv_staff from initView and loan_status from the staff info read at the top.
        initStaffBeanList();

        // Only the charge-off flow loads a card on entry; the normal flow waits for the user to
        // pick one.
        if (mFromType == FROM_TYPE_CHARGE_OFF) { // 由卡项消耗单进来的
            queryCardInfoForChargeOff();
        }
    }

    /**
     * Fetches the card by card_type_id, fills type, face value, gift amount and SMS fee, and then
     * builds a small JSON with card_cut and card_cost in the same shape the selection screen
     * returns under ITEM_JOBJ_STR, so the same binding and staff calculation path can parse it.
     */
    private void queryCardInfoForChargeOff() {
        SimpleUtil.getCardMassage(card_type_id, new SimpleUtil.CallBack<SelectCardBean>() {
            @Override
            public void onSuccess(SelectCardBean selectCardBean) {
                card_name = selectCardBean.getCard_name();
                card_type = selectCardBean.getCard_type();
                card_store_money = selectCardBean.getCard_store_money();
                // Uses the server price here, not the intent price shown in tv_car_price; for
                // example a face value of 1200 and a server price of 1000 give a gift amount of
                // 200.
                card_presentation_money = card_store_money - selectCardBean.getCard_price();
                LogUtils.logDTooLong(TAG, "card_store_money: " + card_store_money
                        + " ,selectCardBean.getCard_price(): " + selectCardBean.getCard_price()
                        + " ,card_presentation_money: " + card_presentation_money);

                card_sms_fee = selectCardBean.getSms_price();
                // Setting this text fires MTextWatcher, which recomputes the total and the staff
                // amounts.
                tv_msg_fee.setText(String.valueOf(card_sms_fee));

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(CARD_CUT, selectCardBean.getCard_cut());
                    jsonObject.put(CARD_COST, selectCardBean.getCard_cost());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String cardCostOrCardCutStr = jsonObject.toString();
                getDataAndBindViewForChargeOff(cardCostOrCardCutStr);
            }

            @Override
            public void onFailure(String reason) {
                // On failure the screen keeps the intent values, card_type stays 0 and the card
                // rows are never bound.
                toast("获取卡详情失败，请检查网络");
            }
        });
    }

    /**
     * 由卡项消耗单进来时，根据查询到的卡信息绑定界面
     */
    public void getDataAndBindViewForChargeOff(String cardCostOrCardCutStr) {

        // Same binding as the SELECT_CARD branch of onActivityResult, except that tv_msg_fee was
        // already set from the card's SMS price and the gift amount comes from
        // card_presentation_money.
        if (card_name != null && !"".equals(card_name)) {
            card_type_name = " ";
            // Count card: gift money is hidden and forced to 0, the gift items row is shown, and
            // the fee unit is per use.
            if (card_type == 0) {
                card_type_name = "次卡";
                tv_presentation_money.setText("0");
                ll_presentation_money.setVisibility(View.GONE);
                ll_presentation_money_line.setVisibility(View.GONE);
                select_look_card_line.setVisibility(View.VISIBLE);

                ll_presentation.setVisibility(View.VISIBLE);
                tv_danwei.setText("元");

                // The SMS total row is shown only when fee_fun_flag is non-zero and
                // Const.SHOP_VERSION is not "P_YM"; the divider is shown in both of those cases.
                if (fee_fun_flag != 0) {
                    if (Const.SHOP_VERSION.equals("P_YM")) {
                        ly_msg_total.setVisibility(View.GONE);
                    } else {
                        ly_msg_total.setVisibility(View.VISIBLE);
                    }
                    viewMsgTotalDivide.setVisibility(View.VISIBLE);
                }
            } else if (card_type == 1) {
                // Stored-value card: the gift amount row is shown with the derived value and the
                // fee unit is per month.
                card_type_name = "储值卡";
                tv_presentation_money.setText("" + card_presentation_money);
                ll_presentation_money.setVisibility(View.VISIBLE);
                ll_presentation_money_line.setVisibility(View.VISIBLE);
                select_look_card_line.setVisibility(View.VISIBLE);
                ll_presentation.setVisibility(View.VISIBLE);
                tv_danwei.setText("元/月");

                if (fee_fun_flag != 0) {
                    if (Const.SHOP_VERSION.equals("P_YM")) {
                        ly_msg_total.setVisibility(View.GONE);
                    } else {
                        ly_msg_total.setVisibility(View.VISIBLE);
                    }
                    viewMsgTotalDivide.setVisibility(View.VISIBLE);
                }
            } else if (card_type == 2) {
                // Identity card: gift money, gift items and the SMS rows are all hidden, so no SMS
                // fee is offered.
                card_type_name = "身份卡";
                tv_presentation_money.setText("0");
                ll_presentation_money_line.setVisibility(View.GONE);
                ll_presentation_money.setVisibility(View.GONE);

                ll_presentation.setVisibility(View.GONE);
                select_look_card_line.setVisibility(View.GONE);
                tv_danwei.setText("元/月");
                ly_msg_total.setVisibility(View.GONE);
                viewMsgTotalDivide.setVisibility(View.GONE);
            }
            // Setting the price fires MTextWatcher, which updates tot_money before the staff
            // calculation below reads it.
            tv_car_price.setText("" + card_price);
            select_card_all_name = card_name + "(" + card_type_name + ")";
            select_card_name.setText(select_card_all_name);
            ll_look_card.setVisibility(View.VISIBLE);
            select_card_line.setVisibility(View.VISIBLE);
        }

        // The first binding uses default staff values; any later binding only refreshes the
        // amounts.
        if (first_in) {
            initDeFaultDataCal(cardCostOrCardCutStr);
            first_in = false;
        } else {
            resetDataEdit(cardCostOrCardCutStr);
        }

        // A predefined card also triggers queryCardInfo, which loads cardInfoBean and recomputes
        // staff shares; a custom card only relabels the row for editing its contents.
        if (card_type_id > 0) {
            tv_look_card.setText("查看卡项内容");
            queryCardInfo(card_type_id);
        } else {
            tv_look_card.setText("修改卡项内容");
        }
    }

    /**
     * Parses the card item JSON into joItemObj and hands StaffFromStaffList the current total with
     * quantity 1 and from-type 7; resetDataDefault also receives selCallBack to fill default staff
     * names. Bad JSON or a non-numeric total is only printed, and the staff data is left as it
     * was.
     */
    private void initDeFaultDataCal(String jsonobjectStr) {
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityDataForCardListForOpenCard(new JSONObject(jsonobjectStr));
            int from_typetmp = 7;
            // tot_money has to already hold a number, which the text watcher writes whenever
            // price, deposit or fee change.
            float money = Float.parseFloat(tot_money.getText().toString());
            StaffFromStaffList.resetDataDefault(StaffFromStaffList
                    .initItemSel(money, 1, from_typetmp, joItemObj), selCallBack, loan_status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same parsing as initDeFaultDataCal, but calls resetData without the name callback, so staff
     * already chosen by the user stay in the label.
     */
    private void resetDataEdit(String jsonobjectStr) {
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityDataForCardListForOpenCard(new JSONObject(jsonobjectStr));
            int from_typetmp = 7;
            float money = Float.parseFloat(tot_money.getText().toString());
            StaffFromStaffList.resetData(StaffFromStaffList
                    .initItemSel(money, 1, from_typetmp, joItemObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the shop's SMS account and stores cashBalance plus giveBalance as sms_balance; for
     * example 8 cash and 3 given make 11, which passes the 10 threshold of the SMS checkbox. A
     * failed request or missing field keeps the earlier value.
     */
    private void getShopMsgFee() {
        String url = ConstUrl.get("/smsctl/"
                + UserDataUtils.getInstance().getShop_id() + "/account", 6);
        DhNet dhNet = getDhNet(getActivity(), url, null);
        dhNet.doGetInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInBackground(Response res) {
                super.doInBackground(res);
                if (res.isSuccess()) { // 成功
                    try {
                        JSONObject obj = res.jSONObj().getJSONObject("accountBalance");
                        float cashBalance = (float) obj.getDouble("cashBalance");
                        float giveBalance = (float) obj.getDouble("giveBalance");
                        float total_price = cashBalance + giveBalance;
                        sms_balance = total_price;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化员工默认信息
     */
    private void initStaffBeanList() {
        // Starts with one default staff labelled as the first handler; the list is later replaced
        // wholesale by the staff picker result.
        staffBeanList = new ArrayList<>();
        StaffFromStaffList2.StaffBean bean = StaffFromStaffList2.getDefaultStaffBean();
        bean.roleName = "经手人一";
        // With loan_status 1 the list stays empty, so the staff label is left blank and the user
        // must pick staff before toPay accepts the order.
        if (loan_status != 1) { // 禁止时不自动带入
            staffBeanList.add(bean);
        }

        // Names are joined with "、" and the trailing separator is removed, so one staff "A"
        // becomes "A" and two become "A、B"; the size check leaves at least one separator to
        // remove.
        if (staffBeanList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                stringBuilder.append(staffBean.staffName).append("、");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            tv_staff.setText(stringBuilder.toString());
        }
    }

    /**
     * Plain launch with the customer header only; the phone is shown in full and the normal
     * open-card flow is used.
     */
    public static void startActivity(Context context, String name, String phone, String img_url, int custom_id) {
        Intent intent = new Intent(context, OpenCardAddRecord.class);
        intent.putExtra(NAME, name);
        intent.putExtra(PHONE, phone);
        intent.putExtra(IMG_URL, img_url);
        intent.putExtra(CUSTOM_ID, custom_id);
        context.startActivity(intent);
    }

    /**
     * Same launch, with the flag that decides whether the phone number is masked.
     */
    public static void startActivity(Context context, String name, String phone, String img_url, int custom_id,
                                     int isHiddenCustomerMobileInfo) {
        Intent intent = new Intent(context, OpenCardAddRecord.class);
        intent.putExtra(NAME, name);
        intent.putExtra(PHONE, phone);
        intent.putExtra(IMG_URL, img_url);
        intent.putExtra(CUSTOM_ID, custom_id);
        intent.putExtra(IS_HIDDEN_PHONE, isHiddenCustomerMobileInfo);
        context.startActivity(intent);
    }

    /**
     * Launch used by the card-consumption order: with fromType equal to FROM_TYPE_CHARGE_OFF, the
     * given card id, name and price are bound and locked, and the order flag, origin and pay code
     * are sent with the order.
     */
    public static void startActivity(Context context, int custom_id, String name, String phone, String img_url,
                                     int isHiddenCustomerMobileInfo, int card_type_id, String itemName, float card_price, int fromType,
                                     int order_from_flag, String payCode, int origin) {
        Intent intent = new Intent(context, OpenCardAddRecord.class);
        intent.putExtra(NAME, name);
        intent.putExtra(PHONE, phone);
        intent.putExtra(IMG_URL, img_url);
        intent.putExtra(CUSTOM_ID, custom_id);
        intent.putExtra(IS_HIDDEN_PHONE, isHiddenCustomerMobileInfo);

        intent.putExtra(KEY_FROM_TYPE, fromType);
        intent.putExtra(KEY_CARD_TYPE_ID, card_type_id);
        intent.putExtra(KEY_CARD_NAME, itemName);
        intent.putExtra(CARD_PRICE, card_price);
        intent.putExtra(KEY_ORDER_FROM_FLAG, order_from_flag);
        intent.putExtra(KEY_ORIGIN, origin);
        intent.putExtra(KEY_PAY_CODE, payCode);

        context.startActivity(intent);
    }

    private void initView() {
        head_pic = (CircleImageView) findViewById(R.id.head_pic);
        name = (TextView) findViewById(R.id.name);
        phone_number = (TextView) findViewById(R.id.phone_number);

        select_card = (LinearLayout) findViewById(R.id.select_card);
        tv_title_select_card = (TextView) findViewById(R.id.tv_title_select_card);
        select_card_name = (TextView) findViewById(R.id.select_card_name);
        select_card_line = findViewById(R.id.select_card_line);
        select_look_card_line = findViewById(R.id.select_look_card_line);
        ll_look_card = (LinearLayout) findViewById(R.id.ll_look_card);
        tv_look_card = (TextView) findViewById(R.id.tv_look_card);

        // 短信
        ly_msg = (LinearLayout) findViewById(R.id.ly_msg);
        ly_msg_total = (LinearLayout) findViewById(R.id.ly_msg_total);
        viewMsgTotalDivide = findViewById(R.id.view_msg_total_divide);
        check_msg_fee = (CheckBox) findViewById(R.id.check_msg_fee);
        tv_msg_fee = (TextView) findViewById(R.id.tv_msg_fee);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_phone_arr = (TextView) findViewById(R.id.tv_phone_arr);

        ll_presentation = (LinearLayout) findViewById(R.id.ll_presentation);
        tv_presentation = (TextView) findViewById(R.id.tv_presentation);
        tv_presentation_count = (TextView) findViewById(R.id.tv_presentation_count);

        ll_car_price = (LinearLayout) findViewById(R.id.ll_car_price);
        tv_car_price = (TextView) findViewById(R.id.tv_car_price);
        // 预付定金
        ll_front_money = (LinearLayout) findViewById(R.id.ll_front_money);
        tv_front_money = (TextView) findViewById(R.id.tv_front_money);

        ll_staff = (LinearLayout) findViewById(R.id.ll_staff);
        tv_staff = (TextView) findViewById(R.id.tv_staff);

        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // 消费金额
        tot_money = (TextView) findViewById(R.id.tot_money);

        // 赠送金额
        ll_presentation_money = (LinearLayout) findViewById(R.id.ll_presentation_money);
        tv_presentation_money = (TextView) findViewById(R.id.tv_presentation_money);
        ll_presentation_money_line = findViewById(R.id.ll_presentation_money_line);
        show_presentation_count = findViewById(R.id.show_presentation_count);

        // 流水号 ---
        ll_stream_cost = findViewById(R.id.ll_stream_cost);
        tv_stream_cost_num = (TextView) findViewById(R.id.tv_stream_cost_num);
        view_line = findViewById(R.id.view_line);
        // The editor opens with the current stream number, and its entered text comes back through
        // the KEY_EVEN_CALL event handled by onStreamResult.
        ll_stream_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamNoEditActivity.startActivity(getBaseActivity(), "" + stream_no, "请输入流水单号",
                        EVEN_REQUEST_STREAM, main_order_id, true);
            }
        });

        // The price, deposit and gift money rows get their listeners in addListener below.
        select_card.setOnClickListener(this);
        ll_look_card.setOnClickListener(this);
        ll_presentation.setOnClickListener(this);
        ll_staff.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ly_msg.setOnClickListener(this);

        mLlTotalMoney = (LinearLayout) findViewById(R.id.ll_total_money);
        mTvArrowSelectCard = (TextView) findViewById(R.id.tv_arrow_select_card);
        mTvArrowCarPrice = (TextView) findViewById(R.id.tv_arrow_car_price);
        mTvArrowFrontMoney = (TextView) findViewById(R.id.tv_arrow_front_money);
        // On the charge-off path the card, price and deposit rows are locked and their arrows
        // hidden, so the values taken from the order cannot be changed.
        if (mFromType == FROM_TYPE_CHARGE_OFF) { // 由卡项消耗单进来的, 要保留有数据的内容, 但是不允许修改, 没箭头也不能点击
            select_card.setClickable(false);
            ll_car_price.setClickable(false);
            ll_front_money.setClickable(false);
            mTvArrowSelectCard.setVisibility(View.GONE);
            mTvArrowCarPrice.setVisibility(View.GONE);
            mTvArrowFrontMoney.setVisibility(View.GONE);
            tv_submit.setText("确定");
        }
        addListener();
        // setOnClickListener in addListener makes a view clickable again, so the price and deposit
        // rows are locked a second time after it.
        if (mFromType == FROM_TYPE_CHARGE_OFF) {
            ll_car_price.setClickable(false);
            ll_front_money.setClickable(false);
        }

        // One watcher and one filter are shared by the amount fields; gift money gets only the
        // filter, so editing it does not change the total.
        MTextWatcher mTextWatcher = new MTextWatcher();
        MInputFilter mInputFilter = new MInputFilter();
        InputFilter[] inputFilters = new InputFilter[]{mInputFilter};

        tv_car_price.addTextChangedListener(mTextWatcher);
        tv_front_money.addTextChangedListener(mTextWatcher);
        tv_msg_fee.addTextChangedListener(mTextWatcher);

        tv_car_price.setFilters(inputFilters);
        tv_front_money.setFilters(inputFilters);
        tv_msg_fee.setFilters(inputFilters);
        tv_presentation_money.setFilters(inputFilters);

        // Unchecked before the listener is attached, so the initial state does not run the balance
        // check or the total update.
        check_msg_fee.setChecked(false);
        check_msg_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With an SMS balance under 10 the box is forced back to unchecked, so no fee can
                // be charged.
                if (sms_balance < 10) {
                    toast("短信余额低于10元，请充值");
                    check_msg_fee.setChecked(false);
                } else {
                    // setToalMoney takes "leave the fee out", hence the negation: with price 1000,
                    // deposit 0 and fee 5, checking the box gives a total of 1005.
                    card_sms_fee = Float.parseFloat(tv_msg_fee.getText().toString());
                    setToalMoney(!isChecked);
                }
            }
        });
    }

    private void bindView() {
        bv(head_pic, img_url, "USER_IMG_TYPE1");
        bv(name, name_str);

        // 1 masks the number through Utils.hiddenPhone; any other value shows it as given.
        if (isHiddenCustomerMobileInfo == 1) {
            bv(phone_number, Utils.hiddenPhone(phone_str));
        } else {
            bv(phone_number, phone_str);
        }

        // Prefetches a main order id that the stream number editor receives; submission fetches a
        // new one before posting.
        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(),
                new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                    @Override
                    public void onResult(String id) {
                        main_order_id = id;
                    }
                });

        SubmitOrderUitls.getStreamNo(this, UserDataUtils.getInstance().getShop_id(),
                new SubmitOrderUitls.CallBack() {
                    @Override
                    public void onResult(int status, String content) {
                        // Status 0 hides the stream number row and leaves stream_no null; any
                        // other status shows the row with the returned number.
                        if (status == 0) {
                            ll_stream_cost.setVisibility(View.GONE);
                            view_line.setVisibility(View.GONE);
                        } else {
                            ll_stream_cost.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);

                            stream_no = content;
                            tv_stream_cost_num.setText("" + stream_no);
                        }

                    }
                });
    }

    /*
     * 选择卡项，初始化默认值
     */
    private void initDeFaultDataCal(Intent data) {
        // Reads the card item JSON from the selection result and builds the default staff
        // calculation, like the String overload; a parsing failure is printed and the staff data
        // is left unchanged.
        String item_sel_jostr = data.getStringExtra(ITEM_JOBJ_STR);
        try {
            joItemObj = StaffFromStaffList
                    .getSelItemEntityDataForCardListForOpenCard(new JSONObject(item_sel_jostr));
            int from_typetmp = 7;
            float money = Float.parseFloat(tot_money.getText().toString());
            StaffFromStaffList.resetDataDefault(StaffFromStaffList
                    .initItemSel(money, 1, from_typetmp, joItemObj), selCallBack, loan_status);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 选择卡项，刷新信息
     */
    private void resetDataEdit(Intent data) {
        // Selection-result variant of the refresh: re-parses the item JSON so a newly chosen card
        // replaces joItemObj while the chosen staff stay.
        try {
            String item_sel_jostr = data.getStringExtra(ITEM_JOBJ_STR);
            joItemObj = StaffFromStaffList
                    .getSelItemEntityDataForCardListForOpenCard(new JSONObject(item_sel_jostr));
            int from_typetmp = 7;
            float money = Float.parseFloat(tot_money.getText().toString());
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(money, 1,
                    from_typetmp, joItemObj));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 刷新
     */
    private void resetDataEdit() {
        // Reuses the stored joItemObj with the current total; the text watcher calls it after each
        // amount change.
        int from_typetmp = 7;
        try {
            float money = Float.parseFloat(tot_money.getText().toString());
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(money, 1,
                    from_typetmp, joItemObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card selection result is gated on RESULT_OK; the staff picker result is checked
        // separately below with its own result code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CARD:
                    card_name = data.getStringExtra(CARD_NAME);
                    card_type = data.getIntExtra(CARD_TYPE, 0);
                    card_type_id = data.getIntExtra(CARD_TYPE_ID, 0);
                    card_price = data.getFloatExtra(CARD_PRICE, 0);
                    card_cost = data.getFloatExtra(CARD_COST, 0);
                    card_cut = data.getFloatExtra(CARD_CUT, 0);
                    card_store_money = data.getFloatExtra(CARD_STORE_MONEY, 0);
                    // Both SMS defaults are replaced on each selection, so the count or
                    // stored-value fee shown next depends on the card type chosen.
                    fee_card_value = String.valueOf(data.getFloatExtra(CARD_SMS_COUNT, 0));
                    store_card_value = String.valueOf(data.getFloatExtra(CARD_SMS_STORE, 0));

                    if (card_name != null && !"".equals(card_name)) {
                        card_type_name = " ";
                        if (card_type == 0) {
                            card_type_name = "次卡";
                            // 元
                            tv_danwei.setText("元");
                            // A count card shows the count-card SMS fee; setting tv_msg_fee fires
                            // the watcher and refreshes the total.
                            tv_msg_fee.setText(fee_card_value);
                            tv_presentation_money.setText("0");
                            ll_presentation_money.setVisibility(View.GONE);
                            ll_presentation_money_line.setVisibility(View.GONE);
                            select_look_card_line.setVisibility(View.VISIBLE);

                            ll_presentation.setVisibility(View.VISIBLE);

                            if (fee_fun_flag != 0) {
                                if (Const.SHOP_VERSION.equals("P_YM")) {
                                    ly_msg_total.setVisibility(View.GONE);
                                } else {
                                    ly_msg_total.setVisibility(View.VISIBLE);
                                }
                                viewMsgTotalDivide.setVisibility(View.VISIBLE);
                            }
                        } else if (card_type == 1) {
                            card_type_name = "储值卡";
                            ll_presentation_money.setVisibility(View.VISIBLE);
                            ll_presentation_money_line.setVisibility(View.VISIBLE);

                            // Gift amount equals face value minus price, so a face value of 1500
                            // and a price of 1200 show 300.0.
                            float store_money = card_store_money - card_price;

                            tv_presentation_money.setText("" + store_money);
                            tv_danwei.setText("元/月");
                            tv_msg_fee.setText(store_card_value);

                            ll_presentation.setVisibility(View.VISIBLE);
                            select_look_card_line.setVisibility(View.VISIBLE);
                            if (fee_fun_flag != 0) {
                                if (Const.SHOP_VERSION.equals("P_YM")) {
                                    ly_msg_total.setVisibility(View.GONE);
                                } else {
                                    ly_msg_total.setVisibility(View.VISIBLE);
                                }
                                viewMsgTotalDivide.setVisibility(View.VISIBLE);
                            }
                        } else if (card_type == 2) {
                            card_type_name = "身份卡";
                            tv_danwei.setText("元/月");
                            // An identity card still gets the count-card fee in tv_msg_fee,
                            // although its SMS rows are hidden.
                            tv_msg_fee.setText(fee_card_value);
                            tv_presentation_money.setText("0");
                            ll_presentation_money.setVisibility(View.GONE);
                            ll_presentation_money_line.setVisibility(View.GONE);
                            ll_presentation.setVisibility(View.GONE);
                            select_look_card_line.setVisibility(View.GONE);
                            ly_msg_total.setVisibility(View.GONE);
                            viewMsgTotalDivide.setVisibility(View.GONE);
                        }
                        // Setting the price fires the watcher, so tot_money is current before the
                        // staff calculation below parses it.
                        tv_car_price.setText("" + card_price);
                        select_card_all_name = card_name + "(" + card_type_name + ")";
                        select_card_name.setText(select_card_all_name);
                        ll_look_card.setVisibility(View.VISIBLE);
                        select_card_line.setVisibility(View.VISIBLE);
                    }

                    if (first_in) {
                        initDeFaultDataCal(data);
                        first_in = false;
                    } else {
                        resetDataEdit(data);
                    }

                    // Predefined cards load cardInfoBean for staff shares; custom cards instead
                    // offer editing of their contents.
                    if (card_type_id > 0) {
                        tv_look_card.setText("查看卡项内容");
                        queryCardInfo(card_type_id);
                    } else {
                        tv_look_card.setText("修改卡项内容");
                    }
                    break;
                default:
                    break;
            }
        }

        // The staff picker returns result code 16 with the new list under "result_staff_list", and
        // the list replaces the current one.
        if (requestCode == REQUEST_CODE_STAFF && resultCode == 16) {
            // 返回并处理员工列表的值
            staffBeanList = (ArrayList<StaffFromStaffList2.StaffBean>) data.getSerializableExtra("result_staff_list");
            // Same join as initStaffBeanList: names separated by "、" with the last separator
            // removed.
            StringBuilder sb = new StringBuilder();
            for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                sb.append(staffBean.staffName).append("、");
            }
            sb.deleteCharAt(sb.length() - 1);
            tv_staff.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_msg:
                // The edited fee returns through the KEY_EVEN_CALL_BACK event with
                // EVEN_REQUEST_MSG_FEE.
                EditActivity.startActivity(getBaseActivity(), "信息费", tv_msg_fee.getText().toString(), "请输入信息费金额", 1005, EVEN_REQUEST_MSG_FEE);
                break;
            case R.id.tv_submit:
                toPay();
                break;
            case R.id.select_card:
                // The chosen card returns through onActivityResult under SELECT_CARD.
                Intent intent = new Intent(this, OpenCardSelectCard2.class);
                startActivityForResult(intent, SELECT_CARD);
                break;
            case R.id.ll_look_card:
                // A predefined card opens a read-only content view; a custom card opens
                // CardDetailActivity with the previous trees, and its edits return through the
                // MODIFY_CUSTOM_CARD_ITEMS event.
                if (card_type_id > 0) {
                    OpenCardOutContent.startActivity(this, card_type_id, select_card_all_name, card_type);
                } else {
                    Intent intent2 = new Intent(this, CardDetailActivity.class);
                    intent2.putExtra("cardName", card_name);
                    intent2.putExtra("cardType", card_type);
                    intent2.putExtra("massageRootNode", massageRootNode);
                    intent2.putExtra("productRootNode", productRootNode);
                    startActivityForResult(intent2, MODIFY_CARD);
                }
                break;
            case R.id.ll_presentation:
                // The chosen gift items return through the ADD_ITEM_RESULT event handled by the
                // first onEvent.
                StaffDonateItemList.startActivity(this, rootNode);
                break;
            case R.id.ll_car_price:
                // 卡项价格
                EditActivity.startActivity(getBaseActivity(), "卡项价格", tv_car_price.getText().toString(), "请输入卡项价格", 1005, EVEN_REQUEST_PRICE);
                break;
            case R.id.ll_presentation_money:
                // 赠送金额
                EditActivity.startActivity(getBaseActivity(), "赠送金额", tv_presentation_money.getText().toString(), "请输入赠送金额", 1005, EVEN_REQUEST_PRICE_GIVE);
                break;
            case R.id.ll_front_money:
                EditActivity.startActivity(getBaseActivity(), "预付定金", tv_front_money.getText().toString(), "请输入预付定金", 1005, EVEN_REQUEST_PRICE_FRONT);
                break;
            case R.id.ll_staff:
                toStaff();
                break;
            case R.id.ll_remark:
                toRemark();
                break;
            default:
                break;

        }
    }

    /**
     * 备注回调
     *
     * @param text
     */
    @OnEvent(autoUnRegist = false, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String text) {
        // Handler for the remark editor opened in toRemark; the text is kept in order_note and
        // sent with the order.
        tv_remark.setText(text);
        order_note = text;
        return false;
    }

    /*
     * 备注onClick事件
     */
    private void toRemark() {
        // Passes the current remark so that the editor opens prefilled.
        String contentStr = tv_remark.getText().toString();
        RemarkAdd2.startActivity(getActivity(), contentStr, "订单备注");
    }

    /*
     * 员工onClick事件
     */
    private void toStaff() {
        // Staff shares depend on the card, so a card must be chosen before the staff picker opens.
        if (card_name == null || "".equals(card_name)) {
            toast("请先选择开卡卡项");
            return;
        }

        // getFront turns empty text into 0 before the amounts are read.
        String xfMoneyStr = tv_car_price.getText().toString();
        String dingjinMoneyStr = tv_front_money.getText().toString();
        float xfMoney = getFront(xfMoneyStr);
        float dingjinMoney = getFront(dingjinMoneyStr);

        recentmoney = 0;

        if (card_cut != 0) {
            recentmoney = card_cut * xfMoney / 100;
        } else {
            recentmoney = card_cost;
        }

        CardInfoBean cardInfoBeanTemp;
        // Predefined cards pass the bean loaded by queryCardInfo; custom cards pass an empty bean.
        if (card_type_id > 0) {
            cardInfoBeanTemp = cardInfoBean;
        } else {
            cardInfoBeanTemp = new CardInfoBean();
        }

        // The picker starts from the current staff list, and its result arrives in
        // onActivityResult with REQUEST_CODE_STAFF.
        StaffFromStaffListOpenCard.startActivityForResult(this, cardInfoBeanTemp, 0, staffBeanList, REQUEST_CODE_STAFF);
    }

    /**
     * Checks run in this order: a card is chosen, staff are named, a custom card has contents, the
     * deposit is below the price, and the staff list is not empty. Each failed check shows a toast
     * and sends nothing.
     */
    private void toPay() {
        String card_price = tv_car_price.getText().toString();
        String front_money = tv_front_money.getText().toString();

        String cname = select_card_name.getText().toString();
        String money = tot_money.getText().toString();
        String tv_presentation_moneystr = tv_presentation_money.getText().toString();
        // The label is empty until a card has been bound, so it stands in for "card chosen".
        if (cname.equals("")) {
            toast("请选择卡项");
        } else {
            from_staff = tv_staff.getText().toString();
            if (from_staff.equals("")) {
                toast("请选择员工");
            } else {
                // A custom card needs at least one of cardex_stored or custom_cardex from the card
                // content editor.
                if (card_type_id <= 0 && (cardex_stored == null && custom_cardex == null)) {
                    toast("请设置个性卡的卡项内容");
                } else {

                    // Empty amount fields are written back as "0"; the local strings keep the
                    // empty value, which getFront reads as 0.
                    if ("".equals(card_price)) {
                        tv_car_price.setText("0");
                    }
                    if ("".equals(front_money)) {
                        tv_front_money.setText("0");
                    }

                    float xfMoney = getFront(card_price);
                    float dingjinMoney = getFront(front_money);
                    // The deposit must stay below the price unless the price is 0; with a price of
                    // 1000, a deposit of 1000 is rejected and 999 is accepted.
                    if (xfMoney != 0 && dingjinMoney >= xfMoney) {
                        toast("预付定金不能大于等于卡项价格");
                        return;
                    }
                    if (staffBeanList == null || staffBeanList.size() == 0) {
                        toast("经手员工信息为空,请选择经手员工");
                        return;
                    }

                    // When the edited price differs from the card's own price, the staff shares
                    // are recomputed before the order data is built.
                    if (card_type_id > 0 && cardInfoBean != null && xfMoney != cardInfoBean.getPrice()) {
                        // 重新计算
                        StaffComputeUtil.computerOpenCardOrder(cardInfoBean, staffBeanList);
                    }

                    // Builds the staff part of the order from the final staff list; the same
                    // string fills both order_exs fields.
                    String orderExsStr = SimpleUtil.getOrderExs(0, staffBeanList);
                    final StaffMainPayWaitForCard.SendDataEntity sendData = new StaffMainPayWaitForCard.SendDataEntity();
                    sendData.setShop_id("" + UserDataUtils.getInstance().getShop_id());
                    sendData.setCustom_name(name_str);
                    sendData.setCustom_mobile(phone_str);
                    sendData.setCardType(card_type_name);

                    sendData.setCard_preferential_ex(card_preferential_ex);

                    if (cardex_stored != null) {
                        sendData.setCardex_stored(cardex_stored);
                    }
                    if (custom_cardex != null) {
                        sendData.setCustom_cardex(custom_cardex);
                    }
                    sendData.setGive_item_num("" + totalCardNum);

                    sendData.setPresentation_count(presentation_count);

                    //赠送的金额
                    float givemoney = getFront(tv_presentation_moneystr);
                    sendData.setGive_money(givemoney);
                    //定金
                    float dingjin = getFront(front_money);
                    sendData.setGive_dingjing(dingjin);
                    sendData.setCard_money("" + xfMoney);
                    sendData.setFrom_staff(from_staff);
                    sendData.setOrder_exs(orderExsStr);
                    sendData.setOrder_exs_withstaffname(orderExsStr);
                    sendData.setCard_name(card_name);
                    //储值为卡的额面值
                    float cardstoremoney = getFront(tv_presentation_moneystr);
                    sendData.setCard_store_money("" + (cardstoremoney + xfMoney));
                    sendData.setStaff_id("" + UserDataUtils.getInstance().getStaff_id());
                    sendData.setCustom_id("" + custom_id);
                    sendData.setCard_type_id("" + card_type_id);
                    // The amount paid now is the total shown, which the watcher computes from fee
                    // and either price or deposit.
                    float pay_totalmoney = getFront(money);
                    sendData.setPay_money(pay_totalmoney);
                    sendData.setOrder_note(order_note);
                    sendData.setHuman_cost(human_cost);
                    sendData.setRootNode(rootNode);//选择的项目
                    // The usable count is recomputed from the gift tree here and replaces the
                    // value set a few lines above.
                    presentation_count = TreeOperator.getAvailableNum(rootNode);
                    sendData.setPresentation_count(presentation_count);//选择的项目的可用次数
                    // flag is 1 when a deposit is taken and 0 when the full price is paid.
                    int flagtmp = dingjin == 0 ? 0 : 1;
                    sendData.setFlag(flagtmp);
                    isPay = (dingjin == 0) ? false : true;
                    sendData.setImg_url2(img_url);
                    sendData.setOrder_exs_data(StaffFromStaffList.getOrder_exs_data());
                    sendData.setOrder_exs_inner_data(StaffFromStaffList.getInnerDataEntity());

                    // With no deposit the order id is fetched and the order posted at once; with a
                    // deposit, the user first confirms that it was paid.
                    if ("".equals(front_money) || front_money.equals("0")) {
                        // 请求订单号
                        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(),
                                UserDataUtils.getInstance().getShop_id(),
                                new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                                    @Override
                                    public void onResult(String id) {
                                        main_order_id = id;
                                        toPayOpenCard(sendData);
                                    }
                                });
                    } else {
                        dealPayAlert(sendData);
                    }
                }
            }
        }
    }

    private void dealPayAlert(StaffMainPayWaitForCard.SendDataEntity sendData) {
        // Confirming fetches a fresh main order id and then posts; the cancel handler is empty, so
        // no order is sent.
        final MyAlertDialog builder = new MyAlertDialog(getActivity()).builder();
        final StaffMainPayWaitForCard.SendDataEntity sendDataTmp = sendData;
        builder.setTitle("温馨提示")
                .setMsg("顾客已付定金？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 请求订单号
                        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(),
                                UserDataUtils.getInstance().getShop_id(),
                                new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                                    @Override
                                    public void onResult(String id) {
                                        main_order_id = id;
                                        toPayOpenCard(sendDataTmp);
                                    }
                                });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private void toPayOpenCard(final StaffMainPayWaitForCard.SendDataEntity sendData) {
        // Builds the form from BaseActivity's getPar and the collected order data; card_type and
        // item_price come from fields, so item_price is the card's listed price while order_money
        // carries the edited price.
        Map<String, Object> par = getPar();
        par.put("card_name", sendData.getCard_name());
        par.put("cardex_stored", sendData.getCardex_stored());
        par.put("custom_cardex", sendData.getCustom_cardex());
        par.put("staff_id", sendData.getStaff_id());
        par.put("card_store_money", sendData.getCard_store_money());

        par.put("card_preferential_ex", sendData.getCard_preferential_ex());

        par.put("date", sendData.getDate());
        par.put("custom_id", sendData.getCustom_id());
        par.put("shop_id", sendData.getShop_id());
        par.put("card_type_id", sendData.getCard_type_id());
        par.put("card_type", card_type);
        par.put("stream_no", stream_no);
        par.put("main_order_id", main_order_id);
        par.put("order_exs", sendData.getOrder_exs());
        par.put("order_money", sendData.getCard_money());
        par.put("pay_money", sendData.getPay_money());
        par.put("flag", sendData.getFlag());
        par.put("order_way", sendData.getOrder_way());
        par.put("order_note", sendData.getOrder_note());
        par.put("item_price", card_price);

        // The SMS fee is read from the field at this point, so a fee edited after the checkbox was
        // ticked is the one that gets sent.
        card_sms_fee_flag = check_msg_fee.isChecked() ? 1 : 0;
        card_sms_fee = Float.valueOf(tv_msg_fee.getText().toString());
        par.put("card_sms_fee_flag", card_sms_fee_flag);
        par.put("card_sms_fee", card_sms_fee);

        String front_money = tv_front_money.getText().toString();
        if (sendData.getRootNode() != null) {
            par.put("messageName", sendData.getRootNode().getName());
        }

        // Charge-off extras: the flag and origin only when present, and the pay code in every
        // charge-off order.
        if (mFromType == FROM_TYPE_CHARGE_OFF) {
            if (mOrderFromFlag != -1) {
                par.put("order_from_flag", mOrderFromFlag);
            }
            if (mOrigin != -1) {
                par.put("origin", mOrigin);
            }
            par.put("pay_code", mPayCode);
        }

        // The fee caps are checked after the parameters are built; exceeding one stops with a
        // toast before any request. A count-card fee of 12 is rejected, a stored-value fee of 5 is
        // accepted, and identity cards have no cap.
        if (check_msg_fee.isChecked()) {
            if (card_type == 0) {
                if (card_sms_fee > 10) {
                    toast("次卡消费短信通知费不能大于10元");
                    return;
                }
            } else if (card_type == 1) {
                if (card_sms_fee > 5) {
                    toast("储值卡消费短信通知费不能大于5元");
                    return;
                }
            }
        }

        // On success with SMS billing, the screen opens the combined order detail using card_id
        // and main_order_id from the reply; without SMS billing it opens the card order detail by
        // order_id.
        doPostInDialog(getBaseActivity(), "/custom/open/card", 6, par, new DhNetCallBack() {
            @Override
            public void doInUi(Response res) {
                if (res.isSuccess()) {
                    JSONObject jo = res.jSONObj();
                    if (card_sms_fee_flag == 1) {
                        int card_id = JSONUtil.getInt(jo, "card_id");
                        CompoundOrderDetailActivity.startActivity(getBaseActivity(), card_id, UserDataUtils
                                        .getInstance().getShop_id(),
                                JSONUtil.getString(jo, "main_order_id"), 3, card_sms_fee_flag,
                                card_sms_fee, false, isPay, true, card_type);
                    } else if (card_sms_fee_flag == 0) {
                        StaffCardStatDetail.startActivity(getBaseActivity(), JSONUtil.getInt(jo,
                                "order_id"), 3);
                    }
                } else {
                    // Server-side failures show the message returned by the server.
                    toast(res.msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // StaffFromStaffList is used through static calls across this screen, so its teardown hook
        // runs when the activity is destroyed.
        StaffFromStaffList.onDestroyCall();
    }

    /**
     * Reads empty text as 0 and otherwise parses it as a float, so "12.5" gives 12.5; text that is
     * not numeric throws NumberFormatException to the caller.
     */
    private float getFront(String xfmoneystr) {
        float xfmoney;
        if ("".equals(xfmoneystr)) {
            xfmoney = 0;
        } else {
            xfmoney = Float.parseFloat(xfmoneystr);
        }
        return xfmoney;
    }

    /**
     * 添加赠送项目
     *
     * @param card_preferential_ex
     * @param card_giveItem_num
     * @param rootNode
     */
    @OnEvent(autoUnRegist = false, name = "ADD_ITEM_RESULT", onBefore = false, ui = true)
    public void onEvent(String card_preferential_ex, int card_giveItem_num,
                        MassageNode rootNode) {
        // Stores the gift item data from StaffDonateItemList; the count shown is the number of
        // gift items, while the usable count is computed from the tree.
        this.card_preferential_ex = card_preferential_ex;
        totalCardNum = card_giveItem_num;
        this.rootNode = rootNode;
        tv_presentation.setText("" + totalCardNum);

        presentation_count = TreeOperator.getAvailableNum(rootNode);
        boolean anyOneTimeless = TreeOperator.isSelectedNodeAnyOneTimeless(rootNode);

        // The usable-count hint is hidden when nothing is usable or a selected node has no time
        // limit; INVISIBLE keeps its layout space.
        if (presentation_count == 0 || anyOneTimeless) {
            show_presentation_count.setVisibility(View.INVISIBLE);
        } else {
            tv_presentation_count.setText("" + presentation_count);
            show_presentation_count.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 传回卡项
     *
     * @param cardex_stored
     * @param custom_cardex
     */
    @OnEvent(autoUnRegist = false, name = "MODIFY_CUSTOM_CARD_ITEMS", onBefore = false, ui = true)
    public void onEvent(String cardex_stored, String custom_cardex, String card_namestr,
                        MassageNode massageRootNode, MassageNode productRootNode) {
        // Stores the custom card contents and trees from CardDetailActivity, and renames the card
        // with the type name already bound.
        this.cardex_stored = cardex_stored;
        this.custom_cardex = custom_cardex;
        card_name = card_namestr;
        this.massageRootNode = massageRootNode;
        this.productRootNode = productRootNode;

        select_card_name.setText(card_name + "(" + card_type_name + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The @OnEvent handlers are registered on each resume and removed on each stop.
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventInjectUtil.unInject(this);
    }

    private void addListener() {
        ll_car_price.setOnClickListener(this);
        ll_front_money.setOnClickListener(this);
        ll_presentation_money.setOnClickListener(this);
    }

    @OnEvent(autoUnRegist = false, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String text, int requestCode) {
        // Routes edited text by request code. Price and fee reach the total through MTextWatcher;
        // the deposit also calls setToalMoney, which rewrites tot_money with its own rule after
        // the watcher has run.
        switch (requestCode) {
            case EVEN_REQUEST_PRICE:
                tv_car_price.setText(text);
                break;
            case EVEN_REQUEST_PRICE_FRONT:
                tv_front_money.setText(text);
                setToalMoney(!check_msg_fee.isChecked());
                break;
            case EVEN_REQUEST_PRICE_GIVE:
                tv_presentation_money.setText(text);
                break;
            case EVEN_REQUEST_MSG_FEE:
                tv_msg_fee.setText(text);
                break;
            default:
                break;
        }
        return false;
    }

    public interface SelResultCallBack {
        void onResult(String money, String pay_money);
    }

    /**
     * Shared by price, deposit and fee; every change recomputes tot_money, refreshes the staff
     * calculation and stores the edited price in cardInfoBean.
     */
    class MTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.logDTooLong(TAG, "onTextChanged() --> s: " + s);
            String front_moneystr = tv_front_money.getText().toString();
            String car_pricestr = tv_car_price.getText().toString();
            String totalpricestr = tv_msg_fee.getText().toString();

            float front_money = Float.valueOf(front_moneystr);
            float car_price = Float.valueOf(car_pricestr);
            float total_price = Float.valueOf(totalpricestr);
            // An unchecked SMS box leaves the fee out of the total.
            if (!check_msg_fee.isChecked()) {
                total_price = 0;
            }

            // With no deposit the total is fee plus price; otherwise it is fee plus deposit, so
            // price 1000, deposit 200 and a checked fee of 5 give 205.0.
            if ("".equals(front_moneystr) || front_moneystr.equals("0")) {
                total_price = total_price + car_price;

                tot_money.setText(String.valueOf(total_price));
            } else {
                total_price = total_price + front_money;
                tot_money.setText(String.valueOf(total_price));
            }

            float fval = getFront(front_moneystr);

            float card_price_modify = getFront(car_pricestr);
            // Refreshes the staff amounts with the new total without changing the chosen staff.
            resetDataEdit();
            if (cardInfoBean != null) {
                // Keeps the edited price on the loaded card bean, which StaffComputeUtil uses for
                // the shares.
                cardInfoBean.setCardPriceModify(card_price_modify);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 输入时限制小数点后的位数
     */
    class MInputFilter implements InputFilter {

        /**
         * Returning null keeps the typed text as it is; returning a shorter sequence cuts it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Empty source means a deletion, which passes unchanged.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");

            // Once the field already has a decimal part, input is cut to the digits still free out
            // of two. With "12.3" in the field, a typed "5" is kept because diff is 1; with
            // "12.34", diff is 0 and the typed text is dropped.
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = 2 - dotValue.length();
                if (diff >= 0) {
                    return source.subSequence(start, diff);
                }
            }
            return null;
        }

    }

    /**
     * 动态计算实付金额
     *
     * @param isChecked
     */
    private void setToalMoney(boolean isChecked) {
        // The argument true means "leave the fee out". With no deposit the total is fee plus
        // price; with a deposit the total is the deposit alone. For example, price 1000 and fee 5
        // counted give 1005.0, and a deposit of 200 gives 200.0.
        String front_moneystr = tv_front_money.getText().toString();

        String car_pricestr = tv_car_price.getText().toString();
        String totalpricestr = tv_msg_fee.getText().toString();

        float front_money = Float.valueOf(front_moneystr);
        float car_price = Float.valueOf(car_pricestr);
        float total_price = Float.valueOf(totalpricestr);

        if (isChecked) {
            total_price = 0;
        }
        if (front_money == 0) {
            total_price = total_price + car_price;
            tot_money.setText(String.valueOf(total_price));
        } else {
            total_price = front_money;
            tot_money.setText(String.valueOf(total_price));
        }
    }

    @OnEvent(autoUnRegist = false, name = "KEY_EVEN_CALL", onBefore = false, ui = true)
    public boolean onStreamResult(String text) {// 获取流水单号回调
        // Handler for the stream number editor; the new number is both shown and sent with the
        // order.
        tv_stream_cost_num.setText(text);
        stream_no = text;
        return false;
    }

    /**
     * 根据卡ID查询卡信息
     *
     * @param card_type_id
     */
    private void queryCardInfo(int card_type_id) {
        // Loads the card bean, sets its modified price to card_price from the selection or intent,
        // and computes staff shares for the current staff list; on failure cardInfoBean keeps its
        // earlier value.
        SimpleUtil.getCardInfoBean(card_type_id, new SimpleUtil.CallBack<CardInfoBean>() {
            @Override
            public void onSuccess(CardInfoBean result) {
                cardInfoBean = result;
                cardInfoBean.setCardPriceModify(card_price);
                StaffComputeUtil.computerOpenCardOrder(result, staffBeanList);
            }

            @Override
            public void onFailure(String reason) {
                toast("获取卡详情失败，请检查网络");
            }
        });
    }
}
