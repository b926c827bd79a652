/*
 * Binds a topic's favourite button. bind first posts to the follow-status endpoint and sets the
 * button's selected state and background from follow_status. Only after that reply does it install
 * a click listener. Each click posts add or remove, depending on the current selection, with a new
 * PostCollectTask as the callback. The task's doInUI flips the selection and background on success
 * and restores the background on failure. The view's selected flag is the only state that the
 * listener and the task share.
 */
package cn.oblevio.shop.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class PostCollectTask extends NetCallBack {
	
	private TextView tv_con;
	private BaseActivity activity;
	private JSONObject jo;
	
	protected static final Integer HADCOLLECT=1;
	
	
	public PostCollectTask(Context mContext,TextView tv_con) {
		super(mContext);
		this.tv_con = tv_con;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		super.doInUI(response, transfer);
		// The selection is changed only on success, so when the reply arrives it still holds the
		// click-time state: unselected means this request was an add.
		boolean isAdd = tv_con.isSelected()==false;
		if (response.isSuccess()) {
			if(isAdd){
				tv_con.setBackgroundResource(R.drawable.post_collect_p);
				App.toast("收藏成功");
			}else{
				tv_con.setBackgroundResource(R.drawable.post_collect_n);
				App.toast("取消收藏成功");
			}
			// Updating the selection here makes the next click send the opposite request.
			tv_con.setSelected(isAdd);
		} else {
			// The selection is unchanged on failure, so the background is reset to match it.
			if(isAdd){
				tv_con.setBackgroundResource(R.drawable.post_collect_n);
				App.toast("收藏失败");
			}else{
				tv_con.setBackgroundResource(R.drawable.post_collect_p);
				App.toast("取消收藏失败");
			}
		}
	}
	
	/**
	 * 查询帖子收藏状态，并绑定收藏按钮
	 */
	public static void bind(final BaseActivity baseActivity,final TextView tv_con, final int topic_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("topic_id", topic_id);
		DhNet dhNet = baseActivity.getDhNet(ConstUrl.get("/forum/follow/topic/status", 2), par);
		dhNet.doPost(new NetCallBack(baseActivity) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					// A follow_status equal to HADCOLLECT (1) counts as favourited; any other
					// value shows the button as not favourited.
					boolean isCollect = JSONUtil.getInt(response.jSONObj(), "follow_status")==HADCOLLECT;
					if(isCollect){
						tv_con.setSelected(true);
						tv_con.setBackgroundResource(R.drawable.post_collect_p);
					}else{
						tv_con.setSelected(false);
						tv_con.setBackgroundResource(R.drawable.post_collect_n);
					}
					// The listener is attached only after a successful status query, so if the
					// query fails this handler is never installed.
					tv_con.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// No request is sent when Utils.checkIsAnyOneUsr returns true for the
							// activity.
							if (Utils.checkIsAnyOneUsr(baseActivity))
								return;
							TextView tv_view = (TextView) view;
							final boolean iselect = tv_view.isSelected();
							String url = "/forum/follow/topic/add";
							// A selected button means the topic is already favourited, so this
							// click removes it.
							if (iselect) {
								url = "/forum/follow/topic/remove";
							}
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("topic_id", topic_id);
							DhNet dhNet = baseActivity.getDhNet(ConstUrl.get(
									url, 2), par);
							dhNet.doPostInDialog(
									new PostCollectTask(baseActivity,tv_view));
						}
					});
				}
			}
		});
	}

}
