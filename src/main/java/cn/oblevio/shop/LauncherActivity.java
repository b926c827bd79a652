/*
 * Decides at startup whether to show a three-page guide or move on to LauncherSubActivity. The
 * guide appears when the stored first_load_code is lower than the installed versionCode, or when
 * IS_LOOK_UP was set by the static startActivity helper. Otherwise startbutton forwards and
 * finishes at once. Guide pages are inflated in initView, given drawables looked up by name,
 * wrapped in ViewPagerAdapter and attached to the pager and a circle indicator.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class LauncherActivity extends BaseActivity {
	private ViewPager viewPager;
	private int currIndex = 0;
	private ViewPagerAdapter vpAdapter;
	private ArrayList<View> views;
	private final static int PAGE_SIZE = 3;

	private static final String IS_LOOK_UP = "IS_LOOK_UP";
	private boolean is_look_up;
	private boolean isFirstUse =true;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The look-up flag is read before super.onCreate so it is known when the guide decision is
		// made.
		if(getIntent()!=null){
			is_look_up=getIntent().getBooleanExtra(IS_LOOK_UP, false);
		}
		setIs_full_screen(true);
		try {
			setTitleEnable(false);
			super.onCreate(savedInstanceState);
			SharedPreferences pro = Utils.getPropertyInstance();
			// If the package lookup fails, code stays 0, so the stored value 0 < 0 is false and
			// the guide shows only in look-up mode.
			int code = 0;
			try {
				PackageManager packageManager = getPackageManager();
				PackageInfo packInfo;
				packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				code = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// For example, with 3 stored and 4 installed, the guide shows and 4 is saved. On the
			// next launch 4 < 4 is false, so the guide is skipped.
			if (pro.getInt("first_load_code", 0) < code || is_look_up) {
				pro.edit().putInt("first_load_code", code)
						.commit();
				setContentView(R.layout.activity_app_launcher);
				initView();
				initData();
				CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
				indicator.setViewPager(viewPager);
				addIgnoreView(viewPager);
			} else {
				isFirstUse=false;
				startbutton();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity(Intent) call made on this activity goes through the base overload
		// with the arguments 0 and 0.
		super.startActivity(intent, 0, 0);
	}

	@Override
	public void finish() {
		super.finish(0, 0);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		for (int i = 0; i < PAGE_SIZE; i++) {
			final View itemView=inflater.inflate(R.layout.guide_view01, null);
			bindItemView(i, itemView);
			views.add(itemView);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views);
	}

	private void bindItemView(final int i, final View itemView) {
		// For i from 0 to 2 this looks up the drawables w01, w02 and w03 by name in package
		// cn.oblevio.shop.
		int id =getResources().getIdentifier("w0"+(i+1),"drawable","cn.oblevio.shop");
		bv(itemView.findViewById(R.id.img), id);
		if(i==PAGE_SIZE-1){
			// 最后一页：首次点击后才挂上真正的进入监听
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// In look-up mode the guide just closes and returns to the caller.
							// Otherwise it goes on to LauncherSubActivity.
							if(is_look_up){
								LauncherActivity.this.finish();	
							}else{
								startbutton();	
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置监听
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The page listener is attached before the adapter is set.
		viewPager.setAdapter(vpAdapter);
	}

	/**
	 * Opens the guide in look-up mode, which skips the version check and makes leaving the guide
	 * finish it instead of moving on.
	 */
	public static void startActivity(BaseActivity activity) {
		Intent intent = new Intent(activity,LauncherActivity.class);
		intent.putExtra(IS_LOOK_UP, true);
		activity.startActivity(intent);
	}

	/**
	 * 让进入主页面
	 */
	private void startbutton() {
		// isFirstUse is true only when the guide was shown, because it is cleared on the path that
		// skips it.
		LauncherSubActivity.startActivity(this,isFirstUse);
		finish();
		
	}
	/**
	 * 让进入登录页面
	 */
	private void regbutton() {
		if(is_look_up){
			finish();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * 定义适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		/**
		 * 获得当前界面数
		 */
		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position), 0);
			return views.get(position);
		}

		/**
		 * 判断界面存在
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(views.get(position));
		}
	}

	/**
	 * 定义监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			// Records the selected page index.
			currIndex = index;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
