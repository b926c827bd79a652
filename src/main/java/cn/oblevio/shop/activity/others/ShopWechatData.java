/*
 * Shows a shop's WeChat public-account page: a header with shop name, id and photo, the account QR
 * code, and fan counts that open detail lists. onCreate sends three requests (staff info, account
 * QR, fan stats) whose callbacks are not ordered. Each callback bumps a shared counter in
 * updateUI: staff info and QR only on success, stats in every case. The header and content stay
 * hidden until the counter reaches three. A failed QR request inflates an empty-state stub
 * instead, whose contact button routes back through onClick, and a long press on the QR offers to
 * save it to the gallery.
 */
package cn.oblevio.shop.activity.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.workbench.wechat.WechatFansActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.QrCodeUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.ViewSaveUtil;
import cn.oblevio.shop.view.ActionSheetDialog;

import com.google.gson.Gson;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

//店铺微信公众号
public class ShopWechatData extends BaseActivity implements View.OnClickListener {
    public static String TAG = "[ShopWechatData]";
    @InjectView(id = R.id.ly_head)
    View lyHead;
    @InjectView(id = R.id.ly_empty)
    ViewStub stubEmpty;
    /**
     * Inflated from stubEmpty on the first failure and null until showEmpty runs; it is kept
     * because a ViewStub can be inflated only once.
     */
    private View lyEmpty;

    @InjectView(id = R.id.ly_content)
    View lyContent;
    @InjectView(id = R.id.ly_tip_bind)
    View lyTipBind;
    @InjectView(id = R.id.iv_qrcode)
    ImageView ivQrCode;

    @InjectView(id = R.id.tv_tip)
    TextView tvTip;
    @InjectView(id = R.id.tv_fans_total)
    TextView tvFansTotal;
    @InjectView(id = R.id.tv_fans_increase)
    TextView tvFansIncrease;
    @InjectView(id = R.id.tv_fans_related)
    TextView tvFansRelated;
    @InjectView(id = R.id.ly_total)
    LinearLayout ly_total;

    @InjectView(id = R.id.ly_today)
    LinearLayout ly_today;
    @InjectView(id = R.id.ly_relate)
    LinearLayout ly_relate;
    /**
     * Filled from the pubnum response; of these, flag, pubUrl and logoUrl decide how the QR area
     * is drawn.
     */
    private int pubStatus;
    private String pubName;
    private String pubUrl;
    private String logoUrl;
    private int isStaff;
    private int shopId;
    private String shopSid;
    /**
     * Selects the QR branch: 0 loads pubUrl as a ready image and shows the bind tip, while any
     * other value renders pubUrl into a QR bitmap and hides the tip.
     */
    private int flag;
    /**
     * Number of updateUI calls so far; it is never reset, so once it reaches 3 the revealed views
     * stay visible.
     */
    private int count = 0;
    /**
     * Passed to WechatFansActivity to choose which fan list opens: today's new fans, all fans or
     * related fans, matching the three tappable stat blocks.
     */
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_TOTAL = 2;
    public static final int TYPE_RELATE = 3;

