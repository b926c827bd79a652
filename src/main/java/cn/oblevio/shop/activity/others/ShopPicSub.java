/*
 * Shows a full-screen, swipeable picture viewer whose input arrives through static fields rather
 * than the launching intent. Callers fill the list with putData or setDataImg before starting the
 * activity. onCreate then builds one page per JSON object (picture from img_url, caption from
 * img_name) into a view list that the pager adapter shares. It attaches a circle indicator, and
 * after 500 ms reveals the pager at curPosition. A tap on any page closes the viewer, and
 * onDestroy empties the shared list except during a configuration change.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.LauncherSubActivity;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopPicSub extends BaseActivity {
	protected static final String DATA = "DATA";
	private ViewPager viewPager;
	/**
	 * Start index read by the delayed runnable; setCurrentItem unboxes it, so it must be set
	 * together with data.
	 */
	private static Integer curPosition;
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Static, so it outlives the activity instance and is shared by every ShopPicSub; holds the
	 * caller's own list object.
	 */
	private static ArrayList<JSONObject> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pic_sub);
		initView();
		initData();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		addIgnoreView(viewPager);
		views = new ArrayList<View>();
		// The adapter keeps a reference to this same list, so pages appended in initData are
		// counted once setAdapter runs after the loop.
		vpAdapter = new ViewPagerAdapter(views);
	}

	private void initData() {
		// Hidden until the delayed runnable below makes it visible.
		viewPager.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Any runtime failure while building pages, including a null data list, is printed, and
		// the pages built so far are still handed to the adapter.
		try {
			for (int i = 0; i < data.size(); i++) {
				JSONObject jo = data.get(i);
				View item = getLayoutInflater().inflate(R.layout.shop_pic_sub_litem, null);
				ImageView img = (ImageView) item.findViewById(R.id.img);
				ViewUtil.bindView(img, JSONUtil.getString(jo, "img_url"));

				ViewUtil.bindView(item.findViewById(R.id.tv_zhan), JSONUtil.getString(jo, "img_name"));
				// Every page closes the viewer on tap, passing the fade-in and fade-out animations
				// to finish.
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(R.anim.fade_in, R.anim.fade_out);

					}
				});
				views.add(item);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPager.setAdapter(vpAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setFillColor(getResources().getColor(R.color.tclrTipRed));
		// show the pager only after the indicator is attached, then jump to the chosen picture
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(curPosition);

			}
		}, 500);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

		}

	}

	private void startbutton() {
		Intent intent = new Intent();
		intent.setClass(this, LauncherSubActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Serves prebuilt pages: each position maps to the view at that index of the shared list, and
	 * the view itself is the page key.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// A null list reports zero pages instead of throwing.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position), 0);
			// Returning the view as the key is what lets isViewFromObject use a plain identity
			// check.
			return views.get(position);
		}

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
	 * Stores the caller's list itself, not a copy, plus the index to open on; call it before
	 * starting the activity. For example, a 3-item list with position 2 opens on the third
	 * picture.
	 */
	public static void putData(ArrayList<JSONObject> mVaules, Integer position) {
		data = mVaules;
		curPosition = position;

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also empties the list the caller passed to putData, since data is that same list.
		// It is kept when a configuration change recreates the viewer, which reads it again.
		if (data != null && !isChangingConfigurations()) {
			data.clear();
			data = null;
		}
	}

	/**
	 * Appends one picture to any list already set, creating it when absent (the viewer then opens
	 * on its first picture). The keys match the ones initData reads.
	 */
	public static void setDataImg(String img_url, String img_desc) {
		if (data == null) {
			data = new ArrayList<JSONObject>();
			curPosition = 0;
		}
		JSONObject jo = new JSONObject();
		JSONUtil.put(jo, "img_url", img_url);
		JSONUtil.put(jo, "img_name", img_desc);
		data.add(jo);
	}
}
