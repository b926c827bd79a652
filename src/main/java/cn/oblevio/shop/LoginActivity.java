/*
 * Signs a user in either with a phone number and an MD5-hashed password, or with QQ, Sina or
 * WeChat OAuth through the Umeng social SDK, and hands each server response to dealLogin. A social
 * login runs doOauthVerify, then getPlatformInfo, then qqWxSinaCheck, which turns the platform
 * into a user_flag, a loginTypeInt and an endpoint path before posting. dealLogin saves the
 * returned user only when it carries a non-blank access token, starts a delayed service check, and
 * after UserConnRom's dialog succeeds either restarts into MainActivity or refreshes it. The
 * static user_passwd links the two paths: userLogin stores the hash that dealLogin copies into the
 * saved user, and qqWxSinaCheck clears it first.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.Password;
import cn.oblevio.shop.activity.others.RegExActivity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Static so the static dealLogin can copy the last password hash into the saved user; it is
	 * null after any social login.
	 */
	private static String user_passwd;
	/**
	 * Holds only the latest spinner from Utils.getDilog; showDialog replaces it on each call, so
	 * disMissDialog dismisses just the most recent one.
	 */
	private Dialog dialoger;
	protected static final String PHONE = "PHONE";
	public static final String ONLY_CLOSE = "ONLY_CLOSE";
	public static final String LOGIN_ACTION = "LOGIN_ACTION";
	public static final String ONLY_CLOSE_LOGIN = "ONLY_CLOSE_LOGIN";
	/**
	 * Public flag, true from onCreate until onDestroy.
	 */
	public static boolean inLoginPage;
	@InjectView(id = R.id.edit_user)
	CheckEdit edit_user;
	@InjectView(id = R.id.edit_passwd)
	CheckEdit edit_passwd;
	private Dialog progressDialoger;
	/**
	 * Label and numeric code are both set by qqWxSinaCheck; loginTypeInt uses its own codes
	 * (default 0, Sina 1, QQ 2, WeChat 3), which differ from the user_flag constants below.
	 */
	private String loginType;
	private int loginTypeInt;
	private UMSocialService mController;
	/**
	 * Platform codes passed to qqWxSinaCheck as QQSINAWX and sent unchanged as user_flag.
	 */
	private final static int QQLOGIN = 0;
	private final static int SINALOGIN = 1;
	private final static int WXLOGIN = 2;
	@InjectView(click = "forgetClick", id = R.id.btn_forget_pwd)
	View btn_forget_pwd;
	@InjectView(click = "regClick", id = R.id.btn_register)
	View btn_register;
	@InjectView(click = "onClick", id = R.id.iv_switcher)
	ImageView ivSwitcher;

	private View tv_deluser;

	private View tv_delpasswd;

	@InjectView(click = "qqSinaLogin", id = R.id.ly_tag_qq)
	View ly_tag_qq;

	@InjectView(click = "qqSinaLogin", id = R.id.ly_tag_sina)
	View ly_tag_sina;

	@InjectView(click = "qqSinaLogin", id = R.id.ly_tag_wx)
	View ly_tag_wx;

	@InjectView(click = "close", id = R.id.iv_close)
	View iv_close;

	@InjectView(click = "userLogin", id = R.id.login_ok_layout)
	View login_ok_layout;
	/**
	 * Both are read from the launching intent; either one makes the close button visible and lets
	 * close and the look tag leave the page.
	 */
	private boolean onlyClose;
	private boolean onlyCloseLogin;
	/**
	 * Android id, fetched lazily on the first login attempt and then reused by this instance.
	 */
	private String imei;
	/**
	 * Endpoint path picked in qqWxSinaCheck; it is a field, so a platform code outside the three
	 * cases reuses whatever path the previous call left.
	 */
	private String urlstr;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setTitleEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate; setNullEnable(true) is reset to false in
		// onDestroy.
		setScrollVEnable(true); // 加滚动
		UserDataUtils.setNullEnable(true);
		inLoginPage = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		onlyClose = getIntent().getBooleanExtra(ONLY_CLOSE, false);
		onlyCloseLogin = getIntent().getBooleanExtra(ONLY_CLOSE_LOGIN, false);
		Utils.Log("onlyClose=========================" + onlyClose);
		Utils.Log("onlyCloseLogin=============================" + onlyCloseLogin);

		// Handlers, SSO config and the onActivityResult lookup all go through this one controller,
		// so they must share its key.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getBaseActivity(),
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		tv_deluser = findViewById(R.id.tv_deluser);
		tv_delpasswd = findViewById(R.id.tv_delpasswd);

		edit_user.setEditType(CheckEdit.EditType.Phone);
		// The close button shows only when the caller asked for a closable page; otherwise it
		// stays invisible but keeps its space.
		if (onlyCloseLogin || onlyClose) {
			iv_close.setVisibility(View.VISIBLE); // 显示
		} else {
			iv_close.setVisibility(View.INVISIBLE); // 隐藏
		}

		// On gaining focus, the user clear button shows only for non-blank text, e.g. "  " counts
		// as blank; the password clear button is hidden on both gain and loss of focus.
		edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					Editable editable = edit_user.getText();
					if (!editable.toString().trim().equals("")) {
						tv_deluser.setVisibility(View.VISIBLE);
						tv_deluser.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								edit_user.setText("");
							}
						});
					} else {
						tv_deluser.setVisibility(View.INVISIBLE);
						tv_deluser.setOnClickListener(null);
					}
				}
				tv_delpasswd.setVisibility(View.INVISIBLE);
				tv_delpasswd.setOnClickListener(null);
			}
		});
		// Mirror of the user listener, except that it hides the user clear button only when the
		// password field gains focus.
		edit_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					Editable editable = edit_passwd.getText();
					if (!editable.toString().trim().equals("")) {
						tv_delpasswd.setVisibility(View.VISIBLE);
						tv_delpasswd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								edit_passwd.setText("");
							}
						});
					} else {
						tv_delpasswd.setVisibility(View.INVISIBLE);
						tv_delpasswd.setOnClickListener(null);
					}
					tv_deluser.setVisibility(View.INVISIBLE);
					tv_deluser.setOnClickListener(null);
				}
			}
		});
		// Keeps the clear button in step while typing, using the same non-blank-after-trim rule as
		// the focus listener.
		edit_user.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {

			}

			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence editableNew, int start, int before,
					int count) {
				if (!editableNew.toString().trim().equals("")) {
					tv_deluser.setVisibility(View.VISIBLE);
					tv_deluser.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							edit_user.setText("");
						}
					});
				} else {
					tv_deluser.setVisibility(View.INVISIBLE);
					tv_deluser.setOnClickListener(null);
				}
			}
		});
		edit_passwd.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {

			}

			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence editableNew, int start, int before,
					int count) {
				if (!editableNew.toString().trim().equals("")) {
					tv_delpasswd.setVisibility(View.VISIBLE);
					tv_delpasswd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							edit_passwd.setText("");
						}
					});
				} else {
					tv_delpasswd.setVisibility(View.INVISIBLE);
					tv_delpasswd.setOnClickListener(null);
				}
			}
		});

		// Same exits as close: with MainActivity absent, every tracked activity exits and
		// LauncherSubActivity opens; otherwise the page just finishes. If both flags are true,
		// both branches run.
		findViewById(R.id.ly_tag_look).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (onlyClose) {
							if (MainActivity.getInstance() == null) {
								ActivityTack.getInstanse().exit(); // 都退出了
								Intent intent = new Intent(
										getApplicationContext(),
										LauncherSubActivity.class);
								startActivity(intent);
								finish();
							} else {
								finish();
							}
						}

						if (onlyCloseLogin) {
							if (MainActivity.getInstance() == null) {
								ActivityTack.getInstanse().exit(); // 都退出了
								Intent intent = new Intent(
										getApplicationContext(),
										LauncherSubActivity.class);
								startActivity(intent);
								finish();
							} else {
								finish();
							}
						}
					}
				});
	}

	/**
	 * A new dialog is fetched on each call and shown only if it is not already showing.
	 */
	void showDialog() {
		dialoger = Utils.getDilog(this);
		if (null != dialoger && !dialoger.isShowing()) {
			dialoger.show();
		}
	}

	void disMissDialog() {
		if (null != dialoger && dialoger.isShowing()) {
			dialoger.dismiss();
		}
	}

	public void regClick(View v) {
		Intent intent = new Intent(getApplicationContext(), RegActivity.class);
		startActivity(intent);
	}

	public void forgetClick(View v) {
		Intent intent = new Intent(getApplicationContext(), Password.class);
		startActivity(intent);
	}

	/**
	 * 微博 qq 微信 登录
	 * 
	 * @param v
	 */
	public void qqSinaLogin(View v) {
		// Each case sets up its SSO handler and starts OAuth; results come back through the
		// listener callbacks, with SSO returns routed in by onActivityResult.
		switch (v.getId()) {
		case R.id.ly_tag_qq:
			mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

			mController.doOauthVerify(getBaseActivity(), SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {
						// The openid is taken from the auth bundle, because the QQ profile map is
						// read only for name, avatar and gender.
						public String openid;

						@Override
						public void onStart(SHARE_MEDIA platform) {
							showDialog();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							disMissDialog();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if (value != null) {
								openid = value.getString("openid");
							}
							mController.getPlatformInfo(getBaseActivity(),
									SHARE_MEDIA.QQ,
									new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											// Only status 200 with a non-null map goes on; every
											// entry is written to the log before the check call.
											if (status == 200 && info != null) {
												StringBuilder sb = new StringBuilder();
												Set<String> keys = info
														.keySet();
												for (String key : keys) {
													sb.append(key
															+ "="
															+ info.get(key)
																	.toString()
															+ "\r\n");
												}
												Log.d("TestData", sb.toString());
												// QQ gender counts as male when it equals "男", while
												// Sina and WeChat compare against "1".
												qqWxSinaCheck(
														"" + openid,
														""
																+ info.get("screen_name"),
														""
																+ info.get("profile_image_url"),
														(""
																+ info.get("gender")).equals("男"),
														QQLOGIN);
											} else {
												disMissDialog();
											}
										}
									});

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							disMissDialog();
						}
					});
			break;
		case R.id.ly_tag_wx:
			// A new WeChat handler is built and added to the SDK on each tap.
			String appId = "YOUR_WX_APP_ID";
			String appSecret = "YOUR_WX_APP_SECRET";
			UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId,
					appSecret);
			wxHandler.addToSocialSDK();
			showDialog();
			mController.doOauthVerify(getBaseActivity(), SHARE_MEDIA.WEIXIN,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							disMissDialog();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Authorization counts only when the bundle holds a non-empty uid;
							// otherwise a failure toast shows and the spinner is dropped.
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								mController
										.getPlatformInfo(
												getBaseActivity(),
												SHARE_MEDIA.WEIXIN,
												new SocializeListeners.UMDataListener() {
													@Override
													public void onStart() {

													}

													@Override
													public void onComplete(
															int status,
															Map<String, Object> info) {
														if (status == 200
																&& info != null) {
															StringBuilder sb = new StringBuilder();
															Set<String> keys = info
																	.keySet();
															for (String key : keys) {
																sb.append(key
																		+ "="
																		+ info.get(
																				key)
																				.toString()
																		+ "\r\n");
															}
															// WeChat maps openid, nickname, headimgurl and sex,
															// where sex "1" means male.
															qqWxSinaCheck(
																	"" + info.get("openid"),
																	""
																			+ info.get("nickname"),
																	""
																			+ info.get("headimgurl"),
																	(""
																			+ info.get("sex")).equals("1"),
																	WXLOGIN);

															Log.d("TestData",
																	sb.toString());
															disMissDialog();
														} else {
															Log.d("TestData",
																	"发生错误："
																			+ status);
														}
													}
												});
							} else {
								Toast.makeText(getBaseActivity(), "授权失败",
										Toast.LENGTH_SHORT).show();
								disMissDialog();
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							disMissDialog();
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
							disMissDialog();
						}
					});
			break;
		case R.id.ly_tag_sina:
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			showDialog();
			mController.doOauthVerify(getBaseActivity(), SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							disMissDialog();
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								mController.getPlatformInfo(getBaseActivity(),
										SHARE_MEDIA.SINA,
										new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(int status,
													Map<String, Object> info) {
												if (status == 200
														&& info != null) {
													StringBuilder sb = new StringBuilder();
													Set<String> keys = info
															.keySet();
													for (String key : keys) {
														sb.append(key
																+ "="
																+ info.get(key)
																		.toString()
																+ "\r\n");
													}

													// Sina uses its uid as the login name, and gender
													// "1" as male.
													qqWxSinaCheck(
															"" + info.get("uid"),
															""
																	+ info.get("screen_name"),
															""
																	+ info.get("profile_image_url"),
															(""
																	+ info.get("gender")).equals("1"),
															SINALOGIN);
													Log.d("TestData",
															sb.toString());
													disMissDialog();
												} else {
													Log.d("TestData",
															"发生错误：" + status);
													disMissDialog();
												}
											}
										});
							} else {
								Toast.makeText(getBaseActivity(), "授权失败",
										Toast.LENGTH_SHORT).show();
								disMissDialog();
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							disMissDialog();
						}

						@Override
						public void onStart(SHARE_MEDIA platform) {
							disMissDialog();
						}

					});
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects a null or blank openid with a toast and sends nothing; otherwise it posts the
	 * account fields. Example: WeChat with sex "1" gives isMan true, so user_sex is "0", user_flag
	 * is 2, loginTypeInt is 3 and the path is /user/weixin/login.
	 */
	protected void qqWxSinaCheck(String openid, final String name, final String url, final boolean isMan, final int QQSINAWX) {
		if (openid == null || openid.trim().equals("")) {
			toast("open id==null");
			return;
		}
		
		if(imei == null){
			imei = Utils.getAndroidId(this);
		}
		Map<String,Object> params = UserDataUtils.getPar();
		// Cleared so that dealLogin stores no password hash for a social account.
		user_passwd = null;
		params.put("user_login_name", openid);
		params.put("imei", imei);
		// The channel code is added only when one is found.
		String channel = Utils.getChannelType(this);
			if(channel != null){
				params.put("exten_code", channel);
			}
		params.put("user_other_name",name);
		params.put("user_sex", isMan?"0":"1");
		
		params.put("user_flag", QQSINAWX);
		loginType = "使用美丽加帐号登录";
		loginTypeInt = 0;
		switch(QQSINAWX){
		case QQLOGIN:
			loginType = "使用腾讯帐号登录";
			loginTypeInt = 2; 
			urlstr = "/user/qqorsina/login";
			break;
		case SINALOGIN:
			loginType = "使用新浪帐号登录";
			loginTypeInt = 1;
			urlstr = "/user/qqorsina/login";
			break;
		case WXLOGIN:
			loginType = "使用微信帐号登录";
			loginTypeInt = 3;
			urlstr = "/user/weixin/login";
			break;
		default:
			break;
		}
		DhNet net1 = getDhNet(ConstUrl.get(urlstr,
				ConstUrl.TYPE.Auth), params);
		
		net1.doPostInDialog(new NetCallBack(this, false) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					disMissDialog();
					onlyCloseLogin = false;
					
					// Code 303 goes to RegExActivity.dealRegSuccess with the profile name, avatar,
					// gender and loginTypeInt; every other code goes to dealLogin, which toasts
					// its error unless the body holds an access token. Any code other than 303 and
					// 200 also shows the server message when LOG_ENABLE is set.
					if (response.getCode() == 303) {
						RegExActivity.dealRegSuccess(LoginActivity.this, response, name, null, url,0, isMan,loginTypeInt);
					} else if (response.getCode() == 200) {
						dealLogin(LoginActivity.this, response, false,
								onlyClose, loginType);
					}else{ 
						if(ConstUrl.LOG_ENABLE){
							App.toast(response.msg);
						}
						dealLogin(LoginActivity.this, response, false,
								onlyClose, loginType);
					}
				}
			});
	}

	/**
	 * Runs only when no request is loading and both CheckEdit fields pass check; the password is
	 * sent as its MD5 hash.
	 */
	public void userLogin(View v) {
		if (!isLoading() && edit_user.check() && edit_passwd.check()) {

			if(imei == null){
				imei = Utils.getAndroidId(this);
			}
			Map<String,Object> params = UserDataUtils.getPar();
			params.put("user_mobile", edit_user.getText().toString());
			// The assignment inside put also keeps the hash in user_passwd for dealLogin.
			params.put("user_pass_word", user_passwd = EncryptUtils.toMD5(edit_passwd.getText().toString()));
			params.put("imei", imei);
			DhNet net1 = getDhNet(ConstUrl.get("/user/shop/login",
					ConstUrl.TYPE.Auth), params);
			net1.doPostInDialog(new NetCallBack(this, false) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					// On failure, known codes map to fixed toasts, and any other code shows the
					// server message, or a generic network error if there is none.
					if (!response.isSuccess()) {
						if (response.code == 301) {
							BaseActivity.toast("手机号码不存在");

						} else if (response.code == 400) {
							BaseActivity.toast("服务器异常");
						} else if (response.code == 302) {
							BaseActivity.toast("用户名或密码错误");
						} else if (response.code == 200) {// 登录成功
							BaseActivity.toast("登录成功");
						} else if (response.code == 303) { 
							BaseActivity.toast("当前员工未加入店铺,请加入店铺后登录");
						} else {
							if (response.msg != null) {
								App.toast(response.msg);
							} else {
								App.toast("网络异常");
							}
						}

					} else {
						// Cleared before dealLogin.
						onlyCloseLogin = false;
						dealLogin(LoginActivity.this, response, false,
								onlyClose, "使用美丽加帐号登录");
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SSO handler registered for this request code so the SDK can
		// complete authorization; other request codes find no handler and are skipped.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}

	/**
	 * Maps the response to a user and accepts it only with a non-blank access token; it then sets
	 * the login label, isAnyOne as 1 or 0 and the static password hash, saves, and starts
	 * navigation. Any exception, including the missing-token one thrown below, ends as a toast of
	 * its message.
	 */
	public static void dealLogin(final Activity context, Response response,
			boolean isAnyOne, final boolean isOnlyClose, String loginType) {
		try {
			boolean flag = false;
			if (UserDataUtils.getInstance() != null) {
				if (UserDataUtils.getInstance().getIsAnyOne() == 1)
				{
					flag = true;
				}
			}
			UserDataUtils user = response.model(UserDataUtils.class);
			Utils.Log("getAccess_token login user=" + user);

			if (user != null && user.getAccess_token() != null
					&& !user.getAccess_token().trim().equals("")) {
				user.setLoginType(loginType);
				user.setIsAnyOne(isAnyOne ? 1 : 0);
				user.setUser_pass_word(user_passwd);
				UserDataUtils.save(user);
				
		    
				 // The background thread sleeps 5 seconds before checkService(true); onDestroy
				 // starts a similar 10-second wait that calls checkService(false).
				 new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(5*1000);
							} catch (InterruptedException e) { 
								e.printStackTrace();
							}
							App.get().checkService(true);
						}
					}).start();
				
				
				Utils.Log("getAccess_token login success="
						+ user.getAccess_token());
				// Copies the current instance's user key into UserConTask.localUsrKey.
				if (UserDataUtils.getInstance() != null) {
					UserConTask.localUsrKey = UserDataUtils.getInstance()
							.getUser_key();
				}
				// 处理forumusr信息
				ForumUsr usrforum = ForumUsr.getInstance();
				if (usrforum != null) {
					ForumUsr.setBackRefleshEnable(true);
				}

				// With no MainActivity, success exits every tracked activity and starts
				// MainActivity in a new task; otherwise success checks again and only fires
				// ev_main_forum_reflesh if it still exists. The calling activity finishes in both
				// cases.
				if (MainActivity.getInstance() == null) {
					// 登录成功后跳转
					UserConnRom.initDialog(context,
							new UserConnRom.UserConnInitSuccess() {
								@Override
								public void success() { 
									// 进主页
									ActivityTack.getInstanse().exit(); // 都退出了
									Intent intent = new Intent(App.get(),
											MainActivity.class);
									// NEW_TASK is needed because the start comes from the
									// application context rather than an activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 创建一个新的起点
									App.get().startActivity(intent);

									if (context != null) { 
										context.finish();
									} 
								}
							});

				} else {
					UserConnRom.initDialog(context,
							new UserConnRom.UserConnInitSuccess() {
								@Override
								public void success() {
									if (MainActivity.getInstance() == null) {
										// 进主页
										ActivityTack.getInstanse().exit(); // 都退出了
										Intent intent = new Intent(App.get(),
												MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 创建一个新的起点
										App.get().startActivity(intent);

									} else {
										App.fireEvent("ev_main_forum_reflesh");
									}
									if (context != null) {
										context.finish();
									}
								}
							});
				}
				// These lines run right after initDialog is called, without waiting for its
				// success callback.
				UsedUtils.init();
				BaseActivity.setBackRefleshEnable(true);
				App.get().fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
			} else {
				// Thrown so the catch below shows "getAccess_token==null" as a toast and nothing
				// is saved.
				throw new RuntimeException("getAccess_token==null");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			toast(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			toast(e.getMessage());
		}
	}

	/**
	 * Does nothing unless onlyClose or onlyCloseLogin is set. With MainActivity absent, every
	 * tracked activity exits and LauncherSubActivity opens; otherwise the page just finishes.
	 */
	public void close(View v) {
		if (onlyClose) {
			if (MainActivity.getInstance() == null) {
				ActivityTack.getInstanse().exit(); // 都退出了
				Intent intent = new Intent(getApplicationContext(),
						LauncherSubActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}

		if (onlyCloseLogin) {
			if (MainActivity.getInstance() == null) {
				ActivityTack.getInstanse().exit(); // 都退出了
				Intent intent = new Intent(getApplicationContext(),
						LauncherSubActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish of this page, including those from dealLogin and close.
		MsgTagService.initIsRepled();
	}

	@Override
	protected void onDestroy() {
		// Reverses the setNullEnable(true) from onCreate, then clears inLoginPage after the base
		// teardown.
		UserDataUtils.setNullEnable(false);
		super.onDestroy();
		inLoginPage = false;

		 new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(10*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					App.get().checkService(false);
					
				}
			}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Starts the page only when getInstance reports no live LoginActivity, so repeated calls do
	 * not stack login pages.
	 */
	public static void startActivity(Context context) {
		if (getInstance(LoginActivity.class) == null) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}
}
