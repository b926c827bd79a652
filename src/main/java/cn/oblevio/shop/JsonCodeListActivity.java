/*
 * Runs a paged list screen whose rows come from JsonCodeAdapter, with first, refresh and more all
 * passed to the adapter. The adapter reports each finished load through callBack, which stops the
 * matching refresh or load-more indicator and sets pull-to-load from the size of the returned
 * array.
 */
package cn.oblevio.shop;

import android.os.Bundle;

import cn.oblevio.shop.adapter.JsonCodeAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

public class JsonCodeListActivity extends
		BaseListActivity<JsonCodeAdapter> implements INetAdapter.LoadSuccessCallBack {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new JsonCodeAdapter(this);
		adapter.setOnLoadSuccess(this);
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
			listView.stopRefresh();
		} else if (actionType == ActionType.More) {
			listView.stopLoadMore();
		}
		if (response.code == 0) {
			//网络错误
			if(ConstUrl.LOG_ENABLE){
				toast(response.msg);
			}
		} else {
			JSONArray jbarry = response.jSONArray();
			// A full page, for example 20 items with a page size of 20, keeps pull-to-load on. A
			// shorter non-empty page shows the all-loaded text, and a null or empty array clears
			// it.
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
		adapter.more(false);
	}

}
