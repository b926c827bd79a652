/*
 * Shows a two-page pager, with the staff page at position 0 and the user page at position 1,
 * opening on the staff page. A static instance, cleared in onDestroy, lets other code reach the
 * activity. Resume and activity-result events are passed on to the staff fragment.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import cn.oblevio.shop.activity.base.BaseActivity;

import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.MainShopOwnFra;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.frament.MainUsrFra;

/**
 * 员工与用户页面
 */
public class MainUsrNew extends BaseActivity {

	private int shop_id;
	private String user_id;
	private boolean is_boss;

	private int userType;
	private ViewPager vp;
	private FragmentPagerAdapter adapter;
	private MainStaffFra curFrastaff;

	private static MainUsrNew instance;
	private MainShopOwnFra curFraShopOwn;
	private MainUsrFra curFrausr;
	private boolean refleshEnable;

	public static MainUsrNew getInstance() {
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_new);
		vp = (ViewPager) findViewById(R.id.vp);
		// With only two pages, a limit of 1 keeps the other page built while one is showing.
		vp.setOffscreenPageLimit(1);
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			// FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
			// so each page is created once rather than on every swipe.
			@Override
			public Fragment getItem(int position) {
				BaseFrament curFra = null;
				// Position 0 is the staff page, and any other position gets the user page, which
				// receives the pager.
				if (position == 0) {
					curFra = new MainStaffFra();
				} else {
					curFra = new MainUsrFra();
					((MainUsrFra) curFra).setVp(vp);
				}
				return curFra;
			}

			@Override
			public int getCount() {
				return 2;
			}
		};
		vp.setAdapter(adapter);
		vp.setCurrentItem(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the staff fragment's static instance, when one exists.
		if (MainStaffFra.getInstance() != null) {
			MainStaffFra.getInstance().onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public void setRefleshEnable(boolean refleshEnable) {
		this.refleshEnable = refleshEnable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the staff fragment held in curFrastaff, only when one is held.
		if (curFrastaff != null) {
			curFrastaff.onActivityResult(requestCode, resultCode, data);
		}
	}
}
