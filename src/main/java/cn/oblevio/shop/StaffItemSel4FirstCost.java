/*
 * Lets staff pick a care item or a product for a first-time consumption. A header with two tabs
 * and a search entry is added above the inherited list. Choosing a tab re-points the shared
 * JsonAdapter at that tab's list endpoint, row layout and field bindings, loads the first page,
 * and fetches a hot list shown above the rows. Tapping any row packs price, computed commission,
 * ids and the row JSON into an Intent for StaffFirstCost, and either returns it as this screen's
 * result or starts that screen. The field curtype, written by the tab callback, is read later by
 * the search entry, the hot-list request and every click handler.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首次消费的项目选择页面
 *
 */
public class StaffItemSel4FirstCost extends JsonListActivity {
    /**
     * Tab type codes: 1 for the care tab and 3 for the product tab, stored in curtype and
     * forwarded under the FROM_TYPE key.
     */
    public static final int FROM_TYPE_MESSAGE = 1;
    public static final int FROM_TYPE_PRODUCT = 3;
    public static final int REQUEST_CODE = 201;
    /**
     * Result code passed to setResult when a row is picked while the screen was opened for
     * selection.
     */
    public static final int RESULT_SUCCESS = 100;
    /**
     * Extra keys read in onCreate; when IS_FORM_SEL is true, a tapped row ends this screen with a
     * result instead of opening the next one.
     */
    public static final String IS_FORM_SEL = "IS_FORM_SEL";
    public static final String IS_FORM_SEL_EDIT = "IS_FORM_SEL_EDIT";

    public static final String JO_STR = "JO_STR";
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";

    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String CAPACITY_STR = "CAPACITY_STR";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
    public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
    public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";

    /**
     * Read from the SHOP_ID extra, defaulting to 0, and sent as the shop_id parameter of both tab
     * lists and to the search screen.
     */
    private int shop_id;
    private boolean is_from_sel;
    private MyTabPageIndicator tab_indicator;
    private View headView;
    /**
     * Stays 0 until the tab callback first runs, then holds FROM_TYPE_MESSAGE or
     * FROM_TYPE_PRODUCT; click handlers read it at click time, not at bind time.
     */
    private int curtype;
    /**
     * When true, the tab callback's onCurrentItemBefore returns false while the indicator sits on
     * the first tab.
     */
    private boolean is_from_sel_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before anything else so that the static forceFinish can reach the newest
        // instance.
        instanceThis = this;

        // The intent extras are read before super.onCreate, so they are already set when the
        // inherited setup runs.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        is_from_sel = getIntent().getBooleanExtra(IS_FORM_SEL, false);
        is_from_sel_edit = getIntent().getBooleanExtra(IS_FORM_SEL_EDIT, false);

        setBackFinishEnable(false);
        super.onCreate(savedInstanceState);

        setTitle("项目选择");

