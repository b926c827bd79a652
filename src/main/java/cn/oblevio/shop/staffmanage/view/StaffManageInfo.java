/*
 * An Android screen that shows one staff member's record, chosen by the staff id passed in its
 * intent, and lets the user edit it. onCreate reads the id, builds a presenter bound to this view
 * and asks it for the data. The show* methods of the view interface each fill one field. They look
 * views up in the detail layout, so they only work after showSuccessd has set that layout and
 * wired the clicks. showFailed shows an empty-state layout instead. Tapping the header runs a
 * chain of camera or gallery pick, crop and upload, which spans goPic, onActivityResult and setPic
 * and shares the path field.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.staffmanage.presenter.StaffManageInfoPresenter;
import cn.oblevio.shop.utils.Utils;

import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class StaffManageInfo extends BaseActivity implements IStaffManageInfo,View.OnClickListener{
	/**
	 * Each instance builds its own presenter bound to itself in onCreate; it is cleared in finish().
	 */
	private StaffManageInfoPresenter staffManageInfoPresenter;
	/**
	 * Read from the intent extra, and 0 when the extra is missing; the presenter can read it back
	 * through getStaff_id.
	 */
	private  int staff_id;
	/**
	 * Extra key written by startActivity and read back in onCreate.
	 */
	private static final String STAFF_ID = "STAFF_ID";
	
	/**
	 * Money pattern with two fixed decimals, so 1234.5 shows as "1234.50" and 0 as "0.00".
	 */
	private DecimalFormat df;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers launch this screen from a Context that is not an
	 * Activity.
	 */
	public static void startActivity(Context context,int staff_id){
		Intent intent = new Intent(context, StaffManageInfo.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("员工信息");
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		// Restores the temp image path, so a result that arrives after the activity was recreated
		// still finds the file it refers to.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		df = new DecimalFormat("0.00");
		// The presenter must exist before getInfo, and every click handler below goes through it.
		staffManageInfoPresenter = new StaffManageInfoPresenter(this);
		staffManageInfoPresenter.getInfo(staff_id);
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
	 * Called only from showSuccessd, because these ids exist only in the detail layout.
	 * tv_total_wage has no case in onClick, so taps on it do nothing.
	 */
	private void initView(){
		findViewById(R.id.rl_head).setOnClickListener(this);
		findViewById(R.id.head_pic).setOnClickListener(this);
		findViewById(R.id.ll_name).setOnClickListener(this);
		findViewById(R.id.ll_phone).setOnClickListener(this);
		findViewById(R.id.ll_gender).setOnClickListener(this);
		findViewById(R.id.ll_status).setOnClickListener(this);
		findViewById(R.id.ll_office).setOnClickListener(this);
		findViewById(R.id.ll_wage).setOnClickListener(this);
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
		// The gender, address, status, office, wage, deduction, sell-deduction and introduction
		// rows close this screen after navigating. The image, name, phone, call and message
		// actions keep it open. Ids with no case are ignored.
		switch(v.getId()){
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
		}
	}
	/**
	 * Both sheet items build a temp file named "tmp" plus a yyyyMMddHHmmss timestamp in the app's
	 * SD-card folder. They store its path before launching, so the later result handlers know
	 * where the image lives. The first item passes true to getPhoto and the second passes false.
	 */
	private void goPic(){
        new ActionSheetDialog(getBaseActivity())
        .builder()
        .setTitle("请选择操作")
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        File dir = Utils.getSDCardDir("oblevio");
                        File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                        path = file.getAbsolutePath();
                        PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);
                    }
                })
        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    	 File dir = Utils.getSDCardDir("oblevio");
                         File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                         path = file.getAbsolutePath();
                         PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
                    }
                }).show();
	}
	/**
	 * Request codes that link the steps: getPhoto receives code_came and code_photo, and both
	 * follow-up handlers request code_zoom, so the results arrive as capture or pick first, then
	 * zoom.
	 */
	public static final int code_photo = 100;
	public static final int code_came = 101;
	public static final int code_zoom = 102;
	/**
	 * Absolute path of the current temp image. goPic sets it, onSaveInstanceState keeps it, and
	 * the result handlers and setPic read it.
	 */
	private String path;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled capture, pick or crop uploads
		// nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case code_photo:
				// The gallery branch also gets the returned Intent, while the camera branch uses
				// only the file at path; both hand on to the crop step under code_zoom.
				PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path, data, 300, 300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path, 300, 300, 1);
				break;
			case code_zoom:
				setPic();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * onPhotoZoom gives back a file or null; on null nothing is uploaded. When a file comes back,
	 * it is uploaded under the "figure" key, and the callback reads "id" from the response and
	 * passes it to the presenter's saveImg.
	 */
	private void setPic() {
		File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
		if (file != null) {
			
			// 重置头像
			Utils.uploadFile(getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {

				@Override
				public void finish(JSONObject jo) {
					int img_id = JSONUtil.getInt(jo, "id");
					// 把返回的图片保存到服务器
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
		// An empty number hides the phone row and its divider. A non-empty number is shown, but
		// the row becomes unclickable and its arrow is hidden, so a phone that is already set
		// cannot be edited here.
		bv(findViewById(R.id.tv_phone), staff_mobile);
		if(staff_mobile.equals("")){
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			findViewById(R.id.phone_line).setVisibility(View.GONE);
		}else{
			findViewById(R.id.ll_phone).setClickable(false);
			findViewById(R.id.tv_phone_arr).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showGender(int staff_sex) {
		// 1 shows the female label, and any other value the male one.
		bv(findViewById(R.id.tv_gender), staff_sex==1?"女":"男");
	}

	@Override
	public void showStatus(int staff_status) {
		// 1 shows the on-duty label, and any other value the departed one.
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
	public void showBaseSalary(int base_salary) {
		// The int is formatted with the same two-decimal pattern, so 3000 shows as "3000.00".
		bv(findViewById(R.id.tv_wage), df.format(base_salary));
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
	public void showIsWDeduct(int is_section_cut) {
		TextView tv_deduct = (TextView) findViewById(R.id.tv_deduct);
		// 0, 1 and 2 map to the off, basic and performance labour-commission labels. Any other
		// value leaves the previous text.
		switch (is_section_cut) {
		case 0:
			bv(tv_deduct, "不开启");
			break;
		case 1:
			bv(tv_deduct, "基础劳动提成");
			break;
		case 2:
			bv(tv_deduct, "劳动业绩提成");
			break;
		}
	}

	@Override
	public void showIsSDeduct(int sell_deduct_flag) {
		TextView tv_deduct_sell = (TextView) findViewById(R.id.tv_deduct_sell);
		// Same mapping as showIsWDeduct, but with the sales-commission labels.
		switch (sell_deduct_flag) {
		case 0:
			bv(tv_deduct_sell, "不开启");
			break;
		case 1:
			bv(tv_deduct_sell, "基础销售提成");
			break;
		case 2:
			bv(tv_deduct_sell, "销售业绩提成");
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
		// 0 shows the grey notice and any other value hides it.
		if(if_bind==0){
			findViewById(R.id.tv_grey_message).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.tv_grey_message).setVisibility(View.GONE);
		}
	}

	@Override
	public void showIsShopkeeper(int staff_level_id) {
		// Level id 0 locks the status and office rows: it makes them unclickable and hides their
		// arrows. Other values change nothing, so these rows keep whatever state they already had.
		if(staff_level_id == 0){
			findViewById(R.id.ll_status).setClickable(false);
			findViewById(R.id.ll_office).setClickable(false);
			findViewById(R.id.ll_status_arr).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_office_arr).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showFailed(String s) {
		// The message argument is ignored in favour of a fixed toast. The empty-state layout
		// replaces the screen, and its tv_name shows the failure text. initView is not called, so
		// no row listeners are attached.
		toast("网络请求失败");
		setContentView(R.layout.forum_user_con_empty);
		((TextView) findViewById(R.id.tv_name)).setText("获取数据失败");
	}

	@Override
	public void showSuccessd() {
		// Sets the detail layout and attaches the listeners; the show* setters depend on both.
		setContentView(R.layout.activity_staff_manage_info);
		initView();
	}

	@Override
	public void showToast(String s) {
		toast(s);
	}
	
}
