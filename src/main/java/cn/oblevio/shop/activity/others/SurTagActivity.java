/*
 * Shows a tag's page of nearby results as one list whose header holds two top tabs, a GPS hint, a
 * grid of sub-tags, a row of forum themes, a child-tag tab strip and an auto-scrolling banner.
 * onCreate asks for a location first, and its callback builds the list and header when the shared
 * adapter is still null; if the adapter already exists, the callback instead rebuilds the
 * nearby-items list through bindSurNurse. The top tabs swap the list between nearby items
 * (bindSurNurse) and nearby shops (bindSurShop), and each of those replaces the shared adapter
 * field and reloads it, while child-tag tabs only change a request parameter on that adapter. When
 * a load seen by onCreate's callback comes back empty, bindMIJI swaps in a paged list of forum
 * posts for the tag. The latitude and longitude fields, taken from the fix or from the last saved
 * location, go into the list requests and are passed on to the search and sub-tag screens.
 */
package cn.oblevio.shop.activity.others;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumDetail;
import cn.oblevio.shop.activity.beautycircle.ForumPic;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;
import cn.oblevio.shop.view.MyViewPager;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurTagActivity extends BaseActivity {

	/**
	 * Banner pager adapter, built at the end of bindListItem; the nearby-list callbacks call its
	 * first() only while isFirst() is still true.
	 */
	private GuidePageAdapter adapteadr;
	/**
	 * Stays true until MyCallBack.onCurrentItem runs once, so the first child-tag selection only
	 * records its id and does not reload the list.
	 */
	private boolean firstFlag = true;
	private ArrayList<View> pageViews;
	private MyViewPager viewPager;
	private String user_id;
	/**
	 * The current nearby list adapter, which bindSurNurse and bindSurShop each replace with a new
	 * instance. Inner classes read this field when they run, so they act on the instance set last.
	 */
	private JsonAdapter adapter;
	/**
	 * Adapter for the forum-post list set up by bindMIJI; the field has the same name as its type.
	 */
	private JsonAdapter JsonAdapter;
	private static final int SEARCH = 400;
	/**
	 * size holds the header grid's total item count, computed on a bound cell while it is still 0;
	 * sizeLast holds how many cells sit in the grid's last row of four.
	 */
	protected int size;
	protected int sizeLast;
	/**
	 * Id of the selected child tag, written by MyCallBack.onCurrentItem and sent with the search
	 * and sub-tag intents; 0 belongs to the tab that addAll puts first.
	 */
	public int child_tages_id;
	private MyTabPageIndicator tab_indicator;
	private XListView listView;
	private JsonAdapter gridViewHeadAd;
	private MyTabPageIndicator tab_indicatorTab;
	private String tag_name;
	private int tag_id;
	/**
	 * Header view inflated in bindListItem; onCreate's load callback looks up ly_botomtag in it.
	 */
	private View head;
	/**
	 * Coordinates kept as strings. latitude stays null until the location callback stores them,
	 * and bindListItem runs inside that callback before they are stored, so a nearby-list bind
	 * started from the header can still see null and take bindSurNurse's delayed path.
	 */
	private String latitude;
	private String longitude;
	public static final String TAG_NAME = "TAG_NAME";
	public static final String TAG_ID = "TAG_ID";
	public static final String TAG_SHOW = "TAG_SHOW";

	/**
	 * Extra key; when true, which is the default, the search menu opens SurTagSearchActivity,
	 * otherwise SurNurseSubActivity.
	 */
	public static final String TAG_FRORM_HOME = "TAG_FRORM_HOME";
	/**
	 * Header hint shown when GPS is off and no fix arrived; tapping it spins gps_tagcircle and
	 * asks for the location again.
	 */
	private View gps_tag;
	private boolean tag_show;
	private Animation mAnimation;
	private View gps_tagcircle;


	private boolean tag_from_home;
	private View shop_border_vs;

	/**
	 * Reads the extras, prepares the list and the spin animation, then leaves everything that
	 * needs coordinates to the location callback; the user id and title are set here regardless.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four extras are optional: the tag id defaults to 0 and both flags default to true.
		tag_name = getIntent().getStringExtra(TAG_NAME);
		tag_id = getIntent().getIntExtra(TAG_ID, 0);
		tag_show = getIntent().getBooleanExtra(TAG_SHOW, true);
		tag_from_home = getIntent().getBooleanExtra(TAG_FRORM_HOME, true);

		// The list is inflated without a parent and becomes the content view only when the
		// location callback builds its header.
		listView = (XListView) getLayoutInflater().inflate(R.layout.xlistview,
				null);
		// Load-more starts off; later load callbacks switch it on or off by page count.
		listView.setPullLoadEnable(false, "");
		// Rotation used on gps_tagcircle during a location retry; the linear interpolator keeps
		// the spin at a constant speed instead of easing.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.circle_ani);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);

		// The progress dialog stays up until the location callback fires, whether or not a fix was
		// found.
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class)
				.showProgressDialog(this, "");
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {

			@Override
			public void onLocation(BDLocation location) {

				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				// While the adapter is null the callback builds the list, its header and the
				// content view; once the adapter exists it stores the new coordinates and rebuilds
				// the nearby-items list instead.
				if (SurTagActivity.this.adapter == null) {
					SurTagActivity.this.adapter = new JsonAdapter(
							getBaseActivity());
					bindListItem(SurTagActivity.this.adapter,
							SurTagActivity.this.listView);

					SurTagActivity.this.listView
							.setAdapter(SurTagActivity.this.adapter);

					setContentView(SurTagActivity.this.listView);

				} else {
					if (location != null) {
						latitude = location.getLatitude() + "";
						longitude = location.getLongitude() + "";
					}
					bindSurNurse();
				}

				// A real fix is saved for later; a null fix falls back to the last saved
				// coordinates.
				if (location != null) {

					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					Utils.setLastLocation(new String[] { latitude, longitude });
				} else {
					String[] latlont = Utils
							.getLastLocation();
					latitude = latlont[0];
					longitude = latlont[1];
				}

				// The hint shows only when GPS is off and no fix arrived, and a fix hides it even
				// with GPS off. For example, GPS off with a null location gives flag true and
				// shows the hint, while GPS on with a null location gives false and hides it.
				boolean flag = !Utils.isGpsOPen(getBaseActivity());
				if (location != null) {
					flag = false;
				}
				if (flag) {
					if (gps_tag != null) {

						gps_tag.setVisibility(View.VISIBLE);

						gps_tag.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// Spins the icon, refreshes the location client and waits one
								// second before asking again; both branches of the inner callback
								// stop the spin.
								gps_tagcircle.startAnimation(mAnimation);
								MyBaiDuUtils.reflesh();
								IDialog dialoger = IocContainer.getShare()
										.get(IDialog.class);
								final Dialog progressDialoger = dialoger
										.showProgressDialog(
												getBaseActivity(), "");
								progressDialoger.show();
								getContentView().postDelayed(new Runnable() {

									@Override
									public void run() {
										MyBaiDuUtils
												.getLocation(
														true,
														new MyBaiDuUtils.LocationCallBack() {

															@Override
															public void onLocation(
																	BDLocation location) {

																if (progressDialoger != null
																		&& progressDialoger
																				.isShowing()) {
																	progressDialoger
																			.dismiss();
																}

																boolean flag = Utils
																		.isGpsOPen(getBaseActivity());

																// GPS is still off, so the spin stops, a toast is
																// shown and the list is left as it was.
																if (!flag) {
																	gps_tagcircle
																			.clearAnimation();
																	toast("请先打开GPS");
																} else {
																	// With a fix, the current adapter is attached again
																	// with refresh and load-more listeners and gets the
																	// new coordinates as parameters; the hint hides only
																	// if the list already has rows.
																	if (location != null) {
																		SurTagActivity.this.listView
																				.setAdapter(adapter);

																		SurTagActivity.this.listView
																				.setXListViewListener(new XListView.IXListViewListener() {

																					@Override
																					public void onRefresh() {
																						adapter.refresh();
																					}

																					@Override
																					public void onLoadMore() {
																						adapter.showNext();
																					}
																				});
																		SurTagActivity.this.adapter
																				.addparam(
																						"longitude",
																						location.getLongitude()
																								+ "");
																		SurTagActivity.this.adapter
																				.addparam(
																						"latitude",
																						location.getLatitude()
																								+ "");

																		if (SurTagActivity.this.gps_tag != null
																				&& adapter.getCount() > 0) {
																			gps_tag.setVisibility(View.GONE);
																		}
																	} else {
																		// Without a fix the hint also hides, but again only
																		// once the list has rows.
																		if (SurTagActivity.this.gps_tag != null
																				&& adapter.getCount() > 0) {
																			gps_tag.setVisibility(View.GONE);
																		}
																	}

																	gps_tagcircle
																			.clearAnimation();
																}
															}
														});
									}
								}, 1000);

							}
						});

					}

				} else if (gps_tag != null) {

					gps_tag.setVisibility(View.GONE);

				}

				// The branch above has just ensured the adapter exists; this step stores the
				// coordinates on it and checks each load for an empty result.
				if (SurTagActivity.this.adapter != null) {
					SurTagActivity.this.adapter.addparam("longitude",
							SurTagActivity.this.longitude);
					SurTagActivity.this.adapter.addparam("latitude",
							SurTagActivity.this.latitude);
					SurTagActivity.this.adapter
							.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

								@Override
								public void callBack(Response response) {
									JSONArray array = response.jSONArray();
									// An empty load (total 0, a null array or no rows) hides the
									// header's bottom area and replaces the list with the
									// forum-post list from bindMIJI.
									if (firstFlagTmp
											&& (response.total == 0
													|| array == null || array
													.length() == 0)) {
										head.findViewById(R.id.ly_botomtag).setVisibility(
												View.GONE);
										bindMIJI();

									}

								}

							});

				}
			}
		});
		// user_id stays null when no user instance exists, and bindSurShop sends it as it is.
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		setTitle(tag_name);

	}

	/**
	 * Replaces the list's adapter with one that pages forum posts for this tag (tag_type
	 * firstLevel, empty search key) and wires pull-to-refresh and load-more to it.
	 */
	@SuppressLint("InflateParams")
	private void bindMIJI() {
		JsonAdapter = new JsonAdapter(this);
		listView.setAdapter(JsonAdapter);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				JsonAdapter.refresh();
			}

			@Override
			public void onLoadMore() {
				JsonAdapter.showNext();
			}
		});

		JsonAdapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(Response response) {
				// Both spinners stop on every response, before pull-load is worked out again.
				listView.stopLoadMore();
				listView.stopRefresh();
				if (response.isSuccess()) {
					int page = JsonAdapter.getPageNo();
					// Pages hold 20 rows. With total 45, page 2 gives 40 < 45 so pull-to-load
					// stays on, and page 3 gives 60 >= 45 so it turns off. A total of 20 or fewer
					// never enables it.
					if (response.total > 20) {
						if (page * 20 >= response.total) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
					} else {
						listView.setPullLoadEnable(false);
					}
				}
			}
		});

		JsonAdapter.setmResource(R.layout.sur_tag_sub_litem);
		JsonAdapter.addparam("tag_id", getIntent().getIntExtra(TAG_ID, 0));
		JsonAdapter.addparam("tag_type", "firstLevel");
		JsonAdapter.seturl(ConstUrl.get("/forum/tags/cheats/list", 2));
		JsonAdapter.addparam("search_key", "");

		// Binding thumb_img_url to norImg also shows that image only when has_img is 1, and makes
		// the whole row open PostDetail with the row's topic_id.
		JsonAdapter.addField(new FieldMap("thumb_img_url", Integer
				.valueOf(R.id.norImg), "Default") {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {

				JSONObject jo = (JSONObject) jobj;
				boolean has_img = JSONUtil.getInt(jo, "has_img") == 1;

				if (has_img) {
					itemV.findViewById(R.id.norImg).setVisibility(
							View.VISIBLE);

				} else {
					itemV.findViewById(R.id.norImg).setVisibility(
							View.GONE);
				}

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra("POST_ID", JSONUtil.getInt(jo,
								"topic_id"));

						startActivity(intent);
					}
				});
				return o;
			}
		});

		JsonAdapter.addField("topic_title", Integer.valueOf(R.id.tv_name));
		JsonAdapter.addField("content", Integer.valueOf(R.id.tv_content));

		JsonAdapter.addField("create_by2", Integer.valueOf(R.id.tv_user));
		JsonAdapter.addField("create_date", Integer.valueOf(R.id.tv_date),
				"date");
		JsonAdapter.addField("topic_hits", Integer.valueOf(R.id.tv_post));
		JsonAdapter.addField("theme_name", Integer.valueOf(R.id.tv_circle));

	}

	/**
	 * Adds one 25 by 25 search icon on the right, identified by SEARCH for onMenuItemClick.
	 */
	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// Both targets get the same extras: coordinates under LAT and LOT, the tag id and the
		// selected child tag id. Only the destination depends on tag_from_home.
		if (item.getId() == SEARCH) {

			if (tag_from_home) {
				Intent intent = new Intent(getApplicationContext(),
						SurTagSearchActivity.class);
				intent.putExtra("LAT", latitude);
				intent.putExtra("LOT", longitude);
				intent.putExtra("TAG_ID", tag_id);
				intent.putExtra("CHILD_TAG_ID", child_tages_id);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						SurNurseSubActivity.class);
				intent.putExtra("LAT", latitude);
				intent.putExtra("LOT", longitude);
				intent.putExtra("TAG_ID", tag_id);
				intent.putExtra("CHILD_TAG_ID", child_tages_id);
				startActivity(intent);
			}

		}
	}

	/**
	 * Inflates the list header and wires its parts: the two top tabs, the GPS hint views, the
	 * sub-tag grid, the child-tag strip with its own request, the forum-theme row requested at
	 * once, and the banner pager sized to the screen.
	 */
	@SuppressLint("InflateParams")
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {

		head = getLayoutInflater().inflate(R.layout.sur_tag_head, null);
		listView.addHeaderView(head);

		tab_indicatorTab = ((MyTabPageIndicator) head
				.findViewById(R.id.tab_indicatorTab));
		tab_indicatorTab.setWeightEnable(true);
		MyCallBackTab myCallBackTab = new MyCallBackTab();
		tab_indicatorTab.setListViewCallBack(myCallBackTab);

		this.gps_tagcircle = head.findViewById(R.id.gps_tagcircle);
		this.shop_border_vs = head.findViewById(R.id.shop_border_vs);
		gps_tag = head.findViewById(R.id.gps_tag);

		// 是否显示头部专区入口
		tag_show = true;

		if (tag_show) {
			head.findViewById(R.id.ly_top1).setVisibility(View.VISIBLE);
			head.findViewById(R.id.ly_top2).setVisibility(View.VISIBLE);
			GridView gridViewHead = (GridView) head
					.findViewById(R.id.gridViewHead);
			// The grid adapter asks for sub-tags under parent_id tag_id; it is not loaded here but
			// from the nearby list's load callback while it is still empty.
			gridViewHeadAd = new JsonAdapter(this, R.layout.sur_tag_titem);
			gridViewHeadAd.seturl(ConstUrl.get("/forum/tags/sublayer/list", 2));
			gridViewHeadAd.addparam("parent_id", this.tag_id);
			final HashSet<Integer> tmpLastIndex = new HashSet<Integer>();

			gridViewHeadAd.addField(new FieldMap("tag_name", Integer
					.valueOf(R.id.tv_name)) {
				@Override
				public Object fix(View itemV, final Integer position, Object o,
						final Object jo) {

					// Worked out while size is 0, sizeLast counts the cells in the last row of
					// four. With a total of 10, 10 % 4 is 2, so sizeLast = 10 - 8 = 2 and the set
					// gets 10 and 9. With a total of 8, the first branch gives |8 - 12| = 4, so
					// cells 5 to 8 are marked.
					int total = gridViewHeadAd.getTotal();
					if (size == 0) {
						size = total;
						if (size % 4 == 0) {
							sizeLast = Math
									.abs(total - (((total / 4) + 1) * 4));
						} else {
							sizeLast = Math.abs(total - ((total / 4) * 4));
						}
						for (int i = 0; i < sizeLast; i++) {
							tmpLastIndex.add(size - i);
						}
						Utils.Log("tmpLastIndex====================="
								+ tmpLastIndex);
					}

					// The right divider hides on each fourth cell, which ends a row, and on the
					// last cell; positions are 0-based, so position 3 is the fourth cell.
					if ((position + 1) % 4 == 0) {

						itemV.findViewById(R.id.line).setVisibility(View.GONE);
					} else if (position + 1 == gridViewHeadAd.getCount()) {

						itemV.findViewById(R.id.line).setVisibility(View.GONE);
					} else {
						itemV.findViewById(R.id.line)
								.setVisibility(View.VISIBLE);
					}

					// Cells in the last row, marked by their 1-based index, lose their bottom
					// divider.
					if (tmpLastIndex.contains(position + 1)) {
						itemV.findViewById(R.id.line_bottom).setVisibility(
								View.GONE);
					}

					itemV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// skip_type 1 opens SurTagSubActivity with the clicked sub-tag plus
							// this screen's tag, child tag and coordinates; 2 opens ForumPic for
							// the row's theme; other values do nothing.
							int skip_type = JSONUtil.getInt((JSONObject) jo,
									"skip_type");

							if (skip_type == 1) {
								Intent intent = new Intent(
										getApplicationContext(),
										SurTagSubActivity.class);
								intent.putExtra("TAG_ID",
										JSONUtil.getInt((JSONObject) jo,
												"tag_id"));
								intent.putExtra("TAG_NAME", JSONUtil
										.getString((JSONObject) jo, "tag_name"));
								intent.putExtra("LAT", latitude);
								intent.putExtra("LOT", longitude);
								intent.putExtra("TAG_ID_S", tag_id);
								intent.putExtra("CHILD_TAG_ID",child_tages_id);

								startActivity(intent);

							} else if (skip_type == 2) {

								Intent intent = new Intent(
										getApplicationContext(),
										ForumPic.class);
								intent.putExtra("THEME_ID",
										JSONUtil.getInt((JSONObject) jo,
												"theme_id"));

								startActivity(intent);
							}
						}
					});
					return o;
				}
			});

			gridViewHead.setAdapter(gridViewHeadAd);
			gridViewHeadAd.setOnTempLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

				@Override
				public void callBack(Response response) {

				}
			});
		} else {
			head.findViewById(R.id.ly_top1).setVisibility(View.GONE);
			head.findViewById(R.id.ly_top2).setVisibility(View.GONE);

		}

		// Child-tag strip with a white background and styled tabs, filled once initCallBack's
		// request returns.
		tab_indicator = ((MyTabPageIndicator) head
				.findViewById(R.id.tab_indicator));
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);

		tab_indicator.setBackgroundColor(Color.WHITE);
		tab_indicator
				.setTagBackGroupRes(R.drawable.custom_tab_indicator_style1);

		initCallBack(myCallBack);

		// Forum themes for this tag are requested at once and built as plain child views of
		// imgContent rather than through an adapter.
		Map<String, Object> params1 = UserDataUtils.getPar();

		params1.put("tags_id", this.tag_id);
		DhNet dhNet = this.getDhNet(ConstUrl.get("/forum/theme/listByTags", 2),
				params1);

		final ViewGroup imgContent = (ViewGroup) head
				.findViewById(R.id.imgContent);
		addIgnoreView(imgContent);

		dhNet.doPost(new NetCallBack(null) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					// Cleared first so that a repeated response does not stack duplicate rows.
					imgContent.removeAllViews();
					JSONArray array = response.jSONArray();
					if (array != null && array.length() != 0) {
						for (int i = 0; i < array.length(); i++) {
							View item = getLayoutInflater().inflate(
									R.layout.sur_tag_circle_litem, null);
							imgContent.addView(item);

							final JSONObject jo = JSONUtil.getJSONObjectAt(
									array, i);

							ViewUtil.bindView(item.findViewById(R.id.tv_name),
									JSONUtil.getString(jo, "theme_name"));
							ViewUtil.bindView(item.findViewById(R.id.tv_desc),
									JSONUtil.getString(jo, "intro"));
							ViewUtil.bindView(item.findViewById(R.id.tv_add),
									JSONUtil.getString(jo, "follow_count"),
									"TYPE_COUNT");

							ViewUtil.bindView(item.findViewById(R.id.tv_daren),
									JSONUtil.getString(jo, "expert_count"),
									"TYPE_COUNT");
							ViewUtil.bindView(item.findViewById(R.id.tv_big),
									JSONUtil.getString(jo, "essence_count"),
									"TYPE_COUNT");

							ViewUtil.bindView(item.findViewById(R.id.tv_topic),
									JSONUtil.getString(jo, "topic_count"),
									"TYPE_COUNT");

							ViewUtil.bindView(
									item.findViewById(R.id.connerImg),
									JSONUtil.getString(jo, "img_url"),
									"POST_IMG_TYPE");

							item.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									Intent intent = new Intent(
											getBaseActivity(),
											ForumDetail.class);
									intent.putExtra("THEME_ID",
											JSONUtil.getInt(jo, "theme_id"));
									startActivity(intent);

								}
							});

							View line_end = item.findViewById(R.id.line_end);

							// The last row's end divider goes INVISIBLE, which keeps its space in
							// the layout, unlike GONE.
							if (i == array.length() - 1) {
								line_end.setVisibility(View.INVISIBLE);
							}
						}

					} else {
						// With no themes, the border view under that row is hidden.
						shop_border_vs.setVisibility(View.GONE);
					}

				} else if (ConstUrl.LOG_ENABLE) {
					// A failed request shows the server message only when ConstUrl.LOG_ENABLE is
					// set; otherwise it is silent.
					App.toast(response.msg);
				}
			}
		});

		ly_vp = head.findViewById(R.id.ly_vp);

		// The banner box is a full-width strip one fifth as tall as the screen width; a 1080-pixel
		// width gives 216 pixels.
		int width = getScreenWidth(getBaseActivity());
		int height = width * 2 / 10;

		LinearLayout.LayoutParams paramsar = new LinearLayout.LayoutParams(width, height);
		ly_vp.setLayoutParams(paramsar);

		this.viewPager = (MyViewPager) head.findViewById(R.id.vp);
		addIgnoreView(viewPager);
		// The adapter's constructor also creates pageViews, which is null until this line runs.
		adapteadr = new GuidePageAdapter();
	}

	/**
	 * Set back to true after bindSurNurse's delayed first load; MyCallBack.onCurrentItem clears it
	 * to skip one reload.
	 */
	protected boolean flagDelay = true;

	private View ly_vp;

	/**
	 * Replaces the shared adapter with a nearby-items list that sends the coordinates, tages_id
	 * and child_tages_id. Paging goes through Utils.dealPageAdapter, whose callback also loads the
	 * header grid and, the first time, the banner.
	 */
	@SuppressLint("InflateParams")
	public void bindSurNurse() {

		this.adapter = new JsonAdapter(getBaseActivity());

		this.adapter.setmResource(R.layout.sur_nurse_litem);
		this.adapter.addparam("longitude", this.longitude);
		this.adapter.addparam("latitude", this.latitude);
		this.adapter.addparam("tages_id", this.tag_id);
		this.adapter.addparam("child_tages_id", this.child_tages_id);

		adapter.seturl(ConstUrl.get("/shop/get/tages/massage", 1));
		adapter.addField("item_name", Integer.valueOf(R.id.tv_name));
		adapter.addField("img_url", Integer.valueOf(R.id.postImg), "Default");
		// Price, first price and shop name are shown after a fixed text prefix, and distance is
		// formatted by Utils.dealDistance.
		adapter.addField(new FieldMap("price", Integer.valueOf(R.id.tv_price)) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jo) {

				return "价格:" + o;
			}
		});
		adapter.addField(new FieldMap("first_price", Integer
				.valueOf(R.id.tv_capity)) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jo) {

				return "首尝价:" + o;
			}
		});
		adapter.addField(new FieldMap("distance", Integer
				.valueOf(R.id.tv_location)) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jo) {

				return Utils.dealDistance(o);
			}
		});

		adapter.addField(new FieldMap("shop_name", Integer
				.valueOf(R.id.tv_shopname)) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {

				// Besides its label, the shop-name field makes the whole row open ShopNurseHome
				// with the row's id, shop id and shop name. It also passes the certification star,
				// margin_list, oblevio_price and price to the Utils helpers that decorate the row.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject) jobj;
						Intent intent = new Intent(getApplicationContext(),
								ShopNurseHome.class);
						intent.putExtra("NURSE_ID", JSONUtil.getInt(jo, "id"));
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("SHOP_NAME",
								JSONUtil.getString(jo, "shop_name"));

						startActivity(intent);
					}
				});

				int shop_certification_star = JSONUtil.getInt(
						(JSONObject) jobj, "shop_certification_star");
				JSONObject jo = (JSONObject) jobj;
				Utils.dealMarginSmal(itemV,
						JSONUtil.getString(jo, "margin_list"),
						shop_certification_star);

				Utils.dealOblevioPrice(itemV,
						JSONUtil.getFloat(jo, "oblevio_price") + "",
						JSONUtil.getString(jo, "price"));

				return "店家:" + o;
			}
		});

		Utils.dealPageAdapter(listView, adapter, new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(Response response) {
				// After a load, while the sub-tag grid is still empty it is loaded, and the banner
				// is loaded only if isFirst is still set, so it is requested once.
				if (gridViewHeadAd != null && gridViewHeadAd.isEmpty()) {
					gridViewHeadAd.first();
					if (adapteadr != null && viewPager != null
							&& adapteadr.isFirst()) {
						adapteadr.first(viewPager);
					}
				}

			}
		});

		// With no coordinates yet, the first load waits one second and then sets flagDelay, so the
		// next child-tag selection does not start a second load.
		if (latitude == null) {
			getContentView().postDelayed(new Runnable() {

				@Override
				public void run() {
					adapter.first();
					flagDelay = true;
				}
			}, 1000);
		} else {
			adapter.first();
		}
	}

	/**
	 * Replaces the shared adapter with a nearby-shop list (flag "2" and user_id) and loads it at
	 * once without waiting for coordinates.
	 */
	public void bindSurShop() {

		this.adapter = new JsonAdapter(getBaseActivity());
		
		this.adapter.addparam("longitude", this.longitude);
		this.adapter.addparam("latitude", this.latitude);
		this.adapter.addparam("flag", "2");
		this.adapter.addparam("user_id", this.user_id);

		adapter.seturl(ConstUrl.get("/nearby/get/shoplist", 1));
		adapter.setmResource(R.layout.sur_shop_litem);
		adapter.addField("shop_name", Integer.valueOf(R.id.tv_name));
		adapter.addField("shop_img_url", Integer.valueOf(R.id.norImg),
				"Default");

		adapter.addField(new FieldMap("shop_addr", Integer
				.valueOf(R.id.tv_saddress)) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				// The row opens ShopHomeActivity for its shop_id with SHOP_GET true, and Utils
				// helpers draw the star rating, margins and credit level before the address gets
				// its prefix.
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ShopHomeActivity.class);
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt((JSONObject) jobj, "shop_id"));
						intent.putExtra("SHOP_GET", true);

						startActivity(intent);
					}
				});

				int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
				Utils.bindShopStar(shop_certification_star, itemV);
				Utils.dealMargin(itemV,JSONUtil.getString(jo, "margin_list"),shop_certification_star);

				LinearLayout shop_lv = (LinearLayout) itemV.findViewById(R.id.shop_lv);
				Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);

				return "地址:" + o;
			}
		});

		adapter.addField(new FieldMap("distance", Integer
				.valueOf(R.id.tv_location)) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jo) {

				return Utils.dealDistance(o);
			}
		});

		Utils.dealPageAdapter(listView, adapter, new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(Response response) {
				if (gridViewHeadAd != null && gridViewHeadAd.isEmpty()) {
					gridViewHeadAd.first();
					if (adapteadr != null && viewPager != null
							&& adapteadr.isFirst()) {
						adapteadr.first(viewPager);
					}
				}
			}
		});

		adapter.first();
	}

	/**
	 * Requests the child tags of this tag and hands the array to myCallBack, which puts one extra
	 * tab in front and refreshes the strip.
	 */
	@SuppressWarnings("rawtypes")
	private void initCallBack(final MyCallBack myCallBack) {

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("tages_id", this.tag_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/child/tages", 1), par);
		dhNet.doPost(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				myCallBack.addAll(response.jSONArray());

			}
		});
	}

	/**
	 * Banner pager over the outer pageViews list. first() requests banners and builds one page per
	 * entry; a Timer then bumps pageIndex every 5 seconds, and mHandler moves the pager, wrapping
	 * to page 0 past the end.
	 */
	class GuidePageAdapter extends PagerAdapter {

		/**
		 * True until first() runs; the nearby-list callbacks check it so the banner request is
		 * made once.
		 */
		private boolean isFirst = true;

		public boolean isFirst() {
			return isFirst;
		}

		public void setFirst(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		private ViewPager viewPager;
		Timer mTimer;
		TimerTask mTask;
		boolean isTaskRun;

		public void first(final ViewPager viewPager) {

			isFirst = false;

			this.viewPager = viewPager;

			String url = ConstUrl.get("/forum/tags/banner/list", 2);
			Map<String, Object> map = UserDataUtils.getPar();
			map.put("tag_id", tag_id);
			DhNet dhNet = getDhNet(url, map);

			dhNet.doPost(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {

					if (response.isSuccess()) {

						// The offscreen limit equals the reported total, so that many banner pages
						// stay attached on each side while scrolling.
						viewPager.setOffscreenPageLimit(response.total);
						JSONArray array = response.jSONArray();
						if (array != null && array.length() != 0) {
							// A null or empty array hides the banner box; a failed response leaves
							// it as it was.
							ly_vp.setVisibility(View.VISIBLE);
							if (pageViews != null) {
								pageViews.clear();
							}

							for (int i = 0; i < array.length(); i++) {
								final JSONObject jo = JSONUtil.getJSONObjectAt(
										array, i);

								View viewTmp = getBaseActivity()
										.getLayoutInflater().inflate(
												R.layout.img_banner, null);
								ViewUtil.bindView(viewTmp
										.findViewById(R.id.bannerImg), JSONUtil
										.getString(jo, "img_url"));

								viewTmp.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Only banner_type 6 acts, opening PostDetail.
										// banner_target must hold an integer string, since
										// Integer.parseInt throws on anything else.
										LogUtils.log("click" + jo + "");
										int banner_type = JSONUtil.getInt(jo,
												"banner_type");
										switch (banner_type) {
										case 0:
											break;
										case 1:

											break;
										case 2:

											break;
										case 3:

											break;
										case 4:

											break;
										case 5:

											break;
										case 6:

											Intent intent = new Intent(
													getBaseActivity(),
													PostDetail.class);
											intent.putExtra("POST_ID", Integer
													.parseInt(JSONUtil
															.getString(jo,
																	"banner_target")));
											startActivity(intent);

											break;

										default:
											break;
										}
									}
								});
								pageViews.add(viewTmp);
							}
							viewPager.setAdapter(adapteadr);
							viewPager
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										@Override
										public void onPageSelected(int position) {
											// A manual swipe updates pageIndex, so the next timer
											// tick carries on from the page the user left.
											pageIndex = position;
										}

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
										}

										@Override
										public void onPageScrollStateChanged(
												int state) {
											System.out.println("state:" + state);
											// State 0 is SCROLL_STATE_IDLE and 1 is
											// SCROLL_STATE_DRAGGING. On idle with no timer
											// running, the pager snaps to pageIndex and the timer
											// starts.
											if (state == 0 && !isTaskRun) {
												setCurrentItem();
												startTask();
											} else if (state == 1 && isTaskRun) {

											}
										}
									});
							startTask();
						} else {
							ly_vp.setVisibility(View.GONE);
						}
					}
				}
			});

		}

		/**
		 * Creates the timer only if none exists, so repeated calls add no second ticker; the first
		 * tick comes after 5 seconds, then one every 5 seconds.
		 */
		public void startTask() {
			if (mTimer == null) {
				isTaskRun = true;
				mTimer = new Timer();
				mTask = new TimerTask() {

					@Override
					public void run() {
						// Runs on the Timer thread, so it only bumps the index and posts to
						// mHandler, which changes the pager on the thread that created the
						// adapter.
						pageIndex++;
						mHandler.sendEmptyMessage(0);
					}
				};
				mTimer.schedule(mTask, 5000, 5000);
			}

		}

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				setCurrentItem();
			}
		};

		int pageIndex = 0;

		/**
		 * Wraps the index: with 3 banners the ticks go 0, 1, 2, then pageIndex 3 resets to 0 and
		 * the pager animates back to the first page.
		 */
		public void setCurrentItem() {

			if (pageIndex >= pageViews.size()) {
				pageIndex = 0;
			}
			viewPager.setCurrentItem(pageIndex, true);
		}

		public GuidePageAdapter() {
			pageViews = new ArrayList<View>();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View view, int position, Object arg2) {
			// Removes the page only while position still indexes pageViews, since first() may have
			// cleared the list.
			if (position <= pageViews.size() - 1) {
				((ViewPager) view).removeView(pageViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Returns the page view itself, which isViewFromObject matches by identity.
			final View view = pageViews.get(position);
			((ViewPager) container).addView(view);
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	/**
	 * Feeds the child-tag strip from a JSON array whose first entry has child_tages_id 0.
	 * Selecting a tab stores its id on the shared adapter and reloads it, except for the first
	 * selection and for one selection after a delayed load.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

		private JSONArray jsonArray;

		@Override
		public int getCount() {
			return jsonArray == null ? 0 : jsonArray.length();
		}

		@Override
		public void onCurrentItem(int item) {

			final JSONObject jo = getJobj(item);

			if (jo != null) {
				// The id is stored in child_tages_id, which the search and sub-tag intents read,
				// and is also sent as a request parameter.
				adapter.addparam("child_tages_id", (child_tages_id = JSONUtil
						.getInt(jo, "child_tages_id")));
				// The order matters: the first selection is skipped, then one selection is skipped
				// while flagDelay is set, and any other selection calls first() on the current
				// adapter.
				if (firstFlag) {
					firstFlag = false;
				} else if (flagDelay) {
					flagDelay = false;

				} else {
					adapter.first();
				}
			}

		}

		@Override
		public boolean onCurrentItemBefore(int item) {

			return true;
		}

		@SuppressWarnings("deprecation")
		public void addAll(JSONArray jsonArray) {
			// A null array is replaced only in the parameter, so the strip still gets the leading
			// tab on its own.
			if (jsonArray == null) {
				jsonArray = new JSONArray();
			}

			JSONObject jo = new JSONObject();
			JSONUtil.put(jo, "tages_name", "全部");
			JSONUtil.put(jo, "child_tages_id", 0);

			JSONArray tmp = new JSONArray();
			tmp.put(jo);
			for (int i = 0; i < jsonArray.length(); i++) {
				tmp.put(JSONUtil.getJSONObjectAt(jsonArray, i));
			}

			this.jsonArray = tmp;

			tab_indicator.notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int i) {

			return JSONUtil.getString(getJobj(i), "tages_name");
		}

		/**
		 * Returns null while no array has arrived, which onCurrentItem checks for.
		 */
		private JSONObject getJobj(int i) {
			return jsonArray == null ? null : JSONUtil
					.getJSONObjectAt(jsonArray, i);
		}

		@Override
		public int getIconResId(int i) {

			return 0;
		}
	}

	/**
	 * Two fixed top tabs: item 0 shows the child-tag strip and binds the nearby-items list, and
	 * item 1 hides the strip and binds the nearby-shop list, so each selection builds a new
	 * adapter.
	 */
	public class MyCallBackTab implements MyTabPageIndicator.ListViewCallBack {

		private String[] titles = { "周边项目", "周边店铺" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public void onCurrentItem(int item) {

			if (item == 0) {

				if (tab_indicator != null) {
					tab_indicator.setVisibility(View.VISIBLE);
				}

				bindSurNurse();

			} else if (item == 1) {

				if (tab_indicator != null) {
					tab_indicator.setVisibility(View.GONE);
				}

				bindSurShop();
			}

		}

		@Override
		public boolean onCurrentItemBefore(int item) {

			return true;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public int getIconResId(int i) {

			return 0;
		}
	}

	/**
	 * Cancels the banner timer and drops queued handler messages so that ticks stop moving the
	 * pager once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (adapteadr != null) {
			if (adapteadr.mTimer != null) {
				adapteadr.mTimer.cancel();
			}
			adapteadr.mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Gates the empty-result check in onCreate's load callback.
	 */
	private boolean firstFlagTmp = true;
	private static final int TOPIC_TYPE = 6;

}
