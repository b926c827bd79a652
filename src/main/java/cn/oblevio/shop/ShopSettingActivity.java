/*
 * Settings screen for the signed-in shop. onCreate reads the shop and user ids, wires the rows to
 * other screens, shows the app version, and then calls bindShopMsg to post for the shop's names
 * and credit. Editing the short name opens an edit screen; the new name is posted, and the label
 * changes only on success. Exit asks for confirmation, then removes any Sina or QQ login grant,
 * clears user data, disconnects push, closes tracked activities and opens LoginActivity.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.cyvirel.push.service.PushService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zf.iosdialog.widget.AlertDialog;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class ShopSettingActivity extends BaseActivity {
	private String user_key;
	private TextView tv_shopdesc;
	private int shopId;
	private String userId;
	/**
	 * Used only by exitClick to delete the OAuth grant of a social login.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When no user instance exists, shopId stays 0 and userId null, and both are still sent
		// as-is in the requests below.
		if (UserDataUtils.getInstance()!=null) {
		shopId=UserDataUtils.getInstance().getShop_id();
		userId=UserDataUtils.getInstance().getUser_id();
		}
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_shop_setting);
		setTitle("商家设置");
		
		findViewById(R.id.ly_msgsetting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ShopMsgSettingActivity.startActivity(getBaseActivity());
					}
				});

		tv_shopdesc =(TextView) findViewById(R.id.tv_shopdesc);
		
		/**
		 * 添加编辑店铺点击事件
		 */
		findViewById(R.id.ly_shopnamedesc).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The current label text is the starting value; onResult receives the edited text,
				// which is then posted as shop_other_name.
				EditSelActivity.startActivity(getBaseActivity(), "店铺简称", tv_shopdesc.getText().toString(), "请输入店铺简称", 1001, new EditSelActivity.SelResultCallBack() {
					
				
					public void onResult(final String text) {
						String url = ConstUrl.get("/manage/shop/name",
								ConstUrl.TYPE.SHOP_CLIENT);
						DhNet dhNet = getDhNet();
						dhNet.setUrl(url);
						dhNet.addParam("shop_id",shopId);
						dhNet.addParam("user_id",userId);
						dhNet.addParam("shop_other_name",text);
						dhNet.doPost(new NetCallBack(getActivity()){
							
						
							public void doInUI(Response response , Integer transfer) {
								super.doInUI(response, transfer);
								// The label is updated with the sent text, not with anything read
								// back from the server.
								if (response.isSuccess()) {
									
									bv(tv_shopdesc, text);
									toast("修改成功");
								}else {
									toast("修改失败");
								}
								
								
							}
						});
					}
				});
				
			}
		});
		
		findViewById(R.id.ly_checkupdate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Utils.checkUpdate(getBaseActivity(), 0, true);
					}
				});
		bindVersion();
		findViewById(R.id.ly_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SettingAboutActivity.startActivity(getBaseActivity());

			}
		});
		findViewById(R.id.ly_guide).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LauncherActivity.startActivity(getBaseActivity());

			}
		});
		findViewById(R.id.ly_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitClick(view);
			}
		});
		// Null coordinates mean neither latitude nor longitude is added to the request.
		bindShopMsg(null, null);
	}

	private void bindShopMsg(String latitude, String longitude) {
		String url = ConstUrl.get("/shop/get/information", ConstUrl.TYPE.Meiron);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("user_id", userId);
		if (latitude != null) {
			dhNet.addParam("latitude", latitude);
		}
		if (longitude != null) {
			dhNet.addParam("longitude", longitude);
		}
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// jo is final so the click listener can read shop_credit when tapped. This
					// listener is attached only after a successful response.
					final JSONObject jo = response.jSONObj();
					String shopName = JSONUtil.getString(jo, "shop_name");
					String shop_other_name = JSONUtil.getString(jo, "shop_other_name");
		
					bv(findViewById(R.id.tv_full_name), shopName);
					bv(findViewById(R.id.tv_shopdesc), shop_other_name);
					
					/**
					 * 商家总积分进入
					 */
					findViewById(R.id.ly_shoplvdesc).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int shopScore=JSONUtil.getInt(jo, "shop_credit");
							ShopLvDesc1Activity.startActivity(getBaseActivity(), shopScore);
						}
					});
				  
				}

			}
		});
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, ShopSettingActivity.class);
		activity.startActivity(intent);
	}

	public void exitClick(View v) {
		try {
			new AlertDialog(getBaseActivity()).builder()
					.setTitle("温馨提示").setMsg("退出当前帐号？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// login_type must match one of the two strings exactly; any other
							// value, or null, skips OAuth removal. Both listeners ignore the
							// outcome, so logout does not wait for the removal.
							if (UserDataUtils.getInstance() != null) {

								user_key = UserDataUtils.getInstance()
										.getUser_key();
								String login_type = UserDataUtils
										.getInstance().getLoginType();

								if (login_type != null) {
									if (login_type.equals("使用新浪帐号登录")) {
										SHARE_MEDIA platform = SHARE_MEDIA.SINA;
										mController.deleteOauth(getActivity(),
												platform,
												new SocializeListeners.SocializeClientListener() {
													@Override
													public void onStart() {
													}

													@Override
													public void onComplete(
															int status,
															SocializeEntity entity) {
													}
												});
									} else if (login_type
											.equals("使用腾讯帐号登录")) {
										SHARE_MEDIA platform = SHARE_MEDIA.QQ;
										mController.deleteOauth(getActivity(),
												platform,
												new SocializeListeners.SocializeClientListener() {
													@Override
													public void onStart() {
													}

													@Override
													public void onComplete(
															int status,
															SocializeEntity entity) {
													}
												});
									}
								}

								// Cleared only after user_key and login_type have been read from
								// the instance.
								UserDataUtils.clear();

							}
							if (PushService.getInstance() != null) {
								PushService.getInstance().disconnect();
							}
							
							// Tracked activities are closed before LoginActivity starts with
							// ONLY_CLOSE_LOGIN set to true.
							ActivityTack.getInstanse().exit();
							Intent intent = new Intent(getApplicationContext(),
									LoginActivity.class);
							intent.putExtra("ONLY_CLOSE_LOGIN", true);
							startActivity(intent);
							finish();

						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void bindVersion() {

		// If the package lookup fails, version stays null and the label reads "vnull".
		String version = null;

		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();
		}

		TextView verson_name = (TextView) findViewById(R.id.tv_version);

		String htmlstr = "v" + version;
		verson_name.setText(Html.fromHtml(htmlstr));

	}
}
