/*
 * Paged JSON list screen like the plain list screen, but its list view is inflated from the slip
 * layout. There is no cache step. callBack stops the matching pull animation and toggles the empty
 * view on refresh. It then sets load-more from the page length for every response, whatever its
 * code.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.adapter.JsonAdapter;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

/**
 * 滑动 listview 示例控件
 */
public class JsonSlipListActivity extends
		BaseListActivity<JsonAdapter> implements INetAdapter.LoadSuccessCallBack {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		adapter = new JsonAdapter(this);
		adapter.setOnLoadSuccess(this);
		// Swapped in during the pre-create step, so the slip list replaces the default XListView
		// before content is set.
		this.setListView((XListView)getLayoutInflater().inflate(R.layout.xlistview_slip, null));
	}

	@Override
	public void callBack(Response response) {
		if (actionType == ActionType.Reflesh) {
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
		// There is no response-code check here, unlike the sibling list screens; paging is decided
		// for every response.
		JSONArray list = response.jSONArray();

		// Any short page, including null or empty, disables load-more with the done message: with
		// page size 10, both 0 and 7 rows show it.
		if (list != null && list.length() == adapter.getPageSize()) {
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
