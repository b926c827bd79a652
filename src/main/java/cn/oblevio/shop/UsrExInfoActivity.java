/*
 * Loads the signed-in user's profile from the server, shows it for editing, and saves it when the
 * screen is left. onCreate runs init and then getUserInfo, whose response fills the views, seeds
 * the pickers, keeps the raw user_ex selections and asks TreeUtil for the man and woman attribute
 * trees. initData and initExt build one row per attribute group for the shown sex; bindEx restores
 * saved selections into the rows, and onExSelResult applies choices that RegExSelActivity posts as
 * events. The rows share state through vies, whose TextView tags hold the selected ids, the
 * index-aligned names and ids arrays, and the static RegExSelActivity.sel_ids map. finish is
 * overridden so that leaving the screen goes through doPost and addPost, and the screen only
 * closes inside their response handling.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.AppTree;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.TreeUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAddressDialog;
import cn.oblevio.shop.view.MyDateDialog;
import cn.oblevio.shop.view.MySelDialog;

import com.zf.iosdialog.widget.ActionSheetDialog;

import java.io.File;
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
 * The screen both edits a profile and serves as the landing screen after sign-in via
 * dealRegSuccess; every exit path passes through the overridden finish.
 */
public class UsrExInfoActivity extends BaseActivity {
	public static final String PIC_URL = "PIC_URL";
	/**
	 * Login-type codes passed as type to dealRegSuccess, which picks the stored login label from
	 * them; any other value skips setting a label.
	 */
	public static final int LOGIN_BEAUTY = 0;
	public static final int LOGIN_SINA = 1;
	public static final int LOGIN_QQ = 2;
	public static final int REQUEST_CODE = 3;
	/**
	 * Set only from the avatar upload response in doPost; addPost sends it and, on success, stores
	 * it as the cached user's image URL.
	 */
	protected String head_url;
	private String picUrl;
	private String nickName;

