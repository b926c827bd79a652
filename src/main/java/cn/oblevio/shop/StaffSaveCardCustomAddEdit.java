/*
 * Edits an existing customer order that is charged against a stored-value card, for either a
 * service item or a product. The static startActivity posts the order id and shop id to
 * "/custom/order/info", fills a MsgData from the reply, stores it with putExtras and only then
 * starts the screen. onCreate reads that object back, fills the views and asks "/custom/card/info"
 * for the card balance and item tree. Text watchers on the count, discounted unit price and total
 * keep the shared data object in step and have StaffFromStaffList recompute staff commission.
 * Submitting posts "/custom/order/update" and closes the screen on success.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;
import cn.oblevio.shop.view.PayPassInputDialog;
import cn.oblevio.shop.view.PayWaitCmpDialog;

import java.util.ArrayList;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffSaveCardCustomAddEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first dateCick call and reused by later calls, each of which sets a new
     * callback and cancel listener on it.
     */
    private MyDateTmDialog dateDialog;
    /**
     * Quantity used in every price calculation; starts at 1, is replaced by data.num in onCreate,
     * and the count watcher raises empty, zero or negative input to 1.
     */
    private               int          sel_count                = 1;
    /**
     * Intent extra keys. The item picker result read in onActivityResult uses CARD_NAME_STR,
     * FROM_TYPE, CARD_ID, CARD_TYHPE_ID_INT, PARENT_ID_INT, MONEY_TOTAL_PRICE and
     * MONEY_PERCENTAGE_PRICE, while DATA_OBJ keys both the MsgData passed through putExtras and
     * the item JSON string in that result.
     */
    public static final   String       INT_SHOP_ID              = "INT_SHOP_ID";
    public static final   String       DATA_OBJ                 = "DATA_OBJ";
    public static final   String       FROM_TYPE                = "FROM_TYPE";
    /**
     * from_type value for a product order; onCreate maps data.flag 1 or 2 to it and any value
     * other than this is treated as a service item.
     */
    public static final   int          FROM_PRODUCT             = 3;
    public static final   String       CARD_NAME_STR            = "CARD_NAME_STR";
    public static final   String       SHOP_ID_INT              = "SHOP_ID_INT";
    public static final   String       CARD_ID                  = "CARD_ID";
    public static final   String       CUSTOM_ID                = "CUSTOM_ID";
    public static final   String       CARD_TYHPE_ID_INT        = "CARD_TYHPE_ID_INT";
    public static final   String       PARENT_ID_INT            = "PARENT_ID_INT";
    public static final   String       HAD_PRICE_STR            = "HAD_PRICE_STR";             //储值卡剩余金额
    public static final   String       JOBJ_STR                 = "JOBJ_STR";
    public static final   String       MONEY_TOTAL_PRICE        = "MONEY_TOTAL_PRICE";         //项目对应的标准 价格（打折前）
    public static final   String       MONEY_PERCENTAGE_PRICE   = "MONEY_PERCENTAGE_PRICE";    //项目需要0提成 金额
    /**
     * The order being edited, taken from extras in onCreate; the watchers and submit paths write
     * into it and its fields become the update request parameters.
     */
    private MsgData data;
    /**
     * Order total; its watcher parses each non-empty value into data.pre_money and mirrors it into
     * tv_btdesc.
     */
    private EditText tv_pricetotal;
    /**
     * Quantity text; besides the initial value it changes only through the EVEN_REQUEST_NUM edit
     * result, and its watcher recomputes the total.
     */
    private TextView et_sel_count;
    private TextView ed_note;
    private TextView tv_itemname;
    private TextView tv_itemnamedesc;
    private TextView tv_loginType;
    private TextView tv_lastmoney;
    private TextView tv_staffname;
    private TextView tv_staffnameDesc;
    /**
     * Total shown with the 元 suffix; its watcher strips the suffix and runs the card price check
     * through Utils.dealUsedCardPrice.
     */
    private TextView tv_btdesc;
    /**
     * Discounted unit price; its watcher multiplies it by sel_count to produce the total.
     */
    private TextView tv_pricecut;
    /**
     * Holds one numbered row per item found in the card's item tree, rebuilt on each card info
     * reply.
     */
    private LinearLayout ly_tagbt;
    private String custom_name;
    private String custom_mobile;
    private int    shop_id;
    /**
     * Taken from the card info reply or from the item picker result and sent as parent_id on every
     * update.
     */
    private int    parent_id;
    private int   shop_other_id;
    private int   is_diff;
    private int   custom_id;
    private int   card_item_id;
    /**
     * Discount value shown with the 折 suffix; 0 means no discount, otherwise the discounted price
     * is item_price × item_num / 10.
     */
    private float item_num;
    private float item_precentage;           //项目需要提成分 百分比值
    private int   item_draw_type;             //  0 提成按固定值   1 按百分比
    /**
     * 1 for a service item, FROM_PRODUCT (3) for a product; selects the tree read from card info,
     * the commission type 4 or 5, the item_flag sent, and whether the appointment and room rows
     * show.
     */
    private int   from_type;
    private int   card_id;
    private int   bed_id;
    private TextView tv_next;
    /**
     * Picks the confirmation dialog in payPasswordDialog: 1 shows the password input, 0 the
     * wait-confirm dialog, any other value shows nothing.
     */
    private int   check_code;
    private View   ly_yy;
    private String card_name;
    private String passwdstr;
    /**
     * Request codes handed to EditActivity and matched again in onResult(String, int) to tell
     * which field the edited value belongs to.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;
    private static final int EVEN_REQUEST_PRICE_CUT = 300;
    private String         staff_name;
    private String             money_total_price_pre;
    private View               ly_romno;
    /**
     * Discounted unit price as a number; starts from data.price, is kept equal to the parsed
     * tv_pricecut text by its watcher, and is multiplied by sel_count for tv_btdesc.
     */
    private float              money_total_price_pre_fl;
    /**
     * Remaining card balance from the card info reply, shown in tv_lastmoney.
     */
    private Float              had_money;
    private TextView           tv_pricecutdescItemPice;
    private TextView           tv_pricecutdescItemNum;
    private float              money_total_price;
    private float              money_percentage_price;
    /**
     * Selected-item entity built by StaffFromStaffList.getSelItemEntityData and passed to
     * initItemSel whenever commission is recomputed; keeps its previous value when building fails.
     */
    private StaffFromStaffList.CalEntity joItemObj;
    /**
     * JSON of the item chosen in the item picker, read for item_num, is_preferential and
     * massage_time.
     */
    private JSONObject                   data_jo;
    private                 String      bed_name;

    private TextView       tv_datesel;
    /**
     * massage_time of the item chosen in the picker.
     */
    private String         long_time;
    private TextView       tv_rom;
    private TextView       tv_yy;
    /**
     * Customer details as a JSON string, passed as JO_STR to the item picker.
     */
    private String         jobjstr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setEven_inject_enable(true);
        // Commission extras put on the intent by startActivity; both default to 0 when absent.
        item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
        item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
        setBackFinishEnable(false);
        // Comes from the object startActivity stored with putExtras, not from the intent, so the
        // screen must be opened through startActivity for data to be present before its fields are
        // read.
        data = (MsgData) getExtras(DATA_OBJ);
        // flag 0 is a card service item (from_type 1); flags 1 and 2 are products; any other flag
        // leaves from_type at 0, which is handled like a service item.
        if (data.flag == 0) {
            from_type = 1;
        } else if (data.flag == 1) {
            from_type = 3;
        } else if (data.flag == 2) {
            from_type = 3;
        }
        putExtras(StaffSaveCardCustomAddEdit.class, DATA_OBJ, data);
        this.card_item_id = data.item_id;
        shop_id = data.shop_id;
        card_id = data.card_id;
        custom_id = data.custom_id;
        card_name = data.item_name;
        // startActivity fills data.price from order_money, so the first discounted unit price used
        // for tv_btdesc is that amount.
        money_total_price_pre_fl = data.price;
        item_num = data.item_num;
        money_percentage_price = data.money_percentage_price;
        staff_name = data.staff_name;
        sel_count = data.num;
        check_code = data.is_check_code;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.usr_staff_save_card_customadd_1);
        setTitle("修改订单");
        LinearLayout ll_yy = (LinearLayout) this.findViewById(R.id.ly_yy);
        tv_lastmoney = (TextView) this.findViewById(R.id.tv_lastmoney);
        et_sel_count = (TextView) this.findViewById(R.id.tv_count);
        tv_pricetotal = (EditText) this.findViewById(R.id.tv_pricetotal);//修改订单时 改变为可编辑
        tv_loginType = (TextView) this.findViewById(R.id.tv_loginType);
        tv_itemname = (TextView) this.findViewById(R.id.tv_itemname);
        tv_itemnamedesc = (TextView) this.findViewById(R.id.tv_itemnamedesc);
        tv_staffname = (TextView) this.findViewById(R.id.tv_staffname);
        tv_btdesc = (TextView) this.findViewById(R.id.tv_btdesc);
        tv_staffnameDesc = (TextView) this.findViewById(R.id.tv_staffnameDesc);
        tv_pricecutdescItemNum = (TextView) this.findViewById(R.id.tv_pricecutdescItemNum);
        tv_pricecutdescItemPice = (TextView) this.findViewById(R.id.tv_pricecutdescItemPice);
        tv_rom = (TextView) this.findViewById(R.id.tv_rom);
        tv_rom.setText(data.rom);
        tv_pricecut = (TextView) this.findViewById(R.id.tv_pricecut);//修改订单时 改变为可编辑
        ed_note = (TextView) this.findViewById(R.id.ed_note);
        // Fires whenever the displayed total changes. A preferential order hides the loading tag
        // area; otherwise the total, customer, card and current count go to
        // Utils.dealUsedCardPrice to fill that area. Text that does not parse, such as an empty
        // value, is caught and logged, so no check runs.
        tv_btdesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Example: "120.0元" becomes 120.0.
                    float total = Float.parseFloat(s.toString().replace("元", ""));
                    if (data.if_preferential == 1) {
                        findViewById(R.id.ly_loading_tag).setVisibility(View.GONE);
                    } else {
                        Utils.dealUsedCardPrice(
                                getBaseActivity(),
                                findViewById(R.id.ly_loading_tag),
                                (TextView) findViewById(R.id.tv_btdesctag),
                                findViewById(R.id.pro_loading_tag),
                                total,
                                data.custom_id,
                                data.card_id,
                                Integer.parseInt(et_sel_count.getText().toString()));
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
        // The count, unit price and total watchers are attached only after these initial values
        // are set, so this setup does not recompute the total or overwrite data.pre_money.
        et_sel_count.setText("" + data.num);
        et_sel_count.setText("" + data.num);
        // Total and discounted unit price both start at the stored total; bindZkView later
        // replaces the unit price once the card info reply arrives.
        tv_pricetotal.setText("" + data.pre_money);
        tv_pricecut.setText("" + data.pre_money);
        tv_pricecutdescItemPice.setText("" + data.price);

        // Empty text only resets sel_count to 1 and changes nothing shown. Otherwise the count is
        // parsed and raised to at least 1, and total = count × tv_pricecut. Example: count 3 with
        // unit price "40" gives a total of 120, stored in data.pre_money. Writing tv_pricetotal
        // fires its own watcher, which recomputes commission.
        et_sel_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() == 0) {
                        sel_count = 1;
                    } else {
                        sel_count = Integer.parseInt(s.toString());
                        if (sel_count <= 0) {
                            sel_count = 1;
                        }
                        tv_pricetotal.setText("" + Utils.dealPrice(
                                sel_count
                                        * Float.parseFloat(tv_pricecut
                                        .getText().toString())));
                        // Uses money_total_price_pre_fl instead of the tv_pricecut text; the unit
                        // price watcher keeps the two equal when the text parses.
                        tv_btdesc.setText(Utils.dealPrice(sel_count * money_total_price_pre_fl)+"元");
                        data.pre_money = sel_count
                                * Float.parseFloat(tv_pricecut.getText()
                                .toString());
                        // data.price always tracks the original unit price view, not the
                        // discounted one.
                        data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (s.length() == 0) {
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each edit of the discounted unit price recomputes the total. A negative value is flipped
        // and written back, which runs this watcher again with the positive number; for example,
        // "-25" with count 2 becomes "25.0" and a total of 50.0. Text that does not parse is
        // ignored silently, so the previous values remain.
        tv_pricecut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                money_total_price_pre = s.toString();
                try {
                    money_total_price_pre_fl = Float.parseFloat(money_total_price_pre);
                    if (money_total_price_pre_fl < 0) {
                        money_total_price_pre_fl = -money_total_price_pre_fl;
                        tv_pricecut.setText("" + money_total_price_pre_fl);
                    }
                    tv_btdesc.setText("" + (money_total_price_pre_fl * sel_count));
                    tv_pricetotal.setText("" + (money_total_price_pre_fl * sel_count));
                    data.pre_money = money_total_price_pre_fl * sel_count;
                    data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                } catch (RuntimeException e) {

                } catch (Exception e) {

                } finally {
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A non-empty total becomes data.pre_money and is shown with 元 in tv_btdesc. Empty text
        // leaves data.pre_money unchanged.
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
                        data.pre_money = totalmoney;
                        data.price = Float.parseFloat(tv_pricecutdescItemPice.getText().toString());
                        tv_btdesc.setText(totalmoney + "元");
                    }
                } catch (RuntimeException e) {
                    e.fillInStackTrace();
                } catch (Exception e) {
                    e.fillInStackTrace();
                } finally {
                    // Commission is recomputed for any non-empty text, even text that failed to
                    // parse above: results_type 1 uses the discounted unit price, any other type
                    // uses the original item price.
                    if (s.length() != 0) {
                        if (UserDataUtils.getInstance().getResults_type() == 1) {
                            resetDataEdit(Float.parseFloat(tv_pricecut.getText()
                                    .toString()));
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
        // Opens the room picker with request 601; onActivityResult handles result code 301 by
        // showing the chosen bed name.
        this.ly_romno = this.findViewById(R.id.ly_romno);
        this.ly_romno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra("SHOP_ID", shop_id);
                startActivityForResult(intent, 601);
            }
        });


        ly_yy = findViewById(R.id.ly_yy);
        tv_yy = (TextView) this.findViewById(R.id.tv_yy);
        tv_next = (TextView) this.findViewById(R.id.tv_next);
        tv_datesel = (TextView) this.findViewById(R.id.tv_datesel);
        this.ly_tagbt = (LinearLayout) this.findViewById(R.id.ly_tagbt);
        // Empty count or total shows a toast and stops, and a fast repeat click is ignored.
        // Product orders go through toFinish; service items take one of two branches depending on
        // whether the appointment toggle tv_yy is selected. Each branch posts the update only when
        // StaffFromStaffList.checkIsOrder_exsNull() is false.
        this.findViewById(R.id.login_ok_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (et_sel_count.getText().length() == 0) {
                            toast("数量不能为空");
                            return;
                        } else if (tv_pricetotal.getText().length() == 0) {
                            toast("价格不能为空");
                            return;
                        }
                        if (ClickDelayedUtils.isFastClick()) {
                            return;
                        }
                        // The product path goes through toFinish, which sends item_flag 1.
                        if (from_type == FROM_PRODUCT) {
                            toFinish();
                        } else {
                            tv_yy.isSelected();
                            // Appointment branch: a non-empty date tag replaces data.date;
                            // otherwise the order's existing time is sent.
                            if (tv_yy.isSelected()) {
                                new Intent(getApplicationContext(),
                                        StaffFirstCostWaitBegin.class);
                                // This local data shadows the field; assignments through
                                // StaffSaveCardCustomAddEdit.this.data change the order, while
                                // those through data change only this local object.
                                StaffFirstCostWaitBegin.MsgData data = new StaffFirstCostWaitBegin.MsgData();
                                if (tv_datesel.getTag() != null
                                        && !tv_datesel.getTag().equals("")) {
                                    StaffSaveCardCustomAddEdit.this.data.date = "" + tv_datesel.getTag();
                                }
                                StaffSaveCardCustomAddEdit.this.data.item_id = card_item_id;
                                StaffSaveCardCustomAddEdit.this.data.human_cost = StaffFromStaffList.getHuman_cost();
                                StaffSaveCardCustomAddEdit.this.data.num = sel_count;
                                StaffSaveCardCustomAddEdit.this.data.order_way = -1;
                                StaffSaveCardCustomAddEdit.this.data.shop_id = shop_id;
                                data.shop_id = shop_id;
                                data.date = "" + tv_datesel.getTag();
                                data.order_id = StaffSaveCardCustomAddEdit.this.data.order_id;
                                StaffSaveCardCustomAddEdit.this.data.price = Float
                                        .parseFloat(tv_pricecutdescItemPice
                                                .getText().toString());
                                StaffSaveCardCustomAddEdit.this.data.pre_money = Float
                                        .parseFloat(tv_pricetotal.getText()
                                                .toString());
                                StaffSaveCardCustomAddEdit.this.data.order_exs = StaffFromStaffList.getOrder_exs();
                                // The total goes out under "price" and the original unit price
                                // under "order_money"; item_flag is 0 because products never reach
                                // this branch.
                                Map<String, Object> par = UserDataUtils.getPar();
                                par.put("is_preferential",
                                        StaffSaveCardCustomAddEdit.this.data.if_preferential);
                                par.put("order_id",
                                        StaffSaveCardCustomAddEdit.this.data.order_id);
                                par.put("shop_id",
                                        StaffSaveCardCustomAddEdit.this.data.shop_id);
                                par.put("order_exs",
                                        StaffSaveCardCustomAddEdit.this.data.order_exs);
                                par.put("item_id",
                                        StaffSaveCardCustomAddEdit.this.data.item_id);
                                StaffSaveCardCustomAddEdit.this.data.flag = 0;
                                par.put("item_flag",
                                        StaffSaveCardCustomAddEdit.this.data.flag);
                                par.put("num", StaffSaveCardCustomAddEdit.this.sel_count);
                                par.put("human_cost",
                                        StaffSaveCardCustomAddEdit.this.data.human_cost);
                                par.put("time", StaffSaveCardCustomAddEdit.this.data.date);
                                par.put("price",
                                        StaffSaveCardCustomAddEdit.this.data.pre_money);
                                par.put("order_money",
                                        StaffSaveCardCustomAddEdit.this.data.price);
                                par.put("order_way",
                                        StaffSaveCardCustomAddEdit.this.data.order_way);
                                par.put("order_accesstoken",
                                        StaffSaveCardCustomAddEdit.this.data.order_accesstoken);
                                par.put("parent_id", parent_id);
                                StaffSaveCardCustomAddEdit.this.data.order_note = ed_note
                                        .getText().toString();
                                par.put("order_note",
                                        StaffSaveCardCustomAddEdit.this.data.order_note);
                                if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                                    DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", ConstUrl.TYPE.SHOP_CLIENT), par);
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            // On success, signals a main-list data change under
                                            // the "/custom/order/off" key, tells
                                            // StaffCardStatDetail to refresh when returned to, and
                                            // closes this screen.
                                            if (response.isSuccess()) {
                                                Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                                StaffCardStatDetail.setBack_reflesh_enable(true);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Branch without an appointment: the same parameters as above,
                                // plus item name, room and staff name copied into data, and the
                                // logged-in staff_id added to the request.
                                if (tv_datesel.getTag() != null
                                        && !tv_datesel.getTag().equals("")) {
                                    data.date = "" + tv_datesel.getTag();
                                }
                                data.price = Float
                                        .parseFloat(tv_pricecutdescItemPice
                                                .getText().toString());
                                data.pre_money = Float
                                        .parseFloat(tv_pricetotal.getText()
                                                .toString());
                                data.item_name = tv_itemname.getText().toString();
                                data.rom = tv_rom.getText().toString();
                                data.human_cost = StaffFromStaffList.getHuman_cost();
                                data.flag = 0;
                                data.num = sel_count;
                                data.staffname = tv_staffname.getText().toString();
                                data.order_way = -1;
                                data.shop_id = shop_id;
                                data.order_exs = StaffFromStaffList.getOrder_exs();
                                Map<String, Object> par = UserDataUtils.getPar();
                                par.put("is_preferential", data.if_preferential);
                                par.put("order_id", data.order_id);
                                par.put("shop_id", data.shop_id);
                                par.put("order_exs", data.order_exs);
                                par.put("item_id", data.item_id);
                                data.flag = 0;
                                par.put("item_flag", data.flag);
                                par.put("num", sel_count);
                                par.put("human_cost", data.human_cost);
                                par.put("time", data.date);
                                par.put("order_way", data.order_way);
                                par.put("order_accesstoken", data.order_accesstoken);
                                par.put("parent_id", parent_id);
                                par.put("price", data.pre_money);
                                par.put("order_money", data.price);
                                data.order_note = ed_note.getText().toString();
                                par.put("order_note", data.order_note);
                                par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                                if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                                    DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", ConstUrl.TYPE.SHOP_CLIENT), par);
                                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                                StaffCardStatDetail.setBack_reflesh_enable(true);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
        // The staff picker opens only after an item name is shown; the picked result is written
        // straight into tv_staffname.
        this.findViewById(R.id.ly_fromstaff).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tv_itemname.getText().toString().equals("")) {
                            StaffFromStaffList.startActvity(getBaseActivity(), new StaffFromStaffList.SelCallBack() {
                                @Override
                                public void result(String result) {
                                    tv_staffname.setText(result);
                                }
                            });
                        } else {
                            toast("请选择消费项目");
                        }
                    }
                });
        // Opens the item picker in select-for-edit mode with the customer JSON, card, shop,
        // customer and from_type, and shows products only for a product order; the result comes
        // back as request 701 with result 801.
        this.findViewById(R.id.ly_selitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffItemSelSaveCard.class);
                intent.putExtra("JO_STR", jobjstr);
                intent.putExtra(CARD_ID, card_id);
                intent.putExtra("SHOP_ID", shop_id);
                intent.putExtra(CUSTOM_ID, custom_id);
                intent.putExtra("IS_FOR_SEL", true);
                intent.putExtra("IS_FOR_SEL_EDIT", true);
                intent.putExtra(FROM_TYPE, from_type);
                intent.putExtra("IS_SHOW_PRODUCT",from_type == FROM_PRODUCT);
                startActivityForResult(intent, 701);
            }
        });


        // JSONObject.put can throw JSONException; it is caught here and only logged, leaving
        // jobjstr unset.
        try {
            custom_mobile = data.custom_mobile;
            Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);
            custom_name = data.custom_name;
            ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
            ViewUtil.bindView(findViewById(R.id.norImg), data.custom_img_url2, "USER_IMG_TYPE");
            item_num = data.item_num;
            card_id = data.card_id;
            // Card info request; its reply sets parent_id and card_id, the card name and balance,
            // the item list and the discount views.
            Map<String, Object> par = getPar();
            par.put("card_id", card_id);
            par.put("shop_id", shop_id);
            par.put("custom_id", custom_id);
            DhNet dhnte = getDhNet(
                    ConstUrl.get("/custom/card/info",
                            ConstUrl.TYPE.SHOP_CLIENT), par);
            dhnte.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject objtmp11 = response.jSONObj();
                        data.parent_id = JSONUtil.getInt(objtmp11, "parent_id");
                        parent_id = data.parent_id;
                        card_id = JSONUtil.getInt(objtmp11, "card_id");
                        tv_loginType.setText(JSONUtil.getString(objtmp11,
                                "card_name"));
                        String strarraystr = "";
                        // Products read product_tree and service items read massage_tree; either
                        // is a JSON array string.
                        if (from_type == FROM_PRODUCT) {
                            strarraystr = JSONUtil.getString(objtmp11, "product_tree");
                        } else {

                            strarraystr = JSONUtil.getString(objtmp11, "massage_tree");
                        }
                        had_money = JSONUtil.getFloat(objtmp11, "card_money");
                        tv_lastmoney.setText(String.valueOf(had_money) + "元");
                        try {
                            // Flattens the tree: type 0 entries are groups whose item_child array
                            // holds items, and any other type is an item itself. Items go into
                            // datasend for listing, and the first whose item_id equals
                            // data.item_id supplies item_num and triggers bindZkView(true), which
                            // runs initDefaultData once.
                            JSONArray array = new JSONArray(strarraystr);
                            JSONObject jotmp     = null;
                            int        tmpitem_id;
                            boolean    flaginit  = true;
                            ArrayList<JSONObject> datasend = new ArrayList<JSONObject>();
                            for (int i = 0; i < array.length(); i++) {
                                jotmp = JSONUtil.getJSONObjectAt(array, i);
                                int type = JSONUtil.getInt(jotmp, "type");
                                if (type == 0) {
                                    if (!jotmp.isNull("item_child")) {
                                        try {
                                            String item_child = JSONUtil.getString(jotmp, "item_child");
                                            JSONArray arraytmp = new JSONArray(item_child);
                                            for (int j = 0; j < arraytmp.length(); j++) {
                                                jotmp = JSONUtil.getJSONObjectAt(arraytmp, j);
                                                datasend.add(jotmp);
                                                tmpitem_id = JSONUtil.getInt(jotmp, "item_id");
                                                // The break leaves the rest of this group's children
                                                // out of datasend; later top-level entries are still
                                                // scanned and added.
                                                if(flaginit && tmpitem_id == data.item_id) {
                                                    flaginit = false;
                                                    data.item_num = JSONUtil.getFloat(jotmp, "item_num");
                                                    bindZkView(true);
                                                    break;
                                                }
                                            }
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    datasend.add(jotmp);
                                    tmpitem_id = JSONUtil.getInt(jotmp, "item_id");
                                    if(flaginit && tmpitem_id == data.item_id) {
                                        data.item_num = JSONUtil.getFloat(jotmp, "item_num");
                                        bindZkView(true);
                                        // flaginit stops a later match from rebinding, and later
                                        // entries are still added to the list.
                                        flaginit = false;
                                    }
                                }

                            }
                            // Rebuilt from scratch on each reply; rows read "1.<item_name>",
                            // "2.<item_name>" and so on, numbered from 1.
                            ly_tagbt.removeAllViews();

                            int i =0;
                            for (JSONObject jotmpit : datasend) {
                                i ++;
                                View itemV = getLayoutInflater().inflate(R.layout.usr_staff_cardcount_litem, null);
                                ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + JSONUtil.getString(jotmpit,"item_name"));
                                ly_tagbt.addView(itemV);
                            }
                            tv_itemname.setText(data.item_name);
                            // cage is set by startActivity only when massage_time is not "0", so
                            // the duration label stays blank otherwise.
                            if (data.cage != null) {
                                tv_itemnamedesc.setText("(" + data.cage + ")");
                            }
                            // Writing tv_btdesc fires its watcher, so the card price check runs
                            // with the initial total.
                            tv_btdesc.setText(Utils.dealPrice(sel_count * money_total_price_pre_fl) + "元");

                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            tv_staffname.setText(staff_name);
            // Customer details for the item picker; the image goes under key img_url2.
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
        // Selected: opens the date picker. Unselected: clears the shown date and its tag. A click
        // never selects the toggle itself; it becomes selected only through a date pick or an
        // order that starts with order_status 4.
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
        // An order with order_status 4 starts with its stored date shown and the appointment
        // toggle selected; any other status starts unselected.
        if (data.order_status == 4) {
            tv_datesel.setText(data.date);
            tv_next.setText("修    改");
            tv_yy.setSelected(true);
        } else {
            tv_next.setText("修    改");
            tv_yy.setSelected(false);
        }
        // The ly_yy row opens the date picker only if the toggle is selected at this point;
        // selecting it later does not attach this listener.
        if (tv_yy.isSelected()) {
            ll_yy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateCick(v);
                }
            });

        }
        // For order_way 5 or 6, the count, unit price and total views cannot take focus and the
        // item picker row stops responding to clicks.
        if (data.order_way == 5 || data.order_way == 6) {
            tv_pricecut.setFocusable(false);
            tv_pricetotal.setFocusable(false);
            et_sel_count.setFocusable(false);
            findViewById(R.id.ly_selitem).setOnClickListener(null);
        }

        ed_note.setText(data.order_note);
        // Count and note rows open edit screens; the price rows are wired separately by
        // dealGivenView according to the preferential flag.
        addListener();
    }

    /**
     * Shows the discount from data.item_num. A non-zero discount sets the unit price to pre_money
     * / num, for example 90 / 3 = 30.0; a num of 0 gives Infinity or NaN by float division.
     * Writing tv_pricecut fires its watcher, so the total and data.pre_money are recomputed from
     * it. A preferential order then forces discount, unit price and total to 0. is_first also
     * builds the default commission data from data.jo.
     */
    private void bindZkView(boolean is_first) {
        item_num = data.item_num;
        if (item_num == 0) {
            bindNoneZk(data.item_price);
        } else {
            bindZk(data.item_price,item_num);
            tv_pricecut.setText("" + (data.pre_money / data.num));
        }
        if (data.if_preferential == 1) {
            item_num = 0;
            bindZk(data.item_price,0);
            money_total_price = 0;
            tv_pricecut.setText("" + money_total_price);
            tv_pricetotal.setText("" + money_total_price);
        }

        dealGivenView();
        if(is_first) {
            initDefaultData(data.jo, false);
        }
    }

    private void bindZk(float price,float item_num) {
        tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
        tv_pricecutdescItemNum.setText(item_num + "折");
    }

    private void bindNoneZk(float price) {
        tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
        tv_pricecutdescItemNum.setText("无折扣");
    }

    /**
     * 密码输入框
     */
    private void payPasswordDialog() {
        // check_code 1: an empty password shows a toast and keeps the dialog open; otherwise the
        // order is submitted, then the dialog closes. check_code 0: confirming submits without
        // closing this dialog. Cancel buttons only close.
        if (check_code == 1) {
            final PayPassInputDialog dialog = new PayPassInputDialog(
                    getBaseActivity());
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwdstr = dialog.getPasswdStr();
                    dialog.getIsSendSms();
                    if (passwdstr.equals("")) {
                        toast("请输入6位支付密码");
                    } else {
                        toFinish();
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
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
                    getBaseActivity());

            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogcmp.isSmsCheck();
                    toFinish();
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
     * 修改订单
     */
    private void toFinish() {
        // Same request as the submit button's branches, except item_flag is 1 for products and 0
        // otherwise, and the total is sent under both "pre_money" and "price". A non-empty date
        // tag replaces data.date.
        if (tv_datesel.getTag() != null
                && !tv_datesel.getTag().equals("")) {
            data.date = "" + tv_datesel.getTag();
        }
        data.price = Float
                .parseFloat(tv_pricecutdescItemPice
                        .getText().toString());
        data.pre_money = Float
                .parseFloat(tv_pricetotal.getText()
                        .toString());
        data.item_name = tv_itemname.getText().toString();
        data.rom = tv_rom.getText().toString();
        data.human_cost = StaffFromStaffList.getHuman_cost();
        data.flag = 0;
        data.num = sel_count;
        data.staffname = tv_staffname.getText().toString();
        data.order_way = -1;
        data.order_exs = StaffFromStaffList.getOrder_exs();
        data.shop_id = shop_id;
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", data.order_id);
        par.put("shop_id",
                data.shop_id);
        par.put("order_exs",
                data.order_exs);
        par.put("item_id",
                data.item_id);
        // The flag of 0 set above is replaced here according to from_type.
        if (from_type == FROM_PRODUCT) {
            data.flag = 1;
        } else {
            data.flag = 0;
        }
        par.put("is_preferential", data.if_preferential);
        par.put("item_flag",
                data.flag);
        par.put("num", sel_count);
        par.put("human_cost",
                data.human_cost);
        par.put("time",
                data.date);
        par.put("order_way",
                data.order_way);
        par.put("order_accesstoken",
                data.order_accesstoken);
        par.put("parent_id", parent_id);
        par.put("pre_money",
                data.pre_money);
        par.put("price",
                data.pre_money);
        par.put("order_money",
                data.price);
        data.order_note = ed_note.getText().toString();
        par.put("order_note",
                data.order_note);
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        // Nothing is posted when StaffFromStaffList.checkIsOrder_exsNull() returns true.
        if (!StaffFromStaffList.checkIsOrder_exsNull()) {
            DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", ConstUrl.TYPE.SHOP_CLIENT), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        StaffCardStatDetail.setBack_reflesh_enable(true);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * A pick shows the date as year年month日 hour时minute分 text and stores it in the tag as
     * "year-month-day hour:minute:00" with unpadded numbers, which the submit paths send as time.
     * A pick also selects the appointment toggle.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择生日");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 "
                        + hour + "时" + minute + "分");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute
                        + ":00");

                tv_yy.setSelected(true);
            }});
        // Cancelling while the toggle is unselected clears the date text and sets the tag to null;
        // the submit paths check for a null or empty tag before using it.
        dateDialog.getMyDialog().setOnCancelListener(
                new DialogInterface.OnCancelListener() {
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
     * Builds joItemObj from the JSON, logging and keeping the old value on failure. Commission
     * type is 4 for service items and 5 for products. With results_type 1 and a non-preferential
     * order the base is the current total text; otherwise it is data.item_price. An empty or
     * non-numeric count makes parseInt throw, which is caught, so no default data is set.
     */
    private void initDefaultData(JSONObject jsonObj,boolean is_item_sel) {
        try {
            joItemObj = StaffFromStaffList.getSelItemEntityData(jsonObj, is_item_sel);
        }catch (RuntimeException e) {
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
            if(UserDataUtils.getInstance().getResults_type() == 1) {//计算合计价格和折扣金额价格
                if(data.if_preferential != 1) {
                    price_cut = Float.parseFloat(tv_pricetotal.getText().toString());
                }else{
                    price_cut = data.item_price;
                }
            }else{
                price_cut =data.item_price;
            }
            StaffFromStaffList.initDeFaultData(data.order_exs,
                    StaffFromStaffList.initItemSel(price_cut,
                            Integer.parseInt(et_sel_count.getText().toString()),
                            from_typetmp, joItemObj),  selCallBack);
        }catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shared by initDefaultData and onActivityResult to show the staff names that
     * StaffFromStaffList selects.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String name) {
            tv_staffname.setText(name);
        }
    };

    /**
     * Recomputes commission for the given price, or for data.item_price when the order is
     * preferential. The count comes from the count text, so an empty count throws
     * NumberFormatException, which is caught and logged and skips the recompute.
     */
    private void resetDataEdit(float price) {
        int from_typetmp = 4;
        try {
            if (from_type == FROM_PRODUCT) {
                from_typetmp = 5;
            }
            float price_cut;
            if (data.if_preferential != 1) {
                price_cut = price;
            }else{
                price_cut = data.item_price;
            }
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(price_cut,
                    Integer.parseInt(et_sel_count.getText().toString()),
                    from_typetmp, joItemObj));
        }catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter named data is the returned intent; the order is this.data throughout this
        // method.
        if (requestCode == 701 && resultCode == 801) {
            try {
                // The picked item arrives as a JSON string under DATA_OBJ; if parsing fails,
                // data_jo and joItemObj keep their previous values.
                data_jo = new JSONObject(data.getStringExtra("DATA_OBJ"));
                joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo,true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            item_precentage = data.getFloatExtra("ITEM_PERCENTAGE", 0);
            item_draw_type = data.getIntExtra("ITEM_DRAW_TYPE", 0);

            card_name = data.getStringExtra(CARD_NAME_STR);
            tv_itemname.setText(data.getStringExtra("ITEM_NAME"));
            from_type = data.getIntExtra(FROM_TYPE, 0);//本界面展示的 是从项目 或者是 产品
            money_total_price = data.getFloatExtra(MONEY_TOTAL_PRICE, 0);//项目 总金额
            money_percentage_price = data.getFloatExtra(MONEY_PERCENTAGE_PRICE, 0);//项目需要0提成 金额
            // The picked item id is copied into the order so the update sends it.
            this.card_item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 0);
            this.data.item_id = card_item_id;
            card_id = data.getIntExtra(CARD_ID, 0);
            try {
                item_num = JSONUtil.getFloat(data_jo, "item_num");
                this.data.if_preferential = JSONUtil.getInt(data_jo, "is_preferential");
                parent_id = data.getIntExtra(PARENT_ID_INT, 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Products show no duration; service items show "(massage_time分种)".
            if (from_type == FROM_PRODUCT) {
                tv_itemnamedesc.setText("");
            } else {
                long_time = JSONUtil.getString(data_jo, "massage_time");
                tv_itemnamedesc.setText("("
                        + JSONUtil.getString(data_jo, "massage_time") + "分种)");
            }
            // The picked item's standard price becomes item_price. Unit price is that price
            // without a discount, or price × item_num / 10 with one; for example 200 with item_num
            // 8 gives 160. Writing tv_pricecut fires its watcher, so the total follows.
            this.data.item_price = money_total_price;
            if (item_num == 0) {
                bindNoneZk(this.data.item_price);
                tv_pricecut.setText("" + Utils.dealPrice(this.data.item_price));
            } else {
                bindZk(this.data.item_price,item_num);
                tv_pricecut.setText("" + Utils.dealPrice(this.data.item_price * (item_num / 10)));
            }
            // A preferential item forces discount, unit price and total to 0, after the values set
            // just above.
            if (this.data.if_preferential == 1) {
                item_num = 0;
                bindZk(this.data.item_price,0);
                money_total_price = 0;
                tv_pricecut.setText("" + money_total_price);
                tv_pricetotal.setText("" + money_total_price);
            }
            dealGivenView();
            // Products hide the appointment and room rows; service items show them again.
            if (from_type == FROM_PRODUCT) {
                ly_yy.setVisibility(View.GONE);
                ly_romno.setVisibility(View.GONE);
                tv_next.setText("修    改");
            } else {
                ly_yy.setVisibility(View.VISIBLE);
                ly_romno.setVisibility(View.VISIBLE);
                boolean sel = tv_yy.isSelected();
                if (sel) {
                    tv_next.setText("修    改");
                } else {
                    tv_next.setText("修    改");
                    tv_yy.setSelected(false);
                }
            }
            // Same commission base rule as initDefaultData, but the recompute goes through
            // resetDataDefault.
            try {
                int from_typetmp = 4;
                if (from_type == FROM_PRODUCT) {
                    from_typetmp = 5;
                }
                float price_cut;
                if(UserDataUtils.getInstance().getResults_type() == 1) {//计算合计价格和折扣金额价格
                    if(this.data.if_preferential != 1) {
                        price_cut = Float.parseFloat(tv_pricetotal.getText().toString());
                    }else{
                        price_cut = this.data.item_price;
                    }
                }else{
                    price_cut =this.data.item_price;
                }
                StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(price_cut,
                                Integer.parseInt(et_sel_count.getText().toString()),
                                from_typetmp, joItemObj),  selCallBack);
            }catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 601 && resultCode == 301) {
            // Room picker result: the bed id and name are stored, and only the name is shown.
            this.bed_id = data.getIntExtra("BED_ID_INT", 0);
            bed_name = data.getStringExtra("BED_NAMD_STR");
            this.tv_rom.setText(bed_name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // StaffFromStaffList is driven here through static calls, so it is told when this screen
        // goes away.
        StaffFromStaffList.onDestroyCall();
    }

    /**
     * Plain holder for the order, filled by startActivity from the order info reply and shared
     * with the screen through putExtras.
     */
    public static class MsgData {

        public String                   order_note;
        public String                   order_accesstoken;
        public float                    item_num;
        /**
         * startActivity does not set this, so it stays 0 and payPasswordDialog picks the
         * wait-confirm dialog.
         */
        public int                      is_check_code;
        public String                   custom_name;
        public String staff_name;
        public int                      shop_id;
        public int order_id;
        public int                      order_status;
        public String rom;
        public int  order_way;
        public int  flag;         //0 卡 1 产品
        public    int  num;
        public   int       card_id         ;
        /**
         * Starts as order_money and afterwards tracks the original unit price view; sent as
         * order_money.
         */
        public float price;
        public float                    money_total_price;//商品标准 总价
        public int                      custom_id;
        public  float      money_percentage_price;
        public int                      item_id;
        public String                   date;
        /**
         * Order total; sent as price, and also as pre_money by toFinish.
         */
        public  float                   pre_money;
        public String                   item_data;
        public String                   item_name;
        public float                    pre_moneytmp;
        public float                    order_money;
        public String                   order_exs;
        /**
         * Duration label built from massage_time, or null when that is "0".
         */
        public String cage;
        public float                    item_price;

        public String custom_mobile;
        public String custom_img_url2;
        /**
         * 1 when the order's order_flag is 2; such orders get zero prices and locked price rows.
         */
        public int if_preferential;
        public int    bed_num;
        public float                    human_cost;
        /**
         * Raw order info reply, used by bindZkView to build the default commission data.
         */
        public JSONObject jo;
        public int    parent_id;
        public String staffname;
        public String card_name;

    }

    /*****  以下是 静态方法入口！*****/
    public static void startActivity(final Context context, int order_id, final int shop_id) {
        // Fetches the order before opening the screen. On success, the MsgData is filled and
        // stored with putExtras before the screen starts, so onCreate finds it; the intent itself
        // carries only the commission extras. Nothing is opened when the request fails.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            JSONObject jo = response.jSONObj();
                            Intent intent = new Intent(context, StaffSaveCardCustomAddEdit.class);
                            MsgData data = new MsgData();
                            data.order_id = order_id;
                            data.shop_id = shop_id;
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
                            data.pre_money = JSONUtil.getFloat(jo, "pre_money");
                            data.pre_moneytmp = data.pre_money;
                            // Both the item price and the unit price start from order_money;
                            // pre_money holds the total.
                            data.item_price = JSONUtil.getFloat(jo, "order_money");
                            data.price = JSONUtil.getFloat(jo, "order_money");
                            int order_status = JSONUtil.getInt(jo, "order_status", 0);
                            data.order_status = order_status;
                            data.staff_name = JSONUtil.getString(jo, "staff_name");
                            data.item_num = JSONUtil.getFloat(jo, "item_num");
                            data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");
                            data.custom_img_url2 = JSONUtil.getString(jo, "custom_img_url");
                            data.money_total_price = JSONUtil.getFloat(jo, "money_total_price");
                            // Example: massage_time "60" gives cage "60分钟", while "0" leaves cage
                            // null.
                            if (!JSONUtil.getString(jo, "massage_time").trim().equals("0")) {
                                data.cage = JSONUtil.getString(jo, "massage_time") + "分钟";
                            }
                            // Draw type 1 treats item_percentage as a percent of the total, so 10
                            // on a total of 300 gives 30; any other type uses item_percentage as a
                            // fixed amount.
                            int   item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                            float fltotal        = JSONUtil.getFloat(jo, "item_percentage");
                            float fltotalResult  = 0;
                            if (item_draw_type == 1) {
                                fltotalResult = (fltotal / 100) * data.pre_money;
                            } else {
                                fltotalResult = fltotal;
                            }
                            data.money_percentage_price = fltotalResult;
                            data.if_preferential = (JSONUtil.getInt(jo, "order_flag") == 2) ? 1 : 0;
                            data.order_way = JSONUtil.getInt(jo, "order_way");
                            intent.putExtra("ITEM_PERCENTAGE", JSONUtil.getFloat(jo, "item_percentage"));
                            intent.putExtra("ITEM_DRAW_TYPE", JSONUtil.getInt(jo, "item_draw_type"));
                            data.order_note = JSONUtil.getString(jo, "order_note_ex");
                            data.jo = jo;
                            // Stored against this class before startActivity, so the object is in
                            // place when onCreate reads DATA_OBJ.
                            BaseActivity.putExtras(StaffSaveCardCustomAddEdit.class, DATA_OBJ, data);
                            context.startActivity(intent);
                        }
                    }
                }
        );


    }
    private void addListener() {
        this.findViewById(R.id.ly_count).setOnClickListener(this);
        this.findViewById(R.id.ly_note).setOnClickListener(this);
    }

    /**
     * Preferential orders lose the click handlers on the original and discounted price rows and
     * hide their arrows; other orders get both handlers back and show the arrows. It runs after
     * each item binding, so a newly picked item can change this.
     */
    private void dealGivenView() {
        View tv_arrayRigth1 = this.findViewById(R.id.tv_arrayRigth1);
        View tv_arrayRigth2 = this.findViewById(R.id.tv_arrayRigth2);
        if (data.if_preferential == 1) {
            this.findViewById(R.id.ly_price).setOnClickListener(null);
            this.findViewById(R.id.ly_cutprice).setOnClickListener(null);
            tv_arrayRigth1.setVisibility(View.INVISIBLE);
            tv_arrayRigth2.setVisibility(View.INVISIBLE);
        } else {
            this.findViewById(R.id.ly_price).setOnClickListener(this);
            this.findViewById(R.id.ly_cutprice).setOnClickListener(this);
            tv_arrayRigth1.setVisibility(View.VISIBLE);
            tv_arrayRigth2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens an edit screen with the current value; values come back through the
        // @OnEvent methods below, matched by the EVEN_REQUEST codes.
        switch (v.getId()) {
            case R.id.ly_note: {
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());//备注
                break;
            }
            case R.id.ly_count: {//点击数量进入改变数量界面
                EditActivity.startActivity(this.getBaseActivity(), "数量", et_sel_count.getText().toString()
                        , "请输入数量", 1004, EVEN_REQUEST_NUM);
                break;
            }
            case R.id.ly_price: {//点击金额原单价
                EditActivity.startActivity(this.getBaseActivity(), "原单价", tv_pricecutdescItemPice.getText().toString()
                        , "请输入金额", 1005, EVEN_REQUEST_PRICE);
                break;
            }
            case R.id.ly_cutprice: {//点击金额折后单价
                EditActivity.startActivity(this.getBaseActivity(), "折后单价", tv_pricecut.getText().toString()
                        , "请输入金额", 1005, EVEN_REQUEST_PRICE_CUT);
                break;
            }
        }
    }
    @OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
    public boolean onResult(String content) {
        ed_note.setText(content);
        return false;
    }
    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
    public boolean onResult(String content, int request_code) {
        switch (request_code) {
            case EVEN_REQUEST_NUM: {
                this.et_sel_count.setText(content);
                break;
            }

            case EVEN_REQUEST_PRICE: {
                this.tv_pricecutdescItemPice.setText(content);
                dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()),
                        Float.parseFloat(tv_pricecut.getText().toString()), true);
                break;

            }
            case EVEN_REQUEST_PRICE_CUT: {
                this.tv_pricecut.setText(content);
                dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()),
                        Float.parseFloat(tv_pricecut.getText().toString()), false);
                break;
            }

        }
        return false;
    }

    /**
     * Stores the new original price in money_total_price and item_price and updates the labels.
     * After an original-price edit the discounted unit price is derived again: the price itself
     * when there is no discount, otherwise price × item_num / 10, for example 150 × 9 / 10 = 135.
     * After a discounted-price edit the entered value is kept.
     */
    private void dealPriceResult(float price, float price_cut, boolean isFromItemPrice) {
        money_total_price =  price;
        data.item_price = price;
        if (item_num == 0) {
            bindNoneZk(money_total_price);
        } else{
            bindZk(money_total_price,item_num);

        }
        if (isFromItemPrice) {
            price_cut = item_num == 0 ? data.item_price : data.item_price * item_num / 10;
        }


        // Writing tv_pricecut runs its watcher, which recomputes the total before commission is
        // reset.
        tv_pricecut.setText("" + price_cut);
        // results_type 1 bases commission on the discounted unit price; any other type uses the
        // original item price.
        if (UserDataUtils.getInstance().getResults_type() == 1) {
            resetDataEdit(price_cut);
        } else {
            resetDataEdit(data.item_price);
        }
    }

}
