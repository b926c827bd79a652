/*
 * Shows one staff member's details loaded by StaffManageInfoPresenter, and lets the user open edit
 * screens or replace the staff photo. onCreate reads the staff id and an optional query date,
 * builds the presenter and asks it for the data. The presenter answers through the
 * IStaffManageInfo callbacks: showSuccessd inflates the detail layout and wires the click
 * listeners, or showFailed swaps in an empty layout. The show* setters then look up views by id in
 * that layout. Photo changes run goPic → onActivityResult (pick or camera, then crop) → setPic,
 * which uploads the file and hands the returned id to the presenter.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.staffmanage.presenter.StaffManageInfoPresenter;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionSheetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class StaffInfoActivity extends BaseActivity implements IStaffManageInfo, View.OnClickListener {

    private static final String STAFF_ID = "STAFF_ID";
    private static final String DATE_STR = "DATE_STR";
    /**
     * Request codes for onActivityResult. code_photo is handled as a gallery pick, code_came as a
     * camera shot, and code_zoom as the finished crop.
     */
    public static final int code_photo = 100;
    public static final int code_came = 101;
    public static final int code_zoom = 102;
    /**
     * Each instance builds its own presenter bound to itself in onCreate; it is cleared in finish().
     */
    private StaffManageInfoPresenter staffManageInfoPresenter;
    private int staff_id;
    /**
     * Absolute path of the temporary image file, set in goPic before the external app opens. It is
     * saved in onSaveInstanceState and restored in onCreate so the crop and upload steps still
     * find it if the activity was recreated meanwhile.
     */
    private String path;
    /**
     * Two-decimal pattern for all money fields, e.g. 1234.5 → "1234.50" and 7 → "7.00".
     */
    private DecimalFormat df;
    /**
     * Optional query date passed to getInfo; null means no date is sent.
     */
    private String date;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void startActivity(Context context, int staff_id) {
        Intent intent = new Intent(context, StaffInfoActivity.class);
        intent.putExtra(STAFF_ID, staff_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The date extra is only a fallback, because onCreate prefers the "query_date" preference when
     * it is set.
     */
    public static void startActivity(Context context, int staff_id, String date) {
        Intent intent = new Intent(context, StaffInfoActivity.class);
        intent.putExtra(STAFF_ID, staff_id);
        intent.putExtra(DATE_STR, date);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("员工信息");
        // Defaults to 0 when the extra is absent.
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        }
        // The stored preference wins; the intent extra is read only when the preference returns
        // null.
        date=new SharePreferencesUtils(getActivity()).getString("query_date");
        if(date==null){
            date = getIntent().getStringExtra(DATE_STR);
        }
        // An empty string from either source becomes null, so "" and a missing date reach getInfo
        // the same way; "".equals also tolerates a null date.
        if ("".equals(date)){
            date=null;
        }
        df = new DecimalFormat("0.00");
        // The presenter is created before getInfo because the request's outcome comes back through
        // this activity's showSuccessd or showFailed.
        staffManageInfoPresenter = new StaffManageInfoPresenter(this);
        staffManageInfoPresenter.getInfo(staff_id, date);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    public void finish() {
        staffManageInfoPresenter = null;
        super.finish();
    }

    /**
     * Runs from showSuccessd, after the detail layout exists. The wage row is not wired here:
     * showBaseSalary attaches or removes its listener.
     */
    private void initView() {
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.head_pic).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        findViewById(R.id.ll_gender).setOnClickListener(this);
        findViewById(R.id.ll_status).setOnClickListener(this);
        findViewById(R.id.ll_office).setOnClickListener(this);
        findViewById(R.id.ll_deduct).setOnClickListener(this);
        findViewById(R.id.ll_deduct_sell).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_introduction).setOnClickListener(this);
        findViewById(R.id.ll_bt_phone).setOnClickListener(this);
        findViewById(R.id.ll_bt_message).setOnClickListener(this);
        findViewById(R.id.tv_total_wage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row forwards to the matching presenter navigation method. The head row opens the
        // photo picker, while the head image itself goes to toHeadShow.
        switch (v.getId()) {
            case R.id.head_pic:
                staffManageInfoPresenter.toHeadShow();
                break;
            case R.id.ll_name:
                staffManageInfoPresenter.toStaffManageName();
                break;
            case R.id.ll_phone:
                staffManageInfoPresenter.toStaffManagePhone();
                break;
            case R.id.ll_gender:
                // These rows hand off to the presenter and then finish this screen, which also
                // clears its presenter. Photo, name, phone, call and message keep it open.
                staffManageInfoPresenter.toStaffManageGender();
                finish();
                break;
            case R.id.ll_address:
                staffManageInfoPresenter.toStaffManageAddr();
                finish();
                break;
            case R.id.ll_status:
                staffManageInfoPresenter.toStaffManageStatus();
                finish();
                break;
            case R.id.ll_office:
                staffManageInfoPresenter.toStaffManageOffice();
                finish();
                break;
            // Reached only when showBaseSalary attached this listener, i.e. loan_status 1 or
            // source_shop_sid 0.
            case R.id.ll_wage:
                staffManageInfoPresenter.toStaffManageWage();
                finish();
                break;
            case R.id.ll_deduct:
                staffManageInfoPresenter.toStaffManageDeduct();
                finish();
                break;
            case R.id.ll_deduct_sell:
                staffManageInfoPresenter.toStaffManageSellDeduct();
                finish();
                break;
            case R.id.ll_introduction:
                staffManageInfoPresenter.toStaffManageIntroduce();
                finish();
                break;
            case R.id.rl_head:
                goPic();
                break;
            case R.id.ll_bt_phone:
                staffManageInfoPresenter.toPhone();
                break;
            case R.id.ll_bt_message:
                staffManageInfoPresenter.toMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Non-cancelable action sheet with two items. Both items create a file named "tmp" plus the
     * current time to the second (yyyyMMddHHmmss) in the app's SD-card folder and record its path.
     * They differ only in the boolean passed to PhotoUtil.getPhoto, true for the first item and
     * false for the second.
     */
    private void goPic() {
        new ActionSheetDialog(getBaseActivity()).builder().
                setTitle("请选择操作").setCancelable(false).
                setCanceledOnTouchOutside(false).
                addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File dir = Utils.getSDCardDir("oblevio");
                                File file = new File(dir, "tmp"
                                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                                path = file.getAbsolutePath();
                                PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File dir = Utils.getSDCardDir("oblevio");
                                File file = new File(dir, "tmp"
                                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                                path = file.getAbsolutePath();
                                PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or gallery, is ignored and path keeps its
        // value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case code_photo:
                    // The pick handler receives the returned intent; the camera handler works from
                    // path alone. Both ask for a 300×300 crop that reports back under code_zoom.
                    PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path, data, 300, 300, 1);
                    break;
                case code_came:
                    PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path, 300, 300, 1);
                    break;
                case code_zoom:
                    setPic();
                    break;
            }
        }
    }

    private void setPic() {
        // Crops or shrinks the image at path to 300×300 with the value 30. A null file means
        // nothing is uploaded and no message is shown.
        File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
        if (file != null) {
            // Uploads under "figure". The callback takes the "id" field of the response and the
            // presenter stores it as the staff image.
            Utils.uploadFile(getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {
                @Override
                public void finish(JSONObject jo) {
                    String img_id = JSONUtil.getString(jo, "id");
                    staffManageInfoPresenter.saveImg(img_id);
                }
            });
        }
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public int getStaff_id() {
        return staff_id;
    }

    @Override
    public void showImg(String img_url2) {
        bv(findViewById(R.id.head_pic), img_url2, "USER_IMG_TYPE1");

    }

    @Override
    public void showName(String staff_name) {
        bv(findViewById(R.id.tv_name), staff_name);
    }

    @Override
    public void showMobile(String staff_mobile) {
        bv(findViewById(R.id.tv_phone), staff_mobile);
        // An empty number hides the phone row and its divider. A non-empty number stays visible
        // but is made unclickable with its arrow hidden. Expects a non-null string.
        if (staff_mobile.equals("")) {
            findViewById(R.id.ll_phone).setVisibility(View.GONE);
            findViewById(R.id.phone_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_phone).setClickable(false);
            findViewById(R.id.tv_phone_arr).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void showGender(int staff_sex) {
        // Only the value 1 selects the first label; every other value, including 0, selects the
        // second.
        bv(findViewById(R.id.tv_gender), staff_sex == 1 ? "女" : "男");
    }

    @Override
    public void showStatus(int staff_status) {
        // As with gender, 1 picks the first label and any other value the second.
        bv(findViewById(R.id.tv_status), staff_status == 1 ? "在职" : "离职");
    }

    @Override
    public void showJobId(String staff_job_id) {
        bv(findViewById(R.id.tv_s_id), staff_job_id);
    }

    @Override
    public void showLevel(String staff_level) {
        bv(findViewById(R.id.tv_office), staff_level);
    }

    @Override
    public void showTotalSalary(float total_salary) {
        bv(findViewById(R.id.tv_total_wage), df.format(total_salary));
    }

    @Override
    public void showBaseSalary(int base_salary, int loan_status, int source_shop_sid) {
        // The integer salary is still shown with two decimals, e.g. 3000 → "3000.00".
        bv(findViewById(R.id.tv_wage), df.format(
                base_salary));
        // Wage editing is allowed when loan_status is 1 or source_shop_sid is 0. For example,
        // loan_status 0 with source_shop_sid 5 clears the arrow background and removes the row's
        // listener, so the ll_wage case in onClick can't fire.
        if (loan_status == 1 || source_shop_sid == 0) {
            findViewById(R.id.arrow).setBackgroundResource(R.drawable.arrow);
            findViewById(R.id.ll_wage).setOnClickListener(this);
        } else {
            findViewById(R.id.arrow).setBackgroundResource(0);
            findViewById(R.id.ll_wage).setOnClickListener(null);
        }
    }

    @Override
    public void showLevelDuct(float level_salary) {
        bv(findViewById(R.id.tv_deduct_office), df.format(level_salary));
    }

    @Override
    public void showWorkDuct(float work_salary) {
        bv(findViewById(R.id.tv_deduct_work), df.format(work_salary));
    }

    @Override
    public void showOtherDuct(float other_salary) {
        bv(findViewById(R.id.tv_deduct_other), df.format(other_salary));
    }

    @Override
    public void showProxyPay(float cut_salary) {
        bv(findViewById(R.id.tv_discount), df.format(cut_salary));
    }

    @Override
    public void showIsWDeduct(int is_section_cut, int loan_status) {
        TextView tv_deduct = (TextView) findViewById(R.id.tv_deduct);
        // Codes 0–3 map to fixed labels. Any other value leaves the text as it was in the layout.
        switch (is_section_cut) {
            case 0:
                bv(tv_deduct, "不开启");
                break;
            case 1:
                bv(tv_deduct, "基础劳动提成");
                break;
            case 2:
                bv(tv_deduct, "按总业绩达标提成");
                break;
            case 3:
                bv(tv_deduct, "按阶梯分段业绩提成");
                break;
        }
    }

    @Override
    public void showIsSDeduct(int sell_deduct_flag, int loan_status) {
        TextView tv_deduct_sell = (TextView) findViewById(R.id.tv_deduct_sell);
        // Same 0–3 mapping for the sales deduction. Unknown codes leave the previous text.
        switch (sell_deduct_flag) {
            case 0:
                bv(tv_deduct_sell, "不开启");
                break;
            case 1:
                bv(tv_deduct_sell, "基础销售提成");
                break;
            case 2:
                bv(tv_deduct_sell, "按总业绩达标提成");
                break;
            case 3:
                bv(tv_deduct_sell, "按阶梯分段业绩提成");
                break;
        }
    }

    @Override
    public void showJoinTime(String join_time) {
        bv(findViewById(R.id.tv_join_time), join_time);
    }

    @Override
    public void showAdder(String staff_addr) {
        bv(findViewById(R.id.tv_address), staff_addr);
    }

    @Override
    public void showIntroduce(String staff_introduce) {
        bv(findViewById(R.id.tv_introduction), staff_introduce);
    }

    @Override
    public void showIsBind(int if_bind) {
        // The grey notice shows only when if_bind is exactly 0; any other value hides it.
        if (if_bind == 0) {
            findViewById(R.id.tv_grey_message).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_grey_message).setVisibility(View.GONE);
        }
    }

    /**
     * @param staff_level_id
     * @param loan_status
     * @param source_shop_sid 店主状态和外带状态时不能调整职务和状态
     */
    @Override
    public void showIsShopkeeper(int staff_level_id, int loan_status, int source_shop_sid) {
        // Locks the status and office rows, making them unclickable and hiding their arrows, for
        // level id 0 or -2, or for loan_status 0 with a non-zero source shop. For example, level
        // 3, loan 0, shop 12 → locked. Nothing here unlocks them, so otherwise the rows keep their
        // layout defaults.
        if (staff_level_id == 0 || staff_level_id == -2 || (loan_status == 0 && source_shop_sid != 0)) {
            findViewById(R.id.ll_status).setClickable(false);
            findViewById(R.id.ll_office).setClickable(false);
            findViewById(R.id.ll_status_arr).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_office_arr).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showFailed(String s) {
        // The passed message is not shown; the toast text is fixed.
        toast("网络请求失败");
        // Replaces the whole screen with the empty layout and reuses its tv_name view for the
        // failure text.
        setContentView(R.layout.forum_user_con_empty);
        ((TextView) findViewById(R.id.tv_name)).setText("获取数据失败");
    }

    @Override
    public void showSuccessd() {
        // Must run before the show* setters, since they find their views in this layout.
        setContentView(R.layout.activity_staff_manage_info);
        initView();
    }

    @Override
    public void showToast(String s) {
        toast(s);
    }
}
