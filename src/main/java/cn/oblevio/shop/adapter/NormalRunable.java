/*
 * Runs a callback's doInBackground on a shared fixed thread pool and hands the returned list back
 * through a Handler, which then calls doInUi with it. Every instance submits to the same static
 * pool, created on first use and sized by Const.net_pool_size. The list is stored in the handler
 * before message 100 is posted, so doInUi receives the result on the handler's thread.
 */
package cn.oblevio.shop.adapter;

import android.os.Handler;
import android.os.Message;

import cn.oblevio.shop.network.callback.NormalRunableCallBack;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.duohuo.dhroid.Const;

public class NormalRunable<T> {
	private Class<T> clazz = null;
	static ExecutorService executorService;
	Future<?> feture;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * building this object; construct it on the UI thread for doInUi to run there.
	 */
	NormalRunable<T>.MyHandle handler = new MyHandle();

	public Class<T> getClazz() {
		return clazz;
	}

	public void setClazz(Class<T> clazz) {
		this.clazz = clazz;
	}

	NormalRunableCallBack callBack;

	@SuppressWarnings("unchecked")
	public NormalRunable excute(final NormalRunableCallBack<T> callback) {
		this.callBack = callback;
		feture = executeRunalle(new Runnable() {

			@Override
			public void run() {
				List<T> datas = callback.doInBackground(clazz);
				if (handler != null) {
					// The data must be stored before the message is sent, because handleMessage
					// only reads what setCallBack left in the handler.
					handler.setCallBack(callback, datas);
					handler.sendEmptyMessage(100);
				}

			}
		});
		return this;
	}

	/**
	 * 执行异步
	 * 
	 * @param runnable
	 */
	public static Future<?> executeRunalle(Runnable runnable) {
		// Built once on the first call and reused by every later call from any instance.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(Const.net_pool_size);
		}
		return executorService.submit(runnable);
	}

	private int pageNo;
	private int pageSize;

	public void setPageNo(int curIndexPage) {
		this.pageNo = curIndexPage;
	}

	public void setStep(int pageSize) {
		this.pageSize = pageSize;
	}

	class MyHandle extends Handler {
		private NormalRunableCallBack<T> callback;
		private List<T> datas;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (callBack != null) {
					callBack.doInUi(datas);
				}
				break;

			default:
				break;
			}
		}

		public void setCallBack(NormalRunableCallBack<T> callback,
				List<T> datas) {
			this.callback = callback;
			this.datas = datas;
		}

	}
}
