/*
 * Hosts the beauty circle page as two tabs, "my circles" and "all circles", swapping a fresh
 * fragment into myFrameContent on each switch. The tab also decides what menu item 100 does. Its
 * icon is set per tab, and onMenuItemClick reads the icon back to choose between opening PostAdd
 * and opening the ForumAddSub search.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;

import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.ForumAddFra;
import cn.oblevio.shop.frament.ForumUsrCircleListFra;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

/**
 * 美丽圈主页面
 */
public class MainSur extends BaseActivity {
	private boolean flagAnyOne;
	private BaseFrament mcurFrament;
	private ForumUsrCircleListFra cirlistfra;
	private ForumAddFra cirallfra;
	private ForumAddFra fraSecond;
	private ForumUsrCircleListFra fraFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setTitle("美丽圈");
		setContentView(R.layout.activity_sur);
		MyTabPageIndicator tab_indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		// When checkIsAnyOneUsr() is true, the page starts on tab 1, the all-circles list.
		if (Utils.checkIsAnyOneUsr()) {
			tab_indicator.setCurrentItem(1);
		}
	}

	/**
	 * Supplies the two tab titles and reacts to tab changes; getCount follows the length of the
	 * titles array.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = { "我的美丽圈", "全部美丽圈" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getIconResId(int position) {
			return 0;
		}

		@Override
		public void onCurrentItem(int switchPosition) {
			MenuItem menuItem = getItemById(100);
			if (switchPosition == 0) {
				// A new fragment is built on every switch, so the tab left behind keeps no state.
				// The menu icon set in each branch is what onMenuItemClick later tests.
				cirlistfra = new ForumUsrCircleListFra();
				mcurFrament = cirlistfra;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.myFrameContent, mcurFrament).commit();
				menuItem.setIcon(R.drawable.fastaddiocon);
			} else if (switchPosition == 1) {
				cirallfra = new ForumAddFra();
				mcurFrament = cirallfra;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.myFrameContent, mcurFrament).commit();
				menuItem.setIcon(R.drawable.forum_search);
			}
		}

		@Override
		public boolean onCurrentItemBefore(int switchPosition) {

			// Returning false refuses the switch, which happens whenever
			// checkIsAnyOneUsr(getBaseActivity()) reports true.
			return !Utils.checkIsAnyOneUsr(getBaseActivity());
		}
	}

	/***
	 * 菜单事件点击
	 */
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// The icon, not the id alone, tells which tab is showing. The add icon leads to PostAdd
		// unless checkIsAnyOneUsr blocks it, and the search icon leads to ForumAddSub.
		if (item.getId() == 100
				&& item.getIcon() == R.drawable.fastaddiocon) {
			if (!Utils.checkIsAnyOneUsr(this)) {
				Intent intent = new Intent(getApplicationContext(),
						PostAdd.class);
				startActivity(intent);
			}

		} else if (item.getId() == 100
				&& item.getIcon() == R.drawable.forum_search) {
			// 美丽圈的搜索
			Intent intent = new Intent(getActivity(), ForumAddSub.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建菜单
	 */
	@Override
	protected void onCreateMenu(MenuItems items) {
		// Starts with the add icon, matching tab 0.
		items.add(R.drawable.fastaddiocon, 100, MenuItem.Graty.Right);

	}

}
