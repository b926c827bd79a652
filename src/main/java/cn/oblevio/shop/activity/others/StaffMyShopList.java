/*
 * Lists the current user's shops and lets them switch the active shop. JsonListActivity's adapter
 * loads the list from "/shop/get/list_v1" with the user_id parameter, and each row's fix callback
 * fills in its details and click handling. cur_shop_id, taken from the launching intent, is the
 * shop that was active when the screen opened. Tapping a different shop stores its shop_id and
 * shop_no and reopens MainActivity with CLEAR_TOP. Tapping the same shop, the back arrow or the
 * system back button instead restores cur_shop_id before reopening MainActivity. A header row's
 * ly_pub button opens the public-account screen for cur_shop_id.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffMyShopList extends JsonListActivity implements View.OnClickListener {

    private static final String SHOP_ID = "SHOP_ID";
    private View ly_act_left;
    private int cur_shop_id;
    private Drawable dwGrayCheckBox;
    private Drawable dwRedCheckBox;

    public static void startActivity(Context context,int shop_id) {
        Intent intent = new Intent(context,StaffMyShopList.class);
        intent.putExtra(SHOP_ID,shop_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to 0 when the intent carries no shop id.
        cur_shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        setActionBarView(R.layout.staff_my_shop_list_actionbar);
        super.onCreate(savedInstanceState);
        setContentView(0);
        initFindViewById();
        initEvent();

        // The two checkbox icons are shared by every row's binding and by toggleCheckBox.
        dwGrayCheckBox = getResources().getDrawable(R.drawable.icon_check_gray);
        dwRedCheckBox = getResources().getDrawable(R.drawable.icon_check_red);
    }

    private void addListener(View head) {
        head.findViewById(R.id.ly_pub).setOnClickListener(this);
    }


    @Override
    protected void bindListItem(JsonAdapter adapter,  XListView listView) {
        super.bindListItem(adapter, listView);
        // The header is inflated from staff_my_shop_list and its ly_pub click is routed to this
        // activity's onClick.
        listView.addHeaderView(getHeadView());
        adapter.setmResource(R.layout.staff_my_shop_list_litem);
        adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
        adapter.seturl(ConstUrl.get("/shop/get/list_v1", 6));
        // Runs for each row bound to shop_other_name, filling the row's number, monthly result,
        // image and checkbox, and attaching its tap handler.
        adapter.addField(new FieldMap("shop_other_name",
                R.id.tv_shopName) {
            @Override
            public Object fix(final View itemV, final Integer position,
                              Object o, final Object jo) {
                int shopId  = JSONUtil.getInt(((JSONObject) jo),"shop_id");
                int shopno = JSONUtil.getInt(((JSONObject) jo),"shop_no");
                String shopName = JSONUtil.getString((JSONObject) jo,
                        "shop_other_name");
                String shopImgUrl = JSONUtil.getString((JSONObject) jo,
                        "shop_img_url");
                double monthYj=JSONUtil
                        .getDouble((JSONObject) jo,"month_result") ;
                //店铺编号
                BaseActivity.bv(itemV.findViewById(R.id.tv_shopNo),
                        "店铺编号："+JSONUtil.getInt(((JSONObject) jo), "shop_no"));

                //本月业绩
                BaseActivity.bv(itemV.findViewById(R.id.tv_monthYj), "本月业绩："+JSONUtil
                        .getDouble(((JSONObject) jo), "month_result"));
                BaseActivity.bv(itemV.findViewById(R.id.postImg),
                        JSONUtil.getString(((JSONObject) jo), "shop_img_url"), "Default");

                ImageView ivCheckBox = ((ImageView) itemV.findViewById(R.id.iv_check_box));
                int currentShopId = UserDataUtils.getInstance().getShop_id();
                // The red mark follows the shop stored in UserDataUtils, which can differ from
                // cur_shop_id.
                if(currentShopId == shopId){
                    ivCheckBox.setImageDrawable(dwRedCheckBox);
                }else{
                    ivCheckBox.setImageDrawable(dwGrayCheckBox);
                }
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the tapped row at once, before the loading indicator and
                        // navigation.
                        toggleCheckBox(itemV);
                        showLoading();
                        int shop_id = JSONUtil.getInt(((JSONObject) jo), "shop_id") ;
                        UserDataUtils.getInstance().setShop_no(JSONUtil.getInt(((JSONObject) jo), "shop_no"));
                        // Choosing the shop that was already active reopens MainActivity through
                        // openMainActivityForceRefresh, which rewrites shop_id with cur_shop_id.
                        if(cur_shop_id == shop_id){//跳转主板强行刷新
                            openMainActivityForceRefresh();
                            finish();
                        }else {
                            //切换门店
                            UserDataUtils.getInstance().setShop_id(shop_id);
                            Intent intent = new Intent(getBaseActivity(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                return o;
            }
        });


    }

    private void initEvent() {
        ly_act_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivityForceRefresh();
                finish();
            }
        });
    }

    /**
     * Restores the shop active on entry, then brings MainActivity to the top; CLEAR_TOP removes
     * activities stacked above an existing MainActivity.
     */
    private void openMainActivityForceRefresh() {
        UserDataUtils.getInstance().setShop_id(cur_shop_id);
        Intent intent = new Intent(getBaseActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        openMainActivityForceRefresh();
        finish();
    }

    private void initFindViewById() {
        ly_act_left = findViewById(R.id.ly_act_left);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_pub:
                ShopWechatPublicNumber.startActivity(getBaseActivity(),cur_shop_id,false);
                break;
        }
    }


    public View getHeadView() {
        View headView = this.getLayoutInflater().inflate(R.layout.staff_my_shop_list, null);
        addListener(headView);
        return headView;
    }




    /**
     * Turns the checkbox grey on every child the list currently has attached, then turns the
     * tapped row's checkbox red. Children without a checkbox, such as the header, give null and
     * are skipped, and any exception is ignored. Rows scrolled back into view get their mark again
     * from the fix callback.
     */
    private void toggleCheckBox(View currentView) {
        for(int i=0;i<listView.getChildCount();i++){
            try {
                ImageView iv = (ImageView) listView.getChildAt(i).findViewById(R.id.iv_check_box);
                if(iv!=null){
                    iv.setImageDrawable(dwGrayCheckBox);
                }
            }catch (Exception e){}
        }

        ((ImageView)currentView.findViewById(R.id.iv_check_box)).setImageDrawable(dwRedCheckBox);
    }
}
