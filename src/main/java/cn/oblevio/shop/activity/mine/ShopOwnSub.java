/*
 * Shop application screen that collects shop, owner, region, map-point, proof-photo and optional
 * invite/SMS-code input, then posts it to /shop/application. An invite code typed into invite_code
 * is checked after one quiet second by runable and sendCode; a valid code enables btn_message,
 * whose click runs the dealDeLay countdown and sendSms. The SMS code is checked the same way by
 * smsRunable and checkSms, and submit reads the resulting inviteCodeRight and smsRight flags.
 * Region drop-downs cascade through initLabel and getCityInfo. City, map point and photo results
 * come back through onActivityResult, and each uploaded photo's id is kept in its ImageView tag
 * for submit to read.
 */
package cn.oblevio.shop.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.ShopOwnSubMap;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.mine.SelectCityBean;
import cn.oblevio.shop.network.api.CheckInvitationCodeApi;
import cn.oblevio.shop.network.api.CheckSmsCodeApi;
import cn.oblevio.shop.network.api.SendSmsCodeApi;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.Utils.OnUploadFileCallBack;
import cn.oblevio.shop.view.ActionSheetDialog;
import cn.oblevio.shop.view.ActionSheetDialog.OnSheetItemClickListener;
import cn.oblevio.shop.view.ActionSheetDialog.SheetItemColor;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.CheckEdit.EditType;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.MySelDialog;
import cn.oblevio.shop.view.dialog.MySelDialog.DialogSelCallBack;

import com.baidu.location.BDLocation;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请店铺界面
 */
public class ShopOwnSub extends BaseActivity implements OnClickListener {

	/**
	 * Request codes given to PhotoUtil.getPhoto and matched in onActivityResult; code_came is also
	 * the AndPermission request code for the camera permission.
	 */
	public static final int code_photo = 0x64;

	public static final int code_came = 0x65;

	public static final int code_zoom = 0x66;
	/**
	 * Set by picSel to the proof ImageView that was tapped; the upload callbacks in
	 * onActivityResult bind the image into it and store the upload id in its tag.
	 */
	protected ImageView curImageView;
	/**
	 * Shop-type picker, built on the first click and then reused by both click listeners; its
	 * choices are set only when it is built.
	 */
	protected MySelDialog heightDialog;
	/**
	 * Province, city and county chosen in SelectShopCityActivity; submit reads their ids and
	 * names, and check() lets submit run only when tvCityShop has text, which is written together
	 * with these beans.
	 */
	private SelectCityBean provBean;
	private SelectCityBean cityBean;
	private SelectCityBean countyBean;
	private static final int SELECT_SHOP_CITY_REQUEST_CODE = 690;
	private TextView tvCityShop;
	private Button btn_message;
	/**
	 * True while the SMS resend countdown runs; it stops dealDeLay from starting a second
	 * countdown and keeps the worker loop going.
	 */
	private boolean flag;
	/**
	 * Observable-based APIs used by sendCode, sendSms and checkSms, each built from its own
	 * ShopClientService.
	 */
	private CheckInvitationCodeApi invitationApi = new ShopClientService().createInvitationApi();
	private SendSmsCodeApi sendSmsApi = new ShopClientService().creatSendSmsApi();
	private CheckSmsCodeApi checkSmsApi = new ShopClientService().creatCheckSmsApi();
	/**
	 * Seconds left in the SMS resend countdown; dealDeLay resets it to 120 on each start.
	 */
	private int time = 120;
	/**
	 * Created with the activity on the main thread, so the two debounce runnables and their
	 * network calls start on that thread.
	 */
	Handler handler = new Handler();

