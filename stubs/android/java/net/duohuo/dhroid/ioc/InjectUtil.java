// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.ioc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Fills the annotated fields of an object and of its superclasses: @InjectView from the object's
 * findViewById(int) (an activity, or a fragment that declares one), @InjectExtra from an
 * activity's intent extras, @Inject from the IocContainer.
 */
public class InjectUtil {

	public static void inject(Object o) {
		for (Class<?> c = o.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				try {
					InjectView iv = field.getAnnotation(InjectView.class);
					if (iv != null) {
						injectView(o, field, iv);
					} else if (field.isAnnotationPresent(InjectExtra.class)) {
						injectExtra(o, field, field.getAnnotation(InjectExtra.class));
					} else if (field.isAnnotationPresent(Inject.class)) {
						field.setAccessible(true);
						field.set(o, IocContainer.getShare().get(field.getType()));
					}
				} catch (Exception e) {
					Log.e("dhroid", "inject " + c.getName() + "." + field.getName(), e);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.");
	}

	private static void injectView(final Object o, Field field, InjectView iv) throws Exception {
		Method find = findMethod(o.getClass(), "findViewById", int.class);
		View view = find == null ? null : (View) find.invoke(o, iv.id());
		if (view == null) {
			return;
		}
		field.setAccessible(true);
		field.set(o, view);
		if (iv.click().length() > 0) {
			final Method withView = findMethod(o.getClass(), iv.click(), View.class);
			final Method noArg = withView != null ? null : findMethod(o.getClass(), iv.click());
			if (withView == null && noArg == null) {
				throw new NoSuchMethodException(iv.click());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (withView != null) {
							withView.invoke(o, v);
						} else {
							noArg.invoke(o);
						}
					} catch (Exception e) {
						throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
					}
				}
			});
		}
	}

	private static void injectExtra(Object o, Field field, InjectExtra ie) throws Exception {
		if (!(o instanceof Activity)) {
			return;
		}
		Bundle extras = ((Activity) o).getIntent().getExtras();
		Object value = extras == null ? null : extras.get(ie.name());
		if (value == null) {
			value = ie.def();
		}
		Class<?> type = field.getType();
		if (!type.isInstance(value)) {
			String s = String.valueOf(value);
			if (s.length() == 0 && type != String.class) {
				return;
			}
			if (type == Integer.class || type == int.class) {
				value = (int) Double.parseDouble(s);
			} else if (type == Long.class || type == long.class) {
				value = (long) Double.parseDouble(s);
			} else if (type == Float.class || type == float.class) {
				value = Float.parseFloat(s);
			} else if (type == Double.class || type == double.class) {
				value = Double.parseDouble(s);
			} else if (type == Boolean.class || type == boolean.class) {
				value = Boolean.parseBoolean(s);
			} else if (type == String.class) {
				value = s;
			}
		}
		field.setAccessible(true);
		field.set(o, value);
	}

	/** A method of c or of a superclass, public or not. */
	static Method findMethod(Class<?> c, String name, Class<?>... params) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		return null;
	}
}
