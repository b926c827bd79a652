// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.eventbus;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.IocContainer;

/** Registers and removes an object's @OnEvent methods (its own and its superclasses') on the shared EventBus. */
public class EventInjectUtil {

	public static void inject(Object o) {
		EventBus bus = IocContainer.getShare().get(EventBus.class);
		bus.unregister(o, true);
		Set<String> seen = new HashSet<String>(); // an override is registered once
		for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				OnEvent ann = m.getAnnotation(OnEvent.class);
				if (ann != null && seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) {
					m.setAccessible(true);
					bus.register(o, m, ann);
				}
			}
		}
	}

	public static void unInject(Object o) {
		IocContainer.getShare().get(EventBus.class).unregister(o, false);
	}
}
