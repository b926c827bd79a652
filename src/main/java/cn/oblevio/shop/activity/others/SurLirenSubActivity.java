/*
 * Searches nearby users by name on the same /nearby/get/userlist endpoint that SurLirenActivity
 * uses. bindListItem seeds the query with the coordinates passed in as "LAT"/"LOT" extras.
 * onCreate then looks up a location, adds those coordinates to the adapter and loads the first
 * page. Each change in the search box sets the like_name parameter, clears the list and reloads,
 * so results follow the text as it is typed. Rows are bound the same way as in SurLirenActivity,
 * and the injected back view finishes the activity.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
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

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 搜索周边丽人
 */
public class SurLirenSubActivity extends JsonListActivity {
	private static final int ALL_CIRCLE = 0;
	/**
	 * Intent extra keys; SurLirenActivity puts the coordinates under these same strings.
	 */
	protected final static String LAT = "LAT";
	protected final static String LOT = "LOT";
	private String user_id;

	/**
	 * The framework injects the view with id ly_act_left here and routes its clicks to backClick.
	 */
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;
	private EditText ed_search;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// The custom action bar layout is set in beforeOnCreate, ahead of onCreate.
		this.setActionBarView(R.layout.sur_liren_actionbar1);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(0);
		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// This runs on every edit. Typing "an" stores like_name "an", empties the list and
				// refreshes. Deleting back to an empty box still clears the list, but it only
				// turns off pull-to-load instead of refreshing.
				adapter.addparam("like_name", text);
				adapter.clear();
				if (!text.equals("")) {
					adapter.refresh();
				} else {
					listView.setPullLoadEnable(false);
				}
				LogUtils.log("searchtext", "s=" + s + " start=" + start + " before=" + before + " count=" + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class)
				.showProgressDialog(SurLirenSubActivity.this, "");
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
			@Override
			public void onLocation(BDLocation location) {
				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				// Unlike SurLirenActivity, the coordinates stay local to the callback and are not
				// kept in fields.
				String latitude, longitude;
				if (location != null) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					// A fresh fix is saved as the last location; index 0 is latitude and index 1
					// is longitude, the order the else branch reads back.
					Utils.setLastLocation(new String[] { latitude, longitude });
				} else {
					String[] latlont = Utils.getLastLocation();
					latitude = latlont[0];
					longitude = latlont[1];
				}
				// The looked-up coordinates are added again over the ones taken from the intent,
				// and first() sends the first request.
				if (adapter != null) {
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
					adapter.first();
				}
			}
		});
		ed_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the key still reach the EditText's own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Enter only hides the soft keyboard for the focused window; the search itself
					// is driven by the text watcher.
					imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}

		});
	}

	/**
	 * Matches an optional sign followed by digits with an optional fraction, or by a fraction that
	 * starts with a dot. "-3", "12.5" and ".5" match, while "1." and "1e3" do not. The value must
	 * not be null.
	 */
	public static boolean isNum(String value) {
		return value.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		// user_id stays null when nobody is logged in, and it is still added as a parameter below.
		setFirstEnable(false);
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		adapter.setmResource(R.layout.sur_liren_litem);
		// These starting coordinates come from the caller's extras and are null if the caller had
		// no fix yet.
		adapter.addparam("longitude", getIntent().getStringExtra(LOT));
		adapter.addparam("latitude", getIntent().getStringExtra(LAT));
		adapter.addparam("flag", "0");
		adapter.addparam("user_id", user_id);
		adapter.seturl(ConstUrl.get("/nearby/get/userlist", 1));
		adapter.addField("user_other_name", R.id.tv_name);
		adapter.addField("topic", R.id.tv_tcount);
		adapter.addField("fans", R.id.tv_fanz);
		// As in SurLirenActivity, the avatar field's hook fills the whole row from the JSON object
		// and returns the url unchanged.
		adapter.addField(new FieldMap("url", R.id.userImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				// For example, forum_level 3 shows "lv.3".
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv." + forum_level);
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				if (!JSONUtil.getBoolean(jo, "added")) {
				}
				JSONUtil.getString(jo, "user_key");
				UserConTask.bind(getBaseActivity(), tv_con, jo, JSONUtil.getString(jo, "user_key"));
				itemV.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString(jo, "user_key"));
						startActivity(intent);
					}
				});
				View v = itemV.findViewById(R.id.tv_is_expert);
				boolean is_expert = JSONUtil.getBoolean(jo, "is_expert");
				// Both branches set visibility, so the badge depends only on this row's is_expert
				// value.
				if (is_expert) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
				return o;
			}
		});
		adapter.addField(new FieldMap("distance", R.id.tv_location) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				// The raw distance value is shown only after Utils.dealDistance formats it.
				return Utils.dealDistance(o);
			}
		});
	}

	/**
	 * Click target of the injected back view; it closes the search screen.
	 */
	public void backClick(View v) {
		finish();
	}

}
