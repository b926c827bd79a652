/*
 * Same paged JSON list flow as the plain list screen, but rows come from ItemMenuAdapter and are
 * shown in a MenuListView. That view is inflated and stored in listView on each setContentView
 * call. Loads may go through the cache. callBack stops the matching pull animation, toggles the
 * empty view on refresh, and sets load-more from the page length when the code is non-zero.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.adapter.ItemMenuAdapter;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.MenuListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

public class JsonMenuListActivity extends
		BaseListActivity<ItemMenuAdapter> implements INetAdapter.LoadSuccessCallBack {

	@Override
	public void setContentView(int layoutResID) {
		// Assigned before super.setContentView, so listView already holds the MenuListView while
		// base layout setup runs.
		listView = (MenuListView) getLayoutInflater().inflate(
				R.layout.menulistview, null);
		super.setContentView(layoutResID);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new ItemMenuAdapter(this);
		adapter.setOnLoadSuccess(this);
		// When caching is on, the adapter's network object goes through Utils.dealCache before the
		// first request.
		if (isUseChache()) {
			Utils.dealCache(adapter.getDhnet());
		}
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
			// Empty-view handling needs an empty view: with one, total 0 shows it, clears rows and
			// stops paging; without one, the list keeps its old rows.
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
		// A code of 0 skips the paging update, so load-more keeps its previous state.
		if (response.code != 0) {
			JSONArray list = response.jSONArray();
			// With page size 10, 10 rows allow another pull, 6 rows end with the done message, and
			// none or null end silently.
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
		adapter.showNext();
	}

}
