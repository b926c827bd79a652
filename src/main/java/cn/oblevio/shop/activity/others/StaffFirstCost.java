/*
 * Records a customer's first consumption: the chosen item, unit price, count, serving staff, room,
 * an optional appointment time and a note, then submits it to the server. Launch extras are read
 * before super.onCreate. Views and listeners are set up afterwards, and initDeFaultDataCal seeds
 * StaffFromStaffList's item and staff state from the "ITEM_JOBJ_STR" extra. TextWatchers chain the
 * fields: editing tv_price or tv_count rewrites tv_pricetotal, whose own watcher updates
 * money_total_price and recomputes the staff split through resetDataEdit. Submitting first fetches
 * a main order id, then doSubMit posts the order and opens either StaffFirstCostWaitBegin
 * (appointment switch on) or StaffCardStatDetail.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.UISwitchButton;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 首次消费的信息录入
 */
public class StaffFirstCost extends BaseActivity implements View.OnClickListener {
    /**
     * onResult compares REQUEST_CODE_IN with this value and with EVEN_REQUEST_PRICE. onClick
     * passes the same numbers, 100 and 200, as the last argument to EditActivity.startActivity, so
     * each edited value is routed back to its own field.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;
    /**
     * Order-way codes. Both submit branches in doSubMit send order_way 0.
     */
    public static final int ORDER_WX = 0;
    public static final int ORDER_CARD = 1;
    public static final int ORDER_BOLLOW = 2;//挂账
    public static final int ORDER_OTHER = 3;//其他
    public static final int ORDER_REFOUND = 4;//退款
    public static final int ORDER_ZFB = 5;//支付宝
    public static final int ORDER_MONEY = 0;//现金
    public static final String JOBJ_STR = "JOBJ_STR";//项目json数据
    /**
     * Extra key under which startActivity stores the shop id; oldLogicBeforeOncreate reads it into
     * shop_id, defaulting to 0.
     */
    public static final String SHOP_ID_INT = "SHOP_ID_INT";

    /**
     * Static reference used by finishForce. It is set to each new instance in
     * oldLogicBeforeOncreate and cleared in onDestroy only while it still points at that instance,
     * so a newer instance's reference is not wiped by an older one being destroyed.
     */
    private static BaseActivity thisInstance;
    private String date;
    private float pre_money;
    /**
     * Set equal to money_total_price whenever the unit price label is written.
     */
    private float item_price;//单项项目价格
    /**
     * Filled by the getMainOrderIdInterface callback just before doSubMit runs, and sent as
     * "main_order_id".
     */
    private String main_order_id;
    private String result_order_exs;
    private int item_id;
    private String item_name;
    private MyDateTmDialog dateDialog;
    private int shop_id;
    private String custom_img_url2;
    private float money_total_price;
    private float money_percentage_price;
    /**
     * 3 marks a product (startActivity sets 3 when isProduct, otherwise 1). For 3 the appointment
     * and room rows are hidden and item_flag becomes 1.
     */
    private int from_type;
    private TextView tv_datesel;
    private float money_first_price;
    private UISwitchButton tv_yy;
    private TextView tv_next;
    private float item_precentage;
    private int item_draw_type;//收成类型(分成提成类型 百分比/块)
    private String custom_name;
    private TextView tv_price;
    private TextView tv_count;
    private TextView ed_note;
    private int custom_id;
    private String custom_mobile;
    private int order_way;
    private int item_flag;
    private TextView tv_pricetotal;
    private TextView tv_rom;
    private View ly_romno;
    /**
     * Multiplier for the total. The count watcher forces it back to 1 on empty, non-positive or
     * unparsable text, so the total is never multiplied by zero or a negative count.
     */
    private int item_count = 1;
    private View ly_yy;
    /**
     * Parsed from the "ITEM_JOBJ_STR" string, either from the launch intent or from the item
     * selection result. If parsing fails it keeps its previous value, which is null on first load,
     * and that value is still passed to initItemSel.
     */
    private StaffFromStaffList.CalEntity joItemObj;//项目数据
    /**
     * Read from the staff info in onCreate and passed to resetDataDefault.
     */
    private int loan_status;
    /**
     * Stays 0 until a room is picked in StaffRomSel. Both submit branches send it under the key
     * "order_id".
     */
    private int bed_id;
    private String bed_name;
    /**
     * Given to StaffFromStaffList so the staff-name text it produces is shown in tv_staffname.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String staffName) {
            tv_staffname.setText(staffName);
        }

    };
    private TextView tv_singleprice;
    private TextView tv_staffnameDesc;
    private TextView tv_staffname;
    private String staff_name;
    /**
     * For items launched through startActivity, this holds the time text with a minutes suffix
     * appended. It is shown in parentheses after the item name.
     */
    private String capacity;//容量
    private TextView tv_selType;//项目名称+容量显示

