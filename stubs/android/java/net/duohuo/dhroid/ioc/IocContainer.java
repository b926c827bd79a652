// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.ioc;

import android.app.Application;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's shared objects. A class that was bound answers for itself and for the types
 * given to to(); any other concrete class is made once on first get and kept.
 */
public class IocContainer {
	private static final IocContainer share = new IocContainer();

	private final Map<Class<?>, Instance> instances = new HashMap<Class<?>, Instance>();
	private Application application;

	public static IocContainer getShare() {
		return share;
	}

	public void initApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	public Instance bind(Class<?> clazz) {
		Instance instance = new Instance(clazz);
		register(clazz, instance);
		return instance;
	}

	synchronized void register(Class<?> type, Instance instance) {
		instances.put(type, instance);
	}

	/** The object bound to clazz, or null when nothing is bound and clazz cannot be made. */
	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> clazz) {
		Instance instance;
		synchronized (this) {
			instance = instances.get(clazz);
			if (instance == null) {
				if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
					return null;
				}
				instance = bind(clazz);
			}
		}
		return (T) instance.get();
	}
}
