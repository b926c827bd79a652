/*
 * Shared helpers for the shop app: HTTP posts and uploads through one OkHttpClient, decryption of
 * replies, DhNet requests handled in NetCallBack.doInUI, photo picking and compression, number,
 * price and date formatting, level icons and list item bindings. Upload results are posted back
 * through the MAIN handler so callbacks can touch views. Login state comes from UserDataUtils:
 * when no user is loaded, some helpers fall back to guest behaviour or App.key, while others read
 * the shop id from it directly and so require a login. The private "property" preferences carry
 * the last location, the selected card and the selected customer between screens.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.StaffFromStaffList;
import cn.oblevio.shop.activity.others.StaffItemSelCountCard2;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard2;
import cn.oblevio.shop.activity.others.ShopStaffHome;
import cn.oblevio.shop.activity.webview.RedirectWebViewActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AppUpdateInfoEntity;
import cn.oblevio.shop.entity.CardPreferentialExs;
import cn.oblevio.shop.entity.distribute.ComissionEntity;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.OrderExsSel;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.entity.UserMsgEntiy;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.network.base.AppService;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.BadgeView;
import cn.oblevio.shop.view.RiseNumberTextView;


import me.maxwin.view.XListView;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 公共方法: 网络 (同步请求, 上传, 解密), 图片压缩, 价格/等级/星级显示, 手机号, 登录检查, SD 卡目录等.
 */
public class Utils {

	/** 应用在 SD 卡上的目录 */
	private static final String APP_DIR = "oblevio";
	/** 图片服务的上传路径 (PIC_HOST 之后) */
	private static final String UPLOAD_PATH = "upload";
	/** 选图: 相册 / 拍照 的 requestCode */
	private static final int REQUEST_PICK = 100;
	/**
	 * selPhoto uses this code for the camera. The caller's onActivityResult must compare against
	 * it to know that the photo was written to the path selPhoto returned.
	 */
	private static final int REQUEST_CAMERA = 101;
	/** 扫店铺二维码的 requestCode */
	private static final int REQUEST_SCAN_SHOP = 500;
	/** 扫码界面返回结果的 extra */
	private static final String SCAN_RESULT = "result";

