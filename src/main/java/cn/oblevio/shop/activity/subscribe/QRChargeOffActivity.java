/*
 * Shows the current staff member's QR code, built from qr_parm in the cached staff info, and lets
 * staff redraw it after reloading that info from the server. When the scan push event arrives, it
 * reads open_id from the payload and opens QRChargeOffListActivity with it. findViewsById draws
 * the code once the image view is found, and the refresh button repeats the fetch-then-draw
 * sequence through refreshStaffInfoForGetQRCodeUrl.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 微信扫描二维码进行核销
 */
public class QRChargeOffActivity extends NewBaseActivity implements View.OnClickListener{
    private static final String TAG = "QRChargeOffActivity";
    private int shop_id;
    private String user_id;
    /**
     * Text encoded into the QR image; a null qr_parm is replaced before encoding.
     */
    private String qrCodeUrl;//微信二维码的数据
    private Bitmap qrCodeBitMap;//二维码图片
    private ImageView qrCodeImageView;
    private LinearLayout llBack;
    private LinearLayout llReflesh;
    private DialogUtils mDialogUtils;
    private String openId;

    @Override
    protected void beforeOnCreate(Bundle bundle) {
        setTitleEnable(false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qr_charge_off);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        qrCodeImageView = (ImageView) findViewById(R.id.iv_erweima);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);

        llReflesh = (LinearLayout) findViewById(R.id.ly_act_right);
        llReflesh.setOnClickListener(this);

        // Must run after qrCodeImageView is assigned above, since refreshQRCodeBitmap writes into
        // it.
        refreshQRCodeBitmap();

    }

    /**
     * Encodes qrCodeUrl as a 200 by 200 bitmap. Without user data, or if encoding returns null,
     * the image view keeps whatever it showed before.
     */
    private void refreshQRCodeBitmap() {
        if (UserDataUtils.getInstance() != null) {
            String qr_parm = UserDataUtils.getInstance().getStaffInfo().getQr_parm();
            qr_parm = qr_parm == null ? "" : qr_parm;
            qrCodeUrl = qr_parm;
            LogUtils.logSubIfTooleng(TAG, "qrCodeUrl --> " + qrCodeUrl);
            qrCodeBitMap = Utils.createErWeiMaWithUrl(qrCodeUrl, 200, 200);
            if (qrCodeBitMap != null) {
                qrCodeImageView.setImageBitmap(qrCodeBitMap);
            }
        }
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
            case R.id.ly_act_right:
                //1.刷新员工信息  2.刷新本页面显示的二维码
                refreshStaffInfoForGetQRCodeUrl();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 刷新员工信息以获取二维码链接
     */
    private void refreshStaffInfoForGetQRCodeUrl() {
        if (UserDataUtils.getInstance() != null) {
            // 获取二维码链接
            Map<String, Object> par = UserDataUtils.getPar();
            shop_id = UserDataUtils.getInstance().getShop_id();
            user_id = UserDataUtils.getInstance().getUser_id();
            par.put("user_id", user_id);
            par.put("shop_id", shop_id);
            String url = ConstUrl.get("/staff/get/information", 6);
            DhNet dhNet = BaseActivity.getDhNet(this, url, par);
            dhNet.doPostInDialog(new NetCallBack(this) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    // The parsed StaffInfo replaces the cached one, so its qr_parm is what the
                    // redraw below encodes.
                    StaffInfo staffInfo = JsonModelUtils.getEntityFrom(response.jSONObj(), StaffInfo.class);
                    if (UserDataUtils.getInstance() != null) {
                        UserDataUtils.getInstance().setStaffInfo(staffInfo);
                    }
                    refreshQRCodeBitmap();
                }
            });
        }

    }

    /**
     * 解析扫描二维码事件
     * @param jsonObject
     */
    @OnEvent(ui = true, name = "EV_PUSH_U200_QRCODE_SCAN", onBefore = false, autoUnRegist = true)
    public void onQRCodeScanResault(JSONObject jsonObject) {
        LogUtils.logSubIfTooleng(TAG,"扫描成功！！！ --> jsonObject: " + jsonObject);

        // Kept in a field and passed to the list screen, which receives the scanned user's
        // open_id.
        openId = JSONUtil.getString(jsonObject, "open_id");
        QRChargeOffListActivity.startActivity(this,openId);

    }

    /**
     * Starts the screen with no extras; everything it shows comes from cached user data.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QRChargeOffActivity.class);
        context.startActivity(intent);
    }
}
