/*
 * Shows the signed-in user's forum messages as a list and lets them reply to a message from a
 * pop-up input. The base list class supplies the adapter and list, `bindListItem` sets the row
 * layout and query, and each row is drawn by `bindView`, which picks a layout and click behaviour
 * from the message type and sends types -1 and unknown values to `defaultDeal`. Choosing "回复评论" in
 * a row's action sheet stores the tag key and tag type in the fields `keystr` and `commitType`. It
 * then opens `popChatView`, whose `send` callback posts the reply and, on success, marks that key
 * as replied. Leaving the screen clears the four message tag groups, and returning to it reloads
 * the list.
 */
package cn.oblevio.shop.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.PostDarenDetail;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CircleMsgEntiy;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.ActionSheetDialog;
import cn.oblevio.shop.view.PopChatView;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 美容圈消息
 * 
 */

public class MsgBeautyCircleActivity extends BeanListActivity<CircleMsgEntiy> {
	/**
	 * One pop-up input shared by all rows; each `show` call passes the row's entity, which comes
	 * back to `send` as `jo`.
	 */
	private PopChatView<CircleMsgEntiy> popChatView;
	/**
	 * Tag key of the message being answered; stays null until a reply is chosen in an action
	 * sheet, and `send` relies on it being set first.
	 */
	private String keystr;

