/*
 * Adapter for a paged JSON list. showNext adds page, rows and timeline parameters to a GET DhNet
 * and runs it with a PageCallBack. The callback turns the response into JSONObjects in the
 * background, through a DataBulider if one is set, and on the UI thread replaces or appends rows,
 * updates pageNo, total and hasMore, clears the loading flag and notifies the load listeners.
 * isLoading stops requests from overlapping; first and refresh both reset paging and reload page
 * one, and differ only in whether progress is shown. bindView maps each FieldMap key to a view
 * found by id and caches those views per row.
 */
package cn.oblevio.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import cn.oblevio.shop.network.callback.NetCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.MD5;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按页加载 JSON 列表的适配器: GET 请求带 page (从 1 开始, 每次加载更多 +1) 和 rows (每页条数),
 * 返回的 content 解密后是一页的 JSON 数组, total_count 是总条数。
 */
public class JsonAdapter extends BeanAdapter<JSONObject> implements INetAdapter {

	/**
	 * 已加载的页数, 0 表示还没加载
	 */
	private int pageNo = 0;
	private int step = Const.netadapter_step_default;
	private boolean hasMore = true;
	/**
	 * Total row count from the last successful response; it is compared with the number of loaded
	 * rows to set hasMore.
	 */
	public Integer total = 0;
	public String pageParams = Const.netadapter_page_no;
	public String stepParams = Const.netadapter_step;
	/**
	 * Value of the timelineinjson field from the last row of the previous page, sent with the next
	 * request; it is null for the first page after a reset.
	 */
	private String timeline = null;
	private String timelineParam = Const.netadapter_timeline;
	private String timelineinjson = Const.netadapter_json_timeline;

	public DhNet dhnet;

	public List<FieldMap> fields;

	private List<LoadSuccessCallBack> loadSuccessCallBackList;

	private LoadSuccessCallBack tempLoadSuccessCallBack;

	private DhNet.LoadingCallBack loadingCallBack;

	/**
	 * Shown only when no loadingCallBack is set and the network is available; dismissProgress sets
	 * it back to null.
	 */
	Dialog progressDialoger;

	boolean isLoading = false;

	/**
	 * Decides whether page one shows progress. first sets it to true and refresh to false, and it
	 * is checked only while pageNo is 0.
	 */
	public boolean showProgressOnLoadFrist = true;

	IDialog dialoger;

	/**
	 * 列表末尾追加的一条 {"last":true}, 由 addLastItem(true) 打开
	 */
	private JSONObject lastItem;

	DataBulider dataBulider;

	public JsonAdapter(Context context) {
		super(context);
		init();
	}

	public JsonAdapter(Context context, int mResource) {
		super(context, mResource);
		init();
	}

	private void init() {
		dhnet = new DhNet();
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		// With caching off, doInUI normally sees only network responses; its cache branches matter
		// only if a caller changes the policy through getDhnet.
		dhnet.useCache(CachePolicy.POLICY_NOCACHE);
	}

	public interface DataBulider {
		public JSONArray onDate(Response response);
	}

	public void setDataBulider(DataBulider dataBulider) {
		this.dataBulider = dataBulider;
	}

	public DhNet getDhnet() {
		return dhnet;
	}

	public void seturl(String url) {
		dhnet.setUrl(url);
	}

	public DhNet addparam(String key, Object value) {
		return dhnet.addParam(key, value);
	}

	public Map<String, Object> getparams() {
		return dhnet.getParams();
	}

	public void cleanParams() {
		dhnet.clean();
	}

	public void setLoadingCallBack(DhNet.LoadingCallBack loadingCallBack) {
		this.loadingCallBack = loadingCallBack;
	}

	/**
	 * 添加字段
	 */
	public JsonAdapter addField(String key, Integer refid, String type) {
		fields.add(new FieldMapImpl(key, refid, type));
		return this;
	}

	/**
	 * 添加字段
	 */
	public JsonAdapter addField(String key, Integer refid) {
		fields.add(new FieldMapImpl(key, refid));
		return this;
	}

	/**
	 * 添加字段
	 */
	public JsonAdapter addField(FieldMap fieldMap) {
		fields.add(fieldMap);
		return this;
	}

	/**
	 * true: 每次加载后在列表末尾放一条 {"last":true} (如 "其它"/"全部" 格子)
	 */
	public void addLastItem(boolean isAdd) {
		if (isAdd) {
			lastItem = new JSONObject();
			JSONUtil.put(lastItem, "last", true);
		} else {
			lastItem = null;
		}
	}

	public void setPageSize(int step) {
		this.step = step;
	}

