/*
 * Lists a shop's treatments or products in two tabs and hands the row the user taps back to the
 * screen that started it. onCreate reads the shop id and installs a tab callback. Each tab switch
 * clears the one shared adapter, points it at that tab's list URL with the shop id, and swaps in
 * the tab's row layout and field bindings. It then records the tab in curtype and loads the first
 * page. A tap on a row packs that row's JSON values, including a derived commission amount, into a
 * result Intent, sets RESULT_SUCCESS and finishes; a menu button opens a search screen for the
 * same shop and tab.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.view.MyTabPageIndicator;


import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 
 * 项目选择页面
 * 
 */

public class StaffItemSel extends JsonListActivity {

    /**
     * Sent under FROM_TYPE so the caller can tell a treatment pick (1) from a product pick (3);
     * curtype holds the value for the visible tab.
     */
    public static final int FROM_TYPE_MESSAGE = 1;
    public static final int FROM_TYPE_PRODUCT = 3;

    /**
     * Keys of the result Intent extras; readers should go through these constants rather than
     * retyping the strings.
     */
    public static final String FROM_TYPE = "FROM_TYPE";

    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_ID = "ITEM_ID";

    public static final String CAPACITY_STR = "CAPACITY_STR";

    /**
     * The price extras are written as float values, so they must be read back with getFloatExtra.
     */
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";

    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
    public static final String SHOP_ID = "SHOP_ID";

    public static final int REQUEST_CODE = 201;
    /**
     * Result code passed to setResult together with the picked row's Intent.
     */
    public static final int RESULT_SUCCESS = 100;


    /**
     * Holds the most recently created instance so forceFinish can close it from other code;
     * onDestroy sets it back to null.
     */
    private static StaffItemSel instanceThis;

    /**
     * Finishes the live instance if there is one, and does nothing once onDestroy has run.
     */
    public static void forceFinish() {
        if (instanceThis != null) {
            instanceThis.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instanceThis = null;
    }

    /**
     * Shop whose items are listed; it is 0 when the starting Intent has no SHOP_ID extra, and that
     * 0 is still sent as the shop_id parameter.
     */
    private int shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first so forceFinish can reach the screen as soon as it exists.
        instanceThis = this;
        shop_id =
                this.getIntent().getIntExtra(StaffItemSel.SHOP_ID,
                        0);
        setBackFinishEnable(false);
        super.onCreate(savedInstanceState);
        setTitle("项目选择");
        setContentView(R.layout.usr_staff_item);

        MyTabPageIndicator tab_indicator =
                (MyTabPageIndicator) findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        // Every list load in this screen starts from this callback's onCurrentItem.
        tab_indicator.setListViewCallBack(myCallBack);
    }

    /**
     * Two tabs, named in titles. Index 0 lists treatments from /massage/list and index 1
     * lists products from /product/list.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        /**
         * Index order matters: onCurrentItem maps 0 to the treatment list and 1 to the product
         * list.
         */
        private String[] titles = {"护理", "产品"};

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

