/*
 * Lets the user pick a province, then a city, then a county from server region lists, and returns
 * all three choices to the caller. getCityInfo asks /shop/get/regions for the children of a parent
 * id, starting with -1 for the top level. Each successful reply raises curPage, which names the
 * level the reply belongs to. setView fills the list for that level, and setCurListView shows only
 * that list. Tapping a province or city loads the next level; tapping a county puts the three
 * remembered SelectCityBean values in the result and finishes.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.mine.SelectShopCityAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.mine.SelectCityBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShopCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvProvince, lvCity, lvCounty;
    private SelectShopCityAdapter mProvinceAdapter, mCityAdapter, mCountyAdapter;
    private List<SelectCityBean> mProvinceData = new ArrayList<>();
    private List<SelectCityBean> mCityData = new ArrayList<>();
    private List<SelectCityBean> mCountyData = new ArrayList<>();
    /**
     * Level currently shown: 0 before the first reply, then 1 for provinces, 2 for cities and 3
     * for counties. It is raised by each successful reply and lowered by backItemClick.
     */
    private int curPage;
    private SelectCityBean mProvInfo;
    private SelectCityBean mCityInfo;
    private SelectCityBean mCountyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("店铺城市");
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_select_shop_city);
        lvProvince = (ListView) findViewById(R.id.lv_select_shop_province);
        lvProvince.setOnItemClickListener(this);
        mProvinceAdapter = new SelectShopCityAdapter(this, mProvinceData);
        lvProvince.setAdapter(mProvinceAdapter);
        lvCity = (ListView) findViewById(R.id.lv_select_shop_city);
        lvCity.setOnItemClickListener(this);
        mCityAdapter = new SelectShopCityAdapter(this, mCityData);
        lvCity.setAdapter(mCityAdapter);
        lvCounty = (ListView) findViewById(R.id.lv_select_shop_area);
        lvCounty.setOnItemClickListener(this);
        mCountyAdapter = new SelectShopCityAdapter(this, mCountyData);
        lvCounty.setAdapter(mCountyAdapter);
        // A parent_id of -1 asks for the top level, whose reply becomes curPage 1.
        getCityInfo(-1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The three lists share this listener, so the clicked list is identified by reference. The
        // chosen bean is stored before its children are requested, so the county tap can return
        // the whole path.
        if (adapterView == lvProvince) {
            mProvInfo = mProvinceData.get(position);
            SelectCityBean bean = mProvinceData.get(position);
            getCityInfo(bean.getId());
        } else if (adapterView == lvCity) {
            mCityInfo = mCityData.get(position);
            SelectCityBean bean = mCityData.get(position);
            getCityInfo(bean.getId());
        } else if (adapterView == lvCounty) {
            mCountyInfo = mCountyData.get(position);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("prov", mProvInfo);
            bundle.putParcelable("city", mCityInfo);
            bundle.putParcelable("county", mCountyInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void getCityInfo(int id) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("parent_id", id);
        DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/regions", 1), par);
        // Runs the POST while a dialog is shown. On a failed response or a JSON error nothing
        // changes and curPage stays, so the same list remains on screen.
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.isSuccess()) {
                    try {
                        JSONArray array = response.jSONArray();
                        List<SelectCityBean> mData = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            SelectCityBean bean = new SelectCityBean();
                            JSONObject jsonObject = JSONUtil.getJSONObjectAt(array, i);
                            bean.setId(jsonObject.getInt("id"));
                            bean.setName(jsonObject.getString("name"));
                            mData.add(bean);
                        }
                        // curPage is raised even for an empty array, so a parent with no children
                        // still moves on to an empty list at the next level.
                        curPage++;
                        setView(mData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces the data of the list for level curPage. Example: after going back from counties to
     * cities (curPage 2), tapping another city brings curPage to 3 and the county list is
     * replaced, not appended to.
     */
    private void setView(List<SelectCityBean> mData) {
        if (curPage == 1) {
            mProvinceData.clear();
            mProvinceData.addAll(mData);
            mProvinceAdapter.notifyDataSetChanged();
        } else if (curPage == 2) {
            mCityData.clear();
            mCityData.addAll(mData);
            mCityAdapter.notifyDataSetChanged();
        } else if (curPage == 3) {
            mCountyData.clear();
            mCountyData.addAll(mData);
            mCountyAdapter.notifyDataSetChanged();
        }
        setCurListView();
    }

    private void setCurListView() {
        if (curPage == 1) {
            lvProvince.setVisibility(View.VISIBLE);
            lvCity.setVisibility(View.GONE);
            lvCounty.setVisibility(View.GONE);
        } else if (curPage == 2) {
            lvProvince.setVisibility(View.GONE);
            lvCity.setVisibility(View.VISIBLE);
            lvCounty.setVisibility(View.GONE);
        } else if (curPage == 3) {
            lvProvince.setVisibility(View.GONE);
            lvCity.setVisibility(View.GONE);
            lvCounty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps back one level without a new request, since the earlier list keeps its data: 2 goes to
     * 1, and any value above 2 goes to 2. Only at level 1 does the base class handle back.
     */
    @Override
    public void backItemClick() {
        if (curPage == 1) {
            super.backItemClick();
        } else if (curPage == 2) {
            curPage--;
        } else {
            curPage = 2;
        }
        setCurListView();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same level-by-level logic as the title bar's back
        // item.
        backItemClick();
    }
}
