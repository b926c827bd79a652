/*
 * Lists a shop's service items and products under a tabbed header, lets the user pick one, and
 * passes the pick on to a cost screen or back to the caller. onCreate reads the shop id, the
 * selection flag and the FROM_SING mode from the launching intent, and bindListItem adds a header
 * that holds the tab indicator and a strip of hot items. Each tab change in MyCallBack rewires the
 * shared JsonAdapter's URL, row layout and field bindings, sets curtype, reloads the list and
 * refetches the hot strip. Tapping a row in the list or the strip builds an Intent of price,
 * commission and item data in msgToDisperse, proTodisperse or proToSing, which either returns it
 * with RESULT_SUCCESS or starts the next screen.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * adapter and listView are inherited from JsonListActivity, and one adapter instance is reused by
 * every tab; curtype is the state that tells the hot-strip request and the outgoing intents which
 * kind of item is on show.
 */
public class StaffItemSelect extends JsonListActivity implements OnClickListener {
    /**
     * Comes from the SHOP_ID extra and defaults to 0; it is sent as the shop_id parameter of the
     * tab lists and forwarded to the search screen.
     */
    private int shopId;

    public static final int REQUEST_CODE = 0x00c9;
    /**
     * Result code set together with the filled intent when a pick is returned in selection mode,
     * so callers compare against it.
     */
    public static final int RESULT_SUCCESS = 0x0064;

    public static final String DATA_CUSTOM_EDNTITY_KDY = "DATA_CUSTOM_EDNTITY_KDY";

    /**
     * Puts only SHOP_ID in the intent, so an activity started this way has is_from_sel false and a
     * tap opens the next cost screen rather than returning a result.
     */
    public static void startActivityForResult(Activity activity, int shopId, int requestCode) {
        Intent intent = new Intent(activity, StaffItemSelect.class);
        intent.putExtra(SHOP_ID, shopId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // addListener later looks up ly_act_left and ly_add_right, which it expects to find
        // through this action bar layout.
        setActionBarView(R.layout.staff_item_sel_card_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the list is set up; missing ones give shopId 0, selection mode
        // off and from_sing 0, which sends taps to the StaffSingleCost handlers.
        shopId = getIntent().getIntExtra(SHOP_ID, 0);
        is_from_sel = getIntent().getBooleanExtra(IS_FORM_SEL, false);
        from_sing = getIntent().getIntExtra(FROM_SING, 0);
        setContentView(0);
        init();
        addListener();
    }

    private void init() {
        setTitle("项目选择");
    }

    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left action bar area closes the screen; the right one opens the item search.
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_add_right:
                onItemSearch();
                break;
        }
    }

    private MyTabPageIndicator tabIndicator;
    /**
     * When true, a tap hands the built intent back to the caller with setResult and finishes
     * instead of starting the next screen.
     */
    private boolean is_from_sel;
    private boolean is_from_sel_edit;
    private int shop_id;
    /**
     * Zero routes both kinds of row to StaffSingleCost; any other value sends product taps to
     * StaffFirstCost and makes massage taps do nothing.
     */
    private int from_sing;
    private int currentType;
    private List<MassageItemBean> massageBeanList;
    private List<ProductItemBean> productBeanList;

