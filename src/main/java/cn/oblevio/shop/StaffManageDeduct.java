/*
 * Edits a staff member's labour and sales commission settings, each either off, a base commission,
 * or a sectioned commission driven by an editable list of rows. Two tabs switch deduct_type, and
 * the shared listDate reference then points the adapter, footer, delete buttons and text watchers
 * at the matching list. When way is INFO_WAY the settings are loaded from and saved to the server.
 * Otherwise they come in through intent extras and go back through setResult. On save, each
 * sectioned list first has its row upper bounds filled in and is checked by arrangeData.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.SectionBean;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CommonDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both flags, is_section_cut for labour and sell_deduct_flag for sales, use 0 for off, 1 for base
 * commission and 2 for sectioned commission; isCut and the toggle handlers rely on these three
 * values.
 */
public class StaffManageDeduct extends BaseActivity implements View.OnClickListener{
	
	private ListView lv_deduct;
	private TextView v_card_text;
	private TextView c_card_text;
	private View v_card_line;
	private View c_card_line;
	private View ll_c_card;
	private View ll_v_card;
	private View tv_hook1;
	private View tv_hook2;
	private TextView text_base;
	private TextView text_achievement;
	private TextView tv_title;
	private View act_right;
	private View act_left;
	private TextView tv_right_text;
	/**
	 * Active tab: DEDUCT_LABOUR (0) or DEDUCT_SELL (1); it decides which flag the toggles change
	 * and which list the adapter shows.
	 */
	private int deduct_type;
	private int is_section_cut;
	private String section_list;
	private int bak_is_section_cut;
	private String bak_sectionList_string;
	private Gson gson;
	/**
	 * Labour section rows; a start_result or cut_per of -1 means the field is empty.
	 */
	List<SectionBean> sectionList;
	private static final String STAFF_ID = "STAFF_ID";
	private static final String WAY = "WAY";
	public static final String SELL_DEDUCT_FLAG = "SELL_DEDUCT_FLAG";
	public static final String IS_SECTION_CUT = "IS_SECTION_CUT";
	public static final String DEDUCT_CONTENT = "DEDUCT_CONTENT";
	public static final String DEDUCT_CONTENT_SELL = "DEDUCT_CONTENT_SELL";
	public static final String DEDUCT_TYPE = "DEDUCT_TYPE";
	public static final int DEDUCT_LABOUR = 0;  // 劳动提成
	public static final int DEDUCT_SELL = 1;  // 销售提成
	/**
	 * Only value of way that triggers server load and save; any other value (0 when the extra is
	 * absent) uses intent extras and a result intent.
	 */
	public static final int INFO_WAY = 1;
	private int way;
	private int staff_id;
	private MBaseAdapter mBaseAdapter;
	private View deduct_footer;
	private JSONArray section_list_json;
	/**
	 * Points at whichever of sectionList or sectionList_sell is active; reassigned in getCount and
	 * in the footer handler, so row listeners always act on the list shown at the time.
	 */
	List<SectionBean> listDate ;
	private String section_list_sell;
	private JSONArray section_list_json_sell;
	private int sell_deduct_flag;
	/**
	 * Sales section rows, same encoding as sectionList.
	 */
	List<SectionBean> sectionList_sell;
	
