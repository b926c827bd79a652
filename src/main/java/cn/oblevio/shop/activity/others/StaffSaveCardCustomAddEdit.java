/*
 * Edits an existing card order for one customer. The static startActivity loads the order, fills a
 * MsgData and an OrderDetailEntity, and opens the screen; onCreate copies MsgData into fields,
 * binds views and text watchers, and requests surcharges, count cards and the customer's card. The
 * card response finds the order's line, binds discount and prices, and initMoney rebuilds the
 * staff beans and recomputes deductions. Edits return as KEY_EVEN_CALL_BACK events and staff picks
 * through onActivityResult, while watchers keep count, unit price and total linked through
 * data.pre_money and orderItem. Submitting posts to /custom/order/update and closes on code 200.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.model.CardInfoModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.order.StaffDeductUtil;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State lives in three places at once: view texts, the shared MsgData in data, and orderItem. The
 * watchers and submit handlers parse prices back out of tv_pricecut, tv_pricetotal and
 * tv_pricecutdescItemPice, so whatever those views show is also what gets computed and sent.
 */
public class StaffSaveCardCustomAddEdit extends BaseActivity implements View.OnClickListener {
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICE";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    /**
     * Request codes passed to EditActivity; the typed value comes back in onResult(text,
     * request_code) and is dispatched by these values. ADD_STFF_CODE_VIP is instead the
     * startActivityForResult code for the staff picker, matched in onActivityResult.
     */
    private static final int EVEN_REQUEST_PRICE = 200;
    private static final int EVEN_REQUEST_PRICE_CUT = 300;
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_CARD_PAY = 7;
    private static final int ADD_STFF_CODE_VIP = 9;
    private static final int EVEN_REQUEST_GIVEN_PAY = 8;
    /**
     * from_type value for product orders. onCreate maps data.flag 1 or 2 to it and flag 0 to 1;
     * initMoney later overwrites from_type with the line's item_flag, so checks made after the
     * card loads see that flag instead.
     */
    public static final int FROM_PRODUCT = 3;
    public static final String FROM_TYPE = "FROM_TYPE";
    private View ly_line_top, ly_line_botton;
    private LinearLayout ly_zhekou, ly_pay, ly_pay_given, ly_pay_card;
    private TextView tv_lastmoney, et_sel_count;
    private TextView tv_pricetotal;
    private MyDateTmDialog dateDialog;
    public static final String SHOP_ID_INT = "SHOP_ID_INT";
    public static final String JOBJ_STR = "JOBJ_STR";
    public static final String INT_SHOP_ID = "INT_SHOP_ID";
    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String PARENT_ID_INT = "PARENT_ID_INT";
    public static final String CARD_ID = "CARD_ID";
    public static final String CARD_NAME_STR = "CARD_NAME_STR";
    public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";
    public static final String HAD_PRICE_STR = "HAD_PRICE_STR";
    /**
     * Key under which the static extras store holds the MsgData; startActivity writes it before
     * launching and onCreate reads it back before any field is derived from it.
     */
    public static final String DATA_OBJ = "DATA_OBJ";
    private int parent_id;
    private int card_id;
    private TextView tv_loginType;
    private TextView tv_staffname;
    private TextView ed_note;
    private TextView tv_itemname;
    private TextView tv_pricecutdescItemNum;

    /**
     * Remaining card balance taken from card_money in the card info response and shown in
     * tv_lastmoney with a 元 suffix.
     */
    private Float had_money;
    private TextView tv_rom;
    private String card_name;
    private int bed_id;
    private String bed_name;
    private TextView tv_pricecutdescItemPice;
    private TextView tv_pricecut;
    private TextView tv_staffnameDesc;
    private TextView tv_itemnamedesc;
    /**
     * Quantity of the order line. Seeded from data.num and updated by the count watcher, which
     * never lets it drop below 1: a typed 0 or negative count becomes 1. It multiplies the unit
     * price for tv_btdesc and is sent as num.
     */
    private int sel_count = 1;
    private TextView tv_yy, tv_datesel;
    private TextView tv_next;
    private LinearLayout ly_tagbt;
    private TextView tv_btdesc;
    /**
     * Shared order data, read in onCreate and changed throughout: the watchers keep pre_money and
     * price current, and the submit handlers copy view values into it before building the request
     * map.
     */
    private MsgData data;
    private int shop_id;
    private boolean is_first = true;
    /**
     * Surcharge list, handed to CardParseUtil.parseCard together with cardJo when the card info
     * arrives; it is assigned from its own request's callback.
     */
    private JSONArray joSur = null;
    private float origin_price = -1;
    private OrderInfoListen listen;
    private TextView pay_count;
    private TextView tv_given;
    private TextView tv_pay;
    /**
     * Read from shared preferences; 1 shows the card money and given money rows in initGiven, any
     * other value hides them.
     */
    private int param_flag = 0;
    private int from_type;
    private int is_check_code;
    /**
     * Stays 0 until an edit arrives through onResult(text, request_code), where every handled
     * request code sets it to 1. While it is 0, changeGiven leaves the pay and given texts alone.
     * Both submit branches send it as is_card_given_flag.
     */
    private int is_card_given_flag = 0;
    /**
     * Raw off-card item arrays returned by queryOffMassage and queryOffProduct, kept until they
     * are parsed into the card's trees.
     */
    private JSONArray offMassge = null;
    private JSONArray cardJo = null;
    private JSONArray offProduct = null;
    /**
     * Item ids already on the card, group ids plus their children, gathered in queryCustomCardInfo
     * when the order's item has no line in the card's list; they are sent so the off-card queries
     * leave these ids out.
     */
    private List<Integer> card_list = new ArrayList<>();
    private List<Integer> productList = new ArrayList<>();
    private Card.ItemBean c_itemBean;

    private String staff_name;
    /**
     * Resets the split after the total changes: the card part becomes pay and the given part
     * becomes data.pre_money minus pay. Every caller passes data.pre_money, so for a total of 90
     * the rows read 90.0 and 0.0. Nothing changes while is_card_given_flag is 0.
     */
    private void changeGiven(float pay) {
        if (is_card_given_flag != 0) {
            pay_count.setText("售价" + data.pre_money + "元:");
            tv_pay.setText(String.valueOf(pay));
            tv_given.setText(String.valueOf((data.pre_money - pay)));
        }
    }

    private int custom_id;
    /**
     * Discount in tenths as displayed with 折: 8.5 means 85% of the original price and 10 means no
     * discount. dealPriceResult multiplies the original price by item_num / 10 to get the
     * discounted unit price.
     */
    private float item_num;
    private int card_item_id;
    private String names;
    private ArrayList<OrderItem> list;
    private TextView tv_zhehoujia;

    private String money_total_price_pre;
    /**
     * Discounted unit price parsed from tv_pricecut. It starts as data.price, which startActivity
     * fills from item_price, and is replaced whenever the tv_pricecut watcher runs.
     */
    private float money_total_price_pre_fl;
    /**
     * Original unit price after a price edit in dealPriceResult; bindZkView sets it to 0 for
     * preferential orders and shows that 0 as both unit price and total.
     */
    private float money_total_price;
    private float money_percentage_price;
    /**
     * Full order parsed by Gson in startActivity; supplies flag, item_id, order_exs, bonus_list
     * and the card and given amounts used by initGiven.
     */
    private OrderDetailEntity orderDetailEntity;


    private Card card;

    private OrderItem orderItem;
    private StaffFromStaffList.CalEntity joItemObj;
    /**
     * Staff beans, role beans and bonus info keyed by the current orderItem. initMoney and
     * onActivityResult put the current lists under orderItem, and StaffDeductUtil.computeOrder
     * reads these maps together with list.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
    private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
    /**
     * Staff beans of the current order line. The first initMoney call fills it from order_exs; a
     * staff picker result replaces it entirely.
     */
    private ArrayList<StaffFromStaffList2.StaffBean> staffBeanArrayList = new ArrayList<>();
    /**
     * Set at the end of the first initMoney call. Later calls no longer append beans and only
     * reset the type of existing ones, so repeated recomputation does not duplicate staff.
     */
    private boolean isToStaffBeean;
    /**
     * True after a count or price edit, false after the staff picker returns. When the staff row
     * is tapped it decides the bean type handed to the picker: 0 when true, 1 when false.
     */
    private boolean isCount;
    float totalPro;
    private String jobjstr;
    private String custom_mobile;
    private String custom_name;
    private String long_time;
    private ItemBean itemBean;
    private String passwdstr;
    private int isHiddenCustomerMobileInfo;
    private int shop_other_id;
    /**
     * Called from queryCustomCardInfo when the card has no line for the order's item_id; onCreate
     * assigns the implementation that loads off-card items.
     */
    private StaffItemSelSaveCard2.CallBackListener listener;
    private int is_diff;
    private float item_precentage;
    private int item_draw_type;

    private Map<ItemBean, Integer> itemBeanCountMap;

