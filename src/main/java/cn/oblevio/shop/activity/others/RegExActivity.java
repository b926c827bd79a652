/*
 * Lets a user who has just registered or logged in fill in a profile and submit it. dealRegSuccess
 * saves the user model from a login response and starts this screen with nickname, phone, avatar
 * and login-type extras. onCreate reads those extras, shows a loading dialog and waits for
 * TreeUtil to deliver two AppTree roots, one per sex. initExt then builds one clickable row per
 * child group of the root for the current sex. Each row opens RegExSelActivity, and the choices
 * come back through the RegExSelActivity_RESULT_SUCCESS event into onExSelResult. The confirm menu
 * item runs doPost, which may upload an avatar first, then addPost sends the form and opens
 * MainActivity on success.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.AppTree;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.TreeUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.MyAddressDialog;
import cn.oblevio.shop.view.dialog.MyDateDialog;
import cn.oblevio.shop.view.dialog.MySelDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 完善用户信息页面操作
 */
public class RegExActivity extends BaseActivity {
	/**
	 * Used as the request code when starting the phone-binding screen, and also passed to
	 * ConstUrl.get for the profile submit URL.
	 */
	public static final int REQUEST_CODE = 3;
	/**
	 * The gallery (code_photo) and camera (code_came) results both lead to a crop started with
	 * code_zoom, and the crop result is handled under code_zoom.
	 */
	public static final int code_photo = 100;
	public static final int code_came = 101;
	public static final int code_zoom = 102;
	public static final String NICK_NAME = "NICK_NAME";
	/**
	 * Private extra key, written only by dealRegSuccess and read back in initView for the
	 * login-type labels.
	 */
	private static final String LOGINTYPE = "LOGINTYPE";
	public static final String PHONE_NUM = "PHONE_NUM";
	public static final String IS_MAN = "IS_MAN";
	public static final String PIC_URL = "PIC_URL";
	public static final String PIC_ID = "PIC_ID";
	/** 本应用帐号登录 */
	public static final int LOGIN_BEAUTY = 0;
	/** 新浪微博 */
	public static final int LOGIN_SINA = 1;
	/** QQ登录 */
	public static final int LOGIN_QQ = 2;
	/** 微信登录 */
	public static final int LOGIN_WX = 3;
	/**
	 * Absolute path of the temp image file created in picSel. PhotoUtil reads and writes this path
	 * through the pick, camera and crop steps, so it must be set before any of those results
	 * arrive.
	 */
	protected String path;

	/**
	 * Set only after a crop finishes. While it is non-null, doPost uploads this file and ignores
	 * img_id and picUrl.
	 */
	private String pathToUpload;
	private AlertDialog myDialog;
	private AppTree rootMan;
	private AppTree rootWoman;
	private Dialog dialog;

	/**
	 * names (groups) and itemNames (display names) are parallel arrays indexed by row position,
	 * and each initExt call rebuilds them.
	 */
	private String[] names;
	private String[] itemNames;
	private boolean isMan;
	private String nickName;
	private String picUrl;
	EditText ed_nick;
	private int img_id;
	TextView ed_phone;
	TextView tv_loginType;
	LinearLayout ly_ex;
	/**
	 * Maps a group name to the description TextView of its row, so onExSelResult can find the row
	 * to update.
	 */
	private Map<String, View> vies = new HashMap<String, View>();
	private ImageView userImg;

	private String head_url;

