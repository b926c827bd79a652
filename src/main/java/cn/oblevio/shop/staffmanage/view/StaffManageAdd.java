/*
 * Screen for adding a staff member. It reads the form fields and hands choices and saving to a
 * shared presenter. The presenter reads values back through the getters and updates the labels
 * through the show methods. The head photo follows a chain: goPic opens a camera-or-album dialog,
 * onActivityResult turns either result into a crop, and toPic uploads the cropped file and keeps
 * the returned image id for getImg. The static presenter is built in onCreate when absent and
 * released by finish() or onDestroy().
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.staffmanage.presenter.StaffManageAddPresenter;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;

import com.meg7.widget.CircleImageView;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class StaffManageAdd extends BaseActivity implements View.OnClickListener, IStaffManageAdd {
    private CircleImageView head_pic;
    private CheckEdit ed_name, ed_phone;
    private TextView tv_gender, tv_introduction, tv_office, tv_deduct, tv_deduct_sell;
    private EditText et_address, et_staffid, et_wage;

    /**
     * Absolute path of the temp file created in goPic. The pick, crop and upload steps all read it
     * through onActivityResult.
     */
    private String path;
    public static final int code_photo = 100;
    public static final int code_came = 101;
    /**
     * Request code for the crop result, the last step before upload.
     */
    public static final int code_zoom = 102;
    /**
     * Static field. onCreate builds one when none exists, and finish() or onDestroy()
     * unregisters and clears it so the next screen builds a new one.
     */
    private static StaffManageAddPresenter staffManageAddPresenter;
    /**
     * Menu id for the save item. Any other menu id closes the screen.
     */
    private static final int CLICK = 0;
    /**
     * Stays 0 until an upload callback sets it, and it is never reset afterwards.
     */
    private int img_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_manage_add);
        setTitle("添加员工");
        // A presenter left over from an earlier instance is reused here rather than built for this
        // activity.
        if (staffManageAddPresenter == null) {
            staffManageAddPresenter = new StaffManageAddPresenter(this);
        }
        // Must run after setContentView, because the lookups need the inflated layout.
        initView();
    }

    private void initView() {
        head_pic = (CircleImageView) findViewById(R.id.head_pic);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_office = (TextView) findViewById(R.id.tv_office);
        tv_deduct = (TextView) findViewById(R.id.tv_deduct);
        tv_deduct_sell = (TextView) findViewById(R.id.tv_deduct_sell);
        ed_name = (CheckEdit) findViewById(R.id.ed_name);
        ed_phone = (CheckEdit) findViewById(R.id.ed_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        et_staffid = (EditText) findViewById(R.id.et_staffid);
        et_wage = (EditText) findViewById(R.id.et_wage);

        findViewById(R.id.ll_head_pic).setOnClickListener(this);
        findViewById(R.id.ll_gender).setOnClickListener(this);
        findViewById(R.id.ll_status).setOnClickListener(this);
        findViewById(R.id.ll_office).setOnClickListener(this);
        findViewById(R.id.ll_deduct).setOnClickListener(this);
        findViewById(R.id.ll_deduct_sell).setOnClickListener(this);
        findViewById(R.id.ll_introduction).setOnClickListener(this);
    }

    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        // Adds a right-aligned "save" item whose id is CLICK, which onMenuItemClick checks.
        items.add("保存", CLICK, MenuItem.Graty.Right);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        if (item.getId() == CLICK) {
            staffManageAddPresenter.save();
        }
        else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The presenter is unregistered from its bus before the activity closes.
        releasePresenter();
        super.finish();
    }

    /**
     * Unregisters, then clears the static field. A second call finds null and only sets null
     * again.
     */
    private void releasePresenter() {
        if (staffManageAddPresenter != null) {
            staffManageAddPresenter.unInjectBus();
        }
        staffManageAddPresenter = null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() calls finish() a second time. By then the presenter is null, so
        // the check in releasePresenter() keeps it from being unregistered twice.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and do nothing. toDeduct receives 0 for the work
        // deduction row and 1 for the sales deduction row.
        switch (v.getId()) {
            case R.id.ll_head_pic:
                goPic();
                break;
            case R.id.ll_gender:
                staffManageAddPresenter.toGende();
                break;
            case R.id.ll_office:
                staffManageAddPresenter.toStafflevel();
                break;
            case R.id.ll_deduct:
                staffManageAddPresenter.toDeduct(0);
                break;
            case R.id.ll_deduct_sell:
                staffManageAddPresenter.toDeduct(1);
                break;
            case R.id.ll_introduction:
                staffManageAddPresenter.toIntroduce();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return;
        // Both pick and camera results go on to a 300x300 crop requested with code_zoom. The crop
        // result is then uploaded from the same path.
        switch (requestCode) {
            case code_photo:
                // Album result: the picked image is sent to the crop step using the same path.
                PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path, data, 300, 300, 1);
                break;
            case code_came:
                // Camera result: the photo already written to path is sent to the crop step.
                PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path, 300, 300, 1);
                break;
            case code_zoom:
                toPic(path);
                break;
        }
    }

    /**
     * 选照片还是拍照所选对话框
     */
    private void goPic() {
        // The dialog cannot be cancelled by the back key or by touching outside it. Each item
        // makes a new temp file named "tmp" plus a yyyyMMddHHmmss timestamp, so two picks within
        // the same second reuse one name.
        new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false)
                .setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        File dir = Utils.getSDCardDir("oblevio");
                        File file = new File(dir,
                                "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                        path = file.getAbsolutePath();
                        // true picks the camera route. Both request codes are passed, and the
                        // result arrives as code_came or code_photo.
                        PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        File dir = Utils.getSDCardDir("oblevio");
                        File file = new File(dir,
                                "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                        path = file.getAbsolutePath();
                        // false picks the album route, with the same file and request codes as the
                        // camera item.
                        PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
                    }
                }).show();
    }

    private void toPic(String path) {
        // The bitmap is decoded before the upload starts but shown only when the upload callback
        // fires.
        File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
        final Bitmap bitmap = PhotoUtil.getLocalImage(file, 300, 300);
        // If no file was produced, nothing is uploaded, and img_id and the preview keep their
        // earlier values.
        if (file != null) {
            // The file is uploaded under the "figure" type.
            Utils.uploadFile(getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {
                @Override
                public void finish(JSONObject jo) {
                    // img_id comes from the upload response's "id". Until then getImg() returns "0".
                    img_id = JSONUtil.getInt(jo, "id");
                    head_pic.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public String getImg() {
        return String.valueOf(img_id);
    }

    @Override
    public String getName() {
        // Leading and trailing spaces are trimmed from the name, as in the other text getters.
        return ed_name.getText().toString().trim();
    }

    @Override
    public String getMobile() {
        return ed_phone.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return et_address.getText().toString().trim();
    }

    @Override
    public String getJobId() {
        return et_staffid.getText().toString().trim();
    }

    @Override
    public int getBaseSalary() {
        String wage = et_wage.getText().toString().trim();
        // An empty field gives 0. Text such as "12.5", letters, or a number beyond the int range
        // makes parseInt throw NumberFormatException.
        return !wage.equals("") ? Integer.parseInt(wage) : 0;
    }

    @Override
    public void showFailed(String s) {
        toast(s);
    }

    @Override
    public void showSuccessd() {
        // After the toast, finish() also releases the presenter.
        toast("添加");
        finish();
    }

    @Override
    public void showImg(Bitmap bitmap) {
        head_pic.setImageBitmap(bitmap);
    }

    @Override
    public void showGender(String s) {
        tv_gender.setText(s);
    }

    @Override
    public void showLevel(String s) {
        tv_office.setText(s);
    }

    @Override
    public void showIsWDeduct(String s) {
        tv_deduct.setText(s);
    }

    @Override
    public void showIsSDeduct(String s) {
        tv_deduct_sell.setText(s);
    }

    @Override
    public void showIntroduce(String s) {
        tv_introduction.setText(s);
    }

    @Override
    protected void onDestroy() {
        // Covers destruction that does not go through finish(). After finish() has run, the field
        // is already null.
        releasePresenter();
        super.onDestroy();
    }
}
