/*
 * Base network task that screens each server response for session-level status codes, then decodes
 * and logs its body. On the background thread, doInBackground locks on the App instance and runs
 * dealBackContent first. That step reports the code to RigthCancelNotifyLogin and shows a dialog
 * over MainActivity for code 3 or 5 (signed in elsewhere or timed out), code 7 (account disabled)
 * or code 9 (shop expired). Only after that is response.content replaced with the output of
 * Utils.decode. The static alertTimeOut, shared by all instances, blocks building a new login
 * dialog while one is held.
 */
package cn.oblevio.shop.network.callback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.mvp.presenter.RigthCancelNotifyLogin;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.ShopOverdueDialog;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public abstract class NetCallBack extends NetTask {
	private Activity curActivity;
	/**
	 * Shared by all instances and by both login-dialog branches; while it is non-null no new login
	 * dialog is built, until its dismiss listener clears it.
	 */
	protected static MyAlertDialog alertTimeOut;
	
	/**
	 * Passed to Utils.decode for every response; true unless the two-argument constructor sets it.
	 */
	private boolean isUseSession = true;

	public NetCallBack(Context mContext) {
		super(mContext);
	}

	public NetCallBack(Context mContext, boolean isUseSession) {
		super(mContext);
		this.isUseSession = isUseSession;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		try {
			if (response.getCode() == 3 || response.getCode() == 5) {
				if (ConstUrl.LOG_ENABLE) {
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!response.isSuccess()) { // 非正常返回数据
				if (ConstUrl.LOG_ENABLE) {
				}
			}
		}
	}

	@Override
	public void doInBackground(Response response) {
		try {
			// Locking on the App object makes status handling, decoding and logging of concurrent
			// responses run one at a time across all instances.
			synchronized (App.get()) {
				// Runs on the raw response before decoding, so the dialogs depend only on the
				// status code, not on the body.
				dealBackContent(response);
				String content = Utils.decode(response.content, isUseSession);
				// Storing the decoded text back means code reading response.content after this
				// method sees the decoded form, and the raw log below records it too.
				response.content = content;
				String url = response.getUrl();
				
				String getUrl = response.getGetUrl();
				
				url = Utils.dealUrlGetMethod(url);
				
				Utils.saveHttpResultRawLog(content, response.msg,
						response.getCode(), response.result, url, getUrl);
				
				String result2 = response.getGetUrl();
				if (!ConstUrl.LOG_ENABLE) {
				}
				
				LogUtils.logSubIfTooleng(
						"duohuo_DhNet",
						"相关接口：" + url + "\n Get连接：" + result2 + "\n 转换成JSON:"
								+ content + "\n 原始数据:" + response.result
								+ "\n <-- end --> \n  ");
			}
		} catch (RuntimeException e) {
			// An exception is printed and dropped; if it comes from Utils.decode, response.content
			// keeps its raw value.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealBackContent(Response response) {
		RigthCancelNotifyLogin.getInstance().setCode(response.getCode()).notityReflesh();
		
		if (response.getCode() == 3 || response.getCode() == 5) {

			// Codes 3 and 5 show their dialog through App.dealSearch with an argument of 1000,
			// while codes 7 and 9 use App.runInUi directly.
			App.dealSearch(new App.searchDelayCallBack("") {

				@Override
				public void callback(String strsearch) {
					curActivity = MainActivity.getInstance();
					
					// With no live MainActivity, no dialog is shown for this response.
					if (curActivity == null || curActivity.isFinishing()) {
						return;
					}

					// If a dialog from code 3, 5 or 7 is still held, this response adds none.
					if (alertTimeOut == null) {

						if (alertTimeOut != null && alertTimeOut.isShowing()) {
							alertTimeOut.dismiss();
						}

						alertTimeOut = new MyAlertDialog(curActivity)
								.builder();

						alertTimeOut
								.setTitle("温馨提示")
								.setMsg("你的帐号在其他手机上登录或者登录超时")
								.setBtnCloseGone(true)
								.setPositiveButton("登录",
										new View.OnClickListener() {
											private String user_key;

											@Override
											public void onClick(View v) {
												// If no user data instance exists, user_key stays
												// null and the clear event carries null.
												if (UserDataUtils.getInstance() != null) {
													this.user_key = UserDataUtils
															.getInstance()
															.getUser_key();
												}

												if (MainActivity.getInstance() != null) {
													App.fireEvent(
															"ev_main_clearAll",
															user_key);
												}

												// The logout path clears main-screen state,
												// disconnects the push connection, then opens
												// LoginActivity with ONLY_CLOSE set to true from the
												// stored activity.
												if (PushService.getInstance() != null) {
													PushService.getInstance()
															.disconnect();
												}

												Intent intent = new Intent(
														curActivity,
														LoginActivity.class);
												intent.putExtra("ONLY_CLOSE",
														true);
												curActivity
														.startActivity(intent);
												
											}
										})
								.setNegativeButton("取消", new View.OnClickListener() {
									private Object user_key;

									@Override
									public void onClick(View v) {
									}
								})
								.show();

						// Clearing the shared field on dismiss is what lets a later code 3, 5 or 7
						// response show a dialog again; without it no further login dialog would
						// appear.
						alertTimeOut.setOnDissMiss(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								alertTimeOut = null;
							}
						});

					}

				}
			}, 1000);

		}

		// 帐号被禁用返回的code=7
		if (response.getCode() == 7) {
			App.runInUi(new Runnable() {
				@Override
				public void run() {
					curActivity = MainActivity.getInstance();
					if (curActivity == null || curActivity.isFinishing()) {
						return;
					}

					if (alertTimeOut == null) {
						alertTimeOut = new MyAlertDialog(curActivity)
								.builder();

						alertTimeOut
								.setTitle("温馨提示").setMsg("该账号已被禁用")
								.setPositiveButton("登录", new View.OnClickListener() {

											private String user_key;

											@Override
											public void onClick(View v) {
												if (UserDataUtils
														.getInstance() != null) {
													this.user_key = UserDataUtils
															.getInstance()
															.getUser_key();
												}

												if (MainActivity
														.getInstance() != null) {
													App.fireEvent(
															"ev_main_clearAll",
															user_key);
												}

												if (PushService.getInstance() != null) {
													PushService.getInstance()
															.disconnect();
												}

												Intent intent = new Intent(
														curActivity,
														LoginActivity.class);
												intent.putExtra("ONLY_CLOSE",
														true);
												curActivity
														.startActivity(intent);
											}
								})
								.setNegativeButton("取消", new View.OnClickListener() {

											private Object user_key;

											@Override
											public void onClick(View v) {
												// Cancelling runs the same steps as the positive
												// button, so either button ends in clearing state
												// and opening LoginActivity.
												if (UserDataUtils
														.getInstance() != null) {
													this.user_key = UserDataUtils
															.getInstance()
															.getUser_key();
												}

												if (MainActivity
														.getInstance() != null) {
													App.fireEvent(
															"ev_main_clearAll",
															user_key);
												}

												if (PushService.getInstance() != null) {
													PushService.getInstance()
															.disconnect();
												}

												Intent intent = new Intent(
														curActivity,
														LoginActivity.class);
												intent.putExtra("ONLY_CLOSE",
														true);
												curActivity.startActivity(intent);
											}
								}).show();

						alertTimeOut.setOnDissMiss(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								alertTimeOut = null;
							}
						});

					}
				}
			});

		}
		
		//如果返回的code=9则表示商户已到期
		if (response.getCode() == 9) {
			App.runInUi(new Runnable() {
				@Override
				public void run() {
					// Unlike the login dialogs, this branch skips the isFinishing check and the
					// shared alertTimeOut guard, so each code-9 response builds and shows its own
					// dialog.
					curActivity = MainActivity.getInstance();
					if (curActivity == null) {
						return;
					}

					final ShopOverdueDialog shopOverdueDialog = new ShopOverdueDialog(curActivity);
					
					//设置流程已进入
					Const.isOverdue = true;
					
					shopOverdueDialog.setDay("很抱歉，您的系统已到期！");
					shopOverdueDialog.setImage(R.drawable.ic_overdue_no);
					String detail = curActivity.getResources().getString(R.string.shop_overdue_yes_tip);
					shopOverdueDialog.setDetail(Html.fromHtml(detail));
					shopOverdueDialog.setListener(new ShopOverdueDialog.OnConfirmClickListener() {
						
						@Override
						public void onConfirm() {
							// Confirming only closes the dialog; Const.isOverdue stays true.
							shopOverdueDialog.dismiss();
						}
					});
					shopOverdueDialog.show();
				}
			});
		}
		
	}
}