	/**
	 * Only the staff id, type and way are put here, so in onCreate IS_SECTION_CUT and
	 * SELL_DEDUCT_FLAG read as 0 and both content strings as null; NEW_TASK lets the caller pass a
	 * non-activity Context.
	 */
	public static void startActivity(Context context , int staff_id ,int way,int type) {
		Intent intent = new Intent(context, StaffManageDeduct.class);
		intent.putExtra(STAFF_ID, staff_id);
		intent.putExtra(DEDUCT_TYPE, type);
		intent.putExtra(WAY, way);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deduct_add1);
		ll_v_card = findViewById(R.id.ll_v_card);
		ll_c_card = findViewById(R.id.ll_c_card);
		v_card_text = (TextView) findViewById(R.id.v_card_text);
		c_card_text = (TextView) findViewById(R.id.c_card_text);
		v_card_line = findViewById(R.id.v_card_line);
		c_card_line = findViewById(R.id.c_card_line);
		tv_hook1 = findViewById(R.id.tv_hook1);
		tv_hook2 = findViewById(R.id.tv_hook2);
		text_base = (TextView) findViewById(R.id.text_base);
		text_achievement = (TextView) findViewById(R.id.text_achievement);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		act_right = findViewById(R.id.ly_act_right);
		act_left = findViewById(R.id.ly_act_left);
		lv_deduct = (ListView) findViewById(R.id.lv_deduct);
		findViewById(R.id.tv_arrow).setVisibility(View.GONE);
		tv_right_text.setText("保存");
		// The save button starts grey and unclickable; changeSavabtColor enables it after the
		// first edit.
		tv_right_text.setTextColor(Color.GRAY);
		act_left.setOnClickListener(this);
		act_right.setOnClickListener(this);
		act_right.setClickable(false);
		deduct_footer = getLayoutInflater().inflate(R.layout.deduct_footer, null);
		gson = new Gson();
		way = getIntent().getIntExtra(WAY, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		deduct_type = getIntent().getIntExtra(DEDUCT_TYPE, 0);
		// Missing extras default to 0 (off) for both flags.
		is_section_cut = getIntent().getIntExtra(IS_SECTION_CUT, 0);
		sell_deduct_flag = getIntent().getIntExtra(SELL_DEDUCT_FLAG, 0);
		section_list = getIntent().getStringExtra(DEDUCT_CONTENT);
		section_list_sell = getIntent().getStringExtra(DEDUCT_CONTENT_SELL);
		// Gson returns null for a null JSON string, so in that case both lists stay null until
		// initDefaultData replaces them.
		sectionList = gson.fromJson(section_list, new TypeToken<List<SectionBean>>(){}.getType());
		sectionList_sell = gson.fromJson(section_list_sell, new TypeToken<List<SectionBean>>(){}.getType());
		
		// In INFO_WAY the flags and lists come from getNetData's callback; otherwise defaults are
		// filled and the tab state is drawn straight away.
		if (way == INFO_WAY) {
			getNetData();
		}else {
			initDefaultData();
			deductTypeShow();
		}
		mBaseAdapter = new MBaseAdapter();
		// The footer is added before setAdapter, which older ListView versions require.
		lv_deduct.addFooterView(deduct_footer);
		lv_deduct.setAdapter(mBaseAdapter);
		// 基础提成开关
		findViewById(R.id.ll_sele1).setOnClickListener(new View.OnClickListener() {
			// Tapping "base" twice switches it off: e.g. labour flag 1 becomes 0 and hook1 goes
			// back to the off image; any other value becomes 1. The list is hidden in both cases.
			public void onClick(View v) {
				tv_hook1.setBackgroundResource(R.drawable.bt_ios_o);
				tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
				lv_deduct.setVisibility(View.GONE);
				if (deduct_type == DEDUCT_LABOUR) {
					if (is_section_cut == 1) {
						is_section_cut = 0;
						tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
					}else {
						is_section_cut = 1;
					}
				}else if (deduct_type == DEDUCT_SELL) {
					if (sell_deduct_flag == 1 ) {
						sell_deduct_flag = 0;
						tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
					}else {
						sell_deduct_flag = 1;
					}
				}
				changeSavabtColor();
			}
		});
		//分段提成
		findViewById(R.id.ll_sele2).setOnClickListener(new View.OnClickListener() {
			// Same toggle for sectioned mode with value 2: flag 2 becomes 0 and the list is hidden
			// again, while 0 or 1 becomes 2 and the list stays visible.
			public void onClick(View v) {
				tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
				tv_hook2.setBackgroundResource(R.drawable.bt_ios_o);
				lv_deduct.setVisibility(View.VISIBLE);
				if (deduct_type == DEDUCT_LABOUR) {
					if (is_section_cut == 2) {
						is_section_cut = 0;
						tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
						lv_deduct.setVisibility(View.GONE);
					}else {
						is_section_cut = 2;
					}
				}else if (deduct_type == DEDUCT_SELL) {
					if (sell_deduct_flag == 2 ) {
						sell_deduct_flag = 0;
						tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
						lv_deduct.setVisibility(View.GONE);
					}else {
						sell_deduct_flag = 2;
					}
				}
				changeSavabtColor();
			}
		});
		// 劳动提成
		ll_v_card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The check skips a tap on the tab already active. Switching calls isCut with the
				// new tab's flag, then refreshes so getCount repoints listDate at the other list.
				if (deduct_type != DEDUCT_LABOUR) {
					v_card_text.setTextColor(Color.parseColor("#fc49ad"));
					c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.tclrTipRed1);
					c_card_line.setBackgroundResource(R.color.linebg);
					deduct_type = DEDUCT_LABOUR;
					isCut(is_section_cut);
					mBaseAdapter.notifyDataSetChanged();
					changeSavabtColor();
					tv_title.setText("劳动提成");
					text_base.setText("基础劳动提成");
					text_achievement.setText("劳动业绩提成");
				}
			}
		});
		// 销售提成
		ll_c_card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (deduct_type != DEDUCT_SELL) {
					c_card_text.setTextColor(Color.parseColor("#fc49ad"));
					v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
					v_card_line.setBackgroundResource(R.color.linebg);
					c_card_line.setBackgroundResource(R.color.tclrTipRed1);
					deduct_type = DEDUCT_SELL;
					isCut(sell_deduct_flag);
					mBaseAdapter.notifyDataSetChanged();
					changeSavabtColor();
					tv_title.setText("销售提成");
					text_base.setText("基础销售提成");
					text_achievement.setText("销售业绩提成");
				}
			}
		});
		//添加分段
		deduct_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the list for the current tab before adding; listDate may still point at
				// the other list if getCount has not run since the switch.
				if (deduct_type == DEDUCT_LABOUR) {
					listDate = sectionList;
				}else if (deduct_type == DEDUCT_SELL) {
					listDate = sectionList_sell;
				}
				// At most 8 rows: at size 7 a new row is added (size 8), and at size 8 the toast
				// is shown instead. New rows hold -1 in both fields so they display empty.
				if (listDate.size() < 8) {
					SectionBean bean = new SectionBean();
					bean.setStart_result(-1);
					bean.setCut_per(-1);
					listDate.add(bean);
					mBaseAdapter.notifyDataSetChanged();
					changeSavabtColor();
					lv_deduct.smoothScrollToPosition(lv_deduct.getCount() - 1);
				}else {
					BaseActivity.toast("只能添加8段");
				}
			}
		});
	}
	
	// 根据提成类型,改变显示状态
	private void deductTypeShow() {
		// Literals 0 and 1 match DEDUCT_LABOUR and DEDUCT_SELL; any other type leaves labels and
		// tab colours untouched.
		if (deduct_type == 0) {
			isCut(is_section_cut);
			text_base.setText("基础劳动提成");
			text_achievement.setText("劳动业绩提成");
			tv_title.setText("劳动提成");
			v_card_text.setTextColor(Color.parseColor("#fc49ad"));
			c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
			v_card_line.setBackgroundResource(R.color.tclrTipRed1);
			c_card_line.setBackgroundResource(R.color.linebg);
		}
		if (deduct_type == 1) {
			isCut(sell_deduct_flag);
			text_base.setText("基础销售提成");
			text_achievement.setText("销售业绩提成");
			tv_title.setText("销售提成");
			c_card_text.setTextColor(Color.parseColor("#fc49ad"));
			v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
			v_card_line.setBackgroundResource(R.color.linebg);
			c_card_line.setBackgroundResource(R.color.tclrTipRed1);
		}
	}
	
	// 是否开启分段
	private void isCut(int is_cut) {
		// Maps a flag to hook images and list visibility; any value other than 0, 1 or 2 changes
		// nothing.
		if (is_cut == 2) {
			tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
			tv_hook2.setBackgroundResource(R.drawable.bt_ios_o);
			lv_deduct.setVisibility(View.VISIBLE);
		}else if (is_cut == 1) {
			tv_hook1.setBackgroundResource(R.drawable.bt_ios_o);
			tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
			lv_deduct.setVisibility(View.GONE);
		}else if (is_cut == 0) {
			tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
			tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
			lv_deduct.setVisibility(View.GONE);
		}
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.staff_manage_list_actionbar);
	}
	
	/**
	 * Rows are the SectionBeans of the active list; each row edits one bean's start_result and
	 * cut_per in place.
	 */
	class MBaseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Repointing listDate here means every refresh syncs it with deduct_type before
			// getView and the row listeners use it.
			if (deduct_type == DEDUCT_LABOUR) {
				listDate = sectionList;
			}else if (deduct_type == DEDUCT_SELL) {
				listDate = sectionList_sell;
			}
			return listDate != null ? listDate.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so each
			// EditText carries only the listeners added below.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.deduct_add_item, null);
			TextView tv_achievement_text = (TextView) view.findViewById(R.id.tv_achievement_text);
			EditText ed_achievement = (EditText) view.findViewById(R.id.ed_achievement);
			EditText ed_proportion = (EditText) view.findViewById(R.id.ed_proportion);
			TextView delete = (TextView) view.findViewById(R.id.delete);
			// Row 0's start is fixed (its achievement field is disabled), and rows 0 and 1 cannot
			// be deleted, so a sectioned list always keeps at least two rows.
			if (position == 0 || position == 1) {
				delete.setVisibility(View.GONE);
				if (position == 0) {
					ed_achievement.setEnabled(false);
					tv_achievement_text.setText("业绩大于");
				}
			}else {
				ed_achievement.setEnabled(true);
				delete.setVisibility(View.VISIBLE);
				tv_achievement_text.setText("业绩达到");
			}
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured when the row is built; the refresh rebuilds every row
					// so later positions match the shifted list.
					listDate.remove(position);
					mBaseAdapter.notifyDataSetChanged();
					changeSavabtColor();
				}
			});
			ed_achievement.setOnFocusChangeListener(new mFocusChange());
			ed_achievement.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Empty text stores -1 (empty). Text that does not parse, e.g. ".", throws
					// before the setter, so the bean keeps its previous value.
					float i = -1;
					try {
						if (!s.toString().equals("")) {
							i = Float.parseFloat(s.toString());
						}
						SectionBean SectionBean2 = listDate.get(position);
						SectionBean2.setStart_result(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			ed_proportion.setOnFocusChangeListener(new mFocusChange());
			ed_proportion.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					float i = -1;
					try {
						if (!s.toString().equals("")) {
							i = Float.parseFloat(s.toString());
						}
						SectionBean SectionBean2 = listDate.get(position);
						SectionBean2.setCut_per(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// setText runs after the watchers are attached, so it fires them and writes the same
			// value back: e.g. 0.0 shows as "0.0" and parses back to 0.0, and -1 shows as "" and
			// stores -1 again.
			SectionBean SectionBean = listDate.get(position);
			float start_result = SectionBean.getStart_result();
			float cut_per = SectionBean.getCut_per();
			ed_achievement.setText(start_result == -1 ? "" : (start_result + ""));
			ed_proportion.setText(cut_per == -1 ? "" : (cut_per + ""));
			return view;
		}
	}
	// 整理各分段上限并校验: 1 重叠, 2 比例越界, 3 业绩为空, 4 比例为空, 5 通过
	private static int arrangeData(List<SectionBean> sectionList) {
		// The first pass sets each row's end_result to the next row's start_result, mutating the
		// beans that are later serialized. E.g. starts 0, 500, 2000 give ends 500, 2000 and
		// 100000000.
		for (int i = 0; i < sectionList.size(); i++) {
			SectionBean SectionBean  = sectionList.get(i);
			if (i > 0) {
				SectionBean SectionBean2 = sectionList.get(i - 1);
				SectionBean2.setEnd_result(SectionBean.getStart_result());
			}
			if (i == sectionList.size() - 1) {  	//最后一行,上限默认为1亿
				SectionBean.setEnd_result(10000 * 10000);
			}
		}
		
		// Rows are checked in order and the first failing row decides the code, so an empty start
		// on row 1 reports 3 even if row 2 has a bad percentage.
		for (int i = 0; i < sectionList.size(); i++) {
			SectionBean SectionBean = sectionList.get(i);
			if (SectionBean.getStart_result() == -1) {
				return 3;
			}
			if (SectionBean.getCut_per() == -1) {
				return 4;
			}
			if (SectionBean.getCut_per() > 100 || SectionBean.getCut_per() < 0) {
				return 2;
			}
		}
		
		for (int i = 0; i < sectionList.size(); i++) {
			SectionBean SectionBean  = sectionList.get(i);
			// Starts must rise strictly: starts 0, 500, 300 give row 1 an end of 300, and 500 >=
			// 300 returns 1; equal starts fail too.
			if (SectionBean.getStart_result() >= SectionBean.getEnd_result()) {
				return 1;
			}
		}
		return 5; 
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// In INFO_WAY the info screen is reopened before this activity finishes, as the top-left
		// back button also does.
		if (way == INFO_WAY) {
			StaffManageInfo.startActivity(getActivity(), staff_id);
		}
		finish();
		toastDebug("返回");
	}
	
	/**
	 * Sends both flags every time; a section list is included only when its flag is 2, after
	 * arrangeData has filled its end_result values.
	 */
	private void savaData() {
		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("is_section_cut", is_section_cut);
		dhNet.addParam("sell_deduct_flag", sell_deduct_flag);
		if(is_section_cut == 2){
			dhNet.addParam("section_list", gson.toJson(sectionList));
		}
		if(sell_deduct_flag == 2){
			dhNet.addParam("section_list_sell", gson.toJson(sectionList_sell));
		}
		dhNet.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// On success the info screen is opened for the same staff and this activity
				// closes; on failure the user stays on the screen with the edits intact.
				if(response.isSuccess()){
					BaseActivity.toast("保存成功");
					StaffManageInfo.startActivity(StaffManageDeduct.this.getActivity(), staff_id);
					StaffManageDeduct.this.finish();
				}else{
					BaseActivity.toast("网络请求失败");
				}
				
			}
				
		});
	}
	
	// 获取提成信息
	public void getNetData() {
		// Replaces both flags and lists with the server's values, then redraws the tab state and
		// fills empty lists with the two default rows.
		DhNet dhNet = new DhNet();
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("staff_id", staff_id);
		dhNet.setUrl(ConstUrl.get("/manage/staff/info", ConstUrl.TYPE.SHOP_CLIENT));
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
					
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jsonObject = response.jSONObj();
					try {
						section_list_json = jsonObject.getJSONArray("section_list");
						is_section_cut = jsonObject.getInt("is_section_cut");
						sectionList = gson.fromJson(section_list_json.toString(), new TypeToken<List<SectionBean>>(){}.getType());
						section_list_json_sell = jsonObject.getJSONArray("section_list_sell");
						sell_deduct_flag = jsonObject.getInt("sell_deduct_flag");
						sectionList_sell = gson.fromJson(section_list_json_sell.toString(), new TypeToken<List<SectionBean>>(){}.getType());
						// Display is redrawn before initDefaultData, which only touches null or
						// empty lists, so the refresh afterwards shows either server rows or
						// defaults.
						deductTypeShow();
						initDefaultData();
						mBaseAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						initDefaultData();
						mBaseAdapter.notifyDataSetChanged();
					}
				}else{
					BaseActivity.toast("网络请求失败");
				}
				
			}
				
		});

	}
	
	// 初始化默认数据
	private void initDefaultData() {
		// A non-empty list is left as it is; only null or empty ones get the two default rows.
		if (sectionList == null || sectionList.size() == 0) {
			sectionList = new ArrayList<SectionBean>();
			initDefault(sectionList);
		}
		if (sectionList_sell == null || sectionList_sell.size() == 0) {
			sectionList_sell = new ArrayList<SectionBean>();
			initDefault(sectionList_sell);
		}
	}

	/**
	 * Row 0 starts at 0 with no percentage; row 1 is fully empty (-1), which leaves the user to
	 * enter the second threshold.
	 */
	private void initDefault(List<SectionBean> sectionList) {
		SectionBean SectionBean  = new SectionBean();
		SectionBean.setStart_result(0.0f);
		SectionBean.setEnd_result(-1);
		SectionBean.setCut_per(-1);
		sectionList.add(0,SectionBean);
		SectionBean SectionBean2  = new SectionBean();
		SectionBean2.setStart_result(-1);
		SectionBean2.setEnd_result(-1);
		SectionBean2.setCut_per(-1);
		sectionList.add(1,SectionBean2);
		this.toastDebug("制造默认数据");
	}
	
	
	@Override
	public void onClick(View v) {
		// Handles the action bar only: left goes back, right validates and then saves or returns a
		// result.
		switch (v.getId()) {
		case R.id.ly_act_left:
			toastDebug("back箭头键");
			if (way == INFO_WAY) {
				StaffManageInfo.startActivity(getActivity(), staff_id);
			}
			finish();
			break;
		case R.id.ly_act_right:
			// 解除焦点
			View sele2 = findViewById(R.id.ll_sele2);
			sele2.setFocusable(true);
			sele2.setFocusableInTouchMode(true);
			sele2.requestFocus();
			// At least one of the two commissions must be on; the dialog blocks saving when both
			// flags are 0.
			if (is_section_cut == 0 && sell_deduct_flag == 0) {
				final CommonDialog builder = new CommonDialog(getActivity()).builder();
				builder.setContent("请至少开启一个提成")
				.setPositiveButton("确定", new CommonDialog.ClickDialog() {
					public void onClickDialog() {
						builder.dismiss();
					}
				}).show();
				return;
			}
			// Only a list whose flag is 2 is validated; lists for base or off modes are neither
			// checked nor sent.
			if (is_section_cut == 2) {
				switch (arrangeData(sectionList)) {
				case 1: // 重叠
					toast("劳动提成分段有重叠 请重新输入");
					return;
				case 2: // 数值0-100之间
					toast("劳动提成提成比例数值在0-100之间 请重新输入");
					return;
				case 3: // 空值
					toast("劳动提成业绩不能为空");
					return;
				case 4: // 空值
					toast("劳动提成提成比例不能为空");
					return;
				case 5: // 校验通过
					break;
				}
			}
			if (sell_deduct_flag == 2) {
				switch (arrangeData(sectionList_sell)) {
				case 1:// 重叠
					toast("销售提成分段有重叠 请重新输入");
					return;
				case 2: // 数值0-100之间
					toast("销售提成提成比例数值在0-100之间 请重新输入");
					return;
				case 3: // 空值
					toast("销售提成业绩不能为空");
					return;
				case 4: // 空值
					toast("销售提成提成比例不能为空");
					return;
				case 5: // 校验通过
					break;
				}
			}
			// INFO_WAY saves to the server; otherwise the flags and any sectioned lists go back to
			// the caller.
			if (way == INFO_WAY) {
				toastDebug("存储提成");
				savaData();
			}else{
				Intent intent = new Intent();
				intent.putExtra(IS_SECTION_CUT, is_section_cut);
				intent.putExtra(SELL_DEDUCT_FLAG, sell_deduct_flag);
				if(is_section_cut==2){
					intent.putExtra(DEDUCT_CONTENT, gson.toJson(sectionList));
					toastDebug("返回分段数据"+gson.toJson(sectionList));
				}
				if (sell_deduct_flag == 2) {
					intent.putExtra(DEDUCT_CONTENT_SELL, gson.toJson(sectionList_sell));
				}
				// -1 is Activity.RESULT_OK; content extras are present only for flags equal to 2.
				setResult(-1, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any focus gain or loss on a row field enables the save button.
	 */
	public class mFocusChange implements View.OnFocusChangeListener{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			changeSavabtColor();
		}
		
	}
	
	// 改变保存按钮颜色
	private void changeSavabtColor() {
		// One-way: the button is enabled and whitened once and is never disabled again on this
		// screen.
		if (act_right.isClickable() == false) {
			act_right.setClickable(true);
			tv_right_text.setTextColor(Color.WHITE);
		}
	}
}
