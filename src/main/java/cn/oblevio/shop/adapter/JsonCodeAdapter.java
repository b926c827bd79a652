/*
 * Loads JSON objects page by page over DhNet and binds each one's fields into list rows through
 * FieldMap entries. first, refresh, more and next set flags and call showNext. It reads the paging
 * offset from the first or last loaded item, adds the offset, page size and timeline parameters,
 * and runs myNetCallBack. That callback parses the reply off the UI thread, then in doInUI
 * prepends or appends the rows. It then writes the next offsets back into the boundary items and
 * notifies callbacks and the page listener. isLoading is shared between the two and blocks
 * overlapping loads.
 */
package cn.oblevio.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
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
 * Rows are JSONObjects, and each FieldMap pairs a JSON key with a view id inside the row layout.
 */
public class JsonCodeAdapter extends BeanAdapter<JSONObject> implements INetAdapter {

	/**
	 * Offset sent as sortCodePar on the next request. It is taken from the boundary item before
	 * each load, and a value of 0 stops the request.
	 */
	private int sortCode = 0;


	/**
	 * Fallback base offset for doInUI when a boundary item carries no sortCodePar value.
	 */
	private int sortCodeOld = 0;
	/**
	 * Page size sent as stepParams. showNext only requests when it equals oldStep, unless the call
	 * is forced.
	 */
	private int step = Const.netadapter_step_default;
	private int curPage = 0;
	private boolean hasMore = true;
	private JSONArray jsonArray;
	private pageCallBack pcallBack;
	public Integer total = 0;
	public String sortCodePar = "start_row";
	public String stepParams = Const.netadapter_step;
	public DhNet dhnet;
	private View lastItemView;

	public List<FieldMap> fields;

	private List<LoadSuccessCallBack> loadSuccessCallBackList;

	private LoadSuccessCallBack tempLoadSuccessCallBack;

	Dialog progressDialoger;

	/**
	 * Set at the start of showNext. It is cleared on error, on cancel, on a skipped request, or
	 * once a non-cached reply has been handled.
	 */
	Boolean isLoading = false;

	private int oldStep;
	private int curIndex;

	public boolean showProgressOnLoadFrist = true;

	IDialog dialoger;

	/**
	 * Taken from the last object of the latest reply and sent back as timelineParam. first,
	 * refresh and next reset it to null, while more keeps it.
	 */
	private String timeline = null;

	private String timelineParam = Const.netadapter_timeline;
	private String timelineinjson = Const.netadapter_json_timeline;

	private CachePolicy defaultCacheProicy = CachePolicy.POLICY_NOCACHE;

	String fromWhat;

	DataBulider dataBulider;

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
	 * Converts a JSONArray to a list. Entries that are not objects are logged and skipped, and a
	 * null array adds nothing.
	 */
	public void addAll(JSONArray ones) {
		if (ones != null) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < ones.length(); i++) {
				try {
					list.add(ones.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			addAll(list);
		}
	}

	public Integer getTotal() {
		return total;
	}

	public void setPageName(String stepParams) {
		this.stepParams = stepParams;
	}

	public void cleanParams() {
		dhnet.clean();
	}

	public void fromWhat(String fromWhat) {
		this.fromWhat = fromWhat;
	}

	public void seturl(String url) {
		dhnet.setUrl(url);
	}


	public void setLoadingCallback(DhNet.LoadingCallBack loadingCallBack) {
		if (dhnet != null) {
			dhnet.setLoadingCallBack(loadingCallBack);
		}

	}


	public DhNet fixURl(String tag, Object value) {
		return dhnet.fixURl(tag, value);
	}

	public DhNet addparam(String key, Object value) {
		return dhnet.addParam(key, value);
	}

	public DhNet addparams(Map<String, Object> params) {
		return dhnet.addParams(params);
	}

	public DhNet setMethod(String mehtod) {
		return dhnet.setMethod(mehtod);
	}

	/**
	 * Every constructor sets up a GET request with an empty field list, takes the dialog helper
	 * from the IoC container and applies the default no-cache policy.
	 */
	public JsonCodeAdapter(Context context) {
		super(context);
		dhnet = new DhNet();
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);

	}

