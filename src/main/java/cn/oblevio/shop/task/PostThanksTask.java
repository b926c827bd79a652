/*
 * Binds a thanks button for answer replies. bind takes the button's selection from a static cache
 * if the item was toggled earlier, and otherwise from the caller's added flag. It then installs a
 * click listener that posts pitch add or cancel for the reply_id. On success, the anonymous task
 * subclass flips the selection and stores the new state in the cache. The base doInUI only shows
 * failure toasts. clear() drops the cache, and init() recreates it on the next bind.
 */
package cn.oblevio.shop.task;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class PostThanksTask extends NetCallBack {
	
	public static final int REQUEST_ADD = 100;
	public static final int RESULT_CHANGE = 200;
	
	public static final int NONE = 0;
	public static final int ADD = 1;
	
	public static enum ZhanType{
		Reply
	}
	
	
	private BaseActivity activity;
	private RequestCallBack callBack;
	private boolean isCheck; //false=> add   true=> cancel
	private JSONObject jo;
	
	/**
	 * Keys are the ZhanType name followed by the id; for example, Reply with id 42 gives
	 * "Reply42". Each value is the selection after the last successful toggle. The map is static,
	 * so it lasts across activities until clear() is called.
	 */
	private static Map<String,Boolean> tmpMap;
	/**
	 * Must run before any tmpMap access, because clear() sets the map to null; bind calls it first
	 * for this reason.
	 */
	private static void init(){
		if(tmpMap == null){
			tmpMap = new HashMap<String, Boolean>();
		}
	}
	
	public PostThanksTask(BaseActivity mContext,boolean isCheck) {
		super(mContext);
		activity = mContext;
		this.isCheck = isCheck;
	}

	public PostThanksTask(BaseActivity mContext, RequestCallBack callBack,boolean isCheck) {
		super(mContext);
		activity = mContext;
		this.callBack = callBack;
		this.isCheck = isCheck;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		if (!response.isSuccess()) {
			if (isCheck) {
				App.toast("取消感谢失败");
			} else {
				App.toast("感谢失败");
			}
		}
	}
	
	/**
	 * 绑定感谢按钮，选中状态缓存在 tmpMap 中
	 */
	public static void bind(final BaseActivity baseActivity,final TextView tv_con,final boolean added,int count, final int id, final ZhanType zhanType) {
		init();
		// A cached value takes precedence over added, since the caller's data may predate a toggle
		// made after it was loaded.
		Boolean isZhanCount = tmpMap.get(zhanType.toString()+id);
		if(isZhanCount == null){
			tv_con.setSelected(added);
		}else{
			tv_con.setSelected(isZhanCount);
		}
		tv_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.checkIsAnyOneUsr(baseActivity))
					return;
				TextView tv_con = (TextView) view;
				final boolean iselect = tv_con.isSelected();
				String url = null;
				Map<String, Object> par = UserDataUtils.getPar();
				// Reply is the only ZhanType, so this single case sets url before getDhNet uses
				// it.
				switch (zhanType) {
				case Reply:
					if (iselect) {
						url = "/forum/faqs/ask/reply/pitch/cancel";
					} else {
						url = "/forum/faqs/ask/reply/pitch/add";
					}
					par.put("reply_id", id);
					break;
				}
				DhNet dNet = baseActivity.getDhNet(ConstUrl.get(url, 2), par);
				// isCheck is the selection at click time, so the failure toast wording follows
				// the action actually requested.
				dNet.doPostInDialog(new PostThanksTask(baseActivity,iselect) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							// The new state is the opposite of the selection at click time.
							boolean z = iselect==false;
							tv_con.setSelected(z);
							// Storing the state here lets a later bind of the same reply show it
							// even if added is stale.
							tmpMap.put(zhanType.toString()+id, z);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 数据回调
	 */
	public interface RequestCallBack{
		public void result(boolean isCollect);
	}
	
	/**
	 * 清空缓存
	 */
	public static void clear(){
		if(tmpMap!=null){
			tmpMap.clear();
			tmpMap = null;
		}
	}

}
