/*
 * Settings screen for notification switches, the image cache and links to the about,
 * level-description and feedback screens. onCreate loads each of the five switches from the shared
 * ConfigUtils instance, and every toggle writes straight back to it, but nothing is committed
 * until onDestroy. onDestroy then posts coordinates to the server: real ones when sw_sursee is on
 * and zeros when it is off. It then copies all five switch states plus the local user key into the
 * config before a single commit.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ConfigUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.UISwitchButton;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;

import java.text.DecimalFormat;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class SettingActivity extends BaseActivity {
	/**
	 * Config store shared by the switch listeners and onDestroy; it is set in onCreate, so
	 * onDestroy depends on onCreate having run.
	 */
	private ConfigUtils pro;
	private UISwitchButton sw_sursee;
	private UISwitchButton sw_circlenotify;// 美恋圈消息
	private UISwitchButton sw_prinotify;// 消息设置
	private UISwitchButton sw_shopnotify;// 商家消息

	private UISwitchButton sw_soundenable;// 通知声音
	private TextView tv_imgSize;
	/**
	 * Last fetched coordinates as strings, filled only by the location callback in onDestroy.
	 */
	private String latitude;
	private String longitude;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sw_sursee state decides what is uploaded: a fresh location fetch when on, a fixed
		// 0/0 pair when off.
		if (sw_sursee.isChecked()) {
			// Declared final so the location callback below can add the coordinates to this same
			// map after the fetch returns.
			final Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_id", UserDataUtils.getInstance().getUser_id());

			MyBaiDuUtils.getLocation(false, new MyBaiDuUtils.LocationCallBack() {

				public void onLocation(BDLocation location) {
					if (location != null) {
						// String concatenation turns the double into text, e.g. 31.2304 becomes
						// "31.2304".
						latitude = location.getLatitude() + "";//纬度
						longitude = location.getLongitude() + "";//经度
						par.put("longitude", longitude);
						par.put("latitude", latitude);
						// The request is built inside the callback, so nothing is posted when the
						// location comes back null.
						DhNet dhNet = getDhNet(
								ConstUrl.get("/user/update/coordinatet", ConstUrl.TYPE.Meiron), par);
						dhNet.doPost(new NetCallBack(SettingActivity.this) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
								}
							}
						});
					}
				}
			});

		} else {
			final Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_id", UserDataUtils.getInstance().getUser_id());
			// Zeros are sent for both coordinates in place of a location when the switch is off.
			par.put("longitude", 0);
			par.put("latitude", 0);
			DhNet dhNet = getDhNet(ConstUrl.get("/user/update/coordinatet", ConstUrl.TYPE.Meiron), par);
			dhNet.doPost(new NetCallBack(SettingActivity.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
					}
				}
			});
		}

		// Reads the final switch states rather than relying on the listeners, then commits once;
		// settings changed on this screen are persisted only at this point.
		pro.setShopMsgNotifyEnable(sw_shopnotify.isChecked());
		pro.setSoundNotifyEnable(sw_soundenable.isChecked());
		pro.setThemeMsgNotifyEnable(sw_circlenotify.isChecked());
		pro.setSurSeeNotifyEnable(sw_sursee.isChecked());
		pro.setUsrMsgNotifyEnable(sw_prinotify.isChecked());
		pro.setLocalUser(Utils.getLocalUserKey());
		pro.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitle("系统设置");
		pro = Utils.getConfigInstance();
		sw_sursee = (UISwitchButton) findViewById(R.id.sw_sursee);
		sw_sursee.setChecked(pro.isSurSeeNotifyEnable());
		sw_sursee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isSelected) {
				pro.setSurSeeNotifyEnable(isSelected);
			}
		});

		sw_circlenotify = (UISwitchButton) findViewById(R.id.sw_circlenotify);
		sw_circlenotify.setChecked(pro.isThemeMsgNotifyEnable());
		sw_circlenotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setThemeMsgNotifyEnable(isChecked);
			}
		});

		sw_prinotify = (UISwitchButton) findViewById(R.id.sw_prinotify);
		sw_prinotify.setChecked(pro.isUsrMsgNotifyEnable());
		sw_prinotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setUsrMsgNotifyEnable(isChecked);
			}
		});

		sw_shopnotify = (UISwitchButton) findViewById(R.id.sw_shopnotify);
		sw_shopnotify.setChecked(pro.isShopMsgNotifyEnable());
		sw_shopnotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setShopMsgNotifyEnable(isChecked);
			}
		});

		sw_soundenable = (UISwitchButton) findViewById(R.id.sw_soundenable);
		sw_soundenable.setChecked(pro.isSoundNotifyEnable());
		sw_soundenable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setSoundNotifyEnable(isChecked);
			}
		});
		findViewById(R.id.ly_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingAboutActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.ly_lvdesc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingLVDescActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.ly_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingFeedBackActivity.class);
				startActivity(intent);
			}
		});

		tv_imgSize = (TextView) findViewById(R.id.tv_imgSize);
		// The raw size is divided by 1024 once for K, and again for M only when above 1024 K:
		// 3,145,728 gives 3072 then 3.00M, 512,000 gives 500.00K, and exactly 1,048,576 stays
		// 1024.00K since the test is strictly greater.
		double size = Utils.getImgCacheSize(this);
		size = size / 1024;
		DecimalFormat df = new DecimalFormat("0.00");
		if (size > 1024) {

			size = size / 1024;
			tv_imgSize.setText(df.format(size) + "M");
		} else {
			tv_imgSize.setText(df.format(size) + "K");

		}

		// Tapping the size label clears the cache and resets the text to 0K without recomputing
		// the size.
		tv_imgSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.clearImgCache();
				tv_imgSize.setText("0K");
			}
		});

	}

}
