/*
 * Shows and toggles a follow button for another user. bind caches three icon drawables and the
 * local user key in static fields, hides the button for the user's own key, and maps the row's
 * is_follow value to label, icon and selected state. A click posts add or remove with user_id. On
 * success it updates the local follow list and message tags, refreshes the button, and writes the
 * server's is_follow back into the row's JSONObject so the same row redraws correctly when bound
 * again. doInUI toasts a follow or unfollow failure chosen by isCheck.
 */
package cn.oblevio.shop.task;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class UserConTask extends NetCallBack {
	private BaseActivity activity;
	private JSONObject jo;
	private RequestCallBack callBack;
	private boolean isCheck;
	public static final int NONE = 0;
	public static final int ADD = 1;
	public final static int REQUEST_ADD = 100;
	public final static int RESULT_CHANGE = 200;
	/**
	 * Public and static: it is read once from UserDataUtils while null and then reused by every
	 * bind until something assigns it again.
	 */
	public static String localUsrKey = null;
	private static Drawable drtow = null;
	private static Drawable dradd = null;
	private static Drawable drhadd = null;

	public UserConTask(BaseActivity mContext, boolean isCheck, JSONObject jo) {
		super(mContext);
		this.activity = mContext;
		this.jo = jo;
		this.isCheck = isCheck;
	}

	public UserConTask(BaseActivity mContext, RequestCallBack callBack,
					   boolean isCheck) {
		super(mContext);
		this.activity = mContext;
		this.callBack = callBack;
		this.isCheck = isCheck;
	}

	public interface RequestCallBack {
		public void result(boolean result);
	}


	@Override
	public void doInUI(Response response, Integer transfer) {
		if (!response.isSuccess()) {
			if (this.isCheck) {
				App.toast("取消关注用户失败");
			} else {
				App.toast("关注用户失败");
			}
		}
	}


	public static void bind(final BaseActivity baseActivity,
							final TextView tv_con, final JSONObject jobj, final String user_key) {
		// Each drawable is loaded only on the first bind, from that first TextView's resources,
		// and is shared by all later buttons.
		if (drtow == null) {
			drtow = tv_con.getContext().getResources().getDrawable(R.drawable.btnconntwo);
		}
		if (dradd == null) {
			dradd = tv_con.getContext().getResources().getDrawable(R.drawable.btnconnadd);
		}
		if (drhadd == null) {
			drhadd = tv_con.getContext().getResources().getDrawable(R.drawable.btnconnhad);
		}
		if (localUsrKey == null && UserDataUtils.getInstance() != null) {
			localUsrKey = UserDataUtils.getInstance().getUser_key();
		}
		if (user_key != null && user_key.equals(localUsrKey)) {
			// INVISIBLE rather than GONE, so the button keeps its space in the row layout.
			tv_con.setVisibility(View.INVISIBLE);
		} else {
			tv_con.setVisibility(View.VISIBLE);
			Integer is_follow = JSONUtil.getInt(jobj, "is_follow");
			// Values other than 0, 1 and 2, or a missing key, leave text, icon and selection as
			// the view already had them.
			if (is_follow != null) {
				switch (is_follow) {
					case 0:
						tv_con.setText("加关注");
						tv_con.setSelected(false);
						Utils.setDrawbleLeft(tv_con, dradd);
						break;
					case 1:
						tv_con.setText("已关注");
						tv_con.setSelected(true);
						Utils.setDrawbleLeft(tv_con, drhadd);
						break;
					case 2:
						tv_con.setText("互相关注");
						tv_con.setSelected(true);
						Utils.setDrawbleLeft(tv_con, drtow);
						break;
				}
			}
			tv_con.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When this check returns true the click does nothing.
					if(Utils.checkIsAnyOneUsr(baseActivity)){
					}else{
						TextView tv_cona = (TextView) view;
						final boolean iselect = tv_cona.isSelected();
						String url = "/forum/follow/user/add";
						if (iselect) {
							url = "/forum/follow/user/remove";
						}
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("user_id", user_key);
						DhNet dNet = baseActivity
								.getDhNet(ConstUrl.get(url, 2), par);
						// This is a plain NetCallBack, so the failure toasts in this class's
						// doInUI do not run for these requests.
						dNet.doPostInDialog(new NetCallBack(baseActivity) {

							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (!response.isSuccess()) {
									return;
								}
								dealResponse(response, tv_cona, jobj);
							}

							private void dealResponse(Response response,final TextView tv_cona, JSONObject jobj) {
								boolean isChecka;
								if (iselect) {
									isChecka = false;
								} else {
									isChecka = true;
								}
								tv_con.setSelected(isChecka);
								if (!isChecka) {
									UserConnRom.remove(user_key);
									// The arguments are the follow branch's first two tags
									// swapped, so follow and unfollow move the user between the
									// same two tags in opposite directions.
									MsgTagService.move("MsgUsrPri","MsgUsrFollow",user_key, 1);
									App.toast("取消关注用户成功");
									tv_con.setText("加关注");
									tv_cona.setSelected(false);
									Utils.setDrawbleLeft(tv_cona, dradd);
									return;
								}
								//关注成功
								UserConnRom.add(user_key);
								MsgTagService.move("MsgUsrFollow","MsgUsrPri",user_key, 1);
								App.toast("关注用户成功");
								JSONObject jobjtmp = response.jSONObj();
								// With no JSON body the method returns with selection already true
								// and with label and icon unchanged.
								if (jobjtmp == null) {
									return;
								}
								try {
									Integer is_follow = JSONUtil.getInt(jobjtmp, "is_follow");
									if (is_follow != null) {
										if (is_follow == 1) {
											tv_cona.setText("已关注 ");
											Utils.setDrawbleLeft(tv_con, drhadd);
										} else if (is_follow == 2) {
											tv_cona.setText("互相关注 ");
											Utils.setDrawbleLeft(tv_con, drtow);
										}
										tv_cona.setSelected(true);
									}
									// Stored so that a later bind of the same object picks case 1
									// or 2; a null is_follow here removes the key under org.json
									// put semantics, and a JSONException from put is caught below.
									jobj.put("is_follow", is_follow);
								} catch (RuntimeException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}

				}
			});
		}
	}

}
