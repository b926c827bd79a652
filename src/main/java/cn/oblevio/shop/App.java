/*
 * Sets up process-wide state when the app starts and serves it to the rest of the program through
 * static helpers. onCreate stores the instance and a main-thread Handler first, because toast,
 * runInUi and dealSearch all post through get().handle. It then configures the patch library, the
 * image loader, the IoC container and both local databases, and starts background work that loads
 * server settings and starts the push service. Receivers for screen on/off and for connectivity
 * restart the push service through checkService. The instance also holds shared in-memory data: a
 * capped log list, a key-value map, default staff objects and the first advert the server returns.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.oblevio.shop.activity.others.MyGlobalParams;
import cn.oblevio.shop.activity.others.ValueFixer;
import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.LogEntity;
import cn.oblevio.shop.entity.OrderExsSel;
import cn.oblevio.shop.entity.environment.ConfigEntity;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.network.callback.PushDataCallBackDeal;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.ConfigService;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DialogImp;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.adapter.ValueFix;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.Instance;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.GlobalParams;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DbUpgradeListener so that the DbUtils.create call in onCreate calls onUpgrade on this
 * object when dbVersion rises.
 */
public class App extends Application implements DbUtils.DbUpgradeListener {
	//全局变量
	public static String appId;
	/**
	 * appId, key and appVersion are all assigned in initApp during onCreate.
	 */
	public static String key;
    public static String appVersion;
	public static Response response;
	private static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 0;
	//tostmessage msg
	private final static int WHAT_TOST_MSG = 0;
	private static final int WHAT_RUNUI_MSG = 20;
	private static final int SEARCH_TAG = 1023;
	/**
	 * The DbUtils store for oblevio.db, created in onCreate and reached through the static
	 * getDb(); it is null until then.
	 */
	private DbUtils db;
	/**
	 * Set in onCreate; get() returns null before that, so every static helper that calls get()
	 * needs onCreate to have run.
	 */
	private static App instance;
    protected final static String TAG = "[Alex]["+App.class.getSimpleName()+"]";
    private String diskChachePath;
	private ImageLoader imageLoader;
	public String ad_banner;
	protected int type;
	public boolean m_bKeyRight;

	/**
	 * Kept in insertion order, oldest first; addLogLine and getLogAll are the only methods here
	 * that touch it.
	 */
	private ArrayList<LogEntity> logEntities = new ArrayList<>();
	//fragment/activity and  application 公共变量临时存储
	Map<String, Object> dataExt = new HashMap<>();
	//全局staff对象
	private OrderExsSel orderDefaultStaff;
	private StaffInfo staffDetailInfo;

	public void setDefaultStaffInfo(OrderExsSel stafs) {
		this.orderDefaultStaff = stafs;
	}

	public OrderExsSel getDefaultStaffInfo() {
		return orderDefaultStaff;
	}
	public void setStaffDetailInfo(StaffInfo stafs) {
		this.staffDetailInfo = stafs;
	}

	public StaffInfo getStaffDetailInfo() {
		return staffDetailInfo;
	}

	/**
	 * Once the list holds more than 20 entries, the first 12 (oldest) are removed before the new
	 * one is appended. Example: with 21 entries, 12 go, 9 remain, and the new entry makes 10, so
	 * the list never holds more than 21.
	 */
	public synchronized void addLogLine(LogEntity logEntity){
		if(logEntities.size()>20) {
			ArrayList<LogEntity> tmp = new ArrayList<LogEntity>();
			for(int i=0;i<12;i++){
				tmp.add(logEntities.get(i));
			}
			logEntities.removeAll(tmp);
		}
		logEntities.add(logEntity);
	}

	/**
	 * Returns a new list in reverse order, newest entry first, so changing it does not change the
	 * stored log.
	 */
	public List getLogAll(){
        List<LogEntity> list = new ArrayList<LogEntity>();
		for(int i=logEntities.size()-1;i>=0;i--){
			list.add(logEntities.get(i));
		}
		return list;
	}

