/*
 * Shows a staff member's attendance for one shop by month and day, with a button to sign in or
 * sign out for today. onCreate stores the open time and the two ids, then initData posts the list
 * request. handlerSuccess builds one group per month and one child per day, fills the
 * pinned-header expandable list, and calls dealStatUi at most once per response to set today's
 * greeting and button. A successful sign-in or sign-out sets dateIsNotGet back to true and calls
 * initData again, so the list and the button are rebuilt from the server. The dateIsNotGet flag is
 * the state these steps share.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.workbench.MyexpandableListAdapter;
import cn.oblevio.shop.adapter.workbench.MyexpandableListAdapter.DataChild;
import cn.oblevio.shop.adapter.workbench.MyexpandableListAdapter.DataGroup;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;
import com.talvadex.expandable.ui.PinnedHeaderExpandableListView.OnHeaderUpdateListener;
import com.talvadex.expandable.ui.StickyLayout;
import com.talvadex.expandable.ui.StickyLayout.OnGiveUpTouchEventListener;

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

/**
 * 员工考勤签到
 */
public class StaffSignOut extends BaseActivity implements OnChildClickListener, OnGroupClickListener, OnHeaderUpdateListener, OnGiveUpTouchEventListener {
	/**
	 * Replaced by a new adapter on each successful load that has content.
	 */
	private MyexpandableListAdapter adapter;
	public static final String SHOP_ID = "SHOP_ID";
	public static final String STAFF_ID = "STAFF_ID";
	/**
	 * Group i of this list heads child list i of dataChildOut, and updatePinnedHeader reads its
	 * time label by group position.
	 */
	private ArrayList<DataGroup> dataGroupOut;
	private ArrayList<ArrayList<DataChild>> dataChildOut;
	private int staff_id;
	private PinnedHeaderExpandableListView	expandableListView;
	private int shop_id;
	private TextView tv_desc;
	private TextView tv_topdesc;
	private String strnow;
	private TextView tv_sign;
	/**
	 * True while today's status still has to be shown. handlerSuccess clears it at its first match
	 * for today or at its end, and the sign callbacks set it back before reloading.
	 */
	private boolean dateIsNotGet=true;

	/**
	 * Opens the screen only when user data is held with a non-zero shop id, and otherwise toasts a
	 * login prompt. The shop id comes from the user data, not from the caller.
	 */
	public static void startActivity(Activity activity, int staff_id) {
		if (UserDataUtils.getInstance() != null) {
			if (UserDataUtils.getInstance().getShop_id() == 0) {
				toast("请先登录");
			} else {
				Intent intent = new Intent(activity, StaffSignOut.class);
				intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
				intent.putExtra(STAFF_ID, staff_id);
				activity.startActivity(intent);
			}
		} else {
			toast("请先登录");
		}
	}

