/*
 * Shows three notification switches (circle, private and shop messages) with their starting states
 * read from the shared local config. Toggling a switch, or tapping its row, writes the new value
 * into that config in memory. onPause copies all three switch states back, stamps the config with
 * the current local user key and commits it, so leaving the screen is what saves the settings.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.oblevio.shop.utils.ConfigUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.UISwitchButton;

/**
 * 消息设置
 * 
 */
public class ShopMsgSettingActivity extends BaseActivity {
	private UISwitchButton sw_circlenotify;
	private UISwitchButton sw_prinotify;
	private UISwitchButton sw_shopnotify;
	private ConfigUtils pro;// 本地配置文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_shop_setting_msgsetting);
		setTitle("消息设置");
		// pro is the shared local config. The switch listeners write into it at once, but nothing
		// is saved until commit() runs in onPause.
		pro = Utils.getConfigInstance();
		sw_circlenotify = (UISwitchButton) findViewById(R.id.sw_circlenotify);
		// Each switch gets its starting state before its listener is attached, so this first
		// setChecked does not call back into the config.
		sw_circlenotify.setChecked(pro.isThemeMsgNotifyEnable());

		sw_circlenotify
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This updates the in-memory config only. The commit in onPause is what
						// keeps the value.
						pro.setThemeMsgNotifyEnable(isChecked);

					}
				});
		sw_prinotify = (UISwitchButton) findViewById(R.id.sw_prinotify);
		sw_prinotify.setChecked(pro.isUsrMsgNotifyEnable());
		sw_prinotify
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						pro.setUsrMsgNotifyEnable(isChecked);

					}
				});
		sw_shopnotify = (UISwitchButton) findViewById(R.id.sw_shopnotify);
		sw_shopnotify.setChecked(pro.isShopMsgNotifyEnable());
		sw_shopnotify
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						pro.setShopMsgNotifyEnable(isChecked);

					}
				});
		// Tapping the whole row flips the switch. setChecked then fires the switch's own listener,
		// so the config is updated the same way as a direct toggle.
		findViewById(R.id.ly_sw_circlenotify).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sw_circlenotify.setChecked(!sw_circlenotify.isChecked());
			}
		});
		findViewById(R.id.ly_sw_prinotify).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sw_prinotify.setChecked(!sw_prinotify.isChecked());
			}
		});
		findViewById(R.id.ly_sw_shopnotify).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sw_shopnotify.setChecked(!sw_shopnotify.isChecked());
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		//退出应该保存下
		pro.setShopMsgNotifyEnable(sw_shopnotify.isChecked());
		pro.setThemeMsgNotifyEnable(sw_circlenotify.isChecked());
		pro.setUsrMsgNotifyEnable(sw_prinotify.isChecked());
		// The saved settings are tagged with the current local user key before the commit.
		pro.setLocalUser(Utils.getLocalUserKey());
	//	提交保存
		pro.commit();
	}

	
	/**
	 * Opens the screen with no extras. All state comes from the local config.
	 */
	public static void startActivity(Activity activity) {
		Intent intent=new Intent(activity,ShopMsgSettingActivity.class);
		activity.startActivity(intent);
	}
}
