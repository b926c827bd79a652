/*
 * Lists nearby shops around the device's position, with scan and search buttons in the action bar.
 * At startup a location lookup resolves coordinates, falling back to the last saved pair. It
 * stores them in the latitude and longitude fields, updates the adapter's parameters and starts
 * the first load. The search item hands those fields to SurShopSubActivity, and the scan item's
 * result goes to Utils.dealSHopCodeResult. Each row shows the shop's name, image, address, stars,
 * credit level and distance, and opens the shop's home page when tapped.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;
import com.zxing.android.CaptureActivity;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class SurShopActivity extends JsonListActivity {

    /**
     * Set only by the location callback, so both fields are null until it has run; a search opened
     * before then receives null coordinates.
     */
    private String latitude;

    private String longitude;

    /**
     * Ids given to the two action bar items and compared in onMenuItemClick to tell them apart.
     */
    private static final int ERWEIMA = 600;

    private static final int SEARCH = 400;

    @Override
    protected void onCreateMenu(BaseActivity.MenuItems items) {
        super.onCreateMenu(items);
        items.add(R.drawable.btn_2wei_scan, ERWEIMA, BaseActivity.MenuItem.Graty.Right);
        items.add(R.drawable.forum_search, SEARCH, BaseActivity.MenuItem.Graty.Right, 25, 25);
    }

    @Override
    protected void onMenuItemClick(BaseActivity.MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == SEARCH) {
            Intent intent = new Intent(getApplicationContext(), SurShopSubActivity.class);
            intent.putExtra(SurShopSubActivity.LAT, latitude);
            intent.putExtra(SurShopSubActivity.LOT, longitude);
            startActivity(intent);
        } else if (item.getId() == ERWEIMA) {
            Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
            // The scan result comes back to onActivityResult under the request code
            // Const.ERWEI_REQUEST.
            startActivityForResult(intent, Const.ERWEI_REQUEST);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setEmptyView(getLayoutInflater().inflate(R.layout.sur_shop_empty, null));
        super.onCreate(savedInstanceState);

        // Shown until the location callback dismisses it.
        Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(this, "");
        progressDialoger.show();
        MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
            @Override
            public void onLocation(BDLocation location) {

                if (progressDialoger != null && progressDialoger.isShowing()) {
                    progressDialoger.dismiss();
                }
                if (location != null) {
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";
                    Utils.setLastLocation(new String[] { latitude, longitude });

                } else {
                    String[] latlont = Utils.getLastLocation();
                    latitude = latlont[0];
                    longitude = latlont[1];

                }
                // adapter.first() is the call in this file that loads the list, so loading waits
                // for coordinates. When no fix is available, the list still loads using the last
                // saved location.
                if (adapter != null) {
                    adapter.addparam("longitude", longitude);
                    adapter.addparam("latitude", latitude);
                    adapter.first();
                }
            }
        });

        // user_id is read after super.onCreate, and only when the user data instance exists.
        if (UserDataUtils.getInstance() != null)
            user_id = UserDataUtils.getInstance().getUser_id();
        setContentView(0);
        setTitle("周边店铺");
        findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded together with its request and result codes.
        Utils.dealSHopCodeResult(SurShopActivity.this, requestCode, resultCode, data);
    }

    private String user_id;

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // The parameters take the current field values; longitude and latitude are set again by
        // the location callback before adapter.first() runs. flag is fixed at "2" for this list.
        setFirstEnable(false);
        adapter.addparam("longitude", longitude);
        adapter.addparam("latitude", latitude);
        adapter.addparam("flag", "2");
        adapter.addparam("user_id", user_id);
        adapter.seturl(ConstUrl.get("/nearby/get/shoplist", 1));
        adapter.setmResource(R.layout.sur_shop_litem);
        adapter.addField("shop_name", R.id.tv_name);
        adapter.addField("shop_img_url", R.id.norImg, "Default");
        // The address binding also sets the row's click listener on each bind, so a reused row
        // opens the shop_id of the item it now shows. It then fills the star rating and the credit
        // level inside shop_lv before returning the address prefixed with 地址:.
        adapter.addField(new FieldMap("shop_addr", R.id.tv_saddress) {
            @Override
            public Object fix(View itemV, final Integer position, Object o, final Object jobj) {
                JSONObject jo = (JSONObject) jobj;

                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        JSONObject jo = (JSONObject) jobj;
                        Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);

                        intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
                        intent.putExtra("SHOP_GET", true);
                        ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt(jo, "shop_id"));

                    }
                });

                int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
                Utils.bindShopStar(shop_certification_star, itemV);

                LinearLayout shop_lv = (LinearLayout) itemV.findViewById(R.id.shop_lv);

                Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
                return "地址:" + o;
            }
        });
        adapter.addField(new FieldMap("distance", R.id.tv_location) {
            @Override
            public Object fix(View itemV, final Integer position, Object o, final Object jo) {
                return Utils.dealDistance(o);
            }
        });
    }

}
