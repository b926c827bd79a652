/*
 * Binds a JSON list adapter to the pull-to-refresh list built by the parent class and forwards
 * first-page, refresh and next-page requests to that adapter. When a load reports back, it stops
 * the spinner that was started and decides whether loading more stays on.
 */
package cn.oblevio.shop.frament;

import android.os.Bundle;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

/**
 * listframent
 */
public class JsonListFrament extends ListFrament<JsonAdapter> implements INetAdapter.LoadSuccessCallBack {
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		
		adapter=new JsonAdapter(getActivity());
		// Registering this fragment makes callBack below run when a load finishes.
		adapter.setOnLoadSuccess(this);
		if(isUserCache()){
			Utils.dealCache(adapter.getDhnet());
		}
	}
	
	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		super.afterOnCreate(savedInstanceState);
		if(getActivity() instanceof DhNet.LoadingCallBack){
			adapter.setLoadingCallBack(((DhNet.LoadingCallBack)getActivity()));
		}
		
	}
	
	@Override
	public void callBack(Response response) {
		// actionType was set by onRefresh or onLoadMore, so only the spinner that was started is
		// stopped.
		if(actionType==ActionType.Reflesh){
			listView.stopRefresh();
		}else if(actionType==ActionType.More){
			listView.stopLoadMore();
		}
		if(response.code!=0){
			JSONArray result=response.jSONArray();
			// A full page keeps load-more on; a short or null array turns it off, e.g. page size
			// 10 with 7 rows returned.
			if(result!=null&&result.length()==adapter.getPageSize()){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false,"已全部加载完毕:)");
			}
		}
		
	}
	
	@Override
	public void first() {
    	// adapter is created in beforeOnCreate, so calls before the view is built do nothing.
    	if(adapter!=null){
			adapter.first();
		}
	}
	@Override
	protected void refresh() {
		if(adapter!=null){
			adapter.refresh();
		}
	}
	
	@Override
	protected void more() {
		if(adapter!=null){
			adapter.showNext();
		}
	}
	
}