	public int getPageSize() {
		return step;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getTotal() {
		return total;
	}

	@Override
	public Boolean hasMore() {
		return hasMore;
	}

	@Override
	public String getTItemId(int position) {
		JSONObject jo = getTItem(position);
		// 取 jumpKey (默认 "id") 的值, 没有时用位置
		String key = getJumpKey();
		if (TextUtils.isEmpty(key)) {
			key = "id";
		}
		String id = JSONUtil.getString(jo, key);
		// Example: a row without the key at position 4 gets the id "4".
		if (TextUtils.isEmpty(id)) {
			id = position + "";
		}
		return id;
	}

	@Override
	public void bindView(View itemV, int position, JSONObject jo) {
		// 第一次绑定时按 refId 找到控件放进 holder, 复用的条目直接从 holder 取
		Object tag = itemV.getTag();
		ViewHolder viewHolder;
		if (tag instanceof ViewHolder) {
			viewHolder = (ViewHolder) tag;
		} else {
			viewHolder = new ViewHolder();
			itemV.setTag(viewHolder);
		}
		for (FieldMap fieldMap : fields) {
			// Views are cached in a SparseArray keyed by refId. When findViewById returns null,
			// the null is stored, so the lookup happens again on the next bind.
			View v = viewHolder.views.get(fieldMap.getRefId());
			if (v == null) {
				v = itemV.findViewById(fieldMap.getRefId());
				viewHolder.views.put(fieldMap.getRefId(), v);
			}
			// Every value is read as a string, so fixers and custom FieldMaps receive text, not
			// the original JSON type.
			String value = JSONUtil.getString(jo, fieldMap.getKey());
			// FieldMapImpl 的值按 type 交给 fixer 统一处理, 其它 FieldMap 由自己的 fix 处理
			if (fieldMap instanceof FieldMapImpl && fixer != null) {
				Object gloValue = fixer.fix(v, value, fieldMap.getType());
				bindValue(position, v, gloValue, fixer.imageOptions(fieldMap.getType()));
			} else {
				// Custom FieldMaps get the whole row and the item view, so they can build a value
				// from other fields. Image options still come from the fixer by type when a fixer
				// exists.
				Object ovalue = fieldMap.fix(itemV, position, value, jo);
				bindValue(position, v, ovalue, fixer != null ? fixer.imageOptions(fieldMap.getType()) : null);
			}
		}
	}

	/**
	 * 条目里按 refId 找到的控件
	 */
	static class ViewHolder {
		final SparseArray<View> views = new SparseArray<View>();
	}

	/**
	 * 从第一页重新加载, 显示进度框
	 */
	@Override
	public void first() {
		// A call made while a load is running is dropped entirely, not queued.
		if (!isLoading) {
			showProgressOnLoadFrist = true;
			reset();
			showNext();
		}
	}

	/**
	 * 从第一页重新加载, 不显示进度框
	 */
	@Override
	public void refresh() {
		if (!isLoading) {
			showProgressOnLoadFrist = false;
			reset();
			showNext();
		}
	}

	/**
	 * 从第一页重新加载, 显示进度框
	 */
	public void refreshDialog() {
		first();
	}

	private void reset() {
		pageNo = 0;
		hasMore = true;
		// timeline is cleared so page one is requested without a cursor.
		timeline = null;
	}

	/**
	 * 加载下一页 (第一页时按 showProgressOnLoadFrist 显示进度)
	 */
	@Override
	public void showNext() {
		// Example: after first(), pageNo is 0, so progress shows; a later load-more with pageNo 2
		// shows none.
		showNext(showProgressOnLoadFrist && pageNo == 0);
	}

	/**
	 * 在进度框里加载下一页
	 */
	@Override
	public void showNextInDialog() {
		showNext(true);
	}

	private void showNext(boolean showProgress) {
		if (isLoading) {
			return;
		}
		// Set before the request. It is cleared only in doInUI for a network response, in onErray
		// and in onCancelled; if none of these runs, no further page can load.
		isLoading = true;
		if (showProgress) {
			if (loadingCallBack != null) {
				loadingCallBack.showLoading();
			} else if (NetworkUtils.isNetworkAvailable()) {
				progressDialoger = dialoger.showProgressDialog(mContext, "");
			}
		}
		// pageNo changes only on success, so a failed page is requested again with the same
		// number. Example: with pageNo 2, this requests page 3.
		int page = pageNo + 1;
		dhnet.addParam(pageParams, page);
		dhnet.addParam(stepParams, step);
		dhnet.addParam(timelineParam, timeline);
		dhnet.execuse(new PageCallBack(mContext, page));
	}

	public void setOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		// Listeners are kept in the order added, duplicates are allowed, and each one is called at
		// the end of every load, whether it succeeded or failed.
		if (loadSuccessCallBackList == null) {
			loadSuccessCallBackList = new ArrayList<LoadSuccessCallBack>();
		}
		loadSuccessCallBackList.add(loadSuccessCallBack);
	}

