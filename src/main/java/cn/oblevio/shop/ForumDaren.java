/*
 * Activity that lists forum experts ("达人"), limited to one theme when the intent carries a nonzero
 * THEME_ID. Each row shows an avatar, a nickname, topic and follower counts, a beauty-level
 * display, and a follow control bound by UserConTask. The expert type is shown after a label.
 * Tapping a row opens ForumUsr with that user's key. A right-hand search menu item opens
 * ForumDarenSearchList with the same theme id.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumDaren extends JsonListActivity{

	private static final int SEARCH = 300;
	protected static final int SHOP_OWNER = 1;
	public static final String THEME_ID = "THEME_ID";
	protected static final int USERADD = 1;
	private int theme_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(0);
		this.setTitle("达人列表");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// A missing extra gives 0, which means no theme filter. The value is kept in a field so
		// onMenuItemClick can pass it on to the search screen.
		theme_id = getIntent().getIntExtra(THEME_ID, 0);
		
		adapter.setmResource(R.layout.forum_daren_litem);
		/* 要访问的url */
		adapter.seturl(ConstUrl.get("/forum/user/list/exps", ConstUrl.TYPE.Forum));
		
		if (theme_id != 0) {
			adapter.addparam("theme_id", theme_id);
		}

		/* 绑定用户图片事件 */
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");

		/* 绑定用户姓名事件 */
		adapter.addField("nick_name", R.id.tv_name);

		/* 绑定帖子数 */
		adapter.addField("topic_count", R.id.tv_tcount,"TYPE_COUNT");

		/* 绑定粉丝数 */
		adapter.addField("follow_count", R.id.tv_fanz,"TYPE_COUNT");


		// Besides the expert-type text, this hook fills the row's beauty level, follow control and
		// click handler from the same row JSON.
		adapter.addField(new FieldMap("expert_type",R.id.tv_desc) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				
				LinearLayout ly_beautyLV = (LinearLayout)itemV.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"),ly_beautyLV);
				
				TextView tv_con = (TextView)itemV.findViewById(R.id.tv_con);
				UserConTask.bind(getBaseActivity(), tv_con, jo, JSONUtil.getString(jo, "user_key"));
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						/* 点击跳转到该用户相关页面 */
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString(jo, "user_key"));
						startActivity(intent);
						
					}
				});
				// The returned text is the value bound to tv_desc; for example, expert_type "A"
				// yields "达人认证:A".
				return "达人认证:"+o;

			}
		});
	}
	@Override
	protected void onCreateMenu(MenuItems menus) {
		super.onCreateMenu(menus);
		// The search icon is 25 by 25 on the right, and its id is SEARCH so onMenuItemClick can
		// tell it apart.
		menus.add(R.drawable.forum_search, SEARCH , MenuItem.Graty.Right, 25, 25);
	}
	
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// Only SEARCH opens the search screen, and it forwards theme_id, so a theme-limited list
		// stays limited there.
		if(item.getId()== SEARCH){
			Intent intent = new Intent(getApplicationContext(),ForumDarenSearchList.class);
			intent.putExtra(THEME_ID, theme_id);
			startActivity(intent);
		}
		
	}
}
