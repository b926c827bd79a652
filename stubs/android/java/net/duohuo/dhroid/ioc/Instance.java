// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.ioc;

/** One binding of the IocContainer: the class made, and how often it is made. */
public class Instance {
	public enum InstanceScope {
		/** One object for every get. */
		SCOPE_SINGLETON,
		/** A new object for every get. */
		SCOPE_PROTOTYPE
	}

	final Class<?> clazz;
	InstanceScope scope = InstanceScope.SCOPE_SINGLETON;
	private Object object;

	Instance(Class<?> clazz) {
		this.clazz = clazz;
	}

	/** Makes this binding answer get(type) as well. */
	public Instance to(Class<?> type) {
		IocContainer.getShare().register(type, this);
		return this;
	}

	public Instance scope(InstanceScope scope) {
		this.scope = scope;
		return this;
	}

	synchronized Object get() {
		if (scope == InstanceScope.SCOPE_SINGLETON && object != null) {
			return object;
		}
		Object made;
		try {
			made = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("IocContainer cannot make " + clazz.getName(), e);
		}
		if (scope == InstanceScope.SCOPE_SINGLETON) {
			object = made;
		}
		return made;
	}
}
