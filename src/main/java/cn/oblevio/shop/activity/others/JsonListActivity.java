/*
 * Paged JSON list screen that registers itself with JsonAdapter for load-success and loading
 * callbacks, optionally routing requests through the cache. After each load, callBack stops the
 * pull animation for that gesture. On refresh it toggles the empty view by the response total. For
 * a non-zero code it sets load-more from the page length.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

public class JsonListActivity extends
		BaseListActivity<JsonAdapter> implements INetAdapter.LoadSuccessCallBack {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new JsonAdapter(this);
		adapter.setOnLoadSuccess(this);
		// When caching is on, the adapter's network object is passed to Utils.dealCache before any
		// load starts.
		if (isUseChache()) {
			Utils.dealCache(adapter.getDhnet());
		}
		 adapter.setLoadingCallBack(this);
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
			// A refresh with total 0 shows the empty view, drops old rows and disables load-more;
			// without an empty view none of this happens and the old rows stay.
			if (response.total == 0) {
				if (this.getEmptyView() != null) {
					this.getEmptyView().setVisibility(View.VISIBLE);
					adapter.clear();
					listView.setPullLoadEnable(false);
					
				}
			} else {
				if (this.getEmptyView() != null) {
					getEmptyView().setVisibility(View.GONE);
				}
			}
			listView.stopRefresh();
		} else if (actionType == ActionType.More) {
			listView.stopLoadMore();
		}
		// Paging is only updated for a non-zero code; a code of 0 leaves load-more as it was.
		if (response.code != 0) {
			JSONArray list = response.jSONArray();			
			// Example: page size 10 and 10 rows keep load-more on; 3 rows show the done message; 0
			// rows or null hide it silently.
			if (list != null && list.length() == adapter.getPageSize()) {
				listView.setPullLoadEnable(true);
			} else if (list != null && list.length() != 0) {
				listView.setPullLoadEnable(false, "已全部加载完毕:)");
			} else {
				listView.setPullLoadEnable(false, "");
			}
		}
	}

	@Override
	protected void first() {
		adapter.first();

	}

	@Override
	protected void refresh() {
		adapter.refresh();

	}

	@Override
	protected void more() {
		// Load-more goes through showNext, which this adapter uses for the next page.
		adapter.showNext();
	}

}
