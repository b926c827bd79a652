/*
 * Shows a searchable list of nearby users fetched from the /nearby/get/userlist endpoint. Typing
 * in the search box rewrites the like_name request parameter and reloads the list. A location
 * request fills in longitude and latitude, then asks the adapter for its first page. bindListItem
 * sets up the shared adapter with its request parameters, the row layout, and field hooks that
 * decorate each row and make it open the user's forum page. The inherited adapter and listView are
 * the state that the listeners and the callback share.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class SurLirenSubActivity extends JsonListActivity {

	/**
	 * The dhroid IoC annotation binds the view with id ly_act_left to this field and routes its
	 * clicks to backClick.
	 */
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;
	private String user_id;
	private static final int ALL_CIRCLE = 0;
	/**
	 * Intent extra keys for the caller-supplied latitude and longitude, read in bindListItem.
	 */
	protected static final String LAT = "LAT";
	protected static final String LOT = "LOT";
	private EditText ed_search;

	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.sur_liren_actionbar1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ALL_CIRCLE);
		ed_search = (EditText) findViewById(R.id.ed_search);
		// Every edit sets like_name to the whole current text and clears the rows. A non-empty
		// query reloads, so typing "an" reloads with like_name=an, while erasing to empty leaves
		// the list empty with pull-to-load-more turned off.
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String str = s.toString();
				adapter.addparam("like_name", str);
				adapter.clear();
				if (!str.equals("")) {
					adapter.refresh();
				} else {
					listView.setPullLoadEnable(false);
				}
				LogUtils.log("searchtext", "s=" + s + " start=" + start + " before=" + before + " count=" + count);
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		//dialog
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(SurLirenSubActivity.this, "");
		progressDialoger.show();
		//百度接口获得经纬度
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
			@Override	public void onLocation(BDLocation location) {
				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				String la,lo;
				// A fresh fix is turned into text by string concatenation (31.23 becomes "31.23")
				// and cached. Without a fix, the last cached pair is reused, with index 0 as
				// latitude and index 1 as longitude, in the same order it is saved.
				if (location != null) {	
					 la = location.getLatitude()+"";
					 lo = location.getLongitude()+"";
					 Utils.setLastLocation(new String[]{la,lo});
				}else{
					String[] latlont = Utils.getLastLocation();
					la=latlont[0];
					lo=latlont[1];
				}
				// These coordinates replace the intent-supplied ones set in bindListItem, and
				// first() starts the initial load with them.
				if(adapter!=null){
					adapter.addparam("longitude", lo);
					adapter.addparam("latitude", la);
					adapter.first();
				}
				
			}
		});
		// Enter only hides the soft keyboard; returning false lets the EditText still handle the
		// key normally.
		ed_search.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
				                    InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
	}
	/**
	 * Accepts optionally signed decimals such as "12.5", "-3" and ".5"; "12." and "1e3" do not
	 * match.
	 */
	public static boolean isNum(String str) {
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		this.setFirstEnable(false);
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		adapter.setmResource(R.layout.sur_liren_litem);
		adapter.addparam("longitude", getIntent().getStringExtra(LOT));//经度
		adapter.addparam("latitude", getIntent().getStringExtra(LAT));//纬度
		adapter.addparam("flag", "0");
		adapter.addparam("user_id", user_id);
		adapter.seturl(ConstUrl.get("/nearby/get/userlist",ConstUrl.TYPE.Meiron));

		adapter.addField("user_other_name", R.id.tv_name);
		adapter.addField("topic", R.id.tv_tcount);
		adapter.addField("fans", R.id.tv_fanz);
		// The hook on the avatar field does the row's extra wiring: level badges, the follow
		// button bound through UserConTask, a click that opens ForumUsr with the row's user_key,
		// and the expert badge. It returns o unchanged, so the image itself is still bound from
		// url.
		adapter.addField(new FieldMap("url",R.id.userImg,"USER_IMG_TYPE") {
			public Object fix(View itemV, Integer position,Object o,  Object jobj) {
				JSONObject jo=(JSONObject)jobj;
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				Utils.dealForumLv(forum_level, (LinearLayout)itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout)itemV.findViewById(R.id.ly_beautyLV));
				// Shown as text such as "lv.3" for a forum_level of 3.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv."+forum_level);
				//关注
				TextView tv_con = (TextView)itemV.findViewById(R.id.tv_con);
				final boolean b_added = JSONUtil.getBoolean(jo, "added");
				String uk = JSONUtil.getString(jo, "user_key");
				UserConTask.bind(getBaseActivity(), tv_con, jo, JSONUtil.getString(jo, "user_key"));
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString(jo, "user_key"));
						startActivity(intent);
					
					}
				});
				View tv_is_expert = itemV.findViewById(R.id.tv_is_expert);
				boolean is_expert = JSONUtil.getBoolean(jo, "is_expert");
				if(is_expert){
					tv_is_expert.setVisibility(View.VISIBLE);
				}else{
					tv_is_expert.setVisibility(View.GONE);
				}
				
				return o;
			}
		});
		// The raw distance value passes through Utils.dealDistance before it is shown.
		adapter.addField(new FieldMap("distance",R.id.tv_location) {
			public Object fix(View itemV, Integer position,Object o,  Object jobj) {
				return Utils.dealDistance(o);
			}
		});
		
	}
	/**
	 * Click target named in the InjectView annotation above; it closes this screen.
	 */
	public void backClick(View v){
		finish();
	}

}
