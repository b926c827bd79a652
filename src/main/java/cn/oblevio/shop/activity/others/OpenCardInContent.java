/*
 * List screen of card item types for the user's shop, opened with an id, a title and a flag.
 * onCreate reads the extras, and bindListItem points the adapter at the massage or product type
 * endpoint by flag. Rows of type 0 are marked as categories and open another instance for their
 * own id, so the user drills down level by level.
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

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 开卡卡项类型内容
 */

public class OpenCardInContent extends JsonListActivity {
    private static final String MASSAGE_TYPE_ID = "massage_type_id";
    private static final String CARD_NAME = "card_name";
    private static final String CARD_TYPE = "card_type";
    private int massage_type_id;
    private String card_name;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so they are already set if the base setup binds
        // the list; missing ids default to 0.
        massage_type_id = getIntent().getIntExtra(MASSAGE_TYPE_ID, 0);
        card_name = getIntent().getStringExtra(CARD_NAME);
        type = getIntent().getIntExtra(CARD_TYPE, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_card_incontent);
        setTitle(card_name);
    }

    /**
     * flag is stored as CARD_TYPE and selects the endpoint: 3 for massage types, 4 for product
     * types.
     */
    public static void startActivity(Context context, int massage_type_id, String card_name, int flag){
        Intent intent = new Intent(context, OpenCardInContent.class);
        intent.putExtra(MASSAGE_TYPE_ID, massage_type_id);
        intent.putExtra(CARD_NAME, card_name);
        intent.putExtra(CARD_TYPE, flag);
        context.startActivity(intent);
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView list) {
        super.bindListItem(adapter, list);
        // The same id is sent as massage_type_id for flag 3 and as product_type_id for flag 4; for
        // any other flag no URL is set here.
        if (type == 3) {
            adapter.seturl(ConstUrl.get("/massage/type/info", 6));
            adapter.addparam("massage_type_id", massage_type_id);
        }else if (type == 4){
            adapter.seturl(ConstUrl.get("/product/type/info", 6));
            adapter.addparam("product_type_id", massage_type_id);
        }

        adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
        adapter.setmResource(R.layout.open_card_select_item);
        adapter.addField(new FieldMap("name", R.id.card_name) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                // Each row reads its own id, name and type from its JSON object; a type of 0 marks
                // a category.
                final int id = JSONUtil.getInt((JSONObject)jo, "id");
                final String name = JSONUtil.getString((JSONObject)jo, "name");
                final int c_type = JSONUtil.getInt((JSONObject)jo,"type");
                final int p_id = JSONUtil.getInt((JSONObject)jo, "parent_id");
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(c_type == 0){
                            // The child screen keeps the same flag, so a massage list stays on the
                            // massage endpoint at every level.
                            OpenCardInContent.startActivity(getActivity(), id, name,
                                    type);
                        }
                    }
                });
                // Category rows get the 【类】 suffix, e.g. the name Body becomes Body【类】. Other rows
                // show the name alone, and tapping them does nothing.
                String typest = "";
                if(c_type == 0){
                    typest = "【类】";
                }
                return o + typest;
            }
        });
    }

}
