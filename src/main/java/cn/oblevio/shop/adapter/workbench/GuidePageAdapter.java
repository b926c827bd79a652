/*
 * Shows the shop banners in a ViewPager and rotates them on a timer. first() posts shop_id to the
 * banner list endpoint. On success it inflates one view per JSON element, binds its image and
 * wires its click to Utils.dealBannerClick. It then installs mGuidePageAdapter on the pager and
 * starts rotation. A Timer raises pageIndex every 5 seconds and posts to mHandler, which calls
 * setCurrentItem on the Handler's thread, wrapping back to the first page. An empty or failed
 * response hides the banner area but keeps its space.
 */
package cn.oblevio.shop.adapter.workbench;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidePageAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		// The count comes from pageViews, which only first() fills.
		return pageViews.size();
	}

	private ArrayList<View> pageViews;
	private Activity mContext;
	private BaseFrament mFragment;
	private int mShopId;
	private View mVp;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	/**
	 * Handed to viewPager.setAdapter after a load, so setmGuidePageAdapter must be called before
	 * the response arrives.
	 */
	private GuidePageAdapter mGuidePageAdapter;

	public GuidePageAdapter(Activity context,BaseFrament baseFrament,int shopId,View vp) {
		mVp = vp;
		mContext = context;
		mFragment = baseFrament;
		mShopId = shopId;
		pageViews = new ArrayList<>();
	}


	/**
	 * Keeps the pager and indicator in fields so that first() without arguments can reload with
	 * the same views.
	 */
	public void first(final ViewPager viewPager,final CirclePageIndicator indicator) {

		this.viewPager = viewPager;
		this.indicator = indicator;
		String url = ConstUrl.get("/banner/list",6);
		Map<String, Object> map = UserDataUtils.getPar();
		map.put("shop_id", mShopId);

		DhNet dhNet = mFragment.getDhNet(url, map);
		dhNet.doPost(new NetCallBack(mContext) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					// Keeping response.total pages offscreen keeps each banner view attached
					// instead of destroyed while paging.
					viewPager.setOffscreenPageLimit(response.total);
					JSONArray array = response.jSONArray();

					// Clearing first keeps a reload from appending duplicate banners.
					if (pageViews != null) {
						pageViews.clear();
					}
					if (array != null&&array.length()!=0) {

						for (int i = 0; i < array.length(); i++) {

							final JSONObject jo = JSONUtil.getJSONObjectAt(array, i);

							View viewTmp;
							viewTmp = mContext.getLayoutInflater().inflate(R.layout.img_banner, null);
							ViewUtil.bindView(viewTmp.findViewById(R.id.bannerImg),
									JSONUtil.getString(jo, "img_url"), "BANNER_IMG_TYPE");

							// Type and target are read per banner and captured as finals, so each
							// click dispatches its own banner's action.
							final int activity_type = JSONUtil.getInt(jo, "type");
							final String activity_target = JSONUtil.getString(jo, "ad_banner");

							viewTmp.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									LogUtils.log("click" + jo+"");
									Utils.dealBannerClick(mContext, activity_type, activity_target);
								}

							});
							pageViews.add(viewTmp);
						}
						// The listener goes on the indicator because the indicator is attached to
						// the pager in setViewPager below.
						indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								// A manual swipe updates pageIndex, so the next timer tick moves
								// on from the page the user chose.
								pageIndex = position;
							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {

							}

							@Override
							public void onPageScrollStateChanged(int state) {

								System.out.println("state:" + state);
								// When scrolling settles and no timer is running, this jumps to
								// pageIndex and restarts rotation.
								if (state == ViewPager.SCROLL_STATE_IDLE
										&& !isTaskRun) {
									setCurrentItem();
									startTask();
								} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
									if (isTaskRun) {
									}
								}

							}
						});

						viewPager.setAdapter(mGuidePageAdapter);
						indicator.setViewPager(viewPager);
						setVisible();
						startTask();
						// This runs after setVisible, so a single banner hides the indicator that
						// setVisible had just shown.
						if (array.length()<=1) {
							indicator.setVisibility(View.INVISIBLE);
						}
					}else{
						setVisibleGone();
					}

				} else {
					setVisibleGone();
				}
			}
			private void setVisible() {
				// The banner area is screen width by two ninths of the screen height, in integer
				// math. For example, a 1920-pixel-tall screen gives 3840 / 9 = 426.
				int widthhear = Utils.getScreenWidth(mContext);
				int height = Utils.getScreenHeight(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						widthhear, height * 2 / 9);
				mVp.setLayoutParams(params);
				if (mVp != null) {
					mVp.setVisibility(View.VISIBLE);
				}
				viewPager.setVisibility(View.VISIBLE);
				indicator.setVisibility(View.VISIBLE);
			}private void setVisibleGone() {
				int widthhear = Utils.getScreenWidth(mContext);
				int height = Utils.getScreenHeight(mContext);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						widthhear, height * 2 / 9);
				mVp.setLayoutParams(params);
				if (mVp != null) {
					mVp.setVisibility(View.INVISIBLE);
				}
				viewPager.setVisibility(View.INVISIBLE);
				indicator.setVisibility(View.INVISIBLE);
			}
		});

	}

	public void setmGuidePageAdapter(GuidePageAdapter mGuidePageAdapter) {
		this.mGuidePageAdapter = mGuidePageAdapter;
	}

	Timer mTimer;
	TimerTask mTask;

	/**
	 * 开始轮播图切换
	 */
	public void startTask() {
		// Only the first call creates a timer. Later calls do nothing while mTimer is non-null.
		if (mTimer == null) {
			isTaskRun = true;
			mTimer = new Timer();
			mTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so the page change goes through mHandler instead
					// of touching the pager here.
					pageIndex++;
					mHandler.sendEmptyMessage(0);
				}
			};
			mTimer.schedule(mTask, 5000, 5000); // 5s后启动任务，每5s执行一次
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setCurrentItem();
		}
	};
	int pageIndex = 0;

	public void setCurrentItem() {
		// Wraps around. With 3 banners, pageIndex goes 1, 2, then 3, which resets to 0.
		if (pageIndex >= pageViews.size()) {
			pageIndex = 0;
		}
		viewPager.setCurrentItem(pageIndex, true);
	}

	boolean isTaskRun;

	/**
	 * 停止轮播图切换
	 */
	public void stopTask() {
		isTaskRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own View, which is the object instantiateItem returns.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		// Guards against positions past the end of the list after a reload has shrunk it.
		if (position <= pageViews.size() - 1) {
			((ViewPager) view).removeView(pageViews.get(position));
		}
	}


	@Override
	public Object instantiateItem(View view, int position) {
		// Reuses the view built in first() rather than inflating one, so each position always maps
		// to the same View.
		View view2 = pageViews.get(position);

		((ViewPager) view).addView(view2);
		return pageViews.get(position);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no saved state for this adapter.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}


	@Override
	public void finishUpdate(View arg0) {

	}


	/**
	 * Repeats the load with the pager and indicator from the last first(ViewPager,
	 * CirclePageIndicator) call. Those fields are null until that call.
	 */
	public void first() {
		first(viewPager, indicator);
	}
}
