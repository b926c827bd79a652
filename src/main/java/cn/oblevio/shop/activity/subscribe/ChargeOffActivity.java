/*
 * Redeems a code typed in by staff. confirm cleans up the input and, based on its prefix, passes
 * it to one of the inherited charge-off calls. handleData then takes the resulting
 * SubscribeCusEntity and branches on its status. An unpaid booking with no project goes straight
 * to StaffRecordAdd2; an unpaid booking with a project first loads customer details and opens
 * SelectConsumeTypeActivity; a paid one loads the project detail and opens SingleCost with an
 * order built in selectCash. Each of these branches closes this screen after handing off, and
 * mPayCode, mBeanList and isHiddenCustomerMobileInfo travel to the next screen as shared fields.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.base.BaseChargeOffActivity;
import cn.oblevio.shop.activity.others.SingleCost;
import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.activity.others.StaffRecordAdd2;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.network.api.ProjectDetailApi;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.ItemParseUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.common.RongDivisionEditText;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

/**
 * 输入核销码进行核销（从核销入口进入）
 */
public class ChargeOffActivity extends BaseChargeOffActivity implements View.OnClickListener {
    private static final String TAG = "ChargeOffActivity";
    /**
     * Set in initView to the most recently created instance of this screen, so other code can
     * reach it statically. It is cleared when that instance is destroyed.
     */
    public static ChargeOffActivity INSTANCE;
    private RongDivisionEditText etChargOff;
    /**
     * Normalized code: spaces removed and lowercased by confirm, then passed on as the pay_code
     * extra and to SingleCost.
     */
    private String mPayCode;
    /**
     * Only getCustomInfo assigns this field, from its server response; the paid path through
     * selectCash passes whatever it holds, which is 0 by default.
     */
    private int isHiddenCustomerMobileInfo;
    /**
     * Sent as the staff_list extra and to SingleCost; nothing in this class adds to it.
     */
    private List<StaffFromStaffList2.StaffBean> mBeanList = new ArrayList<>();
    /**
     * Keyed by project id, like selelctMassageBeanMap; selectCash always puts into both maps
     * together, so each bean key has a count.
     */
    private Map<Integer, Integer> selectMassageCountMap = new HashMap<>();                //按摩被选择的数量
    private Map<Integer, ItemBean> selelctMassageBeanMap = new HashMap<>();            //按摩被选择的Bean信息

    @Override
    protected void beforeOnCreate(Bundle bundle) {

    }

