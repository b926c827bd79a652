/*
 * Records one consumption for a customer and posts it as an order. The customer comes from the
 * JOBJ_STR JSON extra and the starting item from other intent extras. StaffItemSel4SingleCost can
 * replace the item and StaffRomSel sets the room, both through onActivityResult. Count, price and
 * note are edited in other screens, and their values come back through @OnEvent handlers. Text
 * watchers keep the unit price, count and total in step, and the staff split is recalculated in
 * StaffFromStaffList through its static methods. Submitting first fetches a main order id, then
 * posts everything to /custom/single/consumption and, on success, opens StaffCardStatDetail and
 * finishes.
 */
package cn.oblevio.shop.activity.others;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Acts as the click listener for the count, price and note rows registered in addListener; every
 * other view gets its own anonymous listener in onCreate.
 */
public class StaffSingleCost extends BaseActivity implements View.OnClickListener {
    private View ly_romno;
    private TextView tv_datesel;
    private View ly_yy;
    private TextView ed_note;
    private TextView tv_pricetotal;
    private TextView tv_count;

    private TextView tv_price;//消费金额
    private TextView tv_singleprice;//（单价：0元）
    /**
     * The count watcher keeps this at 1 or more, even when tv_count shows "0" or text that isn't a
     * number. The unit price is multiplied by it to give the total.
     */
    private int item_count = 1;//数量

    /**
     * Intent key for the customer JSON; onCreate reads custom_mobile, custom_name and img_url2
     * from it.
     */
    public static final String JOBJ_STR = "JOBJ_STR";

    private MyDateTmDialog dateDialog;

    /**
     * Writes the chosen staff name into tv_staffname. The same callback is passed to
     * StaffFromStaffList.startActvity and to resetDataDefault, so both the staff picker and the
     * default split can fill the name.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String name) {
            tv_staffname.setText(name);
        }
    };

    private TextView tv_staffname;

    /**
     * Taken from the ITEM_ID extra, at start or after a picker result, and sent as item_id on
     * submit; 0 if the extra is absent.
     */
    private int item_id;
    private String item_name;
    private String capacity;
    /**
     * Parsed from ITEM_JOBJ_STR by StaffFromStaffList.getSelItemEntityData. If parsing throws, it
     * keeps its previous value, which is null at first.
     */
    private StaffFromStaffList.CalEntity joItemObj;
    /**
     * Payment-way codes; submit always sends ORDER_MONEY.
     */
    public static final int ORDER_MONEY = 0;//  现金
    public static final int ORDER_CARD = 1;//  会员卡
    public static final int ORDER_BOLLOW = 2;//  记账
    public static final int ORDER_OTHER = 3;
    public static final int ORDER_REFOUND = 4;//  退款
    /**
     * ORDER_WX has the value 0, the same as ORDER_MONEY.
     */
    public static final int ORDER_WX = 0;

    public static final int ORDER_ZFB = 5;//  支付宝
    private float item_precentage;
    private int item_draw_type;
    private String custom_mobile;
    private String custom_name;
    private int custom_id;
    private String custom_img_url2;

