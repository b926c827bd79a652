/*
 * Shows one forum theme: a header with the theme's info, the user's join state and its expert
 * avatars, above a paged list of that theme's topics. bindListItem builds the header and maps each
 * topic's JSON fields onto a list row, and initHead sends two posts, one for theme info and one
 * for experts. Only a successful theme-info reply reveals the header and loads the first page of
 * topics. The action-bar drop-down switches the topic list URL, and the label strip sets a "label"
 * parameter; both reload from the first page. Join state kept in isCheckOld and isCheckCurrent
 * decides what finish reports to the caller.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.task.ForumAddTask;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetail extends JsonListActivity  {

	// 话题ID
	public static final String THEME_ID = "THEME_ID";
	private JsonAdapter adaptermy;
	// 加入话题
	protected static final Integer ADD = 1;
	private DownSelctWindow dw;
	private TextView tv_title;
	private View tv_arrow;
	private TextView tv_label;
	private View pop_label;
	/**
	 * Adapter position of the selected label in the label strip; its default of 0 is the "全部"
	 * entry that the data builder puts first.
	 */
	private int curPosition;
	/**
	 * Result code that finish sets when the join state changed, and that onActivityResult expects
	 * back from the post-add screen on request 100.
	 */
	protected static final int RESULT_SUCCESS = 200;
	// 当前话题ID
	private int theme_id;
	private View head;
	/**
	 * Filled from the theme-info reply and passed on to PostAdd; null until that reply has
	 * arrived.
	 */
	private String theme_url;
	private String theme_name;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.forum_detail_actionbar);
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
	}

	
	// 旧数据的加入状态
	private boolean isCheckOld = true;
	
	// 当前的加入状态
	private boolean isCheckCurrent = true;
	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView lv) {
		setFirstEnable(false);
		super.bindListItem(adapter, lv);
		// Read before initHead and the addparam calls below, because both send theme_id with their
		// requests.
		theme_id = getIntent().getIntExtra(THEME_ID, 0);
		// 获取头部View
		head = getLayoutInflater().inflate(R.layout.forum_detail_head, null);
		// Kept hidden until the theme-info reply succeeds, so an empty header is never shown above
		// the list.
		head.setVisibility(View.GONE);
		
		addIgnoreView(head.findViewById(R.id.scroll));
		addIgnoreView(head.findViewById(R.id.listView));
		
		initHead(head);
		lv.addHeaderView(head);

		adapter.setmResource(R.layout.forum_detail_litem);
		adapter.seturl(ConstUrl.get("/forum/topic/list/lastrep", 2));
		adapter.addparam("theme_id", theme_id);
		// No label filter at first; dismiss later replaces this with the chosen label's id.
		adapter.addparam("label", null);

		adapter.addField("create_date", R.id.tv_date, "date");
		
		
		final Drawable hasbig = getResources().getDrawable(R.drawable.hasbig);
		final Drawable haspic = getResources().getDrawable(R.drawable.haspic);
		// Besides the avatar, this hook styles the whole row. Tapping the avatar opens ForumUsr
		// with the row's create_by. tv_isBig shows when is_highlight is 1, and the title gets
		// haspic when has_img is 1 and hasbig when is_top is 1. It returns o unchanged so the
		// avatar URL still binds normally.
		adapter.addField(new FieldMap("head_img_url",R.id.userImg,"USER_IMG_TYPE") {

			@Override
			public Object fix(View itemV,Integer position, Object o,final Object jo) {
				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ForumUsr.class);
						intent.putExtra("USER_KEY", JSONUtil.getString(((JSONObject)jo), "create_by"));
						startActivity(intent);
					}
				});
				TextView tv_title = (TextView) itemV.findViewById(R.id.tv_title);
				TextView tv_isBig = (TextView) itemV.findViewById(R.id.tv_isBig);
				boolean isBIG = (1 == JSONUtil.getInt((JSONObject)jo, "is_highlight")) ? true
						: false;
				boolean isTop = (1 == JSONUtil.getInt((JSONObject) jo, "is_top")) ? true
						: false;
				boolean isPIC = (1 == JSONUtil.getInt((JSONObject) jo, "has_img")) ? true
						: false;
				Drawable bigtmp = null;
				if(isBIG){
					tv_isBig.setVisibility(View.VISIBLE);
				}else{
					tv_isBig.setVisibility(View.GONE);
				}
				if(isTop){
					bigtmp = hasbig;
				}
				Drawable pictmp = null;
				if(isPIC){
					pictmp = haspic;
				}
				// Both icons are passed on every bind, with null when off, rather than skipping
				// the call for plain rows.
				Utils.setDrawbleRight(tv_title,pictmp,bigtmp);
				
				Utils.bindDaren(itemV, (JSONObject) jo);
				return o;
			}
		});
		
		adapter.addField("topic_title", R.id.tv_title);

		adapter.addField("create2_by", R.id.tv_name);
		adapter.addField("label_text", R.id.tv_label);

		// This hook also makes the whole row open PostDetail with the row's topic_id and the
		// current theme_id. An empty count becomes 0; any other value is parsed and formatted by
		// Utils.dealKCount.
		adapter.addField(new FieldMap("reply_count", R.id.tv_replys,"TYPE_COUNT") {

			@Override
			public Object fix(View itemV, Integer position, Object o,final Object jo) {
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						int topicId = JSONUtil.getInt((JSONObject) jo, "topic_id");
						intent.putExtra("POST_ID", topicId);
						intent.putExtra("THEME_ID", theme_id);
						startActivity(intent);
					}
				});
				
				int tmp = 0 ;
				if(!TextUtils.isEmpty(o.toString())){
					tmp = Integer.parseInt("" + o);
				}
				return Utils.dealKCount(tmp);
			}
			
		});
		
		adapter.setLoadingCallBack(this);

	}

	/**
	 * Issues the theme-info and expert-list posts. The theme-info reply fills the header, sets up
	 * the join toggle, shows the header and loads page one. The expert reply fills the avatar row.
	 * onActivityResult calls this again, which rebuilds the header for the new theme_id.
	 */
	private void initHead(final View headView) {
		
		
	Map<String, Object> par = UserDataUtils.getPar();
	par.put("theme_id", theme_id);
	DhNet dhNet = getDhNet(ConstUrl.get("/forum/theme/info", 2), par);

	dhNet.doPostInDialog(new NetCallBack(ForumDetail.this) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			if (response.isSuccess()) {
				JSONArray array = response.jSONArray();
				// Only the first element of the reply array is used as the theme record.
				JSONObject jo = JSONUtil.getJSONObjectAt(array, 0);
				ViewUtil.bindView(headView.findViewById(R.id.forumImg), theme_url = JSONUtil.getString(jo, "img_url"));
				ViewUtil.bindView(headView.findViewById(R.id.tv_title), theme_name = JSONUtil.getString(jo, "theme_name"));
				ViewUtil.bindView(headView.findViewById(R.id.tv_usercount), "圈子人数:" + Utils.dealKCount(JSONUtil.getInt(jo, "follow_count")));
				
				ViewUtil.bindView(headView.findViewById(R.id.tv_replycount), "话题:" + Utils.dealKCount(JSONUtil.getInt(jo, "topic_count")));
				ViewUtil.bindView(headView.findViewById(R.id.tv_topiccount), "回复:" + Utils.dealKCount(JSONUtil.getInt(jo, "reply_count")));
				
				// These live in the callback object, so resetView works only once they are
				// assigned here, which is why resetView is first called just below.
				iv_add = headView.findViewById(R.id.iv_add);
				tv_add = (TextView) headView.findViewById(R.id.tv_add);
				
				// added : 1:加入了 ， 0:没有加入
				boolean check = (ADD == JSONUtil.getInt(jo, "added"))?true : false ;
				resetView(check);
				isCheckOld = check;
				isCheckCurrent = check;
				View view = headView.findViewById(R.id.ly_add);
				// The tag holds the current joined state: a click reads it to choose add or
				// remove, and the result callback writes the new state back, so each click toggles
				// from the latest reply.
				view.setTag(check);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						boolean isCheckt = (Boolean) view.getTag();
						ForumAddTask.RequestCallBack o = new ForumAddTask.RequestCallBack() {
							@Override
							public void result(boolean isAdd) {
								view.setTag(isAdd);
								resetView(isAdd);
								// Recorded so that finish can tell whether the state differs from
								// the loaded one.
								isCheckCurrent = isAdd;
							}
						};
						resetAdd(isCheckt,o);
					}
				});
				
				head.setVisibility(View.VISIBLE);
				// The topic list is first loaded here, after the header data, rather than when the
				// list is bound.
				adapter.first();
				
			} else {
				if(ConstUrl.LOG_ENABLE){
					App.toast(response.msg);
				}
			}
		}
		private View iv_add;
		private TextView tv_add;
		// isCheck:true:已加入  ;  fasle:未加入
		private void resetView(boolean isCheck){
			if(isCheck){
				iv_add.setBackgroundResource(R.drawable.detail_hadd);
				tv_add.setText("已加入");
			}else{
				iv_add.setBackgroundResource(R.drawable.detail_add);
				tv_add.setText("未加入");
			}
		}
		
		// Does nothing when Utils.checkIsAnyOneUsr returns true. Otherwise a joined user posts to
		// remove and a user who has not joined posts to add; for example, isCheck true goes to
		// "/forum/follow/theme/remove". ForumAddTask is given the callback, which updates the tag,
		// the button and isCheckCurrent with the state it reports.
		private void resetAdd(boolean isCheck,ForumAddTask.RequestCallBack callback) {
			boolean checkIsAnyOneUsr = Utils.checkIsAnyOneUsr(ForumDetail.this.getBaseActivity());
			if(!checkIsAnyOneUsr){
				String url = "/forum/follow/theme/add";
				if (isCheck) {
					url = "/forum/follow/theme/remove";
				}
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("theme_id", theme_id);
				DhNet dNet = ForumDetail.this.getDhNet(ConstUrl.get(url, 2), par);
				dNet.doPostInDialog(new ForumAddTask(ForumDetail.this.getBaseActivity(),callback,isCheck));
			}
		}
	});
	
	View fl_daren = headView.findViewById(R.id.fl_daren);
	// Asks for up to 10 experts of this theme.
	Map<String, Object> params = getPar();
	params.put("rows", 10);
	params.put("theme_id",theme_id);
	DhNet dhNetDaren = getDhNet();
	dhNetDaren.setUrl(ConstUrl.get("/forum/user/list/exps", 2));
	adapter.addparam("theme_id", theme_id);
	dhNetDaren.setParams(params);

	final ViewGroup imgContent = (ViewGroup) headView.findViewById(R.id.imgContent);
	
	
	headView.findViewById(R.id.fl_hotmore).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(getBaseActivity(),ForumDaren.class);
			intent.putExtra("THEME_ID", theme_id);
			startActivity(intent);
		}
	});
	
	dhNetDaren.doPostInDialog(new NetCallBack(null) {

		@Override
		public void doInUI(Response response, Integer transfer) {
			if (response.isSuccess()) {
				try {
					JSONArray array = response.jSONArray();
					// Cleared first so that a repeated initHead does not add a second set of
					// avatars.
					imgContent.removeAllViews();
					for (int i = 0; i < array.length(); i++) {
						View item = getLayoutInflater().inflate(
								R.layout.img_round_big2, null);
						imgContent.addView(item);
						// 10dp padding on the left, top and bottom, and none on the right.
						item.setPadding(dip2px(getBaseActivity(), 10), dip2px(getActivity(), 10), 0, dip2px(getActivity(), 10));
						final JSONObject jo = JSONUtil.getJSONObjectAt(array,
								i);

						ViewUtil.bindView(item.findViewById(R.id.userImg),
								JSONUtil.getString(jo, "head_img_url"), "USER_IMG_TYPE");
						ViewUtil.bindView(item.findViewById(R.id.userImgDesc),
								JSONUtil.getString(jo, "expert_type"));
						item.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(),
										ForumUsr.class);
								intent.putExtra("USER_KEY",
										JSONUtil.getString(jo, "user_key"));
								startActivity(intent);
							}
						});
					}
					// Reached only if the loop finishes; if it throws, the exception is printed
					// and the section is not made visible here.
					fl_daren.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if(ConstUrl.LOG_ENABLE){
					BaseActivity.toast(response.msg);
				}
			}
		}
	});	
	
	
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		initView();
		UsedUtils.put(theme_id, 1);
	}

	
	@Override
	public void finish() {
		// RESULT_SUCCESS is set only when the join state ends different from the loaded one;
		// joining and then leaving again sets no result.
		if(isCheckCurrent != isCheckOld){
			setResult(RESULT_SUCCESS);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is PostAdd, started from the right action-bar button. The returned theme id
		// defaults to 0 if absent, and both the list and the header are reloaded for it.
		if (requestCode == 100 && resultCode == ForumDetail.RESULT_SUCCESS) {
			theme_id = data.getIntExtra(ForumDetail.THEME_ID, 0);
			adapter.addparam("theme_id", theme_id);
			this.getAdapter().first();
			initHead(head);
		}
	}

	/**
	 * Wires the action bar and the header links. The buttons are back, add post (offered only when
	 * Utils.checkIsAnyOneUsr returns false), the sort drop-down and the label strip, plus links to
	 * the expert and picture screens.
	 */
	private void initView() {

		findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 添加帖子
		findViewById(R.id.ly_act_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						boolean checkIsAnyOneUsr = Utils.checkIsAnyOneUsr(getBaseActivity());
						if(!checkIsAnyOneUsr){
							Intent intent = new Intent(getApplicationContext(),
									PostAdd.class);
							intent.putExtra("THEME_ID", theme_id);
							intent.putExtra("THEME_URL", theme_url);
							intent.putExtra("THEME_NAME", theme_name);
							startActivityForResult(intent, 100);
						}
					}
				});

		tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_arrow = findViewById(R.id.tv_arrow);
		// The order matters: positions 0, 1 and 2 map to the three URLs in the switch below.
		final List<String> list = new ArrayList<String>();
		list.add("最后回复");
		list.add("最新发表");
		list.add("只看精华");
		dw = new DownSelctWindow<String>(this, list,
				new DownSelctWindow.SelectCallBack<String>() {
					@Override
					public void select(int potition, String name) {
						tv_title.setText(name);
						dw.dismiss();
						String url = null;
						switch (potition) {
						case 0:
							// 最后回复
							url = ConstUrl.get("/forum/topic/list/lastrep", 2);
							break;
						case 1:
							// 最新发表
							url = ConstUrl.get("/forum/topic/list", 2);
							break;
						case 2:
							// 只看精华
							url = ConstUrl.get("/forum/topic/list/hig", 2);
							break;
						default:
							break;
						}
						// Switching the sort keeps the other parameters, such as theme_id and
						// label, and reloads from the first page.
						getAdapter().seturl(url);
						ForumDetail.this.getAdapter().first();
					}
				});

		findViewById(R.id.ly_act_center).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The arrow shows closed while the drop-down is open; the dismiss listener
						// below restores it.
						tv_arrow.setBackgroundResource(R.drawable.ic_arrow_close);
						dw.showAsDropDown(getActionBarView());
					}
				});

		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_arrow.setBackgroundResource(R.drawable.ic_arrow_open);
			}
		});
		tv_label = (TextView) findViewById(R.id.tv_label);

		final HorizontalListView listtmp = (HorizontalListView) findViewById(R.id.listView);

		adaptermy = new JsonAdapter(getBaseActivity(), R.layout.pop_label_sel_item);
		pop_label = findViewById(R.id.pop_label);

		findViewById(R.id.ly_label).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles the label panel and swaps the arrow icon on tv_label to match.
				if (pop_label.getVisibility() == View.VISIBLE) {
					Utils.setDrawbleRight(tv_label, R.drawable.fdetailld);
					pop_label.setVisibility(View.GONE);
				} else {
					Utils.setDrawbleRight(tv_label, R.drawable.fdetaillu);
					pop_label.setVisibility(View.VISIBLE);
				}
				adaptermy.notifyDataSetChanged();
				adaptermy.notifyDataSetInvalidated();
			}
		});
		
		adaptermy.addparam("theme_id", theme_id);
		adaptermy.seturl(ConstUrl.get("/forum/theme/label", 2));
		adaptermy.addField(new FieldMap("text",R.id.tv_label) {
			@Override
			public Object fix(View itemV, final Integer position, Object o,
					Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				// The selected state is set from curPosition on every bind.
				if (curPosition != position) {
					itemV.findViewById(R.id.tv_label).setSelected(false);
				} else {
					itemV.findViewById(R.id.tv_label).setSelected(true);
				}
				itemV.findViewById(R.id.tv_label).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Marks the selection on the strip's current child views at once,
								// then applies the label through dismiss.
								curPosition = position;
								for (int i = 0; i < listtmp.getChildCount(); i++) {
									View child = listtmp.getChildAt(i);
									if (curPosition != i) {
										child.findViewById(R.id.tv_label)
												.setSelected(false);
									} else {
										child.findViewById(R.id.tv_label)
												.setSelected(true);
									}
								}
								Integer label = JSONUtil.getInt(jo,
										"label");
								String text = JSONUtil.getString(jo, "text");
								dismiss(label,text);
							}
						});
				return o;
			}
		});

		listtmp.setAdapter(adaptermy);
		
		// 在标签列表前插入“全部”
		adaptermy.setDataBulider(new JsonAdapter.DataBulider() {
			
			@Override
			public JSONArray onDate(Response response) {
				JSONArray data = response.jSONArray();
				JSONArray array = new JSONArray();
		    	try {
			    	JSONObject tmp = new JSONObject();
			    	tmp.put("text", "全    部");
			    	tmp.put("label", 0);
					array.put(tmp );
					for (int i = 0; i < data.length(); i++) {
						JSONObject job = data.getJSONObject(i);
						array.put(job);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return array;
			}
		});
		adaptermy.first();
		// 点击 达人进入 达人信息
		findViewById(R.id.ly_daren).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 更多达人
				Intent intent = new Intent(getApplicationContext(),
						ForumDaren.class);
				intent.putExtra("THEME_ID", theme_id);
				startActivity(intent);
			}
		});
		findViewById(R.id.ly_pic).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								ForumPic.class);
						intent.putExtra("THEME_ID", theme_id);
						startActivity(intent);
					}
				});

	}

	/**
	 * Closes the label panel, shows the chosen text and sets the topic list's "label" parameter,
	 * which is 0 for the "全部" entry, then reloads from the first page.
	 */
	private void dismiss(Integer label,String text) {
		Utils.setDrawbleRight(tv_label, R.drawable.fdetailld);
		pop_label.setVisibility(View.GONE);
		tv_label.setText(text);
		getAdapter().addparam("label", label);
		getAdapter().first();
	}

}
