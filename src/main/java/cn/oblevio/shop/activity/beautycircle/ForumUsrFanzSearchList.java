/*
 * Searches among a user's fans as the user types, using /forum/follow/user/search with search_type
 * fixed to fans and to_user added when USER_KEY is present. Rows are bound just as in the fans
 * list: avatar, counts, level badges, follow control and a click through to the profile.
 * beforeOnCreate installs an action-bar layout holding the search box, and onCreate attaches a
 * text watcher to it. Each edit resets the adapter's search_key and reloads the list, or empties
 * it when the text is blank.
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

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 粉丝关注搜索列表
 *
 */

public class ForumUsrFanzSearchList extends JsonListActivity {
	
	private BaseActivity baseActivity;
	
	private String user_key;
	
	private EditText ed_search;
	
	/**
	 * The annotation names backClick by string, so that method's name must stay in step with this
	 * value.
	 */
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;

	public static final String USER_KEY = "USER_KEY";
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// The custom action bar must be set before onCreate, because onCreate looks up ed_search,
		// which this layout supplies.
		setActionBarView(R.layout.forum_user_fanz_actionbar);
	}
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		
		user_key = getIntent().getStringExtra(USER_KEY);
		
		adapter.setmResource(R.layout.forum_user_fanz_litem);
		adapter.seturl(ConstUrl.get("/forum/follow/user/search", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		// search_type is always fans, so this screen never searches the people a user follows.
		adapter.addparam("search_type", "fans");
		
		baseActivity = getBaseActivity();
		
		adapter.addField("user_nickname", R.id.tv_name);
	    adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
	    adapter.addField("topic_count", R.id.tv_tcount,"TYPE_COUNT");
	    
	    adapter.addField(new FieldMap("head_img_url",R.id.userImg,"USER_IMG_TYPE") {

			@Override
			public Object fix(View itemV,final Integer position,Object content,final Object jobj) {
				
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		       		   Intent intent = new Intent(getApplicationContext(),ForumUsr.class);
		       		   intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject)jobj, "user_key"));
		       		   // Opens the row's profile with request code 100. This class does not
		       		   // override onActivityResult.
		       		   startActivityForResult(intent, 100);
					}
				});
			
				JSONObject jo = (JSONObject) jobj;
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				
				View tv_forum = itemV.findViewById(R.id.tv_forum);
				ViewUtil.bindView(tv_forum, "lv." + forum_level);
				
				LinearLayout ly_forumLV = (LinearLayout)itemV.findViewById(R.id.ly_forumLV);
				Utils.dealForumLv(forum_level, ly_forumLV);
				
				LinearLayout beauty_ly = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(beauty_level, beauty_ly);
				
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				int is_follow = JSONUtil.getInt(jo,"is_follow");
				String user_key = JSONUtil.getString(jo, "user_key");
				UserConTask.bind(baseActivity, tv_con,jo, JSONUtil.getString(jo, "user_key"));
				
				//达人标识
				Utils.bindDaren(itemV, jo);
				return content;
			}
	    });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View user_fanz_empty = getLayoutInflater().inflate(R.layout.forum_user_fanz_empty,null);
		setEmptyView(user_fanz_empty);
		
		super.onCreate(savedInstanceState);
		setContentView(0);
		
		ed_search = (EditText) findViewById(R.id.ed_search);
		// The query is updated on every keystroke, and no delay is applied between them.
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// search_key is set before the clear and refresh, so the new request always
				// carries the current text.
				adapter.addparam("search_key", str);
				adapter.clear();
				// Typing "ab" and then deleting both letters clears the rows on each change. Only
				// non-empty text sends a request; blank text also turns off pull-to-load-more, so
				// no page is fetched without a query.
				if(!str.equals("")){
					adapter.refresh();
				}else{
					listView.setPullLoadEnable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	public void backClick(View v){
		finish();
	}

}
