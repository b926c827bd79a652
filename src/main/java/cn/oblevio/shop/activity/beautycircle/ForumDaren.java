/*
 * Lists beauty-circle experts, filtered by a theme when the launching intent carries a nonzero
 * THEME_ID extra. Each row shows avatar, nickname, topic and follower counts, beauty level and
 * expert type. It also binds a follow control through UserConTask and opens ForumUsr for that user
 * when tapped. The search menu opens ForumDarenSearchList with the same theme id.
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
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 
 * 名称: ForumDaren.java <br>
 * 描述: 美丽圈达人推荐 <br>
 */
public class ForumDaren extends JsonListActivity {

	public static final String THEME_ID = "THEME_ID";
	/**
	 * Theme id from the launching intent; 0 means none was given, and in that case the search
	 * screen is still passed 0.
	 */
	private int theme_id;
	

	private static final int SEARCH = 300;
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Read during list setup, so both the request parameter and the search menu use the same
		// value.
		theme_id = getIntent().getIntExtra(THEME_ID, 0);
		adapter.setmResource(R.layout.forum_daren_litem);
		adapter.seturl(ConstUrl.get("/forum/user/list/exps", 2));
		// A theme id of 0 sends the request without a theme_id parameter.
		if (theme_id != 0) {
			adapter.addparam("theme_id", theme_id);
		}
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");
		adapter.addField("nick_name", R.id.tv_name);
		adapter.addField("topic_count", R.id.tv_tcount, "TYPE_COUNT");
		adapter.addField("follow_count", R.id.tv_fanz, "TYPE_COUNT");
		// This field's binder also fills the row's other parts from the row JSON: the beauty
		// level, the follow control and the row click.
		adapter.addField(new FieldMap("expert_type",R.id.tv_desc) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				LinearLayout ly_beautyLV=(LinearLayout)itemV.findViewById(R.id.ly_beautyLV);
				int beauty_level = JSONUtil.getInt(jo, "beauty_level");
				Utils.dealBeautyLv(beauty_level, ly_beautyLV);
				
				
				TextView tv_con=(TextView)itemV.findViewById(R.id.tv_con);
				// Binds the follow control to this row's user_key.
				UserConTask.bind(getBaseActivity(),tv_con, jo,JSONUtil.getString(jo, "user_key"));
				
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String user_key=JSONUtil.getString(jo, "user_key");
						Intent intent=new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", user_key);
						startActivity(intent);
					}
				});
				// Shows the expert type with a prefix; an expert_type of "美妆" is shown as
				// "达人认证:美妆".
				return "达人认证:"+o;
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("达人列表");

	}
	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, BaseActivity.MenuItem.Graty.Right, 25, 25);
	}
	
	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		switch (item.getId()) {
		case SEARCH:
			Intent intent = new Intent(getApplicationContext(),
					ForumDarenSearchList.class);
			// Passes the same theme id on, or 0 if none was given.
			intent.putExtra(THEME_ID, theme_id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