	TextView tv_height;
	TextView tv_complete;
	private MySelDialog weightDialog;
	private MySelDialog heightDialog;
	private MySelDialog sexDialog;
	private MyDateDialog dateDialog;
	private MyAddressDialog locationDialog;
	LinearLayout ly_lvtext;
	TextView tv_lvtext;
	TextView tv_score;
	LinearLayout ly_btlvtext;
	private Object user_information_json;
	TextView tv_btlvtext;
	TextView tv_btscore;
	private boolean isMan;
	/**
	 * Avatar id taken from the PIC_ID extra, defaulting to 0; addPost omits user_images when the
	 * value is 0.
	 */
	private int img_id;
	LinearLayout ly_ex;
	/**
	 * Raw JSON array string of saved attribute selections from the server, parsed by bindEx each
	 * time the rows are rebuilt.
	 */
	protected String user_ex;
	/**
	 * Maps each attribute group name to the tv_desc TextView of its row; the view's tag holds that
	 * group's selected id or ids as a string, or null when none is chosen.
	 */
	private Map<String, View> vies = new HashMap<String, View>();
	private AlertDialog myDialog;
	/**
	 * names, itemNames and ids are parallel arrays indexed by row position, all reallocated in
	 * initExt.
	 */
	private String[] itemNames;
	EditText ed_nick;
	TextView ed_phone;
	TextView tv_loginType;
	private String[] names;
	public static final String PIC_ID = "PIC_ID";
	private String[] ids;
	public static final String NICK_NAME = "NICK_NAME";
	public static final String IS_MAN = "IS_MAN";
	private AppTree rootMan;
	private AppTree rootWoman;
	private boolean flagIsNoneEdit = true;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_ex);
		// init must run first because the getUserInfo callback binds into the views that init
		// looks up.
		init();
		getUserInfo();
	};

	private void init() {
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexCick(v);
			}
		});
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_height.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heightCick(v);
			}
		});
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weightCick(v);
			}
		});
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateCick(v);
			}

		});
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location.setOnClickListener(new View.OnClickListener() {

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
		nickName = getIntent().getStringExtra(NICK_NAME);
		picUrl = getIntent().getStringExtra(PIC_URL);
		isMan = getIntent().getBooleanExtra(IS_MAN, false);
		// With no PIC_ID extra this stays 0, so a save without a new photo sends no user_images
		// value.
		img_id = getIntent().getIntExtra(PIC_ID, 0);
		initView();
		setTitle("编辑资料");
		tv_loginType.setText(UserDataUtils.getInstance().getLoginType());
		// Registers the @OnEvent handler onExSelResult; onDestroy removes the registration with
		// unInject.
		EventInjectUtil.inject(this);

	}

	/**
	 * Posts user_id to the user_information endpoint and binds the result; onActivityResult calls
	 * it again to reload after result codes 1, 2 or 4.
	 */
	private void getUserInfo() {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", UserDataUtils.getInstance().getUser_id());
		DhNet dhNet = getDhNet(ConstUrl.get("/user/get/user_information",
				ConstUrl.TYPE.Meiron), par);
		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				JSONObject jo = response.jSONObj();
				ViewUtil.bindView(tv_date,
						JSONUtil.getString(jo, "user_birthday"));
				try {
					// Seeds the date picker from the birthday: "1990-05-07" gives year 1990,
					// Calendar.MONTH 4 plus 1 = 5, and day 7; text that is not in yyyy-MM-dd form
					// throws ParseException, so the dialog is not seeded but the raw text is still
					// shown.
					Date sd = new SimpleDateFormat("yyyy-MM-dd")
							.parse(JSONUtil.getString(jo, "user_birthday"));
					Calendar calc=Calendar.getInstance();
					calc.setTime(sd);
					if (sd != null) {
						if (dateDialog == null) {
							dateDialog = MyDateDialog
									.getInstance(getBaseActivity());
						}
						int year=calc.get(Calendar.YEAR);
						int mouth=calc.get(Calendar.MONTH)+1;
						int day=calc.get(Calendar.DAY_OF_MONTH);
						dateDialog.set(year, mouth, day);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ViewUtil.bindView(tv_height,
						JSONUtil.getString(jo, "user_height") + "cm");
				// Created lazily and shared with heightCick, so the title and data are set only on
				// first creation.
				if (heightDialog == null) {
					heightDialog = MySelDialog
							.getInstance(getBaseActivity());
					heightDialog.setTitle("请选择身高");
					heightDialog.setData(Utils.makeData(80, 120, "cm"));
				}
				// The picker position is the height minus 120, so 170 cm selects position 50;
				// Integer.parseInt requires user_height to be a plain integer string.
				heightDialog.setPosition(Integer.parseInt(JSONUtil.getString(
						jo, "user_height")) - 120);

				ViewUtil.bindView(tv_weight,
						JSONUtil.getString(jo, "user_weight") + "kg");
				if (weightDialog == null) {
					weightDialog = MySelDialog
							.getInstance(getBaseActivity());
					weightDialog.setTitle("请选择体重");
					weightDialog.setData(Utils.makeData(100, 40, "kg"));
				}
				// The position is the weight minus 40, so 65 kg selects position 25.
				weightDialog.setPosition(Integer.parseInt(JSONUtil.getString(
						jo, "user_weight")) - 40);
				ViewUtil.bindView(tv_location, JSONUtil.getString(jo, "user_address"));
				// "0" shows as 男 and any other value as 女; addPost reverses this, sending 1 for 女
				// and 0 otherwise.
				ViewUtil.bindView(tv_sex, JSONUtil.getString(jo, "user_sex").equals("0")?"男":"女");
				ViewUtil.bindView(ed_nick, JSONUtil.getString(jo, "user_other_name"));
				ViewUtil.bindView(userImg,JSONUtil.getString(jo, "user_images"),"USER_IMG_TYPE");
				
				ViewUtil.bindView(tv_lvtext, "Lv."+JSONUtil.getInt(jo,"forum_level"));
				Integer lv = JSONUtil.getInt(jo,"forum_level");
				Utils.dealForumLv(lv, ly_lvtext);
				ViewUtil.bindView(tv_score, JSONUtil.getString(jo, "forum_score"));
				ViewUtil.bindView(tv_btlvtext, "Lv."+ JSONUtil.getInt(jo, "beauty_level"));
				Integer btlv = JSONUtil.getInt(jo,"beauty_level");
				Utils.dealBeautyLv(btlv,ly_btlvtext);
				ViewUtil.bindView(tv_btscore,JSONUtil.getString(jo, "beauty_index"));
				
				// Stored before the tree request so that bindEx, run from initExt once the trees
				// arrive, can read it.
				user_ex = JSONUtil.getString(jo,"user_ex");
				
				tv_loginType.setHint(UserDataUtils.getInstance().getLoginType());
				TreeUtil.initDialog(getBaseActivity(),
						new TreeUtil.TreeCallBack() {

							@Override
							public void onSuccess(AppTree rootMan,
									AppTree rootWoman) {
								initData(rootMan, rootWoman);
							}

						});
				// With a bind flag of 0 or an empty mobile number the tip reads 绑定, which
				// doEditPhone reads to open the bind screen; otherwise the number is shown and the
				// tip reads 修改. The password row is shown only when the bind flag is not 0.
				int bindFlag = UserDataUtils.getInstanceForcusRefresh()
						.getBind_flag();
				phoneNumber = ((JSONUtil.getString(jo, "user_mobile")));
				if (bindFlag == 0 || phoneNumber == null
						|| phoneNumber.length() == 0) {
					tvBindPhoneTip.setText("绑定");
				} else {
					ViewUtil.bindView(ed_phone, JSONUtil.getString(jo, "user_mobile"));
					tvBindPhoneTip.setText("修改");
				}
				if (bindFlag == 0) {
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
	 * Copies saved selections from user_ex onto the current rows and merges their ids into
	 * RegExSelActivity.sel_ids; groups without a row in vies are skipped. Any parse error is
	 * logged and the remaining entries are not processed.
	 */
	protected void bindEx() {
		if(vies==null||user_ex==null){
			return;
		}
		try{
		JSONArray array= new JSONArray(user_ex);
		// Static map shared with RegExSelActivity and created here on demand; addPost calls
		// RegExSelActivity.clearAll after a successful save.
		if(RegExSelActivity.sel_ids==null){
			RegExSelActivity.sel_ids=new HashMap<String, Set<Integer>>();
		}
		ids = new String[names.length];
		for(int i=0;i<array.length();i++){
			JSONObject joi=JSONUtil.getJSONObjectAt(array, i);
			String group = JSONUtil.getString(joi,"group");
			// Starts from any set already stored for the group, so ids are added to earlier
			// selections rather than replacing them.
			Set<Integer> tmp=RegExSelActivity.sel_ids.get(group);
			if(tmp==null){
				tmp=new HashSet<Integer>();
			}
			TextView tv=(TextView) vies.get(group);
			if(tv!=null){
			String map=JSONUtil.getString(joi,"map");
		    // The map field is itself a JSON string and is parsed a second time to read value and
		    // id.
		    JSONObject joi1=new JSONObject(map);
			String value = JSONUtil.getString(joi1, "value");
			String id = JSONUtil.getString(joi1, "id");
			if(id!=null&&!id.trim().equals("")){
				tv.setTag(id);
			}else{
				tv.setTag(null);
			}
			// The group must appear in names here because vies is keyed by those same names, so
			// indexOf never returns -1 once tv is non-null.
			ids[Arrays.asList(names).indexOf(group)]=id;
			ViewUtil.bindView(tv, value);
			if(id!=null){
				try{
					// "3,7" adds 3 and 7 to the group's set, and "5" adds 5; a non-numeric id
					// throws, is logged, and leaves the set without that id.
					if(id.indexOf(",")!=-1){
					String[] ids=id.split(",");
					for(int j=0;j<ids.length;j++){
				        tmp.add(Integer.parseInt(ids[j]));
					}
					RegExSelActivity.sel_ids.put(group,tmp);
				     }else if(id.length()>0){
				    	 tmp.add(Integer.parseInt(id));
				    	 RegExSelActivity.sel_ids.put(group,tmp);
				     }
				}catch(RuntimeException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				}
			}
		}
		}catch(RuntimeException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles the three photo steps in turn: album pick or camera capture leads to the crop
	 * request, and the crop result is shown and remembered in pathToUpload for doPost.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case code_photo:
				PhotoUtil.onPhotoFromPick(this, code_zoom, path, data, 300,
						300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(this, code_zoom, path, 300, 300, 1);
				break;
			case code_zoom:
				File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
				Bitmap bitmap = PhotoUtil
						.getLocalImage(file, 300, 300);
				userImg.setImageBitmap(bitmap);
				pathToUpload=file.getAbsolutePath();
				break;
			}
		}
		// Activity.RESULT_OK is -1, so these result codes never overlap the photo branch above;
		// codes 1, 2 or 4 reload the profile whatever the request code.
		switch (resultCode) {
		case 1:
		case 2:
		case 4:
			getUserInfo();
			break;
		}
	}

	/**
	 * The avatar image and the tv_selimg view both open the same picker.
	 */
	private void initView() {
		userImg = (ImageView) findViewById(R.id.userImg);
		userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});
		findViewById(R.id.tv_selimg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						picSel(view);
					}
				});
	}

	/**
	 * Temporary photo path set by picSel and reused by all three steps in onActivityResult.
	 */
	protected String path;
	/**
	 * Non-null only after a crop has finished; doPost uploads a new avatar only in that case.
	 */
	private String pathToUpload;
	public static final int code_photo = 100;// 相册的请求码
	public static final int code_came = 101; // 相机的请求码
	public static final int code_zoom = 102; // 截取图片请求码
	private ImageView userImg;

	/**
	 * With a cropped photo, compresses it to 300 by 300, uploads it and saves with the returned id
	 * and url; otherwise saves at once with img_id and head_url.
	 */
	private void doPost() {
		if (pathToUpload != null) {
			File file = Utils.comPress(pathToUpload, 300, 300);
			Utils.uploadFile(this, "figure", file,
					new Utils.OnUploadFileCallBack() {

						@Override
						public void finish(JSONObject jo) {
							head_url = JSONUtil.getString(jo, "url");
							addPost(JSONUtil.getInt(jo,"id"), head_url);
						}
					});
		} else {
			addPost(img_id, head_url);
		}
	}

	/**
	 * Both sheet items build the same temporary file named "tmp" plus a timestamp to the second;
	 * they differ only in the flag passed to PhotoUtil.getPhoto, true for 拍照 and false for the
	 * album item.
	 */
	public void picSel(View view) {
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
								File file = new File(dir, "tmp"
										+ new SimpleDateFormat(
												"yyyyMMddHHmmss").format(new Date()));
								path = file.getAbsolutePath();
								PhotoUtil.getPhoto(UsrExInfoActivity.this, true,
										code_came, code_photo, file);
							}

						})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								File dir = Utils.getSDCardDir("oblevio");
								File file = new File(dir, "tmp"
										+ new SimpleDateFormat(
												"yyyyMMddHHmmss").format(new Date()));
								path = file.getAbsolutePath();
								PhotoUtil.getPhoto(UsrExInfoActivity.this, false,
										code_came, code_photo, file);
							}
						}).show();
	}

	/**
	 * Builds the update request from whatever the views currently show, so unsaved picker choices
	 * are included.
	 */
	protected void addPost(Integer imgId, String head_url) {
		UserDataUtils user = UserDataUtils.getInstance();
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", user.getUser_id());
		par.put("user_other_name", ed_nick.getText().toString());
		if(imgId!=0){
		par.put("user_images", imgId);
		}
		par.put("user_mobile", ed_phone.getText().toString());
		par.put("user_birthday", tv_date.getText().toString());
		par.put("user_sex", tv_sex.getText().toString().equals("女") ? 1 : 0);
		// Strips the unit suffix, so "170cm" is sent as "170".
		par.put("user_height", tv_height.getText().toString().replace("cm", ""));
		par.put("user_weight", tv_weight.getText().toString().replace("kg", ""));
		par.put("user_address", tv_location.getText().toString());
		// Merges the ids of every group into one set. A tag of "[3, 7]" from onExSelResult splits
		// into "[3" and " 7]", the set prints as "[[3,  7]]", and removing brackets and spaces
		// yields "3,7"; ids repeated across groups collapse, and the order follows HashSet
		// iteration.
		Set<String> keys = vies.keySet();
		Set<String> idset=new HashSet<String>();
		for (String key : keys) {
			TextView  tv_desc=(TextView)vies.get(key);
			Object dis = tv_desc.getTag();
			
			if (dis != null) {
				String ids=(dis+"");
				if((dis+"").indexOf(",")!=-1){
					String[] idss=ids.split(",");
					for(int i=0;i<idss.length;i++){
						idset.add(idss[i]);
					}
				}else{
					idset.add(ids);
				}
			}
		}
		if(idset.size()>0){
			String s=(idset.toString()).replace("[", "").replace("]", "").replace(" ","");
			par.put("user_information_json", s);
		}else{
			par.put("user_information_json", "");
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/user/update/user_information",
				ConstUrl.TYPE.Meiron), par);
		dhNet.doPostInDialog(new NetCallBack(UsrExInfoActivity.this) {

			@Override
			public void doInUI(Response responseout, Integer transfer) {
				super.doInUI(responseout, transfer);
				// On success, updates the cached user and, after 500 ms, clears RegExSelActivity's
				// static selections and closes the screen.
				if (responseout.isSuccess()) {
					UserDataUtils usr = UserDataUtils.getInstance();
					if (UserDataUtils.getInstance() != null) {
						if (head_url != null) {
							usr.setUser_img_url(head_url);
						}
						usr.setUser_other_name(ed_nick.getText().toString());
					}
					ed_nick.postDelayed(new Runnable() {

						@Override
						public void run() {
							RegExSelActivity.clearAll();
							// Calls the base finish directly, because this class's own finish
							// would start another save.
							UsrExInfoActivity.super.finish();
							toast("修改用户信息成功");
							flagIsNoneEdit=false;
						}
					}, 500);
				} else if (responseout.getCode() == 300) {
					new com.zf.iosdialog.widget.AlertDialog(getBaseActivity())
							.builder()
							.setMsg("该昵称已存在")
							.setPositiveButton("重试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							})
							.setNegativeButton("退出", new View.OnClickListener() {
								public void onClick(View v) {
									UsrExInfoActivity.super.finish();
								}
							}).show();
				} else {
					new com.zf.iosdialog.widget.AlertDialog(getBaseActivity())
							.builder()
							.setMsg("网络不给力，资料尚未保存")
							.setPositiveButton("重试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							})
							.setNegativeButton("退出", new View.OnClickListener() {
								public void onClick(View v) {
									UsrExInfoActivity.super.finish();
								}
							}).show();
				}
			}

		});
	}

	/**
	 * Sends Back through the overridden finish so that leaving the screen always tries to save.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	private void checkBack() {
	}

	// Leaving the screen saves the profile first
	@Override
	public void finish() {
		// Closing happens later, inside addPost's response handling; if that response never
		// arrives, the screen stays open.
		doPost();
	}

	TextView tv_location;
	TextView tv_weight;
	TextView tv_date;
	TextView tv_sex;

	/**
	 * Keeps both trees, builds the rows for the sex currently shown, and adds a watcher that
	 * rebuilds them whenever the sex text changes. The work runs through App.runInUi because it
	 * touches views.
	 */
	protected void initData(final AppTree rootMan, final AppTree rootWoman) {
		this.rootMan = rootMan;
		this.rootWoman = rootWoman;
		App.runInUi(new Runnable() {
			@Override
			public void run() {
				if (tv_sex.getText().toString().equals("女")) {
					initExt(rootWoman, false);
				} else {
					initExt(rootMan, true);
				}
				tv_sex.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (tv_sex.getText().toString().equals("女")) {
							initExt(rootWoman, false);
						} else {
							initExt(rootMan, true);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		});
	}

	/**
	 * 显示模板信息
	 */
	private void initExt(AppTree root, final boolean isMan) {
		// Rebuilding discards the previous rows and tags and then restores them from user_ex
		// through bindEx, so choices made since loading are replaced by the saved ones.
		ly_ex.removeAllViews();
		vies.clear();
		List<AppTree> childs = root.getChild();
		names = new String[childs.size()];
		itemNames = new String[childs.size()];
		ids = new String[childs.size()];
		for (int i = 0; i < childs.size(); i++) {
			LogUtils.log("extmsg", childs.get(i).getItemName() + "   "
					+ childs.get(i).getItemId());
			final AppTree note = childs.get(i);
			View child = getLayoutInflater().inflate(R.layout.reg_ex_litem,
					null);
			ViewUtil.bindView(child.findViewById(R.id.tv_name),
					note.getItemName());
			TextView tv_desc = (TextView) child.findViewById(R.id.tv_desc);
			ly_ex.addView(child);
			final int position = i;
			names[i] = note.getGroup();
			itemNames[i] = note.getItemName();
			vies.put(names[position], tv_desc);
			// Opens RegExSelActivity with this row's group, position and current tag; an unset tag
			// is sent as the string "null" because of the string concatenation.
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							RegExSelActivity.class);
					intent.putExtra("GROUP_NAME",
							names[position]);
					intent.putExtra("GROUP_NAMES", names); // 种类
					intent.putExtra("ITEM_NAMES", itemNames); // 子类数组
					View tv = vies.get(names[position]);
					if (tv != null) {
						intent.putExtra("GROUP_ID",tv.getTag()+"");
						intent.putExtra("GROUP_IDS", ids);
					}
					intent.putExtra("GROUP_NAMES", names);
					intent.putExtra("POSITION", position);// 种类里的第几个
					intent.putExtra("IS_MAN", isMan);
					startActivity(intent);
				}
			});
			// The last row hides its divider line.
			if (i == childs.size() - 1) {
				child.findViewById(R.id.line).setVisibility(View.GONE);
			}
		}
		bindEx();
		checkItemSelect();
	}

	/**
	 * Shows the share of rows with a selection, using integer division: 3 of 7 gives 300 / 7 =
	 * 42%. At least one row is needed, since an empty list would divide by zero.
	 */
	private void checkItemSelect() {
		int allCount = ly_ex.getChildCount();
		int selectCounts = 0;
		for (int i = 0; i < ly_ex.getChildCount(); i++) {
			TextView tv_desc = (TextView) (ly_ex.getChildAt(i))
					.findViewById(R.id.tv_desc);
			if (tv_desc != null && tv_desc.getTag() != null) {
				selectCounts++;
			}
		}
		onComplete((selectCounts * 100) / allCount);
	}

	private void onComplete(int complete) {
		tv_complete.setText(complete + "%");
	}

	/**
	 * Applies a selection posted by RegExSelActivity. Names {A, B} print as "[A, B]" and display
	 * as "A| B". The tag becomes "[3, 7]", or null for an empty set, and ids[position] receives
	 * the same text, so "[]" when nothing is chosen. The group must already have a row in vies.
	 */
	@OnEvent(name = "RegExSelActivity_RESULT_SUCCESS", ui = true)
	public boolean onExSelResult(String group, HashSet<String> id,
			HashSet<String> names, int position) {
		TextView tv_desc = (TextView) vies.get(group);
		tv_desc.setText(names.toString().replace("[", "").replace(",", "|").replace("]", ""));
		if (id.size() > 0) {
			tv_desc.setTag(id.toString());
		} else {
			tv_desc.setTag(null);
		}
		ids[position]=id+"";
		checkItemSelect();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		
	}

	// ---------------------第一组体形信息--------------------------------------------
	public void sexCick(View v) {
		if (sexDialog == null) {
			sexDialog = MySelDialog.getInstance(this);
		}
		sexDialog.setTitle("请选择性别");
		sexDialog.setData(new String[] { "女", "男" });
		sexDialog.setCallBack(new MySelDialog.DialogSelCallBack() {

			@Override
			public void onSel(int positon, String name) {
				tv_sex.setText(name);
			}
		});
		sexDialog.show();
	}

	/**
	 * Reuses the dialog that getUserInfo may already have created and positioned, and sets a fresh
	 * callback on each open.
	 */
	public void heightCick(View v) {
		if (heightDialog == null) {
			heightDialog = MySelDialog.getInstance(this);
			heightDialog.setTitle("请选择身高");
			heightDialog.setData(Utils.makeData(80, 120, "cm"));
		}
		heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {

			@Override
			public void onSel(int positon, String name) {
				tv_height.setText(name);
			}
		});
		heightDialog.show();
	}

	public void weightCick(View v) {
		if (weightDialog == null) {
			weightDialog = MySelDialog.getInstance(this);
			weightDialog.setTitle("请选择体重");
			weightDialog.setData(Utils.makeData(100, 40, "kg"));
		}
		weightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {

			@Override
			public void onSel(int positon, String name) {
				tv_weight.setText(name);
			}
		});
		weightDialog.show();
	}

	/**
	 * The date text built here is sent as user_birthday by addPost.
	 */
	public void dateCick(View v) {
		if (dateDialog == null) {
			dateDialog = MyDateDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new MyDateDialog.DialogDateSelCallBack() {

			@Override
			public void onSel(int year, int mouth, int day) {
				tv_date.setText(year + "-" + Utils.addPreSero(mouth) + "-"
						+ Utils.addPreSero(day));
			}
		});
		dateDialog.show();
	}

	/**
	 * Missing parts become empty strings joined by two spaces, so "A", null and "C" give "A    C";
	 * addPost sends this text as user_address.
	 */
	public void locationCick(View v) {
		if (locationDialog == null) {
			locationDialog = MyAddressDialog.getInstance(this);
		}
		locationDialog.setTitle("地区选择");
		locationDialog.setCallBack(new MyAddressDialog.DialogAddressSelCallBack() {

			@Override
			public void onSel(String prince, String city, String country) {
				tv_location.setText((prince == null ? "" : prince) + "  "
						+ (city == null ? "" : city) + "  "
						+ (country == null ? "" : country));
			}

		});
		locationDialog.show();
	}

	/**
	 * After sign-in, requires a non-blank access token, labels the login type, saves the user,
	 * opens this screen with the given extras and finishes the caller. A missing token throws a
	 * RuntimeException that is caught here and shown as a toast, and the caller stays open.
	 */
	public static void dealRegSuccess(Activity context, Response response,
			String nickName, String head_url, int img_id, boolean isMan,
			int type) {
		try {
			UserDataUtils user = response.model(UserDataUtils.class);
			if (user == null || user.getAccess_token() == null
					|| user.getAccess_token().trim().equals("")) {
				throw new RuntimeException("getAccess_token==null");
			}
			switch (type) {
			case LOGIN_BEAUTY:
				user.setLoginType("使用美丽加帐号登录");
				break;
			case LOGIN_SINA:
				user.setLoginType("使用新浪微博帐号登录");
				break;
			case LOGIN_QQ:
				user.setLoginType("使用QQ帐号登录");
				break;
			}
			UserDataUtils.save(user);
			Intent intent = new Intent(context, UsrExInfoActivity.class);
			intent.putExtra(UsrExInfoActivity.IS_MAN, isMan);
			intent.putExtra(UsrExInfoActivity.PIC_URL, head_url);
			intent.putExtra(UsrExInfoActivity.PIC_ID, img_id);
			intent.putExtra(UsrExInfoActivity.NICK_NAME, nickName);
			context.startActivity(intent);
			context.finish();
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			toast(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			toast(e.getMessage());
		}
	}

	@InjectView(id = R.id.tv_bind_phone_tip)
	TextView tvBindPhoneTip;

	@InjectView(click = "onClick", id = R.id.ly_phone_number)
	View lyPhoneNumber;
	@InjectView(click = "onClick", id = R.id.tv_passwd)
	TextView tvPasswd;
	@InjectView(id = R.id.ly_login_passwd)
	View lyLoginPasswd;

	/**
	 * Mobile number from the last profile load, passed to UsrEditPhone.
	 */
	private String phoneNumber;

	/**
	 * Both screens are started with request code 3.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_phone_number:
			doEditPhone();
			break;
		case R.id.tv_passwd:
			UsrEditPasswd.startActivityForResult(getActivity(), 3);
			break;
		}
	}

	/**
	 * Chooses the bind or edit screen from the tip text set in getUserInfo; if the text is neither
	 * 绑定 nor 修改, nothing happens.
	 */
	private void doEditPhone() {
		String str = tvBindPhoneTip.getText().toString();
		if ("绑定".equals(str)) {
			UsrBindPhone.startActivityForResult(getActivity(), 3);
		} else if ("修改".equals(str)) {
			UsrEditPhone.startActivityForResult(getActivity(), 3, phoneNumber);
		}
	}

}
