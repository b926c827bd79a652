/*
 * Searches a user's fans as the user types. Each query is posted as search_key, with search_type
 * fans, to the forum follow search endpoint. Matches appear in the same row layout as the fans
 * list. bindListItem sets the URL and fixed parameters once; the TextWatcher added in onCreate
 * then changes search_key and reloads the adapter on each edit. Rows are bound as in the fans
 * list: a tap opens ForumUsr, and the level badges, follow control and talent badge come from the
 * row's JSONObject.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ForumUsrFanzSearchList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	private String user_key;
	/**
	 * The view with id ly_act_left is injected into ly_act_right, and its click calls backClick,
	 * which finishes the activity.
	 */
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;

	private EditText ed_search;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Puts in the search action bar layout before onCreate runs.
		setActionBarView(R.layout.forum_user_fanz_actionbar);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, final XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		adapter.setmResource(R.layout.forum_user_fanz_litem);
		adapter.seturl(ConstUrl.get("/forum/follow/user/search", ConstUrl.TYPE.Forum));
		// No USER_KEY is given when a user searches their own fans, so no to_user is sent.
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		adapter.addparam("search_type", "fans");
		baseActivity = getBaseActivity();
		adapter.addField("user_nickname", R.id.tv_name);
		adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		adapter.addField(new FieldMap("head_img_url", R.id.userImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jobj, "user_key"));
						startActivityForResult(intent, 100);
					}
				});
				final JSONObject jo = (JSONObject) jobj;
				// 美人等级
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				View tv_forum = itemV.findViewById(R.id.tv_forum);
				// The forum level text is the prefix plus the number, e.g. forum_level 5 gives
				// lv.5.
				ViewUtil.bindView(tv_forum, "lv." + forum_level);
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				int is_follow = JSONUtil.getInt(jo, "is_follow");
				String user_key = JSONUtil.getString(jo, "user_key");
				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));
				// 达人
				Utils.bindDaren(itemV, jo);
				return o;
			}
		});
	}

	private BaseActivity baseActivity;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackFinishEnable(false);
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_fanz_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// Every edit resets search_key and empties the list before deciding whether to
				// reload.
				adapter.addparam("search_key", str);
				adapter.clear();
				// A non-empty query reloads from the server. Clearing the box, e.g. deleting ab
				// back to an empty string, leaves the list empty with load-more turned off and
				// sends no request.
				if (!str.equals("")) {
					adapter.refresh();
				} else {
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	public void backClick(View v) {
		finish();
	}
}
