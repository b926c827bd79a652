/*
 * Serves as the app's base network task. The background step runs under a lock on the App
 * instance. It first checks the response code and may schedule a dialog on MainActivity that asks
 * the user to log in again. It then decodes the content and saves and logs the raw result. The UI
 * step shows toasts only when ConstUrl.LOG_ENABLE is set. The dialog is kept in a static field, so
 * every callback shares it and at most one is tracked at a time.
 */
package cn.oblevio.shop.callback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.MainActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.cyvirel.push.service.PushService;
import com.zf.iosdialog.widget.AlertDialog;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public abstract class NetCallBack extends NetTask {

	/**
	 * This flag is passed to Utils.decode with the content. It defaults to true, and only the
	 * two-argument constructor changes it.
	 */
	private boolean isUseSession = true; // 是否使用session解惑
	/**
	 * While this is non-null, no NetCallBack opens another dialog. The dismiss listener sets it
	 * back to null.
	 */
	protected static AlertDialog alertTimeOut;

	/**
	 * Set each time a dialog callback runs. The button handlers use it as the context for starting
	 * LoginActivity.
	 */
	private Activity cur;

	public NetCallBack(Context mContext) {
		super(mContext);
	}

	/**
	 * 
	 * @param context
	 * @param isUseSession
	 *            是否使用session解惑
	 */
	public NetCallBack(Context context, boolean isUseSession) {
		super(context);
		this.isUseSession = isUseSession;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		try {
			if (response.getCode() == 3 || response.getCode() == 5) {
				if (ConstUrl.LOG_ENABLE) {
					App.toast(response.msg);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!response.isSuccess()) {
			if (ConstUrl.LOG_ENABLE) {
				App.toast(response.msg);
			}
		}

	}

	@Override
	public void doInBackground(Response response) {

		try {
			synchronized (App.get()) {

				dealBackContent(response);

				response.content = Utils.decode(response.content, isUseSession);

				// 保存到数据库
				String url = response.getUrl();
				String getUrl = response.getGetUrl();
				// The saved record holds the url after Utils.dealUrlGetMethod, next to the
				// separate GET URL.
				url = Utils.dealUrlGetMethod(url);
				Utils.saveHttpResultRawLog(response.content, response.msg,
						response.code, response.result, url, getUrl);
				LogUtils.log("duohuo_DhNet", "相关接口：" + url + "\n "
						+ "Get连接：" + response.getGetUrl() + "\n 转换成JSON:"
						+ response.content + "\n 原始数据:" + response.result);

			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 处理被封号的异常
	 */
	private void dealBackContent(Response response) {
		if (response.getCode() == 3 || response.getCode() == 5) {

			App.dealSearch(new App.searchDelayCallBack("") {

				@Override
				public void callback(String strsearch) {
					
					cur = MainActivity.getInstance();
					if (cur == null || cur.isFinishing()) {
						return;
					}
					// Checking the shared field means several failing responses at once still
					// produce only one dialog.
					if (alertTimeOut == null) {
						if (alertTimeOut != null && alertTimeOut.isShowing()) {
							alertTimeOut.dismiss();
						}
						alertTimeOut = new AlertDialog(cur).builder();
						alertTimeOut
								.setTitle("温馨提示")
								.setMsg("你的帐号在其他手机上登录或者登录超时")
								.setPositiveButton("登录",
										new View.OnClickListener() {
											private String user_key;

											// The steps run in this order: read user_key (it stays
											// null without user data), fire ev_main_clearAll with
											// it, disconnect push, then open LoginActivity from
											// cur with ONLY_CLOSE set to true.
											@Override
											public void onClick(View v) {
												if (UserDataUtils.getInstance() != null) {
													user_key = UserDataUtils
															.getInstance()
															.getUser_key();
												}
												if (MainActivity.getInstance() != null) {
													// 清除缓存
													App.fireEvent(
															"ev_main_clearAll",
															user_key);
												}

												if (PushService.getInstance() != null) {
													PushService.getInstance()
															.disconnect();// 取消登录
																			// 同时要断开连接.
												}

												// 跳转到登录.
												Intent intent = new Intent(
														cur,
														LoginActivity.class);
												intent.putExtra(
														"ONLY_CLOSE",
														true);
												cur.startActivity(intent);
											}
										})
								.setNegativeButton("取消", new View.OnClickListener() {
									private Object user_key;

									// For codes 3 and 5, cancel does nothing in its own handler.
									@Override
									public void onClick(View v) {
									}
								}).show();
						// The listener is attached after show(). Clearing the field on dismiss
						// lets a later response open a new dialog.
						alertTimeOut.setOnDissMiss(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								alertTimeOut = null;
							}
						});
					}
				}
			}, 1000);
		}
		// For code 7, both buttons run the same clear, disconnect and login steps.
		if (response.getCode() == 7) {
			App.runInUi(new Runnable() {

				@Override
				public void run() {
					cur = MainActivity.getInstance();
					if (cur == null || cur.isFinishing()) {
						return;
					}
					if (alertTimeOut == null) {
						alertTimeOut = new AlertDialog(cur).builder();
						alertTimeOut
								.setTitle("温馨提示")
								.setMsg("该账号已被禁用")
								.setPositiveButton("登录",
										new View.OnClickListener() {
											private String user_key;

											@Override
											public void onClick(View v) {
												if (UserDataUtils.getInstance() != null) {
													user_key = UserDataUtils
															.getInstance()
															.getUser_key();
												}
												if (MainActivity.getInstance() != null) {
													// 清除缓存
													App.fireEvent(
															"ev_main_clearAll",
															user_key);
												}

												if (PushService.getInstance() != null) {
													PushService.getInstance()
															.disconnect();// 取消登录
																			// 同时要断开连接.
												}

												// 跳转到登录.
												Intent intent = new Intent(
														cur,
														LoginActivity.class);
												intent.putExtra(
														"ONLY_CLOSE",
														true);
												cur.startActivity(intent);
											}
										})
								.setNegativeButton("取消", new View.OnClickListener() {
									private Object user_key;

									@Override
									public void onClick(View v) {
										if (UserDataUtils.getInstance() != null) {
											user_key = UserDataUtils
													.getInstance()
													.getUser_key();
										}
										if (MainActivity.getInstance() != null) {
											// 清除缓存
											App.fireEvent(
													"ev_main_clearAll",
													user_key);
										}

										if (PushService.getInstance() != null) {
											PushService.getInstance()
													.disconnect();// 取消登录
																	// 同时要断开连接.
										}

										// 跳转到登录.
										Intent intent = new Intent(
												cur,
												LoginActivity.class);
										intent.putExtra(
												"ONLY_CLOSE",
												true);
										cur.startActivity(intent);
									}
								}).show();
						alertTimeOut.setOnDissMiss(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								alertTimeOut = null;
							}
						});
					}
				}
			});
		}

	}

}
