// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.adapter;

import net.duohuo.dhroid.net.Response;

/** A list adapter that loads its rows from the server page by page. */
public interface INetAdapter {
	/** Called with each page's answer (null when the load was cancelled). */
	interface LoadSuccessCallBack {
		void callBack(Response response);
	}

	/** Loads the first page again, showing progress. */
	void first();

	/** Loads the first page again. */
	void refresh();

	/** Loads the next page. */
	void showNext();

	void showNextInDialog();

	Boolean hasMore();

	/** The cache key of the adapter's query. */
	String getTag();

	void setOnLoadSuccess(LoadSuccessCallBack callBack);

	void removeOnLoadSuccess(LoadSuccessCallBack callBack);

	/** A callback for the next answer only. */
	void setOnTempLoadSuccess(LoadSuccessCallBack callBack);
}
