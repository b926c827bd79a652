/*
 * Runs a WeChat authorization step for a withdrawal flow and hands the user's WeChat profile back
 * to the calling screen. A caller opens it with startActivityForResult, and the button calls
 * doAuth. doAuth registers the WeChat handler and checks that the client is installed, offering
 * the download page if it is not; otherwise it runs OAuth and then fetches the platform info.
 * fillResult copies that info map into a WxAuthResult, which is returned under WX_AUTH_RESULT with
 * RESULT_SUCCESS before the activity finishes. mController is created in onCreate and must exist
 * before doAuth runs.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.view.MyAlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 美丽宝/提现/提现到微信：微信授权
 */
public class StaffMeilibaoWithdrawWechatAuth extends BaseActivity {

	/**
	 * Intent extra key for the returned WxAuthResult; the caller must read the result with this
	 * same key.
	 */
	public final static String WX_AUTH_RESULT = "wx_result";
	/**
	 * Set only after the platform info comes back with status 200 and a non-null map; a cancel, an
	 * error or a failed fetch sets no result here.
	 */
	public static final int RESULT_SUCCESS = 4;

	/**跳转到下载微信页面**/
	private static final String WX_DOWNLOAD_URL = "http://weixin.qq.com/";

	/**
	 * Built by fillResult just before it goes into the result intent, and null until then.
	 */
	private WxAuthResult wxAuthResult;
	private Activity mContext;
	private UMSocialService mController;

	/**微信授权按钮**/
	@InjectView(click = "onClick", id = R.id.btn_wechat_auth)
	TextView tvButton;

	/**
	 * REQ_FOR_RESULT comes back to the caller's onActivityResult, together with RESULT_SUCCESS and
	 * the WX_AUTH_RESULT extra when authorization succeeds.
	 */
	public static void startActivityForResult(Activity activity, int REQ_FOR_RESULT) {
		Intent intent = new Intent(activity, StaffMeilibaoWithdrawWechatAuth.class);
		activity.startActivityForResult(intent, REQ_FOR_RESULT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.staff_meilibao_withdraw_wechat_auth);
		setTitle("提现到微信");
		
		// 首先初始化 UMengSDK控制器
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// Kept so the toasts inside the anonymous auth listener can reach the activity, where this
		// would mean the listener.
		this.mContext = this;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_wechat_auth: {
			doAuth();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 第三方登录微信
	 */
	public void doAuth(){
		// 添加微信平台SSO
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), ConstPayParams.APPID, ConstPayParams.APPSECRET);
		// A new handler is built and registered on every tap, before the install check below.
		wxHandler.addToSocialSDK();

		wxHandler.setRefreshTokenAvailable(false);

		boolean isWXInstall = mController.getConfig().getSsoHandler(10086).isClientInstalled();
		if (!isWXInstall) {
			// 弹出提示对话框
			final MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder();
			dialog.setTitle("提示");
			dialog.setMsg("您还未安装微信，请安装最新版微信!");

			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialog.dismiss();
					// 跳转到下载微信页面
					Intent intent = new Intent();
					// An implicit VIEW intent on the http URL lets the system choose an app to
					// open the download page.
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(WX_DOWNLOAD_URL);
					intent.setData(uri);
					startActivity(intent);
				}
			});

			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			// When OAuth completes, the button is disabled and greyed while the profile loads, so
			// a second tap cannot start another fetch.
			mController.doOauthVerify(getBaseActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// The old text and background are captured so the failure branch can put the
					// button back as it was.
					final CharSequence oldText = tvButton.getText();
					final Drawable oldBackground = tvButton.getBackground();
					tvButton.setClickable(false);
					tvButton.setBackgroundColor(getResources().getColor(R.color.LightGray));
					tvButton.setText("即将跳转....");
					
					// 获取相关授权信息
					mController.getPlatformInfo(getBaseActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(int status, Map<String, Object> info) {
							// Any other status, or a null map, shows a toast and re-enables the
							// button. The activity stays open with no result set.
							if (status == 200 && info != null) {
								fillResult(info);
								Intent intent = new Intent();
								intent.putExtra(WX_AUTH_RESULT, wxAuthResult);
								StaffMeilibaoWithdrawWechatAuth.this.setResult(RESULT_SUCCESS, intent);
								finish();
							} else {
								Toast.makeText(getBaseActivity(), "发生错误", Toast.LENGTH_SHORT).show();
								tvButton.setBackgroundDrawable(oldBackground);
								tvButton.setText(oldText);
								tvButton.setClickable(true);
							}
						}
					});
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Copies known keys from the info map. A missing or null string key becomes an empty string,
	 * and a missing numeric key gets a default: subscribe 0, sex 1, groupid 0. For example, a map
	 * holding only openid gives that openid, an empty nickname and sex 1.
	 */
	private void fillResult(Map<String, Object> info) {
		wxAuthResult = new WxAuthResult();
		wxAuthResult.setSubscribe(dealObjectWithNULL(info.get("subscribe"), 0));
		wxAuthResult.setOpenid(dealObjectWithNULL(info.get("openid")));
		wxAuthResult.setNickname(dealObjectWithNULL(info.get("nickname")));
		wxAuthResult.setSex(dealObjectWithNULL(info.get("sex"), 1));
		wxAuthResult.setCity(dealObjectWithNULL(info.get("city")));
		wxAuthResult.setCountry(dealObjectWithNULL(info.get("country")));
		wxAuthResult.setProvince(dealObjectWithNULL(info.get("province")));
		wxAuthResult.setLanguage(dealObjectWithNULL(info.get("language")));
		wxAuthResult.setHeadimgurl(dealObjectWithNULL(info.get("headimgurl")));
		wxAuthResult.setSubscribe_time(dealObjectWithNULL(info.get("subscribe_time")));
		wxAuthResult.setUnionid(dealObjectWithNULL(info.get("unionid")));
		wxAuthResult.setRemark(dealObjectWithNULL(info.get("remark")));
		wxAuthResult.setGroupid(dealObjectWithNULL(info.get("groupid"), 0));
	}

	private String dealObjectWithNULL(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	private int dealObjectWithNULL(Object obj, int defaultValue) {
		// Numeric keys are expected to hold Integer values; the default applies only when the key
		// is absent or maps to null.
		return obj != null ? ((Integer) obj).intValue() : defaultValue;
	}

}