	public JsonCodeAdapter(Context context, int mResource) {
		super(context, mResource);
		dhnet = new DhNet();
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);

	}

	public JsonCodeAdapter(String api, Context context, int mResource) {
		super(context, mResource);
		dhnet = new DhNet(api);
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);
	}

	public JsonCodeAdapter(String api, Context context, int mResource,
						   boolean isViewReuse) {
		super(context, mResource, isViewReuse);
		dhnet = new DhNet(api);
		dhnet.setMethod("GET");
		fields = new ArrayList<FieldMap>();
		dialoger = IocContainer.getShare().get(IDialog.class);
		useCache(defaultCacheProicy);

	}

	/**
	 * 取消请求
	 */
	public Boolean cancel(Boolean isInterrupt) {
		return dhnet.cancel(isInterrupt);
	}

	/**
	 * 添加字段
	 */
	public JsonCodeAdapter addField(String key, Integer refid, String type) {
		FieldMap bigMap = new FieldMapImpl(key, refid, type);
		fields.add(bigMap);
		return this;
	}

	/**
	 * 添加字段
	 */
	public JsonCodeAdapter addField(String key, Integer refid) {
		FieldMap bigMap = new FieldMapImpl(key, refid);
		fields.add(bigMap);
		return this;
	}

	/**
	 * 添加字段
	 */
	public JsonCodeAdapter addField(FieldMap fieldMap) {
		fields.add(fieldMap);
		return this;
	}

	/**
	 * Uses the jump key's value, or the "id" value if no jump key is set. If that is empty it
	 * falls back to the position as text, for example "3".
	 */
	@Override
	public String getTItemId(int position) {
		JSONObject jo = getTItem(position);
		String key = getJumpKey();
		if (TextUtils.isEmpty(key)) {
			key = "id";
		}
		String id = JSONUtil
				.getString(jo, key);
		if (TextUtils.isEmpty(id)) {
			id = position + "";
		}
		return id;
	}

	/**
	 * Uses the integer "id" value when present and parseable, and otherwise the position.
	 */
	@Override
	public long getItemId(int position) {
		JSONObject jo = getTItem(position);
		long l = position;
		if (jo != null && jo.has("id")) {
			try {
				l = jo.getInt("id");
			} catch (Exception e) {
				l = position;
			}
		}
		return l;

	}


	/**
	 * A view set by addLastItem is returned in place of the normal view at the last position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (lastItemView != null && position == getCount() - 1) {
			return lastItemView;
		}
		return super.getView(position, convertView, parent);
	}

	/**
	 * The first bind of a row view looks up each field's view and caches it in a ViewHolder on the
	 * view's tag. Later binds of that recycled view reuse the cached views.
	 */
	public void bindView(View itemV, int position, JSONObject item) {

		boolean newViewHolder = false;
		ViewHolder viewHolder = (ViewHolder) itemV.getTag();
		if (viewHolder == null) {
			newViewHolder = true;
			viewHolder = new ViewHolder();
			itemV.setTag(viewHolder);
		}

		JSONObject jo = item;
		for (FieldMap fieldMap : fields) {
			View v;
			if (newViewHolder) {
				v = itemV.findViewById(fieldMap.getRefId());
				viewHolder.put(fieldMap.getRefId(), v);
			} else {
				v = viewHolder.get(fieldMap.getRefId());
			}
			String value = JSONUtil.getString(jo, fieldMap.getKey());
			// Plain FieldMapImpl entries go through the fixer when one is set. Any other FieldMap
			// converts its own value and may use the whole row and item.
			if (fieldMap instanceof FieldMapImpl && fixer != null) {
				Object gloValue = fixer.fix(v, value,
						fieldMap.getType());
				bindValue(position, v, gloValue, fixer.imageOptions(fieldMap
						.getType()));
			} else {
				Object ovalue = fieldMap.fix(itemV, position, value, jo);
				bindValue(position, v, ovalue, fixer != null ? fixer.imageOptions(fieldMap
						.getType()) : null);
			}
		}
	}


	/**
	 * Receives the page size, total pages, current page and offset after each reply that leaves
	 * the list non-empty.
	 */
	public interface pageCallBack {
		public void onPage(int step, int totalPage, int curPage, int sortCode);
	}

	/**
	 * Builds the row array from a response.
	 */
	public interface DataBulider {
		public JSONArray onDate(Response response);
	}

	/**
	 * Starts a load from the first item's offset, with the progress dialog on. Nothing happens
	 * while a load is running.
	 */
	public void first() {

		if (!isLoading) {
			showProgressOnLoadFrist = true;
			hasMore = true;
			timeline = null;
			showNext(true, false);
		}
	}

	public void refresh(boolean isShowDialog) {
		if (!isLoading) {
			showProgressOnLoadFrist = isShowDialog;
			hasMore = true;
			timeline = null;
			showNext(true, false);
		}
	}

	public void refreshDialog() {
	}


	public void setOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		if (loadSuccessCallBackList == null) {
			loadSuccessCallBackList = new ArrayList<LoadSuccessCallBack>();
		}
		loadSuccessCallBackList.add(loadSuccessCallBack);
	}

	public void setOnTempLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		tempLoadSuccessCallBack = loadSuccessCallBack;
	}

	public Boolean hasMore() {
		return hasMore;
	}

	public pageCallBack getPcallBack() {
		return pcallBack;
	}

	public void setPcallBack(pageCallBack pcallBack) {
		this.pcallBack = pcallBack;
	}

	public void showNext() {
	}

	public void showNextInDialog() {

	}

	/**
	 * Only one load runs at a time, and a second call returns while isLoading is set. A request is
	 * sent only when the offset is non-zero and the page size is unchanged or isForce is true.
	 * Otherwise the listeners get null and the loading state is reset.
	 */
	public void showNext(boolean isFirst, boolean isForce) {
		synchronized (isLoading) {
			if (isLoading) {
				return;
			}
			isLoading = true;
		}
		if (showProgressOnLoadFrist && NetworkUtils.isNetworkAvailable()) {
			progressDialoger = dialoger.showProgressDialog(mContext, "");
		}

		// A first-direction load reads the offset from the first item, and a more load reads it
		// from the last. These offsets were written there by doInUI after the previous reply.
		if (mVaules != null && mVaules.size() > 0) {
			if (isFirst) {
				sortCode = JSONUtil.getInt(mVaules.get(0),
						sortCodePar);
			} else {
				sortCode = JSONUtil.getInt(
						mVaules.get(mVaules.size() - 1),
						sortCodePar);
			}
		}

		if ((step == oldStep || isForce) && sortCode != 0) {

			dhnet.addParam(sortCodePar, sortCode);
			dhnet.addParam(stepParams, step);
			dhnet.addParam(timelineParam, timeline);
			dhnet.execuse(new myNetCallBack(mContext, isFirst));
		} else {

			if (loadSuccessCallBackList != null) {
				for (LoadSuccessCallBack loadSuccessCallBack : loadSuccessCallBackList) {
					loadSuccessCallBack.callBack(null);
				}
			}
			if (progressDialoger != null) {
				progressDialoger.dismiss();
			}
			isLoading = false;
			// Restores the page size to the value last set by setPageSize.
			step = oldStep;
		}

	}

	public void showProgressOnFrist(boolean isShow) {
		showProgressOnLoadFrist = isShow;
	}

	/**
	 * Sets both step and oldStep, which allows showNext's page-size check to pass.
	 */
	public void setPageSize(int step) {
		oldStep = step;
		this.step = step;
	}

	public int getPageSize() {
		return step;
	}

	public void hasMore(boolean hasmore) {
		hasMore = hasmore;
	}

	public void useCache() {
		dhnet.useCache(true);
	}

	public void useCache(CachePolicy policy) {
		dhnet.useCache(policy);
	}

	/**
	 * Builds a key from the URL and each non-paging parameter, then hashes it with MD5. Offset,
	 * page size and the default timeline key are left out, so every page of one query gets the
	 * same key. If hashing throws, the key is an empty string.
	 */
	@Override
	public String getTag() {


		String tag = dhnet.getUrl();
		Set<String> keys = dhnet.getParams().keySet();
		for (String string : keys) {
			if (!string.equals(sortCodePar) && !string.equals(stepParams) && !string.equals(Const.netadapter_timeline)) {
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

	@Override
	public void removeOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
		if (loadSuccessCallBackList != null) {
			loadSuccessCallBackList.remove(loadSuccessCallBack);
		}
	}

	public void setArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public void addLastItem(View itemView) {
		lastItemView = itemView;
	}

	/**
	 * Loads from the last item's offset and keeps the current timeline.
	 */
	public void more(boolean isShowDialog) {
		if (!isLoading) {
			showProgressOnLoadFrist = isShowDialog;
			hasMore = true;
			showNext(false, false);
		}
	}

	/**
	 * Forces the page-size check to pass without a dialog, but still needs a non-zero offset.
	 */
	public void next() {
		if (!isLoading) {
			showProgressOnLoadFrist = false;
			hasMore = true;
			timeline = null;
			showNext(false, true);
		}
	}

	/**
	 * Also updates sortCodeOld, which doInUI uses when boundary items carry no offset.
	 */
	public void setSortCode(int sort_code) {
		sortCodeOld = sort_code;
		sortCode = sort_code;
	}

	/**
	 * With isFirst, the new rows go before the existing ones by rebuilding the whole list. This
	 * does nothing if either list is null. Otherwise the rows are appended.
	 */
	public void addAll(List<JSONObject> ones, boolean isFirst) {
		if (isFirst) {
			if(mVaules != null && ones != null){
				List<JSONObject> objects = new ArrayList<JSONObject>();
				objects.addAll(ones);
				objects.addAll(mVaules);
				mVaules.clear();
				super.addAll(objects);
			}
		}else{
			super.addAll(ones);
		}
	}

	/**
	 * Holds the direction of one request so doInUI knows whether to prepend or append.
	 */
	public class myNetCallBack extends NetCallBack {

		private int totalPage;
		private boolean isFirst;

		public myNetCallBack(Context mContext, boolean isFirst) {
			super(mContext);
			this.isFirst = isFirst;
		}

		@Override
		public void doInBackground(Response response) {
			JSONArray array = null;
			// A preset array set through setArray replaces the response body for every load.
			if (jsonArray != null) {
				array = jsonArray;
			} else {

				super.doInBackground(response);

				try {
					array = new JSONArray(response.content);
				} catch (RuntimeException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			List<Object> jos = new ArrayList<Object>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jo = array.getJSONObject(i);
						jos.add(jo);
						// The last object's timelineinjson field becomes the timeline for the next
						// request.
						if (i == array.length() - 1) {
							timeline = JSONUtil.getString(jo,
									timelineinjson);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			// The key includes isCache, so a cached pass and a network pass for one request are
			// stored separately.
			response.addBundle("list" + response.isCache(), jos);

		}

		/**
		 * The one-shot callback fires and is cleared, and then every registered callback gets the
		 * failed response.
		 */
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
			isLoading = false;
			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}

		}

		/**
		 * Listeners get null on cancel, as they do when showNext skips the request.
		 */
		@Override
		public void onCancelled() {

			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}
			if (loadSuccessCallBackList != null) {
				for (LoadSuccessCallBack loadSuccessCallBack : loadSuccessCallBackList) {
					loadSuccessCallBack.callBack(null);
				}
			}
			isLoading = false;
			super.onCancelled();

		}

		/**
		 * Runs for a cached reply and again for the network reply. Both passes notify the
		 * listeners and add rows.
		 */
		@Override
		public void doInUI(Response response, Integer transfer) {

			if (tempLoadSuccessCallBack != null) {
				tempLoadSuccessCallBack.callBack(response);
				tempLoadSuccessCallBack = null;
			}
			if (loadSuccessCallBackList != null) {
				for (LoadSuccessCallBack loadSuccessCallBack : loadSuccessCallBackList) {
					loadSuccessCallBack.callBack(response);
				}
			}
			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}


			// A message is shown only when the reply is neither successful nor from cache.
			if (!(response.isSuccess() || response.isCache()) && !TextUtils.isEmpty(response.msg)) {
				dialoger.showToastShort(mContext, response.msg);
			}

			// An empty page clears hasMore.
			List<JSONObject> list = (List<JSONObject>) response.getBundle("list" + response.isCache());
			if (list.size() == 0) {
				hasMore = false;
			}


			// The boundary offsets are read before the new rows are added, so they describe the
			// list as it was.
			int firstStep = 0;
			int endStep = 0;
			if (mVaules != null && mVaules.size() > 0) {
				endStep = JSONUtil.getInt(mVaules.get(mVaules.size() - 1), sortCodePar);
				firstStep = JSONUtil.getInt(mVaules.get(0), sortCodePar);
			}
			addAll(list, isFirst);
			if (mVaules != null && mVaules.size() > 0) {
				// The first item gets the old first offset minus one step, and the last item gets
				// the old last offset plus one step. For example, with step 10 and old offsets 20
				// and 30, the new boundaries become 10 and 40.
				if (firstStep != 0) {
					firstStep = firstStep - step;
				} else {
					firstStep = sortCodeOld - step;
				}

				// A backward offset below zero is clamped to 0, so the first page starts at row 0.
				if (firstStep < 0) {
					firstStep = 0;
					step = Math.abs(firstStep - step);
				}

				if (endStep != 0) {
					endStep = endStep + step;
				} else {
					endStep = sortCodeOld + step;
				}

				// For example, with a total of 35 and a computed end of 40, the end becomes 35.
				if (endStep > response.total) {
					endStep = response.total;
				}

				JSONUtil.put(mVaules.get(0), sortCodePar, firstStep);
				JSONUtil.put(mVaules.get(mVaules.size() - 1), sortCodePar, endStep);

				// For example, with step 10, an offset of 20 and a total of 45, curPage is
				// 20/10+1=3 and totalPage is 45/10+1=5.
				curIndex = sortCode;
				curPage = sortCode / step + 1;
				totalPage = response.total / step + 1;
				LogUtils.log("curPage=" + curPage);
				if (pcallBack != null) {
					pcallBack.onPage(oldStep, totalPage, curPage, sortCode);
				}
			}

			// Only a network reply ends the load and switches the request to no-cache, so a cached
			// pass leaves isLoading set until the network reply arrives.
			if (!response.isCache) {
				useCache(CachePolicy.POLICY_NOCACHE);
				isLoading = false;
			}

			if (progressDialoger != null && progressDialoger.isShowing()) {
				progressDialoger.dismiss();
				progressDialoger = null;
			}
		}

	}

	public int getCurIndex() {
		return curIndex;
	}

	@Override
	public void refresh() {
		refresh(false);
	}
}
