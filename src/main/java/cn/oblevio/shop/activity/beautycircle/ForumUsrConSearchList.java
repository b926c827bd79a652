/*
 * Searches among the users a given user follows as the query is typed. beforeOnCreate swaps in a
 * custom action bar layout; onCreate then wires the back control and the search box, and each text
 * change rewrites the adapter's search_key parameter and reloads the list. Rows are bound the same
 * way as in the follow list: avatar, level layouts, follow button via UserConTask, and a click
 * into ForumUsr.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ForumUsrConSearchList extends JsonListActivity {
	private BaseActivity baseActivity;
	public static final String USER_KEY = "USER_KEY";
	private String user_key;
	private EditText ed_search;
	View ly_act_right;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Set ahead of onCreate, which then looks up ly_act_left and ed_search by id.
		setActionBarView(R.layout.forum_user_conn_actionbar);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		user_key = getIntent().getStringExtra(USER_KEY);
		adapter.setmResource(R.layout.forum_user_con_litem);
		adapter.seturl(ConstUrl.get("/forum/follow/user/search", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		// search_type is sent with the fixed value fellow on every request, alongside the
		// search_key that the text watcher adds.
		adapter.addparam("search_type", "fellow");

		baseActivity = getBaseActivity();
		adapter.addField("user_nickname", R.id.tv_name);
		adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		adapter.addField(new FieldMap("head_img_url", R.id.userImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jobj, "user_key"));
						startActivity(intent);
					}
				});
				final JSONObject jo = (JSONObject) jobj;

				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);

				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				// forum_level 5, for example, is shown as lv.5 and passed to Utils.dealForumLv for
				// the level layout.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv." + forum_level);
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);

				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));
				Utils.bindDaren(itemV, jo);
				return o;
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater()
				.inflate(R.layout.forum_user_con_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		// Tapping the back area closes the screen through backClick.
		ly_act_right = findViewById(R.id.ly_act_left);
		ly_act_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick(v);
			}
		});

		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Runs on every keystroke: typing ab sets search_key to a, clears and refreshes,
				// then sets it to ab, clears and refreshes again. The parameter is overwritten
				// each time rather than accumulated, and the list is cleared before any refresh so
				// old results are removed before new ones load.
				String str = s.toString();
				adapter.addparam("search_key", str);
				adapter.clear();
				// An empty search clears the list without querying
				if (!str.equals("")) {
					adapter.refresh();
				} else {
					// With nothing to search, loading more by pulling is turned off so the empty
					// list is not paged.
					listView.setPullLoadEnable(false);
				}
			}
		});
	}

	public void backClick(View v) {
		finish();
	}
}