	/**
	 * Shares objects between screens and the application by key; a second put with the same key
	 * replaces the first, and getExtra returns null for a key never put or since removed.
	 */
	public void putExtra(String key, Object obj) {
		dataExt.put(key, obj);
	}

	public void remove(String key) {
		dataExt.remove(key);
	}

	public void clearExtra() {
		dataExt.clear();
	}

	public Object getExtra(String key) {
		return dataExt.get(key);
	}

	/**
	 * Runs on the looper of the thread that creates it; onCreate creates it on the main thread, so
	 * toasts and posted runnables run there. Each message is handled inside a try block, so a
	 * failing runnable or callback is printed and does not stop the handler.
	 */
	private static class MyHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
					case WHAT_TOST_MSG:
						// Concatenating with the empty string turns any object, including null,
						// into text.
						Toast msgt = Toast.makeText(App.instance, "" + msg.obj,
								Toast.LENGTH_SHORT);
						// Centres the toast and halves its default offsets.
						msgt.setGravity(Gravity.CENTER, msgt.getXOffset() / 2,
								msgt.getYOffset() / 2);
						msgt.show();
						break;
					case WHAT_RUNUI_MSG:
						Runnable runnable = (Runnable) msg.obj;
						if (runnable != null) {
							runnable.run();
						}
						break;
					case SEARCH_TAG:
						// The callback receives the search string stored when it was created.
						searchDelayCallBack callback = (searchDelayCallBack) msg.obj;
						if(callback!=null)
							callback.callback(callback.getStrsearch());
						break;
					default:

				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 延迟搜索回调
	 */
	public static abstract class searchDelayCallBack{
		private String strsearch;
		/**
		 * Captures the search text at the moment the delayed search is scheduled.
		 */
		protected searchDelayCallBack(String strsearch) {
			this.strsearch = strsearch;
		}
		public String getStrsearch() {
			return strsearch;
		}
		public abstract void callback(String strsearch);
	}

