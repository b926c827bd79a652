/*
 * Captures a customer's handwritten signature, saves it as an image, uploads it and then registers
 * it against an order. The save button runs only when the painter reports a drawing, and a
 * confirmation dialog must be accepted first. Accepting the dialog stores the bitmap in a field
 * and starts a worker thread that checks storage permission. Once permission is held, the bitmap
 * is written to the file at the path field, compressed and uploaded. The upload's returned id is
 * posted with the order and shop ids; on success an event carrying the same bitmap is fired and
 * the screen closes.
 */
package cn.oblevio.shop.activity.order;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.BitmapUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.common.PainterView;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class CusSignatureActivity extends BaseActivity implements View.OnClickListener {

    private PainterView mPainterView;
    private String path;
    private MyAlertDialog saveDialog;
    private String mainOrderId;
    /**
     * Chooses which event announces the signature: 0 fires the single-customer event, any other
     * value fires the compound one.
     */
    private int fromType;
    private Bitmap bitmap;

    @Override protected void onCreate(Bundle savedInstanceState) {
        isTitleEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_signature);
        initBundle();
        initView();
    }

    private void initBundle() {
        // The fallback is the field's own value, which is 0 on a new activity, so an intent
        // without "fromType" leads to the single-customer event.
        fromType = getIntent().getIntExtra("fromType", fromType);
        mainOrderId = getIntent().getStringExtra("mainOrderId");
    }

    private void initView() {
        mPainterView = (PainterView) this.findViewById(R.id.painter);
        findViewById(R.id.tv_customer_signature_clear).setOnClickListener(this);
        findViewById(R.id.tv_customer_signature_save).setOnClickListener(this);
        findViewById(R.id.ll_customer_signature_back).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_customer_signature_back://退出页面
                finish();
                break;
            case R.id.tv_customer_signature_save://保存签名
                // Blocks saving an empty canvas; without a drawing only a prompt is shown.
                if (mPainterView.isDraw()) {
                    save();
                } else {
                    toast("请签名");
                }

                break;
            case R.id.tv_customer_signature_clear://清除签名
                mPainterView.clear();
                break;
        }
    }

    private void save() {
        saveDialog = new MyAlertDialog(getActivity()).builder();
        saveDialog.setMsg("保存后签名不可修改，订单不能撤销");
        saveDialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The bitmap must be set before the upload flow starts, because saveSignature
                // writes this field and the success callback fires it as the event payload.
                bitmap = mPainterView.creatBitmap();
                uploadCusSignatureImg();
            }
        });
        saveDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Builds the target file in the "oblevio" directory, named "cusSignature" plus a 14-digit
     * yyyyMMddHHmmss stamp with no extension. Then it starts the permission check on a new thread.
     */
    private void uploadCusSignatureImg() {

        //获取存储的文件夹
        File dir = Utils.getSDCardDir("oblevio");
        //获取文件名
        File file = new File(dir,
                "cusSignature" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString());
        //获取文件路径
        path = file.getAbsolutePath();
        // Saving, compressing and starting the upload run off the UI thread (once storage
        // permission is granted from its prompt, on the UI thread through listener).
        new Thread() {
            @Override public void run() {
                getPermission();
            }
        }.start();
    }

    /**
     * Runs on the worker thread. With permission already granted it saves directly; otherwise the
     * request's listener continues the flow after the user answers.
     */
    private void getPermission() {

        int hasPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 未授权时先申请存储权限, 授权后由 listener 保存
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            saveSignature();
        } else {
            // The listener does not check request code 100, so any result it receives follows the
            // same path.
            AndPermission.with(this).requestCode(100)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(listener).start();
        }
    }

    private void saveSignature() {
        // If writing the file returns false, the method ends here, and nothing is uploaded or
        // shown.
        boolean isSave = BitmapUtil.saveBitmap(bitmap, path);
        if (isSave) {
            // The compressed file, not the file at path, is uploaded, limited by the 350 and 350
            // arguments.
            File tmp = Utils.comPress(path, 350, 350);
            Utils.uploadFile(getBaseActivity(), "cusSignature", tmp, new Utils.OnUploadFileCallBack() {
                @Override
                public void finish(JSONObject jo) {
                    JSONUtil.getString(jo, "url");
                    // The uploaded picture's id, not its url, is what the order is signed with.
                    String picId = JSONUtil.getString(jo, "id");
                    exeCusSignature(picId);
                }
            });
        }
    }

    private void exeCusSignature(String picId) {
        // Starts from the shared base parameters, then adds the order, picture and shop ids.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id", mainOrderId);
        par.put("sign_url", picId);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = getDhNet(ConstUrl.get("/main/order/sign", 6), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // On success the drawn bitmap is sent to whichever screen the fromType value
                    // selects.
                    if (fromType == 0) {
                        App.fireEvent("SET_SINGLE_CUSTOMER_SIGNATURE", bitmap);
                    } else {
                        App.fireEvent("SET_COMPOUND_CUSTOMER_SIGNATURE", bitmap);
                    }
                    // Closing is delayed 300 ms after the event is fired, so the event is always
                    // sent before finish runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            finish();
                        }
                    }, 300);
                } else {
                    BaseActivity.toast("保存失败");
                }
            }
        });
    }

    /**
     * Continues the flow after a storage permission request. If the request is granted it saves
     * and uploads, just as a direct grant does; if it is denied the user sees a toast, and nothing
     * is saved.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            saveSignature();
        }

        @Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            toast("权限申请失败，您可尝试去设置中打开该应用的存储权限，否则无法保存您的签名");
        }
    };
}