    @Override
    protected void initView() {
        super.initView();
        // Assigned after super.initView so the static reference points at an instance whose base
        // setup has already run.
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_charge_off);
    }

    @Override
    protected void onDestroy() {
        // Checks identity so that destroying an older instance does not clear a reference already
        // taken over by a newer one.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initBundle() {
        // Falls back to -1 when no tenant id is stored; the other ids keep their inherited values
        // when no user data instance exists.
        tenant_id = (Integer) SharePreferencesUtils.get(this, "TENANTID", Integer.valueOf(-1));
        if (UserDataUtils.getInstance() != null) {
            shopId = UserDataUtils.getInstance().getShop_id() ;
            shop_sid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
            staff_id = UserDataUtils.getInstance().getstaff_id();
        }
        LogUtils.logDTooLong("ChargeOffActivity", "initBundle() --> \n tenant_id: " + tenant_id + "\n shopId: " + shopId + "\n shop_sid: " + shop_sid + "\n staff_id: " + staff_id);
    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        etChargOff = (RongDivisionEditText) findViewById(R.id.et_charge_off_number);
        findViewById(R.id.btn_charge_off_confirm).setOnClickListener(this);

    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_charge_off_confirm:
                confirm();
                break;
        }
    }

    /**
     * 确认核销 按钮点击事件
     */
    private void confirm() {
        // Example: input " YYM 12 3" trims to "YYM 12 3", loses its spaces to become "YYM123",
        // then lowercases to "yym123", so it goes to chargeOff. Only internal spaces are removed,
        // not other whitespace.
        String input = etChargOff.getText().toString().trim();
        LogUtils.logSubIfTooleng(TAG, "input: " + input);
        mPayCode = input.replace(" ", "");
        LogUtils.logSubIfTooleng(TAG, "mPayCode: " + mPayCode);
        String mPayCodeLower = mPayCode.toLowerCase();
        mPayCode = mPayCodeLower;
        LogUtils.logSubIfTooleng(TAG, "mPayCodeLower: " + mPayCodeLower + " ,mPayCode: " + mPayCode);
        // Only the prefix chooses the route: "yym" means a booking code, "fx" a distribution code,
        // and anything else, even a code without either prefix, is treated as a market code.
        if (TextUtils.isEmpty(mPayCode)) {
            ToastUtil.showToast(this, "请输入消费码/预约码");
        } else if (mPayCodeLower.startsWith("yym")) {
            //预约码
            chargeOff(mPayCodeLower);
        } else if (mPayCodeLower.startsWith("fx")) {
            //分销核销
            chargeOffDistribution(mPayCodeLower);
        } else {
            //集市核销码  核销
            chargeOffMarket(mPayCodeLower);
        }
    }

    /**
     * 核销后的处理
     *
     * @param entity subscribe
     */
    private void handleData(SubscribeCusEntity entity) {
        // Statuses other than 0 and 1 fall through without any action or message, and this screen
        // stays open.
        int status = entity.getStatus();
        if (status == 0) {//已发布（只有预约，无消费记录）
            // A project id of 0 means the booking has no item attached, so no project or customer
            // lookup is needed before recording the service.
            if (entity.getProject_id() == 0) {
                //客户预约自动转成服务记录
                CustomerBean customerBean = new CustomerBean(Parcel.obtain());
                customerBean.setCustom_id(entity.getCustomer_id());
                customerBean.setCustom_mobile(entity.getCustomer_mobile());
                customerBean.setCustom_name(entity.getCustomer_name());

                CustomEntity customer = new CustomEntity();
                customer.setCustom_id(entity.getCustomer_id());
                customer.setCustom_mobile(entity.getCustomer_mobile());
                customer.setCustom_name(entity.getCustomer_name());
                // Parks the customer in ActivityParamUtils so the next screen can read it in
                // addition to the intent extras.
                ActivityParamUtils.putParam(customer);

                Intent intent = new Intent(this, StaffRecordAdd2.class);
                intent.putExtra("CUSTOM_ID", entity.getCustomer_id());
                intent.putExtra("PWD_FLAG", 0);
                intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("custom_mobile", entity.getCustomer_mobile());
                jsonObject.put("custom_name", entity.getCustomer_name());
                jsonObject.put("img_url2", "");
                intent.putExtra("subscribe", entity);
                intent.putExtra("pay_code", mPayCode);
                intent.putExtra("staff_list", (Serializable) mBeanList);
                intent.putExtra("JOBJ", jsonObject.toJSONString());
                intent.putExtra("CUSTOMER_BEAN", customerBean);
                // This screen finishes once the next one is launched, so pressing back does not
                // return to code entry.
                startActivity(intent);
                finish();
            } else {
                /**
                 * 根据接口获取客户信息
                 */
                getCustomInfo(entity);
            }
        } else if (status == 1) {//已付款
            /**
             * 根据接口获取商品信息
             *
             */
            getProjectInfo(entity);
        }
    }

    /**
     * 获取客户信息
     */
    public void getCustomInfo(SubscribeCusEntity entity) {
        // This local shopId shadows the inherited field and is read fresh from user data.
        int shopId = UserDataUtils.getInstance().getShop_id();
        String url = ConstUrl.get("/custom/consumption/dir", 6);
        Map<String, Object> par = new HashMap<>();
        par.put("custom_id", entity.getCustomer_id());
        par.put("shop_id", shopId);
        DhNet dhNet = BaseActivity.getDhNet(this, url, par);
        dhNet.setUrl(url);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // On a failed response nothing navigates and this screen stays open; NetCallBack's
                // super call runs first in both cases.
                if (response.isSuccess()) {
                    org.json.JSONObject jo = response.jSONObj();
                    isHiddenCustomerMobileInfo = JSONUtil.getInt(jo, "isHiddenCustomerMobileInfo");
                    Intent intent = new Intent(ChargeOffActivity.this, SelectConsumeTypeActivity.class);
                    intent.putExtra("subscribe", entity);
                    intent.putExtra("pay_code", mPayCode);
                    intent.putExtra("isHiddenCustomerMobileInfo", isHiddenCustomerMobileInfo);//添加参数
                    intent.putExtra("staff_list", (Serializable) mBeanList);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 获取消费项目信息
     *
     * @param entity
     */
    private void getProjectInfo(final SubscribeCusEntity entity) {
        // The loading dialog is hidden in onError or onComplete, whichever the stream ends with.
        mDialogUtils.showLoad();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        final int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("shop_sid", shopSid);
        params.put("massage_id", entity.getProject_id());

        ProjectDetailApi projectDetailApi = new ShopClientService().creatProjectDetailApi();
        projectDetailApi.getProjectDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = FastjsonUtil.parseObject(response);
                            // getInteger returns null when "status" is missing, so the comparison
                            // throws and the catch below swallows it; the dialog still closes
                            // through onComplete.
                            if (jsonObject.getInteger("status") == 200) {
                                String content = jsonObject.getString("content");
                                String decodeContent = Utils.decode(content,true);

                                org.json.JSONObject jo = new org.json.JSONObject(decodeContent);

                                MassageItemBean projectBean = ItemParseUtil.parseMassageItemBean(jo);
                                // selectCash launches SingleCost before finish, so the paid path
                                // also leaves this screen; on a non-200 status the server's
                                // errorMessage is shown and the screen stays.
                                selectCash(entity, projectBean);
                                finish();
                            } else {
                                String error = FastjsonUtil.parseObject(response).getString("errorMessage");
                                ToastUtil.showToast(ChargeOffActivity.this, error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("charge off get card list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    /**
     * 选择收银
     *
     * @param entity
     * @param projectBean
     */
    private void selectCash(SubscribeCusEntity entity, MassageItemBean projectBean) {
        // Turns the booked project into the ItemBean-to-count form that ItemBeanConvertUtil
        // expects.
        CustomEntity customer = new CustomEntity();
        customer.setCustom_id(entity.getCustomer_id());
        customer.setCustom_mobile(entity.getCustomer_mobile());
        customer.setCustom_name(entity.getCustomer_name());
        ActivityParamUtils.putParam(customer);
        // Example: project_id 12 with project_num 2 maps 12 to 2 and 12 to projectBean; a second
        // call with the same id overwrites both entries instead of adding to them.
        selectMassageCountMap.put(entity.getProject_id(), entity.getProject_num());
        selelctMassageBeanMap.put(entity.getProject_id(), projectBean);

        HashMap<ItemBean, Integer> resultMap = new HashMap<>();
        Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
        while (mIt.hasNext()) {
            Map.Entry<Integer, ItemBean> entry = mIt.next();
            int key = entry.getKey();
            ItemBean bean = entry.getValue();
            int count = selectMassageCountMap.get(key);
            // Entries with a count of zero or less are dropped, so project_num 0 gives an empty
            // order list.
            if (count > 0) {
                resultMap.put(bean, count);
            }
        }

        List<OrderItem> orderItemList = ItemBeanConvertUtil.toOrderItemList(resultMap);
        boolean isWechatConsume = false;
        // Counts as a WeChat consumption only for a paid entity whose pay_way is 1; handleData
        // only reaches this method with status 1, so pay_way decides it.
        if (entity.getStatus() == 1 && entity.getPay_way() == 1) {
            isWechatConsume = true;
        }
        // The cast holds only if toOrderItemList returns an ArrayList; 2 is passed as given to
        // SingleCost.
        SingleCost.startActivity(this, (ArrayList<OrderItem>) orderItemList, mPayCode, entity, isWechatConsume, 2, mBeanList, isHiddenCustomerMobileInfo);
    }

}
