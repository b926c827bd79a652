/*
 * Searches shops as the user types and lists the results with the inherited JSON list adapter.
 * Every text change rewrites the adapter's key and flag parameters, with flag 0 for numeric input
 * and 1 otherwise. It then refreshes the list, or clears it when the box is empty. bindListItem
 * sets the endpoint, row layout and user_id parameter once and maps each result field to a row
 * view. The shop_name mapping also draws stars, margin and credit, and makes the row open the
 * shop's home screen.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class ShopSubActivity extends JsonListActivity {

    @InjectView(id = R.id.ly_act_right, click = "backClick")
    View ly_act_right;
    private String user_id;
    private static final int ALL_CIRCLE = 0;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.shop_sub_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(0);

        EditText ed_search = (EditText) findViewById(R.id.ed_search);

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                // Parameters are set on every change, deletions included, so the next refresh
                // always searches the current text; "0571" gives flag 0 and "abc" gives flag 1.
                adapter.addparam("key", str);
                adapter.addparam("flag", isNum(str) ? 0 : 1);

                // An emptied box sends no query; it turns off pull-up loading and removes all rows
                // instead.
                if (!str.equals("")) {
                    adapter.refresh();
                } else {
                    listView.setPullLoadEnable(false);
                    adapter.clear();
                }

                LogUtils.log("searchtext", "s=" + s + " start=" + start + " before="
                        + before + " count=" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Accepts an optional sign followed either by digits with an optional fraction, or by an
     * optional fraction alone. "12", "-3.5" and ".5" match; "12a" and "1." do not. Because the
     * second branch is wholly optional, "" and a lone "+" or "-" also match.
     */
    public static boolean isNum(String str) {
        return str
                .matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindListItem(final JsonAdapter adapter, XListView listView) {
        setFirstEnable(false);
        // user_id is read once when the list is bound and is then sent with every search request.
        user_id = UserDataUtils.getInstance().getUser_id();
        adapter.setmResource(R.layout.shop_hconn_litem);

        adapter.seturl(ConstUrl.get("/shop/search", ConstUrl.TYPE.Meiron));
        adapter.addparam("user_id", user_id);
        adapter.addField("shop_img_url", R.id.norImg, "Default");
        // fix returns o unchanged, so tv_name still shows the shop name; the mapping also serves
        // as a per-row hook that binds extra row state from the whole result object jo.
        adapter.addField(new FieldMap("shop_name", R.id.tv_name) {

            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jo) {

                // The certification star count is read once and passed to both bindShopStar and
                // dealMargin.
                int shop_certification_star = JSONUtil.getInt((JSONObject) jo, "shop_certification_star");
                Utils.bindShopStar(shop_certification_star, itemV);

                Utils.dealMargin(itemV, JSONUtil.getString((JSONObject) jo, "margin_list"), shop_certification_star);

                LinearLayout shop_lv = (LinearLayout) itemV.findViewById(R.id.shop_lv);
                Utils.dealShopGree(JSONUtil.getInt((JSONObject) jo, "shop_credit"), shop_lv);

                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
                        intent.putExtra("SHOP_ID", JSONUtil.getInt((JSONObject) jo, "shop_id"));
                        intent.putExtra("SHOP_GET", true);
                        // Navigation goes through ShopHomeActivity.startActivity with this row's
                        // shop_id.
                        ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt((JSONObject) jo, "shop_id"));
                    }
                });
                return o;
            }
        });

        adapter.addField(new FieldMap("shop_addr", R.id.tv_location) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                // Each remaining mapping only wraps the raw value in a label; shop_custom_num 12
                // becomes "顾客:12人" and shop_area 80 becomes "面积:80平".
                return "地址:" + o;
            }
        });
        adapter.addField(new FieldMap("shop_custom_num", R.id.tv_customer) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                return "顾客:" + o + "人";
            }
        });

        adapter.addField(new FieldMap("shop_staff_num", R.id.tv_staff) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                return "员工:" + o + "人";
            }
        });

        adapter.addField(new FieldMap("shop_area", R.id.tv_area) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                return "面积:" + o + "平";
            }
        });
        adapter.addField(new FieldMap("shop_cardtype_num", R.id.tv_card) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                return "卡种:" + o + "种";
            }
        });
        adapter.addField(new FieldMap("shop_bustiness", R.id.tv_buss) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                return "|主营:" + o;
            }
        });

    }

    public void backClick(View v) {
        finish();
    }

}