	@Override
	public void removeOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		if (loadSuccessCallBackList != null) {
			loadSuccessCallBackList.remove(loadSuccessCallBack);
		}
	}

	/**
	 * 只在下一次加载结束时回调一次
	 */
	public void setOnTempLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		// Replaces any earlier one-shot listener that has not fired yet.
		tempLoadSuccessCallBack = loadSuccessCallBack;
	}

	@Override
	public String getTag() {
		// url 加上除分页参数外的所有参数取 MD5, 同一查询的每页是同一个 tag
		String tag = dhnet.getUrl();
		Set<String> keys = dhnet.getParams().keySet();
		for (String string : keys) {
			// Paging parameters are left out, so every page of the same query gives the same tag.
			if (!string.equals(pageParams) && !string.equals(stepParams) && !string.equals(timelineParam)) {
				tag += string + ":" + dhnet.getParams().get(string) + ";";
			}
		}
		try {
			tag = MD5.encryptMD5(tag);
		} catch (Exception e) {
			e.printStackTrace();
			tag = "";
		}
		return tag;
	}

	private void endLoading(Response response) {
		if (tempLoadSuccessCallBack != null) {
			// The field is cleared before the call, so a one-shot listener that registers a new
			// one inside callBack keeps it for the next load.
			LoadSuccessCallBack temp = tempLoadSuccessCallBack;
			tempLoadSuccessCallBack = null;
			temp.callBack(response);
		}
		if (loadSuccessCallBackList != null) {
			// Loops over a copy so a listener can remove itself during its callback without a
			// ConcurrentModificationException.
			for (LoadSuccessCallBack loadSuccessCallBack : new ArrayList<LoadSuccessCallBack>(loadSuccessCallBackList)) {
				loadSuccessCallBack.callBack(response);
			}
		}
	}

	private void dismissProgress() {
		if (loadingCallBack != null) {
			loadingCallBack.dismissLoading();
		}
		if (progressDialoger != null && progressDialoger.isShowing()) {
			progressDialoger.dismiss();
		}
		progressDialoger = null;
	}

	/**
	 * 一页的回调, 内容由 NetCallBack 先解密
	 */
	class PageCallBack extends NetCallBack {

		private int page;

		PageCallBack(Context context, int page) {
			super(context);
			this.page = page;
		}

		@Override
		public void doInBackground(Response response) {
			super.doInBackground(response);
			JSONArray array = null;
			if (dataBulider != null) {
				// A DataBulider is called even when the response failed; without one, a failed
				// response gives an empty list.
				array = dataBulider.onDate(response);
			} else if (response.isSuccess()) {
				array = response.jSONArray();
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					try {
						list.add(array.getJSONObject(i));
					} catch (JSONException e) {
						// Elements that are not objects are skipped, so a page can hold fewer rows
						// than the array length.
						e.printStackTrace();
					}
				}
			}
			// 下一次请求的 timeline 取这一页最后一条
			if (!list.isEmpty()) {
				// Example: if the last row's timeline field is "1700", the next page request sends
				// timeline=1700.
				timeline = JSONUtil.getString(list.get(list.size() - 1), timelineinjson);
			}
			// The key includes isCache, so a cached result and a network result are stored apart,
			// under "listtrue" and "listfalse".
			response.addBundle("list" + response.isCache(), list);
		}

		@Override
		public void doInUI(Response response, Integer transfer) {
			super.doInUI(response, transfer);
			// 缓存只用于第一页; 缓存回来后网络结果还会到, 所以只在网络结果时结束加载
			if (!response.isCache() || page == 1) {
				if (response.isSuccess()) {
					List<JSONObject> list = (List<JSONObject>) response.getBundle("list" + response.isCache());
					// Page one replaces all rows. Later pages first remove the trailing last item,
					// which is added back after the new rows so it stays at the end.
					if (page == 1) {
						clear();
					} else if (lastItem != null) {
						mVaules.remove(lastItem);
					}
					addAll(list);
					if (lastItem != null) {
						add(lastItem);
					}
					pageNo = page;
					total = response.total;
					// Example: with total 25 and step 10, page 3 brings the loaded count to 25, so
					// hasMore becomes false. The extra last item is not counted, and an empty page
					// also stops paging even if total is larger.
					int loaded = mVaules.size() - (lastItem != null ? 1 : 0);
					hasMore = !list.isEmpty() && loaded < total;
				} else if (!response.isCache() && !TextUtils.isEmpty(response.msg)) {
					dialoger.showToastShort(mContext, response.msg);
				}
			}
			// A cached first page leaves isLoading true and the progress showing, waiting for the
			// network result.
			if (!response.isCache()) {
				isLoading = false;
				dismissProgress();
			}
			// Listeners are notified for both cached and network results, so one load of page one
			// can notify them twice.
			endLoading(response);
		}

		@Override
		public void onErray(Response response) {
			super.onErray(response);
			// Errors end the load and notify the listeners, but pageNo, the rows and hasMore keep
			// their previous values.
			isLoading = false;
			dismissProgress();
			endLoading(response);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			// Cancelling ends the load without notifying any listener.
			isLoading = false;
			dismissProgress();
		}
	}
}
