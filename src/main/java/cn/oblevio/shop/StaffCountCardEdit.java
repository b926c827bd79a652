/*
 * Screen for editing an existing count-card order. The static startActivity fetches the order,
 * copies it into a MsgData and hands it over through BaseActivity.putExtras; onCreate reads it
 * back, fills the views and requests the card's item tree to find the order's item.
 * initDefaultData and calTototalPrice then set total_price, is_preferential and joItemObj, which
 * seed StaffFromStaffList's static selection state. Count edits (the text watcher), item and room
 * pickers (onActivityResult) and the note and count editors (event handlers) each update that
 * shared state. The submit button posts everything to /custom/order/update and finishes on
 * success.
 */
package cn.oblevio.shop;

import android.content.Context;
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
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;

import java.util.ArrayList;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the count and note rows wired in addListener; every
 * other control uses its own anonymous listener.
 */
public class StaffCountCardEdit extends BaseActivity implements View.OnClickListener {
    /**
     * et_sel_count holds the visit count as text; every reader parses it with Integer.parseInt, so
     * non-numeric text throws at each of those places.
     */
    private TextView tv_loginType, tv_itemname, tv_itemnamedesc, tv_staffname, tv_staffnameDesc, tv_yy, tv_next, tv_datesel, et_sel_count, ed_note, tv_btdesc;
    private LinearLayout ly_tagbt;
    public static final String DATA_OBJ = "DATA_OBJ";
    private MyDateTmDialog dateDialog;
    private TextView tv_rom;
    /**
     * Request code given to EditActivity for the count editor and matched in the
     * KEY_EVEN_CALL_BACK handler to route the returned text into the count field.
     */
    private static final int EVEN_REQUEST_NUM = 100;
    private static final int EVEN_REQUEST_PRICE = 200;
    private String staff_name, names, total_item_count, custom_mobile;
    private int shop_id, custom_id;
    /**
     * The order being edited: onCreate reads it from the extras, handlers update its fields, and
     * the submit handler builds its request parameters from it.
     */
    private MsgData data;
    /**
     * Item entity built by StaffFromStaffList.getSelItemEntityData, from data.jo in
     * initDefaultData or from the picked item in onActivityResult; passed to every initItemSel
     * call.
     */
    private StaffFromStaffList.CalEntity joItemObj;
    private String card_name, long_time;
    /**
     * Read from the card info response; calTototalPrice treats -1 the same as a preferential item
     * and uses item_price.
     */
    private float total_num;
    /**
     * Per-visit price chosen by calTototalPrice and passed to StaffFromStaffList.initItemSel;
     * stays 0 until a calculation succeeds.
     */
    private float total_price;
    private float money_total_price;
    private float money_percentage_price, money_first_price;
    private int card_item_id, is_preferential;
    /**
     * Boxed and null until the card info response arrives, so calTototalPrice's else branch throws
     * when unboxing it before then; its catch leaves total_price unchanged.
     */
    private Float once_result;
    private int bed_id;
    private String bed_name;
    private int parent_id, card_id;
    /**
     * Item JSON returned by the item picker (request 501); null until then, and resetDataEdit
     * passes it to calTototalPrice.
     */
    private JSONObject jotmp;
    private String jobjstr;
    public static final String SHOP_ID = "SHOP_ID";
    private static final String COUNT = "COUNT";
    private static final String CARD_ID = "CARD_ID";
    private static final String CARD_NAME_STR = "CARD_NAME_STR";
    /**
     * Extra key for the item id the item picker returns; copied into data.item_id.
     */
    public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";
    public static final String JOBJ_STR = "JOBJ_STR";
    public static final String PARENT_ID_INT = "PARENT_ID_INT";
    /**
     * Shows the staff name picked in StaffFromStaffList; the same instance goes to startActvity,
     * initDeFaultData and resetDataDefault.
     */
    private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
        @Override
        public void result(String staffName) {
            tv_staffname.setText(staffName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are in place while the base activity
        // initialises.
        setEven_inject_enable(true);
        setBackFinishEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_cardcount);
        setTitle("修改订单");
        LinearLayout ll_yy = (LinearLayout) findViewById(R.id.ll_yy);
        // Filled by the static startActivity below via BaseActivity.putExtras under this class and
        // key.
        data = (MsgData) getExtras(DATA_OBJ);
        // The static launcher in this class sets no COUNT extra, so on that path this stays null
        // until the item picker returns SEL_COUNT.
        String string_count = getIntent().getStringExtra(COUNT);
        total_item_count = string_count;
        // Stores the same object back under the class and key it was read from.
        putExtras(StaffCountCardEdit.class, DATA_OBJ, data);
        et_sel_count = (TextView) findViewById(R.id.tv_count);
        tv_loginType = (TextView) findViewById(R.id.tv_loginType);
        tv_itemname = (TextView) findViewById(R.id.tv_itemname);
        tv_itemnamedesc = (TextView) findViewById(R.id.tv_itemnamedesc);
        tv_staffname = (TextView) findViewById(R.id.tv_staffname);
        tv_btdesc = (TextView) findViewById(R.id.tv_btdesc);
        tv_rom = (TextView) findViewById(R.id.tv_rom);
        // Repeated after the card info request is sent.
        tv_rom.setText(data.rom);
        tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_datesel = (TextView) findViewById(R.id.tv_datesel);
        ed_note = (TextView) findViewById(R.id.ed_note);
        // Every change of the count text recalculates the price and re-seeds StaffFromStaffList's
        // selection with the new count.
        et_sel_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // This return still runs the finally block, so resetDataEdit runs on empty
                    // text; its parseInt then fails and its own catch absorbs it.
                    if (s.length() == 0) return;
                    System.out.print(s.toString());
                    // Zero is replaced by "1", which re-enters this method with "1"; the outer
                    // call then reads the field again and also works with 1. Non-numeric text
                    // throws here, is caught below, and the finally still runs.
                    if (Integer.parseInt(s.toString()) == 0) {
                        et_sel_count.setText("1");
                    }
                    try {
                        // Passes the loading views, the tag text view, the order's
                        // money_total_price, customer, card and current count to
                        // Utils.dealUsedCardPrice; failures are only printed.
                        Utils.dealUsedCardPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag), findViewById(R.id.pro_loading_tag), data.money_total_price, data.custom_id, data.card_id, Integer.parseInt(et_sel_count.getText().toString()));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every change, including empty or invalid text, so StaffFromStaffList
                    // always sees the latest attempt.
                    resetDataEdit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Triggers the watcher once before the card info response arrives, so this first
        // resetDataEdit runs with jotmp null, total_price 0 and joItemObj null.
        et_sel_count.setText("" + data.num);
        tv_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tv_yy is not selected, this opens the date picker. Otherwise it clears the
                // text and sets the tag to "", which the submit handler treats as no new date.
                boolean sel = tv_yy.isSelected();
                if (!sel) {
                    dateCick(v);
                    tv_next.setText("修        改");
                } else {
                    tv_next.setText("修        改");
                    tv_yy.setSelected(false);
                    tv_datesel.setText("");
                    tv_datesel.setTag("");
                }
            }
        });
        // Submit: both branches write the same parameters and post the same update; they differ
        // only in human_cost, which the tv_yy-selected branch refreshes from StaffFromStaffList.
        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty count is rejected here because the parseInt below has no catch.
                if (et_sel_count.getText().length() == 0) {
                    toast("次数不能为空");
                } else {
                    data.num = Integer.parseInt(et_sel_count.getText().toString());
                    if (!tv_yy.isSelected()) {
                        // A new date is taken only when the tag holds a non-empty value; otherwise
                        // data.date keeps the order_pre_time loaded by the launcher.
                        if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                            data.date = "" + tv_datesel.getTag();
                        }
                        // Each update from this screen sends item_flag 0 and order_way -1,
                        // whatever the loaded order held.
                        data.item_flag = 0;
                        data.staffname = tv_staffname.getText().toString();
                        data.order_way = -1;
                        // order_exs comes from StaffFromStaffList, so it reflects the staff
                        // selection made there rather than the loaded order.
                        data.order_exs = StaffFromStaffList.getOrder_exs();
                        data.shop_id = shop_id;
                        // Fresh parameter map from UserDataUtils, filled with the order fields and
                        // the is_preferential last set by calTototalPrice or the item picker.
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("is_preferential", is_preferential);
                        par.put("order_id", data.order_id);
                        par.put("shop_id", data.shop_id);
                        par.put("order_exs", data.order_exs);
                        par.put("item_id", data.item_id);
                        par.put("item_flag", data.item_flag);
                        par.put("num", data.num);
                        par.put("human_cost", data.human_cost);
                        par.put("time", data.date);
                        par.put("order_way", data.order_way);
                        par.put("parent_id", data.parent_id);
                        par.put("price", data.pre_money);
                        par.put("order_accesstoken", data.order_accesstoken);
                        data.order_note = ed_note.getText().toString();
                        par.put("order_note", data.order_note);
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        // The request goes out only when StaffFromStaffList reports order_exs as
                        // set; otherwise the click ends here without a message.
                        if (!StaffFromStaffList.checkIsOrder_exsNull()) {
                            DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", ConstUrl.TYPE.SHOP_CLIENT), par);
                            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        // On success it raises the main data-changed event, marks
                                        // StaffCardStatDetail for refresh when returning to it,
                                        // then closes this screen.
                                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                        StaffCardStatDetail.setBack_reflesh_enable(true);
                                        finish();
                                    }
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);
                        StaffFirstCostWaitBegin.MsgData datatmp = new StaffFirstCostWaitBegin.MsgData();
                        if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
                            data.date = "" + tv_datesel.getTag();
                        }
                        data.item_flag = 0;
                        data.order_way = -1;
                        datatmp.shop_id = shop_id;
                        datatmp.date = "" + tv_datesel.getTag();
                        datatmp.order_id = data.order_id;
                        data.order_exs = StaffFromStaffList.getOrder_exs();
                        data.shop_id = shop_id;
                        // This branch replaces the loaded human_cost with the commission
                        // StaffFromStaffList currently holds.
                        data.human_cost = StaffFromStaffList.getHuman_cost();
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("is_preferential", is_preferential);
                        par.put("order_id", data.order_id);
                        par.put("shop_id", data.shop_id);
                        par.put("order_exs", data.order_exs);
                        par.put("item_id", data.item_id);
                        par.put("item_flag", data.item_flag);
                        par.put("num", data.num);
                        par.put("human_cost", data.human_cost);
                        par.put("time", data.date);
                        par.put("order_way", data.order_way);
                        par.put("parent_id", data.parent_id);
                        par.put("price", data.pre_money);
                        data.order_note = ed_note.getText().toString();
                        par.put("order_note", data.order_note);
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        par.put("order_accesstoken", data.order_accesstoken);


                        // Same guard and same success handling as the other branch.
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
        findViewById(R.id.ly_fromstaff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Staff selection needs an item first, since the staff list is seeded from the
                // item's price and entity; the item name is saved into data at the same time.
                if (!tv_itemname.getText().toString().equals("")) {
                    StaffFromStaffList.startActvity(getBaseActivity(), selCallBack);
                    data.item_name = tv_itemname.getText().toString();
                } else {
                    toast("请选择消费项目");
                }
            }
        });
        findViewById(R.id.ly_selitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item picker in selection mode with the card, shop, customer and
                // current count; a result code of 601 is handled in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), StaffItemSelCountCard.class);
                intent.putExtra(JOBJ_STR, jobjstr);
                intent.putExtra(CARD_ID, card_id);
                intent.putExtra(SHOP_ID, shop_id);
                intent.putExtra("CUSTOM_ID", custom_id);
                intent.putExtra("IS_FOR_SEL", true);
                intent.putExtra("SEL_COUNT", total_item_count);
                startActivityForResult(intent, 501);
            }
        });
        ly_tagbt = (LinearLayout) findViewById(R.id.ly_tagbt);
        // Covers the local setup and the request dispatch; the response handler has its own
        // catches.
        try {
            shop_id = data.shop_id;
            Utils.secretMobileWithView(findViewById(R.id.tv_content), data.custom_mobile);
            ViewUtil.bindView(findViewById(R.id.tv_staff), data.custom_name);
            ViewUtil.bindView(findViewById(R.id.norImg), data.custom_img_url2,"USER_IMG_TYPE");
            card_id = data.card_id;
            custom_id = data.custom_id;
            card_name = data.item_name;
            money_total_price = data.money_total_price;
            money_percentage_price = data.money_percentage_price;
            // The order's pre_money serves as the first-price value.
            money_first_price = data.pre_money;
            Map<String, Object> par = getPar();
            par.put("card_id", card_id);
            par.put("shop_id", shop_id);
            par.put("custom_id", custom_id);
            // Loads the card's info so the item list can be shown and the order's item matched.
            DhNet dhnte = getDhNet(ConstUrl.get("/custom/card/info", ConstUrl.TYPE.SHOP_CLIENT), par);
            dhnte.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject objtmp = response.jSONObj();
                        // parent_id and card_id are replaced by the server's values; total_num and
                        // once_result feed calTototalPrice.
                        data.parent_id = JSONUtil.getInt(objtmp, "parent_id");
                        card_id = JSONUtil.getInt(objtmp, "card_id");
                        tv_loginType.setText(JSONUtil.getString(objtmp, "card_name"));
                        // massage_tree is a JSON array string: type 0 entries are groups whose
                        // item_child array holds items, and other entries are items themselves.
                        String strArrStr = JSONUtil.getString(objtmp, "massage_tree");
                        total_num = JSONUtil.getFloat(objtmp, "total_num");
                        once_result = JSONUtil.getFloat(objtmp, "once_result");
                        try {
                            JSONArray array = new JSONArray(strArrStr);
                            ArrayList<JSONObject> datasend = new ArrayList<JSONObject>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                                int type = JSONUtil.getInt(jo, "type");
                                // A group is listed, and its children are searched for the order's
                                // item but not listed. For example, with tree [{type 0, children
                                // item_id 7}, {type 1, item_id 9}] and data.item_id 9,
                                // initDefaultData runs on the second entry and the list shows two
                                // rows.
                                if (type == 0) {
                                    datasend.add(jo);
                                    if (!jo.isNull("item_child")) {
                                        try {
                                            String item_child = JSONUtil.getString(jo, "item_child");
                                            JSONArray arraytmp = new JSONArray(item_child);
                                            for (int j = 0; j < arraytmp.length(); j++) {
                                                JSONObject jotmp = JSONUtil.getJSONObjectAt(arraytmp, j);
                                                Integer item_id_tmp = JSONUtil.getInt(jotmp, "item_id");
                                                // Each entry whose item_id matches runs
                                                // initDefaultData, so duplicates recompute it and
                                                // the last match wins.
                                                if (item_id_tmp == data.item_id) {
                                                    initDefaultData(jotmp);
                                                }
                                            }
                                        } catch (RuntimeException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Integer item_id_tmp = JSONUtil.getInt(jo, "item_id");
                                    if (item_id_tmp == data.item_id) {
                                        initDefaultData(jo);
                                    }
                                    datasend.add(jo);
                                }
                            }
                            int i = 0;
                            // Rows are rebuilt from scratch and numbered from 1 in tree order.
                            ly_tagbt.removeAllViews();
                            for (JSONObject jotmp : datasend) {
                                i++;
                                View itemV = getLayoutInflater().inflate(R.layout.usr_staff_cardcount_litem, null);
                                int type = JSONUtil.getInt(jotmp, "type");
                                if (type == 0) {
                                    int if_preferential = JSONUtil.getInt(jotmp, "if_preferential");
                                    // Preferential rows get the "(赠)" prefix and the permanent
                                    // label regardless of item_data. Both type branches format
                                    // rows the same way.
                                    if (if_preferential == 1) {
                                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + "(赠)" + JSONUtil.getString(jotmp, "item_name") + "（永久）*" + JSONUtil.getString(jotmp, "item_num") + "次");
                                    } else {
                                        String item_data = JSONUtil.getString(jotmp, "item_data");
                                        // Appending "" turns a null item_data into the text "null"
                                        // so equals cannot throw; "-1" is shown with the permanent
                                        // label.
                                        if ((item_data + "").equals("-1")) {
                                            item_data = "永久";
                                        }
                                        // For example row 2 with name A, item_data 30 and item_num
                                        // 5 reads "2.A*(30)5次".
                                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + JSONUtil.getString(jotmp, "item_name") + "*" + "(" + item_data + ")" + JSONUtil.getString(jotmp, "item_num") + "次");
                                    }
                                } else {
                                    int if_preferential = JSONUtil.getInt(jotmp, "if_preferential");
                                    if (if_preferential == 1) {
                                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + "(赠)" + JSONUtil.getString(jotmp, "item_name") + "（永久）*" + JSONUtil.getString(jotmp, "item_num") + "次");
                                    } else {
                                        String item_data = JSONUtil.getString(jotmp, "item_data");
                                        if ((item_data + "").equals("-1")) {
                                            item_data = "永久";
                                        }
                                        ViewUtil.bindView(itemV.findViewById(R.id.tv_desc), i + "." + JSONUtil.getString(jotmp, "item_name") + "*" + "(" + item_data + ")" + JSONUtil.getString(jotmp, "item_num") + "次");
                                    }
                                }
                                ly_tagbt.addView(itemV);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run at once, before the card info response, using the values the launcher loaded.
        tv_itemname.setText(data.item_name);
        long_time = data.item_data;
        tv_itemnamedesc.setText(data.item_data);
        tv_btdesc.setText(data.item_name + "*1");
        // Room picker with request code 601; a result code of 301 updates the room in
        // onActivityResult.
        findViewById(R.id.ly_romsel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StaffRomSel.class);
                intent.putExtra(SHOP_ID, shop_id);
                startActivityForResult(intent, 601);
            }
        });
        tv_staffnameDesc.setText("(提成：" + data.human_cost + "元)");
        tv_staffname.setText(data.staffname);
        tv_rom.setText(data.rom);
        // Status 4 shows the stored date and starts tv_yy selected; other statuses start it
        // unselected.
        if (data.order_status == 4) {
            tv_datesel.setText(data.date);
            tv_next.setText("修        改");
            tv_yy.setSelected(true);
        } else {
            tv_next.setText("修        改");
            tv_yy.setSelected(false);
        }
        // The row opens the date picker only if tv_yy was selected at this point; later changes to
        // the selection do not add or remove this listener.
        if (tv_yy.isSelected()) {
            ll_yy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateCick(v);
                }
            });
        }
        ed_note.setText(data.order_note);
        // Wires the count and note rows to this activity's onClick.
        addListener();
    }

    /**
     * Runs for the card item matching the order: sets total_price and is_preferential, builds
     * joItemObj from the order JSON, then seeds StaffFromStaffList with the order's order_exs and
     * an item selection of type 6 at the current count.
     */
    private void initDefaultData(JSONObject joitemsel) {
        try {
            calTototalPrice(joitemsel);
            // The false flag marks this entity as built from the order JSON; the item picker path
            // passes true.
            joItemObj = StaffFromStaffList.getSelItemEntityData(data.jo, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int from_typetmp = 6;
        // Kept in its own try so the seeding still runs with earlier values if the price or entity
        // step fails.
        try {
            StaffFromStaffList.initDeFaultData(data.order_exs, StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp, joItemObj), selCallBack);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the per-visit price. For a preferential item or total_num -1 it is data.jo's
     * item_price (for example 88), otherwise once_result (for example 12.5). Only results type 1
     * reads is_preferential from the given item; other types reuse the last value.
     */
    private void calTototalPrice(JSONObject joitemsel) {
        try {
            if (UserDataUtils.getInstance().getResults_type() == 1) {
                is_preferential = JSONUtil.getInt(joitemsel, "is_preferential");
                if (is_preferential == 1 || total_num == -1) {
                    total_price = JSONUtil.getFloat(data.jo, "item_price");
                } else {
                    total_price = once_result;
                }
                if (is_preferential == 1 || total_num == -1) {
                    total_price = JSONUtil.getFloat(data.jo, "item_price");
                }
            } else {
                total_price = once_result;
                if (is_preferential == 1 || total_num == -1) {
                    total_price = JSONUtil.getFloat(data.jo, "item_price");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the count watcher: recalculates the price from the picker's item and pushes a new
     * type-6 selection at the current count into StaffFromStaffList. Before any item is picked,
     * jotmp is null.
     */
    private void resetDataEdit() {
        try {
            calTototalPrice(jotmp);
            int from_typetmp = 6;
            StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp, joItemObj));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter named data is the result Intent and hides the order field, which is reached
     * here as this.data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toastDebug("onActivityResult");
        // Item picker result: the DATA_OBJ extra carries the chosen item as a JSON string.
        if (requestCode == 501 && resultCode == 601) {
            try {
                jotmp = new JSONObject(data.getStringExtra(DATA_OBJ));
                // The true flag marks this entity as built from the picked item.
                joItemObj = StaffFromStaffList.getSelItemEntityData(jotmp, true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            card_name = data.getStringExtra(CARD_NAME_STR);
            total_item_count = data.getStringExtra("SEL_COUNT");
            money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0);
            money_percentage_price = data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
            money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE   ", 0);
            card_item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 0);
            // The picked item replaces the order's item and parent for the next submit.
            this.data.item_id = card_item_id;
            this.data.parent_id = data.getIntExtra(PARENT_ID_INT, 0);

            try {
                is_preferential = JSONUtil.getInt(jotmp, "is_preferential");
                toastDebug(is_preferential + "");
                tv_itemname.setText(JSONUtil.getString(jotmp, "item_name"));
                this.data.item_name = JSONUtil.getString(jotmp, "item_name");
                long_time = JSONUtil.getString(jotmp, "massage_time");
                tv_itemnamedesc.setText("(" + JSONUtil.getString(jotmp, "massage_time") + "分)");
                tv_btdesc.setText(JSONUtil.getString(jotmp, "item_name") + "*1");
                // Setting the count to 1 fires the watcher, whose resetDataEdit recalculates
                // total_price from the new jotmp before resetDataDefault below reads it.
                et_sel_count.setText("1");
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int from_typetmp = 6;
                // Re-seeds StaffFromStaffList with the new item at count 1 and lets it report a
                // staff name through selCallBack.
                StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp, joItemObj), selCallBack);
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
        }
    }

    /**
     * Plain holder for one order, handed from the static launcher to the activity through
     * putExtras rather than Intent extras. jo keeps the full order info JSON, whose item_price
     * calTototalPrice reads.
     */
    public static class MsgData {
        public int bed_num;
        public int item_id;
        public int card_id;
        public int parent_id;
        public int num;
        public float pre_money, money_percentage_price, money_total_price;
        public int flag;
        public int shop_id;
        public int order_id;
        public int sel_count;
        public int order_status;
        public String item_name, item_data, staffname;
        public String item_num;
        public JSONObject jo;
        public int order_way;
        public int from_type;
        public String custom_mobile, date;
        public int custom_id;
        public String custom_img_url2;
        public String order_exs, rom, custom_name, card_name;
        public String order_accesstoken;
        public float human_cost;
        public String order_note;
        public int item_flag;

    }

    /**
     * Creates the date dialog once and reuses it; the callback and dismiss listener are replaced
     * on each call.
     */
    public void dateCick(View v) {
        if (dateDialog == null) {
            dateDialog = MyDateTmDialog.getInstance(this);
        }
        dateDialog.setTitle("请选择生日");
        dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
            @Override
            public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
                // The text is the visible label; the tag is what submit sends as time. Its parts
                // are not zero-padded, and month is used as the dialog passes it.
                tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时" + minute + "分" + second + "秒");
                tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second);
                // Marking tv_yy selected means a date is set.
                tv_yy.setSelected(true);
            }
        });
        dateDialog.show();
        // The listener is set after show(), on the dialog returned by getMyDialog.
        dateDialog.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean sel = tv_yy.isSelected();
                if (sel) {
                    tv_next.setText("修        改");
                } else {
                    tv_next.setText("修        改");
                    tv_yy.setSelected(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies StaffFromStaffList, whose static selection state this screen drives, that the
        // screen is going away.
        StaffFromStaffList.onDestroyCall();
    }

    /**
     * Loads the order by id and shop, copies the response into a MsgData and opens the edit screen
     * only when the request succeeds; on failure nothing is opened.
     */
    public static void startActivity(final Context context, final int order_id, final int shop_id) {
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
                    Intent intent = new Intent(context, StaffCountCardEdit.class);
                    MsgData data = new MsgData();
                    data.order_id = order_id;
                    data.shop_id = shop_id;
                    data.order_exs = JSONUtil.getString(jo, "order_exs");
                    data.item_id = JSONUtil.getInt(jo, "item_id");
                    // The server's flag field is loaded into item_flag, but submit always
                    // overwrites it with 0.
                    data.item_flag = JSONUtil.getInt(jo, "flag");
                    data.num = JSONUtil.getInt(jo, "num");
                    data.card_id = JSONUtil.getInt(jo, "card_id");
                    data.human_cost = JSONUtil.getFloat(jo, "human_cost");
                    data.date = JSONUtil.getString(jo, "order_pre_time");
                    data.order_way = JSONUtil.getInt(jo, "order_way");
                    data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
                    data.custom_name = JSONUtil.getString(jo, "custom_name");
                    data.custom_id = JSONUtil.getInt(jo, "custom_id");
                    data.staffname = JSONUtil.getString(jo, "staff_name");
                    data.item_name = JSONUtil.getString(jo, "item_name");
                    data.pre_money = JSONUtil.getFloat(jo, "pre_money");
                    data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");

                    data.custom_img_url2 = JSONUtil.getString(jo, "custom_img_url");
                    // money_total_price and price are both taken from pre_money.
                    data.money_total_price = JSONUtil.getFloat(jo, "pre_money");
                    data.money_percentage_price = JSONUtil.getFloat(jo, "massage_human_cost");
                    data.item_num = JSONUtil.getString(jo, "item_num");
                    // Defaults to 0 when order_status is absent, so only an explicit 4 shows the
                    // stored date.
                    int order_status = JSONUtil.getInt(jo, "order_status", 0);
                    data.order_status = order_status;
                    data.order_way = JSONUtil.getInt(jo, "order_way");
                    float price = JSONUtil.getFloat(jo, "pre_money");
                    int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                    float fltotal = JSONUtil.getFloat(jo, "item_percentage");
                    float fltotalResult = 0;
                    // draw type 1: item_percentage is a percentage of the price
                    if (item_draw_type == 1) {
                        // For example item_percentage 15 on pre_money 200 gives 30; any other draw
                        // type uses 15 as a fixed amount.
                        fltotalResult = ((fltotal) / 100) * price;
                    } else {
                        fltotalResult = fltotal;
                    }
                    // Overrides the massage_human_cost value assigned above.
                    data.money_percentage_price = fltotalResult;
                    intent.putExtra("ITEM_PERCENTAGE", JSONUtil.getFloat(jo, "item_percentage"));
                    intent.putExtra("ITEM_DRAW_TYPE", JSONUtil.getInt(jo, "item_draw_type"));
                    data.order_note = JSONUtil.getString(jo, "order_note_ex");
                    data.jo = jo;
                    // The order object travels through putExtras; the Intent itself carries only
                    // the percentage and draw type.
                    BaseActivity.putExtras(StaffCountCardEdit.class, DATA_OBJ, data);
                    context.startActivity(intent);
                }
            }
        });
    }


    private void addListener() {
        findViewById(R.id.ly_count).setOnClickListener(this);
        findViewById(R.id.ly_note).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_note:
                // The note editor returns its text through the REMARKRETUTN_CONTENT event handled
                // below.
                RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
                break;
            case R.id.ly_count:
                // The edited count returns through KEY_EVEN_CALL_BACK with request code
                // EVEN_REQUEST_NUM.
                EditActivity.startActivity(getBaseActivity(), "数量", et_sel_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
                break;
            default:
                break;
        }

    }

    @OnEvent(name = "REMARKRETUTN_CONTENT", autoUnRegist = true, onBefore = false, ui = true)
    public boolean onResult(String text) {
        // Shows the returned note; submit reads this field into order_note.
        ed_note.setText(text);
        return false;
    }

    /**
     * Receives text from EditActivity; only the count request code is handled and any other code
     * is ignored.
     */
    @OnEvent(name = "KEY_EVEN_CALL_BACK", autoUnRegist = true, onBefore = false, ui = true)
    public boolean onResult(String text, int request_code) {
        switch (request_code) {
            case EVEN_REQUEST_NUM:
                // Setting the count fires the text watcher, which recalculates the price and
                // re-seeds the selection.
                et_sel_count.setText(text);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
