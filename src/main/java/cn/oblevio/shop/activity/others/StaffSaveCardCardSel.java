/*
 * Lists a shop's card types from the card list endpoint with flag 1. A tap builds an intent with
 * that card's name, price, gift amount, computed total and discounted price, type id and the whole
 * row as JSON. The intent also carries the category name and id, the shop and the customer details
 * passed in. When IS_FOR_SEL is true the intent is returned as this page's result with
 * RESULT_SUCCESS; otherwise it opens StaffSaveCard. In both cases the page then closes.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 卡项类型
 */
public class StaffSaveCardCardSel extends JsonListActivity {
    public static final int RESULT_CODE = 300;
    public static final String CARD_NAME_STR = "CARD_NAME_STR";
    public static final String CARD_GIVE_PRICE_FL = "CARD_GIVE_PRICE_FL";
    public static final String CARD_PRICE_FL = "CARD_PRICE_FL";
    public static final String CARD_PRICE_TOTAL_FL = "CARD_PRICE_TOTAL_FL";
    public static final String CARD_PRICE_RETANGLE_FL = "CARD_PRICE_RETANGLE_FL";
    public static final String CARD_TYPE_ID_INT = "CARD_TYPE_ID_INT";
    public static final String SHOP_ID_INT = "SHOP_ID_INT";
    public static final String CARD_ID_INT = "CARD_ID_INT";
    public static final String HAD_PRICE = "HAD_PRICE";
    public static final String ITEM_CARD_NAME_STR = "ITEM_CARD_NAME_STR";
    public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
    public static final String CUSTOM_MOBILE = "CUSTOM_MOBILE";
    public static final String CUSTOM_NAME = "CUSTOM_NAME";
    public static final String CUSTOM_URL = "CUSTOM_URL";
    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final int RESULT_SUCCESS = 400;
    public static final String IS_FOR_SEL = "IS_FOR_SEL";
    public static final int REQUEST_CODE = 200;
    private int shop_id;
    private String card_name;
    private int card_id;
    private String had_price;
    private String custom_mobile;
    private String custom_name;
    private String custom_url;
    private int custom_id;
    private boolean is_for_sel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. bindListItem sends shop_id as a request
        // parameter, so shop_id is already set even if the base onCreate triggers list binding.
        card_name = getIntent().getStringExtra(CARD_NAME_STR);
        shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
        card_id = getIntent().getIntExtra(CARD_ID_INT, 0);
        had_price = getIntent().getStringExtra(HAD_PRICE);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        custom_mobile = getIntent().getStringExtra(CUSTOM_MOBILE);
        custom_name = getIntent().getStringExtra(CUSTOM_NAME);
        custom_url = getIntent().getStringExtra(CUSTOM_URL);

        super.onCreate(savedInstanceState);
        setContentView(0);
        setTitle("卡项类型");
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView xListView) {
        super.bindListItem(adapter, xListView);
        // Read at bind time; in each click it decides whether the built intent becomes this page's
        // result or starts the next page.
        is_for_sel = getIntent().getBooleanExtra(IS_FOR_SEL, false);
        adapter.seturl(ConstUrl.get("/card/list", 6));
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("flag", 1);
        adapter.setmResource(R.layout.usr_staff_save_card_sel_litem);
        adapter.addField("card_name", R.id.card_name);
        adapter.addField("card_img_url", R.id.postImg);
        adapter.addField(new FieldMap("card_price", R.id.card_price) {

            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jobj) {
                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject jo = (JSONObject) jobj;
                        // The intent targets StaffSaveCard even in selection mode; there the
                        // caller only receives it as result data and nothing is started from here.
                        Intent intent = new Intent(getApplicationContext(),
                                StaffSaveCard.class);
                        intent.putExtra(CARD_NAME_STR, card_name);// 二级三级名字
                        // 卡项名字
                        intent.putExtra(ITEM_CARD_NAME_STR,
                                JSONUtil.getString(jo, "card_name"));// 卡项名字
                        // 赠送 金额 是存储的金额减去卡项价格
                        float give_price = JSONUtil.getFloat(jo, "card_store_money")
                                - JSONUtil.getFloat(jo, "card_price");
                        // Gift amount is the stored value minus the price, e.g. card_store_money
                        // 1200 and card_price 1000 give 200.
                        intent.putExtra(CARD_GIVE_PRICE_FL, give_price);// 赠送
                        // 卡项金额（卡项价格）
                        intent.putExtra(CARD_PRICE_FL,
                                JSONUtil.getFloat(jo, "card_price"));// 卡项价格

                        // 计费规则算出的总价和折扣价格
                        float[] dataresult = Utils.getPriceRetangle(jo);
                        // When getPriceRetangle returns null, the total and discounted-price
                        // extras are left out, so the receiver sees its own defaults for them.
                        if (dataresult != null) {
                            intent.putExtra(CARD_PRICE_TOTAL_FL, dataresult[0]);
                            intent.putExtra(CARD_PRICE_RETANGLE_FL, dataresult[1]);
                        }
                        // card_type_id
                        intent.putExtra(CARD_TYPE_ID_INT,
                                JSONUtil.getInt(jo, "card_type_id"));// 卡类型等级
                        // card_id and card_name come from this page's own extras (the category),
                        // not from the tapped row, unlike ITEM_CARD_NAME_STR.
                        intent.putExtra(CARD_ID_INT, card_id);// 二级三级id
                        intent.putExtra(SHOP_ID_INT, shop_id);
                        intent.putExtra(CUSTOM_MOBILE, custom_mobile);
                        intent.putExtra(CUSTOM_NAME, custom_name);
                        intent.putExtra(CUSTOM_URL, custom_url);
                        intent.putExtra(CUSTOM_ID, custom_id);

                        // had_price arrives under HAD_PRICE but is forwarded under the literal key
                        // HAD_PRICE_STR.
                        intent.putExtra("HAD_PRICE_STR", had_price);

                        intent.putExtra(ITEM_JOBJ_STR, jo.toString());
                        if (is_for_sel) {
                            setResult(RESULT_SUCCESS, intent);
                        } else {
                            startActivity(intent);
                        }
                        // finish runs in both branches, so after a tap this list does not stay on
                        // the stack.
                        finish();
                    }
                });
                // The returned value is what the field shows, so a card_price of 1000 is displayed
                // as 1000元.
                return o + "元";
            }
        });

    }
}
