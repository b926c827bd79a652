/*
 * List screen that loads entries for one theme from the /forum/user/list/exps endpoint into
 * forum_daren_litem rows, relying on JsonListActivity for the list and paging; the theme id comes
 * from the THEME_ID extra and defaults to 0.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

public class ForumLiren extends JsonListActivity {
	public static final String THEME_ID = "THEME_ID";
	private int theme_id;
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Read here so the value is set before it is added as the theme_id request parameter.
		theme_id=getIntent().getIntExtra(THEME_ID, 0);
		adapter.setmResource(R.layout.forum_daren_litem);
		adapter.seturl(ConstUrl.get("/forum/user/list/exps", 2));
		adapter.addparam("theme_id", theme_id);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(0);
		setTitle("达人列表");
	}
}