    /**
     * The extra keys must match the getIntExtra/getStringExtra calls in onCreate.
     */
    public static void startActivity(Context context, String shop_sid, int shop_id) {
        Intent intent = new Intent(context, ShopWechatData.class);
        intent.putExtra("SHOP_ID", shop_id);
        intent.putExtra("SHOP_SID", shop_sid);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.activity_wechat_data_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_data);
        // Falls back to the logged-in user's shop id when no SHOP_ID extra is present; shopSid has
        // no fallback, so it is null if the caller omitted it and is forwarded as is to
        // WechatFansActivity.
        shopId = getIntent().getIntExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
        shopSid = getIntent().getStringExtra("SHOP_SID");
        // init must run before the queries so that every section is hidden before any callback can
        // reveal it; the three requests are issued back to back, which is why updateUI counts
        // arrivals instead of relying on order.
        init();
        addListener();
        queryStaffInfo();
        queryShopWechatPublicNum();
        queryShopWechatStatus();
    }

    private void init() {
        setTitle("微信公众号");
        lyContent.setVisibility(View.GONE);
        lyHead.setVisibility(View.GONE);
        lyTipBind.setVisibility(View.GONE);
    }

    private void addListener() {
        findViewById(R.id.ly_menu_left).setOnClickListener(this);
        findViewById(R.id.ly_tip_bind).setOnClickListener(this);
        findViewById(R.id.tv_cash_qrcode).setOnClickListener(this);
        findViewById(R.id.tv_skills).setOnClickListener(this);
        ly_today.setOnClickListener(this);
        ly_total.setOnClickListener(this);
        ly_relate.setOnClickListener(this);

        // Returning false leaves the long press unconsumed; the save action writes whatever the QR
        // ImageView currently shows.
        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
                actionSheetDialog.addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ViewSaveUtil.getInstance(getApplicationContext()).saveView(ivQrCode, new ViewSaveUtil.CallBack() {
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
                return false;
            }
        });
    }

    //查询员工信息（头部门店信息）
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
                    JSONObject jo = response.jSONObj();

                    Gson gson = new Gson();
                    // Gson maps the whole response object onto StaffInfoBean, and the header views
                    // are filled from it; the shop sid is concatenated with "" to pass a String to
                    // setText.
                    StaffInfoBean staffInfoBean = gson.fromJson(jo.toString(), StaffInfoBean.class);

                    ((TextView) findViewById(R.id.tv_shop_name)).setText(staffInfoBean.getShopName());
                    ((TextView) findViewById(R.id.tv_shop_id)).setText(staffInfoBean.getShopSid() + "");
                    ViewUtil.bindView(findViewById(R.id.iv_shop_photo), staffInfoBean.getShopImgUrl());
                    // Counts as an arrival only on success, so a failed staff request keeps the
                    // header and content hidden.
                    updateUI();
                }
                Log.d(TAG, "查询员工信息:" + response.success);
            }
        });
    }

    //查询微信公众号二维码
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
                    isStaff = JSONUtil.getInt(jo, "is_staff");
                    flag = JSONUtil.getInt(jo, "flag");
                    logoUrl = JSONUtil.getString(jo, "logo");
                    // Both branches count one arrival. flag 0 loads pubUrl straight into the QR
                    // view and shows the bind tip; otherwise showQrImage generates the code from
                    // pubUrl and logoUrl.
                    if (flag == 0) {
                        ViewUtil.bindView(findViewById(R.id.iv_qrcode), pubUrl);
                        lyTipBind.setVisibility(View.VISIBLE);
                        updateUI();
                    } else {
                        showQrImage(ivQrCode, pubUrl, logoUrl);
                        lyTipBind.setVisibility(View.GONE);
                        updateUI();
                    }
                } else {
                    // updateUI is not called here, so after a failed QR request the main content
                    // cannot reach the third arrival and stays hidden behind the empty layout.
                    showEmpty();
                }

                Log.d(TAG, "查询店铺二维码信息:" + response.success);
            }
        });
    }

    //查询微信公众号粉丝统计（新增、总粉丝数、关联数）
    private void queryShopWechatStatus() {
        String url = ConstUrl.get("/shop/wechat/stat", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);

        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();

                    int addUserCount = JSONUtil.getInt(jo, "add_user_count");
                    int totalUserCount = JSONUtil.getInt(jo, "total_user_count");
                    int bindUserCount = JSONUtil.getInt(jo, "bind_user_count");

                    // The counts are concatenated into strings because TextView.setText(int) would
                    // treat an int as a string resource id.
                    tvFansIncrease.setText("" + addUserCount);
                    tvFansTotal.setText("" + totalUserCount);
                    tvFansRelated.setText("" + bindUserCount);
                }
                // Called outside the success check, so this request counts even when it fails. For
                // example, if staff and QR succeed but stats fails, the count is 3 and the content
                // shows with the layout's default fan numbers.
                updateUI();
                Log.d(TAG, "查询公众号粉丝:" + response.success);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_menu_left:
                finish();
                break;
            case R.id.ly_today:
                // Passes shopSid, the string id from the intent, not the numeric shopId used by
                // the requests.
                WechatFansActivity.startActivity(this, TYPE_TODAY, shopSid);
                break;
            case R.id.ly_total:
                WechatFansActivity.startActivity(this, TYPE_TOTAL, shopSid);
                break;
            case R.id.ly_relate:
                WechatFansActivity.startActivity(this, TYPE_RELATE, shopSid);
                break;
            // Opens the binding screen and finishes this page, so going back does not return here.
            case R.id.ly_tip_bind:
                ShopWechatDataEmpty.startActivity(this);
                finish();
                break;
            case R.id.tv_cash_qrcode:
                ShopWechatCashQRCode.startActivity(this);
                break;
            case R.id.tv_skills:
                ShopWechatSkills.startActivity(this);
                break;
            // Reachable only after showEmpty has attached this listener to the empty layout's
            // button.
            case R.id.btn_contact_server:
                showContactServerDialog();
                break;
        }
    }

    private void showEmpty() {
        // ViewStub.inflate removes the stub from its parent and cannot run twice, so the inflated
        // view is cached. The listener is set again on each call, which simply replaces it.
        if (lyEmpty == null) {
            lyEmpty = stubEmpty.inflate();
        }
        lyEmpty.findViewById(R.id.btn_contact_server).setOnClickListener(this);
    }

    private void showContactServerDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout replaces the dialog content after show(), and the buttons are then
        // looked up through the dialog's window.
        dialog.setContentView(R.layout.shop_contact_customer_server_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Display d = getWindowManager().getDefaultDisplay();  //获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Width is 80% of the display width truncated to int, e.g. 1080 px gives 864 px; the
        // height keeps the window's current value.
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

    /**
     * Given the three callers, the third call, and with it the reveal, only happens when both
     * staff info and the QR request succeed, since stats counts in every case.
     */
    private void updateUI() {
        count++;
        if (count >= 3) {
            lyHead.setVisibility(View.VISIBLE);
            lyContent.setVisibility(View.VISIBLE);
        }
    }

    private void showQrImage(final ImageView iv, final String url, final String logoUrl) {
        // Builds a 400x400 QR from url with logoUrl and sets it through runOnUiThread, so the view
        // is touched on the UI thread whichever thread delivers the callback; a null bitmap leaves
        // the view unchanged.
        QrCodeUtil.createQRImage(url, 400, 400, logoUrl, new QrCodeUtil.CallBack() {
            @Override
            public void onQRCodeImageCreated(final Bitmap qrCodeImage) {
                if (qrCodeImage != null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv.setImageBitmap(qrCodeImage);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Fires this named app-wide event on every destroy, including after the bind-tip path
        // calls finish.
        App.fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
        super.onDestroy();
    }
}