	private StickyLayout			stickyLayout;
	/**
	 * Creation time in milliseconds. Days without a record that fall after it are left out of the
	 * list.
	 */
	private long nowlong;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Date dnow=new Date();
		nowlong=dnow.getTime();
		// Missing extras read as 0 and are sent as they are in every request.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_signout);
		setTitle("考勤签到");
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		
		tv_sign=(TextView)findViewById(R.id.tv_sign);
		tv_topdesc=(TextView)findViewById(R.id.tv_topdesc);
		tv_desc=(TextView)findViewById(R.id.tv_desc);
		initData();
	}

	/**
	 * 加载基础数据
	 */
	private void initData() {
		// Posts staff_id and shop_id. handlerSuccess runs only on success, so a failed request
		// leaves the list and the button as they were.
		DhNet dhNet = this.getDhNet();
		dhNet.setUrl(ConstUrl.get("/staff/sign/list", 6));
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("shop_id", shop_id);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					handlerSuccess(response);
				}
			}
		});
	}

	/**
	 * Created lazily on the first day row (a record or a day without one) and reused for every group
	 * after it, so strnow stays fixed at the first parse even across refreshes.
	 */
	private SimpleDateFormat instancecal;
	private Calendar calendar;
	/**
	 * 请求成功
	 * @param response
	 */
	private void handlerSuccess(Response response) {
		// With no content the list is not built and no adapter or listener is set; the button
		// shows the not-signed-in state.
		if(response.content==null){
			dateIsNotGet = false;
			dealStatUi(null,null,false);
		}else{
		  SimpleDateFormat mouthsdf = new SimpleDateFormat("yyyy-MM");
		  SimpleDateFormat mouthsdfdes = new SimpleDateFormat("yyyy年MM月");
		  JSONArray dataGroup = response.jSONArray();
		  dataGroupOut=new ArrayList<DataGroup>();
		  dataChildOut = new ArrayList<ArrayList<DataChild>>();
		  try{
		  for (int i = 0; i < dataGroup.length(); i++) {
			  JSONObject jo = JSONUtil.getJSONObjectAt(dataGroup, i);
			  String datestr = JSONUtil.getString(jo, "time");
			  // The month key must match yyyy-MM. A parse failure lands in the catch below and
			  // ends the whole loop.
			  Date datef = mouthsdf.parse(datestr);
			  String desct = mouthsdfdes.format(datef);
			  DataGroup tmpdata = new DataGroup();
			  tmpdata.time = desct;
			  dataGroupOut.add(tmpdata);
				  // att_list is read as a string and then parsed again as a JSON array.
				  String att_list = JSONUtil.getString(jo, "att_list");
					JSONArray list = new JSONArray(att_list);
				 
					// Records are keyed by day of month, so two records for the same day leave
					// only the later one.
					Set<Integer> setTmp=new HashSet<Integer>();
					ArrayList<DataChild> dataChildOutTmp=new ArrayList<DataChild>();
					Map<Integer, DataChild> maptmp=new HashMap<Integer, DataChild>();
					   for(int x=0;x<list.length();x++){
						   JSONObject jotmp=JSONUtil.getJSONObjectAt(list, x);
						   
						   if(instancecal==null){
							   instancecal=new SimpleDateFormat("yyyy-MM-dd");
							   calendar=Calendar.getInstance();
							   strnow=instancecal.format(new Date())+"";
						   }
						   String strold=JSONUtil.getString(jotmp, "att_time");
						   Date date=instancecal.parse(strold);
						   
						   //判断是否为今天的记录，是则据此更新签到UI
						   if(dateIsNotGet&&strnow.equals(strold)){
							   dateIsNotGet=false;
							   dealStatUi(JSONUtil.getString(jotmp, "att_in_time"), JSONUtil.getString(jotmp, "att_out_time"), true);
						   }
						   
						   calendar.setTime(date);
						   int mouth_of_day = calendar.get(calendar.DAY_OF_MONTH);
						   DataChild childstr = new DataChild();
						   // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
						   // 1 gives 0 to 6 for Utils.getWeekStr.
						   childstr.time = Utils.addPreSero(mouth_of_day) + " ("+Utils.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) - 1)+")";
						   childstr.timesub = JSONUtil.getString(jotmp, "att_in_time")+"-"+JSONUtil.getString(jotmp, "att_out_time");
						   childstr.datestr = strold;
						   childstr.date = date;
						   setTmp.add(mouth_of_day);
						   maptmp.put(mouth_of_day, childstr);
					   }
					   
					   // format(datef) above left this formatter's calendar on the group's month,
					   // so count is that month's length. For a 30-day month the loop walks days
					   // 30 down to 1, which puts the newest day first.
					   int count = mouthsdfdes.getCalendar().getActualMaximum(Calendar.DATE);
		           	   for(int o=count;o>0;o--){
		           		   // Days with a record are always added. Only the filler days below are
		           		   // checked against nowlong.
		           		   if(setTmp.contains(o)){
		           			   DataChild datastr = maptmp.get(o);
		           			   dataChildOutTmp.add(datastr);
		           		   }else{
		           			   if(instancecal==null){
		           				 instancecal=new SimpleDateFormat("yyyy-MM-dd");
		           				 calendar=Calendar.getInstance();
		           				 strnow=instancecal.format(new Date())+"";
		           			   }
		           			   // The day is not zero-padded, so day 5 appends -5, and the
		           			   // yyyy-MM-dd parse accepts the single digit.
		           			   String datestrstr = datestr+"-"+o;
		           			   Date date=instancecal.parse(datestrstr);
		           			   
		           			   calendar.setTime(date);
		           			   int mouth_of_day = calendar.get(calendar.DAY_OF_MONTH);
		           			   DataChild childstr = new DataChild();
		           			   childstr.time = Utils.addPreSero(mouth_of_day) + " ("+Utils.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) - 1)+")";
		           			   childstr.timesub = "今日无考勤记录";
		           			   childstr.date = date;
		           			   childstr.datestr = datestrstr;
		           			   //只显示不晚于当前时间的日期
		           			 if (date.getTime() <= nowlong) {
		           				dataChildOutTmp.add(childstr);
		           			 }
		           		   }
		           	   }
		           	   // Counts the children after filtering, so the current month holds only the
		           	   // days up to the open time.
		           	   tmpdata.mouth_count=dataChildOutTmp.size();
		           	   for(DataChild item:dataChildOutTmp){
		           		   if(instancecal==null){
		           			   instancecal=new SimpleDateFormat("yyyy-MM-dd");
		           			   calendar=Calendar.getInstance();
		           		   }
		           		   calendar.setTime(item.date);
		           		   // Calendar.getInstance uses the default locale, so week boundaries
		           		   // follow the device settings.
		           		   item.week_of_year=calendar.get(Calendar.WEEK_OF_YEAR);
		           	   }
			  dataChildOut.add(dataChildOutTmp);
		  }
		  }catch (RuntimeException e) {
			  e.printStackTrace();
		  }catch (Exception e) {
			  e.printStackTrace();
		  }
		  // Reached when no record matched today, including an empty response array, so the button
		  // still gets a state after the load.
		  if(dateIsNotGet ){
			  //没有找到今天的考勤记录
			  dateIsNotGet = false;
			  dealStatUi(null,null,false);
		  }
		  adapter = new MyexpandableListAdapter(this.getBaseActivity(), dataGroupOut, dataChildOut);
		 
		  expandableListView.setAdapter(adapter);
			// 展开所有group
			for (int i = 0, count = expandableListView.getCount(); i < count; i++) {
				expandableListView.expandGroup(i);
			}

			// Listeners are attached again after every load that sets an adapter.
			expandableListView.setOnHeaderUpdateListener(this);
			expandableListView.setOnChildClickListener(this);
			expandableListView.setOnGroupClickListener(this);
			stickyLayout.setOnGiveUpTouchEventListener(this);
		}
	}
	/**
	 * 根据今天的考勤状态更新签到UI
	 * @param att_in_time
	 * @param att_out_time
	 * @param isEqual
	 */
	private void dealStatUi(String att_in_time,String att_out_time,boolean isEqual){
		//判断显示为早上还是下午
		boolean isPm = Utils.isPm();
		if(isPm){
			tv_topdesc.setText("下午好，");
		}else{
			tv_topdesc.setText("早上好，");
		}
		// isEqual true means a record for today exists. An empty att_out_time then means signed in
		// but not yet signed out.
		if(isEqual){
			if(!att_out_time.equals("")){
				//已签退
				tv_desc.setText("您在今天"+att_out_time+"已签退。");
				tv_sign.setBackgroundResource(R.drawable.signoutsel);
				tv_sign.setTextColor(getResources().getColor(R.color.tclrW));
				tv_sign.setText("已 签 退");
				// After sign-out the button no longer reacts to taps.
				tv_sign.setOnClickListener(null);
				//发送提醒事件为3已签退
				App.fireEvent("On_MainStaffFra_StaffSignOut_Reflesh_Int", 3);
			}else{
				//未签退
				tv_desc.setText("您在今天"+att_in_time+"签到哦，是否现在签退？");
				tv_sign.setBackgroundResource(R.drawable.signoutnor);
				tv_sign.setTextColor(getResources().getColor(R.color.tclrTipRed));
				tv_sign.setText("签 退");
				//发送提醒事件为2待签退
				App.fireEvent("On_MainStaffFra_StaffSignOut_Reflesh_Int", 2);
				// Each call replaces the earlier listener, so reloads do not stack handlers.
				tv_sign.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final DhNet dhNet = getDhNet();
						dhNet.setUrl(ConstUrl.get("/staff/sign/out", 6));
						dhNet.addParam("staff_id", staff_id);
						dhNet.addParam("shop_id", shop_id);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									// Resetting the flag lets the reloaded response update the
									// button again.
									dateIsNotGet=true;
									//直接刷新页面
	                                initData();
								}
							}
						});
					}
				});
			}
		}else{
			//UI改为未签到
			tv_desc.setText("今天您还没有签到哦，是否现在签到？");
			tv_sign.setBackgroundResource(R.drawable.signoutnor);
			tv_sign.setTextColor(getResources().getColor(R.color.tclrTipRed));
			tv_sign.setText("立即签到");
			//发送提醒事件为1待签到
			App.fireEvent("On_MainStaffFra_StaffSignOut_Reflesh_Int", 1);
			tv_sign.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final DhNet dhNet = getDhNet();
					dhNet.setUrl(ConstUrl.get("/staff/sign/in", 6));
					dhNet.addParam("staff_id", staff_id);
					dhNet.addParam("shop_id", shop_id);
					dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								// Resetting the flag lets the reloaded response show the signed-in
								// state.
								dateIsNotGet=true;
                                initData();//直接刷新页面
							}
						}
					});
				}
			});
		}
		//防止重新获取UI
		dateIsNotGet = false;
	}

	/**
	 * Returning false leaves the click to the list's default handling, so groups still expand and
	 * collapse on tap.
	 */
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public View getPinnedHeader() {
		// Inflated with no parent, so layout params are set here to fill the width and wrap the
		// height.
		View headerView = getLayoutInflater().inflate(R.layout.usr_staff_signout_litem_head, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		TextView textView = (TextView) headerView.findViewById(R.id.tv_date);
		TextView tv_arrow=(TextView) headerView.findViewById(R.id.tv_arrow);
		// firstVisibleGroupPos indexes dataGroupOut, which is the same list the adapter was built
		// from.
		textView.setText(dataGroupOut.get(firstVisibleGroupPos).time);
		// The arrow follows the group's current expanded state.
		boolean isExpanded=expandableListView.isGroupExpanded(firstVisibleGroupPos);
		if(isExpanded){
			tv_arrow.setBackgroundResource(R.drawable.arrowu);
		}else{
			tv_arrow.setBackgroundResource(R.drawable.arrowd);
		}

	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {

		// Returns true only when the list is scrolled fully up: the first row is showing and its
		// top is not above the list edge.
		if (expandableListView.getFirstVisiblePosition() == 0) {
			View view = expandableListView.getChildAt(0);
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}
}
