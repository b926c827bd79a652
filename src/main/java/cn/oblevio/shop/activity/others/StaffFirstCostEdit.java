/*
 * Lets staff edit an existing customer order: item, count, price, staff split, appointment time
 * and note. The edited order is then posted back to the server. The static startActivity fetches
 * the order and fills a MsgData, stored through BaseActivity.putExtras, plus an OrderDetailEntity
 * intent extra; onCreate needs both. onCreate then loads item data asynchronously: card orders
 * (card_type 2) load the card, and if needed its off-card items, while other orders load bonus
 * info. Each path ends in initMoney, which builds StaffBeans and runs
 * StaffDeductUtil.computeOrder. Text watchers keep data.num, price and pre_money in sync, and edit
 * results return through event-bus callbacks that rerun initMoney.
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
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.order.StaffDeductUtil;
import cn.oblevio.shop.view.UISwitchButton;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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
 * Views, the MsgData copy and the selection maps are shared by all callbacks, and every network
 * callback runs its UI work on the UI thread through doInUI.
 */
public class StaffFirstCostEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Set near the end of onCreate and cleared in onDestroy, so getInstance returns null before
     * creation and after destruction.
     */
    private static StaffFirstCostEdit instancethis = null;
    public static StaffFirstCostEdit getInstance() {
        return instancethis;
    }

    /**
     * Key under which startActivity stores MsgData with putExtras and onCreate reads it back with
     * getExtras.
     */
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String JOBJ_STR = "JOBJ_STR";
    public static final String SHOP_ID_INT = "SHOP_ID_INT";
    public static final int ORDER_BOLLOW = 2;
    public static final int ORDER_CARD = 1;
    public static final int ORDER_MONEY = 0;
    public static final int ORDER_OTHER = 3;
    public static final int ORDER_REFOUND = 4;
    public static final int ORDER_WX = 0;
    public static final int ORDER_ZFB = 5;

    /**
     * Request codes passed to EditActivity and echoed back to onResult(String, int), which uses
     * them to tell a count edit from a price edit.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;
    private TextView ed_note;
    private float money_percentage_price;
    private MsgData data;
    private MyDateTmDialog dateDialog;
    private int bed_id;
    private String bed_name;
    private int shop_id;
    private String staff_name;
    private String item_name;
    private String capacity;

    /**
     * onCreate replaces any listener given here with one that loads off-card items; queryCardInfo
     * calls it when the card yields no order item for this order.
     */
    private StaffItemSelSaveCard2.CallBackListener listener;
    public void setListener(StaffItemSelSaveCard2.CallBackListener listener) {
        this.listener = listener;
    }

    private int isHiddenCustomerMobileInfo;
    /**
     * Becomes true after a count or price edit or a staff-picker result; the staff-row click uses
     * it to give StaffBeans type 0 (true) or 1 (false).
     */
    private boolean is_from_staff_list_resul;
    private boolean isCount;
    /**
     * False until the first initMoney call has built the StaffBean list; later calls only re-type
     * the beans already in the list.
     */
    private boolean isToStaffBeean;
    private float item_precentage;
    private int item_draw_type;
    /**
     * Starts from the intent, is remapped from data.flag in onCreate, then is overwritten by the
     * item flag in initMoney and by the item-selection result; the value 3 makes the price helpers
     * pass 1 to initItemSel.
     */
    private int from_type;
    private float pricehandle;
    private float pre_money;
    /**
     * Request code for the staff picker; onActivityResult matches it together with
     * StaffFromStaffList2.RESULT_SUCCESS.
     */
    private static final int ADD_STFF_CODE_VIP = 9;
    private TextView tv_singleprice;
    private OrderDetailEntity orderDetailEntity;
    private int order_way;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already in place while BaseActivity
        // runs its own onCreate.
        setEven_inject_enable(true);
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_first);
        setTitle("修改订单");

        // Views and maps must exist before anything below touches them, including the watchers
        // that fire when text is set later in this method.
        init();
        item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
        item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
        from_type = getIntent().getIntExtra("FROM_TYPE", 0);
        card = (Card) getIntent().getSerializableExtra("card");
        // Always read with a null-free assumption: the next line dereferences it, so the activity
        // has to be started through startActivity, which puts this extra.
        orderDetailEntity = (OrderDetailEntity)getIntent().getSerializableExtra(Const.ORDER_DETAIL_ENTITY);

        // Card orders first request the surcharge list, then the card info; both requests are
        // asynchronous, and queryCardInfo parses with whatever joSur holds when its own response
        // arrives.
        if (orderDetailEntity.getCard_type()==2){
            joSur = querySurChargeList(1);
            queryCardInfo(orderDetailEntity);
        }else{
            // Non-card orders take their item data from the bonus-info request instead.
            initSingleCostMoney(orderDetailEntity);
        }

        listener = new StaffItemSelSaveCard2.CallBackListener() {

            // Called by queryCardInfo only when the card has no order item matching this order;
            // flag 0 loads off-card care items and flag 1 loads off-card products, each of which
            // then picks the item and runs initMoney.
            @Override
            public void onCardBack(Card card) {
                if (orderDetailEntity.getFlag() == 0) {
                    queryOffMassage();
                } else if (orderDetailEntity.getFlag() == 1) {
                    queryOffProduct();
                }

            }
        };

        instancethis = this;
        // The MsgData placed by startActivity; every later step reads and mutates this one object,
        // and a null here would fail at the next line.
        data = (MsgData) getExtras("DATA_OBJ");

        isHiddenCustomerMobileInfo = data.isHiddenCustomerMobileInfo;
        item_precentage = data.item_precentage;
        item_draw_type = data.item_draw_type;
        // Maps the order flag to from_type: flag 0 gives 1, flag 1 gives 3, flag 2 gives 2; other
        // flags keep the intent value.
        if (data.flag == 0) {
            from_type = 1;
        } else if (data.flag == 1) {
            from_type = 3;
        } else if (data.flag == 2) {
            from_type = 2;
        }
        putExtras(StaffFirstCostEdit.class, "DATA_OBJ", data);

        shop_id = data.shop_id;
        staff_name = data.staff_name;
        item_name = data.item_name;
        capacity = data.capacity;


        tv_staffname.setText(data.staff_name);

        try {
            // Fires for every text change of the total, including the setText calls in this
            // method; parse failures (for example empty text) are only printed, and the finally
            // block still pushes the current unit price and count to StaffFromStaffList.
            tv_pricetotal.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {

                        data.pre_money = Float.parseFloat(s + "");
                        Utils.dealTotalPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag), findViewById(R.id.pro_loading_tag), data.pre_money);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dealTotalPriceChange();
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            custom_mobile = data.custom_mobile;

            // A value of 1 shows the masked phone from Utils.hiddenPhone; any other value shows
            // the number as stored.
            if (isHiddenCustomerMobileInfo == 1) {
                ViewUtil.bindView(findViewById(R.id.tv_content), Utils.hiddenPhone(custom_mobile));
            } else {
                ViewUtil.bindView(findViewById(R.id.tv_content), custom_mobile);
            }
            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name = data.custom_name);

            ViewUtil.bindView(findViewById(R.id.norImg), data.custom_img_url2, "USER_IMG_TYPE");

            // Unit price is shown as total divided by count, e.g. pre_money 120 and num 3 give
            // "40.0"; num 0 gives Infinity (or NaN when pre_money is also 0) instead of throwing,
            // since this is float division.
            tv_price.setText(data.pre_money / data.num + "");
            tv_pricetotal.setText(data.pre_money + "");
            tv_priceyf.setText(data.pre_money + "");
            money_cost1.setText(data.pre_money + "");
            tv_count.setText(data.num + "");
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the switch reports selected, the date dialog opens; otherwise the switch is turned
        // off and both the shown date and its tag are cleared, so confirm keeps the old data.date.
        tv_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = false;
                if (tv_yy.isSelected()) {
                    sel = true;
                }
                if (sel) {
                    dateCick(v);
                    tv_next.setText("确认修改");
                } else {
                    tv_next.setText("确认修改");
                    tv_yy.setChecked(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });

        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a non-empty tag overrides data.date; the tag holds the machine format
                // written by the date dialog, not the shown text.
                if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                    data.date = tv_datesel.getTag()+"";
                }

                // The submitted count, total and unit price are read back from the views, so they
                // reflect the last edit even when a watcher's parse failed.
                data.num = Integer.parseInt(tv_count.getText().toString());
                data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
                data.price = Float.parseFloat(tv_price.getText().toString());
                // orderItem is set only after one of the asynchronous item loads finds the order's
                // item; until then, confirming does nothing and shows no message.
                if (orderItem == null) {
                    return;
                }
                data.order_exs = orderItem.getOrder_exs();

                Map<String, Object> par = UserDataUtils.getPar();
                par.put("order_id", data.order_id);
                par.put("shop_id", data.shop_id);
                par.put("order_exs", data.order_exs);
                par.put("item_id", orderItem.getItem_id());
                // A card order whose item has flag 2 is sent with item_flag 4; every other case
                // sends the item's own flag.
                if (orderItem.getItem_flag()==2&&orderDetailEntity.getCard_type()==2){
                    par.put("item_flag", 4);
                }else{
                    par.put("item_flag", orderItem.getItem_flag());
                }
                par.put("num", data.num);
                par.put("human_cost", data.human_cost);
                par.put("time", data.date);
                par.put("order_accesstoken", data.order_accesstoken);
                par.put("order_way", data.order_way);

                if (data.parent_id != null) {
                    par.put("parent_id", data.parent_id);
                }
                // The "price" parameter carries the order total (pre_money), not the unit price.
                par.put("price", data.pre_money);
                data.order_note = ed_note.getText().toString();
                par.put("order_note", data.order_note);
                //添加操作人
                par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                // Posted with a progress dialog; the order_accesstoken from the fetched order
                // travels with it, and the 401 branch below reports a failed check of it.
                DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", 6), par);
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            // Each known code gets its own toast; a successful response with any
                            // other code shows nothing and leaves the screen open.
                            if (response.code == 200) {
                                toast("修改成功");
                                // On success the main staff list is told to reload,
                                // StaffCardStatDetail is flagged to refresh when shown again, and
                                // this screen closes.
                                Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                StaffCardStatDetail
                                        .setBack_reflesh_enable(true);
                                finish();
                            } else if (response.code == 400) {
                                toast("修改失败");
                            } else if (response.code == 401) {
                                toast("订单校验码校验失败");
                            }else if (response.code == 403) {
                                toast("修改多员工信息失败");
                            }

                            else if (response.code == 300) {
                                toast("卡内剩余次数不足 ");
                            }
                            else if (response.code == 203) {
                                toast("卡内余额不足 ");
                            }

                        } else {
                            toast(response.msg);
                        }
                    }
                });
            }
        });

        // Shows "name(capacity)", e.g. item "Foot" with capacity "60分钟" gives "Foot(60分钟)".
        tv_selType.setText(item_name + "(" + capacity + ")");
        tv_singleprice.setText("(单价：" + data.item_price + "元)");
        tv_count.setText(data.num + "");

        // A unit-price change recomputes the total as count times unit price, e.g. num 2 and
        // "35.5" give 71.0, then writes it to three views; writing tv_pricetotal fires its
        // watcher, which re-pushes the selection through dealTotalPriceChange.
        tv_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    data.price = Float.parseFloat(s + "");
                    try {
                        data.pre_money = data.num * Float.parseFloat(tv_price.getText().toString());
                        money_cost1.setText(data.pre_money + "");
                        tv_pricetotal.setText(data.pre_money + "");
                        tv_priceyf.setText(data.pre_money + "");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // When the text does not parse, the count is reset to 1 but the views keep
                        // their previous totals.
                        data.num = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        data.num = 1;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A count change recomputes the total from the current unit price; counts of zero or below
        // are clamped to 1 for the maths, e.g. "0" leaves the view showing 0 while the total uses
        // 1.
        tv_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    data.num = Integer.parseInt(s + "");
                    if (data.num <= 0) {
                        data.num = 1;
                    }
                    try {
                        data.pre_money = data.num * Float.parseFloat(tv_price.getText().toString());
                        tv_pricetotal.setText(data.pre_money + "");
                        tv_priceyf.setText(data.pre_money + "");
                        money_cost1.setText(data.pre_money + "");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        data.num = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        data.num = 1;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    data.num = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    data.num = 1;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The paid-amount view only updates pre_money; it does not feed back into the unit price
        // or count.
        tv_priceyf.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    data.pre_money = Float.parseFloat(s + "");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The handler is empty; for flag 2 orders and for online payment ways 5 and 6 the listener
        // is replaced with null further down.
        findViewById(R.id.ly_paycontent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        if (data.flag == 2) {
            findViewById(R.id.ly_paycontent).setOnClickListener(null);
        }

        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the picker, the item's money is synced from the unit-price view,
                // so the picker works with the edited price.
                if (!tv_selType.getText().toString().equals("")) {
                    if (orderItem != null) {
                        orderItem.setOrder_money(Float.parseFloat(tv_price.getText().toString()));
                        orderItem.getItemBean();
                    }
                    // Both lookups use the current orderItem as key; if no item has loaded yet,
                    // HashMap.get(null) returns null and the role and staff lists stay null.
                    ArrayList<StaffFromStaffList2.StaffBean> staffBeans = (ArrayList<StaffFromStaffList2.StaffBean>) orderItemListMap.get(orderItem);
                    ArrayList<StaffFromStaffList2.RoleBean> roleBeans = (ArrayList<StaffFromStaffList2.RoleBean>) roleItemListMap.get(orderItem);

                    // When roles exist, staff whose role appears in the role list get type 0 after
                    // an edit (isCount) and 1 otherwise, and staff with an unlisted role always
                    // get 1; with no roles, every staff member follows isCount alone.
                    if (roleBeans != null && roleBeans.size() > 0) {
                        if (staffBeans != null) {
                            for (int i = 0; i < staffBeans.size(); i++) {
                                StaffFromStaffList2.StaffBean staffBean = staffBeans.get(i);
                                boolean isHaveRole = false;
                                for (int j = 0; j < roleBeans.size(); j++) {
                                    if (TextUtils.equals(roleBeans.get(j).roleName, staffBean.roleName)) {
                                        isHaveRole = true;
                                    }
                                }
                                if (isHaveRole) {
                                    if (isCount) {
                                        staffBeans.get(i).type = 0;
                                    } else {
                                        staffBeans.get(i).type = 1;
                                    }
                                } else {
                                    staffBean.type = 1;
                                }
                            }
                        }
                    } else {
                        if (staffBeans != null) {
                            for (int i = 0; i < staffBeans.size(); i++) {
                                if (isCount) {
                                    staffBeans.get(i).type = 0;
                                } else {
                                    staffBeans.get(i).type = 1;
                                }
                            }
                        }
                    }

                    // Card orders open the picker with the card and mode 5; other orders open it
                    // without a card. Both return to onActivityResult with ADD_STFF_CODE_VIP.
                    if (orderDetailEntity.getCard_type()==2){
                        StaffFromStaffList2.startActivityForResult(getActivity(), card, orderItem, staffBeans, roleBeans, ADD_STFF_CODE_VIP, 5);
                    }else{
                        StaffFromStaffList2.startActivityForResult(getActivity(), orderItem, staffBeans, roleBeans, ADD_STFF_CODE_VIP);
                    }
                } else {
                    toast("请选择消费项目");
                }
            }
        });


        // Order status 4 enables the appointment switch, turns it on and shows the stored time;
        // any other status turns it off and locks it.
        if (data.order_status == 4) {
            tv_next.setText("修    改");
            tv_yy.setChecked(true);
            tv_yy.setEnabled(true);
            tv_datesel.setText(data.date);
        } else {
            tv_next.setText("修    改");
            tv_yy.setChecked(false);
            tv_yy.setEnabled(false);
        }

        if (from_type == 3) {
            tv_next.setText("修    改");
        }

        // Online payment ways 5 and 6 make the price, total, paid and count views non-focusable,
        // so they cannot be typed into.
        if (data.order_way == 5 || data.order_way == 6) {
            tv_price.setFocusable(false);
            tv_pricetotal.setFocusable(false);
            tv_priceyf.setFocusable(false);
            tv_count.setFocusable(false);
            findViewById(R.id.ly_paycontent).setOnClickListener(null);
        }

        ed_note.setText(data.order_note);
        // Runs after the note and views are filled, because it reads the current unit price and
        // count from the views.
        initDefaultData();

        // addListener must run before dealOnLinePayWaitNoEdit, which removes the count and price
        // handlers again for paid online orders; in the other order those rows would stay
        // editable.
        addListener();
        dealOnLinePayWaitNoEdit();
        // Card orders with flag 4 hide the unit price and show the item name without the capacity
        // suffix.
        if (orderDetailEntity.getCard_type()==2&&orderDetailEntity.getFlag()==4){
            tv_singleprice.setVisibility(View.GONE);
            tv_selType.setText(item_name);
        }
    }

    /**
     * offMassge and offProduct hold the off-card item responses; joSur holds the surcharge list
     * that queryCardInfo passes to CardParseUtil.parseCard.
     */
    private JSONArray offMassge = null, offProduct = null, joSur = null;
    private Card card;
    /**
     * Filled by queryCardInfo with the item ids on the card, both tree roots and their children;
     * card_list goes to the off-card care query, and productList becomes the product query's
     * exclude_id_list.
     */
    private List<Integer> card_list = new ArrayList<Integer>();
    private List<Integer> productList = new ArrayList<Integer>();

    /**
     * The array is stored in doInBackground and used in doInUI, where the parsed off-card tree is
     * appended to the card's massageTree before the order items are rebuilt from the whole card.
     */
    private void queryOffMassage() {
        DhNet dhNet = getDhNet();
        CardInfoModel.getOffMassageList(dhNet, card_list, getActivity(), new NetCallBack(getActivity()) {

            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                offMassge = response.jSONArray();
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    card.offCardMassageTree = CardParseUtil.parseCard(card, offMassge);
                    card.massageTree.addAll(card.offCardMassageTree);
                    list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, orderDetailEntity);
                    // If several items share the order's item id, the last one wins; if none
                    // matches, orderItem stays null and initMoney returns at once.
                    for (int i =0;i<list.size();i++){
                        if (list.get(i).getItem_id()==orderDetailEntity.getItem_id()){
                            orderItem = list.get(i);
                            orderItem.setNum(Integer.parseInt(tv_count.getText().toString()));
                        }
                    }
                    initMoney(2);
                }
            }
        });
    }

    /**
     * Requests only page 1 of the shop's products, excluding those already on the card.
     */
    private void queryOffProduct() {
        String url = ConstUrl.get("/product/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("page", 1);
        StringBuffer str = new StringBuffer();
        // Joins the ids with commas, e.g. [3, 7, 9] gives "3,7,9"; an empty list sends an empty
        // string.
        for (int i = 0; i < productList.size(); i++) {
            if (i == 0) {
                str.append(productList.get(i));
            } else {
                str.append("," + String.valueOf(productList.get(i)));
            }
        }
        dhNet.addParam("exclude_id_list", str.toString());

        dhNet.doPostInDialog(new NetCallBack(StaffFirstCostEdit.this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    offProduct = response.jSONArray();
                    card.offProductTree = CardParseUtil.parseCard(card, offProduct, 5);
                    // The off-card products are appended to the card's productTree so that
                    // toOrderItemList sees both sets.
                    card.productTree.addAll(card.offProductTree);
                    list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, orderDetailEntity);
                    for (int i =0;i<list.size();i++){
                        if (list.get(i).getItem_id()==orderDetailEntity.getItem_id()){
                            orderItem = list.get(i);
                            orderItem.setNum(Integer.parseInt(tv_count.getText().toString()));
                        }
                    }
                    initMoney(2);
                }
            }
        });

    }

    private TextView tv_selType, tv_rom, tv_staffnameDesc, tv_count,
            money_cost1, tv_datesel, tv_price, tv_pricetotal, tv_priceyf, tv_staffname;
    private UISwitchButton tv_yy;
    private TextView tv_next;
    private int item_id;
    /**
     * Staff and role choices keyed by order item; initMoney and the staff-picker result write
     * them, and StaffDeductUtil.computeOrder reads the staff map with list.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
    /**
     * Holds the bonus info per card item; initMoney fills it for card items with flag 0 and passes
     * it to the card form of computeOrder.
     */
    private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
    private Card.ItemBean c_itemBean;
    private ItemBean itemBean;
    private OrderItem orderItem;
    private ArrayList<OrderItem> list;
    private BonusInfoBean bonusInfoBean;
    private Map<ItemBean, Integer> itemBeanCountMap;
    private int item_flag;

    /**
     * The maps are created here, before any request is sent, because the async callbacks write
     * into them.
     */
    private void init() {
        orderItemListMap = new HashMap<>();
        roleItemListMap = new HashMap<>();
        orderBonusMap = new HashMap<>();
        tv_selType = (TextView) findViewById(R.id.tv_selType);
        tv_rom = (TextView) findViewById(R.id.tv_rom);
        tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        // The paid-amount view is an EditText stored in a TextView field; the code only needs text
        // access and watchers.
        tv_priceyf = (EditText) findViewById(R.id.tv_priceyf);
        tv_count = (TextView) findViewById(R.id.tv_count);
        money_cost1 = (TextView) findViewById(R.id.money_cost1);
        tv_yy = (UISwitchButton) findViewById(R.id.tv_yy);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);
        ed_note = (TextView) findViewById(R.id.ed_note);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
    }

    /**
     * 查询单次消费金额
     * @param entity
     */
    private void initSingleCostMoney(OrderDetailEntity entity){
        // For non-card orders the ordered item's id is sent as the massage id.
        queryMassageBonusInfo(entity.getItem_id(),entity);
    }

    /**
     * Parses the response into a BonusInfoBean tagged with the massage id, builds the item-count
     * map and order items from it, picks the order's own item with the current count, then runs
     * initMoney(2).
     */
    public void queryMassageBonusInfo(final int massageId, final OrderDetailEntity entity) {
        String url = ConstUrl.get("/massage/bonus/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("massage_id", massageId);

        dhNet.doPostInDialog(new NetCallBack(StaffFirstCostEdit.this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();
                    bonusInfoBean = gson.fromJson(jo.toString(), BonusInfoBean.class);
                    bonusInfoBean.setMassageId(massageId);
                    itemBeanCountMap = ItemBeanConvertUtil.toItemBeanMap(entity,bonusInfoBean);
                    list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(itemBeanCountMap,entity,bonusInfoBean);
                    for (int i =0;i<list.size();i++){
                        if (list.get(i).getItem_id()==entity.getItem_id()){
                            orderItem = list.get(i);
                            orderItem.setNum(Integer.parseInt(tv_count.getText().toString()));
                        }
                    }
                    initMoney(2);
                }
            }
        });
    }

    /**
     * Paid online orders (ways 5 or 6 with pay_status 1) hide the edit arrows and drop the
     * handlers of the count, price, payment, appointment and room rows; all other orders show the
     * price and count arrows and reattach those two rows.
     */
    private void dealOnLinePayWaitNoEdit() {
        if ((data.order_way == 5 || data.order_way == 6)
                && data.pay_status == 1) {
            findViewById(R.id.tv_array_price).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_array_num).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_content_array).setVisibility(View.INVISIBLE);

            findViewById(R.id.ly_count).setOnClickListener(null);
            findViewById(R.id.ly_price).setOnClickListener(null);
            findViewById(R.id.ly_paycontent).setOnClickListener(null);

            findViewById(R.id.ly_yy).setOnClickListener(null);
            findViewById(R.id.ly_romno).setOnClickListener(null);
        } else {
            findViewById(R.id.tv_array_price).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_array_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_count).setOnClickListener(this);
            findViewById(R.id.ly_price).setOnClickListener(this);
        }
    }

    /**
     * Passes the unit-price view (not the total) and the count to StaffFromStaffList.initItemSel,
     * with 1 for from_type 3 and 0 otherwise; a blank or non-numeric view is only printed and
     * nothing is pushed.
     */
    private void dealTotalPriceChange() {
        int from_typetmp = 0;
        try {
            if (from_type == 3) {
                from_typetmp = 1;
            }
            float priceTotal = Float.parseFloat(tv_price.getText().toString());
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(
                    priceTotal,
                    Integer.parseInt(tv_count.getText().toString()), from_typetmp,
                    joItemObj));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until initDefaultData parses data.jo; replaced after an item-selection result. Both
     * price helpers pass it to initItemSel.
     */
    private StaffFromStaffList.CalEntity joItemObj = null;
    /**
     * Built by the first initMoney call, replaced by the staff-picker result, and stored in
     * orderItemListMap under the current item.
     */
    private ArrayList<StaffFromStaffList2.StaffBean> staffBeanArrayList = new ArrayList<>();
    /**
     * The two steps have separate try blocks, so a failed parse of data.jo still lets the defaults
     * be set up, only with a null joItemObj.
     */
    private void initDefaultData() {
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityData(data.jo, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int from_typetmp = 0;
        try {
            if (from_type == 3) {
                from_typetmp = 1;
            }
            float priceTotal = Float.parseFloat(tv_price.getText().toString());
            StaffFromStaffList.initDeFaultData(
                    data.order_exs,
                    StaffFromStaffList.initItemSel(priceTotal,
                            Integer.parseInt(tv_count.getText().toString()), from_typetmp,
                            joItemObj), selCallBack);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the staff names produced by StaffFromStaffList.initDeFaultData and shows them.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {

        @Override
        public void result(String staffName) {
            tv_staffname.setText(staffName);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Item-selection result (201/100): the count resets to 1, the unit price, capacity, name
        // and id come from the result, and the four price views are set to the new single price.
        if (requestCode == 201 && resultCode == 100) {
            String item_sel_jostr = data.getStringExtra("ITEM_JOBJ_STR");
            try {
                joItemObj = StaffFromStaffList.getSelItemEntityData(new JSONObject(item_sel_jostr), true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);

            this.data.num = 1;
            tv_count.setText(this.data.num + "");
            this.data.price = data.getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
            this.data.item_price = this.data.price;
            capacity = data.getStringExtra("CAPACITY_STR");
            this.data.capacity = capacity;


            this.from_type = data.getIntExtra("FROM_TYPE", 0);
            item_name = data.getStringExtra("ITEM_NAME");
            tv_selType.setText(item_name + "(" + capacity + ")" + "*" + "1");
            this.data.item_name = item_name;
            this.tv_singleprice.setText("（单价：" + this.data.item_price + "元）");

            // Assigns pre_money the new unit price inline; the tv_price watcher then recomputes
            // the total as 1 times that price.
            this.tv_price.setText((this.data.pre_money = this.data.price) + "");
            this.tv_priceyf.setText(this.data.pre_money + "");
            this.tv_pricetotal.setText(this.data.pre_money + "");
            this.money_cost1.setText(this.data.pre_money + "");
            item_id = data.getIntExtra("ITEM_ID", 0);
            this.data.staff_name = tv_staffname.getText().toString();

            this.data.human_cost = pricehandle;

            int card_item_id =  data.getIntExtra("ITEM_ID", 0);
            this.data.item_id =card_item_id;
            try {
                int from_type = this.from_type;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 601 && resultCode == 301) {
            bed_id = data.getIntExtra("BED_ID_INT", 0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);

            this.data.rom = bed_name;
        } else if (requestCode == ADD_STFF_CODE_VIP && resultCode == StaffFromStaffList2.RESULT_SUCCESS && orderItem != null) {
            isCount = true;
            ArrayList<StaffFromStaffList2.RoleBean> roleBeanArrayList = (ArrayList<StaffFromStaffList2.RoleBean>) data.getSerializableExtra("result_role_list");
            staffBeanArrayList = (ArrayList<StaffFromStaffList2.StaffBean>) data.getSerializableExtra("result_staff_list");

            orderItemListMap.put(orderItem, staffBeanArrayList);
            roleItemListMap.put(orderItem, roleBeanArrayList);
            String order_exs_name = orderItem.getOrder_exs_name();
            this.data.staff_name = order_exs_name;
            // Joins staff names with "、", e.g. two staff "A" and "B" give "A、B"; an empty result
            // clears the view.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < staffBeanArrayList.size(); i++) {
                if (i == 0) {
                    sb.append(staffBeanArrayList.get(i).staffName);
                } else {
                    sb.append("、" + staffBeanArrayList.get(i).staffName);
                }
            }
            tv_staffname.setText(sb.toString());

            if (orderDetailEntity.getCard_type() == 2) {
                StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);
            } else {
                StaffDeductUtil.computeOrder(orderItemListMap, list);
            }

        }
    }

    /**
     * On dialog close a switch that is still off clears the shown date and tag, so confirm skips
     * the date override; a switch that is on keeps the picked time.
     */
    private DialogInterface.OnDismissListener listenerdata = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {

            boolean sel = false;
            sel = tv_yy.isChecked();
            if (sel) {

                tv_next.setText("修    改");
            } else {

                tv_next.setText("修    改");
                tv_datesel.setText(null);
                tv_datesel.setTag(null);
            }

        }
    };

    public void dateCick(View v) {
        // The dialog is created once and reused for later picks; the callback and dismiss listener
        // are set again on each open.
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择预约时间");

        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute,
                              int second) {
                // The display text uses unit characters, and the tag uses "year-month-day
                // hour:minute:00" without zero padding, e.g. month 3 and minute 5 give "-3-" and
                // ":5:00"; confirm sends the tag.
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour
                        + "时" + minute + "分");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour
                        + ":" + minute + ":00");
                tv_yy.setChecked(true);
            }
        });

        dateDialog.getMyDialog().setOnDismissListener(listenerdata);
        dateDialog.show();
    }


    /**
     * Parses the card with the surcharge list, marks it as type 2 and builds its order items. With
     * no item, it collects the card's item ids and hands over to the off-card loaders; otherwise
     * it picks the order's item with the current count.
     */
    private void queryCardInfo(final OrderDetailEntity entity) {
        String url = ConstUrl.get("/custom/card/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("card_id", entity.getCard_id());
        dhNet.addParam("custom_id", entity.getCustom_id());


        dhNet.doPostInDialog(new NetCallBack(StaffFirstCostEdit.this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    card = CardParseUtil.parseCard(jo, joSur);
                    card.cardType = 2;
                    list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, entity);
                    if (list == null || list.size() == 0) {
                        // no matching item on the card: collect its item ids and load the off-card items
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
                        // orderItem is normally still null on this path, so initMoney below is
                        // skipped and runs later from the off-card callback.
                        listener.onCardBack(card);
                    } else {
                        for (int i =0;i<list.size();i++){
                            if (list.get(i).getItem_id()==entity.getItem_id()){
                                orderItem = list.get(i);
                                orderItem.setNum(Integer.parseInt(tv_count.getText().toString()));
                            }
                        }
                    }
                    if (orderItem != null) {
                        initMoney(2);
                    }
                }
            }
        });

    }

    /**
     * The request is asynchronous: the value returned is joSur as it was when the request was
     * sent, and the callback stores the fetched array in the field later.
     */
    private JSONArray querySurChargeList(int page) {
        String url = ConstUrl.get("/settings/query/extra/charge", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());

        dhNet.doPostInDialog(new NetCallBack(StaffFirstCostEdit.this) {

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
     * This builds one StaffBean per order_exs row and attaches the per-role bonus rules from the
     * order's bonus list. Only the first call adds beans (isToStaffBeean is false then). Later
     * calls only re-type existing beans whose role is non-empty and not "经手员工". The type argument
     * is 2 after a load and 0 after an edit. An order with no care or product line (a card
     * opening) has no item to share out, and nothing is built.
     */
    private void initMoney(int type){
        // Returns before anything is built while no order item has been picked.
        if (orderItem == null) {
            return;
        }
        ArrayList<StaffFromStaffList2.RoleBean> roleBeanArrayList = new ArrayList<>();

        // Each order_exs row becomes one StaffBean; for each row every bonus entry is scanned, and
        // an entry whose role name equals the row's role sets the StaffHandleUtil from its specify
        // values when the row is specified, otherwise from its normal values.
        List<OrderExs> orderExs = orderDetailEntity.getOrder_exs();
        List<StaffFromStaffList.CalEntity.BonusListItem> bonus = orderDetailEntity.getBonus_list();
        for (int i = 0;i<orderExs.size();i++){
            StaffFromStaffList2.StaffBean bean = new StaffFromStaffList2.StaffBean();
            OrderExs order = orderExs.get(i);
            StaffHandleUtil util = new StaffHandleUtil(order.getIs_section_cut(), order.getSell_deduct_flag());
            bean.isSpecify = order.getSpecify_flag() != 0;
            if (bonus != null) {
                for (int j = 0; j < bonus.size(); j++) {
                    StaffFromStaffList.CalEntity.BonusListItem bonu = bonus.get(j);
                    StaffFromStaffList2.RoleBean rolebean = new StaffFromStaffList2.RoleBean();
                    if (order.getRole_name().equals(bonu.getRole_name())) {
                        util.setRoleName(bonu.getRole_name());
                        util.setPercentageLabour(bean.isSpecify ? bonu.getLabour_cut_specify_flag() == 1 : bonu.getLabour_cut_flag() == 1);
                        util.setPercentageLabour(bean.isSpecify ? bonu.getLabour_cut_specify() : bonu.getLabour_cut());
                        util.setDeductMoneyLabour(bean.isSpecify ? bonu.getLabour_cut_specify() : bonu.getLabour_cut());
                        util.setIsPercentageSell(bean.isSpecify ? bonu.getSell_cut_specify_flag() : bonu.getSell_cut_flag());
                        util.setPercentageSell(bean.isSpecify ? bonu.getSell_cut_specify() : bonu.getSell_cut());
                        util.setDeductMoneySell(bean.isSpecify ? bonu.getSell_cut_specify() : bonu.getSell_cut());
                    }
                    rolebean.roleName = bonu.getRole_name();
                    // A role gets type 0 when no order_exs row holds it and 1 when one does, e.g.
                    // bonus roles [A, B] with staff roles [A] give A 1 and B 0; a single bonus
                    // entry is always 0.
                    boolean checktype = true;
                    for (int k = 0; k < orderExs.size(); k++) {
                        if (orderExs.get(k).getRole_name().equals(bonu.getRole_name())) {
                            checktype = false;
                        }
                    }
                    rolebean.type = checktype ? 0 : 1;
                    if (bonus.size() == 1) {
                        rolebean.type = 0;
                    }
                    // Role beans are collected only on the first row, so each bonus entry appears
                    // once; with no order_exs rows the role list stays empty.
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
            if (!isToStaffBeean) {
                staffBeanArrayList.add(bean);
            } else {
                // This loop runs once per order_exs row with the same outcome, and the bean built
                // for the row is discarded on this path.
                for (int j=0;j<staffBeanArrayList.size();j++){
                    String roleName = staffBeanArrayList.get(j).roleName;
                    if (!TextUtils.isEmpty(roleName) && !TextUtils.equals("经手员工", roleName)) {
                        staffBeanArrayList.get(j).type =type;
                    }

                }
            }
        }
        isToStaffBeean = true;
        orderItemListMap.put(orderItem, staffBeanArrayList);
        roleItemListMap.put(orderItem, roleBeanArrayList);
        // From here on from_type holds the item flag, so later price helpers see this value.
        from_type= orderItem.getItem_flag();
        // Card orders compute with the card first; for item flag 0 the card item's bonus info is
        // fetched, stored in orderBonusMap and the computation rerun on success, while a failure
        // keeps the first result. Other item flags follow with the plain computation.
        if (orderDetailEntity.getCard_type()==2){
            StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);
            if (from_type ==0) {
                SimpleUtil.getMassageBonusInfo(orderItem.getC_itemBean().itemId, new SimpleUtil.BonusInfoCallBack() {
                    @Override
                    public void onSuccess(BonusInfoBean bean) {
                        bean.setMassageId(orderItem.getC_itemBean().itemId);
                        orderBonusMap.put(orderItem,bean);
                        StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);
                    }

                    @Override
                    public void onFailure(String reason) {

                    }
                });
            } else {
                StaffDeductUtil.computeOrder(orderItemListMap, list);
            }
        }else{
            StaffDeductUtil.computeOrder(orderItemListMap, list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared state held in StaffFromStaffList and clears the static instance.
        StaffFromStaffList.onDestroyCall();
        instancethis = null;
    }

    private String custom_name;
    private int custom_id;
    private String custom_mobile;
    private String date;


    /**
     * Loads the order, maps its JSON into a MsgData and an OrderDetailEntity, and opens the editor
     * only on a successful response; on failure nothing opens.
     */
    public static void startActivity(final Context context, final int order_id,
                                     final int shop_id) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);

        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    final Gson gson = new Gson();
                    Type type = new TypeToken<OrderDetailEntity>(){}.getType();
                    // The whole order JSON becomes the Serializable extra that onCreate reads and
                    // dereferences at once.
                    OrderDetailEntity orderDetailEntity = gson.fromJson(jo.toString(), type);
                    Utils.initCustomerSelEntiy(jo);
                    Intent intent = new Intent(context, StaffFirstCostEdit.class);
                    MsgData data = new MsgData();
                    data.order_id = order_id;
                    data.shop_id = shop_id;
                    // The response key isHiddenCustomerMobileList feeds
                    // isHiddenCustomerMobileInfo; 1 makes onCreate show a masked phone.
                    data.isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileList");
                    data.pay_status = JSONUtil.getInt(jo, "pay_status");
                    data.order_exs = JSONUtil.getString(jo, "order_exs");
                    data.item_id = JSONUtil.getInt(jo, "item_id");
                    data.item_flag = JSONUtil.getInt(jo, "flag");
                    data.num = JSONUtil.getInt(jo, "num");
                    data.human_cost = JSONUtil.getFloat(jo, "human_cost");
                    data.date = JSONUtil.getString(jo, "order_pre_time");

                    data.order_way = JSONUtil.getInt(jo, "order_way");
                    data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    data.custom_name = JSONUtil.getString(jo, "custom_name");
                    data.custom_id = JSONUtil.getInt(jo, "custom_id");
                    data.item_name = JSONUtil.getString(jo, "item_name");

                    data.price = JSONUtil.getFloat(jo, "order_money");
                    data.rom = JSONUtil.getString(jo, "bed_num");
                    data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");
                    data.custom_img_url2 = JSONUtil.getString(jo, "custom_img_url");
                    // The staff names come from the order_exs string and form the default staff
                    // text.
                    data.staff_name = Utils
                            .getFromStaffStrExs(JSONUtil.getString(jo, "order_exs"));


                    data.item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                    data.item_precentage = JSONUtil.getFloat(jo, "item_percentage");
                    data.flag = JSONUtil.getInt(jo, "flag");


                    float price = JSONUtil.getFloat(jo, "item_price");// 单次时间的金额
                    data.pre_money = JSONUtil.getFloat(jo, "need_money");// 订单最终金额

                    data.money_total_price = price;// 单次时间的金额

                    // Flag 0 shows the duration with a minutes suffix, e.g. "60" gives "60分钟";
                    // flag 1 shows the product brand; other flags leave capacity null, which
                    // prints as "null" in the item label.
                    if (data.flag == 0) {
                        data.capacity = JSONUtil.getString(jo, "massage_time") + "分钟";
                    } else if (data.flag == 1) {
                        data.capacity = "" + JSONUtil.getString(jo, "product_brand");
                    }
                    int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                    float fltotal = JSONUtil.getFloat(jo, "item_percentage");
                    float fltotalResult;
                    // Draw type 1 treats item_percentage as a percent of the item price, e.g. 20
                    // and 150 give 20/100*150 = 30.0; any other type uses it as a fixed amount.
                    if (item_draw_type == 1) {
                        fltotalResult = fltotal / 100 * price;
                    } else {
                        fltotalResult = fltotal;
                    }
                    data.item_price = JSONUtil.getFloat(jo, "item_price");// 单次时间的金额
                    data.money_percentage_price = fltotalResult;// 金额提成(固定金额)
                    data.staffDesc = "(提成：" + JSONUtil.getString(jo, "human_cost") + "元)";

                    int flag = JSONUtil.getInt(jo, "flag");
                    data.flag = flag;
                    data.order_status = JSONUtil.getInt(jo, "order_status");

                    // onCreate reads these two extras first and then replaces them with the same
                    // values taken from data.
                    intent.putExtra("ITEM_PERCENTAGE", JSONUtil.getFloat(jo, "item_percentage"));
                    intent.putExtra("ITEM_DRAW_TYPE", JSONUtil.getInt(jo, "item_draw_type"));

                    data.order_note = JSONUtil.getString(jo, "order_note_ex");
                    // The raw response is kept so that initDefaultData can parse the selected item
                    // from it.
                    data.jo = jo;
                    BaseActivity.putExtras(StaffFirstCostEdit.class, "DATA_OBJ", data);
                    intent.putExtra(Const.ORDER_DETAIL_ENTITY,orderDetailEntity);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * The note row always opens the remark screen; the count and price rows may lose their
     * handlers again in dealOnLinePayWaitNoEdit.
     */
    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_price).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Note edits return through the REMARKRETUTN_CONTENT event; count and price edits return
        // through KEY_EVEN_CALL_BACK with the request code given here.
        switch (v.getId()) {
            case R.id.ly_note:
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
                break;
            case R.id.ly_count:
                EditActivity.startActivity(getBaseActivity(), "数量", tv_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
                break;
            case R.id.ly_price:
                // Price edits need the price-edit right; without it only the rights toast is shown
                // and no editor opens.
                RightsCentre rightsCentre = RightsCentre.getInstance();
                if (!rightsCentre.hasPriceEdit()) {
                    RightCenterToast.toast(getActivity(), rightsCentre);

                } else {
                    EditActivity.startActivity(getBaseActivity(), "消费金额", tv_price.getText().toString(), "请输入消费金额", 1005, EVEN_REQUEST_PRICE);
                }
                break;
            default:
                break;
        }

    }


    @OnEvent(name = "REMARKRETUTN_CONTENT", autoUnRegist = true, onBefore = false, ui = true)
    public boolean onResult(String text) {

        ed_note.setText(text);
        return false;
    }

    /**
     * Handles count and price edits from EditActivity, then reruns initMoney(0), which re-types
     * the existing StaffBeans and recomputes deductions.
     */
    @OnEvent(name = "KEY_EVEN_CALL_BACK", autoUnRegist = true, onBefore = false, ui = true)
    public boolean onResult(String text, int request_code) {
        switch (request_code) {
            case EVEN_REQUEST_NUM:
                // The count text is first normalized by Utils.dealSelResultSeroStr; a result that
                // is not an integer shows a prompt and returns before any view or item changes.
                String s = Utils.dealSelResultSeroStr(text);
                int num;
                try {
                    num = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    toast("请输入数量");
                    return false;
                }
                // Setting the count fires its watcher, which recomputes the totals before the item
                // itself is updated.
                tv_count.setText(s);
                if (orderItem!=null){
                    orderItem.setOrder_money(Float.valueOf(tv_price.getText().toString()));
                    orderItem.setNum(num);
                }
                isCount = true;
                break;
            case EVEN_REQUEST_PRICE:
                // Setting the unit price fires its watcher, so the totals follow before the item
                // money is updated.
                tv_price.setText((text));
                if (orderItem!=null){
                    orderItem.setOrder_money(Float.parseFloat(text));
                }
                isCount = true;
                break;
            default:
                break;
        }

        initMoney(0);
        return false;
    }

    /**
     * Order fields filled by startActivity from the order JSON, mutated by the watchers and result
     * handlers, and read back when the update is posted; the same instance is shared through
     * BaseActivity.putExtras.
     */
    public static class MsgData {
        public float money_percentage_price;
        public float money_total_price;
        public float price;
        public int pay_status;
        public String order_exs;
        public int order_id;
        public int card_id;
        public int custom_id;

        public int item_id;
        public int item_flag;
        public int num;
        public float human_cost;
        public float item_price;
        public String date;
        public int order_way;
        public String order_accesstoken;
        public String custom_name;
        public String item_name;
        public String rom;

        public float item_precentage;
        public int item_draw_type;
        public int flag;
        public String order_note;
        public String custom_mobile;
        public String staff_name;

        public int order_status;
        public String staffDesc;
        public String custom_img_url2;

        /**
         * The order total: seeded from need_money, recomputed as count times unit price, and sent
         * as the "price" parameter.
         */
        public float pre_money;

        public int isHiddenCustomerMobileInfo;

        public int shop_id;
        public String parent_id;

        public String capacity;
        /**
         * The raw order JSON; initDefaultData hands it to StaffFromStaffList.getSelItemEntityData.
         */
        public JSONObject jo;

    }
}
