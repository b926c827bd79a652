/*
 * Lists the shops tied to the current user and lets the user switch between them. Rows come from
 * the /shop/get/list request set up in bindListItem. Tapping a row closes the screen if it is the
 * shop already open (cur_shop_id from the launching Intent); otherwise it stores the new shop_id
 * in UserDataUtils and returns to MainActivity. A header built by getHeadView fetches the shop's
 * public-account info, caches it in UserDataUtils, and shows a follow entry only while the account
 * is not followed; tapping that entry opens ShopWechatPublicNumber.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffMyShopList extends JsonListActivity implements OnClickListener {
    /**
     * Extra key shared by startActivity and onCreate for the id of the currently open shop.
     */
    private static final String SHOP_ID = "SHOP_ID";
    private View ly_act_left;

    private int cur_shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to 0 when the launching Intent has no SHOP_ID extra; a row then closes the
        // screen only if its shop_id is also 0.
        cur_shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        setActionBarView(R.layout.staff_my_shop_list_actionbar);
        super.onCreate(savedInstanceState);
        setContentView(0);
        // initFindViewById has to run before initEvent, which dereferences ly_act_left.
        initFindViewById();
        initEvent();
    }

    private void addListener(View head) {
        head.findViewById(R.id.ly_pub).setOnClickListener(StaffMyShopList.this);
    }

    /**
     * 设置头部的文本内容
     *
     */
    private void initSetText(View head) {
        initNewInstanceCount(head);
    }

    /** 获取店铺公众号信息并设置头部 */
    private void initNewInstanceCount(final View head) {
        UserDataUtils user = UserDataUtils.getInstance();
        // The request is skipped when there is no user instance, and the header then keeps its
        // layout defaults.
        if(null != user){
            Map<String, Object> par = UserDataUtils.getPar();
            // The header request uses the shop id stored in UserDataUtils, not cur_shop_id from
            // the Intent.
            par.put("shop_id", user.getShop_id());
            DhNet dhnet = BaseActivity.getDhNet(getBaseActivity(), ConstUrl.get("/shop/get/pubnum", TYPE.SHOP_CLIENT), par);
            dhnet.doPost(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jobj = response.jSONObj();
                        String pub_url = JSONUtil.getString(jobj, "pub_url");
                        String pub_name = JSONUtil.getString(jobj, "pub_name");
                        int is_staff = JSONUtil.getInt(jobj, "is_staff");
                        int pub_status = JSONUtil.getInt(jobj, "pub_status");//  0 未关注 1已关注
                        // The public-account fields are written to the shared UserDataUtils
                        // instance before the header reads the name back from it.
                        user.setPub_name(pub_name);
                        user.setPub_status(pub_status);
                        user.setPub_url(pub_url);
                        // pub_status 0 (not followed) shows the ly_pub entry and any other value
                        // hides it; the name is set in both cases.
                        if(pub_status == 0){
                            BaseActivity.bv(head.findViewById(R.id.tv_public_name), UserDataUtils.getInstance().getPub_name());
                            head.findViewById(R.id.ly_pub).setVisibility(View.VISIBLE);
                        }else{
                            BaseActivity.bv(head.findViewById(R.id.tv_public_name), UserDataUtils.getInstance().getPub_name());
                            head.findViewById(R.id.ly_pub).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化 list 内容 主要是设置网络请求的一些参数初始化等
     */
    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        // A header is added each time bindListItem runs, and each getHeadView call sends a new
        // pubnum request.
        listView.addHeaderView(getHeadView());

        adapter.setmResource(R.layout.staff_my_shop_list_litem);
        adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
        adapter.seturl(ConstUrl.get("/shop/get/list", TYPE.SHOP_CLIENT));
        adapter.addField(new FieldMap("shop_other_name", R.id.tv_shopName){
            public Object fix(final View itemV, Integer position, Object value, final Object jsonObj) {
                // The FieldMap on shop_other_name serves as a hook to fill the row's other views
                // from the same row JSON.
                bv(itemV.findViewById(R.id.tv_shopNo), "店铺编号：" + JSONUtil.getInt((JSONObject) jsonObj, "shop_no"));
                bv(itemV.findViewById(R.id.tv_monthYj), "本月业绩：" + JSONUtil.getDouble((JSONObject) jsonObj, "month_result"));
                bv(itemV.findViewById(R.id.postImg), JSONUtil.getString((JSONObject) jsonObj, "shop_img_url"), "Default");
                itemV.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        final int shop_id = JSONUtil.getInt((JSONObject) jsonObj, "shop_id");
                        // Choosing the shop that is already open only closes the list and does not
                        // restart MainActivity.
                        if(cur_shop_id == shop_id){
                            finish();
                        } else {
                            // shop_id is stored before MainActivity starts;
                            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                            // MainActivity in the task, this list included.
                            UserDataUtils.getInstance().setShop_id(shop_id);
                            Intent intent = new Intent(getBaseActivity(),MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
                // Returns the value unchanged, so tv_shopName gets the raw shop_other_name.
                return value;
            }
        });
    }

    private void initEvent() {
        ly_act_left.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    public static void startActivity(Activity baseActivity, int shop_id) {
        Intent intent = new Intent(baseActivity, StaffMyShopList.class);
        intent.putExtra(SHOP_ID, shop_id);
        baseActivity.startActivity(intent);
    }

    private void initFindViewById() {
        ly_act_left = findViewById(R.id.ly_act_left);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_pub:
                // Opens the public-account screen for cur_shop_id with the flag set to false.
                ShopWechatPublicNumber.startActivity(getBaseActivity(), cur_shop_id, false);
                break;
            default:
                break;
        }
    }

    /**
     * 获得顶部
     */
    public View getHeadView(){
        // Inflated with no parent, then wired with the pubnum request and the ly_pub click handler
        // before being returned.
        View headView = getLayoutInflater().inflate(R.layout.staff_my_shop_list, null);
        initSetText(headView);
        addListener(headView);
        return headView;
    }
}
