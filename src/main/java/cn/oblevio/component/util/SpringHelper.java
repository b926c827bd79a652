package cn.oblevio.component.util;

import org.springframework.context.ApplicationContext;

/**
 * 从 Spring 容器取 bean. 容器由启动方通过 setApplicationContext 交给它
 * (例如在 ApplicationContextAware 或启动代码中).
 */
public abstract class SpringHelper {

	private static ApplicationContext context;

	public static void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * @throws IllegalStateException 还没有交入容器
	 */
	public static <T> T getBean(Class<T> type) {
		if (context == null) {
			throw new IllegalStateException("SpringHelper: no ApplicationContext set");
		}
		return context.getBean(type);
	}
}
