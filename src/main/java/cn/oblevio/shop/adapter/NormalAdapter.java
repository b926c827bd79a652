/*
 * Paged list adapter whose rows come from a TaskCallBack supplied by the caller. showNext raises
 * pageNo and hands the page number, page size and query class to a NormalRunable; its callback
 * runs the task with the shared WhereBuilder in doInBackground and appends the result in doInUi.
 * first and refresh both restart from page 0, but only refresh clears the list and only first may
 * show progress. isLoading blocks overlapping loads until doInUi clears it. setTaskCallBack and
 * setQueryClazz must be called before the first load.
 */
package cn.oblevio.shop.adapter;

import android.app.Dialog;
import android.content.Context;

import cn.oblevio.shop.network.callback.LoadBeanSuccessCallBack;
import cn.oblevio.shop.network.callback.NormalRunableCallBack;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;

public abstract class NormalAdapter<T> extends BeanAdapter<T> implements INetAdapter {

	private WhereBuilder whereBuilder;
	private TaskCallBack<T> taskCallBack;
	private Class<T> queryClzz;

	public NormalAdapter(Context context) {
		super(context);

	}

	private Object timeline;
	/**
	 * The last page requested, counted from 1; 0 means nothing has been loaded yet.
	 */
	private int pageNo;
	private boolean hasMore;
	private boolean showProgressOnLoadFrist;
	private Dialog progressDialoger;// 进度框

	@Override
	public String getTag() {
		return null;
	}

	public interface TaskCallBack<T> {

		List<T> doInBackground(Class<T> clz, WhereBuilder where, int pageNo, int pageSize);

	}

	private int pageSize = 20;
	private DhNet.LoadingCallBack loadingCallBack;
	private LoadBeanSuccessCallBack loadSuccessCallBack;

	@Override
	public void refresh() {
		if (!isLoading) {
			clear();
			// A refresh never shows the first-load progress indicator.
			showProgressOnLoadFrist = false;
			hasMore = true;
			pageNo = 0;
			timeline = null;
			showNext();
		}
	}

	public void setLoadingCallBack() {
	}

	/**
	 * 加载成功事件回调
	 */
	public void setOnBeanLoadSuccess(LoadBeanSuccessCallBack loadSuccessCallBack) {
		this.loadSuccessCallBack = loadSuccessCallBack;
	}

	@Override
	public void removeOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
	}

	@Override
	public void setOnTempLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
	}

	@Override
	public Boolean hasMore() {
		return null;
	}

	public DhNet.LoadingCallBack getLoadingCallBack() {
		return loadingCallBack;
	}

	public void setLoadingCallBack(DhNet.LoadingCallBack loadingCallBack) {
		this.loadingCallBack = loadingCallBack;
	}

	private Boolean isLoading = false;
	private IDialog dialoger = IocContainer.getShare().get(IDialog.class);

	public void showNext(boolean isFirst) {
		// 保证不被并发调用
		synchronized (isLoading) {
			if (isLoading) {
				return;
			}
			isLoading = true;
		}
		// Progress shows only on the first page of a first() call, through loadingCallBack when
		// one is set and otherwise as a dialog.
		if (isFirst && showProgressOnLoadFrist && pageNo == 0 ) {
			if (loadingCallBack == null) {
				progressDialoger = dialoger.showProgressDialog(mContext, "");
			} else {
				loadingCallBack.showLoading();
			}
			
		}
		// pageNo is raised before the request, so the first load asks for page 1.
		pageNo++;
		normalRunable.setPageNo(pageNo);
		normalRunable.setStep(pageSize);
		normalRunable.setClazz(queryClzz);
		normalRunable.excute(callback);

	}

	private NormalRunableCallBack<T> callback = new NormalRunableCallBack<T>() {

		@Override
		public List<T> doInBackground(Class<T> clazz) {
			List<T> resultList = null;
			try {
				// A missing filter becomes an empty WhereBuilder, so the task always receives one.
				if(whereBuilder == null)	whereBuilder = WhereBuilder.b();
				resultList = taskCallBack.doInBackground(clazz, whereBuilder,  pageNo, pageSize);
				
			} catch (Exception e) {
				e.printStackTrace();
				// Rolling back pageNo makes the next showNext request the same page again. The
				// null result adds nothing.
				pageNo--;
			}
			return resultList;
		}

		@Override
		public void doInUi(List<T> list) {
			Utils.Log("inner excute doInUi!");
			try {
				if(list != null){
					addAll(list);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whatever the outcome, so the loading flag and progress are always cleared
				// and the success callback is called even when the list is null.
				isLoading = false;
				if (loadingCallBack == null) {
					if (progressDialoger != null && progressDialoger.isShowing()) {
						progressDialoger.dismiss();
						progressDialoger = null;
					}
				} else {
					loadingCallBack.dismissLoading();
				}
				if (loadSuccessCallBack != null) {
					loadSuccessCallBack.callBack( list);
				}
			}

		}

	};

	@Override
	public void showNext() {
		showNext(false);
	}

	@Override
	public void showNextInDialog() {
	}

	@Override
	public void first() {
		if (!isLoading) {
			showProgressOnLoadFrist = true;
			hasMore = true;
			pageNo = 0;
			timeline = null;
			showNext(true);
		}

	}

	@Override
	public void setOnLoadSuccess(LoadSuccessCallBack loadSuccessCallBack) {
	}

	private NormalRunable<T> normalRunable = new NormalRunable<T>();

	public void setTaskCallBack(TaskCallBack<T> taskCallBack) {
		this.taskCallBack = taskCallBack;
	}

	public void setQueryClazz(Class<T> clzz) {
		this.queryClzz = clzz;
	}

	public void setPageSize(int size) {
		this.pageSize = size;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Conditions build up with AND until whereNew replaces the builder; e.g. where(a,"=",1)
	 * followed by where(b,">",2) filters on a = 1 AND b > 2.
	 */
	public WhereBuilder where(String colum, String comparison, Object value) {
		if(whereBuilder == null){
			whereBuilder = WhereBuilder.b(colum, comparison, value);
		}else{
			whereBuilder.and(colum, comparison, value);
		}
		return whereBuilder;
	}
	
	public WhereBuilder whereNew() {
		whereBuilder = WhereBuilder.b();
		return whereBuilder;
	}

	public WhereBuilder order(String columName, boolean desc) {
		// Sort order is added to the same builder that later queries use.
		if(whereBuilder == null)	whereBuilder = WhereBuilder.b();
		whereBuilder.order(columName, desc);
		return whereBuilder;
	}

}
