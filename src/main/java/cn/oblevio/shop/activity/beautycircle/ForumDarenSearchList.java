/*
 * Shows a list of forum experts loaded as JSON and lets the user narrow it by typing.
 * beforeOnCreate installs the action bar layout, and onCreate sets the empty view, calls the
 * superclass, then wires the search box. bindListItem gives the shared adapter its endpoint, the
 * optional theme filter and how each JSON field fills a row. Each edit replaces the adapter's
 * search_key, clears the rows and reloads.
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
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumDarenSearchList extends JsonListActivity {

	/**
	 * Intent extra for the theme filter; a missing extra reads as 0, which means no filter.
	 */
	public static final String THEME_ID = "THEME_ID";
	/**
	 * Extra key under which the tapped user's key is passed to ForumUsr.
	 */
	public static final String USER_KEY = "USER_KEY";
	private int theme_id;
	@InjectView(id = R.id.ly_act_left,click="backClick")
	View ly_act_right;
	private EditText ed_search;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {  
		super.beforeOnCreate(savedInstanceState);	
		setActionBarView(R.layout.forum_detail_daren_actionbar);
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		theme_id =getIntent().getIntExtra(THEME_ID, 0);
		theme_id =getIntent().getIntExtra(THEME_ID, 0);
		adapter.setmResource(R.layout.forum_daren_litem);
		adapter.seturl(ConstUrl.get("/forum/user/list/exps", 2));
		// Only a nonzero theme id is sent, so a launch without THEME_ID lists experts from every
		// theme.
		if(theme_id !=0 )
		adapter.addparam("theme_id", theme_id);
		adapter.addField("head_img_url", R.id.userImg,"USER_IMG_TYPE");
		adapter.addField("nick_name", R.id.tv_name);
		adapter.addField("topic_count", R.id.tv_tcount,"TYPE_COUNT");
		adapter.addField("follow_count", R.id.tv_fanz,"TYPE_COUNT");
		// Besides the tv_desc text, this hook fills the rest of the row: the beauty level, the
		// follow control bound to user_key, and a click that opens that user's page. For
		// expert_type "X" the row shows the fixed label followed by "X".
		adapter.addField(new FieldMap("expert_type", R.id.tv_desc){
			@Override
			public Object fix(View itemView, Integer position, Object value,
					Object json) {
				// Final so the click listener can read user_key when the row is tapped.
				final JSONObject jo = (JSONObject) json;
				LinearLayout ly_beautyLV = (LinearLayout)itemView.findViewById(R.id.ly_beautyLV);
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), ly_beautyLV);
				TextView tv_con = (TextView)itemView.findViewById(R.id.tv_con);
				UserConTask.bind(getBaseActivity(), tv_con, jo, JSONUtil.getString(jo, "user_key"));
				
				itemView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// 进入资料页
						Intent intent = new Intent(getApplicationContext(),
								ForumUsr.class);
						intent.putExtra(USER_KEY,
								JSONUtil.getString(jo, "user_key"));
						startActivity(intent);
					}
				});
				String expert = "认证达人:";
				return expert+value ;
			}
			
		});
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shown when a query returns no rows, with its label set to a no-matching-experts message.
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_fanz_empty, null));
		((TextView)getEmptyView().findViewById(R.id.tv_name)).setText("没有相关达人");
		super.onCreate(savedInstanceState);
		setContentView(0);
		 ed_search =(EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				 String str = s.toString();
				// The parameter is overwritten on every change, so only the current text is sent.
				adapter.addparam("search_key", str);
				// Rows are cleared first so results of an earlier query never stay visible.
				adapter.clear();
				 // Clearing the box does not reload: the list stays empty and paging is turned off
				 // until text is typed again.
				 if(!str.equals("")){
					 adapter.refresh();
				 }else{
					 listView.setPullLoadEnable(false);
				 }
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	 	
	}
	
	
	/**
	 * Bound by the InjectView click attribute on the left action bar area.
	 */
	public void backClick(View v){
		finish();
		
	}
	
	
}
