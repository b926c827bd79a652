/*
 * Shows forum groups in a left ListView and the themes of the selected group in the inherited
 * right list, where each theme can be followed or unfollowed. The left adapter loads groups with
 * group_type 0; its row binding paints the row at curIndext as selected and, the first time that
 * happens, sends that row's group_id to the right adapter and starts its load. Tapping a left row
 * moves the selection and reloads the right list for the new group_id. Theme checkboxes post an
 * add or remove request through ForumAddTask, theme rows open ForumDetail, and the search menu
 * opens ForumAddSub for a result.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumAdd extends JsonListActivity {
	private static final int ALL_GROUP = 0;
	private static final int SEARCH = 110;
	/**
	 * Adapter position of the selected group row; the left row binding compares against it so rows
	 * scrolling back into view are repainted correctly.
	 */
	private int curIndext=0;
	private static final int ALL_CIRCLE = 0;
	private JsonAdapter leftAdapter;
	/**
	 * Last group_id sent to the right adapter, kept so onResume can send it again.
	 */
	protected String group_id;
	/**
	 * True until the selected left row is first bound; it gates both the first right-list load and
	 * the onResume refresh.
	 */
	protected boolean firstFlag=true;
	ListView lv_left;
	/**
	 * 标记当前点击的控件
	 */
	private CheckBox curText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_add1);
		lv_left = (ListView) findViewById(R.id.lv_left);
		this.setTitle("添加美丽圈");
		
		
		leftAdapter = new JsonAdapter(this);
		leftAdapter.seturl(ConstUrl.get("/forum/theme/group/list", ConstUrl.TYPE.Forum));
		leftAdapter.setmResource(R.layout.forum_add_left_item);
		leftAdapter.addparam("group_type", ALL_GROUP);
		leftAdapter.addField(new FieldMap("group_name", R.id.tv_name){

			@Override
			public Object fix(View itemV, final Integer position, Object o,Object jo) {
				TextView tv_name = (TextView) itemV.findViewById(R.id.tv_name);
				if (curIndext == position) {
					tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
					tv_name.setTextColor(getResources().getColor(R.color.tclrTipRed));
					// The right list's first load is started here, once a group_id is known,
					// rather than in bindListItem.
					if (firstFlag) {
						getAdapter()
								.addparam("group_id",
										group_id = JSONUtil.getString(
												(JSONObject) jo, "group_id"));
						getAdapter().first();
						firstFlag=false;
					}
				} else {
					tv_name.setBackgroundDrawable(null);
					tv_name.setTextColor(getResources().getColor(R.color.tclrTip1));
				}
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						// Only visible rows are repainted: child i sits at adapter position
						// getFirstVisiblePosition() + i, so with first visible 3 and a tap on
						// position 5, child 2 is highlighted. Off-screen rows pick up curIndext
						// when fix binds them again.
						int count=lv_left.getChildCount();
						curIndext=position;
						for (int i = 0; i < count; i++) {
							TextView tv_name = (TextView)lv_left.getChildAt(i).findViewById(R.id.tv_name);
							if (position == lv_left.getFirstVisiblePosition() + i) {
								tv_name.setBackgroundResource(R.drawable.forum_add_left_item);
								tv_name.setTextColor(getResources().getColor(R.color.tclrTipRed));
							} else {
								tv_name.setBackgroundDrawable(null);
								tv_name.setTextColor(getResources().getColor(R.color.tclrTip1));
							}
						}
						getAdapter()
						.addparam("group_id",
								group_id = JSONUtil.getString(
										(JSONObject) jo, "group_id"));
						getAdapter().first();
					}
				});

				return o;
			}
		});
		lv_left.setAdapter(leftAdapter);
		// 默认选中
		leftAdapter.first();
	}

	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		super.bindListItem(adapter, listView);

		adapter.setmResource(R.layout.forum_add_right_item);
		adapter.addparam("type", ALL_CIRCLE);
		//美丽圈名称
		adapter.addField("theme_name", R.id.tv_name);
		//美丽圈图片
		adapter.addField("img_url", R.id.forumImg,"Default");

		// 标识是否已加入
		adapter.addField(new FieldMap("added", R.id.cb_add) {

			@Override
			public Object fix(View itemV, Integer position, Object o,final Object jo) {
				
				CheckBox cb_add = (CheckBox) itemV.findViewById(R.id.cb_add);
				// The added value must be numeric text; 1 means followed, any other number
				// unfollowed, and non-numeric text makes parseInt throw.
				int isAdd = Integer.parseInt(o.toString());
				boolean isCheck = isAdd == 1;
				cb_add.setChecked(isCheck);
				
				cb_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						CheckBox cb_add = (CheckBox) view;
						// A CheckBox has already flipped its state when onClick runs, so
						// isChecked() here is the new state. When checkIsAnyOneUsr returns true
						// the flip is undone and no request is sent; otherwise the new state is
						// written back into the row JSON as 1 or 0.
						if(Utils.checkIsAnyOneUsr(getBaseActivity())){
							cb_add.setChecked(!cb_add.isChecked());
						}else{
							JSONUtil.put((JSONObject) jo, "added", !cb_add.isChecked()?0:1);
									
							//cur Operator is Add
							String url= "/forum/follow/theme/add";
							//cur Operator is Delet
							if(isCheck){
								url = "/forum/follow/theme/remove";
							}

		 					Map<String, Object> par = UserDataUtils.getPar();
							par.put("theme_id", JSONUtil.getInt((JSONObject) jo, "theme_id"));
							
							DhNet dNet = getDhNet(ConstUrl.get(url, ConstUrl.TYPE.Forum),par);  
							
							dNet.doPostInDialog(new ForumAddTask(ForumAdd.this, (JSONObject) jo, itemV,
									isCheck));
							curText = cb_add;
							
						}
						
					}
				});
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumDetail.class);
						intent.putExtra(THEME_ID, JSONUtil.getInt((JSONObject) jo, "theme_id"));
						startActivity(intent);
						
					}
				});
				return null;
			}
		});
		
		adapter.seturl(ConstUrl.get("/forum/theme/list",ConstUrl.TYPE.Forum));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until the first group_id has been sent, so the right list is never refreshed
		// without a group; afterwards the kept group_id is added again before refreshing.
		if(!firstFlag){
		if (getAdapter() != null) {
			getAdapter().addparam("group_id", group_id);
			getAdapter().refresh();
		}}
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the child screen returns also becomes this screen's result. Request 100 is the
		// search screen from onMenuItemClick; result 200 from it calls first() on the right
		// adapter.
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
			Intent intent = new Intent(getApplicationContext(),
					ForumAddSub.class);
			startActivityForResult(intent,100);
			break;
		default:
			break;
		}
	}
	
	public static final String RESULT_CHECK = "RESULT_CHECK";
	/**
	 * Intent extra key for the theme id put when opening ForumDetail.
	 */
	public static final String THEME_ID = "THEME_ID";
	
	public static final int SEL_RESULT = 900;
}
