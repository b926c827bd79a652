/*
 * Shows the shop's WeChat payment QR code and lets the user save it. After the listeners are
 * wired, onCreate posts to a URL built from the current environment's WeChat host and the shop sid
 * of the logged-in staff member. When returnCode is "success", payCode.imageUrl is loaded into
 * ivQrCode. Any other code, or a body that fails to parse, shows a failure toast. A long press on
 * the code or the right menu button opens a sheet whose one item saves the image view's contents
 * through ViewSaveUtil and toasts the outcome.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.entity.environment.EnvironmentEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.ViewSaveUtil;
import cn.oblevio.shop.view.ActionSheetDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 微信支付的二维码
 */

public class ShopWechatCashQRCode extends BaseActivity implements View.OnClickListener{
    /**
     * Filled from the layout by the InjectView annotations.
     */
    @InjectView(id = R.id.iv_qrcode)
    ImageView ivQrCode;
    @InjectView(id = R.id.tv_tip1)
    TextView tvTip1;
    @InjectView(id = R.id.tv_tip2)
    TextView tvTip2;

    /**
     * Carries no extras, because the shop is taken from StaffInfoUtil when the request is built.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShopWechatCashQRCode.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        //设置导航栏
        setActionBarView(R.layout.shop_wechat_cash_qr_code_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_wechat_cash_qr_code);
        init();
        addListener();
        // Runs after addListener, so the image view already responds to long presses while the
        // code loads.
        queryShopPayQRcode();
    }

    private void init() {

    }
    private void addListener() {
        findViewById(R.id.ly_menu_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);
        findViewById(R.id.ly_call_phone).setOnClickListener(this);
        //长按保存图片至相册
        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBottomDialog();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * 查询店铺微信二维码
     */
    private void queryShopPayQRcode() {
        //"/mp/shop/{shopNo}/pay/qrcode"
        EnvironmentEntity currentEnv = ConstEnvironment.getCurrentEnv();
        // With a host H and a shop sid of 42, this gives "H/mp/shop/42/pay/qrcode". %d needs an
        // integer-typed sid, or String.format throws.
        String url = String.format("%s/mp/shop/%d/pay/qrcode", currentEnv.getWechatHost(), StaffInfoUtil.getInstance().getStaffInfoBean().getShopSid());
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        // The URL alone identifies the shop, so no request parameters are added.
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // The raw body is parsed here instead of through the response's JSON helper, so a
                // null or non-JSON body throws into the catch below.
                String resultStr = response.result;
                try {
                    JSONObject jo = new JSONObject(resultStr);
                    String returnCode = JSONUtil.getString(jo, "returnCode");
                    // Calling equals on the literal handles a missing returnCode, which then takes
                    // the failure branch.
                    if (!"success".equals(returnCode)) {
                        BaseActivity.toast("获取店铺支付二维码失败");
                    } else {
                        JSONObject joPayCode = JSONUtil.getJSONObject(jo, "payCode");
                        String codeUrl = JSONUtil.getString(joPayCode, "codeUrl");
                        String imageId = JSONUtil.getString(joPayCode, "imageId");
                        String imageUrl = JSONUtil.getString(joPayCode, "imageUrl");
                        long responseDate = JSONUtil.getLong(joPayCode, "responseDate");
                        String shopName = JSONUtil.getString(joPayCode, "shopName");
                        int shopNo = JSONUtil.getInt(joPayCode, "shopNo");
                        // imageUrl is the only payCode field used for display.
                        ViewUtil.bindView(ivQrCode, imageUrl);
                    }
                } catch (Exception e) {
                    // Parse errors are logged and the failure toast is shown.
                    e.printStackTrace();
                    BaseActivity.toast("获取店铺支付二维码失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_menu_left:
                finish();
                break;
            case R.id.ly_call_phone://联系客服
                SimpleUtil.showContactServerDialog(this);
                break;
            case R.id.ly_menu_right:
                showBottomDialog();
                break;
        }
    }

    private void showBottomDialog() {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
        actionSheetDialog.addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Saves whatever the image view is drawing at that moment, so saving before the
                // code has loaded stores an empty or placeholder image.
                ViewSaveUtil.getInstance(getApplicationContext()).saveView(ivQrCode, new ViewSaveUtil.CallBack() {
                    @Override
                    public void onSuccess(String fileName, String path) {
                        Toast.makeText(getActivity(), "图片已保存到系统相册", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String reason) {
                        Toast.makeText(getActivity(), "图片保存失败，原因是：" + reason, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        actionSheetDialog.show();
    }
}