    /**
     * Replaces the callback; onCreate assigns its own after super.onCreate, so only a call made
     * after that stays in effect.
     */
    public void setListener(StaffItemSelSaveCard2.CallBackListener listener) {
        this.listener = listener;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEven_inject_enable(true);//开启事件注入
        // Percentage and draw type come from intent extras set in startActivity; a missing extra
        // gives 0.
        item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
        item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
        orderDetailEntity = (OrderDetailEntity) getIntent().getSerializableExtra(Const.ORDER_DETAIL_ENTITY);
        // The three maps start empty; initMoney and the staff picker result fill them for the
        // current line.
        orderItemListMap = new HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>();
        roleItemListMap = new HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>>();
        orderBonusMap = new HashMap<OrderItem, BonusInfoBean>();
        // Reads the MsgData that startActivity placed in the extras store; every assignment below
        // and initView's tv_rom text rely on it being non-null.
        data = (MsgData) this.getExtras(DATA_OBJ);
        // Maps the order flag to from_type: 0 gives 1, 1 and 2 give FROM_PRODUCT, and any other
        // flag, such as 4, leaves from_type at 0, which later makes queryCustomCardInfo read
        // massage_tree.
        if (data.flag==0) {
            from_type = 1;
        }else if(data.flag ==1 ){
            from_type = FROM_PRODUCT;
        }else if(data.flag ==2 ){
            from_type = FROM_PRODUCT;
        }
        // Puts the same MsgData object back under DATA_OBJ in the extras store.
        putExtras(StaffSaveCardCustomAddEdit.class, DATA_OBJ, data);
        isHiddenCustomerMobileInfo = data.isHiddenCustomerMobileInfo;
        card_item_id = data.item_id;
        shop_id = data.shop_id;
        card_id = data.card_id;
        custom_id = data.custom_id;
        card_name = data.item_name;
        // The initial discounted unit price is data.price; the watcher on tv_pricecut replaces it
        // once that text changes.
        money_total_price_pre_fl = data.price;
        item_num = data.item_num;
        money_percentage_price = data.money_percentage_price;
        staff_name = data.staff_name;
        sel_count = data.num;
        is_check_code = data.is_check_code;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_save_card_customadd_1);
        setTitle("修改订单");


        param_flag = new SharePreferencesUtils(getActivity()).getInt("param_flag");

        LinearLayout ll_yy = (LinearLayout) findViewById(R.id.ly_yy);

        initView();

        // Starts the surcharge, count-card and customer-card requests in that order. The card-info
        // callback parses the card with joSur and cardJo as they stand when its own response is
        // handled.
        joSur = querySurChargeList(1);
        cardJo = queryCountCardInfo();
        queryCustomCardInfo(orderDetailEntity);

        // Runs only when the card has no line for the order's item: flag 0 loads off-card massage
        // items and flag 1 off-card products; any other flag loads nothing and orderItem stays
        // null.
        listener = new StaffItemSelSaveCard2.CallBackListener() {
            @Override
            public void onCardBack(Card card) {
                if(orderDetailEntity.getFlag() == 0){
                    queryOffMassage();
                }else  if(orderDetailEntity.getFlag() == 1){
                    queryOffProduct();
                }


            }
        };


        // These texts are set before the watchers below are attached, so they do not trigger any
        // recalculation.
        et_sel_count.setText("" + data.num);
        tv_pricetotal.setText("" + data.pre_money);
        tv_pricecut.setText("" + data.pre_money);

        // Shows the order's original unit price and discount. The 无折扣 check reads the field
        // item_num, not the item_num of the data passed in.
        listen = new OrderInfoListen() {
            @Override
            public void onsetPrice(MsgData data) {
                tv_pricecutdescItemPice.setText("" + data.order_item_price);
                tv_pricecutdescItemNum.setText(data.item_num + "折");
                if (item_num == 10) {
                    tv_pricecutdescItemNum.setText("无折扣");
                }
            }
        };

        // Flag 4 orders hide the original-price and discount rows and show pre_money divided by
        // num in tv_pricecut, e.g. 90 / 2 gives 45.0.
        if (orderDetailEntity.getFlag() == 4) {
            findViewById(R.id.ly_price).setVisibility(View.GONE);
            ly_zhekou.setVisibility(View.GONE);
            tv_zhehoujia.setText("原        价:");
            tv_pricecut.setText(data.pre_money/data.num+"");
        }

        //统计总价格
        et_sel_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Runs on every count change. Non-numeric text throws NumberFormatException,
                    // caught below, and nothing updates. The total is count times discounted unit
                    // price, e.g. 3 × 30 gives 90.
                    sel_count = Integer.parseInt(s.toString());

                    if (sel_count <= 0) {
                        sel_count = 1;
                    }

                    // Writing tv_pricetotal fires its watcher, which sets data.pre_money and
                    // tv_btdesc from the new text before the next lines set them again. The total
                    // here parses the raw count text, while tv_btdesc uses sel_count after the
                    // clamp to 1.
                    tv_pricetotal.setText("" + Utils.dealPrice(Integer.parseInt(et_sel_count.getText().toString()) * Float.parseFloat(tv_pricecut.getText().toString())));
                    tv_btdesc.setText(Utils.dealPrice(sel_count * money_total_price_pre_fl) + "元");
                    data.pre_money = Integer.parseInt(et_sel_count.getText().toString()) * Float.parseFloat(tv_pricecut.getText().toString());
                    data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                    // orderItem stays null until the card info locates the line; until then this
                    // call throws, the exception is caught below and the remaining steps are
                    // skipped.
                    orderItem.setOrder_money(Float.valueOf(tv_pricecut.getText().toString()));
                    orderItem.setNum(Integer.parseInt(et_sel_count.getText().toString()));
                    // Once is_card_given_flag is set, the whole new total moves into the card part
                    // and the given part becomes 0.
                    changeGiven(data.pre_money);


                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //单次最终价格
        tv_pricecut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the discounted unit price and total in step. A negative entry is made
                // positive and written back, which re-enters this watcher with the positive value:
                // -30 becomes 30.0 and, with a count of 3, the total becomes 90.0.
                money_total_price_pre = s.toString();
                try {
                    money_total_price_pre_fl = Float.parseFloat(money_total_price_pre);
                    if (money_total_price_pre_fl < 0) {
                        money_total_price_pre_fl = -money_total_price_pre_fl;
                        tv_pricecut.setText("" + (money_total_price_pre_fl));
                    }
                    tv_btdesc.setText("" + (money_total_price_pre_fl * sel_count));
                    // Setting tv_pricetotal fires the total watcher, which again sets
                    // data.pre_money and tv_btdesc from the new text.
                    tv_pricetotal.setText("" + (money_total_price_pre_fl * sel_count));
                    data.pre_money = money_total_price_pre_fl * sel_count;
                    data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                    orderItem.setOrder_money(Float.valueOf(s.toString()));
                    changeGiven(data.pre_money);


                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        tv_pricetotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s2, int start, int before, int count) {
                try {
                    // Empty text returns at once; the finally block still runs but checks the
                    // length again, so resetDataEdit is skipped as well.
                    if (s2.length() == 0) {
                        return;
                    }
                    // A typed total becomes data.pre_money directly, so a hand-edited total need
                    // not equal count × unit price.
                    float totalmoney = Float.parseFloat("" + s2);
                    data.pre_money = totalmoney;
                    data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                    tv_btdesc.setText(totalmoney + "元");
                } catch (RuntimeException e) {
                    e.fillInStackTrace();
                } catch (Exception e) {
                    e.fillInStackTrace();
                } finally {
                    if (s2.length() != 0) {
                        // Results type 1 passes the discounted unit price from tv_pricecut; any
                        // other type passes data.item_price.
                        if (UserDataUtils.getInstance().getResults_type() == 1) {
                            resetDataEdit(Float.parseFloat(tv_pricecut.getText().toString()));
                        } else {
                            resetDataEdit(data.item_price);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_pricecutdescItemPice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        // Submit handler: validates the count and total, copies view values into data, and posts
        // /custom/order/update through one of two branches.
        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (et_sel_count.getText().length() == 0) {
                    toast("数量不能为空");
                    return;
                }


                if (tv_pricetotal.getText().length() == 0) {
                    toast("价格不能为空");
                    return;
                }

                // Checked after the validation, so taps on an empty field still show the toast; a
                // quick repeat click sends nothing.
                if (ClickDelayedUtils.isFastClick()){
                    return;
                }


                // A selected booking toggle sends the picked time. Both branches copy the note
                // from ed_note first, and the other branch also adds staff_id.
                if (tv_yy.isSelected()) {

                    StaffFirstCostWaitBegin.MsgData data1 = new StaffFirstCostWaitBegin.MsgData();

                    // The tag is non-empty only after a date was picked in the dialog; otherwise
                    // data.date keeps order_pre_time from startActivity.
                    if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                        data.date = "" + tv_datesel.getTag();
                    }
                    data.item_id = card_item_id;
                    data.human_cost = StaffFromStaffList.getHuman_cost();
                    data.num = sel_count;
                    data.order_way = -1;
                    data.shop_id = shop_id;

                    data1.shop_id = shop_id;
                    data1.date = "" + tv_datesel.getTag();
                    data1.order_id = data.order_id;
                    // data.price takes the original unit price text and data.pre_money the total
                    // text; in the request, price carries the total and order_money the original
                    // unit price.
                    data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                    data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
                    data.order_exs= orderItem.getOrder_exs();


                    // Starts from the base parameter map from UserDataUtils.getPar and adds the
                    // order fields to it.
                    Map<String, Object> par = UserDataUtils.getPar();
                    par.put("is_preferential",data.if_preferential);
                    par.put("order_id", data.order_id);
                    par.put("shop_id", data.shop_id);
                    par.put("order_exs", data.order_exs);
                    // item_id and item_flag come from orderItem, so a submit needs the card
                    // response to have found the line first.
                    par.put("item_id", orderItem.getItem_id());
                    data.flag= 0;
                    par.put("item_flag", orderItem.getItem_flag());
                    par.put("num", sel_count);
                    par.put("human_cost", data.human_cost);
                    par.put("time", data.date);
                    par.put("price", data.pre_money);
                    par.put("order_money", data.price);
                    par.put("order_way", data.order_way);
                    par.put("order_accesstoken", data.order_accesstoken);
                    par.put("parent_id", parent_id);
                    data.order_note = ed_note.getText().toString();
                    par.put("order_note", data.order_note);
                    // The card and given amounts are parsed from the pay row texts, which
                    // initGiven fills when param_flag is 1 and which the pay edits and changeGiven
                    // update.
                    par.put("tol_not_given_price",Float.valueOf(tv_pay.getText().toString()));
                    par.put("tol_given_price",Float.valueOf(tv_given.getText().toString()));
                    par.put("is_card_given_flag",is_card_given_flag);

                    DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", 6), par);
                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            // On success, code 200 fires the order list refresh event, marks the
                            // detail page for refresh and closes the screen; 400, 401, 403, 300
                            // and 203 show the update failure, check code, multi-staff, remaining
                            // count and balance messages. Other codes show nothing, and a failed
                            // response shows its msg.
                            if (response.isSuccess()) {
                                if (response.code == 200) {
                                    toast("修改成功");
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                    StaffCardStatDetail.setBack_reflesh_enable(true);//返回到明细页面进行数据刷新
                                    StaffSaveCardCustomAddEdit.this.finish();
                                } else if(response.code == 400){
                                    toast("修改失败");
                                }else if(response.code == 401){
                                    toast("订单校验码校验失败");
                                }else if(response.code == 403){
                                    toast("修改多员工信息失败");
                                }else if(response.code == 300){
                                    toast("卡内剩余次数不足 ");
                                }else if(response.code == 203){
                                    toast("卡内余额不足 ");
                                }
                            } else {
                                toast(response.msg);
                            }
                        }
                    });


                } else {
                    // Also copies the item name, room and staff name into data, then builds the
                    // same update request.
                    if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                        data.date = "" + tv_datesel.getTag();
                    }
                    data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                    data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
                    data.item_name = tv_itemname.getText().toString();
                    data.rom = tv_rom.getText().toString();
                    data.human_cost = StaffFromStaffList.getHuman_cost();
                    data.flag = 0;
                    data.num = sel_count;
                    data.staffname = tv_staffname.getText().toString();
                    data.order_way = -1;
                    data.shop_id = shop_id;
                    data.order_exs= orderItem.getOrder_exs();


