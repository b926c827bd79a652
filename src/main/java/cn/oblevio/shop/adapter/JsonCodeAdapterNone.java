/*
 * Loads a JSON list page by page over the network and binds each object's fields to row views
 * through field mappings. Paging state is a row offset (sortCode) and a page size (step); first,
 * refresh, more and next adjust the offset and then call showNext. showNext sends the offset, size
 * and timeline as request parameters and runs an inner callback. The callback builds the item list
 * off the UI thread, then replaces the adapter contents on the UI thread. It also recomputes the
 * totals and notifies page and load listeners, while an isLoading flag blocks overlapping
 * requests.
 */
package cn.oblevio.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
 * 分页加载 JSON 列表的适配器
 */
public class JsonCodeAdapterNone extends BeanAdapter<JSONObject> implements INetAdapter {
	/**
	 * Receives the page size, total page count, current 1-based page and current row offset after
	 * each successful load.
	 */
	public interface pageCallBack {
		public void onPage(int step, int page, int curpage, int start);
	}

	/**
	 * Persistent listeners, notified after every success or error and with null on cancel; a
	 * temporary listener is notified once and then dropped.
	 */
	private List<LoadSuccessCallBack> loadSuccessCallBackList;
	private LoadSuccessCallBack tempLoadSuccessCallBack;

	/**
	 * Zero-based row offset of the current page; it is sent as the sortCodePar parameter and
	 * divided by step to get curPage.
	 */
	private int sortCode = 0;
	private int totalCount;// 总数量
	private int totalPage;// 总页数
	private int curIndex;
	private int curPage = 1;// 当前页数序号
	private int sortCodeOld = 0;
	private int step = Const.netadapter_step_default;
	private boolean hasMore = true;

	DataBulider dataBulider;
	public Integer total = 0;
	public DhNet dhnet;
	/**
	 * 字段映射关系数组
	 */
	public List<FieldMap> fields;

	public String sortCodePar = "start_row";
	public String stepParams = Const.netadapter_step;

	Boolean isLoading = false;
	public boolean showProgressOnLoadFrist = true;
	private pageCallBack pcallBack;
	IDialog dialoger;
	Dialog progressDialoger;

	public DataBulider getDataBulider() {
		return dataBulider;
	}

	public void setDataBulider(DataBulider dataBulider) {
		this.dataBulider = dataBulider;
	}

	public void setTimelineParams(String timelineParam, String timelineinjson) {
		this.timelineParam = timelineParam;
		this.timelineinjson = timelineinjson;
	}

	/**
	 * Entries that are not JSON objects are logged and skipped; the rest go through addAll(List)
	 * so they receive row numbers too.
	 */
	public void addAll(JSONArray ones) {
		if (ones != null) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			int i = 0;
			for (i = 0; i < ones.length(); i++) {
				try {
					list.add(ones.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			addAll(list);
		}
	}

	/**
	 * Sets the request parameter name under which the page size is sent, not a page title.
	 */
	public void setPageName(String step) {
		stepParams = step;

	}

	public void cleanParams() {
		dhnet.clean();
	}

	public void fromWhat(String from) {
		fromWhat = from;
	}

	public void setLoadingCallBack(DhNet.LoadingCallBack loadingCallBack) {
		if (dhnet != null) {
			dhnet.setLoadingCallBack(loadingCallBack);
		}
	}

	public void seturl(String url) {
		dhnet.setUrl(url);
	}

	public DhNet fixURl(String tag, Object key) {
		return dhnet.fixURl(tag, key);
	}

	public DhNet addparam(String tag, Object key) {
		return dhnet.addParam(tag, key);
	}

	public DhNet addparams(Map<String, Object> params) {
		return dhnet.addParams(params);
	}

	public DhNet setMethod(String mehtod) {
		return dhnet.setMethod(mehtod);
	}

	public Boolean cancel(Boolean interrupt) {
		return dhnet.cancel(interrupt);
	}

	/**
	 * Every constructor defaults the request to GET, takes the dialog helper from the IoC
	 * container and applies the no-cache policy, which is already set because field initializers
	 * run before constructor bodies.
	 */
	public JsonCodeAdapterNone(Context mContext) {
		super(mContext);
		dhnet = new DhNet();
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);
	}

	public JsonCodeAdapterNone(Context mContext, int resource) {
		super(mContext, resource);
		dhnet = new DhNet();
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);
	}

