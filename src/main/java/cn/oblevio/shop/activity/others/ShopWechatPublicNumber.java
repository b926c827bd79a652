/*
 * Shows a shop's WeChat public-account QR code, optionally under a header with the shop photo,
 * shop id and account name. onCreate clears the views, then sends three independent requests.
 * Staff info fills the shop id, shop info fills the photo, and the pubnum request fills the name
 * line and reveals the QR image. Each callback writes only its own views, so their order does not
 * matter, and a failed one leaves its part blank. The right action-bar button offers to save the
 * whole content area to the gallery.
 */
package cn.oblevio.shop.activity.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.QrCodeUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.ViewSaveUtil;
import cn.oblevio.shop.view.ActionSheetDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopWechatPublicNumber extends BaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.ly_head)
    View lyHead;
    @InjectView(id = R.id.ly_content)
    View lyContent;

    @InjectView(id = R.id.iv_qrcode)
    ImageView ivQrCode;
    @InjectView(id = R.id.iv_shop_photo)
    ImageView ivShopePic;
    @InjectView(id = R.id.tv_shop_name)
    TextView tvShopName;
    @InjectView(id = R.id.tv_shop_id)
    TextView tvShopId;

    private int pubStatus;
    private String pubName;
    private String pubUrl;
    private int flag;
    private String logoUrl;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private int shopId;
    /**
     * Read from the IS_SHOW_HEAD extra and false when absent; applied after initView has made the
     * head visible.
     */
    private boolean isShowHead; //控制显示头部信息

    public static void startActivity(Context context, int shop_id, boolean isShowHead) {
        Intent intent = new Intent(context, ShopWechatPublicNumber.class);
        intent.putExtra("SHOP_ID", shop_id);
        intent.putExtra("IS_SHOW_HEAD", isShowHead);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.shop_wechat_public_number_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_wechat_public_number);
        // Defaults to 0 when the caller passed no SHOP_ID, and that 0 is sent as is in all three
        // requests.
        shopId = getIntent().getIntExtra("SHOP_ID", 0);
        isShowHead = getIntent().getBooleanExtra("IS_SHOW_HEAD", false);
        init();
        addListener();

        queryStaffInfo();
        queryShopInfo();
        queryShopWechatPublicNum();
    }

    private void init() {
        // initView runs first and forces the head visible; the isShowHead branch below then
        // overrides it, so swapping the order would ignore the flag.
        initView();
        //设置是否显示头部信息
        if (isShowHead) {
            lyHead.setVisibility(View.VISIBLE);
        } else {
            lyHead.setVisibility(View.GONE);
        }

        // Empty or failed image URIs fall back to the default icon, and no placeholder is shown
        // while loading.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.icon_default);
        builder.showImageOnFail(R.drawable.icon_default);
        builder.showImageOnLoading(null);
        options = builder.build();
        // Initializes the shared ImageLoader singleton with a default configuration built from
        // this context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    private void initView() {
        lyHead.setVisibility(View.VISIBLE);
        ivShopePic.setImageDrawable(null);
        tvShopName.setText("");
        tvShopId.setText("");
        // INVISIBLE rather than GONE keeps the QR space reserved until the pubnum response makes
        // it visible; if that request fails, the QR stays hidden.
        ivQrCode.setVisibility(View.INVISIBLE);
    }

    private void addListener() {
        findViewById(R.id.ly_menu_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);
    }

    //查询微信公众号
    private void queryShopWechatPublicNum() {
        String url = ConstUrl.get("/shop/get/pubnum", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);

        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();

                    pubStatus = JSONUtil.getInt(jo, "pub_status");
                    pubUrl = JSONUtil.getString(jo, "pub_url");
                    pubName = JSONUtil.getString(jo, "pub_name");
                    flag = JSONUtil.getInt(jo, "flag");
                    logoUrl = JSONUtil.getString(jo, "logo");
                    // Both branches put pub_name into tvShopName, so the name line shows the
                    // account name. flag 0 loads pubUrl directly as an image; any other value has
                    // QrCodeUtil render pubUrl as a 400x400 QR with logoUrl.
                    if (flag == 0) {
                        tvShopName.setText(pubName);
                        ivQrCode.setVisibility(View.VISIBLE);
                        ViewUtil.bindView(findViewById(R.id.iv_qrcode), pubUrl);
                    } else {
                        tvShopName.setText(pubName);
                        ivQrCode.setVisibility(View.VISIBLE);
                        QrCodeUtil.showQRImage(getActivity(), ivQrCode, pubUrl, logoUrl, 400, 400);
                    }
                }
            }
        });
    }

    private void queryShopInfo() {
        // Uses selector 1 in ConstUrl.get, unlike the 6 passed by the other two requests in this
        // class.
        String url = ConstUrl.get("/shop/get/information", 1);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());

        dhNet.doPost(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Only the photo is taken from this response; the name and id lines come from
                    // the other two requests.
                    String shopImgUrl = JSONUtil.getString(response.jSONObj(), "shop_img_url");
                    ViewUtil.bindView(ivShopePic, shopImgUrl);
                }
            }
        });
    }

    private void queryStaffInfo() {
        String url = ConstUrl.get("/staff/get/information", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());

        dhNet.doPost(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // shop_sid is read as an int and concatenated to a string, since setText(int)
                    // would look up a string resource.
                    int shopSid = JSONUtil.getInt(response.jSONObj(), "shop_sid");
                    tvShopId.setText(shopSid + "");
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
            case R.id.ly_menu_right:
                showBottomDialog();
                break;
        }
    }

    private void showBottomDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Saves lyContent, the whole content container, rather than only the QR
                        // view, so the saved image matches what the page shows in that area.
                        ViewSaveUtil.getInstance(getApplicationContext()).saveView(lyContent, new ViewSaveUtil.CallBack() {
                            @Override
                            public void onSuccess(String dir_name, String file_full) {
                                Toast.makeText(getActivity(), "图片已保存到系统相册", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String msg) {
                                Toast.makeText(getActivity(), "图片保存失败，原因是：" + msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        actionSheetDialog.show();
    }

    private void showContactServerDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.shop_contact_customer_server_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Display d = getWindowManager().getDefaultDisplay();  //获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的80%
        dialog.getWindow().setAttributes(p);     //设置生效

        dialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.CallPhone(getActivity(), Uri.parse("tel:4000000000"));
                dialog.dismiss();
            }
        });
    }
}
