// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * Delivers named events with their parameters to the @OnEvent methods registered for the name.
 * One shared instance comes from the IocContainer.
 */
public class EventBus {

	static class Listener {
		final Object target;
		final Method method;
		final OnEvent ann;

		Listener(Object target, Method method, OnEvent ann) {
			this.target = target;
			this.method = method;
			this.ann = ann;
		}
	}

	private final List<Listener> listeners = new ArrayList<Listener>();

	synchronized void register(Object target, Method method, OnEvent ann) {
		Listener l = new Listener(target, method, ann);
		if (ann.onBefore()) {
			listeners.add(0, l);
		} else {
			listeners.add(l);
		}
	}

	/** Removes the target's listeners; with all false only the autoUnRegist ones. */
	synchronized void unregister(Object target, boolean all) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			Listener l = listeners.get(i);
			if (l.target == target && (all || l.ann.autoUnRegist())) {
				listeners.remove(i);
			}
		}
	}

	/**
	 * Calls every listener of name: ui ones on the main thread (at once when already there),
	 * the others on the calling thread. A method takes the first of params it has room for.
	 */
	public void fireEvent(String name, Object... params) {
		List<Listener> matched = new ArrayList<Listener>();
		synchronized (this) {
			for (Listener l : listeners) {
				if (l.ann.name().equals(name)) {
					matched.add(l);
				}
			}
		}
		for (final Listener l : matched) {
			final Object[] args = Arrays.copyOf(params == null ? new Object[0] : params,
					l.method.getParameterTypes().length);
			if (l.ann.ui() && Looper.myLooper() != Looper.getMainLooper()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						call(l, args);
					}
				});
			} else {
				call(l, args);
			}
		}
	}

	private void call(Listener l, Object[] args) {
		try {
			l.method.invoke(l.target, args);
		} catch (Exception e) {
			Log.e("dhroid", "event " + l.ann.name() + " -> " + l.method, e);
		}
	}
}