                    Map<String, Object> par = UserDataUtils.getPar();
                    par.put("is_preferential",data.if_preferential);
                    par.put("order_id", data.order_id);
                    par.put("shop_id", data.shop_id);
                    par.put("order_exs", data.order_exs);
                    par.put("item_id", orderItem.getItem_id());
                    data.flag= 0;
                    par.put("item_flag", orderItem.getItem_flag());
                    par.put("num", sel_count);
                    par.put("human_cost", data.human_cost);
                    par.put("time", data.date);
                    par.put("order_way", data.order_way);
                    par.put("order_accesstoken", data.order_accesstoken);
                    par.put("parent_id", parent_id);
                    par.put("price", data.pre_money);
                    par.put("order_money", data.price);
                    data.order_note = ed_note.getText().toString();
                    par.put("order_note",data.order_note);
                    par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
                    par.put("tol_not_given_price",Float.valueOf(tv_pay.getText().toString()));
                    par.put("tol_given_price",Float.valueOf(tv_given.getText().toString()));
                    par.put("is_card_given_flag",is_card_given_flag);
                    DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", 6), par);
                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            if (response.isSuccess()) {
                                if (response.code == 200) {
                                    toast("修改成功");
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                    StaffCardStatDetail.setBack_reflesh_enable(true);//返回到明细页面进行数据刷新
                                    StaffSaveCardCustomAddEdit.this.finish();
                                } else if(response.code == 400){
                                    toast("修改失败");
                                }else if(response.code == 401){
                                    toast("订单校验码校验失败");
                                }else if(response.code == 403){
                                    toast("修改多员工信息失败");
                                }else if(response.code == 300){
                                    toast("卡内剩余次数不足 ");
                                }else if(response.code == 203){
                                    toast("卡内余额不足 ");
                                }
                            } else {
                                toast(response.msg);
                            }
                        }
                    });

                }


            }
        });

        // Opens the staff picker for the current line. It first copies the unit prices from the
        // views into orderItem and sets each stored staff bean's type from isCount, so the picker
        // gets the latest prices and types.
        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_itemname.getText().toString().equals("")) {
                    orderItem.setOrder_money(Float.parseFloat(tv_pricecut.getText().toString()));

                    orderItem.setPrice(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()));

                    orderItem.getItemBean();
                    ArrayList<StaffFromStaffList2.StaffBean> staffBeen = (ArrayList<StaffFromStaffList2.StaffBean>) orderItemListMap.get(orderItem);
                    ArrayList<StaffFromStaffList2.RoleBean> roleBeen = (ArrayList<StaffFromStaffList2.RoleBean>) roleItemListMap.get(orderItem);
                    // With roles: staff whose role name is in the role list get 0 after a count or
                    // price edit and 1 otherwise, and staff with no matching role always get 1.
                    // Without roles every bean follows isCount alone. Example: roles A and B, a
                    // staff member with role C gets 1.
                    if (roleBeen != null && roleBeen.size() > 0) {
                        if (staffBeen != null) {
                            for (int j = 0; j < staffBeen.size(); j++) {
                                StaffFromStaffList2.StaffBean staffBean = staffBeen.get(j);

                                boolean isHaveRole = false;
                                for (int k = 0; k < roleBeen.size(); k++) {
                                    if (TextUtils.equals(roleBeen.get(k).roleName, staffBean.roleName)) {
                                        isHaveRole = true;
                                    }
                                }

                                if (isHaveRole) {
                                    if (isCount) {
                                        staffBeen.get(j).type = 0;
                                    } else {
                                        staffBeen.get(j).type = 1;
                                    }
                                } else {
                                    staffBean.type = 1;
                                }
                            }
                        }

                    } else {
                        if (staffBeen != null) {
                            for (int j = 0; j < staffBeen.size(); j++) {
                                if (isCount) {
                                    staffBeen.get(j).type = 0;
                                } else {
                                    staffBeen.get(j).type = 1;
                                }
                            }
                        }
                    }

                    // With no stored staff list the picker opens with the card and line only;
                    // otherwise the current staff and role lists are passed in as well.
                    if (staffBeen == null) {
                        StaffFromStaffList2.startActivityForResult(getActivity(), card, orderItem, ADD_STFF_CODE_VIP);
                    } else {
                        StaffFromStaffList2.startActivityForResult(getActivity(), card, orderItem, staffBeen, roleBeen, ADD_STFF_CODE_VIP);
                    }
                } else {
                    toast("请选择消费项目");
                }
            }
        });

        findViewById(R.id.ly_selitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The toggle never selects itself. When selected it opens the date dialog, whose pick
        // keeps it selected; when not selected it clears the date text and tag. Selection only
        // comes from the dialog's onSel or from the booked status set below.
        tv_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = tv_yy.isSelected();
                if (sel) {
                    dateCick(v);
                    tv_next.setText("修    改");

                } else {
                    tv_next.setText("修    改");
                    tv_yy.setSelected(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });

        // Only the date text is preset here; the tag stays unset, so the submit keeps data.date
        // unless a new date is picked.
        if(data.order_status == 4){//已预约
            tv_datesel.setText(data.date);
            tv_next.setText("修    改");
            tv_yy.setSelected(true);
        }else {
            tv_next.setText("修    改");
            tv_yy.setSelected(false);
        }
        // Evaluated once: the whole booking row opens the date dialog only if the order was
        // already booked when the screen opened.
        if (tv_yy.isSelected()) {
            ll_yy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateCick(v);
                }
            });
        }

        // Order ways 5 and 6 take focus away from the count, unit and total views and remove the
        // item-selection listener.
        if (data.order_way == 5 || data.order_way == 6) {
            tv_pricecut.setFocusable(false);
            tv_pricetotal.setFocusable(false);
            et_sel_count.setFocusable(false);
            findViewById(R.id.ly_selitem).setOnClickListener(null);
        }



        ed_note.setText(data.order_note);

        // addListener attaches the price rows; for preferential orders, dealGivenView, called from
        // bindZkView when the card info is handled, removes the two price listeners again.
        initGiven(orderDetailEntity);
        addListener();
        if (from_type == FROM_PRODUCT) {
            tv_next.setText("修    改");
        } else {
            boolean sel = tv_yy.isSelected();
            if (sel) {
                tv_next.setText("修    改");

            } else {
                tv_next.setText("修    改");
                tv_yy.setSelected(false);
            }
        }



        //无折扣 处理
        if (item_num == 10) {
            tv_pricecutdescItemNum.setText("无折扣");
        }

    }

    /**
     * Loads the shop's products outside the card, excluding the productList ids sent as a comma
     * list: ids 3, 7 and 9 go out as 3,7,9. The shop comes from UserDataUtils, not from
     * data.shop_id.
     */
    private void queryOffProduct() {
        String url = ConstUrl.get("/product/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("page", 1);
        StringBuffer str=new StringBuffer();
        for (int i=0;i<productList.size();i++){
            if(i ==0){
                str.append(productList.get(i));
            }else{
                str.append(","+String.valueOf(productList.get(i)));
            }
        }
        dhNet.addParam("exclude_id_list", str.toString());
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    // On success the new products are parsed with type argument 5 and appended to
                    // productTree, list is rebuilt from the whole card, and the line matching the
                    // order's item_id takes its count and prices from the views.
                    offProduct = response.jSONArray();
                    card.offProductTree = CardParseUtil.parseCard(card,
                        offProduct, 5);
                    card.productTree.addAll(card.offProductTree);
                    list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, orderDetailEntity);

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getItem_id() == orderDetailEntity.getItem_id()) {
                            orderItem = list.get(i);
                            orderItem.setNum(Integer.parseInt(et_sel_count.getText().toString()));
                            orderItem.setOrder_money(Float.parseFloat(tv_pricecut.getText().toString()));
                            orderItem.setPrice(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()));
                        }
                    }

                    tv_itemname.setText(orderItem.getItem_name());
                    // A line found this way gets discount 10, no discount, before initMoney(2)
                    // rebuilds its staff beans with type 2.
                    data.item_num = 10.0f;
                    item_num = 10.0f;
                    initMoney(2);
                }
            }
        });

    }

    /**
     * Massage counterpart of queryOffProduct: card_list is the exclusion list passed to
     * CardInfoModel.getOffMassageList, the returned array is stored in doInBackground and parsed
     * in doInUI.
     */
    private void queryOffMassage() {
        DhNet dhNet = getDhNet();
        CardInfoModel.getOffMassageList(dhNet, card_list,
            getActivity(), new NetCallBack(getActivity()) {
                @Override
                public void doInBackground(Response response) {
                    super.doInBackground(response);
                    offMassge = response.jSONArray();
                }

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        card.offCardMassageTree = CardParseUtil.parseCard(card,
                            offMassge);
                        // The off-card items are appended to massageTree so the rebuilt list can
                        // contain the order's item.
                        card.massageTree.addAll(card.offCardMassageTree);
                        list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, orderDetailEntity);

                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getItem_id() == orderDetailEntity.getItem_id()) {

                                orderItem = list.get(i);
                                orderItem.setNum(Integer.parseInt(et_sel_count.getText().toString()));
                                orderItem.setOrder_money(Float.parseFloat(tv_pricecut.getText().toString()));
                                orderItem.setPrice(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()));
                            }

                        }
                        tv_itemname.setText(orderItem.getItem_name());
                        data.item_num = 10.0f;
                        item_num = 10.0f;

                        initMoney(2);

                    }
                }
            });
    }

    //初始化支付信息
    private void initGiven(OrderDetailEntity orderDetailEntity) {

        // param_flag 1 shows the split rows; the label uses the current discounted unit price, and
        // the card and given amounts come from the order entity rounded to two places half-up, so
        // 12.345 shows as 12.35. Any other value hides the rows.
        if (param_flag == 1) {
            ly_line_top.setVisibility(View.VISIBLE);
            ly_pay.setVisibility(View.VISIBLE);
            ly_line_botton.setVisibility(View.VISIBLE);

            pay_count.setText("售价" + tv_pricecut.getText().toString() + "元:");

            BigDecimal bigDecimal1 = getBigDecimal(orderDetailEntity.getConsume_card_money());
            BigDecimal bigDecimal2 = getBigDecimal(orderDetailEntity.getGiven_money());

            tv_pay.setText(String.valueOf(bigDecimal1));

            tv_given.setText(String.valueOf(bigDecimal2));

        } else {
            ly_line_top.setVisibility(View.GONE);
            ly_pay.setVisibility(View.GONE);
            ly_line_botton.setVisibility(View.GONE);

        }
    }

    /**
     * Binds the views. et_sel_count is the tv_count view and tv_pricetotal is cast to EditText;
     * tv_rom reads data.rom, so data must already be set.
     */
    private void initView() {
        ly_zhekou = (LinearLayout) findViewById(R.id.ly_zhekou);
        ly_line_top = findViewById(R.id.ly_line_top);
        ly_line_botton = findViewById(R.id.ly_line_botton);
        ly_pay = (LinearLayout) findViewById(R.id.ly_pay);
        ly_pay_given = (LinearLayout) findViewById(R.id.ly_pay_given);
        ly_pay_card = (LinearLayout) findViewById(R.id.ly_pay_card);
        tv_lastmoney = (TextView) findViewById(R.id.tv_lastmoney);
        et_sel_count = (TextView) findViewById(R.id.tv_count);
        tv_pricetotal = (EditText) findViewById(R.id.tv_pricetotal);
        pay_count = (TextView) findViewById(R.id.pay_count);
        tv_given = (TextView) findViewById(R.id.tv_given);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_loginType = (TextView) findViewById(R.id.tv_loginType);
        tv_itemname = (TextView) findViewById(R.id.tv_itemname);
        tv_itemnamedesc = (TextView) findViewById(R.id.tv_itemnamedesc);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
        tv_btdesc = (TextView) findViewById(R.id.tv_btdesc);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        tv_pricecutdescItemNum = (TextView) findViewById(R.id.tv_pricecutdescItemNum);
        tv_pricecutdescItemPice = (TextView) findViewById(R.id.tv_pricecutdescItemPice);
        tv_zhehoujia = (TextView) findViewById(R.id.tv_zhehoujia);
        tv_rom = (TextView) findViewById(R.id.tv_rom);
        tv_rom.setText(data.rom);
        tv_pricecut = (TextView) findViewById(R.id.tv_pricecut);
        ed_note = (TextView) findViewById(R.id.ed_note);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);
        ly_tagbt = (LinearLayout) findViewById(R.id.ly_tagbt);
    }

    /**
     * Shows the customer header right away, then posts /custom/card/info for card_id, shop_id and
     * custom_id. The response builds the card, finds the order's line, binds the discount, item
     * list and prices, and ends with initMoney(2) if a line was found.
     */
    private void queryCustomCardInfo(final OrderDetailEntity entity) {
        try {
            custom_mobile = data.custom_mobile;
            // A value of 1 shows the mobile through Utils.hiddenPhone instead of in full.
            if (isHiddenCustomerMobileInfo == 1) {
                ViewUtil.bindView(findViewById(R.id.tv_content), Utils.hiddenPhone(data.custom_mobile));
            } else {
                ViewUtil.bindView(findViewById(R.id.tv_content), data.custom_mobile);
            }
            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name = data.custom_name);
            ViewUtil.bindView(findViewById(R.id.norImg), data.custom_img_url2, "USER_IMG_TYPE");
            item_num = data.item_num;
            card_id = data.card_id;
            Map<String, Object> par = getPar();
            par.put("card_id", card_id);
            par.put("shop_id", shop_id);
            par.put("custom_id", custom_id);
            DhNet dhnte = getDhNet(ConstUrl.get("/custom/card/info", 6), par);
            dhnte.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject cardInfoJo = response.jSONObj();
                        JSONObject job = response.jSONObj();
                        // Parses the card with whatever surcharge and count-card arrays have
                        // arrived by now, then turns it into the order line list.
                        card = CardParseUtil.parseCard(job, joSur, cardJo);
                        list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, entity);

                        // No line for the order's item: collect every massage and product id on
                        // the card, group ids and their children, force discount 10, and let
                        // listener load the off-card items without those ids.
                        if (list == null || list.size() == 0) {
                            List<Card.ItemTree> tree = card.massageTree;
                            for (int i = 0; i < tree.size(); i++) {
                                Card.ItemTree item = tree.get(i);
                                card_list.add(item.itemId);
                                List<Card.ItemBean> bean = item.beanList;
                                for (int j = 0; j < bean.size(); j++) {
                                    card_list.add(bean.get(j).itemId);
                                }
                            }
                            List<Card.ItemTree> productTree = card.productTree;
                            for (int i = 0; i < productTree.size(); i++) {
                                Card.ItemTree item = productTree.get(i);
                                productList.add(item.itemId);
                                List<Card.ItemBean> bean = item.beanList;
                                for (int j = 0; j < bean.size(); j++) {
                                    productList.add(bean.get(j).itemId);
                                }
                            }
                            data.item_num = 10.0f;
                            item_num = data.item_num;
                            listener.onCardBack(card);
                        } else {

                            // Matches by item_id; a later match replaces an earlier one. The
                            // discount comes from the matched line.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getItem_id() == entity.getItem_id()) {
                                    orderItem = list.get(i);
                                    orderItem.setNum(Integer.parseInt(et_sel_count.getText().toString()));
                                    data.item_num = orderItem.getDiscount();
                                    item_num = data.item_num;
                                }
                            }


                        }

                        // card_id is refreshed from the response; the local variable hides the
                        // field, so the field is set through the outer-class reference.
                        int card_id = JSONUtil.getInt(cardInfoJo, "card_id");
                        StaffSaveCardCustomAddEdit.this.card_id = card_id;
                        String cardName = JSONUtil.getString(cardInfoJo, "card_name");
                        tv_loginType.setText(cardName);


                        String strarraystr;
                        // Products read product_tree and all others massage_tree; the tree arrives
                        // as a JSON array inside a string.
                        if (from_type == FROM_PRODUCT) {
                            strarraystr = JSONUtil.getString(cardInfoJo, "product_tree");
                        } else {
                            strarraystr = JSONUtil.getString(cardInfoJo, "massage_tree");
                        }

                        had_money = JSONUtil.getFloat(cardInfoJo, "card_money");
                        tv_lastmoney.setText("" + had_money + "元");


                        // Walks the tree to list item names and to find the order's item. Type 0
                        // entries are groups whose item_child array is flattened into the list;
                        // other entries are listed as they are.
                        try {
                            JSONArray array = new JSONArray(strarraystr);
                            ArrayList<JSONObject> datasend = new ArrayList<>();
                            int itemIndex = 0;
                            boolean flaginit = true;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                                //0 为组 1 为资产项目
                                int type = JSONUtil.getInt(jo, "type");
                                if (type == 0) {
                                    if (!jo.isNull("item_child")) {
                                        try {
                                            String item_child = JSONUtil.getString(jo, "item_child");
                                            JSONArray arraytmp = new JSONArray(item_child);
                                            for (int j = 0; j < arraytmp.length(); j++) {
                                                JSONObject jotmp = JSONUtil.getJSONObjectAt(arraytmp, j);
                                                datasend.add(jotmp);
                                                int tmpitem_id = JSONUtil.getInt(jotmp, "item_id");

                                                // First match only: sets the discount, takes
                                                // parent_id from the card info when the preferential
                                                // flags agree, binds the discount view and loads
                                                // default staff, then leaves the child loop, so
                                                // later children of that group are not listed.
                                                if (flaginit && tmpitem_id == data.item_id) {
                                                    flaginit = false;
                                                    data.item_num = JSONUtil.getFloat(jotmp, "item_num");
                                                    Integer if_preferentialtmp=JSONUtil.getInt(jotmp,"if_preferential");
                                                    if(data.if_preferential == if_preferentialtmp){
                                                        data.parent_id = JSONUtil.getInt(cardInfoJo, "parent_id");
                                                        parent_id = data.parent_id;
                                                    }

                                                    bindZkView(true);
                                                    break;
                                                }
                                            }
                                            // Runs after every group that has children, so the
                                            // price and discount texts are rewritten each time.
                                            tv_pricecutdescItemPice.setText(""+data.order_item_price);
                                            tv_pricecutdescItemNum.setText(data.item_num + "折");
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    datasend.add(jo);
                                    int tmpitem_id = JSONUtil.getInt(jo, "item_id");

                                    // A direct item match binds the discount and, if the
                                    // preferential flags agree, sets data.parent_id to 0. The
                                    // break leaves the outer loop, so entries after the match are
                                    // neither listed nor checked.
                                    if (flaginit && tmpitem_id == data.item_id) {
                                        data.item_num = JSONUtil.getFloat(jo, "item_num");
                                        bindZkView(true);
                                        Integer if_preferentialtmp=JSONUtil.getInt(jo,"if_preferential");
                                        if(data.if_preferential == if_preferentialtmp){
                                            data.parent_id =0;
                                        }
                                        break;
                                    }
                                    tv_pricecutdescItemPice.setText(""+data.order_item_price);
                                    tv_pricecutdescItemNum.setText(data.item_num + "折");
                                }

                            }
                            // Rebuilds the numbered item list: the first entry reads 1.name, the
                            // next 2.name, and so on.
                            ly_tagbt.removeAllViews();
                            for (JSONObject jotmpit : datasend) {
                                View itemV = getLayoutInflater().inflate(R.layout.usr_staff_cardcount_litem, null);
                                ViewUtil.bindView(itemV.findViewById(R.id.tv_desc),
                                        new StringBuilder().append(++itemIndex).append(".")
                                                .append(JSONUtil.getString(jotmpit, "item_name")).toString());
                                ly_tagbt.addView(itemV);
                            }

                            tv_itemname.setText(data.item_name);
                            // cage is set in startActivity only when massage_time is not 0, e.g.
                            // 60分钟; otherwise no bracket text is shown.
                            if (data.cage != null) {
                                tv_itemnamedesc.setText("(" + data.cage + ")");
                            }

                            tv_btdesc.setText(Utils.dealPrice(sel_count * money_total_price_pre_fl) + "元");
                            tv_pricecutdescItemPice.setText("" + data.order_item_price);
                            tv_pricecutdescItemNum.setText(data.item_num + "折");

                            if (data.item_num == 10) {
                                tv_pricecutdescItemNum.setText("无折扣");
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // initMoney runs here only when a line was found; the off-card queries
                        // call it themselves after their own search.
                        listen.onsetPrice(data);
                        if (orderItem != null) {
                            initMoney(2);
                        }
                    }
                }
            });
            // Set before the response arrives; selCallBack may replace it once initDefaultData has
            // run.
            tv_staffname.setText(staff_name);
            // Builds a small customer JSON in jobjstr; JSONObject.put can throw JSONException,
            // which the outer catch absorbs.
            JSONObject jotmp = new JSONObject();
            jotmp.put("custom_mobile", data.custom_mobile);
            jotmp.put("custom_id", data.custom_id);
            jotmp.put("img_url2", data.custom_img_url2);
            jotmp.put("custom_name", data.custom_name);
            jobjstr = jotmp.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the surcharge query for the user's shop. It returns joSur as it stands when the
     * request is sent; the response later assigns joSur itself.
     */
    private JSONArray querySurChargeList(int page) {
        String url = ConstUrl.get("/settings/query/extra/charge", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    joSur = response.jSONArray();
                }

            }
        });
        return joSur;
    }


    /**
     * Callback run once the card info is handled, to show the order's original price and discount.
     */
    private interface OrderInfoListen {
        void onsetPrice(MsgData data);
    }

    /**
     * Shows the original price and discount. item_num 10 means no discount; either way the unit
     * price is total over count, e.g. 90 / 2 = 45.0. Preferential orders override all of this with
     * a 0 discount and zero prices. When is_first is true, the default staff data is also loaded.
     */
    private void bindZkView(boolean is_first) {


        // Copies data.item_num into the field first, since bindZk, the 无折扣 checks and
        // dealPriceResult read the field.
        item_num = data.item_num;
        if (item_num == 10) {
            bindNoneZk(data.order_item_price);
            tv_pricecut.setText(""+data.pre_money/data.num);
        } else {
            bindZk(data.order_item_price, item_num);
            //单次最终价格
            tv_pricecut.setText(""+data.pre_money/data.num);
        }
        if(orderDetailEntity.getFlag() == 4 ){
            //单次最终价格
            tv_pricecut.setText(""+data.pre_money/data.num);

        }

        if (data.if_preferential == 1) {
            item_num =0.0f;
            bindZk(data.order_item_price, item_num);

            money_total_price = 0.0f;

            tv_pricecut.setText("" + money_total_price);

            tv_pricetotal.setText("" + money_total_price);
        }

        // Enables or disables the price edit rows to match if_preferential.
        dealGivenView();

        if (is_first) {
            initDefaultData(data.jo, false);
        }
    }

    /**
     * Shows the original price through Utils.dealPrice and the discount with 折, e.g. 8.5 shows as
     * 8.5折.
     */
    private void bindZk(float price, float item_num) {
        tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
        tv_pricecutdescItemNum.setText(item_num + "折");
    }

    private void bindNoneZk(float price) {
        tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
        tv_pricecutdescItemNum.setText("无折扣");
    }


    /**
     * Builds the same update as the submit handler from data alone: item_flag is 1 for products
     * and 0 otherwise, item_id comes from data, pre_money is sent beside price, the note is
     * data.order_note, and the card and given split fields are left out.
     */
    private void toFinish() {
        if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
            data.date = "" + tv_datesel.getTag();
        }
        data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
        data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
        data.item_name = tv_itemname.getText().toString();
        data.rom = tv_rom.getText().toString();
        data.human_cost = StaffFromStaffList.getHuman_cost();
        data.flag = 0;
        data.num = sel_count;
        data.staffname = tv_staffname.getText().toString();
        data.order_way = -1;
        data.order_exs = orderItem.getOrder_exs();
        data.shop_id = shop_id;

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", data.order_id);
        par.put("shop_id", data.shop_id);
        par.put("order_exs", data.order_exs);
        par.put("item_id", data.item_id);
        if (from_type == FROM_PRODUCT) {
            data.flag = 1;
        } else {
            data.flag = 0;
        }
        par.put("is_preferential", data.if_preferential);
        par.put("item_flag", data.flag);
        par.put("num", sel_count);
        par.put("human_cost", data.human_cost);
        par.put("time", data.date);
        par.put("order_way", data.order_way);
        par.put("order_accesstoken", data.order_accesstoken);
        par.put("parent_id", parent_id);
        par.put("pre_money", data.pre_money);
        par.put("price", data.pre_money);
        par.put("order_money", data.price);
        par.put("order_note", data.order_note);
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    if (response.code == 200) {
                        toast("修改成功");
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        StaffCardStatDetail.setBack_reflesh_enable(true);//返回到明细页面进行数据刷新
                        StaffSaveCardCustomAddEdit.this.finish();
                    } else if(response.code == 400){
                        toast("修改失败");
                    }else if(response.code == 401){
                        toast("订单校验码校验失败");
                    }else if(response.code == 403){
                        toast("修改多员工信息失败");
                    }
                    else if(response.code == 300){
                        toast("卡内剩余次数不足 ");
                    }else if(response.code == 203){
                        toast("卡内余额不足 ");
                    }
                } else {
                    toast(response.msg);
                }
            }
        });
    }


    /**
     * Requests the card list with type argument 0; the array is saved into cardJo in
     * doInBackground. The method returns cardJo as it is when the request is sent.
     */
    private JSONArray queryCountCardInfo() {
        DhNet dhNet = getDhNet();
        CardInfoModel.queryCardList(dhNet, 0,
                getActivity(), new NetCallBack(getActivity()) {
                    @Override
                    public void doInBackground(Response response) {
                        super.doInBackground(response);
                        cardJo = response.jSONArray();
                    }
                });
        return cardJo;
    }

    /**
     * Rebuilds staff commission beans from the order's order_exs and bonus_list, stores them under
     * orderItem, then recomputes deductions. type becomes the bean type: the load paths pass 2 and
     * the edits pass 0. orderItem must be non-null.
     */
    private void initMoney(int type) {
        ArrayList<StaffFromStaffList2.RoleBean> roleBeanArrayList = new ArrayList<>();
        List<OrderExs> orderExs = orderDetailEntity.getOrder_exs();
        List<StaffFromStaffList.CalEntity.BonusListItem> bonus = orderDetailEntity.getBonus_list();
        for (int i = 0; i < orderExs.size(); i++) {
            StaffFromStaffList2.StaffBean bean = new StaffFromStaffList2.StaffBean();
            OrderExs order = orderExs.get(i);

            // Each staff entry gets its own StaffHandleUtil, filled from the bonus rule for its
            // role.
            StaffHandleUtil util = new StaffHandleUtil(order.getIs_section_cut(), order.getSell_deduct_flag());
            // Staff with a nonzero specify flag use the *_specify bonus values, all others the
            // plain ones.
            bean.isSpecify = order.getSpecify_flag() != 0;
            if (bonus != null) {
                for (int j = 0; j < bonus.size(); j++) {
                    StaffFromStaffList.CalEntity.BonusListItem bonu = bonus.get(j);
                    // Only the rule whose role name matches this staff's role configures util; a
                    // role with no rule leaves util as constructed.
                    if (order.getRole_name().equals(bonu.getRole_name())) {
                        util.setRoleName(bonu.getRole_name());
                        util.setPercentageLabour(bean.isSpecify ? bonu.getLabour_cut_specify_flag() == 1
                                : bonu.getLabour_cut_flag() == 1);
                        util.setPercentageLabour(bean.isSpecify ? bonu.getLabour_cut_specify() : bonu.getLabour_cut());
                        util.setDeductMoneyLabour(bean.isSpecify ? bonu.getLabour_cut_specify() : bonu.getLabour_cut());

                        util.setIsPercentageSell(bean.isSpecify ? bonu.getSell_cut_specify_flag()
                                : bonu.getSell_cut_flag());
                        util.setPercentageSell(bean.isSpecify ? bonu.getSell_cut_specify() : bonu.getSell_cut());
                        util.setDeductMoneySell(bean.isSpecify ? bonu.getSell_cut_specify() : bonu.getSell_cut());
                    }
                    // Role beans are built from every bonus rule but added only on the first staff
                    // pass, so each rule gives one role bean. Type 0 means no staff holds that
                    // role and 1 means one does; a single rule is always 0. Example: rules A and
                    // B, staff only in A, gives A 1 and B 0.
                    StaffFromStaffList2.RoleBean rolebean = new StaffFromStaffList2.RoleBean();
                    rolebean.roleName = bonu.getRole_name();
                    boolean checktype = true;
                    for (int k = 0; k < orderExs.size(); k++) {
                        if (orderExs.get(k).getRole_name().equals(bonu.getRole_name())) {
                            checktype = false;
                        }
                    }
                    rolebean.type = checktype ? 0 : 1;
                    if(bonus.size() ==1){
                        rolebean.type=0;
                    }
                    if (i == 0) {
                        roleBeanArrayList.add(rolebean);
                    }
                }
            }

            bean.labourAchievement = order.getLabor_result();
            bean.sellAchievement = order.getSell_result();
            bean.deduct = order.getPay_cut();
            bean.staffName = order.getStaff_name();
            bean.type = type;

            bean.isSectionCut = order.getIs_section_cut();
            bean.sellDeductFlag = order.getSell_deduct_flag();
            bean.util = util;
            bean.staffId = order.getStaff_id();
            bean.roleName = order.getRole_name();


            // The first call appends; later calls keep the list and only set type on beans whose
            // role is non-empty and not 经手员工.
            if (!isToStaffBeean) {
                staffBeanArrayList.add(bean);
            } else {
                for (int j = 0; j < staffBeanArrayList.size(); j++) {
                    String roleName = staffBeanArrayList.get(j).roleName;
                    if (!TextUtils.isEmpty(roleName) && !TextUtils.equals("经手员工", roleName)) {
                        staffBeanArrayList.get(j).type = type;
                    }
                }
            }

        }

        isToStaffBeean = true;

        // Both maps now point at this line's lists; the role list is new on every call.
        orderItemListMap.put(orderItem, staffBeanArrayList); //和每一个订单绑定起来的集合
        roleItemListMap.put(orderItem, roleBeanArrayList); //和每一个订单绑定起来的集合

        // from_type now follows the line's item_flag, which decides how deductions are computed
        // below.
        from_type = orderItem.getItem_flag();

        // Asset lines fetch bonus info for the item first and recompute with the card and bonus
        // map in the success callback, where the bonus is also stored under orderItem; a failure
        // recomputes nothing. Product lines recompute at once.
        if (from_type == 0) {//资产

            SimpleUtil.getMassageBonusInfo(orderItem.getC_itemBean().itemId, new SimpleUtil.BonusInfoCallBack() {
                @Override
                public void onSuccess(BonusInfoBean bean) {
                    bean.setMassageId(orderItem.getC_itemBean().itemId);
                    orderBonusMap.put(orderItem, bean);
                    StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);

                }

                @Override
                public void onFailure(String reason) {

                }
            });

        } else { //产品
            StaffDeductUtil.computeOrder(orderItemListMap, list);
        }
    }


    /**
     * Opens the booking date picker, reusing one dialog instance. A pick shows the date in Chinese
     * units and stores year-month-day hour:minute:00 without zero padding in the tag, which the
     * submit sends as time; cancelling while unselected clears text and tag to null.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择预约时间");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
            @Override
            public void onSel(int year,
                              int mouth,
                              int day,
                              int hour,
                              int minute, int second) {
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时" + minute + "分");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":00");
                tv_yy.setSelected(true);
            }
        });

        dateDialog.getMyDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                boolean sel = tv_yy.isSelected();
                if (sel) {
                    tv_next.setText("修    改");
                } else {
                    tv_next.setText("修    改");
                    tv_yy.setSelected(false);
                    tv_datesel.setText(null);
                    tv_datesel.setTag(null);
                }

            }
        });

        dateDialog.show();
    }


    /**
     * Loads default staff for the line: joItemObj is built from the order JSON with failures only
     * printed, then StaffFromStaffList.initDeFaultData gets order_exs and an item selection built
     * from the price basis, count and item type; the staff name comes back through selCallBack.
     */
    private void initDefaultData(JSONObject jsonObj, boolean is_item_sel) {
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityData(jsonObj, is_item_sel);
        } catch (RuntimeException e) {
            try {
                e.printStackTrace();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            // 4 for card items and 5 for products, as passed to initItemSel.
            int from_typetmp = 4;
            if (from_type == FROM_PRODUCT) {
                from_typetmp = 5;
            }
            float price_cut;
            // Results type 1 on a normal order uses the total from tv_pricetotal; preferential
            // orders and all other types use data.item_price.
            if (UserDataUtils.getInstance().getResults_type() == 1) {
                if(data.if_preferential!=1){
                    price_cut= Float.parseFloat(tv_pricetotal.getText().toString());
                }else{
                    price_cut = data.item_price;
                }
            } else {
                price_cut = data.item_price;
            }
            StaffFromStaffList.initDeFaultData(data.order_exs,
                    StaffFromStaffList.initItemSel(price_cut, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp, joItemObj), selCallBack);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the staff name from the default selection into the staff row.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String staffName) {
            tv_staffname.setText(staffName);
        }
    };


    private void resetDataEdit(float price) {
        try {
            float price_cut = price;
            if (data.if_preferential == 1) {
                price_cut = data.item_price;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 601 with result 301 is a bed pick: its id and name are kept and the name is
        // shown as the room.
        if (requestCode == 601 && resultCode == 301) {
            bed_id = data.getIntExtra("BED_ID_INT", 0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);
        } else if (requestCode == ADD_STFF_CODE_VIP && resultCode == StaffFromStaffList2.RESULT_SUCCESS) {
            // Until the next count or price edit, opening the picker again gives beans type 1.
            isCount = false; //是否是数量类型的操作


            ArrayList<StaffFromStaffList2.RoleBean> roleBeanArrayList = (ArrayList<StaffFromStaffList2.RoleBean>) data.getSerializableExtra("result_role_list");
            staffBeanArrayList = (ArrayList<StaffFromStaffList2.StaffBean>) data.getSerializableExtra("result_staff_list");

            orderItemListMap.put(orderItem, staffBeanArrayList); //和每一个订单绑定起来的集合
            roleItemListMap.put(orderItem, roleBeanArrayList); //和每一个订单绑定起来的集合

            String order_exs_name = orderItem.getOrder_exs_name();
            this.data.staff_name = order_exs_name;

            // Joins the picked staff names with 、, e.g. A、B、C.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < staffBeanArrayList.size(); i++) {
                if (i == 0) {
                    sb.append(staffBeanArrayList.get(i).staffName);
                } else {
                    sb.append("、" + staffBeanArrayList.get(i).staffName);
                }
            }
            tv_staffname.setText(sb.toString());
            StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads /custom/order/info and reads it twice: Gson into OrderDetailEntity for the intent, and
     * JSONUtil into MsgData for the extras store. The screen opens only on a successful response.
     */
    public static void startActivity(final Context context, final int order_id, final int shop_id) {

        Map<String, Object> par = UserDataUtils.getPar();

        par.put("order_id", order_id);

        par.put("shop_id", shop_id);
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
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

                    Utils.initCustomerSelEntiy(jo);
                    Intent intent = new Intent(context, StaffSaveCardCustomAddEdit.class);

                    MsgData data = new MsgData();
                    data.order_id = order_id;
                    data.shop_id = shop_id;

                    // The response key isHiddenCustomerMobileList feeds
                    // isHiddenCustomerMobileInfo.
                    data.isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");
                    data.order_exs = JSONUtil.getString(jo, "order_exs");
                    data.card_id = JSONUtil.getInt(jo, "card_id");
                    data.item_id = JSONUtil.getInt(jo, "item_id");
                    data.flag = JSONUtil.getInt(jo, "flag");
                    data.num = JSONUtil.getInt(jo, "num");
                    data.human_cost = JSONUtil.getFloat(jo, "human_cost");
                    data.date = JSONUtil.getString(jo, "order_pre_time");
                    data.order_way = JSONUtil.getInt(jo, "order_way");
                    data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    data.custom_name = JSONUtil.getString(jo, "custom_name");
                    data.custom_id = JSONUtil.getInt(jo, "custom_id");
                    data.item_name = JSONUtil.getString(jo, "item_name");
                    data.order_money = JSONUtil.getFloat(jo, "order_money");
                    data.order_item_price = JSONUtil.getFloat(jo, "order_item_price");
                    // need_money is the order total; item_price fills both item_price and price,
                    // and price becomes the first discounted unit price in onCreate.
                    data.pre_money = JSONUtil.getFloat(jo, "need_money");
                    data.pre_moneytmp = data.pre_money;
                    data.item_price = JSONUtil.getFloat(jo, "item_price");
                    data.price = JSONUtil.getFloat(jo, "item_price");
                    int order_status = JSONUtil.getInt(jo, "order_status",0);
                    data.order_status =order_status;
                    data.staff_name = Utils.getFromStaffStrExs(JSONUtil.getString(jo, "order_exs"));
                    data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");
                    data.custom_img_url2 = JSONUtil.getString(jo, "custom_img_url");
                    data.money_total_price = JSONUtil.getFloat(jo, "money_total_price");

                    // A massage_time of 0 leaves cage null; any other value, e.g. 60, becomes
                    // 60分钟.
                    if (!JSONUtil.getString(jo, "massage_time").trim().equals("0")) {
                        data.cage = JSONUtil.getString(jo, "massage_time") + "分钟";
                    }


                    // Draw type 1 treats item_percentage as a percent of the total, e.g. 10 and
                    // 200 give 20.0; other types use the value as a fixed amount.
                    int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                    float fltotal = JSONUtil.getFloat(jo, "item_percentage");
                    float fltotalResult;
                    if (item_draw_type == 1) {
                        fltotalResult = fltotal / 100f * data.pre_money;
                    } else {
                        fltotalResult = fltotal;
                    }
                    data.money_percentage_price = fltotalResult;
                    // order_flag 2 marks a preferential order, which bindZkView shows with zero
                    // prices and dealGivenView locks against price edits.
                    data.if_preferential= JSONUtil.getInt(jo, "order_flag") == 2 ? 1 : 0;
                    data.order_way=JSONUtil.getInt(jo,"order_way");
                    intent.putExtra("ITEM_PERCENTAGE", JSONUtil.getFloat(jo, "item_percentage"));
                    intent.putExtra("ITEM_DRAW_TYPE", JSONUtil.getInt(jo, "item_draw_type"));
                    data.order_note = JSONUtil.getString(jo, "order_note_ex");
                    data.jo=jo;
                    // The MsgData must be stored before startActivity so onCreate's getExtras
                    // finds it; the entity travels in the intent as a Serializable extra.
                    putExtras(StaffSaveCardCustomAddEdit.class, DATA_OBJ, data);
                    intent.putExtra(Const.ORDER_DETAIL_ENTITY, orderDetailEntity);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Routes the count, price, discounted price, note and pay rows to onClick; ly_price and
     * ly_cutprice are switched again by dealGivenView.
     */
    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_price).setOnClickListener(this);
        findViewById(R.id.ly_cutprice).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);
        ly_pay_given.setOnClickListener(this);
        ly_pay_card.setOnClickListener(this);

    }

    /**
     * Preferential orders cannot edit prices: the two price rows lose their listener and their
     * arrows turn invisible. Otherwise both rows get this activity as listener and show their
     * arrows.
     */
    private void dealGivenView() {
        View tv_arrayRigth1 = findViewById(R.id.tv_arrayRigth1);
        View tv_arrayRigth2 = findViewById(R.id.tv_arrayRigth2);
        if (data.if_preferential == 1) {
            findViewById(R.id.ly_price).setOnClickListener(null);
            findViewById(R.id.ly_cutprice).setOnClickListener(null);
            tv_arrayRigth1.setVisibility(View.INVISIBLE);
            tv_arrayRigth2.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ly_price).setOnClickListener(this);
            findViewById(R.id.ly_cutprice).setOnClickListener(this);
            tv_arrayRigth1.setVisibility(View.VISIBLE);
            tv_arrayRigth2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row opens EditActivity with its current text; the typed value returns through the
     * KEY_EVEN_CALL_BACK event with the request code passed here. Price, card and given rows need
     * price-edit rights, and without them RightCenterToast is shown; the card and given rows also
     * pass data.pre_money.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_note:
                RemarkAdd2.startActivity(getBaseActivity(),ed_note.getText().toString());
                break;
            case R.id.ly_count:
                EditActivity.startActivity(getBaseActivity(), "数量", et_sel_count.getText().toString(), "请输入数量",
                        1004, EVEN_REQUEST_NUM);
                break;
            case R.id.ly_price:

                if (RightsCentre.getInstance().hasPriceEdit()) {
                    EditActivity.startActivity(getBaseActivity(), "原单价",
                            tv_pricecutdescItemPice.getText().toString(), "请输入金额", 1005, EVEN_REQUEST_PRICE);
                } else {
                    RightCenterToast.toast(getActivity(), RightsCentre.getInstance());
                }
                break;

            case R.id.ly_pay_card:

                if (RightsCentre.getInstance().hasPriceEdit()) {
                    EditActivity.startActivity(getBaseActivity(), "卡金", tv_pay.getText().toString(), "请输入使用卡金金额", 1007, EVEN_REQUEST_CARD_PAY, data.pre_money);
                } else {
                    RightCenterToast.toast(getActivity(), RightsCentre.getInstance());
                }
                break;
            case R.id.ly_pay_given:

                if (RightsCentre.getInstance().hasPriceEdit()) {
                    EditActivity.startActivity(getBaseActivity(), "赠送金", tv_given.getText().toString(), "请输入使用赠送金金额", 1007, EVEN_REQUEST_GIVEN_PAY, data.pre_money);
                } else {
                    RightCenterToast.toast(getActivity(), RightsCentre.getInstance());
                }


                break;

            case R.id.ly_cutprice:
                if (RightsCentre.getInstance().hasPriceEdit()) {
                    EditActivity.startActivity(getBaseActivity(), "折后单价", tv_pricecut.getText().toString(), "请输入金额", 1005, EVEN_REQUEST_PRICE_CUT);
                } else {
                    RightCenterToast.toast(getActivity(), RightsCentre.getInstance());
                }
                break;
        }
    }

    /**
     * Handles the REMARKRETUTN_CONTENT event by putting the returned text into the note view.
     */
    @OnEvent(name = "REMARKRETUTN_CONTENT", ui = true, onBefore = false, autoUnRegist = true)
    public boolean onResult(String text) {
        // Both branches of the submit read the note from ed_note.
        ed_note.setText(text);
        return false;
    }

    /**
     * Applies a value typed in EditActivity, chosen by request code; every case sets
     * is_card_given_flag to 1.
     */
    @OnEvent(name = "KEY_EVEN_CALL_BACK", ui = true, onBefore = false, autoUnRegist = true)
    public boolean onResult(String text, int request_code) { //更新界面，每次显示的为最新的数据
        switch (request_code) {
            case EVEN_REQUEST_NUM:
                // Set before the count text changes, so changeGiven inside the count watcher moves
                // the new total into the card part.
                is_card_given_flag=1;
                // The text passes through Utils.dealSelResultSeroStr before being shown and parsed
                // as the new count.
                String s = Utils.dealSelResultSeroStr(text);
                et_sel_count.setText(s);
                orderItem.setNum(Integer.parseInt(s));//更新选择的数量
                initMoney(0);
                isCount = true;
                break;

            // Card part typed: given becomes total minus card, both rounded, e.g. total 100 and
            // card 60 give 60.00 and 40.00. A card amount above the total makes the given part
            // negative.
            case EVEN_REQUEST_CARD_PAY:
                float price1 = Float.parseFloat(text);
                BigDecimal bigDecimal3 = getBigDecimal(data.pre_money - price1);
                BigDecimal bigDecimal4 = getBigDecimal(price1);

                tv_pay.setText(String.valueOf(bigDecimal4));
                tv_given.setText(String.valueOf(bigDecimal3));
                is_card_given_flag=1;
                break;
            // Mirror of the card case: the typed given amount is kept and the card part takes the
            // rest of the total.
            case EVEN_REQUEST_GIVEN_PAY:
                float price2 = Float.parseFloat(text);
                BigDecimal bigDecimal1 = getBigDecimal(data.pre_money - price2);
                BigDecimal bigDecimal2 = getBigDecimal(price2);

                tv_pay.setText(String.valueOf(bigDecimal1));
                tv_given.setText(String.valueOf(bigDecimal2));
                is_card_given_flag=1;
                break;
            // New discounted unit price: the tv_pricecut watcher updates the total, then
            // dealPriceResult keeps the typed value, rounds it and writes it back.
            case EVEN_REQUEST_PRICE_CUT:
                is_card_given_flag=1;
                tv_pricecut.setText(text);//折单价
                dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()),
                        Float.parseFloat(tv_pricecut.getText().toString()), false);
                if(orderItem!=null){
                    orderItem.setOrder_money(Float.parseFloat(text));
                }
                initMoney(0);
                isCount = true;
                break;
            // New original unit price: dealPriceResult derives the discounted price from it and
            // item_num, and the item bean gets the new price before initMoney(0).
            case EVEN_REQUEST_PRICE:
                is_card_given_flag=1;
                tv_pricecutdescItemPice.setText(text); // 原单价
                dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()), //原单价
                        Float.parseFloat(tv_pricecut.getText().toString()), //折扣单价
                        true);
                orderItem.getC_itemBean().itemPrice=Float.parseFloat(text);
                initMoney(0);
                isCount = true; //是否是数量类型的操作

                break;

        }
        return false;
    }

    /**
     * Shows the original price with the current discount, derives or keeps the discounted unit
     * price, rounds it to two places and writes it to tv_pricecut, whose watcher updates the
     * total. Example with is_old_item: 33.33 at 8.5折 gives 28.3305, shown as 28.33.
     */
    private void dealPriceResult(float price,
                                 float price_cut,
                                 boolean is_old_item) {

        // The original price also becomes data.item_price, which other results types use as their
        // price basis.
        money_total_price = price; //原单价
        data.item_price = price;

        //切换后的结果和item_num相关
        if (item_num == 10) {
            bindNoneZk(money_total_price);
        } else {
            bindZk(money_total_price, item_num);
        }

        if (is_old_item) {
            price_cut = data.item_price * item_num / 10;
        }

        BigDecimal bigDecimal = getBigDecimal(price_cut);

        tv_pricecut.setText("" + bigDecimal.floatValue());

        // orderItem must be set here; the rounded value becomes its order money.
        orderItem.setOrder_money(bigDecimal.floatValue());

        if (UserDataUtils.getInstance().getResults_type() == 1) {
            resetDataEdit(price_cut);
        } else {
            resetDataEdit(data.item_price);
        }
    }


    /**
     * Rounds half-up to two places. Going through the float's string form keeps 0.1f as 0.1, so
     * the result is 0.10 rather than a long binary fraction.
     */
    private BigDecimal getBigDecimal(float v) {
        return new BigDecimal("" + v).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Mutable order carrier filled by startActivity from the order info response and updated in
     * place by this screen; it travels through the extras store, not through the intent.
     */
    public static class MsgData {
        public int order_id;
        public String order_exs;
        public int card_id;
        public int item_id;
        /**
         * Order flag: 0 maps to from_type 1, 1 and 2 to FROM_PRODUCT, and 4 hides the price and
         * discount rows.
         */
        public int flag;
        public int num;
        public float human_cost;
        public String date;
        public int order_way;
        public String order_accesstoken;
        public String custom_name;
        public String item_name;
        public int shop_id;
        /**
         * Original unit price, sent as order_money; starts as item_price.
         */
        public float price;
        public int bed_num;
        public float pre_moneytmp;
        /**
         * Order total, kept in step by the watchers and sent as price.
         */
        public float pre_money;
        public float order_money;
        public String staff_name;
        /**
         * 4 opens the screen with the booking toggle selected and the date shown.
         */
        public int order_status;
        public int custom_id;
        public String rom;
        public float item_price;
        public String cage;
        public String custom_mobile;
        public String custom_img_url2;
        public String order_note;
        public float money_percentage_price;
        public int isHiddenCustomerMobileInfo;
        public float money_total_price;
        /**
         * Discount in tenths; 10 means no discount.
         */
        public float item_num;
        public int parent_id;
        public float order_item_price;
        /**
         * 1 for preferential orders, taken from order_flag 2, otherwise 0; sent as
         * is_preferential.
         */
        public int if_preferential;
        public int is_check_code;//是否开启订单校验码
        public String item_data;
        /**
         * Raw order info JSON, used by initDefaultData to build the default staff selection.
         */
        public JSONObject jo;
        public String card_name;
        public String staffname;


    }
}
