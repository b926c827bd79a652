/*
 * Shows a searchable list of one shop's massage items or products, chosen by the FROM_TYPE extra,
 * and turns a tapped row into an Intent for StaffFirstCost. onCreate reads the launch extras and
 * wires the search box. Each text change sets the adapter's key_word parameter and either reloads
 * or empties the list. bindListItem picks bindMsgItem or bindProductItem, which set curtype and
 * configure the adapter's URL, row layout and field mappings. A row tap returns the built Intent
 * as this activity's result when IS_FROM_SEL is true, and starts StaffFirstCost with it otherwise.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;


import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 搜索项目、产品
 */
public class StaffItemSelSearch extends JsonListActivity {

    /**
     * These values are compared against the FROM_TYPE extra and stored in curtype; any other
     * FROM_TYPE value, including the -1 default, takes the product branch.
     */
    public static final int FROM_TYPE_MESSAGE = 1;
    public static final int FROM_TYPE_PRODUCT = 3;
    /**
     * Result code sent back with the built Intent when IS_FROM_SEL is true.
     */
    public static final int RESULT_SUCCESS = 100;
    public static final int REQUEST_CODE = 201;
    /**
     * IS_FROM_SEL, FROM_TYPE, SHOP_ID and JO_STR are keys of extras read from the launching
     * Intent; the JO_STR string is only forwarded, under JOBJ_STR.
     */
    public static final String IS_FROM_SEL = "IS_FROM_SEL";

    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String SHOP_ID = "SHOP_ID";

    public static final String JO_STR = "JO_STR";

    /**
     * Keys of the extras written into the StaffFirstCost Intent when a row is tapped.
     */
    public static final String CAPACITY_STR = "CAPACITY_STR";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";
    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";

    private int shop_id;
    private EditText ed_search;

    /**
     * Set by bindMsgItem or bindProductItem and sent as the FROM_TYPE extra of a tapped row, so it
     * records which branch configured the adapter.
     */
    private int curtype;
    private int from_type;
    /**
     * When true, a row tap returns its Intent as this activity's result instead of starting
     * StaffFirstCost.
     */
    private boolean is_from_sel;
    /**
     * Clear controls; they get click listeners only while the search text is non-empty.
     */
    private View tv_del;
    private View tv_del1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate so that shop_id, from_type and is_from_sel
        // already hold their values if the base setup calls bindListItem.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        from_type = getIntent().getIntExtra(FROM_TYPE, -1);

        is_from_sel = getIntent().getBooleanExtra(IS_FROM_SEL, false);
        super.onCreate(savedInstanceState);

        setTitle("项目选择");
        setContentView(R.layout.usr_staff_item_search);

        ed_search = (EditText) findViewById(R.id.ed_search);
        tv_del = findViewById(R.id.tv_del);
        tv_del1 = findViewById(R.id.tv_del1);


