/*
 * Lists request log entries through BeanListActivity, sorted by id in descending order so the
 * newest request comes first; each row shows the title with the method, the URL and either the
 * error or the raw content.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.LogEntity;

import me.maxwin.view.XListView;

/**
 * 摇一摇打开的接口日志: 最新的请求在前.
 */
public class ShowDebugLogActivity extends BeanListActivity<LogEntity> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("接口日志");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		adapter.setmResource(R.layout.activity_show_debug_log_litem);
		adapter.order("id", true);
	}

	@Override
	public void bindView(View itemV, int position, LogEntity jo) {
		bv(itemV.findViewById(R.id.tv_title), jo.getTitle() + "  " + jo.getMothed());
		bv(itemV.findViewById(R.id.tv_url), jo.getGetUrl());
		// Shows the error message when there is one, otherwise the raw response body.
		bv(itemV.findViewById(R.id.tv_content), jo.getErrorMsg() != null ? jo.getErrorMsg() : jo.getContentRaw());
	}
}
