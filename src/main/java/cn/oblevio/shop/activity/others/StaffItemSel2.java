/*
 * Lets a user pick one massage service or product of a shop from a two-tab list and returns the
 * choice as an activity result. It follows the same flow as StaffItemSel but uses its own row
 * layouts and its own total-price key. MyCallBack switches one shared adapter between the massage
 * and product lists, setting the URL, layout and field bindings, and stores the tab in curtype.
 * The price field's binding attaches a row click listener that packs the row's JSON into an Intent
 * and finishes with RESULT_SUCCESS. The product rows show the maker and net amount together in one
 * label.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.view.MyTabPageIndicator;


import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 选择员工服务
 */
public class StaffItemSel2 extends JsonListActivity {
    /**
     * Intent extra key for the int shop id, used for the list queries and passed to the search
     * screen.
     */
    public static final String SHOP_ID = "SHOP_ID";

    public static final String FROM_TYPE = "FROM_TYPE";//int 1 项目 3 产品

    public static final String ITEM_NAME = "ITEM_NAME";//String  名称

    /**
     * This key string differs from StaffItemSel.MONEY_TOTAL_PRICE, so a receiver must read the
     * total price with this class's constant.
     */
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";//Float 价格
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";//Float 价格  员工提成

    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";//Float 价格 首次价格

    public static final String ITEM_ID = "ITEM_ID";//int 项目ID

    public static final String CAPACITY_STR = "CAPACITY_STR";// 分钟

    /**
     * Values held in curtype and returned under FROM_TYPE: 1 for the massage tab, 3 for the
     * product tab.
     */
    public static final int FROM_TYPE_MESSAGE = 1;
    public static final int FROM_TYPE_PRODUCT = 3;

    private int shop_id;

    public static final int REQUEST_CODE = 201;
    public static final int RESULT_SUCCESS = 100;

    private static StaffItemSel2 instanceThis;

    /**
     * Type of the tab shown last; it is 0 until a tab is handled and is read when a row is
     * clicked.
     */
    private int curtype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instanceThis = this;
        // A missing extra gives shop id 0; it is assigned before super.onCreate runs.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);

        super.onCreate(savedInstanceState);
        setTitle("项目选择");
        setContentView(R.layout.usr_staff_item);

        MyTabPageIndicator tab_indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        StaffItemSel2.MyCallBack myCallBack = new StaffItemSel2.MyCallBack();
        // The callback configures and loads the list when a tab is selected.
        tab_indicator.setListViewCallBack(myCallBack);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        instanceThis = null;
    }

    /**
     * Clears fields first because the adapter is shared with the product tab and still holds its
     * mappings.
     */
    private void bindMsgItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField("massage_name", R.id.tv_name);
        adapter.addField("massage_img_url", R.id.postImg,
                "Default");
        adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer position, Object o,
                              final Object jobj) {

                // Bound inside the price field's fix so the listener captures this row's JSON
                // object.
                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();


                        JSONObject jo = (JSONObject) jobj;
                        float price = JSONUtil.getFloat(jo, "massage_price");
                        float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);
                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");
                        float fltotalResult = fltotal;
                        // With item_draw_type 1 the commission is a percent of the price: 20 and
                        // 150 give 20 / 100 * 150 = 30; otherwise item_percentage is sent
                        // unchanged.
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal / 100 * price;
                        }
                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);//员工提成

                        intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);


                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));

                        // Duration as text, e.g. massage_time 45 becomes "45分钟".
                        intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");

                        // Returns the pick to the activity that started this one for a result,
                        // then closes.
                        StaffItemSel2.this.setResult(RESULT_SUCCESS, intent);
                        finish();
                    }
                });


                // Price text, e.g. 88 becomes "88元".
                return o + "元";
            }

        });
        adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
            @Override
            public Object fix(View itemV, Integer position, Object o,
                              Object jo) {
                return o + "分钟";
            }
        });
    }

    /**
     * Product-row bindings; unlike massage rows no first price is sent, and the raw row JSON
     * travels under product_json_string.
     */
    private void bindProductItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField("product_name", R.id.tv_name);
        adapter.addField("product_img_url", R.id.postImg,
                "Default");
        adapter.addField(new FieldMap("product_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer position, Object o,
                              Object jobj) {

                final JSONObject jo = (JSONObject) jobj;
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        float price = JSONUtil.getFloat(jo, "product_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);


                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");
                        float fltotalResult = fltotal;
                        // The percentage is used as a factor, not divided by 100: 0.2 and price 50
                        // give 10.
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal * price;
                        }
                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);//员工提成

                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));


                        // CAPACITY_STR carries product_net as is, not minutes.
                        intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
                        intent.putExtra("product_json_string", jo.toString());
                        StaffItemSel2.this.setResult(RESULT_SUCCESS, intent);
                        finish();
                    }
                });


                return o + "元";
            }
        });
        // Bound to tv_band; ignores the product_net value passed in and builds the text from the
        // row JSON, e.g. company A and net 500ml give "A(500ml)".
        adapter.addField(new FieldMap("product_net", R.id.tv_band) {
            @Override
            public Object fix(View itemV, Integer position, Object o,
                              Object jobj) {

                JSONObject jo = (JSONObject) jobj;


                String productCompany = JSONUtil.getString(jo, "product_company");
                String productNet = JSONUtil.getString(jo, "product_net");
                return productCompany + "(" + productNet + ")";
            }
        });

    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // Off before base binding; loading starts from adapter.first() once a tab is set up.
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
    }

    @Override
    protected void onCreateMenu(BaseActivity.MenuItems items) {
        super.onCreateMenu(items);
        // Id 100 links this search icon to the check in onMenuItemClick.
        items.add(R.drawable.forum_search, 100, BaseActivity.MenuItem.Graty.Right);
    }

    @Override
    protected void onMenuItemClick(BaseActivity.MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == 100) {
            // Started without requesting a result, so picks made in the search screen do not come
            // back through this activity.
            Intent intent = new Intent(getActivity(), StaffItemSelSearch2FirstCost.class);

            intent.putExtra(StaffItemSel2.SHOP_ID, shop_id);
            intent.putExtra(StaffItemSel2.FROM_TYPE, curtype);

            startActivity(intent);
        }
    }

    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        /**
         * Tab count and titles come from this array, so getPageTitle accepts only 0 or 1.
         */
        private String[] titles = new String[]{"项目", "产品"};

        @Override
        public boolean onCurrentItemBefore(int item) {
            return true;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {
            // Index 0 is the massage tab and 1 the product tab; any other index leaves the list
            // unchanged.
            if (item == 0) {

                listView.setPullLoadEnable(false, "");
                // Reattaching and clearing the shared adapter drops the previous tab's rows before
                // the new query.
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/massage/list", 6));

                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_msg_litem2);

                adapter.seturl(ConstUrl.get("/massage/list", 6));

                bindMsgItem(adapter);

                // Set before first(), so clicks and the search screen see this tab's type.
                curtype = StaffItemSel2.FROM_TYPE_MESSAGE;
                adapter.first();

            } else if (item == 1) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/product/list", 6));

                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_product_litem2);

                bindProductItem(adapter);

                adapter.seturl(ConstUrl.get("/product/list", 6));
                curtype = FROM_TYPE_PRODUCT;
                adapter.first();

            }
        }
    }
}