	public JsonCodeAdapterNone(String url, Context mContext, int resource) {
		super(mContext, resource);
		dhnet = new DhNet(url);
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);
	}

	public JsonCodeAdapterNone(String url, Context mContext, int resource, boolean viewReuse) {
		super(mContext, resource, viewReuse);
		dhnet = new DhNet(url);
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);

	}

	/**
	 * 增加字段绑定
	 * 
	 * @param field
	 * @param refid
	 * @return
	 */
	public JsonCodeAdapterNone addField(String field, Integer refid) {
		FieldMap bigMap = new FieldMapImpl(field, refid);
		fields.add(bigMap);
		return this;
	}

	/**
	 * 增加字段绑定
	 * 
	 * @param field
	 * @param refid
	 * @param type
	 * @return
	 */
	public JsonCodeAdapterNone addField(String field, Integer refid, String type) {
		FieldMap bigMap = new FieldMapImpl(field, refid, type);
		fields.add(bigMap);
		return this;
	}

	/**
	 * 增加字段绑定
	 * 
	 * @param fieldMap
	 * @return
	 */
	public JsonCodeAdapterNone addField(FieldMap fieldMap) {
		fields.add(fieldMap);
		return this;
	}

	/**
	 * Uses the jump key, or "id" when none is set; rows without that value fall back to their
	 * position as a string.
	 */
	@Override
	public String getTItemId(int position) {
		JSONObject jo = getTItem(position);
		String key = this.getJumpKey();
		if (TextUtils.isEmpty(key)) {
			key = "id";
		}
		String jumpId = JSONUtil.getString(jo, key);
		if (TextUtils.isEmpty(jumpId)) {
			jumpId = position + "";
		}
		return jumpId;
	}

	/**
	 * Returns the numeric "id" when present and readable as an int; otherwise it returns the
	 * position, so ids are not guaranteed unique across sources.
	 */
	public long getItemId(int position) {
		JSONObject jo = getTItem(position);
		Long ret;
		if (jo != null && jo.has("id")) {
			try {
				ret = jo.getInt("id") + 0L;
			} catch (Exception ex) {
				ret = position + 0L;
			}
		} else {
			ret = 0L + position;
		}
		return ret;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// When a footer view was given with addLastItem, it replaces whatever item sits in the
		// final position.
		if (lastItemView != null && (position == getCount() - 1)) {
			return lastItemView;
		} else {
			return super.getView(position, convertView, parent);
		}
	}

	/**
	 * On the first bind of a recycled view, each mapped child is found by id and cached in the
	 * ViewHolder; later binds read views from the holder instead of searching again.
	 */
	public void bindView(View v, int position, JSONObject item) {
		boolean holderNull = false;
		View dhView;
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			holderNull = true;
			v.setTag(viewHolder);
		}

		JSONObject jo = item;
		for (FieldMap fieldMap : fields) {
			if (holderNull) {
				dhView = v.findViewById(fieldMap.getRefId());
				viewHolder.put(fieldMap.getRefId(), dhView);
			} else {
				dhView = viewHolder.get(fieldMap.getRefId());
			}

			String value = JSONUtil.getString(jo, fieldMap.getKey());
			// Plain FieldMapImpl mappings are formatted by the shared fixer when one exists; any
			// other mapping formats its own value with access to the whole row object.
			if (fieldMap instanceof FieldMapImpl && fixer != null) {
				Object gloValue = fixer.fix(dhView, value, fieldMap.getType());
				bindValue(position, dhView, gloValue, fixer.imageOptions(fieldMap.getType()));
			} else {
				Object ovalue = fieldMap.fix(v, position, value, jo);
				bindValue(position, dhView, ovalue, fixer != null ? fixer.imageOptions(fieldMap.getType()) : null);
			}

		}

	}

	public void first(boolean isShowDialog) {
		if (!isLoading) {
			showProgressOnLoadFrist = true;
			hasMore = true;
			timeline = null;
			if (isShowDialog) {
				// Showing the dialog also steps back one page, clamped at zero, so with step 10 an
				// offset of 20 becomes 10; without the dialog the offset is kept.
				sortCode = sortCode - step;
				if (sortCode < 0) {
					sortCode = 0;
				}
			}
			showNext(true, false);
		}
	}

	public void firstForce() {
		if (!isLoading) {
			showProgressOnLoadFrist = true;
			hasMore = true;
			timeline = null;
			// Unlike first, always restarts from row zero regardless of the current offset.
			sortCode = 0;
			showNext(true, false);
		}
	}

	public void first() {
		first(true);
	}

	public void refresh(boolean isShowDialog) {
		// The offset moves back one page even when a load is already running. On page one an
		// offset at or below one step is reset to zero.
		sortCode = sortCode - step;

		if (curPage == 1 && sortCode <= step) {
			sortCode = 0;
		}

		if (!isLoading) {
			showProgressOnLoadFrist = isShowDialog;
			hasMore = true;
			timeline = null;
			showNext(true, false);
		}
	}

	public void refreshDialog() {

	}

	public void refresh() {
		refresh(false);
	}

	public void refresh(int page) {
		// The page index is zero-based: page 2 with step 10 gives offset 20, which doInUI later
		// reports as curPage 3.
		sortCode = step * page;
		if (!isLoading) {
			showProgressOnLoadFrist = true;
			hasMore = true;
			timeline = null;
			showNext(true, false);
		}
	}

	public void setOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		if (loadSuccessCallBackList == null) {
			loadSuccessCallBackList = new ArrayList<LoadSuccessCallBack>();
		}
		loadSuccessCallBackList.add(loadSuccessCallBack);
	}

	@Override
	public void setOnTempLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		this.tempLoadSuccessCallBack = loadSuccessCallBack;

	}

	public Boolean hasMore() {
		return hasMore;
	}

	public void addAll(List<JSONObject> mlistData) {
		for (int i = 0; i < mlistData.size(); i++) {
			// Stamps each object with its 1-based row number: with offset 20 the items get 21, 22,
			// 23 and so on.
			JSONUtil.put(mlistData.get(i), sortCodePar, sortCode + i + 1);
		}
		super.addAll(mlistData);
	}

	public pageCallBack getPcallBack() {
		return pcallBack;
	}

	public void setPcallBack(pageCallBack pcallBack) {
		this.pcallBack = pcallBack;
	}

	public void more(boolean isShowDialog) {
		// Advances one page and keeps the timeline value, unlike first, refresh and next, which
		// clear it.
		sortCode = sortCode + step;

		if (!isLoading) {
			showProgressOnLoadFrist = isShowDialog;
			hasMore = true;
			showNext(false, false);
		}
	}

	public interface DataBulider {
		public JSONArray onDate(Response response);
	}

	/**
	 * Reloads at the current offset without a progress dialog.
	 */
	public void next() {
		if (!isLoading) {
			showProgressOnLoadFrist = false;
			hasMore = true;
			timeline = null;
			showNext(false, true);
		}
	}

	private JSONArray jsonArray;

	public class myNetCallBack extends NetCallBack {
		private boolean isFirst;

		public myNetCallBack(Context mContext, boolean isFirst) {
			super(mContext);
			this.isFirst = isFirst;
		}

		@Override
		public void doInBackground(Response response) {
			// The base background handling runs only when no array was supplied through setArray.
			if (jsonArray == null) {
				super.doInBackground(response);
				try {
					new JSONArray(response.content);
				} catch (RuntimeException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			JSONArray array = null;
			// Source order is the custom builder first, then the named field in fromWhat, then the
			// response's default data array.
			if (dataBulider != null) {
				array = dataBulider.onDate(response);
			} else if (fromWhat == null) {
				array = response.jSONArrayFromData();
			} else {
				array = response.jSONArrayFrom(fromWhat);
			}

			List<Object> jos = new ArrayList<Object>();

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {

					try {
						JSONObject jo = array.getJSONObject(i);
						jos.add(jo);
						// The last object's timeline field is kept and sent as the timeline
						// parameter on the next request.
						if (i == array.length() - 1) {
							timeline = JSONUtil.getString(jo, timelineinjson);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The key includes the cache flag, so a cached result and a network result of the same
			// request are stored separately.
			response.addBundle("list" + response.isCache(), jos);
		}

		@Override
		public void onErray(Response response) {

			if (tempLoadSuccessCallBack != null) {
				tempLoadSuccessCallBack.callBack(response);
				tempLoadSuccessCallBack = null;
			}

			if (loadSuccessCallBackList != null) {
				for (LoadSuccessCallBack loadSuccessCallBack : loadSuccessCallBackList) {

					loadSuccessCallBack.callBack(response);
				}
			}

			super.onErray(response);
			// Clearing the flag here lets a new request start after a failure; the progress dialog
			// is also closed.
			isLoading = false;
			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}

			if (dialoger != null) {
				if (!"noNetError".equals(response.code) && !"netErrorButCache".equals(response.code)) {
					if ("netError".equals(response.code) && isFirst) {

					} else if ("netError".equals(response.code) && !isFirst) {

					}
				}
			}

		}

		@Override
		public void onCancelled() {
			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}

			if (loadSuccessCallBackList != null) {
				for (LoadSuccessCallBack loadSuccessCallBack : loadSuccessCallBackList) {

					// Listeners receive null on cancellation and must handle that case.
					loadSuccessCallBack.callBack(null);
				}
			}
			isLoading = false;
			super.onCancelled();
		}

		@Override
		public void doInUI(Response response, Integer transfer) {

			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}
			// Error messages are toasted only for non-cached responses.
			if (!response.isSuccess()) {
				if (!response.isCache) {
					if (!TextUtils.isEmpty(response.msg)) {
						dialoger.showToastShort(mContext, response.msg);
					}
				}

			}

			List<JSONObject> list = (List<JSONObject>) response.getBundle("list" + response.isCache());

			if (list.size() == 0) {
				if (dialoger != null && !response.isCache()) {
				}
				// An empty page marks the end of the data.
				hasMore = false;
			}

			// The adapter contents are replaced, not appended, so each load shows only that page.
			clear();
			addAll(list);
			// A cached response leaves isLoading set, so only a non-cached response ends the load;
			// after it the adapter switches to the no-cache policy.
			if (!response.isCache) {
				useCache(CachePolicy.POLICY_NOCACHE);
				isLoading = false;
			}
			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}
			totalCount = response.total;
			// Ceiling division: 45 items with step 10 give 44 / 10 + 1 = 5 pages; a total of 0
			// still yields 1 because -1 / 10 truncates to 0.
			totalPage = (totalCount - 1) / step + 1;
			curPage = sortCode / step + 1;

			if (pcallBack != null) {
				// The page size in use is reported.
				pcallBack.onPage(step, totalPage, curPage, sortCode);
			}
			if (tempLoadSuccessCallBack != null) {
				tempLoadSuccessCallBack.callBack(response);
				tempLoadSuccessCallBack = null;
			}
			if (loadSuccessCallBackList != null) {
				for (LoadSuccessCallBack loadSuccessCallBack : loadSuccessCallBackList) {

					loadSuccessCallBack.callBack(response);
				}
			}

		}

	}

	public int getTotalCount() {
		return totalCount;
	}

	public void showNext(boolean isFirst, boolean isMore) {

		// The check and set together mean a second call returns immediately while a request is
		// still outstanding.
		synchronized (isLoading) {
			if (isLoading) {
				return;
			}
			isLoading = true;
		}

		// The progress dialog is shown only when requested and a network connection is available.
		if (showProgressOnLoadFrist) {
			if (NetworkUtils.isNetworkAvailable()) {
				progressDialoger = dialoger.showProgressDialog(mContext, "");
			}
		}

		// The paging parameters are attached on every call, so they reflect the offset and
		// timeline current at send time.
		dhnet.addParam(sortCodePar, sortCode);
		dhnet.addParam(stepParams, step);
		dhnet.addParam(timelineParam, timeline);

		dhnet.execuse(new myNetCallBack(mContext, isFirst));

	}

	public void showProgressOnFrist(boolean showProgressOnLoadFrist) {
		this.showProgressOnLoadFrist = showProgressOnLoadFrist;
	}

	@Override
	public void showNextInDialog() {
	}

	public void setPageSize(int step) {
		this.step = step;
	}

	public int getPageSize() {
		return step;
	}

	@Override
	public void showNext() {

	}

	public void hasMore(boolean hasmore) {
		this.hasMore = hasmore;

	}

	public void useCache() {
		dhnet.useCache(true);
	}

	public void useCache(CachePolicy defaultCacheProicy1) {
		dhnet.useCache(defaultCacheProicy1);
	}

	public String getSortCodePar() {
		return sortCodePar;
	}

	/**
	 * Builds a cache key from the URL plus every parameter except the offset, the page size and
	 * the timeline constant, then hashes it with MD5. All pages of the same query therefore share
	 * one tag; if hashing fails, an empty string is returned.
	 */
	public String getTag() {
		String key = dhnet.getUrl();
		Set<String> keys = dhnet.getParams().keySet();
		for (String string : keys) {
			if (!string.equals(sortCodePar) && !string.equals(stepParams) && !string.equals(Const.netadapter_timeline)) {
				key = key + string + ":" + dhnet.getParams().get(string) + ";";
			}
		}
		String cachekey = "";
		try {
			cachekey = MD5.encryptMD5(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachekey;
	}

	public void setSortCodePar(String sortCodePar) {
		this.sortCodePar = sortCodePar;
	}

	private String timeline = null;
	private String timelineParam = Const.netadapter_timeline;
	private String timelineinjson = Const.netadapter_json_timeline;

	private CachePolicy defaultCacheProicy = CachePolicy.POLICY_NOCACHE;

	private View lastItemView;
	String fromWhat;

	public void removeOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		if (loadSuccessCallBackList != null) {
			loadSuccessCallBackList.remove(loadSuccessCallBack);
		}

	}

	public void setArray(JSONArray array) {
		jsonArray = array;

	}

	public void addLastItem(View listFragmentFooter) {
		lastItemView = listFragmentFooter;
	}

	/**
	 * Sets both the current offset and the saved old offset to the same value.
	 */
	public void setSortCode(int sort_code) {
		sortCodeOld = sort_code;
		sortCode = sort_code;
	}

	public int getCurIndex() {
		return curIndex;
	}
}
