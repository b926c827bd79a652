/*
 * Shows a searchable list of nurse items for one tag and child tag, starting from coordinates
 * passed in the launching intent. Each edit in the search box rewrites the like_name request
 * parameter and reloads the list. A location lookup at startup replaces the longitude and latitude
 * parameters with the device position or the last saved one. bindListItem sets the adapter's URL,
 * parameters and row layout and maps JSON fields to row views, and each row's click opens
 * ShopNurseHome for that item.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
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

public class SurNurseSubActivity extends JsonListActivity {

    /**
     * Intent extra keys read in bindListItem: callers put coordinates as strings under LOT and
     * LAT, and tag ids as ints under TAG_ID and CHILD_TAG_ID.
     */
    protected static final String LOT = "LOT";
    protected static final String LAT = "LAT";

    protected static final String TAG_ID = "TAG_ID";
    protected static final String CHILD_TAG_ID = "CHILD_TAG_ID";

    /**
     * Injected view whose clicks call backClick, which finishes the activity.
     */
    @InjectView(id = R.id.ly_act_left, click = "backClick")
    View ly_act_right;

    private EditText ed_search;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.sur_nurse_actionbar1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
        ed_search = (EditText) findViewById(R.id.ed_search);

        // Enter hides the soft keyboard. Returning false leaves the key event to the EditText's
        // own handling, and since onKey runs for both key down and key up, the hide call runs
        // twice per press.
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

            // Runs on every edit: the new text becomes like_name, and the list is cleared first so
            // old rows never mix with new results. Only non-empty text triggers a refresh; for
            // example, deleting "ab" back to "" leaves the list empty and just disables
            // pull-to-load-more, with no request.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String str = s.toString();
                adapter.addparam("like_name", str);
                adapter.clear();
                if (!str.equals("")) {
                    adapter.refresh();
                } else {
                    listView.setPullLoadEnable(false);
                }
                LogUtils.log("searchtext", "s=" + s + " start=" + start + " before=" + before + " count=" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // The progress dialog stays up until the location callback dismisses it.
        Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(this, "");
        progressDialoger.show();

        MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
            @Override
            public void onLocation(BDLocation location) {

                if (progressDialoger != null && progressDialoger.isShowing()) {
                    progressDialoger.dismiss();
                }
                // A null location falls back to the pair saved by Utils.setLastLocation on an
                // earlier success, and a fresh fix is saved for next time.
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
                // No load is started here, so the new coordinates take effect only on the next
                // refresh from the search box.
                if (adapter != null) {
                    adapter.addparam("longitude", longitude);
                    adapter.addparam("latitude", latitude);
                }
            }
        });
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {

        // The initial parameters come from the intent; getIntExtra yields 0 for a missing tag id,
        // and that 0 is sent as tages_id or child_tages_id.
        setFirstEnable(false);
        user_id = UserDataUtils.getInstance().getUser_id();
        adapter.setmResource(R.layout.sur_nurse_litem);// 针对item布局样式设置
        adapter.addparam("longitude", getIntent().getStringExtra(LOT));
        adapter.addparam("latitude", getIntent().getStringExtra(LAT));
        adapter.addparam("tages_id", getIntent().getIntExtra(TAG_ID, 0));
        adapter.addparam("child_tages_id", getIntent().getIntExtra(CHILD_TAG_ID, 0));

        adapter.seturl(ConstUrl.get("/shop/get/tages/massage", 1));
        adapter.addField("item_name", R.id.tv_name);// item名称
        adapter.addField("img_url", R.id.postImg, "Default");// item图标
        // Each fix receives the raw JSON value o and returns the text shown in the bound view, so
        // a price of 88 displays as 价格:88.
        adapter.addField(new FieldMap("price", R.id.tv_price) {
            @Override
            public Object fix(View itemV, final Integer position, Object o, final Object jo) {
                return "价格:" + o;
            }
        });

        adapter.addField(new FieldMap("first_price", R.id.tv_capity) {
            public Object fix(View itemV, final Integer position, Object o, final Object jo) {
                return "首尝价:" + o;
            }
        });

        adapter.addField(new FieldMap("distance", R.id.tv_location) {
            public Object fix(View itemV, final Integer position, Object o, final Object jo) {
                return Utils.dealDistance(o);
            }
        });

        // The shop_name binding also wires the whole row. The click listener is set again on every
        // bind, so a reused row view always opens the item it currently shows, passing its id,
        // shop_id and shop_name as NURSE_ID, SHOP_ID and SHOP_NAME.
        adapter.addField(new FieldMap("shop_name", R.id.tv_shopname) {
            public Object fix(View itemV, final Integer position, Object o, final Object jobj) {

                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        JSONObject jo = (JSONObject) jobj;

                        Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);

                        intent.putExtra("NURSE_ID", JSONUtil.getInt(jo, "id"));
                        intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
                        intent.putExtra("SHOP_NAME", JSONUtil.getString(jo, "shop_name"));
                        startActivity(intent);

                    }
                });
                JSONObject jo = (JSONObject) jobj;

                // The certification star and margin_list drive the small margin display, and
                // oblevio_price is drawn beside the regular price by Utils.dealOblevioPrice.
                int shop_certification_star = JSONUtil.getInt((JSONObject) jobj, "shop_certification_star");

                Utils.dealMarginSmal(itemV, JSONUtil.getString(jo, "margin_list"), shop_certification_star);

                Utils.dealOblevioPrice(itemV, JSONUtil.getFloat(jo, "oblevio_price") + "", JSONUtil.getString(jo, "price"));
                return "店家:" + o;
            }
        });
    }

    public void backClick(View v) {
        finish();
    }

}
