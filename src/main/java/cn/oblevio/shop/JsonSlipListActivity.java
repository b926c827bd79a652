/*
 * Runs a paged JsonAdapter list shown in a list view inflated from the xlistview_slip layout.
 * callBack stops the active indicator and toggles the empty view after a refresh. It then sets
 * paging from the returned array alone, without checking the response code.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.JsonAdapter;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

/**
 * 对于数据列表页面，可以集成的Activity，提供默认集成列表分页管理
 */
public class JsonSlipListActivity extends BaseListActivity<JsonAdapter>
		implements INetAdapter.LoadSuccessCallBack {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new JsonAdapter(this);
		adapter.setOnLoadSuccess(this);
		// The list view is swapped through setListView during beforeOnCreate, after the adapter
		// has been created.
		XListView xlistView = (XListView) getLayoutInflater().inflate(
				R.layout.xlistview_slip, null);
		setListView(xlistView);
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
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
		// With no code check, a null or short array, including one from a failed request, disables
		// paging and shows the all-loaded text.
		JSONArray jbarry = response.jSONArray();
		if (jbarry != null && jbarry.length()==adapter.getPageSize()) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false, "已全部加载完毕:)");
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
