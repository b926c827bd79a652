/*
 * Declares a two-step task: load a list in background, then use it on the UI.
 */
package cn.oblevio.shop.network.callback;

import java.util.List;

public interface NormalRunableCallBack<T> {
	public List<T> doInBackground(Class<T> cls) ;

	public void doInUi(List<T> arrayList);
	
}
