/*
 * Shows the signed-in user's forum message list and lets them reply to a message or open the post
 * it refers to. The base list activity loads CircleMsgEntiy rows filtered to the current user, and
 * bindView fills each recycled row according to its message type. Types -1 and unknown fall
 * through to defaultDeal. Choosing "reply" in a row's action sheet records a tag key and category
 * in keystr and commitType, then opens the shared PopChatView. Its send callback posts the reply
 * and, on success, uses those two fields to mark the message as replied.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.PostDarenDetail;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CircleMsgEntiy;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.PopChatView;

import com.zf.iosdialog.widget.ActionSheetDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * The list item type is CircleMsgEntiy; rows come from the adapter query set in bindListItem and
 * are drawn by bindView.
 */
public class MsgCircleList extends BeanListActivity<CircleMsgEntiy> {
	/**
	 * Scratch text for the row being bound, shared by bindView and defaultDeal and overwritten on
	 * each bind, so listeners copy it into a final local instead of reading it later.
	 */
	private String content;


	/**
	 * One chat input shared by every row; each show call passes the row's entity, which send later
	 * receives back as jo.
	 */
	private PopChatView<CircleMsgEntiy> popChatView;
	/**
	 * Tag key of the message last chosen for reply, set in an action-sheet handler before
	 * popChatView is shown; it stays null until the first choice, and send skips marking while it
	 * is null.
	 */
	private String keystr;
	/**
	 * Tag category ("MsgThemeReply" or "MsgThemeComment") that goes with keystr when a successful
	 * reply is marked.
	 */
	private String commitType;
	Set<String> keys=new HashSet<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fired before any setup, so the clear-notification event is sent each time this screen is
		// created.
		App.fireEvent("ev_clear_notify", "论坛消息");

