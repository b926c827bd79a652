/*
 * Lists the cards a shop sells, through the inherited JSON-driven list. bindListItem reads the
 * shop id, points the adapter at the card-type list endpoint and maps each JSON field to a row
 * view. The sales field's mapper also makes the row open ShopCardHome for that card. The static
 * startActivity launches the list for the current user's shop.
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
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 美容店铺的卡项列表
 */
public class ShopCardList extends JsonListActivity {
    public static final String SHOP_ID = "SHOP_ID";
    private int shop_id;

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // Set before the base setup so an empty reply shows the card placeholder.
        setEmptyView(getLayoutInflater().inflate(R.layout.shop_card_empty, null));


        super.bindListItem(adapter, listView);
        // Read here rather than in onCreate; 0 if the extra is missing, which is then sent as
        // shop_id.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        adapter.setmResource(R.layout.shop_card_litem);
        adapter.seturl(ConstUrl.get("/shop/get/cardtype/list", 1));
        adapter.addparam("shop_id", shop_id);
        adapter.addField("cardtype_img_url", R.id.postImg, "Default");
        adapter.addField("cardtype_name", R.id.tv_name);
        // Each time a row is bound, this also sets its tap handler and price views. The returned
        // text becomes the sales label, e.g. a cardtype_num of 30 shows "月销：30".
        adapter.addField(new FieldMap("cardtype_num", R.id.tv_mouth) {
            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jo) {
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ShopCardHome.class);
                        // Only the card and shop ids are passed, so ShopCardHome starts without a
                        // shop name.
                        intent.putExtra(ShopCardHome.CARD_ID, JSONUtil.getInt((JSONObject) jo, "cardtype_id"));
                        intent.putExtra(SHOP_ID, shop_id);
                        startActivity(intent);
                    }
                });

                // Gets both the oblevio_price value and the regular price with "元" appended.
                Utils.dealOblevioPrice(itemV, JSONUtil.getString((JSONObject) jo, "oblevio_price"), JSONUtil.getString((JSONObject) jo, "cardtype_price") + "元");
                return "月销：" + o;
            }
        });
        adapter.addField("cardtype_effect", R.id.lyrb_effect, "TYPE_EFFECTRA");
        adapter.addField("cardtype_ofpprice", R.id.lyrb_ofprice, "TYPE_EFFECTRA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
        setTitle("卡项列表");
    }


    /**
     * Uses the shop id of the user held by UserDataUtils, not one chosen by the caller.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShopCardList.class);
        intent.putExtra(ShopCardList.SHOP_ID, UserDataUtils.getInstance().getShop_id());
        context.startActivity(intent);
    }


}
