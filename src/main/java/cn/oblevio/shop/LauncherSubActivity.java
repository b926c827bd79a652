/*
 * Runs the launch screen: it logs the user in, then either continues straight on or first shows an
 * advert splash. If UserDataUtils has an instance, a session request is posted. Otherwise an
 * anonymous login is posted with the channel and device id. Each network callback stores its
 * Response in a shared field. When an ad image URL is set and this is not the first use,
 * getAdvertisementPicture races an image load against a 3 s handler fallback. The countdown task,
 * the skip button, the fallback and the return from an ad target all end in goOnLogin, which
 * routes by the type code to the logged-in or anonymous handling.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.BannerClickInterface;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.BannerClickUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 功能说明： 启动页面
 */
public class LauncherSubActivity extends BaseActivity {

	private ImageLoader imageLoader;
	private boolean flagGo;
	private boolean isFirstUse;
	private String imei;
	private UpdataTextTask updataTextTask;
	/**
	 * Written in the network callbacks and read later by the handler, the click listeners and
	 * onActivityResult, so it must be set before any ad path starts.
	 */
	private Response response;
	/**
	 * These codes are used three ways: as handler message codes, as request codes for
	 * startActivityForResult and as the goOnLogin cases. The handler code -1 is kept apart from
	 * them.
	 */
	private static final int FROM_TYPE_LOGIN_SUCCESS = 0;
	private static final int FROM_TYPE_LOGIN_FAILURE = 1;

