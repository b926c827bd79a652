/*
 * Displays one staff member's profile and pay figures and acts as the hub for editing them.
 * onCreate fetches the record by POST, and only on success is the real layout inflated, click
 * listeners attached and fields filled, in that order, since both steps look up views in that
 * layout. Each editable row starts an editor page and finishes this one; StaffManageGender, for
 * example, starts this page again after saving, so a return refetches fresh data. A new head
 * picture goes through camera or gallery, crop, compression and upload, and the returned image id
 * is saved through the same modify endpoint.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.staffmanage.view.StaffManageStatus;
import cn.oblevio.shop.staffmanage.view.StaffManageOffice;
import cn.oblevio.shop.staffmanage.view.StaffManageIntroduction;
import cn.oblevio.shop.staffmanage.view.StaffManageGender;
import cn.oblevio.shop.staffmanage.view.StaffManageDeduct;
import cn.oblevio.shop.staffmanage.view.StaffManageAddress;
import cn.oblevio.shop.activity.others.StaffHeadShow;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

import com.meg7.widget.CircleImageView;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class StaffManageInfo extends BaseActivity implements View.OnClickListener {

	private String staff_name;
	private String staff_mobile;
	private String staff_level;
	private int staff_level_id;
	private int is_section_cut;
	private Integer sell_deduct_flag;
	private String staff_introduce;
	private String staff_addr;
	private int base_salary;
	private int if_bind;

	private int staff_id;
	private static final String STAFF_ID = "STAFF_ID";
	private int staff_sex;
	private int staff_status;
	private String img_url2;
	private CircleImageView head_pic;

	/**
	 * Only the staff id travels; everything else is loaded from the server in onCreate.
	 */
	public static void startActivity(Context context, int staff_id) {
		Intent intent = new Intent(context, StaffManageInfo.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("员工信息");
		// 0 if the extra is missing; it is sent unchanged in the info request.
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		getNetData();
	}

	private void getNetData() {
		DhNet net = new DhNet();
		net.addParam("staff_id", staff_id);
		net.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		net.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		net.setUrl(ConstUrl.get("/manage/staff/info", ConstUrl.TYPE.SHOP_CLIENT));
		net.doPostInDialog(new NetCallBack(this.getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// The content view is set only once the response arrives, so initView and
					// bindView must run after it or their findViewById calls would find nothing.
					setContentView(R.layout.activity_staff_manage_info);
					initView();
					JSONObject jsonObject = response.jSONObj();
					bindView(jsonObject);
				} else {
					toast("网络请求失败");
					// On failure an empty-state layout replaces the page and its tv_name shows the
					// failure text; no retry is offered.
					setContentView(R.layout.forum_user_con_empty);
					((TextView) findViewById(R.id.tv_name)).setText("获取数据失败");
				}
			}
		});
	}

	private void bindView(JSONObject jsonObject) {
		// Values are kept in fields so onClick can later hand them to the editor pages.
		staff_sex = JSONUtil.getInt(jsonObject, "staff_sex");
		staff_status = JSONUtil.getInt(jsonObject, "staff_status");
		staff_level = JSONUtil.getString(jsonObject, "staff_level");
		staff_level_id = JSONUtil.getInt(jsonObject, "staff_level_id");
		is_section_cut = JSONUtil.getInt(jsonObject, "is_section_cut");
		sell_deduct_flag = JSONUtil.getInt(jsonObject, "sell_deduct_flag");
		staff_introduce = JSONUtil.getString(jsonObject, "staff_introduce");
		staff_name = JSONUtil.getString(jsonObject, "staff_name");
		staff_addr = JSONUtil.getString(jsonObject, "staff_addr");
		base_salary = JSONUtil.getInt(jsonObject, "base_salary");
		img_url2 = JSONUtil.getString(jsonObject, "img_url2");
		staff_mobile = JSONUtil.getString(jsonObject, "staff_mobile");
		if_bind = JSONUtil.getInt(jsonObject, "if_bind");
		// An empty mobile hides the phone row and its divider; otherwise the row stays visible,
		// but because this runs after initView, setClickable(false) overrides the clickable state
		// that setOnClickListener gave it, so the number cannot be edited from here.
		if (staff_mobile.equals("")) {
			findViewById(R.id.ll_phone).setVisibility(View.GONE);
			findViewById(R.id.phone_line).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_phone).setClickable(false);
			findViewById(R.id.tv_phone_arr).setVisibility(View.INVISIBLE);
		}
		// 0 means not linked; the message button then shows a dialog instead of opening chat.
		if (if_bind == 0) {
			findViewById(R.id.tv_grey_message).setVisibility(View.VISIBLE);
		}
		// A level id of 0 disables the status and office rows and hides their arrows, again
		// relying on running after initView.
		if (staff_level_id == 0) {
			findViewById(R.id.ll_status).setClickable(false);
			findViewById(R.id.ll_office).setClickable(false);
			findViewById(R.id.ll_status_arr).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_office_arr).setVisibility(View.INVISIBLE);
		}
		head_pic = (CircleImageView) findViewById(R.id.head_pic);
		bv(head_pic, img_url2, "USER_IMG_TYPE1");
		bv(findViewById(R.id.tv_name), staff_name);
		bv(findViewById(R.id.tv_s_id),
				JSONUtil.getString(jsonObject, "staff_job_id"));
		bv(findViewById(R.id.tv_join_time),
				JSONUtil.getString(jsonObject, "join_time"));
		bv(findViewById(R.id.tv_office), staff_level);
		bv(findViewById(R.id.tv_phone), staff_mobile);
		bv(findViewById(R.id.tv_introduction), staff_introduce);
		bv(findViewById(R.id.tv_address), staff_addr);
		// Only a value of 1 selects the first label; any other status or gender value, including
		// 0, shows the second.
		bv(findViewById(R.id.tv_status), staff_status == 1 ? "在职" : "离职");
		bv(findViewById(R.id.tv_gender), staff_sex == 1 ? "女" : "男");
		TextView tv_deduct = (TextView) findViewById(R.id.tv_deduct);
		TextView tv_deduct_sell = (TextView) findViewById(R.id.tv_deduct_sell);
		// Values 0, 1 and 2 pick a label; any other value leaves tv_deduct with the layout's own
		// text. The switch on sell_deduct_flag below works the same way for tv_deduct_sell.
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
		default:
			break;
		}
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
		default:
			break;
		}
		// The pattern always prints two decimals: a total_salary of 1234.5 shows as 1234.50 and an
		// integer base_salary of 3000 as 3000.00.
		DecimalFormat df = new DecimalFormat("0.00");
		bv(findViewById(R.id.tv_total_wage),
				df.format(JSONUtil.getFloat(jsonObject, "total_salary")));
		bv(findViewById(R.id.tv_wage), df.format(base_salary));
		bv(findViewById(R.id.tv_deduct_office),
				df.format(JSONUtil.getFloat(jsonObject, "level_salary")));
		bv(findViewById(R.id.tv_deduct_work),
				df.format(JSONUtil.getFloat(jsonObject, "work_salary")));
		bv(findViewById(R.id.tv_deduct_other),
				df.format(JSONUtil.getFloat(jsonObject, "other_salary")));
		bv(findViewById(R.id.tv_discount),
				df.format(JSONUtil.getFloat(jsonObject, "cut_salary")));
	}

	private void initView() {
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
		// tv_total_wage gets a listener too, but its case in onClick only shows a debug toast.
		findViewById(R.id.tv_total_wage).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the picture opens a viewer with img_url2, while rl_head starts the
		// change-picture flow in goPic.
		case R.id.head_pic:
			toastDebug("head_pic");
			StaffHeadShow.startActivity(this, img_url2);
			break;
		case R.id.ll_name:
			toastDebug("ll_name");
			// StaffManageAddress is launched for name, phone, address and wage with last arguments
			// 4, 2, 1 and 3 respectively; each editor case finishes this page so that a later
			// restart builds a fresh instance that refetches.
			StaffManageAddress.startActivity(getActivity(), staff_id,
					staff_name, 4);
			finish();
			break;
		case R.id.ll_phone:
			toastDebug("ll_phone");
			StaffManageAddress.startActivity(getActivity(), staff_id,
					staff_mobile, 2);
			finish();
			break;
		case R.id.ll_gender:
			toastDebug("ll_gender");
			// way 1 sends StaffManageGender down its path that saves on the server and reopens
			// this page.
			StaffManageGender.startActivity(getActivity(), staff_id,
					staff_sex, 1);
			finish();
			break;
		case R.id.ll_address:
			toastDebug("ll_address");
			StaffManageAddress.startActivity(getActivity(), staff_id,
					staff_addr, 1);
			finish();
			break;
		case R.id.ll_status:
			toastDebug("ll_status");
			StaffManageStatus.startActivity(getActivity(), staff_id,
					staff_status, 1);
			finish();
			break;
		case R.id.ll_office:
			toastDebug("ll_office");
			StaffManageOffice.startActivity(getActivity(), staff_id,
					staff_level_id, 1);
			finish();
			break;
		case R.id.ll_wage:
			toastDebug("ll_wage");
			// base_salary is turned into text because this launcher takes a string value.
			StaffManageAddress.startActivity(getActivity(), staff_id, ""
					+ base_salary, 3);
			finish();
			break;
		case R.id.ll_deduct:
			toastDebug("ll_deduct");
			// Both deduct rows open the same page and differ only in the last argument, 0 for
			// ll_deduct and 1 for ll_deduct_sell.
			StaffManageDeduct.startActivity(getActivity(), staff_id, 0, 0, 0);
			finish();
			break;
		case R.id.ll_deduct_sell:
			toastDebug("ll_deduct_sell");
			StaffManageDeduct.startActivity(getActivity(), staff_id, 0, 0, 1);
			finish();
			break;
		case R.id.ll_introduction:
			toastDebug("ll_introduction");
			StaffManageIntroduction.startActivity(getActivity(), staff_id,
					staff_introduce, 1);
			finish();
			break;
		case R.id.rl_head:
			toastDebug("rl_head");
			goPic();
			break;
		case R.id.tv_total_wage:
			toastDebug("tv_total_wage");
			break;
		case R.id.ll_bt_phone:
			toastDebug("ll_bt_phone");
			// A null or empty number gives an info dialog; otherwise a confirm dialog guards the
			// call.
			if (staff_mobile == null || staff_mobile.equals("")) {
				showDialog("该员工尚未登记电话号码");
			} else {
				final StaffStatusDialog dialog = new StaffStatusDialog(
						getActivity());
				dialog.builder().setText("     是否呼叫 \n " + staff_mobile)
						.setYesButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL dials immediately without the dialer screen, which
								// requires the CALL_PHONE permission.
								Intent callIntent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ staff_mobile));
								startActivity(callIntent);
								dialog.dismiss();
							}
						}).setNoButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).show();
			}
			break;
		case R.id.ll_bt_message:
			toastDebug("ll_bt_message");
			// Chat opens only when if_bind is not 0.
			if (if_bind == 0) {
				showDialog("该员工尚未关联APP");
			} else {
				MsgShopUsrChat.startActivity(getBaseActivity(), staff_id,
						staff_name, img_url2);
			}
			break;
		default:
			break;
		}
	}

	private void showDialog(String s) {
		// A one-button notice whose button just dismisses it.
		final StaffStatusDialog dialog = new StaffStatusDialog(getActivity());
		dialog.builder().setText(s).setYesButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).setHideBt(0).show();
	}

	/**
	 * Request codes for the gallery, camera and crop results; each routes a separate step in
	 * onActivityResult.
	 */
	public static final int code_photo = 100;
	public static final int code_came = 101;
	public static final int code_zoom = 102;
	/**
	 * Target file path shared by goPic, onActivityResult and toPic; it is set before the photo
	 * request is launched and read when each result comes back.
	 */
	private String path;

	private void goPic() {
		new ActionSheetDialog(this.getBaseActivity()).builder()
				.setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Each attempt gets a new temp file named with a second-resolution
						// timestamp; the two sheet items differ only in the boolean passed to
						// PhotoUtil, and both register the same two request codes.
						File dir = Utils.getSDCardDir("oblevio");
						File file = new File(dir, "tmp"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()));
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(getBaseActivity(), true,
								code_came, code_photo, file);
					}
				})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						File dir = Utils.getSDCardDir("oblevio");
						File file = new File(dir, "tmp"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()));
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(getBaseActivity(), false,
								code_came, code_photo, file);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving path unused.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery and camera results are both cropped to 300 by 300 under code_zoom, whose own
			// result then triggers toPic.
			case code_photo:
				PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path,
						data, 300, 300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path,
						300, 300, 1);
				break;
			case code_zoom:
				toPic();
				break;
			default:
				break;
			}
		}
	}

	private void toPic() {
		// A null file skips the upload without any message.
		File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
		if (file != null) {
			Utils.uploadFile(getBaseActivity(), "figure", file,
					new Utils.OnUploadFileCallBack() {
						@Override
						public void finish(JSONObject jo) {
							// The upload reply's id, not a URL, is what the modify endpoint
							// receives as staff_image.
							int img_id = JSONUtil.getInt(jo, "id");
							savaData(img_id);
						}
					});
		}
	}

	/**
	 * s is the uploaded image id; on success this page restarts itself so the new picture is
	 * loaded from the server.
	 */
	private void savaData(int s) {
		DhNet net = new DhNet();
		net.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		net.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		net.addParam("staff_id", staff_id);
		net.addParam("staff_image", s);
		net.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));
		net.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					BaseActivity.toast("头像保存成功");
					StaffManageInfo.startActivity(StaffManageInfo.this.getActivity(), staff_id);
					StaffManageInfo.this.finish();
				} else {
					BaseActivity.toast("网络请求失败");
				}
			}
		});
	}
}