	/**
	 * Holds whatever RegExSelActivity.getIdsEx() returned at the last submit. It is sent only when
	 * non-null.
	 */
	private Object user_information_json;
	/** 性别选择 */
	private MySelDialog sexDialog;
	private MySelDialog heightDialog;
	private MySelDialog weightDialog;
	private MyDateDialog dateDialog;
	private MyAddressDialog locationDialog;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_ex);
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

		ed_phone = (TextView) findViewById(R.id.ed_phone);

		tv_loginType = (TextView) findViewById(R.id.tv_loginType);
		ed_nick = (EditText) findViewById(R.id.ed_nick);
		// Caps the nickname at 12 characters.
		ed_nick.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		ly_ex = (LinearLayout) findViewById(R.id.ly_ex);
		nickName = getIntent().getStringExtra(NICK_NAME);
		picUrl = getIntent().getStringExtra(PIC_URL);
		// Defaults to false, so without this extra initView shows "女" and the female tree is used.
		isMan = getIntent().getBooleanExtra(IS_MAN, false);
		// A value of 0 means there is no server image id yet; doPost treats 0 as the case where it
		// should try to upload an avatar.
		img_id = getIntent().getIntExtra(PIC_ID, 0);
		// Must run after the tv_* lookups and the extra reads, because it writes tv_sex and
		// tv_date and uses isMan and picUrl.
		initView();
		// This loading dialog stays up until initData dismisses it on the UI thread.
		dialog = new DialogUtils(this).getLoad();
		dialog.show();
		// initData does its view work through App.runInUi, so touching views does not depend on
		// the thread this callback runs on.
		TreeUtil.init(this, new TreeUtil.TreeCallBack() {

			@Override
			public void onSuccess(AppTree rootMan, AppTree rootWoman) {
				initData(rootMan, rootWoman);
			}
		});
		setTitle("完善资料");
		// Registers the @OnEvent methods such as onExSelResult. onDestroy undoes this with
		// unInject.
		EventInjectUtil.inject(this);
		findViewById(R.id.ly_phone_number).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doEditPhone();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理结果
		super.onActivityResult(requestCode, resultCode, data);
		// A pick or camera result starts a 300x300 crop under code_zoom. Only the crop result
		// loads the bitmap into userImg and sets pathToUpload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case code_photo:
				// 从相册图片后返回的uri
				PhotoUtil.onPhotoFromPick(this, code_zoom, path, data, 300, 300, 1);
				break;
			case code_came:
				PhotoUtil.onPhotoFromCamera(this, code_zoom, path, 300, 300, 1);
				break;
			case code_zoom:
				File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
				Bitmap bitmap = PhotoUtil.getLocalImage(file, 300, 300);
				userImg.setImageBitmap(bitmap);
				pathToUpload = file.getAbsolutePath();
				break;
			}
		}
		// Checked apart from RESULT_OK (which is -1): a result code of 1 from the binding screen
		// reloads the phone number from the stored user.
		if (resultCode == 1) {// 手机号
			ed_phone.setText(UserDataUtils.getInstance().getUser_mobile());
		}

	}

	private void initView() {
		userImg = (ImageView) findViewById(R.id.userImg);
		ViewUtil.bindView(findViewById(R.id.tv_toptip), Html.fromHtml("感谢您使用<font color='#EF0799'>花漾</font>,为了更好地为您提供美丽资讯，请花一点点时间完善一下您的资料！"));
		ViewUtil.bindView(findViewById(R.id.tv_topname), getIntent().getStringExtra(NICK_NAME));
		ViewUtil.bindView(tv_sex, isMan ? "男" : "女");

		if (picUrl != null) {
			ViewUtil.bindView(userImg, picUrl, "USER_IMG_TYPE");
		}

		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});

		tv_loginType.setHint(getIntent().getStringExtra(LOGINTYPE));
		tv_loginType.setText(getIntent().getStringExtra(LOGINTYPE));
		((TextView) findViewById(R.id.tv_loginType1)).setText(getIntent().getStringExtra(LOGINTYPE));
		// A nickname from the stored user takes priority over the NICK_NAME extra.
		if (UserDataUtils.getInstance() != null) {
			ed_nick.setText(UserDataUtils.getInstance().getUser_other_name());
		} else {
			ed_nick.setText(getIntent().getStringExtra(NICK_NAME));
		}

		ed_phone.setText(getIntent().getStringExtra(PHONE_NUM));

		// 默认生日为十八年前的今天
		Calendar cal = Calendar.getInstance();
		// Default birthday is today's month and day, eighteen years back. Calendar.MONTH is
		// zero-based, hence the +1 before padding.
		tv_date.setText((cal.get(Calendar.YEAR) - 18) + "-" + Utils.addPreSero(cal.get(Calendar.MONTH) + 1) + "-" + Utils.addPreSero(cal.get(Calendar.DAY_OF_MONTH)));

	}

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems menuItems) {
		super.onCreateMenu(menuItems);
		// The id 1001 is matched in onMenuItemClick to trigger doPost.
		menuItems.add("确认", 1001, BaseActivity.MenuItem.Graty.Right);
	}

	/**
	 * Back skips the profile submit: it makes the same online request addPost makes afterwards and
	 * opens MainActivity whatever that response says.
	 */
	@Override
	public void backItemClick() {
		DhNet net = Utils.getOneLineDhNet();
		net.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					Utils.dealOnlineSuccess();
				}

				Intent intent = new Intent(RegExActivity.this.getBaseActivity(), MainActivity.class);
				startActivity(intent);
				RegExActivity.this.finish();
			}
		});
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		int id = item.getId();
		switch (id) {
		case 1001:
			doPost();
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the image id to submit in three ways: upload the cropped file; or, with no id and a
	 * third-party picUrl, upload that picture's disk-cache file; otherwise submit img_id as is,
	 * which can be 0.
	 */
	private void doPost() {
		if (pathToUpload != null) {
			// 先上传头像，再用返回的图片id提交资料
			File file = new File(pathToUpload);
			// The upload result gives the picture url (kept in head_url) and the id that addPost
			// sends as user_images.
			Utils.uploadFile(RegExActivity.this, "new_reg", file, new Utils.OnUploadFileCallBack() {
				@Override
				public void finish(JSONObject jo) {
					head_url = JSONUtil.getString(jo, "url");
					addPost(JSONUtil.getInt(jo, "id"));
				}
			});
		} else {
			if (img_id == 0) {
				if (picUrl != null) {
					// 上传已缓存的第三方头像
					File pathtmp = App.getBitmapFileFromDiskCache(picUrl);
					if (pathtmp != null) {
						Utils.uploadFile(this, "new_reg", pathtmp, new Utils.OnUploadFileCallBack() {

							@Override
							public void finish(JSONObject jo) {
								head_url = JSONUtil.getString(jo, "url");
								addPost(JSONUtil.getInt(jo, "id"));
							}
						});
					} else {
						addPost(img_id);
					}
				} else {
					addPost(img_id);
				}
			} else {
				addPost(img_id);
			}

		}
	}

	/**
	 * Each choice makes a new timestamped file name in the "oblevio" directory and stores it in path
	 * before leaving. The boolean passed to getPhoto is true for taking a photo and false for
	 * picking one.
	 */
	public void picSel(View view) {

		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.pop_pic_sel);
		myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				File dir = Utils.getSDCardDir("oblevio");
				File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				path = file.getAbsolutePath();
				PhotoUtil.getPhoto(RegExActivity.this, true, code_came, code_photo, file);
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.sel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				File dir = Utils.getSDCardDir("oblevio");
				File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				path = file.getAbsolutePath();
				PhotoUtil.getPhoto(RegExActivity.this, false, code_came, code_photo, file);
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myDialog.dismiss();
			}
		});
		// The window animation, bottom gravity and full-width layout are applied after show(),
		// once the dialog window exists.
		myDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
		myDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Builds the request from the current on-screen values and posts it. The result is acted on
	 * inside a second, nested online request. The outer response alone decides between navigating
	 * and showing an error toast.
	 */
	protected void addPost(Integer imgId) {
		UserDataUtils user = UserDataUtils.getInstance();
		Map<String, Object> par = UserDataUtils.getPar();

		par.put("user_id", user.getUser_id());

		par.put("user_other_name", ed_nick.getText().toString());
		par.put("user_images", imgId);
		par.put("user_mobile", ed_phone.getText().toString());
		par.put("user_birthday", tv_date.getText().toString());
		// "女" is sent as 1 and any other text, including "男", as 0.
		par.put("user_sex", tv_sex.getText().toString().equals("女") ? 1 : 0);
		// Strips the unit suffix, so "170cm" is sent as "170". Text without the suffix is sent
		// unchanged.
		par.put("user_height", tv_height.getText().toString().replace("cm", ""));
		par.put("user_weight", tv_weight.getText().toString().replace("kg", ""));
		user_information_json = RegExSelActivity.getIdsEx();
		if (user_information_json != null) {
			par.put("user_information_json", user_information_json);
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/user/add/userex", REQUEST_CODE), par);
		dhNet.doPost(new NetCallBack(this, false) {

			@Override
			public void doInUI(Response responseout, Integer transfer) {
				super.doInUI(responseout, transfer);
				// This inner request is made whether or not the profile submit succeeded. Its own
				// success only triggers Utils.dealOnlineSuccess.
				DhNet net = Utils.getOneLineDhNet();
				net.doPostInDialog(new NetCallBack(RegExActivity.this.getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						if (response.isSuccess()) {
							Utils.dealOnlineSuccess();
						}
						if (responseout.isSuccess()) {
							Intent intent = new Intent(RegExActivity.this.getApplicationContext(), MainActivity.class);
							startActivity(intent);
							// clearAll runs only on the success branch, so after a failed submit
							// the state read by getIdsEx is left as it was.
							RegExSelActivity.clearAll();
							RegExActivity.this.finish();
							// These lines still run after finish(), because finish() does not stop
							// the method. They store the returned image url and nickname in the
							// current user.
							JSONObject jo = responseout.jSONObj();
							if (UserDataUtils.getInstance() != null) {
								UserDataUtils.getInstance().setUser_img_url(JSONUtil.getString(jo, "user_img_url"));
								// 保存昵称
								UserDataUtils.getInstance().setUser_other_name(JSONUtil.getString(jo, "user_other_name"));
							}

						} else {
							// 判断用户名是否已经存在
							if (responseout.getCode() == 300) {
								// Server code 300 is shown as a duplicate-nickname message. Any
								// other failure gets a generic error toast.
								BaseActivity.toast("用户昵称已经存在");
							} else {
								BaseActivity.toast("请求异常");
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Builds the rows for the sex currently shown, then adds a watcher so every later change to
	 * tv_sex rebuilds them from the matching tree. The watcher is added after the first build, so
	 * that build is not repeated.
	 */
	protected void initData(AppTree rootMan, AppTree rootWoman) {
		this.rootMan = rootMan;
		this.rootWoman = rootWoman;
		App.runInUi(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				if (tv_sex.getText().toString().equals("女")) {
					initExt(rootWoman, false);
				} else {
					initExt(rootMan, true);
				}
				tv_sex.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						if (tv_sex.getText().toString().equals("女")) {
							initExt(rootWoman, false);
						} else {
							initExt(rootMan, true);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});
			}
		});
	}

	/**
	 * Clears ly_ex and inflates one row per child of root. For example, with 3 children, rows 0 to
	 * 2 are added and row 2 has its divider hidden.
	 */
	private void initExt(AppTree root, boolean isMan) {
		ly_ex.removeAllViews();
		List<AppTree> childs = root.getChild();
		names = new String[childs.size()];
		itemNames = new String[childs.size()];
		for (int i = 0; i < childs.size(); i++) {
			LogUtils.log("extmsg", childs.get(i).getItemName() + "   " + childs.get(i).getItemId());
			AppTree note = childs.get(i);
			final View child = this.getLayoutInflater().inflate(R.layout.reg_ex_litem, null);
			ViewUtil.bindView(child.findViewById(R.id.tv_name), note.getItemName());
			final TextView tv_desc = (TextView) child.findViewById(R.id.tv_desc);
			ly_ex.addView(child);
			final int position = i;
			names[i] = note.getGroup();
			itemNames[i] = note.getItemName();
			// Rows are keyed by group, so a later row with the same group replaces the earlier
			// entry here.
			vies.put(names[position], tv_desc);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Passes the clicked group, all group and item names, the row position and the
					// sex to RegExSelActivity. The isMan sent is this method's parameter, not the
					// field.
					Intent intent = new Intent(getApplicationContext(), RegExSelActivity.class);
					intent.putExtra("GROUP_NAME", names[position]);
					intent.putExtra("GROUP_NAMES", names);
					intent.putExtra("ITEM_NAMES", itemNames);
					intent.putExtra("POSITION", position);
					intent.putExtra("IS_MAN", isMan);
					startActivity(intent);

				}
			});
			if (i == childs.size() - 1) {
				child.findViewById(R.id.line).setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
	}

	/**
	 * Shows the chosen names as the HashSet's toString, such as "[A, B]" in hash order, and keeps
	 * the chosen ids as the view tag.
	 */
	@OnEvent(name = "RegExSelActivity_RESULT_SUCCESS", ui = true)
	public boolean onExSelResult(String group, HashSet<String> ids, HashSet<String> names, int position) {
		TextView tv_desc = (TextView) vies.get(group);
		tv_desc.setText(names.toString());
		tv_desc.setTag(ids);
		return true;
	}

	TextView tv_sex;
	TextView tv_height;
	TextView tv_weight;
	TextView tv_date;
	TextView tv_location;

	/**
	 * The dialog instance is reused, but its title and data are set again on every open. Choosing
	 * a value writes tv_sex, which fires the watcher from initData and rebuilds the rows.
	 */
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
	 * Title, data and starting position are set only when the dialog is first created. The
	 * callback is set again on each open.
	 */
	public void heightCick(View v) {
		if (heightDialog == null) {
			heightDialog = MySelDialog.getInstance(this);
			heightDialog.setTitle("请选择身高");

			heightDialog.setData(Utils.makeData(80, 120, "cm"));
			heightDialog.setPosition(50);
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
			weightDialog.setPosition(20);
		}

		weightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
			@Override
			public void onSel(int positon, String name) {
				tv_weight.setText(name);
			}
		});
		weightDialog.show();

	}

	public void dateCick(View v) {
		if (dateDialog == null) {
			dateDialog = MyDateDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new MyDateDialog.DialogDateSelCallBack() {

			@Override
			public void onSel(int year, int mouth, int day) {
				// Writes year-month-day in the same format as the default birthday from initView.
				tv_date.setText(year + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day));
			}
		});
		dateDialog.show();
	}

	public void locationCick(View v) {
		if (locationDialog == null) {
			locationDialog = MyAddressDialog.getInstance(this);
		}
		locationDialog.setTitle("地区选择");

		locationDialog.setCallBack(new MyAddressDialog.DialogAddressSelCallBack() {

			@Override
			public void onSel(String prince, String city, String country) {
				// Null parts become empty strings joined by two spaces, so ("A", null, "C") gives
				// "A    C".
				tv_location.setText((prince == null ? "" : prince) + "  " + (city == null ? "" : city) + "  " + (country == null ? "" : country));
			}
		});
		locationDialog.show();
	}

	/**
	 * 专门用于各个注册的成功后跳转到此页面的代码.
	 */
	public static void dealRegSuccess(Activity context, Response response, String nickName, String phone_num, String head_url, int img_id, boolean isMan, int type) {
		// Parses the user from the response, and starts a background thread that waits 5 seconds,
		// then calls checkService if a user instance exists. It then checks the access token,
		// stores a login-type label, saves the user, opens this screen with the extras and
		// finishes the caller.
		try {
			final UserDataUtils user = response.model(UserDataUtils.class);
			// This thread is started before the token check, so it runs even when the check below
			// throws.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					UserDataUtils usr = UserDataUtils.getInstance();
					if (usr != null) {
						App.get().checkService(true);
					}

				}
			}).start();
			String loginTypeString = "";
			// A missing or blank token throws here. The catch below shows the message as a toast,
			// and the user is neither saved nor sent to this screen.
			if (user == null || user.getAccess_token() == null || user.getAccess_token().trim().equals("")) {
				throw new RuntimeException("getAccess_token==null");
			}
			switch (type) {
			case LOGIN_BEAUTY:
				user.setLoginType("使用花漾帐号登录");
				loginTypeString = "花漾帐号";
				break;
			case LOGIN_SINA:
				user.setLoginType("使用新浪微博帐号登录");
				loginTypeString = "新浪微博帐号";
				break;
			case LOGIN_QQ:
				user.setLoginType("使用QQ帐号登录");
				loginTypeString = "QQ帐号";
				break;
			case LOGIN_WX:
				user.setLoginType("使用微信帐号登录");
				loginTypeString = "微信帐号";
				break;
			// An unknown type leaves the user's login type unchanged and sends an empty LOGINTYPE
			// extra.
			default:
				break;
			}
			user.setIsAnyOne(0);
			UserDataUtils.save(user);
			Intent intent = new Intent(context, RegExActivity.class);
			intent.putExtra(IS_MAN, isMan);
			intent.putExtra(PIC_URL, head_url);
			intent.putExtra(PIC_ID, img_id);
			intent.putExtra(NICK_NAME, nickName);
			intent.putExtra(LOGINTYPE, loginTypeString);
			intent.putExtra(PHONE_NUM, phone_num);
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

	private void doEditPhone() {
		// The binding screen's result comes back to onActivityResult, where a result code of 1
		// refreshes ed_phone.
		UsrBindPhone.startActivityForResult(getActivity(), REQUEST_CODE);
	}
}
