/*
 * Builds the user-center screen as an XListView whose header (usrtop) shows the avatar, name,
 * sign-in button and coin link, and whose single adapter row (usrbottom) holds forum counters and
 * navigation entries. Data comes from the local user in UserDataUtils and from three posts: forum
 * head counts, sign-in info and the available integral count. The REG_SUCCESS and LUCK_DRAW_ONCE
 * bus events update the sign-in state and the coin text. onResume rebinds the avatar, name and
 * badge tags, and re-runs both header setups while refleshEnable is true. A static instance
 * exposes the live fragment from onMyCreate until onDestroy.
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.ForumUsrCircleList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrCollectList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrConList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrFanzList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrReplyList;
import cn.oblevio.shop.activity.beautycircle.ForumUsrTopicList;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.mine.SettingActivity;
import cn.oblevio.shop.SettingBeautyCount;
import cn.oblevio.shop.ShareAppQr;
import cn.oblevio.shop.ShopActivity;
import cn.oblevio.shop.ShopOwn;
import cn.oblevio.shop.activity.others.UsrExInfoActivity;
import cn.oblevio.shop.UsrLuckDraw;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.Registration;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import cn.oblevio.shop.service.PushService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class MainUsrFra extends BaseFrament {

	protected String content = "我正在使用美丽+APP，十分好用，你也来试试吧！下载连接：http://jump.app.example/?type=share&code=app&pf=wap";
	protected String topic_title = "分享应用";
	protected String topic_h5_url = "http://www.app.example/event/141103/index.html";
	protected int img_url = R.drawable.icon_laucher;

	/**
	 * When true, onResume re-runs initTop and initHeadNew, which re-posts every request. Only the
	 * setter turns it on, and onResume never resets a true value, so it stays on until the setter
	 * clears it.
	 */
	private boolean refleshEnable;

	public boolean isRefleshEnable() {
		return refleshEnable;
	}

	public void setRefleshEnable(boolean refleshEnable) {
		this.refleshEnable = refleshEnable;
	}

	/**
	 * The pager comes from the host through setVp. The ly_act_left click moves it to page 0 only
	 * when it has been set.
	 */
	public ViewPager getVp() {
		return vp;
	}

	public void setVp(ViewPager vp) {
		this.vp = vp;
	}

	private TextView tv_con;
	private ViewPager vp;
	private String user_key;
	/**
	 * Refreshed from UserDataUtils in initIntergals. If no local user exists, it keeps its
	 * previous value, which is null before the first user.
	 */
	private Object user_id;
	private TextView tv_lastmoney;

	private PostDetail.ShareUtils shareUtils;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		// Created before super.beforeOnCreate so it already exists when the base setup runs.
		// onActivityResult later forwards results to it.
		shareUtils = new PostDetail.ShareUtils(getBaseActivity());
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the view exists, so the content view and the inflated header are set up on a
		// created fragment view.
		onMyCreate(savedInstanceState);
	}

	protected void onMyCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		// Set here and cleared in onDestroy, so getInstance returns null outside that span.
		instance = this;
		initView();
		// Registered after initView. By then, initTop has assigned tv_con and msgTag (when a local
		// user exists), and upDateReg relies on them when REG_SUCCESS arrives.
		EventInjectUtil.inject(this);
	}

	@OnEvent(ui = true, onBefore = false, name = "REG_SUCCESS", autoUnRegist = true)
	public boolean msg_usr(String user_key) {
		if (null != UserDataUtils.getInstance()) {
			String user_keytmp = UserDataUtils.getInstance().getUser_key();
			// Concatenating with "" turns a null stored key into the text "null" instead of
			// throwing. Only an event carrying the current user's key switches the button to the
			// signed-in state.
			if (("" + user_keytmp).equals(user_key)) {
				upDateReg(true);
			}
		}
		return true;
	}

	@OnEvent(ui = true, onBefore = false, name = "LUCK_DRAW_ONCE", autoUnRegist = true)
	public boolean LUCK_DRAW_ONCE() {
		flagBackReFlesh = true;
		if (tv_lastmoney != null) {
			initIntergals(tv_lastmoney);
		}
		return true;
	}

	/**
	 * The annotations bind clicks by method name. initTop and initHeadNew also reassign ly_edit
	 * and ly_exit to views inside the inflated header and row, and they wire every listed handler
	 * there by hand.
	 */
	@InjectView(id = R.id.ly_edit, click = "editClick")
	View ly_edit;
	@InjectView(id = R.id.ly_home, click = "ly_home")
	View ly_home;
	@InjectView(id = R.id.ly_regshop, click = "ly_regshop")
	View ly_regshop;
	@InjectView(id = R.id.ly_shophome, click = "ly_shophome")
	View ly_shophome;
	@InjectView(id = R.id.ly_exit, click = "exitClick")
	View ly_exit;
	@InjectView(id = R.id.ly_comment, click = "ly_comment")
	View ly_comment;
	@InjectView(id = R.id.ly_connwb, click = "ly_connwb")
	View ly_connwb;
	@InjectView(id = R.id.ly_connwx, click = "ly_connwx")
	View ly_connwx;
	@InjectView(id = R.id.ly_sharefr, click = "ly_sharefr")
	View ly_sharefr;
	@InjectView(id = R.id.ly_sys, click = "ly_sys")
	View ly_sys;
	/**
	 * The list's only row. It is inflated once in getView and reused afterwards, and stays null
	 * until the list first asks for a view.
	 */
	protected View headbt;
	private View mHeaderView;
	private boolean flagBackReFlesh;
	private XListView xlistview;

	private void initView() {
		// The whole content is one XListView: a fixed header plus one adapter row, with no real
		// item data.
		xlistview = (XListView) getLayoutInflater().inflate(R.layout.xlistview, null);
		setContentView(xlistview);
		int width = getScreenWidth(this.getApplicationContext());
		// The header keeps a 640:438 shape. For example, a width of 1080 gives 1080*438 = 473040,
		// and 473040 / 640 = 739 after integer division.
		int height = (width * 438) / 640;
		mHeaderView = getLayoutInflater().inflate(R.layout.usrtop, null);
		initTop(mHeaderView);
		xlistview.addHeaderView(mHeaderView);
		// AbsListView.LayoutParams is used because the header becomes a list child. MATCH_PARENT
		// width with the computed fixed height.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		xlistview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// The spinner stops at once and the requests run afterwards, so new values appear
				// only when their responses arrive.
				xlistview.stopRefresh();// 刷新UI
				// tv_con and msgTag are null when initTop found no local user. Skipping the
				// sign-in query then keeps upDateReg from touching them.
				if (tv_con != null && msgTag != null) {
					initMsgSignIn(ly_msg_show);
				}
				initIntergals(tv_lastmoney);
			}

			@Override
			public void onLoadMore() {

			}
		});
		// Load-more stays off because the adapter never has more than its single row.
		xlistview.setPullLoadEnable(false, "");

		xlistview.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// Always one row, and getView always returns headbt for it.
				return 1;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				// Inflating only once means initHeadNew, and its forum head request, runs on the
				// first layout pass and not on every later getView call.
				if (headbt == null) {
					headbt = getLayoutInflater().inflate(R.layout.usrbottom, null);
					initHeadNew(headbt);
				}
				// The empty listener makes the row itself clickable with no action. Taps on the
				// row background do nothing, while its inner entries keep their own listeners.
				headbt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				return headbt;
			}
		});
	}

	/**
	 * Wires the row's navigation entries and calls initHead to load the coin count. It then posts
	 * the forum head request and rebinds the badges. It runs from getView on first inflation, and
	 * again from onResume while refleshEnable is true.
	 */
	private void initHeadNew(final View head) {
		head.findViewById(R.id.ly_beautycount).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseActivity(), SettingBeautyCount.class);
				startActivity(intent);
			}
		});

		ly_exit = head.findViewById(R.id.ly_exit);
		ly_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitClick(v);
			}
		});
		initHead(head);

		head.findViewById(R.id.ly_home).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_home(v);
			}
		});
		head.findViewById(R.id.ly_shophome).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_shophome(v);
			}
		});
		head.findViewById(R.id.ly_regshop).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_regshop(v);
			}
		});
		head.findViewById(R.id.ly_connwx).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_connwx(v);
			}
		});
		head.findViewById(R.id.ly_connwb).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_connwb(v);
			}
		});

		head.findViewById(R.id.ly_comment).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_comment(v);
			}
		});
		head.findViewById(R.id.ly_sys).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ly_sys(v);
			}
		});
		head.findViewById(R.id.ly_sharefr).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ly_sharefr(v);
			}
		});

		// Posted with a progress dialog. Only a successful response binds the nickname and the six
		// counts (shown with TYPE_COUNT) and wires the six list entries, so those entries do
		// nothing until a success arrives. bindDaren receives the top header, not this row.
		Map<String, Object> par = UserDataUtils.getPar();
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/forum/index/head", TYPE.Forum));
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					final JSONObject jo = response.jSONObj();
					ViewUtil.bindView(head.findViewById(R.id.tv_user), JSONUtil.getString(jo, "nickname"));
					ViewUtil.bindView(head.findViewById(R.id.tv_forum), JSONUtil.getInt(jo, "follow_count") + "", "TYPE_COUNT");
					ViewUtil.bindView(head.findViewById(R.id.tv_collect), JSONUtil.getInt(jo, "collect_topic_count") + "", "TYPE_COUNT");
					ViewUtil.bindView(head.findViewById(R.id.tv_concount), JSONUtil.getInt(jo, "follow_user_count") + "", "TYPE_COUNT");
					ViewUtil.bindView(head.findViewById(R.id.tv_fanz), JSONUtil.getInt(jo, "follow_me_count") + "", "TYPE_COUNT");
					ViewUtil.bindView(head.findViewById(R.id.tv_replys), JSONUtil.getInt(jo, "reply_topic_count") + "", "TYPE_COUNT");
					ViewUtil.bindView(head.findViewById(R.id.tv_topic), JSONUtil.getInt(jo, "publish_topic_count") + "", "TYPE_COUNT");
					Utils.bindDaren(mHeaderView, jo);
					head.findViewById(R.id.ly_topic).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), ForumUsrTopicList.class);
							intent.putExtra("IS_MINE", true);
							startActivity(intent);
						}
					});
					head.findViewById(R.id.ly_forum).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), ForumUsrCircleList.class);
							startActivity(intent);
						}
					});
					head.findViewById(R.id.ly_concount).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), ForumUsrConList.class);
							startActivity(intent);
						}
					});
					head.findViewById(R.id.ly_reply).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), ForumUsrReplyList.class);
							intent.putExtra("IS_MINE", true);
							startActivity(intent);
						}
					});
					head.findViewById(R.id.ly_fanz).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), ForumUsrFanzList.class);
							startActivity(intent);
							// Opening the fan list clears the UsrNewConn tag, the same key bound
							// to the msg_tag badge below and in onResume.
							MsgTagService.clear("UsrNewConn");
						}
					});
					head.findViewById(R.id.ly_collect).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getApplicationContext(), ForumUsrCollectList.class);
							startActivity(intent);
						}
					});
				}
			}
		});
		// headbt is assigned before getView calls this method, so this block runs on each call.
		// findViewById here is the fragment's own lookup, not the row's.
		if (headbt != null) {
			MsgTagService.bindMsgTagRound(headbt.findViewById(R.id.msg_newshop), "UsrNewCardShop", "UsrNewCard");
			MsgTagService.bindMsgTag(headbt.findViewById(R.id.msg_tag), "UsrNewConn");
			UserDataUtils user = UserDataUtils.getInstance();
			if (null != user) {
				ViewUtil.bindView(findViewById(R.id.userImg), UserDataUtils.getInstance().getUser_img_url(), "USER_IMG_TYPE");
				ViewUtil.bindView(findViewById(R.id.tv_user), user.getUser_other_name());
			}
		}
	}

	/**
	 * Sets up the top header. Apart from the edit button, everything here depends on a local user.
	 * Without one, tv_con, msgTag and ly_msg_show stay unassigned, and the avatar, coin-link and
	 * pager clicks are never wired.
	 */
	private void initTop(View head) {
		ly_edit = head.findViewById(R.id.ly_edit);
		ly_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editClick(v);
			}
		});
		UserDataUtils localUsr = UserDataUtils.getInstance();
		if (null != localUsr) {
			if (localUsr != null) {
				ViewUtil.bindView(head.findViewById(R.id.userImg), localUsr.getUser_img_url(), "USER_IMG_TYPE");
			}
			head.findViewById(R.id.userImg).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), UsrExInfoActivity.class);
					startActivity(intent);
				}
			});
			head.findViewById(R.id.ly_act_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vp != null) {
						vp.setCurrentItem(0);
					}
				}
			});
			ViewUtil.bindView(head.findViewById(R.id.tv_name), localUsr.getUser_other_name());
			ViewUtil.bindView(head.findViewById(R.id.tv_desc), localUsr.getLoginType());
			tv_con = (TextView) head.findViewById(R.id.tv_con);
			msgTag = head.findViewById(R.id.msgTag);
			ly_msg_show = head.findViewById(R.id.ly_msg_show);
			// Fired only after tv_con and msgTag are assigned just above, because its callback
			// calls upDateReg on them.
			initMsgSignIn(ly_msg_show);

			head.findViewById(R.id.tv_zj).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getBaseActivity(), UsrLuckDraw.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Posts the sign-in query without a dialog. The block is shown whatever the outcome. A
	 * successful response renders the unsigned "签  到" state, and a failed one renders the
	 * signed-in state.
	 */
	private void initMsgSignIn(final View ly_msg_show) {
		Map<String, Object> par = UserDataUtils.getPar();
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/forum/sign/info", TYPE.Forum));
		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (ly_msg_show != null) {
					ly_msg_show.setVisibility(View.VISIBLE);
				}
				upDateReg(!response.isSuccess());
			}
		});
	}

	/**
	 * Captures the row's coin text view so that onRefresh and the LUCK_DRAW_ONCE handler can
	 * re-query into it later.
	 */
	private void initHead(View head) {
		setTitle("我的");
		tv_lastmoney = (TextView) head.findViewById(R.id.tv_lastmoney);
		initIntergals(tv_lastmoney);
	}

	/**
	 * Adds user_id to the shared user params and posts to the integral endpoint with a dialog. On
	 * success it writes the returned integrals value between "剩余" and "币". A failed response
	 * leaves the previous text.
	 */
	private void initIntergals(final TextView tv_lastmoney) {
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("user_id", user_id);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/integral/get/available/num", TYPE.Meiron));
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					final JSONObject jo = response.jSONObj();
					if (tv_lastmoney != null) {
						ViewUtil.bindView(tv_lastmoney, "剩余" + JSONUtil.getString(jo, "integrals") + "币");
					}

				}
			}
		});
	}

	private View msgTag;
	private View ly_msg_show;

	/**
	 * Both branches install the same handler, which opens Registration.showForce. They differ only
	 * in the selected state, the label, and whether msgTag is shown; the badge is hidden once
	 * signed in. It needs tv_con and msgTag, so it must not run before initTop has found a local
	 * user.
	 */
	protected void upDateReg(boolean isReg) {
		if (isReg) {
			tv_con.setSelected(true);
			tv_con.setText("已签到");
			msgTag.setVisibility(View.INVISIBLE);
			tv_con.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Registration.showForce(v.getContext());
				}
			});
		} else {
			tv_con.setSelected(false);
			tv_con.setText("签  到");
			msgTag.setVisibility(View.VISIBLE);
			tv_con.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Registration.showForce(v.getContext());
				}
			});
		}

	}

	/**
	 * Keyed "myshare". exitClick uses it to remove the stored OAuth grant for the login platform.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

	/**
	 * Unregisters the bus handlers and clears the static instance so no event or caller reaches a
	 * destroyed fragment.
	 */
	public void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		instance = null;
	};

	public void editClick(View v) {
		Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
		startActivity(intent);
	}

	/**
	 * Asks for confirmation first. On confirm: if a user exists, it revokes OAuth for the matching
	 * platform and clears the user data. It then disconnects push, closes every tracked activity,
	 * starts LoginActivity with ONLY_CLOSE_LOGIN, and finishes. Exceptions raised while building
	 * the dialog are only printed.
	 */
	public void exitClick(View v) {
		try {
			new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("退出当前帐号？")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != UserDataUtils.getInstance()) {
								user_key = UserDataUtils.getInstance().getUser_key();
								String login_type = UserDataUtils.getInstance().getLoginType();
								if (login_type != null) {
									// The stored login type is compared as literal text. Any other
									// value, including a null one, skips revocation but still
									// clears the user data.
									if (login_type.equals("使用新浪帐号登录")) {
										SHARE_MEDIA platform = SHARE_MEDIA.SINA;
										// The listener bodies are empty, so the exit carries on
										// without waiting for revocation to finish.
										mController.deleteOauth(getActivity(), platform, new SocializeClientListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(int status, SocializeEntity entity) {
											}
										});

									} else if (login_type.equals("使用腾讯帐号登录")) {
										SHARE_MEDIA platform = SHARE_MEDIA.QQ;
										mController.deleteOauth(getActivity(), platform, new SocializeClientListener() {
											@Override
											public void onStart() {

											}

											@Override
											public void onComplete(int status, SocializeEntity entity) {
											}
										});
									}
								}
								UserDataUtils.clear();
							}

							if (PushService.getInstance() != null) {
								PushService.getInstance().disconnect();
							}
							// Tracked activities are closed before the login screen is started,
							// and this screen finishes last.
							ActivityTack.getInstanse().exit();
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							intent.putExtra("ONLY_CLOSE_LOGIN", true);
							startActivity(intent);
							finish();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ly_home(View v) {
		Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
		startActivity(intent);
	}

	public void ly_shophome(View v) {
		Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
		startActivity(intent);
	}

	public void ly_regshop(View v) {
		Intent intent = new Intent(getApplicationContext(), ShopOwn.class);
		startActivity(intent);
	}

	public void ly_connwx(View v) {
	}

	public void ly_sharefr(View v) {
		Intent intent = new Intent(getActivity(), ShareAppQr.class);
		startActivity(intent);
	}

	public void ly_connwb(View v) {
		Uri u = Uri.parse("http://weibo.com/u/0000000000");
		// Opens a fixed profile page in whichever app handles ACTION_VIEW for it.
		final Intent it = new Intent(Intent.ACTION_VIEW, u);
		startActivity(it);
	}

	/** 评论 */
	public void ly_comment(View v) {
		try {
			// Opens the store page for this package. If no app handles market: URIs, startActivity
			// throws an ActivityNotFoundException, a RuntimeException that is caught and printed.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK starts the store in its own task instead of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ly_sys(View v) {
		Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the badge tags with the same keys as initHeadNew, so counts cleared elsewhere
		// (for example UsrNewConn) show on return.
		if (headbt != null) {
			MsgTagService.bindMsgTagRound(headbt.findViewById(R.id.msg_newshop), "UsrNewCardShop", "UsrNewCard");
			MsgTagService.bindMsgTag(headbt.findViewById(R.id.msg_tag), "UsrNewConn");
		}
		UserDataUtils user = UserDataUtils.getInstance();
		// The avatar and name are rebound from the local user on every resume, so edits made in
		// other screens appear here.
		if (null != user && mHeaderView != null) {
			ViewUtil.bindView(mHeaderView.findViewById(R.id.userImg), UserDataUtils.getInstance().getUser_img_url(), "USER_IMG_TYPE");
			ViewUtil.bindView(mHeaderView.findViewById(R.id.tv_name), user.getUser_other_name());
		}

		if (!refleshEnable) {
			refleshEnable = false;
		} else {
			if (mHeaderView != null) {
				initTop(mHeaderView);
			}
			if (headbt != null) {
				initHeadNew(headbt);
			}
		}
	}

	/**
	 * Holds the fragment that last ran onMyCreate; onDestroy sets it back to null.
	 */
	private static MainUsrFra instance;

	public static MainUsrFra getInstance() {
		return instance;
	}

	/**
	 * Forwards results to the share helper so its flows receive their callbacks through this
	 * fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareUtils != null) {
			shareUtils.onActivityResult(requestCode, resultCode, data);
		}
	}
}
