/*
 * Searches, while the query is typed, within the users a given person follows. beforeOnCreate
 * swaps in a custom action bar. bindListItem sets the search endpoint, the optional to_user filter
 * and a fixed search_type. It also applies the same row binding as the follow list: profile on
 * tap, level badges, and the follow button via UserConTask. onCreate wires the back area and a
 * TextWatcher that reissues the query on every edit.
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

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 关注用户搜索列表
 * 
 * 
 */
public class ForumUsrConSearchList extends JsonListActivity {
	public static final String USER_KEY = "USER_KEY";
	private String user_key;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// The custom action bar supplies the search field and the back area that onCreate looks
		// up.
		setActionBarView(R.layout.forum_user_conn_actionbar);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		this.user_key = this.getIntent().getStringExtra(USER_KEY);
		adapter.setmResource(R.layout.forum_user_con_litem);
		adapter.seturl(ConstUrl.get("/forum/follow/user/search", ConstUrl.TYPE.Forum));
		if (this.user_key != null) {
			adapter.addparam("to_user", this.user_key);
		}
		// search_type is always sent with the fixed value "fellow"; search_key is added later by
		// the text watcher.
		adapter.addparam("search_type", "fellow");
		// Kept for UserConTask.bind, which each row's follow button uses.
		baseActivity = getBaseActivity();
		adapter.addField("user_nickname", R.id.tv_name);
		adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		// 绑定列表
		adapter.addField(new FieldMap("head_img_url", R.id.userImg, "USER_IMG_TYPE") {

			@Override
			public Object fix(View itemV, Integer position, final Object o, final Object jobj) {

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject) jobj, "user_key"));
						startActivity(intent);
					}
				});
				// 绑定美容等级
				JSONObject jo = (JSONObject) jobj;
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				// 绑定论坛等级
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				// For example, forum_level 5 displays as "lv.5", next to the badge drawn in
				// ly_forumLV.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_forum), "lv." + forum_level);
				Utils.dealForumLv(forum_level, (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				Utils.dealBeautyLv(beauty_level, (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				// 动态处理关注与取消关注
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));
				Utils.bindDaren(itemV, jo);
				return o;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void backClick(View v) {
		this.finish();
	}

	View ly_act_right;
	private EditText ed_search;
	private BaseActivity baseActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackFinishEnable(false);
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_con_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		// The back area in the custom action bar closes the screen through backClick.
		ly_act_right = findViewById(R.id.ly_act_left);
		
		ly_act_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backClick(v);
				
			}
		});
		
		ed_search = (EditText) findViewById(R.id.ed_search);
		// EditText查询事件监听
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit replaces search_key and clears the list before anything else, so
				// results from an older query do not stay on screen.
				String str = s.toString();
				ForumUsrConSearchList.this.adapter.addparam("search_key", str);
				ForumUsrConSearchList.this.adapter.clear();
				// A non-empty query triggers a fresh request; an empty one sends none and turns
				// off pull-to-load, which leaves the list empty. Typing "ab" and then deleting
				// both letters sends queries for "a" and "ab", and ends with a cleared list.
				if (!str.equals("")) {
					ForumUsrConSearchList.this.adapter.refresh();
				} else {
					ForumUsrConSearchList.this.listView.setPullLoadEnable(false);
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

}
