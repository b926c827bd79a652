/*
 * Shows a paged list of a user's fans, loaded from /forum/index/fans. bindListItem reads the
 * intent extras into fields, sets the row layout and request parameters, and binds each row's JSON
 * fields. The head-image binding also makes the row open that user's profile, and it fills in the
 * level badges and the follow control. onCreate titles the screen from the nickname. A menu button
 * opens the fans search screen, and onResume clears the new-connection tag when the list is the
 * viewer's own.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 粉丝关注列表
 */

public class ForumUsrFanzList extends JsonListActivity {

	private BaseActivity baseActivity;

	/**
	 * Key of the user whose fans are listed. It is sent as to_user and handed on to the search
	 * screen; when it is null, the request carries no to_user.
	 */
	private String user_key;
	
	/**
	 * True when the viewer is looking at their own fans. It decides whether onResume clears the
	 * tag and whether search gets a user key.
	 */
	private boolean is_mine;

	public static final String USER_KEY = "USER_KEY";
	
	public static final String USER_NAME = "USER_NAME";
    
	public static final String IS_MINE = "IS_MINE";

	private String nick_name;
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
	
		// These extras are read here rather than in onCreate, so that user_key is known before
		// to_user is added to the adapter's parameters below.
		user_key = getIntent().getStringExtra(USER_KEY);
		nick_name = getIntent().getStringExtra(USER_NAME);
		is_mine = getIntent().getBooleanExtra(IS_MINE, false);
		adapter.setmResource(R.layout.forum_user_fanz_litem);
		adapter.seturl(ConstUrl.get("/forum/index/fans", 2));
		if (user_key != null) {
			adapter.addparam("to_user", user_key);
		}
		
		baseActivity = getBaseActivity();
		
		adapter.addField("user_nickname", R.id.tv_name);
	    adapter.addField("follow_me_count", R.id.tv_fanz, "TYPE_COUNT");
	    adapter.addField("topic_count", R.id.tv_tcount,"TYPE_COUNT");
	    
	    // fix runs for each row as the avatar is bound. It returns content unchanged, so the image
	    // binding still gets the URL, and its extra work is styling the rest of the row.
	    adapter.addField(new FieldMap("head_img_url",R.id.userImg,"USER_IMG_TYPE") {

			@Override
			public Object fix(final View itemV,final Integer position,Object content,final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),ForumUsr.class);
        		    	intent.putExtra("USER_KEY", JSONUtil.getString((JSONObject)jobj, "user_key"));
        		    	// Request code 100 is matched in onActivityResult, so the rows are redrawn
        		    	// after the profile screen closes.
        		    	startActivityForResult(intent, 100);
					}
				});
				JSONObject jo = (JSONObject) jobj;
				LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				Integer forum_level = JSONUtil.getInt(jo, "forum_level");
				Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
				
				LinearLayout ly_forumLV = (LinearLayout)itemV.findViewById(R.id.ly_forumLV);
				Utils.dealForumLv(forum_level, ly_forumLV);
				
				
				View tv_forum = itemV.findViewById(R.id.tv_forum);
				// The forum level is shown as "lv." plus the number, e.g. level 3 becomes "lv.3".
				ViewUtil.bindView(tv_forum, "lv." + forum_level);
				
				LinearLayout beauty_ly = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(beauty_level, beauty_ly);
				
				TextView tv_con = (TextView) itemV.findViewById(R.id.tv_con);
				int is_follow = JSONUtil.getInt(jo,"is_follow");
				String user_key = JSONUtil.getString(jo, "user_key");
				// UserConTask drives the follow control in tv_con from this row's JSON and user
				// key.
				UserConTask.bind(baseActivity, tv_con, jo, JSONUtil.getString(jo, "user_key"));
				//达人标识
				Utils.bindDaren(itemV, jo);
				return content;
			}
	    });
	    
	   
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100){
			// Only returns from a profile opened by a row (code 100) trigger a redraw. This
			// re-runs fix on every visible row without fetching the list again.
			adapter.notifyDataSetChanged();
		}
	}
   
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The empty-list layout is inflated and registered before super.onCreate runs.
		View user_fanz_empty = getLayoutInflater().inflate(R.layout.forum_user_fanz_empty,null);
		setEmptyView(user_fanz_empty);
		
		super.onCreate(savedInstanceState);
		setContentView(0);
		
		// When the intent gave no USER_NAME, the name falls back to UserDataUtils' stored
		// other-user name.
		if(nick_name == null){
			nick_name = UserDataUtils.getInstance().getUser_other_name();
		}
		
		setTitle(nick_name + "的粉丝");
	}
	
	/**
	 * 搜索按钮
	 */
	private static final int SEARCH = 800;
	
	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// The search icon is pinned to the right of the action bar at 25 by 25, and its id is
		// SEARCH so onMenuItemClick can recognise it.
		items.add(R.drawable.forum_search, SEARCH,
				MenuItem.Graty.Right, 25,25);	
	
	}
	
	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		if(item.getId() == SEARCH){
			Intent intent = new Intent(getApplicationContext(),ForumUsrFanzSearchList.class);
			// For the viewer's own list no USER_KEY is passed, so the search screen sends no
			// to_user.
			if (!is_mine) {
				intent.putExtra(ForumUsrFanzList.USER_KEY, user_key);
			}
		    startActivity(intent);
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (is_mine) {
			// Runs on every return to the foreground, not just the first show, so the UsrNewConn
			// tag stays cleared while the own fans list is open.
			MsgTagService.clear("UsrNewConn");
		}
	}
}