	private TextView tv_send_success;
	/**
	 * Written by the checkSms and sendCode observers; submit reads them only when both code fields
	 * hold more than one character.
	 */
	private boolean smsRight = false;
	private boolean inviteCodeRight = false;
	/**
	 * Tick counters for the two debounce runnables. startTimer resets tag and startSmsTimer resets
	 * smsTag to 0, and a runnable acts only when its counter reaches 1.
	 */
	private int tag;
	private int smsTag;
	/**
	 * Whether expandMessage is shown; the expandLayout click flips it along with the arrow icon.
	 */
	private boolean expandOpen = false;
	private LinearLayout expandLayout;
	private LinearLayout expandMessage;
	private ImageView expandImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_own_sub);
		setTitle("申请店铺");
		// Binds the invite and SMS widgets and their watchers; sendSms later reads ed_shopname,
		// which is bound further down, but only after a button click.
		initview();

		ed_shop_type = (android.widget.TextView) findViewById(R.id.ed_shop_type);
		ed_brand_id = (android.widget.TextView) findViewById(R.id.ed_brand_id);
		// The row and the text view open the same picker. The chosen index goes into
		// ed_shop_type's tag, which submit sends as shop_type. Index 2 (the third entry, the
		// franchise store) shows ly_addbran, and submit uses that visibility to require a brand
		// photo and a brand id.
		findViewById(R.id.ly_ed_shop_type).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (heightDialog == null) {
					heightDialog = MySelDialog.getInstance(getBaseActivity());
					heightDialog.setTitle("请选择店铺类型");
					heightDialog.setData(new String[]{"连锁店", "单店", "加盟店"});

				}
				// The callback is set again on every click, so it always writes into this
				// activity's current ed_shop_type.
				heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
					@Override
					public void onSel(int positon, String name) {
						ed_shop_type.setText(name);
						ed_shop_type.setTag(positon);
						if (positon == 2) {
							findViewById(R.id.ly_addbran).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.ly_addbran).setVisibility(View.GONE);
						}
					}
				});
				heightDialog.show();

			}
		});
		// Same handling as the row listener, so tapping the text itself also opens the picker.
		this.ed_shop_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (heightDialog == null) {
					heightDialog = MySelDialog.getInstance(getBaseActivity());
					heightDialog.setTitle("请选择店铺类型");
					heightDialog.setData(new String[]{"连锁店", "单店", "加盟店"});
				}
				heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
					@Override
					public void onSel(int positon, String name) {
						ed_shop_type.setText(name);
						ed_shop_type.setTag(positon);
						if (positon == 2) {
							findViewById(R.id.ly_addbran).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.ly_addbran).setVisibility(View.GONE);
						}
					}
				});
				heightDialog.show();
			}
		});
		// mytesthome
		findViewById(R.id.ly_mytesthome).setOnClickListener(new OnClickListener() {
			// Brand picker state kept in the listener: the list is fetched once and cached in
			// array and dataAddBran, and a picked index maps back to its brand_id.
			private MySelDialog addbranDialog;
			private String[] dataAddBran;
			private JSONArray array;

			@Override
			public void onClick(View arg0) {
				if (addbranDialog == null) {
					addbranDialog = MySelDialog.getInstance(getBaseActivity());
					addbranDialog.setTitle("请选择加盟店铺");
				}
				addbranDialog.setCallBack(new DialogSelCallBack() {
					@Override
					public void onSel(int positon, String name) {
						ed_brand_id.setText(name);
						// positon indexes array directly because dataAddBran[i] was built from
						// array[i].
						JSONObject jo = JSONUtil.getJSONObjectAt(array, positon);
						ed_brand_id.setTag(JSONUtil.getInt(jo, "brand_id"));
					}
				});
				// The first click fetches the brand list behind a progress dialog. The picker
				// opens only on success, so after a failed fetch dataAddBran stays null and the
				// next click tries again.
				if (dataAddBran == null) {
					Map<String, Object> par = UserDataUtils.getPar();
					DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/brand/list", 1), par);
					dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								array = response.jSONArray();
								dataAddBran = new String[array.length()];
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
									dataAddBran[i] = JSONUtil.getString(jo, "brand_name");
								}
								addbranDialog.setData(dataAddBran);
								addbranDialog.show();
							}
						}

					});

				} else {
					addbranDialog.setData(dataAddBran);
					addbranDialog.show();
				}
			}
		});
		// init proof pic
		iv_shop_licenses_name = (ImageView) findViewById(R.id.iv_shop_licenses_name);
		// Each proof image opens the picSel sheet; once uploaded, the image's id is stored in that
		// view's tag.
		iv_shop_licenses_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});
		iv_user_idcards_name = (ImageView) findViewById(R.id.iv_user_idcards_name);
		iv_user_idcards_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});
		iv_shop_brand_imgnum = (ImageView) findViewById(R.id.iv_shop_brand_imgnum);
		iv_shop_brand_imgnum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				picSel(view);
			}
		});
		tv_shop_licenses_name = (TextView) findViewById(R.id.tv_shop_licenses_name);
		tv_user_idcards_name = (TextView) findViewById(R.id.tv_user_idcards_name);
		tv_shop_brand_imgnum = (TextView) findViewById(R.id.tv_shop_brand_imgnum);
		// init other views
		ed_shop_address = (CheckEdit) findViewById(R.id.ed_shop_address);
		ed_map = (TextView) findViewById(R.id.ed_map);

		// With a cached location the map screen opens at once. Otherwise a progress dialog shows
		// while MyBaiDuUtils fetches a location, which is cached in blocation before the map
		// opens. The location is handed over through ShopOwnSubMap.putExtra, not through the
		// intent, and the result comes back with request code 100.
		findViewById(R.id.ly_ed_map).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (blocation != null) {
					Intent intent = new Intent(getApplicationContext(), ShopOwnSubMap.class);
					ShopOwnSubMap.putExtra("BDLocation", blocation);
					startActivityForResult(intent, 100);
				} else {
					IDialog dialoger = IocContainer.getShare().get(IDialog.class);
					final Dialog progressDialoger = dialoger.showProgressDialog(getBaseActivity(), "");
					progressDialoger.show();
					MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
						@Override
						public void onLocation(BDLocation location) {
							blocation = location;
							if (progressDialoger != null && progressDialoger.isShowing()) {
								progressDialoger.dismiss();
							}
							Intent intent = new Intent(getApplicationContext(), ShopOwnSubMap.class);
							ShopOwnSubMap.putExtra("BDLocation", location);
							startActivityForResult(intent, 100);
						}
					});
				}
			}
		});
		// Same handling as the ly_ed_map row, so tapping the text also opens the map.
		ed_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (blocation != null) {
					Intent intent = new Intent(getApplicationContext(), ShopOwnSubMap.class);
					ShopOwnSubMap.putExtra("BDLocation", blocation);
					startActivityForResult(intent, 100);
				} else {
					IDialog dialoger = IocContainer.getShare().get(IDialog.class);
					final Dialog progressDialoger = dialoger.showProgressDialog(getBaseActivity(), "");
					progressDialoger.show();
					MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
						@Override
						public void onLocation(BDLocation location) {
							blocation = location;
							if (progressDialoger != null && progressDialoger.isShowing()) {
								progressDialoger.dismiss();
							}
							Intent intent = new Intent(getApplicationContext(), ShopOwnSubMap.class);
							ShopOwnSubMap.putExtra("BDLocation", location);
							startActivityForResult(intent, 100);
						}
					});
				}
			}
		});
		// 选择城市
		tvCityShop = (TextView) findViewById(R.id.tv_apply_shop_shop_city);
		// area_s
		tv_prince = (TextView) findViewById(R.id.tv_prince);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_countrysub = (TextView) findViewById(R.id.tv_countrysub);
		// Starts the region cascade: the province list is loaded with parent id -1, and each later
		// level is loaded from the id picked one level up.
		initLabel(tv_prince, -1);

		ed_shopname = (CheckEdit) findViewById(R.id.ed_shopname);
		ed_shop_other_name = (CheckEdit) findViewById(R.id.ed_shop_other_name);
		ed_user_name = (CheckEdit) findViewById(R.id.ed_user_name);
		ed_user_idcard = (CheckEdit) findViewById(R.id.ed_user_idcard);
		ed_shop_license_num = (CheckEdit) findViewById(R.id.ed_shop_license_num);
		ed_shop_tel = (CheckEdit) findViewById(R.id.ed_shop_tel);
		ed_shop_intr = (CheckEdit) findViewById(R.id.ed_shop_intr);
		ed_shop_area = (CheckEdit) findViewById(R.id.ed_shop_area);
		ed_user_idcard.setEditType(EditType.IDCARD);
		// Both the submit button and the city row go through this activity's onClick switch.
		findViewById(R.id.login_ok_layout).setOnClickListener(this);
		findViewById(R.id.ll_apply_shop_shop_city).setOnClickListener(this);
		// Name and phone are prefilled from the stored user data and can still be edited.
		UserDataUtils udu = UserDataUtils.getInstance();
		ed_user_name.setText(udu.getUser_name());
		ed_shop_tel.setText(udu.getUser_tel());
	}

	private void initview() {
		invite_code = (CheckEdit) findViewById(R.id.invite_code);
		message_code = (CheckEdit) findViewById(R.id.message_code);
		btn_message = (Button) findViewById(R.id.btn_message);
		tv_send_success = (TextView) findViewById(R.id.tv_send_success);
		expandLayout = (LinearLayout) findViewById(R.id.expandlayout);
		expandMessage = (LinearLayout) findViewById(R.id.expandmessage);
		expandImage = (ImageView) findViewById(R.id.expandImage);
		invite_code.setEditType(CheckEdit.EditType.CODE);
		message_code.setEditType(CheckEdit.EditType.CODE);

		invite_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Each change clears the old error. From the third character on, and only if the
				// field's own check passes, startTimer restarts the one-second debounce. For
				// example, typing A, B, C, D quickly restarts it at C and D, so sendCode runs
				// once, one second after D.
				invite_code.setError(null);
				if (charSequence.length() >= 3) {
					boolean valid = invite_code.check();
					if (valid) {
						startTimer();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		message_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				message_code.setError(null);
				// The SMS field uses the same debounce with a five-character minimum; it leads to
				// checkSms.
				if (s.length() >= 5) {
					boolean check = message_code.check();
					if (check) {
						startSmsTimer();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		expandLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expandOpen) {
					expandOpen = false;
					expandMessage.setVisibility(View.GONE);
					expandImage.setImageResource(R.drawable.arrowd);
				} else {
					expandOpen = true;
					expandMessage.setVisibility(View.VISIBLE);
					expandImage.setImageResource(R.drawable.arrowu);
				}
			}
		});
	}

	/**
	 * Resets the counter, drops any pending run and posts a fresh one a second later, so each
	 * accepted keystroke pushes the check back.
	 */
	private void startSmsTimer() {
		smsTag = 0;
		if (smsRunable != null) {
			handler.removeCallbacks(smsRunable);
		}
		handler.postDelayed(smsRunable, 1000);
	}

	private void startTimer() {
		tag = 0;
		if (runable != null) {
			handler.removeCallbacks(runable);
		}
		handler.postDelayed(runable, 1000);
	}

	/**
	 * Debounce for the invite code. On its first run tag goes from 0 to 1. The runnable posts
	 * itself again, sees 1, calls sendCode and then removes the repost it just made, so each
	 * startTimer leads to exactly one sendCode.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			tag++;
			handler.postDelayed(runable, 1000);
			if (tag == 1) {
				sendCode();
				handler.removeCallbacks(runable);
			}

		}
	};
	/**
	 * Same debounce as runable, but for the SMS code. It calls checkSms once the input has been
	 * quiet for one second. It keeps its own counter, smsTag.
	 */
	Runnable smsRunable = new Runnable() {
		@Override
		public void run() {
			smsTag++;
			handler.postDelayed(smsRunable, 1000);
			if (smsTag == 1) {
				checkSms();
				handler.removeCallbacks(smsRunable);
			}

		}
	};

	/**
	 * Sends the typed code off the main thread and handles the reply on it. Status 200 sets
	 * smsRight; any other status or an error clears it, so a later submit with both code fields
	 * filled is refused.
	 */
	private void checkSms() {
		checkSmsApi.checkSmsCode(message_code.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(BaseResponse s) {
				if (s.getStatus() != 200) {
					message_code.requestFocus();
					message_code.setError("验证码有误");
					smsRight = false;
				} else {
					smsRight = true;
				}
			}

			@Override
			public void onError(Throwable e) {
				smsRight = false;
				toast(e.getMessage());
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Checks the invite code with the server. On status 200 the SMS button becomes active and
	 * leads to dealDeLay; on any other status its listener is removed and it shows the inactive
	 * background. onError only shows a toast and leaves inviteCodeRight as it was.
	 */
	private void sendCode() {
		invitationApi.getResult(invite_code.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(BaseResponse s) {

				if (s.getStatus() != 200) {
					invite_code.requestFocus();
					invite_code.setError("输入的邀请码无效");
					btn_message.setOnClickListener(null);
					btn_message.setBackgroundResource(R.drawable.shadow_btn_normal);
					inviteCodeRight = false;
				} else {
					btn_message.setText("获取短信验证码");
					btn_message.setBackgroundResource(R.drawable.shadow_btn_clickable);
					btn_message.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dealDeLay();
						}
					});
					inviteCodeRight = true;
				}
			}

			@Override
			public void onError(Throwable e) {
				toast(e.getMessage());
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Starts the resend countdown once and sends the SMS. Trace: time is set to 120 and the label
	 * shows 119 at once. Each second the background thread lowers time and posts the new label:
	 * 118, 117, down to 1. At 1 it posts the restored button and clears flag, which makes about
	 * 118 one-second ticks. Labels go through btn_message.post because views are changed only on
	 * the main thread.
	 */
	protected void dealDeLay() {
		if (!flag) {
			time = 120;
			flag = true;
			btn_message.setText("重新获取（" + (--time) + "s)");
			btn_message.setOnClickListener(null);
			btn_message.setBackgroundResource(R.drawable.shadow_btn_normal);

			new Thread(new Runnable() {
				@Override
				public void run() {
					while (flag && time > 1) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// The current value is copied into a final local because the posted
						// Runnable runs later, after time may have changed again.
						final int left = --time;
						btn_message.post(new Runnable() {
							@Override
							public void run() {
								btn_message.setText("重新获取(" + left + "s)");
							}
						});
						// When the count reaches 1 the button becomes clickable again, and flag is
						// cleared so the next click can start a new countdown.
						if (time == 1) {
							btn_message.post(new Runnable() {
								@Override
								public void run() {
									btn_message.setText("重新获取短信验证码");
									btn_message.setBackgroundResource(R.drawable.shadow_btn_clickable);
									btn_message.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											dealDeLay();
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

			// Runs right after the countdown starts and does not depend on it; the countdown keeps
			// running even if the send fails.
			sendSms();
		}
	}

	/**
	 * Requests an SMS code for the invite code and shop name. Status 200 shows tv_send_success;
	 * any other status hides it and shows the server's error message; a transport error only shows
	 * a toast.
	 */
	private void sendSms() {
		sendSmsApi.getSmsCode(invite_code.getText().toString(), ed_shopname.getText().toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(BaseResponse s) {
				if (s.getStatus() == 200) {
					tv_send_success.setVisibility(View.VISIBLE);
				} else {
					tv_send_success.setVisibility(View.GONE);
					toast(s.getErrorMessage());
				}
			}

			@Override
			public void onError(Throwable e) {
				toast(e.getMessage());
			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_ok_layout:
				submit();
				break;
			case R.id.ll_apply_shop_shop_city:
				selectShopCity();
				break;
		}
	}

	/**
	 * The chosen region comes back in onActivityResult under SELECT_SHOP_CITY_REQUEST_CODE.
	 */
	private void selectShopCity() {
		Intent intent = new Intent(this, SelectShopCityActivity.class);
		startActivityForResult(intent, SELECT_SHOP_CITY_REQUEST_CODE);
	}

	/**
	 * Runs only after check() passes. It starts from the user's base parameters from
	 * UserDataUtils.getPar and adds the form values; optional photo ids are added only when their
	 * tag is set. Several branches return early with a toast and nothing is posted.
	 */
	private void submit() {
		if (check()) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("shop_prov_id", provBean.getId());
			par.put("shop_city_id", cityBean.getId());
			par.put("shop_county_id", countyBean.getId());

			par.put("shop_name", ed_shopname.getText().toString());
			par.put("users_id", UserDataUtils.getInstance().getUser_id());
			par.put("shop_other_name", ed_shop_other_name.getText().toString());
			par.put("user_name", ed_user_name.getText().toString());
			par.put("user_idcard", ed_user_idcard.getText().toString());
			// Photo tags hold the upload ids set in onActivityResult; with no tag the photo was
			// never uploaded and the field is left out.
			if (iv_user_idcards_name != null && iv_user_idcards_name.getTag() != null) {
				par.put("user_idcards_name", iv_user_idcards_name.getTag().toString());
			}

			par.put("shop_license_num", ed_shop_license_num.getText().toString());
			if (iv_shop_licenses_name != null && iv_shop_licenses_name.getTag() != null) {
				par.put("shop_licenses_name", iv_shop_licenses_name.getTag().toString());
			}
			// With no choice made, shop_type is sent as 1, the index of the second entry;
			// otherwise the stored index is sent as a string.
			if (ed_shop_type.getTag() == null) {
				par.put("shop_type", 1);
			}
			if (ed_shop_type != null && ed_shop_type.getTag() != null) {
				par.put("shop_type", ed_shop_type.getTag().toString());
			}

			// Franchise branch: the brand licence photo and a brand from the brand picker are both
			// required, and a missing one stops the submit.
			if (findViewById(R.id.ly_addbran).getVisibility() == View.VISIBLE) {

				if (iv_shop_brand_imgnum.getTag() == null) {
					toast("上传许可证");
					tv_shop_brand_imgnum.setError("上传许可证");
					return;
				}
				tv_shop_brand_imgnum.setError(null);
				par.put("shop_brand_imgnum", "" + iv_shop_brand_imgnum.getTag());
				if (ed_brand_id.getTag() == null) {
					toast("请选择加盟店铺");
					return;
				}
				par.put("brand_id", ed_brand_id.getTag().toString());
			}
			par.put("shop_area", ed_shop_area.getText().toString());
			par.put("shop_addprov", provBean.getName());
			par.put("shop_addcity", cityBean.getName());
			par.put("shop_addcounty", countyBean.getName());
			par.put("shop_address", ed_shop_address.getText().toString());
			par.put("shop_tel", ed_shop_tel.getText().toString());
			// shop_x takes the stored lont value and shop_y takes lat, both as returned from the
			// map screen.
			par.put("shop_x", lont);
			par.put("shop_y", lat);
			par.put("shop_intr", ed_shop_intr.getText().toString());
			// The invite and SMS codes are checked and sent only when both fields hold more than
			// one character. For example, with an invite code filled in and the SMS field empty,
			// the form is posted without either code and neither flag is read.
			if (invite_code.getTextLeng() > 1 && message_code.getTextLeng() > 1) {
				if (!inviteCodeRight) {
					toast("您填写的邀请码有误,请重新输入");
					return;
				}
				if (!smsRight) {
					toast("您填写的验证码有误,请重新输入");
					return;
				}
				par.put("sms_code", message_code.getText().toString());
				par.put("invite_code", invite_code.getText().toString());
			}
			// The reply code picks the outcome, as noted below.
			DhNet dhNet = getDhNet(ConstUrl.get("/shop/application", 1), par);
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {

					// 200 means the shop was opened through the invite code, and 203 means it
					// awaits staff review. Both close this screen and ShopOwnActivity.instance, if any
					// (ShopOwn opens this screen without it).
					// Any other code only shows the server message, if there is one.
					if (response.code == 200) {
						// 提交成功
						new MyAlertDialog(getBaseActivity()).builder().setMsg("邀请码开店成功").setCancelable(false).setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								if (ShopOwnActivity.instance != null) ShopOwnActivity.instance.finish();
							}
						}).show();

					} else if (response.code == 203) {
						// 提交成功等待工作人员审核
						new MyAlertDialog(getBaseActivity()).builder().setMsg("申请请求已提交,请耐心等待工作人员审核").setCancelable(false).setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								if (ShopOwnActivity.instance != null) ShopOwnActivity.instance.finish();
							}
						}).show();
					} else {
						if (response.msg != null) {
							BaseActivity.toast(response.msg);
						}
					}

				}
			});

		}
	}

	/**
	 * Checks the required fields in order and stops at the first that fails. The ID card and phone
	 * are checked only when filled in; then a map point and the shop city must be set. Returns
	 * true only when every step passes.
	 */
	private boolean check() {
		if (ed_shopname.check()) {
			if (ed_shop_other_name.check()) {
				if (ed_user_name.check()) {
					if (ed_shop_address.check()) {
						// 身份证号和电话为选填，填写了才校验
						if (ed_user_idcard.getTextLeng() >= 1 && !ed_user_idcard.check()) {
							return false;
						}
						if (ed_shop_tel.getTextLeng() >= 1 && !ed_shop_tel.check()) {
							return false;
						}
						// Adding "" keeps a null text from throwing, and trim makes spaces alone
						// count as empty.
						if (("" + ed_map.getText()).trim().equals("")) {
							toast("地图未选点");
							return false;
						} else {
							ed_map.setError(null);
							if (("" + tvCityShop.getText()).trim().equals("")) {
								toast("店铺城市未选择");
								return false;
							} else {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the drop-down for one region level. Picking an entry writes its name, loads the next
	 * level with the picked id and clears every lower level, in the order tv_prince, tv_city,
	 * tv_country, tv_countrysub. tv_countrysub has no case, so the chain stops there. Each call
	 * makes a new popup and replaces the view's click listener, so picking a new parent drops the
	 * child's old list.
	 */
	private void initLabel(final TextView tv_label, int id) {

		final DownSelctWindow<JSONObject> popLabel = new DownSelctWindow<JSONObject>(this, new DownSelctWindow.SelectCallBack<JSONObject>() {
			@Override
			public void select(int potition, JSONObject jo) {
				tv_label.setText(JSONUtil.getString(jo, "name"));
				int idt = JSONUtil.getInt(jo, "id");
				switch (tv_label.getId()) {
					case R.id.tv_city:
						initLabel((TextView) findViewById(R.id.tv_country), idt);
						((TextView) findViewById(R.id.tv_country)).setText(null);
						((TextView) findViewById(R.id.tv_countrysub)).setText(null);
						break;
					case R.id.tv_prince:
						initLabel((TextView) findViewById(R.id.tv_city), idt);
						((TextView) findViewById(R.id.tv_city)).setText(null);
						((TextView) findViewById(R.id.tv_country)).setText(null);
						((TextView) findViewById(R.id.tv_countrysub)).setText(null);
						break;
					case R.id.tv_country:
						initLabel((TextView) findViewById(R.id.tv_countrysub), idt);
						((TextView) findViewById(R.id.tv_countrysub)).setText(null);
						break;
				}
			}
		}) {
			@Override
			public String bindView(JSONObject jo) {
				return JSONUtil.getString(jo, "name");
			}
		};

		tv_label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Until getCityInfo has filled the popup, a tap only shows a "no data" toast.
				if (!popLabel.isEmpty()) {
					popLabel.showAsDropDown(view, true);
				} else {
					toast("尚无数据");
				}
			}
		});
		getCityInfo(popLabel, tv_label, id);
	}

	/**
	 * Posts parent_id to /shop/get/regions. On success it clears the label and adds every returned
	 * object to the popup; on failure the popup stays empty.
	 */
	private void getCityInfo(final DownSelctWindow<JSONObject> popLabel, final TextView tv_label, int id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("parent_id", id);
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/regions", 1), par);
		dhNet.doPost(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					List<JSONObject> ones = new ArrayList<JSONObject>();
					JSONArray array = response.jSONArray();
					for (int i = 0; i < array.length(); i++) {
						ones.add(JSONUtil.getJSONObjectAt(array, i));
					}
					tv_label.setText(null);
					popLabel.addAll(ones);
				}
			}
		});

	}

	/**
	 * Map-point values from the map screen's result; lat is sent as shop_y and lont as shop_x.
	 */
	private String lat;
	private String lont;
	private String address;
	/**
	 * Temp file path set by picSel. The camera result reads it back, while the gallery result
	 * replaces it with the real path of the picked image.
	 */
	protected String path;

	private CheckEdit ed_shopname;
	private CheckEdit ed_shop_other_name;
	private CheckEdit ed_user_name;
	private CheckEdit ed_user_idcard;
	private CheckEdit ed_shop_license_num;
	private CheckEdit ed_shop_tel;
	private CheckEdit ed_shop_intr;
	private CheckEdit ed_shop_area;
	private TextView ed_shop_type;
	private TextView ed_brand_id;
	private CheckEdit ed_shop_address;
	private TextView ed_map;
	private ImageView iv_shop_licenses_name;
	private ImageView iv_user_idcards_name;
	private ImageView iv_shop_brand_imgnum;
	private TextView tv_shop_licenses_name;
	private TextView tv_user_idcards_name;
	private TextView tv_shop_brand_imgnum;

	private BDLocation blocation;
	private TextView tv_prince;
	private TextView tv_city;
	private TextView tv_country;
	private TextView tv_countrysub;
	private CheckEdit invite_code;
	private CheckEdit message_code;

	/**
	 * Remembers the tapped ImageView and offers the camera or the gallery; both routes end in
	 * onActivityResult under code_came or code_photo.
	 */
	public void picSel(View view) {
		curImageView = (ImageView) view;
		new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				// Without the camera permission the tap only requests it, so nothing is taken on
				// that tap.
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
					File dir = Utils.getSDCardDir("oblevio");
					// The file name is "tmp" plus a timestamp to the second; path is kept because
					// the camera result is read from this file, not from the returned intent.
					File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString());
					path = file.getAbsolutePath();
					PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);
				} else {
					AndPermission.with(ShopOwnSub.this.getActivity()).requestCode(code_came).permission(Manifest.permission.CAMERA).send();
				}
			}
		}).addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						File dir = Utils.getSDCardDir("oblevio");
						File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString());
						path = file.getAbsolutePath();
						PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
					}
				}).show();
	}

	/**
	 * The three checks are separate ifs, not else-ifs, so each result is tested against every
	 * branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The beans are read without null checks before being joined into tvCityShop.
		if (requestCode == SELECT_SHOP_CITY_REQUEST_CODE && data != null) {
			provBean = data.getParcelableExtra("prov");
			cityBean = data.getParcelableExtra("city");
			countyBean = data.getParcelableExtra("county");
			tvCityShop.setText(provBean.getName() + " " + cityBean.getName() + " " + countyBean.getName());
		}
		// The map screen reports back with resultCode 0; a result with no data is ignored.
		if (requestCode == 100 && resultCode == 0) {
			if (data == null) {
				return;
			}
			address = data.getStringExtra("Address");
			lat = data.getStringExtra("MAP_SEL_LAT");
			lont = data.getStringExtra("");
			ed_shop_address.setText(address);
			ed_map.setText("经度：" + lont + "纬度：" + lat);
		}

		// Photo results: the image is compressed with Utils.comPress using 800 and 9999 and
		// uploaded under "shop". If compression returns null nothing is uploaded and the old tag
		// stays.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

				case code_photo:// 相册
					// The gallery result gives a content URI, which is turned into a file path
					// before compressing.
					path = PhotoUtil.getRealPathFromURI(this, data.getData());
					path = Utils.dealPath(path);
					File tmp = Utils.comPress(path, 800, 9999);
					if (tmp != null) {
						Utils.uploadFile(getBaseActivity(), "shop", tmp, new OnUploadFileCallBack() {
							@Override
							public void finish(JSONObject jo) {
								int w = JSONUtil.getInt(jo, "width");
								int id = JSONUtil.getInt(jo, "id");
								int h = JSONUtil.getInt(jo, "height");
								String smallPic = JSONUtil.getString(jo, "small_url");
								String bigPic = JSONUtil.getString(jo, "url");
								// The callback reads curImageView when the upload finishes, so the
								// image and id go to whichever proof image was tapped last.
								if (curImageView != null) {
									ViewUtil.bindView(curImageView, bigPic, "Default");
									curImageView.setTag(id);
								}

							}
						}, 800, 9999);
					}
					break;
				// The camera writes into the file picked in picSel, so the saved path is
				// compressed and uploaded.
				case code_came:// 拍照
					tmp = Utils.comPress(path, 800, 9999);
					if (tmp != null) {
						Utils.uploadFile(getBaseActivity(), "shop", tmp, new OnUploadFileCallBack() {
							@Override
							public void finish(JSONObject jo) {
								int w = JSONUtil.getInt(jo, "width");
								int h = JSONUtil.getInt(jo, "height");
								int id = JSONUtil.getInt(jo, "id");
								String smallPic = JSONUtil.getString(jo, "small_url");
								String bigPic = JSONUtil.getString(jo, "url");
								if (curImageView != null) {
									ViewUtil.bindView(curImageView, bigPic, "Default");
									curImageView.setTag(id);
								}

							}
						}, 800, 9999);
					}
					break;

				default:
					break;
			}
		}
	}

}
