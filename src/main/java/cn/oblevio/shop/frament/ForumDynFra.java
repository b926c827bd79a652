/*
 * Shows the forum activity feed of followed users, where each row is a topic or a reply, under a
 * header strip of avatars loaded separately from the user exps endpoint. bindListItem adds the
 * header and binds the rows. initHead fills the strip and runs again on each pull refresh, but
 * from first() only while the strip has no children. A row's type field picks between topic_* and
 * reply_* fields for text, image and click targets. firstCall runs first() only when there is no
 * adapter or it holds no rows, so returning to an already loaded feed does not reload it.
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumDaren;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDynFra extends JsonListFrament implements FirstListener {

	/**
	 * Header view inflated once in bindListItem and reused by each initHead call.
	 */
	private View head;
	/**
	 * Avatar container inside the header; it is set by initHead, so it stays null until the first
	 * call.
	 */
	private ViewGroup imgContent;
	/**
	 * Width given to post images: screen width minus 90dp, passed to ImageLooker.bind.
	 */
	private int width;

/**
 * 要查询的话题类型
 * **/
	protected static final Integer None = 0;
	protected static final Integer Has = 1;
	
	protected static final Integer TOPIC = 1;
	protected static final Integer REPLY = 2;


	protected void beforeOnCreate(Bundle savedInstanceState) {
		// Turned on before super.beforeOnCreate runs, so the base setup already sees it.
		this.setUserCache(true);
		super.beforeOnCreate(savedInstanceState);
		this.setTitleEnable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	public void onRefresh() {
		super.onRefresh();
		// Refreshing the feed also reloads the header avatars.
		initHead(head);
	}

	public void first() {
		super.first();
		// The null check covers calls made before bindListItem has run initHead; a strip that is
		// already filled is left alone.
		if (imgContent != null)
			if (imgContent.getChildCount() == 0)
				initHead(head);
	}

	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		width = getScreenWidth(getActivity())
				- dip2px(getActivity(), 90.0F);
		head = getActivity().getLayoutInflater().inflate(R.layout.forum_dyn_head, null);
		listView.addHeaderView(head);
		listView.setMarginBottom(90);
		initHead(head);
		adapter.seturl(ConstUrl.get("/forum/follow/user/dyn", 2));
		adapter.setmResource(R.layout.forum_dyn_list_item);
		adapter.addField("head_img_url", R.id.userImg, "RoundUser");
		adapter.addField("topic_hits", R.id.tv_look, "TYPE_COUNT");
		adapter.addField("create_date", R.id.tv_date, "date");
		// Picks the content set by type: 1 reads topic_text, topic_img_url and the topic image
		// sizes, while any other value reads the reply_* fields.
		adapter.addField(new FieldMap("head_img_url", R.id.userImg,
				"RoundUser") {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object obj) {
				JSONObject jo = (JSONObject) obj;
				
				Integer typei = JSONUtil.getInt(jo, "type");
				String otmp;
				String img_url;
				Integer img_width;
				Integer img_height;
				
				if(typei == 1){
				 otmp= JSONUtil.getString(jo, "topic_text");
				 img_url = JSONUtil.getString(jo, "topic_img_url");
				 img_width =JSONUtil.getInt(jo, "topic_img_width");
				 img_height =JSONUtil.getInt(jo, "topic_img_height");
				}else{
				 otmp= JSONUtil.getString(jo, "reply_text");
				 img_url = JSONUtil.getString(jo, "reply_img_url");
				 img_width =JSONUtil.getInt(jo, "reply_img_width");
				 img_height =JSONUtil.getInt(jo, "reply_img_height");
				}
				
				// Blank or whitespace-only text hides the content view instead of showing an empty
				// line.
				if(otmp==null || otmp.toString().trim().equals("")){
					itemV.findViewById(R.id.tv_content).setVisibility(View.GONE);
				}else{
					itemV.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
				}
		
				Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"), (LinearLayout) itemV.findViewById(R.id.ly_beautyLV));
				Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"), (LinearLayout) itemV.findViewById(R.id.ly_forumLV));
				// A non-blank image URL shows the image frame and also binds the URL to the urleq
				// view; otherwise the frame is hidden and only the text is bound.
				if (img_url!=null && !img_url.trim().equals("")) {
					ViewUtil.bindView(itemV.findViewById(R.id.tv_content),
							otmp);
					itemV.findViewById(R.id.imgBorder).setVisibility(
							View.VISIBLE);
					// 放大镜
					ImageLooker.bind(itemV.findViewById(R.id.imgBorder),
							itemV.findViewById(R.id.postImg), img_url,
							img_width, img_height,
							width);
					ViewUtil.bindView(itemV.findViewById(R.id.urleq),
							img_url);
				} else {
					itemV.findViewById(R.id.imgBorder).setVisibility(
							View.GONE);
					ViewUtil.bindView(itemV.findViewById(R.id.tv_content),
							otmp);
				}
				// 达人图标
				Utils.bindDaren(itemV, jo);
				return o;
			}
		});

		// Builds the header sentence and the click targets. For a reply by A to B's topic X in
		// theme T, tv_top reads 在 T 回复了 B 的帖子 X, with T, B and X coloured #0088CC; for a topic it
		// reads 在 T 发表了帖子 X.
		adapter.addField(new FieldMap("reply_create2_by", R.id.tv_user) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object obj) {
				JSONObject jo = (JSONObject) obj;
				TextView tv_top = (TextView) itemV.findViewById(R.id.tv_top);
				String color = "0088CC";

				String userTo = JSONUtil.getString(jo, "topic_create2_by");
				// A missing topic author becomes an empty string, so the equals call below is
				// never made on null.
				if (TextUtils.isEmpty(userTo)) {
					userTo = "";
				}
				// When the reply author is also the topic author, the name is replaced by TA自己.
				if (userTo.equals(JSONUtil.getString(jo, "reply_create2_by"))) {
					userTo = "TA自己";
				}
				String text = JSONUtil.getString(jo, "theme_name");
				String textTo = "回复了";
				String tomsg = "    <font color='#" + color + "'>" + userTo
						+ "</font>    的帖子    ";
				if (JSONUtil.getInt(jo, "type") == TOPIC) {
					textTo = "发表了帖子";
					tomsg = " ";
					// For topics, the returned value shown in tv_user becomes the topic author
					// instead of the reply author.
					o = JSONUtil.getString(jo, "topic_create2_by");
				}
				String topicTo = JSONUtil.getString(jo, "topic_title");
				String source = "在    <font color='#" + color + "'>" + text
						+ "</font>    " + textTo + tomsg + "<font color='#"
						+ color + "'>" + topicTo + "</font>";
				tv_top.setText(Html.fromHtml(source));
				itemV.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										PostDetail.class);
								// Topics open with SORT_CODE -1 and replies pass their own
								// sort_code; both pass topic_id as POST_ID.
								if (JSONUtil.getInt(jo, "type") == TOPIC) {
									intent.putExtra("SORT_CODE", -1);
								} else {
									intent.putExtra("SORT_CODE",
											JSONUtil.getInt(jo, "sort_code"));
								}
								intent.putExtra("POST_ID",
										JSONUtil.getInt(jo, "topic_id"));
								startActivity(intent);
							}
						});
				itemV.findViewById(R.id.userImg).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										ForumUsr.class);
								String userToby;
								// The avatar opens the profile of whoever made this entry: the
								// topic creator for topics, the reply creator otherwise.
								if(JSONUtil.getInt(jo, "type") == TOPIC){
									userToby = JSONUtil.getString(jo, "topic_create_by");
								}else{
									userToby = JSONUtil.getString(jo, "reply_create_by");
								}
								intent.putExtra("USER_KEY",userToby);
								startActivity(intent);
							}
						});
				return o;
			}
		});
	}

	/**
	 * Posts a request for 15 users, taking the base parameters from getPar(), and fills the header
	 * strip from the response.
	 */
	private void initHead(View headView) {
		Map<String, Object> par = this.getPar();
		par.put("rows", 15);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/forum/user/list/exps", 2));
		dhNet.setParams(par);
		// Assigned on every call so that first() can test the strip.
		imgContent = (ViewGroup) headView.findViewById(R.id.imgContent);
		headView.findViewById(R.id.fl_hotmore).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ForumDaren.class);
						startActivity(intent);
					}
				});
		dhNet.doPost(new NetCallBack(null) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					try {
						JSONArray array = response.jSONArray();
						// Cleared first so each reload replaces the avatars instead of appending
						// to them.
						imgContent.removeAllViews();
						for (int i = 0; i < array.length(); i++) {
							View item = getLayoutInflater().inflate(
									R.layout.img_round_big1, null);
							imgContent.addView(item);
							// Pads each avatar by 10dp on the left, top and bottom, with none on
							// the right.
							item.setPadding(
									BaseFrament.dip2px(getActivity(), 10),
									BaseFrament.dip2px(getActivity(), 10),
									0,
									BaseFrament.dip2px(getActivity(), 10));
							final JSONObject jo = JSONUtil.getJSONObjectAt(
									array, i);
							ViewUtil.bindView(
									item.findViewById(R.id.userImg),
									JSONUtil.getString(jo, "head_img_url"),
									"USER_IMG_TYPE");
							item.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													ForumUsr.class);
											intent.putExtra(
													"USER_KEY",
													JSONUtil.getString(jo,
															"user_key"));
											startActivity(intent);
										}
									});
						}
					} catch (Exception e) {
						// Any exception while building the strip, such as a null array, is
						// printed; the strip keeps whatever avatars were added before the failure.
						e.printStackTrace();
					}
				} else {
					// Failure messages are toasted only when ConstUrl.LOG_ENABLE is set.
					if (ConstUrl.LOG_ENABLE) {
						toast(response.msg);
					}
				}

			}
		});
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void firstCall() {
		if (getAdapter() != null) {
			if (getAdapter().getCount() == 0) {
				first();
			}
		} else {
			first();
		}
	}

	@OnEvent(name ="ev_main_forum_reflesh",ui=true)
	public boolean onEvenReflesh() {
		// On the ev_main_forum_reflesh event, delivered on the UI thread, the feed URL is set
		// again and the method returns false.
		adapter.seturl(ConstUrl.get("/forum/follow/user/dyn", 2));
		return false;

	}
}
