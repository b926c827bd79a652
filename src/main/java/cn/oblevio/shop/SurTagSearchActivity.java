/*
 * Shows a searchable list of forum "cheat" topics under one tag, filtered by the user's location.
 * bindListItem sets the adapter's layout, endpoint and starting parameters from the launching
 * intent. Each edit of the search box rewrites the search_key parameter, clears the list and, for
 * non-empty text, refreshes it. A location lookup started in onCreate later overwrites the
 * longitude and latitude parameters. If no fix is returned, it uses the last cached location
 * instead.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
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

public class SurTagSearchActivity extends JsonListActivity {

	private static final int ALL_CIRCLE = 0;
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;

	private String user_id;
	private EditText ed_search;

	public static final String TAG_FIRST_TAG = "TAG_FIRST_TAG";
	protected static final String TAG_ID = "TAG_ID";
	protected static final String CHILD_TAG_ID = "CHILD_TAG_ID";
	protected static final String LOT = "LOT";
	protected static final String LAT = "LAT";

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.sur_nurse_actionbar1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The back view is wired to backClick through the InjectView annotation on the field
		// above.
		setBackFinishEnable(false);

		// 设置empty view
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_con_empty,
				null));
		ViewUtil.bindView(getEmptyView().findViewById(R.id.tv_name), "暂无相关秘籍哦");
		super.onCreate(savedInstanceState);
		setContentView(0);

		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the soft keyboard; returning false below lets the key event go
				// on to the EditText's normal handling.
				if (keyCode == event.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getBaseActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				// This runs on every keystroke: the parameter is replaced and the list emptied
				// each time. For example, typing "ab" sends two refreshes, one for "a" and one for
				// "ab".
				adapter.addparam("search_key", str);
				adapter.clear();
				if (!str.equals("")) {
					adapter.refresh();
				} else {
					// When the box is cleared, no request is sent and load-more is switched off,
					// so the list stays empty rather than showing stale results.
					listView.setPullLoadEnable(false);
				}
				LogUtils.log("searchtext", "s=" + s + " start=" + start
						+ " before=" + before + " count=" + count);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The progress dialog stays up until the location callback dismisses it.
		final Dialog progressDialoger = IocContainer.getShare()
				.get(IDialog.class).showProgressDialog(this, "");
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {

			@Override
			public void onLocation(BDLocation location) {

				// The dialog may already be gone, so it is only dismissed while it is still
				// showing.
				if (null != progressDialoger && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				String latitude = "";
				String longitude = "";
				if (null != location) {
					latitude = "" + location.getLatitude();
					longitude = "" + location.getLongitude();
					// A fresh fix is cached in [latitude, longitude] order, which is the order the
					// fallback branch reads back as indexes 0 and 1.
					Utils.setLastLocation(new String[] { latitude, longitude });

				} else {
					String[] lastLocation = Utils.getLastLocation();
					latitude = lastLocation[0];
					longitude = lastLocation[1];
				}

				// These values replace the LOT/LAT intent extras that bindListItem put on the
				// adapter, so later requests use the newer position.
				if (null != adapter) {
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
				}
			}
		});

		((EditText) findViewById(R.id.ed_search)).setHint("搜索秘籍名称");
	}

	/**
	 * Accepts an optional sign, then digits with an optional fraction, or a fraction with a
	 * leading dot. For example "-3.5", "+12" and ".5" match, while "3.", "" and "1e5" do not.
	 */
	public static boolean isNum(String str) {
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, final XListView listView) {
		user_id = UserDataUtils.getInstance().getUser_id();
		adapter.setmResource(R.layout.sur_tag_sub_litem);
		adapter.addparam("longitude", getIntent().getStringExtra(LOT));
		adapter.addparam("latitude", getIntent().getStringExtra(LAT));
		adapter.addparam("tag_id", getIntent().getIntExtra(TAG_ID, 0));
		// A missing extra counts as true, giving "firstLevel"; SurTagSubActivity passes false,
		// which gives "secondLevel".
		if (getIntent().getBooleanExtra(TAG_FIRST_TAG, true)) {
			adapter.addparam("tag_type", "firstLevel");
		} else {
			adapter.addparam("tag_type", "secondLevel");
		}
		adapter.seturl(ConstUrl.get("/forum/tags/cheats/list",
				ConstUrl.TYPE.Forum));
		// The search starts with an empty key; the text watcher in onCreate replaces it as the
		// user types.
		adapter.addparam("search_key", "");

		// 图片
		adapter.addField(new FieldMap("thumb_img_url",
				R.id.norImg, "Default") {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {

				final JSONObject jo = (JSONObject) jobj;

				// The left image frame is shown only when has_img is exactly 1; any other value,
				// including a missing one, hides it.
				boolean has_img = JSONUtil.getInt(jo, "has_img") == 1;
				if (has_img) {
					itemV.findViewById(R.id.fl_left).setVisibility(View.VISIBLE);
				} else {
					itemV.findViewById(R.id.fl_left).setVisibility(View.GONE);
				}

				// Each row opens PostDetail, passing the row's topic_id as POST_ID.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra("POST_ID",
								JSONUtil.getInt(jo, "topic_id"));
						startActivity(intent);
					}
				});

				// The field value is returned unchanged, so the image is bound from thumb_img_url
				// as given.
				return o;

			}
		});

		adapter.addField("topic_title", R.id.tv_name);
		adapter.addField("content", R.id.tv_content);
		adapter.addField("create_by2", R.id.tv_user);
		adapter.addField("create_date", R.id.tv_date, "date");
		adapter.addField("topic_hits", R.id.tv_post);

		adapter.addField("theme_name", R.id.tv_circle);

	}

	// 返回
	public void backClick(View v) {
		this.finish();
	}
}
