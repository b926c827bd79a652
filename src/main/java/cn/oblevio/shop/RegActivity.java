/*
 * Runs a registration screen that collects a phone number, SMS code, nickname and password in
 * CheckEdit fields, plus an optional cropped avatar, and posts them to the registration endpoint.
 * The code button first asks the server whether the phone is taken, and only if it is free
 * requests an SMS, then starts a 60-second countdown on a worker thread. The avatar flows from a
 * bottom dialog through PhotoUtil camera or gallery, then a crop result that sets pathToUpload. On
 * submit the avatar is uploaded first and its id is handed to addPost. The flagexit field, set by
 * the account check, blocks submission.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.RegExActivity;
import cn.oblevio.shop.activity.others.RegUsrReadActivity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.CheckEdit.EditType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

public class RegActivity extends BaseActivity {

	@InjectView(id = R.id.ed_nick)
	CheckEdit ed_nick;
	@InjectView(id = R.id.ed_phone)
	CheckEdit ed_phone;
	@InjectView(id = R.id.ed_ser)
	CheckEdit ed_ser;

	@InjectView(id = R.id.ed_passwd)
	CheckEdit ed_passwd;
	@InjectView(id = R.id.rl_top)
	View rl_top;
	@InjectView(id = R.id.fl_top_bottom)
	View fl_top_bottom;
	@InjectView( id = R.id.tip)
	TextView tip;
	
	@InjectView(click = "picSel", id = R.id.userImg)
	private ImageView userImg;

	/**
	 * Temporary image path chosen in picSel; onActivityResult reuses it as both the crop input and
	 * the crop output.
	 */
	protected String path;

	/**
	 * Set true only when the account check returns code 300, and reset on every other check
	 * response; onSubmit refuses to submit while it is true.
	 */
	protected boolean flagexit;

	@InjectView(click = "getSer", id = R.id.getSer)
	private TextView getSer;
	/**
	 * True while the countdown thread runs; dealDeLay uses it to avoid starting a second thread,
	 * and onDestroy clears it so the loop exits.
	 */
	private boolean flag;
	private AlertDialog myDialog;
	/**
	 * Stays null until a crop finishes; null makes onSubmit register without an avatar.
	 */
	private String pathToUpload;
	private String head_url;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		setTitle("注册");
		ed_phone.addTextChangedListener(new MyTextWatcher(ed_phone));
		ed_phone.setEditType(EditType.Phone);
		ed_ser.addTextChangedListener(new MyTextWatcher(ed_ser));
		ed_ser.setMinLen(3);
		ed_nick.addTextChangedListener(new MyTextWatcher(ed_nick));
		ed_nick.setMinLen(3);
		ed_passwd.addTextChangedListener(new MyTextWatcher(ed_passwd));
		ed_passwd.setMinLen(6);
		// The header height is 9/21 of the screen width, truncated: 1080 px gives 9720/21 = 462
		// px, and fl_top_bottom gets that height plus 52 dp.
		int screenWidth = getScreenWidth(getApplicationContext());
		int height = (screenWidth*9/21);
		FrameLayout.LayoutParams  toppar=new FrameLayout.LayoutParams(screenWidth, height);
		rl_top.setLayoutParams(toppar);
		FrameLayout.LayoutParams toppar1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dip2px(getApplicationContext(), 52)+height);
		toppar1.gravity=Gravity.CENTER_HORIZONTAL;
		fl_top_bottom.setLayoutParams(toppar1);
		tip.setText(Html.fromHtml("点击完成，即表示您已经阅读并同意示例商城"+"<a color='#ff0000' href='http://www.shop-app.example'>用户协议</a>"));
		// The whole tip text is clickable and opens the agreement screen, so the embedded link is
		// not followed separately.
		tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), RegUsrReadActivity.class));
			}
		});
		
		// Both this button and the menu item with id COM lead to onSubmit.
		findViewById(R.id.tv_my_btnname).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
	}

	/**
	 * check editText which User input，if not input, return requfocus
	 */
	protected void onSubmit() {
		// This check comes before field validation, so a known-taken phone is reported even when
		// other fields are invalid.
		if(flagexit){
			toast("该手机号已经存在");
			ed_phone.requestFocus();
			ed_phone.setError("该手机号已经存在");
			return;
		}
		// The && short-circuits, so fields are checked in the order phone, nickname, password,
		// code, and checking stops at the first one that fails.
		if (ed_phone.check()&&ed_nick.check()&&ed_passwd.check()&&ed_ser.check()) {
			if(pathToUpload!=null){
				File onPhotoZoom = new File(pathToUpload);
				// Registration waits for the upload callback, so addPost runs only after the
				// server returns the image id.
				Utils.uploadFile(getBaseActivity(), "new_reg", onPhotoZoom, new Utils.OnUploadFileCallBack() {
					@Override
					public void finish(JSONObject jo) {
						head_url = JSONUtil.getString(jo, "url");
						addPost(JSONUtil.getInt(jo, "id"));
					}
				});
			}else{
				addPost(0);
			}

		}
	}
	private static final int COM=200;
	@Override
	protected void onCreateMenu(MenuItems menuItems) {
		super.onCreateMenu(menuItems);
		menuItems.add("完成", COM,  MenuItem.Graty.Right);
	}
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() ==COM) {
			onSubmit();
		}
	}

	/**
	 * An imgid of 0 means no avatar, and user_image_id is left out. Only the phone number is
	 * trimmed; the code, nickname and password are sent as typed.
	 */
	protected void addPost(final Integer imgid) {
		Map<String, Object> params = UserDataUtils.getPar();
		params.put("user_login_name", ("" + ed_phone.getText()).trim());
		params.put("mobile_code", "" + ed_ser.getText());
		params.put("user_other_name", "" + ed_nick.getText());
		params.put("user_pass_word", "" + ed_passwd.getText());
		String channelType = Utils.getChannelType(RegActivity.this);
		// exten_code is sent only when a channel type is available.
		if (channelType!= null) {
			params.put("exten_code", channelType);
		}
		String imei = AndroidInfoUtils.getInstance().getDeviceId();	
		params.put("imei", imei);
		if(imgid!=0){
			params.put("user_image_id", imgid);
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/user/regist", ConstUrl.TYPE.Auth),
				params);
		dhNet.doPost(new NetCallBack(this) {

			public void doInUI(final Response resp,final Integer transfer) {
				// Known failure codes map to messages: 300 phone taken, 301 nickname taken, 303
				// code wrong or expired; any other failure shows a generic error.
				if(resp.isSuccess()){
					RegExActivity.dealRegSuccess(RegActivity.this, resp, ed_nick.getText().toString(), ed_phone.getText().toString(), null, imgid, false, 0);;
				}else if (resp.getCode() == 300) {
					toast("该手机号已经存在");
				} else if (resp.getCode() == 301) {
					toast("昵称已经存在");

				} else if (resp.getCode() == 303) {
					toast("验证码错误或已过期");

				} else{
					toast("请求异常");
				}
			}

			@Override
			public void doInBackground(Response resp) {
				super.doInBackground(resp);
			}
		});

	}

	/**
	 * The content view is set after show(), so the custom pick layout replaces the dialog's
	 * default content.
	 */
	public void picSel(View v) {
		myDialog = new AlertDialog.Builder(RegActivity.this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.pop_pic_sel);
		myDialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
		myDialog.getWindow().findViewById(R.id.take)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The file name uses a timestamp that only reaches seconds, so two picks
						// within the same second reuse the same name.
						File f = Utils.getSDCardDir("oblevio");
						File file = new File(f, "tmp"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()));
						path = file.getAbsolutePath();
						// true selects the camera, which returns under code_came; the gallery
						// branch below passes false and returns under code_photo.
						PhotoUtil.getPhoto(RegActivity.this, true, code_came,
								code_photo, file);
						myDialog.dismiss();
					}
				});
		myDialog.getWindow().findViewById(R.id.sel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						File f = Utils.getSDCardDir("oblevio");
						File file = new File(f, "tmp"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()));
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(RegActivity.this, false, code_came,
								code_photo, file);
						myDialog.dismiss();
					}
				});
		myDialog.getWindow().findViewById(R.id.cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
		// The window slides in at the bottom at full width, with its height following the content.
		myDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
		myDialog.getWindow().setGravity(Gravity.BOTTOM);
		LayoutParams lp = myDialog.getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Makes two chained requests: the account check, then the SMS request, which is sent only if
	 * the phone is free and passes its own format check.
	 */
	public void getSer(View v) {

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_login_name",ed_phone.getText().toString().trim());
		par.put("oblevio_account", ed_phone.getText().toString().trim());
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/check/account", TYPE.Auth),
				par);
		dhNet.doPostInDialog(new NetCallBack(RegActivity.this, false) {
			public void doInUI(final Response resp, Integer transfer) {
				if (resp.getCode() == 300) {
					toast("该手机号已经存在");
					ed_phone.requestFocus();
					ed_phone.setError("该手机号已经存在");
					flagexit = true;
				} else {
					flagexit = false;
				}
				if (flagexit) {
					toast("该手机号已经存在");
					ed_phone.requestFocus();
					ed_phone.setError("该手机号已经存在");
				} else {
					// Format validation runs after the server check, so an invalid number still
					// triggers the account request. Returning here leaves the button active with
					// no countdown.
					if(!ed_phone.check()){
						return;
					}
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("mobile", ed_phone.getText().toString().trim());
					par.put("flag", "1");
					DhNet dhNet = RegActivity.this.getDhNet(ConstUrl.get("/user/sendsms", TYPE.Auth), par);
					dhNet.doPostInDialog(new NetCallBack(RegActivity.this,false) {
						public void doInUI(final Response resp, Integer transfer) {
							if (resp.isSuccess()) {
								toast("请求成功");
							} else if (resp.getCode() == 300) {
								toast("该手机号已经存在");

							} else {
								toast("请求异常");
							}
							// The countdown starts whatever the SMS result is, including errors.
							RegActivity.this.dealDeLay();
						}
					}
					);

				}

			}

			public void doInBackground(Response resp) {
				super.doInBackground(resp);
			};
		});

	}

	/**
	 * Seconds remaining; the countdown thread writes it and dealDeLay resets it to 60.
	 */
	int tm = 60;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing flag lets the countdown loop end after at most one more sleep.
		flag = false;
	};

	/**
	 * Removing the click listener first disables the button at once; if a countdown is already
	 * running, that is the only effect.
	 */
	protected void dealDeLay() {
		getSer.setOnClickListener(null);
		if (!flag) {
			tm = 60;
			flag = true;
			// The pre-decrement shows 59 at once, and each loop pass shows one less, so the button
			// stays disabled for about 59 seconds.
			getSer.setText((--tm) + "秒后重试");
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (flag && tm > 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// tm keeps changing on this thread, so the value is copied into left
						// before it is posted to the UI thread.
						final int left = --tm;
						getSer.post(new Runnable() {

							@Override
							public void run() {
								getSer.setText(left + "秒后重试");
							}
						});
						if (tm == 0) {
							getSer.post(new Runnable() {

								@Override
								public void run() {
									getSer.setText("获取验证码");
									getSer.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											getSer(v);
										}
									});
								}
							});
							flag = false;
							break;
						}
					}
				}

			}).start();
		}
	}

	/**
	 * Request codes: code_photo and code_came start the pick, and both lead into a crop request
	 * under code_zoom.
	 */
	public static final int code_photo = 100;// 从相册选图
	public static final int code_zoom = 102;// 图片裁剪
	public static final int code_came = 101;// 拍照
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored, which leaves path and pathToUpload as they
		// were.
		if (resultCode != RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case code_came:
				// Camera and gallery results both go to a 300x300 crop written to the same path
				// and returned under code_zoom.
				PhotoUtil.onPhotoFromCamera(this,  code_zoom,   path,300,300, 1);
				break;
			case code_photo:
				PhotoUtil.onPhotoFromPick(this,  code_zoom,  path, data,300,300, 1);
				break;
			// 获取裁剪图
			case code_zoom:
				// The cropped file is shown as the avatar preview, and its path becomes
				// pathToUpload for the next submit.
				File pic=PhotoUtil.onPhotoZoom(path,300,300, 30);
				Bitmap localImage = PhotoUtil.getLocalImage(pic,300,300);
				userImg.setImageBitmap(localImage);
				pathToUpload =pic.getAbsolutePath();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Switches a field's text size: tsBig when it holds text, tsSm when it is empty. getDimension
	 * already returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid scaling it
	 * twice.
	 */
	private class MyTextWatcher implements TextWatcher {
		private EditText ed;

		public MyTextWatcher(EditText ed) {
			this.ed = ed;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() != 0) {
				ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.tsBig));
			}else{
				ed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.tsSm));
			}
		}

	}

}
