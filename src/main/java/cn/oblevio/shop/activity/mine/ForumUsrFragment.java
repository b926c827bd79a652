/*
 * Shows a forum user's profile page as a list fragment whose list header is an inflated profile
 * layout. bindListItem inflates that header, initView looks up its views, and initHead posts to
 * the head endpoint, fills counters, levels, badges and shops from the reply, decides is_mine, and
 * then builds the two embedded lists (topics/asks and replies), three rows each. For expert users,
 * a two-tab strip switches the fragment's own list between an ask list (tab 0) and the header-only
 * home view (tab 1), and refresh checks curItemPosition to tell which one is showing. initView
 * must run after the header exists and before initHead's callback, which writes into the view
 * fields initView assigns.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.ForumUsrCircleList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrCollectList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrConList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrDarenTopicList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrFanzList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrReplyList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrShopList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrTopicList;
import cn.oblevio.shop.activity.beautycircle.PostDarenAdd;
import cn.oblevio.shop.activity.beautycircle.PostDarenDetail;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.MsgUsrChat;
import cn.oblevio.shop.activity.others.UsrExInfoActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.ItemMenuAdapter;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.frament.JsonListFrament;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.task.UserConTask;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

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

public class ForumUsrFragment extends JsonListFrament {
	private static ForumUsrFragment instance;
	/**
	 * Intent extra key under which the profile owner's key is passed to the sub-list screens this
	 * page opens.
	 */
	public static final String USER_KEY = "USER_KEY";
	/**
	 * Profile owner's key, read from UserDataUtils in onCreate; a null value is treated as the
	 * current user's own page by onCreateMenu, onMenuItemClick and the head callback.
	 */
	private String user_key;
	private String user_url;
	/**
	 * Set from the head reply's nickname only on another user's page; on the own page the click
	 * handlers fill it lazily from UserDataUtils.
	 */
	private String user_name;
	/**
	 * Stays false until the head callback decides ownership, so onResume and onPause do nothing
	 * for the own page before the first reply arrives.
	 */
	protected boolean is_mine;
	private View head;
	private TextView tv_add;
	private TextView tv_darentag;
	private TextView tv_tcount;
	private TextView tv_rcount;
	private TextView tv_con;
	private TextView tv_concount;
	private TextView tv_forum;
	private TextView tv_collect;
	private TextView tv_bscore;
	private TextView tv_blevel;
	private TextView tv_fscore;
	private TextView tv_flevel;
	private LinearLayout ly_flevel;
	private LinearLayout ly_blevel;
	private View out_allasktopic;
	private View out_allreply;
	private View out_alltopic;
	private TextView tv_fanz;
	private View ly_head;
	private TabLayout tlMyDynamic;
	/**
	 * Tab labels in the order onTabSelectedListener expects: position 0 is the ask list, position
	 * 1 the home view.
	 */
	private String[] tabs = {"问答","主页"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		App.fireEvent("ev_clear_notify", "论坛消息");
		// getInstance returns the most recently created fragment, or null if none has been
		// created or it has been destroyed.
		instance=this;
		super.onCreate(savedInstanceState);
		this.user_key = UserDataUtils.getInstance().getUser_key();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Inflated with no parent because addHeaderView attaches it; it must exist before
		// initView, since findViewByIdNew searches only this view.
		head = this.getLayoutInflater().inflate(R.layout.forum_usr2, null);
		listView.addHeaderView(head);
		// initView runs first so the fields it fills are ready when initHead's network callback
		// writes into them.
		this.initView();
		this.initHead();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another user's avatar and name come only from the head reply, so only the own page is
		// rebound here.
		if(!is_mine){
			return;
		}
		UserDataUtils user =  UserDataUtils.getInstance();
		if(user != null){
			// Rebinds avatar and name from the stored user data, so changes made on another screen
			// show when the user returns.
			ViewUtil.bindView(this.findViewByIdNew(R.id.userImg), UserDataUtils.getInstance().getUser_img_url(),"USER_IMG_TYPE");
			ViewUtil.bindView(this.findViewByIdNew(R.id.tv_user),user.getUser_other_name());
		}
	}

	/**
	 * Besides reloading the main list, re-requests the header, and that callback in turn rebuilds
	 * both embedded lists.
	 */
	@Override public void first() {
		super.first();
		initHead();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the stored tag named UsrNewConn only when leaving one's own page.
		if(is_mine){
			MsgTagService.clear("UsrNewConn");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here; a newer fragment created in
		// the meantime keeps its registration.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Menu item id for the private-message icon; onMenuItemClick matches on it.
	 */
	private static final int PRI_SEND = 401;

	@Override
	protected void onCreateMenu(BaseFrament.MenuItems mis) {
		super.onCreateMenu(mis);
		String myKey = UserDataUtils.getInstance().getUser_key();
		// The message icon is added only when viewing someone else's page; a null key counts as
		// one's own page.
		if (user_key!=null&&!user_key.equals(myKey)) {
			mis.add(R.drawable.nav_message, PRI_SEND, BaseFrament.MenuItem.Graty.Right);
		}
	}

	@Override
	protected void onMenuItemClick(BaseFrament.MenuItem mi) {
		super.onMenuItemClick(mi);
		String myKey = UserDataUtils.getInstance().getUser_key();
		// Applies the same ownership test as onCreateMenu, so the chat never opens for one's own
		// page.
		if (user_key==null||user_key.equals(myKey)) {
			return;
		}
		switch (mi.getId()) {
		case PRI_SEND:
			// Stops without opening the chat whenever Utils.checkIsAnyOneUsr reports true for the
			// host activity.
			if (Utils.checkIsAnyOneUsr(getBaseActivity())) {
				return;
			}
			// Passes key, name and avatar URL; name and URL are filled by the head callback, so
			// before it returns they may still be null.
			Intent intent2 = new Intent(this.getApplicationContext(), MsgUsrChat.class);
			intent2.putExtra("TO_USER_KEY", this.user_key);
			intent2.putExtra("TO_USER_NAME", this.user_name);
			intent2.putExtra("TO_USER_URL", this.user_url);
			startActivity(intent2);
			break;
		}

	}

	/**
	 * Maps a tap on one of the four header counters to its list screen; each screen gets USER_KEY
	 * and USER_NAME, only the fan list also gets IS_MINE, and an unknown id starts nothing.
	 */
	public void click(View v) {
		// Falls back to the stored user's own name, which applies on one's own page where the head
		// callback never sets user_name.
		if (user_name == null) {
			user_name = UserDataUtils.getInstance().getUser_other_name();
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ly_forum:
			intent = new Intent(this.getApplicationContext(),
					ForumUsrCircleList.class);
			break;
		case R.id.ly_concount:
			intent = new Intent(this.getApplicationContext(),
					ForumUsrConList.class);
			break;
		case R.id.ly_fanz:
			intent = new Intent(this.getApplicationContext(),
					ForumUsrFanzList.class);
			intent.putExtra("IS_MINE", is_mine);
			break;
		case R.id.ly_collect:
			intent = new Intent(this.getApplicationContext(),
					ForumUsrCollectList.class);
			break;
		}
		if(intent != null){
			intent.putExtra(ForumUsrFragment.USER_KEY, user_key);
			intent.putExtra("USER_NAME", user_name);
			startActivity(intent);
		}
	}

	/**
	 * Same dispatch pattern for the all-topics and all-replies entries; both of these screens
	 * receive IS_MINE.
	 */
	public void allclick(View v) {
		if (user_name == null) {
			user_name = UserDataUtils.getInstance().getUser_other_name();
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ly_alltopic:
			intent = new Intent(this.getApplicationContext(),
					ForumUsrTopicList.class);
			intent.putExtra("IS_MINE", is_mine);
			break;
		case R.id.ly_allreply:
			intent = new Intent(this.getApplicationContext(),
					ForumUsrReplyList.class);
			intent.putExtra("IS_MINE", is_mine);
			break;
		}
		if(intent != null){
			intent.putExtra(ForumUsrFragment.USER_KEY, this.user_key);
			intent.putExtra("USER_NAME", user_name);
			startActivity(intent);
		}
	}

	/**
	 * Created with the fragment so initView can attach these shared listeners to several header
	 * views.
	 */
	public View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ForumUsrFragment.this.click(v);
		}
	};
	public View.OnClickListener allclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ForumUsrFragment.this.allclick(v);
		}
	};
	private View ly_allreply;
	private MenuLinearLayoutListView lv_topic;

	private MenuLinearLayoutListView lv_reply;

	private JsonAdapter Topicadapter;

	private JsonAdapter adapterreply;
	private TextView tv_user;
	/**
	 * Builds the embedded topic list: an ItemMenuAdapter of page size 3 on the askAndTopic
	 * endpoint, filtered by to_user when a key is set. Each row is laid out by the FieldMap on
	 * reply_count, whose fix method picks the layout from collect_type. The head callback calls
	 * this, so each header load replaces the adapter.
	 */
	private void initTopic() {
		Topicadapter = new ItemMenuAdapter(this.getActivity());
		Topicadapter.setPageSize(3);
		Topicadapter.seturl(ConstUrl.get("/forum/index/askAndTopic", 2));
		Topicadapter.setmResource(R.layout.forum_user_topic_litem);
		if(user_key != null){
			Topicadapter.addparam("to_user", user_key);
		}
		// Loaded once per call and shared by every row's right-hand title icons.
		final Drawable hasbig = getResources().getDrawable(R.drawable.hasbig);
		final Drawable haspic = getResources().getDrawable(R.drawable.haspic);
		Topicadapter.addField(new FieldMap("reply_count",
				R.id.tv_replys, "TYPE_COUNT") {

			@Override
			public Object fix(View itemV, final Integer position, Object o,
					Object jobj) {
				// Positions start at 0, so with 3 rows the last is position 2 = getCount() - 1,
				// whose divider is hidden.
				if(position == Topicadapter.getCount() -1){
					itemV.findViewById(R.id.line).setVisibility(View.GONE);
				}
				final JSONObject jo = (JSONObject) jobj;
				int collect_type = JSONUtil.getInt(jo, "collect_type");
				itemV.findViewById(R.id.del_frame).setVisibility(View.GONE);
				// collect_type 1 lays out a topic row and 2 an ask row; any other value only gets
				// del_frame hidden and the reply count bound.
				if (collect_type==1) {
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.GONE);
					itemV.findViewById(R.id.userImg).setVisibility(View.GONE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.VISIBLE);
					if(position == Topicadapter.getCount() -1){
						itemV.findViewById(R.id.line).setVisibility(View.GONE);
					}
					TextView tv_titlea = ((TextView) itemV
							.findViewById(R.id.tv_title));
					TextView tv_isBig = ((TextView) itemV
							.findViewById(R.id.tv_isBig));
					// Each flag counts as true only when the field equals 1.
					boolean isBIG = JSONUtil.getInt(jo,
							"is_highlight") == 1 ? true : false;
					boolean isTop = JSONUtil.getInt(jo, "is_top") == 1 ? true
							: false;
					boolean isPIC = JSONUtil.getInt(jo, "has_img") == 1 ? true
							: false;
					Drawable bigtmp = null;
					if (isBIG) {
						tv_isBig.setVisibility(View.VISIBLE);
					} else {
						tv_isBig.setVisibility(View.GONE);
					}

					// A pinned topic gets the hasbig icon and a picture topic the haspic icon;
					// setDrawbleRight receives the picture icon first and the pinned icon second.
					if (isTop) {
						bigtmp = hasbig;
					}
					
					Drawable pictmp = null;
					if (isPIC) {
						pictmp = haspic;
					}
					
					ViewUtil.bindView(
							 itemV.findViewById(R.id.tv_title),
							JSONUtil.getString(jo, "topic_title"));

					ViewUtil.bindView(
							 itemV.findViewById(R.id.tv_name),
							JSONUtil.getString(jo, "theme_name"));
					ViewUtil.bindView(
							itemV.findViewById(R.id.tv_date),
							JSONUtil.getString(jo, "last_replied_date"),"date");

					ViewUtil.bindView(
							itemV.findViewById(R.id.connerImg),
							JSONUtil.getString(jo, "theme_img_url"),"Default");
					Utils.setDrawbleRight(tv_titlea, pictmp, bigtmp);
					Utils.bindTopicAdapter(itemV,jo,Topicadapter, is_mine);
				}else if (collect_type==2) {
					((ItemMenuView)itemV.findViewById(R.id.itemmenu)).setDisEnable(true);
					itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.userImg).setVisibility(View.VISIBLE);
					itemV.findViewById(R.id.connerImg).setVisibility(View.GONE);
					itemV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent  intent = new Intent(ForumUsrFragment.this.getApplicationContext(),PostDarenDetail.class);
							intent.putExtra("ASK_ID", JSONUtil.getInt(jo, "ask_id"));
							startActivity(intent);
						}
					});
					JSONObject jobj1 = (JSONObject) jobj;
					// Sets both icons explicitly, clearing a picture icon the row may have shown
					// before.
					if(JSONUtil.getInt(jobj1, "has_img") == 1){
						Utils.setDrawbleRight(((TextView) itemV
								.findViewById(R.id.tv_title)),
								haspic,null);
					}else{
						Utils.setDrawbleRight(((TextView) itemV
								.findViewById(R.id.tv_title)),
								null,null);
					}
					ViewUtil.bindView(
							 itemV.findViewById(R.id.tv_title),
							JSONUtil.getString(jo, "ask_body"));

					ViewUtil.bindView(
							 itemV.findViewById(R.id.tv_name),
							JSONUtil.getString(jo, "create2_by"));
					ViewUtil.bindView(
							itemV.findViewById(R.id.tv_date),
							JSONUtil.getString(jo, "last_replied_date"),"date");

					ViewUtil.bindView(
							 itemV.findViewById(R.id.userImg),
							JSONUtil.getString(jo, "head_img_url"),"USER_IMG_TYPE");
					Utils.bindDaren(itemV,jo);
				}
				// Returns the count unchanged, so reply_count is bound with the TYPE_COUNT format.
				return o;
			}

		});
		// Shows the server total in parentheses, for example total 12 gives "(12)", and "(0)" when
		// the request fails.
		Topicadapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			
			@Override
			public void callBack(Response response) {
				if(response.isSuccess()){
					tv_tcount.setText("("+response.total+")");
				}else{
					tv_tcount.setText("(0)");
				}
			}
		});
		lv_topic.setAdapter(Topicadapter);
		View topicEmpty = getLayoutInflater().inflate(R.layout.forum_user_topic_empty, null);
		String str = "亲，您暂时没有参与的话题哦！";
		// The default message addresses the owner. Another user's page names that user when
		// user_name is known.
		if(!is_mine && user_name != null){
			str = "亲，"+user_name+"暂时没有参与的话题哦！";
		}
		ViewUtil.bindView(topicEmpty.findViewById(R.id.tv_name), str);
		lv_topic.setEmptyView(topicEmpty);
		Topicadapter.first();
		
	}
	/**
	 * While tab 1 is showing, the main list has been cleared, so a pull only stops the refresh and
	 * load-more indicators; non-expert pages never change curItemPosition and always reload.
	 */
	@Override
	protected void refresh() {
		if(curItemPosition==0){
			super.refresh();
		}else{
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}
	/**
	 * Builds the embedded reply list the same way as initTopic: page size 3, the reply endpoint,
	 * to_user when a key is set, and reply_text as the field whose fix method sets up each row.
	 */
	private void initReply() {
		adapterreply = new ItemMenuAdapter(this.getActivity());
		adapterreply.setPageSize(3);
		adapterreply.seturl(ConstUrl.get("/forum/index/reply", 2));
		adapterreply.setmResource(R.layout.forum_user_reply_litem);
		if(user_key != null){
			adapterreply.addparam("to_user", user_key);
		}
		adapterreply.addField("reply_date",
				R.id.tv_date, "date");
		adapterreply.addField(new FieldMap("reply_text", R.id.tv_content) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				JSONObject jo = (JSONObject) jobj;
				TextView tv_top = ((TextView) itemV.findViewById(R.id.tv_top));
				String circle = JSONUtil.getString(jo, "theme_name");
				String userTo = JSONUtil.getString(jo, "reply_to_user2");
				String topicTo = JSONUtil.getString(jo, "topic_title");
				// The heading puts three highlighted values into fixed text: circle name, the user
				// replied to, and the topic title.
				tv_top.setText(Html
						.fromHtml("TA在    <font color='#0088CC'>" + circle + "</font>     "
								+ "回复了    <font color='#0088CC'>" + userTo + "</font>    "
								+ "的帖子    <font color='#0088CC'>" + topicTo + "</font>"));
				
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A tap opens the replied topic with its topic_id and sort_code.
						Intent  intent = new Intent(ForumUsrFragment.this.getApplicationContext(),PostDetail.class);
						JSONObject jo = (JSONObject) jobj;
						intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
						intent.putExtra("SORT_CODE", JSONUtil.getInt(jo, "sort_code"));
						startActivity(intent);
					}
				});
				// A reply with a non-blank image URL gets a fixed image marker in front of its
				// text, so "nice" becomes "[图片]nice".
				Object tmps = o;
				String replyImg = JSONUtil.getString(jo, "reply_img_url");
			
				if(!replyImg.trim().equals("")){
					tmps = "[图片]" + o;
				}
				Utils.bindReplyAdapter(itemV,jo,adapterreply, is_mine);
				return tmps;
			}

		});
		adapterreply.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			
			@Override
			public void callBack(Response response) {
				if(response.isSuccess()){
					tv_rcount.setText("("+response.total+")");
				}else{
					tv_rcount.setText("(0)");
				}
			}
		});
		String str = "亲，您暂时没有参与的回复哦！";
		if(!is_mine && user_name != null){
			str = "亲，"+user_name+"暂时没有参与的回复哦！";
		}
		// A new empty view is inflated on each call, with the owner's name when viewing someone
		// else.
		replyEmpty = getLayoutInflater().inflate(R.layout.forum_user_reply_empty, null);
		ViewUtil.bindView(replyEmpty.findViewById(R.id.tv_name), str);
		lv_reply.setAdapter(adapterreply);
		lv_reply.setEmptyView(replyEmpty);
		adapterreply.first();
		
	}
	private View replyEmpty;
	private ImageView iv_daren;
	/**
	 * Sends the parameters from UserDataUtils.getPar(), plus to_user when a key is set, to the
	 * head endpoint in a dialog. The callback fills the header and then always builds both
	 * embedded lists.
	 */
	private void initHead() {
		Map<String, Object> par = UserDataUtils.getPar();
		if (user_key != null) {
			par.put("to_user", user_key);
		}
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/forum/index/head", 2));
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(this.getActivity()) {
			// Belongs to this callback object, so each head request starts with it null.
			private JSONArray array;

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					ViewUtil.bindView(tv_user, JSONUtil.getString(jo, "nickname"));
					ViewUtil.bindView(tv_forum, "" + JSONUtil.getInt(jo, "follow_count"),"TYPE_COUNT");
					ViewUtil.bindView(tv_collect, "" + JSONUtil.getInt(jo, "collect_topic_count"),"TYPE_COUNT");
					ViewUtil.bindView(tv_concount, "" + JSONUtil.getInt(jo, "follow_user_count"),"TYPE_COUNT");
					ViewUtil.bindView(tv_fanz, "" + JSONUtil.getInt(jo, "follow_me_count"),"TYPE_COUNT");
					String strdaren = JSONUtil.getString(jo, "expert_intro");
					// The expert tag is shown only when expert_intro is non-blank.
					if(strdaren != null && !strdaren.trim().equals("") ){
						ViewUtil.bindView(tv_darentag, "达人认证:" + strdaren);
						tv_darentag.setVisibility(View.VISIBLE);
					}else{
						tv_darentag.setVisibility(View.GONE);
					}
					ViewUtil.bindView(
							tv_fscore,
							"" +  JSONUtil.getInt(jo, "forum_score"));
					ViewUtil.bindView(
							tv_bscore,
							"" + JSONUtil.getInt(jo, "beauty_index"));
					Integer forum_level = JSONUtil.getInt(jo, "forum_level");
					ViewUtil.bindView(
							tv_flevel,
							"LV." + forum_level);
					Utils.dealForumLv(forum_level, ly_flevel);
					// Both level sections open the same level description screen.
					findViewById(R.id.forum_lv_out).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(view.getContext(),SettingLVDescActivity.class);
							view.getContext().startActivity(intent);
						}
					});
					findViewById(R.id.beauty_lv_out).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(view.getContext(),SettingLVDescActivity.class);
							view.getContext().startActivity(intent);
						}
					});
					Integer beauty_level = JSONUtil.getInt(jo, "beauty_level");
					ViewUtil.bindView(
							 tv_blevel,
							"LV." + beauty_level);
					Utils.dealBeautyLv(beauty_level, ly_blevel);
					
					Utils.bindDaren2(iv_daren,jo);

					String userKey = UserDataUtils.getInstance().getUser_key();
					// Decides ownership: a null key or one equal to the logged-in key means one's
					// own page, with the follow button hidden and the camera icon visible;
					// otherwise the follow button is bound through UserConTask and the title uses
					// the nickname.
					if (user_key==null||user_key.equals(userKey)){
						tv_con.setVisibility(View.GONE);
						setTitle("我的主页");
						is_mine =true;
						ForumUsrFragment.this.findViewByIdNew(R.id.iconcamera).setVisibility(View.VISIBLE);
					}else{
						tv_con.setVisibility(View.VISIBLE);
						UserConTask.bind((BaseActivity)getActivity(),tv_con, jo, user_key);
						user_name = JSONUtil.getString(jo, "nickname");
						setTitle( user_name + "的主页");
						ForumUsrFragment.this.findViewByIdNew(R.id.iconcamera).setVisibility(View.INVISIBLE);
						is_mine=false;
					}
					
					
					// The own page prefers the stored avatar URL, falls back to the server's
					// head_img_url when it is blank, and stores the chosen URL back; only there
					// does an avatar tap open UsrExInfoActivity.
					if(is_mine){
						UserDataUtils user =  UserDataUtils.getInstance();
						if(user != null){
							user_url = user.getUser_img_url();
							if(user_url == null || user_url.trim().equals("")){
								user_url = JSONUtil.getString(jo, "head_img_url");
							}
							user.setUser_img_url(user_url);
						}
						ForumUsrFragment.this.findViewByIdNew(R.id.userImg).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										ForumUsrFragment.this
												.getApplicationContext(),
										UsrExInfoActivity.class);
								startActivity(intent);
							}
						});
					}else{
						ForumUsrFragment.this.findViewByIdNew(R.id.userImg).setOnClickListener(null);
						user_url = JSONUtil.getString(jo, "head_img_url");
					}
					// Only is_expert == 1 shows the tab strip; otherwise the ask section is hidden
					// and the topic and reply sections are shown.
					int is_expert = JSONUtil.getInt(jo,"is_expert");
					if(is_expert == 1){
						ForumUsrFragment.this.findViewById(R.id.ly_indicatorTab).setVisibility(View.VISIBLE);
						tlMyDynamic = (TabLayout) findViewById(R.id.tl_beauty_circle_my_dynamic);
						// initHead runs again on every first(), so this check stops the ask fields
						// and the two tabs from being added to the main adapter a second time.
						if(tlMyDynamic.getTabCount() == 0){
						bindListAskDaren(adapter);
						// The first tab added is selected, so the listener set before it shows and
						// loads the ask list.
						tlMyDynamic.setOnTabSelectedListener(onTabSelectedListener);
						tlMyDynamic.addTab(tlMyDynamic.newTab().setText(tabs[0]));
						tlMyDynamic.addTab(tlMyDynamic.newTab().setText(tabs[1]));
						tlMyDynamic.setTabMode(TabLayout.MODE_FIXED);
						}
						// The ask button shows only on another user's page and opens PostDarenAdd
						// unless Utils.checkIsAnyOneUsr reports true.
						if(is_mine){
							ForumUsrFragment.this.findViewByIdNew(R.id.tv_adkdaren).setVisibility(View.GONE);
						}else{
							ForumUsrFragment.this.findViewByIdNew(R.id.tv_adkdaren).setVisibility(View.VISIBLE);
							ForumUsrFragment.this.findViewByIdNew(R.id.tv_adkdaren).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (Utils.checkIsAnyOneUsr(ForumUsrFragment.this.getActivity())) {
										return;
									}
									Intent intent = new Intent(
											ForumUsrFragment.this
													.getApplicationContext(),
											PostDarenAdd.class);
									intent.putExtra("TO_USER_KEY", user_key);
									intent.putExtra("USER_NAME", user_name);
									startActivity(intent);
								}
							});
						}
					}else{
						ForumUsrFragment.this.findViewByIdNew(R.id.tv_adkdaren).setVisibility(View.GONE);
						ForumUsrFragment.this.findViewById(R.id.ly_indicatorTab).setVisibility(View.GONE);
						out_allasktopic.setVisibility(View.GONE);
						out_allreply.setVisibility(View.VISIBLE);
						out_alltopic.setVisibility(View.VISIBLE);
					}

					ViewUtil.bindView(
							ForumUsrFragment.this.findViewByIdNew(R.id.userImg),
							user_url,"USER_IMG_TYPE");
					LinearLayout ly_showshop = (LinearLayout) ForumUsrFragment.this.findViewByIdNew(R.id.ly_showshop);
					ly_showshop.setVisibility(View.GONE);
					// Shops arrive as a JSON string; a parse failure is printed and leaves array
					// null, and the finally block then hides the shop row.
					try {
						String shops = JSONUtil.getString(jo,"shops");
						array = new JSONArray(shops);
					} catch (RuntimeException e2) {
						e2.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(array != null && array.length() != 0){
							ly_showshop.setVisibility(View.VISIBLE);
							// More than five shops collapse into a summary: with 7 shops, the
							// first shop's name and image show with a count of 7, and a tap passes
							// the whole array as a string to ForumUsrShopList.
							if(array.length() > 5){
								JSONObject joi = JSONUtil.getJSONObjectAt(array,0);
								TextView tv_shopnamecenter = (TextView) findViewByIdNew(R.id.tv_shopnamecenter);
								tv_shopnamecenter.setText(JSONUtil.getString(joi, "shop_name"));
								TextView tv_nametag = (TextView) findViewByIdNew(R.id.tv_nametag);
								ViewUtil.bindView(ForumUsrFragment.this.findViewByIdNew(R.id.norImgCenter),JSONUtil.getString(joi, "shop_img_url"),"Default");
								tv_nametag.setText(Html.fromHtml("等<font color='#0087cb'>"+array.length()+"</font>家店铺"));
								ly_showshop.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(
												ForumUsrFragment.this
														.getApplicationContext(),
												ForumUsrShopList.class);
										intent.putExtra("DATA", array.toString());
										startActivity(intent);
									}
								});
							}else{
								// Clears earlier children so a repeated header load doesn't stack
								// shop rows; one to five shops each get their own row.
								ly_showshop.removeAllViews();
								for(int i=0;i<array.length();i++){
									JSONObject joi = JSONUtil.getJSONObjectAt(array, i);
									final View child = ForumUsrFragment.this.getLayoutInflater().inflate(R.layout.shop_item_common1, null);
									ViewUtil.bindView(child.findViewById(R.id.tv_name), JSONUtil.getString(joi, "shop_name"));
									ViewUtil.bindView(child.findViewById(R.id.tv_saddress), "地址：" + JSONUtil.getString(joi, "shop_address"));
									int shop_certification_star = JSONUtil.getInt(joi, "shop_certification_star");
									Utils.bindShopStar(shop_certification_star, child);
									Utils.dealMargin(child,JSONUtil.getString(joi,"margin_list"), shop_certification_star);
									LinearLayout shop_lv = (LinearLayout) child.findViewById(R.id.shop_lv);
									Utils.dealShopGree(JSONUtil.getInt(joi,"shop_credit"), shop_lv);
									ViewUtil.bindView(child.findViewById(R.id.norImg), JSONUtil.getString(joi,"shop_img_url"),"Default");
									ly_showshop.addView(child);
									final JSONObject joi1  = joi;
									child.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(
													ForumUsrFragment.this
															.getApplicationContext(),ShopHomeActivity.class);
											intent.putExtra("SHOP_ID", JSONUtil.getInt(joi1,"shop_id"));
											intent.putExtra("SHOP_CONN_FLAG", JSONUtil.getBoolean(joi1,"shop_follow_flag"));
											intent.putExtra("SHOP_ADD_FLAG", JSONUtil.getBoolean(joi1,"shop_join_flag"));
											ShopHomeActivity.startActivity(ForumUsrFragment.this.getActivity(), JSONUtil.getInt(joi1,"shop_id"));
										}

									});
								}
							}
						}else{
							ly_showshop.setVisibility(View.GONE);
						}
					}
					
				}
				// Runs whether or not the head request succeeded, after is_mine has been decided,
				// because both lists read it.
				initTopic();
				initReply();
			}
		});

	}

	/**
	 * Points the fragment's main adapter at asks addressed to user_key, sent as user_id, with the
	 * ask row layout. A row opens PostDarenDetail and its avatar opens ForumUsr for the ask's
	 * creator. The load callback switches the header's empty view.
	 */
	protected void bindListAskDaren(JsonAdapter adapter) {
		adapter.addparam("user_id", user_key);
		adapter.seturl(ConstUrl.get("/forum/faqs/ask/list", 2));
		adapter.addField("create2_by",R.id.tv_name);
		adapter.addField("create_date",R.id.tv_date, "date");
		adapter.addField("reply_count",R.id.tv_replys, "TYPE_COUNT");
		adapter.addField("head_img_url", R.id.userImg, "USER_IMG_TYPE");
		adapter.addField(new FieldMap("content", R.id.tv_title) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jo) {
				JSONObject jobj = (JSONObject) jo;
				Utils.bindDaren(itemV,jobj);
				itemV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ForumUsrFragment.this
                                        .getApplicationContext(),
								PostDarenDetail.class);
						intent.putExtra("ASK_ID", JSONUtil.getInt((JSONObject) jo, "ask_id"));
						intent.putExtra("TO_USER_NAME", user_name);
						startActivity(intent);
					}
				});
				 itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						//这是进入别人首页
						Intent intent = new Intent(
								ForumUsrFragment.this
                                        .getApplicationContext(),
								ForumUsr.class);
						intent.putExtra(ForumUsr.USER_KEY, JSONUtil.getString((JSONObject) jo, "create_by"));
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
				// A positive total hides the empty view and shows the count; zero shows the empty
				// view and leaves the count label unchanged.
				if(response.total >0){
					if(head != null){
						head.findViewById(R.id.ly_askdarenempty).setVisibility(View.GONE);
						((TextView)head.findViewById(R.id.tv_asktcount)).setText("("+response.total+")");
					}
				}else{
					if(head != null){
						head.findViewById(R.id.ly_askdarenempty).setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}
	/**
	 * Tab 0 shows the ask section and reloads the main list; tab 1 clears it, disables
	 * pull-to-load and shows the topic and reply sections. curItemPosition records the choice for
	 * refresh.
	 */
	TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			int select = tab.getPosition();
			if (select == 0) {
				out_allasktopic.setVisibility(View.VISIBLE);
				out_allreply.setVisibility(View.GONE);
				out_alltopic.setVisibility(View.GONE);
				adapter.first();
				curItemPosition = 0;
			} else if(select == 1) {
				adapter.clear();
				curItemPosition = 1;
				listView.setPullLoadEnable(false,"");
				out_allasktopic.setVisibility(View.GONE);
				out_allreply.setVisibility(View.VISIBLE);
				out_alltopic.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};
	private int curItemPosition;
	/**
	 * Looks up every header view through head and wires the counter and all-list listeners;
	 * bindListItem calls it after inflating head and before initHead.
	 */
	private void initView() {
		ly_head = this.findViewByIdNew(R.id.ly_myhead);
		int width = this.getScreenWidth(getActivity());
		// Keeps the header at least at a 640:350 ratio of screen width, taller when its levels and
		// shops need it. Multiplying before dividing keeps integer precision: 1080 gives 1080*350/640 = 590.
		int height = width * 350/640;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ly_head.setLayoutParams(params);
		ly_head.setMinimumHeight(height);
		tv_add = (TextView) this.findViewByIdNew(R.id.tv_add);
		tv_user = (TextView) this.findViewByIdNew(R.id.tv_user);
		tv_darentag = (TextView) this.findViewByIdNew(R.id.tv_darentag);
		tv_con = (TextView) this.findViewByIdNew(R.id.tv_con);
		tv_tcount = (TextView) this.findViewByIdNew(R.id.tv_tcount);
		tv_concount = (TextView) this.findViewByIdNew(R.id.tv_concount);
		View ly_concount = this.findViewByIdNew(R.id.ly_concount);
		ly_concount.setOnClickListener(click);
		tv_forum = (TextView) this.findViewByIdNew(R.id.tv_forum);
		View ly_forum = this.findViewByIdNew(R.id.ly_forum);
		ly_forum.setOnClickListener(click);
		tv_fanz = (TextView) this.findViewByIdNew(R.id.tv_fanz);
		View ly_fanz = this.findViewByIdNew(R.id.ly_fanz);
		ly_fanz.setOnClickListener(click);

		tv_collect = (TextView) this.findViewByIdNew(R.id.tv_collect);
		View ly_collect = this.findViewByIdNew(R.id.ly_collect);
		ly_collect.setOnClickListener(click);
		View ly_alltopic = this.findViewByIdNew(R.id.ly_alltopic);
		ly_alltopic.setOnClickListener(allclick);
		ly_allreply = this.findViewByIdNew(R.id.ly_allreply);
		ly_allreply.setOnClickListener(allclick);
		tv_rcount = (TextView) this.findViewByIdNew(R.id.tv_rcount);
		
		tv_bscore = (TextView) this.findViewByIdNew(R.id.tv_bscore);
		tv_blevel = (TextView) this.findViewByIdNew(R.id.tv_blevel);
		tv_fscore = (TextView) this.findViewByIdNew(R.id.tv_fscore);
		iv_daren = (ImageView) this.findViewByIdNew(R.id.icondaren);
		tv_flevel = (TextView) this.findViewByIdNew(R.id.tv_flevel);
		ly_flevel = (LinearLayout) this.findViewByIdNew(R.id.ly_flevel);
		ly_blevel = (LinearLayout) this.findViewByIdNew(R.id.ly_blevel);
		lv_topic = (MenuLinearLayoutListView)this. findViewByIdNew(R.id.lv_topic);
		lv_reply = (MenuLinearLayoutListView)this. findViewByIdNew(R.id.lv_reply);
		out_allasktopic = this.findViewByIdNew(R.id.out_allasktopic);
		out_allreply = this.findViewByIdNew(R.id.out_allreply);
		out_alltopic = this.findViewByIdNew(R.id.out_alltopic);
		this.findViewByIdNew(R.id.out_allasktopicclick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//所有问答列表
				Intent intent = new Intent(
						ForumUsrFragment.this
								.getApplicationContext(),
						ForumUsrDarenTopicList.class);
				intent.putExtra(ForumUsrFragment.USER_KEY, user_key);
				intent.putExtra("USER_NAME", user_name);
				startActivity(intent);
			}
		});
	}
	/**
	 * Searches only inside the inflated header, so it works only after bindListItem has set head.
	 */
	private View findViewByIdNew(int id) {
		return head.findViewById(id);
	}

	public static ForumUsrFragment getInstance() {
		return instance;
	}
	protected static final int USERADD = 1;

}
