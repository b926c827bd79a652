/*
 * Lists one shop's services in three tabs (projects, cards and products), each backed by its own
 * server list. The tabs share one JsonAdapter and list view. When a tab is selected, MyCallBack
 * clears the adapter and the matching bind method replaces its layout, URL, shop_id parameter and
 * field mappings; adapter.first() then loads the list. Inside each list's FieldMap.fix, a click
 * listener is set on the whole row, opening that item's detail screen with the row's id and the
 * shop id. Utils.dealOblevioPrice shows two prices on the row.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 查看某个商铺的 所有 服务
 */
public class AllServiceList extends JsonListActivity {

    public static final String SHOP_ID = "SHOP_ID";
    private int shop_id;

    public static void startActivity(Context context ,int shop_id){
        Intent intent = new Intent(context,AllServiceList.class);
        // setFlags replaces any existing flags; NEW_TASK allows a non-activity Context, and
        // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(SHOP_ID,shop_id);
        context.startActivity(intent);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("所有服务");

        setContentView(R.layout.shop_all_service_list);

        MyTabPageIndicator tab_indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
        // The list content is driven entirely by the tab callback; nothing is loaded here
        // directly.
        tab_indicator.setWeightEnable(true);

        MyCallBack myCallBack = new MyCallBack();

        tab_indicator.setListViewCallBack(myCallBack);

    }


    private void bindNurseItem(JsonAdapter adapter){
        // Field mappings from the previously shown tab are dropped first, so rows are not filled
        // with another tab's keys.
        adapter.fields.clear();
        // Re-read on every tab switch; a missing extra gives shop id 0.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);

        adapter.setmResource(R.layout.shop_nurse_litem);

        adapter.seturl(ConstUrl.get("/shop/get/massagelist/byshopid", 1));
        adapter.addparam("shop_id",shop_id);
        adapter.addField("massage_img_url", R.id.postImg,"Default");
        adapter.addField("massage_name", R.id.tv_name);
        // This field doubles as a per-row hook: fix gets the row view and its JSON object, so it
        // wires the click and the prices before returning the text for tv_mouth.
        adapter.addField(new FieldMap("massage_sales_num",R.id.tv_mouth){

            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jo) {
                // The listener is set again each time the row is bound, so a recycled view always
                // opens the item it currently shows.
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(), ShopNurseHome.class);
                        in.putExtra("NURSE_ID", JSONUtil.getInt((JSONObject) jo, "massage_id"));
                        in.putExtra("SHOP_ID", shop_id);
                        startActivity(in);
                    }
                });
                // oblevio_price is read as a float and turned into text, and the original price gets
                // no "元" suffix, unlike the card and product lists.
                Utils.dealOblevioPrice(itemV, "" + JSONUtil.getFloat((JSONObject) jo, "oblevio_price"), JSONUtil.getString((JSONObject) jo, "massage_price"));
                return "体验次数：" + o;
            }
        });

        adapter.addField(new FieldMap("massage_first_price",R.id.first_price){
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                // When massage_first_price is absent, the regular massage_price is shown instead.
                if(o == null ){
                    return  JSONUtil.getString((JSONObject) jo, "massage_price");
                }else {
                    return o + "";
                }
            }
        });

        adapter.addField("massage_effect", R.id.lyrb_effect, "TYPE_EFFECTRA");
        adapter.addField("massage_ofpprice", R.id.lyrb_ofprice, "TYPE_EFFECTRA");

        // The adapter is set again after rebinding, so the list view picks up the new item layout.
        listView.setAdapter(adapter);
    }

    private void bindCardItem(JsonAdapter adapter){
        adapter.fields.clear();
        adapter.setmResource(R.layout.shop_card_litem);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);

        adapter.addparam("shop_id",shop_id);
        adapter.seturl(ConstUrl.get("/shop/get/cardtype/list", 1));
        adapter.addField("cardtype_img_url", R.id.postImg, "Default");
        adapter.addField("cardtype_name", R.id.tv_name);
        // Same hook pattern as the nurse list: the row click opens ShopCardHome with cardtype_id,
        // and the price pair gets a "元" suffix on the card price.
        adapter.addField(new FieldMap("cardtype_num",R.id.tv_mouth){

            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jo) {
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(), ShopCardHome.class);
                        in.putExtra("CARD_ID", JSONUtil.getInt((JSONObject) jo, "cardtype_id"));
                        in.putExtra("SHOP_ID", shop_id);
                        startActivity(in);
                    }
                });
                Utils.dealOblevioPrice(itemV, JSONUtil.getString((JSONObject) jo, "oblevio_price"), JSONUtil.getString((JSONObject) jo, "cardtype_price") + "元");

                return "月销：" + o;
            }
        });

        adapter.addField("cardtype_effect", R.id.lyrb_effect, "TYPE_EFFECTRA");
        adapter.addField("cardtype_ofpprice", R.id.lyrb_ofprice, "TYPE_EFFECTRA");


        listView.setAdapter(adapter);
    }

    private void bindProductItem(JsonAdapter adapter){
        adapter.fields.clear();
        adapter.setmResource(R.layout.shop_product_litem);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);

        adapter.addparam("shop_id",shop_id);
        adapter.seturl(ConstUrl.get("/shop/get/product/list", 1));
        adapter.addField("product_ofPprice", R.id.lyrb_ofprice, "TYPE_EFFECTRA");
        adapter.addField("product_name", R.id.tv_name);
        adapter.addField("product_img_url", R.id.postImg, "Default");
        // For products the price rendering runs in the capacity field, while the row click is
        // wired in the sales field below.
        adapter.addField(new FieldMap("product_capacity",R.id.tv_capity){
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                Utils.dealOblevioPrice(itemV, JSONUtil.getString((JSONObject) jo, "oblevio_price"), JSONUtil.getString((JSONObject) jo, "product_price") + "元");
                return "容量:" + o;
            }
        });
        adapter.addField(new FieldMap("product_sales_num",R.id.tv_mouth){
            @Override
            public Object fix(View itemV, Integer position, final Object o, final Object jo) {
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(getApplicationContext(), ShopProductHome.class);
                        in.putExtra("PRODUCT_ID", JSONUtil.getInt((JSONObject) jo, "product_id"));
                        in.putExtra("SHOP_ID", shop_id);
                        startActivity(in);
                    }

                });

                return "月销:" + o;
            }
        });

        adapter.addField("product_effect", R.id.lyrb_effect, "TYPE_EFFECTRA");

        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // The flag is set before the base binding runs; loading is left to onCurrentItem, which
        // calls adapter.first() once the tab's mappings are in place.
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
    }

    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack{

        /**
         * Tab order fixes the meaning of the index in onCurrentItem: 0 projects, 1 cards, 2
         * products.
         */
        private String[] titles = new String[]{"项目","卡项","产品"};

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
            // 0 is returned for every tab, so tabs carry no icon id.
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {
            //0-项目 1- 卡项 2-产品
            if(item == 0){
                // Each branch clears old rows, rebinds URL and fields, then calls first() to load
                // again; any index other than 0–2 leaves the list unchanged.
                adapter.clear();
                bindNurseItem(adapter);
                adapter.first();
            }else if(item == 1){
                adapter.clear();
                bindCardItem(adapter);
                adapter.first();
            }else if(item == 2){
                adapter.clear();
                bindProductItem(adapter);
                adapter.first();
            }
        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            // Every tab switch is allowed.
            return true;
        }
    }
}
