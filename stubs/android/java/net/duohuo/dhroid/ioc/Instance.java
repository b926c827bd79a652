// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.ioc;

/** One binding of the IocContainer: the class made (once, on the first get) for the bound types. */
public class Instance {
	public enum InstanceScope {
		/** One object for every get. */
		SCOPE_SINGLETON
	}

	final Class<?> clazz;
	private Object object;

	Instance(Class<?> clazz) {
		this.clazz = clazz;
	}

	/** Makes this binding answer get(type) as well. */
	public Instance to(Class<?> type) {
		IocContainer.getShare().register(type, this);
		return this;
	}

	/** Every binding is a singleton, the one scope the app asks for. */
	public Instance scope(InstanceScope scope) {
		return this;
	}

	synchronized Object get() {
		if (object == null) {
			try {
				object = clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("IocContainer cannot make " + clazz.getName(), e);
			}
		}
		return object;
	}
}
