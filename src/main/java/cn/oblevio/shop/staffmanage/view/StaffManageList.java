/*
 * An Android list screen that shows the shop's staff, either current (type 1) or departed (type
 * 2), from a server JSON list. bindListItem gives the inherited adapter the list URL, the shop and
 * user ids and the type parameter, and maps JSON fields to item views. Each row opens
 * StaffManageInfo for its staff_id. A custom action bar opens a popup with two filter buttons, and
 * each button rewrites the adapter's type parameter and reloads. onResume also clears and reloads,
 * so the list is fetched again each time the screen comes back into view.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.JsonListActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 员工管理
 */
public class StaffManageList extends JsonListActivity implements View.OnClickListener{

	private static final String TYPE_2 = "type";
	/**
	 * Set from the intent in onCreate, and sent to the server as the "type" request parameter.
	 */
	private int type = 1;							//type==1默认显示在职员工
	private TextView act_tv_title;
	private TextView work;								
	private TextView nowork;							//标题栏弹出按钮
	private View pop;								//弹出框
	
	public static void startActivity(Context context,int type){				//type 1在职员工；2离职员工
		Intent intent = new Intent(context,StaffManageList.class);
		intent.putExtra(TYPE_2, type);
		context.startActivity(intent);
	}
	/**
	 * Same as passing type 1.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context,StaffManageList.class);
		intent.putExtra(TYPE_2, 1);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_manage_list);
		type = getIntent().getIntExtra(TYPE_2, 1);

		initView();
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Installs the custom action-bar layout before the base onCreate runs.
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		adapter.seturl(ConstUrl.get("/manage/staff/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
		adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
		adapter.addparam("type",type);
		
		adapter.setmResource(R.layout.staff_manage_list_litem);
		adapter.addField("staff_name", R.id.tv_name);
		adapter.addField("staff_mobile", R.id.tv_phone);
		adapter.addField("staff_level", R.id.tv_job);
		
		adapter.addField(new FieldMap("img_url2",R.id.norImg,
				"USER_IMG_TYPE1") {
			// For each row, the phone view is hidden when staff_mobile is empty. Both branches set
			// visibility, so the outcome never depends on the view's earlier state. The value o is
			// returned unchanged.
			@Override
			public Object fix(final View itemV, Integer position,
					Object o, final Object jo) {
				
				String staff_mobile = JSONUtil.getString((JSONObject) jo, "staff_mobile");
				
				View tv_phone = itemV.findViewById(R.id.tv_phone);
				
				if("".equals(staff_mobile)){
					
					tv_phone.setVisibility(View.GONE);
					
				}else{
					tv_phone.setVisibility(View.VISIBLE);
				}
				
				itemV.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// staff_id is read from this row's JSON only when the row is tapped.
						Integer staff_id = JSONUtil.getInt((JSONObject) jo, "staff_id");
						StaffManageInfo.startActivity(StaffManageList.this.getActivity(), staff_id);
					}
				});
				return o;
			}
		});
		
		
	}
	private void initView(){
		pop = findViewById(R.id.ll_pop);
		pop.setVisibility(View.GONE);
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		
		work = (TextView) findViewById(R.id.work);
		nowork = (TextView) findViewById(R.id.nowork);

		work.setOnClickListener(this);
		nowork.setOnClickListener(this);
		findViewById(R.id.ly_act_center).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.ly_act_right).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ly_act_left:
			finish();
			break;
		case R.id.ly_act_center:
			// The centre of the title bar toggles the filter popup.
			if(pop.getVisibility()==View.GONE){
				pop.setVisibility(View.VISIBLE);
			}else{
				pop.setVisibility(View.GONE);
			}
			break;
		case R.id.ly_act_right:		//添加员工
			Intent intent = new Intent(this, StaffManageAdd.class);
			startActivity(intent);
			break;
		// Switches to current staff: the selected button is restyled, the add button is shown, the
		// popup closes, the type parameter is set to 1, and a mapping is added that hides norImg2
		// on each row.
		case R.id.work:
			work.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_work_do));
			nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nowork));
			findViewById(R.id.ly_act_right).setVisibility(View.VISIBLE);
			pop.setVisibility(View.GONE);
			act_tv_title.setText("在职员工");
			if(adapter != null){
				adapter.addparam("type", 1);
				adapter.addField(new FieldMap("img_url2",R.id.norImg,
						"USER_IMG_TYPE1") {
					@Override
					public Object fix(View itemV, Integer position, Object o, Object jo) {
						itemV.findViewById(R.id.norImg2).setVisibility(View.GONE);
						return o;
					}
				});
			}

			// Clears the shown rows, then calls first() to load again with the updated type.
			adapter.clear();
			first();
			break;
		// Switches to departed staff: type becomes 2, the add button is hidden, and norImg2 is
		// shown on each row.
		case R.id.nowork:
			nowork.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_nowork_do));
			work.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_work));
			findViewById(R.id.ly_act_right).setVisibility(View.GONE);
			pop.setVisibility(View.GONE);
			act_tv_title.setText("离职员工");
			if(adapter != null){
				adapter.addparam("type", 2);
				adapter.addField(new FieldMap("img_url2",R.id.norImg,
						"USER_IMG_TYPE1") {
					@Override
					public Object fix(View itemV, Integer position, Object o, Object jo) {
						itemV.findViewById(R.id.norImg2).setVisibility(View.VISIBLE);
						return o;
					}
				});
			}
			adapter.clear();
			first();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on each return, for example from StaffManageInfo or
		// StaffManageAdd, so edits and additions appear in the list.
		adapter.clear();
		first();
	}

}
