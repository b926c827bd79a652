/*
 * Fetches staff salaries for one date, grouped by level, and shows them in an expandable list
 * whose top group header stays pinned while scrolling. onCreate reads the date from the intent,
 * saves it to shared preferences under query_date, and calls initDataReflesh. That method posts
 * the request, and its callback parses each level into an OutGroupItemData holding InnerItemData
 * staff entries. The callback then builds MyexpandableListAdapter on the same listData list and
 * wires up the child-click and header listeners. The adapter, the click listener and
 * updatePinnedHeader all index into that one shared listData list. Tapping a staff row opens
 * StaffInfoActivity with that staff id and the date.
 */
package cn.oblevio.shop.activity.workbench.financereport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.staffmanage.view.StaffInfoActivity;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffFinanceStaffWage extends BaseActivity implements
		PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	private PinnedHeaderExpandableListView expandableListView;

	private MyexpandableListAdapter adapter;

	/**
	 * Stays null until the first successful response, which is why updatePinnedHeader checks it
	 * for null. Each successful response replaces it with a new list.
	 */
	private ArrayList<OutGroupItemData> listData;

	private static final String DATE_STR = "DATE_STR";

	/**
	 * The query date from the intent; it is sent as a request parameter and passed on when a staff
	 * row is tapped.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_finance_report_expand);

		// The date must be read before initDataReflesh runs, because the request parameters use
		// it.
		date = getIntent().getStringExtra(DATE_STR);
		SharePreferencesUtils spu = new SharePreferencesUtils(getActivity());
		spu.put("query_date", date);

		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);

		setTitle("员工工资");

		initDataReflesh();

	}

	/**
	 * Builds the parameter map from UserDataUtils.getPar() plus user_id, shop_id and date, then
	 * posts it to the salary endpoint.
	 */
	private void initDataReflesh() {

		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/salary", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("date", date);
		dhNet.setParams(par);

		dhNet.doPostInDialog(new NetCallBack(this.getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// Only a successful response is parsed; otherwise the list and adapter are left
				// untouched, which on first load means nothing is shown.
				if (response.isSuccess()) {
					try {
						listData = new ArrayList<StaffFinanceStaffWage.OutGroupItemData>();
						JSONArray array = response.jSONArray();
						for (int i = 0; i < array.length(); i++) {

							// Every array element becomes a group, even one without a staff_list,
							// so a level with no staff still appears as a group with zero
							// children.
							JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
							String level_name = JSONUtil.getString(jo,
									"level_name");

							OutGroupItemData itemData = new OutGroupItemData();
							itemData.level_name = level_name;
							itemData.listData = new ArrayList<StaffFinanceStaffWage.InnerItemData>();
							listData.add(itemData);

							try {
								// staff_list is read as text and parsed again as a JSON array. A
								// null or blank value is skipped. A parse failure is caught here,
								// so the group keeps any children parsed before the failure and
								// the outer loop moves on to the next level.
								String staff_list = JSONUtil.getString(jo,
										"staff_list");
								if (staff_list != null
										&& !staff_list.trim().equals(""))
									try {
										JSONArray arraytmp = new JSONArray(
												staff_list);
										for (int j = 0; j < arraytmp.length(); j++) {
											JSONObject joinner = JSONUtil
													.getJSONObjectAt(arraytmp,
															j);
											InnerItemData innerItemData = new InnerItemData();
											innerItemData.img_url = JSONUtil.getString(joinner, "img_url");
											innerItemData.img_url2 = JSONUtil.getString(joinner, "img_url2");
											innerItemData.staff_salary = JSONUtil.getString(joinner, "staff_salary");
											innerItemData.staff_name = JSONUtil.getString(joinner, "staff_name");
											// Kept as an Integer; the click listener unboxes it
											// when launching StaffInfoActivity.
											innerItemData.staff_id = JSONUtil.getInt(joinner, "staff_id");
											itemData.listData
													.add(innerItemData);
										}
									} catch (RuntimeException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}

							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						adapter = new MyexpandableListAdapter(
								StaffFinanceStaffWage.this.getBaseActivity(), listData);

						expandableListView
								.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

									@Override
									public boolean onChildClick(
											ExpandableListView parent,
											View v, int groupPosition,
											int childPosition, long id) {
										
										// The positions index straight into listData, which
										// matches the adapter's order because the adapter wraps
										// the same list.
										InnerItemData listDataItem = listData.get(
												groupPosition).listData
												.get(childPosition);
										StaffInfoActivity.startActivity(StaffFinanceStaffWage.this.getActivity(),
												listDataItem.staff_id.intValue(), date);
										// Returning false reports the click as not consumed, so
										// the list's default child-click handling still runs.
										return false;
									}
								});
						expandableListView
								.setOnHeaderUpdateListener(StaffFinanceStaffWage.this);
						expandableListView.setAdapter(adapter);

						// expand every group
						int count = expandableListView.getCount();
						for (int i = 0; i < count; i++) {
							expandableListView.expandGroup(i);
						}

					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}
		});

	}

	/**
	 * Launches this screen with the date that the salary request and the staff detail screen will
	 * use.
	 */
	public static void startActivity(BaseActivity baseActivity,
			String thisDateStr) {
		Intent intent = new Intent(baseActivity, StaffFinanceStaffWage.class);
		intent.putExtra(DATE_STR, thisDateStr);
		baseActivity.startActivity(intent);
	}

	@Override
	public View getPinnedHeader() {
		// Inflates the same layout as the group rows, so the pinned header looks like a group
		// header. Explicit layout params are needed because the view is inflated without a parent.
		View headerView = getLayoutInflater().inflate(
				R.layout.usr_staff_finace_report_staffsalary_litem, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView tv_itemname = (TextView) headerView
				.findViewById(R.id.tv_itemname);
		TextView tv_arrow = (TextView) headerView.findViewById(R.id.tv_arrow);

		// An unknown position (-1), no data yet, or a position past the end leaves the header as
		// it was; otherwise it shows that group's level name and an up or down arrow for its
		// expanded state.
		if (firstVisibleGroupPos == -1 || listData == null
				|| listData.size() <= firstVisibleGroupPos) {

		} else {
			OutGroupItemData firstVisibleGroup = listData
					.get(firstVisibleGroupPos);

			tv_itemname.setText(firstVisibleGroup.level_name);

			boolean isExpanded = expandableListView
					.isGroupExpanded(firstVisibleGroupPos);
			if (isExpanded) {
				tv_arrow.setBackgroundResource(R.drawable.arrowu);
			} else {
				tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}
		}

	}

	/**
	 * Two-level adapter: groups are the levels in listData, and children are each level's staff
	 * entries.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;

		private List<OutGroupItemData> dataGroupOut;

		@SuppressWarnings("unused")
		private Context context;

		public MyexpandableListAdapter(Context context,
				List<OutGroupItemData> dataGroupOut) {
			this.context = context;
			this.dataGroupOut = dataGroupOut;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return dataGroupOut.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null child list counts as zero children, though the parser above always sets a
			// list.
			return dataGroupOut.get(groupPosition).listData != null ? dataGroupOut
					.get(groupPosition).listData.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return dataGroupOut.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dataGroupOut.get(groupPosition).listData.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions. Child ids restart at 0 in each group, so a child id is
			// unique only within its group.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// View-holder pattern: a reused convertView carries its holder in its tag, so
			// findViewById runs only when the row is first inflated.
			GroupHolder groupHolder = null;
			if (null == convertView) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(
						R.layout.usr_staff_finace_report_staffsalary_litem,
						null);
				groupHolder.tv_itemname = (TextView) convertView
						.findViewById(R.id.tv_itemname);
				groupHolder.tv_arrow = (TextView) convertView
						.findViewById(R.id.tv_arrow);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			OutGroupItemData item = dataGroupOut.get(groupPosition);
			groupHolder.tv_itemname.setText(item.level_name);
			if (isExpanded) {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
			} else {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}
			return convertView;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder = null;
			if (null == convertView) {
				childHolder = new ChildHolder();
				convertView = inflater
						.inflate(
								R.layout.usr_staff_finace_report_staffsalary_litem_sub,
								null);
				childHolder.userImg = convertView.findViewById(R.id.userImg);
				childHolder.tv_staffname = (TextView) convertView
						.findViewById(R.id.tv_staffname);
				childHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			InnerItemData listDataItem = dataGroupOut.get(groupPosition).listData
					.get(childPosition);
			// The salary string from the server is shown as received, with no number formatting.
			childHolder.tv_money.setText(listDataItem.staff_salary + "");
			childHolder.tv_staffname.setText(listDataItem.staff_name);
			// Visibility is set on every bind so that a recycled row always shows the avatar view;
			// the image comes from img_url2 through BaseActivity.bv.
			childHolder.userImg.setVisibility(View.VISIBLE);
			BaseActivity.bv(childHolder.userImg, listDataItem.img_url2, "USER_IMG_TYPE");

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {

			TextView tv_arrow;

			TextView tv_itemname;

		}

		class ChildHolder {

			public TextView tv_money;

			public TextView tv_staffname;

			public View userImg;

		}
	}

	/**
	 * @Description 一级item实体对象
	 */
	public static class OutGroupItemData {
		/**
		 * Shown both in the group row and in the pinned header.
		 */
		public String level_name;

		/**
		 * Staff entries in the order the server's staff_list gives them.
		 */
		public List<InnerItemData> listData;
	}

	/**
	 * @Description 二级item实体对象
	 */
	public static class InnerItemData {
		public String img_url;
		public String img_url2;
		public String staff_salary;
		public String staff_name;
		/**
		 * Passed to StaffInfoActivity when this row is tapped.
		 */
		public Integer staff_id;
	}
}