        setContentView(0);

    }

    /**
     * Points at the most recently created instance; onDestroy clears it only when it still points
     * at the instance being destroyed.
     */
    private static StaffItemSel4FirstCost instanceThis;

    /**
     * Inflates a fresh header on every call and overwrites the headView and tab_indicator fields.
     * initTopView later looks up its containers inside headView, so this must have run before any
     * tab is selected.
     */
    private View getHeadView() {
        headView = getLayoutInflater().inflate(R.layout.usr_staff_item, null);
        tab_indicator = (MyTabPageIndicator) headView.findViewById(R.id.tab_indicator);
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        // Tab changes reach MyCallBack, which reconfigures the list and the hot area for the
        // chosen tab.
        tab_indicator.setListViewCallBack(myCallBack);

        headView.findViewById(R.id.ly_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search screen receives the current tab type, so it searches the same kind of
                // item. It also gets the selection flag and the caller's JO_STR string unchanged.
                Intent intent = new Intent(getActivity(), StaffItemSelSearch2SingleCost.class);
                intent.putExtra(SHOP_ID, shop_id);
                intent.putExtra(FROM_TYPE, curtype);
                intent.putExtra("IS_FROM_SEL", is_from_sel);
                intent.putExtra(JO_STR, StaffItemSel4FirstCost.this.getIntent().getStringExtra(JO_STR));
                startActivity(intent);

            }
        });
        return headView;
    }

    /**
     * Requests the hot list for the current tab and fills the area above the list rows. Nothing is
     * rebound unless the response reports success, so a failed request leaves the previous rows in
     * place.
     */
    private void initTopView() {
        final LinearLayout listContentTop = (LinearLayout) headView.findViewById(R.id.listContentTop);
        final LinearLayout ly_toptmp = (LinearLayout) headView.findViewById(R.id.ly_toptmp);
        DhNet dhNet = getDhNet();
        // Depends on curtype, which is why onCurrentItem sets curtype before calling this method.
        if (curtype == FROM_TYPE_MESSAGE) {
            dhNet.setUrl(ConstUrl.get("/massage/hot/list", ConstUrl.TYPE.SHOP_CLIENT));
        } else {
            dhNet.setUrl(ConstUrl.get("/product/hot/list", ConstUrl.TYPE.SHOP_CLIENT));
        }
        Map<String, Object> params = getPar();
        // The hot list is filtered by the shop id from UserDataUtils, not by the shop_id extra
        // used for the main lists.
        params.put("shop_id", UserDataUtils.getInstance().getShop_id());

        dhNet.setParams(params);
        dhNet.doGetInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // The base callback runs first, before the success check decides whether to bind.
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    if (curtype == FROM_TYPE_MESSAGE) {
                        bindListItemForMsg(ly_toptmp, listContentTop, response.jSONArray());
                    } else {
                        bindListItemForProduct(ly_toptmp, listContentTop, response.jSONArray());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the product hot rows. An empty array hides the ly_toptmp container, and old rows
     * are removed so that switching tabs never stacks two sets. For a null array the container is
     * hidden and cleared, then the loop's length call throws a NullPointerException that the
     * RuntimeException catch prints.
     */
    private void bindListItemForProduct(LinearLayout ly_toptmp, LinearLayout listContentTop, JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                ly_toptmp.setVisibility(View.GONE);
            } else {
                ly_toptmp.setVisibility(View.VISIBLE);
            }
            listContentTop.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                // Rows reuse the main list's product row layout, so hot rows and normal rows look
                // the same.
                View itemV = getLayoutInflater().inflate(R.layout.usr_staff_item_product_litem2_2, null);

                bv(itemV.findViewById(R.id.tv_name), EncodingConvertUtils.getInstance()
                        .convert(JSONUtil.getString(jo, "product_name")));
                bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "product_img_url"), "Default");
                bv(itemV.findViewById(R.id.tv_price),  JSONUtil.getString(jo, "product_price")+"元");
                String product_company = JSONUtil.getString(jo, "product_company");
                String product_net = JSONUtil.getString(jo, "product_net");

                // The band line joins company and net content, e.g. company "X" and net "200ml"
                // give "X(200ml)".
                bv(itemV.findViewById(R.id.tv_band), product_company + "(" + product_net + ")");

                itemV.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
                        // Each value is read from the captured row JSON when the row is tapped,
                        // not when it is bound.
                        float price = JSONUtil.getFloat(jo, "product_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);
                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");

                        float fltotalResult;
                        // Draw type 1 treats item_percentage as a percent of the price, e.g. 20
                        // and price 150 give 20 / 100 * 150 = 30.0. Any other type passes
                        // item_percentage through as a fixed amount.
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal / 100 * price;
                        } else {
                            fltotalResult = fltotal;
                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
                        intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
                        intent.putExtra("product_json_string", jo.toString());
                        // The key becomes "SHOP_ID_INT" and carries this screen's SHOP_ID extra,
                        // with 0 when it is absent.
                        intent.putExtra(SHOP_ID + "_INT", getIntent().getIntExtra(SHOP_ID,0));
                        // The caller's JO_STR extra is forwarded under the key "JOBJ_STR".
                        intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
                        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
                        intent.putExtra(ITEM_PERCENTAGE, fltotal);
                        intent.putExtra(ITEM_JOBJ_STR, jo.toString());
                        // In selection mode the Intent built for StaffFirstCost serves only as
                        // result data for the caller, and this screen closes. Otherwise
                        // StaffFirstCost is opened on top and this screen stays.
                        if (is_from_sel) {
                            setResult(RESULT_SUCCESS, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }

                    }
                });

                listContentTop.addView(itemV);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Care-item counterpart of bindListItemForProduct, with the same empty, null and clearing
     * behaviour. It also shows the duration and forwards massage_first_price under
     * MONEY_FIRST_PRICE.
     */
    private void bindListItemForMsg(LinearLayout ly_toptmp, LinearLayout listContentTop, JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                ly_toptmp.setVisibility(View.GONE);
            } else {
                ly_toptmp.setVisibility(View.VISIBLE);
            }
            listContentTop.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                View itemV = getLayoutInflater().inflate(R.layout.usr_staff_item_msg_litem2_2, null);

                bv(itemV.findViewById(R.id.tv_name), EncodingConvertUtils.getInstance()
                        .convert(JSONUtil.getString(jo, "massage_name")));
                bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "massage_img_url"), "Default");
                bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "massage_price")+"元");
                // The duration is shown in minutes, e.g. 60 becomes "60分钟".
                bv(itemV.findViewById(R.id.tv_last), JSONUtil.getString(jo, "massage_time")+"分钟");

                itemV.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
                        float price = JSONUtil.getFloat(jo, "massage_price");
                        float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);

                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");

                        float fltotalResult;
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal / 100 * price;
                        } else {
                            fltotalResult = fltotal;
                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

                        intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);

                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
                        // The capacity text is rebuilt from the integer massage_time, so a value
                        // of 45 is sent as "45分钟".
                        intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");
                        intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
                        intent.putExtra(SHOP_ID + "_INT", getIntent().getIntExtra(SHOP_ID,0));
                        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
                        intent.putExtra(ITEM_PERCENTAGE, fltotal);
                        intent.putExtra(ITEM_JOBJ_STR, jo.toString());
                        if (is_from_sel) {
                            setResult(RESULT_SUCCESS, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }
                    }
                });

                listContentTop.addView(itemV);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the newest live instance from anywhere in the app; it does nothing once that
     * instance has been destroyed.
     */
    public static void forceFinish() {
        if (instanceThis != null) {
            instanceThis.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance being destroyed from clearing the reference
        // to a newer one.
        if (instanceThis == this) {
            instanceThis = null;
        }
    }

    /**
     * 传递的客户数据
     *
     */
    public static class DATA_CUSTOM_EDNTITY {
        /**
         * Customer fields handed between screens as one object through the inherited extras store,
         * under DATA_CUSTOM_EDNTITY_KDY.
         */
        public int custom_id;
        public String custom_name;
        public String img_url2;
        public String custom_mobile;

    }

    public static final String DATA_CUSTOM_EDNTITY_KDY = "DATA_CUSTOM_EDNTITY_KDY";

    /**
     * 静态的初始化方法(参数化/添加)
     *
     */
    public static DATA_CUSTOM_EDNTITY makeCustomSendEntity(Intent intent) {
        // Creates an empty entity and registers it with the inherited putExtras, keyed by this
        // class and DATA_CUSTOM_EDNTITY_KDY, then returns that same object.
        Class<StaffItemSel4FirstCost> cls = StaffItemSel4FirstCost.class;
        DATA_CUSTOM_EDNTITY putExtra = new DATA_CUSTOM_EDNTITY();
        putExtras(cls, DATA_CUSTOM_EDNTITY_KDY, putExtra);
        return putExtra;
    }

    /**
     * 第二个页面取值的方法
     *
     */
    public static DATA_CUSTOM_EDNTITY makeCustomSendEntity() {
        // Reads back whatever was stored under the same class and key, cast to the entity type.
        DATA_CUSTOM_EDNTITY allExtra = (DATA_CUSTOM_EDNTITY) getExtras(StaffItemSel4FirstCost.class,
                DATA_CUSTOM_EDNTITY_KDY);
        return allExtra;
    }

    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        /**
         * The array length fixes the tab count at two, and its order fixes the indices: 0 is care
         * and 1 is product.
         */
        private String[] titles = { "护理", "产品" };

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int positon) {
            return titles[positon];
        }

        @Override
        public int getIconResId(int position) {
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {
            // Both branches run the same steps in the same order: reset the adapter, set its URL,
            // parameter, layout and fields, set curtype, load the first page, then fetch the hot
            // list. curtype must be set before initTopView, which picks its endpoint from it.
            if (item == 0) { // 项目tab

                // Turns off the XListView load-more footer for this tab.
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                // Clearing empties the previous tab's rows before the new endpoint's data is
                // loaded.
                adapter.clear();
                adapter.seturl(ConstUrl.get("/massage/list", ConstUrl.TYPE.SHOP_CLIENT));
                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_msg_litem2_2);
                adapter.seturl(ConstUrl.get("/massage/list", ConstUrl.TYPE.SHOP_CLIENT));
                // Replaces the adapter's field bindings with care-item bindings before first()
                // triggers the load.
                bindMsgItem(adapter);
                curtype = FROM_TYPE_MESSAGE;
                adapter.first();

                initTopView();

            } else if (item == 1) { // 产品tab
                // Same sequence as the care tab, with the product endpoint, product row layout and
                // product bindings.
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/product/list", ConstUrl.TYPE.SHOP_CLIENT));
                adapter.addparam("shop_id", shop_id);
                adapter.setmResource(R.layout.usr_staff_item_product_litem2_2);
                bindProductItem(adapter);
                adapter.seturl(ConstUrl.get("/product/list", ConstUrl.TYPE.SHOP_CLIENT));
                curtype = FROM_TYPE_PRODUCT;
                adapter.first();
                initTopView();
            }
        }

        @Override
        public boolean onCurrentItemBefore(int item) {

            // In edit-selection mode this returns false whenever the indicator's current position
            // is 0, whatever tab was tapped. Outside that mode it always returns true.
            if (is_from_sel_edit) {
                int curPosition = tab_indicator.getCurPosition();
                if (curPosition == 0) {// 已经在项目了
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }

        }

    }

    /**
     * Clearing the adapter's fields first drops any product bindings left from the other tab. The
     * row click listener is attached inside the price field's fix, because fix receives both the
     * row view and that row's JSON. Each time a row is bound, its listener is therefore replaced
     * with one holding the current JSON.
     */
    private void bindMsgItem(JsonAdapter adapter) {
        adapter.fields.clear();

        adapter.addField(new FieldMap("massage_name", R.id.tv_name) {
            @Override
            public Object fix(View itemV, Integer position, Object value, Object jobj) {
                String convert = EncodingConvertUtils.getInstance().convert(value + "");
                return convert;
            }

        });
        adapter.addField("massage_img_url", R.id.postImg, "Default");
        adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer position, Object value, final Object jobj) {
                itemV.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
                        // The row object arrives as a plain Object and is cast to JSONObject here,
                        // so the adapter must pass each row's JSONObject as jobj.
                        JSONObject jo = (JSONObject) jobj;
                        float price = JSONUtil.getFloat(jo, "massage_price");
                        float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);
                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");

                        float fltotalResult;
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal / 100 * price;
                        } else {
                            fltotalResult = fltotal;
                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

                        intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);

                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
                        intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");
                        intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
                        intent.putExtra(SHOP_ID + "_INT", getIntent().getIntExtra(SHOP_ID,0));
                        intent.putExtra(ITEM_JOBJ_STR, jo.toString());
                        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
                        intent.putExtra(ITEM_PERCENTAGE, fltotal);

                        if (is_from_sel) {
                            setResult(RESULT_SUCCESS, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }
                    }
                });
                // The text shown in tv_price is the raw price with "元" appended, e.g. 98 becomes
                // "98元".
                return value + "元";
            }
        });
        adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
            @Override
            public Object fix(View itemV, Integer position, Object value, Object jo) {
                // The duration is displayed with "分钟", e.g. 30 becomes "30分钟".
                return value + "分钟";
            }
        });
    }

    /**
     * Product counterpart of bindMsgItem. It also clears the old fields first and sets the click
     * listener inside the price field's fix, and its Intent carries "product_json_string" instead
     * of a first-visit price.
     */
    private void bindProductItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField(new FieldMap("product_name", R.id.tv_name) {
            @Override
            public Object fix(View itemV, Integer position, Object value, Object jo) {
                String convert = EncodingConvertUtils.getInstance().convert(value + "");
                return convert;
            }

        });
        adapter.addField("product_img_url", R.id.postImg, "Default");

        adapter.addField(new FieldMap("product_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer position, Object value, Object jobj) {
                // Cast once outside the listener so the click handler captures this row's JSON.
                final JSONObject jo = (JSONObject) jobj;
                itemV.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
                        float price = JSONUtil.getFloat(jo, "product_price");
                        intent.putExtra(MONEY_TOTAL_PRICE, price);

                        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
                        float fltotal = JSONUtil.getFloat(jo, "item_percentage");

                        float fltotalResult;
                        if (item_draw_type == 1) {
                            fltotalResult = fltotal / 100 * price;
                        } else {
                            fltotalResult = fltotal;
                        }

                        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
                        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
                        intent.putExtra(FROM_TYPE, curtype);
                        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
                        intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
                        intent.putExtra("product_json_string", jo.toString());
                        intent.putExtra(SHOP_ID + "_INT", getIntent().getIntExtra(SHOP_ID,0));
                        intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
                        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
                        intent.putExtra(ITEM_PERCENTAGE, fltotal);
                        intent.putExtra(ITEM_JOBJ_STR, jo.toString());
                        if (is_from_sel) {
                            setResult(RESULT_SUCCESS, intent);
                            finish();
                        } else {
                            startActivity(intent);
                        }

                    }
                });
                return value + "元";
            }
        });
        // The value bound to tv_band ignores the passed value and rebuilds company plus net
        // content from the row JSON.
        adapter.addField(new FieldMap("product_net", R.id.tv_band) {
            @Override
            public Object fix(View itemV, Integer position, Object value, Object jobj) {
                JSONObject jo = (JSONObject) jobj;
                String product_company = JSONUtil.getString(jo, "product_company");
                String product_net = JSONUtil.getString(jo, "product_net");

                return product_company + "(" + product_net + ")";
            }
        });
    }

    /**
     * Adds the tab header to the list only when the list reports exactly one header view. A later
     * call, after this header has been added, therefore leaves the header count alone.
     */
    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
        if (listView.getHeadViewCount() == 1) {
            listView.addHeaderView(getHeadView());
        }
    }

}
