/*
 * Shows a two-tab picker of massage items and products for a shop, with a strip of popular entries
 * above the paged list. When an entry is tapped, it builds an Intent with the entry's price,
 * commission, name, id and raw JSON. That Intent is either returned to the caller through
 * setResult or used to open the next cost screen. Tab changes go through MyCallBack, which
 * reconfigures the shared adapter, sets curtype and reloads the popular strip through initTopView.
 * The from_sing flag picks the target screen and is_from_sel picks result-versus-launch. A static
 * reference to the live instance lets other code close it through forceFinish.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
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

public class StaffItemSel4SingleCost extends JsonListActivity {

    public static final int REQUEST_CODE = 201;

    private View headView;
    /**
     * Result code set by every selection method when is_from_sel is true, just before the activity
     * finishes with the built Intent.
     */
    public static final int RESULT_SUCCESS = 100;

    public static final String SHOP_ID = "SHOP_ID";
    public static final String IS_FORM_SEL_EDIT = "IS_FORM_SEL_EDIT";
    public static final String FROM_SING = "FROM_SING";

    public static final String IS_FORM_SEL = "IS_FORM_SEL";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String DATA_CUSTOM_EDNTITY_KDY = "DATA_CUSTOM_EDNTITY_KDY";

    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String CAPACITY_STR = "CAPACITY_STR";
    public static final String JO_STR = "JO_STR";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
    public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";

    public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
    public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
    public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";

    public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";
    /**
     * 1 (FROM_TYPE_MESSAGE) while the item tab is active and 3 (FROM_TYPE_PRODUCT) on the product
     * tab. It chooses the popular-list URL and binder in initTopView and is forwarded as FROM_TYPE
     * in every outgoing Intent.
     */
    private int curtype;
    public static final int FROM_TYPE_MESSAGE = 1;
    public static final int FROM_TYPE_PRODUCT = 3;
    private MyTabPageIndicator tab_indicator;
    private int shop_id;
    private boolean is_from_sel_edit;


    /**
     * When true, a tap returns the Intent to the caller and finishes instead of starting a new
     * screen, and onCurrentItemBefore restricts tab switching.
     */
    private boolean is_from_sel;
    /**
     * 0 routes taps to StaffSingleCost (msgToDisperse, proTodisperse); any other value routes them
     * to StaffFirstCost (msgToSing, proToSing).
     */
    private int from_sing;
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        this.setActionBarView(R.layout.staff_item_sel_card_actionbar);
    }

    /**
     * Holder for customer fields, shared between screens through putExtras and getExtras under the
     * DATA_CUSTOM_EDNTITY_KDY key.
     */
    public static class DATA_CUSTOM_EDNTITY {
        public int custom_id;
        public String custom_name;
        public String custom_mobile;
        public String img_url2;
    }

    /**
     * Most recently created instance, used by forceFinish and getInstanceThis; onDestroy clears it
     * only if it still points at the instance being destroyed.
     */
    private static StaffItemSel4SingleCost instanceThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are copied into fields before super.onCreate runs, so any list setup the base
        // class performs in its own onCreate already sees shop_id and the flags.
        instanceThis = this;
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        this.is_from_sel = this.getIntent().getBooleanExtra(IS_FORM_SEL, false);
        this.is_from_sel_edit = this.getIntent().getBooleanExtra(IS_FORM_SEL_EDIT, false);
        this.from_sing = this.getIntent().getIntExtra(FROM_SING, 0);


        super.onCreate(savedInstanceState);
        setTitle("项目选择");

        setContentView(0);

        this.findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The right action button opens the search screen and forwards the current tab type, the
        // selection flag, the caller's JO_STR and from_sing so that the search can continue the
        // same flow.
        this.findViewById(R.id.ly_add_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StaffItemOutSearch.class);
                intent.putExtra(SHOP_ID,shop_id);
                intent.putExtra(FROM_TYPE, curtype);
                intent.putExtra("IS_FROM_SEL",is_from_sel);
                intent.putExtra(JO_STR,getIntent().getStringExtra(JO_STR));
                intent.putExtra(FROM_SING, from_sing );
                startActivity(intent);

            }
        });

    }

    /**
     * Loads the popular entries for the current curtype and fills the header strip. It runs on
     * every tab change. headView must already be inflated by getHeadView, or the lookups below
     * fail. The shop id sent here comes from UserDataUtils, not from the SHOP_ID extra.
     */
    private void initTopView() {
        final LinearLayout listContentTop = (LinearLayout) headView
                .findViewById(R.id.listContentTop);

        final LinearLayout ly_toptmp = (LinearLayout) headView
                .findViewById(R.id.ly_toptmp);
        DhNet dhNet = getDhNet();
        // Any curtype other than 1, in practice 3, loads the product list.
        if(curtype==1){
            dhNet.setUrl(ConstUrl.get("/massage/hot/list", 6));
        }else{
            dhNet.setUrl(ConstUrl.get("/product/hot/list", 6));
        }

        Map<String, Object> params = getPar();
        params.put("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.setParams(params);
        dhNet.doGetInDialog(new NetCallBack(this.getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    if (curtype == 1) {
                        bindListItemForMsg(ly_toptmp,listContentTop,response.jSONArray());
                    } else {
                        bindListItemForProduct(ly_toptmp,listContentTop,response.jSONArray());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the product strip from scratch on each call, so repeated tab switches do not stack
     * rows. With a null array the strip is hidden and cleared, then jsonArray.length() in the loop
     * throws, and the catch below logs it.
     */
    private void bindListItemForProduct(LinearLayout ly_toptmp,LinearLayout listContentTop,JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                ly_toptmp.setVisibility(View.GONE);
            } else {
                ly_toptmp.setVisibility(View.VISIBLE);

            }
            listContentTop.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                final View itemV = getLayoutInflater().inflate(R.layout.usr_staff_item_product_litem2_2, null);
                bv(itemV.findViewById(R.id.tv_name), EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "product_name")));
                bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "product_img_url") ,"Default");
                bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "product_price")+"元");

                String productCompany = JSONUtil.getString(jo, "product_company");
                String productNet = JSONUtil.getString(jo, "product_net");
                // The brand line combines two fields: company "A" with net "500ml" shows as
                // "A(500ml)".
                bv(itemV.findViewById(R.id.tv_band), productCompany + ("(") + productNet + ")");

                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same routing rule as rows in the main list, so a popular entry and a
                        // list row lead to the same screen.
                        if(from_sing==0){
                            proTodisperse(jo);
                        }else{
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
     * Mirror of bindListItemForProduct for massage items. The price gets "元" appended and the
     * duration gets "分钟", so 98 and 60 display as "98元" and "60分钟".
     */
    private void bindListItemForMsg(LinearLayout ly_toptmp,LinearLayout listContentTop,JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                ly_toptmp.setVisibility(View.GONE);
            } else {
                ly_toptmp.setVisibility(View.VISIBLE);
            }
            listContentTop.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                final View itemV = getLayoutInflater().inflate(R.layout.usr_staff_item_msg_litem2_2, null);
                bv(itemV.findViewById(R.id.tv_name), EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "massage_name")));
                bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "massage_img_url") ,"Default");
                bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "massage_price")+"元");

                bv(itemV.findViewById(R.id.tv_last), JSONUtil.getString(jo, "massage_time")+"分钟");
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(from_sing==0){
                            msgToDisperse(jo);
                        }else{
                            msgToSing(jo);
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
     * Lets other screens close this picker after a flow completes; does nothing if no instance is
     * alive.
     */
    public static void forceFinish() {
        if (instanceThis != null) {
            instanceThis.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard keeps an older instance that is destroyed late from clearing the reference to
        // a newer one.
        if (instanceThis == this) {
            instanceThis = null;
        }
    }

    /**
     * 创建新的customSendEntity并存入Extras
     *
     * @param inputExtra 未使用
     * @return
     */
    public static DATA_CUSTOM_EDNTITY makeCustomSendEntity(Intent inputExtra) {
        // The Intent argument is ignored. A fresh entity is handed to putExtras under this class
        // and key, and the same object is returned for the caller to fill.
        DATA_CUSTOM_EDNTITY customSendEntity = new DATA_CUSTOM_EDNTITY();
        putExtras(StaffItemSel4SingleCost.class, DATA_CUSTOM_EDNTITY_KDY, customSendEntity);
        return customSendEntity;
    }

    /**
     * 从Extras中取出已存入的customSendEntity
     *
     * @return
     */
    public static DATA_CUSTOM_EDNTITY makeCustomSendEntity() {
        // Returns whatever getExtras holds for this class and key, cast to the entity type.
        DATA_CUSTOM_EDNTITY customSendEntity2 = (DATA_CUSTOM_EDNTITY) getExtras(
                StaffItemSel4SingleCost.class, DATA_CUSTOM_EDNTITY_KDY);
        return customSendEntity2;
    }


    /**
     * Inflates the header that holds the tab indicator and the popular strip, and wires the
     * indicator to MyCallBack. It also stores headView for initTopView, so it must run before any
     * tab-change callback.
     */
    private View getHeadView() {

        headView = getLayoutInflater().inflate(R.layout.usr_staff_item2, null);
        tab_indicator = (MyTabPageIndicator) headView
                .findViewById(R.id.tab_indicator);

        tab_indicator.setWeightEnable(true);

        MyCallBack myCallBack = new MyCallBack();

        tab_indicator.setListViewCallBack(myCallBack);

        // Without a FROM_TYPE extra the picker starts in item mode. Only the value 3 moves the
        // indicator to the product tab.
        curtype = this.getIntent().getIntExtra(FROM_TYPE, FROM_TYPE_MESSAGE);
        if (curtype == FROM_TYPE_PRODUCT) {
            tab_indicator.setCurrentItem(1);
        }

        return headView;
    }


    /**
     * Replaces the adapter's field mappings with the item mappings. Clearing first matters because
     * the adapter is shared with the product tab.
     */
    private void bindMsgItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField(new FieldMap("massage_name", R.id.tv_name) {
            @Override
            public Object fix(View itemV, Integer padapterposition , Object o, Object jo) {
                // Concatenating with "" turns a missing value into the text "null" before encoding
                // conversion.
                String o1 = o + "";
                o1 = EncodingConvertUtils.getInstance().convert(o1 + "");
                return o1;
            }
        });
        adapter.addField("massage_img_url", R.id.postImg, "Default");
        adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer padapterposition, Object o, final Object jobj) {
                // The click handler is attached inside the price mapping because fix receives the
                // row view and its JSON. Every rebind of a recycled row therefore replaces the
                // listener with one for that row's data.
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (from_sing == 0) {
                            msgToDisperse((JSONObject) jobj);
                        }else{
                            msgToSing((JSONObject) jobj);
                        }
                    }
                });
                return o + "元";
            }
        });
        adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
            @Override
            public Object fix(View itemV,Integer padapterposition, Object o, Object jo) {
                return o + "分钟";
            }
        });



    }

    /**
     * Builds the StaffFirstCost Intent for a massage item. The commission depends on
     * item_draw_type. With type 1, item_percentage is a percent of the price: price 200 and
     * percentage 15 give 30.0. Any other type uses item_percentage as a fixed amount, so the
     * result is 15.0. The raw percentage and the draw type are sent as well.
     */
    private void msgToSing(JSONObject jobj) {
        final JSONObject jo = jobj;
        Intent intent = new Intent(this.getBaseActivity(), StaffFirstCost.class);
        final float price = JSONUtil.getFloat(jo, "massage_price");
        final float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");
        intent.putExtra(MONEY_TOTAL_PRICE, price);

        final int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
        final float fltotal = JSONUtil.getFloat(jo, "item_percentage");
        float fltotalResult = 0f;
        if (item_draw_type == 1) {
            fltotalResult = ((fltotal / 100f) * price);
        } else {
            fltotalResult = fltotal;
        }
        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
        intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);

        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
        intent.putExtra(FROM_TYPE, curtype);
        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
        // The duration is read as an int and suffixed, so 60 becomes "60分钟".
        intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");
        intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
        // This variant takes the shop id from the SHOP_ID extra (0 if absent), while msgToDisperse
        // uses the id from UserDataUtils.
        intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));

        intent.putExtra(ITEM_JOBJ_STR, jo.toString());

        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
        intent.putExtra(ITEM_PERCENTAGE, fltotal);
        // In selection mode the Intent is returned to the caller rather than started; the target
        // class set above is then only carried along.
        if (is_from_sel) {
            setResult(RESULT_SUCCESS, intent);
            finish();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Same fields and commission rule as msgToSing, but targets StaffSingleCost and sends the shop
     * id from UserDataUtils.
     */
    private void msgToDisperse(JSONObject jobj) {
        Intent intent = new Intent(this.getBaseActivity(), StaffSingleCost.class);
        final JSONObject jo = jobj;
        final float price = JSONUtil.getFloat(jo, "massage_price");
        final float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");
        intent.putExtra(MONEY_TOTAL_PRICE, price);

        final int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
        final float fltotal = JSONUtil.getFloat(jo, "item_percentage");
        float fltotalResult = 0f;
        if (item_draw_type == 1) {
            fltotalResult = ((fltotal / 100f) * price);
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
        intent.putExtra("SHOP_ID_INT", UserDataUtils.getInstance().getShop_id());

        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
        intent.putExtra(ITEM_PERCENTAGE, fltotal);
        intent.putExtra(ITEM_JOBJ_STR, jo.toString());

        if (is_from_sel) {
            setResult(RESULT_SUCCESS, intent);
            this.finish();
        } else {
            this.startActivity(intent);
        }
    }

    /**
     * 产品
     *
     * @param adapter
     */
    private void bindProductItem(JsonAdapter adapter) {
        adapter.fields.clear();
        adapter.addField(new FieldMap("product_name", R.id.tv_name) {
            @Override
            public Object fix(View itemV,Integer padapterposition, Object o, Object jo) {
                String o1 = o + "";
                o1 = EncodingConvertUtils.getInstance().convert(o1 + "");
                return o1;
            }
        });
        adapter.addField("product_img_url", R.id.postImg, "Default");
        adapter.addField(new FieldMap("product_price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, Integer padapterposition,Object o, Object jobj) {
                final JSONObject jo = (JSONObject) jobj;
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(from_sing==0){
                            proTodisperse(jo);
                        }else{
                            proToSing(jo);
                        }
                    }
                });
                return o + "元";
            }
        });
        // Bound on product_net but built from two fields of the row JSON, giving "company(net)" in
        // tv_band.
        adapter.addField(new FieldMap("product_net", R.id.tv_band) {
            @Override
            public Object fix(View itemV, Integer padapterposition,Object o, Object jobj) {
                JSONObject jo = (JSONObject) jobj;
                String productCompany = JSONUtil.getString(jo, "product_company");
                String productNet = JSONUtil.getString(jo, "product_net");
                return productCompany + ("(") + productNet + ")";
            }
        });

    }

    /**
     * Builds the StaffFirstCost Intent for a product, using the same commission rule as the item
     * methods. Unlike msgToSing it sends no first-price extra. CAPACITY_STR is the raw product_net
     * string, and the row JSON goes out under both "product_json_string" and ITEM_JOBJ_STR.
     */
    private void proToSing(JSONObject jo) {
        Intent intent = new Intent(this.getBaseActivity(), StaffFirstCost.class);
        final float price = JSONUtil.getFloat(jo, "product_price");
        intent.putExtra(MONEY_TOTAL_PRICE, price);

        final int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
        final float fltotal = JSONUtil.getFloat(jo, "item_percentage");
        float fltotalResult = 0f;
        if (item_draw_type == 1) {
            fltotalResult = ((fltotal / 100f) * price);
        } else {
            fltotalResult = fltotal;
        }
        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
        intent.putExtra(FROM_TYPE, curtype);
        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
        intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
        intent.putExtra("product_json_string", jo.toString());
        intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));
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

    /**
     * Product counterpart of msgToDisperse. It targets StaffSingleCost, takes the shop id from
     * UserDataUtils, and computes commission the same way, for example price 50 with type 1 and
     * percentage 10 gives 5.0.
     */
    private void proTodisperse(JSONObject jo) {
        Intent intent = new Intent(this.getBaseActivity(), StaffSingleCost.class);
        final float price = JSONUtil.getFloat(jo, "product_price");
        intent.putExtra(MONEY_TOTAL_PRICE, price);

        final int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
        final float fltotal = JSONUtil.getFloat(jo, "item_percentage");
        float fltotalResult = 0f;
        if (item_draw_type == 1) {
            fltotalResult = ((fltotal / 100f) * price);
        } else {
            fltotalResult = fltotal;
        }
        intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
        intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
        intent.putExtra(FROM_TYPE, curtype);
        intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
        intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
        intent.putExtra("product_json_string", jo.toString());
        intent.putExtra("SHOP_ID_INT", UserDataUtils.getInstance().getShop_id());
        intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));

        intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
        intent.putExtra(ITEM_PERCENTAGE, fltotal);
        intent.putExtra(ITEM_JOBJ_STR, jo.toString());

        if (is_from_sel) {
            setResult(RESULT_SUCCESS, intent);
            this.finish();
        } else {
            this.startActivity(intent);
        }
    }

    /**
     * Feeds the tab indicator two titles, position 0 for items and 1 for products, and reacts to
     * tab changes.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        private String[] titles = {"项目", "产品"};

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index outside 0..1 throws ArrayIndexOutOfBoundsException.
            return titles[position];
        }

        @Override
        public int getIconResId(int index) {
            return 0;
        }

        /**
         * Resets the shared adapter for the chosen tab. It clears old rows, then sets the URL, the
         * shop_id parameter, the row layout and the field mappings, and only then calls first() to
         * load. curtype is updated before initTopView so that the popular strip matches the tab.
         */
        @Override
        public void onCurrentItem(int position) {
            if (position == 0) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/massage/list", 6));
                // This parameter uses the SHOP_ID extra, which defaults to 0 when the caller gave
                // none.
                adapter.addparam("shop_id", shop_id);
                adapter .setmResource(R.layout.usr_staff_item_msg_litem2_2);
                adapter.seturl(ConstUrl.get("/massage/list", 6));
                bindMsgItem(adapter);
                curtype = 1;

                adapter.first();
                initTopView();
            } else if (position == 1) {
                listView.setPullLoadEnable(false, "");
                listView.setAdapter(adapter);
                adapter.clear();
                adapter.seturl(ConstUrl.get("/product/list", 6));
                adapter.addparam("shop_id", shop_id);
                adapter .setmResource(R.layout.usr_staff_item_product_litem2_2);
                bindProductItem(adapter);
                adapter.seturl(ConstUrl.get("/product/list", 6));
                // Set before first() and initTopView, because initTopView reads curtype to choose
                // the product popular list.
                curtype = 3;

                adapter.first();
                initTopView();

            }

        }


        /**
         * Returning false vetoes the tab change. In selection mode, leaving a tab whose position
         * matches curtype (0 with 1, or 1 with 3) is refused with a toast, so an edit stays on the
         * kind of entry it began with. Outside selection mode every change is allowed.
         */
        @Override
        public boolean onCurrentItemBefore(int position) {
            if(is_from_sel){
                if(tab_indicator.getCurPosition()==1&&curtype==3){
                    BaseActivity.toast("修改时只能选择产品");
                    return false;
                }else if(tab_indicator.getCurPosition()==0&&curtype==1){
                    BaseActivity.toast("修改时只能选择项目");
                    return false;
                }
            }
            return true;
        }
    }


    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // Turns off the base class's automatic first load; loading starts from onCurrentItem
        // through adapter.first().
        setFirstEnable(false);
        super.bindListItem(adapter, listView);
        // The header is added only while the list reports exactly one header view. Once it is
        // added the count exceeds one, so repeated calls cannot add it twice.
        if(listView.getHeadViewCount()==1){
            listView.addHeaderView(getHeadView());
        }
    }

    /**
     * Returns null once the tracked instance has been destroyed.
     */
    public static StaffItemSel4SingleCost getInstanceThis() {
        return instanceThis;
    }
}