    /**
     * Builds the initial staff split. It parses the item JSON from the launching intent, then
     * feeds the unit price and count shown on screen to initItemSel and hands the result to
     * resetDataDefault with selCallBack and loan_status. Any exception, such as a missing extra,
     * empty texts or a bad number, is printed and leaves the split as it was.
     */
    private void initDeFaultDataCal() {
        String ITEM_JOBJ_STR = getIntent().getStringExtra("ITEM_JOBJ_STR");
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityData(new JSONObject(ITEM_JOBJ_STR), true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Calculation type for initItemSel: 3 when from_type is 3, otherwise 2.
        int from_typetmp = 2;
        try {
            if (from_type == 3) {
                from_typetmp = 3;
            }
            // Despite its name, priceTotal is the unit price from tv_price; the count is passed
            // separately.
            float priceTotal = Float.parseFloat(tv_price.getText().toString());
            StaffFromStaffList
                    .resetDataDefault(
                            StaffFromStaffList
                                    .initItemSel(
                                            priceTotal,
                                            Integer.parseInt(tv_count.getText().toString()),
                                            from_typetmp, joItemObj), selCallBack, loan_status);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all three watchers and overwritten each time any of them fires, so it holds the
     * latest total rather than the value from the intent.
     */
    private float money_total_price;
    private float money_percentage_price;
    private float money_first_price;
    /**
     * Set from the FROM_TYPE extra. A value of 3 hides the room row and leads to item_flag 1 on
     * submit; any other value shows the room row and sends item_flag 0.
     */
    private int from_type;

    private int shop_id;
    public static final String SHOP_ID_INT = "SHOP_ID_INT";
    /**
     * Read from StaffInfoBean in onCreate; used only when the default split is built.
     */
    private int loan_status;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consumption item picker is started from ly_paycontent, the room picker from ly_romno.
        if (requestCode == StaffItemSel4SingleCost.REQUEST_CODE
                && resultCode == StaffItemSel4SingleCost.RESULT_SUCCESS) {

            // Same parsing as at start. On failure joItemObj keeps the item chosen earlier, even
            // though the texts below switch to the new item.
            String ITEM_JOBJ_STR = data.getStringExtra("ITEM_JOBJ_STR");
            try {
                joItemObj = StaffFromStaffList.getSelItemEntityData(new JSONObject(ITEM_JOBJ_STR), true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These two are read again from this activity's own launching intent, not from the
            // picker's result.
            item_precentage = this.getIntent().getFloatExtra("ITEM_PERCENTAGE", 0f);
            item_draw_type = this.getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
            money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
            money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE", 0);
            capacity = data.getStringExtra("CAPACITY_STR");
            from_type = data.getIntExtra("FROM_TYPE", 0);

            // Room selection only applies when from_type is not 3.
            if (from_type == 3) {
                ly_romno.setVisibility(View.GONE);
            } else {
                ly_romno.setVisibility(View.VISIBLE);
            }
            // The label also becomes item_name; with name "A" and capacity "60" it reads
            // "A(60)*1".
            tv_selType.setText(item_name = data.getStringExtra("ITEM_NAME") + "(" + capacity + ")*1");
            // Setting tv_price fires its watcher, which multiplies by item_count and rewrites
            // tv_pricetotal. The next lines then overwrite tv_pricetotal with the unit price
            // alone, and that fires the total watcher again.
            tv_price.setText(money_total_price + "");
            tv_singleprice.setText("（单价：" + (item_price = (money_total_price)) + "元）");
            tv_pricetotal.setText(money_total_price + "");
            item_id = data.getIntExtra("ITEM_ID", 0);

        } else if (requestCode == StaffRomSel.REQUEST_CODE
                && resultCode == StaffRomSel.RESULT_SUCCESS) {
            // The room id stays 0 until a room is picked; submit sends it as order_id.
            bed_id = data.getIntExtra("BED_ID_INT", 0);//房间号
            bed_name = data.getStringExtra("BED_NAMD_STR");//房间号
            tv_rom.setText(bed_name);
        }
    }

    private float item_price = 0f;
    private TextView tv_next;
    private TextView tv_yy;
    private TextView tv_selType;
    private TextView tv_rom;

    private String main_order_id;

    private int bed_id;
    private String bed_name;
    private TextView tv_staffnameDesc;
    private int item_flag;
    private String date;

    /**
     * Sends the order in one of two forms, chosen by tv_yy's selected state, which is set when a
     * time was picked. The first form includes the date. The second fills a
     * StaffSingleCostWaitCmp.MsgData and sends the same fields without a date. The numbers are
     * parsed straight from the TextViews, so main_order_id must already be set by the submit click
     * handler.
     */
    private void doSubMit() {
        if (tv_yy.isSelected()) {
            // date is only replaced when the tag holds text; otherwise the previous value, null at
            // first, is sent.
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                date = tv_datesel.getTag() + "";
            }
            Map<String, Object> par = UserDataUtils.getPar();

            int bed_num = bed_id;
            // human_cost and order_exs come from StaffFromStaffList's shared state, last
            // recalculated by resetDataEdit or initDeFaultDataCal.
            float human_cost = StaffFromStaffList.getHuman_cost();
            item_flag = (from_type == 3 ? 1 : 0);
            int num = Integer.parseInt(tv_count.getText().toString());
            order_way = ORDER_MONEY;
            // pre_money is the total (unit price times count), while price is the unit price.
            pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
            float price = Float.parseFloat(tv_price.getText().toString());

            String order_exs = StaffFromStaffList.getOrder_exs();
            String order_note = ed_note.getText().toString();
            par.put("shop_id", shop_id);
            // The room id goes under the key order_id.
            par.put("order_id", bed_num);
            par.put("order_exs", order_exs);
            par.put("custom_id", custom_id);
            par.put("date", date);
            par.put("human_cost", human_cost);
            par.put("item_flag", item_flag);
            par.put("item_id", item_id);
            par.put("num", num);
            par.put("order_way", order_way);
            par.put("pre_money", pre_money);
            par.put("price", price);
            par.put("order_note", order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            // When StaffFromStaffList reports order_exs as null, no request is sent and nothing is
            // shown.
            if (StaffFromStaffList.checkIsOrder_exsNull() != true) {
                par.put("main_order_id", main_order_id);
                DhNet net = getDhNet(ConstUrl.get("/custom/single/consumption", 6),
                        par);
                // doPostInDialog shows a dialog while posting. doInUI then runs on the UI thread
                // with the response.
                net.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            // Notifies other screens that orders changed, then opens the detail
                            // screen for the new order_id from the response and closes this one.
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            Integer order_id = JSONUtil.getInt(response.jSONObj(), "order_id");
                            StaffCardStatDetail.startActivity(getBaseActivity(), order_id);

                            finish();
                        } else {
                            if (response.msg != null) {
                                toast(response.msg);
                            }
                        }
                    }
                });
            }
        } else {
            // Final, so the anonymous callback can write the returned order_id into it.
            final StaffSingleCostWaitCmp.MsgData data = new StaffSingleCostWaitCmp.MsgData();
            data.bed_num = bed_id;
            data.custom_id = custom_id;
            data.custom_name = custom_name;
            data.human_cost = StaffFromStaffList.getHuman_cost();
            data.item_flag = (from_type == 3 ? 1 : 0);
            data.item_id = item_id;
            data.item_name = item_name;
            data.num = Integer.parseInt(tv_count.getText().toString());
            data.order_way = ORDER_MONEY;
            data.phone = custom_mobile;
            data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
            data.price = Float.parseFloat(tv_price.getText().toString());
            data.from_type = from_type;
            data.money_total_price = money_total_price;
            data.money_percentage_price = money_percentage_price;
            data.custom_img_url2 = custom_img_url2;
            data.custom_mobile = custom_mobile;
            data.custom_name = custom_name;
            data.custom_id = custom_id;
            data.order_exs = StaffFromStaffList.getOrder_exs();
            data.staffname = tv_staffname.getText().toString();
            // timeLong is set to capacity twice and cage gets the same value; custom_name and
            // custom_id are also assigned more than once.
            data.timeLong = capacity;
            data.rom = bed_name;
            data.shop_id = shop_id;
            data.cage = capacity;
            data.timeLong = capacity;
            data.custom_name = custom_name;
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", data.shop_id);
            par.put("order_id", data.bed_num);
            par.put("order_exs", data.order_exs);
            par.put("custom_id", data.custom_id);
            par.put("human_cost", data.human_cost);
            par.put("item_flag", data.item_flag);
            par.put("item_id", data.item_id);
            par.put("num", data.num);
            par.put("order_way", data.order_way);
            par.put("pre_money", data.pre_money);
            par.put("price", data.price);
            data.order_note = ed_note.getText().toString();
            par.put("order_note", data.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

            // The same null check on order_exs as in the first branch; if it fails, nothing is
            // sent.
            if (StaffFromStaffList.checkIsOrder_exsNull() != true) {
                par.put("main_order_id", main_order_id);
                DhNet net = getDhNet(ConstUrl.get("/custom/single/consumption", 6),
                        par);
                net.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            JSONObject jo = response.jSONObj();
                            data.order_id = JSONUtil.getInt(jo, "order_id");
                            StaffCardStatDetail.startActivity(getBaseActivity(), data.order_id);
                            finish();
                        } else {
                            if (response.msg != null) {
                                toast(response.msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Recomputes the staff split after the total changes. Like initDeFaultDataCal it passes the
     * unit price and count to initItemSel, but it calls resetData, which takes no callback or loan
     * status. Parse errors and a null joItemObj are caught and printed.
     */
    private void resetDataEdit() {
        int fromType = 2;
        try {
            if (from_type == 3) {
                fromType = 3;
            }
            float priceTotal = Float.parseFloat(tv_price.getText().toString());
            StaffFromStaffList
                    .resetData(
                            StaffFromStaffList
                                    .initItemSel(
                                            priceTotal,
                                            Integer.parseInt(tv_count.getText().toString()),
                                            fromType, joItemObj));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are called before super.onCreate, and thisInstance and shop_id are also set before
        // it.
        setEven_inject_enable(true);
        setScrollVEnable(true);
        item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0f);
        item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        loan_status = staffInfoBean.getLoan_status();
        // Kept in a static field so finishForce can close the screen that is open.
        thisInstance = this;
        shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_singleadd);
        setTitle("新增记录");

        tv_selType = (TextView) findViewById(R.id.tv_selType);
        ly_yy = findViewById(R.id.ly_yy);
        tv_rom = (TextView) findViewById(R.id.tv_rom);

        tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ed_note = (TextView) findViewById(R.id.ed_note);
        // Runs whenever the total changes, including the changes made by the price and count
        // watchers. Non-empty text is parsed into money_total_price, passed to
        // Utils.dealTotalPrice with the loading views, and then the split is recalculated. Empty
        // text is skipped; a value that can't be parsed is printed and ignored.
        tv_pricetotal.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    if (s.length() != 0) {
                        money_total_price = Float.parseFloat(s + "");

                        Utils.dealTotalPrice(getBaseActivity(),
                                findViewById(R.id.ly_loading_tag),
                                (TextView) findViewById(R.id.tv_btdesctag),
                                findViewById(R.id.pro_loading_tag),
                                money_total_price);
                        resetDataEdit();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // At this point item_name and capacity are still null and money_total_price is 0. These
        // texts are replaced further down once the intent extras are read. The tv_pricetotal
        // setText here already fires the total watcher added above, while joItemObj is still null.
        tv_selType.setText(item_name + "(" + capacity + ")");
        // The tv_price watcher is added only after this call, so this call doesn't fire it.
        tv_price.setText(money_total_price + "");
        tv_singleprice.setText("(单价：" + (item_price = (money_total_price)) + "元)");
        tv_pricetotal.setText(money_total_price + "");
        // Turns a new unit price into a total. For example, tv_price "25.0" with item_count 3
        // gives money_total_price 75.0 and tv_pricetotal "75.0", which in turn fires the total
        // watcher.
        tv_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    if (s.length() != 0) {
                        money_total_price = Float.parseFloat(s + "");
                        money_total_price = money_total_price * item_count;
                        tv_pricetotal.setText(money_total_price + "");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Keeps item_count at 1 or more and recomputes the total from tv_price. "0" or "-2"
        // becomes 1. "abc" makes parseInt throw a NumberFormatException, caught by the first outer
        // catch, which also resets the count to 1 and recomputes. The text in tv_count itself is
        // never changed here.
        tv_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    if (s.length() != 0) {
                        item_count = Integer.parseInt(s + "");
                        if (item_count <= 0) {
                            item_count = 1;
                        }
                        // Separate try, so a tv_price that can't be parsed still leaves item_count
                        // updated.
                        try {
                            money_total_price = Float
                                    .parseFloat(tv_price.getText().toString()) * item_count;
                            tv_pricetotal.setText(money_total_price + "");

                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (RuntimeException e) {
                    item_count = 1;
                    try {
                        money_total_price = Float
                                .parseFloat(tv_price.getText().toString()) * item_count;
                        tv_pricetotal.setText(money_total_price + "");

                    } catch (RuntimeException e2) {
                        e2.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item_count = 1;
                    try {
                        money_total_price = Float
                                .parseFloat(tv_price.getText().toString()) * item_count;
                        tv_pricetotal.setText(money_total_price + "");

                    } catch (RuntimeException e2) {
                        e2.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } finally {
                    // On empty text the count goes back to 1, but the total is not recomputed and
                    // keeps its last value.
                    if (s.length() == 0) {
                        item_count = 1;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each field is read with JSONUtil from the customer JSON. The mobile number goes through
        // Utils.secretMobileWithView and the image is bound with the "USER_IMG_TYPE" type. A
        // missing or malformed extra is printed, and the fields after the failing one stay null,
        // or 0 for custom_id.
        try {
            String jo_str = getIntent().getStringExtra(JOBJ_STR);
            JSONObject jo = new JSONObject(jo_str);
            custom_mobile = JSONUtil.getString(jo, "custom_mobile");
            Utils.secretMobileWithView(findViewById(R.id.tv_content),
                    custom_mobile);
            custom_name = JSONUtil.getString(jo, "custom_name");
            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
            custom_img_url2 = JSONUtil.getString(jo, "img_url2");
            ViewUtil.bindView(findViewById(R.id.norImg), custom_img_url2, "USER_IMG_TYPE");
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Toggles the booking time. When not selected it opens the picker, and tv_yy becomes
        // selected only once a time is actually chosen in dateCick. When selected it clears the
        // time and tag, so doSubMit takes the branch without a date.
        tv_yy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isCmpSore = !tv_yy.isSelected();
                if (isCmpSore) {
                    dateCick(v);
                    tv_next.setText("确        定");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });

        findViewById(R.id.login_ok_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Drops taps that ClickDelayedUtils treats as too fast, so one press can't
                        // send the order twice.
                        if (ClickDelayedUtils.isFastClick()) {
                            return;
                        }
                        // These checks reject empty text and a count that is not a positive int (a
                        // count emptied in EditActivity comes back as "0").
                        if (tv_count.length() == 0) {
                            toast("次数不能为空");
                            return;
                        }
                        if (tv_price.length() == 0) {
                            toast("价格不能为空");
                            return;
                        }
                        //非0
                        int countNum;
                        try {
                            countNum = Integer.parseInt(tv_count.getText().toString());
                        } catch (NumberFormatException e) {
                            countNum = 0;
                        }
                        if (countNum <= 0) {
                            toast("次数不能为0");
                            return;
                        }
                        if (from_type == 3) {
                        }
                        // The main order id is fetched for the current user's shop first. doSubMit
                        // runs only inside the callback, so it never sees a stale or missing id
                        // from this press.
                        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                            @Override
                            public void onResult(String main_order_id) {
                                StaffSingleCost.this.main_order_id = main_order_id;
                                doSubMit();

                            }
                        });
                    }
                });
        // Opens the item picker with the shop and current from_type; the result is handled in
        // onActivityResult.
        findViewById(R.id.ly_paycontent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent staffItemSel4SingleCost = new Intent(getApplicationContext(), StaffItemSel4SingleCost.class);
                staffItemSel4SingleCost.putExtra("SHOP_ID", shop_id);
                staffItemSel4SingleCost.putExtra("IS_FORM_SEL", true);
                staffItemSel4SingleCost.putExtra("FROM_SING", 0);
                staffItemSel4SingleCost.putExtra("FROM_TYPE", from_type);
                startActivityForResult(staffItemSel4SingleCost, StaffItemSel4SingleCost.REQUEST_CODE);
            }
        });

        // The staff picker is only offered once the item label has text.
        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!tv_selType.getText().toString().equals("")) {
                    StaffFromStaffList.startActvity(StaffSingleCost.this.getBaseActivity(), selCallBack);
                } else {
                    toast("请选择消费项目");
                }
            }
        });

        ly_romno = findViewById(R.id.ly_romno);

        // Opens the room picker; its BED_ID_INT and BED_NAMD_STR results are handled in
        // onActivityResult.
        ly_romno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent staffItemSel = new Intent(getApplicationContext(), StaffRomSel.class);
                staffItemSel.putExtra("SHOP_ID", shop_id);
                startActivityForResult(staffItemSel, StaffRomSel.REQUEST_CODE
                );
            }
        });
        // Hides the booking row, so tv_yy can't be tapped and submit normally takes the second
        // branch.
        ly_yy.setVisibility(View.GONE);

        // The extra names here match the ones onActivityResult reads from a picker result.
        money_total_price = this.getIntent().getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
        money_percentage_price = this.getIntent().getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
        money_first_price = this.getIntent().getFloatExtra("MONEY_FIRST_PRICE", 0);
        capacity = this.getIntent().getStringExtra("CAPACITY_STR");
        from_type = this.getIntent().getIntExtra("FROM_TYPE", 0);


        // Sets the real label and prices. The tv_price setText fires its watcher, which computes
        // price times item_count (1 here) and writes tv_pricetotal. That fires the total watcher,
        // which calls resetDataEdit while joItemObj is still null.
        tv_selType.setText(item_name = this.getIntent().getStringExtra("ITEM_NAME") + "(" + capacity + ")*1");
        tv_price.setText(money_total_price + "");
        tv_singleprice.setText("（单价：" + (item_price = (money_total_price)) + "元）");
        tv_pricetotal.setText(money_total_price + "");

        item_id = this.getIntent().getIntExtra("ITEM_ID", 0);
        // from_type is read again, with the same value as a few lines up.
        from_type = this.getIntent().getIntExtra("FROM_TYPE", 0);

        if (from_type == 3) {
            ly_romno.setVisibility(View.GONE);
        } else {
            ly_romno.setVisibility(View.VISIBLE);
        }
        // Must come after tv_price and tv_count hold numbers, because it parses them. tv_count
        // gets no value here, so it keeps the layout's text.
        initDeFaultDataCal();
        addListener();
    }


