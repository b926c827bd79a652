/*
 * Shows the signed-in user's profile and saves it when the screen is left. getUserInfo loads the
 * profile from the server, binds the basic fields, presets the picker dialogs, and asks TreeUtil
 * for two option trees; initData and initExt then build one row per group from the tree that
 * matches the sex label. bindEx fills those rows from the saved user_ex JSON, and onExSelResult
 * takes new picks sent as events from RegExSelActivity. finish is overridden to call doPost, which
 * uploads any new avatar first and then posts every field with addPost; the screen only closes
 * after the server accepts the update.
 */
package cn.oblevio.shop.activity.others;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.AppTree;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.TreeUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionSheetDialog;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.MyAddressDialog;
import cn.oblevio.shop.view.dialog.MyDateDialog;
import cn.oblevio.shop.view.dialog.MySelDialog;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The group selections are shared with RegExSelActivity through its static sel_ids map, which is
 * filled here and cleared after a successful save.
 */
public class UsrExInfoActivity extends BaseActivity {
	private final static String TAG = "[Dev][UsrExInfo]";

	/**
	 * Container for the group rows; initExt empties and refills it, and checkItemSelect counts its
	 * children.
	 */
	private LinearLayout ly_ex;
	private EditText ed_nick;

	/**
	 * Request codes for the PhotoUtil flow: pick and camera both lead to a crop returned under
	 * code_zoom.
	 */
	public final static int code_photo = 100;
	public final static int code_came = 101;
	public final static int code_zoom = 102;
	private MySelDialog sexDialog,heightDialog,weightDialog;
	private MyDateDialog dateDialog;
	private TextView tv_location,tv_lvtext,tv_score,tv_btlvtext,tv_btscore;
	private TextView tv_complete;
	private TextView ed_phone;
	private TextView tv_sex,tv_height,tv_weight,tv_date,tv_loginType;
	/**
	 * Group keys, one per row in ly_ex order; itemNames holds the row labels at the same indexes.
	 */
	private String[] names;
	private String[] itemNames;
	/**
	 * Absolute path of the temporary image file, set before the camera or crop activity starts and
	 * read back when its result arrives.
	 */
	protected String path;
	/**
	 * Non-null only after a new avatar has been cropped; doPost uploads it before saving.
	 */
	private String pathToUpload;
	@InjectView(click = "onClick",id = R.id.ly_phone_number)
	View lyPhoneNumber;
	@InjectView(id = R.id.tv_bind_phone_tip)
	TextView tvBindPhoneTip;
	@InjectView(id = R.id.ly_login_passwd)
	View lyLoginPasswd;
	@InjectView(click = "onClick",id = R.id.tv_passwd)
	TextView tvPasswd;
	private String phoneNumber;

	private LinearLayout ly_lvtext,ly_btlvtext;

	private ImageView userImg;

	private MyAddressDialog locationDialog;

	/**
	 * Only set from the upload response in doPost, so it stays null unless a new avatar was
	 * uploaded.
	 */
	protected String head_url;

	/**
	 * Selected ids per group, at the same index as names; passed to RegExSelActivity as GROUP_IDS.
	 */
	private String[] ids;

	/**
	 * Raw JSON array string of saved group selections from the server, read by bindEx.
	 */
	protected String user_ex;

	/**
	 * Launches this screen without extras; all data is fetched from the server in onCreate.
	 */
	public static  void startActivity(Context context){
		Intent intent=new Intent(context,UsrExInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_ex);
		// Views and listeners must exist before getUserInfo, whose callback writes into them.
		init();
		getUserInfo();
	}

