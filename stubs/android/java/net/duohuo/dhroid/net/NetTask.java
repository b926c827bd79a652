// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.net;

import android.content.Context;

/**
 * What a DhNet request does with its answer: doInBackground on the request's thread, then
 * doInUI on the main thread; onErray (main thread) instead when no answer came, onCancelled when
 * the request was cancelled.
 */
public abstract class NetTask {
	private final Context context;

	public NetTask(Context context) {
		this.context = context;
	}

	Context context() {
		return context;
	}

	public void doInBackground(Response response) {
	}

	/** transfer is unused (null). */
	public abstract void doInUI(Response response, Integer transfer);

	public void onErray(Response response) {
	}

	public void onCancelled() {
	}
}
