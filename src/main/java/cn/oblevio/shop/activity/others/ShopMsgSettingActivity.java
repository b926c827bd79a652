/*
 * Shows three notification switches, each tied to one boolean in the config object fetched in
 * onCreate. The switches start from the stored values, and each change listener pushes a toggle
 * straight into the config. Tapping a switch's surrounding row flips that switch. On pause, all
 * three current states and the local user key are written again and then committed. onCreate must
 * run before onPause, because it sets pro and the switch fields.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.ConfigUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.UISwitchButton;

/**
 * Settings screen for three message-notification switches. Each switch both writes through on
 * change and is written again, then committed, when the screen pauses.
 */
public class ShopMsgSettingActivity extends BaseActivity implements View.OnClickListener{

	private UISwitchButton sw_circlenotify;
	private UISwitchButton sw_prinotify;
	private UISwitchButton sw_shopnotify;
	/**
	 * Config holder that the three change listeners and onPause share. It is assigned once in
	 * onCreate.
	 */
	private ConfigUtils pro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_shop_setting_msgsetting);
		setTitle("消息设置");
		
		pro =	Utils.getConfigInstance();
		sw_circlenotify = (UISwitchButton) findViewById(R.id.sw_circlenotify);
		// The stored state is applied before the listener is attached, so restoring it does not
		// trigger a write back into the config.
		sw_circlenotify.setChecked(pro.isThemeMsgNotifyEnable());
		sw_circlenotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setThemeMsgNotifyEnable(isChecked);
			}
		});
		sw_prinotify = (UISwitchButton) findViewById(R.id.sw_prinotify);
		sw_prinotify.setChecked(pro.isUsrMsgNotifyEnable());
		sw_prinotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setUsrMsgNotifyEnable(isChecked);

			}
		});
		sw_shopnotify = (UISwitchButton) findViewById(R.id.sw_shopnotify);
		sw_shopnotify.setChecked(pro.isShopMsgNotifyEnable());
		sw_shopnotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pro.setShopMsgNotifyEnable(isChecked);
			}
		});
		
		// The whole rows are clickable and are routed to onClick by view id.
		findViewById(R.id.ly_sw_circlenotify).setOnClickListener(this);
		findViewById(R.id.ly_sw_prinotify).setOnClickListener(this);
		findViewById(R.id.ly_sw_shopnotify).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The visible states are written again just before the commit, so whatever the switches
		// show is what gets committed, together with the local user key.
		pro.setShopMsgNotifyEnable(sw_shopnotify.isChecked());
		pro.setThemeMsgNotifyEnable(sw_circlenotify.isChecked());
		pro.setUsrMsgNotifyEnable(sw_prinotify.isChecked());
		pro.setLocalUser(Utils.getLocalUserKey());
		// commit comes after all four setters so that it covers every value set above.
		pro.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ly_sw_circlenotify:
			// Inverts the switch, so a tap anywhere on the row acts like a tap on the switch
			// itself.
			sw_circlenotify.setChecked(sw_circlenotify.isChecked()? false: true);
			break;
		case R.id.ly_sw_prinotify:
			sw_prinotify.setChecked(sw_prinotify.isChecked()? false: true);
			break;
		case R.id.ly_sw_shopnotify:
			sw_shopnotify.setChecked(sw_shopnotify.isChecked()? false: true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * No extras are needed, because every setting is read from the config.
	 */
	public static void startActivity(Activity activity) {
		Intent it = new Intent(activity, ShopMsgSettingActivity.class);
		activity.startActivity(it);
	}

}
