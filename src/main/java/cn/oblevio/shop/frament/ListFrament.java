/*
 * Base for list screens that builds a pull-to-refresh XListView and binds it to an adapter a
 * subclass prepares in beforeOnCreate. The list is returned as the content view, or placed inside
 * a container of an inflated layout. Pull and load-more gestures record actionType, then call the
 * refresh and more hooks that subclasses fill in. afterOnCreate runs once the view tree exists.
 */
package cn.oblevio.shop.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;

import me.maxwin.view.XListView;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ListFrament<T extends ListAdapter> extends BaseFrament implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	/**
	 * Which gesture started the current load; subclasses read it when the load finishes.
	 */
	protected enum ActionType{
		Reflesh,
		More,
		
	}
	protected ActionType actionType=ActionType.Reflesh;
	private int lact_listContentRes;// listview容器id
	private int layoutResID;//布局文件Id
	//frgment显示内容view
	private View contentView;
	//listView容器
	private ViewGroup lact_listContentView;
	/**
	 * Must be assigned before onCreateView reaches setAdapter, usually in beforeOnCreate.
	 */
	protected T adapter;
	protected XListView listView;
	private AdapterView.OnItemClickListener itemClickListener;
	
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState){
		
	}
	public ListFrament(){
		super();
	}
	
	/***
	 * @param lact_listContentRes listviewContainner ViewId
	 * @param layoutResID	 布局文件R.layout.id
	 */
	public  ListFrament(int lact_listContentRes,int layoutResID){
		super();
		this.lact_listContentRes=lact_listContentRes;
		this.layoutResID=layoutResID;
	}
	/***
	 * @param  layoutResID  布局文件R.layout.id
	 */
	public ListFrament(int layoutResID) {
		super();
		this.layoutResID = layoutResID;
	}
	
	
	
	
	public int getLact_listContentRes() {
		return lact_listContentRes;
	}

	public void setLact_listContentRes(int lact_listContentRes) {
		this.lact_listContentRes = lact_listContentRes;
	}

	public int getLayoutResID() {
		return layoutResID;
	}
	public void setLayoutResID(int layoutResID) {
		this.layoutResID = layoutResID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Runs first so a subclass can create the adapter before it is bound below.
		beforeOnCreate(savedInstanceState);
		listView = (XListView) inflater
				.inflate(R.layout.xlistview, null);
		// Load-more starts off; a subclass turns it on once a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(App.getListScollListener());
		listView.setXlistview_header_hint_loading("给力加载中...");
		listView.setXlistview_header_hint_normal("轻轻下拉刷新精彩");
		listView.setXlistview_header_hint_ready("放手吧，我要刷新啦");
		bindListItem(adapter, listView);
		listView.setAdapter(adapter);
		// A listener given through setOnItemClickListener before the view is built takes
		// precedence; otherwise this fragment's onItemClick handles taps.
		if (itemClickListener != null) {
			listView.setOnItemClickListener(itemClickListener);
		} else {
			listView.setOnItemClickListener(this);
		}
		listView.setXListViewListener(this);
		// With a layout id, the list goes into a container inside it: the container id set in the
		// constructor, or R.id.listContent when that id is 0. If no such container is found, the
		// list is not attached. With id 0 the list itself is the content view.
		if(layoutResID!=0){
			contentView=inflater.inflate(layoutResID, null);
			if(layoutResID!=0){
				if(lact_listContentRes==0){
					// findViewById searches contentView, so contentView must be assigned above
					// before this lookup.
					lact_listContentView=(ViewGroup) findViewById(R.id.listContent);
				}else{
					lact_listContentView=(ViewGroup) findViewById(lact_listContentRes);
				}
				if(lact_listContentView!=null){
					lact_listContentView.removeAllViews();
					lact_listContentView.addView(listView);
				}	
			}else{
				contentView=listView;
			}
		}else{
			contentView=listView;
		}
		// Runs last, once contentView is set, so subclasses can look up their views.
		afterOnCreate(savedInstanceState);
		return contentView;
	}
	
	
	@Override
	public View findViewById(int resId){
		// Searches only this fragment's content view; before onCreateView assigns it, contentView
		// is null and this throws NullPointerException.
		return contentView.findViewById(resId);
	}
	
	
	
	public int getListContentRes() {
		return lact_listContentRes;
	}
	public void setListContentRes(int lact_listContentRes) {
		this.lact_listContentRes = lact_listContentRes;
	}
	protected void setOnItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	protected void refresh() {
	}
	public void first() {
    	
	}
	protected void more() {

	}

	protected void bindListItem(T adapter, XListView listView) {

	}

    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onRefresh() {
		// Recorded before the hook so the load result can tell which spinner to stop.
		actionType=ActionType.Reflesh;
		refresh();
	}

	@Override
	public void onLoadMore() {
		actionType=ActionType.More;
		more();
	}
	public T getAdapter() {
		return adapter;
	}
	public void setAdapter(T adapter) {
		this.adapter = adapter;
	}
	public JSONObject getListItem(int position) {
		// The adapter's items must be JSONObject; any other item type fails this cast.
		return (JSONObject) adapter.getItem(position);
	}
	
}
