/*
 * Shows a date's stock-purchase expenses as an expandable list, one group per returned entry with
 * its items as children. On creation it posts the user id, shop id and the date from the launching
 * intent to the stock list endpoint. The success callback parses each entry and its nested item
 * array into listData, then attaches the adapter and the pinned-header listener and expands every
 * group. The adapter and updatePinnedHeader read the same listData, and the pinned header copies
 * the first visible group's name, amount and arrow state.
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
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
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

public class StaffFinanceExpand extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	/**
	 * Intent extra key that startActivity writes and initDataReflesh reads back, so both sides
	 * must use this constant.
	 */
	private static final String DATE_STR = "DATE_STR";
	private PinnedHeaderExpandableListView expandableListView;

	/**
	 * Null until a successful response is parsed, so updatePinnedHeader checks it for null. The
	 * adapter holds this same list reference rather than its own copy.
	 */
	private ArrayList<OutGroupItemData> listData;

	private MyexpandableListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_finance_report_expand);
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		setTitle("进货支出");

		initDataReflesh();
	}

	private void initDataReflesh() {
		DhNet dhNet = getDhNet();
		
		dhNet.setUrl(ConstUrl.get("/finance/stock/list", 6));

		Map<String, Object> par = UserDataUtils.getPar();
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		// If the activity was started without the extra, getStringExtra returns null and null is
		// sent as the date.
		par.put("date", getIntent().getStringExtra(DATE_STR));

		dhNet.setParams(par);
		// Everything after this happens only in the callback. On failure no adapter is set, so the
		// list stays empty.
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					try {
						// A fresh list is built on each response instead of appending to the
						// previous one.
						listData = new ArrayList<StaffFinanceExpand.OutGroupItemData>();
						JSONArray array = response.jSONArray();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
							String stock_name = JSONUtil.getString(jo, "stock_name");
							int if_image = JSONUtil.getInt(jo, "if_image");
							String stock_money = JSONUtil.getString(jo, "stock_money");

							OutGroupItemData itemData = new OutGroupItemData();
							itemData.stock_name = stock_name;
							itemData.if_image = if_image;
							itemData.stock_money = stock_money;
							
							itemData.listData = new ArrayList<StaffFinanceExpand.InnerItemData>();

							// The group is added before its children are parsed, so a group whose
							// stock_list fails still appears, keeping any children read before the
							// failure.
							listData.add(itemData);
							
							// A malformed stock_list only cuts short this group's children; the
							// outer loop goes on with the next entry.
							try {
								// stock_list arrives as a JSON array encoded in a string
								String stock_list = JSONUtil.getString(jo, "stock_list");
								// A null or blank stock_list yields a group with zero children,
								// not an error.
								if (stock_list != null && !stock_list.trim().equals("")) {
									JSONArray arraytmp = new JSONArray(stock_list);
									for (int j = 0; j < arraytmp.length(); j++) {
										JSONObject joinner = JSONUtil.getJSONObjectAt(arraytmp, j);
										InnerItemData innerItemData = new InnerItemData();
										innerItemData.image_url = JSONUtil.getString(joinner, "image_url");
										innerItemData.item_name = JSONUtil.getString(joinner, "item_name");
										innerItemData.item_price = JSONUtil.getString(joinner, "item_price");
										itemData.listData.add(innerItemData);
									}
								}
							} catch (RuntimeException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						adapter = new MyexpandableListAdapter(getBaseActivity(), listData);
						expandableListView.setOnHeaderUpdateListener(StaffFinanceExpand.this);
						expandableListView.setAdapter(adapter);

						// Read straight after setAdapter while every group is still collapsed, so
						// it equals the group count. Reading it once keeps the child rows added by
						// expandGroup from stretching the loop. For example, three groups give a
						// count of 3, and groups 0 to 2 are expanded.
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
	 * Entry point for other screens: opens this activity for the given date string.
	 */
	public static void startActivity(BaseActivity baseActivity, String thisDateStr) {
		Intent intent = new Intent(baseActivity, StaffFinanceExpand.class);
		intent.putExtra(DATE_STR, thisDateStr);
		baseActivity.startActivity(intent);
	}

	@Override
	public View getPinnedHeader() {
		// Uses the same layout as a group row so the pinned header matches the rows under it. It
		// is inflated without a parent, so full-width, wrap-content list params are set
		// explicitly.
		View headerView = getLayoutInflater().inflate(R.layout.usr_staff_finace_report_expanse_litem, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView tv_itemname = (TextView) headerView.findViewById(R.id.tv_itemname);
		TextView tv_itemnamedesc = (TextView) headerView.findViewById(R.id.tv_itemnamedesc);
		TextView tv_arrow = (TextView) headerView.findViewById(R.id.tv_arrow);
		
		// Runs on every header update and hides the whole list while there are no groups.
		if (listData == null || listData.size() == 0) {
			expandableListView.setVisibility(View.GONE);
		} else {
			expandableListView.setVisibility(View.VISIBLE);
		}
		
		// A position of -1 means no group is visible. Together with the size check this leaves the
		// header's previous text in place instead of reading past the list.
		if (firstVisibleGroupPos != -1 && listData != null && listData.size() > firstVisibleGroupPos) {
			tv_itemname.setText(listData.get(firstVisibleGroupPos).stock_name);
			tv_itemnamedesc.setText("" + listData.get(firstVisibleGroupPos).stock_money);

			// Same arrow rule as getGroupView: up when expanded, down when collapsed.
			boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);
			if (isExpanded) {
				tv_arrow.setBackgroundResource(R.drawable.arrowu);
			} else {
				tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}
		}
	}

	/**
	 * Adapter over the shared group list. Group and child ids are simply their positions.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<OutGroupItemData> dataGroupOut;
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context, List<OutGroupItemData> listData) {
			this.context = context;
			this.dataGroupOut = listData;
			inflater = LayoutInflater.from(context);
		}

		public int getGroupCount() {
			return dataGroupOut.size();
		}

		public int getChildrenCount(int groupPosition) {
			// A group with a null child list reports zero children instead of throwing.
			return dataGroupOut.get(groupPosition).listData != null ? dataGroupOut.get(groupPosition).listData.size() : 0;
		}

		public Object getGroup(int groupPosition) {
			return dataGroupOut.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return dataGroupOut.get(groupPosition).listData.get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// View holder pattern: a new row is inflated and its views are looked up once. A
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_expanse_litem, null);
				groupHolder.tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
				groupHolder.tv_itemnamedesc = (TextView) convertView.findViewById(R.id.tv_itemnamedesc);
				groupHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			groupHolder.tv_itemname.setText(dataGroupOut.get(groupPosition).stock_name);
			groupHolder.tv_itemnamedesc.setText("" + dataGroupOut.get(groupPosition).stock_money);

			if (isExpanded) {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
			} else {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}

			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder childHolder = null;
			// Same recycling as getGroupView, using the item sub-row layout.
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_expanse_litem_sub, null);
				childHolder.userImg  = convertView.findViewById(R.id.userImg);
				childHolder.tv_staffname = (TextView) convertView.findViewById(R.id.tv_staffname);
				childHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				convertView.setTag(childHolder);
			}else{
				childHolder = (ChildHolder) convertView.getTag();
			}

			InnerItemData listDataItem = dataGroupOut.get(groupPosition).listData
					.get(childPosition);
			childHolder.tv_money.setText(""
					+ listDataItem.item_price);
			childHolder.tv_staffname.setText(listDataItem.item_name);
			
			// Image visibility follows the parent group's if_image flag, not anything on the item.
			// Both branches set visibility, so a recycled row never keeps the state from its last
			// use.
			if(dataGroupOut.get(groupPosition).if_image == 1){
				childHolder.userImg.setVisibility(View.VISIBLE);
				BaseActivity.bv(childHolder.userImg, listDataItem.image_url, "USER_IMG_TYPE");
			}else{
				childHolder.userImg.setVisibility(View.GONE);
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {
			TextView tv_itemname, tv_itemnamedesc;
			TextView tv_arrow;
		}

		class ChildHolder {
			public TextView tv_staffname;
			public TextView tv_money;
			public View userImg;
		}
	}

	/**
	 * One group row per element of the response array. if_image equal to 1 turns on item images
	 * for every child of this group.
	 */
	public static class OutGroupItemData {
		public String stock_name;
		public int if_image;
		public String stock_money;
		public List<InnerItemData> listData;
	}
	/**
	 * One child row, parsed from an element of its group's stock_list array.
	 */
	public static class InnerItemData {
		// 图片的地址
		public String image_url;
		public String item_name;
		public String item_price;
	}
}