    /**
     * 设置来源 1 项目 3 产品
     */
    private int curtype;

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // Set before super.bindListItem runs, so the flag is already in place while the base class
        // binds the list.
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
        // Guards against adding the tab header more than once when the list is bound again.
        if (listView.getHeadViewCount() == 1) {
            listView.addHeaderView(getHeadView());
        }
    }

    private View headView;

    private View getHeadView() {
        // The inflated view is kept in headView because initTopView looks up the hot-strip
        // containers in it, so this must run before any tab change reaches initTopView.
        headView = getLayoutInflater().inflate(R.layout.usr_staff_item_select, null);
        tabIndicator = (MyTabPageIndicator) headView.findViewById(R.id.tab_indicator);
        tabIndicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        tabIndicator.setListViewCallBack(myCallBack);
        tabIndicator.setCurrentItem(0);
        return headView;
    }

    private void bindMsgItem(JsonAdapter adapter) {
        // The same adapter serves all tabs, so earlier field bindings are cleared first; otherwise
        // product keys would stay bound on massage rows.
        adapter.fields.clear();
        adapter.addField(new FieldMap("massage_name", R.id.tv_name) {
            @Override
            public Object fix(final View itemV, final Integer position, Object o, Object
                    jobj) {

                // The "" + o concatenation turns a null value into the text "null" before
                // conversion.
                return EncodingConvertUtils.getInstance().convert("" + o);
            }
        });

        adapter.addField("massage_img_url", R.id.postImg, "Default");

        adapter.addField(new FieldMap("massage_price", R.id
                .tv_price) {
            @Override
            public Object fix(final View itemV, final Integer position, Object o, final Object
                    jobj) {
                // The price field's fix is used to attach the row's click handler, with jobj as
                // the row's JSON object; a massage tap only acts when from_sing is 0.
                itemV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (from_sing == 0) {

                            msgToDisperse((JSONObject) jobj);
                        }

                    }
                });
                // A price of 88 is shown as "88元".
                return o + "元";
            }
        });

        adapter.addField(new FieldMap("massage_time", R.id
                .tv_last) {
            @Override
            public Object fix(final View itemV, final Integer position, Object o, Object jo) {

                // A duration of 60 is shown as "60分钟".
                return o + "分钟";
            }
        });
    }

    private void bindProductItem(JsonAdapter adapter) {
        // Same reset as in bindMsgItem, so massage bindings do not leak into the product tab.
        adapter.fields.clear();
        adapter.addField(new FieldMap("product_name", R.id.tv_name) {
            @Override
            public Object fix(final View itemV, final Integer position, Object o, Object
                    jobj) {

                return EncodingConvertUtils.getInstance().convert("" + o);
            }
        });
        adapter.addField("product_img_url", R.id.postImg, "Default");

        adapter.addField(new FieldMap("product_price", R.id.tv_price) {
            @Override
            public Object fix(final View itemV, final Integer position, Object o, Object
                    jobj) {
                final JSONObject jo = (JSONObject) jobj;
                // Product taps branch on from_sing: 0 goes to proTodisperse (StaffSingleCost), any
                // other value to proToSing (StaffFirstCost).
                itemV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (from_sing == 0) {

                            proTodisperse(jo);
                        } else {

                            proToSing(jo);
                        }
                    }
                });

                return o + "元";
            }
        });

        adapter.addField(new FieldMap("product_net", R.id
                .tv_band) {
            @Override
            public Object fix(final View itemV, final Integer position, Object o, Object
                    jobj) {
                // The bound value o is not used; the text is rebuilt from two keys, so company "X"
                // and net "500ml" show as "X(500ml)".
                JSONObject jo = (JSONObject) jobj;

                String productCompany = JSONUtil.getString(jo, "product_company");
                String productNet = JSONUtil.getString(jo, "product_net");
                return productCompany + "(" + productNet + ")";

            }
        });
    }

    private void initTopView() {
        // 查询出热销数据
        final LinearLayout listContentTop = (LinearLayout) headView.findViewById(R
                .id.listContentTop);

        final LinearLayout ly_toptmp = (LinearLayout) headView.findViewById(R
                .id
                .ly_toptmp);

        // Reads headView and curtype, so the header must already exist and the caller must set
        // curtype first; onCurrentItem does both in that order.
        DhNet dhNet = getDhNet();

        // curtype 1 (FROM_TYPE_MESSAGE) asks for the massage hot list; any other value asks for
        // the product hot list.
        if (curtype == 1) {
            dhNet.setUrl(ConstUrl.get("/massage/hot/list", 6));
        } else {
            dhNet.setUrl(ConstUrl.get("/product/hot/list", 6));
        }

        Map<String, Object> params = this.getPar();
        // The shop id here comes from UserDataUtils, not from the shopId extra used by the tab
        // lists.
        params.put("shop_id", UserDataUtils.getInstance().getShop_id());

        dhNet.setParams(params);
        dhNet.doGetInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                // A failed response leaves the strip exactly as it was, including the previous
                // tab's rows.
                if (response.isSuccess()) {

                    if (curtype == 1) {

                        bindListItemForMsg(ly_toptmp, listContentTop,
                                response.jSONArray
                                        ());
                    } else {
                        bindListItemForProduct(ly_toptmp,
                                listContentTop, response.jSONArray());
                    }
                }
            }
        });

    }

    /**
     * Fills the hot strip by hand rather than through the adapter, formatting each row the same
     * way bindProductItem formats list rows.
     */
    private void bindListItemForProduct(LinearLayout ly_toptmp, LinearLayout listContentTop, JSONArray jsonArray) {
        try {
            // An empty or null array hides the strip's wrapper; a non-empty one shows it.
            if (jsonArray == null || jsonArray.length() == 0) {
                ly_toptmp.setVisibility(View.GONE);
            } else {
                ly_toptmp.setVisibility(View.VISIBLE);
            }
            // Removes the rows from the previous tab or request before new ones are appended.
            listContentTop.removeAllViews();
            // With a null array the length call here throws NullPointerException, which the catch
            // below prints, leaving the strip hidden and empty.
            for (int i = 0; i < jsonArray.length(); i++) {

                // Declared final so the click handler below can capture this row's object.
                final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);

                View itemV = getLayoutInflater().inflate(R.layout
                        .usr_staff_item_select_product_litem, null);

                bv(itemV
                        .findViewById(R.id.tv_name), EncodingConvertUtils
                        .getInstance().convert(JSONUtil.getString(jo, "product_name")));

                bv(itemV.findViewById(R.id.postImg),
                        JSONUtil.getString(jo, "product_img_url"), "Default");

                bv(itemV
                                .findViewById(R.id.tv_price),
                        JSONUtil.getString(jo, "product_price") + "元");

                String productCompany = JSONUtil.getString(jo, "product_company");
                String productNet = JSONUtil.getString(jo, "product_net");

                bv(itemV
                                .findViewById(R.id.tv_band),
                        productCompany + "(" + productNet + ")");

                // Same from_sing routing as the list rows, so a strip tap and a list tap on one
                // product lead to the same screen.
                itemV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (from_sing == 0) {
                            proTodisperse(jo);
                        } else {
                            proToSing(jo);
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
     * Massage version of the strip builder; rows get a duration instead of a company/net label,
     * and taps only act when from_sing is 0.
     */
    private void bindListItemForMsg(LinearLayout ly_toptmp, LinearLayout listContentTop, JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                ly_toptmp.setVisibility(View.GONE);
            } else {
                ly_toptmp.setVisibility(View.VISIBLE);
            }
            listContentTop.removeAllViews();
            // A null array throws here as well and is caught, as in the product version.
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jo = JSONUtil.getJSONObjectAt
                        (jsonArray, i);
                View itemV = getLayoutInflater().inflate(R.layout
                        .usr_staff_item_select_massage_item,
                        null);
                bv(itemV
                        .findViewById(R.id.tv_name), EncodingConvertUtils
                        .getInstance().convert
                        (JSONUtil.getString(jo,
                                "massage_name")));

                bv(itemV.findViewById(R.id.postImg),
                        JSONUtil.getString(jo, "massage_img_url"), "Default");

                bv(itemV
                                .findViewById(R.id.tv_price),
                        JSONUtil.getString(jo, "massage_price") + "元");

                bv(itemV.findViewById(R.id.tv_last),
                        JSONUtil.getString(jo, "massage_time") + "分钟");

                itemV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (from_sing == 0) {
                            msgToDisperse(jo);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the StaffSingleCost intent for a massage row; it is the only handler that also passes
     * MONEY_FIRST_PRICE.
     */
    private void msgToDisperse(JSONObject jobj) {
        String fromType = FROM_TYPE;
        Intent intent = new Intent(getBaseActivity(), StaffSingleCost.class);

        JSONObject jo = jobj;
        float price = JSONUtil.getFloat(jo, "massage_price");
        float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");

        intent.putExtra(MONEY_TOTAL_PRICE, price);

        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");

        float fltotal = JSONUtil.getFloat(jo,
                "item_percentage");

        float fltotalResult = 0.0f;

        // item_draw_type 1 treats item_percentage as a percentage of the price, so 10 on a price
        // of 200 gives 20.0; any other type passes item_percentage through as a fixed amount.
        if (item_draw_type == 1) {
            fltotalResult = (fltotal / 100f) * price;
        } else {
            fltotalResult = fltotal;
        }

        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
        intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);
        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
        // fromType holds FROM_TYPE, so the receiver reads curtype under that key.
        intent.putExtra(fromType, curtype);
        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));

        intent.putExtra(CAPACITY_STR, JSONUtil
                .getInt(jo, "massage_time") + "分钟");

        // Forwards the caller's JO_STR extra under the key JOBJ_STR; it is null when the launching
        // intent had none.
        intent.putExtra("JOBJ_STR", getIntent().getStringExtra("JO_STR"));
        intent.putExtra("SHOP_ID_INT", UserDataUtils.getInstance().getShop_id());

        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
        // The raw item_percentage is sent next to the computed amount, so the receiver gets both
        // the draw type and the unconverted value.
        intent.putExtra(ITEM_PERCENTAGE, fltotal);
        intent.putExtra(ITEM_JOBJ_STR, jo.toString());

        // In selection mode the filled intent goes back to the caller with RESULT_SUCCESS
        // instead of opening the cost screen.
        if (is_from_sel) {

            setResult(RESULT_SUCCESS, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Builds the StaffFirstCost intent for a product when from_sing is non-zero, using the same
     * commission rule as msgToDisperse.
     */
    private void proToSing(JSONObject jo) {
        Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
        float price = JSONUtil
                .getFloat(jo, "product_price");

        intent.putExtra(MONEY_TOTAL_PRICE, price);

        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");

        float fltotal = JSONUtil.getFloat(jo,
                "item_percentage");

        float fltotalResult = 0.0f;

        if (item_draw_type == 1) {
            fltotalResult = (fltotal / 100f) * price;
        } else {
            fltotalResult = fltotal;
        }

        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

        intent.putExtra(ITEM_NAME, JSONUtil.getString
                (jo, "product_name"));
        intent.putExtra(FROM_TYPE, curtype);
        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));

        // For products the capacity text is the raw product_net string, not a duration.
        intent.putExtra(CAPACITY_STR, JSONUtil.getString
                (jo, "product_net"));

        intent.putExtra("product_json_string", jo.toString());
        // Unlike the other two handlers, the shop id here comes from the intent's SHOP_ID extra,
        // defaulting to 0.
        intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));
        intent.putExtra("JOBJ_STR", getIntent().getStringExtra("JO_STR"));
        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
        intent.putExtra(ITEM_PERCENTAGE, fltotal);
        intent.putExtra(ITEM_JOBJ_STR, jo.toString());

        // Same ending as msgToDisperse: selection mode returns the intent to the caller, otherwise
        // the next screen opens.
        if (is_from_sel) {
            setResult(RESULT_SUCCESS, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Product counterpart of msgToDisperse for from_sing 0, sending the product to StaffSingleCost
     * with the shop id from UserDataUtils.
     */
    private void proTodisperse(JSONObject jo) {
        Intent intent = new Intent(getBaseActivity(), StaffSingleCost.class);
        float price = JSONUtil.getFloat(jo, "product_price");

        intent.putExtra(MONEY_TOTAL_PRICE, price);

        int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");

        float fltotal = JSONUtil.getFloat(jo,
                "item_percentage");

        float fltotalResult = 0.0f;

        // Same rule as above: with type 1, item_percentage 5 on a price of 300 gives 15.0.
        if (item_draw_type == 1) {
            fltotalResult = (fltotal / 100f) * price;
        } else {
            fltotalResult = fltotal;
        }

        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

        intent.putExtra(ITEM_NAME, JSONUtil.getString
                (jo, "product_name"));
        intent.putExtra(FROM_TYPE, curtype);
        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));

        intent.putExtra(CAPACITY_STR, JSONUtil.getString
                (jo, "product_net"));

        intent.putExtra("product_json_string", jo.toString());
        intent.putExtra("SHOP_ID_INT", UserDataUtils.getInstance().getShop_id());
        intent.putExtra("JOBJ_STR", getIntent().getStringExtra("JO_STR"));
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

    /**
     * Forwards the shop id, current tab type, selection flag, JO_STR and from_sing, so the search
     * screen can apply the same routing.
     */
    private void onItemSearch() {
        Intent intent = new Intent(getActivity(), StaffItemOutSearch
                .class);
        intent.putExtra(SHOP_ID, shopId);
        intent.putExtra(FROM_TYPE, curtype);
        intent.putExtra("IS_FROM_SEL", is_from_sel);
        intent.putExtra("JO_STR", getIntent().getStringExtra("JO_STR"));
        intent.putExtra(FROM_SING, from_sing);

        startActivity(intent);
    }

    public static final String FROM_TYPE = "FROM_TYPE";

    public static final String JO_STR = "JO_STR";
    public static final String FROM_SING = "FROM_SING";
    /**
     * These two values are the ones curtype takes, matching its field comment: 1 for service
     * items, 3 for products.
     */
    public static final int FROM_TYPE_MESSAGE = 0x01;
    public static final int FROM_TYPE_PRODUCT = 0x03;
    public static final String SHOP_ID = "SHOP_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
    /**
     * The key string is the name repeated twice, so receivers must read the extra through this
     * constant rather than a literal.
     */
    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICE" +
            "MONEY_TOTAL_PRICE";
    public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
    public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
    public static final String CAPACITY_STR = "CAPACITY_STR";
    public static final String IS_FORM_SEL = "IS_FORM_SEL";
    public static final String IS_FORM_SEL_EDIT = "IS_FORM_SEL_EDIT";
    public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
    private static StaffItemSelect instanceThis;


    /**
     * Gives the tab indicator three titles and reloads the list and hot strip whenever the
     * selected tab changes.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

        private String[] titles = {"项目", "产品", "附加费"};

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
            // Returns 0 for every tab, so no tab gets an icon resource.
            return 0;
        }

        /**
         * Each branch runs the same sequence: reset the adapter, point it at a list URL and row
         * layout, rebind fields, set curtype, load the first page, then refetch the hot strip;
         * curtype must be set before initTopView because it picks the hot-list URL.
         */
        @Override
        public void onCurrentItem(int item) {
            // The first tab loads the massage list with the massage row layout and bindings.
            if (item == 0) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);

                adapter.clear();

                adapter.seturl(ConstUrl.get("/massage/list", 6));
                adapter.addparam("shop_id", shopId);

                adapter.setmResource(R.layout
                        .usr_staff_item_select_massage_item);

                bindMsgItem(adapter);

                curtype = FROM_TYPE_MESSAGE;

                adapter.first();
                initTopView();
            } else if (item == 1) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);

                adapter.clear();

                adapter.seturl(ConstUrl.get("/product/list", 6));
                adapter.addparam("shop_id", shopId);

                adapter.setmResource(R.layout
                        .usr_staff_item_select_product_litem);

                bindProductItem(adapter);

                curtype = FROM_TYPE_PRODUCT;

                adapter.first();
                initTopView();

            } else if (item == 2) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);

                adapter.clear();

                adapter.seturl(ConstUrl.get("/product/list", 6));
                adapter.addparam("shop_id", shopId);

                adapter.setmResource(R.layout
                        .usr_staff_item_select_product_litem);

                bindProductItem(adapter);

                curtype = FROM_TYPE_PRODUCT;

                adapter.first();
                initTopView();
            }
        }

        /**
         * Outside selection mode it always returns true; in selection mode it shows a toast and
         * returns false when the indicator's current position and curtype are 1 and
         * FROM_TYPE_PRODUCT, or 0 and FROM_TYPE_MESSAGE.
         */
        @Override
        public boolean onCurrentItemBefore(int item) {
            boolean result = false;

            if (is_from_sel) {

                if (tabIndicator.getCurPosition() == 1 && curtype ==
                        FROM_TYPE_PRODUCT) {
                    BaseActivity.toast("修改时只能选择产品");

                    return result;
                }
                if (tabIndicator.getCurPosition() == 0 && curtype ==
                        FROM_TYPE_MESSAGE) {
                    BaseActivity.toast("修改时只能选择项目");

                    return result;
                }

            }

            result = true;
            return result;
        }
    }

}
