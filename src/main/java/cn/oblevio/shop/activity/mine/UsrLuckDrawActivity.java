/*
 * A lottery-wheel screen. On creation it fetches the prize configuration, which sets the wheel
 * image, the slot count and a map from prize id to wheel slot, and it loads the user's own details
 * and a strip of other users' draw records. Tapping the centre image asks the server for a prize,
 * looks up its slot in id2Pos and spins the wheel image ten turns plus that slot's offset. When
 * the spin ends, a dialog names the prize from lotteryStr and the user details are reloaded. A
 * draw result whose id is missing from id2Pos is ignored, which is always the case until initView
 * has filled the map.
 */
package cn.oblevio.shop.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.others.UsrLuckDrawRecord;
import cn.oblevio.shop.activity.others.UsrLuckDrawSub;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog2;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心抽奖
 */
public class UsrLuckDrawActivity extends BaseActivity {
	protected String user_id;
	private ImageView im_bg;
	private ImageView im_bg_center;
	private int widthout;
	private RelativeLayout.LayoutParams params;
	private TextView tv_priceShow;
	/**
	 * Duration of one turn in milliseconds; cjstart multiplies it by the number of turns to get
	 * the spin duration.
	 */
	private static final long ONE_WHEEL_TIME = 500;// 每转一圈的时长
	private RotateAnimation rotateAnimation;
	/**
	 * Filled by initView: a server prize id maps to its index in lotteryStr and its wheel slot. If
	 * a lookup in cjstart misses, no spin happens.
	 */
	Map<Integer, Integer> id2Pos = new HashMap<>();
	private boolean is_prize = false;// 机会是否给了
	private int angles[] = { 0, 45, 90, 135, 180, 225, 270, 315 };
	/**
	 * Degrees per slot, with a default for eight slots. initView replaces it with 360 divided by
	 * the prize count, so six prizes would give 60.
	 */
	private int angleIndex = 45;
	private String lotteryStr[] = { "谢谢参与", "10个美丽币", "100个美丽积分", "5个达人积分",
			"80个论坛积分", "1000个美丽币", "500个美丽指数", "终极大奖IPAD" };
	private int startDegree = 0;// 起始角度
	/**
	 * Written by cjstart before the spin and read by onAnimationEnd to pick the prize name.
	 */
	int position;// 停止的地方
	/**
	 * Text form of the last user-info JSON, passed to the record screen. It stays null until
	 * initPrizeRecode runs.
	 */
	private String jsonobj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("抽奖");
		setContentView(R.layout.activity_usr_luck_draw);
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		im_bg = (ImageView) findViewById(R.id.im_bg);
		im_bg_center = (ImageView) findViewById(R.id.im_bg_center);
		// 设置中间轮盘的的宽高
		int width = getScreenWidth(this);
		// The wheel is 7/8 of the screen width; a 1080 px screen gives 945. The same width sizes
		// the record text strip here and the wheel image in initView.
		widthout = width * 7 / 8;

