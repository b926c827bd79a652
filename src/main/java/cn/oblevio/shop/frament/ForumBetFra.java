/*
 * Builds the forum front page: a list of forum sections whose header holds an auto-rotating banner
 * pager, a grid of tags, two user-count labels and two entry links. bindListItem inflates the
 * header, gives each adapter its URL and fields, calls GuidePageAdapter.first to load the banners
 * and posts the counts request; refresh() repeats those same loads. The banner page views live in
 * the outer field pageViews, which the inner adapter reads for every pager callback. A timer in
 * that adapter advances pageIndex every five seconds and posts to a main-thread Handler that moves
 * the pager. onDestroy stops that timer, so it relies on bindListItem having created the adapter
 * first.
 */
package cn.oblevio.shop.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.MainForumBt;
import cn.oblevio.shop.activity.beautycircle.MainSur;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.activity.others.ShopNurseHome;
import cn.oblevio.shop.activity.others.ShopProductHome;
import cn.oblevio.shop.activity.others.SurShopActivity;
import cn.oblevio.shop.activity.others.SurTagActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed for the constructor that takes a ViewPager; when the framework
 * recreates the fragment it uses the empty constructor, so parent then stays null unless setParent
 * is called.
 */
@SuppressLint("ValidFragment")
public class ForumBetFra extends JsonListFrament implements FirstListener {

