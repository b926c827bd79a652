/*
 * Shows a bottom-anchored two-wheel picker for a province and one of its cities, both loaded from
 * the "/shop/get/regions" endpoint. showDialog starts a chain: the top-level list is fetched with
 * parent_id -1 and firstProvince is preselected by name, then that province's cities are fetched
 * and firstCity is preselected, and only then is the window built and shown. Afterwards, wheel
 * changes track the selected Region of each wheel. A finished province scroll refetches cities,
 * and a finished city scroll reports the pair to the listener. The lists, the current selections
 * and cityRequest are shared by these callbacks.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.wheel.OnWheelChangedListener;
import cn.oblevio.shop.view.wheel.OnWheelScrollListener;
import cn.oblevio.shop.view.wheel.WheelView;
import cn.oblevio.shop.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressFilterDialog implements OnWheelScrollListener,
        OnWheelChangedListener {

    private Context context;
    private String firstProvince;
    private String firstCity;
    private View contentView;
    private WheelView wvProvince;
    private WheelView wvCity;
    private AlertDialog dialog;

    /**
     * provinceList starts empty and is replaced as a whole by each province reply; cityList stays
     * null until the first accepted city reply.
     */
    private List<Region> provinceList = new ArrayList<AddressFilterDialog.Region>();
    private List<Region> cityList;
    private Region currentProvice;
    private Region currentCity;
    private OnAddressChangeListener changeListener;
    /**
     * Counts the city requests issued; each reply compares its own number with this value to
     * decide whether it is still the latest.
     */
    private int cityRequest;


    /**
     * @param context
     * @param firstProvince 默认显示省份
     * @param firstCity     默认显示城市
     */
    public AddressFilterDialog(Context context, String firstProvince, String firstCity) {
        this.context = context;
        this.firstProvince = firstProvince;
        this.firstCity = firstCity;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.achievement_filter_window, null);
        // INVISIBLE rather than GONE hides the title bar but keeps its space in the layout.
        contentView.findViewById(R.id.ly_title).setVisibility(View.INVISIBLE);
        wvProvince = (WheelView) contentView.findViewById(R.id.wv_year);
        wvCity = (WheelView) contentView.findViewById(R.id.wv_month);
        wvProvince.addScrollingListener(this);
        wvCity.addScrollingListener(this);
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
    }

    /**
     * newValue is a position in the adapter currently set on that wheel, which is built from
     * provinceList or cityList, so a list and its adapter must be replaced together for the index
     * to pick the right Region.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel.getId() == wvProvince.getId()) {
            currentProvice = provinceList.get(newValue);
        }
        if (wheel.getId() == wvCity.getId()) {
            currentCity = cityList.get(newValue);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * A province change is acted on only once scrolling stops, so one city request goes out per
     * gesture. City changes reach the listener only while the dialog is open, so nothing is
     * reported before doShowDialog has run or after the dialog closes.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (wheel.getId() == wvProvince.getId() && currentProvice != null) {
            getCityAddress(currentProvice.id, false);
        }
        if (wheel.getId() == wvCity.getId() && changeListener != null && dialog != null && dialog.isShowing()) {
            changeListener.onChanged(currentProvice.id, currentProvice.name, currentCity.id, currentCity.name);
        }
    }

    /**
     * Nothing appears synchronously; the dialog opens only after both the province reply and the
     * initial city reply succeed.
     */
    public void showDialog() {
        initProvinceAddress();
    }

    private void doShowDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace contentView if it were set earlier.
        dialog.show();
        // contentView is reused across dialogs, and a view can have only one parent, so it is
        // detached from an earlier dialog's window before being attached again.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Full width combined with Gravity.BOTTOM gives a sheet along the bottom edge whose height
        // follows the wheels.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }


    private void getAddress(int parent_id, final boolean isQueryCity) {
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("parent_id", parent_id);
        String url = ConstUrl.get("/shop/get/regions", 1);
        DhNet dhNet = BaseActivity.getDhNet(context, url, par);
        dhNet.doPost(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    if (!isQueryCity) {
                        provinceList = parseRegionJsonArray(jsonArray);
                        wvProvince.setViewAdapter(new ArrayWheelAdapter<Region>(context, provinceList.toArray(new Region[0])));
                        wvCity.setViewAdapter(new ArrayWheelAdapter<Region>(context, provinceList.toArray(new Region[0])));
                        wvProvince.setVisibleItems(8);
                        wvCity.setVisibleItems(8);
                        showDialog();
                    } else {
                        cityList = parseRegionJsonArray(jsonArray);
                        wvCity.setViewAdapter(new ArrayWheelAdapter<Region>(context, cityList.toArray(new Region[0])));
                        wvCity.setCurrentItem(0);
                    }
                }
            }
        });
    }

    //查看获取省份地址
    private void initProvinceAddress() {
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("parent_id", -1);
        String url = ConstUrl.get("/shop/get/regions", 1);
        DhNet dhNet = BaseActivity.getDhNet(context, url, par);
        dhNet.doPost(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    provinceList = parseRegionJsonArray(jsonArray);
                    wvProvince.setViewAdapter(new ArrayWheelAdapter<Region>(context, provinceList.toArray(new Region[0])));
                    wvProvince.setVisibleItems(8);
                    // Selection defaults to the first province, and an exact name match with
                    // firstProvince overrides it. For example, firstProvince "B" with names [A, B,
                    // C] gives index 1; a null or empty firstProvince keeps index 0.
                    int index = 0;
                    currentProvice = provinceList.get(0);
                    if (firstProvince != null && !"".equals(firstProvince)) {
                        for (int i = 0; i < provinceList.size(); i++) {
                            if (firstProvince.equals(provinceList.get(i).name)) {
                                index = i;
                                currentProvice = provinceList.get(i);
                                break;
                            }
                        }
                    }
                    wvProvince.setCurrentItem(index);
                    // true marks the initial load, so the city reply applies firstCity and opens
                    // the dialog.
                    getCityAddress(currentProvice.id, true);
                }
            }
        });
    }

    //获取对应当前省份城市地址
    private void getCityAddress(int parent_id, final boolean isInit) {
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("parent_id", parent_id);
        String url = ConstUrl.get("/shop/get/regions", 1);
        DhNet dhNet = BaseActivity.getDhNet(context, url, par);
        // Example: scrolling to province A and then B sends requests 1 and 2. If reply 1 arrives
        // after reply 2, request is 1 but cityRequest is 2, so that reply is ignored and the wheel
        // keeps B's cities.
        final int request = ++cityRequest;
        dhNet.doPost(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // An older reply arriving last is dropped: its province is no longer selected.
                if (response.isSuccess() && request == cityRequest) {
                    JSONArray jsonArray = response.jSONArray();
                    cityList = parseRegionJsonArray(jsonArray);
                    wvCity.setViewAdapter(new ArrayWheelAdapter<Region>(context, cityList.toArray(new Region[0])));
                    wvCity.setVisibleItems(8);
                    // Every accepted reply resets the city wheel to its first entry, so a newly
                    // chosen province starts at its first city.
                    wvCity.setCurrentItem(0);
                    currentCity = cityList.get(0);
                    // Only the initial load looks up firstCity, by exact name as with provinces,
                    // and then opens the dialog.
                    if (isInit) {
                        int index = 0;
                        currentCity = cityList.get(0);
                        if (firstCity != null && !"".equals(firstCity)) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (firstCity.equals(cityList.get(i).name)) {
                                    index = i;
                                    currentCity = cityList.get(i);
                                    break;
                                }
                            }
                        }
                        wvCity.setCurrentItem(index);
                        doShowDialog();
                    }
                    // The listener hears the new pair after every accepted city reply, including
                    // the initial one, as well as after finished city scrolls.
                    if (changeListener != null)
                        changeListener.onChanged(currentProvice.id, currentProvice.name, currentCity.id, currentCity.name);
                }
            }
        });
    }

    /**
     * A null array gives null rather than an empty list; otherwise each element becomes a Region
     * from its "id" and "name" fields, kept in the reply's order, which is the order the wheel
     * shows.
     */
    private List<Region> parseRegionJsonArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<Region> result = new ArrayList<AddressFilterDialog.Region>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
            Region region = new Region();
            region.id = JSONUtil.getInt(jo, "id");
            region.name = JSONUtil.getString(jo, "name");
            result.add(region);
        }

        return result;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnAddressListener(OnAddressChangeListener listener) {
        changeListener = listener;
    }

    public interface OnAddressChangeListener {
        public void onChanged(int proviceId, String proviceName, int cityId, String cityName);
    }

    private class Region {
        public int id;
        public String name;

        public Region() {
        }

        /**
         * The wheels are given Region arrays, so this name is the label each entry displays.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
