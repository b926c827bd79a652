/*
 * Searches shops as the user types. Each change of the search text becomes the "key" parameter of
 * the inherited adapter, which requests /shop/search together with the user id. Non-empty text
 * reloads the list, and empty text clears it. Each row maps shop JSON fields to labelled text
 * through FieldMap fix hooks. The name hook also draws the certification stars, margin marks and
 * credit level, and opens that shop's home screen on tap.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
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

public class ShopSubActivity extends JsonListActivity {


    /**
     * Read from the UserDataUtils singleton when the list is configured, and sent with every
     * search.
     */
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                adapter.addparam("key", text);
                // flag is 0 for numeric text and 1 otherwise: "123" gives 0 and "abc" gives 1.
                // Empty text also matches isNum and gives 0, but the list is cleared in that case
                // anyway.
                adapter.addparam("flag", isNum(text) ? 0 : 1);
                // Every keystroke that leaves text triggers a new request. Clearing the box
                // disables load-more so an empty list cannot page.
                if (!text.equals("")) {
                    adapter.refresh();
                } else {
                    listView.setPullLoadEnable(false);
                    adapter.clear();

                }
                LogUtils.log("searchtext", "s=" + s + " start=" + start + " before=" + before + " count=" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * 判断字符串是不是数字
     * 是数字的话为true  否则为false
     */
    public static boolean isNum(String str) {
        boolean b = false;
        // Matches an optional sign followed by digits with an optional fraction, or by a bare
        // optional fraction. So "12", "-3.5" and ".5" match, and so do "" and "+". "1." and "1e5"
        // do not, because a dot must be followed by digits and no exponent is allowed.
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        b = str.matches(reg);
        return b;
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        setFirstEnable(false);
        user_id = UserDataUtils.getInstance().getUser_id();
        adapter.setmResource(R.layout.shop_hconn_litem);
        adapter.seturl(ConstUrl.get("/shop/search", 1));
        adapter.addparam("user_id", user_id);

        adapter.addField("shop_img_url", R.id.norImg, "Default");
        // Returns the name unchanged. The hook exists to use the row's whole JSON object, through
        // jo, to decorate the name view.
        adapter.addField(new FieldMap("shop_name", R.id.tv_name) {
                             @Override
                             public Object fix(View v, Integer position, Object value, final Object jo) {
                                 int shop_certification_star = JSONUtil.getInt((JSONObject) jo, "shop_certification_star");
                                 Utils.bindShopStar(shop_certification_star, v);
                                 // The margin marks depend on both margin_list and the star level
                                 // read just above.
                                 Utils.dealMargin(v, JSONUtil.getString(((JSONObject) jo), "margin_list"), shop_certification_star);

                                 //更新积分
                                 LinearLayout shop_lv = (LinearLayout) v.findViewById(R.id.shop_lv);
                                 int shop_credit = JSONUtil.getInt((JSONObject) jo, "shop_credit");
                                 Utils.dealShopGree(shop_credit, shop_lv);
                                 // setOnClickListener replaces any earlier listener, so a recycled
                                 // row opens the shop of its current item. The tap goes through
                                 // ShopHomeActivity.startActivity with that row's shop_id.
                                 v.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
                                         intent.putExtra("SHOP_ID", JSONUtil.getInt((JSONObject) jo, "shop_id"));
                                         intent.putExtra("SHOP_GET",true);
                                         ShopHomeActivity.startActivity(getActivity(),JSONUtil.getInt((JSONObject) jo, "shop_id"));
                                     }
                                 });
                                 return value;
                             }

                         }

        );

        // Each of these hooks only wraps the raw value in a label and unit. For example, 12 staff
        // shows as "员工:12人", and a missing value concatenates as "null".
        adapter.addField(new FieldMap("shop_addr", R.id.tv_location) {
            @Override
            public Object fix(View v, Integer position, Object value, Object jo) {
                return "地址:" + value;
            }

        });
        adapter.addField(new FieldMap("shop_custom_num", R.id.tv_customer) {
            @Override
            public Object fix(View v, Integer position, Object value, Object jo) {
                return "顾客:" + value + "人";
            }

        });
        adapter.addField(new FieldMap("shop_staff_num", R.id.tv_staff) {
            @Override
            public Object fix(View v, Integer position, Object value, Object jo) {
                return "员工:" + value + "人";
            }

        });
        adapter.addField(new FieldMap("shop_area", R.id.tv_area) {
            @Override
            public Object fix(View v, Integer position, Object value, Object jo) {
                return "面积:" + value + "平";
            }

        });
        adapter.addField(new FieldMap("shop_cardtype_num", R.id.tv_card) {
            @Override
            public Object fix(View v, Integer position, Object value, Object jo) {
                return "卡种:" + value + "种";
            }

        });
        adapter.addField(new FieldMap("shop_bustiness", R.id.tv_buss) {
            @Override
            public Object fix(View v, Integer position, Object value, Object jo) {
                return "|主营:" + value;
            }

        });

    }


    //点击事件
    @InjectView(id = R.id.ly_act_right, click = "backClick")
    View ly_act_right;

    /**
     * Bound by name through the InjectView click attribute above, so renaming this method breaks
     * the right-hand action bar button.
     */
    public void backClick(View v) {
        finish();
    }


}
