/*
 * A full-screen pager that shows a list of images with captions; tapping any page closes it with a
 * fade. The list and the start page live in static fields, filled either by putData or by repeated
 * setDataImg calls, and they must be set before launch. initData builds one prebuilt page per JSON
 * item, keeps the pager hidden, then shows it 500 ms later at the start page. onDestroy clears the
 * shared list unless the activity is only being recreated for a configuration change.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopPicSub extends BaseActivity {
	protected static final String DATA = "DATA";
	private ViewPager viewPager;
	/**
	 * Items keyed by "img_url" and "img_name"; this list is shared across launches and read only
	 * in initData.
	 */
	private static ArrayList<JSONObject> data;
	/**
	 * Index of the page shown first; setCurrentItem unboxes it when the delayed task runs.
	 */
	private static Integer curPosition;
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pic_sub);
		initView();
		initData();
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
	 * If data is null, data.size() throws a NullPointerException; the RuntimeException handler
	 * catches it, and the viewer opens with no pages. A failure partway through keeps the pages
	 * built so far.
	 */
	private void initData() {
		// 隐藏viewpager
		viewPager.setVisibility(View.GONE);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		View view = null;
		try {
			for (int i = 0; i < data.size(); i++) {
				JSONObject jo = data.get(i);
				view = getLayoutInflater().inflate(R.layout.shop_pic_sub_litem,
						null);

				ImageView img = (ImageView) view.findViewById(R.id.img);
				ViewUtil.bindView(img, JSONUtil.getString(jo, "img_url"));
				
				// Binds the item's "img_name" text into the caption view of the same page.
				ViewUtil.bindView(view.findViewById(R.id.tv_zhan), JSONUtil.getString(jo, "img_name"));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any tap on a page closes the viewer with the fade-in and fade-out
						// animations.
						finish(R.anim.fade_in, R.anim.fade_out);
					}
				});
				views.add(view);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is attached after the loop, so the pager first counts pages from the
		// finished list.
		viewPager.setAdapter(vpAdapter);
		// 构造CirclePageIndicator对象
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		// The pager is shown only when this task runs after 500 ms, and only then is it moved to
		// curPosition.
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(curPosition);
			}
		}, 500);

	}

	/**
	 * viewPager适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the same list that initData fills, so pages added before setAdapter are counted
		 * without another notify.
		 */
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// Stays at 0 when the list is null, which gives an empty pager instead of a crash.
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
	 * Registered in initData; every callback is empty, so swiping pages has no side effects.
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

	/**
	 * Call this before starting ShopPicSub. The position selects the page shown first and must
	 * index into the list.
	 */
	public static void putData(ArrayList<JSONObject> mVaules, Integer position) {
		data = mVaules;
		curPosition = position;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This empties the very list passed to putData, not a copy of it. It is kept when a
		// configuration change recreates the viewer, which reads it again.
		if (data != null && !isChangingConfigurations()) {
			data.clear();
			data = null;
		}
	}
	/**
	 * Appends one image; the list is created if none is held yet (the pager then opens on its
	 * first image). Repeated calls build up the pages before launch.
	 */
	public static void setDataImg(String img_url, String img_desc) {
		if(data == null){
			data = new ArrayList<JSONObject>();
			curPosition = 0;
		}
		// Uses the same two keys that initData reads, so these entries show just like those from
		// putData.
		JSONObject jo = new JSONObject();
		JSONUtil.put(jo, "img_url", img_url);
		JSONUtil.put(jo, "img_name", img_desc);
		data.add(jo);
		
	}
}