	/**
	 * Pager adapter for the banner that also owns the auto-scroll timer; every count and page
	 * lookup goes to the outer pageViews, so it always reflects whatever the latest first() call
	 * loaded.
	 */
	class GuidePageAdapter extends PagerAdapter {
		/**
		 * The Handler is created while bindListItem runs, so handleMessage runs on that thread;
		 * the timer thread only sends an empty message and never touches the pager itself.
		 */
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setCurrentItem();
			}
		};
		Timer mTimer;
		TimerTask mTask;
		/**
		 * Index of the page to show next; the timer thread increments it, onPageSelected
		 * overwrites it with the user's page, and setCurrentItem wraps it back to 0.
		 */
		int pageIndex = 0;
		/**
		 * True from startTask until stopTask; the scroll-state listener reads it to decide whether
		 * rotation has to be restarted.
		 */
		boolean isTaskRun;
		private ViewPager viewPager;

		public GuidePageAdapter() {

			// Creating the adapter replaces the outer pageViews with a new empty list, so earlier
			// banner views are dropped.
			pageViews = new ArrayList<View>();
		}

		/**
		 * Fetches the banner list, rebuilds one page view per array entry, hooks the indicator,
		 * attaches this adapter and starts rotation; refresh() calls it again on the same
		 * instance.
		 */
		public void first(final ViewPager viewPager,
				final CirclePageIndicator indicator) {
			this.viewPager = viewPager;
			String url = ConstUrl.get("/forum/theme/banner", 2);
			Map<String, Object> map = BaseFrament.getPar();
			DhNet dhNet = getDhNet(url, map);
			dhNet.doPost(new NetCallBack(getActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					if (response.isSuccess()) {
						// Keeps up to response.total pages on each side of the current one
						// attached, so cycling through the banners does not destroy and re-add
						// their views.
						viewPager.setOffscreenPageLimit(response.total);
						JSONArray array = response.jSONArray();
						// Clearing keeps the same list instance that getCount and instantiateItem
						// read, rather than swapping in a new one.
						if (pageViews != null) {
							pageViews.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							final JSONObject jo = JSONUtil.getJSONObjectAt(
									array, i);
							View viewTmp = getActivity().getLayoutInflater()
									.inflate(R.layout.img_banner, null);
							ViewUtil.bindView(viewTmp.findViewById(R.id.bannerImg),
									JSONUtil.getString(jo, "img_url"),
									"BANNER_IMG_TYPE");
							// Each page captures its own banner fields in final locals, so a tap
							// passes that page's values to Utils.dealBannerClick.
							final int activity_type = JSONUtil.getInt(jo,
									"banner_type");
							final String activity_target = JSONUtil.getString(
									jo, "banner_target");
							final String pre_title = JSONUtil.getString(jo,
									"pre_title");
							final String theme_name = JSONUtil.getString(jo,
									"pre_theme_name");
							final String theme_img_url = JSONUtil.getString(jo,
									"pre_theme_img_url");
							viewTmp.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									LogUtils.log("click" + jo);
									Utils.dealBannerClick(getActivity(),
											activity_type, activity_target,
											pre_title, theme_name,
											theme_img_url);

								}
							});
							pageViews.add(viewTmp);
						}

						// The listener goes on the indicator, which is bound to the pager below;
						// onPageSelected stores the page the user reached so the timer continues
						// from there.
						indicator
								.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

									@Override
									public void onPageSelected(int position) {
										pageIndex = position;
									}

									@Override
									public void onPageScrolled(int position,
											float positionOffset,
											int positionOffsetPixels) {

									}

									@Override
									public void onPageScrollStateChanged(int state) { // 页面滚动事件
										System.out.println("state:" + state);
										// When scrolling settles and no task is running, the pager
										// jumps to pageIndex and rotation starts; the dragging
										// branch does nothing.
										if (state == ViewPager.SCROLL_STATE_IDLE
												&& !isTaskRun) { // 开始滚动
											setCurrentItem();
											startTask();
										} else if (state == ViewPager.SCROLL_STATE_DRAGGING
												&& isTaskRun) {
										}

									}
								});
						// adapterguide is the outer field holding this same instance, created in
						// bindListItem before first() was called.
						viewPager.setAdapter(adapterguide);
						indicator.setViewPager(viewPager);
						// startTask does nothing once mTimer exists, so calling first() again from
						// refresh does not add a second timer.
						startTask();
					}
				}
			});

		}

		/**
		 * Schedules the first tick after 5000 ms and then one every 5000 ms; each tick increments
		 * pageIndex and posts message 0.
		 */
		public void startTask() {
			if (mTimer == null) {
				isTaskRun = true;
				mTimer = new Timer();
				mTask = new TimerTask() {
					@Override
					public void run() {
						pageIndex++;
						mHandler.sendEmptyMessage(0);
					}
				};
				mTimer.schedule(mTask, 5 * 1000, 5 * 1000);
			}
		}

		public void setCurrentItem() {
			// Wraps past the last page: with 3 banners, a tick at index 2 makes it 3, and here it
			// resets to 0 so the pager returns to the first banner.
			if (pageIndex >= pageViews.size()) {
				pageIndex = 0;
			}
			// The true flag asks for a smooth scroll animation rather than an instant jump.
			viewPager.setCurrentItem(pageIndex, true);
		}

		/**
		 * Cancels the timer so no more ticks are posted to mHandler.
		 */
		public void stopTask() {
			isTaskRun = false;
			if (null != mTimer) {
				mTimer.cancel();
			}
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The PagerAdapter default is POSITION_UNCHANGED, so pages that already exist are not
		 * rebuilt when data changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			// The bound check skips removal when a reload has shrunk pageViews below the position
			// being destroyed.
			if (position <= pageViews.size() - 1) {
				((ViewPager) view).removeView(pageViews.get(position));
			}

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The prebuilt view is both added and returned as the key, which is why
			// isViewFromObject can compare by identity.
			View view = pageViews.get(position);
			((ViewPager) container).addView(view);
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No pager state is saved, and restoreState ignores what it receives.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	private View head;

	private JsonAdapter gridAdapter;

	private GridView gridView;

	private GuidePageAdapter adapterguide;

	/**
	 * Banner page views shared with GuidePageAdapter; first() fills it and every pager callback
	 * reads it.
	 */
	private ArrayList<View> pageViews;

	private MyViewPager viewPager;

	private CirclePageIndicator indicator;

	private TextView tv_tag;

	private TextView tv_tagbt;

	boolean firstTag = true;

	/**
	 * Outer pager handed to MyViewPager.setParentViewPager; it must be set by the constructor or
	 * setParent before bindListItem runs.
	 */
	private ViewPager parent;

	public ForumBetFra() {
		super();
	}

	public ForumBetFra(ViewPager vp) {
		super();
		this.parent = vp;
	}

	public ViewPager getParent() {
		return parent;
	}

	public void setParent(ViewPager parent) {
		this.parent = parent;
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		setUserCache(true);
		super.beforeOnCreate(savedInstanceState);
		this.setTitleEnable(false);
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		super.afterOnCreate(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the instance, including parent and the adapters, is kept
		// when the host activity is recreated.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 paired with result 200 reloads the tag grid; any other result is
		// ignored.
		if (requestCode == 100 && resultCode == 200) {
			if (gridAdapter != null) {
				gridAdapter.refresh();
			}
		}
	}

	/**
	 * Runs on the UI thread because of ui = true and performs the same reload as refresh().
	 */
	@OnEvent(name = "ev_main_forum_reflesh", ui = true)
	public boolean onEvenReflesh() {
		firstTag = true;
		refresh();
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops banner rotation so the timer no longer posts to the handler after the fragment is
		// gone.
		adapterguide.stopTask();
	}

	/**
	 * Builds the list header and configures both the tag grid and the list rows; super runs first
	 * so the base class sets up the list before the header is added.
	 */
	@Override
	protected void bindListItem(final JsonAdapter adapterlist,
			final XListView listView) {
		super.bindListItem(adapterlist, listView);
		listView.setMarginBottom(100);
		// ====== listview head
		head = getActivity().getLayoutInflater().inflate(R.layout.forum_bt,
				null);
		listView.addHeaderView(head);
		tv_tag = (TextView) head.findViewById(R.id.tv_tag);
		tv_tagbt = (TextView) head.findViewById(R.id.tv_tagbt);

		gridView = (GridView) head.findViewById(R.id.gridView);
		gridAdapter = new JsonAdapter(getActivity(),
				R.layout.forum_bt_list_item);
		// The grid fetches its own data from this URL when refresh() is called on it.
		gridAdapter.seturl(ConstUrl.get("/forum/tags/first/list", 2));

		// Gives each tag cell a click that opens SurTagActivity with that tag's id and name, then
		// returns the value unchanged for normal binding.
		gridAdapter.addField(new FieldMap("img_url", R.id.userImg) {

			@Override
			public Object fix(View itemV, final Integer position, Object o,
					final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SurTagActivity.class);
						intent.putExtra("TAG_ID",
								JSONUtil.getInt(jo, "tag_id"));
						intent.putExtra("TAG_NAME",
								JSONUtil.getString(jo, "tag_name"));
						startActivity(intent);
						// 百度事件统计
						MyBaiDuUtils.reflesh();
					}

				});

				return o;
			};
		});

		gridAdapter.addField("tag_name", R.id.tv_label);
		gridView.setAdapter(gridAdapter);
		if (gridAdapter != null) {
			gridAdapter.refresh();
		}

		View ly_vp = head.findViewById(R.id.ly_vp);
		// The banner area is full screen width at a 640:250 ratio; with a 1080 px screen, 1080 *
		// 250 / 640 = 421 px high in integer math.
		int widthhear = getScreenWidth(getActivity());
		// 左右12+1的间隔
		final int width = getScreenWidth(getActivity()) - dip2px(getActivity(), 13 * 2);
		int height = widthhear * 250 / 640;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				widthhear, height);
		ly_vp.setLayoutParams(params);

		viewPager = (MyViewPager) head.findViewById(R.id.vp);

		adapterguide = new GuidePageAdapter();
		// The inner pager gets the outer pager before the banner loads.
		viewPager.setParentViewPager(parent);
		indicator = (CirclePageIndicator) head.findViewById(R.id.indicator);
		adapterguide.first(viewPager, indicator);

		// Asks for the expert and forum user counts; each is passed through Utils.dealKCount,
		// inserted into a string resource and rendered as HTML.
		Map<String, Object> par = UserDataUtils.getPar();
		DhNet dhNet = getDhNet(
				ConstUrl.get("/forum/user/counts", 2), par);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					String expert_user_size = Utils.dealKCount(JSONUtil.getInt(
							jo, "expert_user_size"));
					String forum_user_size = Utils.dealKCount(JSONUtil.getInt(
							jo, "forum_user_size"));
					String str = String.format(
							getResources().getString(
									R.string.expert_user_size), expert_user_size);
					String str1 = String.format(
							getResources().getString(
									R.string.expert_user_size), forum_user_size);
					tv_tag.setText(Html.fromHtml(str));
					tv_tagbt.setText(Html.fromHtml(str1));

				}
			}
		});

		// List rows use the topic layout; each field maps a JSON key to a view, some with a named
		// formatter such as TYPE_COUNT or date.
		adapterlist.setmResource(R.layout.forum_bt_topic_item);

		adapterlist.seturl(ConstUrl.get("/forum/section/list", 2));
		adapterlist.addField("st_subject", R.id.tv_label);
		adapterlist.addField("st_hits", R.id.tv_hint, "TYPE_COUNT");
		adapterlist.addField("reply_count", R.id.tv_replys, "TYPE_COUNT");
		adapterlist.addField("st_created_date", R.id.tv_date, "date");

		adapterlist.addField(new FieldMap("st_title", R.id.tv_title) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				ImageView img = (ImageView) itemV.findViewById(R.id.img);
				//让动态的图片特别的宽			
				ViewUtil.bindView(img,JSONUtil.getString(jo, "st_img_url"),"POST_IMG_TYPE");
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Missing sizes default to width, which gives a square picture; otherwise the
				// height keeps the aspect ratio: with width 1002 and a 600x400 image, 1002 * 400 /
				// 600 = 668 px. A zero width also falls back to a square.
				final int st_img_width =JSONUtil.getInt(jo, "st_img_width",width);
				final int st_img_height = JSONUtil.getInt(jo, "st_img_height",width);
				int heighttmp = st_img_width != 0 ? width * st_img_height / st_img_width : width;
				android.widget.LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(width,
						heighttmp);
				img.setLayoutParams(params);
				// 文章类型
				int st_type = JSONUtil.getInt(jo, "st_type");

				View norImg = itemV.findViewById(R.id.userImg);
				View tv_username = itemV.findViewById(R.id.tv_username);
				View tv_replys = itemV.findViewById(R.id.tv_replys);
				// st_type decides which parts of the row show and where a tap leads; types 0 and 5
				// show the two tag areas, and only type 5 shows the author image, name and reply
				// count.
				switch (st_type) {
				case 0:
					// 专题
					// 标签
					final View ly_tag1 = itemV.findViewById(R.id.ly_tag1);
					final View ly_tag2 = itemV.findViewById(R.id.ly_tag2);
					final String head_img_url = JSONUtil.getString(jo,
							"head_img_url");
					final String share_url = JSONUtil.getString(jo,
							"share_url");
					final String st_title = JSONUtil.getString(jo, "st_title");
					
					// Each case sets the visibility of all five optional views, so a row bound for
					// one type and then rebound for another shows the right set.
					ly_tag1.setVisibility(View.VISIBLE);
					ly_tag2.setVisibility(View.VISIBLE);
					// 用户头像
					norImg.setVisibility(View.GONE);
					// name
					tv_username.setVisibility(View.GONE);
					// 回复数
					tv_replys.setVisibility(View.GONE);
					final int st_target_id = JSONUtil.getInt(jo,
							"st_target_id");
					final int template_type =JSONUtil.getInt(jo,
							"template_type");
					final int head_img_width = JSONUtil.getInt(jo,
							"head_img_width");
					final int head_img_height = JSONUtil.getInt(jo,
							"head_img_height");

					// Opens MainForumBt with the header image and its size, share URL, title,
					// template and section id taken from this row.
					itemV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									MainForumBt.class);
							//头图
							intent.putExtra("HEAD_URL",
									head_img_url);
							//分享地址
							intent.putExtra("SHARE_URL",
									share_url);
							intent.putExtra("TITLE",st_title);
							//宽
							intent.putExtra("HEAD_IMG_WIDTH",
									head_img_width);
							intent.putExtra("HEAD_IMG_HEIGHT",
									head_img_height);
							intent.putExtra("TITLE",st_title);
							//模版
							intent.putExtra("TEMPLATE_TYPE",
									template_type);
							//专题id
							intent.putExtra("SECTION_ID",
									JSONUtil.getInt(jo, "st_id"));
							startActivity(intent);
						}
					});
					break;
				case 1:
					// 分店
					norImg = itemV.findViewById(R.id.userImg);
					tv_username = itemV.findViewById(R.id.tv_username);
					// 标签
					final View ly_tag11 = itemV.findViewById(R.id.ly_tag1);
					final View ly_tag12 = itemV.findViewById(R.id.ly_tag2);

					ly_tag11.setVisibility(View.GONE);
					ly_tag12.setVisibility(View.GONE);
					// 用户头像
					norImg.setVisibility(View.GONE);
					// name
					tv_username.setVisibility(View.GONE);
					// 回复数
					tv_replys.setVisibility(View.GONE);			

					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									ShopHomeActivity.class);
							// The id is read when tapped and the launch goes through
							// ShopHomeActivity's static helper.
							int st_target_ids = JSONUtil.getInt(jo,
									"st_target_id");
							intent.putExtra("SHOP_ID", st_target_ids);
							ShopHomeActivity
									.startActivity(getActivity(), st_target_ids);
						}
					});

					break;
				case 2:
					// 产品
					norImg = itemV.findViewById(R.id.userImg);
					tv_username = itemV.findViewById(R.id.tv_username);
					// 标签
					final View ly_tag21 = itemV.findViewById(R.id.ly_tag1);
					final View ly_tag22 = itemV.findViewById(R.id.ly_tag2);

					ly_tag21.setVisibility(View.GONE);
					ly_tag22.setVisibility(View.GONE);
					// 用户头像
					norImg.setVisibility(View.GONE);
					// name
					tv_username.setVisibility(View.GONE);
					// 回复数
					tv_replys.setVisibility(View.GONE);
		
					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									ShopProductHome.class);
							// st_target_id holds two ids joined by a comma: "12,345" gives SHOP_ID
							// 12 and PRODUCT_ID 345. Any other shape starts the activity without
							// either extra, and a part that is not a number makes parseInt throw.
							String str = JSONUtil.getString(jo, "st_target_id");
							if (str != null && str.indexOf(",") != -1) {
								String[] split = str.split(",");
								if (split != null && split.length == 2) {
									intent.putExtra("SHOP_ID",
											Integer.parseInt(split[0]));
									intent.putExtra("PRODUCT_ID",
											Integer.parseInt(split[1]));
								}
							}
							startActivity(intent);
						}
					});
					break;
				case 3:
					// 专家
					norImg = itemV.findViewById(R.id.userImg);
					tv_username = itemV.findViewById(R.id.tv_username);
					// 标签
					final View ly_tag31 = itemV.findViewById(R.id.ly_tag1);
					final View ly_tag32 = itemV.findViewById(R.id.ly_tag2);
					ly_tag31.setVisibility(View.GONE);
					ly_tag32.setVisibility(View.GONE);
					// 用户头像
					norImg.setVisibility(View.GONE);
					// name
					tv_username.setVisibility(View.GONE);
					// 回复数
					tv_replys.setVisibility(View.GONE);
					
					
					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									ShopNurseHome.class);
							// Same comma format as for products, with the second part sent as
							// NURSE_ID.
							String str = JSONUtil.getString(jo, "st_target_id");
							if (str != null && str.indexOf(",") != -1) {
								String[] split = str.split(",");
								if (split != null && split.length == 2) {
									intent.putExtra("SHOP_ID",
											Integer.parseInt(split[0]));
									intent.putExtra("NURSE_ID",
											Integer.parseInt(split[1]));
								}
							}
							startActivity(intent);
						}
					});
					break;
				case 4:
					// 卡
					norImg = itemV.findViewById(R.id.userImg);
					tv_username = itemV.findViewById(R.id.tv_username);

					final View ly_tag41 = itemV.findViewById(R.id.ly_tag1);
					final View ly_tag42 = itemV.findViewById(R.id.ly_tag2);

					ly_tag41.setVisibility(View.GONE);
					ly_tag42.setVisibility(View.GONE);
					// 用户头像
					norImg.setVisibility(View.GONE);
					// name
					tv_username.setVisibility(View.GONE);
					// 回复数
					tv_replys.setVisibility(View.GONE);			

					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									ShopCardHome.class);
							// Same comma format again, with the second part sent as CARD_ID.
							String str = JSONUtil.getString(jo, "st_target_id");
							if (str != null && str.indexOf(",") != -1) {
								String[] split = str.split(",");
								if (split != null && split.length == 2) {
									intent.putExtra("SHOP_ID",
											Integer.parseInt(split[0]));
									intent.putExtra("CARD_ID",
											Integer.parseInt(split[1]));
								}
							}
							startActivity(intent);
						}
					});
					break;
				case 5:
					// 动态
					norImg = itemV.findViewById(R.id.userImg);
					tv_username = itemV.findViewById(R.id.tv_username);
					// 标签
					final View ly_tag51 = itemV.findViewById(R.id.ly_tag1);
					final View ly_tag52 = itemV.findViewById(R.id.ly_tag2);

					ly_tag51.setVisibility(View.VISIBLE );
					ly_tag52.setVisibility(View.VISIBLE);
					// 用户头像
					norImg.setVisibility(View.VISIBLE);
					// name
					tv_username.setVisibility(View.VISIBLE);
					// 回复数
					tv_replys.setVisibility(View.VISIBLE);
					// Only this type binds the author picture and name; tapping the picture opens
					// that user by author_user_key, and tapping the row opens the post whose id is
					// st_target_id.
					ViewUtil.bindView(norImg,
							JSONUtil.getString(jo, "author_img_url"),
							"USER_IMG_TYPE");
					ViewUtil.bindView(tv_username,
							JSONUtil.getString(jo, "st_author"));

					norImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									ForumUsr.class);
							intent.putExtra("USER_KEY",
									JSONUtil.getString(jo, "author_user_key"));
							startActivity(intent);
						}
					});

					// 点击动态
					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									PostDetail.class);
							intent.putExtra("POST_ID",
									JSONUtil.getInt(jo, "st_target_id"));
							startActivity(intent);
						}
					});
					break;
				default:
					break;
				}
				return o;
			}
		});
		
		// One listener serves both header entries and chooses the screen by the id of the view
		// that was clicked.
		View.OnClickListener lsn = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ly_theme) {
					Intent intent = new Intent(getBaseActivity(),
							MainSur.class);				
					startActivity(intent);
				}else if (v.getId() == R.id.ly_shop) {
					Intent intent = new Intent(getActivity(),
							SurShopActivity.class);
					startActivity(intent);

				}
				
			}
		};
		//主题
		head.findViewById(R.id.ly_theme).setOnClickListener(lsn);		
		head.findViewById(R.id.ly_shop).setOnClickListener(lsn);

	}

	@Override
	public void firstCall() {
		// Loads only when the list adapter is empty, so showing the page again does not reload
		// data that is already there.
		if (adapter != null && adapter.isEmpty()) {
			super.first();
		}
	}

	@Override
	public JsonAdapter getAdapter() {
		// Returns a bare adapter; its layout, URL and fields are filled in later by bindListItem.
		return new JsonAdapter(getActivity());
	}

	@Override
	public void refresh() {
		// Repeats the loads from bindListItem, so it needs bindListItem to have created
		// gridAdapter and adapterguide first.
		firstTag = true;
		super.refresh();
		gridAdapter.seturl(ConstUrl.get("/forum/tags/first/list", 2));
		adapter.seturl(ConstUrl.get("/forum/section/list", 2));

		gridAdapter.refresh();

		// Reuses the existing banner adapter; its timer keeps running because startTask will not
		// create a second one.
		adapterguide.first(viewPager, indicator);

		// Same counts request as in bindListItem, updating the two header labels.
		Map<String, Object> par = UserDataUtils.getPar();
		DhNet dhNet = getDhNet(
				ConstUrl.get("/forum/user/counts", 2), par);
		dhNet.doPost(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					String expert_user_size = Utils.dealKCount(JSONUtil.getInt(
							jo, "expert_user_size"));
					String forum_user_size = Utils.dealKCount(JSONUtil.getInt(
							jo, "forum_user_size"));
					String str = String.format(
							getResources().getString(
									R.string.expert_user_size), expert_user_size);
					String str1 = String.format(
							getResources().getString(
									R.string.expert_user_size), forum_user_size);
					tv_tag.setText(Html.fromHtml(str));
					tv_tagbt.setText(Html.fromHtml(str1));
				}
			}
		});

	}

}
