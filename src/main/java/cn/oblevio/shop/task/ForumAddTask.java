/*
 * Handles the server reply to a join-circle or leave-circle request, with isCheck false meaning
 * join and true meaning leave. On success it shows a toast and rewrites the "added" flag of the
 * optional JSON row. A join also records the row's theme_id through DateUsedSorted and calls
 * ForumUsrCircleListFra.setBackEnable(true). It then notifies the optional RequestCallBack and
 * sets RESULT_CHANGE on the activity. On failure it only shows a toast.
 */
package cn.oblevio.shop.task;

import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.frament.ForumUsrCircleListFra;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.DateUsedSorted;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class ForumAddTask extends NetCallBack {
	
	public static final int REQUEST_ADD = 100;
	public static final int RESULT_CHANGE = 200;
	
	public static final int NONE = 0;
	public static final int ADD = 1;
	
	private BaseActivity activity;
	private RequestCallBack callBack;
	private boolean isCheck; //false=> add   true=> cancel
	private JSONObject jo;
	private View itemV;
	
	
	/**
	 * Use this form when a list row's JSON must be kept in step; callBack stays null, so no
	 * callback fires.
	 */
	public ForumAddTask(BaseActivity mContext, JSONObject jo, View itemV,boolean isCheck) {
		super(mContext);
		activity = mContext;
		this.jo = jo;
		this.itemV = itemV;
		this.isCheck = isCheck;
	}

	/**
	 * Use this form when the caller reacts through the callback; jo stays null, so no JSON flag is
	 * written.
	 */
	public ForumAddTask(BaseActivity mContext, RequestCallBack callBack,boolean isCheck) {
		super(mContext);
		activity = mContext;
		this.callBack = callBack;
		this.isCheck = isCheck;
	}
	
	@Override
	public void doInUI(Response response, Integer transfer) {
		if (response.isSuccess()) {
			if(isCheck){
				App.toast("取消加入圈子成功");
				if(jo != null)
					JSONUtil.put(jo, "added", 0);
			}else{
				App.toast("加入圈子成功");
				if(jo != null){
					JSONUtil.put(jo, "added", 1);
					int theme_id = JSONUtil.getInt(jo, "theme_id");
					DateUsedSorted.put(theme_id);
				}
				ForumUsrCircleListFra.setBackEnable(true);
			}
			if(callBack != null){
				// Passes the membership state that now holds: true after a join and false after a
				// leave.
				callBack.result(!isCheck);
			}
			activity.setResult(RESULT_CHANGE);
		}else{
			if(isCheck){
				App.toast("取消加入圈子失败");
			}else{
				App.toast("加入圈子失败");
			}
		}
	}
	
	/**
	 * 数据回调
	 */
	public interface RequestCallBack{
		public void result(boolean isCollect);
	}

}
