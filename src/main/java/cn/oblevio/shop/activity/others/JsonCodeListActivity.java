/*
 * Paged list screen backed by JsonCodeAdapter, with the activity registered as the adapter's
 * load-success callback. first, refresh and more each hand the load to the adapter. When a load
 * finishes, callBack stops the pull animation for that gesture and decides whether load-more stays
 * on.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.activity.base.BaseListActivity;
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
		// actionType tells which gesture started this load, so only that animation is stopped.
		if (actionType == ActionType.Reflesh) {
			listView.stopRefresh();
		} else if (actionType == ActionType.More) {
			listView.stopLoadMore();
		}
		// A code of 0 only shows its message, and only when logging is enabled; paging is left
		// unchanged.
		if (response.code == 0) {			
			if (ConstUrl.LOG_ENABLE)
				toast(response.msg);
		} else {
			JSONArray list = response.jSONArray();
			// A full page hints that more rows exist: with page size 10, 10 rows keep load-more
			// on, 4 rows turn it off with the done message, and 0 or null turn it off silently.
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
		adapter.more(false);
	}


}
