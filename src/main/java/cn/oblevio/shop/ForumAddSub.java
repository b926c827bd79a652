/*
 * Activity that searches forum themes by keyword and lets the user follow or unfollow each result.
 * Each change to the title field either empties the list or sets the "keyword" parameter and
 * reloads from the theme search URL. Each row shows the theme name and image and has a checkbox
 * that starts from the row's "added" value. Clicking the checkbox posts an add or remove request
 * that ForumAddTask handles. Tapping the row opens ForumDetail for that theme id.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class ForumAddSub extends JsonListActivity {
	private static final int ALL_CIRCLE = 0;

	@InjectView(id = R.id.ly_act_right, click = "backClick")
	View ly_act_right;

	private EditText ed_tv_title;

	public void backClick(View v) {
		this.finish();
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState){
		super.beforeOnCreate(savedInstanceState);
		this.setActionBarView(R.layout.forum_add_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forum_add_sub);

		// The adapter used by both listeners below is set up in bindListItem, so it must exist
		// before any text is typed.
		ed_tv_title = (EditText) findViewById(R.id.ed_tv_title);
		/* 给ed_tv_title添加回车事件 */
		ed_tv_title.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Only the key code is checked, so this runs for both the press and the release of
				// Enter. Each time it hides the soft keyboard for the focused window.
				if (arg1 == KeyEvent.KEYCODE_ENTER) {
					// 隐藏软键盘
					InputMethodManager bInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					bInputMethodManager.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}
				// Returning false leaves the key event unconsumed, so the EditText still receives
				// Enter.
				return false;
			}
		});
		/* 给ed_tv_title添加监听器 */
		ed_tv_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// Empty text clears the rows without a request. Any other text sets "keyword" and
				// refreshes, so every keystroke starts a new search.
				if (arg0.toString().equals("")) {
					adapter.clear();
				} else {
					adapter.addparam("keyword", arg0.toString());

					adapter.refresh();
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

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// This is set before the superclass binds the list.
		setFirstEnable(false);
		super.bindListItem(adapter, listView);

		adapter.setmResource(R.layout.forum_add_right_item);

		adapter.addField("theme_name", R.id.tv_name);
		adapter.addField("img_url", R.id.forumImg, "POST_IMG_TYPE");
		adapter.addField(new FieldMap("added", R.id.cb_add) {

			@Override public Object fix(final View itemV, Integer position, Object o, final Object jo) {
				// 判断是否添加过
				final CheckBox cb_add = (CheckBox) itemV.findViewById(R.id.cb_add);
				// "added" must be numeric: 1 means already followed, and any other number means
				// not followed. A non-numeric value throws NumberFormatException.
				int isAdd = Integer.parseInt(o.toString());
				final boolean isCheck = isAdd == 1 ? true : false;
				cb_add.setChecked(isCheck);
				
				/* 点击复选框相应事件，按绑定时的状态决定添加或取消 */
				cb_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						CheckBox checkBox = (CheckBox) view;
						String url;
						
						// The choice uses isCheck from bind time, not the checkbox's current
						// state. A row bound with added=1 always sends remove until it is bound
						// again.
						if (isCheck) {
							url = ConstUrl.get("/forum/follow/theme/remove", ConstUrl.TYPE.Forum);
						}else{
							url = ConstUrl.get("/forum/follow/theme/add", ConstUrl.TYPE.Forum);
						}
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("theme_id", JSONUtil.getInt((JSONObject) jo, "theme_id"));

						DhNet dNet = ForumAddSub.this.getDhNet();
						dNet.setUrl(url);
						dNet.setParams(par);
						// ForumAddTask receives the row JSON, the row view and the bind-time state
						// so it can handle the server's reply for this row.
						dNet.doPostInDialog(new ForumAddTask(ForumAddSub.this, (JSONObject) jo, itemV, isCheck));
						
					}
				});
				
				/* 点击列表项跳转到相应圈子 */
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ForumDetail.class);
						intent.putExtra("THEME_ID", JSONUtil.getInt((JSONObject) jo, "theme_id"));
						startActivity(intent);
					}
				});

				return null;

			}

		});
		// Searches go to the forum theme search endpoint, and the typed keyword is added as a
		// parameter.
		adapter.seturl(ConstUrl.get("/forum/theme/search", ConstUrl.TYPE.Forum));
	}

}
