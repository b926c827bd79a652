/*
 * Records one consumption against a customer's count card: staff pick a quantity, and optionally
 * an appointment time, a room, a serving staff member, a note or a different item, then submit.
 * All starting data comes from intent extras that the static startActivity builds from a selected
 * item bean, a card and the raw server reply. onCreate parses the item tree into datasend for the
 * numbered list and works out the unit price. Each quantity change pushes price, count and
 * joItemObj into StaffFromStaffList's static helpers. Submitting posts to /custom/card/consumption
 * and, on success, opens an appointment wait screen or the card order detail screen, depending on
 * whether tv_yy is selected.
 */
package cn.oblevio.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;

import java.util.ArrayList;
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
 * 1.显示基本信息
 */
public class StaffCountCard extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed from the DATA_REQUEST_RETURN_KEY extra, and replaced after an item is reselected;
     * initTotalPrice reads total_num and once_result from it when results_type is 1.
     */
    private JSONObject request_return_jo;
    private int parent_id;
    /**
     * Item entity built from data_jo by getSelItemEntityData and passed into initItemSel on every
     * recalculation; it stays null until that call succeeds.
     */
    private StaffFromStaffList.CalEntity joItemObj;
    /**
     * Room chosen on StaffRomSel (request 601, result 301); it stays 0 until a room is picked and
     * is sent as bed_num.
     */
    private int bed_id;
    private float money_first_price;
    private int card_id;
    private String bed_name;
    /**
     * Comes from IS_CHECK_CODE, which startActivity fills from PWD_FLAG; it is only forwarded to
     * StaffCountCardWaitCmp after an immediate order succeeds.
     */
    private int check_code;
    /**
     * Holds the remark text delivered by the REMARKRETUTN_CONTENT event; both submit branches send
     * it as order_note.
     */
    private TextView ed_note;
    /**
     * 界面的变量声明
     */
    private TextView tv_loginType;
    private TextView tv_itemname;
    private TextView tv_itemnamedesc;
    private TextView tv_staffname;
    private TextView tv_staffnameDesc;
    private TextView tv_yy;
    private String item_name;
    private TextView tv_next;
    private LinearLayout ly_tagbt;
    private TextView tv_btdesc;
    /**
     * Its text shows the picked time in readable form, while its tag holds the "y-m-d h:m:s"
     * string that is sent as date; an empty tag means no appointment time.
     */
    private TextView tv_datesel;
    /**
     * Raw customer JSON from JOBJ_STR, read for name, mobile, image, is_diff and shop_other_id,
     * and passed on unchanged to the item selection screen.
     */
    private String jobjstr;
    /**
     * Unit price worked out by initTotalPrice, either once_result from the reply or the item's own
     * item_price.
     */
    private float total_price;
    // 是否为折扣消费
    private int is_diff;
    /**
     * Copies of the reply's total_num and once_result; initTotalPrice uses these fields, not
     * request_return_jo, when results_type is not 1.
     */
    private float total_num;
    private float once_result;
    private int from_type;
    /**
     * Quantity view; its TextWatcher is the one place where count edits, whether typed, set in
     * code or returned from EditActivity, lead to validation and repricing.
     */
    private TextView et_count;
    /**
     * Quantity sent as num; the watcher keeps it at 1 or more, and the confirm button reads it
     * from the text again just before submitting.
     */
    private int sel_count;
    /**
     * Whole-number count parsed from the COUNT extra, for example "5.0次" becomes 5.
     */
    private int count;
    /**
     * Raw COUNT string as received, passed back to the item selection screen as SEL_COUNT and
     * refreshed from it after reselection.
     */
    private String total_item_count;

    // 是否维优惠
    private int is_preferential;
    private TextView tv_rom;
    private int order_way;

    /**
     * Intent extra keys shared by onCreate, onActivityResult, the static startActivity and the
     * extras handed to StaffCountCardWaitCmp.
     */
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String CARD_ID = "CARD_ID";
    public static final String DATA_REQUEST_RETURN_KEY = "DATA_REQUEST_RETURN_KEY";
    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String CARD_NAME_STR = "CARD_NAME_STR";
    public static final String ORDER_WAY = "ORDER_WAY";
    private String long_time;
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String JOBJ_STR = "JOBJ_STR";
    public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";

    public static final String PARENT_ID_INT = "PARENT_ID_INT";
    public static final String IS_CHECK_CODE = "IS_CHECK_CODE";

    public static final String INT_SHOP_ID = "INT_SHOP_ID";
    public static final String COUNT = "COUNT";


    private int shop_id;


    private int custom_id;
    private String card_name;
    private float money_total_price;

    /**
     * Created on first use in dateCick and reused afterwards; its callback is replaced on every
     * open.
     */
    private MyDateTmDialog dateDialog;

    // 请求的数据和计算好的数据
    private ArrayList<JSONObject> datasend;
    private int shop_other_id;


    /**
     * Static handle to the live screen so that finishForce can close it from elsewhere; onDestroy
     * clears it.
     */
    private static BaseActivity thisInstance;


    private String custom_name;

    // BEAN_ENTITY_KEY
    private static final String BEAN_ENTITY_KEY = "BEAN_ENTITY_KEY";
    /**
     * Key handed to EditActivity and matched in onResult(String, int) so the returned text goes to
     * the count field.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;
    // 储值卡实体
    private static final String CARD_ENTITY_KEY = "CARD_ENTITY_KEY";
    private String img_url2;
    private String custom_mobile;

    // DATA_SEND_KEY
    public static final String DATA_SEND_KEY = "DATA_SEND_KEY";
    private static final String IS_PRODUCT = "IS_PRODUCT";

    /**
     * Parses the server reply, copies total_num and once_result into fields and collects every
     * massage_tree entry into datasend, whatever its type. The field is assigned only after the
     * whole loop succeeds, so a bad array leaves datasend as it was (null on first use).
     */
    private void initSendDataList(String request_return_str) {


        JSONObject jotmp = null;
        // If the reply string is not valid JSON, jotmp stays null and the JSONUtil reads below get
        // null as their object.
        try {
            jotmp = new JSONObject(request_return_str);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strarraystr = JSONUtil.getString(jotmp, "massage_tree");

        total_num = JSONUtil.getFloat(jotmp, "total_num");
        once_result = JSONUtil.getFloat(jotmp, "once_result");
        try {
            JSONArray array = new JSONArray(strarraystr);
            ArrayList<JSONObject> datasend = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                int type = JSONUtil.getInt(jo, "type");
                // Type 0 entries are parent items that may carry an item_child array; every other
                // type is added as a plain item. Both kinds end up in datasend in the same order.
                if (type == 0) {


                    datasend.add(jo);
                    if (jo.isNull("item_child")) {
                        continue;
                    }
                    try {
                        String item_child = JSONUtil.getString(jo, "item_child");
                        JSONArray arraytmp = new JSONArray(item_child);
                        for (int j = 0; j < arraytmp.length(); j++) {
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONUtil.getInt(jo, "item_id");
                    datasend.add(jo);
                }

            }

            this.datasend = datasend;
            // From onCreate this runs before setContentView, so et_count is still null; the reset
            // step inside initDeFaultDataCal then ends in its catch and only the price and
            // joItemObj are set. The later call at the end of onCreate does the full reset.
            initDeFaultDataCal();


        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything up to super.onCreate only reads and parses intent data; no view exists yet at
        // this stage.
        setEven_inject_enable(true);
        shop_id = UserDataUtils.getInstance().getShop_id();
        setBackFinishEnable(false);
        thisInstance = this;

        //添加扫描支付方式
        check_code = getIntent().getIntExtra(IS_CHECK_CODE, 0);
        order_way = getIntent().getIntExtra(ORDER_WAY, 0);
        card_id = getIntent().getIntExtra(CARD_ID, 0);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        card_name = getIntent().getStringExtra(CARD_NAME_STR);
        money_total_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICE", 0);
        money_percentage_price = getIntent().getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
        money_first_price = getIntent().getFloatExtra("MONEY_FIRST_PRICE", 0);
        card_item_id = getIntent().getIntExtra(CARD_TYHPE_ID_INT, 0);
        parent_id = getIntent().getIntExtra(PARENT_ID_INT, 0);


        // Any failure here (DATA_OBJ missing or not JSON, COUNT absent or not a whole number)
        // skips the rest of the block. For example, if DATA_OBJ cannot be parsed, data_jo stays
        // null and the reply is never parsed into datasend.
        try {
            String stringExtra = getIntent().getStringExtra(DATA_OBJ);
            data_jo = new JSONObject(stringExtra);
            request_return_jo = new JSONObject(getIntent().getStringExtra(DATA_REQUEST_RETURN_KEY));
            initSendDataList(getIntent().getStringExtra(DATA_REQUEST_RETURN_KEY));
            is_preferential = JSONUtil.getInt(data_jo, "is_preferential");
            String string_count = getIntent().getStringExtra(COUNT);
            total_item_count = string_count;
            // Only the exact suffix ".0次" is removed, so "12.0次" gives 12; a value such as "2.5次"
            // makes parseInt throw, and count stays 0.
            String  substring = string_count.replace(".0次", "");
            count = Integer.parseInt(substring.trim());
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_cardcount3);
        setTitle("新增记录");


        tv_loginType = ((TextView) findViewById(R.id.tv_loginType));
        tv_itemname = ((TextView) findViewById(R.id.tv_itemname));
        tv_itemnamedesc = ((TextView) findViewById(R.id.tv_itemnamedesc));
        tv_staffname = ((TextView) findViewById(R.id.tv_staffname));
        tv_btdesc = ((TextView) findViewById(R.id.tv_btdesc));
        tv_rom = ((TextView) findViewById(R.id.tv_rom));
        tv_staffnameDesc = ((TextView) findViewById(R.id.tv_staffnameDesc));
        ly_tagbt = ((LinearLayout) findViewById(R.id.ly_tagbt));
        tv_yy = ((TextView) findViewById(R.id.tv_yy));
        tv_next = ((TextView) findViewById(R.id.tv_next));
        tv_datesel = ((TextView) findViewById(R.id.tv_datesel));
        et_count = ((TextView) findViewById(R.id.tv_count));
        ed_note = ((TextView) findViewById(R.id.ed_note));

        // onTextChanged also fires for setText calls made in code, such as the one just below and
        // the one in onActivityResult, so repricing follows every change of the field.
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty field counts as 1 without repricing, so the last computed price
                    // stays in place until a number is entered.
                    if (s.length() == 0) {

                        sel_count = 1;
                    } else {
                        sel_count = Integer.parseInt(s.toString());
                        // A zero or negative value is changed to 1, and the inner setText runs
                        // this watcher again with "1". Repricing therefore happens once in that
                        // nested call and once more when the outer call continues.
                        if (sel_count <= 0) {
                            sel_count = 1;
                            et_count.setText("1");
                        }
                        try {
                            // Preferential (gift) items hide the price hint; any other item asks
                            // Utils.dealUsedCardPrice to fill it for the current total price,
                            // customer, card and count.
                            if (is_preferential == 1) {
                                findViewById(R.id.ly_loading_tag).setVisibility(View.GONE);
                            } else {
                                Utils.dealUsedCardPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag), findViewById(R.id.pro_loading_tag), money_total_price, custom_id, card_id, Integer.parseInt(et_count.getText().toString()));

                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        resetDataEdit();

                    }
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
        // Starts the quantity at 1; this goes through the watcher, which sets sel_count and runs
        // resetDataEdit with data_jo already parsed.
        et_count.setText("1");
        // tv_yy's selected state is the appointment flag that toFinish branches on. If it is
        // unselected, tapping opens the date dialog and relabels the button at once; the dialog's
        // dismiss listener puts the label back if no time was picked. If it is selected, tapping
        // clears both the shown time and its tag.
        tv_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean sel = tv_yy.isSelected();
                if (!sel) {
                    dateCick(v);
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });
        // The whole time row toggles the appointment exactly as tapping tv_yy does.
        findViewById(R.id.ly_yytime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean sel = tv_yy.isSelected();
                if (!sel) {
                    dateCick(v);
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });
        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps so one press does not post the order
                // twice.
                if (!ClickDelayedUtils.isFastClick()) {
                    String text = et_count.getText().toString();
                    if (text.length() == 0) {
                        BaseActivity.toast("次数不能为空");
                        return;
                    }
                    sel_count = Integer.parseInt(text.toString());
                    // This path never passes a password or the SMS flag, so card_pwd goes out as
                    // null and send_flag as 0.
                    toFinish(false, null);

                }
            }
        });
        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先选择消费项目
                if (tv_itemname.getText().toString().equals("")) {
                    BaseActivity.toast("请选择消费项目");
                    return;
                }

                StaffFromStaffList.startActvity(getBaseActivity(), selCallBack);
            }
        });
        findViewById(R.id.ly_selitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys match the ones the static startActivity reads from its data
                // intent. Because IS_FOR_SEL is true, startActivity returns result 601 to request
                // 501 instead of opening a new screen, and onActivityResult handles it.
                Intent it = new Intent(getApplicationContext(), StaffItemSelCountCard.class);
                it.putExtra("JOBJ_STR", jobjstr);
                it.putExtra("CARD_ID", card_id);
                it.putExtra("SHOP_ID", shop_id);
                it.putExtra("CUSTOM_ID", custom_id);
                it.putExtra("IS_FOR_SEL", true);
                it.putExtra("SEL_COUNT", total_item_count);
                startActivityForResult(it, 501);

            }
        });
        // A failure anywhere in this block, for example JOBJ_STR not being JSON, also skips
        // drawing the item list below.
        try {
            jobjstr = getIntent().getStringExtra(JOBJ_STR);
            JSONObject jo = new JSONObject(jobjstr);
            custom_mobile = JSONUtil.getString(jo, "custom_mobile");
            Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);
            custom_name = JSONUtil.getString(jo, "custom_name");
            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
            img_url2 = JSONUtil.getString(jo, "img_url2");
            ViewUtil.bindView(findViewById(R.id.norImg), img_url2, "USER_IMG_TYPE");
            is_diff = JSONUtil.getInt(jo, "is_diff");
            shop_other_id = JSONUtil.getInt(jo, "shop_other_id");
            try {
                // If item_num cannot be read from data_jo, it falls back to 1.
                item_num = JSONUtil.getFloat(data_jo, "item_num");
            } catch (RuntimeException e) {
                e.printStackTrace();
                item_num = 1;
            } catch (Exception e) {
                e.printStackTrace();
                item_num = 1;
            }
            parent_id =getIntent().getIntExtra(PARENT_ID_INT,0);
            // datasend is null when the reply could not be parsed, and the list is then left
            // empty. Rows are numbered from 1 because i is increased before each row is drawn.
            if(datasend!=null){
                ly_tagbt.removeAllViews();
                int i  = 0;
                for(JSONObject jotmpit:datasend){
                    i++;
                View itemV = getLayoutInflater().inflate(R.layout.usr_staff_cardcount_litem,null);
                int type = JSONUtil.getInt(jotmpit, "type");

                if (type == 0) {

                    Integer preferential = JSONUtil.getInt(jotmpit,"if_preferential");
                    // An if_preferential of 1 marks a gift item, shown with a (赠) prefix and
                    // labelled as permanent. Otherwise the row shows item_data; for example,
                    // item_name A, item_data 30 and item_num 3 at position 2 give "2.A*(30)3次".
                    if(preferential ==1){

                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc),i+"." +  "(赠)"+JSONUtil.getString(jotmpit,"item_name") + "（永久）" + "*"+ JSONUtil.getString(jotmpit,"item_num")+"次");
                    }else{
                        String item_data = JSONUtil.getString(jotmpit, "item_data");
                        // -1 表示永久
                        if((""+item_data).equals("-1")){
                            item_data = "永久" ;
                        }
                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc),i+"." +JSONUtil.getString(jotmpit,"item_name") + "*(" + item_data + ")"+ JSONUtil.getString(jotmpit,"item_num")+"次");
                    }
                } else {


                    Integer preferential = JSONUtil.getInt(jotmpit,"if_preferential");
                    if(preferential ==1){

                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc),i+".(赠)" + JSONUtil.getString(jotmpit,"item_name") + "（永久）" + "*"+ JSONUtil.getString(jotmpit,"item_num")+"次");
                    }else{
                        String item_data = JSONUtil.getString(jotmpit, "item_data");
                        // -1 表示永久
                        if((""+item_data).equals("-1")){
                            item_data = "永久" ;
                        }
                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc),i+"." +JSONUtil.getString(jotmpit,"item_name") + "*(" + item_data + ")"+ JSONUtil.getString(jotmpit,"item_num")+"次");
                    }
                }
                    ly_tagbt.addView(itemV);
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Header values come from data_jo; the bottom line always shows "*1", whatever the current
        // count.
        tv_loginType.setText(card_name);
        item_name = JSONUtil.getString(data_jo, "item_name");
        tv_itemname.setText(item_name);
        // For a massage_time of 60 this gives "(60分钟)". The same string is later sent as
        // item_data, timeLong and cage.
        long_time = "(" + JSONUtil.getString(data_jo, "massage_time") + "分钟)";
        tv_itemnamedesc.setText(long_time);
        tv_btdesc.setText(JSONUtil.getString(data_jo, "item_name") + "*" + 1);

        // Room choice uses request 601, and onActivityResult expects result 301 for it.
        findViewById(R.id.ly_romsel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), StaffRomSel.class);
                it.putExtra(SHOP_ID, shop_id);
                startActivityForResult(it, 601);

            }
        });
        // By now the layout is set, so this call also completes the StaffFromStaffList default
        // reset that failed during the earlier call from initSendDataList.
        try {
            is_preferential = JSONUtil.getInt(data_jo, "is_preferential");
            initDeFaultDataCal();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        addListener();

    }

    /**
     * StaffFromStaffList reports the chosen staff name here; toFinish later reads it back from
     * tv_staffname as staffname.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String name) {
            tv_staffname.setText(name);

        }


    };


    /**
     * Builds the order from the current screen state and posts it to /custom/card/consumption. A
     * non-null password is sent as its MD5 hash and a null one stays null. Both branches send the
     * same set of parameters; they differ in the message object they fill, the screen opened on
     * success and the error toasts.
     */
    private void toFinish(boolean isSendSms, String passwdstr) {

        if (passwdstr != null) {
            passwdstr = Md5Util.getMd5(passwdstr);
        }
        if (!tv_yy.isSelected()) {

        }
        Intent it;
        // A selected tv_yy means an appointment: the reply goes to StaffFirstCostWaitBegin through
        // data1.
        if (tv_yy.isSelected()) {
             it = new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);
            StaffFirstCostWaitBegin.MsgData data1 = new StaffFirstCostWaitBegin.MsgData();
            StaffCountCardWaitBegin.MsgData t = new StaffCountCardWaitBegin.MsgData();

            // The date is set only when a time was picked; otherwise t.date keeps its default and
            // is sent as it stands.
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                t.date = tv_datesel.getTag() + "";
            }
            t.card_id = card_id;

            t.custom_id = custom_id;

            t.custom_name = custom_name;
            t.human_cost = StaffFromStaffList.getHuman_cost();
            t.item_id = card_item_id;
            t.item_flag = 0;
            t.num = sel_count;
            t.bed_num =  bed_id;
            t.price = money_total_price;
            t.pre_money = money_total_price;
            t.is_diff = is_diff;
            t.card_name = card_name;
            t.item_data = long_time;
            t.custom_img_url2 = img_url2;
            t.custom_mobile = custom_mobile;
            t.item_name = item_name;
            t.order_way = order_way;
            t.phone = custom_mobile;
            t.order_exs = StaffFromStaffList.getOrder_exs();
            t.timeLong = long_time;
            t.rom = bed_name;
            t.shop_id = shop_id;
            t.cage = long_time;
            t.order_note = ed_note.getText().toString();
            // The order fields are added on top of the base map from UserDataUtils.getPar.
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("card_id", t.card_id);
            par.put("shop_id", t.shop_id);
            par.put("custom_id", t.custom_id);
            par.put("item_id", t.item_id);
            par.put("item_flag", t.item_flag);
            par.put("num", t.num);
            par.put("bed_num", t.bed_num);
            par.put("date", t.date);
            par.put("is_diff_order", t.is_diff);
            par.put("shop_other_id", shop_other_id);
            par.put("is_preferential", is_preferential);
            par.put("shop_other_id", shop_other_id);
            par.put("parent_id", parent_id);
            par.put("order_exs", t.order_exs);
            par.put("human_cost", t.human_cost);
            par.put("price", t.price);
            par.put("pre_money", t.pre_money);
            par.put("card_pwd", passwdstr);
            par.put("send_flag", isSendSms ? 1 : 0);
            par.put("order_note", t.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

            // The request is sent only when StaffFromStaffList reports order_exs as set; otherwise
            // the tap does nothing, and no message is shown from this code.
            if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                DhNet net = getDhNet(ConstUrl.get("/custom/card/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);

                net.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        // On success the main staff list is told to refresh. The order fields from
                        // the reply go into t, and data1 is stored with putExtras for
                        // StaffFirstCostWaitBegin before that screen is opened and this one
                        // finishes.
                        if (response.isSuccess()) {
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            JSONObject jo = response.jSONObj();
                            t.order_id = JSONUtil.getInt(jo, "order_id");
                            t.service_time = JSONUtil.getString(jo, "service_time");
                            t.pay_url = JSONUtil.getString(jo, "pay_url");
                            t.order_num = JSONUtil.getString(jo, "order_num");
                            t.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                            t.staffname = tv_staffname.getText().toString();
                            data1.shop_id = shop_id;
                           // tv_yy only becomes selected in onSel, right after the tag is set, so
                           // in this branch the tag holds the picked time string.
                           data1.date = tv_datesel.getTag()+"";
                            data1.order_id =  JSONUtil.getInt(jo, "order_id");
                            data1.pay_reward =  JSONUtil.getFloat(jo, "pay_reward");
                            data1.comment_reward =  JSONUtil.getFloat(jo, "comment_reward");
                            data1.share_reward =  JSONUtil.getFloat(jo, "share_reward");
                            BaseActivity.putExtras(StaffFirstCostWaitBegin.class,"StaffFirstCostWaitBegin_DATA_OBJ_KEY",data1);
                            startActivity(it);
                           finish();
                        }else if(response.code ==401){
                            BaseActivity.toast("服务卡剩余次数不足");
                        }else if(response.code == 403){
                            BaseActivity.toast( "卡项支付密码错误");
                        }
                    }
                });
            }
        } else {
            // Immediate start: the same consumption request is sent without an appointment screen.
            StaffCountCardWaitCmp.MsgData t = new StaffCountCardWaitCmp.MsgData();

            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                t.date = tv_datesel.getTag() + "";
            }
            t.custom_id = custom_id;
            t.custom_name = custom_name;
            t.human_cost = StaffFromStaffList.getHuman_cost();
            t.staffname = tv_staffname.getText().toString();
            t.item_id = card_item_id;
            t.item_flag = 0;
            t.num = sel_count;
            t.bed_num = bed_id;
            t.price = money_total_price;
            t.pre_money = money_total_price;
            t.item_name = item_name;
            t.custom_img_url2 = img_url2;
            t.custom_mobile = custom_mobile;
            t.order_way = order_way;
            t.phone = custom_mobile;
            t.card_id = card_id;
            t.order_exs = StaffFromStaffList.getOrder_exs();
            t.staffname = tv_staffname.getText().toString();
            t.timeLong = long_time;
            t.rom = bed_name;
            t.shop_id = shop_id;
            t.cage = long_time;
            t.price = money_total_price;
            t.pre_money = money_total_price;
            t.human_cost = StaffFromStaffList.getHuman_cost();
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("card_id",card_id);
            par.put("shop_id", t.shop_id);
            par.put("custom_id", t.custom_id);
            par.put("item_id", t.item_id);
            par.put("item_flag", t.item_flag);
            par.put("bed_num", t.bed_num);
            par.put("price", t.price);
            par.put("date", t.date);
            par.put("is_diff_order", is_diff);
            par.put("shop_other_id", shop_other_id);
            par.put("is_preferential", is_preferential);
            par.put("shop_other_id", shop_other_id);
            par.put("parent_id", parent_id);
            par.put("order_exs", t.order_exs);
            par.put("human_cost", t.human_cost);
            par.put("price", t.price);
            par.put("num", t.num);
            par.put("pre_money", t.pre_money);
            par.put("card_pwd", passwdstr);
            par.put("send_flag", isSendSms ? 1 : 0);
            t.order_note = ed_note.getText().toString();
            par.put("order_note", t.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            // The same order_exs check as the appointment branch decides whether anything is sent.
            if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                DhNet net = getDhNet(ConstUrl.get("/custom/card/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);

                net.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        // On success the message, the raw reply, check_code and order_way are
                        // stored as extras for StaffCountCardWaitCmp. The screen opened is
                        // StaffCardStatDetail for the returned order_id, and this screen then
                        // finishes.
                        if (response.isSuccess()) {
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            JSONObject jo = response.jSONObj();
                            t.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                            t.order_id = JSONUtil.getInt(jo, "order_id");
                            t.service_time = JSONUtil.getString(jo, "service_time");
                            t.pay_url = JSONUtil.getString(jo, "pay_url");
                            BaseActivity.putExtras(StaffCountCardWaitCmp.class, DATA_OBJ, t);
                            BaseActivity.putExtras(StaffCountCardWaitCmp.class, "JSON_OBJ", jo);
                            BaseActivity.putExtras(StaffCountCardWaitCmp.class, IS_CHECK_CODE, check_code);
                            BaseActivity.putExtras(StaffCountCardWaitCmp.class, ORDER_WAY, order_way);
                            StaffCardStatDetail.startActivity(getBaseActivity(), t.order_id);
                            finish();
                        }else if(response.code ==401){
                            // Code 401 here covers both too few card uses and an unfinished
                            // running order.
                            BaseActivity.toast("服务卡剩余次数不足或进行中的订单未完成");
                        }
                    }
                });
            }

        }

    }

    /**
     * Reprices for a changed quantity: it recomputes the unit price and passes price, the count
     * parsed from et_count, type 6 and joItemObj to initItemSel and then to resetData. Unlike
     * initDeFaultDataCal, it keeps the existing joItemObj and passes no callback.
     */
    private void resetDataEdit() {
        try {
            initTotalPrice();
            float item_price = total_price;
             int from_type = 6;
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(item_price, Integer.parseInt(et_count.getText().toString()), from_type,joItemObj));


        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the default selection: it computes the unit price, rebuilds joItemObj from data_jo,
     * then calls resetDataDefault with selCallBack. The two try blocks are separate, so the reset
     * is still tried when the first step fails, using whatever joItemObj and total_price hold.
     */
    private void initDeFaultDataCal() {
        try {
            initTotalPrice();
            joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo,true);

        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This local from_type hides the field of the same name; the helpers always get 6 from
        // here.
        int from_type = 6;
        try {
            float item_price = total_price;

            StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(item_price, Integer.parseInt(et_count.getText().toString()), from_type,joItemObj),selCallBack);


        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float money_percentage_price;
    private float item_num;
    private JSONObject data_jo;
    /**
     * itemId of the selected bean, from CARD_TYHPE_ID_INT; both submit branches send it as
     * item_id.
     */
    private int card_item_id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 501 with result 601 is the reselected item coming back from the static
        // startActivity, with the same extras it would put on a fresh launch. Every piece of item,
        // price and card state is replaced from it before repricing.
        if (requestCode == 501 && resultCode == 601) {
            String stringExtra = data.getStringExtra(DATA_OBJ);
            try {
                data_jo = new JSONObject(stringExtra);
                joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo,true);
                request_return_jo = new JSONObject(data.getStringExtra(DATA_REQUEST_RETURN_KEY));
                // Refreshing the fields as well matters, because initTotalPrice reads these fields
                // rather than the JSON when results_type is not 1.
                total_num = JSONUtil.getFloat(request_return_jo, "total_num");
                once_result = JSONUtil.getFloat(request_return_jo, "once_result");
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Defaults to 1 when the extra is missing.
            from_type = data.getIntExtra(FROM_TYPE, 1);
            card_name = data.getStringExtra(CARD_NAME_STR);
            total_item_count = data.getStringExtra("SEL_COUNT");

            money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0);
            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
            money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE", 0);
            card_item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 0);
            card_id = data.getIntExtra(CARD_ID, 0);
            parent_id = data.getIntExtra(PARENT_ID_INT, 0);

            try {
                is_preferential = JSONUtil.getInt(data_jo, "is_preferential");
                item_num = JSONUtil.getFloat(data_jo, "item_num");
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_loginType.setText(card_name);
            // The assignment also updates item_name, which toFinish sends.
            tv_itemname.setText(item_name = JSONUtil.getString(data_jo, "item_name"));
            long_time = "(" + JSONUtil.getString(data_jo, "massage_time") + "分钟)";
            tv_itemnamedesc.setText(long_time);
            tv_btdesc.setText(JSONUtil.getString(data_jo, "item_name") + "*" + 1);
            // Resetting the count fires the watcher, which runs resetDataEdit and recomputes
            // total_price from the new data_jo, request data and is_preferential. The block below
            // relies on that, since it reads total_price without recomputing it.
            et_count.setText("1");


            // Repeats the default reset so that StaffFromStaffList gets the new joItemObj together
            // with selCallBack, not just the reprice done by the watcher.
            int from_type = 6;
            try {
                float item_price = total_price;

                StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(item_price, Integer.parseInt(et_count.getText().toString()), from_type,joItemObj),selCallBack);


            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 601 && resultCode == 301){
            bed_id = data.getIntExtra("BED_ID_INT",0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);
        }
    }

    /**
     * Registers this activity as the click handler for the count and note rows, which onClick
     * below tells apart by view id.
     */
    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_note:
                // The edited remark comes back later through the REMARKRETUTN_CONTENT event, not
                // through onActivityResult.
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
                break;

            case R.id.ly_count:
                // The entered value comes back through the KEY_EVEN_CALL_BACK event with
                // EVEN_REQUEST_NUM as its key.
                EditActivity.startActivity(getBaseActivity(), "数量", et_count.getText().toString(), "请输入数量",
                        1004, EVEN_REQUEST_NUM);
                break;


        }
    }


    @OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String content) {
        ed_note.setText(content);
        return false;

    }

    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String content, int key) {

        switch (key) {
            case EVEN_REQUEST_NUM:
                et_count.setText(content);
                break;
        }
        return false;

    }


    /**
     * Opens the shared date-time picker. Picking a time fills the readable text and the tag and
     * marks tv_yy selected. Numbers are not zero-padded, so 9 hours and 5 minutes appear as "9:5"
     * in the tag.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择生日");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时" + minute
                        + "分" + second + "秒");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);

                tv_yy.setSelected(true);
            }
        });
        dateDialog.show();
        // This is set after show, and on dismiss it relabels the button from tv_yy's state, so
        // closing without a pick goes back to the immediate-start label.
        dateDialog.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tv_yy.isSelected()) {
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                }
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        StaffFromStaffList.onDestroyCall();
        thisInstance = null;
    }

    // 强制关闭自己
    public static void finishForce() {
        // Does nothing when no instance is live.
        if (thisInstance != null) {
            thisInstance.finish();
        }
    }

    /**
     * Chooses the unit price. When results_type is 1, it rereads is_preferential, total_num and
     * once_result from the JSON; otherwise it uses the fields. Either way, a preferential item or
     * a total_num of -1 takes item_price; any other case takes once_result. Example:
     * is_preferential 0, total_num 10 and once_result 8.5 give 8.5, while total_num -1 gives
     * item_price.
     */
    private void initTotalPrice() {

        if (UserDataUtils.getInstance().getResults_type() == 1) {
            is_preferential = JSONUtil.getInt(data_jo, "is_preferential");

            Float total_num = JSONUtil.getFloat(request_return_jo, "total_num");
            Float once_result = JSONUtil.getFloat(request_return_jo, "once_result");

            if (is_preferential != 1 && total_num != -1) {
                total_price = once_result;
            } else {
                total_price = JSONUtil.getFloat(data_jo, "item_price");
            }
            // This repeats the first test, so the result is the same as the if/else above.
            if (is_preferential == 1 || total_num == -1) {
                total_price = JSONUtil.getFloat(data_jo, "item_price");
            }
        } else {
            total_price = once_result;
            if (is_preferential == 1 || total_num == -1) {
                total_price = JSONUtil.getFloat(data_jo, "item_price");
            }
        }
    }

    /**
     * Launches this screen, or returns the choice to it, from an item selection screen. Customer,
     * shop and card ids are copied from that screen's intent, the bean becomes the DATA_OBJ JSON
     * through getJobjTmpStr, and price, commission and parent id are worked out from the bean and
     * the reply.
     */
    public static void startActivity(BaseActivity baseActivity, StaffItemSelSaveCard.ItemBean bean, Intent data, StaffItemSelSaveCard.Card card, String request_return_str) {
        try {

            String jostrstr = data.getStringExtra(JOBJ_STR);
            int shop_id = data.getIntExtra(SHOP_ID, 0);
            int card_id = data.getIntExtra(CARD_ID, 0);
            int custom_id = data.getIntExtra(CUSTOM_ID, 0);
            boolean isForSel = data.getBooleanExtra("IS_FOR_SEL", false);
            String count = data.getStringExtra("SEL_COUNT");
           int pwd_flag =  data.getIntExtra("PWD_FLAG",0);
           data.getIntExtra(FROM_TYPE,0);
            String jotmp = StaffCountCard.getJobjTmpStr(bean, card);
            Intent intent = new Intent(baseActivity, StaffCountCard.class);
            intent.putExtra(IS_CHECK_CODE, pwd_flag);
            intent.putExtra(DATA_OBJ, jotmp + "");
            // Adding "" makes a null reply string the text "null".
            intent.putExtra(DATA_REQUEST_RETURN_KEY, request_return_str + "");
            intent.putExtra(CARD_NAME_STR, card.cardName);
            intent.putExtra(JOBJ_STR, jostrstr);
            intent.putExtra(CUSTOM_ID, custom_id);
            intent.putExtra(SHOP_ID, shop_id);
            intent.putExtra(CARD_ID, card_id);
            intent.putExtra(CARD_TYHPE_ID_INT, bean.itemId);
            intent.putExtra(COUNT, count);

            // Example: itemDrawType 1, itemPercentage 10 and itemPrice 200 give a commission of 10
            // / 100 * 200 = 20. Any other draw type takes itemPercentage as a fixed amount.
            float fltotal = bean.itemPrice;

            float fltotalBean = bean.itemPrice;

            intent.putExtra("MONEY_TOTAL_PRICE", fltotal);//总金额
            int item_draw_type = bean.itemDrawType;
            fltotal   =  bean.itemPercentage;
            float fltotalResult;
            if (item_draw_type == 1) {
                fltotalResult = fltotal / 100 * fltotalBean;
            } else {
                fltotalResult = fltotal;
            }
            intent.putExtra("MONEY_PERCENTAGE_PRICE", fltotalResult);// 提成
            intent.putExtra("ITEM_DRAW_TYPE", item_draw_type);
            intent.putExtra("ITEM_PERCENTAGE", fltotal);// 提成

            intent.putExtra("ITEM_DRAW_TYPE", item_draw_type);
            intent.putExtra("ITEM_PERCENTAGE", fltotal);// 提成

            // Parent id comes from Utils.getParent applied to the reply string and the bean's
            // itemId; onCreate and onActivityResult read it as PARENT_ID_INT and submit sends it.
            int parent_id = Utils.getParent(request_return_str + "", bean.itemId, 1);
            intent.putExtra(PARENT_ID_INT, parent_id);

            // When the selection screen was opened for a result (request 501), the intent goes
            // back as result 601 and onActivityResult reads it; otherwise a new instance of this
            // screen is started.
            if (isForSel) {
                baseActivity.setResult(601, intent);
                baseActivity.finish();
            } else {
                baseActivity.startActivity(intent);
            }


        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the tree list for the bean's itemId. It returns null when the id matches a
     * top-level entry, returns the entry whose beanList holds it, and returns null when nothing
     * matches or the list is null.
     */
    private static StaffItemSelSaveCard.ItemTree getParent(StaffItemSelSaveCard.Card card, StaffItemSelSaveCard.ItemBean bean, List<StaffItemSelSaveCard.ItemTree> treeList) {
        if (treeList != null)
            for (int i = 0; i < treeList.size(); i++) {
                StaffItemSelSaveCard.ItemTree tmpTree = treeList.get(i);
                if (tmpTree.itemId == bean.itemId) {
                    return null;
                }
                if (tmpTree.beanList != null) {

                    for (int j = 0; j < tmpTree.beanList.size(); j++) {
                        StaffItemSelSaveCard.ItemBean tmpBean = tmpTree.beanList.get(j);
                        if (tmpBean.itemId == bean.itemId) {
                            return tmpTree;
                        }
                    }
                }
            }

        return null;
    }


    /**
     * Builds the DATA_OBJ JSON with the keys that onCreate, initTotalPrice and
     * getSelItemEntityData read, such as item_name, massage_time, item_num, item_price and
     * is_preferential. If a put throws, the keys added so far are still returned.
     */
    public static String getJobjTmpStr(StaffItemSelSaveCard.ItemBean bean, StaffItemSelSaveCard.Card card) {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("item_name", bean.itemName);
            jobj.put("massage_time", bean.massageTime);
            jobj.put("item_num", bean.itemNum);
            jobj.put("produce_netcontent", bean.produceNetcontent);
            jobj.put("item_draw_type", bean.itemDrawType);

            jobj.put("item_percentage", bean.itemPercentage);
            jobj.put("item_price", bean.itemPrice);
            jobj.put("is_preferential", bean.ifPreferential);
            jobj.put("item_id", bean.itemId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
