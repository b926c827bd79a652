/*
 * Binds like buttons for posts, replies and their images, each showing a count and a selected
 * state. A static map caches the last count shown for each item, so rebinding with older caller
 * data keeps the local result. When the cached count differs from the count passed in, the button
 * shows the inverse of added. A click posts pitch add or cancel for the item type. On success, the
 * anonymous task flips the selection, moves the count by one and writes it back to the cache. The
 * base doInUI only shows failure toasts.
 */
package cn.oblevio.shop.task;

import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class PostZhanTask extends NetCallBack {
	
	public static final int REQUEST_ADD = 100;
	public static final int RESULT_CHANGE = 200;
	
	public static final int NONE = 0;
	public static final int ADD = 1;
	
	public static enum ZhanType{
		Post,
		Reply,
		PostImg,
		ReplyImg
	}
	
	
	private BaseActivity activity;
	private RequestCallBack callBack;
	private boolean isCheck; //false=> add   true=> cancel
	private JSONObject jo;
	
	/**
	 * In the first bind, keys are the ZhanType name plus the id (for example "Post7"). In the
	 * second bind, keys are id, "-" and img_id (for example "7-3"). Each value is the count last
	 * shown for that item.
	 */
	private static Map<String,Integer> tmpMap;
	/**
	 * Required before each tmpMap access, because clear() sets the map to null.
	 */
	private static void init(){
		if(tmpMap == null){
			tmpMap = new HashMap<String, Integer>();
		}
	}
	
	public PostZhanTask(BaseActivity mContext,boolean isCheck) {
		super(mContext);
		activity = mContext;
		this.isCheck = isCheck;
	}

	public PostZhanTask(BaseActivity mContext, RequestCallBack callBack,boolean isCheck) {
		super(mContext);
		activity = mContext;
		this.callBack = callBack;
		this.isCheck = isCheck;
	}

	@Override
	public void doInUI(Response response, Integer transfer) {
		// Success needs no work here; the anonymous subclasses in bind call super and then update
		// the view.
		if (!response.isSuccess()) {
			if (isCheck) {
				App.toast("取消点赞失败");
			} else {
				App.toast("点赞失败");
			}
		}
	}
	
	/**
	 * 绑定点赞按钮，点赞数缓存在 tmpMap 中
	 */
	public static void bind(final BaseActivity baseActivity,final TextView tv_con,final boolean added,int count, final int id, final ZhanType zhanType) {
		init();
		Integer isZhanCount = tmpMap.get(zhanType.toString()+id);
		if(isZhanCount == null){
			tv_con.setText(count+"");
			tv_con.setSelected(added);
			// The first bind of an item records the caller's count as its baseline.
			tmpMap.put(zhanType.toString()+id, count);
			LogUtils.log("put"+id+"; count="+count);
		}else{
			tv_con.setText(isZhanCount+"");
			LogUtils.log("get"+id+"; count="+isZhanCount+"  curCount="+count);
			// The Integer is unboxed, so this compares values. For example, bind with count 5 and
			// added false caches 5. A successful like makes the count 6 and caches 6. A later bind
			// with the same 5 and false then shows 6, and because 6 differs from 5 the button is
			// selected.
			if(isZhanCount == count){
				tv_con.setSelected(added);
			}else{
				tv_con.setSelected(added==false);
			}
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
				// Post and PostImg send topic_id, while Reply and ReplyImg send reply_id; each
				// case picks its cancel endpoint when the button is selected.
				switch (zhanType) {
				case Post:
					if (iselect) {
						url = "/forum/topic/pitch/cancel";
					} else {
						url = "/forum/topic/pitch/add";
					}
					par.put("topic_id", id);
					break;
				case Reply:
					if (iselect) {
						url = "/forum/topic/reply/pitch/cancel";
					} else {
						url = "/forum/topic/reply/pitch/add";
					}
					par.put("reply_id", id);
					break;
				case PostImg:
					if (iselect) {
						url = "/forum/topic/img/pitch/cancel";
					} else {
						url = "/forum/topic/img/pitch/add";
					}
					par.put("topic_id", id);
					break;
				case ReplyImg:
					if (iselect) {
						url = "/forum/topic/reply/img/pitch/cancel";
					} else {
						url = "/forum/topic/reply/img/pitch/add";
					}
					par.put("reply_id", id);
					break;
				}
				DhNet dNet = baseActivity.getDhNet(ConstUrl.get(url, 2), par);
				// isCheck is the selection at click time, so the failure toast follows the current
				// selection.
				dNet.doPostInDialog(new PostZhanTask(baseActivity,iselect) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							boolean z = iselect==false;
							tv_con.setSelected(z);
							// The count is read back from the label, so this relies on the label
							// still holding the integer that bind or this handler wrote.
							int cnt = Integer.parseInt(tv_con.getText().toString());
							if(z){
								cnt++;
								tv_con.setText(cnt+"");
							}else{
								cnt--;
								// Clamps at zero, so cancelling on a label of 0 shows 0.
								if(cnt<0)
									cnt = 0;
								tv_con.setText(cnt+"");
							}
							// Caching the new count is what lets a later bind detect this toggle,
							// as in the example above.
							tmpMap.put(zhanType.toString()+id, cnt);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Handles a single image inside a topic. The cache key combines id and img_id, and the request
	 * always goes to the topic-image endpoints with both values.
	 */
	public static void bind(final BaseActivity baseActivity,final TextView tv_con,final boolean added,int count, final int id, final int img_id) {
		init();
		Integer isZhanCount = tmpMap.get(id+"-"+img_id);
		if(isZhanCount == null){
			tv_con.setText(count+"");
			tv_con.setSelected(added);
			tmpMap.put(id+"-"+img_id, count);
		}else{
			tv_con.setText(isZhanCount+"");
			// Uses the same rule as the other bind: a cached count that differs from count means a
			// local toggle, so the selection is inverted.
			if(isZhanCount == count){
				tv_con.setSelected(added);
			}else{
				tv_con.setSelected(added==false);
			}
		}
		tv_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.checkIsAnyOneUsr(baseActivity))
					return;
				TextView tv_con = (TextView) view;
				final boolean iselect = tv_con.isSelected();
				Map<String, Object> par = UserDataUtils.getPar();
				// Both ids are sent because the endpoint addresses an image within a topic.
				par.put("topic_id", id);
				par.put("img_id", img_id);
				String url ;
				if (iselect) {
					url = "/forum/topic/img/pitch/cancel";
				} else {
					url = "/forum/topic/img/pitch/add";
				}
				DhNet dNet = baseActivity.getDhNet(
						ConstUrl.get(url, 2), par);
				dNet.doPostInDialog(new PostZhanTask(baseActivity,iselect) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							boolean z = iselect==false;
							tv_con.setSelected(z);
							int cnt = Integer.parseInt(tv_con.getText().toString());
							if(z){
								cnt++;
								tv_con.setText(cnt+"");
							}else{
								cnt--;
								if(cnt<0)
									cnt = 0;
								tv_con.setText(cnt+"");
							}
							tmpMap.put(id+"-"+img_id, cnt);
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
