/*
 * Records one use of a customer's stored-value card against a service or product item. The static
 * startActivity builds the launch intent from a picked item and card, onCreate binds it, and a
 * submit posts the order to /custom/card/consumption. A chain of TextWatchers keeps unit price,
 * discounted unit price, count and total in step, and price changes are pushed into
 * StaffFromStaffList through static calls; its order extras and staff cost go into the request. A
 * new item or room comes back through onActivityResult, while count, price and note edits come
 * back as events. A selected reservation date sends a successful order to StaffFirstCostWaitBegin
 * instead of StaffCardStatDetail, and a 403 reply reopens a password or confirm dialog to retry.
 */
package cn.oblevio.shop.activity.others;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the count, note and both price rows, which addListener and
 * dealGivenView register on it.
 */
public class StaffSaveCardCustomAdd extends BaseActivity implements OnClickListener {
    /**
     * Value of from_type that marks a product. Any other value, such as the 1 that startActivity
     * writes or the onCreate default, is handled as a service item with a reservation option, a
     * room row and a minutes label.
     */
    public static final int FROM_PRODUCT = 3;
    /**
     * Item JSON from the DATA_OBJ extra. item_name, item_num and the duration fields are read from
     * it, and it is replaced when another item is picked.
     */
    private JSONObject data_jo;
    private String custom_name;
    private String custom_mobile;
    private String img_url2;
    private int shop_id;
    private Float pricecut;
    /**
     * Undiscounted unit price from MONEY_TOTAL_PRICE, shown in the unit-price label. It is zeroed
     * for a preferential redemption and overwritten by a unit-price edit.
     */
    private float money_total_price;
    private TextView tv_loginType;
    /**
     * Kept at 1 or more, because the count watcher maps both empty text and 0 to 1.
     */
    private int sel_count; //消费次数
    private TextView tv_itemname;
    private TextView tv_itemnamedesc;
    private TextView tv_staffname;
    private TextView tv_staffnameDesc;
    /**
     * Computed by Utils.getParent in startActivity and sent unchanged as parent_id.
     */
    private int parent_id;
    private TextView tv_pricecutdescItemNum;
    private TextView tv_pricecutdescItemPice;
    /**
     * Seeded from the same extra as money_total_price but never zeroed for a preferential
     * redemption, so it keeps the item's price. It is the price given to StaffFromStaffList when
     * results type is not 1, and toFinish2 sends it as item_price.
     */
    private float item_price = 0f;
    /**
     * Discount read from the item JSON and applied as item_num / 10 of the unit price, where 0
     * means no discount. Example: 8 on a price of 100 gives a discounted price of 80.
     */
    private float item_num = 0f;

    private View tv_arrayRigth1;
    private View tv_arrayRigth2;
    private int bed_id; //房间号
    private String bed_name; //房间名
    private TextView ed_note;

    private TextView et_sel_count;
    private TextView tv_pricecut;
    private TextView tv_pricetotal;
    private String money_total_price_pre;
    /**
     * Absolute value of the last numeric text in tv_pricecut, kept by the tv_pricecut watcher and
     * multiplied by sel_count for the total.
     */
    private float money_total_price_pre_fl = 0f;
    /**
     * Commission amount that startActivity computes from the item's draw type and percentage.
     */
    private float money_percentage_price = 0f;
    private TextView tv_rom;
    private TextView tv_lastmoney;
    /**
     * Card balance text, shown with a 元 suffix.
     */
    private String had_money;
    private int card_id;
    private String card_name;
    private TextView tv_next;
    private TextView tv_yy;
    /**
     * Customer JSON (mobile, id, image, name) built in onCreate and passed to the item picker as
     * JO_STR. It stays null when reading DATA_OBJ fails first, because both happen in the same try
     * block.
     */
    private String jobjstr;
    /**
     * Read from the ORDER_WAY extra and copied into the MsgData passed on. It is not put into the
     * request map.
     */
    private int order_way;
    private TextView tv_datesel;


    private int from_type;
    /**
     * Item id from CARD_TYHPE_ID_INT with default 0, sent to the server as item_id.
     */
    private int card_item_id;
    private View ly_romno;
    private Object staff_id;

    /**
     * Created on the first reservation click and then reused. dateCick replaces its listeners on
     * every call.
     */
    private MyDateTmDialog dateDialog;
    private TextView tv_btdesc;
    /**
     * Raw payment password last entered in PayPassInputDialog. It stays null until a password is
     * entered.
     */
    private String passwdstr;
    /**
     * From IS_CHECK_CODE, which startActivity fills from PWD_FLAG. With 1 the retry dialog asks
     * for a 6-character payment password, with 0 it only asks for confirmation, and any other
     * value shows no dialog.
     */
    private int check_code;
    private View ly_yy;
    private int is_diff;
    private String staff_name;
    public static final String CARD_ID = "CARD_ID";
    private int custom_id;
    public static final String CUSTOM_ID = "CUSTOM_ID";
    /**
     * Request codes given to EditActivity and matched in the KEY_EVEN_CALL_BACK handler, so an
     * edited text reaches the right field.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;
    private static final int EVEN_REQUEST_PRICE_CUT = 300;

    private static final String BEAN_KEY = "BEAN_KEY";
    private static final String CARD_KEY = "CARD_KEY";
    public static final String FROM_TYPE = "FROM_TYPE";
    private static final String IS_PRODUCT_KEY = "IS_PRODUCT_KEY";
    public static final String CARD_NAME_STR = "CARD_NAME_STR";
    public static final String HAD_PRICE_STR = "HAD_PRICE_STR";
    public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";
    public static final String PARENT_ID_INT = "PARENT_ID_INT";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String SHOP_ID_INT = "SHOP_ID_INT";
    public static final String IS_CHECK_CODE = "IS_CHECK_CODE";
    public static final String ORDER_WAY = "ORDER_WAY";
    public static final String JOBJ_STR = "JOBJ_STR";
    public static final String IF_PREFERENTIAL = "IF_PREFERENTIAL";
    public static final String INT_SHOP_ID = "INT_SHOP_ID";
    public static final String DATA_OBJ = "DATA_OBJ";
    /**
     * Item entity that StaffFromStaffList.getSelItemEntityData parses from DATA_OBJ and that
     * initItemSel receives on every re-pricing. If a later parse fails, it keeps its previous
     * value.
     */
    private StaffFromStaffList.CalEntity joItemObj;
    /**
     * Reads the same extra as card_item_id but with default 1. It only feeds the return-visit SMS
     * bean.
     */
    private int item_id;
    /**
     * Loan status of the logged-in staff member, passed to StaffFromStaffList.resetDataDefault.
     */
    private int loan_status;
    /**
     * Fetched through SubmitOrderUitls just before each submit from the OK button, and sent as
     * main_order_id.
     */
    private String main_order_id;
    /**
     * 1 marks a preferential redemption: prices are forced to 0, the price rows are locked, and
     * the tv_btdesc watcher skips Utils.dealUsedCardPrice.
     */
    private int if_preferential;