		tv_priceShow = (TextView) findViewById(R.id.tv_priceShow);
		LinearLayout.LayoutParams paramsCenterTextView = new LinearLayout.LayoutParams(
				widthout, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsCenterTextView.gravity = Gravity.CENTER;
		paramsCenterTextView.topMargin = 40;
		tv_priceShow.setLayoutParams(paramsCenterTextView);

		Map<String, Object> par = UserDataUtils.getPar();

		DhNet dhNet = getDhNet(ConstUrl.get("/prize/cfg/list", 1), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					initView(jo);
				}
			}

		});
		im_bg_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cjstart();
			}
		});

		// Kept hidden until initPrizeRecode makes it visible, so the record screen opens only once
		// jsonobj is set.
		findViewById(R.id.ly_record).setVisibility(View.INVISIBLE);
		findViewById(R.id.ly_record).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						UsrLuckDrawRecord.class);
				intent.putExtra("OBJ", jsonobj);
				startActivity(intent);
			}
		});
		// refleshUsrInfo also calls refleshOtherUsrInfo, so the other-users request is sent twice
		// on creation.
		refleshUsrInfo();
		refleshOtherUsrInfo();
	}

	/**
	 * 刷新其他用户的信息
	 */
	private void refleshOtherUsrInfo() {
		Map<String, Object> par1 = UserDataUtils.getPar();
		DhNet dhNet1 = getDhNet(ConstUrl.get("/prize/record", 1), par1);
		dhNet1.doPost(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray array = response.jSONArray();
					StringBuilder sb = new StringBuilder();
					// All record contents are joined into one line, separated by four spaces.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						String content = JSONUtil.getString(jo, "content");
						sb.append(content + "    ");
					}
					tv_priceShow.setText(sb.toString());
				}
			}
		});
	}

	/**
	 * 刷新自己的信息
	 */
	private void refleshUsrInfo() {
		Map<String, Object> par1 = UserDataUtils.getPar();
		par1.put("user_id", user_id);
		DhNet dhNet1 = getDhNet(ConstUrl.get("/prize/user/info", 1), par1);
		dhNet1.doPost(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					initPrizeRecode(jo);

				}
			}
		});
		// The other users' records are reloaded whenever the user's own details are, including
		// after every spin.
		refleshOtherUsrInfo();
	}

	protected void initPrizeRecode(JSONObject jo) {
		Utils.bindDarenLy(findViewById(R.id.icondaren), jo);
		Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"),
				(LinearLayout) findViewById(R.id.shop_lv));
		Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"),
				(LinearLayout) findViewById(R.id.forum_lv));
		ViewUtil.bindView(findViewById(R.id.tv_username),
				JSONUtil.getString(jo, "user_other_name"));
		ViewUtil.bindView(findViewById(R.id.userImg),
				JSONUtil.getString(jo, "user_images"));
		findViewById(R.id.userImg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ForumUsr.class);
				startActivity(intent);
			}
		});

		ViewUtil.bindView(findViewById(R.id.tv_integrals), Html
				.fromHtml("美丽币：<font color='#ef0799'>"
						+ JSONUtil.getString(jo, "integrals") + "</font>"));
		findViewById(R.id.ly_record).setVisibility(View.VISIBLE);

		// Concatenating with an empty string gives the JSON text; a null jo would give "null".
		jsonobj = "" + jo;
	}

	/**
	 * 开始抽奖
	 */
	protected void cjstart() {
		// A new draw is requested only when no spin exists yet or the last one has finished, so
		// taps during a spin are ignored.
		if (rotateAnimation == null || rotateAnimation.hasEnded()) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_id", user_id);
			DhNet dhNet = getDhNet(ConstUrl.get("/prize/get", 1), par);
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
						Integer pos = id2Pos.get(JSONUtil.getInt(jo, "id"));
						if (pos == null) {
							return;
						}
						position = pos;
						// Every spin starts from 0 degrees. The wheel therefore snaps back from
						// where the previous fillAfter left it before it turns again.
						startDegree = 0;
						int random = 10;// 转的圈数，这里是转10圈
						// 每格angleIndex度，逆时针转到中奖位置
						int lastAngle = position * -angleIndex;
						int increaseDegree = lastAngle + (random * 360);
						rotateAnimation = new RotateAnimation(startDegree,
								startDegree + increaseDegree,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f,
								RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						// lastAngle lies between -360 and 0, so lastAngle / 360 truncates to 0 in
						// integer division. The duration is therefore always 10 × 500 = 5000 ms.
						long time = (lastAngle / 360 + random) * ONE_WHEEL_TIME;
						rotateAnimation.setDuration(time);
						rotateAnimation.setFillAfter(true); // 动画结束以后保持现状
						// Passes the standard ease-in-out value through unchanged and only logs it
						// on each frame.
						rotateAnimation
								.setInterpolator(new AccelerateDecelerateInterpolator() {
									@Override
									public float getInterpolation(float input) {
										float flag = super
												.getInterpolation(input);
										Utils.LogDebug("flag=" + flag);
										return (1 * flag);
									}
								});
						rotateAnimation
								.setAnimationListener(animationListener);
						im_bg.startAnimation(rotateAnimation);

						App.fireEvent("LUCK_DRAW_ONCE");
					} else {
						// Code 300 is shown as "not enough coins"; any other failure is shown as a
						// network problem.
						if (response.code == 300) {
							BaseActivity.toast("美丽币不足");
						} else {
							BaseActivity.toast("网络不给力");
						}
					}
				}

			});
		}
	}

	/**
	 * 展示图片
	 * 
	 * @param jo
	 */
	protected void initView(JSONObject jo) {
		// This progress dialog is dismissed only when the background image load completes or
		// fails.
		final Dialog progressDialoger = IocContainer.getShare()
				.get(IDialog.class).showProgressDialog(this, "");
		progressDialoger.show();
		String background_url = JSONUtil.getString(jo, "background_url");
		// 中奖的状态
		is_prize = JSONUtil.getInt(jo, "is_prize") == 1;
		if (!is_prize) {
			ViewUtil.bindView(im_bg_center, R.drawable.cjcj_first);
		} else {
			ViewUtil.bindView(im_bg_center, R.drawable.cjcj);
		}

		App.display(im_bg, background_url, new App.BitmapLoadCallBack() {
			@Override
			public void onLoadFailed(ImageView container, String uri) {
				progressDialoger.dismiss();
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri) {
				getContentView().setVisibility(View.VISIBLE);
				progressDialoger.dismiss();
			}
		}

		);

		// The wheel image is made a square of side widthout.
		params = new RelativeLayout.LayoutParams(widthout, widthout);
		im_bg.setLayoutParams(params);
		String prize_list = JSONUtil.getString(jo, "prize_list");
		if (prize_list != null) {
			try {
				JSONArray array = new JSONArray(prize_list);
				// Both arrays are replaced at the prize-list length, and slot i sits at i ×
				// angleIndex; eight prizes give 0, 45 … 315. An empty list leaves both arrays
				// empty, and 360 / 0 then throws and is caught below with angleIndex unchanged.
				angles = new int[array.length()];
				lotteryStr = new String[array.length()];
				angleIndex = 360 / angles.length;
				for (int i = 0; i < array.length(); i++) {
					JSONObject jotmp = JSONUtil.getJSONObjectAt(array, i);
					String content = JSONUtil.getString(jotmp, "content");
					int id = JSONUtil.getInt(jotmp, "id");
					// If two entries share an id, the later index wins.
					id2Pos.put(id, i);
					lotteryStr[i] = content;
					angles[i] = angleIndex * i;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AnimationListener animationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// position holds the slot of the prize from the last successful draw.
			final String name = lotteryStr[position];
			new MyAlertDialog2(getBaseActivity()).builder()
					.setTitle("温馨提示").setMsg("恭喜您，抽中了" + name)
					.setPositiveButton("再抽一次", new OnClickListener() {
						public void onClick(View v) {
							cjstart();
						}
					}).setNegativeButton("返回", new OnClickListener() {
						public void onClick(View v) {
						}
					}).show();
			// Reloads the balance and records after the draw and switches the centre image to the
			// state shown after a draw.
			refleshUsrInfo();
			ViewUtil.bindView(im_bg_center, R.drawable.cjcj);
			is_prize = true;
		}
	};
	
	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// Adds a right-aligned "说明" item with id 203, which onMenuItemClick uses to open
		// UsrLuckDrawSub.
		items.add("说明", 203, MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == 203) {
			Intent intent = new Intent(getBaseActivity(), UsrLuckDrawSub.class);
			startActivity(intent);
		}
	}
}
