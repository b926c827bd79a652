/*
 * Shows a forum user's profile page: a header holding counts, scores, levels, an expert tag, shops
 * and short topic and reply lists, placed above the activity's own inherited list. bindListItem
 * inflates the header into that list and caches its views through initView, then initHead posts to
 * the head endpoint. The response fills the header, sets is_mine by comparing the viewed key with
 * the signed-in key, and is followed by building and loading the topic and reply adapters. For an
 * expert profile the inherited adapter is pointed at the ask list, and a two-tab indicator
 * switches between it and the topic and reply blocks, tracked in curItemPosition. The static
 * instance holds the latest page until that page is destroyed.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.SettingLVDescActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.MsgUsrChat;
import cn.oblevio.shop.activity.others.UsrExInfoActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.ItemMenuAdapter;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.Map;

import me.maxwin.view.ItemMenuView;
import me.maxwin.view.MenuLinearLayoutListView;
import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumUsr extends JsonListActivity {
	/**
	 * Header view inflated from forum_usr and added to the list; every header lookup goes through
	 * findViewByIdNew, so it must be set before initView runs.
	 */
	private View head;
	/**
	 * Reply adapter created in initReply; it pages three rows at a time.
	 */
	private JsonAdapter adapterreply;
	private JsonAdapter Topicadapter;

	private static ForumUsr instance;// 当前页面实例

	protected static final int USERADD = 1;
	public static final String USER_KEY = "USER_KEY";// 存放用户ID

	/**
	 * Viewed user's key from the USER_KEY extra; a null key is treated like the signed-in user's
	 * own key and gives the "my page" header.
	 */
	private String user_key;
	private String user_url;
	/**
	 * Set from the head response's nickname only when viewing another user; the click handlers
	 * fall back to the signed-in user's name while it is still null.
	 */
	private String user_name;

	// 头部区域
	private View ly_head;
	private TextView tv_user;
	private TextView tv_darentag;
	private TextView tv_con,tv_fanz;
	private TextView tv_tcount,tv_rcount;
	private TextView tv_add;
	private TextView tv_concount;
	private TextView tv_forum;
	private TextView tv_collect;
	private View out_alltopic, out_allasktopic;
	private View out_allreply;
	private View ly_allreply;
	private MyTabPageIndicator tab_indicatorTab;
	private TextView tv_bscore,tv_fscore;
	private TextView tv_flevel,tv_blevel;
	private LinearLayout ly_flevel,ly_blevel;
	private MenuLinearLayoutListView lv_topic;
	private MenuLinearLayoutListView lv_reply;
	/**
	 * 0 while the ask tab (or no tab) is shown, 1 for the main tab; refresh only reloads the
	 * inherited list at 0.
	 */
	private int curItemPosition;

	/**
	 * Stays false until a successful head response; before that onResume and onPause skip their
	 * own-profile work.
	 */
	protected boolean is_mine;
	/**
	 * Id of the private-message menu button, checked again in onMenuItemClick.
	 */
	private static final int PRI_SEND = 401;
	private View replyEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The forum-notification clear event fires on every creation of this page.
		App.fireEvent("ev_clear_notify", "论坛消息");
		// The static instance is assigned before super.onCreate runs.
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(0);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Automatic first load is switched off; in this class the inherited list loads only
		// through the tab callback's adapter.first() or through refresh.
		setFirstEnable(false);
		// The key is read before the header exists, because initHead and later the topic and reply
		// adapters send it as to_user.
		user_key = getIntent().getStringExtra(USER_KEY);
		super.bindListItem(adapter, listView);
		// The header is inflated and attached before initView and initHead, since both look up
		// views only inside it.
		head = getLayoutInflater().inflate(R.layout.forum_usr, null);
		listView.addHeaderView(head);
		initView();
		initHead();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the user's own page, the avatar and name are bound again from the cached user data
		// each time the page returns to the front.
		if (is_mine) {
			UserDataUtils user = UserDataUtils.getInstance();
			if (null != user) {
				ViewUtil.bindView(findViewByIdNew(R.id.userImg), UserDataUtils
						.getInstance().getUser_img_url(),
						"USER_IMG_TYPE");
				ViewUtil.bindView(findViewByIdNew(R.id.tv_user),
						user.getUser_other_name());
			}
		}
	}

	@Override
	protected void first() {
		super.first();
	}

	@Override
	protected void onBackRefleshCallBack() {
		super.onBackRefleshCallBack();
		// Reloading the header also rebuilds and reloads the topic and reply lists, because
		// initHead's callback calls initTopic and initReply.
		initHead();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (is_mine) {
			// Clears the "UsrNewConn" message tag only on the user's own page.
			MsgTagService.clear("UsrNewConn");
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here; a newer ForumUsr, such as one
		// opened by tapping an asker's avatar, may already have replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Both listener fields only delegate, so initView can attach one shared listener to several
	 * header rows.
	 */
	public View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			click(v);
		}
	};

	public View.OnClickListener allclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			allclick(v);
		}
	};

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		// The message button appears only for someone else's page: a null key or one equal to the
		// signed-in key adds nothing.
		user_key = getIntent().getStringExtra(USER_KEY);
		String mykey = UserDataUtils.getInstance().getUser_key();
		if (user_key != null && !user_key.equals(mykey)) {
			items.add(R.drawable.nav_message, PRI_SEND, BaseActivity.MenuItem.Graty.Right);
		}

	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		user_key = getIntent().getStringExtra(USER_KEY);
		String mykey = UserDataUtils.getInstance().getUser_key();
		// The same ownership check is repeated, and the chat opens only when
		// Utils.checkIsAnyOneUsr returns false; user_name and user_url come from the head response
		// and can still be null if it has not arrived.
		if (user_key != null && !user_key.equals(mykey)) {
			if (item.getId() == PRI_SEND ) {
				if(!Utils.checkIsAnyOneUsr(getBaseActivity())){
					Intent intent = new Intent( getApplicationContext(),
							MsgUsrChat.class);
					intent.putExtra("TO_USER_KEY", user_key);
					intent.putExtra("TO_USER_NAME", user_name);
					intent.putExtra("TO_USER_URL", user_url);
					startActivity(intent);
				}
			}
		}
	}

	public void click(View v) {
		// On the user's own page initHead never sets user_name, so the signed-in user's name is
		// taken here before it is passed on.
		if (user_name == null) {
			user_name = UserDataUtils.getInstance().getUser_other_name();
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ly_forum:
			intent = new Intent(getApplicationContext(),
					ForumUsrCircleList.class);
			break;
		case R.id.ly_concount:
			intent = new Intent(getApplicationContext(), ForumUsrConList.class);
			break;
		case R.id.ly_fanz:
			intent = new Intent(getApplicationContext(), ForumUsrFanzList.class);
			// Of these four lists, only the fans list also receives IS_MINE.
			intent.putExtra("IS_MINE", is_mine);
			break;
		case R.id.ly_collect:
			intent = new Intent(getApplicationContext(),
					ForumUsrCollectList.class);
			break;
		default:
			break;
		}
		// Ids outside the switch leave intent null, so nothing starts.
		if (intent != null) {
			intent.putExtra(USER_KEY, user_key);
			intent.putExtra("USER_NAME", user_name);
			startActivity(intent);
		}
	}

	public void allclick(View v) {
		// Same name fallback as in click; both of these lists receive IS_MINE.
		if (user_name == null) {
			user_name = UserDataUtils.getInstance().getUser_other_name();
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ly_alltopic:
			intent = new Intent(getApplicationContext(),
					ForumUsrTopicList.class);
			intent.putExtra("IS_MINE", is_mine);
			break;

		case R.id.ly_allreply:
			intent = new Intent(getApplicationContext(),
					ForumUsrReplyList.class);
			intent.putExtra("IS_MINE", is_mine);
			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra(USER_KEY, user_key);
			intent.putExtra("USER_NAME", user_name);
			startActivity(intent);
		}
	}

	/**
	 * Builds the header's topic list from askAndTopic, three rows per page, filtered by to_user
	 * when a key is set.
	 */
	private void initTopic() {
		Topicadapter = new ItemMenuAdapter(this);
		Topicadapter.setPageSize(3);
		Topicadapter.seturl(ConstUrl.get("/forum/index/askAndTopic", 2));
		Topicadapter.setmResource(R.layout.forum_user_topic_litem);
		if (user_key != null) {
			Topicadapter.addparam("to_user", user_key);
		}
		final Drawable hasbig = getResources()
				.getDrawable(R.drawable.hasbig);
		final Drawable haspic = getResources()
				.getDrawable(R.drawable.haspic);
		// The reply_count field's fix callback lays out the whole row and returns the count
		// unchanged for TYPE_COUNT binding.
		Topicadapter.addField(new FieldMap("reply_count", R.id.tv_replys,
				"TYPE_COUNT") {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jobj) {
				// Hides the divider on the last row loaded so far; with three rows, only position
				// 2 loses its line.
				if (position == (Topicadapter.getCount() - 1)) {
					itemV.findViewById(R.id.line).setVisibility(View.GONE);
				}
				JSONObject jo = (JSONObject) jobj;
				final JSONObject jo2 = jo;
				int collect_type = JSONUtil.getInt(jo, "collect_type");
				itemV.findViewById(R.id.del_frame).setVisibility(View.GONE);
				// collect_type 1 is a topic row that shows the theme image and hides the avatar
				// and expert tag; 2 is an ask row; for any other value only del_frame is hidden.
				if (collect_type == 1) {
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(
							View.GONE);
					itemV.findViewById(R.id.userImg).setVisibility(View.GONE);
					itemV.findViewById(R.id.connerImg).setVisibility(
							View.VISIBLE);
					if (position == Topicadapter.getCount() - 1) {
						itemV.findViewById(R.id.line).setVisibility(View.GONE);
					}
					TextView tv_titlea = (TextView) itemV
							.findViewById(R.id.tv_title);
					TextView tv_isBig = (TextView) itemV
							.findViewById(R.id.tv_isBig);
					// is_highlight shows the tv_isBig label, is_top selects the hasbig drawable
					// and has_img selects haspic; both drawables go to the title's right side
					// together.
					boolean isBIG = JSONUtil.getInt(jo, "is_highlight") == 1 ? true
							: false;
					boolean isTop = JSONUtil.getInt(jo, "is_top") == 1 ? true
							: false;
					boolean isPIC = JSONUtil.getInt(jo, "has_img") == 1 ? true
							: false;
					Drawable bigtmp = null;
					if(isBIG){
						tv_isBig.setVisibility(View.VISIBLE);
					}else {
						tv_isBig.setVisibility(View.GONE);
					}
					if(isTop){
						bigtmp = hasbig;
					}
					Drawable pictmp = null;
					if(isPIC){
						pictmp = haspic;
					}
					ViewUtil.bindView(itemV.findViewById(R.id.tv_title),
							JSONUtil.getString(jo2, "topic_title"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_name),
							JSONUtil.getString(jo2, "theme_name"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_date),
							JSONUtil.getString(jo2, "last_replied_date"), "date");
					ViewUtil.bindView(itemV.findViewById(R.id.connerImg),
							JSONUtil.getString(jo2, "theme_img_url"), "Default");
					Utils.setDrawbleRight(tv_titlea, pictmp, bigtmp);
					Utils.bindTopicAdapter(itemV, jo, 
							Topicadapter, is_mine);
				} else if (collect_type == 2) {
					((ItemMenuView) itemV.findViewById(R.id.itemmenu))
							.setDisEnable(true);
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(
							View.VISIBLE);
					itemV.findViewById(R.id.userImg).setVisibility(
							View.VISIBLE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.GONE);
					itemV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									getApplicationContext(),
									PostDarenDetail.class);
							intent.putExtra("ASK_ID", JSONUtil.getInt(jo, "ask_id"));
							startActivity(intent);
						}
					});
					// The title's right drawable is reset to null on ask rows without an image.
					boolean isPIC = JSONUtil.getInt(jo, "has_img") == 1 ? true
							: false;
					if(isPIC){
						Utils.setDrawbleRight((TextView)itemV.findViewById(R.id.tv_title), haspic, null);
					}else {
						Utils.setDrawbleRight((TextView)itemV.findViewById(R.id.tv_title), null, null);
					}
					ViewUtil.bindView(itemV.findViewById(R.id.tv_title),
							JSONUtil.getString(jo2, "ask_body"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_name),
							JSONUtil.getString(jo2, "create2_by"));
					ViewUtil.bindView(itemV.findViewById(R.id.tv_date),
							JSONUtil.getString(jo2, "last_replied_date"), "date");
					ViewUtil.bindView(itemV.findViewById(R.id.userImg),
							JSONUtil.getString(jo2, "head_img_url"), "USER_IMG_TYPE");
					Utils.bindDaren(itemV, jo);
				}
				return o;
			}
		});
		// The count label uses the server total, not the rows shown: a total of 12 shows "(12)"
		// with three rows listed, and a failed load shows "(0)".
		Topicadapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			
			@Override
			public void callBack(Response response) {
				if (response.isSuccess()) {
					tv_tcount.setText("(" + response.total + ")");
				} else {
					tv_tcount.setText("(0)");
				}
				
			}
		});
		lv_topic.setAdapter(Topicadapter);
		View topicEmpty = getLayoutInflater().inflate(
				R.layout.forum_user_topic_empty, null);
		String str = "亲，您暂时没有参与的话题哦！";
		// The other user's name appears in the empty text only when viewing someone else and the
		// name is already known.
		if (!is_mine && user_name != null) {
			str = "亲，" + user_name + "暂时没有参与的话题哦！";
		}
		ViewUtil.bindView(topicEmpty.findViewById(R.id.tv_name), str);
		lv_topic.setEmptyView(topicEmpty);

		// Loads the first page immediately after the adapter and empty view are attached.
		Topicadapter.first();
	}

	@Override
	protected void refresh() {
		// Pull-to-refresh reloads the inherited list only on the ask tab; on the main tab it just
		// stops the refresh and load-more indicators.
		if (curItemPosition == 0) {
			super.refresh();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	/**
	 * Builds the header's reply list in the same way as initTopic, from the reply endpoint, three
	 * rows per page.
	 */
	private void initReply() {
		adapterreply = new ItemMenuAdapter(this);
		adapterreply.setPageSize(3);
		adapterreply.seturl(ConstUrl.get("/forum/index/reply", 2));
		adapterreply.setmResource(R.layout.forum_user_reply_litem);
		if (user_key != null) {
			adapterreply.addparam("to_user", user_key);
		}
		adapterreply.addField("reply_date", R.id.tv_date, "date");
		adapterreply.addField(new FieldMap("reply_text", R.id.tv_content) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				JSONObject jo = (JSONObject) jobj;
				TextView tv_top = (TextView) itemV.findViewById(R.id.tv_top);
				String circle = JSONUtil.getString(jo, "theme_name");
				String userTo = JSONUtil.getString(jo, "reply_to_user2");
				String topicTo = JSONUtil.getString(jo, "topic_title");
				// The row's top line is built as HTML with the circle name, the replied-to user
				// and the topic title in blue.
				tv_top.setText(Html.fromHtml("TA在    <font color='#0088CC'>"
						+ circle + "</font>     回复了    <font color='#0088CC'>"
						+ userTo + "</font>    的帖子    <font color='#0088CC'>"
						+ topicTo + "</font>"));
				// Tapping a reply opens the post it belongs to, using topic_id and sort_code.
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						JSONObject jo = (JSONObject) jobj;
						intent.putExtra("POST_ID",
								JSONUtil.getInt(jo, "topic_id"));
						intent.putExtra("SORT_CODE",
								JSONUtil.getInt(jo, "sort_code"));
						startActivity(intent);
					}
				});
				// A non-blank reply_img_url puts "[图片]" before the reply text, so "hi" becomes
				// "[图片]hi".
				if(!JSONUtil.getString((JSONObject) jobj, "reply_img_url").trim().equals("")){
					o ="[图片]"+o;
				}
				// is_mine is read when the row is bound, after initHead has set it.
				Utils.bindReplyAdapter(itemV, jo, adapterreply, is_mine);
				return o;
			}
		});
		adapterreply.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			
			@Override
			public void callBack(Response response) {
				if (response.isSuccess()) {
					tv_rcount.setText("(" + response.total + ")");
				} else {
					tv_rcount.setText("(0)");
				}
				
			}
		});
		// Empty-state text follows the same own-or-other rule as the topic list.
		String str = "亲，您暂时没有参与的回复哦！";
		if (!is_mine && user_name != null) {
			str = "亲，" + user_name + "暂时没有参与的回复哦！";
		}
		replyEmpty = getLayoutInflater().inflate(
				R.layout.forum_user_reply_empty, null);
		ViewUtil.bindView(replyEmpty.findViewById(R.id.tv_name), str);
		lv_reply.setAdapter(adapterreply);
		lv_reply.setEmptyView(replyEmpty);
		adapterreply.first();
	}

	private void initHead() {
		// Starts from the shared request parameters and adds to_user only when a key is present.
		Map<String, Object> par = UserDataUtils.getPar();
		if (user_key != null) {
			par.put("to_user", user_key);
		}
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/forum/index/head", 2));
		dhNet.setParams(par);
		// The request runs with a dialog, and everything below runs on the UI thread when it
		// finishes.
		dhNet.doPostInDialog(new NetCallBack(this) {
			// Kept on the callback so the shop summary's click listener can still read the parsed
			// array later.
			private JSONArray array;

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// On failure the header stays unchanged, but the topic and reply lists are still
				// built after this block.
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					ViewUtil.bindView(tv_user, JSONUtil
							.getString(jo, "nickname"));
					ViewUtil.bindView(tv_forum,
							JSONUtil.getInt(jo, "follow_count") + "",
							"TYPE_COUNT");
					ViewUtil.bindView(tv_collect,
							JSONUtil.getInt(jo, "collect_topic_count") + "",
							"TYPE_COUNT");
					ViewUtil.bindView(tv_concount,
							JSONUtil.getInt(jo, "follow_user_count") + "",
							"TYPE_COUNT");
					ViewUtil.bindView(tv_fanz,
							JSONUtil.getInt(jo, "follow_me_count") + "",
							"TYPE_COUNT");

					String strdaren = JSONUtil.getString(jo, "expert_intro");
					// The expert tag shows only for a non-blank expert_intro, prefixed with
					// "达人认证:".
					if (strdaren != null && !strdaren.trim().equals("")) {
						ViewUtil.bindView(tv_darentag,"达人认证:"
								+ strdaren);
						tv_darentag.setVisibility(View.VISIBLE);
					} else {
						tv_darentag.setVisibility(View.GONE);
					}
					ViewUtil.bindView(tv_fscore,
							JSONUtil.getInt(jo, "forum_score") + "");
					ViewUtil.bindView(tv_bscore,
							JSONUtil.getInt(jo, "beauty_index") + "");
					// Levels show as "LV." plus the value, and Utils.dealForumLv and
					// Utils.dealBeautyLv fill the matching level layouts.
					Integer forum_level = JSONUtil.getInt(jo, "forum_level");
					ViewUtil.bindView(tv_flevel, "LV." + forum_level);
					Utils.dealForumLv(forum_level, ly_flevel);
					// These blocks are found through the activity rather than the header; both
					// open the level description screen.
					findViewById(R.id.forum_lv_out).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(v.getContext(), SettingLVDescActivity.class);
									v.getContext().startActivity(intent);
								}
							});
					findViewById(R.id.beauty_lv_out).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(v.getContext(), SettingLVDescActivity.class);
									v.getContext().startActivity(intent);
								}
							});
					Integer beauty_level = JSONUtil
							.getInt(jo, "beauty_level");
					ViewUtil.bindView(tv_blevel, "LV." + beauty_level);
					Utils.dealBeautyLv(beauty_level, ly_blevel);
					Utils.bindDaren(getContentView(), jo);
					String mykey = UserDataUtils.getInstance().getUser_key();
					// Ownership is decided here: for key "A" with signed-in key "A", or a null
					// key, the page is "我的主页"; otherwise the title uses the nickname and the
					// follow button is bound.
					if (user_key != null && !user_key.equals(mykey)) {
						tv_con.setVisibility(View.VISIBLE);
						UserConTask.bind(getBaseActivity(), tv_con, jo, user_key);
						user_name = JSONUtil.getString(jo, "nickname");
						setTitle( user_name + "的主页");
						is_mine = false;
						findViewByIdNew(R.id.iconcamera).setVisibility(View.INVISIBLE);
					}else {
						tv_con.setVisibility(View.GONE);
						setTitle("我的主页");
						is_mine = true;
						findViewByIdNew(R.id.iconcamera).setVisibility(View.VISIBLE);
					}
					if (is_mine) {
						UserDataUtils user = UserDataUtils.getInstance();
						if (null != user) {
							// On the user's own page, the cached avatar URL wins; the server's
							// head_img_url is used only when the cache is blank, and the result is
							// written back to the cache.
							user_url = user.getUser_img_url();
							if (user_url == null || user_url.trim().equals("")) {
								user_url = JSONUtil.getString(jo,
										"head_img_url");
							}
							user.setUser_img_url(user_url);
						}
						findViewByIdNew(R.id.userImg).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												getApplicationContext(),
												UsrExInfoActivity.class);
										startActivity(intent);
									}
								});
					}else {
						// On someone else's page the avatar gets no click action and shows the
						// server URL.
						findViewByIdNew(R.id.userImg).setOnClickListener(null);
						user_url = JSONUtil.getString(jo, "head_img_url");
					}
					int is_expert = JSONUtil.getInt(jo, "is_expert");
					// An expert profile points the inherited adapter at the ask list and shows the
					// tab indicator; the tab callback then controls which blocks are visible.
					if (is_expert == 1) {
						bindListAskDaren(adapter);
						head.findViewById(R.id.ly_indicatorTab).setVisibility(
								View.VISIBLE);
						tab_indicatorTab = ((MyTabPageIndicator) findViewByIdNew(R.id.tab_indicatorTab));
						tab_indicatorTab.setWeightEnable(true);
						MyCallBackTab myCallBackTab = new MyCallBackTab();
						tab_indicatorTab.setListViewCallBack(myCallBackTab);
						// The ask-the-expert button appears only on another expert's page and is
						// blocked when Utils.checkIsAnyOneUsr returns true.
						if (is_mine) {
							findViewByIdNew(R.id.tv_adkdaren).setVisibility(View.GONE);
						}else {
							findViewByIdNew(R.id.tv_adkdaren).setVisibility(View.VISIBLE);
							findViewByIdNew(R.id.tv_adkdaren).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(!Utils.checkIsAnyOneUsr(getActivity())){
										Intent intent = new Intent(
												getApplicationContext(),
												PostDarenAdd.class);
										intent.putExtra("TO_USER_KEY", user_key);
										intent.putExtra("USER_NAME", user_name);
										startActivity(intent);
									}
								}
							});
						}
						
					} else {
						// For a non-expert the tabs and ask block are hidden and the topic and
						// reply blocks stay visible.
						findViewByIdNew(R.id.tv_adkdaren).setVisibility(View.GONE);
						head.findViewById(R.id.ly_indicatorTab).setVisibility(
								View.GONE);
						out_allasktopic.setVisibility(View.GONE);
						out_allreply.setVisibility(View.VISIBLE);
						out_alltopic.setVisibility(View.VISIBLE);
					}
					ViewUtil.bindView(findViewByIdNew(R.id.userImg), user_url,
							"USER_IMG_TYPE");
					
					LinearLayout ly_showshop = (LinearLayout)findViewByIdNew(R.id.ly_showshop);
					// The shop block starts hidden and becomes visible only if "shops" parses to a
					// non-empty array.
					ly_showshop.setVisibility(View.GONE);
					// A parse failure is logged and array stays null, so the finally block hides
					// the shop section.
					try {
						String shops = JSONUtil
								.getString(jo, "shops");
						array = new JSONArray(shops);
					} catch (RuntimeException e1) {

						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}finally{
						if(array!=null&&array.length()!=0){
							ly_showshop.setVisibility(View.VISIBLE);
							// More than five shops gives one summary row with the first shop and
							// the total, such as "等7家店铺", and tapping it passes the whole array as
							// a JSON string to ForumUsrShopList.
							if(array.length()>5){
							JSONObject joi = JSONUtil.getJSONObjectAt(array, 0);
							TextView tv_shopnamecenter = (TextView) findViewByIdNew(R.id.tv_shopnamecenter);
							tv_shopnamecenter.setText(JSONUtil.getString(joi, "shop_name"));
							TextView tv_nametag = (TextView) findViewByIdNew(R.id.tv_nametag);
							ViewUtil.bindView(findViewByIdNew(R.id.norImgCenter), JSONUtil.getString(joi, "shop_img_url"), "Default");
							tv_nametag.setText(Html.fromHtml("等<font color='#0087cb'>"+array.length()+"</font>家店铺"));
							ly_showshop.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(getApplicationContext(), ForumUsrShopList.class);
									intent.putExtra("DATA", array.toString());
									startActivity(intent);
								}
							});
							}else{
								// One to five shops each get their own inflated row, after the
								// block's existing children are removed.
								ly_showshop.removeAllViews();
								for (int i = 0; i <array.length(); i++) {
									JSONObject joi = JSONUtil.getJSONObjectAt(array, i);
									View child = getLayoutInflater().inflate(R.layout.shop_item_common1, null);
									ViewUtil.bindView(child.findViewById(R.id.tv_name), JSONUtil.getString(joi, "shop_name"));
									ViewUtil.bindView(child.findViewById(R.id.tv_saddress), "地址："+JSONUtil.getString(joi, "shop_address"));
									int shop_certification_star = JSONUtil.getInt(joi, "shop_certification_star");
									Utils.bindShopStar(shop_certification_star, child);
									Utils.dealMargin(child, JSONUtil.getString(joi, "margin_list"), shop_certification_star);
									LinearLayout shop_lv = (LinearLayout)child.findViewById(R.id.shop_lv);
									Utils.dealShopGree(JSONUtil.getInt(joi, "shop_credit"), shop_lv);
									ViewUtil.bindView(child.findViewById(R.id.norImg), JSONUtil.getString(joi, "shop_img_url"), "Default");
									ly_showshop.addView(child);
									// A final copy for the click listener, which opens the shop's
									// home page by shop_id.
									final JSONObject joi1 = joi;
									child.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													getApplicationContext(),
													ShopHomeActivity.class);
											intent.putExtra("SHOP_ID",JSONUtil.getInt(joi1, "shop_id"));
											intent.putExtra("SHOP_CONN_FLAG",JSONUtil.getBoolean(joi1, "shop_follow_flag"));
											intent.putExtra("SHOP_ADD_FLAG",JSONUtil.getBoolean(joi1, "shop_join_flag"));
											ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt(joi1, "shop_id"));
										}
									});
								}
							}
						}else{
							ly_showshop.setVisibility(View.GONE);
						}
					}
					
				}
				// These run whether or not the request succeeded, so they pick up the to_user key
				// and the is_mine value as they stand at this point.
				initTopic();
				initReply();
			}
		});

	}

	/**
	 * Repoints the inherited adapter at this user's ask list, using user_id and the ask row
	 * layout.
	 */
	protected void bindListAskDaren(JsonAdapter adapter) {
		adapter.addparam("user_id", user_key);
		adapter.seturl(ConstUrl.get("/forum/faqs/ask/list", 2));
		adapter.addField("create2_by", R.id.tv_name);
		adapter.addField("create_date", R.id.tv_date, "date");
		adapter.addField("reply_count", R.id.tv_replys, "TYPE_COUNT");
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");
		adapter.addField(new FieldMap("content", R.id.tv_title) {

			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jo) {
				JSONObject jobj = (JSONObject) jo;
				Utils.bindDaren(itemV, jobj);
				// Tapping a row opens the ask detail; tapping the asker's avatar opens another
				// ForumUsr for create_by.
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								PostDarenDetail.class);
						intent.putExtra("ASK_ID", JSONUtil.getInt(
								(JSONObject) jo, "ask_id"));
						intent.putExtra("TO_USER_NAME", user_name);
						startActivity(intent);
					}
				});
				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent(
								getApplicationContext(),
								ForumUsr.class);

						intent.putExtra(ForumUsr.USER_KEY,
								JSONUtil.getString(
										(JSONObject) jo,
										"create_by"));

						startActivity(intent);
					
					}
				});
				
				return o;
			}
		});
		adapter.setmResource(R.layout.forum_user_askdaren_litem);
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			
			@Override
			public void callBack(Response response) {
				// A positive total hides the empty block and shows the count, such as "(4)"; zero
				// or a failed load shows the empty block instead.
				if (response.total>0) {
					if (head != null) {
						head.findViewById(R.id.ly_askdarenempty)
								.setVisibility(View.GONE);
						((TextView) head.findViewById(R.id.tv_asktcount))
								.setText("(" + response.total + ")");
					}
				}else {
					if (head != null) {
						head.findViewById(R.id.ly_askdarenempty)
								.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}




	private void initView() {
		ly_head = findViewByIdNew(R.id.ly_myhead);
		// 头部高度至少按宽高比 640:350 计算, 内容 (等级, 店铺) 更高时随之加高
		int width = getScreenWidth(this);
		// The integer product is computed before dividing: a width of 1080 gives 378000 / 640 =
		// 590 pixels.
		int height = width * 350 / 640;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ly_head.setLayoutParams(params);
		ly_head.setMinimumHeight(height);

		tv_add = (TextView) findViewByIdNew(R.id.tv_add);
		tv_user = (TextView) findViewByIdNew(R.id.tv_user);
		tv_darentag=(TextView) findViewByIdNew(R.id.tv_darentag);
		tv_con = (TextView) findViewByIdNew(R.id.tv_con);
		tv_tcount=(TextView) findViewByIdNew(R.id.tv_tcount);
		tv_concount = (TextView) findViewByIdNew(R.id.tv_concount);
		View ly_concount = findViewByIdNew(R.id.ly_concount);
		// The count rows share the click listener; the "all topics" and "all replies" rows share
		// allclick.
		ly_concount.setOnClickListener(click);
		tv_forum = (TextView) findViewByIdNew(R.id.tv_forum);
		View ly_forum = findViewByIdNew(R.id.ly_forum);

		ly_forum.setOnClickListener(click);
		tv_fanz = (TextView) findViewByIdNew(R.id.tv_fanz);
		View ly_fanz = findViewByIdNew(R.id.ly_fanz);
		ly_fanz.setOnClickListener(click);
		tv_collect = (TextView) findViewByIdNew(R.id.tv_collect);
		View ly_collect = findViewByIdNew(R.id.ly_collect);
		ly_collect.setOnClickListener(click);

		View ly_alltopic = findViewByIdNew(R.id.ly_alltopic);
		ly_alltopic.setOnClickListener(allclick);
		ly_allreply = findViewByIdNew(R.id.ly_allreply);
		ly_allreply.setOnClickListener(allclick);
		tv_rcount=(TextView) findViewByIdNew(R.id.tv_rcount);

		tv_bscore = (TextView) findViewByIdNew(R.id.tv_bscore);
		tv_blevel = (TextView) findViewByIdNew(R.id.tv_blevel);
		tv_fscore = (TextView) findViewByIdNew(R.id.tv_fscore);
		tv_flevel = (TextView) findViewByIdNew(R.id.tv_flevel);
		ly_flevel = (LinearLayout) findViewByIdNew(R.id.ly_flevel);
		ly_blevel = (LinearLayout) findViewByIdNew(R.id.ly_blevel);
		lv_topic = (MenuLinearLayoutListView) findViewByIdNew(R.id.lv_topic);
		lv_reply = (MenuLinearLayoutListView) findViewByIdNew(R.id.lv_reply);
		out_allasktopic = findViewByIdNew(R.id.out_allasktopic);
		out_allreply = findViewByIdNew(R.id.out_allreply);
		out_alltopic = findViewByIdNew(R.id.out_alltopic);
		// The "all asks" link opens this user's expert topic list with the key and name.
		findViewByIdNew(R.id.out_allasktopicclick).setOnClickListener(new View.OnClickListener() {
			
			@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getApplicationContext(),
								ForumUsrDarenTopicList.class);
						intent.putExtra("USER_KEY", user_key);
						intent.putExtra("USER_NAME", user_name);
						startActivity(intent);
					}
				});
	}

	private View findViewByIdNew(int id) {
		// Searches only inside the header, so it works only after bindListItem has set head.
		return head.findViewById(id);
	}

	/**
	 * Returns the most recently created page, or null once that page is destroyed.
	 */
	public static ForumUsr getInstance() {
		return instance;
	}

	/**
	 * Supplies the two tabs to the indicator: index 0 is the ask list and index 1 the main page;
	 * neither has an icon.
	 */
	public class MyCallBackTab implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = new String[] { "问答", "主页" };

		@Override
		public int getCount() {
			return this.titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles[position];
		}

		@Override
		public int getIconResId(int paramInt) {
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			// Tab 0 shows the ask block and loads the inherited list's first page; tab 1 clears
			// that list, turns off load-more and shows the topic and reply blocks.
			if (item == 0) {
				out_allasktopic.setVisibility(View.VISIBLE);
				out_allreply.setVisibility(View.GONE);
				out_alltopic.setVisibility(View.GONE);
				adapter.first();
				curItemPosition = 0;
			} else if (item == 1) {
				adapter.clear();
				curItemPosition = 1;
				listView.setPullLoadEnable(false, "");
				out_allasktopic.setVisibility(View.GONE);
				out_allreply.setVisibility(View.VISIBLE);
				out_alltopic.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onCurrentItemBefore(int paramInt) {
			// Every tab switch is allowed.
			return true;
		}
	}
}