    /**
     * Order matters. Extras are read before super.onCreate, and loan_status is read before
     * oldLogicAfterOncreate because that method ends with initDeFaultDataCal, which passes
     * loan_status to resetDataDefault.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEven_inject_enable(true);
        oldLogicBeforeOncreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_firstadd);
        setTitle("新增记录");
        //判断是否具有挂账功能
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        loan_status = staffInfoBean.getLoan_status();

        oldLogicAfterOncreate();
        addListener();
    }

    /**
     * Binds views, fills the customer header, wires click handlers and sets the initial price
     * texts. It attaches the price and count TextWatchers only after that initial setText, so the
     * seeding does not trigger recalculation; it then sets visibility by from_type and seeds the
     * default split.
     */
    private void oldLogicAfterOncreate() {
        tv_selType = (TextView) findViewById(R.id.tv_selType);
        ly_yy = findViewById(R.id.ly_yy);
        tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);
        tv_rom = (TextView) findViewById(R.id.tv_rom);
        tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        tv_yy = (UISwitchButton) findViewById(R.id.tv_yy);
        tv_yy.setChecked(false);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_count = (TextView) findViewById(R.id.tv_count);
        ed_note = (TextView) findViewById(R.id.ed_note);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
        // If no CustomEntity was passed, or reading it throws, custom_id, custom_name,
        // custom_mobile and custom_img_url2 keep their defaults (0 or null), and those values are
        // submitted.
        try {
            CustomEntity customEntity = ActivityParamUtils.getParam(CustomEntity.class);
            if (customEntity != null) {
                custom_mobile = customEntity.getCustom_mobile();
                Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);
                // custom_name is assigned inside the bindView argument, so the field and the label
                // get the same value.
                ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name = customEntity.getCustom_name());
                ViewUtil.bindView(findViewById(R.id.norImg), custom_img_url2 = customEntity.getCustom_url(), "USER_IMG_TYPE");
                custom_id = customEntity.getCustom_id();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Tapping the row flips the switch; the checked-change listener below then does the real
        // work.
        ly_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean z = !tv_yy.isChecked();
                tv_yy.setChecked(z);

            }
        });

        tv_yy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on opens the date dialog. Turning it off clears both the
                // shown date and its tag, so a reservation cannot carry a stale date.
                if (isChecked) {
                    dateCick(buttonView);
                    tv_next.setText("立即预约");
                } else {
                    tv_next.setText("开始服务");
                    tv_yy.setChecked(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });

        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated taps inside the debounce window are ignored, so one tap starts at most
                // one main-order request.
                if (ClickDelayedUtils.isFastClick()) {
                    return;
                }
                if (tv_count.length() == 0) {
                    toast("次数不能为空");
                    return;
                }
                // The main order id is fetched asynchronously. doSubMit runs only inside the
                // callback, so main_order_id is already set when the request map is built.
                SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(), new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {

                    @Override
                    public void onResult(String mainOrderId) {

                        main_order_id = mainOrderId;
                        doSubMit();

                    }
                });

            }
        });

        findViewById(R.id.ly_paycontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens item selection with the shop id and current from_type; the chosen item
                // comes back through onActivityResult.
                Intent intent = new Intent(getApplicationContext(), StaffItemSel4SingleCost.class);
                intent.putExtra("SHOP_ID", shop_id);
                intent.putExtra("IS_FORM_SEL", true);
                intent.putExtra("FROM_SING", 1);
                intent.putExtra("FROM_TYPE", from_type);
                // onActivityResult handles this request with RESULT_SUCCESS, the code the static
                // startActivity sets when isForResult is true.
                startActivityForResult(intent, StaffItemSel4SingleCost.REQUEST_CODE);
            }
        });
        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The staff picker opens only after an item has been chosen, judged by tv_selType
                // being non-empty.
                if (!tv_selType.getText().toString().equals(""))
                    StaffFromStaffList.startActvity(getBaseActivity(), selCallBack);
                else
                    toast("请选择消费项目");

            }
        });
        findViewById(R.id.btn_backhome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), MainCenter.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainCenter in the task is brought
                // forward and the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除以上所有activity
                startActivity(intent);
            }
        });
        ly_romno = findViewById(R.id.ly_romno);
        ly_romno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra("SHOP_ID", shop_id);
                // The chosen room returns through onActivityResult, which sets bed_id, bed_name
                // and tv_rom.
                startActivityForResult(intent, StaffRomSel.REQUEST_CODE);
            }
        });


        // Float concatenation always prints a decimal. For example, a launch price of 88 shows
        // "88.0" in the price and total fields, and the label becomes "(单价：88.0元)".
        tv_price.setText(money_total_price + "");
        tv_singleprice.setText("(单价：" + (item_price = money_total_price) + "元)");
        tv_pricetotal.setText(money_total_price + "");
        // The name and capacity line is written only for a non-empty name, so a screen opened
        // without ITEM_NAME leaves tv_selType empty and blocks the staff picker.
        if (item_name != null && !"".equals(item_name))
            tv_selType.setText(item_name + "(" + capacity + ")");

        tv_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The price watcher multiplies the new unit price by item_count. For example,
                    // price "50" with count 3 writes "150.0" to tv_pricetotal, which fires that
                    // field's watcher. Unparsable text such as "" leaves the totals unchanged.
                    money_total_price = Float.parseFloat(s + "");
                    money_total_price *= item_count;
                    tv_pricetotal.setText(money_total_price + "");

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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The total watcher is the single place where money_total_price drives the
                    // staff split. Every change to the total re-runs Utils.dealTotalPrice on the
                    // loading views and then resetDataEdit.
                    money_total_price = Float.parseFloat(s + "");
                    Utils.dealTotalPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag), findViewById(R.id.pro_loading_tag), money_total_price);
                    resetDataEdit();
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
        tv_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty count resets item_count to 1 but does not recompute the total. A
                    // count of "0" or below is treated as 1. For example, count "4" with price
                    // "25" writes "100.0".
                    if (s.length() == 0) {
                        item_count = 1;
                    } else {
                        item_count = Integer.parseInt(s + "");
                        if (item_count <= 0) {
                            item_count = 1;
                        }

                        try {
                            money_total_price = Float.parseFloat(tv_price.getText().toString());
                            money_total_price *= item_count;
                            tv_pricetotal.setText(money_total_price + "");
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (RuntimeException e) {
                    e.printStackTrace();
                    try {
                        item_count = 1;
                        money_total_price = Float.parseFloat(tv_price.getText().toString());
                        money_total_price *= item_count;
                        tv_pricetotal.setText(money_total_price + "");
                    } catch (RuntimeException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        item_count = 1;
                        money_total_price = Float.parseFloat(tv_price.getText().toString());
                        money_total_price *= item_count;
                        tv_pricetotal.setText(money_total_price + "");
                    } catch (RuntimeException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //根据选择的单项类型判断是否显示预约及room界面
        if (from_type == 3) {
            ly_yy.setVisibility(View.GONE);
            ly_romno.setVisibility(View.GONE);
            tv_next.setText("立即下单");
        } else {
            ly_yy.setVisibility(View.VISIBLE);
            ly_romno.setVisibility(View.VISIBLE);
            boolean sel = tv_yy.isChecked();
            if (sel) {
                tv_next.setText("立即预约");
            } else {
                tv_next.setText("开始服务");
                tv_yy.setChecked(false);
            }
        }

        // Snapshot of the staff name text before the defaults are seeded.
        staff_name = tv_staffname.getText().toString();

        // Runs last because it parses the tv_price and tv_count texts set above.
        initDeFaultDataCal();
    }

    /**
     * Builds the request from the current fields and posts it to "/custom/single/consumption" with
     * a progress dialog. The appointment branch also sends the date and human_cost, and fills a
     * MsgData for StaffFirstCostWaitBegin from the reply. The other branch opens
     * StaffCardStatDetail with the returned order id. Each successful branch fires the
     * "/custom/order/off" change event and closes this screen.
     */
    private void doSubMit() {

        if (tv_yy.isChecked()) {//预约工单
            final Intent intent = new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);

            final StaffFirstCostWaitBegin.MsgData data = new StaffFirstCostWaitBegin.MsgData();

            // The tag holds the machine-readable time set in dateCick; an empty tag leaves
            // data.date unset.
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                data.date = tv_datesel.getTag().toString() + "";
            }
            data.bed_num = bed_id;
            data.custom_id = custom_id;
            data.custom_name = custom_name;
            data.human_cost = StaffFromStaffList.getHuman_cost();
            // 1 for products, 0 otherwise.
            data.item_flag = from_type == 3 ? 1 : 0;
            data.item_id = item_id;
            data.item_name = item_name;
            data.num = 1;
            data.order_way = 0;

            data.phone = custom_mobile;
            data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
            data.price = Float.parseFloat(tv_price.getText().toString());
            data.order_exs = StaffFromStaffList.getOrder_exs();
            data.staffname = tv_staffname.getText().toString();
            data.staffDesc = tv_staffnameDesc.getText().toString();
            data.timeLong = capacity;
            data.rom = bed_name;
            data.shop_id = shop_id;
            data.cage = capacity;
            data.custom_mobile = custom_mobile;
            data.custom_img_url2 = custom_img_url2;
            data.money_total_price = money_total_price;
            data.money_percentage_price = money_percentage_price;
            // data.num was set to 1 above and is overwritten here with the entered count, so the
            // count reaches both the request and the next screen.
            data.item_num = item_count;
            data.num = item_count;

            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", data.shop_id);
            // The room id is sent under the key "order_id".
            par.put("order_id", data.bed_num);
            par.put("order_exs", data.order_exs);
            par.put("custom_id", data.custom_id);
            par.put("date", data.date);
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
            par.put("main_order_id", main_order_id);
            // If StaffFromStaffList reports that order_exs is empty, the method returns here after
            // building the map, and no request is sent.
            if (StaffFromStaffList.checkIsOrder_exsNull()) {
                return;
            }

            DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    // On success, the reply fields are copied into the same MsgData that was
                    // filled before the request, so the next screen gets both the local inputs and
                    // the server ids.
                    if (response.isSuccess()) {
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        JSONObject jo = response.jSONObj();
                        data.order_id = JSONUtil.getInt(jo, "order_id");
                        data.service_time = JSONUtil.getString(jo, "service_time");
                        data.pay_url = JSONUtil.getString(jo, "pay_url");
                        data.order_num = JSONUtil.getString(jo, "order_num");
                        data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                        data.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                        data.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                        data.share_reward = JSONUtil.getFloat(jo, "share_reward");
                        // The waiting screen receives 1 here, whatever from_type this screen has.
                        data.from_type = 1;


                        // The data object is stored under the target class and key before the
                        // activity starts, so StaffFirstCostWaitBegin can read it on creation.
                        putExtras(StaffFirstCostWaitBegin.class, "StaffFirstCostWaitBegin_DATA_OBJ_KEY", data);
                        startActivity(intent);
                        finish();
                    } else {
                        // On failure, the screen stays open and shows the server message, if there
                        // is one.
                        if (response.msg != null) {
                            toast(response.msg);
                        }

                    }
                }

            });

        } else {//录入工单
            // Without an appointment, no date or human_cost is sent. The computed values are kept
            // in fields and in locals before the map is built.
            item_flag = from_type == 3 ? 1 : 0;
            order_way = 0;
            pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
            final float price = Float.parseFloat(tv_price.getText().toString());
            final int num = item_count;
            final String order_exs = StaffFromStaffList.getOrder_exs();

            final String order_note = ed_note.getText().toString();


            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", shop_id);
            par.put("order_id", bed_id);
            par.put("order_exs", order_exs);
            par.put("custom_id", custom_id);
            par.put("item_flag", item_flag);
            par.put("item_id", item_id);
            par.put("num", num);
            par.put("order_way", order_way);
            par.put("pre_money", pre_money);
            par.put("price", price);
            par.put("order_note", order_note);

            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("main_order_id", main_order_id);
            if (StaffFromStaffList.checkIsOrder_exsNull()) {
                return;
            }

            DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jo = response.jSONObj();


                        // Opens the order detail for the "order_id" in the reply, then broadcasts
                        // the change and closes this screen.
                        StaffCardStatDetail.startActivity(getBaseActivity(), JSONUtil.getInt(jo, "order_id"));
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        StaffFirstCost.this.finish();
                    } else {
                        if (response.msg != null) {
                            toast(response.msg);
                        }

                    }
                }
            });
        }
    }

    /**
     * Reads the launch extras using the same keys that startActivity writes; missing extras fall
     * back to 0 or null. It runs before super.onCreate, which is possible because getIntent is
     * already available then.
     */
    private void oldLogicBeforeOncreate() {
        setScrollVEnable(true);
        item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0f);
        item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
        thisInstance = this;
        shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
        money_total_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0f);
        money_percentage_price = getIntent().getFloatExtra("MONEY_PERCENTAGE_PRICE", 0f);
        money_first_price = getIntent().getFloatExtra("MONEY_FIRST_PRICE", 0f);
        capacity = getIntent().getStringExtra("CAPACITY_STR");
        from_type = getIntent().getIntExtra("FROM_TYPE", 0);
        item_name = getIntent().getStringExtra("ITEM_NAME");
        item_id = getIntent().getIntExtra("ITEM_ID", 0);
    }

    /**
     * 初始化默认数据
     */
    private void initDeFaultDataCal() {
        // The item JSON comes only from the launch intent. If parsing the JSON, the price text or
        // the count text throws, the exception is printed and StaffFromStaffList is not seeded.
        String item_sel_jostr = getIntent().getStringExtra("ITEM_JOBJ_STR");
        try {
            JSONObject itemObj = new JSONObject(item_sel_jostr);
            joItemObj = StaffFromStaffList.getSelItemEntityData(itemObj, true);


            // initItemSel gets 1 for products (from_type 3) and 0 otherwise, the same mapping as
            // item_flag.
            int from_typetmp = 0;
            if (from_type == 3)
                from_typetmp = 1;

            float priceTotal = Float.parseFloat(tv_price.getText().toString());
            // The full reset also takes selCallBack and loan_status, so it can write the default
            // staff name and apply the loan setting. resetDataEdit uses the lighter resetData.
            StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(priceTotal, Integer.parseInt(tv_count.getText().toString()), from_typetmp, joItemObj), selCallBack, loan_status);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据变化
     */
    private void resetDataEdit() {
        // Called from the total watcher on every total change. It recomputes the split from the
        // current price and count text, without touching the staff name callback.
        int from_typetmp = 0;
        try {
            if (from_type == 3)
                from_typetmp = 1;

            float priceTotal = Float.parseFloat(tv_price.getText().toString());
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(priceTotal, Integer.parseInt(tv_count.getText().toString()), from_typetmp, joItemObj));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaffItemSel4SingleCost.REQUEST_CODE && resultCode == StaffItemSel4SingleCost.RESULT_SUCCESS) {
            String item_sel_jostr = data.getStringExtra("ITEM_JOBJ_STR");
            try {
                JSONObject itemObj = new JSONObject(item_sel_jostr);
                joItemObj = StaffFromStaffList.getSelItemEntityData(itemObj, true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0f);
            item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
            item_count = 1;
            // Setting the count text to "1" fires the count watcher with the old price. The later
            // tv_price setText fires the price watcher with the new one, so the total ends as the
            // new unit price × 1.
            tv_count.setText(item_count + "");
            money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0f);
            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0f);
            money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE", 0f);
            capacity = data.getStringExtra("CAPACITY_STR");
            from_type = data.getIntExtra("FROM_TYPE", 0);
            item_name = data.getStringExtra("ITEM_NAME");
            // A String concatenated with the char '(' produces text such as "name(60…)". Unlike
            // onCreate, this line runs even when item_name is null.
            tv_selType.setText(item_name + '(' + capacity + ')');
            // For example, a selected item with total 120 shows "(单价：120.0元)" and sets item_price
            // to 120.0.
            tv_singleprice.setText("(单价：" + (item_price = money_total_price) + "元)");
            tv_price.setText(money_total_price + "");
            item_id = data.getIntExtra("ITEM_ID", 0);
            // Visibility is re-evaluated because the newly selected item may switch between
            // product and service.
            if (from_type == 3) {
                ly_yy.setVisibility(View.GONE);
                ly_romno.setVisibility(View.GONE);
                tv_next.setText("立即下单");
            } else {
                ly_yy.setVisibility(View.VISIBLE);
                ly_romno.setVisibility(View.VISIBLE);
                boolean sel = tv_yy.isChecked();
                if (sel) {
                    tv_next.setText("立即预约");
                } else {
                    tv_next.setText("开始服务");
                    tv_yy.setChecked(false);
                }
            }

            int from_typetmp = 0;
            try {
                if (from_type == 3)
                    from_typetmp = 1;

                // This passes the total field, which the watchers above have already set to the
                // new unit price × 1, and resets the split with the new item data.
                StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(Float.parseFloat(tv_pricetotal.getText().toString()), Integer.parseInt(tv_count.getText().toString()), from_typetmp, joItemObj), selCallBack, loan_status);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            staff_name = tv_staffname.getText().toString();
        } else if (requestCode == StaffRomSel.REQUEST_CODE && resultCode == StaffRomSel.RESULT_SUCCESS) {
            // A missing extra gives room id 0 and a null name, which is then shown in tv_rom.
            bed_id = data.getIntExtra("BED_ID_INT", 0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);

        }
    }

    /**
     * The dialog is created once and reused. Each call replaces its date callback and its cancel
     * and dismiss listeners, so only the latest handlers run.
     */
    public void dateCick(View v) {

        if (dateDialog == null)
            dateDialog = MyDateTmDialog.getInstance(this);
        dateDialog.setTitle("请选择预约时间");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {


            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute, int second) {

                // The shown text and the tag use the picked numbers without zero padding; minute 5
                // appears as "5". The tag always ends in ":00" seconds and is what doSubMit sends
                // as the date.
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时" + minute + "分");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":00");

                tv_yy.setChecked(true);
            }
        });
        // Cancelling keeps a date chosen earlier. Otherwise it restores the "开始服务" state and
        // clears the date text and tag.
        dateDialog.getMyDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                boolean sel = tv_yy.isChecked();
                if (sel) {
                    tv_next.setText("立即预约");
                } else {
                    tv_next.setText("开始服务");
                    tv_datesel.setText(null);
                    tv_datesel.setTag(null);
                }
            }
        });
        // On dismiss, the switch follows whether a date text exists. Closing without picking a
        // date therefore turns the appointment off and clears the date.
        dateDialog.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tv_datesel.getText().toString().equals("")) {
                    tv_yy.setChecked(false);
                } else {
                    tv_yy.setChecked(true);
                }

                boolean sel = tv_yy.isChecked();
                if (sel) {
                    tv_next.setText("立即预约");
                } else {
                    tv_next.setText("开始服务");
                    tv_datesel.setText(null);
                    tv_datesel.setTag(null);
                }
            }
        });

        dateDialog.show();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.get().remove("Data");
        if (thisInstance == this) {
            thisInstance = null;
        }
    }

    /**
     * Lets other screens close the current instance; it does nothing when none is alive.
     */
    public static void finishForce() {
        if (thisInstance != null)
            thisInstance.finish();
    }

    private void addListener() {
        // These three rows are handled by this activity's onClick.
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_price).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_note:
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText() + "");
                break;
            case R.id.ly_count:
                // The last argument, 100 or 200, comes back with the KEY_EVEN_CALL_BACK event and
                // selects which field onResult updates.
                EditActivity.startActivity(getBaseActivity(), "数量", tv_count.getText() + "", "请输入数量", 1000 + 4, 100);
                break;
            case R.id.ly_price:
                EditActivity.startActivity(getBaseActivity(), "消费金额", tv_price.getText() + "", "请输入消费金额", 1000 + 5, 200);
                break;


        }
    }

    @OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String content) {
        ed_note.setText(content);
        return false;
    }

    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String result, int REQUEST_CODE_IN) {
        //通过独特的请求码来区分不同的对话框确保修改
        String oldValue = "";
        // Both edit results fire the field watchers. A count change recomputes the total, and a
        // price change recomputes it using the current item_count.
        switch (REQUEST_CODE_IN) {
            case EVEN_REQUEST_NUM:
                oldValue = result;
                // The count result passes through Utils.dealSelResultSeroStr before it is shown.
                oldValue = Utils.dealSelResultSeroStr(oldValue);
                tv_count.setText(oldValue);
                break;
            case EVEN_REQUEST_PRICE:
                oldValue = result;
                tv_price.setText(oldValue);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the launch intent for this screen. With isForResult true, the intent goes back to the
     * caller as StaffItemSel4SingleCost.RESULT_SUCCESS and the caller finishes. Otherwise this screen is started.
     */
    public static void startActivity(Activity context, float massage_price, float massage_first_price, int item_draw_type, float item_percentage, String massage_name, int massage_id, String massage_time, boolean isProduct, boolean isForResult) {
        // The extra keys match those read in oldLogicBeforeOncreate and onActivityResult,
        // including the doubled total-price key name.
        Intent intent = new Intent(context, StaffFirstCost.class);
        float price = massage_price;
        intent.putExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", price);
        float fltotal = item_percentage;//这里先当作百分比传递进来
        float fltotalResult = fltotal;
        if (item_draw_type == 1) {//转换拆成的金额

            // With draw type 1, the percentage becomes an amount; for example, 10 with price 200
            // gives 10 / 100 × 200 = 20.0. Other draw types pass the value through unchanged.
            fltotalResult = fltotal / 100f * price;
        }
        intent.putExtra("MONEY_PERCENTAGE_PRICE", fltotalResult);
        intent.putExtra("MONEY_FIRST_PRICE", massage_first_price);
        intent.putExtra("ITEM_NAME", massage_name);
        intent.putExtra("FROM_TYPE", isProduct ? 3 : 1);
        intent.putExtra("ITEM_ID", massage_id);
        intent.putExtra("CAPACITY_STR", massage_time + "分钟");
        intent.putExtra(StaffFirstCost.SHOP_ID_INT, UserDataUtils.getInstance().getShop_id());
        intent.putExtra("ITEM_DRAW_TYPE", item_draw_type);
        // The raw percentage is stored here, while "MONEY_PERCENTAGE_PRICE" holds the converted
        // value.
        intent.putExtra("ITEM_PERCENTAGE", fltotal);

        if (isForResult) {//返回
            // The extras go back to the screen that started the caller, with result code 100, and
            // the caller is finished. StaffFirstCost itself is not started on this path.
            context.setResult(100, intent);
            context.finish();
        } else {
            context.startActivity(intent);
        }
    }


}
