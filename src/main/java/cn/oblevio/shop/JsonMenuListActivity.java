/*
 * Runs a paged list screen that uses a MenuListView and ItemMenuAdapter, with optional request
 * caching. The menu list replaces the default list before the content view is set. After that, the
 * load callbacks and paging work the same way as the plain JSON list screens: indicators stop, the
 * empty view toggles on refresh, and the page size decides whether more can load.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;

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
		// listView is assigned the inflated menu list before the call is passed to
		// super.setContentView, so the field already holds it during that call.
		listView = (MenuListView) getLayoutInflater().inflate(
				R.layout.menulistview, null);
		super.setContentView(layoutResID);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new ItemMenuAdapter(this);
		adapter.setOnLoadSuccess(this);
		if (isUseChache()) {
			Utils.dealCache(adapter.getDhnet());
		}
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
			// When the total is zero, the rows are cleared and paging is disabled only if an empty
			// view is present. Without one, old rows stay.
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
		if (response.code == 0) {

		} else {
			JSONArray jbarry = response.jSONArray();
			// For example, a page size of 10 with 10 rows returned keeps paging on, while 4 rows
			// ends paging with the all-loaded text.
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
		adapter.showNext();
	}

}
