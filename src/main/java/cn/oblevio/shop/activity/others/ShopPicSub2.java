/*
 * Shows the same swipeable picture viewer as ShopPicSub, but takes its input from intent extras:
 * startActivity packs a URL array and a start index. onCreate checks them and finishes with a
 * toast if the array is missing or the index is past its end. Otherwise it builds one caption-less
 * page per URL, attaches the circle indicator, and after 500 ms shows the pager at the requested
 * index. Tapping a page closes the viewer with a fade.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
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

import net.duohuo.dhroid.util.ViewUtil;

public class ShopPicSub2 extends BaseActivity {
	private static final String IMG_URLS = "IMG_URLS";
	private static final String POSITION = "POSITION";

	/**
	 * Launches the viewer on imgUrls starting at position; the extras are read back in onCreate
	 * under the same keys.
	 */
	public static void startActivity(Context context, String[] imgUrls,
			int position) {
		Intent intent = new Intent(context, ShopPicSub2.class);
		// Required by Android when context is not an Activity, such as an application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(IMG_URLS, imgUrls);
		intent.putExtra(POSITION, position);
		context.startActivity(intent);
	}

	private ViewPager viewPager;

	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	private String[] imgUrls;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_pic_sub);
		imgUrls = getIntent().getStringArrayExtra(IMG_URLS);
		// Defaults to 0 when the extra is absent, so the first picture is shown.
		position = getIntent().getIntExtra(POSITION, 0);
		// With 3 URLs, position 3 is rejected and position 2 opens the last picture; on rejection
		// no views are built.
		if (imgUrls == null || position >= imgUrls.length) {
			toast("参数错误: imgUrls == null || position >= imgUrls.length");
			finish();
		} else {
			initView();
			initData();
		}
		
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		addIgnoreView(viewPager);
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
	}

	private void initData() {
		viewPager.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		for (int i = 0; i < imgUrls.length; i++) {
			String imgUrl = imgUrls[i];
			// Uses shop_pic_sub_litem1 rather than ShopPicSub's item layout, and binds only the
			// image.
			View item = getLayoutInflater().inflate(
					R.layout.shop_pic_sub_litem1, null);
			ImageView img = (ImageView) item.findViewById(R.id.img);
			ViewUtil.bindView(img, imgUrl);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish(R.anim.fade_in, R.anim.fade_out);

				}
			});
			views.add(item);

		}

		viewPager.setAdapter(vpAdapter);
		vpAdapter.notifyDataSetChanged();
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setFillColor(getResources().getColor(R.color.tclrTipRed));
		// show the pager only after the indicator is attached, then jump to the chosen picture
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(position);
			}
		}, 500);
	}

	private void startbutton() {
		Intent intent = new Intent();
		intent.setClass(this, LauncherSubActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Same prebuilt-page adapter as in ShopPicSub: the list index is the page position and the
	 * view is its own key.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position), 0);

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
}
