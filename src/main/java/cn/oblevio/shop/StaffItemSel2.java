/*
 * Lists a shop's treatments or products in two tabs and hands the tapped row back to the screen
 * that started it, with a second set of row layouts. onCreate reads the shop id and installs a tab
 * callback. Each tab switch rebuilds the one shared adapter with that tab's URL, shop id
 * parameter, layout and field bindings, records the tab in curtype and loads the first page. A tap
 * on a row turns that row's JSON into result extras, including a derived commission amount, then
 * sets RESULT_SUCCESS and finishes. Product rows show the company with the net amount in one view.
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

public class StaffItemSel2 extends JsonListActivity {

    /**
     * Values sent under FROM_TYPE: 1 marks a treatment pick and 3 a product pick; curtype holds
     * the value for the visible tab.
     */
    public static final int FROM_TYPE_MESSAGE = 1;
    public static final int FROM_TYPE_PRODUCT = 3;

    /**
     * Keys of the result Intent extras; receivers should read through these constants instead of
     * retyping the strings.
     */
    public static final String FROM_TYPE = "FROM_TYPE";

    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_ID = "ITEM_ID";

    public static final String CAPACITY_STR = "CAPACITY_STR";
    /**
     * Both price extras and MONEY_FIRST_PRICE are written as float values, so they must be read
     * with getFloatExtra.
     */
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";

    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
    public static final String SHOP_ID = "SHOP_ID";

    public static final int REQUEST_CODE = 201;
    /**
     * Result code passed to setResult along with the picked row's Intent.
     */
    public static final int RESULT_SUCCESS = 100;


    /**
     * Holds the most recently created instance so forceFinish can close it; onDestroy sets it back
     * to null.
     */
    private static StaffItemSel2 instanceThis;

    /**
     * Finishes the live instance if any, and does nothing after onDestroy.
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
     * Shop whose lists are loaded; it is 0 when the Intent has no SHOP_ID extra, and that 0 is
     * still sent as shop_id.
     */
    private int shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first so forceFinish can reach this screen as soon as it exists.
        instanceThis = this;
        shop_id =
                this.getIntent().getIntExtra(StaffItemSel2.SHOP_ID, 0);
        setBackFinishEnable(false);
        super.onCreate(savedInstanceState);
        setTitle("项目选择");
        setContentView(R.layout.usr_staff_item);

        MyTabPageIndicator tab_indicator =
                (MyTabPageIndicator) findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        // All list loading here is started by this callback's onCurrentItem.
        tab_indicator.setListViewCallBack(myCallBack);
    }

    /**
     * Tab source for the indicator: index 0 is the treatment list from /massage/list and index 1
     * the product list from /product/list, titled by the matching entry in titles.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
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
         * Reconfigures the shared adapter on each tab change. clear removes the previous tab's
         * rows, then URL, shop_id parameter, the litem2 row layout and field bindings are replaced
         * before first() requests page one. curtype is updated before loading so taps and the
         * search menu report this tab. Indexes other than 0 and 1 leave everything unchanged.
         */
        @Override
        public void onCurrentItem(int item) {
            if (item == 0) {
                // Pull-up paging is disabled, so only the first page appears.
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/massage/list",
                        ConstUrl.TYPE.SHOP_CLIENT));
                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_msg_litem2);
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
                adapter.setmResource(R.layout.usr_staff_item_product_litem2);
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
     * Maps treatment JSON keys to row views after fields.clear() removes the product tab's
     * bindings.
     */
    private void bindMsgItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField("massage_name", R.id.tv_name);

        adapter.addField("massage_img_url", R.id.postImg, "Default");
        // fix runs for each bound row. Along with the price text it sets the row's click listener,
        // capturing this row's JSON object, so tapping anywhere on the row returns it.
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
                                StaffItemSel2.MONEY_TOTAL_PRICE,
                                price);
                        int item_draw_type =
                                JSONUtil
                                        .getInt(jo, "item_draw_type");
                        float fltotal =
                                JSONUtil
                                        .getFloat(jo, "item_percentage");

                        // Commission amount: with item_draw_type 1, item_percentage is a percent
                        // of the price, e.g. 15 with price 200 gives 15 / 100 * 200 = 30; for any
                        // other type item_percentage itself is the amount.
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
                        // A treatment's capacity is its duration, e.g. massage_time 45 gives
                        // "45分钟".
                        intent.putExtra(CAPACITY_STR, JSONUtil
                                .getInt(jo, "massage_time") + "分钟");// 容量
                        // The result must be set before finish for the caller to receive it.
                        setResult(RESULT_SUCCESS, intent);
                        finish();
                    }
                });
                // Price text for the row, e.g. 88 becomes "88元".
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
     * Product counterpart of bindMsgItem; its result omits MONEY_FIRST_PRICE and adds the row's
     * full JSON.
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
                                StaffItemSel2.MONEY_TOTAL_PRICE,
                                price);

                        int item_draw_type =
                                JSONUtil.getInt(jo,
                                        "item_draw_type");
                        float fltotal =
                                JSONUtil.getFloat(jo,
                                        "item_percentage");
                        float fltotalResult = 0;

                        // Type 1 multiplies item_percentage by the price directly, e.g. 0.05 with
                        // price 400 gives 20; any other type passes item_percentage on unchanged.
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
                        // A product's capacity is the product_net string as the server sent it.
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
        // Bound to tv_band; fix ignores the value and builds the text from two keys of the row,
        // e.g. company "A" and net "50ml" give "A(50ml)".
        adapter.addField(new FieldMap("product_net", R.id.tv_band) {

            @Override
            public Object fix(View itemV, Integer position, Object value,
                    Object vo) {
                JSONObject jo = (JSONObject) vo;
                String product_company =
                        JSONUtil.getString(jo, "product_company");
                String product_net =
                        JSONUtil.getString(jo, "product_net");
                return product_company + "(" + product_net + ")";
            }
        });
    }

    @Override
    protected void bindListItem(JsonAdapter adapter,
            XListView listView) {
        // Disabled before the parent binds the list, so page one comes from onCurrentItem's
        // adapter.first().
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
    }

    /**
     * Type of the visible tab, set in onCurrentItem; it is 0 until a tab has been selected.
     */
    private int curtype;

    @Override
    protected void onCreateMenu(BaseActivity.MenuItems items) {
        super.onCreateMenu(items);
        // Id 100 identifies the search button in onMenuItemClick.
        items.add(R.drawable.forum_search, 100, BaseActivity.MenuItem.Graty.Right);

    }

    @Override
    protected void onMenuItemClick(BaseActivity.MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == 100) {// 搜索
            // Opened with startActivity, not for a result; the search screen gets this screen's
            // shop id and the current tab's type.
            Intent intent =
                    new Intent(this.getActivity(),
                            StaffItemSelSearch2FirstCost.class);
            intent.putExtra(SHOP_ID, shop_id);
            intent.putExtra(FROM_TYPE, curtype);
            startActivity(intent);
        }
    }
}
