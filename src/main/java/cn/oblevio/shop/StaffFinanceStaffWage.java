/*
 * Fetches a shop's staff salary list for one date and shows it as an expandable list, with one
 * group per level name and one child row per staff member showing their salary and image. onCreate
 * finds the pinned-header list and posts the request. The callback parses the JSON array into
 * OutGroupItemData groups holding InnerItemData children, builds the adapter over that same
 * listData, makes a child click open the staff member's info screen, and expands each group. The
 * activity is also the pinned-header listener and reads listData to label the header for the first
 * visible group, so that path must cope with listData still being null before the response
 * arrives.
 */
package cn.oblevio.shop;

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

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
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

/**
 * 员工工资统计
 */
public class StaffFinanceStaffWage extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener{
	/**
	 * Intent extra key written by startActivity and read by initDataReflesh, where its value is
	 * sent unchanged as the "date" request parameter.
	 */
	private static final String DATE_STR = "DATE_STR";
	private PinnedHeaderExpandableListView expandableListView;
	private MyexpandableListAdapter adapter;
	/**
	 * Replaced by a fresh list on each successful response; the adapter, the child click listener
	 * and updatePinnedHeader all index into this same list, so their positions agree.
	 */
	private ArrayList<OutGroupItemData> listData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_finance_report_expand);
		// The list must be looked up before the request starts, because the response callback
		// configures expandableListView.
		expandableListView = (PinnedHeaderExpandableListView)findViewById(R.id.expandablelist);
		setTitle("员工工资");
		initDataReflesh();
	}

	/**
	 * Builds the parameters from the logged-in user's user_id and shop_id plus the date extra,
	 * then posts with a progress dialog; on an unsuccessful response the callback does nothing, so
	 * the list is never filled.
	 */
	private void initDataReflesh() {
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/salary/list", ConstUrl.TYPE.SHOP_CLIENT));
		Map<String, Object> par = UserDataUtils.getPar();
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("date", getIntent().getStringExtra(DATE_STR));
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					try{
						listData = new ArrayList<OutGroupItemData>();
						JSONArray array = response.jSONArray();
						for(int i=0;i<array.length();i++){
							JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
							String level_name = JSONUtil.getString(jo, "level_name");
							OutGroupItemData itemData = new OutGroupItemData();
							itemData.level_name = level_name;
							// Each group gets an empty child list and is added before staff_list
							// is parsed, so a level whose staff_list is missing, blank or
							// malformed still shows as a group with no children; the inner try
							// keeps one bad level from aborting the rest.
							itemData.listData = new ArrayList<StaffFinanceStaffWage.InnerItemData>();
							listData.add(itemData);
							try{
								String staff_list = JSONUtil.getString(jo, "staff_list");
								if(staff_list != null && !staff_list.trim().equals("")){
									// staff_list arrives as a string holding a JSON array rather
									// than a nested array, so it is parsed a second time here.
									JSONArray arraytmp = new JSONArray(staff_list);
									for(int j=0;j<arraytmp.length();j++){
										JSONObject joinner = JSONUtil.getJSONObjectAt(arraytmp, j);
										InnerItemData innerItemData = new InnerItemData();
										innerItemData.img_url = JSONUtil.getString(joinner, "img_url");
										innerItemData.img_url2 = JSONUtil.getString(joinner, "img_url2");
										innerItemData.staff_salary = JSONUtil.getString(joinner, "staff_salary");
										innerItemData.staff_name = JSONUtil.getString(joinner, "staff_name");
										innerItemData.staff_id = JSONUtil.getInt(joinner, "staff_id");
										itemData.listData.add(innerItemData);
									}
								}
							}catch(RuntimeException e){
								e.printStackTrace();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// The adapter holds the same listData reference, not a copy, so anything
						// changed in the list afterwards shows in the adapter.
						adapter = new MyexpandableListAdapter(StaffFinanceStaffWage.this.getBaseActivity(), listData);
						expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							
							@Override
							public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
								// Positions from the click map straight onto listData because the
								// adapter serves groups and children in the same order; returning
								// false does not consume the click.
								InnerItemData listDataItem = listData.get(groupPosition).listData.get(childPosition);
								StaffManageInfo.startActivity(StaffFinanceStaffWage.this.getActivity(), listDataItem.staff_id);
								return false;
							}
						});
						// The header listener is attached before setAdapter so the first header
						// update can already use listData.
						expandableListView.setOnHeaderUpdateListener(StaffFinanceStaffWage.this);;// 设置监听
						expandableListView.setAdapter(adapter);
						// The count is read once, before any group is expanded, so it equals the
						// number of groups; with 3 levels, count is 3 and groups 0, 1 and 2 are
						// expanded.
						int count = expandableListView.getCount();
						for(int i=0;i<count;i++){
							expandableListView.expandGroup(i);
						}
					}catch(RuntimeException e){
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}

				} 
			}
		});
	}

	/**
	 * Launch helper for this screen; thisDateStr becomes the "date" request parameter.
	 */
	public static void startActivity(BaseActivity baseActivity,String thisDateStr) {
		Intent intent = new Intent(baseActivity,StaffFinanceStaffWage.class);
		intent.putExtra(DATE_STR,thisDateStr);
		baseActivity.startActivity(intent);
	}

	/**
	 * Two-level adapter over the level groups; groups and children are looked up purely by their
	 * positions in dataGroupOut.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter{
		private List<OutGroupItemData> dataGroupOut;
		private LayoutInflater inflater; 
		private Context context; 
		public MyexpandableListAdapter(Context context, List<OutGroupItemData> listData) { 
			this.context = context; 
			this.dataGroupOut = listData; 
			inflater = LayoutInflater.from(context); 
		} 
		@Override
		public int getGroupCount() {
			return dataGroupOut.size(); 
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group with a null child list reports zero children instead of throwing.
			return dataGroupOut.get(groupPosition).listData != null ? dataGroupOut.get(groupPosition).listData.size() : 0 ; 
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
			// Ids are simply the positions.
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
			// View-holder pattern: a new row is inflated only when there is no view to reuse, and
			// its child views are kept in the tag so later binds skip findViewById.
			GroupHolder groupHolder = null; 
			if( convertView == null ) 
			{ 
				groupHolder = new GroupHolder(); 
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_staffsalary_litem, null); 
				groupHolder.tv_itemname = (TextView)convertView.findViewById(R.id.tv_itemname);
				groupHolder.tv_arrow = (TextView)convertView.findViewById(R.id.tv_arrow);
				convertView.setTag(groupHolder); 
			} 
			else 
			{ 
				groupHolder = (GroupHolder)convertView.getTag(); 
			} 
			groupHolder.tv_itemname.setText(dataGroupOut.get(groupPosition).level_name); 
			// The arrow drawable follows the expansion state; updatePinnedHeader repeats this
			// choice so the pinned header matches the row beneath it.
			if (isExpanded) {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);;
		      } else {
		    	  groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);;
		      }
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder = null; 
			if( convertView == null ) 
			{ 
				childHolder = new ChildHolder(); 
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_staffsalary_litem_sub, null); 
				childHolder.userImg = convertView.findViewById(R.id.userImg);
				childHolder.tv_staffname = (TextView)convertView.findViewById(R.id.tv_staffname); 
				childHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
				convertView.setTag(childHolder); 
			} 
			else 
			{ 
				childHolder = (ChildHolder)convertView.getTag(); 
			}
			final InnerItemData listDataItem = dataGroupOut.get(groupPosition).listData.get(childPosition); 
			// Concatenating with an empty string turns the salary value into text for the view.
			childHolder.tv_money.setText(""+listDataItem.staff_salary);
			childHolder.tv_staffname.setText(listDataItem.staff_name);
			// Visibility is set again on every bind because recycled rows keep whatever state an
			// earlier bind left.
			childHolder.userImg.setVisibility(View.VISIBLE);
			bv(childHolder.userImg, listDataItem.img_url2,"USER_IMG_TYPE");
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true; 
		}
		class GroupHolder 
		{ 
			TextView tv_itemname; 
			TextView tv_arrow; 
		}
		class ChildHolder 
		{ 
			public View userImg;
			public TextView tv_staffname; 
			public TextView tv_money; 
		} 

	}
	/**
	 * One salary level: its display name and the staff members under it.
	 */
	public static class OutGroupItemData{
		public String level_name;
		public List<InnerItemData> listData;
	}
	public static class InnerItemData{
		public String img_url;
		public String img_url2;
		public String staff_salary;
		public String staff_name;
		public Integer staff_id;
	}
	
	
	/**
	 * The header inflates the same layout as a group row so it looks like one; -1 and -2 are
	 * MATCH_PARENT width and WRAP_CONTENT height.
	 */
	@Override
	public View getPinnedHeader() {
		// 显示的头
        View headerView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.usr_staff_finace_report_staffsalary_litem, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView tv_itemname = (TextView)headerView.findViewById(R.id.tv_itemname);
		TextView tv_arrow = (TextView)headerView.findViewById(R.id.tv_arrow);
		// Nothing is updated when no group is visible (-1), before data arrives, or when the index
		// is out of range, so the header keeps its previous text.
		if (firstVisibleGroupPos!=-1 && listData!=null && listData.size()>firstVisibleGroupPos) {
		tv_itemname.setText(listData.get(firstVisibleGroupPos).level_name);
			boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);  
	        if (isExpanded) {
	      	  tv_arrow.setBackgroundResource(R.drawable.arrowu);;
	        } else {
	      	  tv_arrow.setBackgroundResource(R.drawable.arrowd);;
	        }
		}
	}
}