    /**
     * Set from tv_pricetotal in the first submit branch; the second branch keeps its copy in
     * MsgData instead.
     */
    private float pre_money;//实际支付
    private int order_way;//支付类型

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // instance doesn't drop a newer one. StaffFromStaffList is then told to release its shared
        // state.
        if (thisInstance == this) {
            thisInstance = null;
        }
        StaffFromStaffList.onDestroyCall();
        super.onDestroy();
    }

    /**
     * Lets other screens close this activity without holding a reference; it does nothing when
     * none is open.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }

    }

    private static BaseActivity thisInstance;

    /**
     * Reuses one dialog and replaces its callback and dismiss listener on every call. Picking a
     * time selects tv_yy and stores a display text plus a tag in "y-m-d h:m:00" form. Dismissing
     * without a pick clears both and switches the button label back.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择预约时间");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

            @Override
            public void onSel(int year, int mouth, int day, int hour,
                              int minute, int second) {
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时"
                        + minute + "分");
                // There is no zero padding: month 3, day 7, hour 9 and minute 5 give a tag ending
                // in "-3-7 9:5:00".
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour
                        + ":" + minute + ":00");
                tv_yy.setSelected(true);
            }
        });
        // Runs after onSel when a time was chosen, so the selected state tells a pick apart from a
        // cancel.
        dateDialog.getMyDialog().setOnDismissListener(
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        boolean isSele = tv_yy.isSelected();
                        if (isSele) {

                            tv_next.setText("确        定");

                        } else {
                            tv_next.setText("立即开始");
                            tv_yy.setSelected(false);
                            tv_datesel.setText(null);
                            tv_datesel.setTag(null);
                        }

                    }
                });
        dateDialog.show();
    }


    /**
     * Request codes passed to EditActivity and returned as the int argument of the
     * KEY_EVEN_CALL_BACK event, to tell count results from price results.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;

    /**
     * Only these three rows use the activity's own onClick.
     */
    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_price).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_note://输入备注
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
                break;
            case R.id.ly_count://输入数量
                // The current text is passed in so the editor starts from it. The result comes
                // back through the KEY_EVEN_CALL_BACK event, not onActivityResult.
                EditActivity.startActivity(getBaseActivity(), "数量", tv_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
                break;
            case R.id.ly_price://输入金额
                EditActivity.startActivity(getBaseActivity(), "消费金额", tv_price.getText().toString(), "请输入消费金额", 1005, EVEN_REQUEST_PRICE);
                break;
        }
    }

    /**
     * Receives the note text from RemarkAdd2 through the REMARKRETUTN_CONTENT event, handled on
     * the UI thread.
     */
    @OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String content) {
        ed_note.setText(content);
        return false;
    }


    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String content, int requestCode) {

        switch (requestCode) {
            case EVEN_REQUEST_NUM:
                // The count text goes through Utils.dealSelResultSeroStr before display, and
                // setting it fires the count watcher.
                String numstr = Utils.dealSelResultSeroStr(content);
                tv_count.setText(numstr);
                break;
            case EVEN_REQUEST_PRICE:
                // The raw text is shown, which fires the price watcher and then the total watcher,
                // so the split is recalculated.
                tv_price.setText(content);
                break;
        }

        return false;
    }


}