	/**
	 * Code -1, sent 2 s after an ad click, restores the launcher layout. Any other code is the 3 s
	 * fallback and continues login with that type.
	 */
	private Handler  handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1) {
				setContentView(R.layout.activity_app_launcher1);
			}else {
				goOnLogin(msg.what,response);
			}
		};
	};
	


	
	public static void startActivity(Context context, boolean isFirstUse) {
		Intent intent = new Intent(context, LauncherSubActivity.class);
		intent.putExtra("IS_FIRST_USE", isFirstUse);
		context.startActivity(intent);
	}

	public static final String TAG = "LauncherSubActivity";

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);

	}

	private View login_icon;

	/**
	 * 匿名注册信息处理
	 */
	private void taskAnyUsrSuccess(Response response) {
		// On failure, LoginActivity is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
		if (response.isSuccess()) {
			LoginActivity.dealLogin(getBaseActivity(), response, true, false,
					null);
		} else {
			if (ConstUrl.LOG_ENABLE) {
				App.toast(response.msg);
			}
			Intent intent = new Intent(App.get(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.get().startActivity(intent);
			this.finish();
		}

	}

	@Override
	public void finish() {
		super.finish(R.anim.fragment_fade_in, R.anim.fragment_fade_out);

	}

	/**
	 * 登录状态处理
	 */
	private void taskUserSuccess(Response response) {
		// Both branches clear the tracked activities and open MainActivity with RUNPUSH. Only the
		// success branch runs UserDataUtils.init first, and the failure branch finishes without
		// transition animations.
		if (response.isSuccess()) {
			//处理好用户数据后， 加载主页面
			UserDataUtils.init();
			ActivityTack.getInstanse().exit();
			Intent intent = new Intent(App.get(), MainActivity.class);
			intent.putExtra("RUNPUSH", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.get().startActivity(intent);
			UsedUtils.init();
			this.finish();
		} else {
			if (ConstUrl.LOG_ENABLE) {
				App.toast(response.msg);
			}
			ActivityTack.getInstanse().exit();
			Intent intent = new Intent(App.get(), MainActivity.class);
			intent.putExtra("RUNPUSH", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.get().startActivity(intent);
			UsedUtils.init();
			this.finish(0, 0);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIs_full_screen(true);
		isFirstUse = getIntent().getBooleanExtra("IS_FIRST_USE", false);
		try {
			setTitleEnable(false);

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_app_launcher1);

			login_icon = findViewById(R.id.login_yyb);
			login_icon.setVisibility(View.GONE);
			// The login_yyb icon is shown only for the channels baidu, 91sjzs and azsc.
			String channel = Utils.getChannelType(getBaseActivity());
			if (channel != null
					&& (channel.equals("baidu") || channel.equals("91sjzs") || channel
							.equals("azsc"))) {
				login_icon.setVisibility(View.VISIBLE);
			}

			// With an existing user, only the session request is sent; the return keeps the
			// anonymous login below from also running.
			UserDataUtils user = UserDataUtils.getInstance();
			if (user != null) {

				DhNet net = Utils.getOneLineDhNet();
				net.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						LauncherSubActivity.this.response=response;
						try {
							String imgUrl = App.get().getImg_url();
							// The ad is skipped when the image URL is null or blank, or on first
							// use; login then continues at once.
							if (imgUrl == null || imgUrl.trim().equals("")
									|| isFirstUse)
								taskUserSuccess(response);
							else {
								getAdvertisementPicture(FROM_TYPE_LOGIN_SUCCESS);
							}
						} catch (RuntimeException e) {
						} catch (Exception e) {
						}
					}
				});
				return;

			}

			// The anonymous login sends the channel as exten_code and the Android id as imei. The
			// id is fetched only when the field is still null.
			Map<String, Object> params = UserDataUtils.getPar();
			if (channel != null) {
				params.put("exten_code", channel);
			}

			if (imei == null) {
				imei = Utils.getAndroidId(getBaseActivity());
			}

			params.put("imei", imei);
			DhNet net = getDhNet();
			net.setUrl(ConstUrl.get("/user/anonymous/login", ConstUrl.TYPE.Auth));
			net.setParams(params);
			net.doPostInDialog(new NetCallBack(getBaseActivity(), false) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					try {
						LauncherSubActivity.this.response = response;
						String imgUrl = App.get().getImg_url();
						if (imgUrl == null || imgUrl.trim().equals("")
								|| isFirstUse) {
							taskAnyUsrSuccess(response);
						} else {
							getAdvertisementPicture(FROM_TYPE_LOGIN_FAILURE);
						}
					}catch (RuntimeException e) {
						
					} catch (Exception e) {
					}
				}
			});
		} catch (RuntimeException e){
			
		} catch (Exception e) {
		}
	}

	
	private void getAdvertisementPicture(final int type) {

		// Fallback timer: if the image has not loaded within 3000 ms, the handler receives this
		// type and login continues without the ad.
		handler.sendEmptyMessageDelayed(type, 3000);
		// 图片加载完成后，把图片显示到广告视图中。
		imageLoader = ImageLoader.getInstance();
		imageLoader.loadImage(App.get().getImg_url(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The fallback already continued login; do not show the ad.
						if (!handler.hasMessages(type))
							return;
						//将延时消息移除
						handler.removeMessages(type);
						// The advert layout replaces the launcher layout. The skip label's
						// background alpha of 51 out of 255 makes it about 20% opaque.
						View  advertView=getLayoutInflater().inflate(R.layout.advert_flash, null);
						//添加广告视图
						setContentView(advertView);
						ImageView img = (ImageView) advertView.findViewById(R.id.img);
						img.setImageBitmap(loadedImage);
						TextView tvText=(TextView) advertView.findViewById(R.id.tv_pass);
						tvText.getBackground().setAlpha(51);
						//显示广告相关信息
					    showAdvertisement(advertView ,type);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	/**
	 * Builds the countdown task for the skip label. Tapping the image opens the ad target, and
	 * tapping the label skips straight to login. Both listeners share the same task, so cancelling
	 * it from either stops the automatic continuation.
	 */
	public void showAdvertisement(View view,final int type){
		
		TextView tvText=(TextView) view.findViewById(R.id.tv_pass);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		final UpdataTextTask task=new UpdataTextTask(this, tvText,response,type);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling the task stops onPostExecute from also calling goOnLogin. Passing
				// type on to jump makes it the request code, so onActivityResult resumes login on
				// return.
				if(!shouldJump())
					return;
				//2s后恢复启动页面布局。
				handler.sendEmptyMessageDelayed(-1, 2*1000);
				task.cancel(true);
				jump(type);
			}
		});
		tvText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once the countdown has finished or been cancelled, login has already continued
				// or will continue elsewhere, so a second tap does nothing.
				if (task.isCancelled() || task.getStatus() == AsyncTask.Status.FINISHED)
					return;
				task.cancel(true);
				goOnLogin(type ,response);
			}
		});
		task.execute();
		
		
	}

	private boolean shouldJump() {
		boolean result = true;
		if (App.get().getType() == 0) {
			String url = App.get().getAd_banner();
			if (url == null || "".equals(url)
					|| (!url.startsWith("http") && !url.startsWith("www"))) {
				result = false;
			}
		} else if (App.get().getType() == 10) {
			result = false;
		}
		return result;
	}

	/**
	 * Reads ad_banner according to the ad type. Types 3, 4, 5, 7, 8 and 9 expect "first id,second
	 * id"; for example, type 3 with "12,34" opens card 34 of shop 12. Types 1, 2 and 6 expect a
	 * single integer id, and other types do nothing.
	 */
	private void jump(int type) {
		BannerClickInterface bannerClickInterface = BannerClickUtils.get();
		String data = App.get().getAd_banner();
		switch (App.get().getType()) {
		case 0:
			Uri uri = Uri.parse(data.startsWith("www") ? "http://" + data : data);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			
			// Opened for a result, so returning from the browser triggers onActivityResult and
			// login continues.
			startActivityForResult(intent, type);
			
			break;

		case 1:
			// 跳转到帖子详情Activity
			int forumId = Integer.parseInt(data);
			bannerClickInterface.toJumpPostDetail(this, type, forumId);
			break;
		case 2:
			// 跳转到商铺首页，需要商铺id
			int shopId = Integer.parseInt(data);
			ShopHomeActivity.startActivityForResult(this, shopId, type);
		
			break;
		case 3:
			// 跳转到商铺会员卡详情
			// 在data字段中只有商铺的id和会员卡的id，格式为 商铺id,会员卡id，因此需要进行处理
			String[] str = data.split(",");
			shopId = Integer.parseInt(str[0]);
			int cardId = Integer.parseInt(str[1]);
			bannerClickInterface.toJumpCardDetail(this, type,shopId, cardId);

			break;
		case 4:
			// 跳转到商铺活动页面活动详情
			// 在data字段中有商铺的id和活动id，格式为：商铺id,活动id，因此需要进行处理
			String[] res = data.split(",");
			shopId = Integer.parseInt(res[0]);
			int messageId = Integer.parseInt(res[1]);
			bannerClickInterface.toJumpMessageDetail(this, type,shopId, messageId);

			break;
		case 5:
			// 跳转到商铺的商品详情
			// 在data字段中有商铺的id和商品的id，格式为：商铺id, 商品id，因此需要处理
			String[] results = data.split(",");
			shopId = Integer.parseInt(results[0]);
			int productId = Integer.parseInt(results[1]);
			bannerClickInterface.toJumpProductDetail(this, type,shopId, productId);

			break;
		case 6:
			// 跳转的到论坛活动的页面
			int forumMessageId = Integer.parseInt(data);
			bannerClickInterface.toJumpForumDetail(this, type,forumMessageId);
			break;
		case 7:
			// 跳转到预约的优惠卡页面
			// 在后台中data字段只给了商铺的id和优惠卡id，格式为商铺id, 优惠卡id，因此需要处理
			String[] cardAppoint = data.split(",");
			int shopid = Integer.parseInt(cardAppoint[0]);
			int cardidAppoint = Integer.parseInt(cardAppoint[1]);
			bannerClickInterface.toJumpAppointCard(this, type,shopid, cardidAppoint);
			break;
		case 8:
			// 跳转到商铺的预约活动
			// 在后台返回的data中有两个值，商铺id,活动id，因此需要处理
			String[] messageAppoint = data.split(",");
			int shopidMessageAppoint = Integer.parseInt(messageAppoint[0]);
			int messageIdAppoint = Integer.parseInt(messageAppoint[1]);
			bannerClickInterface.toJumpAppointMessage(this,type, shopidMessageAppoint,messageIdAppoint);

			break;
		case 9:
			// 跳转到预约的优惠产品页面
			// 在data字段中有商铺的id和商品的id，格式为：商铺id, 商品id，因此需要处理
			String[] products = data.split(",");
			int productShopId = Integer.parseInt(products[0]);
			int productIdAppoint = Integer.parseInt(products[1]);
			bannerClickInterface.toJumpAppointProduct(this, type,productShopId, productIdAppoint);

			break;
		case 11:
			// 跳转到Webview
			ShopWebViewActivity.startActivityForResult(this, data,type);

			break;
		default:
			break;
		}
	}

	
	/**
	 * The request code is the ad type passed to jump, so returning from any ad target resumes
	 * login on the matching branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		goOnLogin(requestCode ,response);
	}

	/**
	 * Only the two login codes act; -1 and any other code fall to the default and are ignored.
	 */
	private void goOnLogin(int type, Response response) {
		switch (type) {
		case FROM_TYPE_LOGIN_SUCCESS:
			taskUserSuccess(response);
			break;
			
		case FROM_TYPE_LOGIN_FAILURE:
			taskAnyUsrSuccess(response);
			break;

		default:
			break;
		}
	}

	/**
	 * Drives the skip label's countdown from TIME seconds and then continues login with the type
	 * and response captured when it was built.
	 */
	class UpdataTextTask extends AsyncTask<Void,Integer, Void>{
		private TextView textView;
		private Context context;
		private Response response;
		private int type;
		public final int TIME=3;
		private int count;
		
		
		public UpdataTextTask(Context context,TextView textView,Response response,int type) {
			super();
			this.textView=textView;
			this.context=context;
			this.response=response;
			this.type=type;
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Before the background loop starts, the label shows the full TIME value, which is 3.
			textView.setText(Html.fromHtml(String.format(context.getString(R.string.jump), TIME)));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each pass sleeps one second, decrements and publishes, so with TIME 3 the label
			// shows 2, 1 and then 0 over about three seconds.
			count = TIME;
			while(count>0){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count--;
				publishProgress(count);
				
			}
			
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			textView.setText(Html.fromHtml(String.format(context.getString(R.string.jump), values[0])));
			
			
		}

		/**
		 * AsyncTask calls onPostExecute only when the task was not cancelled, so the click
		 * listeners' cancel(true) prevents a duplicate goOnLogin here.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			 textView.setText("正在跳转");
			 // Uses the response copied into the task at construction, not a later value of the
			 // activity's field.
			 goOnLogin(type,response);
			
		}

	}

}