	private void init(){
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexCick(v);
			}
		});
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_height.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				heightCick(v);
			}
		});
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weightCick(v);
			}
		});
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateCick(v);
			}
		});
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				locationCick(v);
			}
		});
		ly_lvtext = (LinearLayout) findViewById(R.id.ly_lvtext);
		tv_lvtext = (TextView) findViewById(R.id.tv_lvtext);
		tv_score = (TextView) findViewById(R.id.tv_score);
		ly_btlvtext = (LinearLayout) findViewById(R.id.ly_btlvtext);
		tv_btlvtext = (TextView) findViewById(R.id.tv_btlvtext);
		tv_btscore = (TextView) findViewById(R.id.tv_btscore);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		ed_phone = (TextView) findViewById(R.id.ed_phone);
		tv_loginType = (TextView) findViewById(R.id.tv_loginType);
		ed_nick = (EditText) findViewById(R.id.ed_nick);
		ly_ex = (LinearLayout) findViewById(R.id.ly_ex);

		initView();
		setTitle("编辑资料");
		tv_loginType.setText(UserDataUtils.getInstance().getLoginType());
		// Registers onExSelResult for events; onDestroy removes the registration.
		EventInjectUtil.inject(this);
		ed_nick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_nick.setCursorVisible(true);
			}
		});
		// Caps the nickname at 12 characters.
		ed_nick.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
	}

	/**
	 * Fetches the profile for the cached user id and binds it on the UI thread; it runs again when
	 * a child screen returns result code 1, 2 or 4.
	 */
	private void getUserInfo()
	{
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("user_id",UserDataUtils.getInstance().getUser_id());
		DhNet dhNet=getDhNet(ConstUrl.get("/user/get/user_information",1),par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				JSONObject jo=response.jSONObj();
				ViewUtil.bindView(tv_date, JSONUtil.getString(jo, "user_birthday"));
				try {
					// The birthday string must be in yyyy-MM-dd form, the same order dateCick
					// writes, so the date dialog opens on the saved day.
					Date sd = new SimpleDateFormat("yyyy-MM-dd").parse(JSONUtil.getString(jo, "user_birthday"));
					Calendar calc=Calendar.getInstance();
					calc.setTime(sd);
					if(sd!=null){
						if(dateDialog==null){
							dateDialog=MyDateDialog.getInstance(getBaseActivity());
						}
						int year=calc.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, so March comes back as 2 and is passed to
						// the dialog as 3.
						int mouth=calc.get(Calendar.MONTH)+1;
						int day=calc.get(Calendar.DAY_OF_MONTH);
						dateDialog.set(year,mouth,day);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ViewUtil.bindView(tv_height, JSONUtil.getString(jo, "user_height")+"cm");
				if(heightDialog==null){
					heightDialog=MySelDialog.getInstance(getBaseActivity());
					heightDialog.setTitle("请选择身高");
					heightDialog.setData(Utils.makeData(80,120,"cm"));
				}
				// The dialog position is the height minus 120, so a stored 165 selects index 45.
				heightDialog.setPosition(Integer.parseInt(JSONUtil.getString(jo, "user_height"))-120);
				ViewUtil.bindView(tv_weight, JSONUtil.getString(jo, "user_weight")+"kg");
				if(weightDialog==null){
					weightDialog=MySelDialog.getInstance(getBaseActivity());
					weightDialog.setTitle("请选择体重");
					weightDialog.setData(Utils.makeData(100,40,"kg"));
				}
				// Same scheme as height with 40 subtracted, so a weight of 55 selects index 15.
				weightDialog.setPosition(Integer.parseInt(JSONUtil.getString(jo, "user_weight"))-40);
				ViewUtil.bindView(tv_location, JSONUtil.getString(jo, "user_address"));
				// user_sex "0" shows 男 and any other value shows 女; addPost maps the label back to
				// 0 or 1.
				ViewUtil.bindView(tv_sex, JSONUtil.getString(jo, "user_sex").equals("0") ? "男" : "女");
				ViewUtil.bindView(ed_nick, JSONUtil.getString(jo, "user_other_name"));
				ViewUtil.bindView(userImg, JSONUtil.getString(jo, "user_images"), "USER_IMG_TYPE");
				ViewUtil.bindView(tv_lvtext, "Lv."+JSONUtil.getInt(jo,"forum_level"));
				Integer lv=JSONUtil.getInt(jo, "forum_level");
				Utils.dealForumLv(lv,ly_lvtext);
				ViewUtil.bindView(tv_score, JSONUtil.getString(jo,"forum_score"));
				ViewUtil.bindView(tv_btlvtext, "Lv."+JSONUtil.getInt(jo,"beauty_level"));
				Integer btlv=JSONUtil.getInt(jo, "beauty_level");
				Utils.dealBeautyLv(btlv,ly_btlvtext);
				ViewUtil.bindView(tv_btscore, JSONUtil.getString(jo,"beauty_index"));
				user_ex=JSONUtil.getString(jo, "user_ex");
				tv_loginType.setHint(UserDataUtils.getInstance().getLoginType());
				// The option trees arrive in a callback, and only then are the group rows built
				// and user_ex applied.
				TreeUtil.initDialog(getBaseActivity(),new TreeUtil.TreeCallBack() {
					@Override
					public void onSuccess(AppTree rootMan, AppTree rootWoman) {
						initData(rootMan,rootWoman);
					}
				});
				int bindFlag = UserDataUtils.getInstanceForcusRefresh().getBind_flag();
				phoneNumber = JSONUtil.getString(jo, "user_mobile");
				// The label set here, 绑定 or 修改, is what doEditPhone reads later to choose the bind
				// or the edit screen.
				if(bindFlag == 0 || phoneNumber == null || phoneNumber.length() == 0) {
					tvBindPhoneTip.setText("绑定");
				} else {
					ViewUtil.bindView(ed_phone, JSONUtil.getString(jo, "user_mobile"));
					tvBindPhoneTip.setText("修改");
				}

				//控制密码一栏显示状态
				if(bindFlag == 0) {
					lyLoginPasswd.setVisibility(View.GONE);
				} else {
					lyLoginPasswd.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);

			}

		});
	}

	/**
	 * Applies user_ex to the rows; it does nothing until initExt has built the rows and user_ex
	 * has been loaded.
	 */
	protected void bindEx(){
		if(vies!=null && user_ex!=null){
			try {
				JSONArray array=new JSONArray(user_ex);
				// sel_ids is static on RegExSelActivity, so selections restored here are what that
				// screen shows as already chosen.
				if(RegExSelActivity.sel_ids==null){
					RegExSelActivity.sel_ids=new HashMap<String,Set<Integer>>();
				}
				// Each entry has a group and a map field; map is itself a JSON string holding
				// value, the shown text, and id, one id or several joined by commas.
				ids=new String[names.length];
				for(int i=0;i<array.length();i++){
					JSONObject joi=JSONUtil.getJSONObjectAt(array, i);
					String group=JSONUtil.getString(joi,"group");
					Set<Integer> tmp=RegExSelActivity.sel_ids.get(group);
					if(tmp==null){
						tmp=new HashSet<Integer>();
					}
					TextView tv=(TextView)vies.get(group);
					// A row exists only for groups of the current tree, so entries for other
					// groups are skipped. A non-null row also means the group is a key of vies and
					// therefore in names, so the index lookup below finds it.
					if(tv!=null){
						String map=JSONUtil.getString(joi, "map");
						JSONObject joi1=new JSONObject(map);
						String value=JSONUtil.getString(joi1,"value");
						String id=JSONUtil.getString(joi1,"id");
						// A blank id leaves the tag null, and checkItemSelect then counts the row
						// as unselected.
						if(id!=null && !id.trim().equals("")){
							tv.setTag(id);
						}else{
							tv.setTag(null);
						}
						ids[Arrays.asList(names).indexOf(group)]=id;
						ViewUtil.bindView(tv, value);
						if(id!=null){
							try{
								if(id.indexOf(",")!=-1){
									// This local array hides the ids field; it only feeds the
									// per-group set.
									String[] ids=id.split(",");
									for(int j=0;j<ids.length;j++){
										tmp.add(Integer.parseInt(ids[j]));
									}
									RegExSelActivity.sel_ids.put(group, tmp);
								}else if(id.length()>0){
									tmp.add(Integer.parseInt(id));
									RegExSelActivity.sel_ids.put(group, tmp);
								}
							}catch (RuntimeException e){
								e.printStackTrace();
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Result codes are checked twice: RESULT_OK results drive the avatar flow, and the codes 1, 2
	 * or 4 from any request reload the profile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case code_photo:
				toast("选完图片回调进来");
				// Crops the picked image to 300x300 and returns here under code_zoom.
				PhotoUtil.onPhotoFromPick(this, code_zoom, path, data, 300, 300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(this, code_zoom, path, 300, 300, 1);
				break;
			case code_zoom:
				// The compressed file is both shown now and remembered as the avatar to upload on
				// exit.
				File file=PhotoUtil.onPhotoZoom(path, 300, 300, 30);//生成压缩过后的图片

				Bitmap bitmap=PhotoUtil.getLocalImage(file, 300, 300);

				userImg.setImageBitmap(bitmap);//界面显示新图片

				pathToUpload = file.getAbsolutePath();

				break;
			case code_camera_miui:
				miuiCrop();
				break;
			case code_photo_miui:
				Log.i(TAG,"小米手机选完相册后回调");
				// Turns the gallery content URI into a file path that miuiCrop can wrap in a file
				// URI.
				miuiPath = PhotoUtil.getPath(this, data.getData());
				Toast.makeText(this,miuiPath, Toast.LENGTH_SHORT).show();
				miuiCrop();
				break;
			case code_zoom_miui:
				Log.i(TAG,"小米手机裁剪完后回调");
				try {
					// The crop activity wrote its output to miuiOutUri, the file behind path,
					// which is then marked for upload.
					InputStream in = getContentResolver().openInputStream(miuiOutUri);
					Bitmap bitmapTmp;
					try {
						bitmapTmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					userImg.setImageBitmap(bitmapTmp);
					pathToUpload = path;
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		switch (resultCode) {
			case 1:
			case 2:
			case 4:
				getUserInfo();
				break;
		}
	}

	/**
	 * The avatar and the text next to it open the same photo chooser.
	 */
	private void initView(){
		userImg = (ImageView) findViewById(R.id.userImg);
		userImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});
		findViewById(R.id.tv_selimg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});
	}


	/**
	 * Runs on every exit. With a new avatar it compresses the file to 300x300, uploads it under
	 * "figure", and only then saves the profile with the returned id and url; otherwise it saves
	 * at once without an image id.
	 */
	private void doPost(){
		if (pathToUpload != null){
			File file = Utils.comPress(pathToUpload, 300, 300);
			Utils.uploadFile(this, "figure", file, new Utils.OnUploadFileCallBack() {
				@Override
				public void finish(JSONObject jo) {
					// Stored in the field so addPost's success handler can update the cached
					// avatar URL.
					head_url = JSONUtil.getString(jo,"url");
					addPost(JSONUtil.getString(jo,"id"), head_url);
				}
			});
		}else{
			addPost(null, head_url);
		}
	}

	/**
	 * Offers camera or gallery. The camera goes through PhotoUtil with code_came and code_photo;
	 * the gallery goes through miuiPicSel and the crop intent.
	 */
	public void picSel(View view){
		new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								int checkPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
								// Without the CAMERA grant this tap only sends the permission
								// request, and no photo is taken.
								if(checkPermission != PackageManager.PERMISSION_GRANTED) {
									AndPermission.with(getActivity())
											.requestCode(code_came)
											.permission(Manifest.permission.CAMERA)
											.send();
								} else {
									File dir = Utils.getSDCardDir("oblevio");
									// The temporary file name is tmp plus a timestamp to the
									// second, so each capture gets a new file.
									File file = new File(dir, "tmp"
											+ new SimpleDateFormat("yyyyMMddHHmmss")
											.format(new Date()));
									path = file.getAbsolutePath();
									PhotoUtil.getPhoto(UsrExInfoActivity.this, true,
											code_came, code_photo, file);
								}
							}
						})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								miuiPicSel();
							}
						}).show();
	}

	/**
	 * Sends every field as it is shown on screen. Only the server's answer decides whether the
	 * screen closes.
	 */
	protected void addPost(String imgId,String head_url) {
		UserDataUtils user = UserDataUtils.getInstance();
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("user_id", user.getUser_id());
		par.put("user_other_name", ed_nick.getText().toString());
		// Without a new image id, user_images is left out of the request.
		if  (imgId != null && imgId.length()>0)
		{
			par.put("user_images",imgId);
		}
		par.put("user_mobile", ed_phone.getText().toString());
		par.put("user_birthday", tv_date.getText().toString());
		// The label 女 is sent as 1 and any other label as 0, mirroring getUserInfo.
		par.put("user_sex",tv_sex.getText().toString().equals("女")? 1 : 0);
		// The display suffixes are stripped so only the number is sent.
		par.put("user_height", tv_height.getText().toString().replace("cm",""));
		par.put("user_weight", tv_weight.getText().toString().replace("kg",""));
		par.put("user_address", tv_location.getText().toString());
		// Merges all row tags into one id set, splitting comma lists. Tags are either "3,5" from
		// bindEx or "[7]" from onExSelResult; with both, the set prints as "[3, 5, [7]]", and
		// removing brackets and spaces leaves "3,5,7". Duplicate ids collapse, and the order
		// follows the HashSet.
		Set<String> keys=vies.keySet();
		Set<String> idset=new HashSet<String>();
		for (String key : keys) {
			TextView tv_desc=(TextView) vies.get(key);
			Object dis=tv_desc.getTag();
			if(dis!=null){
				String ids=dis+"";
				if((dis+"").indexOf(",")!=-1){
					String[] idss=ids.split(",");
					for (int i = 0; i < idss.length; i++) {
						idset.add(idss[i]);
					}
				}else{
					idset.add(ids);
				}
			}
		}
		if(idset.size()>0){
			String idstr=idset.toString().replace("[","").replace("]","").replace(" ", "");
			par.put("user_information_json", idstr);
		}else{
			par.put("user_information_json", "");
		}
		DhNet dhNet=getDhNet(ConstUrl.get("/user/update/user_information",1),par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response responseout, Integer transfer) {
				super.doInUI(responseout, transfer);
				if (responseout.isSuccess()) {
					UserDataUtils usr=UserDataUtils.getInstance();
					if(UserDataUtils.getInstance()!=null){
						// The parameter hides the field; both hold the uploaded url or null.
						if(head_url!=null)
							usr.setUser_img_url(head_url);
						usr.setUser_other_name(ed_nick.getText().toString());
					}
					// After 500 ms it clears the shared selections and calls the real finish,
					// since this class's finish would post again.
					ed_nick.postDelayed(new Runnable() {
						@Override
						public void run() {
							RegExSelActivity.clearAll();
							UsrExInfoActivity.super.finish();
							toast("修改用户信息成功");
						}
					},500);
				}else if(responseout.getCode()==300){
					// Code 300 means the nickname is taken. 重试 runs no code of its own, so the
					// screen stays open and the next exit posts again; 退出 closes without saving.
					new MyAlertDialog(getBaseActivity()).builder()
							.setMsg("该昵称已存在")
							.setPositiveButton("重试", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setNegativeButton("退出", new OnClickListener() {
								@Override
								public void onClick(View v) {
									UsrExInfoActivity.super.finish();
								}
							}).show();
				}else{
					// Any other failure gets the same two choices with a network message.
					new MyAlertDialog(getBaseActivity()).builder()
							.setMsg("网络不给力，资料尚未保存")
							.setPositiveButton("重试", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setNegativeButton("退出", new OnClickListener() {
									@Override
									public void onClick(View v) {
										UsrExInfoActivity.super.finish();
									}
								}).show();
				}
			}
		});
	}

	/**
	 * The title-bar back item, the back key and finish all lead to doPost, so leaving always tries
	 * to save.
	 */
	@Override
	public void backItemClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Does not close the screen; closing happens through super.finish in addPost's callback or an
	 * 退出 button.
	 */
	@Override
	public void finish() {
		doPost();
	}

	/**
	 * Builds the rows from the tree matching the current sex label and rebuilds them whenever that
	 * label changes.
	 */
	protected void initData(final AppTree rootMan,final AppTree rootWoman) {
		App.runInUi(new Runnable() {
			@Override
			public void run() {
				// Only the label 女 selects the woman tree; any other text, even empty, selects the
				// man tree.
				if(tv_sex.getText().toString().equals("女")){
					initExt(rootWoman,false);
				}else{
					initExt(rootMan,true);
				}
				// Each call adds another watcher.
				tv_sex.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
						if(tv_sex.getText().toString().equals("女")){
							initExt(rootWoman,false);
						}else{
							initExt(rootMan,true);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});
			}
		});
	}

	/**
	 * Each call replaces all rows, rewrites names and itemNames, and replaces the entries in
	 * vies by group, then re-applies user_ex and the completion figure.
	 */
	private void initExt(AppTree root,boolean isMan){
		// vies must be cleared so that groups of the previous tree do not stay in addPost's merge.
		ly_ex.removeAllViews();
		vies.clear();
		List<AppTree> childs=root.getChild();
		names=new String[childs.size()];
		itemNames=new String[childs.size()];
		ids=new String[childs.size()];
		for(int i=0;i<childs.size();i++){
			LogUtils.log("extmsg",childs.get(i).getItemName()+"   "+childs.get(i).getItemId());
			AppTree note = childs.get(i);
			View child=getLayoutInflater().inflate(R.layout.reg_ex_litem, null);
			ViewUtil.bindView(child.findViewById(R.id.tv_name), note.getItemName());
			TextView tv_desc=(TextView) child.findViewById(R.id.tv_desc);
			ly_ex.addView(child);
			final int position=i;
			names[i] = note.getGroup();
			itemNames[i] = note.getItemName();
			// The row's desc view is keyed by group, which is how bindEx and onExSelResult find
			// it.
			vies.put(names[position], tv_desc);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Picks come back as a RegExSelActivity_RESULT_SUCCESS event to onExSelResult,
					// not through onActivityResult.
					Intent intent = new Intent(getApplicationContext(), RegExSelActivity.class);
					intent.putExtra("GROUP_NAME", names[position]);
					intent.putExtra("GROUP_NAMES", names);
					intent.putExtra("ITEM_NAMES",itemNames);
					View tv=vies.get(names[position]);
					// GROUP_ID is the tag as text, so a row with no selection sends the string
					// "null".
					if(tv!=null){
						intent.putExtra("GROUP_ID", tv.getTag()+"");
						intent.putExtra("GROUP_IDS", ids);
					}
					intent.putExtra("GROUP_NAMES", names);
					intent.putExtra("POSITION", position);
					intent.putExtra("IS_MAN", isMan);
					startActivity(intent);
				}
			});
			// The last row hides its divider line.
			if(i==childs.size()-1){
				child.findViewById(R.id.line).setVisibility(View.GONE);
			}
		}
		// Restoring selections before counting makes the completion figure include saved values.
		bindEx();
		checkItemSelect();
	}

	/**
	 * A row counts as filled when its desc view carries a tag.
	 */
	private void checkItemSelect(){
		int allCount=ly_ex.getChildCount();
		int selectCounts=0;
		for (int i = 0; i < ly_ex.getChildCount(); i++) {
			TextView tv_desc=(TextView) ly_ex.getChildAt(i).findViewById(R.id.tv_desc);
			if(tv_desc!=null && tv_desc.getTag()!=null){
				selectCounts++;
			}
		}
		// Integer division truncates: 3 filled rows out of 7 give 300/7 = 42%.
		onComplete(selectCounts*100/allCount);
	}

	private void onComplete(int complete){
		tv_complete.setText(complete+"%");
	}

	/**
	 * Maps each group key to its row's desc TextView; it is rebuilt by initExt and read by bindEx,
	 * addPost and the row clicks.
	 */
	private Map<String,View> vies=new HashMap<String, View>();
	/**
	 * Receives one group's selection, with its id and name sets and its row position.
	 */
	@OnEvent(name = "RegExSelActivity_RESULT_SUCCESS" ,ui = true)
	public boolean onExSelResult(String group,HashSet<String> id,HashSet<String> names,int position){
		TextView tv_desc=(TextView) vies.get(group);
		// Names become pipe-separated, and the space after each comma stays: a set printing as [A,
		// B] shows as "A| B".
		tv_desc.setText(names.toString().replace("[","").replace(",","|").replace("]",""));
		if(id.size()>0){
			// An empty selection clears the tag so the row is no longer counted.
			tv_desc.setTag(id.toString());
		}else{
			tv_desc.setTag(null);
		}
		// Stored in bracketed set form, for example "[3, 5]".
		ids[position]=id+"";
		checkItemSelect();
		return true;
	}

	/**
	 * Removes the event registration made in init.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
	}

	/**
	 * The callback is replaced on each open; it only changes the label, and the TextWatcher from
	 * initData rebuilds the rows.
	 */
	public void sexCick(View v){
		if(sexDialog==null){
			sexDialog=MySelDialog.getInstance(this);
		}
		sexDialog.setTitle("请选择性别");
		// Index 0 is 女 and 1 is 男, so the picked name is written straight into tv_sex.
		sexDialog.setData(new String[]{"女","男"});
		sexDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {
				tv_sex.setText(name);
			}
		});
		sexDialog.show();
	}

	/**
	 * The dialog may already exist from getUserInfo, with its position preset; only the callback
	 * is set here.
	 */
	public void heightCick(View v){
		if(heightDialog==null){
			heightDialog=MySelDialog.getInstance(this);
			heightDialog.setTitle("请选择身高");
			heightDialog.setData(Utils.makeData(80,120,"cm"));
		}
		heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {
				tv_height.setText(name);
			}
		});
		heightDialog.show();
	}

	public void weightCick(View v){
		if(weightDialog==null){
			weightDialog=MySelDialog.getInstance(this);
			weightDialog.setTitle("请选择体重");
			weightDialog.setData(Utils.makeData(100,40,"kg"));
		}
		weightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {
				tv_weight.setText(name);
			}
		});
		weightDialog.show();
	}

	public void dateCick(View v){
		if(dateDialog==null){
			dateDialog=MyDateDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new MyDateDialog.DialogDateSelCallBack() {
			@Override
			public void onSel(int year, int mouth, int day) {
				// Writes year-month-day with dashes, the order getUserInfo parses on load.
				tv_date.setText(year+"-"+Utils.addPreSero(mouth)+"-"+Utils.addPreSero(day));
			}
		});
		dateDialog.show();
	}

	public void locationCick(View v){
		if(locationDialog==null){
			locationDialog=MyAddressDialog.getInstance(this);
		}
		locationDialog.setTitle("地区选择");
		locationDialog.setCallBack(new MyAddressDialog.DialogAddressSelCallBack() {
			@Override
			public void onSel(String prince, String city, String country) {
				// Missing parts become empty, and the three parts are joined with two spaces.
				tv_location.setText((prince==null?"":prince)+"  "+(city==null?"":city)+"  "+(country==null?"":country));
			}
		});
		locationDialog.show();
	}

	/**
	 * Click target named in the InjectView annotations for the phone and password rows.
	 */
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_passwd:
				UsrEditPasswd.startActivityForResult(getActivity(),UsrExInfoActivity.REQUEST_CODE);
				break;
			case R.id.ly_phone_number:
				doEditPhone();
				break;
			default:
				break;
		}
	}

	/**
	 * Request code for the password, bind-phone and edit-phone screens.
	 */
	public static final int REQUEST_CODE = 3;


	/**
	 * The branch follows the label getUserInfo set; any other label does nothing.
	 */
	private void doEditPhone() {
		String str = tvBindPhoneTip.getText().toString();
		if("绑定".equals(str)){
			UsrBindPhone.startActivityForResult(getActivity(), REQUEST_CODE);
		}else if("修改".equals(str)){
			UsrEditPhone.startActivityForResult(getActivity(), REQUEST_CODE,phoneNumber);
		}
	}

	/***
	 * 判断昵称是否不为空
	 * @return
	 */
	private boolean checkoutNickName() {
		String name = ed_nick.getText().toString();
		if(name == null || "".equals(name)) {
			return false;
		}
		return true;
	}

	/****
	 * 小米手机图片选择
	 */
	public final static int code_camera_miui = 103;
	public final static int code_photo_miui = 104;
	public final static int code_zoom_miui = 105;
	/**
	 * Gallery file path, set when the pick returns and read by miuiCrop.
	 */
	private String miuiPath;
	/**
	 * Crop output target, set in miuiCrop and read when the crop result arrives.
	 */
	private Uri miuiOutUri;




	/**
	 * Opens the system gallery for images; the result arrives under code_photo_miui.
	 */
	private void miuiPicSel() {
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, code_photo_miui);
	}



	/**
	 * Expects miuiPath to be set already. It creates a new temporary output file and asks an
	 * external crop activity for a square 300x300 JPEG written there.
	 */
	private void miuiCrop(){
		Log.i(TAG,"开始裁切图片");

		File dir = Utils.getSDCardDir("oblevio");


		File file = new File(dir, "tmp"
				+ new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()));
		// path points at the crop output so it can be uploaded after code_zoom_miui.
		path = file.getAbsolutePath();

		miuiOutUri = Uri.fromFile(file);

		Uri photoUri = Uri.fromFile(new File(miuiPath));

		// The crop action string targets a camera or gallery app that handles it; the result comes
		// back under code_zoom_miui.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("output", miuiOutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());


		startActivityForResult(intent, code_zoom_miui);
	}



}