	private static final String TAG = "Utils";
	/**
	 * A single client shared by post and uploadFile: 30 s to connect and 60 s to read. Past those
	 * limits execute throws IOException, which becomes a null reply or a failure toast.
	 */
	private static final OkHttpClient HTTP = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS).build();
	/**
	 * Handler on the main looper. uploadFile posts its outcome here so callbacks run where views
	 * may be changed, and checkUpdate delays its start with it.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** 上传结果 (id, url, small_url, width, height) */
	public interface OnUploadFileCallBack {
		/**
		 * Runs on the main thread and receives the reply's content object, or the whole reply when
		 * it has none.
		 */
		void finish(JSONObject jo);
	}

	public interface BindShopCallBack {
		/**
		 * Receives the shop JSON, or null when the request failed.
		 */
		void onBind(JSONObject jo);
	}

	public interface CheckIsAnyCallBack {
		void onOk();
	}

	public interface DealAppointRequestCallBack {
		void callBack(String order_id, String sub_order_code, String pay_code);
	}

	public interface RquestNewCardIdCallBack {
		void callBack(int new_card_id);
	}

	public interface ScanAddShopCallBack {
		void callback(int shop_id, boolean isComstomer);
	}

	public interface TreeDataCallBack {
		void onResult(String treeStr);
	}

	/** 压缩后的图片文件和尺寸 */
	public static class FileDesc {
		/**
		 * width and height describe the compressed bitmap that was written to file, not the source
		 * image.
		 */
		private final File file;
		private final int width;
		private final int height;

		public FileDesc(File file, int width, int height) {
			this.file = file;
			this.width = width;
			this.height = height;
		}

		public File getFile() {
			return file;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	// ------------------------------------------------------------------ 日志

	public static void Log(String msg) {
		LogUtils.log(TAG, msg);
	}

	public static void LogDebug(String msg) {
		LogUtils.d("debug", msg);
	}

	/** 请求地址去掉查询串 */
	public static String dealUrlGetMethod(String url) {
		if (url == null) {
			return null;
		}
		// null stays null and a URL without '?' comes back unchanged, e.g. "a/b?x=1" gives "a/b".
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}

	/** 调试时记下接口的原始回复 */
	public static void saveHttpResultRawLog(String content, String msg, int code, String result, String url, String getUrl) {
		LogUtils.logSubIfTooleng("http", "相关接口：" + url + "\n Get连接：" + getUrl + "\n code=" + code + " msg=" + msg
				+ "\n content=" + content + "\n result=" + result);
	}

	// ------------------------------------------------------------------ 存储

	/** 应用的设置 (登录信息等) */
	public static SharedPreferences getPropertyInstance() {
		// The file is opened in private mode on each call. Keys written through it include
		// last_latitude/last_longitude, card_info_* and sel_custom_*.
		return App.get().getSharedPreferences("property", Context.MODE_PRIVATE);
	}

	public static ConfigUtils getConfigInstance() {
		return ConfigUtils.getInstance();
	}

	/** 当前登录用户的 user_key, 未登录时为 null */
	public static String getLocalUserKey() {
		UserDataUtils usr = UserDataUtils.getInstance();
		// getInstance returning null is treated as not logged in, so the key is null.
		return usr == null ? null : usr.getUser_key();
	}

	/** SD 卡上应用目录下的子目录 (不存在时创建) */
	public static File getSDCardDir(String name) {
		// Resolves to <external storage>/oblevio/<name>.
		File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), name);
		if (!dir.exists()) {
			// The result of mkdirs is not checked here. createSDCardFile checks exists()
			// afterwards instead.
			dir.mkdirs();
		}
		return dir;
	}

	/** 应用目录下的文件（下载用），目录建不出时为 null */
	public static File createSDCardFile(String name) {
		File dir = getSDCardDir("download");
		// Gives null when the download directory still does not exist after getSDCardDir tried to
		// create it.
		return dir.exists() ? new File(dir, name) : null;
	}

	/** 应用缓存目录里的文件 */
	public static File getTmpFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	public static void setLastLocation(String[] latlng) {
		// latlng needs at least two entries, latitude first. commit writes synchronously before
		// returning.
		getPropertyInstance().edit().putString("last_latitude", latlng[0]).putString("last_longitude", latlng[1]).commit();
	}

	/** {纬度, 经度}, 没有时为 {"0", "0"} */
	public static String[] getLastLocation() {
		SharedPreferences pro = getPropertyInstance();
		// Values are kept as strings. "0" stands for both parts when nothing has been saved yet.
		return new String[] { pro.getString("last_latitude", "0"), pro.getString("last_longitude", "0") };
	}

	/** 图片缓存大小 (字节) */
	public static double getImgCacheSize(Context context) {
		return App.getDiscCacheSize();
	}

	public static void clearImgCache() {
		App.get().clearDiskCache();
	}

	/** 给网络请求开启缓存 */
	public static void dealCache(DhNet net) {
		net.useCache(true);
	}

	// ------------------------------------------------------------------ 网络

	/**
	 * 解密接口回复的 content: 有会话时用登录令牌 access_token, 否则用应用密钥 App.key.
	 * 不是密文 (明文 JSON) 时原样返回.
	 */
	public static String decode(String content, boolean isUseSession) {
		// With a session the reply is keyed by the user's access token. Without one, App.key is
		// used.
		if (isUseSession) {
			UserDataUtils usr = UserDataUtils.getInstance();
			// A session requested with no user loaded falls back to App.key, the same as the
			// no-session path.
			return decode(content, usr == null ? App.key : usr.getAccess_token());
		}
		return decode(content, App.key);
	}

	private static String decode(String content, String key) {
		// Null or empty content, or a null key, is returned as is, so empty bodies pass straight
		// through.
		if (content == null || content.length() == 0 || key == null) {
			return content;
		}
		try {
			// Content that EncryptUtils rejects with IllegalArgumentException is handed back
			// unchanged. Any other exception propagates to the caller.
			return EncryptUtils.decrypt(content, key);
		} catch (IllegalArgumentException e) {
			return content;
		}
	}

	public static String decodeBase64(String text) {
		return EncryptUtils.decodeBase64(text);
	}

	/**
	 * 同步 POST (不能在主线程调用). 有 access_token 时随参数发送, 并用它解密回复.
	 *
	 * @return 回复, 网络失败时为 null
	 */
	public static Response post(String url, Map<String, Object> par, String access_token) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> e : par.entrySet()) {
			// Null values are dropped, and any access_token in par is skipped so the token goes
			// out once, from the argument.
			if (e.getValue() != null && !"access_token".equals(e.getKey())) {
				form.add(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		if (access_token != null) {
			form.add("access_token", access_token);
		}
		try {
			// execute blocks the calling thread until the reply arrives or a timeout fires. That
			// is why this method must not run on the main thread.
			okhttp3.Response res = HTTP.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
			// string() reads the whole body, so it must come before close.
			String body = res.body() == null ? null : res.body().string();
			res.close();
			Response response = new Response(body);
			// Response parses the raw body. Only its content field is decrypted, with the token
			// that was sent, or App.key when none was.
			response.content = decode(response.content, access_token != null ? access_token : App.key);
			return response;
		} catch (IOException e) {
			// A network failure is logged and turned into a null return, so callers must
			// null-check.
			Log("post " + url + ": " + e);
			return null;
		}
	}

	/**
	 * 在线检查: 用保存的登录信息请求本人的店铺身份 (/user/shop), 令牌失效时按公共的返回码处理.
	 */
	public static DhNet getOneLineDhNet() {
		// Starts from the common parameters in UserDataUtils.getPar() and adds user_id, which is
		// null when no user is loaded. This only builds the DhNet; no request is sent here.
		Map<String, Object> par = UserDataUtils.getPar();
		UserDataUtils usr = UserDataUtils.getInstance();
		par.put("user_id", usr == null ? null : usr.getUser_id());
		return new DhNet(ConstUrl.get("/user/shop", 6), par);
	}

	/** 在线检查成功后: 准备本地的用户数据和使用记录 (同启动页登录成功时) */
	public static void dealOnlineSuccess() {
		// Runs the two initialisations in this order, matching the launch page's login-success
		// path.
		UserDataUtils.init();
		UsedUtils.init();
	}

	/** 登录令牌失效: 清除登录信息, 回到登录界面 */
	public static void dealAccessTokenTimeOut() {
		// Stored login data is cleared before LoginActivity opens. NEW_TASK is required because
		// the application context starts the activity, and CLEAR_TASK drops the back stack so the
		// logged-in screens cannot be returned to.
		UserDataUtils.clear();
		App.toast("登录已过期，请重新登录");
		Intent intent = new Intent(App.get(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		App.get().startActivity(intent);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network at all. isConnected is true only
		// once the link is usable, not while it is still connecting.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void uploadFile(Context context, String folder, File file, OnUploadFileCallBack callBack) {
		// Width and height of 0 and no nickname are sent.
		uploadFile(context, folder, file, callBack, 0, 0, null);
	}

	public static void uploadFile(Context context, String folder, File file, OnUploadFileCallBack callBack, int width,
			int height) {
		uploadFile(context, folder, file, callBack, width, height, null);
	}

	/**
	 * 上传图片到图片服务 (multipart: folder, width, height, user_nick, 公共参数, file).
	 * 成功时在主线程回调上传结果 (id, url, small_url, width, height), 失败时提示.
	 */
	public static void uploadFile(Context context, final String folder, final File file, final OnUploadFileCallBack callBack,
			final int width, final int height, final String user_nick) {
		// Checked on the calling thread, so a missing file fails at once with a toast and no
		// thread is started.
		if (file == null || !file.exists()) {
			App.toast("图片不存在");
			return;
		}
		final String url = ConstUrl.getPicHost() + UPLOAD_PATH;
		// Each upload runs on its own new thread. The result is still delivered on the main thread
		// through MAIN.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
				// The common parameters go first. Null values are skipped because form parts need
				// text.
				for (Map.Entry<String, Object> e : UserDataUtils.getPar().entrySet()) {
					if (e.getValue() != null) {
						body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
					}
				}
				// A null folder is sent as an empty field rather than being left out.
				body.addFormDataPart("folder", folder == null ? "" : folder);
				body.addFormDataPart("width", String.valueOf(width));
				body.addFormDataPart("height", String.valueOf(height));
				if (user_nick != null) {
					body.addFormDataPart("user_nick", user_nick);
				}
				// The file is sent under its own name with the image/jpeg type.
				body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
				JSONObject result = null;
				try {
					okhttp3.Response res = HTTP.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
					String text = res.body() == null ? null : res.body().string();
					res.close();
					// A null or non-JSON body throws here and is caught below, which leaves result
					// null.
					JSONObject jo = new JSONObject(text);
					JSONObject content = jo.optJSONObject("content");
					// status takes precedence over code, and 200 is assumed when neither is
					// present. For example, {"content":{...}} alone counts as success.
					int status = jo.optInt("status", jo.optInt("code", 200));
					if (status == 200) {
						// The callback gets content when the reply has it, otherwise the whole
						// reply object.
						result = content != null ? content : jo;
					}
				} catch (IOException | JSONException | NullPointerException e) {
					Log("upload " + url + ": " + e);
				}
				// Copied into a final local so the main-thread runnable can read it.
				final JSONObject done = result;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// A null result shows the failure toast and skips the callback, so finish
						// only ever sees a successful reply.
						if (done == null) {
							App.toast("图片上传失败");
						} else {
							callBack.finish(done);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 预约下单 (/shop/book/consume|card|product), 成功后回调订单号和支付码
	 */
	public static void dealAppointRequest(final Activity activity, String url, Map<String, Object> par, int from_what,
			String user_id, int shop_id, String shop_name, final DealAppointRequestCallBack callBack) {
		// These four keys overwrite any entries of the same name. par is changed in place, so the
		// caller's map keeps them afterwards.
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("shop_name", shop_name);
		par.put("flag", from_what);
		DhNet net = new DhNet(ConstUrl.get(url, 1), par);
		net.doPostInDialog(new NetCallBack(activity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// super.doInUI runs first so NetCallBack's own handling happens before the result
				// is read.
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					// The three values are read by name from the reply object and passed to the
					// callback in this order.
					callBack.callBack(JSONUtil.getString(jo, "order_id"), JSONUtil.getString(jo, "sub_order_code"),
							JSONUtil.getString(jo, "pay_code"));
				} else {
					App.toast(response.msg);
				}
			}
		});
	}

	/** 充值/开卡后订单生成的新卡 id */
	public static void getNewCardId(Activity activity, int order_id, final RquestNewCardIdCallBack callBack) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		// getInstance() is dereferenced directly, so this needs a logged-in user.
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		new DhNet(ConstUrl.get("/custom/order/info", 6), par).doPostInDialog(new NetCallBack(activity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// On failure nothing is called back and no toast is shown here.
					callBack.callBack(JSONUtil.getInt(response.jSONObj(), "card_id"));
				}
			}
		});
	}

	/** 项目树 (/massage/tree) 的原文 */
	public static void getTreeForCallBack(Activity activity, final TreeDataCallBack callBack) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		new DhNet(ConstUrl.get("/massage/tree", 6), par).doPostInDialog(new NetCallBack(activity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// Passes the raw reply text, for example to getGiveItemRoot, which parses it
					// into the gift tree.
					callBack.onResult(response.content);
				}
			}
		});
	}

	/** 列表的下拉刷新/加载更多交给 adapter, 加载完成后收起并按是否还有更多打开加载更多 */
	public static void dealPageAdapter(final XListView listView, final JsonAdapter adapter,
			final INetAdapter.LoadSuccessCallBack callBack) {
		// Pull-to-refresh reloads the list from the start, and load-more asks the adapter for its
		// next page.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				adapter.refresh();
			}

			@Override
			public void onLoadMore() {
				adapter.showNext();
			}
		});
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			@Override
			public void callBack(Response response) {
				// Both indicators are stopped on every load, whichever gesture started it.
				listView.stopRefresh();
				listView.stopLoadMore();
				// Load-more stays enabled only while the adapter reports more pages.
				listView.setPullLoadEnable(adapter.hasMore());
				if (callBack != null) {
					callBack.callBack(response);
				}
			}
		});
	}

	/** 工作台数据变了: 让员工首页下次显示时重新加载 */
	public static void dealStaffMainDataSetChangedEven(String url) {
		Log("staff main data changed by " + url);
		// The event name is the only link to the staff main page. A listener must use exactly this
		// string.
		App.fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
	}

	/**
	 * 检查新版本: UpdateManager 在它自己的线程里问服务器最新版本, 比本地新时弹出更新提示 (flag 1 为强制更新),
	 * 不新时 isShow 才提示已是最新
	 */
	public static void checkUpdate(final Activity activity, int delayMillis, final boolean isShow) {
		// Runs on the main thread after delayMillis. Building UpdateManager is what starts the
		// check.
		MAIN.postDelayed(new Runnable() {
			@Override
			public void run() {
				// getServerVersonInfo is the hook that supplies the server's version data to
				// UpdateManager.
				new UpdateManager(activity, isShow) {
					@Override
					protected VersonInfo getServerVersonInfo() {
						AppUpdateInfoEntity entity;
						try {
							// blockingFirst waits for the first item and throws errors as
							// RuntimeException, which yields a null result instead of a crash.
							entity = new AppService().creatUpadateApi().getUpdateInfo("oblevio_shop").blockingFirst();
						} catch (RuntimeException e) {
							return null;
						}
						VersonInfo info = new VersonInfo();
						// 服务器给 "2.6.5", 本地 versionCode 按同样方式编成 20605
						info.setVersionCode(versionNumber(entity.getVersion_code()));
						info.setVersionName(entity.getVersion_code());
						info.setUpdateContent(entity.getUpdate_content());
						info.setAppUrl(entity.getApp_url());
						info.setAppSize(entity.getApp_size());
						// The flag is only set when the server sends one, so UpdateManager's
						// default is kept otherwise.
						if (entity.getFlag() != null) {
							info.setFlag(entity.getFlag());
						}
						return info;
					}
				};
			}
		}, delayMillis);
	}

	/** "1.2.3" -> 10203 */
	private static int versionNumber(String version) {
		// Each dot-separated part becomes two decimal digits. "2.6.5" builds 2, then 206, then
		// 20605. Non-digits are stripped first, so "5b" counts as 5. A part that ends up empty
		// counts as 0 but keeps its place, so "1..2" gives 10002. null reads as "0". A part of 100
		// or more spills into the next pair, e.g. "1.2.100" gives 10300.
		int n = 0;
		for (String part : (version == null ? "0" : version).split("\\.")) {
			try {
				n = n * 100 + Integer.parseInt(part.replaceAll("\\D", ""));
			} catch (NumberFormatException e) {
				n = n * 100;
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ 用户

	public static boolean checkIsAnyOneUsr() {
		UserDataUtils usr = UserDataUtils.getInstance();
		// No loaded user counts as a guest, and so does a user whose isAnyOne is 1.
		return usr == null || usr.getIsAnyOne() == 1;
	}

	/**
	 * 游客 (未登录) 时提示登录.
	 *
	 * @return 是否游客
	 */
	public static boolean checkIsAnyOneUsr(Context context) {
		return checkIsAnyOneUsr(context, null);
	}

	/**
	 * @param callBack 游客选择去登录时先回调
	 */
	public static boolean checkIsAnyOneUsr(final Context context, final CheckIsAnyCallBack callBack) {
		// A logged-in user gets false at once and no dialog.
		if (!checkIsAnyOneUsr()) {
			return false;
		}
		// Returns true without waiting for the dialog, so the caller must stop its own action when
		// it sees true.
		new AlertDialog.Builder(context).setMessage("您还没有登录，请先登录").setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback runs before LoginActivity starts, so it can tidy up while
						// the current screen is still in front.
						if (callBack != null) {
							callBack.onOk();
						}
						LoginActivity.startActivity(context);
					}
				}).show();
		return true;
	}

	/** 设备标识 ANDROID_ID */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 渠道 (清单 meta-data UMENG_CHANNEL), 没有时为 null */
	public static String getChannelType(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data. getString gives null when
			// the key is missing or its value is not a string.
			return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 私信会话的 key: 两个 user_key 排序后相连, 双方算出的相同 */
	public static String getChatMyKey(String localUserKey, String toUserKey) {
		// The two keys are ordered by comparison, so either side gets the same key: ("b","a") and
		// ("a","b") both give "a_b". A null key throws.
		return localUserKey.compareTo(toUserKey) <= 0 ? localUserKey + "_" + toUserKey : toUserKey + "_" + localUserKey;
	}

	/**
	 * 私信消息体: Base64(JSON{type:"2", data:Base64(消息 JSON, 接收方按 UserMsgEntiy 的字段读, 含图片), msgLabel, head_img})
	 */
	public static String makeChatStr(UserMsgEntiy msg) {
		JSONObject jo = new JSONObject();
		JSONUtil.put(jo, "type", "2");
		// The message itself is Base64-wrapped inside the outer JSON, which is Base64-wrapped
		// again on return.
		JSONUtil.put(jo, "data", EncryptUtils.toBase64(JsonModelUtils.toJsonFromObject(msg)));
		JSONUtil.put(jo, "msgLabel", msg.getSenderUserName());
		JSONUtil.put(jo, "head_img", msg.getHeadPic());
		return EncryptUtils.toBase64(jo.toString());
	}

	/** 去掉重复的会话 (同一 user_key 只留第一条), 保持顺序 */
	public static List<UserMsgListEntiy> removeDuplicateWithOrder(List<UserMsgListEntiy> list) {
		// LinkedHashMap keeps first-seen order. Later entries with the same user_key are dropped,
		// and a null key is treated as one more key.
		Map<String, UserMsgListEntiy> seen = new LinkedHashMap<String, UserMsgListEntiy>();
		for (UserMsgListEntiy e : list) {
			if (!seen.containsKey(e.getUser_key())) {
				seen.put(e.getUser_key(), e);
			}
		}
		return new ArrayList<UserMsgListEntiy>(seen.values());
	}

	// ------------------------------------------------------------------ 二维码

	public static Bitmap createErWeiMaWithUrl(String url, int width, int height) {
		return QrCodeUtil.encode(url, width, height);
	}

	/** 扫码结果里的店铺 id: "shop_id=123" 或纯数字, 没有时为 0 */
	private static int parseShopId(String result) {
		if (result == null) {
			return 0;
		}
		// The first pattern finds "shop_id=<digits>" anywhere, e.g. "x?shop_id=12&type=custom"
		// gives 12.
		Matcher m = Pattern.compile("shop_id=(\\d+)").matcher(result);
		if (!m.find()) {
			// Otherwise the trimmed text must end in digits, with shop_id= optional: " 345 " gives
			// 345, and "abc" falls through to 0.
			m = Pattern.compile("(?:shop_id=)?(\\d+)$").matcher(result.trim());
			if (!m.find()) {
				return 0;
			}
		}
		try {
			// More digits than an int can hold throw NumberFormatException, which maps to 0, the
			// same as no id.
			return Integer.parseInt(m.group(1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 扫店铺码加入店铺 (/shop/join). 码里带 type=custom 时以顾客身份加入.
	 */
	public static void dealErWeiMaResult(final Activity activity, String result, final ScanAddShopCallBack callBack) {
		final int shop_id = parseShopId(result);
		UserDataUtils usr = UserDataUtils.getInstance();
		// An unreadable code and a missing user get the same toast and no request.
		if (shop_id == 0 || usr == null) {
			App.toast("无法识别的二维码");
			return;
		}
		// "type=custom" may appear anywhere in the scanned text.
		final boolean isCustomer = result.contains("type=custom");
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", usr.getUser_id());
		par.put("shop_id", shop_id);
		par.put("user_name", usr.getUser_name());
		par.put("user_tel", usr.getUser_mobile());
		// user_type_flag is 0 for joining as a customer and 1 otherwise.
		par.put("user_type_flag", isCustomer ? 0 : 1);
		new DhNet(ConstUrl.get("/shop/join", 1), par).doPostInDialog(new NetCallBack(activity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					callBack.callback(shop_id, isCustomer);
				} else {
					App.toast(response.msg);
				}
			}
		});
	}

	/** 扫码界面 (startActivityForResult) 返回的结果: 加入店铺 */
	public static void dealNurseCodeResult(Activity activity, int requestCode, int resultCode, Intent data,
			ScanAddShopCallBack callBack) {
		// requestCode is not checked here, so the caller must route only scan results to this
		// method.
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(SCAN_RESULT) != null) {
			dealErWeiMaResult(activity, data.getStringExtra(SCAN_RESULT), callBack);
		}
	}

	/** 扫店铺码 (requestCode 500) 的结果: 打开店铺主页 */
	public static void dealSHopCodeResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// All three must match. Any other result is ignored silently.
		if (requestCode != REQUEST_SCAN_SHOP || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		int shop_id = parseShopId(data.getStringExtra(SCAN_RESULT));
		if (shop_id == 0) {
			App.toast("无法识别的二维码");
			return;
		}
		ShopHomeActivity.startActivity(activity, shop_id);
	}

	/** 广告/活动点击: 目标是网址时在应用内打开 */
	public static void dealBannerClick(Context context, int type, String target) {
		dealBannerClick(context, type, target, null, null, null);
	}

	public static void dealBannerClick(Context context, int type, String target, String title, String themeName,
			String themeImgUrl) {
		// Only http and https targets open a page. Anything else, including null, is just logged
		// with its type.
		if (target == null || !(target.startsWith("http://") || target.startsWith("https://"))) {
			Log("banner type " + type + " target " + target);
			return;
		}
		Intent intent = new Intent(context, RedirectWebViewActivity.class);
		intent.putExtra("webview_url", target);
		// The page's "type" extra carries title, or themeName when there is no title.
		intent.putExtra("type", title != null ? title : themeName);
		context.startActivity(intent);
	}

	// ------------------------------------------------------------------ 图片

	/** 去掉 file:// 前缀和 URL 编码 */
	public static String dealPath(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		return Uri.decode(path);
	}

	/**
	 * 选图: camera 为 true 时拍照 (requestCode 101), 否则从相册选 (requestCode 100).
	 *
	 * @return 拍照时照片的保存路径, 相册时为 null (结果里的 Uri 给出)
	 */
	public static String selPhoto(Activity activity, boolean camera) {
		if (!camera) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, REQUEST_PICK);
			return null;
		}
		// getSDCardDir(APP_DIR) gives the "oblevio" folder inside the app directory. The
		// millisecond stamp gives each shot its own name.
		File file = new File(getSDCardDir(APP_DIR), "img_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes to this file. The caller must therefore keep the
		// returned path to find the photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return file.getAbsolutePath();
	}

	/** 按不超过 width x height 缩小读入 */
	public static Bitmap comPressBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Sampling doubles while both halved sides still reach the target. A 4000x3000 source for
		// 800x800 stops at 2, since 1000x750 would fall under 800 in height, so 2000x1500 is
		// decoded.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// decodeFile gives null for a path that cannot be read or decoded, and that null goes back
		// to the caller.
		if (bitmap == null) {
			return null;
		}
		// The scale is capped at 1, so images are never enlarged and the aspect ratio is kept.
		// Continuing the example, min(800/2000, 800/1500) = 0.4 gives 800x600.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale < 1f) {
			// Each side is kept at least 1 px, because a zero size would be rejected.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}

	/** 缩小并存为 JPEG 临时文件, 失败时为 null */
	public static File comPress(String path, int width, int height) {
		FileDesc desc = comPressAll(path, width, height);
		return desc == null ? null : desc.getFile();
	}

	public static FileDesc comPressAll(String path, int width, int height) {
		Bitmap bitmap = comPressBitmap(path, width, height);
		if (bitmap == null) {
			return null;
		}
		File out;
		try {
			out = File.createTempFile("cmp_", ".jpg", getSDCardDir("tmp")); // 每张图一个文件, 同一毫秒压的图不互相覆盖
			FileOutputStream fos = new FileOutputStream(out);
			// JPEG at quality 80. The temp file is not deleted here; it belongs to the caller.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (IOException e) {
			Log("compress " + path + ": " + e);
			return null;
		}
		// Reports the size of the bitmap that was actually saved.
		return new FileDesc(out, bitmap.getWidth(), bitmap.getHeight());
	}

	public static void setImageUri(ImageView imageView, String uri) {
		// A 200x200 bound keeps thumbnails small. Decoding runs on the calling thread.
		imageView.setImageBitmap(comPressBitmap(dealPath(uri), 200, 200));
	}

	// ------------------------------------------------------------------ 文本/数值

	/** 补成两位: 5 -> "05" */
	public static String addPreSero(long n) {
		// 5 gives "05" and 12 gives "12". Negative numbers are not padded, so -3 gives "-3".
		return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
	}

	/** 价格: 最多两位小数, 去掉末尾的 0 (12.50 -> "12.5", 12.0 -> "12") */
	public static String dealPrice(float price) {
		// Going through String.valueOf keeps the short decimal form: 12.345f becomes "12.345",
		// which rounds half up to 12.35. toPlainString stops 10 from printing as "1E+1" after
		// stripping. A NaN or infinite price throws NumberFormatException.
		return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
				.toPlainString();
	}

	public static String dealPrice(Float price) {
		// null is shown as "0".
		return dealPrice(price == null ? 0f : price.floatValue());
	}

	/** 两位小数 */
	public static String formatDouble2(double d) {
		// Trailing zeros are kept, so 3 gives "3.00" and 2.345 gives "2.35".
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String formatDouble2(String d) {
		try {
			return formatDouble2(Double.parseDouble(d));
		} catch (NumberFormatException | NullPointerException e) {
			return "0.00";
		}
	}

	public static String getBigDecimal(double d) {
		return formatDouble2(d);
	}

	/** 金额文本转两位小数, 不是数字时原样返回 */
	public static String moneyToDecimal(String money) {
		try {
			// "12.5" gives "12.50", while "abc" and null are handed back unchanged.
			return formatDouble2(Double.parseDouble(money));
		} catch (NumberFormatException | NullPointerException e) {
			return money;
		}
	}

	/** 输入框里的金额文本转 JSON 用的数值文本, 空时为 "0" */
	public static String getFlStr(String s) {
		try {
			// An empty or null field gives "0", and "12.50" gives "12.5".
			return dealPrice(Float.parseFloat(s));
		} catch (NumberFormatException | NullPointerException e) {
			return "0";
		}
	}

	/** 折扣: 8.5 -> "8.5", 8.0 -> "8" */
	public static String dealDicountStr(float discount) {
		return dealPrice(discount);
	}

	/** 超过一万时以 "万" 为单位 */
	public static String dealOutWanStr(float n) {
		// 12345 gives 1.2345, shown as "1.23万". 9999 stays "9999".
		return n >= 10000 ? dealPrice(n / 10000f) + "万" : dealPrice(n);
	}

	public static String dealOutWanStr(int n) {
		return dealOutWanStr((float) n);
	}

	/** 计数: 1000 以上以 k 为单位 (1234 -> "1.2k") */
	public static String dealKCount(int n) {
		// valueOf(n, 3) is exactly n/1000, and ROUND_DOWN truncates: 1234 gives "1.2k", 1999 gives
		// "1.9k", 1000 gives "1k".
		return n >= 1000 ? BigDecimal.valueOf(n, 3).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString()
				+ "k" : String.valueOf(n);
	}

	/** 占比 (百分数), total 为 0 时为 0 */
	public static float getPercentFl(float part, float total) {
		// A zero total would give NaN or infinity, so it maps to 0 instead.
		return total == 0 ? 0 : part * 100f / total;
	}

	/** 距离 (米): 1000 米以下 "850m", 以上 "1.2km" */
	public static Object dealDistance(Object o) {
		if (o == null) {
			return "";
		}
		try {
			float m = Float.parseFloat(o.toString());
			// 850.4 gives "850m". 1250 gives 1.25, which rounds half up to "1.3km".
			return m < 1000 ? Math.round(m) + "m" : new BigDecimal(m / 1000f).setScale(1, BigDecimal.ROUND_HALF_UP) + "km";
		} catch (NumberFormatException e) {
			// Non-numeric input comes back as the same object, which is why the return type is
			// Object.
			return o;
		}
	}

	/** 选择框返回的数字去掉前面的 0 ("007" -> "7"), 空时 (EditActivity 回传 "0.0") 为 "0" */
	public static String dealSelResultSeroStr(String text) {
		// Leading zeros are dropped: "007" gives "7". "0.0", null and all-zero text end empty and
		// then read as "0".
		String s = text == null || text.equals("0.0") ? "" : text.trim().replaceFirst("^0+", "");
		return s.length() == 0 ? "0" : s;
	}

	public static boolean isNumber(String s) {
		// Digits only, so an empty string, a sign or a decimal point all give false.
		return s != null && s.matches("\\d+");
	}

	public static boolean isMobileNO(String mobile) {
		// Exactly 11 digits, starting with 1.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/** 18 位 (末位可为 X) 或 15 位身份证号 */
	public static boolean isIDCard(String id) {
		return id != null && (id.matches("^\\d{17}[\\dXx]$") || id.matches("^\\d{15}$"));
	}

	/** 输入框里是正确的手机号; 不是时提示 */
	public static boolean checkPone(EditText editText) {
		// Surrounding spaces are trimmed before checking. A failure shows a toast and returns
		// false.
		if (isMobileNO(editText.getText().toString().trim())) {
			return true;
		}
		Toast.makeText(editText.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 手机号中间四位打码: 13812345678 -> 138****5678 */
	public static String hiddenPhone(String mobile) {
		// Text shorter than 11 characters comes back as is. Longer text keeps its first 3 and last
		// 4 characters: 13812345678 gives 138****5678.
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	public static void secretMobileWithView(View view, String mobile) {
		ViewUtil.bindView(view, hiddenPhone(mobile));
	}

	public static String secretMobileWithMobile(String mobile) {
		return hiddenPhone(mobile);
	}

	/** 红色文字 */
	public static CharSequence redText(String text) {
		// escapeHtml makes markup inside text show literally instead of being parsed.
		return Html.fromHtml("<font color='#FF0000'>" + Html.escapeHtml(text) + "</font>");
	}

	/** 带 HTML 标记 (颜色, &amp;nbsp;) 的文字 */
	public static CharSequence getEmolHtml(Context context, String html) {
		return Html.fromHtml(html);
	}

	/** 月份的中文: 1 -> "一月" */
	public static String getMonthChiness(int month) {
		String[] names = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
		// Months outside 1..12 give an empty string.
		return month >= 1 && month <= 12 ? names[month - 1] : "";
	}

	/** 星期的中文, 参数为 Calendar.DAY_OF_WEEK - 1 (0 = 星期日) */
	public static String getWeekStr(int dayOfWeek) {
		String[] names = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// Values outside 0..6 give an empty string.
		return dayOfWeek >= 0 && dayOfWeek <= 6 ? names[dayOfWeek] : "";
	}

	/** 现在是否下午 */
	public static boolean isPm() {
		return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.PM;
	}

	/** 时间戳 (毫秒) 或日期文本 -> "yyyy-MM-dd HH:mm" */
	public static String getTimes(Object time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	/** 时间戳 (毫秒) 或日期文本 -> 所在月份 "yyyy-MM" (账单按它分组, 也按它查月合计) */
	public static String getDetialTimess(Object time) {
		return formatTime(time, "yyyy-MM");
	}

	/** 时间戳 (毫秒) 或日期文本 -> "yyyy-MM-dd" */
	public static String getNormalTimes(Object time) {
		return formatTime(time, "yyyy-MM-dd");
	}

	private static String formatTime(Object time, String pattern) {
		if (time == null) {
			return "";
		}
		try {
			// A Number, or text that parses as a long, is read as epoch milliseconds.
			long ms = time instanceof Number ? ((Number) time).longValue() : Long.parseLong(time.toString().trim());
			// A new formatter each call, since SimpleDateFormat is not thread-safe. It uses
			// Chinese locale and the device's default time zone.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
		} catch (NumberFormatException e) {
			String s = time.toString();
			// Text that is not a number is cut to the pattern's length, so for "yyyy-MM" a longer
			// date string keeps its first 7 characters.
			return s.length() > pattern.length() ? s.substring(0, pattern.length()) : s;
		}
	}

	/** 选择框的数据: 从 start 起 count 个, 带单位 (makeData(3, 80, "cm") -> 80cm, 81cm, 82cm) */
	public static String[] makeData(int count, int start, String unit) {
		// A negative count throws NegativeArraySizeException, and a count of 0 gives an empty
		// array.
		String[] data = new String[count];
		for (int i = 0; i < count; i++) {
			data[i] = (start + i) + unit;
		}
		return data;
	}

	/** 1..count 套用格式 (makeData(2, "第%d页") -> 第1页, 第2页) */
	public static String[] makeData(int count, String format) {
		String[] data = new String[count];
		for (int i = 0; i < count; i++) {
			// format must hold one %d, which receives the 1-based index.
			data[i] = String.format(format, i + 1);
		}
		return data;
	}

	/** 去掉 0 和重复的员工 id */
	public static Integer[] trimStaffId(int[] ids) {
		// The set keeps first-seen order: {3, 0, 5, 3} gives [3, 5].
		LinkedHashSet<Integer> set = new LinkedHashSet<Integer>();
		for (int id : ids) {
			if (id != 0) {
				set.add(id);
			}
		}
		return set.toArray(new Integer[0]);
	}

	/** 按 key (日期等文本) 倒序 */
	public static Map<String, List<ComissionEntity>> sortMapByKeyIsStringDesc(Map<String, List<ComissionEntity>> map) {
		if (map == null) {
			return null;
		}
		// Keys are sorted in reverse text order, so "yyyy-MM" month keys come newest first. The
		// lists themselves are shared with the input map, not copied.
		Map<String, List<ComissionEntity>> sorted = new TreeMap<String, List<ComissionEntity>>(Collections.reverseOrder());
		sorted.putAll(map);
		return sorted;
	}

	/** 按 key 的数值升序 */
	public static Map<String, String> sortMapByKeyIsInt(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		Map<String, String> sorted = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Keys that do not parse count as Long.MAX_VALUE and sort last. Two such keys
				// compare equal, so the TreeMap keeps only one of them.
				return Long.compare(toLong(a), toLong(b));
			}
		});
		sorted.putAll(map);
		return sorted;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return Long.MAX_VALUE;
		}
	}

	/** 子类声明的父类泛型参数 (如 BeanListActivity&lt;T&gt; 的 T), 没有时为 Object */
	public static Class getSuperClassGenricType(Class clazz) {
		Type type = clazz.getGenericSuperclass();
		// Climbs the superclasses until one is parameterized, stopping at Object.
		while (!(type instanceof ParameterizedType) && type instanceof Class && type != Object.class) {
			type = ((Class) type).getGenericSuperclass();
		}
		if (type instanceof ParameterizedType) {
			// Only the first type argument is used. If it is itself generic or a type variable,
			// the result is Object.
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class) arg;
			}
		}
		return Object.class;
	}

	// ------------------------------------------------------------------ 订单/员工

	/** order_exs (JSON 数组) 里的员工名, 逗号分隔 */
	public static String getFromStaffStrExs(String order_exs) {
		StringBuilder sb = new StringBuilder();
		JSONArray array = toArray(order_exs);
		for (int i = 0; array != null && i < array.length(); i++) {
			// Empty and missing staff names are skipped, so no empty entries appear between
			// commas.
			String name = JSONUtil.getString(JSONUtil.getJSONObjectAt(array, i), "staff_name");
			if (name != null && name.length() > 0) {
				sb.append(sb.length() > 0 ? "," : "").append(name);
			}
		}
		return sb.toString();
	}

	/** order_exs 里有员工时用他们的名字, 否则用 staffname */
	public static String dealStaffName(String order_exs, String staffname) {
		String names = getFromStaffStrExs(order_exs);
		// A blank result from order_exs, including null or bad JSON, falls back to staffname.
		return names.length() > 0 ? names : staffname;
	}

	/** order_exs 里各员工的手工费 (labor_result) 之和 */
	public static float dealHandlePrice(String order_exs, int flag) {
		float total = 0;
		JSONArray array = toArray(order_exs);
		for (int i = 0; array != null && i < array.length(); i++) {
			total += JSONUtil.getFloat(JSONUtil.getJSONObjectAt(array, i), "labor_result");
		}
		return total;
	}

	/** 当前员工作为第一经手人 */
	public static OrderExsSel getStaffJsonObj() {
		// With no user loaded, the returned entry has no staff fields set.
		OrderExsSel sel = new OrderExsSel();
		UserDataUtils usr = UserDataUtils.getInstance();
		if (usr != null) {
			sel.setStaff_id(usr.getStaff_id());
			sel.setStaff_name(usr.getUser_name());
			sel.setStaff_mobile(usr.getUser_mobile());
		}
		return sel;
	}

	/** 订单的服务员工显示到界面的 tv_staff_from */
	public static void dealStaffFromView(View contentView, JSONObject jo) {
		ViewUtil.bindView(contentView.findViewById(R.id.tv_staff_from),
				getFromStaffStrExs(JSONUtil.getString(jo, "order_exs")));
	}

	/** 还没有订单时: 选中的员工和提成显示到界面 */
	public static void dealStaffFromViewNoOrderInfo(View contentView, List<JSONObject> order_exs,
			StaffFromStaffList.InnerDataEntity entity) {
		// The selected rows are repacked into a JSONArray so the same name-joining code as for
		// orders can be reused.
		JSONArray array = new JSONArray();
		if (order_exs != null) {
			for (JSONObject jo : order_exs) {
				array.put(jo);
			}
		}
		ViewUtil.bindView(contentView.findViewById(R.id.tv_staff_from), getFromStaffStrExs(array.toString()));
		if (entity != null) {
			ViewUtil.bindView(contentView.findViewById(R.id.tv_staff_tc),
					"经手" + dealPrice(entity.getHandle_money_tc()) + "元 销售" + dealPrice(entity.getSell_money_tc()) + "元");
		}
	}

	/**
	 * 卡里 (massage_tree / product_tree) 项目 itemId 所在的上级 id (parent_id), 找不到时为 0.
	 *
	 * @param from_type 2 为产品, 否则为项目
	 */
	public static int getParent(String cardJson, int itemId, int from_type) {
		JSONObject card = toObject(cardJson);
		// from_type 2 searches product_tree, and every other value searches massage_tree.
		JSONArray tree = toArray(JSONUtil.getString(card, from_type == 2 ? "product_tree" : "massage_tree"));
		return findParent(tree, itemId, 0);
	}

	/**
	 * @param ifPreferential 1 时在卡的赠送项目 (card_preferential_ex) 里找
	 */
	public static int getParent(String cardJson, int itemId, int from_type, int ifPreferential) {
		if (ifPreferential == 1) {
			// The gift list is searched with the same item_id/parent_id/item_child layout as the
			// trees.
			JSONArray given = toArray(JSONUtil.getString(toObject(cardJson), "card_preferential_ex"));
			return findParent(given, itemId, 0);
		}
		return getParent(cardJson, itemId, from_type);
	}

	private static int findParent(JSONArray tree, int itemId, int parentId) {
		for (int i = 0; tree != null && i < tree.length(); i++) {
			JSONObject jo = JSONUtil.getJSONObjectAt(tree, i);
			int id = JSONUtil.getInt(jo, "item_id");
			if (id == itemId) {
				int own = JSONUtil.getInt(jo, "parent_id");
				// A match returns its own parent_id, or the id of the node it sits under when that
				// is 0. For [{item_id:5, item_child:[{item_id:9}]}], looking up 9 gives 5.
				return own != 0 ? own : parentId;
			}
			int found = findParent(toArray(JSONUtil.getString(jo, "item_child")), itemId, id);
			// 0 also means "not found", so a top-level match with no parent_id cannot be told
			// apart from a miss and the search goes on.
			if (found != 0) {
				return found;
			}
		}
		return 0;
	}

	/**
	 * 项目树 (/massage/tree 的原文) 里标出卡的赠送项目 (card_preferential_ex, 如 StaffDonateItemList 所发): 赠送的项目或分类选中, 带赠送的次数.
	 */
	public static MassageNode getGiveItemRoot(String preferential, String treeStr) {
		List<CardPreferentialExs> list = JsonModelUtils.getListEntityFrom(preferential,
				new com.google.gson.reflect.TypeToken<List<CardPreferentialExs>>() {
				}.getType());
		return getGiveItemRoot(list, treeStr);
	}

	public static MassageNode getGiveItemRoot(List<CardPreferentialExs> given, String treeStr) {
		MassageNode root = new MassageNode();
		root.setName("全部");
		root.setParentId(-1);
		// Keyed by "type:id", so an item and a category that share an id stay separate.
		Map<String, CardPreferentialExs> gifts = new LinkedHashMap<String, CardPreferentialExs>(); // 按 类型:id
		if (given != null) {
			for (CardPreferentialExs e : given) {
				gifts.put(e.getType() + ":" + e.getId(), e);
			}
		}
		// The tree is built first, so the whole-tree gift below is applied to a complete root.
		addGiven(root, toArray(treeStr), gifts);
		// The key joins the root's own type with -1.
		give(root, gifts.get(root.getType() + ":-1")); // 全部赠送
		return root;
	}

	/** 赠送的结点 (分类连同其下项目) 选中, 带上赠送的次数和月数 */
	private static void give(MassageNode node, CardPreferentialExs gift) {
		if (gift != null) {
			TreeOperator.selectNode(node);
			node.setNum(gift.getNum());
			node.setTime(gift.getTime());
		}
	}

	private static void addGiven(MassageNode parent, JSONArray tree, Map<String, CardPreferentialExs> gifts) {
		for (int i = 0; tree != null && i < tree.length(); i++) {
			JSONObject jo = JSONUtil.getJSONObjectAt(tree, i);
			MassageNode node = new MassageNode();
			node.setId(JSONUtil.getInt(jo, "id"));
			node.setName(JSONUtil.getString(jo, "name"));
			node.setType(JSONUtil.getInt(jo, "type"));
			node.setParentId(JSONUtil.getInt(jo, "parent_id"));
			node.setItem_price(JSONUtil.getFloat(jo, "item_price"));
			// Children are built before the node's own gift is applied and before the node is
			// attached to its parent.
			addGiven(node, toArray(JSONUtil.getString(jo, "sub_list")), gifts);
			give(node, gifts.get(node.getType() + ":" + node.getId()));
			parent.addNode(node);
		}
	}

	/** 赠送项目共可用的次数 */
	public static int getAvailableNumrootNode(MassageNode root) {
		return TreeOperator.getAvailableNum(root);
	}

	/** 赠送的项目个数 */
	public static int getRootNodeCount(MassageNode root) {
		List<Node> selected = new ArrayList<Node>();
		TreeOperator.getSelectedNode(root, selected);
		return selected.size();
	}

	/** 按卡的计费规则 (原价, 折扣) 算出的 {总价, 折后价}, 没有价格时为 null */
	public static float[] getPriceRetangle(JSONObject card) {
		float price = JSONUtil.getFloat(card, "card_price");
		// A price of 0, or a missing one, gives null.
		if (price == 0) {
			return null;
		}
		float cut = JSONUtil.getFloat(card, "card_cut");
		// card_cut is read in tenths when it is strictly between 0 and 10: price 200 with cut 8.5
		// gives 170. Any other cut leaves the full price.
		float discount = cut > 0 && cut < 10 ? price * cut / 10f : price;
		return new float[] { price, discount };
	}

	/** 选中的卡 (开卡/充值前记下, 后面的界面读取) */
	public static void setCardInfoParam(int card_id, float money, int flag) {
		// commit writes synchronously, so the next screen can read the values at once.
		getPropertyInstance().edit().putInt("card_info_card_id", card_id).putFloat("card_info_money", money)
				.putInt("card_info_flag", flag).commit();
	}

	/** 选中的顾客 (开单前记下, 后面的界面读取) */
	public static void initCustomerSelEntiy(JSONObject jo) {
		getPropertyInstance().edit().putInt("sel_custom_id", JSONUtil.getInt(jo, "custom_id"))
				.putString("sel_custom_name", JSONUtil.getString(jo, "custom_name"))
				.putString("sel_custom_mobile", JSONUtil.getString(jo, "custom_mobile")).commit();
	}

	/**
	 * 线上支付能拿的补贴 (/pay/reward): 查询中显示进度, 有补贴时显示在 tv, 没有时隐藏 ly.
	 */
	public static void dealTotalPrice(Activity activity, View ly, TextView tv, View pro, float price) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("price", price);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		requestReward(activity, par, ly, tv, pro);
	}

	/** 用卡消费时的补贴 (/pay/reward, 带卡和次数) */
	public static void dealUsedCardPrice(Activity activity, View ly, TextView tv, View pro, float price, int custom_id,
			int card_id, int num) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("price", price);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("custom_id", custom_id);
		par.put("card_id", card_id);
		par.put("num", num);
		requestReward(activity, par, ly, tv, pro);
	}

	private static void requestReward(Activity activity, Map<String, Object> par, final View ly, final TextView tv,
			final View pro) {
		// The row and its progress indicator show while waiting, with the old text cleared.
		ly.setVisibility(View.VISIBLE);
		pro.setVisibility(View.VISIBLE);
		tv.setText("");
		new DhNet(ConstUrl.get("/pay/reward", 6), par).doPost(new NetCallBack(activity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				pro.setVisibility(View.GONE);
				// A failed request counts as 0, so the row is hidden rather than showing an error.
				float money = response.isSuccess() ? JSONUtil.getFloat(response.jSONObj(), "money") : 0;
				if (money != 0) {
					tv.setText("顾客线上支付，你能拿" + dealPrice(money) + "元补贴");
				} else {
					ly.setVisibility(View.GONE);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 界面

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** 首页底部菜单的高度 (列表底部留出的空, px) */
	public static int marginBottom() {
		// 50 dp in pixels for the current screen density.
		return dp(50);
	}

	private static int dp(int dp) {
		// Rounds to the nearest pixel: 50 dp at density 3 gives 150.5, stored as 150.
		return (int) (dp * App.get().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isGpsOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void hideSystemKeyBoard(Activity activity) {
		KeyBoardUtil.hideSolfKeyBoard(activity);
	}

	public static void requestKeyBoard(EditText editText) {
		KeyBoardUtil.showKeyBoard(editText);
	}

	/** 加载中对话框 (未显示) */
	public static Dialog createLoadDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// The dialog can be dismissed with the back key. The caller must show it.
		dialog.setCancelable(true);
		return dialog;
	}

	public static Dialog getDilog(Context context) {
		return createLoadDialog(context, "正在登录...");
	}

	/** 右边的图标 (如 "有图"), 另一个标记 (如 "置顶") 放在左边 */
	public static void setDrawbleRight(TextView tv, Drawable right, Drawable mark) {
		setBounds(right);
		setBounds(mark);
		// setCompoundDrawables draws nothing without bounds, which is why both drawables get their
		// intrinsic size first. The mark goes on the left and the icon on the right.
		tv.setCompoundDrawables(mark, null, right, null);
	}

	public static void setDrawbleRight(TextView tv, int res) {
		setDrawbleRight(tv, tv.getResources().getDrawable(res), null);
	}

	public static void setDrawbleLeft(TextView tv, Drawable left) {
		setBounds(left);
		tv.setCompoundDrawables(left, null, null, null);
	}

	private static void setBounds(Drawable d) {
		if (d != null) {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
	}

	/** 文字加删除线 */
	public static void centerLine(TextView tv) {
		// OR-ing keeps the paint's existing flags.
		tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/** 拨号 (打开拨号盘) */
	public static void dealPhone(Context context, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			Toast.makeText(context, "没有电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_DIAL only fills in the dialer and places no call. NEW_TASK lets a non-activity
		// context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void dealPhone(View view, String phone) {
		dealPhone(view.getContext(), phone);
	}

	/** 去耗卡: 订单的卡为次卡 (card_type 0) 时选次卡项目, 储值卡/身份卡时选储值卡项目 */
	public static void dealSaveCardAndCountCard(Context context, JSONObject jo) {
		int cardType = JSONUtil.getInt(jo, "card_type");
		int shopId = JSONUtil.getInt(jo, "shop_id");
		int customId = JSONUtil.getInt(jo, "custom_id");
		int cardId = JSONUtil.getInt(jo, "card_id");
		// card_type 0 opens the count-card item picker. Every other type opens the save-card
		// picker and passes the card type along.
		if (cardType == 0) {
			StaffItemSelCountCard2.startActivity(context, shopId, customId, cardId, 1);
		} else {
			StaffItemSelSaveCard2.startActivity(context, shopId, customId, cardId, false, 1, cardType);
		}
	}

	/** 嵌在 ScrollView 里的列表按内容定高 */
	public static void setListViewChardHeight(ListView listView) {
		ListViewUtil.setListViewChardHeight(listView);
	}

	/**
	 * 角标挂到 target 上: count 为 "0" 时隐藏
	 *
	 * @param max 大于 0 时超过它显示为 "max+"
	 */
	public static void setBadgeView(BadgeView badgeView, View target, String count, int max) {
		badgeView.setTargetView(target);
		// A null or non-numeric count reads as 0, which hides the badge.
		int n = toInt(count);
		if (n <= 0) {
			badgeView.setVisibility(View.GONE);
			return;
		}
		// With max 99, "150" shows "99+". With max 0 the full number is shown.
		badgeView.setText(max > 0 && n > max ? max + "+" : String.valueOf(n));
		badgeView.setVisibility(View.VISIBLE);
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	/** 金额跳动显示: 整数部分在 left 上滚动, 小数部分在 right 上 */
	public static void bindAniTextView(RiseNumberTextView left, RiseNumberTextView right, String price) {
		// splitPrice formats first, then splits at the dot, which stays with the fraction: "12.50"
		// gives "12.5", split into "12" and ".5".
		String[] parts = splitPrice(price);
		left.withNumber(toInt(parts[0]));
		left.setDuration(1000);
		left.start();
		right.setText(parts[1]);
	}

	/** 金额直接显示 (无跳动): 整数部分在 left, 小数部分在 right */
	public static void bindAniTextViewNoAni(RiseNumberTextView left, RiseNumberTextView right, String price) {
		String[] parts = splitPrice(price);
		left.setText(parts[0]);
		right.setText(parts[1]);
	}

	/** 员工主页 */
	public static void goShopStaffHome(Activity activity, int shop_id, int staff_id) {
		ShopStaffHome.startActivity(activity, staff_id, shop_id);
	}

	private static String[] splitPrice(String price) {
		// null counts as "0". Text that is not a number throws NumberFormatException.
		String p = price == null ? "0" : dealPrice(Float.parseFloat(price));
		int dot = p.indexOf('.');
		return dot < 0 ? new String[] { p, "" } : new String[] { p.substring(0, dot), p.substring(dot) };
	}

	/** 店铺标签 (1 加盟/0 关注 等) 显示在 tv_shop_type */
	public static void dealShopType(View itemV, int tag) {
		// The tag is passed to handleShopType, which names 1 and 2 and gives the ordinary label to
		// every other value.
		handleShopType((TextView) itemV.findViewById(R.id.tv_shop_type), tag);
	}

	public static void dealShopType(View itemV, JSONObject jo) {
		dealShopType(itemV, JSONUtil.getInt(jo, "tag"));
	}

	/** 店铺类型: 1 直营店, 2 加盟店, 其余为普通店 */
	public static void handleShopType(TextView tv, int tag) {
		if (tv == null) {
			return;
		}
		tv.setText(tag == 1 ? "直营店" : tag == 2 ? "加盟店" : "普通店");
		// The label is always made visible, even for the ordinary type.
		tv.setVisibility(View.VISIBLE);
	}

	/** 会员价和原价: 有会员价时原价加删除线 */
	public static void dealOblevioPrice(View itemV, String oblevioPrice, String price) {
		TextView tvNew = (TextView) itemV.findViewById(R.id.tv_oblevio_price);
		TextView tvOld = (TextView) itemV.findViewById(R.id.tv_price_old);
		// Prices may carry a "元" suffix. Unreadable ones count as 0.
		float member = toFloat(oblevioPrice);
		if (tvNew != null) {
			// The main price is the member price when it is above 0, otherwise the regular price.
			tvNew.setText("￥" + dealPrice(member > 0 ? member : toFloat(price)));
		}
		if (tvOld != null) {
			// The crossed-out old price shows only when a member price exists and differs from the
			// regular one.
			if (member > 0 && member != toFloat(price)) {
				tvOld.setText("￥" + dealPrice(toFloat(price)));
				centerLine(tvOld);
				tvOld.setVisibility(View.VISIBLE);
			} else {
				tvOld.setVisibility(View.GONE);
			}
		}
	}

	private static float toFloat(String s) {
		try {
			// "12.5元" reads as 12.5. null and bad text give 0.
			return Float.parseFloat(s.replace("元", "").trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ 等级/星级/认证

	/** 美丽等级: 每 16 级一个太阳, 每 4 级一个月亮, 余下的为星星 */
	public static void dealBeautyLv(Integer level, LinearLayout ly) {
		showLevel(ly, level, R.drawable.ic_lv_sun, R.drawable.ic_lv_moon, R.drawable.ic_lv_star);
	}

	/** 论坛等级 (显示方式同美丽等级) */
	public static void dealForumLv(Integer level, LinearLayout ly) {
		showLevel(ly, level, R.drawable.ic_lv_sun, R.drawable.ic_lv_moon, R.drawable.ic_lv_star);
	}

	/** 店铺信用: 每 16 级一个皇冠, 每 4 级一个钻石, 余下的为心 */
	public static void dealShopGree(Integer credit, LinearLayout ly) {
		showLevel(ly, credit, R.drawable.ic_credit_crown, R.drawable.ic_credit_diamond, R.drawable.ic_credit_heart);
	}

	public static void dealShopGree1(int credit, LinearLayout ly) {
		dealShopGree(credit, ly);
	}

	/** 效果评分: level 颗星 */
	public static void dealEffectLv(int level, LinearLayout ly) {
		// Clearing first keeps recycled rows from stacking icons from an earlier bind.
		ly.removeAllViews();
		for (int i = 0; i < level; i++) {
			addIcon(ly, R.drawable.ic_lv_star);
		}
	}

	private static void showLevel(LinearLayout ly, Integer level, int big, int middle, int small) {
		// A null layout is skipped quietly.
		if (ly == null) {
			return;
		}
		ly.removeAllViews();
		int lv = level == null ? 0 : level;
		// Level 22 gives 1 big icon (22/16), 1 middle icon ((22%16)/4 = 6/4) and 2 small ones
		// (22%4). A null level shows nothing.
		for (int i = 0; i < lv / 16; i++) {
			addIcon(ly, big);
		}
		for (int i = 0; i < lv % 16 / 4; i++) {
			addIcon(ly, middle);
		}
		for (int i = 0; i < lv % 4; i++) {
			addIcon(ly, small);
		}
	}

	private static void addIcon(LinearLayout ly, int res) {
		ImageView iv = new ImageView(ly.getContext());
		iv.setImageResource(res);
		// Each icon is 12 dp square with a 2 dp gap to its right.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(12), dp(12));
		lp.rightMargin = dp(2);
		ly.addView(iv, lp);
	}

	/** 认证星级: star 颗星放进 ly_shop_star, 0 时隐藏 */
	public static void bindShopStar(int star, View itemV) {
		LinearLayout ly = (LinearLayout) itemV.findViewById(R.id.ly_shop_star);
		if (ly == null) {
			return;
		}
		dealEffectLv(star, ly);
		// A star count of 0 or less leaves the row hidden.
		ly.setVisibility(star > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 保证金标记 (margin_list: margin_type 1 效果保证, 2 服务保证金, 3 开卡保证) 和认证星级
	 */
	public static void dealMargin(View itemV, String margin_list, int star) {
		// Index 0 goes unused, so margin_type can index the array directly.
		boolean[] has = new boolean[4];
		JSONArray array = toArray(margin_list);
		for (int i = 0; array != null && i < array.length(); i++) {
			int type = JSONUtil.getInt(JSONUtil.getJSONObjectAt(array, i), "margin_type");
			// Types outside 1..3 are ignored.
			if (type >= 1 && type <= 3) {
				has[type] = true;
			}
		}
		setVisible(itemV, R.id.iv_margin_effect, has[1]);
		setVisible(itemV, R.id.iv_margin_service, has[2]);
		setVisible(itemV, R.id.iv_margin_card, has[3]);
		bindShopStar(star, itemV);
	}

	/** 同 dealMargin (小图标的条目) */
	public static void dealMarginSmal(View itemV, String margin_list, int star) {
		dealMargin(itemV, margin_list, star);
	}

	private static void setVisible(View parent, int id, boolean visible) {
		View v = parent.findViewById(id);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The expert flag decides visibility in all three bind methods below.
	 */
	private static boolean isExpert(JSONObject jo) {
		return JSONUtil.getBoolean(jo, "is_expert");
	}

	/** 达人标记 (条目里的 iv_daren) */
	public static void bindDaren(View itemV, JSONObject jo) {
		setVisible(itemV, R.id.iv_daren, isExpert(jo));
	}

	public static void bindDaren2(ImageView iv, JSONObject jo) {
		iv.setVisibility(isExpert(jo) ? View.VISIBLE : View.GONE);
	}

	public static void bindDarenLy(View view, JSONObject jo) {
		view.setVisibility(isExpert(jo) ? View.VISIBLE : View.GONE);
	}

	// ------------------------------------------------------------------ 店铺/论坛条目

	public static void bindShopMsg(View head, int shop_id, String user_id) {
		bindShopMsg(head, shop_id, user_id, null);
	}

	/**
	 * 店铺信息 (/shop/get/information) 显示到 head, 然后回调 (失败时回调 null)
	 */
	public static void bindShopMsg(final View head, int shop_id, String user_id, final BindShopCallBack callBack) {
		Map<String, Object> par = UserDataUtils.getPar();
		String[] latlng = getLastLocation();
		par.put("shop_id", shop_id);
		par.put("user_id", user_id);
		// Sends the last saved location, which is "0" for each part when none has been stored.
		par.put("latitude", latlng[0]);
		par.put("longitude", latlng[1]);
		new DhNet(ConstUrl.get("/shop/get/information", 1), par).doPost(new NetCallBack(head.getContext()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// jo stays null on failure. The views are then left as they were, but the callback
				// still runs with null.
				JSONObject jo = response.isSuccess() ? response.jSONObj() : null;
				if (jo != null) {
					ViewUtil.bindView(head.findViewById(R.id.tv_shop_name), JSONUtil.getString(jo, "shop_other_name"));
					ViewUtil.bindView(head.findViewById(R.id.tv_shop_addr), JSONUtil.getString(jo, "shop_addr"));
					ViewUtil.bindView(head.findViewById(R.id.tv_shop_tel), JSONUtil.getString(jo, "shop_tel"));
					// The distance is shown in m or km through dealDistance.
					ViewUtil.bindView(head.findViewById(R.id.tv_shop_distance), dealDistance(JSONUtil.getString(jo, "distance")));
					bindShopStar(JSONUtil.getInt(jo, "shop_certification_star"), head);
				}
				if (callBack != null) {
					callBack.onBind(jo);
				}
			}
		});
	}

	/**
	 * 介绍图片 (JSON 数组, 每项 key1 为小图, key2 为大图) 按宽 width 依次放进 head 的 ly_ex_img
	 */
	public static void bindShopMsgImg(View head, String imgs, String key1, String key2, int width) {
		LinearLayout ly = (LinearLayout) head.findViewById(R.id.ly_ex_img);
		JSONArray array = toArray(imgs);
		// A head without ly_ex_img is left untouched.
		if (ly == null) {
			return;
		}
		ly.removeAllViews();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
			String url = JSONUtil.getString(jo, key1);
			// The key1 image falls back to the key2 image when it is missing or empty.
			if (url == null || url.length() == 0) {
				url = JSONUtil.getString(jo, key2);
			}
			ImageView iv = new ImageView(ly.getContext());
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Images are given a fixed width and keep their aspect ratio through adjustViewBounds.
			ly.addView(iv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The "POST_IMG_TYPE" tag is passed through to ViewUtil's image binding.
			ViewUtil.bindView(iv, url, "POST_IMG_TYPE");
		}
	}

	/** 评价列表 (/comment/get/list, 调用方已加 shop_id, id, flag) */
	public static void bindCommentAdapter(JsonAdapter adapter, LayoutInflater inflater) {
		adapter.setmResource(R.layout.shop_comment_litem);
		adapter.seturl(ConstUrl.get("/comment/get/list", 1));
		adapter.addField("comm_date", R.id.tv_date, "date");
		adapter.addField("custom_name", R.id.tv_name);
		adapter.addField(new FieldMap("comm_text", R.id.tv_content) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// fix runs for each row. It also fills the level icons from the row's JSON and
				// hides an empty comment, returning the value unchanged.
				dealBeautyLv(JSONUtil.getInt((JSONObject) jo, "custom_level"), (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				boolean empty = o == null || o.toString().trim().length() == 0;
				itemV.findViewById(R.id.tv_content).setVisibility(empty ? View.GONE : View.VISIBLE);
				return o;
			}
		});
	}

	/** 帖子条目: 点开帖子详情; 自己的帖子长按可删除 (/forum/topic/delete) */
	public static void bindTopicAdapter(View itemV, final JSONObject jo, JsonAdapter adapter, boolean is_mine) {
		itemV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PostDetail.class);
				// The post detail screen reads the topic id from the POST_ID extra.
				intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
				v.getContext().startActivity(intent);
			}
		});
		bindDelete(itemV, jo, adapter, is_mine, "/forum/topic/delete", "topic_id", "删除这个帖子？");
	}

	/** 自己的回复: 长按可删除 (/forum/topic/reply/delete) */
	public static void bindReplyAdapter(View itemV, JSONObject jo, JsonAdapter adapter, boolean is_mine) {
		bindDelete(itemV, jo, adapter, is_mine, "/forum/topic/reply/delete", "reply_id", "删除这条回复？");
	}

	private static void bindDelete(final View itemV, final JSONObject jo, final JsonAdapter adapter, boolean is_mine,
			final String path, final String idKey, final String ask) {
		if (!is_mine) {
			// Clears any listener left from when a recycled row belonged to the user.
			itemV.setOnLongClickListener(null);
			return;
		}
		itemV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(v.getContext()).setMessage(ask).setNegativeButton("取消", null)
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Map<String, Object> par = UserDataUtils.getPar();
								// The row's id is sent under the same key it was read from, e.g.
								// topic_id or reply_id.
								par.put(idKey, JSONUtil.getInt(jo, idKey));
								new DhNet(ConstUrl.get(path, 2), par).doPostInDialog(new NetCallBack(itemV.getContext()) {
									@Override
									public void doInUI(Response response, Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											// Only a successful delete removes the row's object
											// from the adapter and redraws the list.
											adapter.getValues().remove(jo);
											adapter.notifyDataSetChanged();
										}
									}
								});
							}
						}).show();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	// ------------------------------------------------------------------ JSON

	private static JSONArray toArray(String s) {
		// Blank text and text that does not parse both give null, which callers treat as an empty
		// list.
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONArray(s);
		} catch (JSONException e) {
			return null;
		}
	}

	private static JSONObject toObject(String s) {
		// Same rules as toArray, but for a single object.
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			return null;
		}
	}
}