        /**
         * Rebuilds the shared adapter on every tab change. clear drops the old rows, then the URL,
         * shop_id parameter, row layout and field bindings are replaced before first() asks for
         * page one. Binding must come before first() so rows use the new fields, and curtype is
         * set before it so taps and the search menu report the visible tab. Any index other than 0
         * or 1 changes nothing.
         */
        @Override
        public void onCurrentItem(int item) {
            if (item == 0) {
                // Pull-up paging is switched off, so only the first page is shown.
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/massage/list",
                        ConstUrl.TYPE.SHOP_CLIENT));
                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_msg_litem);
                adapter.seturl(ConstUrl.get("/massage/list", ConstUrl.TYPE.SHOP_CLIENT));
                bindMsgItem(adapter);
                curtype = FROM_TYPE_MESSAGE;
                adapter.first();
            } else if (item == 1) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/product/list",
                        ConstUrl.TYPE.SHOP_CLIENT));
                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_product_litem);
                bindProductItem(adapter);
                adapter.seturl(ConstUrl.get("/product/list", ConstUrl.TYPE.SHOP_CLIENT));
                curtype = FROM_TYPE_PRODUCT;
                adapter.first();
            }
        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            return true;
        }
    }

    /**
     * Maps treatment JSON keys to row views; fields.clear() runs first so bindings left by the
     * product tab are dropped.
     */
    private void bindMsgItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField("massage_name", R.id.tv_name);

        adapter.addField("massage_img_url", R.id.postImg, "Default");
        // fix runs for each bound row. Besides formatting the price, it sets the whole row's click
        // listener, capturing that row's JSON object, which is how a tap anywhere on the row
        // returns it.
        adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, final Integer position,
                    Object value, final Object jobj) {
                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        JSONObject jo = (JSONObject) jobj;

                        // 项目的基本价格
                        float price =
                                JSONUtil.getFloat(jo, "massage_price");

                        float massage_first_price =
                                JSONUtil.getFloat(jo, "massage_first_price");
                        intent.putExtra(
                                StaffItemSel.MONEY_TOTAL_PRICE,
                                price);
                        int item_draw_type =
                                JSONUtil
                                        .getInt(jo, "item_draw_type");
                        float fltotal =
                                JSONUtil
                                        .getFloat(jo, "item_percentage");

                        // Commission amount: with item_draw_type 1, item_percentage is a percent
                        // of the price, e.g. 20 with price 300 gives 20 / 100 * 300 = 60; any
                        // other type uses item_percentage as the amount itself.
                        float fltotalResult = 0;
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal / 100 * price;

                        } else {
                            fltotalResult = fltotal;

                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE,
                                fltotalResult);
                        intent.putExtra(MONEY_FIRST_PRICE,
                                massage_first_price);
                        intent.putExtra(ITEM_NAME,
                                JSONUtil.getString(jo, "massage_name"));

                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil
                                .getInt(jo, "massage_id"));
                        // A treatment's capacity is its duration, e.g. massage_time 90 becomes
                        // "90分钟".
                        intent.putExtra(CAPACITY_STR, JSONUtil
                                .getInt(jo, "massage_time") + "分钟");// 容量
                        // The result is set before finish so the caller receives it.
                        setResult(RESULT_SUCCESS, intent);
                        finish();
                    }
                });
                // Displayed price text, e.g. 128 becomes "128元".
                return value + "元";
            }
        });

        adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
            @Override
            public Object fix(View itemV, Integer position, Object value,
                    Object jo) {
                return value + "分钟";
            }
        });
    }

    /**
     * Same pattern as bindMsgItem for product keys; the product result has no MONEY_FIRST_PRICE
     * but carries the row's full JSON.
     */
    private void bindProductItem(JsonAdapter adapter) {
        adapter.fields.clear();

        adapter.addField("product_name", R.id.tv_name);
        adapter.addField("product_img_url", R.id.postImg, "Default");
        adapter.addField(new FieldMap("product_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer position, Object value,
                    Object vo) {
                final JSONObject jo = (JSONObject) vo;

                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();

                        // 项目的基本价格
                        float price =
                                JSONUtil.getFloat(jo, "product_price");
                        intent.putExtra(
                                StaffItemSel.MONEY_TOTAL_PRICE,
                                price);

                        int item_draw_type =
                                JSONUtil.getInt(jo,
                                        "item_draw_type");
                        float fltotal =
                                JSONUtil.getFloat(jo,
                                        "item_percentage");
                        float fltotalResult = 0;

                        // For products, type 1 multiplies item_percentage by the price directly,
                        // e.g. 0.1 with price 200 gives 20; other types pass item_percentage on as
                        // the amount.
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal * price;
                        } else {
                            fltotalResult = fltotal;
                        }
                        intent.putExtra(MONEY_PERCENTAGE_PRICE,
                                fltotalResult);
                        intent.putExtra(ITEM_NAME, JSONUtil
                                .getString(jo, "product_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID,
                                JSONUtil.getInt(jo, "product_id"));
                        intent.putExtra(CAPACITY_STR, JSONUtil
                                .getString(jo, "product_net"));// 容量

                        // 把jo 透传
                        intent.putExtra("product_json_string",
                                jo.toString());
                        setResult(RESULT_SUCCESS, intent);
                        finish();
                    }
                });
                return value + "元";
            }
        });
        adapter.addField(new FieldMap("product_net", R.id.tv_last) {

            @Override
            public Object fix(View itemV, Integer position, Object value,
                    Object vo) {
                // Concatenation turns the value into text; a null value would show as "null".
                return  value + "";
            }
        });
    }

    @Override
    protected void bindListItem(JsonAdapter adapter,
            XListView listView) {
        // Turned off before the parent binds the list; page one is requested by onCurrentItem
        // calling adapter.first().
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
    }

    /**
     * Type of the visible tab, set by onCurrentItem; it stays 0 until a tab has been selected.
     */
    private int curtype;

    @Override
    protected void onCreateMenu(BaseActivity.MenuItems items) {
        super.onCreateMenu(items);
        // Id 100 marks the search button for onMenuItemClick.
        items.add(R.drawable.forum_search, 100, BaseActivity.MenuItem.Graty.Right);

    }

    @Override
    protected void onMenuItemClick(BaseActivity.MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == 100) {// 搜索
            // Started with startActivity rather than for a result; the search screen gets this
            // screen's shop id and the visible tab's type.
            Intent intent =
                    new Intent(this.getActivity(),
                            StaffItemSelSearch2FirstCost.class);
            intent.putExtra(SHOP_ID, shop_id);
            intent.putExtra(FROM_TYPE, curtype);
            startActivity(intent);
        }
    }
}
