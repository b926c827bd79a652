/*
 * Shows one date's income detail for a single finance category, chosen by the launch Intent. One
 * of two startActivity overloads packs the date, type code, amount and either a percent or two
 * card counts into extras. onCreate reads them to pick a layout, title and summary views, then
 * initDataReflesh posts a request and, on success, builds listData as date groups holding order
 * rows. The listData field is shared by the adapter, the child-click handler and the pinned-header
 * callbacks. The header listener is attached only after listData has been filled, so the header
 * callbacks never run while it is null.
 */
package cn.oblevio.shop;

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
import cn.oblevio.shop.view.RiseNumberTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;
import com.talvadex.expandable.ui.StickyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffFinanceIncome extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {
	/**
	 * Category codes: each is stored under the TYPE_INT extra, selects the layout in onCreate and
	 * is sent to the server as finance_type.
	 */
	public static final int TYPE_FIRST_COST = 0;

	public static final int TYPE_BUY_GOOD = 1;
	public static final int TYPE_OPEN_CARD = 2;
	public static final int TYPE_SAVE_CARD = 3;

	/**
	 * Extra keys written by the startActivity overloads and read back in onCreate and
	 * initDataReflesh.
	 */
	private static final String DATE_STR = "DATE_STR";
	private static final String TYPE_INT = "TYPE_INT";
	private static final String VALUE_FL = "VALUE_FL";
	private static final String PERCENT_FL = "PERCENT_FL";

	/**
	 * Only the second startActivity overload writes these counts, and only TYPE_OPEN_CARD displays
	 * them.
	 */
	private static final String SAVE_CARD_COUNT_INT = "SAVE_CARD_COUNT_INT";
	private static final String COUNT_CARD_COUNT_INT = "COUNT_CARD_COUNT_INT";

	private PinnedHeaderExpandableListView expandableListView;
	/**
	 * Stays null until the first successful response, and each later success replaces it with a
	 * new list.
	 */
	private ArrayList<OutGroupItemData> listData;
	private MyexpandableListAdapter adapter;
	private int finance_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before any layout work; when the extra is absent this defaults to 0, which is
		// TYPE_FIRST_COST.
		finance_type = getIntent().getIntExtra(TYPE_INT,0);
		super.onCreate(savedInstanceState);
		switch (finance_type) {
		case TYPE_FIRST_COST:
			this.setContentView(R.layout.staff_finance_report_income_firstcost);
			this.setTitle("单次护理");
			// The amount is shown as Java's float text, so 12.5f becomes "12.5" for the animated
			// price views.
			Utils.bindAniTextView(
					(RiseNumberTextView)findViewById(R.id.tv_price_l), 
					(RiseNumberTextView)findViewById(R.id.tv_price_r), 
					getIntent().getFloatExtra(VALUE_FL,0)+ "");
			break;
			
		case TYPE_BUY_GOOD:
			// Buying goods and top-ups reuse the single-visit layout but fill plain text views
			// with a label, the amount plus the 元 suffix, and the percent formatted by
			// Utils.dealPrice.
			this.setContentView(R.layout.staff_finance_report_income_firstcost);
			this.setTitle("购买产品");
			bv(findViewById(R.id.tv_desctop), "购买产品");
			bv(findViewById(R.id.tv_desctopmoney),getIntent().getFloatExtra(VALUE_FL,0)+ "元");
			bv(findViewById(R.id.tv_desctpercent),Utils.dealPrice(getIntent().getFloatExtra(PERCENT_FL,0)));
			break;
			
		case TYPE_OPEN_CARD:
			this.setContentView(R.layout.staff_finance_report_income_opencard);
			this.setTitle("顾客开卡");
			Utils.bindAniTextView(
					(RiseNumberTextView)findViewById(R.id.tv_price_l), 
					(RiseNumberTextView)findViewById(R.id.tv_price_r), 
					getIntent().getFloatExtra(VALUE_FL,0)+ "");
			
			// When the activity is launched through the percent overload, these extras are absent
			// and both counts show 0.
			bv(findViewById(R.id.tv_new_opensave), getIntent().getIntExtra(SAVE_CARD_COUNT_INT,0) );
			bv(findViewById(R.id.tv_new_opencount), getIntent().getIntExtra(COUNT_CARD_COUNT_INT,0) );
			break;
			
		case TYPE_SAVE_CARD:
			this.setContentView(R.layout.staff_finance_report_income_firstcost);
			this.setTitle("顾客充值");
			bv(findViewById(R.id.tv_desctop), "顾客充值");
			bv(findViewById(R.id.tv_desctopmoney),getIntent().getFloatExtra(VALUE_FL,0)+ "元");
			bv(findViewById(R.id.tv_desctpercent),Utils.dealPrice(getIntent().getFloatExtra(PERCENT_FL,0)));
			break;
		}
		
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		initDataReflesh();
	}

	

	/**
	 * Posts user, shop, category and date to the finance detail endpoint, then turns the reply
	 * array into date groups, each holding its order rows.
	 */
	private void initDataReflesh() {
		DhNet dhNet = this.getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/detail", ConstUrl.TYPE.SHOP_CLIENT));
		// 参数设置
		Map<String, Object> par = UserDataUtils.getPar();
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("finance_type", finance_type);
		// A missing DATE_STR extra sends a null date.
		par.put("date", getIntent().getStringExtra(	DATE_STR));

		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(this.getBaseActivity()) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// On a failed response, listData, the adapter and the list view are left as they
				// were.
				if (response.isSuccess()) {
					try {
						listData = new ArrayList<OutGroupItemData>();
						JSONArray array = response.jSONArray();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
							String date_time = JSONUtil.getString(jo,"date_time");
							float day_finance = JSONUtil.getFloat(jo,"day_finance");

							OutGroupItemData itemData = new OutGroupItemData();
							itemData.date_time = date_time;
							itemData.day_finance = day_finance;
							itemData.listData = new ArrayList<InnerItemData>();
							listData.add(itemData);

							// This inner try confines a bad item_list to its own group: the group
							// stays listed with whatever children were added before the error.
							try {
								String item_list = JSONUtil.getString(jo,"item_list");
								// item_list arrives as a JSON string and is parsed separately; a
								// null or blank value leaves the group with no children.
								if (item_list != null&& !item_list.trim().equals("")) {
									JSONArray arraytmp = new JSONArray(item_list);
									for (int j = 0; j < arraytmp.length(); j++) {
										JSONObject joinner = JSONUtil.getJSONObjectAt(arraytmp, j);
										InnerItemData innerItemData = new InnerItemData();
										innerItemData.item_name = JSONUtil.getString(joinner,"item_name");
										innerItemData.item_price = JSONUtil.getString(joinner,"item_price");
										innerItemData.order_id = JSONUtil.getString(joinner,"order_id");
										innerItemData.staff_name_list = JSONUtil.getString(joinner,"staff_name_list");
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
						// With no groups the list is hidden and neither the header listener nor
						// the sticky-layout listener is attached.
						if (listData.size() > 0) {
							expandableListView.setVisibility(View.VISIBLE);
							expandableListView.setOnHeaderUpdateListener(StaffFinanceIncome.this);
							expandableListView.setAdapter(adapter);
							// The count is taken once while every group is still collapsed, so
							// with 3 groups it is 3 and groups 0 to 2 are expanded.
							int count = expandableListView.getCount();
							for (int i = 0; i < count; i++) {
								expandableListView.expandGroup(i);
							}
							StickyLayout stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
							stickyLayout.setOnGiveUpTouchEventListener(StaffFinanceIncome.this);
						} else {
							expandableListView.setVisibility(View.GONE);
						}

						// The child-click listener is set even when the list is empty, and it
						// looks rows up in the same listData the adapter shows.
						expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								InnerItemData listDataItem = listData.get(groupPosition).listData.get(childPosition);
								// Opening the order detail needs order_id to parse as a decimal
								// int; returning false leaves the click not marked as consumed.
								int oid = Integer.parseInt(listDataItem.order_id);
								StaffCardStatDetail.startActivity(getBaseActivity(), oid );
								return false;
							}
						});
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
	 * One order row under a date; every field keeps the raw string from the reply.
	 */
	public static class InnerItemData {
		public String item_name;
		public String item_price;
		public String order_id;
		public String staff_name_list;
	}

	/**
	 * One date group: its date text, that day's total and its order rows.
	 */
	public static class OutGroupItemData {
		public String date_time; // 如 "2014-07-01"
		public float day_finance; // 如 1000.0f
		public List<InnerItemData> listData; // 内部子项数据
	}

	/**
	 * Holds the same list reference it was given, so the views always read the current contents of
	 * listData as built in the callback.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<OutGroupItemData> dataGroupOut;

		public MyexpandableListAdapter(Context context,
				List<OutGroupItemData> listData) {
			this.context = context;
			this.dataGroupOut = listData;
			inflater = LayoutInflater.from(context);
		}

		public int getGroupCount() {
			return dataGroupOut.size();
		}

		public int getChildrenCount(int groupPosition) {
			// A group whose child list is null reports zero children instead of failing.
			return (dataGroupOut.get(groupPosition).listData != null ? dataGroupOut.get(groupPosition).listData.size(): 0);
		}

		public Object getGroup(int groupPosition) {
			return dataGroupOut.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return dataGroupOut.get(groupPosition).listData.get(childPosition);
		}

		/**
		 * Ids are plain positions, declared stable through hasStableIds.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Reuses convertView when one is passed, taking its view references from the GroupHolder
		 * stored in its tag instead of looking them up again.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_income_litem, null);
				groupHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				groupHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				groupHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.tv_date.setText(dataGroupOut.get(groupPosition).date_time);
			// The day total is shown as float text, so 1000.0f appears as "1000.0".
			groupHolder.tv_desc.setText(dataGroupOut.get(groupPosition).day_finance + "");

			/* 展开状态箭头 */
			if (isExpanded)
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
			else
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_income_litem_sub, null);
				childHolder.tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
				childHolder.tv_itemprice = (TextView) convertView.findViewById(R.id.tv_itemprice);
				childHolder.tv_staff_name = (TextView) convertView.findViewById(R.id.tv_staff_name);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			InnerItemData listDataItem = dataGroupOut.get(groupPosition).listData.get(childPosition);
			childHolder.tv_itemname.setText(listDataItem.item_name);
			childHolder.tv_itemprice.setText( listDataItem.item_price +"");

			// staff_name_list is a JSON array string parsed by Gson on every bind; ["A","B","C"]
			// becomes a three-item list.
			List<String> list = listDataItem.staff_name_list == null ? null : new Gson().fromJson( listDataItem.staff_name_list.toString(), new TypeToken<List<String>>() {  }.getType());
			if( list == null || list.isEmpty()){
				childHolder.tv_staff_name.setText("经手员工: ");
			}else if( list.size() != 1){
				childHolder.tv_staff_name.setText("经手员工: "+ list.get(0)+" 等"+list.size()+"人");
			}else{
				childHolder.tv_staff_name.setText("经手员工: "+ list.get(0));
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {
			public TextView tv_date;
			public TextView tv_desc;
			public TextView tv_arrow;
		}

		class ChildHolder {
			public TextView tv_itemname;
			public TextView tv_itemprice;
			public TextView tv_staff_name;
		}
	}

	/**
	 * Launcher for types that show a percent; the card-count extras are not set, so they read as
	 * 0.
	 */
	public static void startActivity(BaseActivity baseActivity, String thisDateStr, int type, float value, float percent) {
		Intent intent = new Intent(baseActivity, StaffFinanceIncome.class);
		intent.putExtra(DATE_STR, thisDateStr);
		intent.putExtra(TYPE_INT, type);
		intent.putExtra(VALUE_FL, value);
		intent.putExtra(PERCENT_FL, percent);
		baseActivity.startActivity(intent);
	}

	/**
	 * Launcher for the open-card view; PERCENT_FL is not set and reads as 0 if used.
	 */
	public static void startActivity(BaseActivity baseActivity, String thisDateStr, int type, float value, int save_card_count, int count_card_count) {
		Intent intent = new Intent(baseActivity, StaffFinanceIncome.class);
		intent.putExtra(DATE_STR, thisDateStr);
		intent.putExtra(TYPE_INT, type);
		intent.putExtra(VALUE_FL, value);
		intent.putExtra(SAVE_CARD_COUNT_INT, save_card_count );
		intent.putExtra(COUNT_CARD_COUNT_INT, count_card_count );
		baseActivity.startActivity(intent);
	}


	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns true only when the list is scrolled fully to the top, meaning position 0 is
		// first and its row's top is not above the list edge.
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}




	@Override
	public View getPinnedHeader() {
		// A new header is inflated from the group-row layout on every call, so it matches the look
		// of the group rows.
		View headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.usr_staff_finace_report_income_litem, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// listData is not null here, because this listener is registered only after the list has
		// been filled with at least one group.
		if(listData.size() > 0){
			headerView.setVisibility(View.VISIBLE);
		}else{
			headerView.setVisibility(View.GONE);
		}
		return headerView;
	}




	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView tv_date = (TextView)headerView.findViewById(R.id.tv_date);
		TextView tv_desc = (TextView)headerView.findViewById(R.id.tv_desc);
		TextView tv_arrow = (TextView)headerView.findViewById(R.id.tv_arrow);

		// A position of -1 means no group is visible; the size check stops an out-of-range lookup
		// and leaves the header text unchanged.
		if(firstVisibleGroupPos != -1 && listData != null && listData.size() > firstVisibleGroupPos ){
			tv_date.setText( listData.get(firstVisibleGroupPos).date_time );
			tv_desc.setText( listData.get(firstVisibleGroupPos).day_finance +"" );
			
			// The arrow follows the group's real expansion state, using the same drawables as
			// getGroupView.
			boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);
			if (isExpanded){
				tv_arrow.setBackgroundResource(R.drawable.arrowu);
			}else{
				tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}
		}
	}


}
