/*
 * Form screen for adding a staff member. When the save menu item is tapped, the presenter reads
 * the typed fields through the IStaffManageAdd getters. The gender, level, deduct and introduction
 * rows hand off to the presenter, which fills its results back in through the show methods. The
 * avatar flow runs goPic, then onActivityResult for the gallery pick or camera shot, then a crop
 * that returns under code_zoom, then toPic, which uploads the file and keeps the returned id for
 * getImg. The presenter lives in a static field that onCreate replaces and finish clears.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.staffmanage.presenter.StaffManageAddPresenter;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionSheetDialog;
import cn.oblevio.shop.view.CheckEdit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class AddStaffActivity extends BaseActivity implements View.OnClickListener, IStaffManageAdd {

    /**
     * Static and shared: onCreate releases any previous one and builds one bound to itself, and
     * finish clears it.
     */
    private static StaffManageAddPresenter staffManageAddPresenter;
    private CircleImageView head_pic;
    /**
     * Absolute path of the temp image file chosen in goPic; the crop and upload steps both read
     * it, so it must hold until onActivityResult runs.
     */
    private String path;
    private TextView tv_gender;
    private TextView tv_office;
    private TextView tv_deduct;
    private TextView tv_deduct_sell;
    private TextView tv_introduction;
    private CheckEdit ed_name;
    private CheckEdit ed_phone;
    private EditText et_address;
    private EditText et_staffid;
    private EditText et_wage;
    /**
     * Server id of the uploaded avatar; it stays null until an upload callback arrives.
     */
    private String img_id;
    /**
     * Menu id of the save item.
     */
    private static final int CLICK=0;
    /**
     * Request codes 100, 101 and 102, for gallery pick, camera capture and crop.
     */
    public static final int code_photo = 0x64;
    public static final int code_came = 0x65;
    public static final int code_zoom = 0x66;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_manage_add);
        setTitle("添加员工");
        // The field is static, so a presenter from an earlier instance may still be here; its bus
        // is released before it is replaced.
        if (staffManageAddPresenter != null)
            staffManageAddPresenter.unInjectBus();
        staffManageAddPresenter = new StaffManageAddPresenter(this);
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

        // Name, phone, address, job id and wage are typed directly; only these rows react to taps.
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
        items.add("保存", CLICK, MenuItem.Graty.Right);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        // Save goes to the presenter; any other item closes the screen.
        if (item.getId() == CLICK) {
            staffManageAddPresenter.save();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Releasing and nulling the static presenter here means that showSuccessd, back and the
        // menu all drop it on the way out.
        if (staffManageAddPresenter != null)
            staffManageAddPresenter.unInjectBus();
        staffManageAddPresenter = null;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            default:
                break;
        }
    }

    /**
     * 回调 返回数据-----相机/照片逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and path keeps its last value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case code_photo:
                    // Gallery and camera results are both forwarded to cropping at 300 by 300 with
                    // code_zoom, so the cropped image comes back through this same method.
                    PhotoUtil.onPhotoFromPick(this.getBaseActivity(), code_zoom, path, data, 300, 300, 1);
                    break;
                case code_came:
                    PhotoUtil.onPhotoFromCamera(this.getBaseActivity(), code_zoom, path, 300, 300, 1);
                    break;
                case code_zoom:
                    // After cropping, the file at path is compressed and uploaded.
                    toPic(path);
                default:
                    break;
            }
        }
    }


    /**
     * 添加图片
     */
    private void goPic() {
        new ActionSheetDialog(this.getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        // Both choices first name a target file "tmp" plus a timestamp to the
                        // second in the oblevio directory and remember its path.
                        File dir = Utils.getSDCardDir("oblevio");
                        File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                        path = file.getAbsolutePath();
                        // The boolean selects camera (true) or gallery (false); both choices pass
                        // the same two request codes.
                        PhotoUtil.getPhoto( AddStaffActivity.this.getBaseActivity(), true, code_came, code_photo, file);
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                File dir = Utils.getSDCardDir("oblevio");
                File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                path = file.getAbsolutePath();
                PhotoUtil.getPhoto(AddStaffActivity.this.getBaseActivity(), false, code_came, code_photo, file);
            }

        }).show();
    }

    /**
     * 裁剪图片后
     */
    private void toPic(String path) {
        // The bitmap is decoded before the upload so the callback can show it; when onPhotoZoom
        // returns null, nothing is uploaded or shown.
        File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
        final Bitmap bitmap = PhotoUtil.getLocalImage(file, 300, 300);
        if (file != null) {
            Utils.uploadFile(this.getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {
                @Override
                public void finish(JSONObject jo) {
                    // The id and the preview change together, and only when the upload callback
                    // fires.
                    img_id = JSONUtil.getString(jo, "id");
                    head_pic.setImageBitmap(bitmap);
                }

            });

        }
    }


    @Override
    public String getImg() {
        return img_id;
    }

    @Override
    public String getName() {
        // Name, mobile, address and job id are all returned trimmed.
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
        // Empty text gives 0; any other text goes to Integer.parseInt, which throws
        // NumberFormatException unless it is a whole number in int range.
        String wage = et_wage.getText().toString().trim();
        int base_salary = 0;
        if (!wage.equals(""))
            base_salary = Integer.parseInt(wage);
        return base_salary;
    }

    @Override
    public void showFailed(String msg) {
        toast(msg);
    }

    @Override
    public void showSuccessd() {

        // Finishing after the toast also releases the static presenter.
        toast("添加");
        finish();
    }


    @Override
    public void showImg(Bitmap pic_url) {
        head_pic.setImageBitmap(pic_url);
    }

    @Override
    public void showGender(String gender) {
        tv_gender.setText(gender);
    }

    @Override
    public void showLevel(String level) {
        tv_office.setText(level);
    }

    @Override
    public void showIsWDeduct(String wdeduct) {
        tv_deduct.setText(wdeduct);
    }

    @Override
    public void showIsSDeduct(String sdeduct) {
        tv_deduct_sell.setText(sdeduct);
    }

    @Override
    public void showIntroduce(String introduce) {
        tv_introduction.setText(introduce);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
