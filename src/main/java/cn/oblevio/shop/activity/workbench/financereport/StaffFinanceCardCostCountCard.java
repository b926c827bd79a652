/*
 * Shows one date's card-consumption finance detail as an expandable list grouped by date, with a
 * pinned group header. startActivity passes the date and two counts as extras. onCreate displays
 * the counts and calls initDataReflesh, which posts the user, shop and date to the finance detail
 * endpoint. On a successful response, initListViewData turns the JSON array into OutGroupItemData
 * groups, each holding InnerItemData rows parsed from its item_list string. The adapter, the click
 * listener and the pinned-header callbacks all read the shared listData field. Tapping a row opens
 * the card stat detail for its order id, and giveUpTouchEvent yields touches while the list sits
 * at its top.
 */
package cn.oblevio.shop.activity.workbench.financereport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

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

/**
 * 财务报表-次卡消耗
 *
 */
public class StaffFinanceCardCostCountCard extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener,
StickyLayout.OnGiveUpTouchEventListener{

	/**
	 * Extra keys shared by startActivity and onCreate; both must use these same constants or the
	 * values arrive as defaults.
	 */
	private static final String DATE_STR = "DATE_STR";
	private static final String TOTAL_COUNT_INT = "TOTAL_COUNT_INT";
	private static final String LAST_COUNT_INT = "LAST_COUNT_INT";
	
	/**
	 * Date from the launching screen, sent unchanged as the date parameter of the request.
	 */
	private String data_str;
	private int last_count_int;
	private int total_count_int;

	private PinnedHeaderExpandableListView expandableListView;
	private MyexpandableListAdapter adapter;
	/**
	 * Assigned only after a successful response. The row click listener and both pinned-header
	 * callbacks read this field, not the adapter's copy of the reference.
	 */
	private ArrayList<OutGroupItemData> listData;
	
	/**
	 * One date group: date_time and day_finance fill the group row and the pinned header. After
	 * parsing, listData holds that date's rows and is never null, though it may be empty.
	 */
	public static class OutGroupItemData{
		
		public float day_finance;
		public String date_time;
		public List<InnerItemData> listData;
			
	}

	/**
	 * One row within a date. order_id must be an integer string for the click handler, and
	 * staff_name_list holds a JSON array of names as text.
	 */
	public static class InnerItemData{
		
		public String item_name;
		public String item_price;
		public String order_id;
		public String staff_name_list;
		
	}
	
	/**
	 * 启动方法
	 * @param activity 启动该页面的Activity
	 * @param total_count_int 总数
	 * @param last_count_int 上次数量
	 * @param thisDateStr 查询日期
	 */
	public static void startActivity(BaseActivity activity,int total_count_int,int last_count_int,String thisDateStr) {
		Intent intent = new Intent(activity,StaffFinanceCardCostCountCard.class);
		intent.putExtra(DATE_STR, thisDateStr);
		intent.putExtra(TOTAL_COUNT_INT, total_count_int);
		intent.putExtra(LAST_COUNT_INT, last_count_int);
		activity.startActivity(intent);
	  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.staff_finance_report_count_card);

		// 读取启动参数
		data_str = getIntent().getStringExtra(DATE_STR);
		// A missing count extra defaults to 0.
		last_count_int = getIntent().getIntExtra(LAST_COUNT_INT, 0);
		total_count_int = getIntent().getIntExtra(TOTAL_COUNT_INT, 0);
		
		setTitle("次卡消耗");
		
		// The counts are shown exactly as passed in and are not recomputed from the fetched list.
		bv(findViewById(R.id.tv_last_count), last_count_int+"");
		bv(findViewById(R.id.tv_total_count), total_count_int+"");
		
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);

		initDataReflesh(data_str);
	}

	
	private void initDataReflesh(String dateStr) {
		
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/detail", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();

		par.put("user_id", user_id);
		par.put("shop_id", shop_id);
		par.put("finance_type", 5);
		par.put("date", dateStr);
		
		dhNet.setParams(par);
		
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				
				// Only a successful response builds the list; any other response leaves the screen
				// as it was laid out.
				if(response.isSuccess()){
				
					//数据拼装
					try{
						// listData is replaced before the adapter is built, so the adapter and the
						// pinned header see the same list.
						listData = initListViewData(response);					
						adapter = new MyexpandableListAdapter(
								getBaseActivity(), listData);

						//没有数据时隐藏列表
						if(listData.size() > 0 ){
							
							expandableListView.setVisibility(View.VISIBLE);
							expandableListView.setOnHeaderUpdateListener(StaffFinanceCardCostCountCard.this);
							expandableListView.setAdapter(adapter);
							
							
							// 展开列表
							int groupCount = expandableListView.getCount();
							for (int i = 0; i < groupCount; i++) {
								expandableListView.expandGroup(i);
							}
							 StickyLayout stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
							 stickyLayout.setOnGiveUpTouchEventListener(StaffFinanceCardCostCountCard.this); 
						}
						else {  
							
							expandableListView.setVisibility(View.GONE);
						}
						
						// 设置item点击的监听器
						expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							/**
							 * 项目点击事件
							 */
							@Override
							public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {
										
								InnerItemData listDataItem = listData.get(groupPosition).listData.get(childPosition);
								
								// A non-numeric order_id throws NumberFormatException here, inside
								// the click handler.
								int oid = Integer.parseInt(listDataItem.order_id);
								StaffCardStatDetail.startActivity(getBaseActivity(),oid);
								
								// Returning false leaves the click unconsumed by this listener.
								return false;
							}
						});
						
					}
					catch(RuntimeException e){
						e.printStackTrace();	
					}

					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**
	 * Builds one OutGroupItemData per array element, in server order. Each group is added before
	 * its children are parsed, so it stays in the list even when its item_list is blank or fails
	 * to parse. For example, an element whose item_list is "" yields a group with an empty row
	 * list.
	 */
	private ArrayList<OutGroupItemData> initListViewData(Response response) {
		
		ArrayList<OutGroupItemData> listDatatmp = new ArrayList<OutGroupItemData>();
		JSONArray array = response.jSONArray();

		for(int i = 0 ; i < array.length() ; i++){
			JSONObject jo = JSONUtil.getJSONObjectAt(array, i);

			String date_time = JSONUtil.getString(jo, "date_time");
			float day_finance = JSONUtil.getFloat(jo, "day_finance");

			OutGroupItemData itemData = new OutGroupItemData();
			itemData.date_time = date_time;
			itemData.day_finance = day_finance;

			itemData.listData = new ArrayList<InnerItemData>();
			listDatatmp.add(itemData);

			try{
				String item_list = JSONUtil.getString(jo, "item_list");

				// A null or blank item_list skips the rows, but the group already added keeps its
				// empty list.
				if(item_list == null || item_list.trim().equals("")){
					continue;
				}

				// item_list arrives as a JSON string, so it is parsed again into an array. A parse
				// error is caught below and stops adding rows to this group, keeping any rows
				// already added.
				JSONArray arraytmp = new JSONArray(item_list);
				for(int j = 0 ; j < arraytmp.length() ; j++){
					JSONObject joinner = JSONUtil.getJSONObjectAt(arraytmp, j);

					InnerItemData innerItemData = new InnerItemData();
					
					innerItemData.item_name = JSONUtil.getString(joinner, "item_name");
					innerItemData.item_price = JSONUtil.getString(joinner, "item_price");
					innerItemData.order_id = JSONUtil.getString(joinner, "order_id");

					
					String staff_name_list = JSONUtil.getString(joinner, "staff_name_list");
					innerItemData.staff_name_list = staff_name_list;

					itemData.listData.add(innerItemData);
				}
			}
			catch(RuntimeException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}
		
		return listDatatmp;
	}


	class MyexpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<OutGroupItemData> dataGroupOut;

		public MyexpandableListAdapter(Context context, List<OutGroupItemData> listData) {
			this.context = context;
			this.dataGroupOut = listData;
			inflater = LayoutInflater.from(context);
		}
		
		// 返回父列表个数
		@Override
		public int getGroupCount() {
			return dataGroupOut.size();
		}

		// 返回子列表个数
		@Override
		public int getChildrenCount(int groupPosition) {
			// Reports zero rows when a group's list is null, so the adapter also works with groups
			// not built by initListViewData.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			
			GroupHolder groupHolder = null; 
			// Rows are recycled through the tag holder, so the three views are looked up only once
			// per inflated row.
			if (convertView == null) { 
				
				groupHolder = new GroupHolder(); 
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_income_litem, null); 
				
				groupHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				groupHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				groupHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
				
				convertView.setTag(groupHolder); 
				
			} else { 
				groupHolder = (GroupHolder)convertView.getTag(); 
			}
			
			groupHolder.tv_date.setText(dataGroupOut.get(groupPosition).date_time);
			// day_finance is a float, so it shows in Java float form, e.g. 12.5 or 30.0.
			groupHolder.tv_desc.setText(""+dataGroupOut.get(groupPosition).day_finance);
			
			// The arrow uses arrowu when the group is expanded and arrowd when it is collapsed;
			// updatePinnedHeader applies the same rule.
			if(isExpanded){
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
			}
			else  {
				groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
			}

			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

ChildHolder childHolder = null; 
			
			if (convertView == null) { 
				
				childHolder = new ChildHolder(); 
				convertView = inflater.inflate(R.layout.usr_staff_finace_report_income_litem_sub, null); 
				
				childHolder.tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
				childHolder.tv_itemprice = (TextView) convertView.findViewById(R.id.tv_itemprice);
				childHolder.tv_staff_name = (TextView) convertView.findViewById(R.id.tv_staff_name);
				
				convertView.setTag(childHolder); 
				
			} else { 
				childHolder = (ChildHolder)convertView.getTag(); 
			}
			
			
			InnerItemData listDataItem = dataGroupOut.get(groupPosition).listData.get(childPosition);
			
			childHolder.tv_itemname.setText(listDataItem.item_name);
			childHolder.tv_itemprice.setText(""+listDataItem.item_price);
			
			// staff_name_list is parsed as a JSON string array on every bind. For example,
			// ["A","B","C"] shows "经手员工: A 等3人", a single name is shown alone, and an empty array
			// shows only the label.
			String staff_name_list = listDataItem.staff_name_list.toString();
			Gson gson = new Gson();
			List<String> list = gson.fromJson(staff_name_list,new TypeToken<List<String>>(){}.getType());
			if(list.isEmpty()){
				childHolder.tv_staff_name.setText("经手员工: ");
			}
			else if(list.size() != 1){
				childHolder.tv_staff_name.setText("经手员工: "+list.get(0)+" 等"+list.size()+"人");
			}
			else{
				childHolder.tv_staff_name.setText("经手员工: "+list.get(0));
			}
			
			return convertView;
		
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		class ChildHolder
		{
			public TextView tv_itemname;
			public TextView tv_itemprice;
			public TextView tv_staff_name;
		}
		
		class GroupHolder
		{
			public TextView tv_date;
			public TextView tv_desc;
			public TextView tv_arrow;
		}
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		 // Returns true only when the first row is at position 0 and not scrolled up, meaning the
		 // list is at its very start; in that case the list gives the touch up.
		 if (expandableListView.getFirstVisiblePosition() == 0) {
			 View view = expandableListView.getChildAt(0);
	            // A top of 0 or more means the first visible row is not partly scrolled off the
	            // top.
	            if (view != null && view.getTop() >= 0) {
	                return true;
	            }
			 
		 }
		return false;
	}



	@Override
	public View getPinnedHeader() {
		// The header uses the same layout as a group row, so updatePinnedHeader finds the same
		// three views in it.
		View headerView = getLayoutInflater().inflate(R.layout.usr_staff_finace_report_income_litem, null);
		
		
		 
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		//判断父视图是否有数据，什么时候隐藏
		if(listData.size() > 0 ){
			headerView.setVisibility(View.VISIBLE);
		}
		else{ 
			headerView.setVisibility(View.GONE);
		}
		
		return headerView;
	}



	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

		TextView tv_date = (TextView) headerView.findViewById(R.id.tv_date);
		TextView tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
		TextView tv_arrow = (TextView) headerView.findViewById(R.id.tv_arrow);
		 
        // Guards against INVALID_POSITION, a null list and a position past its end; in those cases
        // the header keeps whatever it last showed.
        if (firstVisibleGroupPos != AdapterView.INVALID_POSITION  && listData != null && listData.size() > firstVisibleGroupPos){
        	tv_date.setText(listData.get(firstVisibleGroupPos).date_time);
        	tv_desc.setText(""+listData.get(firstVisibleGroupPos).day_finance);
	        boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);  
	        if(isExpanded){
	        	tv_arrow.setBackgroundResource(R.drawable.arrowu);
	        }
	        else  {
	        	tv_arrow.setBackgroundResource(R.drawable.arrowd);
	        }
        }
	}
	
}
