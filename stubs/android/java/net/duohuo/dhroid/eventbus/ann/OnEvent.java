// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.eventbus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that EventInjectUtil.inject registers for the event name. ui: run on the main
 * thread; onBefore: run before the listeners without it; autoUnRegist: removed by
 * EventInjectUtil.unInject (otherwise it stays registered).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnEvent {
	String name();

	boolean ui() default false;

	boolean onBefore() default false;

	boolean autoUnRegist() default true;
}