	//延迟处理
	public static void dealSearch(searchDelayCallBack callBack,int mill){
		// Debounces searches: any pending SEARCH_TAG message is removed first, so only the last
		// callback given within mill milliseconds runs. Example: calls at 0 ms and 200 ms with
		// mill 500 run only the second one, at about 700 ms.
		Message msg =new Message();
		msg.what=SEARCH_TAG;
		msg.obj=callBack;
		get().handle.removeMessages(SEARCH_TAG);
		get().handle.sendMessageDelayed(msg,mill);


	}
	private MyHandle handle;
	public BMapManager mBMapManager;
	private String dbName = "oblevio.db";
	/**
	 * This is the schema version of the DbUtils database oblevio.db. Raising it makes DbUtils call
	 * onUpgrade. It is separate from Const.DATABASE_VERSION, which versions the DhDB store
	 * "mljiadhnet".
	 */
	private int dbVersion = 31;
	private String sdPath = "sdcard";
    @Override
    public void onCreate() {
    	super.onCreate();
		registerScreenActionReceiver();
        // instance and handle must be set before initHotfix, whose patch listener can call
        // App.toast, which posts through get().handle.
        instance = this;
        handle = new MyHandle();

		// initApp runs first because initHotfix passes appVersion to the patch library.
		initApp();
		initHotfix();


        // Builds the image loader now instead of on first use.
        getImageLoader();

        // Field names the dhroid net adapter uses for paging and for reading totals and data from
        // responses, with 20 rows per page by default.
        Const.netadapter_page_no = "page";
        Const.netadapter_step = "rows";
        // 获取相应响应数据data数组的key值
        Const.response_total = "total_count";
        Const.response_data = "content";
        Const.netadapter_step_default=20;
        // Must be set before dbtmp.init below, which passes this version to the DhDB store.
        Const.DATABASE_VERSION = 20;
        Const.net_pool_size=30;
		Const.net_error_try = true;
        // Each of the three bindings makes the interface resolve to the app's own class as one
        // shared instance.
        IocContainer.getShare().initApplication(this);
        IocContainer.getShare().bind(DialogImp.class).to(IDialog.class)
                .scope(Instance.InstanceScope.SCOPE_SINGLETON);
        IocContainer.getShare().bind(ValueFixer.class).to(ValueFix.class)
                .scope(Instance.InstanceScope.SCOPE_SINGLETON);
        IocContainer.getShare().bind(MyGlobalParams.class)
                .to(GlobalParams.class)
                .scope(Instance.InstanceScope.SCOPE_SINGLETON);
        DhDB dbtmp= IocContainer.getShare().get(DhDB.class);
		dbtmp.init("mljiadhnet", Const.DATABASE_VERSION);
		// Opening with dbVersion calls onUpgrade on this class when the stored schema is older.
		db=	DbUtils.create(  this,dbName,dbVersion,this);
        db.configAllowTransaction(true);
        db.configDebug(true);
	      //百度初始化
		MyBaiDuUtils.onCreate(this);
        MyBaiDuUtils.reflesh();
		//百度地图初始化
		SDKInitializer.initialize(this);
		//云推送
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Server addresses are replaced only when ConfigService.init succeeds and a config
                // is present; otherwise ConstUrl keeps its current values.
                if(ConfigService.init()) {
					ConfigEntity config= ConfigService.getConfig();
                    if(config!=null) {
						ConstUrl.HOST = "http://" + config.getHost();
						ConstUrl.HOST_PORT = ":" + config.getPort() + "/";
						ConstUrl.PIC_HOST = "http://" + config.getPic_host() + ":" + config.getPic_port() + "/";
						ConstUrl.PUSH_HOST = config.getPush_host();
						ConstUrl.PUSH_PORT = config.getPush_port();
						ConstUrl.LOG_ENABLE = config.isLog_enable();
						// The saved environment name is 开发 when none has been stored.
						final String type = String.valueOf(SharePreferencesUtils.get(getApplicationContext(), "curEnvironment", "开发"));
						Log.i("imgurl_env_type", type);
						switch (type) {
							case "开发":
								ConstUrl.setEnvironment(ConstEnvironment.getDevEnv());
								break;
							case "预发布":
								ConstUrl.setEnvironment(ConstEnvironment.getPreviewEnv());
								break;
							case "测试":
								ConstUrl.setEnvironment(ConstEnvironment.getTestEnv());
								break;
							case "生产":
								ConstUrl.setEnvironment(ConstEnvironment.getInternetEnv());
								break;
							// Any other name, including 公网, ends up here and selects the same
							// environment as 生产.
							default:
								ConstUrl.setEnvironment(ConstEnvironment.getInternetEnv());
								break;
						}
						// The production environment ("生产", or "公网" as the environment switcher saves
						// it) takes the production pay pair, any other the development pair.
						boolean produce = "生产".equals(type) || "公网".equals(type);
						ConstPayParams.APPID = produce ? ConstPayParams.APPID_PRODUCE : ConstPayParams.APPID_DEV;
						ConstPayParams.APPSECRET = produce ? ConstPayParams.APPSECRET_PRODUCE : ConstPayParams.APPSECRET_DEV;
					}
				}
				try {
					// Only the package cn.oblevio.shoptest turns on these two flags.
					if (App.get().getPackageName().equals("cn.oblevio.shoptest")) {
						ConstUrl.IS_ALIPAY = true;
						ConstUrl.LOG_ENABLE=true;

					}
					// The push service starts only after this 5-second pause; an interrupt cuts
					// the pause short but still reaches the start below.
					Thread.sleep(5*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

                UserDataUtils usr = UserDataUtils
                        .getInstance();
                // Push starts only when a user instance exists, with newUser false.
                if (null != usr) {
                    PushService
                            .start(App.this.getApplicationContext(), new PushDataCallBackDeal(),false);
                }

            }
        }).start();
		//系统广播监听
		final IntentFilter mIntenFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Restarts push whenever a connectivity broadcast carries network info that is connected;
		// broadcasts for a lost network do nothing.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent!=null&&intent.getExtras()!=null){
					   NetworkInfo tmpInfo =  (NetworkInfo) intent.getExtras()
					.get(ConnectivityManager.EXTRA_NETWORK_INFO);
					if(tmpInfo!=null) {
						if (tmpInfo.isConnected()) {
						checkService(false);
						}
					}
				}
			}


		};
		this.registerReceiver(mReceiver, mIntenFilter);
		/**
		 * 广告
		 */
		Map<String, Object> par =	UserDataUtils.getPar();

		// Requests the advert list with the user parameters; NetCallBack delivers the response to
		// doInUI on the UI thread.
		DhNet dhNet = new DhNet(ConstUrl.get( "/advert/list", ConstUrl.TYPE.APP), par);

		dhNet.doPost(new NetCallBack(this,false) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					// Only the first advert is used; an empty or failed response leaves type,
					// ad_banner and img_url unchanged.
					if (null != array && array.length() > 0) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, 0);
						String img_url =  JSONUtil.getString(jo, "img_url");
						type= JSONUtil.getInt(jo, "type");
						ad_banner= JSONUtil.getString(jo, "ad_banner");

						App.get().setImg_url(img_url);
					}
				}
			}
		});

		MsgTagService.initIsRepled();
        //精简日志表
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Trims the log table to the 20 rows with the highest id. All rows are
                    // deleted, then those 20 are saved again, oldest first, so that their new ids
                    // keep their order.
                    List<LogEntity> list = DbHelper.queryAll(LogEntity.class, WhereBuilder.b().order("id", true), 20, 1);
                    if (list != null) java.util.Collections.reverse(list);
                    DbHelper.deletAll(LogEntity.class);
                    DbHelper.saveAll(list);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
		// isApkDebugable reads ConstUrl.LOG_ENABLE as it stands at this point of onCreate, so
		// whether the shake listener is registered depends on that value here.
		if(sensorManager==null&&isApkDebugable(this)){
			sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
			vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
			shakeListener = new ShakeListener();
			sensorManager.registerListener(shakeListener,
					sensorManager.getDefaultSensor(	Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
    }
	private void initApp() {
		appId = "YOUR_APP_ID";
		key = "YOUR_APP_KEY_16B";
		// If reading the package info fails for any reason, the version falls back to 1.0.0.
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 获取当前应用的版本名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			appVersion = packInfo.versionName;
		} catch (Exception e) {
            appVersion = "1.0.0";
		}
	}
	private void initHotfix() {
		// The library is initialized first; queryAndLoadNewPatch below then looks for a new patch.
		SophixManager.getInstance().setContext(this)
				.setAppVersion(appVersion)
				.setAesKey(null)
				.setEnableDebug(false)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(final int mode, final int code, String info, final int handlePatchVersion) {
						// 补丁加载回调通知
						if (code != 1) {
							if (code == 12) {
								// 表明新补丁生效需要冷启动
								App.toast("检测到资源更新已完成,请重启应用");
							} else if (code == 13) {
								SophixManager.getInstance().cleanPatches();
							}
						}
					}
				}).initialize();
		SophixManager.getInstance().queryAndLoadNewPatch();
	}
	/**
	 * Starts the push service for the current user if there is one, passing newUser through
	 * unchanged; screen and connectivity broadcasts call it with false.
	 */
	public void checkService(boolean newUser) {
		if (UserDataUtils.getInstance() != null) {
			final UserDataUtils usr = UserDataUtils
					.getInstance();
			if (null != usr) {
				PushService
						.start(this.getApplicationContext(), new PushDataCallBackDeal(),newUser);
			}
		}

	}
	/**
	 * Counts only files directly in the cache directory, without going into subfolders; if the
	 * directory cannot be listed, the result is 0.
	 */
	public static long getDiscCacheSize(){
		// UIL 1.9.5 的 DiskCache 没有 size(): 累加缓存目录里的文件大小
		long size = 0;
		File[] files = get().getImageLoader().getDiskCache().getDirectory().listFiles();
		if (files != null) for (File f : files) size += f.length();
		return size;
	}
	public static App get() {

		return instance;
	}
	/**
	 * Null when no SD card folder was found while the image loader was built, since diskChachePath
	 * is set only in that case.
	 */
	public String getDiskPath(){
		return diskChachePath;
	}
	/**
	 * Clears the shared loader's disk cache, building the loader first if needed.
	 */
	public void clearDiskCache(){
        getImageLoader().clearDiscCache();
	}
    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    protected String img_url;
	private BroadcastReceiver mReceiver;
	/**
	 * Turning the screen on or off both call checkService(false).
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkService(false);
		}
	};
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private ShakeListener shakeListener;
	private void registerScreenActionReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, filter);
	}
	/**
	 * Posts the runnable to the main-thread handler, so it runs later, not before this call
	 * returns; the handler skips a null runnable.
	 */
	public static void runInUi(Runnable runnable){

			Message messege = new Message();
			messege.obj = runnable;
			messege.what = WHAT_RUNUI_MSG;
				get().handle.sendMessage(messege);

	}

	public static void toast(String msg) {
		Message msgtmp = new Message();
		msgtmp.obj = msg;
		msgtmp.what = WHAT_TOST_MSG;
        get().handle.sendMessage(msgtmp);
	}

	/**
	 * Shows a toast prefixed with debug: only while ConstUrl.LOG_ENABLE is true; otherwise nothing
	 * is logged or shown.
	 */
	public static void toastDebug(String msg){
		if (ConstUrl.LOG_ENABLE) {
			Utils.LogDebug(msg);
			Message msgtmp = new Message();
			msgtmp.obj = "debug:"+msg;
			msgtmp.what = WHAT_TOST_MSG;
			get().handle.sendMessage(msgtmp);
		}
	}


    /**
     * Looks up the EventBus from the IoC container on every call.
     */
    public EventBus getEvenBus() {
        return IocContainer.getShare().get(EventBus.class);
    }

    public static void fireEvent(String name, Object... params) {
        get().getEvenBus().fireEvent(name, params);
    }


    public static DbUtils getDb() {
		return get().db;
	}


    @Override
    public void onUpgrade(DbUtils db, DbUtils dbUtils, int oldVersion, int newVersion) {
        DbHelper.onUpDate(dbUtils.getDatabase(),dbUtils,oldVersion,newVersion);
    }

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		LogUtils.log("onLowMemory","onTrimMemory===============level="+level);
		if(null!=imageLoader) {
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(null!=imageLoader) {
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Builds the shared loader once under a lock on this, checking again inside the lock; later
	 * calls return the same object.
	 */
	public ImageLoader getImageLoader(){
		if(imageLoader==null){
			synchronized (this){
				if(imageLoader==null){
					// 步骤1：
							DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisc(true).build();
							// Settings: 6 download threads below normal priority, a 1 MB
							// frequency-limited memory cache keeping one size per image, newest
							// tasks first (LIFO), and 5 s connect and 30 s read timeouts.
							ImageLoaderConfiguration.Builder configBuilder =
									new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800)
							.threadPoolSize(6)
													.threadPriority(Thread.NORM_PRIORITY - 2) // default
													.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(1048576*1))  // You can pass your own memory cache
													.memoryCacheSize(1048576) // 1 Mb
													.discCacheSize(536870912) //512Mb
													.discCacheFileNameGenerator(new Md5FileNameGenerator())
											 .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(1024) // 1024 files
							.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
													.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
													.writeDebugLogs();
							             //sdcard discache
								File sdcard=	Utils.getSDCardDir("oblevio");
								// When an SD card folder is available, images are cached there in
								// an unlimited disk cache and its path is kept for getDiskPath;
								// otherwise no disk cache is set here.
								if(sdcard!=null){
									diskChachePath = sdcard.getAbsolutePath();
				/*设置外部缓存路径*/
									configBuilder.discCache(new UnlimitedDiskCache(sdcard));
								}
								// 步骤2: 初始化
					  imageLoader = ImageLoader.getInstance();
					  imageLoader.init(configBuilder.build());
				}
			}
		}
		return imageLoader;
	}
	public interface BitmapLoadCallBack{
		void onLoadCompleted(ImageView imageView, String imageUri);
		void onLoadFailed(ImageView imageView, String imageUri);
	}

	/**
	 * callBack must not be null, since every outcome except the start calls it; a cancelled load
	 * is reported as a failure.
	 */
	public static void display(	final ImageView imageView, String uri, final BitmapLoadCallBack callBack){
		get().getImageLoader().displayImage(uri, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed((ImageView)view,imageUri);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.onLoadCompleted((ImageView)view,imageUri);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callBack.onLoadFailed((ImageView) view, imageUri);

			}
		});
	}

	public static File getBitmapFileFromDiskCache(String uri){
		return get().getImageLoader().getDiscCache().get(uri);
	}
	/**
	 * Both flags are false, so loading pauses neither while scrolling nor while flinging.
	 */
	public static AbsListView.OnScrollListener getListScollListener(){
		return new PauseOnScrollListener(get().getImageLoader(), false, false);
	}

	/**
	 * 判断当前应用是否是debug状态
	 */
	private boolean isApkDebugable(Context context) {
		return ConstUrl.LOG_ENABLE;
	}

	public int getType() {
		return type;
	}

	public String getAd_banner() {
		return ad_banner;
	}
	/**
	 * 摇一摇功能
	 */
	public class ShakeListener implements SensorEventListener {
		public int shakeThreshold = 1500;
		static final int UPDATE_INTERVAL = 100;
		long mLastUpdateTime;
		float mLastX;
		float mLastY;
		float mLastZ;
		@Override
		public void onSensorChanged(SensorEvent event) {
			long currentTime = System.currentTimeMillis();
			long diffTime = currentTime - mLastUpdateTime;
			// Events less than 100 ms after the last sample are dropped, so diffTime is at least
			// 100 and the division below never divides by zero.
			if (diffTime >= UPDATE_INTERVAL) {
				mLastUpdateTime = currentTime;
				//获得x,y,z坐标
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				//将现在的坐标和上一个坐标比较
				float deltaX = x - mLastX;
				float deltaY = y - mLastY;
				float deltaZ = z - mLastZ;
				//将现在的坐标变成last
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				//计算单位时间内的变化量
				double d = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
				// Movement per 10000 ms. Example: a change of 16 over 100 ms gives 16 / 100 *
				// 10000 = 1600, above the 1500 threshold, while 14 gives 1400 and does not
				// trigger.
				float shake =(float) (d/diffTime * 10000);
				boolean isFor=isAppOnForeground();
				if (shake > shakeThreshold&&isFor) {
					vibrator.vibrate(200);
					Activity activity= getCurrentActivity();
					String className = activity == null ? "" : activity.getClass().getName();
					// Compares class names so that a shake while ShakeDebugActivity is showing
					// does not open another one; with no current activity the name is empty and
					// the screen opens.
					if (!className.equals("cn.oblevio.shop.ShakeDebugActivity")) {
						Intent intent = new Intent(get(), ShakeDebugActivity.class);
						// NEW_TASK is needed because the activity is started from the application
						// context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						get().startActivity(intent);
					}
				}
			}

		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	/**
	 * Reads ActivityThread's activity records by reflection and returns the first whose record is
	 * not paused; any reflection failure, or no such record, gives null. With several unpaused
	 * records, the map's iteration order decides.
	 */
	public static Activity getCurrentActivity(){
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			Map activities = (Map) activitiesField.get(activityThread);
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	//判断当前app是否在前台
	public boolean isAppOnForeground(){
		ActivityManager activityManager =	(ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		// True only for a process named exactly as the package and having foreground importance; a
		// null process list counts as background.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is in
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}




	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the extra dex files before onCreate runs, so that classes in them can load
		// during startup.
		MultiDex.install(this);
	}
}