		// Supplies the empty-state layout before the base class's onCreate runs.
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_circle_empty, null));
		super.onCreate(savedInstanceState); 
		setContentView(0);
		setTitle("圈子消息");
		// The callback both sends replies and toggles the face/keyboard button icon.
		popChatView = new PopChatView<CircleMsgEntiy>(this,new PopChatView.ChatViewCallBack<CircleMsgEntiy>() {

			@Override
			public void send(final CharSequence text,final CircleMsgEntiy jo) {
				// The recipient is the author of the message being answered, captured before the
				// async post so the success handler can still use it.
				final String create_by = jo.getUserKey(),
						create2_by = jo.getUserName();
				// Starts from the common user parameters, then adds the reply text, the recipient
				// key and the reply_id of the message being answered.
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("text", text.toString());
				par.put("to_user", create_by);
				par.put("reply_id", jo.getReply_id());
				DhNet dhNet = getDhNet();
				dhNet.setUrl(ConstUrl.get("/forum/topic/reply/reply/add", ConstUrl.TYPE.Forum));
				dhNet.setParams(par);
				// Posts with a progress dialog; doInUI runs on the UI thread after the response
				// arrives.
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						// Nothing below runs on failure, so the message is not marked as replied
						// and the list is not redrawn.
						if(response.isSuccess()){
							JSONObject jot = new JSONObject();
							JSONUtil.put(jot, "create_by", UserDataUtils.getInstance().getUser_key());
							JSONUtil.put(jot, "create2_by", UserDataUtils.getInstance().getUser_name());
							JSONUtil.put(jot, "to_user", create_by);
							JSONUtil.put(jot, "to_user2", create2_by);
							JSONUtil.put(jot, "text", text.toString());
							// Invalidating and then notifying changed makes the list redraw its
							// rows, which refreshes the reply tags drawn by bindMsgTagReply.
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();
							BaseActivity.toast("回复成功");
							// keystr is only set by the "reply" action-sheet item, so a send that
							// did not start from that item marks nothing.
							if (keystr !=null){
								MsgTagService.addIsRepled(commitType, keystr);
							}
						}
					}
				});
			}

			// isKeyBord true sets the smile icon, false sets the keyboard icon, so the button
			// always shows the mode it would switch to.
			@Override
			public void onTogle(boolean isKeyBord, View btn_face) {
				if (isKeyBord) {
					btn_face.setBackgroundResource(R.drawable.inputsmile);
				} else {
					btn_face.setBackgroundResource(R.drawable.inputkeyborad);
				}
			}
		});
	}

	@Override
	protected void bindListItem(NormalAdapter adapter,XListView listView) {

		// The background colour is set here because this hook runs when the list is attached.
		listView.setBackgroundColor(getResources().getColor(R.color.tclrW));

		adapter.setmResource(R.layout.msg_circle_litem);
		// Restricts rows to those whose localUser equals the signed-in user's key, ordered by id
		// with the flag true.
		adapter.where("localUser", "=", UserDataUtils.getInstance().getUser_key())
         .order( "id", true );
	}



	@Override
	protected void onPause() {
		// Leaving the screen clears all four tag categories that bindView and defaultDeal mark
		// rows with.
		MsgTagService.clearAll("MsgThemeComment","MsgThemeReply","MsgThemeDaren","MsgThemePush");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onResume() {
		 
		super.onResume() ;
		// Reloads after super.onResume so rows added while the screen was hidden, and tags cleared
		// in onPause, show up again.
		adapter.refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void bindView(View itemV, final int position, final CircleMsgEntiy jo) {
		// Chooses the row layout and handlers from getMsgType: 0 reply, 1 comment, 2 new-post
		// push, 3 expert reply; -1 and any other value go to defaultDeal, which decides by the
		// entity's flags instead.
		LogUtils.log("logtest","jo="+jo);
		int msgType = jo.getMsgType();
		final View ly_circle = itemV.findViewById(R.id.ly_circle);
		final View ly_topic = itemV.findViewById(R.id.ly_topic);
		// Rows are recycled, so the circle layout is reset to visible on every bind; only case 2
		// flips it back to the topic layout.
		ly_circle.setVisibility(View.VISIBLE);
		ly_topic.setVisibility(View.GONE);
		ViewUtil.bindView(itemV.findViewById(R.id.tv_user), jo.getUserName());
		ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate() ,"date");
		content = jo.getContent();
		ViewUtil.bindView(itemV.findViewById(R.id.userImg),jo.getHeadUrl(), "USER_IMG_TYPE");
		// Hex colour placed into the font tag; a title "Hi" gives "<font
		// color='#0088CC'>Hi</font>" after the prompt text.
		String color = "0088CC";
		switch (msgType) {
			case -1:
				defaultDeal(itemV, jo);
				break;
			case 0: //"回复了你的帖子";
				String source = "回复了你的帖子    <font color='#"+color+"'>"+jo.getTitle()+"</font>";
				// Only the reply and expert-reply rows prefix the image marker when the message
				// has a picture; the comment row shows content unchanged.
				if (jo.isHasImg()) {
					content = "[图]" + content;
				}
				itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ActionSheetDialog(getBaseActivity()).builder().
							setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false).
							addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// The key type depends on jo.isReply(), not on which
											// case built the row, so a type-0 row whose entity is
											// not a reply is tagged as a comment.
											if (jo.isReply()) {
												keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
												commitType = "MsgThemeReply";
											} else {
												keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id());
												commitType = "MsgThemeComment";
											}
											// The dialog is anchored to the activity content view;
											// the row's entity is passed so send can read its user
											// key and reply id.
											popChatView.show(getContentView(), jo, jo.getUserName());
										}
									}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Opens the post with its sort code, id and date; the
											// type-2 row below omits SORT_CODE.
											Intent intent = new Intent(getApplicationContext(), PostDetail.class);
											intent.putExtra("SORT_CODE", jo.getSord_code());
											intent.putExtra("POST_ID", jo.getTopic_id());
											intent.putExtra("DATE_STR",jo.getDate());
											startActivity(intent);
										}
									}).show();
				}
			});
				// Ties the row's tag view to the reply key, so addIsRepled on the same key after a
				// successful send changes the tag on the next redraw.
				MsgTagService.bindMsgTagReply("MsgThemeReply",
						MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id()),
						itemV.findViewById(R.id.msgTag));
				Spanned topStr = Html.fromHtml(source);
				View is_daren = itemV.findViewById(R.id.is_daren);
				// Both visibilities are set because a recycled row may still carry the previous
				// row's state; an is_expert value other than 1 counts as not expert.
				boolean isdaren = jo.getIs_expert() == 1;
				if (isdaren) is_daren.setVisibility(View.VISIBLE);else
					is_daren.setVisibility(View.INVISIBLE);
				ViewUtil.bindView(itemV.findViewById(R.id.tv_top), topStr);
				ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
				// keep this item's text for the long-press dialog
				final String itemContent = content;
				// Returning false leaves the long press unconsumed.
				itemV.findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new SelDialogUtils().show(getBaseActivity(),itemContent );
						return false;
					}
				});

				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", jo.getUserKey());
						startActivity(intent);
					}
				});
				break;
			// Same actions as case 0, but tagged with the three-part comment key and with no
			// image-marker prefix on content.
			case 1: //在帖子标题上评论了你
				MsgTagService.bindMsgTagReply("MsgThemeComment",
						MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id()),
						itemV.findViewById(R.id.msgTag));
				// source is declared in case 0; the switch shares one scope, so it is assigned
				// here without a new declaration.
				source = "在帖子   <font color='#"+color+"'>"+jo.getTitle()+"</font>评论了你";
				View is_daren1 = itemV.findViewById(R.id.is_daren);
				boolean isdaren1 = jo.getIs_expert() == 1;
				if (isdaren1) is_daren1.setVisibility(View.VISIBLE);else
					is_daren1.setVisibility(View.INVISIBLE);
				itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ActionSheetDialog(getBaseActivity()).builder().
							setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false).
							addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											if (jo.isReply()) {
												keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
												commitType = "MsgThemeReply";
											} else {
												keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id());
												commitType = "MsgThemeComment";
											}
											popChatView.show(getContentView(), jo, jo.getUserName());
										}
									}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											Intent intent = new Intent(getApplicationContext(), PostDetail.class);
											intent.putExtra("SORT_CODE", jo.getSord_code());
											intent.putExtra("POST_ID", jo.getTopic_id());
											intent.putExtra("DATE_STR",jo.getDate());
											startActivity(intent);
										}
									}).show();
				}
				});
				Spanned topStr1 = Html.fromHtml(source);
				ViewUtil.bindView(itemV.findViewById(R.id.tv_top), topStr1);
				ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
				// keep this item's text for the long-press dialog
				final String itemContent1 = content;
				itemV.findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new SelDialogUtils().show(getBaseActivity(), itemContent1);
						return false;
					}
				});
				itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
						intent.putExtra("USER_KEY", jo.getUserKey());
						startActivity(intent);
					}
				});
				break;
			case 2: //"有新帖子";
				// Push rows use the separate topic layout, show the launcher icon instead of a
				// user avatar, and get no tag binding.
				ly_topic.setVisibility(View.VISIBLE);
				ly_circle.setVisibility(View.GONE);
				ViewUtil.bindView(itemV.findViewById(R.id.tv_topiccontent), jo.getContent());
				ViewUtil.bindView(itemV.findViewById(R.id.tv_datetopic), jo.getDate(), "date");
				ViewUtil.bindView(itemV.findViewById(R.id.norTopicImg), R.drawable.icon_laucher, "USER_IMG_TYPE");
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A tap opens the post directly with no action sheet and no sort code.
						Intent intent = new Intent(getApplicationContext(), PostDetail.class);
						intent.putExtra("POST_ID", jo.getTopic_id());
						intent.putExtra("DATE_STR",jo.getDate());
						startActivity(intent);
					}
				});
				break;
			case 3: // "有达人回复";
				// Expert replies are tagged by topic id alone through createAskDarenKey, so one
				// tag covers the whole question.
				MsgTagService.bindMsgTagReply("MsgThemeDaren",
						MsgTagService.createAskDarenKey(jo.getTopic_id()),
						itemV.findViewById(R.id.msgTag));
				ViewUtil.bindView(itemV.findViewById(R.id.tv_top), jo.getTitle());
				// Re-read from the entity so the "[图]" prefix is added only once for this row.
				content = jo.getContent();
				if (jo.isHasImg()) {
					content = "[图]" + content;
				}
				ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Expert-reply rows open the question detail screen with ASK_ID and
						// SORT_CODE; they offer no reply option.
						Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
						intent.putExtra("ASK_ID", jo.getTopic_id());
						intent.putExtra("SORT_CODE", jo.getSord_code());
						startActivity(intent);
					}
				});
				break;
			default:
				defaultDeal(itemV, jo);
		}
	}
	/**
	 * Handles rows whose type gives no layout: isTopicPush selects the topic layout, otherwise
	 * isReply picks between the reply and comment forms used by cases 0 and 1, without the expert
	 * badge.
	 */
	private void defaultDeal(View itemV, final CircleMsgEntiy jo) {
		final View ly_circle = itemV.findViewById(R.id.ly_circle);
		final View ly_topic = itemV.findViewById(R.id.ly_topic);
		// Visibility is set in both branches here because this method does not rely on the reset
		// done at the start of bindView.
		if (false == jo.isTopicPush()) {
			ly_circle.setVisibility(View.VISIBLE);
			ly_topic.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_user), jo.getUserName());
			ViewUtil.bindView(itemV.findViewById(R.id.tv_date), jo.getDate() ,"date");
			content = jo.getContent();
			ViewUtil.bindView(itemV.findViewById(R.id.userImg),jo.getHeadUrl(), "USER_IMG_TYPE");
			String color = "0088CC";
			String source;
			// Reply rows get the image prefix and the reply-key tag; comment rows get neither the
			// prefix nor an avatar-independent change, only the comment-key tag.
			if (jo.isReply()) {
				source = "回复了你的帖子    <font color='#" + color + "'>" + jo.getTitle() + "</font>";
				if (jo.isHasImg()) {
					content = "[图]" + content;
				}
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new ActionSheetDialog(getBaseActivity()).builder().
								setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false).
								addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												// Inside a branch already known to be a reply this
												// test still runs, so the key choice matches the
												// other handlers exactly.
												if (jo.isReply()) {
													keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
													commitType = "MsgThemeReply";
												} else {
													keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id());
													commitType = "MsgThemeComment";
												}
												popChatView.show(getContentView(), jo, jo.getUserName());
											}
										}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												Intent intent = new Intent(getApplicationContext(), PostDetail.class);
												intent.putExtra("SORT_CODE", jo.getSord_code());
												intent.putExtra("POST_ID", jo.getTopic_id());
												intent.putExtra("DATE_STR",jo.getDate());
												startActivity(intent);
											}
										}).show();
					}
				});
				MsgTagService.bindMsgTagReply("MsgThemeReply",
						MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id()),
						itemV.findViewById(R.id.msgTag));
			} else {
				// The comment tag is bound before the click handler is set; the order has no
				// effect because both only attach to the view.
				MsgTagService.bindMsgTagReply("MsgThemeComment",
						MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id()),
						itemV.findViewById(R.id.msgTag));
				source = "在帖子   <font color='#" + color + "'>" + jo.getTitle() + "</font>评论了你";
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new ActionSheetDialog(getBaseActivity()).builder().
								setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false).
								addSheetItem("回复评论", ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												if (jo.isReply()) {
													keystr = MsgTagService.createTopicReplyKey(jo.getTopic_id(), jo.getReply_id());
													commitType = "MsgThemeReply";
												} else {
													keystr = MsgTagService.createTopicCommentKey(jo.getTopic_id(), jo.getReply_id(), jo.getReply_reply_id());
													commitType = "MsgThemeComment";
												}
												popChatView.show(getContentView(), jo, jo.getUserName());
											}
										}).addSheetItem("查看原文", ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												Intent intent = new Intent(getApplicationContext(), PostDetail.class);
												intent.putExtra("SORT_CODE", jo.getSord_code());
												intent.putExtra("POST_ID", jo.getTopic_id());
												intent.putExtra("DATE_STR",jo.getDate());
												startActivity(intent);
											}
										}).show();
					}
				});
			}
			// source is assigned in both branches above, so it is always set when the header is
			// built.
			Spanned topStr = Html.fromHtml(source);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_top), topStr);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
			// keep this item's text for the long-press dialog
			final String itemContent = content;
			itemV.findViewById(R.id.tv_content).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new SelDialogUtils().show(getBaseActivity(), itemContent);
					return false;
				}
			});
			itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
					intent.putExtra("USER_KEY", jo.getUserKey());
					startActivity(intent);
				}
			});

		} else {
			// Pushed topics show only content, date and the launcher icon, and open the post
			// without a sort code.
			ly_topic.setVisibility(View.VISIBLE);
			ly_circle.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.tv_topiccontent), jo.getContent());
			ViewUtil.bindView(itemV.findViewById(R.id.tv_datetopic), jo.getDate(), "date");
			ViewUtil.bindView(itemV.findViewById(R.id.norTopicImg), R.drawable.icon_laucher, "USER_IMG_TYPE");
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), PostDetail.class);
					intent.putExtra("POST_ID", jo.getTopic_id());
					intent.putExtra("DATE_STR",jo.getDate());
					startActivity(intent);
				}
			});
		}
	}

}
