/*
 * Runs a paged list screen backed by JsonAdapter, with optional caching of its requests. Loads go
 * through the adapter, and callBack then shows or hides the empty view after a refresh, stops the
 * active indicator and sets pull-to-load from the page size.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

/**
 * 对于数据列表页面，可以集成的Activity，提供默认集成列表分页管理及缓存
 */
public class JsonListActivity extends BaseListActivity<JsonAdapter>
		implements INetAdapter.LoadSuccessCallBack {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new JsonAdapter(this);
		adapter.setOnLoadSuccess(this);
		// Cache handling is applied to the adapter's network object only when isUseChache returns
		// true.
		if (isUseChache()) {
			Utils.dealCache(adapter.getDhnet());
		}
		adapter.setLoadingCallBack(this);
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
			// A refresh that reports a total of 0 shows the empty view, clears old rows and
			// disables paging, but only when an empty view exists.
			if(response.total== 0){
				if (getEmptyView() != null) {
					getEmptyView().setVisibility(View.VISIBLE);
					adapter.clear();
					listView.setPullLoadEnable(false);
				}
			}else{
				if (getEmptyView() != null) {
					getEmptyView().setVisibility(View.GONE);
				}
			}
			listView.stopRefresh();
		} else if (actionType == ActionType.More) {
			listView.stopLoadMore();
		}
		// A code of 0 leaves the paging state untouched and shows nothing.
		if (response.code == 0) {

		} else {
			JSONArray jbarry = response.jSONArray();

			if (jbarry != null && jbarry.length()==adapter.getPageSize()) {
				listView.setPullLoadEnable(true);
			} else if(jbarry != null && jbarry.length()!=0){
				listView.setPullLoadEnable(false, "已全部加载完毕:)");
			}else{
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
		// Loading more goes through showNext, so the adapter decides how to fetch the following
		// page.
		adapter.showNext();
	}


}
