/*
 * Searches shops by typed text, sending coordinates taken first from the launching intent and then
 * replaced by a location lookup, which also starts the first load. Every edit sets key to the
 * text, and sets flag to "0" when isNumber accepts the text or "1" otherwise. It then clears the
 * list and reloads unless the box is empty. isNumber combines isInteger and isDouble, which test
 * the text with Integer.parseInt and Double.parseDouble. Rows look like the nearby shop list and
 * open the shop's home page.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class SurShopSubActivity extends JsonListActivity {
    private static final int ALL_CIRCLE = 0;

    private String user_id;

    /**
     * Extra keys for the coordinates, public so SurShopActivity can fill them when it starts this
     * screen.
     */
    public static final String LOT = "LOT";
    public static final String LAT = "LAT";
    /**
     * Injected view whose clicks call backClick, which finishes the activity.
     */
    @InjectView(id = R.id.ly_act_left, click = "backClick")
    View ly_act_right;

    private EditText ed_search;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.shop_sub_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
        ed_search = (EditText) findViewById(R.id.ed_search);

        // Enter hides the keyboard; returning false lets the EditText still handle the key itself.
        ed_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {

            // The initial flag "2" from bindListItem is replaced on the first edit. For example,
            // "1024" passes isInteger and sends flag 0, and "3.5" passes isDouble and also sends
            // 0. "cafe" and "" send flag 1, and the empty case only clears the list and disables
            // pull-to-load-more, with no request.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String strsearch = s + "";

                if (isNumber(strsearch)) {
                    adapter.addparam("flag", "0");
                } else {
                    adapter.addparam("flag", "1");
                }

                adapter.addparam("key", strsearch);
                adapter.clear();
                if (!strsearch.equals("")) {
                    adapter.refresh();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(this, "");
        progressDialoger.show();

        MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
            @Override
            public void onLocation(BDLocation location) {

                if (progressDialoger != null && progressDialoger.isShowing()) {
                    progressDialoger.dismiss();
                }
                // Falls back to the last saved coordinates when location is null and saves a fresh
                // fix; adapter.first() then starts the load with the resolved pair.
                String latitude, longitude;
                if (location != null) {
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";
                    Utils.setLastLocation(new String[] { latitude, longitude });
                } else {
                    String[] latlont = Utils.getLastLocation();
                    latitude = latlont[0];
                    longitude = latlont[1];

                }
                if (adapter != null) {
                    adapter.addparam("longitude", longitude);
                    adapter.addparam("latitude", latitude);
                    adapter.first();
                }
            }
        });
    }

    /**
     * 判断字符串是不是数字
     * @param value
     * @return
     */
    public static boolean isNumber(String value) {
        // Integers are tested first. Text outside int range, such as "99999999999", fails
        // isInteger and, having no dot, also fails isDouble, so it counts as not a number.
        return isInteger(value) || isDouble(value);
    }

    /**
     * 判断字符串是否是浮点数
     * @param value
     * @return
     */
    public static boolean isDouble(String value) {
        // Parsing alone is not enough: "35" and "1e5" parse but contain no dot, so they return
        // false and whole numbers are left to isInteger. "2." and "-.5" return true, and text that
        // does not parse, including "", returns false.
        try {
            Double.parseDouble(value);
            if (value.contains(".")) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断字符串是否是整数
     * @param value
     * @return
     */
    public static boolean isInteger(String value) {
        // Accepts an optional sign and decimal digits within int range, so "-7" is true while
        // "7.0" and "" are false.
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断字符串是不是符合指定格式的数字
     * @param str
     * @return
     */
    public static boolean isNum(String str) {

        // The second alternative is optional, so the pattern matches "", "+" and "-", as well as
        // ".5" and "-3.25", but not "3." or "1e5".
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");

    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // Coordinates start from the intent extras and are replaced once the location resolves.
        // flag starts at "2" until the first edit sets it to "0" or "1".
        setFirstEnable(false);
        user_id = UserDataUtils.getInstance().getUser_id();
        adapter.addparam("longitude", getIntent().getStringExtra(LOT));
        adapter.addparam("latitude", getIntent().getStringExtra(LAT));
        adapter.addparam("flag", "2");
        adapter.addparam("user_id", user_id);
        adapter.seturl(ConstUrl.get("/shop/search", 1));
        adapter.setmResource(R.layout.sur_shop_litem);
        adapter.addField("shop_name", R.id.tv_name);
        adapter.addField("shop_img_url", R.id.norImg, "Default");
        // Sets the row's click listener on every bind so reused rows open the shop they now show.
        // It also draws the stars, margin display and credit level before returning the address
        // prefixed with 地址:.
        adapter.addField(new FieldMap("shop_addr", R.id.tv_saddress) {
            @Override
            public Object fix(View itemV, final Integer position, Object o, final Object jobj) {
                JSONObject jo = (JSONObject) jobj;

                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        JSONObject jo = (JSONObject) jobj;

                        // A row may carry its id as shopId or as shop_id; shop_id is used when
                        // shopId yields 0.
                        int shopId = JSONUtil.getInt(jo, "shopId");
                        if (shopId == 0) {
                            shopId = JSONUtil.getInt(jo, "shop_id");
                        }
                        ShopHomeActivity.startActivity(getActivity(), shopId);

                    }
                });

                int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
                Utils.bindShopStar(shop_certification_star, itemV);
                Utils.dealMargin(itemV, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
                LinearLayout shop_lv = (LinearLayout) itemV.findViewById(R.id.shop_lv);

                Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
                return "地址:" + o;
            }
        });
        // The raw distance is formatted by Utils.dealDistance before display.
        adapter.addField(new FieldMap("distance", R.id.tv_location) {
            @Override
            public Object fix(View itemV, final Integer position, Object o, final Object jo) {
                return Utils.dealDistance(o);
            }
        });
    }

    public void backClick(View v) {
        finish();
    }

}
