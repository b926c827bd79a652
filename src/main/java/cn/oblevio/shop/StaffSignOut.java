/*
 * Shows a staff member's attendance for one shop: a header with today's sign-in state and an
 * action button, above a pinned-header expandable list with one group per month and one row per
 * day. initData posts the staff and shop ids. It turns each month in the reply into a DataGroup
 * plus a DataChild list, kept at the same index in dataGroupOut and dataChildOut, then attaches
 * the adapter that reads those two lists. While scanning, the first record dated today drives
 * dealStatUi, and the dateIsNotGet flag keeps that to one call per load. A successful sign-in or
 * sign-out resets the flag and calls initData again, rebuilding both header and list.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;
import com.talvadex.expandable.ui.StickyLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffSignOut extends BaseActivity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		StickyLayout.OnGiveUpTouchEventListener {
	/**
	 * Intent extra keys, read in onCreate and written by startActivity.
	 */
	public static final String STAFF_ID = "STAFF_ID";
	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private int staff_id;
	private MyexpandableListAdapter adapter;
	private StickyLayout stickyLayout;
	private PinnedHeaderExpandableListView expandableListView;
	private ArrayList<DataGroup> dataGroupOut;
	private ArrayList<ArrayList<DataChild>> dataChildOut;
	private TextView tv_sign;
	private TextView tv_topdesc;
	private TextView tv_desc;
	/**
	 * True until dealStatUi has updated the header for the current load; it is reset to true
	 * before each reload so the next reply can set the header again.
	 */
	private boolean dateIsNotGet = true;
	/**
	 * Created lazily on the first day record and reused; it formats and parses days as yyyy-MM-dd,
	 * and strnow holds today in that form for comparison with att_time.
	 */
	private SimpleDateFormat instancecal;
	private Calendar calendar;
	private int colorW;
	private int tclrGray;
	/**
	 * Time at which the activity was created; placeholder days later than this are left out of the
	 * list.
	 */
	private long nowlong;
	private String strnow;

	@Override
	public void onCreate(Bundle paramBundle) {
		// Row background colors that getChildView picks between by week number.
		colorW = getResources().getColor(R.color.tclrW);
		tclrGray = getResources().getColor(R.color.tclrGray);

		Date now = new Date();
		nowlong = now.getTime();
		// Both ids default to 0 when the extra is absent.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);

		super.onCreate(paramBundle);
		setContentView(R.layout.usr_staff_signout);
		setTitle("考勤签到");
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		initData();
	}

	/**
	 * Each month entry must carry time as yyyy-MM and att_list as a JSON array string of records
	 * with att_time, att_in_time and att_out_time. The view lookups at the end run after the
	 * request is issued; dealStatUi, which the callback calls, writes to those views.
	 */
	void initData() {
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/staff/sign/list", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("shop_id", shop_id);
		final SimpleDateFormat mouthsdf = new SimpleDateFormat("yyyy-MM");
		final SimpleDateFormat mouthsdfdes = new SimpleDateFormat("yyyy年MM月");

		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// A successful reply with no content means no records at all, so the header
					// shows the not-signed-in state and no adapter is set.
					if (response.content == null) {// 暂无考勤记录
						dateIsNotGet = false;
						dealStatUi(null, null, false);
					} else {
						JSONArray dataGroup = response.jSONArray();
						dataGroupOut = new ArrayList<StaffSignOut.DataGroup>();
						dataChildOut = new ArrayList<ArrayList<DataChild>>();

						// A month whose date or record list fails to parse throws inside the try
						// and is skipped whole; because the group and its child list are added
						// together at the end, the two lists stay index-aligned.
						for (int i = 0; i < dataGroup.length(); i++) {
							JSONObject jo = JSONUtil.getJSONObjectAt(dataGroup, i);
							String datestr = JSONUtil.getString(jo, "time");
							try {
								Date datef = mouthsdf.parse(datestr);
								String desct = mouthsdfdes.format(datef);
								DataGroup tmpdata = new DataGroup();
								tmpdata.time = desct;

								String att_list = new String();
								att_list = JSONUtil.getString(jo, "att_list");
								JSONArray list2 = new JSONArray(att_list);

								// setTmp and maptmp index this month's records by day of month, so
								// a later record for the same day replaces an earlier one.
								Set<Integer> setTmp = new HashSet<Integer>();
								ArrayList<DataChild> dataChildOutTmp = new ArrayList<DataChild>();
								Map<Integer, DataChild> maptmp = new HashMap<Integer, DataChild>();
								for (int x = 0; x < list2.length(); x++) {
									JSONObject jotmp = JSONUtil.getJSONObjectAt(list2, x);
									if (instancecal == null) {
										instancecal = new SimpleDateFormat("yyyy-MM-dd");
										calendar = Calendar.getInstance();
										strnow = instancecal.format(new Date()) + "";
									}
									String strold = JSONUtil.getString(jotmp, "att_time");
									Date date = instancecal.parse(strold);

									// Compared as strings, so att_time must match yyyy-MM-dd
									// exactly, zero padding included, to be recognized as today.
									if (dateIsNotGet && strnow.equals(strold)) {// 进行今日考勤判断
										dateIsNotGet = false;
										dealStatUi(JSONUtil.getString(jotmp, "att_in_time"),
												JSONUtil.getString(jotmp, "att_out_time"), true);
									}
									calendar.setTime(date);
									int mouth_of_day = calendar.get(Calendar.DAY_OF_MONTH);
									DataChild childstr = new DataChild();
									// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
									// getWeekStr receives 0 through 6.
									childstr.time = Utils.addPreSero(mouth_of_day) + " ("
											+ Utils.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) - 1) + ")";
									childstr.timesub = JSONUtil.getString(jotmp, "att_in_time") + "-"
											+ JSONUtil.getString(jotmp, "att_out_time");
									childstr.datestr = strold;
									childstr.date = date;
									setTmp.add(mouth_of_day);
									maptmp.put(mouth_of_day, childstr);
								}
								// format(datef) just above left the formatter's calendar set to
								// this month, so this yields the month's length, such as 30 for a
								// 30-day month.
								int count = mouthsdfdes.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
								// Walks from the last day down to day 1, so rows come newest
								// first; for a 30-day month with records on days 3 and 5, days 30
								// to 1 are visited, days 3 and 5 reuse their records and the rest
								// get placeholder rows.
								for (int o = count; o > 0; o--) {
									if (!setTmp.contains(o)) {
										if (instancecal == null) {
											instancecal = new SimpleDateFormat("yyyy-MM-dd");
											calendar = Calendar.getInstance();
											strnow = instancecal.format(new Date()) + "";
										}
										// The day is not zero-padded, e.g. "-7";
										// SimpleDateFormat's default lenient parsing still reads
										// it as day 7.
										String datestrstr = datestr + "-" + o;
										Date date = instancecal.parse(datestrstr);
										calendar.setTime(date);
										int mouth_of_day = calendar.get(Calendar.DAY_OF_MONTH);
										DataChild childstr = new DataChild();
										childstr.time = Utils.addPreSero(mouth_of_day) + " ("
												+ Utils.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) - 1) + ")";
										childstr.timesub = "今日无考勤记录";
										childstr.date = date;
										childstr.datestr = datestrstr;
										// A placeholder's date is at midnight, so today's row is
										// kept while every later day of the current month is
										// dropped; days with records are always kept.
										if (date.getTime() <= nowlong) {
											dataChildOutTmp.add(childstr);
										}
									} else {
										DataChild datastr = maptmp.get(o);
										dataChildOutTmp.add(datastr);
									}
								}
								// The child count is the filtered list length, not the month
								// length, since future days may have been dropped.
								tmpdata.mouth_count = dataChildOutTmp.size();
								for (DataChild item : dataChildOutTmp) {
									if (instancecal == null) {
										instancecal = new SimpleDateFormat("yyyy-MM-dd");
										calendar = Calendar.getInstance();
									}
									// The week number drives the alternating row background in
									// getChildView, so all days of one calendar week share a
									// color.
									calendar.setTime(item.date);
									item.week_of_year = calendar.get(Calendar.WEEK_OF_YEAR);
								}
								dataGroupOut.add(tmpdata);
								dataChildOut.add(dataChildOutTmp);
							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// No record in any month matched today, so the header shows the
						// not-yet-signed-in state.
						if (dateIsNotGet) {// 当月数据没有今日数据，进行今日未登陆记录
							dateIsNotGet = false;
							dealStatUi(null, null, false);
						}
						adapter = new MyexpandableListAdapter(getBaseActivity());
						expandableListView.setAdapter(adapter);

						// Read right after setting a new adapter, while every group is still
						// collapsed, so this equals the group count and every month gets expanded.
						int count = expandableListView.getCount();
						for (int i = 0; i < count; i++) {
							expandableListView.expandGroup(i);
						}
						expandableListView.setOnHeaderUpdateListener(StaffSignOut.this);
						expandableListView.setOnChildClickListener(StaffSignOut.this);
						expandableListView.setOnGroupClickListener(StaffSignOut.this);
						stickyLayout.setOnGiveUpTouchEventListener(StaffSignOut.this);
					}
				}
			}

		});

		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_topdesc = (TextView) findViewById(R.id.tv_topdesc);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
	}

	/**
	 * isEqual true means a record for today was found; then an empty att_out_time means signed in
	 * but not out. The three outcomes fire the refresh event with 3 (signed out), 2 (signed in
	 * only) and 1 (no record today). Only the two unfinished states get a click handler, and the
	 * signed-out state removes it.
	 */
	private void dealStatUi(String att_in_time, String att_out_time, boolean isEqual) {
		boolean isPm = Utils.isPm();
		String topDesc;
		if (isPm) {
			topDesc = "下午好，";
			tv_topdesc.setText(topDesc);
		} else {
			topDesc = "早上好，";
			tv_topdesc.setText(topDesc);
		}

		if (isEqual) {
			if (!att_out_time.equals("")) {
				tv_desc.setText("您在今天" + att_out_time + "已签退。");
				tv_sign.setBackgroundResource(R.drawable.signoutsel);
				tv_sign.setTextColor(getResources().getColor(R.color.tclrW));
				tv_sign.setText("已 签 退");
				tv_sign.setOnClickListener(null);
				App.fireEvent("On_MainStaffFra_StaffSignOut_Reflesh_Int", 3);// 签到已签退
			} else {
				tv_desc.setText("您在今天" + att_in_time + "签到哦，是否现在签退？");
				tv_sign.setBackgroundResource(R.drawable.signoutnor);
				tv_sign.setTextColor(getResources().getColor(R.color.tclrTipRed));
				tv_sign.setText("签 退");
				App.fireEvent("On_MainStaffFra_StaffSignOut_Reflesh_Int", 2);// 签到未签退
				tv_sign.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/staff/sign/out", ConstUrl.TYPE.SHOP_CLIENT));
						dhNet.addParam("staff_id", staff_id);
						dhNet.addParam("shop_id", shop_id);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									// Resetting the flag lets the reloaded data update the header
									// again, now in the signed-out state.
									dateIsNotGet = true;
									initData();
								}
							}
						});
					}
				});
			}
		} else {
			tv_desc.setText("今天您还没有签到哦，是否现在签到？");
			tv_sign.setBackgroundResource(R.drawable.signoutnor);
			tv_sign.setTextColor(getResources().getColor(R.color.tclrTipRed));
			tv_sign.setText("立即签到");
			App.fireEvent("On_MainStaffFra_StaffSignOut_Reflesh_Int", 1);// 签退无数据
			tv_sign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DhNet dhNet = getDhNet();
					dhNet.setUrl(ConstUrl.get("/staff/sign/in", ConstUrl.TYPE.SHOP_CLIENT));
					dhNet.addParam("staff_id", staff_id);
					dhNet.addParam("shop_id", shop_id);
					dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								// After signing in, the reload finds today's record and switches
								// the header to the sign-out prompt.
								dateIsNotGet = true;
								initData();
							}
						}
					});
				}
			});
		}

		// Marks the header as set for this load, whichever branch ran.
		dateIsNotGet = false;
	}

	/**
	 * Opens this screen for the given staff member in the logged-in user's shop; a missing user or
	 * a shop id of 0 shows a login prompt instead.
	 */
	public static void startActivity(final Activity baseActivity, int staff_id) {
		if (UserDataUtils.getInstance() != null) {
			if (UserDataUtils.getInstance().getShop_id() == 0) {
				toast("请先登录");
			} else {
				Intent intent = new Intent(baseActivity, StaffSignOut.class);
				intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
				intent.putExtra(STAFF_ID, staff_id);
				baseActivity.startActivity(intent);
			}
		} else {
			toast("请先登录");
		}
	}

	/**
	 * Returning false leaves the default expand and collapse handling to the list.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Inflated without a parent, so layout params are set here to fill the width.
		View headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.usr_staff_signout_litem_head, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// Mirrors getGroupView for the first visible group: its month label, plus an up arrow when
		// expanded and a down arrow when collapsed.
		TextView textView = (TextView) headerView.findViewById(R.id.tv_date);
		TextView tv_arrow = (TextView) headerView.findViewById(R.id.tv_arrow);
		textView.setText(dataGroupOut.get(firstVisibleGroupPos).time);
		boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);
		if (isExpanded) {
			tv_arrow.setBackgroundResource(R.drawable.arrowu);
		} else {
			tv_arrow.setBackgroundResource(R.drawable.arrowd);

		}
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns true only when the list is scrolled fully to the top, meaning position 0 is
		// first and its view is not shifted above the list's top edge.
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * View holders are cached as row tags so recycled convertViews skip findViewById.
	 */
	class GroupHolder {
		TextView tv_date;
		TextView tv_arrow;
	}

	class ChildHolder {
		TextView tv_desc;
		TextView tv_descsub;
		public View ly_itemv;
	}

	/**
	 * Reads dataGroupOut and dataChildOut directly, so both must be filled and index-aligned
	 * before it is set on the list.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;// 动态布局映射
		private Context context;

		public MyexpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getGroupCount() {
			return dataGroupOut.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Uses mouth_count, which initData sets to the size of the matching child list.
			return dataGroupOut.get(groupPosition).mouth_count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return dataGroupOut.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dataChildOut.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.usr_staff_signout_litem, null);
				groupHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				groupHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
				convertView.setTag(groupHolder);

			} else
				groupHolder = (GroupHolder) convertView.getTag();
			groupHolder.tv_date.setText(dataGroupOut.get(groupPosition).time);
			if (isExpanded) {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
			} else {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			ChildHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.usr_staff_signout_sub_litem, null);
				childHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				childHolder.tv_descsub = (TextView) convertView.findViewById(R.id.tv_descsub);
				childHolder.ly_itemv = convertView.findViewById(R.id.ly_itemv);

				convertView.setTag(childHolder);

			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			DataChild str = dataChildOut.get(groupPosition).get(childPosition);
			childHolder.tv_desc.setText(str.time);
			childHolder.tv_descsub.setText(str.timesub);

			// Even week numbers use the gray color and odd ones white, banding the list by week.
			if (str.week_of_year % 2 == 0) {
				childHolder.ly_itemv.setBackgroundColor(tclrGray);
			} else {
				childHolder.ly_itemv.setBackgroundColor(colorW);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * One day row: time is the day number with its weekday, timesub the in-out times or a
	 * no-record note, date and datestr the day itself, and week_of_year the banding key.
	 */
	public static class DataChild {
		public String time;
		public String timesub;
		public Date date;
		public int week_of_year;
		public String datestr;
	}

	/**
	 * One month header: time is the display label and mouth_count the number of day rows shown.
	 */
	public static class DataGroup {
		public String time;
		public int mouth_count;
	}
}
