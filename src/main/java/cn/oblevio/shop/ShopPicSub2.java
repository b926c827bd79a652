/*
 * A full-screen image pager like ShopPicSub, but it takes its URLs and start page from intent
 * extras instead of static fields. The static startActivity writes those extras. onCreate checks
 * them, then builds one tappable image page per URL. The pager stays hidden until a 500 ms delayed
 * task shows it at the requested page, and tapping any page closes it with a fade.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.duohuo.dhroid.util.ViewUtil;

public class ShopPicSub2 extends BaseActivity {
	private static final String IMG_URLS = "IMG_URLS";
	private static final String POSITION = "POSITION";
	private ViewPager viewPager;
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	private int position;
	private String[] imgUrls;
	
	public static void startActivity(Context context, String[] imgUrls, 
			int position) {
		Intent intent = new Intent(context, ShopPicSub2.class);
		// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity, such as the application
		// context, start this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(IMG_URLS, imgUrls);
		intent.putExtra(POSITION, position);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pic_sub);
		imgUrls = getIntent().getStringArrayExtra(IMG_URLS);
		position = getIntent().getIntExtra(POSITION, 0);
		// A null array, or a position past the end, shows an error and closes the screen. With 3
		// URLs, position 3 is rejected and position 2 opens the last image.
		if (null == imgUrls || position >= imgUrls.length) {
			toast("参数错误: imgUrls == null || position >= imgUrls.length");
			finish();
		} else {
			initView();
			initData();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 滑页控件
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		addIgnoreView(viewPager);
		// 初始化数组集合
		views = new ArrayList<View>();
		// 初始化adapter
		vpAdapter = new ViewPagerAdapter(views);
	}

	/**
	 * setAdapter runs inside the try, after the loop, so an exception while building any page
	 * leaves the pager with no adapter.
	 */
	private void initData() {
		// 隐藏viewpager
		viewPager.setVisibility(View.GONE);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		View view = null;
		try {
			for (int i = 0; i < imgUrls.length; i++) {
				String url = imgUrls[i];
				// Each page binds only an image URL; no caption is set here.
				view = getLayoutInflater().inflate(R.layout.shop_pic_sub_litem1,
						null);
				ImageView img = (ImageView) view.findViewById(R.id.img);
				ViewUtil.bindView(img, url);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(R.anim.fade_in, R.anim.fade_out);
					}
				});
				views.add(view);
			}
			viewPager.setAdapter(vpAdapter);
			vpAdapter.notifyDataSetChanged();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 构造CirclePageIndicator对象
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		
		// Shows the pager after 500 ms and only then jumps to the requested position, which was
		// already range-checked in onCreate.
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(position);
			}
		}, 500);

	}

	/**
	 * viewPager适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Each page is prebuilt and kept in this list. destroyItem only detaches a view, and
		 * instantiateItem reattaches the same one.
		 */
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return (views != null) ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

	}

	/**
	 * Registered in initData; all of its callbacks are empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private void startbutton() {
		Intent intent = new Intent();
		intent.setClass(this, LauncherSubActivity.class);
		startActivity(intent);
		finish();
	}

}