    /**
     * Passed to StaffFromStaffList both when the staff picker opens and in resetDataDefault. It
     * only writes the chosen staff name into the staff label.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {

        @Override
        public void result(String staffName) {
            tv_staffname.setText(staffName);
        }
    };

    private int shop_other_id;
    private String long_time;
    /**
     * Single-element list. onActivityResult updates element 0 in place rather than adding to it,
     * so the list describes only the current item.
     */
    private List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEven_inject_enable(true);

        if_preferential = getIntent().getIntExtra(IF_PREFERENTIAL, 0);
        custom_mobile = getIntent().getStringExtra("CUSTOM_MOBILE");
        custom_name = getIntent().getStringExtra("CUSTOM_NAME");
        img_url2 = getIntent().getStringExtra("CUSTOM_URL");
        shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
        card_id = getIntent().getIntExtra(CARD_ID, 0);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        card_name = getIntent().getStringExtra(CARD_NAME_STR);
        had_money = getIntent().getStringExtra(HAD_PRICE_STR);
        from_type = getIntent().getIntExtra(FROM_TYPE, 1);
        check_code = getIntent().getIntExtra(IS_CHECK_CODE, 0);
        order_way = getIntent().getIntExtra(ORDER_WAY, 0);
        // Both prices start from the same extra. Only money_total_price is zeroed later for a
        // preferential redemption.
        money_total_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICE", 0f);
        item_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICE", 0f);
        money_percentage_price = getIntent().getFloatExtra("MONEY_PERCENTAGE_PRICE", 0f);
        // This default of 1 differs from the default 0 that card_item_id uses for the same key.
        item_id = getIntent().getIntExtra(CARD_TYHPE_ID_INT, 1);
        // Built from the starting item, updated when another item is picked, and shared by both payment dialogs for the
        // return-visit SMS option. Products use item type 1; everything else uses 0.
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = new PayWaitCmpDialog.ReturnVisitSMSBean();
        if (from_type == FROM_PRODUCT) {
            returnVisitSMSBean.setItem_type(1);
        } else {
            returnVisitSMSBean.setItem_type(0);
        }
        returnVisitSMSBean.setItem_id(item_id);
        returnVisitSMSBeans.add(returnVisitSMSBean);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_save_card_customadd_1);
        setTitle("新增记录");
        // The staff record's loan status is read once here and reused by every initDeFaultDataCal
        // call.
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        loan_status = staffInfoBean.getLoan_status();
        tv_arrayRigth1 = findViewById(R.id.tv_arrayRigth1);
        tv_arrayRigth2 = findViewById(R.id.tv_arrayRigth2);
        tv_lastmoney = (TextView) findViewById(R.id.tv_lastmoney);
        tv_loginType = (TextView) findViewById(R.id.tv_loginType);
        tv_itemname = (TextView) findViewById(R.id.tv_itemname);
        tv_itemnamedesc = (TextView) findViewById(R.id.tv_itemnamedesc);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
        tv_btdesc = (TextView) findViewById(R.id.tv_btdesc);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        tv_pricecutdescItemNum = (TextView) findViewById(R.id.tv_pricecutdescItemNum);
        tv_pricecutdescItemPice = (TextView) findViewById(R.id.tv_pricecutdescItemPice);
        ed_note = (TextView) findViewById(R.id.ed_note);
        tv_rom = (TextView) findViewById(R.id.tv_rom);
        tv_pricecut = (TextView) findViewById(R.id.tv_pricecut);
        et_sel_count = (TextView) findViewById(R.id.tv_count);
        tv_pricetotal = (EditText) findViewById(R.id.tv_pricetotal);
        // Runs whenever the total label changes. It strips the 元 suffix, parses the total, and
        // passes it with the customer, card, current count and loading-tag views to
        // Utils.dealUsedCardPrice. A total or count that fails to parse is only printed, and the
        // loading tag stays as it was.
        tv_btdesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    float total = Float.parseFloat(s.toString().replace("元", ""));
                    if (if_preferential == 1) {
                        // A preferential redemption hides the loading tag instead of calling
                        // Utils.dealUsedCardPrice.
                        findViewById(R.id.ly_loading_tag).setVisibility(View.GONE);
                    } else {
                        Utils.dealUsedCardPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag), findViewById(R.id.pro_loading_tag), total, custom_id, card_id, Integer.parseInt(et_sel_count.getText().toString()));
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
        // The count is set before its watcher is attached, so this setText does not recalculate
        // anything.
        sel_count = 1;
        et_sel_count.setText("1");
        // Recomputes the total as count times discounted unit price. Example: count 3 with
        // tv_pricecut 80 writes Utils.dealPrice(240) into tv_pricetotal and the same value plus 元
        // into tv_btdesc. Writing tv_pricetotal also fires that field's watcher, which re-prices
        // StaffFromStaffList.
        et_sel_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty text falls back to a count of 1 and leaves the totals untouched. A
                    // count of 0 is raised to 1 before the multiplication. Non-numeric text throws
                    // before the assignment and is caught, so sel_count keeps its old value.
                    if (s.length() == 0) {
                        sel_count = 1;
                    } else {
                        sel_count = Integer.parseInt(s.toString());
                        if (sel_count == 0) {
                            sel_count = 1;
                        }
                        tv_pricetotal.setText(Utils.dealPrice(sel_count * Float.parseFloat(tv_pricecut.getText().toString())) + "");
                        tv_btdesc.setText(tv_pricetotal.getText() + "元");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (s.length() == 0) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Keeps the total equal to discounted unit price times sel_count, without Utils.dealPrice.
        // Example: 50 with sel_count 2 writes 100.0 into tv_pricetotal and 100.0元 into tv_btdesc.
        tv_pricecut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() == 0) {
                    } else {
                        money_total_price_pre = s.toString();
                        money_total_price_pre_fl = Float.parseFloat(money_total_price_pre);
                        // A negative entry is made positive and written back. That setText
                        // re-enters this watcher with the positive text, and both passes then
                        // write the same total. Example: -50 becomes 50.0.
                        if (money_total_price_pre_fl < 0f) {
                            money_total_price_pre_fl = -money_total_price_pre_fl; //负数变正数
                            tv_pricecut.setText(money_total_price_pre_fl + ""); //设置进去
                        }
                        tv_btdesc.setText(money_total_price_pre_fl * sel_count + "元");
                        tv_pricetotal.setText((money_total_price_pre_fl * sel_count) + "");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (s.length() == 0) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mirrors the total into tv_btdesc. The finally block then re-prices StaffFromStaffList
        // with the current discounted unit price when results type is 1, or with item_price for
        // any other type. The finally block runs for any non-empty text, even when the total fails
        // to parse.
        tv_pricetotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() == 0) {
                    } else {
                        float totalmoney = Float.parseFloat(s + "");
                        tv_btdesc.setText(totalmoney + "元");
                    }
                } catch (RuntimeException e) {
                    e.fillInStackTrace();
                } catch (Exception e) {
                    e.fillInStackTrace();
                } finally {
                    if (s.length() == 0) {
                    } else {
                        if (UserDataUtils.getInstance().getResults_type() == 1) {
                            resetDataEdit(Float.parseFloat(tv_pricecut.getText().toString()));
                        } else {
                            resetDataEdit(item_price);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the room picker for this shop. The chosen bed id and name come back in
        // onActivityResult and go out as bed_num.
        ly_romno = findViewById(R.id.ly_romno);
        ly_romno.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra("SHOP_ID", shop_id);
                startActivityForResult(intent, StaffRomSel.REQUEST_CODE);
            }
        });
        tv_lastmoney.setText(had_money + "元");
        ly_yy = findViewById(R.id.ly_yy);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);
        // Submit requires a count and a total. ClickDelayedUtils.isFastClick drops a quick repeat
        // tap, then a main order id is fetched for the shop and toFinish2 runs with no password
        // and both SMS flags off. In this class the password and confirm dialogs open only from
        // the 403 handlers.
        findViewById(R.id.login_ok_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_sel_count.getText().length() == 0) {
                    toast("数量不能为空");
                } else if (tv_pricetotal.getText().length() == 0) {
                    toast("价格不能为空");
                } else {
                    if (!ClickDelayedUtils.isFastClick()) { //延迟处理.....规避无限快速点击2次产生连续2次提交数据的 BUG
                        SubmitOrderUitls.getMainOrderIdInterface(getBaseActivity(), UserDataUtils.getInstance().getShop_id(),
                                new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {
                            @Override
                            public void onResult(String id) {
                                main_order_id = id;
                                // item_flag is 1 for products and 0 for everything else.
                                if (from_type == FROM_PRODUCT) {
                                    toFinish2(false, null, 1, false);
                                } else {
                                    toFinish2(false, null, 0, false);
                                }
                            }
                        });
                    }
                }

            }
        });
        // The staff picker opens only while an item name is shown. The chosen name comes back
        // through selCallBack.
        findViewById(R.id.ly_fromstaff).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_itemname.getText().toString().equals("")) {
                    StaffFromStaffList.startActvity(getBaseActivity(), selCallBack);
                } else {
                    toast("请选择消费项目");
                }
            }
        });
        // Opens the item picker in selection mode with IS_FOR_SEL true. When startActivity below
        // sees that flag on the intent it is given, it returns the new item's intent as
        // RESULT_SUCCESS instead of starting another screen.
        findViewById(R.id.ly_selitem).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffItemSelSaveCard.class);
                intent.putExtra("JO_STR", jobjstr);
                intent.putExtra(CARD_ID, card_id);
                intent.putExtra("SHOP_ID", shop_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("IS_FOR_SEL", true);
                intent.putExtra(FROM_TYPE, from_type);
                startActivityForResult(intent, StaffItemSelSaveCard.REQUEST_CODE);
            }
        });
        // Any failure here, such as a missing or malformed DATA_OBJ, is only printed and skips the
        // rest of the block. item_num, parent_id, card_item_id and jobjstr then keep their
        // defaults.
        try {
            Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);
            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
            ViewUtil.bindView(findViewById(R.id.norImg), img_url2, "USER_IMG_TYPE");
            data_jo = new JSONObject(getIntent().getStringExtra(DATA_OBJ));
            item_num = JSONUtil.getFloat(data_jo, "item_num");
            parent_id = getIntent().getIntExtra(PARENT_ID_INT, 0);
            card_item_id = getIntent().getIntExtra(CARD_TYHPE_ID_INT, 0);
            // Reads the card id again from the same extra used during the field setup.
            card_id = getIntent().getIntExtra(CARD_ID, 0);
            JSONObject jotmp;
            jotmp = new JSONObject();
            jotmp.put("custom_mobile", custom_mobile);
            jotmp.put("custom_id", custom_id);
            jotmp.put("img_url2", img_url2);
            jotmp.put("custom_name", custom_name);
            jobjstr = jotmp.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_loginType.setText(card_name);
        tv_itemname.setText(JSONUtil.getString(data_jo, "item_name"));
        // Products store their net content as long_time and show no minutes label. Services store
        // massage_time and show it in minutes. long_time goes to the next screen as both timeLong
        // and cage.
        if (from_type == FROM_PRODUCT) {
            long_time = JSONUtil.getString(data_jo, "produce_netcontent");
            tv_itemnamedesc.setText("");
        } else {
            long_time = JSONUtil.getString(data_jo, "massage_time");
            tv_itemnamedesc.setText("(" + JSONUtil.getString(data_jo, "massage_time") + "分钟)");
        }
        // Reservation toggle. When tv_yy is not selected, it opens the date dialog and labels the
        // button 预约, but tv_yy becomes selected only when onSel picks a date. When it is selected,
        // it clears the date text and tag and returns the label to 立即开始.
        tv_yy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = !tv_yy.isSelected();
                if (sel) {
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
        // The whole reservation row behaves the same as tv_yy.
        ly_yy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sel = !tv_yy.isSelected();
                if (sel) {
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
        // The prices are set after the watchers are attached, so each setText here flows through
        // them. With no discount, unit, discounted and total prices all equal the item price. With
        // a discount, tv_pricecut gets Utils.dealPrice(price × item_num / 10), and its watcher
        // derives the total with sel_count 1. Example: 200 at 7 gives 140.
        if (item_num == 0f) {
            bindNoneZk(money_total_price);
            tv_pricecut.setText(money_total_price + "");
            tv_pricetotal.setText(money_total_price + "");
        } else {
            bindZk(money_total_price, item_num);
            tv_pricecut.setText(Utils.dealPrice(money_total_price * (item_num / 10f)) + "");
        }
        // A preferential redemption overrides the binding above. The unit-price label keeps the
        // original price next to 0.0折, while the discounted price and the total both become 0.
        // item_price still holds the item's price.
        if (if_preferential == 1) { //优惠核销处理
            item_num = 0f;
            bindZk(money_total_price, item_num);
            money_total_price = 0f;
            tv_pricecut.setText(money_total_price + "");
            tv_pricetotal.setText(money_total_price + "");
        }
        // Products hide the reservation and room rows. Services show both, and the button label
        // follows whether a date is selected.
        if (from_type == FROM_PRODUCT) {
            ly_yy.setVisibility(View.GONE);
            ly_romno.setVisibility(View.GONE);
            tv_next.setText("确    定");
        } else {
            ly_yy.setVisibility(View.VISIBLE);
            ly_romno.setVisibility(View.VISIBLE);
            boolean sel = tv_yy.isSelected();
            if (sel) {
                tv_next.setText("预        约");
            } else {
                tv_next.setText("立即开始");
                tv_yy.setSelected(false);
            }
        }
        // Must come after the price fields are filled above, because it reads tv_pricecut when
        // results type is 1.
        initDeFaultDataCal(getIntent());
        addListener();
    }

    /**
     * Shows the unit price through Utils.dealPrice and the discount as the raw float followed by
     * 折, for example 8.0折.
     */
    private void bindZk(float price, float item_num) {
        tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
        tv_pricecutdescItemNum.setText(item_num + "折");
    }

    /**
     * Same unit-price label, with 无折扣 instead of a discount. Used when item_num is 0.
     */
    private void bindNoneZk(float price) {
        tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
        tv_pricecutdescItemNum.setText("无折扣");
    }

    /**
     * Opens the shared date dialog with fresh listeners. Picking a date writes a readable label
     * and a year-month-day hour:minute:00 tag with no zero padding, then selects tv_yy. toFinish2
     * sends that tag as the date.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(StaffSaveCardCustomAdd.this);
        }
        dateDialog.setTitle("请选择预约时间");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时" + minute + "分");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":00");
                tv_yy.setSelected(true);
            }
        });
        // Cancelling without a picked date resets the button and sets both the text and the tag to
        // null. toFinish2 treats a null or empty tag as no date.
        dateDialog.getMyDialog().setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                boolean sel = tv_yy.isSelected();
                if (sel) {
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                    tv_datesel.setText(null);
                    tv_datesel.setTag(null);
                }
            }
        });
        // Dismissal also follows a cancel or a pick. It re-applies the row visibility and button
        // label for the current from_type and selection.
        dateDialog.getMyDialog().setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (from_type == FROM_PRODUCT) {
                    ly_yy.setVisibility(View.GONE);
                    ly_romno.setVisibility(View.GONE);
                    tv_next.setText("确    定");
                } else {
                    ly_yy.setVisibility(View.VISIBLE);
                    ly_romno.setVisibility(View.VISIBLE);
                    boolean sel = tv_yy.isSelected();
                    if (sel) {
                        tv_next.setText("预        约");
                    } else {
                        tv_next.setText("立即开始");
                        tv_yy.setSelected(false);
                    }
                }
            }
        });
        dateDialog.show();
    }

    /**
     * Parses the item JSON from the given intent into joItemObj. It then sets StaffFromStaffList
     * up with a unit price, the current count, type code 5 for products or 4 otherwise, the
     * staff-name callback and loan_status. It is called from onCreate with the launch intent and
     * from onActivityResult with the picker's result.
     */
    private void initDeFaultDataCal(Intent intent) {
        String item_sel_jostr = intent.getStringExtra(DATA_OBJ);
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityData(new JSONObject(item_sel_jostr), true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int from_typetmp = 4;
            if (from_type == FROM_PRODUCT) {
                from_typetmp = 5;
            }
            float price_cut;
            // Results type 1 without a preferential redemption passes the discounted unit price
            // from tv_pricecut. In every other case the undiscounted item_price is
            // used. An empty price throws NumberFormatException here, and resetDataDefault is then
            // skipped.
            if (UserDataUtils.getInstance().getResults_type() == 1) {
                if (if_preferential != 1) {
                    price_cut = Float.parseFloat(tv_pricecut.getText().toString());
                } else {
                    price_cut = item_price;
                }
            } else {
                price_cut = item_price;
            }
            StaffFromStaffList.resetDataDefault(
                    StaffFromStaffList.initItemSel(price_cut, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp, joItemObj), selCallBack, loan_status);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-prices StaffFromStaffList after an edit through resetData, which takes neither the
     * callback nor loan_status. The caller picks calPrice by results type, but a preferential
     * redemption always uses item_price. A non-numeric count is caught and skips the update.
     */
    private void resetDataEdit(float calPrice) {
        int from_typetmp = 4;
        try {
            if (from_type == FROM_PRODUCT) {
                from_typetmp = 5;
            }
            float price_cut;
            {
                if (if_preferential != 1) {
                    price_cut = calPrice;
                } else {
                    price_cut = item_price;
                }
            }
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(price_cut, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp, joItemObj));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_SUCCESS is the result code that startActivity below sets when the item picker
        // is in selection mode. All item, card and price state is rebound from the returned
        // intent, the same way as in onCreate.
        if (requestCode == StaffItemSelSaveCard.REQUEST_CODE && resultCode == StaffItemSelSaveCard.RESULT_SUCCESS) {
            try {
                // If this parse fails, data_jo and joItemObj keep the previous item's values,
                // while the extras below still switch to the new item.
                data_jo = new JSONObject(data.getStringExtra(DATA_OBJ));
                joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo, true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Customer and shop fields are not re-read from the picker result and keep their
            // current values.
            if_preferential = data.getIntExtra(IF_PREFERENTIAL, 0);
            card_name = data.getStringExtra(CARD_NAME_STR);
            from_type = data.getIntExtra(FROM_TYPE, 1);
            item_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0f);
            money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0f);
            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0f);
            card_item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 0);
            item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 1);
            // The single return-visit SMS bean is updated in place, so dialogs opened later
            // describe the new item.
            returnVisitSMSBeans.get(0).setItem_type(from_type == FROM_PRODUCT ? 1 : 0);
            returnVisitSMSBeans.get(0).setItem_id(item_id);
            card_id = data.getIntExtra(StaffSaveCardCustomAdd.CARD_ID, 0);
            try {
                item_num = JSONUtil.getFloat(data_jo, "item_num");
                parent_id = data.getIntExtra(StaffSaveCardCustomAdd.PARENT_ID_INT, 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-attaches the same reservation toggle that onCreate installs.
            tv_yy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean sel = !tv_yy.isSelected();
                    if (sel) {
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
            tv_loginType.setText(card_name);
            tv_itemname.setText(JSONUtil.getString(data_jo, "item_name"));
            if (from_type == FROM_PRODUCT) {
                long_time = JSONUtil.getString(data_jo, "produce_netcontent");
                tv_itemnamedesc.setText("");
            } else {
                long_time = JSONUtil.getString(data_jo, "massage_time");
                tv_itemnamedesc.setText("(" + JSONUtil.getString(data_jo, "massage_time") + "分钟)");
            }
            // Same price binding as onCreate. tv_pricecut's watcher recomputes the total with the
            // current sel_count. Example: count 2 on a new item priced 60 without a discount gives
            // 120.0.
            if (item_num == 0f) {
                bindNoneZk(money_total_price);
                tv_pricecut.setText(money_total_price + "");
            } else {
                bindZk(money_total_price, item_num);
                tv_pricecut.setText(Utils.dealPrice(money_total_price * (item_num / 10f)) + "");
            }
            if (if_preferential == 1) { //优惠核销处理
                item_num = 0f;
                bindZk(money_total_price, item_num);
                money_total_price = 0f;
                tv_pricecut.setText(money_total_price + "");
                tv_pricetotal.setText(money_total_price + "");
            }

            if (from_type == FROM_PRODUCT) {
                ly_yy.setVisibility(View.GONE);
                ly_romno.setVisibility(View.GONE);
                tv_next.setText("确    定");
            } else {
                ly_yy.setVisibility(View.VISIBLE);
                ly_romno.setVisibility(View.VISIBLE);
                boolean sel = tv_yy.isSelected();
                if (sel) {
                    tv_next.setText("预        约");
                } else {
                    tv_next.setText("立即开始");
                    tv_yy.setSelected(false);
                }
                // Only services re-run dealGivenView here, which locks or unlocks the price rows
                // for the new if_preferential.
                dealGivenView();
            }
            initDeFaultDataCal(data);
        } else if (requestCode == StaffRomSel.REQUEST_CODE && resultCode == StaffRomSel.RESULT_SUCCESS) {
            // Room picker result. bed_id defaults to 0 when the extra is absent.
            bed_id = data.getIntExtra("BED_ID_INT", 0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            tv_rom.setText(bed_name);
        }
    }

    /**
     * Retry dialog for toFinish2 after a 403 reply. With check_code 1 it asks for the payment
     * password, rejects any input whose trimmed length is not 6, and resubmits with the password
     * and both SMS choices. With check_code 0 it only asks for confirmation and resubmits without
     * a password.
     */
    private void payPasswordDialog4msg() {
        if (check_code == 1) {
            PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
            dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwdstr = dialog.getPasswdStr();
                    boolean isSendSms = dialog.getIsSendSms();
                    boolean isSendMassageSms = dialog.isMassageMsgCheck();
                    if (passwdstr.trim().length() != 6) {
                        toast("请输入6位支付密码");
                    } else {
                        toFinish2(isSendSms, passwdstr, from_type == FROM_PRODUCT ? 1 : 0, isSendMassageSms);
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
            dialog.setPassword_delay(100);
            dialog.show();
        } else if (check_code == 0) {
            PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSendSms = dialogcmp.isSmsCheck();
                    boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                    toFinish2(isSendSms, null, from_type == FROM_PRODUCT ? 1 : 0, isSendMassageSms);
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
     * Posts the card-consumption order. The item_flag argument goes into the request, while both
     * MsgData copies record 0. If tv_yy is selected, a successful reply opens
     * StaffFirstCostWaitBegin; otherwise it opens StaffCardStatDetail. Nothing is posted while
     * StaffFromStaffList.checkIsOrder_exsNull() returns true.
     */
    private void toFinish2(final boolean isSendSms, String passwdstr, final int item_flag, final boolean isSendMassageSms) {//item_flag 1 表示 商品
        // A given password is passed through Md5Util.getMd5 before it is sent as card_pwd. Without
        // one, card_pwd is sent as null.
        if (passwdstr != null)
            passwdstr = Md5Util.getMd5(passwdstr);
        if (tv_yy.isSelected()) {//isSelected 为true表示预约
            final Intent intent = new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);
            final StaffFirstCostWaitBegin.MsgData data1 = new StaffFirstCostWaitBegin.MsgData();
            final StaffSaveCardCustomaAddWaitBegin.MsgData data = new StaffSaveCardCustomaAddWaitBegin.MsgData();
            // Only a non-empty tag becomes the date. Otherwise data.date keeps its default and is
            // sent as it is.
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                data.date = tv_datesel.getTag() + "";
            }
            data.custom_img_url2 = this.img_url2;
            data.card_id = card_id;
            data.custom_id = custom_id;
            data.custom_name = this.custom_name;
            data.human_cost = StaffFromStaffList.getHuman_cost();
            data.item_id = card_item_id;
            data.item_name = tv_itemname.getText() + "";
            data.item_flag = 0;
            data.num = sel_count;
            data.bed_num = bed_id;
            // The unit price is parsed from the undiscounted unit-price label, and count_price and
            // pre_money both from the total field. These labels must hold plain numbers for the
            // parse to succeed.
            data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());

            data.is_diff = this.is_diff;
            data.order_way = this.order_way;
            data.phone = this.custom_mobile;
            data.count = et_sel_count.getText() + "";
            data.count_price = Float.parseFloat(tv_pricetotal.getText().toString());
            data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
            data.item_num = this.item_num;
            data.order_exs = StaffFromStaffList.getOrder_exs();
            data.staffname = tv_staffname.getText().toString();
            data.timeLong = this.long_time;
            data.rom = this.bed_name;
            data.shop_id = shop_id;
            data.cage = long_time;
            // The request map from UserDataUtils.getPar() is filled from the MsgData copy and this
            // screen's fields. send_flag and send_alert_flag carry the two SMS choices as 1 or 0.
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("card_id", data.card_id);
            par.put("shop_id", data.shop_id);
            par.put("custom_id", data.custom_id);
            par.put("item_id", data.item_id);
            par.put("item_flag", item_flag);
            par.put("num", data.num);
            par.put("bed_num", data.bed_num);
            par.put("pre_money", data.pre_money);
            par.put("price", data.price);
            par.put("date", data.date);
            par.put("is_diff_order", data.is_diff);
            par.put("shop_other_id", shop_other_id);
            par.put("is_preferential", if_preferential);
            par.put("shop_other_id", shop_other_id);
            par.put("parent_id", parent_id);
            par.put("order_exs", data.order_exs);
            par.put("human_cost", data.human_cost);
            data.order_note = ed_note.getText() + "";
            par.put("order_note", data.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("card_pwd", passwdstr);
            par.put("send_flag", isSendSms ? 1 : 0);
            par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
            // main_order_id and item_price are added only on the path that posts.
            if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                par.put("main_order_id", main_order_id);
                par.put("item_price", item_price);
                DhNet dhNet = getDhNet(ConstUrl.get("/custom/card/consumption", 6), par);
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        // On success, the reply's order id, service time, payment URL, order
                        // number, token and reward amounts are copied into data1, together with
                        // the local total and date. A /custom/order/off data-change event is
                        // raised, and data1 is stored statically for StaffFirstCostWaitBegin
                        // before that screen starts and this one finishes.
                        if (response.isSuccess()) {
                            JSONObject jo = response.jSONObj();
                            data1.card_id = card_id;
                            data1.order_id = JSONUtil.getInt(jo, "order_id");
                            data1.service_time = JSONUtil.getString(jo, "service_time");
                            data1.pay_url = JSONUtil.getString(jo, "pay_url");
                            data1.order_num = JSONUtil.getString(jo, "order_num");
                            data1.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            data1.shop_id = shop_id;
                            data1.date = tv_datesel.getTag() + "";
                            data1.order_id = JSONUtil.getInt(jo, "order_id");
                            data1.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                            data1.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                            data1.share_reward = JSONUtil.getFloat(jo, "share_reward");
                            data1.count_price = Float.parseFloat(tv_pricetotal.getText().toString());
                            data1.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
                            data1.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                            data1.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                            data1.share_reward = JSONUtil.getFloat(jo, "share_reward");
                            BaseActivity.putExtras(StaffFirstCostWaitBegin.class, "StaffFirstCostWaitBegin_DATA_OBJ_KEY", data1);
                            startActivity(intent);
                            finish();
                        } else if (response.getCode() == 403) {
                            final MyAlertDialog dialog = new MyAlertDialog(getBaseActivity()).builder();
                            dialog.setTitle("密码错误").setMsg("若忘记密码，请到云管理系统修改")
                                    .setPositiveButton("重新输入", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            payPasswordDialog4msg();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("返回详情", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            // Any other failure shows the server message, or a fallback when the
                            // server sends none.
                            dealRequestFail(response);
                        }
                    }
                });
            }
        } else { //立即
            // Immediate consumption sends the same request fields as a reservation. On success it
            // stores the MsgData and the raw reply for StaffSaveCardCustomAddWaitCmp and opens
            // StaffCardStatDetail for the new order id.
            final StaffSaveCardCustomAddWaitCmp.MsgData data = new StaffSaveCardCustomAddWaitCmp.MsgData();
            if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                data.date = tv_datesel.getTag() + "";
            }
            data.custom_img_url2 = this.img_url2;
            data.order_waystr = "耗卡";
            data.custom_id = custom_id;
            data.custom_name = this.custom_name;
            data.human_cost = StaffFromStaffList.getHuman_cost();
            data.item_id = card_item_id;
            data.item_flag = 0;
            data.num = sel_count;
            data.bed_num = bed_id;
            data.item_name = tv_itemname.getText() + "";
            data.order_way = this.order_way;
            data.phone = this.custom_mobile;
            // The count is parsed as an int here, while the reservation path keeps the raw text.
            data.count = Integer.parseInt(et_sel_count.getText().toString());
            data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
            data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
            data.order_exs = StaffFromStaffList.getOrder_exs();
            data.staffname = tv_staffname.getText().toString();
            data.timeLong = long_time;
            data.item_num = item_num;
            data.rom = bed_name;
            data.shop_id = shop_id;
            data.cage = long_time;
            final Map<String, Object> par = UserDataUtils.getPar();
            par.put("card_pwd", passwdstr);
            par.put("card_id", card_id);
            par.put("shop_id", data.shop_id);
            par.put("custom_id", data.custom_id);
            par.put("item_id", data.item_id);
            par.put("item_flag", item_flag);
            par.put("num", data.num);
            par.put("bed_num", data.bed_num);
            par.put("price", data.price);
            par.put("pre_money", data.pre_money);
            par.put("date", data.date);
            par.put("is_diff_order", is_diff);
            par.put("shop_other_id", shop_other_id);
            par.put("is_preferential", if_preferential);
            par.put("shop_other_id", shop_other_id);
            par.put("parent_id", parent_id);
            par.put("order_exs", data.order_exs);
            par.put("human_cost", data.human_cost);
            data.order_note = ed_note.getText() + "";
            par.put("order_note", data.order_note);
            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
            par.put("send_flag", isSendSms ? 1 : 0);
            par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
            if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                par.put("main_order_id", main_order_id);
                par.put("item_price", item_price);
                DhNet dhNet = getDhNet(ConstUrl.get("/custom/card/consumption", 6), par);
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            JSONObject jo = response.jSONObj();
                            data.order_id = JSONUtil.getInt(jo, "order_id");
                            data.service_time = JSONUtil.getString(jo, "service_time");
                            data.pay_url = JSONUtil.getString(jo, "pay_url");
                            data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                            data.card_id = card_id;
                            // Both objects are stored statically under
                            // StaffSaveCardCustomAddWaitCmp before this screen finishes.
                            BaseActivity.putExtras(StaffSaveCardCustomAddWaitCmp.class, DATA_OBJ, data); //刚进来的时候静态存储
                            BaseActivity.putExtras(StaffSaveCardCustomAddWaitCmp.class, "JSON_OBJ", jo); //刚进来的时候静态存储
                            StaffCardStatDetail.startActivity(getBaseActivity(), data.order_id);
                            finish();
                        } else if (response.getCode() == 403) {
                            final MyAlertDialog dialog = new MyAlertDialog(getBaseActivity()).builder();
                            dialog.setTitle("密码错误").setMsg("若忘记密码，请到云管理系统修改")
                                    .setPositiveButton("重新输入", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            payPasswordDialog4msg();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("返回详情", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            dealRequestFail(response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Retry dialog for toFinish after a 403 reply, like payPasswordDialog4msg but without the
     * reminder-SMS choice. Its confirm dialog has the title 完成本次消费? and passes the last entered
     * password field, which is null if no password was ever entered.
     */
    private void payPasswordDialog() {
        if (check_code == 1) {
            PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
            dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwdstr = dialog.getPasswdStr();
                    boolean isSendSms = dialog.getIsSendSms();
                    if (passwdstr.trim().length() != 6) {
                        toast("请输入6位支付密码");
                    } else {
                        toFinish(isSendSms, passwdstr);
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
        } else if (check_code == 0) {
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setTitle("完成本次消费?");
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSendSms = dialogcmp.isSmsCheck();
                    toFinish(isSendSms, passwdstr);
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
     * Posts a card deduction with item_flag fixed at 1 and without item_price or send_alert_flag.
     * On success it opens StaffFirstCostCmpSub with the reward and boss figures from the reply. As
     * in toFinish2, nothing is posted while checkIsOrder_exsNull() is true, and a 403 offers a
     * password retry.
     */
    private void toFinish(boolean isSendSms, String passwdstr) {//扣卡核销
        if (passwdstr != null)
            passwdstr = Md5Util.getMd5(passwdstr);
        final StaffSaveCardCustomAddSub.MsgData data = new StaffSaveCardCustomAddSub.MsgData();
        if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
            data.date = tv_datesel.getTag() + "";
        }
        data.shop_id = this.shop_id;
        data.custom_id = custom_id;
        data.custom_name = this.custom_name;
        data.human_cost = StaffFromStaffList.getHuman_cost();
        data.item_id = card_item_id;
        data.item_flag = 1;
        data.num = sel_count;
        data.bed_num = bed_id;
        data.item_name = tv_itemname.getText() + "";
        data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
        data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
        // Overwrites the item name set above, so this MsgData carries the card name.
        data.item_name = this.card_name;
        data.phone = this.custom_mobile;
        data.item_num = this.item_num;
        data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
        data.order_exs = StaffFromStaffList.getOrder_exs();
        data.staffname = tv_staffname.getText().toString();
        data.timeLong = long_time;
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("card_id", card_id);
        par.put("shop_id", data.shop_id);
        par.put("custom_id", data.custom_id);
        par.put("item_id", data.item_id);
        par.put("item_flag", data.item_flag);
        par.put("num", data.num);
        par.put("bed_num", data.bed_num);
        par.put("pre_money", data.pre_money);
        par.put("price", data.price);
        par.put("date", data.date);
        par.put("is_diff_order", is_diff);
        par.put("shop_other_id", shop_other_id);
        par.put("is_preferential", if_preferential);
        par.put("parent_id", parent_id);
        par.put("order_exs", data.order_exs);
        par.put("human_cost", data.human_cost);
        data.order_note = ed_note.getText() + "";
        par.put("order_note", data.order_note);
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("card_pwd", passwdstr);
        par.put("send_flag", isSendSms ? 1 : 0);
        if (!StaffFromStaffList.checkIsOrder_exsNull()) {
            par.put("main_order_id", main_order_id);
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/card/consumption", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        // pay_reward is zeroed first and then read from the reply. boss_count,
                        // boss_money and boss_reward are read only on this path.
                        final ConsumeOrderBean msg = new ConsumeOrderBean();
                        JSONObject jo = response.jSONObj();
                        msg.order_id = JSONUtil.getInt(jo, "order_id");
                        msg.shop_id = shop_id;
                        msg.pay_reward = 0f;
                        msg.order_id = JSONUtil.getInt(jo, "order_id");
                        msg.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
                        msg.share_reward = JSONUtil.getFloat(jo, "share_reward");
                        msg.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
                        msg.boss_count = JSONUtil.getInt(jo, "boss_count");
                        msg.boss_money = JSONUtil.getFloat(jo, "boss_money");
                        msg.boss_reward = JSONUtil.getFloat(jo, "boss_reward");
                        Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                        BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                        startActivity(intent);
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        finish();
                    } else if (response.getCode() == 403) {
                        final MyAlertDialog dialog = new MyAlertDialog(getBaseActivity()).builder();
                        dialog.setTitle("密码错误").setMsg("若忘记密码，请到云管理系统修改")
                                .setPositiveButton("重新输入", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        payPasswordDialog();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("返回详情", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        dealRequestFail(response);
                    }
                }
            });
        }
    }

    /**
     * Shows the server's message, or 请求失败 when the response carries none.
     */
    private void dealRequestFail(Response response) {
        if (response.getMsg() != null) {
            toast(response.getMsg());
        } else {
            toast("请求失败");
        }
    }

    /**
     * This screen drives StaffFromStaffList through static calls, so its teardown hook runs when
     * the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StaffFromStaffList.onDestroyCall();
    }

    /**
     * Builds this screen's launch intent from a picked item and card. If intentget has IS_FOR_SEL
     * or IS_FOR_SEL_EDIT set, the intent goes back to baseActivity's caller as RESULT_SUCCESS and
     * baseActivity finishes; otherwise this screen is started. Any exception is only printed, and
     * the launch is skipped.
     */
    public static void startActivity(BaseActivity baseActivity, StaffItemSelSaveCard.ItemBean bean,
                                     StaffItemSelSaveCard.Card card, boolean isProduct, Intent intentget, String card_name, int card_id, String request_return_str) {
        try {
            boolean is_for_sel = intentget.getBooleanExtra("IS_FOR_SEL", false); //是否是选择状态
            boolean is_for_sel_edit = intentget.getBooleanExtra("IS_FOR_SEL_EDIT", false); //是否是选择编辑状态
            // PWD_FLAG becomes IS_CHECK_CODE, which decides whether the retry dialog asks for a
            // password.
            int pwd_flag = intentget.getIntExtra("PWD_FLAG", 0);

            // This from_type is the caller's FROM_TYPE with default 0 and is used only for
            // Utils.getParent. The FROM_TYPE written into the new intent comes from isProduct.
            int from_type = intentget.getIntExtra(FROM_TYPE, 0);
            String json_item_str = StaffCountCard.getJobjTmpStr(bean, card);
            Intent intent = new Intent(baseActivity, StaffSaveCardCustomAdd.class);
            intent.putExtra(DATA_OBJ, json_item_str + "");
            String item_name = bean.itemName;
            intent.putExtra(ITEM_NAME, item_name);
            intent.putExtra(StaffSaveCardCustomAdd.IS_CHECK_CODE, pwd_flag);
            intent.putExtra(CARD_NAME_STR, card.cardName);
            intent.putExtra(HAD_PRICE_STR, card.cardMoney);
            int if_preferential = bean.ifPreferential;
            intent.putExtra(StaffSaveCardCustomAdd.IF_PREFERENTIAL, if_preferential);
            intent.putExtra(StaffSaveCardCustomAdd.HAD_PRICE_STR, card.cardMoney);
            intent.putExtra(StaffSaveCardCustomAdd.CARD_ID, card_id);
            // Without a CustomEntity the customer extras are left out, so onCreate gets null
            // strings and a customer id of 0.
            CustomEntity customEntity = ActivityParamUtils.getParam(CustomEntity.class);
            if (customEntity != null) {
                String custom_name = customEntity.getCustom_name();
                String custom_mobile = customEntity.getCustom_mobile();
                String custom_url = customEntity.getCustom_url();
                int custom_id = customEntity.getCustom_id();
                intent.putExtra("CUSTOM_MOBILE", custom_mobile);
                intent.putExtra("CUSTOM_NAME", custom_name);
                intent.putExtra("CUSTOM_URL", custom_url);
                intent.putExtra(StaffSaveCardCustomAdd.CUSTOM_ID, custom_id);
                intent.putExtra(StaffSaveCardCustomAdd.CUSTOM_ID, custom_id);
            }
            // The shop id comes from the logged-in user, not from the card or item.
            intent.putExtra(StaffSaveCardCustomAdd.SHOP_ID_INT, UserDataUtils.getInstance().getShop_id());
            intent.putExtra(StaffSaveCardCustomAdd.CARD_TYHPE_ID_INT, bean.itemId);
            int parent_id = Utils.getParent(request_return_str + "", bean.itemId, from_type, bean.ifPreferential);
            intent.putExtra(StaffSaveCardCustomAdd.PARENT_ID_INT, parent_id);
            intent.putExtra(StaffSaveCardCustomAdd.PARENT_ID_INT, parent_id);
            // HAD_PRICE_STR is written three times. The last write wins and stores a String, which
            // is the type onCreate reads with getStringExtra.
            intent.putExtra(StaffSaveCardCustomAdd.HAD_PRICE_STR, card.cardMoney + "");
            float price = bean.itemPrice;
            intent.putExtra("MONEY_TOTAL_PRICE", price);
            int item_draw_type = bean.itemDrawType;
            float fltotal = bean.itemPercentage;
            float fltotalResult;
            // Example: draw type 1 with itemPercentage 15 on a price of 200 gives a commission of
            // 30. Any other draw type uses itemPercentage directly as the amount.
            if (item_draw_type == 1) {
                fltotalResult = fltotal / 100f * price; //百分比为抽成比例，单位1%，百分比类型抽成比例 = 项目价格 * 百分比
            } else {
                fltotalResult = fltotal; //固定金额为 设置的金额
            }
            intent.putExtra("MONEY_PERCENTAGE_PRICE", fltotalResult);
            intent.putExtra("ITEM_DRAW_TYPE", item_draw_type);
            intent.putExtra("ITEM_PERCENTAGE", fltotal);
            intent.putExtra(StaffSaveCardCustomAdd.FROM_TYPE, isProduct ? StaffSaveCardCustomAdd.FROM_PRODUCT : 1);
            if (is_for_sel || is_for_sel_edit) {
                baseActivity.setResult(StaffItemSelSaveCard.RESULT_SUCCESS, intent);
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
     * Wires the count and note rows to onClick and sets up the price rows through dealGivenView.
     * It runs last in onCreate, after if_preferential has its launch value.
     */
    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);
        dealGivenView();
    }

    /**
     * A preferential redemption removes the click listeners from both price rows and hides their
     * arrows, so the zero prices cannot be edited. Otherwise both rows open editors through
     * onClick.
     */
    private void dealGivenView() {
        if (if_preferential == 1) { //优惠核销处理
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

    @Override
    public void onClick(View v) {
        // The note row opens RemarkAdd2 with the current note. The other rows open EditActivity
        // with their current text and the EVEN_REQUEST code that the KEY_EVEN_CALL_BACK handler
        // matches.
        switch (v.getId()) {
            case R.id.ly_note:
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
                break;
            case R.id.ly_count:
                EditActivity.startActivity(getBaseActivity(), "数量", et_sel_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
                break;
            case R.id.ly_price:
                EditActivity.startActivity(getBaseActivity(), "原单价", tv_pricecutdescItemPice.getText().toString(), "请输入金额", 1005, EVEN_REQUEST_PRICE);
                break;
            case R.id.ly_cutprice://折扣
                EditActivity.startActivity(getBaseActivity(), "折后单价", tv_pricecut.getText().toString(), "请输入金额", 1005, EVEN_REQUEST_PRICE_CUT);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the returned remark into the note field, which both toFinish2 and toFinish send as
     * order_note.
     */
    @OnEvent(name = "REMARKRETUTN_CONTENT", ui = true, onBefore = false, autoUnRegist = true)
    public boolean onResult(String text) {
        ed_note.setText(text);
        return false;
    }

    /**
     * Applies an edited field by request code. A new count passes through
     * Utils.dealSelResultSeroStr, and the count watcher then recomputes the total. A new unit
     * price re-derives the discounted price from item_num, while a new discounted price is kept as
     * entered. Both price cases then run dealPriceResult.
     */
    @OnEvent(name = "KEY_EVEN_CALL_BACK", ui = true, onBefore = false, autoUnRegist = true)
    public boolean onResult(String text, int request_code) {
        switch (request_code) {
            case EVEN_REQUEST_NUM:
                String s = Utils.dealSelResultSeroStr(text);
                et_sel_count.setText(s);
                break;
            case EVEN_REQUEST_PRICE://修正金额
                tv_pricecutdescItemPice.setText(text);
                dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()), Float.parseFloat(tv_pricecut.getText().toString()), true);
                break;
            case EVEN_REQUEST_PRICE_CUT://修正金额
                tv_pricecut.setText(text);
                dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()), Float.parseFloat(tv_pricecut.getText().toString()), false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Makes price the new unit price in both money_total_price and item_price and refreshes the
     * discount label. After a unit-price edit, the discounted price becomes price × item_num / 10,
     * or price itself with no discount; for example, 120 at 8 gives 96.0. Writing tv_pricecut
     * updates the total through its watcher, and StaffFromStaffList is re-priced with the
     * discounted price for results type 1 or with item_price otherwise.
     */
    private void dealPriceResult(float price, float price_cut, boolean isFromItemPrice) {
        money_total_price = price;
        item_price = price;
        if (item_num == 0f) {
            bindNoneZk(money_total_price);
        } else {
            bindZk(money_total_price, item_num);
        }
        if (isFromItemPrice) {
            price_cut = item_num == 0f ? item_price : item_price * item_num / 10f;
        }
        tv_pricecut.setText(price_cut + "");
        if (UserDataUtils.getInstance().getResults_type() == 1) {
            resetDataEdit(price_cut);
        } else {
            resetDataEdit(item_price);
        }
    }


}
