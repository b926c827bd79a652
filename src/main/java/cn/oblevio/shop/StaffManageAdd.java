/*
 * Creates a new staff record from a form, using text fields plus child screens that return gender,
 * status, position, commission settings and introduction. onClick and toDeduct start each child
 * screen with its own request code, and onActivityResult stores the answer in a field and updates
 * the matching label. The avatar flow runs from goPic to a camera or gallery result, then a crop,
 * then toPic, which uploads the cropped file and keeps the returned id in img_id. The save menu
 * item checks the fields in a fixed order and posts everything to the add-staff endpoint, closing
 * the screen on success.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.CommonDialog;

import com.meg7.widget.CircleImageView;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class StaffManageAdd extends BaseActivity implements View.OnClickListener {

	/**
	 * Menu id of the save item; onMenuItemClick compares the clicked item against it.
	 */
	private static final int CLICK = 0;
	/**
	 * Request codes for the photo flow: gallery picks come back as code_photo and camera shots as
	 * code_came, and each is then cropped and returns as code_zoom, which starts the upload.
	 */
	public static final int code_photo = 100;
	public static final int code_came = 101;
	public static final int code_zoom = 102;
	
	/**
	 * Request codes for the child screens; they share one switch in onActivityResult with the
	 * photo codes, so all of them must stay distinct.
	 */
	private static final int GENDER = 111;
	private static final int STATUS = 222;
	private static final int OFFICE = 333;
	private static final int DEDUCT = 444;
	private static final int INTRODUCTION = 555;
	
	private CircleImageView head_pic;
	private TextView tv_gender;
	private TextView tv_introduction;
	private TextView tv_status;
	private TextView tv_office;
	private TextView tv_deduct;
	private TextView tv_deduct_sell;
	
	/**
	 * Absolute path of the cropped file that was last sent for upload.
	 */
	private String pathToUpload;
	/**
	 * Path of the temp image file set in goPic; the camera, pick and crop steps all read it, so it
	 * must be set before any of them runs.
	 */
	private String path;
	/**
	 * Server id of the uploaded avatar, sent as staff_image; it stays 0 until an upload callback
	 * sets it.
	 */
	private int img_id;
	
	private CheckEdit ed_name;
	private CheckEdit ed_phone;
	private EditText et_address;
	private EditText et_staffid;
	private EditText et_wage;
	
	/**
	 * Commission lists returned by the deduct screen; each is sent and passed back only when its
	 * matching mode equals 2.
	 */
	private String deduct_content;
	private String deduct_content_sell;
	private String introduction_content;
	private String level_name_content;
	
	private int gender_content = 1; //1为女 其他为男
	private int status_content = 1; //1为在职 其他为离职
	private int staff_level_id_content = -1;  //默认为-1 即未选职位 选择后为职位id
	private int is_section_cut = 0;//0为未开启 1为基础劳动提成 2为劳动业绩提成
	/**
	 * Sales commission mode: 0 off, 1 basic, 2 performance, matching the labels set in
	 * onActivityResult.
	 */
	private int sell_deduct_flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_manage_add);
		setTitle("添加员工");
		
		initView();
	}
	
	/**
	 * Binds the form widgets and sends every row tap to onClick; it must run after setContentView
	 * so the views exist.
	 */
	private void initView(){
		head_pic = (CircleImageView) findViewById(R.id.head_pic);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		tv_status = (TextView) findViewById(R.id.tv_status);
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
		items.add("保存", CLICK, MenuItem.Graty.Right);
	}
	
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// Checks run in order and stop at the first failure: name, phone, staff number, position,
		// then at least one commission, and only after all pass is the request built.
		if (item.getId()==CLICK) {
			
			final String name = ed_name.getText().toString().trim();
			//特殊字符
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			// A single character from this set of ASCII and full-width punctuation anywhere in the
			// name rejects it, e.g. "Li.Ming" fails on the dot because a dot inside the brackets
			// is literal.
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(name);
			if (name.equals("")) {
				toast("姓名不能为空");
			}else if(name.length()<2 || name.length()>20){
				toast("姓名应该为2-20个字符");
			}else if(m.find()){
				toast("姓名不能有特殊字符");
			}else{
				String phone = ed_phone.getText().toString().trim();
				// Phone is optional: empty passes, and otherwise only the length, exactly 11, is
				// checked.
				if (phone.length()!=0 && phone.length()!=11) {
					toast("手机号必须为11位");
				}else{
					
					final String staffid = et_staffid.getText().toString().trim();
					if (staffid.equals("")) {
						toast("工号不能为空");
					}else if(Integer.parseInt(staffid)>1000000 || Integer.parseInt(staffid)<0){
						toast("工号在0-1000000之间");
					}else{
						// -1 means no position has been picked yet; an OFFICE result overwrites
						// it.
						if (staff_level_id_content == -1 ) {
							toast("职位不能为空");
						}else{
							// Both modes at 0 means no commission is on, so instead of saving, the
							// dialog sends the user to the labour commission screen (type 0).
							if (is_section_cut == 0 && sell_deduct_flag == 0) {
								final CommonDialog commonDialog = new CommonDialog(getActivity());
								final CommonDialog builder = commonDialog.builder();
								builder.setContent("请至少开启一个提成").setPositiveButton("确定", new CommonDialog.ClickDialog() {
									@Override
									public void onClickDialog() {
										toDeduct(0);
										builder.dismiss();
									}
								}).show();
							}else{
								
								toastDebug("保存");
								DhNet dhNet = new DhNet();
								dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
								dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
								// Stays 0 when no avatar was uploaded.
								dhNet.addParam("staff_image", img_id);
								dhNet.addParam("staff_name", ed_name.getText().toString().trim());
								dhNet.addParam("staff_mobile", ed_phone.getText().toString().trim());
								dhNet.addParam("staff_sex", gender_content);
								dhNet.addParam("staff_addr", et_address.getText().toString().trim());
								// Sent as the trimmed text rather than the parsed number.
								dhNet.addParam("staff_job_id", et_staffid.getText().toString().trim());
								dhNet.addParam("staff_status", status_content);
								dhNet.addParam("staff_level_id", staff_level_id_content);
								// An empty wage is sent as 0; otherwise the text is parsed as an
								// integer.
								String wage = et_wage.getText().toString().trim();
								if (!wage.equals("")) {
									 dhNet.addParam("base_salary", Integer.parseInt(wage));
								}else{
									dhNet.addParam("base_salary", 0);
								}
								dhNet.addParam("is_section_cut", is_section_cut);
								// The detailed lists go along only for the performance modes
								// (value 2); mode 1 sends no list.
								if (is_section_cut==2) {
									dhNet.addParam("section_list", deduct_content);
								}
								if (sell_deduct_flag==2) {
									dhNet.addParam("section_list_sell", deduct_content_sell);
								}
								dhNet.addParam("staff_introduce", introduction_content);
								dhNet.setUrl(ConstUrl.get("/manage/add/staff/", ConstUrl.TYPE.SHOP_CLIENT));
								
								// Posts while a progress dialog shows; on success the screen
								// closes, and otherwise the server message is shown and the form
								// stays for another try.
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
									@Override
									public void doInUI(Response response, Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											toast("保存成功");
											finish();
										}else{
											toast(response.msg);
										}
									}
								});
							}
						}
					}
				}
			}
		}else{
			// Any other menu id is treated as the back arrow.
			toastDebug("back箭头键");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		toastDebug("返回");
	}

	@Override
	public void onClick(View v) {
		// Each picker is given its current value so it can show the earlier choice.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_head_pic:
			goPic();
			break;
		case R.id.ll_gender:
			intent = new Intent(this,StaffManageGender.class);
			intent.putExtra("gender_content", gender_content);
			startActivityForResult(intent, GENDER);
			break;
		case R.id.ll_status:
			intent = new Intent(this,StaffManageStatus.class);
			intent.putExtra("STATUS_CONTENT", status_content);
			startActivityForResult(intent, STATUS);
			break;
		case R.id.ll_office:
			intent = new Intent(this,StaffManageOffice.class);
			intent.putExtra("staff_level_id_content", staff_level_id_content);
			startActivityForResult(intent, OFFICE);
			break;
		case R.id.ll_deduct:
			toDeduct(0);
			
			break;
		case R.id.ll_deduct_sell:
			toDeduct(1);
			
			break;
		case R.id.ll_introduction:
			intent = new Intent(this,StaffManageIntroduction.class);
			intent.putExtra("INTRODUCTION_CONTENT", introduction_content);
			startActivityForResult(intent, INTRODUCTION);
			break;

		default:break;
		}
	}

	/**
	 * Opens the commission editor on tab 0 (labour) or 1 (sales) and passes both current modes,
	 * plus the stored list for any mode at 2, so earlier edits come back; other type values send
	 * no DEDUCT_TYPE.
	 */
	private void toDeduct(int type) {
		Intent intent;
		intent = new Intent(StaffManageAdd.this,StaffManageDeduct.class);
		if (type==0) {
			intent.putExtra("DEDUCT_TYPE", 0);
		}else if(type==1){
			intent.putExtra("DEDUCT_TYPE", 1);
		}
		intent.putExtra("IS_SECTION_CUT", is_section_cut);
		intent.putExtra("SELL_DEDUCT_FLAG", sell_deduct_flag);
		if (is_section_cut==2) {
			intent.putExtra("DEDUCT_CONTENT", deduct_content);
		}
		if (sell_deduct_flag==2) {
			intent.putExtra("DEDUCT_CONTENT_SELL", deduct_content_sell);
		}
		startActivityForResult(intent, DEDUCT);
	}
	
	/**
	 * 选择拍照或从相册获取头像
	 */
	private void goPic() {
		new ActionSheetDialog(getBaseActivity()).builder()
		.setTitle("请选择操作").setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			
			@Override
			public void onClick(int which) {
				// Builds a temp file name in the app folder, stamped to the second, and stores its
				// path before launching, because the result handlers read path later.
				File savePath = Utils.getSDCardDir("oblevio");
				File theFile = new File(savePath, "tmp"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				path = theFile.getAbsolutePath();
				PhotoUtil.getPhoto(getBaseActivity(), true, code_came,
						code_photo, theFile);
			}
		}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			
			@Override
			public void onClick(int which) {
				// Same temp file setup as the camera item; the false flag asks PhotoUtil for the
				// gallery instead of the camera.
				File savePath = Utils.getSDCardDir("oblevio");
				File theFile = new File(savePath, "tmp"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				path = theFile.getAbsolutePath();
				PhotoUtil.getPhoto(getBaseActivity(), false, code_came,
						code_photo, theFile);
			}
		}).show();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and leave every field unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case code_photo:
				// Both image sources are cropped to 300x300, and the crop result comes back as
				// code_zoom.
				PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path,
						data, 300, 300, 1);
				break;
			case code_zoom:
				toPic();
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom,
						path, 300, 300, 1);
				break;
			case GENDER:
				// A missing extra reads as 0, which shows 男 because only 1 maps to 女.
				gender_content = data.getExtras().getInt("gender_content", 0);
				tv_gender.setText(gender_content==1?"女":"男");
				toastDebug(gender_content==1?"女":"男");
				break;
			case STATUS:
				status_content = data.getExtras().getInt("STATUS_CONTENT", 0);
				tv_status.setText(status_content==1?"在职":"离职");
				toastDebug(status_content==1?"在职":"离职");
				break;
			case OFFICE:
				level_name_content = data.getExtras().getString("level_name_content");
				// A missing id reads as 0 rather than -1.
				staff_level_id_content = data.getExtras().getInt("staff_level_id_content", 0);
				// The label changes only when a non-empty name came back.
				if (level_name_content!=null && !level_name_content.equals("")) {
					tv_office.setText(level_name_content);
					toastDebug(level_name_content);
				}
				break;
			case DEDUCT:
				// Missing int extras read as 0, which turns that commission off.
				deduct_content = data.getExtras().getString("DEDUCT_CONTENT");
				deduct_content_sell = data.getExtras().getString("DEDUCT_CONTENT_SELL");
				is_section_cut = data.getExtras().getInt("IS_SECTION_CUT");
				sell_deduct_flag = data.getExtras().getInt("SELL_DEDUCT_FLAG");
				
				// Values outside 0 to 2 leave the label as it was.
				if (is_section_cut == 0) {
					tv_deduct.setText("未开启");
				}else if(is_section_cut == 1){
					tv_deduct.setText("基础劳动提成");
				}else if(is_section_cut == 2){
					tv_deduct.setText("劳动业绩提成");
				}
				
				if (sell_deduct_flag == 0) {
					tv_deduct_sell.setText("未开启");
				}else if(sell_deduct_flag == 1){
					tv_deduct_sell.setText("基础销售提成");
				}else if(sell_deduct_flag == 2){
					tv_deduct_sell.setText("销售业绩提成");
				}
				
				break;
			case INTRODUCTION:
				// May be null when the child screen returned no text.
				introduction_content = data.getExtras().getString("INTRODUCTION_CONTENT");
				tv_introduction.setText(introduction_content);
				toastDebug(introduction_content);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void toPic() {
		// Compresses the cropped image at path to 300x300 and loads a preview bitmap; the preview
		// appears only once the upload returns.
		File tonPhotoZoom = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
		final Bitmap localImage = PhotoUtil.getLocalImage(tonPhotoZoom, 300, 300);
		// Nothing is uploaded when compression returns no file.
		if (tonPhotoZoom != null) {
			pathToUpload = tonPhotoZoom.getAbsolutePath();
			Utils.uploadFile(getBaseActivity(), "figure", tonPhotoZoom,
					new Utils.OnUploadFileCallBack() {
						@Override
						public void finish(JSONObject jo) {
							// The id goes out later as staff_image, and the preview is set in the
							// same callback so the picture and the id change together.
							img_id = JSONUtil.getInt(jo, "id");
							head_pic.setImageBitmap(localImage);
						}
					});
		}
	}
	
}
