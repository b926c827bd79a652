/*
 * Shows a shop's public-number page: shop photo, shop number, the public number's name and its
 * image in iv_qrcode. It also offers an action that saves the content area as a picture, and a
 * dialog for calling customer service. onCreate reads the shop id and header flag, resets the
 * views, registers clicks and fires three independent requests. Staff info fills the number, shop
 * info fills the photo, and the public-number request chooses between showing the image and one of
 * two empty layouts. Callbacks can arrive in any order; each writes different views, and only the
 * public-number one hides the content area.
 */
package cn.oblevio.shop;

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

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.ViewSaveUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zf.iosdialog.widget.ActionSheetDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopWechatPublicNumber extends BaseActivity implements View.OnClickListener {

    private static String EXTRA_SHOP_ID = "SHOP_ID";
    private static String EXTRA_IS_HEAD_SHOW = "IS_SHOW_HEAD";

    @InjectView(id = R.id.iv_shop_photo)
    ImageView ivShopePic;

    @InjectView(id = R.id.tv_shop_id)
    TextView tvShopId;

    @InjectView(id = R.id.tv_shop_name)
    TextView tvShopName;

    @InjectView(id = R.id.iv_qrcode)
    ImageView ivQrCode;

    @InjectView(id = R.id.ly_empty)
    View lyEmpty;

    @InjectView(id = R.id.ly_head)
    View lyHead;

    @InjectView(id = R.id.ly_content)
    View lyContent;

    @InjectView(id = R.id.ly_empty_staff)
    View lyEmptyStaff;

    private int shopId;
    private String pubName;
    private String pubUrl;
    private int pubStatus;
    private int isStaff;
    private boolean isShowHead;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Passing isShowHead false hides ly_head; when the extra is missing the screen defaults to
     * true.
     */
    public static void startActivity(Context context, int shopId, boolean isShowHead) {
        Intent it = new Intent(context, ShopWechatPublicNumber.class);
        it.putExtra(EXTRA_SHOP_ID, shopId);
        it.putExtra(EXTRA_IS_HEAD_SHOW, isShowHead);
        context.startActivity(it);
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
        // Without the extra, shopId is 0, and that 0 is sent as shop_id in all three requests.
        shopId = getIntent().getIntExtra(EXTRA_SHOP_ID, 0);
        isShowHead = getIntent().getBooleanExtra(EXTRA_IS_HEAD_SHOW, true);
        init();
        addListener();
        // The three requests run independently; only the public-number one uses doPostInDialog.
        queryStaffInfo();
        queryShopInfo();
        queryShopWechatPublicNum();
    }

    private void init() {

        // initView sets lyHead visible unconditionally, so the isShowHead check must come after it
        // or a hidden header would be shown again.
        initView();

        if (isShowHead) {
            lyHead.setVisibility(View.VISIBLE);
        } else {
            lyHead.setVisibility(View.GONE);
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A missing or failing image URL falls back to icon_default, and nothing is drawn while
        // loading.
        builder.showImageForEmptyUri(R.drawable.icon_default);
        builder.showImageOnFail(R.drawable.icon_default);
        builder.showImageOnLoading(null);
        options = builder.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Clears the photo and texts and keeps the QR view invisible until the public-number response
     * succeeds with status 0.
     */
    private void initView() {
        lyHead.setVisibility(View.VISIBLE);
        ivShopePic.setImageDrawable(null);
        tvShopName.setText("");
        tvShopId.setText("");
        ivQrCode.setVisibility(View.INVISIBLE);
    }

    /**
     * Both empty states hide lyContent, which is the view the right menu's save sheet captures.
     */
    private void showEmpty() {
        lyContent.setVisibility(View.GONE);
        lyEmptyStaff.setVisibility(View.GONE);
        lyEmpty.setVisibility(View.VISIBLE);

        //显示emptyView的时候隐藏右侧菜单按钮
        findViewById(R.id.ly_menu_right).setVisibility(View.GONE);
    }

    /**
     * Like showEmpty but shows the staff-specific layout; the two states exclude each other
     * because each hides the other's view.
     */
    private void showStaffEmpty() {
        lyContent.setVisibility(View.GONE);
        lyEmpty.setVisibility(View.GONE);
        findViewById(R.id.ly_menu_right).setVisibility(View.GONE);
        lyEmptyStaff.setVisibility(View.VISIBLE);
    }

    private void addListener() {
        findViewById(R.id.ly_menu_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);
        findViewById(R.id.btn_contact_server).setOnClickListener(this);
    }

    private void queryShopWechatPublicNum() {

        String url = ConstUrl.get("/shop/get/pubnum", ConstUrl.TYPE.SHOP_CLIENT);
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
                    isStaff = JSONUtil.getInt(jo, "is_staff");
                    // Status 0 puts the public number's name into tvShopName and loads pub_url
                    // into the QR view. Any other status shows the staff layout when is_staff is 1
                    // and the general empty layout otherwise. A failed response changes nothing,
                    // so the QR view stays invisible.
                    if (pubStatus == 0) {
                        tvShopName.setText(pubName);
                        ivQrCode.setVisibility(View.VISIBLE);

                        imageLoader.displayImage(pubUrl, ivQrCode, options);
                    } else if (isStaff == 1) {
                        //员工页面
                        showStaffEmpty();
                    } else {
                        showEmpty();
                    }
                }

            }
        });
    }

    private void queryShopInfo() {

        String url = ConstUrl.get("/shop/get/information", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();

        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());

        dhNet.doPost(new NetCallBack(getActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    String shopImgUrl = JSONUtil.getString(jo, "shop_img_url");
                    // Bound only on success; otherwise ivShopePic stays empty from initView.
                    ViewUtil.bindView(ivShopePic, shopImgUrl);
                }

            }
        });
    }

    private void queryStaffInfo() {

        String url = ConstUrl.get("/staff/get/information", ConstUrl.TYPE.SHOP_CLIENT);
        DhNet dhNet = getDhNet();

        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());

        dhNet.doPost(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    int shopSid = JSONUtil.getInt(jo, "shop_sid");
                    // Concatenating with "" turns the int into text, since setText given an int
                    // would treat it as a string resource id.
                    tvShopId.setText("" + shopSid);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles the three listeners registered in addListener; the left menu closes the screen.
        switch (v.getId()) {
            case R.id.btn_contact_server:
                showContactServerDialog();
                break;
            case R.id.ly_menu_left:
                finish();
                break;
            case R.id.ly_menu_right:
                showBottomDialog();
                break;
            default:
                break;
        }
    }

    private void showBottomDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.addSheetItem(
                "保存图片",
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Renders lyContent to an image through ViewSaveUtil and reports the
                        // result with a toast, including the failure reason it passes back.
                        ViewSaveUtil.getInstance(getApplicationContext())
                                .saveView(lyContent, new ViewSaveUtil.CallBack() {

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

    private void showContactServerDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set after show(), because AlertDialog builds its own content when
        // first shown and would replace a layout set earlier.
        dialog.setContentView(R.layout.shop_contact_customer_server_dialog);

        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);

        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // A 1080-pixel-wide display gives a dialog width of 864 pixels.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); // 设置生效

        dialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call directly instead of opening the dialer and needs the
                // CALL_PHONE permission; the dialog is dismissed after the call screen is started.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:4000000000"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