	/**
	 * Row text being built; shared by every row binding and overwritten on each one, so listeners
	 * copy it to a final local before capturing it.
	 */
	private String content;
	/**
	 * Tag group ("MsgThemeReply" or "MsgThemeComment") that goes with `keystr` when the reply is
	 * marked as sent.
	 */
	private String commitType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Raised before anything else so the forum-message notification is cleared as soon as this
		// screen opens.
		App.fireEvent("ev_clear_notify", "论坛消息");
		// The empty view is registered before `super.onCreate`, so it is already in place when the
		// base class runs its own setup.
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_circle_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("圈子消息");
		// The callback sends the typed text as a reply to the row's author and swaps the face
		// button icon when the keyboard toggles.
		popChatView = new PopChatView<CircleMsgEntiy>(this, new PopChatView.ChatViewCallBack<CircleMsgEntiy>() {
			@Override
			public void send(final CharSequence text, final CircleMsgEntiy jo) {
				final String create_by = jo.getUserKey(); // 被回复人的key
				final String create2_by = jo.getUserName(); // 被回复人的名字
				// Starts from the common request parameters and adds the text, the receiving user
				// key and the reply id being answered.
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("text", text.toString());
				par.put("to_user", create_by);
				par.put("reply_id", jo.getReply_id());

				DhNet dhNet = getDhNet();
				dhNet.setUrl(ConstUrl.get("/forum/topic/reply/reply/add", 2));
				dhNet.setParams(par);
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						// Only a successful response refreshes the list, shows the toast and marks
						// the message as replied; a failed response leaves everything unchanged.
						if (response.isSuccess()) {
							JSONObject jot = new JSONObject();
							JSONUtil.put(jot, "create_by", UserDataUtils.getInstance().getUser_key());
							JSONUtil.put(jot, "create2_by", UserDataUtils.getInstance().getUser_name());
							JSONUtil.put(jot, "to_user", create_by);
							JSONUtil.put(jot, "to_user2", create2_by);
							JSONUtil.put(jot, "text", text.toString());

							// Invalidating and then notifying makes the list redraw, so the row's
							// tag reflects the new replied state.
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();

							BaseActivity.toast("回复成功");
							// `keystr` is null if no reply target was ever chosen; in that case
							// nothing is marked.
							if (keystr != null) {
								MsgTagService.addIsRepled(commitType, keystr);
							}

						}
					}
				});
			}

			@Override
			public void onTogle(boolean isKeyBord, View btn_face) {
				// If `isKeyBord` is true the button shows the smiley icon, otherwise it shows the
				// keyboard icon, so it always offers the other input mode.
				if (isKeyBord) {
					btn_face.setBackgroundResource(R.drawable.inputsmile);
				} else {
					btn_face.setBackgroundResource(R.drawable.inputkeyborad);
				}
			}

		});
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		// Each row uses the `msg_circle_litem` layout. The query keeps only rows whose `localUser`
		// equals the current user's key and orders them by `id`.
		listView.setBackgroundColor(getResources().getColor(R.color.tclrW));
		adapter.setmResource(R.layout.msg_circle_litem);
		adapter.where("localUser", "=", UserDataUtils.getInstance().getUser_key()).order("id", true);
	}

	@Override
	protected void onPause() {
		// Clears the reply, comment, expert and push tag groups each time the screen is left.
		MsgTagService.clearAll("MsgThemeComment", "MsgThemeReply", "MsgThemeDaren", "MsgThemePush");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the rows on every return, so messages stored while away are shown.
		adapter.refresh();
	}

	@Override
	public void bindView(View itemV, int position, final CircleMsgEntiy jo) {
		LogUtils.log("logtest", "jo=" + jo);
		// 类型
		int msgType = jo.getMsgType();
		// Rows are reused. Each binding resets both layouts first, showing the user layout and
		// hiding the topic layout, and type 2 turns these round afterwards.
		View ly_circle = itemV.findViewById((R.id.ly_circle));
		View ly_topic = itemV.findViewById((R.id.ly_topic));
		ly_circle.setVisibility(View.VISIBLE);
		ly_topic.setVisibility(View.GONE);
		ViewUtil.bindView(itemV.findViewById(R.id.tv_user), jo.getUserName());// 名字
		ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate(), "date");// 时间
		// Default row text. The types below may prefix it or replace it.
		content = jo.getContent(); // 回复内容
		ViewUtil.bindView(itemV.findViewById(R.id.userImg), jo.getHeadUrl(), "USER_IMG_TYPE");

		// Blue used for the post title inside the HTML header, written as `#0088CC` in the font
		// tag.
		String color = "0088CC";
		String s = "";
		switch (msgType) {
		// Type -1 and unknown types (see `default`) share `defaultDeal`, which chooses by the
		// entity's reply and push flags, not by `msgType`.
		case -1:
			defaultDeal(itemV, jo);
			break;
		case 0:

			// The title is HTML-encoded before going into the markup. For example, "A<b>" becomes
			// "A&lt;b&gt;", so `fromHtml` shows it as literal text and only the font tag is
			// styled. `String.valueOf` turns a null title into the text "null".
			s = "回复了你的帖子    <font color='#" + color + "'>" + TextUtils.htmlEncode(String.valueOf(jo.getTitle())) + "</font>";// 主题
			// If the message has an image, "[图]" is put before the text; for example, "nice"
			// becomes "[图]nice".
			if (jo.isHasImg()) {
				content = "[图]" + content;
			}
			// Tapping the row opens a non-cancellable sheet with two actions: reply or open the
			// post.
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Chooses the tag group and key from the entity's reply flag:
									// reply keys use the topic and reply ids, and comment keys
									// also use the reply-reply id. This must match how the tag is
									// bound, or the "replied" mark lands on a different key.
									if (jo.isReply()) {// 楼层回复
										keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
										commitType = "MsgThemeReply";
									} else {// 楼中楼
										keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(),
												jo.getReply_reply_id());
										commitType = "MsgThemeComment";
									}
									// `jo` is handed to the pop-up so `send` knows the receiving
									// user and the reply id.
									popChatView.show(getContentView(), jo, jo.getUserName());// 弹出框显示
								}
							}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Opens the post with its sort code, id and date. The type 2
									// and push rows pass no sort code.
									Intent intent = new Intent(getApplicationContext(), PostDetail.class);
									intent.putExtra("SORT_CODE", jo.getSord_code());// 帖子分类
									intent.putExtra("POST_ID", jo.getTopic_id());// 帖子ID
									intent.putExtra("DATE_STR", jo.getDate());
									startActivity(intent);
								}
							}).show();

				}
			});
			// The unread/replied tag for a type 0 row always uses the reply key, whatever the
			// reply flag is.
			MsgTagService.bindMsgTagReply("MsgThemeReply",
					MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id()), itemV.findViewById(R.id.msgTag));

			Spanned topStr = Html.fromHtml(s);

			View is_daren = itemV.findViewById(R.id.is_daren);

			// `getIs_expert()` equal to 1 shows the expert badge. INVISIBLE hides the badge but
			// still keeps its space, so the layout does not shift.
			boolean isdaren = jo.getIs_expert() == 1 ? true : false;

			if (isdaren) {
				is_daren.setVisibility(View.VISIBLE);
			} else {
				is_daren.setVisibility(View.INVISIBLE);
			}
			ViewUtil.bindView(itemV.findViewById(R.id.tv_top), topStr);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
			// Freezes this row's text; the `content` field will already hold another row's text by
			// the time of the long press.
			final String itemContent = content;
			itemV.findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					new SelDialogUtils().show(getBaseActivity(), itemContent);
					// Returns false, so the long press is reported as not consumed.
					return false;
				}
			});
			// Tapping the avatar opens the author's forum profile by user key.
			itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
					intent.putExtra("USER_KEY", jo.getUserKey());
					startActivity(intent);
				}
			});
			break;
		case 1:
			// Type 1 is a comment notice. Its tag uses the three-id comment key, while the reply
			// sheet below still picks the key from the reply flag.
			MsgTagService.bindMsgTagReply("MsgThemeComment",
					MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id()),
					itemV.findViewById(R.id.msgTag));
			// The header says "in post X ... commented on you", with the encoded title shown in
			// blue.
			s = "在帖子   <font color='#" + color + "'>" + TextUtils.htmlEncode(String.valueOf(jo.getTitle())) + "</font>评论了你";
			View is_daren1 = itemV.findViewById(R.id.is_daren);
			boolean isdaren1 = jo.getIs_expert() == 1 ? true : false;
			if (isdaren1) {
				is_daren1.setVisibility(View.VISIBLE);
			} else {
				is_daren1.setVisibility(View.INVISIBLE);
			}
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (jo.isReply()) {// 楼层回复
										keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
										commitType = "MsgThemeReply";
									} else {// 楼中楼
										keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(),
												jo.getReply_reply_id());
										commitType = "MsgThemeComment";

									}
									popChatView.show(getContentView(), jo, jo.getUserName());// 弹出框显示
								}
							}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(getApplicationContext(), PostDetail.class);
									intent.putExtra("SORT_CODE", jo.getSord_code());// 帖子分类
									intent.putExtra("POST_ID", jo.getTopic_id());// 帖子ID
									intent.putExtra("DATE_STR", jo.getDate());
									startActivity(intent);
								}
							}).show();
				}
			});

			Spanned topStr1 = Html.fromHtml(s);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_top), topStr1);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
			final String itemContent1 = content;
			itemV.findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					new SelDialogUtils().show(getBaseActivity(), itemContent1);
					return false;
				}
			});
			itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
					intent.putExtra("USER_KEY", jo.getUserKey());
					startActivity(intent);
				}
			});
			break;
		case 2:
			// Type 2 is a topic notice: it swaps to the topic layout and uses the app icon in
			// place of an avatar.
			ly_topic.setVisibility(View.VISIBLE);
			ly_circle.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_topiccontent), jo.getContent());// 内容
			ViewUtil.bindView(itemV.findViewById(R.id.tv_datetopic), jo.getDate(), "date");// 时间
			ViewUtil.bindView(itemV.findViewById(R.id.norTopicImg), R.drawable.icon_laucher, "USER_IMG_TYPE");
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap goes straight to the post without an action sheet and without a sort
					// code.
					Intent intent = new Intent(getApplicationContext(), PostDetail.class);
					intent.putExtra("POST_ID", jo.getTopic_id());// 帖子ID
					intent.putExtra("DATE_STR", jo.getDate());
					startActivity(intent);
				}
			});
			break;
		case 3:
			// Type 3 is a question to an expert, tagged by topic id alone under "MsgThemeDaren".
			MsgTagService.bindMsgTagReply("MsgThemeDaren", MsgTagService.createAskDarenKey(jo.getTopic_id()),
					itemV.findViewById(R.id.msgTag));
			ViewUtil.bindView(itemV.findViewById(R.id.tv_top), jo.getTitle());

			content = jo.getContent();
			if (jo.isHasImg()) {
				content = "[图]" + content;
			}
			ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
			// The same badge rule as types 0 and 1, written as one expression.
			itemV.findViewById(R.id.is_daren).setVisibility(jo.getIs_expert() == 1 ? View.VISIBLE : View.INVISIBLE);
			// Listeners left from an earlier binding of this reused row are removed, because type
			// 3 has no long press and no profile link.
			itemV.findViewById(R.id.tv_content).setOnLongClickListener(null);
			itemV.findViewById(R.id.userImg).setOnClickListener(null);

			itemV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the expert question detail; the topic id is sent as `ASK_ID`.
					Intent it = new Intent(getApplicationContext(), PostDarenDetail.class);
					it.putExtra("ASK_ID", jo.getTopic_id());
					it.putExtra("SORT_CODE", jo.getSord_code());
					startActivity(it);
				}
			});

			break;
		// Any type not listed above is drawn the same way as -1.
		default:
			defaultDeal(itemV, jo);
			break;
		}

	}

	/**
	 * 默认情况下处理 跟数据类型没关系
	 * 
	 * @param itemV
	 * @param jo
	 */
	private void defaultDeal(View itemV, final CircleMsgEntiy jo) {
		// These layouts are looked up again here because this method is also called on its own,
		// not only through `bindView`.
		View ly_circle = itemV.findViewById((R.id.ly_circle));
		View ly_topic = itemV.findViewById((R.id.ly_topic));
		// Push messages use the topic layout; all others use the user layout with a reply or
		// comment header.
		boolean isTopicNotify = jo.isTopicPush();// 判断是否系统消息
		// 判断是否是系统消息
		if (!isTopicNotify) {
			// This repeats the shared part of `bindView`, so the row is set up fully even if this
			// method is the only binder.
			ly_circle.setVisibility(View.VISIBLE);
			ly_topic.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_user), jo.getUserName());// 名字
			ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate(), "date");// 时间
			content = jo.getContent(); // 回复内容
			ViewUtil.bindView(itemV.findViewById(R.id.userImg), jo.getHeadUrl(), "USER_IMG_TYPE");

			String color = "0088CC";
			String s = "";
			// With the reply flag set, the row shows the "replied to your post" header, the image
			// prefix and the reply tag. Otherwise it shows the comment header and the comment tag,
			// with no image prefix.
			if (jo.isReply()) {// 回复评论
				s = "回复了你的帖子    <font color='#" + color + "'>" + TextUtils.htmlEncode(String.valueOf(jo.getTitle())) + "</font>";// 主题
				if (jo.isHasImg()) {
					content = "[图]" + content;
				}
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false)
								.setCanceledOnTouchOutside(false)
								.addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										if (jo.isReply()) {// 楼层回复
											keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
											commitType = "MsgThemeReply";
										} else {// 楼中楼
											keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(),
													jo.getReply_reply_id());
											commitType = "MsgThemeComment";
										}

										popChatView.show(getContentView(), jo, jo.getUserName());// 弹出框显示
									}
								}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(getApplicationContext(), PostDetail.class);
										intent.putExtra("SORT_CODE", jo.getSord_code());// 帖子分类
										intent.putExtra("POST_ID", jo.getTopic_id());// 帖子ID
										intent.putExtra("DATE_STR", jo.getDate());
										startActivity(intent);
									}
								}).show();

					}
				});
				// The tag is bound with the same reply key that the sheet stores in `keystr`, so a
				// successful reply marks this exact tag.
				MsgTagService.bindMsgTagReply("MsgThemeReply",
						MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id()), itemV.findViewById(R.id.msgTag));
			} else {
				// The comment branch tags the row with the three-id key, which is the same key the
				// sheet picks when the reply flag is false.
				MsgTagService.bindMsgTagReply("MsgThemeComment",
						MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id()),
						itemV.findViewById(R.id.msgTag));

				s = "在帖子   <font color='#" + color + "'>" + TextUtils.htmlEncode(String.valueOf(jo.getTitle())) + "</font>评论了你";
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false)
								.setCanceledOnTouchOutside(false)
								.addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										if (jo.isReply()) {// 楼层回复
											keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
											commitType = "MsgThemeReply";
										} else {// 楼中楼
											keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(),
													jo.getReply_reply_id());
											commitType = "MsgThemeComment";

										}
										popChatView.show(getContentView(), jo, jo.getUserName());// 弹出框显示
									}
								}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										Intent intent = new Intent(getApplicationContext(), PostDetail.class);
										intent.putExtra("SORT_CODE", jo.getSord_code());// 帖子分类
										intent.putExtra("POST_ID", jo.getTopic_id());// 帖子ID
										intent.putExtra("DATE_STR", jo.getDate());
										startActivity(intent);
									}
								}).show();
					}
				});
			}
			// Both branches built `s` and `content`; they are bound here together with the
			// long-press copy and the profile link.
			Spanned topStr = Html.fromHtml(s);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_top), topStr);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
			// A final local copy, because the shared `content` field changes with every later row
			// binding.
			final String itemContent = content;
			itemV.findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					new SelDialogUtils().show(getBaseActivity(), itemContent);
					return false;
				}
			});
			itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
					intent.putExtra("USER_KEY", jo.getUserKey());
					startActivity(intent);
				}
			});
		} else {
			// Push rows show only the content, the date and the app icon. Tapping one opens the
			// post by id and date.
			ly_topic.setVisibility(View.VISIBLE);
			ly_circle.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_topiccontent), jo.getContent());// 内容
			ViewUtil.bindView(itemV.findViewById(R.id.tv_datetopic), jo.getDate(), "date");// 时间
			ViewUtil.bindView(itemV.findViewById(R.id.norTopicImg), R.drawable.icon_laucher, "USER_IMG_TYPE");
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), PostDetail.class);
					intent.putExtra("POST_ID", jo.getTopic_id());// 帖子ID
					intent.putExtra("DATE_STR", jo.getDate());
					startActivity(intent);
				}
			});
		}
	}
}
