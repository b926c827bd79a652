/*
 * Lets the user pick a forum theme and hand it back to the caller. Groups load into the left
 * ListView via refresh(); the row binding highlights the row at curIndext and on its first binding
 * sends that group's group_id to the inherited right list and loads it. A left item click moves
 * the highlight, reads the tapped group's JSON from leftAdapter and reloads the right list with
 * its group_id. Right rows request themes with type 2, hide the follow checkbox and, when tapped,
 * finish with result code SEL_RESULT and the row's JSON.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumAdd1 extends JsonListActivity{
	private static final int ALL_GROUP = 0;
	private static final int SEARCH = 110;
	private static final int ALL_CIRCLE = 0;
	private static final int OTHER_CIRCLE = 2;
	private JsonAdapter leftAdapter;
	private int curIndext=0;
	private CheckBox curText;
	ListView lv_left;
	int group_id;
	protected boolean firstFlag=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_add1);
		lv_left = (ListView) findViewById(R.id.lv_left);
		this.setTitle("添加美丽圈");
		leftAdapter = new JsonAdapter(this);
		leftAdapter.seturl(ConstUrl.get("/forum/theme/group/list", ConstUrl.TYPE.Forum));
		leftAdapter.setmResource(R.layout.forum_add_left_item);
		//设置传递对后台的参数
		leftAdapter.addparam("group_type", ALL_GROUP);
		// Paints the selection as ForumAdd does, but clicks are handled by the ListView item
		// listener below, not by a listener on each row.
		leftAdapter.addField(new FieldMap("group_name", R.id.tv_name){

			@Override
			public Object fix(View itemV, Integer position, Object o,Object jo) {
				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
				if(curIndext==position){
					tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
					tv_name.setTextColor(getResources().getColor(R.color.tclrTipRed));
					if (firstFlag) {
						getAdapter().addparam("group_id", JSONUtil.getString((JSONObject) jo, "group_id"));
						getAdapter().first();
						firstFlag=false;
					}
				}else{
					tv_name.setBackgroundDrawable(null);
					tv_name.setTextColor(getResources().getColor(R.color.tclrTip1));
				}
				return o;
			}
		});
		lv_left.setAdapter(leftAdapter);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View itemV, int position,long id) {
				// Repaints only visible children: child i is adapter position
				// getFirstVisiblePosition() + i. Rows off screen are repainted from curIndext by
				// the field fix when bound again.
				int count=parent.getChildCount();
				curIndext=position;
				for (int i = 0; i < count; i++) {
					TextView tv_name = (TextView)parent.getChildAt(i).findViewById(R.id.tv_name);
					if (position == parent.getFirstVisiblePosition() + i) {
						tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
						tv_name.setTextColor(getResources().getColor(R.color.tclrTipRed));
					} else {
						tv_name.setBackgroundDrawable(null);
						tv_name.setTextColor(getResources().getColor(R.color.tclrTip1));
					}
				}
				// The group_id comes from the adapter's item at the tapped position, not from the
				// row view.
				JSONObject jo = (JSONObject) leftAdapter.getItem(position);
				getAdapter().addparam("group_id", JSONUtil.getString(jo, "group_id"));
				getAdapter().first();
			}
		});
		//手动刷新leftAdapter
		leftAdapter.refresh();
	}

	@SuppressWarnings("deprecation")
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		super.bindListItem(adapter, listView);
		//设置对应的显示布局xml
		adapter.setmResource(R.layout.forum_add_right_item);
		//设置传递的参数
		adapter.addparam("type", OTHER_CIRCLE);
		//设置显示的字段名称
		adapter.addField("theme_name", R.id.tv_name);
		//设置显示的头像图片,最后参数是设置未获取到图片时的缺省图
		adapter.addField("img_url", R.id.forumImg,"Default");
		//设置是否已有
		adapter.addField(new FieldMap("added", R.id.cb_add) {
			
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				CheckBox cb_add = (CheckBox) itemV.findViewById(R.id.cb_add);
				// The follow checkbox is hidden; tapping the whole row makes the pick.
				cb_add.setVisibility(View.GONE);
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent data=new Intent();
						// jo + "" stores the row's JSONObject as text, so THEME_ID carries the
						// whole theme JSON, not only its theme_id, and the caller must parse it.
						data.putExtra(THEME_ID, jo+"");
						setResult(SEL_RESULT, data);
						finish();
					}
				});
				return null;
			}
		});
		adapter.seturl(ConstUrl.get("/forum/theme/list", ConstUrl.TYPE.Forum));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on resume only once the left list has sent a group_id.
		if (getAdapter() != null && !firstFlag) {
			getAdapter().first();
		}
	}
	
	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any search result is also passed on as this screen's result; request 100 with result 200
		// reloads the right list.
		this.setResult(resultCode, data);
        if(requestCode==100 && resultCode==200){
        	getAdapter().first();
        }
    }

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		switch (item.getId()) {
		case SEARCH:
			Intent intent = new Intent(getApplicationContext(),ForumAddSub.class);
			startActivityForResult(intent,100);
			break;
		default:
			break;
		}
	}
	
	public static final String RESULT_CHECK = "RESULT_CHECK";
	protected static final String THEME_ID = "THEME_ID";
	/**
	 * 800 here, while ForumAdd uses 900 under the same name.
	 */
	public static final int SEL_RESULT = 800;
	protected static final int REQUEST_ADD = 705;
}
