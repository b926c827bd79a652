/*
 * Activity that searches the forum expert list by a typed key, optionally limited to a theme from
 * the intent's THEME_ID. Each text change stores the key as "search_key" and clears the rows. It
 * reloads only for non-empty text, and for empty text it turns off pull-to-load. Rows are bound
 * the same way as in ForumDaren: avatar, nickname, counts, beauty level, a follow control from
 * UserConTask, a labelled expert type, and a click that opens ForumUsr. An empty view saying no
 * matching experts were found is installed before the superclass creates the screen.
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

import org.json.JSONObject;

public class ForumDarenSearchList extends JsonListActivity{
	@InjectView(id=R.id.ly_act_left, click="backClick")
	View ly_act_right;
	protected static final int SHOP_OWNER = 1;
	protected static final int USERADD = 1;
	public static final String USER_KEY = "USER_KEY";//用户 key
	public static final String THEME_ID="THEME_ID";
	private EditText ed_search;
	private int theme_id;
	private String user_key;
	private BaseActivity baseActivity;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState){
		super.beforeOnCreate(savedInstanceState);
		this.setActionBarView(R.layout.forum_detail_daren_actionbar);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // These settings, and the empty view with its replaced label, are applied before
		 // super.onCreate runs.
		 setBackFinishEnable(false);
		//设置无数据时的空视图
		setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_fanz_empty, null));
		View emptyView = getEmptyView();
		((TextView)emptyView.findViewById(R.id.tv_name)).setText("没有相关达人");
		super.onCreate(savedInstanceState);
		this.setContentView(0);
		ed_search= (EditText)findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchKey = s.toString();
				// search_key is stored even when it is empty. Old rows are cleared first, so
				// results from an earlier key never stay beside new ones.
				adapter.addparam("search_key", searchKey);
				adapter.clear();
				// With empty text no request is sent, and pull-to-load is disabled so the user
				// cannot page an empty query.
				if (!searchKey.equals("")) {
					adapter.refresh();
				}else {
					listView.setPullLoadEnable(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// 0 from a missing extra leaves the search unfiltered by theme.
		theme_id = getIntent().getIntExtra(THEME_ID, 0);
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


		// This fills the beauty level, follow control and row click from the row JSON. The
		// returned text is the expert type after its label: expert_type "A" gives "认证达人:A".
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
				return "认证达人:"+o;

			}
		});
	}
	
	/**
	 * This is bound by the InjectView annotation as the click handler of the ly_act_left view, and
	 * it closes the screen.
	 */
	public void backClick(View v) {
		this.finish();
	}

}