        // The message type gets the item hint, and every other from_type gets the product hint.
        ed_search.setHint(from_type == FROM_TYPE_MESSAGE ? "搜索项目" : "搜索产品");
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: the new text becomes the key_word parameter and the current
                // rows are dropped before any fetch, so rows from an older keyword don't stay on
                // screen.
                String str = s.toString();
                adapter.addparam("key_word", str);
                adapter.clear();
                if (!str.equals("")) {
                    // Non-empty text triggers a fetch with the updated key_word, and both clear
                    // controls are reattached on each such change; emptying the box re-enters this
                    // watcher through the else branch.
                    adapter.refresh();

                    tv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ed_search.setText("");
                        }
                    });
                    tv_del1.setVisibility(View.VISIBLE);
                    tv_del1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ed_search.setText("");
                        }
                    });
                } else {
                    // With empty text no fetch is made, paging is switched off on the list, both
                    // clear controls lose their listeners, and tv_del1 is hidden.
                    listView.setPullLoadEnable(false);
                    tv_del.setOnClickListener(null);
                    tv_del1.setVisibility(View.INVISIBLE);
                    tv_del1.setOnClickListener(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Configures the adapter for massage items: drops current rows, sets shop_id and an empty
     * key_word, chooses the row layout, and maps name, image, price and duration.
     */
    @SuppressWarnings("unchecked")
    private void bindMsgItem(JsonAdapter adapter) {
        curtype = FROM_TYPE_MESSAGE;
        adapter.clear();
        adapter.seturl(ConstUrl.get("/massage/search", 6));
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("key_word", "");
        adapter.setmResource(R.layout.usr_staff_item_msg_litem);

        adapter.seturl(ConstUrl.get("/massage/list", 6));
        adapter.addField("massage_name", R.id.tv_name);
        adapter.addField("massage_img_url", R.id.postImg, "Default");
        // The price mapping also installs the row's click listener, because fix receives both the
        // row view and that row's JSON object; it returns the price with a yuan suffix, e.g. 88
        // becomes "88元".
        adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, final Integer position, final Object o, final Object jobj) {
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
                        JSONObject jo = (JSONObject) jobj;

                        float price = JSONUtil.getFloat(jo, "massage_price");
                        float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");

                        intent.putExtra(MONEY_TOTAL_PRICE, price);


                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");

                        // item_percentage is taken as a percent of the price when item_draw_type
                        // is 1, and passed through unchanged otherwise; e.g. 10 with price 200
                        // gives 20.0, while draw type 0 with 15 gives 15.0.
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");

                        float fltotalResult;
                        if (item_draw_type == 1) {
                            fltotalResult = (fltotal / 100) * price;

                        } else {
                            fltotalResult = fltotal;
                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

                        intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);
                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
                        // Capacity is the duration as text with the minutes suffix, e.g. 60
                        // becomes "60分钟".
                        intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");


                        // The incoming SHOP_ID and JO_STR extras are forwarded under the keys
                        // SHOP_ID_INT and JOBJ_STR.
                        intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra("SHOP_ID", 0));
                        intent.putExtra("JOBJ_STR", getIntent().getStringExtra("JO_STR"));


                        // In selection mode the Intent goes back as the result with
                        // RESULT_SUCCESS, this activity finishes, and
                        // StaffItemSel4FirstCost.forceFinish is called; otherwise StaffFirstCost
                        // is opened on top.
                        if (is_from_sel) {
                            StaffItemSelSearch.this
                                    .setResult(RESULT_SUCCESS, intent);
                            finish();
                            StaffItemSel4FirstCost.forceFinish();
                        } else {
                            startActivity(intent);
                        }
                    }
                });

                return o + "元";
            }
        });

        // The duration column shows the minutes value followed by the minutes suffix.
        adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
            @Override
            public Object fix(View itemV, final Integer position, final Object o, Object jo) {
                return o + "分钟";
            }
        });
    }

    /**
     * Applies the same adapter setup for products; a tapped product row sends no first price, and
     * its capacity is the product_net string.
     */
    @SuppressWarnings("unchecked")
    private void bindProductItem(JsonAdapter adapter) {
        curtype = FROM_TYPE_PRODUCT;
        adapter.clear();
        adapter.seturl(ConstUrl.get("/product/search", 6));
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("key_word", "");
        adapter.setmResource(R.layout.usr_staff_item_product_litem);

        adapter.seturl(ConstUrl.get("/product/list", 6));
        adapter.addField("product_name", R.id.tv_name);
        adapter.addField("product_img_url", R.id.postImg, "Default");
        adapter.addField(new FieldMap("product_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, final Integer position, final Object o, final Object jobj) {
                final JSONObject jo = (JSONObject) jobj;
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
                        float price = JSONUtil.getFloat(jo, "product_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);


                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");

                        float fltotalResult;
                        if (item_draw_type == 1) {
                            fltotalResult = (fltotal / 100) * price;

                        } else {
                            fltotalResult = fltotal;
                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
                        intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
                        intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra("SHOP_ID", 0));
                        intent.putExtra("JOBJ_STR", getIntent().getStringExtra("JO_STR"));

                        if (is_from_sel) {

                            StaffItemSelSearch.this.setResult(
                                    RESULT_SUCCESS, intent);
                            finish();
                            StaffItemSel4FirstCost.forceFinish();
                        } else {
                            startActivity(intent);
                        }
                    }
                });
                return o + "元";
            }
        });

        // String concatenation turns the product_net value into text; a null value would show as
        // "null".
        adapter.addField(new FieldMap("product_net", R.id.tv_last) {
            @Override
            public Object fix(View itemV, final Integer position, final Object o, Object jo) {
                return "" + o;
            }
        });

    }

    /**
     * Runs the base binding, then uses the massage mapping only for FROM_TYPE_MESSAGE and the
     * product mapping for every other value.
     */
    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        if (from_type == FROM_TYPE_MESSAGE) {
            bindMsgItem(adapter);
        } else {
            bindProductItem(adapter);
        }

    }

}
